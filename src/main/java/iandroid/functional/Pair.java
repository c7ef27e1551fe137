/*
 * Mutable holder of two untyped values in public fields, both null after construction.
 */
package iandroid.functional;

public class Pair {

	public Object first;
	public Object second;

	public Pair () {}
	
}
