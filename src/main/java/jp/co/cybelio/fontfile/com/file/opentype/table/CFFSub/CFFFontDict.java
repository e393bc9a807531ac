/*
 * A CFF DICT parsed exactly as by CFFDict; only the DICT name it reports differs.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

/**
 * Font DICT.
 */
public class CFFFontDict extends CFFDict{
	// --- static field
	public final static String cvsid = "$Revision: 8.0 $";
	
	protected String getDictName() {
		return "CFFFontDict";
	}
}
