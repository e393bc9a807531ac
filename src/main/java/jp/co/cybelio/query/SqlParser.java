/*
 * Rewrites a SQL condition fragment token by token inside one code-point buffer. It handles quoted
 * strings, #date# literals, bracketed names and variables, identifiers, numbers and operator runs.
 * setParseString loads the text with a TERM sentinel and resets the cursor; every lexing helper
 * reads and moves that shared cursor. replace splices new text into the buffer and shifts the
 * cursor so scanning resumes after the inserted text. parse and convert each begin with
 * setParseString, so an instance holds one string at a time, and lookups and settings come from
 * the SqlGenerator.
 */
package jp.co.cybelio.query;

import java.text.MessageFormat;
import java.util.Hashtable;

import jp.co.cybelio.calculate.Surrogate;
import jp.co.cybelio.util.CTypes;
import jp.co.cybelio.util.NumberString;

public class SqlParser
{
	/**
	 * CVSリビジョン
	 */
	public static final String
			cvsid = "$Revision: 8.3 $";

	// 変数マーカー
	public static final char		VAR_SEPARATOR = '|';
	/**
	 * In column mode, a bracketed variable whose content starts with this character is left as
	 * written instead of being turned into an EXPRESSION comparison.
	 */
	public static final char		VAR_DIRECT = '%';

	public static final char		NAME_SEPARATOR = '.';
	public static final char		DATE_SEPARATOR = '#';
	public static final char		FIELD_ESCAPE1 = '[';
	public static final char		FIELD_ESCAPE2 = ']';
	public static final char		ISO_ESCAPE1 = '{';
	public static final char		ISO_ESCAPE2 = '}';
	/**
	 * Placeholder put in front of each comparison in column mode; convert's final check also looks
	 * for it at the start of the result.
	 */
	public static final String		EXPRESSION = "$(EXPRESSION)";

	/**
	 * NONE (-1) disables auto-LIKE. autoLikeCheck reads any other value as bit flags: autoLike 3
	 * enables both old modes, and 0 matches neither bit, which selects the newer wildcard rule in
	 * the quoted-string branch.
	 */
	private final int				AUTOLIKE_NONE = -1;
	private final int				AUTOLIKE_NEW = 0;
	private final int				AUTOLIKE_OLD_WILDCARD = 1;
	private final int				AUTOLIKE_OLD_PARAMETER = 2;

	/**
	 * Sentinel appended to every parsed string so that getChar at the end returns 0 and every
	 * scanning loop stops there; toString drops it again.
	 */
	private static final char		TERM = '\0';

	private SqlGenerator			generator;
	/**
	 * Copied from the generator; when false, one- or two-digit years below 80 go into the 2000s
	 * rather than the 1900s.
	 */
	private boolean					y1900;
	/**
	 * Buffer and cursor shared by every lexing helper; replace rebuilds codePoints and corrects
	 * offset.
	 */
	private int[]					codePoints;
	private int						offset, autoLike;

	/**
	 * MessageFormat slots 0-2 hold year, month and day, and slots 3-5 hold hour, minute and
	 * second, each zero-padded by its number pattern.
	 */
	private static final String		ISO_DATE
			= "{0,number,0000}-{1,number,00}-{2,number,00}";
	private static final String		ISO_TIME
			= "{3,number,00}:{4,number,00}:{5,number,00}";

	/**
	 * The quoted braces and doubled apostrophes make MessageFormat emit a literal "{d '" before
	 * the ISO text and "'}" after it, giving the JDBC escape forms {d '...'}, {t '...'} and {ts
	 * '...'}.
	 */
	private static final String		ISO_DATE_FORMAT
			= "'{'d ''" + ISO_DATE + "'''}'";
	private static final String		ISO_TIME_FORMAT
			= "'{'t ''" + ISO_TIME + "'''}'";
	private static final String		ISO_TIMESTAMP_FORMAT
			= "'{'ts ''" + ISO_DATE + " " + ISO_TIME + "'''}'";

	// ******** SQLキーワード ********
	private static final Hashtable	keywords = new Hashtable();
	private static final Object		PRESENT = new Object();

	/**
	 * Fills the keyword set once when the class loads; isSqlKeyword upper-cases its argument, so
	 * every key here must be upper case.
	 */
	static
	{
		keywords.put ("ABSOLUTE", PRESENT);
		keywords.put ("ACTION", PRESENT);
		keywords.put ("ADA", PRESENT);
		keywords.put ("ADD", PRESENT);
		keywords.put ("ALL", PRESENT);
		keywords.put ("ALLOCATE", PRESENT);
		keywords.put ("ALTER", PRESENT);
		keywords.put ("AND", PRESENT);
		keywords.put ("ANY", PRESENT);
		keywords.put ("ARE", PRESENT);
		keywords.put ("AS", PRESENT);
		keywords.put ("ASC", PRESENT);
		keywords.put ("ASSERTION", PRESENT);
		keywords.put ("AT", PRESENT);
		keywords.put ("AUTHORIZATION", PRESENT);
		keywords.put ("AVG", PRESENT);
		keywords.put ("BEGIN", PRESENT);
		keywords.put ("BETWEEN", PRESENT);
		keywords.put ("BIT", PRESENT);
		keywords.put ("BIT_LENGTH", PRESENT);
		keywords.put ("BOTH", PRESENT);
		keywords.put ("BY", PRESENT);

		keywords.put ("CASCADE", PRESENT);
		keywords.put ("CASCADED", PRESENT);
		keywords.put ("CASE", PRESENT);
		keywords.put ("CAST", PRESENT);
		keywords.put ("CATALOG", PRESENT);
		keywords.put ("CHAR", PRESENT);
		keywords.put ("CHAR_LENGTH", PRESENT);
		keywords.put ("CHARACTER", PRESENT);
		keywords.put ("CHARACTER_LENGTH", PRESENT);
		keywords.put ("CHECK", PRESENT);
		keywords.put ("CLOSE", PRESENT);
		keywords.put ("COALESCE", PRESENT);
		keywords.put ("COLLATE", PRESENT);
		keywords.put ("COLLATION", PRESENT);
		keywords.put ("COLUMN", PRESENT);
		keywords.put ("COMMIT", PRESENT);
		keywords.put ("CONNECT", PRESENT);
		keywords.put ("CONNECTION", PRESENT);
		keywords.put ("CONSTRAINT", PRESENT);
		keywords.put ("CONSTRAINTS", PRESENT);
		keywords.put ("CONTINUE", PRESENT);
		keywords.put ("CONVERT", PRESENT);
		keywords.put ("CORRESPONDING", PRESENT);
		keywords.put ("COUNT", PRESENT);
		keywords.put ("CREATE", PRESENT);
		keywords.put ("CROSS", PRESENT);
		keywords.put ("CURRENT", PRESENT);
		keywords.put ("CURRENT_DATE", PRESENT);
		keywords.put ("CURRENT_TIME", PRESENT);
		keywords.put ("CURRENT_TIMESTAMP", PRESENT);
		keywords.put ("CURRENT_USER", PRESENT);
		keywords.put ("CURSOR", PRESENT);

		keywords.put ("DATE", PRESENT);
		keywords.put ("DAY", PRESENT);
		keywords.put ("DEALLOCATE", PRESENT);
		keywords.put ("DEC", PRESENT);
		keywords.put ("DECIMAL", PRESENT);
		keywords.put ("DECLARE", PRESENT);
		keywords.put ("DEFAULT", PRESENT);
		keywords.put ("DEFERRABLE", PRESENT);
		keywords.put ("DEFERRED", PRESENT);
		keywords.put ("DELETE", PRESENT);
		keywords.put ("DESC", PRESENT);
		keywords.put ("DESCRIBE", PRESENT);
		keywords.put ("DESCRIPTOR", PRESENT);
		keywords.put ("DIAGNOSTICS", PRESENT);
		keywords.put ("DISCONNECT", PRESENT);
		keywords.put ("DISTINCT", PRESENT);
		keywords.put ("DOMAIN", PRESENT);
		keywords.put ("DOUBLE", PRESENT);
		keywords.put ("DROP", PRESENT);

		keywords.put ("ELSE", PRESENT);
		keywords.put ("END", PRESENT);
		keywords.put ("END-EXEC", PRESENT);
		keywords.put ("ESCAPE", PRESENT);
		keywords.put ("EXCEPT", PRESENT);
		keywords.put ("EXCEPTION", PRESENT);
		keywords.put ("EXEC", PRESENT);
		keywords.put ("EXECUTE", PRESENT);
		keywords.put ("EXISTS", PRESENT);
		keywords.put ("EXTERNAL", PRESENT);
		keywords.put ("EXTRACT", PRESENT);

		keywords.put ("FALSE", PRESENT);
		keywords.put ("FETCH", PRESENT);
		keywords.put ("FIRST", PRESENT);
		keywords.put ("FLOAT", PRESENT);
		keywords.put ("FOR", PRESENT);
		keywords.put ("FOREIGN", PRESENT);
		keywords.put ("FORTRAN", PRESENT);
		keywords.put ("FOUND", PRESENT);
		keywords.put ("FROM", PRESENT);
		keywords.put ("FULL", PRESENT);

		keywords.put ("GET", PRESENT);
		keywords.put ("GLOBAL", PRESENT);
		keywords.put ("GO", PRESENT);
		keywords.put ("GOTO", PRESENT);
		keywords.put ("GRANT", PRESENT);
		keywords.put ("GROUP", PRESENT);

		keywords.put ("HAVING", PRESENT);
		keywords.put ("HOUR", PRESENT);

		keywords.put ("IDENTITY", PRESENT);
		keywords.put ("IMMEDIATE", PRESENT);
		keywords.put ("IN", PRESENT);
		keywords.put ("INCLUDE", PRESENT);
		keywords.put ("INDEX", PRESENT);
		keywords.put ("INDICATOR", PRESENT);
		keywords.put ("INITIALLY", PRESENT);
		keywords.put ("INNER", PRESENT);
		keywords.put ("INPUT", PRESENT);
		keywords.put ("INSENSITIVE", PRESENT);
		keywords.put ("INSERT", PRESENT);
		keywords.put ("INT", PRESENT);
		keywords.put ("INTEGER", PRESENT);
		keywords.put ("INTERSECT", PRESENT);
		keywords.put ("INTERVAL", PRESENT);
		keywords.put ("INTO", PRESENT);
		keywords.put ("IS", PRESENT);
		keywords.put ("ISOLATION", PRESENT);

		keywords.put ("JOIN", PRESENT);

		keywords.put ("KEY", PRESENT);

		keywords.put ("LANGUAGE", PRESENT);
		keywords.put ("LAST", PRESENT);
		keywords.put ("LEADING", PRESENT);
		keywords.put ("LEFT", PRESENT);
		keywords.put ("LEVEL", PRESENT);
		keywords.put ("LIKE", PRESENT);
		keywords.put ("LOCAL", PRESENT);
		keywords.put ("LOWER", PRESENT);

		keywords.put ("MATCH", PRESENT);
		keywords.put ("MAX", PRESENT);
		keywords.put ("MIN", PRESENT);
		keywords.put ("MINUTE", PRESENT);
		keywords.put ("MODULE", PRESENT);
		keywords.put ("MONTH", PRESENT);

		keywords.put ("NAMES", PRESENT);
		keywords.put ("NATIONAL", PRESENT);
		keywords.put ("NATURAL", PRESENT);
		keywords.put ("NCHAR", PRESENT);
		keywords.put ("NEXT", PRESENT);
		keywords.put ("NO", PRESENT);
		keywords.put ("NONE", PRESENT);
		keywords.put ("NOT", PRESENT);
		keywords.put ("NULL", PRESENT);
		keywords.put ("NULLIF", PRESENT);
		keywords.put ("NUMERIC", PRESENT);

		keywords.put ("OCTET_LENGTH", PRESENT);
		keywords.put ("OF", PRESENT);
		keywords.put ("ON", PRESENT);
		keywords.put ("ONLY", PRESENT);
		keywords.put ("OPEN", PRESENT);
		keywords.put ("OPTION", PRESENT);
		keywords.put ("OR", PRESENT);
		keywords.put ("ORDER", PRESENT);
		keywords.put ("OUTER", PRESENT);
		keywords.put ("OUTPUT", PRESENT);
		keywords.put ("OVERLAPS", PRESENT);

		keywords.put ("PAD", PRESENT);
		keywords.put ("PARTIAL", PRESENT);
		keywords.put ("PASCAL", PRESENT);
		keywords.put ("PLI", PRESENT);
		keywords.put ("POSITION", PRESENT);
		keywords.put ("PRECISION", PRESENT);
		keywords.put ("PREPARE", PRESENT);
		keywords.put ("PRESERVE", PRESENT);
		keywords.put ("PRIMARY", PRESENT);
		keywords.put ("PRIOR", PRESENT);
		keywords.put ("PRIVILEGES", PRESENT);
		keywords.put ("PROCEDURE", PRESENT);
		keywords.put ("PUBLIC", PRESENT);

		keywords.put ("READ", PRESENT);
		keywords.put ("REAL", PRESENT);
		keywords.put ("REFERENCES", PRESENT);
		keywords.put ("RELATIVE", PRESENT);
		keywords.put ("RESTRICT", PRESENT);
		keywords.put ("REVOKE", PRESENT);
		keywords.put ("RIGHT", PRESENT);
		keywords.put ("ROLLBACK", PRESENT);
		keywords.put ("ROWS", PRESENT);

		keywords.put ("SCHEMA", PRESENT);
		keywords.put ("SCROLL", PRESENT);
		keywords.put ("SECOND", PRESENT);
		keywords.put ("SECTION", PRESENT);
		keywords.put ("SELECT", PRESENT);
		keywords.put ("SESSION", PRESENT);
		keywords.put ("SESSION_USER", PRESENT);
		keywords.put ("SET", PRESENT);
		keywords.put ("SIZE", PRESENT);
		keywords.put ("SMALLINT", PRESENT);
		keywords.put ("SOME", PRESENT);
		keywords.put ("SPACE", PRESENT);
		keywords.put ("SQL", PRESENT);
		keywords.put ("SQLCA", PRESENT);
		keywords.put ("SQLCODE", PRESENT);
		keywords.put ("SQLERROR", PRESENT);
		keywords.put ("SQLSTATE", PRESENT);
		keywords.put ("SQLWARNING", PRESENT);
		keywords.put ("SUBSTRING", PRESENT);
		keywords.put ("SUM", PRESENT);
		keywords.put ("SYSTEM_USER", PRESENT);

		keywords.put ("TABLE", PRESENT);
		keywords.put ("TEMPORARY", PRESENT);
		keywords.put ("THEN", PRESENT);
		keywords.put ("TIME", PRESENT);
		keywords.put ("TIMESTAMP", PRESENT);
		keywords.put ("TIMEZONE_HOUR", PRESENT);
		keywords.put ("TIMEZONE_MINUTE", PRESENT);
		keywords.put ("TO", PRESENT);
		keywords.put ("TRAILING", PRESENT);
		keywords.put ("TRANSACTION", PRESENT);
		keywords.put ("TRANSLATE", PRESENT);
		keywords.put ("TRANSLATION", PRESENT);
		keywords.put ("TRIM", PRESENT);
		keywords.put ("TRUE", PRESENT);

		keywords.put ("UNION", PRESENT);
		keywords.put ("UNIQUE", PRESENT);
		keywords.put ("UNKNOWN", PRESENT);
		keywords.put ("UPDATE", PRESENT);
		keywords.put ("UPPER", PRESENT);
		keywords.put ("USAGE", PRESENT);
		keywords.put ("USER", PRESENT);
		keywords.put ("USING", PRESENT);

		keywords.put ("VALUE", PRESENT);
		keywords.put ("VALUES", PRESENT);
		keywords.put ("VARCHAR", PRESENT);
		keywords.put ("VARYING", PRESENT);
		keywords.put ("VIEW", PRESENT);

		keywords.put ("WHEN", PRESENT);
		keywords.put ("WHENEVER", PRESENT);
		keywords.put ("WHERE", PRESENT);
		keywords.put ("WITH", PRESENT);
		keywords.put ("WORK", PRESENT);
		keywords.put ("WRITE", PRESENT);

		keywords.put ("YEAR", PRESENT);

		keywords.put ("ZONE", PRESENT);
	}

	/**
	 * Reads the year and auto-LIKE settings once, so later changes on the generator do not reach
	 * this parser.
	 */
	public SqlParser (SqlGenerator generator)
	{
		this.generator = generator;
		y1900 = generator.isY1900();
		autoLike = generator.getAutoLike();
	}

	/**
	 * Must run before any scanning, because the helpers rely on the TERM sentinel to stop and on
	 * offset starting at 0.
	 */
	private void setParseString (String string)
	{
		codePoints = Surrogate.toCodePointArray (string + TERM);
		offset = 0;
	}


	// ******** 単一カラム解析 ********
	public Object parse (Object bean, String column)
			throws SqlGeneratorException
	{
		// Resolves one column reference, either an identifier or a [bracketed] name, plus any
		// dotted parts, through the generator; anything left after it is rejected.
		setParseString (column);

		Object value = null;
		StringBuffer parseBuffer = new StringBuffer();

		// カラム名
		switch (nextChar())
		{
		// nextChar skipped leading whitespace but left the cursor on '['; parseQuotedChars steps
		// past it and collects the text up to ']'.
		case FIELD_ESCAPE1:
			parseQuotedChars (parseBuffer, FIELD_ESCAPE2);
			parseDottedChars (parseBuffer);
			value = getObject (bean, parseBuffer.toString());
			break;

		default:
			// If the first character cannot start an identifier, value stays null and the check
			// below throws.
			if (parseSymbolChars (parseBuffer))
			{
				parseDottedChars (parseBuffer);
				value = getObject (bean, parseBuffer.toString());
			}
			break;
		}

		// A null lookup result or trailing text such as "a b" both count as an illegal name.
		if (value == null || nextChar() != TERM)
			throw new SqlGeneratorException ("illegal Column Name");
		return (value);
	}


	// ********  SQL Syntax ********

	// SQL文の連続解析
	public String convert (Object bean, String sql, boolean columnFlag,
			boolean noparse)
			throws SqlGeneratorException
	{
		// Scans the whole string once and replaces each token in place; columnFlag selects column
		// mode, and noparse keeps literals and names unchanged while still substituting bracketed
		// variables.
		setParseString (sql);

		// notFlag and expressionFlag keep the starting column mode: expressionFlag turns column
		// mode back on after AND, OR or LIKE, and notFlag drives the final EXPRESSION check.
		// valueFlag marks that the previous token was '(', ',' or a keyword, so a following NULL
		// gets no extra IS.
		boolean		notFlag = columnFlag, expressionFlag = columnFlag;
		boolean		likeFlag = columnFlag, valueFlag = false;
		// betweenFlag makes the AND that closes BETWEEN x AND y a plain keyword. notFlagPos holds
		// where the previous NOT began, so a following "=" can replace "NOT =" as a whole.
		int			betweenFlag = 0, notFlagPos = -1;
		int			bracketLevel = 0;
		int			ch;
		StringBuffer parseBuffer = new StringBuffer();
		String		value;

		while ((ch = nextChar()) != TERM)
		{
			parseBuffer.setLength (0);
			int position = pos();
			// The *Next values start false for every token and are copied into the live flags at
			// the end of the loop, so each flag affects only the token right after the one that
			// set it.
			boolean columnFlagNext = false, likeFlagNext = false;
			boolean valueFlagNext = false;
			int notFlagNew = -1;

			switch (ch)
			{
			// Converts #...# to an ISO escape; for example, #5:6# becomes {t '05:06:00'}, and in
			// column mode it becomes "$(EXPRESSION) = {t '05:06:00'}".
			case DATE_SEPARATOR:
				parseQuotedChars (parseBuffer, ch);
				if (noparse == false)
				{
					value = convertDateTime (parseBuffer.toString());
					if (columnFlag)
						replace (position, pos(), EXPRESSION + " = " + value);
					else
						replace (position, pos(), value);
				}
				break;

			// Both quote kinds are read up to the same character with no escape for a doubled
			// quote, and the output is always single-quoted with each inner apostrophe doubled.
			case '\'':
			case '"':
				parseQuotedChars (parseBuffer, ch);
				if (noparse == false)
				{
					value = parseBuffer.toString().replace ("'", "''");
					// When auto-LIKE is on, the old-wildcard mode turns * and ? into % and _ only
					// in the token after LIKE; the newer mode converts them only if the value does
					// not already hold % or _.
					if (columnFlag || likeFlag)
					{
						if (autoLikeCheck (AUTOLIKE_NONE) == false)
						{
							if (autoLikeCheck (AUTOLIKE_OLD_WILDCARD))
							{
								if (columnFlag == false && likeFlag == true)
									value = value.replace ('*', '%')
											.replace ('?', '_');
							}
							else if (value.indexOf ('%') < 0
									&& value.indexOf ('_') < 0)
								value = value.replace ('*', '%')
										.replace ('?', '_');
						}
					}
					// Column mode picks "=" or LIKE. Under old-wildcard, 'ab*' has a * and becomes
					// "$(EXPRESSION) LIKE 'ab%'". Under the newer mode, the same value was already
					// converted above, so its % selects LIKE.
					if (columnFlag)
					{
						String chunk = "";
						if (autoLikeCheck (AUTOLIKE_NONE))
							chunk = EXPRESSION + " = '" + value + "'";
						else if (autoLikeCheck (AUTOLIKE_OLD_WILDCARD))
						{
							if (value.indexOf ('*') < 0
									&& value.indexOf ('?') < 0)
								chunk = EXPRESSION + " = '" + value + "'";
							else
							{
								value = value.replace ('*', '%').replace ('?',
										'_');
								chunk = EXPRESSION + " LIKE '" + value + "'";
							}
						}
						else if (value.indexOf ('%') < 0
								&& value.indexOf ('_') < 0)
							chunk = EXPRESSION + " = '" + value + "'";
						else
							chunk = EXPRESSION + " LIKE '" + value + "'";
						replace (position, pos(), chunk);
					}
					else
						replace (position, pos(), "'" + value + "'");
				}
				break;

			// Bracket content is either a variable, which is detected by the separator, or a
			// possibly dotted name to resolve against the bean.
			case '[':
				parseQuotedChars (parseBuffer, ']');
				value = parseBuffer.toString();
				if (isVariable (value))
				{
					if (noparse)
					{
						// With old-parameter auto-LIKE, a variable value holding * or ? changes
						// the operator before it. In "col = [a|v]", prevChar stops on '=', that
						// "=" becomes LIKE, and position and the cursor move right by three to
						// follow the longer text.
						if (autoLikeCheck (AUTOLIKE_OLD_PARAMETER))
						{
							String string = getVariable (value).toString();
							if ((string.indexOf ('*') >= 0
									|| string.indexOf ('?') >= 0))
							{
								int pos_ = pos();
								// prevChar moves the cursor back two whitespace-separated words,
								// so the words must be separated by whitespace for it to land on
								// the operator.
								if (prevChar() == '=')
								{
									replace (pos(), pos()
											+ "=".length(), "LIKE");
									position += "LIKE".length() - "=".length();
									pos (pos_ + "LIKE".length() - "=".length());
									string = string.replace ('*', '%').replace ('?', '_');
								}
								else
								{
									// When the previous word is not '=', it is read only to check
									// for LIKE, and then the cursor is put back after the bracket.
									StringBuffer pbuf_ = new StringBuffer();
									parseSymbolChars (pbuf_);
									if (pbuf_.toString().equalsIgnoreCase (
											"LIKE"))
										string = string.replace ('*', '%').replace ('?', '_');
									pos (pos_);
								}
							}
							replace (position, pos(), string);
						}
						else
							replace (position, pos(), getVariable (value));
					}
					else
					{
						// 集約関数・別テーブル絡みが本来の変数
						if (columnFlag && value.charAt (0) != VAR_DIRECT)
							replace (position, pos(), EXPRESSION
									+ " = [" + value + "]");
					}
				}
				else
				{
					// The brackets are dropped from the output. If the lookup throws, the bare
					// name text is used instead of the resolved object.
					parseDottedChars (parseBuffer);
					if (noparse == false)
					{
						Object object;
						try
						{
							object = getObject (bean, parseBuffer.toString());
						}
						catch (Exception exception)
						{
							object = parseBuffer.toString();
						}
						replace (position, pos(), object);
					}
				}
				break;

			// bracketLevel is only counted here and at '('; the parenthesis itself is kept
			// unchanged.
			case ')':
				--bracketLevel;
				next();
				break;

			case '(':
				valueFlagNext = true;
				// The marker "(+)" is skipped as one unit, with no change to bracketLevel and no
				// column mode carried into it.
				if (regionMatches ("(+)"))
				{
					pos (pos() + "(+)".length());
					break;
				}

				++bracketLevel;
				next();
				// The first token inside a parenthesis keeps the current column mode, so each
				// comparison inside it gets its own EXPRESSION prefix.
				if (noparse == false)
					columnFlagNext = columnFlag;
				break;

			case ',':
				valueFlagNext = true;
				next();
				break;

			// The text from '{' up to the next whitespace is passed through unchanged.
			case '{':		// to next white-space
				next();
				while (CTypes.isWhitespace (getChar()) == false)
					next();
				break;

			default:
				// Names run on through dotted parts. Keywords get spacing and flag changes, names
				// that are not function calls are resolved against the bean, and function names
				// are left as they are.
				if (parseSymbolChars (parseBuffer))
				{
					// ドット区切りの名前を続けて読む
					parseDottedChars (parseBuffer);

					if (noparse == false)
					{
						int pos_ = pos();
						value = parseBuffer.toString();
						// This lookahead moves the cursor past whitespace; pos_ remembers where
						// the name ended so later replacements cover only the name.
						int nextch = nextChar();
						// IN, AND and OR followed by '(' and any name followed by "(+)" still
						// count as keywords; other names before '(' are treated as function calls.
						if (nextch == '(')
						{
							if (regionMatches ("(+)"))
								nextch = 0;
							else if (value.equalsIgnoreCase ("IN")
									|| value.equalsIgnoreCase ("AND")
									|| value.equalsIgnoreCase ("OR"))
								nextch = 0;
						}

						if (isSqlKeyword (value) && nextch != '(')
						{
							valueFlagNext = true;
							// position_ is where the lookahead left the cursor, and it is restored
							// after the spacing edits.
							int position_ = pos();

							// 可能ならキーワードの手前に空白を挟む
							if (position > 0)
							{
								// Inserts a space unless the keyword follows a space or '(', so
								// "x=1AND" cannot occur. The three offsets move by one to match
								// the inserted character.
								pos (position - 1);
								if (" (".indexOf (getChar()) < 0)
								{
									replace (position, pos_, " " + value);
									position += 1;
									pos_ += 1;
									position_ += 1;
								}
							}

							// 可能ならキーワードの次に空白を挟む
							pos (pos_);
							// Appends a space unless a space, ')' or the end follows; for example,
							// "AND(y=2)" becomes "AND (y=2)".
							if ((" )" + TERM)
									.indexOf (getChar()) < 0)
								replace (position, pos_, value +" ");
							pos (position_);

							// Only the AND that closes a BETWEEN is consumed here. Every other AND
							// or OR starts a new comparison in column mode and clears valueFlag.
							if (betweenFlag != 0)
							{
								// BETWEEN に続く AND は論理演算子として扱わない
								if (value.equalsIgnoreCase ("AND"))
									betweenFlag = 0;
							}
							else
							{
								if (value.equalsIgnoreCase ("BETWEEN"))
									betweenFlag = 1;
								else if (value.equalsIgnoreCase ("AND")
										|| value.equalsIgnoreCase ("OR"))
								{
									columnFlagNext = expressionFlag;
									valueFlagNext = false;
								}
								else if (value.equalsIgnoreCase ("LIKE"))
									likeFlagNext = expressionFlag;
								else if (value.equalsIgnoreCase ("IS"))
									valueFlagNext = true;
								else if (value.equalsIgnoreCase ("NOT"))
									notFlagNew = position;
							}

							// In column mode a bare NULL becomes "$(EXPRESSION) IS NULL", or
							// "$(EXPRESSION) NULL" after IS, '(' or ','. Outside column mode, IS
							// is added only when valueFlag is false.
							if (value.equalsIgnoreCase ("NULL"))
							{
								if (columnFlag)
								{
									if (valueFlag)
										value = EXPRESSION + " " + value;
									else
										value = EXPRESSION + " IS " + value;
									replace (position, pos_, value);
								}
								else if (valueFlag == false)
								{
									value = "IS " + value;
									replace (position, pos_, value);
								}
							}
							else if (value.equalsIgnoreCase ("NOT"))
							{
								// 後続がNULLかチェック
								int n = notFlagNew - pos();
								parseBuffer.setLength (0);
								if (parseSymbolChars (parseBuffer))
								{
									if (parseBuffer.toString().equalsIgnoreCase ("NULL"))
									{
										if (columnFlag)
											value = EXPRESSION
													+ (valueFlag ? " " : " IS ")
													+ value + " " + parseBuffer;
										else
											value = (valueFlag ? "" : "IS ")
													+ value + " " + parseBuffer;
										replace (position, pos(), value);
									}
									else
									{
										// The word after NOT is not NULL, so the cursor goes back
										// to just after NOT and that word is scanned again in the
										// next iteration.
										pos (pos_);
										if (columnFlag)
										{
											value = EXPRESSION + " " + value;
											replace (position, pos_, value);
										}
									}
								}
								else if (columnFlag)
								{
									value = EXPRESSION + " " + value;
									replace (position, pos_, value);
								}
								notFlagNew = n + pos();
							}
							else if (columnFlag)
							{
								value = EXPRESSION + " " + value;
								replace (position, pos_, value);
							}
						}
						else if (nextch != '(')
						{
							// オブジェクトとして解決できなければ名前をそのまま使う
							Object object;
							// A name that cannot be resolved is kept as written.
							try
							{
								object = getObject (bean, parseBuffer
										.toString());
							}
							catch (Exception exception)
							{
								object = parseBuffer.toString();
							}
							replace (position, pos_, object);
						}
					}
				}
				else if (parseNumberChars (parseBuffer))
				{
					if (noparse == false)
					{
						// In column mode a bare number becomes a comparison, so "5" becomes
						// "$(EXPRESSION) = 5".
						if (columnFlag)
							replace (position, pos(), EXPRESSION + " = " + parseBuffer);
					}
				}
				else if (parsePunctChars (parseBuffer))
				{
					if (noparse == false)
					{
						value = parseBuffer.toString();
						// An "=" right after NOT replaces the text from NOT onward, so "a NOT = 1"
						// becomes "a <> 1".
						if (notFlagPos >= 0 && value.equals ("="))
						{
							value = "<>";
							position = notFlagPos;
							valueFlagNext = true;
						}
						if (columnFlag)
							replace (position, pos(), EXPRESSION + " " + value);
						else
							replace (position, pos(), value);
					}
				}
				else
					next();
			}

			// Moves the per-token results into the live flags for the next token.
			columnFlag = columnFlagNext;
			likeFlag = likeFlagNext;
			valueFlag = valueFlagNext;
			notFlagPos = notFlagNew;
		}

		// 式で始まらなければ比較式にする
		value = toString();
		// Leading spaces and '(' are skipped. If the text still does not start with EXPRESSION,
		// the whole result becomes an equality test, so "abc(1)" becomes "$(EXPRESSION) = abc(1)".
		if (notFlag)
		{
			int index;
			for (index = 0;
					index < value.length()
					&& " (".indexOf (value.charAt (index)) >= 0; ++index)
				;
			if (value.substring (index).startsWith (EXPRESSION) == false)
				value = EXPRESSION + " = " + value;
		}

		return (value);
	}

	/**
	 * For AUTOLIKE_NONE, returns true only when auto-LIKE is off. For any other mode it bit-tests
	 * autoLike, so autoLike 1 passes AUTOLIKE_OLD_WILDCARD but not AUTOLIKE_OLD_PARAMETER.
	 */
	private boolean autoLikeCheck (int mode)
	{
		if (mode == AUTOLIKE_NONE)			// 自動ＬＩＫＥ無効の判定
		{
			if (autoLike == AUTOLIKE_NONE)
				return (true);
			return (false);
		}
		if (autoLike == AUTOLIKE_NONE)		// 自動ＬＩＫＥ有効の場合のみ
			return (false);
		// 自動ＬＩＫＥ有効の範囲内の場合のみ
		return ((autoLike & mode) != 0);
	}

	private boolean isVariable (String string)
	{
		return (string.indexOf (VAR_SEPARATOR) == 1);
	}

	private Object getVariable (String string)
			throws SqlGeneratorException
	{
		return (generator.getVariable (string));
	}

	private Object getObject (Object bean, String format)
			throws SqlGeneratorException
	{
		return (generator.getObject (bean, format));
	}


	// ********  Date/Time Syntax ********
	public String convertDateTime (String parseString)
			throws SqlGeneratorException
	{
		// 日付部
		boolean date = false, time = false;
		int position, next, n, ch;
		// Works on String char indices, not on the code-point buffer. Slots are filled in
		// MessageFormat order, and unused date slots stay null, which the time-only pattern never
		// reads.
		Integer[] argument = new Integer[6];

		position = skipSpace (0, parseString);
		next = parseInt (position, parseString);
		n = NumberString.toInt (parseString.substring (position, next));
		ch = parseChar (next, parseString);

		// The character after the first number decides the form: '-' or '/' starts a date, ':'
		// starts a time. Only that first separator is checked; later separators are skipped
		// without being checked.
		if (ch == '-' || ch == '/')
		{
			// YYYY
			if (next - position <= 2)
				n += (y1900 == false && n < 80 ? 2000 : 1900);
			// One- or two-digit years get a century first, so 79 becomes 2079 (or 1979 with y1900)
			// and 80 becomes 1980. The modulo keeps at most four digits for the 0000 pattern.
			argument[0] = new Integer (n % 10000);

			// MM
			position = next + Character.charCount
					(Character.codePointAt (parseString, next));
			next = parseInt (position, parseString);
			n = NumberString.toInt (parseString.substring (position, next));
			argument[1] = new Integer (n % 100);

			// DD
			position = next + Character.charCount
					(Character.codePointAt (parseString, next));
			next = parseInt (position, parseString);
			n = NumberString.toInt (parseString.substring (position, next));
			argument[2] = new Integer (n % 100);
			date = true;

			// After the date, the next number and separator are read so that a following h:m[:s]
			// time can be picked up; without ':' the result stays date-only.
			position = skipSpace (next, parseString);
			next = parseInt (position, parseString);
			n = NumberString.toInt (parseString.substring (position, next));
			ch = parseChar (next, parseString);
		}

		// 時刻部
		if (ch == ':')
		{
			// hh
			argument[3] = new Integer (n % 100);

			// mm
			position = next + Character.charCount
					(Character.codePointAt (parseString, next));
			next = parseInt (position, parseString);
			n = NumberString.toInt (parseString.substring (position, next));
			argument[4] = new Integer (n % 100);

			// ss
			if (parseChar (next, parseString) == ':')
			{
				position = next + Character.charCount
						(Character.codePointAt (parseString, next));
				next = parseInt (position, parseString);
				n = NumberString.toInt (parseString.substring (position, next));
				argument[5] = new Integer (n % 100);
			}
			else
				argument[5] = new Integer (0);
			// A missing seconds field defaults to 0, so "5:6" gives seconds 00.
			time = true;
		}

		String result;

		// Both parts give a timestamp; input with neither date nor time separators, such as "12",
		// throws.
		if (date && time)
			result = MessageFormat.format (ISO_TIMESTAMP_FORMAT, argument);
		else if (time)
			result = MessageFormat.format (ISO_TIME_FORMAT, argument);
		else if (date)
			result = MessageFormat.format (ISO_DATE_FORMAT, argument);
		else
			throw new SqlGeneratorException ("illegal date/time format");

		return (result);
	}

	/**
	 * An index past the end yields 0, which the loops below treat like a terminator.
	 */
	private int parseChar (int position, String string)
	{
		int ch_ = 0;
		try
		{
			ch_ = Character.codePointAt (string, position);
		}
		catch (StringIndexOutOfBoundsException e)
		{
			// 範囲外は0 (終端) とみなす
		}
		return (ch_);
	}

	/**
	 * Returns the index of the first non-whitespace character at or after position.
	 */
	private int skipSpace (int position, String string)
	{
		int ch_ = 0;
		while (CTypes.isWhitespace (ch_ =
				parseChar (position, string)))
			position += Character.charCount (ch_);
		return (position);
	}

	/**
	 * Returns the end index of the digit run that starts at position, or position itself if it
	 * starts with no digit.
	 */
	private int parseInt (int position, String string)
	{
		int ch_ = 0;
		while (CTypes.isDigit (ch_ =
				parseChar (position, string)))
			position += Character.charCount (ch_);
		return (position);
	}

	// ******** 字句解析 ********
	private boolean parseDottedChars (StringBuffer buffer)
	{
		// Reads repeated ".part" pieces, where a part may be "quoted", `quoted`, [bracketed] or an
		// identifier; quoted parts are appended without their delimiters. Returns true once at
		// least one part was read, and a dot with nothing usable after it stays consumed and
		// appended.
		boolean value = false;
		int ch_;

		while ((ch_ = getChar()) == NAME_SEPARATOR)
		{
			buffer.appendCodePoint (ch_);
			next();

			ch_ = getChar();

			if (ch_ == '"' || ch_ == '`')
				parseQuotedChars (buffer, ch_);
			else if (ch_ == FIELD_ESCAPE1)
				parseQuotedChars (buffer, FIELD_ESCAPE2);
			else if (parseSymbolChars (buffer) == false)
				return (value);

			value = true;
		}

		return (value);
	}

	private boolean parseNumberChars (StringBuffer buffer)
	{
		// Accepts an optional sign, digits and an optional fraction, so "-1.5" and ".5" both
		// count. A sign with no digit or '.' after it is stepped back over and left for the
		// operator branch.
		int pos_ = pos();
		int ch_;

		switch (ch_ = getChar())
		{
		case '-':
		case '+':
			next();
			if (CTypes.isDigit (ch_ = getChar())
					== false && ch_ != '.')
			{
				prev();
				return (false);
			}
			break;
		}

		if (CTypes.isDigit (ch_) == false
				&& ch_ != '.')
			return (false);

		while (CTypes.isDigit (getChar()))
			next();

		if (getChar() == '.')
		{
			next();
			while (CTypes.isDigit (getChar()))
				next();
		}

		if (buffer != null)
			buffer.append (substring (pos_, pos()));
		return (true);
	}

	private void parseQuotedChars (StringBuffer buffer, int terminator)
	{
		// Steps over the opening delimiter. Reaching TERM without a terminator ends the string
		// there instead of failing.
		next();
		// 基本的にエラーも正常とする。終端文字を見つけるか文字列バッファ
		// を使い切った時点を文字列終端とみなす
		int position = pos();

		for (int ch_; (ch_ = getChar()) != TERM; )
		{
			next();
			if (ch_ == terminator)
				break;
		}

		// pos() - 1 leaves out the terminator; an empty run adds nothing.
		if (buffer != null && position < pos())
			buffer.append (substring (position, pos() - 1));
	}

	private boolean parseSymbolChars (StringBuffer buffer)
	{
		// Returns false without moving the cursor unless the current character can start an
		// identifier.
		if (CTypes.isIdentifierStart (getChar()) == false)
			return (false);

		int position = pos();
		next();

		for (int ch_; (ch_ = getChar()) != TERM
				&& CTypes.isIdentifierPart (ch_); next())
			;

		if (buffer != null)
			buffer.append (substring (position, pos()));

		return (true);
	}

	private boolean parsePunctChars (StringBuffer buffer)
	{

		// Reads a run of operator characters such as "<>" or ">=". It stops before identifiers,
		// digits, whitespace and any of the characters in the list below, and returns false
		// without moving if the first character is an identifier start or digit.
		int position = pos();

		for (int ch_; (ch_ = getChar()) != TERM; )
		{
			// 最初の文字が識別子・数字なら記号ではない
			if (position == pos())
			{
				if (CTypes.isIdentifierStart (ch_) || CTypes.isDigit (ch_))
					return (false);
			}
			// 識別子・数字・空白・引用符などに当たるまで記号を読み進める
			else
			{
				if (CTypes.isIdentifierStart (ch_) || CTypes.isDigit (ch_)
						|| CTypes.isWhitespace (ch_)
						|| "\"'`[{(#$".indexOf (ch_) >= 0)
					break;
			}
			next();
		}

		if (buffer != null)
			buffer.append (substring (position, pos()));

		return (true);
	}

	private boolean regionMatches (String string)
	{
		// Tests whether the text at the cursor equals string, always putting the cursor back; TERM
		// mismatches any non-zero character, so a short tail just fails.
		int ch_, offset, position = pos();

		for (offset = 0; offset < string.length();
				offset += Character.charCount (ch_))
		{
			ch_ = Character.codePointAt (string, offset);
			if (getChar() != ch_)
			{
				pos (position);
				return (false);
			}
			next();
		}

		pos (position);
		return (true);
	}

	/**
	 * Advances past whitespace and returns the first other character without consuming it, which
	 * is TERM at the end.
	 */
	private int nextChar()
	{
		int ch_;

		while (CTypes.isWhitespace (ch_ = getChar()))
			next();
		return (ch_);
	}

	// 空白区切りで二語分戻り、次の非空白文字を返す
	private int prevChar()
	{
		// The offset > 0 guards stop at the start of the buffer. The final nextChar leaves the
		// cursor on the first character of the word it reached.
		int ch_;

		while (offset > 0 && CTypes.isWhitespace (ch_ = getChar()))
			prev();

		while (offset > 0 && CTypes.isWhitespace (ch_ = getChar()) == false)
			prev();

		while (offset > 0 && CTypes.isWhitespace (ch_ = getChar()))
			prev();

		while (offset > 0 && CTypes.isWhitespace (ch_ = getChar()) == false)
			prev();

		return (ch_ = nextChar());
	}

	// ******** メンバメソッド ********
	private int getChar()
	{
		// Relies on the TERM sentinel: callers stop at it and never read past the end.
		return (codePoints[offset]);
	}

	private void next()
	{
		++offset;
	}

	private void prev()
	{
		--offset;
	}

	private int pos()
	{
		return (offset);
	}

	/**
	 * Returns the position it set, so it can be used inside expressions.
	 */
	private int pos (int position)
	{
		offset = position;
		return (position);
	}

	private int length()
	{
		return (codePoints.length);
	}

	private String substring (int begin)
	{
		return (substring (begin, codePoints.length));
	}

	private String substring (int begin, int end)
	{
		return (new String (codePoints, begin, end - begin));
	}

	private void replace (int beginPos, int endPos, Object object)
	{
		// Rebuilds the whole buffer as prefix + text + suffix, and the suffix keeps the TERM
		// sentinel.
		String string = object.toString();

		codePoints = Surrogate.toCodePointArray (substring (0, beginPos)
				+ string + substring (endPos));

		// Shifts the cursor by the length change. For example, replacing the 4-point "NULL" with
		// the 21-point "$(EXPRESSION) IS NULL" while the cursor is after it adds 17, leaving the
		// cursor after the new text.
		offset -= endPos - beginPos - Character.codePointCount
				(string, 0, string.length());
	}

	/**
	 * 終端文字を除いた現在の文字列を返す
	 */
	@Override
	public String toString()
	{
		return (new String (codePoints, 0, codePoints.length - 1));
	}

	/**
	 * The check ignores case because the symbol is upper-cased before lookup, so "and" and "And"
	 * both match.
	 */
	public static boolean isSqlKeyword (String symbol)
	{
		return (keywords.containsKey (symbol.toUpperCase()));
	}


}
