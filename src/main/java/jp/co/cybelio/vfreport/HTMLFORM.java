/*
 * Renders a form layout and its page data as one HTML page: boxes, lines, text and images become
 * absolutely positioned VML shapes, and form fields become HTML input controls with generated
 * JavaScript, all written through the VfrHTMLFORMDriver held in fDriver. initPrinter must run
 * first, since it creates fDriver and reads the size, encoding and behaviour settings;
 * startDocument then opens the page, and endDocument writes the palette, field tables and scripts
 * and closes it. For each form load, formSetup compares the form file name with the last one and,
 * on a change, resets the per-form state and advances the page counters that calcPageAjust turns
 * into a vertical offset, so later pages stack below earlier ones. pageOut draws the static
 * content and then the fields; drawField's body runs once per form file, joins the text fields
 * with the form's field marks, and emits every control, the required-field list and the
 * calculation scripts.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.JpegImage;

public class HTMLFORM extends VfrPrintDriver
{
    public static final String cvsid =
	"$Revision: 5.0 $";	

    /** デフォルトの解像度 */
    public static int DEFAULT_RESOLUTION = 400;

    public static int DEFAULT_GRAYSCALE_BITMAPSIZE = 32;

    /**
     * Created by initPrinter and written to by nearly every other method, so initPrinter must run
     * before startDocument or any drawing call.
     */
    protected VfrHTMLFORMDriver fDriver; // ドライバ本体
    protected DriverProperties fProps;   // プロパティ

    /** スプールファイル */
    protected VfrSpooler fSpool;

    /** 解像度 */
    protected int fResolution = DEFAULT_RESOLUTION;

    protected byte spareByte1;
    protected byte spareByte2;

    /* 各オブジェクトに対しユニークなＩＤを付ける */
    protected int fObjectID = 0;
    /**
     * Scratch integer shared by drawPrimitiveBox and drawPrimitiveText: it briefly holds one
     * scaled colour channel or a font-size nudge and carries nothing from one call to the next.
     */
    protected int TmpInt = 0;

    //用紙サイズ(dot)
    protected int[][] fPaperSize = {{1410, 2160}, {2160, 3140}, {3140, 4500}, {4500, 6440}, {2700, 3880}, {3880, 5560}, {3240, 4240}};
    /**
     * Vertical pixel offset of the page being drawn, added to every y coordinate. Each drawing
     * path recomputes it with calcPageAjust and then scales it by 768/3140 with integer division,
     * so a raw value of 4500 becomes 1100. drawBitmapImage reads whatever value the last path left
     * here.
     */
    protected int fPageAjust;                              //ページ送りを調整する
    /**
     * Page counter: pageOutStart adds one before each page, so the first page drawn is 1. Box,
     * line and text drawing pass it to calcPageAjust, and formSetup folds it into fPageCount2 when
     * a new form file starts.
     */
    protected int fPageNo = 0;           		//ページ番号
    /**
     * Gap added to each paper length in calcPageAjust, read from the PageAjust property; with a
     * gap of 20, every page below the first moves 20 dots further down per page before scaling.
     */
    protected int fPageAjustP; 			                   //ページ間の余白
    /**
     * Print direction of the main form, set by formOut. calcPageAjust takes the second column of
     * the paper-size row when it is 0 and the first column for any other value.
     */
    protected int fPageDir;  			                       //ページの向き
    /**
     * Paper size code of the main form, set by formOut and used by calcPageAjust as the row index
     * into fPaperSize, so it must lie in 0..6 or the lookup throws ArrayIndexOutOfBoundsException.
     */
    protected int fPageSize;                               //用紙サイズ
    /**
     * Number in the name of the next bitmap file written by drawBitmapImage; it starts at 1 and
     * goes up by one after each write attempt, so names within one run do not repeat.
     */
    protected int fBarcodeCount = 1;                       //バーコードのカウント
    /**
     * Set by drawPrimitiveText for each text: 0 when the first two characters sit exactly one
     * character width apart, so the string is drawn as one run; 1 otherwise, including all
     * vertical text, so that each character is drawn at its own position.
     */
    protected int fTextPitch = 0;                          //テキスト連続フラグ
    /**
     * Target page width in pixels from the WidthPixel property; every calcX and calcXX call scales
     * dot positions against fPaperSize[2][1] with it.
     */
    protected int fWidthPixel;
    /**
     * Target page height in pixels from the HeightPixel property; calcY scales against
     * fPaperSize[2][0] with it, and formSetup uses it for fMultiPageAdjust.
     */
    protected int fHeightPixel;
    /**
     * Next free font style index. fontRegistration is offered this value and returns either an
     * index that is already registered or this one; only when it returns this one does the counter
     * advance, so equal styles share one index.
     */
    protected int fNowCount = 0;                           //1ページの中のテキストのカウント
    /**
     * Next free box style index, advanced by drawPrimitiveBox only when boxRegistration hands back
     * the offered value rather than an existing one.
     */
    protected int fNowBoxCount = 0;                        //1ページの中のボックス整理時のカウント
    protected int fDrawLineCount = 1;                      //1ページの中のライン整理のカウント
    protected int fDrawTextCount = 1;
    /**
     * Zero-based position of the current mark among the marks that share a repeating field's name;
     * it is 0 for the first such mark and for any non-repeating field. Every control tag call
     * receives it together with fRepeatName to build the control's suffix.
     */
    protected int fFrontFieldRepeat = 0;                   //前の繰り返しフィールドのカウント
    /**
     * Next free row of fRequiredField. Each pdfmarkfieldSave call that uses a row advances it by
     * one, whatever the field type. It starts again at 0 for each form file.
     */
    protected int fFieldKindListCount = 0;                 //フィールドリストのカウント
    /**
     * One more than the highest page position seen in any Page= flag string so far; drawField and
     * writtingButtonOnly only ever raise it.
     */
    protected int fFormCount = 0;                          //HTMLFORMのカウント
    /**
     * Starts at -1; initStatus raises it once per new form file, so it is 0 while the first form
     * file is processed. Button-only pages and unflagged page positions add it to the page index
     * passed to calcPageAjust.
     */
    protected int ffFormCount = -1;                        //HTMLFORMのカウント
    /**
     * Number of distinct form files met so far, counted by formSetup; drawField adds it and
     * fPageCount2 to a mark's page position to find that page's offset.
     */
    protected int fPageCount1 = 0;                         //フォーム数
    /**
     * Pages used by earlier form files, accumulated in formSetup from fPageNo. It stays 0
     * throughout the first form file, which lets drawField give position 0 of that form no offset.
     */
    protected int fPageCount2 = 0;                         //ページ数
    /**
     * Next tab order number for marks whose individual text has no No= entry. drawField and
     * writtingButtonOnly both take numbers from it, and nothing in this class resets it, so
     * numbers keep rising across forms.
     */
    protected int ftabIndex = 1;
    /**
     * Set to 1 when a mark asks for TI=1, in which case its tab index becomes -1; drawField resets
     * it to 0 before each mark.
     */
    protected int fTabIndexLow = 0;
    /**
     * Counts formOut calls since formSetup last set it to 1: formOutEnd adds one per drawn form,
     * and formSetup reads it as the page count of the previous form before resetting it.
     */
    protected int fPageCount = 1;                          //フォーム単位のページカウント
    /**
     * Running total built in formSetup: each new form file adds (fPageCount - 1) * fHeightPixel -
     * fHeightPixel / 2. With fPageCount 3 and height 1000 the step is 2 * 1000 - 500 = 1500; with
     * fPageCount 1 it is -500.
     */
    protected int fMultiPageAdjust = 0;                    //MultiPage時のYの調整値

    /**
     * Sixteen red, green, blue triples. They stay 0 until saveColorPaletteData copies a colour
     * form's palette, and endDocument writes all sixteen rows in converter mode either way.
     */
    protected int[][] fColorPaletteData = new int[16][3];  //カラーパレットの色


    /**
     * Separator between a field name and its one-based occurrence number, as in qty_R_2. drawField
     * also builds hrt keys with the same literal written out, so changing this value alone makes
     * the two disagree.
     */
    protected String fRepeatName = "_R_";                   //繰り返しフィールド名の区切り
    protected String fFontSize = "";
    protected String[][] fFieldKindList;                    //フィールドの種類と座標
  
    /**
     * Field list given to javaScript_ATTRIBUTE for the page head; it is used only when
     * fUpDateSetting is "ON".
     */
    protected String fAttributeField = "";                  //Initialize時のフィールドリスト
    /**
     * Only the exact value "ON" turns on the attribute-update head script, the __SCRIPTS__ hidden
     * field and the attributeChange call in the page-open script; any other value leaves all three
     * out.
     */
    protected String fUpDateSetting = "";                   //フィールドの値をアップデートするかどうか
    /**
     * Rows of [field name or name_R_n, mark type] for controls flagged Required=1. drawField
     * reallocates it for each form with one row per non-button mark, and pdfmarkfieldSave fills it
     * in order.
     */
    protected String[][] fRequiredField;                    //必須フィールドのリスト
    protected String fFormName = "";                        //読込中のフォーム枠のファイル名
    /**
     * formSetup compares it with fFormName; a difference triggers initStatus and the counter
     * updates, and the new name is then stored here.
     */
    protected String ffFormName = "";                       //前回読み込んだフォーム枠のファイル名
    /**
     * Individual text of the reserved script mark, found by drawField or writtingButtonOnly;
     * endDocument hands it to pdfmarkPageOpenCloseJS. A script mark on a later form overwrites one
     * from an earlier form.
     */
    protected String fLastJavaScript = "";                  //VFREPPDFMARK JavaScriptより取得したスクリプト
    /**
     * Comment text of the reserved script mark. endDocument appends getGlobalJavaScript output to
     * it and installs the result as global script when it is not empty.
     */
    protected String fComJavaScript = "";                   //VFREPPDFMARK JavaScriptより取得した独自スクリプト
    /**
     * One row per text field, rebuilt by drawField: name, repeat count, colour number, control
     * kind (1 text, 2 check box, 3 radio button, 4 list box, 5 combo box), the required code of
     * the field's first mark, and the radio group in tagged mode.
     */
    protected String[][] fRpCountData;                      //繰り返しフィールドの情報
    /**
     * Only the exact value "ON" blanks every calculation and edit formula in drawField and makes
     * endDocument write the colordata and fielddata arrays.
     */
    protected String fCeConverter = "ON";
    /**
     * True from initStatus until drawField's first run for the current form file ends. While it is
     * true, drawField emits controls and drawPrimitiveText marks fTextData; once false, later
     * drawField calls for that form do nothing.
     */
    protected boolean fHtml = true;                        //HTMLFORM作成時かどうかのチェック
    /**
     * Set whenever a Send button or link is drawn, by drawField or writtingButtonOnly; when
     * bSubmit is also set, endDocument writes the two-part submit script instead of the single
     * one.
     */
    protected boolean bRequired = false;                   //送信ボタンの必須チェック
    /**
     * Set by drawField when it draws a Send button or link; endDocument writes a submit script
     * only when this is true, and then clears it. writtingButtonOnly sets only bRequired, so its
     * buttons alone cause no submit script.
     */
    protected boolean bSubmit = false;                     //JavaScriptで使う送信ボタンの存在
    /**
     * True once the title, the <FORM> tag and the __FILENAME__ hidden field have been written;
     * nothing in this class clears it, so they appear once per driver instance.
     */
    protected boolean SendForm = false;                    //<FORM>タグ出力済みかどうか

    protected int[] fLineKindDataA = {1, 1, 2, 2, 3, 3};
    protected int[] fLineKindDataB = {1, 1, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4};
    /**
     * Scroll-bar setting for multi-line text areas; a mark's own MLNoScrollBar entry replaces it
     * for that mark. Plain-mode parsing reads exactly one digit after the key.
     */
    protected int fMLNoScrollBar = 2;                      //スクロールバーのデフォルト設定
    /**
     * When true, leading blanks are stripped from a text field's value if its Type is not 0.
     */
    protected boolean fNumberCut = true;                   //numberの前の空白を消す
    /**
     * When true, leading blanks are stripped from a text field's value if its Type is not 1; with
     * both flags true, every field's value loses its leading blanks.
     */
    protected boolean fStringCut = true;                   //stringの前の空白を消す
    /**
     * One row per text field: [field name, comma-edit flag, SUM argument, comma-edit flag of the
     * argument field or "false"]. Fields without SUM( get four empty strings. javaScript_SUM
     * receives the whole table.
     */
    protected String[][] fSUMCommaData;                    //SUMでコンマ区切りのデータを渡す
    /**
     * One row per text field: [field name, comma-edit flag of its edit formula];
     * javaScript_calculation receives the whole table.
     */
    protected String[][] fCALCommaData;                    //CALでコンマ区切りのデータを渡す
    /**
     * Read from the ComboBoxMode property and passed unchanged to every combo-box tag.
     */
    protected int fComboBoxMode = 1;
    /**
     * Per text field: [name, repeat count as text]. The count is parsed back with Integer.parseInt
     * for each control tag, so the text must stay a plain integer.
     */
    protected String[][] fJavaScriptControllData;
    /**
     * Set to "ON" when drawPrimitiveText runs while fHtml is true. drawField sets it back to "OFF"
     * at the start of its first run, so it reaches the check in pageOut as "ON" only if texts were
     * drawn and drawField did not run after them; pageOut then writes the buttons through
     * writtingButtonOnly and clears it.
     */
    protected String fTextData = "OFF";
    /**
     * Prefix placed before image file names in the generated image references; the files
     * themselves are copied or written beside the spool file, not under this path.
     */
    protected String fImagePath = "";
    /**
     * Format of the mark individual texts for the current form: 0 means comma-separated Key=value
     * entries, read with indexOf and getIndividual; 1 means tagged <Key>value</Key> entries, read
     * with getTagData.
     */
    protected int fDataSeparateMode = 0;
    /**
     * Name of the spool file without its directory, stored by pageOut before drawFields runs so
     * that drawField can write it into the __FILENAME__ hidden field.
     */
    protected String fOutputFileName = "";                 //Hiddenフィールドに渡すスプールファイル名

    /** 
     * VFRドライバの名前を返す
     * @return 常に"HTMLFORM"を返す
     */
    @Override
    public String getName()
    {
	// The returned name is also the property section from which initPrinter reads every setting.
	return "HTMLFORM";
    }
 
    /**
     * VFRドライバのバージョン番号を返す
     * @return バージョン
     */
    @Override
    public String getVersion()
    {
	return cvsid;
    }

    /**
     * 解像度を取得する
     */
    @Override
    public int getResolution()
    {
        return fResolution;
    }

    /**
     * 解像度を設定する
     */
    protected void setResolution( int resolution)
    {
	fResolution = resolution;
    }
  
   /** 
     * ジョブの開始を通知する
     */
    @Override
    public void startJob()
    {
    }

    /** 
     * ジョブの終了を通知する
     */
    @Override
    public void endJob()
    {
    }
    
    /**
     * プリンターの初期化を行う
     * 
     * @param spool VfrSpoolerオブジェクト
     * @param props DriverPropertiesオブジェクト 
     */
    @Override
    public void initPrinter(VfrSpooler spool, DriverProperties props) {
        // fDriver is created here and nowhere else, so this must be the first call on the driver.
        fDriver = new VfrHTMLFORMDriver(spool, DoubleByteCharacter);
        // 各プロパティの設定
        fProps = props;
        fSpool = spool;
        // The resolution from the properties replaces the default of 400; getResolution returns it
        // for every position and size read from box, line, text and mark accessors.
        fResolution = fProps.getResolution();

        // Each setting is read from the section named by getName(), falling back to the matching
        // VfrHTMLFORMDriver default constant when it is absent.
        fPageAjustP = props.getProperty(getName(), "PageAjust", VfrHTMLFORMDriver.DEFAULT_PAGEAJUST);
        fWidthPixel = props.getProperty(getName(), "WidthPixel", VfrHTMLFORMDriver.DEFAULT_WPIXEL);
        fHeightPixel = props.getProperty(getName(), "HeightPixel", VfrHTMLFORMDriver.DEFAULT_HPIXEL);
        fFontSize = props.getProperty(getName(), "FontSizeAutomatically", VfrHTMLFORMDriver.DEFAULT_FONTSIZE);
        fAttributeField = props.getProperty(getName(), "UpDateFieldName", VfrHTMLFORMDriver.DEFAULT_ATTRIBUTE);
        fUpDateSetting = props.getProperty(getName(), "UpDateSetting", VfrHTMLFORMDriver.DEFAULT_UPDATE);
        fNumberCut = props.getProperty(getName(), "NumberCut", VfrHTMLFORMDriver.DEFAULT_NAMBERCUT);
        fStringCut = props.getProperty(getName(), "StringCut", VfrHTMLFORMDriver.DEFAULT_STRINGCUT);
        fMLNoScrollBar = props.getProperty(getName(), "MLNoScrollBar", VfrHTMLFORMDriver.DEFAULT_MLNOSCROLLBAR);
        fCeConverter = props.getProperty(getName(), "CeConverter", VfrHTMLFORMDriver.DEFAULT_CECONVERTER);
        fComboBoxMode = props.getProperty(getName(), "ComboBoxMode", VfrHTMLFORMDriver.DEFAULT_COMBOBOXMODE);
        // An empty default leaves image references as bare file names.
        fImagePath = props.getProperty(getName(), "ImagePath", "");

        // エンコーディング
        fDriver.setHeaderEncoding(props.getProperty(getName(), "HEncoding", "Shift-JIS"));
        fDriver.setTagEncoding(props.getProperty(getName(), "TEncoding", "SJIS"));
    }

    /** プリンターの初期化を解除する
     */
    @Override
    public void quitPrinter()
    {
    }  
   
   /**
    * ドキュメントの開始を通知する
    *
    * HTMLの開始部分とHEADを出力する.
    */
    @Override
    public void startDocument()
    {
    // Opens the page; endDocument writes the matching closing parts in reverse order.
    fDriver.startHTML();
    // With UpDateSetting "ON", the head carries the attribute script built from fAttributeField,
    // which the page-open script written in endDocument then calls.
    if(fUpDateSetting.equals("ON"))  { fDriver.drawHEAD(fDriver.javaScript_ATTRIBUTE(fAttributeField));}  //Attributeが入っているとき
    else  { fDriver.drawHEAD();}                                                                          //Attributeが入っていないとき
    fDriver.startBODY(fUpDateSetting);
    // Every shape and control is positioned absolutely inside this div; endDocument closes the
    // NOBR and the DIV in reverse order.
    fDriver.output("<DIV style=\"left:0px;top:0px;position:absolute\">" + "\r\n");                        //左上の座標を0にする
    fDriver.output("<NOBR>" +"\r\n");
    }

   /**
    * ドキュメントの終了を通知する
    * 
    * スクリプトとHTMLの終了部分を出力する.
    */    
    @Override
    public void endDocument() {
        // Copies the palette first so the colordata rows below hold real colours for a colour
        // form; for any other form they keep their earlier values, zero at first.
        saveColorPaletteData();
        fDriver.output("<SCRIPT TYPE=\"text/javascript\" LANGUAGE=\"JavaScript\">"+"\r\n");
        fDriver.output("<!--"+ "\r\n");
   
        // The main script block is built without a field table.
        fDriver.outputText(fDriver.javascript_main((String[][]) null));
        

        // The colordata and fielddata arrays are written only in converter mode.
        if (fCeConverter.equals("ON")) {
   
           // カラーパレットデータを出力する
           if (fColorPaletteData != null) {
                for (int i = 0; i < fColorPaletteData.length; i++) {
                    // The array is declared once, just before its first element.
                    if (i == 0) {
                        fDriver.outputText("var colordata = new Array();"+ "\r\n");
                    }
                    fDriver.outputText("    colordata[" + i +
                                           "] = new Array(" +
                                           fColorPaletteData[i][0] +
                                           ", " +
                                           fColorPaletteData[i][1] +
                                           ", " +
                                           fColorPaletteData[i][2] + ");"+ "\r\n");
                }
           }
           // Rows come from the table that drawField sized with initFieldData: one row per field
           // or per mark, whichever count is larger.
           String[][] fieldData = fDriver.getFieldData();
           if (fieldData != null) {
               for (int i = 0; i < fieldData.length; i++) {
                   if (i == 0) {
                       fDriver.outputText("var fielddata = new Array();" + "\r\n");
                   }
                   // Rows with an empty name are skipped but keep their index, so the script array
                   // can have gaps: writing rows 0 and 2 leaves element 1 undefined.
                   if(!(fieldData[i][0].equals("")))
                   {
                   fDriver.outputText("    fielddata[" + i +
                                          "] = new Array(\"" +
                                          fieldData[i][0] +
                                          "\", \"" +
                                          fieldData[i][1] +
                                          "\", \"" +
                                          fieldData[i][2] +
                                          "\", \"" +
                                          fieldData[i][3] +
                                          "\", \"" +
                                          fieldData[i][4] +
                                          "\", \"" +
                                          fieldData[i][5] + "\");" + "\r\n");
                   }
               }
           }
       }//fCeConverter

       // The submit script is written only when drawField drew a Send control for this document.
       if(bSubmit){
           if(bRequired){
               fDriver.outputText(fDriver.javaScript_getSubmitForm1());
               fDriver.outputText(fDriver.javaScript_getSubmitForm2()); 
             }
           else{
               fDriver.outputText(fDriver.javaScript_getSubmitForm());
               }
           // Cleared so that a later document on the same driver gets the script only if it draws
           // a Send control again.
           bSubmit = false;
       }

        // The page open and close scripts come from the reserved script mark's individual text.
        fDriver.pdfmarkPageOpenCloseJS(fLastJavaScript);


        // Page-open function: with UpDateSetting "ON" it first calls the attribute change
        // function, then runs the stored open script with yen marks removed by cutYenMark.
        fDriver.output("function jp_co_cybelio_eforms_PageOpenScript() {" + "\r\n");
        if(fUpDateSetting.equals("ON"))                                                      //Attributeが入っているとき
            fDriver.output("  jp_co_cybelio_eforms_attributeChange();" + "\r\n");
        fDriver.output("  " + fDriver.cutYenMark(fDriver.getOpenScript()));
        fDriver.output("\r\n" + "}" + "\r\n");
        fDriver.output(
            "function jp_co_cybelio_eforms_PageCloseScript() {" + "\r\n");
        fDriver.output("  " + fDriver.cutYenMark(fDriver.getCloseScript()));
        fDriver.output("\r\n" + "}" + "\r\n");
   

         fDriver.outputText(fDriver.javaScript_numChecked());

        fDriver.output("\r\n");
        fDriver.output("//-->" + "\r\n");
        fDriver.output("</SCRIPT>" + "\r\n");
        // The form end tag follows the script block, and the global script is set after it.
        fDriver.tagOutputFormEnd();


       // fComJavaScript is both passed in and appended to, and the combined text is installed only
       // when it is not empty.
       fComJavaScript += fDriver.getGlobalJavaScript(fCeConverter,fComJavaScript);
       if(!fComJavaScript.equals(""))
           fDriver.setGlobalScript(fComJavaScript);
       
        // Closes the NOBR and DIV opened in startDocument, before the body and page end.
        fDriver.output("</NOBR>" + "\r\n");
        fDriver.output("</DIV>" + "\r\n");
        fDriver.endBODY();
        fDriver.endHTML();          
   }

    
    /** 
     * プリンターを以前の状態にリセットする
     */
    public void resetPrinter()
    {
    }
    
    //**************以降のメソッドはFORM枠がLoadされたら実行される*****************//
    @Override
    protected void formSetup() {

         // Runs on every form load; only a change of form file resets the per-form state, so
         // several pages from one form file share one drawField run.
         fFormName = fForm.getFormFileName();
         if(!ffFormName.equals(fFormName)){  //ffFormName...これまで読み込んでいたFormの名前 , fFormName...現在読み込みを行っているFormの名前
         // Sets fHtml back to true so the next drawField emits this form's controls, and raises
         // ffFormCount.
         initStatus();
         ffFormName = fFormName;
  
         // setInitStatus receives the total object count: text fields plus boxes plus lines.
         fDriver.setInitStatus(fForm.getTextFieldCount()+fForm.getBoxCount()+fForm.getLineCount());


         //MultiPageを使用する時に必要な処理
         fMultiPageAdjust += (fPageCount-1) * fHeightPixel - fHeightPixel/2;
         // fPageCount counts forms drawn since the last reset; it is set back to 1 right after
         // being used for fMultiPageAdjust.
         fPageCount=1;
         fPageCount1++;  //Form数を数える
  
         // Folds the pages already output into fPageCount2. With fPageNo 0 nothing is added; with
         // fPageNo 1 it is first raised to 2 and then 1 is added, and the raise is kept, so the
         // next page is numbered 3; with any larger n, n - 1 is added. After three pages of the
         // first form, fPageNo is 3 and 2 is added.
         if(fPageNo == 0){
             fPageCount2 += fPageNo;
         }
         else if(fPageNo == 1){
             fPageNo++;
             fPageCount2 += fPageNo-1;
         }
         else{
             fPageCount2 += fPageNo-1;
             }
         }
    }

    //**************以降のメソッドはFormがLoadされたら、FORM枠を作る*****************//
    @Override
    protected void formOut() {

        // Size and direction are stored in fields because every later calcPageAjust call reads
        // them.
        int size =  fForm.getMainForm().getSize();     // 用紙サイズを取得する
        int dir = fForm.getMainForm().getDir();           // 印刷の向きを取得する
        fPageSize = size;
        fPageDir = dir;

        // Boxes, then lines, then texts, so in the page output later kinds come after earlier
        // ones.
        formOutStart();

        // Form枠を書く
        drawFormBoxes();

        // 線を描く
        drawFormLines();

        // Textを描く
        drawFormTexts();

        formOutEnd();

    }

    @Override
    protected void formOutStart() {
        //HTML Driverではなにもしない
    }

    @Override
    protected void formOutEnd() {
        // formSetup reads this count as the number of forms drawn before the next form file.
        fPageCount++;
    }
    
    /**
     * Returns false for every box, so no form box is registered; the line and text overloads below
     * do the same.
     */
    @Override
    protected boolean canRegister(
        BoxDataAccess bda) {
        // ダミーの値を返す
        return false;
    }

    @Override
    protected void drawFormBoxesStart() {
        initBoxStatus();
    }

    @Override
    protected void drawFormBoxesEnd() {
        //なにもしない.サブクラスの為にフックを用意する.
    }

    @Override
    protected void drawFormBox(BoxDataAccess bda) {
        // Form boxes take the same path as page boxes, including the page offset from fPageNo.
        drawPrimitiveBox(bda);
    }

    @Override
    protected boolean canRegister(  LineDataAccess lda) {
        // ダミーの値を返す
        return false;
    }

    @Override
    protected void drawFormLinesStart() {
        initLineStatus();
    }

    @Override
    protected void drawFormLinesEnd() {
        //なにもしない.サブクラスの為にフックを用意する.
    }

    @Override
    protected void drawFormLine( LineDataAccess lda) {
        // Form lines take the same path as page lines.
        drawPrimitiveLine(lda);
    }

    @Override
    protected boolean canRegister(
        TextDataAccess tda) {
        // ダミーの値を返す
        return false;
    }

    @Override
    protected void drawFormTextsStart() {
        initTextStatus();
    }

    @Override
    protected void drawFormTextsEnd() {
        //なにもしない.サブクラスの為にフックを用意する.
    }

    /**
     * テキストを描く
     *
     * 実体をdrawPrimitiveText()に委譲する．
     *
     * @param tda 文字属性オブジェクト
     */
    @Override
    protected void drawFormText(TextDataAccess tda) {
        drawPrimitiveText(tda);
    }

 
    //**************フィールドの出力*****************//
    @Override
    protected void drawField(TextFieldAccess tfa, int lf_check){
        // The body runs only on the first call after initStatus. It reads every text field and
        // every mark of the form itself and emits all controls at once, so tfa and lf_check are
        // not read, and later calls for the same form file do nothing.
        if(fHtml){
            // Cleared here so that only text drawn after this run can make pageOut write buttons
            // through writtingButtonOnly.
            fTextData = "OFF";
            if (fUpDateSetting.equals("ON")) {
                // Adds a hidden field for the attribute-update scripts when UpDateSetting is "ON".
                fDriver.tagHiddenField("__SCRIPTS__");
            }

        //初期化
        int FieldCount = fForm.getTextFieldCount();
        // fRpCountData and fJavaScriptControllData are rebuilt for each form, so they describe the
        // form whose controls are being written.
        fRpCountData = new String[FieldCount][6];
        String[] FieldName = new String[FieldCount];
        String[] CalcFormula = new String[FieldCount];
        String[] EditFormula = new String[FieldCount];
        String[] Attribute = new String[FieldCount];
        int[] Type = new int[FieldCount];
        int[] LockFlag = new int[FieldCount];
        int[] Dir = new int[FieldCount];
        int[] Roll = new int[FieldCount];
        int[] PosX = new int[FieldCount];
        int[] PosY = new int[FieldCount];
        int[] EndPos = new int[FieldCount];
        int[] Shadow = new int[FieldCount];
        int[] Bold = new int[FieldCount];
        int[] Kind = new int[FieldCount];
        int[] HanKind = new int[FieldCount];
        int[] HanZen = new int[FieldCount];
        int[] Keta = new int[FieldCount];
        int[] Point = new int[FieldCount];
        int[] EditStyle = new int[FieldCount];
        int[] Bright = new int[FieldCount];
        int[] HSizeU = new int[FieldCount];
        int[] HSizeD = new int[FieldCount];
        int[] WSizeU = new int[FieldCount];
        int[] WSizeD = new int[FieldCount];
        int[] dpi = new int[FieldCount];
        int[] Hsize = new int[FieldCount];
        int[] Wsize = new int[FieldCount];
        int[] PaperPosY = new int[FieldCount];
        int[] FieldColorNo = new int[FieldCount];
        int[] FieldRed = new int[FieldCount];
        int[] FieldBlue = new int[FieldCount];
        int[] FieldGreen = new int[FieldCount];
        int[] PaletteRed = new int[FieldCount];
        int[] PaletteGreen = new int[FieldCount];
        int[] PaletteBlue = new int[FieldCount];
        int[] temporarySize = new int[FieldCount];
        int[] FieldWidth = new int[FieldCount];
        int[] FieldHeight = new int[FieldCount];
        int[] FieldLines = new int[FieldCount];
        int[] FieldTypeFlag = new int[FieldCount];
        int[] OLAY = new int[FieldCount];
        int[] FieldSize = new int[FieldCount];
        String[] Stringlist = new String[FieldCount];
        fJavaScriptControllData = new String[FieldCount][2];
        int[] Moji1Dot = new int[FieldCount];
        int[] Moji2Dot = new int[FieldCount];
        int[] PitchSeisu = new int[FieldCount];
        String[] imag = new String[FieldCount];
        
        // Arrays indexed by mark number are sized by the larger of the field and mark counts,
        // because some of them are also filled by field index further down: with 5 fields and 3
        // marks, every such array gets 5 slots.
        int PdfMarkCount = fForm.getPDFMarkCount();
        int maxCount;
        if(FieldCount>PdfMarkCount) maxCount = FieldCount;  //大きい方を持ってくる
        else maxCount = PdfMarkCount;
        // The driver's field table gets the same row count and six columns, matching the six
        // values endDocument writes for each fielddata row.
        fDriver.initFieldData(maxCount,6);
      
        String[] Type1 = new String[maxCount];
        String[] Name1 = new String[maxCount];
        String[] Text1 = new String[maxCount];
        String[] Text2 = new String[maxCount];
        int[] FieldLeft = new int[maxCount];
        int[] FieldTop = new int[maxCount];
        int[] PaperPosY1 = new int[maxCount];
        int[] FieldRight = new int[maxCount];
        int[] FieldBottom = new int[maxCount];
        String[] SUMCOMMA = new String[maxCount];
        String[] CALCOMMA = new String[maxCount];
        String[] CALC = new String[maxCount];
        String[] ITEM = new String[maxCount];
        String[] requiredField = new String[maxCount];
        int[] PDFMarkYdot2 = new int[maxCount];
        int[] TYPE = new int[maxCount];
        // Maps a field name, or name_R_n with a one-based n for each occurrence of a repeating
        // field, to the first attribute string of that field or occurrence; list and combo boxes
        // take their Option= lists from it.
        Hashtable hrt = new Hashtable();
        
        int RePeatFieldCount = 0; //繰り返しフィールドの数
        String fontName = "";
        
        // Maps letter codes from mark comments to "r,g,b" text; only the B (line colour) and R
        // (item colour) codes are looked up here.
        String[][] PDFMARKcolor = { { "K", "0,0,0" }, //黒
                                   { "W", "255,255,255" }, //白
                                   { "R", "255,0,0" }, //赤
                                   { "G", "0,255,0" }, //緑
                                   { "B", "0,0,255" }, //青
                                   { "Y", "255,255,0" }, //黄
                                   { "V", "128,0,128" }, //紫
                                   { "M", "0,255,255" }, //水色
                                   { "A", "204,204,204" } //薄灰色
        }; 

                                   
        String COMMAField = "";
        String COMMArp = "";
        String CALarry = "";
        String rpcheck = "";
        String[] ColorParts = {"", "", ""};
        String RequiredTemp = "";
        String DataSettingTemp = "";
        int max = 0;
        // Becomes 1 when any mark's individual text contains Reference=; the Send buttons on this
        // form then use multipart/form-data.
        int referenceFlag = -1;
        int lastIndex = -1;
        int pdfm = 0;
        // Stays -1 unless some field has a non-empty calculation formula; only then is the
        // required-field list built from the formulas.
        int DataSetting = -1;
        // Reads each text field once. Every value comes from occurrence 0, except the attributes,
        // which are also read for each occurrence of a repeating field.
        for(int iUSBC=0;iUSBC<FieldCount;iUSBC++){
        TextFieldAccess tfa1 = fForm.getTextField(iUSBC);
           // every field's text is read here, so each gets the edit parameters drawFields gives
           setEditStyleParameter((TextField) tfa1, getSoftFontManager());
           FieldName[iUSBC] = tfa1.getFieldName();
   
           // In converter mode both formulas are blanked, so no calculation script, required list
           // or date script is produced for any field.
           if(!fCeConverter.equals("ON")) {
               CalcFormula[iUSBC] = tfa1.getCalcFormula(0);           
               EditFormula[iUSBC] = tfa1.getEditFormula(0);
           }
           else{
               CalcFormula[iUSBC] = "";
               EditFormula[iUSBC] = "";
               }

           Type[iUSBC] = tfa1.getType(0);
           LockFlag[iUSBC] = tfa1.getLockFlag(0);
           Dir[iUSBC] = tfa1.getDir(0);
           Roll[iUSBC] = tfa1.getRoll(0);
           PosX[iUSBC] = tfa1.getPosX(0);
           PosY[iUSBC] = tfa1.getPosY(0);
           EndPos[iUSBC] = tfa1.getEndPos(0);
           Shadow[iUSBC] = 0;
           Bold[iUSBC] = tfa1.getBold(0);
           Kind[iUSBC] = tfa1.getKind(0);
           HanKind[iUSBC] = tfa1.getHanKind(0);
           HanZen[iUSBC] = tfa1.getHanZen(0);
           Keta[iUSBC] = tfa1.getKeta(0);
           Point[iUSBC] = tfa1.getPoint(0);
           EditStyle[iUSBC] = tfa1.getEditStyle(0);
           Bright[iUSBC] = tfa1.getBright(0);
           HSizeU[iUSBC] = tfa1.getHSizeU(0);
           HSizeD[iUSBC] = tfa1.getHSizeD(0);
           WSizeU[iUSBC] = tfa1.getWSizeU(0);
           WSizeD[iUSBC] = tfa1.getWSizeD(0);
           dpi[iUSBC] = pointToDpi(Point[iUSBC], 1);
           // Height and width scale the dpi by the field's ratios in integer arithmetic: dpi 50
           // with HSizeU 3 and HSizeD 2 gives 75. A zero denominator throws ArithmeticException.
           Hsize[iUSBC] = dpi[iUSBC] * HSizeU[iUSBC] / HSizeD[iUSBC];
           Wsize[iUSBC] = dpi[iUSBC] * WSizeU[iUSBC] / WSizeD[iUSBC];
           
           PaperPosY[iUSBC] = PosY[iUSBC];
           // A colour number of -1 means no palette colour.
           FieldColorNo[iUSBC] = tfa1.getColorNo(0, fCurrentPage);
           // The field's text is read at a fixed 400 dots rather than at getResolution().
           TextDataAccess tda1 = tfa1.getTextData(0,fCurrentPage, 400);
           Stringlist[iUSBC] = "";
           Stringlist[iUSBC] = tda1.getStringObject();
   
           TextPitch pitch1 = tda1.getPitch(400);
           Moji1Dot[iUSBC] = pitch1.getMoji1XDot();
           Moji2Dot[iUSBC] = pitch1.getMoji2XDot();
           PitchSeisu[iUSBC] = pitch1.getPitchSeisu();
           
           // Name and repeat count are kept for every field; the count is later parsed back into
           // an int for each control.
           fJavaScriptControllData[iUSBC][0] = tfa1.getFieldName();
           fJavaScriptControllData[iUSBC][1] = "" + tfa1.getRpCnt();
   
           requiredField[iUSBC] = "";
           
           // Columns 3 to 5 start empty. Drawing a mark later writes the control kind into column
           // 3, the first mark's required code into column 4, and, in tagged mode, a radio group
           // into column 5.
           fRpCountData[iUSBC][0] = tfa1.getFieldName();
           fRpCountData[iUSBC][1] = ""+tfa1.getRpCnt();
           fRpCountData[iUSBC][2] = "" + tfa1.getColorNo(0, fCurrentPage);
           fRpCountData[iUSBC][3] = "";
           fRpCountData[iUSBC][4] = "";
           fRpCountData[iUSBC][5] = "";
   
           // Fields without a palette colour get black, 0,0,0, which also becomes their lineColor.
           if( FieldColorNo[iUSBC] != -1 ){ //カラー時のカラーコードを確認
               PaletteColorRGBAccess pcra = fForm.getPaletteColorRGB(FieldColorNo[iUSBC]);
               FieldRed[iUSBC] = pcra.getRed();
               FieldBlue[iUSBC] = pcra.getBlue();
               FieldGreen[iUSBC] = pcra.getGreen();
           }
           else
           {
               FieldRed[iUSBC] = 0; FieldBlue[iUSBC] = 0; FieldGreen[iUSBC] = 0;
           }
                imag[iUSBC] = "";
                // imag joins every attribute string of occurrence 0; the Option= and Paint=
                // parsers further down consume it.
                String[] astr = tfa1.getAttribute(0);
                
                 if(astr != null)
                 {
                     for(int aUSBC = 0 ; aUSBC < astr.length ; aUSBC++)
                     {
                         imag[iUSBC] = imag[iUSBC] + astr[aUSBC];
                     }
                 }
                 
          //繰り返しフィールドは繰り返し毎のAttributeを保持する
          if(tfa1.getRpCnt()>0 )
          {
              // A repeating field with getRpCnt() r has occurrences 0 to r, stored under the keys
              // name_R_1 to name_R_(r+1), so r 2 gives three keys. Only the first string of each
              // attribute array is kept, and an occurrence without attributes gets no key.
              for(int rpattriUSBC = 0;rpattriUSBC<(tfa1.getRpCnt()+1);rpattriUSBC++)
                 {
                 String[] tmp = tfa1.getAttribute(rpattriUSBC);
                 if(tmp != null){
                     hrt.put(FieldName[iUSBC] + "_R_" + (rpattriUSBC + 1), tmp[0]);
                     }
                 }
             }
          else{
              // A non-repeating field is stored under its plain name, again keeping only the first
              // attribute string.
              String[] tmp = tfa1.getAttribute(0);
                 if(tmp != null){
                 hrt.put(FieldName[iUSBC],tmp[0]);
                    }
                  }
 
          // Counts the repeating fields so the per-repeat arrays below can be sized exactly.
          if(tfa1.getRpCnt()>0)  RePeatFieldCount++;
 
           // One non-empty formula is enough to turn on the required-list build.
           if(!CalcFormula[iUSBC].equals("")){
               DataSetting = 1;
           }
        }
       
        // Slots up to FieldCount were set to empty above; this loop fills the rest, so every slot
        // can be searched and appended to without a null check.
        for(int g = 0;g<requiredField.length;g++){
            if(requiredField[g] == null)
                requiredField[g] = "";
        }

        // With no marks at all, no controls are built, and only a placeholder text input named
        // UNKNOWN is written.
        if( PdfMarkCount != 0){
           // One slot per repeating field: its name, its occurrence count, its field index, and
           // addrp, the number of marks with that name handled so far. rpCOUNT ends as the largest
           // occurrence count.
           String [] fieldname = new String[RePeatFieldCount];
           int [] rpcount = new int [RePeatFieldCount];       
           int [] addrp = new int [RePeatFieldCount];
           int[] RPindex = new int[RePeatFieldCount];
           int rpCOUNT = 0;
           int rpNUM = 0;

        // Walks the fields in order, so the repeat slots follow field order; a field with
        // getRpCnt() 2 is recorded with 3 occurrences.
        for(int iUSBC2 = 0; iUSBC2 < FieldCount; iUSBC2++){
                TextFieldAccess tfa3 = fForm.getTextField(iUSBC2);          
        if(tfa3.getRpCnt() > 0){
            fieldname[rpNUM] = tfa3.getFieldName();
            rpcount[rpNUM] = tfa3.getRpCnt()+1;
            RPindex[rpNUM] = iUSBC2;
            if(rpCOUNT < rpcount[rpNUM]) rpCOUNT = rpcount[rpNUM];
            addrp[rpNUM] = 0;
            rpNUM++;
           }
   
        //初期化
        CALC[iUSBC2] = "0 0 0";
        // The first FieldCount slots of these mark-sized arrays are reset here, which is why
        // maxCount is at least FieldCount.
        ITEM[iUSBC2] = "255 255 255";
        OLAY[iUSBC2] = 1;
        FieldTypeFlag[iUSBC2] = 0;
        PDFMarkYdot2[iUSBC2] = 0;
        }
           int buttonCount = 0;

           // Both comma tables are rebuilt for each form, with one row per text field.
           fSUMCommaData = new String[FieldCount][4];
           fCALCommaData = new String[FieldCount][2];
           
           for(int iUSBC2 = 0;iUSBC2 < CalcFormula.length;iUSBC2++)
           {
               // The SUM argument is the text after the first SUM( up to the last ')', so
               // "SUM(qty)" gives "qty". The formula must have a ')' after SUM(, or substring
               // throws.
               if(CalcFormula[iUSBC2].toUpperCase().indexOf("SUM(") != -1 ){
               fSUMCommaData[iUSBC2][2] = CalcFormula[iUSBC2].substring(CalcFormula[iUSBC2].toUpperCase().indexOf("SUM(") + 4);
               fSUMCommaData[iUSBC2][2] = fSUMCommaData[iUSBC2][2].substring(0,fSUMCommaData[iUSBC2][2].lastIndexOf(")"));
               fSUMCommaData[iUSBC2][0] = FieldName[iUSBC2];
               fSUMCommaData[iUSBC2][1] = ""+fDriver.qCommaField(EditFormula[iUSBC2]);
               fSUMCommaData[iUSBC2][3] = "false";
               //-----非繰り返しフィールド用---CAL
               fCALCommaData[iUSBC2][0] = FieldName[iUSBC2];
               fCALCommaData[iUSBC2][1] = "" + fDriver.qCommaField(EditFormula[iUSBC2]);
           }
           else{
               fCALCommaData[iUSBC2][0] = FieldName[iUSBC2];
               fCALCommaData[iUSBC2][1] = "" + fDriver.qCommaField(EditFormula[iUSBC2]);
               fSUMCommaData[iUSBC2][0] = "";
               fSUMCommaData[iUSBC2][1] = "";
               fSUMCommaData[iUSBC2][2] = "";
               fSUMCommaData[iUSBC2][3] = "";
            }
           }

           // For each SUM row, column 3 takes the comma-edit flag of the field named by the
           // argument; when no field has that name, it keeps "false".
           for(int iUSBC2 = 0;iUSBC2 < fSUMCommaData.length;iUSBC2++){
               if(fSUMCommaData[iUSBC2][0] != null){
                   for(int iUSBC3 = 0;iUSBC3 < FieldName.length;iUSBC3++){
                       if(fSUMCommaData[iUSBC2][2].equals(FieldName[iUSBC3])){
                           //-----------繰り返しフィールド用-------SUM
                           fSUMCommaData[iUSBC2][3] = "" + fDriver.qCommaField(EditFormula[iUSBC3]);
                        }
                     }
                }
               else{
                   break;
               }
           }
           
           PDFMarkDataAccess pdfmda1 = fForm.getPDFMarkData(0);
           // The format of every mark in this form is decided by the first mark alone. It is
           // tagged only if its individual text starts with '<' and contains '>'. Otherwise the
           // mode is set back to 0.
           if(pdfmda1 != null && pdfmda1.getIndividual().startsWith("<") && pdfmda1.getIndividual().lastIndexOf(">") != -1) fDataSeparateMode = 1;
           else fDataSeparateMode = 0;

           // Reads each mark's type, name, rectangle at the current resolution, comment and
           // individual text, then makes sure the individual text carries a tab number.
           for(int lii=0;lii<PdfMarkCount;lii++)
        {
            PDFMarkDataAccess pdfmda = fForm.getPDFMarkData(lii);
            Type1[lii] = pdfmda.getType();
            Name1[lii] = pdfmda.getFieldName();
            FieldLeft[lii] = pdfmda.getLeft(getResolution());
            FieldTop[lii] = pdfmda.getTop(getResolution());
            PaperPosY1[lii] = FieldTop[lii];
            FieldRight[lii] = pdfmda.getRight(getResolution());
            FieldBottom[lii] = pdfmda.getBottom(getResolution());
            Text1[lii] = pdfmda.getComment();
            Text2[lii] = pdfmda.getIndividual();
         
            // The reserved script mark supplies the page open and close script from its individual
            // text and the global script from its comment; when several such marks exist, the last
            // one wins.
            if(Name1[lii].equals("jp_co_cybelio")){
                fLastJavaScript = Text2[lii];
                fComJavaScript = Text1[lii];
            }

            if(Text2[lii].indexOf("Reference=") != -1){
                referenceFlag = 1;
            }
            if(Type1[lii].equals("Button"))
                  {
                       buttonCount++;
                  }
            // Plain mode prepends the next ftabIndex to marks that lack No=: with ftabIndex 5,
            // "Page=1" becomes "No=5,Page=1" and an empty text becomes "No=5,". Marks that already
            // have No= keep theirs and use up no number.
            if(fDataSeparateMode == 0){
                if(Text2[lii].indexOf("No=") == -1){
                    if(!Text2[lii].equals(""))
                        Text2[lii] = "No=" + ftabIndex + "," + Text2[lii];
                    else
                        Text2[lii] = "No=" +ftabIndex + ",";
                    ftabIndex++;
                }
            }
            else{
                // Tagged mode always prepends <No> with the mark's one-based position, so the
                // third mark gets <No>3</No> whatever its text already holds.
                if(!Text2[lii].equals(""))
                    Text2[lii] = "<No>" + (lii+1) + "</No>" + Text2[lii];
                else
                    Text2[lii] = "<No>" + (lii+1) + "</No>";
            }

        }
       
        // Buttons get no rows here. Row 0 is cleared only when there is at least one non-button
        // mark.
        fFieldKindList = new String[PdfMarkCount - buttonCount][4];
        // Sized like fFieldKindList; pdfmarkfieldSave stops using rows once they run out.
        fRequiredField = new String[PdfMarkCount - buttonCount][2];
        fFieldKindListCount = 0;
        if(fRequiredField.length > 0) fRequiredField[0][0] = "";
        //計算式から種類と参照フィールド名のリストを作る
        if(DataSetting == 1)
        {
            // rpNUM is reused here as the next free slot of requiredField, so it counts formulas,
            // not fields.
            rpNUM = 0;
            for(int cusbc = 0;cusbc < FieldCount;cusbc++)
            {
              // Date formulas are left out. Each other formula gives one entry made of a kind code
              // (1 plain, 2 SUM, 3 MAX, 4 MIN), the field's name and every operand name, each
              // followed by a comma: "SUM(qty)" on field total gives "2,total,qty,", and "a+b*c"
              // on field x gives "1,x,a,b,c,".
              if(!CalcFormula[cusbc].equals("") && CalcFormula[cusbc].indexOf("DATE(") == -1 && CalcFormula[cusbc].indexOf("date(") == -1){
                      RequiredTemp = "1";
                      String field = "";
                      String cal = CalcFormula[cusbc];
                        // The function test finds SUM( anywhere in the formula, but the cut always
                        // drops the first four characters and the last one, so the function call
                        // must be the whole formula.
                        if(CalcFormula[cusbc].indexOf("SUM(") != -1 || CalcFormula[cusbc].indexOf("sum(") != -1 )
                        {
                         cal = CalcFormula[cusbc].substring(4,CalcFormula[cusbc].length()-1);
                         RequiredTemp = "2";
                         requiredField[rpNUM] = requiredField[rpNUM] + RequiredTemp + "," + FieldName[cusbc];
                        }
                        else if(CalcFormula[cusbc].indexOf("MAX(") != -1 || CalcFormula[cusbc].indexOf("max(") != -1 )
                        {
                         cal = CalcFormula[cusbc].substring(4,CalcFormula[cusbc].length()-1);
                         RequiredTemp = "3";
                         requiredField[rpNUM] = requiredField[rpNUM] + RequiredTemp + "," + FieldName[cusbc];
                        }
                        else if(CalcFormula[cusbc].indexOf("MIN(") != -1 || CalcFormula[cusbc].indexOf("min(") != -1 )
                        {
                            cal = CalcFormula[cusbc].substring(4,CalcFormula[cusbc].length()-1);
                            RequiredTemp = "4";
                            requiredField[rpNUM] = requiredField[rpNUM] + RequiredTemp + "," + FieldName[cusbc];
                          }
                        else {
                            requiredField[rpNUM] = requiredField[rpNUM] + RequiredTemp + "," + FieldName[cusbc];
                        }
                        int calcFlag = 1;
                        for(int i = 0; i< cal.length(); i++){
                            char ch = cal.charAt(i);
                            // Any of + - * / ( ) ends the current operand, which is then appended;
                            // an operator in the first position just starts the scan.
                            if(ch != '+' && ch != '-' && ch != '*' && ch != '/' && ch != '(' && ch != ')'){
                                field = field + ch;
                            }
                            else if(i!=0 && !field.equals(""))
                            {
                               requiredField[rpNUM] = requiredField[rpNUM] + "," + field;
                               field="";
                            }
                        }
                       
                        // The last operand has no operator after it, so it is appended here.
                        if(!field.equals("")){
                            requiredField[rpNUM] = requiredField[rpNUM] + "," + field;
                        }

                        // The trailing comma lets the later search for "name," match the last
                        // operand too.
                        if(!requiredField[rpNUM].equals(""))
                            requiredField[rpNUM] += ",";

                        rpNUM++;
                }//CalcFormulaEquals
            }//for
        }//if dataSetting

       
        int fieldCOUNT = 0;
        // Converts every mark's rectangle from dots to pixels: left uses calcX, right uses calcXX,
        // and top and bottom use calcY, for buttons and other marks alike.
        for(int iUSBC3 = 0;iUSBC3 < PdfMarkCount;iUSBC3++){
         if(!(Type1[iUSBC3].equals("Button"))){
            for(int j2 = 0;  j2 < FieldName.length;  j2++){
               if(Name1[iUSBC3].equals(FieldName[j2])){
                   break;
               }
            }
                FieldLeft[iUSBC3] = fDriver.calcX(FieldLeft[iUSBC3],fWidthPixel,fPaperSize[2][1]);
                FieldTop[iUSBC3] = fDriver.calcY(FieldTop[iUSBC3],fHeightPixel,fPaperSize[2][0]);
                FieldRight[iUSBC3] = fDriver.calcXX(FieldRight[iUSBC3],fWidthPixel,fPaperSize[2][1]);
                FieldBottom[iUSBC3] = fDriver.calcY(FieldBottom[iUSBC3],fHeightPixel,fPaperSize[2][0]);
           }
          else{//ボタン
                FieldLeft[iUSBC3] = fDriver.calcX(FieldLeft[iUSBC3], fWidthPixel, fPaperSize[2][1]);
                FieldTop[iUSBC3] = fDriver.calcY(FieldTop[iUSBC3], fHeightPixel, fPaperSize[2][0]);
                FieldRight[iUSBC3] = fDriver.calcXX(FieldRight[iUSBC3], fWidthPixel, fPaperSize[2][1]);
                FieldBottom[iUSBC3] = fDriver.calcY(FieldBottom[iUSBC3], fHeightPixel, fPaperSize[2][0]);
            }
        }//forfield
        
        // The title, the <FORM> tag and the __FILENAME__ hidden field are written once, on the
        // first form with marks that reaches this point.
        if(!SendForm){
        // A form without a title gets a fixed default title.
        if(fForm.getMainForm().getFormTitle().equals("")){
            fDriver.drawTitle("Super Visual Formade for Java -HTML Driver-");
        }
          else
          { 
            fDriver.drawTitle(fForm.getMainForm().getFormTitle());
          }
        fDriver.tagOutputForm();   //<FORM>タグを作成
        SendForm = true;
        
        // fOutputFileName holds the spool file name stored by pageOut; when it is null, the hidden
        // field is written without a value.
        if(fOutputFileName != null)
        {
            fDriver.tagHiddenField("__FILENAME__",fOutputFileName);
        }
        else
            fDriver.tagHiddenField("__FILENAME__");
        }
        // TYPE for each mark is the Type of the text field with the same name, set to 1 when that
        // field's HanZen is 0. Marks with no matching field keep 0, and when several fields share
        // the name, the last one wins.
        for(int rrr = 0;rrr<Name1.length;rrr++){
            String check = Name1[rrr];
            for(int ST = 0;ST<FieldCount;ST++){
                if(check.equals(FieldName[ST])){
                    TYPE[rrr] = Type[ST];
                    if(HanZen[ST] == 0) TYPE[rrr] = 1;
                }
            }
         }
         // Second pass over the marks, in mark order. For each mark it works out the pages, font,
         // repeat position, colours, tab index and required code, then draws one control per
         // flagged page.
         for(int i = 0 ; i <  PdfMarkCount ; i++)
        {  
           fTabIndexLow = 0;
                // pageStr holds one digit per page position, and '1' marks the pages that show the
                // mark: "Page=101,No=2" gives "101", which draws the control on the first and
                // third positions. Without Page= it is "1", the first position only.
                String pageStr = Text2[i];
                if(fDataSeparateMode == 0){
                    if(pageStr.indexOf("Page=") != -1){ 
                        pageStr = pageStr.substring(pageStr.indexOf("Page=") + 5);
                        if(pageStr.indexOf(",") != -1){
                            pageStr = pageStr.substring(0,pageStr.indexOf(","));
                        }
                    }
                    else
                        pageStr = "1";
                }
                else{
                    pageStr = fDriver.getTagData("Page",Text2[i]);
                }

           // TABPosition is the index of the text field with the mark's name, or 0 when none
           // matches, so buttons and other unmatched marks take field 0's style, colour and repeat
           // count.
           int TABPosition = 0;
           for(int j2 = 0;j2<FieldName.length;j2++){
              if(Name1[i].equals(FieldName[j2])){TABPosition = j2;break;}
            }
                
                String str1 = fDriver.TextStyleConvert(EditStyle[TABPosition]);

                String fontkind = "";
                // Buttons get no font. Other marks get the "monospase" literal when HanKind is 1,
                // and otherwise one of two fixed family names chosen by whether Kind is 0.
                if (!Type1[i].equals("Button"))
                {
                if(HanKind[TABPosition] == 1) {
                    fontkind = "monospase";
                    }
                else
                    {
                    if(Kind[TABPosition] == 0){
                        fontkind = "\uff2d\uff33 \u660e\u671d";
                    }
                    else{
                        fontkind = "\uff2d\uff33 \u30b4\u30b7\u30c3\u30af";
                        }
                    }
               }
               
               int ink = 1;
               boolean TRT = false;
               String multiPageCheck = "OFF";
               int reCheck = -1;
                // When the mark names a repeating field, fFrontFieldRepeat becomes the number of
                // earlier marks with that name and addrp goes up by one: the third mark named qty
                // gets 2 and leaves addrp at 3. TRT, multiPageCheck "ON" and reCheck then mark the
                // mark as a repeat.
                for(int repeatCheck = 0;repeatCheck < fieldname.length;repeatCheck++)
                {
                 if(Name1[i].equals(fieldname[repeatCheck])){
                     fFrontFieldRepeat = addrp[repeatCheck];
                     addrp[repeatCheck]++;
                     ink = 0;
                     TRT = true;
                     multiPageCheck = "ON";
                     reCheck = repeatCheck;
                     break;
                   }
                 }
                // Non-repeating marks always use occurrence 0.
                if(ink != 0){
                    fFrontFieldRepeat = 0;
                 }
                // Colour string in red, green, blue order from the field's palette colour; a
                // Palette= or Paint= attribute can replace the line colours further down.
                String lineColor = FieldRed[TABPosition] + "," + FieldGreen[TABPosition] + "," + FieldBlue[TABPosition];
                String RequiredColorLine = "";
                String RequiredColorItem = "";
                // Default attribute slots. Comment codes overwrite only slots 1, 2, 3, 4 and 6;
                // slots 2 and 3 choose the required colours, and slots 4 and 6 go to the tag
                // calls.
                String[] attribute = {"T", "N", "N", "N", "0", "0", "1", "0", "0"};
                //コメントから2文字ずつの属性を読み取る
                if(!Text1[i].equals("") && Text1[i].length() > 1){
                    // The comment is read as two-character codes, each followed by one separator,
                    // so "BR,RY" gives BR and RY. Its length must be 3n - 1 or 3n with n at most
                    // 9, or charAt or the slot index runs past the end. The reserved script mark's
                    // comment is not read.
                    String[] attributeParts = new String[9];
                    for(int k = 0; k < 9; k++){
                        attributeParts[k] = "";
                    }
                    rpNUM = 0;
                    if(!Name1[i].equals("jp_co_cybelio")){
                        int charIndex = 0;
                        while(charIndex < Text1[i].length()){
                            for(int k = 0; k < 2; k++){
                                char ch = Text1[i].charAt(charIndex);
                                attributeParts[rpNUM] = attributeParts[rpNUM] + ch;
                                charIndex++;
                            }
                            charIndex++;
                            rpNUM++;
                        }
                    }
                    // The first letter picks the slot and the second character is the value: A
                    // goes to slot 1, B to slot 2, R to slot 3, V to slot 4 and W to slot 6. "BR"
                    // sets the line colour letter to R.
                    for(int k = 0; k < 9; k++){
                        if(attributeParts[k].startsWith("A")) attribute[1] = attributeParts[k].substring(1);
                        if(attributeParts[k].startsWith("B")) attribute[2] = attributeParts[k].substring(1);
                        if(attributeParts[k].startsWith("R")) attribute[3] = attributeParts[k].substring(1);
                        if(attributeParts[k].startsWith("W")) attribute[6] = attributeParts[k].substring(1);
                        if(attributeParts[k].startsWith("V")) attribute[4] = attributeParts[k].substring(1);
                    }
                    // Letters not in PDFMARKcolor leave the colour empty; "BR" gives a line colour
                    // of 255,0,0.
                    if(!attribute[2].equals("N")){
                        for(int k = 0; k < PDFMARKcolor.length; k++){
                            if(attribute[2].equals(PDFMARKcolor[k][0])) RequiredColorLine = PDFMARKcolor[k][1];
                        }
                    }
                    if(!attribute[3].equals("N")){
                        for(int k = 0; k < PDFMARKcolor.length; k++){
                            if(attribute[3].equals(PDFMARKcolor[k][0])) RequiredColorItem = PDFMARKcolor[k][1];
                        }
                    }
                }

                int tabIndex;
                if(fDataSeparateMode == 0){
                    // In plain mode the text now always holds No=, read up to the next comma;
                    // tagged mode reads the <No> value. A value that is not an integer throws
                    // NumberFormatException.
                    tabIndex = Integer.parseInt(fDriver.getIndividual(Text2[i],"No=",","));
                }
                else{
                    tabIndex = Integer.parseInt(fDriver.getTagData("No",Text2[i]));
                }
                // Plain mode recognises Required=3 and Required=4 here; Required=1 only decides,
                // further down, whether pdfmarkfieldSave records the control. Tagged mode takes
                // any integer in <Required>.
                int required = 0;
                if(fDataSeparateMode == 0){
                    if(Text2[i].indexOf("Required=3") != -1) required = 3;
                    else if(Text2[i].indexOf("Required=4") != -1) required = 4;
                }
                else if(Text2[i].indexOf("<Required>") != -1){
                    required = Integer.parseInt(fDriver.getTagData("Required",Text2[i]));
                }
                // Only the first mark that maps to a field fills that field's column 4.
                if(fRpCountData[TABPosition][4].equals("")){
                    fRpCountData[TABPosition][4] = "" + required;
                }
                // TI=1, read in plain mode only, takes the mark out of the tab order with index
                // -1.
                if(fDataSeparateMode == 0 && Text2[i].indexOf("TI=1") != -1){
                    fTabIndexLow = 1;
                    tabIndex = -1;
                }

                // Non-button marks other than the reserved script mark become data controls;
                // buttons take the other branch.
                if(!Type1[i].equals("Button") && !Name1[i].equals("jp_co_cybelio")){
                                           for(int i2 = 0 ; i2 <  pageStr.length() ; i2++)
                                           {
                                              // Only positions marked '1' get a control; every
                                              // other position still updates the page offset in
                                              // the else branch.
                                              if( pageStr.charAt(i2) == '1')
                                              {
                                               // Position 0 gets no offset while fPageCount2 is 0;
                                               // any other position uses the page index i2 +
                                               // fPageCount1 + fPageCount2. On the first form
                                               // fPageCount1 is 1, so position 1 gives index 2,
                                               // which is one paper length plus the gap further
                                               // down.
                                               if(i2 == 0 && fPageCount2 == 0){
                                                   fPageAjust = 0;
                                               }
                                               else{
                                                   fPageAjust = calcPageAjust(i2 + fPageCount1+fPageCount2,fPageDir,fPageSize);
                                               }
                                               // Scales the offset with integer division: 4500
                                               // becomes 4500 * 768 / 3140 = 1100.
                                               if(fPageAjust !=0)
                                                   fPageAjust = (fPageAjust)*768/3140;
                                               // fFormCount only grows, to one past the highest
                                               // position seen.
                                               if(i2+1>fFormCount)
                                                   fFormCount = i2+1;

                                                if(Type1[i].equals("CheckBox")){
                                                // Kind code 2. Plain mode takes DataValue up to the
                                                // next comma and exactly one character after
                                                // Checked=, so "Checked=1," gives "1".
                                                fRpCountData[TABPosition][3] = "2";
                                                String str = "";
                                                String ckv = "";
                                                if(fDataSeparateMode == 0){
                                                    if(Text2[i].indexOf("DataValue=") != -1){
                                                        String value = Text2[i].substring(Text2[i].indexOf("DataValue=") + 10);
                                                        if(value.indexOf(",") != -1){
                                                            value = value.substring( 0, value.indexOf(","));
                                                        }
                                                        str = value;
                                                    }
                                                    if(Text2[i].indexOf("Checked=") != -1){
                                                        ckv = Text2[i].substring(Text2[i].indexOf("Checked=") + 8 , Text2[i].indexOf("Checked=") + 9);
                                                    }
                                                }
                                                else{
                                                    str = fDriver.getTagData("DataValue",Text2[i]);
                                                    ckv = fDriver.getTagData("Checked",Text2[i]);
                                                }
                                                    // The height argument is (bottom + offset) - (top +
                                                    // offset), which equals bottom - top; the size
                                                    // argument is Point / 9 with integer division, so
                                                    // 108 gives 12.
                                                    fDriver.tagInputCheckBox(Name1[i],i2+1,FieldLeft[i],FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), (Point[TABPosition]/9), fFrontFieldRepeat,fRepeatName, Name1[i], ckv,RequiredColorLine,RequiredColorItem,Text2[i],attribute[4],required,str,TRT,FieldColorNo[TABPosition],Integer.parseInt(fJavaScriptControllData[TABPosition][1]),tabIndex);
                                                    if(fDataSeparateMode == 0){
                                                        // Only a Required=1 check box is recorded for the
                                                        // submit check.
                                                        if(Text2[i].indexOf("Required=1") != -1){
                                                            pdfmarkfieldSave(Type1[i],Name1[i],fFrontFieldRepeat,multiPageCheck,lineColor,RequiredColorLine,RequiredColorItem);
                                                           }
                                                     }
                                                    else{
                                                        if(fDriver.getTagData("Required",Text2[i]).equals("1")){
                                                            pdfmarkfieldSave(Type1[i],Name1[i],fFrontFieldRepeat,multiPageCheck,lineColor,RequiredColorLine,RequiredColorItem);
                                                           }
                                                         }
                                                    }
                                                    else if(Type1[i].equals("RadioButton")){
                                                    // Kind code 3. Plain mode takes Checked as one
                                                    // character, and takes Group as the rest of the
                                                    // text, cut one character before any Page or Checked
                                                    // key: "Group=g1,Page=1" gives "g1". Only tagged
                                                    // mode stores the group in fRpCountData.
                                                    fRpCountData[TABPosition][3] = "3";
                                                    String checked = "";
                                                    String group = "";
                                                    if(fDataSeparateMode == 0){
                                                        if(Text2[i].indexOf("Checked=") != -1){
                                                            checked = Text2[i].substring(Text2[i].indexOf("Checked=") + 8 , Text2[i].indexOf("Checked=") + 9);
                                                        }
                                                        if(Text2[i].indexOf("Group=") != -1){
                                                               group = Text2[i].substring(Text2[i].indexOf("Group=")+6);
                                                              if(group.indexOf("Page=")!= -1)
                                                                  group = group.substring(0,group.indexOf("Page") - 1);
                                                              if(group.indexOf("Checked") != -1)
                                                                  group = group.substring(0,group.indexOf("Checked") - 1);
                                                           }
                                                        }
                                                    else{
                                                        checked = fDriver.getTagData("Checked",Text2[i]);
                                                        group = fDriver.getTagData("Group",Text2[i]);
                                                        fRpCountData[TABPosition][5] = group;
                                                    }
                                                        String dataValue = "";
                                                        if(fDataSeparateMode == 0)
                                                        {
                                                            // Each nextToken(",") call switches the tokenizer to
                                                            // comma delimiters, so it walks the comma parts. The
                                                            // last part containing DataValue= wins, minus its
                                                            // first 10 characters, which assumes the part starts
                                                            // with the key.
                                                            if(Text2[i].indexOf("DataValue=") != -1){
                                                                   StringTokenizer tokenizer = new StringTokenizer(Text2[i]);
                                                                     while(tokenizer.hasMoreTokens()){
                                                                         String token = tokenizer.nextToken(",");
                                                                         if(token.indexOf("DataValue=") != -1)
                                                                             dataValue = token.substring(10);
                                                                     }
                                                            }
                                                        }
                                                        else{
                                                            dataValue = fDriver.getTagData("DataValue",Text2[i]);
                                                        }
                                                        fDriver.tagInputRadioButton(Name1[i],i2+1,FieldLeft[i],FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), (Point[TABPosition]/9), fFrontFieldRepeat,fRepeatName, Name1[i], checked,group,RequiredColorLine,RequiredColorItem,Text2[i],attribute[4],required,dataValue,FieldColorNo[TABPosition],Integer.parseInt(fJavaScriptControllData[TABPosition][1]),tabIndex);
                                                        if(fDataSeparateMode == 0){
                                                            if(Text2[i].indexOf("Required=1") != -1){
                                                                pdfmarkfieldSave(Type1[i],Name1[i],fFrontFieldRepeat,multiPageCheck,lineColor,RequiredColorLine,RequiredColorItem);
                                                              }
                                                       }
                                                        else{
                                                            if(fDriver.getTagData("Required",Text2[i]).equals("1")){
                                                                pdfmarkfieldSave(Type1[i],Name1[i],fFrontFieldRepeat,multiPageCheck,lineColor,RequiredColorLine,RequiredColorItem);
                                                              }
                                                             }
                                                        }
                                                    else if(Type1[i].equals("ListBox")){
                                                    // Kind code 4. Initial, Default, MultiSelect,
                                                    // DataValueIni and DataValueDef are read first; an
                                                    // Option= attribute found below replaces the initial
                                                    // and option values.
                                                    fRpCountData[TABPosition][3] = "4";
                                                    String SIZE = "";
                                                    String optionValue = "";
                                                    String dataValueDef = "";
                                                    String option = "";
                                                    String multi = "0";
                                                    String initial = "";
                                                    if(fDataSeparateMode == 0){
                                                    if(Text2[i].indexOf("Initial=") != -1){
                                                        initial = Text2[i].substring(Text2[i].indexOf("Initial=") + 8 );
                                                        if(initial.indexOf(",") != -1){
                                                            initial = initial.substring(0,initial.indexOf(","));
                                                        }
                                                    }
                                                    }
                                                    else{
                                                        initial = fDriver.getTagData("Initial",Text2[i]);
                                                    }
                                                    String initialValue = initial;
                                                    String def = "";
                                                    if(fDataSeparateMode == 0)
                                                    {
                                                        // Default comes from the last comma part that
                                                        // contains Default=, with its first 8 characters
                                                        // dropped.
                                                        if(Text2[i].indexOf("Default=") != -1){
                                                            StringTokenizer tokenizer = new StringTokenizer(Text2[i]);
                                                              while(tokenizer.hasMoreTokens()){
                                                                  String token = tokenizer.nextToken(",");
                                                                  if(token.indexOf("Default=") != -1)
                                                                      def = token.substring(8);
                                                              }
                                                       }
                                                    }
                                                    else{
                                                        def = fDriver.getTagData("Default",Text2[i]);
                                                        }
                                                    if(fDataSeparateMode == 0){
                                                    if(Text2[i].indexOf("MultiSelect=1") != -1){
                                                        multi = "1";
                                                }
                                                    }
                                                else{
                                                    if(fDriver.getTagData("MultiSelect",Text2[i]).equals("1"))
                                                        multi = "1";
                                                }
                                                    if(fDataSeparateMode == 0)
                                                    {
                                                        if(Text2[i].indexOf("DataValueIni=") != -1){
                                                            String bb = Text2[i].substring(Text2[i].indexOf("DataValueIni=") + 13);
                                                            if(bb.indexOf(",") != -1){
                                                                bb = bb.substring(0,bb.indexOf(","));
                                                            }
                                                            optionValue = bb;
                                                       }
                                                    }
                                                    else{
                                                        optionValue = fDriver.getTagData("DataValueIni",Text2[i]);
                                                    }
                                                    
                                                    if(fDataSeparateMode == 0)
                                                    {
                                                                if(Text2[i].indexOf("DataValueDef=") != -1){
                                                                    StringTokenizer tokenizer = new StringTokenizer(Text2[i]);
                                                                      while(tokenizer.hasMoreTokens()){
                                                                          String token = tokenizer.nextToken(",");
                                                                          if(token.indexOf("DataValueDef=") != -1)
                                                                              dataValueDef = token.substring(13);
                                                                      }
                                                                }
                                                    }
                                                    else{
                                                        dataValueDef = fDriver.getTagData("DataValueDef",Text2[i]);
                                                                }
                                                    int call = 1;
                                                  String listTXT = "";
                                                       // A repeat reads the options of its own occurrence,
                                                       // under the key name_R_(fFrontFieldRepeat + 1), and
                                                       // falls back to the joined attributes of occurrence
                                                       // 0; other marks read the plain name key.
                                                       if(multiPageCheck.equals("ON")){
                                                           String key = Name1[i] + "_R_" + (fFrontFieldRepeat+1);
                                                           if(hrt.containsKey(key)){
                                                               listTXT = (String)hrt.get(key);}
                                                           else { 
                                                               listTXT = imag[TABPosition];
                                                               }
                                                    }
                                                       else{ 
                                                           if(hrt.containsKey(Name1[i])){
                                                               listTXT = (String)hrt.get(Name1[i]);}
                                                           else { 
                                                               listTXT = imag[TABPosition];
                                                               }
                                                           }

                                                    // Option=(表示,値)... を選択肢と値に分ける
                                                    while(!(listTXT.equals(""))){
                                                    // A listTXT without Option= ends the loop with the
                                                    // earlier values kept. The list must start with
                                                    // Option=, since substring(8) drops "Option=" and
                                                    // the character after it wherever the key actually
                                                    // is.
                                                    if(listTXT.indexOf("Option=") != -1){
                                                        optionValue = "";
                                                        initialValue = "";
                                                     String listopt = listTXT.substring(8);
                                                     if(fDataSeparateMode == 0)
                                                     {
                                                         // Plain mode: the characters before each ',' are
                                                         // labels and the characters up to the next ')' are
                                                         // values, and each list is joined with ':'.
                                                         // "Option=(A,1)(B,2)" gives labels "A:B" and values
                                                         // "1:2" once the trailing ':' is trimmed.
                                                         for(int icait = 0;icait<listopt.length();icait++){
                                                             char ch = listopt.charAt(icait);
                                                             if(call != 0){
                                                                 if(ch != '('){
                                                                     if(ch == ','){ call = 0;
                                                                     initialValue = initialValue + ":"; 
                                                                     }
                                                                     else 
                                                                     initialValue = initialValue + ch;
                                                                 }
                                                             }
                                                             else{
                                                                 if(ch == ')'){call = 1; optionValue += ":"; }
                                                                 else if(ch != '(') optionValue += ch;
                                                             }
                                                         }
                                                     listTXT = "";
                                                       if(optionValue.endsWith(":")){
                                                           optionValue = optionValue.substring(0,optionValue.length()-1);
                                                       }
                                                       if(initialValue.endsWith(":")){
                                                           initialValue = initialValue.substring(0,initialValue.length()-1);
                                                       }
                                                    }
                                                     else{
                                                          // Tagged mode wraps each label and each value in
                                                          // numbered Item tags: "Option=(A,1)(B,2)" gives
                                                          // labels <Item1>A</Item1><Item2>B</Item2> and values
                                                          // <Item1>1</Item1><Item2>2</Item2> once the open
                                                          // <Item3> tags are cut.
                                                          int for3Count = 1;
                                                          int for3Count2 = 1;
                                                          optionValue = "<Item1>";
                                                          initialValue = "<Item1>";
                                                          for(int icait = 0;icait<listopt.length();icait++){
                                                              char ch = listopt.charAt(icait);
                                                              if(call != 0){
                                                                  if(ch != '('){
                                                                      if(ch == ','){ call = 0; 
                                                                      initialValue = initialValue + "</Item" + for3Count + ">" + "<Item" + (for3Count+1) +  ">"; 
                                                                      for3Count++;
                                                                      }
                                                                      else initialValue = initialValue + ch;
                                                                  }
                                                              }
                                                              else{
                                                                  if(ch == ')'){   call = 1;
                                                                  optionValue += "</Item" + for3Count2 + ">" + "<Item" + (for3Count2+1)+ ">";
                                                                  for3Count2++;
                                                                  }
                                                                  else if(ch != '(')
                                                                      optionValue += ch;
                                                              }
                                                          }
                                                      listTXT = "";
                                                      imag[TABPosition] = "";
                                                        // With balanced pairs, both counters end at the
                                                        // number of options plus one, so each trailing open
                                                        // tag is found and removed.
                                                        if(optionValue.endsWith("<Item" + for3Count + ">")){
                                                            optionValue = optionValue.substring(0,optionValue.lastIndexOf("<Item" + for3Count + ">"));
                                                        }
                                                        if(initialValue.endsWith("<Item" + for3Count2 + ">")){
                                                            initialValue = initialValue.substring(0,initialValue.lastIndexOf("<Item" + for3Count2 + ">"));
                                                        }   
                                                    }
                                                   }
                                                    else{
                                                        listTXT = "";
                                                    }
                                                  }
                                                    
                                                    // List boxes use Point / 9 - 1 as the size and also
                                                    // receive the font, the separate mode and the
                                                    // multi-select flag.
                                                    fDriver.tagInputListBox(Name1[i],i2 + 1, FieldLeft[i],FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), (Point[TABPosition]/9)-1 , fFrontFieldRepeat,fRepeatName,def,initialValue,RequiredColorLine,RequiredColorItem,optionValue,dataValueDef,fontkind,Text2[i],attribute[4],required,multi,fDataSeparateMode,multiPageCheck,FieldColorNo[TABPosition],Integer.parseInt(fJavaScriptControllData[TABPosition][1]),tabIndex);                                                
                                                    if(fDataSeparateMode == 0){
                                                        if(Text2[i].indexOf("Required=1") != -1){
                                                            pdfmarkfieldSave(Type1[i],Name1[i],fFrontFieldRepeat,multiPageCheck,lineColor,RequiredColorLine,RequiredColorItem);
                                                           }
                                                     }
                                                    else{
                                                        if(fDriver.getTagData("Required",Text2[i]).equals("1")){
                                                            pdfmarkfieldSave(Type1[i],Name1[i],fFrontFieldRepeat,multiPageCheck,lineColor,RequiredColorLine,RequiredColorItem);
                                                           }
                                                         }
                                                     }
                                                else if(Type1[i].equals("ComboBox")){
                                                // Kind code 5, parsed like a list box: Initial,
                                                // Default, DataValueIni and DataValueDef come first,
                                                // then any Option= attribute replaces the labels and
                                                // values. The size is Point / 9 - 1.
                                                fRpCountData[TABPosition][3] = "5";
                                                int frontLGT = 0;
                                                int Sizetmp = (Point[TABPosition]/9)-1;
                                                String defValue = "";
                                                String optionValue = "";
                                                String dataValueDef = "";
                                                String datValueIni = "";
                                                String initial = "";
                                                if(fDataSeparateMode == 0){
                                                    if(Text2[i].indexOf("Initial=") != -1){
                                                        initial = Text2[i].substring(Text2[i].indexOf("Initial=") + 8);
                                                        if(initial.indexOf(",") != -1){
                                                            initial = initial.substring(0, initial.indexOf(","));
                                                        }
                                                   }
                                                }
                                                else{
                                                    initial = fDriver.getTagData("Initial",Text2[i]);
                                                }
                                                String ini = initial;
                                                String str2 = "";
                                                if(fDataSeparateMode == 0)
                                                {
                                                       if(Text2[i].indexOf("Default=") != -1){
                                                              StringTokenizer thw = new StringTokenizer(Text2[i]);
                                                                while(thw.hasMoreTokens()){
                                                                    String aaww = thw.nextToken(",");
                                                                    if(aaww.indexOf("Default=") != -1)
                                                                        str2 = aaww.substring(8);
                                                                }
                                                       }
                                                }
                                                else{
                                                    str2 = fDriver.getTagData("Default",Text2[i]);
                                                }
                                                if(fDataSeparateMode == 0){
                                                    if(Text2[i].indexOf("DataValueIni=") != -1){
                                                        String bb = Text2[i].substring(Text2[i].indexOf("DataValueIni=") + 13);
                                                        if(bb.indexOf(",") != -1){
                                                            bb = bb.substring(0,bb.indexOf(","));
                                                        }
                                                        optionValue = bb;
                                                   }
                                                
                                                    if(Text2[i].indexOf("DataValueDef=") != -1){
                                                        StringTokenizer thw = new StringTokenizer(Text2[i]);
                                                          while(thw.hasMoreTokens()){
                                                              String aaww = thw.nextToken(",");
                                                              if(aaww.indexOf("DataValueDef=") != -1)
                                                                  dataValueDef = aaww.substring(13);
                                                          }
                                                   }
                                                }  
                                                else{
                                                    optionValue = fDriver.getTagData("DataValueIni",Text2[i]);
                                                    dataValueDef = fDriver.getTagData("DataValueDef",Text2[i]);
                                                }
                                                   // The combo box reads its option list the same way
                                                   // as the list box, with its own call2 state starting
                                                   // in label mode, and ini receives the labels.
                                                   int call2 = 1;
                                                   String listTXT = "";
                                                   if(multiPageCheck.equals("ON")){
                                                       String key = Name1[i] + "_R_" + (fFrontFieldRepeat+1);
                                                       if(hrt.containsKey(key)){
                                                           listTXT = (String)hrt.get(key);
                                                           }
                                                       else 
                                                        listTXT = imag[TABPosition]; 
                                                    }
                                                   else{ 
                                                       if(hrt.containsKey(Name1[i])){
                                                         listTXT = (String)hrt.get(Name1[i]);
                                                       }
                                                       else 
                                                           listTXT = imag[TABPosition];
                                                   }

                                                    // Option=(表示,値)... を選択肢と値に分ける
                                                    while(!(listTXT.equals(""))){
                                                    if(listTXT.indexOf("Option=") != -1){
                                                        optionValue = "";
                                                        ini = "";
                                                        String listopt = listTXT.substring(8);
                                                     if(fDataSeparateMode == 0)
                                                     {
                                                           for(int icait = 0;icait<listopt.length();icait++){
                                                               char ch = listopt.charAt(icait);
                                                               if(call2 != 0){
                                                                   if(ch != '('){
                                                                       if(ch == ','){ call2 = 0;
                                                                       ini = ini + ":"; 
                                                                       }
                                                                       else 
                                                                       ini = ini + ch;
                                                                   }
                                                               }
                                                               else{
                                                                   if(ch == ')'){call2 = 1; optionValue += ":"; }
                                                                   else if(ch != '(') optionValue += ch;
                                                               }
                                                           }
                                                       listTXT = "";
                                                         if(optionValue.endsWith(":")){
                                                             optionValue = optionValue.substring(0,optionValue.length()-1);
                                                         }
                                                         if(ini.endsWith(":")){
                                                             ini = ini.substring(0,ini.length()-1);
                                                         }
                                                      }
                                                       else{
                                                          int for3Count = 1;
                                                          int for3Count2 = 1;
                                                          optionValue = "<Item1>";
                                                          ini = "<Item1>";
                                                          for(int icait = 0;icait<listopt.length();icait++){
                                                              char ch = listopt.charAt(icait);
                                                              if(call2 != 0){
                                                                  if(ch != '('){
                                                                      if(ch == ','){ call2 = 0; 
                                                                      ini = ini + "</Item" + for3Count + ">" + "<Item" + (for3Count+1) +  ">"; 
                                                                      for3Count++;
                                                                      }
                                                                      else ini = ini + ch;
                                                                  }
                                                              }
                                                              else{
                                                                  if(ch == ')'){   call2 = 1;
                                                                  optionValue += "</Item" + for3Count2 + ">" + "<Item" + (for3Count2+1)+ ">";
                                                                  for3Count2++;
                                                                  }
                                                                  else if(ch != '(')
                                                                      optionValue += ch;
                                                              }
                                                          }
                                                      listTXT = "";
                                                      imag[TABPosition] = "";
                                                        if(optionValue.endsWith("<Item" + for3Count + ">")){
                                                            optionValue = optionValue.substring(0,optionValue.lastIndexOf("<Item" + for3Count + ">"));
                                                        }
                                                        if(ini.endsWith("<Item" + for3Count2 + ">")){
                                                            ini = ini.substring(0,ini.lastIndexOf("<Item" + for3Count2 + ">"));
                                                        }
                                                      }
                                                }
                                                    else{
                                                        listTXT = "";
                                                    }
                                               }
                                                    // fComboBoxMode from the properties is passed with
                                                    // each combo box.
                                                    fDriver.tagInputComboBox(Name1[i], i2 + 1, FieldLeft[i],FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), Sizetmp, fFrontFieldRepeat, fRepeatName, str2 , ini,RequiredColorLine,RequiredColorItem,optionValue,dataValueDef,fontkind,Text2[i],attribute[4],required,fComboBoxMode,fDataSeparateMode,multiPageCheck,FieldColorNo[TABPosition],Integer.parseInt(fJavaScriptControllData[TABPosition][1]),tabIndex);
                                                    if(fDataSeparateMode == 0){
                                                        if(Text2[i].indexOf("Required=1") != -1){
                                                            pdfmarkfieldSave(Type1[i],Name1[i],fFrontFieldRepeat,multiPageCheck,lineColor,RequiredColorLine,RequiredColorItem);
                                                           }
                                                       }
                                                    else{
                                                        if(fDriver.getTagData("Required",Text2[i]).equals("1")){
                                                            pdfmarkfieldSave(Type1[i],Name1[i],fFrontFieldRepeat,multiPageCheck,lineColor,RequiredColorLine,RequiredColorItem);
                                                           }
                                                        }
                                                     }
                                                else if(!Type1[i].equals("Signature"))
                                                {
                                                fRpCountData[TABPosition][3] = "1";
                                                // Every remaining type except Signature becomes a
                                                // text input or text area with kind code 1, and the
                                                // size argument here is Point / 10, so 120 gives 12.
                                                // Signature marks draw nothing.
                                                int topNumber = Point[TABPosition]/10;
                                                int text1 = 0;
                                                int text2 = 0;
                                                int maxFlg = 0;
                                                String Max = "";
                                                String Min = "";
                                                // Max and Min are both read, each up to the next
                                                // comma, only when Max= is present.
                                                if(Text2[i].indexOf("Max=") != -1){
                                                    Max = fDriver.getIndividual(Text2[i],"Max=",",");
                                                    Min = fDriver.getIndividual(Text2[i],"Min=",",");
                                                }
                                            
                                                // qlFlag is the comma-edit flag of the field's edit
                                                // formula.
                                                boolean qlFlag = fDriver.qCommaField(EditFormula[TABPosition]);

                                                //繰り返しフィールドは該当する繰り返しのAttributeを使う
                                                if(TRT){
                                                    // A repeat appends the attributes of its own
                                                    // occurrence, addrp - 1 being the index just
                                                    // counted. A Palette= entry there replaces lineColor
                                                    // with that occurrence's palette colour and clears
                                                    // imag, so no Paint= entry is applied.
                                                    TextFieldAccess tmp2 = fForm.getTextField(TABPosition);
                                                    String[] attribute2 = tmp2.getAttribute(addrp[reCheck]-1);
                                                    if(attribute2 != null)
                                                    {
                                                        for(int aUSBC = 0 ; aUSBC < attribute2.length ; aUSBC++)
                                                        {
                                                            imag[TABPosition] = imag[TABPosition] + attribute2[aUSBC];
                                                        }
                                                    }
                                                    else
                                                    {
                                                        imag[TABPosition] = "";
                                                    }

                                                    if(imag[TABPosition].indexOf("Palette=") != -1){
                                                        PaletteColorRGBAccess pcra = fForm.getPaletteColorRGB(tmp2.getColorNo((addrp[reCheck]-1), fCurrentPage));
                                                        int paletteRedColor = pcra.getRed();
                                                        int paletteBlueColor = pcra.getBlue();
                                                        int paletteGreenColor = pcra.getGreen();
                                                        lineColor = paletteRedColor + "," + paletteGreenColor + "," + paletteBlueColor;
                                                        imag[TABPosition] = "";
                                                     }
                                                }
                                               
                                                // Paint=(色番号,濃度,対象) で線色・灰地色を変える
                                                while(!(imag[TABPosition].equals(""))){
                                                    int JPGPalette = 0;
                                                    String[] JPGPaletteColor = {"","",""};
                                                // img is the text from 7 characters after Paint= up
                                                // to the first ')' in imag, and imag keeps what
                                                // follows so the loop can read the next entry:
                                                // "Paint=(3,50,2)" gives the parts 3, 50 and 2. More
                                                // than two commas overrun the three parts.
                                                if(imag[TABPosition].indexOf("Paint=") != -1){
                                                    String img = imag[TABPosition].substring(imag[TABPosition].indexOf("Paint=") + 7,imag[TABPosition].indexOf(")"));
                                                    imag[TABPosition] = imag[TABPosition].substring(imag[TABPosition].indexOf(")")+1);
                                                    for(int ImagChar = 0;ImagChar<img.length();ImagChar++){
                                                        char ic = img.charAt(ImagChar);
                                                        if(ic == ','){
                                                            JPGPalette++;
                                                        }
                                                        else
                                                           JPGPaletteColor[JPGPalette] = JPGPaletteColor[JPGPalette] + ic;
                                                    }
                                        
                                                        int paletteRedColor;
                                                        int paletteBlueColor;
                                                        int paletteGreenColor;
                                                        // The Paint= colour number is looked up only when
                                                        // the field itself has a palette colour; otherwise
                                                        // the base is black.
                                                        if(FieldColorNo[TABPosition] != -1) { PaletteColorRGBAccess pcra = fForm.getPaletteColorRGB(Integer.parseInt(JPGPaletteColor[0]));paletteRedColor = pcra.getRed();
                                                           paletteBlueColor = pcra.getBlue();
                                                           paletteGreenColor = pcra.getGreen();
                                                        }
                                                        else
                                                           {paletteRedColor = 0; paletteBlueColor = 0; paletteGreenColor = 0;}
                                                        // A non-zero density scales each channel by density
                                                        // / 100 after black is turned into white, so a black
                                                        // base with density 50 gives 127,127,127. Density 0
                                                        // keeps the palette colour unchanged.
                                                        if(!JPGPaletteColor[1].equals("0")){
                                                            if(paletteRedColor == 0 && paletteGreenColor == 0 && paletteBlueColor == 0)
                                                            {paletteRedColor = 255;paletteGreenColor = 255;paletteBlueColor = 255;} //灰地向け調整 
                                                            paletteRedColor=(int)(paletteRedColor * (Integer.parseInt(JPGPaletteColor[1]) / 100.0));
                                                            paletteBlueColor=(int)(paletteBlueColor * (Integer.parseInt(JPGPaletteColor[1]) / 100.0));
                                                            paletteGreenColor=(int)(paletteGreenColor * (Integer.parseInt(JPGPaletteColor[1]) / 100.0));          
                                                        }
                                                        // Target 1 sets the line colour and target 2 the
                                                        // item background colour; any other target changes
                                                        // nothing.
                                                        if(JPGPaletteColor[2].equals("1"))
                                                        {
                                                            //線色
                                                            RequiredColorLine = paletteRedColor+","+paletteGreenColor+","+paletteBlueColor;
                                                        }
                                                        if(JPGPaletteColor[2].equals("2")){
                                                            //灰地色
                                                            RequiredColorItem = paletteRedColor+","+paletteGreenColor+","+paletteBlueColor;
                                                        }
                                                }
                                                else{
                                                    imag[TABPosition] = "";
                                                   }
                                               }
                                                        // The starting text is the Default value; the
                                                        // field's own text replaces it when, after blank
                                                        // stripping, that text is not empty.
                                                        String defaultText = "";
                                                       
                                                        if(fDataSeparateMode == 0){
                                                            if(Text2[i].indexOf("Default=") != -1){
                                                             defaultText = fDriver.getIndividual(Text2[i],"Default=",",");
                                                            }
                                                        }
                                                        else{
                                                            defaultText = fDriver.getTagData("Default",Text2[i]);
                                                        }

                                                        // A repeat takes the text of its own occurrence;
                                                        // other marks take the occurrence 0 text read
                                                        // earlier.
                                                        String dir = "";
                                                        if(TRT){
                                                        TextFieldAccess tfaREPEATVALUE = fForm.getTextField(TABPosition);
                                                            if(!tfaREPEATVALUE.getTextData(addrp[reCheck]-1,fCurrentPage, 400).getStringObject().equals(""))
                                                            {
                                                                dir = tfaREPEATVALUE.getTextData(addrp[reCheck]-1,fCurrentPage, 400).getStringObject();
                                                            }
                                                        }
                                                        else if(!Stringlist[TABPosition].equals(""))
                                                        {
                                                            dir = Stringlist[TABPosition];
                                                        }

                                                        if(fNumberCut && Type[TABPosition] != 0) while (dir.startsWith(" ")) { dir = dir.substring(1); } 
                                                        if(fStringCut && Type[TABPosition] != 1) while (dir.startsWith(" ")) { dir = dir.substring(1); }
                                                        if(dir.length() != 0 )
                                                              defaultText = dir;
                                                        
                                                        // A value made only of spaces becomes an empty
                                                        // default.
                                                        boolean space = true;
                                                        if(defaultText.length()!=0){
                                                         for(int spaceC = 0;spaceC<defaultText.length();spaceC++){
                                                             if(defaultText.charAt(spaceC) != ' '){
                                                                  space = false;
                                                                  break;
                                                               }
                                                            }
                                                        if(space){
                                                               defaultText = "";
                                                              }
                                                        }

                                                            String BasisValue = "";
                                                            String SBasisValue = "";
                                                            String calcField = "";

                                                    int Length = 0;
                                       
                                                    // Plain mode keeps 0 when MaxLength= is absent;
                                                    // tagged mode always parses the <MaxLength> value.
                                                    if(fDataSeparateMode == 0){
                                                        if(Text2[i].indexOf("MaxLength=") != -1){
                                                            Length = Integer.parseInt(fDriver.getIndividual(Text2[i],"MaxLength=",","));
                                                     }                                                    
                                                    }
                                                    else{
                                                        Length = Integer.parseInt(fDriver.getTagData("MaxLength",Text2[i]));
                                                    }

                                                // Calculation scripts: MAX, MIN and SUM need the
                                                // function call to be the whole formula, and any
                                                // other non-empty formula goes to
                                                // javaScript_calculation.
                                                if(!CalcFormula[TABPosition].equals("")){

                                                 // For MAX and MIN, rpNUM becomes the occurrence
                                                 // count of the repeating field named in the
                                                 // argument; if none matches, it keeps its earlier
                                                 // value.
                                                 if(CalcFormula[TABPosition].startsWith("MAX(") || CalcFormula[TABPosition].startsWith("max(")){

                                                         String SUMarry = CalcFormula[TABPosition].substring(4,CalcFormula[TABPosition].length()-1);
                                                         for(int iUSBC3 = 0;iUSBC3 < fieldname.length;iUSBC3++){
                                                             if(SUMarry.equals(fieldname[iUSBC3]))
                                                                 rpNUM = rpcount[iUSBC3];
                                                            }
                                                         BasisValue = fDriver.javaScript_MAX(rpNUM,SUMarry,Name1[i]);
                                                }
                                                 else if(CalcFormula[TABPosition].startsWith("MIN(") || CalcFormula[TABPosition].startsWith("min(")){
                                                         String SUMarry = CalcFormula[TABPosition].substring(4,CalcFormula[TABPosition].length()-1);
                                                         for(int iUSBC3 = 0;iUSBC3 < fieldname.length;iUSBC3++){
                                                             if(SUMarry.equals(fieldname[iUSBC3]))
                                                                 rpNUM = rpcount[iUSBC3];
                                                            }
                                                         BasisValue = fDriver.javaScript_MIN(rpNUM,SUMarry,Name1[i]);
                                                }
                                                 else if(CalcFormula[TABPosition].startsWith("SUM(") || CalcFormula[TABPosition].startsWith("sum(")){
                                                     // For SUM, count3 is the occurrence count of the
                                                     // named repeating field, or 0 when no repeating
                                                     // field has that name.
                                                     int count3 = 0;
                                                     for(int iUSBC3 = 0;iUSBC3 < (fieldname.length);iUSBC3++){
                                                         if(fieldname[iUSBC3].equals(CalcFormula[TABPosition].substring(4,CalcFormula[TABPosition].length()-1)))
                                                             {count3 = rpcount[iUSBC3];break;}
                                                     }

                                                      BasisValue = fDriver.javaScript_SUM(CalcFormula[TABPosition],Name1[i],count3,fSUMCommaData);
                                                }
                                                else{
                                                      BasisValue = fDriver.javaScript_calculation(CalcFormula[TABPosition],Name1[i],fCALCommaData);
                                                }
                                            } 

                                                // An edit formula containing DATE( or date( gets a
                                                // generated date script.
                                                if(!EditFormula[TABPosition].equals("") && (EditFormula[TABPosition].indexOf("DATE(") != -1 || EditFormula[TABPosition].indexOf("date(") != -1)){
                                                    SBasisValue = fDriver.generationDateJavaScript(EditFormula[TABPosition],Name1[i]);
                                                }
                                          
                                                          // Calculation and date scripts are written before
                                                          // the control.
                                                          if(!BasisValue.equals(""))
                                                              fDriver.tagWritingJavaScript(BasisValue);
                                                          
                                                          if(!SBasisValue.equals("")){
                                                              fDriver.tagWritingJavaScript(SBasisValue);
                                                          }

                                                       //このフィールドを参照する計算式の種類と計算先フィールドを取得
                                                       for(int r = 0;r<requiredField.length;r++){                                                          
                                                           // Takes the first required entry that contains
                                                           // "name,": its kind code goes to RequiredTemp and
                                                           // its target field, the second item, goes to
                                                           // calcField. With "2,total,qty," and the mark qty,
                                                           // that gives 2 and total. When nothing matches, both
                                                           // keep their earlier values.
                                                           if(requiredField[r].indexOf(Name1[i] + ",") != -1) 
                                                           {
                                                               requiredField[r].substring(0,requiredField[r].indexOf(","));
                                                               RequiredTemp = requiredField[r].substring(0,requiredField[r].indexOf(","));
                                                               String rest = requiredField[r].substring(requiredField[r].indexOf(",") + 1);
                                                               calcField = rest.substring(0,rest.indexOf(","));
                                                               break;
                                                           }
                                                      }

                                                              // Plain mode: MultiLine=1 gives a text area,
                                                              // Password=1 a password input (flag 1), and anything
                                                              // else a normal input (flag 0); the required check
                                                              // follows all three.
                                                              if(fDataSeparateMode == 0){
                                                                 if(Text2[i].indexOf("MultiLine=1") != -1){

                                                                 int mlNoScrollBar = fMLNoScrollBar;
                                                                 if (Text2[i].indexOf("MLNoScrollBar=") != -1)
                                                                 {
                                                                      // Exactly one digit after MLNoScrollBar= is read.
                                                                      mlNoScrollBar = Integer.parseInt(Text2[i].substring(Text2[i].indexOf("MLNoScrollBar=")+14,Text2[i].indexOf("MLNoScrollBar=")+15));
                                                                 }

                                                                 fDriver.tagInputTextArea(Name1[i],i2 + 1, FieldLeft[i],FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), topNumber, fFrontFieldRepeat,fRepeatName,lineColor, RequiredColorLine,RequiredColorItem, Length,calcField,TRT,RequiredTemp,defaultText,Min,Max,attribute[6],fontkind,tabIndex,Text2[i],TYPE[i],attribute[4],required,mlNoScrollBar,FieldColorNo[TABPosition],Integer.parseInt(fJavaScriptControllData[TABPosition][1]));       
                                                                 }
                                                              else if(Text2[i].indexOf("Password=1") != -1){ fDriver.tagInputText(Name1[i],i2 + 1, FieldLeft[i],FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), topNumber, fFrontFieldRepeat,fRepeatName,lineColor, RequiredColorLine,RequiredColorItem, Length,calcField,TRT,RequiredTemp,defaultText,Min,Max,attribute[6],fontkind,tabIndex,str1,Text2[i],TYPE[i],attribute[4],required,qlFlag,1,FieldColorNo[TABPosition],Integer.parseInt(fJavaScriptControllData[TABPosition][1]));                   }
                                                              else{fDriver.tagInputText(Name1[i],i2 + 1, FieldLeft[i],FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), topNumber, fFrontFieldRepeat,fRepeatName,lineColor, RequiredColorLine,RequiredColorItem, Length,calcField,TRT,RequiredTemp,defaultText,Min,Max,attribute[6],fontkind,tabIndex,str1,Text2[i],TYPE[i],attribute[4],required,qlFlag,0,FieldColorNo[TABPosition],Integer.parseInt(fJavaScriptControllData[TABPosition][1]));                   }
                                                              if(Text2[i].indexOf("Required=1") != -1){
                                                            pdfmarkfieldSave(Type1[i],Name1[i],fFrontFieldRepeat,multiPageCheck,lineColor,RequiredColorLine,RequiredColorItem);
                                                           }
                                                        }
                                                       else{
                                                        // Tagged mode makes the same three-way choice from
                                                        // the <MultiLine> and <Password> values.
                                                        if(fDriver.getTagData("MultiLine",Text2[i]).equals("1"))
                                                         {
                                                            int mlNoScrollBar = fMLNoScrollBar;
                                                            if (Text2[i].indexOf("MLNoScrollBar") != -1)
                                                            {
                                                                mlNoScrollBar = Integer.parseInt(fDriver.getTagData("MLNoScrollBar", Text2[i]));
                                                            }
                                                           fDriver.tagInputTextArea(Name1[i],i2 + 1, FieldLeft[i],FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), topNumber, fFrontFieldRepeat,fRepeatName,lineColor, RequiredColorLine,RequiredColorItem, Length,calcField,TRT,RequiredTemp,defaultText,Min,Max,attribute[6],fontkind,tabIndex,Text2[i],TYPE[i],attribute[4],required,mlNoScrollBar,FieldColorNo[TABPosition],Integer.parseInt(fJavaScriptControllData[TABPosition][1]));       
                                                         }
                                                        else if(fDriver.getTagData("Password",Text2[i]).equals("1"))
                                                        {
                                                            fDriver.tagInputText(Name1[i],i2 + 1, FieldLeft[i],FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), topNumber, fFrontFieldRepeat,fRepeatName,lineColor, RequiredColorLine,RequiredColorItem, Length,calcField,TRT,RequiredTemp,defaultText,Min,Max,attribute[6],fontkind,tabIndex,str1,Text2[i],TYPE[i],attribute[4],required,qlFlag,1,FieldColorNo[TABPosition],Integer.parseInt(fJavaScriptControllData[TABPosition][1]));
                                                        }
                                                        else {fDriver.tagInputText(Name1[i],i2 + 1, FieldLeft[i],FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), topNumber, fFrontFieldRepeat,fRepeatName,lineColor, RequiredColorLine,RequiredColorItem, Length,calcField,TRT,RequiredTemp,defaultText,Min,Max,attribute[6],fontkind,tabIndex,str1,Text2[i],TYPE[i],attribute[4],required,qlFlag,0,FieldColorNo[TABPosition],Integer.parseInt(fJavaScriptControllData[TABPosition][1]));                   }
                                                           if(fDataSeparateMode == 0){
                                                              if(Text2[i].indexOf("Required=1") != -1){
                                                                  pdfmarkfieldSave(Type1[i],Name1[i],fFrontFieldRepeat,multiPageCheck,lineColor,RequiredColorLine,RequiredColorItem);
                                                              }
                                                          }
                                                             else{
                                                                 if(fDriver.getTagData("Required",Text2[i]).equals("1")){
                                                                     pdfmarkfieldSave(Type1[i],Name1[i],fFrontFieldRepeat,multiPageCheck,lineColor,RequiredColorLine,RequiredColorItem);
                                                                    }
                                                                }
                                                         }

                                                          //日付スクリプトの呼び出し
                                                          if(!SBasisValue.equals(""))
                                                          {
                                                              // The call placed after the control is chosen by the
                                                              // first of day_, day2_, month_, month2_ and year_
                                                              // found in the generated script, checked in that
                                                              // order; anything else calls the date function.
                                                              if(SBasisValue.indexOf("day_") != -1){
                                                                  fDriver.tagWritingJavaScript("jp_co_cybelio_eforms_day_"+Name1[i]+"();");
                                                              }
                                                              else if(SBasisValue.indexOf("day2_") != -1){
                                                                  fDriver.tagWritingJavaScript("jp_co_cybelio_eforms_day2_"+Name1[i]+"();");
                                                              }
                                                              else if(SBasisValue.indexOf("month_") != -1){
                                                                  fDriver.tagWritingJavaScript("jp_co_cybelio_eforms_month_"+Name1[i]+"();");
                                                              }
                                                              else if(SBasisValue.indexOf("month2_") != -1){
                                                                  fDriver.tagWritingJavaScript("jp_co_cybelio_eforms_month2_"+Name1[i]+"();");
                                                              }
                                                              else if(SBasisValue.indexOf("year_") != -1){
                                                                  fDriver.tagWritingJavaScript("jp_co_cybelio_eforms_year_"+Name1[i]+"();");
                                                              }
                                                              else{
                                                                  fDriver.tagWritingJavaScript("jp_co_cybelio_eforms_date_"+Name1[i]+"();");
                                                              }
                                                          }                                                                                             
                                                }
                                            }
                                              else{
                                                     // A position not marked '1' draws nothing, but it
                                                     // still sets fPageAjust, to 0 at position 0 and
                                                     // otherwise from the page index i2 + 1 +
                                                     // ffFormCount, and it raises fFormCount, so after
                                                     // the loop fFormCount covers the whole flag string.
                                                     if(i2!=0){
                                                         fPageAjust = calcPageAjust( (i2+1) + ffFormCount ,fPageDir,fPageSize);
                                                        }
                                                     else{
                                                          fPageAjust = 0;
                                                        }
                                                  if(fPageAjust !=0)
                                                      fPageAjust = (fPageAjust)*768/3140;
                                                  if(i2+1>fFormCount)
                                                     fFormCount = i2+1;
                                                  }
                                                }
                 }
                
             else
                 {
                   // Buttons: one control per position marked '1', using the same offset rule as
                   // the data controls.
                   for(int i2 = 0 ; i2 <  pageStr.length() ; i2++)
                   {
                    if( pageStr.charAt(i2) != '1') continue;
                    if(i2 == 0 && fPageCount2 == 0){
                        fPageAjust = 0;
                    }
                    else{
                        fPageAjust = calcPageAjust(i2 + fPageCount1+fPageCount2,fPageDir,fPageSize);
                    }
                    if(fPageAjust !=0)
                        fPageAjust = (fPageAjust)*768/3140;
                   // Plain mode takes the label after Text= up to a comma or double quote; an
                   // empty value uses the mark name, and without Text= the label stays empty.
                   // Tagged mode falls back to the name when <Text> is empty.
                   String str = "";
                    if(fDataSeparateMode == 0){
                        if(Text2[i].indexOf("Text=") != -1){
                            str = Text2[i].substring(Text2[i].indexOf("Text=")).substring(5);
                         if(str.indexOf(",") != -1){str = str.substring(0 , str.indexOf(","));}
                         if(str.indexOf("\"") != -1){str = str.substring(0 , str.indexOf("\""));}
                        if(str.equals("")){ str = Name1[i];}
                    }
                    }
                    else{
                        str = fDriver.getTagData("Text",Text2[i]);
                        if(str.equals("")){ str = Name1[i];}
                    }
                    // Buttons drop the light grey 204,204,204, so the colour letter A gives them
                    // no line or item colour.
                    if(RequiredColorLine.equals("204,204,204"))
                        RequiredColorLine = "";
                    if(RequiredColorItem.equals("204,204,204"))
                        RequiredColorItem = "";
                    // The first keyword found decides the button: Clear, then Send, then
                    // Reference, then a plain button. A text holding both Clear and Send becomes a
                    // clear button.
                    if( Text2[i].indexOf("Clear") != -1)
                    {
                        fDriver.tagOutputClear(Name1[i], i2+1,FieldLeft[i], FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), 12,fFrontFieldRepeat,fRepeatName,RequiredColorLine,RequiredColorItem,str,attribute[6],attribute[4], required,Text2[i],-1,Integer.parseInt(fJavaScriptControllData[TABPosition][1]),tabIndex);
                    }
                    else if(Text2[i].indexOf("Send") != -1  )
                    {
                        // The submit address is the Address= value up to the next comma, or the
                        // <Address> tag in tagged mode.
                        String address;
                        String multipart = "";
                        if(fDataSeparateMode == 0)
                        {
                            address = fDriver.getIndividual(Text2[i],"Address=",",");
                        }
                        else{
                            address = fDriver.getTagData("Address",Text2[i]);
                        }
                        
                        if(referenceFlag == 1) 
                            multipart = "multipart/form-data";
                        if(fDataSeparateMode == 0)
                        {
                            // Send=4, or a <Send> value of 4, writes a link to the address instead
                            // of a submit button.
                            if(Text2[i].indexOf("Send=4") == -1){
                                fDriver.tagOutputSubmit(Name1[i],i2+1,FieldLeft[i], FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), 12,fFrontFieldRepeat,fRepeatName,RequiredColorLine,RequiredColorItem,str,address,multipart,attribute[6],attribute[4], required,Text2[i],-1,Integer.parseInt(fJavaScriptControllData[TABPosition][1]),tabIndex);
                            }
                            else{
                            fDriver.tagOutputLink(address,str,FieldLeft[i], FieldTop[i]+fPageAjust);
                        }
                        }
                        else{
                            if(fDriver.getTagData("Send",Text2[i]).equals("4")){
                                fDriver.tagOutputLink(address,str,FieldLeft[i], FieldTop[i]+fPageAjust);
                            }
                            else{
                                fDriver.tagOutputSubmit(Name1[i],i2+1,FieldLeft[i], FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), 12,fFrontFieldRepeat,fRepeatName,RequiredColorLine,RequiredColorItem,str,address,multipart,attribute[6],attribute[4], required,Text2[i],-1,Integer.parseInt(fJavaScriptControllData[TABPosition][1]),tabIndex);
                            }
                        }
                        // Both flags together make endDocument write the two-part submit script.
                        bRequired = true;
                        bSubmit = true;
                    }
                    else if(Text2[i].indexOf("Reference") != -1){
                        fDriver.tagInputFileSelect(Name1[i],i2+1,FieldLeft[i], FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), 12,fFrontFieldRepeat,fRepeatName,RequiredColorLine,RequiredColorItem,str,attribute[6],attribute[4], required,Text2[i],-1,Integer.parseInt(fJavaScriptControllData[TABPosition][1]),tabIndex);
                    }
                    else
                    {
                        fDriver.tagInputButton(Name1[i],i2+1, FieldLeft[i],FieldTop[i]+fPageAjust,(FieldRight[i]-FieldLeft[i]), (FieldBottom[i]+fPageAjust)-(FieldTop[i]+fPageAjust), 12,fFrontFieldRepeat,fRepeatName,str,RequiredColorLine,RequiredColorItem,attribute[6],Text2[i],attribute[4], required,-1,Integer.parseInt(fJavaScriptControllData[TABPosition][1]),tabIndex);
                     }
                   }
                   }
            }//次のフィールド
        }
            else
            {fDriver.tagInputText("UNKNOWN",1, 100,100,100, 100,12,0,"_R_","","","",12,"",false,"","","","","-1","",0,"","",0,"0",0,false,0,-1,0);}
         // Cleared after the first run, so later calls for this form file return at once until
         // formSetup meets a different form file.
         fHtml = false;
        }
    }
    
    //*****************PageOut時の処理***********************//

    @Override
    protected void pageOut()
    {
    // Order matters: static boxes, lines and texts come first; the spool name is stored before
    // drawFields so the __FILENAME__ field gets it; and drawTexts runs before drawFields, so a
    // text drawn while fHtml is true sets fTextData before drawField can clear it.
    pageOutStart();     
    drawBoxes();
    drawLines();
    drawTexts();
 
        fOutputFileName = fSpool.getSpoolFile().getName();
 
    drawFields();
    // The hidden script tag follows the fields.
    fDriver.tagHIDDEN_SCRIPT(); 
    drawBitmaps();
    drawBarcodes();
    // Buttons are written separately only when texts were drawn and drawField did not clear the
    // flag afterwards.
    if(fTextData.equals("ON")){
        writtingButtonOnly();
        fTextData = "OFF";
    }
    pageOutEnd();
    }
   
    @Override
    protected void pageOutStart()
    {
         // Numbers pages from 1; every offset computed while this page is drawn uses the new
         // value.
         fPageNo++; //ページ番号
    }

    @Override
    protected void pageOutEnd()
    {
    //なにもしない.サブクラスの為にフックを用意する.
    }
    
    //*****************BOX・枠・フィールド枠の処理***********************//

    protected void beginVectorMode()
    {
	//HTMLでは何もしない
    }

    protected void endVectorMode()
    {
    //HTMLでは何もしない
    }

    protected void beginTextMode()
    {
    // Runs the text-start hook, which does nothing here.
    drawTextsStart();
    }

    protected void endTextMode()
    {
    //HTMLFormドライバでは何もしない．
    }

    @Override
    protected void drawBoxes(
        BoxDataAccess[] boxDatas)
    {
    // Two passes over the same array: boxes with outline 0 first, then boxes with a non-zero
    // outline, so outlined boxes come later in the output.
    drawBoxesStart();
	//枠線なしのボックスを先に描く
	for(int mode = 0; mode < 2; mode++) {
	    for(int i = 0; i < boxDatas.length; i++) {
            BoxDataAccess bda = boxDatas[i];
            if((mode == 0 && bda.getOutline() == 0)
                    ||(mode == 1 && bda.getOutline() != 0)) {
                drawBox(bda);
            }
	    }
	}
    
    drawBoxesEnd();
    }

    @Override
    protected void drawBoxesStart(){
        initBoxStatus();
    }
    
    @Override
    protected void drawBoxesEnd() {
     //なにもしない.サブクラスの為にフックを用意する.
    }

    @Override
    protected void drawBox(final BoxDataAccess bda){
        drawPrimitiveBox(bda);
    }

    protected void drawPrimitiveBox(
    BoxDataAccess bda){

    // Works in dots at the current resolution until the calcX and calcY conversion below.
    int resolution = getResolution();

    int x = bda.getStartX(resolution);
    int y = bda.getStartY(resolution);

    int xx = bda.getEndX(resolution);
    int yy = bda.getEndY(resolution);
    int LogicalLine = bda.getLog();                     //線種
    LogicalLine = 1;
    int kind = bda.getKind();           //線属性
    int bold = bda.getWidth(resolution);                     //線幅
    
    int corner = bda.getCorner() & 0x0f;              //隅角（上位4ビットは予約）
    int cornerKind = bda.getCornerKind();             //隅角形状
    int radius = bda.getRadius(resolution);                  //隅角半径
    int paint = bda.getPaint();

    // Grey percentage used to darken the fill colour.
    int grayLevel = bda.getGrayLevel();       //灰地％

    int outline = bda.getOutline();
    
    int lineColorNo = bda.getLineColorNo(fCurrentPage);
    int paintColor = bda.getPaint();
    
    String boxColor = "255,255,255";
    String LineColor = "0,0,0";
    int real = 0;
    fObjectID ++;

    // Offset for the current page, scaled the same way as in drawField: page 2 with size row 2,
    // direction 0 and gap 0 gives 1100.
    fPageAjust = calcPageAjust(fPageNo,fPageDir,fPageSize);
    if(fPageAjust !=0)
        fPageAjust = (fPageAjust)*768/3140;
    
   //隅角半径が短い辺の1/3を超えないように調整する
   if(yy - y > xx -x){
           // Example: a 300 by 120 dot box with radius 60 has a cap of 40, so the radius becomes
           // 40. A square box is not clamped.
           if(radius > (xx-x)/3)
           {
               radius = (((xx -x)/3));
           }
   }
   else if(yy-y < xx -x){
       if(radius > (yy - y)/3)
       {
           radius = (((yy-y)/3));
       }
   }

   // Both x coordinates go through calcX, and both y coordinates go through calcY plus the page
   // offset.
   x = fDriver.calcX(x,fWidthPixel,fPaperSize[2][1]);
   xx = fDriver.calcX(xx,fWidthPixel,fPaperSize[2][1]);
   y = fDriver.calcY(y,fHeightPixel,fPaperSize[2][0])+fPageAjust;
   yy = fDriver.calcY(yy,fHeightPixel,fPaperSize[2][0])+fPageAjust;
   
  // Paint 8 is drawn as paint 17 at 50 percent grey.
  if(paint == 8){//透過を網にする。
      paint = 17;
      grayLevel = 50;
      }

  // The line colour stays black when the box has no line colour number.
  int lineCol = bda.getLineColorNo(fCurrentPage);
  if(lineCol != -1){
      PaletteColorRGBAccess pcra = fForm.getPaletteColorRGB(lineCol);
      int red = pcra.getRed();
      int green = pcra.getGreen();
      int blue = pcra.getBlue();
      
      LineColor = red+","+green+","+blue;
  }
  //パネルカラー
  int panelCol = bda.getPaintColorNo(fCurrentPage);
  // Fill colour is white by default. With a palette colour, paint 17 at grey 0 uses the colour as
  // it is, and any other non-zero paint scales it by the grey percentage.
  if(panelCol != -1){
      PaletteColorRGBAccess pcra = fForm.getPaletteColorRGB(panelCol);
      int red = pcra.getRed();
      int green = pcra.getGreen();
      int blue = pcra.getBlue();
      if(paint != 0) {
            if(paint == 17 && grayLevel == 0) { boxColor = red+","+green+","+blue;
            }
            else {
                // Black is turned into white before scaling, so grey 30 gives 76,76,76 after
                // integer truncation.
                if(red == 0 && green == 0 && blue == 0) {
                    red = 255;green = 255;blue = 255;
                    }
                TmpInt = (int)(red * (grayLevel / 100.0));
                boxColor = TmpInt + ",";
                TmpInt = (int)(green * (grayLevel / 100.0));
                boxColor += TmpInt + ",";
                TmpInt = (int)(blue * (grayLevel / 100.0));
                boxColor += TmpInt;
            }
      }
  }
  else {
      // Without a palette colour, only paint 17 gives a grey fill, 255 scaled by the percentage:
      // 50 gives 127,127,127.
      if(paint == 17) {
          TmpInt = (int)(255 * (grayLevel / 100.0));
          boxColor = TmpInt + "," + TmpInt + "," + TmpInt;
          real = 1;
          } 
  }
  
  
  String kind2 = fDriver.LineConvert(kind);
  
  // Square corners with corner bits 0 give a plain rectangle; other corner bits give rounded
  // corners; a non-zero corner kind gives a cut-corner box.
  if(cornerKind == 0) {//直角
      if(corner == 0) {//矩形
          if(paint != 0) { //透過以外
              // boxRegistration returns an existing style index or the offered fNowBoxCount, and
              // the counter moves on only when the offered index was taken. The radius is passed
              // both quartered and whole.
              int zc = fDriver.boxRegistration(fNowBoxCount,bold,boxColor,LineColor,kind2);
              if(zc == fNowBoxCount) fNowBoxCount++;
              fDriver.VmlDrawCutBoxResi(x,y,xx,yy, corner,bold, radius/4, outline,paint,zc);
              fDriver.VmlDrawBoxPattern(paint,x,y,xx,yy,corner,radius/4,LogicalLine,cornerKind,radius);
          }
           else {
              // Paint 0 has no fill, so the rectangle is drawn as four separate edges.
              fDriver.VmlDrawLine(x,y,xx,y,kind,bold,LineColor);
              fDriver.VmlDrawLine(xx,y,xx,yy,kind,bold,LineColor);
              fDriver.VmlDrawLine(xx,yy,x,yy,kind,bold,LineColor);
              fDriver.VmlDrawLine(x,yy,x,y,kind,bold,LineColor);
          }
      }
      else{ //角丸
          int zc = fDriver.boxRegistration(fNowBoxCount,bold,boxColor,LineColor,kind2);
          if(zc == fNowBoxCount) fNowBoxCount++;
          fDriver.VmlDrawCircleBoxResi(x,y,xx,yy,corner,bold,radius/4, outline,paint,zc);
          fDriver.VmlDrawBoxPattern(paint,x,y,xx,yy,corner,radius/4,LogicalLine,cornerKind,radius);
      }
  }
  else{ //斜線カット
      int zc = fDriver.boxRegistration(fNowBoxCount,bold,boxColor,LineColor,kind2);
      if(zc == fNowBoxCount) fNowBoxCount++;
      fDriver.VmlDrawCutBoxResi(x,y,xx,yy, corner,bold, radius/4, outline,paint,zc);
      fDriver.VmlDrawBoxPattern(paint,x,y,xx,yy,corner,radius/4,LogicalLine,cornerKind,radius);
      
  }
}
    
    //*****************線の処理***********************//
     
    @Override
    protected void drawLinesStart() {
        initLineStatus();
    }

    @Override
    protected void drawLinesEnd() {
        //なにもしない.サブクラスの為にフックを用意する.
    }

    @Override
    protected void drawLine(LineDataAccess lda) {
        drawPrimitiveLine(lda);
    }

    protected void drawPrimitiveLine(
        LineDataAccess lda) {

    int resolution = getResolution();

    int x = lda.getStartX(resolution);
    int y = lda.getStartY(resolution);
    int x2 = lda.getEndX(resolution);
    int y2 = lda.getEndY(resolution);
    int width = lda.getWidth(resolution);

    int kind = lda.getKind();

    int caps = lda.getCaps();

    int logical = lda.getLog();


    //線色
    String lineStyle = "";
    // Without a palette colour, the line colour passed to VmlDrawLine is an empty string.
    int lineStyleNo = lda.getColorNo(fCurrentPage); 
    if(lineStyleNo != -1){ //カラー時のカラーコードを確認
        PaletteColorRGBAccess pcra = fForm.getPaletteColorRGB(lineStyleNo);
        int red = pcra.getRed();
        int green = pcra.getGreen();
        int blue = pcra.getBlue();
        
        lineStyle = red+","+green+","+blue;
    }
 

    // Offset for the current page, scaled like the other drawing paths.
    fPageAjust = calcPageAjust(fPageNo,fPageDir,fPageSize);
    if(fPageAjust !=0)
         fPageAjust = (fPageAjust)*768/3140;

    x = fDriver.calcX(x,fWidthPixel,fPaperSize[2][1]);
    x2 = fDriver.calcX(x2,fWidthPixel,fPaperSize[2][1]);
    y = fDriver.calcY(y,fHeightPixel,fPaperSize[2][0])+fPageAjust;
    y2 = fDriver.calcY(y2,fHeightPixel,fPaperSize[2][0])+fPageAjust;
    // Vertical lines, with equal x at both ends, start one pixel lower.
    if(x==x2)
        y = y + 1;
    fDriver.VmlDrawLine(x,y,x2,y2,kind,width,lineStyle);
    fDrawLineCount++;
  
    }


    //*****************文字・フィールドの処理***********************//  

    @Override
    protected void drawTextsStart() {
        //なにもしない.サブクラスの為にフックを用意する.
    }
            
    @Override
    protected void drawTextsEnd() {
        //なにもしない.サブクラスの為にフックを用意する.
    }
   /** 
     * 可変長テキストを出力する
     *
     * 実装はdrawPrimitiveText()に委譲する
     */             
    @Override
    protected void drawVariablePitchText(TextDataAccess tda){
        drawPrimitiveText(tda);
    }    
    protected void drawPrimitiveText(
        TextDataAccess tda){ 

        // Marks that text was drawn during drawField's first run, which pageOut uses to decide
        // whether to call writtingButtonOnly.
        if(fHtml) fTextData = "ON";
        
        int resolution = getResolution();
        // Raw text bytes; each character is one byte or two, as DoubleByteCharacter.chkctype
        // reports for its first byte.
        byte[] data = tda.getString();
        int x = tda.getPosX(resolution);
        int y = tda.getPosY(resolution);
        int endPos = tda.getEndPos(resolution);
        int kind = tda.getKind();
        int hkind = tda.getHanKind();
        int point = tda.getPoint();
        int HSizeU = tda.getHSizeU();
        int HSizeD = tda.getHSizeD();
        int WSizeU = tda.getWSizeU();
        int WSizeD = tda.getWSizeD();
        int dir = tda.getDir();
        int roll = tda.getRoll();
        int hanzen = tda.getHanZen();
        int bright = tda.getBright();
        int bold = tda.getBold();
        int italic = tda.getItalic();
        int ountline = tda.getOutline();
        int shadow = tda.getShadow();
        int TDAColorNo = tda.getColorNo(fCurrentPage);

        // Character positions and widths come from the pitch at the current resolution.
        TextPitch textPitch = tda.getPitch(resolution);
        int dotMoji1 = textPitch.getMoji1XDot();
        int dotMoji2 = textPitch.getMoji2XDot();
        int dotMojiY = textPitch.getMojiYDot();

        //各文字の位置
        Position[] pos = textPitch.getPositions(x,y);
        
        //サイズ
        int dpi = pointToDpi(point,1);
        int Hsize = dpi * HSizeU / HSizeD;
        int Wsize = dpi * WSizeU / WSizeD;
        int Wsize3 = Wsize;
        
        int pitchSeisu = textPitch.getPitchSeisu();
        int pitchSyosu = (int)textPitch.getPitchSyosu();

        int RedColor = 0;
        int GreenColor = 0;
        int BlueColor = 0;

        String textcolor = "";

        String family = tda.getFontName();
        int fontno = tda.getColorNo(fCurrentPage);
        // Text without a palette colour is black, 0,0,0.
        if(fontno != -1) //カラー時のカラーコードを確認
          {
            PaletteColorRGBAccess pcra = fForm.getPaletteColorRGB(fontno);
            RedColor = pcra.getRed();
            GreenColor = pcra.getGreen();
            BlueColor = pcra.getBlue();
          }
        textcolor = RedColor + "," + GreenColor + "," + BlueColor;
            
        // An empty text draws nothing.
        if(data.length!=0)
        {
          //先頭2文字の間隔が文字幅どおりなら連続テキストとして扱う
          if(dir == 0){
              // Horizontal text only. The second character starts at byte 2 after a two-byte first
              // character and at byte 1 otherwise, and its expected step is dotMoji2 for a
              // two-byte second character and dotMoji1 otherwise. A single-byte pair with dotMoji1
              // 20 at x 100 and 120 gives 0.
              if(pos.length > 1){
                  if(DoubleByteCharacter.chkctype(data[0], 0) != 0) {
                      //1文字目が全角の時
                      if(DoubleByteCharacter.chkctype(data[2], 0) != 0) {
                          //2文字目も全角の時
                          if((pos[0].getX() + dotMoji2) == pos[1].getX()) {
                              fTextPitch = 0;
                          }
                          else fTextPitch = 1;
                      }
                      else {
                          if((pos[0].getX() + dotMoji1) == pos[1].getX()) {
                              fTextPitch = 0;
                          }
                          else  fTextPitch = 1;
                      } 
                  }
                  else {//1文字目が半角の時
                      if(DoubleByteCharacter.chkctype(data[1], 0) != 0) {
                          if((pos[0].getX() + dotMoji2) == pos[1].getX()) {
                              fTextPitch = 0;
                          }
                          else fTextPitch = 1;        
                      }
                      else {
                          if((pos[0].getX() + dotMoji1) == pos[1].getX()) {
                              fTextPitch = 0;
                          }
                          else fTextPitch = 1;
                      }
                  }
              }
              else {
                  // A single character always counts as a run.
                  fTextPitch = 0;
              }
          }
            else fTextPitch = 1; //縦書き時

            int positionDfferentLine = x;
            int Hspace = 0;
            int lineNo = y / dotMojiY;
            String font;

            // hanzen 0 picks one of two fixed family names by kind; otherwise hkind 1 picks the
            // "monospase" literal before the same choice. The family names carry their own double
            // quotes.
            if(hanzen == 0){
                int column = positionDfferentLine / dotMoji1 * 2;
                if(kind == 0)
                    font  = "\"\uff2d\uff33 \u660e\u671d\"";
                else
                    font  = "\"\uff2d\uff33 \u30b4\u30b7\u30c3\u30af\"";
            }
            else {
                int column = positionDfferentLine / dotMoji2 * 4;
                if(hkind ==1)
                    font = "monospase";
                else{
                    if(kind == 0)
                        font  = "\"\uff2d\uff33 \u660e\u671d\"";
                    else
                        font  = "\"\uff2d\uff33 \u30b4\u30b7\u30c3\u30af\"";
                }
            }
            
            // Point / 9, scaled by the average of the width and height ratios in
            // changeOfPointByMagnification.
            int pointTxt = changeOfPointByMagnification(point/9,WSizeU,WSizeD,HSizeU,HSizeD);
            
            fPageAjust = calcPageAjust(fPageNo,fPageDir,fPageSize);
            if(fPageAjust !=0)
                fPageAjust = (fPageAjust)*768/3140;
            
            int SPCNT = 0; //先頭の空白数
            int byteCount = 0; //先頭の空白のバイト数
            int leftPos = 0;
            int vertu = 0;
            int drawFlag = 1;
            
            if(fTextPitch == 0){
                //先頭の空白を数える
                int iUSBC4 = 0;
                // Counts the leading blanks, with a two-byte blank adding 2 to byteCount and a
                // one-byte blank adding 1, and stops at the first other character: "  AB" gives 2
                // blanks and 2 bytes.
                while(iUSBC4 < data.length){
                    boolean cnt;
                    if(DoubleByteCharacter.chkctype(data[iUSBC4], 0) != 0)
                    {
                        if (DoubleByteCharacter.isWhitespace((data[iUSBC4] & 0x00ff) << 8 | (data[iUSBC4 + 1] & 0x00ff))) {
                            SPCNT++;
                            byteCount += 2;
                            cnt = false;
                        }
                        else { cnt = true;}
                        iUSBC4 += 2;
                    }
                    else 
                    {
                        if(SingleByteCharacter.isWhitespace(data[iUSBC4])) 
                        {
                            SPCNT++;
                            byteCount++;
                            cnt = false;
                        }
                        else 
                        {
                          cnt = true;
                        }
                        iUSBC4++;
                    }
                  if(cnt) {break;}
                }
                
                // One less than the blank count picks the start position, and when that is still
                // non-zero a nudge of pointTxt / 11 is added, to x for horizontal text and to y
                // for vertical text: two blanks start at the second character's position plus the
                // nudge.
                if(SPCNT>0) SPCNT--;
      
                TmpInt = pointTxt/11;
                
                if(dir == 0) {
                    vertu = 0;
                    if(SPCNT != 0) leftPos  +=  TmpInt;
                } 
                else {
                    leftPos = 0;
                    if(SPCNT != 0) vertu += TmpInt;
                }
  
                // One font style per run, registered the same way as box styles; byteCount is
                // passed along with the whole byte array.
                int zc = fDriver.fontRegistration(fNowCount,pointTxt,font,bold,italic,bright,textcolor);
                if(zc == fNowCount)
                    fNowCount++;
 
                // The run is placed at the chosen position, 3 pixels lower.
                fDriver.VmlDrawTextResi(fDriver.calcX(pos[SPCNT].getX(),fWidthPixel,fPaperSize[2][1])+leftPos,fDriver.calcY(pos[SPCNT].getY(),fHeightPixel,fPaperSize[2][0])+fPageAjust+3+vertu,zc,byteCount,data);
                return;
            }
            //文字ごとに出力する
            int iUSBC4 = 0;
            // Per-character mode: SPCNT starts at 0 and indexes each character's position. Blanks
            // are not drawn, but they still advance both the byte index and the position.
            while(iUSBC4 < data.length){

                   TmpInt = pointTxt/11;

                   if(dir == 0) {
                       vertu = 0;
                   } 
                   else {
                       leftPos = 0;
                   }
                   
                    // A two-byte character uses both of its bytes and is closed with endSPAN.
                    if (DoubleByteCharacter.chkctype(data[iUSBC4], 0) != 0) { //全角
                        if (!DoubleByteCharacter.isWhitespace((data[iUSBC4] & 0x00ff) << 8 | (data[iUSBC4 + 1] & 0x00ff))) {
                                int zc = fDriver.fontRegistration(fNowCount,pointTxt,font,bold,italic,bright,textcolor);
                                if(zc == fNowCount)
                                    fNowCount++;
                                fDriver.VmlDrawTextResiZen(fDriver.calcX(pos[SPCNT].getX(),fWidthPixel,fPaperSize[2][1])+leftPos,fDriver.calcY(pos[SPCNT].getY(),fHeightPixel,fPaperSize[2][0])+vertu+fPageAjust+3,zc,data[iUSBC4],data[iUSBC4+1],iUSBC4);
                            fDriver.endSPAN();
                        }
                        iUSBC4 += 2; //全角の場合は2バイト進む
                    }
                    else {//半角の場合
                        // When dir is 1, a one-byte character is shifted right by pointTxt / 3.
                        if(dir==1) leftPos = pointTxt/3;                              
                        if(!SingleByteCharacter.isWhitespace(data[iUSBC4])) {
                                int zc = fDriver.fontRegistration(fNowCount,pointTxt,font,bold,italic,bright,textcolor);
                                if(zc == fNowCount){
                                    fNowCount++;
                                    }
                                fDriver.VmlDrawTextResiHan(fDriver.calcX(pos[SPCNT].getX(),fWidthPixel,fPaperSize[2][1])+leftPos,fDriver.calcY(pos[SPCNT].getY(),fHeightPixel,fPaperSize[2][0])+vertu+fPageAjust+3,zc,data[iUSBC4],iUSBC4);
                            fDriver.endSPAN();
                         }
                        iUSBC4++;
                    }
                    SPCNT++;
                }   
        }            
    }

     //********IMG**********//
    @Override
    protected void drawBitmapImage(int dpiX,
            int dpiY, int paperX, int paperY,
            BitmapImage bmpImage){
        // Only 1-bit images for which existsFile() is false are written out; every other image
        // draws nothing here.
        if (bmpImage.getBitCount() == 1) { 
        int bmp_width = bmpImage.getWidth();
        int bmp_height = bmpImage.getHeight();
        
        if(!bmpImage.existsFile()){
        // Corners use the fPageAjust left by the last box, line or text call; it is not recomputed
        // here.
        int preX = fDriver.calcX(dpiX, fWidthPixel, fPaperSize[2][1]);
        int prepreX = fDriver.calcX(dpiX + bmp_width, fWidthPixel, fPaperSize[2][1]);
        int preY = fDriver.calcY(dpiY, fHeightPixel, fPaperSize[2][0])+fPageAjust;
        int prepreY = fDriver.calcY(dpiY + bmp_height, fHeightPixel, fPaperSize[2][0])+fPageAjust;

        File spoolFileName = fSpool.getSpoolFile();
        String str = fForm.getFormFileName();
        // The file name base is the last path part holding .frm, cut before it: the form file
        // forms/order.frm gives order.
        StringTokenizer tokens = new StringTokenizer(str);
        while(tokens.hasMoreTokens())
        {
            String Tokens = tokens.nextToken(File.separator);
            if(Tokens.indexOf(".frm") != -1)
            {
                str = Tokens.substring(0,Tokens.indexOf(".frm"));                
            }
        }
        
        // The reference and the written file share the name base_BARn.bmp, for example
        // order_BAR1.bmp for the first image.
        fDriver.VmlDrawBitmap(preX, preY,prepreX, prepreY,"frame", fImagePath + str +"_BAR" + fBarcodeCount + ".bmp");
        String strRoot = "";
        String path;
        try { path = spoolFileName.getPath(); } catch(Exception e1) { path = ""; }
        // The output directory keeps every part of the spool path that does not contain the spool
        // file name: /out/job.spl gives /out/.
        if(!path.equals(""))
        {
            if(path.startsWith(File.separator)) strRoot = File.separator;
            StringTokenizer st = new StringTokenizer(path);
            while(st.hasMoreTokens())
               {
                String strTmp = st.nextToken(File.separator);
                if(strTmp.indexOf(spoolFileName.getName()) == -1) strRoot += strTmp + File.separator;
               }
        }
        
        // A failed write is only printed; the counter still advances, and the reference above has
        // already been written.
        try{
                    String folder = strRoot + str +"_BAR" + fBarcodeCount + ".bmp";
                    bmpImage.createFile(new File(folder));
             }
        catch(Exception e1){
                e1.printStackTrace();
                }
        
        fBarcodeCount ++;
        }
        }
    }

    @Override
    protected void drawBitmap(
	       BmpDataAccess bda ) {
        drawColorImage(bda);
    }

    
    protected void drawColorImage(BmpDataAccess bda) {
          
       //座標
        int PosX = bda.getPosX(getResolution());
        int PosY = bda.getPosY(getResolution());
       //サイズ
        int HSize = 0;
        int WSize = 0;
        String frame = "";
        
        // The image type is told by the extension text found anywhere in the resolved path.
        String strBMP = getSearchPath(bda.getName());        
        try{
            // BMP and JPG images are opened once, so an unreadable file throws into the catch; the
            // objects are not kept. PNG is not opened. Width goes to HSize and height to WSize;
            // any other extension leaves both at 0 and frame empty.
            if(strBMP.indexOf(".BMP") != -1 || strBMP.indexOf(".bmp") != -1){
                new BitmapImage(strBMP);
                HSize = bda.getWidth(getResolution());
                WSize = bda.getHeight(getResolution());
                frame = "frame";
            }
            else if(strBMP.indexOf(".JPG") != -1 || strBMP.indexOf(".jpg") != -1){
                new JpegImage(strBMP);
                HSize = bda.getWidth(getResolution());
                WSize = bda.getHeight(getResolution());
                frame = "frame";
            }
            else if(strBMP.indexOf(".PNG") != -1 || strBMP.indexOf(".png") != -1){
                HSize = bda.getWidth(getResolution());
                WSize = bda.getHeight(getResolution());
                frame = "frame";
            }
           // Offset for the current page, scaled as elsewhere.
           fPageAjust = calcPageAjust(fPageNo,fPageDir,fPageSize);
           if(fPageAjust !=0)
               fPageAjust = (fPageAjust)*768/3140;
           File spoolFileName = fSpool.getSpoolFile();
           String strRoot = "";
           String path;
           try { path = spoolFileName.getPath(); } catch(Exception e1) { path = ""; }
           // Builds the spool directory by dropping the part that contains the spool file name:
           // /out/job.spl gives /out/.
           if(!path.equals(""))
           {
               StringTokenizer st = new StringTokenizer(path);
               while(st.hasMoreTokens())
                  {
                   String strTmp = st.nextToken(File.separator);
                   if(strTmp.indexOf(spoolFileName.getName()) == -1){
                       strRoot += strTmp + File.separator;
                       if(path.startsWith(File.separator)){
                           strRoot = File.separator + strRoot;
                       }
                       }
                  }
           }
           
           //パス抜きファイル名
           String nameBMP = "";
           String Kazusa = "";
           
           // The extension is matched in this order, with upper case before lower case for each
           // type.
           if(strBMP.indexOf(".BMP") != -1){ Kazusa = "BMP"; }
           else if(strBMP.indexOf(".bmp") != -1){ Kazusa = "bmp"; }
           else if(strBMP.indexOf(".JPG") != -1){ Kazusa = "JPG"; }
           else if(strBMP.indexOf(".jpg") != -1){ Kazusa = "jpg";  }
           else if(strBMP.indexOf(".PNG") != -1){ Kazusa = "PNG"; }
           else if(strBMP.indexOf(".png") != -1) { Kazusa = "png"; }
           else if(strBMP.indexOf(".JPEG") != -1) { Kazusa = "JPEG"; }
           else if(strBMP.indexOf(".jpeg") != -1) { Kazusa = "jpeg";  }
           // nameBMP is the first path part that contains the matched extension.
           StringTokenizer st = new StringTokenizer(strBMP);
           while(st.hasMoreTokens())
              {
               String strTmp = st.nextToken(File.separator);
               if(strTmp.indexOf("." + Kazusa) != -1)
               {
                   nameBMP = strTmp;
                   break;
               }
              }
           
           // When the source exists, it is copied byte by byte into the spool directory under its
           // own name; the reference below uses fImagePath + nameBMP.
           File bmpDest = new File(strBMP);
           if(bmpDest.exists()){
               FileInputStream fis = new FileInputStream(strBMP);
               BufferedInputStream bis = new BufferedInputStream(fis);
           
               FileOutputStream fos = new FileOutputStream(strRoot + nameBMP);
               
               int ch;
               while((ch = bis.read()) != -1){
                   fos.write(ch);
               }
               
               bis.close();
               fos.close();
           }
           
           int preX = fDriver.calcX(PosX, fWidthPixel, fPaperSize[2][1]);
           int prepreX = fDriver.calcX(PosX + HSize, fWidthPixel, fPaperSize[2][1]);
           int preY = fDriver.calcY(PosY, fHeightPixel, fPaperSize[2][0])+fPageAjust;
           int prepreY = fDriver.calcY(PosY + WSize, fHeightPixel, fPaperSize[2][0])+fPageAjust;
           // The image is drawn even when the source was not found and nothing was copied.
           fDriver.VmlDrawBitmap(preX, preY,  prepreX,  prepreY, frame,  fImagePath + nameBMP);
           
        }
        catch(Exception e1){
            // Any failure sets return code -31 and prints a warning, and the image is then not
            // drawn.
            setGlobalReturnCode(-31); 
            warningPrint(e1.toString());
            }
    }

    //******************必須フィールドの保存**********************//
    public void pdfmarkfieldSave(String type,String name,int count,String multi,String loption, String ioption,String str){
        // Text and check-box rows carry the repeat suffix when multi is "ON": qty with count 1
        // gives "qty_R_2". A radio button keeps its bare name. Other types write nothing, but the
        // row is still used up. A row already saved is not saved again, and no row is used past
        // the end of the list.
        String key = (type.equals("RadioButton") || multi.equals("OFF")) ? name : name + fRepeatName + (count + 1);
        // Rows of other types keep null names, and key.equals(null) is false, so those rows never
        // match.
        for(int r = 0; r < fFieldKindListCount; r++){
            if(key.equals(fRequiredField[r][0]) && type.equals(fRequiredField[r][1])) return;
        }
        if(fFieldKindListCount >= fRequiredField.length) return;
        if(type.equals("Text") || type.equals("CheckBox")){
            if(multi.equals("OFF")){
                fRequiredField[fFieldKindListCount][0] = name;
                fRequiredField[fFieldKindListCount][1] = type;
            }
            else{
                fRequiredField[fFieldKindListCount][0] = name + fRepeatName + (count + 1);
                fRequiredField[fFieldKindListCount][1] = type;
            }
        }
        else if(type.equals("RadioButton"))
        {
            fRequiredField[fFieldKindListCount][0] = name; 
            fRequiredField[fFieldKindListCount][1] = type;
        }
        fFieldKindListCount++;
    }
    
    @Override
    protected void drawMonochromeImage(int startX, int startY, int width,
            int height, int xres, int yres, byte[] imageBytes) {
    }

    protected void drawBarcodeImage(int startX, int startY, int width,
            int height, Barcode barcode) {
    }

    //ページ番号からY座標の調整値を計算する
    protected int calcPageAjust(int fPageNo , int fPageDir ,int i)
    {
        // The parameters shadow the fields of the same names, and only the arguments are read.
        // Pages 0 and 1 get 0, and page n gets n - 1 paper lengths plus gaps: size row 2,
        // direction 0, gap 20 and page 3 give (4500 + 20) * 2 = 9040 before the caller's scaling.
        int Pageajust = 0;
        if(fPageNo>1)
         {
          if(fPageDir == 0) Pageajust = (fPaperSize[i][1]+fPageAjustP)*(fPageNo-1); 
             else Pageajust = (fPaperSize[i][0]+fPageAjustP)*(fPageNo-1);
         }
        return Pageajust;
    }

    private void saveColorPaletteData()
    {
      // When isColor() is false, the sixteen rows keep their previous values.
      if(fForm.isColor())
      {
        for(int i = 0; i < 16; i++)
        {
          PaletteColorRGBAccess plc = fForm.getPaletteColorRGB(i);
          fColorPaletteData[i][0] = plc.getRed();
          fColorPaletteData[i][1] = plc.getGreen();
          fColorPaletteData[i][2] = plc.getBlue();
        }
      }
    }

    //倍率を考慮したポイントの計算
    protected int changeOfPointByMagnification(int HowmanySQ,int rateX,int rateY,int rateX2,int rateY2)
    {       
        double dl = 0; 
        // rateX / rateY uses integer division while rateX2 / rateY2 is floating point; the two are
        // then averaged and multiplied. Callers pass the width ratio first, so 3/2, 3/2 and size
        // 12 give (1 + 1.5) / 2 * 12 = 15.
        double rate = (rateX/rateY) + ((double) rateX2/ rateY2);
        rate = rate / 2;
        dl = rate * HowmanySQ;
        int h = (int)dl;
        return h;
    }
     
     //保持用変数のリセット
    protected void initStatus(){
        // Called by formSetup for each new form file: lets the next drawField run again and moves
        // ffFormCount on.
        fHtml = true;
        ffFormCount++;
    }

    /**
     * Empty hook called at the start of box drawing; the line and text hooks below are empty too.
     */
    protected void initBoxStatus() {
    }

    protected void initLineStatus() {
    }

    protected void initTextStatus() {
    }  

    //テキストフィールドが無いページのボタンを出力する
     protected void writtingButtonOnly() {

       // The colour values here are space-separated fractions, unlike the r,g,b table in
       // drawField.
       String[][] PDFMARKcolor = { { "K", "0 0 0" }, //黒
                                   { "W", "1 1 1" }, //白
                                   { "R", "1 0 0" }, //赤
                                   { "G", "0 1 0" }, //緑
                                   { "B", "0 0 1" }, //青
                                   { "Y", "1 1 0" }, //黄
                                   { "V", "0.5 0 0.5" }, //紫
                                   { "M", "0 1 1" }, //水色
                                   { "A", "0.8 0.8 0.8" } //薄灰色
         }; 

         // Reads every mark of the form, but only buttons are drawn.
         for( int i = 0 ; i <  fForm.getPDFMarkCount() ; i++){
         PDFMarkDataAccess pdfmda = fForm.getPDFMarkData(i);
         String TypeOfField = pdfmda.getType();
         // A Document mark with the reserved name supplies the page scripts; a button with that
         // name does the same further down.
         if(TypeOfField.equals("Document") && pdfmda.getFieldName().equals("jp_co_cybelio")){
             fLastJavaScript = pdfmda.getIndividual();
             fComJavaScript = pdfmda.getComment();
         }

             if(TypeOfField.equals("Button")){

         String NameOfField = pdfmda.getFieldName();
         int Left1 = pdfmda.getLeft(getResolution());
         int Top1 = pdfmda.getTop(getResolution());
         int PaperTop = Top1;
         int Right = pdfmda.getRight(getResolution());
         int Bottom = pdfmda.getBottom(getResolution());
         String Text = pdfmda.getComment();
         String Text2 = pdfmda.getIndividual();
         int referenceFlag = -1;
         
         // Both horizontal edges use calcX here, while drawField uses calcXX for the right edge.
         int realLeft = fDriver.calcX(Left1, fWidthPixel, fPaperSize[2][1]);
         int realTop = fDriver.calcY(Top1, fHeightPixel, fPaperSize[2][0])+fPageAjust;
         int realRight = fDriver.calcX(Right, fWidthPixel, fPaperSize[2][1]);
         int realBottom = fDriver.calcY(Bottom, fHeightPixel, fPaperSize[2][0])+fPageAjust;
         
         String LineC = ""; //PDFMarkの線色
         String ItemC = ""; //PDFMarkの灰地

         if(NameOfField.equals("jp_co_cybelio")){
             fLastJavaScript = Text2;
             fComJavaScript = Text;
         }

         // Page flags are parsed as in drawField's plain mode; this method does not read the
         // tagged format.
         String pagecheck = Text2;
         String pCheck;
         if(pagecheck.indexOf("Page=") != -1){
             pCheck = pagecheck.substring(pagecheck.indexOf("Page=")+5);
             if(pCheck.indexOf(",") != -1){
                 pCheck = pCheck.substring(0,pCheck.indexOf(","));
             }
         }
       else pCheck = "1";

       // Tab numbers come from the same ftabIndex counter as in drawField.
       if(Text2.indexOf("No=") == -1){
           if(!Text2.equals(""))
               Text2 = "No=" + ftabIndex + "," + Text2; 
           else
               Text2 = "No=" + ftabIndex + ","; 
           ftabIndex++;
       }
       if(Text2.indexOf("Reference=") != -1){
           referenceFlag = 1;
       }

        String[] BColor = {"T", "N", "N", "N", "0", "0", "1", "0", "0"};
        if(!Text.equals("") && Text.length() > 1){
            String[] parts = new String[9];
            for(int k = 0; k < 9; k++){
                parts[k] = "";
            }
            for(int k = 0; k < 9; k++){
                if(parts[k].startsWith("A")) BColor[1] = parts[k].substring(1);
                if(parts[k].startsWith("B")) BColor[2] = parts[k].substring(1);
                if(parts[k].startsWith("R")) BColor[3] = parts[k].substring(1);
                if(parts[k].startsWith("W")) BColor[6] = parts[k].substring(1);
                if(parts[k].startsWith("V")) BColor[4] = parts[k].substring(1);
            }
            if(!BColor[2].equals("N")){
                for(int k = 0; k < PDFMARKcolor.length; k++){
                    if(BColor[2].equals(PDFMARKcolor[k][0])) LineC = PDFMARKcolor[k][1];
                }
            }
            if(!BColor[3].equals("N")){
                for(int k = 0; k < PDFMARKcolor.length; k++){
                    if(BColor[3].equals(PDFMARKcolor[k][0])) ItemC = PDFMARKcolor[k][1];
                }
            }
        }

        // The tab number is read from No=, which the step above guarantees is present.
        int tabIndex = Integer.parseInt(fDriver.getIndividual(Text2, "No=", ","));
        int required = 0;
        if(Text2.indexOf("Required=3") != -1){
            required = 3;
        }
        else if(Text2.indexOf("Required=4") != -1){
            required = 4;
        }
        if(Text2.indexOf("TI=1") != -1){
            fTabIndexLow = 1;
            tabIndex = -1;
        }

        // For each position marked '1', the offset uses the page index i2 + 1 + ffFormCount: the
        // second position on the first form, with ffFormCount 0, gives index 2.
        for(int i2 = 0; i2 < pCheck.length(); i2++){
            if(pCheck.charAt(i2) != '1') continue;
            fPageAjust = calcPageAjust(i2 + 1 + ffFormCount, fPageDir, fPageSize);
            if(fPageAjust != 0)
                fPageAjust = (fPageAjust)*768/3140;
            if(i2+1>fFormCount)
                fFormCount = i2+1;
            // Top and bottom are recomputed for each page with the new offset; left and right were
            // fixed above.
            realTop = fDriver.calcY(Top1, fHeightPixel, fPaperSize[2][0])+fPageAjust;
            realBottom = fDriver.calcY(Bottom, fHeightPixel, fPaperSize[2][0])+fPageAjust;
            String str = "";
            // The label rules match drawField's plain mode: text up to a comma or quote, the mark
            // name when the value is empty, and an empty label when Text= is absent.
            if(Text2.indexOf("Text=") != -1){
                str = Text2.substring(Text2.indexOf("Text=")).substring(5);
                if(str.indexOf(",") != -1){str = str.substring(0 , str.indexOf(","));}
                if(str.indexOf("\"") != -1){str = str.substring(0 , str.indexOf("\""));}
                if(str.equals("")){ str = NameOfField;}
            }
            if(LineC.equals("204,204,204"))
                LineC = "";
            if(ItemC.equals("204,204,204"))
                ItemC = "";
            // Same keyword order as in drawField; fFrontFieldRepeat is passed both as the repeat
            // position and as the repeat-count argument.
            if(Text2.indexOf("Clear") != -1){
                fDriver.tagOutputClear(NameOfField, i2+1, realLeft, realTop, realRight-realLeft, realBottom-realTop, 12, fFrontFieldRepeat, fRepeatName, LineC, ItemC, str, BColor[6], BColor[4], required, Text2, -1, fFrontFieldRepeat, tabIndex);
            }
            else if(Text2.indexOf("Send") != -1){
                String address = fDriver.getIndividual(Text2, "Address=", ",");
                String multipart = "";
                if(referenceFlag == 1)
                    multipart = "multipart/form-data";
                if(Text2.indexOf("Send=4") == -1){
                    fDriver.tagOutputSubmit(NameOfField, i2+1, realLeft, realTop, realRight-realLeft, realBottom-realTop, 12, fFrontFieldRepeat, fRepeatName, LineC, ItemC, str, address, multipart, BColor[6], BColor[4], required, Text2, -1, fFrontFieldRepeat, tabIndex);
                }
                else{
                    fDriver.tagOutputLink(address, str, realLeft, realTop);
                }
                // Only bRequired is set here.
                bRequired = true;
            }
            else if(Text2.indexOf("Reference=") != -1){
                fDriver.tagInputFileSelect(NameOfField, i2+1, realLeft, realTop, realRight-realLeft, realBottom-realTop, 12, fFrontFieldRepeat, fRepeatName, LineC, ItemC, str, BColor[6], BColor[4], required, Text2, -1, fFrontFieldRepeat, tabIndex);
            }
            else{
                fDriver.tagInputButton(NameOfField, i2+1, realLeft, realTop, realRight-realLeft, realBottom-realTop, 12, fFrontFieldRepeat, fRepeatName, str, LineC, ItemC, BColor[6], Text2, BColor[4], required, -1, fFrontFieldRepeat, tabIndex);
            }
        }
             }
         }
     }
}
