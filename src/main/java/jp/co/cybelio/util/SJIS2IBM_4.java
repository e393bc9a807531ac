package jp.co.cybelio.util;

/**
 * SJIS2IBM_4.
 * Shift_JIS の2バイトコード 0xE040-0xFCFC (IBM拡張文字を含む) を IBM ホストの2バイトコード (CCSID 300) に変換します。表は JDK の x-IBM943 と x-IBM300 から作ります。
 */
class SJIS2IBM_4 extends SJIS2IBM_BASE
{
	SJIS2IBM_4()
	{
		// The table covers 0xE040-0xFCFC, 7357 entries. Codes that do not decode to one valid char
		// hold 0xFFFF.
		build(0xE040, 0xFCFC, "x-IBM300");
	}
}
