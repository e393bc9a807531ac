package jp.co.cybelio.graphics.style;

import java.util.Set;

/**
 * Style of a line: 0 no line, 1 a line in the colour held in option.
 */
public class LineStyle extends StyleBean {

  public int style = 1;

  /** Line colour (IndexColor) */
  public Object option = new IndexColor(1);

  public float width = 1.0f;

  /** Dash pattern index (0: solid) */
  public int dashIndex = 0;

  /** Drawing mode of the line */
  public int mode = 0;

  public LineStyle() {
    // Links the default colour to this style so its palette lookup can walk up the parent chain.
    initialize();
  }

  /** Links the colour back to this style (after copy or deserialization) */
  public void initialize() {
    if (option instanceof IndexColor) {
      ((IndexColor)option).setParentBean(this);
    }
  }

  /**
   * The colour is deep-copied so the two styles never share it, then relinked to this style. No
   * change notice is sent.
   */
  public void copy(LineStyle src) {
    style = src.style;
    option = copyOption(src.option);
    width = src.width;
    dashIndex = src.dashIndex;
    mode = src.mode;
    initialize();
  }

  public boolean equalsTo(LineStyle s) {
    // A null argument gives false. Colours compare by palette number only.
    return s != null && style == s.style && width == s.width && dashIndex == s.dashIndex
        && mode == s.mode && same(option, s.option);
  }

  public void setStyle(int style) {
    this.style = style;
    changed("style");
  }

  public void setVisible(boolean visible) {
    setStyle(visible ? 1 : 0);
  }

  public void setOption(IndexColor color) {
    option = color;
    initialize();
    changed("option");
  }

  public void setWidth(float width) {
    this.width = width;
    changed("width");
  }

  public void setDashIndex(int dashIndex) {
    this.dashIndex = dashIndex;
    changed("dashIndex");
  }

  public void setMode(int mode) {
    this.mode = mode;
    changed("mode");
  }

  /** Adds the line colour to the set of used colours */
  public Set getColorSet(Set set) {
    // A hidden line (style 0) adds no colour. A null set is replaced by a new one.
    return addColor(set, (style != 0 && option instanceof java.awt.Color) ? (java.awt.Color)option : null);
  }
}
