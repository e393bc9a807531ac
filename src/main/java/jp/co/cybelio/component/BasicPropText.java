/*
 * Holds the attributes of one text item in a form layout: position, font size and ids, style
 * flags, colors, gradient, driver ratios and field numbering. Attributes are loaded by name
 * through setSpecificItem, which maps each name to a code in the shared fieldTable. Formula-driven
 * changes come through the underscore methods, which validate input with checker, return early
 * when the value is unchanged and otherwise set bFormulaChanged. Moves made by _move and _pos go
 * through translate, and scaling goes through magnify. getFontStyle and setFontStyle take and
 * restore a snapshot of the style attributes.
 */
package jp.co.cybelio.component;

import java.awt.Font;
import java.io.Serializable;

import jp.co.cybelio.formula.FormulaException;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.ResolutionAdaptor;
import jp.co.cybelio.graphics.ResolutionAdaptor4ClusteredString;
import jp.co.cybelio.interfaces.Organizable;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.vfreport.FieldData;
import jp.co.cybelio.vfreport.FormInfo;

/*****************************************************************************
 *
 * テキストコンポーネントのクラスです。
 *
 *****************************************************************************/
public class BasicPropText extends AbstractBasicProperties implements Serializable, Organizable {
	private static final long serialVersionUID = 3866725862897044077L;
	public static final String cvsid = "$Revision: 8.9 $";
	 public static final int STYLE_NONE = 0;
	 public static final int STYLE_RIGHT = 1;
	 public static final int STYLE_LEFT = 2;
	 public static final int STYLE_CENTER = 3;
	 public static final int STYLE_EQUAL = 4;
	 public static final int STYLE_RIGHT_FIX = 5;

	public String          name; 		//名前
	public double x, y;			// (x,y) base-position.
	public double point = 10.8;
	public int    sizeUnit = 2;
	public double pitch = 0;	//文字間隔
	public int    fontNum;			// Font number for ZENKAKU text
	public int    hanFontNum;		// Font number for HANKAKU text
	public boolean bold;  	//ボールド
	public boolean italic;	//イタリック
	public boolean outline;	//アウトライン
	public double     outlineWidth;	//アウトライン線の太さ
	public boolean whiteChar;	//反転
	public boolean shadow;	//影
	/**
	 * Stays null until setSpecificItem receives the text attribute or _text is given a string that
	 * differs from the current text.
	 */
	public ClusteredString	strText = null;
	public double	horzRatio;	// Horizontal ratio
	public double	vertRatio;	// Vertical ratio
	public double	rotation;	// Rotation
	public int direction;	//文字方向
	public String	textColor;
	public String strImage = "";	//アウトラインイメージ名
	public boolean useGradientPaint = false;
	public String colorGradient1= "0,0,0";
	public String colorGradient2= "0,0,0";
	public int gradientKind = 0;
	/**
	 * These keep 1.0 until getRatios or setRatios overwrite them.
	 */
	public double driverMetricsRatio = 1.0;
	public double driverPointRatio = 1.0;
	public boolean fixPitch = false;
	public boolean adjustForGrid = false;     //グリッド合わせ(true)

	public double preferredWidth  = 0.0;
	public double preferredHeight = 0.0;
	public int    alignment = 0;     //文字のアライメント
	public double preferredX = 0.0;
	public double preferredY = 0.0;
	public Font font = null;
	public Font hanFont = null;
	public String strHighlightFgColor = null;
	public String strHighlightBgColor = null;
	public boolean fFormeFontSizeCompatible=false;
	public boolean isField;	//フィールドならtrue
	public int[][] MskNo;	//フィールドの場合(isField)有効
	public int rpNo;	//フィールドの場合(isField)有効.繰り返し位置
	public int subFormNo=-1;	//フィールドの場合(isField)有効
	public double offsetw;	//横方向オフセット
	public double offseth;	//縦方向オフセット
	public FieldData field;	//フィールド情報
	/**
	 * Static and shared by every instance; it maps attribute names to the integer codes that the
	 * switch in setSpecificItem handles.
	 */
	private static TextAttributes fieldTable = new TextAttributes(); // 属性名テーブル

	/**
	 *
	 * テキスト属性のコンストラクタです。
	 *
	 **/
	public BasicPropText() {
		super();
		enableAttrFormula = true;
		name = "";
		y = 0.0;
		x = 0.0;
		point = 10.8;
		this.fontNum = 0;
		this.strText = null; 	// テキスト文字
		rotation = 0;
		this.vertRatio = 1.0;
		this.horzRatio = 1.0;
		shadow = false;
		whiteChar = false;
		outline = false;	//アウトライン
		italic = false;		//イタリック
		bold = false;		//ボールド
		this.outlineWidth = 1.0;
		this.textColor = "0,0,0";
		// Both start true, so _text_color stops before the palette lookup, and _scale and _rotate
		// validate with the extended-range flag false, until these are changed.
		frmCompatible = true;
		frmComvertible = true;
		fFormeFontSizeCompatible=false;
	}


	/**
	 * 属性プロパティをコピーします。
	 *
	 * @param newprop オリジナルオブジェクト
	 */
	public void copyProperties(AbstractBasicProperties newprop) {
		// A non-text argument makes this cast throw ClassCastException. Reference fields such as
		// strText, MskNo, field and formInfo end up pointing to the same objects as the source.
		// preferred sizes, alignment, the fonts, the driver ratios, rpNo, subFormNo and the
		// offsets are not copied.
		BasicPropText npt = (BasicPropText) newprop;
		formInfo = npt.formInfo;
		name = npt.name;
		x = npt.x;
		y = npt.y;
		point = npt.point;
		pitch = npt.pitch;
		fontNum = npt.fontNum;
		hanFontNum = npt.hanFontNum;
		bold = npt.bold;
		italic = npt.italic;
		outline = npt.outline;
		outlineWidth = npt.outlineWidth;
		whiteChar = npt.whiteChar;
		shadow = npt.shadow;
		strText = npt.strText;
		horzRatio = npt.horzRatio;
		vertRatio = npt.vertRatio;
		rotation = npt.rotation;
		direction = npt.direction;
		textColor = npt.textColor;
		strImage = npt.strImage;
		useGradientPaint = npt.useGradientPaint;
		colorGradient1 = npt.colorGradient1;
		colorGradient2 = npt.colorGradient2;
		gradientKind = npt.gradientKind;
		fixPitch = npt.fixPitch;
		strHighlightFgColor = npt.strHighlightFgColor;
		strHighlightBgColor = npt.strHighlightBgColor;
		this.fFormeFontSizeCompatible = npt.fFormeFontSizeCompatible;
		this.isField = npt.isField;
		this.MskNo = npt.MskNo;
		this.field = npt.field;	//共有
	}

	/**
	 * キャッシュ用に属性プロパティをコピーします。フォーム情報はコピーしません。
	 *
	 * @param newprop
	 */
	public void copyProperties4Cache(AbstractBasicProperties newprop) {
		copyProperties(newprop);
		// This has to run after copyProperties, because copyProperties has just assigned the
		// source's formInfo.
		formInfo = null;    	//内部に持っているフォーム情報だけは別
	}

	public void initializeOtherItems() {
	}

	/**
	 * [基準点指定移動]　指定された基準点より順方向に移動します。
	 *
	 * @param xMove
	 * @param yMove
	 */
	public void translate(double xMove, double yMove) {
		// The move is relative to the current base point.
		this.x += xMove;
		this.y += yMove;

		// 印刷中ならマスク用オフセットに移動量を設定する
		if(printDriver != null && printDriver.isPrinting) {
			// Each call overwrites these two entries instead of adding to them, so only the latest
			// move is kept; translate(3, -2) while printing leaves them at [3, -2].
			printDriver.maskOffsetForGraphic[0] =  xMove;
			printDriver.maskOffsetForGraphic[1] =  yMove;
		}
	}

	/**
	 * [指定部分を拡大]　指定された基準点を原点として、与えられた倍率だけ拡大・縮小をします。
	 *
	 * ピッチは、方向が0ならX軸の倍率、それ以外ならY軸の倍率で変更される.
	 *
	 * @param ex オブジェクトの拡大点([mm])
	 * @param ey
	 * @param xRatio X軸に対する倍率
	 * @param yRatio Y軸に対する倍率
	 */
	public void magnify(double ex, double ey, double xRatio, double yRatio) {
		boolean isZeroW = (xRatio == 0.0);
		boolean isZeroH = (yRatio == 0.0);
		// 倍率0は不正
		if (isZeroW || isZeroH) {
			// Either ratio being zero leaves every attribute unchanged. Negative ratios are not
			// rejected.
			return;
		}

		// (x,y), point座標を変更
		this.x = (x-ex) * xRatio + ex;
		this.y = (y-ey) * yRatio + ey;
		this.point *= yRatio;

		if(direction == 0) {
			this.pitch *= xRatio;
		} else {
			this.pitch *= yRatio;
		}
	}

	/**
	 * コンポーネント名を返します。
	 * @return コンポーネント名
	 */
	public String getName() {
		return "Text";
	}

	public int getFillingType(){
		// The outline-image case requires gradient paint to be off, so gradient (6) wins whenever
		// useGradientPaint is set; returns 0 for plain fill.
		if(this.outline && !this.useGradientPaint && this.strImage.length()>0) return 4;
		if(this.useGradientPaint) return 6;
		return 0;
	}

	public int getDirection(){
		return direction;
	}

	////////////////////////////////////////////////////////////////////////////
	// ToString
	public String toString(){
		return "Text";
	}

	////////////////////////////////////////////////////////////////////////////
	/** これが文字コンポーネントの場合trueを、それ以外はfalseを返します。 */
	public boolean isTextComponent(){
		return true;
	}
	/** これがイメージコンポーネントの場合trueを、それ以外はfalseを返します。 */
	public boolean isImageComponent(){
		return false;
	}
	/** これがグラフィックコンポーネントの場合trueを、それ以外はfalseを返します。 */
	public boolean isGraphicComponent(){
		return false;
	}
	/** 回転角が0でなければtrueを返します。 */
	public boolean isRotated(){
		return rotation != 0 ;
	}

	/**
	 * 文字色か塗りつぶしの色を色指定を使う場合のtrueを返す。
	 */
	public boolean isColorsUsed(){
		return true;
	}

	/*****************************************************************************
	 *
	 * 印刷ドライバのUnicodeCharacterを返します。
	 *
	 *****************************************************************************/
	public UnicodeCharacter getUnicodeCharacter() {
		// Unlike getRatios, this has no null check, so printDriver must already be set.
		return printDriver.getUnicodeCharacter();
	}

	/*****************************************************************************
	 *
	 * 印刷ドライバから文字用の換算係数を取得します。
	 *
	 *****************************************************************************/
	public void getRatios() {
		// With no driver, both ratios keep their previous values.
		if(printDriver !=null){
			driverMetricsRatio = printDriver.getMetricsRatioForText();
			driverPointRatio = printDriver.getPointRatioForText();
		}
	}

	/**
	 * 印刷ドライバの換算係数にグラフィックスの倍率を掛けたものを取得します。
	 *
	 * @param cg コンテキスト
	 */
	public void getRatios(CommonGraphics cg) {
		if(printDriver != null){
			double adj = 1.0;
			// If cg is both adaptor types, the second check decides adj. The special flag resets
			// adj to 1.0 so the driver ratios are used unscaled. Example: driver metrics ratio 2.0
			// and cg ratio 0.5 give 1.0.
			if(cg instanceof ResolutionAdaptor){
				adj = cg.getMetricsRatio();
				if (((ResolutionAdaptor)cg).isSpecialFlagForART4Graphics()) adj = 1.0;
			}
			if(cg instanceof  ResolutionAdaptor4ClusteredString){
				adj = cg.getMetricsRatio();
				if (((ResolutionAdaptor4ClusteredString)cg).isSpecialFlagForIVSPrinter()) adj = 1.0;
			}

			driverMetricsRatio = printDriver.getMetricsRatioForText() * adj;
			driverPointRatio = printDriver.getPointRatioForText() * adj;
		}
	}
	/**
	 * Sets the ratios directly, with no printDriver needed.
	 */
	public void setRatios(double metricsRatio, double pointRatio) {
		driverMetricsRatio = metricsRatio;
		driverPointRatio = pointRatio;
	}


	/**
	 * テキストコンポーネントの属性項目のxml表記時の属性を取り込みます。
	 * @param argName xml/xml.gz/binxml: 項目名
	 * @param argVal xml/xml.gz/binxml: 項目値
	 * @return 項目に入れたらtrue，入らなければfalse
	 *
	 */
	protected boolean setSpecificItem(String argName, String argVal) throws IllegalAccessException {
		// The superclass gets the first chance at each name; names it declines and fieldTable does
		// not know return false. Integer.parseInt and Double.parseDouble throw
		// NumberFormatException on bad text, while Boolean.parseBoolean yields false for anything
		// except "true", ignoring case.
		boolean bret = super.setSpecificItem(argName, argVal);
		if (bret) return bret;

		Integer obj = (Integer)fieldTable.get(argName);
		if (obj == null) return bret;

		switch(obj.intValue()) {
		case 1:	// name
			name = argVal;
			bret = true;
			break;
		case 2:	// bold
			bold	= Boolean.parseBoolean(argVal);
			bret = true;
			break;
		case 3:	// colorGradient1
			// The gradient colors, gradientKind, outlineWidth and strImage also record a flag
			// through setFlag as well as storing the value.
			setFlag(6L);
			colorGradient1= argVal;
			bret = true;
			break;
		case 4:	// colorGradient2
			setFlag(6L);
			colorGradient2= argVal;
			bret = true;
			break;
		case 5:	// direction
			direction = Integer.parseInt(argVal);
			bret = true;
			break;
		case 6:	// fixPitch
			fixPitch = Boolean.parseBoolean(argVal);
			bret = true;
			break;
		case 7:	// fontNum
			fontNum = Integer.parseInt(argVal);
			bret = true;
			break;
		case 8:	// gradientKind
			gradientKind = Integer.parseInt(argVal);
			setFlag(4L);
			bret = true;
			break;
		case 9:	// hanFontNum
			hanFontNum = Integer.parseInt(argVal);
			bret = true;
			break;
		case 10:	// horzRatio
			horzRatio = Double.parseDouble(argVal);
			bret = true;
			break;
		case 11:	// italic
			italic = Boolean.parseBoolean(argVal);
			bret = true;
			break;
		case 12:	// outline
			outline = Boolean.parseBoolean(argVal);
			bret = true;
			break;
		case 13:	// outlineWidth
			outlineWidth = Double.parseDouble(argVal);
			setFlag(16384L);
			bret = true;
			break;
		case 14:	// pitch
			pitch = Double.parseDouble(argVal);
			bret = true;
			break;
		case 15:	// point
			point = Double.parseDouble(argVal);
			bret = true;
			break;
		case 16:	// rotation
			rotation = Double.parseDouble(argVal);
			bret = true;
			break;
		case 17:	// shadow
			shadow = Boolean.parseBoolean(argVal);
			bret = true;
			break;
		case 18:	// strImage
			strImage = argVal;
			setFlag(16384L);
			bret = true;
			break;
		case 19:	// strText
			// Needs formInfo to be non-null. The string is built through the form with baseOnly,
			// whereas _text builds it through the print driver.
			strText = formInfo.getClusteredString(argVal,baseOnly);
			bret = true;
			break;
		case 20:	// textColor
			textColor = argVal;
			bret = true;
			break;
		case 21:	// useGradientPaint
			useGradientPaint = Boolean.parseBoolean(argVal);
			bret = true;
			break;
		case 22:	// vertRatio
			vertRatio = Double.parseDouble(argVal);
			bret = true;
			break;
		case 23:	// whiteChar
			whiteChar = Boolean.parseBoolean(argVal);
			bret = true;
			break;
		case 24:	// x
			x = Double.parseDouble(argVal);
			bret = true;
			break;
		case 25:	// y
			y = Double.parseDouble(argVal);
			bret = true;
			break;
		}
		return bret;
	}

	/**
	 * 属性の整合性をチェックします。
	 * @return チェック結果(0なら整合)
	 */
	public int checkAttrConsistent() {
		// Text-specific checks run only when the superclass check passes, so the first nonzero
		// code is the one returned.
		int ret = super.checkAttrConsistent();
		if (ret == 0){
			ret = checkTextConsistent(this.useGradientPaint, this.outline);
		}
		return ret;
	}

	public void adjustHanFontNum(int enableHalfFont){
		// Only the value 1 is replaced, and only in compatible mode; for example hanFontNum 1 with
		// enableHalfFont 3 becomes 3.
		if (frmCompatible && hanFontNum==1) {
			hanFontNum = enableHalfFont;
		}
	}

	public String getXmlName() {
		return name;
	}

	public void setXmlName(String argName) {
		name = argName;
	}

	//--------------------------------------
	//--以下はIPDF用メソッド--
	//
	//--------------------------------------

	// 値は0/1のみ
	public void _visible(int aValue) {
		_visible_common(aValue);
	}

	// 値は0/1のみ
	public void _bold(int aValue) {
		// Values other than 0/1 raise FormulaException -728. The early returns mean
		// bFormulaChanged is set only on a real change; _italic follows the same pattern.
		if (!checker.isValidBoolean(aValue))
			throw new FormulaException(-728, "Illegal bold flag:" + aValue);
		if (this.bold && aValue == 1) return;
		if (!this.bold && aValue == 0) return;
		this.bold = evalByteToBoolean((byte)aValue);
		bFormulaChanged = true;
	}

	// 値は0/1のみ
	public void _italic(int aValue) {
		if (!checker.isValidBoolean(aValue))
			throw new FormulaException(-728, "Illegal italic flag:" + aValue);
		if (this.italic && aValue == 1) return;
		if (!this.italic && aValue == 0) return;
		this.italic = evalByteToBoolean((byte)aValue);
		bFormulaChanged = true;
	}

	//move（現在位置からの相対移動）
	public void _move(double dx, double dy) {
		// パラメータチェック
		if (!checker.isValidCoord(dx + this.x))
			throw new FormulaException(-728, "Illegal move x:" + dx + " for x:" + this.x);
		if (!checker.isValidCoord(dy + this.y))
			throw new FormulaException(-728, "Illegal move y:" + dy + " for y:" + this.y);
		if (dx == 0.0 && dy == 0.0)
			return;

		this.translate(dx, dy);
		bFormulaChanged = true;
	}

	//_xval
	public double _xval() {
		return this.x;
	}

	//_yval
	public double _yval() {
		return this.y;
	}

	//_xval
	public double _xval(Object obj) {
		// Any object that is not a text component raises FormulaException -728; _yval(Object)
		// behaves the same way.
		if (obj instanceof BasicPropText)
			return ((BasicPropText)obj)._xval();
		throw new FormulaException(-728, "Illegal Text._xval object:" + obj.getClass().getName());
	}

	//_yval
	public double _yval(Object obj) {
		if (obj instanceof BasicPropText)
			return ((BasicPropText)obj)._yval();
		throw new FormulaException(-728, "Illegal Text._yval object:" + obj.getClass().getName());
	}

	// 全角フォントが使える国のみ
	public void _font_id(int fontNum) {
		// The country check runs before the id check, so code -742 takes priority over -728.
		FormInfo thisFormInfo = (FormInfo)execMgr.getCurForm();
		if (!checker.isFullWidthUsableCountry(thisFormInfo)) {
			throw new FormulaException(-742,
			"Illegal status on execute: [font_id] under not exist full-width font country.");
		}
		if (!checker.isValidFontID(fontNum)) {
			throw new FormulaException(-728, "Illegal font_id id:" + String.valueOf(fontNum));
		}
		// 値が変わらない場合は処理をしない
		if (fontNum == this.fontNum) {
			return;
		}
		this.fontNum = fontNum;
		bFormulaChanged = true;
	}

	public void _font_size(double point) {
		if (!checker.isValidFontSize(point)) {
			throw new FormulaException(-728, "Illegal font_size pt:" + String.valueOf(point));
		}
		// 値が変わらない場合は処理をしない
		if (point == this.point) {
			return;
		}
		this.point = point;
		bFormulaChanged = true;
	}

	public void _font_style(Object aValue) {
		// The value is resolved through confirmRefProp before the shared style handling is
		// applied.
		super._font_style_common(confirmRefProp(aValue));
	}


	public void _half_font_id(int fontNum) {
		// Unlike _font_id, this has no country check.
		if (!checker.isValidHalfFontID(fontNum))
			throw new FormulaException(-728, "Illegal half_font_id id:" + fontNum);
		// 値が変わらない場合は処理をしない
		if (fontNum == this.hanFontNum) {
			return;
		}
		this.hanFontNum = fontNum;
		bFormulaChanged = true;
	}

	//pos
	public void _pos(double dx, double dy) {
		// パラメータチェック
		if (!checker.isValidCoord(dx))
			throw new FormulaException(-728, "Illegal absolute x-position:" + dx);
		if (!checker.isValidCoord(dy))
			throw new FormulaException(-728, "Illegal absolute y-position:" + dy);

		// 同じ値か判定
		if (dx - this.x == 0.0 && dy - this.y == 0.0)
			return;

		// 指定座標へ絶対移動させる
		this.translate(dx - this.x, dy - this.y);
		bFormulaChanged = true;
	}

	// scale
	public void _scale(double dx, double dy) {
		// パラメータチェック
		if (!checker.isValidCharScale(dx, !frmCompatible))
			throw new FormulaException(-728, "Illegal horz scale:" + Double.toString(dx) + "(org=" + this.horzRatio + ")");
		if (!checker.isValidCharScale(dy, !frmCompatible))
			throw new FormulaException(-728, "Illegal vert scale:" + Double.toString(dy) + "(org=" + this.vertRatio + ")");

		// 同じ値か判定
		if (this.horzRatio == dx && this.vertRatio == dy)
			return;

		this.horzRatio = dx;
		this.vertRatio = dy;
		bFormulaChanged = true;
	}

	// text
	public void _text(String str) {
		// A null argument leaves the text unchanged. strText is a ClusteredString compared to a
		// String here, so the early return relies on its equals; a null strText skips the
		// comparison and takes the new value.
		if (str == null || (strText != null && strText.equals(str))) {
			return;
		}
		strText = printDriver.getClusteredString(str);
		bFormulaChanged = true;
	}

	// text_color
	public void _text_color(int color) {
		// When _color_common returns false, textColor is left as it was.
		if (!_color_common(color, "text")) return;


		if(frmCompatible) return;	//以下の処理は上位互換時のみ行う

		FormInfo formInfo = (FormInfo)execMgr.getCurForm();
		String afterStr = null;
		// Palette indexes are 1-origin, so color 3 reads colorPalette[2]. A color of 0 or below
		// leaves textColor unchanged.
		if (color > 0) {
			afterStr = (formInfo.colorPalette)[color-1];	//colorは1オリジン
			textColor = new String(afterStr);
		}
	}

	// text_page_visible
	public void _page_visible(int pageIdx, int control) {
		_page_visible_common(pageIdx, control);
	}

	// text_page_color
	public void _text_page_color(int pageIdx, int color) {
		_page_color_common(pageIdx, color, "text");
	}

	public void _text_bright(int text_bright) {
	}

	/**
	 * テキストの揃えを指定します
	 *
	 * @param boxObj 対象オブジェクト
	 * @param type タイプ
	 */
	public void _justify(Object boxObj, int type){
		// Delegates with isln 0.0 to the three-argument overload, whose body is empty here.
		this._justify(boxObj, type, 0.0);
	}

	public void _justify(Object boxObj, int type, double isln) {
	}

	public void _justify(Object boxObj, int type, double isln, int ifset) {
	}

	public void _rotate(double angle) {
		if (!checker.isValidRotate(angle, !frmCompatible)) {
			throw new FormulaException(-728, "Illegal angle value:" + String.valueOf(angle));
		}
		// Java's % keeps the sign, so 450 becomes 90 while -30 stays -30. The stored rotation is
		// also reduced before comparing, so a rotation of 370 and an angle of 10 count as
		// unchanged.
		angle = angle%360;
		// 値が変わらない場合は処理をしない
		if (angle - this.rotation%360 == 0) {
			return;
		}
		this.rotation = angle;
		bFormulaChanged = true;
	}


	//move（上付き、下付き用)
	public void _move(double dx, double dy, int argOffs) {
	}

	//pos
	public void _pos(double dx, double dy, int alignment) {
	}

	//size
	public void _size(double size, int bufferSize) {
	}

	//設定したい属性名と値
	public void _attr(String name, String val) {
		//未対応
	}

	//属性値の取得
	public String _attrval(String name) {
		//未対応
		return null;
	}

	protected FontStyle getFontStyle(){
		BasicPropText prop = this;
		// The snapshot covers style and colorIndexes but not position, text or name.
		FontStyle fontStyle = new FontStyle(prop.point, prop.pitch, prop.fontNum, prop.hanFontNum, prop.bold, prop.italic,
		prop.outline, prop.outlineWidth, prop.whiteChar, prop.shadow, prop.horzRatio, prop.vertRatio,prop.direction,prop.rotation, prop.textColor,prop.strImage,
		prop.useGradientPaint, prop.colorGradient1, prop.colorGradient2, prop.gradientKind,
		prop.fixPitch,prop.colorIndexes);
		return fontStyle;
	}

	protected void setFontStyle(FontStyle fontStyle){
		BasicPropText prop = this;
		// 色インデックスを先に復帰させてから各属性を設定する
		_color_common_style(fontStyle.colorIndexes);
		// Strings are copied into new instances rather than shared with the FontStyle.
		prop.textColor = new String(fontStyle.textColor);
		prop.point = fontStyle.point;
		prop.pitch = fontStyle.pitch;
		prop.fontNum = fontStyle.fontNum;
		prop.hanFontNum = fontStyle.hanFontNum;
		prop.bold = fontStyle.bold;
		prop.italic = fontStyle.italic;
		prop.outline = fontStyle.outline;
		prop.outlineWidth = fontStyle.outlineWidth;
		prop.whiteChar = fontStyle.whiteChar;
		prop.shadow= fontStyle.shadow;
		prop.horzRatio = fontStyle.horzRatio;
		prop.vertRatio = fontStyle.vertRatio;
		prop.direction = fontStyle.direction;
		prop.strImage = new String(fontStyle.strImage);
		prop.useGradientPaint = fontStyle.useGradientPaint;
		prop.colorGradient1 = new String(fontStyle.colorGradient1);
		prop.colorGradient2 = new String(fontStyle.colorGradient2);
		prop.gradientKind = fontStyle.gradientKind;
		prop.fixPitch = fontStyle.fixPitch;
	}

	//フォーム番号取得
	public int getFormCopyNo() {
		// Returns a 1-origin copy number only for a field inside a form copy; formCopyNo 0 gives
		// 1, and anything else gives -1.
		return (this.isField && this.isSubProp(BasicPropFormCopy.class)) ? this.formCopyNo+1 : -1;
	}

	//サブフォーム番号取得
	public int getSubFormNo() {
		// subFormNo starts at -1, so a field never assigned a subform also yields -1; subFormNo 0
		// gives 1.
		return (this.isField && this.subFormNo>=0) ? this.subFormNo+1 : -1;
	}

	//レコード取得
	public int getRecordNo() {
		// Only fields report a record number; other text returns -1.
		return this.isField ? this.getRecordItemNumber() : -1;
	}

	//繰り返し番号取得
	public int getRepeatNo() {
		// Returns 0, not -1, when the item is not a field or has no repeat property; rpNo 0 gives
		// 1.
		return this.isField && this.repeatprop != null ? this.rpNo+1 : 0;
	}
}
