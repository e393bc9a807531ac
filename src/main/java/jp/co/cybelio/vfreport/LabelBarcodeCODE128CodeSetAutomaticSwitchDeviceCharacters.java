/*
 * Holds, for each of three label-printer types, the character codes that mark CODE128/EAN128 start
 * codes, code-set switches, FNC1 and the bracket code in barcode data. convertTo is called on the
 * source device with the target device. It finds which start code prefixes the data, swaps it, and
 * then replaces the switch-B, switch-C, FNC1 and bracket codes in turn. The EAN128 start codes are
 * derived in the constructor by appending the device's FNC1 to its plain start codes. nameOf
 * resolves a device name case-insensitively. isConvertEAN128 flags literal ">F" and ">J" markers,
 * and toConvertEAN128 rewrites them to this device's codes.
 */
package jp.co.cybelio.vfreport;

enum LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters {
	//  定  義            CODE128,EAN128CodeSetB ,CODE128,EAN128CodeSetC,CODE128,EAN128FNC1 ,CODE128,EAN128[)]
	SATOMR410(">H" ,             ">I",               ">D",               ">C",                 ">F",             ">J"  ),
	/**
	 * TECB474 and Zebra share the same switch, FNC1 and bracket codes and differ only in their two
	 * start codes. For TECB474, the start codes equal its switch codes.
	 */
	TECB474(">6" ,               ">5",               ">6",               ">5",                 ">8",             ">0"  ),
	Zebra(">:" ,                 ">;",               ">6",               ">5",                 ">8",             ">0"  );

	/*----------------------------------------------------------------------------*/
	private final String startCodeB;
	private final String startCodeC;
	private final String switchCodeB;
	private final String switchCodeC;
	private final String fnc1;
	private final String openBracketJ;
	/**
	 * For example, Zebra's is ">:" + ">8" = ">:>8" and SATOMR410's is ">H" + ">F" = ">H>F".
	 */
	private final String ean128StartCodeB;
	private final String ean128StartCodeC;
	/*----------------------------------------------------------------------------*/

	/*----------------------------------------------------------------------------*/
	/**
	*  コンストラクタ
	* @param	  p1		CODE128 自動切替式 CODE SET B
	* @param	  p2		CODE128 自動切替式 CODE SET C
	* @param	  p3		CODE128 CODE SET B への切替式
	* @param	  p4		CODE128 CODE SET C への切替式
	* @param	  p5		DEVICE SPECIFIC CODE FNC1の指定コード
	* @param	  p6		DEVICE SPECIFIC ")"の指定コード
	*/
	LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters(String p1,String p2,String p3,String p4,String p5,String p6) {
		startCodeB = p1;
		startCodeC = p2;
		switchCodeB = p3;
		switchCodeC = p4;
		fnc1 = p5;
		openBracketJ = p6;
		// Deriving these here keeps each EAN128 start code equal to the plain start code plus this
		// device's FNC1.
		ean128StartCodeB = startCodeB + fnc1;
		ean128StartCodeC = startCodeC + fnc1;
	}
	/*----------------------------------------------------------------------------*/
	String getCODE128StartCodeB()
	{
		return startCodeB;
	}
	/*----------------------------------------------------------------------------*/
	String getCODE128StartCodeC()
	{
		return startCodeC;
	}
	/*----------------------------------------------------------------------------*/
	String getEAN128StartCodeB()
	{
		return ean128StartCodeB;
	}
	/*----------------------------------------------------------------------------*/
	String getEAN128StartCodeC()
	{
		return ean128StartCodeC;
	}
	/*----------------------------------------------------------------------------*/
	String getSwitchCodeB()
	{
		return switchCodeB;
	}
	/*----------------------------------------------------------------------------*/
	String getSwitchCodeC()
	{
		return switchCodeC;
	}
	/*----------------------------------------------------------------------------*/
	String getFNC1()
	{
		return fnc1;
	}
	/*----------------------------------------------------------------------------*/
	String getOpenBracketJ()
	{
		return openBracketJ;
	}
	/*----------------------------------------------------------------------------*/
	byte isConvertEAN128(String linebuf,int start)
	{
		// Bit 0 is set when ">F" occurs at or after start, and bit 1 when ">J" does, so "…>F12>J"
		// gives 0x03 and neither marker gives 0. The literals match SATOMR410's FNC1 and bracket
		// codes whichever constant this is called on.
		return	(byte)(  0 | (-1 < linebuf.indexOf(">F",start)?0x01:0)
								 | (-1 < linebuf.indexOf(">J",start)?0x02:0) );
	}
	/*----------------------------------------------------------------------------*/
	String toConvertEAN128(StringBuilder data,byte EAN128) {
		{
			// FNC1を規定コードへ
			if(0x01 == (0x01 & EAN128)) {
				int start,offset;
				// The first match is searched from index 4, so text before that is never
				// rewritten. After each replacement the search resumes past the inserted code. On
				// Zebra, "abcd>F12" becomes "abcd>812".
				offset = start = data.indexOf(">F",4);
				offset = fnc1.length();
				do {
					data.replace(start,start + 2,fnc1); start += offset;
				} while(-1 < (start = data.indexOf(">F",start)));
			}
			// OpenBracket '(' を規定コードへ
			if(0x01 == (0x01 & EAN128 >>> 1)) {
				int start,offset;
				// This works like the FNC1 pass but swaps ">J" for this device's bracket code.
				offset = start = data.indexOf(">J",4);
				offset = openBracketJ.length();
				do {
					data.replace(start,start + 2,openBracketJ); start += offset;
				} while(-1 < (start = data.indexOf(">J",start)));
			}
		}
		return data.toString();
	}
	/*----------------------------------------------------------------------------*/
	/**
	*	各デバイスの切替コード属性を条件に、ラベル印刷データの切替コードを置換します。
	*/
	String convertTo(LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters destination,String barcodeDataString)
	{
		String startCode = null;

		{
			// The do/while(false) lets each match break out with startCode set. EAN128 prefixes
			// are tested first because each begins with the plain start code; testing the plain
			// one first would match it and leave the FNC1 unconverted. If no prefix matches, the
			// data is returned unchanged.
			do {
				// CODE128,EAN128 CODE SET B へ切替式
				if(true == barcodeDataString.startsWith(this.ean128StartCodeB)){ startCode = destination.ean128StartCodeB; break; }
				// CODE128,EAN128 CODE SET C へ切替式
				if(true == barcodeDataString.startsWith(this.ean128StartCodeC)){ startCode = destination.ean128StartCodeC; break; }
				// CODE128 CODE SET B へ自動切替式
				if(true == barcodeDataString.startsWith(this.startCodeB)){ startCode = destination.startCodeB; break; }
				// CODE128 CODE SET C へ自動切替式
				if(true == barcodeDataString.startsWith(this.startCodeC)){ startCode = destination.startCodeC; break; }
				// 変換は不要...
				return barcodeDataString;
			} while(false);
		}
		{
			// Every constant's codes are two characters long, so source and target prefixes have
			// equal lengths: 4 for an EAN128 start code and 2 for a plain one.
			int start = startCode.length();

			// 該当は開始コードのみです...
			if(barcodeDataString.length() == start) return startCode;
			// 以後の置換準備...
			StringBuilder data = new StringBuilder(barcodeDataString);
			// 開始コードを規定コードへ
			int offset;
			offset = start;
			// The source prefix is overwritten with the target's start code before any scanning
			// starts.
			data.replace(0,offset,startCode);
			{
				int find;
				// CODE SET B
				{
					// The scan starts after the start code, so a prefix that equals a switch code
					// (as with TECB474) is not rewritten again. For Zebra to SATOMR410,
					// ">:abc>612" becomes ">Habc>D12".
					offset = switchCodeB.length();
					do {
						find = data.indexOf(switchCodeB,start);
						if(-1 < find) {
							data.replace(find,(find + offset),destination.switchCodeB);
							start = find + offset;
						} else {
							break;
						}
					} while(true);
				}
				// CODE SET C
				{
					// Each pass restarts just after the start code, so later passes also see any
					// text that earlier passes wrote.
					start = startCode.length();
					offset = switchCodeC.length();
					do {
						find = data.indexOf(switchCodeC,start);
						if(-1 < find) {
							data.replace(find,(find + offset),destination.switchCodeC);
							start = find + offset;
						} else {
							break;
						}
					} while(true);
				}
				// FNC1
				{
					start = startCode.length();
					// FNC1 codes are replaced the same way, resuming past each replacement.
					offset = fnc1.length();
					do {
						find = data.indexOf(fnc1,start);
						if(-1 < find) {
							data.replace(find,(find + offset),destination.fnc1);
							start = find + offset;
						} else {
							break;
						}
					} while(true);
				}
				// OpenBacket '('
				{
					start = startCode.length();
					// Bracket codes are the last pass.
					offset = openBracketJ.length();
					do {
						find = data.indexOf(openBracketJ,start);
						if(-1 < find) {
							data.replace(find,(find + offset),destination.openBracketJ);
							start = find + offset;
						} else {
							break;
						}
					} while(true);
				}
			}
			return data.toString();
		}
	}
	/*----------------------------------------------------------------------------*/
	static LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters nameOf(String device)
	{
		// The match ignores case, so "zebra" and "ZEBRA" both give Zebra. An unknown or null name
		// throws IllegalArgumentException carrying that name.
		for(LabelBarcodeCODE128CodeSetAutomaticSwitchDeviceCharacters item : values())
		{
			if( true == item.name().equalsIgnoreCase(device) ) return item;
		}

		throw new IllegalArgumentException(device);
	}
}
