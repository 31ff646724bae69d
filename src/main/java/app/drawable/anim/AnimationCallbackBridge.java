/*
 * Adapts the platform Animatable2 callback to the app's AnimationCallbackBase, so listeners
 * written against the base class can be registered on platform drawables.
 */
package app.drawable.anim;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

/**
 * Forwards platform animation callbacks to an {@link AnimationCallbackBase}.
 */
public final class AnimationCallbackBridge extends Animatable2.AnimationCallback {
    /**
     * Every forwarded start and end call goes to this one target.
     */
    public final AnimationCallbackBase base;

    public AnimationCallbackBridge(AnimationCallbackBase base) {
        this.base = base;
    }

    @Override
    public void onAnimationStart(Drawable drawable) {
        base.onAnimationStart(drawable);
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        base.onAnimationEnd(drawable);
    }
}
