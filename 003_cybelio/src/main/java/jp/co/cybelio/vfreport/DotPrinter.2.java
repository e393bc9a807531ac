package jp.co.cybelio.vfreport;
import java.io.Serializable;
import java.util.Formatter;
import java.util.StringTokenizer;

public class DotPrinter extends VfrPrintDriver
{
  private
  String strBaseFuncNames[] =
  {
      "TextOutput",
      "ImageOutput",
      "LineFeed",
      "InitialOutput",
      "PageEndOutput",
      "FinalOutput",
      "PageStartOutput",
      "BarcodeOutput"
  };

  /**
   * Number of known base function names; it grows when getBaseFuncIndex registers a new "Func"
   * name, so it must be kept in step with strBaseFuncNames.
   */
  private int nBaseFuncNameCnt = strBaseFuncNames.length;

  /**
   * One base function block: its kind and the statements read for it. nKind is 1-based, so nKind 1
   * is "TextOutput".
   */
  class BaseFuncData implements Serializable
  {
    int	nKind;
    StatementData statements[];
    public
    String toString()
    {
      StringBuilder strBuf  = new StringBuilder(256);
      Formatter     strForm = new Formatter(strBuf);
      // nKind is 1-based, hence the -1. A kind above the known count prints an empty name instead
      // of indexing past the array.
      strForm.format("分類=[%s](%s)"
          ,nKind ,(nKind > nBaseFuncNameCnt )? ""
                                             : strBaseFuncNames[nKind-1] );
      StatementData subLines[] = statements;
      // -1 when there are no statements, so the loop below never runs. An empty array gives 0 and
      // also prints nothing.
      int i, linesCnt = (null != subLines )?subLines.length:(-1);
      for( i=0; 0 < linesCnt; i++ )
      {
        strForm.format( "%n     %s", subLines[i] );
        // The loop header tests only that lines exist, so this break is what stops it after the
        // last statement.
        if(i+1 >= linesCnt )
          break;
      }
      return strBuf.toString();
    }
  }

  /**
   * One entry from the "Variables:" section. nType records the prefix character: 1 for '@', 2 for
   * '$', 3 for '['.
   */
  class VariableData implements Serializable
  {
    String strVarName;
    int    nType;
    String strContent;
    int    nContent;
    byte[] bHugeData;
    public
    String toString()
    {
      StringBuilder strBuf  = new StringBuilder(256);
      Formatter     strForm = new Formatter(strBuf);
      strForm.format("変数名=[%s], 内容(数値)=[%s]", strVarName, nContent );
      if(null != strContent )
        strForm.format(", 内容=[%s]", strContent );
      return strBuf.toString();
    }
  }

  /**
   * Base function blocks, filled at the index Lng.nBaseFuncCnt by setBaseFuncMode.
   */
  private BaseFuncData baseFunc[] = new BaseFuncData[8];


  LanguageParameter Lng = new LanguageParameter();


  private CommandData cmdData[];
  private int nCommandCount = 0;


  private VariableData varData[];
  private int nVarDataCnt = 0;


  private int nResolution = 400;
  private int nFeedResol  = 240;
  private int nImageDataBitDir = 0;
  private int nCharBaseSize = 0;
  private int nImageFeedHeight = 24;
  private byte nMaxMagnifyRatio = 2;
  private int nTateBaiAdjust = 24;

  private boolean fUseMultiPoint = false;
  private int nMultiCharPoints[] = null;
  private int nMultiCharDotCnts[] = null;
  private int nAbsPosCmdUseMode = 0;
  private boolean fUseZeroFeed  = false;
  private int nCourierProcessKind = 0;
  private int nCourierPitch = -1;

  private boolean fHanSpaceCut = false;
  private byte nFormFeedCut;

  private int fHan_Kubun = 0;
  private boolean fStatementDump = false;
  private boolean fCoordinateDump = false;
  private boolean fCommandDataDump = false;
  private StringBuilder dumpBuffer;
  private Formatter dumpFormatter;
  private String strEncoding;
  private boolean isLocaleOtherThanJapanese;

  private int nInnerCondition = 0;

  private boolean fBaseFuncReady		= false;
  private boolean fVariableDef		= false;
  private boolean fCommandDef		= false;
  private boolean fConstantDef		= false;
  private boolean fDefinesDef		= false;

  private boolean fTextIsPrint = false;
  private boolean fLineIsPrint = false;
  private boolean fBitmapIsPrint = false;
  private String strBmpFileName;
  private boolean fUsePageSize = false;

  private byte nUseCutSheetFeeder;
  private byte nUseFontOption;
  private int nCourierFontNumESCP = 0;
  private int nCourierFontNumPR201 = 0;
  private int nCourierFontNum5577 = 0;

  private boolean fUseSoftFont = false;
  private byte nUsePR201Synchro;
  private int nPrintDirection = 1;
  private boolean fPerformanceUp = false;
  private boolean fSoftFontCompulsionMode = false;
  private int fSoftFontCompulsionSize = 0;
  private int fBin = 0;
  private int fSoftwareReset = 0;
  private String fPrinterLanguage = "";

  private boolean fNoDataPageFeed = false;

  private DriverProperties fProps = null;
  private VfrSpooler fSpooler = null;
  private DotPrinterSoftFontManager fSoftFontManager;


  private int nImageOutMethod = 0;
  private int intelligentImageCanvas;
  private int fCharacterCode = 1;

  private int fPR201NewFontCommand = 0;
  private boolean fBugFixTateBai = false;
  private boolean fBugFixSoftFontCompulsionMode;
  private boolean fBugFixQuarterWidthAdjust = false;
  private boolean fBugFixPrintSoftFontImage = false;
  private boolean fBugFixIsPR201DoubleAngleMoveToMinusX;
  private boolean fBugFixIsPR201DoubleAngleWithoutReverseLF;
  private byte nPublishVS20PgSttOutCmd;
  private byte printerPinNumByESCP;
  private byte intlCharSetByESCP;
  private boolean isTabToHanSpace = false;
  private byte eachIndividualCourierByPR201;
  private String strSubLanguage;

  public void
  initPrinter(VfrSpooler printobj
             ,DriverProperties printProps)
  {
    boolean	fDebug;

    fProps = printProps;
    fSpooler = printobj;
    fSoftFontManager = new DotPrinterSoftFontManager(getHomeDirectory ()
                                                    ,useWorkDirSoftFont() );

    strSubLanguage = printProps.getProperty(getName(), "Parameter", "");
    String strStyleFileName = strSubLanguage.concat(printProps.getProperty("Extension", ".Parameter"));

    if(printProps.getProperty(getName(), "TextPrint", 0) != 0) fTextIsPrint = true;
    if(printProps.getProperty(getName(), "LinePrint", 0) != 0) fLineIsPrint = true;
    if(printProps.getProperty(getName(), "BitmapPrint", 0) != 0) fBitmapIsPrint = true;
    intelligentImageCanvas = printProps.getProperty(getName(), "IntelligentImageCanvas", 0);
    strBmpFileName = printProps.getProperty(getName(), "ImageDbgFile", "");
    if(printProps.getProperty(getName(), "UsePageSize", 0) != 0) fUsePageSize = true;

    fSoftFontManager.initFontNames (getName()
                                   ,printProps );
    if(printProps.getProperty(getName(), "UseSoftFont", 0) == 1) fUseSoftFont = true;
    if(printProps.getProperty(getName(), "PerformanceUp", 0) != 0) fPerformanceUp = true;
    if(printProps.getProperty(getName(), "SoftFontCompulsionMode", 0) != 0) {
      // The size is read as a decimal and kept in tenths, so 10.5 becomes 105. Compulsion mode
      // turns on only when the result is above zero.
      fSoftFontCompulsionSize = (int)(printProps.getProperty("SoftFontCompulsionSize", 0.0) * 10);
      fSoftFontCompulsionMode = fSoftFontCompulsionSize > 0 ? true : false;
    }
    strEncoding = getEncoding();

    fPrinterLanguage = fProps.getProperty("PrinterLanguage", strSubLanguage);

    fDebug = isDebugMode();

    if(0 < fProps.getProperty("DoTrace", 0))
    {
      int nLevel = fProps.getProperty("TraceLevel", 0);
      if(0 < nLevel)
      {
        dumpBuffer  = new StringBuilder(256);
        dumpFormatter = new Formatter(dumpBuffer);

      }
      // Trace level bits: 0x01 dumps statements; 0x02 and 0x04 are honoured only in debug mode.
      // dumpBuffer exists only when the level is above zero.
      if(0 != (nLevel&0x01))
        fStatementDump = true;
      if(true == fDebug)
      {
        if(0 != (nLevel&0x02))
          fCoordinateDump = true;
        if(0 != (nLevel&0x04))
          fCommandDataDump = true;
      }
    }

    // Runs before the language-specific properties below, so those properties are applied on top
    // of the style file settings.
    setupPrintParameters(strStyleFileName, fDebug);

    if(DotPrinterLanguage.ESCP.compareToIgnoreCase(fPrinterLanguage) == 0)
    {
      if( 0 != ( nUseCutSheetFeeder
                 = (byte)fProps.getProperty("CutSheetFeeder",0) ) )
      {
        fBin = fProps.getProperty("Bin", 0);
      }
      nFormFeedCut = (byte)fProps.getProperty("FormFeedCut",0);
      // Han_Kubun is kept in the range 0 to 2; any other value falls back to 0.
      if((fHan_Kubun = fProps.getProperty("Han_Kubun", 0)) < 0 || fHan_Kubun > 2) fHan_Kubun = 0;

      nPublishVS20PgSttOutCmd
          = (byte)(true == fProps.getProperty("PageStartOutputExtensionCommand",true)?1:0);
      if(true != isLocaleOtherThanJapanese)
      {
        nCourierFontNumESCP = fProps.getProperty("CourierESCP", 0);
        fCharacterCode = fProps.getProperty("CharacterCode", 1);
      }
      else
      {
        int printerPin = fProps.getProperty("Pin", 24);
        // A 9-pin printer reads its own Courier key; every other pin count uses the common key.
        String escpKey = ((9 == printerPin )? "CourierESCP.9": "CourierESCP");
        nCourierFontNumESCP = fProps.getProperty(escpKey, 0);
        printerPinNumByESCP = (byte)printerPin;
        // Shifts bind tighter than &, so this keeps the low byte of the setting: 0x1234 gives
        // 0x34.
        intlCharSetByESCP   = (byte)(0xff & (fProps.getProperty("InternationalCharSet", 0) << 24) >>> 24 );
      }
    }
    else if(DotPrinterLanguage.PR201.compareToIgnoreCase(fPrinterLanguage) == 0)
    {
      nUseFontOption = (byte)fProps.getProperty("FontOption",0);
      nCourierFontNumPR201 = fProps.getProperty("CourierPR201",0);
      eachIndividualCourierByPR201
          = (byte)fProps.getProperty("CourierPR201.EachIndividualPrint",0);
      nUsePR201Synchro = (byte)fProps.getProperty("PR201 New",0);
      nPrintDirection = fProps.getProperty("PrintDir", 1);
      nUseCutSheetFeeder = (byte)fProps.getProperty("CutSheetFeeder",0);
      fSoftwareReset = fProps.getProperty("SoftwareReset", 0);
      fPR201NewFontCommand = fProps.getProperty("PR201NewFontCommand", 0);
    }
    else if(DotPrinterLanguage.IBM5577.compareToIgnoreCase(fPrinterLanguage) == 0)
    {
      nCourierFontNum5577 = fProps.getProperty("Courier5577", 0);
    }

    if(fSoftFontCompulsionMode) {
      fSoftFontManager.setGaijiToImageOut(true);
    }

    if(printProps.getProperty(getName(), "NoDataPageFeed", 1) == 1) fNoDataPageFeed = true;

    nImageOutMethod = fProps.getProperty(getName(), "ImageOutMethod", 0);

    // 1 forces half-width spaces out and 2 cuts them. Any other value keeps the fHanSpaceCut value
    // set before this point.
    switch(fProps.getProperty(getName(), "HanSpace.ForceOutput", 0))
    {
      case 1:
        fHanSpaceCut = false;
        break;
      case 2:
        fHanSpaceCut = true;
        break;
      default:
        break;
    }
    isTabToHanSpace = (1 == fProps.getProperty(getName(), "HanSpace.ReplaceFrom.TabCode", 0));

    // each bit of BugFix enables one correction, starting from the lowest bit
    int fBugFIx = fProps.getProperty(getName(), "BugFix", 0);
    if (1 == (1 & fBugFIx))
      fBugFixTateBai = true;
    // >>>= shifts in place, so each test reads the next bit.
    if (1 == (1 & (fBugFIx >>>= 1) ))
      fBugFixSoftFontCompulsionMode = true;
    if (1 == (1 & (fBugFIx >>>= 1) ))
      fBugFixQuarterWidthAdjust = true;
    if (1 == (1 & (fBugFIx >>>= 1) ))
      fBugFixPrintSoftFontImage= true;
    if (1 == (1 & (fBugFIx >>>= 1) ))
      fBugFixIsPR201DoubleAngleMoveToMinusX = true;
    if (1 == (1 & (fBugFIx >>>= 1) ))
      fBugFixIsPR201DoubleAngleWithoutReverseLF= true;

    // SoftFontControl 1 sends both soft fonts and gaiji as images.
    if(printProps.getProperty("SoftFontControl", 0) == 1) {
      fSoftFontManager.setSoftFontImageOut (true);
      fSoftFontManager.setGaijiToImageOut (true);
    }
    setAnk3Kanji2Mode(printProps.getProperty("Ank3Kanji2Emulation", 0));
    setAnk3Kanji2Correct(true);

    return;

  }

  /**
   * Returns the index of the first entry whose name matches, ignoring case, or -1 if none does. An
   * empty name throws because charAt(0) is called first.
   */
  private
  int searchVarible( String strVarName )
  {
    int  i;
    String strName = strVarName;
    char firstChar = strVarName.charAt(0);

    // Stored names lose their first character, so one leading prefix is dropped here. This lets
    // "@X" and "X" both match the entry "X".
    if( firstChar == '@'
        || firstChar == '$'
        || firstChar == '[' )
      strName = strVarName.substring(1);

    for( i=0; i<nVarDataCnt; i++)
    {
      if( varData[i].strVarName.equalsIgnoreCase(strName) )
        break;
    }

    if( i >= nVarDataCnt )
      return -1;

    return i;

  }


  private
  void updateVaribleContents( String strVarName, int nContent )
  {
    int index = searchVarible(strVarName);

    if(index < 0 )
      return;

    varData[index].nContent = nContent;
  }

  private
  void updateVaribleContents( String strVarName, byte[] bHugeData  )
  {
    int index = searchVarible(strVarName);

    if(index < 0 )
      return;

    varData[index].bHugeData = bHugeData;
  }

  /**
   * Returns the index of a known base function named by the first token of a statement with at
   * least two tokens. A statement of the form "Name Func ..." appends Name as a new function name
   * and returns its index. Anything else returns -1.
   */
  private
  int getBaseFuncIndex( String strStatement )
  {
    int index;

    StringTokenizer lexer = new StringTokenizer( strStatement, " ");
    if( lexer.countTokens() < 2 ) return	-1;

    String strCmd = lexer.nextToken();

    for( index=0; index<nBaseFuncNameCnt; index++)
    {
      if( strCmd.equalsIgnoreCase(strBaseFuncNames[index]) )
      {
        break;
      }
    }
    if(index != nBaseFuncNameCnt ) return	index;

    if( !lexer.nextToken().equalsIgnoreCase("Func") )
    {
      return -1;
    }

    String strTempBase[] = strBaseFuncNames;
    // The name array is replaced by a copy one entry larger, and the count is raised with it.
    strBaseFuncNames = new String[nBaseFuncNameCnt + 1];
    System.arraycopy( strTempBase, 0, strBaseFuncNames, 0, nBaseFuncNameCnt);
    strBaseFuncNames[nBaseFuncNameCnt++] = new String(strCmd);
    return nBaseFuncNameCnt - 1;

  }


  /**
   * Case-insensitive lookup among the first nCommandCount commands; returns -1 when nothing
   * matches.
   */
  private int getCommandIndexFromName(String strStatement)
  {
    int nIndex;
    for(nIndex = 0; nIndex < nCommandCount ; nIndex++)
    {
      if(strStatement.equalsIgnoreCase(cmdData[nIndex].strCommandName) )
      {
        return nIndex;
      }
    }
    return -1;
  }

  /**
   * Always returns true. Storage starts at 20 entries and grows by 20 whenever it is full.
   */
  private
  boolean appendToVariablesData( String strVarName
                                ,int nContent
                                ,String strContent )
  {
    if(nVarDataCnt == 0 )
    {
      varData = new VariableData[20];
    }
    else if( nVarDataCnt >= varData.length )
    {
      VariableData tempVarData[] = varData;
      int nSrcCap = varData.length;
      varData = new VariableData[20+nSrcCap];
      System.arraycopy( tempVarData,0,varData,0,nSrcCap );
    }

    char ch0 = strVarName.charAt(0);

    varData[nVarDataCnt] = new VariableData();
    // A name without one of these prefixes leaves nType at 0.
    if(ch0 == '@' )             varData[nVarDataCnt].nType = 1;
    else if(ch0 == '$' )      varData[nVarDataCnt].nType = 2;
    else if(ch0 == '[')	 varData[nVarDataCnt].nType = 3;
    // Only '$' variables keep text. The literal "null", in any case, is stored as an empty string.
    if(ch0 ==  '$')
    {
        if(strContent.equalsIgnoreCase("null"))
          varData[nVarDataCnt].strContent   = new String("");
        else
          varData[nVarDataCnt].strContent   = new String(strContent);
    }

    // The first character is always removed, whether or not it was a prefix.
    varData[nVarDataCnt].strVarName   = strVarName.substring(1);
    varData[nVarDataCnt++].nContent = nContent;

    return true;

  }


  /**
   * Opens a new base function block and switches parsing out of every labelled section. nKind is
   * stored 1-based to match BaseFuncData.toString.
   */
  private
  void setBaseFuncMode( int nBaseFuncIndex )
  {
    baseFunc[Lng.nBaseFuncCnt] = new BaseFuncData();
    baseFunc[Lng.nBaseFuncCnt].nKind = nBaseFuncIndex + 1;

    fBaseFuncReady = true;
    fVariableDef   = false;
    fCommandDef	 = false;
    fConstantDef   = false;
    fDefinesDef    = false;
    nInnerCondition = 0;

    return;

  }


  /**
   * A recognised label sets exactly one section flag and clears the others. Any other statement
   * returns false and leaves the flags as they were.
   */
  private
  boolean checkAnotherLabelChange(String strStatement)
  {
    boolean fRet = false;

    if( strStatement.equalsIgnoreCase("Variables:") )
    {
      fVariableDef   = true;
      fBaseFuncReady = false;
      fCommandDef   = false;
      fConstantDef = false;
      fDefinesDef    = false;
      fRet = true;
    }
    else if( strStatement.equalsIgnoreCase("Constants:") )
    {
      fVariableDef   = false;
      fBaseFuncReady = false;
      fCommandDef   = false;
      fConstantDef   = true;
      fDefinesDef    = false;
      fRet = true;
    }
    else if( strStatement.equalsIgnoreCase("Commands:") )
    {
      fVariableDef   = false;
      fBaseFuncReady = false;
      fCommandDef   = true;
      fConstantDef   = false;
      fDefinesDef    = false;
      fRet = true;
    }
    else if( strStatement.equalsIgnoreCase("Defines:") )
    {
      fVariableDef    = false;
      fBaseFuncReady = false;
      fCommandDef    = false;
      fConstantDef   = false;
      fDefinesDef    = true;
      fRet = true;
    }

    return	fRet;

  }


  /**
   * Reads one "key = value" line, with space, '=' and ',' all acting as separators. Returns true
   * only when the line has fewer than two tokens. A non-numeric value for a numeric key throws
   * NumberFormatException.
   */
  private
  boolean addConstantValues(String strStatement)
  {
    StringTokenizer lex = new StringTokenizer(strStatement, " =,");
    String strCont, key, value   ;
    int nCount = lex.countTokens();

    if( nCount < 2 )
      return true;

    key   = lex.nextToken();
    value = lex.nextToken();

    if(key.equalsIgnoreCase("PrinterLanguage"))		fPrinterLanguage = value;
    else if(key.equalsIgnoreCase("Resolution"))		nResolution      = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("FeedDPI")) 		nFeedResol       = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("ImageData")) 		nImageDataBitDir = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("CharSize")) 		nCharBaseSize    = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("MaxMagnify")) 		nMaxMagnifyRatio = (byte)Integer.parseInt(value);
    else if(key.equalsIgnoreCase("ImageFeedHeight"))	nImageFeedHeight = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("TateBaiAdjust")) 		nTateBaiAdjust   = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("MultiPoint")) {
      // The key is already consumed, so the remaining tokens are the values. A token starting with
      // '#' ends the list as a comment. For example, "MultiPoint=9,12 #x" stores {9,12}.
      int readCount = nCount - 1;
      int defs[] = new int[readCount];
      defs[0] = Integer.parseInt(value);
      int defCount = 1;
      for( int i=1; i<readCount; i++ ) {
        strCont = lex.nextToken();
        if(strCont.charAt(0) == '#') break;
        defs[i] = Integer.parseInt(strCont);
        defCount++;
      }
      // Only MultiPoint turns multi-point mode on; MultiPointD sets the dot counts alone.
      fUseMultiPoint = true;
      nMultiCharPoints = new int[defCount];
      System.arraycopy(defs, 0, nMultiCharPoints, 0, defCount);
    } else if(key.equalsIgnoreCase("MultiPointD")) {
      int readCount = nCount - 1;
      int defs[] = new int[readCount];
      defs[0] = Integer.parseInt(value);
      int defCount = 1;
      for( int i=1; i<readCount; i++ ) {
        strCont = lex.nextToken();
        if(strCont.charAt(0) == '#') break;
        defs[i] = Integer.parseInt(strCont);
        defCount++;
      }
      nMultiCharDotCnts = new int[defCount];
      System.arraycopy(defs, 0, nMultiCharDotCnts, 0, defCount);
    }

    else if(key.equalsIgnoreCase("AbsPosUseMode"))	nAbsPosCmdUseMode = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("UseZeroFeed"))		fUseZeroFeed      = true;
    else if(key.equalsIgnoreCase("CourierProcess"))	nCourierProcessKind = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("CourierPitch"))		nCourierPitch = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("NECextIsGaiji"))	fSoftFontManager.setNECextIsGaiji((0 != Integer.parseInt(value))?true:false);
    else if(key.equalsIgnoreCase("IBMextIsGaiji"))	fSoftFontManager.setIBMextIsGaiji((0 != Integer.parseInt(value))?true:false);
    else if(key.equalsIgnoreCase("CanBarcode"))		fUseBarcodeCommand = ( 0 != Integer.parseInt(value))?true:false;
    else if(key.equalsIgnoreCase("BarcodeValid")) {
      // Same list rule as MultiPoint: a nonzero value becomes true, and the list stops at a token
      // starting with '#'.
      int readCount = nCount - 1;
      boolean defs[] = new boolean[readCount];
      defs[0] = ( 0 != Integer.parseInt(value))?true:false;
      int defCount = 1;
      for( int i=1; i < readCount; i++ ) {
        strCont = lex.nextToken();
        if(strCont.charAt(0) == '#')
          break;
        defs[i] = ( 0 != Integer.parseInt(strCont))?true:false;
        defCount++;
      }
      fBarValidates = new boolean[defCount];
      System.arraycopy( defs,0,fBarValidates,0,defCount );
    }
    else if(key.equalsIgnoreCase("CanBarVertical"))	fUseBarVertical = ( 0 != Integer.parseInt(value))?true:false;
    else if(key.equalsIgnoreCase("TateBaiFeed"))		fTateBaiFeed    = ( 0 != Integer.parseInt(value))?true:false;
    else if(key.equalsIgnoreCase("Encoding"))			fEncoding       = ( 0 != Integer.parseInt(value))?true:false;
    else if(key.equalsIgnoreCase("ChangeByte"))		fChangeByte     = ( 0 != Integer.parseInt(value))?true:false;
    else if(key.equalsIgnoreCase("AbsPosMinimumValue"))	nAbsPosMinimumValue = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("GaijiToImageOut"))	fSoftFontManager.setGaijiToImageOut(( 0 != Integer.parseInt(value))?true:false);
    else if(key.equalsIgnoreCase("ImageWidthSize"))	nImageWidthSize = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("HalfSizeChack"))		fHalfSizeChack = ( 0 != Integer.parseInt(value))?true:false;
    else if(key.equalsIgnoreCase("MultiPointProcOn"))	fUseMultiPointProcOn = ( 0 != Integer.parseInt(value))?true:false;
    else if(key.equalsIgnoreCase("CourierCR"))		fCourierCR = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("HanSpaceCut"))		fHanSpaceCut = ( 1 == Integer.parseInt(value) )?true:false;
    else return false;

    return false;

  }

}
