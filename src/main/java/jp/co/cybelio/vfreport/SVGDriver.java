/*
 * Builds an SVG document as raw bytes on a VfrSpooler, turning report drawing calls into SVG
 * markup: a header, text runs (optionally rotated glyph by glyph), lines, boxes with corner cuts
 * and fill patterns, images and a footer. Every output overload ends in output(byte) or
 * output(byte[]), which write straight to the spooler held in out, so markup appears in exactly
 * the order the methods are called. Callers must write putDocumentHeader first and
 * putDocumentfuuder last, because the header opens an svg element and a group that only the footer
 * closes. Most drawing methods divide incoming coordinates by 5 before writing them. Several
 * setter-style methods return without writing or storing anything.
 */
package jp.co.cybelio.vfreport;

public class SVGDriver {

	public static final String cvsid =
		"$Revision: 5.0 $";

	//計算用
	public static final int DEFAULT = -1;//変更禁止

	protected static final int MAX_COLOR_TABLE = 256; //カラーテーブル最大数

	/**
	 * Eight rows of two ints, each with the smaller value first; the field is neither static nor
	 * final, so each instance has its own array that can be replaced or modified.
	 */
	protected int CMT[][] =//用紙サイズ指定
		{ { 283, 419 }, { 421, 595 }, { 595, 842 }, {
									842, 1190 }, {
									516, 732}, {
									732, 1032 }, {
									612, 792}, {
									1080, 792 } };
	/**
	 * Destination for every byte this driver writes; it stays null until the constructor sets it,
	 * and each output call dereferences it, so a driver built with null throws
	 * NullPointerException on its first write.
	 */
	protected VfrSpooler out = null;

	/**
	 * Shared by all instances because it is static, and changed without synchronization;
	 * writeText_roll adds one for each rotated glyph it writes, and nothing in this class reads or
	 * resets it.
	 */
	static int count_path = 0;

    /*********************************************************************
     *
     * コンストラクタ
     *
     *********************************************************************/
    public SVGDriver(VfrSpooler out) {
        // Only the spooler is stored; no markup is written here, so a later putDocumentHeader call
        // must write the header before any drawing call.
        this.out = out;

    }

    /*********************************************************************
     *
     * ライン出力
     *
     *********************************************************************/
    public void output(byte b)
    {
        // Lowest-level single-byte write; the char, int and String overloads all end here, one
        // byte at a time.
        out.write(b);
    }
    /*バイト列を出力*/
    public void output(byte[] bytes)
    {
        // Writes the whole array in one spooler call and is used for text that is already encoded,
        // such as the bytes passed to write_textZen; an empty array writes nothing and a null
        // array throws NullPointerException on bytes.length.
        out.write(bytes, 0, bytes.length);
    }


    protected void output(char c) {

        // The cast keeps only the low 8 bits of the char, so 'A' (0x41) is written unchanged but a
        // char such as U+3042 would be written as 0x42.
        output((byte) c);
    }

    protected void output(int n) {
        // Writes the decimal form digit by digit, so -12 becomes the bytes '-', '1', '2'; all
        // those characters are ASCII, so the byte casts lose nothing.
        String s = String.valueOf(n);
        int len = s.length();
        for (int i = 0; i < len; i++) {
            output((byte) s.charAt(i));
        }
    }
    /*1文字ずつ出力*/
    protected void output(String s) {
        // Each char is cast to one byte, so only text whose chars are all at or below U+00FF
        // arrives intact; multibyte text has to go through output(byte[]), which is why the text
        // methods pass encoded bytes.
        int len = s.length();
        for (int i = 0; i < len; i++) {
            output((byte) s.charAt(i));
        }
    }

	/*改行*/
    public void putEnter() {
        // Every line break is CR followed by LF, two bytes.
        output((byte) 0x0D);
        output((byte) 0x0A);
    }

	/*SVGドキュメントヘッダ作成*/
    public void putDocumentHeader(int pages) {

		/*変数宣言*/
        String Version = "1.0";
        String EncodingCode = "UTF-8";
        String RuleNotation = "no";
        String DTDNotation = " \"-//W3C//DTD SVG 20001102//EN\"";
        String DTDRuleSource = "\"http://www.w3.org/TR/2000/CR-SVG-20001102/DTD/svg-20001102.dtd";
        String SvgRoot[] = new String[256];
        // The canvas is fixed at 1000 by 800 with a matching viewBox of "0 0 1000 800", so one
        // user unit equals one unit of width; callers' coordinates, which the drawing methods
        // divide by 5, land in this space, so an input x of 5000 maps to 1000 at the right edge.
        int width = 1000;
        int height = 800;
        String viewBox = ("0 0 " + width + " " + height);

        // The declaration carries only the version and no encoding attribute, so XML readers fall
        // back to their default of UTF-8 for the bytes that follow.
        output("<?xml version=\"" + Version + "\"?>");
        putEnter();
        // The DOCTYPE spans three lines: the public identifier here, then the system identifier,
        // which opens its quote on the next line, and finally the closing quote and '>' written
        // separately; changing this order would leave the quote unbalanced.
        output("<!DOCTYPE svg PUBLIC" + DTDNotation);
        putEnter();
        output(DTDRuleSource);
        output("\">");
        putEnter();
        // The xlink namespace is declared on the root so that the xlink:href attribute written by
        // drawPng is valid.
        output("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\"" + width + "\" height=\"" + height + "\" viewBox=\"" + viewBox + "\">");
        putEnter();
        // This group stays open until putDocumentfuuder writes its closing tag, so every element
        // drawn in between becomes its child.
        output("<g>");
        putEnter();

    }

	/*SVGドキュメントフッタ作成*/
    public void putDocumentfuuder() {

		/*変数宣言*/
        String SvgfuutterTag = "  </g>";
        // Closes the group and then the root, the reverse of the order in which the header opened
        // them; calling this before the header, or twice, produces malformed XML.
        String OnlyTag = "</svg>";
        output(SvgfuutterTag);
        putEnter();
        output(OnlyTag);
        putEnter();

    }

	/*ドキュメント終わり*/
    public void putEndDocument() {
        // Always returns at once without writing; only putDocumentfuuder ends the document.
        int AA = 0;
        if (AA == 0) {
            return;
        }
    }

    /*********************************************************************
     *
     * 枠を引く前のライン属性の設定
     * ・色の設定
     * ・線種の設定
     *
     *********************************************************************/
    public void setLineAtt() {
    }

    /*********************************************************************
     *
     * 枠の開始定義
     *
     *********************************************************************/
    public void myFormDraw(int form_no, int x1, int y1, int x2, int y2) {
        // setLineAtt has an empty body, so even when x1 or x2 equals 1 the call writes nothing.
        if (x1 == 1 || x2 == 1)
            setLineAtt();
    }

    /*********************************************************************
     *
     * 枠の終了定義
     *
     *********************************************************************/
    public void myFormDrawEnd() {
        // Writes nothing and changes no state, whatever the call order.
        int AA = 0;
        if (AA == 0) {

        }
    }

    /*********************************************************************
     *
     * attribute of header
     *
     *********************************************************************/

    public void setPageNo(int pageno) {
        // The page number is neither stored nor written, so pages do not appear in the SVG output.
        int AA = 0;
        if (AA == 0) {

        }
    }

    /**
     * Writes and stores nothing, so the canvas keeps the fixed 1000 by 800 size set in
     * putDocumentHeader whatever values are passed.
     */
    public void setConfigXY(int width, int height, int orientation, int pagesize) {
    int AA = 0;
    if(AA == 0){

    }
      }

    /**
     * Returns immediately; the argument has no effect on any later output.
     */
    public void setCmtResol(int cmt) {
        int AA = 0;
        if (AA == 0) {
            return;
        }
    }

    /**
     * Like setCmtResol, returns immediately with no effect.
     */
    public void setCmtResol2(int cmt) {
        int AA = 0;
        if (AA == 0) {
            return;
        }
    }

    /**
     * Returns immediately; drawLine and drawBox take their line settings only from their own
     * arguments.
     */
    public void setLineConfig() {
        int AA = 0;
        if (AA == 0) {
            return;
        }
    }

    /**
     * Writes nothing and changes no state.
     */
    public void setHanFont() {
        int AA = 0;
        if (AA == 0) {

        }

    }

    /**
     * Always returns an empty string, whatever is passed in.
     */
    public String setHanFontR(String hanfont) {
        int AA = 0;
        if (AA == 0) {
        }
        return "";
    }


       /**
        * Writes one text run. It derives a font size, substitutes an escaped copy of the text when
        * the text holds angle brackets, and picks colour, font family, writing mode, style and
        * letter spacing from the flags. It then scales the position and writes either a single
        * text element or, for a non-zero angle, hands everything to writeText_roll.
        */
       public void write_textZen(int Xpos, int Ypos, int Xpos2, String odfont, String odname,
                              String Opcode, byte[] pstr, int font_size, int kaihou,
                              int font_type, int sabun, int Italic, int Bold, int bai, int kanj,
                              int LollAngle, String HanStr, int color[], int trape) {

            float fontsize = 0;                  //文字サイズ
            // The font size is the incoming size divided by 9.5 as a float, so 95 becomes 10.0 and
            // 38 becomes 4.0.
            fontsize = (float) font_size / 9.5f;
            int mojicount = 0;
            // Count_moji decodes pstr with the platform default charset and counts UTF-16 chars;
            // that count then indexes HanStr, so HanStr must be at least that long or substring
            // throws StringIndexOutOfBoundsException.
            mojicount = Count_moji(pstr);
            byte[] pstrk;
            //< > をエスケープした文字列があれば差し替える
            pstrk = mojiceck(HanStr, mojicount);
            if ((pstrk) != null)
                   pstr = pstrk;

                        // hex_color reads the first three entries, so color must hold at least
                        // three components.
                        String clotz = hex_color(color);

                        String AAA3 = "#FFFFFF";
                        // Any non-zero trape overrides the requested colour with white.
                        if (trape != 0) { //指定があれば白で描画
                                                clotz = AAA3;
                                            }
                        String baitu = "";          //バイト指定
                        String renb = "";           //連文字の場合の設定
                        String zenkanji = "";       //日本語か英語かの指定

                        String fontfamily;
                        // font_type 0 selects the first family list; every other value selects the
                        // second.
                        if (font_type == 0) {
                                fontfamily = "MS-PMincho,Ryumin-Light-KL";
                        } else {
                                fontfamily = "MS-PGothic,'Osaka-Regular'";
                        }

                        String writemode = "tb";
                        // Only kaihou 1 gives "tb"; every other value gives "lr", so the initial
                        // "tb" is always overwritten.
                        if (kaihou == 1) { //1なら縦書き
                                writemode = "tb";
                            } else {
                                writemode = "lr";
                            }

                        String fontstyle = "none";
                        // Italic wins when both flags are 1. Bold is checked only when Italic is
                        // not 1, and its value is written into the font-style property; "none"
                        // remains when neither flag is 1.
                        if (Italic == 1) { //イタリック
                                fontstyle = "italic";
                            } else {
                                if (Bold == 1) { //ボールド
                                        fontstyle = "bold";
                                   }
                            }

                        float spacing = (float) 0.00;  //文字間隔

                                // Letter spacing grows linearly with kanj, so kanj 10 gives 3.7
                                // and kanj 0 gives 0.0.
                                spacing = ((float) kanj * (float) 0.37);   //文字のスペース空白幅

                        // Integer division truncates, so Xpos 1234 becomes 246; Ypos is divided
                        // first and then moved down by 10, so 500 becomes 110.
                        Xpos = Xpos / 5; //XをPosに
                        Xpos2 = Xpos2 / 5;
                        Ypos = Ypos / 5 + 10;
                         // A non-zero angle sends the text through writeText_roll, which works
                         // from HanStr one char at a time and escapes each char itself instead of
                         // using pstr.
                         if (LollAngle != 0) {

                    writeText_roll(Xpos,Ypos,Xpos2,mojicount,HanStr,LollAngle,fontfamily,writemode,fontstyle,spacing,fontsize,clotz);

                         } else if (LollAngle == 0) {
                        // fontsize and spacing are floats, so they are written in Float.toString
                        // form, such as "10.0".
                        output("    <text x=\"" + Xpos + "\" y=\"" + Ypos +"\" style=\"font-size:");
                        output(fontsize + ";" + "font-family:" + fontfamily + "; writing-mode:" + writemode);
                        output(";" + "font-style:"+ fontstyle +";fill:"+clotz+"; fill-opacity:1;letter-spacing:"+ spacing +"\">");
                        putEnter();
                        output("        ");
                        // The text is written as raw bytes, so multibyte text encoded by the
                        // caller reaches the spooler unchanged.
                        output(pstr);
                        output("    </text>");
                        putEnter();

                               }
                    }

                    /**
                     * Writes a single byte as the whole text content, at a fixed font-size of 0,
                     * in the second font family, left to right; unlike write_textZen it sets no
                     * fill and adds no vertical offset.
                     */
                    public void write_textHan(int Xpos, int Ypos, byte pstr, String HanStr) {
                        int fontsize = 0;
                        int kaihou = 0;

                        String s1 = "MS-PGothic,'Osaka-Regular'";
                        String s2 = "lr";
                        // Both coordinates are divided by 5 with truncation, but y gets no +10, so
                        // Ypos 500 gives 100 here and 110 in write_textZen.
                        int h = Xpos / 5; //XをPosに
                        int v = Ypos / 5;
                        output("<text x=\"" + h + "\" y=\"" + v +"\" style=\"font-size:"+ fontsize +";font-family:"+s1+"; writing-mode:"+s2+";\">");

                        output(pstr);

                        output("</text>");
                        putEnter();
                    }
                    /**
                     * String overload of the above: the text goes through output(String), so each
                     * char is reduced to its low byte and only chars up to U+00FF arrive intact;
                     * '<' and '>' are written as they are.
                     */
                    public void write_textHan(int Xpos, int Ypos, String pstr2, String HanStr) {
                     int fontsize = 0;

                     String s1 = "MS-PGothic,'Osaka-Regular'";
                     String s2 = "lr";
                     int h = Xpos / 5; //XをPosに
                     int v = Ypos / 5;
                     output("<text x=\"" + h + "\" y=\"" + v +"\" style=\"font-size:"+ fontsize +";font-family:"+s1+"; writing-mode:"+s2+";\">");

                     output(pstr2);

                     output("</text>");
                     putEnter();
                    }

             /*回転指定の文字列を1文字ずつ配置して出力*/
             public void writeText_roll(int HapoX,int Ypos,int Xpos2,int mojicount,String HanStr,
                                      int roll,String fontfamily,String writemode,String fontstyle,
                                      float spacing,float fontsize,String clotz){
                    // Lays out a rotated string one char at a time. Each char of HanStr is escaped
                    // if it is '<' or '>', given an x position spread evenly from HapoX towards
                    // Xpos2, and written as a translated group holding a rotated text element. The
                    // rotation therefore turns each glyph about its own position instead of
                    // turning the whole run.
                    int HanStrCount = mojicount;
                    String pstrk2;
                    int pos = 0;
                    int kp = 0;
                    // pos starts at 0, so this holds for any non-negative count; a count of 0
                    // creates zero-length arrays and writes nothing.
                    if (pos <= HanStrCount) {
                    String[] sepa = new String[HanStrCount];
                    float SEPA[] = new float[HanStrCount];
                    for (int i = 0; i < HanStrCount; i++) {
                        // substring needs HanStr to have at least mojicount chars, the count
                        // write_textZen took from the encoded bytes.
                        sepa[i] = HanStr.substring(i, i+1);
                         pstrk2 = mojiceck(sepa[i],"flg");


                        // Only a char that is exactly "<" or ">" is swapped for its entity; every
                        // other char is kept.
                        if(pstrk2!=null) sepa[i] = mojiceck(sepa[i],"flg");
                        //文字ごとのX座標を等間隔で求める
                        if(pos<1){
                            SEPA[0] = HapoX;
                            pos++;
                        } else if (pos==1){
                            SEPA[1] = HapoX +(Xpos2-HapoX)/HanStrCount;
                            pos++;
                        } else if(1<HanStrCount){
                            SEPA[i] = SEPA[i-1]+(Xpos2-HapoX)/HanStrCount;
                            pos++;
                        }



                    }
                    int  roll2;
                    // The angle is mirrored, so roll 90 gives 270, roll 270 gives 90 and roll 180
                    // stays 180; roll 45 gives 315, which takes the default branch with no offset.
                    roll2 = 360 - roll;
                        for(int i = 0;i <pos;i++){
                            // For 270 and 180 the glyph moves right by 0.8 times the font size,
                            // and for 180 and 90 it is lifted by the same amount, so with fontsize
                            // 10 each shift is 8 units; the parentheses make the y subtraction
                            // numeric before string concatenation.
                            if(roll2==270){

                                SEPA[i] = SEPA[i]+ fontsize*0.8f;
                                output("    <g transform=\"translate(" + SEPA[i] + " "+ Ypos +")\" >");
                            } else if(roll2==180){
                                SEPA[i] = SEPA[i]+ fontsize*0.8f;
                                output("    <g transform=\"translate(" + SEPA[i] + " "+ (Ypos-fontsize*0.8f) +")\" >");
                            } else if(roll2==90){
                                   output("    <g transform=\"translate(" + SEPA[i] + " "+ (Ypos-fontsize*0.8f) +")\" >");
                            } else {
                                output("    <g transform=\"translate(" + SEPA[i] + " "+ Ypos +")\" >");
                            }
                                     //周りのg
                            putEnter();

                            // rotate() without a centre turns about the origin of the enclosing
                            // translated group, which is the glyph's own position computed above.
                            output("        <text transform=\"rotate("+roll2+")\"");
                            output(" style=\"font-size:");
                            output(fontsize + ";" + "font-family:" + fontfamily + "; writing-mode:" + writemode);
                            output(";" + "font-style:"+ fontstyle +";fill:"+clotz+"; fill-opacity:1;letter-spacing:"+ spacing +"\">");
                            putEnter();
                            output("            ");
                            // getBytes encodes with the platform default charset, so an escaped
                            // char such as "&lt;" is written as its four ASCII bytes.
                            output(sepa[i].getBytes());
                            output("</text>");
                            output("</g>");
                            putEnter();
                            // Incremented once per glyph group written.
                            count_path++;

                        }
                    }
                }

                 /*< > をエスケープした文字列を返す。該当文字がなければnull*/
                 public byte[] mojiceck(String HanStr,int HanStrCount){


            // Escapes the first HanStrCount chars of HanStr: each '<' becomes "&lt;" and each '>'
            // becomes "&gt;". It returns null when none were found, otherwise the bytes of the
            // rebuilt string. For example, "x>y" with count 3 gives the bytes of "x&gt;y", a count
            // of 0 gives null, and any chars past the count are left out of the result.
            String[] sepa = new String[HanStrCount];
            byte[] pstrkk = null;
           int mojiflg1 = 0;
           String mojiflg2 = "";

           for(int i = 0;i<HanStrCount;i++){  //文字数

           sepa[i] = HanStr.substring(i,i+1);

           // After a '<' is replaced, the next check sees "&lt;" and cannot match, so no char is
           // counted twice.
           if (sepa[i].equals("<")) {

           sepa[i] = "&lt;";
                           mojiflg1++;

            }
           if (sepa[i].equals(">")) {

                           sepa[i] = "&gt;";

                           mojiflg1++;

            }

           } //for

            if(mojiflg1 == 0){


            } else {
                 // The bytes are re-encoded on each pass, so the returned value is the whole
                 // rebuilt string encoded in the platform default charset.
                 for (int i = 0; i < HanStrCount; i++){

                    mojiflg2 = mojiflg2 + sepa[i];
                    pstrkk = mojiflg2.getBytes();

                 }

            }

            return pstrkk;
        }

        /**
         * Escapes a single-char string: exactly "<" gives "&lt;", exactly ">" gives "&gt;", and
         * anything else, including a longer string such as "a<", gives null; a null HanStr throws
         * NullPointerException.
         */
        public String mojiceck(String HanStr, String flg){
            String pstr2;
        int mojiflg1 = 0;

            if (HanStr.equals("<")) {

                mojiflg1++;
            HanStr = "&lt;";
            pstr2 = HanStr;


            }
            // If the first branch fired, HanStr now holds "&lt;", so this check fails and the
            // counter reaches at most 1.
            if (HanStr.equals(">")) {
            mojiflg1++;
            HanStr = "&gt;";
            pstr2 = HanStr;
            }

             if(mojiflg1 == 0){

                pstr2 = null;
                return pstr2;
             } else { pstr2 = HanStr;
                return pstr2;
            }

         }
         /**
          * Writes nothing; no shadow markup is produced.
          */
         public void startShadow() {
         int AA = 0;
        if (AA == 0) {
            return;
        }
    }

    /**
     * Writes nothing and changes no state.
     */
    public void endShadow() {
        int AA = 0;
        if (AA == 0) {
            return;
        }
    }

         /**
          * Writes one straight line as a polyline. The coordinates are divided by 5, the stroke
          * width is halved, a dash pattern is chosen by line style from this method's own table,
          * and the colour string is used for both stroke and fill.
          */
         public void drawLine(int StartX, int StartY, int CircleX, int CircleY,
                         int line_strokeA, int line_styleA, int lineColor[]) {

    //直線

    int baitu = 5;
    StartX = StartX / baitu;
    StartY = StartY / baitu;
    CircleX = CircleX / baitu;
    CircleY = CircleY / baitu;

    // Integer halving truncates, so a width of 5 gives 2 and a width of 1 gives 0.
    int line_strokeA2 = line_strokeA / 2;

    int dash1;
    int dash2;
    int dash3;

    int line_styleA2 = line_styleA;
    dash1 = 0;
    dash2 = 0;
    dash3 = 0;
    String Ac = hex_color(lineColor);

                // This table is separate from draw_linekind and gives different lengths: style 1
                // gives 3,3,0; styles 2, 3 and 5 give 20,7,0; style 4 gives 20,7,5; any other
                // style keeps 0,0,0.
                if (line_styleA2 == 1) {
                        dash1 = 3;
                        dash2 = 3;
                }              else if (line_styleA2 == 2) {
                        dash1 = 20;
                        dash2 = 7;
                } else if (line_styleA2 == 3) {
                        dash1 = 20;
                        dash2 = 7;
                } else if (line_styleA2 == 4) {
                        dash1 = 20;
                        dash2 = 7;
                        dash3 = 5;
                } else if (line_styleA2 == 5) {
                        dash1 = 20;
                        dash2 = 7;

                }

            output("<polyline stroke=\"" + Ac +
                           "\"");
            output(" stroke-width=\"" + line_strokeA2 + "\"");
            output(" stroke-opacity=\"1\"");
            // All three values are always written. SVG draws a list that sums to zero, such as
            // "0,0,0", as a solid line, and repeats an odd-length list, so "20,7,0" acts as
            // 20,7,0,20,7,0.
            output(" stroke-dasharray=\"" + dash1 + "," + dash2 + "," + dash3 + "\"");
    output(" fill=\"" + Ac + "\"");
    output(" points=\"" +

           StartX + " " + CircleX +

           " " + StartY + " " + CircleY +

           "\"/>");  //ラインここまで

    // Each element ends with a line break.
    putEnter();

    }
        /**
        *
        * 四角形
        *
        */
        public void drawBox(int StartX, int StartY, int Circle2, int Circle3, int styleA,
                       int line_strokeA, int line_styleA, int line_typeA, int Vall, int sankonA, int kutr,
                       int Color[]) {
        // Draws a box. Coordinates are scaled down by 5, dash lengths come from draw_linekind and
        // the outline vertices from make_Skado; line_strokeA then chooses between a pattern-filled
        // drawRect and a plain unfilled outline.
        int baitu = 5;
        StartX = StartX / baitu;
        StartY = StartY / baitu;
        Circle2 = Circle2 / baitu;
        Circle3 = Circle3 / baitu;

        int line_styleA2 = line_styleA;
        int dash1 = 0;
        int dash2 = 0;
        int dash3 = 0;

        // Three separate lookups, one per entry; for style 4 they return 8, 3 and 2.
        dash1 = draw_linekind(line_styleA2, 1);
        dash2 = draw_linekind(line_styleA2, 2);
        dash3 = draw_linekind(line_styleA2, 3); //一点鎖線とかそのへん です

        // With sankonA 0 the stroke width is forced to 0 before it is divided below.
        if (sankonA == 0) {
            styleA = 0;
        }
        String color = hex_color(Color);
        String pointsXY = "";
        String Skado = "";
        // The arguments go in as (StartX, Circle2, StartY, Circle3) for (smallx, smally, bigx,
        // bigy), so StartX and StartY bound the x range and Circle2 and Circle3 the y range. A
        // line_typeA outside 0 to 15 makes this null, and writing that null later throws
        // NullPointerException.
        Skado = make_Skado(line_typeA, Vall, StartX, Circle2, StartY, Circle3);
        //Skado ＝points = "x,y .."

        int he = StartY - StartX; //polygonのwidth
        // Inputs StartX 500, StartY 1500, Circle2 250 and Circle3 750 scale to 100, 300, 50 and
        // 150, so he is 200 and ta is 100.
        int ta = Circle3 - Circle2; //polygonのheight

        // Integer division reduces the width, so 10 becomes 2 and 3 becomes 0.
        styleA = styleA / 4;

        String Parnaum = "";
        //塗りパターンの種類で分岐
        if (line_strokeA == 2) {
                                drawRect(Skado, "yoko", styleA, StartX, Circle2, he, ta, dash1, dash2, dash3,
                                         line_styleA2, line_typeA, Vall, sankonA, color);
            } else if (line_strokeA == 3) {
                drawRect(Skado, "tate", styleA, StartX, Circle2, he, ta, dash1, dash2, dash3,
                         line_styleA2, line_typeA, Vall, sankonA, color);
            } else if (line_strokeA == 4) {
                drawRect(Skado, "tateyoko", styleA, StartX, Circle2, he, ta, dash1, dash2, dash3,
                         line_styleA2, line_typeA, Vall, sankonA, color);
            } else if (line_strokeA == 5) {
                drawRect(Skado, "naname1", styleA, StartX, Circle2, he, ta, dash1, dash2, dash3,
                         line_styleA2, line_typeA, Vall, sankonA, color);
            } else if (line_strokeA == 6) {
                drawRect(Skado, "naname2", styleA, StartX, Circle2, he, ta, dash1, dash2, dash3,
                         line_styleA2, line_typeA, Vall, sankonA, color);
            } else if (line_strokeA == 7) {
                drawRect(Skado, "ami", styleA, StartX, Circle2, he, ta, dash1, dash2, dash3,
                         line_styleA2, line_typeA, Vall, sankonA, color);
            } else if (line_strokeA == 17) { //グレー塗り
                drawRect(Skado, "gray", styleA, StartX, Circle2, he, ta, dash1, dash2, dash3,
                         line_styleA2, line_typeA, Vall, sankonA, kutr, color);
            } else {

            // The fallback outline always uses "0,0" as its dash array, which SVG draws as a solid
            // line, so line_styleA has no effect in this branch.
            output("    <polygon fill=\"none\" stroke=\"" + color +
                   "\" stroke-width=\"");
            output(styleA +
                   "\" stroke-dasharray=\"0,0");

            output("\" ");
                   output(Skado);
                   output("/>");
                   putEnter();
            }

        }

        /**
         * Writes a 15 by 15 tile pattern with hatch lines chosen by jotai, followed by a polygon
         * filled with that pattern, whose outline dash array is chosen by line_styleA; the pattern
         * is defined inline just before each polygon that uses it.
         */
        public void drawRect(String pointsXY, String jotai, int styleA, int StartX, int Circle2,
                       int h, int t, int dash1, int dash2, int dash3, int line_styleA, int line_typeA,
                       int Vall, int sankonA, String color) {
                //pointsXY = 四角の座標(polygonタグの中身)
               //jotai = 四角の種類(yoko,tate等)
                double Y1 = 0;
                double Y2 = 0;
                double Y3 = 0;
                double Y4 = 0;
                double X1 = 0;
                double X2 = 0;
                double X3 = 0;
                double X4 = 0;
                double Y5 = 0;
                double Y6 = 0;
                double Y7 = 0;
                double Y8 = 0;
                double X5 = 0;
                double X6 = 0;
                double X7 = 0;
                double X8 = 0;

                //styleA = 太さ

                //パターン(15x15)内の線の座標
                if (jotai == "tate") {
                    // All segments lie in the 15 by 15 tile. tate is a vertical line at x 7.5 and
                    // yoko a horizontal line at y 7.5; tateyoko draws both. naname1 is two
                    // parallel segments sloping down to the right that join across tile edges,
                    // naname2 is their mirror image, and ami draws both diagonal sets together.
                    X1 = 7.5; //線の開始座標
                    Y1 = 0.0;
                    X2 = 7.5; //線の終了座標
                    Y2 = 15.0;
                } else if (jotai == "yoko") {

                    X1 = 0.0; //線の開始座標
                    Y1 = 7.5;
                    X2 = 15.0; //線の終了座標
                    Y2 = 7.5;
                } else if (jotai == "tateyoko") {
                    X1 = 0.0; //線の開始座標
                    Y1 = 7.5;
                    X2 = 15.0; //線の終了座標
                    Y2 = 7.5;
                    X3 = 7.5; //線の開始座標
                    Y3 = 0.0;
                    X4 = 7.5; //線の終了座標
                    Y4 = 15.0;

                } else if (jotai == "naname1") {
                    X1 = 7.5; //線の開始座標
                    Y1 = 0.0;
                    X2 = 15.0; //線の終了座標
                    Y2 = 7.5;
                    X3 = 0.0; //線の開始座標
                    Y3 = 7.5;
                    X4 = 7.5; //線の終了座標
                    Y4 = 15.0;
                } else if (jotai == "naname2") {
                    X1 = 7.5; //線の開始座標
                    Y1 = 0.0;
                    X2 = 0.0; //線の終了座標
                    Y2 = 7.5;
                    X3 = 15.0; //線の開始座標
                    Y3 = 7.5;
                    X4 = 7.5; //線の終了座標
                    Y4 = 15.0;
                } else if (jotai == "ami") {
                    X1 = 7.5; //線の開始座標
                    Y1 = 0.0;
                    X2 = 15.0; //線の終了座標
                    Y2 = 7.5;
                    X3 = 0.0; //線の開始座標
                    Y3 = 7.5;
                    X4 = 7.5; //線の終了座標
                    Y4 = 15.0;

                    X5 = 7.5; //線の開始座標
                    Y5 = 0.0;
                    X6 = 0.0; //線の終了座標
                    Y6 = 7.5;
                    X7 = 15.0; //線の開始座標
                    Y7 = 7.5;
                    X8 = 7.5; //線の終了座標
                    Y8 = 15.0;

                }

            // userSpaceOnUse for both unit attributes keeps the tile at 15 user units, with the
            // line coordinates in those same units whatever the polygon's size; tiling is anchored
            // at the origin.
            output("    <pattern id=\"pattern_" + jotai + "\" x=\"0\" y=\"0\" width=\"15\" height=\"15\" patternContentUnits=\"userSpaceOnUse\" patternUnits=\"userSpaceOnUse\">");
            putEnter();
            // The tile's background has no fill, so only the hatch lines cover the polygon's area.
            output("    <rect width=\"15\" height=\"15\" style=\"fill:none\"/>");

            // The path tag opens without its d attribute; each branch below supplies d and closes
            // the tag, and the lines are always black regardless of the colour argument.
            output("<path fill=\"none\" stroke=\"black\" ");
            putEnter();
            if (jotai == "yoko" || jotai == "tate") {
                //jotaiが横か縦なら線1本
                output("    d=\"M " + X1 + "," + Y1 + " " + "L " + X2 + "," + Y2 + "\"/>");
                putEnter();

            } else if (jotai == "naname1" || jotai == "naname2") {

                output("    d=\"M " + X1 + "," + Y1 + " " + "L " + X2 + "," + Y2 +
                       " " + "M " + X3 + "," + Y3 +
                       " " + "L " + X4 + "," + Y4 + "\" />");

                putEnter();

            } else if (jotai == "ami") {
                    // The first part leaves the d attribute open and the second continues it. The
                    // join has no space, giving text such as "L 7.5,15.0M 7.5,0.0", which SVG path
                    // syntax accepts because a command letter separates the numbers.
                    output("    d=\"M " + X1 + "," + Y1 + " " + "L " + X2 + "," + Y2 +
                           " " + "M " + X3 + "," + Y3 +
                           " " + "L " + X4 + "," + Y4);

                    //２本めの線

                    output("M " + X5 + "," + Y5 +
                           " " + "L " + X6 + "," + Y6 +
                           " " + "M " + X7 + "," + Y7 +
                           " " + "L " + X8 + "," + Y8 + " \"/>");

                    putEnter();
            } else if (jotai == "tateyoko") {
                    output("    d=\"M " + X1 + "," + Y1 + " " + "L " + X2 + "," + Y2 +
                               " " + "M " + X3 + "," + Y3 +
                               " " + "L " + X4 + "," + Y4 + "\" />");

                    putEnter();

            }

            output("    </pattern>");
            putEnter();

            // The fill refers to the pattern written just above by the same id built from jotai;
            // the stroke width is the value drawBox already divided by 4.
            output(" <polygon fill=\"url(#pattern_" + jotai + ")\" stroke=\"" +
                       color + "\" stroke-width=\"");

                       // Style 4 gives dash, gap, dot, gap, for example 8,3,2,3. Style 5 gives
                       // dash, gap, dot, dot, dot, gap, for example 6,2,2,2,2,2. Any other style
                       // uses only the first two values, for example 3,2 for style 1, or 0,0 (a
                       // solid line) for style 0.
                       if (line_styleA == 4) {
                            output(styleA + "\" stroke-dasharray=\"" +
                                   dash1 + "," + dash2 + "," + dash3 + "," + dash2 + "\" ");

                            putEnter();
                            output(pointsXY);
                            output("/>");

                                } else if (line_styleA == 5) {
                                    output(styleA +"\" stroke-dasharray=\"" +
                                           dash1 + "," + dash2 + "," + dash3 + "," + dash3 + "," + dash3 + "," + dash2  + "\" ");
                                    putEnter();
                                    output(pointsXY);
                                    output("/>");
                                        } else
                                {
                                    output(styleA +
                                           "\" stroke-dasharray=\"" + dash1 + "," + dash2 + "\" ");
                                    putEnter();
                                    output(pointsXY);
                                    output("/>");
                            }

                        // Two line breaks follow each patterned box.
                        putEnter();

                        putEnter();

        }

    /**
     * Grey-fill variant: the tile is a solid rectangle in the shade gray2RGB gives for kutr. The
     * id includes kutr, so kutr 35 gives pattern_gray35 and boxes of different shades refer to
     * different patterns.
     */
    public void drawRect(String pointsXY, String jotai, int styleA, int StartX, int Circle2,
                   int h, int t, int dash1, int dash2, int dash3, int line_styleA, int line_typeA,
                   int Vall, int sankonA, int kutr, String color) {

            String grayscale = gray2RGB(kutr);

        output("    <pattern id=\"pattern_" + jotai+kutr + "\" x=\"0\" y=\"0\" width=\"15\" height=\"15\" patternContentUnits=\"userSpaceOnUse\" patternUnits=\"userSpaceOnUse\">");
        putEnter();
        // gray2RGB returns bare hex digits, so the '#' is added here.
        output("    <rect width=\"15\" height=\"15\" style=\"fill:#"+grayscale+"\"/>");
        // The path has no d attribute and so draws nothing; the tile's colour comes only from the
        // rectangle.
        output("<path fill=\"none\" stroke=\"black\"/>");
        output("</pattern>");

        putEnter();

        output("    <polygon fill=\"url(#pattern_" + jotai+kutr + ")\" stroke=\"" +
               color + "\" stroke-width=\"");
        output(styleA + "\" ");
        output(pointsXY);
        output(" />");  //点角座標
        putEnter();
        putEnter();

        }

        //グレーの濃度(%)をRGBの色に変換
        public String gray2RGB(int kutr) {
            // Maps a percentage to a grey shade in steps of 10, darker for lower values down to
            // 10: 35 gives 888888, 72 gives CCCCCC and 15 gives 666666. Anything below 10,
            // including negatives, gives FFFFFF, and any value of 80 or more gives DDDDDD through
            // the first test.
            String grayscale = "";
            if (80 <= kutr) {
                grayscale = "DDDDDD";
            } else if (90 <= kutr && kutr < 100) {
                grayscale = "EEEEEE";
            } else if (80 <= kutr && kutr < 90) {
                grayscale = "DDDDDD";
            } else if (70 <= kutr && kutr < 80) {
                grayscale = "CCCCCC";
            } else if (60 <= kutr && kutr < 70) {
                grayscale = "BBBBBB";
            } else if (50 <= kutr && kutr < 60) {
                grayscale = "AAAAAA";
            } else if (40 <= kutr && kutr < 50) {
                grayscale = "999999";
            } else if (30 <= kutr && kutr < 40) {
                grayscale = "888888";
            } else if (20 <= kutr && kutr < 30) {
                grayscale = "777777";
            } else if (10 <= kutr && kutr < 20) {
                grayscale = "666666";
            } else if (kutr < 10) {
                grayscale = "FFFFFF";
            }

            return grayscale;

        }

        //線種からz番目の破線長を返す
        public int draw_linekind(int line_styleA2, int z) {
            // Rebuilds the whole dash table on each call and returns one entry. Style 1 gives
            // 3,2,0, styles 2 and 3 give 15,2,0, style 4 gives 8,3,2 and style 5 gives 6,2,2;
            // style 0 or any unknown style gives 0,0,0. z values 1 and 2 pick the first two
            // entries, and any other z picks the third.
            int dash1 = 0;
            int dash2 = 0;
            int dash3 = 0;

             if (line_styleA2 == 0) { //実線
                   }

                   else if (line_styleA2 == 1) { //点線
                       dash1 = 3;
                       dash2 = 2;
                   } else if (line_styleA2 == 2) {
                       dash1 = 15;
                       dash2 = 2;
                   } else if (line_styleA2 == 3) {

                        dash1 = 15;
                        dash2 = 2;

                   } else if (line_styleA2 == 4) { //散ね線
                       dash1 = 8;
                       dash2 = 3;
                       dash3 = 2;
                   } else if (line_styleA2 == 5) { //鎖線
                       dash1 = 6;
                       dash2 = 2;
                       dash3 = 2;
                   }
            if (z == 1) {
                return dash1;
            } else if (z == 2) {
                return dash2;
            } else {
                return dash3;
            }
        }

         //角の切り欠き指定に応じた多角形の頂点列を作る
         public String make_Skado(int line_typeA, int Vall, int smallx, int smally, int bigx,int bigy){

                    // Treats line_typeA as four corner bits (1 top-left, 2 top-right, 4
                    // bottom-left, 8 bottom-right) and replaces each set corner with a diagonal
                    // cut of ans = Vall / 5 units, giving 4 vertices plus one per cut. Vertices
                    // run along the top from left to right, down the right side, back along the
                    // bottom and up the left side. For example, type 1 with Vall 50, x 100 to 300
                    // and y 50 to 150 gives "110,50 300,50 300,150 100,150 100,60 ".
                    int testx[] = new int[8];
                    int testy[] = new int[8];
                    int ans;
                    ans = Vall/5;
                    int ans1 = 0;
                    String Skado = "";
                    String ansk[] = new String[50];

                          if (line_typeA == 0) {
                             testx[0] = smallx;
                             testy[0] = smally;
                             testx[1] = bigx;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = bigy;
                             testx[3] = smallx;
                             testy[3] = bigy;
                             ans1 = 4;

                             Skado = Box_line_data(testx, testy, ans1);
                         } else if (line_typeA == 1) {
                             testx[0] = smallx + ans;
                             testy[0] = smally;
                             testx[1] = bigx;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = bigy;
                             testx[3] = smallx;
                             testy[3] = bigy;
                             testx[4] = smallx;
                             testy[4] = smally + ans;
                              ans1 = 5;
                             Skado = Box_line_data(testx, testy, ans1);

                          } else if (line_typeA == 2) {
                             testx[0] = smallx;
                             testy[0] = smally;
                             testx[1] = bigx - ans;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = smally + ans;
                             testx[3] = bigx;
                             testy[3] = bigy;
                             testx[4] = smallx;
                             testy[4] = bigy;
                             ans1 = 5;
                             Skado = Box_line_data(testx, testy, ans1);

                         } else if (line_typeA == 3) {
                             testx[0] = smallx + ans;
                             testy[0] = smally;
                             testx[1] = bigx - ans;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = smally + ans;
                             testx[3] = bigx;
                             testy[3] = bigy;
                             testx[4] = smallx;
                             testy[4] = bigy;
                             testx[5] = smallx;
                             testy[5] = smally + ans;
                             ans1 = 6;
                             Skado = Box_line_data(testx, testy, ans1);

                         } else if (line_typeA == 4) {
                             testx[0] = smallx;
                             testy[0] = smally;
                             testx[1] = bigx;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = bigy;
                             testx[3] = smallx + ans;
                             testy[3] = bigy;
                             testx[4] = smallx;
                             testy[4] = bigy - ans;
                             ans1 = 5;
                             Skado = Box_line_data(testx, testy, ans1);

                         } else if (line_typeA == 5) {
                             testx[0] = smallx + ans;
                             testy[0] = smally;
                             testx[1] = bigx;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = bigy;
                             testx[3] = smallx + ans;
                             testy[3] = bigy;
                             testx[4] = smallx;
                             testy[4] = bigy - ans;
                             testx[5] = smallx;
                             testy[5] = smally + ans;
                             ans1 = 6;
                             Skado = Box_line_data(testx, testy, ans1);

                         } else if (line_typeA == 6) {
                             testx[0] = smallx;
                             testy[0] = smally;
                             testx[1] = bigx - ans;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = smally + ans;
                             testx[3] = bigx;
                             testy[3] = bigy;
                             testx[4] = smallx + ans;
                             testy[4] = bigy;
                             testx[5] = smallx;
                             testy[5] = bigy - ans;
                             ans1 = 6;
                             Skado = Box_line_data(testx, testy, ans1);
                         } else if (line_typeA == 7) {
                             testx[0] = smallx + ans;
                             testy[0] = smally;
                             testx[1] = bigx - ans;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = smally + ans;
                             testx[3] = bigx;
                             testy[3] = bigy;
                             testx[4] = smallx + ans;
                             testy[4] = bigy;
                             testx[5] = smallx;
                             testy[5] = bigy - ans;
                             testx[6] = smallx;
                             testy[6] = smally + ans;
                             ans1 = 7;
                            Skado = Box_line_data(testx, testy, ans1);
                        } else if (line_typeA == 8) {
                             testx[0] = smallx;
                             testy[0] = smally;
                             testx[1] = bigx;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = bigy - ans;
                             testx[3] = bigx - ans;
                             testy[3] = bigy;
                             testx[4] = smallx;
                             testy[4] = bigy;
                             ans1 = 5;
                             Skado = Box_line_data(testx, testy, ans1);

                         } else if (line_typeA == 9) {
                             testx[0] = smallx + ans;
                             testy[0] = smally;
                             testx[1] = bigx;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = bigy - ans;
                             testx[3] = bigx - ans;
                             testy[3] = bigy;
                             testx[4] = smallx;
                             testy[4] = bigy;
                             testx[5] = smallx;
                             testy[5] = smally + ans;
                             ans1 = 6;
                             Skado = Box_line_data(testx, testy, ans1);
                         } else if (line_typeA == 10) {
                             testx[0] = smallx;
                             testy[0] = smally;
                             testx[1] = bigx - ans;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = smally + ans;
                             testx[3] = bigx;
                             testy[3] = bigy - ans;
                             testx[4] = bigx - ans;
                             testy[4] = bigy;
                             testx[5] = smallx;
                             testy[5] = bigy;
                             ans1 = 6;
                             Skado = Box_line_data(testx, testy, ans1);

                         } else if (line_typeA == 11) {
                             testx[0] = smallx + ans;
                             testy[0] = smally;
                             testx[1] = bigx - ans;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = smally + ans;
                             testx[3] = bigx;
                             testy[3] = bigy - ans;
                             testx[4] = bigx - ans;
                             testy[4] = bigy;
                             testx[5] = smallx;
                             testy[5] = bigy;
                             testx[6] = smallx;
                             testy[6] = smally + ans;
                             ans1 = 7;
                             Skado = Box_line_data(testx, testy, ans1);
                        } else if (line_typeA == 12) {
                             testx[0] = smallx;
                             testy[0] = smally;
                             testx[1] = bigx;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = bigy - ans;
                             testx[3] = bigx - ans;
                             testy[3] = bigy;
                             testx[4] = smallx + ans;
                             testy[4] = bigy;
                             testx[5] = smallx;
                             testy[5] = bigy - ans;
                             ans1 = 6;
                             Skado = Box_line_data(testx, testy, ans1);

                         } else if (line_typeA == 13) {
                             testx[0] = smallx + ans;
                             testy[0] = smally;
                             testx[1] = bigx;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = bigy - ans;
                             testx[3] = bigx - ans;
                             testy[3] = bigy;
                             testx[4] = smallx + ans;
                             testy[4] = bigy;
                             testx[5] = smallx;
                             testy[5] = bigy - ans;
                             testx[6] = smallx;
                             testy[6] = smally + ans;
                             ans1 = 7;
                             Skado = Box_line_data(testx, testy, ans1);

                         } else if (line_typeA == 14) {
                             testx[0] = smallx;
                             testy[0] = smally;
                             testx[1] = bigx - ans;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = smally + ans;
                             testx[3] = bigx;
                             testy[3] = bigy - ans;
                             testx[4] = bigx - ans;
                             testy[4] = bigy;
                             testx[5] = smallx + ans;
                             testy[5] = bigy;
                             testx[6] = smallx;
                             testy[6] = bigy - ans;
                             ans1 = 7;
                             Skado = Box_line_data(testx, testy, ans1);

                         } else if (line_typeA == 15) {
                             testx[0] = smallx + ans;
                             testy[0] = smally;
                             testx[1] = bigx - ans;
                             testy[1] = smally;
                             testx[2] = bigx;
                             testy[2] = smally + ans;
                             testx[3] = bigx;
                             testy[3] = bigy - ans;
                             testx[4] = bigx - ans;
                             testy[4] = bigy;
                             testx[5] = smallx + ans;
                             testy[5] = bigy;
                             testx[6] = smallx;
                             testy[6] = bigy - ans;
                             testx[7] = smallx;
                             testy[7] = smally + ans;
                             ans1 = 8;
                             Skado = Box_line_data(testx, testy, ans1);

                         } else {
                             // Values outside 0 to 15 print a message to standard output and
                             // return null instead of a vertex list.
                             System.out.println("なんかおかしいと思われ");
                             Skado = null;
                         }


                return Skado;

                }

         /**
          * Joins the first ans1 x,y pairs as "x,y " into a points attribute, leaving a trailing
          * space inside the quotes: pairs (0,0), (10,0), (10,5), (0,5) with ans1 4 give
          * points="0,0 10,0 10,5 0,5 ". Both arrays need at least ans1 entries.
          */
         public String Box_line_data(int ansk[],int  testy[],int ans1){

                    //points="x,y ..."

                    String cenchu = "";
                    String ans3[] = new String[256];
                    String Skado = "points=\"";
                    int posk = 0;
                    while (posk <= ans1 - 1) {
                        ans3[posk] = ansk[posk] + "," + testy[posk] + " ";
                      cenchu = cenchu + ans3[posk];
                        posk += 1;
                    } //Skado <- points = "x,y .."が入っている

                    Skado = Skado + cenchu;
                    Skado = Skado + "\"";

            return Skado;
        }

        /**
         * Writes an image element. Unlike the other drawing methods it does not divide the
         * position or size by 5, and tag is written as the xlink:href value, which relies on the
         * xlink namespace declared in putDocumentHeader.
         */
        public void drawPng(int StartX, int StartY, int l, int t, String tag){

            output("    <image x=\"" + StartX + "\" y=\"" + StartY +"\" width=\""
                               + l + "\" height=\"" + t + "\" xlink:href=\""+ tag +"\" >");
            output("</image>");
            putEnter();




        }


        /**
         * Decodes the bytes with the platform default charset and returns the UTF-16 length: the
         * bytes of "ABC" give 3, an empty array gives 0, and a char outside the Basic Multilingual
         * Plane counts as 2. write_textZen uses this count to index HanStr.
         */
        public int Count_moji(byte[] pstr){

            String hi;
            hi = new String(pstr);
            int mojicount = 0;

                mojicount = hi.length();



            return mojicount;
        }

        /**
         * Formats each of the first three components with %02x, which gives lowercase hex padded
         * to two digits, so {255, 128, 0} gives "#ff8000". A value above 255 gives more digits
         * (256 becomes "100"), and a negative int gives its 32-bit two's complement (-1 becomes
         * "ffffffff").
         */
        public String hex_color(int[] lineColor) {
        String AAA3 = String.format("%02x", lineColor[0]);
        String AAA4 = String.format("%02x", lineColor[1]);
        String AAA5 = String.format("%02x", lineColor[2]);
        String AAA21 = "";
        String AAA31 = "";
        String AAA41 = "";
        if (AAA3.equalsIgnoreCase("0")) {
            AAA21 = ("00");
        } else {
            AAA21 = AAA3;
        }
        if (AAA4.equalsIgnoreCase("0")) {
            AAA31 = ("00");
        } else {
            AAA31 = AAA4;
        }
        if (AAA5.equalsIgnoreCase("0")) {
            AAA41 = ("00");
        } else {
            AAA41 = AAA5;
        }
        String Axc = "";
        // The three parts are joined after a '#' with no separator, so the result is only a
        // six-digit colour when every component is in 0 to 255.
        Axc = ("#" + AAA21 + AAA31 + AAA41);
        return Axc;




    }


    }
