/*
 * Ten-tab pager adapter backed by YXTJFragment pages, each constructed lazily with a fixed integer
 * and cached per position. The integers do not follow the position in a simple order: position 1
 * uses 31698 and position 9 uses 31704. Each case, not arithmetic on the index, defines the
 * mapping, so reordering titles means reordering cases too.
 */
package cn.lorvaria.survivalwarchinaassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.survivalwarchinaassist.fragment.YXTJFragment;

public class PagerSlidingTabYXTJAdapter extends FragmentPagerAdapter {
	/**
	 * The order here matches cases 0–9 in getItem, and getCount returns its length, 10.
	 */
	private final String[] titles = { "资源", "衣物", "电子", "生物蛋", "食物",
			"工具", "物料", "植物", "岩层", "武器" };
	private YXTJFragment xy0;
	private YXTJFragment xy1;
	private YXTJFragment xy2;
	private YXTJFragment xy3;
	private YXTJFragment xy4;
	private YXTJFragment xy5;
	private YXTJFragment xy6;
	private YXTJFragment xy7;
	private YXTJFragment xy8;
	private YXTJFragment xy9;

	public PagerSlidingTabYXTJAdapter(FragmentManager fm) {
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
		// Each case creates its fragment only while the field is still null, so a page keeps the
		// same instance for the adapter's lifetime.
		switch (position) {
		case 0:
			if (xy0 == null) {
				xy0 = new YXTJFragment(31682);
			}
			return xy0;
		case 1:
			if (xy1 == null) {
				xy1 = new YXTJFragment(31698);
			}
			return xy1;
		case 2:
			if (xy2 == null) {
				xy2 = new YXTJFragment(31696);
			}
			return xy2;
		case 3:
			if (xy3 == null) {
				xy3 = new YXTJFragment(31694);
			}
			return xy3;
		case 4:
			if (xy4 == null) {
				xy4 = new YXTJFragment(31692);
			}
			return xy4;
		case 5:
			if (xy5 == null) {
				xy5 = new YXTJFragment(31690);
			}
			return xy5;
		case 6:
			if (xy6 == null) {
				xy6 = new YXTJFragment(31688);
			}
			return xy6;
		case 7:
			if (xy7 == null) {
				xy7 = new YXTJFragment(31686);
			}
			return xy7;
		case 8:
			if (xy8 == null) {
				xy8 = new YXTJFragment(31684);
			}
			return xy8;
		case 9:
			if (xy9 == null) {
				xy9 = new YXTJFragment(31704);
			}
			return xy9;
		}
		// Positions outside 0–9 return null.
		return null;
	}
}
