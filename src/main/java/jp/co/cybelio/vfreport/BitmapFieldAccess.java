package jp.co.cybelio.vfreport;

/**
 * XMLFormにおけるItemFieldのイメージ情報アクセス用インターフェース
 * 
 * @version $Revision: 8.0 $
 */
public interface BitmapFieldAccess {

	/** cvs version */
	static final String cvsid = "$Revision: 8.0 $";

	/**
	 * BmpFieldに格納される画像情報を含むBmpDataの取得
	 * 
	 * @param row
	 *            配列型の場合の添え字
	 * @return 画像情報
	 */
	public BmpDataAccess getBmpData(int row);

	/**
	 * フィールド名の取得
	 * 
	 * @return フィールド名
	 */
	public String getFieldName();

}
