/*
 * Runs the app against a local content server so its screens can be inspected, and asserts
 * nothing. It starts the server on stubs/data, calls pointProxyHere, launches StartPage, and
 * builds whatever activity StartPage starts as MainPage. It then prints the banner's current page
 * five times and every text in the tile pager to standard output, and stops the server.
 */
package cn.lorvaria.survivalwarchinaassist;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does: the content server from stubs/ on its sample data, StartPage
 * launched, followed to MainPage, and what MainPage shows printed. Not part of the test run:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(new File("stubs/data"));
        server.pointProxyHere();
        StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();
        // Two seconds of main-looper time for StartPage to start its next activity. If it has not,
        // next is null and getComponent throws.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        System.out.println("StartPage opened " + next.getComponent().getShortClassName());
        MainPage main = Robolectric.buildActivity(MainPage.class, next).setup().get();
        ViewPager banner = (ViewPager) main.findViewById(R.id.tuijian_pager);
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the looper each time, until the
        // banner has an adapter. It carries on even if none arrives.
        for (int i = 0; i < 100 && banner.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Banner:");
        for (int i = 0; i < 5; i++) {
            // Starts from the first child, then takes the child whose left edge equals current
            // item times pager width; for item 2 on a 480-pixel pager, that is the child at left
            // 960.
            View page = banner.getChildAt(0);
            for (int c = 0; c < banner.getChildCount(); c++) {
                if (banner.getChildAt(c).getLeft() == banner.getCurrentItem() * banner.getWidth()) {
                    page = banner.getChildAt(c);
                }
            }
            System.out.println("  " + page.getContentDescription());
            // Each pass moves looper time on by five seconds, so the five lines show the banner at
            // 0, 5, 10, 15 and 20 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        }
        System.out.println("Tiles:");
        printTexts(main.findViewById(R.id.guide_pager));
        server.stop();
    }

    /**
     * Depth-first walk that prints each TextView's text in child order; other views and empty
     * groups print nothing.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
