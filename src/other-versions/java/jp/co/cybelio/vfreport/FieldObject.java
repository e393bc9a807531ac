/*
 * Holds one report field as per-repeat value slots kept in three generations, and runs its
 * calculation, edit, link, summary and attribute logic on the generation the form marks as active.
 * Values enter through setValueAt or readValue as input values. execCalcFormula first calculates
 * the link-root fields that feed this one, then input summaries, calc formulas and calc summaries.
 * doCalcFormula hands each data-link root to dataLink, which splits its text along the linked
 * chain or queues auto-link parts. execEditFormula turns the linked values into printable strings
 * with per-repeat print flags. save shifts the generations so the previous record stays
 * comparable, and the ExternalDataResolver methods let compiled formulas read other fields by
 * name.
 */
package jp.co.cybelio.vfreport;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jp.co.cybelio.calculate.ExternalDataResolver;
import jp.co.cybelio.calculate.FloatDecimal;
import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.calculate.Summary;
import jp.co.cybelio.io.MemoryBuffer;
import jp.co.cybelio.util.CloneableHashtable;
import jp.co.cybelio.util.CloneableVector;
import jp.co.cybelio.util.NumberString;
import jp.co.cybelio.util.UnicodeCharacter;

public class FieldObject
  extends BaseObject
  implements ExternalDataResolver
{
  public static final String cvsid = "$Revision: 5.6 $";

  /**
   * State of one repeat, or of the base template at index -1, within one generation. Three values
   * are kept: input is the raw value, data0 the calc result and data the value after linking.
   * setInputValue sets all three, setCalcValue the last two and setLinkValue only data. The
   * alvalues queue holds split auto-link parts; alroot marks that its head is the record's own
   * value, alexec that the queue was filled for this record, and alsprs that extended records are
   * suppressed.
   */
  private class DataAndAttrs
  {
    String strLnkFldName;
    String strLinkDelim;
    String strHdrRecName;
    String strRecName;
    String strCalcFormula;
    String strEditFormula;
    String strComment;
    int nKeta;
    int nBuffLen;
    int nType;
    int nFlag1;
    int nFlag2;
    int nFlag3;
    int nBookmarkLevel;
    int index;
    Object input;
    Object data;
    Object data0;
    Vector attr;
    Vector lpar;
    FieldIndex link;
    Operand calc;
    Operand edit;
    RecordObject record;
    RecordObject header;
    RecordObject blank;
    RecordObject comment;
    String banner;
    Hashtable sums;
    boolean fModified;
    Vector alvalues;
    boolean alroot;
    boolean alexec;
    boolean alsprs;

    /**
     * Copies the static definition from param. Everything derived at runtime starts empty or null
     * and is filled in later by initialize1, initialize2 and init.
     */
    DataAndAttrs(FieldBaseData param, int index) {
        this.strLnkFldName = param.strLnkFldName;
        this.strLinkDelim = param.strLinkDelim;
        this.strHdrRecName = param.strHdrRecName;
        this.strRecName = param.strRecName;
        this.strCalcFormula = param.strCalcFormula;
        this.strEditFormula = param.strEditFormula;
        this.nKeta = param.nKeta;
        this.nBuffLen = param.nBuffLen;
        this.nType = param.nType;
        this.nFlag1 = param.nFlag1;
        this.nFlag2 = param.nFlag2;
        this.nFlag3 = param.nFlag3;
        this.nBookmarkLevel = param.nBookmarkLevel;
        this.index = index;
        this.input = null;
        this.data0 = (this.data = null);
        this.attr = new CloneableVector();
        this.lpar = new Vector();
        this.link = null;
        this.calc = null;
        this.edit = null;
        this.record = null;
        this.header = null;
        this.blank = null;
        this.comment = null;
        this.banner = null;
        this.sums = new CloneableHashtable();
        this.fModified = false;
        this.alvalues = new Vector();
        this.alroot = false;
        this.alexec = false;
        this.alsprs = false;
    }

    /**
     * Makes this slot a copy of source, as save does when shifting generations. The attribute,
     * link-parent and auto-link vectors and the sums table are cloned only when source has
     * entries; otherwise this slot keeps its own instance and empties it. Compiled operands, the
     * link and the records are shared by reference.
     */
    void copy(DataAndAttrs source)
    {
      this.strLnkFldName = source.strLnkFldName;
      this.strLinkDelim = source.strLinkDelim;
      this.strHdrRecName = source.strHdrRecName;
      this.strRecName = source.strRecName;
      this.strCalcFormula = source.strCalcFormula;
      this.strEditFormula = source.strEditFormula;
      this.nKeta = source.nKeta;
      this.nBuffLen = source.nBuffLen;
      this.nType = source.nType;
      this.nFlag1 = source.nFlag1;
      this.nFlag2 = source.nFlag2;
      this.nFlag3 = source.nFlag3;
      this.nBookmarkLevel = source.nBookmarkLevel;
      this.index = source.index;
      this.input = source.input;
      this.data0 = source.data0;
      this.data = source.data;
      if (source.attr.size() > 0)
        this.attr = ((Vector)source.attr.clone());
      else {
        this.attr.setSize(0);
      }

      if (source.lpar.size() > 0)
        this.lpar = ((Vector)source.lpar.clone());
      else {
        this.lpar.setSize(0);
      }

      this.link = source.link;
      this.calc = source.calc;
      this.edit = source.edit;
      this.record = source.record;
      this.header = source.header;
      this.blank = source.blank;
      this.comment = source.comment;
      this.banner = source.banner;
      if (source.sums.size() > 0)
        this.sums = ((Hashtable)source.sums.clone());
      else {
        this.sums.clear();
      }

      this.fModified = source.fModified;

      if (source.alvalues.size() > 0)
        this.alvalues = ((Vector)source.alvalues.clone());
      else {
        this.alvalues.setSize(0);
      }

      this.alroot = source.alroot;
      this.alexec = source.alexec;
      this.alsprs = source.alsprs;
    }

    /**
     * Resets a repeat from the base slot of the same generation. Definition fields and formulas
     * always come from base, and the auto-link queue is emptied. Queued attributes are dropped
     * when clearData or clearAttr is set, values only when clearData is set. Records and banner
     * belong to the base and the first repeat (index <= 0); later repeats get none.
     */
    void init(DataAndAttrs base, boolean clearData, boolean clearAttr, boolean repeatLink)
    {
      this.strLinkDelim = base.strLinkDelim;
      this.strHdrRecName = base.strHdrRecName;
      this.strRecName = base.strRecName;
      this.nBuffLen = base.nBuffLen;
      this.nFlag1 = base.nFlag1;
      this.nFlag2 = base.nFlag2;
      this.nFlag3 = base.nFlag3;
      this.nBookmarkLevel = base.nBookmarkLevel;
      this.alvalues.setSize(0);
      this.alroot = false;
      this.alexec = false;
      this.alsprs = false;

      this.nType = base.nType;
      this.nKeta = base.nKeta;
      this.strLnkFldName = base.strLnkFldName;
      this.link = base.link;
      this.strCalcFormula = base.strCalcFormula;
      this.strEditFormula = base.strEditFormula;
      this.calc = base.calc;
      this.edit = base.edit;

      if (clearData || clearAttr) {
        this.attr.setSize(0);
      }

      if (clearData) {
        this.input = (this.data0 = this.data = null);
      }

      if (this.index <= 0) {
        this.record = base.record;
        this.header = base.header;
        this.blank = base.blank;
        this.comment = base.comment;
        this.banner = base.banner;
      } else {
        // With repeatLink, a later repeat links to the same repeat of the base's linked field: if
        // base links to repeat 0 of field F, repeat 2 links to repeat 2 of F. Without it, the link
        // is removed.
        if ((repeatLink) && (base.link != null))
          this.link = new FieldIndex(base.link.getField(), this.index);
        else {
          this.link = null;
        }

        this.record = null;
        this.header = null;
        this.blank = null;
        this.comment = null;
        this.banner = null;
      }

      this.lpar.setSize(0);
    }

    public boolean isNumber()
    {
      return this.nType == 1; } 
    public void setFlag(int flag) { this.nFlag1 = flag; } 
    public int getFlag() { return this.nFlag1; } 
    public boolean isSuppress() {
      return (getFlag() & 0x80) != 0; } 
    public void setModified(boolean modified) { this.fModified = modified; } 
    public boolean isModified() { return this.fModified; } 
    /**
     * A root starts a link chain: it links somewhere, but no other slot has registered itself here
     * as a link parent through setupDataLink.
     */
    public boolean isDataLinkRoot() {
      return (this.link != null) && (getLinkParentCount() == 0); } 
    public boolean isDataLinkChild() { return getLinkParentCount() > 0; } 
    public int getLinkParentCount() { return this.lpar.size(); } 
    public void addLinkParent(FieldIndex parent) {
      if (!this.lpar.contains(parent))
        this.lpar.addElement(parent); 
    }

    public FieldIndex getLinkParent(int index) {
      return (FieldIndex)this.lpar.elementAt(index); } 
    /**
     * The first queued value belongs to the record itself, so alroot is raised here;
     * getAutoLinkValue lowers it once that head has been taken.
     */
    public void addAutoLinkValue(Object value) {
      this.alvalues.addElement(value);
      this.alroot = true;
      this.alexec = true;
      this.alsprs = false;
    }

    public Object getAutoLinkValue() {
      Object value = null;
      if (this.alvalues.size() > 0)
        value = this.alvalues.remove(0);
      this.alroot = false;
      return value; } 
    /**
     * Number of extended records still to emit: 0 for suppressed, unmodified SUPPRESS_DATA data,
     * else the queue size less the unread head. Example: three queued parts with none taken give 3
     * - 1 = 2; after one getAutoLinkValue two remain and the head flag is off, which again gives
     * 2.
     */
    public int getAutoLinkCount() {
      if ((this.alsprs) && (isSuppress()) && (!isModified())) {
        return 0;
      }
      int size = this.alvalues.size();
      return this.alroot ? size - 1 : size;
    }

    /**
     * Only takes effect while the head value is still unread.
     */
    public void setAutoLinkSuppress(boolean suppress) {
      if (this.alroot)
        this.alsprs = suppress;
    }

    public boolean isAutoLinkProcessed() {
      return this.alexec; } 
    public void setAutoLinkProcessed(boolean processed) { this.alexec = processed; } 
    public void setInputValue(Object value) {
      this.data0 = (this.data = this.input = value);
    }

    public Object getInputValue() {
      return this.input; } 
    public void setCalcValue(Object value) {
      this.data0 = (this.data = value);
    }

    public void setLinkValue(Object value) {
      this.data = value; } 
    public Object getCalcValue() { return this.data0; } 
    public Object getLinkValue() {
      return this.data;
    }
  }

  /**
   * Values of nType. Only NUMBER changes value handling in this class (defaults, null test, edit
   * normalization and sort keys); NUMBER and BITMAP have no buffer length.
   */
  public static final int STRING = 0;
  public static final int NUMBER = 1;
  public static final int BARCODE = 2;
  public static final int BITMAP = 3;
  /**
   * Bit values of nFlag1, tested by the flag accessors below. SUPPRESS_LINE and SUPPRESS_CENTER
   * together form the 0x42 mask of isSuppressLineOrCenter.
   */
  public static final int HIDDEN = 1;
  public static final int SUPPRESS_LINE = 2;
  public static final int NEW_LINE = 4;
  public static final int NEW_PAGE = 8;
  public static final int HEAD_PAGE = 16;
  public static final int TAIL_PAGE = 32;
  public static final int SUPPRESS_CENTER = 64;
  public static final int SUPPRESS_DATA = 128;
  public static final int GROUP_TAIL = 256;
  public static final int CSUM_CLEAR = 512;
  public static final int END_OF_PAGE = 1024;
  /**
   * Indexes into exec for setCalcState. CS_ALL, being negative, addresses every state at once.
   * CS_DATA marks the calc formulas done, CS_CSUM the calc-value summaries and CS_ISUM the
   * input-value summaries.
   */
  public static final int CS_ALL = -1;
  public static final int CS_DATA = 0;
  public static final int CS_CSUM = 1;
  public static final int CS_ISUM = 2;
  /**
   * Static definition of the field; base and repeat slots copy their settings from it.
   */
  private FieldBaseData info;
  private FormObject form;
  private RecordObject record;
  private boolean dataList;
  /**
   * Number of repeats, one more than getRepeatCount. Each reps row has count + 1 slots because
   * slot 0 is the base.
   */
  private int count;
  private String key;
  private int calcSumTypes;
  private int execSumTypes;
  /**
   * Three generations of slots. The row in use is the form-wide getPreviousValues value, and save
   * copies row 1 into 2 and row 0 into 1. Within a row, slot 0 is the base (index -1) and slot i +
   * 1 holds repeat i.
   */
  private DataAndAttrs[][] reps = new DataAndAttrs[3][];
  /**
   * Done flags for the calc, calc-sum and input-sum passes, reset by clear. They keep each pass
   * from running twice per record and stop a formula from recursing back through execCalcFormula.
   */
  private boolean[] exec = { false, false, false };
  /**
   * Set by initialize1 when this array links to repeat 0 of another field with the same repeat
   * count. init then links each repeat to the matching repeat of that field.
   */
  private boolean fullRepeatLink = false;
  /**
   * Set only when the driver's string sort mode is 0; writeIndex and readIndex then use
   * byte-encoded string keys instead of UTF-16 chars.
   */
  private String encoding;
  /**
   * Operand arrays registered by addSummaryInfo, each mapped to its summary type.
   */
  private Hashtable sumfields = new Hashtable();
  private String suppressString = "";

  private boolean chartref = false;

  /**
   * Read from the Chart/SkipEmptyData driver property. Together with the refChart flag of the
   * definition, it keeps getEditValue from filling in empty numbers.
   */
  private boolean fSkipEmptyData = false;

  /**
   * Taken from the driver property Default.UnicodeCharacter; adjustStringLength and splitLinkData
   * measure byte lengths with it.
   */
  private UnicodeCharacter ucCharacter;
  /**
   * Scratch buffer reused by each readIndex call for UTF-16 string keys.
   */
  private MemoryBuffer indexBuffer = new MemoryBuffer();

  /**
   * Repeat index of the formula being compiled or executed. resolveExternalField and
   * getExternalFieldData use it to pick the matching repeat of an equally sized array.
   */
  private int calcIndex = 0;
  /**
   * Depth of edit formulas running on this field. While it is above zero, a formula reading this
   * field's own link-root value gets the linked value instead of the calc value.
   */
  private int calcLeadPart = 0;
  private static final int CURR = 0;
  private static final int SAVE = 1;
  /**
   * Ids matching the second column of the attributes table, switched on by checkAttributeAt. No
   * entry may pair false with true in its flags, or setAttrAt and checkAttributeAt would call each
   * other without end.
   */
  private static final int ATTRIBUTE_DATASTYLE = 0;
  private static final int ATTRIBUTE_KETA = 1;
  private static final int ATTRIBUTE_CALC = 2;
  private static final int ATTRIBUTE_EDIT = 3;
  private static final int ATTRIBUTE_LINKFIELD = 4;
  private static final int ATTRIBUTE_PRINT = 5;
  private static final int ATTRIBUTE_ORDER = 6;
  private static final int ATTRIBUTE_ALIAS = 7;
  private static final int ATTRIBUTE_BLANK = 8;
  private static final int ATTRIBUTE_COMMENT = 9;
  private static final int ATTRIBUTE_PAGENO = 10;
  private static final int ATTRIBUTE_FORMFEED = 11;
  private static final int ATTRIBUTE_BANNER = 12;
  // name, attribute id, { handled by checkAttributeAt, applied on initialization }
  private static final Object[][] attributes = { { "DATASTYLE", new int[] { 0 }, new boolean[] { false, false } }, { "KETA", new int[] { 1 }, new boolean[] { false, false } }, { "CALC", new int[] { 2 }, new boolean[] { true, false } }, { "EDIT", new int[] { 3 }, new boolean[] { true, false } }, { "LINKFIELD", new int[] { 4 }, new boolean[] { false, false } }, { "PRINT", new int[] { 5 }, new boolean[] { true, true } }, { "ORDER", new int[] { 6 }, new boolean[] { true, true } }, { "ALIAS", new int[] { 7 }, new boolean[] { true, true } }, { "BLANK", new int[] { 8 }, new boolean[] { true, true } }, { "COMMENT", new int[] { 9 }, new boolean[] { true, true } }, { "PAGENO", new int[] { 10 }, new boolean[] { true, true } }, { "FF", new int[] { 11 }, new boolean[] { true, true } }, { "BANNER", new int[] { 12 }, new boolean[] { true, true } } };

  public FieldObject(BaseObject parent)
  {
    this(parent, null);
  }
  /**
   * A null param gets a blank definition with empty strings, so later lookups and compiles see
   * empty text rather than null. dataList is true only in report mode for a field inside a data
   * record; clear then always drops values. The array is sized to nRpCnt + 1 repeats, so a
   * definition with nRpCnt 0 gives a single, non-array value.
   */
  public FieldObject(BaseObject parent, FieldBaseData param) {
    super(parent);
    if (param == null) {
      param = new FieldBaseData();
      param.strFieldName = (param.strLnkFldName = param.strLinkDelim = param.strRecName = param.strHdrRecName = param.strComment = param.strCalcFormula = param.strEditFormula = "");
    }

    this.info = param;
    this.form = getFormObject();

    this.calcSumTypes = this.execSumTypes = 0;
    this.key = "";
    this.record = super.getRecordObject();
    this.dataList = ((this.form.getDriver().isReportMode()) && (this.record != null) && (this.record.isData()));

    if (this.form.getDriver().getStringSortMode() == 0)
      this.encoding = this.form.getDriver().getCurrentEncodingName();
    setArraySize(param.nRpCnt + 1);

    this.ucCharacter = ((UnicodeCharacter)this.form.getDriver().getDriverProperties().get("Default.UnicodeCharacter"));

    this.fSkipEmptyData = this.form.getDriver().getDriverProperties().getProperty("Chart", "SkipEmptyData", false);
  }

  public void setReferencedByChart(boolean chartref)
  {
    this.chartref = chartref;
  }

  public boolean isReferencedByChart()
  {
    return this.chartref;
  }

  public void setSuppressString(String suppressString)
  {
    this.suppressString = suppressString;
  }

  public String getSuppressString()
  {
    return this.suppressString;
  }

  /**
   * The record and dataList depend on the parent, so both are recomputed after the move.
   */
  protected void setParent(BaseObject parent) {
    super.setParent(parent);
    this.record = super.getRecordObject();
    this.dataList = ((this.form.getDriver().isReportMode()) && (this.record != null) && (this.record.isData()));
  }

  public FieldBaseData getFieldBaseData()
  {
    return this.info; } 
  public RecordObject getRecordObject() {
    return this.record;
  }

  /**
   * Replaces every generation with fresh slots built from info, discarding all values, attributes,
   * links and compiled formulas. Example: size 3 gives rows of 4 slots, the base at index -1 and
   * repeats 0 to 2.
   */
  public void setArraySize(int size) {
    for (int i = 0; i < this.reps.length; i++) {
      this.reps[i] = new DataAndAttrs[size + 1];

      for (int j = 0; j < this.reps[i].length; j++) {
        this.reps[i][j] = new DataAndAttrs(this.info, j - 1);
      }
    }
    this.count = size;
  }

  /**
   * Grows the rows to size + 1 slots while keeping existing slots, then resets the repeats past
   * the old count from each row's base, with values and attributes cleared. Example: count 3 and
   * size 5 add slots 4 and 5, which are repeats 3 and 4. A size below count keeps the rows but
   * lowers count.
   */
  public void expandArraySize(int size) {
    for (int i = 0; i < this.reps.length; i++) {
      int length = this.reps[i].length;

      if (length < size + 1) {
        DataAndAttrs[] expanded = new DataAndAttrs[size + 1];
        System.arraycopy(this.reps[i], 0, expanded, 0, length);
        this.reps[i] = expanded;

        for (int k = length; k < size + 1; k++) {
          this.reps[i][k] = new DataAndAttrs(this.info, k - 1);
        }

      }

      if (this.count < size)
      {
        for (int k = this.count + 1; k < size + 1; k++) {
          this.reps[i][k].init(this.reps[i][0], true, true, this.fullRepeatLink);
        }

      }

    }

    this.count = size;
  }

  /**
   * Resolves the base's total record, header record and link field by name through the form, and
   * marks a full repeat link. It then clears the active generation, so every repeat inherits the
   * resolved base and the links that setupDataLink reads are in place.
   */
  public void initialize1()
  {
    DataAndAttrs base = getBase();

    base.record = this.form.findRecordObjectAll(base.strRecName);
    base.header = this.form.findRecordObjectAll(base.strHdrRecName);
    base.link = this.form.findLinkField(base.strLnkFldName);

    if ((isArray()) && (base.link != null)) {
      FieldObject linkField = base.link.getField();
      int linkIndex = base.link.getIndex();

      // A link to this field itself is excluded here; makeDataLinkList follows such self links
      // repeat by repeat.
      if ((linkField != this) && (linkIndex == 0) && 
        (linkField.getRepeatCount() == getRepeatCount())) {
        this.fullRepeatLink = true;
      }

    }

    clear(true, true);
  }

  /**
   * Compiles the base formulas; error codes -51 and -60 tag compile failures. The operands go to
   * repeats that still hold the same formula string object as the base, and the same type. The
   * comparison is by reference, so a repeat whose formula came from a CALC or EDIT attribute
   * compiles its own on first use in doCalcFormula or getEditValue.
   */
  public void initialize2()
  {
    DataAndAttrs base = getBase();

    base.calc = compile(base.strCalcFormula, 0, -51);
    base.edit = compile(base.strEditFormula, 0, -60);

    for (int i = 0; i < this.count; i++) {
      DataAndAttrs data = getData(i);
      if (data.nType == base.nType) {
        if (data.strCalcFormula == base.strCalcFormula)
          data.calc = base.calc;
        if (data.strEditFormula == base.strEditFormula)
          data.edit = base.edit;
      }
    }
  }

  /**
   * Arrays hash by identity, so each operand array is its own key even when its contents equal
   * another's.
   */
  public void addSummaryInfo(Operand[] operands, int type)
  {
    this.sumfields.put(operands, new Integer(type));
  }
  public Hashtable getSummaryInfo() {
    return this.sumfields;
  }

  /**
   * Types accumulate with OR; nothing in this class clears them.
   */
  public void setCalcSummaryTypes(int types) {
    this.calcSumTypes |= types; } 
  public int getCalcSummaryTypes() { return this.calcSumTypes; } 
  private void setExecSummaryTypes(int types) {
    this.execSumTypes |= types; } 
  public int getExecSummaryTypes() { return this.execSumTypes; } 
  public void setSummaryKey(String key) { this.key = key; } 
  public String getSummaryKey() { return this.key; }

  private DataAndAttrs getBase(int previous)
  {
    return getData(-1, previous);
  }
  /**
   * Index -1 addresses the base slot; repeat i lives in slot i + 1 of the row for the given
   * generation.
   */
  private DataAndAttrs getData(int index, int previous) {
    return this.reps[previous][(index + 1)];
  }
  /**
   * The generation is a form-wide setting, so switching it here affects every field of the form
   * until it is restored.
   */
  private int getPrevious() {
    return this.form.getPreviousValues(); } 
  private void setPrevious(int previous) { this.form.setPreviousValues(previous); } 
  private DataAndAttrs getBase() {
    return getBase(getPrevious());
  }
  private DataAndAttrs getData(int index) {
    return getData(index, getPrevious());
  }
  /**
   * The oldest row is overwritten first (row 1 into 2, then row 0 into 1), so no row is replaced
   * before it has been copied. The active generation is then reinitialized from its base, dropping
   * values and attributes when clear is set.
   */
  public void save(boolean clear) {
    for (int i = this.reps.length - 1; i > 0; i--) {
      getBase(i).copy(getBase(i - 1));
      for (int j = 0; j < this.count; j++) {
        getData(j, i).copy(getData(j, i - 1));
      }
    }

    clear(clear, clear);
  }

  /**
   * Compares the link value of one repeat in row 0 and row 1 as text, with null counting as an
   * empty string.
   */
  public boolean dataEquals(int index)
  {
    Object current = getData(index, 0).getLinkValue();
    Object saved = getData(index, 1).getLinkValue();

    return NumberString.toString(current, "").equals(NumberString.toString(saved, ""));
  }

  public String getName() {
    return this.info.strFieldName; } 
  public int getSeqNo() { return this.info.nNo; } 
  public int getRepeatId() {
    return this.count > 1 ? this.info.nRpID : 0; } 
  public int getRepeatCount() { return this.count - 1; } 
  public int getArraySize() {
    return this.count; } 
  public boolean isArray() { return getRepeatCount() != 0; } 
  public String getLinkName(int index) {
    return getData(index).strLnkFldName; } 
  public String getLinkDelim(int index) { return getData(index).strLinkDelim; } 
  public String getCalcFormula(int index) {
    return getData(index).strCalcFormula; } 
  public String getEditFormula(int index) { return getData(index).strEditFormula; }

  /**
   * In report mode, a non-array field inside a record whose link points back at itself. New auto
   * links queue their split parts as extra records; old ones keep the whole remaining text in one
   * part.
   */
  public boolean isAutoLink(int index) {
    DataAndAttrs data = getData(index);
    return (this.form.getDriver().isReportMode()) && 
      (getRecordObject() != null) && (!isArray()) && 
      (data.link != null) && (data.link.getField() == this);
  }

  public boolean isNewAutoLink(int index)
  {
    return (getAutoLinkMode() > 0) && (isAutoLink(index));
  }

  public boolean isOldAutoLink(int index)
  {
    return (getAutoLinkMode() == 0) && (isAutoLink(index));
  }

  private int getAutoLinkMode() {
    return this.form.getDriver().getAutoLinkMode();
  }

  private int getLinkFieldRefMode() {
    return this.form.getDriver().getLinkFieldRefMode();
  }

  /**
   * Byte limit of one part in splitLinkData. For an auto link it is the larger of twice nKeta and
   * nBuffLen; otherwise it is nKeta, widened to nBuffLen when compatibility flag 128 is on.
   * Example: nKeta 10 and nBuffLen 30 give 30 for an auto link and 10 without the flag.
   */
  private int getSplitLength(int index, boolean autoLink) {
    DataAndAttrs data = getData(index);
    if (autoLink) {
      return Math.max(data.nKeta * 2, data.nBuffLen);
    }
    if (this.form.getDriver().isCompatible(128)) {
      return Math.max(data.nKeta, data.nBuffLen);
    }
    return data.nKeta;
  }

  /**
   * Unlike getSplitLength, the compatibility flag plays no part here.
   */
  public int getLength(int index)
  {
    DataAndAttrs data = getData(index);
    if (isAutoLink(index)) {
      return Math.max(data.nKeta * 2, data.nBuffLen);
    }
    return data.nKeta;
  }

  /**
   * Unlike getLength, a field that is not an auto link also takes nBuffLen when that is larger.
   */
  private int getFieldLength(int index) {
    DataAndAttrs data = getData(index);
    if (isAutoLink(index)) {
      return Math.max(data.nKeta * 2, data.nBuffLen);
    }
    return Math.max(data.nKeta, data.nBuffLen);
  }

  /**
   * Strings and bar codes report their byte capacity. That is their own field length, or for a
   * linked slot the sum of field lengths along the whole link chain. Numbers and bitmaps return
   * -1, which adjustStringLength treats as no limit. Example: a string of length 10 linked on to
   * fields of lengths 5 and 8 gives 23.
   */
  public int getBufferLength(int index) {
    int length = -1;
    DataAndAttrs data = getData(index);
    switch (data.nType) {
    case 0:
    case 2:
      if (data.link == null) {
        length = getFieldLength(index);
      } else {
        ArrayList list = makeDataLinkList(new FieldIndex(this, index));
        length = 0;
        int size = list.size();
        for (int k = 0; k < size; k++) {
          FieldIndex linked = (FieldIndex)list.get(k);
          length += linked.getField().getFieldLength(linked.getIndex());
        }
      }
      break;
    case 1:
    case 3:
      break;
    }

    return length;
  }

  public String adjustDataLength(int index, String value) {
    return adjustStringLength(value, getBufferLength(index));
  }

  /**
   * Cuts the value to length bytes as measured by ucCharacter; a negative length leaves it
   * untouched.
   */
  private String adjustStringLength(String value, int length) {
    if (length >= 0)
    {
      value = this.ucCharacter.getBytesSubstring(value, 0, length);
    }
    return value;
  }

  public int getDataType(int index) {
    return getData(index).nType; } 
  public boolean isString(int index) { return getDataType(index) == 0; } 
  public boolean isNumber(int index) {
    return getDataType(index) == 1; } 
  public boolean isBarCode(int index) { return getDataType(index) == 2; } 
  public boolean isBitmap(int index) { return getDataType(index) == 3; } 
  /**
   * Reads the repeat's own copy of nFlag1, taken from its row's base at each init. The setters
   * below change only the base of row 0, so a flag they set reaches this method after the next
   * clear of row 0.
   */
  public int getFlag(int index) {
    return getData(index).getFlag(); } 
  /**
   * Ignores index and reads row 0's base whatever generation is active, so hiding applies to every
   * repeat at once.
   */
  public boolean isHidden(int index) { return (getBase(0).getFlag() & 0x1) != 0; } 
  public void setHidden(int index, boolean hidden) {
    DataAndAttrs base = getBase(0);
    int flag = base.getFlag();
    // -2 has every bit set except HIDDEN, so only that bit is cleared.
    if (hidden)
      flag |= 1;
    else
      flag &= -2;
    base.setFlag(flag);
  }
  public boolean isGroupFirstPage(int index) {
    return (getFlag(index) & 0x10) != 0; } 
  public boolean isGroupLastPage(int index) { return (getFlag(index) & 0x20) != 0; } 
  public boolean isSuppress(int index) { return (getFlag(index) & 0x80) != 0; } 
  public boolean isSuppressLineOrCenter(int index) {
    return (getFlag(index) & 0x42) != 0; } 
  public boolean isGroupLastLine(int index) { return (getFlag(index) & 0x100) != 0; } 
  public RecordObject getHeaderRecord() {
    return getBase(0).header; } 
  public RecordObject getTotalRecord() { return getBase(0).record; } 
  public void setBlankRecord(int index, RecordObject blank) {
    getBase(0).blank = blank;
  }
  public RecordObject getBlankRecord(int index) {
    return getBase(0).blank;
  }

  public void setCommentRecord(int index, RecordObject comment) {
    getBase(0).comment = comment;
  }
  public RecordObject getCommentRecord(int index) {
    return getBase(0).comment;
  }

  public void setBannerForm(int index, String banner) {
    getBase(0).banner = banner;
  }
  public String getBannerForm(int index) {
    return getBase(0).banner;
  }

  public void setHeaderRecord(RecordObject header) {
    getBase(0).header = header;
  }
  public void setTotalRecord(RecordObject record) {
    getBase(0).record = record;
  }

  /**
   * nFlag2 holds the sort order, and its sign gives the direction set by the ORDER attribute. The
   * per-index overloads share this single base value.
   */
  public int getSortOrder() {
    return getBase(0).nFlag2;
  }
  public int getSortOrder(int index) {
    return getSortOrder();
  }
  public void setSortOrder(int index, int order) {
    getBase(0).nFlag2 = order;
  }

  public int getDisplayOrder() { return getBase(0).nFlag3; } 
  public int getBookmarkOrder() {
    return getBase(0).nBookmarkLevel; } 
  public boolean isNewLine() { return (getBase(0).getFlag() & 0x4) != 0; } 
  public boolean isNewPage() { return (getBase(0).getFlag() & 0x8) != 0; } 
  public void setNewPage(int index, boolean newPage) {
    DataAndAttrs base = getBase(0);
    int flag = base.getFlag();
    if (newPage)
      flag |= 8;
    else
      flag &= -9;
    base.setFlag(flag);
  }
  public boolean isSummaryClear() {
    return (getBase(0).getFlag() & 0x200) != 0; } 
  public boolean isEndOfPage() { return (getBase(0).getFlag() & 0x400) != 0; } 
  public void setEndOfPage() { setEndOfPage(0, true); } 
  public void setEndOfPage(int index, boolean endOfPage) {
    DataAndAttrs base = getBase(0);
    int flag = base.getFlag();
    if (endOfPage)
      flag |= 1024;
    else
      flag &= -1025;
    base.setFlag(flag);
  }
  public void setModified(boolean modified) {
    for (int i = 0; i < this.count; i++)
      getData(i).setModified(modified);
  }

  public boolean isModified()
  {
    for (int i = 0; i < this.count; i++) {
      if (getData(i).isModified()) {
        return true;
      }
    }
    return false;
  }

  /**
   * A level of -1 makes the private overload lock the matching summaries of the active generation
   * instead of clearing them.
   */
  public boolean lockSums(String[] names) {
    return clearSums(names, -1);
  }
  /**
   * Walks from the active generation down to row 0, raising the level by one per row: it starts at
   * 0 when current is set, otherwise at 1. Example: active row 2 with current false clears row 2
   * at level 1, row 1 at level 2 and row 0 at level 3. The active generation is restored
   * afterwards.
   */
  public boolean clearSums(String[] names, boolean current) {
    boolean fResult = false;
    int level = current ? 0 : 1;

    int previous = getPrevious();
    for (int k = previous; k >= 0; k--) {
      setPrevious(k);
      if (clearSums(names, level++)) {
        fResult = true;
      }
    }
    setPrevious(previous);

    return fResult;
  }
  /**
   * Applies one level to every repeat's sums and then to the base's sums in the active generation.
   * The result tells whether any named summary matched.
   */
  private boolean clearSums(String[] names, int level) {
    boolean fResult = false;
    for (int i = 0; i < this.count; i++) {
      if (clearSums(names, getData(i).sums, level)) {
        fResult = true;
      }
    }
    if (clearSums(names, getBase().sums, level)) {
      fResult = true;
    }

    return fResult;
  }

  // a negative level locks the matching summaries instead of clearing them
  private boolean clearSums(String[] names, Hashtable sums, int level) {
    boolean fResult = false;
    if (sums.size() > 0) {
      if (names != null) {
        String prefix = createSummaryKey(false, null);
        int prefixLength = prefix.length() + this.form.getDriver().getDistinctMarker(false).length();
        for (Enumeration keys = sums.keys(); keys.hasMoreElements(); )
        {
          String sumKey = String.valueOf(keys.nextElement());
          String sumName = sumKey.substring(prefixLength);
          for (int k = 0; k < names.length; k++) {
            if (!sumName.startsWith(names[k]))
              continue;
            Summary summary = (Summary)sums.get(sumKey);
            if (level < 0)
              summary.lock(); else
              summary.clear(level);
            fResult = true;
            break;
          }
        }
      } else {
        // Without names every summary is locked or cleared at level 0, and the result stays false.
        Enumeration values = sums.elements();
        Summary summary;
        while (values.hasMoreElements()) {
          summary = (Summary)values.nextElement();
          if (level < 0) summary.lock(); else
            summary.clear(0);
        }
      }
    }
    return fResult;
  }

  /**
   * Writes the first repeat's value, or its default, as a sort key. Numbers are written as a
   * FloatDecimal in decimal mode, otherwise as a double. Strings are written as a short length
   * followed by bytes in the sort encoding, or by UTF-16 chars. readIndex must read with the same
   * type, mode and encoding.
   */
  public void writeIndex(DataOutput output)
    throws IOException
  {
    String value = NumberString.toString(getValueDefAt(0));

    if (isNumber(0)) {
      if (this.form.getDriver().isDecimalMode())
        new FloatDecimal(value).writeValue(output);
      else
        output.writeDouble(NumberString.toDouble(value));
    }
    else if (this.encoding != null) {
      byte[] bytes = value.getBytes(this.encoding);
      output.writeShort(bytes.length);
      output.write(bytes);
    } else {
      // The prefix counts chars, not bytes; writeChars spends two bytes per char, so "abc" takes 2
      // + 6 bytes.
      output.writeShort(value.length());
      output.writeChars(value);
    }
  }

  /**
   * Returns a FloatDecimal, a one-element double array, a byte array or a String, following the
   * same choices that writeIndex made.
   */
  public Object readIndex(DataInput input)
    throws IOException
  {
    Object result = null;

    if (isNumber(0)) {
      if (this.form.getDriver().isDecimalMode()) {
        FloatDecimal decimal = new FloatDecimal();
        decimal.readValue(input);
        result = decimal;
      } else {
        double[] values = new double[1];
        values[0] = input.readDouble();
        result = values;
      }
    }
    else if (this.encoding != null) {
      byte[] bytes = new byte[input.readUnsignedShort()];
      input.readFully(bytes);
      result = bytes;
    }
    else {
      // The char count is doubled to size the shared buffer in bytes, and the chars are then
      // decoded from it.
      int length = input.readUnsignedShort();
      MemoryBuffer buffer = this.indexBuffer;
      buffer.seek(0);
      buffer.setLength(length << 1);
      input.readFully(buffer.getBuffer(), 0, buffer.length());
      result = buffer.readChars(length);
    }
    return result;
  }

  /**
   * Serializes each repeat of the active generation: a presence flag and the input value in
   * modified UTF-8, then the count and text of the queued attributes. Calc and link values are
   * left out; doCalcFormula derives them again from the input.
   */
  public void writeValue(DataOutput output)
    throws IOException
  {
    for (int i = 0; i < this.count; i++) {
      DataAndAttrs data = getData(i);
      String value = NumberString.toString(data.getInputValue(), null);
      if (value != null) {
        output.writeBoolean(true);
        output.writeUTF(value);
      } else {
        output.writeBoolean(false);
      }
      Vector attr = data.attr;
      int size = attr.size();
      output.writeShort(size);
      for (int k = 0; k < size; k++)
        output.writeUTF((String)attr.elementAt(k));
    }
  }

  /**
   * Reads the layout writeValue produced for the same count. setInputValue also overwrites the
   * calc and link values, and the queued attributes are replaced.
   */
  public void readValue(DataInput input)
    throws IOException
  {
    for (int i = 0; i < this.count; i++) {
      DataAndAttrs data = getData(i);
      if (input.readBoolean()) {
        data.setInputValue(input.readUTF());
      } else {
        data.setInputValue(null);
      }
      Vector attr = data.attr;
      attr.setSize(0);
      int size = input.readUnsignedShort();
      for (int k = 0; k < size; k++)
        attr.addElement(input.readUTF());
    }
  }

  /**
   * Writes the values of row 1's summaries whose names start with one of names. The number of tab
   * characters in a name picks the stream: a name without tabs goes to outputs[0], one with a
   * single tab to outputs[1]. No key is written, so readSums pairs values with summaries only by
   * the order in which each side enumerates its keys.
   */
  public void writeSums(DataOutput[] outputs, String[] names) throws IOException
  {
    String prefix = createSummaryKey(false, null);
    int prefixLength = prefix.length() + this.form.getDriver().getDistinctMarker(false).length();

    for (int j = 0; j < this.count; j++) {
      Hashtable sums = getData(j, 1).sums;
      if (sums.size() > 0) {
        for (Enumeration keys = sums.keys(); keys.hasMoreElements(); )
        {
          String sumKey = (String)keys.nextElement();
          String sumName = sumKey.substring(prefixLength);
          for (int k = 0; k < names.length; k++) {
            if (!sumName.startsWith(names[k]))
              continue;
            // the number of tabs in the name selects the output stream
            int depth = 0;
            int pos = -1;
            while ((pos = sumName.indexOf(9, pos + 1)) >= 0) {
              depth++;
            }
            Summary summary = (Summary)sums.get(sumKey);
            outputs[depth].writeUTF(NumberString.toString(summary.get()));

            break;
          }
        }
      }
    }
  }

  /**
   * Restores values into row 0's summaries, reading each matching one from the stream its tab
   * depth selects. Returns true when at least one value was read.
   */
  public boolean readSums(DataInput[] inputs, String[] names) throws IOException {
    boolean fResult = false;
    String prefix = createSummaryKey(false, null);
    int prefixLength = prefix.length() + this.form.getDriver().getDistinctMarker(false).length();

    for (int j = 0; j < this.count; j++) {
      Hashtable sums = getData(j, 0).sums;
      if (sums.size() > 0) {
        for (Enumeration keys = sums.keys(); keys.hasMoreElements(); )
        {
          String sumKey = (String)keys.nextElement();
          String sumName = sumKey.substring(prefixLength);
          for (int k = 0; k < names.length; k++) {
            if (!sumName.startsWith(names[k]))
              continue;
            int depth = 0;
            int pos = -1;
            while ((pos = sumName.indexOf(9, pos + 1)) >= 0) {
              depth++;
            }
            ((Summary)sums.get(sumKey)).set(inputs[depth].readUTF());
            fResult = true;
            break;
          }
        }
      }
    }
    return fResult;
  }

  /**
   * Turns a one-based formula position into a slot index: arrays accept 1 to count, non-arrays
   * only 0, and anything else gives -22. Example: with 3 repeats, 3 maps to 2 and 4 to -22.
   */
  public int checkIndex(int index) {
    int result = -22;
    if (isArray()) {
      if ((index > 0) && (index <= this.count)) {
        result = index - 1;
      }
    }
    else if (index == 0) {
      result = 0;
    }

    return result;
  }

  public void setValue(Object value) {
    setValueAt(value, 0); } 
  public void setValueAt(Object value, int index) {
    getData(index).setInputValue(value); } 
  public Object getValue() {
    return getValueAt(0);
  }
  public Object getValueAt(int index) {
    return getData(index).getLinkValue();
  }
  public Object getValueDef() {
    return getValueDefAt(0);
  }
  /**
   * When the link value is null, returns "0" for numbers and an empty string otherwise.
   */
  public Object getValueDefAt(int index) {
    Object value = getValueAt(index);
    if (value == null) {
      value = getDefaultValue(index);
    }
    return value;
  }
  public Object getDefaultValue(int index) {
    return isNumber(index) ? "0" : "";
  }

  /**
   * Attributes marked for initialization in the table are applied at once, and a negative status
   * is passed back. Every other attribute is queued on the repeat for processAttribute.
   */
  public int setAttrAt(String attr, int index) {
    int result = 0;

    if (isInitializeAttribute(attr)) {
      int status = checkAttributeAt(attr, index);
      if (status < 0) {
        result = status;
      }
    } else {
      getData(index).attr.addElement(attr);
    }
    return result;
  }

  public int setAttr(Vector attrs) {
    return setAttrAt(attrs, 0); } 
  /**
   * Applies the attributes in order; a later failure overwrites an earlier code, so the last
   * negative status is returned.
   */
  public int setAttrAt(Vector attrs, int index) {
    int result = 0;
    int size = attrs.size();
    for (int m = 0; m < size; m++) {
      int status = setAttrAt(attrs.elementAt(m).toString(), index);

      if (status < 0) {
        result = status;
      }
    }
    return result;
  }

  public Vector getAttr() {
    return getAttrAt(0); } 
  public Vector getAttrAt(int index) { return getData(index).attr; }

  public void clearAttribute()
  {
    for (int i = 0; i < this.count; i++)
      getAttrAt(i).setSize(0);
  }

  /**
   * For each repeat with queued attributes, visits the rows numbered below the active one. From
   * each it removes leading entries that are identical (==), in order, to the first entries of the
   * current list; the current list is then emptied. Example: a current list [a, b] and an older
   * one [a, b, c] leave [c] there.
   */
  public void resetAttribute()
  {
    int previous = getPrevious();
    for (int k = 0; k < this.count; k++) {
      Vector current = getAttrAt(k);

      int size = current.size();
      if (size > 0) {
        for (int level = previous - 1; level >= 0; level--) {
          setPrevious(level);

          Vector older = getAttrAt(k);
          int min = Math.min(size, older.size());
          for (int n = 0; 
            (n < min) && (current.elementAt(n) == older.elementAt(0)); n++)
          {
            older.removeElementAt(0);
          }
        }

        setPrevious(previous);

        current.setSize(0);
      }
    }
  }

  /**
   * Moves each repeat's queue into a copy before applying it, because checkAttributeAt queues
   * again the attributes it does not fully handle. Afterwards the queue holds just DATASTYLE,
   * KETA, LINKFIELD and unknown names.
   */
  public void processAttribute()
  {
    for (int i = 0; i < this.count; i++) {
      Vector current = getAttrAt(i);

      if (current.size() > 0) {
        Vector pending = (Vector)current.clone();
        current.setSize(0);

        int size = pending.size();
        for (int k = 0; k < size; k++)
          checkAttributeAt(String.valueOf(pending.elementAt(k)), i);
      }
    }
  }

  /**
   * Matches the text before '=', trimmed and upper-cased, against the table and returns its
   * applied-on-initialization flag; unknown names give false. Example: " print =0" matches PRINT.
   */
  public boolean isInitializeAttribute(String attr)
  {
    int pos = attr.indexOf('=');
    if (pos >= 0) {
      attr = attr.substring(0, pos);
    }
    String name = attr.trim().toUpperCase();

    for (int j = 0; j < attributes.length; j++) {
      if (name.equals(attributes[j][0])) {
        return ((boolean[])(boolean[])attributes[j][2])[1];
      }
    }
    return false;
  }

  /**
   * Parses "NAME=value" and applies a known name to the repeat or the base. Returns -505 for an
   * unknown link field, -506 for an unknown blank or comment record, and 0 otherwise. A name whose
   * entry is not marked handled, or that is missing from the table, goes to setAttrAt, which
   * queues it.
   */
  public int checkAttributeAt(String attr, int index) {
    int result = 0;
    String name = attr;
    String value = "";
    boolean handled = false;

    int pos = name.indexOf('=');
    if (pos >= 0) {
      value = pos + 1 < name.length() ? name.substring(pos + 1) : "";
      name = name.substring(0, pos);
    }
    String upperName = name.trim().toUpperCase();
    String attrValue = value.trim();

    for (int m = 0; m < attributes.length; m++) {
      if (!upperName.equals(attributes[m][0])) {
        continue;
      }
      DataAndAttrs data = getData(index);
      FieldObject[] fields;
      switch (((int[])(int[])attributes[m][1])[0]) {
      case 0:
        data.nType = NumberString.toInt(attrValue);
        if (data.nType != getBase(0).nType) {
          // a type change invalidates every compiled formula
          fields = this.form.getAllFieldObjects();
          for (int f = 0; f < fields.length; f++) {
            FieldObject other = fields[f];
            int size = other.getArraySize();
            for (int n = 0; n < size; n++) {
              other.getData(n).calc = null;
              other.getData(n).edit = null;
            }
          }
        }
        break;
      case 1:
        data.nKeta = NumberString.toInt(attrValue);
        break;
      case 2:
        data.strCalcFormula = attrValue;
        data.calc = null;
        break;
      case 3:
        data.strEditFormula = attrValue;
        data.edit = null;
        break;
      case 4:
        data.strLnkFldName = attrValue;
        data.link = this.form.findLinkField(attrValue);
        if ((attrValue.length() > 0) && (data.link == null)) {
          result = -505;
        }
        break;
      case 5:
        // PRINT=0 hides the field; any other number shows it.
        setHidden(index, NumberString.toInt(attrValue) == 0);
        break;
      case 6:
        // ASC and DESC keep the magnitude and set only the sign: order 3 with DESC becomes -3, and
        // -3 with ASC becomes 3. Any other text is read as a number.
        if (attrValue.equalsIgnoreCase("ASC")) {
          setSortOrder(index, Math.abs(getSortOrder(index)));
        }
        else if (attrValue.equalsIgnoreCase("DESC")) {
          setSortOrder(index, -Math.abs(getSortOrder(index)));
        }
        else {
          setSortOrder(index, NumberString.toInt(attrValue));
        }
        break;
      case 7:
        this.form.getDriver().setAliasName(getName(), attrValue);
        break;
      case 8:
        RecordObject blankRecord = this.form.findRecordObjectAll(attrValue);
        setBlankRecord(index, blankRecord);
        if ((attrValue.length() > 0) && (blankRecord == null)) {
          result = -506;
        }
        break;
      case 9:
        RecordObject commentRecord = this.form.findRecordObjectAll(attrValue);
        setCommentRecord(index, commentRecord);
        if ((attrValue.length() > 0) && (commentRecord == null)) {
          result = -506;
        }
        break;
      // A nonzero PAGENO sets END_OF_PAGE and a nonzero FF sets NEW_PAGE, both on row 0's base.
      case 10:
        setEndOfPage(index, NumberString.toInt(attrValue) != 0); break;
      case 11:
        setNewPage(index, NumberString.toInt(attrValue) != 0); break;
      case 12:
        setBannerForm(index, attrValue);
        break;
      default:
        break;
      }
      // Read after the switch, so an attribute that is also queued has still been applied.
      handled = ((boolean[])(boolean[])attributes[m][2])[0];

      break;
    }

    if (!handled) {
      setAttrAt(attr, index);
    }

    return result;
  }

  public void clear(boolean clearData) {
    clear(clearData, true);
  }

  /**
   * Reinitializes every repeat of the active generation from its base; in a data-list field values
   * are always dropped. All calc states are reset so the next execCalcFormula runs every pass
   * again.
   */
  public void clear(boolean clearData, boolean clearAttr) {
    boolean fResult = (clearData) || (this.dataList);
    for (int i = 0; i < this.count; i++) {
      getData(i).init(getBase(), fResult, clearAttr, this.fullRepeatLink);
    }

    setCalcState(-1, false);

    this.calcLeadPart = 0;
  }

  /**
   * Clears the processed mark so doCalcFormula queues auto-link parts again.
   */
  public void resetAutoLinkState() {
    for (int i = 0; i < this.count; i++)
      getData(i).alexec = false;
  }

  public boolean isMasks()
  {
    for (int i = 0; i < this.count; i++) {
      if (!isHidden(i)) {
        return false;
      }
    }
    return true;
  }

  public boolean isNulls()
  {
    for (int i = 0; i < this.count; i++) {
      if (!isNull(i)) {
        return false;
      }
    }
    return true;
  }

  /**
   * A number counts as null when it parses to zero, a string when it is empty; a missing value is
   * null for both.
   */
  public boolean isNull(int index)
  {
    Object value = getValueAt(index);
    if (value == null) {
      return true;
    }

    String text = value.toString();
    return isNumber(index) ? NumberString.toDouble(text) == 0.0D : text.length() == 0;
  }

  /**
   * Splits linked text into one part per entry of fields, a list it may extend. Each step cuts at
   * the earliest occurrence of any driver delimiter; a part longer than the receiving field's
   * split length in bytes is broken into several parts, one per field. When the first field is a
   * new auto link, the list grows by repeating its last entry until the text is used up. Otherwise
   * text beyond the last field is dropped and missing parts are null.
   */
  private String[] splitLinkData(String text, ArrayList fields)
  {
    ArrayList parts = new ArrayList(fields.size());
    int extend = 0;
    int pos = 0;
    int skip = 0;

    String[] delimiters = this.form.getDriver().getLinkDelimiters();
    int delimIndex = 0;

    int start;
    FieldIndex fieldIndex;
    FieldObject field;
    int fieldPos;
    int splitLength;
    // Stops when the text is used up or, without extension, once every field has a part.
    while ((pos < text.length()) && ((extend != 0) || (parts.size() < fields.size())))
    {
      if ((extend != 0) && (parts.size() >= fields.size())) {
        fields.add(fields.get(fields.size() - 1));
      }
      fieldIndex = (FieldIndex)fields.get(parts.size());

      field = fieldIndex.getField();
      fieldPos = fieldIndex.getIndex();
      // Extension is decided only on the first pass, from the head of the chain.
      if ((pos == 0) && (field.isNewAutoLink(fieldPos))) {
        extend = 1;
      }
      boolean autoLink = (field.isAutoLink(fieldPos)) && (extend == 0);
      field.getSplitLength(fieldPos, autoLink);

      // A preceding 'P' delimiter leaves skip set, which moves start back so that delimiter opens
      // this part.
      start = pos - skip;

      int found = -1;
      if (autoLink) {
        skip = 0;
      }
      else {
        for (int n = 0; n < delimiters.length; n++) {
          int at = text.indexOf(delimiters[n].substring(1), pos);
          // The earliest match wins; on a tie the entry listed first is kept.
          if ((at >= 0) && ((found < 0) || (found > at))) {
            found = at;
            delimIndex = n;
          }
        }
        skip = 0;
      }
      String part;
      if (found >= 0) {
        // the first character of a delimiter entry tells how the delimiter is kept
        String delimiter = delimiters[delimIndex].substring(1);
        int delimLength = delimiter.length();

        // 'N' keeps the delimiter at the end of this part, 'P' moves it to the start of the next,
        // and any other mark drops it. Example with a comma delimiter: "ab,cd" gives "ab," and
        // "cd" under N, "ab" and ",cd" under P, and "ab" and "cd" otherwise.
        switch (delimiters[delimIndex].charAt(0)) {
        case 'N':
          part = text.substring(start, found + delimLength);
          pos = found + delimLength;
          break;
        case 'P':
          part = text.substring(start, found);
          pos = found + delimLength;
          skip = delimLength;
          break;
        default:
          part = text.substring(start, found);
          pos = found + delimLength;
        }

      }
      else
      {
        // With no delimiter left, the rest of the text forms the last part.
        part = text.substring(start);
        pos = text.length();
      }

      // Places the part, cutting it into byte-limited chunks that go to successive fields.
      // Example: 12 single-byte characters for fields with limits 5 and 10 give a 5-byte head and
      // a 7-byte rest.
      while (true)
      {
        if (parts.size() >= fields.size()) {
          // Without extension, surplus text is discarded once each field has a part.
          if (extend == 0)
            break;
          fields.add(fields.get(fields.size() - 1));
        }
        fieldIndex = (FieldIndex)fields.get(parts.size());

        field = fieldIndex.getField();
        fieldPos = fieldIndex.getIndex();
        boolean whole = (field.isAutoLink(fieldPos)) && (extend == 0);
        splitLength = field.getSplitLength(fieldPos, whole);

        // An old auto link in the chain takes everything from start onward and ends the split.
        if (whole) {
          parts.add(text.substring(start));
          pos = text.length();
          break;
        }

        if (this.ucCharacter.getBytesLength(part) <= splitLength) {
          parts.add(part);
          break;
        }

        String head = this.ucCharacter.getBytesSubstring(part, 0, splitLength);
        parts.add(head);

        part = part.substring(head.length());

        // start follows the consumed text, so an auto link reached later receives exactly the
        // unconsumed remainder.
        start += head.length();
      }
    }

    // Fields left without text get null. dataLink turns that into an empty string in link field
    // mode 0, and otherwise does not store it into later fields.
    while (parts.size() < fields.size())
    {
      parts.add(null);
    }

    String[] result = new String[parts.size()];
    parts.toArray(result);

    return result;
  }

  /**
   * Follows link from slot to slot, starting with fieldIndex, and returns the chain in order. It
   * stops at a null link or at an entry already listed. A link back into the same field ends the
   * chain, and for an array every later repeat of that field is appended first. Example: repeat 0
   * of a three-repeat array linked to itself gives repeats 0, 1 and 2.
   */
  private ArrayList makeDataLinkList(FieldIndex fieldIndex) {
    ArrayList list = new ArrayList();
    while (!list.contains(fieldIndex)) {
      list.add(fieldIndex);
      FieldObject field = fieldIndex.getField();
      int index = fieldIndex.getIndex();
      fieldIndex = field.getData(index).link;
      if (fieldIndex == null) {
        break;
      }
      if (fieldIndex.getField() != field) {
        continue;
      }
      // a field linked to itself continues into its remaining repeats
      if (field.isArray()) {
        for (int k = index + 1; k < field.getArraySize(); k++) {
          list.add(new FieldIndex(field, k));
        }
        return list;
      }
      break;
    }
    return list;
  }

  public void setAutoLinkSuppress(boolean suppress)
  {
    getData(0).setAutoLinkSuppress(suppress);
  }

  /**
   * Number of extra records that the first repeat's queued auto-link parts still need.
   */
  public int getExtendedRecordCount() {
    return getData(0).getAutoLinkCount();
  }

  /**
   * Spreads value over the chain that starts at fieldIndex. For a new auto-link head, every part,
   * with attrs appended, is queued on the head, and a head already processed for this record
   * returns at once. Otherwise the head takes its part as link value only, keeping its calc value,
   * and each later field takes its part as input. In link field mode 0 a null value or part
   * becomes an empty string; in other modes a null value does nothing.
   */
  private void dataLink(FieldIndex fieldIndex, Object value, String attrs)
  {
    int mode = this.form.getDriver().getLinkFieldMode();
    if ((value == null) && (mode == 0)) {
      value = "";
    }
    ArrayList list = makeDataLinkList(fieldIndex);
    if ((list.size() <= 0) || (value == null)) {
      return;
    }
    String[] parts = splitLinkData(value.toString(), list);
    String part = null;

    int size = list.size();
    for (int k = 0; k < size; k++) {
      FieldIndex linked = (FieldIndex)list.get(k);
      FieldObject field = linked.getField();
      int index = linked.getIndex();
      DataAndAttrs data = field.getData(index);

      if ((k == 0) && (field.isNewAutoLink(index))) {
        if (data.isAutoLinkProcessed()) {
          return;
        }

        for (int n = k; n < size; n++) {
          part = parts[n];
          // attrs stands alone when the part is null, so the attribute markers survive an empty
          // part.
          if ((attrs != null) && (attrs.length() > 0))
            part = part != null ? part + attrs : attrs;
          data.addAutoLinkValue(part);
        }
        return;
      }

      part = parts[k];
      if ((part == null) && (mode == 0)) {
        part = "";
      }
      if (k == 0)
        data.setLinkValue(part);
      else if (part != null)
        data.setInputValue(part);
    }
  }

  /**
   * True when some repeat that is not an auto link starts a link chain.
   */
  public boolean isDataLinkRoot() {
    for (int i = 0; i < this.count; i++) {
      if ((!isAutoLink(i)) && (getData(i).isDataLinkRoot()))
        return true;
    }
    return false;
  }
  public boolean isDataLinkChild() {
    for (int i = 0; i < this.count; i++)
      if (getData(i).isDataLinkChild())
        return true;
    return false;
  }

  /**
   * Registers each linked repeat of this field as a link parent on its target; this makes the
   * target a child and leaves this field a root. Self links are skipped. It relies on the links
   * set by initialize1, and every field must have run it before roots and children are tested.
   */
  public void setupDataLink() {
    for (int i = 0; i < this.count; i++) {
      DataAndAttrs data = getData(i);
      FieldIndex link = data.link;
      if (link != null) {
        FieldObject field = link.getField();
        int index = link.getIndex();
        if (field != this) {
          DataAndAttrs target = field.getData(index);
          target.addLinkParent(new FieldIndex(this, i));
        }
      }
    }
  }
  /**
   * For each root repeat, checks whether it or any slot down its chain has changed; after a self
   * link in an array, the later repeats count too. If any has changed, every slot in that chain is
   * marked modified, so the linked group counts as changed together. visited stops each walk on a
   * cycle.
   */
  public void setDataLinkBreak() {
    Hashtable visited = new Hashtable();
    for (int i = 0; i < this.count; i++) {
      DataAndAttrs data = getData(i);
      if (!data.isDataLinkRoot())
        continue;
      boolean modified = data.isModified();
      if (!modified) {
        FieldObject field = this; int index = i;
        FieldIndex link = field.getData(i).link;
        visited.clear();
        while (!visited.contains(link)) {
          visited.put(link, link);
          if (link.getField() == field) {
            if (field.isArray()) {
              for (int k = index + 1; k < field.getArraySize(); k++) {
                if (field.getData(k).isModified()) {
                  modified = true;
                  break;
                }
              }
            }
            break;
          }
          field = link.getField();
          index = link.getIndex();
          DataAndAttrs linked = field.getData(index);
          if (linked.isModified())
          {
            modified = true;
            break;
          }
          link = linked.link;
          if (link == null) {
            break;
          }
        }
      }
      if (modified) {
        FieldObject field = this; int index = i;
        FieldIndex link = field.getData(i).link;
        visited.clear();
        while (!visited.contains(link)) {
          visited.put(link, link);
          if (link.getField() == field) {
            if (field.isArray()) {
              for (int k = index + 1; k < field.getArraySize(); k++) {
                field.getData(k).setModified(modified);
              }
            }
            break;
          }

          field = link.getField();
          index = link.getIndex();
          DataAndAttrs linked = field.getData(index);
          linked.setModified(modified);
          link = linked.link;
          if (link == null) {
            break;
          }

        }

      }

    }
  }
  /**
   * A negative state sets all three flags.
   */
  public void setCalcState(int state, boolean done) {
    if (state < 0)
      for (int i = 0; i < this.exec.length; i++)
        setCalcState(i, done);
    else
      this.exec[state] = done;
  }
  public boolean getCalcState(int state) {
    return this.exec[state];
  }
  /**
   * doCalcFormula uses this copy to undo the flags it raises while formulas run.
   */
  public boolean[] saveCalcState() {
    boolean[] states = new boolean[this.exec.length];
    System.arraycopy(this.exec, 0, states, 0, this.exec.length);
    return states;
  }
  public void restoreCalcState(boolean[] states) {
    System.arraycopy(states, 0, this.exec, 0, this.exec.length);
  }

  /**
   * Marks each repeat modified when its current link value differs from row 1's, or clears every
   * mark when check is false.
   */
  public void checkModified(boolean check) {
    for (int i = 0; i < this.count; i++)
      getData(i).setModified(check ? !dataEquals(i) : false);
  }

  private void execLinkRootCalcFormula(DataAndAttrs data)
  {
    execLinkRootCalcFormula(data, new Hashtable());
  }
  /**
   * Climbs the link parents of data and runs execCalcFormula on each parent that has no parents of
   * its own. A chain's root is thereby calculated, and its text linked down, before this field
   * uses its values. visited guards the intermediate parents, so a cycle of parents cannot recurse
   * without end.
   */
  private void execLinkRootCalcFormula(DataAndAttrs data, Hashtable visited) {
    for (int i = 0; i < data.getLinkParentCount(); i++) {
      FieldIndex parent = data.getLinkParent(i);
      FieldObject field = parent.getField();
      DataAndAttrs parentData = field.getData(parent.getIndex());
      if (parentData.getLinkParentCount() > 0) {
        if (!visited.contains(parent)) {
          visited.put(parent, parent);
          execLinkRootCalcFormula(parentData, visited);
        }

      }
      else
        field.execCalcFormula();
    }
  }

  /**
   * The order matters: first the roots feeding this field, then input-value summaries, then the
   * calc formulas that may read them, then calc-value summaries over the results. Each pass runs
   * at most once until clear resets its state. Page summary mode limits both summary passes to the
   * page summary names.
   */
  public void execCalcFormula()
  {
    for (int i = 0; i < this.count; i++) {
      execLinkRootCalcFormula(getData(i));
    }

    boolean fForPageSummary = this.form.isPageSummaryMode();
    doSummarys(true, fForPageSummary);
    doCalcFormula();
    doSummarys(false, fForPageSummary);
  }
  /**
   * The base's sums, passed with index -1, take values from every repeat; each repeat's sums take
   * only its own.
   */
  private void doSummarys(boolean inputSum, boolean pageSummary) {
    if (inputSum) {
      if (getCalcState(2)) {
        return;
      }
      setCalcState(2, true);
    } else {
      if (getCalcState(1)) {
        return;
      }
      setCalcState(1, true);
    }

    for (int i = 0; i < this.count; i++) {
      execSummarys(i, inputSum, getData(i).sums, pageSummary);
    }
    int baseIndex = -1;
    execSummarys(baseIndex, inputSum, getBase().sums, pageSummary);
  }
  /**
   * Marks both summary passes done while formulas run, so an execCalcFormula on this field reached
   * from a formula (through getExternalFieldData) neither runs summaries early nor recurses. The
   * earlier states are restored at the end.
   */
  public void doCalcFormula() {
    if (getCalcState(0)) {
      return;
    }

    setCalcState(0, true);

    boolean[] states = saveCalcState();
    setCalcState(2, true);
    setCalcState(1, true);

    DataAndAttrs base = getBase();

    for (int i = 0; i < this.count; i++) {
      DataAndAttrs data = getData(i);

      // Starting from the input means that with no formula the input stays as the calc value. A
      // formula's result replaces it, or null does when execution failed.
      data.setCalcValue(data.getInputValue());

      if (data.calc == null) {
        // Sharing the base operand needs the same formula string object and the same type, as in
        // initialize2.
        if ((data.strCalcFormula == base.strCalcFormula) && (data.nType == base.nType))
          data.calc = base.calc;
        else {
          data.calc = compile(data.strCalcFormula, i, -51);
        }
      }
      if (data.calc != null) {
        data.setCalcValue(execute(data.calc, i, -52, false));
      }
      boolean newAutoLink = isNewAutoLink(i);
      // Only visible new auto links and link roots push their value down a chain; other slots keep
      // their calc value.
      if (((newAutoLink) && (isHidden(i))) || ((!newAutoLink) && (!data.isDataLinkRoot()))) {
        continue;
      }

      StringBuilder attrs = new StringBuilder();
      Object value;
      // A new auto link passes its edited text. Its queued attributes go to the driver's parser in
      // a copy and are removed from the repeat. Whatever the copy holds afterwards is joined with
      // commas between the driver's start and end markers and appended to each queued part.
      if (newAutoLink) {
        value = data.getCalcValue();
        value = getEditValue(i, base, data);
        if (value != null) {
          Vector current = getAttrAt(i);
          Vector parsed = (Vector)current.clone();
          current.setSize(0);
          String text = this.form.getDriver().parseDataAndAttr(value.toString(), parsed);
          value = text;
          if (parsed.size() > 0) {
            attrs.append(this.form.getDriver().attributeStartMarker);
            for (int k = 0; k < parsed.size(); k++) {
              if (k > 0)
                attrs.append(',');
              attrs.append(parsed.elementAt(k)); } 
            attrs.append(this.form.getDriver().attributeEndMarker);
          }
        }
      } else {
        value = data.getCalcValue();
      }
      dataLink(new FieldIndex(this, i), value, attrs.toString());
    }

    restoreCalcState(states);
  }

  /**
   * Runs the calculation, then returns one display string per repeat, with null values becoming
   * the driver's null string. With printFlags, a '1' or '0' per repeat says whether it prints. A
   * repeat prints only if it is not hidden and not suppressed, unless it changed outside
   * modified-only output. In modified-only output only SUPPRESS_DATA fields print. Example:
   * suppress on, SUPPRESS_DATA set and modifiedOnly off give '0' for an unchanged repeat and '1'
   * for a changed one.
   */
  public String[] execEditFormula(boolean suppress, boolean modifiedOnly, boolean suppressUnprocessed, StringBuffer printFlags)
  {
    execCalcFormula();

    if (printFlags != null) {
      printFlags.setLength(0);
    }
    String[] values = new String[this.count];
    DataAndAttrs base = getBase();

    for (int i = 0; i < this.count; i++) {
      DataAndAttrs data = getData(i);

      Object value = null;
      boolean fSuppress = suppress;
      boolean fModified = modifiedOnly;
      // New auto links use up their queue here, one part per call, so successive records print
      // successive parts. Suppression comes from the queue and modified-only output does not
      // apply. suppressUnprocessed hides a SUPPRESS_DATA auto link whose parts were not queued for
      // this record.
      if ((printFlags != null) && (isNewAutoLink(i))) {
        value = data.getAutoLinkValue();

        fSuppress = data.alsprs;
        fModified = false;
        if ((suppressUnprocessed) && (isSuppress(i)) && (!data.isAutoLinkProcessed())) {
          fSuppress = true;
        }
      } else {
        value = getEditValue(i, base, data);
      }
      values[i] = NumberString.toString(value, this.form.getDriver().getNullStringStr());

      if (printFlags != null) {
        printFlags.append((!isHidden(i)) && ((!fSuppress) || (!isSuppress(i)) || ((!fModified) && (data.isModified())))
          && ((!fModified) || (isSuppress(i))) ? '1' : '0');
      }
    }
    return values;
  }

  /**
   * Compiles the edit formula on first use, the way doCalcFormula does for calc, and runs it with
   * the edit depth raised; its result replaces the link value. Without a formula, report-mode
   * numbers are normalized through FloatDecimal and null becomes the driver's null number string.
   * When skip-empty-data is on and the field is referenced by a chart, empty and null numbers are
   * left as they are.
   */
  private Object getEditValue(int index, DataAndAttrs base, DataAndAttrs data) {
    if (data.edit == null) {
      if ((data.strEditFormula == base.strEditFormula) && (data.nType == base.nType))
        data.edit = base.edit;
      else {
        data.edit = compile(data.strEditFormula, index, -60);
      }
    }
    Object value = data.getLinkValue();
    if (data.edit != null)
      value = execute(data.edit, index, -61, true);
    else if ((this.form.getDriver().isReportMode()) && (data.isNumber()))
    {
      if (value != null) {
        if ((this.fSkipEmptyData) && (getFieldBaseData().refChart))
        {
          if (!value.toString().equals("")) {
            value = new FloatDecimal(value.toString()).toString();
          }
        }
        else value = new FloatDecimal(value.toString()).toString();
      }
      else if ((!this.fSkipEmptyData) || (!getFieldBaseData().refChart)) {
        value = this.form.getDriver().getNullNumberStr();
      }
    }
    return value;
  }

  public int getCalcIndex() {
    return this.calcIndex;
  }

  /**
   * Empty or blank formulas give null without calling the compiler. calcIndex is set first, so
   * names resolved while compiling refer to that repeat. A failure is logged as a warning and,
   * when Debug ScriptErrorMode is nonzero, also recorded as the global error errorCode; null is
   * returned either way.
   */
  public Operand compile(String formula, int calcIndex, int errorCode) {
    Operand operand = null;

    if (formula != null) {
      formula = formula.trim();
      if (formula.length() > 0)
        try {
          this.calcIndex = calcIndex;
          operand = this.form.getCalculateObject().compile(formula, this);
        } catch (Exception e) {
          if (this.form.getDriver().getDriverProperties().getProperty("Debug", "ScriptErrorMode", 0) != 0)
          {
            this.form.getDriver().setGlobalError(errorCode);
          }
          this.form.getDriver().warningOutput(e, "calculate compile error. [{0}]=\"{1}\"", new Object[] { getName(), formula });
        }
    }
    return operand;
  }

  /**
   * Failures are handled as in compile and yield null. With leadPart, the edit depth is raised for
   * the call and lowered in finally, so it stays balanced when the formula throws.
   */
  public Operand execute(Operand operand, int calcIndex, int errorCode, boolean leadPart)
  {
    Operand result = null;
    if (operand != null)
      try {
        if (leadPart)
          this.calcLeadPart += 1;
        this.calcIndex = calcIndex;
        result = operand.getValue();
      } catch (Exception e) {
        if (this.form.getDriver().getDriverProperties().getProperty("Debug", "ScriptErrorMode", 0) != 0)
        {
          this.form.getDriver().setGlobalError(errorCode);
        }
        this.form.getDriver().warningOutput(e, "calculate execute error. [{0}]", new Object[] { getName() });
      } finally {
        if (leadPart)
          this.calcLeadPart -= 1;
      }
    return result;
  }

  /**
   * "I" prefixes input-value summaries and "C" calc-value ones; a null name returns just the
   * prefix, for matching.
   */
  private String createSummaryKey(boolean inputSum, String name) {
    String prefix = inputSum ? "I" : "C";

    return name != null ? prefix + name : prefix;
  }

  /**
   * An existing summary under the same key is kept, so a repeated setup does not reset accumulated
   * values. The types are OR-ed into execSumTypes either way.
   */
  public void setupSummary(int index, boolean inputSum, String name, int types, int type, int mode, Operand operand)
  {
    Hashtable sums = getData(index).sums;
    String sumKey = createSummaryKey(inputSum, name);

    Summary summary = (Summary)sums.get(sumKey);
    if (summary == null) {
      sums.put(sumKey, Summary.create(type, mode, operand));
    }
    setExecSummaryTypes(types);
  }

  /**
   * Runs the calculation first, so the returned summary already includes this record.
   */
  public Summary getSummary(int index, boolean inputSum, String name) {
    execCalcFormula();
    return (Summary)getData(index).sums.get(createSummaryKey(inputSum, name));
  }

  /**
   * Feeds every summary of the given kind whose name starts with one of the selected names.
   * Outside page summary mode the empty name selects all of them. Returns true when any summary
   * was fed.
   */
  public boolean execSummarys(int index, boolean inputSum, Hashtable sums, boolean pageSummary) {
    boolean fResult = false;

    if (sums.size() > 0) {
      String sumKey;
      String[] names;
      if (pageSummary)
        names = PrintDriverWrapper.getPageSummaryNames();
      else {
        names = new String[] { "" };
      }
      String distinctMarker = this.form.getDriver().getDistinctMarker(false);
      String prefix = createSummaryKey(inputSum, null);

      int prefixLength = prefix.length() + distinctMarker.length();
      for (Enumeration keys = sums.keys(); keys.hasMoreElements(); ) {
        sumKey = String.valueOf(keys.nextElement());
        if (!sumKey.startsWith(prefix))
          continue;
        for (int k = 0; k < names.length; k++) {
          if (!sumKey.substring(prefixLength).startsWith(names[k]))
            continue;
          Summary summary = (Summary)sums.get(sumKey);
          execSummary(index, inputSum, summary);
          fResult = true;
          break;
        }
      }
    }

    return fResult;
  }

  /**
   * Index -1 feeds every repeat's value, any other index just that repeat's. Input summaries take
   * the raw input value and calc summaries the linked value.
   */
  public Summary execSummary(int index, boolean inputSum, Summary summary) {
    int start;
    int end;
    if (index < 0) {
      start = 0;
      end = this.count;
    } else {
      start = index;
      end = index + 1;
    }

    if (inputSum) {
      DataAndAttrs data;
      for (int k = start; k < end; k++) {
        data = getData(k);
        summary.put(data.getInputValue());
      }
    } else {
      for (int k = start; k < end; k++) {
        summary.put(getData(k).getLinkValue());
      }
    }
    return summary;
  }

  public Object summary(int index, boolean inputSum, Summary summary)
  {
    execCalcFormula();

    return execSummary(index, inputSum, summary).get();
  }

  /**
   * Answers a formula's reference to a field with the type name "number" or "string", or null when
   * the position is invalid; unknown names go to the driver. A constant first operand picks the
   * position. Otherwise an array of the same size as this field uses this repeat (calcIndex + 1,
   * one-based), a differently sized array its first repeat, and a non-array position 0.
   */
  public Object resolveExternalField(String name, Operand[] operands)
  {
    FieldObject field = this.form.findCalcField(name);

    if (field != null) {
      int position = 0;
      int checked = -1;

      if ((operands.length > 0) && (operands[0].isStabile()))
        position = operands[0].intValue();
      else if (field.isArray()) {
        if (field.getArraySize() == getArraySize())
          position = getCalcIndex() + 1;
        else {
          position = 1;
        }
      }
      if ((checked = field.checkIndex(position)) >= 0) {
        return field.isNumber(checked) ? "number" : "string";
      }
      return null;
    }

    return this.form.getDriver().resolveExternalField(this, name, operands);
  }

  /**
   * Returns another field's value as text for a running formula; positions are chosen as in
   * resolveExternalField, except that any first operand is used. The target is calculated first
   * and its calc value returned. For a link root that is not an auto link, the linked value is
   * returned instead when the link field reference mode is positive, or when this field reads
   * itself inside its own edit formula. Null becomes an empty string; an invalid position gives
   * null.
   */
  public Object getExternalFieldData(String name, Operand[] operands)
  {
    FieldObject field = this.form.findCalcField(name);

    if (field != null) {
      int position = 0;
      int checked = -1;

      if (operands.length > 0) {
        position = operands[0].intValue();
      }
      else if (field.isArray()) {
        if (field.getArraySize() == getArraySize())
          position = getCalcIndex() + 1;
        else {
          position = 1;
        }
      }
      if ((checked = field.checkIndex(position)) >= 0)
      {
        field.execCalcFormula();

        DataAndAttrs data = field.getData(checked);
        Object value = data.getCalcValue();

        if ((!field.isAutoLink(checked)) && (data.isDataLinkRoot()))
        {
          if (((field == this) && (this.calcLeadPart > 0)) || (getLinkFieldRefMode() > 0)) {
            value = data.getLinkValue();
          }
        }
        return NumberString.toString(value, "");
      }
      return null;
    }

    return this.form.getDriver().getExternalFieldData(this, name, operands);
  }

  public boolean resolveExternalMethod(String name, Operand[] operands, String type)
  {
    return this.form.getDriver().resolveExternalMethod(this, name, operands, type);
  }

  public Object getExternalMethodData(String name, Operand[] operands, String type)
  {
    return this.form.getDriver().getExternalMethodData(this, name, operands, type);
  }

  public boolean getSkipEmptyData() {
    return this.fSkipEmptyData;
  }
}
