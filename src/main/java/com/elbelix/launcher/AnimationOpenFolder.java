/*
 * Plays a home-screen folder opening, or closing when reversed, as one view drawn frame by frame.
 * open() takes snapshots of the dock and the folder. It also works out start and end coordinates
 * for each workspace icon, each folder item or a single item, the dock, and the wallpaper window.
 * onDraw blends all of these by one eased progress value and calls invalidate() until the duration
 * has passed. It then runs the listener through a FolderOpenRunnable. open() must come before the
 * first draw, because onDraw reads the fields it fills. release() clears most of them again.
 */
package com.elbelix.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.osilauncher.hd.R;

import net.norteza.ilauncher.drag.WobbleIcon;
import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.PageContainer;
import net.norteza.ilauncher.paging.PageLayout;
import net.norteza.ilauncher.paging.PagedView;

import java.util.List;
import java.util.Vector;

public class AnimationOpenFolder extends View {
	/**
	 * Items of the workspace page, in the same order as the page position arrays; null entries are
	 * skipped when drawing.
	 */
	private List workspaceItems;
	private PageContainer folder;
	/**
	 * Slot of the folder among the workspace items; that slot is drawn as the fading folder icon
	 * instead of being moved.
	 */
	private int pageIndex;
	private IconRenderer iconDrawer;
	private CanvasState drawResources;
	private GridConfig metrics;
	/**
	 * Subtracted from the background's vertical position in each frame.
	 */
	private int scrollOffset;
	private long startTime;
	private int animDuration;
	private Interpolator interpolator;
	private Paint paint;
	/**
	 * Translation at full progress; together with scaleX and scaleY it carries folderBounds onto
	 * the open folder's rectangle.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Growth from slot size to open-folder size; a 60 px slot opening to a 600 px folder gives 10.
	 */
	private float scaleX;
	private float scaleY;
	/**
	 * Starting scale of the folder items, so at progress 0 they show as mini icons.
	 */
	private float iconScaleX;
	private float iconScaleY;
	private IconLoader iconLoader;
	private List folderItems;
	/**
	 * Arrays of interleaved pairs: element 2i is the x and 2i+1 the y of item i.
	 */
	private int[] appStartPositions;
	private int[] appEndPositions;
	private int[] pageStartPositions;
	private int[] pageEndPositions;
	/**
	 * Top-left of the folder icon on screen, including the presenter's vertical offset.
	 */
	private Point folderOrigin;
	Bitmap blurredBackground;
	/**
	 * Y where the dock rests, and Y it reaches at full progress after being pushed clear of the
	 * folder.
	 */
	private int dockStartY;
	private int dockEndY;
	private Point tempPoint;
	private PageIndicator topIndicator;
	private PageIndicator bottomIndicator;
	private Bitmap dockBitmap;
	private Rect folderBounds;
	private Bitmap folderBitmap;
	private int titleOffsetY;
	private Bitmap titleBitmap;
	/**
	 * When true, progress runs from 1 down to 0, so the same drawing code plays the animation
	 * backwards.
	 */
	private boolean closing;
	boolean skipTitle;
	/**
	 * Size of the slot that grows into the folder; a non-null item means only that one item flies
	 * out.
	 */
	private IconSlot geometry;
	RegionBitmapListener callback;
	Rect clipRect;
	private Rect scaledClip;
	/**
	 * Length in milliseconds of the label fade at the start or end of the animation.
	 */
	private long titleFadeOffset;
	
	private Bitmap folderIconBitmap;
	private boolean showBadges;
	private net.norteza.ilauncher.drag.DragAnimation dragAnimation;
	private net.norteza.ilauncher.drag.WobbleIcon wobbleIcon;

	public AnimationOpenFolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AnimationOpenFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationOpenFolder(Context context) {
		super(context);
	}

	public void open(boolean reverse, PagedView workspace, int folderIndex, int startPage, 
			PageIndicator indicatorTop, PageIndicator indicatorBottom, HomeScreen homeScreen, 
			WallpaperController presenter, Rect clip, net.norteza.ilauncher.drag.WobbleIcon wobbleIcon, 
			IconSlot iconSlot, boolean hideTitle, RegionBitmapListener listener) {
		// The metrics are read first because the default IconSlot is built from them.
		metrics = presenter.getLayoutConfig();
		if(iconSlot == null) {
			iconSlot = new IconSlot(metrics);
		}
		Resources res = getResources();

		animDuration = res.getInteger(R.integer.folder_open_animation_duration);
		closing = reverse;
		geometry = iconSlot;
		pageIndex = folderIndex;

		// The item at folderIndex must be a PageContainer, or this cast throws.
		folder = (PageContainer) workspace.getItem(folderIndex);
		callback = listener;
		drawResources = presenter.getCanvasState();
		iconDrawer = presenter.getIconRenderer();

		scrollOffset = homeScreen.getScrollOffset();

		interpolator = new AccelerateDecelerateInterpolator();
		
		iconLoader = presenter.getIconLoader();

		topIndicator = indicatorTop;
		bottomIndicator = indicatorBottom;

		showBadges = presenter.isSuspended();

		dragAnimation = presenter.getDragAnimation();
		this.wobbleIcon = wobbleIcon;
		
		folderIconBitmap = folder.getIcon();

		skipTitle = hideTitle;

		paint = new Paint();

		blurredBackground = Application.useBlur ? presenter.getWallpaperBitmap() : null;

		folderBitmap = drawResources.getFolderBitmap();

		PageLayout pageLayout = workspace.getPageLayout();
		int itemsPerRow = pageLayout.getColumnCount();
		int rowsPerPage = pageLayout.getRowCount();
		// Column and row of the folder in the grid; index 7 in a 4-column grid gives column 3, row
		// 1. Only the wallpaper window uses them.
		int pageColumnIndex = folderIndex % itemsPerRow;
		int pageRowIndex = folderIndex / itemsPerRow;

		DockBar dock = homeScreen.getDockBar();
		// The dock is drawn into a bitmap once here, so each frame only copies pixels instead of
		// redrawing the dock's items.
		dockBitmap = BitmapUtils.createBitmap(dock.getWidth(), dock.getHeight(), Bitmap.Config.ARGB_8888);
		dock.draw(new Canvas(dockBitmap));
		
		Point pos = (folderOrigin = new Point());
		workspace.getPageLayout().getItemPosition(folderIndex, workspace.getCount(), pos);
		pos.y += presenter.getOffsetY();
		
		// target rect
		folderBounds = new Rect();
		// The slot is centred on the icon; an 80 px slot around a 60 px icon starts 10 px left and
		// above the icon.
		folderBounds.left = pos.x - (iconSlot.width - metrics.iconWidth) / 2;
		folderBounds.top = pos.y - (iconSlot.height - metrics.iconHeight) / 2;
		folderBounds.right = folderBounds.left + iconSlot.width;
		folderBounds.bottom = folderBounds.top + iconSlot.height;

		scaleX = (float)metrics.folderWidth / iconSlot.width;
		scaleY = (float)metrics.folderHeight / iconSlot.height;

		iconScaleX = (float)metrics.miniIconWidth / metrics.iconWidth;
		iconScaleY = (float)metrics.miniIconWidth / metrics.iconHeight;

		// Chosen so that folderBounds.left * scaleX + offsetX equals folderLeft. With left 100,
		// scale 5 and folderLeft 20, offsetX is 20 - 500 = -480.
		offsetX = metrics.folderLeft - (int) (folderBounds.left * scaleX);
		// The presenter's offset is added again because folderBounds.top already contains it
		// before scaling.
		offsetY = presenter.getOffsetY() + metrics.folderTop - (int) (folderBounds.top * scaleY);

		// save workspace state
		workspaceItems = new Vector<Object>(workspace.getCount());
		workspace.collectItems(workspaceItems, true);

		// Clamps the page to the folder's range; -1 becomes 0, and 5 becomes 2 when there are 3
		// pages.
		if(startPage < 0)
			startPage = 0;
		else if(startPage >= folder.getPageCount())
			startPage = folder.getPageCount() - 1;

		Page page = folder.getPage(startPage);
		folderItems = new Vector<Object>(page.getCount());
		page.collectItems(folderItems, true);

		tempPoint = new Point();
		pageStartPositions = new int[workspace.getCount() * 2]; // XY
		pageEndPositions = new int[pageStartPositions.length]; // XY

		// dx and dy are the gaps neighbours must keep from the folder: 30 dp beyond its margin.
		// They are divided by the scale because positions are drawn under the canvas zoom.
		final int area = metrics.dpToPx(30);
		int dy = (int) ((metrics.folderTop + area) / scaleY);
		int dx = (int) ((metrics.folderLeft + area) / scaleX);
		// Lower edge for neighbours below, taking whichever is lower of the slot bottom and the
		// icon's full cell, so the label row counts too.
		int toolbar = Math.max(folderBounds.bottom, folderOrigin.y + metrics.cellHeight);
		for(int i = 0; i < workspace.getCount(); i++) {
			pageLayout.getItemPosition(i, workspace.getCount(), tempPoint);
			tempPoint.y += presenter.getOffsetY();

			pageStartPositions[i*2] = tempPoint.x;
			pageStartPositions[i*2+1] = tempPoint.y;

			// A neighbour on the left is measured from its right edge. If the gap to the folder is
			// under dx, it moves left by the shortfall: with dx 40 and a gap of 10 it moves 30.
			// Icons overlapping the folder horizontally keep their x.
			if(tempPoint.x < folderBounds.left) {
				int diff = folderBounds.left - (tempPoint.x + metrics.iconWidth);
				if(diff < dx)
					tempPoint.x -= (dx - diff);
			} else if(tempPoint.x > folderBounds.right) {
				int diff = tempPoint.x - folderBounds.right;
				if(diff < dx)
					tempPoint.x += (dx - diff);
			} 

			// Same rule vertically, using the cell height for icons above and the toolbar line for
			// icons below.
			if(tempPoint.y < folderBounds.top) { 
				int diff = folderBounds.top - (tempPoint.y + metrics.cellHeight);
				if(diff < dy)
					tempPoint.y -= (dy - diff);
			} else if(tempPoint.y > folderBounds.bottom) { 
				int diff = tempPoint.y - toolbar;
				if(diff < dy)
					tempPoint.y += (dy - diff);
			} 

			pageEndPositions[i*2] = tempPoint.x;
			pageEndPositions[i*2+1] = tempPoint.y;
		}

		PageLayout gridLayout = presenter.getFolderLayout();
		// No single item: every item of the start page moves from its mini position inside the
		// closed icon to its cell in the open grid.
		if(iconSlot.item == null) {
			appStartPositions = new int[folderItems.size() * 2]; // XY
			appEndPositions = new int[appStartPositions.length]; // XY

			// Offset that centres the mini-icon grid inside the slot, plus the page margin.
			final int zeroX = (folderBounds.width() - metrics.iconWidth) / 2 + metrics.pageLeft;
			final int zeroY = (folderBounds.height() - metrics.iconHeight) / 2 + metrics.pageTop;
			for(int i = 0; i < folderItems.size(); i++) {
				PageContainer.computeItemPosition(metrics, i, tempPoint);
				tempPoint.x += zeroX;
				tempPoint.y += zeroY;

				// Start points are pre-multiplied by scaleX. onDraw multiplies by contentScale,
				// which is 1/scaleX at progress 0, so the mini position comes back unscaled there.
				// At progress 1 the factor is 1 and end points are used as they are.
				appStartPositions[i*2] = (int) (tempPoint.x * scaleX);
				appStartPositions[i*2+1] = (int) (tempPoint.y * scaleY);

				gridLayout.getItemPosition(i, folderItems.size(), tempPoint);

				appEndPositions[i*2] = tempPoint.x;
				appEndPositions[i*2+1] = tempPoint.y;
			}
		} else {
			// A single item only needs where slot 0 sits in the folder layout; appStartPositions
			// stays unset.
			gridLayout.getItemPosition(0, 1, tempPoint);

			appEndPositions = new int[2]; // XY
			appEndPositions[0] = tempPoint.x;
			appEndPositions[1] = tempPoint.y;
		}

		// Y at which the top indicator sits, with the dock bitmap below it. The dock is pushed so
		// it stays at least dy below the folder's bottom.
		dockStartY = metrics.screenHeight - dockBitmap.getHeight() - metrics.dockMargin - topIndicator.getHeight(); 
		if(dockStartY - folderBounds.bottom < dy) {
			dockEndY = folderBounds.bottom + dy;
		} else {
			dockEndY = dockStartY;
		}
		// Where the bottom indicator sits: 8.5 dp above the open folder's bottom edge.
		titleOffsetY = (int) (metrics.folderHeight - metrics.dpToPx(8.5f));
		
		if(blurredBackground != null) {
			// A fifth of the wallpaper on each axis is treated as slack. The window is the
			// remaining 80%, shifted by the folder's column and row fraction; column 3 of 4 gives
			// the full slack, the right-most window.
			final float wallpaperOverscanX = blurredBackground.getWidth() * 0.19999999f;
			final float wallpaperOverscanY = blurredBackground.getHeight() * 0.19999999f;
			
			if(clip == null) {
				clipRect = new Rect();
				clipRect.left = (int) (wallpaperOverscanX * pageColumnIndex / (itemsPerRow - 1));
				clipRect.top = (int) (wallpaperOverscanY * pageRowIndex / (rowsPerPage - 1));
				clipRect.right = clipRect.left + (int) (blurredBackground.getWidth() - wallpaperOverscanX);
				clipRect.bottom = clipRect.top + (int) (blurredBackground.getHeight() - wallpaperOverscanY);
			} else {
				clipRect = clip;
			}
			
			final float destWidth = clipRect.width();
			final float destHeight = clipRect.height();

			// scaledClip is where the whole bitmap must be drawn so that clipRect fills the view.
			// For a 1000 px width and an 800 px clip at left 100, the factor is 1.25, left is -125
			// and right is 1125.
			final float scaleFactorX = blurredBackground.getWidth() / destWidth;
			final float scaleFactorY = blurredBackground.getHeight() / destHeight;

			scaledClip = new Rect();
			scaledClip.left = -(int) (clipRect.left * scaleFactorX);
			scaledClip.top = -(int) (clipRect.top * scaleFactorY);
			scaledClip.right = blurredBackground.getWidth() + (int) ((blurredBackground.getWidth() - clipRect.right) * scaleFactorX);
			scaledClip.bottom = blurredBackground.getHeight() + (int) ((blurredBackground.getHeight() - clipRect.bottom) * scaleFactorY);
		}
		// Used in onDraw as the open folder's backdrop, fading in with progress.
		titleBitmap = presenter.awaitBlurredWallpaper();
		
		titleFadeOffset = res.getInteger(R.integer.folder_open_title_fade_in_start_offset);

		setVisibility(VISIBLE);
		invalidate();
		// Taken last, so the setup above does not use up animation time.
		startTime = AnimationUtils.currentAnimationTimeMillis();
	}

	/**
	 * Hides the view and drops the references gathered by open(); onDraw must not run again until
	 * open() refills them.
	 */
	public void release() {
		setVisibility(INVISIBLE);

		interpolator = null;

		folderBounds = null;
		metrics = null;
		drawResources = null;
		iconDrawer = null;
		iconLoader = null;
		callback = null;

		folder = null;
		scaledClip = null;
		pageEndPositions = null;
		pageStartPositions = null;
		appEndPositions = null;
		appStartPositions = null;

		folderItems = null;
		workspaceItems = null;
		topIndicator = null;
		bottomIndicator = null;
		blurredBackground = null;
		folderBitmap = null;
		dockBitmap = null;
		titleBitmap = null;
		folderIconBitmap = null;
		dragAnimation = null;
		geometry = null;

		paint = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Elapsed ms; t is capped at 1 so frames after the duration draw the end state.
		long now = AnimationUtils.currentAnimationTimeMillis() - startTime;

		float t = Math.min(now / (float)animDuration, 1.0f);
		// Only t is flipped; now still counts up and drives the label fades.
		if(closing) {
			t = 1.0f - t;
		}

		float tf = interpolator.getInterpolation(t);

		// The open folder's content fades in with tf, while the closed icon fades out with the
		// inverse.
		int alpha = (int) (255 * tf);
		int invAlpha = 255 - alpha;

		Rect dst = drawResources.dstRect;
		if(blurredBackground != null) {
			// The background grows from the full view at tf 0 to scaledClip at tf 1, zooming into
			// the folder's region of the wallpaper.
			dst.left = (int) (tf * scaledClip.left);
			dst.top = (int) (tf * scaledClip.top) - scrollOffset;
			dst.right = blurredBackground.getWidth() + (int) (tf * (scaledClip.right - blurredBackground.getWidth()));
			dst.bottom = blurredBackground.getHeight() - scrollOffset + (int)(tf * (scaledClip.bottom - blurredBackground.getHeight()));

			canvas.drawBitmap(blurredBackground, null, dst, drawResources.bitmapPaint);
		}

		final float originX = offsetX * tf;
		final float originY = offsetY * tf;
		final float scale = 1.0f + (scaleX - 1.0f) * tf;
		final float scaleY = 1.0f + (this.scaleY - 1.0f) * tf;

		// Everything until the matching restore uses workspace coordinates under the growing zoom,
		// so neighbours, the folder icon and the dock move together.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.translate(originX, originY);
		canvas.scale(scale, scaleY, 0, 0);

		// draw workspace icons
		for(int i = 0; i < workspaceItems.size(); i++) {
			AppItem info = (AppItem) workspaceItems.get(i);

			if(info == null) {
				continue;
			}

			final int startX;
			final int startY;
			final int endX;
			final int endY;

			if(i == pageIndex) {
				// apply the wobble transform to the folder
				int badgePos = -1;
				if(wobbleIcon != null) {
					badgePos = canvas.save(Canvas.MATRIX_SAVE_FLAG);
					wobbleIcon.applyWobble(dragAnimation, canvas, folderOrigin.x, folderOrigin.y, 1.0f, 1.0f);
				}
				
				int titleAlpha = 255;
				if(!skipTitle) {
					if(closing) {
						// Closing shows the label only in the last titleFadeOffset ms, rising from
						// 0. With duration 400 and offset 100, now 350 gives 255*50/100 = 127.
						// Opening fades it from 255 to 0 over the first offset ms.
						long fadeAtOffset = animDuration - titleFadeOffset;
						if(now <= fadeAtOffset) {
							titleAlpha = 0; 
						} else {
							titleAlpha = (int) (255 * (now - fadeAtOffset) / titleFadeOffset);
						}
					} else {
						if(now >= titleFadeOffset) {
							titleAlpha = 0; 
						} else {
							titleAlpha = (int) (255 * (titleFadeOffset - now) / titleFadeOffset);
						}
					}
					
					if(titleAlpha > 0) {
						paint.reset();
						// Capped at 255 because a late frame can have now beyond the duration.
						paint.setAlpha(Math.min(titleAlpha, 0xff));
						iconDrawer.drawLabel(folder, canvas, folderOrigin.x, folderOrigin.y, paint);
					}
					
				}

				// draw folder icon
				paint.reset();
				paint.setAlpha(invAlpha);

				// A slot of exact icon size is drawn unscaled at the origin; any other size is
				// stretched over folderBounds.
				if(geometry.width == metrics.iconWidth && geometry.height == metrics.iconHeight) {
					canvas.drawBitmap(folderBitmap, folderOrigin.x, folderOrigin.y, paint);	
				} else {
					canvas.drawBitmap(folderBitmap, null, folderBounds, paint);
				}
				
				if(!skipTitle && folderIconBitmap != null && invAlpha > 0) {
					iconDrawer.drawBadge(folder, canvas, folderOrigin.x, folderOrigin.y, paint);
				}
				
				if(badgePos >= 0) {
					canvas.restoreToCount(badgePos);
				}
			} else {
				// move the other icons out of the way
				startX = pageStartPositions[i*2];
				startY = pageStartPositions[i*2+1];
				endX = pageEndPositions[i*2];
				endY = pageEndPositions[i*2+1];

				// move to target position
				int x = startX + (int) (tf * (endX - startX));
				int y = startY + (int) (tf * (endY - startY));
				tempPoint.x = x;
				tempPoint.y = y;

				info.loadIcon(iconLoader);
				iconDrawer.drawItemAt(info, canvas, tempPoint, null, !info.isAnimating());
				if(showBadges && info.isDeletable()) {
					WobbleIcon.drawScaled(dragAnimation, canvas, x, y, 1.0f, null);
				}
			}
		}

		// draw dock
		int dockY = dockStartY + (int)(tf * (dockEndY - dockStartY));
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.translate(0, dockY);
		topIndicator.draw(canvas);
		canvas.restore();
		// The folder's screen rectangle under the current translate and zoom, needed because the
		// canvas is restored before the content is drawn.
		int newFolderX = (int) (folderBounds.left * scale + originX);
		int newFolderY = (int) (folderBounds.top * scaleY + originY);
		int dockBottomY = dockY + topIndicator.getHeight() + metrics.dockMargin;
		canvas.drawBitmap(dockBitmap, 0, dockBottomY, null);

		canvas.restore();

		// folder enlarges
		int badgePos = -1;
		// The wobble is applied around the scaled folder position, and advanceStep moves it once
		// per frame.
		if(wobbleIcon != null) {
			badgePos = canvas.save(Canvas.MATRIX_SAVE_FLAG);
			wobbleIcon.applyWobble(dragAnimation, canvas, newFolderX, newFolderY, scale, scaleY);
			wobbleIcon.advanceStep();
		}
		
		// The backdrop is skipped while fully transparent, as at tf 0.
		if(alpha > 0) {
			// draw background
			dst.left = newFolderX;
			dst.top = newFolderY;
			dst.right = dst.left + (int) (folderBounds.width() * scale);
			dst.bottom = dst.top + (int) (folderBounds.height() * scaleY);

			paint.reset();
			paint.setAlpha(alpha);
			canvas.drawBitmap(titleBitmap, null, dst, paint);
		}

		// About 1/scaleX at tf 0 and exactly 1 at tf 1; it maps positions given in open-folder
		// pixels onto the folder's current size.
		float contentScaleX = scale / this.scaleX;
		float contentScaleY = scaleY / this.scaleY;

		paint.reset();
		paint.setAlpha(alpha);

		// draw folder contents
		if(geometry.item == null) { 
			// Icons grow from their mini scale at tf 0 to full size at tf 1.
			float iconScale = this.iconScaleX + (1.0f - this.iconScaleX) * tf;
			float iconScaleY = this.iconScaleY + (1.0f - this.iconScaleY) * tf;

			for(int i = 0; i < folderItems.size(); i++) {
				AppItem info = (AppItem) folderItems.get(i);
				if(info == null) {
					continue;
				}

				info.loadIcon(iconLoader);

				int startX = appStartPositions[i*2];
				int startY = appStartPositions[i*2+1];
				int endX = appEndPositions[i*2];
				int endY = appEndPositions[i*2+1];
				int x = newFolderX + (int) ((startX + tf * (endX - startX)) * contentScaleX);
				int y = newFolderY + (int) ((startY + tf * (endY - startY)) * contentScaleY);

				canvas.save(Canvas.MATRIX_SAVE_FLAG);
				// Scales around the icon's own top-left, so it grows in place rather than
				// drifting.
				canvas.scale(iconScale, iconScaleY, x, y);

				info.draw(iconDrawer, canvas, x, y, null);
				if(!skipTitle) {
					iconDrawer.drawBadge(info, canvas, x, y, paint);

					// draw badge
					if(showBadges) {
						if(info.isDeletable() && alpha > 0) {
							WobbleIcon.drawScaled(dragAnimation, canvas, x, y, 1.0f, paint);
						}
					}

					iconDrawer.drawLabel(info, canvas, x, y, paint);
				}

				canvas.restore();
			}
		} else { // draw the single item
			AppItem info = geometry.item;
			info.loadIcon(iconLoader);

			// move to target position
			int newX = newFolderX + appEndPositions[0];
			int newY = newFolderY + appEndPositions[1];
			int x = (int) (folderOrigin.x + tf * (newX - folderOrigin.x));
			int y = (int) (folderOrigin.y + tf * (newY - folderOrigin.y));

			iconDrawer.drawItem(info, canvas, x, y, null);
			if(!skipTitle) {
				iconDrawer.drawLabel(info, canvas, x, y, paint);
				if(showBadges) {
					if(info.isDeletable()) {
						WobbleIcon.drawScaled(dragAnimation, canvas, x, y, 1.0f, paint);
					}
				}
			}
		}

		// The indicator appears only after titleFadeOffset ms. With duration 400 and offset 100
		// (fade point 300), opening at 200 gives alpha 255*100/300 = 85; closing at 150 gives
		// 255*150/300 = 127.
		if(!skipTitle) {
			if(bottomIndicator != null) {
				if(now >= titleFadeOffset) {
					canvas.save(Canvas.MATRIX_SAVE_FLAG);
					canvas.scale(contentScaleX, contentScaleY, newFolderX, newFolderY);

					canvas.translate(newFolderX, newFolderY + titleOffsetY - bottomIndicator.getHeight());
					
					long fadeAtOffset = animDuration - titleFadeOffset;
					bottomIndicator.setAlpha(Math.min(closing ? (now >= fadeAtOffset ? 0 : 
						(int)(255 * (fadeAtOffset - now) / fadeAtOffset)) : now <= titleFadeOffset ?
							0 : (int)(255 * (now - titleFadeOffset) / fadeAtOffset), 0xff));

					bottomIndicator.draw(canvas);
					canvas.restore();
				}
			}
		}

		if(badgePos >= 0) {
			canvas.restoreToCount(badgePos);
		}

		// The final frame is drawn before finishing; otherwise invalidate() asks for the next
		// frame.
		if(now >= animDuration) {
			notifyFinished(false);
		} else {
			invalidate();
		}
	}

	/**
	 * Restores the indicator to full alpha so it is not left faded. When immediate, the task runs
	 * on the caller's thread; otherwise it is posted and runs after the current draw pass.
	 */
	private void notifyFinished(boolean immediate) {
		if(bottomIndicator != null)
			bottomIndicator.setAlpha(0xff);
		if(callback != null) {
			Runnable startTask = new FolderOpenRunnable(this);
			if(immediate) {
				startTask.run();
			} else {
				post(startTask);
			}
		}
	}

	/**
	 * Fires the finish notification without waiting for the time to pass; the frame loop in onDraw
	 * still depends only on elapsed time.
	 */
	public void endAnimation(boolean immediate) {
		notifyFinished(immediate);
	}
}
