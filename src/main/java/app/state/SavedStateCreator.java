package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.internal.ParcelableSparseArray;
import com.google.android.material.stateful.ExtendableSavedState;

/**
 * 根据 type 创建对应 SavedState 的通用 Creator
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    /**
     * Selects the SavedState class: 0 to 3 map to the cases below, and any other value builds
     * DrawerLayout.SavedState.
     */
    public final int type;

    public SavedStateCreator(int type) {
        this.type = type;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (type) {
            case 0: // ExtendableSavedState
                return new ExtendableSavedState(source, loader);
            case 1: // ViewPager.SavedState
                return new ViewPager.SavedState(source, loader);
            // Only a null super state is accepted and anything else throws. The shared EMPTY_STATE
            // is returned instead of a new object.
            case 2: // AbsSavedState
                Parcelable superState = source.readParcelable(loader);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            case 3: // ParcelableSparseArray
                return new ParcelableSparseArray(source, loader);
            default: // DrawerLayout.SavedState
                return new DrawerLayout.SavedState(source, loader);
        }
    }

    /**
     * Each type must map to the same class as in createFromParcel.
     */
    @Override
    public Object[] newArray(int size) {
        switch (type) {
            case 0: return new ExtendableSavedState[size];
            case 1: return new ViewPager.SavedState[size];
            case 2: return new AbsSavedState[size];
            case 3: return new ParcelableSparseArray[size];
            default: return new DrawerLayout.SavedState[size];
        }
    }

    /**
     * Uses the same mapping as the loader overload but reads with a null ClassLoader.
     */
    @Override
    public Object createFromParcel(Parcel source) {
        switch (type) {
            case 0: return new ExtendableSavedState(source, null);
            case 1: return new ViewPager.SavedState(source, null);
            case 2:
                Parcelable superState = source.readParcelable(null);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            case 3: return new ParcelableSparseArray(source, null);
            default: return new DrawerLayout.SavedState(source, null);
        }
    }
}
