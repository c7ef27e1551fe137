/*
 * Mutable holder for two untyped values in public fields.
 */
package net.norteza.ilauncher.util;

public class Pair {

	public Object first;
	public Object second;
}
