/*
 * Value model for JCIPAddress values. getValueClass loads that class by name on its first call,
 * caches it in a static field, and turns ClassNotFoundException into NoClassDefFoundError.
 */
package com.klg.jclass.util.value;

import com.klg.jclass.util.JCIPAddress;

/**
 * <p>A value model whose values are <code>JCIPAddress</code> objects.</p>
 */
public class IPAddressValueModel extends AbstractValueModel
{
    static Class jcIPAddressClass;
    
    public IPAddressValueModel() {
    }
    
    public IPAddressValueModel (JCIPAddress value) {
	// Goes through setValue, so the listener and identity rules apply.
	setValue (value);
    }
    
    public Class getValueClass ()
    {
	if (jcIPAddressClass == null) {
	    jcIPAddressClass = loadClass ("com.klg.jclass.util.JCIPAddress");
	}
	return jcIPAddressClass;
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
