/*
 * Search field built in code from a right button, a left image, and an inflated EditText stretched
 * between them. The text watcher and the clear click listener are created before initViews, which
 * registers both. When blur is off, alpha is applied by drawing the children into a cached
 * off-screen bitmap and copying it with a translucent paint. When blur is on, the view's own alpha
 * is used instead. Focus changes are forwarded to the EditText.
 */
package com.elbelix.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.osilauncher.hd.R;

import java.lang.ref.SoftReference;

public class SearchBar extends RelativeLayout {

	private int alpha = 255;
	private SoftReference bufferRef;
	private ImageView leftButton;
	Drawable rightDrawable;
	Drawable rightXDrawable;
	TextView rightButton;
	EditText editText;
	private TextWatcher textWatcher;
	private OnClickListener clickListener; 
	
	
	public SearchBar(Context context) {
		super(context);
		textWatcher = new SearchBarTextWatcher(this);
		clickListener = new SearchBarClearClickListener(this);
		initViews(context);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textWatcher = new SearchBarTextWatcher(this);
		clickListener = new SearchBarClearClickListener(this);
		initViews(context);
	}
	
	public SearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textWatcher = new SearchBarTextWatcher(this);
		clickListener = new SearchBarClearClickListener(this);
		initViews(context);
	}
	
	private void initViews(Context context) {
		Resources rs = context.getResources();
		rightDrawable = rs.getDrawable(R.drawable.searchbar_right);
		rightXDrawable = rs.getDrawable(R.drawable.searchbar_right_x);
		// Every child uses the right drawable's intrinsic height as its height.
		int h = rightDrawable.getIntrinsicHeight();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, h);
		lp.addRule(ALIGN_PARENT_RIGHT);
		rightButton = new TextView(context);
		rightButton.setBackground(rightDrawable);
		rightButton.setGravity(Gravity.CENTER);
		// Fixed ids let the EditText's RelativeLayout rules refer to both buttons.
		rightButton.setId(0x12345678);
		addView(rightButton, lp);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, h);
		lp.addRule(ALIGN_PARENT_LEFT);
		leftButton = new ImageView(context);
		leftButton.setId(0x12345679);
		leftButton.setImageResource(R.drawable.searchbar_left);
		addView(leftButton, lp);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
		// Stretches the EditText across the space between the left image and the right button.
		lp.addRule(LEFT_OF, rightButton.getId());
		lp.addRule(RIGHT_OF, leftButton.getId());
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		editText = (EditText) inflater.inflate(R.layout.search_edit_text, null);
		editText.addTextChangedListener(textWatcher);
		// The overridden setFocusable works on editText, so this call has to come after inflation.
		// It starts the field unfocusable.
		setFocusable(false);
		addView(editText, lp);
        rightButton.setOnClickListener(clickListener);
	}
	
	private Bitmap getBuffer() {
		// The soft reference lets the cache be reclaimed under memory pressure. A missing or
		// wrongly sized bitmap is recycled and recreated at the view's current size.
		Bitmap bufferBitmap = bufferRef == null ? null : (Bitmap) bufferRef.get();
		if (bufferBitmap == null || bufferBitmap.getWidth() != getWidth() || bufferBitmap.getHeight() != getHeight()) {
			if (bufferBitmap != null) bufferBitmap.recycle();
			bufferBitmap = BitmapUtils.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			bufferRef = new SoftReference(bufferBitmap);
		}
		return bufferBitmap;
	}
	
	@SuppressLint("NewApi")
	public void setAlpha(int alpha) {
		// Without blur, the 0 to 255 value is stored for dispatchDraw. With blur, it is mapped to
		// view alpha, so 128 becomes about 0.5.
		if (!Application.useBlur) {
			this.alpha = alpha;
			invalidate();
			return;
		}
		super.setAlpha(alpha / 255f);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		Bitmap bufferBitmap = null;
		Canvas c = null;
		// The buffer is needed only for partial alpha. At 255 the children draw straight onto the
		// real canvas.
		if (alpha != 255) {
			bufferBitmap = getBuffer();
			c = new Canvas(bufferBitmap);
			// Clears the previous frame so the reused bitmap holds only this frame's children.
			c.drawColor(0, PorterDuff.Mode.SRC);
		}
		else {
			c = canvas;
		}
		super.dispatchDraw(c);
		if (bufferBitmap != null) {
			Paint paint = new Paint();
			paint.setAlpha(alpha);
			canvas.drawBitmap(bufferBitmap, 0, 0, paint);
		}
	}
	
	@Override
	public void setFocusable(boolean focusable) {
		if (!focusable) {
			// Focus is cleared before focusability is turned off, so the field does not keep
			// focus.
			editText.clearFocus();
		}
		editText.setFocusable(focusable);
		editText.setFocusableInTouchMode(focusable);
	}
	
	public String getText() {
		return editText.getText().toString();
	}
	
	
	public int getTextLength() {
		return editText.getText().length();
	}
	
	public void setText(String text) {
		editText.setText(text);
	}
}
