/*
 * Holds the settings of a record: its name, a line from (x1, y1) to (x2, y2), print-condition
 * flags, line pitch settings and frame data. copyProperties transfers these from another record
 * except box, translate moves both points, and magnify does nothing, so scaling leaves a record as
 * it is. The geometry is drawn as a single segment by toGeneralPath.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.io.Serializable;

public class BasicPropRecord extends AbstractBasicProperties implements Serializable {
/**
  * RCS-Version
  */
  public static final String cvsid = "$Revision: 5.0 $";


  /**
  * レコード識別名
  */
  public String name = "";
 
/**
  * 左上X座標。原点（0, 0）
  */
  public double x1 = 0.0;
  
/**
  * 左上Y座標。原点（0, 0）
  */
  public double y1 = 0.0;
  
/**
  * 右上X座標
  */
  public double x2 = 0.0;
  
/**
  * 右上Y座標
  */
  public double y2 = 0.0;

  /**
   * Neither copied by copyProperties nor set in this class.
   */
  public BasicPropBox box;

  public int type;
  
/**
  * 強制表示フラグ。
  */
  public boolean forcePrint;
  
/**
  * ＤＥＴＡＩＬ先頭印字フラグ。
  * 各Detail最初の行で印字する
  */
  public boolean topOfDetail;

/**
  * ページ先頭印字フラグ。
  */
  public boolean printOnTopOfPage;

/**
  * ＯＮＥの時は印字不許可
  * DETAILは１行だけの場合、印字しない
  */
  public boolean notPrintWhenDetailOne;

/**
  * 空のとき印字しないフラグ
  */
  public boolean notPrintOnEmpty;

/**
  * 水平方向設置行数。
  * 行番号（1～ ）
  */
  public int paintLineSelection;
  public String strLineSelection = "";

/**
  * 行ピッチ指定単位。
  * cm,inch,line
  */
  public int heightUnit;

/**
  * 行ピッチ
  */
  public int height;

/**
  * 自動連結ピッチ指定
  */
  public double autoLinkPitch;

/**
  * マスク表示行数
  */
  public int displayLineCount;

/**
* 塗りつぶし指定
*/
  public boolean filling = false;

/**
  * 固定位置指定
  */
  public boolean fixedPosition;

  /**	
  * レコードの線・面情報
  */
  public BasicPropBox framebox = null;

// コンストラクタ
  public BasicPropRecord() {
      // The inherited compatibility flags start true for every new record.
      frmCompatible   = true;
  frmComvertible  = true;
  
  framebox = null;  
  }

// プロパティを複写する
  public void copyProperties(AbstractBasicProperties prop) {
  
  // Throws ClassCastException unless prop is a BasicPropRecord; framebox is copied by reference,
  // so both records then share one BasicPropBox.
  BasicPropRecord newProp = (BasicPropRecord)prop;
  name = newProp.name;
  x1 = newProp.x1; 
  y1 = newProp.y1;  
  x2 = newProp.x2;  
  y2 = newProp.y2;  
  forcePrint = newProp.forcePrint;  
  topOfDetail = newProp.topOfDetail;  
  printOnTopOfPage = newProp.printOnTopOfPage;  
  notPrintWhenDetailOne = newProp.notPrintWhenDetailOne;  
  notPrintOnEmpty = newProp.notPrintOnEmpty;    
  paintLineSelection = newProp.paintLineSelection;
  strLineSelection = newProp.strLineSelection;
  heightUnit = newProp.heightUnit;     
  height = newProp.height;  
  autoLinkPitch = newProp.autoLinkPitch;  
  type =   newProp.type;  
  displayLineCount = newProp.displayLineCount;    
  fixedPosition = newProp.fixedPosition;  
  filling = newProp.filling; 
  framebox = newProp.framebox;
  }

  //属性データの初期化
  public void initializeOtherItems() {
  }

  // 移動する
  public void translate(double deltaX, double deltaY) {
      // Both points move by the same delta, so the segment keeps its length: (0, 0)-(10, 5) moved
      // by (2, 3) becomes (2, 3)-(12, 8).
      x1 += deltaX;
      y1 += deltaY;  
      x2 += deltaX;
      y2 += deltaY;  
  }

// 拡大縮小は行わない
  public void magnify(double x, double y, double x2, double y2) {
  }

  /*
  プロパティ名称を返す。
  */
  public String getName() {
      // Same string as toString.
      return "Record";
  }

  public String toString() {
      return "Record";
  }
    
  /**
   * A record counts as a graphic part, never as text or image, and is never rotated.
   */
  public boolean isTextComponent() {return false;}
  public boolean isImageComponent() {return false;}
  public boolean isGraphicComponent() {return true;}
    
  public boolean isRotated() {return false;}
  public boolean isColorsUsed() {return true;}

/**
  * 2点を結ぶ線のパスを返す。
  */
  public GeneralPath toGeneralPath() {
      // Coordinates are narrowed to float because GeneralPath takes floats; the path is one open
      // segment, not a rectangle.
      float lx = (float)x1;
      float ly = (float)y1;
      float pcx = (float)x2;
      float pcy = (float)y2;
      GeneralPath gp = new GeneralPath();
      gp.moveTo(lx, ly);
      gp.lineTo(pcx, pcy);
      return gp;
  }
  
}
