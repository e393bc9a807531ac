package com.klg.jclass.util.value;

import com.klg.jclass.util.JCDebug;
import com.klg.jclass.util.JCListenerList;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * <p>Defines a generic unified way to model data. As an alternative to heavyweight 
 * component-specific realizations of a model that become a source of unnecessary 
 * complexity in the presence of multiple views, view models can be used. They 
 * contain value state, which is shared by multiple view-type models.</p>
 */
public abstract class AbstractValueModel
	implements JCValueModel, Serializable
{
    protected Object value;
    protected JCListenerList listeners;
	
    /**
     * Adds a value listener to be notified when values have changed.
     * @param listener the value listener to add
     */
    public void addValueListener (JCValueListener listener) {
	// listeners starts as null. The list returned by the call replaces the field, so the result
	// must always be stored back.
	listeners = JCListenerList.add (listeners, listener);
    }
    
    /**
     * Removes a value listener.
     * @param listener the value listener to remove
     */
    public void removeValueListener (JCValueListener listener) {
	listeners = JCListenerList.remove (listeners, listener);
    }
    
    /**
     * Calls setValue (obj, true).
     */
    public void setValue(Object val)
    {
    	setValue (val, true);
    }
    
    /**
     * Set a new value for the model. Fires a JCValueEvent to the listeners'
     * valueChanging() first; if a listener disallows the change, nothing
     * else happens. If exitOnDetectingEquality is true and the new value
     * is the same object as the old one, valueChanged() is not fired.
     * @param objVal the desired new value
     * @param exitOnDetectingEquality whether to check for identity of
     *    new and old values before storing the value and firing valueChanged().
     */
    public void setValue (Object objVal, boolean exitOnDetectingEquality)
    {
    	JCDebug.println ("valuemodel", "setValue(" + objVal + ")");
    	// Listeners may call setNewValue() on this event, so the value stored below is
    	// e.getNewValue(), which can differ from objVal.
    	JCValueEvent e = new JCValueEvent (this, value, objVal);
    	if (e != null) {
	    JCDebug.println ("valuemodel", "\tposting valueChanging() event");
    	    for (Enumeration ens = JCListenerList.elements (listeners); ens.hasMoreElements();) {
		JCValueListener listener = (JCValueListener) ens.nextElement();
		listener.valueChanging (e);
	    }
    	}
    	// Every listener's valueChanging() runs before this check. If any one of them cleared
    	// allowChange, and no later one set it back, the value is left unchanged and
    	// valueChanged() is not fired.
    	if (!e.getAllowChange())
	{
	    JCDebug.println ("valuemodel", "\tchange DISALLOWED by listener");
    	    return;
	}
	else
	{
	    // This is an identity test (==), not equals(). Two distinct but equal objects still store
	    // the value and fire valueChanged().
	    if (exitOnDetectingEquality && e.getNewValue() == e.getOldValue()) {
		return;
	    }
	    
	    JCDebug.println ("valuemodel", "\tposting valueChanged() event");
    	    // The field is set before valueChanged() is fired, so listeners that call getValue()
    	    // already see the new value.
    	    value = e.getNewValue ();
    	    for (Enumeration ens = JCListenerList.elements (listeners); ens.hasMoreElements();) {
		JCValueListener listener = (JCValueListener) ens.nextElement();
		listener.valueChanged (e);
	    }
	}
    }
    
    public Object getValue()
    {
	return value;
    }
    
    /**
     * Gets the class of the value.
     */
    public abstract Class getValueClass ();
}
