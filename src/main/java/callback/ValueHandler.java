package callback;

import consumer.ValueConsumer;

import result.ResultHolder;
import scheduler.ImageScheduler;
import viewhost.ViewHost;
import viewstate.ViewState;

public final class ValueHandler implements ValueConsumer {
    public final int kind;
    public final ViewHost target;

    public ValueHandler(ViewHost host, int kind) {
        this.kind = kind;
        this.target = host;
    }
    
    /**
     * Always uses kind 1.
     */
    public ValueHandler(ViewHost host, ViewState state) {
        this.kind = 1;
        this.target = host;
    }
/**
 * Kinds 0 and 1 always throw: NullPointerException after onMissingValue for null,
 * ClassCastException otherwise. Any other kind casts to ResultHolder and schedules.
 */
@Override public final void accept(Object value) {
        switch(kind){
            case 0:
                if (value == null) {
                    target.onMissingValue();
                    throw null;
                }
                throw new ClassCastException();
            case 1:
                if (value == null) {
                    target.onMissingValue();
                    throw null;
                }
                throw new ClassCastException();
            default: {
                ResultHolder result = (ResultHolder) value;
                ImageScheduler.schedule();
                return;
            }
        }
    }
    }
