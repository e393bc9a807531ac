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
}
