package jp.co.cybelio.vfreport;

/**
 * PDFを出力する
 */

public class ACROFORMDriver extends MultiByteCharacterHandler
{

    protected String    jsMouseDown = "" ;             // JavaScript(Mouse Down)

    protected String    jsMouseUp = "" ;               // JavaScript(Mouse Up)

    protected String    jsMouseEnter = "" ;            // JavaScript(Mouse Enter)

    protected String    jsMouseExit = "" ;             // JavaScript(Mouse Exit)

    protected String    jsSinChange = "" ;             // JavaScript(Sin Change)

    protected String    jsOnFocus = "" ;               // JavaScript(OnFocus)

    protected String    jsOutFocus = "" ;              // JavaScript(OutFocus)

    protected String    fToolTip = "" ;                // フィールドのツールチップ記述

    protected boolean   bDebug = false ;               // デバッグ出力

    /**
     * 垂直位置微調整用変数
     */
    protected int nDistillerAdjust = 0 ;

    /**
     * ダミーフィールド
     */
    protected String fDummyName = "" ;

    /**
     * フォント選択フラグ
     */
    protected boolean fFontSelect = true;

    public void write_image_Color(
            int nImage_width, int nImage_height, int	nX_vec,
            int nY_vec, int nX_length, int nY_length, int nBit, int nColerCount) {
        output("gs") ;
        putEnter() ;
        output("/DeviceRGB setcolorspace") ;
        putEnter() ;
        // The image is placed by a translate followed by a scale. The y offset is nImage_height
        // minus nY_vec; for example, 800 and 100 give 700.
        output((new StringBuilder()).append(nImage_width).append(" ").append(nImage_height-nY_vec).append(" tr ").append(nX_vec).append(" ").append(nY_vec).append(" scale").toString()) ;
        putEnter() ;
        output("<<") ;
        putEnter() ;
        output("/ImageType 1") ;
        putEnter() ;
        output((new StringBuilder()).append("/Width ").append(nX_length).toString()) ;
        putEnter() ;
        output((new StringBuilder()).append("/Height ").append(nY_length).toString()) ;
        putEnter() ;
        output("/BitsPerComponent 8") ;
        putEnter() ;
        output("/Decode [0 1 0 1 0 1]") ;
        putEnter() ;
        // This colour matrix has no flip, unlike the encoded image above.
        output((new StringBuilder()).append("/ImageMatrix [").append(nX_length).append(" 0 0 ").append(nY_length).append(" 0 0]").toString()) ;
        putEnter() ;
        output("/DataSource currentfile") ;
        putEnter() ;
        output("/ASCIIHexDecode filter") ;
        putEnter() ;
        output(">>") ;
        putEnter() ;
        output("image") ;
        putEnter() ;
    }

    public void write_image_Encode(
            int nImage_width, int nImage_height, int nX_vec,
            int nY_vec, int nX_length, int nY_length, int nBit, int k) {
        output("gs") ;
        putEnter() ;
        output("/DeviceGray setcolorspace") ;
        putEnter() ;
        output((new StringBuilder()).append(nImage_width).append(" ").append(nImage_height-nY_vec).append(" tr ").append(nX_vec).append(" ").append(nY_vec).append(" scale").toString()) ;
        putEnter() ;
        output("<<") ;
        putEnter() ;
        output("/ImageType 1") ;
        putEnter() ;
        output((new StringBuilder()).append("/Width ").append(nX_length).toString()) ;
        putEnter() ;
        output((new StringBuilder()).append("/Height ").append(nY_length).toString()) ;
        putEnter() ;
        output("/BitsPerComponent 1") ;
        putEnter() ;
        // Decode [1 0] inverts the 1-bit samples, so with imagemask the 0 bits of the fax data are
        // painted in the current colour.
        output("/Decode [1 0]") ;
        putEnter() ;
        // The negative height in the matrix flips the image so rows are read top to bottom. For
        // example, Height 50 gives [w 0 0 -50 0 50].
        output((new StringBuilder()).append("/ImageMatrix [").append(nX_length).append(" 0 0 ").append(nY_length*-1).append(" 0 ").append(nY_length).append("]").toString()) ;
        putEnter() ;
        output("/DataSource currentfile") ;
        putEnter() ;
        output("/ASCIIHexDecode filter") ;
        putEnter() ;
        output("<<") ;
        putEnter() ;
        // Under the CCITT fax standard, K below 0 selects Group 4, 0 selects Group 3
        // one-dimensional, and above 0 selects mixed Group 3 coding. Columns and Rows must match
        // the image's Width and Height.
        output((new StringBuilder()).append("/K ").append(k).toString()) ;
        putEnter() ;
        output((new StringBuilder()).append("/Columns ").append(nX_length).toString()) ;
        putEnter() ;
        output((new StringBuilder()).append("/Rows ").append(nY_length).toString()) ;
        putEnter() ;
        output(">> /CCITTFaxDecode filter") ;
        putEnter() ;
        output(">>") ;
        putEnter() ;
        output("imagemask") ;
        putEnter() ;
    }

    public void write_imageEnd_Encode(int nX_vec, int nY_vec, int nX_width, int nY_length, int nBit) {
        // ">" ends the ASCIIHex data that started after "image" or "imagemask", and gr pairs with
        // the gs at the start of the image.
        output(">") ;
        putEnter() ;
        output("gr") ;
        putEnter() ;
    }

    public void write_imageEnd(int nX_vec, int nY_vec) {
        output(">") ;
        putEnter() ;
        output("gr") ;
        putEnter() ;
    }

    //---------------Shadow描画 ------------------------------------------

  /**
   * Shadow開始
   */
    public void startShadow() {
        // The drawing between startShadow and setShadow is captured as the procedure spro and is
        // not painted yet. The gs opened here is closed by the gr in setShadow.
        output("gs /spro {") ;
    }

  /**
   * Shadow終了
   */
    public void endShadow() {
        output("} def") ;
    }

  /**
   * 指定カウント数の影を描画する
   */
    public void setShadow(int nMode, int nSpro) {
        endShadow() ;
        putEnter() ;
        // spro is repeated nSpro times, and each pass moves the origin 1 left and 1 up, giving a
        // stepped shadow. For example, 3 passes end 3 units left and 3 units up.
        output((new StringBuilder()).append("1 1 ").append(nSpro).append(" {spro -1 1 tr} for").toString()) ;
        putEnter() ;
        // Mode 1 draws the final copy in the current colour. Any other mode sets gray 1 (white)
        // first, so the top copy covers the shadow in white.
        if(nMode == 1) {
           output("spro gr") ;
           putEnter() ;
        } else {
           output("1 g spro gr") ;
           putEnter() ;
        }
    }

  /**
   * 線の太さを設定する
   */
    public void setLineWidth2(int lineWidth) {
        output((new StringBuilder()).append(lineWidth).append(" slw").toString()) ;
        putEnter() ;
    }

  /**
   * 線の種類を設定する値は次のうち何れか
   * 0：実線                     1：点線
   * 2:2点分線                   3:3点分線
   * 4:2点分線-点線              5:2点分線-1点分線-点線
   */
    public void setLineKind(int kind) {
        // kind must be 0 to 5. Any other value throws ArrayIndexOutOfBoundsException.
        String font[] = {"[] 0 sd","[7 6] 0 sd","[14 10] 0 sd","[20 15] 0 sd",
                         "[22 5 5 5] 0 sd","[22 5 5 5 5 5] 0 sd"} ;
        output(font[kind]) ;
        putEnter() ;
    }

  /**
   * 線を描く
   */
    public void drawLine(int nX1, int nX2, int nY1, int nY2, int nY_length, int tyokusen, int nY_vec) {
        // The x coordinate is always shifted by 66. The y coordinate is flipped to a bottom-left
        // origin: for example, nY_length 842, y 100 and nY_vec 0 give 742.
        output((new StringBuilder()).append(nX1+66).append(" ").append(nY_length-nY1+nY_vec).append(" M ").
                append(nX2+66).append(" ").append(nY_length-nY2+nY_vec).append(" L").toString()) ;
        putEnter() ;
        output("s") ;
        putEnter() ;
    }

    //------------------------------------------------------------------

    /**
     * Proc番号を3桁で出力する
     */
    public void setProc(int mainFieldCount) {
        output("Proc") ;
        // Pads the number to three digits, for example 7 gives Proc007, 42 gives Proc042 and 123
        // gives Proc123. Values of 1000 and above print all their digits.
        if(mainFieldCount >= 100)  {
            output((new StringBuilder()).append("").append(mainFieldCount).toString()) ;
        } else {
            if(mainFieldCount >= 10) {
               output((new StringBuilder()).append("0").append(mainFieldCount).toString()) ;
            } else {
               output((new StringBuilder()).append("00").append(mainFieldCount).toString()) ;
            }
        }
        putEnter() ;
    }

    public void setFontSelect(boolean bFig) {
        fFontSelect = bFig ;
    }

    public boolean getFontSelect() {
        return fFontSelect ;
    }

    //---------------ACROBATFORM出力関連----------------------
    /**
     * pdfmark用の手続き定義を出力する
     */
    public void pdfmarkProloge() {
       if(bDebug) {
          output("%--------------- pdfmarkstart -------------------") ;
          putEnter() ;
       }
       // These short procedure names (bd, fsd, sms, ms) are defined once here so later page code
       // can use them. The prologue has to come first.
       output("/bd {bind def} bind def") ;
       putEnter() ;
       output("/fsd {findfont exch scalefont def} bd") ;
       putEnter() ;
       output("/sms {setfont moveto show} bd") ;
       putEnter() ;
       output("/ms {moveto show} bd") ;
       putEnter() ;
       // If the interpreter has no pdfmark, it is defined as cleartomark. Every "[ ... pdfmark"
       // block is then dropped, so printing to plain PostScript does not fail. This must be output
       // before any pdfmark.
       output("/pdfmark where {pop} {userdict /pdfmark /cleartomark load put} ifelse") ;
       putEnter() ;
       if(bDebug) {
          output("%------------------------------------------------") ;
          putEnter() ;
       }
    }

    /**
     * 計算結果表示(JavaScript)
     */
    public String pdfmarkCalculation(String calc1,String calc2) {
       String startJava = "" ;
       startJava = "/C << /S /JavaScript /JS (var b1=this.getField(\"sample0\");\rvar b2=this.getField(\"sample1\");\rvar i=b1.value+b2.value;\revent.value=i;\r\n" ;
       return  startJava ;
    }

    /**
     * 計算結果を表示させない方法
     */
    public String pdfmarkIndicationoffield(int mainField) {
       String startJava = "" ;
       // The parentheses are escaped with a backslash because the script sits inside a PDF string
       // literal, where a bare ")" would end it.
       startJava = " /E << /S /JavaScript /JS (var t = this.getField\\(\"sample"+mainField+"\"\\);\rt.hidden = true;)" ;
       return  startJava ;
    }

    /**
     * 文書情報(DOCINFO)を出力する
     */
    protected void pdfmarkinfodictionary() {
       // "[" opens the mark that the DOCINFO pdfmark at the end consumes.
       output("[\r\n") ;
       output("/Title (Visual Comform)\r\n") ;
       // The Author is taken from the Java user.name system property and written as UTF-16 text
       // after the FE FF marker.
       output("/Author (\\376\\377" + pdfmarkStringConv( System.getProperty("user.name")) + ")\r\n") ;
       output("/Creator (Visual Comform)\r\n") ;
       output("/Producer (Acrobat Distiller)\r\n") ;
       output("/DOCINFO\r\n") ;
       output("pdfmark\r\n") ;
    }

    /**
     * X座標の移動
     * 左原点からのサイズを返す
     */
    public int PDFX(int set_x,int cal_x,int space_x,int apgs_height,int apgs_width,int apgs_length,int nAngle) {
       int nPointX = 0 ;
       switch(nAngle) {
         // Only angle 1 leaves out space_x. Every other angle adds it, for example 10+5+3 = 18.
         case 1 : //Normal
                  nPointX = set_x + cal_x ;
                  break ;
         default:
                  nPointX = set_x + cal_x + space_x;
                  break;
       }
        return nPointX ;
    }

    /**
     *　Y座標の移動
     * 上原点からのサイズを返す
     */
    public int PDFY(int set_y,int cal_y,int apgs_length,int apgs_height,int nAngle,int space_y,int FieldCount,int nAdjust) {
       int nPointY = 0 ;
       switch(nAngle) {
         case 1 : //Normal
                  // Both branches compute the same value. For example, length 842, set_y 100,
                  // height 40 and cal_y 0 give 842-100-40+5 = 707, and nAdjust is then subtracted.
                  nPointY = apgs_length - set_y - apgs_height + (apgs_height/8) + cal_y ;
                  break ;
         default:
                  nPointY = apgs_length - set_y - apgs_height + (apgs_height/8) + cal_y ;
                  break;
       }
        return nPointY-nAdjust ;
    }

    //-----------出力色の変更-----------------------------------

    /**
     * 指定時の指定色（＝表示）
     */
    public void pdfmarkStrokeColordisp(String sysColorH) {
       if(!sysColorH.equals("")) {
          // "\\r" puts a backslash-r into the PDF string, which becomes a line break in the
          // JavaScript.
          output("var f = event.target;\\rf.strokeColor = [\"RGB\",") ;
          // Spaces become commas to build a JavaScript array, so "1 0 0" becomes ["RGB",1,0,0]. An
          // empty colour falls back to black.
          for(int i=0;i<sysColorH.length();i++) {
             char  outchar = sysColorH.charAt(i) ;
             if(outchar == (char)0x20)  {
                output(",") ;
             } else {
                output(outchar) ;
             }
          }
          output("];\\r") ;
       } else {
          output("var f = event.target;\\rf.strokeColor = color.black;\\r") ;
       }
    }

    /**
     * 常に表示色なし（＝非表示）
     */
    public void pdfmarkStrokeColorNodisp() {
       output("var f = event.target;\\rf.strokeColor = color.transparent;\\r") ;
    }


    /**
     * 常に表示色と枠色なし
     */
    public void pdfmarkStrokeColorNodisp2() {
       output("var f = event.target;\\rf.strokeColor = color.transparent;\\rf.bgColor = color.transparent;\\rf.borderStyle = border.s;\\r") ;
    }

    /**
     * マウス位置が対象フィールド上の場合のみ表示色なし（＝非表示）
     */
    public void pdfmarkStrokeColorNodisp(String setColor) {
       output("    /X << /S /JavaScript /JS (var f = this.getField\\(\"" + setColor
               + "\"\\);\\rf.borderStyle = border.s\\rvar g = event.target;\\rg.strokeColor = color.transparent;\\r) >> \r\n") ;
    }


    /**
     * 表示色挿入
     */
    public void pdfmarkBorderStyledisp(String setColor) {
       output("    /D << /S /JavaScript /JS (var f = this.getField\\(\"" + setColor
               + "\"\\);\\rf.borderStyle = border.i\\rf.fillColor = color.white;\\rvar g = event.target;\\rg.strokeColor = color.gray;\\r) >> \r\n") ;
    }
    /**
     * 表示色無し
     */
    public void pdfmarkBorderStyleNodisp(String setColor) {
       output("    /U << /S /JavaScript /JS (var f = this.getField\\(\"" + setColor
               + "\"\\);\\rf.borderStyle = border.s\\rf.fillColor = color.transparent;\\rvar g = event.target;\\rg.strokeColor = color.transparent;\\r) >> \r\n") ;
    }

    //----------------------------------------------------------------------

    /**
     * 【処理明】
     *     ダミーフィールド名を設定する。
     * 【引数】
     *     String setFieldName ;  【in】
     */
    public void setDummyName(String setFieldName) {
        fDummyName = setFieldName ;
    }

    /**
     * 【処理明】
     *     フィールドを全てクリアーするボタンを作成する
     */
    public void pdfmarkAllFieldClearButton(int nSiteSize,int nHorSize,int nVecSize,int nSpaceHor,int nSpaceVec,String FieldName,
                                           int nFieldCount,String ClearName,String notClearNameH,String notClearNameV[],int nNowFieldsCount[],
                                           String formHs,int nTextColorFlag,int includeFigure,int nTextAngle,int nTextSize,
                                           String setColorFlagH,String setLineColorH,String buttonText,int nFontSize,int nClearButtonFlag,
                                           String setClearNameH[],int nTagFont,String checkItemName) {

       String notJuddeNameH = "" ;
       if(bDebug) { pdfmarkCommentPrint(FieldName) ; } //----debug-------

       output("[ /_objdef {") ;
       output(FieldName.getBytes());
       output(ClearName+nSiteSize+""+nFieldCount+"}\r\n") ;
       output("    /Subtype /Widget\r\n") ;
       output("    /NeedAppearances true\r\n") ;
       output("    /SrcPg "+nSiteSize+"\r\n") ;
       output("    /Rect ["+nHorSize+" "+nVecSize+" "+nSpaceHor+" "+nSpaceVec+"]\r\n") ;   //------------正しい指定--------------
       output("    /T (") ; output(FieldName.getBytes()) ; output(")\r\n") ;
       output("    /FT /Btn\r\n") ;
       // 65540 is 65536 + 4. That is the pushbutton flag plus field flag bit 3, so the button
       // keeps no on/off value.
       output("    /Ff 65540\r\n") ;
       output("    /H /P\r\n") ;
       String EntryBorderName = pdfmarkFieldStyle(nTextSize) ;              //--------- 枠線ＯＮＯＦＦ --------
       int EntryborderWide = pdfmarkFieldBorderWidth(nTextAngle) ;          //--------- 枠線太　--------
       output("    /BS << /W "+EntryborderWide+" /S /"+EntryBorderName+">>\r\n") ;//-------- Border表示
       String FieldOnOf = pdfmarkFieldFlag(nTextColorFlag,includeFigure) ;
       output("    /F "+FieldOnOf+"\r\n") ;                                   //----------- 表示 ----------
       //------- フォントの種類の指定 ---------
       if(buttonText.equals("")) { buttonText = FieldName ; }
       output("  /DA ("+MSFont[nTagFont][1]+" "+nFontSize+" Tf 0 g)\r\n") ;
       // In a PDF string, \376\377 is octal for the bytes FE FF. This UTF-16BE byte order mark
       // tells the reader how to decode the text that follows.
       output("    /MK << /BG["+setColorFlagH+"] /BC["+setLineColorH+"] /CA(\\376\\377"+pdfmarkStringConv(buttonText)+") >>\r\n") ;
       this.initJS(checkItemName) ;
       String javaHanzi = "" ;
       if(!fToolTip.equals("")) {
         output("/TU (\\376\\377"+pdfmarkStringConv(fToolTip)+")\r\n");                  //------ ToolTip
       }
       //------------------------------------
       if( nClearButtonFlag == 0 ) {
           // With an empty list, ResetForm has no /Fields, so every field in the form is cleared.
           if(notClearNameH.equals(""))  {
              output("    /A << /S /ResetForm >>\r\n") ;
           } else {
              // The loop reads notClearNameH as names separated by colons. A name that matches an
              // entry of notClearNameV gets formHs added, with no number for entry 0 and the entry
              // index for others. For example, "a:b" with notClearNameV ["x","b"] and formHs "_"
              // gives (a)(b_1).
              output("    /A << /S /ResetForm /Fields [") ;
              for(int i=0;i<notClearNameH.length();i++) {
                 char  hanzi = notClearNameH.charAt(i) ;
                 if(hanzi == (char)0x3A) {    //------- ： ---------------------
                    for(int j=0;j<notClearNameV.length;j++) {
                       if(notJuddeNameH.equals(notClearNameV[j])) {
                         if(j==0) {
                           notJuddeNameH += formHs ;
                         } else {
                           notJuddeNameH += formHs+j ;
                         }
                       }
                    }
                    output("("+notJuddeNameH+")") ; notJuddeNameH = "" ;
                 } else {
                    notJuddeNameH += hanzi ;
                 }
               }
                // The last name has no colon after it, so it is written here after the loop. A
                // trailing colon gives an empty "()" entry.
                output("("+notJuddeNameH+")") ;
                output("] >>\r\n") ;
            }
       }else{
            if(setClearNameH!=null) {
              if(notClearNameH.equals(""))  { output("    /A << /S /ResetForm >>\r\n") ; }
              output("    /A << /S /ResetForm /Fields [") ;
              for(int i=0;i<setClearNameH.length;i++) {
                 output("("+setClearNameH[i]+")") ;
              }
              output("] >>\r\n") ;
            } else {
               output("    /A << /S /ResetForm >>\r\n") ;
            }
       }
       output("/ANN pdfmark\r\n") ;
       //---------------------------
    }
    /**
     * String形式から「＜Item」タグの個数を返す
     */
    protected int getStringTagCount(String notTagDataH) {
       // Tags are counted in order Item1, Item2, and so on. Counting stops at the first number
       // that is missing, so a list with Item1 and Item3 counts as 1.
       int notFound = -1 ;
       int countNumber = 0 ;
       String nowDataH = notTagDataH ;

       while(!nowDataH.equals("")) {
          if(nowDataH.indexOf("<Item"+(countNumber+1)) != -1) {
             nowDataH = nowDataH.substring(nowDataH.indexOf("</Item"+(countNumber+1)+">")+("</Item"+(countNumber+1)+">").length()) ;
             countNumber++ ;
          } else {
             nowDataH = "" ;
          }
       }
       return countNumber ;
    }

    /**
     * Webボタン
     */
    public void pdfmarkSubmitButton(int nSiteSize,int nHorSize,int nVecSize,int nSpaceHor,int nSpaceVec,String fieldIn,
                                    int textCount,String workH,String textColorType,String formHs,
                                    int nTextColorFlag,int includeFigure,int nTextAngle,int nTextSize,
                                    String firstColor,String secondColor,String firstText,String secondText,
                                    String sampleImage,String FDF,int nFontSize,int nTagFont,String checkItemName) {

       if(bDebug) { pdfmarkCommentPrint(fieldIn) ; } //----debug-------

       output("[ /_objdef {") ;
       output(fieldIn.getBytes());
       output(formHs+nSiteSize+""+textCount+"}\r\n") ;
       output("  /Subtype /Widget\r\n") ;
       output("  /NeedAppearances true\r\n") ;
       output("  /SrcPg "+nSiteSize+"\r\n") ;
       output("  /Rect ["+nHorSize+" "+nVecSize+" "+nSpaceHor+" "+nSpaceVec+"]\r\n") ;   //-----------正しい指定--------------
       output("  /T (") ;
       output(fieldIn.getBytes());
       output(")\r\n") ;
       output("  /FT /Btn\r\n") ;
       // Same pushbutton flags as the clear button: 65536 marks a pushbutton, and 4 sets field
       // flag bit 3.
       output("  /Ff 65540\r\n") ;
       // A LINK gets highlight /N, so it has no pushed look. Other buttons use /P, the pushed
       // look.
       if(textColorType.equals("LINK")) {
          output("  /H /N\r\n") ;
       } else {
          output("  /H /P\r\n") ;
       }
       int nowFieldWide = pdfmarkFieldBorderWidth(nTextAngle);
       String EntryBorderName = pdfmarkFieldStyle(nTextSize) ;              //--------- 枠線ＯＮＯＦＦ --------
       output("  /BS << /W "+nowFieldWide+" /S /"+EntryBorderName+">>\r\n") ;//-------- Border表示
       String FieldOnOf = pdfmarkFieldFlag(nTextColorFlag,includeFigure) ;
       output("  /F "+FieldOnOf+"\r\n") ;                    //----------- 表示 ----------
       if(firstText.equals("")) { firstText = fieldIn ; }          //--- テキストなし
       if(textColorType.equals("LINK")) {
          // For a LINK the caption text is drawn in secondColor. Other buttons always draw black
          // text.
          output("  /DA ("+MSFont[nTagFont][1]+" "+nFontSize+" Tf "+secondColor+" rg)\r\n") ;
       } else {
          output("  /DA ("+MSFont[nTagFont][1]+" "+nFontSize+" Tf 0 g)\r\n") ;
       }
       output("  /MK << /BG["+firstColor+"] /BC["+secondColor+"] /CA(\\376\\377"+pdfmarkStringConv(firstText)+") >>\r\n") ;
       if(FDF.equals("ON") && !textColorType.equals("LINK")) {
         // "#FDF" is appended at most once. It is never appended for LINK, because LINK uses a URI
         // action and not a form submission.
         if(workH.indexOf("#FDF") == -1) { workH += "#FDF" ; } //--- FDFの設定　'#FDF'の追加
       }
       this.initJS(checkItemName) ;
       String javaHanzi = "" ;
       if(!fToolTip.equals("")) {
         output("/TU (\\376\\377"+pdfmarkStringConv(fToolTip)+")\r\n");                  //------ ToolTip
       }
       // These SubmitForm flag values follow the PDF bit positions: 32 sends XFDF, 256 sends the
       // whole PDF, 64 includes incremental saves in an FDF, 0 sends plain FDF, and the default 4
       // sends HTML form data.
       if(textColorType.equals("XML"))  {
          output("  /A << /S /SubmitForm /F << /FS /URL /F ("+workH+") >> /Flags 32 >>\r\n") ;
       } else if(textColorType.equals("PDF")) {
          output("  /A << /S /SubmitForm /F << /FS /URL /F ("+workH+") >> /Flags 256 >>\r\n") ;
       } else if(textColorType.equals("FDF")) {
           if(sampleImage.equals("ON")) {
              output("  /A << /S /SubmitForm /F << /FS /URL /F ("+workH+") >> /Flags 64 >>\r\n") ;
           } else {
              output("  /A << /S /SubmitForm /F << /FS /URL /F ("+workH+") >> /Flags 0 >>\r\n") ;
           }
      } else if(textColorType.equals("LINK")) {
          output("  /A << /S /URI /URI ("+workH+") >>\r\n") ;
      } else {
          output("  /A << /S /SubmitForm /F << /FS /URL /F ("+workH+") >> /Flags 4 >>\r\n") ;
      }
      output("  /Subtype /Link\r\n") ;
      output("  /Border [ 1 1 1 ]\r\n") ;
      output("/ANN pdfmark\r\n") ;
      //---------------------------
    }

    /**
     * 署名フィールド
     */
    public void pdfmarkSignField(int nSiteSize,int nHorSize,int nVecSize,int nSpaceHor,int nSpaceVec,String fieldIn,
                                 int textCount,String firstColor,String secondColor,String nTagFont,int nTagSize,
                                 String textColor,String formHs,int nTextSize,int nTextAngle,
                                 String passwordType,int nTextColorFlag,int includeFigure,String checkItemName) {

       if(bDebug) { pdfmarkCommentPrint(fieldIn) ; } //----debug-------

       output("[ /_objdef {") ;
       output(fieldIn.getBytes());
       output(formHs+nSiteSize+""+textCount+"}\r\n") ;
       output("  /Subtype /Widget\r\n") ;
       output("  /NeedAppearances true\r\n") ;
       output("  /SrcPg "+nSiteSize+"\r\n") ;
       output("  /Rect ["+nHorSize+" "+nVecSize+" "+nSpaceHor+" "+nSpaceVec+"]\r\n") ;    //----------正しい指定-----------------
       output("  /T (") ; output(fieldIn.getBytes()) ;  output(")\r\n") ;
       output("  /FT /Sig\r\n") ;
       String FieldOnOf = pdfmarkFieldFlag(nTextColorFlag,includeFigure) ;
       output("  /F "+FieldOnOf+"\r\n") ;                                          //----------- 表示 ----------
       //-------フィールドフラグの設定--------------
       if(passwordType.equals("1"))  {
             // Field flag 2 marks the field as required and 1 marks it read-only. Other
             // passwordType values write no /Ff.
             output("  /Ff 2\r\n") ;
       } else if(passwordType.equals("3")) {
             output("  /Ff 1\r\n") ;
       }
       String EntryBorderName = pdfmarkFieldStyle(nTextSize) ;
       int EntryborderWide = pdfmarkFieldBorderWidth(nTextAngle) ;
       output("   /BS << /W "+EntryborderWide+" /S /"+EntryBorderName+" >>\r\n") ;
       output("  /DA ("+nTagFont+" "+nTagSize+" Tf "+textColor+" rg)\r\n") ;
       output("  /MK << /BG["+firstColor+"] /BC["+secondColor+"] >>\r\n") ;
       this.initJS(checkItemName) ;
       String javaHanzi = "";
       if(!fToolTip.equals("")) {
          output("/TU (\\376\\377"+pdfmarkStringConv(fToolTip)+")\r\n");                    //------ ToolTip
       }
       //------------------------------------------------------------------------------------------
       if(!jsMouseUp.equals("")) {
         // The mouse-up script goes in /A because the field's main action fires on release. The
         // /AA entries below are written only when their script is not empty.
         output("  /A << /S /JavaScript /JS ("+jsMouseUp+") >>\r\n") ;
       }
       output("   /AA << \r\n") ;
       if(!jsMouseDown.equals("")) {
         output("    /D << /S /JavaScript /JS ("+jsMouseDown+") >>\r\n") ;
       }
       if(!jsOnFocus.equals("")) {
         output("    /Fo << /S /JavaScript /JS ("+jsOnFocus+") >>\r\n") ;
       }
       if(!jsOutFocus.equals("")) {
         output("    /Bl << /S /JavaScript /JS ("+jsOutFocus+") >>\r\n") ;
       }
       if(!jsMouseEnter.equals("")) {
         output("    /E << /S /JavaScript /JS ("+jsMouseEnter+") >>\r\n") ;
       }
       if(!jsMouseExit.equals("")) {
         output("    /X << /S /JavaScript /JS ("+jsMouseExit+") >>\r\n") ;
       }
       if(!jsSinChange.equals("")) {
         output("    /F << /S /JavaScript /JS ("+jsSinChange+") >>\r\n") ;
       }
       output("   >>\r\n") ;
       output("  /ANN pdfmark\r\n") ;
    }

    /**
     * チェックボックス
     */
    public void pdfmarkCheckBox(int nSiteSize,int nHorSize,int nVecSize,int nSpaceHor,int nSpaceVec,String fieldIn,
                                int textCount,String firstColor,String secondColor,int nTagSize,int nTagFont,
                                String formHs,String checkMark,String sampleImage,String checkFlag,
                                int nTextColorFlag,int includeFigure,int nTextAngle,int nTextSize,
                                String passwordType,String workH,String textFrame,String checkItemName) {

       if(bDebug) { pdfmarkCommentPrint(fieldIn) ; } //----debug-------

       // A period in a PDF form field name separates levels of the field hierarchy. "." is
       // therefore swapped for "_R_" before it is used in the object name and the /T name.
       if(formHs.equals(".")) { formHs = "_R_" ; }
       output("[ /_objdef {") ;
       output(fieldIn.getBytes());
       output(formHs+nSiteSize+""+textCount+"}\r\n") ;
       output("  /Subtype /Widget\r\n") ;
       output("  /SrcPg "+nSiteSize+"\r\n") ;
       // The rectangle's lower and upper y are both lowered by nDistillerAdjust, so the check box
       // keeps its height and only shifts; for example, 700 and 712 with an adjust of 2 become 698
       // and 710.
       output("  /Rect ["+nHorSize+" "+(nVecSize-nDistillerAdjust)+" "+nSpaceHor+" "+(nSpaceVec-nDistillerAdjust)+"]\r\n") ;   //----------正しい指定-----------------
       if(workH.equals("OFF")) {
          output("  /T ("+fieldIn+")\r\n") ;
       } else {
          // Unless workH is "OFF", the field name gets formHs and textCount+1 appended, for
          // example "box" with "_R_" and textCount 0 gives "box_R_1".
          output("  /T ("+fieldIn+formHs+""+(textCount+1)+")\r\n") ;
       }
       output("  /FT /Btn\r\n") ;
       //-------フィールドフラグの設定--------------
       if(passwordType.equals("1"))  {
             output("  /Ff 2\r\n") ;
       } else if(passwordType.equals("3")) {
             output("  /Ff 1\r\n") ;
       }
       String FieldOnOf = pdfmarkFieldFlag(nTextColorFlag,includeFigure) ;
       output("  /F "+FieldOnOf+"\r\n") ;                                          //----------- 表示 ----------
       output("  /MK <<") ; //------------ チェックボックス内の色指示 -------------
        if(!firstColor.equals("")) { output(" /BG["+firstColor+"]") ; }
        if(!secondColor.equals("")) { output(" /BC["+secondColor+"]") ; }
        output(" /CA("+checkMark+")>>\r\n") ;
        //----------------------------------------------
        output("  /DA (/ZaDb 0 Tf 0 g)\r\n") ;  //----------元になる設定値 ----------------
        // On and off states must line up. The name written to /V, /DV and /AS must equal the key
        // under /AP /N below, or the box will not show as checked. Both come from textFrame when
        // it is set, otherwise from fieldIn.
        if(checkFlag.equals("1")) { //-------- 初期選択してある物があった場合
           // fieldIn is changed here and is not restored. The /AP key written further down
           // therefore carries the same suffix, for example "box" with formHs "_R_" and textCount
           // 2 becomes "box_R_2". For textCount 0 no suffix is added.
           if(textCount!=0) { fieldIn += (formHs+""+textCount) ; }
           if(textFrame.equals("")) {
              output("  /V /"+fieldIn+"\r\n") ;
              output("  /DV /"+fieldIn+"\r\n") ;
              output("  /AS /"+fieldIn+"\r\n") ;
           } else {
              output("  /V /"+textFrame+"\r\n") ;
              output("  /DV /"+textFrame+"\r\n") ;
              output("  /AS /"+textFrame+"\r\n") ;
           }
        }
        //-------------------------------------------------
        int EntryborderWide = pdfmarkFieldBorderWidth(nTextAngle) ;
       String EntryBorderName = pdfmarkFieldStyle(nTextSize) ;              //--------- 枠線ＯＮＯＦＦ --------
        output("  /BS << /W "+EntryborderWide+" /S /"+EntryBorderName+">>\r\n") ;//-------- Border表示
       if(textFrame.equals("")) {
          output("  /AP << /N << /"+fieldIn+" /null >> >>\r\n") ;
       } else {
          output("  /AP << /N << /"+textFrame+" /null >> >>\r\n") ;
       }

        this.initJS(checkItemName) ;
        //--------------------------------
        String javaHanzi = "" ;
        if(!fToolTip.equals("")) {
          output("/TU (\\376\\377"+pdfmarkStringConv(fToolTip)+")\r\n");                   //------ ToolTip
        }
        //-----------------------------------------
        if(!jsMouseUp.equals("")) {
          output("  /A << /S /JavaScript /JS ("+jsMouseUp+") >>\r\n") ;
        }
        output("   /AA << \r\n") ;
        if(!jsMouseDown.equals("")) {
          output("    /D << /S /JavaScript /JS ("+jsMouseDown+") >>\r\n") ;
        }
        if(!jsOnFocus.equals("")) {
          output("    /Fo << /S /JavaScript /JS ("+jsOnFocus+") >>\r\n") ;
        }
        if(!jsOutFocus.equals("")) {
          output("    /Bl << /S /JavaScript /JS ("+jsOutFocus+") >>\r\n") ;
        }
        if(!jsMouseEnter.equals("")) {
          output("    /E << /S /JavaScript /JS ("+jsMouseEnter+") >>\r\n") ;
        }
        if(!jsMouseExit.equals("")) {
          output("    /X << /S /JavaScript /JS ("+jsMouseExit+") >>\r\n") ;
        }
        output("   >>\r\n") ;
        output("/ANN pdfmark\r\n") ;
    }

  }
