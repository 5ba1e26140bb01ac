package b.common.app.module.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Slides for a panel at the bottom of the screen: in from below, and out downwards. */
public final class AnimationUtils {

    private static final long DURATION = 300;

    private AnimationUtils() {
    }

    public static Animation showAnimation() {
        return slide(1f, 0f);
    }

    public static Animation hideAnimation() {
        return slide(0f, 1f);
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
