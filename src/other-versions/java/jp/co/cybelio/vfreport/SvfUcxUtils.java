/*
 * Turns strings into Locale objects for the SvfUtils property lookups. getMainProperties(String)
 * builds a locale from its argument, or uses the default locale when the argument is null or
 * empty, and loads the main properties for it. getPrinterLocale looks up a printer name, or the
 * configured default printer, in the printers properties and takes the locale from the suffix of
 * the mapped value.
 */
package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.util.FileProperties;

/**
 * ユーティリティ用クラス
 */
public class SvfUcxUtils extends SvfUtils {
/* -----------------------------------------------------------------------------------------*/
/*                          ▼▼▼▼▼ public クラスメソッド ▼▼▼▼▼ */

	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * ロケールを指定し、メインプロパティを取得する
	 */
	public static FileProperties getMainProperties( String srcLocale )
	 throws IOException {

		String path = null;
		Locale locale;

		if( srcLocale != null && srcLocale.length() > 0 ) {
			// 引数で指定されたロケールが有効な場合はそのロケールに従う
			Vector vect = new Vector();
			// Splits on '_' or '-' and pads to three parts, so "ja-JP" gives ("ja", "JP", "").
			// Parts past the third are ignored, and StringTokenizer drops the empty parts between
			// repeated separators.
			StringTokenizer st = new StringTokenizer( srcLocale, "_-" );
			while( st.hasMoreTokens() ) {
				vect.addElement( st.nextToken() );
			}
			while( vect.size() < 3 ) {
				vect.addElement( "" );
			}
			locale = new Locale( vect.elementAt(0).toString(),
			                     vect.elementAt(1).toString(),
			                     vect.elementAt(2).toString() );
		} else {
			locale = Locale.getDefault();
		}

		// Resolves to the inherited Locale overload, which does the lookup and the existence
		// check.
		return getMainProperties( locale );
	}

	/**
	 * プリンタ依存のロケールを取得する
	 */
	public static Locale getPrinterLocale( String printerName )
	 throws IOException {

		Locale locale = null;
		FileProperties prop = getPrintersProperties();

		// An empty name means the defaultprinter key picks the printer. If that key is also empty,
		// the method throws.
		if( printerName.length() == 0 ) {
			// 設定ファイルに従う
			printerName = prop.getProperty( "defaultprinter", "" );
			if( printerName.length() == 0 ) {
				throw new IOException( 
						"default printer not defined" );
			}
		}

		// プリンタプロパティロケール名の取得
		String propName = prop.getProperty( printerName, "" );
		if( propName.length() == 0 ) {
			throw new IOException(
					printerName + " not found" );
		}

		// プリンタプロパティロケール名からロケールを取得
		int index = propName.lastIndexOf( '.' );
 		String localeString = (index >= 0) ?
 		 propName.substring(index + 1) : null;

 		if( localeString != null && !localeString.equals("properties") ) {
 			Vector vect = new Vector();
			StringTokenizer st
			 = new StringTokenizer( localeString, "_-" );
			while( st.hasMoreTokens() ) {
				vect.addElement( st.nextToken() );
			}
			while( vect.size() < 3 ) {
				vect.addElement( "" );
			}
			locale = new Locale( vect.elementAt(0).toString(),
			                     vect.elementAt(1).toString(),
			                     vect.elementAt(2).toString() );
 		}

 		return locale;
	}

/* -----------------------------------------------------------------------------------------*/
/*                          ▲▲▲▲▲ public クラスメソッド ▲▲▲▲▲ */
}
