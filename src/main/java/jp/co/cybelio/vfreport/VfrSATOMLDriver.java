/*
 * Converts report boxes and texts into a printer command stream, choosing a device font per text
 * and emitting position, pitch, scale and font commands before each text's encoded bytes. The
 * inherited driver calls controlOutStart first, then the box, text and image hooks, then
 * controlOutFinally. Boxes with paint code 17 are queued and flushed as reversal commands in
 * controlOutFinally. Caches of the last position, scale, outline style, face mode and per-header
 * extra-command parameter let repeated settings be skipped. Several fields pack two ints into one
 * long: high 32 bits capacity or width, low 32 bits count or height.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;
import java.util.Formatter;

import jp.co.cybelio.image.BitmapImage;

/* package. */final class VfrSATOMLDriver extends VfrSATOExtAbstractDriver<SATOMLFontManager, SATOMLFont> {
	/**
	 * Warning kinds raised by this driver; toString returns the detail text, so "%s" in the
	 * formatted warning messages prints that text rather than the constant name.
	 */
	public enum Warning {
		FontMappingError("Corresponding device font could not be found."), FontSizeOutOfRange("Inappropriate font size."), FontScaleOutOfRange("Inappropriate font scale."), PitchOutOfRange("Inappropriate pitch."), RollNotZero(
				"Angle must be 0."), CharConvertError("Character could not be converted."), NegativePosition("Negative position.");
		
		private final String warningDetail;
		
		Warning(final String warningDetail) {
			this.warningDetail = warningDetail;
		}
		
		@Override
		public String toString() {
			return this.warningDetail;
		}
	}

	
	/**
	 * テキスト回転をサポートするか
	 */
	private final static boolean SUPPORT_TEXT_ROLL = true;

	/**
	 * 無効値(上位32bit・下位32bitそれぞれの最上位bitのみ立てた値)
	 */
	public static final long INVALID_SIZE = 0x8000_0000_8000_0000L;

	/**
	 * アウトラインフォント出力時の倍率(上位32bit：1,下位32bit：1)
	 */
	public static final long OUTLINEFONT_SCALE = 0x100000001L;

	/**
	 * 座標x(縦横変換時反映済)
	 */
	private int curX;

	/**
	 * 座標y(縦横変換時反映済)
	 */
	private int curY;

	/**
	 * 倍率（主走査(上位32bit):副走査(下位32bit)）
	 */
	private long curBitmapFontScales;

	/**
	 * 外字アウトライン・スター３設定文字列
	 */
	private String curDollarFontShape;

	/**
	 * K特殊機能拡張符号：字面モード
	 */
	private byte curKFontFaceMode;

	/**
	 * 同名データ(コマンド)
	 */
	private String[] extraComannds;

	/**
	 * 同名データ(パラメータ)
	 */
	private String[] extraParameters;

	/**
	 * 同名データ管理(上位32bit：容量,下位32bit：有効数)
	 */
	private long extraManage;

	/**
	 * 反転ＢＯＸ
	 */
	private BoxDataAccess[] reverseBoxes;

	/**
	 * 反転ＢＯＸ数(上位32bit：容量,下位32bit：有効数)
	 */
	private long reverseBoxesManage;

	/**
	 * Starts true in controlDrawingTextsStart and turns false once any text (or soft-font image)
	 * is actually output; controlDrawingTextsFinally and controlDrawingFormText read it.
	 */
	private boolean isTextOutCanceled;

	/**
	 * Set by controlDrawingSoftFont; when true, a drawn image counts as text output for
	 * isTextOutCanceled.
	 */
	private boolean isSoftFontOperation;

	/**
	 * スムージング設定
	 */
	private boolean smoothing;

	public VfrSATOMLDriver() {
		super(SUPPORT_TEXT_ROLL);
	}

	@Override
	protected byte getPrinterKind() {
		return 8;
	}

	// preparing for Font Stuff.
	@Override
	protected SATOMLFontManager newFontManager() {
		return new SATOMLFontManager();
	}

	@Override
	protected void initDriver(final DriverProperties properties) {
		super.initDriver(properties);
		// The current smoothing flag is the default, and any nonzero property value enables it.
		this.smoothing = 0 != properties.getProperty("Smoothing.ML", this.smoothing ? 1 : 0);
		final SATOMLFontManager manager = getFontManager();
		// The font table key is "SatoFonts." plus the resolution; at resolution 300 it reads
		// "SatoFonts.300". A failed initialize gives SatoFontsError, and a successful one with no
		// entries gives SatoFontsEmpty.
		if (manager.initialize(properties.getProperty(new StringBuilder(1 + "SatoFonts".length() + ".".length() + String.valueOf(this.fResolution).length()).append("SatoFonts").append(".").append(this.fResolution).toString(), ""), this.fEncodingName)) {
			if (manager.isEmpty()) {
				addWarning(VfrSATOExtAbstractDriver.Warning.SatoFontsEmpty);
			}
		} else {
			addWarning(VfrSATOExtAbstractDriver.Warning.SatoFontsError);
		}
	}

	/**
	 * コントロール出力(全体開始)
	 */
	@Override
	protected void controlOutStart(final SATOMR410 satomr, final FormInfoAccess formInfo, final boolean isBatchFormMode) {
		super.controlOutStart(satomr, formInfo, isBatchFormMode);

		/* 反転ＢＯＸ */
		this.reverseBoxesManage = (this.reverseBoxesManage >>> 32) << 32;

		/* 同名データ管理 */
		final long extraManage = this.extraManage;
		// The low half is the number of stored header/parameter pairs; those slots are nulled and
		// the count zeroed while the arrays are kept for reuse.
		final int EXTRA_MAX = (int) extraManage;
		if (0 < EXTRA_MAX) {
			/* 状態初期化 */
			final String[] extraComannds = this.extraComannds;
			final String[] extraParameters = this.extraParameters;
			int idx = 0;
			do {
				extraComannds[idx] = null;
				extraParameters[idx] = null;
			} while (EXTRA_MAX > ++idx);
			this.extraManage = (extraManage >>> 32) << 32;
		}

		/* 状態初期化 */
		this.curBitmapFontScales = INVALID_SIZE;
		this.curDollarFontShape = null;
		this.curKFontFaceMode = (byte) 0xFF;

		/* State initialization */
		resetProportional();
	}

	/**
	 * コントロール出力(ファイナライズ)
	 */
	@Override
	protected void controlOutFinally(final SATOMR410 satomr, final boolean isBatchFormMode) {
		/* 反転ＢＯＸ */
		final long reverseBoxesManage = this.reverseBoxesManage;
		// The low half of reverseBoxesManage is the number of queued boxes; nothing is emitted
		// when it is zero.
		final int REVERSE_BOX_MAX = (int) reverseBoxesManage;
		if (0 < REVERSE_BOX_MAX) {
			final short resolution = this.fResolution;
			final BoxDataAccess[] reverseBoxes = this.reverseBoxes;

			// Start.
			Pctl_Roll((byte) 0);
			int idx = 0;
			do {
				final BoxDataAccess reverseBox = reverseBoxes[idx];
				reverseBoxes[idx] = null;
				final int startX = reverseBox.getStartX(resolution), startY = reverseBox.getStartY(resolution);
				final int endX = reverseBox.getEndX(resolution), endY = reverseBox.getEndY(resolution);
				// Corners go through calcOutX/calcOutY and may come back swapped; if start maps to
				// 300 and end to 100, the pair is reordered to start 100 with width 200, so the
				// position is always the top-left corner.
				int outStartX = calcOutX(startX, startY, resolution);
				int outEndX = calcOutX(endX, endY, resolution);
				if (outEndX < outStartX) {
					final int work = outStartX;
					outStartX = outEndX;
					outEndX = work;
				}
				final int width = StrictMath.abs(outEndX - outStartX);
				int outStartY = calcOutY(startX, startY, resolution);
				int outEndY = calcOutY(endX, endY, resolution);
				if (outEndY < outStartY) {
					final int work = outStartY;
					outStartY = outEndY;
					outEndY = work;
				}
				final int height = StrictMath.abs(outEndY - outStartY);

				Pctl_Horizontal_Position(outStartX);
				Pctl_Vertical_Position(outStartY);
				Pctl_WhiteBlack_Reversing(width, height);
			} while (REVERSE_BOX_MAX > ++idx);
			// Zeroes the count but keeps the array; each slot was nulled above so the queue holds
			// no stale boxes.
			this.reverseBoxesManage = (reverseBoxesManage >>> 32) << 32;

			// In batch form mode the overlay flag is set again after the reversals, and the
			// overlay entry command follows; otherwise the page ends with controlMultiCut.
			if (isBatchFormMode) {
				Pctl_Form_Overlay(true);
			}
		}

		if (isBatchFormMode) {
			Pctl_Form_Overlay_Entry();
		} else {
			controlMultiCut();
		}
	}

	/**
	 * 同名データ出力（同じコマンド・同じパラメータが発行済みの場合は出力しない）
	 */
	private void outputExtraCommand(final String extraComannd) {
		// A two-character command starting with 'K' selects the K-font face. 'M' and 'G' emit a
		// three-byte sequence only when it differs from the last one sent. Any other second letter
		// falls through to the generic handling below.
		if (0x4B == /* the marking 'K' of K font */extraComannd.charAt(0) && 2 == extraComannd.length()) {
			final char pcp = extraComannd.charAt(1);
			final byte newFontFaceMode = (byte) ('M' == pcp ? 0 : 'G' == pcp ? 1 : 2);
			if (2 > newFontFaceMode) {
				if (1 > newFontFaceMode) {
					// 「明朝」
					if (1 != this.curKFontFaceMode) {
						output((byte) 0x1B);
						output((byte) 0x4B);
						output((byte) 0x4D);
						this.curKFontFaceMode = 0x01;
					}
				} else {
					// 「ゴシック」
					if (0 != this.curKFontFaceMode) {
						output((byte) 0x1B);
						output((byte) 0x4B);
						output((byte) 0x47);
						this.curKFontFaceMode = 0x00;
					}
				}
				return;
			}
		}

		// The loop tries header "CE" and then "KS": rcc is 0 on the first pass, so a miss switches
		// to "KS", and a second miss sends the command unchanged with no caching.
		String commandHeader = "CE";
		byte rcc = 0;
		do {
			// Same class data?
			if (true == extraComannd.startsWith(commandHeader)) {
				final String[] sameCommands = this.extraComannds;
				final String[] sameParameters = this.extraParameters;
				final long extraManage = this.extraManage;
				final int EXTRA_NUM = (int) extraManage;
				boolean isIssuance = true;
				boolean isStored = false;
				final String parameterSegment;
				{
					parameterSegment = extraComannd.substring(commandHeader.length());
					// One entry per header holds the parameter last sent. For example, "CE12"
					// followed by "CE12" emits only once, while "CE12" followed by "CE13" emits
					// both and replaces the stored parameter.
					if (0 < EXTRA_NUM) {
						int idx = 0;
						do {
							if (true == commandHeader.equals(sameCommands[idx])) {
								isIssuance = !parameterSegment.equals(sameParameters[idx]);
								sameParameters[idx] = parameterSegment;
								isStored = true;
								break;
							}
						} while (EXTRA_NUM > ++idx);
					}
				}
				if (isIssuance) {
					Pctl_Font_Command(extraComannd);
				}
				if (!isStored) {
					final String[] newSameCommands;
					final String[] newSameParameters;
					final int newExtraMax;
					// The high half of extraManage is the array capacity: the arrays start at 2
					// slots and double when the count reaches capacity, so 2 full slots grow to 4
					// before the append.
					final int work = (int) (extraManage >>> 32);
					if (1 > work) {
						newExtraMax = 2;
						newSameCommands = new String[newExtraMax];
						this.extraComannds = newSameCommands;
						newSameParameters = new String[newExtraMax];
						this.extraParameters = newSameParameters;
					} else if (work == EXTRA_NUM) {
						newExtraMax = work << 1;
						newSameCommands = new String[newExtraMax];
						System.arraycopy(this.extraComannds, 0, newSameCommands, 0, EXTRA_NUM);
						this.extraComannds = newSameCommands;
						newSameParameters = new String[newExtraMax];
						System.arraycopy(this.extraParameters, 0, newSameParameters, 0, EXTRA_NUM);
						this.extraParameters = newSameParameters;
					} else {
						newExtraMax = work;
						newSameCommands = sameCommands;
						newSameParameters = sameParameters;
					}
					// A new entry is appended only when no entry with this header exists yet.
					newSameCommands[EXTRA_NUM] = commandHeader;
					newSameParameters[EXTRA_NUM] = parameterSegment;
					this.extraManage = ((long) newExtraMax << 32) | (EXTRA_NUM + 1);
				}
				break;
			} else if (1 > rcc++) {
				commandHeader = "KS";
			} else {
				Pctl_Font_Command(extraComannd);
				break;
			}
		} while (true);
	}

	@Override
	@Deprecated
	protected void loggingTextValidation(final String message) {
		addWarning(message);
	}

	/** Character position output. */
	private boolean controlPrintCharPositionIssuance(int x, int y) {
		// Negative coordinates are clamped to 0 and reported through a false result. Positions are
		// emitted only when they change. After controlDrawingText sets curX/curY to
		// Integer.MIN_VALUE, the first call always emits both, because clamped values are never
		// negative.
		boolean result = true;
		if (0 > x) {
			x = 0;
			result = false;
		}
		if (x != this.curX) {
			Pctl_Horizontal_Position(x);
			this.curX = x;
		}
		if (0 > y) {
			y = 0;
			result = false;
		}
		if (y != this.curY) {
			Pctl_Vertical_Position(y);
			this.curY = y;
		}
		return result;
	}

	private void outputBitmapFontText(final byte[] dataBytes, final SATOMLFont xFont, final long xFontSize, final boolean isTateikaki, final boolean isSmoothing, final byte deco) {
		// Scale is set before the font command, and the text bytes follow the font command.
		outputBitmapFontScale(xFontSize);

		String xFontCommandSet;
		switch (xFont.getDeviceFontType()) {
			// For type 'X' the command is the device name, then a comma if the font needs one,
			// then '1' or '0' for smoothing if the font supports it.
			case 'X':
			{
				final StringBuilder xFontCommandBuf = new StringBuilder(String.valueOf(xFont.getTruthDeviceFontName(false)).length() + 2).append(xFont.getTruthDeviceFontName(false));
				if (true == xFont.isNeedXFontCamma()) {
					xFontCommandBuf.append(',');
				}
				if (true == xFont.isSupportXFontSmoothing()) {
					xFontCommandBuf.append((true == isSmoothing) ? '1' : '0');
				}
				xFontCommandSet = xFontCommandBuf.toString();
				break;
			}
				
			case 'C':
			case 'K':
				// Types 'C' and 'K' use the vertical-writing name when isTateikaki holds and
				// append a parameter built from the decoration and smoothing.
				xFontCommandSet = xFont.getTruthDeviceFontName(isTateikaki) + SATOMLFont.toKorCFontParameter(deco, isSmoothing);
				break;
				
			case 'T':
			case 'O':
				xFontCommandSet = xFont.getTruthDeviceFontName(false);
				break;
				
			default:
				xFontCommandSet = null;
				break;
		}

		Pctl_Font_Command(xFontCommandSet);
		output(dataBytes);
	}

	private void outputOutlineFontText(final byte[] dataBytes, final SATOMLFont outlineFont, final long outlineFontScales, final byte deco, final boolean isStar3OutlineA) {
		// Outline text always resets the bitmap scale to 1:1 first; the size travels in the
		// outline command instead.
		outputBitmapFontScale(OUTLINEFONT_SCALE);

		// 幅・高さ
		final int parameter1 = (int) (outlineFontScales >>> 32), parameter2 = (int) ((outlineFontScales << 32) >>> 32);
		switch (outlineFont.getDeviceFontType()) {
			case 'R':
				final StringBuilder shapeBuf = new StringBuilder(outlineFont.getTruthDeviceFontName(false));
				// The device name is padded with "00" and cut to five characters, so "ABC" becomes
				// "ABC00". Width and height are then zero-padded to three digits: width 48 and
				// height 120 give "ABC00,048,120,".
				shapeBuf.append('0').append('0').setLength(5);
				shapeBuf.append(',');
				if (10 > parameter1) {
					shapeBuf.append('0').append('0').append(parameter1);
				} else if (100 > parameter1) {
					shapeBuf.append('0').append(parameter1);
				} else {
					shapeBuf.append(parameter1);
				}
				shapeBuf.append(',');
				if (10 > parameter2) {
					shapeBuf.append('0').append('0').append(parameter2);
				} else if (100 > parameter2) {
					shapeBuf.append('0').append(parameter2);
				} else {
					shapeBuf.append(parameter2);
				}

				Pctl_Font_Command(shapeBuf.append(',').toString());
				break;

			case '$':
				// The style letter is 'A' when isStar3OutlineA holds and 'B' otherwise; both
				// callers in this class pass true.
				final int pcp1 = (true == isStar3OutlineA) ? 0x0041 : 0x0042;
				final char pcp4 = SATOMLFont.getDollarFontDesign(deco);
				final String newShape = new StringBuilder(1 + 1 + String.valueOf(parameter1).length() + 1 + String.valueOf(parameter2).length() + 1 + 1).append((char) pcp1).append(',').append(parameter1).append(',')
						.append(parameter2).append(',').append(pcp4).toString();
				// The style command is sent only when the letter, width, height and design differ
				// from the last style sent; the outline output command follows every time.
				if (true != newShape.equals(this.curDollarFontShape)) {
					Pctl_OutLineFont_Style((char) pcp1, parameter1, parameter2, pcp4);
					this.curDollarFontShape = newShape;
				}
				Pctl_OutLineFont_Out();
				break;

			default:
				break;
		}

		// 文字列出力
		output(dataBytes);
	}

	private void outputBitmapFontScale(final long newBitmapFontScales) {
		if (newBitmapFontScales != this.curBitmapFontScales) {
			// 横倍率
			final byte cp1 = (byte) (int) (newBitmapFontScales >>> 32);
			// 縦倍率
			final byte cp2 = (byte) (int) ((newBitmapFontScales << 32) >>> 32);
			
			Pctl_Spread(cp1, cp2);
			this.curBitmapFontScales = newBitmapFontScales;
		}
	}

	@Override
	protected void controlDrawingFormBox(final SATOMR410 satomr, final BoxDataAccess formBox) {
		// Comparing the output size tells whether the box produced any bytes; a queued reverse box
		// does not, so the overlay flag is set only for boxes drawn at once.
		final int beforeSize = this.size();
		controlDrawingBox(satomr, formBox);
		if (this.size() > beforeSize) {
			Pctl_Form_Overlay(true);
		}
	}

	@Override
	protected void controlDrawingBox(final SATOMR410 satomr, final BoxDataAccess box) {
		/*
		 * 反転の場合、このタイミングでは反転せず、出力終了時にまとめて処理
		 */
		if (17 == box.getPaint()) {
			final long reverseManage = this.reverseBoxesManage;
			int box_count = (int) (reverseManage >>> 32);
			final BoxDataAccess[] boxes;
			int idx;
			// The queue starts at 10 slots and doubles when full; with 10 of 10 used it grows to
			// 20, the box goes to slot 10, and the manage value becomes 20 << 32 | 11.
			if (1 > box_count) {
				box_count = 10;
				boxes = new BoxDataAccess[box_count];
				this.reverseBoxes = boxes;
				idx = 0;
			} else if (box_count > (idx = (int) reverseManage)) {
				boxes = this.reverseBoxes;
			} else {
				box_count <<= 1;
				boxes = new BoxDataAccess[box_count];
				System.arraycopy(this.reverseBoxes, 0, boxes, 0, idx);
				this.reverseBoxes = boxes;
			}

			boxes[idx] = box;
			this.reverseBoxesManage = ((long) box_count << 32) | (idx + 1);
		} else {
			super.controlDrawingBox(satomr, box);
		}
	}

	@Override
	protected void controlDrawingBoxes(final SATOMR410 satomr, final BoxDataAccess[] boxes) {
		Pctl_Data_Send_Start();
		super.controlDrawingBoxes(satomr, boxes);
	}

	@Override
	protected boolean isFormTextRegister(final SATOMR410 satomr, final TextDataAccess formText) {
		return true;
	}

	@Override
	protected void controlDrawingFormTextsStart() {
		this.controlDrawingTextsStart();
	}

	@Override
	protected void controlDrawingTextsStart() {
		Pctl_Data_Send_Start();
		
		/* 描画登録開始 */
		controlDrawingStartRegist();

		/* 共有変数初期化 */
		this.isTextOutCanceled = true;
	}

	@Override
	protected void controlDrawingFormText(final SATOMR410 satomr, final TextDataAccess text, final String dataStr) {
		controlDrawingText(satomr, text, dataStr);

		// The flag turns false after the first text output in the batch, so the overlay flag is
		// set for every later form text too.
		if (true != this.isTextOutCanceled) {
			Pctl_Form_Overlay(true);
		}
	}

	@Override
	protected void controlDrawingTextsFinally() {
		// If nothing was output since controlDrawingTextsStart, the drawing registration is
		// restarted.
		if (true == this.isTextOutCanceled) {
			controlDrawingStartByReset();
		}
	}

	@Override
	protected void controlDrawingText(final SATOMR410 satomr, final TextDataAccess text, final String dataStr) {
		/* 共有変数初期化 */
		this.curX = Integer.MIN_VALUE;
		this.curY = Integer.MIN_VALUE;

		// Lookup with codepoint -1 picks a font for the whole text. Encodings MS874 and Cp874
		// always take the fixed-pitch path, even for variable-pitch text.
		final SATOMLFont xFont = getFontManager().findEx(text, SATOMLFont.createDecoration(text), -1, satomr);
		if (null != xFont) {
			final String encoding = xFont.encoding;
			if (true == encoding.equalsIgnoreCase("MS874") || true == encoding.equalsIgnoreCase("Cp874")) {
				controlDrawingFixedPitchText(satomr, text, xFont, dataStr);
				return;
			}
		}
		
		if (1 == text.getPitchType()) {
			// xFont may be null here; the fixed-pitch path reports FontMappingError and outputs
			// nothing in that case.
			controlDrawingFixedPitchText(satomr, text, xFont, dataStr);
		} else {
			controlDrawingVariablePitchText(satomr, text, dataStr);
		}
	}

	@Override
	protected void controlDrawingFixedPitchText(final SATOMR410 satomr, final TextDataAccess text, final SATOMLFont xFont, final String dataStr) {
		if (null == xFont) {
			// logging
			addWarning(Warning.FontMappingError, text);
			return;
		}

		// Whitespace-only text (including an empty string) returns early, so isTextOutCanceled is
		// left unchanged.
		if (true == checkWhiteCharOnly(dataStr)) {
			// nop
			return;
		}

		/*
		 * バイト単位での実データ抽出・取得
		 */
		final byte[] dataByte = text.getDataBytes(xFont.encoding);
		
		if (true == this.isDebugLog) {
			// 文字変換不可対象があるかチェック
			final StringBuilder strB = new StringBuilder();
			int errorFound = 0;
			// Walks bytes and characters together; a '?' byte (0x3F) for a non-'?' character
			// counts as a failed conversion. Lead bytes of double-byte characters advance two
			// bytes. For "aあ" encoded as {0x61, 0x3F}, U+3042 is reported.
			for (int idx = 0, charIdx = 0, codepoint, dataMax = dataByte.length;;) {
				codepoint = Character.codePointAt(dataStr, charIdx);
				final byte chCode = dataByte[idx];
				if (0x3F != codepoint && 0x3F == chCode) {
					if (1 == errorFound) {
						strB.append(',');
					}
					errorFound = 1;
					// The Formatter writes into strB, so the collected codepoints build up there
					// before strB is cleared for the message.
					new Formatter(strB).format("U+%04X", codepoint);
					++idx;
				} else if (0 != satomr.DoubleByteCharacter.chkctype(chCode, 0)) {
					idx += 2;
				} else {
					++idx;
				}
				++charIdx;
				if (dataMax <= idx) {
					break;
				}
			}
			if (1 == errorFound) {
				// logging
				final String charStr = strB.toString();
				strB.setLength(0);
				final String message = new Formatter(strB).format(
						"%s[%s](x=%4d, y=%4d)", Warning.CharConvertError, charStr, text.getPosX(), text.getPosY()).toString();
				addWarning(message);
			}
		}

		/* Get parameters. */
		// angle/direction
		final int rowDir = (0 != text.getDir()) ? 1 : 0;
		// Roll is counted in quarter turns: 270 degrees becomes 3.
		final byte roll = (byte) (text.getRoll() / 90);
		// positions
		final int pointX, pointY;
		{
			final short resolution = this.fResolution;
			pointX = text.getPosX(resolution);
			pointY = text.getPosY(resolution);
		}
		// scales
		final int widthScaleD, widthScaleU, heightScaleD, heightScaleU;
		{
			widthScaleD = text.getWSizeD();
			widthScaleU = text.getWSizeU();
			heightScaleD = text.getHSizeD();
			heightScaleU = text.getHSizeU();
		}
		// interval
		int interval = text.getPitchDot();
		{
			// Pitch is clamped to 0..99 with a warning; 120 becomes 99 and -5 becomes 0.
			if (0 > interval || 99 < interval) {
				addWarning(Warning.PitchOutOfRange, text);
				interval = Math.max(0, Math.min(99, interval));
			}
		}

		/* Proportional */
		if (true == xFont.isSupportProportionalCommand()) {
			Pctl_ProportionalPitchOn();
		} else {
			Pctl_ProportionalPitchOff();
		}

		// angles
		Pctl_Roll_ByTurnOut(roll);

		/* 同名データ */
		final int extraNum = xFont.getExtraCommandCount();
		if (0 < extraNum) {
			int idx = 0;
			do {
				outputExtraCommand(xFont.getExtraCommand(idx));
			} while (extraNum > ++idx);
		}

		/* 縦横軸変換処理反映した後の座標算出 */
		int outX = calcOutX(pointX, pointY, this.fResolution);
		int outY = calcOutY(pointX, pointY, this.fResolution);

		/* log output for printing from a position */
		if (0 < this.fPrintValidation) {
			validPrintCharPosition(satomr, text, 0, 0, outX, outY, this.fResolution, true);
		}

		final boolean isNegative = !controlPrintCharPositionIssuance(outX, outY);
		if (isNegative) {
			// logging
			addWarning(Warning.NegativePosition, text);
		}

		// intervals
		Pctl_Character_Space_Pitch(interval);

		/* 機種依存文字 */
		final int point = text.getPoint();
		// Bitmap-family types get a scale pair and outline types get dot sizes; a font outside
		// these types throws.
		switch (xFont.getDeviceFontType()) {
		case 'X':
		case 'C':
		case 'K':
		case 'O':
		case 'T':
		{
			final long scales;
			if (!xFont.isOutlineFont()) {
				scales = calcBitmapFontScales(text, widthScaleD, widthScaleU, heightScaleD, heightScaleU);
			} else {
				scales = INVALID_SIZE;
			}
			outputBitmapFontText(dataByte, xFont, scales, rowDir == 1 && true == xFont.isSupportTate()/* is Tate Out */
					, this.smoothing
					, SATOMLFont.createDecoration(text));
			break;
		}
		case '$':
		case 'R':
		{
			final long dots;
			if (!xFont.isOutlineFont()) {
				dots = INVALID_SIZE;
			} else {
				dots = calcOutlineFontDots(text, xFont, this.fResolution, point, widthScaleD, widthScaleU, heightScaleD, heightScaleU);
			}
			outputOutlineFontText(dataByte, xFont, dots, SATOMLFont.createDecoration(text), true);
			break;
		}
		default:
			throw new RuntimeException("Unexpected error.");
		}

		// Reached only after the text bytes were output.
		this.isTextOutCanceled = false;
	}

	/**
	 * Mixed Pitchテキストデータ出力処理（可変ピッチ、ピッチ情報を用いた文字出力）
	 */
	@Override
	protected void controlDrawingVariablePitchText(final SATOMR410 satomr, final TextDataAccess text, final String dataStr) {
		if (true == checkWhiteCharOnly(dataStr)) {
			// nop
			return;
		}

		/* 文字数取得 */
		final int charLenth = dataStr.length();

		final boolean isTateOut;
		final byte roll;
		int charIndex = 0, rccS = 0;
		{
			// angle/direction
			isTateOut = (0 != text.getDir()) ? true : false;
			roll = (byte) (text.getRoll() / 90);
		}
		
		/* 送り方向判定 */
		final boolean isPitchLine = (0 != charIndex % 2) ? false : true;

		// 開始座標
		final int pointX, pointY;
		final Position[] positions;
		{
			final short resolution = this.fResolution;
			pointX = text.getPosX(resolution);
			pointY = text.getPosY(resolution);
			positions = text.getPitch(resolution).getPositions(pointX, pointY);
		}

		/* Get coefficient. */
		final int uppWidthScale;
		final int downWidthScale;
		final int uppHeightScale;
		final int downHeightScale;
		{
			// Widths and heights are used as given when isPitchLine holds and swapped otherwise.
			if (true == isPitchLine) {
				/* そのまま */
				uppWidthScale = text.getWSizeU();
				downWidthScale = text.getWSizeD();
				uppHeightScale = text.getHSizeU();
				downHeightScale = text.getHSizeD();
			} else {
				/* 幅と高さを入れ替え */
				uppWidthScale = text.getHSizeU();
				downWidthScale = text.getHSizeD();
				uppHeightScale = text.getWSizeU();
				downHeightScale = text.getWSizeD();
			}
		}

		/* 可変ピッチはプロポーショナルモード対応外 */
		Pctl_ProportionalPitchOff();

		/* 角度設定 */
		Pctl_Roll_ByTurnOut(roll);

		/*
		 * バイト単位での実データ抽出・取得
		 */
		{
			/* フォントなどの類を取得する為の変数 */
			final byte decoration;
			decoration = SATOMLFont.createDecoration(text);
			SATOMLFont xFont = null;
			byte[] dataByte = null;
			do {
				final int codepoint = Character.codePointAt(dataStr, charIndex);
				// Whitespace characters are skipped but keep their slot in positions, because
				// positions is indexed by the character index.
				if (Character.isWhitespace(codepoint)) {
					// 空白は出力しない
				} else if (null == (xFont = this.getFontManager().findEx(text, decoration, codepoint, satomr))) {
					// log
					addWarning(Warning.FontMappingError, text);
					// A character with no font stops the rest of the text; characters already
					// output stay output.
					return;
				} else {
					/*
					 * バイト単位での実データ抽出・取得
					 */

					try {
						// Characters are encoded one at a time; an unsupported encoding becomes a
						// single '?' byte and is treated like a failed conversion.
						dataByte = getBytes(dataStr, charIndex, 1, xFont.encoding);
					} catch (final UnsupportedEncodingException exe) {
						// エンコード例外はキャラクタ変換例外として処理
						dataByte = new byte[] {0x3F};
					}
					if (0x3F != codepoint && 0x3F == dataByte[0]) {
						if (true == this.isDebugLog) {
							// char convert error.
							addWarning(String.format(
							"%s[U+%04X](x=%4d, y=%4d)", Warning.CharConvertError, codepoint, text.getPosX(),
									text.getPosY()));
						}
					}

					/* 個々の文字毎の座標をもとに印字処理実施 */
					// 同名データ
					final int extraNum = xFont.getExtraCommandCount();
					if (0 < extraNum) {
						int idx = 0;
						do {
							outputExtraCommand(xFont.getExtraCommand(idx));
						} while (extraNum > ++idx);

					}

					int newPosX;
					int newPosY;
					{
						// Positions come unrotated from the pitch table; with a nonzero roll each
						// one is turned about the start point. For roll 1 the matrix is
						// (0,1,-1,0), so a point 10 dots right of the start moves to 10 dots above
						// it.
						final Position pos = positions[charIndex];
						newPosX = pos.getX();
						newPosY = pos.getY();
						if (0 != roll) {
							// 回転行列による座標の回転
							final int deltaX = (newPosX - pointX);
							final int deltaY = (newPosY - pointY);
							newPosX = deltaX * getTextRollMatrix(roll, (byte) 0) + deltaY * getTextRollMatrix(roll, (byte) 1) + pointX;
							newPosY = deltaX * getTextRollMatrix(roll, (byte) 2) + deltaY * getTextRollMatrix(roll, (byte) 3) + pointY;
						}
					}

					/* 座標計算 */
					final int outX = calcOutX(newPosX, newPosY, this.fResolution);
					final int outY = calcOutY(newPosX, newPosY, this.fResolution);

					/* 印刷実施した時のログ出力 */
					if (0 < this.fPrintValidation) {
						validPrintCharPosition(satomr, text, codepoint, charIndex, outX, outY, this.fResolution, false);
					}
					/* 座標データ出力 */
					if (!controlPrintCharPositionIssuance(outX, outY)) {
						/* 負の座標 */
						addWarning(Warning.NegativePosition, text);
					}

					/* 機種依存文字 */
					switch (xFont.getDeviceFontType()) {
					case 'X':
					case 'C':
					case 'K':
					case 'O':
					case 'T':
					{
						final long scales;
						if (!xFont.isOutlineFont()) {
							scales = calcBitmapFontScales(text, downWidthScale, uppWidthScale, downHeightScale, uppHeightScale);
						} else {
							scales = INVALID_SIZE;
						}
						outputBitmapFontText(dataByte, xFont, scales, isTateOut && xFont.isSupportTate(), smoothing, decoration);
						break;
					}
					case '$':
					case 'R':
					{
						final long dots;
						if (!xFont.isOutlineFont()) {
							dots = INVALID_SIZE;
						} else {
							dots = calcOutlineFontDots(text, xFont, fResolution, text.getPoint(), downWidthScale, uppWidthScale, downHeightScale, uppHeightScale);
						}
						outputOutlineFontText(dataByte, xFont, dots, decoration, true);
						break;
					}
					default:
						throw new RuntimeException("Unexpected error.");
					}
				}

				// Set after each pass; a font-mapping return skips it, so isTextOutCanceled
				// changes only when the loop finishes.
				rccS = 1;
			} while (charLenth > ++charIndex);
			if (1 == rccS) {
				this.isTextOutCanceled = false;
			}
		}
	}

	@Override
	protected void controlDrawingSoftFont(final boolean isDrawingGraphMode) {
		this.isSoftFontOperation = isDrawingGraphMode;
	}

	@Override
	protected void controlDrawingImage(final int posX, final int posY, final short resolution, final BitmapImage image) {
		super.controlDrawingImage(posX, posY, resolution, image);

		if (true == this.isSoftFontOperation) {
			this.isTextOutCanceled = false;
		}
	}

	/**
	 * （ＢＭ）フォントのサイズからＳＡＴＯコマンドが求める倍率を計算
	 */
	private long calcBitmapFontScales(final TextDataAccess text, final int widthScaleD, final int widthScaleU, final int heightScaleD, final int heightScaleU) {
		// Only the numerators are sent; a denominator other than 1 gives a warning but is
		// otherwise ignored. Width 2/1 and height 3/1 pack to 0x00000002_00000003.
		if (1 != widthScaleD || 1 != heightScaleD) {
			addWarning(Warning.FontScaleOutOfRange, text);
		}

		return (((long) widthScaleU) << 32) | ((((long) heightScaleU) << 32) >>> 32);
	}

	/**
	 * （ＯＵＴＬＩＮＥ）フォントのサイズからＳＡＴＯコマンドが求めるドット数を計算
	 */
	private long calcOutlineFontDots(final TextDataAccess text, final SATOMLFont xFont, final int resolution, final int point, final int widthScaleD, final int widthScaleU, final int heightScaleD,
			final int heightScaleU) {
		final int dotWidthMin;
		final int dotWidthMax;
		if ('$' == xFont.getDeviceFontType()) {
			dotWidthMin = 24;
			dotWidthMax = 999;
		} else if ('R' == xFont.getDeviceFontType()) {
			dotWidthMin = 4;
			dotWidthMax = 999;
		} else {
			throw new RuntimeException("Unexpected error.");
		}

		// Dots are point × resolution × (U/D) / 720, truncated. Point 24 at resolution 300 with
		// ratio 1 gives 10.
		final int parameter1 = (int) (point * resolution * (((double) widthScaleU) / ((double) widthScaleD)) / (1440 / 2.0));
		final int parameter2 = (int) (point * resolution * (((double) heightScaleU) / ((double) heightScaleD)) / (1440 / 2.0));

		// The 10 dots above are below the '$' minimum of 24, so they are clamped to 24 with a
		// warning; for 'R', whose minimum is 4, the value 10 passes. Each axis is clamped on its
		// own.
		if ((dotWidthMin > parameter1) || (dotWidthMax < parameter1) || (dotWidthMin > parameter2) || (dotWidthMax < parameter2)) {
			// logging
			addWarning(Warning.FontSizeOutOfRange, text);

			return (((long) (Math.max(dotWidthMin, Math.min(dotWidthMax, parameter1)))) << 32) | ((((long) (Math.max(dotWidthMin, Math.min(dotWidthMax, parameter2)))) << 32) >>> 32);
		} else {
			return (((long) parameter1) << 32) | ((((long) parameter2) << 32) >>> 32);
		}
	}

	/**
	 * テキスト回転に使う回転マトリックス
	 */
	private static int getTextRollMatrix(final byte primaryRoll, final byte dircts) {
		// Returns entry dircts (0..3, row-major) of the 2×2 matrix for a quarter-turn roll:
		// identity, (0,1,-1,0), negated identity, (0,-1,1,0). A roll or index outside 0..3 throws.
		switch (primaryRoll) {
		case 0:
			switch (dircts) {
			case 0:
				return 1;
			case 1:
				return 0;
			case 2:
				return 0;
			case 3:
				return 1;
			}
			break;

		case 1:
			switch (dircts) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return -1;
			case 3:
				return 0;
			}
			break;

		case 2:
			switch (dircts) {
			case 0:
				return -1;
			case 1:
				return 0;
			case 2:
				return 0;
			case 3:
				return -1;
			}
			break;

		case 3:
			switch (dircts) {
			case 0:
				return 0;
			case 1:
				return -1;
			case 2:
				return 1;
			case 3:
				return 0;
			}
			break;
		}

		throw new IndexOutOfBoundsException(String.format("unsupported: (%s,%s)", primaryRoll, dircts));
	}

	private static byte[] getBytes(final String s, final int offset, final int charLenth, final String encoding) throws UnsupportedEncodingException {
		// "UTF-16" is mapped to "UTF-16BE" because Java's UTF-16 encoder prefixes a byte-order
		// mark to each encoded string.
		return s.substring(offset, offset + charLenth).getBytes((true == encoding.equalsIgnoreCase("UTF-16")) ? "UTF-16BE" : encoding);
	}

	private static boolean checkWhiteCharOnly(final String dataString) {
		// Returns true for an empty string as well, so callers output nothing for it.
		for (int idx = 0, max = dataString.length(); max > idx; ++idx) {
			if (true != Character.isWhitespace(Character.codePointAt(dataString, idx))) {
				return false;
			}
		}

		return true;
	}
}
