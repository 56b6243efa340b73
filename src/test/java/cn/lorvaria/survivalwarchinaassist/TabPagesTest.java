/*
 * Tests the three tabbed pages, their tab fragments, and four pager adapters. The activities are
 * built directly, or the fragments are hosted in a bare BaseActivity. check is the shared
 * assertion: the pager's adapter class, its tab titles, the first fragment's class, and the single
 * title its list shows once loaded. Content comes from articles.json written through TestSupport,
 * and writing "[{bad" makes the next load fail. The tests use that to cover failed first loads,
 * refreshes and load-mores. pull, touch, inRow, hint, scrolledToTheEnd and answered drive the
 * pull-to-refresh lists and grids, while waitFor polls for asynchronous results.
 */
package cn.lorvaria.survivalwarchinaassist;

import static cn.lorvaria.survivalwarchinaassist.TestSupport.titles;
import static cn.lorvaria.survivalwarchinaassist.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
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

import com.android.volley.Request;
import com.android.volley.TimeoutError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /**
     * Reads getPageTitle for positions 0 to getCount() - 1; a null title throws
     * NullPointerException.
     */
    private static List<String> pageTitles(PagerAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i).toString());
        }
        return titles;
    }

    /**
     * Returns the first AdapterView at or below view in depth-first child order, or null. The
     * instanceof test in the loop condition makes a plain View end the loop at once.
     */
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
        // The fragment getItem(0) returns must be the one the pager shows, because its view is
        // polled until its list has a title.
        Fragment fragment = tabsAdapter.getItem(0);
        assertEquals(first, fragment.getClass());
        // Waits for a view and a non-empty list. The list must then hold exactly the one expected
        // title.
        waitFor(() -> fragment.getView() != null && titles(listIn(fragment.getView())).size() > 0);
        assertEquals(Arrays.asList(expected), titles(listIn(fragment.getView())));
    }

    /**
     * Builds the page, checks its title bar, and requires the first tab's title to be among the
     * strip's texts. The failure message prints those texts.
     */
    private static ViewPager open(Class<? extends BaseActivity> page, String title) {
        BaseActivity activity = Robolectric.buildActivity(page).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        List<String> strip = new ArrayList<>();
        // Takes the strip to be the pager's child 0, with a TextView for every child.
        ViewGroup titleStrip = (ViewGroup) pager.getChildAt(0);
        for (int i = 0; i < titleStrip.getChildCount(); i++) {
            strip.add(((TextView) titleStrip.getChildAt(i)).getText().toString());
        }
        assertTrue(strip.toString(), strip.contains(pager.getAdapter().getPageTitle(0).toString()));
        return pager;
    }

    @Test
    public void itemEncyclopediaHasTenTabsAndTheFirstGridLoads() {
        // Ten tabs; the first grid lists item41 from the data written by start.
        check(open(YXTJPage.class, "物品图鉴"), PagerSlidingTabYXTJAdapter.class, YXTJFragment.class, "item41",
                "资源", "衣物", "电子", "生物蛋", "食物", "工具", "物料", "植物", "岩层", "武器");
    }

    @Test
    public void videosHaveThreeTabsOfVideoLists() throws Exception {
        ViewPager pager = open(SPXSPage.class, "视频");
        check(pager, PagerSlidingTabVideosAdapter.class, VideoListViewFragment.class,
                "video42", "玩家解说", "生存实况", "制作教学");
        // The first tab still lists its articles after a visit to the last.
        pager.setCurrentItem(2, false);
        TestSupport.idleFor(1000);
        pager.setCurrentItem(0, false);
        TestSupport.idleFor(1000);
        Fragment first = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        AdapterView<?> list = listIn(first.getView());
        assertEquals(Arrays.asList("video42"), titles(list));
        // A failed load-more ends and leaves the list in view.
        TestSupport.writeArticles(36176, 12, "v");
        TestSupport.pull(list);
        waitFor(() -> titles(list).size() == 10);
        TestSupport.write("articles.json", "[{bad");
        // Tapping the footer with unreadable data fails the load. The footer text returns to its
        // load-more label, and the no-result view stays hidden because the list still holds 10
        // items.
        TextView footer = (TextView) TestSupport.inRow(list, list.getCount() - 1);
        footer.performClick();
        waitFor(() -> footer.getText().toString().equals("查看更多"));
        assertEquals(View.GONE, noResult(first.getView()).getVisibility());
        // A failed refresh ends, and a touch while it loads meets a list told of its clear.
        TestSupport.pull(list);
        TestSupport.touch(list);
        waitFor(() -> TestSupport.hint(list).equals("下拉刷新"));
        // Unlike the failed load-more, the failed refresh does show the no-result view.
        assertEquals(View.VISIBLE, noResult(first.getView()).getVisibility());
    }

    @Test
    public void guidesHaveThreeTabsOfPictureLists() throws Exception {
        ViewPager pager = open(SYZLPage.class, "实用资料");
        check(pager, PagerSlidingTabSYZLAdapter.class, BbxListViewFragment.class,
                "tip43", "新手攻略", "房屋制作", "电路玩法");
        // Pulling a one-page list down reloads it in place, and the refresh ends.
        AdapterView<?> list = listIn(((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView());
        // The hint changes to the refreshing text at once and returns to the pull text when the
        // load ends; the single item remains.
        TestSupport.pull(list);
        assertEquals("正在刷新...", TestSupport.hint(list));
        waitFor(() -> TestSupport.hint(list).equals("下拉刷新"));
        assertEquals(Arrays.asList("tip43"), titles(list));
        // A failed refresh ends and leaves the list in view, and the bottom loads the page after it.
        TestSupport.writeArticles(4957, 15, "t");
        TestSupport.pull(list);
        waitFor(() -> titles(list).size() == 10);
        TestSupport.write("articles.json", "[{bad");
        TestSupport.pull(list);
        assertEquals("正在刷新...", TestSupport.hint(list));
        waitFor(() -> TestSupport.hint(list).equals("下拉刷新"));
        assertEquals(10, titles(list).size());
        assertEquals(View.GONE, noResult(list.getRootView()).getVisibility());
        TestSupport.writeArticles(4957, 15, "t");
        TestSupport.inRow(list, list.getCount() - 1).performClick();
        waitFor(() -> titles(list).size() == 15);
        assertEquals("t11", titles(list).get(10));
    }

    /** Shows a fragment in an activity of its own, and gives its view. */
    private static View host(Fragment fragment) {
        // Adds the fragment to android.R.id.content and runs the transaction at once, so getView
        // is non-null when this returns.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment.getView();
    }

    @Test
    public void articleTabsAddTheirLastPageToTheEarlierOnes() throws Exception {
        // Twenty-five articles for typeid 5249 give a first page of 20.
        TestSupport.writeArticles(5249, 25, "s");
        AdapterView<?> list = listIn(host(new SPFragment(5249)));
        waitFor(() -> titles(list).size() == 20);
        // After a failed pull down the bottom still loads the page that follows the list.
        TestSupport.write("articles.json", "[{bad");
        // The failed pull leaves the list as it was. The footer then appends s21 to s25 after s1
        // to s20, so index 20 is s21.
        TestSupport.pull(list);
        waitFor(() -> TestSupport.hint(list).equals("下拉刷新"));
        TestSupport.writeArticles(5249, 25, "s");
        TestSupport.inRow(list, list.getCount() - 1).performClick();
        waitFor(() -> titles(list).size() == 25);
        assertEquals("s1", titles(list).get(0));
        assertEquals("s21", titles(list).get(20));
        // A pull down that finds no further page ends too.
        TestSupport.writeArticles(5249, 5, "t");
        // With only 5 articles, the pull replaces the list with t1 to t5, and the refresh still
        // ends.
        TestSupport.pull(list);
        waitFor(() -> TestSupport.hint(list).equals("下拉刷新"));
        assertEquals(Arrays.asList("t1", "t2", "t3", "t4", "t5"), titles(list));
    }

    @Test
    public void gridTabsLoadOnePageAtATimeAndAskAgainForAFailedOne() throws Exception {
        GridView videos = null;
        List<Request<?>> videoRequests = null;
        // Each case pairs a grid fragment with its typeid. Forty-five articles give a first page
        // of 20.
        Object[][] cases = {{new KZFragment(5305), 5305}, {new YXTJFragment(31682), 31682}};
        for (Object[] c : cases) {
            TestSupport.writeArticles((int) c[1], 45, "g");
            // Each case gets a fresh recorder, so the count of 2 is that case's first load plus
            // one load-more, even though the end of scroll is signalled twice.
            List<Request<?>> requests = TestSupport.recordRequests();
            View view = host((Fragment) c[0]);
            GridView grid = (GridView) view.findViewById(R.id.grid_tongyong);
            waitFor(() -> titles(grid).size() == 20);
            grid.setSelection(19);
            TestSupport.idleFor(100);
            TestSupport.write("articles.json", "[{bad");
            TestSupport.scrolledToTheEnd(grid);
            TestSupport.scrolledToTheEnd(grid);
            assertEquals(2, requests.size());
            TestSupport.answered(requests);
            assertEquals(View.GONE, noResult(view).getVisibility());
            // The first case's grid and requests are kept for the retry below.
            if (videos == null) {
                videos = grid;
                videoRequests = requests;
            }
        }
        // The video grid asks again for the page that failed.
        TestSupport.writeArticles(5305, 45, "g");
        TestSupport.scrolledToTheEnd(videos);
        TestSupport.answered(videoRequests);
        assertEquals("g21", titles(videos).get(20));
    }

    @Test
    public void tabsComeBackWhenTheirActivityIsRecreated() throws Exception {
        // recreate() tears the activity down and builds it again. The first tab is found by the
        // tag FragmentPagerAdapter gives it: "android:switcher:", then the pager id, then ":0".
        ActivityController<YXTJPage> controller = Robolectric.buildActivity(YXTJPage.class).setup().recreate();
        Fragment first = controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        waitFor(() -> first.getView() != null && titles(listIn(first.getView())).size() > 0);
        assertEquals(Arrays.asList("item41"), titles(listIn(first.getView())));
        // The system makes each tab again from its class and arguments.
        TestSupport.write("articles.json", "[{\"aid\":\"2\",\"typeid\":5305,\"title\":\"kz\"},"
                + "{\"aid\":\"3\",\"typeid\":5249,\"title\":\"sp\"}]");
        Object[][] cases = {{new KZFragment(5305), "kz"}, {new SPFragment(5249), "sp"}};
        for (Object[] c : cases) {
            Fragment tab = (Fragment) c[0];
            // Fragment.instantiate builds a fragment by class name and hands it the arguments, so
            // each tab must keep its typeid there to list the matching article.
            View view = host(Fragment.instantiate(controller.get(), tab.getClass().getName(), tab.getArguments()));
            waitFor(() -> titles(listIn(view)).size() > 0);
            assertEquals(Arrays.asList(c[1]), titles(listIn(view)));
        }
    }

    @Test
    public void listRequestsWaitTwoSecondsAndGiveUpAfterTenRetries() throws Exception {
        List<Request<?>> requests = TestSupport.recordRequests();
        Robolectric.buildActivity(NewsListPage.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsListPage.class).putExtra("typeid", 30485)).setup();
        Robolectric.buildActivity(PetsCollectPage.class).setup();
        for (Class<? extends BaseActivity> page : Arrays.asList(SPXSPage.class, SYZLPage.class, YXTJPage.class)) {
            Robolectric.buildActivity(page).setup();
        }
        host(new KZFragment(5305));
        host(new SPFragment(5249));
        // Waits until twelve requests have been sent in all by the pages and fragments above.
        waitFor(() -> requests.size() == 12);
        for (Request<?> request : requests) {
            // Each request must time out after 2000 ms. Its retry policy must accept ten timeouts
            // and throw on the eleventh; otherwise fail reports that request's URL.
            assertEquals(2000, request.getTimeoutMs());
            for (int i = 0; i < 10; i++) {
                request.getRetryPolicy().retry(new TimeoutError());
            }
            try {
                request.getRetryPolicy().retry(new TimeoutError());
                fail(request.getUrl());
            } catch (TimeoutError expected) {
                // the eleventh timeout is the one reported
            }
        }
    }

    @Test
    public void adaptersHandedAPagerShowTheirTabsAndFirstList() throws Exception {
        TestSupport.write("articles.json", "[{\"aid\":\"1\",\"typeid\":31392,\"title\":\"gq\"},"
                + "{\"aid\":\"2\",\"typeid\":5305,\"title\":\"kz\"},{\"aid\":\"3\",\"typeid\":5249,\"title\":\"sp\"},"
                + "{\"aid\":\"4\",\"typeid\":33088,\"title\":\"zbtj\"}]");
        // Each row gives the adapter class, the first fragment's class, the title matching that
        // fragment's typeid in the data above, and the tab titles.
        Object[][] cases = {
                {PagerSlidingTabGQAdapter.class, GQFragment.class, "gq", new String[]{"陨落的废墟", "稷下的学院", "灭国的战场", "堕落的祸源"}},
                {PagerSlidingTabKZAdapter.class, KZFragment.class, "kz", new String[]{"武道大会", "远征六国"}},
                {PagerSlidingTabSPAdapter.class, SPFragment.class, "sp", new String[]{"新手攻略", "高手进阶", "卡牌攻略"}},
                {PagerSlidingTabZBTJAdapter.class, YXTJFragment.class, "zbtj", new String[]{"全部", "攻击", "法术", "防御", "移动", "打野"}}};
        for (Object[] c : cases) {
            // Each adapter is built by reflection through a constructor that takes only a
            // FragmentManager. It is set on a fresh activity whose whole content is a bare
            // ViewPager.
            BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
            ViewPager pager = new ViewPager(activity);
            // The pager needs an id because FragmentPagerAdapter adds its fragments into the
            // container with that id.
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
        // Every first load fails, so each page's first tab shows its no-result view. The tab kept
        // after the loop is the SYZLPage one.
        TestSupport.write("articles.json", "[{bad");
        Fragment fragment = null;
        for (Class<? extends BaseActivity> page : Arrays.asList(YXTJPage.class, SPXSPage.class, SYZLPage.class)) {
            ViewPager pager = (ViewPager) Robolectric.buildActivity(page).setup().get().findViewById(R.id.pager);
            Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
            waitFor(() -> tab.getView() != null && noResult(tab.getView()).getVisibility() == View.VISIBLE);
            fragment = tab;
        }
        // A refresh that lists the guides hides the no-result view again.
        TestSupport.writeArticles(4957, 1, "tip");
        TestSupport.pull(listIn(fragment.getView()));
        View noResult = noResult(fragment.getView());
        waitFor(() -> noResult.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("tip1"), titles(listIn(fragment.getView())));
    }

    /**
     * Looks for the grid tabs' no-result view first, then the list tabs' one, and returns null if
     * neither is under view.
     */
    private static View noResult(View view) {
        View grid = view.findViewById(R.id.tongyong_none_result_layout);
        return grid != null ? grid : view.findViewById(R.id.news_none_result_layout);
    }
}
