/*
 * Covers SearchPage's suggested words and PetsCollectPage's article grid. Each test writes the
 * data its requests will receive, opens the activity with Robolectric, and polls with waitFor
 * until the asynchronous load shows. openPets replaces the shared pets and grid fields, so later
 * assertions always refer to the page opened last. The grid tests cover keyword filtering, pages
 * of 20 loaded on scroll, ignoring answers to older searches, a failed load-more, and the
 * no-result view when offline or empty.
 */
package cn.lorvaria.survivalwarchinaassist;

import static cn.lorvaria.survivalwarchinaassist.TestSupport.titles;
import static cn.lorvaria.survivalwarchinaassist.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.Request;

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

/** SearchPage, and the PetsCollectPage grid with its keyword filter. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndGridTest {
    /**
     * The page opened last and its grid; each openPets call replaces both.
     */
    private PetsCollectPage pets;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Opens the grid for sid 30606. When online is false, the connectivity shadow is given no
     * active network before setup.
     */
    private void openPets(boolean online) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetsCollectPage.class)
                .putExtra("sid", 30606).putExtra("title", "生物图鉴");
        ActivityController<PetsCollectPage> controller = Robolectric.buildActivity(PetsCollectPage.class, intent);
        // This must run on controller.get() before setup(), because setup runs onCreate and with
        // it the page's first load.
        if (!online) {
            shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
        }
        pets = controller.setup().get();
        grid = (GridView) pets.findViewById(R.id.grid_pets);
    }

    @Test
    public void searchesASuggestedWordInsideTheTypeid() throws Exception {
        // Two articles are in typeid 30485 and one is in 30491, so a search kept to typeid 30485
        // can never return aid 2.
        TestSupport.write("articles.json", "[{\"aid\":\"1\",\"typeid\":30485,\"title\":\"僵尸王\"},"
                + "{\"aid\":\"2\",\"typeid\":30491,\"title\":\"僵尸\"},{\"aid\":\"3\",\"typeid\":30485,\"title\":\"房屋\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPage.class)
                .putExtra("typeid", 30485).putExtra("type", "typeid");
        SearchPage page = Robolectric.buildActivity(SearchPage.class, intent).setup().get();
        GridView words = (GridView) page.findViewById(R.id.grid_tuijian);
        ListView result = (ListView) page.findViewById(R.id.lv_result);

        // Tapping suggestion 0 puts its word into the search box and searches. Only aid 1 matches
        // inside typeid 30485, because aid 2, which has exactly that title, belongs to another
        // type.
        words.performItemClick(null, 0, 0);
        assertEquals("僵尸", ((EditText) page.findViewById(R.id.et_search)).getText().toString());
        waitFor(() -> result.getAdapter() != null);
        assertEquals(Arrays.asList("僵尸王"), titles(result));
        assertEquals(View.GONE, page.findViewById(R.id.tv_noresult).getVisibility());

        // The second suggestion matches nothing in this data, so the no-result text shows and the
        // list empties.
        words.performItemClick(null, 1, 1);
        waitFor(() -> visible(page, R.id.tv_noresult));
        assertEquals(0, titles(result).size());
    }

    @Test
    public void gridFiltersByKeywordPagesOnScrollAndOpensArticles() throws Exception {
        openPets(true);
        // The data written by start gives three articles; typing wolf cuts them to two, and
        // position 1 opens NewsDetailActivity with aid 33.
        waitFor(() -> titles(grid).size() == 3);
        assertEquals(Arrays.asList("wolf31", "bear32", "wolf33"), titles(grid));
        ((EditText) pets.findViewById(R.id.searched)).setText("wolf");
        waitFor(() -> titles(grid).equals(Arrays.asList("wolf31", "wolf33")));
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(pets).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("33", intent.getStringExtra("aid"));

        // With 25 articles, the first page holds 20 and the loading footer stays visible.
        // Selecting item 19 and signalling the end of scroll loads the other 5, after which the
        // footer hides.
        TestSupport.writeArticles(30606, 25, "p");
        openPets(true);
        waitFor(() -> titles(grid).size() == 20);
        assertEquals(View.VISIBLE, pets.findViewById(R.id.layout_loading).getVisibility());
        grid.setSelection(19);
        TestSupport.idleFor(100);
        TestSupport.scrolledToTheEnd(grid);
        waitFor(() -> titles(grid).size() == 25);
        assertEquals("p25", titles(grid).get(24));
        assertEquals(View.GONE, pets.findViewById(R.id.layout_loading).getVisibility());
    }

    @Test
    public void gridKeepsToTheLastSearchAndLoadsOnePageAtATime() throws Exception {
        // requests collects what the page sends, and responses come back where answered is called,
        // so both searches below are sent before either returns.
        List<Request<?>> requests = TestSupport.recordRequests();
        TestSupport.writeArticles(30606, 45, "p");
        openPets(true);
        waitFor(() -> titles(grid).size() == 20);
        // Two searches typed before either is answered: the grid lists the last one alone.
        EditText search = (EditText) pets.findViewById(R.id.searched);
        search.setText("p1");
        search.setText("p4");
        TestSupport.answered(requests);
        // Only the later search's matches are listed: p4 and p40 to p45 out of the 45 articles,
        // with none of p1's matches mixed in.
        assertEquals(Arrays.asList("p4", "p40", "p41", "p42", "p43", "p44", "p45"), titles(grid));

        // Clearing the search brings back the unfiltered first page of 20 before paging is tried.
        search.setText("");
        TestSupport.answered(requests);
        grid.setSelection(19);
        TestSupport.idleFor(100);
        // Unreadable data makes the next load-more fail.
        TestSupport.write("articles.json", "[{bad");
        int sent = requests.size();
        // Two end-of-scroll signals while one load is still unanswered send only one request.
        TestSupport.scrolledToTheEnd(grid);
        TestSupport.scrolledToTheEnd(grid);
        assertEquals(sent + 1, requests.size());
        TestSupport.answered(requests);
        // After the failed page, the grid keeps its 20 items and the no-result view stays hidden.
        assertEquals(20, titles(grid).size());
        assertEquals(View.GONE, pets.findViewById(R.id.pets_none_result_layout).getVisibility());
    }

    @Test
    public void gridShowsNoResultOfflineAndOnAnEmptyResult() {
        // zzz matches none of the three articles, so the no-result layout shows over an empty
        // grid.
        openPets(true);
        waitFor(() -> titles(grid).size() == 3);
        ((EditText) pets.findViewById(R.id.searched)).setText("zzz");
        waitFor(() -> visible(pets, R.id.pets_none_result_layout));
        assertEquals(0, titles(grid).size());

        // With no active network, the page shows the no-result layout and hides the grid itself.
        openPets(false);
        waitFor(() -> visible(pets, R.id.pets_none_result_layout));
        assertEquals(View.GONE, grid.getVisibility());
    }
}
