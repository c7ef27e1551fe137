/*
 * CategoryItem whose title and height are fixed at construction; the no-argument constructor gives
 * a null title and zero height.
 */
package iandroid.widget.preference;

public class CategoryHeader implements CategoryItem {
	private String title;
	private int height;
	
	public CategoryHeader(){
		this(null, 0);
	}
	
	public CategoryHeader(String title, int height){
		this.title = title;
		this.height = height;
	}
	
	@Override
	public String getCategoryTitle() {
		return title;
	}

	@Override
	public int getCategoryHeight() {
		return height;
	}
}
