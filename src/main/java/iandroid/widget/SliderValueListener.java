/*
 * Callback taking the sending Slider with its old and new int values; PreferenceListAdapter
 * attaches implementing items after setting the slider's range and value.
 */
package iandroid.widget;

public interface SliderValueListener {


	void onValueChange(Slider sender, int oldValue, int newValue);

}
