/*
 * Builds JAN-8 barcodes by checking the input digits, turning 7 or 8 digits into a 43-element
 * width pattern with guards and a check digit, and recording bars as rectangles and digits as text
 * on a Barcode object. getBarcode drives the build: it resets the Barcode, builds the pattern,
 * sizes the elements through the superclass routine chosen by getOption(), and then calls
 * CreateImgData. adjustWidth derives a corrected width by running getBarcode first on a dummy
 * string and then on the real data. CreateImgData stores the rotated bitmap size in fields that
 * DrawBarImage reads, so it must run before any bars are drawn.
 */
package jp.co.cybelio.barcode;

import java.io.ByteArrayOutputStream;

import jp.co.cybelio.util.FileProperties;

/**
 * JAN-8バーコード作成クラス。
 */
public class BarcodeJAN8 extends BarcodeFactory {
	public static final String cvsid = "$Revision: 5.0 $";
	//
	//		JAN-8コードのデータ
	//

	//	バーコード（1~4）
	private static final byte	P_BAR1	= 0, P_BAR2	= 1, P_BAR3	= 2,	P_BAR4	= 3;
	//	スペース（5~8）
	private static final byte	P_SPC1	= 4, P_SPC2	= 5, P_SPC3	= 6, P_SPC4	= 7;
	// 数字ごとのパターン(各12要素。左側桁は先頭から4要素、右側桁は8要素目から4要素を使用)
	private static final byte[]	aJanData = {
							6, 1, 4, 0,  4, 0, 5, 2,  2, 5, 0, 4,		// 0
							5, 1, 5, 0,  4, 1, 5, 1,  1, 5, 1, 4,		// 1
							5, 0, 5, 1,  5, 1, 4, 1,  1, 4, 1, 5,		// 2
							4, 3, 4, 0,  4, 0, 7, 0,  0, 7, 0, 4,		// 3
							4, 0, 6, 1,  5, 2, 4, 0,  0, 4, 2, 5,		// 4
							4, 1, 6, 0,  4, 2, 5, 0,  0, 5, 2, 4,		// 5
							4, 0, 4, 3,  7, 0, 4, 0,  0, 4, 0, 7,		// 6
							4, 2, 4, 1,  5, 0, 6, 0,  0, 6, 0, 5,		// 7
							4, 1, 4, 2,  6, 0, 5, 0,  0, 5, 0, 6,		// 8
							6, 0, 4, 1,  5, 0, 4, 2,  2, 4, 0, 5 };	// 9
	
	//
	//		メンバ変数
	//
	private FileProperties	prop = null;		// プロパティ
	/**
	 * Values other than 1 or 2 take the 7-digit branches in checkData.
	 */
	private int		nMode = 0;					// 0(7桁のみ),1(8桁のみ),2(7/8桁)

	//	イメージ幅、高さ(回転後)
	private int		nBitmapWidth, nBitmapHeight;

	/**
	 * Create Factory Instance(Static)
	 * @param	instance Instance
	 * @param	prop 	Properties
	 * @return	Instance
	 */
	public static BarcodeFactory createInstance(int instance, FileProperties prop) {
		return new BarcodeJAN8(instance, prop);
	}
	
	/**
	 * Constructor(for make instance)
	 * @param	instance	Instance
	 * @param	prop 		Properties
	 */
	public BarcodeJAN8(int instance, FileProperties prop) {
		super(instance, prop);
		this.prop = prop;
		nMode = prop.getProperty("Barcode", "JAN8.CheckCode", 0);
	}
	
	/**
	 * Check Input Data
	 */
	public int checkData(StringBuffer data, int limit) {
		// With fCheckBarCode at 0 nothing is validated: the input is only cut to the mode's
		// maximum length and accepted, even if it is shorter or holds non-digits.
		if(fCheckBarCode == 0){
			if (nMode == 1){
				if (data.length() > 8)
					data.setLength(8);				//長すぎたら切り捨て
			}else if (nMode == 2){
				if (data.length() > 8)
					data.setLength(8);				//長すぎたら切り捨て
			}else{
				if(data.length() > 7)
					data.setLength(7);				//長すぎたら切り捨て
			}
			return 0;
		}

		// Length faults return 6 and non-digit characters return 1; the limit is tested before the
		// mode's digit counts.
		if( data.length() > limit ){								// limitを超える時エラー
			return 6;
		}
		if (nMode == 1){
			if(data.length() != 8){
				return 6;
			}
		}else if (nMode == 2){
			if(data.length() != 7 && data.length() != 8){
				return 6;
			}
		}else{
			if(data.length() != 7){									// データの長さが7桁以外の時
				return 6;
			}
		}
		for(int i=0; i<data.length(); i++){		// データの異常チェック
			if(!Character.isDigit(data.charAt(i))){
				return 1;
			}
		}
		return 0;
	}

	/**
	 * 幅補正すべき場合、補正後の幅を返す。
	 * 補正しない場合、processWidth をそのまま返す。
	 */
	public int adjustWidth(String data, int processWidth, int adjustMode, int codedWidth) {
		if (getOption() == 2)							//オプション2の時
			return processWidth;						// 処理実行幅(processWidth)をそのまま返す。

		// Width is left alone when adjustMode is 0, or when it is -1 and the instance flag fBarAdj
		// is off.
		if((adjustMode == -1 && fBarAdj == 0) ||
			adjustMode == 0)
			return processWidth;						// 補正しない時
		//
		// CodedWidthから幅を求める。
		//　1)ダミーコードを作成してNarrow1個あたりの幅を求める。
		//　2)実データを作成し、幅を補正する。
		//
		int srcCnt = codedWidth;
		int dataSize = data.length();
		// codedWidth counts the digits of the already coded barcode, and a 7-digit input gains a
		// check digit, so "1234567" compares as 8.
		if (dataSize == 7)									//7桁の時
			dataSize ++;										//チェックデジット分を加える

		if (srcCnt == dataSize)							//入力桁数と作られたバーコードの桁数が
			return processWidth;								//同じ場合はそのまま。

		StringBuilder sb = new StringBuilder(srcCnt -1);		// ダミー文字列
		// The dummy cycles 0-9 over codedWidth-1 digits: codedWidth 13 gives "012345678901" and
		// codedWidth 8 gives "0123456", leaving room for the check digit.
		for (int ii = 0; ii < srcCnt -1; ++ ii) {				//ダミー文字列を生成する。(codedWidth-1桁の数字)
			sb.append((char)('0'+ii%10));
		}
		//ダミーコードを作成
		Barcode work = new Barcode();
		// Any other codedWidth goes through this class's getBarcode, which takes only 7 or 8
		// digits, so values other than 8, 9 and 13 return processWidth unchanged.
		if (srcCnt == 13) {									//ダミーコードを作成(JAN13)
			BarcodeJAN13 jan13 = new BarcodeJAN13(getOption(), prop);
			if (jan13.getBarcode(sb.toString(), processWidth, 1, work, 0,0,0,null,false,0) != 0){
				return processWidth;
			}
		}else																//ダミーコードを作成(JAN8)
			if (getBarcode(sb.toString(), processWidth, 1, work, 0,0,0,null,false,0) != 0){
				return processWidth;
			}
		int retWidth;
		if (getOption() == 1) {
			// The dummy's narrow size must be read now, because the next getBarcode call clears
			// and refills the same work object.
			int def_w = work.getNarrowSize();				// ダミーコードのナローサイズ
			//実データで作成する
			if (getBarcode(data, processWidth, 1, work, 0,0,0,null,false,0) != 0){
				return processWidth;
			}
			int tw = work.getWidth();
			tw = tw - work.getDefWidth()*work.getNarrowSize();
			// The real width keeps its non-narrow part and swaps the narrow part for the dummy's;
			// e.g. width 200, getDefWidth 67, real narrow 2 and dummy narrow 3 give 200-134+201 =
			// 267.
			retWidth = tw + work.getDefWidth()*def_w;
		} else {
			int def_w = work.getNarrowSize();
			if (getBarcode(data, processWidth, 1, work, 0,0,0,null,false,0) != 0){
				return processWidth;
			}
			// Outside option 1 the result depends only on getDefWidth of the real barcode times
			// the dummy's narrow size.
			retWidth = work.getDefWidth()*def_w ;
		}
		return (retWidth);									// 補正後の幅を返す。
	}

	/**
	 * １つの文字あたりの幅、高さを返す。
	 * nJanType が0以外の時は {1, 1} を返す。
	 */
	public int[] getCharWH(int barType, int num, int nJanType, int instance, String name) {
		int[] ret = { 0, 0 }; 				// [0] : width, [1] : Height

		//nJanType が0の場合、そのまま返す。
		if( nJanType == 0) {
			return (ret);
		}
		
		ret[1] = 1;
		ret[0] = 1;

		return (ret);							// 文字あたりのサイズを返す。
	}


	/**
	 * 指定プロパティにてバーコードを作成して barcode に登録する。
	 */
	public int getBarcode(String data, int processWidth, int processHeight, Barcode barcode,	//バーコード作成
			int textType, int fontWidth, int fontHeight, String fontName, boolean isBorder, int rotate) {

		Barcode	work = barcode;
		int	nPatLen = 0;								//パターンの要素数
		
		// A fontHeight larger than the height is rejected, since the text band is cut from the bar
		// height.
		if (processWidth <= 0 || processHeight <= 0 || processHeight < fontHeight) {
			return 1;
		}
		//	バー情報データをリセット
		if(getOption() == 2){									//オプション2の時
			// Option 2 keeps the element sizes across the clear, so sizes set before the call
			// survive the reset.
			int[]	es = work.getElementSize();					// 要素情報をバックアップ
			work.clear();										// バーコード情報をクリア
			work.setElementSize(es);							// 要素情報をもとに戻す。
		}else{
			work.clear();										// バーコード情報をクリア(すべて)
		}
		//	作成条件をセット
		work.setOrgString(data);
		work.setOrgWidth(processWidth);
		work.setOrgHeight(processHeight);
		work.setType(4);
		// A nonzero rotate only switches rotation on; the angle itself always comes from
		// nRotAngle.
		work.setRotation( (rotate == 0) ? 0 : nRotAngle);

		//	バーパターン作成
		ByteArrayOutputStream	out = new ByteArrayOutputStream(60);
		// The one-element array lets the pattern builders hand back the check character as a char
		// code.
		int[]	checkCode = new int[1];						// チェックキャラクタ（作成時に参照）
		checkCode[0] = 0;									// デフォルト値

		if(data.length() == 7 ){								// 7桁
			int ret;
			if ((ret = BarCodeJAN8(data, out, checkCode)) != 0) {	// パターン作成 
				return ret;
			}
			// Three left-guard elements, 16 for four digits, five centre-guard elements, 16 more
			// digit elements and three right-guard elements make 43.
			nPatLen = 43;									// パターンの要素数
		}else if(data.length() == 8 ){							// 8桁
			int ret;
			if ((ret = BarCodeJAN8C(data, out, checkCode)) != 0) { // パターン作成 
				return ret;
			}
			nPatLen = 43;									// パターンの要素数
		}else{
			return 1;
		}
		// For 7-digit input this makes the eight digits that CreateImgData draws under the bars.
		work.setString(data + (char)checkCode[0]);			// 実際に作成したパターン名
		work.setCheckCode(checkCode[0]);					// チェックサムを記憶

		//	要素幅を決める。
		int	iRet = 0;
		switch(getOption()){
		case 2:
			iRet = adjustSizeEx2(out, nPatLen, processWidth, work);
			break;
		case 1:
			iRet = adjustSizeJANEx(out, nPatLen, processWidth, work, textType);
			break;
		default:
			iRet = adjustSizeJAN(out, nPatLen, processWidth, work, textType);
			break;
		}
		if (iRet != 0){
			// Closing a ByteArrayOutputStream has no effect; the catch only satisfies the checked
			// exception.
			try {
				out.close();
			} catch (Exception ex){
			}
			return iRet;
		}
	
		if(textType != 0){									// コードがイメージの時
			work.getWidth();
			// When the code is output as an image the height passed on to CreateImgData is forced
			// to 1.
			processHeight = 1;
		}

		if(textType != 0 || isBorder){						// イメージ書き出しの時
			iRet = CreateImgData(textType, 0, work.getWidth(), processHeight, out.toByteArray(), nPatLen,
					work.getString(), fontWidth, fontHeight, fontName, rotate, work);
		}
		try {
			out.close();
		} catch (Exception ex){
		}
		return iRet;
	}

	/**
	 * JAN8パターンの生成(7桁、チェックデジットを計算して付加する)
	 */	 
	private int BarCodeJAN8(String s, ByteArrayOutputStream out, int checkCode[]) {
		
		if(s.length() != 7){
			return 1;
		}

		for(int i=0; i<7; i++){
			char ch = s.charAt(i);
			if(ch > '9' || ch < '0'){
				return 1;
			}
		}

		// Digits alternate weights 3,1,3,1…; i restarts at 0 in the right-hand loop, so the first,
		// third, fifth and seventh digits get weight 3.
		int j=0, sum=0;
		setLRGuard(out);
		for(int i=0; i<4; i++){
			char ch = s.charAt(j++);
			// Each digit owns a 12-byte row of aJanData; left-hand digits copy its first four
			// bytes and right-hand digits copy the four starting at byte 8.
			out.write(aJanData, (ch-'0')*12,  4);
			if((i&1) != 0){
				sum += ch-'0';
			}else{
				sum += (ch-'0')*3;
			}
		}
		setCGuard(out);
		for(int i=0; i<3; i++){
			char ch = s.charAt(j++);
			out.write(aJanData, 0x08+(ch-'0')*12,  4);
			if((i&1) != 0){
				sum += ch-'0';
			}else{
				sum += (ch-'0')*3;
			}
		}

		// For "4901234" the sum is 12+9+0+1+6+3+12 = 43, 43 % 10 = 3, so the check digit is 10-3 =
		// 7, and a remainder of 0 stays 0.
		sum %= 10;
		if(sum != 0){
			sum = 10-sum;
		}
		checkCode[0] = sum + '0';
		out.write(aJanData, 0x08+sum*12,  4);

		setLRGuard(out);

		return 0;
	}

	/**
	 * JAN8パターンの生成(8桁、チェックデジットは付加しない)
	 */	 
	private int BarCodeJAN8C(String s, ByteArrayOutputStream out, int checkCode[]) {
		if(s.length() != 8){
			return 1;
		}

		for(int i=0; i<8; i++){
			char ch = s.charAt(i);
			if(ch > '9' || ch < '0'){
				return 1;
			}
		}
		int j=0, sum=0;
		setLRGuard(out);
		// The same weights continue over all eight digits, so the eighth gets weight 1.
		for(int i=0; i<4; i++){
			char ch = s.charAt(j++);
			out.write(aJanData, (ch-'0')*12,  4);
			if((i&1) != 0){
				sum += ch-'0';
			}else{
				sum += (ch-'0')*3;
			}
		}
		setCGuard(out);
		for(int i=0; i<4; i++){
			char ch = s.charAt(j++);
			out.write(aJanData, 0x08+(ch-'0')*12,  4);
			if(i < 4){
				if((i&1) != 0){
					sum += ch-'0';
				}else{
					sum += (ch-'0')*3;
				}
			}
		}
		// For "49012347" the sum is 43+7 = 50, leaving 0, so a number whose last digit is already
		// its check digit yields '0' here; nothing is compared or rejected.
		sum %= 10;
		if(sum != 0){
			sum = 10-sum;
		}
		checkCode[0] = sum + '0';
		setLRGuard(out);
		return 0;
	}

	/**
	 * JAN8左右ガードの生成
	 */	 
	private void setLRGuard(ByteArrayOutputStream out) {
		// The side guard adds three elements and setCGuard adds five, matching the counts that
		// make up nPatLen.
		out.write(0);
		out.write(4);
		out.write(0);
	}
	/**
	 * JAN8センターガードの生成
	 */	 
	private void setCGuard(ByteArrayOutputStream out) {
		out.write(4);
		out.write(0);
		out.write(4);
		out.write(0);
		out.write(4);
	}
	/**
	 * 全体のイメージパターンを作成する。
	 * イメージデータ、数字を barcode に書き込む。
	 */
	private int CreateImgData(int textType, int nOffset, int nWidth, int nHeight, byte pattern[], int nPatLen,
		String s, int fontWidth, int fontHeight, String fontName, int rotate, Barcode barcode)
	{
		int	nLeft = 0, nRight = 0;							//左右の数字の位置
		s.length();
		int ret = 0;

		//文字サイズ設定を判定
		//　→数字入れが有効な時のみ、左右の桁部分の幅から文字サイズを計算
		if(fontWidth > 0 && fontHeight > 0){				//作成すべき文字のサイズが正の時
			s.length();
			// The left digits occupy elements 3-18 and the right digits 24-39, so each width
			// divided by 4 gives the room per digit; the smaller side sets the font size.
			int	nOffBarLeft  = getPatWidth(pattern, 3, 16);	// 左側4桁の幅
			int	nOffBarRight = getPatWidth(pattern, 24, 16);	// 右側4桁の幅

			int work, nMinWidth;
			if(nOffBarLeft < nOffBarRight)
				work = nMinWidth = nOffBarLeft/4;			// 左側を基準とする時の1文字あたりの幅
			else
				work = nMinWidth = nOffBarRight/4;			// 右側を基準とする時の1文字あたりの幅
			// 文字サイズ
			if(nOffBarLeft < nOffBarRight)
				fontWidth = fontHeight = nOffBarLeft/4;		// 左側を基準とする時のサイズ
			else
				fontWidth = fontHeight = nOffBarRight/4;	// 右側を基準とする時のサイズ
			int nOffs = (work - nMinWidth)/2;				// 数字位置のオフセット
		}

		// Rotated output swaps width and height; DrawBarImage and the 90-degree text positions
		// read these fields.
		if(rotate == 0){
			this.nBitmapWidth = nWidth;
			this.nBitmapHeight = nHeight;
		}else{
			this.nBitmapWidth = nHeight;
			this.nBitmapHeight = nWidth;
		}
		
		int nTxtRot = 0;
		if(fontWidth > 0 && fontHeight > 0 && textType == 0)
			if(rotate != 0)
				nTxtRot = nRotAngle*10;						// 90,270度の時

		//	バー全体(数字入れ部分を除く高さ)
		DrawBarImage(pattern, 0, nPatLen, nOffset, 0, nHeight-fontHeight, rotate, barcode);
		
		if(fontWidth > 0 && fontHeight > 0 && textType == 0){
			//	左側コード
			int nRigLeftPos = getPatWidth(pattern, 0, 3);		// 左ガードの幅

			int[]	size;
			int	nCharPos;

			nCharPos = getPatWidth(pattern, 3, 16);			// 左側4桁の幅
			for(int ii = 0; ii < 4; ii ++){
				size = getTextExtent(fontWidth, fontHeight, fontName, rotate, s.substring(ii), 1);
				// 桁の中央に配置
				nLeft = ((ii == 0) ? 0 : nCharPos *ii/4) + (nCharPos/4 - size[0])/2 + nRigLeftPos;

				if(rotate == 0){								// 横のとき
					barcode.addText(s.charAt(ii), nLeft, nHeight-fontHeight, fontWidth, fontHeight, nTxtRot);
				}else
				if(nRotAngle == 90){							// 90度の時
					// At 90 degrees the horizontal offset runs up from the bottom edge; at 270
					// degrees it is used directly as the vertical position.
					barcode.addText(s.charAt(ii), nHeight-fontHeight, nBitmapHeight -1 -nLeft, fontWidth, fontHeight, nTxtRot);
				}else
				if(nRotAngle == 270){							// 270度の時
					barcode.addText(s.charAt(ii), fontHeight, nLeft, fontWidth, fontHeight, nTxtRot);
				}
			}

			//	右側コード
			int nCRPos = getPatWidth(pattern, 0, 24);			// 右側桁の開始位置

			nCharPos = getPatWidth(pattern, 24, 16);			// 右側4桁の幅
			for(int ii = 0; ii < 4; ii ++){
				size = getTextExtent(fontWidth, fontHeight, fontName, rotate, s.substring(4+ii), 1);
				// 桁の中央に配置
				nRight = ((ii == 0) ? 0 : nCharPos *ii/4) + (nCharPos/4 - size[0])/2 + nCRPos;

				if(rotate == 0){								// 横のとき
					barcode.addText(s.charAt(4+ii), nRight, nHeight-fontHeight, fontWidth, fontHeight, nTxtRot);
				}else
				if(nRotAngle == 90){							// 90度の時
					barcode.addText(s.charAt(4+ii), nHeight-fontHeight, nBitmapHeight -1 -nRight, fontWidth, fontHeight, nTxtRot);
				}else
				if(nRotAngle == 270){							// 270度の時
					barcode.addText(s.charAt(4+ii), fontHeight, nRight, fontWidth, fontHeight, nTxtRot);
				}
			}

			//	左右ガード、センターガードを数字入れ部分の半分まで延ばす
			DrawBarImage(pattern, 0, 3, 0, nHeight-fontHeight, nHeight-fontHeight/2, rotate, barcode);
			// Elements 0-2, 20-22 and 40-42 are drawn again from the bottom of the bars down to
			// the middle of the text band.
			DrawBarImage(pattern, 20, 3, 0, nHeight-fontHeight, nHeight-fontHeight/2, rotate, barcode);
			DrawBarImage(pattern, 40, 3, 0, nHeight-fontHeight, nHeight-fontHeight/2, rotate, barcode);
		}

		if(rotate == 0){								// 0度の時
			barcode.setWidth(nWidth);
			barcode.setHeight(nHeight);
		}else{											// 90/270度の時
			barcode.setWidth(nBitmapWidth);
			barcode.setHeight(nBitmapHeight);
		}

		return(ret);
	}

	
	/**
	 * バーパターンを矩形として barcode に追加する。
	 */
	private void DrawBarImage(byte pattern[], int nStart, int nLen, int nOffset, int nTop, int nHeight,
			 int rotate, Barcode barcode)
	{
		int	i, val, len, nTmpPos;

		if(rotate == 0){						// 0度回転の時
			// Drawing starts after the widths of all elements before nStart, so any sub-range
			// lands where it sits in the full pattern.
			nTmpPos = getPatWidth(pattern, 0, nStart) + nOffset;
			for(i=nStart,len=0; i<nStart+nLen; i++, nTmpPos += len){
				val = pattern[i]&0xff;
				len = val;
				// Even indexes are bars and odd indexes are spaces; spaces only advance the
				// position.
				if((i&1) == 0)	{				// 黒を出力 
					barcode.addRect(nTmpPos, nTop, nTmpPos + val, nHeight);
				}
			}
		}else if(nRotAngle == 90){				// 90度回転の時
			// At 90 degrees positions count down from nBitmapHeight, so this depends on
			// CreateImgData having set that field first.
			nTmpPos = nBitmapHeight - (getPatWidth(pattern, 0, nStart) + nOffset);
			for(i=nStart,len=0; i<nStart+nLen; i++, nTmpPos -= len){
				val = pattern[i]&0xff;
				len = val;
				if((i&1) == 0){					// 黒を出力
					barcode.addRect(nTop, nTmpPos-val, nHeight, nTmpPos);
				}
			}
		}else if(nRotAngle == 270){				// 270度回転の時
			nTmpPos =  getPatWidth(pattern, 0, nStart) + nOffset;
			for(i=nStart,len=0; i<nStart+nLen; i++, nTmpPos += len){
				val = pattern[i]&0xff;
				len = val;
				if((i&1) == 0){					// 黒を出力 
					// At 270 degrees nTop and nHeight are measured in from the right edge of the
					// rotated bitmap.
					barcode.addRect(nBitmapWidth-nHeight, nTmpPos, nBitmapWidth-nTop, nTmpPos+len);
				}
			}
		}
	}

	/**
	 * 作成したバーコードの幅(回転時は高さ)が最小要素幅の2倍未満の場合 8 を返す。
	 */
	public int checkBarcode(Barcode work) {
		int ret = 0;

		if(getOption() == 2)							//オプション2の時
			return ret;									// チェックしない
	
		//	幅(回転時は高さ)は最小要素幅の2倍以上でなければならない。
		if(work.getRotation() == 0) {
			// The rotated case compares the height, because after rotation the bar pattern runs
			// vertically.
			if(work.getWidth() < work.getDefWidth()*2)
				ret = 8;
		}else{
			if(work.getHeight() < work.getDefWidth()*2)
				ret = 8;
		}
		return ret;
	}
}
