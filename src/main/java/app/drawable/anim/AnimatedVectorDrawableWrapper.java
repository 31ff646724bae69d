package app.drawable.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Wraps an animated vector drawable: drawing, bounds and animation go to the delegate, and
 * animation callbacks registered here are handed to the platform through their bridge.
 */
public class AnimatedVectorDrawableWrapper extends Drawable implements Animatable {
    public final Context context;
    public Drawable delegateDrawable;
    public final DrawableCallbackBridge drawableCallback = new DrawableCallbackBridge(this);
    public final ArrayList<AnimationCallbackBase> animationCallbacks = new ArrayList<>();

    public AnimatedVectorDrawableWrapper(Context context) {
        this.context = context;
    }

    /**
     * Callbacks are kept in animationCallbacks for AnimatorListenerBridge and, when the delegate
     * is an Animatable2, also registered with it through one bridge per callback. A callback
     * already registered is not added twice.
     */
    public void registerAnimationCallback(AnimationCallbackBase callback) {
        if (animationCallbacks.contains(callback)) {
            return;
        }
        animationCallbacks.add(callback);
        if (delegateDrawable instanceof Animatable2) {
            if (callback.callbackBridge == null) {
                callback.callbackBridge = new AnimationCallbackBridge(callback);
            }
            ((Animatable2) delegateDrawable).registerAnimationCallback(callback.callbackBridge);
        }
    }

    public boolean unregisterAnimationCallback(AnimationCallbackBase callback) {
        if (delegateDrawable instanceof Animatable2 && callback.callbackBridge != null) {
            ((Animatable2) delegateDrawable).unregisterAnimationCallback(callback.callbackBridge);
        }
        return animationCallbacks.remove(callback);
    }

    @Override
    public void start() {
        if (delegateDrawable instanceof Animatable) {
            ((Animatable) delegateDrawable).start();
        }
    }

    @Override
    public void stop() {
        if (delegateDrawable instanceof Animatable) {
            ((Animatable) delegateDrawable).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return delegateDrawable instanceof Animatable && ((Animatable) delegateDrawable).isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        if (delegateDrawable != null) {
            delegateDrawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (delegateDrawable != null) {
            delegateDrawable.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (delegateDrawable != null) {
            delegateDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (delegateDrawable != null) {
            delegateDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return delegateDrawable != null ? delegateDrawable.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return delegateDrawable != null ? delegateDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return delegateDrawable != null ? delegateDrawable.getIntrinsicHeight() : -1;
    }

    /**
     * Type 0 of WrappedConstantState rebuilds this wrapper around a fresh delegate.
     */
    @Override
    public ConstantState getConstantState() {
        if (delegateDrawable == null || delegateDrawable.getConstantState() == null) {
            return null;
        }
        return new WrappedConstantState(0, delegateDrawable.getConstantState());
    }
}
