/*
 * Turns printer operations into command bytes and writes them to a VfrSpooler as they are
 * produced, with no buffering in this class. Most public methods write a fixed prefix and then
 * their arguments. The prefix is an ESC sequence, the shared fcommon prefix plus a per-command
 * array, or a single lead byte. The private output overloads set the encoding: byte and byte[] go
 * out raw, char and String are cut to their low byte per character, and int and long become
 * decimal ASCII digits. The Java type of an argument therefore decides the bytes that reach the
 * spooler.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

/** CAPPL 用の制御コマンドクラス
 */
public class CAPPLDriver  extends MultiByteCharacterHandler{
	public static final String cvsid="$Revision: 5.0 $";

	private static final byte ESC = 0x1b;
	private static final byte CR =  0x0d;
	private static final byte LF =  0x0a;
	private static final byte FF =  0x0c;

	/**
	 * Shared prefix for the commands that follow it with a short per-command array;
	 * setManuscriptOptionalSize writes it followed directly by its own fields.
	 */
	private static final byte[] fcommon = {ESC, 0x5b, 0x31, 0};

	private VfrSpooler fOut;

	/**
	 * Every byte this class emits is passed to tOut; the character handler cap goes to the
	 * superclass.
	 */
	public CAPPLDriver(VfrSpooler tOut, 
		MultiByteCharacter cap) {
		super(cap);

		fOut = tOut;
	}

	/**
	 * Writes nothing and does not close fOut, so the spooler remains the caller's to close.
	 */
	public void close() {
	}
	public void output(byte b) {
		fOut.write(b);
	}
	public void output(byte[] b) {
		fOut.write(b, 0, b.length);
	}
	/**
	 * Keeps only the low eight bits of c, which is exact only for characters up to 0xFF.
	 */
	private void output(char c) {
		output((byte)c);
	}
	/**
	 * Writes the decimal text of data, one ASCII byte per digit: 300 becomes the three bytes of
	 * "300", and a negative value starts with '-'. Any int argument gets this text form rather
	 * than a raw byte.
	 */
	private void output(int data) {
		String tmp = String.valueOf(data);
		int i;
		for (i = 0; i < tmp.length(); i++) {
			output((byte)tmp.charAt(i));
		}
	}
	private void output(long data) {
		String tmp = String.valueOf(data);
		int i;
		for (i = 0; i < tmp.length(); i++) {
			output((byte)tmp.charAt(i));
		}
	}
	/**
	 * Each character is cut to its low byte, so only single-byte characters arrive unchanged.
	 */
	private void output(String data) {
		int i;
		for (i = 0; i < data.length(); i++) {
			output((byte)data.charAt(i));
		}
	}

	public void LF() { output(LF); }

	public void CR() { output(CR); }

	public void FF() { output(FF); }

	public void changeEmulation(char c) {
		byte[] b = {ESC, 0x69, 0x77}; 
		output(b);
		output(c);
	}

	public void softwareReset() {
		byte b[] = {ESC, 0x63, 0x31}; 
		output(b);
	}

	/**
	 * dpi goes out as its characters, so "600" sends three digit bytes after the two prefixes.
	 */
	public void setResolution(String dpi) {
		byte common[] = {6, 0x3d, 0x33};
		output(fcommon);
		output(common);
		output(dpi);
	}

	/**
	 * mode, unlike the dpi of setResolution, is written as one raw byte.
	 */
	public void setSynthesisMode(byte mode) {
		byte common[] = {3, 0x3d, 0x35};
		output(fcommon);
		output(common);
		output(mode);
	}

	/**
	 * direction is an int, so it is sent as decimal digits: 1 becomes the character '1', not the
	 * byte 1.
	 */
	public void setPaperDirection(int direction) {
		byte c[] = {ESC, 0x40};

		output(c);
		output(direction);
	}
	public void setMpfPaperSize(byte convenient) {
		byte common[] = {3, 0x40, 0x31};
		output(fcommon);
		output(common);
		output(convenient);
	}

	public void setSourceDevice(byte source) {
		byte c[] = {ESC, 0x40, 0x29};

		output(c);
		output(source);
	}

	/**
	 * The three ints go out as decimal text: (1, 2100, 2970) writes fcommon, "1", "=1", a zero
	 * byte, "2100", ",", "2970" and ".". Unlike setManuscriptSize, no per-command array follows
	 * fcommon.
	 */
	public void setManuscriptOptionalSize(int fixed, int width, int height) {
		output(fcommon);
		output(fixed);
		output('=');
		output('1');
		output((byte)0x00);
		output(width);
		output(',');
		output(height);
		output((byte)'.');
	}

	public void setManuscriptSize(byte fixed, byte size) {
		byte common[] = {4, 0x3d, 0x32};
		output(fcommon);
		output(common);
		output(fixed);
		output(size);
	}

	public void setVirtualPaperSize(byte fixed) {
		byte common[] = {3, 0x40, 0x30};
		output(fcommon);
		output(common);
		output(fixed);
	}

	public void setPrintStartingPoint(byte point) {
		byte c[] = {ESC, 0x40, 0x38};

		output(c);
		output(point);
	}

	public void setKanjiStandard(byte standard) {
		byte common[] = {3, 0x46, 0x34};
		output(fcommon);
		output(common);
		output(standard);
	}

	public void setFontSelectReference(byte reference) {
		byte common[] = {4, 0x44, 0x36, 4};
		output(fcommon);
		output(common);
		output(reference);
	}

	public void setAutoOutline(byte mode) {
		byte common[] = {3, 0x46, 0x36};
		output(fcommon);
		output(common);
		output(mode);
	}

	/**
	 * Ends with a line feed after its fixed parameter bytes.
	 */
	public void setGraphicModeIn() {
		byte c[] = {ESC, 0x40, 0x23};
		output(c);
		output((byte)0x69);
		output((byte)0x31);
		output(LF);
	}

	public void setGraphicModeOut() {
		output((byte)0x25);
	}

	/**
	 * Graphic parameter commands like this one start with a single lead byte, with no ESC or
	 * fcommon, and then write each argument as one raw byte in order.
	 */
	public void setLineEntry(byte no, byte lineMode, byte lineWidth) {
		output((byte)0x64);
		output(no);
		output(lineMode);
		output(lineWidth);
	}

	/**
	 * Always sends exactly two characters: "5" becomes 0x30 then '5', and "12" sends both digits.
	 * Longer strings send only their first two characters, and an empty string makes charAt(0)
	 * throw StringIndexOutOfBoundsException.
	 */
	public void setCopyCount(String copy) {
		byte c[] = {ESC, 0x3c, 0x31};
		output(c);
		if(copy.length() < 2) {
			output((byte)0x30);
			output((byte)copy.charAt(0));
		} else {
			output((byte)copy.charAt(0));
			output((byte)copy.charAt(1));
		}
	}

	public void formRegistrationStart(byte fNo) {
		byte c[] = {ESC, 0x76, 0x30};
		output(c);
		output(fNo);
	}

	public void formRegistrationEnd() {
		byte c[] = {ESC, 0x76, 0x31};
		output(c);
	}

	/**
	 * Writes the form number followed by two fixed 0x01 bytes; formOverRayEnd sends the same
	 * three-byte prefix with a fixed 0x30 in their place.
	 */
	public void formOverRayDevelopment(byte fNo) {
		byte c[] = {ESC, 0x76, 0x32};

		output(c);
		output(fNo);
		output((byte)0x01);
		output((byte)0x01);
	}
	
	public void formOverRayEnd() {
		byte c[] = {ESC, 0x76, 0x32, 0x30};

		output(c);
	}
	public void setLineTypePage(byte line) {
		output((byte)0x55);
		output(line);
	}
	public void setPatternTypePage(byte pattern) {
		output((byte)0x56);
		output(pattern);
	}

	public void setlineColor(byte color) {
		output((byte)0x47);
		output(color);
	}

	public void setLineType(byte line) {
		output((byte)0x44);
		output(line);
	}

	public void setLineWidth(byte width) {
		output((byte)0x46);
		output(width);
	}

	/**
	 * Each argument is one raw byte written in parameter order, so any value wider than a byte
	 * must already be split by the caller across these arguments.
	 */
	public void drawRectangle(byte aj1, byte aj2, byte dx1, byte dx2,byte dy1, byte dy2, byte radius, byte corner, byte direction) {
		output((byte)0x63);
		output(aj1);
		output(aj2);
		output(dx1);
		output(dx2);
		output(dy1);
		output(dy2);
		output(radius);
		output(corner);
		output(direction);
	}

	/**
	 * Only the first axLen bytes of ax are sent; extra bytes are ignored, and an array shorter
	 * than axLen makes the loop throw ArrayIndexOutOfBoundsException.
	 */
	public void drawPolygonArcAbsolute(byte aj1, byte aj2, byte ak1, byte ak2,int axLen, byte[] ax, byte pattern) {
		output((byte)0x32);
		output(aj1);
		output(aj2);
		output(ak1);
		output(ak2);
		for(int i = 0; i < axLen; i++) {
			output(ax[i]);
		}
		output(pattern);
	}

	public void drawStraightLine(byte aj1, byte aj2, byte aj3, byte aj4,byte db1, byte db2, byte db3, byte db4,
		byte bj5, byte direction) {
		output((byte)0x31);
		output(aj1);
		output(aj2);
		output(aj3);
		output(aj4);
		output(db1);
		output(db2);
		output(db3);
		output(db4);
		output(bj5);
		output(direction);
	}

	public void drawCircleArc(byte aj1, byte aj2, byte aj3, byte aj4,byte rj1, byte rj2, byte rj3, byte rj4,
		byte quadran, byte pattern, byte fill) {
		output((byte)0x36);
		output(aj1);
		output(aj2);
		output(aj3);
		output(aj4);
		output(rj1);
		output(rj2);
		output(rj3);
		output(rj4);
		output(quadran);
		output(pattern);
		output(fill);
	}

	public void setPatternType(byte type) {
		output((byte)0x49);
		output(type);
	}

	/**
	 * Sends the whole ay array after the shade byte, so the array's length sets the command size.
	 */
	public void setGrayScaleEntry(byte shade, byte[] ay) {
		output((byte)0x68);
		output(shade);
		for(int i = 0; i < ay.length; i++) {
			output(ay[i]);
		}
	}
	
	public void setPattrenPaint(byte rPattern, byte sRange, byte shade, byte nFillFlag) {
		output((byte)0x33);
		output(rPattern);
		output(sRange);
		output(shade);
		output(nFillFlag);
	}

	public void setKanjiCode(byte code) {
		byte common[] = {3, 0x46, 0x35};
		output(fcommon);
		output(common);
		output(code);
	}

	public void setAnkStyle(byte type) {
		byte common[] = {3, 0x46, 0x31};
		output(fcommon);
		output(common);
		output(type);
	}

	/**
	 * Takes no argument because its whole payload after fcommon is fixed.
	 */
	public void setBrightAttribute() {
		byte c[] = {3, 0x44, 0x38, 0x02, 0};
		output(fcommon);
		output(c);
	}

	public void setCharPatternAttribute(byte fChar) {
		byte c[] = {ESC, 0x75, 0x39};
		output(c);
		output(fChar);
	}

	/**
	 * Any nonzero fChar sends the character '1' and zero sends '0'; setOutline, setItalic and
	 * setShadow encode their flag the same way.
	 */
	public void setCharPattern(int fChar) {
		byte c[] = {ESC, 0x75, 0x38};
		output(c);
		if(fChar != 0)
			output((byte)'1');
		else
			output((byte)'0');
	}

	public void setOutlineAttribute() {
		byte c[] = {ESC, 0x75, 0x44, 0x00, 0x02, 0x01};
		output(c);
	}

	public void setOutline(int fChar) {
		byte c[] = {ESC, 0x75, 0x43};
		output(c);
		if(fChar != 0)
			output((byte)'1');
		else
			output((byte)'0');
	}

	public void setBoldAttribute() {
		byte c[] = {ESC, 0x75, 0x45, 0x00, 0x00, (byte)0x80, 0x05};
		output(c);
	}

	/**
	 * Unlike the other style switches, bold has no three-byte prefix: ESC alone is followed by '!'
	 * for a nonzero fChar or '"' for zero.
	 */
	public void setBold(int fChar) {
		output((byte)ESC);
		if(fChar != 0)
			output((byte)'!');
		else
			output((byte)'"');
	}

	public void setItalicAttribute() {
		byte c[] = {ESC, 0x75, 0x37, 0x01, 0x01, 0x0f};
		output(c);
	}

	public void setItalic(int fChar) {
		byte c[] = {ESC, 0x75, 0x36}; 
		output(c);
		if(fChar != 0)
			output((byte)'1');
		else
			output((byte)'0');
	}

	public void setShadowAttribute() {
		byte c[] = {ESC, 0x75, 0x42, 0x30, 0x00, (byte)0xff, (byte)0xd3, (byte)0x80, 0x08, 0x00, 0x02, 0x01};
		output(c);
	}

	public void setShadow(int fChar) {
		byte c[] = {ESC, 0x75, 0x41}; 
		output(c);
		if(fChar != 0)
			output((byte)'1');
		else
			output((byte)'0');
	}

	/**
	 * sjis is an int, so the code is written as decimal digits: 33440 becomes the five characters
	 * "33440", not two raw bytes.
	 */
	public void setZenFontChar(int sjis) {
		byte c[] = {ESC, 0x40, 0x43};
		output(c);
		output(sjis);
	}

	public void setOutlineFontSize(byte xfSize, byte yfSize, byte xSize, byte ySize) {
		byte c[] = {ESC, 0x75, 0x33};
		output(c);
		output(xfSize);
		output(yfSize);
		output(xSize);
		output(ySize);
	}

	public void setRoll(byte ry, byte rx) {
		byte c[] = {ESC, 0x75, 0x48};
		output(c);
		output(ry);
		output(rx);
	}

	public void setKanjiHorizontalDir() {
		byte c[] = {ESC, 0x4B};
		output(c);
	}

	public void setKanjiVerticalDir() {
		byte c[] = {ESC, 0x74};
		output(c);
	}

	public void setKanjiPitch(byte n1, byte n2) {
		byte c[] = {ESC, 0x75, 0x31};
		output(c);
		output(n1);
		output(n2);
	}

	public void setPrintPosition(byte x1, byte x2, byte y1, byte y2) {
		byte c[] = {ESC, 0x5C, 0x39};
		output(c);
		output(x1);
		output(x2);
		output(y1);
		output(y2);
	}

	/**
	 * After the four size bytes, data is written in full with one write call.
	 */
	public void drawImage(byte xw, byte yw, byte sw, byte hw, byte[] data) {
		byte c[] = {ESC, 0x77};
		output(c);
		output(xw);
		output(yw);
		output(sw);
		output(hw);
		output(data);
	}
}
