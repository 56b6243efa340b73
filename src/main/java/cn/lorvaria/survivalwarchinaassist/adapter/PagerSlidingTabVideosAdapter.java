/*
 * Three-tab pager adapter whose pages are VideoListViewFragment instances, each given a "typeid"
 * int through its arguments Bundle. A fragment is created only when its field is still null, so
 * the ViewPager gets one instance per tab for as long as the adapter lives, and titles[i] labels
 * the page built in case i.
 */
package cn.lorvaria.survivalwarchinaassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.survivalwarchinaassist.fragment.VideoListViewFragment;

public class PagerSlidingTabVideosAdapter extends FragmentPagerAdapter {
	private final String[] titles = { "玩家解说", "生存实况",
			"制作教学"};
	private VideoListViewFragment vd0;
	private VideoListViewFragment vd1;
	private VideoListViewFragment vd2;

	public PagerSlidingTabVideosAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle;
		switch (position) {
		case 0: 
			if(vd0==null){
			vd0=new VideoListViewFragment();
			// The Bundle is set before the fragment is returned, since arguments can only be
			// attached before the fragment is added.
			bundle=new Bundle();
			bundle.putInt("typeid", 36176);
			vd0.setArguments(bundle);
			}
			return vd0;
		case 1:
			if(vd1==null){
			vd1=new VideoListViewFragment();
			bundle=new Bundle();
			bundle.putInt("typeid", 36178);
			vd1.setArguments(bundle);
			}
			return vd1;
		case 2: 
			if(vd2==null){
			vd2=new VideoListViewFragment();
			bundle=new Bundle();
			bundle.putInt("typeid", 39146);
			vd2.setArguments(bundle);
			}
			return vd2;
		}
		// Any position past the last title returns null.
		return null;
	}
}
