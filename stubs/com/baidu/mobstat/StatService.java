// Stand-in for the Baidu mobile statistics SDK: records nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

/** Page statistics calls; all of them do nothing. */
public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }
}
