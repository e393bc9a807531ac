package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.co.cybelio.calculate.Calculate;
import jp.co.cybelio.calculate.ExternalDataResolver;
import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.formula.AttrComout;
import jp.co.cybelio.formula.AttrComoutParser;
import jp.co.cybelio.io.MemoryBuffer;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.rd.common.BitmapInfoObject;
import jp.co.cybelio.rd.common.FormInfoObject;
import jp.co.cybelio.rd.common.NayoseInfoObject;
import jp.co.cybelio.util.FileProperties;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class RdSpoolPlayer extends VR32MAIN implements RdSpoolPlayerIF
{
  public final static String cvsid = "$Revision: 8.10 $";

  /**
   * Passed as the first argument to TemporaryFile.createTempFile for most temporary files created
   * here; the second argument carries the extension, so the file type survives the copy.
   */
  private final static String TEMP_SUFFIX = "rd_svf";
  /**
   * Printer property set kept by the last VrSetPrinter that built a driver without throwing;
   * VrSetBanner writes its Banner.* entries into it, so banners only take effect after that call.
   */
  private FileProperties printerProperties = null;
  /**
   * Remembered by VrSetPrinter(String,String) so that the nayose driver created in nayosePageOut
   * can be opened on the same printer.
   */
  private String printerName = null;
  /**
   * Remembered by VrSetSpoolFileName2 and passed to the nayose driver when it is created; stays
   * null if no spool file name was ever given.
   */
  private String spoolFileName = null;
  /**
   * Path of the temporary spool file chosen by VrSetSpoolFileStream; VrQuit copies this file into
   * spoolOutput after a successful quit.
   */
  private String spoolOutputName = null;
  /**
   * Caller's stream that receives the spool. It is set to null whenever another output target is
   * chosen, a printer is set, or the temporary files are deleted, so a later VrQuit cannot write
   * into a stream from an earlier setup.
   */
  private OutputStream spoolOutput = null;
  /**
   * Registry of the temporary form, image, attribute and parameter files; VrSetPrinter, VrQuit and
   * close call deleteAllFiles on it, and VrSetSpoolFileName2, VrSetCSVFileName and
   * VrSetSpoolFileStream call deleteStreamTempFiles.
   */
  private RdTempFiles rdTempFiles = new RdTempFiles();
  /**
   * Set from Debug.RdTempFile in VrInit; when true, VrSetPrinter dumps the printer properties to a
   * file and VrQuit keeps copies of the spool file.
   */
  private boolean debugTempFile = false;
  
  // highlight
  private boolean enableHighlight = false;
  /**
   * Bit flags: value 1 enables the ATTR or ATTN highlight sent directly in view mode by VrComout,
   * value 2 enables the attribute added to nayose fields in nayosePageOut; 3 turns on both.
   */
  private int highlightMode = 1;
  /**
   * Attribute text appended to a highlighted field, read from Rd.HighlightAttribute with a yellow
   * background colour as the default.
   */
  private String highlightAttr = null;
  /**
   * Field named by the last FDID command in view mode; cleared after every data value so a
   * highlight applies to one value only.
   */
  private String highlightFieldName = null;
  /**
   * Repeat index from the last RPID command; 0 means the field is not repeated, so an ATTR is sent
   * instead of an ATTN.
   */
  private int highlightRepeatIdx = 0;
  /**
   * Set by an SKEY command and consumed by the next data value, which is then highlighted.
   */
  private boolean highlightSearchKey = false;


  /**
   * Maps encoding names to locale names for toLocale; only consulted when no locale name is given,
   * and unknown encodings fall back to the default locale.
   */
  static Hashtable encodingLocaleMap;

  /**
   * Filled once at class load; for example MS950 maps to zh_TW, which toLocale turns into
   * Locale("zh", "TW", "").
   */
  static
  {
    encodingLocaleMap = new Hashtable();
    encodingLocaleMap.put("SJIS", "ja");
    encodingLocaleMap.put("MS932", "ja");
    encodingLocaleMap.put("Cp942", "ja");
    encodingLocaleMap.put("Cp942C", "ja");
    encodingLocaleMap.put("Cp943", "ja");
    encodingLocaleMap.put("Cp943C", "ja");
    encodingLocaleMap.put("Cp1252", "en");
    encodingLocaleMap.put("MS936", "zh_CN");
    encodingLocaleMap.put("MS950", "zh_TW");
    encodingLocaleMap.put("MS949", "ko");
    encodingLocaleMap.put("Cp1250", "cs_CZ");
    encodingLocaleMap.put("MS874", "th_TH");
  };

  /**
   * Uses empty properties, so Data.Dir is absent and the temporary directory is left unchanged.
   */
  public RdSpoolPlayer()
  {
    this(new FileProperties());
  }

  public RdSpoolPlayer(FileProperties properties)
  {
    this(properties, null);
  }

  public RdSpoolPlayer(FileProperties properties, String localeName)
  {
    this(properties, localeName, null);
  }

  /**
   * @param  properties spool properties
   * @param  localeName locale name
   * @param  encoding   encoding, used to choose the locale when no locale name is given
   */

  public RdSpoolPlayer(FileProperties properties, String localeName, String encoding)
  {
    // The locale is computed by a static method because no instance state exists before the
    // superclass constructor runs.
    super(toLocale(localeName, encoding));

    // A non-empty Data.Dir changes the temporary directory through a static TemporaryFile call, so
    // it affects every temporary file created through TemporaryFile afterwards, not only this
    // instance's.
    String tempDir = properties.getProperty("Data", "Dir", "");

    if (tempDir.length() > 0)
    {
      try
      {
        TemporaryFile.setTempDir(new File(tempDir));
      }
      catch (IOException ioex)
      {
        // A bad directory is only logged; construction continues with whatever directory
        // TemporaryFile already used.
        debugPrint("temporary directory setup error", 1);
        debugPrint(ioex, 1);
      }
    }

    // maps temporary image files to their original names for variable resolution image fields
    fBmpTempFileMap = (prop.getProperty("ImageField", "VariableResolution", false)) ? new HashMap() : null;
  }
  
  /**
   * Converts a locale name (or, if empty, an encoding) to a java.util.Locale.
   * @param  localeName locale name
   * @param  encoding   encoding
   */

  private static Locale toLocale(String localeName, String encoding)
  {
    // The encoding is used only when the locale name is null or empty; an explicit locale name
    // always wins.
    if ((localeName == null || localeName.length() == 0) &&
      (encoding != null && encoding.length() > 0))
    {
      String lo = (String)encodingLocaleMap.get(encoding);

      if (lo != null)
      {
        localeName = lo;
      }
    }

    // Empty after the lookup means neither input was usable, so the JVM default locale is
    // returned.
    if (localeName == null || localeName.length() == 0)
    {
      return Locale.getDefault();
    }
    else
    {
      // Splits on underscores or hyphens and pads to three parts; for "ja" the result is
      // Locale("ja", "", ""), and for "cs-CZ" it is Locale("cs", "CZ", ""). Parts beyond the third
      // are ignored.
      Vector lo = new Vector();

      StringTokenizer tk = new StringTokenizer(localeName, "_-");

      while (tk.hasMoreTokens())
      {
        lo.addElement(tk.nextToken());
      }

      while (lo.size() < 3)
      {
        lo.addElement("");
      }

      return new Locale(lo.elementAt(0).toString(),
                        lo.elementAt(1).toString(),
                        lo.elementAt(2).toString());
    }
  }

  /**
   * Runs the inherited two-argument VrInit first, then overwrites two engine properties and reads
   * this class's own settings from the now loaded global properties.
   */
  public int VrInit(String encoding)
  {
    int status = VrInit(encoding, true);

    // Forced after the base initialization, so these two values override whatever the
    // configuration file set.
    global.props.setProperty("ReportWriter.ConfirmSetSubForm", "True");
    global.props.setProperty("AddForm.TakeOverIfLinkForm", "False");

    // The flag is handed to rdTempFiles and to the debug object so that both treat temporary files
    // the same way.
    debugTempFile = global.props.getProperty("Debug.RdTempFile", false);
    rdTempFiles.setDebugTempFile(debugTempFile);
    global.debug.setRdTempFiles(rdTempFiles);

    // Only the command tag is kept, because nayosePageOut and the batch dispatch compare tags with
    // equals; an unset property leaves an empty string that matches no tag.
    formBreakCommand = global.props.getProperty("ReportWriter.FormBreakCommand",
												"");

    if (formBreakCommand.length() > 0)
    {
      String[] params;

      // Without a {0} placeholder the text goes to parseComout; otherwise MessageFormat with no
      // arguments resolves apostrophe quoting while leaving {0} as literal text, and parseComout2
      // splits the result.
      if (formBreakCommand.indexOf("{0}") < 0)
      {
        params = VfrPrinter.parseComout(formBreakCommand);
      }
      else
      {
        formBreakCommand = MessageFormat.format(formBreakCommand, new Object[0]);

        params = VfrPrinter.parseComout2(formBreakCommand);
      }

      formBreakCommand = params[0];
    }

    // Same reduction to a tag as formBreakCommand; this second command carries a key name, value
    // and id that nayosePageOut collects.
    formBreakCommand2 = global.props.getProperty("ReportWriter.FormBreakCommand2",
												 "");

    if (formBreakCommand2.length() > 0)
    {
      String[] params;

      if (formBreakCommand2.indexOf("{0}") < 0)
      {
        params = VfrPrinter.parseComout(formBreakCommand2);
      }
      else
      {
        formBreakCommand2 = MessageFormat.format(formBreakCommand2, new Object[0]);

        params = VfrPrinter.parseComout2(formBreakCommand2);
      }

      formBreakCommand2 = params[0];
    }

    // These four switches shape nayose processing: link forms in modifyNodeForNayose and
    // modifyFormFileForNayoseFRM, multiple detail records and fixed repeats in createNayoseForm,
    // and the empty form printed by VrQuit when no record was output.
    enableLinkForm = global.props.getProperty("Nayose.EnableLinkForm", false);
    enableMultiRecord = global.props.getProperty("Nayose.EnableMultiRecord", false);
    enableFixedRepeat = global.props.getProperty("Nayose.EnableFixedRepeat", false);
    emptyFormIfNoData = global.props.getProperty("Nayose.EmptyFormIfNoData", false);

    // highlight
    highlightMode = global.props.getProperty("Rd.HighlightMode", 1);
    highlightAttr = global.props.getProperty("Rd.HighlightAttribute",
											 "HighlightBgColor=(255,255,0)");

    // Level 2 debugging writes a one-time environment report after initialization.
    if (isDebugMode(2))
    {
      String productName = jp.co.cybelio.vfreport.Constants.PRODUCT_NAME;
      String productVersion = jp.co.cybelio.vfreport.Constants.PRODUCT_VERSION;
      String heapSize = "";
      String NL = jp.co.cybelio.vfreport.Constants.LINE_SEPARATOR;
      // Formats free and total heap size with grouping separators of the current locale, for
      // example "1,234,567/8,388,608 bytes".
      heapSize = MessageFormat.format("{0,number}/{1,number} bytes", new Long(
																		   Runtime.getRuntime().freeMemory()), new Long(Runtime.getRuntime().
																														totalMemory()));
      debugPrint(
		  "System Time  is [" + Calendar.getInstance().getTime() + "]" + NL +
		  "This Product is [" + productName + ", Version " + productVersion +
		  "]" + NL +
		  "Product Information's" + NL +
		  "  Temporary Directory              : " + TemporaryFile.getTempDir().
		  toString() + NL +
		  "Java Runtime Information's" + NL +
		  "  Operating system name            : " + String.valueOf(System.
		  getProperty("os.name")) + NL +
		  "  Operating system version         : " + String.valueOf(System.
		  getProperty("os.version")) + NL +
		  "  Operating system architecture    : " + String.valueOf(System.
		  getProperty("os.arch")) + NL +
		  "  Java Runtime Environment version : " + String.valueOf(System.
          getProperty("java.version")) + NL +
		  "  Java Runtime Environment vendor  : " + String.valueOf(System.
		  getProperty("java.vendor")) + NL +
		  "  Java vendor URL                  : " + String.valueOf(System.
		  getProperty("java.vendor.url")) + NL +
		  "  Java class path                  : " + String.valueOf(System.
		  getProperty("java.class.path")) + NL +
		  "  Java installation directory      : " + String.valueOf(System.
		  getProperty("java.home")) + NL +
		  "  User's home directory            : " + String.valueOf(System.
		  getProperty("user.home")) + NL +
		  "  User's current working directory : " + String.valueOf(System.
          getProperty("user.dir")) + NL +
		  "  Temporary directory              : -D" + "java.io.tmpdir" + "=" +
          String.valueOf(System.getProperty("java.io.tmpdir")) + NL +
		  "  Package home directory           : -D" + "jp.co.cybelio.vfreport.home" +
		  "=" + String.valueOf(System.getProperty("jp.co.cybelio.vfreport.home")) +
		  NL +
		  "  Character encoding name          : " + jp.co.cybelio.vfreport.Constants.
		  FILE_ENCODING + NL +
		  "  Free/Total memory size           : " + heapSize + NL, 2);
    }

    return status;
  }

  public int VrSetPrinter(String printerName, FileProperties printer)
  {
    // Delegates with no parameter text, so no parameter file is written.
    return VrSetPrinter(printerName, printer, null);
  }

  /**
   * Sets up the printer from its properties.
   * For dot printers the parameter text is written to a temporary file
   * whose path (without extension) is passed to the driver.
   */

  public int VrSetPrinter(String printerName, FileProperties printer,
						  String parameter)
  {
    int status;

    // Level 9 logs the call and its inputs before work starts, level 2 logs the call with its
    // result at the end.
    boolean bDebugMid = isDebugMode(2);
    boolean bDebugDtl = isDebugMode(9);

    StringBuilder sbParam = null;
    Formatter formatter = null;

    // The builder and formatter are only created when some debug output or the property dump needs
    // them; each later use is guarded by one of the same three flags.
    if (true == bDebugDtl || true == bDebugMid || true == debugTempFile)
    {
      sbParam = new StringBuilder(512);
      formatter = new Formatter(sbParam);
    }

    // A read-only copy in insertion order; the original printer map is changed later with put, so
    // reads of PDL and Parameter must come from this copy.
    Map printerPropsMap = new LinkedHashMap(printer);
    String strPDL = (String)printerPropsMap.get("PDL");
    String strExt = (String)printerPropsMap.get("Parameter");

    // The PDL entry must be present because equals is called on it. A parameter file is only
    // written for the two listed PDL values and only when parameter text is given.
    boolean hasParam = (true == strPDL.equals("DotPrinter")
                        || true == strPDL.equals("PrinfinaMANAGERESCP"))
                       && null != parameter;
    if (true == bDebugDtl)
    {
      if (hasParam)
      {
        formatter.format("--------------------------------------------------------------------------------%n"
						 + "VrSetPrinter(String<1>,Properties<2>,String<3>)%n"
						 + "\tString<1>: %s(%s)%n"
						 + "\tProperties<2>: %s%n"
						 + "\tString<3>: %s.Parameter%n"
						 + "--------------------------------------------------------------------------------%n"
						 + "%s%n"
						 + "--------------------------------------------------------------------------------",
						 printerName, strPDL, printer,
						 strExt, parameter);

        try
        {
          // The full property listing is logged only when DoTrace is positive and TraceLevel has
          // the 8 bit set; a missing or non-numeric entry throws and the catch below skips the
          // listing.
          if (0 < Integer.parseInt((String)printerPropsMap.get("DoTrace")) && 0 <
			  (8 & Integer.parseInt((String)printerPropsMap.get("TraceLevel"))))
          {
            Iterator it = new TreeMap(printer).entrySet().iterator();
            String key;

            while (it.hasNext())
            {
              Map.Entry pairs = (Map.Entry)it.next();

              key = (String)pairs.getKey();

              // The PDL and Parameter keys are left out because the header above already shows
              // them.
              if (true != strPDL.equals(key) && true != strExt.equals(key))
              {
                formatter.format("%n%s=%s",
								 pairs.getKey(),
								 pairs.getValue());
              }
            }

            formatter.format("%n--------------------------------------------------------------------------------");
          }
        }
        catch (Exception ignore)
        {
        }
      }
      else
      {
        formatter.format("--------------------------------------------------------------------------------%n"
						 + "VrSetPrinter(String<1>,Properties<2>)%n"
						 + "\tString<1>: %s(%s)%n"
						 + "\tProperties<2>: %s%n"
						 + "--------------------------------------------------------------------------------",
						 printerName, strPDL, printer);
      }

      debugPrint(sbParam.toString(), 9);
      sbParam.setLength(0);
    }

    // Quitting the previous driver comes first; the finally block deletes all earlier temporary
    // files and detaches the stream even if quitPrinter throws.
    status = 0;

    try
    {
      if (driver != null)
      {
        status = driver.quitPrinter();
      }
    }
    finally
    {
      rdTempFiles.deleteAllFiles();
      spoolOutput = null;
    }

    if (true == hasParam)
    {
      // The Extension property chooses the parameter file's extension, defaulting to .Parameter.
      String strSuffix = (String)printerPropsMap.get("Extension");
      BufferedWriter out = null;
      File fil = null;

      if (null == strSuffix)
      {
        strSuffix = ".Parameter";
      }

      try
      {
        fil = TemporaryFile.createTempFile(TEMP_SUFFIX, strSuffix);
        rdTempFiles.addTempFile(fil.getAbsolutePath(), fil);

        // The parameter text is always written as MS932, whatever the global encoding is.
        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fil),
												   "MS932"));
        out.write(parameter, 0, parameter.length());
      }
      catch (IOException ioe)
      {
        // A write failure sets -32, which also stops the driver from being built further down.
        status = -32;

        debugPrint(ioe, 1);
      }
      finally
      {
        if (null != out)
        {
          try
          {
            out.close();
          }
          catch (IOException e)
          {
          }
        }

        // the driver gets the parameter file path without its extension
        String _tmpFile = fil.getPath();
        // Cuts the extension back off: /tmp/rd_svf123.Parameter becomes /tmp/rd_svf123.
        _tmpFile = _tmpFile.substring(0, _tmpFile.length() - strSuffix.length());
        // Changes the caller's map: Parameter now holds the file path without extension, and the
        // value Parameter held before moves to PrinterLanguage.
        printer.put("Parameter", _tmpFile);
        printer.put("PrinterLanguage", strExt);

        if (true == bDebugDtl)
        {
          formatter.format("\tParameter-> %s%n"
						   + "\tPrinterLanguage-> %s%n"
						   + "--------------------------------------------------------------------------------",
						   _tmpFile,
						   strExt);
        }
      }

      // Flushes the detail log and clears the builder, so the property dump below starts from an
      // empty buffer.
      if (true == bDebugDtl && 0 < sbParam.length())
      {
        debugPrint(sbParam.toString(), 9);
        sbParam.setLength(0);
      }
    }

    // Every earlier use of the builder ended by logging and clearing it, so the dumped file holds
    // only key=value lines, with an empty value for null entries.
    if (true == debugTempFile)
    {
      Iterator it = printer.entrySet().iterator();

      while (it.hasNext())
      {
        Map.Entry pairs = (Map.Entry)it.next();
        String value = (String)pairs.getValue();
        if (null != value)
        {
          formatter.format("%s=%s%n",
						   pairs.getKey(), value);
        }
        else
        {
          formatter.format("%s=%n",
						   pairs.getKey());
        }
      }

      // The dump uses the printer's encoding entry, or Def.CHAR_ENCODING when there is none.
      String enc = (String)printerPropsMap.get("encoding");

      if (null == enc)
      {
        enc = Def.CHAR_ENCODING;
      }

      BufferedWriter out = null;
      File fil = null;

      try
      {
        fil = TemporaryFile.createTempFile(TEMP_SUFFIX, ".properties");
        rdTempFiles.addTempFile(fil.getAbsolutePath(), fil);

        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fil),
													enc));
        out.write(sbParam.toString());

        sbParam.setLength(0);
      }
      catch (IOException e)
      {
        if (true == isDebugMode(1))
        {
          debugPrint("properties file create error", 1);
          debugPrint(e, 1);
        }
      }
      finally
      {
        if (null != out)
        {
          try
          {
            out.close();
          }
          catch (IOException ignore)
          {}
        }
      }
    }

    // The driver is only built when the old driver quit cleanly and the parameter file was
    // written; its own status becomes the result, and printerProperties is kept even when that
    // status is not zero.
    if (0 == status)
    {
      try
      {
        driver = new VfrPrinter("", printerName, printer, global, false, this);
        status = driver.getStatus();
        this.printerProperties = printer;
      }
      catch (Exception e)
      {
        // A constructor exception leaves no driver, so methods that check driver for null skip
        // their driver calls afterwards.
        status = -32;
        driver = null;
      }
    }

    dispDebugInf();

    // Logs the final status together with the possibly rewritten printer map.
    if (true == bDebugMid)
    {
      if (hasParam)
      {
        formatter.format("--------------------------------------------------------------------------------%n"
						 + "VrSetPrinter(String<1>,Properties<2>,String<3>) = [%s]%n"
						 + "\tString<1>: %s(%s)%n"
						 + "\tProperties<2>: %s%n"
						 + "\tString<3>: %s.Parameter%n"
						 + "--------------------------------------------------------------------------------",
						 status,
						 printerName, strPDL, printer,
						 strExt);
      }
      else
      {
        formatter.format("--------------------------------------------------------------------------------%n"
						 + "VrSetPrinter(String<1>,Properties<2>) = [%s]%n"
						 + "\tString<1>: %s(%s)%n"
						 + "\tProperties<2>: %s%n"
						 + "--------------------------------------------------------------------------------",
						 status,
						 printerName, strPDL, printer);
      }

      debugPrint(sbParam.toString(), 2);
    }

    return status;
  }

  public int VrSetPrinter(String name, String printerName)
  {
    // Stored before delegating so that nayosePageOut can later open the nayose driver on the same
    // printer.
    this.printerName = printerName;
    return super.VrSetPrinter(name, printerName);
  }

  /**
   * Sets the printer by its PDL name.
   * @param pdl PDL name
   * @return status code
   * @see #VrSetPrinter
   */

  public int VrSetPrinterPDL(String pdl)
  {
    return VrSetPrinterPDL(pdl, null);
  }

  /**
   * Sets the printer by its PDL name.
   * @param pdl PDL name
   * @param mode "View" enables search key highlighting
   * @return status code
   * @see #VrSetPrinter
   */

  public int VrSetPrinterPDL(String pdl, String mode)
  {
    // Only the mode "View", in any letter case, enables highlighting; null or any other text
    // disables it.
    enableHighlight = (mode != null && mode.equalsIgnoreCase("View")) ? true
        : false;

    // The PDL name is wrapped in percent signs and passed as the printer name, so "PDF" becomes
    // "%PDF%".
    int status = VrSetPrinter("", "%" + pdl + "%");

    // Needs the driver built by the call above; the flag passed is the inverse of the highlight
    // setting.
    driver.useCoExistAttrFormulaAndOldAttrChangeCheck(!enableHighlight);

    return status;
  }

  public int VrSetSpoolFileName2(String spoolFileName)
  {
    // Choosing a spool file drops earlier stream files and detaches the stream;
    // VrSetSpoolFileStream relies on this and assigns its stream only afterwards.
    rdTempFiles.deleteStreamTempFiles();
    spoolOutput = null;

    this.spoolFileName = spoolFileName;
    return super.VrSetSpoolFileName2(spoolFileName);
  }

  public int VrSetCSVFileName(String outFileName, int topLeft, int delimiter)
  {
    // A CSV target likewise detaches any spool stream, so VrQuit will not copy into it.
    rdTempFiles.deleteStreamTempFiles();

    spoolOutput = null;

    return super.VrSetCSVFileName(outFileName, topLeft, delimiter);
  }

  /**
   * Spools to a temporary file which is copied to the given stream on VrQuit.
   */

  public int VrSetSpoolFileStream(OutputStream output)
  {
    int status = 0;

    if (isDebugMode(9))
    {
      debugPrint("VrSetSpoolFileStream({0})",
                 9,
				   new Object[]{
				   toStr(output.getClass().getName())});
    }

    // Drops the temporary files of an earlier stream before a new temporary spool is created.
    rdTempFiles.deleteStreamTempFiles();
    spoolOutput = null;

    File tmp = null;

    try
    {
      // The spool goes to a temporary file because the engine writes to a file name; VrQuit copies
      // the file into the stream.
      tmp = TemporaryFile.createTempFile("rd_svf_output_", ".tmp");

    }
    catch (IOException ioex)
    {
      // Status -102 is returned and no stream is attached, so nothing is copied at quit.
      status = -102;

      debugPrint(ioex, 1);
    }

    if (tmp != null)
    {
      // VrSetSpoolFileName2 clears spoolOutput, so the stream must be assigned after this call, as
      // done here.
      status = VrSetSpoolFileName2(tmp.getPath());
      spoolOutputName = tmp.getPath();
      rdTempFiles.setSpoolFileName(spoolOutputName);
      spoolOutput = output;
    }

    dispDebugInf();

    if (isDebugMode(2))
    {
      debugPrint("VrSetSpoolFileStream({0}) = [{1}]",
                 2,
				   new Object[]{
				   toStr(output.getClass().getName()),
				   toStr(status)});
    }

    return status;
  }

  public int VrSetDocInfo(FileProperties docInfo)
  {
    int status = 0;

    if (isDebugMode(9))
    {
      debugPrint("VrSetDocInfo(\"{0}\")",
                 9,
				   new Object[]{
				   toStr(docInfo)});
    }

    // Without a driver the document information is dropped and the status stays 0.
    if (driver != null)
    {
      driver.setDocumentInfo(docInfo);
    }

    if (isDebugMode(2))
    {
      debugPrint("VrSetDocInfo(\"{0}\") = [{1}]",
                 2,
				   new Object[]{
				   toStr(docInfo),
				   toStr(status)});
    }

    return status;
  }

  public int VrSetBanner(FormInfoObject[] forms, Vector[] bitmaps)
  {
    int status = 0;

    if (isDebugMode(9))
    {
      debugPrint("VrSetBanner(\"{0}\", \"{1}\")",
                 9,
				   new Object[]{toStr(forms), toStr(bitmaps)});
    }

    // Banners need the property set kept by VrSetPrinter; before that only setupBanner is called,
    // if a driver exists.
    if (printerProperties != null)
    {
      for (int i = 0; i < forms.length; ++i)
      {
        FormInfoObject form = forms[i];
        File tempFile = null;

        if (form != null)
        {
          try
          {
            // Form files are created with the delete mode set; bitmaps must have at least as many
            // entries as forms, because bitmaps[i] is read for every non-null form.
            tempFile = createFormFile(form, bitmaps[i], true);
          }
          catch (Exception e)
          {
            // On failure status becomes -30, and the banner is still marked as used with an empty
            // form path.
            status = -30;

            debugPrint(e, 1);
          }
        }

        // A null form turns the banner off; a form whose file could not be created still turns it
        // on, but with an empty path.
        String useBanner = form != null ? "True" : "False";
        String formFileName = tempFile != null ? tempFile.getPath() : "";

        // Index 0 is the start banner, 1 the end banner, 2 the key break banner; later entries get
        // form files but no properties.
        switch (i)
        {
          case 0:
            printerProperties.setProperty("Banner.Start.Use", useBanner);
            printerProperties.setProperty("Banner.Start.Form", formFileName);
            break;

          case 1:
            printerProperties.setProperty("Banner.End.Use", useBanner);
            printerProperties.setProperty("Banner.End.Form", formFileName);
            break;

          case 2:
            printerProperties.setProperty("Banner.KeyBreak.Use", useBanner);
            printerProperties.setProperty("Banner.KeyBreak.Form", formFileName);
            break;
        }
      }
    }

    if (driver != null)
    {
      // The driver re-reads the banner properties written above.
      driver.setupBanner();
    }

    if (isDebugMode(2))
    {
      debugPrint("VrSetBanner(\"{0}\", \"{1}\")) = [{2}]",
                 2,
				   new Object[]{toStr(forms), toStr(bitmaps), toStr(status)});
    }

    return status;
  }

  public int VrSetNayose(NayoseInfoObject[] nayoseInfos)
  {
    int status = 0;

    if (isDebugMode(9))
    {
      debugPrint("VrSetNayose({0})",
                 9,
				   new Object[]{toStr(nayoseInfos)});
    }

    // A non-null array switches VrSetForm and VrComout into the nayose path for the rest of the
    // job.
    this.nayoseInfos = nayoseInfos;

    if (isDebugMode(2))
    {
      debugPrint("VrSetNayose({0}) = [{1}]",
                 2,
				   new Object[]{toStr(nayoseInfos), toStr(status)});
    }

    return status;
  }

  public int VrSetForm(FormInfoObject form, Vector bitmaps)
  {
    int status = 0;

    if (isDebugMode(9))
    {
      debugPrint("VrSetForm(\"{0}\", \"{1}\")",
                 9,
				   new Object[]{toStr(form.getFormName()), toStr(bitmaps)});
    }

    // In nayose mode each form is prepared once and cached by its upper-case name; later calls
    // with the same name only make that form current again.
    if (this.nayoseInfos != null)
    {
      if (nayoseForms == null)
      {
        nayoseForms = new HashedArray();
      }

      nayoseForm = (NayoseForm)nayoseForms.get(form.getFormName().toUpperCase());

      // each form is set up only once
      if (nayoseForm == null)
      {
        File tempFile = null;

        try
        {
          // The form's temporary file is written only on first use; its path is also stored in the
          // NayoseForm so nayoseSetForm can rewrite it later.
          tempFile = createFormFile(form, bitmaps, true);
        }
        catch (Exception e)
        {
          status = -30;

          debugPrint(e, 1);
        }

        if (tempFile != null)
        {
          // The inherited VrSetForm loads the file so that getFormInfo can provide the form tree
          // used to build the nayose model.
          status = VrSetForm(tempFile.getPath(), form.getFormMode());

          if (status == 0)
          {
            driver.setFormNameForRD(form.getFormName());

            // A form the nayose model cannot represent yields null; status -38 is returned and
            // nothing is cached, so the next VrSetForm with that name tries again.
            nayoseForm = createNayoseForm(form.getFormName(),
										  tempFile.getPath(),
										  getFormInfo().FormTreeInfo);

            if (nayoseForm != null)
            {
              nayoseForms.add(nayoseForm.getName().toUpperCase(), nayoseForm);
            }
            else
            {
              status = -38;
            }
          }
        }
      }
    }
    else
    {
      // The GMNG command is sent before the form is set; its status is replaced by the later
      // steps.
      status = driver.comout("/{GMNG}/");

      File tempFile = null;

      try
      {
        // Outside nayose mode the form file is created with the delete mode off.
        tempFile = createFormFile(form, bitmaps, false);
      }
      catch (Exception e)
      {
        status = -30;

        debugPrint(e, 1);
      }

      if (tempFile != null)
      {
        status = VrSetForm(tempFile.getPath(), form.getFormMode());

        if (status == 0)
        {
          driver.setFormNameForRD(form.getFormName());
        }
      }
    }

    if (isDebugMode(2))
    {
      debugPrint("VrSetForm(\"{0}\", \"{1}\") = [{2}]",
                 2,
				   new Object[]{
				   toStr(form.getFormName()),
				   toStr(bitmaps),
				   toStr(status)});
    }

    return status;
  }

  public int VrAddForm(FormInfoObject form, Vector bitmaps, int x, int y)
  {
    int status = 0;

    if (isDebugMode(9))
    {
      debugPrint("VrAddForm(\"{0}\", \"{1}\", {2}, {3})",
                 9,
				   new Object[]{
				   toStr(form.getFormName()),
				   toStr(bitmaps),
				   toStr(x),
				   toStr(y)});
    }

    File tempFile = null;

    try
    {
      // Added forms are written with the delete mode off, as in the normal VrSetForm path.
      tempFile = createFormFile(form, bitmaps, false);
    }
    catch (Exception e)
    {
      status = -30;

      debugPrint(e, 1);
    }

    // Without a driver nothing is added and the status stays 0.
    if (tempFile != null && driver != null)
    {
      status = driver.addForm(tempFile.getPath(), x, y);
    }

    if (isDebugMode(2))
    {
      debugPrint("VrAddForm(\"{0}\", \"{1}\", {2}, {3}) = [{4}]",
                 2,
				   new Object[]{
				   toStr(form.getFormName()),
				   toStr(bitmaps),
				   toStr(x),
				   toStr(y),
				   toStr(status)});
    }

    return status;
  }

  public int VrCopy(int i)
  {
    // Goes through VrComout, so in nayose or view mode the command is routed like any other;
    // VrCopy(3) sends "/{COPY 3}/".
    return VrComout("/{COPY " + i + "}/");
  }

  public int VrComout(String s)
  {
    int status = 0;

    // RDSP page-spool commands are rewritten to plain commands; null means the same tag was
    // already sent with the same value.
    String s2 = getPageSpoolComout(s);

    // unchanged page spool command
    if (s2 == null)
    {
      return status;
    }

    // Three routes: nayose mode buffers the command per page, view mode forwards it while tracking
    // highlight state, and otherwise it is forwarded directly.
    if (nayoseInfos != null)
    {
      status = nayoseComout(s2);
    }
    else if (enableHighlight)
    {
      String[] params = VfrPrinter.parseComout(s2);
      String tag = params[0];
      // param1 holds the parameters after the tag; FDID and RPID read only its first entry, which
      // must exist.
      String[] param1 = new String[params.length - 1];

      System.arraycopy(params, 1, param1, 0, params.length - 1);

      if (tag.equals("FDID"))
      {
        // field ID
        highlightFieldName = param1[0];
        highlightRepeatIdx = 0;
      }
      else if (tag.equals("RPID"))
      {
        // repeat index
        highlightRepeatIdx = Integer.parseInt(param1[0]);
      }
      else if (tag.equals("SKEY"))
      {
        // the next value is a search key
        highlightSearchKey = true;
      }

      // The command itself is always forwarded first, so the highlight attribute is sent only
      // after the value it applies to.
      status = super.VrComout(s2);

      // A line that does not start with "/{" is treated as a field value. For FDID NAME, then
      // SKEY, then "ABC", this sends ABC and then "/{ATTR NAME,HighlightBgColor=(255,255,0)}/";
      // after an RPID of 2 it sends "/{ATTN NAME,2,HighlightBgColor=(255,255,0)}/" instead.
      if (!s2.startsWith("/{")) // field data
      {
        if (highlightFieldName != null
			&& highlightSearchKey && (highlightMode & 1) != 0)
        {
          if (highlightRepeatIdx == 0)
          {
            status = super.VrComout("/{ATTR "
									+ highlightFieldName + "," +
									highlightAttr + "}/");
          }
          else
          {
            status = super.VrComout("/{ATTN "
									+ highlightFieldName + "," + highlightRepeatIdx
									+ "," + highlightAttr + "}/");
          }
        }

        // Reset after every value, so an SKEY highlights only the next value and a new FDID is
        // needed before the next highlight.
        highlightFieldName = null;
        highlightRepeatIdx = 0;
        highlightSearchKey = false;
      }
    }
    else
    {
      status = super.VrComout(s2);

      // an EOFD command is not treated as an error here
      if (status == -35 && s2.indexOf("EOFD") >= 0)
      {
        status = 0;
      }
    }
    return status;
  }

  /**
   * Writes the object data to a temporary file and sends the matching command.
   * Always returns 0.
   */

  public int VrObjectOut(Object bitmap)
  {
    int status = 0;

    if (isDebugMode(9))
    {
      Object params = bitmap;

      if (bitmap instanceof BitmapInfoObject)
      {
        params = ( (BitmapInfoObject)bitmap).getBitmapName();
      }

      debugPrint("VrObjectOut(\"{0}\")",
                 9,
				   new Object[]{toStr(params)});
    }

    String comout = "";

    if (bitmap instanceof BitmapInfoObject)
    {
      BitmapInfoObject bmp = (BitmapInfoObject)bitmap;
      File tmpFile = null;

      BufferedOutputStream out = null;

      try
      {
        String bitmapName = bmp.getBitmapName();

        // Names starting with "/{" are commands that carry the data; the four characters after
        // "/{" pick the handling, so the command must be at least six characters long.
        if (bitmapName.startsWith("/{"))
        {
          String pageComout = getPageSpoolComout(bitmapName);

          if (pageComout == null)
          {
            // A repeated RDSP command writes no file and sends nothing.
            return status;
          }

          // For "/{XSFN ...}/" the four characters are XSFN; the comparison ignores letter case.
          String p = pageComout.substring(2, 2 + 4);

          if (p.equalsIgnoreCase("XSFN"))
          {
            // comouts[1] is the text after the first space, used only to take the extension for
            // the temporary file.
            String[] comouts = parseComout(pageComout);
            tmpFile = createObjectOutFile(comouts[1]);

            // Registered as a plain temporary file, while the XATF and other attribute files below
            // go to the attribute list that deleteAttrFiles clears.
            rdTempFiles.addTempFile(tmpFile.getAbsolutePath(), tmpFile);

            out = new BufferedOutputStream(new FileOutputStream(tmpFile));

            out.write(bmp.getBitmapData());

            // The command sent points to the written copy instead of the original name.
            comout = "/{XSFN " + tmpFile.getAbsolutePath() + "}/";
          }
          else if (p.equalsIgnoreCase("XATF"))
          {
            // The second element of the parsed command is the original name; if there is none, the
            // whole command text stands in for it.
            String[] comouts = VfrPrinter.parseComout2(pageComout);

            if (comouts.length > 1)
            {
              bitmapName = comouts[1];
            }
            else
            {
              bitmapName = pageComout;
            }

            tmpFile = createObjectOutFile(bitmapName);

            rdTempFiles.addAttrFile(tmpFile.getAbsolutePath(), tmpFile);

            out = new BufferedOutputStream(new FileOutputStream(tmpFile));

            out.write(bmp.getBitmapData());

            // The rebuilt command quotes both the original name and the temporary path.
            comout = "/{XATF \"" + bitmapName + "\",\"" +
                tmpFile.getAbsolutePath() + "\"}/";
          }
          else
          {
            // Any other command is parsed as an attribute command, its file path is replaced by
            // the temporary path, and the command is rebuilt.
            AttrComout atc = AttrComoutParser.parse(pageComout, false);
            tmpFile = createObjectOutFile(AttrComoutParser.getFilePath(atc));

            rdTempFiles.addAttrFile(tmpFile.getAbsolutePath(), tmpFile);

            out = new BufferedOutputStream(new FileOutputStream(tmpFile));

            out.write(bmp.getBitmapData());

            AttrComoutParser.replaceFilePath(atc, tmpFile.getAbsolutePath());

            comout = AttrComoutParser.createComout(atc);
          }
        }
        else
        {
          // For an absolute name, the first call writes the data and registers the file under that
          // name; later calls with the same name reuse the file without writing again, until the
          // registry is cleared.
          if (new File(bitmapName).isAbsolute())
          { // absolute path: reuse the file written before
            tmpFile = rdTempFiles.get(bitmapName);

            if (tmpFile == null)
            {
              tmpFile = createObjectOutFile(bitmapName);
              rdTempFiles.addFormFile(bitmapName, tmpFile);

              out = new BufferedOutputStream(new FileOutputStream(tmpFile));
              out.write(bmp.getBitmapData());
            }
          }
          else
          { // relative path
            // Each relative name gets a new file on every call, registered under its own temporary
            // path.
            tmpFile = createObjectOutFile(bitmapName);
            rdTempFiles.addFormFile(tmpFile.getAbsolutePath(), tmpFile);

            out = new BufferedOutputStream(new FileOutputStream(tmpFile));
            out.write(bmp.getBitmapData());
          }

          // Only with ImageField.VariableResolution: the driver gets the map from temporary path
          // to original name on every call.
          if (fBmpTempFileMap != null)
          {
            fBmpTempFileMap.put(tmpFile.getAbsolutePath(), bitmapName);
            driver.setBmpFileMap(fBmpTempFileMap);
          }
        }
      }
      catch (IOException e)
      {
        status = -31;

        debugPrint(e, 1);
      }
      finally
      {
        if (out != null)
        {
          try
          {
            out.close();
          }
          catch (IOException ignore)
          {}
        }
      }

      // Data is only sent when writing succeeded; the output stream is already closed at this
      // point.
      if (status == 0)
      {
        if (!bmp.getBitmapName().startsWith("/{"))
        {
          // For plain names the temporary path itself is sent as a command, so in view mode it
          // counts as a field value and in nayose mode it is buffered.
          status = VrComout(tmpFile.getPath());
        }
        else
        {
          status = VrComout(comout);
        }
      }
    }

    if (isDebugMode(2))
    {
      Object params = bitmap;

      if (bitmap instanceof BitmapInfoObject)
      {
        params = ( (BitmapInfoObject)bitmap).getBitmapName();
      }

      debugPrint("VrObjectOut(\"{0}\") = [{1}]",
                 2,
				   new Object[]{toStr(params), toStr(status)});
    }

    return 0;
  }

  // creates a temporary file with the extension of the given name
  private File createObjectOutFile(String s)
      throws IOException
  {
    // The extension includes the dot: "img/logo.bmp" gives ".bmp". A name with no dot, or with its
    // only dot at the start, gives no extension.
    String suffix = "";
    int index = s.lastIndexOf('.');

    if (index > 0)
    {
      suffix = s.substring(index);
    }

    return TemporaryFile.createTempFile(TEMP_SUFFIX, suffix);
  }

  // last value of each page spool command
  private HashMap<String, String> pageComout;
  
  /**
   * Null unless ImageField.VariableResolution was set at construction; VrObjectOut checks for null
   * before using it.
   */
  protected HashMap<String, String> fBmpTempFileMap;

  /**
   * Turns "/{RDSP TAG value}/" into "/{TAG value}/".
   * Returns null if the command repeats the previous value of the same tag.
   */
  private String getPageSpoolComout(String comout)
  {
    // Only commands starting with "/{RDSP " are changed; all others are returned unchanged.
    if (comout.startsWith("/{RDSP "))
    {
      if (pageComout == null)
      {
        pageComout = new HashMap<String, String>();
      }

      // For "/{RDSP COPY 2}/" the body is "COPY 2}/", the key "COPY" and the value "2}/"; the
      // result is "/{COPY 2}/". Without a space, as in "/{RDSP EOFD}/", the key is "EOFD}/" and
      // the value empty.
      String body = comout.substring("/{RDSP ".length());
      String key = body;
      String value = "";
      int index = body.indexOf(' ');

      if (index > 0)
      {
        key = body.substring(0, index);
        value = body.substring(index + 1);
      }

      // A second "/{RDSP COPY 2}/" finds the same value and returns null, while "/{RDSP COPY 3}/"
      // is forwarded and becomes the new stored value.
      String oldValue = pageComout.get(key);

      if (oldValue != null && oldValue.equals(value))
      {
        return null;
      }
      // The map is never cleared by this class, so a value stays remembered for the life of the
      // object.
      pageComout.put(key, value);
      comout = "/{" + body;
    }

    return comout;
  }

  public String VrGetSpoolFileName()
  {
    StringBuffer buffer = new StringBuffer();

    // Goes through this class's VrGetAttribute, so once the nayose driver exists the name comes
    // from that driver.
    VrGetAttribute("$SPOOLFILENAME$", "", buffer);

    return buffer.toString();
  }

  /**
   * Break key values from the second form break command, keyed by key name; filled in
   * nayosePageOut and read and updated by the batch dispatch while it replays.
   */
  private Hashtable breakKeyValues = null;

  public int VrAbortDoc()
  {
    // The batch is aborted first; its exceptions are logged only, so the inherited abort always
    // runs.
    if (nayoseBatch != null)
    {
      try
      {
        nayoseBatch.VrAbortDoc();
      }
      catch (Exception e)
      {
        debugPrint(e, 1);
      }
    }

    return super.VrAbortDoc();
  }

  public int VrGetAttribute(String formName, String attr, StringBuffer result)
  {
    int status;

    // Once nayose output has started, attribute queries go to the nayose driver, which writes the
    // real spool.
    if (nayoseDriver != null)
    {
      if (isDebugMode(9))
      {
        debugPrint("VrGetAttribute(\"{0}\", \"{1}\", \"{2}\")",
                   9,
					 new Object[]{
					 toStr(formName),
					 toStr(attr),
					 toStr(result.toString())});
      }

      status = nayoseDriver.VrGetAttribute(formName, attr, result);

      if (isDebugMode(2))
      {
        debugPrint("VrGetAttribute(\"{0}\", \"{1}\", \"{2}\") = [{3}]",
                   2,
					 new Object[]{
					 toStr(formName),
					 toStr(attr),
					 toStr(result.toString()),
					 toStr(status)});
      }
    }
    else

    {
      status = super.VrGetAttribute(formName, attr, result);
    }

    return status;
  }

  public int VrQuit()
  {
    int status = 0;

    // Nayose output is only written here: the batch recorded page by page is replayed into the
    // nayose driver.
    if (nayoseBatch != null)
    {
      int nayoseStatus = 0;

      try
      {
        try
        {
          if (nayoseReocrdCount > 0)
          {
            // Replayed once, or once per EOCP when more than one was seen; with three EOCP
            // commands the batch runs three times, each followed by VrPrint, and the loop stops at
            // the first non-zero status.
            int copyCount = 1;

            if (collateCopyCount > 1)
            {
              copyCount = collateCopyCount;
            }

            for (int i = 0; i < copyCount; ++i)
            {
              nayoseStatus = nayoseBatch.execute(nayoseDriver, 0);

              if (nayoseStatus == 0)
              {
                nayoseStatus = nayoseDriver.VrPrint();
              }

              if (nayoseStatus != 0)
              {
                break;
              }
            }
          }
          else if (emptyFormIfNoData)
          {
            if (nayoseForms != null)
            {
              nayoseDriver.VrComout("/{FOUT 1}/");

              NayoseForm altForm = (NayoseForm)nayoseForms.get(0);

              nayoseSetForm(nayoseDriver, altForm);

              NayoseGroup[] groups = altForm.getGroups();

              for (int i = 0; i < groups.length; ++i)
              {
                NayoseGroup group = groups[i];

                if (!group.isRepeat())
                {
                  NayoseRecord[] records = group.getDefaultRecords();

                  for (int j = 0; j < records.length; ++j)
                  {
                    NayoseRecord record = records[j];

                    if (!record.isDetail())
                    {
                      nayoseDriver.VrAttribute(record.getName(), "Print=0");
                    }
                  }
                }
              }

              nayoseDriver.VrEndRecord();
              nayoseDriver.VrPrint();
            }
            else
            {
              // Status -35 is used when there is no form to print an empty page with, or when
              // empty pages are not wanted.
              nayoseStatus = -35;
            }
          }
          else
          {
            nayoseStatus = -35;
          }
        }
        catch (Exception e)
        {
          // Any exception while replaying becomes -4971; the finally block still quits the nayose
          // driver and closes the batch.
          nayoseStatus = -4971;

          debugPrint(e, 1);
        }
      }
      finally
      {
        int quitStatus = 0;

        try
        {
          quitStatus = nayoseDriver.VrQuit();
        }
        catch (Exception e)
        {
          quitStatus = -4971;

          debugPrint(e, 1);
        }

        // A replay error takes priority over the quit status; any negative result is reported to
        // the caller as -38.
        if (nayoseStatus == 0)
        {
          nayoseStatus = quitStatus;
        }

        if (nayoseStatus < 0)
        {
          debugPrint("nayose driver output error: " + nayoseStatus, 1);

          status = -38;
        }

        // Dropping the batch makes a second VrQuit skip nayose output.
        nayoseBatch.close();
        nayoseBatch = null;
      }
    }

    try
    {
      int quitStatus = super.VrQuit();

      // The temporary spool is copied into the caller's stream only after a clean quit; a copy
      // failure becomes -102.
      if (quitStatus == 0 && spoolOutputName != null && spoolOutput != null)
      {
        try
        {
          outputSpoolStream(spoolOutputName, spoolOutput);
        }
        catch (IOException ioex)
        {
          quitStatus = -102;

          debugPrint(ioex, 1);
        }
      }

      // An earlier nayose error is kept; otherwise the quit or copy status is returned.
      if (status == 0)
      {
        status = quitStatus;
      }

      // keep a copy of the spool file for debugging
      if (debugTempFile)
      {
        StringBuffer sb = new StringBuffer();

        VrGetAttribute("$SPOOLFILENAME$", "", sb);

        String spoolFile = sb.toString();

        if (spoolFile.length() > 0)
        {
          File tmp = null;
          InputStream in = null;
          OutputStream out = null;

          try
          {
            // The copy is not registered with rdTempFiles.
            tmp = TemporaryFile.createTempFile("rd_svf", ".spl");

            in = new BufferedInputStream(new FileInputStream(spoolFile));
            out = new BufferedOutputStream(new FileOutputStream(tmp));

            byte[] buffer = new byte[65536];

            int len;

            // Copies in 64 KB blocks; a read of zero or end of stream ends the loop.
            while ( (len = in.read(buffer)) > 0)
            {
              out.write(buffer, 0, len);
            }
          }
          catch (IOException ioex)
          {
            debugPrint("spool file copy error", 1);
            debugPrint(ioex, 1);
          }
          finally
          {
            if (in != null)
            {
              try
              {
                in.close();
              }
              catch (IOException ignore)
              {}
            }

            if (out != null)
            {
              try
              {
                out.close();
              }
              catch (IOException ignore)
              {}
            }
          }

          // compressed spool: also keep an inflated copy
          if (tmp != null && driver.getSpoolMethod() == 3)
          {
            InflaterInputStream expInput = null;
            OutputStream expOutput = null;

            try
            {
              expInput = new InflaterInputStream(new BufferedInputStream(new
							FileInputStream(tmp)), new Inflater());
              // The name is replaced only after the input stream was opened on the first copy, so
              // both the raw and the inflated copies exist afterwards.
              tmp = TemporaryFile.createTempFile("rd_svf", ".spl");
              expOutput = new BufferedOutputStream(new FileOutputStream(tmp));

              byte[] iBuf = new byte[65536];
              int bytesRead;

              while ( (bytesRead = expInput.read(iBuf, 0, iBuf.length)) != -1)
              {
                expOutput.write(iBuf, 0, bytesRead);
              }
            }
            catch (IOException ioex)
            {
              debugPrint("spool file inflate error", 1);
              debugPrint(ioex, 1);
            }
            finally
            {
              if (expInput != null)
              {
                try
                {
                  expInput.close();
                }
                catch (IOException ignore)
                {}
              }

              if (expOutput != null)
              {
                try
                {
                  expOutput.close();
                }
                catch (IOException ignore)
                {}
              }
            }
          }
        }
      }
    }
    finally
    {
      // Runs even when the inherited quit throws, so temporary files are removed and the stream is
      // detached on every exit.
      rdTempFiles.deleteAllFiles();
      spoolOutput = null;
    }

    if (isDebugMode(2))
    {
      debugPrint("VrQuit() = [{0}]",
                 2,
				   new Object[]{toStr(status)});
    }

    return status;
  }

  private static long outputSpoolStream(String spoolFilename,
										OutputStream output)
      throws IOException
  {
    File file = new File(spoolFilename);
    // A missing or empty spool file has length 0; nothing is written, and 0 is returned.
    long length = file.length();

    if (length > 0 && output != null)
    {
      InputStream input = new FileInputStream(spoolFilename);

      try
      {
        // The buffer is capped at 16384 bytes but never larger than the file: a 5000-byte file
        // uses a 5000-byte buffer and one read.
        byte[] buffer = new byte[ (int)Math.min(length, 16384)];

        int len;
        long total = 0;

        while ( (len = input.read(buffer)) > 0)
        {
          output.write(buffer, 0, len);
          total += len;
        }

        // A size different from the one measured before the copy, for example because the file
        // changed meanwhile, throws IOException; VrQuit turns this into -102.
        if (total != length)
        {
          throw new IOException("unmatch file read size: [" + spoolFilename +
								"]");
        }
      }
      finally
      {
        // Only the input file is closed; the caller's stream stays open and is not flushed here.
        input.close();
      }
    }

    return length;
  }

  public void close()
  {
    // Temporary files are deleted and the nayose batch closed before the inherited close runs.
    rdTempFiles.deleteAllFiles();
    spoolOutput = null;

    if (nayoseBatch != null)
    {
      nayoseBatch.close();
      nayoseBatch = null;
    }

    super.close();
  }

  public void finalize()
      throws Throwable
  {
    // Runs the same cleanup as close when the object is collected.
    close();

    super.finalize();
  }

  private File createFormFile(FormInfoObject formInfo, Vector bitmaps,
							  boolean del)
      throws Exception
  {
    File tempFile = null;
    // The delete flag is handed to the registry before any file is written, so every file created
    // for this form is registered under that mode.
    rdTempFiles.setMode(del);

    if (SvfRdUtils.isXMLForm(formInfo.getFormData()))
    {
      tempFile = createFormFileXML(formInfo, bitmaps, rdTempFiles);
    }
    else
    {
      tempFile = createFormFileFRM(formInfo, bitmaps, rdTempFiles);
    }

    return tempFile;
  }

  /**
   * Used for forms embedded in other forms; it writes into the given registry and leaves its mode
   * unchanged.
   */
  private File createFormFile(FormInfoObject formInfo, Vector bitmaps,
							  RdTempFiles temps)
      throws Exception
  {
    File tempFile = null;

    if (SvfRdUtils.isXMLForm(formInfo.getFormData()))
    {
      tempFile = createFormFileXML(formInfo, bitmaps, temps);
    }
    else
    {
      tempFile = createFormFileFRM(formInfo, bitmaps, temps);
    }

    return tempFile;
  }

  private File createFormFileXML(FormInfoObject formInfo, Vector bitmaps,
								 RdTempFiles temps)
      throws Exception

  {
    String formName = formInfo.getFormName();
    // One temporary file per form name: setting the same form again overwrites the same path.
    File tempFile = temps.get(formName);

    if (tempFile == null)
    {
      tempFile = TemporaryFile.createTempFile("rd_svf", ".xml");
      temps.put(formName, tempFile);
    }

    // The form bytes are parsed as XML; a parse error is thrown before the temporary file is
    // opened for writing.
    Document doc = VfrDocumentBuilderFactory.newInstance(global.props).
        newDocumentBuilder()
        .parse(new InputSource(new ByteArrayInputStream(formInfo.getFormData())));

    // Image and embedded-form names in the tree are replaced by temporary paths before
    // serialization.
    embbedAdditionalInfo(doc.getDocumentElement(), bitmaps, temps);

    DOMSource docSource = new DOMSource(doc);
    OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(
		tempFile), "UTF-8");

    try
    {
      StreamResult result = new StreamResult(writer);
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      // The declared encoding matches the UTF-8 writer, so the XML header agrees with the bytes
      // written.
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.transform(docSource, result);
    }
    finally
    {
      try
      {
        writer.close();
      }
      catch (IOException ignore)
      {}
    }

    return tempFile;
  }

  // replaces image and embedded form file names with temporary file paths
  private void embbedAdditionalInfo(Node node, Vector bitmaps,
									RdTempFiles temps)
      throws Exception
  {
    // Walks the whole tree depth-first and rewrites file references in place.
    for (Node child = node.getFirstChild(); child != null;
		 child = child.getNextSibling())
    {
      String name = child.getNodeName();
      NamedNodeMap attributes = child.getAttributes();

      // Bitmap and EmbeddedForm elements carry the name in strFileName; other elements may use
      // tileImageFilePath or strImage.
      if (name.equals("Bitmap"))
      {
        Node fileName = attributes.getNamedItem("strFileName");

        if (fileName != null)
        {
          embbedBitmapInfo(fileName, bitmaps, temps);
        }
      }
      else if (name.equals("EmbeddedForm"))
      {
        Node fileName = attributes.getNamedItem("strFileName");

        if (fileName != null)
        {
          replaceEmbeddedForm(fileName, bitmaps, temps);
        }
      }
      else
      {
        // Text and other non-element nodes have no attributes, hence the null check.
        if (attributes != null)
        {
          String[] names = new String[]{"tileImageFilePath", "strImage"};

          for (int i = 0; i < names.length; ++i)
          {
            Node fileName = attributes.getNamedItem(names[i]);

            if (fileName != null)
            {
              embbedBitmapInfo(fileName, bitmaps, temps);
            }
          }
        }
      }

      if (child.hasChildNodes())
      {
        embbedAdditionalInfo(child, bitmaps, temps);
      }
    }
  }

  private void replaceEmbeddedForm(Node fileName, Vector data, RdTempFiles temps)
      throws Exception
  {
    String formPath = "";
    BitmapInfoObject[] bitmapObjs = null;

    if (data != null)
    {
      // The first element of the vector must be the array of supplied objects; for embedded forms
      // that array holds the form data as well.
      bitmapObjs = (BitmapInfoObject[])data.elementAt(0);
    }

    if (bitmapObjs != null)
    {
      // try the full name first, then the bare file name
      String[] paths = new String[2];
      // On a system whose separator is '/', "C:\forms\sub.xml" becomes "C:/forms/sub.xml", whose
      // file name is "sub.xml"; the full name is tried first, then this bare name.
      paths[0] = fileName.getNodeValue();
      paths[1] = ( new File(replacePathSeparator(fileName.
							getNodeValue())) ).getName();
      for (int i = 0; i < paths.length; ++i)
      {
        File cache = temps.get(paths[i]);

        if (cache == null)
        {
          for (int j = 0; j < bitmapObjs.length; ++j)
          {
            BitmapInfoObject bio = bitmapObjs[j];

            if (paths[i].equalsIgnoreCase(bio.getBitmapName()))
            {
              FormInfoObject scoped = new FormInfoObject();

              scoped.setFormName(bio.getBitmapName());
              scoped.setFormData(bio.getBitmapData());
              // The embedded form is built with the same registry and bitmaps, so its own images
              // and nested forms are resolved the same way.
              formPath = createFormFile(scoped, data, temps).getPath();
              break;
            }
          }
        }
        else
        {
          formPath = cache.getPath();
        }

        if (!formPath.equals(""))
        {
          break;
        }
      }
    }

    // If neither name matched, the reference becomes an empty string.
    fileName.setNodeValue(formPath);
  }

  private static void embbedBitmapInfo(Node fileName, Vector data, RdTempFiles temps)
      throws IOException
  {
    File tempFile = null;
    BitmapInfoObject[] bitmapObjs = null;

    if (data != null)
    {
      bitmapObjs = (BitmapInfoObject[])data.elementAt(0);
    }

    if (bitmapObjs == null)
    {
      bitmapObjs = new BitmapInfoObject[0];
    }

    String path = fileName.getNodeValue();

    // An empty reference is left unchanged.
    if (path.equals(""))
    {
      return;
    }

    // Lookup order: a cached file under the full name, a supplied object with the full name, a
    // cached file under the bare file name, then an object with the bare name; names are compared
    // ignoring case.
    tempFile = temps.get(path);

    if (tempFile == null)
    {
      BitmapInfoObject bitmapObj = null;

      for (int i = 0; i < bitmapObjs.length; ++i)
      {
        if (bitmapObjs[i].getBitmapName().equalsIgnoreCase(path))
        {
          bitmapObj = bitmapObjs[i];
          break;
        }
      }

      if (bitmapObj == null)
      {
        // retry with the bare file name
        path = ( new File(replacePathSeparator(fileName.
							  getNodeValue())) ).getName();
        tempFile = temps.get(path);

        // A bare-name cache hit reuses the file written earlier and returns at once.
        if (tempFile != null)
        {
          fileName.setNodeValue(tempFile.getPath());
          return;
        }

        for (int i = 0; i < bitmapObjs.length; ++i)
        {
          if (bitmapObjs[i].getBitmapName().equalsIgnoreCase(path))
          {
            bitmapObj = bitmapObjs[i];
            break;
          }
        }
      }

      if (bitmapObj != null)
      {
        String suffix = "";
        // The extension is taken from the name that matched, so "img\logo.bmp" matched by its bare
        // name gives ".bmp".
        int index = path.lastIndexOf('.');

        if (index > 0)
        {
          suffix = path.substring(index);
        }

        tempFile = TemporaryFile.createTempFile("rd_svf", suffix);
        // Registered under the name that matched, so later references with that name reuse the
        // file instead of writing it again.
        temps.put(path, tempFile);

        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(
			tempFile));

        try
        {
          out.write(bitmapObj.getBitmapData());
        }
        finally
        {
          out.close();
        }
      }
    }

    // If no object matched, the reference becomes an empty string.
    fileName.setNodeValue(tempFile != null ? tempFile.getPath() : "");
  }

  private File createFormFileFRM(FormInfoObject formInfo, Vector bitmaps,
								 RdTempFiles temps)
      throws Exception

  {
    String formName = formInfo.getFormName();
    // As in the XML path, one temporary file per form name, overwritten each time the form is set.
    File tempFile = temps.get(formName);

    if (tempFile == null)
    {
      tempFile = TemporaryFile.createTempFile("rd_svf", ".frm");
      temps.put(formName, tempFile);
    }

    // Reads and writes in the global encoding, so the bytes of the form data must be in that
    // encoding.
    BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new
		FileOutputStream(tempFile), global.encoding));

    try
    {
      BufferedReader in = new BufferedReader(new InputStreamReader(new
		  ByteArrayInputStream(formInfo.getFormData()), global.encoding));

      try
      {
        String line = null;

        while ( (line = in.readLine()) != null)
        {
          String line2 = line.trim();
          String[] params;

          // Empty lines and lines starting with ';' are copied trimmed; every line is written with
          // CRLF endings whatever the input used.
          if (line2.length() <= 0 || line2.charAt(0) == ';')
          {
            out.write(line2);
            out.write("\r\n");

            continue;
          }

          // Quoted parameters keep their quotes, so the rewritten line can be joined back as it
          // was split.
          params = parseLineWithQuote(line2);

          String command = params[0];

          // Only Bitmap lines are rewritten; they come out as " Bitmap p1 p2 ..." with one space
          // between parameters, losing the original spacing.
          if (command.equalsIgnoreCase("Bitmap"))
          {
            StringBuffer dest = new StringBuffer();
            dest.append(" " + command);

            for (int i = 1; i < params.length; ++i)
            {
              String param = params[i];

              // The parameter must not be empty, since its first character is read.
              if (i == 5) // strFileName
              {
                BitmapInfoObject[] bitmapObjs = null;

                if (bitmaps != null)
                {
                  bitmapObjs = (BitmapInfoObject[])bitmaps.
                      elementAt(0);
                }

                if (bitmapObjs == null)
                {
                  bitmapObjs = new BitmapInfoObject[0];
                }

                int len = param.length();
                // Removes a quote at either end: "\"logo.bmp\"" gives logo.bmp.
                String actPath = param.substring(param.charAt(0) == '"' ? 1 : 0,
												 param.charAt(len - 1) == '"' ?
												 len - 1 : len);
                String path = actPath;
                File cache = temps.get(path);

                if (cache == null)
                {
                  BitmapInfoObject bitmapObj = null;

                  for (int j = 0; j < bitmapObjs.length; ++j)
                  {
                    if (bitmapObjs[j].getBitmapName().equalsIgnoreCase(path))
                    {
                      bitmapObj = bitmapObjs[j];
                      break;
                    }
                  }

                  // Lookup order matches embbedBitmapInfo: cache and objects by the full name,
                  // then cache and objects by the bare file name.
                  if (bitmapObj == null)
                  {
                    // retry with the bare file name
                    path = ( new File(replacePathSeparator(actPath)) ).
                        getName();
                    cache = temps.get(path);

                    if (cache == null)
                    {
                      for (int j = 0; j < bitmapObjs.length; ++j)
                      {
                        if (bitmapObjs[j].getBitmapName().equalsIgnoreCase(path))
                        {
                          bitmapObj = bitmapObjs[j];
                          break;
                        }
                      }
                    }
                  }

                  if (cache != null)
                  {
                    param = "\"" + cache.getPath() + "\"";
                  }
                  else if (bitmapObj != null)
                  {
                    String suffix = "";
                    int index = path.lastIndexOf('.');

                    if (index > 0)
                    {
                      suffix = path.substring(index);
                    }

                    // The data is written once and registered under the matched name for later
                    // lines and forms.
                    cache = TemporaryFile.createTempFile("rd_svf", suffix);
                    temps.put(path, cache);

                    BufferedOutputStream bout = new BufferedOutputStream(new
						FileOutputStream(cache));

                    try
                    {
                      bout.write(bitmapObj.getBitmapData());
                    }
                    finally
                    {
                      bout.close();
                    }

                    param = "\"" + cache.getPath() + "\"";
                  }
                  else
                  {
                    // An unresolved name becomes an empty quoted string.
                    param = "\"\"";
                  }
                }
                else
                {
                  param = "\"" + cache.getPath() + "\"";
                }
              }

              dest.append(" ");
              dest.append(param);
            }

            line2 = dest.toString();
          }

          out.write(line2);
          out.write("\r\n");
        }
      }
      finally
      {
        in.close();
      }
    }
    finally
    {
      out.close();
    }

    return tempFile;
  }

  // splits a line at blanks, keeping quoted parts (with their quotes) together
  private static String[] parseLineWithQuote(String line)
  {
    // For Bitmap 1 2 "a b.bmp" the result is Bitmap, 1, 2 and "a b.bmp" with its quotes; blanks
    // inside quotes are kept.
    String[] params;
    Vector v = new Vector();
    StringBuffer sb = new StringBuffer();

    boolean sgfl = false;
    int len = line.length();

    for (int i = 0; i < len; ++i)
    {
      char ch = line.charAt(i);

      switch (ch)
      {
        case ' ':
        case '\t':
          if (sgfl)
          {
            sb.append(ch);
          }
          else if (sb.length() > 0)
          {
            v.addElement(sb.toString());
            sb.setLength(0);
          }
          break;

        case '"':
          if (sgfl)
          {
            // A doubled quote inside a quoted part is kept as two characters and does not end it:
            // "a""b" stays a single token with all its quotes.
            if ((i + 1) < len && line.charAt(i + 1) == '"')
            {
              sb.append(ch);
              sb.append(line.charAt(++i));
            }
            else
            {
              // The closing quote ends the token even without a blank after it; text before the
              // opening quote stays in the same token, so abc"d e" is one token.
              sgfl = false;
              sb.append(ch);
              v.addElement(sb.toString());
              sb.setLength(0);
            }
          }
          else
          {
            sgfl = true;
            sb.append(ch);
          }
          break;

        default:
          sb.append(ch);
      }
    }

    // An unterminated quote puts the rest of the line into the last token.
    if (sb.length() > 0)
    {
      v.addElement(sb.toString());
    }

    params = new String[v.size()];
    v.copyInto(params);

    return params;
  }

  private static String[] parseComout(String comout)
  {
    // Assumes a leading "/{". "/{XSFN a.bmp}/" gives XSFN and a.bmp; "/{EOFD}/" gives EOFD and an
    // empty parameter; everything after the first space is one parameter.
    String[] params = new String[2]; // 0: tag, 1: param
    int index = comout.indexOf(' ');
    if (index != -1)
    {
      params[0] = comout.substring(2, index);
      params[1] = comout.substring(index + 1,
        comout.endsWith("}/") ? comout.length() - 2 : comout.length());
    }
    else
    {
      params[0] = comout.substring(2, comout.endsWith("}/") ? comout.length() -
								   2 : comout.length());
      params[1] = "";
    }

    return params;
  }

  /**
   * Replaces backslashes with the system file separator.
   * @param path the path.
   * @return replaced path.
   */
  private static String replacePathSeparator(String path)
  {
    StringBuffer buffer = new StringBuffer();
    int i = 0;
    // On Windows the separator is a backslash, so the path comes back unchanged; elsewhere
    // "C:\img\a.bmp" becomes "C:/img/a.bmp", which lets File.getName return "a.bmp".
    String replacement = System.getProperty("file.separator");
    int count = path.length();

    while (i < count)
    {
      char ch = path.charAt(i);

      switch (ch)
      {
        case '\\':
          buffer.append(replacement);
          break;

        default:
          buffer.append(ch);
      }

      ++i;
    }

    return buffer.toString();
  }

  protected void deleteAttrFiles()
  {
    // Removes the attribute files written by VrObjectOut for XATF and other attribute commands.
    rdTempFiles.deleteAttrFiles();
  }

  // nayose settings and state
  private boolean enableLinkForm = false;
  private boolean enableMultiRecord = false;
  private boolean enableFixedRepeat = false;
  private boolean emptyFormIfNoData = false;
  /**
   * Tags only, set by VrInit; both are empty strings when not configured.
   */
  private String formBreakCommand = null;
  private String formBreakCommand2 = null;
  /**
   * Non-null after VrSetNayose, which routes VrSetForm and VrComout through the nayose methods.
   */
  private NayoseInfoObject[] nayoseInfos = null;
  /**
   * Model of the form set by the last VrSetForm; each finished page is parsed into it and it is
   * cleared afterwards.
   */
  private NayoseForm nayoseForm = null;
  /**
   * Cache of forms by upper-case name; entry 0 is the first form set, which starts the batch
   * output and the empty page in VrQuit.
   */
  private HashedArray nayoseForms = null;
  /**
   * Commands of the current page, collected until EOFD.
   */
  private Vector pageComoutBuffer = null;
  /**
   * Last header record seen, attached to the detail records that follow it; it is not reset
   * between pages.
   */
  private NayoseRecord headerRecord = null;
  /**
   * Form currently set on the batch; a search-key page of a form with a different name switches
   * it.
   */
  private NayoseForm outputForm = null;
  /**
   * Records the output calls of every page; VrQuit replays it into nayoseDriver. Both are created
   * on the first finished page.
   */
  private SvfrBatch nayoseBatch = null;
  private Vrw0 nayoseDriver = null;
  /**
   * Counts records ended with VrEndRecord; VrQuit only replays when it is above zero.
   */
  private int nayoseReocrdCount = 0;
  /**
   * Counts EOCP commands; once it is above zero no more commands are buffered, and VrQuit uses it
   * as the replay count.
   */
  private int collateCopyCount = 0;

  private NayoseForm createNayoseForm(String formName, String formFile,
									  FormTree formTree)
  {
    // Builds the model from the form tree: each sub form that is not linked from another becomes a
    // group holding template records, and each field gets nRpCnt + 1 rows.
    NayoseForm form = new NayoseForm(formName, formFile, formTree.FormInfo);

    for (int i = 0; i < formTree.nSubFormCnt; ++i)
    {
      SubFormTree subFormTree = formTree.SubForms[i];
      SubForm subForm = subFormTree.SubFormInfo;
      boolean linkSubForm = false;

      // sub forms linked from another sub form are skipped
      for (int j = 0; j < formTree.nSubFormCnt; ++j)
      {
        if (i == j)
        {
          continue;
        }

        // A sub form named as the link of another sub form is skipped, so only the start of each
        // link chain becomes a group.
        if (formTree.SubForms[j].SubFormInfo.strLinkName.equalsIgnoreCase(
			subForm.strName))
        {
          linkSubForm = true;
          break;
        }
      }

      if (!linkSubForm)
      {
        NayoseGroup group = new NayoseGroup(subForm.strName, subForm);

        for (int j = 0; j < subFormTree.nRecordCnt; ++j)
        {
          RecordTree recTree = subFormTree.Records[j];
          RecordData rec = recTree.RecInfo;
          NayoseRecord record = new NayoseRecord(rec.strName, rec);

          for (int k = 0; k < recTree.nFieldCnt; ++k)
          {
            FieldData field = recTree.Fields[k];

            record.addField(new NayoseField(field.Base.strFieldName,
											field.nRpCnt + 1,
											field.Base));
          }

          group.addDefaultRecord(record);
        }

        for (int j = 0; j < subFormTree.nFieldCnt; ++j)
        {
          FieldData field = subFormTree.Fields[j];

          group.addField(new NayoseField(field.Base.strFieldName,
										 field.nRpCnt + 1,
										 field.Base));
        }

        form.addGroup(group);
      }
    }

    // With Nayose.EnableFixedRepeat and at least one sub form, top-level repeated fields stay
    // plain multi-row form fields.
    if (formTree.nSubFormCnt > 0 && enableFixedRepeat)
    {
      for (int i = 0; i < formTree.nFieldCnt; ++i)
      {
        FieldData field = formTree.Fields[i];

        form.addField(new NayoseField(field.Base.strFieldName,
									  field.nRpCnt + 1,
									  field.Base));
      }
    }
    else
    {
      // repeating fields are grouped per repeat ID
      for (int i = 0; i < formTree.nFieldCnt; ++i)
      {
        FieldData field = formTree.Fields[i];

        // Otherwise each repeat ID becomes a group "!Repeat<id>": a field with nRpID 2 and nRpCnt
        // 4 joins group "!Repeat2" with 5 rows, as a single-row field of its one template record.
        if (field.nRpCnt > 0)
        {
          String groupName = "!Repeat" + field.nRpID;

          NayoseGroup group = form.getGroup(groupName);

          if (group == null)
          {
            group = new NayoseGroup(groupName, null, field.nRpCnt + 1);
            group.addDefaultRecord(new NayoseRecord(groupName, null));

            form.addGroup(group);
          }

          group.getDefaultRecords()[0].addField(new NayoseField(field.Base.
							  strFieldName, 1, field.Base));
        }
        else
        {
          form.addField(new NayoseField(field.Base.strFieldName,
										field.nRpCnt + 1,
										field.Base));
        }
      }

      NayoseGroup[] groups = form.getGroups();

      for (int i = 0; i < groups.length; ++i)
      {
        NayoseGroup group = groups[i];

        // Repeat groups get one record per row up front, numbered from 1; with 5 rows these are
        // records 1 to 5, which nayosePageOut fills through RPID.
        if (group.isRepeat())
        {
          NayoseRecord record = group.getDefaultRecords()[0];

          for (int j = 0; j < group.getRowCount(); ++j)
          {
            NayoseRecord newRec = record.copy();
            newRec.setNo(j + 1);
            group.addRecord(newRec);
          }
        }
      }
    }

    NayoseField[] fields = form.getAllFields();
    // Field types by upper-case name, with type 1 as number and everything else as string; the
    // formula resolver returns these types.
    Hashtable dataTypes = new Hashtable();

    for (int i = 0; i < fields.length; ++i)
    {
      NayoseField field = fields[i];
      dataTypes.put(field.getName().toUpperCase(),
					field.getType() == 1 ? "number" : "string");
    }

    for (int i = 0; i < fields.length; ++i)
    {
      NayoseField field = fields[i];

      // Records created later by RECS copy their template with copy(false), so the validity set
      // here carries over to them.
      field.setValid(isNayoseFieldValid(field, dataTypes));
    }

    int subFormCount = 0;
    NayoseGroup[] groups = form.getGroups();

    for (int i = 0; i < groups.length; ++i)
    {
      if (!groups[i].isRepeat())
      {
        ++subFormCount;
      }
    }

    // At most one sub form group, at most one repeat group, and not both; any other shape returns
    // null, which VrSetForm reports as -38.
    if (subFormCount > 1)
    {
      debugPrint("nayose form error: subform count = " + subFormCount, 1);

      return null;
    }

    int repeatCount = 0;

    for (int i = 0; i < groups.length; ++i)
    {
      if (groups[i].isRepeat())
      {
        ++repeatCount;
      }
    }

    if (repeatCount > 1)
    {
      debugPrint("nayose form error: repeat count = " + repeatCount, 1);

      return null;
    }

    if (subFormCount > 0 && repeatCount > 0)
    {
      debugPrint("nayose form error: subform count = " + subFormCount +
				 " repeat count = " + repeatCount, 1);

      return null;
    }

    // Unless Nayose.EnableMultiRecord is set, each sub form may have at most one detail record.
    if (!enableMultiRecord)
    {
      for (int i = 0; i < groups.length; ++i)
      {
        NayoseGroup group = groups[i];

        if (!group.isRepeat())
        {
          NayoseRecord[] records = group.getDefaultRecords();

          int detailCount = 0;

          for (int j = 0; j < records.length; ++j)
          {
            if (records[j].isDetail())
            {
              ++detailCount;
            }
          }

          if (detailCount > 1)
          {
            debugPrint("nayose form error: detail record count = " +
					   detailCount, 1);

            return null;
          }
        }
      }
    }

    // A repeat group may not contain a suppressed field.
    for (int i = 0; i < groups.length; ++i)
    {
      NayoseGroup group = groups[i];

      if (group.isRepeat())
      {
        NayoseField[] groupFields = group.getDefaultRecords()[0].getFields();

        for (int j = 0; j < groupFields.length; ++j)
        {
          if (groupFields[j].isSuppress())
          {
            debugPrint("nayose form error: group suppress in repeat", 1);

            return null;
          }
        }
      }
    }

    return form;
  }

  // a field is invalid if its formulas use page or aggregate functions
  private boolean isNayoseFieldValid(NayoseField field, final Map dataTypes)
  {
    String name = field.getName();

    // The page number and total page count fields are always excluded.
    if (name.equalsIgnoreCase("RD_PAGE_NO") || name.equalsIgnoreCase(
		"RD_TOTAL_PAGE_CNT"))
    {
      return false;
    }

    // Both formulas must exist; length is called on each.
    String[] formulas = new String[]{field.getCalcFormula(), field.getEditFormula()};

    for (int i = 0; i < formulas.length; ++i)
    {
      String formula = formulas[i];

      if (formula.length() > 0)
      {
        // A one-element array lets the anonymous resolver report back to this method.
        final boolean[] valid = new boolean[]{true};

        try
        {
          Calculate calc = new Calculate(getClusteredStringBuilder());

          // Compiling is only used to find references; the resolver flags page-counting fields and
          // aggregate functions. A compile exception is ignored, keeping whatever flag was set
          // before it.
          calc.compile(formula,
					   new ExternalDataResolver()
          {
            public Object resolveExternalField(String tagId, Operand[] args)
            {
              if (tagId.equalsIgnoreCase("_PAGE_CNT") ||
                  tagId.equalsIgnoreCase("_PREV_P") ||
                  tagId.equalsIgnoreCase("_NEXT_P") ||
                  tagId.equalsIgnoreCase("_PAGE_COUNT") ||
                  tagId.equalsIgnoreCase("_PAGE_COUNT2") ||
                  tagId.equalsIgnoreCase("_PAGE_GROUP_COUNT") ||
                  tagId.equalsIgnoreCase("_TOTAL_PAGE_COUNT") ||
                  tagId.equalsIgnoreCase("_SERIAL_PAGE_COUNT") ||
                  tagId.equalsIgnoreCase("_TOTAL_PAGE_CNT"))
              {
                valid[0] = false;
              }

              // Known fields resolve to their type string, unknown ones to null.
              return (String)dataTypes.get(tagId.toUpperCase());
            }

            public Object getExternalFieldData(String tagId, Operand[] args)
            {
              return null;
            }

            public boolean resolveExternalMethod(String methodName,
												 Operand[] args,
												 String option)
            {
              if (methodName.equalsIgnoreCase("PAGE") ||
                  methodName.equalsIgnoreCase("COUNT") ||
                  methodName.equalsIgnoreCase("RCOUNT") ||
                  methodName.equalsIgnoreCase("PCOUNT") ||
                  methodName.equalsIgnoreCase("GCOUNT") ||
                  methodName.equalsIgnoreCase("ACOUNT") ||
                  methodName.equalsIgnoreCase("RANK") ||
                  methodName.equalsIgnoreCase("RRANK") ||
                  methodName.equalsIgnoreCase("PRANK") ||
                  methodName.equalsIgnoreCase("GRANK") ||
                  methodName.equalsIgnoreCase("ARANK") ||
                  methodName.equalsIgnoreCase("SUM") ||
                  methodName.equalsIgnoreCase("RSUM") ||
                  methodName.equalsIgnoreCase("PSUM") ||
                  methodName.equalsIgnoreCase("GSUM") ||
                  methodName.equalsIgnoreCase("ASUM") ||
                  methodName.equalsIgnoreCase("AVG") ||
                  methodName.equalsIgnoreCase("RAVG") ||
                  methodName.equalsIgnoreCase("PAVG") ||
                  methodName.equalsIgnoreCase("GAVG") ||
                  methodName.equalsIgnoreCase("AAVG") ||
                  methodName.equalsIgnoreCase("MIN") ||
                  methodName.equalsIgnoreCase("RMIN") ||
                  methodName.equalsIgnoreCase("PMIN") ||
                  methodName.equalsIgnoreCase("GMIN") ||
                  methodName.equalsIgnoreCase("AMIN") ||
                  methodName.equalsIgnoreCase("MAX") ||
                  methodName.equalsIgnoreCase("RMAX") ||
                  methodName.equalsIgnoreCase("PMAX") ||
                  methodName.equalsIgnoreCase("GMAX") ||
                  methodName.equalsIgnoreCase("AMAX"))
              {
                valid[0] = false;
              }
              // Every method is reported as resolved, so unknown functions do not stop
              // compilation.
              return true;
            }

            public Object getExternalMethodData(String methodName, Operand[] args,
												String option)
            {
              return null;
            }
          });
        }
        catch (Exception ignore)
        {}

        // Fields judged invalid are skipped by every outputFields method, so their values never
        // reach the batch.
        if (!valid[0])
        {
          return false;
        }
      }
    }

    return true;
  }

  private int nayoseComout(String comout)
  {
    int status = 0;

    if (isDebugMode(9))
    {
      debugPrint("VrComout(\"{0}\")",
                 9,
				   new Object[]{toStr(comout)});
    }

    // The count rises before the check below, so the EOCP itself and every command after it are
    // not buffered; only the first copy is collected, and VrQuit replays it once per copy.
    if (comout.equals("/{EOCP}/"))
    {
      ++collateCopyCount;
    }

    // only the first copy is buffered
    if (collateCopyCount == 0)
    {
      // Nothing goes to the inherited engine in this mode; output happens only through the batch.
      // A page failure is returned from the EOFD call.
      if (comout.equals("/{EOFD}/")) // End of Field Data (end of page)
      {
        status = nayosePageOut(pageComoutBuffer);
        pageComoutBuffer.removeAllElements();
      }
      else
      {
        if (pageComoutBuffer == null)
        {
          pageComoutBuffer = new Vector();
        }

        pageComoutBuffer.addElement(comout);
      }
    }

    if (isDebugMode(2))
    {
      debugPrint("VrComout(\"{0}\") = [{1}]",
                 2,
				   new Object[]{toStr(comout), toStr(status)});
    }

    return status;
  }

  private int nayosePageOut(Vector buffer)
  {
    int status = 0;
    // Pages are parsed into the form made current by the last VrSetForm.
    NayoseForm form = nayoseForm;

    // Pairs of field name and value for each data value marked by SKEY; used below to select
    // records.
    Vector keyValues = new Vector();

    try
    {
      // True if any SKEY appeared on the page; a form without groups only outputs such pages.
      boolean searchKey = false;
      Vector formBreaks = null;

      NayoseGroup group = null;
      NayoseRecord rec = null;
      String fieldName = null;
      int idx = 0; // 0- field 1..n - group
      boolean attrHilight = false;

      // Replays the page's commands as a state machine: SUBF and SUBX set the group, RECS and RECX
      // the record, FDID, RPID and SKEY prepare the next value, and data lines store it.
      for (int i = 0, last = buffer.size(); i < last; ++i)
      {
        String comout = (String)buffer.elementAt(i);
        String[] params = VfrPrinter.parseComout(comout);

        String tag = params[0];
        // param1 holds the parameters after the tag.
        String[] param1 = new String[params.length - 1];

        System.arraycopy(params, 1, param1, 0, params.length - 1);

        if (tag.equals("SUBF")) // Begin sub form
        {
          group = form.getGroup(param1[0]);
          rec = null;
          fieldName = null;
          idx = 0;
          attrHilight = false;
        }
        else if (tag.equals("SUBX")) // End sub form
        {
          group = null;
          rec = null;
          fieldName = null;
          idx = 0;
          attrHilight = false;
        }
        else if (tag.equals("RECS")) // Begin record
        {
          String recName = param1[0];
          rec = null;
          fieldName = null;
          idx = 0;
          attrHilight = false;

          if (group != null)
          {
            NayoseRecord recDef = group.getDefaultRecord(recName);

            if (recDef != null)
            {
              // Each RECS adds a fresh copy of the template record, numbered one past the records
              // of that name already on the page; the third DETAIL record gets number 3.
              rec = recDef.copy();
              rec.setNo(group.getRecords(rec.getName()).length + 1);

              // A header record becomes the header of every detail record that follows it.
              if (rec.isHeader())
              {
                headerRecord = rec;
              }

              if (rec.isDetail())
              {
                rec.setHeaderRecord(headerRecord);
              }

              group.addRecord(rec);
            }
          }
        }
        else if (tag.equals("RECX")) // End record
        {
          rec = null;
          fieldName = null;
          idx = 0;
          attrHilight = false;
        }
        else if (tag.equals("FDID")) // Field ID
        {
          fieldName = param1[0];
          idx = 0;
          attrHilight = false;
        }
        else if (tag.equals("RPID")) // Repeat ID
        {
          idx = Integer.parseInt(param1[0]);
          attrHilight = false;
        }
        else if (tag.equals("SKEY")) // Search key
        {
          attrHilight = true;
          searchKey = true;
        }
        else
        {
          if (!comout.startsWith("/{")) // field data
          {
            String value = comout;

            if (fieldName != null)
            {
              NayoseField field = null;
              int rptID = 0;

              // Outside a sub form, a field of a repeat group goes into record idx; with FDID AMT,
              // RPID 3 and "100", record 3's AMT row 0 becomes "100". Such data needs an RPID of 1
              // or more first.
              if (group == null)
              {
                NayoseGroup[] groups = form.getGroups();

                for (int i2 = 0; i2 < groups.length; ++i2)
                {
                  NayoseGroup grp = groups[i2];

                  if (grp.isRepeat())
                  {
                    if (grp.getDefaultRecords()[0].getField(fieldName) !=
                        null)
                    {
                      NayoseRecord rec2 = grp.getRecords()[idx - 1];
                      field = rec2.getField(fieldName);
                      rptID = 0;

                      // A search-key value marks its record valid, which makes it print.
                      if (attrHilight)
                      {
                        rec2.setValid(true);
                      }

                      break;
                    }
                  }
                }

                // Not a repeat-group field: the form field, using idx as its row.
                if (field == null)
                {
                  field = form.getField(fieldName);
                  rptID = idx;
                }
              }
              else if (rec != null)
              {
                // Inside a record the record's field gets the value; a search key marks the record
                // valid.
                field = rec.getField(fieldName);
                rptID = idx;

                if (attrHilight)
                {
                  rec.setValid(true);
                }
              }
              else
              {
                // Inside a sub form but outside a record the value goes to a group field.
                field = group.getField(fieldName);
                rptID = idx;
              }

              if (field != null)
              {
                // rptID 0 writes row 0; otherwise row rptID - 1, and an index beyond the field's
                // rows drops the value: a 3-row field ignores RPID 4.
                if (rptID == 0)
                {
                  field.setValue(value);

                  // Bit 2 of highlightMode in view mode adds the highlight attribute to the
                  // value's row.
                  if (attrHilight && enableHighlight && (highlightMode & 2) !=
                      0)
                  {
                    field.addAttr(highlightAttr);
                  }
                }
                else
                {
                  if (rptID - 1 < field.getRowCount())
                  {
                    field.setValueAt(value, rptID - 1);

                    if (attrHilight && enableHighlight &&
                        (highlightMode & 2) != 0)
                    {
                      field.addAttrAt(highlightAttr, rptID - 1);
                    }
                  }
                }
              }

              // Search-key values are kept even when the field is unknown, so records can still
              // match them below.
              if (attrHilight)
              {
                keyValues.addElement(new String[]{fieldName, value});
              }
            }

            // SKEY applies to one value only.
            attrHilight = false;

            continue;
          }

          // The parameters after the field name are joined back with commas into one attribute
          // string; the lookup uses the current record, group or form like the values do.
          if (tag.equals("ATTR")) // Set field attribute
          {
            String name = param1[0];
            NayoseField field = null;

            if (group != null)
            {
              if (rec != null)
              {
                field = rec.getField(name);
              }
              else
              {
                field = group.getField(name);
              }
            }
            else
            {
              field = form.getField(name);
            }

            if (field != null)
            {
              StringBuffer attr = new StringBuffer();

              for (int i2 = 1; i2 < param1.length; ++i2)
              {
                if (i2 > 1)
                {
                  attr.append(",");
                }

                attr.append(param1[i2]);
              }

              field.addAttr(attr.toString());
            }
          }
          else if (tag.equals("ATTN")) // Set field attribute (repeat ID = n)
          {
            String name = param1[0];
            NayoseField field = null;
            // ATTN carries the repeat number as its second parameter, and the attribute text
            // starts at the third.
            int rptID = Integer.parseInt(param1[1]);

            if (group == null)
            {
              NayoseGroup[] groups = form.getGroups();

              for (int i2 = 0; i2 < groups.length; ++i2)
              {
                NayoseGroup grp = groups[i2];

                if (grp.isRepeat())
                {
                  if (grp.getDefaultRecords()[0].getField(name) !=
                      null)
                  {
                    // For a repeat-group field the number picks the record, and rptID becomes 0 so
                    // the attribute goes to that record's single row.
                    NayoseRecord rec2 = grp.getRecords()[rptID - 1];
                    field = rec2.getField(name);
                    rptID = 0;

                    break;
                  }
                }
              }

              if (field == null)
              {
                field = form.getField(name);
              }
            }
            else if (rec != null)
            {
              field = rec.getField(name);
            }
            else
            {
              field = group.getField(name);
            }

            if (field != null)
            {
              StringBuffer attr = new StringBuffer();

              for (int i2 = 2; i2 < param1.length; ++i2)
              {
                if (i2 > 2)
                {
                  attr.append(",");
                }

                attr.append(param1[i2]);
              }

              if (rptID == 0)
              {
                field.addAttr(attr.toString());
              }
              else
              {
                // A repeat number beyond the field's rows drops the attribute.
                if (rptID - 1 < field.getRowCount())
                {
                  field.addAttrAt(attr.toString(), rptID - 1);
                }
              }
            }
          }
          else if (tag.equals("XATN"))
          {
            NayoseXAttr xattr = new NayoseXAttr(param1);
            String recName = xattr.getRecordName();
            int recNo = xattr.getRecordNo();

            // With a record name and number the attribute goes to the non-repeat record with that
            // name and number; if none matches, to the form.
            if (recName != null && recNo != -1)
            {
              boolean found = false;

              NayoseGroup[] groups = form.getGroups();

              for (int i2 = 0; i2 < groups.length; ++i2)
              {
                NayoseGroup grp = groups[i2];

                if (grp.isRepeat())
                {
                  continue;
                }

                NayoseRecord[] recs = grp.getRecords(recName);

                for (int j2 = 0; j2 < recs.length; ++j2)
                {
                  NayoseRecord rec2 = recs[j2];

                  if (rec2.getNo() == recNo)
                  {
                    rec2.addXAttr(xattr);
                    found = true;
                    break;
                  }
                }

                if (found)
                {
                  break;
                }
              }

              if (!found)
              {
                form.addXAttr(xattr);
              }
            }
            else
            {
              boolean found = false;
              String name = xattr.getItemName();
              // Without them the item name picks the repeat group that contains the field, and
              // index n goes to record n + 1, so index 0 means record 1; otherwise the form gets
              // it.
              int no = xattr.getIndex();

              NayoseGroup[] groups = form.getGroups();

              for (int i2 = 0; i2 < groups.length; ++i2)
              {
                NayoseGroup grp = groups[i2];

                if (grp.isRepeat())
                {
                  boolean found2 = false;

                  NayoseField[] fields = grp.getDefaultRecords()[0].getFields();

                  for (int j2 = 0; j2 < fields.length; ++j2)
                  {
                    if (fields[j2].getName().equalsIgnoreCase(name))
                    {
                      found2 = true;
                      break;
                    }
                  }

                  if (found2)
                  {
                    NayoseRecord[] recs = grp.getRecords();

                    for (int j2 = 0; j2 < recs.length; ++j2)
                    {
                      NayoseRecord rec2 = recs[j2];

                      if (rec2.getNo() == no + 1)
                      {
                        rec2.addXAttr(xattr);
                        found = true;
                        break;
                      }
                    }
                  }

                  if (found)
                  {
                    break;
                  }
                }
              }

              if (!found)
              {
                form.addXAttr(xattr);
              }
            }
          }
          else if (tag.equals(formBreakCommand)) // Form break
          {
            // dropped
          }
          else if (tag.equals(formBreakCommand2)) // Form break with key
          {
            if (formBreaks == null)
            {
              formBreaks = new Vector();
            }

            // Name, value and id are read by position, with empty strings for missing parts; they
            // are re-emitted into the batch after the records.
            String[] commandParam = VfrPrinter.parseComout2(comout);
            String keyName = commandParam.length > 1 ? commandParam[1] : "";
            String keyValue = commandParam.length > 2 ? commandParam[2] : "";
            String keyId = commandParam.length > 3 ? commandParam[3] : "";

            formBreaks.addElement(new String[]{keyName, keyValue, keyId});
          }
          else
          {
            // Other commands are kept only outside sub forms, as start-up commands of the form.
            if (group == null)
            {
              form.addComout(comout); // Startup comout
            }
          }
        }
      }

      // suppressed detail fields take empty values from the previous record of the same name
      NayoseGroup[] groups = form.getGroups();

      for (int i2 = 0; i2 < groups.length; ++i2)
      {
        NayoseGroup group2 = groups[i2];

        if (group2.isRepeat())
        {
          continue;
        }

        NayoseRecord[] recs = group2.getRecords();
        Hashtable recsHashtable = new Hashtable();

        for (int j2 = 0; j2 < recs.length; ++j2)
        {
          rec = recs[j2];

          if (rec.isDetail())
          {
            NayoseRecord prevRec = (NayoseRecord)recsHashtable.get(rec.getName().
			toUpperCase());

            if (prevRec != null)
            {
              NayoseField[] fields = rec.getFields();

              for (int k2 = 0; k2 < fields.length; ++k2)
              {
                NayoseField field = fields[k2];

                NayoseField prevField =
                    prevRec.getField(field.
                                                  getName());

                // With two DETAIL records where the first has CODE "A" and the second has an empty
                // suppressed CODE, the second becomes "A"; records are handled in order, so a
                // third empty one also gets "A".
                if (field.isSuppress() && prevField != null)
                {
                  int rows = field.getRowCount();

                  for (int l2 = 0; l2 < rows; ++l2)
                  {
                    String value = field.getValueAt(l2);

                    if (value == null || (value != null && value.length() == 0))
                    {
                      field.setValueAt(prevField.getValueAt(l2), l2);
                    }
                  }
                }
              }
            }
          }

          recsHashtable.put(rec.getName().toUpperCase(), rec);
        }
      }

      // records whose suppressed fields match a search key value become valid
      NayoseGroup[] groups2 = form.getGroups();

      for (int i2 = 0; i2 < groups2.length; ++i2)
      {
        NayoseGroup group2 = groups2[i2];
        NayoseRecord[] recs = group2.getRecords();

        for (int j2 = 0; j2 < recs.length; ++j2)
        {
          rec = recs[j2];

          NayoseField[] fields = rec.getFields();

          fieldLoop:
          for (int k2 = 0; k2 < fields.length; ++k2)
          {
            NayoseField field = fields[k2];

            if (field.isSuppress())
            {
              int rows = field.getRowCount();

              for (int l2 = 0; l2 < rows; ++l2)
              {
                String fieldName2 = field.getName();
                String fieldValue = field.getValueAt(l2);
                int len = keyValues.size();

                for (int m2 = 0; m2 < len; ++m2)
                {
                  String[] keyEntry = (String[])keyValues.elementAt(m2);

                  // Names match ignoring case, values must match exactly; one match marks the
                  // whole record valid.
                  if (keyEntry[0].equalsIgnoreCase(fieldName2) &&
                      keyEntry[1].equals(fieldValue))
                  {
                    rec.setValid(true);

                    break fieldLoop;

                  }
                }
              }
            }
          }
        }
      }

      if (nayoseBatch == null)
      {
        // Created on the first finished page; its dispatch hooks the replay in VrQuit to handle
        // break keys.
        nayoseBatch = new SvfrBatch()
      {
        protected int dispatch(Svf svf, MemoryBuffer data)
            throws IOException
        {
          int comout;

          // The position is saved so that unhandled commands can be re-read from their start by
          // the base dispatch.
          int pos = data.position();
          comout = data.readInt();

          // Before command code 36 is dispatched, every stored break key value is written with
          // VrsOut; the command then goes on to the base dispatch.
          if (comout == 36 && breakKeyValues != null)
          {
            Enumeration enu = breakKeyValues.keys();

            String key;

            while (enu.hasMoreElements())
            {
              key = (String)enu.nextElement();

              svf.VrsOut(key,
						 (String)breakKeyValues.get(key));
            }

          }

          else if (comout == 16 && breakKeyValues != null)
          {
            String str = data.readString();

            String params[] = VfrPrinter.parseComout(str);

            // A second form break command found in command code 16 updates a break key only if
            // that key is already stored, and is consumed here instead of being dispatched.
            if (params[0].equalsIgnoreCase(formBreakCommand2))
            {
              String[] commandParam = VfrPrinter.parseComout2(str);
              String keyId = commandParam[1];

              String keyValue = commandParam[2];
              String value = commandParam[3];

              boolean keyContains = breakKeyValues.containsKey(keyId);

              if (keyContains)
              {
                breakKeyValues.put(keyId,
								   value);
              }
              return 0;
            }

          }

          data.seek(pos);
          return super.dispatch(svf, data);
        }
      };

        // A second driver writes the real output, opened in order with locale, encoding, the
        // printer name from VrSetPrinter(String,String) and the spool file name, if any.
        nayoseDriver = new Vrw32();

        if (0 == status)
        {
          status = nayoseDriver.VrSetLocale(global.locale.toString());
        }

        if (status == 0)
        {
          status = nayoseDriver.VrInit(global.encoding);
          nayoseDriver.VrDebugPrint2("Nayose log from [" +
								     global.debug.getLogFileName() + "]", 2);
        }

        if (status == 0)
        {
          status = nayoseDriver.VrSetPrinter("", printerName);
        }

        if (status == 0 && spoolFileName != null)
        {
          status = nayoseDriver.VrSetSpoolFileName2(spoolFileName);
        }

        if (status == 0)
        {
          status = nayoseDriver.VrComout("/{CFDL 0}/");
        }

        // Any non-zero step throws, and the catch below turns the page's status into -38.
        if (status != 0)
        {
          throw new Exception("nayose driver initialize error: " + status);
        }
      }

      // On the first page the first cached form is set on the batch, the current form's start-up
      // commands follow, and non-detail records are hidden with Print=0.
      if (outputForm == null)
      {
        NayoseForm altForm = (NayoseForm)nayoseForms.get(0);
        nayoseSetForm(nayoseBatch, altForm);

        outputForm = altForm;
        form.outputComouts(nayoseBatch);

        groups2 = altForm.getGroups();

        for (int i2 = 0; i2 < groups2.length; ++i2)
        {
          NayoseGroup group2 = groups2[i2];

          if (!group2.isRepeat())
          {
            NayoseRecord[] recs = group2.getDefaultRecords();

            for (int j2 = 0; j2 < recs.length; ++j2)
            {
              NayoseRecord rec2 = recs[j2];

              if (!rec2.isDetail())
              {
                nayoseBatch.VrAttribute(rec2.getName(), "Print=0");
              }
            }

          }

        }

      }

      // A form without groups outputs one record per page, and only on pages with a search key.
      NayoseGroup[] allGroups = form.getGroups();

      if (allGroups.length == 0)
      {
        if (searchKey)
        {
          // Switching to a differently named form ends the current page with VrPrint before the
          // new form is set.
          if (!form.getName().equalsIgnoreCase(outputForm.getName()))
          {
            nayoseBatch.VrPrint();

            nayoseSetForm(nayoseBatch, form);

            outputForm = form;
            form.outputComouts(nayoseBatch);

            for (int i2 = 0; i2 < allGroups.length; ++i2)
            {
              NayoseGroup group2 = allGroups[i2];

              if (!group2.isRepeat())
              {
                NayoseRecord[] recs = group2.getDefaultRecords();

                for (int j2 = 0; j2 < recs.length; ++j2)
                {
                  NayoseRecord rec2 = recs[j2];

                  if (!rec2.isDetail())
                  {
                    nayoseBatch.VrAttribute(rec2.getName(), "Print=0");
                  }
                }

              }

            }

          }

          form.outputFields(nayoseBatch);
          form.outputXAttrs(nayoseBatch);

          nayoseBatch.VrEndRecord();
          ++nayoseReocrdCount;
        }
      }
      else
      {
        // Otherwise each valid detail record is output with its group's and the form's fields,
        // then ended as one batch record.
        for (int i2 = 0; i2 < allGroups.length; ++i2)
        {
          NayoseGroup group2 = allGroups[i2];
          NayoseRecord[] recs = group2.getRecords();

          for (int j2 = 0; j2 < recs.length; ++j2)
          {
            rec = recs[j2];

            if (rec.isValid() && rec.isDetail())
            {
              rec.outputFields(nayoseBatch);
              rec.outputXAttrs(nayoseBatch);

              group2.outputFields(nayoseBatch);

              form.outputFields(nayoseBatch);
              form.outputXAttrs(nayoseBatch);

              nayoseBatch.VrEndRecord();
              ++nayoseReocrdCount;

            }

          }

        }

      }

      if (formBreaks != null)
      {
        for (int i2 = 0, last = formBreaks.size(); i2 < last; ++i2)
        {
          String[] entry = (String[])formBreaks.
              elementAt(i2);

          String keyName = entry[0];
          String keyValue = entry[1];

          String keyId = entry[2];

          NayoseField field2 = form.getFieldFromAllFields(
			keyName);

          if (field2 != null)
          {
            // masked fields and fields of non-detail records act as break keys
            boolean isHeaderField = field2.isMask();

            if (!isHeaderField)
            {
              outer2:
			  for (int j2 = 0; j2 < allGroups.length; ++j2)
              {
                NayoseGroup group2 = allGroups[j2];

                if (!group2.isRepeat())
                {
                  NayoseRecord[] recs = group2.getDefaultRecords();

                  for (int k2 = 0; k2 < recs.length; ++k2)
                  {
                    rec = recs[k2];

                    NayoseField[] fields = rec.getFields();

                    for (int l2 = 0; l2 < fields.length; ++l2)
                    {
                      if (fields[l2].getName().
                          equalsIgnoreCase(field2.getName()))
                      {
                        if (!rec.isDetail())
                        {
                          isHeaderField = true;

                          break outer2;

                        }
                      }
                    }
                  }
                }
              }
            }

            if (isHeaderField)
            {
              if (breakKeyValues == null)
              {
                breakKeyValues = new Hashtable();
              }

              // Only the first value seen for a key name is stored; the command is still written
              // to the batch each time, for example /{TAG "DEPT","10","K1"}/ for key DEPT, value
              // 10, id K1.
              boolean hasKey = breakKeyValues.containsKey(keyName);

              if (hasKey == false)
              {
                breakKeyValues.put(keyName,
								   keyValue);
              }
              nayoseBatch.VrComout("/{" + formBreakCommand2 + " \"" + keyName +
						   "\"" + ",\"" + keyValue + "\"" + ",\"" + keyId + "\"" + "}/");
            }
          }
        }

      }

    }
    catch (Exception e)
    {
      status = -38;

      debugPrint(e, 1);
    }
    finally
    {
      // Cleared even after a failure, so the next page starts with empty values; repeat groups
      // keep their numbered records.
      if (nayoseForm != null)
      {
        nayoseForm.clear();
      }
    }

    return status;
  }

  private int nayoseSetForm(Svf svf, NayoseForm form)
  {
    File tempFile;

    int status = 0;

    try
    {
      // Each call writes a new rewritten copy of the form file and sets it on the given target.
      if (SvfRdUtils.isXMLForm(form.getPath()))
      {
        tempFile = modifyFormFileForNayoseXML(new File(form.getPath()));
      }
      else
      {
        tempFile = modifyFormFileForNayoseFRM(new File(form.getPath()));
      }

      status = svf.VrSetForm(tempFile.getPath(), 4);
    }
    catch (Exception e)
    {
      status = -30;

      debugPrint(e, 1);
    }

    return status;
  }

  private File modifyFormFileForNayoseXML(File formFile)
      throws Exception
  {
    File tempFile = TemporaryFile.createTempFile(TEMP_SUFFIX, ".xml");
    // Registered so the copy is deleted with the other temporary files.
    rdTempFiles.addTempFile(tempFile.getAbsolutePath(), tempFile);

    Document doc = VfrDocumentBuilderFactory.newInstance(global.props).
        newDocumentBuilder().parse(new InputSource(new FileInputStream(formFile)));

    modifyNodeForNayose(doc.getDocumentElement());

    DOMSource docSource = new DOMSource(doc);

    OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(
		tempFile), "UTF-8");

    try
    {
      StreamResult result = new StreamResult(writer);
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.transform(docSource, result);
    }
    finally
    {
      try
      {
        writer.close();
      }
      catch (IOException ignore)
      {}
    }

    return tempFile;
  }

  // clears formulas, record links and numeric types so fields print the merged values as they are
  private void modifyNodeForNayose(Node node)
      throws Exception
  {
    for (Node child = node.getFirstChild(); child != null;
		 child = child.getNextSibling())
    {
      String name = child.getNodeName();
      NamedNodeMap attributes = child.getAttributes();

      // Field elements lose formulas, header and total record names; type 1 becomes type 0, and an
      // editStyle of 0 becomes 1.
      if (name.equals("Field"))
      {
        Node attr;

        attr = attributes.getNamedItem("strCalcFormula");

        if (attr != null)
        {
          attr.setNodeValue("");
        }

        attr = attributes.getNamedItem("strEditFormula");

        if (attr != null)
        {
          attr.setNodeValue("");
        }

        attr = attributes.getNamedItem("type");

        if (attr != null && Integer.parseInt(attr.getNodeValue()) == 1)
        {
          attr.setNodeValue(String.valueOf(0));

          Node edit = attributes.getNamedItem("editStyle");

          if (edit != null && Integer.parseInt(edit.getNodeValue()) == 0)
          {
            edit.setNodeValue(String.valueOf(1));
          }
        }

        // A link field name is cleared only when it differs from the field's own name.
        attr = attributes.getNamedItem("strLinkFieldName");

        if (attr != null)
        {
          String linkFieldName = attr.getNodeValue();

          if (linkFieldName.length() > 0)
          {
            Node nameAttr = attributes.getNamedItem("name");

            if (nameAttr != null && !linkFieldName.equalsIgnoreCase(nameAttr.getNodeValue()))
            {
              attr.setNodeValue("");
            }
          }
        }

        attr = attributes.getNamedItem("strHeaderRecName");

        if (attr != null)
        {
          attr.setNodeValue("");
        }

        attr = attributes.getNamedItem("strTotalRecName");

        if (attr != null)
        {
          attr.setNodeValue("");
        }
      }
      else if (name.equals("Barcode"))
      {
        Node attr;

        attr = attributes.getNamedItem("strCalcFormula");

        if (attr != null)
        {
          attr.setNodeValue("");
        }

        attr = attributes.getNamedItem("strEditFormula");

        if (attr != null)
        {
          attr.setNodeValue("");
        }

        attr = attributes.getNamedItem("strHeaderRecName");

        if (attr != null)
        {
          attr.setNodeValue("");
        }

        attr = attributes.getNamedItem("strTotalRecName");

        if (attr != null)
        {
          attr.setNodeValue("");
        }
      }
      else if (name.equals("Paper"))
      {
        Node attr;

        // Link forms are kept only with Nayose.EnableLinkForm.
        if (!enableLinkForm)
        {
          attr = attributes.getNamedItem("strLinkFormName");

          if (attr != null)
          {
            attr.setNodeValue("");
          }
        }
      }

      if (child.hasChildNodes())
      {
        modifyNodeForNayose(child);
      }
    }
  }

  private File modifyFormFileForNayoseFRM(File formFile)
      throws Exception
  {
    File tempFile = TemporaryFile.createTempFile(TEMP_SUFFIX, ".frm");
    rdTempFiles.addTempFile(tempFile.getAbsolutePath(), tempFile);

    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new
		FileOutputStream(tempFile), global.encoding));

    try
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(new
		  FileInputStream(formFile), global.encoding));

      try
      {
        String line = null;
        String[] params;

        while ( (line = reader.readLine()) != null)
        {
          line = line.trim();

          // Empty lines and comment lines are copied trimmed; all lines end with CRLF.
          if (line.length() == 0 || line.length() > 0 && line.charAt(0) == ';')
          {
            writer.write(line);
            writer.write("\r\n");

            continue;
          }

          params = parseLineWithQuote(line);

          String command = params[0];

          if (command.equalsIgnoreCase("Field"))
          {
            // Field lines are read by token position and must have at least 32 tokens; index 31 is
            // the type.
            int fieldType = Integer.parseInt(params[31]);

            if (fieldType == 0 || fieldType == 1)
            {
              StringBuffer dest = new StringBuffer();
              dest.append(" " + command);

              for (int i = 1; i < params.length; ++i)
              {
                String param = params[i];

                // For type-1 fields, token 24 goes from 0 to 1, matching the editStyle change in
                // the XML path.
                if (i == 24)
                {
                  int align = Integer.parseInt(params[24]);

                  if (fieldType == 1 && align == 0)
                  {
                    param = String.valueOf(1);
                  }
                }
                else if (i == 25) // strCalcFormula
                {
                  param = "\"\"";
                }
                else if (i == 26) // strEditFormula
                {
                  param = "\"\"";
                }
                else if (i == 31) // type
                {
                  if (fieldType == 1)
                  {
                    param = String.valueOf(0);
                  }
                }
                else if (i == 36) // strLinkFieldName
                {
                  // The link name and the field name in token 2 are both compared without their
                  // quotes; only a different link name is cleared.
                  String linkFieldName = param.substring(1, param.length() - 1);

                  if (linkFieldName.length() > 0 &&
                      !linkFieldName.equalsIgnoreCase(params[2].substring(1,
						  params[2].length() - 1)))
                  {
                    param = "\"\"";
                  }
                }
                else if (i == 68) // strHeaderRecName
                {
                  param = "\"\"";
                }
                else if (i == 74) // strTotalRecName
                {
                  param = "\"\"";
                }

                dest.append(" ");
                dest.append(param);
              }

              line = dest.toString();
            }
            else if (fieldType == 2)
            {
              // Type 2 keeps its type and only loses formulas and the header and total record
              // names.
              StringBuffer dest = new StringBuffer();
              dest.append(" " + command);

              for (int i = 1; i < params.length; ++i)
              {
                String param = params[i];

                if (i == 25) // strCalcFormula
                {
                  param = "\"\"";
                }
                else if (i == 26) // strEditFormula
                {
                  param = "\"\"";
                }
                else if (i == 68) // strHeaderRecName
                {
                  param = "\"\"";
                }
                else if (i == 74) // strTotalRecName
                {
                  param = "\"\"";
                }

                dest.append(" ");
                dest.append(param);
              }

              line = dest.toString();
            }
          }
          else if (command.equalsIgnoreCase("Page"))
          {
            if (!enableLinkForm)
            {
              StringBuffer dest = new StringBuffer();
              dest.append(" " + command);

              for (int i = 1; i < params.length; ++i)
              {
                String param = params[i];

                // Token 14 of a Page line is cleared unless Nayose.EnableLinkForm is set.
                if (i == 14) // strLinkFormName
                {
                  param = "\"\"";
                }

                dest.append(" ");
                dest.append(param);
              }

              line = dest.toString();
            }
          }

          writer.write(line);
          writer.write("\r\n");
        }
      }
      finally
      {
        reader.close();
      }
    }
    finally
    {
      writer.close();
    }

    return tempFile;
  }

  public void disconnect()
  {
    close();
  }

  // HashedArray that also keeps its keys in insertion order
  private class HashedArray
  extends jp.co.cybelio.util.HashedArray
  {
    /**
     * Distinct keys in insertion order; a repeated key keeps its first position.
     */
    private Vector keys = new Vector();

    public synchronized void clear()
    {
      keys.removeAllElements();
      super.clear();
    }

    public boolean add(Object key, Object value)
    {
      if (!keys.contains(key))
      {
        keys.addElement(key);
      }

      return super.add(key, value);
    }

    public Object getKey(int index)
    {
      return keys.elementAt(index);
    }
  }

  /**
   * Model of one form: start-up commands, groups, top-level fields and extended attributes; clear
   * empties the values after each page but keeps the structure.
   */
  private class NayoseForm
  {
    private String name;
    private String path;

    private MainForm info;
    private Vector comouts = new Vector();
    private HashedArray groups = new HashedArray();
    private HashedArray fields = new HashedArray();
    private Vector xattrs = new Vector();

    public NayoseForm(String name, String path, MainForm info)
    {
      this.name = name;
      this.path = path;

      this.info = info;
    }

    public String getName()
    {
      return name;
    }

    public String getPath()
    {
      return path;
    }

    public void addComout(String comout)
    {
      comouts.addElement(comout);
    }

    public String[] getComouts()
    {
      String[] comoutArray = new String[comouts.size()];
      comouts.copyInto(comoutArray);

      return comoutArray;
    }

    public void addGroup(NayoseGroup group)
    {
      groups.add(group.getName().toUpperCase(),
				 group);
    }

    public NayoseGroup[] getGroups()
    {
      NayoseGroup[] groupArray = new NayoseGroup[groups.size()];

      for (int i = 0, last = groups.size(); i < last; ++i)
      {
        groupArray[i] = (NayoseGroup)groups.get(i);
      }

      return groupArray;
    }

    public NayoseGroup getGroup(String groupName)
    {
      return (NayoseGroup)groups.get(groupName.toUpperCase());
    }

    public void addField(NayoseField field)
    {
      fields.add(field.getName().toUpperCase(),
				 field);
    }

    public NayoseField[] getFields()
    {
      NayoseField[] fieldArray = new NayoseField[fields.size()];

      for (int i = 0, last = fields.size(); i < last; ++i)
      {
        fieldArray[i] = (NayoseField)fields.get(i);
      }

      return fieldArray;
    }

    public NayoseField getField(String fieldName)
    {
      return (NayoseField)fields.get(fieldName.toUpperCase());
    }

    public void addXAttr(NayoseXAttr xattr)
    {
      xattrs.addElement(xattr);
    }

    public NayoseXAttr[] getXAttrs()
    {
      NayoseXAttr[] xattrArray = new NayoseXAttr[xattrs.size()];

      xattrs.copyInto(xattrArray);

      return xattrArray;
    }

    /**
     * Order: for each group its template records' fields, then its group fields, then the form's
     * own fields; concrete records of repeat groups are not included.
     */
    public NayoseField[] getAllFields()
    {
      Vector v = new Vector();

      NayoseGroup[] groups = getGroups();

      for (int i = 0; i < groups.length; ++i)
      {
        NayoseGroup group = groups[i];

        NayoseRecord[] records = group.getDefaultRecords();

        for (int j = 0; j < records.length; ++j)
        {
          NayoseField[] fields = records[j].getFields();

          for (int k = 0; k < fields.length; ++k)
          {
            v.addElement(fields[k]);
          }
        }

        NayoseField[] fields = group.getFields();

        for (int j = 0; j < fields.length; ++j)
        {
          v.addElement(fields[j]);
        }
      }

      NayoseField[] fields = getFields();

      for (int i = 0; i < fields.length; ++i)
      {
        v.addElement(fields[i]);
      }

      NayoseField[] fieldArray = new NayoseField[v.size()];

      v.copyInto(fieldArray);

      return fieldArray;
    }

    /**
     * Returns the first case-insensitive match in getAllFields order, or null.
     */
    public NayoseField getFieldFromAllFields(String fieldName)
    {
      NayoseField foundField = null;

      NayoseField[] fields = getAllFields();

      for (int i = 0; i < fields.length; ++i)
      {
        NayoseField field = fields[i];

        if (field.getName().equalsIgnoreCase(fieldName))
        {
          foundField = field;
          break;
        }
      }

      return foundField;
    }

    /**
     * Groups and fields are cleared rather than removed, so the template structure survives
     * between pages.
     */
    public void clear()
    {
      comouts.removeAllElements();

      for (int i = 0, last = groups.size(); i < last; ++i)
      {
        NayoseGroup group = (NayoseGroup)groups.
            get(i);

        group.clear();
      }

      for (int i = 0, last = fields.size(); i < last; ++i)
      {
        NayoseField field = (NayoseField)fields.
            get(i);

        field.clear();
      }

      xattrs.removeAllElements();
    }

    public int outputComouts(Svf svf)
        throws IOException
    {
      int status = 0;

      String[] comouts = getComouts();

      for (int i = 0; i < comouts.length; ++i)
      {
        svf.VrComout(comouts[i]);
      }

      return status;
    }

    public int outputGroups(Svf svf)
        throws IOException
    {
      int status = 0;

      NayoseGroup[] groups = getGroups();

      for (int i = 0; i < groups.length; ++i)
      {
        groups[i].outputRecords(svf);
        groups[i].outputFields(svf);
      }

      return status;
    }

    /**
     * Only valid fields are output.
     */
    public int outputFields(Svf svf)
        throws IOException
    {
      int status = 0;

      NayoseField[] fields = getFields();

      for (int i = 0; i < fields.length; ++i)
      {
        NayoseField field = fields[i];

        if (field.isValid())
        {
          field.output(svf);
        }
      }

      return status;
    }

    public int outputXAttrs(Svf svf)
        throws IOException
    {
      int status = 0;

      NayoseXAttr[] xattrs = getXAttrs();

      for (int i = 0; i < xattrs.length; ++i)
      {
        xattrs[i].output(svf);
      }

      return status;
    }

    public String toString()
    {
      return getName();
    }
  }

  /**
   * A group with a row count above zero is a repeat group with fixed numbered records; sub form
   * groups have row count 0 and collect records page by page.
   */
  private class NayoseGroup
  {
    private String name;
    private SubForm info;
    private int rowCount;

    private HashedArray defaultRecords = new HashedArray();
    private Vector records = new Vector();
    private HashedArray fields = new HashedArray();

    public NayoseGroup(String name, SubForm info)
    {
      this(name, info, 0);
    }

    public NayoseGroup(String name, SubForm info, int rowCount)
    {
      this.name = name;
      this.info = info;

      this.rowCount = rowCount;
    }

    public String getName()
    {
      return name;
    }

    public boolean isRepeat()
    {
      return getRowCount() > 0;
    }

    public int getRowCount()
    {
      return rowCount;
    }

    public String getLinkName()
    {
      return info != null ? info.strLinkName : null;
    }

    public void addDefaultRecord(NayoseRecord record)
    {
      defaultRecords.add(record.getName().toUpperCase(),
						 record);
    }

    public NayoseRecord[] getDefaultRecords()
    {
      NayoseRecord[] recordArray = new NayoseRecord[defaultRecords.size()];

      for (int i = 0, last = defaultRecords.size(); i < last; ++i)
      {
        recordArray[i] = (NayoseRecord)defaultRecords.get(i);
      }

      return recordArray;
    }

    public NayoseRecord getDefaultRecord(String recName)
    {
      return (NayoseRecord)defaultRecords.get(recName.toUpperCase());
    }

    public void addRecord(NayoseRecord rec)
    {
      records.addElement(rec);
    }

    public NayoseRecord[] getRecords()
    {
      return getRecords(null);
    }

    /**
     * The name filter applies only to sub form groups; repeat groups always return all their
     * records.
     */
    public NayoseRecord[] getRecords(String recName)
    {
      NayoseRecord[] recordArray = null;

      if (!isRepeat())
      {
        if (recName != null)
        {
          Vector v = new Vector();

          for (int i = 0, last = records.size(); i < last; ++i)
          {
            NayoseRecord rec = (NayoseRecord)records.elementAt(
				i);

            if (rec.getName().equalsIgnoreCase(recName))
            {
              v.addElement(rec);
            }
          }

          recordArray = new NayoseRecord[v.size()];
          v.copyInto(recordArray);
        }
        else
        {
          recordArray = new NayoseRecord[records.size()];

          records.copyInto(recordArray);
        }
      }
      else
      {
        recordArray = new NayoseRecord[records.size()];

        records.copyInto(recordArray);

      }

      return recordArray;

    }

    public void addField(NayoseField field)
    {
      fields.add(field.getName().toUpperCase(),
				 field);
    }

    public NayoseField[] getFields()
    {
      NayoseField[] fieldArray = new NayoseField[fields.size()];

      for (int i = 0, last = fields.size(); i < last; ++i)
      {
        fieldArray[i] = (NayoseField)fields.get(i);
      }

      return fieldArray;
    }

    public NayoseField getField(String fieldName)
    {
      return (NayoseField)fields.get(fieldName.toUpperCase());
    }

    public void clear()
    {
      for (int i = 0, last = records.size(); i < last; ++i)
      {
        NayoseRecord rec = (NayoseRecord)records.
            get(i);

        rec.clear();
      }

      // repeat groups keep their fixed rows
      if (!isRepeat())
      {
        records.removeAllElements();
      }

      for (int i = 0, last = fields.size(); i < last; ++i)
      {
        NayoseField field = (NayoseField)fields.
            get(i);

        field.clear();
      }
    }

    public int outputRecords(Svf svf)
        throws IOException
    {
      int status = 0;

      NayoseRecord[] records = getRecords();

      for (int i = 0; i < records.length; ++i)
      {
        records[i].outputFields(svf);
      }

      return status;
    }

    public int outputFields(Svf svf)
        throws IOException
    {
      int status = 0;

      NayoseField[] fields = getFields();

      for (int i = 0; i < fields.length; ++i)
      {
        NayoseField field = fields[i];

        if (field.isValid())
        {
          field.output(svf);
        }
      }

      return status;
    }

    public String toString()
    {
      return getName();
    }
  }

  private class NayoseRecord
  {
    private String name;
    private RecordData info;
    private boolean valid;
    private int no;
    private NayoseRecord header;

    private HashedArray fields = new HashedArray();
    private Vector xattrs = new Vector();

    public NayoseRecord(String name, RecordData info)
    {
      this.name = name;
      this.info = info;
      this.valid = false;
    }

    public String getName()
    {
      return name;
    }

    /**
     * A record without RecordData, as in the "!Repeat" groups, counts as detail; otherwise bit 2
     * of nFlag1 decides.
     */
    public boolean isDetail()
    {
      return info == null || (info != null &&
				  (info.nFlag1 & 2) != 0);
    }

    public boolean isHeader()
    {
      return info != null && (info.nFlag1 & 4) != 0;
    }

    public boolean isSum()
    {
      return info != null && (info.nFlag1 & 0x20) != 0;
    }

    public boolean isTotal()
    {
      return info != null && (info.nFlag1 & 0x10) != 0;
    }

    public void setValid(boolean valid)
    {
      this.valid = valid;
    }

    public boolean isValid()
    {
      return valid;
    }

    public void setNo(int no)
    {
      this.no = no;
    }

    public int getNo()
    {
      return no;
    }

    public void setHeaderRecord(NayoseRecord header)
    {
      this.header = header;
    }

    public NayoseRecord getHeaderRecord()
    {
      return header;
    }

    public void addField(NayoseField field)
    {
      fields.add(field.getName().toUpperCase(),
				 field);
    }

    public NayoseField[] getFields()
    {
      NayoseField[] fieldArray = new NayoseField[fields.size()];

      for (int i = 0, last = fields.size(); i < last; ++i)
      {
        fieldArray[i] = (NayoseField)fields.get(i);
      }

      return fieldArray;
    }

    public NayoseField getField(String fieldName)
    {
      return (NayoseField)fields.get(fieldName.toUpperCase());
    }

    public void addXAttr(NayoseXAttr xattr)
    {
      xattrs.addElement(xattr);
    }

    public NayoseXAttr[] getXAttrs()
    {
      NayoseXAttr[] xattrArray = new NayoseXAttr[xattrs.size()];

      xattrs.copyInto(xattrArray);

      return xattrArray;
    }

    public void clear()
    {
      valid = false;
      header = null;

      for (int i = 0, last = fields.size(); i < last; ++i)
      {
        NayoseField field = (NayoseField)fields.get(i);

        field.clear();
      }

      xattrs.removeAllElements();
    }

    /**
     * The copy shares info and starts unnumbered, invalid and without header or extended
     * attributes; its fields are copied without values but keep their validity.
     */
    public NayoseRecord copy()
    {
      NayoseRecord copiedRec = new NayoseRecord(getName(),
										info);

      NayoseField[] fields = getFields();

      for (int i = 0; i < fields.length; ++i)
      {
        copiedRec.addField(fields[i].copy(false));
      }

      return copiedRec;
    }

    public int outputFields(Svf svf)
        throws IOException
    {
      int status = 0;

      NayoseField[] fields = getFields();

      for (int i = 0; i < fields.length; ++i)
      {
        NayoseField field = fields[i];

        if (field.isValid())
        {
          field.output(svf);
        }
      }

      return status;
    }

    public int outputXAttrs(Svf svf)
        throws IOException
    {
      int status = 0;

      NayoseXAttr[] xattrs = getXAttrs();

      for (int i = 0; i < xattrs.length; ++i)
      {
        xattrs[i].output(svf);
      }

      return status;
    }

    public String toString()
    {
      return getName();
    }
  }

  private class NayoseField
  {
    private String name;
    private FieldBaseData info;
    private boolean valid;
    /**
     * One entry per row, each holding a value and its attributes; row indexes start at 0.
     */
    private Data[] datas;

    public NayoseField(String name, FieldBaseData info)
    {
      this(name, 1, info);
    }

    public NayoseField(String name, int rowCount, FieldBaseData info)
    {
      this.name = name;
      this.info = info;
      this.valid = true;

      this.datas = new Data[rowCount];

      for (int i = 0; i < rowCount; ++i)
      {
        datas[i] = new Data();
      }
    }

    public String getName()
    {
      return name;
    }

    public void setValid(boolean valid)
    {
      this.valid = valid;
    }

    public boolean isValid()
    {
      return valid;
    }

    public int getRowCount()
    {
      return datas.length;
    }

    public int getType()
    {
      return info.nType;
    }

    public String getCalcFormula()
    {
      return info.strCalcFormula;
    }

    public String getEditFormula()
    {
      return info.strEditFormula;
    }

    public boolean isMask()
    {
      return (info.nFlag1 & 1) != 0;
    }

    public boolean isSuppress()
    {
      // Bit 128 of nFlag1 marks suppressed fields, which take empty values from the previous
      // record and serve for search-key matching.
      return (info.nFlag1 & 128) != 0;
    }

    public void setValue(String value)
    {
      setValueAt(value, 0);
    }

    public void setValueAt(String value, int rptID)
    {
      datas[rptID].value = value;
    }

    public String getValue()
    {
      return getValueAt(0);
    }

    public String getValueAt(int rptID)
    {
      return datas[rptID].value;
    }

    public void addAttr(String attr)
    {
      addAttrAt(attr, 0);
    }

    public void addAttrAt(String attr, int rptID)
    {
      datas[rptID].attrs.addElement(attr);
    }

    public String[] getAttrs()
    {
      return getAttrsAt(0);
    }

    public String[] getAttrsAt(int rptID)
    {
      Vector attrs = datas[rptID].attrs;

      String[] attrArray = new String[attrs.size()];
      attrs.copyInto(attrArray);

      return attrArray;
    }

    public void clear()
    {
      for (int i = 0; i < datas.length; ++i)
      {
        Data data = datas[i];

        data.value = null;
        data.attrs.removeAllElements();
      }
    }

    /**
     * With copyValue false only the name, rows and validity are copied.
     */
    public NayoseField copy(boolean copyValue)
    {
      NayoseField copiedField = new NayoseField(getName(),
											getRowCount(),
											info);
      copiedField.setValid(isValid());

      if (copyValue)
      {
        for (int i = 0; i < getRowCount(); ++i)
        {
          copiedField.setValueAt(getValueAt(i), i);

          String[] attrs = getAttrsAt(i);

          for (int j = 0; j < attrs.length; ++j)
          {
            copiedField.addAttrAt(attrs[j], i);
          }
        }
      }

      return copiedField;
    }

    /**
     * Attributes go out before the value; a null value is skipped, while an empty string is still
     * sent.
     */
    public int output(Svf svf)
        throws IOException
    {
      int status = 0;

      String name = getName();
      int rows = getRowCount();
      if (rows == 1)
      {
        String[] attrs = getAttrsAt(0);

        for (int i = 0; i < attrs.length; ++i)
        {
          svf.VrAttribute(name, attrs[i]);
        }

        String value = getValueAt(0);

        if (value != null)
        {
          svf.VrsOut(name, value);
        }

      }

      else
      {
        // Multi-row fields use 1-based indexes: a value in row index 1 goes out as VrsOutn(name,
        // 2, value).
        for (int i = 0; i < rows; ++i)
        {
          String[] attrs = getAttrsAt(i);

          for (int j = 0; j < attrs.length; ++j)
          {
            svf.VrAttributen(name, i + 1, attrs[j]);
          }

          String value = getValueAt(i);

          if (value != null)
          {
            svf.VrsOutn(name, i + 1, value);
          }
        }
      }

      return status;
    }

    public String toString()
    {
      return getName();
    }

    private class Data
    {
      public String value;
      public Vector attrs;

      public Data()
      {
        attrs = new Vector();
      }
    }
  }

  private class NayoseXAttr
  {
    /**
     * Parameters in order: attribute text, index, record number and record name.
     */
    private String[] params;

    public NayoseXAttr(String[] params)
    {
      this.params = params;
    }

    public String getItemName()
    {
      // Returns the text before the first dot, or null without a dot: "(AMT.Bold)" gives "AMT".
      String name = null;

      String attr = getAttr();

      for (int i = 0; i < attr.length(); ++i)
      {
        int index = attr.indexOf('.');

        if (index != -1)
        {
          name = attr.substring(i, index);
          break;
        }
      }

      return name;
    }

    // attribute text without surrounding parentheses
    public String getAttr()
    {
      String attr = params[0];
      int len = attr.length();

      // "(AMT.Bold)" becomes "AMT.Bold"; text without both parentheses is returned unchanged.
      if (len > 1 && attr.charAt(0) == '(' && attr.charAt(len - 1) == ')')
      {
        attr = attr.substring(1, len - 1);
      }

      return attr;
    }

    public int getIndex()
    {
      return Integer.parseInt(params[1]);
    }

    public int getRecordNo()
    {
      return Integer.parseInt(params[2]);
    }

    public String getRecordName()
    {
      return params[3];
    }

    public int output(Svf svf)
        throws IOException
    {
      int status = 0;

      String attr = getAttr();

      // With a record number and an index above 0 the attribute is sent for that index; otherwise
      // it is sent unindexed, always with an empty field name.
      if (getRecordNo() != -1)
      {
        int idx = getIndex();

        if (idx > 0)
        {
          svf.VrAttributen("", idx, attr);
        }

        else
        {
          svf.VrAttribute("", attr);
        }
      }

      else
      {
        svf.VrAttribute("", attr);
      }

      return status;
    }
  }
}
