/*
 * Relays the delegate drawable's redraw and scheduling requests to the
 * AnimatedVectorDrawableWrapper, so the wrapper's own host receives them as coming from the
 * wrapper; the who argument is ignored.
 */
package app.drawable.anim;

import android.graphics.drawable.Drawable;

public final class DrawableCallbackBridge implements Drawable.Callback {
    public final AnimatedVectorDrawableWrapper owner;

    public DrawableCallbackBridge(AnimatedVectorDrawableWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        AnimatedVectorDrawableWrapper owner = this.owner;
        owner.invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        AnimatedVectorDrawableWrapper owner = this.owner;
        // Drawable.scheduleSelf does nothing when the wrapper has no callback, so frames are only
        // scheduled once the wrapper is attached.
        owner.scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        AnimatedVectorDrawableWrapper owner = this.owner;
        owner.unscheduleSelf(what);
    }
}
