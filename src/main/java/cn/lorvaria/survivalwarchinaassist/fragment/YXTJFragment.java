package cn.lorvaria.survivalwarchinaassist.fragment;

import android.annotation.SuppressLint;

/**
 * Item encyclopedia tab: a GQFragment picture grid for one typeid.
 */
@SuppressLint("ValidFragment")
public class YXTJFragment extends GQFragment {

    public YXTJFragment() {
    }

    public YXTJFragment(int typeid) {
        super(typeid);
    }
}
