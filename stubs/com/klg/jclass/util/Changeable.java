// Stands in for com.klg.jclass.util.Changeable of the JClass chart library: an object that records
// its changes and may hold back their handling while batched.
package com.klg.jclass.util;

/**
 * An object that records its changes and may hold back their handling
 * while it is batched.
 *
 */
public interface Changeable {

	/**
	 * Marks the object changed (or not) with the given change flags.
	 */
	public void setChanged(boolean changed, int changeFlags);

	/**
	 * Returns true while changes are only recorded, not acted on.
	 */
	public boolean isBatched();
}
