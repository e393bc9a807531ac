package jp.co.cybelio.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 *  Holds objects in an array in insertion order and looks them up by key.
 *  Removing an element moves the following ones forward.
 */
public
class HashedArray {
  static public final String cvsid = "$Revision: 5.0 $";

  ///
  private  Vector     array = new Vector();

  ///
  private  Hashtable  index = new Hashtable();

  /**
   *  Constructor
   */
  public
  HashedArray() {
    super();
  }


  /**  Removes all contained data.
   */
  public synchronized void
  clear() {
    index.clear();
    // setSize(0) drops all elements and keeps the array's capacity.
    array.setSize(0);
  }

  /**  Adds the data under the key unless the key is already present.
   */
  public boolean
  add( Object key, Object val ) {
    Object  present;

    // Put first and undo on collision so the check and insert take a single lookup; a null key or
    // value throws.
    if ( ( present = index.put( key, val ) ) == null ) {
      //  the key did not exist.
      array.addElement(val);
      return true;
    }
    else {
      //  key already present: restore the previous value.
      index.put(key, present);
      return false;
    }
  }

  /**  Removes the data held under the specified key.
   */
  public boolean
  remove( Object key ) {
    Object  pre;

    if ( ( pre = index.remove(key) ) != null ) {
      // removeElement drops the first equal element, so with equal values under different keys the
      // array entry removed may belong to another key.
      array.removeElement(pre);
      return true;
    }
    else {
      return false;
    }
  }

  /**  Returns the data held under the specified key, if any.
   */
  public Object
  get( Object key ) {
    return index.get(key);
  }

  /**  Returns the data at the specified index, or null if out of range.
   */
  public Object
  get( int ix ) {
    if ( (ix >= 0) && (ix < array.size()) ) {
      return array.elementAt(ix);
    }
    else {
      return null;
    }
  }

  /**  Copies the elements into the specified array.
   */
  public void
  copyInto( Object[] al ) {
    array.copyInto( al );
  }

  /**  Returns the number of elements.
   */
  public int
  size() {
    return array.size();
  }
}
