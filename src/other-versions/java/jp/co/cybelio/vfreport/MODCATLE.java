/*
 * Keeps one ModcaTLEItem per form, keyed by the form file name without directory or extension.
 * Field settings, the document name and reads all go to the item of the currently selected form.
 * set must be called before setField or get take effect. It saves the current item back into the
 * table, then switches to the cached item for the new form, or creates one stamped with the system
 * date and loaded from the TLE file. Field values set on a form persist across later selections of
 * that form.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * <p>Title: MODCATLE<br>
 * <p>Description: MODCA用TLEファイル制御
 */
public class MODCATLE {
  public static final String	cvsid	= "$Revision: 5.0 $";
  protected Hashtable fTable;
  protected String fCurFormName;
  protected ModcaTLEItem fCurTLE;
  protected String fTleFile;
  protected String fSystemDate;
  protected String fDocName;

  public MODCATLE(String tlefile) {
    initailize(tlefile);
  }

  private void initailize(String tlefile) {
    fTable = new Hashtable();
    fTleFile    = tlefile;
    // The date is taken once, at construction, and given to every item created later.
    fSystemDate = getSystemDate();
  }

  private String getFormFilename(String formname) {
    String name = new File(formname).getName();
    // Strips only the last extension: dir/TEST1.frm gives TEST1, and a name with no dot is kept
    // whole.
    int idx = name.lastIndexOf(".");
    if (idx >= 0) name = name.substring(0, idx);
    return name;
  }

  public int set(String formname) {
    return set(fTleFile, formname);
  }

  public int set(String tlefile, String formname) {
    int ret = 0;
    String[] b = new String[0];
    String key = getFormFilename(formname);
    //もとのキーが存在すれば更新
    if (fCurFormName != null) {
      // Re-stores the current item under its key before switching to another form.
      ModcaTLEItem item = (ModcaTLEItem)fTable.put(fCurFormName,fCurTLE);
    }

    //キーを変更
    if (fCurFormName != key) {
      fCurFormName = key;
      //新しいキーが存在すればロード
      if (fTable.containsKey(fCurFormName)) {
        fCurTLE = (ModcaTLEItem) fTable.get(fCurFormName);
      }else { //新規にロード
        fCurTLE = new ModcaTLEItem(fSystemDate);
        fCurTLE.load(tlefile, fCurFormName);
        ModcaTLEItem item = (ModcaTLEItem)fTable.put(fCurFormName, fCurTLE);
      }
    }
    // The result is always 0.
    return ret;
  }

  public int setField(String tag, String data) {
    int ret = 0;

    if (fCurTLE != null) {
      ret = fCurTLE.setField(tag, data);
    }else {
      // 4971001 signals that no form has been selected through set.
      ret = 4971001;
    }

    return ret;
  }

  public ModcaTleData[] get() {
    ModcaTleData[] data = null;

    if (fCurTLE != null) {
      // Returns null when no form has been selected.
      data = fCurTLE.get();
    }
    return data;
  }

  private String getSystemDate() {
    String date4 = "";
    ///////////////
    //現在日付取得
    ///////////////
    GregorianCalendar gc = new GregorianCalendar();
    // Prefixing zeros and keeping the last characters pads each part: month 3 becomes 003 and then
    // 03, giving an eight-digit yyyyMMdd string.
    String year  = "0000" + gc.get( Calendar.YEAR );
    String month = "00"   + ( gc.get( Calendar.MONTH ) + 1 );
    String day   = "00"   + gc.get( Calendar.DAY_OF_MONTH );
    date4+=year.substring(year.length()-4,year.length());
    date4+=month.substring(month.length()-2,month.length());
    date4+=day.substring(day.length()-2,day.length());
    return date4;
  }

  public void setDocName(String docName) {
    fDocName = docName;
    // Only the current item receives the name; items selected later by set are not updated here.
    if (fCurTLE != null) {
      fCurTLE.setDocName(fDocName);
      fTable.put(fCurFormName, fCurTLE);
    }
  }

  public static void main(String[] args) {
    MODCATLE m = new MODCATLE("SVF2AFP.TLE");

    for (int i = 0; i < 4; i++) {
    System.out.println("********************"+(i+1)+"*****************");
    // Alternates between TEST1 and TEST2, so the second pass over each form reuses its cached
    // item.
    m.set("TEST"+(i%2+1)+".frm");
    m.setDocName("12345");
    // ↓を実行しない項目（F1のエントリー無し）は前回設定値が使用される
    if ((i/2) == 0)m.setField("F1", "abc"+i);
    m.setField("F2", "def");
    m.setField("F3", "ghi"+i);
    m.setField("F4", "jkl");
    m.setField("F2", "DEF");
    ModcaTleData[] dts = m.get();
    for (int j = 0; j < dts.length; j++) {
      System.out.println("["+(j+1)+"]"+"->"+dts[j].fTag+"="+dts[j].fData);
    }
   }
  }
}
