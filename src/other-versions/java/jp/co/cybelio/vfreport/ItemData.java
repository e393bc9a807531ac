/*
 * Carries per-item state for a form item: owning form, parent, layer, repeat attributes,
 * visibility flags and the record and detail numbers it was placed on. setRecordNumbers fixes
 * those numbers from the form's put counters, and onTheRecord and onTheMeisai later compare them
 * against current values. Cloning tries the runtime class's own copyMyself first, then falls back
 * to reflective field copying. Each clone gets its source as parent.
 */
package jp.co.cybelio.vfreport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.UnicodeCharacter;

public class ItemData implements Cloneable{
  public static final String cvsid = "$Revision: 5.0 $";

  private FormInfo form;
  protected ItemData parent;
  protected int layerNumber = -1;

  /**
   * copyRepeatAttrs copies all five repeat attributes; setRepeated copies only nRpID, nRpDir and
   * nRpPitch.
   */
  public int nRpID = 0; // id
  public int nRpCnt= 0; // count
  public byte nRpDir = 0;  // 0 - horizontal 1 - vertical
  public int nRpPitch = 0;
  public int nRpPitchAmari = 0;
  public AbstractBasicProperties original = null; // original item which is repeated item
  public Vector subProperties = null;
  public boolean visible = true; // true...item is not overlapped.
  public boolean fcvisible = true; // true...item is not range of first-copy
  public boolean incompatibleonly = false; // true...incompatible
  /**
   * Both stay -1 until setRecordNumbers runs, which sets them one past the form's put counts, so
   * nRecordPutCount 4 gives 5.
   */
  private int nRecordNumber = -1;
  private int nMeisaiNumber = -1;
  public int nSubFormIdx = -1; // サブフォームIdx。-1は設定無し。
  public int formCopyNo = -1;
  public boolean isField = false;
  public String hyperlink = null; // HyperlinkURL
  /**
   * Shared by all instances and pre-incremented in the constructor, so the first item gets id 1.
   */
  private static int lastid = 0;
  public int id;

  public ItemData(FormInfo form){
    this(form, false);
  }
  public ItemData(FormInfo form, boolean xForm){
    this.form = form;
    id = ++lastid;
  }

  /**
   * After this, getters that read form, such as getAdjustX, throw NullPointerException.
   */
  public void clear(){
    this.form = null;
    this.parent = null;
    this.original = null;
    if(subProperties != null) {
      subProperties.removeAllElements();
      subProperties = null;
    }
  }
  public FormInfo getFormInfo(){
    return form;
  }
  public int getAdjustX(){
    return form.FormInfo.nAdjustX;
  }
  public int getAdjustY(){
    return form.FormInfo.nAdjustY;
  }
  public int getResolution(){
    return form.nResolution;
  }
  public String getSearchPath(String key){
    return form.searchPath.getSearchPath(key);
  }
  /**
   * With no original the item counts as compatible; otherwise the original's frmCompatible flag
   * decides.
   */
  public boolean isOldStyleCompatible(){
    return ((original == null)? true: original.frmCompatible);
  }
  public FileProperties getMainProperties(){
    return form.MainProps;
  }
  public UnicodeCharacter getUnicodeCharacter(){
    return form.unicodeCharacter;
  }
  public int getLayerNumber(){
    return layerNumber;
  }
  /**
   * For an ExtendedFormInfo with xform true and an index of 0 or more, the detail number becomes
   * the record's rno field value. It is looked up only when the form flags a new record or the
   * index changed, else the cached value is reused. A negative result keeps the counter-based
   * number: nMeisaiPutCount 2 gives 3, but an rno value of 7 gives 7.
   */
  public void setRecordNumbers(FormInfo form, int MeisaiIndex, boolean xform){
    nRecordNumber = form.nRecordPutCount +1;
    nMeisaiNumber = form.nMeisaiPutCount + 1;
    if(form instanceof ExtendedFormInfo) {
      int rnoValue = -1;
      ExtendedFormInfo exform = (ExtendedFormInfo)form;
      if(xform && MeisaiIndex >= 0){
        if(exform.newRecord || MeisaiIndex != exform.lastRecord) {
          rnoValue = exform.getRnoFieldValue(form.Records[MeisaiIndex].strName);
          exform.newRecord = false;
          exform.lastRecord = MeisaiIndex;
          exform.recordNumber = rnoValue;
        } else {
          rnoValue = exform.recordNumber;
        }
      }
      if(rnoValue >= 0) {
        nMeisaiNumber = rnoValue;
      } 
    }
  }  
  public boolean onTheRecord(FormInfo form){
    return onTheRecord(form.nRecordPutCount);
  }
  public boolean onTheRecord(int nRecordPutCount){
    return (nRecordNumber == nRecordPutCount);
  }
  public int getRecordNumber(){
    return nRecordNumber;
  }
  public void setRecordNumber(int nRecordNumber) {
    this.nRecordNumber =  nRecordNumber;
  }
  public int getMeisaiNumber(){
    return nMeisaiNumber;
  }
  public boolean onTheMeisai(int nMeisaiNumber){
    return (this.nMeisaiNumber == nMeisaiNumber);
  }
  /**
   * True when the numbers differ by more than one: 5 against 3 gives true, 5 against 4 false.
   */
  public boolean nearRecord(int nRecordPutCount){
    return (Math.abs(nRecordNumber - nRecordPutCount) > 1);
  }
  protected void copyRecordNumbers(ItemData target){
    target.nRecordNumber = this.nRecordNumber;
    target.nMeisaiNumber = this.nMeisaiNumber;
  }
  protected void copyRepeatAttrs(ItemData target){
    target.nRpCnt = this.nRpCnt;
    target.nRpDir = this.nRpDir;
    target.nRpID = this.nRpID;
    target.nRpPitch = this.nRpPitch;
    target.nRpPitchAmari = this.nRpPitchAmari;
  }
  protected boolean isColorMode(){
    return (form == null || form.fUseColorInfo);
  }
  /**
   * nRpCnt, nRpPitchAmari and the record numbers of the clone are left untouched.
   */
  protected void setRepeated(ItemData clone){
    clone.form = this.form;
    clone.parent = this.parent;
    clone.layerNumber = this.layerNumber;
    clone.nRpID = this.nRpID;
    clone.nRpDir = this.nRpDir;
    clone.nRpPitch = this.nRpPitch;
  }
  /**
   * The loop matches by identity and does not stop early, so the last matching slot wins; -1 means
   * no original, no array or no match.
   */
  public int getRepeatIdx(){
    int ret = -1;
    if(original != null && original.convertedArray != null) {
      for(int i=0; i<original.convertedArray.length; i++){
        if(this == original.convertedArray[i]) {
          ret = i;
        }
      }
    }
    return ret;
  }
  @Override
  public Object clone() {
    ItemData ret = null;
    try {
      Class<?> cls = getClass();
      try {
        // getDeclaredMethod finds only methods declared on the runtime class itself, not inherited
        // ones.
        Method m = cls.getDeclaredMethod("copyMyself");
        ret = (ItemData)m.invoke(this);
      } catch(NoSuchMethodException ex) {
        ret = null;
      }
      if(ret == null) {
        try {
          Method m = cls.getDeclaredMethod("copyMyself", boolean.class);
          ret = (ItemData)m.invoke(this, new Object[]{new Boolean(false)});
        } catch(NoSuchMethodException ex) {
          ret = null;
        }
      }
      if(ret == null) {
        try {
          // This last path needs a public constructor taking FormInfo. It copies each non-static
          // field declared directly by the runtime class. The clone gets its own vector whose
          // elements stay shared.
          Constructor<?> c = cls.getConstructor(new Class<?>[]{FormInfo.class});
          ret = (ItemData)c.newInstance(new Object[]{form});
          Field fields[] = cls.getDeclaredFields();
          for(int i=0; i<fields.length; i++) {
            if(Modifier.isStatic(fields[i].getModifiers())) {
              continue;
            }
            fields[i].setAccessible(true);
            cloneField(ret, fields[i]);
          }
          ret.subProperties = (subProperties == null) ? null : (Vector)subProperties.clone();
        } catch(NoSuchMethodException ex) {
          ret = null;
        }
      }
      if(ret != null) {
        ret.parent = this;
      }
    } catch(IllegalAccessException | InstantiationException | InvocationTargetException ex) {
      // Failures, including exceptions thrown inside copyMyself, give null instead of an
      // exception.
      ret = null;
    }
    return ret;
  }
  private void cloneField(ItemData clone, Field f) throws IllegalAccessException {
    Class<?> type = f.getType();
    if(type.isPrimitive()) {
      if(type == int.class) {
        f.setInt(clone, f.getInt(this));
      } else if(type == boolean.class) {
        f.setBoolean(clone, f.getBoolean(this));
      } else if(type == char.class) {
        f.setChar(clone, f.getChar(this));
      } else if(type == double.class) {
        f.setDouble(clone, f.getDouble(this));
      } else if(type == float.class) {
        f.setFloat(clone, f.getFloat(this));
      } else if(type == long.class) {
        f.setLong(clone, f.getLong(this));
      } else if(type == short.class) {
        f.setShort(clone, f.getShort(this));
      }
    } else {
      // Reference fields are shared, not copied deeply.
      f.set(clone, f.get(this));
    }
  }
  /**
   * A null result from clone is returned as is; a null source throws NullPointerException.
   */
  public static ItemData getClone(ItemData source){
    return (ItemData)source.clone();
  }
  public boolean isXmlForm(){
    return form instanceof ExtendedFormInfo;
  }
  /**
   * Base items have no offset on either axis.
   */
  public int getOffsetX(ItemData source) {
    return 0;
  }
  public int getOffsetY(ItemData source) {
    return 0;
  }
}
