package jp.co.cybelio.ac;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import jp.co.cybelio.io.FileLocator;

/**
 * ランチャーの設定ファイルを管理します。
 * @vfreport.classification 内部
 * @vfreport.status public
 */
public class ACProperties extends Properties
{
	private static final long serialVersionUID = 1L;

	/**
	 * A single shared instance. Each load adds keys to it or replaces existing keys, and never
	 * removes any.
	 */
	private static final ACProperties SINGLETON = new ACProperties();

	private static final String FILE_ENCODING = "UTF8";
	private static final String COMMENTS = "#!";
	private static final char SEPARATOR = '=';
	private static final String PROPERTY_FILE_NAME = "vfreport.ac.properties";

	private static final String CACHE_FILE_NAME = "1st_ac_ident_cache_v20.dat";
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");

	private ACProperties() {}

	/**
	 * 設定ファイルを管理するインスタンスを取得します。
	 * @return 設定ファイル
	 */
	public static final ACProperties getProperties()
	{
		return SINGLETON;
	}

	/**
	 * 設定情報を取得します。
	 * @param key キー
	 * @param defaultValue デフォルト値
	 * @return 設定値（取得できない場合はデフォルト値）
	 */
	public int getProperty(String key, int defaultValue)
	{
		int value = defaultValue;
		try {
			// The default is passed as a string, so a missing key parses back to defaultValue. A
			// non-numeric value or one outside the int range also falls back to it.
			value = Integer.parseInt(getProperty(key, String.valueOf(value)));
		} catch (Exception ignore) {
		}
		return value;
	}

	/**
	 * 設定情報を取得します。
	 * @param key キー
	 * @param defaultValue デフォルト値
	 * @return 設定値（取得できない場合はデフォルト値）
	 */
	public boolean getProperty(String key, boolean defaultValue)
	{
		boolean value = defaultValue;
		try {
			// Any value other than "true", ignoring case, becomes false; it does not fall back to
			// the default.
			value = Boolean.valueOf(getProperty(key, Boolean.toString(value))).booleanValue();
		} catch (Exception ignore) {
		}
		return value;
	}

	/**
	 * システムプロパティ[jp.co.cybelio.vfreport.home]の指し示す
	 * フォルダ内に存在する、VF報ランチャー用の設定ファイル(vfreport.ac.properties)
	 * を読み込みます。
	 * または、そのJARファイルクラスと同じ階層にある設定ファイル(vfreport.ac.properties)
	 * を読み込みます。
	 * @throws IOException ファイルが読み込めなかった場合
	 */
	public void load() throws IOException
	{
		try {
			String base = System.getProperty("jp.co.cybelio.vfreport.home");
			// When the system property is unset, base is null, and FileLocator alone decides where
			// to search.
			FileLocator fl = new FileLocator(PROPERTY_FILE_NAME, base, "svf.jar", this.getClass());
			load(fl);
		} catch (FileNotFoundException ignore) {
			// ignored
		}
	}

	/**
	 * 設定ファイルを読み込みます。
	 * ファイルが存在しない場合は、何もせずに終了します。
	 * @param filename 設定ファイルのパス
	 * @throws IOException ファイルが読み込めなかった場合
	 */
	public void load(String filename) throws IOException
	{
		try {
			load(new File(filename));
		} catch (FileNotFoundException ignore) {
			// ignored
		}
	}

	/**
	 * 設定ファイルを読み込みます。
	 * ファイルが存在しない場合は、何もせずに終了します。
	 * @param file 設定ファイル
	 * @throws IOException ファイルが読み込めなかった場合
	 */
	public void load(File file) throws IOException
	{
		try {
			load(new FileInputStream(file));
		} catch (FileNotFoundException ignore) {
			// ignored
		}
	}

	/**
	 * 設定ファイルを読み込みます。
	 * ファイルが存在しない場合は、何もせずに終了します。
	 * @param fl 設定ファイルロケータ
	 * @throws IOException ファイルが読み込めなかった場合
	 */
	public void load(FileLocator fl) throws IOException
	{
		try {
			load(fl.getInputStream());
		} catch (FileNotFoundException ignore) {
			// ignored
		}
	}

	/**
	 * 設定ファイルを読み込みます。
	 * ファイルが存在しない場合は、何もせずに終了します。
	 * @param in 設定ファイルの入力ストリーム
	 * @throws IOException ファイルが読み込めなかった場合
	 */
	@Override
	public void load(InputStream in) throws IOException
	{
		try {
			_load(in);
		} catch (FileNotFoundException ignore) {
			// ignored
		}
	}

	/**
	 * 設定ファイルを読み込みます。
	 * <p>1行ごとに、パラメータ=値の形式でキーと値を読み込みます。</p>
	 * @param in 設定ファイル
	 * @throws IOException ファイルが読み込めなかった場合
	 */
	private synchronized void _load(InputStream in) throws IOException
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(in, FILE_ENCODING));
		try {
			String line;
			while ((line = br.readLine()) != null)
			{
				line = line.trim();
				// 最初の文字がコメント用文字を含んでいる場合
				// 空文字の場合は、この後の記述は無視して、次の行の記述へ移る
				if ((line.length() <= 0) || (COMMENTS.indexOf(line.charAt(0)) >= 0)) {
					continue;
				}

				// 「=」の索引を取得
				int index = line.indexOf(SEPARATOR);

				// 「=」が存在する場合
				if (index >= 0)
				{
					try {
						String key = line.substring(0, index).trim();
						String value = line.substring(index + 1).trim();

						// 両方存在する場合のみ、登録する
						if (key.length() > 0 && value.length() > 0) {
							put(key, value);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			// Closing the reader also closes the stream the caller passed in, even if reading
			// fails.
			br.close();
		}
	}

	/**
	 * ライセンスファイルのパスを取得します。
	 *
	 * 例：
	 * Activation.LicenseFilePath = Activation/
	 *
	 * @return ライセンスファイルのパス（未設定の場合は空文字）
	 */
	public String getLicenseFilePath()
	{
		return getProperty("Activation.LicenseFilePath", "");
	}

	/**
	 * 署名ファイルが置かれるルートパスを取得します。
	 *
	 * 例：
	 * Activation.SignatureRootPath = Activation/
	 *
	 * @return 署名ファイルが置かれるルートパス（未設定の場合は空文字）
	 */
	public String getSignatureRootPath()
	{
		return getProperty("Activation.SignatureRootPath", "");
	}

	/**
	 * 署名ファイルが置かれるディレクトリ名を取得します。
	 *
	 * @return 署名ファイルが置かれるディレクトリ名（未設定の場合は空文字）
	 */
	public String getSignatureDirName()
	{
		return getProperty("Activation.SignatureDirName", "");
	}

	/**
	 * 認証キャッシュファイルのパスを取得します。
	 *
	 * Activation.CacheFilePath が設定されている場合は、そのディレクトリに
	 * 1st_ac_ident_cache_v20.dat を付けたパスを返します。
	 * 設定されていない場合は、ファイル名のみを返します。
	 *
	 * @return 認証キャッシュファイルのパス
	 */
	public String getCacheFilePath()
	{
		String tmp = getProperty("Activation.CacheFilePath", "");
		String path;

		if (tmp.length() > 0) {
			// The separator is added only when it is missing. For example, with '/' as the
			// separator, "cache" and "cache/" both become "cache/1st_ac_ident_cache_v20.dat". An
			// empty setting gives the bare file name, which is resolved against the working
			// directory.
			path = tmp.endsWith(FILE_SEPARATOR) ? (tmp + CACHE_FILE_NAME) : (tmp + FILE_SEPARATOR + CACHE_FILE_NAME);
		} else {
			path = CACHE_FILE_NAME;
		}

		return path;
	}
}
