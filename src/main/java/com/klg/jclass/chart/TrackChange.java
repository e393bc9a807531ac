package com.klg.jclass.chart;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** 
 * Tracks whether an object has changed and needs a recalculation.
 * 
 */

public abstract class TrackChange
	implements Changeable, Serializable
{
	protected boolean changed = true;
	protected int changedFlag = 0;

	public abstract void recalc();

	public boolean getChanged()
	{
		return changed;
	}

	public boolean getChanged(int mask)
	{
		// True only when every bit in the mask is set.
		return (changedFlag & mask) == mask;
	}

	/** Tells whether the value objects managed by this touched
	 * object have been changed. 
	 * @see #setChanged
	 */
	public final boolean isChanged()
	{
		return getChanged();
	}

	/** Tells whether the value objects managed by this touched
	 * object have been changed wrt to the flags in <code>mask</code>. 
	 * @see #setChanged
	 */
	public final boolean isChanged(int mask)
	{
		return getChanged(mask);
	}

	/**
	 * Sets the changed state.  When <b>n</b> is true, the flags in
	 * <code>cf</code> are added to the current change flags; when false,
	 * the change flags are replaced by <code>cf</code>.
	 *
	 * @param n indicates if something has changed causing a recalc()
	 *        be done on the next paint request
	 * @param cf the mask of changes that have occured.
	 */
	public void setChanged(boolean n, int cf)
	{
		changed = n;
		// A true call adds the flags to those already set; a false call replaces them all.
		if (n)
			changedFlag |= cf;
		else
			changedFlag =  cf;
	}

	public void setChanged(boolean n, int cf, boolean updateParent)
	{
		// Goes through setChanged so that any override also runs.
		if (updateParent)
		{
			setChanged(n, cf);
		}
		else
		{
			// set the flags directly, bypassing any override of setChanged
			changed = n;
			if (n)
				changedFlag |= cf;
			else
				changedFlag =  cf;
		}
	}

	/**
	 * True implies drawing doesn't have to take place immediately and
	 * wait until isBatched is set back to false.
	 * <b>Note:</b> This always returns false.
	 */
	public boolean isBatched()
	{
		return false;
	}

	private void writeObject(ObjectOutputStream out)
		throws IOException
	{
		// Make sure on deserialization everything is in the
		// right state.
		boolean oldChanged = changed;
		int oldChangedFlag = changedFlag;
		// The written copy is marked fully changed so that a loaded object recalculates; the live
		// object's state is restored afterward.
		changed = true;
		changedFlag = 2;
		out.defaultWriteObject();
		changed = oldChanged;
		changedFlag = oldChangedFlag;
	}

}
