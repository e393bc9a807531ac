package jp.co.cybelio.vfreportlite;

import java.io.FileInputStream;
import java.io.IOException;

import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.vfreport.BoxDataAccess;
import jp.co.cybelio.vfreport.Debug;
import jp.co.cybelio.vfreport.DriverProperties;
import jp.co.cybelio.vfreport.FormInfoAccess;
import jp.co.cybelio.vfreport.FormInfoWrapper;
import jp.co.cybelio.vfreport.LineDataAccess;
import jp.co.cybelio.vfreport.TextDataAccess;
import jp.co.cybelio.vfreport.TextFieldInfo;
import jp.co.cybelio.vfreport.VfrPrinter;
import jp.co.cybelio.vfreport.VfrSpooler;

/**
 * <p>説明: 帳票データ出力抽象ドライバ：ライトモード用</p>
 */
public abstract class VfrPrintDriver extends jp.co.cybelio.vfreport.VfrPrintDriver {

  public static final String cvsid = "$Revision: 5.0 $";

  /** デバッグ出力レベル(エラー) */
  protected static final int DEBUG_LEVEL_ERROR = 1;

  /** デバッグ出力レベル(情報) */
  protected static final int DEBUG_LEVEL_INFORMATION = 5;


  /** VFREPORTドライバインターフェース */
  private jp.co.cybelio.vfreport.VfrPrintDriver driver;

  /** VFREPORTプリンタ */
  private VfrPrinter printer;

  /** VFREPORTスプーラ */
  private VfrSpooler spooler;

  /** フォーム情報 */
  private FormInfoWrapper form;

  /** パターンファイル名称 */
  private String patternFileName;



  /**
   *<P>機　能: イニシャライズ</P>
   *<P>説　明: ドライバのイニシャライズ
   *</P>
   *<PRE>
   *<P><B>備考</B></P>
   *<B>なし</B>
   *</PRE>
   */
  public final void initialize(
    jp.co.cybelio.vfreport.VfrPrintDriver driver
  , VfrPrinter printer
  , VfrSpooler spooler
  , FileProperties properties
  , Debug debugLog
  ) throws Exception {
    // The base class receives the printer and spooler here as well; the wrapped driver is kept
    // separately so lite-mode queries and close can be delegated to it.
    super.initialize(printer, spooler, properties, false,debugLog);
    this.driver = driver;
    this.printer = printer;
    this.spooler = spooler;
  }

  /**
   *<P>機　能: 終了処理</P>
   *<P>説　明: 基底クラスとドライバの終了処理を行う
   *</P>
   *<PRE>
   *<P><B>備考</B></P>
   *<B>なし</B>
   *</PRE>
   */
  public void close() {
    super.close();
    // The base class is closed before the wrapped driver, so base-class teardown still runs
    // against an open driver.
    driver.close();
  }

  /**
   *<P>機　能: ライトモードサポートフラグ取得</P>
   *<P>説　明: ライトモードをサポートするかどうかのフラグを取得
   *           ただし、ライトモードの実行可否ではない
   *</P>
   *<PRE>
   *<P><B>備考</B></P>
   *<B>なし</B>
   *</PRE>
   */
  public final boolean supportLiteMode() {
    // Reports only whether the wrapped driver supports lite mode at all; whether a given form can
    // run in lite mode is decided by canExecuteLiteMode.
    return driver.supportLiteMode();
  }

  /**
   *<P>機　能: ライトモード実行可否判定</P>
   *<P>説　明: ライトモードを実行できるかどうかの判定
   *</P>
   *<PRE>
   *<P><B>備考</B></P>
   *<B>なし</B>
   *</PRE>
   */
  public final boolean canExecuteLiteMode(FormInfoAccess form) {
    return driver.canExecuteLiteMode(form);
  }

  /**
   * <P>機　能: プリンタ初期化</P>
   * <P>説　明: ここでは何もしない
   * </P>
   * <PRE>
   * <P><B>備考</B></P>
   * <B>なし</B>
   * </PRE>
   */
  public void initPrinter(
    VfrSpooler spooler
  , DriverProperties driverProp )
      throws Exception {
  }

  /**
   * <P>機　能: パターンファイル有効性検査</P>
   * <P>説　明: 渡されたパターンファイル指定が有効かどうかを検査する
   * </P>
   * <PRE>
   * <P><B>備考</B></P>
   * <B>なし</B>
   * </PRE>
   */
  public boolean isPatternFileValid(
    FormInfoAccess formInfo
  , String patternFileName) {
    // Stays false unless the file opens and one read completes without an IOException. A file of
    // zero bytes still counts as valid, because read returns -1 instead of throwing.
    boolean ret = false;
    try {
      FileInputStream fis = new FileInputStream(patternFileName);
      try{
        // 1バイト読めるかどうかで有効性を判定する
        fis.read();
      } finally {
        // A failure while closing is ignored, so a file that could be opened and read is still
        // reported as valid.
        try {fis.close();}catch (IOException ignored) {}
      }
      ret = true;
    } catch (IOException ioe) {
      // Open and read failures are only logged at error level; the caller sees nothing but a false
      // result.
      debugPrint("can't open pattern file", DEBUG_LEVEL_ERROR);
      debugPrint(ioe, DEBUG_LEVEL_ERROR);
    }
    return ret;
  }

  /**
   *<P>機　能: フォーム情報の設定</P>
   *<P>説　明: ページ出力処理の利用するフォーム情報をセットする
   *</P>
   *<PRE>
   *<P><B>備考</B></P>
   *<B>なし</B>
   *</PRE>
   */
  public final void setFormInfo(
    FormInfoWrapper formInfo, String patternFileName) {
    // Both values must be set before pageOut runs, because drawFields reads the form and would
    // fail on a null one.
    this.form = formInfo;
    this.patternFileName = patternFileName;
  }

  /**
   *<P>機　能: ページ出力処理</P>
   *<P>説　明: フィールド情報を元に文字を出力
   *</P>
   *<PRE>
   *<P><B>備考</B></P>
   *<B>なし</B>
   *</PRE>
   */
  protected void pageOut() {
    // Subclasses fill in the start and end hooks; drawing the fields sits between them, once per
    // page.
    pageOutStart();
    drawFields();
    pageOutEnd();
  }

  /**
   *<P>機　能: フィールド描画</P>
   *<P>説　明: 全テキストフィールドの全レコードを描画する
   *</P>
   *<PRE>
   *<P><B>備考</B></P>
   *<B>なし</B>
   *</PRE>
   */
  protected final void drawFields() {
    // Every record in every text field's buffer is drawn, visiting fields by index and then
    // records by index. A field whose buffer size is 0 draws nothing.
    for (int ti = 0, tc = form.getTextFieldCount(); ti < tc; ti++) {
      TextFieldInfo tfi = (TextFieldInfo) form.getTextField(ti);

      int recCount = tfi.getBufferSize();
      for (int ri = 0; ri < recCount; ri++) {
        drawField(tfi, ri);
      }
    }
  }

  /**
   *<P>機　能: フィールド描画</P>
   *<P>説　明: 派生クラスで利用するため、フィールド単位のメソッドを用意
   *</P>
   *<PRE>
   *<P><B>備考</B></P>
   *<B>なし</B>
   *</PRE>
   */
  protected void drawField(
    TextFieldInfo tf
  , int ri) {
      // ノーオペ
  }

  /**
   * <P>機　能: パターンファイル名称の取得</P>
   * <P>説　明: 設定されたパターンファイル名称を返す
   * </P>
   * <PRE>
   * <P><B>備考</B></P>
   * <B>なし</B>
   * </PRE>
   */
  protected final String getPatternFileName() {
    return patternFileName;
  }

  /**
   * <P>機　能: スプーラの取得</P>
   * <P>説　明: 初期化時に渡されたスプーラを返す
   * </P>
   * <PRE>
   * <P><B>備考</B></P>
   * <B>なし</B>
   * </PRE>
   */
  protected final VfrSpooler getSpooler() {
    return spooler;
  }

  /**
   * <P>機　能: デバッグ情報の出力</P>
   * <P>説　明: デバッグ情報を出力する
   * </P>
   * <PRE>
   * <P><B>備考</B></P>
   * <B>なし</B>
   * </PRE>
   */
  protected final void debugPrint(String message, int level) {
    // Checking the level first avoids passing messages the printer would not output anyway.
    if (printer.isDebugMode(level)) {
      printer.debugPrint(message, level);
    }
  }

  /**
   * <P>機　能: デバッグ情報の出力</P>
   * <P>説　明: デバッグ情報を出力する
   * </P>
   * <PRE>
   * <P><B>備考</B></P>
   * <B>なし</B>
   * </PRE>
   */
  protected final void debugPrint(Throwable th, int level) {
    if (printer.isDebugMode(level)) {
      printer.debugPrint(th, level);
    }
  }

  /**
   * The following hooks are no-ops. The canRegister methods always return false, so no line, box
   * or text is accepted for registration here.
   */
  protected void formSetup() {
  }

  protected boolean canRegister(LineDataAccess line) {
    return false;
  }

  protected boolean canRegister(BoxDataAccess box) {
    return false;
  }

  protected boolean canRegister(TextDataAccess text) {
    return false;
  }

  protected void drawLine(LineDataAccess line) {
  }

  protected void drawBox(BoxDataAccess box) {
  }

  protected void drawVariablePitchText(
      TextDataAccess text) {
  }

  protected void drawMonochromeImage(
    int x, int y, int width, int height, int srcWidth, int srcHeight,
    byte[] data) {
  }
}
