package jp.co.cybelio.component;

/**
 * 名称：<br>
 * QRCode BasicPropertyクラス<br>
 * 概要：<br>
 * QRCodeに関する情報を持つ<br>
 */
public class BasicPropQRCode extends AbstractBasicProperties {

	/** CVSID: $Id $ */
	static final public String cvsid = "$Revision: 5.0 $";

	public String name; // 名称

	// QRCode attributes
	public int kind = 0;
	public double x, y; // Position of start point.
	public double width, height; // Size of bit area.
	public int errorLevel; // Error Correction Level.
	public int adjustCellSize; // Adjust Cell size.
	public int rotation; // Rotation.
	public int model; // Model.
	public String strDelimiter = ""; // character
										// string of
										// the delimiter
										// character
	public String strEncloser = ""; // character
										// string of
										// the encloser
										// character
	public String strLFCodeRow = ""; // character
										// string of
										// the Row
										// LFCode
	public String strLFCodeLast = "CRLF"; // character
												// string of
												// the
												// Last
												// LFCode
	public boolean headerOneTime; // Do you
										// output
										// the
										// header
										// once?
										// "false"
										// : every
										// time,
										// "true"
										// : once
										// only.
	public boolean outputHeader; // Do you
									// output
									// the
									// header?
									// "false"
									// : don't
									// output,
									// "true"
									// : output.
	public boolean symbolCombination; // Do you mix the 1D codes and
											// the Symbols? "false" : don't mix,
											// "true": mix.
	public String strCountryField = "";
	/**
	 * These field strings are copied with new String in copyProperties, so none may be null when
	 * copying.
	 */
	public String strPostalField = "";
	public String strServiceClassField = "";
	public String strFields = ""; // character string of
										// the Fields
	public boolean onlyInRecord = false;
	/** 続きのデータを格納するコードの名前(空文字列の場合なし) */
	public String strLinkQRCode;

	// initialize
	{
		// This instance initializer runs before the constructor body, so every instance keeps a
		// fixed width-to-height ratio.
		whRatioFixed = true;
	}

	public BasicPropQRCode() {
		frmCompatible = true;
		frmComvertible = true;
	}

	public void copyProperties(AbstractBasicProperties p) {
		BasicPropQRCode bpp = (BasicPropQRCode) p;

		// Throws ClassCastException unless p is a BasicPropQRCode. Throws NullPointerException if
		// any copied field string other than name is null.
		name = bpp.name;
		kind = bpp.kind; // Symbol type
		x = bpp.x;
		y = bpp.y; // Position of start point
		width = bpp.width;
		height = bpp.height; // Size of bit area
		errorLevel = bpp.errorLevel; // Error Correction Level
		adjustCellSize = bpp.adjustCellSize; // Adjust Cell size
		rotation = bpp.rotation; // Rotation
		model = bpp.model; // Model
		strDelimiter = new String(bpp.strDelimiter); // character string of the
														// delimiter character
		strEncloser = new String(bpp.strEncloser); // character string of the
													// encloser character
		strLFCodeRow = new String(bpp.strLFCodeRow); // character string of the
														// Row LFCode
		strLFCodeLast = new String(bpp.strLFCodeLast); // character string of
														// the Last LFCode
		headerOneTime = bpp.headerOneTime; // Do you output the header once?
											// "false" : every time, "true" :
											// once only.
		outputHeader = bpp.outputHeader; // Do you output the header? "false" :
											// don't output, "true" : output.
		symbolCombination = bpp.symbolCombination; // Do you mix the 1D codes
													// and the Symbols? "false"
													// : don't mix, "true":
													// to be mixed.
		strCountryField = new String(bpp.strCountryField); // Country Code Field
															// String
		strPostalField = new String(bpp.strPostalField); // Postal Code Field
															// String
		strServiceClassField = new String(bpp.strServiceClassField); // Service
																		// Class
																		// Code
																		// Field
																		// String
		strFields = new String(bpp.strFields); // character string of the
												// Fields
		onlyInRecord = bpp.onlyInRecord;
		strLinkQRCode = bpp.strLinkQRCode;
	}

	/**
	 * 重複印字ごとのデータ配列を複製します。
	 */
	public static String[] copyArrayDatas(String[] datas) {
		return datas == null ? null : datas.clone();
	}

	/**
	 * 括り文字の番号(0:なし 1:" 2:' それ以外:その文字コード)から括り文字を返します。
	 */
	public static String getEncloseStr(int code) {
		switch (code) {
		case 0:
			return "";
		case 1:
			return "\"";
		case 2:
			return "'";
		default:
			return String.valueOf((char) code);
		}
	}

	/**
	 * 改行の番号(1:CR 2:LF 3:CRLF それ以外:なし)から改行文字列を返します。
	 */
	public static String getDelimStr(int code) {
		switch (code) {
		case 1:
			return "\r";
		case 2:
			return "\n";
		case 3:
			return "\r\n";
		default:
			return "";
		}
	}

	public void initializeOtherItems() {
	}

	/**
	 * Only the start point moves. Width and height keep the symbol's size.
	 */
	public void translate(double dx, double dy) {
		x += dx;
		y += dy;
	}

	/**
	 * Does nothing, so scaling leaves position and size unchanged.
	 */
	public void magnify(double x0, double y0, double xf, double yf) {
	}

	public String getName() {
		return "QRCode";
	}

	public String toString() {
		return "QRCode";
	}

	public boolean isTextComponent() {
		return false;
	}

	public boolean isImageComponent() {
		return false;
	}

	/**
	 * Reports false, so the symbol is not treated as a graphic component even though it has a
	 * position and size.
	 */
	public boolean isGraphicComponent() {
		return false;
	}

	public boolean isRotated() {
		return false;
	}

	public boolean isColorsUsed() {
		return false;
	}
}
