/*
 * Starts a delayed transition on a view tree. beginDelayedTransition marks the scene root as
 * pending and pauses transitions already running on it. It then clones the given transition, or
 * the default fade, bounds-change and fade sequence, and captures the root's current values.
 * Finally it registers a listener holding the clone for the root's attach-state and pre-draw
 * events. Running transitions are kept per thread in a map reached through a weak reference, and
 * the map is rebuilt when it is missing or has been collected.
 */
package app.transition;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import app.collection.ArrayBackedMap;
import app.view.ViewCompatTags;
import app.view.ViewLayoutState;

public abstract class TransitionManager {

    public static final TransitionSet DEFAULT_TRANSITION;

    public static final ThreadLocal runningTransitions;
    public static final ArrayList pendingSceneRoots;

    static {
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.playTogether = false;
        Transition fadeOut = new FadeTransition(2);
        transitionSet.addTransition(fadeOut);
        Transition layoutChange = new ChangeBoundsTransition();
        transitionSet.addTransition(layoutChange);
        Transition fadeIn = new FadeTransition(1);
        transitionSet.addTransition(fadeIn);
        DEFAULT_TRANSITION = transitionSet;

        runningTransitions = new ThreadLocal<>();
        pendingSceneRoots = new ArrayList<>();
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        ArrayList pendingRoots = pendingSceneRoots;
        // A root already in the pending list is ignored, so a second call while it is pending
        // starts nothing.
        if (pendingRoots.contains(sceneRoot)) {
            return;
        }
        WeakHashMap viewTags = ViewCompatTags.tags;
        // A root that has not been laid out is left alone and is not marked pending.
        if (!ViewLayoutState.isLaidOut(sceneRoot)) {
            return;
        }
        pendingRoots.add(sceneRoot);
        if (transition == null) {
            transition = DEFAULT_TRANSITION;
        }
        // Each call works on its own clone, so the captured values belong to this root and the
        // shared default set is reused unchanged.
        Transition parent = transition.clone();
        ArrayBackedMap runningForAll = getRunningTransitions();
        // Passing null as the default makes roots with nothing running give null here.
        ArrayList runningList = (ArrayList) runningForAll.getOrDefault(sceneRoot, null);
        // Transitions still running on this root are paused before the new start values are
        // captured.
        if (runningList != null && runningList.size() > 0) {
            for (Transition t : (ArrayList<Transition>) runningList) {
                t.pause(sceneRoot);
            }
        }
        // If clone returns null, nothing is captured and no listener is attached.
        if (parent != null) {
            parent.captureValues(sceneRoot, true);
        }
        if (sceneRoot.getTag(2131231385) != null) {
            throw new ClassCastException();
        }
        sceneRoot.setTag(2131231385, null);
        if (parent != null) {
            SceneAttachListener listener = new SceneAttachListener();
            listener.transition = parent;
            listener.sceneRoot = sceneRoot;
            // One listener object is registered for both attach-state changes and the next
            // pre-draw, and it carries the clone and the root.
            sceneRoot.addOnAttachStateChangeListener(listener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    /**
     * Returns this thread's map of running transitions, or creates a new one when none was stored
     * or the collector has cleared the weak reference.
     */
    public static ArrayBackedMap getRunningTransitions() {
        ArrayBackedMap runningTransitions;
        WeakReference runningTransitionsRef = (WeakReference) TransitionManager.runningTransitions.get();
        if (runningTransitionsRef != null
                && (runningTransitions = (ArrayBackedMap) runningTransitionsRef.get()) != null) {
            return runningTransitions;
        }
        // The new map is stored only weakly, so it can be collected when no caller still holds it,
        // and the next call then starts empty.
        runningTransitions = new ArrayBackedMap();
        TransitionManager.runningTransitions.set(new WeakReference<>(runningTransitions));
        return runningTransitions;
    }
}
