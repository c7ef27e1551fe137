package net.norteza.ilauncher.pages;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.animation.Animation;

import com.elbelix.launcher.Application;
import com.elbelix.launcher.CanvasState;
import com.elbelix.launcher.GridConfig;
import com.elbelix.launcher.IconLoader;
import com.elbelix.launcher.IconRenderer;
import net.norteza.ilauncher.drag.IconAnimation;

public class AppItem {

    public String title;
    public int itemType;
    public Intent intent;

    public boolean pending;
    public boolean isSystem;
    public boolean isLocked;

    public int iconVersion = -1;

    public boolean labelMeasured;
    public String label;
    public Animation moveAnimation;

    protected int cachedHash;
    protected boolean weighted;

    private Bitmap icon;
    private Bitmap cachedBitmap;
    private IconRenderer cachedRenderer;

    private int badgeCount;
    private boolean externalBadge;
    private Bitmap badgeBitmap;

    private IconAnimation animation;

    protected String loadName(boolean force) {
        PackageManager pm = Application.appContext.getPackageManager();
        try {
            return pm.getActivityInfo(intent.getComponent(), 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getTitle() {
        if (title == null) {
            title = loadName(false);
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? loadName(true) : title;
        labelMeasured = false;
        invalidate();
    }

    public void measureLabel(Paint paint, GridConfig config) {
        label = TextUtils.ellipsize(title, new android.text.TextPaint(paint), config.cellWidth, TextUtils.TruncateAt.END).toString();
        labelMeasured = true;
    }

    public String getPackageName() {
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? null : component.getPackageName();
    }

    public String getClassName() {
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? null : component.getClassName();
    }

    public boolean matches(String packageName, String className) {
        return packageName.equals(getPackageName()) && (className == null || className.equals(getClassName()));
    }

    public void setComponent(String packageName, String className) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, className));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        cachedHash = 0;
    }

    public void setIntent(Context context, Class cls, int flags) {
        intent = new Intent(context, cls);
        intent.setFlags(flags);
        cachedHash = 0;
    }

    public void resolve(PackageManager pm) {
        try {
            iconVersion = pm.getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            iconVersion = -1;
        }
    }

    public void copyTo(AppItem target) {
        target.title = title;
        target.itemType = itemType;
        target.intent = intent;
        target.pending = pending;
        target.isSystem = isSystem;
        target.isLocked = isLocked;
        target.iconVersion = iconVersion;
        target.badgeCount = badgeCount;
        target.externalBadge = externalBadge;
        target.animation = animation;
        target.cachedHash = 0;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
        invalidate();
    }

    public boolean loadIcon(IconLoader loader) {
        if (icon == null) {
            loader.loadItemIcon(this);
            return icon != null;
        }
        return false;
    }

    public void unloadIcon() {
        icon = null;
        badgeBitmap = null;
        invalidate();
    }

    public void recycle() {
        unloadIcon();
    }

    public void draw(IconRenderer renderer, Canvas canvas, int x, int y, Paint paint) {
        if (icon != null) {
            canvas.drawBitmap(icon, x, y, paint);
        }
    }

    public Bitmap getCachedBitmap(IconRenderer renderer) {
        return renderer == cachedRenderer ? cachedBitmap : null;
    }

    public void setCachedBitmap(Bitmap bitmap, IconRenderer renderer) {
        cachedBitmap = bitmap;
        cachedRenderer = renderer;
    }

    public void invalidate() {
        cachedBitmap = null;
        cachedRenderer = null;
        if (animation != null) {
            animation.stop();
        }
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int count) {
        if (count != badgeCount) {
            badgeCount = count;
            badgeBitmap = null;
            invalidate();
        }
    }

    public void setExternalBadge(boolean external) {
        externalBadge = external;
    }

    public boolean isBadgeLocked() {
        return externalBadge;
    }

    public Bitmap getBadgeBitmap(CanvasState state) {
        if (badgeBitmap == null && badgeCount != 0) {
            Paint text = new Paint(state.getLabelPaint());
            text.setColor(Color.WHITE);
            text.setFakeBoldText(true);
            text.setTextAlign(Paint.Align.CENTER);
            text.setShadowLayer(0, 0, 0, 0);
            String label = badgeCount > 99 ? "99+" : String.valueOf(badgeCount);
            int height = (int) (text.getTextSize() * 1.7f);
            int width = Math.max(height, (int) text.measureText(label) + height / 2);
            badgeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(badgeBitmap);
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setColor(Color.WHITE);
            canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2f, height / 2f, fill);
            fill.setColor(0xFFE02020);
            float border = height / 12f;
            canvas.drawRoundRect(new RectF(border, border, width - border, height - border), height / 2f - border, height / 2f - border, fill);
            canvas.drawText(label, width / 2f, (height - text.ascent() - text.descent()) / 2f, text);
        }
        return badgeBitmap;
    }

    public IconAnimation getAnimation() {
        return animation;
    }

    public void setAnimation(IconAnimation animation) {
        this.animation = animation;
        if (animation != null) {
            animation.icon = this;
        }
    }

    public boolean isAnimating() {
        return false;
    }

    public boolean isDeletable() {
        return !isLocked;
    }

    public void startIconAnimation() {
    }

    public void stopIconAnimation() {
    }

    @Override
    public int hashCode() {
        if (cachedHash == 0) {
            cachedHash = String.valueOf(getPackageName()).hashCode() * 31 + String.valueOf(getClassName()).hashCode();
        }
        return cachedHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppItem) || obj instanceof IntentItem || obj instanceof PageContainer
                || this instanceof IntentItem || this instanceof PageContainer) {
            return false;
        }
        AppItem other = (AppItem) obj;
        return TextUtils.equals(getPackageName(), other.getPackageName())
                && TextUtils.equals(getClassName(), other.getClassName());
    }
}
