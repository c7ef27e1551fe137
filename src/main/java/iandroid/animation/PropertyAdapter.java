/*
 * Writes animated values onto a target; getStartValues supplies base offsets, defaulting to one
 * zero.
 */
package iandroid.animation;

public abstract class PropertyAdapter {
	
	public abstract void setValues(Object target, float[] values);
	
	public void onEnd(Object target) { }
	
	public float[] getStartValues(Object target) {
		return new float[] { 0 };
	}
}
