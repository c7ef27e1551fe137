/*
 * Draws launcher items into a canvas cell by cell: the icon, a notification badge when the badge
 * count is non-zero, and a centered label under it. A whole cell can be rendered once into an
 * offscreen bitmap that the item keeps as its cache. drawItemAt then blits that bitmap when
 * caching is asked for, and falls back to drawing live. Positions come from the grid
 * configuration, which converts between cell and icon coordinates.
 */
package com.elbelix.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;

import net.norteza.ilauncher.pages.AppItem;

public class IconRenderer {
   private GridConfig deviceProfile;
   private CanvasState canvasState;
   private Paint textPaint;
   /**
    * Reused by each renderItemBitmap call to compute the icon origin within a cell.
    */
   private Point scratchPoint;
   
   public IconRenderer(GridConfig deviceProfile, CanvasState canvasState, Paint textPaint, int flags) {
      this.deviceProfile = deviceProfile;
      this.canvasState = canvasState;
      this.textPaint = textPaint;
      this.scratchPoint = new Point();
   }

   // Hook for subclasses, called before the label text is drawn.
   public void onDrawItem(Canvas canvas, int x, int y, AppItem item, Paint paint) {
   }

   public void drawItem(AppItem item, Canvas canvas, int x, int y, Paint paint) {
      // Items without an icon draw nothing at all, not even a badge.
      if(item.getIcon() != null) {
         item.draw(this, canvas, x, y, paint);
         if(item.getBadgeCount() != 0) {
            this.drawBadge(item, canvas, x, y, paint);
         }

      }
   }

   public void drawBadge(AppItem item, Canvas canvas, int x, int y, Paint paint) {
      Bitmap bitmap = item.getBadgeBitmap(this.canvasState);
      if(bitmap != null) {
         // The badge's right edge sits at the icon's right edge shifted by badgeOffsetX, and it is
         // raised by badgeOffsetY. With iconWidth 60, a 20-pixel badge and offset 4, it starts at
         // x + 44.
         canvas.drawBitmap(bitmap, (float)(x + this.deviceProfile.iconWidth - bitmap.getWidth() + this.deviceProfile.badgeOffsetX), (float)(y - this.deviceProfile.badgeOffsetY), paint);
      }

   }

   public void drawLabel(AppItem item, Canvas canvas, int x, int y, Paint paint) {
      if(!TextUtils.isEmpty(item.title)) {
         int centerX = x + this.deviceProfile.iconWidth / 2;
         // The label is measured once per item and reused until labelMeasured is cleared.
         if(!item.labelMeasured) {
            item.measureLabel(this.textPaint, this.deviceProfile);
         }

         this.onDrawItem(canvas, x, y, item, paint);
         // A null paint means full opacity. Otherwise the label fades with the icon's paint alpha.
         this.textPaint.setAlpha(paint == null?255:paint.getAlpha());
         canvas.drawText(item.label, (float)centerX, (float)(this.deviceProfile.labelBaseline + y), this.textPaint);
      }

   }

   public void drawItemAt(AppItem item, Canvas canvas, Point point, Paint paint, boolean useCache) {
      Bitmap bitmap;
      if(useCache) {
         bitmap = this.getItemBitmap(item, true);
         if(bitmap != null) {
            // toCellPosition adjusts point, and its x and y then place the cached cell bitmap.
            this.deviceProfile.toCellPosition(point);
            canvas.drawBitmap(bitmap, (float)point.x, (float)point.y, paint);
            return;
         }
      }

      this.drawItem(item, canvas, point.x, point.y, paint);
      this.drawLabel(item, canvas, point.x, point.y, paint);
   }

   public Bitmap getItemBitmap(AppItem item, boolean useCache) {
      Bitmap bitmap = null;
      // Without useCache, only an existing cached bitmap is returned and nothing is rendered.
      if(item != null && ((bitmap = item.getCachedBitmap(this)) == null && useCache)) {
         // Renders non-strictly, so on low memory null is cached and returned.
         bitmap = this.renderItemBitmap(item, false);
         item.setCachedBitmap(bitmap, this);
      }
      return bitmap;
   }

   public Bitmap renderItemBitmap(AppItem item, boolean strict) {
      try {
         // Strict renders allocate through BitmapUtils, others through Bitmap.createBitmap
         // directly. Either way the bitmap is one grid cell in size.
         Bitmap bitmap = strict ? BitmapUtils.createBitmap(this.deviceProfile.cellWidth, this.deviceProfile.cellHeight, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(this.deviceProfile.cellWidth, this.deviceProfile.cellHeight, Bitmap.Config.ARGB_8888);

         this.scratchPoint.x = this.scratchPoint.y = 0;
         this.deviceProfile.toIconPosition(this.scratchPoint);
         Canvas canvas = new Canvas(bitmap);
         // The label is drawn before the icon, so where they overlap the icon covers the text.
         this.drawLabel(item, canvas, this.scratchPoint.x, this.scratchPoint.y, null);
         this.drawItem(item, canvas, this.scratchPoint.x, this.scratchPoint.y, null);
         return bitmap;
      } catch (OutOfMemoryError e) {
         // Only a strict render passes the error on; otherwise no bitmap is returned.
         if(strict) {
            throw e;
         } else {
            return null;
         }
      }
   }

   public CanvasState getCanvasState() {
      return this.canvasState;
   }

   public GridConfig getDeviceProfile() {
      return this.deviceProfile;
   }
}
