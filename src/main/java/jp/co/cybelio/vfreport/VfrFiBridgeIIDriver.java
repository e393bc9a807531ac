/*
 * Builds FiBridge II text and form records for the spooler. Each text call packs inherited command
 * builders into one buffer and passes it to outputTextData: inline and baseline moves, a font
 * code, an optional size code and the text bytes. Font ids are a size index 0–7 plus the character
 * type times 8. The inherited fFontID63Compat flag picks which of two rules chooses the index.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

class VfrFiBridgeIIDriver extends FiBridgeIIDriver {

	private static final int FORMNAME_LEN = 8;

	public static final int DEFAULT         = -1;

	//文字サイズ(フォントIDのインデックス順)
	private static final int[] FONT_ID = new int[]{
		0,
		16,
		24,
		32,
		40,
		48,
		56,
		64,
	};


	public VfrFiBridgeIIDriver(VfrSpooler spooler, MultiByteCharacter mbc) {
		super(spooler, mbc);
	}


	//指定サイズ以下で最大のサイズのIDを選ぶ(該当なしは2)
	private int getFontID63Compat( int aFontType , int aFontSize) {
		// Example: size 30 with type 1 scans down to 24, the first entry not above 30, so index 2
		// gives 2 + 8 = 10. FONT_ID[0] is 0, so only a negative size keeps the fallback 2, and
		// that fallback has no type offset.
		int tIDResult = 2;

		int tCmpSize  ;

		for(int i = FONT_ID.length-1 ; i>=0 ; i--) {
			tCmpSize = FONT_ID[i];
			if ( tCmpSize <= aFontSize ) {
				tIDResult = i + aFontType * 8;
				break;
			}
		}
		return tIDResult;
	}

	private int getFontID(int aFontType , int aFontSize) {
		int tIDResult;
		if( fFontID63Compat ) {
			tIDResult = getFontID63Compat(aFontType, aFontSize);
		} else {
			// One index per 8 units: size 40 gives 4, so type 1 yields 12. Sizes under 16, or from
			// 72 up, fall back to 2 plus the type offset.
			int tFontSize = (aFontSize/8) -1;
			if ( tFontSize <= 0 || tFontSize > 7) {
				tIDResult = 2 + aFontType * 8;
			} else {
				tIDResult = tFontSize + aFontType * 8;
			}
			
		}
		return tIDResult;
	}


	public void setText(int aX, int aY, int aLength, int aSize, byte[] aStr, int aMode) {

		// aStr needs at least one byte, since the character type of its first byte picks the font.
		// Each piece has its own fixed offset (0, 6, 12, 17), so the order of the copies does not
		// matter.
		byte[] tColData = new byte[ 21 + aStr.length];
		int tFontID = getFontID(DoubleByteCharacter.chkctype(aStr[0], 0), aSize);

		// The baseline is one font size below aY, so aY is the top of the text.
		byte[] tData = getMoveAbsoluteBaseline( aY + aSize );
		System.arraycopy(tData,0,tColData, 6, tData.length);

		tData = getMoveAbsoluteInline(aX);
		System.arraycopy(tData,0,tColData, 0 , tData.length);

		tData = getSetLocalFontCode(tFontID);
		System.arraycopy(tData,0,tColData, 12, tData.length);
		
		tData = getTransmitData(aStr);
		System.arraycopy(tData, 0, tColData, 17, tData.length);

		outputTextData(tColData);

	}

	private byte[] outputText(int aCharCode , int aSize, byte[] data, int dataOffset, int aLen, int conversionRate ) {

		// The font code, size code and text are packed back to back from offset 0.
		byte[] colData = new byte[  6 + aLen + 3 + 6];

		int tDstPos = 0;

		byte[] tHead = getSetLocalFontCode(getFontID(aCharCode, aSize) );
		System.arraycopy(tHead, 0, colData, tDstPos, tHead.length);

		tDstPos += tHead.length;
		tHead = getSIICode(conversionRate);
		System.arraycopy(tHead, 0, colData, tDstPos, tHead.length);

		tDstPos += tHead.length;
		tHead = getTransmitData(data,dataOffset,aLen);
		System.arraycopy(tHead, 0, colData, tDstPos, tHead.length);

		return colData;

	}


	public void setText(int aX, int aY, int aSize, byte[] aStr, int aAngle, int conversionRate) {


		byte[] colData = new byte[ 12 ];

		byte[] data = getMoveAbsoluteBaseline(aY + aSize );
		System.arraycopy(data, 0, colData, 6, data.length);

		data = getMoveAbsoluteInline(aX);
		System.arraycopy(data, 0, colData, 0, data.length);

		byte[] ndata = new byte[colData.length];
		System.arraycopy(colData, 0, ndata, 0, colData.length );


		int prevDbcs,srcDbcs,i,ndx=0,slen;
		prevDbcs = DoubleByteCharacter.chkctype( aStr[0] ,  0);

		byte[] retBuf;
		byte[] oldData;
		// Splits aStr into runs of one character type and emits each run through outputText,
		// doubling the rate for double-byte runs. Example: two single bytes followed by one
		// double-byte character give a run of 2 at rate r, then a tail of 2 at rate 2r.
		for(i=0 ; i < aStr.length ; i++) {
			srcDbcs = DoubleByteCharacter.chkctype( aStr[i] ,  0);
			//全角→半角、半角→全角に変わった時点で出力する(→ndata)
			if (prevDbcs != srcDbcs ) {
				retBuf = outputText(prevDbcs , aSize,  aStr, ndx, i - ndx, conversionRate * (prevDbcs == 0 ? 1 : 2) );
				oldData = ndata;
				ndata = new byte[oldData.length + retBuf.length];
				System.arraycopy(oldData, 0, ndata, 0, oldData.length );
				System.arraycopy(retBuf, 0, ndata, oldData.length , retBuf.length );
				ndx = i;
				prevDbcs = srcDbcs;
			}

			//全角は2バイト目を読み飛ばす
			if (srcDbcs != 0  )  i++;
		}

		// The last run is never closed by a type change, so it is emitted here.
		slen = aStr.length - ndx;
		if ( slen > 0 ) {
			retBuf = outputText(prevDbcs, aSize, aStr, ndx,  slen , conversionRate * (prevDbcs == 0 ? 1 : 2) );

			oldData = ndata;
			ndata = new byte[oldData.length + retBuf.length];
			System.arraycopy(oldData, 0, ndata, 0, oldData.length );
			System.arraycopy(retBuf, 0, ndata, oldData.length , retBuf.length );
		}


		outputTextData(ndata);


	}


	public void setForm(String aFormName) {
		// Padding and then copying 8 bytes of the platform-default encoding gives short names
		// trailing spaces and cuts longer names to 8 bytes.
		aFormName = aFormName + "        ";
		byte[] tFontName = new byte[ FORMNAME_LEN ];
		
		System.arraycopy(aFormName.getBytes(), 0, tFontName, 0, FORMNAME_LEN );
		outputRecordSetForm(tFontName);
	}
}
