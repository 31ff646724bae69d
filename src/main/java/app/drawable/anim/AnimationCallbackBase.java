/*
 * Base for animation listeners whose start and end hooks do nothing unless a subclass overrides
 * them.
 */
package app.drawable.anim;

import android.graphics.drawable.Drawable;

public abstract class AnimationCallbackBase {

    public AnimationCallbackBridge callbackBridge;

    public void onAnimationStart(Drawable drawable) {
    }

    public void onAnimationEnd(Drawable drawable) {
    }
}
