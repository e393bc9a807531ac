package jp.co.cybelio.util;

/**
 * SJIS2IBM_BASE.
 * Shift_JISからIBMPCCPに変換を提供するため、連続したコードを定義します。
 * @version		5.0
 */
class SJIS2IBM_BASE
{
	protected int
		baseCode,
		endCode;
	protected int[]
		CODE_TABLE;

	/**
	 * エンコードから変換テーブルのコードを取得する。
	 * エンコードは{@link #getStart()} 及び{@link #getEndCode()}の範囲でなければ
	 * ならない。
	 * @param	code Shift_JIS エンコード。 [int]
	 * @return	Shift_JISのエンコードに対する、IBMPCCPの変換コード。 [int]
	 * @see		#getStart()
	 * @see		#getEndCode()
	 */
	public int get(int code)
	{return CODE_TABLE[code - baseCode];}

	/**
	 * コード変換の基準アドレスを取得します。
	 * @return		変換の基準アドレス。 [int]
	 * @see			#get(int)
	 */
	public int getStart()
	{return baseCode;}

	/**
	 * コード変換の基準アドレスの最終アドレスを取得します。
	 * @return		変換の最終アドレス。 [int]
	 * @see			#get(int)
	 */
	public int getEndCode()
	{return endCode;}

	/**
	 * Shift_JIS(IBM-943) の baseCode から endCode までのコードを、JDK の IBM 文字セット
	 * (charset) のコードに変換した表を作ります。変換できないコードは 0xFFFF とします。
	 * @param	base		変換の基準アドレス
	 * @param	end			変換の最終アドレス
	 * @param	charset		変換先の文字セット名
	 */
	protected void build(int base, int end, String charset)
	{
		baseCode = base;
		endCode = end;
		CODE_TABLE = new int[end - base + 1];
		java.nio.charset.Charset sjis = java.nio.charset.Charset.forName("x-IBM943");
		java.nio.charset.CharsetEncoder enc = java.nio.charset.Charset.forName(charset).newEncoder();
		for (int code = base; code <= end; code++) {
			byte[] src = code > 0xFF ? new byte[] {(byte)(code >> 8), (byte)code} : new byte[] {(byte)code};
			String s = new String(src, sjis);
			int ibm = 0xFFFF;
			if (s.length() == 1 && s.charAt(0) != '\uFFFD' && enc.canEncode(s.charAt(0))) {
				try {
					java.nio.ByteBuffer bb = enc.encode(java.nio.CharBuffer.wrap(s));
					int v = 0, n = 0;
					while (bb.hasRemaining()) {
						int b = bb.get() & 0xFF;
						if (b != 0x0E && b != 0x0F) {	// SO/SI は除く
							v = (v << 8) | b;
							n++;
						}
					}
					if (n == 1 || n == 2) {
						ibm = v;
					}
				} catch (java.nio.charset.CharacterCodingException e) {
					// 変換できない
				}
			}
			CODE_TABLE[code - base] = ibm;
		}
	}
}
