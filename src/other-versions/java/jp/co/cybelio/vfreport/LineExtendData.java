/*
 * Mutable holder of a line's extended attributes, all as public fields: style, arrow,
 * special-curve settings, a second color, page flags and color indexes. copyMyself returns an
 * independent copy whose strings and arrays are new objects, so edits to one copy never reach the
 * other.
 */
package jp.co.cybelio.vfreport;

/**
 * <p>Description: 罫線拡張データクラス</p>
 */
public class LineExtendData
{
	public static final String	cvsid	= "$Revision: 5.0 $";

  public boolean newStyle;
  public String name = "";
  public int lineWidthDot;
  public int arrowPos;
  public int arrowSide;
  public int arrowType;
  public double arrowAngle;
  public double arrowSize;
  public int curvePattern;
  public int curveTileType;				//!< 特殊罫線のとき連続=0 繰り返し=1
  public int curveTileLineWidth;	//!<　特殊罫線のとき縦線幅[mh]
  public int curveTileLineDist;		//!<　特殊罫線のとき横線幅[mh]
  public String curveColor2 = "";  			//!< IRGB(線色2)　：プログラム内使用領域
  public boolean forSubFormOrRecord = false;

  public boolean[] pageFlags;
  public int colorIndex;
  public int[] colorIndexes;

  LineExtendData copyMyself()
  {
    LineExtendData data = new LineExtendData();
    
    data.newStyle = this.newStyle; 
    // name and curveColor2 must be non-null here, since new String(null) throws; both start as
    // empty strings.
    data.name = new String( this.name ); 
    data.lineWidthDot = this.lineWidthDot; 
    data.arrowPos = this.arrowPos; 
    data.arrowSide = this.arrowSide; 
    data.arrowType = this.arrowType; 
    data.arrowAngle = this.arrowAngle; 
    data.arrowSize = this.arrowSize; 
    data.curvePattern = this.curvePattern; 
    data.curveTileType = this.curveTileType;
    data.curveTileLineWidth = this.curveTileLineWidth; 
    data.curveTileLineDist = this.curveTileLineDist; 
    data.curveColor2 = new String( this.curveColor2 ); 

    // pageFlags and colorIndexes start as null, and copyMyself reads their lengths, so both must
    // be assigned before a copy is made.
    data.pageFlags = new boolean[ this.pageFlags.length ];
    for( int i=0; i<this.pageFlags.length; i++ )
      data.pageFlags[i] = this.pageFlags[i];
    
    data.colorIndex = this.colorIndex;
    
    data.colorIndexes = new int[ this.colorIndexes.length ];
    for( int i=0; i<this.colorIndexes.length; i++ )
      data.colorIndexes[i] = this.colorIndexes[i];

    data.forSubFormOrRecord = this.forSubFormOrRecord;
    
    return data;
  }

}
