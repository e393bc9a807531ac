package jp.co.cybelio.util;

/**
 * SJIStoIBM.
 * Shift_JISからIBM-PCCPに変換を提供します。
 * @version		5.0
 */
public class SJIStoIBM
{
	public static final String cvsid = "$Revision: 5.0 $";
	private static SJIS2IBM_1 X8000 = new SJIS2IBM_1();
	private static SJIS2IBM_4 XE000 = new SJIS2IBM_4();
	private static SJIS2EBCDIC XEC20 = new SJIS2EBCDIC();
	private static SJIS2EBCDIK XEK20 = new SJIS2EBCDIK();

	private int ebcdic_type = 0;

	/** 1バイト文字のコード変換：IBMPCCP to EBCDIC */
	public final static int EBCDIC = 0;
	/** 1バイト文字のコード変換：IBMPCCP to EBCDIK */
	public final static int EBCDIK = 1;

	/**
	 * 1バイト文字のコード変換を設定します。
	 * 変換対象は1バイトの文字のみです。
	 * 1バイトの文字には英字・数字・記号などのASCIIの文字と、半角
	 * カナが相当します。
	 * 範囲外の値が指定された場合は{@link #EBCDIC}になります。
	 * 2バイト文字は影響しません。
	 * @param	ebcdic_type 変換方法。 [int]
	 * @return			EBCDIC / EBCDIKを戻します。 [int]
	 * @see				#EBCDIC
	 * @see				#EBCDIK
	 */
	public int set1ByteType(int ebcdic_type)
	{
		if ((ebcdic_type < 0) || (1 < ebcdic_type))
			this.ebcdic_type = EBCDIC;
		else
			this.ebcdic_type = ebcdic_type;

		return this.ebcdic_type;
	}

	/**
	 * @param code Shift_JIS エンコード。 [int]
	 * @return IBM PCコードページのエンコード。変換できない場合は0xffff。 [int]
	 */
	public int get(int code)
	{
		int ibm_code = 0xffff;
		// Only the low 16 bits are used, so sign-extended or wider values map into the two-byte
		// range.
		code = code & 0xffff;

		// Two-byte codes must fall inside one of the two tables' ranges; anything between them
		// stays 0xffff.
		if (code >= 0x8140)
		{
			if ((code >= X8000.getStart()) && (code <= X8000.getEndCode()))
				ibm_code = X8000.get(code);
			else
			if ((code >= XE000.getStart()) && (code <= XE000.getEndCode()))
				ibm_code = XE000.get(code);
		}
		else
		if ((code >= 0x20) && (code <= 0x7f))
		{
			if(ebcdic_type == EBCDIC)
				ibm_code = XEC20.get(code);
			else
				ibm_code = XEK20.get(code);
		}
		else
		if ((code >= 0xa0) && (code <= 0xdf))
			ibm_code = XEK20.get(code);

		return ibm_code;
	}

	/**
	 * IBM・PC・コード・ページに1バイト文字が存在するかを判断します。
	 * @param	code バイト。 [int]
	 * @return	1バイト文字の範囲にある場合true。 [boolean]
	 */
	public boolean is1ByteCode(int code)
	{
		code &= 0xff;
		return
			(code >= 0x20 && code <= 0x7f)
				|| (code >= 0xa0 && code <= 0xdf) ? true : false;
	}
}
