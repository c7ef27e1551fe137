package iandroid.dialog;

public interface OnItemClickListener {

	void onItemClick(int id);

}
