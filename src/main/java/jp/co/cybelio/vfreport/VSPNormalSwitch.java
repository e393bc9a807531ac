package jp.co.cybelio.vfreport;

/**
 * 単数値をもつコントロールコードの切り替えスィッチ
 *
 * @see VSPSwitch
 *
 *
 */
class VSPNormalSwitch extends VSPSwitch
{
	/**
	 * コンストラクタ
	 *
	 * @param obj 動作を制御するVSPドライバクラス
	 * @param method1 パラメータが等しくない時に呼びされるメソッド名
	 * @param method2 パラメータが等しい時に呼び出されるメソッド名
	 *
	 * @return なし
	 * @see
	 */
	public VSPNormalSwitch( Object obj, String method1, String method2 ) throws NoSuchMethodException
	{
		super( obj, 1 );
		String method[] = new String[]{
			method1, method2
		};
		defineMethods( method );

	}


	public VSPNormalSwitch( Object obj, String method ) throws NoSuchMethodException
	{
		// With no "equal" method, a repeated value is ignored and only a changed value runs the
		// method.
		this( obj, method, null );
	}

	public void turn( int param )
	{
		super.turn( new int[]{ param } );
	}

	public int getValue( )
	{
		// A single-value switch keeps its value at index 0.
		return getValue( 0 );
	}

}
