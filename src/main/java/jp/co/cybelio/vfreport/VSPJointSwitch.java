package jp.co.cybelio.vfreport;

/**
 * 複数値をもつコントロールコードの切り替えスィッチ
 *
 * @see VSPSwitch
 *
 *
 */
class VSPJointSwitch extends VSPSwitch
{
	/**
	 * コンストラクタ
	 *
	 * @param obj 動作を制御するVSPドライバクラス
	 * @param method1 パラメータが等しくない時に呼びされるメソッド名
	 *
	 * @return なし
	 * @see
	 */
	public VSPJointSwitch( Object obj, String method1 ) throws NoSuchMethodException
	{
		super( obj, 2 );
		
		// Only the "not equal" method is registered, so calls with unchanged parameters do
		// nothing.
		String method[] = new String[]{
			method1
		};
		defineMethods( method );

	}


	public void turn( int param1, int param2 )
	{
		// Both values are compared as one set: the method runs if either value differs from the
		// stored pair.
		super.turn( new int[]{ param1, param2 } );
	}

}
