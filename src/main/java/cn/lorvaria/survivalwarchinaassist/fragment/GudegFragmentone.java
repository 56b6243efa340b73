/*
 * Builds a menu of tiles and opens a different screen for each tile tapped, first sending an
 * analytics event for that tile. onCreateView inflates the menu, flips it in on newer platforms,
 * and calls initView. initView finds the tiles and registers this fragment as their click
 * listener. It also reads the "UMENG_CHANNEL" metadata value, and for two particular values shows
 * one extra tile and records which value matched in from. onClick plays a press animation on the
 * tile and picks the target screen inside the animation's callback.
 */
package cn.lorvaria.survivalwarchinaassist.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorvaria.survivalwarchinaassist.GGWebActivity;
import cn.lorvaria.survivalwarchinaassist.NewsListPage;
import cn.lorvaria.survivalwarchinaassist.PetsCollectPage;
import cn.lorvaria.survivalwarchinaassist.PhoneassistCollection;
import cn.lorvaria.survivalwarchinaassist.R;
import cn.lorvaria.survivalwarchinaassist.SPXSPage;
import cn.lorvaria.survivalwarchinaassist.SYZLPage;
import cn.lorvaria.survivalwarchinaassist.YXTJPage;
import cn.lorvaria.survivalwarchinaassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.survivalwarchinaassist.util.StringUtils;
import cn.lorvaria.survivalwarchinaassist.util.SwitchAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GudegFragmentone extends Fragment implements View.OnClickListener{
	private LinearLayout layoutZxxw, layoutLthd, layoutJyjq, layoutKztj,
			layoutMxms, layoutTtgl, layoutSyzl;
	private LinearLayout layoutDzsp, layoutZhsp;
	private View firstView;
	/**
	 * 0 when no channel value matched, 1 or 2 for the two matched values; only onClick reads it,
	 * for the extra tile.
	 */
	int from;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root view comes back unattached for onCreateView to
		// return.
		firstView = View.inflate(getActivity(), R.layout.first_menu, null);
		// The flip animation runs only on API 14 and above; older platforms show the menu without
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			SwitchAnimationUtil switchAnimationUtil = new SwitchAnimationUtil();
			switchAnimationUtil.startAnimation(firstView,SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		initView();
		return firstView;
	}

	private void initView() {
		layoutZxxw = firstView.findViewById(R.id.layout_zxxw);
		layoutLthd = firstView.findViewById(R.id.layout_lthd);
		layoutJyjq = firstView.findViewById(R.id.layout_jyjq);
		layoutKztj = firstView.findViewById(R.id.layout_kztj);
		layoutMxms = firstView.findViewById(R.id.layout_mxms);
		layoutTtgl = firstView.findViewById(R.id.layout_ttgl);
		layoutZhsp = firstView.findViewById(R.id.layout_zhsp);
		layoutDzsp = firstView.findViewById(R.id.layout_dzsp);
		layoutSyzl = firstView.findViewById(R.id.layout_syzl);
		// The metadata is looked up twice, first for the null check and again for the comparison.
		// The two values are distinct, so at most one of these blocks runs.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("jifeng")) {// 极蜂渠道时显示 游戏推荐
			layoutDzsp.setVisibility(View.VISIBLE);
			from=1;
		}
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("lenovo")) {// 联想渠道时显示 游戏推荐
			layoutDzsp.setVisibility(View.VISIBLE);
			from=2;
		}
		layoutZxxw.setOnClickListener(this);
		layoutLthd.setOnClickListener(this);
		layoutJyjq.setOnClickListener(this);
		layoutKztj.setOnClickListener(this);
		layoutMxms.setOnClickListener(this);
		layoutTtgl.setOnClickListener(this);
		layoutZhsp.setOnClickListener(this);
		layoutDzsp.setOnClickListener(this);
		layoutSyzl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The screen switch happens in the animation's callback, not right away, so each tap plays
		// its animation before anything opens.
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
			
			@Override
			public void onClick(View v) {
				// Tiles are told apart by comparing view references with the fields set in
				// initView; a view that matches none of them does nothing.
				if (v == layoutZxxw) {
					MobclickAgent.onEvent(getActivity(), "survivalwarchinaassist006");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					// NewsListPage tiles pass a category id along with a title and the type
					// "typeid", which names the kind of id being passed.
					intent.putExtra("typeid", 30485);
					intent.putExtra("title", "最新更新");
					intent.putExtra("type", "typeid");
					startActivity(intent);
				} else if (v == layoutJyjq) {
					MobclickAgent.onEvent(getActivity(), "survivalwarchinaassist007");
					Intent intent = new Intent(getActivity(), YXTJPage.class);
					startActivity(intent);
				} else if (v == layoutLthd) {
					MobclickAgent.onEvent(getActivity(), "survivalwarchinaassist008");
					Intent intent = new Intent(getActivity(), PetsCollectPage.class);
					// The three PetsCollectPage tiles differ only in their sid and title extras.
					intent.putExtra("sid", 30606);
					intent.putExtra("title", "生物图鉴");
					startActivity(intent);
				} else if (v == layoutKztj) {
					MobclickAgent.onEvent(getActivity(), "survivalwarchinaassist009");
					Intent intent = new Intent(getActivity(), PetsCollectPage.class);
					intent.putExtra("sid", 30610);
					intent.putExtra("title", "玩家作品");
					startActivity(intent);
				} else if (v == layoutMxms) {
					MobclickAgent.onEvent(getActivity(), "survivalwarchinaassist010");
					Intent intent = new Intent(getActivity(), PetsCollectPage.class);
					intent.putExtra("sid", 30612);
					intent.putExtra("title", "材质包");
					startActivity(intent);
				} else if (v == layoutTtgl) {
					MobclickAgent.onEvent(getActivity(), "survivalwarchinaassist011");
					Intent intent = new Intent(getActivity(), SPXSPage.class);
					startActivity(intent);
				} else if (v == layoutZhsp) {
					MobclickAgent.onEvent(getActivity(), "survivalwarchinaassist012");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					intent.putExtra("typeid", 30491);
					intent.putExtra("title", "攻略大全");
					intent.putExtra("type", "typeid");
					startActivity(intent);
				} else if (v == layoutDzsp) {
					MobclickAgent.onEvent(getActivity(), "survivalwarchinaassist013");
					// Only the first matched channel opens the web page; from values of 0 and 2
					// both fall through to the else branch.
					if (from==1) {
						Intent intent = new Intent(getActivity(), GGWebActivity.class);
						intent.putExtra("webtitle", "游戏推荐");
						intent.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
						startActivity(intent);
					}else {
						Intent intent = new Intent(getActivity(), PhoneassistCollection.class);
						startActivity(intent);
					}
				} else if (v == layoutSyzl) {
					MobclickAgent.onEvent(getActivity(), "survivalwarchinaassist015");
					Intent intent = new Intent(getActivity(), SYZLPage.class);
					startActivity(intent);
				}
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("GudegFragmentone");
		// This fragment also reports the host activity's pause and resume to Umeng (in onResume as
		// well), which GQFragment does not do.
		MobclickAgent.onPause(getActivity());

	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Starts this page's timing under "GudegFragmentone", the same name onPause ends it with.
		MobclickAgent.onPageStart("GudegFragmentone");
		MobclickAgent.onResume(getActivity());

	}
}
