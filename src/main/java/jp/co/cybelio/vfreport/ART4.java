/*
 * Turns a report's forms and pages into calls on an ART4Driver: boxes, lines, text, images,
 * barcodes and graphic objects. initPrinter reads the "ART4" driver properties and builds the
 * driver together with an ART4CurrentCondition. The job header is not sent by startJob;
 * startJobActually writes it lazily, the first time a form definition or a page opens. Form
 * overlays are registered once per duplex phase, and pages are then drawn element by element.
 * ART4CurrentCondition keeps switch objects that remember the last value sent and call the driver
 * by reflection only when a value changes, so reset points at form, page and text boundaries
 * decide which commands get re-sent.
 */
package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.ResolutionAdaptor;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.ImageCompresser;
import jp.co.cybelio.util.ImageCompresserByByteRunLengthMethod;
import jp.co.cybelio.util.ImageCompresserByDeltaRowMethod;
import jp.co.cybelio.util.ImageCompresserBySuccessionCountMethod;
import jp.co.cybelio.util.ImageNoCompresser;

public class ART4 extends VfrPrintDriver implements ART4Accessible {

  static public final String cvsid = "$Revision: 5.23 $";

  /**
   * Created in initPrinter and set to null by quitPrinter. The switches inside fCurrent are bound
   * to the instance that existed when initPrinter ran.
   */
  public ART4Driver    fDriver;
  private DriverProperties   fProps;
  private int          fResolution;
  /**
   * Becomes true once startJobActually has written a job header. While it is false, the next form
   * or page output opens a new job; startJob, endJob, quitPrinter and a duplex break clear it.
   */
  private   boolean     fPrinted = false;
  private boolean       fIsBarcode;
  /**
   * Holds 2 for ImageCompress "Full", 1 for "Horizontal" and 0 for anything else;
   * drawColorLessImage_Old compares it against 0 and 1 to choose a compressor.
   */
  private int           fImageCompress;
  /** 行単位の圧縮で空行の短縮を利用するかどうか */
  private boolean       fAllowPackedBlankRow = true;
  /** 丁合い指定でプリンタに部数を任せているかどうか */
  private boolean       docCopyMode;
  /** レイヤー単位のフォーム出力で使うレイヤー番号のリスト */
  private ArrayList<Integer> layerListForLayeredFormOut;

  /**
   * カラー書式か否かの判別に使います。
   */
  private boolean fIsColor;

  /**
   * Read from ItalicAngle (default 18); setTextItalic sends its negation as the slope.
   */
  private int italicAngle;
  /**
   * Width handed to the bold switch with every bold change, from BoldWidth (default 50).
   */
  private int fBoldWidth;
  /**
   * Offsets from ShadowWidth (default 9,9); slot 0 is added to X and slot 1 to Y when text is laid
   * out in phase 2.
   */
  private int[] shadowWidth;

  /**
   * Highest form phase index, set by coreFormOutStart: 1 when the main form's duplex mode is above
   * 0, otherwise 0. The form loops count down from it to 0.
   */
  private int    fLastPhase;
    
  private ART4CharType fCharType;

  /**
   * ページを180度回転して出力するかどうか
   */
  private boolean fContrary   = false;

  /**
   * 直前のテキストを固定ピッチで描画した場合は true
   */
  private boolean fUsingFixedText = false;

  /**
   * 通常フォーム機能を利用するか否か
   */
  private boolean fNormalOverlay = true;

  
  /** 現在の設定状態を保持するためのＡＲＴ４固有クラス */
  public ART4CurrentCondition fCurrent;

  /**
   * Replaced by every drawBoxCornered call, so it only ever holds the outline of the box being
   * drawn.
   */
  public ART4Path path;

  /** 1bit画像の透過指定 */
  public int fOnebitImageTransParent = 0;

  public int fImageBlockSize;
  public boolean fBinaryImageData;
  public int fGradationPaintDpiRatio;
  public int fGradationTextDpiRatio;
  public int fImageItemDpiRatio;
  public int fItemImageDrawDpiRatio;
  /**
   * Segment lengths of dash patterns 0 to 5, converted from millimetres in initPrinter; initForm
   * and startPage pass the whole table to the driver.
   */
  public int[][] dashInchPer7200 = null;
  /**
   * The same segments as dashInchPer7200, in 1/400 inch and not rounded.
   */
  public float[][] dashDot = null;
  /**
   * Any non-zero value routes monochrome and colour images through the _Auto methods; 0 keeps the
   * fixed compressors chosen from fImageCompress.
   */
  public int fImageCompressMode = 1;

  /**
   * Set when BugFix has bit value 2. It chooses which of the two copy-count strategies
   * startJobActually and pageOutEnd use.
   */
  boolean bugFixCopy;
  /**
   * Copy count sent with each endPage when bugFixCopy is off; it drops to 1 once collation hands
   * copying to the printer.
   */
  private int copyCntForCopyBugEmulation = 1;

  /**
   * Per-corner row indexes, offsets and arc angles that drawBoxCornered looks up.
   */
  private ART4CornerTuneTbl art4CornerTuneTbl = new ART4CornerTuneTbl();

  private int fColorClearMode;

  /**
   * Main form seen by the previous startJobActually call; ifBreakDuplex compares it with the
   * current one to decide whether the running job must end.
   */
  private MainFormAccess fMainForm = null;
  /** 両面印刷を区切る条件（ifBreakDuplex に渡します） */
  protected int fMultiDuplexMode;
  protected int fDuplexMarginTolerance;

  /**
   * Page counter inside the current job. Its parity (page % 2) goes to setScale and useForm, so a
   * reset to 0 makes the next page odd again.
   */
  private int          page;
  
  /**
   * Read from PunchNum without a section and passed to setPunch.
   */
  private int punchNum = 0;

  private boolean fOutputResolution = false;

  /**
   * 半角文字の出力方法。
   * 0:全角に変換して出力 それ以外:半角のまま出力
   */
  private int     fHalfWidthCompatibility = 1;

  /**
   * IBM拡張文字・NEC選定IBM拡張文字を外字扱いせずに出力するか
   * false:出力しない true:出力する（デフォルト）
   */
  private boolean fOutputExtChars = true;

  private CommonGraphics graphics = null;
  
  /**
   * Parameter types used to look up ResolutionAdaptor.writeContents; param2 must be filled in the
   * same order.
   */
  private static Class param1[] = {VfrPrintDriver.class, 
				  java.util.List.class,
				  double.class, double.class,
				  int.class, boolean.class};


  private Method writeMethod=null;
  /**
   * One argument array, refilled and reused on every drawGraphicObjects call.
   */
  private Object param2[] = new Object[6];

  public String getName() {
    return "ART4";
  }

  public String getVersion() {
    return cvsid;
  }

  /**
   * デバイスの解像度を返します。
   * @return   デバイスの解像度
   */
  public int getResolution() { 
    return fResolution; 
  }

  protected int duplexControlMethod() {
    // Returning 1 makes startJobActually call resetPrintCount after it ends a job at a duplex
    // break.
    return 1;
  }
  
  boolean canPrintGraphics() {
    return true;
  }

  /**
   * プリンタの初期化を行います。<br>
   * ここでは以下の処理を行っています。<br>
   * <ul>
   * <li>プロパティからのパラメータの入力およびデフォルト値の設定
   * <li>ART4ドライバの生成
   * </ul>
   * 
   */
  public void initPrinter(VfrSpooler vsp, DriverProperties props) {
    // One array serves as the default for two lookups: first "Full" for ImageCompress, then it is
    // overwritten with "True" as the default for AllowPackedBlankRow.
    String[] imComp = {"Full"};
    fDriver = new ART4Driver(vsp, props);
    // The condition holder binds its switches to the driver created just above, so the two must be
    // created in this order.
    fCurrent = new ART4CurrentCondition(fDriver, null);
    fCharType = new ART4CharType(DoubleByteCharacter);
    fProps = props;
    fResolution = fProps.getResolution(); // デバイスの解像度
        
    fBoldWidth = props.getProperty(
		     "ART4", "BoldWidth", 50);

    fMultiDuplexMode = props.getProperty( "ART4", "DuplexBreaker",
      0);
    fDuplexMarginTolerance = props.getProperty( "ART4",
      "DuplexBreakMargin", 0);

    fNormalOverlay = props.getProperty(
        "ART4", "NormalOverlay", true);
    
    fOutputResolution = props.getProperty(
        "ART4", "OutputResolution", false);

    fHalfWidthCompatibility = props.getProperty(
	"ART4", "HalfWidthCompatibility", 1);

    fOutputExtChars = props.getProperty(
      "ART4", "OutputExtChars", true);

    fIsBarcode = false;
    String[] compFlag = props.getProperty(
                                "ART4", "ImageCompress", imComp, ",");
    // AllowPackedBlankRow is only read for "Full"; for the other settings fAllowPackedBlankRow
    // keeps its field default of true.
    if (compFlag[0].equals("Full")) {
      fImageCompress = 2;
      imComp[0] = "True";
      compFlag = props.getProperty(
        "ART4", "AllowPackedBlankRow", imComp, ",");
      fAllowPackedBlankRow = compFlag[0].equals("True");
    } else if (compFlag[0].equals("Horizontal")) {
      fImageCompress = 1;
    } else {
      fImageCompress = 0;
    }

    String[] dc = new String[1];
    dc[0] = "18";
    compFlag = props.getProperty(
                                "ART4", "ItalicAngle", dc, ",");
    // Only the first comma-separated value is parsed.
    italicAngle = Integer.valueOf(compFlag[0]).intValue();

    dc = new String[2];
    for (int i=0, len=dc.length; i<len; i++) dc[i] = "9";
    compFlag = props.getProperty(
                                "ART4", "ShadowWidth", dc, ",");
    shadowWidth = new int[2];
    // Values fill shadowWidth in order, X first and then Y.
    for (int i=0, len=compFlag.length; i<len; i++) {
      shadowWidth[i] = Integer.valueOf(compFlag[i].trim()).intValue();
    }
    // getName() returns "ART4", so this key is read from the same section as the others.
    int mode = fProps.getProperty(getName(), "Ank3Kanji2Emulation", 0);
    setAnk3Kanji2Mode(mode);
    
    punchNum = props.getProperty("PunchNum", 0);
    fColorClearMode = props.getProperty("ColorClearControl", 0);

    /* 1bit画像の透過指定 */
    fOnebitImageTransParent = fProps.getProperty("OnebitImageTransParent", 0);

    // 画像を分割して送るときのブロックサイズ
    fImageBlockSize = props.getProperty(
                               "ART4", "ImageBlockSize", 64*1024);
    //送信する値をバイナリにするかASCIIにするか
    fBinaryImageData = props.getProperty(
                                   "ART4", "BinaryImageData", true);
    
    /* グレースケールのDPI比率 */
    fGradationPaintDpiRatio = props.getProperty(
                                        "GradationPaintDpiRatio", 4);
    fGradationTextDpiRatio = props.getProperty(
                                       "GradationTextDpiRatio", 2);
    fImageItemDpiRatio = props.getProperty(
                                     "ImageItemDpiRatio", 2);
    fItemImageDrawDpiRatio = props.getProperty(
                                         "ItemImageDrawDpiRatio", 1);

    // 破線パターン(mm単位)を 1/7200インチ単位と 1/400インチ単位に換算する
    dashInchPer7200 = new int[6][];
    dashDot = new float[6][];
    // Default segment lengths in millimetres for patterns 0 to 5; the LineDash0 to LineDash5
    // properties replace them.
    String[][] defDash = {{"1"}, {"0.42334", "0.21167"},
                          {"0.33867", "0.33867"}, {"0.42334", "0.33867"},
                          {"1.69334", "0.254", "0.254", "0.254"},
                          {"1.69334", "0.254", "0.254", "0.254",
                          "0.254", "0.254"}};
    for (int i = 0; i < 6; i++) {
      String[] m = props.getProperty(
                              "LineDash" + String.valueOf(i), defDash[i], ",");
      dashInchPer7200[i] = new int[m.length];
      dashDot[i] = new float[m.length];
      for (int j=0, len2 = m.length; j < len2; j++) {
	double l = Double.valueOf(m[j]).doubleValue();
	// Millimetres to 1/7200 inch, rounded: 0.42334 mm / 25.4 * 7200 = 120.0, giving 120, and 1 mm
	// gives 283.46 + 0.5, which truncates to 283.
	dashInchPer7200[i][j] = (int) ((l / 25.4)
                              * 7200.0 + 0.5); 
	// Millimetres to 1/400 inch without rounding: 0.42334 mm gives about 6.667 and 1 mm gives
	// 15.75.
	dashDot[i][j] = (float) ((Double.valueOf(m[j])).doubleValue()
                                      / 25.4 
                                      * 400.0);
      }
    }

    fImageCompressMode = props.getProperty("ImageCompressMode", 1);

    // Only bit value 2 of BugFix matters here; startJobActually reads bit value 1 separately as
    // the punch style.
    if ((props.getProperty("BugFix", 0) & 2) != 0) {
      bugFixCopy = true;
    } else {
      bugFixCopy = false;
    }
  }

  /**
   * プリンタ接続を切断します。<br>
   *
   */
  public void quitPrinter() {
    // The driver is dropped, so initPrinter must run again before any further output.
    fDriver.close();
    fDriver = null;
    fPrinted = false;
  }

  /**
   * ジョブを登録します(論理的な処理)
   *
   */
  private void startJobActually(){
    // The colour flag is stored on the condition holder too, because its own fIsColor field
    // decides whether initBoxStatus clears the overlay-combination switch.
    fCurrent.fIsColor = fIsColor = fForm.isColor();
    
    MainFormAccess form1 = fForm.getMainForm();
    /* 両面印刷を区切る必要がある場合は、印刷済みのジョブを終了する */
    if ((ifBreakDuplex(fMainForm, form1, fMultiDuplexMode,
	fDuplexMarginTolerance)) && fPrinted) {
      fDriver.endJob();
      fPrinted = false;

      if(this.duplexControlMethod() == 1) this.resetPrintCount();
    }
    // The header is written only once per job; later forms and pages reach this point with
    // fPrinted already true and only update fMainForm.
    if(!fPrinted){
      fDriver.enterJcl();
      
      //カラーモードを設定する。
      fDriver.setJobMode(fIsColor, fColorClearMode);

      int mtNumber = -1;
      // A negative output bin means none was chosen, so no bin command is sent.
      if ((mtNumber=form1.getOutputBin()) >= 0 ) {
	//排紙部の指定をする場合
	fDriver.setOutputBin(fProps.getOutputBinDevice(mtNumber, "MAINTRAY"));
      }
	  
      int kyoroku = form1.getDir();
      int punch;
          
      // Only punch values 0 to 4 are sent; the style comes from BugFix bit value 1 and the
      // direction from the form.
      if ((punch=form1.getPunch()) >= 0 && punch < 5){
	int punchStyle = fProps.getProperty("BugFix", 0)
                                 & 1;
	int device = fProps.getPunchDevice(punch, 0);
	fDriver.setPunch(device, punchNum, kyoroku, punchStyle);
      }
	  
      int staple;
      if ((staple=form1.getStaple()) >= 0){
	fDriver.setStaple(fProps.getStapleDevice(staple, "OFF"), kyoroku);
      }

      // Security printing is only announced when the spooler provides parameters; JobOwner and
      // JobName are cast to String.
      Hashtable securityPrint = getSecurityPrintParameter();
      String enc = getEncoding();
      String encFlag = "SJIS";
      if (enc.equalsIgnoreCase("MS932")) encFlag = "MS932";
      else if (enc.equalsIgnoreCase("Cp943C")) encFlag = "Cp943C";
      if (securityPrint != null) {
        fDriver.securityprint(
          (String)securityPrint.get("JobOwner"),
          (String)securityPrint.get("JobName"));
      }
      
      // With bugFixCopy on, a collate setting other than OFF sends collate and printer copies, and
      // pageOutEnd then ends each page once. Otherwise collate is not sent and pageOutEnd repeats
      // every page getCopyCnt times.
      if(bugFixCopy){
	int sort = form1.getSort();
	String coMode = fProps.getSortDevice(sort, "OFF");
	docCopyMode = !coMode.equalsIgnoreCase("OFF");
	if(docCopyMode){
	  int copyCnt = form1.getCopyCnt();
	  fDriver.setCollate(coMode);
	  fDriver.setPrintCount(copyCnt);
	}
      }else{
        // Example: 3 copies with sort OFF keep copyCntForCopyBugEmulation at 3, so every endPage
        // asks for 3. Any other collate mode sends setPrintCount(3) and drops the per-page count
        // to 1, leaving the copying to the printer.
        int sort = form1.getSort();
        copyCntForCopyBugEmulation = form1.getCopyCnt();
        if(sort >= 0) {
          String coMode = fProps.getSortDevice(sort, "OFF");	
          fDriver.setCollate(coMode);
	  if(! ("OFF".equalsIgnoreCase(coMode)) ) {
	    fDriver.setPrintCount(form1.getCopyCnt() );
	    copyCntForCopyBugEmulation = 1;
	  }
        }
      }

      // startArt comes before the optional resolution and startJob. The tray cache is then cleared
      // to -100, so the first page's setTray always sends selectTray.
      fDriver.startArt();
      
      if(fOutputResolution){
        fDriver.setResolution(fResolution);
      }

      fDriver.startJob();
      fCurrent.initTray();
      
      int duplex;
      // Duplex is only set when the form's mode is non-negative, with the binding margin from the
      // same form.
      if ((duplex=form1.getDuplexMode()) >= 0){
	int bind = form1.getDuplexMargin();
	fDriver.setDuplexMode(duplex, bind);
      }
	  
      int size = form1.getSize();
      // Size 7 takes a width and a length scaled by 254/6 (a length of 12 gives 508); size 8 takes
      // the free width and height; other sizes send nothing here.
      if (size == 7) {
	fDriver.setRenchoSize(kyoroku,
			      form1.getRenWidth(),
			      (form1.getRenLength()*254)/6);
      } else if (size == 8) {
	fDriver.setFreeSize(kyoroku,
			    form1.getFreeWidthD(),
			    form1.getFreeHeightD());
      }
	  
      page = 0;
      fPrinted=true;
    }    
    // Recorded even when no header was written, so the next duplex comparison always uses the
    // latest form.
    fMainForm = form1;
  }

  /**
   * ジョブ開始を指定します。<br> 
   * 
   */
  public void startJob(){
    // Only resets state; the header itself waits for the first form or page output.
    fCurrent.initTray();
    fPrinted = false;
    page = 0;
  }

  /**
   * ジョブ終了を指定します。<br> 
   * 
   */
  public void endJob(){
    // Ends both the job and the whole output stream.
    fDriver.endJob();
    fDriver.endAll();
    fPrinted = false;
  }

  public void resetPrinter() {
    fDriver.hardwareReset();
  }

  /**
   * 書式出力前に、罫線・ボックス・文字・カラーの設定状態をリセットします。<br>
   * 
   */
  protected void formSetup() {
    // All four caches are cleared, so the next form sends every line, box, text and colour setting
    // again.
    fCurrent.initLineStatus();// 罫線設定状態のリセット
    fCurrent.initBoxStatus();// ボックス設定状態のリセット
    fCurrent.initTextStatus(true);// 文字設定状態のリセット
    fCurrent.initColor(); // カラー設定状態のリセット
  }

  /**
   * フォームオーバーレイ対応
   */
  protected void formOut() {
    // Phases run from fLastPhase down to 0, so with duplex the phase-1 form is defined before
    // phase 0. Every phase repeats the box, line and text registration, and the caches are reset
    // so the next phase re-sends its attributes.
    coreFormOutStart();
    
    for(int i=0; i<= fLastPhase; i++) {
      formOutStartPhase(fLastPhase - i);
      /* 書式の登録処理：３種類の描画部品のみ */
      drawFormBoxes();
      drawFormLines();
      drawFormTexts();
      /* フォーム定義の終了を通知 */
      formOutEndPhase(fLastPhase - i);

      fCurrent.initLineStatus(); // 罫線設定状態をリセット
      fCurrent.initBoxStatus();
      fCurrent.initTextStatus(true);
      fCurrent.initColor(); // カラー設定状態リセット
    }

    coreFormOutEnd();
  }

  protected void formOutStart() {
    // Starts the layer list that formLayerOut fills. The order must be formOutStart, then
    // formLayerOut for each layer, then formOutEnd.
    layerListForLayeredFormOut = new ArrayList<Integer>();
  }
  
  protected void formLayerOut(int layerNo) {
    layerListForLayeredFormOut.add(Integer.valueOf(layerNo));
  }
  
  protected void formOutEnd() {

    coreFormOutStart();
    
    for(int k=0; k<= fLastPhase; k++) {
      formOutStartPhase(fLastPhase - k);
      // For each phase, every recorded layer is drawn in the order formLayerOut received it, with
      // fCurrentLayer set before the three draw calls.
      int n = layerListForLayeredFormOut.size();
      for (int i = 0; i < n; i++) {
        int layerNo = layerListForLayeredFormOut.get(i).intValue();
        this.fCurrentLayer = layerNo;
        /* 書式の登録処理：３種類の描画部品のみ */
        drawFormBoxes();
        drawFormLines();
        drawFormTexts();
	/* グラフィックモードの場合、この時点でグラフィックを出力 */
	if (fGraphicMode != 0) {
	    drawGraphicObjects(layerNo, true);
	}
        
        fCurrent.initLineStatus(); // 罫線設定状態をリセット
        fCurrent.initBoxStatus();
        // Passing false sends outline 0, bold 0 and transform 0,0 to the driver when they differ,
        // instead of only forgetting them; the next layer then starts from a known text state.
        fCurrent.initTextStatus(false);
        fCurrent.initColor(); // カラー設定状態リセット
      }
      /* フォーム定義の終了を通知 */
      formOutEndPhase(fLastPhase - k);
    }

    coreFormOutEnd();
    
    // Dropping the list means a later formLayerOut without a new formOutStart fails with a
    // NullPointerException.
    layerListForLayeredFormOut = null; // 不要になったので削除
  }
  
  private void coreFormOutStart(){
    // Defining a form can open the job, so the header always comes before the first definition.
    startJobActually();
    // Any duplex mode above 0 adds a second phase; 0 or a negative value leaves a single phase 0.
    fLastPhase = fForm.getMainForm().getDuplexMode() > 0 ? 1 : 0;
    
    fDriver.initForm(fResolution, dashInchPer7200);
  }

  private void coreFormOutEnd() {

    	  // The caches are cleared before endDefinition, so page drawing after the forms starts
    	  // with every attribute unknown.
    	  fCurrent.initLineStatus(); // 罫線設定状態をリセット
    	  fCurrent.initBoxStatus();
    	  fCurrent.initTextStatus(true);
    	  fCurrent.initColor(); // カラー設定状態をリセット
    	  
    	  fDriver.endDefinition();
  }
  
  protected void formOutStartPhase(int style) {
    MainFormAccess formAcs = fForm.getMainForm();

    int d = formAcs.getDir();
    int z = formAcs.getSize();
    int m = formAcs.getMini();
    // The tray number is turned into a device value, with 0 as the fallback.
    int t = fProps.getTrayDevice(formAcs.getTray(), 0);

    // style is the phase index, 1 or 0, that the calling loop is currently defining.
    fDriver.startForm(d, z, m, t, fResolution, style, fIsColor);

    // The position cache is forgotten so the first line of the form always sends setCurrentPoint.
    fCurrent.initPosition();
    fCurrent.resetTextBright(); // 状態スイッチをリセットする。

    // カラー設定ON
    if (fIsColor) fDriver.setColormode(21);
  }

  protected void formOutEndPhase(int style) {
    int d = fForm.getMainForm().getDir();
    int z = fForm.getMainForm().getSize();
    int m = fForm.getMainForm().getMini();
    int t = fProps.getTrayDevice(fForm.getMainForm().getTray(), 0);

    // Receives the same direction, size, reduction, tray and phase as the matching
    // formOutStartPhase call.
    fDriver.endForm(d, z, m, t, style, fIsColor);
  }

  protected boolean canRegister(BoxDataAccess obj) {
    // Boxes report false here while lines and texts report true.
    return false;
  }
    
  protected void drawFormBoxesStart(){
    drawBoxesStart();
  }
  
  protected void drawFormBoxesEnd(){
    drawBoxesEnd();
  }

  protected void drawFormBox(BoxDataAccess obj) {
    drawBox(obj);
  }

  protected boolean canRegister(LineDataAccess obj) {
    return true;
  }
  
  protected boolean canRegister(TextDataAccess obj) {
    return true;
  }

  /**
   * Pageオブジェクトの表現する１ページ分の定義を印刷ます。<br>
   * 描画要素の１つ１つは drawBox などのメソッドに分散して
   * 実装されるので、ここから呼び出さます。<br>
   * 
   */
  protected void pageOut() {
    // Bitmaps are drawn after text bright is reset to its default. fIsBarcode is true only around
    // drawBarcodes, so drawColorLessImage_Old picks the barcode compressors only for barcode
    // images.
    pageOutStart();

    drawBoxes();
    drawLines();
    drawTexts();
    drawFields();
    fCurrent.resetTextBright();
    drawBitmaps();

    fIsBarcode = true;
    drawBarcodes();
    fIsBarcode = false;

    pageOutEnd();
  }

  protected void pageOutStart(){
    debugPrint("pageOutStart()");
    MainFormAccess formAcs = fForm.getMainForm();

    // Opens the job first if needed, so startPage always follows a job header.
    startJobActually();

    int d = formAcs.getDir();
    int z = formAcs.getSize();
    int m = formAcs.getMini();
    // Incremented before use, so the first page of a job sends parity 1 and the second sends 0.
    page++;
    fDriver.startPage(d, z, fResolution, dashInchPer7200);

    // fContrary is initialised to false and never changed in this class.
    if (fContrary) {
      fDriver.pageOrientation(180);
    }

    // setTray goes through the tray switch, so selectTray is only sent when the tray differs from
    // the one cached for the job.
    int t = fProps.getTrayDevice(fForm.getMainForm().getTray(), 0);
    fCurrent.setTray(t);
    fDriver.setScale(d, m, page % 2, fIsColor);

    // カラー設定ON
    if (fIsColor) fDriver.setColormode(21);

    // All caches are dropped at each page start because the page begins a fresh drawing context;
    // without this, attributes set on the previous page would be assumed and not re-sent.
    fCurrent.initPosition(); // 状態を破棄
    fCurrent.initLineStatus(); // 罫線設定状態をリセット
    fCurrent.initBoxStatus();
    fCurrent.initTextStatus(true);
    fCurrent.resetTextBright(); // 状態スイッチをリセットする。
    fCurrent.initColor(); // カラー設定状態をリセット

    // fNormalOverlay decides when the form is applied: here, before drawing, when it is false, or
    // in pageOutEnd, after drawing, when it is true. Both use the same page parity.
    if(!fNormalOverlay) {
    	  fDriver.useForm(page % 2);
    }
  }

  /**
   * ページ出力完了を通知します。<br>
   * 
   */
  protected void pageOutEnd(){
    MainFormAccess formAcs = fForm.getMainForm();

    if(fNormalOverlay) {
        fDriver.useForm(page % 2);
    }

    // Example: 3 copies with docCopyMode on gives endPage(1), because the printer already repeats
    // the pages; with docCopyMode off it gives endPage(3).
    if(bugFixCopy) {
      int n = docCopyMode ? 1 : formAcs.getCopyCnt();
      fDriver.endPage(n);
    }
    else
      fDriver.endPage(copyCntForCopyBugEmulation);
  }

  protected void drawBoxes(BoxDataAccess[] objs) {
    drawBoxesStart();
    // 枠線なしのボックスを先に、枠線ありのボックスを後に描画する。
    for (int j = 0; j < 2; j++) {
      int first = j;
      for (int i = 0; i < objs.length; i++) {
        BoxDataAccess toShape = objs[i];

        if (first == 0 && (toShape.getOutline() != 0)) continue; 
        else if (first == 1 && (toShape.getOutline() == 0)) continue;

        drawBox(toShape);
      }
    }
    drawBoxesEnd();
  }

  protected void drawBoxesStart(){
  };

  protected void drawBoxesEnd(){
  };
  protected void drawBox(BoxDataAccess obj) {
    // Every coordinate, width and radius is taken at the device resolution, so the values below
    // are in device dots.
    int resolution = getResolution();
    int x1 = obj.getStartX(resolution); // 始点Х
    int y1  = obj.getStartY(resolution); // 始点Y
    int x2    = obj.getEndX(resolution); // 終点Х
    int y2    = obj.getEndY(resolution); // 終点Y
    int lineKind = obj.getKind(); // 線種
    int outLine = obj.getOutline(); // 枠線
    int lineWidth = obj.getWidth(resolution);
    int corner = obj.getCorner();
    int cornerKind = obj.getCornerKind();
    int cornerCurvature = obj.getRadius(resolution);//曲率半径
    int clr = obj.getLineColorNo(fCurrentPage); // 線の色
    int paintClr = obj.getPaintColorNo(fCurrentPage); // 網掛けの色
    int shading = obj.getPaint();
    int grayShading = obj.getGrayLevel();

    // Shading codes are normalised: 8 becomes 17 with gray 50, 1 becomes 17 with gray 0, and 0 or
    // 9 to 16 become 0 with gray 100. Any other value passes through with the box's own gray
    // level.
    if (shading == 8) {
      shading = 17;
      grayShading = 50;
    } else if (shading == 1) {
      shading = 17;
      grayShading = 0;
    } else if(shading == 0 || (9<= shading && shading<=16)) {
      shading = 0;
      grayShading = 100;
    }
        
    // A box with neither outline nor shading sends nothing, not even its line style.
    if (outLine != 0 || shading != 0) {
      // 描画対象が存在時のみスタイルを設定する。
      fCurrent.setLineType(lineKind, lineWidth); 
      drawBox(
	x1, y1, x2, y2
	, corner, cornerKind, cornerCurvature
	, outLine, shading, grayShading
	, clr, paintClr);
    }
  }

  private void drawBox(
      int x1, int y1        // 始点
    , int x2, int y2        // 終点
    , int corner
    , int cornerKind, int cornerRadius
    , int outLine
    , int shading, int grayShading
    , int clr, int paintClr) {

    int ltx, lty, rbx, rby; // 左上、右下
    // The corners are sorted, so boxes given with reversed start and end points still produce ltx
    // <= rbx and lty <= rby.
    if (x1>x2) { ltx = x2; rbx = x1; } else { ltx = x1; rbx = x2; }
    if (y1>y2) { lty = y2; rby = y1; } else { lty = y1; rby = y2; }

    // 角も枠線もない網掛けは単純な矩形として塗りつぶす。
    if (corner == 0 && outLine == 0 && shading != 0) {
      fCurrent.setPaintColor(shading, grayShading, paintClr);
      fDriver.drawRectangle(ltx, lty, rbx, rby);
    } else {
      // The radius is capped at half of the shorter side: in a 100 by 40 box a radius of 30
      // becomes 20.
      int width = rbx-ltx;
      int height = rby-lty;
      int side = width-height < 0? width : height;
      if (cornerRadius > side/2) cornerRadius = side/2;
      int[][] box = new int[2][2];
      box[0][0] = ltx;
      box[0][1] = lty;
      box[1][0] = rbx;
      box[1][1] = rby;
      // In colour, fill and border are two separate paths: the first has outline 0, the second has
      // shading 0 so it only strokes.
      if (fIsColor && outLine != 0 && shading != 0) {
                /* カラーで線と網掛けが両方有効な場合は、塗りと枠線を別々に描画 */            
	drawBoxCornered(box
	  , corner, cornerKind, cornerRadius, 0,
          shading, grayShading
	  , clr, paintClr);
        drawBoxCornered(box
	  , corner, cornerKind, cornerRadius, outLine,
          0, grayShading
	  , clr, paintClr);
        } else {
                /* 線と網掛けを同じパスで描画 */
	drawBoxCornered(box
	  , corner, cornerKind, cornerRadius, outLine,
          shading, grayShading
	  , clr, paintClr);
        }
    }
            
    // Resetting the pattern afterwards keeps the next line or box from using this box's shading.
    fCurrent.initShade();// 網掛けの指定を破棄
  
  }

  private void drawBoxCornered(int[][] point
      , int corner
      , int cornerKind, int cornerRadius, int outline
      , int shading, int grayShading
      , int clr, int paintClr) {
    
    // Each call starts a new path object, so corner de-duplication never reaches across boxes.
    path = new ART4Path(this, fDriver);
    int[] p = new int[2];
    // Corners are visited 0 to 3; for each one the table chooses which row of point supplies X and
    // which supplies Y.
    for(int count = 0; count < 4; count++) {
      // A corner that is not listed as cornered for this corner code contributes only its plain
      // vertex.
      if(! art4CornerTuneTbl.isCornerred(count, corner)) {
        for(int a = 0; a < 2; a++) {
          p[a] = point[art4CornerTuneTbl.
                       getSideValue(count, a)][a];
        }
        path.setCorner(p[0], p[1]);
      } else { // corner あり
        // Cut corners add two points shifted by the radius, using tune entries count+1 and then
        // count, so the diagonal is walked in path order.
        if(cornerKind == 1) {
                    // 角を削る方式の場合は、直線の始点、終点を指定する。
          for (int z = 1; z >= 0; z--) {
	    for (int a=0; a < 2; a++) {
	      p[a] = point[art4CornerTuneTbl.
			      getSideValue(count, a)][a] +
		      cornerRadius * art4CornerTuneTbl.
                      getTuneValue(count + z, a);
	    }
	    path.setCorner(p[0], p[1]);
          }
        }
        // Rounded corners add an arc around a centre moved inward by the radius, between the
        // angles at count+2 and count+3.
        if(cornerKind == 0) {
                    // 丸角の場合は、円弧の中心点と、開始角度、終了角度を指定する。
          for (int a = 0; a < 2; a++) {
	    p[a] = point[art4CornerTuneTbl.
	                    getSideValue(count, a)][a] +
	            cornerRadius * art4CornerTuneTbl.
                           getShiftValue(count, a);
          }
	  path.setArc(p[0], p[1], cornerRadius,
		      art4CornerTuneTbl.getAngleValue(count + 2),
		      art4CornerTuneTbl.getAngleValue(count + 3));
        }
      }
    }
    // Closing is delegated back to closeBox on this driver, which fills and/or strokes depending
    // on outline and shading.
    path.close(outline, shading,
                  grayShading, clr, paintClr);
  }
    
  // 角の有り枠 円弧＆直線 or 直線のパス描画
  void closeBox(
      int ol   // 枠線(0 ... なし)
    , int paint  // 網掛け種
    , int gs   //  グレイレベル
    , int lclr // 線の色
    ,int pclr) {// 塗りつぶすときの色
    // The path is always closed first, even when neither fill nor stroke follows.
    fDriver.closePath();
    // With an outline, the fill uses fillKeep so the same path stays available for the stroke that
    // follows.
    if (ol > 0) {
      // 枠線を描画
      if (paint > 0) {
            // 色塗り
        fCurrent.setPaintColor(paint, gs, pclr);
	fDriver.fillKeep(); // パスを残して塗りつぶす
      }

      // Pattern and gray are reset before stroking; otherwise the border would be drawn with the
      // fill's pattern and gray.
      fCurrent.initLineEnvironment(); // 塗り＋枠線の時は線の属性を戻す
      // In colour the overlay and lightening state from the fill is cleared, so setColor(lclr)
      // gives the unlightened line colour.
      if (fIsColor) {
        fCurrent.initGray();
      }
      fCurrent.setColor(lclr);
      fDriver.stroke(); // 枠線を描画
    } else if (ol == 0 && paint > 0) {
      // 塗りつぶすのみ
      fCurrent.setPaintColor(paint, gs, pclr);
      fDriver.fill(); // 塗りつぶす
    }
  }

  protected void drawLinesStart(){
    // In colour the cached RGB is forgotten, so the first line's colour is always sent.
    if (fIsColor) {
      fCurrent.initColor(); // 指定色リセット
    }
  };

  protected void drawLinesEnd(){};
    
  protected void drawLine(LineDataAccess obj) {
    int resolution = getResolution();
    int x1 = obj.getStartX(resolution); // 始点
    int y1 = obj.getStartY(resolution);
    int x2 = obj.getEndX(resolution); // 終点
    int y2 = obj.getEndY(resolution);
    int width = obj.getWidth(resolution); // 線幅
    int kind = obj.getKind(); // 線種
    int c = obj.getColorNo(fCurrentPage); // 色

    // 始点、終点、及び線種等を設定して直線を描画
    fCurrent.setColor(c);
    fCurrent.setLineType(kind, width);
    fCurrent.initLineEnvironment();
    // setCurrentPoint is sent on every line, so each line starts from its own start point even if
    // the previous line ended there.
    fCurrent.setPosition(x1, y1);
    fCurrent.draw(x2, y2);
  }

  protected void drawTextsStart(){};
  
  protected boolean isFixedPitchTextApplicable(TextDataAccess obj) {
    // Fixed pitch is only possible when selectGriphSet finds a glyph set; it returns -1 when the
    // text contains external characters or mixes half and full width.
    return 0 <= fCharType.selectGriphSet(obj);
  }

  private void drawText(TextDataAccess obj, boolean fix) {
    // Switching between fixed and variable pitch resets outline, bold and transform by sending
    // zeros, and clears the other text caches.
    if (fix != fUsingFixedText) {
      fCurrent.initTextStatus(false); // 全文字共通部分をリセット
      fUsingFixedText = fix;
      } 

    // Empty text draws nothing, but bright is still reset below.
    if (obj.getDataBytes().length > 0) { 
      new ART4Text(obj, fix, DoubleByteCharacter, getAnk3Kanji2Mode()).draw(this, fResolution);
    }
        
    fCurrent.resetTextBright(); // 状態スイッチをリセットする。
  }

  /**
   * False between drawSoftFontStart and drawSoftFontEnd; drawMonochromeImage uses it to choose the
   * two-pass transparent drawing.
   */
  private boolean fEndSoftFont = true;
  
  protected void drawSoftFontStart() {
    fEndSoftFont = false;
  }
  
  protected void drawSoftFontEnd() {
    // After soft-font drawing, bright goes back to the colour default 2 or the monochrome default
    // 0, the same values resetTextBright uses.
    if (fIsColor) {
      fCurrent.fCurTextBright.turn(2);
    } else {
      fCurrent.fCurTextBright.turn(0);
    }
    fEndSoftFont = true;
  }
  
  protected void drawFixedPitchText(TextDataAccess obj) {
    drawText(obj, true);
  }

  protected void drawVariablePitchText(TextDataAccess obj) {
    drawText(obj, false);
  }

  protected void drawBarcodesStart(){
    if (fIsColor) {
      fCurrent.initColor(); // 指定色リセット
    }
  };

  protected void drawBitmapsStart(){
    if (fIsColor) {
      fCurrent.initColor(); // 指定色リセット
    }
  };

  protected void drawBitmapImage(
      int x, int y
    , int c
    , int scale
    , BitmapImage image) {

    // 1-bit images take the monochrome path and every other bit depth is requested as 24-bit data.
    if (image.getBitCount() == 1) { // 白黒画像
        drawMonochromeImage(x, y, 
            image.getWidth(),
            image.getHeight(), c, scale, image.get1bitImageBits(false, true, false));
    } else { // カラー画像
        drawColorImage(x, y, 
            image.getWidth(),
            image.getHeight(), c, scale, image.get24bitImageBits(false, true, false));
    }
  }

  /**
   * 色付き画像を画像と同じ大きさで表示します。
   * 
   * @param x 画像の始点X座標。
   * @param y 画像の始点Y座標。
   * @param imageWidth 画像の幅。
   * @param imageHeight 画像の高さ。
   * @param c 色番号（使用しません）。
   * @param scale 倍率（使用しません）。
   * @param image 画像データ
   * 
   */
  protected void drawColorImage(int x, int y, 
    int imageWidth, int imageHeight,
    int c, int scale,
    byte[] image) {
	//カラー画像用イメージ
      drawColorfulImage(x, y, 
      imageWidth, imageHeight,
      imageWidth, imageHeight,
      image);
  }
  /**
   * カラー画像を表示します。画像のイメージの拡大縮小に対応します。
   * Art4Graphics用に外部にメソッドを公開しています。
   * 
   * @param x 画像の始点X座標。
   * @param y 画像の始点Y座標。
   * @param imageWidth 画像の幅。
   * @param imageHeight 画像の高さ。
   * @param displayWidth 画像の表示幅。
   * @param displayHeight 画像の表示高さ。
   * @param image 画像データ
   * 
   */
  public void drawColorImage4Graphics(int x, int y,
    int imageWidth, int imageHeight,
    int displayWidth, int displayHeight,
    byte[] image) {
      // Unlike drawColorImage, the display size may differ from the pixel size, so the printer
      // scales the image.
      drawColorfulImage(x, y,
      imageWidth, imageHeight,
      displayWidth, displayHeight,
      image);
  }
  /**
   * モノクロ画像を表示します。
   * 
   */
  protected void drawMonochromeImage(
      int x, int y
    , int imageWidth, int imageHeight
    , int c
    , int scale
    , byte[] image) {
 
    // Monochrome output always draws black with bright 0. Colour output depends on soft-font state
    // and the 1-bit transparency setting.
    if (fIsColor) {
            
        // Inside soft-font drawing with transparency 1, the bitmap is sent twice: first with
        // bright 3 at gray 0, then with bright 0 in colour c.
        if (!fEndSoftFont && fOnebitImageTransParent == 1) {
            // 白透過モードへ変更
            fCurrent.fCurTextBright.turn(3);
            // グレー変更
            fDriver.setGray(0);  // 0%
            drawColorLessImage(x, y, imageWidth, imageHeight, image);

            // 黒透過モードへ変更
            fCurrent.fCurTextBright.turn(0);
            // 指定色へ変更
            fCurrent.setColor(c);
            drawColorLessImage(x, y, imageWidth, imageHeight, image);
        } else {
            // With transparency 1, bright is switched to 0 only for this image and then set back
            // to 2.
            if (fOnebitImageTransParent == 1) {
                fCurrent.fCurTextBright.turn(0);
            }
      
            // 指定色へ変更
            fCurrent.setColor(c);
            drawColorLessImage(x, y, imageWidth, imageHeight, image);

            if (fOnebitImageTransParent == 1) {
                // 白透過モードへ戻す
                fCurrent.fCurTextBright.turn(2);
            }
        }
    } else {
        fCurrent.fCurGrayLevel.turn(0); // 黒
        fCurrent.fCurTextBright.turn(0);
        drawColorLessImage(x, y, imageWidth, imageHeight, image);
    }
  }

  /**
   * 単色の画像を表示します。
   * Art4Graphics用に外部にメソッドを公開しています。
   * 
   * @param x 画像の始点X座標。
   * @param y 画像の始点Y座標。
   * @param imageWidth 画像の幅。
   * @param imageHeight 画像の高さ。
   * @param color 指定色
   * @param image 画像データ
   * 
   */
  public void drawMonochromeImage4Graphics(
      int x, int y
    , int imageWidth, int imageHeight
    , Color color
    , byte[] image) {
    // In colour, bright is 0 for transparency 1 and 2 otherwise, with the caller's RGB; monochrome
    // uses bright 0 and gray 0.
    if (fIsColor) {
      if (fOnebitImageTransParent == 1) {
        fCurrent.fCurTextBright.turn(0);
      } else {
        fCurrent.fCurTextBright.turn(2);
      }
      fCurrent.setColor4Graphics(color);
        
      drawColorLessImage(x, y, imageWidth, imageHeight, image);
    } else {
      fCurrent.fCurTextBright.turn(0);
      fCurrent.setGray4Graphics(0);

      drawColorLessImage(x, y, imageWidth, imageHeight, image);
    }
    // Bright returns to the mode default so later text is unaffected.
    fCurrent.resetTextBright();
  }

  /** 白黒画像を出力します。 */
  public void drawColorLessImage(int x, int y
    , int imageWidth, int imageHeight
    , byte[] image) {
    // Any non-zero fImageCompressMode uses the automatic compressor; only 0 keeps the fixed
    // per-setting choice.
    if (fImageCompressMode != 0)
      drawColorLessImage_Auto(x, y, imageWidth, imageHeight, image);
    else
      drawColorLessImage_Old(x, y, imageWidth, imageHeight, image);
  }

  private void drawColorLessImage_Auto(int x, int y
    , int imageWidth, int imageHeight
    , byte[] image) {

    // compressAutoLA reports the method it chose through this one-element array;
    // toART4CompressType turns that into the code sent before the data.
    int[] autoMode = new int[1];
    byte[] compressed = PDLUtil.Compresser.compressAutoLA(
              autoMode, image, imageWidth, imageHeight, 0);
    int art4CompressMode = toART4CompressType(autoMode[0]);
    fDriver.setCompressMode(art4CompressMode);
    fDriver.drawImage(x, y, imageWidth, imageHeight, compressed, fBinaryImageData);
  }
  
  private void drawColorLessImage_Old(int x, int y
    , int imageWidth, int imageHeight
    , byte[] image) {
    byte[] outImage = image;
    int compressMode = 0;
    // With no compressor chosen below, the data goes out unchanged with mode 0.
    ImageCompresser compresser = new ImageNoCompresser(image, imageWidth, imageHeight);
    // Barcode images wider than tall use delta row only under "Full"; taller ones use byte run
    // length under any compression. Example: a 300 by 50 barcode under "Full" uses mode 6, and
    // under "Horizontal" it is sent uncompressed.
    if (fIsBarcode) {
      if (imageWidth > imageHeight) {
        if (fImageCompress > 1){
          compresser = new ImageCompresserByDeltaRowMethod(
            image, imageWidth, imageHeight, fAllowPackedBlankRow);
          compressMode = 6;
        }
      } else {
        if (fImageCompress > 0) {
          compressMode = 4;
          compresser = new ImageCompresserByByteRunLengthMethod(
            image, imageWidth, imageHeight);
        }
      }
    } else {
      if (fImageCompress > 1){
        compresser = new ImageCompresserByDeltaRowMethod(
          image, imageWidth, imageHeight, fAllowPackedBlankRow);
        compressMode = 6;
      } else if (fImageCompress > 0){
        compressMode = 3;
        compresser = new ImageCompresserBySuccessionCountMethod(
          image, imageWidth, imageHeight);
      }
    }
    byte[] compressed = compresser.compress();
    outImage = compressed;
    // When compress() returns the input array itself, mode 0 is forced so the printer is not told
    // to decode raw data.
    if (image == outImage) {
      compressMode = 0;
    }

    fDriver.setCompressMode(compressMode);
    fDriver.drawImage(x, y, imageWidth, imageHeight,
      outImage, false);
  }
 
  /** カラー画像のデータを ART4Driverへ中継します。 */
  public void drawColorfulImage(int x, int y, int imageWidth, int imageHeight, 
         int displayWidth, int displayHeight, byte[] image) {
    if (fImageCompressMode != 0) 
      drawColorfulImage_Auto(x, y, imageWidth, imageHeight, displayWidth, displayHeight, image);
    else
      drawColorfulImage_Old(x, y, imageWidth, imageHeight, displayWidth, displayHeight, image);
  }
  
  /** カラー画像のデータを自動選択の圧縮方式で出力します。*/
  private void drawColorfulImage_Auto(int x, int y, int imageWidth, int imageHeight, 
         int displayWidth, int displayHeight, byte[] image) {

    int[] autoMode = new int[1];
    byte[] compressed = PDLUtil.Compresser.compressAutoLA(
              autoMode, image, imageWidth, imageHeight, 0);
    int art4CompressMode = toART4CompressType(autoMode[0]);
    fDriver.setCompressMode(art4CompressMode);
    fDriver.drawColorImage(x, y, imageWidth, imageHeight,
      displayWidth, displayHeight, compressed, fBinaryImageData);
    
  }

  private void drawColorfulImage_Old(int x, int y, int imageWidth, int imageHeight, 
    int displayWidth, int displayHeight, byte[] image) {
    // Binary output is run-length compressed, and that method sets the mode itself. ASCII output
    // sends the raw bytes without setting a mode here.
    if (fBinaryImageData) {
      byte[] compressed = compressImageData_runLength(image);

      fDriver.drawColorImage(x, y, imageWidth, imageHeight, displayWidth, displayHeight, compressed, true);
    } else {
      fDriver.drawColorImage(x, y, imageWidth, imageHeight, displayWidth, displayHeight, image, false);
    }
  }
 
  private int toART4CompressType(int fitMode) {
      // Maps the automatic compressor's result to a driver mode: 11 becomes 5, 12 becomes 6, and 0
      // or any unknown value becomes 0, uncompressed.
      switch (fitMode) {
      case 0:
          return 0;
      case 11:
          return 5;
      case 12:
          return 6;
      default:
          return 0;
      }
  }
  
  /**
   * カラー画像のデータをランレングス圧縮し、圧縮方式をドライバに設定します。<br>
   * 圧縮してもデータが短くならない場合は元のデータを返します。
   */
  private byte[] compressImageData_runLength(byte[] raw) {

    /* ランレングス圧縮を使うとデータが拡がる場合がある。
     * そこで、はじめにデータをすべてスキャンして拡大する場合は
     * 圧縮せず元の raw を転送する。 */

    /* 圧縮後のデータの長さを計測します  */
    int len = 0;
    // Needs at least one byte, because raw[0] is read before the loop. The first pass only
    // measures the encoded length, following the same rules as the second pass.
    byte lastValue, currentValue = raw[0];
    int  threeRunCount = 0;
    
    // Each pair raw[k] and raw[k+1] is compared; threeRunCount counts how many bytes have repeated
    // the run's first byte.
    for(int k = 0, j = raw.length; k < j - 1; k++) {

      lastValue = currentValue; currentValue = raw[k + 1];

      if (lastValue == currentValue) {
        // A run is flushed early as a three-byte block once the count reaches its limit, so the
        // count byte never needs more than 0xFF.
        if (threeRunCount++ < 255 ) continue;
        len += 3; 
        threeRunCount = 0;
        continue;
      }

      // A finished run costs 3 bytes (value, value, count); a lone byte costs 1.
      if (0 < threeRunCount) len += 3; else len++;
      threeRunCount = 0;
    }
    // The last run or byte still pending after the loop is counted here.
    if (0 < threeRunCount) len += 3; else len++;
    
    /* より短いデータの方を転送します。*/
    if (raw.length > len) {
      
      // Example: {5,5,5,5,7} measures 3 + 1 = 4, which is under 5, so it is written as {5,5,2,7};
      // {5,5,5,7} also measures 4 and is sent raw.
      fDriver.setCompressMode(2);
      
      // The array is sized from the first pass, so the second pass must emit exactly len bytes or
      // it overflows or leaves trailing zeros.
      byte[] compressed = new byte[len];
      
      // The scan state is restarted from raw[0] so the second pass walks the data exactly as the
      // first did.
      int offset = 0; threeRunCount = 0;
      lastValue = currentValue = raw[0];
            
      for(int k = 0, j = raw.length; k < j - 1; k++) {

        lastValue = currentValue; currentValue = raw[k + 1];

        if (lastValue == currentValue) {
          if (threeRunCount++ < 255) continue;
          compressed[offset++] = lastValue;
          compressed[offset++] = lastValue;
          compressed[offset++] = (byte) 0xFF;
          threeRunCount = 0;
          continue;
        }

        if (0 < threeRunCount) {
          compressed[offset++] = lastValue;
          compressed[offset++] = lastValue;
          // The count written inside the loop is the number of repeats after the first byte, less
          // one, the same as the final flush below writes. Keep the two passes consistent if
          // either one changes.
          compressed[offset++] = (byte) (threeRunCount - 1);
        } else {
          // A byte that did not repeat is copied as is.
          compressed[offset++] = raw[k];
        }
        threeRunCount = 0;
      }

      // The final pending run or byte is flushed with currentValue, the last byte of the data.
      if (0 < threeRunCount) {
        compressed[offset++] = currentValue;
        compressed[offset++] = currentValue;
        compressed[offset++] = (byte) (threeRunCount - 1);
      } else {
        compressed[offset++] = currentValue;
      }
      return compressed;

    } else {
        // When compression does not make the data shorter, mode 0 is set and the original array is
        // returned.
        fDriver.setCompressMode(0);
      return raw;
    }
  }

  protected void ejectPaperEx() {
    fDriver.newPaper();
    // Resetting page restarts the parity, so the next page is treated as odd.
    page = 0;
  }

   protected boolean ifEjectOnFormSetup() {
        return false;
    }
    
  /**
   * ドライバ固有コマンドを実装します。
   */
  public int comout(String name, String[] param) {
    // Only "JBID" with a second parameter does anything; other commands return 0. The value is
    // sent as bytes in the default charset, and a false result becomes -40.
    String command = param[0];
    int result = 0;
    if ("JBID".equals(command) && param.length > 1) {
      //JCID を指定します。
      if (false == fDriver.setJcid(param[1].getBytes())) {
        debugPrint("non XPJL printer - JCID ignored.");
        result = -40;
      }
    }
    return result;
  }

  
  public double getMetricsRatio() { // ART で使う計量単位(ART 座標)との比率
    // Example: at 600 dpi one unit of 1/400 inch is 1.5 device dots.
    return getResolution() / 400.0;
  }

  public double getMetricsRatioForText() {
    //計量単位(ART 座標)とテキストを描画するための単位との比率
    return getMetricsRatio();
  }
  public double getPointRatioForText() {
    // Example: at 600 dpi one point is 600 / 72, about 8.33 dots.
    return getResolution() / 72.0;
  }
  public int getDpi(int point) {
    return pointToDpi(point, 1);
  }

  protected void drawGraphicObjects(java.util.List objs) {
    try {
        // The graphics object is created by reflection once and kept, with this driver attached to
        // it.
        if (graphics == null) {
            graphics = (CommonGraphics)
                    Class.forName("jp.co.cybelio.graphics.Art4Graphics").newInstance();
            graphics.printDriver = this;
        }
        // The writeContents method is looked up again on every call.
        writeMethod = Class.forName("jp.co.cybelio.graphics.ResolutionAdaptor")
                                        .getMethod("writeContents", param1);
        ResolutionAdaptor graphAdaptor = new ResolutionAdaptor(graphics);
        graphAdaptor.setSpecialFlagForART4Graphics();
        // Offsets are rescaled from the form's resolution to the device's: with a 400 dpi form at
        // 600 dpi, an adjust of 10 becomes 15.0.
        double resolutionRatio = (double)getResolution()/fForm1.nResolution;
        param2[0] = this;
        param2[1] = objs;
        param2[2] = new Double(fForm1.FormInfo.getAdjustX() * resolutionRatio);
        param2[3] = new Double(fForm1.FormInfo.getAdjustY() * resolutionRatio);
        param2[4] = new Integer(fForm1.nResolution);
        param2[5] = Boolean.valueOf(fIsColor);
        // Invoked reflectively with this driver, the objects, both offsets, the form resolution
        // and the colour flag.
        writeMethod.invoke( graphAdaptor, param2 );
    } catch ( Exception e ) {
        // Any failure, including class loading and reflection errors, is only reported as a
        // warning and drawing carries on.
        warningPrint(e);
    }
  }
  
  /**
   * オブジェクトをフォームに登録できるか調べます。
   */
  public boolean canOverlay(Object obj) {
    return canRegister(obj);
  }
  
  public ART4Driver getPrimitiveDriver() {
    return fDriver;
  }

  public boolean isSpecialCharacter(byte ch){
        boolean result = false;
        // Bytes for ( ) < > { } [ ] and 0x5C count as special; text output sends each one with a
        // 0x5C byte in front.
        if (ch == 0x28) result = true; // (
        else if (ch == 0x29) result = true; // )
        else if (ch == 0x3C) result = true; // <
        else if (ch == 0x3E) result = true; // >
        else if (ch == 0x7B) result = true; // {
        else if (ch == 0x7D) result = true; // }
        else if (ch == 0x5B) result = true; // [
        else if (ch == 0x5D) result = true; // ]
        else if (ch == 0x5C) result = true; // ¥
        return result;
  }
    
  /**
   * フリーサイズ用紙に印刷できるかを返します。
   * 
   */
  public boolean canPrintFreeSizePaper() {
    return true;
  }

  /** 文字種(コードサイズ・グリフセット・書体)の切替スイッチ */
  class ART4CharTypeSwitch extends ART4Switch {

    /**
     * The three methods match the three parameters in order, so a change in parameter i calls
     * method i with all three values.
     */
    public ART4CharTypeSwitch(Object target) throws NoSuchMethodException {
      super(target, 3);
      defineMethods(new String[]{"selectCodeSize", "selectGriphSet", "selectTypeFace"});
    }

    /* 最初に値が変わったパラメータに対応するメソッドを使います。
     * 変化がなければメソッド数と同じ値を返し、何も呼び出しません。 */
    protected int compareValue(int[] newPara) {
      // Returns the index of the first differing parameter, or 3 when none differ, and turn then
      // calls nothing. Example: cached {2,0,5} and new {2,8,5} give 1, so selectGriphSet(2,8,5) is
      // called.
      int index = 0;
      boolean changed = false;
      for (; index < 3 && !changed; index++) {
        if (parameter[index] != newPara[index])
          changed = true;
      }
      if (changed) index--;
      return index;
    }

    /**
     * Calls selectCodeSize, selectGriphSet or selectTypeFace depending on which value changed
     * first, then caches all three.
     */
    public void turn(int code, int griph, int typeFace) {
      super.turn(new int[]{code, griph, typeFace});
    }
  }

  class ART4TripleSwitch extends ART4Switch {
    
    /**
     * ３つの int 引数をとるメソッドを呼び出すスイッチを作成します。   
     */
    public ART4TripleSwitch(Object target, String method) throws NoSuchMethodException {
      super(target, 3);
      // Only one method is defined, so an unchanged value (compareValue 1) calls nothing.
      defineMethods(new String[]{method});
    }
  }

  /** 太字指定のスイッチ。太字でないままなら幅だけを記録し、命令は出しません。 */
  class ART4BoldSwitch extends ART4JointSwitch {

    public ART4BoldSwitch(Object target, String method) throws NoSuchMethodException {
      super(target, method);
    }

    public void turn(int bold, int width) {
      // While bold stays 0, width changes are only recorded, so a later turn to bold compares
      // against the latest width.
      if (parameter[0] == bold && bold == 0) {
        if (parameter[1] != width) {
          parameter[1] = width;
        }
      } else {
        super.turn(bold, width);
      }
    }
  }

  class ART4JointSwitch extends ART4Switch { 
    
    public ART4JointSwitch(Object target, String method) throws NoSuchMethodException {
      super(target, 2);
      // With a single method, both values are sent together whenever either one differs from the
      // cache.
      defineMethods(new String[]{method});
    }
    /*
     * 指定された値が保持されていない場合、インスタンス変数のパラメータを更新後、
     * 親クラスの同名メソッドをコールします。
     */
    public void turn(int v1, int v2) {
      super.turn(new int[]{v1, v2});
    }
  }
  /** 引数１つのメソッドを呼び出すスイッチ。
   * ２番目のメソッドは値が変わらなかったときに呼び出されます。*/
  class ART4NormalSwitch extends ART4Switch { 
    
    public ART4NormalSwitch(Object target, String notSwitchMethod, String thirdMethod) throws NoSuchMethodException {
      super(target, 1);
      // Index 0 is called when the value changes and index 1 when it does not; the one-argument
      // constructor leaves index 1 null, so repeats are skipped.
      defineMethods(new String[]{notSwitchMethod, thirdMethod});
    }

    public ART4NormalSwitch(Object target, String notSwitchMethod) throws NoSuchMethodException {
      this(target, notSwitchMethod, null);
    }
    
    public void turn(int v1) {
      super.turn(new int[]{v1});
    }

    /**
     * １番目のパラメータの値を返します。
     * @return 状態値
     */
    public int getValue() {
      // Returns the cached value, which is -1 after init() unless a value has been sent since.
      return super.getValue(0);
    }
  }

  /**
   * 設定変更をキャッシュするスイッチのスーパークラスです。
   * 
   */
  class ART4Switch {
    protected int[]  parameter;
    protected Object   target;
    protected Method[] function;
    private   Class[]  argtypes;
    private   Object[] args;
    protected boolean debug = false;
    
    /**
     * ART4Switchオブジェクトを生成します。
     * 
     * @param target 変更を直接送りたいオブジェクト（一般的にはART４ドライバ）
     * @param pcount 面倒をみるパラメータの数
     */
    public ART4Switch(Object target, int pcount) throws NoSuchMethodException {
      // Every parameter is an int and starts at -1, so the first turn with any other value always
      // calls the driver.
      this.target = target;
      this.argtypes = new Class[pcount];
      this.args = new Object[pcount];
      this.parameter = new int[pcount];
      for (int i=0; i < pcount; i++) argtypes[i] = int.class;
      init();
    }
    
    /** スイッチ操作で呼び出すメソッドを定義します。
     * 
     * @param method メソッド名の配列（null の要素は呼び出しません）
     */
    public void defineMethods(String[] method) throws NoSuchMethodException {

      function = new Method[method.length];

      for (int i = 0; i < method.length; i++) {
        // Methods are resolved on the target's runtime class, with pcount int parameters; a
        // missing name throws NoSuchMethodException from the switch's constructor.
        if (method[i] != null) function[i] = target.getClass().getMethod(method[i], argtypes);
      }
    }
    
    /**
     * パラメータを初期状態 -1 に戻します。<br>
     */  
    public void init() { 
      // Forgetting the cache means the next turn with any value other than -1 sends the command
      // again.
      init(-1);
    }
    
    public void init(int val) { 
      for (int i = 0; i < parameter.length; i++) {
        parameter[i]= val;
        if (debug) debugPrint
           ("SW[" + this + "]:" + i + " init(" + val + ")");
      }
    }
    
    /* 値が変わっていれば 0、すべて同じなら 1 を返します。 */
    protected int compareValue(int[] newPara) {
      // Returns 0 when any value differs, which selects the change method, and 1 when all match,
      // which selects the optional repeat method.
      int useM = 1;
      for (int i = 0; i < newPara.length; i++) {
        if (parameter[i] != newPara[i]) 
          useM = 0;
      }
      
      return useM;
    }
    
    /**
     * 状態値を変更し、対応するメソッドを呼び出します。<br>
     * 
     * @param param 変更される状態値を持つ配列。<br>
     */
    public void turn(int[] param) {
      try {
        // The cache is only updated when a method is actually called, so a value whose method is
        // missing is never recorded.
        int useMethod = compareValue(param);
        // Indexes past the defined methods, or a null slot, mean no call is made.
        if (useMethod < function.length && function[useMethod] != null) {
          for (int i = 0; i < param.length; i++) {
            args[i] = new Integer(param[i]);
            parameter[i] = param[i];
            if (debug) debugPrint
               ("SW[" + this + "]:" + i + " turn(" + param[i] + ")");
          }      
          // Invoked on the target with the new values boxed as Integers.
          function[useMethod].invoke(target, args);
        }
      } catch (Exception ex) {
        // Reflection failures are only logged, so a failed call leaves the new values cached as if
        // they had been sent.
        debugPrint(ex);
      }
    }
    
    public int getValue(int index) {
      return parameter[index];
    }

    public void setDebug(boolean mode) {
      debug = mode;
    }
  }

  /** 現在位置を保持し、直線の描画命令を使い分けます。 */
  protected class ART4Point {
    private int currentX;
    private int currentY;
    private ART4Driver fDriver;

    /**
     * The position starts at -1,-1, which no real point matches, so the first draw is always sent.
     */
    public ART4Point(ART4Driver fDriver) {
      this.fDriver = fDriver;
      currentX = -1;
      currentY = -1;
    }

    public void setCurrent(int x, int y) {
      fDriver.setCurrentPoint(x, y);
      currentX = x;
      currentY = y;
    }

    /**
     * Drawing to the current point sends nothing. Otherwise the cheapest command is used:
     * horizontal when Y is unchanged, vertical when X is unchanged, arbitrary otherwise.
     */
    public void draw(int x, int y) {
      if (currentX != x || currentY != y) {
        if (currentY == y) {
          fDriver.drawLineHorizontally(x);
        } else if (currentX == x) {
          fDriver.drawLineVertically(y);
        } else {
          fDriver.drawLineArbitrarily(x, y);
        }
        currentX = x;
        currentY = y;
      }
    }

    /**
     * Forgetting the position forces the next line to be sent.
     */
    public void init() {
      currentY = -1;
      currentX = -1;
    }
  }

  /**
   * Tracks one path's last point so consecutive identical corners are merged.
   */
  private static class ART4Path {
    private boolean started;
    private boolean arc;
    private int endX;
    private int endY;
    protected ART4Driver pDriver;
    protected ART4 cDriver;
    
    public ART4Path(ART4 cDriver, ART4Driver pDriver) {
      this.pDriver = pDriver;
      this.cDriver = cDriver;
      this.started = false;
      this.arc = false;
    }

    public void setCorner(int xDot, int yDot) {
      // A corner is sent unless it repeats the previous straight-line point; the first point opens
      // the path, and after an arc every point is sent.
      if(!started || arc || xDot != endX || yDot != endY) {
        if(!started) {
          pDriver.startPath(xDot, yDot);
        } else {
          pDriver.setPathCorner(xDot, yDot);
        }
        this.endX = xDot;
        this.endY = yDot;
        started = true;
        arc = false;
      }
    }
    
    public void setArc(int xDot, int yDot, int radius,
                       int startAngle, int endAngle) {
      // Arcs are always sent; the flag makes the next corner be sent even if it equals the last
      // stored point.
      pDriver.setPathArc(xDot, yDot, radius, startAngle, endAngle);
      started = arc = true;
    }
    
    public void close(int ol // 枠線
                     , int paint  // 網掛け種
                     , int gs   //  グレイレベル
                     , int lclr // 線の色
                     ,int pclr) {
      // Fill and stroke are done by the outer driver so they share its colour and pattern caches.
      cDriver.closeBox(ol, paint, gs, lclr, pclr);
    }
  }
  
  // 現在の状態スイッチ群
  public class ART4CurrentCondition {
    private ART4NormalSwitch fCurLineKind;       // 線種のキャッシュ
    private ART4NormalSwitch fCurLineWidth;      //
    private ART4NormalSwitch fCurGrayLevel;      // 線画と網掛けの灰色度
    private ART4NormalSwitch fCurBoxPaint; // 網掛け種
    private ART4JointSwitch fCurTextBold;
    private ART4JointSwitch fCurTextTransform;
    private ART4NormalSwitch fCurTextOutline; // 縁取り
    private ART4NormalSwitch fCurTextRoll; // 文字回転
    private ART4NormalSwitch fCurTextRotation;
    private ART4NormalSwitch fCurTextPitch;
    private ART4NormalSwitch fCurTextBright; // 文字明度
    private ART4JointSwitch fCurTextSize;
    private ART4NormalSwitch fCurTray;  // 給紙
    private ART4CharTypeSwitch    fCurCharType;
    private ART4TripleSwitch fCurColor; // カラーモード時の色
    private ART4NormalSwitch fCurCombination;
    
    private ART4Point fCurrentP;// 座標状態
    private int fCurrentColorGray=0;

    public boolean fIsColor = false;

    /**
     * With no source, each switch is bound to a driver method, or to this object's setGrayScale
     * and setDirectColor. With a source, the same switch objects are shared, so both holders see
     * and change one cache.
     */
    public ART4CurrentCondition(ART4Driver driver, ART4CurrentCondition from) {
      try {
        if (from == null ) {

          fCurLineKind = new ART4NormalSwitch(driver, "setLineType");
          fCurLineWidth = new ART4NormalSwitch(driver, "setLineWidth");
          fCurBoxPaint = new ART4NormalSwitch(driver, "setDrawPattern");
          // The gray switch calls setGrayScale on this object, which also forgets the RGB cache
          // before reaching the driver.
          fCurGrayLevel = new ART4NormalSwitch(this, "setGrayScale");
          fCurTextTransform = new ART4JointSwitch(driver, "setTextTransform");
          fCurTextRoll = new ART4NormalSwitch(driver, "setCharRotation");
          fCurTextRotation = new ART4NormalSwitch(driver, "orientateText");
          fCurTextOutline = new ART4NormalSwitch(driver, "setTextOutline");
          fCurTextBright = new ART4NormalSwitch(driver, "setTextBright");

          fCurTextBold = new ART4BoldSwitch(driver, "setTextBold"); 
          fCurTray = new ART4NormalSwitch(driver, "selectTray");
          fCurTextSize = new ART4JointSwitch(driver, "setTextSize");
          fCurTextPitch = new ART4NormalSwitch(driver, "setTextPitch");
          fCurCharType = new ART4CharTypeSwitch(driver);
          // The colour switch calls setDirectColor, which marks gray as 0 so a later turn to gray
          // 0 is not re-sent.
          fCurColor = new ART4TripleSwitch(this, "setDirectColor");
          fCurCombination =
            new ART4NormalSwitch(driver, "setPatternCombination");
          
          fCurrentP = new ART4Point(driver); // 位置マーカー
        } else {
          fCurLineKind = from.fCurLineKind;
          fCurLineWidth = from.fCurLineWidth;
          fCurBoxPaint = from.fCurBoxPaint;
          fCurGrayLevel= from.fCurGrayLevel;
          fCurTextTransform = from.fCurTextTransform;
          fCurTextRoll = from.fCurTextRoll;
          fCurTextRotation = from.fCurTextRotation;
          fCurTextOutline = from.fCurTextOutline;
          fCurTextBright = from.fCurTextBright;
          fCurTextBold = from.fCurTextBold;
          fCurTray = from.fCurTray;
          fCurTextSize = from.fCurTextSize;
          fCurTextPitch = from.fCurTextPitch;
          fCurCharType = from.fCurCharType;
          fCurColor = from.fCurColor;
          fCurCombination = from.fCurCombination;
          fCurrentP = from.fCurrentP;
        }
      } catch (NoSuchMethodException ex) {
        // A missing method is only logged; the switches after the failing one stay null.
        debugPrint(ex);
      }
    }
        
    // 給紙状態初期化
    public void initTray() {
      // -100 matches no tray value the driver uses, so the next setTray always selects.
      fCurTray.init(-100);
    }

    // 給紙状態設定
    public void setTray(int tray) {
      fCurTray.turn(tray);
    }

    // カラー設定状態初期化
    public void initColor() {
      fCurColor.init(-1); // 状態をリセット
      // Clears the overlay-combination cache and the lightening percentage through the outer
      // fCurrent field.
      fCurrent.initGray();
    }

    /**
     * 線画に影響する網掛けと灰色度の指定を初期化します。
     */
    public void initLineEnvironment() {
      // Pattern 0 and gray 0 are sent when different, so lines are solid black regardless of the
      // last fill.
      fCurBoxPaint.turn(0);
      fCurGrayLevel.turn(0);// 黒
    }

    // 罫線設定状態初期化
    private void initLineStatus() {

      // Only kind and width are forgotten; colour and pattern caches stay as they are.
      fCurLineKind.init();
      fCurLineWidth.init();
    }

    // ボックス設定状態初期化
    private void initBoxStatus() {
      
      fCurLineKind.init();
      fCurLineWidth.init();
      fCurBoxPaint.init();
      fCurGrayLevel.init();
      // In colour the combination switch is forgotten too, so the next fill re-sends it.
      if (fIsColor) fCurCombination.init();
    }

    // 文字設定状態初期化
    public void initTextStatus(boolean allreset) {

      // true only forgets outline, bold and transform (cached as 0); false sends 0 to the driver
      // where it differs. The remaining text caches are cleared in both cases.
      if (allreset) {
        fCurTextOutline.init(0);
        fCurTextBold.init(0);
        fCurTextTransform.init(0);
      } else {
        fCurTextOutline.turn(0);
        fCurTextBold.turn(0, fBoldWidth);
        fCurTextTransform.turn(0, 0);
      }
          
      fCurTextBright.init();
      fCurTextSize.init();
      fCurTextPitch.init();
      fCurTextRoll.init();
      fCurTextRotation.init();
      fCurCharType.init();

      fCurGrayLevel.init();
      // The pitch mode flag is cleared too, so the next drawText does not repeat this reset.
      fUsingFixedText = false;
    }

    /**
     * 描画されるテキストの属性を変更します。<br>
     */
    public void setTextAttribute(
            TextDataAccess proto
            , int textSpecificationStage
            , int enableOutline, boolean isFixedPitch) {
      
      int rollAngle = proto.getRoll();
      int bright = proto.getBright();
      // Any positive bright counts as 1, giving 0 or 1 below.
      if (bright > 0) bright = 1; // 0以外は反転
      int boldWidth = proto.getBold();
      int italic = proto.getItalic();
      int colorNo = proto.getColorNo(fCurrentPage);
      int kyoroku = proto.getDir();
      
      // Italic 0 sends transform 0,0; any other value uses the configured italicAngle, whatever
      // its size.
      if (0 == italic) {
        initTextItalic();
      } else {
        setTextItalic(italic);
      }

      fCurTextRoll.turn(rollAngle); // パラメータにより回転
      if (isFixedPitch) {
        // Direction is only set for fixed-pitch text; direction 1 gives 270.
        fCurTextRotation.turn(270 * kyoroku); // 印字方向
      }

      // Stage 0 uses the text's outline, bold and bright. Stage 1 forces bright 1 and no outline.
      // Stage 2 adds gray 50. An outlined text is drawn bold in stages 1 and 2.
      switch (textSpecificationStage) {
      case 0 :
        fCurTextOutline.turn(enableOutline);
        // In colour the bright value is sent as 2 - bright, so normal text gives 2 and inverted
        // gives 1.
        fCurTextBright.turn(fIsColor ? 2 - bright : bright);
        fCurTextBold.turn(boldWidth, fBoldWidth);
        // Inverted text (bright 1) paints with colour 0 and normal text with its own colour, both
        // as shading 17 with gray 0.
        setPaintColor(17, 0, bright == 0 ? colorNo : 0);
        break;
      case 1    :
        fCurTextOutline.turn(0);
        fCurTextBright.turn(1);
        fCurTextBold.turn(enableOutline==1 ? 1 : boldWidth, fBoldWidth);
        setPaintColor(17, 0, bright == 0 ? colorNo : 0);
        break;
      case 2 :
        fCurTextOutline.turn(0);
        fCurTextBright.turn(fIsColor ? 2 - bright : bright);
        fCurTextBold.turn(enableOutline==1 ? 1 : boldWidth, fBoldWidth);
        setPaintColor(17, 50, bright == 0 ? colorNo : 0);
        break;
      }
    }

    public void setTextRoll(int roll) {
      fCurTextRoll.turn(roll); // パラメータにより回転
    }
    
    /**
     * 文字を斜体にします。
     * 
     */
    public void setTextItalic(int italic) {
      // The italic value only chooses this branch; the slope is always -italicAngle.
      fCurTextTransform.turn(0, -italicAngle);
    }

    /**
     * 斜体を解除します。
     * 
     */
    public void initTextItalic() {
      fCurTextTransform.turn(0, 0); // 初期化
    }

    public void setDirectColor(int r, int g, int b) {
      // Sending an RGB colour makes the gray cache 0 without sending it.
      fCurGrayLevel.init(0);
      fDriver.setColor(r, g, b); // 指定
    }
    
    /**
     * 灰色度を指定します。<br>
     * RGB の指定状態は初期化されます。
     * 
     */
    public void setGrayScale(int p) {
      // Forgetting the RGB cache means the next colour after any gray change is always sent.
      fCurColor.init();
      fDriver.setGrayScale(p);
    }
    
    public void setColor(int colorCode) {
      if (fIsColor) {
        // In monochrome nothing is sent. Code -1 gives black; any other code is looked up in the
        // palette and lightened by fCurrentColorGray.
        int [] v = {0, 0, 0};
        if (colorCode != -1) {
          PaletteColorRGBAccess color = 
                            fForm.getPaletteColorRGB(colorCode);
          v[0] = getGrayColor(color.getRed());
          v[1] = getGrayColor(color.getGreen());
          v[2] = getGrayColor(color.getBlue());
        }
        setColor(v);        
      }
    }
    
    public void setColor(int[] rgb) {
      fCurColor.turn(rgb);
    }
    
    public void setPaintColor(int shading, int grayShading, int p) {
      if (fIsColor) {
      // Overlay is on for shading 2 and above, except 17 with gray 0, and off otherwise.
      if (shading >= 2
        && !(shading == 17 && grayShading == 0)) {
        fCurCombination.turn(1);// 重ね印字を有効化
      } else {
        fCurCombination.turn(0);
      }

      // A negative shading means solid black: 17 with gray 0 in colour, 1 with gray 0 in
      // monochrome.
      if (shading < 0) {
        shading = 17;
        grayShading = 0;// 黒
      }
      } else if (shading < 0) {
        shading = 1;
        grayShading = 0;
      }
      
      fCurBoxPaint.turn(shading);
            
      // Only patterns 2 to 7 and 17 to 23 carry a colour or gray; in colour, only 17 uses
      // grayShading as the lightening percentage.
      if((shading >= 2
            && shading <= 7)
            || (shading >= 17
            && shading <= 23)) {
      if(fIsColor) {
        if(shading == 17) {
          fCurrentColorGray = grayShading;
        } else {
         fCurrentColorGray = 0;
         }
         // Goes through the outer fCurrent, so the palette colour is lightened by the percentage
         // just stored.
         fCurrent.setColor(p);
      } else {
                   if(shading == 17)
                      fCurGrayLevel.turn(grayShading);
      }
      }
    }

    
    /** グラフィック描画時の色を指定します。*/
    public void setColor4Graphics(Color color) {
      if(fIsColor) {
        /* 灰色度を一旦リセットします。*/
        fCurCombination.turn(0);
        fCurGrayLevel.turn(0);

        int[] v = new int[3];

        v[0] = color.getRed();
        v[1] = color.getGreen();
        v[2] = color.getBlue();

        // The colour is sent exactly as given; palette lookup and lightening are not applied.
        fCurColor.turn(v);

      }
    }
    
    /** モノクロの場合のグラフィック描画時の灰色度を指定します。*/
    public void setGray4Graphics(int gray) {
      // Does nothing in colour mode, where setColor4Graphics is the counterpart.
      if(!fIsColor) {
        fCurCombination.turn(0);
        fCurGrayLevel.turn(gray);
      }
    }
    
    public void setColorOrGray4Graphics(Color color, int gray) {
      if(fIsColor) {
        setColor4Graphics(color);
      } else {
        setGray4Graphics(gray);
      }
    }
    
    /**
     * 現在の灰色度の割合だけ白に近づけた色成分を返します。
     * @param pointColor 色成分
     * @return 変換後の色成分
     */
    public int getGrayColor(int pointColor) {
      // Blends the component toward 255 by the percentage: at 50, 0 becomes 127 and 200 becomes
      // 227; at 0 the value is unchanged.
      return (255 * fCurrentColorGray
               + pointColor * (100 - fCurrentColorGray)) / 100;
    }
    
    public void initGray() {
      // Forgetting the combination cache makes the next setPaintColor send it again.
      fCurCombination.init(); // 重ね印字の状態を破棄
      fCurrentColorGray = 0; // リセット
    }
    
    /**
     * 網掛けの指定を初期化します。
     *
     */
    public void initShade() {
      // Pattern 0 is sent when different, while the combination is only forgotten.
      fCurBoxPaint.turn(0);
      fCurCombination.init();
    }

    public void setLineType(int lkind, int lwidth) {
      fCurLineKind.turn(lkind);
      fCurLineWidth.turn(lwidth);
    }
    
    public void resetTextBright() {

      // 2 is the colour default and 0 the monochrome default.
      fCurTextBright.turn(fIsColor ? 2 : 0);
    }

    public void setTextBrightEx(int v) {
      fCurTextBright.turn(v);
    }
    
    public void setTextCharType(int code, int griph, int charType) {
      fCurCharType.turn(code, griph, charType);
    }
    
    /**
     * 状態「文字サイズ」を破棄します。<br>
     * 次の文字サイズ設定ではドライバ命令は発行されます。<br>
     */
    public void initTextSize() {
      fCurTextSize.init();
    }

    public void setTextSize(int ajustDotX, int ajustDotY) {
      fCurTextSize.turn(ajustDotX, ajustDotY);
    }
    
    public void setTextPitch(int pitch) {
      fCurTextPitch.turn(pitch);
    }
    
    public void setTextTransform(int rotation, int slope) {
      fCurTextTransform.turn(rotation, slope);
    }
    
    /**
     * 状態「座標」を破棄します。<br>
     */
    public void initPosition() {
      fCurrentP.init();
    }
    
    public void setPosition(int x, int y) {
      fCurrentP.setCurrent(x, y);
    }
    
    public void draw(int x, int y) {
      fCurrentP.draw(x, y);
    }

    public int getItalicAngle() {
      return italicAngle;
    }

    public int[] getShadowWidth() {
      return shadowWidth;
    }

    public int getFBoldWidth() {
      return fBoldWidth;
    }

    /**
     * Art4 グラフィック用に、文字のアウトラインや太文字設定をできるようにします。
     * @param _isShadow シェード効果を付けるか
     * @param _isOutline アウトライン効果を付けるか
     * @param _isBold 太文字にするか
     * @param _lineWidth アウトラインの線幅
     */
    public void setTextShapeAttribute4Graphics(boolean _isShadow, boolean _isOutline, boolean _isBold, int _lineWidth) {

        // With shadow and outline both on, outline is dropped and bold is used instead, following
        // the rules below. Example: outline only gives outline 1 and bold 0; outline with shadow
        // gives outline 0 and bold 1.
        int outlineNum = (_isOutline && !_isShadow) ? 1 : 0;  //シェード付きの場合はアウトラインなし
        if(outlineNum!=0) fDriver.setOutlineWidth(_lineWidth);
        fCurTextOutline.turn(outlineNum!=0? 1:0);
        int boldNum = (_isBold || (_isOutline && _isShadow))?1:0;  //アウトラインかつシェードの場合は太字
        fCurTextBold.turn(boldNum != 0 ? 1 : 0, fBoldWidth);
    }
  }
  
  // キャラクタタイプを取り出すクラス
  class ART4CharType {

    /**
     * Bit flags, so countZenHan can OR every character's type into one summary value.
     */
    static final int CT_ASCII = 0x01; // ASCII
    static final int CT_HANKANA = 0x02; // 半角カナ
    static final int CT_KANJI = 0x04; // 漢字
    static final int CT_IBMEXT = 0x08; // 0x85〜0x86区の文字
    static final int CT_NECEXT = 0x10; // 0x87区の文字
    static final int CT_GAIJI  = 0x20; // 外字
    static final int CT_EXT = 0x40; // IBM拡張文字・NEC選定IBM拡張文字
    
    private MultiByteCharacter DoubleByteCharacter;
    
    ART4CharType(MultiByteCharacter mbc){
      DoubleByteCharacter = mbc;
    }
    
    // 文字コードから文字種を求めます
    int getType(byte first, byte second) {
      
      int type = 0;
      // The two bytes are combined big-endian into one code for the range checks below.
      int code = ((first & 0xff) << 8) 
                      | (second & 0xff);
      
      int f = first & 0xff;
      int s = second & 0xff;
                  
      // Only the first byte decides single versus double byte; second is used only once a lead
      // byte is found.
      if (DoubleByteCharacter.chkctype(first, (byte)0) != 0) {
        
        // External characters win. Extension characters are treated as external unless
        // fOutputExtChars is on.
        if (DoubleByteCharacter.isGaiji(code)) type = CT_GAIJI;
        else if (DoubleByteCharacter.isIBMExtendedChar(code)) {
          if(fOutputExtChars) {
            type = CT_EXT;
          } else {
            type = CT_GAIJI;
          }
        } else if (DoubleByteCharacter.isNECIBMExtendedChar(code)) {
          if(fOutputExtChars) {
            type = CT_EXT;
          } else {
            type = CT_GAIJI;
          }
        } else if (f >= 0x85 && f <= 0x86
            && s >= 0x40 && s <= 0xfc && s != 0x7f){
          // Lead bytes 0x85 and 0x86 with a trail byte from 0x40 to 0xFC, other than 0x7F, count
          // as IBMEXT; lead byte 0x87 with the same trail range counts as NECEXT.
          type = CT_IBMEXT;
        } else if (f == 0x87 && s >= 0x40 && s <= 0xfc && s != 0x7f)
          type = CT_NECEXT;
        else
          type = CT_KANJI;
      } else { // ASCII, 半角カナ
        // Single bytes up to 0x7F are ASCII, and bytes above are half-width kana.
        if (f <= 0x7f) type = CT_ASCII;
        else type = CT_HANKANA;
      }

      return type;
    }

    int getType(byte first) { // 一文字だけを見て、半カナかアスキーかを調べる。
      return getType(first, (byte) 0);
    }

    private int countZenHan(TextDataAccess text) {
      byte [] str = text.getDataBytes();
      int type;
      int typeFlag = 0;
      
      // The last byte is typed alone because it has no partner.
      for(int k=0, len=str.length; k<len; k++) {

        if(k + 1 < len) type = getType(str[k], str[k + 1]);
        else            type = getType(str[k]);

        typeFlag |= type;

        // Types above 2 are double-byte, so the trail byte is skipped.
        if(type > 2) k++; // 2byte charactor
      }
      return typeFlag;
    }

    public int selectGriphSet(TextDataAccess text) {
      int griph = -1;
      
      // Results: any external character gives -1; only half width gives 130 for pure ASCII, else
      // 1; only full width gives 0 for kanji, 8 for IBM or general extension, 2 for NEC. Half and
      // full width mixed stays -1.
      int typeFlag = countZenHan(text);
      
      /* 外字を含む場合は固定ピッチ未対応 */
      if ((typeFlag & 0x20) != 0) 
        griph = -1;
      /* 半角文字のみ */
      else if ((typeFlag & 0x5c) == 0) {
        // Mask 0x5c covers every double-byte flag except external, so this branch means half-width
        // only.
        if (typeFlag == 0x01) griph = 130;
        else                  griph = 1;
        
        /* 全角文字のみ */
      } else if ((typeFlag & 0x03) == 0) {
        if (typeFlag == 0x04) griph = 0;
                else if (typeFlag == 0x08 || typeFlag == 0x40) {
                    griph = 8;
                }
        else if (typeFlag == 0x10) griph = 2;
        else {
          // Mixed full-width sets pick 2 whenever NEC extension characters are present, else 8.
          // Example: kanji with IBM extension (0x0C) gives 8.
          if ((typeFlag & 0x10) == 0) griph = 8;
          else                         griph = 2;
        }
      }
      
      return griph;
    }
  }

  class ART4Text implements ART4Accessible {
    private TextDataAccess text;
    private boolean mixed;
    private byte[] str;

    private TextPitch pitch;

    private int dir;

            /**
             * ANK3バイト漢字エミュレーションのモード
             */
            protected int fAnk3Kanji2Mode = 0;

    /* ノードの状態変数 */
    private int off2byteX=0;
    private int off2byteY=0;
    private int x2HPoint;
    private int x2WPoint;
    private int x2HDot;
    private int x2WDot;
            
    private int off1byteX=0;
    private int off1byteY=0;
    private int x1HPoint;
    private int x1WPoint;

    private boolean fixPitch;

    private MultiByteCharacter DoubleByteCharacter;

    public ART4Text(TextDataAccess obj
        , boolean mode, MultiByteCharacter doubleByteCharacter, int mode2) {
      text = obj;
      fixPitch = mode;
      DoubleByteCharacter = doubleByteCharacter;
      this.fAnk3Kanji2Mode = mode2;

      /* 半角文字を含んでいる場合は、エミュレーションを行いません */
      if (fAnk3Kanji2Mode>0 && text.getHanKind()>0) {
        // Emulation is turned off as soon as one half-width character is found in the text.
        int ci = 0;
        String data = text.getDataString();
        int len = data.length(); 
        for (ci=0; ci<len; ci++) {
          if (fAnk3Kanji2Mode>0 && UnicodeCharacter_2.isHalfWidth(data.charAt(ci))) {
            fAnk3Kanji2Mode = 0;
          }
        }
      }

      str = text.getDataBytes();
      // Mixed-type detection must run before layout, because calcDataSize shifts half-width glyphs
      // in vertical mixed text.
      checkIfMixedType(); 
       dir = text.getDir();
    }

    public void draw(VfrPrintDriver driver, int resolution) {
      int point = text.getPoint();

      // The pitch object may change the emulation mode, and its result replaces the one set in the
      // constructor.
      pitch = text.getPitch(resolution, ART4.this.getAnk3Kanji2Mode());
            fAnk3Kanji2Mode = pitch.getAnk3Kanji2Mode();

      // Sizes and offsets are computed once per text and reused by every drawing stage.
      calcDataSize(driver.pointToDpi(point, 1));

      int shadow = text.getShadow();
      int outline = text.getOutline();
      int targetText = shadow*2;
      // Stages count down from shadow * 2. With shadow 1 and no outline the stages are 2 then 0;
      // with an outline they are 2, 1 and 0; with no shadow only stage 0 runs.
      for (int step = targetText; step >= 0 ; step--) {
        fCurrent.setTextAttribute(text, step, outline, fixPitch);

        if (fixPitch)  {
          layoutFixedPitch(driver, step, resolution);
        } else {
          layoutVariablePitch(driver, step, resolution);
        }

        targetText--;
        // Without an outline the middle stage is skipped by stepping twice.
        if (targetText > 0 && outline==0) {
          step--;
          targetText--;
        }
      }
      // The shading pattern from setTextAttribute is reset after the last stage.
      fCurrent.initShade();
    }

    /**
     * 文字の回転に応じて、文字サイズと描画位置のオフセットを算出します。
     * 
     * @param dpi 文字サイズのドット数
     */
    private void calcDataSize(int dpi) {
      int point = text.getPoint();
      //　Ｙ軸サイズ
      int hSizeNumerator = text.getHSizeU();
      int hSizeDenominator = text.getHSizeD();
      //Ｘ軸サイズ
      int wSizeNumerator = text.getWSizeU();
      int wSizeDenominator = text.getWSizeD();
      int rotate = text.getRoll();

      int halfKanaYNumerator;
      int halfKanaXNumerator;

      int kanaXPoint;
      int kanaYPoint;

      // At 90 and 270 degrees the height and width factors swap roles, so the glyph is sized for
      // the rotated frame.
      if (rotate == 90 || rotate == 270) {
        // Example: at 100 dots with width factor 1/1 and height 1/2, halfKanaYNumerator is 100 and
        // halfKanaXNumerator is 50.
        halfKanaYNumerator = (dpi*wSizeNumerator)/wSizeDenominator;
        halfKanaXNumerator= (dpi*hSizeNumerator)/hSizeDenominator;
        int offsetA90 = halfKanaYNumerator / 2;
        int offsetK90 = halfKanaXNumerator;
        
        kanaYPoint = (point*wSizeNumerator)/wSizeDenominator;
        kanaXPoint = (point*hSizeNumerator  )/hSizeDenominator;

        x2HPoint = kanaYPoint;
        x2WPoint = kanaXPoint;
        // Rotated half-width glyphs keep full width and take half the height.
        x1HPoint = x2HPoint/2;
        x1WPoint = x2WPoint;
        
        // Only 90 degrees moves the glyph origin; at 270 all offsets stay 0.
        if (rotate == 90) {
          off1byteX=offsetA90;
          off1byteY=offsetK90;
        
          off2byteX=halfKanaYNumerator;
          off2byteY=halfKanaXNumerator;
        } else {
          off1byteX=0;
          off1byteY=0;
        
          off2byteX=0;
          off2byteY=0;
        }

      } else {
    
        // Example at 0 degrees, 100 dots and factors 1/1: both numerators are 100, so single and
        // double byte glyphs shift 100 dots down.
        halfKanaYNumerator = (dpi*hSizeNumerator)/hSizeDenominator;
        halfKanaXNumerator = (dpi*wSizeNumerator)/wSizeDenominator;
        int offsetA = halfKanaYNumerator;
        int offsetK = halfKanaXNumerator / 2;
        
        kanaYPoint = (point*hSizeNumerator)/hSizeDenominator;
        kanaXPoint = (point*wSizeNumerator)/wSizeDenominator;
        
        x2HPoint = kanaYPoint;
        x2WPoint = kanaXPoint;
        x1HPoint = x2HPoint;
        x1WPoint = x2WPoint/2;
        // Emulation mode 2 makes half-width glyphs two thirds of full width instead of half; a
        // 10-point width gives 6 instead of 5.
        if (fAnk3Kanji2Mode != 2) {
          x1WPoint = x2WPoint/2;
        } else {
          x1WPoint = (x2WPoint*2)/3;
        }
        
        // At 0 degrees glyphs move down by the height; at other angles they move right, half-width
        // by half the width.
        if (rotate == 0) {
          off1byteX=0;
          off1byteY=offsetA;
        
          off2byteX=0;
          off2byteY=halfKanaYNumerator;
        } else {
          off1byteX=offsetK;
          off1byteY=0;
          
          off2byteX=halfKanaXNumerator;
          off2byteY=0;
        }
      }
      
      /* 縦書きで全角・半角が混在する場合は半角文字の横位置を補正 */
      if (dir == 1 && mixed) {
        // Vertical mixed text moves half-width glyphs right by a quarter of the scaled width; at
        // 100 dots and factor 1/1 that is 25.
        off1byteX += ((dpi*wSizeNumerator)/wSizeDenominator) / 4;
      }
    }
    
    //　混在チェック
    private void checkIfMixedType() {
      int flag = 0x00;

      // The scan stops as soon as both kinds have been seen; a lead byte skips its trail byte.
      for(int k = 0; k < str.length && flag != 0x03; k++) {
        if(DoubleByteCharacter.chkctype(
                                str[k]
                              , (byte)0) != 0){
          flag |= 0x01;
          k++;
        } else {
          flag |= 0x02;
        }
      }
      
      mixed = (flag == 0x03);
    }

    /**
     * 可変ピッチのテキストを、文字ごとに位置を指定して出力します。
     * 全角文字と半角文字で文字種と文字サイズを切り替えます。
     */
    private void layoutVariablePitch(VfrPrintDriver driver, int printPhase, int resolution) {
      // Walks the bytes with i and the positions with t. A double-byte character uses two bytes
      // but one position.
      int typeFace = text.getKind();
      int characters = text.getHanKind();
      int posX = text.getPosX(resolution);
      int posY = text.getPosY(resolution);

      // Stage 2 draws the copy moved by the configured shadow offsets.
      if (printPhase == 2) {
        posX += shadowWidth[0];
        posY += shadowWidth[1];
      }
          int pitchUnitDot = 0;
      pitchUnitDot = pitch.getMojiYDot();
      int i = 0; // string buffer position
      int t = 0; // position buffer position

      // Pitch is re-set to its own value only when emulation is off.
      if(fAnk3Kanji2Mode==0){
              pitch.setMojiYDot(pitchUnitDot);
      }
      Position[] p = pitch.getPositions(posX,posY);
      if(fAnk3Kanji2Mode!=0) {
        // Emulation sizes every glyph from the pitch's kanji width rescaled by 720 / resolution
        // and rounded; a width of 50 dots at 600 dpi gives 60, and half-width is then 30.
        x2WPoint = (int) (pitch.getKanjiWidthForAnk3Kanji2()*720.0/ART4.this.getResolution()+0.5);
        x2HPoint = x2WPoint;
        x1HPoint = x2HPoint;
        x1WPoint = x2WPoint/2;
      }
      // The size cache is cleared whenever the size class changes, so sizes are re-sent after each
      // switch between half and full width.
      int state = 0; // 0:未設定 1:半角サイズ 2:全角サイズ
      while (i < str.length) {
        Position pos = p[t];
        int dotVx0 = pos.getX();
        int dotVy0 = pos.getY();
        
        // A double-byte character needs str[i+1], so the data must not end on a lead byte.
        if (DoubleByteCharacter.chkctype(str[i], (byte)0) != 0){
          int tmpCode = ((str[i]&0xff) << 8) | (str[i+1]&0xff);        

          // Double-byte whitespace and external characters are skipped without a command, but
          // their position slot is still used.
          if (!DoubleByteCharacter.isWhitespace(tmpCode)) {
    
          fCurrent.setPosition( 
                    dotVx0 + off2byteX
                  , dotVy0 + off2byteY);

          // Glyph sets are shifted by the direction: extension characters use 8 and NEC characters
          // use 2.
          if (!DoubleByteCharacter.isGaiji(tmpCode)) {
            switch (fCharType.getType(str[i], str[i+1])) {
            case ART4CharType.CT_EXT :
              fCurrent.setTextCharType(2, 8+dir , typeFace);
              break;
            case ART4CharType.CT_IBMEXT :
              fCurrent.setTextCharType(2, 8+dir , typeFace);
              break;
            case ART4CharType.CT_NECEXT :
              fCurrent.setTextCharType(2, 2+dir , typeFace);
              break;
            default:
              fCurrent.setTextCharType(2, dir, typeFace);
            }

            if (state != 2) {
              fCurrent.initTextSize();
              state = 2;
            }

            fCurrent.setTextSize(x2WPoint, x2HPoint);

            fDriver.show((char)tmpCode);

          }
          }
          // This extra increment together with the shared one at the end of the loop consumes both
          // bytes.
          i++; 

        } else {
          // Single-byte whitespace advances both indexes and sends nothing.
          if (SingleByteCharacter.isWhitespace(str[i])) { i++; t++; continue; }
          fCurrent.setPosition(
                dotVx0 + off1byteX
              , dotVy0 + off1byteY);

          // When getHanKind is 0, the face follows the text's own kind; otherwise fixed sets are
          // used depending on whether the byte is below 128.
          if (characters == 0) {
            // Compatibility 0 converts half-width bytes to their full-width code, printed at
            // half-width size.
            if (fHalfWidthCompatibility == 0) {
              // 全角に変換して出力
              fCurrent.setTextCharType(2, dir, typeFace);
              if (state != 2) {
                fCurrent.initTextSize();
                state = 2;
              }
              fCurrent.setTextSize(x1WPoint, x1HPoint);

              int tmpCode = DoubleByteCharacter.toZenkaku(str[i]);
              fDriver.show((char)tmpCode);
            } else {
              fCurrent.setTextCharType(1, 0, typeFace);
              if (state != 1) {
                fCurrent.initTextSize(); state = 1;
              }
              fCurrent.setTextSize(x1WPoint, x1HPoint);

              // 特殊文字は￥を前に付けて出力する
              if (isSpecialCharacter(str[i])) {
                // Special bytes go out with a 0x5C prefix, as the printer expects.
                fDriver.show((byte)0x5C, str[i]);
              } else {
                fDriver.show(str[i]);
              }
            }
          } else {
            if ((str[i] & 0xff) < 128) { 
              fCurrent.setTextCharType(1, 130, 108);
            } else {
              fCurrent.setTextCharType(1, 0, 1);
            }
        
            if (state != 1) {
              fCurrent.initTextSize(); state = 1;
            }
            fCurrent.setTextSize(x1WPoint, x1HPoint);
        
            // 特殊文字は￥を前に付けて出力する
            if (isSpecialCharacter(str[i])) {
              fDriver.show((byte)0x5C, str[i]);
            } else {
              fDriver.show(str[i]);
            }
          }
        }
        // Both indexes advance together for single-byte characters, and for double-byte ones after
        // the extra i++.
        i++; t++;
      }
    }

    /**  
     * 固定ピッチのテキストを、文字列の先頭位置を指定して一括で出力します。
     * 
     */
    private void layoutFixedPitch(VfrPrintDriver driver, int printPhase, int resolution) {
      int typeFace = text.getKind();
      int characters = text.getHanKind();

      int posX = text.getPosX(resolution);
      int posY = text.getPosY(resolution);

      if (printPhase == 2) {
        posX += shadowWidth[0];
        posY += shadowWidth[1];
      }
                 
      // Only the first position is used; the printer applies the pitch for the rest of the string.
      Position[] pos = pitch.getPositions(posX, posY);
      pitch.getMojiYDot();
      // Callers reach this only when the glyph set is 0 or more, so the text is never a mix of
      // half and full width.
      int sic = fCharType.selectGriphSet(text); // サポート外の文字を含む場合-1
         Position p = pos[0];
      int dotVx0 = p.getX();
      int dotVy0 = p.getY();

      // The first byte decides the whole string, which then is either all double-byte pairs or all
      // single bytes.
      if (DoubleByteCharacter.chkctype(str[0], (byte)0) != 0) {    
              fCurrent.setTextCharType(2, sic + dir, typeFace);
            // Size goes straight to the driver, so fCurTextSize does not learn the new size and
            // keeps its old cached value.
            fDriver.setTextSize(x2WPoint, x2HPoint);
            fCurrent.setTextPitch(pitch.getActivePitch(1));
        
        fCurrent.setPosition(
                  dotVx0 + off2byteX
                , dotVy0 + off2byteY);

        // Each pair becomes one char; the length must be even for the last pair to exist.
        char[] tmpStr = new char[str.length / 2];
        int sp = 0, dp = 0;
        while (sp < str.length) {
          tmpStr[dp] = (char) ( ((str[sp]&0xff) << 8) 
                          | (str[sp + 1]&0xff));
          sp += 2; dp++;
        }

        // The whole string is sent in a single show call.
        fDriver.show(tmpStr);
      } else {
        // When getHanKind is 0, the text's own face is used; otherwise glyph set 130 (pure ASCII)
        // gets face 108 and other half-width text gets set 0 with face 1.
        if (characters == 0) {
          fCurrent.setTextCharType(1, 0, typeFace);
        } else {
          if (sic==130) {
            fCurrent.setTextCharType(1, 130, 108);
          } else {
            fCurrent.setTextCharType(1, 0, 1);
          }
        }
        
              fDriver.setTextSize(x1WPoint, x1HPoint);
              fCurrent.setTextPitch(
                  pitch.getActivePitch(0));
        
              fCurrent.setPosition(
                        dotVx0 + off1byteX
                      , dotVy0 + off1byteY);
        
        // Special bytes are escaped before the single show call.
        fDriver.show(getEscapedBytes(str));
      }
    }

    private byte[] getEscapedBytes(byte[] raw) {
      
      // When no byte is special, the input array itself is returned.
      byte[] escaped = raw;
      int specialCharacters = 0;
      for (int i = 0; i < raw.length; i++) {
        if (isSpecialCharacter(raw[i])) specialCharacters++;
      }
      // Example: {0x41, 0x28, 0x42} has one special byte and becomes {0x41, 0x5C, 0x28, 0x42}.
      if (0 < specialCharacters) {
        escaped = new byte[raw.length + specialCharacters];
        int offset = 0;
        for (int i = 0; i < raw.length; i++) {
          // offset counts the prefixes inserted so far, so each byte moves right by that many
          // slots.
          if (isSpecialCharacter(raw[i])) 
            escaped[i + offset++] = (byte)0x5C; // ￥
          escaped[i + offset] = raw[i];
        }
      }
      return escaped;
    }
  }

}
