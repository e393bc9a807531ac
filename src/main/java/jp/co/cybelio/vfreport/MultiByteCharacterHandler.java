/*
 * Holds the full-width character set that subclasses use. The protected constructor and setter
 * mean only subclasses or this package can supply or replace it.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

public class MultiByteCharacterHandler {

	public static final String cvsid = "$Revision: 8.0 $";


	protected MultiByteCharacter DoubleByteCharacter;		// 全角文字集合

	protected MultiByteCharacterHandler(
			MultiByteCharacter chara) {
		super();
		setHandler( chara );
	}

	protected void setHandler(
			MultiByteCharacter chara) {
		this.DoubleByteCharacter = chara;
	}
}
