package jp.co.cybelio.util;

/**
 * SJIS2EBCDIC.
 * Shift_JIS の1バイトコード 0x20-0x7F を EBCDIC (英小文字, CCSID 1027) に変換します。表は JDK の x-IBM943 と x-IBM939 から作ります。
 */
class SJIS2EBCDIC extends SJIS2IBM_BASE
{
	SJIS2EBCDIC()
	{
		// The table covers 0x20-0x7F, 96 entries, and get must not be given codes outside it.
		build(0x20, 0x7F, "x-IBM939");
	}
}
