package cn.lorvaria.survivalwarchinaassist.fragment;

/**
 * Guide tab of PagerSlidingTabSYZLAdapter: a VideoListViewPicFragment list for the argument
 * "typeid".
 */
public class BbxListViewFragment extends VideoListViewPicFragment {
}
