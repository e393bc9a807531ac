/*
 * Keeps case-insensitive Properties: put, get, containsKey and remove wrap String keys in Text so
 * lookups ignore case, and keys() returns them as Strings again. convert copies all entries into a
 * plain Properties with String keys.
 */
package jp.co.cybelio.util;

import java.util.Enumeration;
import java.util.Properties;

public class TextProperties extends java.util.Properties {

    public static final String
	    cvsid = "$Revision: 8.0 $";

    public TextProperties() {
    }

    public TextProperties(java.util.Properties defaults) {

	super(defaults);
    }

    public boolean containsKey(Object key) {
	if (key instanceof String) {
	    key = new Text((String)key);
	}
	return super.containsKey(key);
    }

    public Object remove(Object key) {
	if (key instanceof String) {
	    key = new Text((String)key);
	}
	return super.remove(key);
    }

    public Object get(Object key) {
	if (key instanceof String) {
	    key = new Text((String)key);
	}
	return super.get(key);
    }

    public Object put(Object key, Object value) {
	if (key instanceof String) {
	    key = new Text((String)key);
	}
	return super.put(key, value);
    }

    public String getProperty(String key) {
	Object obj = get(key);
	// A non-String value counts as absent, and then the defaults are asked. Their own getProperty
	// decides case handling, so a plain Properties default is matched case-sensitively. Example:
	// after put("Port", "80"), getProperty("PORT") returns "80" without reaching the defaults.
	String retval = ((obj instanceof String) ? (String)obj : null);
	return ((retval == null && defaults != null) ? defaults.getProperty(key) : retval);
    }


    public String getProperty(String key, String defaultValue) {
	String retval = getProperty(key);
	// The given default is used only when neither this table nor the defaults hold a String value.
	return (retval != null ? retval : defaultValue);
    }

    public Properties convert() {
	Properties retval = new Properties();
	Enumeration keys = keys();
	Object key;
	Object value;
	while (keys.hasMoreElements()) {

	    key = keys.nextElement();
	    // The key from keys() is a String, so get wraps it back into Text to find the entry.
	    value = get(key);
	    retval.put((key instanceof Text ? key.toString() : key), value);
	}
	return retval;
    }

    public Enumeration	keys() {
	return new Enumerator(super.keys());
    }

    private static class Enumerator implements Enumeration {
    	private Enumeration en;

    	public Enumerator(Enumeration en) {
    	    this.en = en;
    	}

    	public boolean hasMoreElements() {
    	    return en.hasMoreElements();
    	}

    	public Object nextElement() {
	    Object retval;
	    retval = en.nextElement();
	    if (retval instanceof Text) {
		retval = retval.toString();
	    }
    	    return retval;
    	}
    }

}
