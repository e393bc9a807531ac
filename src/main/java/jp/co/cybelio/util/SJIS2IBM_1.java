package jp.co.cybelio.util;

/**
 * SJIS2IBM_1.
 * Shift_JIS の2バイトコード 0x8140-0x9FFC を IBM ホストの2バイトコード (CCSID 300) に変換します。表は JDK の x-IBM943 と x-IBM300 から作ります。
 */
class SJIS2IBM_1 extends SJIS2IBM_BASE
{
	SJIS2IBM_1()
	{
		// The table covers 0x8140-0x9FFC, 7869 entries. Codes that do not decode to one valid char
		// hold 0xFFFF.
		build(0x8140, 0x9FFC, "x-IBM300");
	}
}
