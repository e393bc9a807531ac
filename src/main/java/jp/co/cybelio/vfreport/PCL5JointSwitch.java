/*
 * Two-value switch bound to one method name; turn(l, r) forwards both values as one array.
 */
package jp.co.cybelio.vfreport;

class PCL5JointSwitch extends PCL5Switch {
	
	public PCL5JointSwitch( Object o, String s ){
		super( o, 2 );
		defineMethods( new String[]{ s } );
	}
	public void turn( int l, int r ){
		super.turn( new int[]{ l, r } );
	}
}
