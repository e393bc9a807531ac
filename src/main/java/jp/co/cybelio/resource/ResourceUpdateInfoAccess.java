/*
 * Reads and writes the resource update list: a UTF-8 text file named SRU_update.list in the sfm
 * subdirectory under a home directory, with one resource per line. Each line holds a numeric type
 * and a quoted file path, and type 0 lines also carry a quoted family name, a quoted font name, a
 * style and an index, all separated by single spaces. save writes the same layout that load
 * parses. lastModified lets callers notice a rewrite of the file without parsing it.
 */
package jp.co.cybelio.resource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import jp.co.cybelio.util.CSVTokenizer;

/**
 * リソース情報管理ファイルにアクセスするクラス.
 *
 */
public class ResourceUpdateInfoAccess {
	
	/** サブディレクトリ. */
	private static final String SUBDIR = "sfm";
	
	/** ファイル名. */
	private static final String FILE_NAME = "SRU_update.list";
	
	/** ファイルエンコーディング. */
	private static final String FILE_ENCODING = "UTF8";
	
	/**
	 * リソース情報管理ファイルを読み込む.
	 *
	 * @return リソース情報の配列（ファイルがない[0件]の場合は空配列）
	 *
	 * @throws IOException 読み込みエラー.
	 */
	public List<ResourceUpdateInfo> load() throws IOException {
		List<ResourceUpdateInfo> arResource = new ArrayList<ResourceUpdateInfo>();
		
		// A missing file is not an error here: it yields an empty list, and lastModified reports
		// -1 for the same case.
		File fList = ResourceUpdateInfoAccess.getListFile();
		if (!fList.exists())
			return arResource;
		
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(fList), FILE_ENCODING));
			String line = null;
			while ((line = br.readLine()) != null) {
				// Fields are split on single spaces, the separator save writes between fields.
				CSVTokenizer st = new CSVTokenizer(line, ' ');
				String type = st.hasMoreTokens()? st.nextToken(): "";
				// A line with no first token, or an empty one, is skipped instead of being parsed.
				if (type.equals(""))
					continue;
				
				ResourceUpdateInfo resource = new ResourceUpdateInfo();
				// A non-numeric type makes Integer.parseInt throw NumberFormatException, which
				// leaves load through the finally block with the reader closed.
				resource.setType(Integer.parseInt(type));
				resource.setFilePath(st.nextToken());
				// 種別0（フォント）の場合のみフォント情報を持つ
				if (resource.getType() == 0) {
					resource.setFamilyName(st.nextToken());
					resource.setFontName(st.nextToken());
					resource.setStyle(Integer.parseInt(st.nextToken()));
					resource.setIndex(Integer.parseInt(st.nextToken()));
				}
				
				arResource.add(resource);
			}
		} finally {
			if (br != null) {
				// A failure while closing is ignored, so it cannot replace an exception already
				// thrown from the read loop.
				try {br.close();} catch (IOException e) {}
			}
		}
		
		return arResource;
	}
	
	/**
	 * リソース情報管理ファイルに書き込む.<br>
	 * 
	 * @param infoLst
	 *            ResourceUpdateInfo配列.
	 * @throws Exception
	 *             ファイル書き込みエラー.
	 */
	public void save(List<ResourceUpdateInfo> infoLst) throws Exception {
		File list = ResourceUpdateInfoAccess.getListFile();
		PrintWriter pw = null;
		try {
			// FileOutputStream replaces the whole file, so the given list becomes the complete new
			// content, not an addition to it.
			pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(list), FILE_ENCODING));
			for (ResourceUpdateInfo info : infoLst) {
				pw.print(info.getType());
				pw.print(' ');
				pw.print(escape(info.getFilePath()));
				if (info.getType() == 0) {
					pw.print(' ');
					pw.print(escape(info.getFamilyName()));
					pw.print(' ');
					pw.print(escape(info.getFontName()));
					pw.print(' ');
					pw.print(info.getStyle());
					pw.print(' ');
					pw.print(info.getIndex());
				}
				pw.println();
			}
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
	
	/**
	 * リソース情報管理ファイルの最終更新日時を取得する.<br>
	 *
	 * @return リソース情報管理ファイルの最終更新日時（ミリ秒）.<br>
	 *         ファイルが存在しない場合-1を返します.<br>
	 */
	public long lastModified() {
		File f = ResourceUpdateInfoAccess.getListFile();
		return f.exists() ? f.lastModified() : -1;
	}
	
	/**
	 * 出力文字列内の「"」は「""」と2重にして「"」で囲む.
	 * @param message
	 * @return リテラル変換された文字列.
	 */
	private String escape(String message) {
		// 出力文字列内の「"」は「""」と2重にして「"」で囲む
		return "\"" + message.replace("\"", "\"\"") +"\"";
	}
	
	/** =====================================================
	 *                       static method
	 * ===================================================== */
	
	/**
	 * リソース情報管理ファイル（ダンプファイル）ファイルを取得する.
	 *
	 * @return リソース情報管理ファイル.
	 */
	static public File getListFile() {
		return new File(getDirStr(), FILE_NAME);
	}
	
	/**
	 * リソース情報管理ファイルのあるディレクトリ文字列を取得する.
	 *
	 * @return リソース情報管理ファイルのあるディレクトリ文字列.
	 */
	static public String getDirStr() {
		// The system property, when set, takes precedence over the FIT_PRODUCTS_BASE environment
		// variable. The result always ends with a separator, so home /opt/app gives /opt/app/sfm/
		// where the separator is '/'.
		String home = System.getProperty("jp.co.cybelio.vfreport.home");
		StringBuilder sb = home != null ? new StringBuilder(home)
				: new StringBuilder(System.getenv("FIT_PRODUCTS_BASE"));
		sb.append(File.separatorChar)
				.append(SUBDIR)
				.append(File.separatorChar);
		return sb.toString();
	}
	

}
