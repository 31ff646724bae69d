/*
 * Fans an animator's start and end events out to every callback registered on an
 * AnimatedVectorDrawableWrapper, passing the wrapper, not the animator, as the drawable argument.
 */
package app.drawable.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class AnimatorListenerBridge extends AnimatorListenerAdapter {
    public final AnimatedVectorDrawableWrapper owner;

    public AnimatorListenerBridge(AnimatedVectorDrawableWrapper owner) {
        this.owner = owner;
    }

    public void onAnimationStart(Animator animation) {
        AnimatedVectorDrawableWrapper owner = this.owner;
        // Dispatch runs over a copy, so a callback that adds or removes callbacks on the wrapper
        // during the loop does not change what this loop visits.
        @SuppressWarnings("unchecked")
        List callbacks = new ArrayList<>(owner.animationCallbacks);
        int size = callbacks.size();
        for (int i = 0; i < size; i++) {
            AnimationCallbackBase callback = (AnimationCallbackBase) callbacks.get(i);
            callback.onAnimationStart(owner);
        }
    }

    public void onAnimationEnd(Animator animation) {
        AnimatedVectorDrawableWrapper owner = this.owner;
        // Copied for the same reason as in onAnimationStart.
        @SuppressWarnings("unchecked")
        List callbacks = new ArrayList<>(owner.animationCallbacks);
        int size = callbacks.size();
        for (int i = 0; i < size; i++) {
            AnimationCallbackBase callback = (AnimationCallbackBase) callbacks.get(i);
            callback.onAnimationEnd(owner);
        }
    }
}
