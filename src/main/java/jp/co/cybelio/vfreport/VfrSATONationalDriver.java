/*
 * Turns boxes and text items into label-printer command bytes, written through output() into the
 * inherited buffer. Text is first analysed by prepareText, which records full-width bits, the
 * first visible index, whether the string is half-width only and the packed length.
 * controlDrawingText then takes one of two paths. The fixed-pitch path sends the whole visible
 * range as one command with a character pitch. The variable-pitch path places each code point with
 * its own command. Both paths validate position and glyph size against per-resolution limits and
 * can add one reverse-color area; the form variants compare buffer size before and after drawing
 * to decide what stays registered as overlay.
 */
package jp.co.cybelio.vfreport;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Per-string state is kept in fields between calls: prepareText fills utfChrTypes, textLengths,
 * glyphableIndex and isOnlyHalfChrs, and both text paths read them, so they must run after
 * prepareText on the same string.
 */
final class VfrSATONationalDriver extends VfrSATOExtAbstractDriver<SATONationalFontManager, SATONationalFont> {


	/**
	 * Set by initDriver(SATOMR410, DriverProperties) when font loading failed or registered
	 * nothing; controlDrawingText then returns at once, so no text item produces output.
	 */
	private boolean isOmitText = false;

	/**
	 * Records the outcome of the last text drawing: the variable path stores whether a
	 * non-whitespace code point was reached, and the fixed path sets it to true; controlFinally
	 * reads and clears it.
	 */
	private boolean isText = false;

	/**
	 * Also marks that the current form text is already analysed. isFormTextRegister stores the
	 * whitespace-only result here. controlDrawingFormText sets it to true so controlDrawingText
	 * skips a second prepareText. controlOutFinally clears it after overlay data.
	 */
	private boolean isFormTextOnlyWhitespace = false;
	
	/**
	 * True when prepareText found no full-width code point, and for an empty string; it changes
	 * the half-width offsets and the vertical glyph sizes in both text paths.
	 */
	private boolean isOnlyHalfChrs = false;

	/**
	 * 全角文字の位置を示すビット配列
	 * 
	 * 文字列のインデックスiは、(i / 64)番目の要素の(i % 64)ビット目に対応する
	 */
	private long[] utfChrTypes;

	/**
	 * capacity : 上位32bit , length : 下位32bit
	 */
	private long textLengths;

	/**
	 * 最初の空白以外の文字のインデックス(無い場合は-1)
	 */
	private int glyphableIndex;

	/**
	 * Created on the first text drawing and reused; every encode is followed by flush and reset so
	 * the next one starts from a clean state.
	 */
	private CharsetEncoder utf16beEncoder;

	/**
	 * Zero until the first controlDrawingText call, which sets it to the encoder's maximum bytes
	 * per char rounded up; buffer space is reserved as this value times the number of UTF-16
	 * units.
	 */
	private int maxBytesPerChar;

	/**
	 * Lets satoDriverInit clear the form overlay at most once per driver instance.
	 */
	private boolean isFormOverlayCleared = false;

	/**
	 * 白黒反転領域の拡張割合(WhiteBlackPercent / 100)
	 */
	private double fWhiteBlackPercent;

	/**
	 * 白黒反転領域の補正値Xドット(プロパティはミリメートル単位)
	 */
	private int fWhiteBlackHoseiX;

	/**
	 * 白黒反転領域の補正値Yドット(プロパティはミリメートル単位)
	 */
	private int fWhiteBlackHoseiY;

	/**
	 * 白黒反転領域の拡張割合を適用する対象の指定
	 */
	private byte fWhiteBlackPercentObject;

	/**
	 * <b>開発者用隠し機能</b>の挙動を切り替えるフラグ情報
	 */
	@Deprecated
	private byte fAdvancedOperation;


	public VfrSATONationalDriver() {
		super(false);
	}

	/**
	 * Sends ESC # F and the ratio in decimal only when it differs from the value last sent, then
	 * remembers it. For example, 7 gives the digit '7', and 12 gives '1' followed by '2'. The
	 * two-digit branch writes '1' plus the units digit, so it covers 10 to 19.
	 */
	@Override
	public void Pctl_Print_Density(final byte fLastRatio) {

		if (fLastRatio != this.fLastRatio) {

			output((byte) 27); // ESC

			output((byte) '#'); // '#'
			output((byte) 'F'); // 'F'
			if (10 > fLastRatio) {
				output((byte) ('0' + fLastRatio));
			} else {
				output((byte) '1');
				output((byte) ('0' + (fLastRatio - 10)));
			}
			this.fLastRatio = fLastRatio;
		}
	}

	/**
	 * Reports the fixed kind code 9.
	 */
	@Override
	protected byte getPrinterKind() {
		return 9;
	}

	/**
	 * Fonts are loaded into the returned manager later, by initialize in initDriver(SATOMR410,
	 * DriverProperties).
	 */
	@Override
	protected SATONationalFontManager newFontManager() {
		return new SATONationalFontManager();
	}

	/**
	 * After the inherited media handling, media type 0 with bit 0 of fCompatible set makes
	 * fPrintValidation negative. Both text paths then check positions against the built-in
	 * per-resolution table, for example 832 by 20000 dots below 305 dpi, instead of
	 * validPrintPositionHorizontal and validPrintPositionVertical.
	 */
	@Override
	public void Pctl_Media_Size(int fMediaType) {

		super.Pctl_Media_Size(fMediaType);

		if (0 == fMediaType) {
			if (1 == (fCompatible & 1)) {
				this.fPrintValidation = -1;
			}

		}
	}

	/**
	 * Loads the fonts named by the SatoFonts.UTF property, with an empty string when it is absent.
	 * A result of -1 passes the error to verifyAbortOnError; if that returns, a warning is added
	 * and text is omitted. A result of 0 adds a different warning and also omits text. Any other
	 * result enables text.
	 */
	protected void initDriver(SATOMR410 os, DriverProperties prop) {
		super.initFontManager();
		switch (getFontManager().initialize(prop.getProperty("SatoFonts.UTF", ""))) {
		case -1: // エラー
			os.verifyAbortOnError(new IllegalArgumentException(getFontManager().getLastErrorMessage()));
			addWarning(Warning.SatoFontsError);
			isOmitText = true;
			break;
		case 0: // 未登録
			addWarning(Warning.SatoFontsEmpty);
			isOmitText = true;
			break;
		default:
			isOmitText = false;
			break;
		}
	}

	/**
	 * WhiteBlackPercent is a percentage stored as a fraction, so the default 25 becomes 0.25. The
	 * correction values are millimetres converted with mm * dpi / 25.4 and truncated, so 1.0 mm at
	 * 203 dpi gives 7 dots. fResolution must already hold the resolution when this runs.
	 */
	@Override
	protected void initDriver(final DriverProperties prop) {
		this.fWhiteBlackPercent = prop.getProperty("WhiteBlackPercent", 25.0) / 100;
		final short fResolution = this.fResolution;
		this.fWhiteBlackHoseiX = (int) (prop.getProperty("WhiteBlackHoseiX", 0.0) * fResolution / 25.4);
		this.fWhiteBlackHoseiY = (int) (prop.getProperty("WhiteBlackHoseiY", 0.0) * fResolution / 25.4);
		this.fWhiteBlackPercentObject = (byte) prop.getProperty("WhiteBlackPercent.Object", 0);
		// The text paths read single bits of this value. Bit 1 enables the position-plus-size
		// check and bit 3 disables the glyph-size check. Bit 4 replaces forceQuit with
		// verifyAbortOnError, which is called only when isAbortOnError() is true.
		fAdvancedOperation = (byte) prop.getProperty("AdvancedOperationForDeveloper", 0);
		// Bit 0 of this value is read by Pctl_Media_Size.
		fCompatible = (byte) prop.getProperty("Compatible", 0);
		setTurnOut((byte) prop.getProperty("TurnOut", 0));
	}

	/**
	 * Enables the form overlay and clears it on the first call only; isFormOverlayCleared makes
	 * later calls do nothing.
	 */
	@Override
	protected void satoDriverInit() {
		if (true != isFormOverlayCleared) {
			Pctl_Form_Overlay(true);
			Form_Over_Ray_Clear();
			isFormOverlayCleared = true;
		}
	}

	/**
	 * Does nothing here; initDriver(SATOMR410, DriverProperties) calls the inherited version
	 * directly before loading fonts.
	 */
	@Override
	protected void initFontManager() {}

	/**
	 * For form-overlay data, ends the data send unless Pctl_Form_Overlay_Entry returns true. It
	 * also clears isFormTextOnlyWhitespace so the next form text is analysed again. Any other
	 * output ends with controlMultiCut.
	 */
	@Override
	protected void controlOutFinally(final SATOMR410 os, final boolean isFormOver) {

		/* フォームオーバーレイのデータ送信の場合にのみ */
		if (true == isFormOver) {
			if (true != Pctl_Form_Overlay_Entry()) {
				Pctl_Data_Send_End();
			}

			this.isFormTextOnlyWhitespace = false;
		}

		/* それ以外はカット処理 */
		else {
			controlMultiCut();
		}
	}
	
	/**
	 * Drops the collected warnings when the last item printed no text; otherwise it keeps them and
	 * clears isText for the next item.
	 */
	@Override
	protected void controlFinally() {

		if (true != isText) {
			resetWarning();
		} else {
			isText = false;
		}
	}

	/**
	 * If controlDrawingBox wrote any bytes, the box is kept as form overlay; otherwise the
	 * registration begun by controlDrawingStartRegist is undone with controlDrawingStartByReset.
	 */
	@Override
	protected void controlDrawingFormBox(final SATOMR410 os, final BoxDataAccess item) {

		controlDrawingStartRegist();

		final int position = size();

		controlDrawingBox(os, item);

		if (size() > position) {
			Pctl_Form_Overlay(true);
		} else {
			controlDrawingStartByReset();
		}
	}

	/**
	 * Sorts the corners, maps them to device coordinates for landscape and turned-out labels,
	 * positions at the smaller corner, then sends either a reverse-color area or a box.
	 */
	@Override
	protected void controlDrawingBox(final SATOMR410 os, final BoxDataAccess item) {
		
		// Box(empty or filled)
		final short fResolution = this.fResolution; // 参照を高速化＆byteコード削減のためのローカル変数

		int horizontal_start = item.getStartX(fResolution);
		int vertical_start = item.getStartY(fResolution);
		int horizontal_end = item.getEndX(fResolution);
		int vertical_end = item.getEndY(fResolution);
		int tmp;

		// 始点・終点の値が逆転してないか値チェック

		if (horizontal_start > horizontal_end) {
			tmp = horizontal_start;
			horizontal_start = horizontal_end;
			horizontal_end = tmp;
		}
		if (vertical_start > vertical_end) {
			tmp = vertical_start;
			vertical_start = vertical_end;
			vertical_end = tmp;
		}

		// 横向き・倒立に合わせた座標変換
		if (true != isFreeSizeLandscape) {
			if (true == isFreeSizeTurnOut) {
				horizontal_start = this.fRealLabelWidth - horizontal_start;
				horizontal_end = this.fRealLabelWidth - horizontal_end;
				vertical_start = this.fRealLabelLength - vertical_start;
				vertical_end = this.fRealLabelLength - vertical_end;
			}

		} else {
			tmp = horizontal_start;
			if (true != isFreeSizeTurnOut) {
				horizontal_start = vertical_start;
				vertical_start = this.fRealLabelWidth - tmp;
				tmp = horizontal_end;
				horizontal_end = vertical_end;
				vertical_end = this.fRealLabelWidth - tmp;
			} else {
				horizontal_start = this.fRealLabelLength - vertical_start;
				vertical_start = tmp;
				tmp = horizontal_end;
				horizontal_end = this.fRealLabelLength - vertical_end;
				vertical_end = tmp;
			}
		}

		// 開始点の指定
		Pctl_Horizontal_Position((horizontal_start > horizontal_end) ? horizontal_end : horizontal_start);
		Pctl_Vertical_Position((vertical_start > vertical_end) ? vertical_end : vertical_start);
		
		horizontal_end -= horizontal_start;
		if (0 > horizontal_end) {
			horizontal_end = -horizontal_end;
		}
		vertical_end -= vertical_start;
		if (0 > vertical_end) {
			vertical_end = -vertical_end;
		}
		
		// Paint 17 sends a reverse-color area of the same size instead of a box, and the line
		// width is not used.
		if (17 == item.getPaint()) { // 白黒反転ありか判定
			
			Pctl_WhiteBlack_Reversing(horizontal_end, vertical_end);
			return;
		}

		// Arguments are the line width in dots, then the height, then the width.
		Pctl_Draw_Box(item.getWidth(fResolution), vertical_end, horizontal_end);
	}

	/**
	 * Analyses the base string, or the full string in a Thai environment, and keeps the result so
	 * controlDrawingFormText can reuse it; a string with no visible character is not registered.
	 */
	@Override
	protected boolean isFormTextRegister(final SATOMR410 os, final TextDataAccess item) {

		isFormTextOnlyWhitespace = prepareText(os, (true != os.isThaiEnvironment) ? item.getBaseString() : item.getFullString());
		return (true != isFormTextOnlyWhitespace);
	}

	/**
	 * Nothing needs preparing before a group of texts in this driver.
	 */
	@Override
	protected void controlDrawingFormTextsStart() {}

	@Override
	protected void controlDrawingTextsStart() {}
	
	@Override
	protected void controlDrawingFormText(final SATOMR410 os, final TextDataAccess item, final String wholeString) {
		
		// Skipped when registration found only whitespace, so no overlay send is started for it.
		if (true != isFormTextOnlyWhitespace) {

			controlDrawingStartRegist();

			Pctl_Data_Send_Start();

			final int position = size();

			// Setting the flag to true makes controlDrawingText skip prepareText and reuse the
			// analysis from isFormTextRegister, and lets the fixed path proceed without its own
			// empty check.
			isFormTextOnlyWhitespace = true;

			controlDrawingText(os, item, wholeString);

			// The text stays registered as overlay only when something visible was reached and the
			// buffer grew; otherwise the registration is reset.
			if (true == this.isText && size() > position) {
				Pctl_Form_Overlay(true);
			} else {
				controlDrawingStartByReset();
			}
		}
	}

	/**
	 * Returns early when fonts are unavailable or the string has no visible character. It takes
	 * the fixed-pitch path when the item asks for a pitch and is either horizontal without
	 * rotation or vertical at 270 degrees. It also takes that path in a Thai environment when a
	 * Thai font matches. Everything else is printed one code point at a time.
	 */
	@Override
	protected void controlDrawingText(final SATOMR410 os, final TextDataAccess item, final String wholeString) {
		
		{
			if (true == this.isOmitText) {
				return;
			}

			// Runs on first use only, since maxBytesPerChar stays positive afterwards.
			if (1 > this.maxBytesPerChar) {

				final CharsetEncoder encoder = Charset.forName("UTF-16BE").newEncoder();
				this.maxBytesPerChar = (int) Math.round(StrictMath.ceil(encoder.maxBytesPerChar()));
				this.utf16beEncoder = encoder;
			}

			// In the form path the flag is already true and prepareText is skipped; otherwise
			// prepareText refreshes the per-string fields, and a true result means whitespace
			// only.
			if (true != isFormTextOnlyWhitespace && true == prepareText(os, wholeString)) { // 空白のみの文字列は描画しない
				return;
			}

			if (0 < item.getPitchType()) { // 固定ピッチ印字の判定

				final byte fStartDirection = (byte) item.getDir();
				// Roll in degrees divided by 90, so 0, 90, 180 and 270 give 0 to 3.
				final byte turnOut = (byte) (item.getRoll() / 90);
				if ((1 > fStartDirection && 1 > turnOut)  || (0 < fStartDirection && 2 < turnOut)) { // 横書きで回転なし、または縦書きで270度回転

					final int i = this.glyphableIndex;

					// The font comes from the first visible code point: its full-width bit selects
					// the main font name, otherwise the half-width font name. With no matching
					// font the item falls through to variable pitch.
					final SATONationalFont font = getFontManager().find((1L == (1L & (utfChrTypes[i / 64] >> (i % 64)))) ? item.getFontName() : item.getHanFontName(), Character.codePointAt(wholeString, i));
					if (null != font) {

						// 固定ピッチ時の処理
						controlDrawingFixedPitchText(os, item, font, wholeString);
						return;
					}
				}
			} 
			
			// A Thai font for the first visible code point also selects the fixed path, whatever
			// the pitch type and rotation.
			if (true == os.isThaiEnvironment) {

				final SATONationalFont font = getFontManager().findThai(item.getHanFontName(), Character.codePointAt(wholeString, this.glyphableIndex));
				if (null != font) {

					controlDrawingFixedPitchText(os, item, font, wholeString);
					return;
				}
			}
		}
		controlDrawingVariablePitchText(os, item, wholeString);
	}

	/**
	 * Prints each code point as its own ESC R command at the position from the item's pitch
	 * layout. It skips whitespace, code points without a font, code points failing validation and
	 * surrogate pairs. For reverse-color items it tracks the extent of what was printed and sends
	 * one reverse area at the end.
	 */
	@Override
	protected void controlDrawingVariablePitchText(final SATOMR410 os, final TextDataAccess item, final String wholeString) {

		final byte turnOut = (byte) (item.getRoll() / 90);
		// 1 for 90 and 270 degrees, where the glyph box is turned a quarter turn.
		final byte fStartDirection = (byte) (turnOut % 2); // 90度・270度回転の場合に1

		final short fResolution = this.fResolution; // 参照を高速化＆byteコード削減のためのローカル変数
		// ポイントによる縦横幅(ドット)
		final int horizontal_dot = UnitConverter.pointToDpi(item.getPoint(), fResolution, 1);

		// 拡大率を反映した文字サイズ
		final int horizontal_size = (int) (horizontal_dot * (int) Math.round((double) item.getWSizeU() / item.getWSizeD() * 10.0) / 10.0);
		// As for horizontal_size, the enlargement ratio is rounded to one decimal and applied to
		// the point size in dots before truncation. For example, 40 dots with HSizeU 3 and HSizeD
		// 2 gives 15 tenths, so 40 * 15 / 10.0 = 60 dots.
		final int vertical_size = (int) (horizontal_dot * (int) Math.round((double) item.getHSizeU() / item.getHSizeD() * 10.0) / 10.0);

		final long[] isFontUTFs = this.utfChrTypes;
		// The lower 32 bits of textLengths hold the string length stored by prepareText.
		final int stringLength = (int) this.textLengths;

		// Positions are indexed by UTF-16 index, matching lastStringIndex in the loop.
		final Position[] positions = item.getPitch(fResolution).getPositions(item.getPosX(fResolution),
				item.getPosY(fResolution));

		final byte direction = (byte) item.getDir();
		final int fStartDirectActually = 0 < direction ? 0 : -1;

		// 空白以外の文字が存在したか
		boolean lastPrinted = false;
		// 実際に文字を出力したか
		int isPrinted = 0;

		final SATONationalFontManager fontManager = getFontManager();
		final String defaultFontName = item.getFontName();
		// Half-width code points use the half-width font only when the item names one with an
		// index above 0; otherwise they use the main font.
		final String hanFontName = (0 < item.getHanFontIndex()) ? item.getHanFontName() : defaultFontName;

		int white_black_dot_x = 0, white_black_dot_y = 0, white_black_width = 0, white_black_height = 0; // 白黒反転を描画する場合に必要な座標
		int hasUTF = 0; // 全角文字が一度でも出現したか
		
		final int isReverse;
		byte BCflag; // 白黒反転領域の開始点の設定状態
		// BCflag goes 1 (start not fixed), then 0 (start fixed), then 2 (cross size to be set
		// again), then -2 (done); -1 means no reverse area.
		if (0 < item.getBright()) {
			isReverse = 1;
			BCflag = 1;
		} else {
			isReverse = 0;
			BCflag = -1;
		}
		
		// A non-zero value turns on the position check. Positive values use the configured valid
		// area, and negative values use the built-in table.
		final byte fPrintValidation = this.fPrintValidation;
		/* 印字位置の範囲チェック */
		final boolean doPVP01 = (0 != fPrintValidation) ? true : false;
		/* 文字サイズのチェック */
		final boolean doPVP02 = (1 > ((1 & (fAdvancedOperation >>> 3)))) ? true : false;
		/* 文字サイズを加えた印字位置の範囲チェック */
		final boolean doPVP03 = (0 < (1 & (fAdvancedOperation >>> 1))) ? true : false;

		// 印字有効範囲
		final int VaildPrintX;
		final int VaildPrintY;
		// Limits are needed by the position check and by the position-plus-size check; when
		// neither runs they are Integer.MAX_VALUE, so the comparisons never fail.
		if (true == doPVP01 || true == doPVP03) {
			if (0 < fPrintValidation) {
				VaildPrintX = this.validPrintPositionHorizontal;
				VaildPrintY = this.validPrintPositionVertical;
			} else {
				// Built-in limits: below 305 dpi 832 by 20000 dots, below 609 dpi 1248 by 18000,
				// otherwise 2496 by 9600.
				if (305 > fResolution) {/* 203 dpi */
					VaildPrintX = 832;
					VaildPrintY = 20000;
				} else if (609 > fResolution) {/* 305 dpi */
					VaildPrintX = 1248;
					VaildPrintY = 18000;
				} else {/* 609 dpi */
					VaildPrintX = 2496;
					VaildPrintY = 9600;
				}
			}
		} else {
			VaildPrintX = 0x7FFFFFFF;
			VaildPrintY = 0x7FFFFFFF;
		}

		// 印字可能な最大文字サイズ
		final int VaildCharSizeX;
		final int VaildCharSizeY;
		// Largest printable glyph is 832 dots below 305 dpi and 999 dots otherwise.
		if (true == doPVP02) {
			if (305 > fResolution) {/* 203 dpi */
				VaildCharSizeX = 832;
				VaildCharSizeY = 832;
			} else {/* 305及び609 dpi */
				VaildCharSizeX = 999;
				VaildCharSizeY = 999;
			}
		} else {
			VaildCharSizeX = 0x7FFFFFFF;
			VaildCharSizeY = 0x7FFFFFFF;
		}

		// 回転を反映した文字サイズと座標オフセット
		int h_size, v_size;
		
		final boolean isFreeSizeLandscape = this.isFreeSizeLandscape;
		final boolean isFreeSizeTurnOut = this.isFreeSizeTurnOut;
		final int fRealLabelWidth = this.fRealLabelWidth;
		final int fRealLabelLength = this.fRealLabelLength;

		int tmp;
		int horizontal_offset, vertical_offset;
		
		// Sizes swap for 90 and 270 degrees, and the offsets move the command origin of rotated
		// glyphs; turned-out labels flip the sign. For example, portrait, not turned out and
		// turnOut 2 gives offsets of horizontal_size and vertical_size.
		if (true != isFreeSizeLandscape) {
			final byte fSignature = (byte) ((true != isFreeSizeTurnOut) ? 1 : -1);

			switch (turnOut) {
			case 1:
				h_size = vertical_size;
				v_size = horizontal_size;
				horizontal_offset = 0;
				vertical_offset = vertical_size * fSignature;
				break;
			case 2:
				h_size = horizontal_size;
				v_size = vertical_size;
				horizontal_offset = horizontal_size * fSignature;
				vertical_offset = vertical_size * fSignature;
				break;
			case 3:
				h_size = vertical_size;
				v_size = horizontal_size;
				horizontal_offset = horizontal_size * fSignature;
				vertical_offset = 0;
				break;
			default:
				h_size = horizontal_size;
				v_size = vertical_size;
				horizontal_offset = vertical_offset = 0;
			}

		} else {
			// Landscape uses a separate sign per axis because the axes are swapped when mapped to
			// the device.
			byte fSignatureHor, fSignatureVer;
			if (true != isFreeSizeTurnOut) {
				fSignatureHor = 1;
				fSignatureVer = -1;
			} else {
				fSignatureHor = -1;
				fSignatureVer = 1;
			}

			switch (turnOut) {
			case 1:
				h_size = vertical_size;
				v_size = horizontal_size;
				horizontal_offset = vertical_size * fSignatureHor;
				vertical_offset = 0;
				break;
			case 2:
				h_size = horizontal_size;
				v_size = vertical_size;
				horizontal_offset = vertical_size * fSignatureHor;
				vertical_offset = horizontal_size * fSignatureVer;
				break;
			case 3:
				h_size = vertical_size;
				v_size = horizontal_size;
				horizontal_offset = 0;
				vertical_offset = horizontal_size * fSignatureVer;
				break;
			default:
				h_size = horizontal_size;
				v_size = vertical_size;
				horizontal_offset = vertical_offset = 0;
			}
		}

		// 文字デバイス制御設定処理: プロポーショナル・倒立の設定
		Pctl_ProportionalPitchOff();
		Pctl_Roll_ByTurnOut(turnOut);

		/*
		 * UTF-16BE変換用のBufferオブジェクトの準備処理
		 */
		final CharsetEncoder utf16beEncoder = this.utf16beEncoder;
		final int maxBytesPerChar = this.maxBytesPerChar;

		// Each printed code point sets the limit to its end so encode consumes exactly one.
		// Skipped code points move position and limit to CUROSOR, keeping the buffer in step with
		// the loop.
		final CharBuffer utf16cb = CharBuffer.wrap(wholeString, 0, stringLength);
		ByteBuffer utf16bb = null;
		// 1 forces the first printed code point to wrap the output array.
		int needsBuffer = 1; // 出力バッファを割り当て直す必要があるか
		int CUROSOR = 0; // 次の文字の開始位置

		final boolean isOnlyHalfChrs = this.isOnlyHalfChrs;
		final boolean isDebugLog = this.isDebugLog;

		// Runs at least once; the string is non-empty here because prepareText found a visible
		// character.
		do {
			final int lastStringIndex = CUROSOR;
			final int cp = Character.codePointAt(wholeString, CUROSOR);
			// bytes holds the count of UTF-16 units, 2 for a surrogate pair.
			final int bytes = Character.charCount(cp);
			CUROSOR += bytes;

			/* 空白は出力しない */
			if (true == Character.isWhitespace(cp)) {

				// On the last code point the loop stops; otherwise the char buffer moves past the
				// whitespace.
				if (stringLength <= CUROSOR) {
					break;
				}
				utf16cb.limit(CUROSOR);
				utf16cb.position(CUROSOR);

			} else {
				lastPrinted = true;

				// 全角・半角に応じたフォントの選択
				final int isUTF;
				final SATONationalFont font;
				// Bit lastStringIndex % 64 of element lastStringIndex / 64 marks a full-width code
				// point; index 70 is bit 6 of element 1.
				if (1L == (1L & (isFontUTFs[lastStringIndex / 64] >> (lastStringIndex % 64)))) {
					isUTF = 1;
					font = fontManager.find(defaultFontName, cp);
					hasUTF = 1;
				} else {
					isUTF = 0;
					font = fontManager.find(hanFontName, cp);
				}

				// Without a font the code point is skipped; with debug logging a warning names the
				// item, index and code point.
				if (null == font) {
					
					if (true == isDebugLog) {
						final int DIGITS = Integer.toString(stringLength).length();
						final AbstractBasicProperties original = ((ItemData) item).original;
						addWarning(String.format((1 < DIGITS) ?
								"[%s] %s(index=%d; Unicode=U+%X)"
								: "[%s] %s(index=%0".concat(Integer.toString(DIGITS)).concat("d; Unicode=U+%X)"),
								(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
								Warning.SatoFontsTargetCodeNotFound,
								lastStringIndex, cp));
					}
					
					if (stringLength <= CUROSOR) {
						break;
					}
					utf16cb.limit(CUROSOR);
					utf16cb.position(CUROSOR);
					
				} else {
					final Position currentPosition = positions[lastStringIndex];
					// Each position is read once, so its slot is cleared.
					positions[lastStringIndex] = null; // Explicit release

					final int starting_x = currentPosition.getX();
					final int starting_y = currentPosition.getY();

					int char_h_size, char_v_size;
					int print_x, print_y;

					if (true != isFreeSizeLandscape) { // 描画座標を算出(デバイス縦向き)
						int offset_x, offset_y, offset_sign;

						// Half-width glyphs get their own offsets. With no rotation or at 180
						// degrees they move left by a quarter of horizontal_size (60 dots gives
						// 15), except vertical writing in a string with full-width glyphs. At 90
						// or 270 degrees the box is twice vertical_size high and half
						// horizontal_size wide.
						if (1 != isUTF) {
							if (1 > fStartDirection) { // 回転なし・180度
								char_h_size = h_size;
								char_v_size = v_size;
								offset_x = ((true != isOnlyHalfChrs) && 1 <= direction) ? 0 : (horizontal_size >> 2);
								offset_y = 0;
								offset_sign = 0;

							} else { // 90度・270度
								char_h_size = vertical_size << 1;
								char_v_size = horizontal_size >> 1;
								offset_y = vertical_size >> 1;
								if (2 < turnOut) {
									offset_x = (0 < direction) && (true != isOnlyHalfChrs) ? (char_v_size >> 1) : char_v_size;
									offset_sign = 1;
								} else {
									offset_x = (0 < direction) && (true != isOnlyHalfChrs) ? -(char_v_size >> 1) : 0;
									offset_sign = -1;
								}
							}
						} else {
							offset_x = 0;
							offset_y = 0;
							offset_sign = 0;
							char_h_size = h_size;
							char_v_size = v_size;
						}

						// Turned-out labels mirror the point against label width and length, which
						// flips the sign of the offsets.
						if (true != isFreeSizeTurnOut) {
							print_x = starting_x - offset_x;
							print_y = starting_y - (offset_y * offset_sign);

						} else {
							print_x = fRealLabelWidth - (starting_x - offset_x);
							print_y = fRealLabelLength - starting_y + (offset_y * offset_sign);
						}

					} else { // 描画座標を算出(デバイス横向き)
						int offset_x, offset_y, offset_sign;

						if (1 != isUTF) {
							if (1 > fStartDirection) { // 回転なし・180度
								char_v_size = vertical_size;
								offset_x = ((0 < direction) && (true != isOnlyHalfChrs)) ? 0 : (horizontal_size >> 2);
								char_h_size = h_size;
								offset_y = 0;
								offset_sign = 0;

							} else { // 90度・270度
								char_v_size = horizontal_size >> 1;
								char_h_size = h_size << 1;
								offset_y = h_size >> 1;
								if (2 < turnOut) {
									offset_x = (0 < direction) && (true != isOnlyHalfChrs) ? (char_v_size >> 1) : char_v_size;
									offset_sign = 1;
								} else {
									offset_x = (0 < direction) && (true != isOnlyHalfChrs) ? -(char_v_size >> 1) : 0;
									offset_sign = -1;
								}
							}
						} else {
							offset_y = 0;
							offset_x = 0;
							offset_sign = 0;
							char_v_size = v_size;
							char_h_size = h_size;
						}

						if (true != isFreeSizeTurnOut) {
							print_x = starting_y - (offset_y * offset_sign);
							print_y = fRealLabelWidth - starting_x + offset_x;

						} else {
							print_x = fRealLabelLength - starting_y + (offset_y * offset_sign);
							print_y = starting_x - offset_x;
						}
					}

					// Rotation offsets chosen before the loop are added last.
					final int x = print_x + horizontal_offset;
					final int y = print_y + vertical_offset;

					/* 白黒反転領域の開始点・終端の更新 */
					if (1 == isReverse) {
						int reverse_h = h_size;
						int reverse_v = v_size;
						if (1 != isUTF) {
							// In vertical writing, once a full-width glyph has appeared after the
							// start was fixed, half-width glyphs count at full size. BCflag 2 then
							// sets the cross size again from this glyph. In horizontal writing,
							// half-width glyphs stay halved at that point.
							int useFullSize = hasUTF;
							if (0 < useFullSize && 0 == BCflag) {
								if (0 < direction) {
									BCflag = 2;
								} else {
									useFullSize = 0;
								}
							}
							// In both writing directions, a halved glyph halves the horizontal
							// size without rotation or at 180 degrees, and the vertical size at 90
							// or 270 degrees.
							if (1 > useFullSize) { // 半角文字は文字送り方向の幅が半分
								if (1 > direction) {
									if (1 > fStartDirection) {
										reverse_h >>>= 1;
									} else {
										reverse_v >>>= 1;
									}
								} else if (0 < fStartDirection) {
									reverse_v >>>= 1;
								} else {
									reverse_h >>>= 1;
								}
							}
						}

						// The first printed glyph fixes the start and falls through to set the
						// cross size. Multiplying by -1 leaves 0 at 0 and turns 2 into -2, so each
						// case runs once.
						switch (BCflag) {
						case 1: // 開始点の確定
							white_black_dot_x = starting_x;
							white_black_dot_y = (0 < fStartDirectActually && 0 < fStartDirection && 1 > direction) ? starting_y + fStartDirectActually : starting_y;
							BCflag = 0;
							// fall through
						case 2: // 文字送りと直交する方向の幅の確定
							if (1 > direction) {
								white_black_height = (0 < fStartDirection) ? reverse_h : reverse_v;
							} else {
								white_black_width = (0 < fStartDirection) ? reverse_v : reverse_h;
							}
							BCflag *= -1;
							break;
						default:
							break;
						}

						// 文字送り方向の終端
						if (1 > direction) {
							// Along the writing direction this temporarily holds the end
							// coordinate of the latest glyph; it becomes a size after the loop.
							white_black_width = starting_x + ((1 > fStartDirection) ? reverse_h : reverse_v);
						} else {
							white_black_height = starting_y + ((0 < fStartDirection) ? reverse_h : reverse_v);
						}
					}

					// Failure bits: 1 position, 2 too small, 4, 16 or 64 too large per resolution
					// band, 8, 32 or 128 position plus size out of range.
					byte isUnDetected = 0;

					/* VP01: 印字位置が範囲外 */
					if (true == doPVP01 && (1 > x || 1 > y || VaildPrintX < x || VaildPrintY < y)) {
						if (true == isDebugLog) {
							final AbstractBasicProperties original = ((ItemData) item).original;
							addWarning(String.format(
									"[VP01] '%s' can't print the character(index=%d; Unicode=U+%X) outside print scope of label, less than 1 dots, or more %d dots by horizontal, or more %d dots by vertical on %ddpi. caused by 'Enlargement' and/or 'Rotation', 'Adjust print position' of SATO setting. Horizontal position is %d dots. Vertical position is %d dots.",
									(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
									lastStringIndex, cp, VaildPrintX, VaildPrintY, fResolution, x, y));
						}
						isUnDetected = 1;
					}

					/* VP02, VP03, VP05, VP07: 文字サイズ */
					if (true == doPVP02) {
						// Both sizes must be at least 20 dots before the upper limit is checked.
						// Code 3, 5 or 7 per band becomes bit 4, 16 or 64.
						if ((20 <= char_h_size) && (20 <= char_v_size)) {
							if (VaildCharSizeX < char_h_size || VaildCharSizeY < char_v_size) {
								final byte Vp_disp = (byte) ((305 > fResolution) ? 3 : ((609 > fResolution) ? 5 : 7));
								if (true == isDebugLog) {
									final AbstractBasicProperties original = ((ItemData) item).original;
									addWarning(String.format(
											"[VP0%d] '%s' can't print the character(index=%d; Unicode=U+%X) or more %d dots on %ddpi; caused by 'Enlargement' and/or 'Rotation'. Horizontal size is %d dots. Vertical size is %d dots.",
											Vp_disp,
											(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
											lastStringIndex, cp, VaildCharSizeX, fResolution, char_h_size, char_v_size));
								}
								isUnDetected |= 1 << (Vp_disp - 1);
							}
						} else {
							if (true == isDebugLog) {
								final AbstractBasicProperties original = ((ItemData) item).original;
								addWarning(String.format(
										"[VP02] '%s' can't print the character(index=%d; Unicode=U+%X) less than 20 dots; caused by 'Enlargement' and/or 'Rotation'. Horizontal size is %d dots. Vertical size is %d dots.",
										(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
										lastStringIndex, cp, char_h_size, char_v_size));
							}
							isUnDetected |= 2;
						}
					}

					/* VP04, VP06, VP08: 文字サイズを加えた印字位置が範囲外 */
					if ((true == doPVP03) && (VaildPrintX < x + char_h_size || VaildPrintY < y + char_v_size)) {
						// Code 4, 6 or 8 per band becomes bit 8, 32 or 128.
						final byte Vp_disp = (byte) ((305 > fResolution) ? 4 : ((609 > fResolution) ? 6 : 8));
						if (true == isDebugLog) {
							final AbstractBasicProperties original = ((ItemData) item).original;
							addWarning(String.format(
									"[VP0%d] '%s' can't print the character(index=%d; Unicode=U+%X) outside print scope (over %d dots by horizontal, or over %d dots by vertical) of label; caused by 'Enlargement' and/or 'Rotation', 'Adjust print position' of SATO setting. Horizontal position is %d dots. Vertical position is %d dots. Horizontal size is %d dots. Vertical size is %d dots.",
									Vp_disp,
									(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
									lastStringIndex, cp, VaildPrintX, VaildPrintY, x, y, char_h_size, char_v_size));
						}
						isUnDetected |= 1 << (Vp_disp - 1);
					}

					// Any failure skips this code point. Without bit 4 of fAdvancedOperation,
					// forceQuit is called; with it, verifyAbortOnError runs only when
					// isAbortOnError() is true. With debug logging the exception carries a summary
					// of the failed checks.
					if (0 != isUnDetected) {
						
						if (true == isDebugLog) {
							String VP_DISP = ((1 & isUnDetected) == 1) ? "Can't print the character outside print scope of label." : "";
							if (1 == ((1 & (isUnDetected >>> 1)))) {
								VP_DISP += (1 > VP_DISP.length()) ? "Can't print the character less than 20 dots." : " Can't print the character less than 20 dots.";
							}

							if (305 > fResolution) {/* 203dpi */
								if (1 == (1 & (isUnDetected >>> 2))) {
									VP_DISP += (1 > VP_DISP.length()) ? "Can't print the character or more 832 dots depend on 203dpi."
											: " Can't print the character or more 832 dots depend on 203dpi.";
								} else if (1 == ((1 & (isUnDetected >>> 3)))) {
									VP_DISP += (1 > VP_DISP.length()) ? "Can't print the character outside print scope on 203dpi."
											: " Can't print the character outside print scope on 203dpi.";
								}
							} else if (609 > fResolution) {/* 305dpi */
								if (1 == ((1 & (isUnDetected >>> 4)))) {
									VP_DISP += (1 > VP_DISP.length()) ? "Can't print the character or more 999 dots on 305dpi."
											: " Can't print the character or more 999 dots on 305dpi.";
								} else if (1 == ((1 & (isUnDetected >>> 5)))) {
									VP_DISP += (1 > VP_DISP.length()) ? "Can't print the character outside print scope on 305dpi."
											: " Can't print the character outside print scope on 305dpi.";
								}
							} else {/* 609dpi */
								if (1 == ((1 & (isUnDetected >>> 6)))) {
									VP_DISP += (1 > VP_DISP.length()) ? "Can't print the character or more 999 dots on 609dpi."
											: " Can't print the character or more 999 dots on 609dpi.";
								} else if (1 == ((1 & (isUnDetected >>> 7)))) {
									VP_DISP += (1 > VP_DISP.length()) ? "Can't print the character outside print scope on 609dpi."
											: " Can't print the character outside print scope on 609dpi.";
								}
							}
							VP_DISP += " See the Lv.5-logging below.";

							if (1 > (1 & (fAdvancedOperation >>> 4))) {
								os.forceQuit(new UnsupportedOperationException(VP_DISP));

							} else if (true == isAbortOnError()) {
								os.verifyAbortOnError(new UnsupportedOperationException(VP_DISP));
							}

						} else {
							if (1 > (1 & (fAdvancedOperation >>> 4))) {
								os.forceQuit(new UnsupportedOperationException());

							} else if (true == isAbortOnError()) {
								os.verifyAbortOnError(new UnsupportedOperationException());
							}
						}

						// この文字は出力しない
						utf16cb.limit(CUROSOR);
						utf16cb.position(CUROSOR);

					} else {
						// Marks that a command was really emitted, which is required for the
						// reverse area after the loop.
						isPrinted = 1;

						// The command is ESC R, font command, '1', then comma-separated (byte 44)
						// font set, modification from bold and italic, width and height in
						// decimal, and finally the code point in UTF-16BE.
						Pctl_Vertical_Position(y);
						Pctl_Horizontal_Position(x);

						output((byte) 27); // ESC
						output((byte) 'R');
						output(font.command);
						output((byte) '1');
						output((byte) 44);
						output(font.fontSet);
						output((byte) 44);
						output(font.getModification((byte) item.getBold(), (byte) item.getItalic()));
						output((byte) 44);
						output(Integer.toString(char_h_size));
						output((byte) 44);
						output(Integer.toString(char_v_size));
						output((byte) 44);

						// 出力バッファの割り当て・拡張判定
						final int size = size();
						// The check makes sure one more encoded character fits past the current
						// size, at maxBytesPerChar per UTF-16 unit.
						if (1 == needsBuffer || size + maxBytesPerChar * bytes > utf16bb.capacity()) {
							// Reserves room for one more encoded code point, then wraps the array
							// returned by getBuffer() at that moment so the encode writes into it.
							final int bufferSize = extendBuffer(maxBytesPerChar * bytes);
							utf16bb = ByteBuffer.wrap(getBuffer(), 0, bufferSize);
							needsBuffer = 0;
						}
						// Limit and position confine the encode to the slot right after the
						// current size; the char buffer limit ends at the current code point.
						utf16bb.limit(size + maxBytesPerChar * bytes);
						utf16bb.position(size);

						utf16cb.limit(lastStringIndex + bytes);
						utf16beEncoder.encode(utf16cb, utf16bb, true);
						utf16beEncoder.flush(utf16bb);
						utf16beEncoder.reset();

						// A surrogate pair is encoded but setSize is not called, so the size stays
						// before those bytes and the next output overwrites them. With debug
						// logging the two UTF-16 units are read back for the warning.
						if (1 < bytes) { // サロゲートペアは出力しない
							
							if (true == isDebugLog) {
								final int DIGITS = Integer.toString(stringLength).length();
								final AbstractBasicProperties original = ((ItemData) item).original;
								addWarning(String.format((1 < DIGITS) ?
										"[%s] %s..(index=%d; Unicode=U+%X / UTF-16=0x%X 0x%X)"
										: "[%s] %s..(index=%0".concat(Integer.toString(DIGITS)).concat("d; Unicode=U+%X / UTF-16=0x%X 0x%X)"),
										(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
										Warning.CharIsSurrogate,
										lastStringIndex, cp, utf16bb.getShort(size), utf16bb.getShort(size + 2)));
							}

							utf16cb.limit(CUROSOR);
							utf16cb.position(CUROSOR);

						} else {
							// Committing the encoder's end position appends the code point to the
							// output.
							setSize(utf16bb.position());
						}
					}
				}
			}
		} while (stringLength > CUROSOR);

		// True when any non-whitespace code point was reached, even if it was skipped afterwards.
		isText = lastPrinted;

		/* 白黒反転処理 */
		if (1 == isReverse && 1 == isPrinted) {
			// Rotation is reset to 0 so the reverse area is given unrotated.
			if (0 < turnOut) {
				Pctl_Roll_ByTurnOut((byte) 0);
			}

			// 終端座標から幅への変換
			if (1 > direction) {

				// The end coordinate minus the start gives the size along the writing direction.
				white_black_width -= white_black_dot_x;

			} else {

				white_black_height -= white_black_dot_y;
			}

			/* 白黒反転領域の拡張 */
			final double progress = this.fWhiteBlackPercent;
			// The area grows by a fraction of a reference size and stays centred. With progress
			// 0.25 and a 60-dot reference, 15 dots are added and the start moves back 7 (15 >> 1).
			if (0.0 < progress) {

				final int _width, _height;
				// WhiteBlackPercent.Object 0 uses glyph sizes as the reference; any other value
				// uses the area itself.
				if (1 > fWhiteBlackPercentObject) { // 文字サイズを基準にする

					if (0 < hasUTF) {
						_height = (int) (((0 < fStartDirection) ? h_size : v_size) * progress);
						_width = (int) (((1 > direction)
								? ((1 > fStartDirection) ? h_size : v_size)
								: ((0 < fStartDirection) ? v_size : h_size))
								* progress);
					} else if (1 > direction) {
						_width = (int) (((1 > fStartDirection) ? h_size : v_size) * progress);
						_height = (int) (((0 < fStartDirection) ? horizontal_size : vertical_size) * progress);
					} else {
						_width = (int) (((0 < fStartDirection) ? vertical_size : horizontal_size) * progress);
						_height = (int) (((0 < fStartDirection) ? h_size : v_size) * progress);
					}

				} else { // 白黒反転領域のサイズを基準にする
					_width = (int) (white_black_width * progress);
					_height = (int) (white_black_height * progress);
				}
				white_black_dot_x -= _width >> 1;
				white_black_width += _width;
				white_black_dot_y -= _height >> 1;
				white_black_height += _height;
			}

			// After correction, a start below 1 is set to 1 and the overhang is taken off the
			// size, so start -5 with width 100 gives width 96. Fewer than 8 dots left cancels the
			// area. A start past 831, 1247 or 2495 by band, or past the label width, cancels it
			// too.
			if (1 > (white_black_dot_x += fWhiteBlackHoseiX)) {
				white_black_width += 1 + white_black_dot_x; /* 原点より左にはみ出した分を幅から除く */
				if (8 > white_black_width) {
					
					if (true == isDebugLog) {
						final AbstractBasicProperties original = ((ItemData) item).original;
						addWarning(String.format(
								"[%s] Reverse area in horizontal direction: %s, by resolution: %s within 'Reverse Color Print' command.%n...Inverse character area operation canceled.",
								(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
								white_black_width, fResolution));
					}
					return;
					
				} else {
					white_black_dot_x = 1;
				}

			} else {
				// 印字範囲からはみ出している場合は白黒反転を実行しない
				if (((305 > fResolution) ? (831 < white_black_dot_x)
						: ((609 > fResolution) ? (1247 < white_black_dot_x) : (2495 < white_black_dot_x)))
						|| fRealLabelWidth < white_black_dot_x) {
					
					if (true == isDebugLog) {
						final AbstractBasicProperties original = ((ItemData) item).original;
						addWarning(String.format(
								"[%s] 'Horizontal Print Position' command to be used with 'Reverse Color Print' command has invalid value: %s, in resolution: %s.%n...Inverse character area operation canceled.",
								(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
								white_black_dot_x, fResolution));
					}
					return;
				}
			}

			// Same rule vertically, with limits 19999, 17999 or 9599 and the label length.
			if (1 > (white_black_dot_y += fWhiteBlackHoseiY)) {
				white_black_height += 1 + white_black_dot_y;
				if (8 > white_black_height) {
					
					if (true == isDebugLog) {
						final AbstractBasicProperties original = ((ItemData) item).original;
						addWarning(String.format(
								"[%s] Reverse area in vertical direction: %s, by resolution: %s within 'Reverse Color Print' command.%n...Inverse character area operation canceled.",
								(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
								white_black_height, fResolution));
					}
					return;
					
				} else {
					white_black_dot_y = 1;
				}
			} else {
				// 印字範囲からはみ出している場合は白黒反転を実行しない
				if (((305 > fResolution) ? (19999 < white_black_dot_y)
						: ((609 > fResolution) ? (17999 < white_black_dot_y) : (9599 < white_black_dot_y)))
						|| fRealLabelLength < white_black_dot_y) {
					if (true == isDebugLog) {
						final AbstractBasicProperties original = ((ItemData) item).original;
						addWarning(String.format(
								"[%s] 'Vertical Print Position' command to be used with 'Reverse Color Print' command has invalid value: %s, in resolution: %s.%n...Inverse character area operation canceled.",
								(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
								white_black_dot_y, fResolution));
					}
					return;
				}
			}

			// 横向き・倒立に合わせた座標変換
			if (true != isFreeSizeLandscape) {
				if (true == isFreeSizeTurnOut) {
					white_black_dot_x = fRealLabelWidth - white_black_dot_x;
					white_black_dot_y = fRealLabelLength - white_black_dot_y;
				}

			} else {
				tmp = white_black_dot_x;
				if (true != isFreeSizeTurnOut) {
					white_black_dot_x = white_black_dot_y;
					white_black_dot_y = fRealLabelWidth - tmp;
				} else {
					white_black_dot_x = fRealLabelLength - white_black_dot_y;
					white_black_dot_y = tmp;
				}
			}

			Pctl_Vertical_Position(white_black_dot_y);
			Pctl_Horizontal_Position(white_black_dot_x);

			/* 解像度ごとの最大値に制限 */
			if (305 > fResolution) {
				// Sizes are capped per band: 832 by 20000, 1248 by 18000, or 2496 by 9600.
				if (832 < white_black_width) {
					white_black_width = 832;
				}
				if (20000 < white_black_height) {
					white_black_height = 20000;
				}
			} else if (609 > fResolution) {
				if (1248 < white_black_width) {
					white_black_width = 1248;
				}
				if (18000 < white_black_height) {
					white_black_height = 18000;
				}
			} else {
				if (2496 < white_black_width) {
					white_black_width = 2496;
				}
				if (9600 < white_black_height) {
					white_black_height = 9600;
				}
			}
			Pctl_WhiteBlack_Reversing(white_black_width, white_black_height);
		}
	}

	/**
	 * Sends the visible range, from the first visible code point to the last, as one
	 * proportional-pitch command. It can then add one reverse area sized from code point counts.
	 * Validation failures are reported as in the variable path, but the method goes on to send the
	 * command.
	 */
	@Override
	protected void controlDrawingFixedPitchText(final SATOMR410 os, final TextDataAccess item, final SATONationalFont font, final String wholeString) {

		final int glyphableIndex = this.glyphableIndex;

		// Outside the form path, a string with no visible character produces nothing.
		if (true != isFormTextOnlyWhitespace && 0 > glyphableIndex) {
			return;
		}

		final int stringLength = (int) this.textLengths;

		// 末尾の空白の数
		int right = 0;
		// Counts trailing whitespace units back from the end, stopping at the last visible
		// character. For "AB  " the count is 2 and endIndex becomes 2.
		int cidx = stringLength;
		while (true == Character.isWhitespace(Character.codePointBefore(wholeString, cidx--))) {
			right++;
		}

		final short fResolution = this.fResolution;

		// Direction 0 stays 0 and direction 1 becomes 3; this value is passed as the roll, so
		// vertical writing prints as a 270-degree turn.
		final byte fStartDirection = (byte) (item.getDir() * 3);

		final int horizontal_dot = UnitConverter.pointToDpi(item.getPoint(), fResolution, 1);
		final int horizontal_size = (int) (horizontal_dot * (int) Math.round((double) item.getWSizeU() / item.getWSizeD() * 10.0) / 10.0);
		final int vertical_size = (int) (horizontal_dot * (int) Math.round((double) item.getHSizeU() / item.getHSizeD() * 10.0) / 10.0);

		int char_x = item.getPosX(fResolution);
		int char_y = item.getPosY(fResolution);
		// The pitch layout is needed only when leading whitespace shifts the first glyph.
		if (0 < glyphableIndex) {
			final Position currentPosition = item.getPitch(fResolution).getPositions(char_x, char_y)[glyphableIndex];
			char_x = currentPosition.getX();
			char_y = currentPosition.getY();
		}

		final int endIndex = stringLength - right;

		// 縦書きの場合の文字サイズ
		final int h_size, v_size;
		if (0 < fStartDirection) {
			// For vertical half-width-only strings the box is twice vertical_size high and half
			// horizontal_size wide, and x moves left by v_size / 64.
			if (true == isOnlyHalfChrs) {
				h_size = vertical_size << 1;
				v_size = horizontal_size >>> 1;
				char_x -= v_size >>> 6;
			} else {
				h_size = vertical_size;
				v_size = horizontal_size;
			}
		} else {
			h_size = horizontal_size;
			v_size = vertical_size;
		}

		// 白黒反転領域の起点
		final int start_x = char_x;
		final int start_y = char_y;

		// In vertical writing the command origin moves right by the glyph width.
		if (0 < fStartDirection) {
			char_x += v_size;
		}

		final boolean isFreeSizeLandscape = this.isFreeSizeLandscape;
		final boolean isFreeSizeTurnOut = this.isFreeSizeTurnOut;
		final int fRealLabelWidth = this.fRealLabelWidth;
		final int fRealLabelLength = this.fRealLabelLength;

		int tmp;

		// 横向き・倒立に合わせた座標変換
		if (true != isFreeSizeLandscape) {
			if (true == isFreeSizeTurnOut) {
				char_x = fRealLabelWidth - char_x;
				char_y = fRealLabelLength - char_y;
			}
		} else {
			tmp = char_x;
			if (true != isFreeSizeTurnOut) {
				char_x = char_y;
				char_y = fRealLabelWidth - tmp;
			} else {
				char_x = fRealLabelLength - char_y;
				char_y = tmp;
			}
		}

		byte Vp_disp = 0; // bit対応
		final byte fPrintValidation = this.fPrintValidation;
		// Same position check as in the variable path, applied once to the command origin; no
		// position-plus-size check is made here.
		if (0 != fPrintValidation) {	

			final int perH, perV;
			if (0 < fPrintValidation) {

				perH = this.validPrintPositionHorizontal;
				perV = this.validPrintPositionVertical;
			} else {
				if (305 > fResolution) {
					perH = 832;
					perV = 20000;

				} else if (609 > fResolution) {
					perH = 1248;
					perV = 18000;
				} else {
					perH = 2496;
					perV = 9600;
				}
			}
			/* FP01: 印字位置が範囲外 */
			if (1 > char_x || 1 > char_y || perH < char_x || perV < char_y) {

				if (true == isDebugLog) {
					final AbstractBasicProperties original = ((ItemData) item).original;
					addWarning(String.format(
							"[FP01] '%s' can't print the characters outside print scope of label, less than 1 dots, or more %d dots by horizontal, or more %d dots by vertical on %ddpi. caused by 'Enlargement' and/or 'Rotation', 'Adjust print position' of SATO setting. Horizontal position is %d dots. Vertical position is %d dots.",
							(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
							perH, perV, fResolution, char_x, char_y));
				}
				Vp_disp = 1;
			}
		}

		/* FP02, FP03, FP05, FP07: 文字サイズ */
		if (1 > (1 & (fAdvancedOperation >>> 3))) {
			// Unless bit 3 of fAdvancedOperation is set, sizes are checked: too large sets bit 4,
			// 16 or 64 by band, and too small sets bit 2.
			if (20 <= h_size && 20 <= v_size) {
				final byte Vp_disp_1;
				final int appHSize, appVSize;
				if (305 > fResolution) {
					appHSize = 832;
					appVSize = 832;
					Vp_disp_1 = 3;

				} else {
					appHSize = 999;
					appVSize = 999;
					Vp_disp_1 = (byte) ((609 > fResolution) ? 5 : 7);
				}

				if (appHSize < h_size || appVSize < v_size) {
					if (true == isDebugLog) {
						final AbstractBasicProperties original = ((ItemData) item).original;
						addWarning(String.format(
								"[FP0%d] '%s' can't print the characters or more %d dots on %ddpi; caused by 'Enlargement' and/or 'Rotation'. Horizontal size is %d dots. Vertical size is %d dots.",
								Vp_disp_1,
								(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
								appHSize, fResolution, h_size, v_size));
					}
					Vp_disp |= 1 << (Vp_disp_1 - 1);
				}
			} else {
				if (true == isDebugLog) {
					final AbstractBasicProperties original = ((ItemData) item).original;
					addWarning(String.format(
							"[FP02] '%s' can't print the characters less than 20 dots; caused by 'Enlargement' and/or 'Rotation'. Horizontal size is %d dots. Vertical size is %d dots.",
							(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
							h_size, v_size));
				}
				Vp_disp |= 2;
			}
		}

		// Failures call forceQuit or verifyAbortOnError as in the variable path; if those calls
		// return, the method continues and sends the command.
		if (0 < Vp_disp) {	
		
			if (true == isDebugLog) {
				String VP_DISP = ((1 & Vp_disp) == 1) ? "Can't print the character outside print scope of label." : "";
				if (1 == ((1 & (Vp_disp >>> 1)))) {
					VP_DISP += (1 > VP_DISP.length()) ? "Can't print the character less than 20 dots."
							: " Can't print the character less than 20 dots.";
				}

				if (305 > fResolution) {
					if (1 == ((1 & (Vp_disp >>> 2)))) {
						VP_DISP += (1 > VP_DISP.length()) ? "Can't print the character or more 832 dots depend on 203dpi."
								: " Can't print the character or more 832 dots depend on 203dpi.";
					}
				} else if (609 > fResolution) {
					if (1 == ((1 & (Vp_disp >>> 4)))) {
						VP_DISP += (1 > VP_DISP.length()) ? "Can't print the character or more 999 dots on 305dpi."
								: " Can't print the character or more 999 dots on 305dpi.";
					}
				} else {
					if (1 == ((1 & (Vp_disp >>> 6)))) {
						VP_DISP += (1 > VP_DISP.length()) ? "Can't print the character or more 999 dots on 609dpi."
								: " Can't print the character or more 999 dots on 609dpi.";
					}
				}
				VP_DISP += " See the Lv.5-logging below.";

				if (1 > (1 & (fAdvancedOperation >>> 4))) {
					os.forceQuit(new UnsupportedOperationException(VP_DISP));

				} else if (true == isAbortOnError()) {
					os.verifyAbortOnError(new UnsupportedOperationException(VP_DISP));
				}

			} else {

				if (1 > (1 & (fAdvancedOperation >>> 4))) {
					os.forceQuit(new UnsupportedOperationException());

				} else if (true == isAbortOnError()) {
					os.verifyAbortOnError(new UnsupportedOperationException());
				}
			}
		}

		// The item's pitch in dots becomes the character space, so the printer spaces the glyphs
		// of this single command.
		Pctl_ProportionalPitchOn();

		// 文字ピッチ
		final short PITCH = (short) item.getPitchDot();
		Pctl_Character_Space_Pitch(PITCH);

		Pctl_Roll_ByTurnOut(fStartDirection);
		
		Pctl_Vertical_Position(char_y);
		Pctl_Horizontal_Position(char_x);

		output((byte) 27); // ESC
		output((byte) 'R');
		output(font.command);
		output((byte) '1');
		output((byte) 44);
		output(font.fontSet);
		output((byte) 44);
		output(font.getModification((byte) item.getBold(), (byte) item.getItalic()));
		output((byte) 44);
		output(Integer.toString(h_size));
		output((byte) 44);
		output(Integer.toString(v_size));
		output((byte) 44);

		{
			// Room is reserved for every UTF-16 unit of the whole string, which covers the shorter
			// visible range. The buffer is wrapped from the current size, and setSize commits the
			// encoder's end position.
			final int blockLength = stringLength * maxBytesPerChar;
			extendBuffer(blockLength);
			final ByteBuffer utf16bb = ByteBuffer.wrap(this.getBuffer(), size(), blockLength);
			final CharsetEncoder utf16beEncoder = this.utf16beEncoder;
			utf16beEncoder.encode(CharBuffer.wrap(wholeString, glyphableIndex, endIndex), utf16bb, true);
			utf16beEncoder.flush(utf16bb);
			utf16beEncoder.reset();

			setSize(utf16bb.position());
		}

		// Set so controlFinally keeps the warnings for this item.
		isText = true;

		/* 白黒反転処理 */
		if (0 < item.getBright()) {
			int position_x = start_x;
			int position_y = start_y;

			if (0 < fStartDirection) {
				Pctl_Roll_ByTurnOut((byte) 0);
			}

			int reverse_width, reverse_height;
			// Horizontal width comes from counts: full-width glyphs take horizontal_size and
			// half-width ones half of it, plus one pitch per gap. One full-width and two
			// half-width code points at 40 dots and pitch 4 give 40 + 20 * 2 + 4 * 2 = 88.
			if (1 > fStartDirection) { // 横書き
				if (true != font.isThaiDesignedFont) {
					final UnicodeCharacter unicode = os.UnicodeCharacter_2;
					int half = 0;
					int normal = 0;
					int i = glyphableIndex;
					boolean halfWidth;
					do {
						final int cp = Character.codePointAt(wholeString, i);
						if (true != (halfWidth = unicode.isHalfWidth(cp))) {
							normal++;
						} else {
							half++;
						}
						i += Character.charCount(cp);
					} while (endIndex > i);

					// 文字間の数(最後の文字の後ろには間隔を入れない)
					final int halfGaps, normalGaps;
					// The last glyph has no gap after it, so one gap is removed from the count of
					// its kind; the total number of gaps is always the count minus 1.
					if (true != halfWidth) {
						halfGaps = half;
						normalGaps = normal - 1;
					} else {
						halfGaps = half - 1;
						normalGaps = normal;
					}
					reverse_width = horizontal_size * normal + (horizontal_size >> 1) * half + PITCH * normalGaps + PITCH * halfGaps;
				} else {
					// Thai-designed fonts count every code point as half width.
					final int codePointCount = Character.codePointCount(wholeString, glyphableIndex, endIndex);
					reverse_width = (horizontal_size >> 1) * codePointCount + PITCH * (codePointCount - 1);
				}
				reverse_height = vertical_size;
			} else { // 縦書き
				// Vertical width is one glyph, halved for half-width-only strings; height counts
				// every code point at full vertical_size plus the gaps.
				reverse_width = (true == isOnlyHalfChrs) ? horizontal_size >>> 1 : horizontal_size;
				final UnicodeCharacter unicode = os.UnicodeCharacter_2;
				int half = 0;
				int normal = 0;
				int i = glyphableIndex;
				boolean halfWidth;
				do {
					final int cp = Character.codePointAt(wholeString, i);
					if (true != (halfWidth = unicode.isHalfWidth(cp))) {
						normal++;
					} else {
						half++;
					}
					i += Character.charCount(cp);
				} while (endIndex > i);

				final int halfGaps, normalGaps;
				if (true != halfWidth) {
					halfGaps = half;
					normalGaps = normal - 1;
				} else {
					halfGaps = half - 1;
					normalGaps = normal;
				}
				// The height uses the code point count of the printed range as its character
				// count.
				reverse_height = vertical_size * (normal + half) + PITCH * normalGaps + PITCH * halfGaps;
			}

			/* 白黒反転領域の拡張 */
			final double progress = this.fWhiteBlackPercent;
			if (0.0 < progress) {
				final int _width, _height;
				// Here the glyph reference is always horizontal_size and vertical_size, without
				// the rotated sizes.
				if (1 > fWhiteBlackPercentObject) { // 文字サイズを基準にする
					_width = (int) (horizontal_size * progress);
					_height = (int) (vertical_size * progress);
				} else { // 白黒反転領域のサイズを基準にする
					_width = (int) (reverse_width * progress);
					_height = (int) (reverse_height * progress);
				}

				position_x -= (_width >> 1);
				reverse_width += _width;
				position_y -= (_height >> 1);
				reverse_height += _height;
			}

			// Clamping and cancelling follow the variable path. A start below 1 after correction
			// becomes 1 with the overhang removed, and fewer than 8 dots cancels. A start beyond
			// the band limit or the label size also cancels.
			if (1 > (position_x += fWhiteBlackHoseiX)) {
				reverse_width += 1 + position_x;
				if (8 > reverse_width) {
					
					if (true == isDebugLog) {
						final AbstractBasicProperties original = ((ItemData) item).original;
						addWarning(String.format(
								"[%s] Reverse area in horizontal direction: %s, by resolution: %s within 'Reverse Color Print' command.%n...Inverse character area operation canceled.",
								(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
								reverse_width, fResolution));
					}
					return;

				} else {
					position_x = 1;
				}
			} else {
				if (((305 > fResolution) ? (831 < position_x)
						: ((609 > fResolution) ? (1247 < position_x) : (2495 < position_x)))
						|| fRealLabelWidth < position_x) {
					if (true == isDebugLog) {
						final AbstractBasicProperties original = ((ItemData) item).original;
						addWarning(String.format(
								"[%s] 'Horizontal Print Position' command to be used with 'Reverse Color Print' command has invalid value: %s, in resolution: %s.%n...Inverse character area operation canceled.",
								(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
								position_x, fResolution));
					}
					return;
				}

			}

			if (1 > (position_y += fWhiteBlackHoseiY)) {
				reverse_height += 1 + position_y;
				if (8 > reverse_height) {
					
					if (true == isDebugLog) {
						final AbstractBasicProperties original = ((ItemData) item).original;
						addWarning(String.format(
								"[%s] Reverse area in vertical direction: %s, by resolution: %s within 'Reverse Color Print' command.%n...Inverse character area operation canceled.",
								(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
								reverse_height, fResolution));
					}
					return;
					
				} else {
					position_y = 1;
				}

			} else {
				if (((305 > fResolution) ? (19999 < position_y)
						: ((609 > fResolution) ? (17999 < position_y) : (9599 < position_y)))
						|| fRealLabelLength < position_y) {
					if (true == isDebugLog) {
						final AbstractBasicProperties original = ((ItemData) item).original;
						addWarning(String.format(
								"[%s] 'Vertical Print Position' command to be used with 'Reverse Color Print' command has invalid value: %s, in resolution: %s.%n...Inverse character area operation canceled.",
								(original instanceof BasicPropField) ? ((BasicPropField) original).name : ((BasicPropText) original).name,
								position_y, fResolution));
					}
					return;
				}
			}

			// 横向き・倒立に合わせた座標変換
			if (true != isFreeSizeLandscape) {
				if (true == isFreeSizeTurnOut) {
					position_x = fRealLabelWidth - position_x;
					position_y = fRealLabelLength - position_y;
				}
			} else {
				tmp = position_x;
				if (true != isFreeSizeTurnOut) {
					position_x = position_y;
					position_y = fRealLabelWidth - tmp;
				} else {
					position_x = fRealLabelLength - position_y;
					position_y = tmp;
				}
			}

			Pctl_Vertical_Position(position_y);
			Pctl_Horizontal_Position(position_x);

			/* 解像度ごとの最大値に制限 */
			if (305 > fResolution) {
				// Caps per band as in the variable path.
				if (832 < reverse_width) {
					reverse_width = 832;
				}
				if (20000 < reverse_height) {
					reverse_height = 20000;
				}
			} else if (609 > fResolution) { 
				if (1248 < reverse_width) {
					reverse_width = 1248;
				}
				if (18000 < reverse_height) {
					reverse_height = 18000;
				}
			} else {
				if (2496 < reverse_width) {
					reverse_width = 2496;
				}
				if (9600 < reverse_height) {
					reverse_height = 9600;
				}
			}

			Pctl_WhiteBlack_Reversing(reverse_width, reverse_height);
		}
	}

	/**
	 * No soft-font handling is done by this driver.
	 */
	@Override
	protected void controlDrawingSoftFont(boolean check) {}

	/**
	 * Returns true when the string has no visible character, including the empty string. The bit
	 * array is reused and fully zeroed when its capacity in longs suffices; otherwise stringLength
	 * / 64 + 1 longs are allocated, so a 130-unit string needs 3. A bit is set at the UTF-16 index
	 * where each code point starts that os.UnicodeCharacter_2 does not class as half width.
	 */
	private boolean prepareText(final SATOMR410 os, final String wholeString) {
		final int stringLength = wholeString.length();
		int maxLength = (int) (this.textLengths >>> 32);
		int firstGlyphIndex = -1; // 最初の空白以外の文字のインデックス
		boolean isOnlyHalf = true;

		if (0 < stringLength) {
			final int requiredLength = stringLength / 64 + 1;
			final long[] isFontUTFs;
			if (requiredLength > maxLength) { /* 容量が足りない場合は確保し直す */
				maxLength = requiredLength;
				isFontUTFs = new long[requiredLength];
				this.utfChrTypes = isFontUTFs;
			} else {
				isFontUTFs = this.utfChrTypes;
				int i = 0;
				do {
					isFontUTFs[i] = 0L;
				} while (maxLength > ++i);
			}

			int bufferIndex = 0;
			int isFound = 0;
			final UnicodeCharacter unicode = os.UnicodeCharacter_2;
			do {
				final int cp = Character.codePointAt(wholeString, bufferIndex);
				if (true != unicode.isHalfWidth(cp)) {
					isFontUTFs[bufferIndex / 64] |= 1L << bufferIndex % 64;
					isOnlyHalf = false;
				}
				if (1 != isFound && true != Character.isWhitespace(cp)) {
					firstGlyphIndex = bufferIndex;
					isFound = 1;
				}
				bufferIndex += Character.charCount(cp);
			} while (stringLength > bufferIndex);
		}

		// Capacity in longs goes in the upper 32 bits and the length in the lower 32; an empty
		// string keeps the capacity and stores length 0.
		this.textLengths = (long) maxLength << 32 | stringLength;
		this.isOnlyHalfChrs = isOnlyHalf;
		this.glyphableIndex = firstGlyphIndex;

		// glyphableIndex stays -1 when no visible character was found.
		return (0 > firstGlyphIndex);
	}

}
