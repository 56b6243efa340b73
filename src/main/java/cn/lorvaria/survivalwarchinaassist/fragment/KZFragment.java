package cn.lorvaria.survivalwarchinaassist.fragment;

import android.annotation.SuppressLint;

/**
 * Tab of PagerSlidingTabKZAdapter: a VideosFragment grid for one typeid.
 */
@SuppressLint("ValidFragment")
public class KZFragment extends VideosFragment {

    public KZFragment() {
    }

    public KZFragment(int typeid) {
        super(typeid);
    }
}
