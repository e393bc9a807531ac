/*
 * A shading pattern's index, and its pixel bytes sampled at a given width and height.
 */
package jp.co.cybelio.graphics.lips4;

public interface ShadingPatternIF {
  public final static String cvsid = "$Revision: 5.0 $";
  public int getIndex();
  public byte[] getDataSourceByte(int width, int height);
}
