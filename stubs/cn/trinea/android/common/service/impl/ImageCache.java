// Replacement for the trinea android-common ImageCache: Volley fetches, pictures kept and saved.
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Picture cache: get shows a kept picture at once, or asks Volley for it (an ImageRequest on the
 * given queue) and shows it on the view when it arrives. The downloaded bytes are kept by URL;
 * saveDataToDb writes them as files under context.getFilesDir()/tag (file name: the URL-encoded
 * URL) and loadDataFromDb reads them back. Call get on the main thread.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    private final RequestQueue queue;
    /** url -> downloaded bytes; written on Volley's network threads. */
    private final Map<String, byte[]> data = new ConcurrentHashMap<String, byte[]>();
    /** url -> decoded picture. */
    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    /** The url each waiting view should show (a recycled view only shows its latest url). */
    private final Map<ImageView, String> waiting = new WeakHashMap<ImageView, String>();
    private final Set<String> pending = new HashSet<String>();

    public ImageCache(RequestQueue queue) {
        this.queue = queue;
    }

    /** Shows the picture of url on view; true if it was kept already, else it is fetched. */
    public boolean get(final String url, ImageView view) {
        if (url == null || url.length() == 0) {
            return false;
        }
        Bitmap bitmap = bitmaps.get(url);
        byte[] bytes = data.get(url);
        if (bitmap == null && bytes != null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                bitmaps.put(url, bitmap);
            }
        }
        if (bitmap != null) {
            waiting.remove(view);
            view.setImageBitmap(bitmap);
            return true;
        }
        waiting.put(view, url);
        if (pending.add(url)) {
            queue.add(new KeepingImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    pending.remove(url);
                    bitmaps.put(url, response);
                    for (Map.Entry<ImageView, String> entry : waiting.entrySet()) {
                        if (url.equals(entry.getValue())) {
                            entry.getKey().setImageBitmap(response);
                        }
                    }
                    waiting.values().removeAll(Collections.singleton(url));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pending.remove(url);
                    waiting.values().removeAll(Collections.singleton(url));
                }
            }));
        }
        return false;
    }

    /** Writes every kept picture to context.getFilesDir()/tag. */
    public void saveDataToDb(Context context, String tag) {
        File dir = new File(context.getFilesDir(), tag);
        dir.mkdirs();
        for (Map.Entry<String, byte[]> entry : data.entrySet()) {
            try {
                OutputStream out = new FileOutputStream(new File(dir,
                        URLEncoder.encode(entry.getKey(), "UTF-8")));
                try {
                    out.write(entry.getValue());
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "cannot save " + entry.getKey(), e);
            }
        }
    }

    /** Reads back the pictures that saveDataToDb wrote under tag. */
    public void loadDataFromDb(Context context, String tag) {
        File[] files = new File(context.getFilesDir(), tag).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                data.put(URLDecoder.decode(file.getName(), "UTF-8"), Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                Log.w(TAG, "cannot read " + file, e);
            }
        }
    }

    /** An ImageRequest that also keeps the downloaded bytes. */
    private class KeepingImageRequest extends ImageRequest {

        private final String url;

        KeepingImageRequest(String url, Response.Listener<Bitmap> listener,
                Response.ErrorListener errorListener) {
            super(url, listener, 0, 0, Bitmap.Config.ARGB_8888, errorListener);
            this.url = url;
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            Response<Bitmap> result = super.parseNetworkResponse(response);
            if (result.isSuccess()) {
                data.put(url, response.data);
            }
            return result;
        }
    }
}
