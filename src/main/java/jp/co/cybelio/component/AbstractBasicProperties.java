/*
 * Abstract base for the property objects of layout components. It holds page visibility, the
 * layer, per-page color index arrays, a tree of child properties, and per-repeat copies. Values
 * are loaded from XML attributes by setFieldValues and setInitialFieldValue, which first try a
 * table of basic attribute codes and then fall back to reflection over public fields, cached per
 * class. Later changes go through changeAttribute, which records each change id with its flag
 * bits. checkAttrConsistency then replays the records in sorted order, reports each result, clears
 * them and recurses into the children. The underscore-prefixed methods back attribute formula
 * execution: they validate through the checker that setExecMgr obtains, so setExecMgr must run
 * first; they clone shared per-page arrays before writing and set bFormulaChanged when something
 * actually differs.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jp.co.cybelio.component.chart.BasicPropChart;
import jp.co.cybelio.formula.AttrDetector;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.formula.AttrFuncChecker;
import jp.co.cybelio.formula.AttrFunctions;
import jp.co.cybelio.formula.FormulaException;
import jp.co.cybelio.formula.RecordFrameInfo;
import jp.co.cybelio.vfreport.AttrOperator;
import jp.co.cybelio.vfreport.BoxData;
import jp.co.cybelio.vfreport.DriverProperties;
import jp.co.cybelio.vfreport.ExtendedFormInfo;
import jp.co.cybelio.vfreport.ItemData;
import jp.co.cybelio.vfreport.LineData;
import jp.co.cybelio.vfreport.MetaDataManager;
import jp.co.cybelio.vfreport.MetaXMLElement;
import jp.co.cybelio.vfreport.RectPoint;
import jp.co.cybelio.vfreport.VfrPrintDriver;
import jp.co.cybelio.vfreport.XmlAttributeManager;
import jp.co.cybelio.vfreport.XmlFormInfo;

import org.xml.sax.Attributes;

/**
 * ベースコンポーネントプロパティー抽象クラス
 *
 * @version $Revision: 8.14 $
 */
public abstract class AbstractBasicProperties implements Serializable {


	/** serialVersionUID */
	private static final long serialVersionUID = -485618438683565516L;

	/** CVSID */
	public static final String cvsid = "$Revision: 8.14 $";

    // 属性変更フラグ
    protected static final long ATTR_SET = 1L;
    /**
     * Each flag is a distinct power of two, from 2 up to 524288, so several can be OR-ed into
     * attrFlag by setFlag and tested one by one with isSet. ATTR_SET is set by changeFieldValue
     * for most changes, and ATTR_COLOR by setSpecificItem for color lists. The check*Consistent
     * methods compare the other bits against the item's current filling, line, text or arrow
     * settings.
     */
    protected static final long ATTR_COLOR = 2L;
    protected static final long ATTR_OGRADIENT = 4L;
    protected static final long ATTR_IGRADIENT = 8L;
    protected static final long ATTR_OPATTERN = 16L;
    protected static final long ATTR_IPATTERN = 32L;
    protected static final long ATTR_GRAYSCALE = 64L;
    protected static final long ATTR_GRADIENT1 = 128L;
    protected static final long ATTR_GRADIENT2 = 256L;
    protected static final long ATTR_GRADIENT3 = 512L;
    protected static final long ATTR_GRADIENT4 = 1024L;
    protected static final long ATTR_GRADIENT5 = 2048L;
    protected static final long ATTR_WIDTH = 4096L;
    protected static final long ATTR_ARROW = 8192L;
    protected static final long ATTR_OUTLINE = 16384L;
    protected static final long ATTR_TRANSPARENCY = 32768L;
    protected static final long ATTR_ITILE = 65536L;
    protected static final long ATTR_OCOLOR2 = 131072L;
    protected static final long ATTR_ICOLOR1 = 262144L;
    protected static final long ATTR_NO_OUTLINE = 524288L;

    // 属性変更の整合性チェック結果
    protected static final int ATTR_NORMAL = 0;
    /**
     * Result codes passed to XmlAttributeManager.reportAttributeChange; ATTR_NORMAL is 0 and every
     * other code is negative. The checks in this class produce only ATTR_NORMAL, ATTR_INVISIBLE or
     * ATTR_IGNORED.
     */
    protected static final int ATTR_INVALID_FIELD = -11;
    protected static final int ATTR_KOUMOKU_ERROR = -12;
    protected static final int ATTR_DATA_ERROR = -13;
    protected static final int ATTR_INVISIBLE = -21;
    protected static final int ATTR_IGNORED = -22;
    protected static final int ATTR_OUTSIDE = -23;
    protected static final int ATTR_NO_INSTANCE = -24;
    protected static final int ATTR_OTHER = -25;

    /**
     * Shared with copies: copyCommonProperties assigns the same reference. setFlag reads its
     * readComplete flag, and activateLayer and setFormGraphicMode write to it.
     */
    public ExtendedFormInfo formInfo;
    public VfrPrintDriver printDriver;
    /**
     * Maps a change id to its AttrChangeInfo; null means nothing is recorded. changeAttribute
     * creates it lazily, moveAttrChanges drains a source's entries into this one, and
     * checkAttrConsistency sets it back to null after replaying.
     */
    protected Hashtable attrChanges = null;         //アトリビュート変更情報

    //コンポーネントとオプション情報の関連付けのため
    public transient AbstractBasicComponent component = null;

    /**
     * The container of this property. copySubProperties and the cache clone set it to the new
     * container, form copies take it from the source, and isSubProp walks up this chain.
     */
    public transient AbstractBasicProperties parentProp = null;
    /**
     * clear() sets this to null and addChild recreates it when needed; setPropItem stores the XML
     * element name of a Vector-typed field on it through setName.
     */
    public XmlProperties subProperties = new XmlProperties();  // サブコンポーネントの属性 (자식도 property를 가지고 있다)
    public boolean isSubProperty = false;           // サブコンポーネントの属性か
    public boolean whRatioFixed = false;            // ズーム比固定

    public int layerNumber = 0;           // レイヤー番号

    public boolean commonPage = true;               // コモンページか
    public boolean forPaint = true;                 // ペイントのみか
    /**
     * One flag per printed page, parsed from a comma list such as "true,false". setFieldValues
     * replaces it with formInfo.defaultCopy for per-page items that gave no explicit list.
     */
    public boolean[] pageFlags = new boolean[0];    // ページフラグ

    public transient String color = null;           // 論理色名
    public transient String paintColor = null;      // ベタパ論理色名
    public int colorIndex = 0;                      // 外枠/文字色
    public int paintColorIndex = 0;                 // 中パ/ベタ色

    // indexが0の場合は、線枠色は、colorIndex, 文字色は、paintColorIndexが使用される。
    // indexがnの場合は、n===fUseColorNoCntの時、colorIndexsNo[n-1], paintColorIndexsNo[n-1]が使用される。
    // indexがn, 且つn>fUseColorNoCnt時は色設定をしない。
    public int[] colorIndexes;                      // 色インデックス(線枠カラー)
    /**
     * Copies made by copyCommonProperties share these arrays with their source, so the formula
     * methods build a new array (see _cloneColorIndexes and _updateColorIndexes) instead of
     * writing into a shared one.
     */
    public int[] paintColorIndexes;                 // 色インデックス(ベタカラー)

    public int copyReason; 						   	// このオブジェクトがコピーされた理由
    /**
     * succeedProperties casts this to ItemData, so after a form copy it must be an ItemData or
     * null.
     */
    public Object converted = null;
    public Object[] convertedArray = null;

    public boolean visible = true;
    /**
     * -1 until setRecordNumber assigns it; the same number is pushed down to every non-null child.
     */
    private int recordNumber = -1;                  // レコード番号
    private int recordItemNumber = -1;              // レコード部品ごとの番号

    /**
     * adjustRepeatCoordinate moves entry i by i times the repeat pitch, so entry 0 stays where it
     * is.
     */
    public AbstractBasicProperties[] repeat;        // レピートフレーム 「oldprop」のrepeatフィールドの値もこのrepeatに入れ替え
    public AbstractBasicProperties repeatprop = null;
    public int rpIdx = -1;                          // １つのレピートフレームに紐付いた項目か、レコード内のsubformのレピートフレームか

    public boolean frmCompatible = false;
    public boolean frmComvertible = false;

    /**
     * The runtime subclass, captured once; it is the key for the shared field table and the target
     * of the reflective getField lookups in the line-width helpers.
     */
    private Class propClass = this.getClass();
    /**
     * Per-instance reference to the class-wide name-to-Field table; filled on the first
     * getFieldReflect call.
     */
    private Hashtable fields = null;
    public boolean isField = false;  //セルのコピー時に参照される。trueはフィールド項目に対する場合。

    public int formCopyNo = 0;
    public AbstractBasicProperties formCopyBase = null;
    protected boolean baseOnly;

    /**
     * Taken from the static lastid after incrementing, so the first instance gets 1. lastid and
     * insCount are shared by all subclasses and also advance for every reflective clone.
     */
    private int id; // 自分が何番目に作成されたかを表す。初期値は1
    private static int lastid = 0; // 直近に作成されたオブジェクトの番号
    private static int insCount = 0; // 今までに作成した累計

    /**
     *元となるプロパティの中身を引継ぐ
     */
    public AbstractBasicProperties org = this;



    //以下、必象関連
    public int layerOrder;//layerのページ登場順序(0はpage属性なし)
    /**
     * Accumulated change bits. changeAttribute restores the value it had before the call, and
     * checkAttrConsistency ORs in recorded bits while checking, then resets it to 0.
     */
    protected long attrFlag;//fp部品で使用

    public String workdata = null;

    /**
     * データ登録を許す(更新の可能性がある)ときはtrue
     */
    public boolean isSearchField;

    /**
     * データ提供
     */
    public MetaDataManager meta;

    /**
     * 基本属性名一覧
     */
    private static BasicAttributes basicAttributes = new BasicAttributes();

    /**
     * Holds the basic-attribute code of the name last seen by setSpecificItem, or null for an
     * unknown name. setFieldValues and changeFieldValue read it right after that call, so they
     * depend on setSpecificItem running first.
     */
    Integer no =null; //いちいち作成しているので宣言して意味あるのかどうか
    /**
     * Cache of the public "name" field value; filled by getNameFieldValue and kept in step by
     * setXmlName.
     */
    private String nameFieldValue = null;

    // クラスごとの公開フィールド表のキャッシュ
    private static Hashtable fieldTable = new Hashtable();




/////////////////////////////////以上が動作用変数定義

    /**
     * 関数評価対象のXML属性コレクション
     */
    private List<String> attrFormulas;

    /**
     * 関数評価が有効かどうかを保持
     * デフォルトはfalse <br>
     */
    protected boolean enableAttrFormula;

    /**
     * 属性関数多重実行マネージャ
     */
    protected AttrFormulaManager execMgr;

    /**
     * Obtained in setExecMgr. Every validation in the formula helpers dereferences it, so those
     * helpers need setExecMgr to have run on this object.
     */
    protected AttrFuncChecker checker;


    /**
     * 属性関数多重評価用コンポーネントプロパティデータフラグ
     * ＜false＞ 未変更状態 ＜true＞変更(関数実行済)
     */
    public boolean bFormulaChanged;

    /**
     * 多重関数で参照対象あり多重関数あり
     * ＜true＞ frame項目に対し、多重関数式に参照対象(別項目アクセス)あり<br>
     * ＜false＞ frame項目に対し、多重関数式なし、もしくは、参照対象(別項目アクセス)無し<br>
     */
    public boolean bConcernFrame;


    public boolean isDim2OrTxFr = false;


    //多重関数作成時の現在項目名リスト
    private List<String> childNames4FF;

    /**
     *
     */
    protected AbstractBasicProperties() {
        //パフォーマンス測定のためカウンタ追加
        id = ++lastid;
        insCount++;


        enableAttrFormula = false;

        // Starts empty rather than null because hasAttrFormula, clear and copyCommonProperties
        // call methods on the list directly.
        attrFormulas = new ArrayList<String>();
    }


    /**
     * IDを得る
     */
    public int getId(){
    	return id;
    }

	/**
	 * このオブジェクトに対する参照をできる限り削除する <br>
	 */
	public void clear() {
		//色
		converted = null;
		if(convertedArray != null){
			convertedArray = null;
		}
		// After this, subProperties and org are null and attrFormulas is empty; addChild creates a
		// fresh child list if a child is added later.
		if(subProperties != null){
			subProperties.removeAllElements();
			subProperties = null;
		}
		if(repeat != null){
			repeat = null;
		}
		org = null;
		//必象
		attrFormulas.clear();
		// Forgets which XML names were added, so addChildIfYet starts deduplicating from scratch.
		childNames4FF = null;
	}


    /**
     * 総累計を取得する
     * @return 総累計
     */
    public static int getInstanceCount(){
        return insCount;
    }

    /**
     * Subclass hook that copies the subclass's own fields; the copy and cache paths, and
     * moveAttrChanges, call it after the shared fields are copied.
     */
    protected abstract void copyProperties(AbstractBasicProperties p);

    /**
     * Makes a form copy of p and, because the copy now shares p's converted ItemData, points that
     * item's original back at this new object.
     */
    public void succeedProperties(AbstractBasicProperties p) {
		copyProperties(p, true);
		if (converted != null) {
			((ItemData)converted).original = this;
		}
	}

    /**
     * With isFormCopy true the repeat entries are cloned, and converted, parentProp and a
     * convertedArray built from the converted objects of p's repeat entries are taken over. With
     * false the entries themselves are shared. The shared fields are copied next, then the
     * subclass fields.
     */
    public void copyProperties(AbstractBasicProperties p, boolean isFormCopy) {
        if (p.repeat != null) {
            repeat = new AbstractBasicProperties[p.repeat.length];
            for (int i=0; i<p.repeat.length; i++) {
                if (p.repeat != null && p.repeat[i] != null) {
                    if (isFormCopy) {
                        // A non-form clone, so the repeat entries of this entry are shared rather
                        // than cloned again and the copying goes only one level deep.
                        repeat[i] = p.repeat[i].getClone(false);
                    } else {
                        repeat[i] = p.repeat[i];
                    }
                }
            }
        }
        repeatprop = p.repeatprop;
        if (isFormCopy) {
			converted = p.converted;
			if (p.convertedArray != null) {
				convertedArray = new Object[p.convertedArray.length];
				for (int i=0; i<convertedArray.length; i++) {
					if (p.repeat != null && p.repeat[i] != null) {
						convertedArray[i] = p.repeat[i].converted;
					}
				}
			}
			parentProp = p.parentProp;
		}
        // Shared fields first, then the subclass copy, so a subclass can override anything set by
        // the common copy.
        this.copyCommonProperties(p);
        copyProperties(p);
    }

	/**
	 * Copies the fields every property kind has. The arrays colorIndexes, pageFlags and
	 * paintColorIndexes, and childNames4FF, are assigned by reference, so source and copy see the
	 * same objects until formula code replaces them.
	 */
	private void copyCommonProperties(AbstractBasicProperties that){
        colorIndexes = that.colorIndexes;
        commonPage = that.commonPage;
        formInfo = that.formInfo;
        forPaint = that.forPaint;
        frmCompatible = that.frmCompatible;
        frmComvertible = that.frmComvertible;
        layerNumber = that.layerNumber;
        layerOrder = that.layerOrder;
        pageFlags = that.pageFlags;
        paintColorIndexes = that.paintColorIndexes;
        printDriver = that.printDriver;
        repeat = that.repeat;
        repeatprop = that.repeatprop;
        visible = that.visible;
        whRatioFixed = that.whRatioFixed;
        org = that.org;
        attrFlag = that.attrFlag;
        isSubProperty = that.isSubProperty;
        rpIdx = that.rpIdx;
		workdata = that.workdata;
        enableAttrFormula = that.enableAttrFormula;
        // Clearing and refilling keeps this object's own list instead of aliasing that list, so
        // later formula changes to one do not show in the other.
        attrFormulas.clear();
        attrFormulas.addAll(that.getAttrFormulas());
        childNames4FF = that.childNames4FF;
        isSearchField = that.isSearchField;
	}



	/**
	 * Cache copy: unlike copyCommonProperties it clones the three arrays, does not take formInfo,
	 * printDriver, repeat, org or attrFormulas, and rebuilds the child list. Each child becomes a
	 * cache clone whose parent is this object, and a null child is kept as null.
	 */
	public void copyAllProperties4Cache(final AbstractBasicProperties that, AbstractBasicProperties parentProp){
        commonPage = that.commonPage;
        forPaint = that.forPaint;
        frmCompatible = that.frmCompatible;
        frmComvertible = that.frmComvertible;
        layerNumber = that.layerNumber;
        layerOrder = that.layerOrder;
        if(that.colorIndexes != null){
        	colorIndexes = that.colorIndexes.clone();
        }

        if(that.pageFlags != null){
        	pageFlags = that.pageFlags.clone();
        }
        if(that.paintColorIndexes != null){
        	paintColorIndexes = that.paintColorIndexes.clone();
        }

        visible = that.visible;
        whRatioFixed = that.whRatioFixed;
        attrFlag = that.attrFlag;
        isSubProperty = that.isSubProperty;
        rpIdx = that.rpIdx;
		workdata = that.workdata;
		this.parentProp = parentProp;
		// Appends to this object's list; on an instance just made by getClone4Cache the list
		// starts empty.
		for(Object obj : that.subProperties){
			if(null != obj){
				obj = ((AbstractBasicProperties)obj).getClone4Cache(this);
			}
			this.subProperties.add(obj);
		}
		copyProperties4Cache(that);
	}

	/**
	 * Hook for cache copies; by default it reuses the subclass field copy, and subclasses can
	 * override it to copy differently for the cache.
	 */
	public void copyProperties4Cache(AbstractBasicProperties that) {
		copyProperties(that);
	}

    public abstract void initializeOtherItems();

    public abstract void translate(double mx, double my);

    public abstract void magnify(double mx, double my, double mw, double mh);

    public abstract String getName();

    public abstract String toString();

    public abstract boolean isTextComponent();

    public abstract boolean isImageComponent();

    public abstract boolean isGraphicComponent();

    public boolean isRotated() {
        return false;
    }

    public double getRotationAngle()
    {
    	return 0.0;
    }

    /**
     * initializeGradientLocation calls getBounds2D on this result, so gradient setup needs a
     * subclass that overrides this.
     */
    public GeneralPath toGeneralPath() {
        return null;
    }





	/**
	 * Reads the public int fields lineWidth, lineWidthDot and lineType by reflection. A missing
	 * field ends the reads and keeps the defaults for the rest: a class with no lineWidth field
	 * keeps 6 and 1, which yields a width of 1 through the code-6 branch.
	 */
	public double getLineWidth() {
		int lineWidth = 6;
		int lineWidthDot = 1;
		int lineType = 0;
		Class c = propClass;
		try {
			lineWidth = c.getField("lineWidth").getInt(this);
			lineWidthDot = c.getField("lineWidthDot").getInt(this);
			lineType = c.getField("lineType").getInt(this);
		} catch (Exception e) {
		}
		return getLineWidth(lineWidth, lineWidthDot, lineType);
	}

	/**
	 * @param lineWidth
	 * @param lineWidthDot
	 * @param lineType
	 */
	public double getLineWidth(int lineWidth, int lineWidthDot, int lineType) {
		// Codes 0 to 5 index nLineWidthTbl[lineType][lineWidth + 1], so column 0 of each row is
		// not read; code 6 means the explicit width lineWidthDot; anything else gives 0. Example:
		// lineWidth 2 with lineType 1 reads nLineWidthTbl[1][3].
		double width;
		if (lineWidth >= 0 && lineWidth < 6)
			width = formInfo.nLineWidthTbl[lineType][lineWidth + 1];
		else if (lineWidth == 6)
			width = lineWidthDot;
		else
			width = 0;
		return width;
	}


    /**
     * Like getLineWidth, but returns 0 when the class has a fillingOutline field set to false. A
     * class without that field counts as outlined. The dot default here is 0, so a class lacking
     * all width fields gets 0 rather than 1.
     */
    public double getLineWidthEx() {

        boolean fillingOutline = true;
        Class c = propClass;
        try {
        	fillingOutline = c.getField("fillingOutline").getBoolean(this);
        } catch (Exception e) {
        }

        if (!fillingOutline) return 0;

        int lineWidth = 6;
        int lineWidthDot = 0;
        int lineType = 0;

        try {
            lineWidth = c.getField("lineWidth").getInt(this);
            lineWidthDot = c.getField("lineWidthDot").getInt(this);
            lineType = c.getField("lineType").getInt(this);
        } catch (Exception e) {
        }

		return getLineWidth(lineWidth, lineWidthDot, lineType);

    }

    public int getCurvePattern() {
        return 0;
    }
    public int getFillingType() {
        return 0;
    }
    public double getTile() {
        return 0;
    }

    /**
     * Sets the driver on this object and, recursively, on every non-null descendant.
     */
    public void setPrintDriver(VfrPrintDriver drv) {
        printDriver = drv;
        int len = subProperties.size();
        for (int i=0; i<len; i++) {
            AbstractBasicProperties p = (AbstractBasicProperties)subProperties.get(i);
            if (p != null) {
                  p.setPrintDriver(drv);
            }
        }
    }

    public void setFormInfo(ExtendedFormInfo formInfo) {
        this.formInfo = formInfo;
    }

    /**
     * Builds a fully qualified component class name from an element name. Names containing "Chart"
     * go to the chart subpackage: "LineChart" gives ...chart.BasicCompLineChart and "Box" gives
     * ...component.BasicCompBox. A null argument throws NullPointerException.
     */
    public static String getComponentClassName(String nameFieldValue) {
        if (nameFieldValue.indexOf("Chart") >= 0) {
            return "jp.co.cybelio.component.chart.BasicComp" + nameFieldValue; // チャートの部品
        }
        return "jp.co.cybelio.component.BasicComp" + nameFieldValue;          // その他
    }


    /**
     * Replaces this object's children with form copies of p's children, each created from the
     * child's own class and parented to this object. A child that cannot be instantiated is
     * skipped after its stack trace is printed, so the result may be shorter than p's list. If p
     * has no list, the children are left untouched.
     */
    public void copySubProperties(AbstractBasicProperties p) {
        if (p.subProperties == null) return;
        int len = p.subProperties.size();
        AbstractBasicProperties cp = null;
        subProperties.removeAllElements();
        subProperties.setName(p.subProperties.getName());

        for (int i=0; i<len; i++) {
            AbstractBasicProperties tp = (AbstractBasicProperties)p.subProperties.get(i);
            try {
                cp = (AbstractBasicProperties)tp.getClass().newInstance();
                cp.copyProperties(tp, true);
                cp.frmCompatible = tp.frmCompatible;
                cp.parentProp = this;
                subProperties.add(cp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each child applies the same offset through its own translate; the next method does the same
     * for magnify.
     */
    public void translateSubProperties(double mx, double my) {
        if (subProperties == null) return;
        AbstractBasicProperties p = null;
        int len = subProperties.size();
        for (int i=0; i<len; i++) {
            p = (AbstractBasicProperties)subProperties.get(i);
            p.translate(mx, my);
        }
    }

    public void magnifySubProperties(double mx, double my, double mw, double mh) {
        if (subProperties == null) return;
        AbstractBasicProperties p = null;
        int len = subProperties.size();
        for (int i=0; i<len; i++) {
            p = (AbstractBasicProperties)subProperties.get(i);
            p.magnify(mx, my, mw, mh);
        }
    }

    public Vector getSubProperties() {
        return subProperties;
    }

    /**
     * Linear search by getName; returns the first match, or null when no child matches.
     */
    public AbstractBasicProperties getSubProperty(String nameFieldValue) {
        int len = subProperties.size();
        AbstractBasicProperties p = null;
        for (int i=0; i<len; i++) {
            p = (AbstractBasicProperties)subProperties.get(i);
            if (p.getName().equals(nameFieldValue)) {
                return p;
            }
        }
        return null;
    }

    public void addSubProperty(AbstractBasicProperties subProp) {
        subProperties.add(subProp);
    }

    public boolean isColorsUsed() {
        return false;
    }
    public boolean isPaintColorsUsed() {
        return false;
    }

    public boolean isFrmCompatible() {
        return frmCompatible;
    }

    public int getArrowType() {
        return 0;
    }
    
    public int getDirection() {
        return 0;
    }


    public AbstractBasicProperties getClone() {
        return getClone(true);
    }

    /**
     * Creates the instance through the no-argument constructor; reflective failures are swallowed,
     * so null comes back if the subclass cannot be instantiated that way.
     */
    public AbstractBasicProperties getClone(boolean isFormCopy) {
    	AbstractBasicProperties p = null;
        try {
            p = (AbstractBasicProperties)this.getClass().newInstance();
            p.copyProperties(this, isFormCopy);
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        }
        return p;
    }


	public AbstractBasicProperties getClone4Cache(){
		return getClone4Cache(null);
	}
	/**
	 * The parent is null for a top-level cache clone; copyAllProperties4Cache passes the new
	 * container when it clones the children.
	 */
	private AbstractBasicProperties getClone4Cache(AbstractBasicProperties parentProp){
    	AbstractBasicProperties clone = null;
        try {
            clone = (AbstractBasicProperties)getClass().newInstance();
            clone.copyAllProperties4Cache(this, parentProp);
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        }
        return clone;
	}

    /**
     * Applies every XML attribute, then settles page mode, graphic mode and fonts, in that order.
     */
    public final void setFieldValues(Attributes attr, ExtendedFormInfo formInfo, int printCount, DriverProperties prop) throws IllegalAccessException {
        int ilen = attr.getLength();
        this.formInfo = formInfo;

        boolean isDefaultNeeded = false;
        for (int i=0; i<ilen; i++) {
            setInitialFieldValue(attr.getQName(i), attr.getValue(i));
            // no reflects the attribute just handled, so this is true when some attribute had code
            // 6, meaning an explicit page-flag list.
            if (no != null && no.intValue() == 6) {
                isDefaultNeeded = true;
            }
        }


        // True for chart properties that still have commonPage set, so such charts are switched to
        // per-page handling even when printing one copy.
        boolean isCommonPage = (this instanceof BasicPropChart) && commonPage;
        if (commonPage && (printCount > 1 || isCommonPage)) {

            commonPage = false;
            pageFlags = formInfo.defaultCopy;
        }
        // Example: printCount 3 with commonPage true becomes per-page with defaultCopy flags;
        // printCount 1 with commonPage false and an explicit "true,false" list keeps the parsed
        // flags.
        if (!commonPage && !isDefaultNeeded) {
            pageFlags = formInfo.defaultCopy;
        }
        // Runs after the attribute loop so that frmCompatible already holds this item's value.
        setFormGraphicMode(formInfo);

        // Field and text properties adjust their half-width font number from a driver property
        // value, with a default of 1.
        if (this instanceof BasicPropField) {
            int hanFontIndex = prop.getProperty("Courier", 1);
            ((BasicPropField)this).adjustHanFontNum(hanFontIndex);
        } else if (this instanceof BasicPropText) {
            int hanFontIndex = prop.getProperty("Courier", 1);
            ((BasicPropText)this).adjustHanFontNum(hanFontIndex);
        }


    }

    /**
     * Can only clear the form-wide flag: one item without frmCompatible turns it off for the form,
     * and nothing here turns it back on.
     */
    protected void setFormGraphicMode(ExtendedFormInfo formInfo) {

        // 項目単位で変換指定があれば、その指定も優先となるので、ここはfalseを設定する
        if (!frmCompatible) {
            formInfo.frmCompatible = false;
        }
    }

    /**
     * baseOnly true marks initial loading. A name unknown to both the basic table and the public
     * fields is silently ignored.
     */
    public final void setInitialFieldValue(String nameFieldValue, String valueFieldValue) throws IllegalAccessException {
        baseOnly = true;
        if (!setSpecificItem(nameFieldValue, valueFieldValue)) {
            setPropItem(nameFieldValue, valueFieldValue);
        }
    }

    /**
     * baseOnly false marks a later change. ATTR_SET is requested only when a value was actually
     * applied.
     */
    public final void changeFieldValue(String nameFieldValue, String valueFieldValue) throws IllegalAccessException {
        baseOnly = false;
        boolean b = setSpecificItem(nameFieldValue, valueFieldValue);
        if (!b) {
            b = setPropItem(nameFieldValue, valueFieldValue);
        }
        // Code 7 is the visible attribute, which does not set ATTR_SET. setFlag has no effect
        // until formInfo.readComplete is true.
        if (b && (no == null || no.intValue() != 7)) {
            setFlag(ATTR_SET);
        }
    }

    /**
     * Applies and records only the first change for each id. A later call with an id already in
     * attrChanges changes nothing at all.
     */
    public final void changeAttribute(String nameFieldValue, String valueFieldValue, String infoFieldValue, int index, String recname, int recno, int meisaiNumber, Integer id, XmlAttributeManager attrMgr) throws IllegalAccessException {
        long oldAttrFlag = attrFlag;
        try {
            if (attrChanges == null) {
                attrChanges = new Hashtable();
            }
            // Hashtable rejects a null key, so id must be non-null.
            AttrChangeInfo aci = (AttrChangeInfo)attrChanges.get(id);
            if (aci == null) {
                changeFieldValue(nameFieldValue, valueFieldValue);
                aci = new AttrChangeInfo();
                aci.info = infoFieldValue;
                aci.index = index;
                aci.recname = recname;
                aci.recno = recno;
                aci.fcno = meisaiNumber;
                // Stores the whole attrFlag after the change, including bits that were already set
                // before this call.
                aci.flag = attrFlag;
                aci.id = id;
                attrChanges.put(id, aci);
            }
        } finally {
            // attrFlag goes back to the flags held before this call, even when changeFieldValue
            // throws; the change's flags are kept only in the recorded change.
            attrFlag = oldAttrFlag;
        }
    }

    /**
     * True from the first changeAttribute until checkAttrConsistency or a later clear of the
     * table.
     */
    public boolean hasAttrChanges() {
        return attrChanges != null;
    }

    /**
     * setSpecificItem calls this when a layer attribute is read; it has effect only when formInfo
     * is set, which setFieldValues ensures before its loop.
     */
    protected void activateLayer(int layerNumber) {
        if (formInfo != null) {
            formInfo.activateLayer(layerNumber);
        }
    }
    
    

    /**
     * Looks up the attribute's code in the basic attribute table. Codes 1 to 7 set the matching
     * field, codes 8 to 13 are accepted without effect so reflection is not tried, and unknown
     * names return false. no is updated as a side effect, to null for unknown names. A bad number
     * throws NumberFormatException.
     */
    protected boolean setSpecificItem(String nameFieldValue, String valueFieldValue) throws IllegalAccessException {
        boolean b = false;
        no = (Integer)basicAttributes.get(nameFieldValue);
        if (no != null) {
            switch (no.intValue()) {
                case 2:
                    commonPage = Boolean.valueOf(valueFieldValue).booleanValue();
                    b = true;
                    break;
                case 5:
                    layerNumber = Integer.parseInt(valueFieldValue);
                    // The layer is activated right after its number is parsed, so attributes read
                    // later in the same element see the new layer.
                    activateLayer(layerNumber);
                    b = true;
                    break;
                case 6:
                    pageFlags = parseBooleanArray(valueFieldValue);
                    b = true;
                    break;
                case 7:
                    visible = Boolean.valueOf(valueFieldValue).booleanValue();
                    b = true;
                    break;
                case 1:
                    colorIndexes = parseIntArray(valueFieldValue);
                    b = true;
                    setFlag(ATTR_COLOR);
                    break;
                case 3:
                	forPaint = Boolean.valueOf(valueFieldValue).booleanValue();
                    b = true;
                    break;
                case 4:
                	frmCompatible = Boolean.valueOf(valueFieldValue).booleanValue();
                    b = true;
                    break;
                // Accepted and consumed, so no public field of the same name is set by
                // setPropItem.
                case 8:
                    b = true;
                    break;
                case 9:
                    b = true;
                    break;
                case 10:
                    b = true;
                    break;
                case 11:
                    b = true;
                    break;
                case 12:
                    b = true;
                    break;
                case 13:
                    b = true;
                    break;
                default:
                    break;
            }
        }
        return b;
    }
    
    /**
     * Returns the public field (inherited ones included, as Class.getFields gives them) with that
     * name, or null; the table is loaded on first use.
     */
    private final Field getFieldReflect(String key) {
        if (fields == null) {
            fields = getFieldsReflect(propClass);
        }
    	Field f = null;
    	if (fields != null) {
            f = (Field)fields.get(key);
    	}
    	return f;
    }
    
    /**
     * The cache is filled only once a non-null value is read, so a null name is looked up again on
     * each call.
     */
    public String getNameFieldValue() {
    	
    	// nameの値の初回取得時のみ、reflectionによるnameの値取得動作を行う。
		// バリアブルプロパティを初めて実行時は、nameの値参照動作が発生する
		// 低速アクセスを発生させない為、毎回の値キャッシュ動作を初回時のみ。
		//
    	String nameValue = nameFieldValue;
    	if(nameValue == null) {
	        try {
	        	Field f = getFieldReflect("name");
	        	if (f != null) {
		            nameFieldValue = nameValue = (String)f.get(this);
		        }
	        } catch (IllegalAccessException e) {          
	        }
    	}
        return nameValue;
    }


    /**
     * Sets a public field from its string form: boolean, int, byte, double and String, arrays of
     * boolean, int and String, and Vector. For Vector only the attribute name is stored on
     * subProperties. Other types return false. Integer and byte parse errors propagate, while a
     * bad double is swallowed and returns false.
     */
    protected boolean setPropItem(String nameFieldValue, String valueFieldValue) throws IllegalAccessException {
        boolean b = false;
        
        // This name is skipped entirely and reported as not handled.
        if (nameFieldValue.equals("fieldIgnorent")) return b;


        Field f = getFieldReflect(nameFieldValue);
        if (f != null) {
            Class type = f.getType();
            if (type.isArray()) {
                Class atype = type.getComponentType();
                if (atype == boolean.class) {
                    f.set(this, parseBooleanArray(valueFieldValue));
                    b = true;
                } else if (atype == int.class) {
                    f.set(this, parseIntArray(valueFieldValue));
                    b = true;
                } else if (atype == String.class) {
                    // String.split drops trailing empty strings, so "a,b," gives two entries while
                    // "a,,b" gives three.
                    f.set(this, valueFieldValue.split(","));
                    b = true;
                }
            } else {
                if (type == boolean.class) {
                    f.setBoolean(this, Boolean.valueOf(valueFieldValue).booleanValue());
                    b = true;
                } else if (type == int.class) {
                    f.setInt(this, Integer.parseInt(valueFieldValue));
                    b = true;
                } else if (type == byte.class) {
                    f.setByte(this, Byte.parseByte(valueFieldValue));
                    b = true;
                } else if (type == double.class) {
                    try {
                        f.setDouble(this, Double.parseDouble(valueFieldValue));
                        b = true;
                    } catch (NumberFormatException e) {
                    }
                } else if (type == String.class) {
                    f.set(this, valueFieldValue);
                    b = true;
                } else if (type == Vector.class) {
                    // The attribute value is not used; only the element name is kept on the child
                    // list.
                    subProperties.setName(nameFieldValue);
                    b = true;
                }
            }
        }

		return b;
	}
    

    /**
     * Only the exact lowercase "true" counts, unlike Boolean.valueOf. "true,false,TRUE" gives
     * [true, false, false], and an empty string gives one false entry.
     */
    protected boolean[] parseBooleanArray(String valueFieldValue) {
        String[] s = valueFieldValue.split(",");
        int len = s.length;
        boolean[] ba = new boolean[len];

        for (int i=0; i<len; i++) {
            if (s[i].equals("true")) {
                ba[i] = true;
            } else {
                ba[i] = false;
            }
        }
        return ba;
    }

    /**
     * No trimming: "1,2,3" gives [1, 2, 3], but " 2" or an empty string throws
     * NumberFormatException.
     */
    protected int[] parseIntArray(String valueFieldValue) {
        String[] s = valueFieldValue.split(",");
        int len = s.length;
        int[] ia = new int[len];
        for (int i=0; i<len; i++) {
            ia[i] = Integer.parseInt(s[i]);
        }
        return ia;
    }

    /**
     * Builds a name-to-Field table of the class's public fields once per class and keeps it in the
     * static fieldTable, so every instance of a class shares one table.
     */
    protected Hashtable getFieldsReflect(Class cls) {
        Hashtable ht = (Hashtable)fieldTable.get(cls);
        if (ht == null) {
            Field[] fs = cls.getFields();
            int len = fs.length;
            ht = new Hashtable();
            for (int i=0; i<len; i++) {
                Field f = fs[i];
                int m = f.getModifiers();
                Class type = f.getType();
                if (type.isArray()) {
                    Class atype = type.getComponentType();
                }
                ht.put(f.getName(), f);
            }
            fieldTable.put(cls, ht);
        }
        return ht;
    }
    
    /**
     * Bits are recorded only after the form has finished reading, so flags requested during
     * initial loading, such as ATTR_COLOR from a color list, are dropped.
     */
    protected final void setFlag(long flg) {
        if (formInfo != null && formInfo.readComplete) {
            attrFlag |= flg;
        }
    }

    /**
     * True when any bit of flg is present in attrFlag.
     */
    protected final boolean isSet(long flg) {
        return (attrFlag & flg) != 0;
    }

    protected boolean isFrame() {
        return false;
    }

    /**
     * Each recorded fill flag must match the current filling type, and any mismatch makes the
     * result ATTR_IGNORED. GRADIENT1 to 4 need types 5, 6, 7 and 8, GRADIENT5 needs 8 or 9, ITILE
     * needs 4, IPATTERN needs 3, IGRADIENT needs 5 or more, and ICOLOR1 needs 1 to 3. Example:
     * GRADIENT1 with type 6 is ignored.
     */
    protected int checkFillingConsistent(int fillingType) {
        int result = ATTR_NORMAL;
        if (isSet(ATTR_GRADIENT5) && fillingType != 8 && fillingType != 9) {
            result = ATTR_IGNORED;
        }
        if (isSet(ATTR_GRADIENT4) && fillingType != 8) {
            result = ATTR_IGNORED;
        }
        if (isSet(ATTR_GRADIENT3) && fillingType != 7) {
            result = ATTR_IGNORED;
        }
        if (isSet(ATTR_GRADIENT2) && fillingType != 6) {
            result = ATTR_IGNORED;
        }
        if (isSet(ATTR_GRADIENT1) && fillingType != 5) {
            result = ATTR_IGNORED;
        }
        if (isSet(ATTR_ITILE) && fillingType != 4) {
            result = ATTR_IGNORED;
        }
        if (isSet(ATTR_IPATTERN) && fillingType != 3) {
            result = ATTR_IGNORED;
        }
        if (isSet(ATTR_IGRADIENT) && fillingType < 5) {
            result = ATTR_IGNORED;
        }
        if (isSet(ATTR_ICOLOR1) && (fillingType == 0 || fillingType > 3)) {
            result = ATTR_IGNORED;
        }
        if (isSet(ATTR_NO_OUTLINE) && fillingType == 0 && !isFrame()) {
            result = ATTR_IGNORED;
        }
        return result;
    }

    /**
     * Outline pattern, gradient and second color need a visible color, with lineKind 1, lineKind 2
     * and any nonzero kind respectively; a width change needs lineType 6.
     */
    protected int checkLineConsistent(boolean colorNotNone, int lineKind, int lineType) {
        int result = ATTR_NORMAL;
        if (isSet(ATTR_OPATTERN) && (!colorNotNone || lineKind != 1)) {
            result = ATTR_IGNORED;
        }
        if (isSet(ATTR_OGRADIENT) && (!colorNotNone || lineKind != 2)) {
            result = ATTR_IGNORED;
        }
        if (isSet(ATTR_OCOLOR2) && (!colorNotNone || lineKind == 0)) {
            result = ATTR_IGNORED;
        }
        if (isSet(ATTR_WIDTH) && lineType != 6) {
            result = ATTR_IGNORED;
        }
        return result;
    }

    /**
     * An outline gradient needs a color, and an outline change needs fillingOutline; either
     * mismatch gives ATTR_IGNORED.
     */
    protected int checkTextConsistent(boolean colorNotNone, boolean fillingOutline) {
        int result = ATTR_NORMAL;
        if (isSet(ATTR_OGRADIENT) && !colorNotNone) {
            result = ATTR_IGNORED;
        }
        if (isSet(ATTR_OUTLINE) && !fillingOutline) {
            result = ATTR_IGNORED;
        }
        return result;
    }

    /**
     * An arrow change is ignored when there is no start point or the arrow edge is zero.
     */
    protected int checkArrowConsistent(int startPoint, double edge) {
        int result = ATTR_NORMAL;
        if (isSet(ATTR_ARROW) && (startPoint == 0 || edge == 0.0d)) {
            result = ATTR_IGNORED;
        }
        return result;
    }

    /**
     * Hook run after the replay in checkAttrConsistency once the form is completely read; it does
     * nothing here.
     */
    protected void maintainConsistency() {
    }

    /**
     * Checks apply only when ATTR_SET is present. The later assignment wins, so a hidden item
     * whose color change is rejected reports ATTR_IGNORED rather than ATTR_INVISIBLE.
     */
    protected int checkAttrConsistent() {
        int result = ATTR_NORMAL;
        if (isSet(ATTR_SET)) {
            if (!visible) {
                result = ATTR_INVISIBLE;
            }
            if (isSet(ATTR_COLOR) && !formInfo.fUseColorInfo) {
                result = ATTR_IGNORED;
            }
        }
        return result;
    }

    /**
     * Replays the recorded changes in the order given by AttrChangeComparator. Each change's bits
     * are ORed in, checked and reported. Then attrFlag is reset to 0 and attrChanges to null, so a
     * second call reports nothing. Children are processed afterwards, recursively.
     */
    public void checkAttrConsistency(XmlAttributeManager attrMgr) {
        if (attrChanges != null) {

            Object[] acis = attrChanges.values().toArray();
            Arrays.sort(acis, new AttrChangeComparator());
            AttrChangeInfo aci = null;
            int len = acis.length;
            for (int i=0; i<len; ++i) {
                aci = (AttrChangeInfo)acis[i];
                if (aci != null) {
                    // Saved so that a rejected change's bits can be removed and do not affect the
                    // checks of later changes.
                    long flg = attrFlag;
                    attrFlag |= aci.flag;
                    int result = checkAttrConsistent();
                    attrMgr.reportAttributeChange(aci.info, result, aci.index, aci.recname, aci.recno, aci.fcno, this);
                    // A change that is not ATTR_NORMAL is rolled back only in the flags; the field
                    // values it set stay as they are.
                    if (result != ATTR_NORMAL) {
                        attrFlag = flg;
                    }
                }
            }

            if (formInfo != null && formInfo.readComplete) {
                maintainConsistency();
            }
            // Runs after maintainConsistency, which therefore still sees the accepted bits.
            attrFlag = 0;
            attrChanges = null;
        }

        // 配下のコンポーネントも処理する
        if (subProperties == null) return;
        int len = subProperties.size();

        for (int i=0; i<len; i++) {
            ((AbstractBasicProperties)subProperties.get(i)).checkAttrConsistency(attrMgr);
        }
    }

    /**
     * Copies p's shared and subclass fields into this object, then moves p's change records here
     * under the same keys, replacing any same-key entries and removing them from p.
     */
    public void moveAttrChanges(AbstractBasicProperties p) {
        if (p != null && p.attrChanges != null) {
            this.copyCommonProperties(p);
            copyProperties(p);

            if (attrChanges == null) {
                attrChanges = new Hashtable();
            }

            // Entries are removed from p while its keys are enumerated; Hashtable's key
            // enumeration does not throw on such changes.
            Enumeration keys = p.attrChanges.keys();
            if (keys != null) {
                Object key = null;
                AttrChangeInfo aci = null;
                while (keys.hasMoreElements()) {
                    key = keys.nextElement();
                    aci = (AttrChangeInfo)p.attrChanges.get(key);
                    if (aci != null) {
                        attrChanges.put(key, aci);
                        p.attrChanges.remove(key);
                    }
                }
            }

        }

        // Text-frame properties then pair their children with p's by position, up to the shorter
        // list, and move changes between pairs of the same class, even when p itself had no
        // changes.
        if (!(this instanceof BasicPropTextFrame)) {
            return;
        }
        if (p == null || p.subProperties == null || subProperties == null) {
            return;
        }
        AbstractBasicProperties np = null;
        AbstractBasicProperties op = null;
        int len0 = p.subProperties.size();
        int len1 = subProperties.size();
        len0 = len1 < len0 ? len1 : len0;
        for (int i=0; i<len0; i++) {
            np = (AbstractBasicProperties)p.subProperties.get(i);
            op = (AbstractBasicProperties)subProperties.get(i);
            if (np.getClass() == op.getClass()) {
                op.moveAttrChanges(np);
            }
        }

    }

    /**
     * XML名(name フィールドの値)を返す。name フィールドのないクラスではクラス名を返す。
     */
    public String getXmlName() {
        // Reads the field directly on each call, unlike getNameFieldValue, and returns null if the
        // field holds null.
        try {
            Field f = getFieldReflect("name");
            if (f != null && f.getType() == String.class) {
                return (String)f.get(this);
            }
        } catch (IllegalAccessException e) {
        }
        return getClass().getName();
    }

    public void setPosition(double x, double y) {
    }

    public int getRecordNumber() {
        return recordNumber;
    }

    public int getRecordItemNumber() {
        return recordItemNumber;
    }

    /**
     * The item's getMeisaiNumber value becomes recordNumber and its getRecordNumber value becomes
     * recordItemNumber.
     */
    public void setRecordNumber(ItemData item) {
        setRecordNumber(item.getMeisaiNumber(), item.getRecordNumber());

    }

    /**
     * The same pair is pushed to every non-null descendant.
     */
    public void setRecordNumber(int number, int itemNumber) {
        recordNumber = number;
        recordItemNumber = itemNumber;
        if (subProperties != null) {
            int len = subProperties.size();
            for (int i=0; i<len; i++) {
                AbstractBasicProperties p = (AbstractBasicProperties)subProperties.get(i);
                if (p != null) {
                    p.setRecordNumber(number, itemNumber);
                }
            }
        }
    }

    /**
     * Needs both repeat and repeatprop, which must be a BasicPropRepeat. Without attribute
     * formulas in repeats, direction 0 moves entry i horizontally and other directions vertically,
     * by pitch times i: pitch 12.5 moves entry 2 by 25.
     */
    public void adjustRepeatCoordinate() {
        if (repeat == null) return;
        if (repeatprop == null) return;
        BasicPropRepeat bpr = (BasicPropRepeat)repeatprop;
        for (int i=0; i<repeat.length; i++) {

            if (formInfo.hasAttrFormulaInRepeat()) {
                //属性関数存在時はリピート計算で独自処理
                adjustRepeatCoordinate(i, bpr);
            } else if (bpr.direction == 0) {
                // translate is the subclass hook, so the offset is applied in that subclass's
                // coordinates.
                repeat[i].translate(bpr.pitch * i, 0);
            } else {
                repeat[i].translate(0, bpr.pitch * i);
            }
        }
    }

    
	/**
	 * アトリビュート関数コレクションを返す
	 * @return 存在しない場合は空のリストが返る。
	 */
	public List<String> getAttrFormulas() {
		return attrFormulas;
	}
	
	
	public boolean hasAttrFormula() {
		return 0 < attrFormulas.size();
	}

	/**
	 * 関数評価が可能かどうかを返す
	 */
	public boolean enableAttrFormula() {
		/*
		 * 毎回の計算が必要なので、
		 * このメソッドはキャッシュしない
		 */
		boolean enable = enableAttrFormula && isValidPropForAttrFormula();
		return enable;
	}
	
	
	/**
	 * 関数評価対象として妥当なプロパティかどうかを返す。
	 * cpageであるか(subform、recordを除く)、
	 * サブプロパティとして存在するboxとtextは、評価対象としてはなり得ない。
	 */
	private boolean isValidPropForAttrFormula() {
		
		/*
		 * cpage
		 */
		if(commonPage && !(this instanceof BasicPropSubForm)
				&& !(this instanceof BasicPropRecord)){
			// Common-page items are rejected unless they are subform or record properties.
			return false;
		}
		
		/*
		 * subprop
		 */
		if(isSubProperty && (this instanceof BasicPropBox)){
			//frameのコンテナはframeであり別インスタンスのframeを実利とするため、セットする関数式は無視する。
			return false;
		}
		if(isSubProperty && (this instanceof BasicPropText)){
			//textframeのコンテナはtextframeであり別インスタンスのtextframeを実利とするため、セットする関数式は無視する。
			return false;
		}
		
		
		return true;
		
	}
	
	
	/**
	 * このクラス名を表すコンポーネント名を返す
	 */
	public String toPropName(){
		// Drops the "BasicProp" prefix from the simple class name, so BasicPropBox gives "Box". A
		// simple name that lacks the prefix, or is exactly "BasicProp", returns the fully
		// qualified class name instead.
		String ret = "BasicProp";
		String clazz = this.getClass().getName();
		String[] splited = clazz.split("\\.");
		int listIdx = splited.length - 1;
		if(0 <= listIdx){
			String str = splited[listIdx];
			// The strict length test keeps an empty remainder from being returned.
			if(ret.length() < str.length() && ret.equals(str.substring(0, ret.length()))){
				clazz = str.substring(ret.length());
			}
		}
		return clazz;
	}

	/**
	 * 属性関数実行マネージャ
	 */
	public AttrFormulaManager getExecMgr() {
		return execMgr;
	}


	/**
	 * 属性関数実行マネージャ
	 * @param execMgr
	 */
	public void setExecMgr(AttrFormulaManager execMgr) {
		// execMgr is assigned before the checker lookup, so it stays set even when that lookup
		// fails.
		this.execMgr = execMgr;
		//必象
		bFormulaChanged = false;
		bConcernFrame = false;

		try {
			// A failure anywhere in this chain, including a manager without a compiler or
			// functions of another type, is rethrown wrapped in a FormulaException.
			checker = ((AttrFunctions)execMgr.getCompiler().getFunctions()).getChecker();
		} catch(Exception e){
			throw new FormulaException(-733,	e);
		}
	}
	
	
	protected static byte evalBooleanToByte(boolean x){
		return (byte)(x ? 1 : 0);
	}

	protected static boolean evalByteToBoolean(byte x){
		return 0 != x;
	}

	
	/**
	 * _font_styleのために中にあるFontStyleを返す。<br>
	 * FontStyleがないクラスではnullを返す。
	 */
	protected FontStyle getFontStyle(){
		return null; //default
	}


	/**
	 * _stroke_styleのために中にあるStrokeStyleを返す。<br>
	 * StrokeStyleがないクラスではnullを返す。
	 */
	protected StrokeStyle getStrokeStyle(){
		return null; //default
	}


	/**
	 * _fill_styleのために中にあるFillStyleを返す。<br>
	 * FillStyleがないクラスではnullを返す。
	 */
	protected FillStyle getFillStyle(){
		return null;
	}


	/**
	 * _arrow_styleのために中にあるArrowStyleを返す。<br>
	 * ArrowStyleがないクラスではnullを返す。
	 */
	protected ArrowStyle getArrowStyle(){
		return null;
	}


	/**
	 * _font_styleのために中にあるFontStyleをセットする。
	 * @param styleGetted
	 */
	protected void setFontStyle(FontStyle styleGetted){
	}
	
	
	/**
	 * _stroke_styleのために中にあるStrokeStyleをセットする。
	 * @param styleGetted
	 */
	protected void setStrokeStyle(StrokeStyle styleGetted){
	}
	

	/**
	 * _fill_styleのために中にあるFillStyleをセットする。
	 * @param styleGetted
	 */
	protected void setFillStyle(FillStyle styleGetted){
	}
	
	
	/**
	 * _arrow_styleのために中にあるArrowStyleをセットする。
	 * @param styleGetted
	 */
	protected void setArrowStyle(ArrowStyle styleGetted){
	}
	
	
	/**
	 * 関数作成中の未定義関数については、特別に専用の例外を投げる。<br>
	 * そのままの状態で実行しても意味がないから。
	 * @param feature
	 */
	protected void _common_under_develop(String feature){
		// Always throws, so a feature that is not implemented fails at the point of use.
		throw new FormulaException(-799, "Sorry, under developing... : "+feature);
	}
	
	
	/**
	 * RuleBaseの評価ロジックの中で、double評価の結果がintに変換してセットするようなものはこちらを使う
	 * @param feature
	 */
	protected double _common_under_developD(String feature){
		// Also always throws; the double return type lets it stand where a numeric value is
		// expected.
		throw new FormulaException(-799, "Sorry, under developing... : "+feature);
	}


	/**
	 * _visible属性実行共通処理
	 * @param visibleFlag
	 */
	protected void _visible_common(int visibleFlag){		
		// Page flags are updated before the no-change test, so they are rewritten even when
		// visible already matches.
		if(!checker.isValidBoolean(visibleFlag)){
			throw new FormulaException(-728, "Illegal visible flag:"+String.valueOf(visibleFlag));
		}
		
		// Example: visible true and flag 0 gives pageFlags all false, visible false and
		// bFormulaChanged true.
		_updatePageVisible(visibleFlag);
		
		if(visible && visibleFlag==1) return; 			//実行内容と現状が一致した場合は、何もせず返る
		if(!visible && visibleFlag==0) return;
		
		visible = evalByteToBoolean((byte)visibleFlag);
		bFormulaChanged = true;
	}
	

	/**
	 * ＜visible_true()/visible_false()実行の影響をページごとのフラグ(pageFlags)にも反映する＞
	 * 少なくとも必象ではページごとのフラグが有効の為、
	 * 多重関数によるvisible設定値もページごとのフラグを考慮すべき、とvisible記載した。<br>
	 * @param visibleFlag
	 */
	private void _updatePageVisible(int visibleFlag) {

		// Only 0 and 1 touch the page flags; the checker has already rejected other values.
		switch(visibleFlag){
		case 0:
			_clonePageFlags(Boolean.valueOf(false));
			break;
		case 1:
			_clonePageFlags(Boolean.valueOf(true));
			break;
		default:
			break;
		}
		
	}
	

	/**
	 * _page_visible属性実行共通処理
	 * @param visibleFlag
	 * @param pageIdx
	 */
	protected void _page_visible_common(int visibleFlag, int pageIdx){
		// pageIdx is 1-based: page 1 writes pageFlags[0], and page 0 or a page beyond the array is
		// rejected.
		if(commonPage){
			throw new FormulaException(-728, "Illegal page_visible for common page item");
		}
		if(!checker.isValidBoolean(visibleFlag)){
			throw new FormulaException(-728, "Illegal page_visible flag:"+String.valueOf(visibleFlag));
		}
		if(pageIdx <= 0 || pageIdx > pageFlags.length){
			throw new FormulaException(-728, "Illegal page_visible page:"+String.valueOf(pageIdx));
		}
		pageIdx--;
		if(pageFlags[pageIdx] && visibleFlag==1) return;  //実行内容と現状が一致した場合は、何もせず返る
		if(!pageFlags[pageIdx] && visibleFlag==0) return;
		
		// Showing one page also makes the item visible; hiding one page leaves visible unchanged.
		if(visibleFlag == 1) visible = true;

		// Cloned before writing because the array may be shared with the copy's source.
		_clonePageFlags();
		pageFlags[pageIdx] = evalByteToBoolean((byte)visibleFlag);
		bFormulaChanged = true;
	}


	/**
	 * _fill_color_style実行共通処理
	 * @param colors
	 */
	protected void _color_common_style(int[] colors){
		_color_common_style(colors ,false);
	}
	

	/**
	 * _fill_color_style実行共通処理
	 * @param colors
	 * @param paintColor
	 */
	protected void _color_common_style(int[] colors, boolean paintColor) {
		// Applies only when frmComvertible; storing a clone keeps the caller's array from being
		// aliased.
		if(!frmComvertible)return;
		
		if (paintColor ) {
		    paintColorIndexes = colors.clone();
		} else {
		    colorIndexes = colors.clone();
		}
	}


	/**
	 * _color属性実行共通処理
	 * @param colorIndex
	 * @param propName
	 */
	protected boolean _color_common(int colorIndex, String propName){
		// Validates the index, then returns false when the color pattern, colorIndex and every
		// per-page index already match. Otherwise it resets the pattern, stores the index, refills
		// the per-page array and returns true.
		if(!checker.isValidColorIndex(colorIndex, !frmCompatible, frmComvertible)){
			throw new FormulaException(-728, "Illegal "+propName+"_color index:"+Integer.toString(colorIndex));
		}
		//色変更項目用
		//色パターンがこれまでと同じならtrue
		boolean b_samePattern = _isSameColorPattern();
		//_color指定値がColorIndexと同じならtrue
		boolean b_sameColorIndex = this.colorIndex == colorIndex ? true : false;
		//ColorIndexesが全て同じ色ならtrue
		boolean b_sameColorIndexes = b_samePattern && b_sameColorIndex && _isSameColorIndexes(colorIndex);

		// _isSameColorIndexes compares against the field colorIndex, which by short-circuit is
		// reached only after the argument has been found equal to it.
		if(b_samePattern && b_sameColorIndex && b_sameColorIndexes) return false; //設定内容と現状が一致した場合は、何もせず返る
		_updateColorPattern();
		this.colorIndex = colorIndex;
		_updateColorIndexes();
		
		bFormulaChanged = true;
		
		return true;
	}

	/**
	 * Outside compatible mode, gradients and curve patterns are switched off and filled boxes get
	 * their outline back, so the plain color takes effect.
	 */
	private void _updateColorPattern(){
        if(!frmCompatible){	
			if(this instanceof BasicPropField){
				if(((BasicPropField)this).useGradientPaint) ((BasicPropField)this).useGradientPaint = false;  //初期化
			} else if(this instanceof BasicPropText){
				if(((BasicPropText)this).useGradientPaint) ((BasicPropText)this).useGradientPaint = false;    //初期化
			} else if(this instanceof BasicPropLine){
				if(((BasicPropLine)this).curvePattern != 0)((BasicPropLine)this).curvePattern = 0;          //初期化
			} else if(this instanceof BasicPropBox){
				BasicPropBox newThis=((BasicPropBox)this);
				if(newThis.curvePattern != 0)((BasicPropBox)this).curvePattern = 0;          //初期化
				if(newThis.fillingType > 0 && !newThis.fillingOutline )((BasicPropBox)this).fillingOutline = true;  //初期化
			}
        }
	}

	/**
	 * Mirrors _updateColorPattern: false whenever that method would reset something.
	 */
	private boolean _isSameColorPattern(){
		boolean b_samePattern = true;
        if(!frmCompatible){
			if(this instanceof BasicPropField){
				if(((BasicPropField)this).useGradientPaint) b_samePattern = false;
			} else if(this instanceof BasicPropText){
				if(((BasicPropText)this).useGradientPaint) b_samePattern = false;
			} else if(this instanceof BasicPropLine){
				if(((BasicPropLine)this).curvePattern != 0) b_samePattern = false;
			} else if(this instanceof BasicPropBox){
				BasicPropBox newThis=((BasicPropBox)this);
				if(newThis.curvePattern != 0) b_samePattern = false;
				if(newThis.fillingType > 0 && !newThis.fillingOutline ) b_samePattern = false;
			}
        }
		return b_samePattern;
	}
	
	
	/**
	 * _page_color属性実行共通処理
	 * @param colorIndex
	 * @param pageIdx
	 * @param propName
	 */
	protected void _page_color_common(int colorIndex, int pageIdx, String propName){
		_page_color_common(colorIndex, pageIdx, propName, false);
	}


	/**
	 * _page_color属性実行共通処理
	 * FC方式でも実際に実行し、colorIndexes[]を作成しないと、この後の出力線枠色が誤ってしまうね。
	 * @param colorIndex
	 * @param pageIdx
	 * @param propName
	 * @param paintColor
	 */
	protected void _page_color_common(int colorIndex, int pageIdx, String propName, boolean paintColor){
		// Validates the common-page state, the index and the 1-based page before changing
		// anything. colorIndexes must be non-null and at least pageIdx long.
		if(commonPage){
			throw new FormulaException(-728, "Illegal "+propName+"_page_color for common page item");
		}
		if(!checker.isValidColorIndex(colorIndex, !frmCompatible, frmComvertible)){
			throw new FormulaException(-728, "Illegal "+propName+"_page_color colorindex:"+String.valueOf(colorIndex));
		}
		if(pageIdx <= 0 || pageIdx > pageFlags.length){
			throw new FormulaException(-728, "Illegal "+propName+"_page_color page:"+String.valueOf(pageIdx));
		}
		pageIdx--;

		// The no-change test happens before cloning, so an unchanged page leaves the shared array
		// shared.
		if(colorIndexes[pageIdx] == colorIndex) return;
		_cloneColorIndexes();

		colorIndexes[pageIdx] = colorIndex;
		
		bFormulaChanged = true;
	}
	

	/**
	 * _paint_color属性実行共通処理
	 * 中パ・ベタを指定可能なのはboxのみ。
	 * BasicPropBoxクラスは、paintColorに対するfillingTypeを含むため、__paintColor_common_colorIndexは共通処理とする
	 * @param paintColorIndex
	 * @param propName
	 */
	protected boolean _paintColor_common(int paintColorIndex, String propName){
		// Same flow as _color_common for the paint color. For boxes a differing fill type also
		// counts as a change, and the fill type is set to 2.
		if(!checker.isValidColorIndex(paintColorIndex, !frmCompatible, frmComvertible)){
			throw new FormulaException(-728, "Illegal "+propName+"_color index:"+Integer.toString(paintColorIndex));
		}
		
		
		//色変更項目用
		//fillingTypeがベタと一致するかどうか
		boolean b_samePaintPattern = _isSamePaintPattern();
		//指定値がpaintColorIndexと一致するかどうか
		boolean b_samePaintColorIndex = this.paintColorIndex == paintColorIndex ? true : false;
		//paintColorIndexesが全て同じ色かどうか
		boolean b_samePaintColorIndexes = b_samePaintPattern && b_samePaintColorIndex && _isSamePaintColorIndexes(paintColorIndex);

		if(b_samePaintPattern && b_samePaintColorIndex && b_samePaintColorIndexes) return false;  //設定内容と現状が一致した場合は、何もせず返る
		// The pattern is reset before the index is stored, matching the order used in
		// _color_common.
		_updatePaintPattern();
		this.paintColorIndex = paintColorIndex;
		_updatePaintColorIndexes();
		bFormulaChanged = true;
		
		return true;
	}


	/**
	 * Affects boxes only; other property kinds keep their fill settings.
	 */
	private void _updatePaintPattern(){
		if(this instanceof BasicPropBox){
			BasicPropBox newThis=((BasicPropBox)this);
			if(newThis.fillingType != 2)((BasicPropBox)this).fillingType = 2;  //初期化(ベタ)
		}
	}
	/**
	 * For non-box properties the pattern counts as the same.
	 */
	private boolean _isSamePaintPattern(){
		//_paintColor指定値がこれまでの指定値と異なっているかどうか
		boolean b_samePattern = true;
		//_paint_color実行がboxの時のみ有効
		if(this instanceof BasicPropBox){
			//これまでの状態がベタ以外の場合
			if(((BasicPropBox)this).fillingType != 2){
					b_samePattern = false;
			}
		}
		return b_samePattern;
	}

	/**
	 * _page_color属性実行共通処理
	 * FC方式でも実際に実行し、colorIndexes[]を作成しないと、この後の出力線枠色が誤ってしまうね。
	 * @param colorIndex
	 * @param pageIdx
	 * @param propName
	 */
	protected void _page_paintColor_common(int colorIndex, int pageIdx, String propName){
		_page_paintColor_common(colorIndex, pageIdx, propName, false);
	}


	/**
	 * _page_color属性実行共通処理
	 * FC方式でも実際に実行し、colorIndexes[]を作成しないと、この後の出力線枠色が誤ってしまうね。
	 * @param colorIndex
	 * @param pageIdx
	 * @param propName
	 * @param paintColor
	 */
	protected void _page_paintColor_common(int colorIndex, int pageIdx, String propName, boolean paintColor){
		// Same validation as _page_color_common, but checks and writes paintColorIndexes for the
		// 1-based page.
		if(commonPage){
			throw new FormulaException(-728, "Illegal "+propName+"_page_color for common page item");
		}
		if(!checker.isValidColorIndex(colorIndex, !frmCompatible, frmComvertible)){
			throw new FormulaException(-728, "Illegal "+propName+"_page_color colorindex:"+String.valueOf(colorIndex));
		}
		if(pageIdx <= 0 || pageIdx > pageFlags.length){
			throw new FormulaException(-728, "Illegal "+propName+"_page_color page:"+String.valueOf(pageIdx));
		}
		pageIdx--;

        if(paintColor){
    		if(paintColorIndexes[pageIdx] == colorIndex) return;
        }else{
		    if(paintColorIndexes[pageIdx] == colorIndex) return;
        }
        
        _clonePaintColorIndexes();

        if(paintColor){
    		paintColorIndexes[pageIdx] = colorIndex;
        }else{
    		paintColorIndexes[pageIdx] = colorIndex;
        }
		
		bFormulaChanged = true;
	}

	
	//rec_*など、
	//１．targetがconvertedプロパティであれ、そのsubPropを操作することが目的
	//２．enableAttrFormulaを条件にしてレコード本体のsubpropは何もしない
	protected BasicPropText _getSubPropertyText(){
		// Returns the first child marked isSubProperty that is a BasicPropText, or null if there
		// is none.
		BasicPropText retSub = null;
		int len = subProperties.size();
        for (int i=0; i<len; i++) {
            AbstractBasicProperties p = (AbstractBasicProperties)subProperties.get(i);
			if(p.isSubProperty && (p instanceof BasicPropText)) {
				// Gives the child this object's manager and checker; this also resets the child's
				// bFormulaChanged, so the flag reflects only the call that follows.
				p.setExecMgr(getExecMgr());	// これを呼ばざるを得ない。								
				retSub = (BasicPropText)p;
				break;
			}
		}
		return retSub;
	}

	/**
	 * Each of these delegates applies one formula to the child text and marks this object changed
	 * when the child changed; with no child text they do nothing.
	 */
	protected void _bold_common_subText(int bold){
		BasicPropText subText = _getSubPropertyText();
		if(subText != null){
			subText._bold(bold);
			if(subText.bFormulaChanged)
				bFormulaChanged = true;
		}
	}

	protected void _font_id_common_subText(int font_id){
		BasicPropText subText = _getSubPropertyText();
		if(subText != null){
			subText._font_id(font_id);
			if(subText.bFormulaChanged)
				bFormulaChanged = true;
		}
	}

	protected void _half_font_id_common_subText(int font_id){
		BasicPropText subText = _getSubPropertyText();
		if(subText != null){
			subText._half_font_id(font_id);
			if(subText.bFormulaChanged)
				bFormulaChanged = true;
		}
	}

	protected void _font_size_common_subText(double font_size){
		BasicPropText subText = _getSubPropertyText();
		if(subText != null){
			subText._font_size(font_size);
			if(subText.bFormulaChanged)
				bFormulaChanged = true;
		}
	}

	protected void _italic_common_subText(int italic){
		BasicPropText subText = _getSubPropertyText();
		if(subText != null){
			subText._italic(italic);
			if(subText.bFormulaChanged)
				bFormulaChanged = true;
		}
	}

	protected void _text_common_subText(String argStr){
		BasicPropText subText = _getSubPropertyText();
		if(subText != null){
			subText._text(argStr);
			if(subText.bFormulaChanged)
				bFormulaChanged = true;
		}
	}
	
	protected void _text_color_common_subText(int text_color){
		BasicPropText subText = _getSubPropertyText();
		if(subText != null){
			subText._text_color(text_color);
			if(subText.bFormulaChanged)
				bFormulaChanged = true;
		}
	}
	
	/**
	 * The style reference is resolved to a property before the child text is looked up.
	 */
	protected void _font_style_common_subText(Object style){
		//参照先をプロパティとして確定させておく
		Object styleProp = confirmRefProp(style);
		BasicPropText subText = _getSubPropertyText();
		if(subText != null){
			subText._font_style(styleProp);
			if(subText.bFormulaChanged)
				bFormulaChanged = true;
		}
	}
	
	
	/**
	 * 同色性チェック。<br>
	 * colorIndex以外が存在した時点で false を返す。<br>
	 * これによって、__color_common()より
	 * colorIndexesをクリアーする必要があるかどうかが決定される。
	 * @param colorIndex
	 * @return　true:colorIndexes全てがcolorIndexと同一である
	 */
	protected boolean _isSameColorIndexes(int colorIndex){
		//colorStyleがどの項目にも実行されていない時点でtrue
		if(!frmComvertible) return true;
		
		// With frmComvertible set, a null array is an error instead of counting as all-equal.
		// Entries are compared with the field colorIndex.
		if(colorIndexes == null){
			throw new FormulaException(-741, "colorIndexes==null");
		}
		
		int len = colorIndexes.length;
		for(int i=0;i<len;i++){
			if(colorIndexes[i] != this.colorIndex){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * インターバル全てのcolorIndexを変更する。　
	 * FC方式でも実際に実行し、ColorStyle()を実行していない時に、
	 * _color()でdefault_color設定される時があるのでこの処理が必要！　
	 * */
	protected void _updateColorIndexes(){
		// Builds a new array rather than filling in place, so copies sharing the old one are
		// unaffected. Example: three pages and colorIndex 5 give [5, 5, 5].
		if(!frmComvertible) return;
		
		if(colorIndexes == null){
			throw new FormulaException(-741, "colorIndexes==null");
		}
		int[] colorInds = new int[colorIndexes.length];
		Arrays.fill(colorInds, colorIndex);
		
		colorIndexes = colorInds;
	}
	
	/**
	 * 同色性チェック。<br>
	 * paintColorIndex以外が存在した時点で false を返す。<br>
	 * これによって、__paintColor_common()より
	 * paintColorIndexesをクリアーする必要があるかどうかが決定される。
	 * @param paintColorIndex
	 * @return　true:paintColorIndexes全てがpaintColorIndexと同一である
	 */
	protected boolean _isSamePaintColorIndexes(int paintColorIndex){
		//paintColorStyleがどの項目にも実行されていない時点でtrue
		if(!frmComvertible) return true;
		
		// Same checks as _isSameColorIndexes, applied to the paint arrays.
		if(paintColorIndexes == null){
			throw new FormulaException(-741, "paintColorIndexes==null");
		}
		
		int len = paintColorIndexes.length;
		for(int i=0;i<len;i++){
			if(paintColorIndexes[i] != this.paintColorIndex){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * インターバル全てのpaintColorIndexを変更する。　
	 * FC方式でも実際に実行し、ColorStyle()を実行していない時に、
	 * _color()でdefault_color設定される時があるのでこの処理が必要！　
	 * */
	protected void _updatePaintColorIndexes(){
		// Also replaces the array, leaving arrays shared by copies unchanged.
		if(!frmComvertible) return;
		
		if(paintColorIndexes == null){
			throw new FormulaException(-741, "paintColorIndexes==null");
		}
		int[] paintcolorInds = new int[paintColorIndexes.length];
		Arrays.fill(paintcolorInds, paintColorIndex);
		
		paintColorIndexes = paintcolorInds;
	}
	
	/** 
	 * _page_visible()がpageFlagsへ作用する準備のため、親のコンテナからcloneする。
	 */
	protected void _clonePageFlags(){
		_clonePageFlags(null);
	}
	/**
	 * The new array has one entry per printed page, taken from the manager's form info. With
	 * enable, every page gets that value; otherwise the first numPage old entries are copied, so
	 * pageFlags must be at least that long.
	 */
	protected void _clonePageFlags(Boolean enable){
		
		// Needs execMgr set; the print count fixes the length of all three cloned arrays.
		int numPage = execMgr.getCenter().getFormInfoWrapper().getPrintCount();
		boolean[] clonePageFlags = new boolean[numPage];
		if(enable != null){
			if(!printDriver.fVisibleCompatible){
				for (int i=0; i<numPage; i++) {
					if(pageFlags[i] != enable.booleanValue()){
						bFormulaChanged = true;
					} 
				}
			}
			Arrays.fill(clonePageFlags, enable.booleanValue());
		}else{
			for (int i=0; i<numPage; i++) {
			    clonePageFlags[i] = pageFlags[i];
			}	
		}
		pageFlags = clonePageFlags;
	}
	
	/**
	 * _page_color()が colorIndexes へ作用する準備のため、親のコンテナからcloneする。	
	 */
	protected void _cloneColorIndexes(){
		// Copies the first print-count entries into a fresh array so the following per-page write
		// does not reach copies sharing the old one.
		int numPage = execMgr.getCenter().getFormInfoWrapper().getPrintCount();
		int[] cloneColorIndexes = new int[numPage];
		for (int i=0; i<numPage; i++) {
			cloneColorIndexes[i] = colorIndexes[i];
		}
		colorIndexes = cloneColorIndexes;
	}
	
	/**
	 * _page_color()が paintColorIndexes へ作用する準備のため、親のコンテナからcloneする。	
	 */
	protected void _clonePaintColorIndexes(){
		// Same as _cloneColorIndexes for paintColorIndexes.
		int numPage = execMgr.getCenter().getFormInfoWrapper().getPrintCount();
		int[] clonePaintColorIndexes = new int[numPage];
		for (int i=0; i<numPage; i++) {
		    clonePaintColorIndexes[i] = paintColorIndexes[i];
		}
		paintColorIndexes = clonePaintColorIndexes;
	}


	/**
	 * 既に参照先（第2引数相当）のプロパティがBasicPropertiesクラスなのか再チェックする。<br>
	 * 定義に参照先プロパティがない場合、converted,repeatがクラスとなっていない可能性がある。
	 */
	protected Object confirmRefProp(Object styleObj){
		// A property is returned as is. A name is resolved to the current item through the
		// invoker, then through the resolver, and converted to a property. A name that cannot be
		// resolved comes back unchanged, and any other object type throws ClassCastException.
		Object styleProp = styleObj;
		if(styleObj instanceof AbstractBasicProperties) return styleProp;

		Object propObj = execMgr.getInvoker().identifyCurrent((String)styleObj);
		if(propObj == null){
			propObj = execMgr.getResolver().findCurrent((String)styleObj);
		}
		// For a repeat item the name is resolved again with the current repeat number, so the
		// matching repeat instance is used.
		if(propObj != null){
			//リピートだと、結局IDを使うのがいいのかも？
			if(execMgr.getDetector().isRepeat(propObj)){
				//現在のメイン部品以外のリピートはfor p=1・・・n　で実行する必然性があるので
				propObj = execMgr.getResolver().findCurrent((String)styleObj, execMgr.getCurRpNo());
			}
			styleProp = execMgr.convertToProp(propObj, true);
		}

		return styleProp;
	}

	/**
	 * _font_style属性にオブジェクトがアクセスされるときはこちらのメソッドに集約
	 * @param obj
	 */
	protected void _font_style_common(Object obj){
		
		// The checker decides, from the target's and the current item's names, whether font_style
		// may refer to the target.
		AttrDetector detector = execMgr.getDetector();
		String curItemName = detector.getItemName(execMgr.getCurItem());
		String targetName = detector.getItemName(obj);
		if(!checker.isEnableFontStyle(targetName, curItemName)){
			throw new FormulaException(-742, "Illegal status on execute: [font_style] under not enable refer.");
		}
		
		Object targetObj = obj;
		FontStyle target = null;
		String targetStr = null;
		
		if(targetObj instanceof AbstractBasicProperties){
			try{
				// Boxes and other containers provide their font through their child text property.
				if(!(targetObj instanceof BasicPropText) && !(targetObj instanceof BasicPropField)){
					//テキスト以外はサブプロパティのテキストを使う
					targetObj = ((AbstractBasicProperties)targetObj)._getSubPropertyText();
				}
				target = ((AbstractBasicProperties)targetObj).getFontStyle();
			}catch(FormulaException e){
				throw e;
			}
		}else{
			targetStr = targetObj.toString();
		}
		
		if(target == null){
			throw new FormulaException(-728, "Illegal font_style item:"+targetStr);
		}
		
		// getFontStyle on this object must return non-null, which the base method does not, so
		// this needs a subclass that overrides it.
		if(getFontStyle().equals(target)) return;
		
		setFontStyle(target);
		bFormulaChanged = true;
	}

	
	/**
	 * _arrow_style属性にオブジェクトがアクセスされるときはこちらのメソッドに集約
	 * @param obj
	 */
	protected void _arrow_style_common(Object obj){

		// Same flow as _font_style_common for arrows, but without the child-text lookup.
		AttrDetector detector = execMgr.getDetector();
		String curItemName = detector.getItemName(execMgr.getCurItem());
		String targetName = detector.getItemName(obj);
		if(!checker.isEnableArrowStyle(targetName, curItemName)){
			throw new FormulaException(-742, "Illegal status on execute: [arrow_style] under not enable refer.");
		}
		
		Object targetObj = obj;
		ArrowStyle target = null;
		String targetStr = null;
		
		if(targetObj instanceof AbstractBasicProperties){
			try{
				target = ((AbstractBasicProperties)targetObj).getArrowStyle();
			}catch(FormulaException e){
				throw e;
			}
		}else{
			targetStr = targetObj.toString();
		}
		
		if(target == null){
			throw new FormulaException(-728, "Illegal _arrow_style item:"+targetStr);
		}
		
		// Needs a subclass whose getArrowStyle returns non-null.
		if(getArrowStyle().equals(target)) return;
		
		setArrowStyle(target);
		bFormulaChanged = true;		
	}

	
	/**
	 * _stroke_style属性にオブジェクトがアクセスされるときはこちらのメソッドに集約
	 * @param obj
	 */
	protected void _stroke_style_common(Object obj){

		// Same flow for stroke styles; getStrokeStyle on this object must also be non-null.
		AttrDetector detector = execMgr.getDetector();
		String curItemName = detector.getItemName(execMgr.getCurItem());
		String targetName = detector.getItemName(obj);
		if(!checker.isEnableStrokeStyle(targetName, curItemName)){
			throw new FormulaException(-742, "Illegal status on execute: [stroke_style] under not enable refer.");
		}
		
		Object targetObj = obj;
		StrokeStyle target = null;
		String targetStr = null;
		
		if(targetObj instanceof AbstractBasicProperties){
			try{
				target = ((AbstractBasicProperties)targetObj).getStrokeStyle();
			}catch(FormulaException e){
				throw e;
			}
		}else{
			targetStr = targetObj.toString();
		}
		
		if(target == null){
			throw new FormulaException(-728, "Illegal _stroke_style item:"+targetStr);
		}
	
		if(getStrokeStyle().equals(target)) return;

		setStrokeStyle(target);
		bFormulaChanged = true;		
	}


	/**
	 * _fill_style属性にオブジェクトがアクセスされるときはこちらのメソッドに集約
	 * @param obj
	 */
	protected void _fill_style_common(Object obj){

		// Same flow for fill styles, with getFillStyle on this object needing to be non-null.
		AttrDetector detector = execMgr.getDetector();
		String curItemName = detector.getItemName(execMgr.getCurItem());
		String targetName = detector.getItemName(obj);
		if(!checker.isEnableFillStyle(targetName, curItemName)){
			throw new FormulaException(-742, "Illegal status on execute: [fill_style] under not enable refer.");
		}
		
		Object targetObj = obj;
		FillStyle target = null;
		String targetStr = null;

		if(targetObj instanceof AbstractBasicProperties){
			try{
				target = ((AbstractBasicProperties)targetObj).getFillStyle();
			}catch(FormulaException e){
				throw e;
			}
		}else{
			targetStr = targetObj.toString();
		}
		
		if(target == null){
			throw new FormulaException(-728, "Illegal _fill_style item:"+targetStr);
		}
		
		if(getFillStyle().equals(target)) return;
		
		setFillStyle(target);
		bFormulaChanged = true;
	}

    /**
     * Without frmComvertible and with compatible repeat placement, the offset is pitch times i as
     * in the plain case. Otherwise the pitch is split into its integer part and hundredths, and
     * VfrPrintDriver.getRepeatOffset turns those and i into an integer offset.
     */
    private void adjustRepeatCoordinate(final int i, final BasicPropRepeat bpr) {
    	boolean locateCompatible = formInfo.isRepeatLocateCompatible();
    	if(!frmComvertible && locateCompatible) {
            if (bpr.direction == 0) {
            	repeat[i].translate(bpr.pitch * i, 0);
            } else {
            	repeat[i].translate(0, bpr.pitch * i);
            }
    	} else {
            // ピッチの整数部と小数部(1/100単位)からオフセットを求める
            int pitch = (int)bpr.pitch;
            // Example: pitch 12.5 gives an integer part of 12 and a decimal of 50.
            int decimal = (int)((bpr.pitch - pitch) * 100d);

            pitch = VfrPrintDriver.getRepeatOffset(pitch, decimal, i);

            if (bpr.direction == 0) {
            	repeat[i].translate(pitch, 0);
            } else {
            	repeat[i].translate(0, pitch);
            }
    	}
    }

	/* XML属性名を設定する。 */
	public void setXmlName(String nm) {
		try {
			Field f = getFieldReflect("name");
			if (f != null && f.getType() == String.class) {
				f.set(this, nm);
				nameFieldValue = nm;
			}
		} catch (IllegalAccessException e) {
		}
	}
	//---------------------------------------------------------------------
	//  DnDツリー及び必象のオフセット反映固有の処理
	//---------------------------------------------------------------------
	/**
	 * 属性関数評価対象の属性名のコレクション<br>
	 * XmlのDocumentHandlerで属性に属性関数が適用されている場合に、評価対象とする。
	 */
	public void setAttrFormulas(List<String> attrFormulas) {
		// Stores the list by reference; it should be non-null because hasAttrFormula, clear and
		// copyCommonProperties call methods on it.
		this.attrFormulas = attrFormulas;
	}

	/**
	 * 必要な場合のみ、子追加<br>
	 * 同じXML名の子要素は一度だけ追加する。
	 */
	public void addChildIfYet(AbstractBasicProperties child) {
		// Deduplicates by XML name using childNames4FF, so children added through addSubProperty
		// are not counted. The first child added starts the name list.
		if(child == null) return;


		String xmlName = child.getXmlName();

		if(childNames4FF == null) {
			childNames4FF = new ArrayList<String>();
			childNames4FF.add(xmlName);
			
			addChild(child);
		}else {
			if(!childNames4FF.contains(child.getXmlName())) {
				
				childNames4FF.add(xmlName);
				addChild(child);
			}
		}
	}

	/**
	 * 子追加
	 * @param child
	 */
	private void addChild(AbstractBasicProperties child) {
		// Recreates the child list if clear() removed it.
		if(child == null) return;

		if(subProperties == null) {
			subProperties = new XmlProperties();
		}

		subProperties.add(child);
	}

	
	/**
	 * 親をたどり、指定クラスのプロパティの配下にあるかどうかを返す
	 * 
	 * @param c
	 */
	public boolean isSubProp(Class c){
		// Checks ancestors only, not this object. Example: a text inside a box inside a record
		// returns true for BasicPropRecord.
		boolean ret = false;
		if(parentProp == null){
			ret = false;
		} else {
			if(c.isInstance(parentProp)){
				ret = true;
			} else {
				ret = parentProp.isSubProp(c);
			}
		}
		return ret;
	}
	
	/**
	 * Places default gradient geometry from the shape's bounds, setting public double fields by
	 * reflection. Missing fields are logged when a manager is set and otherwise ignored. Other
	 * fill types set nothing.
	 */
	public void initializeGradientLocation(int fillingType) {
		GeneralPath path = toGeneralPath();
		Rectangle2D r = path.getBounds2D();
		Rectangle2D.Double rect = new Rectangle2D.Double(r.getMinX(), r.getMinY(), r.getWidth(), r.getHeight());

		// Type 5: a horizontal gradient at the vertical middle, from one third to two thirds of
		// the width. For x 0, y 0, width 300 and height 100, the ends are (100, 50) and (200, 50).
		if (fillingType == 5) {
            double x1 = rect.x + rect.width / 3d;
            double x2 = rect.x + rect.width * 2d / 3d;
            double y = rect.y + rect.height / 2d;

            try {
                getClass().getField("gradientX1").setDouble(this, x1);
                getClass().getField("gradientY1").setDouble(this, y);
                getClass().getField("gradientX2").setDouble(this, x2);
                getClass().getField("gradientY2").setDouble(this, y);
            } catch (Exception e) {
                if (execMgr != null) {
                    execMgr.outLog("***** Exception occured. (for fillingType=={1}) describe=[{0}]", 1, new Object[]{AttrFormulaManager.outException(e), Integer.valueOf(fillingType)});
                }
            }
        } else if (fillingType == 8) {
            // Type 8: a round gradient centred one third across and down, with half the smaller
            // side as radius; the same 300 by 100 box gives (100, 33.3) and radius 50.
            double x = rect.x + rect.width / 3d;
            double y = rect.y + rect.height / 3d;
            double radius = Math.min(rect.width, rect.height) / 2d;
            try {
                getClass().getField("roundGradientX").setDouble(this, x);
                getClass().getField("roundGradientY").setDouble(this, y);
                getClass().getField("roundGradientRadius").setDouble(this, radius);
            } catch (Exception e) {
                if (execMgr != null) {
                    execMgr.outLog("***** Exception occured. (for fillingType=={1}) describe=[{0}]", 1, new Object[]{AttrFormulaManager.outException(e), Integer.valueOf(fillingType)});
                }
            }
        } else if (fillingType == 9) {
            // Type 9 sets only the radius, using 400 when the shape has no width or height.
            double radius = Math.min(rect.width, rect.height) / 2d;
            if (radius == 0) {
                radius = 400;
            }
            try {
            	getClass().getField("roundGradientRadius").setDouble(this, radius);
            } catch (Exception e) {
                if (execMgr != null) {
                    execMgr.outLog("***** Exception occured. (for fillingType=={1}) describe=[{0}]", 1, new Object[]{AttrFormulaManager.outException(e), Integer.valueOf(fillingType)});
                }
            }
        }

	}
	
	//必象関連
	
	/**
	 * 
	 * @param target
	 */
	public static void resetConcernFrame(Object target) {
		// Ignores null and non-property targets.
		if(target == null
				|| !(target instanceof AbstractBasicProperties)) return;
		
		((AbstractBasicProperties)target)
			.bConcernFrame = false;
	}
	
	
	
	/**
	 * 指定フレームに該当するLineDataを、現在のフォームから後ろ向きに集めて返す。
	 */
	protected List<LineData> pickFrameLines(final String frameName, final int no) {

		// Scans the current form's lines from nLineCnt - 1 down to nLineBaseCnt, so the list is in
		// descending index order and entries below the base count are not looked at.
		final AttrOperator op = execMgr.getOperator();
    	final XmlFormInfo form;
        form = (XmlFormInfo)execMgr.getCurForm();

    	List<LineData> li = new ArrayList<LineData>();

    	final LineData[] lines = form.Lines;	
		// The operator decides whether a line belongs to the named frame and number.
		for(int i = form.nLineCnt - 1;i >= form.nLineBaseCnt; i--){
			final LineData line = lines[i];
			if(op.isTargetFrame(line, frameName, no)){
				li.add(line);
			}
		}
		return li;
	}

	/**
	 * 指定フレームに該当するBoxDataを、現在のフォームから後ろ向きに集めて返す。
	 */
	protected List<BoxData> pickFrameBoxes(final String frameName, final int no) {
		// Same backward scan over the form's boxes.
		final AttrOperator op = execMgr.getOperator();
    	final XmlFormInfo form;
        form = (XmlFormInfo)execMgr.getCurForm();
 
        List<BoxData> li = new ArrayList<BoxData>();

    	final BoxData[] boxes = form.Boxes;
		for(int i = form.nBoxCnt - 1;i >= form.nBoxBaseCnt; i--){
			final BoxData box = boxes[i];
			if(op.isTargetFrame(box, frameName, no)){
				li.add(box);
			}
		}
		return li;
	}

	/**
	 * フレームを構成するbox/lineの線色を変更する。
	 * @param frameName
	 * @param no
	 * @param colorIndexList
	 * @param colorIndexNo
	 * @param layerOrder
	 */
	protected void applyFrameStrokeColorChange(final String frameName,
				final int no,
				final int[] colorIndexList,final int colorIndexNo,final int layerOrder){
			// Converts the color list to bytes once, then applies it to every matching box and
			// then every matching line.
			final AttrOperator op = execMgr.getOperator();
			List<BoxData> boxes = pickFrameBoxes(frameName,no);
			List<LineData> lines = pickFrameLines(frameName,no);

			// Needs execMgr set; the same converted array is passed to every box and line.
			byte[] colorIndexes = op.copyByteColorIndexes(colorIndexNo, colorIndexList);
			for(int j =0 ,size = boxes.size();j<size;j++){
				BoxData box = boxes.get(j);

				op.setFrameStrokeColor(box, colorIndexes, layerOrder, colorIndexNo);
			}
			for(int j =0 ,size = lines.size();j<size;j++){
				LineData line = lines.get(j);
				op.setFrameStrokeColor(line, colorIndexes, layerOrder, colorIndexNo);
			}
	}


	/**
	 * 必象で参照されているobjがプロパティでなければ、項目名から項目を探して返す
	 * @param obj
	 */
	protected Object confirmRefItem(Object obj) {
		Object propObj = obj;
		if(propObj instanceof AbstractBasicProperties)
			return propObj;
		
		propObj = execMgr.getResolver().findItem((String)obj);
		return propObj;
	}

	
	


	/**
	 * getStrokeStyle()相当
	 */
	protected StrokeStyle getFrameStrokeStyle(final String funcName, final Object obj) {
		// A non-property object leaves the name empty. A style is taken only from box properties;
		// anything else leads to the error below.
		String xmlName = "";
		try {
			xmlName = ((AbstractBasicProperties)obj).getXmlName();
		}catch(Exception e){
		}
		if(!checker.isEnableStrokeStyle(xmlName, funcName)){
			throw new FormulaException(-742, "Illegal status on execute: [stroke_style] under not enable refer.");
		}
		Object targetObj = obj;
		StrokeStyle target = null;



		// Only box properties can provide the frame's stroke style.
		if(targetObj instanceof BasicPropBox){
			try{
				target = ((BasicPropBox)targetObj).getStrokeStyle();
			}catch(FormulaException e){
				throw e;
			}
		}
		
		if(target == null){
			throw new FormulaException(-728, "Illegal _stroke_style item:"+funcName);
		}
		return target;
	}
	
	/**
	 * 全frame系コンポーネント共通<br>
	 * フレームを構成する既存のbox/lineを、指定位置に置いたpropの複製で登録し直す。
	 * */
	protected void setFrameStyle(
		final String frameName,final int fpData, final ItemData targetItem, final RectPoint point, 
		final BasicPropBox prop) {
		setFrameStyle(frameName, fpData, targetItem, point, prop, false);
	}
	/**
	 * Re-registers a frame from a placed clone of prop. Nothing is registered when point is null,
	 * though the clone is still made.
	 */
	protected void setFrameStyle(
			final String frameName,final int fpData, final ItemData targetItem, final RectPoint point,
			final BasicPropBox prop, boolean call) {
		final AttrOperator op = execMgr.getOperator();
		// fpData of 0 or less is passed as -1 to the frame lookups.
		List<BoxData> boxes   = pickFrameBoxes(frameName,(fpData > 0)?fpData:-1);
		List<LineData> lines = pickFrameLines(frameName,(fpData > 0)?fpData:-1);

		// Works on a clone so that repositioning does not change prop.
		final BasicPropBox bb = (BasicPropBox)prop.getClone();
		
		if(point != null && point instanceof RecordFrameInfo){
			bb.setRecordNumber(((RecordFrameInfo)point).getMeisaiNo().intValue(), fpData);
		}
			
		// The record number is set before this return, but a null point ends the method before
		// anything is registered.
		if(point == null) return;
		final double le = point.getLeft();
		final double to = point.getTop();
		final double ri = point.getRight();
		final double bo = point.getBottom();
		bb.setBoxCornerPos(le, to, ri, bo);

		
		if(this instanceof BasicPropRecord) {
			bb.setBoxDataFromVertices();//これがないと描画されないよ
		}
		

		final int boxSize = boxes.size();
		final int lineSize = lines.size();
		// When the frame has boxes but no lines, or call is true, existing boxes are invalidated
		// (lines too unless call) and the clone is registered as a box.
		if((boxSize > 0 && lineSize == 0) || call){
			for (int j = 0,size = boxSize;j<size;j++) {
				final BoxData box = boxes.get(j);
				op.setFrameValid(box, (byte)0x00);
			}
			if(!call) {
				for (int j = 0,size = lineSize;j<size;j++) {
					final LineData line = lines.get(j);
					op.setFrameValid(line, (byte)0x00);
				}
			}
			// With call, the frame is also registered as lines when it had lines or no boxes,
			// unless the clone is frmCompatible.
			final boolean needAsFrame = (call && (lineSize > 0 || boxSize == 0));
			op.frameBoxRegisterByFormula(frameName, bb, targetItem, fpData,needAsFrame);
			if(needAsFrame && !bb.frmCompatible){//フレーム圧縮OFFならライン登録ON
				op.frameLineRegisterByFormula(frameName, bb, targetItem, fpData,lines);
			}
			return;
		}
			
		//lineごとにbbとの辺の対応を求めて新しいboxとして設定する
		XmlFormInfo form = (XmlFormInfo)execMgr.getCurForm();
		// Otherwise each line is turned into a box based on the edge of the clone it corresponds
		// to, then the lines are registered.
		for (int j = 0,size = lineSize;j<size;j++) {
			final LineData line = lines.get(j);
			form.setLineAsNewBox(
				line,bb,op.judgeEdge(line, bb));
		}
		op.frameLineRegisterByFormula(frameName, bb, targetItem, fpData,lines);
		return;
	}

	/**
	 * フレームを構成するbox/lineの塗り色を変更する。
	 * 
	 * @param frameName
	 * @param fpData
	 * @param colorIndexList
	 * @param colorIndexNo
	 * @param layerOrder
	 * @param bb
	 */
	protected void applyFrameFillColorChange(final String frameName,final int fpData,
			final int[] colorIndexList,final int colorIndexNo,final int layerOrder,final BasicPropBox bb){
		// Recolors every matching box. When the frame has no box, the fill goes to one line
		// instead, either an existing one or one prepared by the operator.
		final AttrOperator op = execMgr.getOperator();
		List<BoxData> boxes = pickFrameBoxes(frameName,fpData);	
		List<LineData> lines = pickFrameLines(frameName,fpData);

		byte[] colorIndexes = op.copyByteColorIndexes(colorIndexNo, colorIndexList);

		for(int j =0 ,size = boxes.size();j<size;j++){
			final BoxData box = boxes.get(j);
			op.setFrameFillColor(box, colorIndexes, layerOrder, colorIndexNo, bb);	
		}
		/*boxなしの場合は先頭のline、lineもなければ準備したlineを使う*/
		if(boxes.size() == 0) {	
			// lines.get(0) is the matching line with the highest index, because pickFrameLines
			// scans backwards.
			final LineData line;
			if(lines.size() > 0) {
				// When there are no lines either, the operator prepares one for this frame.
				line = lines.get(0);				
			} else {
				line = op.setFrameFillColorPrepare(frameName,fpData,bb);
			}	
			op.setFrameFillColor(line, colorIndexes, layerOrder, colorIndexNo,bb);		
		}
	}


	
	

	
	/**
	 * getFillStyle()相当
	 */
	protected FillStyle getFrameFillStyle(final String funcName, final Object obj) {
		// Same name check and box-only lookup as getFrameStrokeStyle, for fill styles.
		String xmlName = "";
		try {
			xmlName = ((AbstractBasicProperties)obj).getXmlName();
		}catch(Exception e){
		}
		if(!checker.isEnableFillStyle(xmlName, funcName)){
			throw new FormulaException(-742, "Illegal status on execute: [fill_style] under not enable refer.");
		}
		Object targetObj = obj;
		FillStyle target = null;



		if(targetObj instanceof BasicPropBox){
			try{
				target = ((BasicPropBox)targetObj).getFillStyle();
			}catch(FormulaException e){
				throw e;
			}
		}
		
		if(target == null){
			throw new FormulaException(-728, "Illegal _fill_style item:"+funcName);
		}
		return target;
	}
	
	/**
	 * カテゴリ名を返す
	 */
	protected String getCategory(){
		// Used as the key for metadata registration; subclasses can give a different category than
		// their name.
		return getName();
	}
		
	
	/**
	 * 自分の属性情報をcatalogMgrに登録する<br>
	 * @param it
	 * @return 登録してエレメント 登録してなければnull
	 */
	public final MetaXMLElement getMetaData(final MetaXMLElement it) {
		// Registers metadata only for search fields; other properties return null and add nothing.
		MetaXMLElement ret = null;
		if(isSearchField){
			ret = this.getMetaDataEx(it);
		}
		return ret;
	}
	
	/**
	 * getMetaData()からisSearchFieldがtrueの時だけコールされる
	 */
	protected MetaXMLElement getMetaDataEx(final MetaXMLElement it) {
		// Adds a child element under the category key, using the XML name and letting the element
		// make it unique.
		String key = this.getCategory();
		return it.addSubElementWithUniqueName(key, this.getXmlName());
	}	

}
