/*
 * Formats label-printer commands as bytes and writes them, in call order, to the VfrSpooler passed
 * to the constructor, one method per command. Each command method wraps its text between putESC,
 * which writes "{", and putTerminate, which writes "|}" plus CR LF, with fields in between mostly
 * joined by commas. The output overloads turn ints, Strings and byte arrays into bytes and hand
 * them straight to the spooler. putPublishCom and putEndCom also write plain marker lines outside
 * that frame. setConfigXY and putPageSize write PostScript-style page-setup text sized from the
 * CMT table, and getCD128Strings2 builds a Code 128 data string with inline mode markers.
 */
package jp.co.cybelio.vfreport;

public class TECB474Driver {
    public static final String cvsid="$Revision: 5.3 $";

    // 制限値
    protected static final int MAX_TEXT_TABLE = 200; // テキストテーブルの最大要素数 
    protected static final int BARCODE_MAX = 32; // BARCODE最大要素数

    /**
     * Barcode type codes; of these, only CVS128 and EAN128 are read in this class, where
     * getCD128Strings2 compares them with its p_mode argument.
     */
    public static final int NW7      = 10; 
    public static final int CODE39   = 11;
    public static final int CODE39_C = 12;
    public static final int JAN13    = 13;
    public static final int JAN8     = 14;
    public static final int ITF      = 15; 
    public static final int CODE128  = 16;
    public static final int UPC_A    = 17;
    public static final int UPC_E    = 18;
    public static final int POST_NUMBER = 19;
    public static final int CVS128   = 20;
    public static final int JAN13BOOK= 21;
    public static final int EAN128   = 22;

    // 用紙サイズ（ポイント単位の幅,高さ）
    protected int[][] CMT = {
            {283,419},
            {421,595},	// A5
            {595,842},   // A4 
            {842,1190},  // A3
            {516,732},   // B5
            {732,1032},  // B4
            {612,792},
            {1080,792}
        };

    
    /**
     * Sole sink for every byte this driver produces; nothing is buffered here, so bytes reach the
     * spooler in exactly the order the methods call output.
     */
    protected VfrSpooler out;
    // constructor
    public TECB474Driver(VfrSpooler out) {
        this.out = out;
    }
        
    /**
     * Every other output overload funnels into these byte writers.
     */
    public void output(byte b) { out.write(b); }
    public void output(byte[] b) { out.write(b,0,b.length); }
    // 各配列を順に出力する
    public void output(byte[][] b) { 
        // Writes each inner array whole, in index order, with no separator or length between them.
        for(int i = 0; i < b.length; i++)
        out.write(b[i],0,b[i].length); }
    /**
     * Writes the decimal text of the int, so 120 becomes the three ASCII bytes '1','2','0', never
     * a binary value.
     */
    protected void output(int i){output(String.valueOf(i).getBytes());}
    /**
     * String.getBytes uses the platform default charset, so any non-ASCII text in a field is
     * encoded by that charset.
     */
    protected void output(String s){output(s.getBytes());}

    /**
     * Opening byte of every command frame; it must pair with putTerminate or the printer stream
     * stays inside an open command.
     */
    private void putESC(){
        output("{");
        return;
    }
    
    /**
     * Closes a command with "|}" and then CR LF, so each command occupies its own line in the
     * stream.
     */
    private void putTerminate(){
        output("|");
        output("}");
        output((byte)13);
        output((byte)10);
        return;
    }
        
    /**
     * Emits "{D" followed by the three values joined by commas, written as given with no check.
     */
    public void putLabelCom(String LabelLong,String Length,String Paper){
        putESC();
        output("D"); 
        output(LabelLong);
        output(","); 
        output(Length);
        output(","); 
        output(Paper);
        putTerminate();
        return;
    }

    /**
     * Writes "AX;" then pagecount and FeedSype back to back, q and c back to back, and d and e
     * back to back, with commas only between the three pairs.
     */
    public void putFeedCom(String pagecount,String FeedSype,String q,String c,String d, String e){
        putESC();
        output("AX"); 
        output(";");
    	output(pagecount);
    	output(FeedSype);
        output(","); 
        output(q);
        output(c);
        output(","); 
        output(d);
        output(e);
        putTerminate();
        return;
    }

    /**
     * Emits "AY;a,b,c", where c is written as decimal text.
     */
    public void putDensityCom(String a,String b,int c){
        putESC();
        output("AY"); 
        output(";");  
        output(a);
        output(","); 
        output(b);
        output(","); 
        output(c);
        putTerminate();
        return;
    }

    /**
     * Also emits an "AY;" command, but its four values are concatenated with no commas between
     * them.
     */
    public void putRibbonCom(String a,String b,String c,String d){
        putESC();
        output("AY"); 
        output(";");  
        output(a);
        output(b);
        output(c);
        output(d);
        putTerminate();
        return;
    }

    public void putImageBufClearCom(){
        putESC();
        output("C"); 
        putTerminate();
        return;
    }
    
    /**
     * Coordinates are appended by string concatenation, so each int becomes its decimal text, for
     * example "XR;10,20,300,40," followed by colo.
     */
    public void putClearAreaCom(int x1, int y1, int x2, int y2, String colo){
        putESC();
        output("XR;" + x1 + "," + y1 + "," + x2 + "," + y2 + ",");
        output(colo); 
        putTerminate();
        return;
    }
    
    /**
     * The line width is written after the four coordinates, then ",data"; the colour field follows
     * only under the condition below.
     */
    public void putLineCom(String x1,String y1,String x2,String y2,int linew,String data,String linec){
        putESC();
        output("LC;" + x1 + "," + y1 + "," + x2 + "," + y2 + ",");
        output(linew);
        output("," + data);
        // linec is appended only when it differs from "000" and the width is nonzero, so a width
        // of 0 or a colour of "000" ends the command right after data.
        if ((!"000".equals(linec))&&(linew != 0)) output("," + linec);
        putTerminate();
        return;
    }

// ビットマップフォントの発行
    public void putBmpFontFormatCom(String no, String fonttyp, String wfont, String h, String w, String code, 
                                    String name1, String name2, String name3,  String name4,String name5,String name6,String name7, String name8 , 
                                    byte[] data, String textlen){
        // name2 and name3 are always written with their commas, while name1 and name4 to name8 are
        // dropped together with their comma when empty; the raw glyph bytes follow "=" unencoded.
        putESC();
        output("PC" + no + ";" + fonttyp + "," + wfont + "," + h + "," + w + ",");
        output(code);
        if (!"".equals(name1)) {output(","); output(name1);}
        output(","); 
        output(name2);
        output(","); 
        output(name3);
        if (!"".equals(name4)) {output(","); output(name4); }
        if (!"".equals(name5)) {output(","); output(name5); }
        if (!"".equals(name6)) {output(","); output(name6); }
        if (!"".equals(name7)) {output(","); output(name7); }
        if (!"".equals(name8)) {output(","); output(name8); }
        output("="); 
        output(data);
        putTerminate();
        return;
    }

// アウトラインフォントの発行
    public void putOLFontFormatCom(String wfont,int x,int y,int d,int w, 
                          String printLang,String h,int layout,
                          String printCond,String orient,String iscp,String orderType,String space,String data,String nest){
        // The command letter and wfont are joined without a separator, for example "PV01;" when
        // wfont is "01"; the int fields print as decimal text.
        putESC();
        output("PV" + wfont + ";" + x + "," + y + "," + d + "," + w + ","); 
        output(printLang);
        output(","); 
        output(h);
        output(","); 
        output(layout);
        output(",");
        output(printCond);
        output(",");
        output(orient);
        output(",");
        output(iscp);
        output(",");
        output(orderType);
        output(",");
        output(space);
        output(",");
        // The text and link fields go last and each appears only when non-empty, so an empty data
        // field leaves the command ending in a trailing comma.
        putData_Link(data,nest);
        putTerminate();
        return;
    }

// バーコードの発行
    public void putBarcodeFormatCom(String wfont,int x,int y,String code,String nw,String height,int a,String gap1,String gapr,String func,String b,String c,String data,String tag){
        // Same framing as the outline-font command: the int a prints as decimal, and data and tag
        // are added through putData_Link.
        putESC();
        output("XB" + wfont + ";" + x + "," + y + "," + code + ","); 
        output(nw);
        output(","); 
        output(height);
        output(",");
        output(a);
        output(",");
        output(gap1);
        output(",");
        output(gapr);
        output(",");
        output(func);
        output(",");
        output(b);
        output(",");
        output(c);
        output(",");
        putData_Link(data,tag);
        putTerminate();
        return;
    }

   /**
    * Variant taking every field as a String and the barcode payload as raw bytes written after
    * "=".
    */
   public void putBarcodeFormatCom(String wfont,String x,String y,String code,String nw,String height,String a,
                                   String b, String c, String c1,String d,String d1,String wpix,String func,
                                   String e,String f,byte[] bcdata,String gtag){
        putESC();
        output("XB" + wfont + ";" + x + "," + y + "," + code + ","); 
        output(nw);
        output(","); 
        output(height);
        output(",");
        output(a);
        output(",");
        output(b);
        output(",");
        output(c);
        output(",");
        output(c1);
        output(",");
        output(d);
        output(",");
        output(d1);
        output(",");
        output(wpix);
        output(",");
        output(func);
        output(",");
        output(e);
        // f is optional: when it is the empty string neither the comma nor the value is written,
        // so the fields end at e.
        if(f.compareTo("") != 0){
            output(",");
            output(f);
        }
        output("="); 
        output(bcdata);
        putTerminate();
        return;
    }
   // モジュールバーコードの発行
   public void putBarcodeFormatModule(String code,String x,String y,String a1,String a2,String a3,
                                   String a4, String a5, String a6, String cyan,String magenta,String yellow,byte[] bcdata,String gtag){
        // Writes cyan, magenta and yellow as the last three fields before "=" and the raw payload
        // bytes; gtag is not written.
        putESC();
        output("XB" + code + ";" + x + "," + y + "," +a1 + ","); 
        output(a2);
        output(","); 
        output(a3);
        output(",");
        output(a4);
        output(",");
        output(a5);
        output(",");
        output(a6);
        output(",");
        output(cyan);
        output(",");
        output(magenta);
        output(",");
        output(yellow);
        output("="); 
        output(bcdata);
        putTerminate();
        return;
    }
   public void putBarcodeFormatModule(String code,String x,String y,String a1,String a2,String a3,String a4, String a5, String a6,
		   String cyan,String magenta,String yellow,String data,String tag){
        // String-payload twin of the method above; the payload is written after "=" through the
        // default charset and tag is not written.
        putESC();
        output("XB" + code + ";" + x + "," + y + "," +a1 + ","); 
        output(a2);
        output(","); 
        output(a3);
        output(",");
        output(a4);
        output(",");
        output(a5);
        output(",");
        output(a6);
        output(",");
        output(cyan);
        output(",");
        output(magenta);
        output(",");
        output(yellow);
        output("="); 
        output(data);
        putTerminate();
        return;
    }
   
    public void putQRBarcodeFormatCom(String wfont,String x,String y,String code,String nw,String height,String a,
                                   String b, String c, String d, String data){
        putESC();
        output("XB" + wfont + ";" + x + "," + y + "," + code + ","); 
        output(nw);
        output(","); 
        output(height);
        output(",");
        output(a);
        output(",");
        output(b);
        output(",");
        output(c);
        // d is optional in both QR variants; an empty d leaves the field list ending at c just
        // before "=".
        if (!d.equals("")){
 	    output(",");
 	    output(d);
        }
        output("="); 
        output(data);
        putTerminate();
        return;
    }

    public void putQRBarcodeFormatCom(String wfont,String x,String y,String code,String nw,String height,String a,
                                   String b, String c, String d, byte[] bcdata){
        putESC();
        output("XB" + wfont + ";" + x + "," + y + "," + code + ","); 
        output(nw);
        output(","); 
        output(height);
        output(",");
        output(a);
        output(",");
        output(b);
        output(",");
        output(c);
        if (!d.equals("")){
 	    output(",");
 	    output(d);
        }
        output("="); 
        output(bcdata);
        putTerminate();
        return;
    }

    /**
     * Fixed field list with no optional parts, unlike the QR variant; the payload follows "=".
     */
    public void putPDF417BarcodeFormatCom(String wfont,String x,String y,String code,String nw,String height,String a,
                                   String b, String c, String data){
        putESC();
        output("XB" + wfont + ";" + x + "," + y + "," + code + ","); 
        output(nw);
        output(","); 
        output(height);
        output(",");
        output(a);
        output(",");
        output(b);
        output(",");
        output(c);
        output("="); 
        output(data);
        putTerminate();
        return;
    }

    public void putPDF417BarcodeFormatCom(String wfont,String x,String y,String code,String nw,String height,String a,
                                   String b, String c, byte[] bcdata){
        putESC();
        output("XB" + wfont + ";" + x + "," + y + "," + code + ","); 
        output(nw);
        output(","); 
        output(height);
        output(",");
        output(a);
        output(",");
        output(b);
        output(",");
        output(c);
        output("="); 
        output(bcdata);
        putTerminate();
        return;
    }

    /**
     * Only no and h are written, giving "RC" + no + ";" + h; colo is not used.
     */
    public void putBmpDataCom(String no, String h, String colo){
        putESC();
        output("RC" + no + ";" + h);
        putTerminate();
        return;
    }
    /**
     * Writes "RV" + no + ";" + font; sz is not used.
     */
    public void putOutLineDataCom(String no, String font, String sz){
        putESC();
        output("RV" + no + ";" + font);
        putTerminate();
        return;
    }
    /**
     * Writes "RB" + no + ";" + h; w is not used.
     */
    public void putBarcodeDataCom(String no, String h, String w){
        putESC();
        output("RB" + no + ";" + h);
        putTerminate();
        return;
    }
    /**
     * After "XS;I,ia," the remaining seven values are written back to back with no separators
     * between them.
     */
    public void putPublishCom(String ia,String ib,String ic,String id,String ie,String f,String g,String h){
        putESC();
        output("XS;I");
        output(",");
        output(ia);
        output(",");
        output(ib);
        output(ic);
        output(id);
        output(ie);
        output(f);
        output(g);
        output(h);
        putTerminate();
        // This marker line is written after the command frame is closed, as plain text ended by CR
        // LF.
        output("TEC BARCODE PRINTER PAGE END");
        output((byte)13);
        output((byte)10);
        return;
    }
    /**
     * When justify is 1 only d is kept and the other fields are forced to "0","0","C" and "0"; any
     * other justify passes all five through unchanged.
     */
    public void putFeedCom(String a,String b,String c,String d,String e,int justify){
        if (justify==1)
            putFeedCom("0","0","C",d,"0");
        else
            putFeedCom(a,b,c,d,e);
    }
    /**
     * Five-argument form emits "T" followed by the five values concatenated with no separators, a
     * different command from the six-argument "AX" form.
     */
    public void putFeedCom(String a,String b,String c,String d,String e){
        putESC();
        output("T");
	    output(a);
	    output(b);
	    output(c);
	    output(d);
	    output(e);
        putTerminate();
        return;
    }
    /**
     * Emits the fixed command "{IB|}" followed by CR LF.
     */
    public void putDischargeCom(){
        putESC();
        output("IB");
        putTerminate();
        return;
    }
    public void putFBFeedCom(int skiptype,String linecnt){
        putESC();
        // Any nonzero skiptype selects "U1"; only 0 selects "U2".
        if (skiptype != 0)
            output("U1");
        else
            output("U2");
        output(";");
        output(linecnt);
        putTerminate();
        return;
    }
    /**
     * The bitmap bytes are written raw right after the last comma, with no length prefix, unlike
     * the byte[][] overload.
     */
    public void putGraphicCom(String no,String x,String y,String l,String w,byte[] bmpdata){
    	putESC();
		output("SG");
    	output(";");
    	output(no);
    	output(",");
    	output(x);
    	output(",");
    	output(y);
    	output(",");
		output(l);
		output(",");
		output(w);
		output(",");
	    output(bmpdata);
		putTerminate();
    	return;
	}
    public void putGraphicCom(String no,String x,String y,String l,String w,byte[][] bmpdata){
      	  putESC();
  		output("SG");
    	output(";");
    	output(no);
    	output(",");
    	output(x);
    	output(",");
    	output(y);
    	output(",");
		output(l);
		output(",");
		output(w);
		output(",");
		// Sums the row lengths so the total payload size can precede the data; for rows of 100 and
		// 200 bytes len is 300.
		int len = 0;
        for (int i = 0; i < bmpdata.length; i++) {
            len += bmpdata[i].length;
        }
        // Two-byte big-endian length: 300 gives 0x01 then 0x2C. Only the low 16 bits of len are
        // kept.
        byte[] length = new byte[2];
        length[0] = (byte) ((len >> 8) & 0xff);
        length[1] = (byte) (len & 0xff);
       // The length bytes must be written before the rows, which then follow back to back with no
       // separators.
       output(length);
	    output(bmpdata);
		putTerminate();
  	  return; 
    }

    /**
     * Job trailer written as plain text without the "{...|}" frame, ended by CR LF.
     */
    public void putEndCom(){
        output("TEC BARCODE PRINTER JOB END");
        output((byte)13);
        output((byte)10);
        return;
    }
    /**
     * Both arguments must be non-null since length() is called on them; an empty value writes
     * nothing, so "" and "" add no bytes at all.
     */
    public void putData_Link(String data,String link)
    {
        if( data.length() != 0) output("=" +data); 
        if( link.length() != 0)  output(";" + link);
        return;
    }
    /**
     * For unit 0 to 6 the size comes from the CMT row of that index; for larger units it is
     * derived from x and y instead.
     */
    public void setConfigXY(int orient,int unit,int x,int y)
    {
        int tpos_y,tpos_x;

    	if ( unit < 7 ){
            tpos_y = CMT[unit][1];
	    	tpos_x = CMT[unit][0];
    	}else{
            // Converts y with y/254*72 and x with x/6*72, truncated to int; for example y=2540
            // gives 720 and x=60 gives 720.
            tpos_x = ( int )( ( new Integer(y).doubleValue()  /254.0)*72);
    	    tpos_y = ( int )( ( new Integer(x).doubleValue()  /6)*72);
    	}
        // Only orientation 1 produces output: a translate by the page height followed by a
        // 90-degree rotation; any other orient writes nothing.
        if (orient == 1)
        output("" + tpos_y + " 0 translate 90 rotate");
        return;
    }
    /**
     * Same size lookup as setConfigXY, with parameter order unit then orient.
     */
    public void putPageSize(int unit,int orient,int x,int y)
    {
         int tpos_y,tpos_x;

         if ( unit < 7 ){
             tpos_y = CMT[unit][1];
             tpos_x = CMT[unit][0];
         }else{
             tpos_x = ( int )( ( new Integer(y).doubleValue()  /254.0)*72);
             tpos_y = ( int )( ( new Integer(x).doubleValue()  /6)*72);
         }
        // Writes width then height, so unit 2 gives "[595 842]"; orient is not used here.
        output("2 dict dup /PageSize [" + tpos_x + " " + tpos_y + "] put dup /ImagingBBox null put setpagedevice");
        
         return;
    }

    
    /**
     * Turns the string from sstrings into Code 128 data: ">5" starts the numeric mode and ">6" the
     * Ascii mode named in the inline comments, while ">8" is written for a leading ">F", for each
     * later ">F" when staflg is set, and at the start for the CVS128 or EAN128 modes. For example
     * "12AB3" with any other mode gives ">512>6AB3".
     */
    public String getCD128Strings2(BarcodeDataAccess sstrings,int p_mode)
    {
    // Tracks the current mode: true means Ascii, false means numeric; it changes only when the
    // matching marker is appended, so no marker is repeated.
    boolean c6mode = true;
    int  templen;
    char d1,d2;
    boolean num1,num2,staflg=false; 
    int     charpo; 
    String tstrings;
    StringBuffer   strbuf;

       int  inbufSize;

      tstrings=(sstrings).getStringObject();
      strbuf=new StringBuffer();
      inbufSize=tstrings.length();

      // Strings of length 0 or 1 skip the prefix checks and always start in Ascii mode with ">6".
      if(inbufSize > 1){
          // A leading ">F" is stripped before encoding and turns staflg on, so ">F0123" becomes
          // ">5>80123".
          if(tstrings.charAt(0) == '>' && tstrings.charAt(1) == 'F'){
               staflg = true;
               tstrings=(sstrings).getStringObject().substring(2);
               inbufSize=tstrings.length();
          }
          else if(p_mode == CVS128){
              // CVS128 and EAN128 set the flag but keep the whole string, so the ">8" is added
              // without removing any input characters.
              staflg = true;
          }else if(p_mode == EAN128){
              staflg = true;
          }
          // Opening mode follows the first two characters: two digits start with ">5", anything
          // else with ">6". The loop then sees c6mode already set and adds no second marker.
          if(inbufSize > 1 && Character.isDigit(tstrings.charAt(0)) && Character.isDigit(tstrings.charAt(1))){ c6mode=false; strbuf.append(">5");}else{strbuf.append(">6");}
     }else{ strbuf.append(">6");}

    // The start marker goes after the mode marker and before any data.
    if(staflg)                        strbuf.append(">8");
    /* 1文字づつ文字を読み取る */
    for(charpo=0;charpo < inbufSize;charpo++){
       // Number of characters still unread; 1 means only the last character is left.
       templen=inbufSize - charpo;
       if(templen > 1){
                    /* 現在の文字とその次の文字が数値か判定 */
                   d1= tstrings.charAt(charpo);
                   d2= tstrings.charAt(charpo+1);
                   num1= Character.isDigit(d1);num2= Character.isDigit(d2);
                   // Digits are only taken in pairs; a single digit followed by a non-digit falls
                   // through to the Ascii branch below.
                   if(num1 && num2){
                         /* 数値の場合 */
                         if(c6mode){
                           c6mode=false;          /* 数値モードに切り替える */
                           strbuf.append(">5");
                         }
                         // Copies both digits at once; the extra increment plus the loop increment
                         // advances charpo by two.
                         strbuf.append( tstrings.substring( charpo,charpo+2) );
                         charpo++;
                   }else if( staflg && (d1 == '>') && (d2 == 'F')){
                           /* >F の変換 */
                           strbuf.append(">8");
                           // Skips the 'F' so the pair ">F" becomes one ">8" and is not copied as
                           // text.
                           charpo++;
                   }else{
                           /* 数値で無い場合 */
                           if(!c6mode){
                               c6mode=true;          /* Asciiモードに切り替える */
                               strbuf.append(">6");
                           }
                           // ">J" is rewritten as ">0" and both characters are consumed; any other
                           // '>' is copied as a plain character.
                           if((d1 == '>') && (d2 == 'J')){
                              strbuf.append(">0");      /* >J の CODEA文字化　*/
                              charpo++;
                           }
                           else
                               strbuf.append(d1);             
                   }
       } else{  /* 最後の文字 */
          // A lone last character is always written in Ascii mode, so a trailing odd digit after
          // numeric pairs gets a ">6" first, as in "123" giving ">512>63".
          if(!c6mode){
                                        c6mode=true;          /* Asciiモードに切り替える */
                                        strbuf.append(">6");
                  }
         // The final character is appended as-is, even if it is a '>' that could have started a
         // pair.
         strbuf.append(tstrings.charAt(charpo));
       }
    }
               /* 文字列を返す */
      return(strbuf.toString());
    }
}
