/*
 * Runnable posted by SlideFadeAnimation after the animation delay; it runs the wrapped end action
 * when that action is non-null.
 */
package iandroid.widget.animation;

class SlideFadeEndAction implements Runnable {
	final SlideFadeAnimation owner;
	private final Runnable endAction;
	
	SlideFadeEndAction(SlideFadeAnimation owner, Runnable endAction){
		this.owner = owner;
		this.endAction = endAction;
	}
	
	@Override
	public void run(){
		if (endAction != null)
			endAction.run();
	}
}
