package com.klg.jclass.chart;

import java.awt.event.InputEvent;
import java.io.Serializable;

/**
* An EventTrigger associates a particular mouse event
* (determined by a modifier) and a particular action that is
* taken when that mouse event occurs.
*/
public class EventTrigger
implements Serializable
{

	/**
	 * Defines how the first mouse button is folded into the stored modifiers.
	 */
	protected static final int USE_BUTTON1_ALWAYS = 0;
	protected static final int USE_BUTTON1_EXCEPT_META = 1;
	protected static final int USE_BUTTON1_NEVER = 2;
	protected int useButton1;

	protected int modifiers;
	protected int action;
	public static final int ROTATE = 0;
	public static final int ZOOM = 1;
	public static final int TRANSLATE = 2;
	public static final int EDIT = 3;
	public static final int PICK = 4;
	public static final int DEPTH = 5;
	public static final int CUSTOMIZE = 6;
	public static final int NONE = -1;

    /** 
     * Default constructor.
     */
    EventTrigger() {
    }

    /**
     * Constructs and initializes an EventTrigger with
     * the specified modifiers and action.
     */
    public EventTrigger(int mod, int act) {
    	// By default button 1 is implied unless the meta key is part of the modifiers.
    	useButton1 = USE_BUTTON1_EXCEPT_META;
    	setModifiers(mod);
     	action = act;
    }

    /**
     * Constructs and initializes an EventTrigger with
     * the specified modifiers and the boolean set to
     * clear modifiers with button1 or not.
     */
    public EventTrigger(int mod, int act, boolean ub1) {
	if (ub1)
	    useButton1 = USE_BUTTON1_ALWAYS;
	else
	    useButton1 = USE_BUTTON1_NEVER;
    	setModifiers(mod);
     	action = act;
    }


    /**
     * Returns the modifiers for this event trigger.
     * @see java.awt.event.InputEvent
     * @see java.awt.event.MouseEvent
     */
    public int getModifiers() {
    	// The stored value has button 1 folded in, so it is removed again before being returned.
    	return deAdjustModifier(modifiers, useButton1);
    }

    /**
     * Sets the mouse modifiers that triggers this event.
     * @see java.awt.event.InputEvent
     * @see java.awt.event.MouseEvent
     */
    public void setModifiers(int mod) {
	modifiers = adjustModifier(mod, useButton1);
    }

    /**
     * Returns the action that defines this event trigger.
     */
    public int getAction() {
	return action;
    }

    public static int adjustModifier(int mod) {
	return adjustModifier(mod, USE_BUTTON1_EXCEPT_META);
    }

    public static int adjustModifier(int mod, int useButton1) {
	if (useButton1 == USE_BUTTON1_NEVER)
	    return mod;
	else if (useButton1 == USE_BUTTON1_ALWAYS)
	    return (mod | InputEvent.BUTTON1_MASK);
	else if (useButton1 == USE_BUTTON1_EXCEPT_META) {
	    // With meta held, button 1 is not added, so meta triggers stay distinguishable from plain
	    // button-1 triggers.
	    if ((mod & InputEvent.META_MASK) != 0)
		return mod;
	    return (mod | InputEvent.BUTTON1_MASK);
	}
	return mod;
    }

    public static int deAdjustModifier(int mod) {
	return deAdjustModifier(mod, USE_BUTTON1_EXCEPT_META);
    }

    public static int deAdjustModifier(int mod, int useButton1) {
	if (useButton1 == USE_BUTTON1_NEVER)
	    return mod;
	else if (useButton1 == USE_BUTTON1_ALWAYS)
	    return (mod ^ InputEvent.BUTTON1_MASK);
	else if (useButton1 == USE_BUTTON1_EXCEPT_META) {
	    if ((mod & InputEvent.META_MASK) != 0)
		return mod;
	    return (mod ^ InputEvent.BUTTON1_MASK);
	}
	return mod;
    }

    /**
     * Sets the action for the EventTrigger. Accepted types are:
     * <blockquote>
     *	NONE, ROTATE, ZOOM, TRANSLATE, EDIT, PICK, DEPTH, CUSTOMIZE
     *	</blockquote>
     */
    public void setAction(int act) {
    	// An unchanged action returns before validation, so repeating the current value never
    	// throws.
    	if (act == action)
	    return;
    	switch(act) {
	    case NONE:
	    case ROTATE:
	    case ZOOM:
	    case TRANSLATE:
	    case EDIT:
	    case PICK:
	    case DEPTH:
	    case CUSTOMIZE:
		action = act;
		break;
	    default:
		throw new IllegalArgumentException("Invalid action specified for EventTrigger");
	}
    }
}
