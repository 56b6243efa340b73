package cn.lorvaria.survivalwarchinaassist;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import cn.trinea.android.common.service.impl.ImageCache;

import java.io.File;

/**
 * Application: owns the shared Volley queue and picture cache, and hands the main activity to
 * GDTservice.
 */
public class MainApplication extends Application {
    public static RequestQueue queue;
    public static ImageCache IMAGE_CACHE;

    private Activity mactivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built from its parts: Volley.newRequestQueue names AndroidHttpClient, which this
        // platform lacks. A queue left by an earlier application object (tests) is stopped.
        if (queue != null) {
            queue.stop();
        }
        queue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        IMAGE_CACHE = new ImageCache(queue);
        // Reads back the pictures MainPage saved under this tag when it was destroyed.
        IMAGE_CACHE.loadDataFromDb(this, "IMAGE_CACHE");
    }

    public void setMactivity(Activity mactivity) {
        this.mactivity = mactivity;
    }

    public Activity getMactivity() {
        return mactivity;
    }
}
