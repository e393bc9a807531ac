// Stands in for com.klg.jclass.util.value.ObjectValueModel of the JClass chart library: a value
// model of any object.
package com.klg.jclass.util.value;

/**
 * <p>A value model whose values may be any object.</p>
 */
public class ObjectValueModel extends AbstractValueModel
{
    public ObjectValueModel()
    {
    }

    public Class getValueClass()
    {
	return Object.class;
    }
}
