package iandroid.dialog;

public interface OnOptionSelectedListener {

	void onOptionSelected(int optionIndex);

}
