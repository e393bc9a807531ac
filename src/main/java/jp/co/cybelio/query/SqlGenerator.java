package jp.co.cybelio.query;

import java.io.IOException;

import jp.co.cybelio.io.WinProfile;

/**
 * <Pre>
 * [処理] 
 * Abstractファイル
 * ○クエリ：ＳＱＬ生成処理
 */
public abstract class SqlGenerator {
	
// Field Start
	/**
	 * クラスバージョン
	 */
	public static final String cvsid = "$Revision: 8.2 $";

	// 条件・変数の操作種別です。
	public static final int SET_CONDITION = 0;
	/**
	 * Operation codes 0 to 7 are passed as conditionType to condition.
	 */
	public static final int AND_CONDITION = 1;
	public static final int OR_CONDITION = 2;
	public static final int CLR_CONDITION = 3;
	public static final int SET_VARIABLE = 4;
	public static final int CLR_VARIABLE = 5;
	public static final int SET_TABLENAME = 6;
	public static final int SET_ORDER = 7;
	
	/**
	 * Separator for the parts of a variable tag.
	 */
	public static final char VAR_SEPARATOR = '|';

	public static final char VAR_DIRECT = '%';

	/**
	 * The type letters X, 9, D, T and S stand for string, number, date, time and datetime
	 * variables.
	 */
	public static final char VAR_STRING = 'X';

	public static final char VAR_NUMBER = '9';

	public static final char VAR_DATE = 'D';

	public static final char VAR_TIME = 'T';

	public static final char VAR_DATETIME = 'S';

	public static final char NAME_SEPARATOR = '.';

	public static final char DATE_SEPARATOR = '#';

	public static final char FIELD_ESCAPE1 = '[';

	public static final char FIELD_ESCAPE2 = ']';
	
	public static final char ISO_ESCAPE1 = '{';

	public static final char ISO_ESCAPE2 = '}';

	/**
	 * Placeholder text replaced when SQL is generated.
	 */
	public static final String EXPRESSION = "$(EXPRESSION)";

	/**
	 * Values 0 to 4 form one set of style codes.
	 */
	public static final int ISO = 0;

	public static final int SQL92 = 1;

	public static final int PLUS = 2;

	public static final int ASTERISK = 3;

	public static final int QUESTION = 4;
// Field End
	
// Function Start
	/**
	 * <Pre>
	 * (1)SqlGeneratorインスタンスを生成します。
	 * @param driver SQLドライバインスタンス
	 * @param fileName ファイル名称
	 * @param winprofile ファイル内容
	 * @param formName フォーム名称
	 * @return SqlGenerator
	 * @exception IOException ファイル操作不正
	 * </Pre>
	 */
	public static SqlGenerator getInstance(SqlDriver driver, String fileName, String formName) throws IOException {
		// Reads a named file, with no profile given.
		return new VrqGenerator(driver, fileName, null, formName);
	}
	public static SqlGenerator getInstance(SqlDriver driver, WinProfile winprofile) throws IOException {
		// Uses an already loaded profile, with no file or form name.
		return new VrqGenerator(driver, null, winprofile, null);
	}

	/**
	 * <Pre>
	 * (2)VRQ形式のデータを解析
	 * @param formMode フォーム分析ﾓｰﾄﾞ
	 * @exception InvalidFileFormatException VRQ形式不正
	 * </Pre>
	 */
	public abstract void parse(int formMode) throws InvalidFileFormatException;
	
	/**
	 * <Pre>
	 * (3)connectParams（JDBC_ODBCでの接続パラメータ）
	 * @return connectParams（JDBC_ODBCでの接続パラメータ）
	 * </Pre>
	 */
	public abstract String getConnectParams();

	/**
	 * <Pre>
	 * (4)connectParamsを取得
	 * @param privateMode フォーム分析ﾓｰﾄﾞ
	 * @return connectParams
	 * </Pre>
	 */
	public abstract String getConnectParams(boolean privateMode);

	/**
	 * <Pre>
	 * (5)SqlDriver名称を取得
	 * @return SqlDriver名称
	 * </Pre>
	 */
	public abstract String getDriverName();

	/**
	 * <Pre>
	 * (6)デフォルトFORM名を取得
	 * @return デフォルトFORM名
	 * </Pre>
	 */
	public abstract String getFormName();

	/**
	 * <Pre>
	 * (7)フォーム分析種別取得
	 * @return フォーム分析種別
	 * </Pre>
	 */
	public abstract int getFormMode();

	/**
	 * <Pre>
	 * (8)SQLで使用する表名称を取得
	 * @return SQLで使用する表名称
	 * </Pre>
	 */
	public abstract String[] getResultAliasNames();

	/**
	 * <Pre>
	 * (9)where句への条件（VRQ変数ﾀｸﾞ）変換
	 * @param conditionString 条件（VRQ変数ﾀｸﾞ）
	 * @param conditionType 条件ﾀｲﾌﾟ
	 * @exception SqlGeneratorException SQL生成不正
	 * </Pre>
	 */
	public abstract void condition(String conditionString, int conditionType) throws SqlGeneratorException;

	/**
	 * <Pre>
	 * (10)SQL文生成処理
	 * @return SQL文
	 * @exception SqlGeneratorException SQL生成不正
	 * </Pre>
	 */
	public abstract String generate() throws SqlGeneratorException;

	/**
	 * <Pre>
	 * (11)日付No
	 * @return 日付No
	 * </Pre>
	 */
	public abstract boolean isY1900();

	/**
	 * <Pre>
	 * (12)SQLテキストのクォート文字列(通常'または")を取得
	 * @return String
	 * </Pre>
	 */
	public abstract String getQuoteString();

	/**
	 * <Pre>
	 * (13)アプリ変数型が正しいかをみる。
	 * @param fldobj 文字/数値/日付/時刻型のどれか
	 * @param formName フォーム名称
	 * @return object 変数型
	 * @exception SqlGeneratorException SQLGenerator不正
	 * </Pre>
	 */
	public abstract Object getObject(Object fldobj, String formName) throws SqlGeneratorException;

	/**
	 * <Pre>
	 * (14)アプリ変数を取得する。
	 * @param vari 変数名称
	 * @return object 変数型
	 * @exception SqlGeneratorException SQLGenerator不正
	 * </Pre>
	 */
	public abstract Object getVariable(String vari) throws SqlGeneratorException;

	/**
	 * <Pre>
	 * (15)AutoLikeを取得する。
	 * @return AutoLike
	 * </Pre>
	 */
	public abstract int getAutoLike();
//<Function End>
}
