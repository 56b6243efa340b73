/*
 * Exercises the article detail page, the favourites list and the collect and adverdata stores.
 * setUp empties the collect store and removes adverdata row 1 first, because both stores are
 * reached through getInstance; this way each test starts with no favourites and no such row. Each
 * test opens screens through Robolectric, acts on their views, and checks both the views and what
 * the stores then return.
 */
package cn.lorvaria.survivalwarchinaassist;

import static cn.lorvaria.survivalwarchinaassist.TestSupport.titles;
import static cn.lorvaria.survivalwarchinaassist.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.survivalwarchinaassist.dao.AddDataDao;
import cn.lorvaria.survivalwarchinaassist.dao.CollectDao;
import cn.lorvaria.survivalwarchinaassist.data.CollectData;
import cn.lorvaria.survivalwarchinaassist.data.GGData;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Article page, favourites, and the collect and adverdata stores. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CollectDao dao;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        dao = CollectDao.getInstance(app);
        for (CollectData data : dao.getCollectList()) {
            dao.delete(data.getAid());
        }
        AddDataDao.getInstance(app).delete(1);
    }

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    private NewsDetailActivity open(String aid, String title) {
        Intent intent = new Intent(app, NewsDetailActivity.class).putExtra("aid", aid).putExtra("title", title)
                .putExtra("litpic", "http://api.appsite.example/uploads/t.png");
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Trimmed, so padding whitespace in the layout does not affect comparisons.
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    private void save(int aid, String title) {
        // Only aid and title are set, and the other fields keep their defaults.
        CollectData data = new CollectData();
        data.setAid(aid);
        data.setTitle(title);
        dao.saveCollectData(data);
    }

    /**
     * Runs call on a daemon thread and waits at most five seconds. A call that blocks makes get
     * throw TimeoutException instead of hanging the test, and the daemon flag lets the JVM exit
     * even if that thread never returns.
     */
    private static <T> T within5s(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        return task.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void articlePageShowsTheArticleAndCollectsIt() {
        NewsDetailActivity page = open("3", "news3");
        // The title comes straight from the intent, while the body arrives from a load, hence the
        // wait for it.
        assertEquals("news3", text(page, R.id.tv_title));
        waitFor(() -> text(page, R.id.tv_body).equals("b3"));
        assertFalse(text(page, R.id.tv_date).isEmpty());
        Button collect = (Button) page.findViewById(R.id.btn_collect);
        assertEquals("收藏", collect.getText().toString());

        // Collecting stores the description and page URL from the loaded article, not only the
        // title from the intent.
        collect.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消收藏", collect.getText().toString());
        List<CollectData> saved = dao.queryCollectData(3);
        assertEquals("news3", saved.get(0).getTitle());
        assertEquals("d3", saved.get(0).getDesc());
        assertEquals("http://www.appsite.example/a/3.html", saved.get(0).getArcurl());

        // A second page for the same aid reads its state from the store. Its button starts as the
        // cancel label, and a click removes the row.
        Button again = (Button) open("3", "news3").findViewById(R.id.btn_collect);
        assertEquals("取消收藏", again.getText().toString());
        again.performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("收藏", again.getText().toString());
        assertTrue(dao.queryCollectData(3).isEmpty());
    }

    @Test
    public void favouritesListCollectedArticlesAndOpenThem() {
        save(5, "news5");
        save(7, "news7");
        ActivityController<CollectListPage> controller = Robolectric.buildActivity(CollectListPage.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.lv_collect);
        // Rows come in the order they were saved.
        assertEquals(Arrays.asList("news5", "news7"), titles(list));

        // Position 1 is the second favourite, and the started intent carries its aid as a string.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("aid"));
        assertEquals("news7", intent.getStringExtra("title"));

        dao.delete(7);
        // Pausing and resuming reloads the list from the store, which drops the deleted entry.
        controller.pause().resume();
        assertEquals(Arrays.asList("news5"), titles(list));
    }

    @Test
    public void storesSaveQueryAndDelete() throws Exception {
        save(5, "a");
        save(6, "b");
        assertEquals(2, dao.getCollectList().size());
        assertEquals("a", dao.queryCollectData(5).get(0).getTitle());
        assertTrue(dao.queryCollectData(9).isEmpty());
        // Deleting an aid that is not stored changes nothing.
        dao.delete(9);
        assertEquals(2, dao.getCollectList().size());
        dao.delete(5);
        assertTrue(dao.queryCollectData(5).isEmpty());
        // Once aid 5 is gone, aid 6 is the only entry and so the first.
        assertEquals(6, dao.getCollectList().get(0).getAid());

        AddDataDao ads = AddDataDao.getInstance(app);
        GGData data = new GGData();
        data.setAid(1);
        data.setUrl("http://a.example/");
        data.setLitpic("p1");
        data.setName("n");
        ads.saveAdverData(data, 3);
        // Adverdata rows are looked up by litpic, so p2 finds nothing.
        List<GGData> got = ads.getCollectList("p1");
        assertEquals("n", got.get(0).getName());
        assertEquals("http://a.example/", got.get(0).getUrl());
        assertTrue(ads.getCollectList("p2").isEmpty());
        // Saving an aid twice fails, and the stores read on: a read behind an unfinished write
        // would wait for ever, so it runs on another thread.
        save(6, "c");
        ads.saveAdverData(data, 3);
        assertEquals("b", within5s(() -> dao.queryCollectData(6)).get(0).getTitle());
        assertEquals(1, within5s(() -> ads.getCollectList("p1")).size());
        // AddDataDao also answers collect queries: aid 6 still holds its first title, b.
        assertEquals("b", ads.queryCollectData(6).get(0).getTitle());
        ads.delete(1);
        // A second delete of the now-missing row does not fail.
        ads.delete(1);
        assertTrue(ads.getCollectList("p1").isEmpty());
    }
}
