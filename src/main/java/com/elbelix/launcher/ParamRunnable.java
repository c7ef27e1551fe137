package com.elbelix.launcher;

/**
 * Adds accept, which takes any number of arguments and returns a boolean.
 */
public interface ParamRunnable extends Runnable {
	public boolean accept(Object... params);
}
