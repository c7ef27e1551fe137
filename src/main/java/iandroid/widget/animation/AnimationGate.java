package iandroid.widget.animation;

/**
 * 動畫通行許可閘門
 */
public interface AnimationGate {
	
	/**
	 * 允許繼續進行動畫
	 * @return 允許繼續進行動畫回傳true, 若停止動畫回傳false. <br>
	 * Return 'true' to continue the animation, 'false' to stop it. 
	 */
	boolean isAllowed();
	
}
