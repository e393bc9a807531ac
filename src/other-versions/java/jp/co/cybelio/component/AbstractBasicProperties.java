/*
 * Serves as the base for component property objects: it fills their fields from parsed XML
 * attributes, copies them for inheritance, repetition and caching, and tracks attribute changes
 * made after loading. setFieldValues sends each attribute through setInitialFieldValue, which
 * tries the shared common-attribute table in setSpecificItem and otherwise assigns a same-named
 * public field by reflection in setPropItem. setSpecificItem leaves the looked-up attribute number
 * in the field no, and its callers read that number right after the call. changeAttribute records
 * each change as an AttrChangeInfo keyed by id, holding a snapshot of attrFlag.
 * checkAttrConsistency later replays those snapshots in sorted order, reports each result to the
 * XmlAttributeManager, and keeps only the accepted flag bits before clearing everything. Flag bits
 * are only ever set once formInfo.readComplete is true.
 */
package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jp.co.cybelio.component.chart.BasicPropChart;
import jp.co.cybelio.vfreport.DriverProperties;
import jp.co.cybelio.vfreport.ExtendedFormInfo;
import jp.co.cybelio.vfreport.ItemData;
import jp.co.cybelio.vfreport.VfrPrintDriver;
import jp.co.cybelio.vfreport.XmlAttributeManager;

import org.xml.sax.Attributes;

/**
 * コンポーネントを構成するプロパティの基底クラス。
 */
public abstract class AbstractBasicProperties implements Serializable {

    public static final String cvsid = "$Revision: 5.3 $";

    /**
     * Assigned by setFieldValues or setFormInfo; getLineWidth dereferences it for its table
     * lookup, and setFlag reads its readComplete switch.
     */
    public ExtendedFormInfo formInfo;
    public VfrPrintDriver printDriver;

    /**
     * Transient, so both references are null after deserialization; parentProp is assigned by the
     * copy methods and copySubProperties.
     */
    public transient AbstractBasicComponent component = null;
    public transient AbstractBasicProperties parentProp = null;
    /**
     * Child properties that setPrintDriver, translation, magnification, setRecordNumber and
     * checkAttrConsistency recurse into; clear() sets it to null, and several methods test for
     * that.
     */
    public XmlProperties subProperties = new XmlProperties();
    public boolean isSubProperty = false;
    public boolean whRatioFixed = false;

    /**
     * When true, setFieldValues may still switch it off and substitute the form's default page
     * flags.
     */
    public boolean commonPage = true;

    public int layerNumber = 0; // この要素が属するレイヤ
    public boolean forPaint = true;
    /**
     * Filled from a comma-separated true/false list by parseBooleanArray; only the exact text
     * "true" yields true.
     */
    public boolean[] pageFlags = new boolean[0];
    public transient String color = null;
    public transient String paintColor = null;
    public int colorIndex = 0;
    public int paintColorIndex = 0;
    /**
     * Set through common attribute 1 from a comma-separated integer list; that assignment also
     * raises ATTR_COLOR.
     */
    public int[] colorIndexes;
    public int[] paintColorIndexes;
    public int copyReason;
    public Object converted = null;
    public Object[] convertedArray = null;
    public boolean visible = true;
    /**
     * Both record numbers stay -1 until setRecordNumber is called.
     */
    private int recordNumber = -1; // 明細コピーでの番号
    private int recordItemNumber = -1; // 同上（項目通し番号）
    /**
     * Per-repetition copies; adjustRepeatCoordinate shifts element i by i pitches of repeatprop.
     */
    public AbstractBasicProperties[] repeat;
    public AbstractBasicProperties repeatprop = null;
    /**
     * Copied unchanged by both copy paths.
     */
    public int rpIdx = -1;
    
    public boolean frmCompatible = false;
    public boolean frmComvertible = false;
    /**
     * Captured at construction, so it is the runtime subclass, whose public fields the reflection
     * lookups search.
     */
    private Class propClass = getClass();
    /**
     * Lazily points at the class-wide table held in fieldTable, so each class is scanned only
     * once.
     */
    private Hashtable fields = null;
    public boolean isField = false;

    public int formCopyNo = 0;
    public AbstractBasicProperties formCopyBase = null;

    // ＜プロパティの内容をクローンで複製した場合は、そのコピー同士を区別する＞

    private int id;
    /**
     * Pre-incremented by the constructor, so the first instance gets id 1 and later ones get
     * larger ids.
     */
    private static int lastid = 0;
    /**
     * Counts every construction; nothing here decrements it, not even clear().
     */
    private static int insCount = 0;

    // ＜クローンで複製された際、コピー後のオブジェクトから本来のオブジェクトを
    // 辿るときに用いる＞

    public AbstractBasicProperties org = this;

    // ＜定義上で指定された順序を格納する変数＞

    public int layerOrder;

    // ＜属性変化通知関連＞

    // attrFlagには変化した属性ごとに１ビットが割り当てられる
    protected long attrFlag;

    // 変化の詳細情報を保存する
    protected Hashtable attrChanges = null;

    // XMLソース分析時にデータを一時的に保存する入れ物
    public String workdata = null;

    // 属性名と属性番号の対応表
    private static BasicAttributes basicAttributes = new BasicAttributes();

    // テーブルから取り出した属性情報を一時的に保持する変数
    Integer no = null;

    /**
     * Implemented by subclasses; translateSubProperties and adjustRepeatCoordinate drive it for
     * children and repetitions.
     */
    public abstract void translate(double dx, double dy);
    /**
     * Counterpart of translate for scaling, driven for children by magnifySubProperties.
     */
    public abstract void magnify(double dxs, double dys, double ax, double ay);

    // タグ名を返す
    public abstract String getName();

    // attrFlagのビット
    protected final static long ATTR_SET = 1L;
    /**
     * Each flag is a distinct power of two, so flags combine with OR in attrFlag. ATTR_SET marks
     * any successful change through changeFieldValue except a change of visible.
     */
    protected final static long ATTR_COLOR = 2L;
    protected final static long ATTR_OGRADIENT = 4L;
    protected final static long ATTR_IGRADIENT = 8L;
    protected final static long ATTR_OPATTERN = 16L;
    protected final static long ATTR_IPATTERN = 32L;
    protected final static long ATTR_GRAYSCALE = 64L;
    protected final static long ATTR_GRADIENT1 = 128L;
    protected final static long ATTR_GRADIENT2 = 256L;
    protected final static long ATTR_GRADIENT3 = 512L;
    protected final static long ATTR_GRADIENT4 = 1024L;
    protected final static long ATTR_GRADIENT5 = 2048L;
    protected final static long ATTR_WIDTH = 4096L;
    protected final static long ATTR_ARROW = 8192L;
    protected final static long ATTR_OUTLINE = 16384L;
    protected final static long ATTR_TRANSPARENCY = 32768L;
    protected final static long ATTR_ITILE = 65536L;
    protected final static long ATTR_OCOLOR2 = 131072L;
    protected final static long ATTR_ICOLOR1 = 262144L;
    protected final static long ATTR_NO_OUTLINE = 524288L;

    /**
     * Result codes of the check methods: zero means accepted and every other code is negative.
     * checkAttrConsistency reverts a change's flags for any code other than ATTR_NORMAL.
     */
    protected final static int ATTR_NORMAL = 0; // 正当な値
    protected final static int ATTR_INVALID_FIELD = -11;
    protected final static int ATTR_KOUMOKU_ERROR = -12;
    protected final static int ATTR_DATA_ERROR = -13; // 属性値不正
    protected final static int ATTR_INVISIBLE = -21; // 非表示
    protected final static int ATTR_IGNORED = -22; // 無効ないし無視
    protected final static int ATTR_OUTSIDE = -23;
    protected final static int ATTR_NO_INSTANCE = -24;
    protected final static int ATTR_OTHER = -25;

    /**
     * Copies are created reflectively with newInstance in getClone, getClone4Cache and
     * copySubProperties, so each subclass needs an accessible no-argument constructor.
     */
    protected AbstractBasicProperties() {
	id = ++lastid;
	insCount++;
    }

    /**
     * このオブジェクトが表すプロパティのユニークIDを返す。
     * このidはこのオブジェクトが作成された順番を表し、idの小さな
     * オブジェクトは、大きなidのオブジェクトより先に作成された
     * ことを表す。
     *
     * @return int このオブジェクトが表すプロパティのユニークID
     */
    public int getId() {
	return id;
    }

    /**
     * Drops references held by this object; afterwards org and subProperties are null, so methods
     * that iterate subProperties without a null test must not be called.
     */
    public void clear() {
	converted = null;
	if (convertedArray != null) convertedArray = null;
	if (subProperties != null) {
	    subProperties.removeAllElements();
	    subProperties = null;
	}
	if (repeat != null) repeat = null;
	org = null;
    }

    public static int getInstanceCount() {
	return insCount;
    }

    /**
     * Subclass hook that copies its own fields; it runs last in copyProperties(c, updtConv), so
     * its assignments override the common ones, and copyProperties4Cache and moveAttrChanges call
     * it too.
     */
    protected abstract void copyProperties(AbstractBasicProperties p);

    /**
     * プロパティの継承の儀式をこなす。基本的な手順は抽象メソッド
     * copyPropertiesに委任する。
     * @param p これから受け継がれるプロパティのもとになったプロパティ
     */
    public void succeedProperties(AbstractBasicProperties p) {
	// After the full copy, the shared converted object, cast to ItemData, has its original pointed
	// at this new property.
	copyProperties(p, true);
	if (converted != null)
	    ((ItemData)converted).original = this;
    }

    /**
     * プロパティの継承の儀式をこなす。基本的な手順は抽象メソッド
     * copyPropertiesに委任する。
     * @param c これから受け継がれるプロパティのもとになったプロパティ
     * @param updtConv trueならrepeatの要素を複製し、convertedとparentPropもコピーする
     */
    public void copyProperties(AbstractBasicProperties c, boolean updtConv) {
	// With updtConv true, each repeat element is cloned with getClone(false), so those clones
	// leave out converted and parentProp; otherwise the elements are shared.
	if (c.repeat != null) {
	    repeat = new AbstractBasicProperties[c.repeat.length];
	    for (int i = 0; i < c.repeat.length; i++)
		if (c.repeat != null && c.repeat[i] != null) {
		    if (updtConv)
			repeat[i] = c.repeat[i].getClone(false);
		    else
			repeat[i] = c.repeat[i];
		}
	}
	repeatprop = c.repeatprop;
    	if (updtConv) {
    	    converted = c.converted;
	    // The new array takes the length of c.convertedArray, but it is filled from the converted
	    // values of c's repeat elements, leaving null wherever a repeat element is missing.
	    if (c.convertedArray != null) {
		convertedArray = new Object[c.convertedArray.length];
		for (int i = 0; i < convertedArray.length; i++)
		    if (c.repeat != null && c.repeat[i] != null)
			convertedArray[i] = c.repeat[i].converted;
	    }
	    parentProp = c.parentProp;
	}
	// Common fields are copied before the subclass hook, which therefore has the final word.
	copyCommonProperties(c);
	copyProperties(c);
    }

    // 全てのプロパティで共通となる、コピーすべきプロパティ

    private void copyCommonProperties(AbstractBasicProperties c) {
	// Arrays and references are assigned, not duplicated, so the copy shares them with c, and org
	// points to c's original.
	colorIndexes = c.colorIndexes;
	commonPage = c.commonPage;
	formInfo = c.formInfo;
	forPaint = c.forPaint;
	frmCompatible = c.frmCompatible;
	frmComvertible = c.frmComvertible;
	layerNumber = c.layerNumber;
	layerOrder = c.layerOrder;
	pageFlags = c.pageFlags;
	paintColorIndexes = c.paintColorIndexes;
	printDriver = c.printDriver;
	repeat = c.repeat;
	repeatprop = c.repeatprop;
	visible = c.visible;
	whRatioFixed = c.whRatioFixed;
	org = c.org;
	attrFlag = c.attrFlag;
	isSubProperty = c.isSubProperty;
	rpIdx = c.rpIdx;
	savedName = c.savedName;
	nameSaved = c.nameSaved;
	workdata = c.workdata;
    }

    /**
     * キャッシング用にプロパティの項目をコピーする。
     * 配列は複製し、サブプロパティも再帰的に複製する。
     * @param c これから受け継がれるプロパティのもとになったプロパティ
     * @param p 親プロパティ
     */
    public void copyAllProperties4Cache(AbstractBasicProperties c,
					AbstractBasicProperties p) {
	// Unlike copyCommonProperties, this clones the arrays, leaves formInfo, printDriver, converted
	// and repeat untouched, and sets the parent to p instead of c's parent.
	commonPage = c.commonPage;
	forPaint = c.forPaint;
	frmCompatible = c.frmCompatible;
	frmComvertible = c.frmComvertible;
	layerNumber = c.layerNumber;
	layerOrder = c.layerOrder;
	// A null source array leaves this object's field as constructed: colorIndexes stays null and
	// pageFlags stays an empty array.
	if (c.colorIndexes != null)
	    this.colorIndexes = (int[])c.colorIndexes.clone();
	if (c.pageFlags != null)
	    this.pageFlags = (boolean[])c.pageFlags.clone();
	if (c.paintColorIndexes != null)
	    this.paintColorIndexes = (int[])c.paintColorIndexes.clone();
	visible = c.visible;
	whRatioFixed = c.whRatioFixed;
	attrFlag = c.attrFlag;
	isSubProperty = c.isSubProperty;
	rpIdx = c.rpIdx;
	savedName = c.savedName;
	nameSaved = c.nameSaved;
	workdata = c.workdata;
	this.parentProp = p;
	// Sub-properties are cloned recursively with this copy as their parent, and null entries are
	// appended as null so positions keep matching the source.
	for (Object el : c.subProperties) {
	    if (el != null)
		el = ((AbstractBasicProperties)el).getClone4Cache(this);
	    subProperties.add(el);
	}

	copyProperties4Cache(c);
    }

    /**
     * プロパティのコピーの個別作業から<i>キャッシュ使用時に必要な</i>
     * コピーすべき項目を複製する。
     * @param p これから受け継がれるプロパティのもとになったプロパティ
     */
    public void copyProperties4Cache(AbstractBasicProperties p) {
	// By default the cache copy copies the same subclass fields as an ordinary copy; a subclass
	// can override this to copy less.
	copyProperties(p);
    }

    /**
     * プロパティを形状コンポーネントに委託する。
     *
     */
    public abstract void initializeOtherItems();

    public abstract String toString();

    public abstract boolean isTextComponent();

    public abstract boolean isImageComponent();

    public abstract boolean isGraphicComponent();

    // 回転を気にするコンポーネント用
    public boolean isRotated() {
	// Default for components that are not rotated; isRotated and getRotationAngle belong together.
	return false;
    }

    public double getRotationAngle() {
	return 0;
    }

    /**
     * 形状をGeneralPathで返す。ここではnullを返す。
     * @return GeneralPath 形状コンポーネントが内部に抱えるGeneralPath
     */
    public GeneralPath toGeneralPath() {
	return null;
    }
    /**
     * lineWidth, lineWidthDot, lineTypeの各フィールドから線幅を求める。
     * @return double 線幅
     */
    public double getLineWidth() {
	// Defaults used when a field is missing: lineWidth 6 selects the dot width, so a class without
	// these fields gets 1.0. If a later lookup throws, the values already read are kept.
	int lineWidth  = 6;
	int lineWidthDot = 1;
	int lineType = 0;
	Class propCls = propClass;
	try {
	    Field fld = propCls.getField("lineWidth");
	    lineWidth = fld.getInt(this);
	    fld = propCls.getField("lineWidthDot");
	    lineWidthDot = fld.getInt(this);
	    fld = propCls.getField("lineType");
	    lineType = fld.getInt(this);
	}
	catch (Exception e) {
	}

	return getLineWidth(lineWidth, lineWidthDot, lineType);
    }

    /**
     * Values 0 to 5 index column lineWidth+1 of the form's table row for lineType, so lineWidth 2
     * with lineType 0 reads nLineWidthTbl[0][3]. A value of 6 returns lineWidthDot directly, so 3
     * gives 3.0; any other value gives 0.0.
     */
    public double getLineWidth(int lineWidth, int lineWidthDot,
			       int lineType) {
	double d = 0;
	if (lineWidth >= 0 && lineWidth < 6) {
	    d = formInfo.nLineWidthTbl[lineType][lineWidth + 1];
	}
	else if (lineWidth == 6) {
	    d = (double) lineWidthDot;
	}
	else {
	    d = 0.0;
	}
	return d;
    }
    /**
     * 曲線のパターンを取り出す。
     * @return int パターン番号
     */
    public int getCurvePattern() {
	return 0;
    }

    /**
     * MwfFillA形状に設定されている塗りつぶし形式を示す変数をとりだす。
     * @return int MwfFillAの塗りつぶし形式
     */
    public int getFillingType() {
	return 0;
    }

    /**
     * MwfFillA形状に設定されているタイルを取り出す。
     * @return double MwfFillAに設定されている塗りつぶしのタイル倍率
     */
    public double getTile() {
	return 0;
    }

    /**
     * VfrPrintDriverをセットする。サブプロパティにも同じものをセットする。
     */
    public void setPrintDriver(VfrPrintDriver prt) {
	// Propagated depth-first, skipping null entries; setFormInfo below does not propagate.
	printDriver = prt;
	int len = subProperties.size();
	for (int i = 0; i <len; i++) {
	    AbstractBasicProperties sp
		= (AbstractBasicProperties)subProperties.get(i);
	    if (sp != null)
		sp.setPrintDriver(prt);
	}
    }

    public void setFormInfo(ExtendedFormInfo info) {
		formInfo = info;
    }

    // 部品名からコンポーネントのクラス名を返す。
    // 名前に「Chart」を含む場合はchartパッケージのクラスになる。
    static public String getComponentClassName(String cpn) {
	// Any name containing "Chart", in any position, maps into the chart package; for example
	// "PieChart" becomes jp.co.cybelio.component.chart.BasicCompPieChart.
	if (cpn.indexOf("Chart") >= 0)
	    return "jp.co.cybelio.component.chart.BasicComp" + cpn;
	// Otherwise the class is in the base component package, e.g. "Line" becomes
	// jp.co.cybelio.component.BasicCompLine.
	return "jp.co.cybelio.component.BasicComp" + cpn;
    }

    /**
     * Replaces this object's children with fresh copies of fe's children, keeping the list name.
     * When fe has no list, the current children are left as they are.
     */
    public void copySubProperties(AbstractBasicProperties fe) {

	if (fe.subProperties == null)
	    return;
	int len = fe.subProperties.size();
	AbstractBasicProperties p = null;
	subProperties.removeAllElements();
	subProperties.setName(fe.subProperties.getName());
	for (int i = 0; i < len; i++) {
	    AbstractBasicProperties sp
		= (AbstractBasicProperties)fe.subProperties.get(i);
	    // A child that cannot be instantiated, or a null entry, throws here; the error is printed
	    // and that child is skipped, so the list can end up shorter than fe's.
	    try {
		p = (AbstractBasicProperties)sp.getClass().newInstance();
		p.copyProperties(sp, true);
		p.frmCompatible = sp.frmCompatible;
		// The copy took fe's parent through copyProperties, so it is re-parented to this object.
		p.parentProp = this;
		subProperties.add(p);
	    }
	    catch (Exception ee) {
		ee.printStackTrace();
	    }
	}
    }

    /**
     * Returns quietly after clear(); each entry is assumed to be non-null.
     */
    public void translateSubProperties(double dx, double dy) {
	if (subProperties == null)
	    return;
	int len = subProperties.size();
	for (int i = 0; i < len; i++) {
	    AbstractBasicProperties sp
		= (AbstractBasicProperties)subProperties.get(i);
	    sp.translate(dx, dy);
	}
    }

    public void magnifySubProperties(double dxs, double dys, double ax, double ay) {
	if (subProperties == null)
	    return;
	int len = subProperties.size();
	for (int i = 0; i < len; i++) {
	    AbstractBasicProperties sp
		= (AbstractBasicProperties)subProperties.get(i);
	    sp.magnify(dxs, dys, ax, ay);
	}
    }

    /**
     * Returns the live list, so changes by callers affect this object.
     */
    public Vector getSubProperties() {
	return subProperties;
    }

    /**
     * Linear search that returns the first child whose tag name equals key, or null.
     */
    public AbstractBasicProperties getSubProperty(String key) {
	int len = subProperties.size();
	for (int i = 0; i < len; i++) {
	    AbstractBasicProperties sp
		= (AbstractBasicProperties)subProperties.get(i);
	    if (sp.getName().equals(key))
		return sp;
	}
	return null;
    }

    public void addSubProperty(AbstractBasicProperties sp) {
	subProperties.add(sp);
    }

    public boolean isColorsUsed() {
	return false;
    }
    public boolean isPaintColorsUsed() {
	return false;
    }

    /**
     * 元がフォーム互換なコンポーネントか否かを返す。
     */
    public boolean isFrmCompatible() {
		return frmCompatible;
    }

    public int getArrowType() {
	return 0;
    }

    public int getDirection() {
	return 0;
    }

    // プロパティのコピー
    public AbstractBasicProperties getClone() {
	// Full copy, including converted and parentProp.
	return getClone(true);
    }

    /**
     * 与えたフラグに応じてプロパティのコピーを行う
     *
     * @param updateConv コピーすべき項目を選択するフラグ
     * trueならrepeatの要素を複製し、convertedとparentPropもコピーする
     * falseなら、convertedとparentPropは除外する
     * @return AbstractBasicProperties コピーになったプロパティ
     */
    public AbstractBasicProperties getClone(boolean updateConv) {
	// Instantiation failures are swallowed, so the result is null in that case and callers must
	// check for it.
	AbstractBasicProperties prop = null;
	try {
	    prop = (AbstractBasicProperties)getClass().newInstance();
	    prop.copyProperties(this, updateConv);
	}
	catch (IllegalAccessException e) {
	}
	catch (InstantiationException e) {
	}
	return prop;
    }

    /**
     * キャッシュ用にこのオブジェクトを複製する
     */
    public AbstractBasicProperties getClone4Cache() {
	return getClone4Cache(null);
    }

    /**
     * キャッシュ対象のオブジェクトを複製する。
     * 複製においては自身の親プロパティの複製は生成せず、
     * 指定された親プロパティをあてがう。
     * （子の複製にあてがう親は自分自身の複製）
     *
     * @param p 親オブジェクト
     * @return AbstractBasicProperties 複製されたオブジェクト
     */
    private AbstractBasicProperties getClone4Cache(AbstractBasicProperties p) {
	// Returns null, like getClone, when the class cannot be instantiated.
	AbstractBasicProperties prop = null;
	try {
	    prop = (AbstractBasicProperties)getClass().newInstance();
	    prop.copyAllProperties4Cache(this, p);
	}
	catch (IllegalAccessException e) {
	}
	catch (InstantiationException e) {
	}
	return prop;
    }

    /**
     * 属性リストをもとに対象とするオブジェクトの各値を一括して設定するメソッド。
     * 
     * @param ats 属性リスト
     * @param formInfo フォーム情報(後々の参照のために)
     * @param pageCount ページ数
     * @param dprop ドライバのプロパティ
     * @throws IllegalAccessException
     */
    public final void setFieldValues(Attributes ats, ExtendedFormInfo formInfo,
				     int pageCount,
				     DriverProperties dprop)
	throws IllegalAccessException {
	// Records whether a pageFlags attribute was among the attributes.
	boolean ysubset = false;
	this.formInfo = formInfo;
	int len = ats.getLength();
	for (int i = 0; i < len; i++) {
	    // After each call, no holds the common-attribute number for that key, or null when the key
	    // is not in the table; 6 is the pageFlags case.
	    setInitialFieldValue(ats.getQName(i), ats.getValue(i));
	    // pageFlagsが指定されたかを記録する
	    if (no != null && no.intValue() == 6)
		ysubset = true;
	}
	// Runs after all attributes are assigned, so it sees the final commonPage. For example,
	// commonPage true with pageCount 3 becomes false, and pageFlags becomes formInfo.defaultCopy
	// even if pageFlags was given explicitly.
	if (commonPage && (pageCount > 1 || this instanceof BasicPropChart)) {
	    commonPage = false;
	    pageFlags = formInfo.defaultCopy;
	}
	
	// commonPage=falseかつpageFlags値無指定の時はデフォルトを使う

	if (!commonPage && !ysubset)
	    pageFlags = formInfo.defaultCopy;
	// Must follow the attribute loop, because it reads the frmCompatible value just assigned.
	setFormGraphicMode(formInfo);
	// Field and text properties both adjust their half-width font number, using the driver's
	// "Courier" property with a default of 1.
	if (this instanceof BasicPropField) {
	    int defaultFontNum = dprop.getProperty("Courier",
						   1);
	    ((BasicPropField)this).adjustHanFontNum(defaultFontNum);
	}
	else if (this instanceof BasicPropText) {
		int defaultFontNum = dprop.getProperty("Courier",
		                       1);
		     ((BasicPropText)this).adjustHanFontNum(defaultFontNum);
	}
    }

    /**
     * ExtendedFormInfoにフォーム互換に関する情報を提供する。
     */
    protected void setFormGraphicMode(ExtendedFormInfo ei) {
	// Only ever clears the form-wide flag, so a single non-compatible property makes the whole
	// form non-compatible.
	if (!frmCompatible)
	    ei.frmCompatible = false;
    }

    /**
     * 個々の属性の代入を行う。
     * まず共通の属性として解析を試み、該当しなければフィールドに代入する。
     *
     * @param key 属性のタグ名
     * @param value タグ値
     */
    public final void setInitialFieldValue(String key, String value)	throws IllegalAccessException {
	// Common attributes are matched first, so their names never reach the reflective assignment.
	if (!setSpecificItem(key, value))
	    setPropItem(key, value);
    }

    /**
     * 属性変化を通知された場合の属性値の代入処理を行う。
     * 代入に成功した場合はATTR_SETのフラグを立てる（visibleを除く）。
     * 
     * @param key 代入先のタグ名
     * @param value 変化後の値
     */
    public final void changeFieldValue(String key, String value) throws IllegalAccessException {
	// ATTR_SET is raised only when some assignment succeeded and the key was not common attribute
	// 7 (visible); setFlag also ignores it until reading is complete.
	boolean flag = setSpecificItem(key, value);
	if (!flag)
	    flag = setPropItem(key, value);
	if (flag && (no == null || no.intValue() != 7))
	    setFlag(ATTR_SET);
    }
    /**
     * 属性変化の属性値を代入し、変化の詳細情報を記録する。
     * 直接の代入処理はchangeFieldValue()で行う。
     *
     * @param key 属性名
     * @param value 属性値
     * @param ruleID 変化の情報
     * @param index 情報のindex
     * @param name レコード名
     * @param recno レコード番号
     * @param fcno フォームコピー番号
     * @param id 変化情報のキー
     * @param amgr 属性マネージャ
     * @see #changeFieldValue
     */
    public final void changeAttribute(String key, String value, String ruleID, int index, String name, int recno, int fcno, Integer id, XmlAttributeManager amgr)  throws IllegalAccessException {
	// Whatever changeFieldValue sets, attrFlag goes back to the bits held before the call in the
	// finally block; the change bits are kept only in the recorded change, even when it throws.
	long saved = attrFlag;
	try {
	    // The change table is created lazily, so hasAttrChanges stays false until the first
	    // change.
	    if (attrChanges == null)
		attrChanges = new Hashtable();
	    // A repeated id neither assigns the value again nor records a second entry.
	    AttrChangeInfo aci = (AttrChangeInfo)attrChanges.get(id);
	    // 既に登録済みの変化は再設定しない
	    if (aci == null) {
		changeFieldValue(key, value);
		aci = new AttrChangeInfo();
		aci.info = ruleID;
		aci.index = index;
		aci.recname = name;
		aci.recno = recno;
		aci.fcno = fcno;
		// The flag saved here is the full attrFlag after the assignment, including bits held
		// before this change, and it is replayed as a whole in checkAttrConsistency.
		aci.flag = attrFlag;
		// The id is kept inside the entry as well as used as its key.
		aci.id = id;
		attrChanges.put(id, aci);
	    }
	}
	finally {
	    attrFlag = saved;
	}
    }

    public boolean hasAttrChanges() {
	return attrChanges != null;
    }


    /**
     * 指定された番号のレイヤを有効にする。
     */
    protected void activateLayer(int lno) {
	// Does nothing when no form information has been set yet.
	if (formInfo != null)
	    formInfo.activateLayer(lno);
    }

    /**
     * 全プロパティ共通の属性値を代入する。
     * @return 共通の属性として処理した場合はtrue
     */
    protected boolean setSpecificItem(String fieldName, String fieldValue)
	throws IllegalAccessException {
	// Looks the name up in the shared table and stores the number in no for callers to inspect. An
	// unknown number falls through to the default case and returns false, so reflection is tried
	// next.
	boolean fResult = false;
	no = (Integer)basicAttributes.get(fieldName);
	if (no != null) {
	    switch(no.intValue()) {
	    case 1:
		// parseIntArray throws NumberFormatException on malformed text, and that exception
		// propagates out of here.
		colorIndexes = parseIntArray(fieldValue);
		setFlag(ATTR_COLOR);
		fResult = true;
		break;
	    case 2:
		// Boolean.valueOf yields true only for "true" in any letter case; any other text,
		// including null, gives false.
		commonPage = Boolean.valueOf(fieldValue).booleanValue();
		fResult = true;
		break;
	    case 3:
		forPaint = Boolean.valueOf(fieldValue).booleanValue();
		fResult = true;
		break;
	    case 4:
		frmCompatible = Boolean.valueOf(fieldValue).booleanValue();
		fResult = true;
		break;
	    case 5:
		// The parsed layer number is also activated on the form immediately.
		layerNumber = Integer.parseInt(fieldValue);
		activateLayer(layerNumber);
		fResult = true;
		break;
	    case 6:
		pageFlags = parseBooleanArray(fieldValue);
		fResult = true;
		break;
	    case 7:
		// The only common attribute that changeFieldValue excludes from ATTR_SET.
		visible = Boolean.valueOf(fieldValue).booleanValue();
		fResult = true;
		break;
	    case 8:
	    case 9:
	    case 10:
	    case 11:
	    case 12:
	    case 13:
		// These attributes are accepted without being stored, which keeps them from reaching the
		// reflective assignment.
		fResult = true;
		break;
	    default:
	    }
	}
	return fResult;
    }

    // フィールド一覧はクラス単位でキャッシュしたものを使う
    private final Field getFieldReflect(String key) {
	// Returns null when the class has no public field with that name.
	Field fe = null;
	if (fields == null)
	    fields = getFieldsReflect(propClass);
	if (fields != null)
	    fe = (Field)fields.get(key);
	return fe;
    }

    /**
     * Cache for getNameFieldValue; a null field value is not cached and is read again on the next
     * call.
     */
    private String nameFieldValue = null;

    /**
     * nameフィールドの値を返す。
     * 
     * @return 名前の値
     */
    public String getNameFieldValue() {
	String nm = nameFieldValue;
	if (nm == null) {
	    try {
		Field f = getFieldReflect("name");
		if (f != null)
		    nm = nameFieldValue = (String)f.get(this);
	    }
	    catch (IllegalAccessException e){}
	}
	return nm;
    }

    /**
     * 同名のpublicフィールドに値を代入する。
     *
     * @param fieldName 代入先のタグ名
     * @param fieldValue 代入する値。フィールドのタイプにあわせて数値・ブーリアン・文字列を想定。
     * 配列の場合はカンマ区切りの形式が期待される
     * @return 代入した場合はtrue
     */
    protected boolean setPropItem(String fieldName, String fieldValue)
	throws IllegalAccessException {
	// Assigns by field type: int and byte parse errors propagate, a double parse error is
	// swallowed and returns false, and unsupported types return false. The name "fieldIgnorent" is
	// always rejected.
	boolean fResult = false;
	if (fieldName.equals("fieldIgnorent"))
	    return fResult;
	Field f = null;

	f = getFieldReflect(fieldName);
	if (f != null) {
	    Class clazz = f.getType();
	    if (!clazz.isArray()) {
		if (clazz == boolean.class) {
		    f.setBoolean(this, Boolean.valueOf(fieldValue).booleanValue());
		    fResult = true;
		}
		else if (clazz == int.class) {
		    f.setInt(this, Integer.parseInt(fieldValue));
		    fResult = true;
		}
		else if (clazz == byte.class) {
		    f.setByte(this, Byte.parseByte(fieldValue));
		    fResult = true;
		}
		else if (clazz == double.class) {
		    try {
			f.setDouble(this, Double.parseDouble(fieldValue));
			fResult = true;
		    }
		    catch (NumberFormatException e) {
		    }
		}
		else if (clazz == String.class) {
		    f.set(this, fieldValue);
		    fResult = true;
		}
		else if (clazz == Vector.class) {
		    subProperties.setName(fieldName);
		    fResult = true;
		}
	    }
	    else {
		Class ct = clazz.getComponentType();
		if (ct == boolean.class) {
		    f.set(this, parseBooleanArray(fieldValue));
		    fResult = true;
		}
		else if (ct == int.class) {
		    f.set(this, parseIntArray(fieldValue));
		    fResult = true;
		}
		else if (ct == String.class) {
		    // Split on commas with no trimming, so "a, b" yields "a" and " b".
		    f.set(this, fieldValue.split(","));
		    fResult = true;
		}
	    }
	}
	return fResult;
    }

    /**
     * カンマ区切りのブール値表記を配列にする。
     * 
     * @param fieldValue 属性値（カンマ区切り）
     * @return ブール値アレイ
     */
    protected boolean[] parseBooleanArray(String fieldValue) {
	// Case-sensitive, unlike Boolean.valueOf: "true,TRUE,false" gives true, false, false. split
	// drops trailing empty pieces, so "true,," gives a single element.
	String[] vals = fieldValue.split(",");
	int len = vals.length;
	boolean[] ba = new boolean[len];
	for (int i = 0; i < len; i++) {
	    if (vals[i].equals("true"))
		ba[i] = true;
	    else
		ba[i] = false;
	}
	return ba;
    }

    protected int[] parseIntArray(String fieldValue) {
	// Each piece must be a plain integer; "1, 2" throws because of the space, and an empty string
	// throws too.
	String[] vals = fieldValue.split(",");
	int len = vals.length;
	int[] ia = new int[len];
	for (int i = 0; i < len; i++) {
	    ia[i] = Integer.parseInt(vals[i]);
	}
	return ia;
    }

    /**
     * Static map from a class to its field-name table, shared by all instances.
     */
    static private Hashtable fieldTable = new Hashtable();

    // 指定されたクラスのpublicフィールドを名前で引けるhashtableにして返す。
    // クラス単位で一度だけしか調べないようにする

    protected Hashtable getFieldsReflect(Class clazz) {
	// getFields includes inherited public fields, so common fields such as visible are also in the
	// table, although setSpecificItem handles their names first.
	Hashtable ht = (Hashtable)fieldTable.get(clazz);
	Field[] fa;
	if (ht == null) {
	    fa = clazz.getFields();
	    ht = new Hashtable();
	    for (int i = 0; i < fa.length; i++) {
		Field f = fa[i];
		f.getModifiers();
		Class clz = f.getType();
		if (clz.isArray()) {
		    clz.getComponentType();
		}
		ht.put(f.getName(), f);
	    }
	    fieldTable.put(clazz, ht);
	}
	return ht;
    }


    // ＜読み込み完了後に変化した属性のビットを立てる＞

    protected final void setFlag(long flag) {
	// Bits are ignored during the initial load, so only changes made after formInfo.readComplete
	// are tracked.
	if (formInfo != null && formInfo.readComplete)
	    attrFlag |= flag;
    }

    protected final boolean isSet(long flag) {
	return (attrFlag & flag) != 0;
    }

    /**
     * Default answer used by checkFillingConsistent for the ATTR_NO_OUTLINE rule.
     */
    protected boolean isFrame() {
	return false;
    }

    // ＜以下の関数群は
    // fillingType, lineType, ...に応じて属性変更が妥当であるかチェックする＞

    protected int checkFillingConsistent(int fillingType) {
	// Each rule can only turn the result into ATTR_IGNORED, so any single mismatch rejects the
	// change. For example, ATTR_IPATTERN with fillingType 4 is ignored, while with fillingType 3
	// it passes that rule.
	int flags = ATTR_NORMAL;
	if (isSet(ATTR_IGRADIENT) && fillingType < 5)
	    flags = ATTR_IGNORED;
	if (isSet(ATTR_IPATTERN) && fillingType != 3)
	    flags = ATTR_IGNORED;
	if (isSet(ATTR_ITILE) && fillingType != 4)
	    flags = ATTR_IGNORED;
	if (isSet(ATTR_GRADIENT1) && fillingType != 5)
	    flags = ATTR_IGNORED;
	if (isSet(ATTR_GRADIENT2) && fillingType != 6)
	    flags = ATTR_IGNORED;
	if (isSet(ATTR_GRADIENT3) && fillingType != 7)
	    flags = ATTR_IGNORED;
	if (isSet(ATTR_GRADIENT4) && fillingType != 8)
	    flags = ATTR_IGNORED;
	if (isSet(ATTR_GRADIENT5) && fillingType != 8 && fillingType != 9)
	    flags = ATTR_IGNORED;
	if (isSet(ATTR_ICOLOR1) && (fillingType == 0 || fillingType > 3))
	    flags = ATTR_IGNORED;
	if (isSet(ATTR_NO_OUTLINE) && fillingType == 0 && !isFrame())
	    flags = ATTR_IGNORED;
	return flags;
    }

    protected int checkLineConsistent(boolean isEllipse, int lineType,
				   int lineWidthType) {
	// Pattern, gradient and second-color outline changes require isEllipse and a matching
	// lineType. A width change requires lineWidthType 6, the case where getLineWidth uses the dot
	// width.
	int flags = ATTR_NORMAL;
	if (isSet(ATTR_OPATTERN) && (!isEllipse || lineType != 1))
	    flags = ATTR_IGNORED;
	if (isSet(ATTR_OGRADIENT) && (!isEllipse || lineType != 2))
	    flags = ATTR_IGNORED;
	if (isSet(ATTR_OCOLOR2) && (!isEllipse || lineType == 0))
	    flags = ATTR_IGNORED;
	if (isSet(ATTR_WIDTH) && lineWidthType != 6)
	    flags = ATTR_IGNORED;
	return flags;
    }

    /**
     * Gradient outline changes need a title and outline changes need outline text; otherwise
     * ATTR_IGNORED.
     */
    protected int checkTextConsistent(boolean isTitle, boolean isOutlineText) {
	int flags = ATTR_NORMAL;
	if (isSet(ATTR_OGRADIENT) && !isTitle)
	    flags = ATTR_IGNORED;
	if (isSet(ATTR_OUTLINE) && !isOutlineText)
	    flags = ATTR_IGNORED;
	return flags;
    }

    /**
     * An arrow change is ignored when there is no arrow type or the arrow width is exactly zero.
     */
    protected int checkArrowConsistent(int arrowType, double arrowWidth) {
	int flags = ATTR_NORMAL;
	if (isSet(ATTR_ARROW) && (arrowType == 0 || arrowWidth == 0.0))
	    flags = ATTR_IGNORED;
	return flags;
    }

    /**
     * Empty hook that checkAttrConsistency calls after replaying changes, once reading is
     * complete.
     */
    protected void maintainConsistency() {
    }

    /**
     * Only looks at changes that raised ATTR_SET; the color test runs second, so an invisible
     * property with an unusable color change reports ATTR_IGNORED.
     */
    protected int checkAttrConsistent() {
	int res = ATTR_NORMAL;
	if (isSet(ATTR_SET)) {
	    if (!visible)
		res = ATTR_INVISIBLE;
	    if (isSet(ATTR_COLOR) && !formInfo.fUseColorInfo)
		res = ATTR_IGNORED;
	}
	return res;
    }

    /**
     * XMLタグ名を取り出す。通常はnameフィールドから取り出し、
     * 取り出せない場合はクラス名を使う。
     */
    public String getXmlName() {
	// Caches the first non-null name; a null name field is returned without caching. The copy
	// methods carry the cache over from the source.
	String nm;
	if (nameSaved)
	    nm = savedName;
	else {
	    try {
		nm = (String)getClass().getField("name").get(this);
	    }
	    catch (NoSuchFieldException e) {
	    nm = getClass().getName();
	    }
	    catch (IllegalAccessException e) {
	    nm = getClass().getName();
	    }
	    if (nm != null) {
		savedName = nm;
		nameSaved = true;
	    }
	}
	return nm;
    }

    private String savedName = null;
    private boolean nameSaved = false;

    /**
     * 記録された属性変化の妥当性をチェックし、結果を通知する。
     * サブプロパティに対しても同様にチェックする。
     */

    public void checkAttrConsistency(XmlAttributeManager amgr) {
	// Skipped when nothing was recorded, but sub-properties are still checked below.
	if (attrChanges != null) {
	    // 並び替えて順に処理する
	    Object[] infos = attrChanges.values().toArray();
	    // Entries are processed in the order set by AttrChangeComparator, which receives this
	    // object.
	    Arrays.sort(infos, new AttrChangeComparator(this));

	    Object info = null;
	    for (int i = 0; i < infos.length; i++) {
		// 妥当でない変化はフラグを元に戻す
		info = infos[i];
		if (info != null) {
		    AttrChangeInfo wk = (AttrChangeInfo)info;
		    // Each entry's snapshot is ORed into the flags accepted so far, then checked and
		    // reported. A rejected entry restores the previous flags, so later checks see only
		    // accepted bits.
		    long saved = attrFlag;
		    attrFlag |= wk.flag;
		    int ret = checkAttrConsistent();
		    amgr.reportAttributeChange(wk.info, ret, wk.index, wk.recname, wk.recno, wk.fcno, this);
		    if (ret != ATTR_NORMAL)
			attrFlag = saved;
		}
	    }
	    if (formInfo != null && formInfo.readComplete)
		maintainConsistency();
	    // Clears all flags and the change table, so a second call re-checks nothing on this
	    // object.
	    attrFlag = ATTR_NORMAL;
	    attrChanges = null;
	}
	// Children are checked whether or not this object recorded changes; entries are cast without a
	// null test.
	if (subProperties != null) {
	    int len = subProperties.size();
	    for (int i = 0; i < len; i++)
		((AbstractBasicProperties)subProperties.get(i)).
		    checkAttrConsistency(amgr);
	}
    }

    /**
     * 属性変化情報等を指定されたプロパティからこのプロパティに移す。
     * テキストフレームの場合はサブプロパティの変化情報も移す。
     */
    public void moveAttrChanges(AbstractBasicProperties nprop) {
	// Takes nprop's values (common and subclass fields) and moves each change entry into this
	// table, removing it from nprop. Entries with a matching key are overwritten.
	if (nprop != null && nprop.attrChanges != null) {
	    copyCommonProperties(nprop);
	    copyProperties(nprop);
	    if (attrChanges == null)
		attrChanges = new Hashtable();
	    Enumeration keys = nprop.attrChanges.keys();
	    if (keys != null) {
		while (keys.hasMoreElements()) {
		    Object key = keys.nextElement();
		    AttrChangeInfo aci = (AttrChangeInfo)nprop.attrChanges.get(key);
		    if (aci != null) {
			attrChanges.put(key, aci);
			nprop.attrChanges.remove(key);
		    }
		}
	    }
	}
	// For text frames, children are paired by position up to the shorter list, and entries are
	// moved only between children of the same class.
	if (this instanceof BasicPropTextFrame) {
	    if (nprop != null && nprop.subProperties != null && subProperties != null) {
		int ln1 = nprop.subProperties.size();
		int ln2 = subProperties.size();
		if (ln2 < ln1)
		    ln1 = ln2;
		for (int i = 0; i < ln1; i++) {
		    AbstractBasicProperties np = (AbstractBasicProperties)nprop.subProperties.get(i);
		    AbstractBasicProperties pp = (AbstractBasicProperties)subProperties.get(i);
		    if (np.getClass() == pp.getClass())
			pp.moveAttrChanges(np);
		}
	    }
	}
    }

    /**
     * No-op by default.
     */
    public void setPosition(double x, double y) {}

    public int getRecordNumber() {
	return recordNumber;
    }

    public int getRecordItemNumber() {
	return recordItemNumber;
    }

    /**
     * The item's detail number becomes recordNumber and its record number becomes
     * recordItemNumber.
     */
    public void setRecordNumber(ItemData item) {
	setRecordNumber(((ItemData)item).getMeisaiNumber(),
			((ItemData)item).getRecordNumber());
    }

    /**
     * 明細・項目番号を設定する。サブプロパティにも設定する。
     */
    public void setRecordNumber(int recordNumber, int recordItemNumber) {
	// Both numbers are passed down to every non-null child.
	this.recordNumber = recordNumber;
	this.recordItemNumber = recordItemNumber;
	if (subProperties != null) {
	    int len = subProperties.size();
	    AbstractBasicProperties p = null;
	    for (int i = 0; i < len; i++) {
		p = (AbstractBasicProperties)subProperties.get(i);
		if (p != null)
		    p.setRecordNumber(recordNumber, recordItemNumber);
	    }
	}
    }

    /**
     * Direction 0 shifts horizontally and any other value vertically; with pitch 10, element 3
     * moves by 30. repeatprop must be a BasicPropRepeat.
     */
    public void adjustRepeatCoordinate() {
	if (repeat != null && repeatprop != null) {
	    BasicPropRepeat p = (BasicPropRepeat)repeatprop;
	    for (int i = 0; i < repeat.length; i++) {
		if (p.direction == 0) //横方向にシフト
		    repeat[i].translate(p.pitch * i, 0);
		else
		    repeat[i].translate(0, p.pitch * i);
	    }
	}
    }

}
