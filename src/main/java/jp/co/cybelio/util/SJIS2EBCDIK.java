package jp.co.cybelio.util;

/**
 * SJIS2EBCDIK.
 * Shift_JIS の1バイトコード 0x20-0xDF (半角カナを含む) を EBCDIK (カナ, CCSID 290) に変換します。表は JDK の x-IBM943 と IBM290 から作ります。
 */
class SJIS2EBCDIK extends SJIS2IBM_BASE
{
	SJIS2EBCDIK()
	{
		// The table covers 0x20-0xDF, 192 entries. SJIStoIBM reads it for 0xA0-0xDF, and for
		// 0x20-0x7F when EBCDIK is set.
		build(0x20, 0xDF, "IBM290");
	}
}
