/*
 * Lets drawables be rebuilt from shared state, with behaviour picked by type: kind 0 wraps a
 * platform ConstantState, and each newDrawable builds a fresh AnimatedVectorDrawableWrapper around
 * a new delegate made from it, while any other kind returns a ConstantStateDrawable holding this
 * state. Theme and configuration queries go to the wrapped state for kind 0 and fall back to
 * defaults otherwise.
 */
package app.drawable.anim;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import app.drawable.ConstantStateDrawable;

/**
 * A ConstantState that wraps an inner ConstantState.
 */
public final class WrappedConstantState extends Drawable.ConstantState {
    public final int type;
    /**
     * For kind 0 this must be a Drawable.ConstantState, since every kind-0 branch casts it.
     */
    public final Object wrapped;

    public WrappedConstantState(int type, Object wrapped) {
        this.type = type;
        this.wrapped = wrapped;
    }

    @Override
    public Drawable newDrawable() {
        switch (type) {
            case 0:
                AnimatedVectorDrawableWrapper wrapper = new AnimatedVectorDrawableWrapper(null);
                wrapper.delegateDrawable = ((Drawable.ConstantState) wrapped).newDrawable();
                // Links the delegate to the wrapper's relay, so the delegate's invalidate and
                // schedule calls reach whatever hosts the wrapper.
                wrapper.delegateDrawable.setCallback(wrapper.drawableCallback);
                return wrapper;
            default:
                return new ConstantStateDrawable(this);
        }
    }

    @Override
    public Drawable newDrawable(Resources res) {
        switch (type) {
            case 0:
                AnimatedVectorDrawableWrapper wrapper = new AnimatedVectorDrawableWrapper(null);
                wrapper.delegateDrawable = ((Drawable.ConstantState) wrapped).newDrawable(res);
                wrapper.delegateDrawable.setCallback(wrapper.drawableCallback);
                return wrapper;
            default:
                return new ConstantStateDrawable(this);
        }
    }

    @Override
    public Drawable newDrawable(Resources res, Resources.Theme theme) {
        switch (type) {
            case 0:
                AnimatedVectorDrawableWrapper wrapper = new AnimatedVectorDrawableWrapper(null);
                wrapper.delegateDrawable = ((Drawable.ConstantState) wrapped).newDrawable(res, theme);
                wrapper.delegateDrawable.setCallback(wrapper.drawableCallback);
                return wrapper;
            default:
                // The base ConstantState ignores the theme and calls newDrawable(res), which ends
                // in the ConstantStateDrawable branch above.
                return super.newDrawable(res, theme);
        }
    }

    @Override
    public boolean canApplyTheme() {
        switch (type) {
            case 0:
                return ((Drawable.ConstantState) wrapped).canApplyTheme();
            default:
                return super.canApplyTheme();
        }
    }

    @Override
    public int getChangingConfigurations() {
        switch (type) {
            case 0:
                return ((Drawable.ConstantState) wrapped).getChangingConfigurations();
            default:
                // Non-zero kinds declare no changing configurations.
                return 0;
        }
    }
}
