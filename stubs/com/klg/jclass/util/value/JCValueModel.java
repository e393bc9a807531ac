// Stands in for com.klg.jclass.util.value.JCValueModel of the JClass chart library: one shared
// value that tells its listeners before and after it changes.
package com.klg.jclass.util.value;

/**
 * <p>Holds one value that several views share, and tells its listeners
 * before and after the value changes.</p>
 */
public interface JCValueModel
{
    public void addValueListener(JCValueListener listener);

    public void removeValueListener(JCValueListener listener);

    public Object getValue();

    public void setValue(Object value);
}
