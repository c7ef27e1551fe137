/*
 * Draws the page while icons are being edited: each icon that has an edit animation is drawn
 * through that animation, while icons being moved glide along their own move animation. onEnter
 * attaches a fresh animation from AnimationFactory to every icon. onExit detaches those
 * animations, and any icon whose animation has finished is taken off the page. draw invalidates
 * the host at the end of every frame, so frames keep coming for as long as this state is active.
 */
package net.norteza.ilauncher.paging;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.elbelix.launcher.Application;
import com.elbelix.launcher.CanvasState;
import com.elbelix.launcher.GridConfig;
import com.elbelix.launcher.IconLoader;
import com.elbelix.launcher.IconRenderer;
import com.elbelix.launcher.Page;
import net.norteza.ilauncher.drag.AnimationFactory;
import net.norteza.ilauncher.drag.DragAnimation;
import net.norteza.ilauncher.drag.WobbleIcon;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;

public class EditState extends PagedViewState {
	
	private PagedView host;
	/**
	 * Reused on every frame to read the current state of an icon's move animation, so that no new
	 * object is created per icon.
	 */
	private Transformation transformation = new Transformation();
	/**
	 * Two-element buffer holding the (x, y) point that is mapped through the move animation's
	 * matrix.
	 */
	private float[] mappedPoint;
	
	public EditState(PagedView host) {
		this.host = host;
		this.mappedPoint = new float[2];
	}

	@Override
	@SuppressLint("NewApi")
	public void onEnter() {
		// With blur on, this drops the hardware layer that IdleState.onEnter sets, so the
		// per-frame animation draws straight to the view.
		if (Application.useBlur) host.setLayerType(View.LAYER_TYPE_NONE, null);
		GridConfig grid = host.getLayoutCalculator();
		for (AppItem view : host.getIconList()) {
			if (view != null) view.setAnimation(AnimationFactory.create(grid));
		}
	}

	@Override
	public void onExit() {
		Page items = host.getIconList();
		for (int i = 0; i < items.getCount(); i++) {
			AppItem icon = items.getItem(i);
			if (icon == null) continue;
			icon.moveAnimation = null;
			// Icons without an edit animation need no clean-up here.
			if (icon.getAnimation() == null) continue;
			// A finished edit animation means the icon is taken off the page. Its slot is set to
			// null here, and a PageContainer is also deleted through the icon repository.
			if (icon.getAnimation().isFinished()) {
				items.replaceItem(i, null);
				if (icon instanceof PageContainer) {
					host.getPresenter().getIconRepository().deleteFolder((PageContainer)icon);
				}
			}
			// Every icon that has an animation has it stopped and detached, whether or not the
			// icon was removed.
			icon.getAnimation().stop();
			icon.setAnimation(null);
		}
		// Slots are compacted only after the loop, so the indices stay valid while the loop walks
		// them.
		items.removeNulls();
	}

	@Override
	public void draw(Canvas canvas, int movingPos) {
		// With blur on, a page that is outside the current scroll viewport hides itself and skips
		// drawing.
		if (Application.useBlur && !host.isPageVisible(0, false)) {
			host.setVisibility(View.INVISIBLE);
			return;
		}
		
		host.setBusy(false);
		
		PageLayout layout = host.getPageLayout();
		CanvasState objectPool = host.getObjectPool();
		IconRenderer painter = host.getIconDrawer();
		IconLoader loader = host.getIconManager();
		DragAnimation animation = host.getJigglingContext();
		int colCount = layout.getColumnCount();
		int rowCount = layout.getRowCount();
		Page viewIcons = host.getIconList();
		Point pt = objectPool.point;
		// The shared jiggle animation is advanced once per frame, before the loop, and the same
		// object is then passed to every icon's draw call.
		animation.updateProgress();
		
		for (int x = 0; x < colCount; x++) {
			for (int y = 0; y < rowCount; y++) {
				// Positions run column by column. The break leaves only the row loop, but each
				// later column starts at a higher position and breaks at once.
				int pos = x * rowCount + y;
				if (pos >= viewIcons.getCount()) break;
				
				AppItem view = viewIcons.getItem(pos);
				if (view == null || view.getAnimation() == null) continue;
				
				view.loadIcon(loader);
				
				if (view.moveAnimation != null) {
					long currentTime = AnimationUtils.currentAnimationTimeMillis();
					// getTransformation returns false once the move animation is over. The icon
					// then drops the animation and snaps to its layout slot.
					if (!view.moveAnimation.getTransformation(currentTime, this.transformation)) {
						view.moveAnimation = null;
						layout.getItemPosition(pos, viewIcons.getCount(), pt);
					} else {
						// The origin is mapped through the animation matrix, so a translation of
						// (40, -12) places the icon at (40, -12).
						this.mappedPoint[0] = 0;
						this.mappedPoint[1] = 0;
						Matrix matrix = transformation.getMatrix();
						matrix.mapPoints(mappedPoint);
						pt.x = (int)mappedPoint[0];
						pt.y = (int)mappedPoint[1];
					}
				} else {
					layout.getItemPosition(pos, viewIcons.getCount(), pt);
				}
				
				// The icon at movingPos is drawn dimmed with alpha 0xE0 (224 of 255), its label is
				// drawn without a paint, and its badge is drawn at full scale. Every other icon
				// draws itself through its own edit animation.
				if (pos == movingPos) {
					Paint paint = objectPool.paint;
					paint.setColorFilter(objectPool.getDarkenFilter());
					paint.setAlpha(0xE0);
					painter.drawLabel(view, canvas, pt.x, pt.y, null);
					painter.drawItem(view, canvas, pt.x, pt.y, paint);
					if (view.isDeletable()) WobbleIcon.drawScaled(animation, canvas, pt.x, pt.y, 1F, null);
				} else {
					view.getAnimation().draw(animation, canvas, pt.x, pt.y);
				}
			}
		}
		
		// Requests the next frame, so the animation keeps running.
		host.invalidate();
	}

	@Override
	public void stopAnimations() {
		// Stops both the icon's own animation and its edit animation, if it has one.
		for (AppItem view : host.getIconList()) {
			if (view != null) {
				view.stopIconAnimation();
				if (view.getAnimation() != null) view.getAnimation().stop();
			}
		}
	}

	@Override
	public int getStateId() {
		return stateEdit;
	}

	@Override
	public void startAnimations() {
		Page iconList = host.getIconList();
		for (int i = 0; i < iconList.getCount(); i++) {
			AppItem view = iconList.getItem(i);
			if (view != null) {
				// Restarts both kinds of animation, the counterpart of stopAnimations.
				view.startIconAnimation();
				if (view.getAnimation() != null) view.getAnimation().start();
			}
		}
	}

	@Override
	public boolean acceptsTouch() {
		return true;
	}

	@Override
	public void onAttach() {}

	@Override
	public void onDetach() {}

	@Override
	public void onVisibilityChanged(int visibility) {}
}
