package jp.co.cybelio.vfreport;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Output driver that turns the form's text fields and pdfmark definitions into interactive
 * form-field output through fDriver; all the work happens in one drawField call per instance.
 */
public class ACROFORM extends VfrPrintDriver {
    protected VfrACROFORMDriver fDriver;
    protected int fnDotY;
    protected int fnAdjustY;
    protected int fnAdjustX;
    protected int fpageNo = 0;  //ページ番号
    /**
     * Guards drawField so the whole field pass runs once; it is set to false at the end of the
     * pass and later calls do nothing.
     */
    protected boolean fAcroForm = true; //初めの関数実行用のフラグ
    protected int imaCalc = 0;//計算式を持つフィールドの数
    protected int fFrontFieldRepeat = 0;//現在のフィールドの繰り返し回数
    protected String fDisp = "OFF";//仕上がりモード
    protected String fFontSize = "";//ONのときフォントサイズを0(自動)にする
    /**
     * Holds at most 100 entries; every calculated, DATE or IF field appends one through imaCalc,
     * so a 101st throws ArrayIndexOutOfBoundsException.
     */
    protected String[] CalcDATA = new String[100];//計算式を持つフィールド名
    protected String fLetterTypeFont = ""; //文字型フィールドのフォント
    protected String fNumericalValueTypeFont = "";//数値型フィールドのフォント
    protected String fStartBCColor = "";    //OFFのとき背景色を付けない
    protected String fFieldFrameSize = "ON";   //ニョキ防止
    protected int fFieldFrameSizeMode = 1;   //ニョキ防止時の形式
    protected String fSubmitType = "XML";    //ボタンでの送信形式
    /**
     * Inserted between a field name and its repeat index when repeated field names are built, for
     * example name + "_R_" + 2.
     */
    protected String fRepeatName = "_R_";    //繰り返しフィールド専用の区切り文字
    protected String fSubmitAdditionFDF = "ON";    //送信時のFDF追加
    protected String fCommitKey = "TAB";    //テキストボックスの移動方法(TAB or ENTER)
    /**
     * Radio groups are tracked in these three parallel arrays of 50 slots each; a slot is matched
     * by name and an empty-string slot counts as free.
     */
    protected String[] GroupName = new String[50];   //ラジオボタンのグループ名格納
    protected int[] GroupCount = new int[50];    //ラジオボタンのグループ個数
    protected int[] GroupDefault = new int[50];   //ラジオボタンのグループ内のCheckedを保持する
    /**
     * Added to every page number passed to fDriver, so with the default -1 the first '1' in a Page
     * string gives page 0 + 1 - 1 = 0.
     */
    protected int ffFormCount = -1; //ページ番号の補正値
    protected String[][] fFieldKindList;
    protected String fLastJavaScript = "";    //ファイナルジャバスクリプト
    protected String fComJavaScript = "";    //ファイナルジャバスクリプトのコメント情報
    /**
     * Sized to the text field count on the first drawField call; it is null before that.
     */
    protected String[][] fRpCountData; //繰り返し回数 0:Page 1:名前 2:回数
    protected String fTextData = "OFF";
    protected String fCeConverter = "ON"; //CEconverter付きパターン/無しパターン
    protected int fComboBoxMode = 2; //コンボボックス,リストボックスのダミー表示モード
    protected int fCompensationLevel = 3;      //pdfマーク座標の補正レベル
    protected int fComboBoxNameMode = 0;  //コンボボックスの名前の付け方
    /**
     * Chosen from the first pdfmark only and applied to every pdfmark, so mixed formats are read
     * with the wrong parser.
     */
    protected int fDataSeparateMode = 0;  //個別情報の形式(0:カンマ区切り, 1:タグ形式)
    protected int fFieldCount = 0;  //全フィールド数
    protected String fGlobalRegistFieldDataA = ""; //フィールド情報を登録するJavaScript
    protected boolean fFontSelectMode = true; //フィールドの形状をフォントに合わせるか通常に合わせるか

    @Override
    protected void drawField(TextFieldAccess field, int aCurrentPage) {
        if (fAcroForm) {
            fTextData = "OFF";   //テキストフィールド用の初期化
            int tKbCount = fForm.getTextFieldCount();    //テキストフィールド数
            // Per-field arrays below are indexed by text field number i, from 0 to tKbCount - 1.
            fRpCountData = new String[tKbCount][3];    //0:Page名, 1:name, 2:繰り返し回数
            String[] tFieldName = new String[tKbCount];   //テキストフィールドの名前
            String[] tCalcFormula = new String[tKbCount];   //テキストフィールドの計算式
            String[] tEditFormula = new String[tKbCount];   //テキストフィールドの編集式
            String[] tFieldText = new String[tKbCount];
            int[] tEndLestkubun = new int[tKbCount];    //テキストフィールドの区分
            int[] tEndLestkinpu = new int[tKbCount];    //テキストフィールドの入力属性
            int[] tEndLestMuki = new int[tKbCount]; //テキストフィールドの向き
            int[] tEndLestshiki = new int[tKbCount];    //テキストフィールドの回転
            int[] tEndLestZahyoumoto = new int[tKbCount];   //テキストフィールドの左上X
            int[] tEndLestZahyouYmoto = new int[tKbCount];  //テキストフィールドの左上Y
            int[] tEndLestZahyouX = new int[tKbCount];  //テキストフィールドの右下X
            int[] tEndLestZahyouY = new int[tKbCount];  //テキストフィールドの右下Y
            int[] tEndLestfBold = new int[tKbCount];    //テキストフィールドのBoldフラグ
            int[] tEndLestkind = new int[tKbCount]; //テキストフィールドのフォント種別
            int[] tEndLesthanK = new int[tKbCount]; //テキストフィールドの半角文字種別
            int[] tEndLesthanKdai = new int[tKbCount];  //テキストフィールドの半角全角
            int[] tEndLestKeta = new int[tKbCount]; //テキストフィールドの桁数
            int[] tEndLestPoint = new int[tKbCount];    //テキストフィールドのポイント数
            int[] tEndLestPreKubun = new int[tKbCount]; //テキストフィールドの編集方法
            int[] tEndLestYoukai = new int[tKbCount];   //テキストフィールドの明るさ
            int[] tEndLestHoukaku_U = new int[tKbCount];    //高さ倍率の分子
            int[] tEndLestHoukaku_D = new int[tKbCount];    //高さ倍率の分母
            int[] tEndLestZenhan_U = new int[tKbCount]; //幅倍率の分子
            int[] tEndLestZenhan_D = new int[tKbCount]; //幅倍率の分母
            int[] tEndLestDPI = new int[tKbCount];  //ポイントのドット換算
            int[] tEndLestheight = new int[tKbCount];   //テキストフィールドのheight
            int[] tEndLestwidth = new int[tKbCount];    //テキストフィールドのwidth
            int[] tEndLestYoji = new int[tKbCount]; //テキストフィールドの元の左上Y
            int[] tEndLestColorNo = new int[tKbCount];   //テキストフィールドのパレットカラーNo
            int[] tEndLestSpare25 = new int[tKbCount];
            int[] tEndLestSpare26 = new int[tKbCount];
            int[] tEndLestSpare27 = new int[tKbCount];
            int[] tEndLestSpare28 = new int[tKbCount];
            int[] tEndLestSpare29 = new int[tKbCount];
            int[] tEndLestSpare30 = new int[tKbCount];
            int[] tEndLestMK1 = new int[tKbCount];    //文字ピッチの1バイト文字の横ドット
            int[] tEndLestMK2 = new int[tKbCount];  //文字ピッチの2バイト文字の横ドット
            int[] tEndLestsei = new int[tKbCount];  //文字ピッチの整数部
            int PDFcount = fForm.getPDFMarkCount();
            // Arrays in this block are indexed by pdfmark number. tEndLestData is filled by text
            // field index in the loop below, so it needs PDFcount >= tKbCount when CEconverter is
            // ON.
            String[] tEndLestData = new String[PDFcount];    //CEconverter時の編集式
            String[] PDFkind = new String[PDFcount];    //pdfmarkの種別
            String[] PDFName = new String[PDFcount];   //pdfmarkのフィールド名
            String[] PDFkomento = new String[PDFcount]; //pdfmarkのコメント
            String[] PDFkobetu = new String[PDFcount];  //pdfmarkの個別の情報
            int[] PDFLeft = new int[PDFcount];  //pdfmarkの左
            int[] PDFTop = new int[PDFcount];   //pdfmarkの上
            int[] PDFTopOrg = new int[PDFcount];  //pdfmarkの調整前の上
            int[] PDFRight = new int[PDFcount];  //pdfmarkの右
            int[] PDFBottom = new int[PDFcount];    //pdfmarkの下
            int[] PDFhenkyaku = new int[PDFcount];    //コメントのV
            int[] PDFpitch = new int[PDFcount];    //コメントのP
            int[] PDFsen = new int[PDFcount];    //コメントのW(線の太さ)
            int[] PDFheight = new int[PDFcount];
            String[] tFontName = new String[PDFcount];  //フォント名
            String[] tTextColor = new String[PDFcount];  //文字色
            String[] PDFColorF = new String[PDFcount];  //背景色
            String[] PDFColorB = new String[PDFcount];  //枠線色
            int[] tRed = new int[PDFcount];
            int[] tBlue = new int[PDFcount];
            int[] tGreen = new int[PDFcount];
            int[] PDFKaitenhokaku = new int[PDFcount];  //コメントのS(線種)
            int[] PDFNo = new int[PDFcount];  //pdfmarkの番号
            int tEndLestFreq = 0; //繰り返しのあるフィールド数
            String tSplit = "";
            // Letter codes from a pdfmark comment map to PDF RGB strings; components run from 0 to
            // 1, so "R" gives "1 0 0".
            String[][] PDFColor = { //pdfマーク描画用カラーリスト{色種類,対応するrgb}
                    {"K", "0 0 0"}, {"W", "1 1 1"}, {"R", "1 0 0"}, {"G", "0 1 0"}, {"B", "0 0 1"}, {"Y", "1 1 0"},
                    {"V", "0.5 0 0.5"}, {"M", "0 1 1"}, {"A", "0.8 0.8 0.8"}};
            String tCalcResult = "";  //テキストの計算結果
            String tEditResult = "";  //テキストの編集結果
            String tEditKeisiki = "";  //テキストの整形式　FORMATのみ
            String tEditDate_Month = "";  //MONTH2の書式
            String[] tenbou = {"", "", ""};
            int PDFsubGenkei = 0;  //対応するテキストフィールドの番号
            int tPaint = -1; //FORMATのゼロ表示
            char tBaseB = '\0';
            int tFontNo = 0;
            String tFontSize = "0";
            int tSquare = 0;
            // Starts every entry at "" so unfilled entries read as empty strings rather than null.
            for (int i = 0; i < tEndLestData.length; i++) {
                tEndLestData[i] = "";
            }
            for (int i = 0; i < tKbCount; i++) {   //テキストフィールド数分のループ
                TextFieldAccess field1 = fForm.getTextField(i);
                tFieldName[i] = field1.getFieldName();
                // With CEconverter ON the calculation and edit formulas are cleared, which turns
                // off all formula handling below; the edit formula goes to tEndLestData and is
                // handed on to pdfmarkfieldSave.
                if (!fCeConverter.equals("ON")) {   //CEconverterでない
                    tCalcFormula[i] = field1.getCalcFormula(0);
                    tEditFormula[i] = field1.getEditFormula(0);
                } else {
                    tCalcFormula[i] = "";
                    tEditFormula[i] = "";
                    tEndLestData[i] = field1.getEditFormula(0);
                }
                tEndLestkubun[i] = field1.getType(0);
                tEndLestkinpu[i] = field1.getLockFlag(0);
                tEndLestMuki[i] = field1.getDir(0);
                tEndLestshiki[i] = field1.getRoll(0);
                tEndLestZahyoumoto[i] = field1.getPosX(0);
                tEndLestZahyouYmoto[i] = field1.getPosY(0);
                tEndLestZahyouX[i] = field1.getEndPos(0);
                tEndLestZahyouY[i] = 0;
                tEndLestfBold[i] = field1.getBold(0);
                tEndLestkind[i] = field1.getKind(0);
                tEndLesthanK[i] = field1.getHanKind(0);
                tEndLesthanKdai[i] = field1.getHanZen(0);
                tEndLestKeta[i] = field1.getKeta(0);
                tEndLestPoint[i] = field1.getPoint(0);
                tEndLestPreKubun[i] = field1.getEditStyle(0);
                tEndLestYoukai[i] = field1.getBright(0);
                tEndLestHoukaku_U[i] = field1.getHSizeU(0);
                tEndLestHoukaku_D[i] = field1.getHSizeD(0);
                tEndLestZenhan_U[i] = field1.getWSizeU(0);
                tEndLestZenhan_D[i] = field1.getWSizeD(0);
                tEndLestDPI[i] = pointToDpi(tEndLestPoint[i], 1);
                // Height and width are the point size in dots scaled by a fraction; for example 40
                // dots * 3 / 2 = 60. A zero denominator throws ArithmeticException.
                tEndLestheight[i] = (tEndLestDPI[i] * tEndLestHoukaku_U[i]) / tEndLestHoukaku_D[i];
                tEndLestwidth[i] = (tEndLestDPI[i] * tEndLestZenhan_U[i]) / tEndLestZenhan_D[i];
                // Keeps the unadjusted top Y because tEndLestZahyouYmoto is overwritten by the
                // coordinate flip when there are no pdfmarks.
                tEndLestYoji[i] = tEndLestZahyouYmoto[i];   //後の座標調整のために退避しておく
                tEndLestColorNo[i] = field1.getColorNo(0, fCurrentPage);
                // Pitch is read at a fixed resolution of 400 for the current page.
                TextPitch mp = field1.getTextData(0, fCurrentPage, 400).getPitch(400);
                tEndLestMK1[i] = mp.getMoji1XDot();
                tEndLestMK2[i] = mp.getMoji2XDot();
                tEndLestsei[i] = mp.getPitchSeisu();
                // Appends one JavaScript array entry per field, built as a string literal; the
                // trailing \\r emits a literal backslash-r into the script.
                fGlobalRegistFieldDataA += "global.fielddata[" + fFieldCount + "] = new Array(\"" + field1.getFieldName() + "\", \"" + field1.getRpCnt() + "\", \"" + field1.getColorNo(0, fCurrentPage) + "\");\\r";
                fFieldCount++;
                // Colour arrays have PDFcount entries but are indexed by text field i. The palette
                // branch has no bound check, so it throws when tKbCount > PDFcount and the colour
                // is not -1.
                if (PDFcount > 0) {
                    //パレットNo→RGBへ変換する
                    if (tEndLestColorNo[i] != -1) {
                        PaletteColorRGBAccess pcRGB = fForm.getPaletteColorRGB(tEndLestColorNo[i]);
                        tRed[i] = pcRGB.getRed();
                        tBlue[i] = pcRGB.getBlue();
                        tGreen[i] = pcRGB.getGreen();
                    } else if (i < PDFcount) {
                        tRed[i] = 0;
                        tBlue[i] = 0;
                        tGreen[i] = 0;
                    }
                }
                // A repeat count above 0 marks a repeated field; the count is used to size the
                // arrays built next.
                if (field1.getRpCnt() > 0) tEndLestFreq++;    //繰り返しあり
            }
            //繰り返しフィールドの名前と繰り返し数
            String[] FieldFreqName = new String[tEndLestFreq];
            int[] FieldFreqMaxCount = new int[tEndLestFreq];
            int[] FieldFreqCurrentCount = new int[tEndLestFreq];
            int Fkazu = 0;
            for (int i = 0; i < tKbCount; i++) {
                TextFieldAccess field2 = fForm.getTextField(i);
                if (field2.getRpCnt() > 0) {
                    FieldFreqName[Fkazu] = field2.getFieldName();
                    // The stored maximum is the repeat count plus one; for example getRpCnt() 4
                    // gives 5 instances.
                    FieldFreqMaxCount[Fkazu] = field2.getRpCnt() + 1;
                    FieldFreqCurrentCount[Fkazu] = 0;
                    Fkazu++;
                }
            }
            // Groups that have no Checked entry keep -1 as their default.
            for (int i = 0; i < GroupDefault.length; i++) {   //ラジオボタンのグループの選択肢初期化
                GroupDefault[i] = -1;
            }
            int tButtonCount = 0;   //ボタンの数
            //個別情報がタグ形式かどうかを先頭のpdfmarkで判断する
            PDFMarkDataAccess PDFcheck = fForm.getPDFMarkData(0);
            if (PDFcheck != null) {
                // Tag format is used only when the text starts with '<' and contains a '>', for
                // example "<No>1</No>".
                if (PDFcheck.getIndividual().startsWith("<") && PDFcheck.getIndividual().lastIndexOf(">") != -1) {
                    fDataSeparateMode = 1;
                } else {
                    fDataSeparateMode = 0;
                }
            }
            if (PDFcount != 0) {	//PDFがある場合
                for (int i = 0; i < PDFcount; i++) {
                    PDFMarkDataAccess pdf1 = fForm.getPDFMarkData(i);
                    PDFkind[i] = pdf1.getType();   //種別
                    PDFName[i] = pdf1.getFieldName();   //フィールド名
                    PDFLeft[i] = pdf1.getLeft(getResolution());
                    PDFTop[i] = pdf1.getTop(getResolution());
                    PDFTopOrg[i] = PDFTop[i];
                    PDFRight[i] = pdf1.getRight(getResolution());
                    PDFBottom[i] = pdf1.getBottom(getResolution());
                    PDFkomento[i] = pdf1.getComment(); //コメント
                    PDFkobetu[i] = pdf1.getIndividual();//個別の情報
                    // The pdfmark named "jp_co_cybelio" carries the final JavaScript and its comment
                    // instead of a field; if several share the name, the last one wins.
                    if (PDFName[i].equals("jp_co_cybelio")) {
                        fLastJavaScript = PDFkobetu[i];
                        fComJavaScript = PDFkomento[i];
                    }
                    if (PDFkind[i].equals("Button")) tButtonCount++;
                    //個別情報にNoが無い場合は並び順の番号を付ける
                    if (fDataSeparateMode == 0) {
                        if (PDFkobetu[i].indexOf("No=") == -1) {    //No=が無い
                            if (!PDFkobetu[i].equals("")) {
                                PDFkobetu[i] = "No=" + (i + 1) + "," + PDFkobetu[i];
                            } else {
                                PDFkobetu[i] = "No=" + (i + 1);
                            }            //iはゼロからなので
                        }
                    } else {
                        if (PDFkobetu[i].indexOf("<No>") == -1) {    //<No>が無い
                            if (!PDFkobetu[i].equals("")) {
                                PDFkobetu[i] = "<No>" + (i + 1) + "</No>" + PDFkobetu[i];
                            } else {
                                PDFkobetu[i] = "<No>" + (i + 1) + "</No>";
                            }            //iはゼロからなので
                        }
                    }
                    // The comma format reads the first token that contains "No=". A non-numeric
                    // value throws NumberFormatException, and a token like "PageNo=" also matches.
                    if (fDataSeparateMode == 0) {
                        if (PDFkobetu[i].indexOf("No=") != -1) {    //No=がある場合
                            tSplit = "";
                            StringTokenizer st = new StringTokenizer(PDFkobetu[i]);
                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                tSplit = st.nextToken(",");
                                if (tSplit.indexOf("No=") != -1) { //tSplitに"No="がある場合
                                    PDFNo[i] = Integer.parseInt(tSplit.substring(3));
                                    break;
                                }
                            }
                        } else {
                            PDFNo[i] = -1;
                        }
                    } else {
                        if (PDFkobetu[i].indexOf("<No>") != -1) {
                            PDFNo[i] = Integer.parseInt(fDriver.getTagData("No", PDFkobetu[i], "-1"));
                        } else {
                            PDFNo[i] = -1;
                        }
                    }
                    // Comma format adds Group only when it is missing. Tag format always appends a
                    // Group tag, so a later getTagData on "Group" sees whichever tag it finds
                    // first.
                    if (PDFkind[i].equals("RadioButton")) {   //ラジオボタンにはGroupつける
                        if (fDataSeparateMode == 0) {
                            if (PDFkobetu[i].indexOf("Group=") == -1) {    //Group=がない場合
                                PDFkobetu[i] = PDFkobetu[i] + ",Group=" + PDFName[i];
                            }
                        } else {
                            PDFkobetu[i] = PDFkobetu[i] + "<Group>" + PDFName[i] + "</Group>";
                        }
                    }
                    // Tag format runs group counting for every pdfmark. If no Group tag is
                    // present, tSplit keeps its previous value, so a non-radio pdfmark can count
                    // toward the last group seen.
                    if (fDataSeparateMode != 0) {
                        if (PDFkobetu[i].indexOf("<Group>") != -1) {
                            tSplit = fDriver.getTagData("Group", PDFkobetu[i], "");
                        }
                        int CountC = -1, CountClast = -1;
                        // Requires GroupName entries to be non-null; this class never fills them,
                        // so GroupName[j].equals throws NullPointerException unless they are set
                        // to "" before this runs. More than 50 distinct groups leaves CountClast
                        // at -1 and fails on the index below.
                        for (int j = 0; j < GroupName.length; j++) {   //ラジオボタングループを数える
                            if (GroupName[j].equals(tSplit)) { //もう存在する場合はその位置
                                CountC = j;
                                break;
                            } else if (GroupName[j].equals("")) {    //空きの場合は新しいグループ
                                GroupName[j] = tSplit;
                                CountClast = j;
                                break;
                            }
                        }
                        // Records the zero-based position of the checked button within its group.
                        // A new group gets 0; an existing group gets its member count before this
                        // one is added.
                        if (PDFkobetu[i].indexOf("<Checked>1</Checked>") != -1) {   //Checkedの場合その選択肢をデフォルトにする
                            if (CountC == -1) {
                                GroupDefault[CountClast] = 0;
                            } else {
                                GroupDefault[CountC] = GroupCount[CountC];
                            }
                        }
                        if (CountC == -1) { //存在しない場合
                            GroupCount[CountClast]++;
                        } else {            //存在する場合
                            GroupCount[CountC]++;
                        }
                    } else {
                        if (PDFkobetu[i].indexOf("Group=") != -1) {
                            // The group name runs to the end of the text unless it is cut before
                            // "Page" or "Checked". The -1 removes the separating comma, so the
                            // order Group, Page, Checked is assumed.
                            tSplit = PDFkobetu[i].substring(PDFkobetu[i].indexOf("Group=") + 6);
                            if (tSplit.indexOf("Page=") != -1) {
                                tSplit = tSplit.substring(0, tSplit.indexOf("Page") - 1);
                            }
                            if (tSplit.indexOf("Checked") != -1) {
                                tSplit = tSplit.substring(0, tSplit.indexOf("Checked") - 1);
                            }
                            int CountC = -1, CountClast = -1;
                            for (int j = 0; j < GroupName.length; j++) {    //ラジオボタングループを数える
                                if (GroupName[j].equals(tSplit)) { //もう存在する場合はその位置
                                    CountC = j;
                                    break;
                                } else if (GroupName[j].equals("")) {    //空きの場合は新しいグループ
                                    GroupName[j] = tSplit;
                                    CountClast = j;
                                    break;
                                }
                            }
                            if (PDFkobetu[i].indexOf("Checked=1") != -1) {  //Checked=1の場合その選択肢をデフォルトにする
                                if (CountC == -1) {  //存在しない場合
                                    GroupDefault[CountClast] = 0;
                                } else {
                                    GroupDefault[CountC] = GroupCount[CountC];
                                }
                            }
                            if (CountC == -1) { //存在しない場合
                                GroupCount[CountClast]++;
                            } else {            //存在する場合
                                GroupCount[CountC]++;
                            }
                        }
                    }
                    // Colours and line settings start empty or zero here and are filled from the
                    // pdfmark comment when the field is emitted.
                    PDFColorF[i] = "";
                    PDFColorB[i] = "";
                    PDFsen[i] = 0;
                    PDFpitch[i] = 0;
                    PDFKaitenhokaku[i] = 0;
                }
            }
            // Sized for every pdfmark that is not a button, with 10 columns each.
            fFieldKindList = new String[PDFcount - tButtonCount][10];
            //座標調整
            if (PDFcount != 0) {
                // The two branches below do the same thing; the text-field lookup result in the
                // first branch is overwritten by the next loop.
                for (int i = 0; i < PDFcount; i++) {
                    if (!PDFkind[i].equals("Button")) {
                        for (int j = 0; j < tFieldName.length; j++) {
                            if (PDFName[i].equals(tFieldName[j])) {
                                PDFsubGenkei = j;
                                break;
                            }
                        }
                        PDFLeft[i] += fnAdjustX;
                        // Flips Y to a bottom-up origin using fnDotY. It then drops the box by its
                        // height, raises it by an eighth of the height, adds fnAdjustY and moves
                        // the top up by 5. Example: fnDotY 1000, top 100, bottom 140, adjust 0
                        // gives a new top of 1000 - 100 - 40 + 5 - 5 = 860.
                        PDFTop[i] = fnDotY - PDFTop[i] - (PDFBottom[i] - PDFTopOrg[i]) + (PDFBottom[i] - PDFTopOrg[i]) / 8 + fnAdjustY - 5;
                        PDFRight[i] += fnAdjustX;
                        // The bottom uses the original top plus the height. In the example above
                        // it gives 1000 - 100 - 40 + 5 + 40 = 905, so the box grows by 5 plus the
                        // height.
                        PDFBottom[i] = fnDotY - PDFTopOrg[i] - (PDFBottom[i] - PDFTopOrg[i]) + (PDFBottom[i] - PDFTopOrg[i]) / 8 + fnAdjustY + (PDFBottom[i] - PDFTopOrg[i]);
                    } else {
                        PDFLeft[i] += fnAdjustX;
                        PDFTop[i] = fnDotY - PDFTop[i] - (PDFBottom[i] - PDFTopOrg[i]) + (PDFBottom[i] - PDFTopOrg[i]) / 8 + fnAdjustY - 5;
                        PDFRight[i] += fnAdjustX;
                        PDFBottom[i] = fnDotY - PDFTopOrg[i] - (PDFBottom[i] - PDFTopOrg[i]) + (PDFBottom[i] - PDFTopOrg[i]) / 8 + fnAdjustY + (PDFBottom[i] - PDFTopOrg[i]);
                    }
                    // Boxes taller than 65 dots are raised by an eighth of the extra height; for
                    // example height 105 gives (105 - 65) / 8 = 5.
                    if ((PDFBottom[i] - PDFTop[i]) > 65) {
                        //高さが大きい場合のずれを補正する
                        int tPegen1 = ((PDFBottom[i] - PDFTop[i] - 65) / 8);
                        PDFTop[i] -= tPegen1;
                        PDFBottom[i] -= tPegen1;
                    }
                }
            } else {
                // Without pdfmarks, text fields use their own coordinates with the same flip; the
                // bottom Y is built from the saved original top.
                for (int i = 0; i < tKbCount; i++) {
                    tEndLestZahyoumoto[i] += fnAdjustX;
                    tEndLestZahyouYmoto[i] = fnDotY - tEndLestZahyouYmoto[i] - tEndLestheight[i] + tEndLestheight[i] / 8 + fnAdjustY - 5;
                    tEndLestZahyouX[i] += fnAdjustX;
                    tEndLestZahyouY[i] = fnDotY - tEndLestYoji[i] - tEndLestheight[i] + tEndLestheight[i] / 8 + fnAdjustY + tEndLestheight[i];
                }
            }
            //フィールドの幅を文字に合わせる(ニョキ防止)
            for (int p = 0; p < PDFcount; p++) {
                if (!PDFkind[p].equals("RadioButton") && !PDFkind[p].equals("CheckBox")) {
                    if (PDFName[p].equals("jp_co_cybelio") || PDFkind[p].equals("Button")) {
                        PDFsubGenkei = 0;
                    } else {
                        // Falls back to text field 0 when no name matches. Because of the reset
                        // after the if, a match at index 0 returns 0 and a later match breaks
                        // before the reset.
                        for (int i = 0; i < tFieldName.length; i++) {
                            if (PDFName[p].equals(tFieldName[i])) {
                                PDFsubGenkei = i;
                                break;
                            }
                            PDFsubGenkei = 0;
                        }
                    }
                    if (!PDFkind[p].equals("Button") && !PDFkind[p].equals("jp_co_cybelio")) {
                        int treintaJungusaba = p;
                        // This index is computed but not used below.
                        if (tEndLesthanK.length <= p) treintaJungusaba = tEndLesthanK.length - 1;
                        int t1byteSai = 0;
                        //数値型で半角フォントがCourierの場合
                        if (tEndLesthanK[PDFsubGenkei] == 1 && fNumericalValueTypeFont.equals("Courier")) {
                            t1byteSai = 1;
                        }
                        // The point value is divided by 10 and scaled by 3.49; for example point
                        // 105 gives 10, and 10 * 34.9 / 10 = 34 after truncation.
                        int tHalfPoint = (tEndLestPoint[PDFsubGenkei] / 10);
                        int fsuuryou = (int) ((new Integer(tHalfPoint).doubleValue()) * 34.9 / (10.0));  //1文字あたりの幅
                        int tKonbouNakSe;
                        // An AutoFrame value of 1 forces widening. It defaults to "1" when absent,
                        // so the fFieldFrameSize setting only matters when AutoFrame is set to
                        // something other than 1. A non-numeric value throws
                        // NumberFormatException.
                        if (Integer.parseInt(fDriver.getTagData("AutoFrame", PDFkobetu[p], "1")) == 1) {
                            tKonbouNakSe = 1;
                        } else if (fFieldFrameSize.equals("ON")) {
                            tKonbouNakSe = 1;
                        } else {
                            tKonbouNakSe = 0;
                        }
                        if (fFontSelectMode) {
                            if (tKonbouNakSe != 0) {
                                // Mode 1 widens only horizontally. Other modes also pad the top
                                // and bottom by the line width plus 2, where the line width is
                                // still 0 at this point.
                                if (fFieldFrameSizeMode == 1) {
                                    // Edit styles 0 and 2 are left aligned and grow to the right;
                                    // styles 1 and 5 are right aligned and grow to the left;
                                    // anything else grows evenly on both sides.
                                    if (tEndLestPreKubun[PDFsubGenkei] == 0 || tEndLestPreKubun[PDFsubGenkei] == 2) {    //左詰め
                                        if (t1byteSai != 0) {
                                            PDFRight[p] = PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2;
                                        } else {
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else if (tEndLestPreKubun[PDFsubGenkei] == 1 || tEndLestPreKubun[PDFsubGenkei] == 5) {  //右詰め
                                        if (t1byteSai != 0) {
                                            PDFLeft[p] = PDFRight[p] - (fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2);
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else {    //中央
                                        if (t1byteSai != 0) {
                                            // Centred case: half of the extra width needed goes to
                                            // each side; for example needed 100 and current 80
                                            // gives 10 each.
                                            int jikan999 = (PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2 - PDFRight[p]) / 2;
                                            PDFRight[p] += jikan999;
                                            PDFLeft[p] -= jikan999;
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei] / 2;
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei] / 2;
                                        }
                                    }
                                } else {
                                    PDFTop[p] -= (PDFsen[p] + 2);
                                    PDFBottom[p] += (PDFsen[p] + 2);
                                    if (tEndLestPreKubun[PDFsubGenkei] == 0 || tEndLestPreKubun[PDFsubGenkei] == 2) {    //左詰め
                                        if (t1byteSai != 0) {
                                            PDFRight[p] = PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2;
                                        } else {
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else if (tEndLestPreKubun[PDFsubGenkei] == 1 || tEndLestPreKubun[PDFsubGenkei] == 5) {  //右詰め
                                        if (t1byteSai != 0) {
                                            PDFLeft[p] = PDFRight[p] - (fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2);
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else {    //中央
                                        if (t1byteSai != 0) {
                                            int jikan999 = (PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2 - PDFRight[p]) / 2;
                                            PDFRight[p] += jikan999;
                                            PDFLeft[p] -= jikan999;
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei] / 2;
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei] / 2;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (fFieldFrameSize.equals("ON")) { //ニョキ防止
                                if (fFieldFrameSizeMode == 1) {
                                    if (tEndLestPreKubun[PDFsubGenkei] == 0 || tEndLestPreKubun[PDFsubGenkei] == 2) {    //左詰め
                                        if (t1byteSai != 0) {
                                            PDFRight[p] = PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2;
                                        } else {
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else if (tEndLestPreKubun[PDFsubGenkei] == 1 || tEndLestPreKubun[PDFsubGenkei] == 5) {  //右詰め
                                        if (t1byteSai != 0) {
                                            PDFLeft[p] = PDFRight[p] - (fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2);
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else {    //中央
                                        if (t1byteSai != 0) {
                                            int jikan999 = (PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2 - PDFRight[p]) / 2;
                                            PDFRight[p] += jikan999;
                                            PDFLeft[p] -= jikan999;
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei] / 2;
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei] / 2;
                                        }
                                    }
                                } else {
                                    PDFTop[p] -= (PDFsen[p] + 2);
                                    PDFBottom[p] += (PDFsen[p] + 2);
                                    if (tEndLestPreKubun[PDFsubGenkei] == 0 || tEndLestPreKubun[PDFsubGenkei] == 2) {    //左詰め
                                        if (t1byteSai != 0) {
                                            PDFRight[p] = PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2;
                                        } else {
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else if (tEndLestPreKubun[PDFsubGenkei] == 1 || tEndLestPreKubun[PDFsubGenkei] == 5) {  //右詰め
                                        if (t1byteSai != 0) {
                                            PDFLeft[p] = PDFRight[p] - (fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2);
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else {    //中央
                                        if (t1byteSai != 0) {
                                            int jikan999 = (PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2 - PDFRight[p]) / 2;
                                            PDFRight[p] += jikan999;
                                            PDFLeft[p] -= jikan999;
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei] / 2;
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei] / 2;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Each level runs its own rounding check against the box after the previous level.
            // Level 1 shifts by -1, level 2 adds +2, and level 3 adds a further narrowing step
            // (right -2, left +1).
            if (fCompensationLevel != 0) {  //補償レベルが0の場合は補正をしない
                int[] tabacesi = new int[PDFcount], tabacesi2 = new int[PDFcount];
                int[] tabacesi3 = new int[PDFcount], tabacesi4 = new int[PDFcount], tabacesi5 = new int[PDFcount];
                for (int i = 0; i < PDFcount; i++) {
                    tabacesi[i] = PDFRight[i] - PDFLeft[i];
                    tabacesi2[i] = PDFBottom[i] - PDFTop[i];
                    // Converts dots to PDF units with the divisor 5.5555 and rounds by adding 0.5
                    // and truncating. The rounded width is compared with the raw width to find
                    // boxes that rounding would change.
                    double d = new Integer(PDFLeft[i]).doubleValue() / 5.5555 + 0.5;
                    double d1 = new Integer(PDFRight[i]).doubleValue() / 5.5555 + 0.5;
                    double d2 = new Integer(PDFTop[i]).doubleValue() / 5.5555 + 0.5;
                    double d3 = new Integer(PDFBottom[i]).doubleValue() / 5.5555 + 0.5;
                    tabacesi3[i] = (int) d1 - (int) d;
                    tabacesi4[i] = (int) d3 - (int) d2;
                }
                //横幅補償
                int[] tSource = fDriver.pdfmarkDistillerXYCompensation(tabacesi, tabacesi3);
                //縦幅補償
                int[] tSource2 = fDriver.pdfmarkDistillerXYCompensation(tabacesi2, tabacesi4);
                // The driver returns affected indices and ends the list with -1.
                for (int t = 0; t < tSource.length && tSource[t] != -1; t++) {
                    PDFRight[tSource[t]] -= 1;
                    PDFLeft[tSource[t]] -= 1;
                }
                for (int t = 0; t < tSource2.length && tSource2[t] != -1; t++) {
                    PDFTop[tSource2[t]] -= 1;
                    PDFBottom[tSource2[t]] -= 1;
                }
            }
            if (fCompensationLevel == 2 || fCompensationLevel == 3) {  //補償レベルが2か3の場合
                int[] tabacesi = new int[PDFcount], tabacesi2 = new int[PDFcount];
                int[] tabacesi3 = new int[PDFcount], tabacesi4 = new int[PDFcount], tabacesi5 = new int[PDFcount];
                for (int i = 0; i < PDFcount; i++) {
                    tabacesi[i] = PDFRight[i] - PDFLeft[i];
                    tabacesi2[i] = PDFBottom[i] - PDFTop[i];
                    double d = new Integer(PDFLeft[i]).doubleValue() / 5.5555 + 0.5;
                    double d1 = new Integer(PDFRight[i]).doubleValue() / 5.5555 + 0.5;
                    double d2 = new Integer(PDFTop[i]).doubleValue() / 5.5555 + 0.5;
                    double d3 = new Integer(PDFBottom[i]).doubleValue() / 5.5555 + 0.5;
                    tabacesi3[i] = (int) d1 - (int) d;
                    tabacesi4[i] = (int) d3 - (int) d2;
                }
                //横幅補償
                int[] tSource = fDriver.pdfmarkDistillerXYCompensation(tabacesi, tabacesi3);
                //縦幅補償
                int[] tSource2 = fDriver.pdfmarkDistillerXYCompensation(tabacesi2, tabacesi4);
                for (int t = 0; t < tSource.length && tSource[t] != -1; t++) {
                    PDFRight[tSource[t]] += 2;
                    PDFLeft[tSource[t]] += 2;
                }
                for (int t = 0; t < tSource2.length && tSource2[t] != -1; t++) {
                    PDFTop[tSource2[t]] += 2;
                    PDFBottom[tSource2[t]] += 2;
                }
            }
            if (fCompensationLevel == 3) {  //補償レベルが3の場合
                int[] tabacesi = new int[PDFcount], tabacesi2 = new int[PDFcount];
                int[] tabacesi3 = new int[PDFcount], tabacesi4 = new int[PDFcount], tabacesi5 = new int[PDFcount];
                for (int i = 0; i < PDFcount; i++) {
                    tabacesi[i] = PDFRight[i] - PDFLeft[i];
                    tabacesi2[i] = PDFBottom[i] - PDFTop[i];
                    double d = new Integer(PDFLeft[i]).doubleValue() / 5.5555 + 0.5;
                    double d1 = new Integer(PDFRight[i]).doubleValue() / 5.5555 + 0.5;
                    double d2 = new Integer(PDFTop[i]).doubleValue() / 5.5555 + 0.5;
                    double d3 = new Integer(PDFBottom[i]).doubleValue() / 5.5555 + 0.5;
                    tabacesi3[i] = (int) d1 - (int) d;
                    tabacesi4[i] = (int) d3 - (int) d2;
                }
                //横幅補償
                int[] tSource = fDriver.pdfmarkDistillerXYCompensation(tabacesi, tabacesi3);
                //縦幅補償
                int[] tSource2 = fDriver.pdfmarkDistillerXYCompensation(tabacesi2, tabacesi4);
                for (int t = 0; t < tSource.length && tSource[t] != -1; t++) {
                    PDFRight[tSource[t]] -= 2;
                    PDFLeft[tSource[t]] += 1;
                }
                for (int t = 0; t < tSource2.length && tSource2[t] != -1; t++) {
                    PDFTop[tSource2[t]] += 1;
                    PDFBottom[tSource2[t]] -= 2;
                }
            }
            for (int i = 0; i < tKbCount; i++) {
                // These conversions index the pdfmark-sized arrays by text field i, so they assume
                // tKbCount <= PDFcount whenever PDFcount is non-zero.
                tEndLestPreKubun[i] = fDriver.EditStyleConversion(tEndLestPreKubun[i]);    //編集方法変換
                if (PDFcount != 0) {
                    tFontName[i] = fDriver.FontConversion2(tEndLestkind[i], tEndLesthanK[i], tEndLesthanKdai[i], tEndLestkubun[i], fLetterTypeFont, fNumericalValueTypeFont);
                    // A non-zero brightness forces white text.
                    if (tEndLestYoukai[i] == 0) {
                        tTextColor[i] = GetRgbScaleString(tEndLestColorNo[i], 0, tRed[i], tGreen[i], tBlue[i]);
                    } else {    //白
                        tTextColor[i] = "1 1 1";
                    }
                    if (PDFcount != 0 && fStartBCColor.equals("OFF")) {    //背景色なし
                        PDFColorF[i] = "";
                    }
                }
                tEndLestPoint[i] = fDriver.PointConversion(tEndLestPoint[i]);   //フォントサイズ変換
                // "ON" sets point size 0, which asks for automatic sizing in the output.
                if (fFontSize.equals("ON")) tEndLestPoint[i] = 0;
            }
            if (PDFcount != 0) {
                //PDFmarkのNo順に出力する
                int tTextNo = 0;
                // Emits pdfmarks in ascending No order from 1 to PDFcount. A number outside that
                // range is never emitted, and a duplicate number emits only its first holder.
                for (int z = 1; z < PDFcount + 1; z++) {
                    int PDFcur = 0;
                    // PDFcur2 is the pdfmark numbered z + 1 and gives the ENTER-key target; it
                    // stays -1 when none exists.
                    int PDFcur2 = -1;
                    for (int u = 0; u < PDFcount; u++) {
                        if (z == PDFNo[u]) {
                            PDFcur = u;
                            if (z + 1 != PDFcount + 1) {
                                for (int j = 0; j < PDFcount; j++) {    //次のフィールドを先読みする
                                    if (z + 1 == PDFNo[j]) {
                                        PDFcur2 = j;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        // Reaching an unnumbered entry before a match makes the pass use position
                        // z - 1. In practice every entry has a number by now.
                        if (PDFNo[u] == -1) {
                            PDFcur = z - 1;
                            break;
                        }
                    }
                    boolean yojomi = false;
                    if (!PDFName[PDFcur].equals("jp_co_cybelio")) {
                        // Like the earlier lookup, no match falls back to text field 0.
                        for (int i = 0; i < tFieldName.length; i++) {
                            if (PDFName[PDFcur].equals(tFieldName[i])) {
                                tTextNo = i;
                                break;
                            }
                            tTextNo = 0;
                        }
                    } else {
                        yojomi = true;
                    }
                    //繰り返しフィールドの場合は現在の繰り返し回数を求める
                    int FieldCount = 1;
                    String FirstWrite = "OFF";
                    int KariceckField = -1;
                    // Each appearance of a repeated name advances its counter. Emission order
                    // therefore sets the repeat index: the first gets 0 and the next 1.
                    for (int f = 0; f < FieldFreqName.length; f++) {
                        if (PDFName[PDFcur].equals(FieldFreqName[f])) {
                            fFrontFieldRepeat = FieldFreqCurrentCount[f];//現在の繰り返し回数を与える
                            FieldFreqCurrentCount[f]++;
                            KariceckField = FieldFreqCurrentCount[f];
                            FieldCount = 0;
                            FirstWrite = "ON";
                            break;
                        }
                    }
                    if (FieldCount != 0) fFrontFieldRepeat = 0;
                    // A button is recognised only when its name resolves to text field 0. Buttons
                    // whose name matches another text field go to the text-field branch below.
                    if (tTextNo == 0 && PDFkind[PDFcur].equals("Button")) { //ボタン
                        String tgzsn = PDFkobetu[PDFcur];
                        String tgzsn0;
                        if (fDataSeparateMode == 0) {
                            //指定ページの取得
                            if (tgzsn.indexOf("Page=") != -1) { //Page=があるとき
                                tgzsn0 = tgzsn.substring(tgzsn.indexOf("Page=") + 5);
                                if (tgzsn0.indexOf(",") != -1) {
                                    tgzsn0 = tgzsn0.substring(0, tgzsn0.indexOf(","));
                                }
                            } else {
                                tgzsn0 = "1";
                            }
                        } else {
                            tgzsn0 = fDriver.getTagData("Page", PDFkobetu[PDFcur], "1");
                        }
                        // The Page value is a flag string with one character per page; for example
                        // "101" outputs on pages 1 and 3.
                        for (int pageF = 0; pageF < tgzsn0.length(); pageF++) {
                            if (tgzsn0.charAt(pageF) == '1') {  //このページに出力する
                                //色と線の指定
                                String[] PDFcoment = {"B", "N", "A", "A", "0", "1", "W", "2", "0"};
                                // Buttons default to a border of black and a background of light
                                // grey. The parser below splits the comment into 2-character codes
                                // separated by one character, for example "BA" and "RA".
                                if (PDFkomento[PDFcur].equals("")) PDFkomento[PDFcur] = "BA,RA,V0,P1,W0,S2";
                                if (!PDFkomento[PDFcur].equals("") && PDFkomento[PDFcur].length() > 1) {
                                    String[] GetPdfMarkComent = new String[9];
                                    for (int s = 0; s < 9; s++) GetPdfMarkComent[s] = "";   //コメントを2文字ごとに区切る
                                    int ff = 0;
                                    int pos = 0;
                                    // Assumes the comment is made of 2-character codes with a
                                    // separator. An odd trailing length throws
                                    // StringIndexOutOfBoundsException, and more than 9 codes
                                    // overflows GetPdfMarkComent.
                                    while (pos < PDFkomento[PDFcur].length()) {
                                        for (int j = 0; j < 2; j++) {
                                            char GamenshisyutuError2 = PDFkomento[PDFcur].charAt(pos);
                                            GetPdfMarkComent[ff] += GamenshisyutuError2;
                                            pos++;
                                        }
                                        pos++;
                                        ff++;
                                    }
                                    for (int k = 0; k < 9; k++) {
                                        if (GetPdfMarkComent[k].startsWith("T"))
                                            PDFcoment[0] = GetPdfMarkComent[k].substring(1);
                                        if (GetPdfMarkComent[k].startsWith("A"))
                                            PDFcoment[1] = GetPdfMarkComent[k].substring(1);
                                        if (GetPdfMarkComent[k].startsWith("B"))    //Border色
                                            PDFcoment[2] = GetPdfMarkComent[k].substring(1);
                                        if (GetPdfMarkComent[k].startsWith("R"))    //背景色
                                            PDFcoment[3] = GetPdfMarkComent[k].substring(1);
                                        if (GetPdfMarkComent[k].startsWith("V")) {
                                            PDFcoment[4] = GetPdfMarkComent[k].substring(1);
                                            PDFhenkyaku[PDFcur] = Integer.parseInt(PDFcoment[4]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("P")) {
                                            PDFcoment[5] = GetPdfMarkComent[k].substring(1);
                                            PDFpitch[PDFcur] = Integer.parseInt(PDFcoment[5]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("W")) {    //Width太さ
                                            PDFcoment[6] = GetPdfMarkComent[k].substring(1);
                                            PDFsen[PDFcur] = Integer.parseInt(PDFcoment[6]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("S")) {    //Style線種
                                            PDFcoment[7] = GetPdfMarkComent[k].substring(1);
                                            PDFKaitenhokaku[PDFcur] = Integer.parseInt(PDFcoment[7]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("D")) {
                                            PDFcoment[8] = GetPdfMarkComent[k].substring(1);
                                            tBaseB = PDFcoment[8].charAt(0);
                                        }
                                    }
                                    // Only entries 2 (border) and 3 (background) become colours; N
                                    // means no colour, and unknown letters leave the colour empty.
                                    for (int k = 0; k < 4; k++) {
                                        if (!PDFcoment[k].equals("N")) {
                                            for (int s = 0; s < PDFColor.length; s++) {
                                                if (PDFcoment[k].equals(PDFColor[s][0])) {
                                                    if (k == 2) {
                                                        PDFColorB[PDFcur] = PDFColor[s][1];
                                                    } else if (k == 3) {
                                                        PDFColorF[PDFcur] = PDFColor[s][1];
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                String Field = "";
                                int ShokiData3 = 0;
                                int AllClear;
                                int AllSend;
                                if (fDataSeparateMode == 0) {
                                    if (PDFkobetu[PDFcur].indexOf("Text=") != -1) {
                                        // The Text value ends at the first comma or double quote.
                                        Field = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Text=")).substring(5);
                                        if (Field.indexOf(",") != -1) {
                                            Field = Field.substring(0, Field.indexOf(","));
                                        }
                                        if (Field.indexOf("\"") != -1) {
                                            Field = Field.substring(0, Field.indexOf("\""));
                                        }
                                    }
                                    if (PDFkobetu[PDFcur].indexOf("FontSize=") != -1) {
                                        String FieldAr = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("FontSize=")).substring(9);
                                        // Takes the integer part of the FontSize value. A decimal
                                        // point after the comma, or a missing comma, makes
                                        // substring use -1 and throw.
                                        if (FieldAr.indexOf(".") != -1) {
                                            if (FieldAr.indexOf(".") < FieldAr.indexOf(",")) {
                                                ShokiData3 = Integer.parseInt(FieldAr.substring(0, FieldAr.indexOf(".")));
                                            } else {
                                                ShokiData3 = Integer.parseInt(FieldAr.substring(0, FieldAr.indexOf(",")));
                                            }
                                        } else if (FieldAr.indexOf(",") != -1) {
                                            ShokiData3 = Integer.parseInt(FieldAr.substring(0, FieldAr.indexOf(",")));
                                        } else if (FieldAr.indexOf("\"") != -1) {
                                            ShokiData3 = Integer.parseInt(FieldAr.substring(0, FieldAr.indexOf("\"")));
                                        }
                                    }
                                    // "Clear" and "Send" match anywhere in the text, including
                                    // inside other values.
                                    if (PDFkobetu[PDFcur].indexOf("Clear") != -1) {
                                        AllClear = 1;
                                        AllSend = 0;
                                    } else if (PDFkobetu[PDFcur].indexOf("Send") != -1) {
                                        AllClear = 0;
                                        AllSend = 1;
                                    } else {
                                        AllClear = 0;
                                        AllSend = 0;
                                    }
                                } else {
                                    Field = fDriver.getTagData("Text", PDFkobetu[PDFcur], "");
                                    ShokiData3 = Integer.parseInt(fDriver.getTagData("FontSize", PDFkobetu[PDFcur], "0"));
                                    tFontNo = Integer.parseInt(fDriver.getTagData("Font", PDFkobetu[PDFcur], "0"));
                                    // In tag format <Clear>0</Clear> and <Clear>1</Clear> both
                                    // make a clear button.
                                    if (PDFkobetu[PDFcur].indexOf("<Clear>0</Clear>") != -1) {
                                        AllClear = 1;
                                        AllSend = 0;
                                    } else if (PDFkobetu[PDFcur].indexOf("<Clear>1</Clear>") != -1) {
                                        AllClear = 1;
                                        AllSend = 0;
                                    } else if (PDFkobetu[PDFcur].indexOf("<Send>") != -1 && PDFkobetu[PDFcur].indexOf("</Send>") != -1) {
                                        AllClear = 0;
                                        AllSend = 1;
                                    } else {
                                        AllClear = 0;
                                        AllSend = 0;
                                    }
                                }
                                if (AllClear != 0) {    //クリアボタン
                                    String PDFKikanHa = "";
                                    String[] responseItems = null;
                                    StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                    if (fDataSeparateMode == 0) {
                                        while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                            String tReturn = st.nextToken(",");
                                            if (tReturn.indexOf("Field=") != -1) { //"Field="がある場合
                                                PDFKikanHa = tReturn.substring(6);
                                                break;
                                            }
                                        }
                                    } else {
                                        PDFKikanHa = fDriver.getTagData("Field", PDFkobetu[PDFcur], "");
                                        int stringTagCount = fDriver.getStringTagCount(PDFKikanHa);
                                        if (stringTagCount != -1) {
                                            responseItems = new String[stringTagCount];
                                            for (int i = 0; i < stringTagCount; i++) {
                                                responseItems[i] = fDriver.getTagData("Item" + (i + 1), PDFKikanHa, "");
                                            }
                                        }
                                    }
                                    fDriver.pdfmarkAllFieldClearButton(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur],
                                            PDFRight[PDFcur], PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, fRepeatName, PDFKikanHa, FieldFreqName,
                                            FieldFreqMaxCount, fRepeatName, PDFhenkyaku[PDFcur], PDFpitch[PDFcur], PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFColorB[PDFcur],
                                            PDFColorF[PDFcur], Field, ShokiData3, fDataSeparateMode, responseItems, tFontNo, PDFkobetu[PDFcur]);
                                } else if (AllSend != 0) {  //送信ボタン
                                    String PDFKikanHa = "";    //送信先
                                    String PDFKikanH2 = "OFF", PDFKikanH3 = "OFF";
                                    // Submit settings are read only when the individual text is
                                    // longer than 15 characters; otherwise the address is empty
                                    // and the previous fSubmitType is kept.
                                    if (PDFkobetu[PDFcur].length() > 15) {
                                        if (fDataSeparateMode == 0) {
                                            if (PDFkobetu[PDFcur].indexOf("Address=") != -1) {
                                                StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                                while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                    String tReturn = st.nextToken(",");
                                                    if (tReturn.indexOf("Address=") != -1) { //"Address="がある場合
                                                        PDFKikanHa = tReturn.substring(8);
                                                        break;
                                                    }
                                                }
                                            }
                                            if (PDFkobetu[PDFcur].indexOf("AddPDF=1") != -1) PDFKikanH2 = "ON";
                                            if (PDFkobetu[PDFcur].indexOf("AddFDF=1") != -1) PDFKikanH3 = "ON";
                                            if (PDFkobetu[PDFcur].indexOf("Send=") != -1) {
                                                // Reads a single digit after "Send=". Send 4 is a
                                                // link with no border, blue background and style 4.
                                                // fSubmitType is a field, so the value stays for
                                                // later buttons.
                                                String tReturn = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Send=") + 5, PDFkobetu[PDFcur].indexOf("Send=") + 6);
                                                if (Integer.parseInt(tReturn) == 0) fSubmitType = "XML";
                                                else if (Integer.parseInt(tReturn) == 1)
                                                    fSubmitType = "HTML";    //送信の形式設定
                                                else if (Integer.parseInt(tReturn) == 2)
                                                    fSubmitType = "FDF";    //送信の形式設定
                                                else if (Integer.parseInt(tReturn) == 3)
                                                    fSubmitType = "PDF";    //送信の形式設定
                                                else if (Integer.parseInt(tReturn) == 4) {
                                                    fSubmitType = "LINK";    //送信の形式設定
                                                    PDFColorB[PDFcur] = "";
                                                    PDFColorF[PDFcur] = "0.0 0.0 1.0";
                                                    PDFKaitenhokaku[PDFcur] = 4;
                                                }
                                            }
                                        } else {
                                            PDFKikanHa = fDriver.getTagData("Address", PDFkobetu[PDFcur], "");
                                            if (fDriver.getTagData("AddPDF", PDFkobetu[PDFcur], "0").equals("1")) PDFKikanH2 = "ON";
                                            if (fDriver.getTagData("AddFDF", PDFkobetu[PDFcur], "0").equals("1")) PDFKikanH3 = "ON";
                                            String tReturn = fDriver.getTagData("Send", PDFkobetu[PDFcur], "0");
                                            if (tReturn.equals("0")) fSubmitType = "XML";
                                            else if (tReturn.equals("1")) fSubmitType = "HTML";    //送信の形式設定
                                            else if (tReturn.equals("2")) fSubmitType = "FDF";    //送信の形式設定
                                            else if (tReturn.equals("3")) fSubmitType = "PDF";    //送信の形式設定
                                            else {
                                                fSubmitType = "LINK";    //送信の形式設定
                                                PDFColorB[PDFcur] = "";
                                                PDFColorF[PDFcur] = "0.0 0.0 1.0";
                                                PDFKaitenhokaku[PDFcur] = 4;
                                            }
                                        }
                                    }
                                    fDriver.pdfmarkSubmitButton(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                            PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFKikanHa, fSubmitType, fRepeatName, PDFhenkyaku[PDFcur],
                                            PDFpitch[PDFcur], PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFColorB[PDFcur], PDFColorF[PDFcur], Field,
                                            fSubmitAdditionFDF, PDFKikanH2, PDFKikanH3, ShokiData3, tFontNo, PDFkobetu[PDFcur]);
                                } else {    //JavaScriptボタン
                                    String tReturn = "";
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Reference=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tToken = st.nextToken(",");
                                                if (tToken.indexOf("Reference=") != -1) { //"Reference="がある場合
                                                    String PDFKikanH2 = tToken.substring(10);
                                                    tReturn = fDriver.pdfmark_JavaScript_Reference(PDFKikanH2);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        if (fDriver.getTagData("Reference", PDFkobetu[PDFcur], "").equals("")) {
                                            tReturn = "";
                                        } else {
                                            tReturn = fDriver.pdfmark_JavaScript_Reference(fDriver.getTagData("Reference", PDFkobetu[PDFcur], ""));
                                        }
                                    }
                                    fDriver.pdfmarkButton(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur],
                                            PDFRight[PDFcur], PDFBottom[PDFcur],
                                            PDFName[PDFcur], fFrontFieldRepeat, 4, fRepeatName, PDFhenkyaku[PDFcur], PDFpitch[PDFcur],
                                            PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFColorB[PDFcur], PDFColorF[PDFcur], Field,
                                            tReturn, PDFkobetu[PDFcur], ShokiData3, tFontNo);
                                }
                            }
                        }
                    } else if (tEndLestMuki[tTextNo] == 0 && tEndLestshiki[tTextNo] == 0 && !yojomi) {
                        String tgzsn0 = PDFkobetu[PDFcur];
                        String tgzsn;
                        if (fDataSeparateMode == 0) {
                            if (tgzsn0.indexOf("Page=") != -1) { //Page=があるとき
                                tgzsn = tgzsn0.substring(tgzsn0.indexOf("Page=") + 5);
                                if (tgzsn.indexOf(",") != -1) {
                                    tgzsn = tgzsn.substring(0, tgzsn.indexOf(","));
                                }
                            } else {
                                tgzsn = "1";
                            }
                        } else {
                            tgzsn = fDriver.getTagData("Page", PDFkobetu[PDFcur], "1");
                        }
                        // The same Page flag string is used here: one output per '1' character.
                        String tKohomAt211 = tgzsn;
                        for (int pageF = 0; pageF < tKohomAt211.length(); pageF++) {
                            if (tKohomAt211.charAt(pageF) == '1') {  //このページに出力する
                                //色と線の指定
                                //B...枠線色
                                //R...背景色
                                //W...線の太さ
                                //S...線種
                                String[] PDFcoment = {"T", "N", "N", "N", "0", "0", "W", "0", "0"};
                                // Default appearance per kind: toggles get style 3 and pitch 1;
                                // list, combo and signature get a black background ("RK").
                                if (PDFkomento[PDFcur].equals("")) {
                                    if (PDFkind[PDFcur].equals("CheckBox")) {
                                        PDFkomento[PDFcur] = "V0,P1,W0,S3";
                                    } else if (PDFkind[PDFcur].equals("RadioButton")) {
                                        PDFkomento[PDFcur] = "V0,P1,W0,S3";
                                    } else if (PDFkind[PDFcur].equals("ListBox")) {
                                        PDFkomento[PDFcur] = "RK,V0,P0,W0,S0";
                                    } else if (PDFkind[PDFcur].equals("ComboBox")) {
                                        PDFkomento[PDFcur] = "RK,V0,P0,W0,S0";
                                    } else if (PDFkind[PDFcur].equals("Signature")) {
                                        PDFkomento[PDFcur] = "RK,V0,P0,W0,S0";
                                    } else {
                                        PDFkomento[PDFcur] = "V0,P0,W0,S0"; // Text
                                    }
                                }
                                if (!PDFkomento[PDFcur].equals("") && PDFkomento[PDFcur].length() > 1) {
                                    String[] GetPdfMarkComent = new String[9];
                                    for (int s = 0; s < 9; s++) GetPdfMarkComent[s] = "";   //コメントを2文字ごとに区切る
                                    int ff = 0;
                                    int pos = 0;
                                    while (pos < PDFkomento[PDFcur].length()) {
                                        for (int j = 0; j < 2; j++) {
                                            char GamenshisyutuError2 = PDFkomento[PDFcur].charAt(pos);
                                            GetPdfMarkComent[ff] += GamenshisyutuError2;
                                            pos++;
                                        }
                                        pos++;
                                        ff++;
                                    }
                                    for (int k = 0; k < 9; k++) {
                                        if (GetPdfMarkComent[k].startsWith("T"))
                                            PDFcoment[0] = GetPdfMarkComent[k].substring(1);
                                        if (GetPdfMarkComent[k].startsWith("A"))
                                            PDFcoment[1] = GetPdfMarkComent[k].substring(1);
                                        if (GetPdfMarkComent[k].startsWith("B"))    //Border色
                                            PDFcoment[2] = GetPdfMarkComent[k].substring(1);
                                        if (GetPdfMarkComent[k].startsWith("R")) {    //背景色
                                            PDFcoment[3] = GetPdfMarkComent[k].substring(1);
                                            // Finish mode forces the background code to K.
                                            if (fDisp.equals("ON")) PDFcoment[3] = "K";    //仕上がりモード
                                        }
                                        if (GetPdfMarkComent[k].startsWith("V")) {
                                            PDFcoment[4] = GetPdfMarkComent[k].substring(1);
                                            PDFhenkyaku[PDFcur] = Integer.parseInt(PDFcoment[4]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("P")) {
                                            PDFcoment[5] = GetPdfMarkComent[k].substring(1);
                                            PDFpitch[PDFcur] = Integer.parseInt(PDFcoment[5]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("W")) {    //Width太さ
                                            PDFcoment[6] = GetPdfMarkComent[k].substring(1);
                                            PDFsen[PDFcur] = Integer.parseInt(PDFcoment[6]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("S")) {    //Style線種
                                            PDFcoment[7] = GetPdfMarkComent[k].substring(1);
                                            PDFKaitenhokaku[PDFcur] = Integer.parseInt(PDFcoment[7]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("D")) {
                                            PDFcoment[8] = GetPdfMarkComent[k].substring(1);
                                            tBaseB = PDFcoment[8].charAt(0);
                                        }
                                    }
                                    for (int k = 0; k < 4; k++) {
                                        if (!PDFcoment[k].equals("N")) {
                                            for (int s = 0; s < PDFColor.length; s++) {
                                                if (PDFcoment[k].equals(PDFColor[s][0])) {
                                                    if (k == 2) PDFColorB[PDFcur] = PDFColor[s][1];
                                                    else if (k == 3) PDFColorF[PDFcur] = PDFColor[s][1];
                                                }
                                            }
                                        }
                                    }
                                }
                                String EndLestBwrite = "";//ENTERで次に移るフィールド名
                                // ENTER navigation picks the name of the next field to focus. With
                                // repeats, the next repeat of the same name comes first, then the
                                // next-numbered pdfmark. Near the end this can index PDFcur + 1
                                // out of range.
                                if (fCommitKey.equals("ENTER") && z + 1 < PDFcount + 1) {    //次のフィールドに行く場合
                                    if (PDFcur2 == -1) {    //先読みで次のフィールドが無い場合
                                        if (fFrontFieldRepeat == 0) {
                                            int tFF = 0;
                                            for (int ff = 0; ff < FieldFreqName.length; ff++) {
                                                if (FieldFreqName[ff].equals(PDFName[PDFcur])) {
                                                    tFF = FieldFreqMaxCount[ff];
                                                    break;
                                                }
                                            }
                                            if (tFF > 0) {
                                                // fFrontFieldRepeat is 0 in this branch, so this
                                                // always targets repeat 2; for example "amt_R_2".
                                                EndLestBwrite = PDFName[PDFcur] + fRepeatName + "" + (fFrontFieldRepeat + 2);
                                            } else {
                                                int tbunred = 0;
                                                for (int kuk = 0; kuk < FieldFreqName.length; kuk++) {
                                                    if (PDFcur2 != -1) {
                                                        if (FieldFreqName[kuk].equals(PDFName[PDFcur2])) {
                                                            tbunred = FieldFreqMaxCount[kuk];
                                                            break;
                                                        }
                                                    } else {
                                                        if (FieldFreqName[kuk].equals(PDFName[PDFcur + 1])) {
                                                            tbunred = FieldFreqMaxCount[kuk];
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (tbunred > 0) {    //次のフィールドが繰り返しの場合
                                                    if (PDFcur2 != -1) {
                                                        EndLestBwrite = PDFName[PDFcur2] + fRepeatName + "1";
                                                    } else {
                                                        EndLestBwrite = PDFName[PDFcur + 1] + fRepeatName + "1";
                                                    }
                                                } else {
                                                    if (PDFcur2 != -1) {
                                                        EndLestBwrite = PDFName[PDFcur2];
                                                    } else {
                                                        EndLestBwrite = PDFName[PDFcur + 1];
                                                    }
                                                }
                                            }
                                        } else {
                                            //現在の繰り返し名の最大繰り返し回数を求める
                                            int tKeka = 0;
                                            for (int ff1 = 0; ff1 < FieldFreqName.length; ff1++) {
                                                if (FieldFreqName[ff1].equals(PDFName[PDFcur])) {
                                                    tKeka = FieldFreqMaxCount[ff1];
                                                    break;
                                                }
                                            }
                                            if (tKeka != 0) {    //繰り返しあり
                                                // Moves to the next repeat while any remain; for
                                                // example with maximum 5 and current index 2 it
                                                // targets "_R_4".
                                                if (fFrontFieldRepeat < tKeka - 1) {
                                                    EndLestBwrite = PDFName[PDFcur] + fRepeatName + "" + (fFrontFieldRepeat + 2);
                                                } else {    //繰り返しがもうない場合
                                                    if (PDFcur2 != -1) {
                                                        EndLestBwrite = PDFName[PDFcur2];
                                                    } else {
                                                        EndLestBwrite = PDFName[PDFcur + 1];
                                                    }
                                                }
                                            } else {    //繰り返しフィールドではない
                                                if (PDFcur2 != -1) {
                                                    EndLestBwrite = PDFName[PDFcur2];
                                                } else {
                                                    EndLestBwrite = PDFName[PDFcur + 1];
                                                }
                                            }
                                        }
                                    } else {
                                        //先読みしたフィールドがある場合
                                        if (PDFName[PDFcur].equals(PDFName[PDFcur2])) { //名前が先読みと同じ場合
                                            // The repeat counter is already advanced, so current +
                                            // 1 points at the next instance's 1-based index.
                                            for (int ff = 0; ff < FieldFreqName.length; ff++) {
                                                if (PDFName[PDFcur2].equals(FieldFreqName[ff])) {
                                                    EndLestBwrite = PDFName[PDFcur2] + fRepeatName + (FieldFreqCurrentCount[ff] + 1);
                                                    break;
                                                }
                                            }
                                        } else {
                                            if (FieldFreqName.length != 0) {
                                                for (int ff = 0; ff < FieldFreqName.length; ff++) {
                                                    if (PDFName[PDFcur2].equals(FieldFreqName[ff])) {
                                                        EndLestBwrite = PDFName[PDFcur2] + fRepeatName + (FieldFreqCurrentCount[ff] + 1);
                                                        break;
                                                    } else {
                                                        EndLestBwrite = PDFName[PDFcur2];
                                                    }
                                                }
                                            } else {
                                                EndLestBwrite = PDFName[PDFcur2];
                                            }
                                        }
                                    }
                                }
                                // The script pdfmark is never a focus target.
                                if (EndLestBwrite.equals("jp_co_cybelio")) EndLestBwrite = "";
                                int tMaxOk2 = 0;    //繰り返しの最大回数
                                if (PDFkind[PDFcur].equals("Text")) { //テキストフィールド
                                    // Each formula result adds a CalcDATA entry named field +
                                    // page, or field + separator + page + repeat, for example
                                    // "total1" or "amt_R_12".
                                    if (!tCalcFormula[tTextNo].equals("")) {   //計算式がある場合
                                        if (tCalcFormula[tTextNo].startsWith("MAX(") || tCalcFormula[tTextNo].startsWith("max(")) { //最大値
                                            // Takes the text inside MAX(...) as a repeated-field
                                            // name; it must match a repeated name exactly, or the
                                            // instance count stays 0.
                                            tgzsn = tCalcFormula[tTextNo].substring(4, tCalcFormula[tTextNo].length() - 1);    //繰り返しの名前を取得
                                            for (int k = 0; k < FieldFreqName.length; k++) {
                                                if (FieldFreqName[k].equals(tgzsn)) {
                                                    tMaxOk2 = FieldFreqMaxCount[k];
                                                    break;
                                                }
                                            }
                                            tCalcResult = fDriver.pdfmark_CALCULATION_MAX(tCalcFormula[tTextNo], tMaxOk2, fRepeatName);
                                            if (fFrontFieldRepeat == 0) {
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                            } else {    //繰り返しありの場合
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                            }
                                            imaCalc++;
                                        } else if (tCalcFormula[tTextNo].startsWith("MIN(") || tCalcFormula[tTextNo].startsWith("min(")) { //最小値
                                            tgzsn = tCalcFormula[tTextNo].substring(4, tCalcFormula[tTextNo].length() - 1);    //繰り返しの名前を取得
                                            for (int k = 0; k < FieldFreqName.length; k++) {
                                                if (FieldFreqName[k].equals(tgzsn)) {
                                                    tMaxOk2 = FieldFreqMaxCount[k];
                                                    break;
                                                }
                                            }
                                            tCalcResult = fDriver.pdfmark_CALCULATION_MIN(tCalcFormula[tTextNo], tMaxOk2, fRepeatName);
                                            if (fFrontFieldRepeat == 0) {
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                            } else {    //繰り返しありの場合
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                            }
                                            imaCalc++;
                                        } else if (tCalcFormula[tTextNo].startsWith("SUM(") || tCalcFormula[tTextNo].startsWith("sum(")) { //合計値
                                            tgzsn = tCalcFormula[tTextNo].substring(4, tCalcFormula[tTextNo].length() - 1);    //繰り返しの名前を取得
                                            for (int k = 0; k < FieldFreqName.length; k++) {
                                                if (FieldFreqName[k].equals(tgzsn)) {
                                                    tMaxOk2 = FieldFreqMaxCount[k];
                                                    break;
                                                }
                                            }
                                            tCalcResult = fDriver.pdfmark_CALCULATION_SUM(tCalcFormula[tTextNo], tMaxOk2, fRepeatName);
                                            if (fFrontFieldRepeat == 0) {
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                            } else {    //繰り返しありの場合
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                            }
                                            imaCalc++;
                                        } else if (tCalcFormula[tTextNo].indexOf("DATE()") != -1 || tCalcFormula[tTextNo].indexOf("date()") != -1) {    //DATE
                                            tEditFormula[tTextNo] = "DATE()";
                                        } else {
                                            Vector ollFiroudoName = new Vector();
                                            for (int k = 0; k < FieldFreqName.length; k++) {
                                                // Collects every repeated name that occurs in the
                                                // formula as a substring, so a name that is a prefix
                                                // of another matches both.
                                                if ((tCalcFormula[tTextNo].indexOf(FieldFreqName[k]) != -1)) ollFiroudoName.addElement(new String(FieldFreqName[k]) + ",");
                                            }
                                            if (tEditFormula[tTextNo].indexOf("FORMAT") != -1) {    //編集式にFORMATがある
                                                // With FORMAT, the mode passed is 1 only when the
                                                // quoted pattern contains a '9'; a FORMAT with no
                                                // quote makes substring throw.
                                                if (tEditFormula[tTextNo].substring(tEditFormula[tTextNo].indexOf("\"")).indexOf("9") != -1) {
                                                    tCalcResult = fDriver.pdfmark_CALCULATION(tCalcFormula[tTextNo], ollFiroudoName, KariceckField, 1);
                                                } else {
                                                    tCalcResult = fDriver.pdfmark_CALCULATION(tCalcFormula[tTextNo], ollFiroudoName, KariceckField, 0);
                                                }
                                            } else {
                                                tCalcResult = fDriver.pdfmark_CALCULATION(tCalcFormula[tTextNo], ollFiroudoName, KariceckField, 1);
                                            }
                                            if (fFrontFieldRepeat == 0) {
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                            } else {    //繰り返しありの場合
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                            }
                                            imaCalc++;
                                        }
                                    }
                                    if (!tEditFormula[tTextNo].equals("")) {   //編集式がある場合
                                        if (tEditFormula[tTextNo].indexOf("DATE()") == -1 && tEditFormula[tTextNo].indexOf("date()") == -1) {
                                            if (tEditFormula[tTextNo].startsWith("FORMAT(MAX(") || tEditFormula[tTextNo].startsWith("format(MAX(") || tEditFormula[tTextNo].startsWith("FORMAT(max(") || tEditFormula[tTextNo].startsWith("format(max(")) { //編集式で最大値を求める
                                                // The name starts at character 11 of the calculation
                                                // formula, though the test was done on the edit
                                                // formula.
                                                tgzsn = tCalcFormula[tTextNo].substring(11, tCalcFormula[tTextNo].indexOf(")"));
                                                for (int k = 0; k < FieldFreqName.length; k++) {
                                                    if (FieldFreqName[k].equals(tgzsn)) {
                                                        tMaxOk2 = FieldFreqMaxCount[k];
                                                        break;
                                                    }
                                                }
                                                tCalcResult = fDriver.pdfmark_CALCULATION_MAX(tCalcFormula[tTextNo], tMaxOk2, fRepeatName);
                                                if (fFrontFieldRepeat == 0) {
                                                    CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                                } else {    //繰り返しありの場合
                                                    CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                                }
                                                imaCalc++;
                                            } else if (tEditFormula[tTextNo].startsWith("FORMAT(MIN(") || tEditFormula[tTextNo].startsWith("format(MIN(") || tEditFormula[tTextNo].startsWith("FORMAT(min(") || tEditFormula[tTextNo].startsWith("format(min(")) { //編集式で最小値を求める
                                                tgzsn = tCalcFormula[tTextNo].substring(11, tCalcFormula[tTextNo].indexOf(")"));
                                                for (int k = 0; k < FieldFreqName.length; k++) {
                                                    if (FieldFreqName[k].equals(tgzsn)) {
                                                        tMaxOk2 = FieldFreqMaxCount[k];
                                                        break;
                                                    }
                                                }
                                                tCalcResult = fDriver.pdfmark_CALCULATION_MIN(tCalcFormula[tTextNo], tMaxOk2, fRepeatName);
                                                if (fFrontFieldRepeat == 0) {
                                                    CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                                } else {    //繰り返しありの場合
                                                    CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                                }
                                                imaCalc++;
                                            } else if (tEditFormula[tTextNo].startsWith("FORMAT(") || tEditFormula[tTextNo].startsWith("FORMAT2(") || tEditFormula[tTextNo].startsWith("format(") || tEditFormula[tTextNo].startsWith("format2(")) {
                                                tEditKeisiki = fDriver.pdfmark_EDITING_FORMAT(tEditFormula[tTextNo]);
                                                tPaint = fDriver.pdfmark_EDITING_FORMAT_ZERO(tEditFormula[tTextNo]);
                                            }
                                        } else {   //DATE関数
                                            tCalcResult = fDriver.pdfmark_EDITING_DATE2(tEditFormula[tTextNo]);
                                            if (tEditFormula[tTextNo].startsWith("MONTH2") || tEditFormula[tTextNo].startsWith("month2"))
                                                tEditDate_Month = fDriver.pdfmark_EDITING_DATE_MONTH2(tEditFormula[tTextNo]);
                                            if (fFrontFieldRepeat == 0) {
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                            } else {    //繰り返しありの場合
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                            }
                                            imaCalc++;
                                        }
                                        String tIf1 = "", tIf2 = "", tIfkao = "", tIfkao2 = "";
                                        // An IF block sits between "/{" and "}/". Palette and
                                        // Paint numbers in its two branches give the colour
                                        // strings for each outcome.
                                        if (tEditFormula[tTextNo].indexOf("/{") != -1 && tEditFormula[tTextNo].indexOf("}/") != -1) { //編集式にif文がある場合
                                            if (fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).indexOf("Palette") != -1) {
                                                tgzsn = (tEditFormula[tTextNo].substring(tEditFormula[tTextNo].indexOf("Palette=") + 8, tEditFormula[tTextNo].indexOf("}/")));
                                                if (tgzsn.indexOf(",") != -1 || tgzsn.indexOf("}") != -1)
                                                    tgzsn = fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).substring(fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).indexOf("Palette") + 8, fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).indexOf("Palette") + 9);
                                                int tIk = Integer.parseInt(tgzsn);
                                                //パレットNo→RGBへ変換する
                                                if (tEndLestColorNo[tTextNo] != -1) {
                                                    PaletteColorRGBAccess pcRGB = fForm.getPaletteColorRGB(tIk);
                                                    tRed[PDFcur] = pcRGB.getRed();
                                                    tGreen[PDFcur] = pcRGB.getGreen();
                                                    tBlue[PDFcur] = pcRGB.getBlue();
                                                }
                                                tIf1 = GetRgbScaleString(tIk, 0, tRed[PDFcur], tGreen[PDFcur], tBlue[PDFcur]);
                                            }
                                            if (fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).indexOf("Palette") != -1) {
                                                tgzsn = (tEditFormula[tTextNo].substring(tEditFormula[tTextNo].lastIndexOf("Palette=") + 8, tEditFormula[tTextNo].lastIndexOf("}/")));
                                                if (tgzsn.indexOf(",") != -1 || tgzsn.indexOf("}") != -1)
                                                    tgzsn = fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).substring(fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).indexOf("Palette") + 8, fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).indexOf("Palette") + 9);
                                                int tIk = Integer.parseInt(tgzsn);
                                                //パレットNo→RGBへ変換する
                                                if (tEndLestColorNo[tTextNo] != -1) {
                                                    PaletteColorRGBAccess pcRGB = fForm.getPaletteColorRGB(tIk);
                                                    tRed[PDFcur] = pcRGB.getRed();
                                                    tGreen[PDFcur] = pcRGB.getGreen();
                                                    tBlue[PDFcur] = pcRGB.getBlue();
                                                }
                                                tIf2 = GetRgbScaleString(tIk, 0, tRed[PDFcur], tGreen[PDFcur], tBlue[PDFcur]);
                                            }
                                            if (fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).indexOf("Paint") != -1) {
                                                int tIk = Integer.parseInt(fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).substring(fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).indexOf("Paint") + 6, fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).length() - 2));
                                                //パレットNo→RGBへ変換する
                                                if (tEndLestColorNo[tTextNo] != -1) {
                                                    PaletteColorRGBAccess pcRGB = fForm.getPaletteColorRGB(tIk);
                                                    tRed[PDFcur] = pcRGB.getRed();
                                                    tGreen[PDFcur] = pcRGB.getGreen();
                                                    tBlue[PDFcur] = pcRGB.getBlue();
                                                }
                                                tIfkao = GetRgbScaleString(tIk, 0, tRed[PDFcur], tGreen[PDFcur], tBlue[PDFcur]);
                                            }
                                            if (fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).indexOf("Paint") != -1) {
                                                int tIk = Integer.parseInt(fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).substring(fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).indexOf("Paint") + 6, fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).length() - 2));
                                                //パレットNo→RGBへ変換する
                                                if (tEndLestColorNo[tTextNo] != -1) {
                                                    PaletteColorRGBAccess pcRGB = fForm.getPaletteColorRGB(tIk);
                                                    tRed[PDFcur] = pcRGB.getRed();
                                                    tGreen[PDFcur] = pcRGB.getGreen();
                                                    tBlue[PDFcur] = pcRGB.getBlue();
                                                }
                                                tIfkao2 = GetRgbScaleString(tIk, 0, tRed[PDFcur], tGreen[PDFcur], tBlue[PDFcur]);
                                            }
                                            tCalcResult = fDriver.pdfmark_EDITING_IF(tEditFormula[tTextNo], tIf1, tIf2, tIfkao, tIfkao2, tCalcResult, tTextColor[tTextNo], tEndLestPreKubun[tTextNo], tFontName[tTextNo], tFieldName[tTextNo]);
                                            if (fFrontFieldRepeat == 0) {
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                            } else {    //繰り返しありの場合
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                            }
                                            imaCalc++;
                                        }
                                    }
                                    int tFiledFlags = -1, tFiledFlags2 = -1, tFiledFlags4 = -1, tFiledFlags5 = -1, tFiledFlags6 = -1, tFiledFlags7 = -1, tFiledFlags9 = -1;
                                    String tOptionD1 = "", tOptionD2 = "", tKarioptionDate = "";
                                    int tFieldFlagOption;
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Default=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("Default=") != -1) { //"Default="がある場合
                                                    tOptionD1 = tReturn.substring(8);
                                                    break;
                                                }
                                            }
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("MaxLength=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("MaxLength=") != -1) { //"MaxLength="がある場合
                                                    tOptionD2 = tReturn.substring(10);
                                                    break;
                                                }
                                            }
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("Required=") != -1) {
                                            // Flags read a single digit after each key; a missing
                                            // flag stays -1 and is passed on to
                                            // pdfmarkFieldFlagOption.
                                            PDFcoment[1] = (PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Required=") + 9, PDFkobetu[PDFcur].indexOf("Required=") + 10));
                                            tFiledFlags = Integer.parseInt(PDFcoment[1]);
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("MultiLine=") != -1)
                                            tFiledFlags2 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("MultiLine=") + 10, PDFkobetu[PDFcur].indexOf("MultiLine=") + 11));
                                        if (PDFkobetu[PDFcur].indexOf("NotScroll=") != -1)
                                            tFiledFlags4 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("NotScroll=") + 10, PDFkobetu[PDFcur].indexOf("NotScroll=") + 11));
                                        if (PDFkobetu[PDFcur].indexOf("Password=") != -1)
                                            tFiledFlags5 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Password=") + 9, PDFkobetu[PDFcur].indexOf("Password=") + 10));
                                        if (PDFkobetu[PDFcur].indexOf("FileSelect=") != -1)
                                            tFiledFlags6 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("FileSelect=") + 11, PDFkobetu[PDFcur].indexOf("FileSelect=") + 12));
                                        if (PDFkobetu[PDFcur].indexOf("Edit=") != -1)
                                            tFiledFlags7 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Edit=") + 5, PDFkobetu[PDFcur].indexOf("Edit=") + 6));
                                        if (PDFkobetu[PDFcur].indexOf("MultiSelect=") != -1)
                                            tFiledFlags9 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("MultiSelect=") + 12, PDFkobetu[PDFcur].indexOf("MultiSelect=") + 13));
                                        tFieldFlagOption = fDriver.pdfmarkFieldFlagOption("Text", tFiledFlags, tFiledFlags2, tFiledFlags4, tFiledFlags5, tFiledFlags6, tFiledFlags7, tFiledFlags9); //テキストフィールド
                                        if (PDFkobetu[PDFcur].indexOf("Max=") != -1 && PDFkobetu[PDFcur].indexOf("Min=") != -1) {
                                            String theMinLsist = "0", theMaxLsist = "0";
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                tgzsn = st.nextToken(",");
                                                if (tgzsn.indexOf("Min=") != -1) { //"Min="がある場合
                                                    theMinLsist = tgzsn.substring(4);
                                                } else if (tgzsn.indexOf("Max=") != -1) { //"Max="がある場合
                                                    theMaxLsist = tgzsn.substring(4);
                                                }
                                            }
                                            // Builds a range validation script only when both Min
                                            // and Max are present; missing values default to "0".
                                            // The backslash escapes are emitted literally.
                                            tKarioptionDate = "AFRange_Validate\\(true, " + theMinLsist + ", true, " + theMaxLsist + "\\);\\r";
                                        }
                                    } else {
                                        tOptionD1 = fDriver.getTagData("Default", PDFkobetu[PDFcur], "");
                                        tOptionD2 = fDriver.getTagData("MaxLength", PDFkobetu[PDFcur], "");
                                        // In tag format Required defaults to 2 while the other
                                        // flags default to -1.
                                        tFiledFlags = Integer.parseInt(fDriver.getTagData("Required", PDFkobetu[PDFcur], "2"));
                                        tFiledFlags2 = Integer.parseInt(fDriver.getTagData("MultiLine", PDFkobetu[PDFcur], "-1"));
                                        tFiledFlags4 = Integer.parseInt(fDriver.getTagData("NotScroll", PDFkobetu[PDFcur], "-1"));
                                        tFiledFlags5 = Integer.parseInt(fDriver.getTagData("Password", PDFkobetu[PDFcur], "-1"));
                                        tFiledFlags6 = Integer.parseInt(fDriver.getTagData("FileSelect", PDFkobetu[PDFcur], "-1"));
                                        tFiledFlags7 = Integer.parseInt(fDriver.getTagData("Edit", PDFkobetu[PDFcur], "-1"));
                                        tFiledFlags9 = Integer.parseInt(fDriver.getTagData("MultiSelect", PDFkobetu[PDFcur], "-1"));
                                        tFieldFlagOption = fDriver.pdfmarkFieldFlagOption("Text", tFiledFlags, tFiledFlags2, tFiledFlags4, tFiledFlags5, tFiledFlags6, tFiledFlags7, tFiledFlags9); //テキストフィールド
                                        tFontNo = Integer.parseInt(fDriver.getTagData("Font", PDFkobetu[PDFcur], "0"));
                                        // The field's converted point size is the default when no
                                        // FontSize tag is given.
                                        tFontSize = fDriver.getTagData("FontSize", PDFkobetu[PDFcur], "" + tEndLestPoint[tTextNo]);
                                        tSquare = Integer.parseInt(fDriver.getTagData("Square", PDFkobetu[PDFcur], "0")); //四角枠
                                        if (PDFkobetu[PDFcur].indexOf("<Max>") != -1 && PDFkobetu[PDFcur].indexOf("<Min>") != -1) {
                                            String theMinLsist2 = fDriver.getTagData("Min", PDFkobetu[PDFcur], "");
                                            String theMaxLsist2 = fDriver.getTagData("Max", PDFkobetu[PDFcur], "");
                                            if (theMinLsist2.equals("")) theMinLsist2 = "0";
                                            if (theMaxLsist2.equals("")) theMaxLsist2 = "0";
                                            tKarioptionDate = "AFRange_Validate\\(true, " + theMinLsist2 + ", true, " + theMaxLsist2 + "\\);\\r";
                                        }
                                    }
                                    fDriver.pdfmarkDrawTextFieldNew(tEndLestPreKubun[tTextNo], tFontName[tTextNo], PDFName[PDFcur], pageF + 1 + ffFormCount,
                                            PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur], PDFBottom[PDFcur],
                                            tEndLestPoint[tTextNo], tEndLestKeta[tTextNo], tTextColor[tTextNo], PDFColorF[PDFcur], PDFColorB[PDFcur],
                                            PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFhenkyaku[PDFcur], PDFpitch[PDFcur],
                                            "", fDisp, "", fFrontFieldRepeat, tEditKeisiki, tCalcResult, tEndLesthanKdai[tTextNo],
                                            tEditResult, tEndLestkubun[tTextNo], tPaint, tEditDate_Month, "", fRepeatName, EndLestBwrite,
                                            PDFcoment[1], tKarioptionDate, FirstWrite, tFieldFlagOption, tOptionD1, tOptionD2, PDFkobetu[PDFcur],
                                            tFontNo, tFontSize, tSquare);
                                    pdfmarkfieldSave(PDFkind[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, FirstWrite,
                                            tTextColor[tTextNo], PDFColorB[PDFcur], PDFColorF[PDFcur], tEndLestData[tTextNo]);
                                } else if (PDFkind[PDFcur].equals("CheckBox")) {    //チェックボックス
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Required=") != -1) {
                                            PDFcoment[1] = (PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Required=") + 9, PDFkobetu[PDFcur].indexOf("Required=") + 10));
                                        }
                                    } else {
                                        PDFcoment[1] = fDriver.getTagData("Required", PDFkobetu[PDFcur], "2");
                                    }
                                    String tOptionD1 = "";
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("DataValue=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("DataValue=") != -1) { //"DataValue="がある場合
                                                    tOptionD1 = tReturn.substring(10);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        tOptionD1 = fDriver.getTagData("DataValue", PDFkobetu[PDFcur], "");
                                    }
                                    String PDFKikanH3 = "";
                                    String PDFKikanH2;
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Style=") != -1) {
                                            if ((PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Style=") + 6, PDFkobetu[PDFcur].indexOf("Style=") + 7)).equals("0"))
                                                PDFKikanH2 = "4";  //CheckMark
                                            else
                                                PDFKikanH2 = "l";
                                        } else
                                            PDFKikanH2 = "4";
                                    } else if (PDFkobetu[PDFcur].indexOf("Style") != -1) {
                                        if ((fDriver.getTagData("Style", PDFkobetu[PDFcur], "")).equals("0"))
                                            PDFKikanH2 = "4";  //CheckMark
                                        else
                                            PDFKikanH2 = "l";
                                    } else
                                        PDFKikanH2 = "4";  //CheckMark
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Group=") != -1) {
                                            tgzsn = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Group=") + 6);  //グループ名
                                            if (tgzsn.indexOf("Page=") != -1)
                                                tgzsn = tgzsn.substring(0, tgzsn.indexOf("Page") - 1);
                                            if (tgzsn.indexOf("Checked") != -1)
                                                tgzsn = tgzsn.substring(0, tgzsn.indexOf("Checked") - 1);
                                        } else {
                                            tgzsn = "";
                                        }
                                    } else {
                                        tgzsn = fDriver.getTagData("Group", PDFkobetu[PDFcur], "");
                                    }
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Checked=") != -1) {
                                            PDFKikanH3 = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Checked=") + 8, PDFkobetu[PDFcur].indexOf("Checked=") + 9);
                                        }
                                    } else PDFKikanH3 = fDriver.getTagData("Checked", PDFkobetu[PDFcur], "");
                                    fDriver.pdfmarkCheckBox(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                            PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFColorB[PDFcur], PDFColorF[PDFcur], tBaseB,
                                            2, fRepeatName, PDFKikanH2, tgzsn, PDFKikanH3, PDFhenkyaku[PDFcur], PDFpitch[PDFcur], PDFsen[PDFcur],
                                            PDFKaitenhokaku[PDFcur], PDFcoment[1], FirstWrite, tOptionD1, PDFkobetu[PDFcur]);
                                } else if (PDFkind[PDFcur].equals("RadioButton")) { //ラジオボタン
                                    String tEditSei = "";
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Required=") != -1) {
                                            PDFcoment[1] = (PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Required=") + 9, PDFkobetu[PDFcur].indexOf("Required=") + 10));
                                        }
                                    } else {
                                        PDFcoment[1] = fDriver.getTagData("Required", PDFkobetu[PDFcur], "2");
                                    }
                                    String tOptionD1 = "";
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("DataValue=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("DataValue=") != -1) { //"DataValue="がある場合
                                                    tOptionD1 = tReturn.substring(10);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        tOptionD1 = fDriver.getTagData("DataValue", PDFkobetu[PDFcur], "");
                                    }
                                    String PDFKikanH2;
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Style=") != -1) {
                                            if ((PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Style=") + 6, PDFkobetu[PDFcur].indexOf("Style=") + 7)).equals("0"))
                                                PDFKikanH2 = "4";  //CheckMark
                                            else
                                                PDFKikanH2 = "l";
                                        } else
                                            PDFKikanH2 = "4";
                                    } else if ((fDriver.getTagData("Style", PDFkobetu[PDFcur], "1")).equals("0")) {
                                        PDFKikanH2 = "4";  //CheckMark
                                    } else
                                        PDFKikanH2 = "l";
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Group=") != -1) {
                                            tgzsn = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Group=") + 6);  //グループ名
                                            if (tgzsn.indexOf("Page=") != -1)
                                                tgzsn = tgzsn.substring(0, tgzsn.indexOf("Page") - 1);
                                            if (tgzsn.indexOf("Checked") != -1)
                                                tgzsn = tgzsn.substring(0, tgzsn.indexOf("Checked") - 1);
                                        } else {
                                            tgzsn = "";
                                        }
                                    } else {
                                        tgzsn = fDriver.getTagData("Group", PDFkobetu[PDFcur], "");
                                    }
                                    String tOptionD3 = "";   //同じグループで選択されているもののデータ値
                                    if (fDataSeparateMode == 0) {
                                        // Scans every pdfmark for the checked member of this group
                                        // and keeps the DataValue of the last match. A group name
                                        // that is a prefix of another also matches in comma
                                        // format.
                                        for (int ff = 0; ff < PDFkobetu.length; ff++) {
                                            if (PDFkobetu[ff].indexOf("Group=" + tgzsn) != -1 && PDFkobetu[ff].indexOf("Checked=1") != -1
                                                    && PDFkobetu[ff].indexOf("DataValue=") != -1) {
                                                StringTokenizer st = new StringTokenizer(PDFkobetu[ff]);
                                                while (st.hasMoreTokens()) { //tokenの残りがある限り繰り返す
                                                    String tReturn = st.nextToken(",");
                                                    if (tReturn.indexOf("DataValue=") != -1) {
                                                        tOptionD3 = tReturn.substring(10);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("Checked=") != -1) {
                                            tEditSei = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Checked=") + 8, PDFkobetu[PDFcur].indexOf("Checked=") + 9);
                                        }
                                    } else {
                                        for (int ff = 0; ff < PDFkobetu.length; ff++) {
                                            if (PDFkobetu[ff].indexOf("<Group>" + tgzsn + "</Group>") != -1 && PDFkobetu[ff].indexOf("<Checked>1</Checked>") != -1
                                                    && PDFkobetu[ff].indexOf("<DataValue>") != -1) {
                                                tOptionD3 = fDriver.getTagData("DataValue", PDFkobetu[ff], "");
                                            }
                                        }
                                        tEditSei = fDriver.getTagData("Checked", PDFkobetu[PDFcur], "");
                                    }
                                    fDriver.pdfmarkRadioButton(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                            PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFColorB[PDFcur], PDFColorF[PDFcur], tenbou,
                                            2, PDFKikanH2, fRepeatName, tgzsn, tEditSei, PDFhenkyaku[PDFcur], PDFpitch[PDFcur], PDFsen[PDFcur],
                                            PDFKaitenhokaku[PDFcur], PDFcoment[1], GroupName, GroupDefault, tOptionD1, tOptionD3, PDFkobetu[PDFcur]);
                                    // Compares the array itself with a string, which is never
                                    // equal, so the group name is always the one saved.
                                    if (GroupName.equals("")) {
                                        pdfmarkfieldSave(PDFkind[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, FirstWrite,
                                                "", PDFColorB[PDFcur], PDFColorF[PDFcur], tEndLestData[tTextNo]);
                                    } else {
                                        pdfmarkfieldSave(PDFkind[PDFcur], tgzsn, fFrontFieldRepeat, FirstWrite,
                                                "", PDFColorB[PDFcur], PDFColorF[PDFcur], tEndLestData[tTextNo]);
                                    }
                                } else if (PDFkind[PDFcur].equals("ListBox")) { //リストボックス
                                    int tFiledFlags = -1, tFiledFlags2 = -1, tFiledFlags4 = -1, tFiledFlags5 = -1, tFiledFlags6 = -1, tFiledFlags7 = -1, tFiledFlags9 = -1;
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Required=") != -1) {
                                            PDFcoment[1] = (PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Required=") + 9, PDFkobetu[PDFcur].indexOf("Required=") + 10));
                                            tFiledFlags = Integer.parseInt(PDFcoment[1]);
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("MultiLine=") != -1)
                                            tFiledFlags2 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("MultiLine=") + 10, PDFkobetu[PDFcur].indexOf("MultiLine=") + 11));
                                        if (PDFkobetu[PDFcur].indexOf("NotScroll=") != -1)
                                            tFiledFlags4 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("NotScroll=") + 10, PDFkobetu[PDFcur].indexOf("NotScroll=") + 11));
                                        if (PDFkobetu[PDFcur].indexOf("Password=") != -1)
                                            tFiledFlags5 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Password=") + 9, PDFkobetu[PDFcur].indexOf("Password=") + 10));
                                        if (PDFkobetu[PDFcur].indexOf("FileSelect=") != -1)
                                            tFiledFlags6 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("FileSelect=") + 11, PDFkobetu[PDFcur].indexOf("FileSelect=") + 12));
                                        if (PDFkobetu[PDFcur].indexOf("Edit=") != -1)
                                            tFiledFlags7 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Edit=") + 5, PDFkobetu[PDFcur].indexOf("Edit=") + 6));
                                        if (PDFkobetu[PDFcur].indexOf("MultiSelect=") != -1)
                                            tFiledFlags9 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("MultiSelect=") + 12, PDFkobetu[PDFcur].indexOf("MultiSelect=") + 13));
                                        int tFiledFlags10 = fDriver.pdfmarkFieldFlagOption("ListBox", tFiledFlags, tFiledFlags2, tFiledFlags4, tFiledFlags5, tFiledFlags6, tFiledFlags7, tFiledFlags9);
                                        String tkobetuOptionI2 = "", tkobetuOptionD1 = "", tkobetuOptionD2 = "";
                                        if (PDFkobetu[PDFcur].indexOf("Initial=") != -1) {
                                            tgzsn = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Initial=") + 8);
                                            if (tgzsn.indexOf(",") != -1)
                                                tgzsn = tgzsn.substring(0, tgzsn.indexOf(","));
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("DataValueIni=") != -1) {
                                            String tIni = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("DataValueIni=") + 13);
                                            if (tIni.indexOf(",") != -1)
                                                tIni = tIni.substring(0, tIni.indexOf(","));
                                            tkobetuOptionI2 = tIni;
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("Default=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                // Scanning does not stop at the first match, so the
                                                // last Default token wins; "DataValueDef=" does not
                                                // contain "Default=", so it is not caught here.
                                                if (tReturn.indexOf("Default=") != -1) { //"Default="がある場合
                                                    tkobetuOptionD1 = tReturn.substring(8);
                                                }
                                            }
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("DataValueDef=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("DataValueDef=") != -1) { //"DataValueDef="がある場合
                                                    tkobetuOptionD2 = tReturn.substring(13);
                                                }
                                            }
                                        }
                                        fDriver.pdfmarkListBox(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                                PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFColorB[PDFcur], PDFColorF[PDFcur], tFontName[tTextNo],
                                                tEndLestPoint[tTextNo], tTextColor[tTextNo], fRepeatName, tgzsn, tkobetuOptionD1, PDFhenkyaku[PDFcur], PDFpitch[PDFcur],
                                                PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFcoment[1], EndLestBwrite, tFiledFlags10, tkobetuOptionD2, tkobetuOptionI2,
                                                PDFkobetu[PDFcur], FirstWrite, fDataSeparateMode, tFontNo, tFontSize);
                                        pdfmarkfieldSave(PDFkind[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, FirstWrite,
                                                tTextColor[tTextNo], PDFColorB[PDFcur], PDFColorF[PDFcur], tEndLestData[tTextNo]);
                                    } else {
                                        int tFiledFlags3211 = Integer.parseInt(fDriver.getTagData("Required", PDFkobetu[PDFcur], "2"));
                                        int tFiledFlags2211 = Integer.parseInt(fDriver.getTagData("MultiLine", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags4211 = Integer.parseInt(fDriver.getTagData("NotScroll", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags5211 = Integer.parseInt(fDriver.getTagData("Password", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags6211 = Integer.parseInt(fDriver.getTagData("FileSelect", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags7211 = Integer.parseInt(fDriver.getTagData("Edit", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags9211 = Integer.parseInt(fDriver.getTagData("MultiSelect", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags10 = fDriver.pdfmarkFieldFlagOption("ListBox", tFiledFlags3211, tFiledFlags2211, tFiledFlags4211, tFiledFlags5211, tFiledFlags6211, tFiledFlags7211, tFiledFlags9211);
                                        tFontNo = Integer.parseInt(fDriver.getTagData("Font", PDFkobetu[PDFcur], "0"));
                                        tFontSize = fDriver.getTagData("FontSize", PDFkobetu[PDFcur], "" + tEndLestPoint[tTextNo]);
                                        tgzsn = fDriver.getTagData("Initial", PDFkobetu[PDFcur], "");
                                        String tkobetuOptionI2 = fDriver.getTagData("DataValueIni", PDFkobetu[PDFcur], "");
                                        String tkobetuOptionD1 = fDriver.getTagData("Default", PDFkobetu[PDFcur], "");
                                        String tkobetuOptionD2 = fDriver.getTagData("DataValueDef", PDFkobetu[PDFcur], "");
                                        fDriver.pdfmarkListBox(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                                PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFColorB[PDFcur], PDFColorF[PDFcur], tFontName[tTextNo],
                                                tEndLestPoint[tTextNo], tTextColor[tTextNo], fRepeatName, tgzsn, tkobetuOptionD1, PDFhenkyaku[PDFcur], PDFpitch[PDFcur],
                                                PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFcoment[1], EndLestBwrite, tFiledFlags10, tkobetuOptionD2, tkobetuOptionI2,
                                                PDFkobetu[PDFcur], FirstWrite, fDataSeparateMode, tFontNo, tFontSize);
                                        pdfmarkfieldSave(PDFkind[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, FirstWrite,
                                                tTextColor[tTextNo], PDFColorB[PDFcur], PDFColorF[PDFcur], tEndLestData[tTextNo]);
                                    }
                                } else if (PDFkind[PDFcur].equals("ComboBox")) { //コンボボックス
                                    // Combo boxes are widened again here after the widening pass
                                    // above. Here style 2 grows to the left, which differs from
                                    // the earlier alignment mapping.
                                    if (fFieldFrameSize.equals("ON")) { //ニョキ防止モード
                                        if (fFieldFrameSizeMode == 1) {
                                            if (tEndLestPreKubun[tTextNo] == 0) {
                                                PDFRight[PDFcur] += tEndLestMK1[tTextNo];
                                            } else if (tEndLestPreKubun[tTextNo] == 2) {
                                                PDFLeft[PDFcur] -= tEndLestMK1[tTextNo];
                                            } else {
                                                PDFLeft[PDFcur] -= tEndLestMK1[tTextNo] / 2;
                                                PDFRight[PDFcur] += tEndLestMK1[tTextNo] / 2;
                                            }
                                        } else {
                                            PDFTop[PDFcur] -= (PDFsen[PDFcur] + 2);
                                            PDFBottom[PDFcur] += (PDFsen[PDFcur] + 2);
                                            if (tEndLestPreKubun[tTextNo] == 0) {
                                                PDFRight[PDFcur] += tEndLestMK1[tTextNo];
                                            } else if (tEndLestPreKubun[tTextNo] == 2) {
                                                PDFLeft[PDFcur] -= tEndLestMK1[tTextNo];
                                            } else {
                                                PDFLeft[PDFcur] -= tEndLestMK1[tTextNo] / 2;
                                                PDFRight[PDFcur] += tEndLestMK1[tTextNo] / 2;
                                            }
                                        }
                                    }
                                    int tFiledFlags = -1, tFiledFlags2 = -1, tFiledFlags4 = -1, tFiledFlags5 = -1, tFiledFlags6 = -1, tFiledFlags7 = -1, tFiledFlags9 = -1;
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Required=") != -1) {
                                            PDFcoment[1] = (PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Required=") + 9, PDFkobetu[PDFcur].indexOf("Required=") + 10));
                                            tFiledFlags = Integer.parseInt(PDFcoment[1]);
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("MultiLine=") != -1)
                                            tFiledFlags2 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("MultiLine=") + 10, PDFkobetu[PDFcur].indexOf("MultiLine=") + 11));
                                        if (PDFkobetu[PDFcur].indexOf("NotScroll=") != -1)
                                            tFiledFlags4 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("NotScroll=") + 10, PDFkobetu[PDFcur].indexOf("NotScroll=") + 11));
                                        if (PDFkobetu[PDFcur].indexOf("Password=") != -1)
                                            tFiledFlags5 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Password=") + 9, PDFkobetu[PDFcur].indexOf("Password=") + 10));
                                        if (PDFkobetu[PDFcur].indexOf("FileSelect=") != -1)
                                            tFiledFlags6 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("FileSelect=") + 11, PDFkobetu[PDFcur].indexOf("FileSelect=") + 12));
                                        if (PDFkobetu[PDFcur].indexOf("Edit=") != -1)
                                            tFiledFlags7 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Edit=") + 5, PDFkobetu[PDFcur].indexOf("Edit=") + 6));
                                        if (PDFkobetu[PDFcur].indexOf("MultiSelect=") != -1)
                                            tFiledFlags9 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("MultiSelect=") + 12, PDFkobetu[PDFcur].indexOf("MultiSelect=") + 13));
                                        // Both the text flags and the combo flags are computed
                                        // from the same inputs, because the combo driver takes
                                        // both sets.
                                        int tFiledFlags10 = fDriver.pdfmarkFieldFlagOption("Text", tFiledFlags, tFiledFlags2, tFiledFlags4, tFiledFlags5, tFiledFlags6, tFiledFlags7, tFiledFlags9);
                                        int tFiledFlags11 = fDriver.pdfmarkFieldFlagOption("ComboBox", tFiledFlags, tFiledFlags2, tFiledFlags4, tFiledFlags5, tFiledFlags6, tFiledFlags7, tFiledFlags9);
                                        String tkobetuOptionI2 = "", tkobetuOptionD1 = "", tkobetuOptionD2 = "";
                                        if (PDFkobetu[PDFcur].indexOf("Initial=") != -1) {
                                            tgzsn = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Initial=") + 8);
                                            if (tgzsn.indexOf(",") != -1)
                                                tgzsn = tgzsn.substring(0, tgzsn.indexOf(","));
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("DataValueIni=") != -1) {
                                            String tIni = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("DataValueIni=") + 13);
                                            if (tIni.indexOf(",") != -1)
                                                tIni = tIni.substring(0, tIni.indexOf(","));
                                            tkobetuOptionI2 = tIni;
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("Default=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("Default=") != -1) { //"Default="がある場合
                                                    tkobetuOptionD1 = tReturn.substring(8);
                                                }
                                            }
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("DataValueDef=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("DataValueDef=") != -1) { //"DataValueDef="がある場合
                                                    tkobetuOptionD2 = tReturn.substring(13);
                                                }
                                            }
                                        }
                                        fDriver.pdfmarkComboBox(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                                PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFColorB[PDFcur], PDFColorF[PDFcur], tFontName[tTextNo],
                                                tEndLestPoint[tTextNo], tTextColor[tTextNo], fRepeatName, tgzsn, tkobetuOptionD1, PDFhenkyaku[PDFcur], PDFpitch[PDFcur],
                                                PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFcoment[1], EndLestBwrite, tFiledFlags11, tkobetuOptionD2, tkobetuOptionI2,
                                                PDFkobetu[PDFcur], FirstWrite, tFiledFlags10, fComboBoxMode, fComboBoxNameMode, fDataSeparateMode, tFontNo, tFontSize);
                                        pdfmarkfieldSave(PDFkind[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, FirstWrite,
                                                tTextColor[tTextNo], PDFColorB[PDFcur], PDFColorF[PDFcur], tEndLestData[tTextNo]);
                                    } else {
                                        int tFiledFlags3211 = Integer.parseInt(fDriver.getTagData("Required", PDFkobetu[PDFcur], "2"));
                                        int tFiledFlags2211 = Integer.parseInt(fDriver.getTagData("MultiLine", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags4211 = Integer.parseInt(fDriver.getTagData("NotScroll", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags5211 = Integer.parseInt(fDriver.getTagData("Password", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags6211 = Integer.parseInt(fDriver.getTagData("FileSelect", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags7211 = Integer.parseInt(fDriver.getTagData("Edit", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags9211 = Integer.parseInt(fDriver.getTagData("MultiSelect", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags10 = fDriver.pdfmarkFieldFlagOption("Text", tFiledFlags3211, tFiledFlags2211, tFiledFlags4211, tFiledFlags5211, tFiledFlags6211, tFiledFlags7211, tFiledFlags9211);
                                        int tFiledFlags211 = fDriver.pdfmarkFieldFlagOption("ComboBox", tFiledFlags3211, tFiledFlags2211, tFiledFlags4211, tFiledFlags5211, tFiledFlags6211, tFiledFlags7211, tFiledFlags9211);
                                        tFontNo = Integer.parseInt(fDriver.getTagData("Font", PDFkobetu[PDFcur], "0"));
                                        tFontSize = fDriver.getTagData("FontSize", PDFkobetu[PDFcur], "" + tEndLestPoint[tTextNo]);
                                        tgzsn = fDriver.getTagData("Initial", PDFkobetu[PDFcur], "");
                                        String tkobetuOptionI2 = fDriver.getTagData("DataValueIni", PDFkobetu[PDFcur], "");
                                        String tkobetuOptionD1 = fDriver.getTagData("Default", PDFkobetu[PDFcur], "");
                                        String tkobetuOptionD2 = fDriver.getTagData("DataValueDef", PDFkobetu[PDFcur], "");
                                        fDriver.pdfmarkComboBox(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                                PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFColorB[PDFcur], PDFColorF[PDFcur], tFontName[tTextNo],
                                                tEndLestPoint[tTextNo], tTextColor[tTextNo], fRepeatName, tgzsn, tkobetuOptionD1, PDFhenkyaku[PDFcur], PDFpitch[PDFcur],
                                                PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFcoment[1], EndLestBwrite, tFiledFlags211, tkobetuOptionD2, tkobetuOptionI2,
                                                PDFkobetu[PDFcur], FirstWrite, tFiledFlags10, fComboBoxMode, fComboBoxNameMode, fDataSeparateMode, tFontNo, tFontSize);
                                        pdfmarkfieldSave(PDFkind[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, FirstWrite, tTextColor[tTextNo], PDFColorB[PDFcur], PDFColorF[PDFcur], tEndLestData[tTextNo]);
                                    }
                                } else if (PDFkind[PDFcur].equals("Signature")) { //署名
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Required=") != -1) {
                                            PDFcoment[1] = (PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Required=") + 9, PDFkobetu[PDFcur].indexOf("Required=") + 10));
                                        }
                                    } else {
                                        PDFcoment[1] = fDriver.getTagData("Required", PDFkobetu[PDFcur], "");
                                    }
                                    fDriver.pdfmarkSignField(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                            PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFColorB[PDFcur], PDFColorF[PDFcur], tFontName[tTextNo],
                                            tEndLestPoint[tTextNo], tTextColor[tTextNo], fRepeatName,
                                            PDFKaitenhokaku[PDFcur], PDFsen[PDFcur], PDFcoment[1], PDFhenkyaku[PDFcur], PDFpitch[PDFcur], PDFkobetu[PDFcur]);
                                }
                            }
                        }
                        //次のフィールドのために初期化する
                        tCalcResult = "";
                        tEditResult = "";
                        tEditKeisiki = "";
                        tEditDate_Month = "";
                        tPaint = -1;
                    }
                }
            } else {    //テキストのみ
                for (int i = 0; i < tKbCount; i++) {
                    // Text-only output covers fields with no lock, direction or rotation. All of
                    // them go on fpageNo with fixed black text, white fill and fixed flags.
                    if (tEndLestkinpu[i] == 0 && tEndLestMuki[i] == 0 && tEndLestshiki[i] == 0) {    //入力属性、向き、回転がない場合
                        fDriver.pdfmarkDrawTextFieldNew(tEndLestPreKubun[i], "/KaMi", tFieldName[i], fpageNo, tEndLestZahyoumoto[i], tEndLestZahyouYmoto[i],
                                tEndLestZahyouX[i], tEndLestZahyouY[i], tEndLestPoint[i], tEndLestKeta[i], "0 0 0", "1 1 1", "1 1 1", 1, 1, 0, 0,
                                "", "OFF", "", 0, "", "", tEndLesthanKdai[i], "", tEndLestkubun[i], -1, "", "", "", "", "", "", "OFF", 5242882, "", "", "", 0, "0", 0);
                    }
                }
            }
            // Marks the pass as done, so later drawField calls return without output.
            fAcroForm = false;
        }
    }
}
