package chip.host;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/** Proxies CheckedChange events to the delegated OnCheckedChangeListener on the parent chip. */
public final class ChipCheckedForwarder implements CompoundButton.OnCheckedChangeListener {
  public final Chip chip;

  public ChipCheckedForwarder(Chip chip) {
    this.chip = chip;
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    // Read on every event rather than cached, so a later change of the delegate takes effect; with
    // none set, the event is dropped.
    CompoundButton.OnCheckedChangeListener checkedChangeListener = chip.i_2;

    if (checkedChangeListener != null) {
      checkedChangeListener.onCheckedChanged(compoundButton, isChecked);
    }
  }
}
