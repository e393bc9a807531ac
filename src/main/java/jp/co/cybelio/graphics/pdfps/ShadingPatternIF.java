package jp.co.cybelio.graphics.pdfps;

/**
 * SHADING PATTERN 
 * シェーディングパターンクラスのインターフェース
 */
public interface ShadingPatternIF {
	/**
	 * CVSのRevisionを示す文字列です。
	 */
	public final static String cvsid = "$Revision: 5.1 $";
	
	/** パターンインデックス	 */
	public int getIndex();	

	/**
	 * PDF用のシェーディング辞書項目を返す。
	 * 
	 * @param media ファンクションのオブジェクト番号
	 * @return 辞書項目
	 */
	public String writeDictionary4PDF(int media);

	/**
	 * ファンクションをストリームとして書き出すかどうかを返す。
	 * 
	 * @return ストリームを使用する場合true
	 */
	public boolean useStreamInFunction();

	/**
	 * 指定された長さとフィルタについてファンクションのヘッダを返す。
	 * 
	 * @param length ストリームの長さ
	 * @param flateFilter FlateDecodeフィルタを適用するかどうか
	 * @return ファンクションのヘッダ
	 */
	public String writeFunctionHead4PDF(int length, boolean flateFilter);

	/**
	 * ファンクションのストリーム本体を返す。
	 * 
	 * @return ストリーム本体
	 */
	public String writeFunctionStream4PDF();

	/**
	 * ファンクションのストリームの終端を返す。
	 * 
	 * @return ストリームの終端
	 */
	public abstract String writeFunctionTail4PDF();

	/**
	 * PostScript用のパターン辞書を返す。
	 * 
	 * @param compFilter ASCIIHex, ASCII85のいずれかが渡される
	 * @return String
	 */
	public String writeDictionary4PS(String compFilter);
	
	/**
	 * 指定サイズのバッファを生成する。
	 * 
	 * @param col 幅
	 * @param row 高さ
	 * @return バッファ
	 */
	public byte[] getDataSourceByte(int col, int row);

	/** PDFでのオブジェクトインデックス */
	public int getObjIndex();

	public void setObjIndex(int objIndex);

	/** 書き込み済みか */
	public boolean isWritten();

	public void setWritten(boolean value);

	/** 書き出したFORM XObjectの名前 */
	public String getFormName();

	public void setFormName(String formName);
}
