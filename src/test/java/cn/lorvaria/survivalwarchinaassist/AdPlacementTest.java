/*
 * Drives each of the three ad-showing lists through one scenario and checks the ads in its
 * adapter. Each test gives check an opener that puts the shared ads list into the screen before
 * the screen is created, so the screen reads the ads during setup. check writes the articles,
 * loads every page by clicking the last row, then hands the list to assertAds. assertAds walks the
 * adapter and counts the articles ahead of each ad to work out the page and index where that ad
 * sits.
 */
package cn.lorvaria.survivalwarchinaassist;

import static cn.lorvaria.survivalwarchinaassist.TestSupport.titles;
import static cn.lorvaria.survivalwarchinaassist.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;

import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;
import cn.lorvaria.survivalwarchinaassist.fragment.VideoListViewFragment;
import cn.lorvaria.survivalwarchinaassist.fragment.VideoListViewPicFragment;
import cn.lorvaria.survivalwarchinaassist.view.XListView;

import com.baidu.mobad.feeds.NativeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Where NewsListPage and the two video lists put one, two or three native ads: ad k on page k+1 at a
 * random index within the screen's bounds, appended when the page is shorter than that index.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementTest {
    /**
     * Ads for the next screen opened. check replaces this list before each opening, and the
     * openers read it when they run.
     */
    private List<NativeResponse> ads;

    /**
     * Stub ad numbered n, so the adapter's item order can be matched against the order the ads
     * were given. Its title is "ad" plus n, and its click and impression calls do nothing.
     */
    private static class Ad implements NativeResponse {
        final int n;

        Ad(int n) {
            this.n = n;
        }

        public String getTitle() {
            return "ad" + n;
        }

        public String getDesc() {
            return "";
        }

        public String getImageUrl() {
            return null;
        }

        public void handleClick(View view) {
        }

        public void recordImpression(View view) {
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    private XListView newsList(int typeid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListPage.class)
                .putExtra("typeid", typeid).putExtra("title", "t").putExtra("type", "typeid");
        ActivityController<NewsListPage> controller = Robolectric.buildActivity(NewsListPage.class, intent);
        // controller.get() already holds the activity before setup runs its lifecycle, so the ads
        // are in place when onCreate loads the list.
        controller.get().listsad = ads;
        return (XListView) controller.setup().get().findViewById(R.id.listview);
    }

    private static XListView host(Fragment fragment, int typeid) {
        Bundle args = new Bundle();
        args.putInt("typeid", typeid);
        fragment.setArguments(args);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit only queues the transaction. Running the pending ones makes the fragment create
        // its view now, so getView is not null.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (XListView) fragment.getView().findViewById(R.id.listview);
    }

    /** 21 articles (pages of 10, 10, 1) with one to three ads, then a single page of 2 with one ad. */
    private void check(IntFunction<XListView> open, int lo, int hi) throws Exception {
        TestSupport.writeArticles(600, 21, "a");
        for (int n = 1; n <= 3; n++) {
            ads = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                ads.add(new Ad(i));
            }
            // A fresh screen for each ad count, so ads from an earlier round cannot carry over.
            XListView list = open.apply(600);
            for (int page = 1; page <= 3; page++) {
                if (page > 1) {
                    // The last row is the load-more footer, and clicking it requests the next
                    // page.
                    TestSupport.inRow(list, list.getCount() - 1).performClick();
                }
                // Pages hold 10, 10 and 1 articles, so the counts to wait for are 10, 20 and 21.
                int articles = Math.min(page * 10, 21);
                waitFor(() -> titles(list).size() == articles);
            }
            assertAds(list, n, new int[]{10, 10, 1}, lo, hi);
        }
        TestSupport.writeArticles(600, 2, "a");
        ads = new ArrayList<>();
        ads.add(new Ad(0));
        XListView list = open.apply(600);
        waitFor(() -> titles(list).size() == 2);
        // With one page of 2, the ad's index is clamped to the page size. For bounds 2 to 9 it
        // must be 2, after both articles; for bounds 1 to 4 it may be 1 or 2.
        assertAds(list, 1, new int[]{2}, lo, hi);
    }

    private static void assertAds(XListView list, int n, int[] pageSizes, int lo, int hi) {
        ListAdapter adapter = list.getAdapter();
        int articles = 0;
        int found = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Ad) {
                // The articles ahead of the ad fix its place: with 13 articles ahead it is on page
                // 1 at index 3.
                int page = articles / 10;
                int index = articles % 10;
                int size = pageSizes[page];
                // Ads must appear in the order given, with ad k on zero-based page k, that is, the
                // (k+1)th page.
                assertEquals(found++, ((Ad) item).n);
                assertEquals("page of ad" + page, page, ((Ad) item).n);
                // Bounds are clamped to the page size. On the one-article third page both bounds
                // become 1, so the ad must follow that article.
                assertTrue("index " + index, index >= Math.min(lo, size) && index <= Math.min(hi, size));
                assertEquals(View.VISIBLE, adapter.getView(i, null, list).findViewById(R.id.tv_gg).getVisibility());
            } else if (item instanceof NewsRaiders) {
                articles++;
            }
        }
        // Exactly n ads appear, none left out or repeated.
        assertEquals(n, found);
    }

    @Test
    public void newsListPutsAdKOnPageKPlusOneFromIndexTwoToNine() throws Exception {
        check(this::newsList, 2, 9);
    }

    @Test
    public void videoListPutsAdKOnPageKPlusOneFromIndexTwoToNine() throws Exception {
        check(typeid -> {
            VideoListViewFragment fragment = new VideoListViewFragment();
            fragment.listsad = ads;
            return host(fragment, typeid);
        }, 2, 9);
    }

    @Test
    public void pictureListPutsAdKOnPageKPlusOneFromIndexOneToFour() throws Exception {
        check(typeid -> {
            VideoListViewPicFragment fragment = new VideoListViewPicFragment();
            fragment.listsad = ads;
            return host(fragment, typeid);
        }, 1, 4);
    }
}
