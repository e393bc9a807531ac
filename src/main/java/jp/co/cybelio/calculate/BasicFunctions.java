/*
 * Builds the table of built-in script functions and evaluates them. The functions field is filled
 * during construction: createScriptMethods turns each FUNCTION_DEFS row into a ScriptMethod keyed
 * by name. Rows marked as operators also get a symbol and level looked up in OPNAMES. getMethod
 * later finds these entries by lower-cased name, and invoke takes an internal id and dispatches to
 * one private handler. Each handler takes a get flag. When it is false the handler returns only a
 * result type (BOOLEAN, NUMBER, STRING or a type taken from an argument); when it is true it
 * computes the value. A wrong argument count or wrong types yield null.
 */
package jp.co.cybelio.calculate;

import java.util.Hashtable;

import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;

/**
 *  定義済み組み込み関数テーブルクラス
 *  @version $Revision: 5.1 $
 */
public class BasicFunctions extends OperandFactory {
  /** CVS Version Number **/
  public static final String cvsid = "$Revision: 5.1 $";

  /**
   * Internal id of the unnamed row, dispatched to _empty, which evaluates every argument and
   * yields the last.
   */
  private static final int  SCRIPT_  =  0;

  /**
   * Internal ids stored in each ScriptMethod and matched one by one in invoke; they must stay
   * distinct, since a repeated value would always reach whichever branch of the chain comes first.
   */
  private static final int   SCRIPT_EQ         =  1;
  private static final int   SCRIPT_NE         =  2;
  private static final int   SCRIPT_LE         =  3;
  private static final int   SCRIPT_LT         =  4;
  private static final int   SCRIPT_GE         =  5;
  private static final int   SCRIPT_GT         =  6;
  private static final int   SCRIPT_NEG        =  7;
  private static final int   SCRIPT_POS        =  8;
  private static final int   SCRIPT_ABS        =  9;
  private static final int   SCRIPT_ADD        = 10;
  private static final int   SCRIPT_SUB        = 11;
  private static final int   SCRIPT_MUL        = 12;
  private static final int   SCRIPT_DIV        = 13;
  private static final int   SCRIPT_MOD        = 14;
  private static final int   SCRIPT_NOT        = 15;
  private static final int   SCRIPT_AND        = 16;
  private static final int   SCRIPT_OR         = 17;
  private static final int   SCRIPT_BITNOT     = 18;
  private static final int   SCRIPT_BITAND     = 19;
  private static final int   SCRIPT_BITOR      = 20;
  private static final int   SCRIPT_XOR        = 21;

  private static final int   SCRIPT_IF         = 22;

  /**
   * Each row pairs a function name with {id, kind}. Only bit 1 of kind is read here; when it is
   * set the name gets an operator symbol and level from OPNAMES. Rows with kind 2 or 0, such as if
   * and abs, keep no symbol even when OPNAMES lists their name.
   */
  private static final Object[][] FUNCTION_DEFS = {
   { "eq"  , new int[] { SCRIPT_EQ  , 3 } },
   { "ne"  , new int[] { SCRIPT_NE  , 3 } },
   { "le"  , new int[] { SCRIPT_LE  , 3 } },
   { "lt"  , new int[] { SCRIPT_LT  , 3 } },
   { "ge"  , new int[] { SCRIPT_GE  , 3 } },
   { "gt"  , new int[] { SCRIPT_GT  , 3 } },
   { "neg" , new int[] { SCRIPT_NEG , 3 } },
   { "pos" , new int[] { SCRIPT_POS , 3 } },
   { "add" , new int[] { SCRIPT_ADD , 3 } },
   { "sub" , new int[] { SCRIPT_SUB , 3 } },
   { "mul" , new int[] { SCRIPT_MUL , 3 } },
   { "div" , new int[] { SCRIPT_DIV , 3 } },
   { "mod" , new int[] { SCRIPT_MOD , 3 } },
   { "not" , new int[] { SCRIPT_NOT , 3 } },
   { "and" , new int[] { SCRIPT_AND , 3 } },
   { "or"  , new int[] { SCRIPT_OR  , 3 } },
   { "bitnot" , new int[] { SCRIPT_BITNOT , 3 } },
   { "bitand" , new int[] { SCRIPT_BITAND , 3 } },
   { "bitor"  , new int[] { SCRIPT_BITOR , 3 } },
   { "xor"  , new int[] { SCRIPT_XOR , 3 } },

   { "if"  , new int[] { SCRIPT_IF  , 2 } },

   { "abs" , new int[] { SCRIPT_ABS , 2 } },
   { ""    , new int[] { SCRIPT_    , 0 } },

  };


  /**
   * Filled while the object is constructed, so the getMaxLevel and getMethodNames calls inside
   * createScriptMethods run before any subclass field initializers; an override reading its own
   * fields would see their default values.
   */
  protected Hashtable functions = createScriptMethods();

  /**
   *  関数解析テーブルを生成します
   */
  protected Hashtable createScriptMethods() {
    Hashtable functions = new Hashtable();
    for (int i = 0; i < FUNCTION_DEFS.length; i++) {
      String name   = (String) FUNCTION_DEFS[i][0];
      int    id     = ((int[])FUNCTION_DEFS[i][1])[0];
      int    kind   = ((int[])FUNCTION_DEFS[i][1])[1];
      // Non-operator functions keep this largest possible level and a null symbol.
      int    prio   = Integer.MAX_VALUE;
      String ope    = null;
      // 演算子として使える関数は、演算子レベルと演算子記号を探す
      if ((kind & 1) != 0) {
        // The label lets a match leave both loops, so the lowest level and first index holding the
        // name win; e.g. eq sits at level 3 indexes 8 and 9, so index 8 gives symbol == and prio
        // 3.
        search:
        for (int op = 0; op <= getMaxLevel(); op++) {
          String[] opname = getMethodNames(op)[1];
          // Example trace: levels 0 to 3 never list add, level 4 holds it at index 0, giving + and
          // prio 4; neg is found only at level 6 index 4, so - maps to sub at level 4 and to neg
          // at level 6.
          for (int j=0; j<opname.length; j++) {
            if (opname[j].equals(name)) {
              prio = op;
              ope = getMethodNames(op)[0][j];
              // The == symbol is stored as =, the other spelling for eq at the same level.
              if (ope.equals("==")) ope = "=";
              break search;
            }
          }
        }
      }
      ScriptMethod fc = new ScriptMethod(name, ope, this, id, kind, prio);
      // Keys are the names as written in FUNCTION_DEFS; a repeated name would replace the earlier
      // entry.
      functions.put(name, fc);
    }
    return functions;
  }

  /**
   *  コンストラクタ
   *  @param prop プロパティ
   *  @param builder 文字列の分割に使う ClusteredStringBuilder
   */
  public BasicFunctions(FileProperties prop, ClusteredStringBuilder builder) {
    super(prop, builder);
  }

  /**
   *  スクリプトメソッドの実装
   *  @param id 内部 ID
   *  @param param パラメータ配列
   */
  public Operand invoke(int id, boolean get, Operand[] param) {
    // A chain of comparisons rather than a switch; an id matching no branch yields null, the same
    // value handlers use for unsupported arguments.
    Operand oper =
        id == SCRIPT_   ? _empty     (get, param):
        id == SCRIPT_EQ ? _eq        (get, param):
        id == SCRIPT_NE ? _ne        (get, param):
        id == SCRIPT_LE ? _le        (get, param):
        id == SCRIPT_LT ? _lt        (get, param):
        id == SCRIPT_GE ? _ge        (get, param):
        id == SCRIPT_GT ? _gt        (get, param):
        id == SCRIPT_NEG? _neg       (get, param):
        id == SCRIPT_POS? _pos       (get, param):
        id == SCRIPT_ADD? _add       (get, param):
        id == SCRIPT_SUB? _sub       (get, param):
        id == SCRIPT_MUL? _mul       (get, param):
        id == SCRIPT_DIV? _div       (get, param):
        id == SCRIPT_MOD? _mod       (get, param):
        id == SCRIPT_NOT? _not       (get, param):
        id == SCRIPT_AND? _and       (get, param):
        id == SCRIPT_OR ? _or        (get, param):
        id == SCRIPT_BITNOT? _bitnot    (get, param):
        id == SCRIPT_BITAND? _bitand    (get, param):
        id == SCRIPT_BITOR ? _bitor     (get, param):
        id == SCRIPT_XOR   ? _xor       (get, param):
        id == SCRIPT_IF ? _if        (get, param):
        id == SCRIPT_ABS? _abs       (get, param):
                          null;
    return oper;
  }

  /**
   *  スクリプトメソッドを取り出します
   *  @param name コマンド名
   *  @return スクリプトメソッド
   */
  public ScriptMethod getMethod(String name) throws NoSuchMethodException {
    // The name is lower-cased before lookup, so ADD and Add both find add; names in FUNCTION_DEFS
    // must therefore stay lower-case to be reachable.
    ScriptMethod fc = (ScriptMethod) functions.get(name.toLowerCase());
    if (fc == null)
      throw new NoSuchMethodException("Not Supported Script Method "+ name);
    return fc;
  }


  /**
   * One entry per operator level, from the conditional at 0 through logical, bitwise, comparison,
   * additive and multiplicative to unary at 6. Each level holds two parallel arrays, symbols first
   * and function names second, so several symbols can share one function, as <> and != both map to
   * ne.
   */
  private static final String[][][] OPNAMES ={
    {
      { "?", }, 
      { "if", },
    },{
      { "&&", "and", "||", "or", }, 
      { "and", "and", "or", "or", }, 
    },{
      { "&", "|", "^", "xor", }, 
      { "bitand", "bitor", "xor", "xor", }, 
    },{
      { "<>", "!=", "<=", "=<", "<", "=>", ">=", ">", "==", "=", }, 
      { "ne", "ne", "le", "le", "lt", "ge", "ge", "gt", "eq", "eq", }, 
    },{
      { "+", "-", }, 
      { "add", "sub", }, 
    },{
      { "*", "/", "%", }, 
      { "mul", "div", "mod", }, 
    },{
      { "!", "not ", "~", "+", "-", }, 
      { "not","not", "bitnot", "pos", "neg", }, 
    },
  };

  /**
   *  演算子レベルの取得
   */
  public int getMaxLevel() {
    // With the seven levels in OPNAMES this returns 6, the last index createScriptMethods scans.
    return OPNAMES.length-1;
  }
  /**
   *  演算子レベルごとのスクリプトメソッドを取得します
   *  @param level 演算子レベル
   */
  public String[][] getMethodNames(int level) {
    // Returns the shared inner array itself; level must lie between 0 and getMaxLevel or the array
    // access throws ArrayIndexOutOfBoundsException.
    return OPNAMES[level];
  }



  /**
   *  戻り値のタイプを求めます
   */
  protected Operand getReturnType(Operand opr) {
    // The tests run in this order and the first true one picks the type; an operand matching none
    // gives null.
    if      (opr.isBoolean()) return BOOLEAN;
    else if (opr.isNumber())  return NUMBER;
    else if (opr.isString())  return STRING;
    else if (opr.isDate())    return DATE;
    else if (opr.isTime())    return TIME;
    else      return null;
  }

  /**
   *  スクリプトメソッド引数のタイプを検査します
   */
  protected boolean isSameTypes(Operand[] o, int beg, int end) {
    // The first argument's type becomes the reference, and only the arguments after it up to end
    // are checked; e.g. beg 0 and end 1 checks o[1] against the type of o[0].
    return isSameTypes(o, beg + 1, end, o[beg].getType());
  }

  /**
   *  スクリプトメソッド引数のタイプを検査します
   */
  protected boolean isSameTypes(Operand[] o, int beg, int end, Operand opr) {
    // Uses Class.isInstance, so a type whose class extends the reference class also passes; end is
    // inclusive, and beg greater than end checks nothing and returns true.
    Class c = opr.getClass();
    for (int i = beg; i <= end; i += 1) {
      if (!c.isInstance(o[i].getType()))
        return false;
    }
    return true;
  }

  /** 全引数を順に評価し、最後の値を返します */
  private Operand _empty(boolean get, Operand[] param) {
    // In type mode only the last argument decides the result type, and no argument is evaluated.
    if (param.length > 0) {
      if (!get)
        return getReturnType(param[param.length - 1]);
      Operand eval = null;
      // Every argument is evaluated in order, but only the last value is kept; with no arguments
      // both modes return null.
      for (int i=0; i<param.length; i++) {
        eval = param[i].getValue();
      }
      return eval;
    } else {
      return null;
    }
  }
  /** == */
  private Operand _eq(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1)) {
        // Both operands must share the first one's type, and the result is a sign test on
        // compareTo; e.g. two booleans true and false give 1 - 0 = 1, so eq yields false.
        return !get ? BOOLEAN   : BOOLEAN.valueOf(
          param[0].compareTo(param[1]) == 0);
      }
      return null;
    default:
      return null;
    }
  }
  /** != */
  private Operand _ne(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1)) {
        return !get ? BOOLEAN   : BOOLEAN.valueOf(
          param[0].compareTo(param[1]) != 0);
      }
      return null;
    default:
      return null;
    }
  }
  /** <= */
  private Operand _le(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1)) {
        // The six comparison handlers share the same type rule and differ only in how compareTo is
        // tested against zero.
        return !get ? BOOLEAN   : BOOLEAN.valueOf(
          param[0].compareTo(param[1]) <= 0);
      }
      return null;
    default:
      return null;
    }
  }
  /** < */
  private Operand _lt(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1)) {
        return !get ? BOOLEAN   : BOOLEAN.valueOf(
          param[0].compareTo(param[1]) < 0);
      }
      return null;
    default:
      return null;
    }
  }
  /** >= */
  private Operand _ge(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1)) {
        return !get ? BOOLEAN   : BOOLEAN.valueOf(
          param[0].compareTo(param[1]) >= 0);
      }
      return null;
    default:
      return null;
    }
  }
  /** > */
  private Operand _gt(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1)) {
        return !get ? BOOLEAN   : BOOLEAN.valueOf(
          param[0].compareTo(param[1]) > 0);
      }
      return null;
    default:
      return null;
    }
  }
  /** - */
  private Operand _neg(boolean get, Operand[] param) {
    switch (param.length) {
    case 1:
      // Here the argument's own isNumber is tested, not getType as in the binary handlers.
      if (param[0].isNumber()) {
        return !get ? NUMBER   : param[0].getNumber().negate();
      }
       return null;
    default:
      return null;
    }
  }
  /** + */
  private Operand _pos(boolean get, Operand[] param) {
    switch (param.length) {
    case 1:
      if (param[0].isNumber()) {
        // Unary plus returns the evaluated argument unchanged.
        return !get ? NUMBER   : param[0].getValue();
      }
      return null;
    default:
      return null;
    }
  }
  /** abs */
  private Operand _abs(boolean get, Operand[] param) {
    switch (param.length) {
    case 1:
      if (param[0].isNumber()) {
        return !get ? NUMBER   : param[0].getNumber().abs();
      }
      return null;
    default:
      return null;
    }
  }
  /** + */
  private Operand _add(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      // Numbers are tested before strings, so two numbers add while two strings concatenate, e.g.
      // ab and c give abc; mixed types give null.
      if (isSameTypes(param, 0, 1, NUMBER)) {
        return !get ? NUMBER   : param[0].getNumber().add(param[1].getNumber());
      } else if (isSameTypes(param, 0, 1, STRING)) {
        return !get ? STRING   :
               STRING.valueOf(param[0].stringValue() + param[1].stringValue());
      }
      return null;
    default:
      return null;
    }
  }
  /** - */
  private Operand _sub(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1, NUMBER)) {
        return !get ? NUMBER   : param[0].getNumber().subtract(param[1].getNumber());
      }
      return null;
    default:
      return null;
    }
  }
  /** * */
  private Operand _mul(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1, NUMBER)) {
        return !get ? NUMBER   : param[0].getNumber().multiply(param[1].getNumber());
      }
      return null;
    default:
      return null;
    }
  }
  /** / */
  private Operand _div(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1, NUMBER)) {
        if (!get)
          return NUMBER;
        else {
          // Any exception thrown by divide is caught, and the NUMBER type operand itself is then
          // returned in place of a quotient.
          try {
            return param[0].getNumber().divide(param[1].getNumber());
          } catch (Exception e) {
            return NUMBER;
          }
        }
      }
      return null;
    default:
      return null;
    }
  }
  /** % */
  private Operand _mod(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1, NUMBER)) {
        return !get ? NUMBER   : param[0].getNumber().mod(param[1].getNumber());
      }
      return null;
    default:
      return null;
    }
  }
  /** not */
  private Operand _not(boolean get, Operand[] param) {
    switch (param.length) {
    case 1:
      // Unlike the other handlers, no argument type is checked; whatever booleanValue the argument
      // reports is inverted.
      return !get ? BOOLEAN   : BOOLEAN.valueOf(!param[0].booleanValue());
    default:
      return null;
    }
  }
  /** && */
  private Operand _and(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1, BOOLEAN)) {
        // Both arguments must be boolean-typed; Java's && skips param[1].booleanValue() when the
        // first is false.
        return !get ? BOOLEAN   : BOOLEAN.valueOf(
          param[0].booleanValue() && param[1].booleanValue());
      }
      return null;
    default:
      return null;
    }
  }
  /** || */
  private Operand _or(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1, BOOLEAN)) {
        // Java's || skips param[1].booleanValue() when the first is already true.
        return !get ? BOOLEAN   : BOOLEAN.valueOf(
          param[0].booleanValue() || param[1].booleanValue());
      }
      return null;
    default:
      return null;
    }
  }
  /** ~ */
  private Operand _bitnot(boolean get, Operand[] param) {
    switch (param.length) {
    case 1:
      if (param[0].isNumber()) {
        // Bitwise operations accept only numbers and delegate to the number's own not, and, or and
        // xor.
        return !get ? NUMBER   : param[0].getNumber().not();
      }
      return null;
    default:
      return null;
    }
  }
  /** & */
  private Operand _bitand(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1, NUMBER)) {
        return !get ? NUMBER   : param[0].getNumber().and(param[1].getNumber());
      }
      return null;
    default:
      return null;
    }
  }
  /** | */
  private Operand _bitor(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1, NUMBER)) {
        return !get ? NUMBER   : param[0].getNumber().or(param[1].getNumber());
      }
      return null;
    default:
      return null;
    }
  }
  /** ^ */
  private Operand _xor(boolean get, Operand[] param) {
    switch (param.length) {
    case 2:
      if (isSameTypes(param, 0, 1, NUMBER)) {
        return !get ? NUMBER   : param[0].getNumber().xor(param[1].getNumber());
      }
      return null;
    default:
      return null;
    }
  }

  /** if */
  private Operand _if(boolean get, Operand[] param) {
    switch (param.length) {
    case 3:
      // Only the two branches must share a type; the condition is not type-checked. In type mode
      // the first branch's type is returned, and when evaluating only the chosen branch's getValue
      // runs, e.g. a false condition evaluates param[2] alone.
      if (isSameTypes(param, 1, 2)) {
        return !get ? getReturnType(param[1])
                    : param[0].booleanValue() ? param[1].getValue()
                                             : param[2].getValue();
      }
      return null;
    default:
      return null;
    }
  }
}
