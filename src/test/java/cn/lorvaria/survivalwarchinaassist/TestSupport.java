package cn.lorvaria.survivalwarchinaassist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The content server from stubs/ on a fresh copy of the tests' data (src/test/resources/data), and
 * waiting for Volley, whose answers arrive on the main looper.
 */
public final class TestSupport {
    public static File data;
    public static ContentServer server;
    private static final Set<Request<?>> finished = ConcurrentHashMap.newKeySet();

    private TestSupport() {
    }

    /**
     * Copies the tests' data into a new folder and points the app's HTTP at a server on it. Windows
     * open in touch mode, as on a phone. The shortcut counts as offered already, so that no MainPage
     * posts its shortcut check seconds later, into another test.
     */
    public static void start() throws IOException {
        new Instrumentation().setInTouchMode(true);
        preferences().edit().putString(MainPage.cutflag, "survivalwarchinaassist").commit();
        data = Files.createTempDirectory("data").toFile();
        File from = new File("src/test/resources/data");
        for (String name : new String[]{"articles.json", "apps.json", "version.json", "pics/t.png"}) {
            File to = new File(data, name);
            to.getParentFile().mkdirs();
            Files.copy(new File(from, name).toPath(), to.toPath());
        }
        server = ContentServer.start(data);
        server.pointProxyHere();
    }

    public static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("survivalwarchinaassist", Context.MODE_PRIVATE);
    }

    public static void stop() {
        server.stop();
    }

    /** Replaces a data file; the server reads its data on every request. */
    public static void write(String name, String content) throws IOException {
        Files.write(new File(data, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes articles.json with count articles of typeid, aids 1001.., titles title1, title2, ... */
    public static void writeArticles(int typeid, int count, String title) throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"aid\":\"").append(1000 + i).append("\",\"typeid\":")
                    .append(typeid).append(",\"title\":\"").append(title).append(i).append("\"}");
        }
        write("articles.json", json.append("]").toString());
    }

    /** The titles of the articles an adapter view shows, headers, footers and ads left out. */
    public static List<String> titles(AdapterView<?> view) {
        List<String> titles = new ArrayList<>();
        Adapter adapter = view.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NewsRaiders) {
                titles.add(((NewsRaiders) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }

    /** The XListView header (position 0) or footer (last position), inside the row that holds it. */
    public static View inRow(AdapterView<?> list, int position) {
        return ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
    }

    /** The text of the XListView header's hint. */
    public static String hint(AdapterView<?> list) {
        return ((TextView) ((ViewGroup) inRow(list, 0)).getChildAt(0)).getText().toString();
    }

    /** Pulls a list down far past its header's height and lets go. */
    public static void pull(View list) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
    }

    /** Tells a list's scroll listener that scrolling stopped where the list now stands. */
    public static void scrolledToTheEnd(AbsListView list) {
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A touch on a list, as a finger put down on its rows. */
    public static void touch(View list) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    /**
     * Gives screens opened from now on a queue that records each request they add, and each that
     * is answered or fails.
     */
    public static List<Request<?>> recordRequests() {
        List<Request<?>> added = new CopyOnWriteArrayList<>();
        ResponseDelivery delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2, new ResponseDelivery() {
            @Override
            public void postResponse(Request<?> request, Response<?> response) {
                postResponse(request, response, null);
            }

            @Override
            public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
                finished.add(request);
                delivery.postResponse(request, response, runnable);
            }

            @Override
            public void postError(Request<?> request, VolleyError error) {
                finished.add(request);
                delivery.postError(request, error);
            }
        }) {
            @Override
            public <T> Request<T> add(Request<T> request) {
                added.add(request);
                return super.add(request);
            }
        };
        queue.start();
        MainApplication.queue = queue;
        return added;
    }

    /** Waits until every request has been answered or has failed, and the screens have handled it. */
    public static void answered(List<Request<?>> requests) {
        waitFor(() -> finished.containsAll(requests));
        idleFor(100);
    }

    /** Runs the main looper until the condition holds, or fails after about ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met");
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
