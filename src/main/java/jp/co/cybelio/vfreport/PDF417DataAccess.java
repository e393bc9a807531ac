package jp.co.cybelio.vfreport;

import jp.co.cybelio.image.BitmapImage;

/**
 * <p>
 * スクリプト中の PDF417Code接点を保持するインタフェースです。<br>
 * PDF417Code動作の詳細については <b>Reporter スクリプト</b> を参照してください。<br>
 * FormInfo のメンバとして保持されます。
 */
public interface PDF417DataAccess extends Dim2MultiSymbolAccess {

	/*
	 *バージョン情報を文字列化して保持します
	 */
	public static final String cvsid =
		"$Revision: 8.1 $";

	/**
	 * X座標を取得します。
	 * @return BitmapImageのX座標
	 */
	public int getPosX( );

	/**
	 * X座標を取得します。
	 * @param dpi BitmapImageの解像度(dpi)
	 * @return BitmapImageのX座標
	 */
	public int getPosX( int dpi );

	/**
	 * Y座標を取得します。
	 * @return BitmapImageのY座標
	 */
	public int getPosY( );

	/**
	 * Y座標を取得します。
	 * @param dpi BitmapImageの解像度(dpi)
	 * @return BitmapImageのY座標
	 */
	public int getPosY( int dpi );

	/**
	 * 幅を取得します。
	 * @return 幅
	 */
	public int getWidth();

	/**
	 * 幅を取得します。
	 * @param dpi 解像度
	 * @return 幅(dpi)
	 */
	public int getWidth( int dpi );

	/**
	 * 高さを取得します。
	 * @return 高さ
	 */
	public int getHeight();

	/**
	 * 高さを取得します。
	 * @param dpi 解像度
	 * @return 高さ(dpi)
	 */
	public int getHeight( int dpi );

	/**
	 * エラー訂正レベルを取得します。
	 * @return エラー訂正レベル
	 */
	public int getErrLevel();

	/**
	 * カラム名行の有無を取得します．
	 * @return 1=有り，0=無し
	 */
	public int getColumnHeader();

	/**
	 * PDF417Codeの種類を取得します。
	 * @return 種類
	 */
	public int getKind();

	/**
	 * 項目の区切り文字を取得します。
	 * @return 項目の区切り文字
	 */
	public int getDelimiter();

	/**
	 * 項目の囲み文字を取得します。
	 * @return 項目の囲み文字
	 */
	public int getEncloseChar();

	/**
	 * 可変長リンクの場合のレコード間区切り文字を取得します。<br>
	 * <ul>
	 *   <li>0 = なし</li>
	 *   <li>1 = CR(0x0D)</li>
	 *   <li>2 = LF(0x0A)</li>
	 *   <li>3 = CR + LF(0x0D0A)</li>
	 * </ul>
	 * @return 可変長リンク （0-255）
	 */
	public int getLineDelimLine();

	/**
	 * 可変長リンクの場合のデータ終端文字を取得します。<br>
	 * <ul>
	 *   <li>0 = なし</li>
	 *   <li>1 = CR(0x0D)</li>
	 *   <li>2 = LF(0x0A)</li>
	 *   <li>3 = CR + LF(0x0D0A)</li>
	 * </ul>
	 * @return データ終端文字 （0-255）
	 */
	public int getLineDelimEnd();

	/**
	 * 出力するフィールドのインデックスを取得します。
	 * @return 出力するフィールドのインデックス
	 */
	public int[] getFieldIndex();

	/**
	 * 回転方向を取得する。１＝時計周り
	 * @return 回転方向
	 */
	public int getRotate();

	/**
	 * セルピッチ補正を取得します。
	 * @return セルピッチ補正
	 */
	public int getCellAdjust();

	/**
	 * PDF417Codeを黒色とするカラーパレット番号を取得する．
	 * 無ければ－１を返す（印字しない）．
	 * @return カラーパレット番号
	 */
	public int getColorNo( int idx );

	/**
	 * PDF417Codeを黒色とするカラーパレット色を取得する．
	 * @return カラーパレット色
	 */
	public PaletteColorRGBAccess getColor( int idx );

	/**
	 * PDF417CodeデータのBitmapImageを生成します。<br>
	 * <ul>
	 * <li>1分割毎に本メソッドを繰り返し呼び出してください。</li>
	 * </ul>
	 * @param dpi BitmapImageを生成する解像度(dpi)
	 * @return 生成したBitmapImage
	 * @throws Exception ビットマップ生成に失敗した場合
	 */
	public BitmapImage getBitmapImage(int dpi) throws Exception;

	/**
	 * 該当Copyにおいて有効な接点か否かを返します。
	 * @param copyno この接点が有効か調べたい用紙のループナンバー
	 * @return この接点が引数のcopynoで有効になっているならtrue
	 */
	public boolean isValid(int copyno);

	/**
	 * PDF417CodeのCSV文字列を取得します。<br>
	 * @return CSV文字列
	 * @throws Exception 文字列生成に失敗した場合
	 */
	public String getDataString()
		throws Exception;

}
