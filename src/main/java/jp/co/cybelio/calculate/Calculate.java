/*
 * Compiles an expression string into an Operand tree by recursive descent over the operator
 * precedence levels supplied by the BasicFunctions table. compile stores the source, resets the
 * scan position and calls expr, which climbs from level 0 to getMaxLevel; the highest level
 * handles prefix tokens and then hands off to factor for literals, names, calls, subscripts and
 * parentheses. All reading goes through skip, which moves by whole code points. End of input shows
 * up as a StringIndexOutOfBoundsException, which each parsing method either turns into a
 * ParseException or treats as a stop. The class is also its own default ExternalDataResolver,
 * answering field and method queries from the name and arguments alone.
 */
package jp.co.cybelio.calculate;

import java.text.ParseException;
import java.util.Locale;
import java.util.Vector;

import jp.co.cybelio.formula.AttrResolver;
import jp.co.cybelio.util.CTypes;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;

/**
 * この部分式を評価するクラスです。
 *
 */
public class Calculate implements ExternalDataResolver {
  public static final String cvsid = "$Revision: 8.3 $";

  private static final boolean fOmissible = false;
  private ExternalDataResolver resolver;
  protected BasicFunctions functions;

  /**
   * Scan state shared by every reading method: the source text and the current char index into it.
   * compile resets both before each parse.
   */
  private String exprStr;
  private int    exprPos;

  /**
   * コンストラクタ<br>
   * 初期状態で FileProperties も備えるバージョンです。
   * 下位レイヤーからコントロールしたい場合
   * 後続のものを使う必要があります。
   */
  public Calculate(ClusteredStringBuilder builder) {
    this(new FileProperties(), builder);
  }

  /**
   * コンストラクタ<br>
   * 既定のロケールで文字列を扱います。
   */
  public Calculate(FileProperties props) {
    this(props, new ClusteredStringBuilder(Locale.getDefault(), props));
  }

  /**
   * コンストラクタ<br>
   */
  public Calculate(FileProperties props, ClusteredStringBuilder builder) {
    // Both earlier constructors end here, building an SvfrFunctions table; only the BasicFunctions
    // constructor skips it.
    functions = new SvfrFunctions(props, builder);
  }

  /**
   * コンストラクタ<br>
   */
  public Calculate(BasicFunctions func) {
    functions = func;
  }

  /**
   * 式をコンパイルします。<br>
   * @param src 字句解析、構文解析、コンパイルを行う式文字列
   * @return コンパイル済みオペランド
   * @throws ParseException 字句や構文(指定呼び出し引数など)のコンパイル時エラー
   */
  public Operand compile(String src) throws ParseException {
    // Uses this instance as the resolver, so names and calls get the default answers defined at
    // the end of the class.
    return compile(src, this);
  }


  /**
   * 式をコンパイルします。<br>
   * @param src 字句解析、構文解析、コンパイルを行う式文字列
   * @param resolver 外部シンボルを解決するエージェントです。
   * @return コンパイル済みオペランド
   * @throws ParseException 字句や構文(指定呼び出し引数など)のコンパイル時エラー
   */
  public Operand compile(String src, ExternalDataResolver resolver) throws ParseException {
    Operand stem;

    this.resolver = resolver;
    exprStr = src;
    exprPos = 0;
    stem = expr(0);

    // Only trailing whitespace may follow the top-level expression, because peekChar returns 0 at
    // the end. "1+2  " passes, while "1+2)" fails at the ')'.
    if (pos() < exprStr.length() && peekChar() != 0) {
      throw new ParseException("Illegal Character", pos());
    }
    // Literals are marked stabile in factor; a result that reports isStabile() is replaced by its
    // getValue() result before returning.
    if(stem.isStabile()) {
      stem = stem.getValue();
    }
    return stem;
  }

  /**
   * 指定レベルの演算子による式を解析してオペランドを返します。
   * @param level 演算子の優先レベル
   * @return 解析済みオペランド
   */
  protected Operand expr(int level) throws ParseException {
    Operand var;
    // Row 0 holds this level's operator tokens and row 1 the operation names passed to OPERATION,
    // matched by index.
    String methodNames[][] = functions.getMethodNames(level);
    int idx;

    // Each new operation takes the previous result as its left side, so a binary token op at this
    // level turns "a op b op c" into op(op(a,b),c).
    if (level < functions.getMaxLevel()) {
      var = expr(level + 1);
      for (; (idx = getOperationIndex(methodNames[0])) >= 0; )
        if (methodNames[0][idx].equals("?")) { // 三項演算子の解釈処理
          // The condition is the left side already parsed, and both branches come from the next
          // level. A missing ':' is a ParseException, and a later '?' takes the whole ternary as
          // its condition.
          Operand bfr = var;
          Operand[] w = new Operand[3];
          w[0] = bfr;
          w[1] = expr(level + 1);
          if (peekChar() != ':') {
            throw new ParseException("':' expected", pos());
          }
          next();
          w[2] = expr(level + 1);
          var = functions.OPERATION.valueOf(
                          resolver, functions, methodNames[1][idx], w);
        } else {
          Operand bfr = var;
          var = functions.OPERATION.valueOf(
                          resolver, functions, methodNames[1][idx],
                            new Operand[]{ bfr, expr(level + 1) });
        }
    } else if ((idx = getOperationIndex(methodNames[0])) >= 0) {
      // At the highest level a matching token is a prefix whose operand is parsed at the same
      // level, so repeated prefix tokens nest and the last one applies first.
      var = functions.OPERATION.valueOf(
                     resolver, functions, methodNames[1][idx],
                       new Operand[]{ expr(level) });
    } else {
      var = factor();
    }
    return var;
  }

  /*
   * 演算子をスキャンして対応するインデックス値を返します。
   * @param s 調査するタグ
   * @return >=0 指定位置、 -1 該当するタグ無し
   */
  protected int getOperationIndex(String s[]) {
    String tail;
    int backup = -1;

    // tail() skips whitespace first, so spaces may surround operators. At the end of input nothing
    // matches and -1 is returned.
    tail = pos() < exprStr.length() ? tail() : null;
    if (tail != null) {
      // When the input starts with "&&" or "||", every candidate is compared against at least two
      // characters, so a one-character "&" or "|" token cannot take the first half of the pair.
      int maxlen = (tail.length() >= 2
       && (tail.startsWith("&&") || tail.startsWith("||")) ? 2 : 1);

      // Tokens are tried in table order and the first case-insensitive match wins. A token that is
      // a prefix of another, such as "<" of "<=", therefore has to come later in the table.
      for (int i = 0; i < s.length; i++) {
        String sz = s[i];

        int len = Math.max( sz.length(), maxlen);
        if (tail.length() >= len
         && tail.substring(0, len).equalsIgnoreCase(sz)) {
          skip(len);
          backup = i;
          break;
        }
      }
    }
    return backup;
  }

  /*
   * 因子もしくは"("式")"をスキャンして値を返します。
   */
  protected Operand factor() throws ParseException {
    Operand var;

    try {
      // nextChar skips whitespace but leaves the character unread, so the helpers below read it
      // again themselves.
      int ch = nextChar();

      if (ch == '"' || ch == '\'') {
        var = functions.STRING.valueOf(getQuotedString());
        var.setStabile(true);
      } else if (ch == '-' || ch == '+'
              || ch == '.' || CTypes.isDigit(ch)) {
        // A leading sign or dot also starts a number literal; getNumber folds the run of signs.
        var = functions.NUMBER.valueOf(getNumber());
        var.setStabile(true);
      } else if (ch == '[' || ch == '(' || CTypes.isIdentifierStart(ch)) {
        String name;

        if (ch == '[') {
          name = getQuotedString();
        } else {
          // For '(' getSymbol reads nothing and returns "", leaving the parenthesis for the call
          // branch.
          name = getSymbol();   // "(" のみ許可される場合
        }

        int ch2 = peekChar();

        // A following '(' makes a call. With an empty name and exactly one argument the call is
        // just a parenthesized expression, so "(1+2)" yields the 1+2 operand itself.
        if (ch2 == '(') {
          try {
            Vector<Operand> v = new Vector<Operand>();

            next();
            // "f()" produces an empty list. Each ',' is consumed and the whitespace after it
            // skipped before the next argument.
            if ((ch2 = nextChar()) != ')') {
              v.addElement(expr(0));
              while((ch2 = nextChar()) == ',') {
                next();
                nextChar();
                v.addElement(expr(0));
              }
            }
            if (ch2 != ')') {
              throw new ParseException("')' expected", pos());
            }
            next();
            if (name.length() == 0 && v.size() == 1) {
              var = v.elementAt(0);
            } else {
              var = functions.OPERATION.valueOf(resolver, functions, name, v);
            }
          } catch(StringIndexOutOfBoundsException e) {
            throw new ParseException("')' expected", pos());
          }
        } else {
          Operand[] args;
          Operand index = null;

          if (ch2 == '[') {
            try {
              next();
              index = expr(0);
              if (next() != ']') {
                throw new ParseException("']' expected", pos());
              }
            } catch(StringIndexOutOfBoundsException e) {
              throw new ParseException("']' expected", pos());
            }
          }
          args = index != null ? new Operand[]{ index } : new Operand[]{};

          // FIELD reports an unknown name with IllegalArgumentException. Only an AttrResolver gets
          // a second try through ITEM; any other resolver sees the exception.
          try {
            var = functions.FIELD.valueOf(resolver, name, args);
          } catch (IllegalArgumentException e) {
            if (resolver instanceof AttrResolver) {
              // フィールド追加属性が使える場合以下を実行
              var = functions.ITEM.valueOf(resolver, name, args);
            } else {
              throw e;
            }
          }
        }
      } else {
        throw new ParseException("'"
                    + new String(Character.toChars(ch))
                    + "' Illegal Character", pos());
      }
    } catch(StringIndexOutOfBoundsException e) {
      // Running out of input inside a primary, as in "" or "1+", becomes "end of string".
      throw new ParseException("end of string", pos());
    }
    return var;
  }

  /*
   * シンボルを解析して返します。
   *
   * @return ENUM類などの汎用解析文字列等
   */
  protected String getSymbol() {
    int ch;
    StringBuilder sb = new StringBuilder();

    try {
      // Returns "" without moving when the first character cannot start an identifier. Otherwise
      // the first non-part character is pushed back, and if input ends inside the name the
      // exception is swallowed and the name read so far is kept.
      if (CTypes.isIdentifierStart(ch = next())){
        sb.appendCodePoint(ch);
        while (CTypes.isIdentifierPart(ch = next())){
          sb.appendCodePoint(ch);
        }
      }
      unget();
    } catch(StringIndexOutOfBoundsException e) {
    }
    return sb.toString();
  }

  /**
   * 文字列を抽出し解析して返します。
   *
   * @return 文字列データ、附属文字識別後の翻訳された文字列定数、length=0の場合識別文字無し。
   */
  protected String getQuotedString() throws ParseException {
    int ch;
    int open;
    int close;
    StringBuilder sb = new StringBuilder();

    // The opening character is consumed here. Braces and brackets close with their partner; any
    // other character, such as a quote, closes with itself.
    switch (open = next()) {
    case '{':  close = '}'; break;
    case '[':  close = ']'; break;
    default :  close = open;
    }
    try {
      // In quoted form a backslash makes the next character literal and is itself dropped, so the
      // input "a\"b" reads as a"b.
      if (open == close) {
        boolean bypass = false;

        for (;;) {
          ch = next();
          if (bypass) {
            bypass = false;
          } else if (ch == '\\') {
            bypass = true;
            continue;
          } else if (ch == close) {
            break;
          }
          sb.appendCodePoint(ch);
        }
      } else {
        // 括弧の入れ子を数えて対応する閉じ括弧まで取り出す
        int enclosed = 0;

        // In bracket form nested pairs are counted and kept, and no escapes apply: "[a[1]]"
        // returns a[1].
        for (;;) {
          if ((ch = next()) == close) {
            if (enclosed == 0) {
              break;
            }
            --enclosed;
          } else if (ch == open) {
            ++enclosed;
          }
          sb.appendCodePoint(ch);
        }
      }
    } catch (StringIndexOutOfBoundsException e) {
      throw new ParseException(
                    "'" + new String(Character.toChars(close))
                    + "' expected", pos());
    }
    return sb.toString();
  }

  /*
   * 数値式データの切り出しを行います。
   * 符号関連や非数値は構文解析部で分離されます。
   * @return 適合した数式文字列(符号付き)
   */
  protected String getNumber() {
    int ch;
    boolean sign = false;
    StringBuilder sb = new StringBuilder();

    try {
      ch = next();
      // A run of signs collapses into one: an odd count of '-' gives a minus, so "-+-5" yields "5"
      // and "--+-5" yields "-5".
      while (ch == '+' || ch == '-') {
        if (ch == '-') sign = !sign;
        ch = next();
      }
      if (sign)
        sb.appendCodePoint('-');
      while (CTypes.isDigit(ch)) {
        sb.appendCodePoint(ch);
        ch = next();
      }
      if (ch == '.') {
        sb.appendCodePoint(ch);
        ch = next();
        while (CTypes.isDigit(ch)) {
          sb.appendCodePoint(ch);
          ch = next();
        }
      }
      // The exponent marker is lowered and may carry its own sign, so "1.5E+3" becomes "1.5e+3".
      if (ch == 'e' || ch == 'E') {
        sb.appendCodePoint('e');
        ch = next();
        if (ch == '+' || ch == '-') {
          sb.appendCodePoint(ch);
          ch = next();
        }
        while (CTypes.isDigit(ch)) {
          sb.appendCodePoint(ch);
          ch = next();
        }
      }
      unget();
    } catch(StringIndexOutOfBoundsException e) {
    }
    return sb.toString();
  }

  /**
   * 現在位置以降の残りの式文字列を返します。
   * @return 残りの文字列、空白のみまたは終端の場合 null
   */
  protected String tail() {
    // peekChar runs first and moves past leading whitespace, so the substring starts at the next
    // visible character.
    return peekChar() != 0 ? exprStr.substring(pos()) : null;
  }

  /**
   * 空白を読み飛ばした次の文字を返します。
   * @return 次の文字、終端の場合 0
   */
  protected int peekChar() {
    int ch = 0;
    try {
      ch = nextChar();
    } catch(StringIndexOutOfBoundsException e) {
    }
    return ch;
  }

  /**
   * 空白を読み飛ばし、次の文字を取得します。
   * @return １文字
   */
  protected int nextChar() throws StringIndexOutOfBoundsException {
    // Each next() moves past the character it returns, so after the loop unget steps back one code
    // point and leaves the position on the returned character.
    int ch = next();

    while (CTypes.isWhitespace(ch)) {
      ch = next();
    }
    unget();
    return ch;
  }

  /**
   * １文字進めて返します。
   * @return １文字
   */
  protected int next() throws StringIndexOutOfBoundsException {
    // skip(1) returns the position before the move, so this reads the current code point and
    // advances past it. At the end of the string skip throws, which is the end-of-input signal the
    // callers rely on.
    return Character.codePointAt(exprStr, skip(1));
  }

  /**
   * 1文字戻します。
   */
  protected void unget() throws StringIndexOutOfBoundsException {
    skip(-1);
  }

  /**
   * 現在位置を返します。
   */
  protected int pos() {
    return exprPos;
  }

  /**
   * 前後に文字を飛ばします。
   * @param cnt 飛ばす文字数
   * @return 飛ばす前の位置
   */
  protected int skip(int cnt) throws StringIndexOutOfBoundsException {
    // Surrogate pairs count as one step in either direction. Going past either end throws
    // StringIndexOutOfBoundsException, from the bounds check or from the code point lookup itself.
    int sav = exprPos;

    if (cnt > 0) {
      for (int i = 0; i < cnt; i++) {
        int n;
        if ((exprPos + (n = Character.charCount(
                                    Character.codePointAt(
                                              exprStr, exprPos)))
            > exprStr.length())) {
          throw new StringIndexOutOfBoundsException(exprPos + n);
        }
        exprPos += n;
      }
    } else {
      for (int i = cnt; i < 0; i++) {
        int n;
        if ((exprPos - (n = Character.charCount(
                                    Character.codePointBefore(
                                            exprStr, exprPos)))
            < 0)) {
          throw new StringIndexOutOfBoundsException(exprPos - n);
        }
        exprPos -= n;
      }

    }
    return sav;
  }

  /**
   * The default resolution types a field by its name alone: a name that Double.valueOf accepts,
   * such as "1.5", is "number", and anything else is "string".
   */
  public Object resolveExternalField(String name, Operand[] args) {
    try {
      Double.valueOf(name);
      return "number";
    } catch (Exception e) {
      return "string";
    }
  }

  public Object getExternalFieldData(String name, Operand[] args) {
    return name;
  }

  public boolean resolveExternalMethod(String id, Operand[] args, String fld) {
    return true;
  }

  /**
   * A method's value is its first argument's value as text, or "0" when it has no arguments.
   */
  public Object getExternalMethodData(String id, Operand[] args, String fld) {
    return args.length > 0 ? args[0].getValue().toString() : "0";
  }

  public BasicFunctions getFunctions() {
    return functions;
  }

}
