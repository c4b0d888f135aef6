/*
 * Supplies a chip's view outline from the drawable held in its field d. When d is null, the
 * outline gets zero alpha instead.
 */
package chip.callbacks;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

public final class ChipOutlineProvider extends ViewOutlineProvider {
   public final Chip chip;

   public ChipOutlineProvider(Chip chip) {
      this.chip = chip;
   }

   /**
    * ViewOutlineProvider and Outline exist from API 21, hence the target annotation.
    */
   @TargetApi(21)
   public final void getOutline(View view, Outline outline) {
      com.google.android.material.chip.a_2 drawable = this.chip.d;
      if (drawable != null) {
         drawable.getOutline(outline);
      } else {
         outline.setAlpha(0.0F);
      }

   }
}
