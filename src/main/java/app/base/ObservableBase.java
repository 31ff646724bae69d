package app.base;

import app.observable.ValueObservable;

/**
 * Declares no members, so all behavior comes from ValueObservable.
 */
public class ObservableBase implements ValueObservable {
}
