package cn.lorvaria.survivalwarchinaassist;

import static cn.lorvaria.survivalwarchinaassist.TestSupport.titles;
import static cn.lorvaria.survivalwarchinaassist.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.lorvaria.survivalwarchinaassist.adapter.PagerSlidingTabGQAdapter;
import cn.lorvaria.survivalwarchinaassist.adapter.PagerSlidingTabKZAdapter;
import cn.lorvaria.survivalwarchinaassist.adapter.PagerSlidingTabSPAdapter;
import cn.lorvaria.survivalwarchinaassist.adapter.PagerSlidingTabSYZLAdapter;
import cn.lorvaria.survivalwarchinaassist.adapter.PagerSlidingTabVideosAdapter;
import cn.lorvaria.survivalwarchinaassist.adapter.PagerSlidingTabYXTJAdapter;
import cn.lorvaria.survivalwarchinaassist.adapter.PagerSlidingTabZBTJAdapter;
import cn.lorvaria.survivalwarchinaassist.fragment.BbxListViewFragment;
import cn.lorvaria.survivalwarchinaassist.fragment.GQFragment;
import cn.lorvaria.survivalwarchinaassist.fragment.KZFragment;
import cn.lorvaria.survivalwarchinaassist.fragment.SPFragment;
import cn.lorvaria.survivalwarchinaassist.fragment.VideoListViewFragment;
import cn.lorvaria.survivalwarchinaassist.fragment.YXTJFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three tabbed pages, and the four pager adapters that only a caller reaches. */
@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    private static List<String> pageTitles(PagerAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i).toString());
        }
        return titles;
    }

    private static AdapterView<?> listIn(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Checks the pager's tab titles and that its first tab, a fragment of kind first, lists expected. */
    private static void check(ViewPager pager, Class<?> adapter, Class<?> first, String expected, String... tabs) {
        FragmentPagerAdapter tabsAdapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(adapter, tabsAdapter.getClass());
        assertEquals(Arrays.asList(tabs), pageTitles(tabsAdapter));
        Fragment fragment = tabsAdapter.getItem(0);
        assertEquals(first, fragment.getClass());
        waitFor(() -> fragment.getView() != null && titles(listIn(fragment.getView())).size() > 0);
        assertEquals(Arrays.asList(expected), titles(listIn(fragment.getView())));
    }

    private static ViewPager open(Class<? extends BaseActivity> page, String title) {
        BaseActivity activity = Robolectric.buildActivity(page).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        List<String> strip = new ArrayList<>();
        ViewGroup titleStrip = (ViewGroup) pager.getChildAt(0);
        for (int i = 0; i < titleStrip.getChildCount(); i++) {
            strip.add(((TextView) titleStrip.getChildAt(i)).getText().toString());
        }
        assertTrue(strip.toString(), strip.contains(pager.getAdapter().getPageTitle(0).toString()));
        return pager;
    }

    @Test
    public void itemEncyclopediaHasTenTabsAndTheFirstGridLoads() {
        check(open(YXTJPage.class, "物品图鉴"), PagerSlidingTabYXTJAdapter.class, YXTJFragment.class, "item41",
                "资源", "衣物", "电子", "生物蛋", "食物", "工具", "物料", "植物", "岩层", "武器");
    }

    @Test
    public void videosHaveThreeTabsOfVideoLists() {
        ViewPager pager = open(SPXSPage.class, "视频");
        check(pager, PagerSlidingTabVideosAdapter.class, VideoListViewFragment.class,
                "video42", "玩家解说", "生存实况", "制作教学");
        // The first tab still lists its articles after a visit to the last.
        pager.setCurrentItem(2, false);
        TestSupport.idleFor(1000);
        pager.setCurrentItem(0, false);
        TestSupport.idleFor(1000);
        Fragment first = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertEquals(Arrays.asList("video42"), titles(listIn(first.getView())));
    }

    @Test
    public void guidesHaveThreeTabsOfPictureLists() {
        ViewPager pager = open(SYZLPage.class, "实用资料");
        check(pager, PagerSlidingTabSYZLAdapter.class, BbxListViewFragment.class,
                "tip43", "新手攻略", "房屋制作", "电路玩法");
        // Pulling a one-page list down reloads it in place, and the refresh ends.
        AdapterView<?> list = listIn(((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView());
        TestSupport.pull(list);
        TextView hint = (TextView) ((ViewGroup) TestSupport.inRow(list, 0)).getChildAt(0);
        assertEquals("正在刷新...", hint.getText().toString());
        waitFor(() -> hint.getText().toString().equals("下拉刷新"));
        assertEquals(Arrays.asList("tip43"), titles(list));
    }

    @Test
    public void adaptersHandedAPagerShowTheirTabsAndFirstList() throws Exception {
        TestSupport.write("articles.json", "[{\"aid\":\"1\",\"typeid\":31392,\"title\":\"gq\"},"
                + "{\"aid\":\"2\",\"typeid\":5305,\"title\":\"kz\"},{\"aid\":\"3\",\"typeid\":5249,\"title\":\"sp\"},"
                + "{\"aid\":\"4\",\"typeid\":33088,\"title\":\"zbtj\"}]");
        Object[][] cases = {
                {PagerSlidingTabGQAdapter.class, GQFragment.class, "gq", new String[]{"陨落的废墟", "稷下的学院", "灭国的战场", "堕落的祸源"}},
                {PagerSlidingTabKZAdapter.class, KZFragment.class, "kz", new String[]{"武道大会", "远征六国"}},
                {PagerSlidingTabSPAdapter.class, SPFragment.class, "sp", new String[]{"新手攻略", "高手进阶", "卡牌攻略"}},
                {PagerSlidingTabZBTJAdapter.class, YXTJFragment.class, "zbtj", new String[]{"全部", "攻击", "法术", "防御", "移动", "打野"}}};
        for (Object[] c : cases) {
            BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
            ViewPager pager = new ViewPager(activity);
            pager.setId(R.id.pager);
            activity.setContentView(pager);
            Class<?> adapter = (Class<?>) c[0];
            pager.setAdapter((PagerAdapter) adapter.getConstructor(FragmentManager.class)
                    .newInstance(activity.getSupportFragmentManager()));
            check(pager, adapter, (Class<?>) c[1], (String) c[2], (String[]) c[3]);
        }
    }

    @Test
    public void failedRequestsShowTheTabsNoResultViews() throws Exception {
        TestSupport.write("articles.json", "[{bad");
        for (Class<? extends BaseActivity> page : Arrays.asList(YXTJPage.class, SPXSPage.class, SYZLPage.class)) {
            ViewPager pager = (ViewPager) Robolectric.buildActivity(page).setup().get().findViewById(R.id.pager);
            Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
            waitFor(() -> fragment.getView() != null && noResult(fragment.getView()).getVisibility() == View.VISIBLE);
        }
    }

    private static View noResult(View view) {
        View grid = view.findViewById(R.id.tongyong_none_result_layout);
        return grid != null ? grid : view.findViewById(R.id.news_none_result_layout);
    }
}
