package jp.co.cybelio.graphics.style;

import java.awt.Color;

import jp.co.cybelio.graphics.GraphicInfo;
import jp.co.cybelio.object.SVFPropertyBean;

/**
 * Colour given by its number in the document palette (1 is the first entry). Its RGB value is
 * read from the palette of the GraphicInfo reached through the parent beans; without one it is
 * black.
 */
public class IndexColor extends Color implements SVFPropertyBean {

  /** Palette number */
  private final int index;

  private transient SVFPropertyBean parent = null;

  /**
   * The black passed to Color is only the fallback. getRGB looks the palette up again on every
   * call.
   */
  public IndexColor(int index) {
    super(0, 0, 0);
    this.index = index;
  }

  public static IndexColor copyIndexColor(IndexColor src) {
    IndexColor c = new IndexColor(src.index);
    // The copy shares the parent link, so it reads the same palette as the source.
    c.parent = src.parent;
    return c;
  }

  public int getIndex() {
    return index;
  }

  public int getRGB() {
    Color[] palette = getPalette();
    // Numbers are 1-based, so index 1 reads palette[0]. Zero, negative or too large numbers, or a
    // null entry, give black.
    if (palette != null && index >= 1 && index <= palette.length && palette[index - 1] != null) {
      return palette[index - 1].getRGB();
    }
    return super.getRGB();
  }

  /**
   * Palette of the GraphicInfo that the first parent bean offering getGraphicInfo() (a graphic
   * object's properties) returns; looked up by name so that this class needs no object classes.
   */
  private Color[] getPalette() {
    for (SVFPropertyBean bean = parent; bean != null; bean = bean.getParentBean()) {
      try {
        // The first bean offering getGraphicInfo ends the search, even when it returns something
        // other than a GraphicInfo.
        Object info = bean.getClass().getMethod("getGraphicInfo").invoke(bean);
        return (info instanceof GraphicInfo) ? ((GraphicInfo)info).getPaletteColors() : null;
      } catch (NoSuchMethodException e) {
        // not a graphic object's properties: ask its parent
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  public boolean equals(Object obj) {
    // Equality and hash use only the palette number, so two colours with different parents are
    // equal.
    return (obj instanceof IndexColor) && ((IndexColor)obj).index == index;
  }

  public int hashCode() {
    return index;
  }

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
}
