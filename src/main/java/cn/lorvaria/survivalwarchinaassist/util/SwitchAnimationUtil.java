package cn.lorvaria.survivalwarchinaassist.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Entrance animations for a freshly built view: its children (or the view itself) turn in one
 * after another.
 */
public class SwitchAnimationUtil {
    private static final long DURATION = 300;
    private static final long STAGGER = 80;

    public enum AnimationType {
        FLIP_HORIZON
    }

    /**
     * FLIP_HORIZON turns each child about its vertical axis from edge-on to flat.
     */
    public void startAnimation(View root, AnimationType type) {
        if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                flip(group.getChildAt(i), i * STAGGER);
            }
        } else {
            flip(root, 0);
        }
    }

    private void flip(View view, long delay) {
        view.setRotationY(90f);
        view.animate().rotationY(0f).setDuration(DURATION).setStartDelay(delay);
    }
}
