/*
 * Collects the image file paths and embedded form paths that a form definition references,
 * following embedded forms depth first. readFormRecursive reads one form through
 * getFormEmbeddedFileName, appends its images and then its embedded form names to the shared
 * result list, and recurses into each embedded form after mapping its path with replacePathName. A
 * LinkedList holds the chain of forms currently being read, so a form that embeds one of its own
 * ancestors raises an IOException. XML forms are parsed with SAX, and other forms are scanned as
 * text lines.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 動的切換ユーティリティメソッド定義クラス
 */
public class SvfRdUtils extends SvfUtils {

	/** Revision */
	public static final String cvsid = "$Revision: 8.0 $";

	
	/**
	 * 帳票定義内で参照するビットマップファイル名を取得します。
	 * ビットマップファイル名は帳票定義内に「""」で囲まれて出現します。<br>
	 * （帳票XMLファイルの場合は「Attribute="String"」で囲まれて出現します)<br><br>
	 * この関数を利用することで、ビットマップファイルパスを物理ファイルパスなど
	 * 他の文字列に置換するための置換文字列調査が簡単に行えます。
	 * @param formPath		調査対象帳票定義のパス
	 * @param charset		調査対象帳票定義の文字集合
	 * @return	ビットマップファイルパスと組み込み帳票ファイルパスの配列
	 * @exception IOException ファイル読み込みに失敗した場合
	 * @exception SAXException XML解析に失敗した場合
	 * @exception ParserConfigurationException XMLパーサの生成に失敗した場合
	 */
	public static String[] getFormBitmapName(String formPath, String charset) 
		throws IOException, SAXException, ParserConfigurationException {
		// With a null baseDir, embedded forms are opened at the path written in the form.
		return getFormBitmapName(formPath, charset, null);
	}
	
	/**
	 * 帳票定義内で参照するビットマップファイル名を取得します。
	 * ビットマップファイル名は帳票定義内に「""」で囲まれて出現します。<br>
	 * （帳票XMLファイルの場合は「Attribute="String"」で囲まれて出現します)<br><br>
	 * この関数を利用することで、ビットマップファイルパスを物理ファイルパスなど
	 * 他の文字列に置換するための置換文字列調査が簡単に行えます。
	 * @param formPath		調査対象帳票定義のパス
	 * @param charset		調査対象帳票定義の文字集合
	 * @param baseDir		組み込み帳票を検索するフォルダ（nullの場合は記述されたパスのまま検索する）
	 * @return	ビットマップファイルパスと組み込み帳票ファイルパスの配列
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException 
	 */
	public static String[] getFormBitmapName(String formPath, String charset,
										String baseDir) throws SAXException, IOException, ParserConfigurationException {
		// Both lists are shared across the recursion: formStack holds the current ancestor chain
		// and bitmap the accumulated output.
		LinkedList formStack = new LinkedList();
		List bitmap = new ArrayList();
		readFormRecursive(formPath, charset, baseDir, bitmap, formStack);
	
		return (String[]) bitmap.toArray(new String[0]);
	}
	
	
	/**
	 * 記入帳票を再帰的に読込みます
	 * @param formPath フォーム名(パス付き)
	 * @param charset 記入帳票の文字集合
	 * @param baseDir
	 * @param bitmap
	 * @param formStack
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	private static void readFormRecursive(String formPath, String charset, String baseDir,
								List bitmap, LinkedList formStack) throws SAXException, IOException, ParserConfigurationException {
		// スタックに追加
		formStack.add(formPath);
		
		// 参照しているファイル名を取得
		List strList = getFormEmbeddedFileName(formPath, charset);
		
		bitmap.addAll((List)strList.get(0));
		// Embedded form names are added as written in the form, not as mapped through baseDir.
		bitmap.addAll((List)strList.get(1));
		
		for (Iterator i =((List) strList.get(1)).iterator();i.hasNext();) {
			String parentName = replacePathName(baseDir, (String)i.next());
			
			// Only ancestors are on the stack, so the same form embedded by two siblings is read
			// twice and its entries appear twice in the result.
			if(formStack.contains(parentName)) {
				// 再帰的呼び出しを含むとき
				throw new IOException(formPath + " (Form recursively embeds)");
			}
			
			// 組み込み帳票の検索
			readFormRecursive(parentName, charset, baseDir, bitmap, formStack);
		}
		
		// スタックから削除
		formStack.removeLast();
	}
	
	/**
	 * 指定された帳票内で参照しているビットマップファイル名と組み込まれている帳票ファイル名を取得します。
	 * @param formPath		調査対象の帳票ファイルパス
	 * @param charset		調査対象の帳票定義ファイルの文字集合
	 * @return	[0]はビットマップファイル、[1]は帳票ファイル
	 * @exception IOException ファイル読み込み時のエラー。形式不正など
	 * @exception SAXException 
	 * @exception ParserConfigurationException
	 */
	private static List getFormEmbeddedFileName(String formPath, String charset)
				throws SAXException, IOException, ParserConfigurationException  {

		// フォームファイルを読込
		byte[] bytes = readFile(formPath);
		final List bitmapList = new ArrayList();
		final ArrayList embedList = new ArrayList();
		
		// isXMLForm decides from the content bytes, not from the file name.
		if (isXMLForm(bytes)) {
			// XMLの場合
			//ビットマップ名取得DefaultHandler
			InputSource is = new InputSource(new ByteArrayInputStream(bytes));
			DefaultHandler dh = new DefaultHandler() {
				// Matches on the qualified name; Bitmap elements with forDraftImage true, in any
				// case, are skipped, and empty strFileName values are ignored.
				public void startElement(String arg0, String arg1, String name, Attributes attr)
				            throws SAXException {
				    if(name.equals("Bitmap")) {    
				        String forDraftImage = attr.getValue("forDraftImage");
				        if(forDraftImage==null || !forDraftImage.equalsIgnoreCase("true")) {
				            String bitmap = attr.getValue("strFileName");
				            if(bitmap != null && bitmap.length()>0) {
				                bitmapList.add(bitmap);
				            }    
				        }
				    } else if (name.equals("EmbeddedForm")) {
				        String embedForm = attr.getValue("strFileName");
				        if(embedForm != null && embedForm.length()>0) {
				            embedList.add(embedForm);
				        }
				    } else if(attr != null) {
				        String[] attrs = {"tileImageFilePath", "strImage"} ;
				        for(int i=0; i < attrs.length; i++){
				            String str = attr.getValue(attrs[i]);
				            if(str != null && str.length()>0) {
				                bitmapList.add(str);
				            }
				        }
				    }    
				}
			};  
			
			// XML解析
			VfrXmlHandler.newSAXParser().parse(is, dh);
		} else {
			// frm形式の場合
			BufferedReader toReader = null;
			try {
				toReader = new BufferedReader(
						new InputStreamReader(new ByteArrayInputStream(bytes), charset));
	
				String line;
	
				while ((line = toReader.readLine()) != null) {
					StringTokenizer st = new StringTokenizer(line.trim(), " \t");
	
					// Bitmapトークンの存在をチェック
					if ((st.countTokens() > 0) && st.nextToken().equalsIgnoreCase("Bitmap")) {
						// Example: the line Bitmap a b c d "logo.bmp" yields logo.bmp, with a
						// quote stripped from either end independently; this format never yields
						// embedded forms, so recursion stops at such a form.
						int cnt = 0;
						// Bitmapの後の5つ目のトークンがファイル名
						while (st.hasMoreTokens()) { 
							String tok = st.nextToken();
							if (cnt == 4) { 
								// ビットマップ名は""で囲まれていることがある
								int length = tok.length();
								// 区切りの「"」を削除
								bitmapList.add(tok.substring(
										tok.charAt(0) == '"' ? 1 : 0, 
										tok.charAt(length - 1) == '"' ? length - 1 : length));
								break;
							}
							cnt++;
						}
					}
				}
			} finally {
				if (toReader != null) {
					try {
						toReader.close();
					} catch (IOException e) {} // クローズ時の例外は無視
				}
			}
		}
		
		// [0]:ビットマップ、[1]:組み込み帳票
		List bitAry = new ArrayList();
		
		bitAry.add(0, bitmapList);
		bitAry.add(1, embedList);
		
		return bitAry;
	}
	
	
	/**
	 * pathnameのファイル部分をbaseDirの下に置き換えます
	 * baseDirがnullまたは空の場合は元の文字列を返します
	 * @param baseDir 置き換え先ディレクトリ
	 * @param pathname 置き換え元
	 * @return 置き換え後のパス
	 */
	private static String replacePathName(String baseDir, String pathname) {
		String replaceName = pathname;
		if(baseDir != null && baseDir.length() != 0) {
			// Backslashes become the platform separator first so getName also finds the file name
			// in Windows-style paths; for example baseDir /forms and C:\x\sub.xml give
			// /forms/sub.xml on Unix.
			String fname = 
				new File(pathname.replace('\\', File.separatorChar)).getName();
			if (baseDir.endsWith(System.getProperty("file.separator"))) {
				replaceName = baseDir+fname;
			} else {
				replaceName = baseDir+System.getProperty("file.separator")+fname;
			}
		}
		return replaceName;
	}
}
