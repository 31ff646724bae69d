package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import app.drawable.anim.WrappedConstantState;

/**
 * The drawable a WrappedConstantState of a type other than 0 builds. It shares the state, so
 * getConstantState gives it back; when the wrapped object is a Drawable it is drawn into this
 * drawable's bounds.
 */
public class ConstantStateDrawable extends Drawable {
    public final WrappedConstantState state;

    public ConstantStateDrawable(WrappedConstantState state) {
        this.state = state;
    }

    @Override
    public void draw(Canvas canvas) {
        if (state.wrapped instanceof Drawable) {
            Drawable drawable = (Drawable) state.wrapped;
            drawable.setBounds(getBounds());
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (state.wrapped instanceof Drawable) {
            ((Drawable) state.wrapped).setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (state.wrapped instanceof Drawable) {
            ((Drawable) state.wrapped).setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }
}
