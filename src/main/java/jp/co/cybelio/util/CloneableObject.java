package jp.co.cybelio.util;

/**
 * Cloneable なインターフェイス
 * 
 * @see java.lang.Cloneable
 * 
 */

public interface CloneableObject extends Cloneable {
    /** cvsid */
	public static final String cvsid =  "$Revision: 8.0 $";
	
	/**
	 * Redeclared public so collections can call clone without the protected Object version.
	 */
	public abstract Object clone();
	
}
