/*
 * Holds the settings of one text item: position, font size and numbers, style flags, color and
 * gradient, ratios from the print driver, and mask data for fields. Values enter through the
 * constructor defaults, through copyProperties from another instance, or as name and value strings
 * through setSpecificItem, which uses its own name lookup only after the superclass declines.
 * translate and magnify change the geometry in place. getRatios reads text scale factors from the
 * inherited printDriver and, for a ResolutionAdaptor, multiplies in the graphics ratio.
 */
package jp.co.cybelio.component;

import java.awt.Font;
import java.io.Serializable;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.ResolutionAdaptor;
import jp.co.cybelio.util.UnicodeCharacter;

public class BasicPropText extends AbstractBasicProperties implements Serializable {
/**
  * RCS-Version
  */
  public static final String cvsid = "$Revision: 5.6 $";

  /**
   * Values for alignment, which starts at STYLE_NONE.
   */
  public static final int STYLE_NONE = 0;
  public static final int STYLE_RIGHT = 1;
  public static final int STYLE_LEFT = 2;
  public static final int STYLE_CENTER = 3;
  public static final int STYLE_EQUAL = 4;
  public static final int STYLE_RIGHT_FIX = 5;

/**
  * 文字列識別名
  */
  public String name;

/**
  * 左上X座標。原点（0, 0）
  */
  public double x;

/**
  * 左上Y座標。原点（0, 0）
  */
  public double y;

/**
  * フォントサイズ。単位point
  */
  public double point = 10.8;

/**
  * フォントサイズの単位
  */
  public int sizeUnit = 2;

/**
  * 文字ピッチ
  */
  public double pitch = 0;

/**
  * フォント番号
  */
  public int fontNum;


  /**
   * adjustHanFontNum replaces the value 1 with a system default when frmCompatible is set.
   */
  public int hanFontNum;
/**
  * 太字指定。指定ありの場合はtrue
  */
  public boolean bold;

/**
  * 斜体指定。指定ありの場合はtrue
  */
  public boolean italic;

/**
  * 縁線指定。指定ありの場合はtrue
  */
  public boolean outline;

  public double outlineWidth;

/**
  * 白文字指定。指定ありの場合はtrue
  */
  public boolean whiteChar;

/**
  * 影付指定。指定ありの場合はtrue
  */
  public boolean shadow;
  
/**
  * 表示文字列
  */
  public String strText = null;

/**
  * 文字列横方向変倍率
  */
  public double horzRatio;

/**
  * 文字列縦方向変倍率
  */
  public double vertRatio;

/**
  * 文字列回転角度。単位は度
  */
  public double rotation;
  
/**
  * 文字列表示方向
  */
  public int direction;

/**
  * 文字色指定（"R,G,B"形式）
  */
  public String textColor;

  /**
   * Must not be null when getFillingType runs, as its length is read there; a non-empty value with
   * outline and no gradient gives filling type 4.
   */
  public String strImage = "";

  /**
   * When true, getFillingType returns 6 whatever outline and strImage hold.
   */
  public boolean useGradientPaint = false;

  public String colorGradient1 = "0,0,0";

/**
  * グラデーション色2
  */
  public String colorGradient2 = "0,0,0";

  public int gradientKind = 0;

  // 印刷ドライバから取得する文字用の倍率
  public double driverMetricsRatio = 1.0;
  /**
   * Both ratios stay 1.0 until getRatios or setRatios sets them.
   */
  public double driverPointRatio = 1.0;

  public boolean fixPitch = false;

  /**
   * This field and the ones down to hanFont are not transferred by copyProperties.
   */
  public boolean adjustForGrid;

  public double preferredWidth = 0.0;
  public double preferredHeight = 0.0;

  public int alignment = STYLE_NONE;

  public double preferredX = 0.0;
  public double preferredY = 0.0;

  public Font font = null;
  public Font hanFont = null;

  // ハイライト色
  public String strHighlightFgColor = null;
  public String strHighlightBgColor = null;

  public boolean fFormeFontSizeCompatible = false;

  /**
  * フィールドかどうか。
  */
  public boolean isField;
  
  /**
  * データ流線枠（Masking）情報。二重配列で、[行位置][バイト位置]
  */
  public int [][] MskNo;
  
  /**
  * 表示されている改行番号はどれかまで
  */
  public int rpNo;  
  
  // 推定マスクサイズ
  public double offsetw;
  public double offseth;

/**
  * 属性名から項目番号を引くテーブル
  */
  private static TextAttributes fieldTable = new TextAttributes();


/**
  * コンストラクタ
  */
  public BasicPropText() {
      // Sets the defaults later overrides start from: scale ratios 1.0, outline width 1, color
      // "0,0,0", empty name and text, and both inherited compatibility flags true; direction stays
      // 0, so magnify scales the pitch horizontally.
      super();
      name            = "";
  y               = 0.0;
      x               = 0.0;
      point           = 10.8;
      fontNum         = 0;
      strText         = "";
      rotation        = 0.0;
      vertRatio       = 1.0;
      horzRatio       = 1.0;
      shadow          = false;
      whiteChar       = false;
      outline         = false;
      italic          = false;
      bold            = false;
      outlineWidth    = 1;
      textColor       = "0,0,0";
      frmCompatible   = true;
      frmComvertible  = true;
      fFormeFontSizeCompatible   = false;
  }

  public void copyProperties(AbstractBasicProperties prop) {
      // Throws ClassCastException unless prop is a BasicPropText. Arrays and objects are copied by
      // reference, so MskNo then names the same array in both instances and a changed cell shows
      // in both; sizeUnit, rpNo, the driver ratios and the offsets keep their current values.
      BasicPropText newProp = (BasicPropText)prop;
      formInfo        = newProp.formInfo;
      name            = newProp.name;
      x               = newProp.x;
      y               = newProp.y;
      point           = newProp.point;
      pitch           = newProp.pitch;
      fontNum         = newProp.fontNum;
      hanFontNum      = newProp.hanFontNum;
      bold            = newProp.bold;
      italic          = newProp.italic;
      outline         = newProp.outline;
      outlineWidth    = newProp.outlineWidth;
      whiteChar       = newProp.whiteChar;
      shadow          = newProp.shadow;
      strText         = newProp.strText;
      horzRatio       = newProp.horzRatio;
      vertRatio       = newProp.vertRatio;
      rotation        = newProp.rotation;
      direction       = newProp.direction;
      textColor       = newProp.textColor;
      strImage        = newProp.strImage;
      useGradientPaint = newProp.useGradientPaint;
      colorGradient1  = newProp.colorGradient1;
      colorGradient2  = newProp.colorGradient2;
      gradientKind    = newProp.gradientKind;
      fixPitch     =    newProp.fixPitch;
      strHighlightFgColor = newProp.strHighlightFgColor;
      strHighlightBgColor = newProp.strHighlightBgColor;
      fFormeFontSizeCompatible =  newProp.fFormeFontSizeCompatible;
      
      //マスクデータ処理のため
      isField = newProp.isField;
      MskNo = newProp.MskNo;

  }
  
  /**
  * キャッシュ用に複写する。formInfoは複写しない。
  */
  @Override
  public void copyProperties4Cache(AbstractBasicProperties prop) {
      // Order matters: copyProperties sets formInfo, so clearing it must come after.
      copyProperties(prop);
      formInfo        = null;
  }

  //属性データの初期化
  public void initializeOtherItems() {
  }
  // 移動する
  public void translate(double deltaX, double deltaY) {
      // Only the anchor point moves; size and pitch are unchanged.
      x += deltaX;
      y += deltaY;
  }

// 指定した原点を基準にして拡大縮小する
  public void magnify(double x, double y, double x2, double y2) {
      // A zero factor on either axis makes the call do nothing; negative factors are accepted and
      // mirror the position about the base.
      if (x2 == 0 || y2 == 0) {     // 倍率0では変換しない
          return;
      }
      // Each coordinate keeps its offset from the base, scaled: x 30 about base 10 with factor 2
      // becomes (30 - 10) * 2 + 10 = 50.
      this.x = (this.x - x) * x2 + x;
      this.y = (this.y - y) * y2 + y;    //y座標上端

      // Font size follows the vertical factor only: 10.8 points with y2 = 0.5 become 5.4.
      this.point = point * y2;    //文字サイズY

      // Pitch runs along the writing direction: direction 0 uses the horizontal factor, any other
      // value the vertical one.
      if (direction == 0) {
          this.pitch = pitch * x2;   //文字ピッチ（横方向の倍率）
      } else {
          this.pitch = pitch * y2;   //文字ピッチ（縦方向の倍率）
      }

  }

  /*
  プロパティ名称を返す。
  */
  public String getName() {
      return "Text";
  }

  public int getFillingType() {
      // Checked in this order: outline with an image and no gradient gives 4, otherwise any
      // gradient gives 6, else 0; outline together with gradient therefore gives 6.
      if (this.outline && !useGradientPaint && strImage.length() > 0) {
          return 4;
      } else if (useGradientPaint) {
          return 6;
      }
      else {
          return 0;
      }
  }

  public int getDirection() {
      return this.direction ;
  }

  public String toString() {
      return "Text";
  }
  
  public boolean isTextComponent() {return true;}
  public boolean isImageComponent() {return false;}
  public boolean isGraphicComponent() {return false;}
  
  /**
   * Any non-zero angle counts, including 360.
   */
  public boolean isRotated() {return rotation != 0;}
  public boolean isColorsUsed() {return true;}
  
  public UnicodeCharacter getUnicodeCharacter() {
  	// Requires printDriver to be set; with null the call throws NullPointerException.
  	return printDriver.getUnicodeCharacter();
  }
  
  public void getRatios() {
      // Without a driver, both ratios keep their previous values, 1.0 by default.
      if (printDriver != null) {
          driverMetricsRatio = printDriver.getMetricsRatioForText();
          driverPointRatio = printDriver.getPointRatioForText();
      }
  }
  
  /**
   * 印刷ドライバの文字用倍率にグラフィックスの倍率を掛けて設定する。
   * @param g
   */
  public void getRatios(CommonGraphics g) {
      if (printDriver != null) {
      	// Stays 1.0 for graphics other than ResolutionAdaptor and when its ART4 flag is set, so
      	// then only the driver values apply.
      	double graphicsRatio = 1.0;

          // ResolutionAdaptor の場合のみグラフィックスの倍率を掛ける（ART4用フラグ時は除く）
          if (g instanceof ResolutionAdaptor) {
            graphicsRatio = g.getMetricsRatio();
            if (((ResolutionAdaptor)g).isSpecialFlagForART4Graphics()) {
                graphicsRatio = 1.0;
            }
          }

          // With a driver metrics ratio of 2.0 and a graphics ratio of 0.5, driverMetricsRatio
          // becomes 1.0; the point ratio takes the same graphics factor.
          driverMetricsRatio = printDriver.getMetricsRatioForText() * graphicsRatio;
          driverPointRatio = printDriver.getPointRatioForText() * graphicsRatio;
      }

  }
  
  /**
   * Sets both ratios directly; a later getRatios call with a driver overwrites them.
   */
  public void setRatios(double metrics, double point) {
      this.driverMetricsRatio = metrics;
      this.driverPointRatio = point;
  }
  
  protected boolean setSpecificItem(String name, String value) throws IllegalAccessException {
  	// 処理済みの、スーパークラスのアイテムをやる
  	boolean result = super.setSpecificItem(name, value);
  	// Only names the superclass did not handle are looked up; fieldTable maps them to indexes, and
  	// unknown names or indexes outside 1..25 leave result false.
  	if (result == false) {
  		Integer index = (Integer) fieldTable.get(name);
  		if (index != null) {
        	// The Integer is unboxed for the switch. Number fields use parseInt or parseDouble,
        	// which throw NumberFormatException on malformed text; boolean fields use
        	// Boolean.valueOf, which gives false for anything but "true" in any letter case.
        	switch (index) {
        	case 1:
        		this.name = value;
        		result = true;
        		break;
        	case 2:
        		this.bold = Boolean.valueOf(value).booleanValue();
        		result = true;
        		break;
        	case 3:
        		// Each gradient color also sets flag 6; colors are stored as given, without
        		// parsing.
        		setFlag(6L);
        		this.colorGradient1 = value;
        		result = true;
        		break;
        	case 4:
        		setFlag(6L);
        		this.colorGradient2 = value;
        		result = true;
        		break;
        	case 5:
        		this.direction = Integer.parseInt(value);
        		result = true;
        		break;
        	case 6:
        		this.fixPitch = Boolean.valueOf(value).booleanValue();
        		result = true;
        		break;
        	case 7:
        		this.fontNum = Integer.parseInt(value);
        		result = true;
        		break;
        	case 8:
        		this.gradientKind = Integer.parseInt(value);
        		// The kind is parsed before the flag is set, so a malformed value throws and
        		// leaves the flag unchanged.
        		setFlag(4L);
        		result = true;
        		break;
        	case 9:
        		this.hanFontNum = Integer.parseInt(value);
        		result = true;
        		break;
        	case 10:
        		this.horzRatio = Double.parseDouble(value);
        		result = true;
        		break;
        	case 11:
        		this.italic = Boolean.valueOf(value).booleanValue();
        		result = true;
        		break;
        	case 12:
        		this.outline = Boolean.valueOf(value).booleanValue();
        		result = true;
        		break;
        	case 13:
        		this.outlineWidth = Double.parseDouble(value);
        		// Outline width and image both set flag 16384 after storing their value.
        		setFlag(16384L);
        		result = true;
        		break;
        	case 14:
        		this.pitch = Double.parseDouble(value);
        		result = true;
        		break;
        	case 15:
        		this.point = Double.parseDouble(value);
        		result = true;
        		break;
        	case 16:
        		this.rotation = Double.parseDouble(value);
        		result = true;
        		break;
        	case 17:
        		this.shadow = Boolean.valueOf(value).booleanValue();
        	    result = true;
        		break;
        	case 18:
        		this.strImage = value;
        		setFlag(16384L);
        		result = true;
        		break;
        	case 19:
        		this.strText = value;
        		result = true;
        		break;
        	case 20:
        		this.textColor = value;
        		result = true;
        		break;
        	case 21:
        		this.useGradientPaint = Boolean.valueOf(value).booleanValue();
        		result = true;
        		break;
        	case 22:
        		this.vertRatio = Double.parseDouble(value);
        		result = true;
        		break;
        	case 23:
        		this.whiteChar = Boolean.valueOf(value).booleanValue();
        		result = true;
        		break;
        	case 24:
        		this.x = Double.parseDouble(value);
        		result = true;
        		break;
        	case 25:
        		this.y = Double.parseDouble(value);
        		result = true;
        		break;
        	default:
        		break;
        	}
  		}
  		
  	}
  	return result;
  }
  // logical consistency check of attributes
  public int checkAttrConsistent() {  	
  	int result = 0; 
  	// Text checks run only when the superclass check returns 0, so the first nonzero result is the
  	// one returned.
  	result = super.checkAttrConsistent();
  	if (result == 0) {
			result = checkTextConsistent(useGradientPaint, outline);
  	}
  	return result;
  	
  }
  
  public void adjustHanFontNum(int sysDefaultFontNum) {   
  	// With frmCompatible true, hanFontNum 1 and a system default of 5, hanFontNum becomes 5; any
  	// other number, or frmCompatible false, is left as is.
  	if (frmCompatible && hanFontNum == 1) {
  		hanFontNum = sysDefaultFontNum;
  	}
  }
}
