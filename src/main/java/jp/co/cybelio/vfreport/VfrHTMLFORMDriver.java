/*
 * Subclasses HTMLFORMDriver with the same constructor and exposes public static, non-final
 * defaults for form output settings, which any caller can reassign.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

class VfrHTMLFORMDriver extends HTMLFORMDriver {
	
	public static int DEFAULT_WPIXEL = 1024;
	public static int DEFAULT_HPIXEL = 768;
	public static String DEFAULT_REPEATNAME = "_R_";
	public static String DEFAULT_FONTSIZE = "OFF";
	public static String DEFAULT_ATTRIBUTE = "__SCRIPTS__";
	public static String DEFAULT_UPDATE = "OFF";
	public static int DEFAULT_PAGEAJUST = 100;
	public static boolean DEFAULT_NAMBERCUT = true;
	public static boolean DEFAULT_STRINGCUT = true;
	public static int DEFAULT_MLNOSCROLLBAR = 2;
	public static String DEFAULT_CECONVERTER = "ON";
	public static int DEFAULT_COMBOBOXMODE = 1;

	/**
	 * Passes the spooler and multibyte-character info straight to HTMLFORMDriver.
	 */
	public VfrHTMLFORMDriver(VfrSpooler aSpooler,MultiByteCharacter aMBCInfo) {
		super(aSpooler,aMBCInfo);
	}
	
}
