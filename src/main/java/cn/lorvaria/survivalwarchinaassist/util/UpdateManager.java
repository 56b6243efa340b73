/*
 * Keeps one lazily created instance, and each checkAppUpdate call sends one GET through the shared
 * MainApplication.queue. The response listener compares the server's versionCode with the
 * installed one, and only a strictly larger value leads to the dialog. Every other outcome ends in
 * at most a toast. The context should be an activity that is still showing when the answer
 * arrives, since AlertDialog needs a window.
 */
package cn.lorvaria.survivalwarchinaassist.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.lorvaria.survivalwarchinaassist.MainApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Checks version.json for a newer build and offers its download.
 */
public class UpdateManager {
    private static UpdateManager updateManager;

    /**
     * Created on the first call and shared by every later caller.
     */
    public static UpdateManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
        return updateManager;
    }

    /**
     * Asks url for {versionCode, versionName, downloadUrl, updateLog}. A higher versionCode than
     * the installed one opens a dialog whose positive button views downloadUrl. Otherwise, and
     * when the request fails, a toast is shown only if showMsg is true.
     */
    public void checkAppUpdate(final Context context, final boolean showMsg, String url) {
        // Volley delivers both listeners on the main thread, so the dialog and toasts are shown
        // directly.
        MainApplication.queue.add(new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt gives 0 for a missing or non-numeric versionCode, so such an
                        // answer counts as no update. For example, server 12 against installed 11
                        // opens the dialog, while 11 against 11 does not.
                        if (response.optInt("versionCode") > installedVersion(context)) {
                            showUpdateDialog(context, response);
                        } else if (showMsg) {
                            ToastUtils.show(context, "已是最新版本");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (showMsg) {
                            ToastUtils.show(context, "检查更新失败，请检查网络");
                        }
                    }
                }));
    }

    @SuppressWarnings("deprecation")
    private int installedVersion(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as version 0, so any positive server versionCode then
            // offers the update.
            return 0;
        }
    }

    private void showUpdateDialog(final Context context, JSONObject version) {
        // Read once into a final local so the click listener can capture it.
        final String downloadUrl = version.optString("downloadUrl");
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + version.optString("versionName"))
                .setMessage(version.optString("updateLog"))
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is opened by whichever app handles ACTION_VIEW for it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(downloadUrl)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
