/*
 * Holds the properties of a rectangular text frame and fills them from key/value attribute pairs
 * in setSpecificItem, which parses numeric values and keeps unknown keys as text in editInfo.
 * copyProperties copies another frame's settings into this one and uses getIVSFieldData to reduce
 * Forme field data to a single copy's map. translate and magnify leave the frame corners alone.
 * Instead they build up an offset in shiftx/shifty and a factor in scalex/scaley, and those four
 * fields describe how the stored corners are to be moved and scaled.
 */
package jp.co.cybelio.component;

import java.util.Map;
import java.util.Vector;

import jp.co.cybelio.interfaces.Log;
import jp.co.cybelio.vfreport.FormeFieldCooperationMap;

public class BasicPropTextFrame extends AbstractBasicProperties {
	public  static final String cvsid = "$Revision: 5.1 $";
	public String name;
	
	/**
	 * Corner coordinates of the frame; setSpecificItem may derive x2 and y2 from x1 and y1 plus a
	 * width or height attribute.
	 */
	public double x1;
	public double y1;
	public double x2;
	public double y2;
	public String text = "";
	public double pitch = 0.0;			// 文字ピッチ
	public int fontNum;					// 欧文フォント番号
	public int hanFontNum;				// 和文フォント番号
	public double point = 10.8;			// ポイント
	public boolean bold;				// 太文字か
	public boolean italic;
	public String textColor;
	public String bgTextColor;
	public int curveColor1;
	public double blank_top    = 0.0f;		// ブランク部分の幅
	public double blank_bottom = 0.0f;		// ブランク部分の幅
	public double blank_left   = 0.0f;		// ブランク部分の幅
	public double blank_right  = 0.0f;		// ブランク部分の幅
	public String fields;
	public boolean locked;
	
	/**** 内部で使用されるフラグ ****/
	public boolean writeEach    = false;	// 枠の一部分へのライン描写を行うか
	public boolean writeOutline = false;
	
	public Log debug;
	public String xmlFileName;
	/**
	 * Only translate and magnify change these here; the corner fields keep their parsed values.
	 */
	public double scalex=1.0,scaley=1.0;
	public double shiftx=0,shifty=0;
	/**
	 * ForMe!互換モードのフラグ
	 */
	public boolean fFormeFontSizeCompatible = false;

	// 分からない属性の記録用
	public Vector editInfo = new Vector();

	/** データ文字列が得られ、Forme にフィールドデータを流し込むか */
	public boolean isInfuseInForme;
	/** フォーム複写の下で、フィールドデータを複写ごとに持つか */
	public boolean isFormCopyIVS;
	/**
	 * フィールドデータ: フィールド名から値への表 (FormeFieldCooperationMap)。
	 * フォーム複写の下では複写の順番 (0, 1, ...) からその表への表
	 */
	public Map ivsFieldData;
	/** 0: 調整しない、負: 文字が枠に収まらないときフォントを縮小する (Forme.AutoShrink) */
	public byte adjustWidespread;
	/** 縮小の下限ポイント */
	public double shrinkPoint = Double.NaN;
	/** 縮小の刻み (ポイント) */
	public double amountPoint = Double.NaN;
	/** Forme の処理に失敗したとき: 0 警告、正 ログのみ、負 エラー (Forme.AbortOnError) */
	public byte abortOnError;
	
	/**
	 * Sets the two inherited flags to the same fixed values for every text frame.
	 */
	public BasicPropTextFrame() {
		frmCompatible = false;
		frmComvertible =true;
	}

	public boolean isTextComponent() {
		return true;
	}
	
	public boolean isImageComponent() {
		return false;
	}

	/**
	 * A text frame reports itself as both a text and a graphic component, but not as an image
	 * component.
	 */
	public boolean isGraphicComponent() {
		return true;
	}

	public void copyProperties(AbstractBasicProperties prop) {
		// The argument must be a BasicPropTextFrame, or the cast throws ClassCastException.
		BasicPropTextFrame ntf = (BasicPropTextFrame)prop;
		this.name = ntf.name ;
		
		this.x1 = ntf.x1;
		this.x2	= ntf.x2;
		this.y1	= ntf.y1;
		this.y2	= ntf.y2;
		this.text = ntf.text;
		this.pitch = ntf.pitch;
		this.fontNum = ntf.fontNum;
		this.hanFontNum = ntf.hanFontNum;
		this.point = ntf.point;
		this.bold = ntf.bold;
		this.italic = ntf.italic;
		this.textColor = ntf.textColor;
		this.bgTextColor = ntf.bgTextColor;
		this.blank_top  = ntf.blank_top;
		this.blank_bottom = ntf.blank_bottom;
		this.blank_left   = ntf.blank_left;
		this.blank_right  = ntf.blank_right;
		
		this.writeOutline = ntf.writeOutline;	
		this.writeEach    = ntf.writeEach;   
		this.debug        = ntf.debug;
		this.xmlFileName  = ntf.xmlFileName;
		this.scalex=ntf.scalex;
		this.scaley=ntf.scaley;
		this.shiftx=ntf.shiftx;
		this.shifty=ntf.shifty;
		this.fields = ntf.fields;
		this.curveColor1 = ntf.curveColor1;

		// The assignment shares one Vector, so attributes added later to either object show up in
		// both.
		this.editInfo = ntf.editInfo;
		this.fFormeFontSizeCompatible = ntf.fFormeFontSizeCompatible;
		this.isInfuseInForme = ntf.isInfuseInForme;
		// フォーム複写の下では、いま解決された複写のフィールドデータを持つ
		this.ivsFieldData = (null == ntf.ivsFieldData) ? null : ntf.getIVSFieldData();
		this.adjustWidespread = ntf.adjustWidespread;
		this.shrinkPoint = ntf.shrinkPoint;
		this.amountPoint = ntf.amountPoint;
		this.abortOnError = ntf.abortOnError;
		
		// The inherited copy step runs after every field of this class has been set.
		copySubProperties(ntf);
	}

	/**
	 * Forme に渡すフィールドデータを返す。フォーム複写の下では最後に解決された複写のもの
	 * (フィールドが無ければ null)。
	 * @throws NullPointerException フィールドデータが解決されていない場合
	 */
	public Map getIVSFieldData() {
		// Example: a per-copy table holding copies 0, 1 and 2 has size() 3, so the entry under key
		// 2 is returned; get receives the index boxed as an Integer, so the table needs Integer
		// keys for the lookup to match.
		Map data = this.ivsFieldData;
		return (data instanceof FormeFieldCooperationMap) ? data : (Map) data.get(data.size() - 1);
	}

	protected boolean setSpecificItem(String key, String value) throws IllegalAccessException {
		// The parent class gets the first chance at each key, and the checks below run only for
		// keys it did not handle.
		boolean result = super.setSpecificItem(key, value);
		if(!result){
			// The three name keys store the value without setting result, so the method still
			// returns false for them.
			if (key.equals("name")) {
				this.name = value;
			}
			//title→name属性出力分
			else if (key.equals("unique1y-name")) {
				this.name = value;
			}			
			else if (key.equals("uniquely-name")) {
				this.name = value;
			}			
			else if (key.equals("x1")) {
				// Double.parseDouble throws NumberFormatException for text that is not a number,
				// and it propagates out of this method; the same holds for every numeric branch
				// below.
				this.x1 = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("location-x")) {
				this.x1 = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("x2")) {
				this.x2 = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("size-width")) {
				// The width is added to the current x1, so location-x or x1 must already be
				// applied; for x1 = 10 and size-width 50, x2 becomes 60, but a width that arrives
				// first is added to the old x1.
				this.x2 = Double.parseDouble(value) + x1;
				result = true;
			}
			else if (key.equals("y1")) {
				this.y1 = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("size-height")) {
				// Works like size-width: height 20 with y1 = 5 gives y2 = 25, so y1 must be set
				// beforehand.
				this.y2 = Double.parseDouble(value) + y1;
				result = true;
			}
			else if (key.equals("location-y")) {
				this.y1 = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("y2")) {
				this.y2 = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("pitch")) {
				this.pitch = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("point")) {
				this.point = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("bold")) {
				// Boolean.parseBoolean yields true only for "true" in any letter case; any other
				// value, null included, gives false.
				this.bold = Boolean.parseBoolean(value);
				result = true;
			}
			else if (key.equals("italic")) {
				this.italic = Boolean.parseBoolean(value);
				result = true;
			}
			else if (key.equals("text")) {
				this.text = value;
				result = true;
			}
			else if (key.equals("blank_top")) {
				this.blank_top = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("padding_top")) {
				this.blank_top = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("blank_bottom")) {
				this.blank_bottom = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("padding_bottom")) {
				this.blank_bottom = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("blank_left")) {
				this.blank_left = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("padding_left")) {
				this.blank_left = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("blank_right")) {
				this.blank_right = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("padding_right")) {
				this.blank_right = Double.parseDouble(value);
				result = true;
			}
			else if (key.equals("bgTextColor")) {
				this.bgTextColor = value;
				result = true;
			}
			else if (key.equals("textColor")) {
				this.textColor = value;																
				result = true;
			}
			else if (key.equals("curveColor1")) {
				// Integer.parseInt throws NumberFormatException on text that is not an integer,
				// and so do the two font number branches below.
				this.curveColor1 = Integer.parseInt(value);
				result = true;
			}
			else if (key.equals("fontNum")) {
				this.fontNum = Integer.parseInt(value);
				result = true;
			}
			else if (key.equals("hanFontNum")) {
				this.hanFontNum = Integer.parseInt(value);
				result = true;
			}
			else if (key.equals("fields")) {
				this.fields = value;
				result = true;
			}
			// 以下の属性は記録せずに無視する
			//transparent_bgTextColor属性出力分
			else if (key.equals("transparent_bgTextColor")) {
			}
			//locked属性出力分
			else if (key.equals("locked")) {
			}
			//groupIndex属性出力分
			else if (key.equals("groupIndex")) {
			}
			//strs_~属性出力分
			else if (key.equals("strs_fontNum")) {
			}
			else if (key.equals("strs_hanFontNum")) {
			}
			else if (key.equals("strs_hanFontNum_real")) {
			}
			
			else {
				// 分からない属性は記憶しておく。
				this.editInfo.add(key + "=(" + value + ")");
				// Unknown keys count as handled, so only the explicitly ignored keys above and the
				// name keys leave result false.
				result = true;
			}
		}
		return result;
	}
	
	public void initializeOtherItems() {
	}
	
	public String toString() {
		return "TextFrame";
	}

	public String getName() {
		return "TextFrame";
	}

	/**
	   * 座標を平行移動する。
	   * @param dx 移動するx値。
	   * @param dy 移動するy値。
	   */
	  public void translate(double dx, double dy) {
		  // Only the offset moves; x1 to y2 stay as parsed, so shifts from several calls add up,
		  // e.g. translate(5, 0) twice gives shiftx 10.
		  shiftx+=dx;
		  shifty+=dy;
	  }

	public void magnify(double originX, double originY, double ratioX, double ratioY) {
		// The offset is scaled about the given origin like a point, while the ratios multiply into
		// the existing scale; from shiftx 10, origin 0 and ratio 2 the offset becomes 20 and
		// scalex goes from 1.0 to 2.0.
		shiftx = (shiftx-originX)*ratioX+ originX;
		shifty = (shifty-originY)*ratioY+ originY;
		this.scalex*=ratioX;
		this.scaley*=ratioY;
	}
	
}
