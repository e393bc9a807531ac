package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.io.FileLocator;

public class VfrPrinter {
  private VfrPrintOperator driver;
  private GlobalVariable global;

  private FormInfo form0;
  private FormInfoWrapper form;
  private ReportWriter rw;
  private MetaDataManager meta;

  private DeviceInfo device = new DeviceInfo();

  private int nNullOutput;

  private Hashtable keyFields = null;

  private String fFormEncoding = null;
  public boolean fromRD;
  private boolean fOpenDocForm;

  private VfrPrintOperator originalPrintDriver;
  private boolean fFormFramework;
  private int toMeta;
  private FieldData curField = null;
  private int curRpIdx = -1;

  private boolean existsData = false;
  private boolean existsField = false;

  private boolean forceOutput = false;

  public boolean isExistOutputData(int copyIndex) {
    if (form0.FrmCpyFields[copyIndex] == null) {
      return false;
    }
    int fieldCount = form0.FrmCpyFields[copyIndex].length;
    for (int i = 0; i < fieldCount; i++) {
      if (form0.FrmCpyFields[copyIndex][i] != null) {
        FieldData data = form0.FrmCpyFields[copyIndex][i];
        int buffCount = data.Buff.length;
        for (int j = 0; j < buffCount; j++) {
          if (data.Buff[j] != null && data.Buff[j].strImage != null) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private void setupXmlContext(String formPath) throws ClassNotFoundException,
      NoSuchMethodException, InstantiationException, IllegalAccessException,
      InvocationTargetException, Exception {

    // On these paths form0 is not built here and must already hold an XmlFormInfo for the cast
    // below.
    if (fOpenDocForm || fFormFramework) {
      originalPrintDriver = driver;
    } else {
      String encoding = fFormEncoding != null ? fFormEncoding : global.encoding;
      form0 = new XmlFormInfo(formPath, encoding, global, rw);
      if (driver.forceGraphic()) {
        ((ExtendedFormInfo) form0).forceFrmCompatible(false);
      }
    }

    // Must run before driver is replaced below: the wrapper takes the old driver's properties and
    // the new driver wraps its print driver.
    form = new XmlFormInfoWrapper((XmlFormInfo) form0, driver
        .getDriverProperties(), global);

    driver = new XmlGraphicDriver(this, driver.getPrintDriver(),
        form0);
    if (!ProductInfo.checkConsistency(2)) {
      warningPrint("svfgrph.jar mismatch");
      setGlobalReturnCode(-9, false);
    } else if (global.GlobalReturnCode == -9) {
      warningPrint("forme.jar mismatch");
    }
  }

  private void turnMeta() {
    if (isToWriteMeta() && (nNullOutput == 0)) {
      rw.setMetaDataManager(meta);
    } else {
      rw.setMetaDataManager(null);
    }
  }

  public void resetMetaFormCopy() {
    if (isToWriteMeta() && form0.nFormCopyCnt > 0) {
      RectPoint point = form0.FormCopies[0].rcOrg;
      meta.setFormCopyPos(point.left, point.top);
    }
  }

  private void resolveLinkSubFormSearchField(String target) {
    for (int i = 0; i < form0.nSubFormBaseCnt; i++) {
      SubForm sub = form0.SubForms[i];
      if (target != null) {
        if (!sub.strName.equals(target)) {
          continue;
        }
        if (sub.isSearchField)
          return;
        // The flag is set on both copies of the sub-form too. Returning when it is already set
        // stops cycles among linked sub-forms.
        sub.isSearchField = true;
        sub.original.isSearchField = true;
        sub.original.org.isSearchField = true;
      }

      // With a null target, every sub-form already flagged passes the flag along its link chain.
      if (sub.isSearchField) {
        if (sub.strLinkName != null) {
          this.resolveLinkSubFormSearchField(sub.strLinkName);
        }
      }
    }

  }

  private static boolean isOpenDocForm(String fFormName) throws IOException {
    boolean result = false;
    DataInputStream ds = new DataInputStream((new FileLocator(fFormName)).getInputStream());
    try {
      byte[] buf = new byte[2];
      // readByte throws EOFException on a file shorter than two bytes.
      buf[0] = ds.readByte();
      buf[1] = ds.readByte();
      // ZIP archive signature
      if (buf[0] == 'P' && buf[1] == 'K') {
        result = true;
      }
    } finally {
      ds.close();
    }
    return result;
  }

  private static boolean isOldForm(String fFormPath) throws IOException {
    boolean result = true;

    final String preambleUTF16LE = "\u00FF\u00FE";
    final String preambleUTF16BE = "\u00FE\u00FF";
    final String preambleUTF8 = "\u00EF\u00BB\u00BF";
    // Latin-1 maps each byte to one char, so the byte-order marks below can be matched as char
    // sequences.
    BufferedReader br = (new FileLocator(fFormPath))
        .getBufferedReader("8859_1");
    try {
      String str;
      do {
        // An empty or all-blank file counts as an old form. Only the first non-blank line is
        // checked.
        if (null == (str = br.readLine())) {
          return result;
        }
        str = str.trim();
      } while (str.length() <= 0);

      if (str.startsWith(preambleUTF16LE)) {
        str = str.substring(preambleUTF16LE.length());
      } else if (str.startsWith(preambleUTF16BE)) {
        str = str.substring(preambleUTF16BE.length());
      } else if (str.startsWith(preambleUTF8)) {
        str = str.substring(preambleUTF8.length());
      }
      return !str.startsWith("<?xml");
    } finally {
      br.close();
    }
  }

  /**
   * Splits on spaces and commas outside parentheses. Parentheses do not nest: the first ')' ends
   * grouping. Example: "/{A(1, 2),B}/" gives "A(1, 2)" and "B".
   */
  public static String[] parseComout(String arg) {
    ArrayList list = new ArrayList();
    int ipos = 0;
    if (arg.startsWith("/{"))
      ipos = 2;
    int iend = arg.length();
    if (arg.endsWith("}/"))
      iend -= 2;
    int depth = 0;

    char[] m_array = arg.toCharArray();
    char cNow;
    int i;
    for (i = ipos; i < iend; i++) {
      cNow = m_array[i];
      if (cNow == ' ' || cNow == ',') {
        if (depth > 0) {
          continue;
        } else {
          if (i - ipos > 0) {
            list.add(arg.substring(ipos, i));
            ipos = i + 1;
          }
        }
      } else if (cNow == '\r' || cNow == '\n') {
        // Anything after the first CR or LF is ignored.
        break;
      } else {
        if (cNow == '(') {
          depth = 1;
        } else if (cNow == ')') {
          depth = 0;
        }
      }
    }
    if (i - ipos > 0) {
      list.add(arg.substring(ipos, i));
    }
    String[] result = new String[list.size()];
    list.toArray(result);
    return result;
  }

  /**
   * Quoted text keeps its separators and "" stands for one quote: a,"b ""c""" gives "a" and b "c".
   * Separators next to each other give empty tokens.
   */
  public static String[] parseComout2(String arg) {
    ArrayList list = new ArrayList();
    int ipos = 0;
    if (arg.startsWith("/{"))
      ipos = 2;
    int iend = arg.length();
    if (arg.endsWith("}/"))
      iend -= 2;

    int iskip = 0;
    StringBuilder stringbuffer = new StringBuilder();
    char[] m_array = arg.toCharArray();
    char c;
    for (int i = ipos; i < iend; i++) {
      c = m_array[i];

      if (c == '\"') {
        if (iskip != 0) {
          if (i + 1 < iend && arg.charAt(i + 1) == '\"') {
            stringbuffer.append(c);
            i++;
          } else {
            iskip = 0;
            // A quote closing at the very end adds its token even when it is empty.
            if (i + 1 >= iend) {
              list.add(stringbuffer.toString());
              stringbuffer.setLength(0);
            }
          }
        } else {
          iskip = 1;
        }
      } else if (c == ',' && iskip == 0 || c == ' ' && iskip == 0) {
        list.add(stringbuffer.toString());
        stringbuffer.setLength(0);
        continue;
      } else {
        stringbuffer.append(c);
        continue;
      }
    }

    // A trailing unquoted token is added only when it is non-empty.
    if (stringbuffer.length() > 0) {
      list.add(stringbuffer.toString());
    }
    String[] result = new String[list.size()];
    list.toArray(result);
    return result;
  }

  /**
   * Returns early with code -23 when no form is loaded and the form is not an OpenDoc one. Fields
   * arriving before any field is selected are dropped silently.
   */
  private void dataBuffering(String field) {
    int sz;
    if (form == null && fOpenDocForm == false) {
      setGlobalReturnCode(-23, true);
      return;
    }
    if (!existsField)
      return;

    // OpenDoc forms take the raw value into the first buffer, with no line-ending trimming and no
    // page-break handling.
    if (fOpenDocForm) {
      curField.Buff[0].strImage = global.clusteredStringBuilder
          .getClusteredString(field);
      return;
    }
    sz = field.length();
    // An empty value is passed on to the metadata only for search fields. It never reaches the
    // form buffers.
    if (sz == 0) {
      if (toMeta != 0) {
        if (curField.isSearchField && nNullOutput == 0 && isToWriteMeta()) {
          int nRepeat;
          if (curField.Base.nRpCnt > 0) {
            nRepeat = curRpIdx - 1;
          } else {
            nRepeat = 0;
          }
          meta.setFieldValue(field, nRepeat, toMeta);
        }
        return;
      }
    }
    // Trims one trailing "\n", "\r\n" or "\n\r\n", so "abc\r\n" becomes "abc".
    if (sz > 0 && field.charAt(sz - 1) == '\n')
      sz--;
    if (sz > 0 && field.charAt(sz - 1) == '\r')
      sz--;
    if (sz > 0 && field.charAt(sz - 1) == '\n')
      sz--;
    if (sz != field.length())
      field = field.substring(0, sz);

    // Folds a line break just before a closing form feed, so "abc\r\f" becomes "abc\f" and the
    // feed test below still sees it.
    if (sz >= 2) {
      if (field.charAt(sz - 2) == '\r' && field.charAt(sz - 1) == '\f') {
        field = field.substring(0, sz - 2) + field.substring(sz - 1);
        sz = field.length();
      }
      if (sz >= 2 && field.charAt(sz - 2) == '\n' && field.charAt(sz - 1) == '\f') {
        field = field.substring(0, sz - 2) + field.substring(sz - 1);
        sz = field.length();
      }
    }

    if (sz == 0)
      return;

    if (field.charAt(0) != '\f') {
      FieldData ff = curField;
      int nRepIndex = 0;
      int rc = 0;
      // Repeat indexes here are curRpIdx minus one, so curRpIdx counts from 1: curRpIdx 3 writes
      // repeat slot 2.
      if (ff.Base.nRpCnt > 0) {
        nRepIndex = curRpIdx - 1;
      }

      if (toMeta == 0) {
        rc = form.setFieldDataString(ff, nRepIndex, field);
      } else {
        if (curField.isSearchField && nNullOutput == 0 && isToWriteMeta()) {
          meta.setFieldValue(field, nRepIndex, toMeta);
        }
      }
      if (rc != 0) {
        setGlobalReturnCode(rc, false);
        warningPrint(rc, ff.Base.strFieldName);
      } else {

        if (isDebugMode(11) && ff.Base.nType == 3) {
          debugSendFile(getSearchPath(field), false, 0);
        }
        if (form0.fReportWriter) {
          rw.LinkField2MySelf4ReportW(form
              .getFieldIndex(ff.Base.strFieldName, false));
        }
        AttrFormulaManager afm = getAttrFormulaManager();
        if (afm != null) {
          afm.updateDataOutputedSubForms(ff);
        }
      }
      // Set even when storing failed or the value only went to the metadata, so the page is still
      // emitted.
      existsData = true;
    }
    // a form feed at either end closes the current page
    if (field.charAt(0) == '\f' || field.charAt(sz - 1) == '\f') {
      rw.preserveSubFormIndex();

      // A form feed with no buffered data prints nothing unless output is forced, which avoids a
      // blank page.
      if (existsData || forceOutput) {
        batchOutput();
      }
      initFieldVariable();
    }
  }

  private void setupKeyFields() {
    keyFields = null;
    if (form0 != null) {
      FieldData vfield;
      for (int i = 0; i < form0.nFieldCnt; i++) {
        vfield = form0.Fields[i];
        if (vfield.Base.nFlag2 > 0) {
          if (keyFields == null) {
            keyFields = new Hashtable();
          }
          // Keys are upper-cased names, and a later field with the same name replaces the earlier
          // one. keyFields stays null when no field has nFlag2 above zero.
          keyFields.put(vfield.Base.strFieldName.toUpperCase(), vfield);
        }
      }
    }
  }

  private void setupPrinterDevice() {
    if (form != null) {
      if (device.setTray) {
        form.setTray(device.tray);
      }
      if (device.setDuplex) {
        form.setDuplexMode(device.duplexMode);
        form.setDuplexMargin(device.duplexMargin);
      }
      if (device.setOutputBin) {
        form.setOutputBin(device.outputBin);
      }
      if (device.setStaple) {
        form.setStaple(device.staple);
      }
      if (device.setSort) {
        form.setSort(device.sort);
      }
      if (device.setPunch) {
        form.setPunch(device.punch);
      }
      // Reduce size is not applied from this path when fromRD is set.
      if (device.setReduceSize && fromRD == false) {
        form.setReduceSizeForAPI(device.reduceSize);
      }
      if (device.setPaperType) {
        form.setPaperType(device.paperType);
      }
    }
  }

  private void initFieldVariable() {
    curField = null;
    curRpIdx = -1;
    existsData = false;
    existsField = false;
    clearFieldBuffer();
  }

  private void clearFieldBuffer() {
    if (form != null) {
      // While a form copy is active, the report writer clears the buffers for that copy instead.
      if (form0.nFormCopyIdx == 0) {
        form.clearFieldBuffer();
      } else {
        rw.FieldBuffClear4FormCopy();
      }
    }
  }

  private void ejectFormCopy() {
    if (form != null && form0 != null && form0.nFormCopyIdx != 0) {
      rw.FormCopyForceOutput();
    }
  }

  private void ejectPaper() {
    driver.ejectPaper();
  }

  private void bannerOut(int linktype) {
    bannerOut(linktype, null);
  }
}
