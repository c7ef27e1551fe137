package iandroid.widget.animation;

class SlideFadeEndAction implements Runnable {
	final SlideFadeAnimation owner;
	private final Runnable endAction;
	
	SlideFadeEndAction(SlideFadeAnimation sfa, Runnable ea){
		owner = sfa;
		endAction = ea;
	}
	
	@Override
	public void run(){
		if (endAction != null)
			endAction.run();
	}
}
