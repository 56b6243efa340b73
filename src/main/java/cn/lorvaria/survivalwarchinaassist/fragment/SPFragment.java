package cn.lorvaria.survivalwarchinaassist.fragment;

import android.annotation.SuppressLint;

/**
 * Tab of PagerSlidingTabSPAdapter: a SYZLFragment article list for one typeid.
 */
@SuppressLint("ValidFragment")
public class SPFragment extends SYZLFragment {

    public SPFragment() {
    }

    public SPFragment(int tid) {
        super(tid);
    }
}
