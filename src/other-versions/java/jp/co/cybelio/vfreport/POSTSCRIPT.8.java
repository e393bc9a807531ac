/*
 * Prints report components as PostScript. The caller hands drawGraphicObjects a list of component
 * properties, and writeContents draws each one in one of two ways. Most components are drawn as
 * vectors through a PostscriptGraphics driver loaded by name. Text that isPaintable marks for
 * image output is instead painted into a BufferedImage through JavaGraphics and sent as a colour
 * image or a one-colour mask. isPaintable sets the shared fields imageMode and imageTextProp, and
 * writeContents and the text-ratio getters read them right after, so that call must come first.
 * comout gathers raw header, footer and page text, plus device feature text from the SPD data, for
 * the output stream.
 */
package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.JavaGraphics;

/**
 * imageMode and imageTextProp are state for one component at a time: isPaintable resets and sets
 * them, writeContents reads them while drawing that component, and writeContents clears imageMode
 * again after each image.
 */
@SuppressWarnings({"unchecked","rawtypes"})
public class POSTSCRIPT extends VfrPrintDriver {
	/** 出力用 printDriver */
	protected VfrPOSTSCRIPTDriver fDriver;

	/** 画像モード用 (ドット座標) */
	protected int fnDotY;
	
	/** プリンタ用紙サイズY調整値(Y座標反転用) */
	protected int fnAdjustY;
	
	/** プリンタ用紙サイズX調整値(Y座標反転用) */
	protected int fnAdjustX;
	
	/** Postscriptプリンタ カラーフラグ */
	protected boolean fColor = false;
	
	// Private and never reassigned in this class, so getEndCap and getLineJoin always return -1.
	private int linecap = -1;
	private int linejoin = -1;

	/** Postscriptプリンタ 装置コメント出力フラグ */
	protected boolean fOutputDeviceComment = false;

	/** フォントメトリック比率 */
	double metricsRatio = 0.18;
	
	/** 全書き込みイメージリスト[CommonImage] */
	private Vector commonImages = new Vector();

	// These three vectors are passed by reference to both graphics drivers on every writeContents
	// call, so whatever the drivers add to them is shared across calls.
	private Vector tilingPatterns = new Vector();
	private Vector shadingPatterns = new Vector();
	private Vector imageObjects = new Vector();

	// The counters are passed to setGraphics as int values, and nothing in this class assigns
	// them, so the drivers always receive 0.
	private int tilingPatternNum = 0;
	private int shadingPatternNum = 0;
	private int imageObjectNum = 0;

	/**
	 * SPD情報
	 */
	private SPDReader spd;
	// comout only ever appends device feature text to this string.
	public String fSPDComout = "";
	/**
	 * 直接テキストを出力するcomout文字列（ヘッダー部）
	 */
	public byte[] fInitialOut = null;
	/**
	 * 直接テキストを出力するcomout文字列（フッター部）
	 */
	public byte[] fFinalOut = null;
	/**
	 * 直接テキストを出力するcomout文字列（ページ始まり部）
	 */
	public byte[] fPageStartOut = null;
	/**
	 * 直接テキストを出力するcomout文字列（ページ終り部）
	 */
	public byte[] fPageEndOut = null;
	
	/**
	 * 画像モードフラグ
	 */
	private boolean imageMode = false;
	
	/** 標目字の出力をイメージとするか */
	protected boolean fUseTateMojiImage = true;
	
	/** イメージとしてプリントした文字のプロパティ */
	protected BasicPropText imageTextProp = null;
	
	/** コモンイメージ */
	private class CommonImage{
		/**
		 * drawCommonImages passes rect's x and y unchanged as the image position, and uses width
		 * and height scaled by metricsRatio as the pixel size.
		 */
		int layer;								// 層
		Rectangle2D.Double rect;				// 領域
		BufferedImage image;					// イメージ

		/**
		 * コンストラクタ
		 * @param layer 層
		 * @param rect 領域
		 * @param image　BufferedImage
		 */
		CommonImage(int layer, Rectangle2D.Double rect, BufferedImage image) {
			this.layer = layer;
			this.rect = rect;
			this.image = image;
		}
	}

	// Runs two independent passes over one comout entry. The first stores header, footer or page
	// text chosen by a case-insensitive keyword. The second appends SPD device feature text for
	// PSOP entries. Only a failure in the first pass changes the return value, to -40.
	public int comout(String clsidName, String[] comoutData) {
		int err = 0;
		
		try {
			// At least two elements are required, so a bare keyword is ignored; a later call with
			// the same keyword replaces the stored bytes.
			if (comoutData != null && comoutData.length > 1) {
				if (comoutData[0].equalsIgnoreCase("INITIALOUT")) {
					fInitialOut = ASCII.convertAsciiToHex(convComoutData(comoutData));
				} else if (comoutData[0].equalsIgnoreCase("FINALOUT")) {
					fFinalOut = ASCII.convertAsciiToHex(convComoutData(comoutData));
				} else if (comoutData[0].equalsIgnoreCase("PAGESTARTOUT")) {
					fPageStartOut = ASCII.convertAsciiToHex(convComoutData(comoutData));
				}  else if (comoutData[0].equalsIgnoreCase("PAGEENDOUT")) {
					fPageEndOut = ASCII.convertAsciiToHex(convComoutData(comoutData));
				}
			}
		} catch (Exception e) {
			err = -40;
			warningPrint(e);
		}
		
		try {
			// For PSOP, element 1 names the device and element 2 is an index into that device's
			// list of feature strings.
			if (spd != null && spd.GetComout().size() > 0 && spd.GetComoutDeviceName().size() > 0 && comoutData != null && comoutData.length > 1 && comoutData[0].equalsIgnoreCase("PSOP")) {
				int j = spd.GetComoutDeviceName().size();
				for (int k = 0; k < j; k++) {
					// The loop does not stop at the first match, so a device name listed twice
					// appends its feature text twice.
					if (spd.GetComoutDeviceName().get(k).equals(comoutData[1])) {
						ArrayList list = (ArrayList) spd.GetComout().get(k);
						int idx = Integer.parseInt(comoutData[2]);
						// An index past the end of the list appends nothing.
						if (list.size() > idx) {
							// 装置コメントを有効にする
							if (fOutputDeviceComment && !list.get(idx).toString().equals("")) {
								fSPDComout = fSPDComout + "%%BeginFeature: " + spd.GetCommentComout(k, idx) + "\r\n";
								fSPDComout = fSPDComout + list.get(idx).toString();
								fSPDComout = fSPDComout + "%%EndFeature\r\n";
							} else {
								// 装置コメントを無効にする
								fSPDComout = fSPDComout + list.get(idx).toString();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Failures here are only printed; they never change err.
			e.printStackTrace();
		}
		
		return err;
	}

	// Fresh buffers are made for each call. For example, at 600 dpi the ratio is 600/400 = 1.5, so
	// a form adjustX of 10 moves X by +15, while adjustY is subtracted from fnAdjustY.
	protected void drawGraphicObjects(List list) {
		StringBuffer globalData = new StringBuffer(0);
		StringBuffer strermData = new StringBuffer(0);
		writeContents(tilingPatterns, shadingPatterns, imageObjects, list, 0, fnDotY,
				fnAdjustX + fForm1.FormInfo.getAdjustX() * (getMetricsRatioByDesiner()),
				fnAdjustY - fForm1.FormInfo.getAdjustY() * (getMetricsRatioByDesiner()),
				strermData, globalData);
	}

	// For each property, builds its component by reflection and asks isPaintable how to print it.
	// Then it either rasterises the component into an image and emits it, or paints it with the
	// PostScript driver. At the end it outputs globalData through fDriver.
	private void writeContents(Vector tilingPatterns, Vector shadingPatterns,
			Vector imageObjects, List properties, double dx, double dy, double adjx, double adjy,
			StringBuffer strermData, StringBuffer globalData) {

		String writeData = new String();
		AbstractBasicComponent component = null;
		AbstractBasicProperties prop = null;
		String data = null;
		Constructor[] constructor = null;
		Object[] obj = new Object[1];
		Rectangle2D rect = null;
		int index = 0;
		int ret = 0;
		byte[] buff = null;
		
		try {
			// ドライバ初期化
			CommonGraphics driver = (CommonGraphics) Class.forName("jp.co.cybelio.graphics.PostscriptGraphics").newInstance();
			driver.initStrokePattern(this);
			driver.setGraphics(this, getEncoding(), metricsRatio, dx, dy, adjx, adjy, strermData, globalData,
					tilingPatterns, shadingPatterns, imageObjects,
					tilingPatternNum, shadingPatternNum, imageObjectNum);
			
			// JavaGraphicsドライバ
			CommonGraphics jg = (CommonGraphics) Class.forName("jp.co.cybelio.graphics.JavaGraphics").newInstance();
			jg.initStrokePattern(this);
			jg.setGraphics(this, getEncoding(), metricsRatio, dx, dy, adjx, adjy, null, null, 
					tilingPatterns, shadingPatterns, imageObjects,
					tilingPatternNum, shadingPatternNum, imageObjectNum);
			
			// 出力
			int segNum = properties.size();
			for (int j = 0; j < segNum; j++) {

				// 文字データを取得する(イメージ以外)
				prop = (AbstractBasicProperties) properties.get(j);
				String compName = prop.getName();
				prop.setPrintDriver(this);
				data = AbstractBasicProperties.getComponentClassName(compName);
				// プロパティを引数に取るコンストラクタでコンポーネントを生成する
				constructor = Class.forName(data).getConstructors();
				// Only a public constructor that takes exactly one AbstractBasicProperties is used
				// to build the component.
				for (int k = 0; k < constructor.length; k++) {
					if (constructor[k].getParameterTypes().length == 1 && constructor[k].getParameterTypes()[0]
							.equals(Class.forName("jp.co.cybelio.component.AbstractBasicProperties"))) {
						obj[0] = prop;
						component = (AbstractBasicComponent) constructor[k].newInstance(obj);
						component.setGraphicData();
					}
				}

				// 印字可能種類
				int iPaintType = isPaintable(prop);

				// イメージで印字(PostScriptの場合のみ)
				if (iPaintType > -1) {

					// コモンファイルかつ保持データでない場合は無処理
					if (prop.commonPage && !(prop.forPaint)) {
						imageMode = false;
						continue;
					}

					// イメージ作成領域(ラッピングも考慮する)
					Rectangle2D.Double exactlyRect = null;
					// A Box whose parentType is 3 uses its exact bounds as the image area.
					if (prop instanceof BasicPropBox && ((BasicPropBox) prop).parentType == 3) {
						// 囲み罫を親とする長方形は2Dの時発生するが、その場合は要素のバウンドをイメージ作成領域とする
						exactlyRect = component.getExactBoundsDouble();
					} else {
						exactlyRect = component.getBoundsDouble();
					}

					// A zero width or height would give an empty image, so the element is skipped;
					// rotated text reaches this case.
					if (exactlyRect.width == 0 || exactlyRect.height == 0) {
						; // 縦横のいずれかが0(回転テキストの場合は0になる)
						imageMode = false;
						continue;
					}

					// イメージ作成仕様
					int imageType = -1;
					// 背景は白固定とする
					Color BackColor = Color.white;
					boolean isText = prop.getName().equals("Text");

					String cp = "";
					// For Text, imageTextProp is always set when iPaintType is above -1, because
					// isPaintableText only raises its result after setting it. cp holds an "r,g,b"
					// string.
					if (isText) {
						if (((BasicPropText) imageTextProp).whiteChar) {
							cp = "255,255,255";
						} else {
							cp = ((BasicPropText) imageTextProp).color;
						}
					} else {
						if (imageTextProp != null) {
							int pIdx = 0;
							// textColor is read as a 1-based palette number: 3 selects palette
							// entry 2, and 0 or a negative value selects entry 0.
							pIdx = Integer.parseInt(((BasicPropText) imageTextProp).textColor);
							pIdx = (pIdx > 0) ? (--pIdx) : 0;
							PaletteColorRGBAccess p = fForm.getPaletteColorRGB(pIdx);
							cp = "" + p.getRed() + "," + p.getGreen() + "," + p.getBlue();

						}
					}

					// 作成層
					if (iPaintType == 1) {
						imageType = BufferedImage.TYPE_3BYTE_BGR;
					} else {
						imageType = BufferedImage.TYPE_BYTE_BINARY;
						// White text is painted normally on a black background and sent as an
						// inverted mask.
						if (imageTextProp != null && ((BasicPropText) imageTextProp).whiteChar) {
						// 反転白の場合マスクが使用されるため
						// 一端白地に黒で描画される
							BackColor = Color.black;
						} else {
							// チャートは使用色をコンポーネントから取得する
							if (prop.getName().length() > 0
									&& prop.getName().indexOf("Chart") > -1) {
								try {
									// The chart's own colour replaces cp; if the reflective call
									// fails, cp keeps its earlier value.
									cp = (String) prop.getClass().getMethod("getUsedColor").invoke(prop);
								} catch (Exception ex) {
									;
								}
							}
						}
					}

					final int MARGIN = 0;
					imageMode = true;
					final int MARGIN2 = 0;
					// The size is in device pixels and truncated: a width of 401 at 600 dpi gives
					// (int)601.5 = 601.
					int wi = (int) (exactlyRect.width * getMetricsRatioByDesiner());
					int hi = (int) (exactlyRect.height * getMetricsRatioByDesiner());
					
					// イメージ作成
					BufferedImage gradientBgImage = new BufferedImage(wi + MARGIN2
							,hi + MARGIN2, imageType);
					Graphics2D ig = (Graphics2D) gradientBgImage.createGraphics();
					ig.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
					ig.setColor(BackColor);
					ig.fillRect(0, 0, wi + MARGIN2, hi + MARGIN2);
					((JavaGraphics) jg).printDriver = this;
					jg.setGraphics2D(ig, getMetricsRatioByDesiner());

					// 描画領域の原点へ移動する
					component.getProperties().translate(-exactlyRect.x + MARGIN, -exactlyRect.y + MARGIN);
					
					// Recomputes the drawing data after the translate so painting uses the moved
					// coordinates.
					component.setGraphicData();

					// カラー印字可能な場合
					if (iPaintType == 1) {
						component.paint(jg);
						try{
							buff = GraphicUtility.get24BitsImageData4LIPS(gradientBgImage);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// The device position adds the form adjustment before scaling: (x +
						// adjustX) × resolution/400.
						drawColorImage((int)((exactlyRect.x + MARGIN + fForm1.FormInfo.getAdjustX()) * (getMetricsRatioByDesiner())),
								(int)((exactlyRect.y + MARGIN + fForm1.FormInfo.getAdjustY()) * (getMetricsRatioByDesiner())),
								(int) (exactlyRect.width * (getMetricsRatioByDesiner())),
								(int) (exactlyRect.height * (getMetricsRatioByDesiner())),
								wi,
								hi,
								-1,
								getResolution(),
								buff);
					} else {
		
						// マスク印字 (例外:白)
						boolean inversText = false;

						// The mask colour is forced to white and the image is flagged as inverted.
						if (imageTextProp != null && ((BasicPropText) imageTextProp).whiteChar) {
							inversText = true;
							cp = "255,255,255";
							component.paint(jg);
						} else {
							component.paintMask(jg);
						}

						// 抜きイメージ書き込み
						drawMonochromeImage3((int)((exactlyRect.x + MARGIN + fForm1.FormInfo.getAdjustX()) * (getMetricsRatioByDesiner())),
								(int)((exactlyRect.y + MARGIN + fForm1.FormInfo.getAdjustY()) * (getMetricsRatioByDesiner())),
								(int) (exactlyRect.width * (getMetricsRatioByDesiner())),
								(int) (exactlyRect.height * (getMetricsRatioByDesiner())),
								wi,
								hi,
								cp,
								getResolution(),
								inversText,
								GraphicUtility.getImageData(gradientBgImage, 0, true));
					}
					// Clearing imageMode sends the text ratio getters back to the vector-output
					// values for the next element.
					imageMode = false;
					component.getProperties().translate(exactlyRect.x, exactlyRect.y);
				} else {
					// If no component could be built, nothing is painted for this element.
					if (component != null) {
						// component必要
						if (prop.commonPage) {
							// コモンファイルのみ保持データの場合paintする
							if (prop.forPaint) {
								component.setGraphicData();
								component.paint(driver);
							}
						} else {
							component.setGraphicData();
							component.paint(driver);
						}
					}
				}
			}
			// The driver is disposed before globalData is handed to fDriver.
			driver.dispose();
			fDriver.output(globalData.toString());
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
			System.out.println("  cannot instantiate " + data);
		} catch (IllegalAccessException e) {
			System.out.println("  cannot access " + data);
		} catch (InvocationTargetException e) {
			System.out.println("  cannot instantiate " + data);
		}
	}

	/**
	 * 半角カナを含むかどうかを返します。
	 * @param str The String instance for calculation.
	 * @return boolean str is includes half-with katakana.
	 */
	protected boolean isHankana(String str) {
		// Checks for half-width katakana, U+FF65 to U+FF9F, and stops at the first hit; an empty
		// string gives false.
		boolean isHankana = false;
		for (int j = 0; j < str.length(); j++) {
			char c = str.charAt(j);
			if (c >= 0xff65 && c <= 0xff9f) {
				isHankana = true;
				break;
			}
		}
		return isHankana;
	}

	/**
	 * 用紙コピーイメージを指定ページに書き込む
	 */
	protected void drawCommonImages() {
		byte[] data = null;
		Rectangle2D.Double rect;
		// Common images use metricsRatio (0.18 by default) for pixel size, not the resolution/400
		// ratio that writeContents uses.
		double ratio = metricsRatio;
		
		int size = commonImages.size();
		for (int i = 0; i < size; i++) {
			CommonImage image = (CommonImage) commonImages.get(i);

			// イメージ座標系からLIPS書き込みイメージデータを作成
			data = GraphicUtility.get24BitsImageData(image.image);
			// 領域設定
			rect = image.rect;
			
			// 現状カラー仕様
			drawColorImage((int) rect.x,
					(int) rect.y,
					(int)rect.width,
					(int)rect.height,
					(int) (rect.width * ratio),
					(int) (rect.height * ratio),
					-1,
					getResolution(),
					data);
		}
	}

	/**
	 * キャップタイプを返します。
	 * @return int キャップタイプ
	 */
	public int getEndCap() {
		return linecap;
	}

	/**
	 * ジョインタイプを返します。
	 * @return int ジョインタイプ
	 */
	public int getLineJoin() {
		return linejoin;
	}

	public float getMiterLimit() {
		// A fixed value that does not depend on any state.
		return -1f;
	}

	public float[] getDashArray(int phase) {
		return null;
	}

	/**
	 * テキスト印字のためのメトリックを変更する
	 */
	public double getMetricsRatioForText() {
		// imageModeの場合は解像度/400とする
		if (imageMode) {
			// At 600 dpi this gives 1.5 in image mode, instead of metricsRatio.
			return (double) getResolution() / 400;
		} else {
			return metricsRatio;
		}
	}

	/**
	 * デザイナー表示用にポイント値を変更
	 */
	public double getMetricsRatioByDesiner() {
		return (double) getResolution() / 400;
	}

	/**
	 * テキスト印字用のポイント比率を返します。<br>
	 * imageModeの場合は解像度/72とします。
	 */
	public double getPointRatioForText() {
		if (imageMode) {
			// In image mode a point is resolution/72 pixels, about 8.33 at 600 dpi.
			return (double) getResolution() / 72d;
		} else {
			return super.getPointRatioForText();
		}
	}

	/**
	 * PJL文字種をチェック(半角以外は'?'に置換)
	 */
	private String checkPJLString(String str) {
		String retStr = "";
		char cch = 0;
		// Keeps the length: each character that is not half-width becomes '?', so "あbc" gives
		// "?bc".
		for (int i = 0; i < str.length(); i++) {
			cch = str.charAt(i);
			if (UnicodeCharacter_2.isHalfWidth(cch)) {
				retStr = retStr + cch;
			} else {
				retStr = retStr + '?';
			}
		}
		return retStr;
	}

	/**
	 * PJL文字数、文字種をチェック(文字数をカット)
	 * @param argStr
	 * @param minLength 最小文字数
	 * @param maxLength 最大文字数
	 * @return チェック後の文字列(最小文字数未満の場合はnull)
	 */
	private String checkPJLString(String argStr, int minLength, int maxLength) {
		String retStr = "";
		retStr = checkPJLString(argStr);
		// Cuts to the maximum before checking the minimum: with min 3 and max 5, "abcdefg" gives
		// "abcde" and "ab" gives null.
		if (retStr.length() > maxLength) {
			retStr = retStr.substring(0, maxLength);
		}
		if (retStr.length() < minLength) {
			retStr = null;
		}
		return retStr;
	}

	/**
	 * PJL文字列のうち最後の＝の後の部分の文字数、文字種をチェック
	 * @param argStr
	 * @param minLength 最小文字数
	 * @param maxLength 最大文字数
	 * @return チェック後の文字列
	 */
	private String checkPJLStringEndEquals(String argStr, int minLength, int maxLength) {
		String retStr = "";
		// Only the part after the last '=' is checked: for "A=B=xyz" the prefix "A=B=" is kept and
		// "xyz" is checked; text with no '=' is returned unchanged.
		if (argStr.lastIndexOf("=") != -1) {
			String str_1 = argStr.substring(0, argStr.lastIndexOf("=") + 1);
			String str_2 = argStr.substring(argStr.lastIndexOf("=") + 1);
			str_2 = checkPJLString(str_2, minLength, maxLength);
			retStr = str_1 + str_2;
		} else {
			retStr = argStr;
		}
		return retStr;
	}

	/**
	 * コンポーネントが画像印字可能か判断→イメージ印字対応
	 * 
	 * @param prop
	 *            コンポーネントproperty
	 * @return -1:イメージ印字不要 0:要マスク生成(単色) 1:印字可能(カラー)
	 */
	private int isPaintable(AbstractBasicProperties prop) {
		String compName = prop.getName();
		int iRet = -1;
		// imageTextProp is cleared first, so a value left from the previous element never carries
		// over.
		imageTextProp = null;
		
		// チャートの場合はメソッド経由でフラグ取得を行う
		if (compName.length() > 0
				&& compName.indexOf("Chart") > -1) {
			try {
				// A chart reports its own mode; if the method is absent or fails, colour (1) is
				// returned.
				return ((Integer) prop.getClass().getMethod("getPaintable4PostScript").invoke(prop)).intValue();
			} catch (Exception ex) {
				// 対応しないコンポーネントの場合はカラー可能とする
				return 1;
			}
		} else {
			try {
				if (compName.equals("Text")) {
					BasicPropText propText = (BasicPropText) prop;
					return isPaintableText(propText);

				} else if (compName.equals("Box")) {
					// 背景色を伴う囲み罫はBW処理が難しくカラーで出力する
					int parentType = Integer.parseInt(getFieldData(prop, "parentType"));
					if (parentType == 3 && Integer.parseInt(getFieldData(prop, "fillingType")) > 0) {
						return 1;
					}
				}

				// 表組など複合コンポーネントの背景色は無視
				AbstractBasicProperties PropText = prop.getSubProperty("Text");
				if (PropText != null) {
					// Composite components are judged by their "Text" sub-property.
					return isPaintableSubProperty(prop, PropText);
				}
			} catch(Exception e) {
				imageMode = false;
			}
		}
		imageMode = false;
		return iRet;
	}
	
	/**
	 * テキストプロパティが画像としてプリント可能か判断
	 * @param prop テキストプロパティ
	 * @return -1:イメージ印字不要 0:要マスク生成(単色) 1:印字可能(カラー)
	 */
	private int isPaintableText(AbstractBasicProperties prop) {
		BasicPropText propText = (BasicPropText) prop;
		int iRet = -1;
		try {
			if (!fUseTateMojiImage) {
				return iRet;
			}
			// Only text that passes this fontNum/hanFontNum test is printed as an image; all other
			// text keeps -1.
			if (propText.fontNum > 1 || propText.hanFontNum > 2) {
				iRet = 1;
				// BasicPropText単位でBW処理が必要か決定する。
				if (isMonociromeText(propText)) {
					iRet = 0;
				}
				
				// イメージモードにする
				imageMode = true;
				imageTextProp = propText;
			}
		} catch (Exception ex) {
			imageMode = false;
		}
		return iRet;
	}
	
	/**
	 * コンポーネントから指定フィールドのフィールド値を取得する
	 * @param prop
	 * @param field
	 * @return フィールド値(取得できない場合は空文字)
	 */
	private String getFieldData(AbstractBasicProperties prop, String field) {
		String ret = "";
		Class clazz = prop.getClass();
		Object clazzField = null;
		try {
			ret = clazz.getField(field).get(prop).toString();
		} catch (Exception e) {
			ret = "";
		}
		return ret;
	}
	
	/**
	 * 複合コンポーネントのイメージ表現の必要性を返します。
	 * @param mainProp コンポーネントプロパティ
	 * @param subProp 複合コンポーネント領域のテキストプロパティ
	 * @return -1:イメージ印字不要 0:要マスク生成(単色) 1:印字可能(カラー)
	 */
	private int isPaintableSubProperty(AbstractBasicProperties mainProp, AbstractBasicProperties subProp) {
		// まずは複合コンポーネントのテキストが書けるか
		int iRet = isPaintableText(subProp);
		if (iRet > -1) {
			// テキストの書き込みが画像処理対象だった
			// モノクロモードの場合はマスク生成とする
			if (!fColor) {
				// In monochrome mode, any image text becomes a mask.
				iRet = 0;
				return iRet;
			}
			
			// テキストがBW表現なら背景色比較判断
			if (iRet == 0 && getFieldData(mainProp, "transparency").equals("true")) {
				// 背景が透過の場合テキストの色と同じか比較
				String cce = getFieldData(mainProp, "curveColor");
				String pce = getFieldData(subProp, "textColor");
				if (cce.equals(pce)) {
					iRet = 0;
				} else {
					iRet = 1;
				}
			}
		}
		return iRet;
	}
	
	/**
	 * テキストがモノクロ表現かを判断します。
	 * @param propText BasicPropTextプロパティ
	 * @return true:モノクロ false:カラー
	 */
	private boolean isMonociromeText(BasicPropText propText) {
		boolean bRet = false;
		// In colour mode, gradient or shadow text, or outline text whose strImage is non-empty, is
		// colour; any other text is monochrome.
		if (!fColor) {
			// モノクロモードの場合影無し、グラデーション無し、文字色に関わらずモノクロで印刷
			return true;
		} else {
			if (propText.useGradientPaint || propText.shadow) {						// グラデーションまたは影ありの場合はカラー
				bRet = false;
			} else {
				if (propText.outline && propText.strImage.length() > 0) {			// アウトラインありかつ外字がイメージの場合はカラー
					bRet = false;
				} else {															
					bRet = true;
				}
			}
		}
		return bRet;
	}

	/**
	 * PostScriptを書き込み
	 * @param intArray 送信データ
	 */
	public void writeText(String intArray) {
		// Sends the string unchanged to the output driver.
		fDriver.output(intArray);
	}

}
