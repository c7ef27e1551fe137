/*
 * Interpolates from one float array toward another over a duration. An AnimationTicker reposts
 * itself on a Handler and reads the current values until the animation finishes. Configure with
 * the fluent setters, then call start or startWith. startWith sets the state to PENDING, the first
 * tick fixes the start time and moves to RUNNING, and reaching the duration moves to FINISHED.
 * Chained animations in next start on the same handler, target and adapter when this one ends.
 * cancel removes the queued tick and resets this animation and each chained one to NEW.
 */
package iandroid.animation;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

public class PropertyAnimation {
	private float fromValues[];
	private float toValues[];
	private long duration;
	private Interpolator interpolator;
	/**
	 * Runs once this animation finishes, before the chained animation starts.
	 */
	Runnable endAction;
	private Runnable startAction;
	private Runnable cancelAction;
	private long startTime;
	
	/**
	 * NEW means not started or cancelled; PENDING means started but no start time taken yet.
	 */
	static final int NEW = 0;
	static final int PENDING = 1;
	static final int RUNNING = 2;
	static final int FINISHED = 3;
	
	int state = NEW;
	private float[] startValues;
	private int[] intValues;
	PropertyAnimation next;
	private long delay = 0;
	private boolean wasCancelled = false;
	private float[] currentValues;
	public Object target;
	private boolean hasBaseValues = false;
	private float[] baseValues;

	public PropertyAnimation() { }
	
	public PropertyAnimation setFrom(float from) {
		this.fromValues = new float[] { from };
		return this;
	}
	
	public PropertyAnimation setFromValues(float... from) {
		this.fromValues = from;
		return this;
	}
	
	public PropertyAnimation setTo(float to) {
		this.toValues = new float[] { to };
		return this;
	}
	
	public PropertyAnimation setToValues(float... to) {
		this.toValues = to;
		return this;
	}
	
	public PropertyAnimation setDuration(long duration) {
		// Negative durations become 0. A zero duration finishes on the first tick, because the end
		// check in fraction fires at once and forces the fraction to 1.
		this.duration = Math.max(0, duration);
		return this;
	}
	
	public PropertyAnimation setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}
	
	public void prepare() {
		this.state = PENDING;
	}

	/**
	 * Recurses down the next chain, so every chained animation is reset too.
	 */
	public void cancel() {
		cancelPending();
		this.state = NEW;
		if (next != null) {
			next.cancel();
		}
	}
	
	/**
	 * Runs the stored CancelAction once and forgets both actions, so a second call does nothing.
	 */
	private void cancelPending() {
		if (cancelAction != null) {
			cancelAction.run();
			cancelAction = null;
			startAction = null;
		}
	}
	
	/**
	 * Jumps to the end. Because startTime is 0, the uptime clock is usually well past startTime +
	 * duration, so fraction yields 1 unless the state is PENDING. The chain completes recursively,
	 * and only the last animation calls onEnd.
	 */
	void complete(Handler handler, Object child, PropertyAdapter adapter) {
		this.startTime = 0;
		float[] values = currentValues();
		if (values != null) {
			adapter.setValues(child, values);
		}
		if (this.endAction != null) {
			this.endAction.run();
		}
		if (next != null) {
			next.complete(handler, child, adapter);
		} else {
			adapter.onEnd(child);
		}
	}
	
	public int currentIntValue() {
		return Math.round(currentValue());
	}
	
	public float currentValue() {
		return valueAt(SystemClock.uptimeMillis());
	}
	
	/**
	 * @param timeMillis value <code>long</code> to calculate the animation value
	 * @return a <code>float</code> representing the animation value at the specified moment.
	 */
	public float valueAt(long timeMillis) {
		// only the first value is used
		return fraction(timeMillis) * (this.toValues[0]-this.fromValues[0]) + this.fromValues[0];
	}

	/**
	 * @return an array of <code>int</code> values for the current time, or <code>null</code> if the
	 * animation hasn't started
	 */
	public int[] currentIntValues() {
		return intValuesAt(SystemClock.uptimeMillis());
	}
	
	/**
	 * @param timeMillis value <code>long</code> to calculate the animation value
	 * @return an array of <code>int</code> values at the specified moment
	 */
	public int[] intValuesAt(long timeMillis) {
		float fraction = fraction(timeMillis);
		if (fraction < 0) return null;
		// Reuses one array across calls and reallocates only when the value count changes, so
		// callers always get the same array and later calls overwrite it.
		if( this.intValues == null || this.intValues.length != fromValues.length ) {
			this.intValues = new int[fromValues.length];
		}
		for( int i=0; i<fromValues.length; i++ ) {
			this.intValues[i] = Math.round( fraction * (this.toValues[i]-this.fromValues[i]) + this.fromValues[i]);
		}
		return this.intValues;
	}
	
	/**
	 * @return an array of <code>float</code> values for the current time, or <code>null</code> if the
	 * animation hasn't started
	 */
	public float[] currentValues() {
		return valuesAt(SystemClock.uptimeMillis());
	}

	/**
	 * @param timeMillis value <code>long</code> to calculate the animation value
	 * @return an array of <code>float</code> values at the specified moment
	 */
	public float[] valuesAt(long timeMillis) {
		float fraction = fraction(timeMillis);
		if (fraction < 0) return null;
		// Same reuse as intValuesAt: the returned array is overwritten by the next call.
		if( currentValues == null || currentValues.length != this.fromValues.length) {
			currentValues = new float[this.fromValues.length];
		}
		for( int i=0; i<this.fromValues.length; i++ ) {
			currentValues[i] = fraction * ( this.toValues[i] - this.fromValues[i]) + this.fromValues[i];
			// When base values are enabled, the adapter's start values captured in startWith are
			// added to each interpolated value.
			if( hasBaseValues ) {
				currentValues[i] += baseValues[i];
			} else {
				currentValues[i] += 0;
			}
		}
		return currentValues;
	}

	/**
	 * Computes progress and advances the state. The first call after prepare sets startTime to now
	 * plus delay and yields 0. Before startTime it returns -1, which makes the value getters
	 * return null. At or after startTime + duration it marks FINISHED and yields 1. Example:
	 * duration 200, startTime 1000 and time 1050 give 0.25 before the interpolator.
	 */
	private float fraction(long timeMillis) {
		float fraction = 0;
		if (state == PENDING) {
			startTime = delay + timeMillis;
			state = RUNNING;
		} else if (timeMillis < startTime) {
			if (!wasCancelled) return -1;
		} else {
			fraction = Math.min((float) (timeMillis - startTime) / duration, 1f);
		}
		if (timeMillis >= startTime + duration) {
			state = FINISHED;
			startAction = null;
			fraction = 1;
		}
		// The interpolator reshapes the linear fraction, including the first-call 0 and the final
		// 1, but never the -1 early return.
		if (interpolator != null) {
			fraction = interpolator.getInterpolation(fraction);
		}
		return fraction;
	}
	
	public boolean isRunning() {
		return this.state == PENDING || this.state == RUNNING;
	}
	
	public boolean isFinished() {
		return this.state == FINISHED;
	}
	
	public void start(Object child, PropertyAdapter adapter) {
		// new Handler() binds to the calling thread's Looper, so start must be called on a thread
		// that has one.
		startWith(new Handler(), child, adapter);
	}
	
	public void startWith(Handler handler, Object child, PropertyAdapter adapter) {
		// Removes a tick queued by an earlier start before a new ticker is installed.
		cancelPending();
		
		if( hasBaseValues ) {
			baseValues = adapter.getStartValues(child);
		}
		
		Runnable updateAction = new AnimationTicker(this, adapter, child, handler);
		cancelAction = new CancelAction(this, handler, updateAction);
		startAction = new StartAction(this, handler, child, adapter);
		
		// The immediate first tick turns PENDING into RUNNING and takes the start time from now.
		prepare();
		updateAction.run();
	}


}
