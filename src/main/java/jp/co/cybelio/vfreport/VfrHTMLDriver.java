/*
 * Subclasses HTMLDriver with the same constructor and exposes public static defaults for width,
 * height and pitch.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

class VfrHTMLDriver extends HTMLDriver {
	
	public static int DEFAULT_WPIXEL = 1024;
	public static int DEFAULT_HPIXEL = 768;
	public static int DEFAULT_PITCH = 1;

	public VfrHTMLDriver(VfrSpooler aSpooler,MultiByteCharacter aMBCInfo) {
		super(aSpooler,aMBCInfo);
	}
	
}
