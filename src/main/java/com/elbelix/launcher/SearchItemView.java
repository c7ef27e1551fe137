/*
 * Draws one search-result row by hand: an icon column, a white divider at the group margin, and a
 * right column. The right column holds the title, an optional details line joining details and
 * details2, optional two-pixel top borders and a selector while selected. Ellipsized text is
 * cached in displayText and displayDetails until the text or size changes. Paints, selector and
 * xfermode live in static soft-referenced caches shared by all rows; scratch rects, canvas and
 * offscreen bitmap come from the DrawBuffers passed to setSharedData. bind and setSharedData must
 * run before measuring or drawing.
 */
package com.elbelix.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.osilauncher.hd.R;

import java.lang.ref.SoftReference;

public class SearchItemView extends View {
	/**
	 * Static caches shared by every row; their getters rebuild and re-wrap them once cleared.
	 * Since one Paint serves all rows, onDraw sets colour and xfermode before each use.
	 */
	private static SoftReference solidPaintCache = new SoftReference(null);
	private static SoftReference xferPaintCache = new SoftReference(null);
	private static SoftReference textPaintCache = new SoftReference(null);
	private static SoftReference detailsPaintCache = new SoftReference(null);
	private static SoftReference selectorCache = new SoftReference(null);
	private static SoftReference xferCache;
    private FontProvider fontProvider;

    private GridConfig metrics;
    private int backgroundColor = Color.TRANSPARENT;
    private boolean showBorderTopLeft = false;
    private boolean showBorderTopRight = false;
    private boolean selected = false;
    /**
     * Set only when Application.useBlur is off; onDraw then sends each draw through SRC_IN paints.
     */
    private boolean xfer = false;

    private Bitmap icon;
    private String title;
    private String details;
    private String details2;
    /**
     * Null means recompute at the next draw; the text setters and onSizeChanged reset them.
     */
    private String displayText;
    private String displayDetails;

    private DrawBuffers sharedData;
    private Bitmap tempBitmap;

    public SearchItemView(Context context)
    {
        super(context);
    }

    public void bind(FontProvider fontProvider, GridConfig metrics)
    {
        this.fontProvider = fontProvider;
        this.metrics = metrics;

        if (Application.useBlur)
        {
            setWillNotCacheDrawing(true);
        }
    }

    public void setSharedData(DrawBuffers sharedData)
    {
        this.sharedData = sharedData;
    }

    public void setTempBitmap(Bitmap bitmap)
    {
        tempBitmap = bitmap;
    }

    /**
     * Promotes the bitmap staged by setTempBitmap, which may be null, and always empties the
     * staging slot. A redraw is requested here only when blur is on and the icon changed.
     */
    public void swapIcon()
    {
        if (icon != tempBitmap)
        {
            icon = tempBitmap;
            if (Application.useBlur)
                invalidate();
        }
        tempBitmap = null;
    }

    @SuppressLint("NewApi")
    public void setXfer(boolean val)
    {
        if (Application.useBlur)
            setLayerType(val ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE,
                    val ? getPaintXfer() : null);
        else
        {
            xfer = val;
            setWillNotCacheDrawing(val);
        }
    }

    public void setShowBorderTopLeft(boolean val)
    {
        showBorderTopLeft = val;
    }

    public void setShowBorderTopRight(boolean val)
    {
        showBorderTopRight = val;
    }

    public void setText(String val)
    {
        title = val;
        displayText = null;
    }

    public void setDetails(String val)
    {
        details = val;
        displayDetails = null;
    }

    public void setDetails2(String val)
    {
        details2 = val;
        displayDetails = null;
    }

    @Override
    public void setSelected(boolean val)
    {
        if (selected != val)
        {
            selected = val;
            invalidate();
        }
    }

    /**
     * Only records the colour; it sets no background drawable and requests no redraw. onDraw
     * paints it, and Color.TRANSPARENT paints nothing.
     */
    @Override
    public void setBackgroundColor(int c)
    {
        backgroundColor = c;
    }

    /**
     * x of the divider: 10dp plus the search icon width. If metrics.dpToPx(10) gives 20 and
     * searchIconWidth is 60, the divider is at 80 and text starts at 81 plus 5dp.
     */
    public static int computeGroupMarginLeft(GridConfig metrics)
    {
        return metrics.dpToPx(10) + metrics.searchIconWidth;
    }

    private int getGroupMarginLeft()
    {
        return computeGroupMarginLeft(metrics);
    }

    private int getContentHeight()
    {
        return metrics.dpToPx(14) + metrics.searchIconHeight;
    }
    
    /**
     * Centres an 18dp title band in the content height: content 100px and 18dp as 36px give (100 -
     * 36) / 2 = 32. The details variant below centres a 31dp band.
     */
    private int getContentMarginTop()
    {
        return (getContentHeight() - metrics.dpToPx(18)) / 2;
    }

    private int getContentMarginTopDetails()
    {
        return (getContentHeight() - metrics.dpToPx(31)) / 2;
    }

    /**
     * Available width is the view width minus the margin, 10dp and 1; text that fits is returned
     * as is. Otherwise the cut is estimated from the average character width plus 3 for the dots.
     * The prefix then loses one character per round until it fits with '...'. Example: 40
     * characters measuring 400px in 300px give ceil(100 / 10) + 3 = 13, so trying starts at 27
     * characters. Text no longer than the cut is returned whole, and a last single character comes
     * back without dots.
     */
    private String ellipsize(CharSequence text, Paint paint)
    {
        float textWidth = paint.measureText(text, 0, text.length());
        float availableWidth = getWidth() - getGroupMarginLeft()  - metrics.dpToPx(10) - 1;
        if (textWidth <= availableWidth)
        {
            return text.toString();
        }

        int remainingWidth = (int) Math.ceil((textWidth - availableWidth)
                / (textWidth / text.length()))+3;

        if (text.length() > remainingWidth)
        {
            CharSequence sequence = text.subSequence(0, text.length() - remainingWidth);
            while (sequence.length() > 1)
            {
                String result = sequence + "...";
                if (paint.measureText(result) <= availableWidth)
                    return result;
                sequence = sequence.subSequence(0, sequence.length() - 1);
            }

            return sequence.toString();
        }

        return text.toString();
    }

    /**
     * Joins left and right with ' ─ ' into the same width as ellipsize; a null side falls back to
     * ellipsizing the other. The cut estimate here leaves the +3 to each side's trim.
     */
    private String ellipsizeBoth(CharSequence left, CharSequence right, Paint paint)
    {
        if (left == null)
            return ellipsize(right, paint);
        if (right == null)
            return ellipsize(left, paint);

        String sep = " \u2500 ";
        String text = left + sep + right;

        float textWidth = paint.measureText(text);
        float availableWidth = getWidth() - getGroupMarginLeft()- metrics.dpToPx(10) - 1;

        if (textWidth <= availableWidth)
            return text;

        int remainingWidth = (int) Math.ceil((textWidth - availableWidth)
                / (textWidth / text.length()));

        // If even the longer side is no longer than the cut plus dots, trimming one side cannot
        // help, so the whole joined text is ellipsized.
        if (Math.max(left.length(), right.length()) <= remainingWidth + 3)
            return ellipsize(text, paint);

        boolean lTrimmed;
        boolean rTrimmed;

        // Only the longer side is cut when that still leaves it at least as long as the shorter
        // one, or when the shorter is too short to take part of the cut. Otherwise each side loses
        // half the cut plus 3. Example: left 30, right 10, cut 8 gives 30 - 8 - 3 = 19 ≥ 10, so
        // left is cut to 19.
        if (Math.max(left.length(), right.length()) - remainingWidth - 3 >= Math.min(left.length(), right.length())
                || Math.min(left.length(), right.length()) <= remainingWidth + 3)
        {
            if (left.length() > right.length())
            {
                lTrimmed = true;
                rTrimmed = false;
                left = left.subSequence(0, left.length() - remainingWidth - 3);
            }
            else
            {
                lTrimmed = false;
                rTrimmed = true;
                right = right.subSequence(0, right.length() - remainingWidth - 3);
            }
        }
        else
        {
            lTrimmed = true;
            rTrimmed = true;

            left = left.subSequence(0, left.length() - remainingWidth / 2 - 3);
            right = right.subSequence(0, right.length() - remainingWidth / 2 - 3);
        }

        // Each round drops one character from the longer side and marks it trimmed until the text
        // fits. Untrimmed sides render as 'left ─ right', matching sep.
        while (left.length() > 1 || right.length() > 1)
        {
            String result = String.format("%s%s%s%s%s%s", left, lTrimmed ? "... " : " ", "\u2500",
                    " ", right, rTrimmed ? "..." : "");
            if (paint.measureText(result) <= availableWidth)
                return result;
            if (left.length() > right.length())
            {
                left = left.subSequence(0, left.length() - 1);
                lTrimmed = true;
            }
            else
            {
                right = right.subSequence(0, right.length() - 1);
                rTrimmed = true;
            }
        }

        return String.format("%s... \u2500 %s...", left, right);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Wrap width is the title's bounds at 15dp plus the margin and 1, measured on a copy so
        // the shared text paint keeps its size; title must be non-null. Wrap height adds 2px for
        // the border lines.
        float width = 0;
        float height = 0;

        switch (MeasureSpec.getMode(widthMeasureSpec))
        {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                Paint paint = new Paint(getPaintText());
                paint.setTextSize(dpToPx(15));
                Rect rect = sharedData.getRect();
                paint.getTextBounds(title, 0, title.length(), rect);
                width = 1 + getGroupMarginLeft()  + rect.width();
                break;
            case MeasureSpec.EXACTLY:
                width = MeasureSpec.getSize(widthMeasureSpec);
        }

        switch (MeasureSpec.getMode(heightMeasureSpec))
        {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                height = getContentHeight() + (showBorderTopLeft || showBorderTopRight ? 2 : 0);
                break;
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension((int) width, (int) height);
    }

    private Paint getPaintText()
    {
        Paint paint = (Paint) textPaintCache.get();
        if (paint == null)
        {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTypeface(fontProvider.getBoldTypeface());
            paint.setTextSize(dpToPx(18));
            textPaintCache = new SoftReference(paint);
        }
        return paint;
    }

    private Paint getPaintDetails()
    {
        Paint paint = (Paint) detailsPaintCache.get();
        if (paint == null)
        {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTypeface(fontProvider.getBoldTypeface());
            paint.setTextSize(dpToPx(11));
            detailsPaintCache = new SoftReference(paint);
        }
        return paint;
    }

    private Drawable getSelector()
    {
        Drawable selector = (Drawable) selectorCache.get();

        if (selector == null)
        {
            selector = getContext().getResources().getDrawable(R.drawable.selector_search_list);
            selectorCache = new SoftReference(selector);
        }
        return selector;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        displayText = null;
        displayDetails = null;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (backgroundColor != Color.TRANSPARENT)
        {
            // SRC_IN only tints pixels the layer already holds, instead of filling the whole area.
            if (xfer)
            {
                Paint paint = getPaintXfer();
                paint.setColor(backgroundColor);
                canvas.drawPaint(paint);
            }
            else
                canvas.drawColor(backgroundColor);
        }

        int groupMarginLeft = getGroupMarginLeft();
        int offsetY = 0;

        // Each border is a grey line at y 0 over a white line at y 1. The left part ends at margin
        // - 1 and the right starts at margin + 1. Content then moves down 2px.
        if (showBorderTopLeft || showBorderTopRight)
        {
            Paint paint = xfer ? getPaintXfer() : getPaintSolid();

            if (showBorderTopLeft)
            {
                paint.setColor(0xFFB6B7B8);
                canvas.drawLine(0, 0, groupMarginLeft - 1, 0, paint);
                paint.setColor(0xFFFFFFFF);
                canvas.drawLine(0, 1, groupMarginLeft - 1, 1, paint);
            }

            if (showBorderTopRight)
            {
                paint.setColor(0xFFB6B7B8);
                canvas.drawLine(groupMarginLeft + 1, 0, getWidth() - 1, 0, paint);
                paint.setColor(0xFFFFFFFF);
                canvas.drawLine(groupMarginLeft + 1, 1, getWidth() - 1, 1, paint);
            }

            offsetY += 2;
        }

        Paint paint = xfer ? getPaintXfer() : getPaintSolid();
        paint.setColor(0xFFFFFFFF);
        canvas.drawLine(groupMarginLeft, 0, groupMarginLeft, getHeight(), paint);

        if (selected)
        {
            Drawable selector = getSelector();
            if (xfer)
            {
                // Drawable.draw takes no caller paint, so the selector is drawn into the shared
                // buffer sized to the right column and copied there through the SRC_IN paint.
                Bitmap temp = getBuffer();
                Canvas tempCanvas = sharedData.getCanvas();

                tempCanvas.setBitmap(temp);
                selector.setBounds(0, 0, getWidth() - groupMarginLeft - 1, getHeight());
                selector.draw(tempCanvas);
                Rect srcRect = sharedData.getRect();
                Rect dstRect = sharedData.getDstRect();

                srcRect.set(0, 0, getWidth() - groupMarginLeft - 1, getHeight());
                dstRect.set(groupMarginLeft + 1, 0, getWidth(), getHeight());
                canvas.drawBitmap(temp, srcRect, dstRect, getPaintXfer());
            }
            else
            {
                selector.setBounds(groupMarginLeft + 1, offsetY, getWidth(), getHeight());
                selector.draw(canvas);
            }
        }

        paint = getPaintText();
        paint.setColor(selected ? 0xFFFFFFFF : 0xFF000000);
        paint.setXfermode(xfer ? getXfer() : null);
        if (displayText == null)
            displayText = ellipsize(title, paint);
        Rect rect = sharedData.getRect();
        paint.getTextBounds(displayText, 0, displayText.length(), rect);

        float startX = groupMarginLeft + 1 + dpToPx(5);
        // Subtracting rect.top, which is negative above the baseline, puts the top of the glyphs
        // at startY: startY 32 with rect.top -30 gives a baseline at 62.
        float startY = offsetY + (details == null && details2 == null ? getContentMarginTop()
                : getContentMarginTopDetails());
        canvas.drawText(displayText, startX, startY - rect.top, paint);

        if (details != null || details2 != null)
        {
            paint = getPaintDetails();
            paint.setColor(selected ? 0xFFFFFFFF : 0xFF807F80);
            paint.setXfermode(xfer ? getXfer() : null);
            if (displayDetails == null)
                displayDetails = ellipsizeBoth(details, details2, paint);

            // The title's height must be read before rect is reused for the details bounds.
            startY += rect.height() + dpToPx(2);
            paint.getTextBounds(displayDetails, 0, displayDetails.length(), rect);
            canvas.drawText(displayDetails, startX, startY - rect.top, paint);
        }

        if (icon != null)
        {
            if (xfer)
            {
                // The buffer is filled with the background using SRC so old pixels go, and the
                // icon is drawn at its origin. Only the icon-sized part is copied to (5dp, 8dp),
                // the same place as the plain path.
                Bitmap temp = getBuffer();
                Canvas tempCanvas = sharedData.getCanvas();

                tempCanvas.setBitmap(temp);
                tempCanvas.drawColor(backgroundColor, PorterDuff.Mode.SRC);
                tempCanvas.drawBitmap(icon, 0, 0, null);

                Rect srcRect = sharedData.getRect();
                srcRect.set(0, 0, icon.getWidth(), icon.getHeight());
                RectF dstRect = sharedData.getRectF();
                dstRect.left = dpToPx(5);
                dstRect.top = dpToPx(8);
                dstRect.right = dstRect.left + srcRect.width();
                dstRect.bottom = dstRect.top + srcRect.height();
                canvas.drawBitmap(temp, srcRect, dstRect, getPaintXfer());
            }
            else
                canvas.drawBitmap(icon, dpToPx(5), dpToPx(8), null);
        }
    }

    private float dpToPx(float dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources()
                .getDisplayMetrics());
    }

    private static Xfermode getXfer()
    {
        Xfermode xfer = xferCache == null ? null : (Xfermode) xferCache.get();

        if (xfer == null)
        {
            xfer = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            xferCache = new SoftReference(xfer);
        }
        return xfer;
    }

    static Paint getPaintXfer()
    {
        Paint paint = (Paint) xferPaintCache.get();
        if (paint == null)
        {
            paint = new Paint();
            paint.setXfermode(getXfer());
            xferPaintCache = new SoftReference(paint);
        }
        return paint;
    }

    static Paint getPaintSolid()
    {
        Paint paint = (Paint) solidPaintCache.get();
        if (paint == null)
        {
            paint = new Paint();
            solidPaintCache = new SoftReference(paint);
        }
        return paint;
    }
    
    /**
     * The buffer is the right column's width (view width minus margin minus 1) by the view height.
     * A missing buffer, or one differing in either dimension, is recycled and replaced, so rows of
     * different sizes sharing it reallocate on each switch. Bitmap.createBitmap throws for a zero
     * or negative size.
     */
    private Bitmap getBuffer()
    {
        int width = getWidth() - getGroupMarginLeft() - 1;
        Bitmap temp = (sharedData.bitmap == null) ? null : (Bitmap) sharedData.bitmap.get();

        if (temp == null || temp.getWidth() != width || temp.getHeight() != getHeight())
        {
            if (temp != null)
                temp.recycle();

            temp = Bitmap.createBitmap(width, getHeight(), Bitmap.Config.ARGB_8888);
            sharedData.bitmap = new SoftReference(temp);
        }

        return temp;
    }
}
