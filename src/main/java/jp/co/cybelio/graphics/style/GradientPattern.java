package jp.co.cybelio.graphics.style;

import java.io.Serializable;

/**
 * Gradient filling an area (area style 5).
 */
public class GradientPattern implements Serializable {

  /** 0 linear (SimpleGradient), 1 rectangle (RectGradient), 2 cross (CrossGradient),
   *  3 radial (RadialGradient), 4 radial centred on the bounds (RadialGradient) */
  public int pattern;

  /** Parameters of the pattern */
  public Object option;

  /** Whether only the rectangle pattern may be chosen */
  public boolean rectOnly = false;

  /**
   * Patterns 3, 4 and any unknown value all get a RadialGradient, so option is never null after
   * construction.
   */
  public GradientPattern(int pattern) {
    this.pattern = pattern;
    switch (pattern) {
    case 0:
      option = new SimpleGradient();
      break;
    case 1:
      option = new RectGradient();
      break;
    case 2:
      option = new CrossGradient();
      break;
    default:
      option = new RadialGradient();
      break;
    }
  }

  /**
   * Switches to the rectangle pattern and keeps the given object itself. rectOnly is left as it
   * was.
   */
  public void setOptionRectGradient(RectGradient gradient) {
    pattern = 1;
    option = gradient;
  }

  public void setRectOnly(boolean rectOnly) {
    this.rectOnly = rectOnly;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof GradientPattern)) {
      return false;
    }
    GradientPattern g = (GradientPattern)obj;
    // rectOnly counts toward equality, so two otherwise identical gradients differ if only one is
    // limited to rectangles.
    return pattern == g.pattern && rectOnly == g.rectOnly && StyleBean.same(option, g.option);
  }

  public int hashCode() {
    return pattern;
  }
}
