/*
 * Three-tab pager adapter whose pages are BbxListViewFragment instances, configured through
 * arguments rather than constructors. On the first request for a position, getItem creates the
 * fragment, attaches a Bundle holding a "typeid" int and keeps the fragment in a field. Later
 * calls return the same instance with the same arguments.
 */
package cn.lorvaria.survivalwarchinaassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.survivalwarchinaassist.fragment.BbxListViewFragment;

public class PagerSlidingTabSYZLAdapter extends FragmentPagerAdapter {
	private final String[] titles = { "新手攻略", "房屋制作",
			"电路玩法"};
	private BbxListViewFragment vd0;
	private BbxListViewFragment vd1;
	private BbxListViewFragment vd2;

	public PagerSlidingTabSYZLAdapter(FragmentManager fm) {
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
			vd0=new BbxListViewFragment();
			// Arguments are attached before the fragment is handed to the pager, because
			// setArguments must run before the fragment is added.
			bundle=new Bundle();
			bundle.putInt("typeid", 4957);
			vd0.setArguments(bundle);
			}
			return vd0;
		case 1:
			if(vd1==null){
			vd1=new BbxListViewFragment();
			bundle=new Bundle();
			bundle.putInt("typeid", 5927);
			vd1.setArguments(bundle);
			}
			return vd1;
		case 2: 
			if(vd2==null){
			vd2=new BbxListViewFragment();
			bundle=new Bundle();
			bundle.putInt("typeid", 6323);
			vd2.setArguments(bundle);
			}
			return vd2;
		}
		// Positions beyond 2 return null.
		return null;
	}
}
