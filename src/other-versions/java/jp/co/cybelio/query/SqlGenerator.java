/*
 * Defines the abstract SQL generator, which reads a vrq definition and turns conditions and
 * variables into an SQL string. Both getInstance factories build a VrqGenerator, one from a file
 * path and form name, the other from a WinProfile already loaded. The constants are shared codes:
 * function codes for condition, marker characters, and the join and LIKE styles a driver selects.
 * Each accessor's comment states whether its string has been converted by SqlDriverEncoding.
 */
package jp.co.cybelio.query;

import java.io.IOException;

import jp.co.cybelio.io.WinProfile;

/** SQLジェネレータの共通インターフェース
 */
public abstract class SqlGenerator{
	/** CVS Revision */
	public static final String cvsid = "$Revision: 5.3 $";

	/** 条件定義用ファンクション引数 */
	public static final int SET_CONDITION		= 0;
	/**
	 * The remaining function codes for condition; with SET_CONDITION they take the distinct values
	 * 0 to 7.
	 */
	public static final int AND_CONDITION		= 1;
	public static final int OR_CONDITION		= 2;
	public static final int CLR_CONDITION		= 3;
	public static final int SET_VARIABLE		= 4;
	public static final int CLR_VARIABLE		= 5;
	public static final int SET_TABLENAME		= 6;
	public static final int SET_ORDER			= 7;

	/** 区切り文字 */
	public static final char VAR_SEPARATOR		= '|';
	/**
	 * Further marker characters; the bracket and brace escapes come in pairs of opening and
	 * closing constants.
	 */
	public static final char VAR_DIRECT			= '%';
	public static final char VAR_STRING			= 'X';
	public static final char VAR_NUMBER			= '9';
	public static final char VAR_DATE			= 'D';
	public static final char VAR_TIME			= 'T';
	public static final char VAR_DATETIME		= 'S';
	public static final char NAME_SEPARATOR		= '.';
	public static final char DATE_SEPARATOR		= '#';
	public static final char	FIELD_ESCAPE1	= '[';
	public static final char	FIELD_ESCAPE2	= ']';
	public static final char	ISO_ESCAPE1		= '{';
	public static final char	ISO_ESCAPE2		= '}';

	/** 予約名称 */
	public static final String	EXPRESSION	= "$(EXPRESSION)";

	/** 埋め込み文字列を生成する方式(ドライバが決定する) */
	public final static int			ISO		= 0;	// ISO OUTER JOIN
	/**
	 * ISO and SQL92 share one numbering with PLUS, ASTERISK and QUESTION, running 0 to 4, so a
	 * join style and a LIKE style never have the same value.
	 */
	public final static int			SQL92	= 1;	// SQL92 OUTER JOIN

	/** LIKE検索拡張文字列を生成する方式(ドライバが決定する) */
	public final static int			PLUS	= 2;	// + FOR * FOR ? FOR _
	public final static int			ASTERISK= 3;	// * FOR * FOR ? FOR _
	public final static int			QUESTION= 4;	// ? FOR * FOR ? FOR _

	/**
	 * インスタンス生成ファクトリメソッド.
	 */
 	public static SqlGenerator getInstance(SqlDriver driver, String vrqfile, String formName) throws IOException{
		// Passes null for the profile; the other factory passes null for the file path and the
		// form name instead.
		VrqGenerator gen = new VrqGenerator(driver, vrqfile, null, formName);
		return gen;
	}

	/**
	 * インスタンス生成ファクトリメソッド.
	 */
	public static SqlGenerator getInstance(SqlDriver driver, WinProfile vrq) throws IOException{
		VrqGenerator gen = new VrqGenerator(driver, null, vrq, null);
		return gen;
	}

	/**
	 * vrqの解析
	 */
	public abstract void parse(int encoding) throws InvalidFileFormatException;

	/**
	 * vrq接続パラメータの取得(SqlDriverEncoding#toDB(String)の変換後を返す)
	 */
	public abstract String getConnectParams();

	/**
	 * vrq接続パラメータの取得
	 */
	public abstract String getConnectParams(boolean toDB);

	/**
	 * vrqドライバ名の取得(SqlDriverEncoding#toDB(String)の変換後を返す)
	 */
	public abstract String getDriverName();

	/**
	 * vrqフォーム名の取得(SqlDriverEncoding#toDB(String)の変換後を返す)
	 */
	public abstract String getFormName();

	/**
	 * vrqフォームのモードを返す
	 */
	public abstract int getFormMode();

	/** 結果PDFの列名(SqlDriverEncoding#fromDB(String)の変換前を返す) */
	public abstract String[] getResultAliasNames();

	/**
	 * 条件の定義
	 */
	public abstract void condition(String query, int function) throws SqlGeneratorException;

	/**
	 * SQLの生成
	 */
	public abstract String generate() throws SqlGeneratorException;

	/**
	 * 1900年無効の設定情報
	 */
	public abstract boolean isY1900();

	/**
	 * iso項目のクォートの設定
	 */
	public abstract String getQuoteString();

	/**
	 * vrqオブジェクトの取得
	 */
	public abstract Object getObject(Object me, String query) throws SqlGeneratorException;

	/**
	 * vrqクエリ変数の取得
	 */
	public abstract Object getVariable(String query) throws SqlGeneratorException;

	/**
	 * vrqワイルドカードの取得(あいまい検索)
	 */
	public abstract int getAutoLike();
}
