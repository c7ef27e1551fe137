package iandroid.functional;

/**
 * Represents an operation that accepts three input arguments
 */
public interface TriConsumer {

	/**
	 * Arguments are untyped, so any casting or null check falls to the implementation.
	 */
	void accept( Object t, Object u, Object v );

}
