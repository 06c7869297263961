/*
 * A GradientDrawable that makes its ends semicircular by setting its corner radius to half its
 * height whenever its bounds change, unless cornerLocked is set.
 */
package app.forum.client.ui.drawable;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public final class RoundedDrawable extends GradientDrawable {
   public boolean cornerLocked = false;

   @Override
   public void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      if (bounds == null) {
         return;
      }
      // Round the ends fully: radius is half the height
      if(!cornerLocked) {
         // E.g. a height of 40 gives a radius of 20.
         float radius = ((float)(bounds.bottom - bounds.top)) / 2.0F;
        setCornerRadius(radius);
      }
   }

}
