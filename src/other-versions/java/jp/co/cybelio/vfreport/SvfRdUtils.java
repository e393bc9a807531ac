/*
 * Collects the image file names referenced by a form file, returned in the order they are found
 * with duplicates kept. The file is read whole; isXMLForm decides whether it is parsed with SAX or
 * read as text lines in the given encoding. Both paths add names to one shared Vector, which is
 * copied into the returned array.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * フォームセットファイルの情報にアクセスするユーザーが独自に<BR>
 * ユーティリティを作成するためのクラスです。<BR>
 */

public class SvfRdUtils extends SvfUtils {
	/** CVSバージョン */
	public static final String cvsid =
			"$Revision: 5.0 $";

	public static String[] getFormBitmapName( String strName, String encoding)
			throws IOException, SAXException, ParserConfigurationException {
		byte [] bSrc = readFile( strName );
		final Vector names = new Vector();
		
		if (isXMLForm( bSrc )) { // XML形式

			InputSource is = new InputSource( new ByteArrayInputStream(bSrc) );
			DefaultHandler handler= new DefaultHandler() {
				public void startElement( String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
					// Bitmap elements add their strFileName unless forDraftImage is "true" in any
					// case. Any other element adds a non-empty tileImageFilePath or strImage.
					if (qName.equals( "Bitmap" )) {
						String draft = atts.getValue( "forDraftImage" );
						if ( ((draft == null) || (! draft.equalsIgnoreCase( "true")))){
							String name = atts.getValue("strFileName");
							if( name !=null && 0< name.length() ) {
								names.addElement( name );
							}
						}
					} else if( atts != null) {
						String[] attrs= new String[] {
								"tileImageFilePath", "strImage",
						};
						for( int i= 0; i < attrs.length; i++) {
							String name= atts.getValue( attrs[i] );
							if (name != null && name.length() > 0 ) {
								names.addElement( name );
							}
						}
					}
				}
			};
			VfrXmlHandler.newSAXParser().parse( is, handler );
			
		} else {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(
						new ByteArrayInputStream( bSrc), encoding));
				String line = null;
				while ((line = in.readLine()) != null) {
					// The line is trimmed and split on spaces and tabs; only lines whose first
					// token is Bitmap, in any case, are examined further.
					StringTokenizer st = new StringTokenizer(line.trim(), " \t");
					int cnt = st.countTokens();
					if (cnt > 0) {
						String tok = st.nextToken();
						if (tok.equalsIgnoreCase("Bitmap")) {
							// Bitmap行の5番目の項目がファイル名
							for (int i = 0; st.hasMoreTokens(); i++) {
								tok = st.nextToken();
								// i counts the tokens after the keyword, so 4 is the fifth one;
								// one leading and one trailing double quote are removed, so Bitmap
								// a b c d "img.bmp" yields img.bmp.
								if (i == 4) {
									int len = tok.length();
									int start = tok.charAt(0) == '"' ? 1 : 0;
									int end   = tok.charAt(len - 1) == '"' ? len - 1 : len;
									names.addElement(tok.substring(start, end));
									break;
								}
							}
						}
					} // if
				} // while
			} finally {
				// The reader is closed even if parsing fails, and an error from close is ignored.
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
					}
			}
		}
		// An input with no matches gives a zero-length array, not null.
		String[] ret = new String[names.size()];
		names.copyInto(ret);
		return ret;
	}

}
