/*
 * Keeps a case-insensitive Hashtable by wrapping String keys in Text on put, get, containsKey and
 * remove, so "Name" and "NAME" reach the same entry; other key types pass through unchanged.
 * keys() hands the stored Text keys back as Strings, and convert copies the entries into a plain
 * Hashtable with String keys.
 */
package jp.co.cybelio.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class TextHashtable extends java.util.Hashtable {

    // リビジョンコメント用文字列
    public static final String
	    cvsid = "$Revision: 8.0 $";


    public TextHashtable() {
    }

    public TextHashtable(int initialCapacity) {

	super(initialCapacity);
    }

    public TextHashtable(int initialCapacity, float loadFactor) {

	super(initialCapacity, loadFactor);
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

    public Hashtable convert() {
	Hashtable retval = new Hashtable();
	Enumeration keys = keys();
	Object key;
	Object value;
	while (keys.hasMoreElements()) {

	    key = keys.nextElement();
	    value = get(key);
	    // get receives the String from keys() and wraps it again, so the lookup still finds the
	    // entry stored under the Text key.
	    retval.put((key instanceof Text ? key.toString() : key), value);
	}
	return retval;
    }

    public Enumeration	keys() {
	// Wraps the inherited enumeration so callers see Strings rather than Text objects.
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
