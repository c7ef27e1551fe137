/*
 * Functional interface that takes six untyped arguments and returns one untyped result.
 */
package iandroid.functional;

public interface HexFunction {

	Object apply(Object a, Object b, Object c, Object d, Object e, Object f);

}
