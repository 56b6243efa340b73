package cn.lorvaria.survivalwarchinaassist;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Back-key exit that needs two presses: the first shows a hint, a second within 2 s finishes
 * the activity.
 */
public class DoubleClickExitHelper {
    private static final long EXIT_INTERVAL = 2000;

    private final Activity activity;
    /**
     * Uptime of the press that armed the exit; starts far enough back to be expired.
     */
    private long armedAt = -EXIT_INTERVAL;

    public DoubleClickExitHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Handles KEYCODE_BACK and returns true; other keys are left to the caller (false).
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (now - armedAt < EXIT_INTERVAL) {
            activity.finish();
        } else {
            armedAt = now;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
