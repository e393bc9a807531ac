/*
 * Reads a query definition profile and turns it into one SQL statement, plus the connection
 * settings the driver needs. The constructor reads driver settings and checks that the profile
 * names a product, version, connect string and driver; parse() then builds the tables, joins and
 * result columns, in that order, because joins and columns resolve names through the tables
 * already built. generate() assembles TRANSFORM, SELECT, FROM, WHERE, GROUP BY, PIVOT, HAVING and
 * ORDER BY from that model. condition() can change the model between parse() and generate() by
 * adding conditions, setting variables, renaming tables or reordering sorts; every path that reads
 * tables or queries needs parse() to have run first.
 */
package jp.co.cybelio.query;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jp.co.cybelio.io.VrqFile;
import jp.co.cybelio.io.WinProfile;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.NumberString;

/**
 * SQL生成用定義ファイル（VrqFile）を読み込み、SQLを生成する
 *
 */
class VrqGenerator extends SqlGenerator {

	// キーワード
	private static final String QUERY_DESIGNER = "Query.Designer";
	/**
	 * Each result column has CONDITION1 to CONDITION10 keys, and generate() scans all of these
	 * slots to build its OR-of-AND condition grid.
	 */
	private static final int MAX_CONDITIONS = 10; // 検索条件の個数
	private static final boolean TABLENAME_QUOTED = false;

	// defalut eng. keywords
	private static final String _KWD_GROUP   = "GROUP";
	private static final String _KWD_CALC    = "CALC";
	private static final String _KWD_SUM     = "SUM";
	private static final String _KWD_AVG     = "AVG";
	private static final String _KWD_MAX     = "MAX";
	private static final String _KWD_MIN     = "MIN";
	private static final String _KWD_COUNT   = "COUNT";
	private static final String _KWD_FIRST   = "FIRST";
	private static final String _KWD_LAST    = "LAST";
	private static final String _KWD_STDEV   = "STDEV";
	private static final String _KWD_VAR     = "VAR";
	private static final String _KWD_WHERE   = "WHERE";
	private static final String _KWD_SELECT  = "SELECT";
	private static final String _KWD_ROW_LABEL= "ROW_LABEL";
	private static final String _KWD_COL_LABEL= "COL_LABEL";
	private static final String _KWD_VALUE   = "VALUE";
	private static final String _KWD_ASC     = "ASC";
	private static final String _KWD_DESC    = "DESC";

	// ( Query.Designer )
	private String KWD_GROUP    = _KWD_GROUP;   // GROUP
	/**
	 * Each KWD_ field starts as its English default and is replaced in the constructor by the
	 * Query.Designer setting of the same name. Query's parser accepts either the English word or
	 * this configured word, compared without case.
	 */
	private String KWD_CALC     = _KWD_CALC;    // CALC
	private String KWD_SUM      = _KWD_SUM;     // SUM
	private String KWD_AVG      = _KWD_AVG;     // AVG
	private String KWD_MAX      = _KWD_MAX;     // MAX
	private String KWD_MIN      = _KWD_MIN;     // MIN
	private String KWD_COUNT    = _KWD_COUNT;   // COUNT
	private String KWD_FIRST    = _KWD_FIRST;   // FIRST
	private String KWD_LAST     = _KWD_LAST;    // LAST
	private String KWD_STDEV    = _KWD_STDEV;   // STDEV
	private String KWD_VAR      = _KWD_VAR;     // VAR
	private String KWD_WHERE    = _KWD_WHERE;   // WHERE
	private String KWD_SELECT   = _KWD_SELECT;  // SELECT
	private String KWD_ROW_LABEL= _KWD_ROW_LABEL; // ROW_LABEL
	private String KWD_COL_LABEL= _KWD_COL_LABEL; // COL_LABEL
	private String KWD_VALUE    = _KWD_VALUE;   // VALUE
	private String KWD_ASC      = _KWD_ASC;     // ASC
	private String KWD_DESC     = _KWD_DESC;    // DESC

	// ( configuration )
	private WinProfile profile = new VrqFile(); // VrqFile

	// worker
	private SqlDriver driver = null;   // ドライバ情報
	/**
	 * Shared parser bound to this generator; it calls back into getObject and getVariable while it
	 * converts names and expressions.
	 */
	private SqlParser parser = null; // SQL解析器

	/**
	 * These three stay null until parse() runs, so generate(), condition() and getObject() need
	 * parse() to have been called first.
	 */
	private Tables tables = null;      // テーブル一覧
	private Joins joins = null;        // 関連一覧
	private Queries queries = null;    // クエリ一覧

	/**
	 * Set from the Fclib ZeroYear setting; any non-zero value turns it on.
	 */
	private boolean y1900 = false; // year convert flag
	/**
	 * When false, generate() skips the CONDITIONn grid for WHERE columns; condition tag 0 clears
	 * it and tag 3 sets it again.
	 */
	private boolean defWhere = true;
	/**
	 * Extra conditions added by condition(); each entry starts with '&' (join with AND) or '|'
	 * (join with OR), followed by the converted expression.
	 */
	private Vector addConds = new Vector();
	/**
	 * Variable values keyed by upper-cased names such as "X|NAME", stored already wrapped in
	 * quotes or '#' according to the type letter.
	 */
	private Properties variables = new Properties(); // プログラム定義の変数

	/**
	 * Outer join syntax chosen by parse(type): 0 wraps the FROM clause in {oj ...}, 1 writes plain
	 * OUTER JOIN clauses, and 2 to 4 put outer joins in WHERE using " (+)", "*=" or "=?".
	 */
	private int ojformat = 1;
	private String encoding = "";
	/**
	 * A value of 0 stops getConnectParams from putting the $ENCODE/$CLASS/$FORMAT/$URL prefix in
	 * front of the connect string.
	 */
	private int queryMode = 1;
	private int autoLike = 0;

	/**
	 * 定義ファイルを解析する
	 *
	 * @param driver 読み込んだときのドライバ情報
	 * @param path SQL定義ファイルの絶対パス
	 * @param vrqprofile すでに解析済みのプロファイルオブジェクト
	 * @param enc 文字エンコーディング
	 * @throws IOException ファイルが読めない、フォーマットが異常など
	 */
	public VrqGenerator( SqlDriver driver, String path,
			WinProfile vrqprofile, String enc ) throws IOException {
		// The driver must be set before anything else, because getQuoteString() and the property
		// reads below go through it.
		this.driver = driver;

		FileProperties prop = driver.getProperties();
		queryMode  = prop.getProperty( "Query", "Mode", queryMode );
		y1900 = prop.getProperty( "Fclib", "ZeroYear", 0 ) != 0;
		encoding   = prop.getProperty( "Current.Encoding", encoding );

		KWD_GROUP    = prop.getProperty(QUERY_DESIGNER,"GROUP",_KWD_GROUP);
		KWD_CALC     = prop.getProperty(QUERY_DESIGNER,"CALC", _KWD_CALC);
		KWD_SUM      = prop.getProperty(QUERY_DESIGNER,"SUM",  _KWD_SUM);
		KWD_AVG      = prop.getProperty(QUERY_DESIGNER,"AVG",  _KWD_AVG);
		KWD_MAX      = prop.getProperty(QUERY_DESIGNER,"MAX",  _KWD_MAX);
		KWD_MIN      = prop.getProperty(QUERY_DESIGNER,"MIN",  _KWD_MIN);
		KWD_COUNT    = prop.getProperty(QUERY_DESIGNER,"COUNT",_KWD_COUNT);
		KWD_FIRST    = prop.getProperty(QUERY_DESIGNER,"FIRST",_KWD_FIRST);
		KWD_LAST     = prop.getProperty(QUERY_DESIGNER,"LAST", _KWD_LAST);
		KWD_STDEV    = prop.getProperty(QUERY_DESIGNER,"STDEV",_KWD_STDEV);
		KWD_VAR      = prop.getProperty(QUERY_DESIGNER,"VAR",  _KWD_VAR);
		KWD_WHERE    = prop.getProperty(QUERY_DESIGNER,"WHERE",_KWD_WHERE);
		KWD_SELECT   = prop.getProperty(QUERY_DESIGNER,"SELECT",_KWD_SELECT);
		KWD_ROW_LABEL= prop.getProperty(QUERY_DESIGNER,"ROW_LABEL",_KWD_ROW_LABEL);
		KWD_COL_LABEL= prop.getProperty(QUERY_DESIGNER,"COL_LABEL",_KWD_COL_LABEL);
		KWD_VALUE    = prop.getProperty(QUERY_DESIGNER,"VALUE",_KWD_VALUE);
		KWD_ASC      = prop.getProperty(QUERY_DESIGNER,"ASC",  _KWD_ASC);
		KWD_DESC     = prop.getProperty(QUERY_DESIGNER,"DESC", _KWD_DESC);

		autoLike     = prop.getProperty("Query", "AutoLike", 0 );

		// The parser is created before the profile is loaded; it does not touch the profile until
		// the name lookups run.
		parser = new SqlParser(this);

		// A profile the caller has already parsed is reused as is; only when none is given is the
		// file at path loaded.
		if ( vrqprofile == null ) {
			VrqFile rf = new VrqFile();
			rf.setEncoding( enc );
			rf.load( path, encoding );
			vrqprofile = rf;
		}
		profile = vrqprofile;

		// 定義ファイルから情報を取り出す

		// ファイルの確認
		if ( getProductName().length() == 0 )
			throw new InvalidFileFormatException(profile.toString(), "no product name" );
		// Each required value must be non-empty, otherwise the constructor fails. getConnectParams
		// here includes the driver prefix, so a non-empty prefix is enough to pass that check even
		// when CONNECT is empty.
		if ( getProductVersion().length() == 0 )
			throw new InvalidFileFormatException(profile.toString(), "no product version" );
		if ( getConnectParams().length() == 0 )
			throw new InvalidFileFormatException(profile.toString(), "no connect params" );
		if ( getDriverName().length() == 0 )
			throw new InvalidFileFormatException(profile.toString(), "no driver name" );

	}


	// 定義ファイルを解析する
	public void parse( int type ) throws InvalidFileFormatException {
		// The order matters: Joins and Queries resolve column and table names through tables, and
		// checkMainTable needs joins to be filled in.
		ojformat = type;
		tables = new Tables(); // テーブル一覧
		joins = new Joins();    // 関連一覧
		queries = new Queries(); // クエリ一覧
		// Conditions are converted only after every Query exists, since parseCondition may refer
		// to columns of any table.
		queries.checkConditions(); // 検索条件の変換

		// 主体となるテーブルを確定する
		tables.checkMainTable();
	}


	/**
	 * 定義ファイルの使用文字エンコーディングを得る
	 * <p>エンコーディングがなければ空文字（""）</p>
	 *
	 * @return ファイルのエンコーディング
	 */
	public String getFileEncoding() {
		return profile.getProperty("APPLICATION", "ENCODING", "").trim();
	}

	/**
	 * ドライバのライブラリパス一覧を取得する
	 *
	 * @return ライブラリパス一覧
	 */
	public String[] getDriverFilePath() {
		// Reads LIBRARYPATH1, LIBRARYPATH2 and so on, stopping at the first empty value; if
		// LIBRARYPATH1 and LIBRARYPATH3 are set but LIBRARYPATH2 is empty, only one path is
		// returned.
		Vector filepaths = new Vector();
		int i = 1;
		while ( true ) {
			String s = profile.getProperty("DATABASE","LIBRARYPATH"+i,"").trim();
			if ( s.length() == 0 ) break;
			filepaths.addElement( s );
			i++;
		}
		String[] s = new String[filepaths.size()];
		filepaths.toArray(s);

		return s;
	}

	/**
	 * ドライバの使用文字エンコーディングを得る
	 * <p>エンコーディングがなければ空文字（""）</p>
	 *
	 * @return ドライバのエンコーディング
	 */
	public String getDriverEncoding() {
		return profile.getProperty("DATABASE", "ENCODING", "").trim();
	}


	/**
	 * ドライバのクラス名を取得する
	 *
	 * @return ドライバのクラス名
	 */
	public String getDriverClassName() {
		return profile.getProperty("DATABASE","CLASSNAME","").trim();
	}


	/**
	 * データベースURLを取得する
	 *
	 * @return データベースURL
	 */
	public String getDriverURL() {
		return profile.getProperty("DATABASE","DATABASEURL","").trim();
	}


	/**
	 * ドライバのパラメータ一覧を取得する
	 *
	 * @return パラメータ一覧
	 */
	public String[] getDriverParams() {
		// Reads PARAM1, PARAM2 and so on in order, stopping at the first empty or missing key, the
		// same way getDriverFilePath does.
		Vector params = new Vector();
		int i = 1;
		while ( true ) {
			String s = profile.getProperty("DATABASE","PARAM"+i,"").trim();
			if ( s.length() == 0 ) break;
			params.addElement( s );
			i++;
		}
		String[] s = new String[params.size()];
		params.toArray(s);
		return s;
	}


	/**
	 * ドライバの書式を取得する
	 *
	 * @return ドライバの書式
	 */
	public String getDriverFormat() {
		return profile.getProperty("DATABASE","FORMAT","").trim();
	}


	/**
	 * Runtime モードを取得する
	 *
	 * @return Runtime モード
	 */
	public int getRuntimeMode() {
		// RTMODE defaults to 1 when absent; 0 turns off the connect string prefix in
		// getConnectParams.
		int rt = profile.getProperty("DATABASE","RTMODE",1);
		return rt;
	}


	/**
	 * 定義ファイルから接続用文字列を取り出す
	 *
	 * @return 接続用文字列
	 */
	public String getConnectParams() {
		return getConnectParams( true );
	}


	/**
	 * 定義ファイルから接続用文字列を取り出す
	 *
	 * @param preprocess ドライバ設定を前に付加するかどうか
	 * @return 接続用文字列
	 */
	public String getConnectParams( boolean preprocess ) {
		String param;
		StringBuffer setup = new StringBuffer();

		// The prefix is built only when the caller asks for it, queryMode is non-zero and RTMODE
		// is non-zero; each $KEY=value; part is added only when its setting is not empty.
		if ( preprocess == true && queryMode != 0 ) {
			int rt = getRuntimeMode();
			if ( rt != 0 ) {
				if ( getDriverEncoding().length() > 0 ) {
					setup.append("$ENCODE"); setup.append('=');
					setup.append(getDriverEncoding());
					setup.append(';');
				}

				if ( getDriverClassName().length() > 0 ) {
					setup.append("$CLASS"); setup.append('=');
					setup.append(getDriverClassName());
					setup.append(';');
				}

				if ( getDriverFormat().length() > 0 ) {
					setup.append("$FORMAT"); setup.append('=');
					setup.append(getDriverFormat());
					setup.append(';');
				}

				if ( getDriverURL().length() > 0 ) {
					setup.append("$URL"); setup.append('=');
					setup.append('{');

					String odbc = "jdbc:odbc:";
					String dbname = "";
					String url = getDriverURL();
					String[] params = getDriverParams();
					// An ODBC URL with no PARAMn keys is split up: "jdbc:odbc:MYDB" becomes
					// "$URL={jdbc:odbc:;,*};MYDB;", with the data source name moved after the
					// braces and "*" used as the only parameter.
					if ( url.startsWith(odbc) && params.length == 0 ) {
						dbname = url.substring(odbc.length());
						url = odbc + ";";
						params = new String[1]; params[0] = "*";
					}

					setup.append(url);
					for ( int i=0; i<params.length; i++ ) {
						setup.append(',');
						setup.append(params[i]);
					}
					setup.append('}');
					setup.append(';');

					if ( dbname.length() > 0 ) {
						setup.append(dbname);
						setup.append(';');
					}
				}

			}
		}

		// The raw CONNECT value always comes last, after any prefix built above.
		param = profile.getProperty( "DATABASE", "CONNECT" );
		setup.append(param);

		return setup.toString();
	}


	/**
	 * 使用したドライバ名を得る
	 *
	 * @return ドライバ名
	 */
	public String getDriverName() {

		String kind = profile.getProperty("DATABASE", "KIND").trim();
		String jdbc = profile.getProperty("DATABASE", "JDBC").trim();

		// A JDBC setting takes precedence; KIND is used only when JDBC is empty.
		return jdbc.length()>0 ? jdbc : kind;
	}


	// 使用した帳票ファイル名を返す
	public String getFormName() {
		return profile.getProperty("FILEOPTION", "REPORTFILE").trim();
	}


	// 使用した帳票表示モードを返す
	public int getFormMode() {
		// When MODE is absent or negative the mode comes from SORT: SORT=0 gives 4, anything else
		// (including the default of 5) gives 5.
		int mode = profile.getProperty("FILEOPTION", "MODE",-1);
		int sort = profile.getProperty("FILEOPTION", "SORT",5);

		if (mode < 0) {
			if (sort == 0)
				mode = 4;
			else
				mode = 5;
		}
		return mode;
	}


	// 使用したアプリケーション名を得る
	public String getProductName() {
		return profile.getProperty("APPLICATION", "NAME");
	}


	// 使用したアプリケーションバージョンを得る
	public String getProductVersion() {
		return profile.getProperty("APPLICATION", "VERSION");
	}

	// ゼロ年を1900年として扱うかどうかを返す
	public boolean isY1900() {
		return y1900;
	}

	/**
	 * 識別子の引用符を取得する
	 *
	 * @return 引用符（ダブルクォートなど）
	 */
	public String getQuoteString() {
		return driver.getIdentifierQuoteString();
	}


	// 項目名をColumnクラスに変換する
	private Column parseColumnName( Table table, String name )
	throws SqlGeneratorException {
		// Tries to resolve the name as a single Column; Query's constructor falls back to
		// parseExpression when this throws.
		return (Column)parser.parse( table, name );
	}


	// 式／項目名を文字列に変換する
	private String parseExpression( Table table, String expr )
	throws SqlGeneratorException {
		// These four wrappers make the same parser call with different flags; only parseCondition
		// sets the condition flag, and only convertVariable sets the variable-expansion flag, with
		// no base table.
		return parser.convert( table, expr, false, false );
	}


	// 条件式を文字列に変換する
	private String parseCondition( Table table, String cond )
	throws SqlGeneratorException {
		return parser.convert( table, cond, true, false );
	}


	// 変数を展開して文字列に変換する
	private String convertVariable( String cond )
	throws SqlGeneratorException {
		return parser.convert( null, cond, false, true );
	}


	/**
	 * 変数名を解析する
	 *
	 * @param val 解析する変数名文字列
	 * @exception SqlGeneratorException 変数の書式に問題があるとき
	 * @return 有効な変数名
	 */
	private String parseVariable( String val )
	throws SqlGeneratorException {
		// A variable name must have '|' at index 1, after a one-letter type. Anything from a
		// second '|' onward is dropped and the rest is upper-cased, so "x|name|note" becomes
		// "X|NAME".
		char sep = '|';
		if ( val.indexOf(sep) != 1 )
			throw new SqlGeneratorException( "invalid variable format", val );
		else {
			int idx = val.indexOf(sep,2);
			if ( idx >= 0 )
				val = val.substring( 0, idx );
			return val.toUpperCase();
		}
	}


	/**
	 * 変数の現在値を取得する。
	 *
	 * @param val 変数名文字列
	 * @exception SqlGeneratorException 変数の書式に問題があるとき
	 * @return 変数に対応した値
	 */
	public Object getVariable( String val )
	throws SqlGeneratorException {
		String name = parseVariable(val);
		String ret;
		// Stored values already carry their quoting from condition tag 4, so they are converted
		// here as plain expressions by a separate SqlParser instance rather than the shared
		// parser.
		if ( (ret = variables.getProperty(name)) == null ) {
			throw new SqlGeneratorException( "variable is not ready", val );
		}
		return new SqlParser(this).convert( null, ret, false, false );
	}


	/**
	 * オブジェクト参照を取得する。
	 *
	 * @param table オブジェクトを参照するテーブル情報
	 * @param val メッセージ・引数など
	 * @exception SqlGeneratorException 参照項目に問題があるとき
	 * @return 参照された項目に定義されたオブジェクト
	 */
	public Object getObject( Object table, String val )
	throws SqlGeneratorException {
		Table base = null;
		// Only a Table is used as the base for the lookup; any other object, or null, searches all
		// tables.
		if ( table instanceof Table )
			base = (Table)table;

		Column col = tables.findColumn( base, val );
		if ( col == null ) {
			throw new SqlGeneratorException( "invalid column name", val );
		}
		return col;
	}


	// 結果の別名一覧を返す
	public String[] getResultAliasNames() {
		return queries.getResultAliasNames();
	}


	/**
	 * メッセージを利用した条件指定を行う
	 *
	 * @param val メッセージ・引数など
	 * @param tag メッセージ種別
	 * @exception SqlGeneratorException メッセージに問題があるとき
	 */
	public void condition( String val, int tag )
	throws SqlGeneratorException {
		// By default the whole message is the left side; tags 4, 6 and 7 split it into
		// "name=value" below.
		String lval = val;
		String rval = null;

		switch ( tag ) {
		case 7:   // 表示項目変更指示
		case 6:   // テーブル別名変更指示
		case 4:   // 変数定義変更指示
			// Splits at the first '='; an empty right side becomes null, which tags 4, 6 and 7
			// treat as remove, reset or clear.
			int idx = val.indexOf('=');
			if ( idx >= 0 ) {
				lval = val.substring(0,idx).trim();
				rval = val.substring(idx+1).trim();
				if ( rval.length() == 0 ) rval = null;
			}
			else {
				lval = val.trim();
				rval = null;
			}
			if ( lval.startsWith(String.valueOf('[')) && lval.endsWith(String.valueOf(']')) ) {
				lval = lval.substring(1,lval.length()-1);
			}

			// One enclosing pair of [], ##, '' or "" is removed from the value. For a tag 4
			// variable whose name starts with '%', the value is kept as given.
			if ( rval != null ) {
				if ( rval.length() > 1 &&
					 (
					  tag != 4 || ! lval.startsWith(String.valueOf('%'))
					 )
					) {
					if ( rval.startsWith(String.valueOf('[')) && rval.endsWith(String.valueOf(']')) ) {
						rval = rval.substring(1,rval.length()-1);
					}
					else if ( rval.startsWith(String.valueOf('#')) && rval.endsWith(String.valueOf('#')) ) {
						rval = rval.substring(1,rval.length()-1);
					}
					else if ( rval.startsWith("'") && rval.endsWith("'") ) {
						rval = rval.substring(1,rval.length()-1);
					}
					else if ( rval.startsWith("\"") && rval.endsWith("\"") ) {
						rval = rval.substring(1,rval.length()-1);
					}
				}
			}
		}

		switch ( tag ) {

		case 0:   // 既定の検索条件を無効にして追加
			// Falls through to case 1 on purpose: tag 0 drops the default conditions and then adds
			// this one as an AND condition.
			defWhere = false;
		case 1:   // AND 条件を追加
			if ( val.length() > 0 ) {
				// The one-character prefix records how generate() joins the condition; it strips
				// that character again before writing it.
				addConds.addElement( '&' + parseExpression( null, val ) );
			}
			break;

		case 2:   // OR 条件を追加
			if ( val.length() > 0 ) {
				addConds.addElement( '|' + parseExpression( null, val ) );
			}
			break;

		case 3:   // 追加条件をクリア
			defWhere = true; addConds.setSize(0);
			break;

		// The type letter of the variable sets the stored form: X is wrapped in single quotes,
		// D/T/S in '#', and % and 9 are stored raw. Every branch returns or throws, so control
		// never reaches case 5.
		case 4:
			{
				String vname = parseVariable(lval);
				if ( rval == null ) {
					variables.remove( vname );
					break;
				}
				switch ( vname.charAt(0) ) {
				case 'X':
					variables.put( vname, '\''+rval+'\'' ); return;
				case 'D':
				case 'T':
				case 'S':
					variables.put( vname, '#'+rval+'#' ); return;
				case '%':
					variables.put( vname,  rval ); return;
				case '9':
					variables.put( vname,  rval ); return;
				default:
					throw new SqlGeneratorException( "Unknown Variable Type", val );
				}
			}

		case 5:   // 変数をクリア
			variables.clear(); break;

		case 6:
			{
				// Table lookup accepts the full table name or its last part, without case. With no
				// new value the name goes back to dbname, the name read from the profile.
				Table tbl = tables.findTableName(lval);
				if ( tbl == null ) {
					throw new SqlGeneratorException( "Table Name Not Found", val );
				}

				if ( rval == null ) {
					tbl.name = tbl.dbname; break;
				}
				tbl.name = rval; break;
			}

		case 7:
			{
				Query que = null;
				// "*" with no value clears every sort order; "*" with a value finds no Query and
				// throws below.
				if ( ! lval.equals("*") ) que = queries.findResultName(lval);
				if ( rval == null ) {
					if ( que == null && ! lval.equals("*") ) {
						throw new SqlGeneratorException( "Result Name Not Found", val );
					}
					queries.clearSortOrder(que); break;
				}

				if ( que == null ) {
					throw new SqlGeneratorException( "Result Name Not Found", val );
				}

				// A non-zero number moves the column to that sort position, and a negative number
				// also makes it descending: "-2" means position 2, DESC. When the number is zero
				// the value is read as ASC or DESC, which only changes the direction of a column
				// that already sorts.
				int order = NumberString.toInt(rval);
				if ( order == 0 ) {
					if ( ! que.isSort() ) {
						throw new SqlGeneratorException( "Result is Not Ordered", val );
					}
					if ( rval.equalsIgnoreCase("ASC") ) que.setSort( true, false );
					else if ( rval.equalsIgnoreCase("DESC") ) que.setSort( true, true );
					else {
						throw new SqlGeneratorException( "Unknown Order Keyword", val );
					}
					break;
				}

				boolean desc = false;
				if ( order < 0 ) {
					desc = true; order = -order;
				}
				queries.setSortOrder( que, order, desc );
			}
		}
	}


	/**
	 * SQLを生成する
	 *
	 * @return 生成したSQL
	 */
	public String generate()
	throws SqlGeneratorException {
		// SQLキーワード取得
		String val = profile.getProperty( "RESULT", "SQL" );
		// A non-empty RESULT SQL key replaces the whole generated statement; it is only passed
		// through variable expansion. In that case aliasNames is left as it was.
		if ( val.length() > 0 ) {
			// 条件式変換
			return convertVariable(val);
		}

		// SQL生成
		StringBuffer sql = new StringBuffer();
		boolean comatop, iswhere;
		int[] cond_type = new int[MAX_CONDITIONS];
		int blocks;

		// Aliases are rebuilt on every call, in SELECT order, for getResultAliasNames.
		queries.aliasNames.setSize(0);

		// TRANSFORM 句
		for ( comatop=true, blocks=0;
				blocks < queries.size(); blocks++ ) {
			Query q = queries.get(blocks);
			if ( ! q.trans ) continue;   // trans のみ処理
			if ( comatop ) {
				comatop = false;
				sql.append( "TRANSFORM " );
			}
			else sql.append( ", " );
			sql.append( q.getResultExpr() );
			sql.append( " " );
		}
		// TRANSFORM 句の有無
		iswhere = !comatop;

		// SELECT 句
		for ( comatop=true, blocks=0;
				blocks < queries.size(); blocks++ ) {
			// Result name for each selected column: its PRINT alias, else the bare column name,
			// else the expression text; findResultName uses the same rule.
			Query q = queries.get(blocks);
			if ( ! q.select ) continue;   // select のみ処理
			if ( comatop ) {
				comatop = false;
				if ( queries.distinct )
					sql.append( "SELECT DISTINCT " );
				else
					sql.append( "SELECT " );
			}
			else sql.append( ", " );
			sql.append( q.getResultExpr() );

			if ( q.alias.length() > 0 ) val = q.alias;
			else if ( q.column != null ) val = q.column.name;
			else val = q.field;
			queries.aliasNames.addElement( val );
		}

		// With no TRANSFORM and no SELECT column, every column that no Query refers to
		// (Column.select false) is selected instead.
		if ( ! iswhere && comatop ) {
			// 選択項目が無い場合は、クエリで未使用の項目をすべて対象とする。
			for (int i = 0; i < tables.size(); i++)
			{
				Table table = tables.get(i);
				for (int j=0; j < table.columnCount(); j++)
				{
					Column col = table.columnAt(j);
					if (col.select) continue;
					if ( comatop ) {
						comatop = false;
						if ( queries.distinct )
							sql.append( "SELECT DISTINCT " );
						else
							sql.append( "SELECT " );
					}
					else sql.append( ", " );
					sql.append(col);
					queries.aliasNames.addElement( col.name );
				}
			}
		}

		// テーブルリスト作成

		if ( joins.outerjoins && ojformat <= 1 ) {
			sql.append(" FROM ");
			if ( ojformat == 0 ) {
				sql.append("{oj ");

			}

			// OUTER JOIN/LEFT JOIN の場合
			// 結合情報から主体となるテーブル（左辺）を確定して
			// ＦＲＯＭ句を生成する
			MakeOuterJoinSection(sql);

			if ( ojformat == 0 ) {
				sql.append("}");
			}
		}
		else {
			// テーブル一覧
			for ( comatop=true, blocks=0;
					blocks < tables.size(); blocks++ ) {
				Table tbl = tables.get(blocks);
				if ( comatop ) {
					comatop = false;
					sql.append( " FROM " );
				}
				else sql.append( ", " );

				sql.append(tbl.getName()+" "+tbl.alias);
			}
		}

		// 項目結合句を生成
		comatop = true;
		if ( ! joins.outerjoins || ojformat > 1 ) {
			for ( blocks=0;
					blocks < joins.size(); blocks++ ) {
				Join jr = joins.get(blocks);
				if ( comatop ) {
					comatop = false;
					sql.append( " WHERE " );
				}
				else sql.append( " AND " );

				sql.append( "(" );
				// Inner joins always use plain "="; only outer joins use the ojformat syntax, with
				// the child side marked "(+)" for format 2.
				switch ( (jr.oj)?(ojformat):(0) ) {
				case 2:
					sql.append( jr.parent + " = " + jr.child  + " (+)" );
					break;
				case 3:
					sql.append( jr.parent + " *= " + jr.child );
					break;
				case 4:
					sql.append( jr.parent + " =? " + jr.child );
					break;
				default:
					sql.append( jr.parent + " = " + jr.child  );
					break;
				}
				sql.append( ")" );
			}
		}

		// 各検索条件別の抽出数を調べる
		String cond = null;
		int cs = -1;
		// Builds the condition grid for WHERE columns. Slot n holds every column's CONDITIONn;
		// conditions in the same slot are ANDed and slots are ORed. Example: COL1 CONDITION1=A,
		// COL2 CONDITION1=B, COL1 CONDITION2=C gives "(((A) AND (B)) OR (C))", where each
		// $(EXPRESSION) is replaced by that column's expression.
		if (defWhere) {
			int cnum = 0;
			for (cs = 0; cs < MAX_CONDITIONS; cs++) {
				cond_type[cs] = 0;
				for (blocks = 0; blocks < queries.size(); blocks++) {
					Query q = queries.get(blocks);
					if (q.conds[cs].length() <= 0)
						continue;
					if (q.where)
						cond_type[cs]++;
				}
				if (cond_type[cs] > 0)
					cnum++;
			}

			if (cnum > 0) {
				// 各条件ごとのＯＲ式を生成
				if (comatop) {
					comatop = false;
					sql.append(" WHERE ");
				} else
					sql.append(" AND ");
				// The outer parentheses are added only when there are at least two slots, and a
				// slot gets its own parentheses only when it holds at least two conditions; this
				// keeps the OR inside whatever came before it in WHERE.
				if (cnum > 1)
					sql.append("(");

				int cidx;
				for (cs = 0, cidx = 0; cs < MAX_CONDITIONS; cs++) {
					if (cond_type[cs] <= 0)
						continue;
					if (cidx > 0)
						sql.append(" OR ");
					if (cnum > 1 && cond_type[cs] > 1)
						sql.append("(");

					// 各条件ごとのＡＮＤ式を生成
					for (comatop = true, blocks = 0; blocks < queries
							.size(); blocks++) {
						Query q = queries.get(blocks);
						if (q.conds[cs].length() <= 0)
							continue;
						if (!q.where)
							continue;
						if (comatop)
							comatop = false;
						else
							sql.append(" AND ");
						sql.append("(");
						cond = toExpression(q.conds[cs], q.getJoinExpr());
						sql.append(cond);
						sql.append(")");
					}
					if (cnum > 1 && cond_type[cs] > 1)
						sql.append(")");
					cidx++;
				}
				if (cnum > 1)
					sql.append(")");
			}
		}

		// Additional conditions
		int addCount = addConds.size();	// condition counter

		// Added conditions are appended after the joins and the grid, each in its own parentheses,
		// with " OR " or " AND " taken from the stored prefix and no grouping of the earlier text.
		// The first one opens WHERE if nothing else did.
		for ( blocks = 0; blocks < addCount; blocks++ ) {

			boolean isor;
			cond = (String)addConds.elementAt(blocks);

			isor = cond.startsWith("|");

			cond = (cond.length() > 1) ? cond.substring(1) : "";

			if ( comatop ) {
				comatop = false;
				sql.append( " WHERE " );
			}
			else if ( isor ) sql.append( " OR " );
			else sql.append( " AND " );

			sql.append( "(" );
			sql.append( cond );
			sql.append( ")" );
		}

		// グループ一覧
		for ( comatop=true, blocks=0;
				blocks < queries.size(); blocks++ ) {
			Query q = queries.get(blocks);
			if ( ! q.group ) continue;   // group のみ処理
			if ( comatop ) {
				comatop = false;
				sql.append( " GROUP BY " );
			}
			else sql.append( ", " );
			sql.append(q.getResultExpr());
		}

		// 分析クロス項目一覧
		for ( comatop=true, blocks=0;
				blocks < queries.size(); blocks++ ) {
			Query q = queries.get(blocks);
			if ( ! q.pivot ) continue;   // pivot のみ処理
			if ( comatop ) {
				comatop = false;
				sql.append( " PIVOT " );
			}
			else sql.append( ", " );
			sql.append(q.getResultExpr());
		}

		// 各検索条件別の抽出数を調べる
		int cnum = 0;
		for ( cs=0; cs < MAX_CONDITIONS; cs++ ) {
			cond_type[cs] = 0;
			for ( blocks = 0; blocks < queries.size(); blocks++ ) {
				Query q = queries.get(blocks);
				if ( q.conds[cs].length() <= 0 ) continue;
				if ( q.where == false ) cond_type[cs]++;
			}
			if ( cond_type[cs] > 0 ) cnum++;
		}
		comatop = true;
		if ( cnum > 0 ) {
			// 各条件ごとのＯＲ式を生成
			if ( comatop ) {
				comatop = false;
				sql.append( " HAVING " );
			}
			else sql.append( " AND " );
			if ( cnum > 1 ) sql.append( "(" );

			int cidx;
			for ( cs=0,cidx=0; cs < MAX_CONDITIONS; cs++ ) {
				if ( cond_type[cs] == 0 ) continue;
				if ( cidx > 0 ) sql.append( " OR " );
				if ( cnum > 1 && cond_type[cs] > 1 ) sql.append( "(" );

				// 各条件ごとのＡＮＤ式を生成
				for ( blocks=0,
						comatop=true; blocks < queries.size(); blocks++ ) {
					Query que = queries.get(blocks);
					if ( que.conds[cs].length() <= 0 ) continue;
					if ( que.where ) continue;
					if ( comatop ) comatop = false;
					else sql.append( " AND " );
					sql.append( "(" );
					cond = toExpression( que.conds[cs], que.getResultExpr() );
					sql.append( cond );
					sql.append( ")" );
				}
				if ( cnum > 1 && cond_type[cs] > 1 ) sql.append( ")" );
				cidx++;
			}
			if ( cnum > 1 ) sql.append( ")" );
		}

		// ソート順一覧
		comatop = true;
		int cnt = 0;

		// ORDER BY follows the orders list, whose position is the sort rank; getSort gives "" for
		// ascending, so only DESC is written out.
		while ( cnt < queries.orderSize() ) {
			Query q = queries.getOrder(cnt++);
			if ( comatop ) {
				comatop = false;
				sql.append( " ORDER BY " );
			}
			else sql.append( ", " );
			sql.append(q.getResultExpr());
			val = q.getSort();
			if ( val.length() > 0 ) {
				sql.append(" " + val);
			}
		}

		// 例外項目の展開と演算子の置き換え
		return convertVariable(sql.toString());
	}

	// 条件式中の $(EXPRESSION) を項目の式に置き換える
	private String toExpression( String prop, String expr ) {
		// Replaces every "$(EXPRESSION)": with expr "DB1.PRICE", "$(EXPRESSION) > 10" becomes
		// "DB1.PRICE > 10".
		int cnd;
		while (( cnd = prop.indexOf("$(EXPRESSION)") ) >= 0 ) {
			prop = prop.substring(0,cnd) + expr +
			prop.substring(cnd+"$(EXPRESSION)".length());
		}

		return prop;
	}


	/**
	 * Builds nested joins from the ordered table list. With three tables it writes "(T1 DB1 LEFT
	 * OUTER JOIN T2 DB2 ON (a = b)) INNER JOIN T3 DB3 ON (c = d)": one "(" for each table past the
	 * second, each join closes with "))", and the last ")" is cut off.
	 */
	private void MakeOuterJoinSection( StringBuffer sql )
	{
		int blocks, i;

		int bcnt = tables.size();

		// Each join after the first table closes one of these openings through its second ")".
		for ( i=2; i < bcnt; i++ ) sql.append("(");

		Table tbl = tables.get(0);
		sql.append(tbl.getName()+" "+tbl.alias);

		for ( blocks=1; blocks < bcnt; blocks++ ) {
			tbl = tables.get(blocks);
			MakeOuterJoinSection( sql, tbl );
		}
		sql.setLength(sql.length()-1);
	}

	private void MakeOuterJoinSection( StringBuffer sql, Table tbl )
	{
		// The kind of join comes from the first join attached to the table, and all of its joins
		// are ANDed in its ON clause.
		if ( tbl.isOuterChild() ) sql.append( " LEFT OUTER JOIN " );
		else sql.append( " INNER JOIN " );

		sql.append(tbl.getName()+" "+tbl.alias);

		for ( int k = 0; k < tbl.joinCount(); k++ ) {
			Join jr = tbl.joinAt(k);
			if ( k == 0 ) sql.append( " ON (" );
			else sql.append( ") AND (" );
			sql.append( jr.parent + " = " + jr.child );
		}
		sql.append( "))" );
	}


	/**
	 * 現在の自動LIKEモードを取得する
	 *
	 * @return 設定値
	 */
	public int getAutoLike()
	{
		return autoLike;
	}
// -----------------------------------------------------------------
	// Query 構造体（指定なし項目定義は規定値）
	private class Query {
		/**
		 * One result column, read from section COLn of the profile. The select, where, group,
		 * pivot and trans flags decide which clauses of generate() include it.
		 */
		public String alias = null;
		public String  sort = null;
		public int sortOrder = 0;
		public String field = null;

		/**
		 * Raw CONDITIONn text, trimmed; checkConditions replaces each non-empty entry with its
		 * converted form.
		 */
		public String[] conds = new String[MAX_CONDITIONS];
		public Column column = null;
		public Table table = null;
		public boolean select = false;
		public boolean where = false;
		public boolean group = false;
		public boolean pivot = false;
		public boolean trans = false;

		private String section;  // セクション名

		// コンストラクタ
		public Query( int no )
		throws InvalidFileFormatException {
			String val;
			String sqltotal = null;

			section = "COL" + (no);
			alias = profile.getProperty(section, "PRINT" );
			val = profile.getProperty(section, "TOTAL" );
			// An empty TOTAL means WHERE. Aggregate keywords set a MessageFormat pattern that
			// wraps FIELD, so TOTAL=SUM with FIELD=PRICE becomes "SUM(PRICE)"; CALC uses FIELD as
			// written.
			if ( val.length() == 0 || val.equalsIgnoreCase( "WHERE" ) || val.equalsIgnoreCase( KWD_WHERE ) )
			{
				where = true;
			}
			else if ( val.equalsIgnoreCase( "GROUP" ) || val.equalsIgnoreCase( KWD_GROUP ) )
			{
				group = true;
			}
			else if ( val.equalsIgnoreCase( "CALC" ) || val.equalsIgnoreCase( KWD_CALC ) )
			{
				sqltotal = "{0}";
			}
			else if ( val.equalsIgnoreCase( "SUM" ) || val.equalsIgnoreCase( KWD_SUM ) )
			{
				sqltotal = "SUM({0})";
			}
			else if ( val.equalsIgnoreCase( "AVG" ) || val.equalsIgnoreCase( KWD_AVG ) )
			{
				sqltotal = "AVG({0})";
			}
			else if ( val.equalsIgnoreCase( "MAX" ) || val.equalsIgnoreCase( KWD_MAX ) )
			{
				sqltotal = "MAX({0})";
			}
			else if ( val.equalsIgnoreCase( "MIN" ) || val.equalsIgnoreCase( KWD_MIN ) )
			{
				sqltotal = "MIN({0})";
			}
			else if ( val.equalsIgnoreCase( "COUNT" ) || val.equalsIgnoreCase( KWD_COUNT ) )
			{
				sqltotal = "COUNT({0})";
			}
			else if ( val.equalsIgnoreCase( "FIRST" ) || val.equalsIgnoreCase( KWD_FIRST ) )
			{
				sqltotal = "FIRST({0})";
			}
			else if ( val.equalsIgnoreCase( "LAST" ) || val.equalsIgnoreCase( KWD_LAST ) )
			{
				sqltotal = "LAST({0})";
			}
			else if ( val.equalsIgnoreCase( "STDEV" ) || val.equalsIgnoreCase( KWD_STDEV ) )
			{
				sqltotal = "STDEV({0})";
			}
			else if ( val.equalsIgnoreCase( "VAR" ) || val.equalsIgnoreCase( KWD_VAR ) )
			{
				sqltotal = "VAR({0})";
			}
			else
			{
				throw new InvalidFileFormatException(profile.toString(), "["+section+"]TOTAL=\""+val+"\" ... illegal keyword" );
			}

			// A WHERE column ignores DISP, so it is never selected, grouped or pivoted and only
			// supplies conditions.
			if ( val.equalsIgnoreCase("WHERE") || val.equalsIgnoreCase( KWD_WHERE ) ) {
				// where指定は、DISPより優先する
				;
			}
			else {
				String disp = profile.getProperty(section, "DISP" );
				if ( disp.equalsIgnoreCase("SELECT") || disp.equalsIgnoreCase( KWD_SELECT ) ) {
					select = true;
				}
				else
					if ( disp.equalsIgnoreCase("ROW_LABEL") || disp.equalsIgnoreCase( KWD_ROW_LABEL ) ) {
						select = true;
					}
					else
						if ( disp.equalsIgnoreCase("COL_LABEL") || disp.equalsIgnoreCase( KWD_COL_LABEL ) ) {
							// COL_LABEL and VALUE clear group, so a GROUP column shown that way
							// goes into PIVOT or TRANSFORM instead of GROUP BY.
							group = false; pivot = true;
						}
						else
							if ( disp.equalsIgnoreCase("VALUE") || disp.equalsIgnoreCase( KWD_VALUE ) ) {
								group = false; trans = true;
							}
							else {
								if ( disp.length() != 0 ) {
									throw new InvalidFileFormatException(profile.toString(), "["+section+"]DISP=\""+disp+"\" ... illegal keyword" );
								}
							}
			}

			// ソート定義（デフォルトは無し）

			val = profile.getProperty(section, "SORT" );
			// ORDER counts only when SORT is set; Queries uses ORDER values above 0 to rank the
			// sort columns.
			int order = profile.getProperty(section, "ORDER", 0 );
			if ( val.equalsIgnoreCase("ASC") || val.equalsIgnoreCase( KWD_ASC ) ) {
				this.setSort( true, false );
				this.sortOrder = order;
			}
			else
				if ( val.equalsIgnoreCase("DESC") || val.equalsIgnoreCase( KWD_DESC ) ) {
					this.setSort( true, true );
					this.sortOrder = order;
				}
				else
					if ( val.length() == 0 ) {
						this.setSort( false, false );
					}
					else {
						throw new InvalidFileFormatException(profile.toString(), "["+section+"]SORT=\""+val+"\" ... illegal keyword" );
					}

			// テーブルNo編集
			val = profile.getProperty(section, "DB" );
			// DB may name a table alias such as DB2 or a table name; if it matches neither, table
			// stays null and the FIELD lookup searches all tables.
			if ( val.length() > 0 ) table = tables.findTable( val );

			// 項目定義名（無しの場合は無視、定義が変なら例外）
			String colname = profile.getProperty(section, "FIELD").trim();
			// With no FIELD the constructor returns here, leaving field and conds null; isValid()
			// is then false and Queries drops the column before anything reads conds.
			if ( colname.length() == 0 ) return;
			if ( sqltotal != null ) colname = MessageFormat.format(sqltotal,colname);

			try {
				// When the field is a single column, it is marked as used, so the fallback SELECT
				// of all unused columns leaves it out.
				column = parseColumnName( table, colname );
				field = column.toString(); column.select = true;
			}
			catch (SqlGeneratorException sqlone)
			{
				try {
					field = parseExpression( table, colname );
				}
				catch (SqlGeneratorException sqlone2)
				{
					throw new InvalidFileFormatException( profile.toString(),
							"["+section+"]FIELD=\""+colname+"\" ... illegal expression" );
				}
			}

			// 条件式はこの時点では論理名式まで
			// そのあとに、カラムNo編集
			for ( int i=0; i < MAX_CONDITIONS; i++ ) {
				val = "CONDITION"+(i+1);
				conds[i] = profile.getProperty(section, val ).trim();
			}
		}

		// 検索条件の論理名をＤＢ名に置き換え
		// 演算子の置き換え

		public void checkConditions()
		throws InvalidFileFormatException {
			for ( int i=0; i < MAX_CONDITIONS; i++ ) {
				if ( this.conds[i].length() == 0 ) {
					continue;
				}
				try {
					// On failure the message shows the original text, because the assignment only
					// happens after a successful conversion.
					this.conds[i] = parseCondition( null, this.conds[i] );
				}
				catch (SqlGeneratorException sqlone)
				{
					throw new InvalidFileFormatException( profile.toString(),
					"["+section+"]CONDITION"+(i+1)+"=\""+this.conds[i]+"\" ... illegal expression" );
				}
			}
		}


		public boolean isValid()
		{
			return ( this.field != null );
		}

		public String getJoinExpr()
		{
			String stg = this.getResultExpr();
			// With ojformat 2, a WHERE condition on a column of an outer-joined child table gets "
			// (+)" after it, matching the join predicates.
			if ( ojformat == 2 ) {
				if ( this.column != null && this.column.table.isOuterChild() ) {
					stg = stg + " (+)";
				}
			}
			return stg;
		}


		public String getResultExpr()
		{
			// Expressions that are not a single column are put in parentheses so they can be
			// embedded safely in conditions, GROUP BY and ORDER BY.
			return (this.column!=null) ? this.field : "("+this.field+")";
		}


		public boolean isSort()
		{
			return (this.sort != null);
		}


		public String getSort()
		{
			return this.sort;
		}


		public void setSort( boolean isSelect, boolean isDesc )
		{
			// sort is null when the column does not sort, "" when it sorts ascending and "DESC"
			// when it sorts descending.
			this.sort = (isSelect) ? ((isDesc) ? ("DESC")
							 : "") : (null);
		}


		public boolean isDescSort()
		{
			return ("DESC").equals( this.sort );
		}


		public int getSortOrder()
		{
			return this.sortOrder;
		}


	}


// -----------------------------------------------------------------
	// Query 一覧
	private class Queries {

		/**
		 * queries holds valid columns in COLn order; orders holds the sorting subset, with its
		 * position giving the ORDER BY rank.
		 */
		public Vector queries = new Vector();
		public Vector orders  = new Vector();

		public boolean distinct = false;
		public boolean all = false;

		// for result
		public Vector aliasNames = new Vector();

		// コンストラクタ
		public Queries() throws InvalidFileFormatException {

			this.distinct = ( profile.getProperty("QUERY", "DISTINCT", "").length() != 0 );
			this.all = ( profile.getProperty("QUERY", "ALL", "").length() != 0 );
			int qnum = profile.getProperty("QUERY", "COUNT", 0 );
			for ( int i=0; i < qnum; i++ ) {
				VrqGenerator.Query q =
				new VrqGenerator.Query( i+1 );
				if ( q.isValid() ) {
					this.queries.addElement( q );
					if ( q.isSort() ) {
						this.orders.addElement( q );
					}
				}
			}

			Query[] queries = new Query[this.orderSize()];
			int orderNum = 0;
			// Moves columns with ORDER > 0 to the front in ORDER sequence, and the others keep
			// their COLn order behind them. Example: COL1 ASC ORDER=0, COL2 DESC ORDER=2, COL3 ASC
			// ORDER=1 starts as [COL1,COL2,COL3] and ends as [COL3,COL2,COL1].
			for ( int ii=0; ii < this.orderSize(); ii++ ) {
				Query q = this.getOrder(ii);
				if ( q.getSortOrder() > 0 ) queries[orderNum++] = q;
			}

			if ( orderNum > 0 ) {
				for ( int i=0; i < orderNum-1; i++ ) {
					for ( int j=i+1; j < orderNum; j++ ) {
						if ( queries[i].getSortOrder()
						> queries[j].getSortOrder() ) {
							Query c = queries[i];
							queries[i] = queries[j];
							queries[j] = c;
						}
					}
				}

				for ( int i=0; i < orderNum; i++ ) {
					Query q = queries[i];
					// The current direction is passed back in because setSortOrder clears the sort
					// before setting it again.
					this.setSortOrder( q, i+1, q.isDescSort() );
				}
			}
		}


		public void checkConditions()
		throws InvalidFileFormatException {
			for ( int i=0; i < this.size(); i++ ) {
				this.get(i).checkConditions();
			}
		}


		public int size()
		{
			return queries.size();
		}


		public Query get( int cnt )
		{
			return (Query)queries.elementAt(cnt);
		}


		public int orderSize()
		{
			return orders.size();
		}


		public Query getOrder( int cnt )
		{
			return (Query)orders.elementAt(cnt);
		}


		public String[] getResultAliasNames()
		{
			String[] aliases = new String[aliasNames.size()];
			aliasNames.copyInto( aliases );

			return aliases;
		}


		public Query findResultName( String string )
		{
			for ( int i=0; i < this.size(); i++ ) {
				Query q = this.get(i);
				// Uses the same name rule as the SELECT alias list, compared without case; the
				// first match wins.
				String name = (q.alias.length()>0) ? q.alias :
				(q.column!=null) ? (q.column.name) : (q.field);
				if ( name.equalsIgnoreCase(string) )
					return q;
			}

			return null;
		}


		public void clearSortOrder( Query q )
		{
			// A null argument clears every sorting column and empties the order list.
			if ( q != null ) {
				q.setSort( false, false );
				this.orders.removeElement( q );
			}
			else {
				for ( int i=0; i < this.orderSize(); i++ ) {
					this.getOrder(i).setSort( false, false );
				}
				this.orders.setSize(0);
			}
		}


		public void setSortOrder( Query q, int order, boolean desc )
		{
			// Removes the column from its old place, then inserts it at the 1-based position;
			// positions past the end append it. Example: order 2 in [A,B,C] for C gives [A,C,B].
			if ( q == null ) return;
			if ( order <= 0 ) return;
			this.clearSortOrder( q );

			q.setSort( true, desc );

			order--;
			if ( order < this.orderSize() ) {
				this.orders.insertElementAt( q, order );
			}
			else
				this.orders.addElement( q );
		}


	}


// -----------------------------------------------------------------
	// Join 構造体（指定なし項目定義は規定値）
	private class Join {
		/**
		 * After construction, parent is the preserved side of an outer join, or the lower-numbered
		 * table of an inner join; checkMainTable may swap inner joins again later.
		 */
		public VrqGenerator.Column parent, child; // 被結合項目：結合実行項目
		public boolean oj = false;

		// コンストラクタ
		public Join( int no )
		throws InvalidFileFormatException {
			String val;
			String section = "JOIN" + no;
			String tmp = "";

			// 結合元名（無しの場合は例外）
			try {
				tmp = profile.getProperty(section, "LEFT" );
				parent = (Column)
				VrqGenerator.this.getObject( null, tmp );
			}
			catch ( SqlGeneratorException sqlOne )
			{
				throw new InvalidFileFormatException(profile.toString(),
				"["+section+"]LEFT=\""+tmp+"\" ... column name not found" );
			}

			// 結合先名（無しの場合は例外）

			try {
				tmp = profile.getProperty(section, "RIGHT" );
				child = (Column)
				VrqGenerator.this.getObject( null, tmp );
			}
			catch ( SqlGeneratorException sqlOne )
			{
				throw new InvalidFileFormatException(profile.toString(),
				"["+section+"]RIGHT=\""+tmp+"\" ... column name not found" );
			}

			val = profile.getProperty(section, "KIND" );
			// KIND=LEFT keeps LEFT as parent. RIGHT swaps the two sides so the preserved table is
			// always parent, and any other KIND is an inner join.
			if ( val.equalsIgnoreCase("LEFT") ) {
				this.oj = true;
			}
			else
				if ( val.equalsIgnoreCase("RIGHT") ) {
					this.oj = true;
					VrqGenerator.Column df = this.parent;
					this.parent = this.child;
					this.child = df;
				}
				else
					if ( this.parent.table.no > this.child.table.no ) {
						VrqGenerator.Column df = this.parent;
						this.parent = this.child;
						this.child = df;
					}
		}


	}


// -----------------------------------------------------------------
	// Joins 構造体（指定なし項目定義は規定値）
	private class Joins {
		public Vector joins = new Vector();
		/**
		 * True when at least one join is outer; generate() uses it to choose between the JOIN ...
		 * ON form and the WHERE form.
		 */
		public boolean outerjoins = false;

		// コンストラクタ
		public Joins()
		throws InvalidFileFormatException {
			int jnum = profile.getProperty("JOIN", "COUNT", 0 );

			for ( int i=0; i < jnum; i++ ) {
				VrqGenerator.Join j =
				new VrqGenerator.Join( i+1 );
				if ( j.oj ) this.outerjoins = true;
				this.joins.addElement( j );
			}
		}


		public int size()
		{
			return joins.size();
		}


		public Join get( int cnt )
		{
			return (Join)joins.elementAt(cnt);
		}


	}



// -----------------------------------------------------------------
	// Column 構造体（指定なし項目定義は規定値）
	private class Column {
		/**
		 * One field of a table, read from key Fn (and Fn_TYPE) in the table's DBn section.
		 */
		public Table table = null; // table

		// column properties
		public String name = null; // column name
		public int type = 0; // column type
		/**
		 * Set when some Query uses this column directly; generate()'s fallback SELECT skips such
		 * columns.
		 */
		public boolean select = false;
		public boolean oj = false;

		// コンストラクタ
		public Column( Table table, String secName, int fieldNo ) {

			this.table = table;
			String fName  = "F"+fieldNo;

			this.name = profile.getProperty(secName, fName );
			this.type = profile.getProperty(secName, fName+"_TYPE", 0 );
		}


		public String getName()
		{
			String quote = getQuoteString();
			// Always qualified by the table alias, e.g. DB1."PRICE" when the driver quote is a
			// double quote.
			return this.table.alias + "." + quote + this.name + quote;
		}


		public String toString()
		{
			return getName();
		}


	}


// -----------------------------------------------------------------
	// Table 構造体（指定なし項目定義は規定値）
	private class Table {
		public int no = 0;                 // table no
		public int level = 0;
		/**
		 * alias is DBn, fixed by position. name is what the FROM clause writes and condition tag 6
		 * may change it; dbname keeps the profile value so it can be restored.
		 */
		public String alias = null, name = null, dbname = null; // table name
		public Vector joins = new Vector(); // joins
		public Vector columns = new Vector(); // columns
		/**
		 * Keys are upper-cased names, so lookups ignore case, and a later column with the same
		 * name replaces the earlier one in this map.
		 */
		public Hashtable columnNames = new Hashtable(); // column name -> column

		// コンストラクタ
		public Table( int no ) {
			this.no = no;
			this.alias = "DB"+no;

			name = profile.getProperty( "DATABASE", alias );
			dbname = name;

			int bnum =
			profile.getProperty(alias, "COUNT", 0 );
			for ( int i=0; i < bnum; i++ ) {
				VrqGenerator.Column col =
				new VrqGenerator.Column( this, alias, i+1 );
				this.columns.addElement( col );
				this.columnNames.put( col.name.toUpperCase(), col );
			}
		}

		public int columnCount()
		{
			return this.columns.size();
		}


		public VrqGenerator.Column columnAt( int cnt )
		{
			return (Column)this.columns.elementAt(cnt);
		}


		public boolean isOuterChild()
		{
			// The kind of the first attached join decides; checkMainTable attaches joins to their
			// child table.
			if ( joinCount() <= 0 ) return false;
			VrqGenerator.Join jr = this.joinAt(0);
			if ( jr.oj ) return true;
			else return false;
		}


		public int joinCount()
		{
			return this.joins.size();
		}


		public VrqGenerator.Join joinAt( int cnt )
		{
			return (Join)this.joins.elementAt(cnt);
		}


		public void addJoin( VrqGenerator.Join join )
		{
			this.joins.addElement( join );
		}


		public Column findColumn( String stg ) {
			return (Column)this.columnNames.get(stg.toUpperCase());
		}


		public String getName() {
			String quote = getQuoteString();
			// A name already ending in the quote is used as is, and a name without a space is not
			// quoted. With a space, only the part after the last dot is quoted: "dbo.My Table"
			// becomes dbo."My Table". A double quote is used when the driver gives none.
			if ( quote.length() > 0 && this.name.endsWith( quote ) ) return this.name;
			if ( quote.length() == 0 ) quote = "\"";

			int pos;
			if ( (pos = this.name.lastIndexOf(' ')) < 0 )
				return this.name;

			int dot = this.name.lastIndexOf('.');
			if ( dot >= 0 && dot <= pos )
				return this.name.substring(0,dot+1) + quote + this.name.substring(dot+1) + quote;
			else
				return quote + this.name + quote;
		}


		public String toString()
		{
			return this.getName();
		}


	}


// -----------------------------------------------------------------
	// Tables 構造体（指定なし項目定義は規定値）
	private class Tables {
		public Vector tables = new Vector();
		public Hashtable tableNames = new Hashtable();
		public Hashtable tableAliass = new Hashtable();

		// コンストラクタ
		public Tables()
		throws InvalidFileFormatException {
			int tnum =
			profile.getProperty("DATABASE", "TABLE_COUNT", 0);
			// A profile must declare at least one table.
			if ( tnum == 0 ) {
				throw new InvalidFileFormatException(profile.toString(),
				"no table infomation" );
			}
			for ( int i=0; i < tnum; i++ ) {
				VrqGenerator.Table tbl =
				new VrqGenerator.Table( i+1 );
				this.tables.addElement( tbl );
				String name = tbl.name.toUpperCase();

				// table name には quote が入る場合があるため、quote を
				// 除いた name も登録する。
				this.tableNames.put( name, tbl );

				// Get the last part of table name and register it.
				String quote = getQuoteString();
				// Besides the full upper-cased name, the last part is registered too:
				// SCHEMA."ORDERS" also as ORDERS, using the text after the first quote, and
				// SCHEMA.ORDERS as ORDERS via the last dot.
				int pos = name.indexOf(quote);
				if ( quote.length() > 0 && pos >= 0 && pos < name.length()-1
				&& name.endsWith( quote ) ) {
					this.tableNames.put( name.substring(pos+1,name.length()-1), tbl );
				}
				else {
					int dot = name.lastIndexOf( '.' );
					if ( dot >= 0 ) {
						this.tableNames.put( name.substring(dot+1), tbl );
					}
				}

				this.tableAliass.put(tbl.alias.toUpperCase(),tbl);
			}
		}


		private void addTable(VrqGenerator.Table table) {
			// Appends a table only once; checkMainTable uses it to rebuild the list in join order.
			if ( ! this.tables.contains(table) ) {
				this.tables.addElement(table);
				table.level = -1;
			}
		}


		private void checkJoinInfo( VrqGenerator.Join jr ) {
			VrqGenerator.Table parent = jr.parent.table;
			VrqGenerator.Table child = jr.child.table;

			// An outer join raises the parent's level by 1, then repeats the step for outer joins
			// whose child is that parent. So A LEFT B, B LEFT C gives A=2, B=1, C=0, and the
			// furthest preserved table ranks highest.
			if ( jr.oj ) {
				Hashtable checked = new Hashtable();
				parent.level++;
				for ( int i=0; i < joins.size(); i++ ) {
					VrqGenerator.Join c = joins.get(i);
					if ( ! c.oj || c.child.table != parent ) continue;
					if ( checked.put(c.parent.table,"") != null ) continue;
					checkJoinInfo( c );
				}
			}
			else {
				// An inner join adds 10000 to both sides, so tables linked by inner joins outrank
				// any chain of outer joins.
				parent.level = parent.level + 10000;
				child.level = child.level + 10000;
			}
		}


		public void checkMainTable() {
			Table[] array = new Table[this.tables.size()];
			this.tables.copyInto(array);
			// The list is emptied here and rebuilt below in join order; a table returns only as
			// the top-level table or through its joins.
			this.tables.setSize(0);

			// テーブルレベルを初期化
			for ( int i=0; i < array.length; i++ ) array[i].level = 0;

			// 主従結合関係
			// 従属側[child]ごとに結合元を重複チェックする
			Hashtable cjrtbls = new Hashtable();

			for ( int i=0; i < joins.size(); i++ ) {
				VrqGenerator.Join jr = joins.get(i);
				Hashtable parents = (Hashtable)cjrtbls.get(jr.child.table);
				if ( parents == null ) {
					parents = new Hashtable();
					cjrtbls.put(jr.child.table,parents);
				}
				// Each pair of child and parent tables is scored once, however many joins link
				// them.
				if ( parents.put(jr.parent.table,"") != null ) continue;

				checkJoinInfo(jr);
			}

			// Exchange sort into descending level; array[0] becomes the first table of FROM.
			for ( int i=0; i < array.length-1; i++ ) {
				for ( int j=i+1; j < array.length; j++ ) {
					if ( array[i].level < array[j].level ) {
						Table c = array[i];
						array[i] = array[j];
						array[j] = c;
					}
				}
			}

			// level順に再結合
			for ( int i=0; i < joins.size(); i++ ) {
				VrqGenerator.Join jr = joins.get(i);
				if ( ! jr.oj ) {
					// 内部結合はレベルの高い側を結合元にする
					if ( jr.parent.table.level < jr.child.table.level ) {
						Column c = jr.child;
						jr.child = jr.parent;
						jr.parent = c;
					}
				}
				jr.child.table.addJoin(jr);
			}

			boolean isadd;
			VrqGenerator.Table table;

			// JOIN句のカウントの前に
			// 主体になるテーブルを追加

			if ( array.length > 0 ) addTable( array[0] );

			// ＪＯＩＮのある子から（深いレベル優先）
			for ( int i=0; i < array.length; i++ ) {
				table = array[i];
				if ( table.joinCount() <= 0 ) continue;
				isadd = false;
				for ( int j=0; j < table.joinCount(); j++ ) {
					VrqGenerator.Join jr = table.joinAt(j);
					if ( jr.oj ) continue;
					addTable( jr.parent.table );
					isadd = true;
				}
				if ( isadd ) addTable( table );
			}

			// ＯＵＴＥＲ　ＪＯＩＮの左側テーブルを追加
			for ( int i=0; i < array.length; i++ ) {
				table = array[i];
				if ( table.joinCount() <= 0 ) continue;
				isadd = false;
				for ( int j=0; j < table.joinCount(); j++ ) {
					VrqGenerator.Join jr = table.joinAt(j);
					if ( ! jr.oj ) continue;
					addTable( jr.parent.table );
					isadd = true;
				}
				if ( isadd ) addTable( table );
			}
		}


		public int size() {
			return tables.size();
		}


		public VrqGenerator.Table get( int cnt ) {
			return (Table)tables.elementAt(cnt);
		}


		public Table findTableAlias( String name )
		{
			return (Table)tableAliass.get(name.toUpperCase());
		}


		public Table findTableName( String name )
		{
			return (Table)tableNames.get(name.toUpperCase());
		}


		public Table findTable( String name )
		{
			Table table = null;
			if ( name != null &&
			(table = findTableAlias(name)) == null )
				table = findTableName(name);

			return table;
		}


		public Column findColumn( Table tbl, String nme )
		{
			// A dotted name such as "DB2.PRICE" or "ORDERS.PRICE" resolves its table first and
			// fails if the table is unknown. A bare name searches the given table first, then
			// every table in list order.
			int dot = nme.lastIndexOf('.');
			if ( dot >= 0 ) {
				tbl = findTable(nme.substring(0,dot));
				if ( tbl == null ) return null;
				nme = (dot+1<nme.length()) ? nme.substring(dot+1) : "";
			}

			Column col = null;
			if ( tbl != null ) col = tbl.findColumn(nme);
			if ( col == null && dot < 0 ) {
				for ( int i=0, n=this.tables.size(); i<n; i++ ) {
					col = ((Table)this.tables.elementAt(i)).findColumn(nme); if ( col != null ) break;
				}
			}
			return col;
		}


	}



}
