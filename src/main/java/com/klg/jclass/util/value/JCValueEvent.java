package com.klg.jclass.util.value;

public class JCValueEvent
{
    protected Object source;
    protected Object oldValue;
    protected Object newValue;
    /**
     * A change is allowed unless a listener sets this to false. Later listeners see the flag and
     * may set it again.
     */
    protected boolean allowChange = true;
	
    public JCValueEvent (Object source, Object old_value, Object new_value)
    {
	this.source = source;
	oldValue = old_value;
	newValue = new_value;
    }
	
    public Object getSource()
    {
	return source;
    }
	
    public Object getOldValue()
    {
	return oldValue;
    }
	
    public Object getNewValue()
    {
	return newValue;
    }
	
    /**
     * Lets a valueChanging() listener replace the proposed value. AbstractValueModel stores
     * whatever is here after all listeners have run.
     */
    public void setNewValue(Object new_value)
    {
	newValue = new_value;
    }
	
    /**
     * Returns whether the listeners allow the change of value.
     * @see #setAllowChange
     */
    public boolean getAllowChange()
    {
	return allowChange;
    }
	
    /**
     * Lets a listener allow or disallow the change of value.
     * @see #getAllowChange
     */
    public void setAllowChange (boolean allow)
    {
	allowChange = allow;
    }
}
