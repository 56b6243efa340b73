/*
 * Three-tab pager adapter whose pages are SPFragment instances, each built once with a fixed
 * integer argument and then cached. The length of the titles array sets the page count.
 */
package cn.lorvaria.survivalwarchinaassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.survivalwarchinaassist.fragment.SPFragment;

public class PagerSlidingTabSPAdapter extends FragmentPagerAdapter {
	private final String[] titles = { "新手攻略",
			"高手进阶", "卡牌攻略"};
	private SPFragment sp0;
	private SPFragment sp1;
	private SPFragment sp2;

	public PagerSlidingTabSPAdapter(FragmentManager fm) {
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
		// Case order must track titles: position 1, the second title, gets the fragment built with
		// 5247. Unmatched positions yield null.
		switch (position) {
		case 0:
			if (sp0 == null) {
				sp0 = new SPFragment(5249);
			}
			return sp0;
		case 1:
			if (sp1 == null) {
				sp1 = new SPFragment(5247);
			}
			return sp1;
		case 2:
			if (sp2 == null) {
				sp2 = new SPFragment(4721);
			}
			return sp2;
		}
		return null;
	}
}
