/*
 * Produces icon bitmaps sized to the grid's icon dimensions for launcher items. applyIcon decides
 * the source in order: the database's stored icon, a built-in icon chosen by item type, a drawable
 * bundled under a name derived from package and class, and finally the activity's own icon from
 * the package manager. The activity icon is masked and cached back in the database. loadItemIcon
 * dispatches to applyIcon, except that folders and shortcuts use their own database caches. Nearly
 * every path ends in fitToIconSize, so the returned bitmaps match the icon width and height.
 */
package com.elbelix.launcher;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;

import com.osilauncher.hd.R;

import iandroid.functional.Pair;
import iandroid.graphics.IconBuilder;
import iandroid.locale.LocaleUtils;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.pages.IntentItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class IconLoader {
    private Context appContext;
    private GridConfig deviceProfile;
    private IconDatabase database;
    /**
     * Supplies both the icon shape applied to activity icons and the background drawable for the
     * calendar icon.
     */
    private IconBuilder iconMask;
    private FontProvider typefaces;
    private Paint paint;

    public IconLoader(Context context, GridConfig deviceProfile, FontProvider typefaces, IconDatabase database) {
        this.appContext = context.getApplicationContext();
        this.deviceProfile = deviceProfile;
        this.typefaces = typefaces;
        this.database = database;
        this.iconMask = new IconBuilder(context);
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    @SuppressLint("DefaultLocale")
    public Bitmap loadDrawableByName(String packageName, String className) {
        // The free edition shares the icon of the full edition
        if (packageName.equals("uk.co.senab.blueNotifyFree")) {
            packageName = "uk.co.senab.blueNotify";
        }

        if (className != null && className.equals("uk.co.senab.blueNotifyFree.activity.HomeActivity")) {
            className = "uk.co.senab.blueNotify.activity.HomeActivity";
        }

        Resources resources = this.appContext.getResources();
        // Resource names are built from the lowercased package with dots turned into underscores.
        // "com.example.mail" becomes "app_com_example_mail".
        String name = "app_" + packageName.toLowerCase().replace('.', '_');
        // getIdentifier returns 0 when no such drawable exists in this app's package.
        int resourceId = resources.getIdentifier(name, "drawable", this.appContext.getPackageName());

        if (resourceId == 0) {
            if (className == null) {
                return null;
            }

            // Falls back to a per-activity name: the package part, two underscores, then the
            // lowercased class with dots turned into underscores. Returns null when there is no
            // class name or no match.
            resourceId = resources.getIdentifier(name + "__" + className.toLowerCase().replace('.', '_'), "drawable", this.appContext.getPackageName());

            if (resourceId == 0) {
                return null;
            }
        }

        return this.loadDrawableById(resourceId);
    }

    public Bitmap loadDrawableById(int resid) {
        Bitmap bitmap = BitmapUtils.loadResource(this.appContext, resid);
        return this.fitToIconSize(bitmap);
    }

    /**
     * Returns the same bitmap when it already matches. Otherwise it returns a scaled copy, so a
     * 96x96 bitmap on a 60x60 grid comes back as 60x60.
     */
    public Bitmap fitToIconSize(Bitmap bitmap) {
        return bitmap.getWidth() != this.deviceProfile.iconWidth || bitmap.getHeight() != this.deviceProfile.iconHeight ? BitmapUtils.scaleBitmap(bitmap, this.deviceProfile.iconWidth, this.deviceProfile.iconHeight, true) : bitmap;
    }

    public Bitmap maskIcon(Bitmap bitmap) {
        return this.iconMask.buildIcon(bitmap, this.deviceProfile.iconWidth, this.deviceProfile.iconHeight);
    }

    @SuppressLint("NewApi")
    public Bitmap loadActivityIcon(ResolveInfo resolveInfo, ComponentName component, PackageManager packageManager) {
        // Without a ResolveInfo, the component supplies the package and the icon is looked up
        // through the package manager instead.
        String packageName = resolveInfo == null ? component.getPackageName() : resolveInfo.activityInfo.applicationInfo.packageName;
        Drawable drawable = null;
        Bitmap bitmap;

        if (resolveInfo == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                try {
                    ActivityInfo activityInfo = packageManager.getActivityInfo(component, 0);
                    // An activity without its own icon resource falls back to its application's
                    // icon.
                    int iconRes = activityInfo.icon != 0 ? activityInfo.icon : packageManager.getApplicationInfo(packageName, 0).icon;

                    try {
                        // Ask for the xxhdpi variant of the icon
                        drawable = packageManager.getResourcesForActivity(component).getDrawableForDensity(iconRes, DisplayMetrics.DENSITY_XXHIGH);
                    } catch (Throwable e) {
                        try {
                            // If the density-specific load fails, the package manager's default
                            // activity icon is tried before giving up with null.
                            drawable = packageManager.getActivityIcon(component);
                        } catch (Throwable e2) {
                            return null;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // Thrown when the activity or package is not installed, and results in no
                    // icon.
                    return null;
                }
            } else {
                try {
                    drawable = packageManager.getActivityIcon(component);
                } catch (Throwable e) {
                    return null;
                }
            }
        } else {
            drawable = resolveInfo.loadIcon(packageManager);
        }

        if (drawable != null) {
            Bitmap rawBitmap = BitmapUtils.toBitmap(drawable);
            // Masking comes before fitting, so the final size is set by fitToIconSize whatever
            // size the mask produces.
            bitmap = this.maskIcon(rawBitmap);
            bitmap = this.fitToIconSize(bitmap);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * When skipCustomIcon is true, the database's stored icon is consulted first; when false, the
     * lookup starts from built-in sources. A pending item's icon is turned gray. The item's icon
     * is only replaced when some bitmap was found.
     */
    public void applyIcon(AppItem item, boolean skipCustomIcon) {
        PackageManager packageManager = this.appContext.getPackageManager();
        String packageName = item.getPackageName();
        String className = item.getClassName();

        Bitmap bitmap = null;
        if (skipCustomIcon) {
            Pair pair = new Pair();
            if (this.database.loadAppIcon(packageName, className, pair)) {
                // The pair carries the stored bitmap first and its version second.
                bitmap = (Bitmap) pair.first;
                int version = (Integer) pair.second;

                // A stored icon of another version is dropped
                if (version >= 0 && item.iconVersion >= 0 && version != item.iconVersion) {
                    bitmap = null;
                } else if (version >= 0) {
                    Bitmap builtinIcon = this.loadBuiltinIcon(item.itemType, packageName, className);

                    if (builtinIcon == null) {
                        builtinIcon = this.loadDrawableByName(packageName, className);
                    }

                    if (builtinIcon != null) {
                        this.database.setAppIcon(packageName, className, null);
                        bitmap = this.fitToIconSize(builtinIcon);
                    } else if (bitmap.getWidth() != this.deviceProfile.iconWidth || bitmap.getHeight() != this.deviceProfile.iconHeight) {
                        bitmap = null;
                    }
                }
            }
        }

        if (bitmap == null) {
            bitmap = this.loadBuiltinIcon(item.itemType, packageName, className);
            if (bitmap == null) {
                // Named drawables are looked up by the intent component's package and class rather
                // than the item's own names.
                ComponentName component = item.intent.getComponent();
                bitmap = this.loadDrawableByName(component.getPackageName(), component.getClassName());
                if (bitmap == null) {
                    bitmap = this.loadActivityIcon(null, component, packageManager);
                    // Only icons fetched from the package manager are cached, tagged with the
                    // item's version so the version check above can later discard them.
                    if (item.iconVersion >= 0) {
                        this.database.cacheAppIcon(packageName, className, bitmap, item.iconVersion);
                    }
                }
            }
        } else {
            // A stored icon with a negative version skips the checks above and is simply resized
            // here.
            bitmap = this.fitToIconSize(bitmap);
        }

        if (item.pending) {
            bitmap = BitmapUtils.toGrayscale(bitmap);
        }

        if (bitmap != null) {
            item.setIcon(bitmap);
        }
    }

    /**
     * Does nothing when the item already has an icon.
     */
    public void loadItemIcon(AppItem item) {
        if (item.getIcon() == null) {
            Bitmap iconBitmap;
            if (item instanceof PageContainer) {
                PageContainer folder = (PageContainer) item;
                iconBitmap = this.database.getFolderCachedContent(folder.id);
                // A cached folder image is only reused if its height equals the grid's page
                // height. Otherwise the folder renders its pages again.
                if (iconBitmap == null || iconBitmap.getHeight() != this.deviceProfile.pageHeight) {
                    folder.renderPages();
                } else {
                    folder.setIcon(iconBitmap);
                }
            } else if (item instanceof IntentItem) {
                IntentItem intentItem = (IntentItem) item;
                iconBitmap = this.database.getShortcutIcon(intentItem.id);
                // Shortcut icons come from the database by item id, and are set even when the
                // lookup returns null.
                item.setIcon(iconBitmap);
            } else {
                this.applyIcon(item, true);
            }
        }

    }

    /**
     * Types 1 through 24 map to bundled drawables, with 7 and 8 sharing one and 3 drawn as a live
     * calendar icon. Type 0 and any unknown type return null so callers try the next source.
     */
    public Bitmap loadBuiltinIcon(int builtinId, String packageName, String className) {
        Bitmap bitmap = null;

        switch (builtinId) {
            case 0:
            default:
                break;
            case 1:
                bitmap = this.loadDrawableById(R.drawable.app__dialer);
                break;
            case 2:
                bitmap = this.loadDrawableById(R.drawable.app__text);
                break;
            case 3:
                bitmap = this.createCalendarIcon(this.typefaces);
                break;
            case 4:
                bitmap = this.loadDrawableById(R.drawable.app__browser);
                break;
            case 5:
                bitmap = this.loadDrawableById(R.drawable.app__contacts);
                break;
            case 6:
                bitmap = this.loadDrawableById(R.drawable.icon);
                break;
            case 7:
            case 8:
                bitmap = this.loadDrawableById(R.drawable.app__settings);
                break;
            case 9:
                bitmap = this.loadDrawableById(R.drawable.app__gallery);
                break;
            case 10:
                bitmap = this.loadDrawableById(R.drawable.app__clock);
                break;
            case 11:
                bitmap = this.loadDrawableById(R.drawable.app__music);
                break;
            case 12:
                bitmap = this.loadDrawableById(R.drawable.app__camera);
                break;
            case 13:
                bitmap = this.loadDrawableById(R.drawable.app__videos);
                break;
            case 14:
                bitmap = this.loadDrawableById(R.drawable.app__stock);
                break;
            case 15:
                bitmap = this.loadDrawableById(R.drawable.app__weather);
                break;
            case 16:
                bitmap = this.loadDrawableById(R.drawable.app__mail);
                break;
            case 17:
                bitmap = this.loadDrawableById(R.drawable.app__calculator);
                break;
            case 18:
                bitmap = this.loadDrawableById(R.drawable.app__notes);
                break;
            case 19:
                bitmap = this.loadDrawableById(R.drawable.app__reminders);
                break;
            case 20:
                bitmap = this.loadDrawableById(R.drawable.app__facetime);
                break;
            case 21:
                bitmap = this.loadDrawableById(R.drawable.app__itunes);
                break;
            case 22:
                bitmap = this.loadDrawableById(R.drawable.app__gamecenter);
                break;
            case 23:
                bitmap = this.loadDrawableById(R.drawable.app__passbook);
                break;
            case 24:
                bitmap = this.loadDrawableById(R.drawable.app__newsstand);
        }

        return bitmap;
    }

    // Draws today's weekday name and day of month onto the icon mask
    public Bitmap createCalendarIcon(FontProvider fontSet) {
        Bitmap bitmap = BitmapUtils.createBitmap(this.deviceProfile.iconWidth, this.deviceProfile.iconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable mask = this.iconMask.getMaskDrawable();
        mask.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mask.draw(canvas);
        Calendar calendar = new GregorianCalendar();
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        String dayName = dayFormat.format(calendar.getTime());
        Paint paint = new Paint();
        if (LocaleUtils.isWesternLanguage(Locale.getDefault())) {
            paint.setTypeface(fontSet.getBodyTypeface());
        } else {
            paint.setTypeface(Typeface.DEFAULT);
        }

        paint.setAntiAlias(true);
        // Text sizes and baselines are in dp converted through the grid, so the layout scales with
        // density. The weekday is drawn at 9dp on a 14dp baseline, and the day number at 38dp on a
        // 46dp baseline.
        paint.setTextSize(this.deviceProfile.dpToPx(9.0F));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setSubpixelText(true);
        paint.setColor(-52172);
        int centerX = this.deviceProfile.iconWidth / 2;
        canvas.drawText(dayName, (float) centerX, this.deviceProfile.dpToPx(14.0F), paint);
        // Reset clears the weekday settings before the day number is styled with the title
        // typeface.
        paint.reset();
        paint.setTypeface(fontSet.getTitleTypeface());
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(this.deviceProfile.dpToPx(38.0F));
        paint.setSubpixelText(true);
        paint.setColor(Color.BLACK);
        canvas.drawText(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)), (float) centerX, this.deviceProfile.dpToPx(46.0F), paint);
        return bitmap;
    }
}
