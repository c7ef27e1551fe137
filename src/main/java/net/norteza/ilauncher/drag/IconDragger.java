/*
 * Moves one dragged app icon on a MovingIconView overlay through lift, follow, hover, drop and
 * shrink-into-cell animations. The int state tracks the phase: beginDrag and unhover set 1, drop
 * sets 2, hover sets 3, animateTo sets 4, and finish returns it to 0. Every animation goes through
 * the single animator field, and each new animation cancels the previous one first, so only one
 * drives the view at a time. When a drop or cell animation ends, finish clears the dragged item
 * and re-enables the home screen. It then asks the DropListener whether to hide and, if so, posts
 * HideRunnable to the handler.
 */
package net.norteza.ilauncher.drag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

import com.osilauncher.hd.R;
import com.elbelix.launcher.GridConfig;
import com.elbelix.launcher.HomeScreen;
import com.elbelix.launcher.IconRenderer;
import com.elbelix.launcher.MovingIconView;
import com.elbelix.launcher.WallpaperController;

import iandroid.animation.PropertyAdapter;
import iandroid.animation.PropertyAnimation;

public class IconDragger {
	/**
	 * Finger position relative to the icon's top-left, set in beginDrag; moveTo subtracts it so
	 * the icon keeps the same spot under the finger.
	 */
	private float touchOffsetX;
	private float touchOffsetY;
	MovingIconView movingIcon;
	/**
	 * The running animation, or null; each animation's end handler clears it.
	 */
	iandroid.animation.PropertyAnimation animator;
	private Handler handler;
	private net.norteza.ilauncher.pages.AppItem draggedIcon;
	private GridConfig config;
	private Point tmpPoint = new Point();
	private Runnable hideRunnable = new HideRunnable(this);
	private HomeScreen launcher;
	/**
	 * HideRunnable reads this value and hides the icon only while it is 0.
	 */
	int state = 0;

	@SuppressLint({"NewApi"})
	public IconDragger(Activity activity, IconRenderer iconRenderer, WallpaperController controller, HomeScreen homescreen) {
		config = controller.getLayoutConfig();
		handler = controller.getHandler();
		launcher = homescreen;
		movingIcon = (MovingIconView) activity.findViewById(R.id.panelMoving);
		movingIcon.attach(controller, iconRenderer);
	}

	public void hover() {
		// The guard on state 3 keeps repeated hover calls from restarting the settle animation.
		if (state != 3) {
			movingIcon.setDarken(true);
			movingIcon.setShowText(false);
			movingIcon.setShowXButton(false);
			// Slides from the lifted pose back to no offset and scale 1.0, with no end callback,
			// so a later animateTo starts from an unscaled icon.
			animateSlide(movingIcon, 0.0F, 0.0F, null);
			state = 3;
		}
	}

	public void unhover() {
		if (state == 3) {
			movingIcon.setDarken(true);
			movingIcon.setShowText(true);
			movingIcon.setShowXButton(true);
			animateLift();
			state = 1;
		}
	}

	@SuppressLint({"NewApi"})
	private int currentLeft() {
		return movingIcon.getIconLeft();
	}

	@SuppressLint({"NewApi"})
	private int currentTop() {
		return movingIcon.getIconTop();
	}

	public void animateTo(int x, int y, final DropListener listener) {
		// Acts only after hover; in any other state the call is ignored and the listener never
		// runs.
		if (state == 3) {
			state = 4;
			movingIcon.setDarken(false);
			movingIcon.setShowText(false);
			movingIcon.setShowXButton(false);
			animateToCell(movingIcon, x, y, new EndCallback() {
				@Override
				public void onEnd(Object obj) {
					finish(listener);
				}
			});
		}
	}

	@SuppressLint({"NewApi"})
	public void beginDrag(net.norteza.ilauncher.pages.AppItem appitem, int x, int y, int touchX, int touchY) {
		draggedIcon = appitem;
		// l and t are the overlay's left/top, which is the icon position minus its padding.
		// Example: x 100, padding 10 and touchX 130 give left 90 and a touch offset of 40, and
		// moveTo(200) then puts left at 160.
		int l = x - config.iconPaddingLeft;
		int t = y - config.iconPaddingTop;
		touchOffsetX = touchX - l;
		touchOffsetY = touchY - t;
		movingIcon.setApplicationIcon(appitem);
		movingIcon.setDarken(true);
		movingIcon.setShowText(true);
		movingIcon.setShowXButton(true);
		movingIcon.setIconLeft(l);
		movingIcon.setIconTop(t);
		// Clears any translation and scale left over from an earlier drag before the lift starts.
		movingIcon.setIconTranslationX(0.0F);
		movingIcon.setIconTranslationY(0.0F);
		movingIcon.setIconScaleX(1.0F);
		movingIcon.setIconScaleY(1.0F);
		movingIcon.setVisibility(View.VISIBLE);
		animateLift();
		// Home screen input stays off until finish turns it back on.
		launcher.setInteractive(false);
		state = 1;
	}

	public void redraw() {
		movingIcon.invalidate();
	}

	public net.norteza.ilauncher.pages.AppItem getDraggedIcon() {
		return draggedIcon;
	}

	public net.norteza.ilauncher.pages.AppItem releaseIcon() {
		// Read before finish nulls the field.
		net.norteza.ilauncher.pages.AppItem appitem = draggedIcon;
		// finish(null) treats a missing listener as a request to hide, so the overlay is hidden
		// through the handler.
		finish(null);
		return appitem;
	}

	public void drop(int x, int y, final DropListener listener) {
		movingIcon.setDarken(false);
		movingIcon.setShowText(true);
		movingIcon.setShowXButton(true);
		// dx and dy are the translation that moves the icon's padded origin onto (x, y); with left
		// 90, padding 10 and x 150, dx is 50.
		int dx = x - (currentLeft() + config.iconPaddingLeft);
		int dy = y - (currentTop() + config.iconPaddingTop);
		// The slide starts from the fully lifted pose and ends at scale 1.0.
		animateSlide(movingIcon, dx, dy, new EndCallback() {
			@Override
			public void onEnd(Object obj) {
				finish(listener);
			}
		});
		state = 2;
	}

	private void finish(DropListener listener) {
		boolean nextState;
		// State and draggedIcon are reset before the listener runs, so the listener sees
		// isDragging() as false and HideRunnable's state check passes.
		state = 0;
		net.norteza.ilauncher.pages.AppItem item = draggedIcon;
		draggedIcon = null;
		launcher.setInteractive(true);
		nextState = listener == null ? true : listener.onDrop(item);
		if (nextState) {
			// Hiding goes through the handler here; hideNow runs the same state-checked hide at
			// once.
			handler.post(hideRunnable);
		}
	}

	public void hideNow() {
		hideRunnable.run();
	}

	public boolean isDragging() {
		return draggedIcon != null;
	}

	public boolean isDropping() {
		// States 2 and 4 are set by drop and animateTo while their animations run.
		return draggedIcon != null && (state == 2 || state == 4);
	}

	@SuppressLint({"NewApi"})
	public void moveTo(int x, int y) {
		int xPos = Math.round((x - touchOffsetX));
		int yPos = Math.round((y - touchOffsetY));
		movingIcon.setIconLeft(xPos);
		movingIcon.setIconTop(yPos);
	}

	public void getPosition(Point out) {
		// Adds the icon's center inside the view (padding plus half the size) to the view's
		// current left/top: padding 10 and width 60 give 40 plus left.
		computeCenter(out);
		readIconPosition(tmpPoint);
		out.x += tmpPoint.x;
		out.y += tmpPoint.y;
	}

	@SuppressLint({"NewApi"})
	private void readIconPosition(Point out) {
		out.x = movingIcon.getIconLeft();
		out.y = movingIcon.getIconTop();
	}

	private void computeCenter(Point out) {
		out.x = config.iconPaddingLeft + config.iconWidth / 2;
		out.y = config.iconPaddingTop + config.iconHeight / 2;
	}

	public int getIconCenterX() {
		// This is the same sum that drop subtracts from its target, so drop(getIconCenterX(), ...)
		// yields a dx of 0.
		return currentLeft() + config.iconPaddingLeft;
	}

	@SuppressLint({"NewApi"})
	private void animateLift() {
		if (animator != null) {
			animator.cancel();
		}
		// 0.2 is the growth from scale 1.0 to 1.2; half of it times the icon size gives the
		// up-left shift, for example 10 px for a 100-px icon.
		float fOffsetX = 0.20000005f * (float) config.iconWidth / 2.0f;
		float fOffsetY = 0.20000005f * (float) config.iconHeight / 2.0f;
		PropertyAnimation animation = new PropertyAnimation();
		// The values are translationX, translationY and a shared scale, animated from rest to the
		// lifted pose in 200 ms.
		animation.setFromValues(new float[] { 0.0f, 0.0f, 1.0f });
		animation.setToValues(-fOffsetX, -fOffsetY, 1.2f);
		animation.setDuration(200);
		animation.startWith(handler, movingIcon, new PropertyAdapter() {
			@Override
			public void onEnd(Object obj) {
				onAnimationEnd((MovingIconView) obj);
			}

			@Override
			public void setValues(Object obj, float[] values) {
				applyFrame((MovingIconView) obj, values);
			}

			public void applyFrame(MovingIconView view, float[] values) {
				view.setIconTranslationX(values[0]);
				view.setIconTranslationY(values[1]);
				view.setIconScaleX(values[2]);
				view.setIconScaleY(values[2]);
			}

			public void onAnimationEnd(MovingIconView view) {
				// The lift has no end callback; its end only frees the animator slot.
				animator = null;
			}
		});
		animator = animation;
	}

	@SuppressLint({"NewApi"})
	private void animateSlide(View view, float toX, float toY, final EndCallback callback) {
		if (animator != null) {
			animator.cancel();
		}
		float fOffsetX = 0.20000005f * (float) config.iconWidth / 2.0f;
		float fOffsetY = 0.20000005f * (float) config.iconHeight / 2.0f;
		PropertyAnimation animation = new PropertyAnimation();
		// The from values are the fixed lifted pose and are not read from the view, so a slide
		// started mid-lift jumps to that pose.
		animation.setFromValues(new float[] { -fOffsetX, -fOffsetY, 1.2f });
		animation.setToValues(toX, toY, 1.0f);
		animation.setDuration(200);
		animation.startWith(handler, movingIcon, new PropertyAdapter() {
			@Override
			public void onEnd(Object obj) {
				onAnimationEnd((MovingIconView) obj);
			}

			@Override
			public void setValues(Object obj, float[] values) {
				applyFrame((MovingIconView) obj, values);
			}

			public void applyFrame(MovingIconView view, float[] values) {
				view.setIconTranslationX(values[0]);
				view.setIconTranslationY(values[1]);
				view.setIconScaleX(values[2]);
				view.setIconScaleY(values[2]);
			}

			public void onAnimationEnd(MovingIconView view) {
				animator = null;
				if (callback != null) {
					// The callback receives this adapter, not the view; the callbacks in this
					// class ignore the argument.
					callback.onEnd(this);
				}
			}
		});
		animator = animation;
	}

	@SuppressLint({"NewApi"})
	public void animateToCell(View view, int x, int y, final EndCallback callback) {
		if (animator != null) {
			animator.cancel();
		}
		// Folds the current translation into left/top and zeroes it, so this animation can move
		// left/top directly.
		int startX = (int) (movingIcon.getIconLeft() + movingIcon.getIconTranslationX());
		int startY = (int) (movingIcon.getIconTop() + movingIcon.getIconTranslationY());
		movingIcon.setIconTranslationX(0.0F);
		movingIcon.setIconTranslationY(0.0F);
		// Scales the icon down to mini size; the end position subtracts the scaled padding so the
		// shrunk image lands on (x, y). Example: mini 40, full 80 and padding 10 give scale 0.5
		// and endX of x - 5.
		float fScaleX = (float) config.miniIconWidth / (float) config.iconWidth;
		float fScaleY = (float) config.miniIconHeight / (float) config.iconHeight;
		int endX = x - (int) ((float) (config.iconPaddingLeft) * fScaleX);
		int endY = y - (int) ((float) (config.iconPaddingTop) * fScaleY);
		PropertyAnimation animation = new PropertyAnimation();
		// This animation uses four values (left, top, scaleX, scaleY) over 300 ms, unlike the
		// three-value translation animations above.
		animation.setFromValues(new float[] { startX, startY, 1F, 1F });
		animation.setToValues(endX, endY, fScaleX, fScaleY);
		animation.setDuration(300);
		animation.startWith(handler, movingIcon, new PropertyAdapter() {
			@Override
			public void onEnd(Object obj) {
				onAnimationEnd((MovingIconView) obj);
			}

			@Override
			public void setValues(Object obj, float[] values) {
				applyFrame((MovingIconView) obj, values);
			}

			public void applyFrame(MovingIconView view, float[] values) {
				view.setIconLeft((int) values[0]);
				view.setIconTop((int) values[1]);
				view.setIconScaleX(values[2]);
				view.setIconScaleY(values[3]);
			}

			public void onAnimationEnd(MovingIconView view) {
				animator = null;
				if (callback != null) {
					callback.onEnd(null);
				}
			}
		});
		animator = animation;
	}

	public void resetView() {
		movingIcon.clearBuffer();
	}
}
