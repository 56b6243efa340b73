/*
 * Feeds a two-tab ViewPager, pairing each title with a KZFragment that is created lazily with a
 * fixed integer and cached in a field for later calls.
 */
package cn.lorvaria.survivalwarchinaassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.survivalwarchinaassist.fragment.KZFragment;

public class PagerSlidingTabKZAdapter extends FragmentPagerAdapter {
	private final String[] titles = {"武道大会", "远征六国" };
	private KZFragment kz0;
	private KZFragment kz1;

	public PagerSlidingTabKZAdapter(FragmentManager fm) {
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
		// Cases 0 and 1 follow the order of the titles array. Any other position returns null.
		switch (position) {
		case 0:
			if (kz0 == null) {
				kz0 = new KZFragment(5305);
			}
			return kz0;
		case 1:
			if (kz1 == null) {
				kz1 = new KZFragment(5307);
			}
			return kz1;
		}
		return null;
	}
}
