/*
 * Holds the twelve views of one dialog layout as final fields set by the constructor. It looks
 * nothing up itself, so the caller must pass each matching view.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Views of layout_dialog_common, found once by CommonDialog.createViewBinding.
 */
public final class CommonDialogBinding implements ViewBinding {
    /**
     * Private, and reached only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View dividerView;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final EditText contentEditText;
    @NonNull
    public final TextView menu1Button;
    @NonNull
    public final TextView menu2Button;
    @NonNull
    public final TextView menuTip1Text;
    @NonNull
    public final TextView menuTip2Text;
    @NonNull
    public final TextView leftButton;
    @NonNull
    public final LinearLayout menuLayout;
    @NonNull
    public final TextView rightButton;
    @NonNull
    public final TextView titleText;

    public CommonDialogBinding(@NonNull LinearLayout rootView, @NonNull View dividerView,
                               @NonNull TextView contentText, @NonNull EditText contentEditText,
                               @NonNull TextView menu1Button, @NonNull TextView menu2Button,
                               @NonNull TextView menuTip1Text, @NonNull TextView menuTip2Text,
                               @NonNull TextView leftButton, @NonNull LinearLayout menuLayout,
                               @NonNull TextView rightButton, @NonNull TextView titleText) {
        // The binding keeps the caller's view objects, so setting text through a field changes
        // that same view.
        this.rootView = rootView;
        this.dividerView = dividerView;
        this.contentText = contentText;
        this.contentEditText = contentEditText;
        this.menu1Button = menu1Button;
        this.menu2Button = menu2Button;
        this.menuTip1Text = menuTip1Text;
        this.menuTip2Text = menuTip2Text;
        this.leftButton = leftButton;
        this.menuLayout = menuLayout;
        this.rightButton = rightButton;
        this.titleText = titleText;
    }

    /**
     * Returns the root as a LinearLayout, which is narrower than ViewBinding's View, so callers
     * can use LinearLayout methods without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
