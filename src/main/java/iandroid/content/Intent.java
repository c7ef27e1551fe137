/*
 * Subclass of the platform Intent that exposes its no-argument and action-string constructors
 * unchanged.
 */
package iandroid.content;

public class Intent extends android.content.Intent {

	public Intent () {
		super();
	}
	
	public Intent (String action) {
		super(action);
	}

}
