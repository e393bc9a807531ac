/*
 * Loads the vfreport main and printer property files, and tells whether a form file is XML. Each
 * property getter builds a FileLocator and falls back to a name-only locator. It reads the file in
 * the encoding the file itself names. It then throws IOException unless the located source is a
 * file on disk, given as a plain path or a file: URL. isXMLForm(String) reads the whole file with
 * readFile and passes the bytes to isXMLForm(byte[]), which checks only the first non-blank line.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;

import sun.io.CharToByteConverter;

/**
 * ユーティリティ用クラス
 */
public class SvfUtils {

	public static final String cvsid = "$Revision: 5.0 $";

	/* ----------------------------------------------------------------------------------------- */
	/* ▼▼▼▼▼ public クラスメソッド ▼▼▼▼▼ */

	/**
	 * デフォルトのメインプロパティを取得する
	 */
	public static FileProperties getMainProperties(Locale locale)
			throws IOException {

		FileLocator   locator;
		final String  name     = "vfreport.properties";
		final String  home     = System.getProperty( "jp.co.cybelio.vfreport.home" );
		final String  jarName  = "svf.jar";
		final Class   jarClass = new SvfUtils().getClass();

		// Any exception from the five-argument constructor falls back to a locator built from the
		// file name alone.
		try {
 			locator = new FileLocator( name, home, jarName, jarClass, locale );
 		} catch( Exception ex ) {
			locator = new FileLocator( name );
 		}

		// Def.CHAR_ENCODING is used only when the file does not name an encoding of its own.
		FileProperties prop = getFileProperties( locator, Def.CHAR_ENCODING );

		String pathOrJar = null;
		boolean isOK = false;

		if( locator.isLocalFile() ) {
			pathOrJar = locator.toString();
			isOK = new File(pathOrJar).exists();
		} else {

			// A non-local locator passes only when it is a file: URL whose canonical path exists.
			// Any other protocol, such as jar: or http:, leaves isOK false, so the method throws.
			try {
				URL url = new URL( locator.toString() );
		        if( url.getProtocol().equalsIgnoreCase( "file" ) ) {
		        	pathOrJar = new File(url.toURI()).getCanonicalPath();
		        	isOK = new File(pathOrJar).exists();
		        }
			} catch( Exception e ) {
				// URLの解析やパスの正規化に失敗した場合は、ファイルが見つからないものとして後続で例外とする
			}
		}

		if( !isOK ) {
			throw new IOException( name + " not found" );
		}

		return prop;
	}

	/**
	 * プリンタプロパティを取得する
	 */
	public static FileProperties getPrintersProperties()
			throws IOException {

		FileLocator  locator;
		final String name     = "vfreport.printers.properties";
		final String home     = System.getProperty( "jp.co.cybelio.vfreport.home" );
		final String jarName  = "svf.jar";
		// Passes null for both class and locale, where getMainProperties passes SvfUtils and the
		// caller's locale.
		final Class  jarClass = null;
		final Locale locale   = null;

		try {
 			locator = new FileLocator( name, home, jarName, jarClass, locale );
 		} catch( Exception ex ) {
			locator = new FileLocator( name );
 		}

		FileProperties prop = getFileProperties( locator, Def.CHAR_ENCODING );

		String pathOrJar = null;
		boolean isOK     = false;

		if( locator.isLocalFile() ) {
			pathOrJar = locator.toString();
			isOK = new File(pathOrJar).exists();
		} else {

			try {
				URL url = new URL( locator.toString() );
		        if( url.getProtocol().equalsIgnoreCase( "file" ) ) {
		        	pathOrJar = new File(url.toURI()).getCanonicalPath();
		        	isOK = new File(pathOrJar).exists();
		        }
			} catch( Exception e ) {
				// URLの解析やパスの正規化に失敗した場合は、ファイルが見つからないものとして後続で例外とする
			}
		}

		if( !isOK ) {
			throw new IOException( name + " not found" );
		}

		return prop;
	}

	/**
	 * 渡された文字エンコーディングを使用して、指定したロケータの保持しているプロパティを取得する
	 */
	protected static FileProperties getFileProperties( FileLocator locator,
													   String encoding )
			throws IOException {

		// The first pass reads the file as ISO-8859-1, which maps every byte to a char, only to
		// fetch its "encoding" key. The encoding argument is the default when that key is absent.
		FileProperties encodeProp = FileProperties.getInstance( locator,
											"8859_1" );
 	 	// An unknown encoding name makes the converter lookup throw UnsupportedEncodingException,
 	 	// which is an IOException. getCharacterEncoding then supplies the converter's own name for
 	 	// the second, real read.
 	 	CharToByteConverter ctb = CharToByteConverter.getConverter(
									encodeProp.getProperty(
									"encoding", encoding ) );

		return FileProperties.getInstance( locator,
										   ctb.getCharacterEncoding() );
	}

	/**
	 * ファイルがXML帳票フォームであるかどうかを判断する
	 */
	public static boolean isXMLForm( String path ) throws IOException {
		return isXMLForm( readFile(path) );
	}

	/**
	 * バイト配列の内容が、XML帳票フォームであるかどうかを判断する
	 */
	public static boolean isXMLForm( byte[] bytes ) {
		boolean isOK = false;

		// Because the bytes are read as ISO-8859-1 below, each BOM byte becomes one char of the
		// same value, so these strings match the raw BOM bytes.
		String utf16le = "\u00FF\u00FE"; // UTF-16 little_endian BOMヘッダ
		String utf16be = "\u00FE\u00FF"; // UTF-16 big_endian BOMヘッダ
		String utf8    = "\u00EF\u00BB\u00BF"; // UTF-8 BOMヘッダ

		try {
			BufferedReader br = new BufferedReader(
				new InputStreamReader(
					new ByteArrayInputStream(bytes), "8859_1" ) );
			try {
				// Blank lines are skipped and the loop breaks at the first line with content, so
				// only that line decides the result. Empty or all-blank input gives false.
				for( String line; null != (line = br.readLine()); ) {
					line = line.trim();
					if( line.length() > 0 ) {

						if( line.startsWith(utf16le) ) {
							// In UTF-16 each ASCII char is one byte plus a zero byte, and removing
							// the NULs rejoins them. For example, the LE bytes FF FE 3C 00 3F 00
							// 78 00 6D 00 6C 00 become "<?xml".
							line = line.substring(utf16le.length()).replaceAll("\0", "");
						} else if( line.startsWith(utf16be) ) {
							line = line.substring(utf16be.length()).replaceAll("\0", "");
						} else if( line.startsWith(utf8) ) {
							line = line.substring(utf8.length());
						}

						if( line.startsWith("<?xml") ) {
							isOK = true;
						}
						break;
					}
				}
			} finally {
				br.close();
			}
		} catch( IOException ignored ) {}

		return isOK;
	}

	/* ----------------------------------------------------------------------------------------- */
	/* ▲▲▲▲▲ public クラスメソッド ▲▲▲▲▲ */

	/**
	 * ファイルを読み込む
	 */
	protected static byte[] readFile( String path ) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			InputStream in = new FileLocator( path ).getInputStream();
			try {
				int readCount;
				// Copies the stream in 16 KB chunks until end of stream, holding the whole file in
				// memory.
				byte buf[] = new byte[16*1024];

				while( (readCount = in.read(buf)) != -1 ) {
					baos.write(buf, 0, readCount);
				}
			} finally {
				try {
					in.close();
				} catch( IOException ignored ) {}
			}
		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// collected bytes.
				baos.close();
			} catch( IOException ignored ) {}
		}

		return baos.toByteArray();
	}
}
