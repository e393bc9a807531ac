/*
 * Rewrites filter and condition text into SQL by scanning a character array that ends in a '\0'
 * sentinel, replacing tokens in place while an offset tracks the scan position. parse resolves a
 * single column name through the SqlGenerator. convert walks a whole expression token by token: it
 * maps names to columns, pads keywords with spaces, turns #...# literals into ISO escapes, and in
 * predicate mode prefixes operators and literals with the $(EXPRESSION) placeholder. Flags for
 * predicate mode, LIKE wildcards, operand position and a pending NOT are computed for each token
 * and handed on to the next one. The scan state lives in instance fields, so an instance handles
 * one parse or convert at a time, and each call resets that state first.
 */
package jp.co.cybelio.query;

import java.text.MessageFormat;
import java.util.Hashtable;

import jp.co.cybelio.util.CTypes;
import jp.co.cybelio.util.NumberString;

/**
 * SQL文生成ユーティリティ
 * @version $Revision: 5.3 $
 */
public class SqlParser
{
  public static final String cvsid = "$Revision: 5.3 $";

  /**
   * 共通変数識別子
   */
  public static final char VAR_SEPARATOR = '|';

  /**
   * ダイレクト共通変数識別子
   */
  public static final char VAR_DIRECT = '%';

  /**
   * テーブル名／フィールド名／共通変数名区切り文字
   */
  public static final char NAME_SEPARATOR = '.';

  /**
   * 日付／時刻リテラル開始記号
   */
  public static final char DATE_SEPARATOR = '#';

  /**
   * フィールド名開始記号
   */
  public static final char FIELD_ESCAPE1 = '[';

  /**
   * フィールド名終了記号
   */
  public static final char FIELD_ESCAPE2 = ']';

  /**
   * ISO日付／時刻開始記号
   */
  public static final char ISO_ESCAPE1 = '{';

  /**
   * ISO日付／時刻終了記号
   */
  public static final char ISO_ESCAPE2 = '}';

  /**
   * 述語演算項目変換用仮想フィールド
   */
  public static final String EXPRESSION = "$(EXPRESSION)";

  /**
   * Auto-LIKE settings read from the generator. -1 turns automatic LIKE off, while 1 and 2 are bit
   * masks tested by autoLikeCheck, so a setting of 3 enables both. 0 matches no bit test and
   * selects the plain mode in convert.
   */
  private final int AUTOLIKE_NONE = -1;

  private final int AUTOLIKE_NEW = 0;

  private final int AUTOLIKE_OLD_WILDCARD = 1;

  private final int AUTOLIKE_OLD_PARAMETER = 2;

  /**
   * Sentinel appended to every scanned string; the scan loops stop on it instead of checking the
   * array length.
   */
  private static final char TERM = '\0';

  private SqlGenerator generator;

  /**
   * When true, two-digit years always map to 19xx; otherwise 80-99 map to 19xx and 00-79 to 20xx.
   */
  private boolean y1900;

  /**
   * Text being scanned and rewritten, always ending in TERM; replace swaps in a new array.
   */
  private char[] string;

  /**
   * Index of the current character in string; replace shifts it by the change in length.
   */
  private int offset;

  private int autoLike;

  private static final String ISO_DATE = "{0,number,0000}-{1,number,00}-{2,number,00}";

  private static final String ISO_TIME = "{3,number,00}:{4,number,00}:{5,number,00}";

  /**
   * MessageFormat treats '{' as a literal brace and '' as one single quote, so args 1998, 1, 2
   * yield {d '1998-01-02'}. The time and timestamp forms give {t '12:30:45'} and {ts '1998-01-02
   * 12:30:45'}.
   */
  private static final String ISO_DATE_FORMAT = "'{'d ''" + ISO_DATE + "'''}'";

  private static final String ISO_TIME_FORMAT = "'{'t ''" + ISO_TIME + "'''}'";

  private static final String ISO_TIMESTAMP_FORMAT = "'{'ts ''" + ISO_DATE + " " + ISO_TIME
    + "'''}'";

  /**
   * Reserved words stored in upper case with a shared placeholder value; only the keys matter, and
   * isSqlKeyword looks them up.
   */
  private static final Hashtable keywords = new Hashtable();

  private static final Object PRESENT = new Object();

  static
  {
    // 予約語をテーブルに登録
    keywords.put("ABSOLUTE", PRESENT);
    keywords.put("ACTION", PRESENT);
    keywords.put("ADA", PRESENT);
    keywords.put("ADD", PRESENT);
    keywords.put("ALL", PRESENT);
    keywords.put("ALLOCATE", PRESENT);
    keywords.put("ALTER", PRESENT);
    keywords.put("AND", PRESENT);
    keywords.put("ANY", PRESENT);
    keywords.put("ARE", PRESENT);
    keywords.put("AS", PRESENT);
    keywords.put("ASC", PRESENT);
    keywords.put("ASSERTION", PRESENT);
    keywords.put("AT", PRESENT);
    keywords.put("AUTHORIZATION", PRESENT);
    keywords.put("AVG", PRESENT);
    keywords.put("BEGIN", PRESENT);
    keywords.put("BETWEEN", PRESENT);
    keywords.put("BIT", PRESENT);
    keywords.put("BIT_LENGTH", PRESENT);
    keywords.put("BOTH", PRESENT);
    keywords.put("BY", PRESENT);
    keywords.put("CASCADE", PRESENT);
    keywords.put("CASCADED", PRESENT);
    keywords.put("CASE", PRESENT);
    keywords.put("CAST", PRESENT);
    keywords.put("CATALOG", PRESENT);
    keywords.put("CHAR", PRESENT);
    keywords.put("CHAR_LENGTH", PRESENT);
    keywords.put("CHARACTER", PRESENT);
    keywords.put("CHARACTER_LENGTH", PRESENT);
    keywords.put("CHECK", PRESENT);
    keywords.put("CLOSE", PRESENT);
    keywords.put("COALESCE", PRESENT);
    keywords.put("COLLATE", PRESENT);
    keywords.put("COLLATION", PRESENT);
    keywords.put("COLUMN", PRESENT);
    keywords.put("COMMIT", PRESENT);
    keywords.put("CONNECT", PRESENT);
    keywords.put("CONNECTION", PRESENT);
    keywords.put("CONSTRAINT", PRESENT);
    keywords.put("CONSTRAINTS", PRESENT);
    keywords.put("CONTINUE", PRESENT);
    keywords.put("CONVERT", PRESENT);
    keywords.put("CORRESPONDING", PRESENT);
    keywords.put("COUNT", PRESENT);
    keywords.put("CREATE", PRESENT);
    keywords.put("CROSS", PRESENT);
    keywords.put("CURRENT", PRESENT);
    keywords.put("CURRENT_DATE", PRESENT);
    keywords.put("CURRENT_TIME", PRESENT);
    keywords.put("CURRENT_TIMESTAMP", PRESENT);
    keywords.put("CURRENT_USER", PRESENT);
    keywords.put("CURSOR", PRESENT);
    keywords.put("DATE", PRESENT);
    keywords.put("DAY", PRESENT);
    keywords.put("DEALLOCATE", PRESENT);
    keywords.put("DEC", PRESENT);
    keywords.put("DECIMAL", PRESENT);
    keywords.put("DECLARE", PRESENT);
    keywords.put("DEFAULT", PRESENT);
    keywords.put("DEFERRABLE", PRESENT);
    keywords.put("DEFERRED", PRESENT);
    keywords.put("DELETE", PRESENT);
    keywords.put("DESC", PRESENT);
    keywords.put("DESCRIBE", PRESENT);
    keywords.put("DESCRIPTOR", PRESENT);
    keywords.put("DIAGNOSTICS", PRESENT);
    keywords.put("DISCONNECT", PRESENT);
    keywords.put("DISTINCT", PRESENT);
    keywords.put("DOMAIN", PRESENT);
    keywords.put("DOUBLE", PRESENT);
    keywords.put("DROP", PRESENT);
    keywords.put("ELSE", PRESENT);
    keywords.put("END", PRESENT);
    keywords.put("END-EXEC", PRESENT);
    keywords.put("ESCAPE", PRESENT);
    keywords.put("EXCEPT", PRESENT);
    keywords.put("EXCEPTION", PRESENT);
    keywords.put("EXEC", PRESENT);
    keywords.put("EXECUTE", PRESENT);
    keywords.put("EXISTS", PRESENT);
    keywords.put("EXTERNAL", PRESENT);
    keywords.put("EXTRACT", PRESENT);
    keywords.put("FALSE", PRESENT);
    keywords.put("FETCH", PRESENT);
    keywords.put("FIRST", PRESENT);
    keywords.put("FLOAT", PRESENT);
    keywords.put("FOR", PRESENT);
    keywords.put("FOREIGN", PRESENT);
    keywords.put("FORTRAN", PRESENT);
    keywords.put("FOUND", PRESENT);
    keywords.put("FROM", PRESENT);
    keywords.put("FULL", PRESENT);
    keywords.put("GET", PRESENT);
    keywords.put("GLOBAL", PRESENT);
    keywords.put("GO", PRESENT);
    keywords.put("GOTO", PRESENT);
    keywords.put("GRANT", PRESENT);
    keywords.put("GROUP", PRESENT);
    keywords.put("HAVING", PRESENT);
    keywords.put("HOUR", PRESENT);
    keywords.put("IDENTITY", PRESENT);
    keywords.put("IMMEDIATE", PRESENT);
    keywords.put("IN", PRESENT);
    keywords.put("INCLUDE", PRESENT);
    keywords.put("INDEX", PRESENT);
    keywords.put("INDICATOR", PRESENT);
    keywords.put("INITIALLY", PRESENT);
    keywords.put("INNER", PRESENT);
    keywords.put("INPUT", PRESENT);
    keywords.put("INSENSITIVE", PRESENT);
    keywords.put("INSERT", PRESENT);
    keywords.put("INT", PRESENT);
    keywords.put("INTEGER", PRESENT);
    keywords.put("INTERSECT", PRESENT);
    keywords.put("INTERVAL", PRESENT);
    keywords.put("INTO", PRESENT);
    keywords.put("IS", PRESENT);
    keywords.put("ISOLATION", PRESENT);
    keywords.put("JOIN", PRESENT);
    keywords.put("KEY", PRESENT);
    keywords.put("LANGUAGE", PRESENT);
    keywords.put("LAST", PRESENT);
    keywords.put("LEADING", PRESENT);
    keywords.put("LEFT", PRESENT);
    keywords.put("LEVEL", PRESENT);
    keywords.put("LIKE", PRESENT);
    keywords.put("LOCAL", PRESENT);
    keywords.put("LOWER", PRESENT);
    keywords.put("MATCH", PRESENT);
    keywords.put("MAX", PRESENT);
    keywords.put("MIN", PRESENT);
    keywords.put("MINUTE", PRESENT);
    keywords.put("MODULE", PRESENT);
    keywords.put("MONTH", PRESENT);
    keywords.put("NAMES", PRESENT);
    keywords.put("NATIONAL", PRESENT);
    keywords.put("NATURAL", PRESENT);
    keywords.put("NCHAR", PRESENT);
    keywords.put("NEXT", PRESENT);
    keywords.put("NO", PRESENT);
    keywords.put("NONE", PRESENT);
    keywords.put("NOT", PRESENT);
    keywords.put("NULL", PRESENT);
    keywords.put("NULLIF", PRESENT);
    keywords.put("NUMERIC", PRESENT);
    keywords.put("OCTET_LENGTH", PRESENT);
    keywords.put("OF", PRESENT);
    keywords.put("ON", PRESENT);
    keywords.put("ONLY", PRESENT);
    keywords.put("OPEN", PRESENT);
    keywords.put("OPTION", PRESENT);
    keywords.put("OR", PRESENT);
    keywords.put("ORDER", PRESENT);
    keywords.put("OUTER", PRESENT);
    keywords.put("OUTPUT", PRESENT);
    keywords.put("OVERLAPS", PRESENT);
    keywords.put("PAD", PRESENT);
    keywords.put("PARTIAL", PRESENT);
    keywords.put("PASCAL", PRESENT);
    keywords.put("PLI", PRESENT);
    keywords.put("POSITION", PRESENT);
    keywords.put("PRECISION", PRESENT);
    keywords.put("PREPARE", PRESENT);
    keywords.put("PRESERVE", PRESENT);
    keywords.put("PRIMARY", PRESENT);
    keywords.put("PRIOR", PRESENT);
    keywords.put("PRIVILEGES", PRESENT);
    keywords.put("PROCEDURE", PRESENT);
    keywords.put("PUBLIC", PRESENT);
    keywords.put("READ", PRESENT);
    keywords.put("REAL", PRESENT);
    keywords.put("REFERENCES", PRESENT);
    keywords.put("RELATIVE", PRESENT);
    keywords.put("RESTRICT", PRESENT);
    keywords.put("REVOKE", PRESENT);
    keywords.put("RIGHT", PRESENT);
    keywords.put("ROLLBACK", PRESENT);
    keywords.put("ROWS", PRESENT);
    keywords.put("SCHEMA", PRESENT);
    keywords.put("SCROLL", PRESENT);
    keywords.put("SECOND", PRESENT);
    keywords.put("SECTION", PRESENT);
    keywords.put("SELECT", PRESENT);
    keywords.put("SESSION", PRESENT);
    keywords.put("SESSION_USER", PRESENT);
    keywords.put("SET", PRESENT);
    keywords.put("SIZE", PRESENT);
    keywords.put("SMALLINT", PRESENT);
    keywords.put("SOME", PRESENT);
    keywords.put("SPACE", PRESENT);
    keywords.put("SQL", PRESENT);
    keywords.put("SQLCA", PRESENT);
    keywords.put("SQLCODE", PRESENT);
    keywords.put("SQLERROR", PRESENT);
    keywords.put("SQLSTATE", PRESENT);
    keywords.put("SQLWARNING", PRESENT);
    keywords.put("SUBSTRING", PRESENT);
    keywords.put("SUM", PRESENT);
    keywords.put("SYSTEM_USER", PRESENT);
    keywords.put("TABLE", PRESENT);
    keywords.put("TEMPORARY", PRESENT);
    keywords.put("THEN", PRESENT);
    keywords.put("TIME", PRESENT);
    keywords.put("TIMESTAMP", PRESENT);
    keywords.put("TIMEZONE_HOUR", PRESENT);
    keywords.put("TIMEZONE_MINUTE", PRESENT);
    keywords.put("TO", PRESENT);
    keywords.put("TRAILING", PRESENT);
    keywords.put("TRANSACTION", PRESENT);
    keywords.put("TRANSLATE", PRESENT);
    keywords.put("TRANSLATION", PRESENT);
    keywords.put("TRIM", PRESENT);
    keywords.put("TRUE", PRESENT);
    keywords.put("UNION", PRESENT);
    keywords.put("UNIQUE", PRESENT);
    keywords.put("UNKNOWN", PRESENT);
    keywords.put("UPDATE", PRESENT);
    keywords.put("UPPER", PRESENT);
    keywords.put("USAGE", PRESENT);
    keywords.put("USER", PRESENT);
    keywords.put("USING", PRESENT);
    keywords.put("VALUE", PRESENT);
    keywords.put("VALUES", PRESENT);
    keywords.put("VARCHAR", PRESENT);
    keywords.put("VARYING", PRESENT);
    keywords.put("VIEW", PRESENT);
    keywords.put("WHEN", PRESENT);
    keywords.put("WHENEVER", PRESENT);
    keywords.put("WHERE", PRESENT);
    keywords.put("WITH", PRESENT);
    keywords.put("WORK", PRESENT);
    keywords.put("WRITE", PRESENT);
    keywords.put("YEAR", PRESENT);
    keywords.put("ZONE", PRESENT);
  }

  /**
   * SqlParserのコンストラクタ。
   *
   * @param generator 情報取得SqlGenerator
   */
  public SqlParser(SqlGenerator generator)
  {
    // The year rule and auto-LIKE setting are copied once here, so this instance keeps the values
    // the generator reported at construction.
    this.generator = generator;
    y1900 = generator.isY1900();
    autoLike = generator.getAutoLike();
  }

  private void setParseString(String sql)
  {
    // Appending TERM lets getChar read one past the last real character without bounds checks;
    // offset restarts at 0 so an instance can be reused.
    string = (sql + TERM).toCharArray();
    offset = 0;
  }

  /**
   * フィールド名のパース処理を行う。
   *
   * @param sql フィールド名を含む文字列
   * @return Column/Expression
   * @exception SqlGeneratorException パースに失敗した場合
   */
  public Object parse(Object base, String sql) throws SqlGeneratorException
  {
    setParseString(sql);

    Object result = null;
    StringBuffer buffer = new StringBuffer();
    // Only the first token is read: a bracketed name or a bare identifier, each optionally
    // followed by dotted parts. For example "[Order].Date" gives "Order.Date", which getObject
    // resolves against base.
    switch (nextChar()) {
    // フィールド名
    case FIELD_ESCAPE1:
      parseQuotedChars(buffer, FIELD_ESCAPE2);
      parseDottedChars(buffer);
      result = getObject(base, buffer.toString());
      break;
    // 非引用符表現
    default:
      if (parseSymbolChars(buffer)) {
        parseDottedChars(buffer);
        result = getObject(base, buffer.toString());
      }
      break;
    }

    // フィールド名となっているかチェック
    if (result == null || nextChar() != TERM) {
      // Reached when nothing was recognised or text follows the name, as in "A B" where B is left
      // over.
      throw new SqlGeneratorException("illegal Column Name");
    }

    return result;
  }

  /**
   * SQL文中のフィールド名のパース処理を行う。
   *
   * @param sql フィールド名を含む文字列
   * @param predicate 述語演算に変換する場合はtrue
   * @param bindMode フィールド名に置き換えないモードの場合はtrue
   * @return フィールド名にSqlGeneratorのフィールド名を適用した文字列
   * @exception SqlGeneratorException パースに失敗した場合
   */
  public String convert(Object base, String sql, boolean predicate, boolean bindMode)
    throws SqlGeneratorException
  {
    setParseString(sql);
    // wrapPredicate keeps the caller's flag for the final check, and predicateTmp restores
    // predicate mode after AND and OR; predicate itself changes per token.
    boolean wrapPredicate = predicate;
    boolean predicateTmp = predicate;
    // Wildcard conversion is on for the first token in predicate mode and afterwards only for the
    // token following a LIKE.
    boolean wildcard = predicate;
    int operand = 0;
    // not holds the start index of a preceding NOT (or -1) so a following '=' can fold "NOT ="
    // into "<>". between becomes nonzero after BETWEEN so that its AND is not taken as a
    // conjunction.
    int not = -1;
    int between = 0;
    int bracket = 0;
    char c;
    StringBuffer buffer = new StringBuffer();
    while ((c = nextChar()) != TERM) {
      buffer.setLength(0);
      int start = pos();
      // These per-token values replace the running flags at the end of the loop body, so a token
      // that sets none of them clears predicate, wildcard, operand and not for the next token.
      boolean predicateThis = false;
      boolean wildcardThis = false;
      int operandThis = 0;
      int notThis = -1;
      switch (c) {
      case '\'':
      case '"':
        // 文字列
        parseQuotedChars(buffer, c);
        // In bind mode literals are left exactly as written; only bracketed variables are
        // substituted.
        if (bindMode) {
          break;
        }
        // parseQuotedChars has already stripped the quotes; embedded single quotes are doubled and
        // the literal is re-emitted in single quotes, so a double-quoted "it's" becomes 'it''s'.
        String value = buffer.toString().replace("'", "''");
        // Wildcard step. In old wildcard mode, only a literal following LIKE outside predicate
        // mode has * and ? turned into % and _. In plain mode, any literal without % or _ is
        // converted, e.g. 'ab*' becomes 'ab%'.
        if ((predicate || wildcard) && ! autoLikeCheck(AUTOLIKE_NONE)) {
          if (autoLikeCheck(AUTOLIKE_OLD_WILDCARD)) {
            if (! predicate && wildcard) {
              value = value.replace('*', '%').replace('?', '_');
            }
          } else {
            if (value.indexOf('%') >= 0 || value.indexOf('_') >= 0) {
              // nothing
            } else {
              value = value.replace('*', '%').replace('?', '_');
            }
          }
        }
        // In predicate mode the literal becomes a comparison with the placeholder. It uses = when
        // auto-LIKE is off, and LIKE when the value holds * or ? (old mode) or % or _ (plain
        // mode); e.g. 'ab*' in plain mode gives $(EXPRESSION) LIKE 'ab%'.
        if (predicate) {
          String likeOperator = "";
          if (autoLikeCheck(AUTOLIKE_NONE)) {
            //nonemode
            replace(start, pos(), EXPRESSION + " = '" + value + "'");
          } else if (autoLikeCheck(AUTOLIKE_OLD_WILDCARD)) {
            //oldmode_wildcard
            if (value.indexOf('*') >= 0 || value.indexOf('?') >= 0) {
              likeOperator = "LIKE";
              value = value.replace('*', '%').replace('?', '_');
              replace(start, pos(), EXPRESSION + " LIKE '" + value + "'");
            } else {
              replace(start, pos(), EXPRESSION + " = '" + value + "'");
            }
          } else {
            //plainmode
            if (value.indexOf('%') >= 0 || value.indexOf('_') >= 0) {
              likeOperator = "LIKE";
            } else {
              likeOperator = "=";
            }
            replace(start, pos(), EXPRESSION + " " + likeOperator + " '" + value + "'");
          }
        } else {
          replace(start, pos(), "'" + value + "'");
        }
        break;
      case '#':
        // 日付／時刻
        parseQuotedChars(buffer, c);
        if (bindMode) {
          break;
        }
        // #98/1/2# becomes {d '1998-01-02'}, and in predicate mode $(EXPRESSION) = {d
        // '1998-01-02'}.
        String date = convertDateTime(buffer.toString());
        if (predicate) {
          replace(start, pos(), EXPRESSION + " = " + date);
        } else {
          replace(start, pos(), date);
        }
        break;
      case FIELD_ESCAPE1:
        // 予約語エスケープ
        parseQuotedChars(buffer, FIELD_ESCAPE2);
        String reservedWord = buffer.toString();
        // A bracket whose second character is '|' names a variable rather than a column.
        if (isVariable(reservedWord)) {
          // 変数
          if (bindMode) {
            // 文字列としてそのまま置換
            if (autoLikeCheck(AUTOLIKE_OLD_PARAMETER)) {
              // Old parameter mode: a value containing * or ? turns a preceding = into LIKE, or is
              // converted when the word before the variable is already LIKE. For example, A =
              // [%|X] with X "ab*" gives A LIKE ab%; the value's text is inserted as is, without
              // added quotes.
              Object variable = getVariable(reservedWord);
              String variableString = variable.toString();
              if (variableString.indexOf('*') >= 0 || variableString.indexOf('?') >= 0) {
                int newStart = pos();
                // prevChar leaves offset on the token before the variable, so the replace at pos()
                // rewrites just that '='.
                if (prevChar() == '=') {
                  replace(pos(), pos() + "=".length(), "LIKE");
                  // LIKE is 3 characters longer than =, so start and the saved end move right by 3
                  // before the variable itself is replaced.
                  int shortLength = "LIKE".length() - "=".length();
                  start += shortLength;
                  pos(newStart + shortLength);
                  variableString = variableString.replace('*', '%').replace('?', '_');
                } else {
                  StringBuffer str = new StringBuffer();
                  // Offset is now on the word before the variable, which is read only to test for
                  // LIKE; pos(newStart) then returns to the end of the bracket.
                  parseSymbolChars(str);
                  if (str.toString().equalsIgnoreCase("LIKE")) {
                    variableString = variableString.replace('*', '%').replace('?', '_');
                  }
                  pos(newStart);
                }
              }
              replace(start, pos(), variableString);
            } else {
              replace(start, pos(), getVariable(reservedWord));
            }
          } else {
            // Outside bind mode the bracketed variable stays in the text for a bind-mode call to
            // substitute. In predicate mode it is compared with the placeholder unless its name
            // starts with '%'.
            if (predicate && reservedWord.charAt(0) != VAR_DIRECT) {
              replace(start, pos(), EXPRESSION + " = [" + reservedWord + FIELD_ESCAPE2);
            }
          }
          break;
        }
        parseDottedChars(buffer);
        if (bindMode) {
          break;
        }
        value = buffer.toString();
        Object field;
        // A name the generator cannot resolve is copied without its brackets, so an unknown [Foo]
        // becomes Foo.
        try {
          // フィールド名
          field = getObject(base, value);
        } catch (Exception noField) {
          // フィールド無し
          field = value;
        }
        replace(start, pos(), field);
        break;
      // Only the opening brace and the word after it (such as d or ts) are skipped; the rest of
      // the escape, including its quoted value, is scanned as ordinary tokens.
      case ISO_ESCAPE1:
        // 日付／時刻の定型エスケープ
        next();
        while (! CTypes.isWhitespace(getChar())) {
          next();
        }
        break;
      case '(':
        // 括弧
        operandThis = 1;
        // The (+) outer-join marker is passed over whole and does not count as a bracket.
        if (regionMatches("(+)")) {
          // (+)
          pos(pos() + "(+)".length());
          break;
        }
        bracket += 1;
        next();
        if (bindMode) {
          break;
        }
        // A parenthesis keeps predicate mode for its first inner token, so (5) in predicate mode
        // gives ($(EXPRESSION) = 5).
        predicateThis = predicate;
        break;
      case ')':
        bracket -= 1;
        next();
        break;
      case ',':
        // After a comma the next token counts as an operand, so a NULL there gets no IS prefix.
        operandThis = 1;
        next();
        break;
      default:
        if (parseSymbolChars(buffer)) {
          parseDottedChars(buffer);
          if (bindMode) {
            break;
          }
          // keyEnd marks the end of the word before nextChar moves on to the following non-space
          // character.
          int keyEnd = pos();
          String key = buffer.toString();
          // 次の文字を取得(以降は関数)
          char nc = (c = nextChar()) == '(' ? (regionMatches("(+)") ? TERM : (key.equalsIgnoreCase("IN") || key.equalsIgnoreCase("AND") || key.equalsIgnoreCase("OR") ? TERM : c)) : c;
          // nc makes a word followed by ( a function call unless the ( is the (+) marker or the
          // word is IN, AND or OR; those report TERM and stay keywords.
          if (isSqlKeyword(key) && nc != '(') {
            // 予約語
            operandThis = 1;
            int keyStart = pos();
            // Padding rules: a space goes before a keyword unless it follows a space or '(', and
            // after it unless a space, ')' or the end follows. For example, "x)AND(y" becomes "x)
            // AND (y".
            if (start > 0) {
              pos(start - 1);
              if (" (".indexOf(getChar()) < 0) {
                // 前にスペースを入れる
                replace(start, keyEnd, " " + key);
                // The inserted space shifts every saved index by one.
                keyEnd += 1;
                keyStart += 1;
                start += 1;
              }
            }
            pos(keyEnd);
            if (" )\0".indexOf(getChar()) < 0) {
              // 後にスペースを入れる
              replace(start, keyEnd, key + " ");
            }
            pos(keyStart);
            // Inside BETWEEN, the next AND only closes the range. Otherwise AND and OR restore
            // predicate mode and clear the operand flag, and LIKE enables wildcards for the next
            // literal. IS and NOT are recorded for the following token.
            if (between != 0) {
              if (key.equalsIgnoreCase("AND")) {
                between = 0;
              }
            } else {
              if (key.equalsIgnoreCase("BETWEEN")) {
                between = 1;
              } else if (key.equalsIgnoreCase("AND") || key.equalsIgnoreCase("OR")) {
                predicateThis = predicateTmp;
                operandThis = 0;
              } else if (key.equalsIgnoreCase("LIKE")) {
                wildcardThis = predicateTmp;
              } else if (key.equalsIgnoreCase("IS")) {
                operandThis = 1;
              } else if (key.equalsIgnoreCase("NOT")) {
                notThis = start;
              }
            }
            // NULL gets an IS prefix unless the previous token marked an operand, so after IS it
            // is left alone; in predicate mode a lone NULL gives $(EXPRESSION) IS NULL.
            if (key.equalsIgnoreCase("NULL")) {
              if (predicate) {
                replace(start, keyEnd, EXPRESSION + (operand != 0 ? " " : " IS ") + key);
                break;
              }
              if (operand == 0) {
                replace(start, keyEnd, "IS " + key);
              }
            } else if (key.equalsIgnoreCase("NOT")) {
              // delta for easy readable replace string
              int delta = notThis - pos();
              // delta, taken just above, lets notThis be recomputed at the same distance before
              // the current position once the text around the NOT has been rewritten.
              buffer.setLength(0);
              // The word after NOT is read ahead: NOT NULL becomes IS NOT NULL (or $(EXPRESSION)
              // IS NOT NULL) in one replacement, while any other word is put back by returning to
              // keyEnd.
              if (parseSymbolChars(buffer)) {
                if (buffer.toString().equalsIgnoreCase("NULL")) {
                  // NOT NULL
                  if (predicate) {
                    replace(start, pos(), EXPRESSION +
                            (operand != 0 ? " " : " IS ") + key + " " + buffer);
                  } else {
                    replace(start, pos(), (operand != 0 ? "" : "IS ") + key + " " + buffer);
                  }
                } else {
                  // NOT other
                  pos(keyEnd);
                  if (predicate) {
                    replace(start, keyEnd, EXPRESSION + " " + key);
                  }
                }
              } else {
                // NOT
                if (predicate) {
                  replace(start, keyEnd, EXPRESSION + " " + key);
                }
              }
              // recalc for easy readable replace string
              notThis = delta + pos();
            } else {
              if (predicate) {
                replace(start, keyEnd, EXPRESSION + " " + key);
              }
            }
          } else {
            // A non-keyword not followed by ( is a name, resolved through getObject or left as
            // typed when that fails; function names stay untouched.
            if (nc != '(') {
              // 関数以外であれば、フィールド名に置換え
              Object fieldObject;
              try {
                fieldObject = getObject(base, key);
              } catch (Exception noField) {
                fieldObject = key;
              }
              replace(start, keyEnd, fieldObject);
            }
          }
        } else if (parseNumberChars(buffer)) {
          // 数値リテラル
          if (bindMode || ! predicate) {
            break;
          }
          // Numbers are copied as they are unless predicate mode is on, where 5 becomes
          // $(EXPRESSION) = 5.
          replace(start, pos(), EXPRESSION + " = " + buffer);
        } else if (parsePunctChars(buffer)) {
          // 記号
          if (bindMode) {
            break;
          }
          String punct = buffer.toString();
          // After NOT, an = replaces the span from the NOT through the =, so "A NOT = 1" becomes
          // "A <> 1".
          if (not >= 0 && punct.equals("=")) {
            punct = "<>";
            start = not;
            operandThis = 1;
          }
          if (predicate) {
            // In predicate mode the operator gets the placeholder in front, so >=10 gives
            // $(EXPRESSION) >=10.
            replace(start, pos(), EXPRESSION + " " + punct);
          } else {
            replace(start, pos(), punct);
          }
        } else {
          // A character that none of the parsers accept is stepped over and left unchanged.
          next();
        }
        break;
      }
      predicate = predicateThis;
      wildcard = wildcardThis;
      operand = operandThis;
      not = notThis;
    }
    String result = toString();
    // In predicate mode, if the first token after leading spaces and parentheses is not the
    // placeholder, the result becomes an equality; e.g. a resolved column COL becomes
    // $(EXPRESSION) = COL.
    if (wrapPredicate) {
      int i = 0;
      while (i < result.length() && " (".indexOf(result.charAt(i)) >= 0) {
        i += 1;
      }
      if (! result.substring(i).startsWith(EXPRESSION)) {
        result = EXPRESSION + " = " + result;
      }
    }
    return result;
  }

  /**
   * AUTOLIKE_NONE matches only when auto-LIKE is -1, and every other setting is a bit test that
   * fails when it is -1. AUTOLIKE_NEW (0) never matches, so plain mode is reached by elimination,
   * while a setting of 3 matches both old modes.
   */
  private boolean autoLikeCheck(int autoLikeSetting) {
    if (autoLikeSetting == AUTOLIKE_NONE) {
      if (autoLike == AUTOLIKE_NONE) {
        return true;
      } else {
        return false;
      }
    } else if (autoLike == AUTOLIKE_NONE) {
      return false;
    } else {
      return ((autoLike & autoLikeSetting) == 0) ? false : true;
    }
  }

  /**
   * Index 1 means a name such as %|X qualifies, but |X, with the separator first, does not.
   */
  private boolean isVariable(String value)
  {
    return (value.indexOf(VAR_SEPARATOR) == 1) ? true : false;
  }

  private Object getVariable(String name) throws SqlGeneratorException
  {
    return generator.getVariable(name);
  }

  private Object getObject(Object base, String name) throws SqlGeneratorException
  {
    return generator.getObject(base, name);
  }

  /**
   * Reads an optional date part (year, month, day split by - or /) and an optional time part
   * (hour:minute:second) and formats them as an ISO escape. For example, "2004/3/5 7:08:09" gives
   * {ts '2004-03-05 07:08:09'}. Fields are taken modulo 10000 or 100 to fit the format widths.
   */
  public String convertDateTime(String date) throws SqlGeneratorException
  {
    String result = null;
    Object[] args = new Object[6];
    boolean isDate = false, isTime = false;
    int startChar, endChar;
    char c;
    startChar = skipSpace(0, date);
    endChar = parseInt(startChar, date);
    int value = NumberString.toInt(date.substring(startChar, endChar));
    c = parseChar(endChar, date);
    if (c == '-' || c == '/') {
      if (endChar - startChar <= 2) {
        // Only years written with at most two digits are widened: 79 becomes 2079 and 80 becomes
        // 1980, unless y1900 makes it 1979.
        value += (y1900 || value >= 80) ? 1900 : 2000;
      }
      args[0] = new Integer(value % 10000);
      startChar = endChar + 1;
      endChar = parseInt(startChar, date);
      int month = NumberString.toInt(date.substring(startChar, endChar));
      args[1] = new Integer(month % 100);
      startChar = endChar + 1;
      endChar = parseInt(startChar, date);
      int day = NumberString.toInt(date.substring(startChar, endChar));
      args[2] = new Integer(day % 100);
      isDate = true;
      // After the day, the next number is read as an hour candidate; it counts as a time only when
      // ':' follows it.
      startChar = skipSpace(endChar, date);
      endChar = parseInt(startChar, date);
      value = NumberString.toInt(date.substring(startChar, endChar));
      c = parseChar(endChar, date);
    }
    if (c == ':') {
      args[3] = new Integer(value % 100);
      startChar = endChar + 1;
      endChar = parseInt(startChar, date);
      int minute = NumberString.toInt(date.substring(startChar, endChar));
      args[4] = new Integer(minute % 100);
      startChar = endChar + 1;
      endChar = parseInt(startChar, date);
      int second = NumberString.toInt(date.substring(startChar, endChar));
      args[5] = new Integer(second % 100);
      isTime = true;
    }
    if (isDate && isTime) {
      result = MessageFormat.format(ISO_TIMESTAMP_FORMAT, args);
    } else if (isTime) {
      result = MessageFormat.format(ISO_TIME_FORMAT, args);
    } else if (isDate) {
      result = MessageFormat.format(ISO_DATE_FORMAT, args);
    } else {
      // Input with neither - nor / nor : after its first number, such as "12", is rejected.
      throw new SqlGeneratorException("illegal date/time format");
    }
    return result;
  }

  /**
   * Indexes past the end yield TERM, so skipSpace and parseInt stop at the end of the string
   * instead of throwing.
   */
  private char parseChar(int offset, String string)
  {
    char result = TERM;
    try {
      result = string.charAt(offset);
    } catch (StringIndexOutOfBoundsException e) {
    }
    return result;
  }

  private int skipSpace(int offset, String string)
  {
    while (CTypes.isWhitespace(parseChar(offset, string))) offset++;
    return offset;
  }

  /**
   * Returns the index just past a run of digits, equal to offset when there are none.
   */
  private int parseInt(int offset, String string)
  {
    while (CTypes.isDigit(parseChar(offset, string))) offset++;
    return offset;
  }

  /**
   * Appends each ".part" after the current name, copying quoted or bracketed parts without their
   * quotes, so T.[A B] gives T.A B. A dot followed by nothing usable is still appended and ends
   * the loop; the result tells whether any part was read.
   */
  private boolean parseDottedChars(StringBuffer buffer)
  {
    boolean dotted = false;
    char c;

    while ((c = getChar()) == NAME_SEPARATOR) {
      buffer.append(c);
      next();
      c = getChar();
      if (c == '"' || c == '`') {
        parseQuotedChars(buffer, c);
      } else if (c == FIELD_ESCAPE1) {
        parseQuotedChars(buffer, FIELD_ESCAPE2);
      } else {
        if (! parseSymbolChars(buffer)) {
          break;
        }
      }
      dotted = true;
    }

    return dotted;
  }

  /**
   * Accepts an optional sign, digits and one decimal point, such as -12.5 or .5, with no exponent.
   * A sign not followed by a digit or dot is put back for parsePunctChars.
   */
  private boolean parseNumberChars(StringBuffer buffer)
  {
    int start = pos();
    char c;

    if ((c = getChar()) == '-' || c == '+') {
      next();
      if (! CTypes.isDigit(c = getChar()) && c != '.') {
        // 記号の取得にまかせる
        prev();
        return false;
      }
    }
    if (! CTypes.isDigit(c) && c != '.') {
      return false;
    }
    // 整数部
    while (CTypes.isDigit(getChar())) {
      next();
    }
    if (getChar() == '.') {
      next();
      while (CTypes.isDigit(getChar())) {
        next();
      }
    }
    if (buffer != null) {
      buffer.append(substring(start, pos()));
    }

    return true;
  }

  /**
   * Starts on the opening quote and stops after endChar or at TERM, appending the text in between;
   * '' yields an empty string.
   */
  private void parseQuotedChars(StringBuffer buffer, char endChar)
  {
    // 開始引用符をスキップ
    next();
    char c;
    int start = pos();
    while ((c = getChar()) != TERM) {
      next();
      if (c == endChar) {
        break;
      }
    }
    if (buffer != null && start < pos()) {
      // 終了引用符を除くテキストを追加
      buffer.append(substring(start, pos() - 1));
    }
  }
  
  /**
   * Reads one identifier as CTypes defines its start and part characters; returns false without
   * moving when the current character cannot start one.
   */
  private boolean parseSymbolChars(StringBuffer buffer)
  {
    if (! CTypes.isIdentifierStart(getChar())) {
      return false;
    }
    int start = pos();
    char c;

    // 非引用符表現は識別子の文字を取り込む
    next();
    while ((c = getChar()) != TERM && CTypes.isIdentifierPart(c)) {
      next();
    }
    if (buffer != null) {
      buffer.append(substring(start, pos()));
    }

    return true;
  }
  
  /**
   * The first character must be neither an identifier start nor a digit. Later ones are taken
   * until an identifier, digit, space, quote, bracket, '#' or '$' appears, so ">='a'" yields ">=".
   */
  private boolean parsePunctChars(StringBuffer buffer)
  {
    int start = pos();
    char c;
    while ((c = getChar()) != TERM) {
      if (start == pos()) {
        // 先頭は記号だけを受け付ける
        if (! CTypes.isIdentifierStart(c) && ! CTypes.isDigit(c)) {
          next();
          continue;
        }
        return false;
      } else if (CTypes.isIdentifierStart(c)
                 || CTypes.isDigit(c) || CTypes.isWhitespace(c) || "\"'`[{(#$".indexOf(c) >= 0) {
        // 識別子文字、数値文字、空白文字、引用符・括弧等の手前で終了
        break;
      }
      next();
    }
    if (buffer != null) {
      buffer.append(substring(start, pos()));
    }
    return true;
  }

  /**
   * Compares value at the current position and always restores the offset; the trailing TERM makes
   * a match fail before the array end is passed.
   */
  private boolean regionMatches(String value)
  {
    int index = pos();
    for (int i = 0; i < value.length(); i ++) {
      if (getChar() != value.charAt(i)) {
        pos(index);
        return false;
      }
      next();
    }
    pos(index);
    return true;
  }

  /**
   * Skips whitespace and returns the first other character without consuming it.
   */
  private char nextChar()
  {
    char c;
    while (CTypes.isWhitespace(c = getChar())) next();
    return c;
  }

  /**
   * Walks back over trailing whitespace, the word just read, the gap before it and the preceding
   * word, then returns that word's first character with offset left on it. After [%|X] in "A =
   * [%|X]" it stops on '='.
   */
  private char prevChar()
  {
    char c;
    while (offset > 0 && CTypes.isWhitespace(c = getChar())) prev();
    while (offset > 0 && ! CTypes.isWhitespace(c = getChar())) prev();
    while (offset > 0 && CTypes.isWhitespace(c = getChar())) prev();
    while (offset > 0 && ! CTypes.isWhitespace(c = getChar())) prev();
    return nextChar();
  }
  
  private char getChar()
  {
    return string[offset];
  }

  private void next()
  {
    offset ++;
  }

  private void prev()
  {
    offset --;
  }

  private int pos()
  {
    return offset;
  }

  private int pos(int index)
  {
    return offset = index;
  }
  
  private int length()
  {
    return string.length;
  }

  private String substring(int start)
  {
    return substring(start, string.length);
  }

  private String substring(int start, int end)
  {
    return new String(string, start, end - start);
  }

  /**
   * Rebuilds the array with value in place of start..end and moves offset by the change in length,
   * which keeps it on the same character when it lies at or after end. For example, replacing 3
   * characters with 5 advances it by 2.
   */
  private void replace(int start, int end, Object value)
  {
    String replacement = value.toString();
    string = (substring(0, start) + replacement + substring(end)).toCharArray();
    offset -= (end - start) - replacement.length();
  }

  @Override
  public String toString()
  {
    // The last array slot is the TERM sentinel and is left out.
    return new String(string, 0, string.length - 1);
  }

  /**
   * 指定した文字列がSQLのキーワードかを判定する。
   *
   * @param key　判定対象文字列
   * @return キーワードであればtrue
   */
  public static boolean isSqlKeyword(String key)
  {
    // Upper-casing makes the check case-insensitive, so "select" matches.
    return keywords.containsKey(key.toUpperCase());
  }
}
