/*
 * On/off toggle drawn by hand. Inside a clipped layer it paints a coloured fill up to the thumb's
 * midpoint, ON and OFF labels that slide with the thumb, and a shadow, then cuts the result to
 * shape with a DST_IN mask; the thumb bitmap goes on top. Sizes, label bitmaps, offsets and the
 * paint are static and shared by every instance, and bitmaps sit behind soft references so they
 * can be rebuilt. Touches pass through a GestureDetector. On release the thumb snaps to the nearer
 * side; thumbAnimator animates it, and onDraw polls the animator until it ends, then posts
 * notifyTask.
 */
package iandroid.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import iandroid.animation.PropertyAnimation;
import iandroid.util.ResourceBitmapCache;

import java.lang.ref.SoftReference;

public class Switcher extends View {
	private ResourceBitmapCache imageLoader;
	private GestureDetector gestureDetector;

	/**
	 * One Paint shared by all instances; each use resets it first because an earlier draw may have
	 * left text or xfer settings on it.
	 */
	private static Paint sharedPaint = new Paint();
	private static SoftReference xfermodeRef;
	private static SoftReference interpolatorRef;
	private static SoftReference bitmapOnRef;
	private static SoftReference bitmapOffRef;
	/**
	 * Label offsets relative to the thumb, -1 until computeBitmapOffsets runs on a draw.
	 */
	private static int bitmapOnX = -1, bitmapOnY = -1;
	private static int bitmapOffX = -1, bitmapOffY = -1;
	private static int textSize = -1;

	/**
	 * Pixel sizes computed once, by the first instance's init from its display metrics, and reused
	 * by every later instance.
	 */
	private static int thumbWidth = -1;
	private static int touchSlop = -1;
	private static int trackHeight = -1;
	private static int trackWidth = -1;
	private int trackLeft;
	private int trackTop;
	private DisplayMetrics displayMetrics;

	float downX;
	/**
	 * Thumb x when the touch began inside the hit area, or -1 when it began outside; in that case
	 * moves and releases skip the gesture detector.
	 */
	int downThumbX = -1;
	boolean pressed = false;
	boolean on = false;
	int thumbX = 0;
	long lastTapTime = 0;

	SwitcherListener switchListener;
	View.OnClickListener clickListener;

	// Inicializa objeto
	@SuppressLint("NewApi")
	private void init() {
		this.imageLoader = ResourceBitmapCache.getInstance(this.getContext());
		// gestureListener is declared further down, but all instance field initialisers run before
		// the constructor body calls init, so it is already set here.
		this.gestureDetector = new GestureDetector(this.getContext(), gestureListener);
		this.displayMetrics = this.getResources().getDisplayMetrics();

		// Carrega as medidas
		if (thumbWidth < 0) {
			thumbWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, this.displayMetrics));
			touchSlop = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, this.displayMetrics));
			trackHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, this.displayMetrics));
			trackWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 79, this.displayMetrics));
		}
	}

	public Switcher(Context context) {
		super(context);
		init();
	}

	public Switcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Switcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void setTextConfig(Paint paint) {
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(this.getTextSize());
	}

	/** Retorna a posição máxima do thumb */
	final int getMaxThumbX() {
		// Adds 3 dp to the track-minus-thumb span: at density 1, 3 + 79 - 29 = 53.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, this.displayMetrics)
				+ (trackWidth - thumbWidth));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		float adjust = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.displayMetrics);

		// Centres the track horizontally with a 1 dp shift: width 80 at density 1 gives usable 0
		// and trackLeft 1.
		float usableSpace = w - (trackWidth + adjust);
		this.trackLeft = Math.round(adjust + (usableSpace / 2.0f));
		this.trackTop = (h - trackHeight) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float adjust = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.displayMetrics);
		// Remembered so the frame on which an animation finishes can be detected after drawing.
		boolean animating = this.thumbAnimator.isRunning();
		if (animating) {
			this.thumbX = this.thumbAnimator.currentIntValue();
		}

		// Everything up to restoreToCount goes into its own layer, applying switcherAlpha when it
		// is below 255. This way DST_IN trims only the track's pixels, not what lies under the
		// view.
		int saveCount = switcherAlpha == 255 ? canvas.saveLayer(null, null, 7) : canvas.saveLayerAlpha(null, switcherAlpha,
				7);

		canvas.translate(trackLeft, trackTop);

		// Corta retângulo da trilha
		canvas.clipRect(0, 0, trackWidth, trackHeight);

		// Carrega as imagens do thumb, da mascara e da sombra
		Bitmap thumb = this.imageLoader.getBitmap(this.pressed ? net.norteza.res.DrawableRes.switch_thumb_pressed
				: net.norteza.res.DrawableRes.switch_thumb);
		Bitmap mask = this.imageLoader.getBitmap(net.norteza.res.DrawableRes.switch_mask);
		Bitmap shadow = this.imageLoader.getBitmap(net.norteza.res.DrawableRes.switch_shadow);

		// The fill boundary follows the thumb bitmap's own width: orange or blue left of the thumb
		// centre, light grey right of it.
		final float midPoint = (float) this.thumbX + (thumb.getWidth() / 2);
		Paint paint = sharedPaint;
		paint.reset();
		paint.setColor(this.orange ? 0xFFFF7F00 : 0xFF007FEA);
		canvas.drawRect(0, 0, midPoint, this.getHeight(), paint);
		paint.setColor(0xFFEEEEEE);
		canvas.drawRect(midPoint, 0, this.getWidth(), this.getHeight(), paint);

		// Desenha as letras
		if (bitmapOnY < 0) {
			this.computeBitmapOffsets();
		}
		// Labels are placed relative to thumbX so they move with it; bitmapOnX is negative, which
		// puts ON left of the thumb and OFF right of it.
		canvas.drawBitmap(getBitmapOn(), this.thumbX - adjust + bitmapOnX, bitmapOnY, null);
		canvas.drawBitmap(getBitmapOff(), this.thumbX - adjust + bitmapOffX, bitmapOffY, null);

		// Desenha sombra
		canvas.drawBitmap(shadow, 0, 0, null);

		// Desenha a mascara com o modo xfer
		paint.reset();
		// DST_IN keeps the layer's pixels only where the mask is opaque, which gives the track its
		// shape.
		paint.setXfermode(getXferMask());
		canvas.drawBitmap(mask, 0, 0, paint);

		// Restaura o canvas
		canvas.restoreToCount(saveCount);

		// The thumb is drawn after the layer is restored, so neither the clip nor the mask cuts
		// it; it sits 2 dp left of thumbX.
		canvas.drawBitmap(thumb, (trackLeft + this.thumbX) - adjust - adjust, trackTop, null);

		// While animating, each frame requests the next one. On the frame where a running
		// animation has just finished, notifyTask is posted once.
		if (this.thumbAnimator.isRunning()) {
			this.invalidate();
		} else if (animating && this.switchListener != null) {
			this.post(notifyTask);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics d = this.getResources().getDisplayMetrics();
		// Minimum is 80 x 27 dp; only an exact spec can enlarge a dimension.
		int minWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, d));
		int minHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, d));

		int mw = minWidth;
		int mh = minHeight;

		switch (MeasureSpec.getMode(widthMeasureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			break;
		case MeasureSpec.AT_MOST:
			break;
		case MeasureSpec.EXACTLY:
			mw = Math.max(mw, MeasureSpec.getSize(widthMeasureSpec));
			break;
		}

		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			break;
		case MeasureSpec.AT_MOST:
			break;
		case MeasureSpec.EXACTLY:
			mh = Math.max(mh, MeasureSpec.getSize(heightMeasureSpec));
			break;
		}

		this.setMeasuredDimension(mw, mh);
	}

	private Xfermode getXferMask() {
		Xfermode mode = xfermodeRef == null ? null : (Xfermode) xfermodeRef.get();
		if (mode == null) {
			xfermodeRef = new SoftReference(mode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		}
		return mode;
	}

	private int getTextSize() {
		if (textSize < 0) {
			// Two thirds of the track height, e.g. 18 px for a 27 px track.
			textSize = trackHeight * 2 / 3;
		}
		return textSize;
	}

	/** Computa os deslocamentos (offsets) do texto para posicioná-lo corretamente */
	private void computeBitmapOffsets() {
		Bitmap bitmap = this.getBitmapOn();
		bitmapOnY = (trackHeight - bitmap.getHeight()) / 2;
		int usable = trackWidth - thumbWidth;
		// Centres each label in the usable span on its side of the thumb. With usable 50 and a 20
		// px label, ON gets x -35 and so spans 35 to 15 px left of the thumb. OFF gets 29 + 15 =
		// 44 with a 29 px thumb.
		bitmapOnX = -(((usable - bitmap.getWidth()) / 2) + bitmap.getWidth());

		float adjust = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.displayMetrics);
		bitmap = this.getBitmapOff();
		bitmapOffY = Math.round(adjust + ((trackHeight - bitmap.getHeight()) / 2));
		bitmapOffX = thumbWidth + ((usable - bitmap.getWidth()) / 2);
	}

	private boolean isEnglishLocale() {
		return this.getResources().getConfiguration().locale.getLanguage().startsWith("en");
	}

	private Bitmap getBitmapOn() {
		Bitmap bitmap = bitmapOnRef == null ? null : (Bitmap) bitmapOnRef.get();
		if (bitmap == null) {
			if (this.isEnglishLocale()) {
				Paint paint = sharedPaint;
				paint.reset();
				setTextConfig(paint);
				paint.setColor(0xFFFFFFFF);
				Rect rect = new Rect();

				// Text bounds are relative to the baseline, so drawing at -rect.left, -rect.top
				// puts the glyphs at the bitmap origin. The extra row and +1 shift leave room for
				// the shadow, which is offset 1 px upward.
				paint.getTextBounds("ON", 0, "ON".length(), rect);

				bitmap = Bitmap.createBitmap(rect.width(), rect.height() + 1, Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(bitmap);
				paint.setShadowLayer(1, 0, -1, 0x80000000);
				canvas.drawText("ON", -rect.left, -rect.top + 1, paint);
			} else {
				// Because the bitmap is cached statically, the language in effect when it is first
				// built applies to every instance until clearBitmapCache.
				bitmap = BitmapFactory.decodeResource(this.getResources(), net.norteza.res.DrawableRes.switch_on);
			}
			bitmapOnRef = new SoftReference(bitmap);
		}
		return bitmap;
	}

	private Bitmap getBitmapOff() {
		Bitmap bitmap = bitmapOffRef == null ? null : (Bitmap) bitmapOffRef.get();
		if (bitmap == null) {
			if (this.isEnglishLocale()) {
				Paint paint = sharedPaint;
				paint.reset();
				setTextConfig(paint);
				paint.setColor(0xFF7C7C7C);
				Rect rect = new Rect();

				paint.getTextBounds("OFF", 0, "OFF".length(), rect);

				bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawText("OFF", -rect.left, -rect.top, paint);
			} else {
				bitmap = BitmapFactory.decodeResource(this.getResources(), net.norteza.res.DrawableRes.switch_off);
			}
			bitmapOffRef = new SoftReference(bitmap);
		}
		return bitmap;
	}

	/** Define se o valor está ligado */
	public void setOn(boolean value) {
		// Puts the thumb straight at an edge, with no animation and no listener call.
		if (value != this.on) {
			this.on = value;
			int newThumbX = value ? getMaxThumbX() : 0;
			if (this.thumbX != newThumbX) {
				this.thumbX = newThumbX;
				this.invalidate();
			}
		}
	}

	PropertyAnimation thumbAnimator = new PropertyAnimation();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on a down event means the rest of that gesture is not delivered
			// here.
			if (!this.enabledState) {
				return false;
			}
			if (this.switchListener != null && !this.switchListener.onSwitchRequested(this)) {
				return false;
			}

			this.downX = event.getX();
			float y = event.getY();

			// The hit area is the track widened by one thumb width on each side and by touchSlop
			// above and below; touches outside it still return true.
			if (this.downX >= this.trackLeft - thumbWidth && y >= this.trackTop - touchSlop
					&& this.downX < this.trackLeft + trackWidth + thumbWidth
					&& y < this.trackTop + trackHeight + touchSlop) {
				// Toque no interior do slider
				this.downThumbX = this.thumbX;
				gestureDetector.onTouchEvent(event);
			} else {
				this.downThumbX = -1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The detector sees moves only when the touch began on the switch. When the view is
			// disabled, the event object itself is rewritten to cancel.
			if (this.enabledState) {
				consumed = this.downThumbX >= 0 ? gestureDetector.onTouchEvent(event) : false;
				break;
			}
			// Desabilitado: trata o movimento como cancelamento
			event.setAction(MotionEvent.ACTION_CANCEL);
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// A release the detector consumes skips the snapping below.
			if (this.downThumbX >= 0 && gestureDetector.onTouchEvent(event)) {
				break;
			}
			if (pressed) {
				this.pressed = false;
				boolean newValue;
				boolean cancel = event.getAction() == MotionEvent.ACTION_CANCEL;
				if (cancel) {
					newValue = this.on;
				} else {
					// Chooses the side by the thumb centre: thumbX 30 with a 29 px thumb gives 44,
					// past half of a 79 px track (39), so the switch turns on.
					newValue = this.getThumbMidX() > trackWidth / 2;
				}
				if (this.on != newValue) {
					this.on = newValue;
					if (this.clickListener != null) {
						this.clickListener.onClick(this);
					}
				}

				int maxThumbX = getMaxThumbX();
				// A thumb already at an edge needs no animation, so the switch listener is told at
				// once, even when the state did not change. Otherwise a 50 ms animation runs and
				// onDraw notifies at its end.
				boolean onEdge = this.thumbX <= 0 || this.thumbX >= maxThumbX;

				if (!onEdge) {
					if (newValue) {
						this.thumbAnimator.setFrom(this.thumbX).setTo(maxThumbX).setDuration(50)
								.prepare();
					} else {
						this.thumbAnimator.setFrom(this.thumbX).setTo(0).setDuration(50).prepare();
					}
				} else {
					if (this.switchListener != null) {
						this.switchListener.onSwitchChanged(this);
					}
				}
				this.invalidate();
			}
			break;
		default:
			gestureDetector.onTouchEvent(event);
		}
		return consumed;
	}

	static Interpolator getInterpolator() {
		// A shared, lazily built interpolator held only softly, so it may be recreated after
		// collection.
		Interpolator interpolator = interpolatorRef == null ? null : (Interpolator) interpolatorRef.get();
		if (interpolator == null) {
			interpolatorRef = new SoftReference(interpolator = new AccelerateDecelerateInterpolator());
		}
		return interpolator;
	}

	private Runnable notifyTask = new SwitcherNotifyRunnable(this);

	private GestureDetector.OnGestureListener gestureListener = new SwitcherGestureListener(this);

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public void setSwitchListener(SwitcherListener listener) {
		this.switchListener = listener;
	}

	private int getThumbMidX() {
		return this.thumbX + thumbWidth / 2;
	}

	private int switcherAlpha = 255;

	public void setSwitcherAlpha(int alpha) {
		if (this.switcherAlpha != alpha) {
			this.switcherAlpha = alpha;
			invalidate();
		}
	}

	private boolean orange = false;

	public void setOrange(boolean orange) {
		if (this.orange != orange) {
			this.orange = orange;
			this.invalidate();
		}
	}

	private boolean enabledState = true;

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Mirrored into a field that onTouchEvent consults.
		this.enabledState = enabled;
	}

	public static void clearBitmapCache() {
		// Drops the label bitmaps and offsets so the next draw rebuilds them with the current
		// locale and sizes.
		bitmapOnRef = bitmapOffRef = null;
		bitmapOnY = bitmapOnX = bitmapOffY = bitmapOffX = -1;
	}
}
