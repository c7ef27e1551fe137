/*
 * Horizontal value slider view. Construction reads gravity and a theme resource, and loadTheme
 * parses that XML into track and handle drawables and sizes. onSizeChanged turns gravity into a
 * top margin and places the thumb from the current value. Dragging, limited by a hit box around
 * the handle and fed through a GestureDetector, moves the thumb, recomputes the value from its
 * pixel position and notifies the value and touch-up listeners. onDraw paints the empty track, the
 * filled part up to the thumb's centre and the handle, optionally through an alpha layer.
 */
package iandroid.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Slider extends View {

	private iandroid.animation.PropertyAnimation positionAnimator;

	private DisplayMetrics displayMetrics;
	/**
	 * Handle size and track offset stay -1 until loadTheme reads them from the theme's drawables.
	 */
	private int handleWidth = -1;
	private int handleHeight = -1;
	private int trackTop = -1;

	private int capWidth = -1;
	private int minValue = 0;
	private int maxValue = 100;
	/**
	 * Kept within minValue..maxValue by setValue, and derived from thumbPosition while dragging.
	 */
	private int value = 50;

	/**
	 * Left x of the handle in pixels, from 0 to getMaxPosition.
	 */
	private int thumbPosition;
	private int alpha = 255; // 0: transparente

	private GestureDetector gestureDetector;
	private Drawable trackEmptyDrawable;
	private Drawable trackFillDrawable;
	private Drawable handleDrawable;
	private Drawable handleDownDrawable;
	private boolean fillWithEmptyTrack = false;

	private int marginTop = 0;

	private int gravity;

	/**
	 * Thumb position when the drag started, or -1 while no drag is in progress.
	 */
	int downThumbPosition = -1;

	private SliderTouchUpListener touchUpListener;
	private SliderValueListener valueChangeListener;
	private float touchDownX;

	/**
	 * Instance field initialisers run before the constructor bodies, so this listener already
	 * exists when initFromAttributes builds the GestureDetector.
	 */
	private GestureDetector.OnGestureListener gestureListener = new SliderGestureListener(this);

	/** Use este construtor quando instanciar uma instância via programação */
	public Slider(Context context) {
		super(context);
		initFromAttributes(null);
	}

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(attrs);
	}

	public Slider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(attrs);
	}

	private void initFromAttributes(AttributeSet attrs) {
		displayMetrics = this.getResources().getDisplayMetrics();

		this.gestureDetector = new GestureDetector(this.getContext(), gestureListener);

		this.positionAnimator = new iandroid.animation.PropertyAnimation().setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(100);

		// Gravity comes from the android-namespace attribute and the theme from an unprefixed
		// sliderTheme attribute; sliders created in code use the defaults.
		this.gravity = attrs != null ? attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "gravity", Gravity.CENTER_VERTICAL)
				: Gravity.CENTER_VERTICAL;

		// Carrega valores do tema
		loadTheme(attrs != null ? attrs.getAttributeResourceValue(null, "sliderTheme",
				net.norteza.res.ThemeRes.slider_theme_default) : net.norteza.res.ThemeRes.slider_theme_default);
	}

	private void loadTheme(int themeId) {
		Resources r = this.getResources();
		XmlResourceParser parser = r.getXml(themeId);
		try {
			// The theme must be a document holding exactly one empty slider-theme element. Each
			// require throws if the structure differs, and the exception is rethrown wrapped in a
			// RuntimeException.
			parser.next(); // Procura primeiro elemento
			parser.require(XmlPullParser.START_DOCUMENT, null, null);

			parser.next();
			parser.require(XmlPullParser.START_TAG, null, "slider-theme");

			this.fillWithEmptyTrack = parser.getAttributeBooleanValue(null, "fillWithEmptyTrack", false);
			this.handleDrawable = r.getDrawable(parser.getAttributeResourceValue(null, "handle", 0));
			this.handleDownDrawable = r.getDrawable(parser.getAttributeResourceValue(null, "handleDown", 0));
			this.trackEmptyDrawable = r.getDrawable(parser.getAttributeResourceValue(null, "trackEmpty", 0));
			this.trackFillDrawable = r.getDrawable(parser.getAttributeResourceValue(null, "trackFill", 0));
			// capWidth is given in dp in the theme and rounded to pixels; a missing attribute
			// makes parseFloat throw.
			this.capWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float
					.parseFloat(parser.getAttributeValue(null, "capWidth")), this.displayMetrics));

			this.handleWidth = this.handleDrawable.getIntrinsicWidth();
			this.handleHeight = this.handleDrawable.getIntrinsicHeight();
			// Centres the track vertically within the handle height: a 40 px handle over a 10 px
			// track gives trackTop 15.
			this.trackTop = (this.handleDrawable.getIntrinsicHeight() - this.trackEmptyDrawable.getIntrinsicHeight()) / 2;

			parser.next();
			parser.require(XmlPullParser.END_TAG, "", "slider-theme");

			parser.next();
			parser.require(XmlPullParser.END_DOCUMENT, null, null);
		} catch (XmlPullParserException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			parser.close();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Width takes the offered size in every mode but never less than one handle. Height is the
		// handle height unless an exact, larger height is demanded.
		int widthSize = Math.max(this.handleWidth, MeasureSpec.getSize(widthMeasureSpec));
		int heightSize = this.handleHeight;

		switch (heightMode) {
		case MeasureSpec.UNSPECIFIED:
			break;
		case MeasureSpec.AT_MOST:
			break;
		case MeasureSpec.EXACTLY:
			heightSize = Math.max(heightSize, MeasureSpec.getSize(heightMeasureSpec));
			break;
		}

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int saveCount = -1;
		if (alpha != 255) {
			saveCount = canvas.saveLayerAlpha(null, alpha, 5);
		}

		if (this.marginTop > 0) {
			canvas.translate(0, this.marginTop);
		}

		// With handleWidth 30 and capWidth 5, hw is 15 and startAt is 10, so the track's cap
		// reaches 5 px left of the handle centre at position 0. endAt is the handle centre at the
		// rightmost position.
		int hw = this.handleWidth / 2;
		int midPos = this.thumbPosition + hw;

		final int startAt = hw - capWidth;
		final int endAt = this.getWidth() - hw;

		// Desenha fundo
		if (this.fillWithEmptyTrack) {
			// With fillWithEmptyTrack the empty track spans the whole range and the fill is drawn
			// over it; otherwise it covers only the part from the thumb centre to the right end.
			this.trackEmptyDrawable.setBounds(startAt, this.trackTop, endAt, this.trackTop
					+ this.trackEmptyDrawable.getIntrinsicHeight());
		} else {
			this.trackEmptyDrawable.setBounds(midPos, this.trackTop, endAt, this.trackTop
					+ this.trackEmptyDrawable.getIntrinsicHeight());
		}
		this.trackEmptyDrawable.draw(canvas);

		// Desenha parte preenchida
		this.trackFillDrawable.setBounds(startAt, this.trackTop, midPos, this.trackTop
				+ this.trackFillDrawable.getIntrinsicHeight());
		this.trackFillDrawable.draw(canvas);

		// Desenha o Thumb
		Drawable d = this.handlePressed ? this.handleDownDrawable : this.handleDrawable;
		// The handle is drawn at y 0 because the canvas was already shifted down by marginTop.
		d.setBounds(this.thumbPosition, 0, this.thumbPosition + d.getIntrinsicWidth(), d.getIntrinsicHeight());
		d.draw(canvas);

		if (saveCount >= 0) {
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			this.touchDownX = event.getX();
			float y = event.getY();
			// The hit box spans two handle widths either side of the handle's left edge, and from
			// 1.5 widths above to 2.5 widths below the top margin. A touch outside it returns
			// false, so the rest of that gesture is not delivered here.
			int minX = this.thumbPosition - this.handleWidth * 2;
			int maxX = this.thumbPosition + this.handleWidth * 2;
			int minY = this.marginTop - this.handleWidth * 3 / 2;
			int maxY = this.marginTop + this.handleWidth * 5 / 2;

			if (this.touchDownX >= minX && this.touchDownX < maxX && y >= minY && y < maxY) {
				gestureDetector.onTouchEvent(event);
				this.downThumbPosition = this.thumbPosition;
				return true;
			}
		}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			// Up and cancel always end the drag; the touch-up listener hears the final value only
			// if the view was pressed.
			gestureDetector.onTouchEvent(event);
			this.downThumbPosition = -1;
			if (this.isPressed()) {
				this.setPressed(false);
				this.handlePressed = false;
				this.invalidate();
				if (this.touchUpListener != null) {
					this.touchUpListener.onTouchUp(this, this.value);
				}
			}
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			gestureDetector.onTouchEvent(event);
			if (this.isPressed()) {
				float y = event.getY();
				// The pressed handle image shows only while the finger stays in a vertical band
				// around the handle.
				this.handlePressed = y >= this.marginTop - this.handleWidth
						&& y < this.marginTop + this.handleWidth * 2;

				int pos;
				// Keeps the finger's offset from the handle edge: a touch down at 100 with the
				// thumb at 80, then a move to 150, gives pos 130. The result is then clamped to
				// 0..width-handleWidth.
				pos = (int) (event.getX() - (this.touchDownX - this.downThumbPosition));
				pos = Math.max(pos, 0);
				pos = Math.min(pos, this.getWidth() - this.handleWidth);
				if (this.moveThumb(pos)) {
					int old = this.value;
					// Maps position to value linearly: thumb 130 of max position 260 with range
					// 0..100 gives 50. The listener fires only when the rounded value changes.
					this.value = Math.round((((float) this.thumbPosition) / this.getMaxPosition())
							* (this.maxValue - this.minValue) + this.minValue);
					if (this.valueChangeListener != null && this.value != old) {
						this.valueChangeListener.onValueChange(this, old, this.value);
					}
				}
			}
			break;
		}
		}
		return false;
	}

	boolean handlePressed;

	/**
	 * Invalidates only the horizontal span covering both the old and the new handle rectangle. It
	 * reports whether the thumb moved, so callers can skip recomputing the value.
	 */
	private boolean moveThumb(int position) {
		if (position != this.thumbPosition) {
			this.invalidate(Math.min(this.thumbPosition, position), 0,
					Math.max(this.thumbPosition, position) + this.handleWidth, this.getHeight());
			this.thumbPosition = position;
			return true;
		}
		return false;
	}

	private int getMaxPosition() {
		// Clamped to 0 so a view narrower than the handle gives no negative range.
		return Math.max(this.getWidth() - this.handleWidth, 0);
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		if (this.value != value) {
			// Clamps into range, e.g. 150 with range 0..100 becomes 100.
			this.value = Math.max(Math.min(value, this.maxValue), this.minValue);
		}
		// also for an unchanged value: a new minimum or maximum moves the thumb
		updateThumbForValue(this.value);
	}

	private int valueToPosition(int value) {
		// Inverse of the drag mapping: value 25 in 0..100 with max position 200 gives 50.
		return Math
				.round(((float) (value - this.minValue) / (this.maxValue - this.minValue)) * this.getMaxPosition());
	}

	private void updateThumbForValue(int value) {
		moveThumb(valueToPosition(value));
	}

	public void setMaxValue(int maxValue) {
		if (this.maxValue != maxValue) {
			// Reads the value before changing the bound, then clamps it to the new maximum;
			// setMinValue does the same for the minimum.
			int value = this.getValue();
			this.maxValue = maxValue;
			this.setValue(Math.min(value, maxValue));
		}
	}

	public void setMinValue(int minValue) {
		if (this.minValue != minValue) {
			int value = this.getValue();
			this.minValue = minValue;
			this.setValue(Math.max(value, minValue));
		}
	}

	public void setOnValueChangeListener(SliderValueListener listener) {
		this.valueChangeListener = listener;
	}

	public void setOnTouchUpListener(SliderTouchUpListener listener) {
		this.touchUpListener = listener;
	}

	/** Define a alpha do conteúdo exibido pelo objeto */
	public void setSliderAlpha(int alpha) {
		if (this.alpha != alpha) {
			this.alpha = alpha;
			invalidate();
		}
	}

	private void setMarginTopFromGravity(int h) {
		// Gravity is compared by equality, so TOP or BOTTOM combined with other flags falls
		// through to centring; height 60 with a 40 px handle gives margin 10.
		switch (this.gravity) {
		case Gravity.TOP:
			this.marginTop = this.getPaddingTop();
			break;
		case Gravity.BOTTOM:
			this.marginTop = h - this.handleHeight - this.getPaddingBottom();
			break;
		default:
			this.marginTop = (h - this.handleHeight) / 2;
			break;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both the margin and the thumb position depend on the view size, so each resize
		// recomputes them.
		setMarginTopFromGravity(h);
		updateThumbForValue(value);
	}

	@Override
	public void setPressed(boolean pressed) {
		// While pressed, the parent is asked not to intercept touches, so a scrolling container
		// cannot take over the drag; release allows it again.
		if (isPressed() != pressed) {
			super.setPressed(pressed);
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(pressed);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Let the parent, if any, intercept touch events again.
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	public void setGravity(int gravity) {
		if (this.gravity != gravity) {
			this.gravity = gravity;
			// Uses the current height, which is 0 before layout; onSizeChanged recomputes the
			// margin later.
			this.setMarginTopFromGravity(this.getHeight());
		}
	}
}
