/*
 * Compiles an expression string into an Operand tree by recursive descent. compile stores the
 * resolver and text and resets the cursor exprPos. expr then walks the precedence levels that the
 * function table supplies: binary operators fold left to right, the deepest level reads prefix
 * operators, and factor reads literals, names, calls and fields. All reading goes through skip,
 * which throws StringIndexOutOfBoundsException at either end of the text, and callers turn that
 * into ParseException. Calculate also acts as the default resolver when compile gets none.
 */
package jp.co.cybelio.calculate;

import java.text.ParseException;
import java.util.Vector;

import jp.co.cybelio.util.CTypes;
import jp.co.cybelio.util.FileProperties;

/**
 * Formula calculation
 *
 * <P>
 * Example:
 *
 * <PRE>
 * {@code
 *     Operand ope = new Calculate().compile("123*(45-67)");
 *     System.out.println(ope.stringValue());
 *
 *     Operand ope =
 *     new Calculate().compile("MID([Address1],3,10) & left(fit.addressOne, 5) & transform(myType, \r\n'order;\"\"1\"\";\"\"2\"\";\"\"3\"\"'), myType)");
 *     System.out.println(ope.stringValue());
 * }
 * </PRE>
 */

public class Calculate implements ExternalDataResolver {
	public static final String cvsid = "$Revision: 5.0 $";

	private static final boolean fOmissible = false;

	/** External Data Solver */
	private ExternalDataResolver resolver;

	/**
	 * Holds the per-level operator tables and the STRING, NUMBER, OPERATION and FIELD factories
	 * used to build operands.
	 */
	private BasicFunctions functions;

	/** datas */
	private String exprStr;
	/**
	 * Cursor into exprStr, kept within 0 to exprStr.length() by skip; compile sets it back to 0 on
	 * each call.
	 */
	private int exprPos;

	public Calculate() {
		this(new FileProperties());
	}

	public Calculate(FileProperties props) {
		functions = new SvfrFunctions(props);
	}

	public Operand compile(String expr) throws ParseException {
		return compile(expr, this);
	}

	public Operand compile(String expr, ExternalDataResolver resolver) throws ParseException {
		this.resolver = resolver;
		this.exprStr = expr;
		exprPos = 0;
		Operand ret = expr(0);
		// Any non-blank text left over is rejected; for "1 2", the space after 1 is skipped and
		// the error is reported at position 2.
		if (pos() < exprStr.length() && peekChar() != '\0') throw new ParseException("Illegal Character", pos());

		// A result marked stable is replaced by its evaluated value, so it is not rebuilt on each
		// evaluation.
		if (ret.isStabile()) ret = ret.getValue();
		return ret;
	}

	/**
	 * Levels below getMaxLevel hold binary operators whose operands are parsed one level deeper.
	 * The deepest level takes a prefix operator and recurses on itself, and otherwise reads a
	 * factor.
	 */
	protected Operand expr(int level) throws ParseException {
		Operand lvalue = null;
		Operand ret;

		String[][] names = functions.getMethodNames(level);

		int i;
		if (level < functions.getMaxLevel()) {
			lvalue = expr(level + 1);
			// The loop folds to the left, so if '-' is listed at this level, "1-2-3" becomes
			// (1-2)-3.
			while ((i = getOperationIndex(names[0])) >= 0) {
				// '?' builds a three-argument operation of condition, then-value and else-value; a
				// missing ':' is a parse error.
				if (names[0][i].equals("?")) {
					Operand[] args = new Operand[3];
					args[0] = lvalue;
					args[1] = expr(level + 1);
					if (peekChar() != ':') throw new ParseException("':' expected", pos());
					next();
					args[2] = expr(level + 1);
					// names[1][i] is the operation name paired with the symbol names[0][i] that
					// was matched.
					lvalue = functions.OPERATION.valueOf(resolver, functions, names[1][i], args);
				} else {
					lvalue = functions.OPERATION.valueOf(resolver, functions, names[1][i], new Operand[] {
						lvalue,
						expr(level + 1)
					});
				}
			}
			ret = lvalue;
		} else if ((i = getOperationIndex(names[0])) >= 0) {
			ret = functions.OPERATION.valueOf(resolver, functions, names[1][i], new Operand[] {
				expr(level)
			});
		} else {
			ret = factor();
		}
		return ret;
	}

	/**
	 * Returns the index of the first symbol that begins the remaining text, ignoring case, and
	 * consumes it; otherwise it returns -1 with only the leading blanks consumed.
	 */
	protected int getOperationIndex(String[] methodNames) {
		int leng = methodNames.length;
		int ii = -1;
		String expr = null;
		int ll = 1;

		if (pos() < exprStr.length()) expr = tail();
		if (expr == null) return ii;

		// When the text starts with && or ||, at least two characters must match, so a
		// one-character '&' or '|' entry cannot split them.
		if (expr.length() >= 2 && (expr.startsWith("&&") || expr.startsWith("||"))) ll = 2;
		for (int i = 0; i < leng; i++) {
			String s = methodNames[i];
			int l = Math.max(s.length(), ll);
			// The first matching entry wins, so a table listing '<' before '<=' would read "<=" as
			// '<' followed by '='.
			if (expr.length() >= l && expr.substring(0, l).equalsIgnoreCase(s)) {
				ii = i;
				skip(l);
				break;
			}
		}
		return ii;
	}

	/**
	 * Reads one operand: a quoted literal, a number, name(args), a field name or [name] with an
	 * optional [index], or a parenthesised group.
	 */
	protected Operand factor() throws ParseException {
		char ch;
		Operand ret = null;
		try {
			ch = nextChar();
			if (ch == '"' || ch == '\'') {
				ret = functions.STRING.valueOf(getQuotedString());
				ret.setStabile(true);
			} else if (ch == '+' || ch == '-' || ch == '.' || CTypes.isDigit(ch)) {
				ret = functions.NUMBER.valueOf(getNumber());
				ret.setStabile(true);
			} else if (ch == '[' || ch == '(' || CTypes.isIdentifierStart(ch)) {
				// A '[' name is read as a bracketed string, so it may hold characters that
				// getSymbol stops at.
				String name = (ch != '[') ? getSymbol() : getQuotedString();
				char nch = peekChar();
				if (nch == '(') {
					try {
						Vector args = new Vector();
						next();
						if ((ch = nextChar()) != ')') {
							args.addElement(expr(0));

							while ((ch = nextChar()) == ',') {
								next();
								nextChar();
								args.addElement(expr(0));
							}
						}
						if (ch != ')') throw new ParseException("')' expected", pos());
						else {
							next();
						}
						// A bare '(' gives an empty name because getSymbol reads nothing, so
						// (expr) yields expr itself.
						if (name.length() == 0 && args.size() == 1) {
							ret = (Operand) args.elementAt(0);
						} else {
							ret = functions.OPERATION.valueOf(resolver, functions, name, args);
						}
					} catch (StringIndexOutOfBoundsException e) {
						throw new ParseException("')' expected", pos());
					}
				} else {
					Operand index = null;
					try {
						if (nch == '[') {
							next();
							index = expr(0);
							if (next() != ']') { throw new ParseException("']' expected", pos()); }
						}
					} catch (StringIndexOutOfBoundsException e) {
						throw new ParseException("']' expected", pos());
					}

					if (index != null)
						ret = functions.FIELD.valueOf(resolver, name, new Operand[] {
							index
						});
					else
						ret = functions.FIELD.valueOf(resolver, name, new Operand[] {});
				}
			} else {
				throw new ParseException("'" + ch + "' Illegal Character", pos());
			}
		} catch (StringIndexOutOfBoundsException e) {
			// Running past the end anywhere in factor is reported as "end of string".
			throw new ParseException("end of string", pos());
		}

		return ret;
	}

	/**
	 * Reads an identifier. If the first char cannot start one, it is put back and "" is returned.
	 * At the end of the text the exception skips unget, which is correct because next never moved
	 * the cursor.
	 */
	protected String getSymbol() {
		StringBuilder sb = new StringBuilder();

		char ch;
		try {
			if (CTypes.isIdentifierStart((ch = next()))) {
				sb.append(ch);
				while (CTypes.isIdentifierPart((ch = next())))
					sb.append(ch);
			}
			unget();
		} catch (StringIndexOutOfBoundsException e) {}
		return sb.toString();
	}

	/**
	 * The opener picks the closer: '{' pairs with '}', '[' with ']', and any other char with
	 * itself. Same-char quotes drop a backslash and keep the next char, so 'it\'s' gives it's.
	 * Bracket pairs nest by depth instead, so [a[b]c] gives a[b]c.
	 */
	protected String getQuotedString() throws ParseException {
		StringBuilder sb = new StringBuilder();

		char astr = next();
		char estr;
		switch (astr) {
			case '{':
				estr = '}';
				break;
			case '[':
				estr = ']';
				break;
			default:
				estr = astr;
				break;
		}

		try {
			if (astr == estr) {
				boolean seccsap = false;
				while (true) {
					char ch = next();
					if (seccsap) seccsap = false;
					else if (ch == '\\') {
						seccsap = true;
						continue;
					} else if (ch == estr) break;
					sb.append(ch);
				}
			} else {
				int i = 0;
				while (true) {
					char ch = next();
					if (ch == astr) i++;
					else if (ch == estr) {
						if (i == 0) break;
						else i--;
					}
					sb.append(ch);
				}
			}
		} catch (StringIndexOutOfBoundsException e) {
			// An unterminated literal names the closer that was expected.
			throw new ParseException("'" + estr + "' expected", pos());
		}

		return sb.toString();
	}

	/**
	 * A run of signs collapses, with each '-' toggling, so "--5" gives "5" and "+-5" gives "-5".
	 * Digits, an optional fraction and an optional signed exponent follow, written with 'e'. The
	 * first char that fits none of these is put back.
	 */
	protected String getNumber() {
		StringBuilder sb = new StringBuilder();
		char ch;
		boolean minus = false;
		try {
			ch = next();
			while (ch == '+' || ch == '-') {
				if (ch == '-') minus = !minus;
				ch = next();
			}
			if (minus) sb.append('-');
			while (CTypes.isDigit(ch)) {
				sb.append(ch);
				ch = next();
			}
			if (ch == '.') {
				sb.append(ch);
				ch = next();
				while (CTypes.isDigit(ch)) {
					sb.append(ch);
					ch = next();
				}
			}
			if (ch == 'e' || ch == 'E') {
				sb.append('e');
				ch = next();
				if (ch == '+' || ch == '-') {
					sb.append(ch);
					ch = next();
				}
				while (CTypes.isDigit(ch)) {
					sb.append(ch);
					ch = next();
				}
			}
			unget();
		} catch (StringIndexOutOfBoundsException e) {}
		return sb.toString();
	}

	/**
	 * Returns the text from the first non-blank char, or null at the end; peekChar leaves the
	 * cursor past the blanks.
	 */
	protected String tail() {
		return peekChar() != '\0' ? exprStr.substring(pos()) : null;
	}

	/**
	 * Returns the next non-blank char, or '\0' at the end. Only the returned char is put back, so
	 * the skipped blanks stay consumed.
	 */
	protected char peekChar() {
		char ch = '\0';
		try {
			ch = nextChar();
		} catch (StringIndexOutOfBoundsException e) {}
		return ch;
	}

	protected char nextChar() throws StringIndexOutOfBoundsException {
		char ch;
		ch = next();
		while (CTypes.isWhitespace(ch)) {
			ch = next();
		}
		unget();
		return ch;
	}

	/**
	 * Returns the char at the cursor and advances one; at the end, skip throws and the cursor
	 * stays where it was.
	 */
	protected char next() throws StringIndexOutOfBoundsException {
		return exprStr.charAt(skip(1));
	}

	protected void unget() throws StringIndexOutOfBoundsException {
		skip(-1);
	}

	protected int pos() {
		return exprPos;
	}

	/**
	 * Returns the old position. A move that would leave 0 to length throws and changes nothing;
	 * length itself, just past the last char, is allowed.
	 */
	protected int skip(int i) throws StringIndexOutOfBoundsException {
		int ret = exprPos;
		if (exprPos + i >= 0 && exprPos + i <= exprStr.length())
			exprPos += i;
		else {
			throw new StringIndexOutOfBoundsException(exprPos + i);
		}
		return ret;
	}

	/**
	 * Implement this method if you need to resolve.<BR>
	 * Field name represented by a string (expression string available).
	 *
	 * @param name
	 * @param args
	 * @return Field Type "number" or "string"
	 * @see ExternalDataResolver#resolveExternalField
	 */
	@Override
	public Object resolveExternalField(String name, Operand[] args) {
		// Names that parse as a Double, such as "12.5", are typed "number"; all others are typed
		// "string".
		try {
			Double.valueOf(name);
			return "number";
		} catch (Exception e) {}
		return "string";
	}

	/**
	 * Implement this method if you need to resolve.
	 *
	 * @param name
	 * @param args
	 * @return field data
	 * @see ExternalDataResolver#getExternalFieldData
	 */
	@Override
	public Object getExternalFieldData(String name, Operand[] args) {
		// Each field's data is its own name.
		return name;
	}

	/**
	 * Implement this method if you need to resolve.
	 *
	 * @param oname
	 *            Name of the object
	 * @param args
	 *            arguments of the method
	 * @param name
	 *            Name of the methods
	 * @return true if valid
	 * @see ExternalDataResolver#resolveExternalMethod
	 */
	@Override
	public boolean resolveExternalMethod(String oname, Operand[] args, String name) {
		// Every method name is accepted.
		return true;
	}

	/**
	 * Implement this method if you need to resolve.
	 *
	 * @param oname
	 *            Name of the object
	 * @param args
	 *            arguments of the method
	 * @param name
	 *            Name of the methods
	 * @return result data of the method name
	 * @see ExternalDataResolver#getExternalMethodData
	 */
	@Override
	public Object getExternalMethodData(String oname, Operand[] args, String name) {
		// Returns the first argument's value as text, or "0" when there are no arguments.
		return args.length > 0 ? args[0].getValue().toString() : "0";
	}
}
