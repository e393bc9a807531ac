/*
 * Opens a JDBC connection described by a semicolon-separated connection string plus a table of
 * driver definitions, runs queries, and hands back each row as strings. The constructor reads the
 * driver table from the FileProperties and parses the connection string. In file mode it also
 * builds a SqlGenerator and merges in the generator's connect parameters. createDriverProperties
 * then resolves the driver class, URL and JDBC properties, and connect() opens the connection with
 * retries and runs optional session procedures. Callers then call execute, repeat fetch until it
 * returns false, and read getColumnName/getColumnData for the current row. close() releases the
 * statement, runs any stored closing procedure and closes the connection unless the caller
 * supplied it.
 */
package jp.co.cybelio.query;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.io.WinProfile;
import jp.co.cybelio.util.CTypes;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.NumberString;
import jp.co.cybelio.util.Text;
import jp.co.cybelio.util.TextHashtable;
import jp.co.cybelio.util.TextProperties;
import jp.co.cybelio.util.UnicodeConverter;

/**
 * SQLドライバ
 */
public class SqlDriver {

	/**
	 * SqlDriver
	 */
	public static final String		cvsid					 = "$Revision: 5.1 $";

	/** 一時イメージファイル連結リスト */
	public final static String		TEMP_IMAGE_FILES		 = "$TEMP_IMAGE_FILES$";

	/** jndi url */
	public final static String		JNDI_URL				 = "jndi:";

	// 動作モード
	/** ファイルモード */
	public final static int			MODE_FILE				 = 0;

	/** 文字列モード */
	public final static int			MODE_STRING				 = 1;

	// 接続リトライパラメータ
	/** リトライ回数 */
	private static final int	CONNECT_RETRY_COUNT		 = 2;

	/** リトライウェイト値 */
	private static final int	CONNECT_RETRY_WAIT		 = 3000;

	// 内部変数
	/** メッセージ出力 */
	private SqlDriverMessage	messageOut				 = null;

	/** ファイルプロパティ */
	private FileProperties		fileprops				 = null;

	/** ステートメントジェネレータ */
	private SqlGenerator		generator				 = null;

	/** エンコード処理(ドライバ, $ENCODE, CharSet) */
	private SqlDriverEncoding	encoding				 = null;

	/** 接続プロパティ */
	private Properties			properties				 = null;

	/** データベース接続 */
	private Connection			connection				 = null;

	/** 接続がユーザ指定かアプリケーション指定か */
	private boolean				fConnUser				 = false;

	/** データベースメタデータ */
	private DatabaseMetaData	dbMetaData				 = null;

	/** ステートメント */
	private Statement			statement				 = null;

	/** リザルトセット */
	private ResultSet			resultSet				 = null;

	/** リザルトセットメタデータ */
	private ResultSetMetaData	rsMetaData				 = null;

	/** SQLステートメント */
	private String				sqlString				 = null;

	/** カラム名リスト */
	private String[]			columnNames				 = null;

	/** カラムデータリスト */
	private Object[]			columnDatas				 = null;

	/** カラムデータ取得タイプリスト */
	private int[]				columnFlags				 = null;

	/** プロパティの文字セット */
	private String				curEncoding				 = null;

	/** 変換処理 */
	private UnicodeConverter	converter				 = null;

	// ODBCブリッジを利用しているかの判別
	/** ODBCブリッジか */
	private boolean				odbcbridge				 = false;

	/** マルチスレッドをサポートしている */
	private boolean				multithread				 = true;

	/** 接続切断時実行処理 */
	private String				executeOnClose			 = "";

	/** 一時イメージファイルリスト */
	private Vector				imageFiles				 = null;

	// ------------------------------------------------------
	// ↓設計用
	// ------------------------------------------------------
	/** 設計時か */
	private boolean				designer				 = false;

	/** ロックオブジェクト */
	private static final Object	LOCK_OBJECT				 = new Object();

	/** "$file$" の変換 */
	private static final String	IMAGE_TYPE_SEPARATOR	 = "$file$";

	// ------------------------------------------------------
	// ↓←JDBCインタフェース
	// ------------------------------------------------------
	// Apps用 別名
	private static final Properties	alias					 = new TextProperties();

	/** 接続文字セットのキー */
	public static final String		JDBC_CHARSET			 = "charSet";

	/** ユーザIDのキー */
	public static final String		JDBC_USERID				 = "user";

	/** パスワードのキー */
	public static final String		JDBC_PASSWORD			 = "password";

	/** ODBCユーザIDのキー(接続文字列用) */
	public static final String		ODBC_USERID				 = "UID";

	/** ODBCパスワードのキー(接続文字列用) */
	public static final String		ODBC_PASSWORD			 = "PWD";

	// 拡張仕様
	/** 組織IDのキー */
	public static final String		APPS_ORG_ID				 = "ORG_ID";

	/** 組織名のキー */
	public static final String		APPS_ORG_NAME			 = "ORG_NAME";

	/** 接続後に呼び出す処理 */
	public static final String		APPS_PRE_PROC			 = "PRE_PROC";

	/** 切断前に呼び出す処理 */
	public static final String		APPS_POST_PROC			 = "POST_PROC";

	/** 組織IDコマンド(ORG_ID用) */
	public static final String		APPS_SET_ORG_ID			 = "begin fnd_client_info.set_org_context({0}); end;";

	/** 組織IDコマンド(ORG_NAME用) */
	public static final String		APPS_SET_ORG_NAME		 = "begin setorgid_cai(''{0}''); end;";

	/** 組織名コマンド(ORG_NAME用) */
	public static final String		APPS_REG_ORG_PROC		 = "create or replace procedure setorgid_cai(orgname in varchar2) "
																	  + "as "
																	  + "clnt_info varchar2(64); "
																	  + "x_orgid number; "
																	  + "begin "
																	  + "select organization_id into x_orgid from "
																	  + "hr_operating_units "
																	  + "where upper(name) like upper(orgname); "
																	  + "clnt_info := to_char(x_orgid,'0999999999'); "
																	  + "dbms_application_info.set_client_info(ltrim(clnt_info)); "
																	  + "exception when others then clnt_info:=' '; "
																	  + "dbms_application_info.set_client_info(clnt_info); "
																	  + "end;";

	/** 拡張コマンド */
	public static final String		APPS_EXECUTE_PROC		 = "begin {0}; end;";

	// ドライバー別
	/** DBタイプ */
	public static final String		DRIVER_KIND				 = "$KIND";

	/** URL */
	public static final String		DRIVER_URL				 = "$URL";

	/** クラス */
	public static final String		DRIVER_CLASS			 = "$CLASS";

	/** OJ Format */
	public static final String		DRIVER_FORMAT			 = "$FORMAT";

	/** Encoding */
	public static final String		DRIVER_ENCODE			 = "$ENCODE";

	/** ファイルエンコーディング */
	public static final String		FILE_ENCODING			 = "$FILE.ENCODING";

	/** 修飾キーワード */
	private static final Properties	keywords;

	// 区切り文字
	/** トークン区切り */
	public static final char		TOKEN_DELIMITER			 = ';';

	/** 設定区切り */
	public static final char		VALUE_SEPARATOR			 = '=';

	/** 置換区切り開始 '{' */
	public static final char		BLOCK_BEGIN				 = '{';

	/** 置換区切り終了 '}' */
	public static final char		BLOCK_END				 = '}';

	// ドライバ情報
	/** ドライバ情報 */
	private Hashtable				drivers					 = new TextHashtable();

	/** デフォルトドライバ名 */
	private String					DEFAULT_DRIVER			 = "ODBC";

	/** 設定ドライバ名 */
	private String					DRIVER_ALIAS_NAMES[]	 = { "ODBC=ODBC",
			"ORCL=ORCL.OCI8", "ORA81=ORCL.OCI8", "DB2=DB2.APP",
			"WAS=IBM.WAS", "SYBASE=SYBASE.TDS",
			"SQLSERVER=SQLSERVER",
	};

	/** デフォルトドライバパラメータ */
	private static final Object[][] DEFAULT_DRIVER_PARAMS	 = {
			{ "ODBC", new String[] { "0", "?", "sun.jdbc.odbc.JdbcOdbcDriver",
					"jdbc:odbc:;", "*" } },
			{
					"ORCL.OCI8",
					new String[] { "0", "2", "oracle.jdbc.driver.OracleDriver",
							"jdbc:oracle:oci8:@{0}", "DBQ",
							"DSN" } },
			{
					"ORCL.THIN",
					new String[] { "0", "2", "oracle.jdbc.driver.OracleDriver",
							"jdbc:oracle:thin:@{0}:{1}:{2}",
							"DBQ=localhost", "PORT=1521", "SID=ORCL",
							"DSN" } },
			{
					"ORCL.KPRB",
					new String[] { "0", "2", "oracle.jdbc.driver.OracleDriver",
							"jdbc:oracle:kprb:", "DBQ", "DSN" } },
			{ "DB2.APP",
					new String[] { "0", "1",
							"COM.ibm.db2.jdbc.app.DB2Driver",
							"jdbc:db2:{0}", "DBALIAS", "DSN" } },
			{
					"DB2.NET",
					new String[] { "0", "1",
							"COM.ibm.db2.jdbc.net.DB2Driver",
							"jdbc:db2://{0}:{1}/{2}", "HOST=localhost",
							"PORT=50002", "DBALIAS", "DSN" } },
			{
					"IBM.WAS",
					new String[] { "0", "?",
							"com.ibm.ejs.ns.jndi.CNInitialContextFactory",
							"jndi:jdbc/{0}", "DBALIAS", "DSN" } },
			{ "SYBASE.TDS",
					new String[] { "0", "1", "com.sybase.jdbc.SybDriver",
							"jdbc:sybase:Tds:{0}:{1}?{2}",
							"HOST=localhost", "PORT=2638", "DBQ", "DSN" } },
			{ "SYBASE.INT",
					new String[] { "0", "1", "com.sybase.jdbc.SybDriver",
							"jdbc:default:connection", "DBQ", "DSN" } },
			{ "IDB",
					new String[] { "0", "1", "org.enhydra.instantdb.jdbc.idbDriver",
							"jdbc:idb:{0}", "DBQ", "DSN" } },
			{
					"INTERBASE.WIN",
					new String[] { "0", "1", "interbase.interclient.Driver",
							"jdbc:interbase://{0}/{1}", "HOST=localhost",
							"DB", "DSN" } },
			{
					"INTERBASE.UNI",
					new String[] { "0", "1", "interbase.interclient.Driver",
							"jdbc:interbase://{0}/{1}/{2}",
							"HOST=localhost", "UID", "DB", "DSN" } },
			{ "JDS.LOCAL",
					new String[] { "0", "?", "com.borland.datastore.jdbc.DataStoreDriver",
							"jdbc:borland:dslocal:{0}", "DBQ", "DSN" } },
			{
					"JDS.REMOTE",
					new String[] { "0", "?",
							"com.borland.datastore.jdbc.DataStoreDriver",
							"jdbc:borland:dsremote://{0}/{1}", "HOST=localhost",
							"DBN", "DSN" } },
			{
					"MSSQL4",
					new String[] { "0", "1", "weblogic.jdbc.mssqlserver4.Driver",
							"jdbc:weblogic:mssqlserver4:{0}:{1}",
							"HOST=localhost", "PORT=1433", "DSN" } },
			{
					"SQLSERVER",
					new String[] { "0", "1",
							"com.microsoft.jdbc.sqlserver.SQLServerDriver",
							"jdbc:microsoft:sqlserver://{0}:{1};X=Y;",
							"HOST=localhost", "PORT=1433", "DSN" } },
			{
					"INFORMIX",
					new String[] { "0", "1", "com.informix.jdbc.IfxDriver",
							"jdbc:informix-sqli://{0}:{1}/{2}:INFORMIXSERVER={3}",
							"HOST=localhost", "PORT=1526", "DBQ", "DBS",
							"DSN" } }, };

	// OuterJoinType設定
	/** デフォルトOuterJoinType */
	private int				DEFAULT_OJ_TYPE	 = 1;

	/** マッピングOuterJoinType */
	private String[][]		OJ_TYPES		 = new String[][] {
			new String[] {}, // 0: OJType0
			new String[] {}, // 1: OJType1
			new String[] { "ORACLE", "SQOCI32", "SQORA32", "BTRIEVE" }, // 2: OJType2
			new String[] {}, // 3: OJType3
			new String[] {}, // 4: OJType4
	};

	// 静的プロパティ初期化
	static {
		// JDBC => 別名
		alias.put(JDBC_CHARSET, JDBC_CHARSET);
		alias.put(JDBC_USERID, JDBC_USERID);
		alias.put(JDBC_PASSWORD, JDBC_PASSWORD);
		// ODBC-style keys map onto the JDBC names, so UID=u1;PWD=p reaches the driver as user=u1
		// and password=p; keys absent from this table pass through getAlias unchanged.
		alias.put(ODBC_USERID, JDBC_USERID);
		alias.put(ODBC_PASSWORD, JDBC_PASSWORD);
		// Apps => JDBC
		alias.put(APPS_ORG_ID, APPS_ORG_ID);
		// These extension keys map to themselves. Being listed makes isAlias true for them, so in
		// the '*' rest-of-arguments case they stay in the JDBC properties, where connect() reads
		// them, instead of being appended to the URL.
		alias.put(APPS_ORG_NAME, APPS_ORG_NAME);
		alias.put(APPS_PRE_PROC, APPS_PRE_PROC);
		alias.put(APPS_POST_PROC, APPS_POST_PROC);

		// 修飾プロパティ
		keywords = new TextProperties();
		// Driver-setting keys that createDriverProperties keeps out of the JDBC properties; any
		// other key starting with '$' is dropped there as well.
		keywords.put(DRIVER_KIND, DRIVER_KIND);
		keywords.put(DRIVER_URL, DRIVER_URL);
		keywords.put(DRIVER_CLASS, DRIVER_CLASS);
		keywords.put(DRIVER_FORMAT, DRIVER_FORMAT);
		keywords.put(DRIVER_ENCODE, DRIVER_ENCODE);
		keywords.put(FILE_ENCODING, FILE_ENCODING);
	}

	/*****************************************************
	 * コンストラクタ
	 * 
	 * @param messageOut
	 *            メッセージ出力
	 * @param fileprops
	 *            ファイルプロパティ
	 * @param connectStr
	 *            接続プロパティ
	 * @param sqlString
	 *            SQLステートメント
	 * @param mode
	 *            動作モード
	 *****************************************************/
	public SqlDriver(SqlDriverMessage messageOut, FileProperties fileprops,
			String connectStr, String sqlString, int mode)
			throws Throwable {
		// Passes no caller connection, no profile and no class loader, so the driver is found from
		// the connection string settings alone.
		this(messageOut, fileprops, (Connection) null, connectStr,
				sqlString, (WinProfile) null, mode, null);
	}

	/*****************************************************
	 * コンストラクタ
	 * 
	 * @param messageOut
	 *            メッセージ出力
	 * @param fileprops
	 *            ファイルプロパティ
	 * @param connect
	 *            接続
	 * @param connectStr
	 *            接続プロパティ
	 * @param sqlString
	 *            SQLステートメント
	 * @param mode
	 *            動作モード
	 *****************************************************/
	public SqlDriver(SqlDriverMessage messageOut, FileProperties fileprops,
			Connection connect, String connectStr, String sqlString, int mode)
			throws Throwable {
		this(messageOut, fileprops, connect, connectStr, sqlString,
				(WinProfile) null, mode, null);
	}

	/*****************************************************
	 * コンストラクタ
	 * 
	 * @param messageOut
	 *            メッセージ出力
	 * @param fileprops
	 *            ファイルプロパティ
	 * @param connectStr
	 *            接続プロパティ
	 * @param profile
	 *            ステートメントジェネレータプロファイル
	 * @param mode
	 *            動作モード
	 *****************************************************/
	public SqlDriver(SqlDriverMessage messageOut, FileProperties fileprops,
			String connectStr, WinProfile profile, int mode)
			throws Throwable {
		// A non-null profile also turns on designer mode, which makes close() delete the
		// registered temporary image files.
		this(messageOut, fileprops, (Connection) null, connectStr, null,
				profile, mode, null);
	}

	/*****************************************************
	 * コンストラクタ
	 * 
	 * @param messageOut
	 *            メッセージ出力
	 * @param fileprops
	 *            ファイルプロパティ
	 * @param connect
	 *            接続
	 * @param connectStr
	 *            接続プロパティ
	 * @param profile
	 *            ステートメントジェネレータプロファイル
	 * @param mode
	 *            動作モード
	 *****************************************************/
	public SqlDriver(SqlDriverMessage messageOut, FileProperties fileprops,
			Connection connect, String connectStr, WinProfile profile,
			int mode) throws Throwable {
		this(messageOut, fileprops, connect, connectStr, null, profile, mode, null);
	}

	/*****************************************************
	 * コンストラクタ
	 * 
	 * @param messageOut
	 *            メッセージ出力
	 * @param fileprops
	 *            ファイルプロパティ
	 * @param connect
	 *            接続
	 * @param connectStr
	 *            接続プロパティ
	 * @param sqlString
	 *            SQLステートメント
	 * @param profile
	 *            ステートメントジェネレータプロファイル
	 * @param mode
	 *            動作モード
	 * @param loader
	 *            JDBCドライバクラスローダ
	 *****************************************************/
	public SqlDriver(SqlDriverMessage messageOut, FileProperties fileprops,
			Connection connect, String connectStr, String sqlString,
			WinProfile profile, int mode, ClassLoader loader)
			throws Throwable {
		// A connection passed in by the caller sets fConnUser. That skips driver loading and
		// connect retries, and cleanup then drops the reference without closing the connection.
		this.messageOut = messageOut;
		this.fileprops = fileprops;
		connection = connect;
		fConnUser = (connection != null);

		// 文字セット(ユニコード関連)
		curEncoding = fileprops.getProperty(
				"Current.Encoding", "");
		// The converter is chosen by the property Unicode.Convert.<Current.Encoding> and is
		// applied to every value returned by getColumnData.
		converter = new UnicodeConverter(fileprops
						.getProperty("Unicode.Convert."
										   + curEncoding, ""),
				curEncoding);

		// 設計時か
		designer = (profile != null);

		// 一時イメージファイルリスト
		imageFiles = (Vector) fileprops.get(TEMP_IMAGE_FILES);
		// The temporary image file list lives in fileprops under TEMP_IMAGE_FILES. Every SqlDriver
		// built with the same FileProperties therefore appends to one shared list, and the first
		// instance creates it.
		if (imageFiles == null)
			fileprops.put(TEMP_IMAGE_FILES,
					imageFiles = new Vector());

		// ドライバ情報
		readSqlDriverProperties(fileprops);

		// 接続プロパティ
		properties = parseConnectStr(connectStr, MODE_STRING);

		// MODE_FILE builds a SqlGenerator, from the profile when one is given, otherwise from
		// sqlString read with the $FILE.ENCODING setting. MODE_STRING and any other value simply
		// keep sqlString for execute().
		switch (mode) {
			case MODE_FILE: // ファイル接続用
				// ジェネレータ
				if (profile != null)
					generator = SqlGenerator.getInstance(this, profile);
				else
					generator = SqlGenerator.getInstance(this,
							sqlString, properties.getProperty(FILE_ENCODING));
				// ドライバ別名からフル情報を設定
				boolean kindEmpty = (properties.getProperty(DRIVER_KIND, "")
						.length() == 0);
				// The generator's connect parameters are parsed in file mode (FILEDSN dropped),
				// $KIND is set to the generator's driver name, and the caller's keys are copied on
				// top, so a key given in connectStr overrides the generator's. kindEmpty tells the
				// generator whether the caller named a driver kind.
				properties = margeConnectProperties(properties,
						generator.getDriverName(), generator
								.getConnectParams(kindEmpty));
				break;
			case MODE_STRING: // 文字接続用

				this.sqlString = sqlString;
				break;
			default:
				this.sqlString = sqlString;
				break;
		}

		// JDBCドライバクラス作成
		Properties props = createDriverProperties(properties);
		// createDriverProperties writes the resolved $ENCODE, $FORMAT, $CLASS and $URL back into
		// properties, so these reads must come after it.
		String encode = properties.getProperty(DRIVER_ENCODE, "?");
		String format = properties.getProperty(DRIVER_FORMAT, "?");
		String connectURL = properties.getProperty(DRIVER_URL, "?");
		String connectCLS = properties.getProperty(DRIVER_CLASS, "?");

		// 接続パラメータアウトプット(パスワードは伏せる)
		Properties logProps = new Properties();
		// Only a copy is masked for logging; the real props, password included, are still used to
		// connect.
		logProps.putAll(props);
		if (logProps.containsKey(JDBC_PASSWORD))
			logProps.put(JDBC_PASSWORD, "****");
		warningOutput(null, "jdbc connect url   : " + connectURL);
		warningOutput(null, "jdbc connect props : " + logProps);
		warningOutput(null, "jdbc driver  class : "
				+ connectCLS);
		// An encode value that parses as 0 is raised to 1 when SqlDriverEncoding reports encoding
		// problems for this driver class. The chosen value then selects the SqlDriverEncoding
		// instance below.
		if (NumberString.toInt(encode) == 0
				&& SqlDriverEncoding.hasEncodingBugs(connectCLS)) {
			// 不具合があって自動判定できるものはここで補正
			encode = "1";
			warningOutput(null, "jdbc driver encode : " + encode
					+ " (auto detect)");
		} else
			warningOutput(null, "jdbc driver encode : " + encode);

		// ドライバクラス
		Driver drv = null;
		// Drivers are loaded only when there is no caller connection. A URL starting with "jndi:"
		// loses that prefix and goes to SqlJndiDriver with the class name. For example, the
		// template jndi:jdbc/{0} with DBALIAS=sales becomes jdbc/sales.
		if (connection == null) { // ユーザ指定接続が無いとき(=アプリケーション接続)
			if (connectURL.startsWith(JNDI_URL)) {

				// JNDIタイプ
				connectURL = connectURL.substring(JNDI_URL.length());
				drv = new SqlJndiDriver(connectCLS, connectURL);
			} else {

				// 通常タイプ
				if (connectCLS.length() > 0) {
					// Class.forName first uses this class's own loader. If that fails and a loader
					// was passed, the load is retried with that loader. Failures are only logged,
					// so the DriverManager lookup below still gets a chance.
					try {
						drv = (Driver) Class.forName(connectCLS)
								.newInstance();
					} catch (Throwable t) {
						if (loader != null) {
							try {
								drv = (Driver) Class.forName(connectCLS,
										true, loader).newInstance();
							} catch (Throwable t2) {
								warningOutput(t2, "jdbc driver load error");
							}
						} else
							warningOutput(t, "jdbc driver load error");
					}
				}
				// With no driver instance, DriverManager.getDriver picks a registered driver that
				// accepts the URL, or throws SQLException. connectCLS is replaced by that driver's
				// class name, so the ODBC check and the encoding choice use the driver actually
				// loaded.
				if (drv == null) { // ロードに失敗したら

					drv = DriverManager.getDriver(connectURL);
					connectCLS = drv.getClass().getName();
					warningOutput(null, "jdbc loaded driver : " + connectCLS);
				}
			}
		}
		// 判別
		odbcbridge = connectCLS
				.equals("sun.jdbc.odbc.JdbcOdbcDriver");
		// The ODBC bridge is treated as not thread-safe. multithread=false makes connect and
		// cleanup run inside synchronized(LOCK_OBJECT), a static lock shared by every SqlDriver.
		multithread = !odbcbridge;

		// エンコーダ定義
		encoding = SqlDriverEncoding.getInstance(connectCLS,
				NumberString.toInt(encode), props, curEncoding);

		// 接続
		if (supportMultiThread()) {
			connect(drv, connectURL, props, format);
		} else {
			synchronized (getLockObject()) {
				connect(drv, connectURL, props, format);
			}
		}
	}

	/*****************************************************
	 * 接続
	 * 
	 * @param drv
	 *            ドライバクラス
	 * @param url
	 *            URL
	 * @param props
	 *            接続プロパティ
	 * @param format
	 *            外部結合タイプ
	 * @exception Throwable
	 *            発生例外
	 *****************************************************/
	private void connect(Driver drv, 
			String url, 
			Properties props, 
			String format) 
			throws Throwable {

		// Applications拡張用
		String org_id = "", org_name = "";
		String pre_proc = "", post_proc = "";

		// The extension keys ORG_NAME, ORG_ID, PRE_PROC and POST_PROC are read only for these two
		// driver class names. With any other driver, or with a caller connection (drv is null),
		// all four stay empty and no session procedure runs.
		if ((drv != null)
				&& (drv.getClass().getName()
						.equals("oracle.jdbc.driver.OracleDriver")
						|| drv.getClass().getName()
								.equals("oracle.jdbc.OracleDriver"))) {
			org_name = props.getProperty(APPS_ORG_NAME, "");
			org_id = props.getProperty(APPS_ORG_ID, "");
			pre_proc = props.getProperty(APPS_PRE_PROC, "");
			post_proc = props.getProperty(APPS_POST_PROC, "");

			// Without ORG_NAME, a user value containing '/' is split at the first slash:
			// user=u1/ORG1 connects as u1 with ORG1 as the organization name. This rewrites props
			// before connecting.
			if (org_name.length() == 0) {
				String user = props.getProperty(
						JDBC_USERID, "");
				int index = user.indexOf('/');
				if (index >= 0) {
					props.put(JDBC_USERID, user
							.substring(0, index));
					org_name = user.substring(index + 1);
				}
			}
		}

		// 接続
		if (connection == null) { // ユーザ指定接続が無いとき(=アプリケーション接続)

			// There are three attempts in all. After the first failure count goes from 2 to 1, the
			// log shows 1, and the thread sleeps 3000 ms. After the second, count goes to 0, the
			// log shows 2, and it sleeps again. The third failure finds 0, logs 3, and throws the
			// SQLException after passing it through encoding.fromDB.
			int count = 2; // リトライカウント
			int wait = 3000; // リトライウェイト(ms)
			while (true) { // リトライ処理
				try {
					connection = drv.connect(encoding.toDB(url), encoding.toDB(props));
					break; // 成功
				} catch (SQLException sqle) {
					if (count-- == 0) { // 残り回数なし
						warningOutput(null, "connect error (" + (CONNECT_RETRY_COUNT - count) + ")");
						throw encoding.fromDB(sqle);
					}
					// 途中ならウェイト
					warningOutput(sqle, "connect error ("
							+ (CONNECT_RETRY_COUNT - count) + ")");
					Thread.sleep(wait);
				}
			}
		}
		// メタデータ取得
		dbMetaData = connection.getMetaData();
		warningOutput(null, "jdbc driver  name  : " + getDriverName());
		warningOutput(null, "jdbc product name  : " + getDatabaseProductName());

		boolean connected = false;
		// 外部結合タイプ取得・設定
		if (generator != null) {
			// If the generator fails to parse, close() in the finally releases the new connection
			// and the exception propagates, so the session setup below never runs.
			try {
				int oj_type = 0;
				String voice = "";
				// A $FORMAT starting with a digit is used directly as the outer join type.
				// Otherwise, such as with the "?" in most driver table rows, getOuterJoinType
				// picks the type by matching OJ_TYPES against "<driver name> <version>/<product>
				// <version>".
				if (format.length() > 0 && CTypes.isDigit(format.charAt(0)))
					oj_type = NumberString.toInt(format);
				else {
					voice = " (auto detect)";
					oj_type = getOuterJoinType(getDriverName() + '/'
							+ getDatabaseProductName());
				}
				warningOutput(null, "jdbc sql oj format : "
						+ oj_type + voice);
				generator.parse(oj_type);
				connected = true;
			} finally {
				if (!connected)
					close(); // エラー時の対策
			}
		}

		// Applicationsに組織ＩＤ設定
		connected = false;
		try {
			String command;
			// ORG_ID takes precedence over ORG_NAME. For ORG_NAME, the helper procedure is first
			// created or replaced and then called. The doubled quotes in APPS_SET_ORG_NAME become
			// single quotes after MessageFormat, so the name is passed as a quoted literal.
			if (org_id.length() > 0) {
				command = MessageFormat.format(APPS_SET_ORG_ID,
						new Object[] { org_id, });
				warningOutput(null, "execute procedure [ORG_ID] : " + command);
				executeUpdate(command);
			} else if (org_name.length() > 0) {
				command = APPS_REG_ORG_PROC;
				warningOutput(null, "create procedure [ORG_NAME] : " + command);
				executeUpdate(command);

				command = MessageFormat.format(APPS_SET_ORG_NAME,
						new Object[] { org_name, });
				warningOutput(null, "execute procedure [ORG_NAME] : " + command);
				executeUpdate(command);
			}
			// PRE_PROC runs immediately, wrapped as begin <proc>; end;. POST_PROC is only
			// formatted here and kept in executeOnClose, for internalCleanup to run before the
			// connection is closed.
			if (pre_proc.length() > 0) {
				command = MessageFormat.format(APPS_EXECUTE_PROC,
						new Object[] { pre_proc, });
				warningOutput(null, "execute procedure [PRE_PROC] : " + command);
				executeUpdate(command);
			}
			if (post_proc.length() > 0) {
				executeOnClose = MessageFormat.format(APPS_EXECUTE_PROC,
						new Object[] { post_proc, });
			}
			connected = true;
		} finally {
			// A failure in any setup statement releases everything through close() before the
			// exception propagates, so a half-initialised SqlDriver keeps no connection.
			if (!connected)
				close(); // エラー時の対策
		}

	}

	/*****************************************************
	 * クローズ<br>
	 *             ・リソースの解放を行う.<br>
	 *             ・データベース切断を行う.<br>
	 *****************************************************/
	public void close() {

		// Full release: result set and statement, then the closing procedure, the connection, the
		// stored properties and, in designer mode, the temporary image files.
		cleanup(true);
	}

	/*****************************************************
	 * クリーン<br>
	 *             ・結果セットとステートメントのリソースを解放する.<br>
	 *****************************************************/
	public void clean() {

		// Releases only the current result set and statement; the connection stays open for the
		// next execute.
		cleanup(false);
	}

	/*****************************************************
	 * クリーンアップ
	 * 
	 * @param db
	 *            true=DBも含む
	 *****************************************************/
	protected void cleanup(boolean db) {

		// Cleanup is serialized on the shared lock whenever the ODBC bridge is in use. multithread
		// is set to !odbcbridge in the constructor, so both conditions agree.
		if (!odbcbridge && supportMultiThread())
			internalCleanup(db);
		else {
			synchronized (getLockObject()) {
				internalCleanup(db);
			}
		}
	}

	/**
	 * The column arrays are cleared first, so getColumnName, getColumnData and getColumnCount need
	 * a new execute before use. Close errors are only logged and never stop the later steps.
	 */
	private void internalCleanup(boolean db) {

		// リザルトデータ
		columnNames = null;
		columnDatas = null;
		columnFlags = null;
		rsMetaData = null;

		// リザルトセット
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (Exception e) {
				warningOutput(e, "Close ResultSet");
			}
			resultSet = null;
		}

		// ステートメント
		if (statement != null) {
			try {
				statement.close();
			} catch (Exception e) {
				warningOutput(e, "Close Statement");
			}
			statement = null;
		}

		// クローズ
		if (db) {

			// メタデータ
			dbMetaData = null;

			// コネクション
			if (connection != null) {

				// 切断前処理

				// ProcedureCommand
				if (executeOnClose.length() > 0) {
					// The closing procedure runs on the still-open connection before it is closed.
					// It is then cleared so it runs at most once, and its failure is only logged.
					try {
						warningOutput(null, "execute procedure [POST_PROC] : " + executeOnClose);
						executeUpdate(executeOnClose);
					} catch (Throwable t) {
						warningOutput(t, null);
					}
					executeOnClose = "";
				}

				try {
					// A caller-supplied connection is left open for its owner, but the reference
					// is still dropped, so this SqlDriver cannot use it again.
					if (!fConnUser) {
						connection.close();
					}
				} catch (Throwable t) {
					warningOutput(t, "Close Connection");
				}
				connection = null;
			}

			// 各種プロパティ
			properties = null;
			sqlString = null;

			// 一時イメージファイルの消去
			if (designer) { // 設計時に有効
				// Deletes every file in the shared list, including files registered by other
				// instances that use the same FileProperties. Non-designer instances leave their
				// files listed.
				while (imageFiles.size() > 0) {
					((File) imageFiles.remove(0)).delete();
				}
			}
		}
	}

	/*****************************************************
	 * 警告をメッセージアウトプットに渡す
	 * 
	 * @param t
	 *            例外
	 * @param msg
	 *            メッセージ(null時は例外のメッセージ)
	 * @param param
	 *            パラメータ
	 *****************************************************/
	protected void warningOutput(Throwable t, String msg, Object[] param) {

		// Messages are silently dropped while no SqlDriverMessage is set; setMessageOutput can
		// attach or replace one later.
		if (messageOut != null)
			messageOut.warningOutput(t, msg, param);
	}

	protected void warningOutput(Throwable t, String msg) {

		if (messageOut != null)
			messageOut.warningOutput(t, msg);
	}

	/*****************************************************
	 * メッセージアウトプットの設定
	 * 
	 * @param out
	 *            メッセージアウトプット
	 *****************************************************/
	public void setMessageOutput(SqlDriverMessage out) {

		messageOut = out;
	}

	/*****************************************************
	 * マルチスレッドサポート判別
	 *****************************************************/
	public boolean supportMultiThread() {

		return multithread;
	}

	/*****************************************************
	 * ロックオブジェクト取得<br>
	 *             ・排他時はこのクラス全体ではなくこのオブジェクトを使用する<br>
	 * @return ロックオブジェクト<br>
	 *****************************************************/
	public Object getLockObject() {

		// One static object, so exclusion applies across all SqlDriver instances rather than per
		// instance.
		return LOCK_OBJECT;
	}

	/*****************************************************
	 * コネクション取得
	 * 
	 * @return コネクション
	 *****************************************************/
	public Connection getConnection() {

		return connection;
	}

	/*****************************************************
	 * ファイルプロパティ取得
	 * 
	 * @return ファイルプロパティ
	 *****************************************************/
	public FileProperties getProperties() {

		return fileprops;
	}

	/*****************************************************
	 * データベースプロダクト名取得
	 * 
	 * @return データベースプロダクト名
	 *****************************************************/
	public String getDatabaseProductName() {

		String dbString = "";

		try {
			// Returns name and version separated by a space. It returns "" before connect and
			// after close (dbMetaData is null), and also when the metadata call fails; the
			// SQLException is passed to encoding.fromDB and then discarded.
			if (dbMetaData != null)
				dbString = 
						encoding.fromDB(dbMetaData.getDatabaseProductName())
						+ ' ' 
						+ encoding.fromDB(dbMetaData.getDatabaseProductVersion());
		} catch (SQLException sqle) {
			encoding.fromDB(sqle);
		}
		return dbString;
	}

	/*****************************************************
	 * ドライバー名取得
	 * 
	 * @return ドライバー名
	 *****************************************************/
	public String getDriverName() {

		String dvString = "";

		try {
			if (dbMetaData != null)
				dvString = encoding.fromDB(dbMetaData.getDriverName())
						+ ' ' + encoding.fromDB(dbMetaData.getDriverVersion());
		} catch (SQLException sqle) {
			encoding.fromDB(sqle);
		}
		return dvString;
	}

	/*****************************************************
	 * 識別子引用符取得
	 * 
	 * @return 識別子引用符
	 *****************************************************/
	public String getIdentifierQuoteString() {

		String quoteString = "";

		try {
			if (dbMetaData != null) {
				// A null quote string yields "". Otherwise the value is trimmed before
				// encoding.fromDB, so the single space JDBC uses for unsupported quoting becomes
				// "".
				String s = dbMetaData.getIdentifierQuoteString();
				if (s != null)
					quoteString = encoding.fromDB(s.trim());
			}
		} catch (SQLException sqle) {
			encoding.fromDB(sqle);
		}
		return quoteString;
	}

	/*****************************************************
	 * SQLキーワード取得
	 * 
	 * @return SQLキーワード
	 *****************************************************/
	public String getSQLKeywords() {

		String keywords = "";

		try {
			if (dbMetaData != null)
				keywords = encoding.fromDB(dbMetaData.getSQLKeywords());
		} catch (SQLException sqle) {
			encoding.fromDB(sqle);
		}
		return keywords;
	}

	/*****************************************************
	 * サーチ文字列エスケープ取得
	 * 
	 * @return サーチ文字列エスケープ
	 *****************************************************/
	public String getSearchStringEscape() {

		String searchStringEscape = "";

		try {
			if (dbMetaData != null)
				searchStringEscape = encoding.fromDB(dbMetaData.getSearchStringEscape());
		} catch (SQLException sqle) {
			encoding.fromDB(sqle);
		}
		return searchStringEscape;
	}

	/*****************************************************
	 * ジェネレータモード判別
	 * 
	 * @return true=ジェネレータモード
	 *****************************************************/
	public boolean isGenerateMode() {

		return (generator != null);
	}

	/*****************************************************
	 * フォーム名称取得(ジェネレータモードの場合のみ)
	 * 
	 * @return フォーム名称
	 *****************************************************/
	public String getFormName() {

		return (generator != null) ? generator.getFormName() : "";
	}

	/*****************************************************
	 * フォームタイプ取得(ジェネレータモードの場合のみ)
	 * 
	 * @return フォームタイプ
	 *****************************************************/
	public int getFormMode() {

		// -1 marks that no generator exists, i.e. the driver was not built in file mode.
		return (generator != null) ? generator.getFormMode() : -1;
	}

	/*****************************************************
	 * 条件セット(ジェネレータモードの場合のみ)
	 * 
	 * @param cname
	 *            カラム名
	 * @param type
	 *            データタイプ
	 * @throws SqlGeneratorException
	 *            例外
	 *****************************************************/
	public void condition(String cname, 
			int type) throws SqlGeneratorException {

		// Conditions are accepted only in generator mode; outside it they raise
		// SqlGeneratorException instead of being ignored.
		if (generator == null)
			throw new SqlGeneratorException("Invalid Mode");
		generator.condition(cname, type);
	}

	/*****************************************************
	 * SQLステートメント取得
	 * 
	 * @return SQLステートメント
	 * @exception java.sql.SQLException
	 *            例外
	 * @exception SqlGeneratorException
	 *            例外
	 *****************************************************/
	public String getSqlString() throws SQLException, SqlGeneratorException {

		String sqlstr = sqlString;

		// In generator mode the SQL is regenerated on each call and not stored. Otherwise the
		// stored sqlString is returned, with null turned into "".
		if (generator != null)
			sqlstr = generator.generate();
		else if (sqlstr == null)
			sqlstr = "";

		return sqlstr;
	}

	/*****************************************************
	 * SQL実行
	 * 
	 * @exception java.sql.SQLException
	 *            例外
	 * @exception SqlGeneratorException
	 *            例外
	 *****************************************************/
	public void execute() throws SQLException,
			SqlGeneratorException {

		String[] kanaNames = null;

		// Generator mode stores the generated SQL in sqlString and uses the generator's result
		// alias names as column display names.
		if (generator != null) {
			sqlString = generator.generate();
			kanaNames = generator.getResultAliasNames();
		}

		execute(sqlString, kanaNames);
	}

	/**
	 * SQL実行
	 * 
	 * @param sqlstr
	 *            SQLステートメント
	 * @exception java.sql.SQLException
	 *            例外
	 */
	public void execute(String sqlstr) throws SQLException {

		execute(sqlstr, null);
	}

	/*****************************************************
	 * SQL実行
	 * 
	 * @param sqlstr
	 *            SQLステートメント
	 * @param names
	 *            表示名リスト
	 * @exception java.sql.SQLException
	 *            例外
	 *****************************************************/
	public void execute(String sqlstr, String[] names) throws SQLException {

		// clean() first closes any previous result set and statement, so each SqlDriver holds at
		// most one open query result.
		clean();

		warningOutput(null, "execute sql string : " 
				+ sqlstr);

		try {

			// 実行
			statement = connection.createStatement();
			// The SQL text is passed through encoding.toDB, and the result's column count sizes
			// all three column arrays.
			resultSet = statement.executeQuery(encoding.toDB(sqlstr));
			rsMetaData = resultSet.getMetaData();

			// カラムリスト作成
			columnNames = new String[rsMetaData.getColumnCount()];
			columnDatas = new Object[columnNames.length];
			columnFlags = new int[columnNames.length];

			// カラム名 読み出し
			for (int i = 0; i < columnNames.length; i++) {
				String str = null;
				// A non-empty display name wins; a missing, null or empty one falls back to the
				// metadata column label. For example, names {"Code", ""} give "Code" for column 0
				// and the label for column 1. A null label becomes "(unknown)", and every flag
				// starts at 0, meaning read with getString.
				if (names != null && i < names.length) {
					String s = names[i];
					if (s != null && s.length() > 0)
						str = s;
				}
				if (str == null) {
					str = encoding.fromDB(rsMetaData.getColumnLabel(i + 1));
				}
				columnNames[i] = (str != null) ? str : "(unknown)";
				columnFlags[i] = 0;
			}
		} catch (SQLException sqle) {
			// 例外スロー
			throw encoding.fromDB(sqle);
		}
	}

	/*****************************************************
	 * インサートアップデ－ト実行
	 * 
	 * @param sqlstr
	 *            発行コマンド
	 * @exception java.sql.SQLException
	 *            例外
	 *****************************************************/
	public void executeUpdate(String sqlstr) throws SQLException {

		try {
			// Uses its own statement, closed in finally, so it neither disturbs an open query in
			// statement/resultSet nor calls clean(). The SQL is sent as given, without the
			// encoding.toDB step used by execute.
			Statement stmt = connection.createStatement();
			try {
				stmt.executeUpdate(sqlstr);
			} finally {
				try {
					stmt.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		} catch (SQLException sqle) {
			// 例外スロー
			throw encoding.fromDB(sqle);
		}
	}

	/*****************************************************
	 * イメージデータを出力ストリームへコピー
	 * 
	 * @param in
	 *            入力ストリーム
	 * @param out
	 *            出力ストリーム
	 * @return コピーしたバイト数
	 * @exception java.io.IOException
	 *            例外
	 *****************************************************/
	private long copyStream(InputStream in, OutputStream out) throws IOException {

		// Reads until read returns -1 and returns the byte total; a 5000-byte stream takes reads
		// of 2048, 2048 and 904, returning 5000.
		byte[] buffer = new byte[2048];
		long total = 0;
		while (true) {
			int len = in.read(buffer);
			if (len < 0)
				return total; // 正常終了時に戻り値を返す
			out.write(buffer, 0, len);
			total += len;
		}
	}

	/*****************************************************
	 * イメージデータTempファイル生成
	 * 
	 * @param in
	 *            入力ストリーム
	 * @param ext
	 *            拡張子
	 * @return ファイル(null時は失敗)
	 * @exception java.io.IOException
	 *            例外
	 *****************************************************/
	private File createImageFile(InputStream in, 
			String ext) 
			throws IOException {

		try {
			// The name starts with svf_query_ and a millisecond timestamp, and createTempFile adds
			// its own unique part. An empty extension gives no suffix.
			String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
			File temp = File.createTempFile(
					"svf_query_" + time + "_",
					ext.length() == 0 ? "" : ("." + ext));
			try {
				FileOutputStream out = new FileOutputStream(temp);
				try {
					// イメージファイル作成
					File result = null;
					// Only a non-empty copy is kept and registered in imageFiles. Setting temp to
					// null skips the delete in the finally. An empty stream, or an exception while
					// copying, deletes the file, and the empty case returns null.
					if (copyStream(in, out) > 0) {
						result = temp;
						imageFiles.addElement(temp);
						temp = null; // 正常終了
					}
					return result;
				} finally {
					out.close();
				}
			} finally {
				if (temp != null)
					temp.delete();
			}
		} finally {
			// The input stream is closed on every path, including when the temp file cannot be
			// created.
			in.close();
		}
	}

	/*****************************************************
	 * フェッチ
	 * 
	 * @return true=有効取得 false=無効取得時
	 * @exception java.sql.SQLException
	 *            例外
	 *****************************************************/
	public boolean fetch() throws SQLException {

		boolean bl = false;

		try {
			// Each true next() refills columnDatas from scratch. A read error in one column is
			// logged and leaves that column null without stopping the rest of the row.
			bl = resultSet.next();
			if (bl) {
				for (int i = 0; i < columnDatas.length; i++) {
					try {
						columnDatas[i] = null;

						String colname = getColumnName(i);

						// イメージファイル処理
						int j = colname.toLowerCase().indexOf(IMAGE_TYPE_SEPARATOR);
						// Image handling applies when "$file$" appears after the first character
						// of the lower-cased name, and the text after it is the extension: a
						// column named photo$file$png gives ext png. Binary and BLOB columns go to
						// a temp file whose File is stored; other types fall through to the normal
						// read.
						if (j > 0) {
							try {
								String ext = colname.substring(j
										+ IMAGE_TYPE_SEPARATOR.length());
								switch (resultSet.getMetaData().getColumnType(i + 1)) {

								// バイナリ型データ
									case Types.LONGVARBINARY:
									case Types.VARBINARY:
									case Types.BINARY: {
										InputStream in = resultSet.getBinaryStream(i + 1);
										if (in != null) {
											columnDatas[i]
													= createImageFile(in, ext);
										}
										// continue skips the normal read below so the stored File
										// is not overwritten; a null stream leaves the column
										// null.
										continue;
									}

								// OracleBLOB
									case Types.BLOB: {
										Blob blob = resultSet.getBlob(i + 1);
										if (blob != null) {
											InputStream in = blob.getBinaryStream();
											if (in != null) {
												columnDatas[i]
														= createImageFile(in, 
																ext);
											}
										}
										continue;
									}
									default:
										break;
								}
							} catch (Throwable t) {
								// Any failure while writing the image is rethrown as an
								// SQLException carrying only the message, so the per-column
								// handler logs it and moves on.
								throw new SQLException(t.getMessage());
							}
						}

						// データ取得
						switch (columnFlags[i]) {
							// Flag 1 reads with getObject. Flag 0 tries getString, and on its
							// first SQLException switches that column to 1 for the rest of this
							// result, so later rows go straight to getObject.
							case 1:
								columnDatas[i] = resultSet.getObject(i + 1);
								break;
							default:
								try {
									columnDatas[i] = resultSet.getString(i + 1);
								} catch (SQLException sqle) {
									columnFlags[i] = 1;
									columnDatas[i] = resultSet.getObject(i + 1);
								}
								break;
						}
					} catch (SQLException sqle) {
						// The column name is added to the log, and the remaining columns of the
						// row are still read.
						warningOutput(encoding.fromDB(sqle), 
								"jdbc column data read error: [" + getColumnName(i) + "]");
					}
				}
			}
		} catch (SQLException sqle) {
			// 例外スロー
			throw encoding.fromDB(sqle);
		}

		// 後始末
		if (!bl)
			clean();

		// A false return has already run clean(), releasing the statement and nulling the column
		// arrays, so it ends this result.
		return bl;
	}

	/*****************************************************
	 * カラムデータ取得
	 * 
	 * @param index
	 *            データインデックス（０〜）
	 * @return カラムデータ(null時はインデックス外)
	 *****************************************************/
	public String getColumnData(int index) {

		// Entries are Strings, driver objects or temp Files; String.valueOf turns a File into its
		// path, and null becomes "". The text then passes through encoding.fromDB and the Unicode
		// converter. A conversion failure is logged and returns "", and an index outside
		// 0..count-1 returns null.
		if (index >= 0 && index < columnNames.length) {
			Object obj = columnDatas[index];
			if (obj == null)
				obj = "";

			// データベース側 --> Javaアプリケーション（及びユニコード変換）処理
			String str = "";
			try {
				str = converter.convert(encoding.fromDB(String.valueOf(obj)));
			} catch (Throwable t) {
				warningOutput(t, "jdbc column data convert error: [" + getColumnName(index) + "]");
			}

			return String.valueOf(str);
		}

		return null;
	}

	/*****************************************************
	 * カラム名取得
	 * 
	 * @param index
	 *            データインデックス（０〜）
	 * @return カラム名(null時はインデックス外)
	 *****************************************************/
	public String getColumnName(int index) {

		if (index >= 0 && index < columnNames.length)
			return columnNames[index];
		return null;
	}

	/*****************************************************
	 * カラム数取得
	 * 
	 * @return カラム数
	 *****************************************************/
	public int getColumnCount() {

		// Valid only between execute and the end of the rows; clean() sets columnNames to null.
		return columnNames.length;
	}

	/*****************************************************
	 * 別名取得
	 * 
	 * @param key
	 *            キー
	 * @return 別名
	 *****************************************************/
	private static String getAlias(String key) {

		// Keys absent from the alias table map to themselves, so only the listed keys are renamed.
		return alias.getProperty(key, key);
	}

	/*****************************************************
	 * 別名判定
	 * 
	 * @param key
	 *            キー
	 * @return true=別名
	 *****************************************************/
	private static boolean isAlias(String key) {

		return alias.containsKey(key);
	}

	/*****************************************************
	 * 修飾キーワードかどうかを調べる
	 * 
	 * @param key
	 *            キー
	 * @return true=修飾キーワード
	 *****************************************************/
	private static boolean isKeyword(String key) {

		return keywords.containsKey(key);
	}

	/*****************************************************
	 * JDBCプロパティ作成
	 * 
	 * @param props
	 *            統合プロパティ
	 * @return JDBCプロパティ
	 *****************************************************/
	private Properties createDriverProperties(Properties props) {

		// JDBC用オプションパラメータ(ドライバー情報関連のキーワードを除く)
		TextProperties jdbc = new TextProperties();
		// Every key that is not a driver keyword and does not start with '$' is copied under its
		// alias; UID=u1 arrives as user=u1.
		Enumeration e = props.keys();
		while (e.hasMoreElements()) {
			String key = e.nextElement().toString();
			String val = props.getProperty(key);
			// ドライバ各種設定のキーワードを除外
			if (!isKeyword(key) && !key.startsWith("$"))
				jdbc.put(getAlias(key), val);
		}

		// ドライバ情報設定パラメータ
		String driver_encode = props.getProperty(
				DRIVER_ENCODE, "");
		String driver_format = props.getProperty(
				DRIVER_FORMAT, "");
		String connectCLS = props.getProperty(DRIVER_CLASS, "");
		String connectURL = props.getProperty(DRIVER_URL, "");
		String args[] = new String[0];

		// ドライバ種別からデフォルト設定を取得
		String kind = props.getProperty(DRIVER_KIND, DEFAULT_DRIVER);
		// Driver table rows are laid out as {encode, format, class, URL template, args...}. $KIND
		// defaults to Query.Default or ODBC. Each of the first four values is used only when the
		// caller left the matching setting empty.
		String driverinfo[] = getDriverInfo(kind);

		// ドライバ情報無指定時にデフォルト設定を取得
		if (driver_encode.length() == 0)
			driver_encode = driverinfo[0];

		if (driver_format.length() == 0)
			driver_format = driverinfo[1];

		if (connectCLS.length() == 0)
			connectCLS = driverinfo[2];

		if (connectURL.length() == 0) {
			connectURL = driverinfo[3];
			if (driverinfo.length > 4) {
				args = new String[driverinfo.length - 4];
				System.arraycopy(driverinfo, 4, args, 0, args.length);
			}
		} else {

			// 指定されているときは囲みの {} を取り除く
			if (connectURL.startsWith(String.valueOf(SqlDriver.BLOCK_BEGIN))
					&& connectURL.endsWith(String.valueOf(SqlDriver.BLOCK_END)))
				connectURL = connectURL.substring(1, connectURL.length() - 1);

			// 接続URL指定時の同時指定arg
			StringTokenizer tokens = new StringTokenizer(connectURL, ",");
			Vector ag = new Vector();
			while (tokens.hasMoreTokens()) {
				ag.addElement(tokens.nextToken().trim());
			}

			// 接続URL切り取り
			if (ag.size() > 0) {
				connectURL = (String) ag.elementAt(0);
				ag.remove(0); // extract url
				args = (String[]) ag.toArray(new String[ag.size()]);
			}
		}

		// URL中の引数設定部分取得・URL文字列中引数置換
		Object aargs[] = new Object[args.length];
		StringBuffer argrest = null;
		Properties argdefs = new Properties();
		// Each arg is NAME or NAME=DEFAULT and fills placeholder {i} with the property NAME, else
		// DEFAULT. Args HOST=localhost and PORT=9000 with HOST=db1 set give {"db1","9000"}, and
		// HOST is removed from the JDBC properties so it is not also sent to the driver.
		for (int i = 0; i < aargs.length; i++) {
			String a = args[i];
			String disparg = "";
			int j = a.indexOf(VALUE_SEPARATOR);
			if (j >= 0) {
				disparg = a.substring(j + 1);
				a = a.substring(0, j);
			}

			// READ PARAMETER
			if (disparg.startsWith("[") && disparg.endsWith("]")) { // = [PARAM=DEFAULT]形式の場合

				String param = disparg.substring(1, disparg.length() - 1);
				String def = "";
				j = param.indexOf(VALUE_SEPARATOR);
				if (j >= 0) {
					def = param.substring(j + 1);
					param = param.substring(0, j);
				}
				disparg = props.getProperty(param, def);
				jdbc.remove(param); // driver用のは削除
			}
			// STORE var
			if (a.startsWith("[") && a.endsWith("]")) { // [] の場合

				// これはvar用
				a = a.substring(1, a.length() - 1);
				argdefs.put(a, disparg);
			} else if (a.equals("*")) {
				argrest = new StringBuffer(disparg);
			} else {
				disparg = props.getProperty(a, disparg);
			}

			aargs[i] = disparg;
			jdbc.remove(a); // driver用のは削除
		}

		// URL修正 フォーマット下位互換のための修正
		StringBuffer sbuf = new StringBuffer(connectURL);
		// Scanning from the end keeps each insertion from shifting positions still to be visited.
		// Single quotes are doubled, and a brace whose content is not all digits is quoted, so
		// MessageFormat replaces only {0}, {1}… and keeps other braces: a{b} becomes a'{'b'}' and
		// formats back to a{b}.
		for (int i = connectURL.length() - 1; i >= 0; i--) {
			char c = connectURL.charAt(i);
			if (c == '\'') {
				sbuf.insert(i, c);
			} else if (c == BLOCK_END) {
				boolean bl = true;
				int j = connectURL.lastIndexOf(BLOCK_BEGIN, i);
				if (j >= 0) {
					bl = false;
					for (int k = j + 1; k < i; k++) {
						if ("0123456789".indexOf(connectURL.charAt(k)) < 0) {
							bl = true;
							break;
						}
					}
				}
				if (bl) {
					sbuf.insert(i + 1, '\'');
					sbuf.insert(i, '\'');
				}
			} else if (c == BLOCK_BEGIN) {
				boolean bl = true;
				int j = connectURL.indexOf(BLOCK_END, i);
				if (j > i) {
					bl = false;
					for (int k = i + 1; k < j; k++) {
						if ("0123456789".indexOf(connectURL.charAt(k)) < 0) {
							bl = true;
							break;
						}
					}
				}
				if (bl) {
					sbuf.insert(i + 1, '\'');
					sbuf.insert(i, '\'');
				}
			}
		}

		// URL文字列中引数置換
		connectURL = MessageFormat.format(sbuf.toString(), aargs);

		// 残り全て連結
		if (argrest != null) {
			for (Enumeration e2 = jdbc.keys(); e2.hasMoreElements();) {
				String key = e2.nextElement().toString();
				if (!isAlias(key)) { // 別名以外は使用
					argrest.append(key + "=")
							.append(jdbc.getProperty(key) + ';');
					jdbc.remove(key);
				}
			}
			connectURL += argrest.toString();
		}

		// var 設定
		for (Enumeration e3 = argdefs.keys(); e3.hasMoreElements();) {
			String key = e3.nextElement().toString();
			jdbc.put(key, argdefs.getProperty(key, ""));
		}

		// メンバプロパティにドライバ用のものを再び設定
		props.put(DRIVER_ENCODE, driver_encode);
		props.put(DRIVER_FORMAT, driver_format);
		props.put(DRIVER_CLASS, connectCLS);
		props.put(DRIVER_URL, connectURL);

		return jdbc.convert();
	}

	/*****************************************************
	 * ドライバ用統合プロパティ作成
	 * 
	 * @param props
	 *            接続プロパティ
	 * @param name
	 *            ドライバ名
	 * @param all
	 *            接続情報
	 * @return 統合プロパティ
	 *****************************************************/
	private Properties margeConnectProperties(Properties props, 
			String name, 
			String all) {

		// Generator parameters are parsed in file mode so FILEDSN is dropped. The caller's keys
		// are copied last and therefore override both them and the $KIND set here.
		Properties p = parseConnectStr(all, MODE_FILE);
		p.put(SqlDriver.DRIVER_KIND, name);

		Enumeration e = props.keys();
		while (e.hasMoreElements()) {
			String key = e.nextElement().toString();
			p.put(key, props.getProperty(key));
		}
		return p;
	}

	/*****************************************************
	 * 接続文字列パース
	 * 
	 * @param cstr
	 *            接続文字列
	 * @param mode
	 *            動作モード
	 * @return 各種プロパティ
	 *****************************************************/
	public static Properties parseConnectStr(String cstr, int mode) {

		Properties pro = new TextProperties();
		// A trailing ';' is appended so the last token is split off like the others. A null cstr
		// becomes "null;", a key without a value, so the result is empty.
		String str = cstr + SqlDriver.TOKEN_DELIMITER;
		int len = str.length();
		int depth = 0; // {} のネスト数
		int start = 0; // トークン開始位置

		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			// Semicolons inside {...} do not split, and nested braces are tracked:
			// $URL={a;{b};c};user=u1 yields $URL={a;{b};c} and user=u1. An unclosed '{' swallows
			// the rest of the string, which is then dropped.
			if (c == SqlDriver.BLOCK_BEGIN) {
				depth++;
			} else if (depth > 0) {
				if (c == SqlDriver.BLOCK_END)
					depth--;
			} else if (c == SqlDriver.TOKEN_DELIMITER) {
				String token = str.substring(start, i);
				start = i + 1;

				// KEY=VALUE || KEY (==KEY=)
				String s, con;
				// The token is split at its first '=' and both sides trimmed. A token with an
				// empty key or empty value is skipped, so DSN alone or DSN= adds nothing.
				int k = token.indexOf(SqlDriver.VALUE_SEPARATOR);
				if (k >= 0) {
					s = token.substring(0, k).trim();
					con = token.substring(k + 1).trim();
				} else {
					s = token.trim();
					con = "";
				}
				if (s.length() <= 0 || con.length() <= 0)
					continue; // no keyword

				// params filtering
				switch (mode) {
					// File mode drops FILEDSN keys in any letter case.
					case MODE_FILE:
						if (s.equalsIgnoreCase("FILEDSN"))
							continue;
						break;
					default:
						break;
				}

				pro.put(s, con);
			}
		}
		return pro;
	}

	// =====================================================
	// ↑←JDBCインタフェース
	// =====================================================

	/*****************************************************
	 * 各種リソース読み出し
	 * 
	 * @param p
	 *            ファイルプロパティ
	 *****************************************************/
	private void readSqlDriverProperties(FileProperties p) {

		// デフォルトドライバ名取得
		DEFAULT_DRIVER = p.getProperty("Query.Default",
				DEFAULT_DRIVER);

		// デフォルトドライバ情報設定
		for (int i = 0; i < DEFAULT_DRIVER_PARAMS.length; i++) {
			drivers.put((String) DEFAULT_DRIVER_PARAMS[i][0],
					(String[]) DEFAULT_DRIVER_PARAMS[i][1]);
		}

		// Built-in rows are loaded first, so Query.Driver.<name> settings with at least four
		// comma-separated values can replace or add rows; shorter ones are ignored.
		for (Enumeration e = p.keys(); e.hasMoreElements();) {
			String key = e.nextElement().toString();
			if (key.startsWith("Query.Driver.")) { // ドライバインフォキーワード
				String dr[] = p.getProperty(key, new String[0], ",");
				if (dr.length >= 4) {
					// key 別名を取り出し
					key = key.substring("Query.Driver".length() + 1);
					drivers.put(key, dr);
				}
			}
		}

		// ドライバ別名取得
		String a[] = 
				p.getProperty("Query.Drivers", DRIVER_ALIAS_NAMES, ",");

		// ドライバ別名設定
		for (int i = 0; i < a.length; i++) {
			// An alias entry NAME=TARGET copies TARGET's row under NAME. Entries with '=' first or
			// last, or with an unknown TARGET, are ignored. Aliases are applied after custom rows,
			// so X=Y works even when Y comes from Query.Driver.Y.
			String s = a[i];
			int j = s.indexOf('=');
			if (j > 0 && j < (s.length() - 1)) {
				String s2 = s.substring(j + 1);
				String s3 = s.substring(0, j);
				String as[] = (String[]) drivers.get(s2);
				if (as != null)
					drivers.put(s3, as);
			}
		}

		// OuterJoinType設定
		DEFAULT_OJ_TYPE = p.getProperty("Query.OuterJoinTypeDefault",
				DEFAULT_OJ_TYPE);
		// Query.OuterJoinType0 to 4 each replace one group of match strings; the number of groups
		// stays the length of OJ_TYPES.
		for (int i = 0; i < OJ_TYPES.length; i++) {
			OJ_TYPES[i] = p.getProperty("Query.OuterJoinType" + i,
					OJ_TYPES[i], ",");
		}
	}

	/*****************************************************
	 * ドライバ情報取得
	 * 
	 * @param drivername
	 *            ドライバ名
	 * @return ドライバ情報
	 *****************************************************/
	private String[] getDriverInfo(String drivername) {

		String ai[] = (String[]) drivers.get(drivername);
		// An unknown name, or a row with fewer than four values, falls back to "(undefined)" for
		// the class and URL. These are used only where $CLASS or $URL is not given.
		if (ai == null || ai.length < 4) {
			ai = new String[] { "0", "?", "(undefined)", "(undefined)" };
		}
		return ai;
	}

	/*****************************************************
	 * 外部結合タイプ取得
	 * 
	 * @param dbtype
	 *            データベースタイプ
	 * @return 外部結合タイプ
	 *****************************************************/
	private int getOuterJoinType(String dbtype) {

		Text s = new Text(dbtype);
		// Groups are tried in index order, and the first group with any string contained in dbtype
		// wins. With dbtype "drv 1.0/PRODUCT 9" and "PRODUCT" in group 2, the result is 2 unless
		// group 0 or 1 matched first. With no match, Query.OuterJoinTypeDefault, else 1, is
		// returned.
		for (int i = 0; i < OJ_TYPES.length; i++) {
			for (int j = 0; j < OJ_TYPES[i].length; j++) {
				if (s.indexOf(OJ_TYPES[i][j]) >= 0)
					return i;
			}
		}

		return DEFAULT_OJ_TYPE;
	}
}
