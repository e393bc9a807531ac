package jp.co.cybelio.graphics.style;

import java.io.Serializable;

/**
 * Image filling an area (area style 4).
 */
public class ImageTexture implements Serializable {

  public String imageFilePath = null;

  /** How the image is fitted (0: tiled at its own size) */
  public int fittingType = 0;

  /** Alignment of the fitted image */
  public int fittingAlign = 0;

  public boolean equals(Object obj) {
    if (!(obj instanceof ImageTexture)) {
      return false;
    }
    ImageTexture t = (ImageTexture)obj;
    // Two null paths count as equal. The hash uses fittingType only, which equals also compares.
    return StyleBean.same(imageFilePath, t.imageFilePath) && fittingType == t.fittingType
        && fittingAlign == t.fittingAlign;
  }

  public int hashCode() {
    return fittingType;
  }
}
