package cn.lorvaria.survivalwarchinaassist.util;

import android.util.Log;

/**
 * Logs caught exceptions under the app's tag.
 */
public class LogUtil {
    private static final String TAG = "survivalwarchinaassist";

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
