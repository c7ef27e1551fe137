/*
 * Single test that accepts or rejects an int list position.
 */
package iandroid.widget;

public interface PositionFilter {


	boolean accept(int position);

}
