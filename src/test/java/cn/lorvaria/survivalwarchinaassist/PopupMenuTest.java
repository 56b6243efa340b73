/*
 * Drives MainPage's popup menu under Robolectric. Each test builds the activity, taps btn_mode to
 * show the popup, and taps a row. It then checks the intent that was started, a dialog, a toast,
 * or a change in visibility. TestSupport.start and stop bracket every test. tearDown also puts the
 * feedback unread count back to zero before stopping. The field main is set by open or directly by
 * a test, and click reads from it, so one of these must run before click is used.
 */
package cn.lorvaria.survivalwarchinaassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** MainPage's popup menu (btn_mode) and the recommended games it opens, on both channels. */
@RunWith(RobolectricTestRunner.class)
public class PopupMenuTest {
    /**
     * Robolectric's application; its shadow reports the latest popup window, and its preferences
     * are read after logout.
     */
    private Application app;
    /**
     * Activity under test; click reads the next started activity from this activity's shadow.
     */
    private MainPage main;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The badge test sets the unread count to 3, so it is reset here.
        FeedbackAPI.setUnreadCount(0);
        TestSupport.stop();
    }

    /**
     * Builds a fresh MainPage through the whole lifecycle and taps the mode button. It returns the
     * popup the application's shadow saw last and fails at once if that popup is not showing.
     */
    private PopupWindow open() {
        main = Robolectric.buildActivity(MainPage.class).setup().get();
        main.findViewById(R.id.btn_mode).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop;
    }

    /**
     * Each call takes one intent off the activity shadow's queue of started intents. It gives null
     * if the click started nothing.
     */
    private Intent click(PopupWindow pop, int id) {
        pop.getContentView().findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void shareStartsAChooserAndAboutShowsTheVersion() {
        PopupWindow pop = open();
        // The share row wraps an ACTION_SEND text/plain intent in a chooser, and the inner intent
        // is read back from EXTRA_INTENT.
        Intent chooser = click(pop, R.id.pop_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The about row's intent is then used to launch AboutActivity, so the version text is
        // checked as that page renders it.
        Intent about = click(pop, R.id.pop_about);
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("版本 1.0", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void feedbackBadgesShowTheUnreadCountUntilOpened() {
        // Set before the activity is built, so both badges read 3 when first laid out.
        FeedbackAPI.setUnreadCount(3);
        main = Robolectric.buildActivity(MainPage.class).setup().get();
        // badge takes the count view to be the second child of the button's parent frame.
        TextView modeBadge = badge(main.findViewById(R.id.btn_mode));
        assertEquals(View.VISIBLE, modeBadge.getVisibility());
        assertEquals("3", modeBadge.getText().toString());
        // Opening the menu hides the mode button's badge, while the feedback row's badge in the
        // popup still shows 3 until that row is tapped.
        main.findViewById(R.id.btn_mode).performClick();
        assertEquals(View.GONE, modeBadge.getVisibility());
        View feedback = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_feedback);
        TextView rowBadge = badge(feedback);
        assertEquals(View.VISIBLE, rowBadge.getVisibility());
        assertEquals("3", rowBadge.getText().toString());
        feedback.performClick();
        assertEquals(View.GONE, rowBadge.getVisibility());
    }

    @Test
    public void updateCheckOffersANewerVersionAndToastsWhenNoneOnRequest() throws Exception {
        PopupWindow pop = open();
        // The first update check starts without any row being tapped, so the test polls until its
        // dialog exists. It then expects that dialog to offer version 1.1.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's handler start the view intent for the
        // download URL.
        TestSupport.idleFor(0);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://update.appsite.example/a.apk", download.getDataString());
        // With versionCode 1 written as the current data, the explicit pop_update tap closes the
        // popup and ends in the up-to-date toast.
        TestSupport.write("version.json", "{\"versionCode\":1,\"versionName\":\"1.0\"}");
        click(pop, R.id.pop_update);
        assertFalse(pop.isShowing());
        TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutHidesTheRowAndTheLoginBroadcastShowsIt() {
        // The logon row starts hidden. The local LOGIN broadcast is delivered only after the
        // looper idles, and it shows both the row and its separator line.
        PopupWindow pop = open();
        View logon = pop.getContentView().findViewById(R.id.pop_logon);
        View line = pop.getContentView().findViewById(R.id.iv_line);
        assertEquals(View.GONE, logon.getVisibility());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
        TestSupport.idleFor(0);
        assertEquals(View.VISIBLE, logon.getVisibility());
        assertEquals(View.VISIBLE, line.getVisibility());
        // Tapping the row hides both again, stores -1 as the uid and closes the popup.
        logon.performClick();
        assertEquals(View.GONE, logon.getVisibility());
        assertEquals(View.GONE, line.getVisibility());
        assertEquals(-1, app.getSharedPreferences("survivalwarchinaassist", 0).getInt("uid", 0));
        assertFalse(pop.isShowing());
    }

    @Test
    public void recommendedGamesListTheServersAppsWithDownloadLinks() {
        // With no channel metadata set, the recommended-games row opens PhoneassistCollection,
        // whose list fills asynchronously.
        Intent intent = click(open(), R.id.pop_yxtj);
        assertEquals(PhoneassistCollection.class.getName(), intent.getComponent().getClassName());
        PhoneassistCollection page = Robolectric.buildActivity(PhoneassistCollection.class, intent).setup().get();
        ListView list = (ListView) page.findViewById(R.id.lv_app);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("app7", ((TextView) row.findViewById(R.id.app_list_item_name_text1)).getText().toString());
        // The row's download button opens a view intent whose query carries aid 7 and token k7 for
        // the first listed app.
        row.findViewById(R.id.download_btn_xiazai).performClick();
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://market.example/index.php?m=android&a=download&aid=7&token=k7", download.getDataString());
    }

    @Test
    public void onTheJifengChannelRecommendedGamesIsAWebPage() {
        // Giving the application a metaData bundle with UMENG_CHANNEL set to jifeng makes the same
        // row open GGWebActivity instead.
        app.getApplicationInfo().metaData = new Bundle();
        app.getApplicationInfo().metaData.putString("UMENG_CHANNEL", "jifeng");
        Intent intent = click(open(), R.id.pop_yxtj);
        assertEquals(GGWebActivity.class.getName(), intent.getComponent().getClassName());
        // MainPageTest.extras renders the extras as one map string, so the title and the URL are
        // checked together.
        assertEquals("{webtitle=游戏推荐, weburl=http://h5game.gfan.com/html.php?gid=7}", MainPageTest.extras(intent));
        // The web page puts the title extra into tv_title and loads the URL extra, which is read
        // back as the WebView shadow's last loaded URL.
        GGWebActivity page = Robolectric.buildActivity(GGWebActivity.class, intent).setup().get();
        assertEquals("游戏推荐", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://h5game.gfan.com/html.php?gid=7",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Only works when target sits in a frame whose child at index 1 is a TextView; any other child
     * there throws ClassCastException.
     */
    private static TextView badge(View target) {
        ViewGroup frame = (ViewGroup) target.getParent();
        return (TextView) frame.getChildAt(1);
    }
}
