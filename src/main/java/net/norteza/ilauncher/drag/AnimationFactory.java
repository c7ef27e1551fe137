/*
 * Chooses the drawer used while dragging: a ShadowDrawer when Application.useBlur is set,
 * otherwise a plain WobbleIcon.
 */
package net.norteza.ilauncher.drag;

import com.elbelix.launcher.Application;
import com.elbelix.launcher.GridConfig;

public class AnimationFactory {
	public static WobbleIcon create(GridConfig gridconfig) {
		return (Application.useBlur) ? new ShadowDrawer(gridconfig) : new WobbleIcon(gridconfig);
	}
}
