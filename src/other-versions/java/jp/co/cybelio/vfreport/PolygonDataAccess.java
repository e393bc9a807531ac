package jp.co.cybelio.vfreport;

/**
 *　ポリゴン情報のアクセスに利用します。
 */
public interface PolygonDataAccess {
	/**
	 * CVS情報
	 */
	public static final String cvsid = "$Revision: 5.0 $";
	
	/**
	 *　頂点のxの集合を取得します。
	 */
	public int[] getXpoints();
	/**
	 *　頂点のx集合を設計点単位で取得します。
	 */
	public int[] getXpoints(int secDpi);
	/**
	 *　頂点のyの集合を取得します。
	 */
	public int[] getYpoints();
	/**
	 *　頂点のy集合を設計点単位で取得します。
	 */
	public int[] getYpoints(int secDpi);
	/**
	 *　線の色を取得します。 ベースの色を維持し、塗りつぶし情報を少なくした場合の実行
	 */
	public PaletteColorRGBAccess getLineColor(int index);
	/**
	 *　線の色番号を取得します。 ベースの色を維持し、塗りつぶし情報を少なくした場合の実行
	 */
	public int getLineColorNo(int index);

	/**
	 *　塗りつぶし色を取得します。
	 */
	public PaletteColorRGBAccess getPaintColor(int index);

	/**
	 *　塗りつぶし色番号を取得します。
	 */
	public int getPaintColorNo(int index);

	/**
	 *　アプリ固有の指定文字列を取得します。
	 */
	public String getCpy();
	/**
	 *　線の幅を取得します。(内部単位) <BR>減色・塗りつぶし箇所が指定の場合のデフォルトを意識しないための手当
	 */
	public int getWidth();
	/**
	 *　内部塗の状態を取得します。
	 */
	public int getPaint();
	/**
	 *　アウトラインの有無を取得します。
	 */
	public int getOutline();
	/**
	 *　グラデーションをの濃度を取得します。
	 */
	public int getGrayLevel();
	/**
	 *　ポリゴンの形を取得します。
	 */
	public int getType();
	/**
	 * 指定bitがONかOFFかを取得します。
	 */
	public boolean isValid(int index);
	/**
	 * 次の領域を取得します。
	 */
	public Object getNextObject();
}
