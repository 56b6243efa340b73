/*
 * Supplies four tab titles and their GQFragment pages to a ViewPager through FragmentPagerAdapter.
 * Each page is built once, on first request, with a fixed integer argument and then reused from
 * its field. Titles and getCount both come from the same array, which keeps the tab count and the
 * pages aligned.
 */
package cn.lorvaria.survivalwarchinaassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.survivalwarchinaassist.fragment.GQFragment;

public class PagerSlidingTabGQAdapter extends FragmentPagerAdapter {
	private final String[] titles = { "陨落的废墟",
			"稷下的学院", "灭国的战场", "堕落的祸源"};
	private GQFragment gq0;
	private GQFragment gq1;
	private GQFragment gq2;
	private GQFragment gq3;

	public PagerSlidingTabGQAdapter(FragmentManager fm) {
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
		// Positions outside 0–3 fall through to null, so adding a title also needs a matching case
		// here.
		switch (position) {
		case 0:
			if (gq0 == null) {
				gq0 = new GQFragment(31392);
			}
			return gq0;
		case 1:
			if (gq1 == null) {
				gq1 = new GQFragment(31394);
			}
			return gq1;
		case 2:
			if (gq2 == null) {
				gq2 = new GQFragment(31396);
			}
			return gq2;
		case 3:
			if (gq3 == null) {
				gq3 = new GQFragment(31398);
			}
			return gq3;
		}
		return null;
	}
}
