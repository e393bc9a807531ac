/*
 * Checks attribute names and values from a report script against the component object they apply
 * to. checkAttr walks the object's class and then each superclass for a declared field with the
 * attribute's name, caching each class's declared fields. It parses the value by that field's
 * primitive type, then passes it to a per-attribute checker, found by reflection as the nested
 * class named after the attribute plus "Checker". Each checker is built once per name and kept in
 * the same static table; it carries the modes (basic, graphic) in which the attribute is allowed
 * and applies range or per-item rules. Results are local codes, which getGlobalErrorCode maps to
 * program-wide codes.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropTextFrame;

/**
 *         帳票スクリプトの属性名と属性値の妥当性をチェックします。
 */
public class XmlAttributeChecker {
	public static final String cvsid = "$Revision: 5.3 $";

	/**
	 * Local result codes returned by checkAttr and by the checkers. getGlobalErrorCode passes 0
	 * and 1 through unchanged and maps the negative codes that have a case to program-wide codes.
	 */
	public static final int ATTR_OUTRECORD		= 1;
	public static final int ATTR_NORMAL			= 0;
	public static final int ATTR_INVALID_FIELD	= -11;
	public static final int ATTR_KOUMOKU_ERROR =	-12;
	public static final int ATTR_DATA_ERROR =		-13;
	public static final int ATTR_INVISIBLE		= -21;
	public static final int ATTR_IGNORED		= -22;
	public static final int ATTR_OUTSIDE	=		-23;
	public static final int ATTR_NO_INSTANCE	= -24;
	public static final int ATTR_OTHER		=		-25;
	public static final int ATTR_OVER_INDEX	=		-31;

	/**
	 * Mode flags given to AttrChecker constructors: BASIC is bit 0 and GRAPHIC is bit 1. EITHER
	 * sets both (3) and PROHIBITED sets neither (0), so a PROHIBITED checker rejects its attribute
	 * in every mode.
	 */
	public static final int BASIC	=	0x1;
	public static final int GRAPHIC	=	0x2;
	public static final int PROHIBITED	= 0;
	public static final int EITHER	=	BASIC | GRAPHIC;

	//主としてインスタンス生成回数節約のため
	private static Hashtable	fieldTable = null;
	/**
	 * Shared fallback used when no checker class exists for an attribute name. It returns
	 * ATTR_NORMAL in graphic mode, but because it is built with GRAPHIC alone, checkAttribute
	 * answers ATTR_KOUMOKU_ERROR in basic mode.
	 */
	private static AttrChecker	alwaysOK = new AlwaysSame(ATTR_NORMAL, GRAPHIC);
	/**
	 * Shared fallback used when a checker class exists but cannot be built, for example an
	 * abstract one or one without a public no-argument constructor. It returns ATTR_OTHER in both
	 * modes.
	 */
	private static AttrChecker	alwaysNG = new AlwaysSame(ATTR_OTHER, EITHER);
	private static final boolean debug = false;
	/**
	 * Class of the virtual layer, taken from the first FormInfo whose virtual layer is non-null
	 * and then kept for every later call, whatever FormInfo those calls pass.
	 */
	private static Class virtualLayerClass = null;

	/**
	 *  ローカルなエラーコードをグローバルなエラーコードに変換します。
	 */
	public static final int getGlobalErrorCode(int localCode) {
		int rv;
		// Worked example: ATTR_INVALID_FIELD (-11) becomes -120 and ATTR_OTHER (-25) becomes -405.
		// Any code without a case, including ATTR_OVER_INDEX (-31), falls to the default -4971.
		switch(localCode) {
		case 0:
			rv = 0;
			break;
		case 1:
			rv = 1;
			break;
		case -11:
			rv = -120;
			break;
		case -12:
			rv = -121;
			break;
		case -13:
			rv = -122;
			break;
		case -21:
			rv = -401;
			break;
		case -22:
			rv = -402;
			break;
		case -23:
			rv = -403;
			break;
		case -24:
			rv = -404;
			break;
		case -25:
			rv = -405;
			break;
		default:
			rv = -4971;
			break;
		}
		return rv;
	}

	/**
	 * 引数のオブジェクトの引数のフィールドの値が適正かどうかチェックします。
	 */
	public static int checkAttr(Object obj, String name, String value,
					boolean graphic, XmlAttributeManager manager,FormInfo info) {
		// cls stays the object's own class and is what the per-value checkers see, while clsX
		// below climbs the hierarchy to find the class that declares the field.
		Class cls = obj.getClass();
		// Starting at ATTR_KOUMOKU_ERROR keeps the loop below running; as soon as any other code
		// is set, the search stops.
		int errCode = ATTR_KOUMOKU_ERROR;
		// info must be an ExtendedFormInfo on the calls made while virtualLayerClass is still
		// null, because of the cast. Once the class is captured, the cast is not done again.
		if (virtualLayerClass == null) {
			AbstractBasicProperties abasic = ((ExtendedFormInfo) info).getVirtualLayer();
			if (abasic != null)
				virtualLayerClass = abasic.getClass();
		}
		// Makes sure the shared cache exists before getField and checkAttrByValue read it.
		initialize();
        Class clsX = cls;
		// Surrounding whitespace and one outer pair of parentheses are stripped, so " (12) " is
		// checked as "12". Whitespace inside the parentheses is not trimmed a second time.
		value = value.trim();
		if (value.startsWith("(") && value.endsWith(")")) {
			value = value.substring(1, value.length() - 1);
		}
		// Each pass either settles a code or moves clsX one superclass up. The loop ends when a
		// code other than ATTR_KOUMOKU_ERROR is set, or when the walk passes Object and clsX
		// becomes null.
		while (errCode == ATTR_KOUMOKU_ERROR && clsX != null) {
        	// The virtual-layer test looks at obj, not clsX, so for such an object this branch is
        	// taken on the first pass and always ends the loop.
        	if (virtualLayerClass != null && virtualLayerClass.isInstance(obj)) {
            	//ここでエラーコード決定
        		boolean isFormula = false;
        		// A name that parses as an int marks an entry whose value must be on or off, case
        		// ignored. For example, name "3" with "OFF" gives ATTR_NORMAL, and with "1" gives
        		// ATTR_DATA_ERROR.
        		try {
        			Integer.parseInt(name);
        			isFormula = true;
        		} catch (NumberFormatException ex) {
        		}
            	if (isFormula) {
	                if ("on".equalsIgnoreCase(value) ||
	                		"off".equalsIgnoreCase(value))
	                    errCode = ATTR_NORMAL;
	                else
	                    errCode = ATTR_DATA_ERROR;
            	} else {
            		errCode = ATTR_KOUMOKU_ERROR;
            		//仮想レイヤでは数値以外の名前は項目エラーとして走査を終える
            		clsX = null;
            	}
        	} else {
	            // Only fields declared directly on clsX are searched; inherited fields are reached
	            // by the superclass step below.
	            Field field = getField(clsX, name);
	            if (field != null) {
	            	// A value the manager recognises as a field or global variable is accepted as
	            	// it is, skipping both the type check and the per-attribute checker.
	            	if (manager.isFieldOrGlobalVariable(value))
	                	errCode = ATTR_NORMAL;
	            	else {
		                // The type check comes first. For example, an int field given "1.5" fails
		                // to parse and ends with ATTR_DATA_ERROR; only a value that passes reaches
		                // the per-attribute checker.
		                errCode = checkAttrValueByType(field, value);
		                if (errCode == ATTR_NORMAL) {
		                	//ここでエラーコード決定
		                	errCode = checkAttrByValue(name, value, cls, graphic,info,obj);
		            		// A checker answer of ATTR_KOUMOKU_ERROR (attribute not allowed in
		            		// this mode or for this item) sends the search on to the superclass
		            		// instead of ending it.
		            		if (errCode == ATTR_KOUMOKU_ERROR)
		            			clsX = clsX.getSuperclass();
		                }
	            	}
	            } else {
	            	// No field with that name on this class, so the search continues with its
	            	// superclass. If no class up to Object declares it, the result stays
	            	// ATTR_KOUMOKU_ERROR.
	            	clsX = clsX.getSuperclass();
	            }
        	}
        }

		// For text frames, an unknown name gets a second chance as a coordinate. If convertCoord
		// returns non-null the result is ATTR_NORMAL; if it returns null or throws, the result
		// becomes ATTR_DATA_ERROR instead of the item error.
		if (obj instanceof BasicPropTextFrame && errCode == ATTR_KOUMOKU_ERROR) {
			errCode = ATTR_DATA_ERROR;
			try { //x1etc.対応
				if (FormeAccess.convertCoord(name, value, 1.0) != null)
					errCode = ATTR_NORMAL;
			} catch (Exception e) {
				//NG
			}
		}

		return errCode;
	}

	/**
	 * Creates the shared table lazily. It is synchronized so that concurrent first calls end up
	 * with one table.
	 */
	private static synchronized void initialize() {
		if (fieldTable == null)
			fieldTable = new Hashtable();
	}

	/**
	 * Returns the declared fields of cls, reading them by reflection only on the first request for
	 * that class and reusing the cached array afterwards. The method is synchronized because the
	 * table is shared by all callers.
	 */
	private static synchronized Field[] getFieldTable(Class cls) {
		Field[] fields = (Field[])fieldTable.get(cls);
		if (fields == null) {
			fields = cls.getDeclaredFields();
			fieldTable.put(cls, fields);
		}
		return fields;
	}

	/**
	 * Linear search by exact, case-sensitive name. Returns null when cls itself declares no such
	 * field.
	 */
	private static Field getField(Class cls, String name) {
		Field[] fields = getFieldTable(cls);
		Field rv = null;
		for (int i = 0; rv == null && i < fields.length; ++i) {
			if (fields[i].getName().equals(name))
				rv = fields[i];
		}
   		return rv;
    }

	/**
	 * Only primitive field types are parsed; any other type, such as String or an object
	 * reference, is accepted as ATTR_NORMAL. Boolean fields need true or false in any case. Any
	 * parse exception becomes ATTR_DATA_ERROR; for example, a short field given "40000" overflows
	 * and fails.
	 */
	private static int checkAttrValueByType(Field field, String value) {
   		int rv = ATTR_NORMAL;
		try {
            Class type = field.getType();
            if (type == Integer.TYPE) {
                Integer.parseInt(value);
            } else if (type == Double.TYPE) {
                Double.parseDouble(value);
            } else if (type == Short.TYPE) {
                Short.parseShort(value);
            } else if (type == Long.TYPE) {
                Long.parseLong(value);
            } else if (type == Float.TYPE) {
                Float.parseFloat(value);
            } else if (type == Boolean.TYPE) {
              if (!value.equalsIgnoreCase("true")
            	  		&& !value.equalsIgnoreCase("false"))
            		  rv = ATTR_DATA_ERROR;
            } else if (type == Void.TYPE) {
              rv = ATTR_DATA_ERROR;
            }
        } catch (Exception ex) {
            rv = ATTR_DATA_ERROR;
        }
        return rv;
    }

	private static int checkAttrByValue(String name, String value, Class cls,
					boolean graphic, FormInfo info, Object obj) {
		int rv = ATTR_OTHER;
		initialize();
		// The same table caches checkers under the attribute name (a String key) and field arrays
		// under Class keys, so the two kinds of entry never share a key. A name's checker is built
		// once and then reused for every object and mode.
		AttrChecker checker = (AttrChecker)fieldTable.get(name);
		if (checker == null) {
			checker = newAttrChecker(name);
			fieldTable.put(name, checker);
		}
        if (checker != null) {
        	// FormInfo is stored on the shared checker before each use, because the file checkers
        	// and the font-number checkers read it inside checkAttr.
        	checker.setFormInfo(info);
        	rv = checker.checkAttribute(value, cls, graphic);
        	// Only for boxes, and only after the value itself passed, the checker gets a second
        	// say based on context. The base checkBox accepts everything; EdgeChecker overrides
        	// it.
        	if (rv == ATTR_NORMAL && obj instanceof BasicPropBox) {
        		BasicPropBox propBox = (BasicPropBox)obj;
        		rv = checker.checkBox(propBox.forSubFormOrRecord, graphic);
        	}
        }
        return rv;
    }

	/**
	 * Matches only classes in jp.co.cybelio.component whose names start with BasicProp. The 33
	 * characters skipped are that prefix, so BasicPropBox matches "Box". A class from any other
	 * package never matches.
	 */
	private static boolean forItem(Class cls, String item) {
    	boolean rv = false;
    	String name = cls.getName();
    	if (name.startsWith("jp.co.cybelio.component.BasicProp"))
    		rv = item.equals(name.substring(33));
    	return rv;
    }

	/**
	 * Maps an attribute name to a nested checker class by name, for example "lineType" to
	 * XmlAttributeChecker$lineTypeChecker, and builds it through its public no-argument
	 * constructor. A missing class yields alwaysOK. Any other failure, such as an abstract class
	 * or no public constructor, yields alwaysNG.
	 */
	private static AttrChecker newAttrChecker(String name) {
		Class cls = null;
		String clsName = XmlAttributeChecker.class.getName() + "$" + name +
										 "Checker";
		AttrChecker checker = null;
		try {
			cls = Class.forName(clsName);
			checker = (AttrChecker)
					(cls.getConstructor().newInstance());
		} catch (ClassNotFoundException cnfeX) {
			checker = alwaysOK;
		} catch (Exception ex) {
			checker = alwaysNG;
		}
		return checker;
    }

    /**
     * Returns true only when the checker class for attr exists and directly extends FileChecker;
     * for example "strImage" gives true and "lineType" gives false. Any throwable from the lookup,
     * including a missing class, gives false.
     */
    public static boolean isFileAttribute(String attr) {
    	boolean rv = false;
    	try {
	    	Class cls = Class.forName(
	    					XmlAttributeChecker.class.getName() + "$" +
									 attr + "Checker");
	    	if (cls != null) {
		    	Class superCls = cls.getSuperclass();
		    	if (superCls != null) {
		    		rv = superCls.getName().equals(
		    				XmlAttributeChecker.class.getName() +
		    				"$FileChecker");
		    	}
	    	}
    	} catch (Throwable exT) {
    	}
    	return rv;
    }

	//====================================================
	// 以下属性チェッカ系クラス
	//====================================================

	private static abstract class AttrChecker {
		/**
		 * Mode flags decoded from the forWhile bitmask. checkAttribute refuses the attribute in
		 * any mode whose flag is false.
		 */
		protected	boolean	forBasic;
		protected	boolean	forGraphic;
		/**
		 * Set by setFormInfo right before each check made from checkAttrByValue.
		 */
		protected	FormInfo	info;

		/**
		 * The default mode set is graphic only. Every subclass that relies on the no-argument
		 * constructors up its chain inherits this.
		 */
		protected	AttrChecker() {
			this(GRAPHIC);
		}

		/**
		 * For example, EITHER (3) sets both flags and PROHIBITED (0) clears both.
		 */
		protected	AttrChecker(int forWhile) {
			forBasic	= ((forWhile & BASIC) != 0);
			forGraphic 	= ((forWhile & GRAPHIC) != 0);
		}

		/**
		 * Returns ATTR_KOUMOKU_ERROR when the current mode is not allowed, so a subclass's
		 * checkAttr only ever sees values in its permitted modes.
		 */
		public final int checkAttribute(String value,
					Class cls, boolean graphic) {
			int rv;
			if (graphic && !forGraphic)
				rv = ATTR_KOUMOKU_ERROR;
			else if (!graphic && !forBasic)
				rv = ATTR_KOUMOKU_ERROR;
			else
				rv = checkAttr(value, cls, graphic);
			return rv;
		}

		protected abstract int checkAttr(String value,
					Class cls, boolean graphic);

		public final void setFormInfo(FormInfo info) {
			this.info = info;
		}

		//とりあえず便宜上適用
		public int checkBox(boolean forSubFormOrRecord, boolean isGraphic) {
			//さしあたり無条件にOKとする
			return ATTR_NORMAL;
		}
	}

	/**
	 * Checker whose answer ignores the value. The stored code is returned in every permitted mode,
	 * so the mode flags alone decide whether the attribute is allowed.
	 */
	private static class AlwaysSame extends AttrChecker {
		protected int rv;

		public	AlwaysSame(int rv, int isFF) {
			super(isFF);
			this.rv = rv;
		}

		public int checkAttr(String v, Class c, boolean g) {
			return rv;
		}
	}

	/**
	 * Accepts any value in both modes.
	 */
	private static class AlwaysOk extends AlwaysSame {

		public AlwaysOk() {
			super(ATTR_NORMAL, EITHER);
		}

	}

	/**
	 * Built with PROHIBITED, so checkAttribute answers ATTR_KOUMOKU_ERROR in both modes whatever
	 * the value. Its subclasses mark attributes that are refused by name.
	 */
	private static class AlwaysNg extends AlwaysSame {

		public AlwaysNg() {
			super(ATTR_NORMAL, PROHIBITED);
		}

	}

	/**
	 * Accepts an int within [min, max], both bounds inclusive. A non-integer such as "2.0", or a
	 * value out of range, gives ATTR_DATA_ERROR.
	 */
	private static abstract class BoundedIntegerChecker extends AttrChecker {

		protected int max, min;

		/**
		 * The two-argument form allows graphic mode only.
		 */
		protected BoundedIntegerChecker(int min, int max) {
			this(min, max, GRAPHIC);
		}

		protected BoundedIntegerChecker(int min, int max,
								int forWhile) {
			super(forWhile);
			this.min = min;
			this.max = max;
		}

		public int checkAttr(String value, Class cls, boolean graphic) {
			int rv = ATTR_DATA_ERROR;
			try {
				int i = Integer.parseInt(value);
				if (i >= min && i <= max)
					rv = ATTR_NORMAL;
			} catch (Exception ex) {
			}
    		return rv;
		}
	}

	/**
	 * Same inclusive range test for doubles. "NaN" parses but fails both comparisons, so it is
	 * rejected.
	 */
	private static abstract class BoundedDoubleChecker extends AttrChecker {

		protected double max, min;

		protected BoundedDoubleChecker(double min, double max) {
			this(min, max, GRAPHIC);
		}

		protected BoundedDoubleChecker(double min, double max,
								int forWhile) {
			super(forWhile);
			this.min = min;
			this.max = max;
		}

		public int checkAttr(String value, Class cls, boolean graphic) {
			int rv = ATTR_DATA_ERROR;
			try {
				double d = Double.parseDouble(value);
				if (d >= min && d <= max)
					rv = ATTR_NORMAL;
			} catch (Exception ex) {
			}
    		return rv;
		}
	}

	/**
	 * Accepts the integers 0 and 1 only.
	 */
	private abstract static class PseudoBooleanChecker extends BoundedIntegerChecker {
		protected PseudoBooleanChecker() {
			this(GRAPHIC);
		}

		protected PseudoBooleanChecker(int forWhile) {
			super(0, 1, forWhile);
		}
	}

	/**
	 * Colour index starting at 1; the upper bound depends on the mode and is set on each call.
	 */
	private abstract static class GeneralColorChecker extends BoundedIntegerChecker {
		protected GeneralColorChecker() {
			this(GRAPHIC);
		}

		protected GeneralColorChecker(int forWhile) {
			super(1, 256, forWhile);
		}

		public int checkAttr(String value, Class cls, boolean graphic) {
			// max is rewritten on every call because one cached instance serves both modes. For
			// example, 200 passes in graphic mode (max 256) and fails in basic mode (max 16).
			max = graphic ? 256 : 16;
    		return super.checkAttr(value, cls, graphic);
		}
	}

	/**
	 * Coordinates from -10000 to 100000, inclusive.
	 */
	private abstract static class CoOrdinateChecker extends BoundedDoubleChecker {
		protected CoOrdinateChecker() {
			this(GRAPHIC);
		}

		protected CoOrdinateChecker(int forWhile) {
			super(-10000.0d, 100000.0d, forWhile);
		}
	}

	/**
	 * Angles from -360 to 360, in graphic mode only.
	 */
	private abstract static class AngleChecker extends BoundedDoubleChecker {
		protected AngleChecker() {
			super(-360.0d, 360.0d);
		}
	}

	/**
	 * Lengths from 0.05 to 20000, inclusive.
	 */
	private abstract static class LocalLengthChecker extends BoundedDoubleChecker {
		protected LocalLengthChecker() {
			this(GRAPHIC);
		}

		protected LocalLengthChecker(int forWhile) {
			super(0.05d, 20000.0d, forWhile);
		}
	}

	/**
	 * Allowed in both modes. Graphic mode takes any ratio from 0.5 to 10; basic mode takes only
	 * the listed steps.
	 */
	private abstract static class RatioChecker extends BoundedDoubleChecker {
		protected RatioChecker() {
			super(0.5, 10, EITHER);
		}

		public int checkAttr(String value, Class cls, boolean graphic) {
			int rv = ATTR_DATA_ERROR;
			if (graphic) {
				rv = super.checkAttr(value, cls, graphic);
			} else {
				try {
					double d = Double.parseDouble(value);
					// For example, 5 passes in graphic mode but fails here, while 0.5 or 8 pass in
					// both modes.
					if	(d == 0.5d || d == 1.0d || d == 2.0d || d == 3.0d ||
						d == 4.0d || d == 6.0d || d == 8.0d)
						rv = ATTR_NORMAL;
				} catch (Exception ex) {
				}
			}

    		return rv;
		}
	}

	/**
	 * Any value passes here; the restriction lies in checkBox, which only boxes reach.
	 */
	private abstract static class EdgeChecker extends AttrChecker {
		protected EdgeChecker() {
			super(EITHER);
		}

		public int checkAttr(String value, Class cls, boolean graphic) {
			return ATTR_NORMAL;
		}
		/**
		 * In basic mode an edge attribute is allowed only on a box used for a subform or record;
		 * graphic mode always allows it.
		 */
		public int checkBox(boolean forSubFormOrRecord, boolean isGraphic) {
			int rv;
			if (!forSubFormOrRecord && !isGraphic)
				rv = ATTR_KOUMOKU_ERROR;
			else
				rv = ATTR_NORMAL;
			return rv;
		}
	}

	/**
	 * Accepts a value only if it names a file that exists after resolving through the FormInfo
	 * search path. The no-argument constructor makes the checker graphic only.
	 */
	private abstract static class FileChecker extends AttrChecker {
		public FileChecker() {
		}
		public FileChecker(int forWhile) {
			super(forWhile);
		}

		protected int checkAttr(String value, Class cls, boolean graphic) {
			int rv = ATTR_NORMAL;
			// An empty value fails before any lookup.
			if ("".equals(value))
				rv = ATTR_DATA_ERROR;
			else {
				try {
					// Relies on info having been set by setFormInfo. A lookup that throws, for
					// example when no search path is set, counts as ATTR_DATA_ERROR.
					String searchPath = info.searchPath.getSearchPath(value);
					File file = new File(searchPath);
					if (!file.exists())
						rv = ATTR_DATA_ERROR;
				} catch (Exception e) {
					rv = ATTR_DATA_ERROR;
				}
			}
			return rv;
		}
	}

	/**
	 * Integers from -11 to 11, in both modes.
	 */
	private static class adjustCellSizeChecker extends
							BoundedIntegerChecker {

		public adjustCellSizeChecker() {
			super(-11,11,EITHER);
		}
	}

	/**
	 * Refused by name in both modes, through AlwaysNg.
	 */
	private static class adjustXChecker extends	AlwaysNg
	{ public adjustXChecker() {} }

	private static class autoLinkPitchChecker extends
							AlwaysNg { public autoLinkPitchChecker() {} }

	private static class adjustYChecker extends	AlwaysNg
	{ public adjustYChecker() {} }

	/**
	 * Both arc angle attributes share AngleChecker's range of -360 to 360, graphic only.
	 */
	private static class angle_endChecker extends	AngleChecker { public angle_endChecker() {} }
	private static class angle_startChecker extends	AngleChecker { public angle_startChecker() {} }

	private static class annotationLevelChecker	extends
							BoundedIntegerChecker {

		/**
		 * Integers from 0 to 9, in both modes.
		 */
		public annotationLevelChecker() {
			super(0,9,EITHER);
		}
	}

	private static class arcTypeChecker	extends	BoundedIntegerChecker {

		/**
		 * Integers from 0 to 2, graphic only.
		 */
		public arcTypeChecker() {	super(0,2);}
	}

	private static class arrowAngleChecker	extends
							BoundedDoubleChecker {

		/**
		 * Doubles from 1 to 89, graphic only.
		 */
		public arrowAngleChecker() {
			super(1.0d,89.0d);
		}
	}

	private static class arrowDirChecker	extends
							PseudoBooleanChecker { public arrowDirChecker() {} }

	private static class arrowHeadChecker	extends
							LocalLengthChecker {

		public arrowHeadChecker() {}

		/**
		 * The minimum depends on the target class: 1.0 for BasicPropBAU, BasicPropBAC,
		 * BasicPropBA1 and BasicPropBAL, and 0.05 otherwise. It is reset on every call because the
		 * instance is shared. For example, 0.5 fails for BasicPropBAU but passes for other
		 * classes.
		 */
		public int checkAttr(String value, Class cls, boolean graphic) {
			if (forItem(cls, "BAU") || forItem(cls, "BAC") ||
				forItem(cls, "BA1") || forItem(cls, "BAL"))
				min = 1.0d;
			else
				min = 0.05d;
    		return super.checkAttr(value, cls, graphic);
		}

	}

	private static class arrowLengthChecker	extends
							LocalLengthChecker {

		public arrowLengthChecker() {}

		/**
		 * Same class-dependent minimum as arrowHeadChecker; the upper bound stays 20000.
		 */
		public int checkAttr(String value, Class cls, boolean graphic) {
			if (forItem(cls, "BAU") || forItem(cls, "BAC") ||
				forItem(cls, "BA1") || forItem(cls, "BAL"))
				min = 1.0d;
			else
				min = 0.05d;
    		return super.checkAttr(value, cls, graphic);
		}

	}

	private static class arrowPosChecker	extends
							BoundedIntegerChecker {

		public arrowPosChecker() {	super(0,3); }

		/**
		 * The upper bound depends on the target class: 1 for BasicPropBAU and BasicPropBAL, 2 for
		 * BasicPropBA1, and 3 otherwise. For example, 2 passes for BasicPropBA1 but fails for
		 * BasicPropBAU.
		 */
		public int checkAttr(String value, Class cls, boolean graphic) {

			if (forItem(cls, "BAU") || forItem(cls, "BAL")) {
				max = 1;
			} else if (forItem(cls, "BA1")) {
				max = 2;
			} else {
				max = 3;
			}
			return super.checkAttr(value, cls, graphic);
		}
	}

	private static class arrowSideChecker extends BoundedIntegerChecker {
		public arrowSideChecker() {
			super(0,4);
		}
		/**
		 * The upper bound is 2 for BasicPropBAU and BasicPropBAC, and 4 for every other class; the
		 * lower bound stays 0.
		 */
		public int checkAttr(String value, Class cls, boolean graphic) {

			if (forItem(cls, "BAU") || forItem(cls, "BAC")) {
				max = 2;
			} else {
				max = 4;
			}
    		return super.checkAttr(value, cls, graphic);
		}
	}

	private static class arrowSizeChecker extends
						BoundedDoubleChecker {

		/**
		 * Doubles from 0.1 to 1000, graphic only.
		 */
		public arrowSizeChecker() {
			super(0.1d, 1000.0d);
		}
	}

	private static class arrowTypeChecker extends
							BoundedIntegerChecker {

		/**
		 * Integers from 0 to 9, graphic only.
		 */
		public arrowTypeChecker() {
			super(0,9);
		}
	}

	private static class arrowWidthChecker extends	LocalLengthChecker {

		public arrowWidthChecker() {}

		/**
		 * Same class-dependent minimum of 1.0 or 0.05 as the other arrow length checkers.
		 */
		public int checkAttr(String value, Class cls, boolean graphic) {
			if (forItem(cls, "BAU") || forItem(cls, "BAC") ||
				forItem(cls, "BA1") || forItem(cls, "BAL"))
				min = 1.0d;
			else
				min = 0.05d;
    		return super.checkAttr(value, cls, graphic);
		}

	}

	private static class backColorChecker extends	GeneralColorChecker
	{ public backColorChecker() {} }

	/**
	 * Refused in both modes, as is every AlwaysNg subclass below.
	 */
	private static class bmpKindChecker extends AlwaysNg { public bmpKindChecker() {} }

	/**
	 * Accepted without checks in both modes, as is every AlwaysOk subclass below.
	 */
	private static class boldChecker extends AlwaysOk { public boldChecker() {} }

	/**
	 * Uses EdgeChecker's box rule, like the left, right and top edges.
	 */
	private static class bottomEdgeChecker extends	EdgeChecker
	{ public bottomEdgeChecker() {} }

	private static class bufferLenChecker extends AlwaysNg { public bufferLenChecker() {} }

	private static class centerColorChecker extends	GeneralColorChecker
	{ public centerColorChecker() {} }

	private static class centeringOnDuplicatedChecker extends AlwaysNg { public centeringOnDuplicatedChecker() {} }

	private static class charCountChecker extends AlwaysNg { public charCountChecker() {} }

	private static class charCountDispChecker extends AlwaysNg { public charCountDispChecker() {} }

	private static class charTypeChecker extends	PseudoBooleanChecker {
		public	charTypeChecker() {
			// Accepts 0 or 1 in both modes.
			super(EITHER);
		}
	}

	private static class clearAccumulateCountChecker extends AlwaysNg { public clearAccumulateCountChecker() {} }

	private static class clearPageCountChecker extends AlwaysNg { public clearPageCountChecker() {} }

	private static class clockShapeChecker	extends
							PseudoBooleanChecker { public clockShapeChecker() {} }

	private static class colorGradient1Checker	extends
							GeneralColorChecker { public colorGradient1Checker() {} }

	private static class colorGradient2Checker	extends
							GeneralColorChecker { public colorGradient2Checker() {} }

	/**
	 * Comma-separated list of indexes: 0 to 256 in graphic mode and 0 to 16 in basic mode. One bad
	 * entry is enough for ATTR_DATA_ERROR; for example, "1,2,300" fails in graphic mode and "1,20"
	 * fails in basic mode.
	 */
	private static class colorIndexesChecker extends AttrChecker {
		public colorIndexesChecker() { super(EITHER); }

		protected int checkAttr(String value,
						Class cls, boolean graphic) {
    		int rv = ATTR_NORMAL;
    		try {
	    		// The first nextToken(",") call switches the delimiter set to the comma alone, so
	    		// a space after a comma stays in the token and makes parseInt throw. An empty
	    		// value has no tokens and passes.
	    		StringTokenizer dlmTkn = new StringTokenizer(value);
	    		while (dlmTkn.hasMoreTokens()) {
	    			String sub = dlmTkn.nextToken(",");
	    			int i = Integer.parseInt(sub);
	    			if (graphic) {
	    				if (i < 0 || i > 256)
	    					rv = ATTR_DATA_ERROR;
	    			} else {
	    				if (i < 0 || i > 16)
	    					rv = ATTR_DATA_ERROR;
	    			}
	    		}
    		} catch (Exception ex) {
    			rv = ATTR_DATA_ERROR;
    		}
    		return rv;
    	}
	}

	private static class commonPageChecker extends AlwaysNg { public commonPageChecker() {} }

	private static class cornerPosChecker	extends
							BoundedIntegerChecker {
		/**
		 * Integers from 0 to 3, graphic only.
		 */
		public cornerPosChecker() {super(0,3);}
	}

	private static class cornerRadiusChecker	extends
							BoundedDoubleChecker {
		/**
		 * Doubles from 0.1 to 1000, in both modes.
		 */
		public cornerRadiusChecker() {	super(0.1d,1000d, EITHER); }
	}

	private static class cornerSizeChecker	extends
							LocalLengthChecker { public cornerSizeChecker() {} }

	private static class cornerTypeChecker	extends
							AttrChecker {

		public cornerTypeChecker() {	super(EITHER); }

		/**
		 * Graphic mode allows 0 to 1 on BasicPropBAL and 0 to 3 on other classes; basic mode
		 * allows 0 to 2 on any class. Non-integers fail.
		 */
		protected int checkAttr(String value,
						Class cls, boolean graphic) {
    		int rv = ATTR_NORMAL;
    		try {
    			int i = Integer.parseInt(value);
    			if (graphic) {
		    		if (forItem(cls, "BAL")) {
    						if (i < 0 || i > 1)
	    					rv = ATTR_DATA_ERROR;
	    			} else {
	    				if (i < 0 || i > 3)
	    					rv = ATTR_DATA_ERROR;
	    			}
    			} else {
    				if (i < 0 || i > 2)
    					rv = ATTR_DATA_ERROR;
    			}
    		} catch (Exception ex) {
    			rv = ATTR_DATA_ERROR;
    		}
    		return rv;
    	}
	}

	private static class cornerYChecker extends	LocalLengthChecker {
		/**
		 * Length range, graphic only.
		 */
		public	cornerYChecker() { super(GRAPHIC); }
	}

	private static class countChecker extends AlwaysNg { public countChecker() {} }

	private static class countHorzChecker extends AlwaysNg { public countHorzChecker() {} }

	private static class countVertChecker extends AlwaysNg { public countVertChecker() {} }

	private static class ctrlx1Checker	extends	CoOrdinateChecker
	{ public	ctrlx1Checker() {} }

	private static class ctrlx2Checker	extends	CoOrdinateChecker
	{ public	ctrlx2Checker() {} }

	private static class ctrly1Checker	extends	CoOrdinateChecker
	{ public	ctrly1Checker() {} }

	private static class ctrly2Checker	extends	CoOrdinateChecker
	{ public	ctrly2Checker() {} }

	private static class curveColorChecker extends	GeneralColorChecker
	{ public curveColorChecker() {} }

	private static class curveColor1Checker extends	GeneralColorChecker
	{ public curveColor1Checker() {} }

	private static class curveColor2Checker extends	GeneralColorChecker
	{ public curveColor2Checker() {} }

	/**
	 * Integers from 0 to 7, graphic only.
	 */
	private static class curveGradientIChecker extends	BoundedIntegerChecker {
		public curveGradientIChecker() { super(0,7); }
	}

	private static class curvePatternChecker extends	BoundedIntegerChecker {
		public curvePatternChecker() { super(0,2); }
	}

	private static class curveTileLineWidthChecker extends	BoundedDoubleChecker {
		public curveTileLineWidthChecker() { super(0.1d, 1000.0d); }
	}

	private static class curveTileLineDistChecker extends	BoundedDoubleChecker {
		public curveTileLineDistChecker() { super(0.1d, 1000.0d); }
	}

	private static class curveTileTypeChecker extends	BoundedIntegerChecker {
		public curveTileTypeChecker() { super(0,3); }
	}

	private static class cxChecker extends	CoOrdinateChecker
	{ public	cxChecker() {} }

	private static class cyChecker extends	CoOrdinateChecker
	{ public	cyChecker() {} }

	private static class directionChecker extends	AttrChecker {

		public directionChecker() { super(EITHER); }

		protected int checkAttr(String value,
						Class cls, boolean graphic) {
    		int rv = ATTR_NORMAL;
    		try {
    			boolean ignore = false;
    			int i;
    			// The class decides the rule. Subform, repeat and form-copy items reject the
    			// attribute as an item error whatever the value. Shapes take a double angle,
    			// GMStar takes -60 to 60, text and field take 0 or 1, and any other class takes 0
    			// to 3.
    			if (forItem(cls, "SubForm")
    				|| forItem(cls, "Repeat")
    				|| forItem(cls, "FormCopy"))
    				ignore = true;
    			else if (forItem(cls, "Box") ||
    						forItem(cls, "Circle") ||
    						forItem(cls, "CircularArc") ||
    						forItem(cls, "RegPolygon") ||
    						forItem(cls, "Oval") ||
    						forItem(cls, "Arc")) {
    				double d = Double.parseDouble(value);
	    			if (d < -360.0d || d > 360.0d)
						rv = ATTR_DATA_ERROR;
					//基本モードの矩形は0度以上の90度の倍数のみ有効
					if (!graphic && forItem(cls, "Box")) {
						// For example, 270 passes, while 45 and -90 fail; 450 has already failed
						// the range test.
						if (d < 0 || (d % 90.0d) != 0.0d)
							rv = ATTR_DATA_ERROR;
					}
    			} else if (forItem(cls, "GMStar")) {
    				double d = Double.parseDouble(value);
	    			if (d < -60.0d || d > 60.0d)
					rv = ATTR_DATA_ERROR;
    			} else if (forItem(cls, "Text")
    						|| forItem(cls, "Field")) {
    				i = Integer.parseInt(value);
	    			if (i < 0 || i > 1)
	    				rv = ATTR_DATA_ERROR;
    			} else {
    				i = Integer.parseInt(value);
	    			if (i < 0 || i > 3)
	    				rv = ATTR_DATA_ERROR;
    			}
    			// Set last, so the item error holds for these classes; no parsing happens on that
    			// path, so no exception can replace it.
    			if (ignore)
    				rv = ATTR_KOUMOKU_ERROR;
    		} catch (Exception ex) {
    			rv = ATTR_DATA_ERROR;
    		}
    		return rv;
    	}
	}

	private static class displayLineCountChecker extends AlwaysNg { public displayLineCountChecker() {} }

	private static class editStyleChecker extends	BoundedIntegerChecker {
		/**
		 * Integers from 0 to 5, in both modes.
		 */
		public editStyleChecker() { super(0, 5, EITHER); }
	}

	private static class errorLevelChecker extends	BoundedIntegerChecker {
		public errorLevelChecker() { super(0, 8, EITHER); }
	}

	private static class fillingTypeChecker extends	AttrChecker {

		public fillingTypeChecker() { super(EITHER); }

		protected int checkAttr(String value,
						Class cls, boolean graphic) {
    		int rv = ATTR_DATA_ERROR;
    		try {
    			// Graphic mode accepts 0 to 9 and basic mode 0 to 3; anything else, or a
    			// non-integer, leaves ATTR_DATA_ERROR.
    			int i = Integer.parseInt(value);
    			if (graphic) {
    				//ハッチングの定義は9まで！
    				if (i >= 0 && i <= 9)
    					rv = ATTR_NORMAL;
    			} else {
	    			if (i >= 0 && i <= 3)
	    				rv = ATTR_NORMAL;
    			}
    		} catch (Exception ex) {
    		}
    		return rv;
    	}
	}

	private static class firstDirectionChecker	extends	PseudoBooleanChecker {
		public	firstDirectionChecker() {}
	}

	/**
	 * AlwaysSame with code 0 (ATTR_NORMAL) and flags 1 (BASIC): accepted in basic mode, and an
	 * item error in graphic mode.
	 */
	private static class fixPitchChecker extends AlwaysSame {
		public fixPitchChecker() {
			super(0,1);
		}
	}

	private static class fixSizeChecker extends	BoundedIntegerChecker {
		public fixSizeChecker() {
			super(0, 2, EITHER);
		}
	}

	private static class fixedPositionChecker extends AlwaysNg { public fixedPositionChecker() {} }

	private static class fontNumChecker extends	BoundedIntegerChecker {
		public fontNumChecker() {
			super(0, 1, EITHER);
		}

		public int checkAttr(String value, Class cls, boolean graphic) {

			// Graphic mode bounds the number by info.zenFontNames, so 5 names allow 0 to 4; basic
			// mode allows 0 to 1. An empty array makes max -1, so no value passes.
			max = graphic ? info.zenFontNames.length - 1 : 1;
    		return super.checkAttr(value, cls, graphic);
		}
	}

	private static class forSubFormOrRecordChecker extends AlwaysNg { public forSubFormOrRecordChecker() {} }

	private static class frameColorChecker	extends
							GeneralColorChecker {
		public frameColorChecker() {}
	}

	private static class frameWidthChecker	extends
							BoundedDoubleChecker {
		public frameWidthChecker() {	super(0.1d,1000.0d); }
	}

	private static class frontColorChecker	extends
							GeneralColorChecker
	{ public frontColorChecker() {} }

	private static class gradientColor1Checker	extends
							GeneralColorChecker
	{ public gradientColor1Checker() {} }

	private static class gradientColor2Checker	extends
							GeneralColorChecker
	{ public gradientColor2Checker() {} }

	private static class gradientIChecker	extends
							BoundedIntegerChecker {
		public gradientIChecker() { super(0,7); }
	}

	private static class gradientKindChecker	extends
							BoundedIntegerChecker {
		public gradientKindChecker() { super(0,3); }
	}

	private static class gradientXChecker	extends
							BoundedIntegerChecker {
		public	gradientXChecker() {	super(0,3); }
	}

	private static class gradientX1Checker	extends
							CoOrdinateChecker {
		public	gradientX1Checker() {}
	}

	private static class gradientX2Checker	extends
							CoOrdinateChecker {
		public	gradientX2Checker() {}
	}

	private static class gradientY1Checker	extends
							CoOrdinateChecker {
		public gradientY1Checker() {}
	}

	private static class gradientY2Checker	extends
							CoOrdinateChecker {
		public gradientY2Checker() {}
	}

	private static class graphicModeChecker extends AlwaysNg { public graphicModeChecker() {} }

	private static class grayScaleTypeChecker	extends
							BoundedIntegerChecker {
		/**
		 * Integers from 0 to 100, in both modes.
		 */
		public	grayScaleTypeChecker() {	super(0,100, EITHER); }
	}

	private static class handColorChecker	extends
							GeneralColorChecker {
		public handColorChecker() {}
	}

	private static class handShapeChecker	extends
							PseudoBooleanChecker {
		public	handShapeChecker() {}
	}

	private static class handWidthChecker	extends
							BoundedDoubleChecker {
		public	handWidthChecker() {	super(0.1d,1000.0d); }
	}

	private static class hanFontNumChecker	extends
							BoundedIntegerChecker {
		public	hanFontNumChecker() {	super(0,1,EITHER); }

		public int checkAttr(String value, Class cls, boolean graphic) {

			// Same pattern using info.hanFontNames in graphic mode; basic mode allows 0 to 2.
			max = graphic ? info.hanFontNames.length - 1 : 2;
    		return super.checkAttr(value, cls, graphic);
		}
	}

	private static class headerOneTimeChecker	extends
							AlwaysOk {
		public headerOneTimeChecker() {}
	}

	private static class heightChecker	extends
							LocalLengthChecker {
		public	heightChecker() {	super(EITHER); }

		public int checkAttr(String value, Class cls, boolean graphic) {
			int rv = ATTR_NORMAL;
    		try {
    			// Record items take a whole number from 1 to 1000000; every other class uses the
    			// length range 0.05 to 20000. Both modes are allowed.
    			if (forItem(cls, "Record")) {
	    			int i = Integer.parseInt(value);
    				if (i >= 1 && i <= 1000000)
    					rv = ATTR_NORMAL;
    				else
    					rv = ATTR_DATA_ERROR;
    			} else {
    				rv = super.checkAttr(value, cls, graphic);
    			}
    		} catch (Exception ex) {
    			rv = ATTR_DATA_ERROR;
    		}
    		return rv;
    	}
	}

	private static class heightUnitChecker extends AlwaysNg { public heightUnitChecker() {} }

	private static class horzRatioChecker	extends
							RatioChecker {
		public horzRatioChecker() {}
	}

	private static class hourChecker	extends
							BoundedIntegerChecker {
		/**
		 * Integers from 1 to 12, graphic only.
		 */
		public	hourChecker() {	super(1,12); }
	}

	private static class hourColorChecker	extends
							GeneralColorChecker {
		public hourColorChecker() {}
	}

	private static class hourShapeChecker	extends
							PseudoBooleanChecker {
		public	hourShapeChecker() {}
	}

	private static class hourWidthChecker	extends
							BoundedDoubleChecker {
		public	hourWidthChecker() {	super(0.1d,1000.0d); }
	}

	private static class humanCharChecker	extends	AlwaysOk {
		public humanCharChecker() {}
	}

	private static class insideColorChecker	extends
							GeneralColorChecker {
		public	insideColorChecker() {	super(GRAPHIC); }
	}

	private static class interiorBgColorChecker	extends
							GeneralColorChecker {
		public interiorBgColorChecker() { super(GRAPHIC); }
	}

	private static class interiorColorChecker	extends
							GeneralColorChecker {
		public interiorColorChecker() { super(GRAPHIC); }
	}

	private static class isDescendingChecker	extends AlwaysNg {
		public isDescendingChecker() {}
	}

	private static class italicChecker	extends	AlwaysOk {
		public italicChecker() {}
	}

	private static class keyDifferSuppressChecker	extends AlwaysNg {
		public keyDifferSuppressChecker() {}
	}

	private static class keyNumChecker	extends AlwaysNg {
		public keyNumChecker() {}
	}

	private static class kindChecker extends AlwaysNg { public kindChecker() {} }

	private static class layerNumberChecker	extends
							BoundedIntegerChecker {
		/**
		 * Integers from 1 to 98, in both modes.
		 */
		public	layerNumberChecker() {	super(1,98,EITHER); }
	}

	private static class leftEdgeChecker	extends	EdgeChecker
	{ public leftEdgeChecker() {} }

	private static class leftLowerCornerChecker	extends
							AlwaysOk {
		public leftLowerCornerChecker() {}
	}

	private static class leftUpperCornerChecker	extends
							AlwaysOk {
		public leftUpperCornerChecker() {}
	}

	private static class lineTileTypeChecker	extends
							BoundedIntegerChecker {
		public	lineTileTypeChecker() {	super(0,6,EITHER); }

		public int checkAttr(String value, Class cls, boolean graphic) {
			int max;
			// Boxes in basic mode allow tile types up to 11, and everything else up to 6. The
			// local max is copied into the shared field on each call.
			if (!graphic && forItem(cls, "Box"))
				max = 11;
			else
				max = 6;
			this.max = max;
    		return super.checkAttr(value, cls, graphic);
		}
	}

	private static class lineTypeChecker	extends
							BoundedIntegerChecker {
		public lineTypeChecker() { super(0,5,EITHER); }
	}

	private static class lineWidthChecker	extends
							BoundedIntegerChecker {
		public lineWidthChecker() { super(0,6,EITHER); }
	}

	private static class lineWidthDotChecker	extends
							BoundedIntegerChecker {
		/**
		 * Integers from 1 to 10000, in both modes.
		 */
		public lineWidthDotChecker() { super(1,10000,EITHER); }
	}

	private static class linkNameChecker extends AlwaysNg { public linkNameChecker() {} }

	private static class lockFlagChecker extends AlwaysNg { public lockFlagChecker() {} }

	private static class lShiftChecker	extends
							LocalLengthChecker { public lShiftChecker() {} }

	private static class lxChecker	extends
							CoOrdinateChecker { public lxChecker() {} }

	private static class maskFlagChecker extends AlwaysNg { public maskFlagChecker() {} }

	private static class mSizeChecker	extends
							LocalLengthChecker {
		public mSizeChecker() {}
	}

	private static class minuteChecker	extends
							BoundedIntegerChecker {
		/**
		 * Integers from 0 to 59, graphic only.
		 */
		public	minuteChecker() {	super(0,59); }
	}

	private static class modelChecker	extends
							BoundedIntegerChecker {
		public	modelChecker() {	super(0,2,EITHER); }
	}

	private static class nameChecker extends AlwaysNg { public nameChecker() {} }

	private static class nDirChecker	extends	PseudoBooleanChecker
	{ public	nDirChecker() { super(EITHER); } }

	private static class nZenPitchChecker	extends
							BoundedIntegerChecker {
		public nZenPitchChecker() { super(0,2,EITHER); }
	}

	private static class noPrintOnEmptyChecker extends AlwaysNg { public noPrintOnEmptyChecker() {} }

	private static class noPrintOnEmptyFieldChecker extends AlwaysNg { public noPrintOnEmptyFieldChecker() {} }

	private static class notPrintOnEmptyChecker extends AlwaysNg { public notPrintOnEmptyChecker() {} }

	private static class notPrintWhenDetailOneChecker extends AlwaysNg { public notPrintWhenDetailOneChecker() {} }

	private static class onlyFirstPageChecker extends AlwaysNg { public onlyFirstPageChecker() {} }

	private static class onlyLastPageChecker extends AlwaysNg { public onlyLastPageChecker() {} }

	private static class outerColorChecker	extends	GeneralColorChecker
	{ public outerColorChecker() {} }

	private static class outlineChecker	extends
							AlwaysOk {
		public outlineChecker() {}
	}

	private static class outlineWidthChecker	extends
							BoundedDoubleChecker {
		/**
		 * Widths from 1 to 100; the two-argument constructor makes the checker graphic only.
		 */
		public outlineWidthChecker() {	super(1.0d, 100.0d); }

		public int checkAttr(String value, Class cls, boolean graphic) {
			int rv = ATTR_NORMAL;
			if (!graphic && (forItem(cls, "Text") || forItem(cls, "Field")))
				rv = ATTR_KOUMOKU_ERROR;
			else
				rv = super.checkAttr(value, cls, graphic);
    		return rv;
		}
	}

	private static class outputHeaderChecker	extends
							AlwaysOk {
		public outputHeaderChecker() {}
	}

	private static class outputLineChecker extends AlwaysNg { public outputLineChecker() {} }

	private static class outsideColorChecker	extends
							GeneralColorChecker {
		public outsideColorChecker() { super(GRAPHIC); }
	}

	private static class pageFeedChecker extends AlwaysNg { public pageFeedChecker() {} }

	private static class pageFlagsChecker extends	AttrChecker {
		public pageFlagsChecker() { super(EITHER); }

		protected int checkAttr(String value,
						Class cls, boolean graphic) {
    		int rv = ATTR_NORMAL;
    		try {
	    		// Comma-separated list of true or false in any case: "true,FALSE" passes and
	    		// "true,1" fails. It uses the same delimiter switch as colorIndexesChecker.
	    		StringTokenizer dlmTkn = new StringTokenizer(value);
	    		while (dlmTkn.hasMoreTokens()) {
	    			String sub = dlmTkn.nextToken(",");
	    			if ("true".equalsIgnoreCase(sub)
	    							|| "false".equalsIgnoreCase(sub))
	    				/*OK*/;
	    			else
	    				rv = ATTR_DATA_ERROR;
	    		}
    		} catch (Exception ex) {
    			rv = ATTR_DATA_ERROR;
    		}
    		return rv;
    	}
	}

	/**
	 * Same index-list rule as colorIndexesChecker, in both modes.
	 */
	private static class paintColorIndexesChecker	extends
							colorIndexesChecker
	{	public paintColorIndexesChecker() { super(); } }

	private static class paintLineSelectionChecker extends AlwaysNg { public paintLineSelectionChecker() {} }

	private static class pitchChecker	extends
							CoOrdinateChecker {
		public pitchChecker() { super(EITHER); }
		public int checkAttr(String value, Class cls, boolean graphic) {
			// The lower bound is -10000 in graphic mode and 0 in basic mode; the upper bound stays
			// 100000.
			min = graphic ? -10000d : 0.0d;
			return super.checkAttr(value, cls, graphic);
		}
	}

	private static class r0Checker	extends
							LocalLengthChecker {
		public r0Checker() {	super(GRAPHIC); }
	}

	private static class pointChecker	extends AttrChecker {

		public pointChecker() {	super(EITHER); }

		protected int checkAttr(String value,
						Class cls, boolean graphic) {
    		int rv = ATTR_NORMAL;
    		try {
    			// Barcode items take 8 to 11.5 and every other class takes 1 to 96, both as
    			// doubles, in both modes.
    			if (forItem(cls, "Barcode")) {
    				double d = Double.parseDouble(value);
	    			if (d < 8.0d || d > 11.5d)
						rv = ATTR_DATA_ERROR;
				}
				else {
		    		double d = Double.parseDouble(value);
	    			if ((d < 1.0d) ||
	    			   (d > 96.0d))
						rv = ATTR_DATA_ERROR;
	    		}
	    	} catch (Exception ex) {
    			rv = ATTR_DATA_ERROR;
    		}
    		return rv;
    	}

    }

	private static class nKindChecker	extends
							AlwaysNg {
		public nKindChecker() {}
	}

	private static class nKetaChecker	extends
							AlwaysNg {
		public nKetaChecker() {}
	}

	private static class r1Checker	extends
							LocalLengthChecker {
		public r1Checker() { super(GRAPHIC); }
	}

	private static class radiusChecker	extends
							LocalLengthChecker {
		public radiusChecker() {}
	}

	private static class rightEdgeChecker	extends	EdgeChecker
	{ public rightEdgeChecker() {} }

	private static class rightLowerCornerChecker	extends
							AlwaysOk {
		public rightLowerCornerChecker() {}
	}

	private static class rightUpperCornerChecker	extends
							AlwaysOk {
		public rightUpperCornerChecker() {}
	}

	private static class rotationChecker	extends	AttrChecker {

		public rotationChecker() { super(EITHER); }

		protected int checkAttr(String value,
						Class cls, boolean graphic) {
    		int rv = ATTR_NORMAL;
    		try {
    			int i;
    			// QRCode takes 0 to 3. Bitmap is an item error in basic mode and takes -359 to 359
    			// in graphic mode. Any other class takes a double from -360 to 360.
    			if (forItem(cls, "QRCode")) {
	    			i = Integer.parseInt(value);
	    			if (i < 0 || i > 3)
	    				rv = ATTR_DATA_ERROR;
	    		}
	    		else if (forItem(cls, "Bitmap")) {
	    			if (!graphic)
	    				rv = ATTR_KOUMOKU_ERROR;
	    			else {
		    			i = Integer.parseInt(value);
			    		if (i < -359 || i > 359)
			    			rv = ATTR_DATA_ERROR;
	    			}
	    		} else {
	    			double d = Double.parseDouble(value);
		    		//double型でも可能
		    		if (d < -360.0d || d > 360.0d)
		    			rv = ATTR_DATA_ERROR;
		    		//基本モードでは0度以上360度未満の90度の倍数のみ有効
		    		if (!graphic) {
		    			// Basic mode also requires a non-negative multiple of 90 below 360. For
		    			// example, 270 passes, while 360 and -90 fail, and 90.5 fails the modulo
		    			// test.
		    			i = (int)d;
		    			if ((i < 0) || (i == 360) ||
		    						((d % 90.0d) != 0.0d))
		    				rv = ATTR_DATA_ERROR;
		    		}
	    		}
    		} catch (Exception ex) {
    			rv = ATTR_DATA_ERROR;
    		}
    		return rv;
    	}

    }

	private static class roundGradientRadiusChecker	extends
							LocalLengthChecker {
		public roundGradientRadiusChecker() {}
	}

	private static class roundGradientXChecker	extends
							CoOrdinateChecker {
		public roundGradientXChecker() {}
	}

	private static class roundGradientYChecker	extends
							CoOrdinateChecker {
		public roundGradientYChecker() {}
	}

	private static class rShiftChecker	extends
							LocalLengthChecker {
		public rShiftChecker() { super(GRAPHIC); }
	}

	private static class rWidthChecker	extends
							LocalLengthChecker
	{ public rWidthChecker() {} }

	/**
	 * The file must exist; graphic only, through FileChecker's no-argument constructor.
	 */
	private static class sampleNameChecker	extends
							FileChecker {
		public sampleNameChecker() {}
	}

	private static class shadowChecker	extends	AlwaysOk {
		public shadowChecker() {}
	}

	private static class sizeChecker	extends
							LocalLengthChecker
	{ public	sizeChecker() {} }

	private static class startDirectionChecker	extends
							BoundedIntegerChecker {
		public	startDirectionChecker() {
			super(0, 3);
		}
	}

	private static class strCountryFieldChecker	extends	AlwaysOk {
		public strCountryFieldChecker() {}
	}

	private static class strDelimiterChecker	extends	AlwaysOk {
		public strDelimiterChecker() {}
	}

	private static class strEncloserChecker	extends
							AlwaysOk {
		public strEncloserChecker() {}
	}

	/**
	 * Accepts any value in both modes.
	 */
	private static class strFieldsChecker extends	AttrChecker {

		public strFieldsChecker() {
			super(EITHER);
		}

		protected int checkAttr(String value,
						Class cls, boolean graphic) {
    		return ATTR_NORMAL;
    	}
	}

	private static class strFileNameChecker	extends
							FileChecker {
		/**
		 * The file must exist; allowed in both modes.
		 */
		public strFileNameChecker() { super(EITHER); }
	}

	private static class strImageChecker	extends
							FileChecker {
		public strImageChecker() { super(EITHER); }
	}

	private static class strLFCodeLastChecker	extends
							AlwaysOk {
		public strLFCodeLastChecker() {}
	}

	private static class strLFCodeRowChecker	extends
							AlwaysOk {
		public strLFCodeRowChecker() {}
	}

	private static class strPostalFieldChecker	extends
							AlwaysOk {
		public strPostalFieldChecker() {}
	}

	private static class strServiceClassFieldChecker	extends
							AlwaysOk {
		public strServiceClassFieldChecker() {}
	}

	private static class strTextChecker	extends
							AlwaysOk {
		public strTextChecker() {}
	}

	private static class symbolCombinationChecker	extends
							AlwaysOk {
		public symbolCombinationChecker() {}
	}

	private static class textXChecker	extends
							CoOrdinateChecker
	{ public	textXChecker() { super(); } }

	private static class textYChecker	extends
							CoOrdinateChecker
	{ public	textYChecker() { super(); } }

	private static class tileImageFilePathChecker	extends
							FileChecker {

		/**
		 * The file must exist; graphic only, because the no-argument FileChecker constructor is
		 * used.
		 */
		public tileImageFilePathChecker() {
		}
	}

	private static class tileLineDistanceChecker	extends
							BoundedDoubleChecker {
		public tileLineDistanceChecker() {	super(0.1d,1000.0d); }
	}

	private static class tileLineWidthChecker	extends
							BoundedDoubleChecker {
		public tileLineWidthChecker() {	super(0.1d,1000.0d); }
	}

	private static class topEdgeChecker	extends	EdgeChecker
	{ public topEdgeChecker() {} }

	private static class typeChecker	extends	PseudoBooleanChecker
	{ public	typeChecker() {} }

	private static class uTurnSizeChecker	extends
							LocalLengthChecker
	{ public uTurnSizeChecker() {} }

	private static class vertexChecker	extends
							BoundedIntegerChecker {
		/**
		 * Integers from 3 to 100, graphic only.
		 */
		public vertexChecker() { super(3,100); }
	}

	private static class vertexColorChecker	extends
							GeneralColorChecker
	{ public vertexColorChecker() {} }

	private static class vertRatioChecker	extends
							RatioChecker {
		public vertRatioChecker() {}
	}

	private static class visibleChecker	extends	AlwaysOk {
		public visibleChecker() {}
	}

	private static class whiteCharChecker	extends	AlwaysOk {
		public whiteCharChecker() {}
	}

	private static class widthChecker	extends
							LocalLengthChecker
	{
		public widthChecker() { super(EITHER); }

		/**
		 * Same class-dependent minimum of 1.0 or 0.05 as the arrow checkers, but allowed in both
		 * modes.
		 */
		public int checkAttr(String value, Class cls, boolean graphic) {
			if (forItem(cls, "BAU") || forItem(cls, "BAC") ||
				forItem(cls, "BA1") || forItem(cls, "BAL"))
				min = 1.0d;
			else
				min = 0.05d;
    		return super.checkAttr(value, cls, graphic);
		}
	}

	private static class windingRuleChecker	extends	PseudoBooleanChecker {
		public windingRuleChecker() {}
	}

	/**
	 * Coordinate range in both modes, as for x1, x2, y, y1 and y2.
	 */
	private static class xChecker	extends
							CoOrdinateChecker
	{ public	xChecker() { super(EITHER); } }

	private static class x1Checker	extends
							CoOrdinateChecker
	{ public	x1Checker() { super(EITHER); } }

	private static class x2Checker	extends
							CoOrdinateChecker
	{ public	x2Checker() { super(EITHER); } }

	/**
	 * Length range, graphic only, as for yShift.
	 */
	private static class xShiftChecker	extends
							LocalLengthChecker
	{ public	xShiftChecker() { super(GRAPHIC); } }

	private static class yChecker	extends
							CoOrdinateChecker
	{ public	yChecker() { super(EITHER); } }

	private static class y1Checker	extends
							CoOrdinateChecker
	{ public	y1Checker() { super(EITHER); } }

	private static class y2Checker	extends
							CoOrdinateChecker
	{ public	y2Checker() { super(EITHER); } }

	private static class yShiftChecker	extends
							LocalLengthChecker
	{ public	yShiftChecker() { super(GRAPHIC); } }

	/**
	 * Refused by name in both modes, like the print and group attributes that follow.
	 */
	private static class frmCompatibleChecker extends AlwaysNg { public frmCompatibleChecker() {} }

	private static class printModeChecker extends AlwaysNg { public printModeChecker() {} }

	private static class printLastOfGroupChecker extends AlwaysNg { public printLastOfGroupChecker() {} }

	private static class groupSuppressFreeChecker	extends AlwaysNg {
		public groupSuppressFreeChecker() {}
	}

	private static class groupSuppressChecker	extends AlwaysNg {
		public groupSuppressChecker() {}
	}

	private static class printCountChecker extends AlwaysNg { public printCountChecker() {} }

	private static class printOnTopOfPageChecker extends AlwaysNg { public printOnTopOfPageChecker() {} }

	private static class frameKindChecker extends AlwaysNg { public frameKindChecker() {} }

	private static class frameSizeFixChecker extends AlwaysNg { public frameSizeFixChecker() {} }

	private static class forcePrintChecker extends AlwaysNg { public forcePrintChecker() {} }

	private static class topOfDetailChecker extends AlwaysNg { public topOfDetailChecker() {} }
	private static class subPropertiesChecker extends AlwaysNg { public subPropertiesChecker() {} }

	/**
	 * The formula, comment and record-name string attributes below are all refused by name in both
	 * modes.
	 */
	private static class strCalcFormulaChecker extends
							AlwaysNg {
		public strCalcFormulaChecker() {}
	}

	private static class strCommentChecker extends
							AlwaysNg {
		public strCommentChecker() {}
	}

	private static class strEditFormulaChecker extends
							AlwaysNg {
		public strEditFormulaChecker() {}
	}

	private static class strHeaderRecNameChecker extends
							AlwaysNg {
		public strHeaderRecNameChecker() {}
	}

	private static class strLineSelectionChecker extends
							AlwaysNg {
		public strLineSelectionChecker() {}
	}

	private static class strLinkFieldNameChecker extends
							AlwaysNg {
		public strLinkFieldNameChecker() {}
	}

	private static class strTotalRecNameChecker extends
							AlwaysNg {
		public strTotalRecNameChecker() {}
	}
}
