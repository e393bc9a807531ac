/*
 * Looks up log message formats by nest level and text ID in log.formats files, preferring the
 * locale-specific file over the general one. Both files are loaded on the first lookup.
 */
package jp.co.cybelio.LogManager;

import java.util.Locale;

import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;

public class LogMessageTable {
	private static final String MSG_FILE_NAME				= "log.formats";
	private static final String PACKAGE_HOME				= "jp.co.cybelio.vfreport.home";
	private static final String IO_ENCODING					= "UTF-8";

	private FileProperties prop_gen;
	private FileProperties prop_loc;
	private Locale locale;

	private boolean fileLoaded	= false;

	private String jarFileName	= null;

	public static final int NOT_A_MESSAGE = 10000;
	public static final int LOCALE_DEF = 10001;

	public LogMessageTable(Locale locale, String jarName) {
		jarFileName				= jarName;

		this.locale = locale;
	}

	public final String getMsgFormat(int nestLevel, int textID) {
		if ( !fileLoaded) {
			// Set before loading, so a failed load is not retried and lookups keep returning empty
			// text.
			fileLoaded = true;
			load(locale, jarFileName);
		}

		String msg = "";
		if ( prop_loc != null ) {
			// Keys look like "2.105" for nest level 2 and text ID 105; the general file is
			// consulted only when the locale file was loaded.
			msg = prop_loc.getProperty(nestLevel + "." +  textID, "");
			if ("".equals(msg)  && prop_gen != null) {
				msg = prop_gen.getProperty(nestLevel + "." +  textID, "");
			}
		}
		return msg;
	}

	private void load(Locale locale, String jarName) {
		try {
			// This lookup passes no locale and fills prop_gen, and the next passes the table's
			// locale; a failure in either leaves that field null.
			FileLocator loc = new FileLocator(MSG_FILE_NAME, System.getProperty(PACKAGE_HOME), jarName, this.getClass(), null);
			if ( loc != null ) {
				prop_gen = FileProperties.getInstance(loc, IO_ENCODING);
			}
		} catch(Throwable e) {
		}

		try {
			FileLocator loc = new FileLocator(MSG_FILE_NAME, System.getProperty(PACKAGE_HOME), jarName, this.getClass(), locale);
			if (loc != null) {
				prop_loc = FileProperties.getInstance(loc, IO_ENCODING);
			}
		} catch(Throwable e) {
		}
	}

	public Locale getLocale() {
		return this.locale;
	}
}
