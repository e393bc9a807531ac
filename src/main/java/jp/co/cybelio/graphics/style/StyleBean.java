package jp.co.cybelio.graphics.style;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.object.SVFPropertyBean;

/**
 * Parent link and change notice shared by the line and area styles.
 */
abstract class StyleBean implements SVFPropertyBean, Serializable {

  /** Parent bean, told of every change */
  protected transient SVFPropertyBean parent = null;

  public SVFPropertyBean getParentBean() {
    return parent;
  }

  public boolean setParentBean(SVFPropertyBean parent) {
    this.parent = parent;
    return true;
  }

  public SVFPropertyBean getLocationBean() {
    return null;
  }

  public int propertyChangedForChild(SVFPropertyBean bean, String propertyName) {
    return 0;
  }

  /** Tells the parent that a property of this style changed */
  protected void changed(String propertyName) {
    // The parent is transient, so a deserialized style reports no changes until it is relinked.
    if (parent != null) {
      parent.propertyChangedForChild(this, propertyName);
    }
  }

  /** Deep copy of an option object (all options are serializable) */
  static Object copyOption(Object option) {
    if (option == null) {
      return null;
    }
    // The serialization round trip gives an independent copy. Transient parent links are not
    // carried over, so copied colours need relinking.
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(bos);
      oos.writeObject(option);
      oos.close();
      return new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
    } catch (Exception e) {
      // Any write or read failure, such as a non-serializable option, becomes an unchecked
      // exception carrying only the message.
      throw new IllegalStateException(e.toString());
    }
  }

  static boolean same(Object a, Object b) {
    // Two nulls are equal; a null and a non-null are not.
    return (a == null) ? (b == null) : a.equals(b);
  }

  /** Adds the RGB value of a colour to the set */
  static Set addColor(Set set, java.awt.Color color) {
    if (set == null) {
      set = new HashSet();
    }
    if (color != null) {
      // The value is read at call time, so an IndexColor adds its current palette colour, alpha
      // included.
      set.add(Integer.valueOf(color.getRGB()));
    }
    return set;
  }
}
