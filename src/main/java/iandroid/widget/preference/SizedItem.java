package iandroid.widget.preference;

public interface SizedItem {
	int getMarginLeft();
	int getMarginRight();
	int getMinHeight();
}
