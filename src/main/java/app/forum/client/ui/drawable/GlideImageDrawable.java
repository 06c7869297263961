/*
 * A Drawable that loads an image resource through Glide, sized to the canvas it is drawn on, and
 * draws that bitmap centered. draw uses the cached bitmap while the soft reference still holds one
 * that is not recycled. Otherwise, once the canvas has a positive size, it starts a Glide request.
 * The request's callback stores the bitmap and calls invalidateSelf, so the next draw shows it.
 * One Paint carries the alpha and color filter set on the drawable.
 */
package app.forum.client.ui.drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

public final class GlideImageDrawable extends Drawable {
   public Paint paint;
   public SoftReference<Bitmap> mBitmapRef;

   @Override
   public void draw(Canvas canvas) {

         SoftReference<Bitmap> cachedRef = this.mBitmapRef;
         // The collector can clear the bitmap at any time, so it is read again and checked before
         // drawing.
         if (cachedRef != null && cachedRef.get() != null) {
               SoftReference<Bitmap> currentRef = this.mBitmapRef;
               final Bitmap bitmap = currentRef != null ? currentRef.get() : null;
               if (bitmap == null) {
                  throw new NullPointerException();
               }

               // E.g. a 100x80 canvas and a 60x40 bitmap give the destination (20, 20, 80, 60). A
               // bitmap larger than the canvas gets a negative left and top and is clipped.
               if (!bitmap.isRecycled()) {

                  // Draw the cached bitmap centered on the canvas
                  final Rect rDst = new Rect((int)((double)(canvas.getWidth() - bitmap.getWidth()) / 2.0D)
                        , (int)((double)(canvas.getHeight() - bitmap.getHeight()) / 2.0D)
                        , (int)((double)(canvas.getWidth() - bitmap.getWidth()) / 2.0D) + bitmap.getWidth()
                        , (int)((double)(canvas.getHeight() - bitmap.getHeight()) / 2.0D) + bitmap.getHeight());

                  canvas.drawBitmap(bitmap
                        , new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())
                        , rDst
                        , this.paint);
                  return;

               }

               // A recycled bitmap cannot be drawn, so the cache is dropped and the code below
               // requests the image again.
               this.mBitmapRef = null;
         }

         // The canvas size becomes the request's target size, so no request is made while either
         // side is zero. Every draw that finds no usable bitmap starts another request.
         if(canvas.getWidth() > 0 && canvas.getHeight() > 0) {
            RequestBuilder builder = (RequestBuilder) Glide.with(context)
                  .asBitmap()
                  .load(Integer.valueOf(resourceId))
                  .fitCenter();
            builder.into(new SimpleTarget(canvas.getWidth(), canvas.getHeight()) {
               @Override
               public void onResourceReady(Object resource, Transition transition){
                  Bitmap bitmap = (Bitmap)resource;

                  // Runs when loading finishes. invalidateSelf asks for a redraw, which then takes
                  // the cached path above.
                  mBitmapRef = new SoftReference(bitmap);
                  invalidateSelf();
               }
            });
         }
   }

   @Override
   public void setAlpha(int alpha) {
      this.paint.setAlpha(alpha);
   }

   @Override
   public void setColorFilter( ColorFilter colorFilter) {
      // A null filter is ignored, so any earlier filter stays in place.
      if (colorFilter != null) {
         this.paint.setColorFilter(colorFilter);
      }

   }

   @Override
   public int getOpacity() {
      // -3 is PixelFormat.TRANSLUCENT, since the centered bitmap need not cover the whole canvas.
      return -3;
   }

   public final Context context;
   public final int resourceId;

   public GlideImageDrawable(Context ctx, int resourceId) {
      this.context = ctx;
      this.resourceId = resourceId;
      this.paint = new Paint();
   }
}
