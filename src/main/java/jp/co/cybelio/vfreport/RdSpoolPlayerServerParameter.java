/*
 * Reads the server settings from a properties file into package-private fields. Each constructor
 * first obtains a FileProperties, either by searching for the default svfserver.properties, from a
 * given object or from a file name. It then records props.toString() in propFileName and passes
 * the properties to setProperties, which fills the settings with fallbacks from
 * RdSpoolPlayerServerConstants. The getProperties overloads find a file's encoding by reading it
 * once as ISO-8859-1, taking its encoding key, and reading it again in that encoding; an
 * IOException yields empty properties.
 */
package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.util.logging.Level;

import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;

class RdSpoolPlayerServerParameter {

	// ソケットのポート番号
	int port;
	
	// 接続時のキューの大きさ
	int backlog;
	
	// ソケットのBindAddress
	String bindAddr;
	
	// 受信タイムアウト（ミリ秒）
	int recvTimeout;
	
	// デバッグログファイル名
	String debugLog;

	// デバッグログレベル
	Level debugLevel;

	// プロパティ読込時用ファイル名
	String propFileName = RdSpoolPlayerServerConstants.DEFAULT_SVFSERVER_PROPERTY_FILE;
	
	// GCの実行間隔
	int GCInterval;

	// GCの実行有無
	boolean execGC;
	
	// プロパティファイル用のエンコード
	String encoding;

	// ログファイル用のエンコード
	String logEncoding;
	
	// デフォルトのコンストラクタ
	public RdSpoolPlayerServerParameter() {
		// プロパティファイルをデフォルトのプロパティファイル名から読み込む
		FileProperties props = getProperties(searchFile(propFileName));
		// The field initializer for propFileName runs before this body, so searchFile above used
		// the default name; this line then replaces it with whatever props.toString() gives.
		this.propFileName = props.toString();
		
		// プロパティからパラメータ設定
		setProperties(props);
	}

	// プロパティファイルをFilePropertiesより設定し、設定値を読み込む
	public RdSpoolPlayerServerParameter(FileProperties fileProps) {
		// プロパティファイルのセット
		this.propFileName = fileProps.toString();

		// プロパティより値をセット
		setProperties(fileProps);	
	}
	
	/**
	 * A null or empty name makes getProperties return empty properties, so every setting falls
	 * back to its default.
	 */
	public RdSpoolPlayerServerParameter(String fileName) {

		// 指定されたファイル名からプロパティファイルを読み込む
		FileProperties props = getProperties(fileName);
		this.propFileName = props.toString();
		
		// プロパティからパラメータ設定
		setProperties(props);
	}
	
	/**
	 * Missing keys take the constant defaults, and the default's static type picks the int,
	 * boolean or String overload of getProperty. Server.RecvTimeout is read in minutes and stored
	 * in milliseconds: 15 becomes 15*60*1000 = 900000.
	 */
	public void setProperties(FileProperties props) {
		// Bindアドレスのセット
		this.bindAddr = props.getProperty("Server.BindAddress",
												RdSpoolPlayerServerConstants.DEFAULT_BINDADDR);

		// ポート番号のセット
		this.port = props.getProperty("Server.Port",
										RdSpoolPlayerServerConstants.DEFAULT_PORT);

		// Backlogのセット
		this.backlog = props.getProperty("Server.Backlog",
											RdSpoolPlayerServerConstants.DEFAULT_BACKLOG);

		// 受信タイムアウトのカリ実装
		this.recvTimeout = props.getProperty("Server.RecvTimeout",
				RdSpoolPlayerServerConstants.DEFAULT_SERVER_RECV_TIMEOUT)*60*1000;
		
		// GCを実行するかのフラグ
		this.execGC = props.getProperty("GC.Use", RdSpoolPlayerServerConstants.DEFAULT_GC_EXECUTE);
		
		// GCの実行間隔を取得
		this.GCInterval = props.getProperty("GC.Interval", RdSpoolPlayerServerConstants.DEFAULT_GC_INTERVAL);
		
		// デバッグログファイルをセット
		this.debugLog = props.getProperty("Log.File", "");

		// デバッグログファイルエンコードを取得
		this.logEncoding = props.getProperty("Log.Encoding", "");
		
		// デバッグレベルの取得
		try {
		    // Log.Level may be a level name such as FINE or a numeric value; when the key is
		    // absent, the string "OFF" is parsed.
		    this.debugLevel = Level.parse(props.getProperty("Log.Level",
		    		RdSpoolPlayerServerConstants.DEFAULT_LOGLEVEL.getName()));
		} catch (Exception e) {
		    // Level.parse throws IllegalArgumentException for an unknown name, so a bad Log.Level
		    // falls back to OFF instead of failing construction.
		    this.debugLevel = RdSpoolPlayerServerConstants.DEFAULT_LOGLEVEL;
		}
	}
	
	/**
	 * Looks in the home directory given by jp.co.cybelio.vfreport.home and in svf.jar. If that lookup
	 * throws, it falls back to the plain file name.
	 */
	private FileLocator searchFile(String fileName) {
		FileLocator instance = null;
		
		String rdir = System.getProperty("jp.co.cybelio.vfreport.home", "");
		String jarfile = "svf.jar";
		
		try {
			instance = new FileLocator(fileName, rdir, jarfile, RdSpoolPlayerServer.class, null);
		} catch (Exception e) {
			// Any exception from the full lookup, not only an IOException, drops to a locator
			// built from the bare name alone.
			instance = new FileLocator(fileName);
		}
		return instance;
	}
	
	/**
	 * String型のファイル名を元にFilePropertiesクラスをインスタンスを取得する。
	 * @param filename ファイル名
	 * @return 成功した場合プロパティ、失敗した場合はからのプロパティ
	 */
	public FileProperties getProperties(String filename) {
		// Null or empty names skip file access and return empty properties, so callers get
		// defaults instead of an exception.
		if (filename == null || filename.equals("")) {
			return new FileProperties();
		}
		FileProperties props = null;
		
		try {
			// ISO-8859-1 maps every byte to a char, so this first pass can always read the
			// encoding key; the file is read again below in the encoding it names.
			props = FileProperties.getInstance(filename, "8859_1");
			this.encoding = props.getProperty("encoding",
									Constants.DEFAULT_ENCODING);
			// Turns the name into the converter's canonical encoding name; an unsupported name
			// throws UnsupportedEncodingException, an IOException, which ends in the
			// empty-properties branch.
			this.encoding =
				sun.io.CharToByteConverter.getConverter(this.encoding).getCharacterEncoding();

			props = FileProperties.getInstance(filename, this.encoding);
		} catch (IOException e) {
			props = new FileProperties();
		}
		return props;
	}
	
	/**
	 * String型のファイル名を元にFilePropertiesクラスをインスタンスを取得する。
	 * @param filename ファイル名
	 * @param encoding プロパティのエンコード
	 * @return 成功した場合プロパティ、失敗した場合はからのプロパティ
	 */
	public FileProperties getProperties(String filename, String encoding) {
		if (filename == null || filename.equals("")) {
			return new FileProperties();
		}
		if (encoding == null || encoding.equals("")) {
			// An empty encoding means the encoding is found from the file, as the one-argument
			// overload does.
			return getProperties(filename);
		}
		
		FileProperties props = null;
		
		try {
			props = FileProperties.getInstance(filename, encoding);
		} catch (IOException e) {
			props = new FileProperties();
		}
		return props;
	}
	
	/**
	 * FileLocator型のファイル名を元にFilePropertiesクラスをインスタンスを取得する。
	 * @param locator ファイル
	 * @return 成功した場合プロパティ、失敗した場合はからのプロパティ
	 */
	public FileProperties getProperties(FileLocator locator) {
		FileProperties props = null;
		
		try {
			// The same two-pass encoding detection as the String overload, read through the
			// locator.
			props = FileProperties.getInstance(locator, "8859_1");
			this.encoding = props.getProperty("encoding",
									Constants.DEFAULT_ENCODING);
			this.encoding =
				sun.io.CharToByteConverter.getConverter(this.encoding).getCharacterEncoding();
			props = FileProperties.getInstance(locator, this.encoding);
		} catch (IOException e) {
			props = new FileProperties();
		}
		return props;
	}
	
	/**
	 * FileLocator型のファイルを元にFilePropertiesクラスをインスタンスを取得する。
	 * @param locator ファイル
	 * @param encoding プロパティのエンコード
	 * @return 成功した場合プロパティ、失敗した場合はからのプロパティ
	 */
	public FileProperties getProperties(FileLocator locator, String encoding) {

		// An empty encoding defers to the detecting overload; otherwise the file is read once in
		// the given encoding.
		if (encoding == null || encoding.equals("")) {
			return getProperties(locator);
		}
		
		FileProperties props = null;
		
		try {
			props = FileProperties.getInstance(locator, encoding);
		} catch (IOException e) {
			props = new FileProperties();
		}
		return props;
	}
	
}
