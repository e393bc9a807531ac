/*
 * Lays out and prepares the text of a form field that can repeat, keeping one Buffer per repeat
 * (nRpCnt + 1 of them). Reading a repeat's text, pitch or area first runs setupBuffer: it restores
 * the stored initial string, applies the edit style (trimming, padding, centering, equal spacing
 * or overflow marks) and then blanks characters covered by masks, using the resolution passed in.
 * Attribute strings stored per repeat are parsed into FieldAttribute values, and getBuffer
 * rebuilds every buffer's attributes whenever the shared FieldData is flagged modified.
 * getTextData builds a TextData for drawing from all of this, and can first measure a preferred
 * size with AWT font metrics. It uses the print driver and font manager stored by
 * setEditStyleParameter, so that call must come first.
 */
package jp.co.cybelio.vfreport;

import java.awt.Canvas;
import java.awt.FontMetrics;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import jp.co.cybelio.character.SJISDoubleByteCharacter;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.graphics.TextDimension;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Implements TextFieldAccess and TextFieldInfo on top of ItemData, holding the FieldData it was
 * built from and linking itself back through field.fTextField.
 */
public class TextField extends ItemData implements TextFieldAccess,
		TextFieldInfo {

	public static final String cvsid = "$Revision: 5.10 $";

	// データタイプ
	private static final int TYPE_STRING = 0;

	/**
	 * Numeric fields differ from strings on overflow: they are replaced by OVERFLOW_CHAR rather
	 * than cut, and a numeric field with STYLE_NONE is promoted to STYLE_RIGHT by
	 * Buffer.adjustEditStyle.
	 */
	private static final int TYPE_NUMBER = 1;

	// 編集スタイル
	/** 位置指定 */
	private static final int STYLE_NONE = 0;

	/** 右詰 */
	private static final int STYLE_RIGHT = 1;

	/** 左詰 */
	private static final int STYLE_LEFT = 2;

	/** 中央 */
	private static final int STYLE_CENTER = 3;

	/** 均等 */
	private static final int STYLE_EQUAL = 4;

	/** 右詰(固定) */
	private static final int STYLE_RIGHT_FIX = 5;

	// 編集スタイル(物理オブジェクトの表示用)
	/** 指定位置合わせ(自動縮小) */
	private static final int STYLE_FIT_ADJUST = 10;

	/** 指定位置合わせ(再配置) */
	private static final int STYLE_FIT_RELOCATE = 11;

	/** あふれたときのマーク */
	private static final char OVERFLOW_CHAR = '*';

	/**
	 * Fill characters for getTestString: X for a plain field, M for a field built from
	 * MoveFieldData, R for any repeat after the first.
	 */
	private static final char TEST_CHAR_FIELD = 'X';

	private static final char TEST_CHAR_MFIELD = 'M';

	private static final char TEST_CHAR_REPEAT = 'R';

	/** 項目データ */
	public FieldData field;

	/**
	 * One Buffer per repeat, index 0 being the base field; the length is nRpCnt + 1 and stays
	 * fixed after construction, since getBuffer only rebuilds each buffer's attributes.
	 */
	private Buffer[] buffers;

	/**
	 * Mode passed to getFieldString when measuring a preferred size, one of the FIELD_DISP_*
	 * values; set by setEditStyleParameter.
	 */
	private int displayType;

	VfrPrintDriver printDriver;

	private DriverSoftFontManager fFontManager;

	private UnicodeCharacter unicodeCharacter = getUnicodeCharacter();

	/**
	 * Read once in the constructor; when false, highlight colors in attribute strings still reach
	 * attr but are not copied into the buffer's highlight fields.
	 */
	private boolean enableHighlight;

	/**
	 * Modes for getFieldString: a sample carrying the width in digits, box characters, the field
	 * name, and test data taken from the edit formula.
	 */
	public static final int FIELD_DISP_KETA = 0;

	public static final int FIELD_DISP_BOX = 1;

	public static final int FIELD_DISP_NAME = 2;

	public static final int FIELD_DISP_TEST = 3;

	/**
	 * Each buffer takes its initial text and attributes from the matching field.Buff entry, so
	 * field.Buff must hold at least nRpCnt + 1 entries. Bit 0 of the Attribute/HighlightItem
	 * property, default 1, turns highlight colors on.
	 */
	public TextField(FieldData data) {
		super(data.getFormInfo());
		field = data;
		layerNumber = field.layerNumber;
		int size = field.nRpCnt + 1;
		buffers = new Buffer[size];
		for (int i = 0; i < size; i++) {
			buffers[i] = new Buffer(field, i);
			buffers[i].adjustEditStyle();
		}
		// The back link and the record numbers are set only after all buffers exist; clear undoes
		// the back link.
		field.fTextField = this;
		field.copyRecordNumbers(this);

		visible = field.visible;
		fcvisible = field.fcvisible;

		enableHighlight = (getMainProperties().getProperty(
				"Attribute",
				"HighlightItem", 1) & 1) != 0;
	}

	/**
	 * Wraps the move-field data in a new FieldData through createFieldData and reuses the main
	 * constructor.
	 */
	public TextField(MoveFieldData moveFieldData) {
		this(createFieldData(moveFieldData));
	}

	/**
	 * Drops the buffers, the driver and the link in both directions; any later call that reads
	 * field or buffers fails with a NullPointerException.
	 */
	public void clear() {
		super.clear();
		field.fTextField = null;
		field = null;
		if (buffers != null) {
			for (int i = 0; i < buffers.length; i++) {
				buffers[i] = null;
			}
			buffers = null;
		}
		printDriver = null;
	}

	/**
	 * True when the field has no original properties, or when those are flagged frmCompatible;
	 * mask skips its work in exactly the opposite case.
	 */
	public boolean isOldStyleCompatible() {
		return field.original == null || field.original.frmCompatible;
	}

	/**
	 * Copies position, base attributes, repeat layout, buffers, validity and layer from the
	 * move-field data. Formulas become empty, masks null, and the lock, flag, bookmark, form-feed,
	 * banner and remainder values zero, so the copy carries no calculation or masking of its own.
	 */
	private static FieldData createFieldData(MoveFieldData data) {
		FieldData pdata = new FieldData(data.getFormInfo(), true);

		pdata.pos = data.pos;
		pdata.nEndPos = data.nEndPos;
		pdata.Base.Attr = data.Base.Attr;
		pdata.Base.strCpy = data.Base.strCpy;
		pdata.Base.strFieldName = data.Base.strName;
		pdata.Base.nEditStyle = data.Base.nEditStyle;
		pdata.Base.nKeta = data.Base.nKeta;
		pdata.Base.nZenPitch = data.Base.nZenPitch;
		pdata.Base.nType = data.Base.nType;
		pdata.nRpID = data.nRpID;
		pdata.nRpCnt = data.nRpCnt;
		pdata.nRpDir = data.nRpDir;
		pdata.nRpPitch = data.nRpPitch;

		pdata.Base.nHanZen = data.Base.nHanZen;
		pdata.MskNo = null;
		pdata.Base.nRpPitchAmari = 0;

		pdata.Base.nLockFlag = 0;
		pdata.Base.nFlag1 = 0;

		pdata.Base.strCalcFormula = "";
		pdata.Base.strEditFormula = "";

		pdata.Base.nBookmarkLevel = 0;
		pdata.Base.nFFEject = 0;
		pdata.Base.nBanner = 0;

		pdata.Buff = data.Buff;
		pdata.fOriginal = 0;
		pdata.fValid = data.fValid;

		pdata.layerNumber = data.layerNumber;

		return pdata;
	}

	/**
	 * When field.modified is set, attributes of every repeat buffer are rebuilt from field. The
	 * flag is then cleared.
	 */
	private Buffer getBuffer(int number) {
		if (field.modified) {
			for (int i = 0; i < buffers.length; i++) {
				buffers[i].attr = new FieldAttribute(field, i);
				buffers[i].adjustEditStyle();
			}
			// The flag is cleared only after the loop, so one rebuild serves all buffers until
			// FieldData is modified again.
			field.modified = false;
		}
		return buffers[number];
	}

	/**
	 * The order matters: init restores the raw text, edit trims and pads it and assigns pitch, and
	 * mask needs that pitch to generate character positions. The cut number chooses which page
	 * flag of each mask applies.
	 */
	private void setupBuffer(int number, int cut, int resolution) {
		init(number);
		edit(number, resolution);
		mask(number, cut, resolution);
	}

	/**
	 * Starting again from initData on every setup keeps padding or masking from an earlier call
	 * from piling up; pitch is cleared, so edit has to assign it again.
	 */
	private void init(int number) {
		Buffer buffer = getBuffer(number);
		buffer.data = new ByteStringBuilder(buffer.initData);
		buffer.pitch = null;
		buffer.offsetX = 0;
		buffer.offsetY = 0;
	}

	private void edit(int number, int resolution) {
		edit(number, getBuffer(number).attr.nEditStyle, resolution);
	}

	/**
	 * Applies one edit style to the buffer's text and sets pitch and offsets at the given
	 * resolution. Lengths here are byte lengths from ByteStringBuilder, where a half-width char
	 * counts 1 and any other 2, compared against attr.nKeta.
	 */
	private void edit(int number, int editStyle, int resolution) {
		Buffer buffer = getBuffer(number);
		boolean fit = false;

		// A numeric value that already begins with the overflow mark stays marked, whatever the
		// style.
		if (buffer.attr.nType == TYPE_NUMBER
				&& buffer.data.length() > 0
				&& buffer.data.charAt(0) == TextField.OVERFLOW_CHAR) {
			fit = true;
		}
		FormInfo info = getFormInfo();

		if (editStyle == STYLE_NONE) {
			// Position-specified text keeps its place; only bytes past nKeta are cut, then
			// trailing blanks are removed.
			if (buffer.data.byteLength() > buffer.attr.nKeta) {
				buffer.data.setByteLength(buffer.attr.nKeta);
				buffer.data.trimRight();
			}
			buffer.pitch = buffer.attr.getTextPitch(info, resolution);
			buffer.offsetX = 0;
			buffer.offsetY = 0;
		} else if (editStyle == STYLE_RIGHT || editStyle == STYLE_RIGHT_FIX) {
			// STYLE_RIGHT trims both ends. STYLE_RIGHT_FIX keeps trailing blanks when the
			// upper-cased edit formula contains FORMAT( or FORMAT2(, and always removes leading
			// blanks.
			if (editStyle == STYLE_RIGHT) {
				buffer.data.trim();
			} else if (editStyle == STYLE_RIGHT_FIX) {
				String formula = buffer.attr.strEditFormula.toUpperCase();
				if (formula.indexOf("FORMAT(") == -1
						&& formula.indexOf("FORMAT2(") == -1) {
					buffer.data.trimRight();
				}
				buffer.data.trimLeft();
			}

			if (buffer.data.byteLength() > buffer.attr.nKeta) {
				if (buffer.attr.nType == TYPE_STRING) {
					// Reversing around setByteLength keeps the rightmost nKeta bytes: with nKeta
					// 5, ABCDEFGH becomes HGFEDCBA, is cut to HGFED and turned back into DEFGH.
					buffer.data.reverse();
					buffer.data.setByteLength(buffer.attr.nKeta);
					buffer.data.reverse();
				} else {
					// Numbers are not cut here; the fit step at the end replaces them with nKeta
					// overflow marks.
					fit = true;
				}
			}

			// Horizontal text is left-padded with half-width spaces up to nKeta bytes; for example
			// nKeta 6 and the text 12 give four spaces followed by 12.
			if (buffer.attr.nDir == 0) {
				if (buffer.data.byteLength() < buffer.attr.nKeta) {
					char[] chars = new char[buffer.attr.nKeta
							- buffer.data.byteLength()];
					for (int i = 0; i < chars.length; i++) {
						chars[i] = ' ';
					}
					buffer.data.insert(0, chars);
				}
			} else {
				// Vertical text is padded by character slots instead. In old style a field with
				// nHanZen set has nKeta / 2 slots and every char fills one; otherwise a full-width
				// char counts two against nKeta. Example: nKeta 6 with two full-width chars gives
				// one space in old style (3 - 2) and two in new style (6 - 4).
				int[] counts = buffer.data.getHalfWidthFullWidthCharCounts();

				int keta;
				int len;
				if (field.isOldStyleCompatible()) {
					keta = buffer.attr.nHanZen == 0 ? buffer.attr.nKeta
							: buffer.attr.nKeta / 2;
					len = counts[0] + counts[1];
				} else {
					keta = buffer.attr.nKeta;
					len = counts[0] + counts[1] * 2;
				}
				if (len < keta) {
					char[] chars = new char[keta - len];
					for (int i = 0; i < chars.length; i++) {
						chars[i] = ' ';
					}
					buffer.data.insert(0, chars);
				}
			}

			buffer.pitch = buffer.attr.getTextPitch(info, resolution);
			buffer.offsetX = 0;
			buffer.offsetY = 0;
		} else if (editStyle == STYLE_LEFT) {
			// Only leading blanks are removed; text that fits keeps offset 0 at the start
			// position.
			buffer.data.trimLeft();
			if (buffer.data.byteLength() > buffer.attr.nKeta) {
				if (buffer.attr.nType == TYPE_STRING) {
					buffer.data.setByteLength(buffer.attr.nKeta);
					buffer.data.trimRight();
				} else {
					fit = true; // 数字の場合はあふれ文字で置き換え
				}
			}
			buffer.pitch = buffer.attr.getTextPitch(info, resolution);
			buffer.offsetX = 0;
			buffer.offsetY = 0;
		} else if (editStyle == STYLE_CENTER) {
			// Text longer than nKeta is cut or marked and drawn from the start; otherwise it is
			// centered between the start and end positions.
			buffer.data.trim();
			if (buffer.data.byteLength() > buffer.attr.nKeta) {
				if (buffer.attr.nType == TYPE_STRING) {
					buffer.data.setByteLength(buffer.attr.nKeta);
					buffer.data.trimRight();
				} else {
					fit = true; // 数字の場合はあふれ文字で置き換え
				}
				buffer.pitch = buffer.attr.getTextPitch(info, resolution);
				buffer.offsetX = 0;
				buffer.offsetY = 0;
			} else {
				int[] counts = buffer.data.getHalfWidthFullWidthCharCounts();
				if (buffer.attr.nDir == 0) {
					buffer.pitch = buffer.attr.getTextPitch(info, resolution);
					// offsetX is half the space left after the glyph widths and the gaps, counting
					// counts[0] - 1 gaps for the half-width chars and twice counts[1] - 1 for the
					// full-width ones, with pitchSyosu scaled by 1/100000. Example: span 100,
					// three half-width chars of 10 dots, pitch 2 and no fraction give width 30 + 4
					// = 34 and offset 33.
					buffer.offsetX = (getEndPos(number, resolution)
							- getPosX(number, resolution) - (int) (buffer.pitch.getMoji1XDot()
							* counts[0]
							+ buffer.pitch.getPitchSeisu()
							* (counts[0] > 0 ? counts[0] - 1 : 0)
							+ buffer.pitch.getPitchSyosu()
							* (counts[0] > 0 ? counts[0] - 1 : 0) / 100000
							+ buffer.pitch.getMoji2XDot() * counts[1]
							+ buffer.pitch.getPitchSeisu()
							* (counts[1] > 0 ? (counts[1] - 1) * 2 : 0)
							+ buffer.pitch.getPitchSyosu()
							* (counts[1] > 0 ? (counts[1] - 1) * 2 : 0) / 100000)) / 2;
					buffer.offsetY = 0;
				} else {
					buffer.pitch = buffer.attr.getTextPitch(info, resolution);
					// In vertical text every char takes one height whatever its width, so offsetY
					// centers count chars and count - 1 gaps within the span from start Y to end
					// position.
					int endPos = getEndPos(number, resolution)
							- getPosY(number, resolution);
					int count = counts[0] + counts[1];
					int mojiEndPos = (int) (buffer.pitch.getMojiYDot() * count
							+ buffer.pitch.getPitchSeisu()
							* (count > 0 ? count - 1 : 0) + buffer.pitch.getPitchSyosu()
							* (count > 0 ? count - 1 : 0) / 100000);
					buffer.offsetX = 0;
					buffer.offsetY = (endPos - mojiEndPos) / 2;
				}
			}
		} else if (editStyle == STYLE_EQUAL) {
			// Equal spacing: the text is trimmed and, if it fits, the free space is spread over
			// the gaps between chars by overriding the pitch.
			buffer.data.trim();
			if (buffer.data.byteLength() > buffer.attr.nKeta) {
				if (buffer.attr.nType == TYPE_STRING) {
					buffer.data.setByteLength(buffer.attr.nKeta);
					buffer.data.trimRight();
				} else {
					fit = true; // 数字の場合はあふれ文字で置き換え
				}
				buffer.pitch = buffer.attr.getTextPitch(info, resolution);
				buffer.offsetX = 0;
				buffer.offsetY = 0;
			} else {
				// 1文字だけのデータは中央とする
				int[] counts = buffer.data.getHalfWidthFullWidthCharCounts();
				// A single char has no gap to stretch, so it is edited again as centered; that
				// recursive call trims again and sets pitch and offsets itself.
				if (counts[0] + counts[1] == 1) {
					edit(number, STYLE_CENTER, resolution);
				} else {
					buffer.pitch = buffer.attr.getTextPitch(info, resolution);

					// temp is the span minus the summed glyph sizes along the writing direction,
					// clamped at zero before it is divided.
					int temp = 0;
					if (buffer.attr.nDir == 0) {
						temp = getEndPos(number, resolution)
								- getPosX(number, resolution)
								- (buffer.pitch.getMoji1XDot() * counts[0] + buffer.pitch.getMoji2XDot()
										* counts[1]);
					} else {
						temp = getEndPos(number, resolution)
								- getPosY(number, resolution)
								- (int) (buffer.pitch.getMojiYDot() * (counts[0] + counts[1]));
					}
					if (temp < 0) {
						temp = 0;
					}

					// The free space is divided over the n - 1 gaps through UnitConverter.div2,
					// called once with selector 0 for pitchSeisu and once with 1 for pitchSyosu.
					// Example: a span of 100 with four half-width chars of 10 dots leaves 60 for 3
					// gaps, 20 each.
					int pitchSeisu = (int) UnitConverter.div2(temp, counts[0]
							+ counts[1] - 1, 0);
					long pitchSyosu = UnitConverter.div2(temp, counts[0]
							+ counts[1] - 1, 1);
					buffer.pitch.setPitchSeisu(pitchSeisu);
					buffer.pitch.setPitchSyosu(pitchSyosu);
					buffer.offsetX = 0;
					buffer.offsetY = 0;
				}
			}
		} else {
			// 未定義の場合は位置指定と同じとする
			edit(number, STYLE_NONE, resolution);
		}

		// An overflowed number becomes exactly nKeta overflow marks, so 1234567 with nKeta 5
		// prints *****; the pitch and offsets set above are kept.
		if (fit) {
			buffer.data.setLength(buffer.attr.nKeta);
			for (int i = 0; i < buffer.attr.nKeta; i++) {
				buffer.data.setCharAt(i, TextField.OVERFLOW_CHAR);
			}
		}
		// Pitch positions are computed from the final text, so this must come after the fit step.
		if (buffer.pitch != null) {
			buffer.pitch.setString(buffer.data.toString());
		}
	}

	/**
	 * Blanks out characters whose extent overlaps a valid mask rectangle on this page. Mask
	 * numbers come from MskNo or, when the form masks each repeat, from the repeat's row of
	 * MskNoR; they are 1-based, and values outside 1..nMaskCnt are ignored.
	 */
	private void mask(int number, int page, int resolution) {
		int[] maskNumbers = field.MskNo;
		int maskIndex = 0;
		if (getFormInfo().maskRepeatEach()) {
			maskNumbers = field.MskNoR == null ? null : field.MskNoR[number];
			maskIndex = number;
		}
		if (maskNumbers == null || maskNumbers.length == 0) {
			return;
		}
		if (field.original != null && !field.original.frmCompatible) {
			return;
		}

		FormInfo form = getFormInfo();
		MaskData[] maskDatas = form.MaskDatas;
		int nMaskCnt = form.nMaskCnt;
		Buffer buffer = getBuffer(number);
		// x and y come from repeat maskIndex: the buffer's own repeat when masks are per repeat,
		// repeat 0 otherwise.
		int x = getPosX(maskIndex, resolution);
		int y = getPosY(maskIndex, resolution);

		buffer.pitch.generatePositions(x, y);
		int len = buffer.data.length();
		for (int i = 0; i < len; i++) {
			boolean maskOn = false;
			// Only the coordinate along the writing direction is compared: X for horizontal text,
			// Y for vertical text.
			int pos = buffer.attr.nDir == 0 ? buffer.pitch.getPosX(i) : buffer.pitch.getPosY(i);
			for (int j = 0; !maskOn && j < maskNumbers.length; j++) {
				int maskNum = maskNumbers[j];
				if (0 < maskNum && maskNum <= nMaskCnt) {
					MaskData maskData = maskDatas[maskNum - 1];
					// Masks flagged invalid, and masks whose strCpy flag for this page is '0', are
					// passed over.
					if (maskData.fValid == 0
							|| maskData.Base.strCpy.charAt(page) == '0') {
						continue;
					}
					// Repeated masks are expanded only in per-repeat mode; otherwise only the base
					// rectangle is tested.
					int max = maskData.nRpCnt > 0 && getFormInfo().maskRepeatEach() ? maskData.nRpCnt : 1;
					for (int k = 0; !maskOn && k < max; k++) {
						int rangeStart;
						int rangeEnd;
						// Repeat k of the mask lies k pitches (plus the remainder in 1/10000) along its repeat direction.
						int repeatOffset = maskData.nRpPitch * k + maskData.nRpPitchAmari * k / 10000;
						int repeatX = maskData.nRpDir == 0 ? repeatOffset : 0;
						int repeatY = maskData.nRpDir != 0 ? repeatOffset : 0;
						// The rectangle edges plus the mask's adjust and repeat offset are
						// converted from the mask's own resolution to the requested one.
						if (buffer.attr.nDir == 0) {
							rangeStart = UnitConverter.convertDpi(maskData.rcArea.left
									+ maskData.getAdjustX() + repeatX, maskData.getResolution(),
									resolution);
							rangeEnd = UnitConverter.convertDpi(maskData.rcArea.right
									+ maskData.getAdjustX() + repeatX, maskData.getResolution(),
									resolution);
						} else {
							rangeStart = UnitConverter.convertDpi(maskData.rcArea.top
									+ maskData.getAdjustY() + repeatY, maskData.getResolution(),
									resolution);
							rangeEnd = UnitConverter.convertDpi(maskData.rcArea.bottom
									+ maskData.getAdjustY() + repeatY, maskData.getResolution(),
									resolution);
						}
						// The overlap test is open on both sides: with pos 95, width 10 and range
						// 100..150, 105 > 100 and 95 < 150, so the char is masked. The replacement
						// space keeps the char's width class, so the byte length does not change.
						if (unicodeCharacter.isHalfWidth(buffer.data.charAt(i))) {
							if (pos + buffer.pitch.getMoji1XDot() > rangeStart
									&& pos < rangeEnd) {
								maskOn = true;
								buffer.data.setCharAt(i, ' ');
							}
						} else {
							if (pos + buffer.pitch.getMoji2XDot() > rangeStart
									&& pos < rangeEnd) {
								maskOn = true;
								buffer.data.setCharAt(i,
										unicodeCharacter.toFullWidth(' '));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Re-applies the stored attribute strings of every repeat, in order.
	 */
	public void applyAttribute() {
		int size = field.nRpCnt + 1;
		for (int i = 0; i < size; i++) {
			applyAttribute(i);
		}
	}

	/**
	 * Each entry has the form key=value; a missing '=' gives an empty value, and both parts are
	 * trimmed. Entries are applied in order, so a later entry overwrites an earlier one for the
	 * same key.
	 */
	private void applyAttribute(int number) {
		Buffer buffer = getBuffer(number);
		if (buffer.attrs != null) {
			for (int i = 0; i < buffer.attrs.length; i++) {
				String attrStr = buffer.attrs[i];
				int index = attrStr.indexOf('=');
				String key;
				String value;
				if (index >= 0) {
					key = attrStr.substring(0, index);
					value = attrStr.substring(index + 1);
				} else {
					key = attrStr;
					value = "";
				}
				key = key.trim();
				value = value.trim();

				int itemIndex = FieldAttribute.getItemIndex(key);
				buffer.attr.setValue(itemIndex, value, getFormInfo(),
						getMeisaiNumber());

				if (enableHighlight) {
					// 32: ハイライト文字色, 33: ハイライト背景色
					if (itemIndex == 32) {
						buffer.strHighlightFgColor = value;
					} else if (itemIndex == 33) {
						buffer.strHighlightBgColor = value;
					}
				}
			}
		}
	}

	/**
	 * Appends rather than replaces: the new strings go after those already stored, then the whole
	 * list is applied again, so a repeated key ends with its newest value. A null list is treated
	 * as empty.
	 */
	public void setAttribute(int number, String[] array) {
		Buffer buffer = getBuffer(number);

		if (buffer.attrs == null) {
			buffer.attrs = new String[0];
		}
		String[] attrs = buffer.attrs;
		buffer.attrs = new String[attrs.length + array.length];
		System.arraycopy(attrs, 0, buffer.attrs, 0, attrs.length);
		System.arraycopy(array, 0, buffer.attrs, attrs.length, array.length);

		applyAttribute(number);
	}

	public void setVisible() {
		visible = field.visible;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getAttribute(int number) {
		return getBuffer(number).attrs;
	}

	public FieldAttribute getFieldAttribute(int number) {
		return getBuffer(number).attr;
	}

	public int[] getArea(int number, int page) {
		return getArea(number, page, getResolution());
	}

	/**
	 * Runs a full setup first. A horizontal area spans from the start to the end position and one
	 * char height; a vertical one is one column wide, as measured by getEndX, and runs from start
	 * Y to the end position. Offsets from centering are not added.
	 */
	public int[] getArea(int number, int page, int resolution) {
		setupBuffer(number, page, resolution);

		Buffer buffer = getBuffer(number);
		int sx = getPosX(number, resolution);
		int sy = getPosY(number, resolution);
		int ex;
		int ey;
		if (buffer.attr.nDir == 0) {
			ex = getEndPos(number, resolution);
			ey = sy + buffer.pitch.getMojiYDot();
		} else {
			int[] twoByteNum = buffer.data.getHalfWidthFullWidthCharCounts();
			ex = getEndX(sx, buffer, twoByteNum);
			ey = getEndPos(number, resolution);
		}

		return new int[] { sx, sy, ex, ey };
	}

	/**
	 * Column width for vertical text: half of Moji2XDot, or all of it when the text has any
	 * full-width char, when nHanZen is set and the text is empty, or when nHanZen is 0 and the
	 * rotation is 90 or 270. Example: Moji2XDot 40 gives 20 for ABC and 40 once a full-width char
	 * is present.
	 */
	private int getEndX(Buffer buffer, int[] twoByteNum) {
		int result = buffer.pitch.getMoji2XDot() / 2;
		int rotate = buffer.attr.nRoll;
		if (((buffer.attr.nHanZen != 0) && (twoByteNum[0] + twoByteNum[1] == 0))
				|| (twoByteNum[1] > 0)
				|| (((buffer.attr.nHanZen == 0) && ((rotate == 90) || (rotate == 270))))) {
			result = buffer.pitch.getMoji2XDot();
		}
		return result;
	}

	private int getEndX(int x, Buffer buffer, int[] twoByteNum) {
		return x + getEndX(buffer, twoByteNum);
	}

	public int[] getBufferArea(int number, int page) {
		return getBufferArea(number, page, getResolution());
	}

	/**
	 * Box of the visible text only: after setup, trailing blanks are cut and the box runs from the
	 * first non-blank char to the last char. If only blanks remain it shrinks to the first
	 * position, or to the start point when there are no chars; the buffer keeps the trimmed text
	 * until the next setup.
	 */
	public int[] getBufferArea(int number, int page, int resolution) {
		setupBuffer(number, page, resolution);
		Buffer buffer = getBuffer(number);

		buffer.data.trimRight();

		int sx = getPosX(number, resolution) + buffer.offsetX;
		int sy = getPosY(number, resolution) + buffer.offsetY;
		int ex = sx;
		int ey = sy;

		buffer.pitch.generatePositions(sx, sy);
		if (buffer.pitch.getPosNum() != 0) {
			sx = buffer.pitch.getPosX(0);
			sy = buffer.pitch.getPosY(0);
		}
		ex = sx;
		ey = sy;

		int len = buffer.data.length();
		for (int i = 0; i < len; i++) {
			if (UnicodeCharacter.isWhitespace(buffer.data.charAt(i))) {
				continue;
			}
			sx = buffer.pitch.getPosX(i);
			sy = buffer.pitch.getPosY(i);
			ex = buffer.pitch.getPosX(len - 1);
			ey = buffer.pitch.getPosY(len - 1);
			if (buffer.attr.nDir == 0) {
				char ch = buffer.data.charAt(len - 1);
				// The last char of horizontal text adds half of Moji2XDot when it is half-width,
				// all of it otherwise.
				ex += unicodeCharacter.isHalfWidth(ch) ? buffer.pitch.getMoji2XDot() / 2
						: buffer.pitch.getMoji2XDot();
				ey += buffer.pitch.getMojiYDot();
			} else {
				int[] twoByteNum = buffer.data.getHalfWidthFullWidthCharCounts();
				ex += getEndX(buffer, twoByteNum);
				ey += buffer.pitch.getMojiYDot();
			}
			break;
		}
		return new int[] { sx, sy, ex, ey };
	}

	/**
	 * セルの内容を変更する
	 * 
	 */
	public void setDataString(int number, String string) {
		// Takes effect at the next setup; data and pitch keep the earlier edit until then.
		getBuffer(number).initData = string;
	}

	public String getDataString(int number, int page) {
		return getDataString(number, page, true);
	}

	/**
	 * セルに設定されている文字列を、編集後の文字列表現で取得する。
	 * 
	 */
	public String getDataString(int number, int page, boolean setupBuffer) {
		// With setupBuffer false only init runs, so the raw text comes back without edit style or
		// masking, and pitch is left null.
		if (setupBuffer) {
			setupBuffer(number, page, getResolution());
		} else {
			init(number);
		}
		Buffer buffer = getBuffer(number);
		return buffer.data.toString();
	}

	/**
	 * セルに設定されている文字列を、変換後のバイト配列(各文字のバイト列のリスト)で取得する。
	 * 
	 */
	public byte[] getDataBytes(int number, int page) {
		return getDataBytes(number, page, getFormInfo().strEncoding);
	}

	/**
	 * An unsupported encoding yields an empty array instead of an exception.
	 */
	public byte[] getDataBytes(int number, int page, String encoding) {
		byte[] result;
		try {
			result = getDataString(number, page).getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			result = new byte[0];
		}

		// The Java UTF-16 encoder writes a byte order mark first; it is dropped here in either
		// byte order so the result holds only character bytes.
		if (encoding.equals("UTF-16")
				&& result.length > 2
				&& ((result[0] == (byte) 0xFF && result[1] == (byte) 0xFE) || (result[0] == (byte) 0xFE && result[1] == (byte) 0xFF))) {
			byte[] temp = new byte[result.length - 2];
			System.arraycopy(result, 2, temp, 0, result.length - 2);
			result = temp;
		}
		return result;
	}

	/**
	 * Must be called before getTextData, which uses the driver and font manager stored here.
	 */
	public void setEditStyleParameter(int currentDispType, VfrPrintDriver driver,
			DriverSoftFontManager manager) {
		displayType = currentDispType;
		printDriver = driver;
		fFontManager = manager;
	}

	/**
	 * Builds the drawing record for one repeat: attributes are refreshed from the original
	 * properties, the text is set up at the form resolution to fix position and extent, and the
	 * pitch is then recomputed at the requested resolution. Positions in the result have the
	 * adjust offsets removed.
	 */
	public TextDataAccess getTextData(int number, int page, int resolution) {
		TextData result = new TextData(getFormInfo(), true);

		if (field.original != null) {
			((ExtendedFormInfo) getFormInfo()).checkAttribute(field.original);
		}
		result.original = field.original;

		// Repeats and non-compatible fields take their own original properties; pending attribute
		// changes are written into field before applyNewAttribute refreshes the buffer.
		if (field.original != null
				&& (field.nRpCnt > 0 || !field.original.frmCompatible)) {
			if (number >= 0 && field.original.repeat != null) {
				result.original = field.original.repeat[number];
			}

			if (result.original != null && result.original.hasAttrChanges()) {
				ExtendedFormInfo info = (ExtendedFormInfo) getFormInfo();
				info.checkAttribute(result.original);
				info.setFieldDataAsNewStyle(field, result.original, false);
			}
			applyNewAttribute(field, number);
		}

		Buffer buffer = getBuffer(number);

		String savedInitData = null;
		// With a highlight background, a field whose text is all blanks gets nKeta spaces with
		// STYLE_NONE so the box spans the full width, and the real initData is put back at the
		// end. The blank test reads buffer.data from the previous setup, not initData.
		if (buffer.strHighlightBgColor != null) {
			String original = buffer.data.toString();
			int length = original.length();
			if (length > 0) {
				boolean blanksOnly = true;
				for (int i = 0; i < length; i++) {
					if (!UnicodeCharacter.isWhitespace(original.charAt(i))) {
						blanksOnly = false;
						break;
					}
				}
				if (blanksOnly) {
					// The switched nEditStyle stays in attr until getBuffer rebuilds it from a
					// modified field; the empty right-aligned case below is not switched back
					// either.
					buffer.attr.nEditStyle = STYLE_NONE;
					savedInitData = buffer.initData;
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < buffer.attr.nKeta; i++) {
						builder.append(' ');
					}
					buffer.initData = builder.toString();
				}
			} else if (buffer.attr.nEditStyle == STYLE_RIGHT
					|| buffer.attr.nEditStyle == STYLE_RIGHT_FIX) {
				buffer.attr.nEditStyle = STYLE_NONE;
			}
		}

		// Measures the preferred size before setup; it returns at once for old-style fields.
		getPreferredDimension(number, displayType, printDriver);

		setupBuffer(number, page, getResolution());

		// Same box computation as getBufferArea, but trailing blanks are kept and the edit offsets
		// included, so the extent covers the whole edited text.
		int sx = getPosX(number, getResolution()) + buffer.offsetX;
		int sy = getPosY(number, getResolution()) + buffer.offsetY;
		int ex = sx;
		int ey = sy;

		buffer.pitch.generatePositions(sx, sy);
		if (buffer.pitch.getPosNum() != 0) {
			sx = buffer.pitch.getPosX(0);
			sy = buffer.pitch.getPosY(0);
		}
		ex = sx;
		ey = sy;

		int len = buffer.data.length();
		if (len > 0) {
			ex = buffer.pitch.getPosX(len - 1);
			ey = buffer.pitch.getPosY(len - 1);
			if (buffer.attr.nDir == 0) {
				char ch = buffer.data.charAt(len - 1);
				ex += unicodeCharacter.isHalfWidth(ch) ? buffer.pitch.getMoji2XDot() / 2
						: buffer.pitch.getMoji2XDot();
				ey += buffer.pitch.getMojiYDot();
			} else {
				int[] twoByteNum = buffer.data.getHalfWidthFullWidthCharCounts();
				ex += getEndX(buffer, twoByteNum);
				ey += buffer.pitch.getMojiYDot();
			}
		}

		result.pos.nX = sx - getAdjustX();
		result.pos.nY = sy - getAdjustY();
		// nEndPos takes the X end for horizontal text and the Y end for vertical text.
		result.nEndPos = buffer.attr.nDir == 0 ? ex - getAdjustX() : ey
				- getAdjustY();

		result.Base.Attr.nKind = buffer.attr.nKind;
		result.Base.Attr.nHSizeU = buffer.attr.nHSizeU;
		result.Base.Attr.nHSizeD = buffer.attr.nHSizeD;
		result.Base.Attr.nWSizeU = buffer.attr.nWSizeU;
		result.Base.Attr.nWSizeD = buffer.attr.nWSizeD;
		result.Base.Attr.nDir = buffer.attr.nDir;
		result.Base.Attr.nBright = buffer.attr.nBright;
		result.Base.Attr.nBold = buffer.attr.nBold;
		result.Base.Attr.nItalic = buffer.attr.nItalic;
		result.Base.Attr.nOutline = buffer.attr.nOutline;
		result.Base.Attr.nShadow = buffer.attr.nShadow;
		result.Base.Attr.nHanKind = buffer.attr.nHanKind;
		result.Base.Attr.nPitchType = buffer.attr.nPitchType;
		result.Base.Attr.nColor = buffer.attr.nColor;

		result.Base.Attr.nRoll = buffer.attr.nRoll;
		result.Base.Attr.nPoint = buffer.attr.nPoint;
		result.Base.Attr.nPitchDot = buffer.attr.nPitchDot;

		result.Base.Attr.strHighlightFgColor = buffer.strHighlightFgColor;
		result.Base.Attr.strHighlightBgColor = buffer.strHighlightBgColor;

		result.Base.strCpy = buffer.attr.strCpy;

		result.Base.strImage = buffer.data.toString();

		result.fType = 1;
		result.fValid = (byte) (isValid() ? 1 : 0);
		result.visible = field.visible;
		result.layerNumber = buffer.layerNumber;

		// Extended data is built only when the buffer has extended data; point, ratios and
		// rotation are first derived from Attr and then overwritten by the values in
		// buffer.extend.
		if (buffer.extend != null) {
			result.Extend = new TextExtendData();
			result.Extend.point = result.Base.Attr.nPoint / 10.0;
			result.Extend.pitch = buffer.extend.pitch;
			result.Extend.horzRatio = (double) result.Base.Attr.nWSizeU
					/ result.Base.Attr.nWSizeD;
			result.Extend.vertRatio = (double) result.Base.Attr.nHSizeU
					/ result.Base.Attr.nHSizeD;
			result.Extend.outlineWidth = buffer.extend.outlineWidth;
			result.Extend.rotation = result.Base.Attr.nRoll;

			result.Extend.point = buffer.extend.point;
			result.Extend.horzRatio = buffer.extend.horzRatio;
			result.Extend.vertRatio = buffer.extend.vertRatio;
			result.Extend.rotation = buffer.extend.rotation;
			result.Extend.strImagePath = buffer.extend.strImagePath;
			result.Extend.useGradientPaint = buffer.extend.useGradientPaint;
			result.Extend.colorGradient1 = buffer.extend.colorGradient1;
			result.Extend.colorGradient2 = buffer.extend.colorGradient2;
			result.Extend.gradientKind = buffer.extend.gradientKind;
			result.Extend.textColor = "0,0,0";
			result.Extend.commonPage = buffer.extend.commonPage;
			result.Extend.pageFlags = buffer.extend.pageFlags;
			result.Extend.colorIndex = buffer.extend.colorIndex;
			result.Extend.colorIndexes = buffer.extend.colorIndexes;

			result.Extend.preferredWidth = buffer.extend.preferredWidth;
			result.Extend.preferredHeight = buffer.extend.preferredHeight;
			result.Extend.x = buffer.extend.x;
			result.Extend.alignment = buffer.attr.nEditStyle;

			result.Extend.name = buffer.attr.strFieldName;
			result.Extend.offsetX = buffer.offsetX;
			result.Extend.offsetY = buffer.offsetY;

			// The result also gets an old-style property copy filled from itself, carrying
			// compatibility, layer order, the field flag and the per-repeat mask numbers.
			result.original = new BasicPropText();
			((ExtendedFormInfo) getFormInfo()).setTextAsOldStyle(
					(BasicPropText) result.original, result);
			if (field.original != null) {
				result.original.frmCompatible = field.original.frmCompatible;
				result.original.layerOrder = field.original.layerOrder;
			} else {
				result.original.frmCompatible = true;
			}
			((AbstractBasicProperties) result.original).isField = true;

			((BasicPropText) result.original).MskNo = field.MskNoR;
		} else {
			result.Extend = null;
		}

		// The pitch values at the form resolution are kept before a setup at another resolution
		// replaces the buffer's pitch.
		int pitchSeisu = buffer.pitch.getPitchSeisu();
		long pitchSyosu = buffer.pitch.getPitchSyosu();

		if (resolution != getResolution()) {
			setupBuffer(number, page, resolution);
		}
		FormInfo info = getFormInfo();
		result.pitch = getBuffer(number).pitch;

		// When fAnk3Kanji2Mode is nonzero, the pitch gets the result's end position and the saved
		// form-resolution pitch values instead of the recomputed ones.
		if (info != null && info.fAnk3Kanji2Mode != 0) {
			result.pitch.setAnk3Kanj2Mode(info.fAnk3Kanji2Mode);
			result.pitch.setAnk3Kanji2Correct(info.fAnk3Kanji2Correct);
			result.pitch.setEndPos(result.getEndPos());
			result.pitch.setPitchSeisu(pitchSeisu);
			result.pitch.setPitchSyosu(pitchSyosu);
		}
		// fFontManager comes from setEditStyleParameter and receives the result with the requested
		// resolution.
		fFontManager.setTextSize(result, resolution);
		// 退避した初期データを元に戻す
		if (buffer.strHighlightBgColor != null && savedInitData != null) {
			buffer.initData = savedInitData;
		}

		result.isField = true;
		return result;
	}

	/**
	 * セルに設定されるテストデータを取得
	 * 
	 */
	public static String getTestString(FieldData field, int rpNumber) {
		// The first repeat gets X and later repeats R; the digits of the width are written over
		// the first chars.
		return getTestString(field, rpNumber > 0 ? TEST_CHAR_REPEAT
				: TEST_CHAR_FIELD);
	}

	public static String getTestString(MoveFieldData field, int rpNumber) {
		return getTestString(createFieldData(field), rpNumber > 0 ? TEST_CHAR_REPEAT
				: TEST_CHAR_MFIELD);
	}

	/**
	 * Builds keta copies of the fill char, keta being nKeta, or nKeta / 2 when nHanZen is set,
	 * then overwrites the leading chars with keta's decimal digits, passed through toFullWidth
	 * when nHanZen is set. Example: nKeta 12 and nHanZen 0 give 12XXXXXXXXXX.
	 */
	private static String getTestString(FieldData field, char datachar) {
		StringBuilder builder = new StringBuilder();

		UnicodeCharacter unicodeCharacter = field.getUnicodeCharacter();
		int keta = field.Base.nHanZen == 0 ? field.Base.nKeta
				: field.Base.nKeta / 2;
		if (field.Base.nHanZen != 0) {
			datachar = unicodeCharacter.toFullWidth(datachar);
		}
		for (int i = 0; i < keta; i++) {
			builder.append(datachar);
		}

		String ketaStr = String.valueOf(keta);
		int length = ketaStr.length();
		for (int i = 0; i < length; i++) {
			char ch = ketaStr.charAt(i);
			if (field.Base.nHanZen != 0) {
				ch = unicodeCharacter.toFullWidth(ch);
			}
			builder.setCharAt(i, ch);
		}
		return builder.toString();
	}

	public String getFieldName() {
		return field.Base.strFieldName;
	}

	/**
	 * Start X at the form resolution: the attribute X, plus the repeat offset when repeats run
	 * along X, plus the form adjust; the argument is the repeat number.
	 */
	public int getPosX(int page) {
		return getBuffer(page).attr.nX
				+ (getRpDir() == 0 ? getRepeatOffset(page) : 0)
				+ getAdjustX();
	}

	/**
	 * Converts from the form resolution to the requested one.
	 */
	public int getPosX(int number, int resolution) {
		return UnitConverter.convertDpi(getPosX(number), getResolution(), resolution);
	}

	public int getPosY(int page) {
		return getBuffer(page).attr.nY
				+ (getRpDir() != 0 ? getRepeatOffset(page) : 0) + getAdjustY();
	}

	public int getPosY(int number, int resolution) {
		return UnitConverter.convertDpi(getPosY(number), getResolution(), resolution);
	}

	/**
	 * End position along the writing direction; the repeat offset is added only when the repeat
	 * direction equals the writing direction, and the adjust is taken on the writing axis.
	 */
	public int getEndPos(int number) {
		return getBuffer(number).attr.nEndPos
				+ (getRpDir() == getDir(number) ? getRepeatOffset(number) : 0)
				+ (getDir(number) == 0 ? getAdjustX() : getAdjustY());
	}

	public int getEndPos(int number, int resolution) {
		return UnitConverter.convertDpi(getEndPos(number), getResolution(), resolution);
	}

	/**
	 * Offset of repeat number: pitch times number plus the accumulated remainder. XML forms take
	 * the pitch from field.nRpPitch, others from field.Base.nRpPitch.
	 */
	private int getRepeatOffset(int number) {
		return (isXmlForm() ? field.nRpPitch : field.Base.nRpPitch) * number
				+ getRepeatPitchAmari(number);
	}

	/**
	 * Remainder of amari / 100 per repeat, computed in long: amari 50 at repeat 3 gives 50 * 1000
	 * * 3 / 100000 = 1.
	 */
	private int getRepeatPitchAmari(int number) {
		return (int) (field.Base.nRpPitchAmari * 1000L * number / 100000L);
	}

	public int getRpCnt() {
		return field.nRpCnt;
	}

	public int getRpDir() {
		return field.nRpDir;
	}

	/**
	 * Valid when fValid is nonzero, fOriginal is zero and bit 0 of nFlag1 is clear.
	 */
	public boolean isValid() {
		return field.fValid != 0 && field.fOriginal == 0
				&& (field.Base.nFlag1 & 1) == 0;
	}

	/**
	 * Also requires the field's strCpy flag for this page to differ from '0'; page must be a valid
	 * index into strCpy.
	 */
	public boolean isValid(int page) {
		return isValid() && field.Base.strCpy.charAt(page) != '0';
	}

	public String getComment() {
		return field.Base.strComment;
	}

	public int getBookmarkLevel() {
		return field.Base.nBookmarkLevel;
	}

	/**
	 * nKind values above 1 are reported as 0.
	 */
	public int getKind(int number) {
		byte kind = getBuffer(number).attr.nKind;
		if (kind > 1) {
			kind = 0;
		}
		return kind;
	}

	/**
	 * Extended forms map the font name at that index to 0, 1 or 2 when it is one of the three
	 * names tested; legacy codes 3 to 5 become 1 and 6 becomes 2. Any value still above 2 is
	 * reported as 0.
	 */
	public int getHanKind(int number) {
		byte kind = getBuffer(number).attr.nHanKind;

		FormInfo form = getFormInfo();
		if (form instanceof ExtendedFormInfo) {
			String fontName = form.hanFontNames[kind];
			if (fontName.equals("なし")) {
				kind = 0;
			} else if (fontName.equals("Courier New")) {
				kind = 1;
			} else if (fontName.equals("OCRB")) {
				kind = 2;
			}
		} else if (kind > 2 && kind < 6) {
			kind = 1;
		} else if (kind == 6) {
			kind = 2;
		}

		if (kind > 2) {
			kind = 0;
		}
		return kind;
	}

	public int getFontIndex(int number) {
		return getBuffer(number).attr.nKind;
	}

	/**
	 * Same mapping as getHanKind, except that legacy codes above 6 are shifted down by 4 (7
	 * becomes 3) and no final clamp is applied.
	 */
	public int getHanFontIndex(int number) {
		int hanka = getBuffer(number).attr.nHanKind;
		FormInfo form = getFormInfo();
		if (form instanceof ExtendedFormInfo) {
			String fontName = form.hanFontNames[hanka];
			if (fontName.equals("なし")) {
				hanka = 0;
			} else if (fontName.equals("Courier New")) {
				hanka = 1;
			} else if (fontName.equals("OCRB")) {
				hanka = 2;
			}
		} else if (hanka > 2 && hanka < 6) {
			hanka = 1;
		} else if (hanka == 6) {
			hanka = 2;
		} else if (hanka > 6) {
			hanka = hanka - 4;
		}

		return hanka;
	}

	/**
	 * Extended forms index zenFontNames directly; other forms fall back to an empty name when
	 * FontNames is null or too short.
	 */
	public String getFontName(int number) {
		byte kind = getBuffer(number).attr.nKind;

		String fontName = null;
		FormInfo info = getFormInfo();
		if (info instanceof ExtendedFormInfo) {
			fontName = info.zenFontNames[kind];
		} else {
			String[] fontNames = getFormInfo().FontNames;
			fontName = fontNames != null && kind < fontNames.length ? fontNames[kind]
					: "";
		}
		return fontName;
	}

	/**
	 * Index 0 reuses the main font name. Legacy forms keep the code-2 font at index 6, and a
	 * reserve entry there becomes Courier New.
	 */
	public String getHanFontName(int number) {
		byte hanka = getBuffer(number).attr.nHanKind;

		String hanFontName = null;
		FormInfo info = getFormInfo();
		if (info instanceof ExtendedFormInfo) {
			if (hanka == 0) {
				hanFontName = getFontName(number);
			} else {
				hanFontName = info.hanFontNames[hanka];
			}
		} else {
			if (hanka == 0) {
				hanFontName = getFontName(number);
			} else {
				if (hanka == 2) { // OCRB
					hanka = 6;
				}
				String[] fontNames = getFormInfo().HanFontNames;
				hanFontName = fontNames != null && hanka < fontNames.length ? fontNames[hanka]
						: "";
				if (hanka == 6 && hanFontName.equals("reserve")) {
					hanFontName = "Courier New";
				}
			}
		}
		return hanFontName;
	}

	public int getPoint(int number) {
		return getBuffer(number).attr.nPoint;
	}

	public int getHSizeU(int number) {
		return getBuffer(number).attr.nHSizeU;
	}

	public int getHSizeD(int number) {
		return getBuffer(number).attr.nHSizeD;
	}

	public int getWSizeU(int number) {
		return getBuffer(number).attr.nWSizeU;
	}

	public int getWSizeD(int number) {
		return getBuffer(number).attr.nWSizeD;
	}

	public int getDir(int number) {
		return getBuffer(number).attr.nDir;
	}

	public int getRoll(int number) {
		return getBuffer(number).attr.nRoll;
	}

	public int getBright(int number) {
		return getBuffer(number).attr.nBright;
	}

	public int getBold(int number) {
		return getBuffer(number).attr.nBold;
	}

	public int getItalic(int number) {
		return getBuffer(number).attr.nItalic;
	}

	public int getOutline(int number) {
		return getBuffer(number).attr.nOutline;
	}

	public int getShadow(int number) {
		return getBuffer(number).attr.nShadow;
	}

	public int getHanZen(int number) {
		return getBuffer(number).attr.nHanZen;
	}

	public int getPitchType(int number) {
		return getBuffer(number).attr.nPitchType;
	}

	public int getPitchDot(int number) {
		return getBuffer(number).attr.nPitchDot;
	}

	public int getEditStyle(int number) {
		return getBuffer(number).attr.nEditStyle;
	}

	public int getKeta(int number) {
		return getBuffer(number).attr.nKeta;
	}

	public int getType(int number) {
		return getBuffer(number).attr.nType;
	}

	public String getCalcFormula(int number) {
		return getBuffer(number).attr.strCalcFormula;
	}

	public String getEditFormula(int number) {
		return getBuffer(number).attr.strEditFormula;
	}

	public int getLockFlag(int number) {
		return getBuffer(number).attr.nLockFlag;
	}

	public int getColorNo(int number, int direction) {
		// 色未設定の場合は -1
		byte[] array = getBuffer(number).attr.nColor;
		return array == null ? -1 : array[direction];
	}

	/**
	 * An unset color, -1, maps to the form's PaletteBlack; any other number indexes PaletteRGBs.
	 */
	public PaletteColorRGBAccess getColor(int number, int direction) {
		int colorNo = getColorNo(number, direction);
		PaletteColorRGB paletteColorRGB;
		if (colorNo == -1) {
			paletteColorRGB = getFormInfo().PaletteBlack;
		} else {
			paletteColorRGB = getFormInfo().PaletteRGBs[colorNo];
		}
		return paletteColorRGB;
	}

	public TextPitch getPitch(int number, int page) {
		return getPitch(number, page, getResolution());
	}

	/**
	 * Runs a full setup so the pitch reflects the current text, edit style and masks at that
	 * resolution.
	 */
	public TextPitch getPitch(int number, int page, int resolution) {
		setupBuffer(number, page, resolution);
		return getBuffer(number).pitch;
	}

	public String getCpy(int number) {
		return getBuffer(number).attr.strCpy;
	}

	/**
	 * Combines the field-level page check with the repeat's own strCpy flag.
	 */
	public boolean isValid(int number, int page) {
		return isValid(page) && getBuffer(number).attr.strCpy.charAt(page) != '0';
	}

	/**
	 * Returns an empty string, not null, when the repeat has no extended data.
	 */
	public String getMaskImage(int number) {
		Buffer buffer = getBuffer(number);
		return buffer.extend != null ? buffer.extend.strImagePath : "";
	}

	public byte[] getString(int number, int cutNumber) {
		return getDataBytes(number, cutNumber);
	}

	public String getStringObject(int number, int cutNumber) {
		return getDataString(number, cutNumber);
	}

	public String getName() {
		return field.Base.strFieldName;
	}

	/**
	 * Equals the number of buffers.
	 */
	public int getBufferSize() {
		return field.nRpCnt + 1;
	}

	/**
	 * Returns the text as left by the last setup, without running a new one.
	 */
	public String getDataStringAt(int index) {
		return getBuffer(index).data.toString();
	}

	public byte[] getDataBytesAt(int index) throws UnsupportedEncodingException {
		return getDataBytesAt(index, getFormInfo().strEncoding);

	}

	/**
	 * セルに設定されている文字列を、変換後のバイト配列で取得する。
	 * 
	 */
	public byte[] getDataBytesAt(int index, String encoding)
			throws UnsupportedEncodingException {
		// Same UTF-16 mark removal as getDataBytes, but here an unsupported encoding propagates as
		// an exception.
		byte[] result = getDataStringAt(index).getBytes(encoding);

		if (encoding.equals("UTF-16")
				&& result.length > 2
				&& ((result[0] == (byte) 0xFF && result[1] == (byte) 0xFE) || (result[0] == (byte) 0xFE && result[1] == (byte) 0xFF))) {
			byte[] temp = new byte[result.length - 2];
			System.arraycopy(result, 2, temp, 0, result.length - 2);
			result = temp;
		}
		return result;
	}

	/**
	 * Keeps an existing attr, re-applies the numeric style promotion and points the buffer at
	 * field.Extend.
	 */
	public void applyNewAttribute(FieldData field, int number) {
		Buffer buffer = getBuffer(number);

		if (buffer.attr == null) {
			buffer.attr = new FieldAttribute(field, number);
		}
		buffer.adjustEditStyle();
		buffer.extend = field.Extend;
	}

	/**
	 * Measures the rendered size of sample text for fields whose style is not STYLE_NONE,
	 * STYLE_LEFT or STYLE_RIGHT_FIX, storing width and height in field.Extend and in
	 * buffer.extend. Old-style fields are skipped; otherwise both sizes are reset to 0 first and
	 * stay 0 when the sample is empty, a size or ratio is not positive, or a font is unavailable.
	 */
	public void getPreferredDimension(int number, int displayType,
			VfrPrintDriver printDriver) {
		if (field.isOldStyleCompatible()) {
			return;
		}

		Buffer buffer = getBuffer(number);
		buffer.extend.preferredWidth = 0;
		buffer.extend.preferredHeight = 0;

		if (buffer.attr.nEditStyle != TextField.STYLE_NONE
				&& buffer.attr.nEditStyle != TextField.STYLE_LEFT
				&& buffer.attr.nEditStyle != TextField.STYLE_RIGHT_FIX) {

			double width = 0;
			double height = 0;
			double point = field.Extend.point;
			double horzRatio = field.Extend.horzRatio;
			double vertRatio = field.Extend.vertRatio;
			byte nKind = field.Base.Attr.nKind;
			byte nHanKind = field.Base.Attr.nHanKind;
			boolean bold = field.Base.Attr.nBold == 1;
			boolean italic = field.Base.Attr.nItalic == 1;
			boolean outline = field.Base.Attr.nOutline == 1;
			boolean shadow = field.Base.Attr.nShadow == 1;
			byte direction = field.Base.Attr.nDir;
			double pitchDot = field.Extend.pitch;
			String value = getFieldString(displayType, printDriver);
			if (value.length() != 0 && !(point <= 0.)
					&& !(horzRatio <= 0.)
					&& !(vertRatio <= 0.)) {
				// The point size is scaled by the driver's ratios: sizeOnPrinter is used to build
				// the font, sizeOnScreen to derive the font the metrics are read from.
				double metricsRatio = printDriver.getMetricsRatioForText();
				double pointRatio = printDriver.getPointRatioForText();
				double fsize = point;
				double sizeOnPrinter = fsize * pointRatio;
				double sizeOnScreen = fsize * pointRatio / metricsRatio;
				double ratio = 1.0;
				// 小さいサイズは拡大して計測する
				if (fsize * Math.max(horzRatio, vertRatio) <= 96.0) {
					// Example: 10.5 pt at a largest ratio of 2 gives 21, not above 96, so metrics
					// are read at 32 times the size and ratio 32 is passed to getTextDimension.
					sizeOnScreen *= 32.0;
					ratio = 32.0;
				}
				// ボールドの場合は幅を加える
				double boldSize = sizeOnScreen;
				if (bold) {
					boldSize *= 1.055;
				}
				// 全角固定幅
				double fixedWidth = boldSize * horzRatio;
				FontMetrics appFontMetricsRightHan = null;
				FontMetrics appFontMetricsRightZen = null;
				boolean setAppFontKindHan = false;
				boolean setAppFontKindZen = false;

				// フォント名を取得
				String fontNameZen = printDriver.getDesignerZenFontName(nKind);
				// A /P suffix on the designer font name is removed and sets the flag for that font
				// kind passed to getTextDimension.
				if (fontNameZen.endsWith("/P")) {
					fontNameZen = fontNameZen.substring(0,
							fontNameZen.length() - 2);
					setAppFontKindZen = true;
				}
				// When the driver finds no available font, measuring stops with both sizes left at
				// 0.
				fontNameZen = printDriver.getAvailableFontName(fontNameZen);

				if (fontNameZen == null) {
					return;
				}
				String fontNameHan;
				// nHanKind 0 means half-width text uses the full-width font and its flag.
				if (nHanKind == 0) {
					fontNameHan = fontNameZen;
					setAppFontKindHan = setAppFontKindZen;
				} else {
					fontNameHan = printDriver.getDesignerHanFontName(nHanKind);
					if (fontNameHan.endsWith("/P")) {
						fontNameHan = fontNameHan.substring(0,
								fontNameHan.length() - 2);
						setAppFontKindHan = true;
					}
					fontNameHan = printDriver.getAvailableFontName(fontNameHan);
					if (fontNameHan == null) {
						return;
					}
				}

				// サイズ測定用
				Canvas canvas = new Canvas();

				// 全角のFontMetricsを取得
				FontMetrics appFontMetricsZen = canvas.getFontMetrics(TextUtility.getFont(
						fontNameZen, sizeOnPrinter, bold, italic, horzRatio,
						vertRatio, false).deriveFont((float) sizeOnScreen));
				// 縦書き用のFontMetrics取得
				if (direction == 1) {
					// For vertical text, direction 1, a second set of metrics is taken with the
					// horizontal and vertical ratios swapped.
					appFontMetricsRightZen = canvas.getFontMetrics(TextUtility.getFont(
							fontNameZen, sizeOnPrinter, bold, italic, vertRatio,
							horzRatio, false).deriveFont((float) sizeOnScreen));
				}
				FontMetrics appFontMetricsHan;
				if (!fontNameHan.equals(fontNameZen)) {
					appFontMetricsHan = canvas.getFontMetrics(TextUtility.getFont(
							fontNameHan, sizeOnPrinter, bold, italic, horzRatio,
							vertRatio, false).deriveFont((float) sizeOnScreen));
					if (direction == 1) {
						appFontMetricsRightHan = canvas.getFontMetrics(TextUtility.getFont(
								fontNameHan, sizeOnPrinter, bold, italic, vertRatio,
								horzRatio, false).deriveFont((float) sizeOnScreen));
					}
				} else {
					// 全角と半角が同じフォントの場合は同じFontMetricsを使う
					appFontMetricsHan = appFontMetricsZen;
					appFontMetricsRightHan = appFontMetricsRightZen;
				}

				TextDimension textDim = TextUtility.getTextDimension(0.0,
						0.0, pitchDot, nHanKind, appFontMetricsZen, appFontMetricsHan,
						appFontMetricsRightZen, appFontMetricsRightHan, setAppFontKindZen,
						setAppFontKindHan, ratio, outline, shadow, direction, value,
						printDriver.getUnicodeCharacter(), false, fixedWidth);
				width = textDim.width;
				height = textDim.height;

				FieldExtendData extend = buffer.extend;
				// The measured size goes to field.Extend and to buffer.extend, from which
				// getTextData copies it into the result.
				field.Extend.preferredWidth = width;
				extend.preferredWidth = width;
				FieldExtendData extend1 = buffer.extend;
				field.Extend.preferredHeight = height;
				extend1.preferredHeight = height;
			}
		}
	}

	/**
	 * Builds the sample string measured by getPreferredDimension, in the mode given by
	 * displayType. keta is nKeta, or (nKeta + 1) / 2 when nHanZen is set.
	 */
	private String getFieldString(int mode, VfrPrintDriver printDriver) {
		StringBuilder builder = new StringBuilder();
		byte nHanZen = field.Base.nHanZen;
		int nKeta = field.Base.nKeta;
		int keta = nKeta;
		if (field.Base.nHanZen != 0) {
			keta = (nKeta + 1) / 2;
		}
		String strFieldName = field.Base.strFieldName;
		String strEditFormula = field.Base.strEditFormula;
		byte nType = field.Base.nType;


		if (mode == 0) { // FIELD_DISP_KETA
			for (int i = 0; i < keta; i++) {
				if (nHanZen == 1) {
					builder.append('Ｘ');
				} else {
					builder.append('X');
				}
			}
			// The width in digits overwrites the start: nKeta 8 gives 8XXXXXXX, and when the
			// digits are as long as the sample only the digits remain.
			if (nHanZen == 0) {
				String kstr = Integer.toString(nKeta);
				if (kstr.length() == builder.length()) {
					builder = new StringBuilder(kstr);
				} else if (kstr.length() < builder.length()) {
					builder = new StringBuilder(kstr + builder.substring(kstr.length(), nKeta));
				}
			} else {
				// The full-width form writes keta converted with toZenkaku over the start, so
				// nKeta 8 with nHanZen set gives four chars, the first being the converted 4.
				String kstr = toZenkaku(Integer.toString(keta),  printDriver.getEncoding());
				if (kstr.length() == builder.length()) {
					builder = new StringBuilder(kstr);
				} else if (kstr.length() < builder.length()) {
					String editstr = builder.substring(kstr.length(), keta);
					builder = new StringBuilder(kstr + editstr );
				}
			}
		} else if (mode == 1) {  // FIELD_DISP_BOX
			// One box char per nKeta unit; with nHanZen 1 each full-width box uses two units.
			for (int i = 0; i < nKeta; i++){
				if (nHanZen == 1) {
					builder.append('□');
					i++;
				} else {
					builder.append('\u2588');
				}
			}
		} else if (mode == 2) { // FIELD_DISP_NAME
			String dispFieldName = strFieldName;
			if (dispFieldName.length() == 0) {
				if (nHanZen == 1) {
					dispFieldName = "ＮＯ＿Ｎａｍｅ";
				} else {
					dispFieldName = "NO_Name";
				}
			}
			// The name is cut before the first char that would pass nKeta bytes in the driver's
			// encoding, then padded with underscores counting 1 byte, or 2 for the full-width one.
			// Example: AMOUNT with nKeta 10 gives AMOUNT____.
			String encoding = printDriver.getEncoding();
			if (nHanZen == 1) {
				dispFieldName = toZenkaku(dispFieldName, encoding);
			}
			int dispSize;
			int currL = 0;
			String currC = null;

			dispSize = dispFieldName.length();
			int bytesLen = nKeta;
			int nPos = 0;
			for(int i = 0; i < dispSize; i++) {
				currC = dispFieldName.substring(i, i + 1);
				// If the encoding fails, the char is counted as one byte.
				try {
					currL = currC.getBytes(encoding).length;
				} catch (Exception e) {
					currL = 1;
					e.printStackTrace();
				}
				if (nPos + currL > bytesLen) {
					break;
				}
				builder.append(currC);
				nPos += currL;
			}
			while (nPos < bytesLen) {
				if (nHanZen == 1) {
					builder.append("＿");
					nPos += 2;
				} else {
					builder.append('_');
					nPos++;
				}
			}
		} else if (mode == 3) { // FIELD_DISP_TEST
			// Without FORMAT in the edit formula, the sample is keta X chars for type 0 and keta 9
			// chars otherwise.
			String strUpsEditFormula = strEditFormula.toUpperCase();
			if (strUpsEditFormula.indexOf("FORMAT") == -1) {
				for (int i = 0; i < keta; i++) {
					if (nType == 0) {
						if (nHanZen == 1) {
							builder.append('Ｘ');
						} else {
							builder.append('X');
						}
					} else {
						if (nHanZen == 1) {
							builder.append('９');
						} else {
							builder.append('9');
						}
					}
				}
			} else {
				// Otherwise the text between the first two double quotes after FORMAT is taken
				// from the upper-cased formula, then cut or padded with underscores to keta chars.
				// Example: format(v,"#,##0") with keta 8 gives #,##0___.
				int nPos = strUpsEditFormula.indexOf("FORMAT");
				while (nPos < strUpsEditFormula.length()) {
					if (strUpsEditFormula.charAt(nPos) == '\"') {
						break;
					}
					nPos++;
				}
				// No quote after FORMAT leaves the sample empty, so getPreferredDimension measures
				// nothing.
				if (nPos < strUpsEditFormula.length()) {
					StringBuilder templete = new StringBuilder();
					nPos++;
					while (nPos < strUpsEditFormula.length()) {
						if (strUpsEditFormula.charAt(nPos) == '\"') {
							break;
						} else {
							templete.append(strUpsEditFormula.charAt(nPos));
						}

						nPos++;
					}
					if (nHanZen == 1) {
						templete = new StringBuilder(toZenkaku(
								templete.toString(), printDriver.getEncoding())); 
					}
					if (templete.length() >= keta) {
						builder.append(templete.substring(0, keta));
					} else {
						builder.append(templete);
						int rest = keta - templete.length();
						for (int i = 0; i < rest; i++) {
							if (nHanZen == 1) {
								builder.append("＿");
							} else {
								builder.append("_");
							}
						}
					}
				}
			}
		}
		
		return builder.toString();
	}
	
	/**
	 * encodingの文字列を全角にする。
	 * シフトJIS以外では正常に動作しない。
	 */
	private String toZenkaku(String s, String encoding) {
		// Encodes s, widens each byte for which chkctype returns 0 through
		// SJISDoubleByteCharacter.toZenkaku (high byte first), copies every other byte together
		// with the byte after it, and decodes the result. Any exception returns s unchanged.
		String result = s;
		try {
			SJISDoubleByteCharacter sjis = new SJISDoubleByteCharacter();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] data = s.getBytes(encoding);
			for (int i = 0; i < data.length; i++) {
				if (sjis.chkctype(data[i], 0) == 0) {
					int w = sjis.toZenkaku(data[i]);
					buffer.write((byte) (w >> 8));
					buffer.write((byte) (w & 0xFF));
				} else {
					buffer.write(data[i++]);
					buffer.write(data[i]);
				}
			}
			byte[] newData = buffer.toByteArray();
			result = new String(newData, encoding);
		} catch (Exception e) {
		
		}
		return result;
	}

	/**
	 * State of one repeat. initData is the stored text every setup starts from; data, pitch and
	 * offsets hold the result of the latest setup; attrs keeps the raw attribute strings so they
	 * can be applied again; extend starts as field.Extend.
	 */
	private class Buffer {

		public ByteStringBuilder data;

		public FieldAttribute attr;

		public TextPitch pitch;

		public int offsetX;

		public int offsetY;

		public String[] attrs;

		public String initData;

		public int layerNumber;

		public FieldExtendData extend;

		public String strHighlightFgColor;

		public String strHighlightBgColor;

		public Buffer(FieldData field, int number) {
			// A null image is stored as an empty string.
			String imageString = field.Buff[number].strImage == null ? ""
					: field.Buff[number].strImage;
			data = new ByteStringBuilder(imageString);
			attr = new FieldAttribute(field, number);
			pitch = null;
			offsetX = 0;
			offsetY = 0;
			attrs = field.Buff[number].strAttr;
			initData = imageString;
			layerNumber = field.layerNumber;
			extend = field.Extend;
			strHighlightFgColor = null;
			strHighlightBgColor = null;
		}

		/**
		 * A numeric field with STYLE_NONE is treated as right-aligned; this runs again whenever
		 * attr is rebuilt.
		 */
		public void adjustEditStyle() {
			if (attr.nType == TYPE_NUMBER && attr.nEditStyle == STYLE_NONE) {
				attr.nEditStyle = STYLE_RIGHT;
			}
		}
	}

	/**
	 * Tests one char's rectangle against the outlines of drawing elements on a higher layer than
	 * this field, blanking the char when any corner lies inside one.
	 */
	private class MaskOnGraphic {
		double minX;

		double maxX;

		double minY;

		double maxY;

		double width;

		double height;

		Buffer buffer;

		MaskOnGraphic(Buffer buffer) {
			this.buffer = buffer;
		}

		boolean mask(Vector paintList, int j, double x, double y1, double y2) {
			boolean masked = false;
			height = buffer.pitch.getMojiYDot();
			if (unicodeCharacter.isHalfWidth(buffer.data.charAt(j))) {
				width = buffer.pitch.getMoji1XDot();
			} else {
				width = buffer.pitch.getMoji2XDot();
			}

			// For vertical text x and y swap roles, and the char's width runs along Y.
			if (buffer.attr.nDir == 0) {
				minX = x;
				minY = y2;
				maxX = minX + width;
				maxY = minY + height;
			} else {
				minX = y1;
				minY = x;
				maxX = minX + height;
				maxY = minY + width;
			}

			masked = mask(paintList, j);

			return masked;
		}

		boolean mask(Vector paintList, int j) {
			boolean masked = false;
			if (paintList != null) {
				int size = paintList.size();
				for (int i = 0; !masked && i < size; i++) {
					AbstractBasicProperties base = (AbstractBasicProperties) paintList.get(i);

					// Only elements above this field's layer can cover it; each is asked for its
					// outline through a reflective toGeneralPath call, and elements without one
					// are passed over.
					if (base.layerNumber > layerNumber) {
						try {
							Method method = base.getClass().getMethod(
									"toGeneralPath");
							GeneralPath path = (GeneralPath) method.invoke(base);
							if (path != null) {
								Area area = new Area(path);

								if (unicodeCharacter.isHalfWidth(buffer.data.charAt(j))) {
									if (area.contains(minX, minY)
											|| area.contains(minX, maxY)
											|| area.contains(maxX, minY)
											|| area.contains(maxX, maxY)) {
										masked = true;
										buffer.data.setCharAt(j, ' ');
									}
								} else {
									if (area.contains(minX, minY)
											|| area.contains(minX, maxY)
											|| area.contains(maxX, minY)
											|| area.contains(maxX, maxY)) {
										masked = true;
										buffer.data.setCharAt(j,
												unicodeCharacter.toFullWidth(' '));
									}
								}
							}
						} catch (NoSuchMethodException e) {
							// GeneralPathを提供しない要素
						} catch (InvocationTargetException e) {
							// GeneralPathを提供しない要素
						} catch (IllegalAccessException e) {
							// GeneralPathを提供しない要素
						}
					}

					// 子要素も判定する
					if (!masked && base.subProperties != null) {
						// Child elements are checked the same way, recursively, while the char is
						// still unmasked.
						masked = mask(base.subProperties, j);
					}
				}
			}
			return masked;
		}
	}

	/**
	 * StringBuilder paired with a running byte count; setByteLength, setCharAt, insert and the
	 * trims count a half-width char as 1 and any other as 2, and reverse leaves the count alone
	 * since the chars stay the same.
	 */
	private class ByteStringBuilder {
		/** 文字列 */
		private StringBuilder str;

		/** 文字列の全バイト数 */
		private int byteLen;

		public ByteStringBuilder(String string) {
			str = new StringBuilder(string);
			byteLen = unicodeCharacter.getBytesLength(string);
		}

		/**
		 * Cuts the text to len bytes. If (len + 1) / 2 exceeds the char count, the StringBuilder
		 * is lengthened instead and fills with null chars. A full-width char crossing the limit
		 * becomes a half-width space: A followed by a full-width char, cut to 2 bytes, counts 1 +
		 * 2 = 3 > 2, keeps two chars and turns the second into a space.
		 */
		public void setByteLength(int len) {
			int chLen = (len + 1) / 2;
			if (chLen > str.length()) {
				str.setLength(chLen);
			} else {
				int nBytes = 0;
				int nChars = 0;
				while (nBytes < len) {
					char ch = str.charAt(nChars);
					// 全角は2バイト分、半角は1バイト分とみなす
					nBytes += unicodeCharacter.isHalfWidth(ch) ? 1 : 2;
					nChars++;
				}
				str.setLength(nChars);
				// 全角文字が境界をまたぐ場合は半角スペースに置き換える
				if (nBytes > len) {
					str.setCharAt(nChars - 1, ' ');
				}
			}
			// byteLen is set to len even when the text was lengthened.
			byteLen = len;
		}

		public int byteLength() {
			return byteLen;
		}

		/**
		 * Recomputes the byte count from the whole string.
		 */
		public void setLength(int len) {
			str.setLength(len);
			byteLen = unicodeCharacter.getBytesLength(str.toString());
		}

		public int length() {
			return str.length();
		}

		/**
		 * Adjusts the byte count by one when the width class changes, so a full-width char
		 * replaced by a half-width space lowers it by 1.
		 */
		public void setCharAt(int cutNumber, char charAt) {
			boolean isNewHalfWidth = unicodeCharacter.isHalfWidth(charAt);
			boolean isOldHalfWidth = unicodeCharacter.isHalfWidth(str.charAt(cutNumber));
			if (isNewHalfWidth != isOldHalfWidth) {
				byteLen += isNewHalfWidth ? -1 : 1;
			}
			str.setCharAt(cutNumber, charAt);
		}

		public char charAt(int cutNumber) {
			return str.charAt(cutNumber);
		}

		/**
		 * Each inserted char adds 1 or 2 to the byte count.
		 */
		public ByteStringBuilder insert(int cutNumber, char[] string) {
			str.insert(cutNumber, string);
			for (int i = 0; i < string.length; i++) {
				byteLen += unicodeCharacter.isHalfWidth(string[i]) ? 1 : 2;
			}
			return this;
		}

		public ByteStringBuilder reverse() {
			str.reverse();
			return this;
		}

		public String toString() {
			return str.toString();
		}

		/**
		 * Removes leading whitespace, subtracting each removed char's width from the byte count.
		 */
		public void trimLeft() {
			int count = 0;
			int len = str.length();
			while (count < len) {
				char ch = str.charAt(count);
				if (UnicodeCharacter.isWhitespace(ch)) {
					count++;
					byteLen -= unicodeCharacter.isHalfWidth(ch) ? 1 : 2;
				} else {
					break;
				}
			}
			if (count > 0) {
				str.delete(0, count);
			}
		}

		/**
		 * On an all-blank string count ends at -1, so everything is deleted.
		 */
		public void trimRight() {
			int len = str.length();
			int count = len - 1;
			while (count >= 0) {
				char ch = str.charAt(count);
				if (UnicodeCharacter.isWhitespace(ch)) {
					count--;
					byteLen -= unicodeCharacter.isHalfWidth(ch) ? 1 : 2;
				} else {
					break;
				}
			}

			if (count < (len - 1)) {
				str.delete(count + 1, len);
			}
		}

		public void trim() {
			trimLeft();
			trimRight();
		}

		/**
		 * Returns half-width and other char counts, which edit uses for padding, centering and
		 * equal spacing.
		 */
		public int[] getHalfWidthFullWidthCharCounts() {
			int half = 0;
			int full = 0;
			int len = str.length();
			for (int i = 0; i < len; i++) {
				char ch = str.charAt(i);
				if (unicodeCharacter.isHalfWidth(ch)) {
					half++;
				} else {
					full++;
				}
			}
			return new int[] { half, full };
		}
	}
}
