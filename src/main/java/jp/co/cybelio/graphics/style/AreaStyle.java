/*
 * Area fill style: a style number paired with an option object whose class follows that number,
 * made by newOption or set through the setters. Every colour held in the option is linked back to
 * this style by initialize, so that the colour can reach its palette through the parent chain.
 * Each step that replaces the option calls initialize again. Setters report the change to the
 * parent bean, while magnify and translate move the coordinates of linear and radial gradients.
 */
package jp.co.cybelio.graphics.style;

import java.util.Set;

/**
 * Style of an area: 0 none, 1 ScaledColor, 2 IndexColor, 3 LinePattern, 4 ImageTexture,
 * 5 GradientPattern (the option holds the parameters).
 */
public class AreaStyle extends StyleBean {

  public int style;

  public Object option;

  /** Whether only plain colours may be chosen */
  public boolean colorOnly = false;

  public AreaStyle(int style) {
    this.style = style;
    option = newOption(style);
    initialize();
  }

  /**
   * Style 0 and unknown numbers give null, so code that reads option must allow for it.
   */
  private static Object newOption(int style) {
    switch (style) {
    case 1:
      return new ScaledColor();
    case 2:
      return new IndexColor(1);
    case 3:
      return new LinePattern();
    case 4:
      return new ImageTexture();
    case 5:
      return new GradientPattern(0);
    }
    return null;
  }

  /** Links the colours back to this style (after copy or deserialization) */
  public void initialize() {
    // An option may hold a null colour field, so null entries are skipped.
    IndexColor[] c = colors();
    for (int i = 0; i < c.length; i++) {
      if (c[i] != null) {
        c[i].setParentBean(this);
      }
    }
  }

  /** Colours of the fill */
  private IndexColor[] colors() {
    // A gradient keeps its colours one level down, in its own option. Other options are read
    // directly, and style 0 or an image texture gives an empty array.
    Object o = (option instanceof GradientPattern) ? ((GradientPattern)option).option : option;
    if (o instanceof IndexColor) {
      return new IndexColor[] {(IndexColor)o};
    } else if (o instanceof ScaledColor) {
      return new IndexColor[] {((ScaledColor)o).color};
    } else if (o instanceof LinePattern) {
      return new IndexColor[] {((LinePattern)o).fgColor};
    } else if (o instanceof SimpleGradient) {
      return new IndexColor[] {((SimpleGradient)o).color1, ((SimpleGradient)o).color2};
    } else if (o instanceof RectGradient) {
      return new IndexColor[] {((RectGradient)o).color1, ((RectGradient)o).color2};
    } else if (o instanceof CrossGradient) {
      return new IndexColor[] {((CrossGradient)o).color1, ((CrossGradient)o).color2};
    } else if (o instanceof RadialGradient) {
      return new IndexColor[] {((RadialGradient)o).centerColor, ((RadialGradient)o).edgeColor};
    }
    return new IndexColor[0];
  }

  public void copy(AreaStyle src) {
    style = src.style;
    // The copy goes through serialization, and the colours' parent link is transient and lost on
    // the way, so initialize sets it again below.
    option = copyOption(src.option);
    colorOnly = src.colorOnly;
    initialize();
  }

  public boolean equalsTo(AreaStyle s) {
    return s != null && style == s.style && colorOnly == s.colorOnly && same(option, s.option);
  }

  public boolean isGradient() {
    return style == 5;
  }

  /** Changes the style; an option of another kind is replaced by a default one */
  public void setStyle(int style) {
    this.style = style;
    Object o = newOption(style);
    // An option that already has the right class is kept: switching 5 to 5 keeps the current
    // gradient settings, while switching to 0 drops the option to null.
    if (o == null || option == null || o.getClass() != option.getClass()) {
      option = o;
      initialize();
    }
    changed("style");
  }

  public void setColorOnly(boolean colorOnly) {
    this.colorOnly = colorOnly;
  }

  private void setOption(int style, Object option) {
    this.style = style;
    this.option = option;
    initialize();
    changed("option");
  }

  public void setOption(IndexColor color) {
    setOption(2, color);
  }

  public void setOptionScaledColor(ScaledColor color) {
    setOption(1, color);
  }

  public void setOptionScaledColor(IndexColor color, int scale) {
    ScaledColor c = new ScaledColor();
    c.color = color;
    c.scale = scale;
    setOptionScaledColor(c);
  }

  public void setOptionLinePattern(LinePattern pattern) {
    setOption(3, pattern);
  }

  public void setOptionImageTexture(ImageTexture texture) {
    setOption(4, texture);
  }

  public void setOptionGradientPattern(GradientPattern pattern) {
    setOption(5, pattern);
  }

  /** Sets the colour of a plain or scaled colour fill */
  public void setInteriorColor(IndexColor color) {
    // Style 1 expects option to be a ScaledColor, as newOption and the setters leave it. Styles
    // other than 1 and 2 are left untouched.
    if (style == 1) {
      ((ScaledColor)option).color = color;
      initialize();
      changed("option");
    } else if (style == 2) {
      setOption(color);
    }
  }

  /** Scales the gradient geometry about (cx, cy) */
  public void magnify(float cx, float cy, float ratio) {
    if (!(option instanceof GradientPattern)) {
      return;
    }
    Object o = ((GradientPattern)option).option;
    // Each point moves away from the centre by the ratio: with cx 0, x1 10 and ratio 2, x1 becomes
    // 20. Rectangle and cross gradients hold no coordinates and are left as they are.
    if (o instanceof SimpleGradient) {
      SimpleGradient g = (SimpleGradient)o;
      g.x1 = cx + (g.x1 - cx) * ratio;
      g.y1 = cy + (g.y1 - cy) * ratio;
      g.x2 = cx + (g.x2 - cx) * ratio;
      g.y2 = cy + (g.y2 - cy) * ratio;
    } else if (o instanceof RadialGradient) {
      RadialGradient g = (RadialGradient)o;
      g.cx = cx + (g.cx - cx) * ratio;
      g.cy = cy + (g.cy - cy) * ratio;
      g.radius *= ratio;
    }
  }

  /** Moves the gradient geometry */
  public void translate(float tx, float ty) {
    if (!(option instanceof GradientPattern)) {
      return;
    }
    Object o = ((GradientPattern)option).option;
    if (o instanceof SimpleGradient) {
      SimpleGradient g = (SimpleGradient)o;
      g.x1 += tx;
      g.y1 += ty;
      g.x2 += tx;
      g.y2 += ty;
    } else if (o instanceof RadialGradient) {
      // Only the centre shifts; the radius stays.
      RadialGradient g = (RadialGradient)o;
      g.cx += tx;
      g.cy += ty;
    }
  }

  /** Adds the colours of the fill to the set of used colours */
  public Set getColorSet(Set set) {
    // Passing null creates the set when the caller gave none. The fill colours then go in as RGB
    // values, with nulls skipped.
    set = addColor(set, null);
    IndexColor[] c = colors();
    for (int i = 0; i < c.length; i++) {
      addColor(set, c[i]);
    }
    return set;
  }
}
