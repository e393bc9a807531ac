/*
 * Value model whose value class can change. It starts as Object, loaded once by name into a static
 * cache, and the constructor or setValueClass replace it without checking the current value.
 */
package com.klg.jclass.util.value;

/**
 * <p>An <code>AbstractValueModel</code> for use where the <code>Class</code> 
 * of the value is mutable.</p>
 */
public class MutableValueModel extends AbstractValueModel
{
    protected Class c = objectClass == null ? (objectClass = loadClass ("java.lang.Object")) : objectClass;
	
    static Class objectClass;
		
    public MutableValueModel ()
    {
    }
	
    public MutableValueModel (Class c, Object value)
    {
	// The field initializer has already run, so this overwrites the Object default.
	this.c = c;
	setValue(value);
    }
    
    public Class getValueClass ()
    {
	return c;
    }
	
    public void setValueClass(Class c)
    {
	this.c = c;
    }
    
    static Class loadClass (String classname) {
	try {
	    return Class.forName (classname);
	}
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError (e.getMessage());
	}
    }
}
