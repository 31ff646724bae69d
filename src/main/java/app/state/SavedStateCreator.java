/*
 * Rebuilds saved view state from a Parcel, chosen by type. Kind 1 defers to ViewPager.SavedState's
 * own creator. Every other kind reads one nested parcelable, which must be null, and returns the
 * shared AbsSavedState.EMPTY_STATE. The one-argument createFromParcel passes a null class loader,
 * and newArray makes arrays of the matching class.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import androidx.viewpager.widget.ViewPager;

/**
 * 根据 type 创建对应 SavedState 的通用 Creator
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    /**
     * Selects the SavedState class: 1 is ViewPager.SavedState, and any other value is read as
     * AbsSavedState (DrawerLayout's SavedState, the default once, is not open to other packages).
     */
    public final int type;

    public SavedStateCreator(int type) {
        this.type = type;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (type) {
            case 1: // ViewPager.SavedState
                // The cast exposes the two-argument createFromParcel, so the caller's loader is
                // passed through to the ViewPager state.
                return ((Parcelable.ClassLoaderCreator<ViewPager.SavedState>) ViewPager.SavedState.CREATOR).createFromParcel(source, loader);
            case 2: // AbsSavedState
            default:
                // Only a null nested state is accepted; anything else throws. The result is always
                // the shared EMPTY_STATE object, never a new one.
                Parcelable superState = source.readParcelable(loader);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (type) {
            case 1: return new ViewPager.SavedState[size];
            // Unknown kinds get the AbsSavedState array, which matches the fallback in
            // createFromParcel.
            default:
            case 2: return new AbsSavedState[size];
        }
    }

    @Override
    public Object createFromParcel(Parcel source) {
        switch (type) {
            // This path has no loader to pass, so the ViewPager creator receives null.
            case 1: return ((Parcelable.ClassLoaderCreator<ViewPager.SavedState>) ViewPager.SavedState.CREATOR).createFromParcel(source, null);
            case 2:
            default:
                Parcelable superState = source.readParcelable(null);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
        }
    }
}
