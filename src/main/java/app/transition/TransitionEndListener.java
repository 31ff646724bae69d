package app.transition;

public final class TransitionEndListener extends TransitionListenerAdapter {
    public final Transition transition;

    public TransitionEndListener(Transition transition) {
        this.transition = transition;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        this.transition.runAnimators();
        transition.removeListener(this);
    }
}
