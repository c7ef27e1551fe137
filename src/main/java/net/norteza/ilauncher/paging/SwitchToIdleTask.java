/*
 * When run, switches the FadeOutState's host to a new IdleState.
 */
package net.norteza.ilauncher.paging;

class SwitchToIdleTask implements Runnable {
	
	final FadeOutState owner;
	
	SwitchToIdleTask(FadeOutState owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.host.setState(new IdleState(this.owner.host));
	}

}
