/*
 * Covers MainPage and the splash that leads to it. Robolectric's shadows read the activities,
 * services, broadcasts and toasts these start, and its scheduler moves time forward. Tests that
 * change shared state handle it themselves: tearDown restores the Build manufacturer, and the
 * shortcut test removes its flag before checking. The helpers at the end find the current banner
 * page, print intent extras in a fixed order, send back presses, count MainPage's worker threads
 * and count shortcut broadcasts.
 */
package cn.lorvaria.survivalwarchinaassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.lorvaria.survivalwarchinaassist.util.GDTservice;
import cn.trinea.android.common.service.impl.ImageCache;
import com.qq.e.ads.banner.BannerView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** MainPage's jobs: start, banner carousel, tiles, back key, shortcut, GDT banner, pictures. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    /**
     * Broadcast action for a launcher shortcut install; shortcuts() counts intents that carry it.
     */
    private static final String SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * Picture URL that the banner items and article intents carry.
     */
    private static final String PIC = "http://api.appsite.example/uploads/t.png";
    /**
     * Captured at construction so tearDown can restore the static field that one test overwrites.
     */
    private final String manufacturer = Build.MANUFACTURER;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        TestSupport.stop();
    }

    @Test
    public void startPageOpensMainPageAfterSplash() {
        StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();
        // At 1900 ms the splash has not moved on. The next 100 ms, reaching 2000, make it start
        // MainPage and finish.
        TestSupport.idleFor(1900);
        assertNull(shadowOf(start).getNextStartedActivity());
        TestSupport.idleFor(100);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainPage.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertFalse(Robolectric.buildActivity(MainPage.class, next).setup().get().isFinishing());
    }

    @Test
    public void bannerTurnsEveryFiveSecondsInALoopAndOpensTheArticle() throws Exception {
        String articles = new String(Files.readAllBytes(TestSupport.data.toPath().resolve("articles.json")),
                StandardCharsets.UTF_8);
        // Setting flag l on article 3 adds it to the banner, which then holds news1, news2, news3,
        // news4 and news6.
        TestSupport.write("articles.json", articles.replace("\"aid\":\"3\",\"typeid\":30485,\"flag\":\"\"",
                "\"aid\":\"3\",\"typeid\":30485,\"flag\":\"l\""));
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.tuijian_pager);
        RadioGroup group = (RadioGroup) main.findViewById(R.id.radioGroup1);
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("news1", page(pager).getContentDescription());
        int[] radios = {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4};
        String[] titles = {"news2", "news3", "news4", "news6", "news1"};
        // Every 5000 ms the item index rises by one while the content wraps. Item 5 shows news1
        // again and checks radio0, because the item index modulo 5 picks the radio.
        for (int i = 1; i <= 5; i++) {
            TestSupport.idleFor(5000);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(titles[i - 1], page(pager).getContentDescription());
            assertEquals(radios[i % 5], group.getCheckedRadioButtonId());
        }
        // Clicking item 5 opens the article it shows, news1.
        page(pager).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("{aid=1, litpic=" + PIC + ", title=news1}", extras(intent));
    }

    @Test
    public void eachTileOpensItsPage() {
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        // The dzsp tile is hidden but still has a listener, so its click is checked too.
        assertEquals(View.GONE, main.findViewById(R.id.layout_dzsp).getVisibility());
        Object[][] tiles = {
                {R.id.layout_zxxw, NewsListPage.class, "{title=最新更新, type=typeid, typeid=30485}"},
                {R.id.layout_zhsp, NewsListPage.class, "{title=攻略大全, type=typeid, typeid=30491}"},
                {R.id.layout_lthd, PetsCollectPage.class, "{sid=30606, title=生物图鉴}"},
                {R.id.layout_kztj, PetsCollectPage.class, "{sid=30610, title=玩家作品}"},
                {R.id.layout_mxms, PetsCollectPage.class, "{sid=30612, title=材质包}"},
                {R.id.layout_jyjq, YXTJPage.class, "{}"},
                {R.id.layout_ttgl, SPXSPage.class, "{}"},
                {R.id.layout_syzl, SYZLPage.class, "{}"},
                {R.id.layout_dzsp, PhoneassistCollection.class, "{}"}};
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            // Idling 300 ms runs anything the click posted before the started intent is read.
            TestSupport.idleFor(300);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
            assertEquals(tile[2], extras(intent));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) tile[1];
            // Building the target with the exact intent shows it opens on these extras without
            // finishing at once.
            assertFalse(Robolectric.buildActivity(cls, intent).setup().get().isFinishing());
        }
    }

    @Test
    public void backKeyStopsTheServiceAndExitsOnASecondPressWithinTwoSeconds() {
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        ShadowApplication shadowApp = shadowOf(app);
        // The first press stops GDTservice and shows the press-again toast without finishing.
        back(main);
        assertEquals(GDTservice.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2001 ms is past the two-second window, so the next press counts as a first press again
        // and shows a second toast.
        TestSupport.idleFor(2001);
        back(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // 1999 ms later the third press falls inside the window, so it finishes the activity
        // without another toast.
        TestSupport.idleFor(1999);
        back(main);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(main.isFinishing());
    }

    @Test
    public void shortcutIsAddedOncePerInstall() {
        // Removing cutflag makes this run look like a fresh install. Any worker left by an earlier
        // MainPage must end before the baseline count is taken.
        TestSupport.preferences().edit().remove(MainPage.cutflag).commit();
        TestSupport.waitFor(() -> workers() == 0);
        int before = shortcuts();
        Robolectric.buildActivity(MainPage.class).setup();
        Robolectric.buildActivity(MainPage.class).setup();
        // Two launches leave a single worker thread alive, so only one shortcut is added.
        assertEquals(1, workers());
        TestSupport.waitFor(() -> workers() == 0);
        // idleFor(0) runs any tasks still queued on the main looper before the broadcasts are
        // counted.
        TestSupport.idleFor(0);
        assertEquals(before + 1, shortcuts());
        // The newest broadcast is the shortcut. Its name is the app name, and it launches
        // StartPage.
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(StartPage.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void gdtBannerGoesIntoBannerContainerThroughTheServiceOrOnXiaomiDirectly() {
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GDTservice.class.getName(), service.getComponent().getClassName());
        ViewGroup container = (ViewGroup) main.findViewById(R.id.bannerContainer);
        assertEquals(0, container.getChildCount());
        // Creating the service is what fills the container, which was empty until then.
        Robolectric.buildService(GDTservice.class, service).create();
        assertTrue(container.getChildAt(0) instanceof BannerView);

        // With the manufacturer set to Xiaomi, MainPage starts no service and still ends up with a
        // BannerView in its container.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        MainPage xiaomi = Robolectric.buildActivity(MainPage.class).setup().get();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(((ViewGroup) xiaomi.findViewById(R.id.bannerContainer)).getChildAt(0) instanceof BannerView);
    }

    @Test
    public void bannerPictureArrivesAndIsSavedOnDestroy() {
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.tuijian_pager);
        // Waits until the current page has a drawable, that is, until its picture has arrived.
        TestSupport.waitFor(() -> pager.getChildCount() > 0 && page(pager).getDrawable() != null);
        // A separate cache reading IMAGE_CACHE shows what has been persisted: nothing before the
        // activity is destroyed, the banner picture after.
        ImageCache cache = new ImageCache(MainApplication.queue);
        cache.loadDataFromDb(app, "IMAGE_CACHE");
        assertFalse(cache.get(PIC, new ImageView(app)));
        controller.pause().stop().destroy();
        cache = new ImageCache(MainApplication.queue);
        cache.loadDataFromDb(app, "IMAGE_CACHE");
        assertTrue(cache.get(PIC, new ImageView(app)));
    }

    private static ImageView page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // ViewPager lays pages side by side one width apart, and child order need not follow
            // item order. The current page is therefore the child whose left edge equals the item
            // index times the width.
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (ImageView) child;
            }
        }
        throw new AssertionError("no page at " + pager.getCurrentItem());
    }

    static String extras(Intent intent) {
        // TreeMap sorts the keys, so the printout is stable, as in {aid=1, litpic=...,
        // title=news1}. An intent without extras gives {}.
        TreeMap<String, Object> map = new TreeMap<>();
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                map.put(key, intent.getExtras().get(key));
            }
        }
        return map.toString();
    }

    private static void back(Activity activity) {
        // Dispatched through the activity so its own key handling sees the press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static long workers() {
        // Counts live threads whose class is declared inside MainPage. Waiting for zero means none
        // of them is still running.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().startsWith(MainPage.class.getName() + "$"))
                .count();
    }

    private int shortcuts() {
        // Counts every broadcast sent so far with the shortcut action, so tests compare counts
        // before and after.
        return (int) shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> SHORTCUT.equals(i.getAction())).count();
    }
}
