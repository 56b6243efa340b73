package cn.lorvaria.survivalwarchinaassist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager with a transition effect on its pages while they scroll.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        /**
         * Pages shrink towards half size as they move away from the centre.
         */
        ZoomIn
    }

    private TransitionEffect effect;

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (effect == TransitionEffect.ZoomIn && getWidth() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View page = getChildAt(i);
                // 0 for the page in view, 1 for a page a whole width away.
                float away = Math.min(1f,
                        Math.abs(page.getLeft() - getScrollX()) / (float) getWidth());
                page.setScaleX(1f - away / 2);
                page.setScaleY(1f - away / 2);
            }
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }
}
