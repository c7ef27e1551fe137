package net.norteza.ilauncher.pages;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.elbelix.launcher.IconRenderer;

import java.util.Calendar;

public class SettingsLaunchItem extends AppItem {

    private final boolean animated;
    private boolean running;
    private final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SettingsLaunchItem(boolean animated) {
        this.animated = animated;
        handPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(IconRenderer renderer, Canvas canvas, int x, int y, Paint paint) {
        super.draw(renderer, canvas, x, y, paint);

        final int size = renderer.getDeviceProfile().iconWidth;
        final float cx = x + size / 2f;
        final float cy = y + size / 2f;
        final float radius = size * 0.36f;

        Calendar now = Calendar.getInstance();
        float seconds = now.get(Calendar.SECOND) + now.get(Calendar.MILLISECOND) / 1000f;
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        float hours = now.get(Calendar.HOUR) + minutes / 60f;

        handPaint.setColor(Color.BLACK);
        handPaint.setAlpha(paint == null ? 255 : paint.getAlpha());
        handPaint.setStrokeWidth(size / 20f);
        drawHand(canvas, cx, cy, hours / 12f, radius * 0.55f);
        handPaint.setStrokeWidth(size / 28f);
        drawHand(canvas, cx, cy, minutes / 60f, radius * 0.85f);
        if (animated) {
            handPaint.setARGB(handPaint.getAlpha(), 255, 0, 0);
            handPaint.setStrokeWidth(size / 57f);
            drawHand(canvas, cx, cy, seconds / 60f, radius);
        }
    }

    private void drawHand(Canvas canvas, float cx, float cy, float turn, float length) {
        double angle = turn * 2 * Math.PI;
        canvas.drawLine(cx, cy, cx + (float) (Math.sin(angle) * length), cy - (float) (Math.cos(angle) * length), handPaint);
    }

    @Override
    public boolean isAnimating() {
        return animated && running;
    }

    @Override
    public void startIconAnimation() {
        running = true;
    }

    @Override
    public void stopIconAnimation() {
        running = false;
    }
}
