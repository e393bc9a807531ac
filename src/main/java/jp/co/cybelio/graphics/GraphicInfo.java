package jp.co.cybelio.graphics;

import java.awt.Color;

import jp.co.cybelio.font.FontManager;

/**
 * What graphic objects and their properties ask of the document they are drawn in.
 */
public interface GraphicInfo {

  /** Records the current state for undo */
  public void addUndoUpdateData();

  /** Graphics of the document, or null */
  public FGraphicsIF getCommonGraphics();

  /** Hit tolerance for picking objects */
  public float getTolerance();

  /** Dash pattern of the index, or null for the default */
  public float[] getDash(int no);

  public FontManager getDocumentFontManager();

  /**
   * Both ratios come as float, the same types that FGraphics.setGraphics takes before widening
   * them to double.
   */
  public float getGraphicMetricRatio();

  public float getPointRatio();

  /** Palette that index colours refer to (index 1 is entry 0) */
  public Color[] getPaletteColors();
}
