/*
 * Turns drawing, text, image and print-job requests into a line-based byte stream written to a
 * VfrSpooler. Each command method builds a fixed command byte array and passes it, with its
 * arguments, to one of the private commandLine overloads. These write the command, the operands
 * (mostly each preceded by a space) and a closing LF through the output overloads, all of which
 * end in fOut.write. lineTo, polylineTo, arc, arcn and curveTo set currentPathFlg, while the show,
 * rule, circle and fill-region calls clear it. stroke, strokeKeep, fill, fillKeep and eFill write
 * nothing while the flag is false, so a path must be built before it is painted. The job-control
 * methods near the end build key and value lines, mostly through setXpjlSet and setXpjlJobattr.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

/**********************************************************************
 * ART4プリミティブ類<br>
 ***********************************************************************/
class ART4PrimitiveDriver{
	//★ 改行を示すバイト ★
	private static final byte LF = (byte)0x0A;
	//____
	private static final byte SP = (byte)0x20;
	//____
	private static final byte ESC = (byte)0x1B;
	//_________________________________________________________________
	//★ デバッグ用のシンボル ★
	//_________________________
	private static final boolean DBG = false;
	//_________________________
	private static final byte sttCom[] = {(byte)0x5C,(byte)0x25};//コメント開始
	/**
	 * Together with sttCom, these shared fixed bytes frame the two-byte code written by comment().
	 * Both arrays are written as they are on every call, so changing an element changes every
	 * framed comment.
	 */
	private static final byte endCom[] = {(byte)0x25,(byte)0x5C};//コメント終了
	//_________________________________________________________________
	//_________
	private VfrSpooler fOut;
	//___________
	private boolean currentPathFlg = false;//現在のパス状態フラグ

	/**
	 * Stores the spooler that every output overload writes to. Nothing in this class flushes or
	 * closes it.
	 */
	public ART4PrimitiveDriver(VfrSpooler fd){
	//__________________________________________________________
		fOut = fd;
	}

	/**
	 * The body is empty, so calling this writes nothing and leaves fOut open.
	 */
	public void close(){
	//__________________
	}
	//_________________________________________________________
	private void output(byte b){
	//_________________________
		fOut.write(b);
	}

	/**
	 * Writes the whole array in one call. A null array throws NullPointerException at s.length
	 * before anything is written.
	 */
	private void output(byte[] s){
	//_____________________________
		fOut.write(s,0,s.length);
	}

	/**
	 * The cast keeps only the low 8 bits, so char 0x3042 is written as the single byte 0x42.
	 */
	private void output(char c){
	//__________________________
		output((byte)c);
	}

	/**
	 * Writes the decimal text one character per byte, so -25 becomes the three bytes '-', '2',
	 * '5'. Every character of an int's decimal form is ASCII, so the byte cast loses nothing.
	 */
	private void output(int num){
	//____________________________
		String num_s = String.valueOf(num);
		int len = num_s.length();
		for(int i = 0;i < len;i++)output((byte)num_s.charAt(i));
	}

	/**
	 * Uses Float.toString formatting, so 0.5f is written as "0.5", 2f as "2.0", and 1.0E7f or
	 * larger in exponent form such as "1.0E7". NaN and infinities come out as their word forms.
	 */
	private void output(float num){
	//_____________________________
		String num_s = String.valueOf(num);
		int len = num_s.length();
		for(int i = 0;i < len;i++)output((byte)num_s.charAt(i));
	}

	/**
	 * Same as the float overload but with Double.toString, so 210.0 is written as "210.0".
	 */
	private void output(double num){
	//______________________________
		String num_s = String.valueOf(num);
		int len = num_s.length();
		for(int i = 0;i < len;i++)output((byte)num_s.charAt(i));
	}

	/**
	 * Each char is cut to its low byte, so only characters up to 0xFF survive intact. Callers with
	 * other text pass pre-encoded byte arrays instead.
	 */
	private void output(String str){
	//______________________________
		int len = str.length();
		for(int i = 0;i < len;i++)output((byte)str.charAt(i));
	}

	/**
	 * Writes a short as exactly four lowercase hex digits, left-padded with '0'. Masking with
	 * 0xffff makes negative values come out as four digits too, for example -1 becomes "ffff".
	 */
	private void outputHex(short num){
	//_________________________________
		int val = num & 0xffff;
		String num_s = Integer.toString(val, 16);//16進表現に
		// Adds one '0' for each of 0x1000, 0x100 and 0x10 that exceeds the value. For 163 (0xa3)
		// the first two tests pass and the third fails, giving "00" + "a3" = "00a3". For 0 all
		// three pass, giving "000" + "0".
		for (int headLen = 0x1000; headLen >= 0x10; headLen /= 0x10){
			if(val < headLen){
			//___________
				output((byte)'0');
			}
		}
		output(num_s);
	}

	/**
	 * Writes sttCom, the char's high byte, its low byte, then endCom, with no line break. For
	 * example 0x1234 yields 0x12 and 0x34 between the markers.
	 */
	private void comment(char comment_cd){
	//___________________________________
		output(sttCom);
		output((byte)((comment_cd & 0xff00) >> 8));
		output((byte)(comment_cd & 0x00ff));
		output(endCom);
	}

	/**
	 * Leaves the line open, so whatever is written next continues on the same line. enterJcl
	 * depends on this.
	 */
	private void commandIncompleteLine(byte[] cm){
	//___________________________________________
		output(cm);
	}

	/**
	 * Base form of every command line: the command bytes followed by LF.
	 */
	private void commandLine(byte[] cm){
	//_____________________________________
		output(cm);
		LF();
	}

	/**
	 * A byte operand goes out as one raw byte, not as decimal text. Byte 5 writes 0x05, whereas
	 * the int overload would write the character '5'.
	 */
	private void commandLine(byte[] cm, byte cl){
	//__________________________________________
		output(cm);
		output(SP);
		output(cl);
		LF();
	}

	/**
	 * Int operands are written as decimal text through output(int).
	 */
	private void commandLine(byte[] cm, int cl){
	//_________________________________________
		output(cm);
		output(SP);
		output(cl);
		LF();
	}
	//_________________________________________________________________
	private void commandLine(byte[] cm, float cl){
	//___________________________________________
		output(cm);
		output(SP);
		output(cl);
		LF();
	}
	//_________________________________________________________________
	private void commandLine(byte[] cm, char cl){
	//___________________________________________
		output(cm);
		output(SP);
		// A single char is written as four hex digits in angle brackets, for example 0x3042
		// becomes "<3042>".
		output((byte)'<');
		outputHex((short)cl);
		output((byte)'>');
		LF();
	}

	/**
	 * The operand array is copied into the stream unchanged after a single space.
	 */
	private void commandLine(byte[] cm, byte[] cl){
	//_____________________________________________
		output(cm);
		output(SP);
		output(cl);
		LF();
	}

	/**
	 * Puts '<' on its own line, then four hex digits per char with an LF after every 18th char,
	 * then LF, '>' and LF. With 20 chars, the first line holds 18 codes (72 digits) and the second
	 * holds 2. With exactly 18, the in-loop LF and the one after the loop together leave an empty
	 * line before '>'.
	 */
	private void commandLine(byte[] cm, char[] cl){
	//_____________________________________________
		output(cm);
		output(SP);
		output((byte)'<');
		LF();
		for(int i = 0;i < cl.length;i++){
			outputHex((short)cl[i]);
			if(i % 18 == (18 - 1)){
			//_________________
				LF();
			}
		}
		LF();
		output((byte)'>');
		LF();
	}

	private void commandLine(byte[] cm, int[] cl){
	//_____________________________________________
		output(cm);
		// Each element gets a leading space, so an empty array yields just the command and LF.
		for(int i = 0;i < cl.length;i++){
			output(SP);
			output(cl[i]);
		}
		LF();
	}

	/**
	 * Two decimal operands separated by spaces. Used by setResolution, translation, setScale,
	 * moveTo and several others.
	 */
	private void commandLine(byte[] cm, int cl1, int cl2){
	//____________________________________________________
		output(cm);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		LF();
	}

	/**
	 * The int is written as decimal and the trailing byte raw; bendYText relies on this order.
	 */
	private void commandLine(byte[] cm, int cl1, byte cl2){
	//_____________________________________________________
		output(cm);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		LF();
	}

	private void commandLine(byte[] cm, byte[] cl1, byte[] cl2){
	//______________________________________________________________
		output(cm);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		LF();
	}

	/**
	 * Both operands are single raw bytes; printMode sends its two flags this way.
	 */
	private void commandLine(byte[] cm, byte cl1, byte cl2){
	//______________________________________________________
		output(cm);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		LF();
	}

	/**
	 * The leading byte is written raw and the int as decimal; bendXText relies on this order.
	 */
	private void commandLine(byte[] cm, byte cl1, int cl2){
	//_____________________________________________________
		output(cm);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		LF();
	}

	/**
	 * The byte array is written raw and the int as decimal; setIntray and setDuplex use this to
	 * send a parameter name and its value.
	 */
	private void commandLine(byte[] cm, byte[] cl1, int cl2){
	//________________________________________________________
		output(cm);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		LF();
	}

	/**
	 * Writes the first int, then every element of the array, each preceded by a space. The count
	 * in cl1 is not checked against the array's length.
	 */
	private void commandLine(byte[] cm, int cl1, int[] cl2){
	//_______________________________________________________
		output(cm);
		output(SP);
		output(cl1);
		for(int i = 0;i < cl2.length;i++){
			output(SP);
			output(cl2[i]);
		}
		LF();
	}

	/**
	 * The String goes through output(String), so each char keeps only its low byte.
	 */
	private void commandLine(byte[] cm, String cl1, byte[] cl2){
	//__________________________________________________________
		output(cm);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		LF();
	}

	/**
	 * Three decimal operands; used by circle and fillClosed.
	 */
	private void commandLine(byte[] com, int cl1, int cl2, int cl3){
	//______________________________________________________________
		output(com);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		LF();
	}

	/**
	 * setpPageSize sends its parameter name and three decimal ints this way.
	 */
	private void commandLine(byte[] com, byte[] cl1, int cl2, int cl3, int cl4){
	//__________________________________________________________________________
		output(com);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		output(SP);
		output(cl4);
		LF();
	}

	/**
	 * The double overload of setpPageSize goes through here, so x = 210.0 is written as "210.0".
	 */
	private void commandLine(byte[] com, byte[] cl1, int cl2, double cl3, double cl4){
	//__________________________________________________________________________
		output(com);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		output(SP);
		output(cl4);
		LF();
	}

	/**
	 * Writes a raw byte, a raw array and a raw byte, separated by spaces.
	 */
	private void commandLine(byte[] com, byte cl1, byte[] cl2, byte cl3){
	//___________________________________________________________________
		output(com);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		LF();
	}

	/**
	 * Two leading ints and then each array element, each preceded by a space. defineLineType and
	 * setPalette rely on this layout.
	 */
	private void commandLine(byte[] com, int cl1, int cl2, int[] cl3){
	//________________________________________________________________
		output(com);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		for(int i = 0;i < cl3.length;i++){
			output(SP);
			output(cl3[i]);
		}
		LF();
	}

	/**
	 * formSize writes the name as low bytes and the two size arrays raw.
	 */
	private void commandLine(byte[] com, String cl1, byte[] cl2, byte[] cl3){
	//________________________________________________________________________
		output(com);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		LF();
	}

	/**
	 * Only one space follows the command; cl1, cl2 and cl3 are written back to back. setXpjlSet
	 * relies on this, so its key, separator and value form one unbroken token.
	 */
	private void commandLine(byte[] com, byte[] cl1, byte cl2, byte[] cl3){
	//_______________________________________________________________________
		output(com);
		output(SP);
		output(cl1);
		output(cl2);
		output(cl3);
		LF();
	}

	/**
	 * Four decimal operands, in the order received; setClip and fillSpace pass x, y, h, w and
	 * similar lists through here.
	 */
	private void commandLine(byte[] com, int cl1, int cl2, int cl3, int cl4){
	//_______________________________________________________________________
		output(com);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		output(SP);
		output(cl4);
		LF();
	}

	/**
	 * compile sends a String, two raw arrays and a trailing raw byte through this overload.
	 */
	private void commandLine(byte[] cm, String cl1, byte[] cl2, byte[] cl3, byte cl4){
	//_____________________________________________________________________________
		output(cm);//関数名
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		output(SP);
		output(cl4);
		LF();
	}

	/**
	 * Five decimal operands on one line; arc and arcn use this.
	 */
	private void commandLine(byte[] cm, int cl1, int cl2, int cl3, int cl4, int cl5){
	//_____________________________________________________________________________
		output(cm);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		output(SP);
		output(cl4);
		output(SP);
		output(cl5);
		LF();
	}

	/**
	 * Six decimal operands; curveTo passes its three control points in order.
	 */
	private void commandLine(byte[] cm, int cl1, int cl2, int cl3, int cl4, int cl5, int cl6){
	//_________________________________________________________________________________________
		output(cm);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		output(SP);
		output(cl4);
		output(SP);
		output(cl5);
		output(SP);
		output(cl6);
		LF();
	}

	/**
	 * Writes the six-int header line, then '[' and the data bytes unchanged, then LF, ']' and LF.
	 * The data is not escaped, so it may itself contain LF bytes.
	 */
	private void commandLine(byte[] cm, int cl1, int cl2, int cl3, int cl4, int cl5, int cl6, byte[] cl7){
	//______________________________________________________________________________________________________
		output(cm);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		output(SP);
		output(cl4);
		output(SP);
		output(cl5);
		output(SP);
		output(cl6);
		LF();
		output((byte)'[');
		for(int i = 0;i < cl7.length;i++){
			output(cl7[i]);
		}
		LF();
		output((byte)']');
		LF();
	}

	/**
	 * Writes each data byte as two lowercase hex digits, high nibble first. The & 0x0f mask
	 * removes sign extension, so (byte)0xFF writes "ff". With height 0x12 a line break falls after
	 * every 36 bytes (i % 36 == 35).
	 */
	private void commandLine_hexbyte(byte[] com, int cl1, int cl2, int cl3, int cl4, int cl5, int cl6, byte cl7[]){
	//________________________________________________________________________________________________________
		output(com);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		output(SP);
		output(cl4);
		output(SP);
		output(cl5);
		output(SP);
		output(cl6);
		LF();
		output((byte)'<');
		LF();
		boolean loopFlg = false;
		for(int i = 0,height = 0x12;i < cl7.length;i++){
			// loopFlg records whether the last byte processed ended a line. For 40 bytes it is
			// false after the loop, so one LF is added. For 36 bytes it is true, so no blank line
			// appears. An empty array still gets one LF, giving '<', LF, LF, '>'.
			loopFlg = false;
		//________________________
			output(Integer.toHexString((cl7[i] >> 4) & 0x0f));
			output(Integer.toHexString((cl7[i])      & 0x0f));
			if(i % (height * 2) == ((height * 2) - 1)){
			//__________________________________________________
				LF();
				loopFlg = true;
			}
		}
		if(loopFlg == false){
		//___________________
			LF();
		}
		output((byte)'>');
		LF();
	}

	/**
	 * Same char-to-hex layout as the two-operand char[] overload, but with six decimal header
	 * operands on the first line.
	 */
	private void commandLine(byte[] com, int cl1, int cl2, int cl3, int cl4, int cl5, int cl6, char cl7[]){
	//___________________________________________________________________________________________________
		output(com);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		output(SP);
		output(cl4);
		output(SP);
		output(cl5);
		output(SP);
		output(cl6);
		LF();
		output((byte)'<');
		LF();
		for(int i = 0;i < cl7.length;i++){
			outputHex((short)cl7[i]);
			if(i % 18 == (18 - 1)){
			//_________________
				LF();
			}
		}
		LF();
		output((byte)'>');
		LF();
	}

	/**
	 * Ten decimal header operands, then the data bytes unchanged between '[' and ']' lines.
	 */
	private void commandLine(byte[] com, int cl1, int cl2, int cl3, int cl4, int cl5, int cl6, int cl7, int cl8, int cl9, int cl10, byte[] cl11){
	//_________________________________________________________________________________________________________________________________________
		output(com);
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		output(SP);
		output(cl4);
		output(SP);
		output(cl5);
		output(SP);
		output(cl6);
		output(SP);
		output(cl7);
		output(SP);
		output(cl8);
		output(SP);
		output(cl9);
		output(SP);
		output(cl10);
		LF();
		output((byte)'[');
		for(int i = 0;i < cl11.length;i++){
			output(cl11[i]);
		}
		LF();
		output((byte)']');
		LF();
	}

	private void commandLine(byte[] com, int cl1, int cl2, int cl3, int cl4, int cl5, int cl6, int cl7, int cl8, int cl9, int cl10, char[] cl11){
	//_____________________________________________________________________________________________________________________________________
		output(com);//命令
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		output(SP);
		output(cl4);
		output(SP);
		output(cl5);
		output(SP);
		output(cl6);
		output(SP);
		output(cl7);
		output(SP);
		output(cl8);
		output(SP);
		output(cl9);
		output(SP);
		output(cl10);
		LF();
		output((byte)'<');
		LF();
		// i is declared outside the loop so the check after the loop can see the final count.
		int i = 0;
		for(i = 0;i < cl11.length;i++){
			outputHex((short)cl11[i]);
			if(i % 18 == (18 - 1)){//18文字ずつ改行する
			//______________________
				LF();
			}
		}
		// After the loop, i equals the array length. With 20 chars, 20 % 18 = 2, so one LF closes
		// the partial line. With 18 the in-loop LF already ended it. An empty array writes '<',
		// LF, then '>' straight away.
		if(i % 18 != 0){//上の文字数チェックで改行していなかったら改行する
			LF();
		}
		output((byte)'>');
		LF();
	}
	//_________________________________________________________________
	private void commandLine(byte[] com, int cl1, int cl2, int cl3, int cl4, int cl5, int cl6, int cl7, int cl8, int cl9, byte[] cl10){
	//_________________________________________________________________________________________________________________________________________
		int len = cl10.length;
		output(com);//関数名
		output(SP);
		output(cl1);
		output(SP);
		output(cl2);
		output(SP);
		output(cl3);
		output(SP);
		output(cl4);
		output(SP);
		output(cl5);
		output(SP);
		output(cl6);
		output(SP);
		output(cl7);
		output(SP);
		output(cl8);
		output(SP);
		output(cl9);
		output(SP);
		output(len);//データのバイト数
		LF();
		output((byte)'<');
		LF();
		
		new StringBuilder();
		int i = 0;
		// Character.forDigit gives lowercase digits, and output(char) narrows them to single
		// bytes. The data {0x00, 0x7F, (byte)0x80} writes "007f80" and a header count of 3.
		for(i = 0;i < cl10.length;i++){//1バイトを16進2文字で出力
			output(Character.forDigit((cl10[i] >> 4) & 0x0f, 16));
			output(Character.forDigit((cl10[i]			) & 0x0f, 16));
			// A line break falls after every 36 data bytes, which is 72 hex digits per line.
			if(i % (18 * 2) == ((18 * 2) - 1)){//36バイトずつの改行
			//___________________________
				LF();
			}
		}
		// Adds the final LF only when the last line is partial, using the same rule as the char[]
		// overload above.
		if(i % (18 * 2) != 0){//改行していない場合改行
			LF();
		}
		output((byte)'>');
		LF();
	}

	/**
	 * The string is appended directly after the command with no space, each char cut to its low
	 * byte. The setOuttray, setStaplePos, setPrintCount and setCollate lines are built this way.
	 */
	private void commandLine(byte[] com, String str){
	//_______________________________________________
		output(com);
		output(str);
		LF();
	}
	//_________________________________________________________________

	protected void startJob(byte resolution){
	//______________________________________________________
		byte startjob[] = {115,116,106};
		// The resolution is sent as one raw byte through the byte overload, not as decimal text.
		commandLine(startjob, resolution);
	}

	protected void endJob(){
	//____________________
		byte endjob[] = {101,106};
		commandLine(endjob);
	}

	protected void selectTray(int surface){
	//__________________________________________________________
		byte tray[] = {105,116};
		// The surface number is written as decimal text.
		commandLine(tray, surface);
	}

	public void startDefinition(){
	//_______________________________
		byte startdefinition[] = {115,116,100};
		commandLine(startdefinition);
	}

	public void endDefinition(){
	//_____________________________
		byte enddefinition[] = {101,100};
		commandLine(enddefinition);
	}

	protected void startPage(byte[] resolution, byte[] pagenumber){
	//__________________________________________________________________________	
		byte startpage[] = {115,116,112};
		// Both operands are already-encoded byte arrays and are written raw, separated by a space.
		commandLine(startpage, resolution, pagenumber);
	}

	protected void endPage(int duplexmode){
	//__________________________________
		byte endpage[] = {101,112};
		// The duplex mode is written as a decimal number.
		commandLine(endpage, duplexmode);
	}
	//_________________________________________________________________
	protected void pageOrientation(int flg){
	//______________________________________
		byte pageorientation[]={112,111,114};
		// The orientation flag is written as a decimal number.
		commandLine(pageorientation,flg);
	}
	//_________________________________________________________________
	protected void overlay(int dat){
	//______________________________
		byte overlay[] = {111,118};
		commandLine(overlay,dat);
	}
	//_________________________________________________________________
	protected void overlay(String fileName){
	//______________________________
		byte overlay[] = {111,118};
		// The file name is encoded as ISO-8859-1 ("8859_1" is the Java alias), so characters
		// outside Latin-1 become '?'. The catch falls back to the platform default charset.
		byte[] buszn=null;
		try{buszn=fileName.getBytes("8859_1");}
		catch(java.io.UnsupportedEncodingException e){buszn=fileName.getBytes();}
		commandLine(overlay,buszn);
	}
	//_________________________________________________________________
	protected void setResolution(int x, int y){
	//__________________________________________________________
		byte setresolution[] = {115,114,108};
		// x and y are written as two decimal operands.
		commandLine(setresolution,x,y);
	}

	protected void newPaper(){
	//_____________________________
		byte newpaper[] = {110, 101, 119, 112, 97, 112, 101, 114};
		commandLine(newpaper);
	}

	protected void defineLineType(int set, int count, int[] type){
	//__________________________________________________________
		byte definelinetype[] = {108, 100};
		// Writes set and count, then each type value. count is sent as given even if it differs
		// from type.length.
		commandLine(definelinetype,set,count,type);
	}

	protected void formdefStart(String formdef_name){
	//_______________________________________________
		byte stFormDef[]={102,100};
		// The definition name is followed by a fixed two-byte operand. formdefEnd writes its own
		// fixed closing line.
		commandLine(stFormDef,formdef_name,new byte[]{123,123});
	}

	protected void formdefEnd(){
	//_________________________
		byte stFormDef[]={125,125};
		commandLine(stFormDef);
	}

	protected void formSize(String formdef_name,byte[] x,byte[] y){
	//_____________________________________________________________
		byte stFormSize[]={102,115,122};
		// Name and two pre-encoded size arrays go out on one line, space separated.
		commandLine(stFormSize,formdef_name,x,y);
	}

	protected void compile(String flashDir,byte[] x,byte[] y,byte z){
	//_______________________________________________________________
		byte stCompile[]={99,109};
		// flashDir is cut to low bytes, the two arrays are written raw, and z is sent as a single
		// raw byte.
		commandLine(stCompile,flashDir,x,y,z);
	}

	protected void setIntray(int surface){
	//____________________________________
		byte intray[] = {115,101,116,112};
		byte intray1[] = {105,110,116,114,97,121};
		// setIntray, setDuplex and both setpPageSize methods share the same first command array;
		// the second array names the parameter being set.
		commandLine(intray, intray1, surface);
	}

	protected void setDuplex(int duplex){
	//__________________________________
		byte intray[] = {115,101,116,112};
		byte intray1[] = {100,117,112,108,101,120};
		commandLine(intray, intray1, duplex);
	}

	protected void setpPageSize(int pagesize,int x, int y){
	//______________________________________________________
		byte setpPageSize[] = {115,101,116,112};
		byte setpPageSize1[] = {112,97,103,101,115,105,122,101};
		// Integer sizes are written as decimal text such as "210".
		commandLine(setpPageSize, setpPageSize1, pagesize, x, y);
	}

	protected void setpPageSize(int pagesize,double x, double y){
	//______________________________________________________
		byte setpPageSize[] = {115,101,116,112};
		byte setpPageSize1[] = {112,97,103,101,115,105,122,101};
		// Double sizes go through Double.toString, so 210.0 is written as "210.0", not "210".
		commandLine(setpPageSize, setpPageSize1, pagesize, x, y);
	}

	protected void resetSoftware(){
	//_____________________________
		byte resetsoftware[] = {114,115};
		commandLine(resetsoftware);
	}

	protected void resetGraphics(){
	//_____________________________
		byte resetgraphics[] = {114,115,103};
		commandLine(resetgraphics);
	}

	protected void resetSpc(){
	//___________________________
		byte resetspc[] = {114,115,115};
		commandLine(resetspc);
	}

	public void resetClip(){
	//_____________________________
		byte resetspc[] = {114,115,99};
		commandLine(resetspc);
	}

	protected void resetPageClip(){
	//_______________________________
		byte resetpageclip[] = {114,115,112,99};
		commandLine(resetpageclip);
	}

	protected void resetScale(){
	//___________________________
		byte resetscale[] = {114,115,108};
		commandLine(resetscale);
	}

	protected void defineUnit(byte pitch){
	//_____________________________________
		byte defineunit[] = {117,100};
		// The pitch is written as one raw byte.
		commandLine(defineunit, pitch);
	}

	protected void translation(int x, int y){
	//_______________________________________
		byte translation[] = {116,114};
		commandLine(translation, x, y);
	}

	protected void setScale(int x, int y){
	//____________________________________
		byte setscale[] = {115,99,108};
		commandLine(setscale, x, y);
	}

	protected void setClip(int x, int y, int h, int w){
	//_________________________________________________
		byte setclip[] = {115,99};
		// Operands are written in the order x, y, h, w, as received.
		commandLine(setclip, x, y, h, w);
	}

	protected void setPageClip(int x, int y, int h, int w){
	//_____________________________________________________
		byte pageclip[] = {115,112,99};
		// Same operand order as setClip, under a different command.
		commandLine(pageclip, x, y, h, w);
	}

	public void clip(){
	//__________________
		byte clip[] = {99,108,112};
		commandLine(clip);
	}

	public void clipKeep(){
	//____________________
		byte clip[] = {99,108,107};
		commandLine(clip);
	}

	public void eclip(){
	//__________________
		byte eclip[] = {101,99,108};
		commandLine(eclip);
	}

	public void eclipKeep(){
	//____________________
		byte eclip[] = {101,99,108,107};
		commandLine(eclip);
	}

	public void orientateText(int deg){
	//_____________________________________
		byte orientatetext[] = {116,111};
		// The angle is written as a decimal number.
		commandLine(orientatetext,deg);
	}

	protected void orientateFont(int deg){
	//_____________________________________
		byte orientatefont[] = {102,111};
		commandLine(orientatefont, deg);
	}

	protected void changeCharacterPitch(int pitch){
	//_____________________________________
		byte changecharacterpitch[] = {99,112};
		commandLine(changecharacterpitch, pitch);
	}

	protected void setCurrentPoint(int x, int y){
	//______________________________________________
		byte setcurrentpoint[] = {115,99,112};
		// x and y are written as decimal operands.
		commandLine(setcurrentpoint, x, y);
	}

	public void charCode(byte code){
	//_____________________________
		byte charcode[] = {99,99,111,100,101};
		// The code is a single raw byte, not decimal text.
		commandLine(charcode, code);
	}

	protected void codeSize(int size){
	//________________
		byte codesize[] = {99,115};
		commandLine(codesize, size);
	}

	protected void setGriph(int cd){
	//_______________________
		byte griph[] = {103,115};
		commandLine(griph, cd);
	}

	protected void typeFace(int kind){
	//___________________
		byte typeface[] = {116,102};
		commandLine(typeface, kind);
	}

	protected void fontSize(int w, int h){
	//__________________________________
		byte fontsize[] = {102,115};
		commandLine(fontsize, w, h);
	}

	protected void setBoldWidth(int width){
	//_________________________________
		byte boldwidth[] = {115,98};
		commandLine(boldwidth, width);
	}

	protected void beginBold(){
	//_______________________
		byte beginbold[] = {98,98};
		commandLine(beginbold);
	}

	protected void endBold(){
	//_________________
		byte endbold[] = {101,98};
		commandLine(endbold);
	}

	protected void bendYText(int angle){
	//___________
		byte bendy[] = {116,114,102};
		// bendYText, bendXText, rotateText, bendRotateText and mirrorText all send the same
		// command bytes; only their operands differ. Here the angle comes first as decimal and the
		// raw byte 'y' follows.
		commandLine(bendy, angle, (byte)'y');
	}

	public void bendXText(int angle){
	//___________
		byte bendy[] = {116,114,102};
		// The (byte, int) overload puts the raw 'x' before the decimal angle, the reverse of
		// bendYText.
		commandLine(bendy, (byte)'x', angle);
	}

	public void rotateText(int angle){
	//___________
		byte rotate[] = {116,114,102};
		// The same angle is written as both operands.
		commandLine(rotate, angle, angle);
	}

	protected void bendRotateText(int angle, int sp){
	//___________
		byte bendrotate[] = {116,114,102};
		// Both values are written as decimal numbers.
		commandLine(bendrotate, angle, sp);
	}

	protected void mirrorText(int x, int y){
	//__________________________________
		byte mirror[] = {116,114,102};
		// Both values are written as decimal numbers.
		commandLine(mirror, x, y);
	}

	public void beginTransformText(){
	//_______________________
		byte begintransform[] = {98,116};
		commandLine(begintransform);
	}

	public void endTransformText(){
	//_____________________
		byte endtransform[] = {101,116};
		commandLine(endtransform);
	}

	public void setOutlineWidth(int width){
	//_______________________________
		byte outlinewidth[] = {115,111,108};
		commandLine(outlinewidth, width);
	}

	protected void beginOutlineText(){
	//_____________________________
		byte beginoutline[] = {98,111};
		commandLine(beginoutline);
	}

	protected void endOutlineText(){
	//___________________________
		byte endoutline[] = {101,111};
		commandLine(endoutline);
	}

	protected void setLineWidth(int width){
	//_________________________________
		byte linewidth[] = {115,108,119};
		commandLine(linewidth, width);
	}

	protected void setLineType(int count, int type){
	//______________________________________
		byte linetype[] = {115,108,116};
		commandLine(linetype, count, type);
	}

	public void setLineJunction(int mode){
	//__________________________________
		byte linejunction[] = {115,108,106};
		commandLine(linejunction, mode);
	}

	public void setLineCorner(int mode){
	//__________________________________
		byte linecorner[] = {115,108,99};
		commandLine(linecorner, mode);
	}

	public void newPath(){
	//________________
		byte newpath[] = {110,112};
		// Neither newPath nor resetPath changes currentPathFlg, so a flag set by an earlier path
		// is still in effect afterwards.
		commandLine(newpath);
	}

	protected void resetPath(){
	//___________________
		byte resetpath[] = {114,115,112};
		commandLine(resetpath);
	}

	protected void moveTo(int x, int y){
	//_________________________________
		byte moveto[] = {109,118};
		// moveTo does not set currentPathFlg, so a path made only of moves is never stroked or
		// filled.
		commandLine(moveto, x, y);
	}

	protected void lineTo(int length, int width){
	//__________________________________________
		byte lineto[] = {108,110};
		commandLine(lineto, length, width);
		// Marks the path as drawable so that the stroke and fill methods below will write their
		// commands.
		currentPathFlg = true;
	}

	protected void polylineTo(int count, int[] point){
	//_________________________________________
		byte polylineto[] = {112,108};
		// Writes count, then each point value. The points are not checked against count.
		commandLine(polylineto, count, point);
		currentPathFlg = true;
	}

	protected void arc(int x, int y, int radius, int startangle, int endangle){
	//_____________________________________________________
		byte arc[] = {97,114};
		// Writes x, y, radius and the two angles as decimal operands, then marks the path as
		// drawable.
		commandLine(arc, x, y, radius, startangle, endangle);
		currentPathFlg = true;
	}

	protected void arcn(int x, int y, int radius, int startangle, int endangle){
	//_____________________________________________________
		byte arcn[] = {97,110};
		commandLine(arcn, x, y, radius, startangle, endangle);
		currentPathFlg = true;
	}

	protected void curveTo(int x1, int y1, int x2, int y2, int x3, int y3){
	//___________________________________________
		byte curveto[] = {99,118};
		// Writes the three points as six decimal operands, then marks the path as drawable.
		commandLine(curveto, x1, y1, x2, y2, x3, y3);
		currentPathFlg = true;
	}

	public void closePath(){
	//_________________
		byte closepath[] = {99,108};
		// closePath leaves currentPathFlg unchanged.
		commandLine(closepath);
	}

	/**
	 * Writes the command bytes, a space, '(' , the raw code and ')' directly, bypassing
	 * commandLine. The code is not escaped, and the path flag is cleared afterwards.
	 */
	public void show(byte cd){
	//________________________
		output(new byte[]{115,104});
		output(SP);
		output((byte)'(');
		output(cd);
		output((byte)')');
		LF();
		currentPathFlg = false;
	}
	public void show(byte cd1,byte cd2){
	//________________________
		output(new byte[]{115,104});
		output(SP);
		output((byte)'(');
		// The two bytes are written back to back inside the parentheses.
		output(cd1);
		output(cd2);
		output((byte)')');
		LF();
		currentPathFlg = false;
	}

	public void show(byte[] cd){//文字列の出力
	//_________________________
		output(new byte[]{115,104});
		output(SP);
		output((byte)'(');
		// The whole byte string goes inside the parentheses unchanged; parenthesis bytes in it are
		// not escaped.
		output(cd);
		output((byte)')');
		LF();
		currentPathFlg = false;
	}

	public void show(char[] cd){
	//_________________
		byte show[] = {115,104};
		// A char[] is sent in the bracketed hex form, four digits per char and 18 chars per line.
		commandLine(show, cd);
		currentPathFlg = false;
	}

	public void show(char cd){
	//_________________
		byte show[] = {115,104};
		// A single char is sent as "<xxxx>" on the command line itself.
		commandLine(show, cd);
		currentPathFlg = false;
	}

	protected void ruleX(int len){
	//______________________________________________
		byte rulex[] = {120,114};
		// Each rule method writes its lengths as decimal and clears currentPathFlg, so a later
		// stroke or fill writes nothing until a new path segment is added.
		commandLine(rulex, len);
		currentPathFlg = false;
	}

	protected void ruleRelativeX(int len){
	//______________________________________________
		byte rulerelativex[] = {114,120};
		commandLine(rulerelativex, len);
		currentPathFlg = false;
	}

	protected void ruleY(int len){
	//____________________________________
		byte ruley[] = {121,114};
		commandLine(ruley, len);
		currentPathFlg = false;
	}

	protected void ruleRelativeY(int len){
	//____________________________________
		byte rulerelativey[] = {114,121};
		commandLine(rulerelativey, len);
		currentPathFlg = false;
	}

	protected void ruleArbitrary(int x, int y){
	//_____________________________________
		byte rulearbitrary[] = {97,114,108};
		commandLine(rulearbitrary, x, y);
		currentPathFlg = false;
	}

	protected void ruleRelativeArbitrary(int x, int y){
	//_____________________________________
		byte rulerelativearbitrary[] = {114,97};
		commandLine(rulerelativearbitrary, x, y);
		currentPathFlg = false;
	}

	protected void circle(int width, int height, int exp){
	//________________________________________________
		byte circle[] = {99,99};
		// Writes width, height and exp as decimal operands, then clears the path flag.
		commandLine(circle, width, height, exp);
		currentPathFlg = false;
	}

	protected void fillSpace(int expression, int begin, int end, int blocks){
	//______________________________________________________________________
		byte fillspace[] = {115,102};
		// Writes the four decimal operands, then clears the path flag.
		commandLine(fillspace, expression, begin, end, blocks);
		currentPathFlg = false;
	}

	protected void fillClosed(int blocks, int width, int height){
	//_______________________________________________________________
		byte fillclosed[] = {99,102};
		// Writes the three decimal operands, then clears the path flag.
		commandLine(fillclosed, blocks, width, height);
		currentPathFlg = false;
	}

	public void stroke(){
		// For example, moveTo then stroke writes nothing, but lineTo then stroke writes the
		// command. stroke does not clear the flag, so a second stroke after it writes the command
		// again.
		if(currentPathFlg == false)return;//Path未確定時はリターンする
	//_________________
		byte stroke[] = {115,107};
		commandLine(stroke);
	}

	public void strokeKeep(){
		// The same guard applies here; strokeKeep also leaves the flag set.
		if(currentPathFlg == false)return;//Path未確定時はリターンする
	//_______________________
		byte stroke[] = {115,107,107};
		commandLine(stroke);
	}

	public void fill(){
		// The same guard applies; fill does not reset the flag.
		if(currentPathFlg == false)return;//Path未確定時はリターンする
	//_______________
		byte fill[] = {102,108};
		commandLine(fill);
	}

	public void fillKeep(){
		// The same guard applies; fillKeep does not reset the flag.
		if(currentPathFlg == false)return;//Path未確定時はリターンする
	//___________________
		byte fill[] = {102,108,107};
		commandLine(fill);
	}

	public void eFill(){
		// The same guard applies; eFill does not reset the flag.
		if(currentPathFlg == false)return;//Path未確定時はリターンする
	//_______________
		byte efill[] = {101,102,108};
		commandLine(efill);
	}

	protected void image_binary(int width, int height, int pickupx, int pickupy, int xmag, int ymag, byte[] bin){
	//_______________________________________________________________________________________________________
		byte imagebinary[] = {105,109};
		// All three image methods send the same command bytes. This one writes the data bytes raw
		// between brackets.
		commandLine(imagebinary, width, height, pickupx, pickupy, xmag, ymag, bin);
	}

	protected void image_char(int width, int height, int pickupx, int pickupy, int xmag, int ymag, char[] cd){
	//_______________________________________________________________________________________________________
		byte imagechar[] = {105,109};
		// The char[] form writes the data as four-digit hex codes between angle brackets.
		commandLine(imagechar, width, height, pickupx, pickupy, xmag, ymag, cd);
	}

	protected void image_char(int width, int height, int pickupx, int pickupy, int xmag, int ymag, byte[] bin){
	//_______________________________________________________________________________________________________
		byte imagechar[] = {105,109};
		// The byte[] form writes two hex digits per byte, 36 bytes per line, through
		// commandLine_hexbyte.
		commandLine_hexbyte(imagechar, width, height, pickupx, pickupy, xmag, ymag, bin);
	}

	protected void colorImage_binary(int name, int frammingdirection, int width, int height, int imagewidth, int imageheight, int xmag, int ymag, int colorcoding, int orchestration, byte[] bin){
	//______________________________________________________
		byte colorimagebinary[] = {99,111,108,111,114,105,109,97,103,101};
		// Ten decimal header values, then the raw data between brackets.
		commandLine(colorimagebinary, name, frammingdirection, width, height, imagewidth, imageheight, xmag, ymag, colorcoding, orchestration, bin);
	}

	protected void colorImage_char(int imagenumber, int pickupx, int pickupy, int width, int height, int division, int xmag, int ymag, int arrowdetail, int colordevice, char[] picdat){
	//______________________________________________________
		byte colorimagechar[] = {99,111,108,111,114,105,109,97,103,101};
		// Ten decimal header values, then the chars as four-digit hex codes between angle
		// brackets.
		commandLine(colorimagechar, imagenumber, pickupx, pickupy, width, height, division, xmag, ymag, arrowdetail, colordevice, picdat);

	}

	protected void colorImage_char(int imagenumber, int pickupx, int pickupy, int width, int height, int division, int xmag, int ymag, int arrowdetail, byte[] picdat){
	//______________________________________________________
		byte colorimagechar[] = {99,111,108,111,114,105,109,97,103,101};
		// Nine header values; the overload adds the data length as the tenth, then writes the
		// bytes as hex.
		commandLine(colorimagechar, imagenumber, pickupx, pickupy, width, height, division, xmag, ymag, arrowdetail, picdat);

	}

	protected void initPalette(int type){
	//______________________________
		byte initpalette[] = {105,110,105,116,112,97,108,101,116,116,101};
		commandLine(initpalette, type);
	}

	protected void setPalette(int index, int pec, int[] clist){
	//_______________________________________________________________
		byte setpalette[] = {115,101,116,112,97,108,101,116,116,101};
		// Writes index and pec, then each colour value, all as decimal.
		commandLine(setpalette, index, pec, clist);
	}

	public void setColormode(int type){
	//__________________________________
		byte setcolormode[] = {115,101,116,99,111,108,111,114,109,111,100,101};
		commandLine(setcolormode, type);
	}

	protected void setColor(int[] clist){
	//_____________________________
		byte setcolor[] = {115,101,116,99,111,108,111,114};
		// Each colour component becomes one decimal operand, so a three-element list gives three
		// operands.
		commandLine(setcolor, clist);
	}
	//______________________________________________ 
    protected void setGray(float gray){
    //_________________________________________________
        byte setgray[] = {115,103};
        // A float gray level goes through Float.toString, so 0.5f is written as "0.5".
        commandLine(setgray,gray);
    }
	//______________________________________________ 
    protected void setGray(int gray){
    //_________________________________________________
        byte setgray[] = {115,103};
        // An int gray level is written as plain decimal text.
        commandLine(setgray,gray);
    }

	protected void setPattern(int index){
	//________________________________
		byte pattern[] = {115,112,116};
		commandLine(pattern, index);
	}

	protected void shade(byte value){
	//______________________
		byte shade[] = {115,104,100};
		// The value is written as one raw byte.
		commandLine(shade, value);
	}
	// 印刷モード指定コマンド 'pm'
	protected void printMode(byte duplex,byte duplex2){
	//___________________________
		byte shade[] = {112,109};
		// Both mode values are written as raw bytes, separated by a space.
		commandLine(shade, duplex,duplex2);
	}

	public void setCompressMode(int flag){
	//__________________________________
		byte s2[] = {115,99,109};
		// The flag is written as a decimal number.
		commandLine(s2, flag);
	}
	//_________________________________________________________________
	// エントリー
	public void enterJcl(){
	//_____________________

		byte enterJcl[] = {ESC,0x25,0x2D,0x31,0x32,0x33,0x34,0x35,0x58};
		// Starts with ESC and is written without an LF, so the next command continues the same
		// line.
		commandIncompleteLine(enterJcl);
	}
	
	protected void endOfJob(){
	//_______________________

		byte endOfJob[] = {0x40,0x45,0x4F,0x4A,0x4F};
		commandLine(endOfJob);
	}

	protected void setJobMode(){
	//_______________________

		byte jobMode[] = {0x40,0x4A,0x4F,0x4D,0x4F,0x3D,0x50,0x52,0x49,0x4E,0x54,0x45,0x52};
		commandLine(jobMode);
	}

	protected void setPrinterMode(){
	//_______________________

		byte jobMode[] = {0x40,0x50,0x4c,0x3e,0x41,0x52,0x54};
		commandLine(jobMode);
	}

	protected void setOuttray(String oTray){
	//_______________________

		byte outTray[] = {0x40,0x4F,0x55,0x54,0x52,0x3D};
		// The tray string is appended directly after the command with no space, each char cut to
		// its low byte.
		commandLine(outTray, oTray);
	}

	protected void setStaplePos(String apos){
	//_______________________

		byte as1[] = {0x40,0x53,0x54,0x50,0x4C,0x3D};
		// The staple position is appended directly after the command in the same way.
		commandLine(as1, apos);
	}

	protected void setPrintCount(int prnCnt){
	//_______________________

		byte pcCnt[] = {0x40,0x4A,0x4F,0x43,0x4F,0x3D};
		// The count is turned into decimal text first, so 3 is appended as "3".
		commandLine(pcCnt, Integer.toString(prnCnt));
	}

	protected void setCollate(String collate){
	//_______________________

		byte oCollate[] = {0x40,0x43,0x4C,0x4C,0x54,0x3D};
		// The collate value is appended directly after the command.
		commandLine(oCollate, collate);
	}

	/**
	 * Every commandLine overload ends through here, so this is the single place the line
	 * terminator is written.
	 */
	protected void LF(){
	//_____________________
		output(LF);
	}


	private void xPjlCommand(byte[] com){
	//____________________________

		byte jobMode[] = {0x40,0x50,0x4A,0x4C};
		// Each payload is written after the shared prefix and a space, then LF, through the
		// two-array overload.
		commandLine(jobMode,com);
	}

	protected void setXpjlEnter(){
	//____________________________

		byte[] jobMode={0x45,0x4E,0x54,0x45,0x52,0x20,0x4C,0x41,0x4E,0x47,0x55,0x41,0x47,0x45,0x3D,0x41,0x52,0x54};
		// Each of these methods sends one fixed payload on its own line.
		xPjlCommand(jobMode);
	}

	protected void setXpjlJob(){
	//____________________________

		byte[] jobMode={0x4A,0x4F,0x42,0x20,0x4D,0x4F,0x44,0x45,0x3D,0x50,0x52,0x49,0x4E,0x54,0x45,0x52};
		xPjlCommand(jobMode);
	}

	protected void setXpjlEoj(){
	//____________________________

		byte[] jobMode={0x45,0x4F,0x4A};
		xPjlCommand(jobMode);
	}

	/**
	 * Writes the prefix, one space, then key, separator and value with no spaces between them.
	 * setXpjlQty(2), for example, produces the prefix, a space, the key bytes, the separator byte
	 * and "2" on one line.
	 */
	protected void setXpjlSet(byte[] job, byte[] mod){
	//________________________________________________

		byte[] jobMode = {0x40,0x50,0x4A,0x4C,0x20,0x53,0x45,0x54};
		byte eq = 0x3D;
		commandLine(jobMode,job,eq,mod);
	}

	// XPJLでコピー部数設定（XPJL　SET）
	protected void setXpjlCopies(int num){
	//________________________________

		byte[] jobMode = {0x43,0x4F,0x50,0x49,0x45,0x53};
		// The count is sent as decimal text. ISO-8859-1 is a charset every Java platform must
		// support, so the empty catch is not reached in practice.
		try{setXpjlSet(jobMode,Integer.toString(num).getBytes("8859_1"));}
		catch(java.io.UnsupportedEncodingException e){}
	}

	// XPJLでフィニッシュ処理設定（XPJL SET）
	protected void setXpjlFinish(boolean isStaple){
	//________________________________

		byte[] jobMode = {0x46,0x49,0x4E,0x49,0x53,0x48};
		byte[] yes = {0x4F,0x4E};
		byte[] no = {0x4E,0x4F,0x4E,0x45};
		// Sends one of the two fixed values depending on isStaple.
		setXpjlSet(jobMode,(isStaple)?yes:no);
	}

	// JOBATTRを指定する(値は""で囲む)
	protected void setXpjlJobattr(byte[] jobattr){
	//_________________________

		byte[] jobMode = {0x4A,0x4F,0x42,0x41,0x54,0x54,0x52};

		// The copy is two bytes longer than the input. A 5-byte input gives a 7-byte array with
		// quote bytes at index 0 and index 6 and the input at indexes 1 to 5. An empty input sends
		// just the two quotes.
		byte[] s= new byte[jobattr.length+2];

		s[s.length-1]= 0x22;
		s[0]= 0x22;
		System.arraycopy(jobattr,0,s,1,jobattr.length);

		setXpjlSet(jobMode,s);
	}

	// ジョブ名を指定する(JOBNAME)
	protected void setXpjlJobName(byte[] jobattr){
	//_________________________

		byte[] jobMode = {0x4A,0x4F,0x42,0x4E,0x41,0x4D,0x45};
		// The job name is wrapped in quote bytes exactly as in setXpjlJobattr.
		byte[] s= new byte[jobattr.length+2];

		s[s.length-1]= 0x22;
		s[0]= 0x22;
		System.arraycopy(jobattr,0,s,1,jobattr.length);

		setXpjlSet(jobMode,s);
	}

	// ジョブ単位でパンチ指定
	protected void setPunchNum(String num){
	//____________________________
		byte[] buf=null;
		// The number is appended as text, so "2" gives "@PNHN=2". setXpjlJobattr then sends this
		// wrapped in quote bytes.
		String cmd = "@PNHN="+num;

		try{buf=cmd.getBytes("8859_1");}
		catch(java.io.UnsupportedEncodingException e){}

		setXpjlJobattr(buf);
	}
	// 排出先指定
	protected void setXpjlOutbin(String line){
	//_________________________

		byte[] jobMode = {0x4F,0x55,0x54,0x42,0x49,0x4E};

		// The bin name is encoded as ISO-8859-1 and used as the value after the separator.
		try{ setXpjlSet(jobMode,line.getBytes("8859_1")); }
		catch(java.io.UnsupportedEncodingException e){}
	}


	// パンチ指定
	protected void setPunchPos(String pos){
	//_________________________

		byte[] jobMode = {0x50,0x55,0x4E,0x43,0x48};

		// The punch position is encoded as ISO-8859-1 and used as the value.
		try{ setXpjlSet(jobMode,pos.getBytes("8859_1")); }
		catch(java.io.UnsupportedEncodingException e){}
	}
	// コピー部数指定
	protected void setXpjlQty(int qty){
	//_________________________

		byte[] jobMode = {0x51,0x54,0x59};

		// The quantity is sent as decimal text.
		try{setXpjlSet(jobMode,Integer.toString(qty).getBytes("8859_1")); }
		catch(java.io.UnsupportedEncodingException e){}
	}
	// ステープル
	protected void setXpjlStaple(String staple){
	//_________________________

		byte[] jobMode = {0x53,0x54,0x41,0x50,0x4C,0x45};

		// The staple setting is encoded as ISO-8859-1 and used as the value.
		try{setXpjlSet(jobMode,staple.getBytes("8859_1")); }
		catch(java.io.UnsupportedEncodingException e){}
	}
	// トナー節約印刷指定(ECONOMODE)
	protected void setXpjlSaveToner(){
	//__________________________
		byte[] jobMode = {0x45,0x43,0x4F,0x4E,0x4F,0x4D,0x4F,0x44,0x45};
		byte eon[] = {0x4F,0x4E};
		// Always sends the same fixed value.
		setXpjlSet(jobMode,eon);
	}

	// JCIDを指定する
	protected void setXpjlJcid(byte[] buf){
	//__________________________
		byte preJcidValue[] = {0x40,0x4A,0x43,0x49,0x44,0x3D}; // '@JCID='
		// Joins the prefix and buf into one array. A 4-byte buf gives 6 + 4 = 10 bytes, which
		// setXpjlJobattr then wraps in quotes to 12.
		byte jcidValue[] = new byte[preJcidValue.length + buf.length];

		System.arraycopy(preJcidValue, 0, jcidValue, 0,
					preJcidValue.length);
		System.arraycopy(buf, 0, jcidValue, preJcidValue.length, buf.length);

		setXpjlJobattr(jcidValue);
	}
 /**
  * Writes up to two attribute lines, the user line before the account line, each prefixed and
  * quoted through setXpjlJobattr. A null name skips its line. An exception is printed and does not
  * stop the other name from being sent.
  */
 protected   void     setSecurityPrint(String userName,
                                                String accountName){
     byte[]  jobMode1= { 0x40,0x4A,0x4F,0x41,0x55,0x3D };
     byte[]  jobMode2= { 0x40,0x41,0x43,0x4E,0x41,0x3D };
     if(userName != null) {
         try{
             // The buffer is sized from the Shift_JIS byte length, not the character count. Two
             // kanji encode to 4 bytes, so the buffer holds 6 + 4 = 10 bytes.
             byte buf[] = new byte[userName.getBytes("SJIS").length + jobMode1.length];
             byte buf2[] = userName.getBytes("SJIS");

             System.arraycopy(jobMode1,0,buf,0,jobMode1.length);
             System.arraycopy(buf2,0,buf,jobMode1.length,userName.getBytes("SJIS").length);
             setXpjlJobattr(buf);
         }
         catch(Exception e){
             e.printStackTrace();
         }
     }
     if(accountName!= null){
         try{
             // Builds the account line the same way as the user line, using the second prefix.
             byte buf[] = new byte[accountName.getBytes("SJIS").length + jobMode2.length];
             byte buf2[] = accountName.getBytes("SJIS");

             System.arraycopy(jobMode2,0,buf,0,jobMode2.length);
             System.arraycopy(buf2,0,buf,jobMode2.length,accountName.getBytes("SJIS").length);
             setXpjlJobattr(buf);
         }
         catch(Exception e){
             e.printStackTrace();
         }
     }

     return ;
 }
// XPJLでカラーモード指定（XPJL SET）
protected void setXpjlColor(){
//____________________________

	byte[] TCPR = {'@','T','C','P','R','=','3'};
	byte[] GCPR = {'@','G','C','P','R','=','3'};
	byte[] ICPR = {'@','I','C','P','R','=','4'};
	byte[] TSCR = {'@','T','S','C','R','=','1'};
	byte[] GSCR = {'@','G','S','C','R','=','1'};
	byte[] ISCR = {'@','I','S','C','R','=','1'};

	// Each of the six arrays becomes its own quoted attribute line through setXpjlJobattr, sent in
	// the order written here.
	setXpjlJobattr(TCPR);
	setXpjlJobattr(GCPR);
	setXpjlJobattr(ICPR);
	setXpjlJobattr(TSCR);
	setXpjlJobattr(GSCR);
	setXpjlJobattr(ISCR);
}

}
