package chip.host;

import android.graphics.Rect;
import android.text.TextUtils;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import nodeinfo.NodeActions;
import nodeinfo.NodeInfoCompat;
import touchhelper.VirtualViewHelper;

/**
 * Accessibility helper for a chip. It exposes the chip body and its close icon (which, if present,
 * serves as a separate touch target within the Chip component) as virtual views.
 */
public final class ChipAccessibilityHelper extends VirtualViewHelper {

  public final Chip chip;

  public ChipAccessibilityHelper(Chip chip, Chip parent) {
    super(parent);

    this.chip = chip;
  }

  @Override
  public final void getVisibleVirtualViews(ArrayList list) {
    // Virtual view 0, the chip body, is always listed; view 1 is added only when every condition
    // below holds.
    list.add(0);
    Rect bounds = Chip.w;
    ChipAppearance chipDrawable = chip.e;
    if (chip.c()
        && chipDrawable != null
        && chipDrawable.closeIconVisible
        && chip.h != null) {
      list.add(1);
    }
  }

  @Override
  public final void populateNodeForVirtualView(int virtualViewId, NodeInfoCompat node) {
    CharSequence chipText;
    if (virtualViewId == 1) {
      // Virtual view 1 is the close icon.
      CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
      if (closeIconContentDescription != null) {
        node.info.setContentDescription(closeIconContentDescription);
      } else {
        chipText = chip.getText();
        // Without an explicit close-icon description, one is built from a string resource filled
        // with the chip text, or an empty string when the text is empty, then trimmed.
        node.info.setContentDescription(
            chip.getContext()
                .getString(
                    2131820663,
                    !TextUtils.isEmpty(chipText) ? chipText : ""
                )
                .trim());
      }
      node.info.setBoundsInParent(Chip.a(chip));
      // Only the close icon gets a click action and follows the chip's enabled state.
      node.addAction(NodeActions.ACTION_CLICK);
      node.info.setEnabled(chip.isEnabled());
      return;
    }

    // Any id other than 1 is treated as the chip body, with an empty description.
    node.info.setContentDescription("");
    node.info.setBoundsInParent(Chip.w);
  }

}
