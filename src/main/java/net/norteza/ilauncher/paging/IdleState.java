/*
 * Draws a page at rest: each non-null icon is drawn at its layout slot, and the selected position
 * is drawn dimmed. It repaints only the areas of icons that report they are animating. With blur
 * on, entering this state puts the view on a hardware layer, and a page more than one page away
 * from the viewport makes itself invisible. onDetach makes the view visible again.
 */
package net.norteza.ilauncher.paging;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.elbelix.launcher.Application;
import com.elbelix.launcher.CanvasState;
import com.elbelix.launcher.GridConfig;
import com.elbelix.launcher.IconLoader;
import com.elbelix.launcher.IconRenderer;
import com.elbelix.launcher.Page;
import net.norteza.ilauncher.pages.AppItem;

public class IdleState extends PagedViewState {
	
	protected PagedView host;
	/**
	 * Reused for every icon position within a frame.
	 */
	protected Point iconPoint;
	
	public IdleState(PagedView host) {
		this.host = host;
		this.iconPoint = new Point();
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onEnter() {
		// The layer is hardware-backed only when blur is on. EditState.onEnter removes it again.
		if (Application.useBlur) host.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	@Override
	public void onExit() {}

	@Override
	public void draw(Canvas canvas, int selectedIndex) {
		
		if (Application.useBlur && host.getVisibility() == View.VISIBLE) {
			// The page stays drawn within one page of the viewport on either side. This check
			// applies only inside a PageScrollView.
			if (!host.isPageVisible(1, true)) {
				host.setVisibility(View.INVISIBLE);
				return;
			}
		}
		
		host.setBusy(false);
		
		GridConfig config = host.getLayoutCalculator();
		PageLayout layout = host.getPageLayout();
		CanvasState objectPool = host.getObjectPool();
		IconLoader iconLoader = host.getIconManager();
		Page iconList = host.getIconList();
		IconRenderer viewDrawer = host.getIconDrawer();
		Point pt = iconPoint;
		
		int colCount = layout.getColumnCount();
		int rowCount = layout.getRowCount();
		
		for (int x = 0; x < colCount; x++) {
			for (int y = 0; y < rowCount; y++) {
				// Positions run column by column, and the break works as it does in
				// EditState.draw.
				int pos = x * rowCount + y;
				if (pos >= iconList.getCount()) break;
				AppItem app = iconList.getItem(pos);
				if (app == null) continue;
				app.loadIcon(iconLoader);
				layout.getItemPosition(pos, iconList.getCount(), pt);
				
				boolean animating = app.isAnimating();
				// The selected icon is dimmed with alpha 0xE0, and its label is drawn without a
				// paint.
				if (pos == selectedIndex) {
					Paint paint = objectPool.paint;
					paint.setColorFilter(objectPool.getDarkenFilter());
					paint.setAlpha(0xE0);

					viewDrawer.drawLabel(app, canvas, pt.x, pt.y, null);
					viewDrawer.drawItem(app, canvas, pt.x, pt.y, paint);
				} else {
					// The last argument is false when blur is on or the icon is animating.
					viewDrawer.drawItemAt(app, canvas, iconPoint, null, !Application.useBlur && !animating);
				}
				
				if (animating) {
					// Only the animating icon's rectangle is invalidated, so redraws continue only
					// while at least one icon is animating.
					host.invalidate(pt.x, pt.y, pt.x + config.iconWidth, pt.y + config.iconHeight);
				}
			}
		}
	}

	@Override
	public void stopAnimations() {
		Page iconList = host.getIconList();
		for (int i = 0; i < iconList.getCount(); i++) {
			AppItem view = iconList.getItem(i);
			if (view != null) view.stopIconAnimation();
		}
	}

	@Override
	public int getStateId() {
		return stateIdle;
	}

	@Override
	public void startAnimations() {
		Page iconList = host.getIconList();
		for (int i = 0; i < iconList.getCount(); i++) {
			AppItem view = iconList.getItem(i);
			if (view != null) view.startIconAnimation();
		}
	}

	@Override
	public boolean acceptsTouch() {
		return true;
	}

	@Override
	public void onAttach() {}

	@Override
	public void onDetach() {
		// Restores visibility that draw may have set to INVISIBLE.
		host.setVisibility(View.VISIBLE);
	}

	@Override
	public void onVisibilityChanged(int visibility) {}
}
