/*
 * Callback taking the sending Slider and an int value; PreferenceListAdapter attaches items that
 * implement it to their row's slider.
 */
package iandroid.widget;

public interface SliderTouchUpListener {


	void onTouchUp(Slider sender, int value);

}
