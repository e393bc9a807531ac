package jp.co.cybelio.vfreport;
import java.util.Vector;

/**
 * Emits pdfmark operators for AcroForm fields and catalog entries through output(); each field
 * method opens with "[ /_objdef {...}" and must end with "/ANN pdfmark", so any added key has to
 * go between those two writes.
 */
public class ACROFORMDriver extends MultiByteCharacterHandler {
    protected String[] GroupName=new String[50];//ラジオボタンのグループ名 0-49
    protected int[] GroupCount=new int[50];
    //JavaScript
    protected String jsMouseDown="";
    protected String jsMouseUp="";
    protected String jsMouseEnter="";
    protected String jsMouseExit="";
    protected String jsDocumentClose="";
    protected String jsDocumentSave="";
    protected String jsDocumentSaved="";
    protected String jsDocumentPrint="";
    protected String jsDocumentPrinted="";
    protected String jsOnFocus="";
    protected String jsOutFocus="";
    protected String fToolTip="";
    
    protected String fMinFont="KaMi";
    protected String fGotFont="KaGo";
    protected String fCouFont="Cour";
    //デバック目的の設定
    protected boolean bDebug=false;
    
    //Rectの縦位置補正値
    protected int nDistillerAdjust = 0;
    //計算順序(/CO)に出力するフィールド
    protected Vector fCalcData = new Vector<>();
    
    /////////////////////////////////////////////////////
    //エディット属性フィールド出力
    /////////////////////////////////////////////////////
    public void pdfmarkDrawTextFieldATTRIBUTE(String strTitle, String strAnnotations,
                                              String strFieldContents, int x, int y) {
                                              //+++++++++++エディット属性時のPDF定義の出力++++++++++++++
        output("[ /_objdef {" + strTitle + "}\r\n");
        output("   /Subtype /Widget\r\n");
        output("   /NeedAppearances true\r\n");
        output("   /SrcPg 1\r\n");
        // Only titles starting with "jpcofit_" get a real 5x5 rectangle at (x, y); every other
        // title is placed at a fixed 10x10 rectangle at the origin.
        if (strTitle.startsWith("jpcofit_") != true) {
            output("   /Rect [0 0 10 10]\r\n");
        } else {
            output("   /Rect [" + x + " " + y + " " + (x + 5) + " " + (y + 5) + "]\r\n");
        }
        output("   /Title (");
        output(strTitle.getBytes());
        output(")\r\n");
        output("   /FT /Tx\r\n");
        output("   /F 2\r\n");
        output("   /Q 0\r\n");
        // /V and /DV are written only when the content is non-empty. A null strFieldContents
        // throws here.
        if (strFieldContents.equals("") != true) {
            output("   /V (");
            output("\\376\\377" + pdfmarkStringConv(strFieldContents));
            output(")\r\n");
            output("   /DV (");
            output("\\376\\377" + pdfmarkStringConv(strFieldContents));
            output(")\r\n");
        }
        // Only the exact title "jpcofit_Go" gets the KaGo font; every other title uses KaMi.
        if ((strTitle.equals("jpcofit_Go")) != true) {
            output("   /DA (/KaMi 0 Tf 0 g)\r\n");
        }else{
            output("   /DA (/KaGo 0 Tf 0 g)\r\n");
        }
        //追加アクション
        if (strAnnotations.equals("") != true) {
            output("   /AA << \r\n");
            output(strAnnotations + "\r\n");
            output("   >>\r\n");
        }
        output("/ANN pdfmark\r\n");
    }
    /////////////////////////////////////////////////////
    //テキストフィールド(Text)出力
    /////////////////////////////////////////////////////
    public void pdfmarkDrawTextFieldKeta(int nJust, String strFont, String name,
                                    int nPage, int llx, int lly, int urx, int ury,
                                    int nSize, String txtColor,
                                    int nBorderWidth,String strCategory, int flags,
                                    String pdfmarkStr1,String pdfmarkStr2,String pdfmarkStr3){

        //+++++++++++エディット属性時のPDF定義の出力++++++++++++++
        output("[ /_objdef {" + name + "}\r\n");
        output("   /Subtype /Widget\r\n");
        output("   /NeedAppearances true\r\n");
        output("   /SrcPg " + nPage + "\r\n");
        output("   /Rect [" +llx + " " +lly+" "+urx +" "+ury + "]\r\n");
        output("   /Title (" + name + ")\r\n");
        output("   /FT /Tx\r\n");
        output("   /F " + flags + "\r\n");
        output("   /Q " + nJust + "\r\n");
        // /MaxLen 1 limits each field to one character, so a value is meant to be spread over one
        // field per digit.
        output("   /MaxLen 1\r\n");
        output("   /BS << /W "+ nBorderWidth + " /S /" +strCategory+ " >>\r\n");
        output("   /DA (" + strFont + " " + nSize + " Tf " + txtColor + " rg)\r\n");

        //出力
        output("/ANN pdfmark\r\n");
    }
    //
    //
    //ボタン出力(Push,Check)
    public void pdfmarkButton(int nPage, int llx, int lly, int urx, int ury,
                              String name, int nO, int nTabIndex, String buttontype,
                              int valueJUST, int valueFLAGS, int valueWIDTH,
                              int valueSTYLE, String valueBASIC, String valueBORDER, String caption,
                              String actionDefault,String actionMOUSE,
                              int valueFGCOLOR, int valueFONTNAME) {
        if(bDebug) pdfmarkCommentPrint(name);
        output("[ /_objdef {");
        output(name.getBytes());
        //ユニークIDの生成
        output(buttontype+nPage+""+nO+"}\r\n");
        output("  /Subtype /Widget\r\n");
        output("  /NeedAppearances true\r\n");
        output("  /SrcPg "+nPage+"\r\n");
        // nDistillerAdjust moves the rectangle down on both y edges, which keeps its height. The
        // default of 0 leaves the coordinates unchanged.
        output("  /Rect [" +llx + " " +(lly-nDistillerAdjust)+" "+urx +" "+(ury-nDistillerAdjust)+ "]\r\n");
        output("  /T (" + name + ")\r\n");
        output("  /FT /Btn\r\n");
        output("  /Ff " + "65540" + "\r\n");
        String flags = pdfmarkFieldFlag(valueJUST,valueFLAGS);
        output("  /F " + flags + "\r\n");
        output("  /H /P\r\n");
        String BSStyle = pdfmarkFieldStyle(valueSTYLE);
        output("  /BS << /W " + pdfmarkFieldBorderWidth(valueWIDTH) + " /S /" + BSStyle + ">>\r\n");


        //captionが空の場合はオブジェクト名を表示
        String strMouseUp="";
        if (caption.equals("")) caption = name;
        // initJS(actionMOUSE) presumably refills the js* and fToolTip fields. They are shared
        // instance state, so this call must come before any of them is read, or values from the
        // previous field leak in.
        initJS(actionMOUSE);
        
        // "\\376\\377" writes the octal escapes for the UTF-16BE byte-order mark, so the reader
        // decodes the converted text as UTF-16BE. The same prefix is used for every Unicode string
        // in this class.
        if (fToolTip.equals("") != true) output("/TU (\\376\\377" +pdfmarkStringConv(fToolTip)+")\r\n");
        //MouseUpアクション
        if (jsMouseUp.equals("") != true) {
            output("  /A << /S /JavaScript /JS (" + jsMouseUp + ") >>\r\n");
        }

        /*************************************************************************
         +追加アクション
         *MouseDown
         *OnFocus
         *OutFocus
         *MouseEnter
         *MouseExit
         ************************************************************************/
        output("   /AA << \r\n");
        if (jsMouseDown.equals("") != true || actionDefault.equals("") != true) {
            output("    /D << /S /JavaScript /JS ("+actionDefault+jsMouseDown + ") >>\r\n");
        }
        if (jsOnFocus.equals("") != true) {
            output("    /Fo << /S /JavaScript /JS (" + jsOnFocus+ ") >>\r\n");
        }
        if (jsOutFocus.equals("") != true) {
            output("    /Bl << /S /JavaScript /JS (" + jsOutFocus + ") >>\r\n");
        }
        if (jsMouseEnter.equals("") != true) {
            output("    /E << /S /JavaScript /JS (" + jsMouseEnter + ") >>\r\n");
        }

        if (jsMouseExit.equals("") != true) {
            output("    /X << /S /JavaScript /JS (" + jsMouseExit + ") >>\r\n");
        }
        output("   >>\r\n");

        //フォント情報
        output("  /DA (" + MSFont[valueFONTNAME][1] + " " + valueFGCOLOR +" Tf 0 g)\r\n");
        //外観
        output("  /MK << /BG[" + valueBASIC + "] /BC[" + valueBORDER + "] /CA(\\376\\377" + pdfmarkStringConv(caption) + ") >>\r\n");
        output("  /Border [ 1 1 1 ]\r\n");
        output("/ANN pdfmark\r\n");
    }

    //ラジオボタン出力
    public void pdfmarkRadioButton(int nPage, int llx, int lly, int urx, int ury,
                                   String name, int nO, String strBKColor,
                                   String borderFrameColor, String[] strNames, int nTabOrder,
                                   String strText, String label ,String strOption,
                                   String checked, int valueJUST, int valueFLAGS,
                                   int valueWIDTH, int valueSTYLE,
                                   String buttontype,String[] groupNames,
                                   int[] groupValues,String IDnumber,
                                   String strSelectedOption, String strEvent){

        if(bDebug) pdfmarkCommentPrint(name);
 
        // A label of "." is replaced with "_R_", so that character never appears in the object
        // name.
        if(label.equals(".")) label="_R_";

        //オブジェクト定義
        output("[ /_objdef {" + name + label + nPage+""+nO + "}\r\n");
        output("  /Subtype /Widget\r\n");
        output("  /SrcPg " + nPage + "\r\n");
        output("  /Rect [" +llx + " " +(lly-nDistillerAdjust)+" "+urx +" "+(ury-nDistillerAdjust)+ "]\r\n");
        //グループ指定がある場合はグループ名をタイトルにする
        if(strOption.equals("")){
            output("  /T (");
            output(name.getBytes());
            output(")\r\n");
        }else{
            output("  /T (");
            output(strOption.getBytes());
            output(")\r\n");
        }
        output("  /FT /Btn\r\n");
        // The button type picks the /Ff value: "1" writes 49154, "3" writes 49153, and any other
        // value writes 49152.
        if (buttontype.equals("1")){
            output("  /Ff 49154\r\n");
        }else if(buttontype.equals("3")){
            output("  /Ff 49153\r\n");
        }else{
            output("  /Ff 49152\r\n");
        }
        //FieldFlag
        String FieldFlag = pdfmarkFieldFlag(valueJUST,valueFLAGS);
        output("  /F " + FieldFlag + "\r\n");
        output("  /MK << ");
        output("/BG[" + strBKColor + "]");
        output(" /BC[" + borderFrameColor + "]");
        output(" /CA(" + strText + ") >>\r\n");
        //BS
        String stylebuff = pdfmarkFieldStyle(valueSTYLE);
        output("  /BS << /W " + pdfmarkFieldBorderWidth(valueWIDTH) + " /S /" + stylebuff + " >>\r\n");
        //字の色
        output("  /DA (/ZaDb 0 Tf 0 g)\r\n");
        int i=-1;
        int j=-1;//登録済みグループの番号
        int k=-1;//新規登録したグループの番号
        // Radio grouping uses the 50-slot GroupName/GroupCount tables: the first call for a group
        // gets nO=0, and later calls get the running count 1, 2, ... A slot is claimed by the
        // first empty string, so GroupName must be filled with "" before use, and a null slot
        // throws here.
        if(strOption.equals("")!=true){
            //個別のグループの管理
            for(i=0;i<50;i++){
                if(GroupName[i].equals(strOption)){//同じものがあったらその番号連続させる
                    j=i;
                    break;
                }else{
                    if(GroupName[i].equals("")){
                        GroupName[i]=strOption;
                        k=i;
                        break;
                    }
                }
            }
            // If all 50 slots hold other names, neither j nor k is set, so k stays -1 and
            // GroupCount[k] throws ArrayIndexOutOfBoundsException.
            if(j==-1){//初めての登録
                nO=0;
                GroupCount[k]++;
            }else{
                nO=GroupCount[j];
                GroupCount[j]++;
            }
            //グループ先頭の場合、初期値を出力
            if(nO==0){
                for (i = 0; i < 50; i++){
                    if (strOption.equals(groupNames[i])) {
                        if(IDnumber.equals("")){
                            // A groupValues entry of -1 means no initial selection. Otherwise /V
                            // takes the stored value while /DV and /AS are the literal 0, because
                            // nO is 0 on this path.
                            if(groupValues[i] != -1){
                                //グループでの値,V(現在の値),DV(初期値)
                                output("  /V /" + groupValues[i] + "\r\n");
                                output("  /DV /" + nO + "\r\n");
                                output("  /AS /" + nO + "\r\n");
                            }
                            break;
                        }else{
                            if(strSelectedOption.equals("") != true){
                                //グループでの値,V(現在の値),DV(初期値)
                                output("  /V /" + strSelectedOption + "\r\n");
                                output("  /DV /" + strSelectedOption + "\r\n");
                                output("  /AS /" + strSelectedOption + "\r\n");
                                break;
                            }else{
                                if(checked.equals("1")){
                                    //グループでの値,V(現在の値),DV(初期値)
                                    output("  /V /" + IDnumber + "\r\n");
                                    output("  /DV /" + IDnumber + "\r\n");
                                    output("  /AS /" + IDnumber + "\r\n");
                                    break;
                                }
                            }
                        }//IDnumber
                    }
                }
            }
        }else{ //グループ化がない場合
            if(checked.equals("1")){
                if(IDnumber.equals("")){
                    //グループでの値,V(現在の値),DV(初期値)
                    output("  /V /" + nO + "\r\n");
                    output("  /DV /" + nO + "\r\n");
                    output("  /AS /" + nO + "\r\n");
                 }else{
                    //グループでの値,V(現在の値),DV(初期値)
                    output("  /V /" + IDnumber + "\r\n");
                    output("  /DV /" + IDnumber + "\r\n");
                    output("  /AS /" + IDnumber + "\r\n");
                }//IDnumber
            }
        }//strOption

        //AP
        if(IDnumber.equals("")){
            output("  /AP << /N << /"+nO+" /null >> >>\r\n");
        }else{
            try{
                output("  /AP << /N << /");
                output(IDnumber.getBytes());
                output(" /null >> >>\r\n");
            }catch(Exception e){
                e.printStackTrace();
            }
        }


        //初期化
        String JSbuff="";

        initJS(strEvent);
        if(fToolTip.equals("")!=true) output("/TU (\\376\\377" + pdfmarkStringConv(fToolTip) + ")\r\n");
        //MouseUpアクション
        if(jsMouseUp.equals("") != true){
            output("  /A << /S /JavaScript /JS (" + jsMouseUp + ") >>\r\n");
        }
        /*************************************************************************
         +追加アクション
         *MouseDown
         *OnFocus
         *OutFocus
         *MouseEnter
         *MouseExit
         ************************************************************************/
        if(jsMouseDown.equals("")!=true||jsOnFocus.equals("")!=true
           ||jsOutFocus.equals("")!=true || jsMouseEnter.equals("")!=true
           ||jsMouseExit.equals("")!=true){
            output("   /AA << \r\n");
            if(jsMouseDown.equals("") != true){
                output("    /D << /S /JavaScript /JS (" + jsMouseDown + ") >>\r\n");
            }
            if(jsOnFocus.equals("") != true){
                output("    /Fo << /S /JavaScript /JS (" + jsOnFocus + ") >>\r\n");
            }
            if(jsOutFocus.equals("") != true){
                output("    /Bl << /S /JavaScript /JS (" + jsOutFocus + ") >>\r\n");
            }
            if(jsMouseEnter.equals("") != true){
                output("    /E << /S /JavaScript /JS (" + jsMouseEnter + ") >>\r\n");
            }
            if(jsMouseExit.equals("") != true){
                output("    /X << /S /JavaScript /JS (" + jsMouseExit + ") >>\r\n");
            }
            output("   >>\r\n");
        }
        //PDFマークの出力
        output("/ANN pdfmark\r\n");
    }
    // 
    //////////////////////////////////////////////////////
    //keepfigure 
    //@param nKeta 桁数
    //@param nLeft nRight 始点、終点
    //@param nWidth 枠の大きさ
    //////////////////////////////////////////////////////
    public String pdfmarkKeepfigure(int nLeft, int nRight, int nWidth, int nKeta){
        String strJS="";
        // The script is emitted only when the box holds more cells than half the digit count. For
        // example, nLeft=0, nRight=100, nWidth=10 and nKeta=12 give 10 > 6. nWidth must not be 0
        // (integer division), and the result is "" when the condition fails.
        if( ((int)((nRight-nLeft)/nWidth)) > (int)(nKeta/2)){
            strJS +="/F << ";
            strJS +="/S /JavaScript ";
            // "\\r" in the Java source puts the two characters \r inside the PDF string, which the
            // reader turns into a line break. The script puts a space before every character of
            // the value.
            strJS +="/JS (var suji=event.value.toString();\\r";
            strJS +="n=suji.length;\\r";
            strJS +="var i;\\r";
            strJS +="var e=\"\";\\r";
            strJS +="for(i=0;i<n;i++){\\r";
            strJS +="e=e+\"";
            strJS +=" ";
            strJS +="\"";
            strJS +="+suji.substring(i,i+1)}\\r";
            strJS +="event.value=e;\\r";
            strJS +=")>> \r\n";
        }
        return strJS;
    }
    //////////////////////////////////////////////////////
    //Catalog : {Catalog}
    /////////////////////////////////////////////////////
    public void pdfmarkStartCatalog() {
        // The lines starting with "%%" are PostScript comments, so these markers have no effect on
        // the output.
        output("%%<<AcroForm Begin\r\n");
    }
    public void pdfmarkCatalogDocEncoding() {
        output("[ /_objdef {pdfDocEncoding}\r\n");
        output("/type /dict\r\n");
        output("/OBJ pdfmark\r\n");
    }
    //pdfDocEncodingの定義
    public void pdfmarkCatalogDocEncoding2(){
        // This fills the pdfDocEncoding object declared in pdfmarkCatalogDocEncoding, so that
        // method has to be called first. The Helv font refers to this encoding.
        output("[ {pdfDocEncoding}\r\n");
        output("<<\r\n");
        output("/Type /Encoding\r\n");
        output("/Differences [\r\n");
        output("24 /breve /caron /circumflex /dotaccent /hungarumlaut \r\n");
        output("/ogonek /ring /tilde 39 /quotesingle 96 /grave 128 /bullet \r\n");
        output("/dagger /daggerdbl /ellipsis /emdash /endash /florin \r\n");
        output("/fraction /guilsinglleft /guilsinglright /minus \r\n");
        output("/perthousand /quotedblbase /quotedblleft /quotedblright \r\n");
        output("/quoteleft /quoteright /quotesinglbase /trademark /fi /fl \r\n");
        output("/Lslash /OE /Scaron /Ydieresis /Zcaron /dotlessi /lslash \r\n");
        output("/oe /scaron /zcaron 164 /currency 166 /brokenbar 168 /dieresis \r\n");
        output("/copyright /ordfeminine 172 /logicalnot /.notdef /registered \r\n");
        output("/macron /degree /plusminus /twosuperior /threesuperior \r\n");
        output("/acute /mu 183 /periodcentered /cedilla /onesuperior \r\n");
        output("/ordmasculine 188 /onequarter /onehalf /threequarters 192 \r\n");
        output("/Agrave /Aacute /Acircumflex /Atilde /Adieresis /Aring /AE \r\n");
        output("/Ccedilla /Egrave /Eacute /Ecircumflex /Edieresis /Igrave \r\n");
        output("/Iacute /Icircumflex /Idieresis /Eth /Ntilde /Ograve /Oacute \r\n");
        output("/Ocircumflex /Otilde /Odieresis /multiply /Oslash /Ugrave \r\n");
        output("/Uacute /Ucircumflex /Udieresis /Yacute /Thorn /germandbls \r\n");
        output("/agrave /aacute /acircumflex /atilde /adieresis /aring /ae \r\n");
        output("/ccedilla /egrave /eacute /ecircumflex /edieresis /igrave \r\n");
        output("/iacute /icircumflex /idieresis /eth /ntilde /ograve /oacute \r\n");
        output("/ocircumflex /otilde /odieresis /divide /oslash /ugrave \r\n");
        output("/uacute /ucircumflex /udieresis /yacute /thorn /ydieresis \r\n");
        output("]\r\n");
        output(">>\r\n");
        output("/PUT pdfmark\r\n");
    }
    //フィールドに使用されるフォントとAcroFormの定義
    
    public void pdfmarkCatalogFont(String[] fieldNames, String mode) {
        output("[ /_objdef {ZaDb}\r\n");
        output("/type /dict\r\n");
        output("/OBJ pdfmark\r\n");
        output("[ {ZaDb}\r\n");
        output("<<\r\n");
        output("/Type /Font\r\n");
        output("/Subtype /Type1\r\n");
        output("/Name /ZaDb\r\n");
        output("/BaseFont /ZapfDingbats\r\n");
        output(">>\r\n");
        output("/PUT pdfmark\r\n");

        output("[ /_objdef {Helv}\r\n");
        output("/type /dict\r\n");
        output("/OBJ pdfmark\r\n");
        output("[ {Helv}\r\n");
        output("<<\r\n");
        output("/Type /Font\r\n");
        output("/Subtype /Type1\r\n");
        output("/Name /Helv\r\n");
        output("/BaseFont /Helvetica\r\n");
        output("/Encoding {pdfDocEncoding}\r\n");
        output(">>\r\n");
        output("/PUT pdfmark\r\n");

        output("[ /_objdef {aform}\r\n");
        output("/type /dict\r\n");
        output("/OBJ pdfmark\r\n");
        output("[ /_objdef {afields}\r\n");
        output("/type /array\r\n");
        output("/OBJ pdfmark\r\n");
        output("[ {aform}\r\n");
        output("<<\r\n");
        // {afields} is declared as an empty array here; the fields themselves are not added in
        // this method.
        output("/Fields {afields}\r\n");
        output("/DR << /Font << /ZaDb {ZaDb} /Helv {Helv} >> >>\r\n");
        output("/DA (/Helv 0 Tf 0 g)\r\n");        
        output("/NeedAppearances true\r\n");
        // With mode "OFF" the /CO calculation order comes from fieldNames; any other mode takes it
        // from fCalcData, in insertion order.
        if (mode.equals("OFF")) {
            if((fieldNames[0]!=null)&&(!fieldNames[0].equals(""))){
                output("/CO [");
                int k = 0;
                // The loop stops at the first "" entry, so fieldNames needs an empty-string
                // terminator. A null entry before it throws, and a missing terminator runs off the
                // end of the array.
                while (!fieldNames[k].equals("")) {
                    output("{" + fieldNames[k] + "}");
                    k++;
                }
                output("]\r\n");
            }
        } else {
            if((fCalcData!=null)&&(fCalcData.size()!=0)){//計算データが存在しサイズが0でないとき
                output("/CO [");
                    int nArraySize=fCalcData.size();
                for (int k = 0; k <nArraySize; k++) {
                    output("{" + fCalcData.elementAt(k) + "}");
                }
                output("]\r\n");
            }
        }
        output(">>\r\n");
        output("/PUT pdfmark\r\n");
    }
    
    public void pdfmarkCatalogRegistration(String strAllFieldRef,String strEvent) {
        output("[ {Catalog}\r\n");
        output("<<\r\n");
        // /Names is written only when a reference is given. /AcroForm points to {aform}, so
        // pdfmarkCatalogFont must already have defined that object.
        if(strAllFieldRef.equals("") != true) output("/Names {"+strAllFieldRef+"}\r\n");
        output("/AcroForm {aform}\r\n");

        initJS(strEvent);
        /*************************************************************************
         +文書全体のイベント登録
         *BeforeClose
         *BeforeSave
         *AfterSave
         *BeforePrint
         *AfterPrint
         ************************************************************************/
        if(jsDocumentClose.equals("") != true || jsDocumentSave.equals("") != true
     	   ||jsDocumentSaved.equals("") != true || jsDocumentPrint.equals("") != true
           ||jsDocumentPrinted.equals("") != true){
			   // The document-level /AA is written only when at least one document event script is
			   // present.
			   output("/AA <<\r\n");
			   if(jsDocumentClose.equals("") != true){
                output("  /WC << /S /JavaScript /JS (" + jsDocumentClose + ") >> \r\n");
			   }
			   if(jsDocumentSave.equals("") != true){
                output("  /WS << /S /JavaScript /JS (" + jsDocumentSave + ") >> \r\n");
			   }
			   if(jsDocumentSaved.equals("") != true){
                output("  /DS << /S /JavaScript /JS (" + jsDocumentSaved + ") >> \r\n");
			   }
			   if(jsDocumentPrint.equals("") != true){
                output("  /WP << /S /JavaScript /JS (" + jsDocumentPrint + ") >> \r\n");
			   }
			   if(jsDocumentPrinted.equals("") != true){
                output("  /DP << /S /JavaScript /JS (" + jsDocumentPrinted + ") >> \r\n");
			   }
			   output(">>\r\n");
		}
        output(">>\r\n");
        output("/PUT pdfmark\r\n");
    }
    public void pdfmarkEndCatalog() {
        output("%%>> %End AcroForm\r\n");
    }
    ///debug
    public void pdfmarkCommentPrint(String name){
        output("%%<<---------------------------------------------->>\r\n");
        output("%%       OBJ:"+name+"\r\n");
        output("%%<<---------------------------------------------->>\r\n");
    }
    public void pdfmarkCommentPrintEnd(){
        output("%%<<---------------------------------------------->>\r\n");
    }
    ////////////////////////////////////////////////////
    //PDF ポイント計算変換
    ////////////////////////////////////////////////////
    public int PointConversion(int vap) {
        // Integer division by 10 truncates toward zero. For example, 125 gives 12 and -15 gives
        // -1.
        vap = vap / 10;

        return vap;
    }
    ////////////////////////////////////////////////////
    //VF xlsスタイル[0:Text,1:MsoEditBoxMult,2:EdittableTextBox]
    ////////////////////////////////////////////////////
    public int EditStyleConversion(int vap) {
        // Input 2 and any unlisted value map to 0; inputs 1 and 5 map to 2, and inputs 3 and 4 map
        // to 1.
        switch (vap) {
            case 0:
                vap = 0;
                break;
            case 1:
                vap = 2;
                break;
            case 3:
                vap = 1;
                break;
            case 4:
                vap = 1;
                break;
            case 5:
                vap = 2;
                break;
            default:
                vap = 0;
                break;
        }
        return vap;
    }

    ////////////////////////////////////////////////////
    //システムフォント対応表変換
    ////////////////////////////////////////////////////
    public String FontConversion2(int typeFamily, int pitch, int vap3, int vap4,
                                 String vap5, String vap6) {
       String strFont="";
        if (pitch == 1) {
           if(vap6.equals("") != true){//システムフォントのみマップ確認
                // The loop has no break, so if several MSFont rows share a name, the last one
                // wins. With no match the result is "".
                for(int i=0;i<MSFont.length;i++){
                    if(vap6.equals(MSFont[i][0])){
                        strFont=MSFont[i][1];
                    }
                }
            }else{//asciiのみ
                strFont= "/"+fCouFont;
            }
        } else if (typeFamily == 0) {//FF_DONTCARE
            strFont = "/"+fMinFont;
        } else {
            strFont = "/"+fGotFont;
        }
        return strFont;
    }
    ////////////////////////////////////////////////////
    //フォント対応表変換
    ////////////////////////////////////////////////////
    public String  FontConversion(int typeFamily, int pitch, int typeDBCS,
                                 int bDBCS, String lpszName, String FormeName) {

        String strFont = "";
        // When a form font name is given but not found in MSFont, the result falls back to Times
        // (/TiRo); the multibyte branch falls back to Mincho instead.
        if (bDBCS == 0 && typeDBCS == 0) {
            if (FormeName.equals("") != true) {
                for(int i=0;i<MSFont.length;i++){
                    if(FormeName.equals(MSFont[i][0])){
                        strFont=MSFont[i][1];
                    }
                }
                if (strFont.equals("")) {
                    strFont = "/TiRo"; //未発見の場合、Timesで
                }
            } else {//システム指定
                // This test can never be true here, because this branch requires typeDBCS == 0.
                if (typeDBCS == 1) {          //日本語
                    if (typeFamily == 0) {
                        strFont = "/"+fMinFont;
                    }
                    else{//FF:ROMAN
                        strFont = "/"+fGotFont;
                    }
                }else if (pitch == 1) {   //FIXED_PITCH
                    strFont = "/"+fCouFont;
                }else if (typeFamily == 0) {
                    strFont = "/"+fMinFont;
                }
                else {//FF:ROMAN
                    strFont = "/"+fGotFont;
                }
            }
        } else if (bDBCS == 0) {// MultiByte
            if (lpszName.equals("") != true) {
                for(int i=0;i<MSFont.length;i++){
                    if(lpszName.equals(MSFont[i][0])){
                        strFont=MSFont[i][1];
                    }
                }
                if (strFont.equals("")) {
                    strFont = "/"+fMinFont; //未発見の場合、明朝で
                }
            } else {//システム指定
                if (typeDBCS == 1) {          //日本語
                    if (typeFamily == 0) {
                        strFont = "/"+fMinFont;
                    }
                    else{//FF:ROMAN
                        strFont = "/"+fGotFont;
                    }
                }else if (pitch == 1) {   //FIXED_PITCH
                    strFont = "/"+fCouFont;
                }else if (typeFamily == 0) {
                    strFont = "/"+fMinFont;
                }
                else {//FF:ROMAN
                    strFont = "/"+fGotFont;
                }
            }
        } else {
            if (FormeName.equals("") != true) {
                for(int i=0;i<MSFont.length;i++){
                    if(FormeName.equals(MSFont[i][0])){
                        strFont=MSFont[i][1];
                    }
                }
                if (strFont.equals("")) {
                    strFont = "/TiRo"; //未発見の場合、Timesで
                }
            } else {//システム指定
                if (typeDBCS == 1) {          //日本語
                    if (typeFamily == 0) {
                        strFont = "/"+fMinFont;
                    }
                    else{//FF:ROMAN
                        strFont = "/"+fGotFont;
                    }
                }else if (pitch == 1) {   //FIXED_PITCH
                    strFont = "/"+fCouFont;
                }else if (typeFamily == 0) {
                    strFont = "/"+fMinFont;
                }
                else {//FF:ROMAN
                    strFont = "/"+fGotFont;
                }
            }
        }
        return strFont;

    }
}
