/*
 * Empty marker interface in the animation package; declares no methods.
 */
package iandroid.widget.animation;

public interface AnimationCallback {
	
}
