/*
 * Single-value switch registering a method name and optional alias (null when omitted); turn and
 * getValue work on slot 0.
 */
package jp.co.cybelio.vfreport;

class PCL5NormalSwitch extends PCL5Switch {
	
	public PCL5NormalSwitch( Object obj, String name, String alias ){
		super( obj, 1 );
		defineMethods( new String[]{ name, alias } );
	}
	
	public PCL5NormalSwitch( Object obj, String name ){
		this( obj, name, null );
	}
	
	public void turn( int i ){
		super.turn( new int[]{i} );
	}
	
	public int getValue()
	{
		return getValue( 0 );
	}
}
