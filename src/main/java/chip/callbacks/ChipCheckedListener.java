/*
 * Routes a chip's checked-state change first to the ChipStateController held in the chip's field
 * i, then to the listener held in its field h. The group is asked to check or uncheck the chip,
 * and onStateChanged is called only when that call returns true.
 */
package chip.callbacks;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import checkable.ChipGroupState;
import checkable.ChipStateController;
import checkable.ChipStateHolder;

public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
   public final Chip chip;

   public ChipCheckedListener(Chip chip) {
      this.chip = chip;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      ChipStateHolder.ChipStateAction<Chip> action = this.chip.i;
      if (action != null) {
         ChipStateController controller = (ChipStateController) action;
         if (checked) {
            if (controller.group.check(this.chip)) {
               controller.group.onStateChanged();
            }
         } else {
            ChipGroupState group = controller.group;
            // Unchecking passes the group's own selectionRequired flag to uncheck, so that flag
            // decides the call's outcome together with the chip.
            if (group.uncheck(this.chip, group.selectionRequired)) {
               controller.group.onStateChanged();
            }
         }
      }

      // The chip's listener runs after the group update and for both states, even when i is null.
      CompoundButton.OnCheckedChangeListener listener = this.chip.h;
      if (listener != null) {
         listener.onCheckedChanged(button, checked);
      }

   }
}
