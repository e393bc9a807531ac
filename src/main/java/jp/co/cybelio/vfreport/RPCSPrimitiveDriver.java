/*
 * Builds binary RPCS printer commands and text PJL lines, and writes each one as a single block
 * through outputCore. Between beginOverlaySection and endOverlaySection, that output goes into the
 * caller's ByteArrayOutputStream; the rest of the time it goes to the spooler. Multi-byte integers
 * are written big-endian. Many coordinate and size fields are 2 or 4 bytes wide, depending on the
 * shared fByteOfValue. outputJobStart can switch fByteOfValue to 4, so it has to run before the
 * commands whose buffer sizes depend on it. With the debug flag set, most output overloads also
 * write a readable hex echo of the command to the spooler.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * PJLとRPCSコマンドを出力するクラスです
 */
abstract class RPCSPrimitiveDriver {

	public static final byte ROP3_COPY = (byte) 0xcc;
	public static final byte ROP3_AND = (byte) 0x88;
	public static final byte ROP3_OR = (byte) 0xee;
	public static final byte ROP3_NOT_AND = (byte) 0x22;
	public static final byte ROP3_NOT_OR = (byte) 0xbb;

	protected static final byte ESC = 0x1b;

	/**
	 * outputDefineFont matches fontID against these values to decide whether the three extra
	 * device-font fields are written.
	 */
	protected static final byte FONTTYPE_DOWNLOAD = 0x00;
	protected static final byte FONTTYPE_DEVICE = 0x01;
	
	protected static final byte COMPRESS_NONE = 0x00;
	protected static final byte COMPRESS_MMR = 0x01;
	protected static final byte COMPRESS_MRLE = 0x02;
	
	protected static final byte COMPRESS_MOTHOD9=0x01;
	protected static final byte COMPRESS_K3 = 0x02;
	
	protected static final byte COORDINATE_ABSOLUTE = 0x00;
	protected static final byte COORDINATE_RELATIVE = 0x01;
	
	protected static final byte SELECT_DIRECT = 0x00;
	protected static final byte SELECT_CHASHE = 0x01;
	
	/**
	 * With OPERATION_ALLDEL, outputFontControl drops the font ID and shortens its command to two
	 * bytes.
	 */
	protected static final byte OPERATION_SELECT = 0x00;
	protected static final byte OPERATION_DELETE = 0x01;
	protected static final byte OPERATION_ALLDEL = 0x02;
	
	protected static final byte FGBGMODE_FG = 0x00;
	protected static final byte FGBGMODE_BG = 0x01;
	
	protected static final byte COLOR_MONO = 0x00;
	protected static final byte COLOR_RGB = 0x01;
	protected static final byte COLOR_CMYK = 0x02;
	
	protected static final byte BRUSH_H08 = 0x08;
	protected static final byte BRUSH_H016 = 0x10;
	protected static final byte BRUSH_H032 = 0x20;
	
	/**
	 * Receives every byte written outside an overlay section; it is set only by the constructor.
	 */
	private VfrSpooler spooler;

	/** オーバーレイ情報を書き込むストリーム */
	private ByteArrayOutputStream overlayStream = null;
	/** 値を書き込むときのバイト数（2バイト or 4バイト） */
	private int fByteOfValue = 2;
	/** デバッグ用16進コメントを出力するかしないか */
	private boolean debugHexComment = false;

	protected RPCSPrimitiveDriver(VfrSpooler spooler) {
		this.spooler = spooler;
	}

	/** オーバーレイ書き込みを開始します */
	public void beginOverlaySection(ByteArrayOutputStream overlayStream) {
		// While this stream is set, every later command goes into it instead of the spooler, and
		// no debug hex echo is written. endOverlaySection must be called to send output to the
		// spooler again.
		this.overlayStream = overlayStream;
	}

	/** オーバーレイ書き込みを終了します */
	public void endOverlaySection() {
		overlayStream = null;
	}

	/** デバッグ用16進数で引数をスプールに出力します */
	private void outputDebugHexComment(byte[] b, int srcPos, int length) {
		// The echo goes only to the spooler, framed by a 0xf0 byte before it and a 0xff byte after
		// it. Each byte is printed as "[XX] " between blank lines, so bytes 0x04 and 0x23 give
		// "[04] [23] ". The text is encoded with the platform default charset.
		if (overlayStream == null) {
			spooler.write((byte) 0xf0);

			String out = "\r\n";
			for (int x = 0; x < length; x++) {
				out += String.format("[%02X] ", b[srcPos + x]);
			}
			out += "\r\n\r\n";
			spooler.write(out.getBytes(), 0, out.getBytes().length);

			spooler.write((byte) 0xff);
		}
	}

	/** スプールに出力します */
	private void outputCore(byte[] b, int srcPos, int length) {
		// All output overloads route through here, so an overlay section captures every command
		// written while it is open.
		if (overlayStream != null) {
			overlayStream.write(b, srcPos, length);
		} else {
			spooler.write(b, srcPos, length);
		}
	}

	/** スプールに出力します */
	public void output(byte[] b) {
		outputCore(b, 0, b.length);
		if (debugHexComment) {
			outputDebugHexComment(b, 0, b.length);
		}
	}

	/** スプールに出力します */
	public void output(byte[] b1, byte[] b2) {
		// Both arrays are written back to back as one command, but the debug echo covers only b1.
		outputCore(b1, 0, b1.length);
		outputCore(b2, 0, b2.length);
		if (debugHexComment) {
			outputDebugHexComment(b1, 0, b1.length);
		}
	}

	/** スプールに出力します */
	public void output(byte[] b1, byte[] b2, int srcPos, int length) {
		// b2 contributes only the slice that starts at srcPos and is length bytes long; the debug
		// echo again covers only b1.
		outputCore(b1, 0, b1.length);
		outputCore(b2, srcPos, length);
		if (debugHexComment) {
			outputDebugHexComment(b1, 0, b1.length);
		}
	}

	/** スプールに出力します */
	public void output(byte[] b, int srcPos, int length) {
		// This overload writes the slice with no debug echo, whatever the debug flag says.
		outputCore(b, srcPos, length);
	}

	/** スプールに文字列を出力します */
	public void output(String s) {
		// The string is encoded with the platform default charset. PJL methods that take an
		// explicit encoding convert to bytes themselves and use the byte-array overload instead.
		byte[] b = s.getBytes();
		outputCore(b, 0, b.length);
		if (debugHexComment) {
			outputDebugHexComment(b, 0, b.length);
		}
	}

	/** 整数値（2バイト）をバッファに設定します */
	private int convertToBytesS(byte[] dest, int destPos, short value) {
		// Writes the high byte first: 0x1234 gives 0x12, 0x34, and -300 gives 0xFE, 0xD4. It
		// returns the byte count so callers can advance pos.
		dest[destPos++] = (byte) (value >> 8 & 0xff);
		dest[destPos++] = (byte) (value & 0xff);

		return 2;
	}

	/** 整数値（4バイト）をバッファに設定します */
	private int convertToBytesI(byte[] dest, int destPos, int value) {
		// Uses the same big-endian order over four bytes: 0x01020304 gives 0x01, 0x02, 0x03, 0x04.
		dest[destPos++] = (byte) (value >> 24 & 0xff);
		dest[destPos++] = (byte) (value >> 16 & 0xff);
		dest[destPos++] = (byte) (value >> 8 & 0xff);
		dest[destPos++] = (byte) (value & 0xff);

		return 4;
	}

	/** fByteOfValueの値で指定されたバイト数の中に値をセットします */
	private int convertToBytesCI(byte[] dest, int destPos, int value) {
		// In 2-byte mode only the low 16 bits survive, so 70000 (0x11170) is written as 0x11,
		// 0x70. Every value written through here changes width once outputJobStart sets
		// fByteOfValue to 4.
		if (fByteOfValue == 2) {
			return convertToBytesS(dest, destPos, (short) (value & 0xffff));
		} else {
			return convertToBytesI(dest, destPos, value);
		}
	}

	/** fByteOfValueの値で指定されたバイト数の中に値をセットします（double） */
	private int convertToBytesCD(byte[] dest, int destPos, double value) {
		// Fixed point with 8 fraction bits, where the cast truncates toward zero: 1.5 becomes 384,
		// written as 0x00, 0x01, 0x80 in 2-byte mode, and -0.3 becomes -76. The 2-byte mode emits
		// three bytes, and callers reserve 3 or 4 bytes per value to match.
		int fixedValue = (int) (value * 256);
		if (fByteOfValue == 2) {
			dest[destPos++] = (byte) (fixedValue >> 16 & 0xff);
			dest[destPos++] = (byte) (fixedValue >> 8 & 0xff);
			dest[destPos++] = (byte) (fixedValue & 0xff);

			return 3;
		} else {
			dest[destPos++] = (byte) (fixedValue >> 24 & 0xff);
			dest[destPos++] = (byte) (fixedValue >> 16 & 0xff);
			dest[destPos++] = (byte) (fixedValue >> 8 & 0xff);
			dest[destPos++] = (byte) (fixedValue & 0xff);

			return 4;
		}
	}

	/** ジョブ開始を出力します */
	public void outputJobStart(int screenWidth, int screenHeight, int colorDepth, int defPaletteID,
			int defMonoColor, int halftones, boolean reverse) {

		// --- ジョブ制御コマンドの生成START ---

		// コマンド数を算出
		int comCount = 0;
		// comCount counts bytes of job-control data, not commands: 3 for the palette opcode plus
		// its 2-byte ID, and 1 for each other flag. With defPaletteID 5 and defMonoColor 1 only,
		// comCount is 4 and array becomes 0x6d, 0x00, 0x05, 0x34.
		if (defPaletteID > 0) {
			comCount += 3;
		}
		if (defMonoColor > 0) {
			comCount += 1;
		}
		if (halftones == COLOR_CMYK) {
			comCount += 1;
		}
		if (reverse == true) {
			comCount += 1;
		}

		int pos = 0;
		byte[] array = new byte[comCount];

		if (defPaletteID > 0) {
			array[pos++] = (byte) 0x6d;
			pos += convertToBytesS(array, pos, (short) defPaletteID);
		}

		if (defMonoColor > 0) {
			// comCount is at least 1 whenever defMonoColor > 0, so this branch always runs in that
			// case. The switch to 4-byte values then holds for every later command, because the
			// shown code never sets fByteOfValue back to 2.
			if (comCount > 0) {
				array[pos++] = (byte) 0x34;

				// setJobStart後から4バイトで出力
				fByteOfValue = 4;
			}
		}

		if (halftones == COLOR_CMYK) {
			array[pos++] = (byte) 0x72;
		}

		if (reverse == true) {
			array[pos++] = (byte) 0x62;
		}

		// コマンド 1バイト
		// + （画面の幅、画面の高さ、画面の色深度）×2バイト
		// + ジョブ制御コマンドの数 2バイト
		// + ジョブ制御コマンド × ジョブ制御の数
		int rasterSize = 1 + 3 * 2 + 2;

		pos = 0;
		// The command is the opcode, then width, height and depth, then the job-control byte
		// count, each as a 2-byte value, followed by the job-control bytes. A comCount of 4 gives
		// a 13-byte command.
		byte[] arraySize = new byte[rasterSize + comCount];

		arraySize[pos++] = 0x20;
		// These header values are always 2 bytes wide, whatever fByteOfValue says.
		pos += convertToBytesS(arraySize, pos, (short) screenWidth);
		pos += convertToBytesS(arraySize, pos, (short) screenHeight);
		pos += convertToBytesS(arraySize, pos, (short) colorDepth);

		pos += convertToBytesS(arraySize, pos, (short) comCount);
		if (comCount > 0) {
			System.arraycopy(array, 0, arraySize, pos, comCount);
		}

		// --- 画面幅等の情報生成END ---

		output(arraySize);

	}

	/** ジョブ終了を出力します */
	public void outputJobEnd() {
		// RPCSコマンドを発行
		output(new byte[] { 0x04 });
	}

	/** ページ開始を出力します */
	public void outputPageStart(int screenWidth, int screenHeight, byte FillDirection,
			byte PrintSide, 
			byte RotationAngle, byte page,
			int resolutionX, int resolutionY, int spoolLeft, int spoolTop, int imageSize,
			byte[] offsetXY, byte[] pageBandInfo, byte[] imageFillColor,
			int[] ectendCMYKOption, int sendPicture, int sendServerType) {
		// RPCSコマンドを発行
		byte[] pageOption = makePageStartOption(offsetXY, pageBandInfo,
				imageFillColor, ectendCMYKOption, sendPicture, sendServerType);
		// The option block is built first because its length is a field of the page-start header.
		output(makePageStart(screenWidth, screenHeight, FillDirection,
				PrintSide, RotationAngle, RotationAngle, resolutionX,
				resolutionY, spoolLeft, spoolTop, imageSize, pageOption.length,
				pageOption));

	}

	/** ページオプションの作成 */
	private byte[] makePageStartOption(byte[] offsetXY, byte[] pageBandInfo,
			byte[] imageFillColor, int[] ectendCMYKOption, int sendPicture, int sendServerType) {

		// A null array counts as four zeros, which leaves that option out; a non-null array needs
		// at least four entries.
		int offsetX = (ectendCMYKOption == null) ? 0 : ectendCMYKOption[0];
		int offsetY = (ectendCMYKOption == null) ? 0 : ectendCMYKOption[1];
		int imageWidth = (ectendCMYKOption == null) ? 0 : ectendCMYKOption[2];
		int imageHeight = (ectendCMYKOption == null) ? 0 : ectendCMYKOption[3];

		byte reverseX = (offsetXY == null) ? 0 : offsetXY[0];
		byte reverseY = (offsetXY == null) ? 0 : offsetXY[1];
		byte reverseXandY = (offsetXY == null) ? 0 : offsetXY[2];
		byte reverseOption = (offsetXY == null) ? 0 : offsetXY[3];
		byte BandDirection = (pageBandInfo == null) ? 0 : pageBandInfo[0];
		byte bandDir1 = (pageBandInfo == null) ? 0 : pageBandInfo[1];
		byte bandDir2 = (pageBandInfo == null) ? 0 : pageBandInfo[2];
		byte bandDir3 = (pageBandInfo == null) ? 0 : pageBandInfo[3];
		byte planeA = (imageFillColor == null) ? 0 : imageFillColor[0];
		byte planeR = (imageFillColor == null) ? 0 : imageFillColor[1];
		byte planeG = (imageFillColor == null) ? 0 : imageFillColor[2];
		byte planeB = (imageFillColor == null) ? 0 : imageFillColor[3];

		boolean exist1 = false, exist2 = false, exist3 = false, exist4 = false, exist5 = false;

		// Each option group is emitted only if at least one of its four fields is non-zero.
		if (reverseX != 0 || reverseY != 0 || reverseXandY != 0 || reverseOption != 0) {
			exist1 = true;
		}
		if (BandDirection != 0 || bandDir1 != 0 || bandDir2 != 0
				|| bandDir3 != 0) {
			exist2 = true;
		}
		if (planeA != 0 || planeR != 0 || planeG != 0 || planeB != 0) {
			exist3 = true;
		}
		if (offsetX != 0 || offsetY != 0 || imageWidth != 0 || imageHeight != 0) {
			exist4 = true;
		}
		// The picture option needs a non-zero sendPicture and any server type other than 2.
		if (sendPicture != 0 && sendServerType != 2) {
			exist5 = true;
		}
		
		// 存在するコマンド分,配列を作成
		int plus1 = exist1 == true ? 2 : 0;
		int plus2 = exist2 == true ? 2 : 0;
		int plus3 = exist3 == true ? 2 : 0;
		int plus4 = exist4 == true ? 17 : 0;
		int plus5 = exist5 == true ? 1 : 0;

		// Groups 1–3 each take an opcode plus one packed byte. Group 4 takes an opcode plus four
		// 4-byte ints, 17 bytes in all. The picture option takes a single opcode byte.
		byte[] pageStartOption = new byte[0 + plus1 + plus2 + plus3 + plus4
				+ plus5];
		int comCount = 0;

		// ページオプション配列を作成
		if (exist1 == true) { // 画像回転 & 左右反転を判断
			pageStartOption[comCount++] = 0x67;
			// Packs four 2-bit fields, highest first: offsetXY {1,0,1,0} packs to 0x44. A value
			// above 3 overlaps the neighbouring field.
			pageStartOption[comCount++] = (byte) ((reverseX << 6)
					| (reverseY << 4) | (reverseXandY << 2) | reverseOption);
		}

		if (exist2 == true) {
			pageStartOption[comCount++] = 0x64;
			pageStartOption[comCount++] = (byte) ((BandDirection << 6)
					| (bandDir1 << 4) | (bandDir2 << 2) | bandDir3);
		}

		if (exist3 == true) {
			pageStartOption[comCount++] = 0x70;
			// Packs one bit per plane with A highest: {1,0,1,1} gives 0x0B.
			pageStartOption[comCount++] = (byte) ((planeA << 3)
					| (planeR << 2) | (planeG << 1) | planeB);
		}

		if (exist4 == true) { // 拡張CMYKのコマンドを付加「r」
			pageStartOption[comCount++] = 0x72;
			// These four ints are always 4 bytes wide, independent of fByteOfValue.
			comCount += convertToBytesI(pageStartOption, comCount, offsetX);
			comCount += convertToBytesI(pageStartOption, comCount, offsetY);
			comCount += convertToBytesI(pageStartOption, comCount, imageWidth);
			comCount += convertToBytesI(pageStartOption, comCount, imageHeight);
		}

		if (exist5 == true) {
			// Server type 0 selects opcode 0x65 and server type 1 selects 0x74.
			if(sendServerType == 0){
				pageStartOption[comCount++] = 0x65;
			}
			else if(sendServerType == 1){
				pageStartOption[comCount++] = 0x74;
			}
		}
		
		return pageStartOption;
	}

	/** ページ開始処理 */
	private byte[] makePageStart(int screenWidth, int screenHeight,
			byte FillDirection, byte ReversePrintSide, byte RotationHLO, byte pageScale,
			int resolutionX, int resolutionY, int spoolLeft, int spoolTop,
			int imageSize, int optionSize, byte[] pageStartOption) {

		// 送信データ一時領域の作成
		int sendSize = 1 + fByteOfValue * 2 + 1 + 1 + 1 + 2 * 5 + 2 + optionSize;
		// The buffer holds the opcode, two screen values at fByteOfValue width, three single
		// bytes, five 2-byte fields, the 2-byte option length, then the options. With no options,
		// that is 20 bytes with 2-byte values and 24 with 4-byte values.
		byte[] pageStart = new byte[sendSize];

		int pos = 0;

		pageStart[pos++] = 0x22;

		// ヘッダにフィールド2と3の値を設定
		pos += convertToBytesCI(pageStart, pos, screenWidth);		//ヘッダ
		// The screen size follows fByteOfValue, while the resolution, offset and size fields below
		// are always 2 bytes.
		pos += convertToBytesCI(pageStart, pos, screenHeight);

		// ヘッダにフィールド4の値を設定
		pageStart[pos++] = (byte) ((FillDirection << 7) | ReversePrintSide);
		pageStart[pos++] = RotationHLO;
		pageStart[pos++] = pageScale;

		// ヘッダにフィールド5の値を設定
		pos += convertToBytesS(pageStart, pos,
				(short) resolutionX);
		pos += convertToBytesS(pageStart, pos,
				(short) resolutionY);
		
		
		// ヘッダにフィールド6の値を設定
		pos += convertToBytesS(pageStart, pos,
				(short) spoolLeft);
		pos += convertToBytesS(pageStart, pos,(short) spoolTop);
		
		// ヘッダにフィールド7の値を設定
		pos += convertToBytesS(pageStart, pos, (short) imageSize);

		// ヘッダにフィールド8の値を設定
		pos += convertToBytesS(pageStart, pos, (short) optionSize);

		// ページオプションが有る場合
		if (optionSize > 0) {
			// pageStartOption must hold at least optionSize bytes; outputPageStart passes the
			// option array's own length, so the two always match.
			System.arraycopy(pageStartOption, 0, pageStart, pos, optionSize);
			pos += optionSize;
		}
		
		return pageStart;
	}

	/** ページ終了を出力します */
	public void outputPageEnd() {
		// RPCSコマンドを発行
		output(new byte[] { 0x23 });
	}

	/** ヘッダ送信開始を出力します */
	public void outputBandStart(int imageSize) {
		// The image size follows fByteOfValue, so the command is 3 or 5 bytes long.
		byte[] band = new byte[1 + fByteOfValue];
		band[0] = (byte) 0x24;
		convertToBytesCI(band, 1, imageSize);
		output(band);
	}

	/** ヘッダ送信終了を出力します */
	public void outputBandEnd(int ImageSize) {
		// Same layout as the band start, with its own opcode.
		byte[] band = new byte[1 + fByteOfValue];
		band[0] = (byte) 0x25;
		convertToBytesCI(band, 1, ImageSize);
		output(band);
	}

	/** UELを出力します */
	public void outputUEL() {
		// RPCSコマンドを発行
		output(new byte[] { 0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58 });
	}

	/** 長方形データを出力します */
	public void outputRectangle(byte rop2, byte bwb, byte modeOnWrite,
			int left, int top, int horizontalLength,
			int verticalLength) {
		// 送信データバッファ作成
		byte[] rectangle = new byte[2 + bwb + fByteOfValue * 4];
		int pos = 0;

		// The buffer holds 2 bytes, plus bwb, plus four values. bwb is shifted into the second
		// byte as a flag and also counts the optional mode byte, so it is expected to be 0 or 1.
		// With bwb 1 and 2-byte values, the buffer is 11 bytes.
		rectangle[pos++] = 0x30;
		rectangle[pos++] = (byte) (rop2 | (bwb << 4));
		// ROP2を設定
		// 前景色，背景色の表示状態
		if (bwb == 0x01) {
			rectangle[pos++] = modeOnWrite;
		}

		pos += convertToBytesCI(rectangle, pos, left);

		pos += convertToBytesCI(rectangle, pos, top);

		pos += convertToBytesCI(rectangle, pos, horizontalLength);
		pos += convertToBytesCI(rectangle, pos, verticalLength);

		// RPCSコマンドを発行
		output(rectangle);
	}

	/** 連続線を出力します */
	public void outputPolyLine(byte rop2, byte transparent, int color,
			int pointCount, int[] x, int[] z) {
		// pointCount counts segments, so pointCount + 1 vertices are written and x and z need that
		// many entries. For pointCount 2, there are three vertices, channelNumber is 6 and the
		// length field is 7. The buffer is then 18 bytes in 2-byte mode: the opcode, ROP byte,
		// length and count take 6, and the coordinates take 12.
		int size = pointCount;
		int channelNumber = (size + 1) * 2;

		byte[] polyLine = new byte[6 + channelNumber * fByteOfValue];

		int pos = 0;

		// コマンド設定
		polyLine[pos++] = 0x31;

		// ROP2を設定
		polyLine[pos++] = (byte) ((transparent << 3) | rop2);

		// データ長を設定
		pos += convertToBytesS(polyLine, pos, (short) ((channelNumber + 1) & 0xffff));

		// 突起点カウントを設定
		pos += convertToBytesS(polyLine, pos, (short) (size & 0xffff));

		// 頂点座標を設定
		for (int index = 0; index < size + 1; index++) {
			pos += convertToBytesCI(polyLine, pos, x[index]);
			pos += convertToBytesCI(polyLine, pos, z[index]);
		}

		// RPCSコマンドを発行
		output(polyLine);
	}

	/**
	 * ベジエ曲線を描きます
	 * 
	 * @param rop2
	 *            ROP
	 * @param transparent
	 *            透過可否
	 * @param indexOfLine
	 *            線幅線色番号
	 * @param drawType
	 *            描画タイプ
	 * @param startX
	 *            始点X座標
	 * @param startY
	 *            始点Y座標
	 * @param typeOfSpecifyPoints
	 *            指定点の種類
	 * @param pointsX
	 *            X座標配列
	 * @param pointsY
	 *            Y座標配列
	 */
	public void outputPolyBezier(byte rop2, byte transparent, int indexOfLine,
			int drawType, double startX, double startY,
			byte[] typeOfSpecifyPoints, double[] pointsX, double[] pointsY) {

		// calcuPolyBezierSize must follow the same per-segment layout as the loop below, or the
		// writes will run past the buffer.
		byte[] bezier = new byte[calcuPolyBezierSize(drawType,
				typeOfSpecifyPoints)];

		// indexOfPoint walks pointsX and pointsY separately from the segment index: one point per
		// straight segment and three per curve.
		int indexOfPoint = 0;
		int pos = 0;

		// コマンド設定
		bezier[pos++] = 0x32;

		// ROP2を設定
		bezier[pos++] = (byte) ((transparent << 3) | rop2);

		// 線幅・線種インデックスを設定
		pos += convertToBytesS(bezier, pos, (short) indexOfLine);

		// 頂点座標を設定
		pos += convertToBytesS(bezier, pos, (short) drawType);

		// 始点座標を設定
		pos += convertToBytesCD(bezier, pos, startX);
		// The start point is encoded as fixed point, like every coordinate in this command.
		pos += convertToBytesCD(bezier, pos, startY);

		// 指定点の設定
		for (int index = 0; index < drawType; index++) {
			// 「直線」か「ベジェによる描画」かの情報を設定
			bezier[pos++] = typeOfSpecifyPoints[index];

			// 直線を描画
			if (typeOfSpecifyPoints[index] == 0x00) {
				// A zero type byte marks a straight segment, which carries only its end point.
				pos += convertToBytesCD(bezier, pos, pointsX[indexOfPoint]);
				pos += convertToBytesCD(bezier, pos, pointsY[indexOfPoint]);
				indexOfPoint++;
			}
			// ベジェ曲線を描画
			else {
				// 制御点1
				pos += convertToBytesCD(bezier, pos, pointsX[indexOfPoint]);
				pos += convertToBytesCD(bezier, pos, pointsY[indexOfPoint]);
				indexOfPoint++;
				// 制御点2
				pos += convertToBytesCD(bezier, pos, pointsX[indexOfPoint]);
				pos += convertToBytesCD(bezier, pos, pointsY[indexOfPoint]);
				indexOfPoint++;
				// 終点
				pos += convertToBytesCD(bezier, pos, pointsX[indexOfPoint]);
				pos += convertToBytesCD(bezier, pos, pointsY[indexOfPoint]);
				indexOfPoint++;
			}
		}

		// RPCSコマンドを発行
		output(bezier);
	}

	/** 自由曲線の不定配列のサイズを計算します */
	private int calcuPolyBezierSize(int drawType,
			byte[] typeOfSpecifyPoints) {

		// 座標の総数を計算
		int sizeOfArray = 6;

		// Each coordinate costs 3 bytes in 2-byte mode and 4 otherwise, matching convertToBytesCD.
		// The leading 6 covers the opcode, ROP byte and two 2-byte fields. In 2-byte mode, one
		// straight segment and one curve give 6 + 6 + 7 + 19 = 38 bytes.
		int cordValSize = fByteOfValue == 2 ? 3 : 4;

		// 始点座標軸分
		sizeOfArray += cordValSize * 2;

		// 各頂点分を計算
		for (int index = 0; index < drawType; index++) {
			// 直線用
			if (typeOfSpecifyPoints[index] == 0x00) {
				sizeOfArray += (cordValSize * 2) + 1;
			}
			// ベジェ用
			else {
				sizeOfArray += (cordValSize * 2 * 3) + 1;
			}
		}
		return sizeOfArray;
	}

	/** フォントを定義します */
	protected void outputDefineFont(byte fontID, byte proFontFlag,
			byte fontCompressFlag, byte fontFormatType,
			int fontResolutionX, int fontResolutionY, int fontSize,
			int fontDataSize) {

		// フォント情報を設定する配列
		byte[] defineFont = new byte[2 + 8];
		int pos = 0;

		defineFont[pos++] = 0x40;

		// 下位2ビットにフォントIDを設定
		defineFont[pos++] = (byte) (fontID | (proFontFlag << 1)
				| (fontCompressFlag << 2) | (fontFormatType << 4));

		// Resolution X is written for every font type; the three device-only fields follow it.
		pos += convertToBytesS(defineFont, pos, (short) fontResolutionX);

		// 各フォントIDに従って，コマンド生成
		switch (fontID) {
		// For a download font, or any fontID that matches neither case, the last six bytes of the
		// fixed ten-byte buffer stay zero. The command length is ten either way.
		case FONTTYPE_DOWNLOAD:
			break;
		case FONTTYPE_DEVICE:
			pos += convertToBytesS(defineFont, pos, (short) fontResolutionY);
			pos += convertToBytesS(defineFont, pos, (short) fontSize);
			pos += convertToBytesS(defineFont, pos, (short) fontDataSize);
			break;
		}

		// RPCSコマンドを発行
		output(defineFont);
	}

	/** フォントを選択します */
	protected void outputFontControl(byte operation, int fontID) {
		// Delete-all carries no ID, so its command is just the opcode and the operation byte.
		byte[] fontControl = new byte[(operation == OPERATION_ALLDEL) ? 2 : 4];
		int pos = 0;

		fontControl[pos++] = 0x41;

		fontControl[pos++] = operation;
		if (operation != OPERATION_ALLDEL) {
			pos += convertToBytesS(fontControl, pos, (short) fontID);
		}

		// RPCSコマンドを発行
		output(fontControl);
	}

	/** 1文字出力します */
	protected void outputPutChar(byte pointOption, byte order,
			byte compressedFormatFlag, byte compressedMethod,
			int startX, int startY, int charIndex) {

		// startX/startY are written at full width through convertToBytesCI, so the buffer reserves
		// the full-width size.
		byte[] aChar = new byte[4 + fByteOfValue * 2];
		int pos = 0;

		aChar[pos++] = 0x43;
		// The point option sits in bit 0, order in bit 1, the compression flag in bit 2, and the
		// method from bit 3 up.
		aChar[pos++] = (byte) (pointOption | (order << 1)
				| (compressedFormatFlag << 2) | (compressedMethod << 3));

		pos += convertToBytesCI(aChar, pos, startX);
		pos += convertToBytesCI(aChar, pos, startY);

		pos += convertToBytesS(aChar, pos, (short) charIndex);

		// RPCSコマンドを発行
		output(aChar);
	}

	/** 文字列を出力します */
	protected void outputPutString(byte pointOption, byte order,
			byte compressedFormatFlag, byte compressedMethod, int arraySize,
			int startX, int startY, int[] charIndex) {

		// Each start coordinate takes fByteOfValue/2 bytes when compressedFormatFlag is 1, and
		// fByteOfValue bytes otherwise. In 2-byte mode with three characters, the buffer is 4+6+4
		// = 14 bytes uncompressed or 12 compressed. The character count is always a 2-byte field.
		byte[] characters = new byte[4 + arraySize * 2
				+ (compressedFormatFlag == 1 ? fByteOfValue / 2 : fByteOfValue)
				* 2];
		int pos = 0;

		characters[pos++] = 0x44;
		characters[pos++] = (byte) (pointOption | (order << 1)
				| (compressedFormatFlag << 2) | (compressedMethod << 3));

		characters[pos++] = (byte) (arraySize >> 8 & 0xff);
		characters[pos++] = (byte) (arraySize & 0xff);

		if (compressedFormatFlag == 1) {
			// The compressed form keeps only the low byte of each start coordinate, so 300 (0x12C)
			// is sent as 0x2C.
			characters[pos++] = (byte) (startX & 0xff);
			characters[pos++] = (byte) (startY & 0xff);
		} else {
			pos += convertToBytesCI(characters, pos, startX);
			pos += convertToBytesCI(characters, pos, startY);
		}

		// charIndex needs at least arraySize entries, and each index is truncated to 16 bits.
		for (int i = 0; i < arraySize; i++) {
			pos += convertToBytesS(characters, pos, (short) charIndex[i]);
		}

		// RPCSコマンドを発行
		output(characters);
	}

	/** 拡大縮小転送 */
	protected void outputStretchBlt(byte modeOnWrite, byte drawImageFlag,
			byte operation, byte pixelType, byte imageOption,
			byte bit_depth, byte specifyPointsFlag, int destinationStartX,
			int destinationStartY, int destinationHorizontalLength,
			int destinationVerticalLength, int imageStartX, int imageStartY,
			int imageHorizontalLength, int imageVerticalLength,
			int imageDataSize, byte[] imageData, int fillColor,
			byte[] maskData) {

		// Modes below 3 carry the image bytes inline; modes 3 and up send only the header.
		// The header holds six coordinates, two more when specifyPointsFlag is 1, each
		// fByteOfValue wide, plus the 4-byte fill colour.
		int headerSize = 7 + fByteOfValue * (specifyPointsFlag == 1 ? 8 : 6);
		byte[] stretchBlt = new byte[modeOnWrite < 3 ? headerSize + imageDataSize : headerSize];
		int pos = 0;

		stretchBlt[pos++] = 0x51;
		// Mode fills bits 0–1, the draw flag bit 2, operation bits 3–4, pixel type bits 5–6 and
		// the image option bit 7, assuming each value fits its field.
		stretchBlt[pos++] = (byte) (modeOnWrite | (drawImageFlag << 2)
				| (operation << 3) | (pixelType << 5) | (imageOption << 7));
		stretchBlt[pos++] = (byte) (bit_depth | (specifyPointsFlag << 2));

		pos += convertToBytesCI(stretchBlt, pos, destinationStartX);
		pos += convertToBytesCI(stretchBlt, pos, destinationStartY);

		pos += convertToBytesCI(stretchBlt, pos, destinationHorizontalLength);
		pos += convertToBytesCI(stretchBlt, pos, destinationVerticalLength);

		pos += convertToBytesCI(stretchBlt, pos, imageStartX);
		pos += convertToBytesCI(stretchBlt, pos, imageStartY);

		if (specifyPointsFlag == 1) {
			pos += convertToBytesCI(stretchBlt, pos, imageHorizontalLength);
			pos += convertToBytesCI(stretchBlt, pos, imageVerticalLength);
		}

		if (modeOnWrite < 3) {
			// imageData must hold at least imageDataSize bytes; in these modes the fill colour
			// comes after the image data instead of straight after the coordinates.
			System.arraycopy(imageData, 0, stretchBlt, pos, imageDataSize);
			pos += imageDataSize;
		}

		// The fill colour is always a 4-byte int.
		pos += convertToBytesI(stretchBlt, pos, fillColor);

		// maskData is written as a separate trailing block with no length field of its own. It
		// must not be null, because output reads its length.
		output(stretchBlt, maskData);
	}

	public void outputROP3(byte ROP3) {
		byte[] rop3 = new byte[2];
		int pos = 0;

		// The ROP3 byte is sent unchanged, so a ROP3_ constant or any other raw code can be
		// passed.
		rop3[pos++] = 0x60;
		rop3[pos++] = ROP3;

		output(rop3);
	}

	/** 線線種を設定します */
	protected void outputSetLineStyle(int select,
			int lineStyleIndexOrUserDefine, int lineWithIndex) {

		// The command is the opcode, select at fByteOfValue width, a 4-byte style value and a
		// 2-byte width index: 7 + fByteOfValue bytes in total.
		byte[] lineStyle = new byte[7 + fByteOfValue];
		int pos = 0;

		lineStyle[pos++] = 0x61;

		pos += convertToBytesCI(lineStyle, pos, select);
		pos += convertToBytesI(lineStyle, pos, lineStyleIndexOrUserDefine);

		pos += convertToBytesS(lineStyle, pos, (short) lineWithIndex);

		// RPCSコマンドを発行
		output(lineStyle);
	}

	/** 色を設定します */
	protected void outputSetColor(byte foreColorIndex, byte operation1,
			byte backColorIndex, byte operation2, byte foreColorAttirbuteFlag,
			byte backColorAttirbuteFlag, byte foreColorPaletteID,
			byte backColorPaletteID, byte ditherWhiteRatio, byte[] foreColor,
			byte[] backColor) {

		// foreColor is always copied and must not be null. backColor is read only when operation2
		// is 1, and the extra packed byte is present only when operation1 is 1. A 3-byte foreColor
		// with operation1 1 and operation2 0 gives 6 bytes.
		byte[] setColor = new byte[2 + foreColor.length
				+ (operation1 == 1 ? 1 : 0)
				+ (operation2 == 1 ? backColor.length : 0)];
		int pos = 0;

		setColor[pos++] = 0x66;
		setColor[pos++] = (byte) (foreColorIndex | (operation1 << 2)
				| (backColorIndex << 3) | (operation2 << 4)
				| (foreColorAttirbuteFlag << 5));

		if (operation1 == 1) {
			// Packs the dither ratio in the low bits, the back-colour attribute from bit 2, and
			// the two palette IDs from bits 4 and 6.
			setColor[pos++] = (byte) (ditherWhiteRatio | (backColorAttirbuteFlag << 2)
					| (foreColorPaletteID << 4) | (backColorPaletteID << 6));
		}

		System.arraycopy(foreColor, 0, setColor, pos, foreColor.length);
		pos += foreColor.length;

		if (operation2 == 1) {
			System.arraycopy(backColor, 0, setColor, pos, backColor.length);
			pos += backColor.length;
		}

		output(setColor);
	}

	public void outputSetLineCap(byte lineCap) {
		byte[] setLineCap = new byte[2];
		int pos = 0;

		setLineCap[pos++] = 0x67;
		setLineCap[pos++] = lineCap;

		output(setLineCap);
	}

	public void outputSetLineJoin(byte lineJoin, double miterLimit) {
		// The miter limit is fixed point, 3 bytes in 2-byte mode and 4 otherwise; 10.0 becomes
		// 2560, sent as 0x00, 0x0A, 0x00.
		byte[] setLineJoin = new byte[2 + (fByteOfValue == 2 ? 3 : 4)];
		int pos = 0;

		setLineJoin[pos++] = 0x68;
		setLineJoin[pos++] = lineJoin;

		pos += convertToBytesCD(setLineJoin, pos, miterLimit);

		output(setLineJoin);
	}

	public void outputDefineObject(int objectID) {
		byte[] defineObject = new byte[3];
		int pos = 0;
		defineObject[pos++] = 0x70;
		// The object ID is truncated to 16 bits; the command is always 3 bytes.
		pos += convertToBytesS(defineObject, pos, (short) objectID);

		// RPCSコマンドを発行
		output(defineObject);
	}

	public void outputPaintObject(int objectID) {
		byte[] paintObject = new byte[3];
		int pos = 0;

		paintObject[pos++] = 0x72;
		pos += convertToBytesS(paintObject, pos, (short) objectID);

		// RPCSコマンドを発行
		output(paintObject);
	}

	protected void outputDefineBrush(byte brushStyle, byte hatchStyle,
			byte itch, byte planeID, byte spaceFlag, int patternSize,
			byte[] pattern) {
		// The 7 header bytes are the opcode, style byte, itch, planeID, spaceFlag and 2-byte
		// pattern size. pattern must hold at least patternSize bytes.
		byte[] brush = new byte[7 + patternSize];
		int pos = 0;

		brush[pos++] = (byte) 0x80;
		// The hatch style sits above a 2-bit brush style.
		brush[pos++] = (byte) (brushStyle | (hatchStyle << 2));

		brush[pos++] = itch;
		brush[pos++] = planeID;

		brush[pos++] = spaceFlag;

		pos += convertToBytesS(brush, pos, (short) patternSize);

		System.arraycopy(pattern, 0, brush, pos, patternSize);

		// RPCSコマンドを発行
		output(brush);
	}

	protected void outputBrushControl(byte operation, byte brushStyle) {
		byte[] brushControl = new byte[3];
		int pos = 0;

		brushControl[pos++] = (byte) 0x81;
		brushControl[pos++] = operation;
		brushControl[pos++] = brushStyle;

		// RPCSコマンドを発行
		output(brushControl);

	}

	public void outputDefineForm(int formID, int totalSize, byte[] picture) {
		// The 8-byte header is the opcode, a zero byte, the 2-byte form ID and the 4-byte total
		// size. The picture bytes start at offset 8, which is where pos ends after the header.
		byte[] defineForm = new byte[8 + totalSize];
		
		int pos = 0;
		
		defineForm[pos++] = (byte) 0x90;
		defineForm[pos++] = (byte) 0x00;

		pos += convertToBytesS(defineForm, pos, (short) formID);
		pos += convertToBytesI(defineForm, pos, totalSize);
		
		// データ部分をコピー
		System.arraycopy(picture, 0, defineForm, 8, totalSize);

		// RPCSコマンドを発行
		output(defineForm);
	}

	public void outputPaintForm(int formID) {
		byte[] paintForm = new byte[3];
		int pos = 0;

		paintForm[pos++] = (byte) 0x92;
		pos += convertToBytesS(paintForm, pos, (short) formID);

		// RPCSコマンドを発行
		output(paintForm);
	}
	

	// -------- ここから下はPJLデータを出力するメソッドです　--------

	public void outputJobStartForPJL() {
		// PJLコマンドを発行
		output("@PJL JOB\n");
	}

	public void outputJobEndForPJL() {
		// PJLコマンドを発行
		output("@PJL EOJ\n");
	}

	public void outputEnterRPCSForPJL() {
		// PJLコマンドを発行
		output("@PJL ENTER LANGUAGE = RPCS\n");
	}

	public void outputDuplexForPJL(int duplex) {
		// Values 1 to 3 turn duplex on and add a binding line: 1 gives TOP, 2 LEFT and 3 RIGHT.
		// Zero, negatives and 4 or more send OFF with no binding line.
		String value = (duplex <= 0 || duplex >= 4) ? "OFF" : "ON";
		// PJLコマンドを発行
		output("@PJL SET DUPLEX = " + value + "\n");

		// ONの場合、BINDINGを出力
		if (duplex > 0 && duplex < 4) {
			value = (duplex == 1) ? "TOP"
					: (duplex == 3) ? "RIGHT" : "LEFT";
			// PJLコマンドを発行
			output("@PJL SET BINDING = " + value + "\n");
		}
	}

	public void outputDuplexMarginForPJL(int marginSize, int marginFlag) {
		int marginOdd = marginSize;
		int marginEven = marginSize;
		// Bit 0 of marginFlag zeroes the odd-page margin and bit 1 zeroes the even-page one;
		// marginSize 5 with flag 2 gives odd 5 and even 0.
		if ((marginFlag & 0x01) != 0) {
			marginOdd = 0;
		}
		if ((marginFlag & 0x02) != 0) {
			marginEven = 0;
		}

		// PJLコマンドを発行
		output("@PJL SET MARGINODD = " + marginOdd + "\n");
		output("@PJL SET MARGINEVEN = " + marginEven + "\n");
	}

	public void outputPaperDirForPJL(int paperDir) {
		// Only 1 selects landscape; every other value sends portrait.
		String value = (paperDir == 1) ? "LANDSCAPE" : "PORTRAIT";
		// PJLコマンドを発行
		output("@PJL SET APLPAGELAYOUT = " + value + "\n");
	}

	public void outputPaperSizeForPJL(int paperSize, double width, double height) {

		// 用紙サイズの設定
		String[] sizeType = { "JPOST", "A5", "A4", "A3", "JISB5", "JISB4",
				"LETTER", "LEGAL", "CUSTOM", "" };
		String cmdBase = "@PJL SET PAPER = ";

		// Values 0–7 index sizeType directly, so paperSize must not be negative. A value of 8 adds
		// the custom width and length, printed in Java's double format, so 210.0 prints as
		// "210.0". Anything above 8 sends A4.
		if (paperSize < 8) {
			// 通常の用紙サイズ
			output(cmdBase + sizeType[paperSize] + "\n");

		} else if (paperSize == 8) {
			// ユーザ定義サイズ
			output(cmdBase + sizeType[paperSize] + "\n");
			output("@PJL SET CUSTOMWIDTH = " + width + "\n");
			output("@PJL SET CUSTOMLENGTH = " + height + "\n");

		} else {
			// サーバ側になかった場合は，A4
			output(cmdBase + "A4\n");

		}
	}

	public void outputPaperRotateForPJL(int paperRotate) {
		String value = "OFF";
		// Only 1 turns rotation on; every other value sends OFF.
		if (paperRotate == 1) {
			value = "RIGHT";
		}
		output("@PJL SET ROTATE = " + value + "\n");
	}

	public void outputTrayForPJL(int tray) {
		String cmd = "";
		String[] autoCahngeValue = { "ALL", "TRAY1", "TRAY2", "TRAY3", "TRAY4",
				"LCT", };

		// 手差しの場合
		if (tray == -1) {
			// -1 selects the bypass tray with automatic tray change off.
			output("@PJL SET TRAY = BYPASS\n");
			output("@PJL SET AUTOTRAYCHANGE = OFF\n");

		} else {
			// Out-of-range values send TRAY = ALL with no AUTOTRAYCHANGE line. A value of 0 sends
			// ALL with auto change on, and 1 to 5 send the named tray with it off.
			if (tray < 0 || tray >= autoCahngeValue.length) {
				cmd = "@PJL SET TRAY = ALL\n";
			} else {
				// ALLの場合、AUTOTRAYCHANGEをON
				if (tray == 0) {
					output("@PJL SET TRAY = ALL\n");
					cmd = "@PJL SET AUTOTRAYCHANGE = ON\n";
				} else {
					output("@PJL SET TRAY = " + autoCahngeValue[tray] + "\n");
					cmd = "@PJL SET AUTOTRAYCHANGE = OFF\n";
				}
			}
			output(cmd);
		}
	}

	public void outputCopyForPJL(int copies) {
		String cmd = "@PJL SET COPIES = ";
		// Counts from 2 to 1000 pass through; 0, 1, negatives and anything above 1000 send 1.
		if (copies > 1 && copies <= 1000) {
			cmd += copies + "\n";
		} else {
			cmd += 1 + "\n";
		}
		output(cmd);
	}

	public void outputOutputBinForPJL(int outBin, boolean extOutBin, boolean iM1) {
		String cmdBin = "@PJL SET OUTBIN = ";
		String value = "";

		// extOutBin decides whether the command is sent at all. Bin 0 and any value not listed
		// clear it, so nothing is written even when the caller passed true.
		switch (outBin) {
		case 0:
			extOutBin = false;
			break;
		case 1:
			cmdBin += "INNER\n";
			break;

		case 3:
			cmdBin += "LOWER\n";
			break;

		case 10:
			cmdBin += "FINISHERPROOF\n";
			break;

		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:

			int startNum;

			// The optional bin number depends on iM1: outBin 13 gives OPTIONALOUTPUTBIN4 with iM1
			// and OPTIONALOUTPUTBIN3 without.
			if (iM1) {
				startNum = 9;
			} else {
				startNum = 10;
			}

			value = "OPTIONALOUTPUTBIN" + (outBin - startNum);
			cmdBin += value + "\n";
			break;

		case 20:
			cmdBin += "FINISHERSHIFT\n";
			break;

		case 21:
			cmdBin += "UPPER\n";
			break;

		default:
			extOutBin = false;
			break;
		}

		if (extOutBin) {
			output(cmdBin);
		}
	}

	public void outputStapleForPJL(int staple, int landscape) {

		String[][] stapleSettingLists = { { "OFF", "OFF", },
				{ "LEFTTOPVERTPORT", "LEFTTOPVERTLAND", }, // 左縦1カ所留め
				{ "RIGHTTOPVERTPORT", "RIGHTTOPVERTLAND", }, // 右縦1カ所留め
				{ "LEFTTOPSLANTPORT", "LEFTTOPSLANTLAND", }, // 左斜め1カ所留め
				{ "RIGHTTOPSLANTPORT", "RIGHTTOPSLANTLAND", }, // 右斜め1カ所留め
				{ "LEFT2PORT", "LEFT2LAND", }, // 左2カ所留め
				{ "TOP2PORT", "TOP2LAND", }, // 上2カ所留め
				{ "RIGHT2PORT", "RIGHT2LAND", }, // 右2カ所留め
		};

		// 範囲チェック
		if ((staple >= 0) && (staple < stapleSettingLists.length)) {
			// landscape picks the column and must be 0 or 1; staple values outside 0–7 send
			// nothing.
			output("@PJL SET STAPLE = " + stapleSettingLists[staple][landscape]
					+ "\n");
		}
	}

	public void outputSortConditionForPJL(int sortCondition) {
		// Zero or negative counts send nothing.
		if (sortCondition > 0) {
			output("@PJL SET QTY = " + sortCondition + "\n");
		}
	}

	public void outputSortKindForPJL(String sortKind) {
		output("@PJL SET JOBOFFSET = " + toPJLValue(sortKind) + "\n");
	}

	/** PJLの値として表せない文字（ダブルクォート、制御文字）を取り除きます */
	private static String toPJLValue(String value) {
		if (value == null) {
			return value;
		}
		// Removes double quotes and the control characters 0x00–0x1F and 0x7F, except tab (0x09),
		// so a value cannot end the quoted string or start a new PJL line. A null value is
		// returned as is and concatenates into the command as "null".
		return value.replaceAll("[\"\\x00-\\x08\\x0a-\\x1f\\x7f]", "");
	}

	public void outputPunchForPJL(int punch, int punchHole, int landscape) {
		String[][] punchSetting = { { "OFF", "OFF" }, { "LEFTPORT", "LEFTLAND" },
				{ "TOPPORT", "TOPLAND" }, { "RIGHTPORT", "RIGHTLAND" }, };

		// 穴あけ位置名称
		String[] punchValue = { "JP2", // 日本用2穴
				"US2", // 北米用2穴
				"US3", // 北米用3穴
				"EU4", // ヨーロッパ用4穴
				"NEU4", // 北欧用4穴
		};

		// Out-of-range punch values, negatives included, send OFF, and then no PUNCHHOLE line
		// follows.
		if (punch <= 0 || punch >= punchSetting.length) {
			punch = 0;
		}

		// landscape selects the column and must be 0 or 1.
		output("@PJL SET PUNCH = " + punchSetting[punch][landscape] + "\n");

		// パンチONの場合、PUNCHHOLE設定を追加
		if (punch > 0) {
			// An out-of-range hole index falls back to the first entry in punchValue.
			if (punchHole < 0 || punchHole >= punchValue.length) {
				punchHole = 0;
			}
			output("@PJL SET PUNCHHOLE = " + punchValue[punchHole] + "\n");
		}
	}

	public void outputColorModeForPJL(int colorType) {
		String[] colorValue = { "GRAYSCALE", "COLOR", };
		// 色モードの指定が無い場合は送信しない

		if (colorType >= 0 && colorType <= 1) {
			// Only 0 and 1 produce a line.
			output("@PJL SET DATAMODE = " + colorValue[colorType] + "\n");
		}
	}

	public void outputPrintDirRollForPJL() {
		output("@PJL SET IMAGEDIRECTION = REVERSE\n");
	}

	public void outputMixedDirRotateForPJL(int rotation){
		String value = "";
		// 0 sends OFF, 2 sends RIGHT, and 1 or any other value sends LEFT.
		switch(rotation){
		case 0 : 
			value = "OFF";
			break; 
		case 1 : 
			value = "LEFT";
			break;
		case 2 : 
			value = "RIGHT";
			break;
		default:
			value = "LEFT";
			break;
		}
		output("@PJL SET MIXEDDIRROTATION = " + value + "\n");
	}
		
	public void outputAjustXYForPJL(int adjustI, int adjustJ) {
		output("@PJL SET PAGEORIGINX = " + adjustI + "\n");
		output("@PJL SET PAGEORIGINY = " + adjustJ + "\n");
	}

	public void outputTrackIdForPJL(String trackId) {
		output("@PJL SET TRACKID = " + '"' + toPJLValue(trackId) + '"' + "\n");
	}
	
	public void outputHostLoginNameForPJL(String hostLoginName, String encoding) {
		String out = "@PJL SET HOSTLOGINNAME = " + '"' + toPJLValue(hostLoginName) + '"' + "\n";
		try {
			// The line is encoded with the caller's charset, not the default one. If the encoding
			// name is unsupported, nothing is written and no error reaches the caller.
			output(out.getBytes(encoding));
		} catch (UnsupportedEncodingException e) {
		}
	}

	public void outputJobNameForPJL(String jobName, String encoding) {
		String out = "@PJL SET JOBNAME = " + '"' + toPJLValue(jobName) + '"' + "\n";
		try {
			// Behaves like the host login name: the caller's charset is used, and an unsupported
			// one silently writes nothing.
			output(out.getBytes(encoding));
		} catch (UnsupportedEncodingException e) {
		}
	}
	
	public void outputMediaTypeForPJL(int code){
		String[] mediaType = new String[]{"AUTO","PLAIN","RECYCLED","COLOR","SPECIAL"
				,"LETTERHEAD","THICK","THIN","TRANSPARENCY","LABELS"
				,"THICKDUPLEXBACKSIDE","GLOSSY","MIDDLETHICK","ENVELOPE","COATED"};
		// code must be 0–14, because it indexes mediaType directly.
		output("@PJL SET MEDIATYPE = " + mediaType[code] + "\n");
	}
	
	public void outputEconomodeForPJL(int mode, int target){
		String economodeMode = "";
		String cmd = "";

		// Mode 1 maps to MODE2 and mode 2 to MODE1; any other mode leaves the value empty.
		switch(mode){
		case 1: 
			economodeMode = "MODE2";
			break;
		case 2:
			economodeMode = "MODE1";
			break;
		}

		// Target 0 sends the four per-object lines and target 2 the single overall line. Any other
		// target leaves cmd empty, so a zero-length string is output.
		if(target == 0){
			cmd += "@PJL SET ECONOMODEFILL = " + economodeMode + "\n";
			cmd += "@PJL SET ECONOMODELINE = " + economodeMode + "\n";
			cmd += "@PJL SET ECONOMODETEXT = " + economodeMode + "\n";
			cmd += "@PJL SET ECONOMODEIMAGE = " + economodeMode + "\n";
		} else if(target == 2){
			cmd += "@PJL SET ECONOMODE = " + economodeMode + "\n";	
		}
		
		output(cmd);
	}

	public void outputChangeEmulation(int emuId){
		String[] emu = {"R00","R98","R16","R55","R52","R35","R01","R73","RPS","RGL","RL2"};
		
		// IDs 0–10 name an entry in emu and are sent after the header "-1,1,1@", so emuId 2 sends
		// "-1,1,1@R16".
		if(emuId >= 0){
			if(emuId < emu.length){
				final int     id = -1;
				final int ormode = 1;
				final int   link = 1;
				
				String   headerStr = String.valueOf(id) + ',' + String.valueOf(ormode) + ',' + String.valueOf(link) + '@';
				String        str = headerStr + emu[emuId];		

				
				// Both branches place the text between the same three-byte escape prefix and the
				// two-byte ESC 0x20 suffix.
				byte[] emuEscByte    = new byte[]{ESC,0x12,0x21};
				byte[] emuRPCSByte   = new byte[]{ESC,0x20};
				output(emuEscByte);
				output(str);
				output(emuRPCSByte); 
				
				
			}else{
				final int id      = 0;
				final int ormode =  1;
				final int link    =  2;
				
				// Larger IDs become a number counted from 1 and padded to two digits: emuId 11
				// gives 1, and emuId 13 gives "0,1,2@P03". Only results below 17, that is emuId 11
				// to 26, produce any output.
				int emu73Nr = emuId - emu.length + 1;		
			
				String   headerStr = String.valueOf(id) + ',' + String.valueOf(ormode) + ',' + String.valueOf(link) + "@P";
				
				if(emu73Nr < 17){
					if(emu73Nr < 10){
						headerStr += "0" + emu73Nr;				
					}else{
						headerStr += String.valueOf(emu73Nr);
					}		

					byte[] emuEscByte = new byte[]{ESC,0x12,0x21};
					byte[] emuRPCSByte = new byte[]{ESC,0x20}; // RPCS ESC' '
					
					output(emuEscByte);
					output(headerStr);
					output(emuRPCSByte); 
				}
			} 
		}
	}
}
