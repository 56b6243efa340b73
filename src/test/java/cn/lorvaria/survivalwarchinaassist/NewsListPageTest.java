/*
 * Opens NewsListPage for a type and checks its list against the served articles: paging through
 * the footer, pull-to-refresh, item and search clicks, and the empty and error views. open
 * rebuilds page and list each time, so the helpers read whichever screen was opened last.
 * writeArticles and write change the served data between requests, which lets one test see a page
 * become empty or a load fail.
 */
package cn.lorvaria.survivalwarchinaassist;

import static cn.lorvaria.survivalwarchinaassist.TestSupport.titles;
import static cn.lorvaria.survivalwarchinaassist.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.survivalwarchinaassist.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsListPageTest {
    private NewsListPage page;
    private XListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    private void open(int typeid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListPage.class)
                .putExtra("typeid", typeid).putExtra("title", "最新更新").putExtra("type", "typeid");
        page = Robolectric.buildActivity(NewsListPage.class, intent).setup().get();
        list = (XListView) page.findViewById(R.id.listview);
    }

    private int rows() {
        return titles(list).size();
    }

    /** The height the list gives a row: its own, measured with the height unspecified. */
    private int rowHeight(int position) {
        View row = list.getAdapter().getView(position, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return row.getMeasuredHeight();
    }

    private boolean noResult() {
        // The layout shown when a load brings no articles or fails.
        return page.findViewById(R.id.news_none_result_layout).getVisibility() == View.VISIBLE;
    }

    private Intent next() {
        // Each call takes the next started activity off the queue, so two calls return two starts
        // in order.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void listsPagesRefreshesAndOpensArticlesAndSearch() {
        open(30485);
        waitFor(() -> rows() == 10);
        assertEquals("news1", titles(list).get(0));
        // At rest the header takes no height, and on the last page the footer takes none.
        assertEquals(0, rowHeight(0));
        // Clicking the footer loads page 2, bringing the total to 12.
        TestSupport.inRow(list, list.getCount() - 1).performClick();
        waitFor(() -> rows() == 12);
        assertEquals("news12", titles(list).get(11));
        assertEquals(0, rowHeight(list.getCount() - 1));
        TestSupport.pull(list);
        // A touch while the refresh is loading meets a list that was told of its clear.
        TestSupport.touch(list);
        waitFor(() -> rows() == 10);

        // Position 0 is the header, so position 2 is the second article, aid 2.
        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        Intent article = next();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("aid"));

        // Both search controls start SearchPage with the list's typeid and type.
        page.findViewById(R.id.btn_search).performClick();
        page.findViewById(R.id.searched).performClick();
        for (int i = 0; i < 2; i++) {
            Intent search = next();
            assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
            assertEquals(30485, search.getIntExtra("typeid", 0));
            assertEquals("typeid", search.getStringExtra("type"));
        }
    }

    @Test
    public void pageNoMovesOnlyAfterANonEmptyPage() throws Exception {
        // Type 777 has no articles, so the empty view shows.
        open(777);
        waitFor(this::noResult);
        assertEquals(0, rows());

        TestSupport.writeArticles(500, 15, "a");
        open(500);
        waitFor(() -> rows() == 10);
        TestSupport.writeArticles(500, 10, "a");
        // With only 10 articles now, page 2 comes back empty, so the empty view shows and the 10
        // rows stay.
        page.onLoadMore();
        waitFor(this::noResult);
        assertEquals(10, rows());
        TestSupport.writeArticles(500, 15, "a");
        // The page number did not advance after the empty page, so this asks for page 2 again and
        // gets a11 to a15.
        page.onLoadMore();
        waitFor(() -> rows() == 15);
        assertEquals("a11", titles(list).get(10));
    }

    @Test
    public void failedRequestShowsErrorView() throws Exception {
        // Malformed JSON makes the load fail, which shows the empty view and the network toast.
        TestSupport.write("articles.json", "[{bad");
        open(30485);
        waitFor(this::noResult);
        assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows());

        // A failed load-more ends and leaves the list in view; a failed refresh ends too.
        TestSupport.writeArticles(500, 15, "a");
        open(500);
        waitFor(() -> rows() == 10);
        TestSupport.write("articles.json", "[{bad");
        TextView footer = (TextView) TestSupport.inRow(list, list.getCount() - 1);
        footer.performClick();
        // The footer switches to its loading label at once and returns to its see-more label when
        // the failed load ends.
        assertEquals("正在加载...", footer.getText().toString());
        waitFor(() -> footer.getText().toString().equals("查看更多"));
        assertEquals(10, rows());
        assertFalse(noResult());
        TestSupport.pull(list);
        // The header hint returning to its pull-down label marks the refresh as ended, and the
        // failed refresh then shows the empty view.
        waitFor(() -> TestSupport.hint(list).equals("下拉刷新"));
        assertTrue(noResult());
    }
}
