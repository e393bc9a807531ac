package jp.co.cybelio.barcode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jp.co.cybelio.util.FileProperties;

/**
 * BarcodeITFクラス
 * ＩＴＦ
 */
public class BarcodeITF extends BarcodeFactory {

	/** CVS ID */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * Pattern
	 * パターン種別
	 */
	/** 細バー(N) */
	private static final byte P_NB  = 0;
	/** 太バー(W) */
	private static final byte P_WB  = 1;
	/** 細スペース(N) */
	private static final byte P_NS  = 2;
	/** 太スペース(W) */
	private static final byte P_WS  = 3;
	
	/** 中空 */
	private static final byte P_GAP = 4;

	/**
	 * Pattern2
	 * バー、スペースパターン種別
	 */
	/** Narrow(N) */
	private static final byte P_N  = 0;
	/** Wide(W) */
	private static final byte P_W  = 1;

	/** ITFデータテーブル  */
	private static final byte []aItfData = {
		P_NB,P_NB,P_WB,P_WB,P_NB,			//0
		P_WB,P_NB,P_NB,P_NB,P_WB,			//1
		P_NB,P_WB,P_NB,P_NB,P_WB,			//2
		P_WB,P_WB,P_NB,P_NB,P_NB,			//3
		P_NB,P_NB,P_WB,P_NB,P_WB,			//4
		P_WB,P_NB,P_WB,P_NB,P_NB,			//5
		P_NB,P_WB,P_WB,P_NB,P_NB,			//6
		P_NB,P_NB,P_NB,P_WB,P_WB,			//7
		P_WB,P_NB,P_NB,P_WB,P_NB,			//8
		P_NB,P_WB,P_NB,P_WB,P_NB,			//9
	};

	/** バーコード イメージサイズ */
	private int nBitmapWidth;
	private int nBitmapHeight;

	/**
	 * インスタンスを生成する
	 * @param option Option(Adjust,Pattern)
	 * @param properties collect properties 
	 * @return BarcodeITF
	 */
	public static BarcodeFactory createInstance(int option, FileProperties properties) {
		return new BarcodeITF(option, properties);	
	}

	/**
	 * コンストラクタ
	 * @param option Option
	 * @param properties collect properties 
	 */
	public BarcodeITF(int option, FileProperties properties) {
		super(option, properties);
	}

	/**
	 * バーコードデータのチェック(0-9以外、桁数)
	 * データチェックを行う場合は０－９以外はエラー
	 * データチェックを行わない場合は全文字エラーにしない
	 *
	 * @param s バーコードデータ
	 * @param wid 最大桁数
	 * @return error code
	 *      kXchOK          : 正常
	 *      kXchDataError   : ０－９以外のデータがあったときエラー
	 *      kXchKetaError   : 桁数オーバーエラー
	 */
	@Override
	public int checkData(StringBuffer s, int wid)
	{
		// With checking off, every input passes here; non-digits are still rejected later when the
		// pattern is built.
		if (this.fCheckBarCode == 0)
			return kXchOK;
		if (s.length() > wid)
			return kXchKetaError;
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i)))
				return kXchDataError;
		}

		return kXchOK;
	}

	/**
	 * バーコードイメージを実際のイメージ幅に調整する
	 * @param s バーコードデータ
	 * @param wid 印字可能幅(bit 単位)
	 * @param rot 回転するか(0:させない, 1:させる)
	 * @param paramlen データ数
	 * @return 実際のイメージの幅
	 */
	@Override
	public int adjustWidth(String s, int wid, int rot, int paramlen)
	{
		if (this.getOption() == OPTION_ELEMENT)
			return wid;
		// No recomputation in element mode, when rotated, or when adjusting is off and rot is -1.
		if ((rot == -1 && this.fBarAdj == 0) || rot == 0)
			return wid;
		// Rounds up to an even count, since ITF pairs digits. Example: 5 becomes 6.
		int plen = (paramlen + 1) & 0xFFE; // ITFはデータ長が奇数の場合、それに１足した数が有効な数
		int slen = (s.length() + 1) & 0xFFE;

		// paramlen is compared unrounded against the rounded data length.
		if (paramlen == slen)
			return wid;

		//
		// バーコードデータを数値に置き換える処理
		//
		StringBuilder builder = new StringBuilder(plen);
		for (int i = 0; i < plen; i++)
			builder.append((char) ('0' + i % 10));

		int retCode;
		Barcode bc = new Barcode();
		retCode = this.getBarcode(builder.toString(), wid, 1, bc, 0, 0, 0, null, false, 0);
		if (retCode != kXchOK)
			return wid;

		if (this.getOption() == OPTION_ADJUST) {
			int nbsize = bc.getNarrowSize();
			int nssize = bc.getNarrowSize();
			int wbsize = bc.getWideSize();
			int wssize = bc.getWideSize();

			// バー/スペースごとの補正幅
			nssize = nssize + 1;
			wbsize = wbsize + 1;
			wssize = wssize + 2;

			// Each digit pair has 3 narrow bars, 3 narrow spaces, 2 wide bars and 2 wide spaces;
			// the tail term covers the guards.
			wid = (nbsize * 3 + nssize * 3 + wbsize * 2 + wssize * 2) * (slen / 2)
					+ (nbsize * 3 + nssize * 3) + wbsize;
		} else {
			int nsize = bc.getNarrowSize();
			int wsize = bc.getWideSize();

			wid = (nsize * 6 + wsize * 4) * (slen / 2)
					+ (nsize * 6) + wsize;
		}
		return wid;
	}

	/**
	 * バーコード文字サイズ テーブル より文字幅を求める
	 *
	 * @param wid バーコード文字サイズ
	 * @param wsize printer infoの1バーコード幅
	 * @param rot 回転するか(0:させない, 1:させる)
	 * @param size バーコード文字幅
	 * @param s バーコードデータ
	 * @return wh 実際のバーコード文字サイズ wh[0],wh[1]
	 */
	@Override
	public int[] getCharWH(int wid, int wsize, int rot, int size, String s)
	{
		int wh[] = {'\0', '\0'};

		if (rot == 0)
			return wh;
		if (this.getOption() == OPTION_ELEMENT) {
			wh[0] = wh[1] = 1;
			return wh;
		}

		if (s.length() != 0)
			wh[0] = (wh[1] = wid / s.length());
		if (this.nCharWidth > 0) {
			wh[0] = (wh[1] = wid / size);
		}
		return wh;

	}

	/**
	 * バーコードを作成する
	 *
	 * @param s バーコードデータ
	 * @param wid jobからの印字可能幅
	 * @param hei jobからの印字可能幅(バーコード高さ)
	 * @param br Barcode 用構造体
	 * @param option 自動調整(0:禁止, 1:許可, 2:要素指定)
	 * @param charwid バーコード文字サイズ
	 * @param charhei バーコード文字高さ
	 * @param font フォント
	 * @param haveCharacter 文字あり/なし（RSバーコード用処理）
	 * @param rot: 回転するか(0:させない, 1:させる)
	 * @return error code
	 * 	kXchOK				: 正常
	 *	kXchDataError		: ０－９以外のデータ、またはサイズ指定が不正
	 *	kXchSizeError		: 幅が足りない
	 */
	@Override
	public int getBarcode(String s, int wid, int hei, Barcode br, int option, int charwid, int charhei, String font, boolean haveCharacter, int rot)
	{
		// A text height above the bar height would leave a negative bar area.
		if (wid <= 0 || hei <= 0 || hei < charhei) {
			return kXchDataError;
		}

		//
		// construct barcode
		//
		// 要素指定のときのみ要素サイズを保存
		if (this.getOption() == OPTION_ELEMENT) {	
			// clear() would drop the user's element sizes, which element mode needs in
			// adjustSizeEx2.
			int[] elementSize = br.getElementSize();
			br.clear();								
			br.setElementSize(elementSize);			
		} else {
			br.clear();
		}
		br.setOrgString(s);          				// 初期データ保存
		br.setOrgWidth(wid);         				// 初期幅保存
		br.setOrgHeight(hei);        				// 初期高さ保存
		br.setType(5);								// ITF
		br.setRotation((rot == 0) ? 0 : this.nRotAngle);

		int retCode;
		ByteArrayOutputStream os;
		int datalen;

		int length = s.length();
		// Odd length is padded with a leading zero; 5 elements per digit plus 4 start and 3 stop
		// elements.
		os = new ByteArrayOutputStream(((length & 1) !=0 ? length + 1 : length) * 5  + 4 + 3); // ITFは２文字１組で１０要素
		if ((retCode = BarCodeITF(s, os)) != kXchOK) { // エラー
			return retCode;
		}

		// ストリーム(os)に記録された幅の調整
		datalen = s.length();
		if ((datalen & 1) != 0)
			datalen++;
		// Must match the element count written by BarCodeITF, because the adjust routines read
		// exactly datalen bytes.
		datalen = datalen * 5 + 4 + 3; // ITFは２文字１組で１０要素
		if ((s.length() & 1) != 0) {
			// The displayed text includes the same leading zero that the pattern encodes.
			br.setString("0" + s);
		} else {
			br.setString(s);
		}
		switch (this.getOption()) {
		case OPTION_ADJUST:
			if (option == 0) {
				retCode = adjustSizeEx(os, datalen, wid, br);
			} else {
				retCode =  adjustSize(os, datalen, wid, br, option);
			}
			break;
		case OPTION_ELEMENT:
			retCode = adjustSizeEx2(os, datalen, wid, br);
			break;
		default:
			retCode = adjustSize(os, datalen, wid, br, option);
			break;
		}
		if (retCode != kXchOK) { // エラー
			try {
				os.close();
			} catch (Exception e) {
			}
			return retCode;
		}

		// A nonzero option sends the fitted width and a height of 1 to the image step.
		if (option != 0) {
			wid = br.getWidth();
			hei = 1;
		}

		if (option != 0 || haveCharacter) {
			retCode = CreateImgData(option, 0, br.getWidth(), hei, os.toByteArray(), datalen, br.getString(), charwid, charhei, font, rot, br);
		}

		try {
			os.close();
		} catch (Exception e) {
		}
		return retCode;
	}
	/**
	 * ITFパターンデータを作成する
	 * @param s 文字列
	 * @param os Outputstream
	 * @return error code
	 */
	private int BarCodeITF(String s, ByteArrayOutputStream os)
	{
		int length = s.length();
		int i;

		if (length == 0) { // エラー
			return kXchDataError;
		}

		ByteArrayOutputStream cs = new ByteArrayOutputStream(length + 1);
		i = 0;
		// Leading zero so the digits form complete pairs.
		if ((length & 1) != 0)
			cs.write(0);
		while (i < length) {
			int digit = s.charAt(i) - '0';
			if (digit >= 0 && digit <= 9) {
				cs.write(digit);
				i++;
			} else {
				// エラー処理
				try {
					cs.close();
				} catch (Exception e) {
				}
				return kXchDataError;
			}
		}

		// ITFデータ作成
		int size = cs.size();
		ByteArrayInputStream is = new ByteArrayInputStream(cs.toByteArray());
		setLGurd(os);
		for (i = 0; i < size; i = i + 2) {
			int p1 = is.read();
			int p2 = is.read();
			int len = 5;
			p1 *= len;
			p2 *= len;
			// Offsets are digit times 5 into aItfData; the pair's first digit gives the bars and
			// the second gives the spaces.
			this.setData(p1, p2, os);
		}
		setRGurd(os);
		try {
			is.close();
			cs.close();
		} catch (Exception e) {
		}
		return kXchOK;
	}
	/**
	 * 左GUARD設定
	 * @param os Outputstream
	 */
	private void setLGurd(ByteArrayOutputStream os)
	{
		os.write(P_NB);
		os.write(P_NS);
		os.write(P_NB);
		os.write(P_NS);
	}
	/**
	 * 右GUARD設定
	 * @param os Outputstream
	 */
	private void setRGurd(ByteArrayOutputStream os)
	{
		os.write(P_WB);
		os.write(P_NS);
		os.write(P_NB);
	}
	/**
	 * ITFデータ作成, os(p1,p2)
	 * @param p1 バー側のテーブル位置
	 * @param p2 スペース側のテーブル位置
	 * @param os
	 */
	private void setData(int p1, int p2, ByteArrayOutputStream os)
	{
		int i;

		for (i = 0; i < 5; i++) {
			os.write(aItfData[p1++]);
			// Adding 2 turns bar codes into the matching space codes (narrow 0 becomes 2, wide 1
			// becomes 3), so bars and spaces alternate with bars on even indices.
			os.write(aItfData[p2++] + 2);
		}
	}

	/**
	 * パターンデータよりイメージデータを生成
	 * @param layOut
	 * @param offset バーの開始位置
	 * @param wid 幅
	 * @param hei 高さ
	 * @param s pattern array
	 * @param datalen
	 * @param str
	 * @param charwid 文字幅
	 * @param charhei　文字高さ
	 * @param font フォント
	 * @param rot 回転するか(0:させない, 1:させる)
	 * @param bc Barcode オブジェクト
	 * @return retCode : kXchOK
	 */
	private int CreateImgData(int layOut, int offset, int wid, int hei, byte []s, int datalen, String str, int charwid, int charhei, String font, int rot, Barcode bc)
	{
		int retCode, i, m;
		int wide;

		m = str.length();
		retCode = 0;
		wide = 0;
		int pitch = 0;
		int dif = 0;
		if (charwid > 0 && charhei > 0) {

			double ratio = ((double)this.nCharWidthRatio) / 100;
			m = str.length();

			if (this.nCharWidth == 1) {// 高さに対する割合
				wide = getPatWidth(s, 0, datalen);

				// Mode 1: character size is a percentage of the bar height; the pitch is shrunk so
				// that all characters fit within the bar width.
				int font_size = (int) (hei * ratio);
				pitch = font_size;

				if (pitch * m > wide)
					pitch -= (pitch * m - wide) / (double) m;

				charhei = pitch;
				charwid = charhei;
				dif = (pitch - charwid) / 2;
			} else if (this.nCharWidth == 2) { // 指定文字サイズ
				wide = getPatWidth(s, 0, datalen);

				int font_size = charwid;
				pitch = font_size;

				if (pitch * m > wide)
					pitch -= (pitch * m - wide) / (double) m;

				charhei = pitch;
				charwid = charhei;
				dif = (pitch - charwid) / 2;
			} else { // nCharWidth ==0  FontWidth
				wide = getPatWidth(s, 0, datalen);
				// Automatic mode: equal pitch per character, one pixel narrower than the pitch to
				// leave a gap. An empty string would divide by zero here.
				pitch = wide / m;
				charhei = (charwid = pitch - 1);
				dif = (pitch - charwid) / 2;
			}
		}

		if (rot == 0) { // ０°
			this.nBitmapWidth = wid;
			this.nBitmapHeight = hei;
		} else {
			this.nBitmapWidth = hei; 					// 回転した場合は縦横交換
			this.nBitmapHeight = wid;
		}

		int nAngle = 0;
		// Characters get a rotation angle only when text is drawn on a rotated barcode.
		if (charwid > 0 && charhei > 0 && layOut == 0 && rot != 0) {
			nAngle = this.nRotAngle * 10;
		}
		// バー部分
		DrawBarImage(s, 0, datalen, offset, 0, hei - charhei, rot, bc);

		// 文字部分
		if (charwid > 0 && charhei > 0 && layOut == 0) {
			wide = 0;

			for (i = 0; i < m; i++) {
				// Centers the text row within the bitmap width.
				int x = (wid - pitch * m) / 2 + wide + dif;
				if (rot == 0) { // ０°
					bc.addText(str.charAt(i), x, hei - charhei, charwid, charhei, nAngle);
				} else {
					if (this.nRotAngle == 90) { // 90
						bc.addText(str.charAt(i), hei - charhei, this.nBitmapHeight - 1 - x, charwid, charhei, nAngle);
					} else if (this.nRotAngle == 270) { // 270
						bc.addText(str.charAt(i), charhei, x, charwid, charhei, nAngle);
					}
				}
				wide += pitch;
			}
		}

		if (rot == 0) { // ０°
			bc.setWidth(this.nBitmapWidth);
			bc.setHeight(this.nBitmapHeight);
		} else {
			bc.setWidth(this.nBitmapWidth);
			bc.setHeight(this.nBitmapHeight);
		}

		return retCode;
	}

	/**
	 * バーデータ生成
	 * @param pat パターン
	 * @param offs オフセット
	 * @param patlen パターン長さ
	 * @param left バーの開始位置
	 * @param top イメージの先頭位置
	 * @param bottom イメージの末尾位置
	 * @param rot 回転するか(0:させない, 1:させる)
	 * @param bc Barcode オブジェクト
	 */
	private void DrawBarImage(byte []pat, int offs, int patlen, int left, int top, int bottom, int rot, Barcode bc)
	{
		int width;
		int x;
		int y0;
		int y1;
		int i;

		if (rot == 0) {
			x = getPatWidth(pat, 0, offs) + left;
			y0 = top;
			y1 = bottom;

			// ０°
			for (i = offs; i < offs + patlen; i++) {
				width = pat[i] & 0xFF;
				// The stream starts with a bar and then alternates, so even indices are drawn and
				// odd ones are skipped as spaces.
				if ((i & 1) == 0)	// 偶数番目がバー
					bc.addRect(x, y0, x + width, y1);
				x += width;
			}
		} else {
			if (this.nRotAngle == 90) { // 90
				// At 90 degrees, bars are placed from the far end of the rotated bitmap and run
				// backwards.
				x = this.nBitmapHeight - (getPatWidth(pat, 0, offs) + left);
				y0 = top;
				y1 = bottom;
				for (i = offs; i < offs + patlen; i++) {
					width = pat[i] & 0xFF;
					if ((i & 1) == 0) // 偶数番目がバー
						bc.addRect(y0, x - width, y1, x);
					x -= width;
				}
			} else if (this.nRotAngle == 270) { // 270
				x = getPatWidth(pat, 0, offs) + left;
				y0 = this.nBitmapWidth - bottom;
				y1 = this.nBitmapWidth - top;
				for (i = offs; i < offs + patlen; i++) {
					width = pat[i] & 0xFF;
					if ((i & 1) == 0)
						bc.addRect(y0, x, y1, x + width);
					x += width;
				}
			}
		}
	}

	/**
	 * 細要素のサイズをチェックする
	 * @param bc
	 * @return error code
	 */
	@Override
	public int checkBarcode(Barcode bc)
	{
		int retCode = kXchOK;
		if (getOption() == OPTION_ELEMENT) {
			return retCode;
		}

		// N要素で比較
		if (bc.getNarrowSize() < 2) {
			retCode = kXchLengthError;
		}
		return retCode;
	}

}
