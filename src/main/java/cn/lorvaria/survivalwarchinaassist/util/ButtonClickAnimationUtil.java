package cn.lorvaria.survivalwarchinaassist.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Presses a tile: the view shrinks a little and springs back, then the click is handed on.
 */
public class ButtonClickAnimationUtil {
    private static final long DURATION = 100;

    /**
     * Called with the animated view once the press animation is over.
     */
    public interface ClickAnimation {
        void onClick(View v);
    }

    /**
     * The callback runs on the main looper 2 x 100 ms after the press, whether or not the
     * animation was drawn.
     */
    public static void animateClickView(final View view, final ClickAnimation clickAnimation) {
        ScaleAnimation scale = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(DURATION);
        scale.setRepeatCount(1);
        scale.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scale);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                clickAnimation.onClick(view);
            }
        }, 2 * DURATION);
    }
}
