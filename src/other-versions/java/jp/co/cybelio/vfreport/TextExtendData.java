/*
 * Holds optional extra display settings for a text item, mostly numbers and colour strings plus
 * per-page flags and colour indexes. It can copy itself so that a duplicated TextData gets its own
 * instance. String fields default to empty, so copying them needs no null checks.
 */
package jp.co.cybelio.vfreport;

public class TextExtendData {
  
  public static final String cvsid = "$Revision: 5.1 $";
  
  public String name = "";
  public double point;
  public double pitch;
  public double horzRatio;
  public double vertRatio;
  public double outlineWidth = 1;
  public double rotation;
  public String strImagePath = "";
  public boolean useGradientPaint;
  public String colorGradient1 = "";
  public String colorGradient2 = "";
  public int gradientKind;
  public String textColor = "";
  public boolean subText;
  
  public boolean commonPage;
  public boolean[] pageFlags;
  public int colorIndex;
  public int[] colorIndexes;
  
  public double preferredWidth = 0;
  public double preferredHeight = 0;
  public double x = 0;
  
  public int alignment = 0;
  
  public int offsetX = 0;
  public int offsetY = 0;
  
  /**
   * Makes a deep copy: strings are duplicated and both arrays are rebuilt element by element.
   * pageFlags and colorIndexes must therefore be non-null, or copying fails.
   */
  TextExtendData copyMyself(){
    TextExtendData d = new TextExtendData();
    d.name = new String(name);
    d.point = point;
    d.pitch = pitch;
    d.horzRatio = horzRatio;
    d.vertRatio = vertRatio;
    d.outlineWidth = outlineWidth;
    d.rotation = rotation;
    d.strImagePath = new String(strImagePath);
    d.useGradientPaint = useGradientPaint;
    d.colorGradient1 = new String(colorGradient1);
    d.colorGradient2 = new String(colorGradient2);
    d.gradientKind = gradientKind;
    d.textColor = new String(textColor);
    d.subText = subText;
    d.commonPage = commonPage;
    d.preferredWidth = preferredWidth;
    d.preferredHeight = preferredHeight;
    d.x = x;
    d.alignment = alignment;
    d.offsetX = offsetX;
    d.offsetY = offsetY;
    
    d.pageFlags = new boolean[pageFlags.length];
    for(int i = 0; i < pageFlags.length; i++)
      d.pageFlags[i] = pageFlags[i];
    
    d.colorIndex = colorIndex;
    d.colorIndexes = new int[colorIndexes.length];
    for(int i = 0; i < colorIndexes.length; i++)
      d.colorIndexes[i] = colorIndexes[i];
    
    return d;
  }
}
