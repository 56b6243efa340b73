/*
 * Six-tab pager adapter that also uses YXTJFragment for its pages, each created once and cached in
 * its field. Here the constructor argument rises by 2 per position, from 33088 at 0 to 33098 at 5.
 */
package cn.lorvaria.survivalwarchinaassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.survivalwarchinaassist.fragment.YXTJFragment;

public class PagerSlidingTabZBTJAdapter extends FragmentPagerAdapter {
	/**
	 * Six titles, indexes 0–5, matching the cases in getItem. getCount returns 6.
	 */
	private final String[] titles = { "全部", "攻击", "法术", "防御", "移动",
			"打野" };
	private YXTJFragment xy0;
	private YXTJFragment xy1;
	private YXTJFragment xy2;
	private YXTJFragment xy3;
	private YXTJFragment xy4;
	private YXTJFragment xy5;



	public PagerSlidingTabZBTJAdapter(FragmentManager fm) {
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
		// A page is created on first request only. Later requests for the same position return the
		// cached fragment, and any position past 5 yields null.
		switch (position) {
		case 0:
			if (xy0 == null) {
				xy0 = new YXTJFragment(33088);
			}
			return xy0;
		case 1:
			if (xy1 == null) {
				xy1 = new YXTJFragment(33090);
			}
			return xy1;
		case 2:
			if (xy2 == null) {
				xy2 = new YXTJFragment(33092);
			}
			return xy2;
		case 3:
			if (xy3 == null) {
				xy3 = new YXTJFragment(33094);
			}
			return xy3;
		case 4:
			if (xy4 == null) {
				xy4 = new YXTJFragment(33096);
			}
			return xy4;
		case 5:
			if (xy5 == null) {
				xy5 = new YXTJFragment(33098);
			}
			return xy5;
		}
		return null;
	}
}
