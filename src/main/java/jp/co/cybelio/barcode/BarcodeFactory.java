package jp.co.cybelio.barcode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jp.co.cybelio.util.FileProperties;

/**
 * BarcodeFactory Class
 * バーコード作成
 */
public abstract class BarcodeFactory
{
	/** CVS ID */
	public static final String cvsid = "$Revision: 5.0 $";

	/** 戻り値 定数 */
	/** 戻り値 正常 */
	public static final int kXchOK					= 0;
	/** 戻り値 0-9以外のデータが指定された */
	public static final int kXchDataError			= 1;
	/** 戻り値 メモリエラー */
	public static final int kXchMemError			= 2;
	/** 戻り値 サイズエラー */
	public static final int kXchSizeError			= 3;
	/** 戻り値 未サポート */
	public static final int kXchNotImplemented		= 4;
	/** 戻り値 文字サイズが大きすぎる */
	public static final int kXchFontTooLarge		= 5;
	/** 戻り値 桁数エラー */
	public static final int kXchKetaError			= 6;
	/** 戻り値 フラグエラー */
	public static final int kXchFlagError			= 7;
	/** 戻り値 長さエラー */
	public static final int kXchLengthError			= 8;

	/** Option */
	/** オプションなし */
	public static final int OPTION_NONE = 0;
	/** 自動調整 */
	public static final int OPTION_ADJUST = 1;
	/** 要素指定 */
	public static final int OPTION_ELEMENT = 2;
	/** パターン編集 */
	public static final int OPTION_PATTERN = 3;
	
	/**
	 * Pattern
	 * パターン種別
	 */
	/** 細バー */
	private static final byte P_NB  = 0;
	/** 太バー */
	private static final byte P_WB  = 1;
	/** 細スペース */
	private static final byte P_NS  = 2;
	/** 太スペース */
	private static final byte P_WS  = 3;
	
	/** 中空 */
	private static final byte P_GAP = 4;

	/** Option */
	private int nOption;
	/** 開発環境で使用されているか */
	private boolean forDesigner;

	/** バーコード: 黒バーサイズ調整(0:禁止, 1:許可) */
	protected int fBarAdj;
	/** バーコード: データ正当性チェック(0:無し, 1:有り) */
	protected int fCheckBarCode;
	/** バーコード: データを回転 */
	protected int nRotAngle;
	/** バーコード: ITF スタートデータ付加ＯＦＦ */
	protected int fDelStartEnd;
	/** バーコード: ＩＴＦ チェックデータＯＦＦ */
	protected int fDelCheck;
	/** バーコード: バーコード文字サイズ */
	protected int nCharWidth;
	/** バーコード: バーコード文字幅 */
	protected int nCharWidthRatio;
	/** バーコード: 解像度 */
	protected int nRsolution;

	/** BarcodePrinterInfo */
	protected BarcodePrinterInfoManager printerInfoManager;

	/**
	 * コンストラクタ
	 *
	 * @param Option
	 * @param properties
	 */
	public BarcodeFactory(int Option, FileProperties properties)
	{
		nOption = Option;
		/** バーコード: 黒バーサイズ調整(0:禁止, 1:許可) */
		this.fBarAdj = properties.getProperty("Barcode",
												"Adjust",
												1);

		/** バーコードの入力データチェック(0 : させない, 1 : させる) */
		this.fCheckBarCode = properties.getProperty("Barcode",
														"Check",
														0);

		/** バーコードの回転角度(0, 90, 270) */
		this.nRotAngle = properties.getProperty("Barcode",
													"Angle",
													90);

		/** ＩＴＦ スタートエンドデータＯＦＦ */
		this.fDelStartEnd = properties.getProperty("Barcode",
													"DelStartEnd",
													0);

		/** ＩＴＦ チェックデータＯＦＦ */
		this.fDelCheck = properties.getProperty("Barcode",
													"DelCheck",
													0);

		/** バーコード文字サイズ 0:自動 1:固定<1> 2:固定<2> */
		this.nCharWidth = properties.getProperty("Barcode",
													"CharWidth",
													0);

		/** バーコード文字サイズ １ 指定時のパーセント指定 */
		this.nCharWidthRatio = properties.getProperty("Barcode",
															"CharWidthRatio",
															25);
	}

	/**
	 * バーコードデータのチェック
	 * データチェックを行う場合は０－９以外はエラー
	 * データチェックを行わない場合は全文字エラーにしない
	 *
	 * @param s
	 * @param width (printer info)
	 * @return error code
	 *      kXchOK          : 正常
	 *      kXchDataError   : ０－９以外のデータがあったときエラー
	 *      kXchKetaError   : 桁数オーバーエラー
	 */
	public abstract int checkData(StringBuffer s, int width);

	/**
	 * バーコードイメージを実際のイメージ幅に調整する
	 *
	 * @param s
	 * @param wid			印字可能幅(bit 単位)
	 * @param rot			回転するか
	 * @param paramlen		データ数
	 * @return wid			実際のバーコード幅(pixel 単位)
	 */
	public abstract int adjustWidth(String s, int wid, int rot, int paramlen);

	/**
	 * バーコード文字サイズ テーブル より文字幅を求める
	 *
	 * @param wid			バーコード文字サイズ
	 * @param wsize			全体のバーコード文字幅
	 * @param rot			回転するか
	 * @param size			バーコード文字サイズ(バー幅)
	 * @param s				バーコードのデータ
	 * @return wh			int配列 wh[0] - wh[1] 実際のバーコード文字サイズ
	 */
	public abstract int[] getCharWH(int wid, int wsize, int rot, int size, String s);

	/**
	 * バーコードを作成する
	 *
	 * @param s 				バーコードデータ
	 * @param wid 				バーコード幅
	 * @param hei 				バーコード高さ
	 * @param br 				Barcode 用構造体
	 * @param option			自動調整(0:禁止, 1:許可, 2:要素指定)
	 * @param charwid 			バーコード文字サイズ
	 * @param charhei 			バーコード文字高さ
	 * @param font 				フォント
	 * @param haveCharacter		文字あり/なし（RSバーコード用処理）
	 * @param rot 				回転するか
	 * @return error code
	 * 	kXchOK				: 正常
	 *	kXchDataError		: ０－９以外のデータがあったときエラー
	 *	kXchKetaError		: 桁数オーバーエラー
	 *	kXchFontTooLarge	: フォント幅が印字可能幅を超えるエラー
	 *	kXchLengthError		: 
	 *	kXchMemError		: メモリエラー
	 */
	public abstract int getBarcode(String s, int wid, int hei, Barcode br, int option, int charwid, int charhei, String font, boolean haveCharacter, int rot);

	/**
	 * バーコードのサイズをチェックする
	 *
	 * @param br		Barcode バーコード構造体
	 * @return error code
	 * 	kXchOK					: 正常
	 *	kXchLengthError			: 
	 */
	public abstract int checkBarcode(Barcode br);
	
	/**
	 * 開発環境で使用されているかどうかを設定する.
	 * 
	 * @param forDesigner 開発環境の場合 true.
	 */
	public void setForDesigner(boolean forDesigner) {
		this.forDesigner = forDesigner;
	}
	
	/**
	 * 開発環境で使用されているかどうかを返す
	 * 
	 * @return 開発環境の場合 true.
	 */
	public boolean isForDesigner() {
		return this.forDesigner;
	}
	
	/**
	 * Option を取得します.
	 * @return nOption
	 */
	public int getOption() {
		return nOption;
	}

	/**
	 * バーコードイメージを実際のイメージ幅に調整する
	 *
	 * @param os パターンデータ
	 * @param datalen データ長
	 * @param wid 印字可能幅(bit 単位)
	 * @param bc Barcode structure
	 * @param rot 0 の場合のみ幅を計算する
	 * @return error code
	 */
	protected static int adjustSize(ByteArrayOutputStream os, int datalen, int wid, Barcode bc, int rot)
	{
		// The pattern stream holds one element code per byte (0-3 bar/space kinds, 4 gap); datalen
		// bytes are read back here and the stream is rewritten in place with pixel widths.
		ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
		int		defwide, wide, narrow;
		int		temp, i, nCount, wCount;

		nCount = wCount = 0;
		for (i = 0; i < datalen; i++) {//計算
			temp = is.read();
			if (temp == P_GAP) {
				wCount++;
				continue; // Gap は太要素として数える
			}
			if ((temp & P_WB) != 0) {
				wCount++; // 太要素
			} else {
				nCount++; // 細要素
			}
		}

		// Standard width counts a narrow element as 1 unit and a wide one as 3; a gap is counted
		// as wide.
		defwide = nCount + 3 * wCount; // 標準幅
		if (rot == 0) // ０°?
		{
			// Starting guess for the narrow size; the loop below only shrinks it. Example: wid
			// 200, defwide 50 gives narrow 6 and wide 18.
			temp = (wid / defwide) + 2;
			wide = temp * 3;
			narrow = temp;
			// Wide is reduced one pixel at a time until the total fits wid; once wide falls to
			// twice narrow or less, narrow is lowered and wide reset to three times it, so the
			// wide-to-narrow ratio always stays above 2.
			while (narrow != 0) {
				// check wideNarrowRatio
				if (wide <= narrow * 2) {
					narrow = (--temp);
					wide = temp * 3;
					continue;
				}

				// check width
				if (wide * wCount + narrow * nCount <= wid)
					break;

				wide--;
			}
		} else {
			// When rotated, no fitting is done; the fixed 1:3 module is used whatever wid is.
			wide = 3;
			narrow = 1;
		}
		// Narrow reaching 0 means even the smallest module does not fit wid.
		if (narrow == 0)
			return kXchOK + kXchSizeError;

		// テーブル作成
		is.reset();
		// Pattern codes are replaced by pixel widths here, so callers must read os as widths after
		// a successful return.
		os.reset();
		for (i = 0; i < datalen; i++) {
			temp = is.read();
			if (temp == P_GAP) { // Gap
				os.write(wide);
				continue;
			}
			if ((temp & P_WB) != 0)
				os.write(wide); // 太要素
			else
				os.write(narrow); // 細要素
		}

		// Stored sizes feed the narrow-size check and the width computation made later from a
		// Barcode.
		bc.setDefWidth(defwide);
		bc.setNarrowSize(narrow);
		bc.setWideSize(wide);
		bc.setWidth(wide * wCount + narrow * nCount);

		return kXchOK;
	}

	/**
	 * ＰＲ４４０２用バーコード要素とラインレス割り付け処理
	 * 
	 * @param os パターンデータ
	 * @param datalen データ長
	 * @param wid 印字可能幅
	 * @param bc Barcode 構造体
	 * @return error code
	 */
	protected int adjustSizeEx(ByteArrayOutputStream os, int datalen, int wid, Barcode bc)
	{
		// Variant for line-less printing: bars and spaces get extra pixels, and m counts those
		// extra pixels so the fit is done against wid - m.
		ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
		int wide, narrow;
		int		defwide;
		int		temp, i, m, nCount, wCount;

		nCount = wCount = m = 0;
		for (i = 0; i < datalen; i++) {
			temp = is.read();
			if (temp == P_GAP) { // Gap
				// A gap is treated as narrow here (it is wide in adjustSize) and always costs one
				// extra pixel.
				nCount++;
				m++;
			} else {
				if ((temp & P_WB) != 0) { // 太要素
					wCount++;
					m++;
					// Odd positions are spaces: a wide space costs two extra pixels, a wide bar
					// one, a narrow space one and a narrow bar none.
					if ((i & 1) != 0) // 奇数番目の要素
						m++;
				} else {
					nCount++;
					if ((i & 1) != 0) // 奇数番目の要素
						m++;
				}
			}
		}
		defwide = wCount * 3 + nCount + m;
		// Example: wid 300, m 20, defwide 70 gives a starting narrow of 6.
		temp = ((wid - m) / defwide) + 2;
		wide = temp * 3;
		narrow = temp;
		while (narrow != 0) {
			// check wideNarrowRatio
			if (wide <= narrow * 2) {
				narrow = (--temp);
				wide = temp * 3;
				continue;
			}

			// check width
			if (wide * wCount + narrow * nCount <= (wid - m))
				break;

			wide--;
		}
		if (narrow == 0)
			return kXchOK + kXchSizeError;

		is.reset();
		os.reset();
		for (i = 0; i < datalen; i++) {
			temp = is.read();
			if (temp == P_GAP) { // Gap
				// The pixels written here must match the counts in m above, otherwise the width
				// set on bc no longer matches the widths in os.
				os.write(narrow + 1);
				continue;
			}
			if ((temp & P_WB) != 0) {
				if ((i & 1) != 0)
					os.write(wide + 1 + 1); // 太要素
				else
					os.write(wide + 1); // 太要素
			} else {
				if ((i & 1) != 0)
					os.write(narrow + 1); // 細要素
				else
					os.write(narrow); // 細要素
			}
		}

		bc.setDefWidth(defwide);
		bc.setNarrowSize(narrow);
		bc.setWideSize(wide);
		bc.setWidth(wide * wCount + narrow * nCount + m);

		// Per-kind sizes, including the extra pixels, for use on the designer side.
		bc.setNarrowBarSize(narrow);
		bc.setNarrowSpaceSize(narrow + 1);
		bc.setWideBarSize(wide + 1);
		bc.setWideSpaceSize(wide + 2);

		// 印字可能ギリギリの幅を求める
		if (this.forDesigner) {
			int limitwid;
			for (limitwid = wid; limitwid > 0; limitwid--) {
				temp = ((limitwid - m) / defwide) + 2;
				wide = temp * 3;
				narrow = temp;
				while (narrow != 0) {
					// check wideNarrowRatio
					if (wide <= narrow * 2) {
						narrow = (--temp);
						wide = temp * 3;
						continue;
					}

					// check width
					if (wide * wCount + narrow * nCount <= (limitwid - m))
						break;

					wide--;
				}

				// The first smaller width that would shrink the barcode stops the scan, and the
				// loop steps back to the last width that still gave the same result.
				if (wide * wCount + narrow * nCount + m < bc.getWidth()) {
					limitwid++;
					break;
				}
			}

			bc.setWidthForAdjust(limitwid);
		}

		return kXchOK;
	}

	/**
	 * ＰＯＳＲＩＴ用バーコード要素のみ指定サイズ処理
	 * （自動調整OFF指定時）
	 * 
	 * @param os パターンデータ
	 * @param datalen データ数
	 * @param wid 印字可能幅(bit 単位)
	 * @param bc Barcode 構造体
	 * @return error 戻り値
	 */
	protected static int adjustSizeEx2(ByteArrayOutputStream os, int datalen, int wid, Barcode bc)
	{
		ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
		int i;
		int temp;
		int total = 0;
		// Each pattern code indexes both tables, so the element-size table must have an entry for
		// every code in os, gap included; a shorter table throws ArrayIndexOutOfBoundsException.
		int sizeTbl[] = bc.getElementSize();
		int elementTbl[] = new int[sizeTbl.length];

		for (i = 0; i < datalen; i++) {
			elementTbl[is.read()]++;
		}
		for (i = 0; i < elementTbl.length; i++) {
			total += elementTbl[i] * sizeTbl[i];
		}

		is.reset();
		os.reset();
		for (i = 0; i < datalen; i++) {
			temp = is.read();
			os.write(sizeTbl[temp]);
		}

		bc.setDefWidth(total);
		bc.setWidth(total);
		// Fixed value 2 so that narrow and wide sizes are set in element mode; checkBarcode skips
		// this mode anyway.
		bc.setNarrowSize(2);
		bc.setWideSize(2);

		return kXchOK;
	}

	/**
	 * ＪＡＮ、ＮＷ７用バーコードイメージを実際のイメージ幅に調整する
	 * @param os パターンデータ
	 * @param datalen データ長
	 * @param wid 印字可能幅(bit 単位)
	 * @param bc Barcode 構造体
	 * @param rot 0 の場合のみ倍率を計算する
	 * @return error 戻り値
	 */
	protected static int adjustSizeJAN(ByteArrayOutputStream os, int datalen, int wid, Barcode bc, int rot)
	{
		ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
		int i;
		int temp, defwide, ratio;

		// Codes 0-3 are 1-4 modules wide; codes 4-7 repeat those widths and are only told apart by
		// the line-less variant.
		byte tbl1[] = { 1, 2, 3, 4, 1, 2, 3, 4 };

		for (i = 0, defwide = 0; i < datalen; i++) {		
			temp = is.read();
			defwide += tbl1[temp];
		}
		if (rot == 0) {
			// Integer multiple of module width. Example: wid 190, defwide 95 gives ratio 2 and
			// width 190.
			ratio = wid / defwide;
			if (ratio == 0)
				return kXchOK + kXchSizeError;
		} else {
			ratio = 1;
		}

		bc.setDefWidth(defwide);
		bc.setWidth(defwide * ratio);
		bc.setNarrowSize(ratio);
		bc.setWideSize(0);

		is.reset();
		os.reset();
		for (i = 0; i < datalen; i++) {
			temp = is.read();
			os.write(tbl1[temp] * ratio);
		}	
		return kXchOK;
	}
	/**
	 * ＰＲ４４０２用ＪＡＮ、ＮＷ７バーコード要素とラインレス割り付け処理
	 * @param os パターンデータ
	 * @param datalen データ長
	 * @param wid 印字可能幅(bit 単位)
	 * @param bc Barcode 構造体
	 * @param rot 0 の場合のみ倍率を計算する
	 * @return error 戻り値
	 */
	protected static int adjustSizeJANEx(ByteArrayOutputStream os, int datalen, int wid, Barcode bc, int rot)
	{
		ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
		int i;
		int temp, defwide, ratio;
		int m = 0;
		byte tbl1[] = { 1, 2, 3, 4, 1, 2, 3, 4 };

		for (i = 0, defwide = 0, m = 0; i < datalen; i++) {
			temp = is.read();
			defwide += tbl1[temp];
			// Codes 4 and above get one extra pixel each; m counts them so ratio is fitted against
			// wid - m.
			if (temp  >= 4) {
				m++;
			}
		}
		if (rot == 0) {
			ratio = (wid - m) / defwide;
			if (ratio == 0)
				return kXchOK + kXchSizeError;
		} else {
			ratio = 1;
		}

		bc.setDefWidth(defwide);
		bc.setWidth(defwide * ratio + m);
		bc.setNarrowSize(ratio);
		bc.setWideSize(0);

		is.reset();
		os.reset();
		for (i = 0; i < datalen; i++) {
			temp = is.read();
			if (temp < 4) {
				os.write(tbl1[temp] * ratio);
			}
			else {
				os.write(tbl1[temp] * ratio + 1);
			}
		}	
		return kXchOK;
	}
	/**
	 * 指定データ列の幅を返す
	 * @param p パターン
	 * @param offs オフセット
	 * @param len 長さ
	 * @return width
	 */
	protected static int getPatWidth(byte[] p, int offs, int len)
	{
		int total;
		int i;

		total = 0;
		for (i = offs; i < offs + len; i++)
			total += p[i] & 0xff;

		return total;
	}

	/**
	 * 要素の幅 (画素) の列からバーの矩形と、文字の幅と高さの揃った下の文字を作り、結果の幅と高さを設定します。
	 */
	protected void createImgData(int outPutMode, int outWidth, int outHeight, byte[] data, int dataLen,
			String message, int charWidth, int charHeight, int rotation, Barcode result) {
		int nLen = message.length();
		int nBitmapWidth, nBitmapHeight;
		int nSpace = 0;
		boolean withText = charWidth > 0 && charHeight > 0 && outPutMode == 0 && nLen > 0;
		if (withText) {
			int nBarCodeW = getPatWidth(data, 0, dataLen);
			if (nCharWidth == 1) {
				nSpace = outHeight * nCharWidthRatio / 100;
			} else if (nCharWidth == 2) {
				nSpace = charWidth;
			} else {
				nSpace = nBarCodeW / nLen;
			}
			if (nSpace * nLen > nBarCodeW) {
				nSpace = nBarCodeW / nLen;		// 全体の幅に収める
			}
			nSpace = Math.min(nSpace, outHeight / 2);	// バーの高さを残す
			charWidth = charHeight = nSpace;
			withText = nSpace > 0;
		} else {
			charHeight = 0;
		}
		if (rotation == 0) {
			nBitmapWidth = outWidth;
			nBitmapHeight = outHeight;
		} else {
			nBitmapWidth = outHeight;
			nBitmapHeight = outWidth;
		}
		drawBarImage(data, dataLen, outHeight - charHeight, rotation, nBitmapWidth, nBitmapHeight, result);

		if (withText) {
			int nAngle = (rotation != 0) ? nRotAngle * 10 : 0;
			for (int i = 0; i < nLen; i++) {
				int dispX = (outWidth - nSpace * nLen) / 2 + nSpace * i;
				if (rotation == 0) {
					result.addText(message.charAt(i), dispX, outHeight - charHeight, charWidth, charHeight, nAngle);
				} else if (nRotAngle == 90) {
					result.addText(message.charAt(i), outHeight - charHeight, nBitmapHeight - 1 - dispX,
							charWidth, charHeight, nAngle);
				} else if (nRotAngle == 270) {
					result.addText(message.charAt(i), charHeight, dispX, charWidth, charHeight, nAngle);
				}
			}
		}
		result.setWidth(nBitmapWidth);
		result.setHeight(nBitmapHeight);
	}

	/**
	 * 要素の幅 (画素) の列からバーの矩形を作ります。偶数番目がバーです。
	 */
	private void drawBarImage(byte[] data, int dataLen, int barBottom, int rotation, int nBitmapWidth,
			int nBitmapHeight, Barcode result) {
		int pos = 0;
		for (int i = 0; i < dataLen; i++) {
			int w = data[i] & 0xFF;
			if ((i & 1) == 0) {
				if (rotation == 0) {
					result.addRect(pos, 0, pos + w, barBottom);
				} else if (nRotAngle == 90) {
					result.addRect(0, nBitmapHeight - pos - w, barBottom, nBitmapHeight - pos);
				} else if (nRotAngle == 270) {
					result.addRect(nBitmapWidth - barBottom, pos, nBitmapWidth, pos + w);
				}
			}
			pos += w;
		}
	}

	/**
	 * 文字幅を求める
	 * @param nCharWidth バーコード文字幅
	 * @param height 高さ
	 * @param charCodeString　取り扱う文字列
	 * @param strFont フォント
	 * @param charset 文字数
	 * @return 文字幅
	 */
	protected static int getFontWidth(int nCharWidth, int height, String charCodeString, String strFont, int charset)
	{
		return getTextExtent(nCharWidth, height, charCodeString, 0, strFont, charset)[0];
	}

	/**
	 * 文字列の幅と高さを求める
	 * @param nCharWidth バーコード文字幅
	 * @param height 高さ
	 * @param charCodeString　取り扱う文字列
	 * @param nFontSize フォントサイズ
	 * @param strFont フォント
	 * @param charset 文字数
	 * @return [0]:幅, [1]:高さ
	 */
	protected static int[] getTextExtent(int nCharWidth, int height, String charCodeString, int nFontSize, String strFont, int charset)
	{
		// Estimate only: each character is taken as nCharWidth wide; the font and size are not
		// used.
		return new int[]{nCharWidth * charset, height};
	}

	/**
	 * 解像度を設定する
	 * nCharWidthの為
	 * @param rsolution 解像度
	 */
	public void setrRsolution(int rsolution) {
		this.nRsolution = rsolution;
	}

	/**
	 * 解像度を取得する
	 * nCharWidthの為
	 * @return nRsolution 解像度
	 */
	public int getrRsolution() {
		return nRsolution;
	}

	/**
	 * バーコード文字サイズを設定する
	 * @param charWidth バーコードサイズ
	 */
	public void setCharWidth(int charWidth) {
		this.nCharWidth = charWidth;
	}

	/**
	 * Printer 機種情報 Manager を設定する
	 * パターン編集対象の場合は Option をパターン編集にする
	 * @param printerInfoManager
	 */
	public void setPrinterInfoManager(BarcodePrinterInfoManager printerInfoManager) {
		this.printerInfoManager = printerInfoManager;

		// Any printer that is a pattern target forces pattern mode, overriding the option given to
		// the constructor.
		if (printerInfoManager.getPatternManager().isTarget()) {
			this.nOption = OPTION_PATTERN;
		}
	}

	/**
	 * Printer 機種情報 Manager を取り出す
	 * @return printerInfoManager
	 */
	public BarcodePrinterInfoManager getPrinterInfoManager() {
		return this.printerInfoManager;
	}

}
