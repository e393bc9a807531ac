package jp.co.cybelio.vfreport;

/**
 * SymbolManagerを変更せずにPDFバーコードとデータマトリックスを使用する時、
 * 共通部分をSymbolManagerインターフェイスの処理を変更せずに実現する為に
 * 用意するインターフェイスです。<br>
 *
 */

public interface Dim2MultiSymbolAccess {
    /**
     * Revision tag. Fields of an interface are implicitly public static final.
     */
    public static final String cvsid =
         "$Revision: 8.2 $";

	/**
	 * フィールドがフィールドソート処理に引っかかったかどうかを戻します。<br>
	 * @return boolean 処理対象の時trueを戻す。処理対象でない場合false。
	 */
	public boolean isProcessed();
	
	/**
	 * フィールドがフィールドソート処理に引っかかったかどうかを設定します。<br>
	 * @param flg 処理対象の時trueをセット。処理対象でない場合false
	 */ 
	public void setProcessed(boolean flg);
	/**
	 * 同じフォーム上の次の要素を戻します。<br>
	 * @return Dim2MultiSymbolAccess 同じフォーム上でこの要素の次にある要素
	 */
	public Dim2MultiSymbolAccess getNext();
	/**
	 * リンク判定用の連想キーを戻します。<br>
	 * @return String リンク判断を行うための連想キーとなるNAME値。
	 */
	public String getName();
	/**
	 * リンク判定でわざと連想キーを変更するときの連想キーを戻します。<br>
	 *@return String リンク判断を行うための連想キーとなるNAME値。
	 */
	public String getLinkName();
	/**
	 * オブジェクトを作り出した生成元インスタンスを戻します。<br>
	 * @return Object 自分を作り出した生成元インスタンス。
	 */
	public Object getCreator();
	
	/**
	 * 自分を作り出した生成元インスタンスを設定します。<br>
	 * @param obj 自分を作り出した生成元インスタンス
	 */
	public void setCreator(Object obj);
	
	/**
	 * 連結パラメータを全てセット終わっているかチェックします。<br>
	 * @return boolean true:もう全ての連結パ-ツをセットした。false:まだ連結パ-ツをセットしなければいけない。
	 */
	public boolean isCompleted();
	
	/**
	 * 全て連結した連結済みなのでダミーとにする。
	 */
	public void setLinked();
}
