/*
 * Sends a printer control code only when its integer parameters change, by remembering the last
 * values and calling a method on a target object by reflection. defineMethods must run before
 * turn, because it fills the method table that turn reads. turn compares the new values with the
 * stored ones, then picks the "not equal" method (slot 0) or the "equal" method (slot 1).
 */
package jp.co.cybelio.vfreport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * コントロールコードの切り替えスィッチ
 *
 *
 *
 */
class VSPSwitch
{
	/**
	 * Last values passed to turn that reached a registered method; init sets each one to -1.
	 */
	protected int[] parameter;
	protected Object target;
	protected Method[] function;
	private Class[] argtypes;
	private Object[] args;

	/**
	 * コンストラクタ(継承メソッド以外)
	 *
	 * @param obj 動作を制御するVSPドライバクラス
	 * @param num メソッド引数の個数
	 *
	 * @return なし
	 * @see
	 */
	public VSPSwitch( Object obj, int num ) throws NoSuchMethodException
	{
		target = obj;
		argtypes = new Class[num];
		args = new Object[num];
		parameter = new int[num];

		for (int i = 0; i < num; i++) {
			// Every argument type is primitive int, so getMethod only matches target methods
			// taking num int parameters.
			argtypes[i] = Integer.TYPE;
		}
		init();
	}


	/**
	 * 「等しい時」「等しくない時」それぞれに適用するメソッドを登録します。
	 *
	 * @return なし
	 * @see
	 */
	public void defineMethods( String  method[] )
	{
		try {
			function = new Method[method.length];
			for ( int i = 0; i < method.length; i++) {
				if ( method[i] != null )
					function[i] = target.getClass().getMethod( method[i], argtypes );
			}

		} catch ( NoSuchMethodException e ) {
			System.out.println( e );
			e.printStackTrace();
		}
	}



	/**
	 * スィッチの原点に戻します。
	 *
	 * @return なし
	 * @see
	 */
	public void init()
	{
		init( -1 );
	}


	/**
	 * スィッチの原点に戻します。
	 *
	 * @param int value 全パラメータに設定する初期値
	 *
	 * @return なし
	 * @see
	 */
	public void init( int value )
	{
		for ( int i = 0; i < parameter.length; i++ ) {
		    parameter[i] = value;
		}
	}


	/**
	 * 登録されたパラメータと等しいか、等しくないかを判定します。
	 * 等しい場合は1を、等しくない場合は0を返します。
	 *
	 * @return int
	 * @see
	 */
	protected int compareValue( int[] param )
	{
		int equel;
		equel = 1;
		for ( int i = 0; i < param.length; i++ ) {
			// Any one mismatch gives 0, e.g. stored {-1,-1} against {3,-1}.
			if ( parameter[i] != param[i] ) {
				equel = 0;
			}
		}
		return equel;
	}


	/**
	 * スィッチを検索して実行します。
	 *
	 * @return なし
	 * @see
	 */
	public void turn( int[] param )
	{
		try {
			int equel;
			equel = compareValue( param );

			//	比較結果に対応するメソッドが登録されていれば実行します。

			if ( equel < function.length && null !=  function[equel] ) {

				// オブジェクトの配列に値をセットします。
				for ( int i = 0; i < param.length; i++ ) {
					// Values are stored before invoke, so the next comparison uses them even if
					// the target method throws.
					args[i] = new Integer( param[i] );
					parameter[i] = param[i];
				}
				// Exceptions thrown inside the target method are printed and then dropped.
				function[equel].invoke( target, args );
			}
		} catch ( InvocationTargetException e ) {
			System.out.println( e );
	        Throwable th = e.getTargetException();
	        System.out.println( th );
	        th.printStackTrace();
		} catch ( IllegalAccessException e ) {
			System.out.println( e );
			e.printStackTrace();
		}
	}



	/**
	 * 固定長コントロールコードのパラメータを呼び出します。
	 *
	 * @return パラメータの値
	 * @see
	 */
	public int getValue( int param )
	{
		return parameter[param];
	}

}
