/*
 * Holds the text of one report field for each of its repeat records and lays that text out on
 * demand. The constructor builds one Buffer per record from a FieldData. setupBuffer then runs
 * init, edit and mask in that order: it restores the working text from initData, applies
 * alignment, truncation or overflow, sets the pitch and offsets, and blanks characters covered by
 * masks. The area getters and getTextData call setupBuffer first and then read character positions
 * from the buffer's pitch. getTextData also copies the laid-out state into a new TextData for
 * drawing. Attribute strings pile up per buffer and are re-applied, and the field's modified flag
 * makes getBuffer rebuild every record's attributes lazily.
 */
package jp.co.cybelio.vfreport;

import java.awt.Canvas;
import java.awt.FontMetrics;
import java.io.UnsupportedEncodingException;
import java.util.List;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.graphics.TextDimension;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.interfaces.Organizable;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * フィールドを保持・アクセスするクラスです。
 */
public class TextField extends ItemData implements
	TextFieldAccess, TextFieldInfo, Organizable {

    /**
     * コンストラクタ
     */
    public TextField(FieldData f, ClusteredStringBuilder builder,
	    MetaDataManager meta) {
	super(f.getFormInfo());
	// The font number is set on the character table first, so the later isHalfWidth and
	// toFullWidth calls in edit, mask and the area methods follow this field's font kind.
	unicodeCharacter.setFontNum(f.Base.Attr.nKind);
	field = f;
	this.meta = meta;
	// The search flag is copied only when a metadata manager is present and active; otherwise it
	// keeps its default, and every meta call below is skipped.
	if(meta != null && meta.isActive()) {
	    isSearchField = f.isSearchField;
	}
	layerNumber = f.layerNumber;
	this.builder = builder;
	// One buffer per record: the repeat count plus one. For example, nRpCnt 3 gives buffers 0 to
	// 3. Forms for the external framework take the count from Base.nRpCnt instead.
	int copies = f.nRpCnt + 1;
	if (isForFormFramework(f.getFormInfo())) {
	    copies = f.Base.nRpCnt + 1;
	}
	buffers = new Buffer[copies];
	for (int i = 0; i < copies; i++) {
	    buffers[i] = new Buffer(f, i);
	    // Adjusting right away means a numeric field with no edit style is already right-aligned
	    // before any layout or attribute read.
	    buffers[i].adjustEditStyle();
	}
	// Back-link from the field data to this object; clear() sets it to null again.
	f.fTextField = this;
	f.copyRecordNumbers(this);

	this.visible = f.visible;
	this.fcvisible = f.fcvisible;
	// Bit 0 of the HighlightItem attribute value decides whether applyAttribute records the
	// highlight colour attributes. The call passes 1 as its third argument.
	this.enableHighlight = (getMainProperties().getProperty("Attribute", "HighlightItem",1) & 1) != 0;
	nSubFormIdx = f.nSubFormIdx;
	formCopyNo = f.formCopyNo;
    }

    /**
     * コンストラクタ。
     * バラバラ移動時に使用します。
     */
    public TextField(MoveFieldData c, ClusteredStringBuilder builder) {
	// The move-data variant passes a null metadata manager, so objects built this way never report
	// search-field metadata.
	this(createFieldData(c), builder, null);
    }

    @Override
    public void clear() {
	// After clear, field and buffers are null, so any getter that goes through getBuffer or field
	// can no longer be used on this object.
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
     * v5フォーム、または、v5書式互換が設定されているフォームの時はtrueを返す
     */
    @Override
    public boolean isOldStyleCompatible() {
	// Counts as old-style compatible both when there are no original properties and when they
	// carry the compatibility flag.
	return field.original == null || field.original.frmCompatible;
    }
    /**
     * 新しいフィールドデータを生成します。<br>
     * 移動対象のフィールドデータを保持しやすい形式へ変換します。
     */
    private static FieldData createFieldData(MoveFieldData c) {
	// Copies the position, attributes, copy flags and repeat settings from the move data. It
	// resets the masks, formulas, lock and flag bits, bookmark, eject and banner values, and sets
	// fOriginal to 0, the value that isValid requires.
	FieldData field = new FieldData(c.getFormInfo(), true);
	field.pos = c.pos;
	field.nEndPos = c.nEndPos;
	field.Base.Attr = c.Base.Attr;
	field.Base.strCpy = c.Base.strCpy;
	field.Base.strFieldName = c.Base.strName;
	field.Base.nEditStyle = c.Base.nEditStyle;
	field.Base.nKeta = c.Base.nKeta;
	field.Base.nZenPitch = c.Base.nZenPitch;
	field.Base.nType = c.Base.nType;
	field.nRpID = c.nRpID;
	field.nRpCnt = c.nRpCnt;
	field.nRpDir = c.nRpDir;
	field.nRpPitch = c.nRpPitch;
	field.Base.nHanZen = c.Base.nHanZen;

	field.MskNo = null;
	field.Base.nRpPitchAmari = 0;
	field.Base.nLockFlag = 0;
	field.Base.nFlag1 = 0;
	field.Base.strCalcFormula = "";
	field.Base.strEditFormula = "";
	field.Base.nBookmarkLevel = 0;
	field.Base.nFFEject = 0;
	field.Base.nBanner = 0;
	field.Buff = c.Buff;
	field.fOriginal = 0;
	field.fValid = c.fValid;
	field.layerNumber = c.layerNumber;
	return field;
    }

    /**
     * バッファを取得します。
     */
    private Buffer getBuffer(int index) {
	// Once the field data is marked modified, the attributes of every record are rebuilt from
	// the field before use, and the flag is cleared.
	if (field.modified) {
	    for (int i = 0; i < buffers.length; i++) {
		buffers[i].attr = new FieldAttribute(field, i);
		buffers[i].adjustEditStyle();
	    }
	    field.modified = false;
	}
	// No range check here: index must lie between 0 and buffers.length - 1.
	return buffers[index];
    }

    /**
     * 指定のインデックスに対するレイアウトを行います。<br>
     * このメソッドの呼び出し後、バッファに対してレイアウト処理(位置計算等)が行われます。<br>
     * また、書式上の属性もバッファ設定内容にアジャストされます。
     */
    private void setupBuffer(int index, int charIndex, int resolution) {
	// The order matters. init restores data from initData, edit needs that fresh data and creates
	// the pitch, and mask calls generatePositions on that pitch. Running mask without edit first
	// would find a null pitch.
	init(index);
	edit(index, resolution);
	mask(index, charIndex, resolution);
    }

    /**
     * 指定のインデックスに対するバッファの初期化を行います。
     */
    private void init(int index) {
	Buffer b = getBuffer(index);
	// The clone lets layout edits change only the working copy, so every setup starts again from
	// the unedited text.
	b.data = b.initData.clone();

	b.pitch = null;
	b.offsetX = 0;
	b.offsetY = 0;
    }

    /**
     * 指定のインデックスに対するバッファに文字編集を行います。
     */
    private void edit(int index, int resolution) {
	edit(index, getBuffer(index).attr.nEditStyle, resolution);
    }

    /**
     * 指定のインデックスに対するバッファに指定された文字編集を行います。<br>
     *
     * @param index インデックス
     * @param editStyle 編集形式
     */
    private void edit(final int index, final int editStyle,
	    final int resolution) {
	Buffer b = getBuffer(index);
	boolean squash = false;

	// A numeric field whose text already begins with the overflow character stays in overflow: the
	// squash step at the end refills it.
	if (b.attr.nType == 1) {
	    if ( !b.data.isNullString() && b.data.charAt(0) == OVERFLOW_CHAR) {
		squash = true;
	    }
	}
	final FormInfo info = getFormInfo();

	switch (editStyle) {
	case STYLE_NONE:

	    // With no style, overlong text is cut to nKeta display units and trailing blanks are
	    // dropped. For example, nKeta 5 and "ABCDEFG" give "ABCDE".
	    if (b.data.getDisplayLength() > b.attr.nKeta) {
		b.data.setByteLength(b.attr.nKeta);
		b.data.trimRight();
	    }

	    b.pitch = b.attr.getTextPitch(info, resolution);
	    b.offsetX = 0;
	    b.offsetY = 0;
	    break;

	case STYLE_RIGHT:
	case STYLE_RIGHT_FIX:

	    // Plain right alignment trims both ends. Fixed right alignment always trims the left, but
	    // trims the right only when the edit formula contains neither FORMAT( nor FORMAT2(, so
	    // spaces written by such a format are kept.
	    if (editStyle == STYLE_RIGHT) {
		b.data.trim();
	    }
	    else if (editStyle == STYLE_RIGHT_FIX) {
		String strFormula = b.attr.strEditFormula.toUpperCase();
		if (strFormula.indexOf("FORMAT(") == -1 &&
	  	    strFormula.indexOf("FORMAT2(") == -1) {
			b.data.trimRight();
		}
		b.data.trimLeft();
	    }

	    int len = b.data.getDisplayLength();

	    // Overlong string fields keep their last nKeta units by reversing, truncating and
	    // reversing back. For example, "12345678" with nKeta 5 becomes "45678". Overlong numeric
	    // fields are turned into overflow characters instead.
	    if (len > b.attr.nKeta) {
		if (b.attr.nType == 0) {

		    b.data.reverse();
		    b.data.setByteLength(b.attr.nKeta);
		    b.data.reverse();
		}
		else {
		    squash = true;
		}
	    }

	    // Horizontal text is padded on the left with spaces up to nKeta. For example, length 3 and
	    // nKeta 8 insert 5 spaces; search metadata records that count as an offset.
	    if (b.attr.nDir == 0) {

		if (len < b.attr.nKeta) {

		    char[] spaces = new char[b.attr.nKeta - len];
		    for (int i = 0; i < spaces.length; i++) {
			spaces[i] = ' ';
		    }

		    b.data.insert(0, spaces);
		    if(field.isSearchField && meta != null && meta.isActive()) {
			meta.setFieldOffsetCount(spaces.length);
		    }
		}
	    }
	    else {
		// Vertical text is measured by its character counts. In compatible mode each character
		// counts as one and a full-width field's nKeta is halved; otherwise full-width characters
		// count as two against the whole nKeta. For example, nKeta 10, full-width field, 2 half
		// and 2 full characters: the old way pads 5 - 4 = 1 space, the new way pads 10 - 6 = 4.
		int[] counts = b.data.getHalfWidthFullWidthCharCounts();
		int keta, len2;
		if (field.isOldStyleCompatible()) {
		    // 従来のキータ数計算方法
		    keta = (b.attr.nHanZen == 0) ? b.attr.nKeta :
			    b.attr.nKeta / 2;
		    len2 = counts[0] + counts[1];
		} else {// 新キータ数計算方法
		    keta =  b.attr.nKeta;
		    len2 = counts[0] + counts[1] * 2;
		}
		    
		if (len2 < keta) {

		    char[] spaces = new char[keta - len2];
		    for (int i = 0; i < spaces.length; i++) {
			spaces[i] = ' ';
		    }

		    b.data.insert(0, spaces);
		    if (field.isSearchField && meta != null && meta.isActive()) {
			meta.setFieldOffsetCount(spaces.length);
		    }
		}
	    }
	    b.pitch = b.attr.getTextPitch(info, resolution);
	    b.offsetX = 0;
	    b.offsetY = 0;
	    break;

	case STYLE_LEFT:

	    b.data.trimLeft();

	    len = b.data.getDisplayLength();

	    if (len > b.attr.nKeta) {
		if (b.attr.nType == 0) {

		    b.data.setByteLength(b.attr.nKeta);
		    b.data.trimRight();
		}
		else {
		    squash = true;
		}
	    }

	    b.pitch = b.attr.getTextPitch(info, resolution);
	    b.offsetX = 0;
	    b.offsetY = 0;
	    break;

	// Centering trims both ends; text that is too long is cut or turned into overflow and gets no
	// offset.
	case STYLE_CENTER:

	    b.data.trim();

	    len = b.data.getDisplayLength();

	    if (len > b.attr.nKeta) {

		if (b.attr.nType == 0) {

		    b.data.setByteLength(b.attr.nKeta);
		    b.data.trimRight();
		}
		else {
		    squash = true;
		}
		b.pitch = b.attr.getTextPitch(info, resolution);
		b.offsetX = 0;
		b.offsetY = 0;
	    }
	    else {
		int[] counts = b.data.getHalfWidthFullWidthCharCounts();

		if (b.attr.nDir == 0) {

		    b.pitch = b.attr.getTextPitch(info, resolution);

		    // offsetX is half the free span: the field length minus the text width. The width is
		    // the half-width count times Moji1XDot plus the full-width count times Moji2XDot, plus
		    // the gaps between neighbours, each gap being getPitchSeisu plus getPitchSyosu scaled
		    // down by 100000; full-width gaps count double. For example, a span of 100 and 2
		    // half-width characters of 10 dots with zero pitch give (100 - 20) / 2 = 40.
		    b.offsetX = (
			(getEndPos(index, resolution) - getPosX(index, resolution))
			- (int)(counts[0] * b.pitch.getMoji1XDot() +
			    b.pitch.getPitchSeisu() *
			    (counts[0] > 0 ? counts[0] - 1 : 0) +
			    b.pitch.getPitchSyosu() *
			    (counts[0] > 0 ? counts[0] - 1 : 0) / 100000L +
			    counts[1] * b.pitch.getMoji2XDot() +
			    b.pitch.getPitchSeisu() *
			    (counts[1] > 0 ? (counts[1] - 1) * 2 : 0) +
			    b.pitch.getPitchSyosu() *
			    (counts[1] > 0 ? (counts[1] - 1) * 2 : 0) / 100000L)
			)
			/ 2;
		    b.offsetY = 0;

		    if (field.isSearchField && meta != null && meta.isActive()) {
			meta.setFieldOffsetLength(b.offsetX);
		    }
		}
		else {

		    b.pitch = b.attr.getTextPitch(info, resolution);

		    // Vertical centering gives every character one MojiYDot height plus pitch gaps, and
		    // offsetY is half of what is left between the start Y and the end position.
		    int len3 = getEndPos(index, resolution) -
			getPosY(index, resolution);
		    int mojiCount = counts[0] + counts[1];
		    int len4 = (int)(mojiCount * b.pitch.getMojiYDot() +
			b.pitch.getPitchSeisu() * (mojiCount > 0 ? mojiCount - 1 : 0) +
			b.pitch.getPitchSyosu() * (mojiCount > 0 ? mojiCount - 1 : 0) / 100000L);
		    b.offsetX = 0;
		    b.offsetY = (len3 - len4) / 2;

		    if (field.isSearchField && meta != null && meta.isActive()) {
			meta.setFieldOffsetLength(b.offsetY);
		    }
		}
	    }
	    break;
	// Equal spacing spreads the characters over the field length; text that is too long is handled
	// as in the other styles.
	case STYLE_EQUAL:

	    b.data.trim();

	    len = b.data.getDisplayLength();

	    if (len > b.attr.nKeta) {
		if (b.attr.nType == 0) {

		    b.data.setByteLength(b.attr.nKeta);
		    b.data.trimRight();
		}
		else {
		    squash = true;
		}
		b.pitch = b.attr.getTextPitch(info, resolution);
		b.offsetX = 0;
		b.offsetY = 0;
	    }
	    else {

		int[] counts = b.data.getHalfWidthFullWidthCharCounts();

		// A single character cannot be spaced out, so it is laid out with the centering branch.
		if (counts[0] + counts[1] == 1) {
		    edit(index, STYLE_CENTER, resolution);
		}
		else {
		    b.pitch = b.attr.getTextPitch(info, resolution);

		    // When the original properties have a per-record repeat array, the entry for this
		    // record is used.
		    BasicPropField origin = (BasicPropField)field.original;
		    if(origin != null && origin.repeat != null) {
			origin = (BasicPropField)origin.repeat[index];
		    }
		    int len3;
		    if (b.attr.nDir == 0) {

			int saveCharCount = 0;
			if(origin != null) {
			    saveCharCount = origin.charCount;
			    // For area-adapted fields, charCount is lowered to the displayed length while
			    // getEndPos runs, because getEndPos reads charCount on the attribute-formula path.
			    // The saved value is put back right after.
			    if(origin.isAreaAdapted &&
				    b.data.getDisplayLength() < origin.charCount) {
				
				origin.charCount = b.data.getDisplayLength();   
			    }
			} 
			len3 = getEndPos(index, resolution) -
			    getPosX(index, resolution) -
			    (counts[0] * b.pitch.getMoji1XDot() +
				counts[1] * b.pitch.getMoji2XDot());
			if(origin != null) {
			    origin.charCount = saveCharCount;
			}
		    }
		    else {
			// Same temporary lowering as above, using charCountDisp for vertical text.
			int saveCharCount = 0;
			if(origin != null) {
			    saveCharCount = origin.charCountDisp;
			    if(origin.isAreaAdapted &&
				    b.data.getDisplayLength() < origin.charCountDisp) {
				
				origin.charCountDisp = b.data.getDisplayLength();   
			    }
			} 
			len3 = getEndPos(index, resolution) -
			    getPosY(index, resolution) -
			    ((counts[0] + counts[1]) * b.pitch.getMojiYDot());
			if(origin != null) {
			    origin.charCountDisp = saveCharCount;
			}
		     }

		    // A negative remainder is clamped to zero, so characters are never spaced closer than
		    // their own size.
		    if (len3 < 0) {
			len3 = 0;
		    }

		    // The remainder is divided over the n - 1 gaps between n characters, and the two div2
		    // results are stored as the pitch's seisu and syosu parts. For example, 60 spare dots
		    // over 4 characters give 3 gaps of 20.
		    int pitchSeisu = (int)UnitConverter.div2(len3,
			(counts[0] + counts[1] - 1), 0);
		    long pitchSyosu = UnitConverter.div2(len3,
			(counts[0] + counts[1] - 1), 1);

		    b.pitch.setPitchSeisu(pitchSeisu);
		    b.pitch.setPitchSyosu(pitchSyosu);

		    b.offsetX = 0;
		    b.offsetY = 0;
		}
	    }
	    break;
	// Any other style, including STYLE_FIT_ADJUST and STYLE_FIT_RELOCATE, is laid out as
	// STYLE_NONE.
	default:
	    edit(index, STYLE_NONE, resolution);
	    break;
	}

	// Overflow replaces the whole text with nKeta overflow characters; nKeta 4 gives "****".
	if (squash) {
	    b.data.setString("");
	    for (int i = 0; i < b.attr.nKeta; i++) {
		b.data.appendCodePoint(OVERFLOW_CHAR);
	    }
	}
	// The pitch gets the compatible string with local alternatives enabled only for that call,
	// then the builder is switched back off.
	if( b.pitch != null) {
	    builder.enableLocalAlternative(true);
	    b.pitch.setString(b.data.getCompatibleString());
	    builder.enableLocalAlternative(false);
	}
    }

    /**
     * 指定のインデックスのデータに対するマスク処理を行います。<br>
     *
     * @param index インデックス
     */
    private void mask(int index, int registrationIndex, int resolution) {

	// When the form repeats masks per record, the mask list and the mask's coordinates come from
	// this record; otherwise the field-level list is used with record 0's position.
	int[] maskNo = field.MskNo;
	int maskRepeatIndex = 0;
	if(getFormInfo().maskRepeatEach()) {
	    maskNo = (field.MskNoR != null) ? field.MskNoR[index] : null;
	    maskRepeatIndex = index;
	}

	if (maskNo == null || maskNo.length == 0) {
	    return;
	}
	// New-style (not form-compatible) fields skip masking entirely.
	if(field.original != null && !field.original.frmCompatible) {
	    return;
	}

	final FormInfo info = getFormInfo();

	final MaskData[] mask = info.MaskDatas;
	final int nMaskCount = info.nMaskCnt;
	final int fMaskComp = info.fMaskCompatibility;

	Buffer buffer = getBuffer(index);

	int xDot = getPosX(maskRepeatIndex, resolution);
	int yDot = getPosY(maskRepeatIndex, resolution);

	// Positions are generated from the unshifted record origin, not from offsetX or offsetY, so
	// masks are tested against the field's raw layout.
	buffer.pitch.generatePositions(xDot, yDot);

	int size = buffer.data.length();

	boolean[] hit = new boolean[maskNo.length];
	// Each listed mask counts as a hit only if its number lies between 1 and nMaskCount, it is
	// valid, and its copy flag at registrationIndex is not '0'.
	for (int i = 0; i < maskNo.length; i++) {
	    int no = maskNo[i];
	    if (no > 0 && no <= nMaskCount) {
		MaskData dat = mask[no - 1];
		if (dat.fValid == 0 ||
		    dat.Base.strCpy.charAt(registrationIndex) == '0') {
		    hit[i] = false;
		    continue;
		}
		hit[i] = true;
	    }
	    else {
		hit[i] = false;
	    }
	}

	int spaceSize = 0;
	for (int i = 0; i < size; i++) {

	    int code = buffer.data.codePointAt(i);

	    boolean done = false;

	    // Each character's coordinate is taken along the writing direction: X for horizontal text,
	    // Y for vertical.
	    int curXDot = (buffer.attr.nDir == 0) ?
		buffer.pitch.getPosX(i) : buffer.pitch.getPosY(i);

	    for (int k = 0; !done && k < maskNo.length; k++) {
		if (!hit[k]) {
		    continue;
		}

		MaskData dat = mask[maskNo[k] - 1];
		// A mask repeats only when it has a repeat count and the form repeats masks per record;
		// otherwise it is tested once.
		int rp = (dat.nRpCnt > 0 && getFormInfo().maskRepeatEach()) ?
		    dat.nRpCnt : 1;
		for (int j = 0; !done && j < rp; j++) {

		    int curXDotRp = 0;
		    int curYDotRp = 0;
		    if (dat.nRpDir == 0) {
			// Offset of the j-th mask repeat: pitch times j plus the remainder times j divided by
			// 10000. For example, pitch 50, remainder 2500 and j 4 give 200 + 1 = 201.
			curXDotRp = dat.nRpPitch * j +
			    (dat.nRpPitchAmari * j / 10000);
		    }
		    else {
			curYDotRp = dat.nRpPitch * j +
			    (dat.nRpPitchAmari * j / 10000);
		    }

		    // Unless the compatibility flag is 1, a mask that does not cross the text line across
		    // the writing direction is skipped before any per-character test.
		    if (fMaskComp != 1) {
			if (buffer.attr.nDir == 0) {

			    int start = UnitConverter.convertDpi(dat.rcArea.top +
				dat.getAdjustY() + curYDotRp, dat.getResolution(), resolution);

			    int end = UnitConverter.convertDpi(dat.rcArea.bottom +
				dat.getAdjustY() + curYDotRp, dat.getResolution(), resolution);

			    if (end < yDot ||
				yDot + buffer.pitch.getMojiYDot() < start) {
				continue;
			    }
			}
			else {
			    int start = UnitConverter.convertDpi(dat.rcArea.left +
				dat.getAdjustX() + curXDotRp, dat.getResolution(), resolution);

			    int end = UnitConverter.convertDpi(dat.rcArea.right +
				dat.getAdjustX() + curXDotRp, dat.getResolution(), resolution);

			    if (end < xDot ||
				xDot + buffer.pitch.getMoji2XDot() < start) {
				continue;
			    }
			}
		    }

			int start, end;

			// Extent of the mask along the writing direction, converted from the mask's resolution
			// to the target one.
			if (buffer.attr.nDir == 0) {

			    start = UnitConverter.convertDpi(dat.rcArea.left + dat.getAdjustX() + curXDotRp, dat.getResolution(), resolution);

			    if (fMaskComp != 1) {
			    end = UnitConverter.convertDpi(dat.rcArea.right + dat.getAdjustX() + curXDotRp, dat.getResolution(), resolution);
			    }
			    else {
				end = UnitConverter.convertDpi(dat.rcArea.right + dat.getAdjustX() + curYDotRp, dat.getResolution(),resolution);

			    }

			}
			else {
			    if (fMaskComp != 1) {

			    start = UnitConverter.convertDpi(dat.rcArea.top + dat.getAdjustY() + curYDotRp, dat.getResolution(), resolution);
			    }
			    else {
				start = UnitConverter.convertDpi(dat.rcArea.top + dat.getAdjustY() + curXDotRp, dat.getResolution(), resolution);
			    }
			    end = UnitConverter.convertDpi(dat.rcArea.bottom + dat.getAdjustY() + curYDotRp, dat.getResolution(), resolution);
			}

			// A character is masked when its cell, from curXDot to curXDot plus its width,
			// overlaps the mask extent. It becomes a half- or full-width space to match its own
			// width, and the first hit ends the search for that character.
			if (unicodeCharacter.isHalfWidth(code)) {
			if (curXDot + buffer.pitch.getMoji1XDot() > start &&
			    curXDot < end) {
			    buffer.data.setCharAt(i, ' ');
			    done = true;
			}
			}
			else {
			if (curXDot + buffer.pitch.getMoji2XDot() > start &&
			    curXDot < end) {
			    buffer.data.setCharAt(i, unicodeCharacter.toFullWidth(' '));
			    done = true;
			}
			}
		}
	    }

	    // Each masked character marks this record's search-field value as invalid in the metadata.
	    if(done && field.isSearchField && meta != null && meta.isActive()) {
		meta.setRpIndex(maskRepeatIndex);
		meta.setFieldInvalid();
	    }
	}

    }

    /**
     * 下位互換属性を新属性として適用します。
     */
    public void applyAttribute() {
	// Re-applies the stored attribute strings for every record, using the same record count as the
	// constructor.
	int recordCount = field.nRpCnt  + 1;
	if(isForFormFramework(field.getFormInfo())) {
	    recordCount = field.Base.nRpCnt + 1;
	}
	for (int i = 0; i < recordCount; i++) {
	    applyAttribute(i);
	}
    }
    private void applyAttribute(int index) {
	Buffer buff = getBuffer(index);
	if (buff.attrs != null) {
	    for (int i = 0; i < buff.attrs.length; i++) {
		String t = buff.attrs[i];
		String itemName;
		String value;
		// Each entry is split at its first '='; an entry with none becomes a name with an empty
		// value. For example, " Color = 3 " gives "Color" and "3" after trimming.
		int cop = t.indexOf('=');
		if (cop >= 0) {
		    itemName = t.substring(0, cop);
		    value = t.substring(cop + 1);
		}
		else {
		    itemName = t;
		    value = "";
		}
		itemName = itemName.trim();
		value = value.trim();

		int id = FieldAttribute.getItemIndex(itemName);

		// Entries are applied in array order, so a later entry for the same item overwrites an
		// earlier one.
		buff.attr.setValue(id, value, getFormInfo(), getMeisaiNumber());
		if(enableHighlight) {
		    // Item ids 0x20 and 0x21 are also kept as the record's foreground and background
		    // highlight colours; getTextData copies them onward.
		    if(id == 0x20) {
			buff.strHighlightFgColor = value;
		    }
		    else if(id == 0x21) {
			buff.strHighlightBgColor = value;
		    }
		}
	    }
	}
    }
    /**
     * 指定されたボックスに対して属性を設定します。<br />
     * 複数の属性が設定されたことに対する優先順位は、特に考慮されません。<br />
     * 後に適用された属性が適用結果となります。<br />
     *
     * @param index 帳票インデックス
     * @param attributes 属性名と属性値を「属性名=属性値」<br />
     *                   という形で記述した属性文字列
     */
    public void setAttribute(int index, String[] attributes) {
	Buffer buff = getBuffer(index);
	// New strings are appended to those already stored and the full list is re-applied, so older
	// attributes run first and newer ones win.
	if (buff.attrs == null) {
	    buff.attrs = new String[0];
	}
	String[] old = buff.attrs;
	buff.attrs = new String[old.length + attributes.length];
	System.arraycopy(old, 0, buff.attrs, 0, old.length);
	System.arraycopy(attributes, 0, buff.attrs, old.length,
	    attributes.length);
	applyAttribute(index);
    }
    /**
     * フィールドの表示状態を反映します。
     */
    public void setVisible() {
	visible = field.visible;
    }
    /**
     * 指定された帳票インデックスに対する下位互換属性文字列を返します。
     *
     * @param index 帳票インデックス
     */
    public String[] getAttribute(int index) {
	return getBuffer(index).attrs;
    }

    /**
     * 指定された帳票インデックスに対するフィールド属性を返します。
     * @param index 帳票インデックス
     */
    public FieldAttribute getFieldAttribute(int index) {
	return getBuffer(index).attr;
    }

    /**
     * 内部表現の（フォーム解像度による）エリアを返します。
     *
     * @see #getArea(int, int, int)
     *
     * @param index 帳票インデックス
     * @param registrationIndex 文字列位置
     */
    public int[] getArea(int index, int registrationIndex) {
	// Uses the form's own resolution.
	return getArea(index, registrationIndex, getResolution());
    }

    /**
     * 内部表現の（フォーム解像度による）エリアを返します。<br>
     * テキストの場合は、左上のX・Y座標を表す縦座標・横座標、右下のX・Y座標を表す
     * 縦座標・横座標の
     * 合計4つの座標からなる座標リストの形式で返されます。ただし、テキストの場合は、
     * この4つの座標が実際描画で使用される座標とは限らず、論理的な領域を表す矩形です。
     *
     * @param index 帳票インデックス
     * @param registrationIndex 文字列位置
     * @param resolution 解像度
     */
    public int[] getArea(int index, int registrationIndex, int resolution) {

	// Layout runs first, so the pitch and data match the current text before heights or widths are
	// read.
	setupBuffer(index, registrationIndex, resolution);

	Buffer buff = getBuffer(index);

	int x1 = getPosX(index, resolution);
	int y1 = getPosY(index, resolution);

	int x2, y2;

	// Horizontal text spans from the start to the field end and is one character high. Vertical
	// text is as wide as getEndX reports and runs down to the field end.
	if (buff.attr.nDir == 0) {

	    x2 = getEndPos(index, resolution);
	    y2 = y1 + buff.pitch.getMojiYDot();
	}
	else {
	    int[] counts = buff.data.getHalfWidthFullWidthCharCounts();
	    x2 = getEndX(x1, buff, counts);
	    y2 = getEndPos(index,resolution);
	}
	int[] area = new int[] { x1,
	    y1,
	    x2,
	    y2 };

	return area;

    }

    /**
     * 縦書き時の全角ブロックを考慮した文字の幅を取得します。
     */
    private int getEndX(Buffer buff, int counts[]) {
	// The width starts at half a full-width cell. It becomes a whole cell for a full-width field
	// with no characters, for any text with a full-width character, or for a half-width field
	// rotated 90 or 270. For example, with Moji2XDot 40 and only half-width characters unrotated,
	// the width is 20.
	int x2 = buff.pitch.getMoji2XDot()/2;
	int roll = buff.attr.nRoll;
	if ((buff.attr.nHanZen != 0 && counts[0] + counts[1] == 0) ||
	    counts[1] > 0
	    || (buff.attr.nHanZen == 0 && (roll == 90||roll == 270) )) {
	    x2 = buff.pitch.getMoji2XDot();
	}
	return x2;
    }
    /** 縦書き時の全角ブロックを考慮した終点X座標を取得します。
     *  getEndX()のラッパです。
     * @param x1 始点X座標
     * @param buff バッファ
     * @param counts 半角・全角の文字数
     * */
    private int getEndX(int x1,Buffer buff, int counts[]) {
	return x1+getEndX(buff, counts);
    }

    /**
     * メタ情報用のバッファエリアを取得します。
     */
    public int[] getMetaBufferArea(int index, int registrationIndex) {

	// Starts from the glyph bounds. For an empty text those bounds have no size, so the area is
	// grown by one character across the line and, for right alignment (style 1), moved by nKeta
	// cells along it.
	int[] area = getBufferArea(index, registrationIndex);

	Buffer b = getBuffer(index);

	if(b.data.length() == 0) {
	    if(b.attr.nDir == 0) {
		if(b.attr.nEditStyle == 1) {
		    int offsetX = 0;
		    // Right-aligned empty horizontal field: the shift is nKeta half-width cells, or nKeta
		    // / 2 full-width cells for a full-width field.
		    if (b.attr.nHanZen == 0) {
			offsetX = b.pitch.getMoji1XDot() * b.attr.nKeta;
		    }
		    else {
			offsetX = b.pitch.getMoji2XDot() * b.attr.nKeta / 2;
		    }
		    area[0] += offsetX;
		    area[2] += offsetX;
		}
		area[3] += b.pitch.getMojiYDot();
	    }
	    else {
		if(b.attr.nEditStyle == 1) {
		    int offsetY = 0;
		    if (b.attr.nHanZen == 0) {
			offsetY = b.pitch.getMojiYDot() * b.attr.nKeta;
		    }
		    else {
			offsetY = b.pitch.getMojiYDot() * b.attr.nKeta / 2;
		    }
		    area[1] += offsetY;
		    area[3] += offsetY;
		}
		if(b.attr.nHanZen == 0) {
		    area[2] += b.pitch.getMoji1XDot();
		}
		else {
		    area[2] += b.pitch.getMoji2XDot();
		}
		// Empty vertical text in a new-style field is moved left by its own width.
		if(field.original != null && !field.original.frmCompatible) {
		    int width = area[2] - area[0];
		    area[0] -= width;
		    area[2] -= width;
		}
	    }
	}

	return area;
    }

    /**
     * 文字列のエリアを返します。
     * 実装系ごとに解像度を変換したエリアを返します。
     *
     * @param index 帳票インデックス
     * @param registrationIndex 文字列位置
     *
     */
    public int[] getBufferArea(int index, int registrationIndex) {
	return getBufferArea(index, registrationIndex, getResolution());
    }

    /**
     * 文字列のエリアを返します。
     *
     * @param index 帳票インデックス
     * @param registrationIndex 文字列位置
     * @param resolution 解像度
     */
    public int[] getBufferArea(int index, int registrationIndex, int resolution) {

	setupBuffer(index, registrationIndex, resolution);

	Buffer b = getBuffer(index);

	// Trailing blanks are dropped first, so the area ends at the last visible character.
	b.data.trimRight();
	int x1 = getPosX(index, resolution) + b.offsetX;
	int y1 = getPosY(index, resolution) + b.offsetY;
	b.pitch.generatePositions(x1, y1);

	// The first generated position replaces the origin when positions exist.
	x1 = (b.pitch.getPosNum() == 0) ? x1 : b.pitch.getPosX(0);
	y1 = (b.pitch.getPosNum() == 0) ? y1 : b.pitch.getPosY(0);

	int x2 = x1;
	int y2 = y1;
	int iCopy = 0;
	int strlen = b.data.length();
	boolean hasVertical = b.data.hasThaiVertical();
	int codeIndex = 0;
	if(hasVertical){
	    codeIndex = b.data.getWholeVerticalCount();
	}
	int i = 0;
	// Leading whitespace is skipped, advancing the position index by one, plus getVerticalCount
	// when hasThaiVertical is true. The first visible character sets the start, and the last
	// position sets the end. All-blank text leaves a zero-size box at the origin.
	while (i < strlen) {
	    if (UnicodeCharacter.isWhitespace(b.data.codePointAt(i))) {
		iCopy++;
		if(hasVertical){
		    iCopy += b.data.getVerticalCount(i);
		}
		i++;
	    }
	    else {
		x1 = b.pitch.getPosX(iCopy);
		y1 = b.pitch.getPosY(iCopy);
		// The end position index is the string length plus getWholeVerticalCount, minus one.
		x2 = b.pitch.getPosX(strlen + codeIndex - 1);
		y2 = b.pitch.getPosY(strlen + codeIndex - 1);
		// 終端文字の幅はUnicodeから判定する
		if (b.attr.nDir == 0) {

		    int code = b.data.getLastCodePoint();
		    if (unicodeCharacter.isHalfWidth(code)) {
			// The last character's own width is added: half a full-width cell if it is half-width,
			// otherwise a whole cell.
			x2 += (b.pitch.getMoji2XDot() / 2);
		    }
		    else {
			x2 += b.pitch.getMoji2XDot();
		    }
		    y2 += b.pitch.getMojiYDot();
		}
		else {
		    int[] w = b.data.getHalfWidthFullWidthCharCounts();
		    x2 += getEndX(b, w);
		    y2 += b.pitch.getMojiYDot();
		}

		break;
	    }
	}
	int[] result = new int[] { x1, y1, x2, y2 };

	return result;
    }

    /**
     * バッファに文字列を設定します。
     * @param index 帳票インデックス
     * @param strImage 文字列イメージ
     */
    public void setDataString(int index, String strImage) {
	Buffer buff = getBuffer(index);
	// Only initData changes; the working data is rebuilt from it at the next setup.
	buff.initData = getClusteredString(strImage);
    }
    /**
     * 指定した帳票インデックス、文字列位置に対する文字列を返します。
     *
     * @param index 帳票インデックス
     * @param registrationIndex 文字列位置
     */
    public String getDataString(int index, int registrationIndex) {
	return getDataString(index, registrationIndex, true);
    }

    /**
     * 指定した帳票インデックス、文字列位置に対するバイト列を返します。
     *
     * @param index 帳票インデックス
     * @param registrationIndex 文字列位置
     */
    public byte[] getDataBytes(int index, int registrationIndex) {
	return getDataBytes(index, registrationIndex, getFormInfo().strEncoding);
    }

    /**
     * 指定した帳票インデックス、文字列位置に対するバイト列を返します。
     *
     * 引数指定のエンコーディング名でエンコードします。
     *
     * @param index 帳票インデックス
     * @param registrationIndex 文字列位置
     * @param encoding エンコーディング名
     */
    public byte[] getDataBytes(int index, int registrationIndex, String encoding) {
	byte[] dat;
	try {
	    // An unsupported encoding name yields an empty array instead of an exception.
	    dat = getDataString(index, registrationIndex).getBytes(encoding);
	}
	catch (UnsupportedEncodingException e) {
	    dat = new byte[0];
	}
	// Java's UTF-16 encoder puts a byte-order mark first, and that mark is removed here. For
	// example, "A" encodes to 4 bytes and 2 are returned.
	if( encoding.equals("UTF-16")) {
	    if(dat.length > 2) {
		if((dat[0] == -1 && dat[1] == -2) || (dat[0] == -2 && dat[1] == -1)) {
		    byte[] newdat = new byte[dat.length-2];
		    System.arraycopy(dat, 2, newdat, 0, (dat.length-2));
		    dat = newdat;
		}
	    }
	}
	return dat;
    }

    /**
     * 指定した帳票インデックス、文字列位置に対する文字列を返します。
     *
     * @param index 帳票インデックス
     * @param registrationIndex 文字列位置
     * @param setupLayout 文字列に対するレイアウトが行われ、バッファ内容が変更されている場合はtrue、<br>
     *                    そうでない場合はfalseを指定します。
     */
    public String getDataString(int index, int registrationIndex, boolean setupLayout) {
	// With setupLayout false, the text is only reset from initData: no alignment, overflow or
	// masking is applied.
	if(setupLayout) {
	    setupBuffer(index, registrationIndex, getResolution());
	}
	else {
	    init(index);
	}
	Buffer buff = getBuffer(index);
	return buff.data.getFullString();
    }

    /**
     * 文字情報の編集スタイルを指定します。
     */
    public void setEditStyleParameter(
	int mode,
	VfrPrintDriver driver,
	DriverSoftFontManager fManager) {
	// Must be called before getTextData or getPreferredDimension, which use the driver and font
	// manager stored here.
	displayType = mode;
	printDriver = driver;
	fFontManager = fManager;
    }

    /**
     * 指定された番号の文字情報データ情報を返します。<br>
     * 帳票インデックス、文字列位置に対するテキスト情報を返します。
     *
     * @param index 帳票インデックス
     * @param registrationIndex 文字列位置
     * @param resolution 解像度
     * @return TextDataAccess
     */
    public TextDataAccess getTextData(int index, int registrationIndex, int resolution) {
	
	// Builds a new TextData for one record. It converts new-style attributes, sets up highlight
	// blanks, computes the preferred size, lays out at the form resolution, copies the geometry
	// and attributes, and then lays out again at the requested resolution when that differs.
	builder.enableLocalAlternative(false);

	TextData field = new TextData(getFormInfo(), true);

	if(this.field.original != null) {
	    ((ExtendedFormInfo)getFormInfo()).checkAttribute(this.field.original);
	}
	field.original = this.field.original;
	// New-style attribute conversion happens only for repeated or not form-compatible fields with
	// original properties, using the record's repeat entry when index is non-negative.
	if( this.field.original != null && (this.field.nRpCnt > 0 || !this.field.original.frmCompatible)) {
	    if( index >= 0 && this.field.original.repeat != null) {
		field.original = this.field.original.repeat[index];
	    }
	    if(field.original != null && (
		field.original.hasAttrChanges() ||
		field.original.hasAttrFormula())) {
		ExtendedFormInfo info = (ExtendedFormInfo)getFormInfo();
		//繰り返しの2レコード目以降で属性数式が設定されているかどうか
		if(field.getForm().hasAttrFormulaInRepeat()) {
		    info.setFieldDataAsNewStyle(this.field, field.original, field.original.hasAttrFormula());
		}
		else {
		    info.checkAttribute(field.original);
		    info.setFieldDataAsNewStyle(this.field, field.original, false);
		}
	    }
	    applyNewAttribute(this.field, index);
	}
	Buffer b = getBuffer(index);
	ClusteredString initData = null;
	// With a highlight background, text made only of whitespace is sent out as nKeta spaces with
	// no edit style, so the highlight covers the full width. The saved initData is put back near
	// the end. An empty text only loses right alignment (styles 1 and 5).
	if(b.strHighlightBgColor != null) {
	    int strlen = b.data.length();
	    if (strlen > 0) {
		// 空白のみかどうか調べる
		boolean isBlank = true;
		int spaceSize = 0;
		for (int i = 0; i < strlen; i++) {
		    int code = b.data.codePointAt(i);
		    if (!UnicodeCharacter.isWhitespace(code)) {    
			isBlank = false;
			break;
		    }
		}
		if(isBlank) {
		    b.attr.nEditStyle = 0;
		    initData = b.initData;
		    b.initData.setString("");
		    for (int i = 0; i < b.attr.nKeta; i++) {
			b.initData.appendCodePoint(' ');
		    }
		}
	    }
	    else {
		//空白フィールドの場合は、右合わせの編集スタイルを無しにする
		if(b.attr.nEditStyle == 1 || b.attr.nEditStyle == 5) {
		    b.attr.nEditStyle = 0;
		}
	    }
	}
	// The preferred size is computed before layout, from the field's own sample string.
	getPreferredDimension(index, this.displayType, this.printDriver);

	if(this.field.isSearchField && meta != null && meta.isActive()) {
	    meta.setField(this.field);
	    meta.enableOffset(true);
	}
	// Layout runs at the form resolution first, so the stored positions are in form units.
	setupBuffer(index, registrationIndex, getResolution());

	b = getBuffer(index);//setupBufferが呼び出された後はバッファへの
			     //参照を最新の状態に更新する。

	// レイアウト
	int dx = getPosX(index, getResolution()) + b.offsetX;
	int dy = getPosY(index, getResolution()) + b.offsetY;
	b.pitch.generatePositions(dx, dy);

	int startX = (b.pitch.getPosNum() == 0) ? dx : b.pitch.getPosX(0);
	int startY = (b.pitch.getPosNum() == 0) ? dy : b.pitch.getPosY(0);
	int endX   = startX;
	int endY   = startY;

	int len = b.data.length();
	// The end is found as in getBufferArea, but leading blanks are not skipped here and trailing
	// blanks are not trimmed.
	if (len > 0) {
	    endX = b.pitch.getPosX(len - 1);
	    endY = b.pitch.getPosY(len - 1);

	    if (b.attr.nDir == 0) {
		int code = b.data.getLastCodePoint();
		if (unicodeCharacter.isHalfWidth(code)) {
		    endX += (b.pitch.getMoji2XDot() / 2);
		}
		else {
		    endX += b.pitch.getMoji2XDot();
		}
		endY += b.pitch.getMojiYDot();
	    }
	    else {
		int[] w = b.data.getHalfWidthFullWidthCharCounts();
		endX += getEndX(b, w);
		endY += b.pitch.getMojiYDot();
	    }
	}

	// The adjust offsets that getPosX and getPosY add are removed again, so the stored position is
	// relative to the form.
	field.pos.nX = startX - getAdjustX();
	field.pos.nY = startY - getAdjustY();
	field.nEndPos = b.attr.nDir == 0 ? endX - getAdjustX() : endY - getAdjustY();
	field.Base.Attr.nKind = b.attr.nKind;
	field.Base.Attr.nHSizeU = b.attr.nHSizeU;
	field.Base.Attr.nHSizeD = b.attr.nHSizeD;
	field.Base.Attr.nWSizeU = b.attr.nWSizeU;
	field.Base.Attr.nWSizeD = b.attr.nWSizeD;
	field.Base.Attr.nDir = b.attr.nDir;
	field.Base.Attr.nBright = b.attr.nBright;
	field.Base.Attr.nBold = b.attr.nBold;
	field.Base.Attr.nItalic = b.attr.nItalic;
	field.Base.Attr.nOutline = b.attr.nOutline;
	field.Base.Attr.nShadow = b.attr.nShadow;
	field.Base.Attr.nHanKind = b.attr.nHanKind;
	field.Base.Attr.nPitchType = b.attr.nPitchType;
	field.Base.Attr.nColor = b.attr.nColor;
	field.Base.Attr.nRoll = b.attr.nRoll;
	field.Base.Attr.nPoint = b.attr.nPoint;
	field.Base.Attr.nPitchDot = b.attr.nPitchDot;

	field.Base.Attr.strHighlightFgColor = b.strHighlightFgColor;
	field.Base.Attr.strHighlightBgColor = b.strHighlightBgColor;

	field.Base.strCpy = b.attr.strCpy;

	// When the builder's local alternative flag is set and the field is new-style, the image is
	// rebuilt through the builder; otherwise the laid-out data is copied.
	if(builder.fAltLocal != 0 && this.field.original != null && !this.field.original.frmCompatible) {
	    builder.enableLocalAlternative(true);
	    field.Base.strImage = builder.getClusteredString(b.data.getFullString());
	}
	else {
	    field.Base.strImage = b.data.clone();
	}
	if(this.field.isSearchField && meta != null && meta.isActive()) {
	    meta.setFieldValue(field.Base.strImage, index, 0);// 文字そのまま
	    meta.setFieldArea(getMetaBufferArea(index, registrationIndex), b.pitch.getPositions());
	    meta.enableOffset(false);
	}
	//decode
	field.decode(builder.getCharConverter());

	// fType 1 marks a field, and validity follows isValid() of the whole field, not of this
	// record.
	field.fType     = 1;
	field.fValid    = (byte)(isValid() ? 1 : 0);
	field.visible   = this.field.visible;
	field.suppressed = this.field.suppressed;
	field.layerNumber = b.layerNumber;

	// When extend data exists, it is copied onto the text, with the buffer's own point, ratios and
	// rotation taking over from the values derived from the attributes.
	if (b.extend != null) {
	    field.Extend = new TextExtendData();
	    field.Extend.point = field.Base.Attr.nPoint / 10d;
	    field.Extend.pitch = b.extend.pitch;
	    field.Extend.horzRatio = (double) field.Base.Attr.nWSizeU
		    / (double) field.Base.Attr.nWSizeD;
	    field.Extend.vertRatio = (double) field.Base.Attr.nHSizeU
		    / (double) field.Base.Attr.nHSizeD;
	    field.Extend.outlineWidth = b.extend.outlineWidth;
	    field.Extend.rotation = field.Base.Attr.nRoll;
	    field.Extend.point = b.extend.point;
	    field.Extend.horzRatio = b.extend.horzRatio;
	    field.Extend.vertRatio = b.extend.vertRatio;
	    field.Extend.rotation = b.extend.rotation;

	    field.Extend.strImagePath = b.extend.strImagePath;
	    field.Extend.useGradientPaint= b.extend.useGradientPaint;
	    field.Extend.colorGradient1 = b.extend.colorGradient1;
	    field.Extend.colorGradient2 = b.extend.colorGradient2;
	    field.Extend.gradientKind = b.extend.gradientKind;
	    field.Extend.textColor = "0,0,0";

	    field.Extend.commonPage = b.extend.commonPage;
	    field.Extend.pageFlags = b.extend.pageFlags;
	    field.Extend.colorIndex = b.extend.colorIndex;
	    field.Extend.colorIndexes = b.extend.colorIndexes;
	    field.Extend.preferredWidth = b.extend.preferredWidth;
		//領域に合わせた幅が設定されている場合はそちらを使う。
		if(this.field.original != null) {
		if(this.field.original instanceof BasicPropField) {
		    BasicPropField propField = (BasicPropField)this.field.original;
		    if(propField.preferredWidthByArea != null) {
		field.Extend.preferredWidth = propField.preferredWidthByArea;
		    }
		}
	    }
	    field.Extend.preferredHeight= b.extend.preferredHeight;
	    field.Extend.x = b.extend.x;
	    field.Extend.fractionX = b.extend.fractionX;
	    field.Extend.fractionY = b.extend.fractionY;

	    field.Extend.alignment = b.attr.nEditStyle;
	    field.Extend.name = b.attr.strFieldName;

	    field.Extend.offsetX = b.offsetX;
	    field.Extend.offsetY = b.offsetY;

	    // A BasicPropText describing this text in old style is built. Compatibility, layer order,
	    // repeat data and parent come from the field's original, or compatibility is set to true
	    // when there is none.
	    field.original = new BasicPropText();
	    ((ExtendedFormInfo)getFormInfo()).setTextAsOldStyle((BasicPropText)field.original, field);

	    if(this.field.original != null) {
		field.original.frmCompatible   = this.field.original.frmCompatible;
		field.original.layerOrder      = this.field.original.layerOrder;
		field.original.repeatprop      = this.field.original.repeatprop;
		field.original.setRecordNumber(this.field);
		field.original.parentProp      = this.field.original.parentProp;
	    }
	    else {
		field.original.frmCompatible = true;
	    }
	    field.setRecordNumber(this.field.getRecordNumber());
	    (field.original).isField = true;

	    ((BasicPropText)field.original).MskNo = this.field.MskNoR;

	}
	else {
	    field.Extend = null;
	}
	field.formCopyNo = this.formCopyNo;
	field.rpNo       = this.rpNo ;
	
	// The pitch parts from the form-resolution layout are saved, because a second layout at
	// another resolution may change them. They are restored when the form's fAnk3Kanji2Mode is
	// non-zero and isAnk3Kanji2Compatible0 is false.
	int pitchSeisu = b.pitch.getPitchSeisu();
	long pitchSyosu = b.pitch.getPitchSyosu();

	// Only the pitch reflects the requested resolution; the stored positions above stay in form
	// units.
	if( resolution != getResolution()) {
	    setupBuffer(index, registrationIndex, resolution);
	}
	FormInfo formInfo = getFormInfo();
	field.pitch       = getBuffer(index).pitch;
	if(formInfo != null &&
	    formInfo.fAnk3Kanji2Mode != 0) {
		field.pitch.setAnk3Kanj2Mode(formInfo.fAnk3Kanji2Mode, formInfo.fAnk3Kanji2Compatible0);

		field.pitch.setAnk3Kanji2Correct(formInfo.fAnk3Kanji2Correct);
		field.pitch.setEndPos(field.getEndPos());
		if(!field.pitch.isAnk3Kanji2Compatible0()) {
		    field.pitch.setPitchSeisu(pitchSeisu);
		    field.pitch.setPitchSyosu(pitchSyosu);
		}
		field.pitch.fixInternalSize(true);
		field.pitch.resetPositions();
	    }
	// The font manager given to setEditStyleParameter must not be null here.
	fFontManager.setTextSize(field, resolution);
	if( b.strHighlightBgColor != null && initData != null) {
	    b.initData = initData;
	}
	field.isField = true;
	// Local alternatives are left enabled when this method returns.
	builder.enableLocalAlternative(true);
	return field;
    }

    /**
     * マスタ情報からフィールド文字列を生成します。
     */
    public static String getTestString(FieldData mster, int index) {
	// Records after the first are filled with the repeat character.
	return getTestString(mster, index > 0 ? TEST_CHAR_REPEAT : TEST_CHAR_FIELD);
    }

    /**
     * バラバラごと情報からフィールド文字列を生成します。
     */
    public static String getTestString(MoveFieldData mster, int index) {
	return getTestString(createFieldData(mster), index > 0 ? TEST_CHAR_REPEAT : TEST_CHAR_MFIELD);
    }

    private static String getTestString(FieldData f, char c) {

	StringBuilder builder = new StringBuilder();

	UnicodeCharacter v = f.getUnicodeCharacter();

	// The sample has nKeta characters, or nKeta / 2 full-width ones, and begins with the digits of
	// that count. For example, nKeta 8 half-width gives "8XXXXXXX".
	int count = (f.Base.nHanZen == 0) ? f.Base.nKeta : f.Base.nKeta / 2;

	if (f.Base.nHanZen != 0) {
	    c = v.toFullWidth(c);
	}

	for (int i = 0; i < count; i++) {
	    builder.append(c);
	}

	String s = String.valueOf(count);
	int len = s.length();

	for (int i = 0; i < len; i++) {
	    char cc = s.charAt(i);

	    if (f.Base.nHanZen != 0) {
		cc = v.toFullWidth(cc);
	    }

	    builder.setCharAt(i, cc);
	}

	return builder.toString();
    }

    public String getFieldName() {
	return field.Base.strFieldName;
    }

    public int getPosX(int registrationIndex) {

	// When the form has attribute formulas in repeats and this field repeats, the record's own
	// property gives X. Otherwise X is the attribute X plus the repeat offset when the repeat runs
	// horizontally.
	if(getForm().hasAttrFormulaInRepeat() && this.field.nRpCnt != 0) {
	    BasicPropField prop = null;
	    prop = (BasicPropField)field.original.repeat[registrationIndex];
	    return (int)prop.x + getAdjustX();
	}
	return getBuffer(registrationIndex).attr.nX +
	    ((getRpDir() == 0) ? getRepeatOffset(registrationIndex) : 0) + getAdjustX();
    }

    /**
     * 指定した登録番号、解像度に対するX座標を返します。
     */
    public int getPosX(int registrationIndex, int resolution) {
	// Converts from the form resolution to the requested one.
	return UnitConverter.convertDpi(getPosX(registrationIndex), getResolution(), resolution);
    }

    public int getPosY(int registrationIndex) {
	// Same as getPosX, but the repeat offset applies when the repeat direction is non-zero.
	if (getForm().hasAttrFormulaInRepeat() && this.field.nRpCnt != 0) {
	    BasicPropField prop = null;
	    prop = (BasicPropField) field.original.repeat[registrationIndex];
	    return (int)prop.y + getAdjustY();
	}
	return getBuffer(registrationIndex).attr.nY +
	    ((getRpDir() != 0) ? getRepeatOffset(registrationIndex) : 0) + getAdjustY();
    }

    /**
     * 指定した登録番号、解像度に対するY座標を返します。
     */
    public int getPosY(int registrationIndex, int resolution) {
	return UnitConverter.convertDpi(getPosY(registrationIndex), getResolution(), resolution);
    }

    /**
     * 指定した登録番号に対する終点座標を返します。
     */
    public int getEndPos(int registrationIndex) {
	FormInfo form = getForm();
	// With attribute formulas in repeats, the end is recomputed from the record's X and Y.
	// Area-adapted records use their own character count, pitch and point; others use the
	// field-level values.
	if(form.hasAttrFormulaInRepeat() && this.field.nRpCnt != 0) {
	    BasicPropField original = (BasicPropField)this.field.original;
	    BasicPropField newAttr = (BasicPropField)original.repeat[registrationIndex];
	    int preEndPos = 0;
	    if(!newAttr.isAreaAdapted) {
		preEndPos = (int) ((XmlFormInfo) form).getFieldEndPos(newAttr.x,
		    newAttr.y
		    , original.direction
		    , ((getDir(registrationIndex) == 0)?original.charCount : original.charCountDisp) , original.direction, original.pitch,
		    original.point,
		    ((getDir(registrationIndex) == 0)?original.horzRatio : original.vertRatio),
		    original.charType);
	    }
	    else {
		// フィールドの大きさに合わせた場合は、繰り返しごとの属性を使う
		preEndPos = (int) ((XmlFormInfo) form).getFieldEndPos(newAttr.x, newAttr.y,
		    original.direction,
		    ((getDir(registrationIndex) == 0)?
			newAttr.charCount : newAttr.charCountDisp) , original.direction, newAttr.pitch,
			newAttr.point,
		    ((getDir(registrationIndex) == 0)? original.horzRatio : original.vertRatio),
			original.charType);
	    
	    }
	    return preEndPos + ((getDir(registrationIndex) == 0)?getAdjustX():getAdjustY());
	}
	// Otherwise the stored end position gets the repeat offset only when the repeat runs in the
	// text direction.
	return getBuffer(registrationIndex).attr.nEndPos +
	    ((getRpDir() == getDir(registrationIndex)) ?
	    getRepeatOffset(registrationIndex) : 0) + ((getDir(registrationIndex) == 0)?getAdjustX():getAdjustY());
    }

    /**
     * 指定した登録番号、解像度に対する終点座標を返します。
     */
    public int getEndPos(int registrationIndex, int resolution) {
	return UnitConverter.convertDpi(getEndPos(registrationIndex), getResolution(), resolution);
    }

    private int getRepeatOffset(int registrationIndex) {
	// Offset = repeat pitch times index plus the remainder share, with XML forms using the field's
	// pitch. getRepeatPitchAmari works out to remainder times index / 100. For example, pitch 120,
	// remainder 50 and index 3 give 360 + 1 = 361.
	return ((isXmlForm() ? field.nRpPitch : field.Base.nRpPitch) * registrationIndex)
		+ getRepeatPitchAmari(registrationIndex);
    }
    private int getRepeatPitchAmari(int registrationIndex) {
	return (int) ((field.Base.nRpPitchAmari * 1000L *
			registrationIndex) / 100000L);
    }

    public int getRpCnt() {
	return field.nRpCnt;
    }

    public int getRpDir() {
	return field.nRpDir;
    }

    public boolean isValid() {
	// Valid only when the valid flag is set, fOriginal is 0, and bit 0 of nFlag1 is clear.
	return field.fValid != 0 &&
	       field.fOriginal == 0 &&
	       (field.Base.nFlag1 & 1) == 0;
    }

    public boolean isValid(int registrationIndex) {
	// Also requires the copy flag at that position to be something other than '0'.
	return isValid() && field.Base.strCpy.charAt(registrationIndex) != '0';
    }

    /**
     * 内部表現のコメントを返します。
     */
    public String getComment() {
	return field.Base.strComment;
    }

    /**
     * 内部表現のブックマークレベルを返します。
     */
    public int getBookmarkLevel() {
	return field.Base.nBookmarkLevel;
    }

    public int getKind(int registrationIndex) {
	byte kind = getBuffer(registrationIndex).attr.nKind;
	// Kinds above 1 are reported as 0.
	if (kind > 1) {
	    kind = 0;
	}
	return (int)kind;
    }

    /**
     * 半角書体の種別を返します。
     */
    public int getHanKind(int registrationIndex) {
	// Maps the half-width font kind to 0, 1 or 2. Extended forms decide by font name; other forms
	// map 3 to 5 to 1 and 6 to 2. Anything still above 2 becomes 0.
	byte hanKind = getBuffer(registrationIndex).attr.nHanKind;
	FormInfo info = getFormInfo();
	if(info instanceof ExtendedFormInfo){
	    String fontName = ((ExtendedFormInfo)info).hanFontNames[hanKind];
	    if(fontName.equals("なし")) {
		hanKind = 0;
	    }
	    else {
		if(fontName.equals("Courier New"))hanKind = 1;
		else if(fontName.equals("OCRB"))hanKind = 2;
	    }
	}
	else {
	    if(hanKind > 2 && hanKind < 6) {
		hanKind = 1;
	    }
	    else {
		if(hanKind == 6) {//MICR
		    hanKind = 2;
		}
	    }
	}
	if(hanKind> 2) {
	    hanKind = 0;
	}
	return (int) hanKind;
    }

    /**
     * 全角書体(avsフォント含む)ID
     */
    public int getFontIndex(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nKind;
    }
    /**
     * 半角書体(avsフォント含む)ID
     */
    public int getHanFontIndex(int registrationIndex) {
	// Like getHanKind, but on non-extended forms kinds above 6 are moved down by 4 and there is no
	// final limit to 2.
	int hanKind = getBuffer(registrationIndex).attr.nHanKind;
	FormInfo info = getFormInfo();
	if(info instanceof ExtendedFormInfo){
	    String fontName = ((ExtendedFormInfo)info).hanFontNames[hanKind];
	    if(fontName.equals("なし")) {
		hanKind = 0;
	    }
	    else {
		if(fontName.equals("Courier New"))hanKind = 1;
		else if(fontName.equals("OCRB"))hanKind = 2;
	    }
	}
	else {
	    if(hanKind > 2 && hanKind < 6) {
		hanKind = 1;
	    }
	    else {
		if(hanKind == 6) {//MICR
		    hanKind = 2;
		}
		else if(hanKind > 6)hanKind -= 4;
	    }
	}

	return hanKind;

    }

    public String getFontName(int registrationIndex) {
	byte kind = getBuffer(registrationIndex).attr.nKind;
	String name = null;

	FormInfo info = getFormInfo();

	if(info instanceof ExtendedFormInfo){
	    // Extended forms index zenFontNames directly; other forms return an empty name when the
	    // kind is past the end of FontNames.
	    name = info.zenFontNames[kind];
	}
	else {
	    String[] names = getFormInfo().FontNames;

	    if (names != null && kind < names.length) {
		name = names[kind];
	    }
	    else {
		name = "";
	    }
	}
	return name;
    }
    public String getHanFontName(int registrationIndex) {

	byte hanKind = getBuffer(registrationIndex).attr.nHanKind;
	String name = null;

	FormInfo info = getFormInfo();

	if(info instanceof ExtendedFormInfo){
	    // Kind 0 means the half-width text uses the full-width font.
	    if(hanKind == 0) {
		name = getFontName(registrationIndex);
	    }
	    else {
		name = info.hanFontNames[hanKind];
	    }
	}
	else {
	    if(hanKind == 0) {
		name = getFontName(registrationIndex);
	    }
	    else {
		// On non-extended forms, kind 2 reads entry 6 of HanFontNames, and that entry's "reserve"
		// placeholder is replaced by a fixed font name.
		if(hanKind == 2)hanKind = 6;

		String[] names = getFormInfo().HanFontNames;

		if (names != null && hanKind < names.length) {
		    name = names[hanKind];
		}
		else {
		    name = "";
		}
		// "reserve"という名前のエントリはCourier Newに置き換える
		if( hanKind == 6 && name.equals("reserve")) name = "Courier New";
	    }
	}

	return name;
    }

    public int getPoint(int registrationIndex) {
	return getBuffer(registrationIndex).attr.nPoint;
    }

    public int getHSizeU(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nHSizeU;
    }

    public int getHSizeD(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nHSizeD;
    }

    public int getWSizeU(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nWSizeU;
    }

    public int getWSizeD(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nWSizeD;
    }

    public int getDir(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nDir;
    }

    public int getRoll(int registrationIndex) {
	return getBuffer(registrationIndex).attr.nRoll;
    }

    public int getBright(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nBright;
    }

    public int getBold(int registrationIndex) {
        return (int) getBuffer(registrationIndex).attr.nBold;
    }

    public int getItalic(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nItalic;
    }

    public int getOutline(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nOutline;
    }

    public int getShadow(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nShadow;
    }

    public int getHanZen(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nHanZen;
    }

    public int getPitchType(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nPitchType;
    }

    public int getPitchDot(int registrationIndex) {
	return getBuffer(registrationIndex).attr.nPitchDot;
    }

    public int getEditStyle(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nEditStyle;
    }

    public int getKeta(int registrationIndex) {
	return getBuffer(registrationIndex).attr.nKeta;
    }

    public int getType(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nType;
    }

    public String getCalcFormula(int registrationIndex) {
	return getBuffer(registrationIndex).attr.strCalcFormula;
    }

    public String getEditFormula(int registrationIndex) {
	return getBuffer(registrationIndex).attr.strEditFormula;
    }

    public int getLockFlag(int registrationIndex) {
	return (int) getBuffer(registrationIndex).attr.nLockFlag;
    }

    public int getColorNo(int registrationIndex, int componentIndex) {
	byte[] nColor = getBuffer(registrationIndex).attr.nColor;
	// -1 means the attribute has no colour array; getColor turns it into the palette black.
	return (nColor == null) ?
		-1 : (int)nColor[componentIndex];
    }

    public PaletteColorRGBAccess getColor(int registrationIndex, int componentIndex) {

	int no = getColorNo(registrationIndex, componentIndex);

	if (no == -1) {
	    return getFormInfo().PaletteBlack;
	}

	return getFormInfo().PaletteRGBs[no];
    }

    public TextPitch getPitch(int registrationIndex, int charIndex) {
	return getPitch(registrationIndex, charIndex, getResolution());
    }

    public TextPitch getPitch(int registrationIndex, int charIndex, int resolution) {
	// Runs a full layout first, so the returned pitch matches the current text and resolution.
	setupBuffer(registrationIndex, charIndex, resolution);
	return getBuffer(registrationIndex).pitch;
    }

    public String getCpy(int registrationIndex) {
	return getBuffer(registrationIndex).attr.strCpy;
    }

    public boolean isValid(int registrationIndex, int charIndex) {
	boolean answer = isValid(charIndex) &&
	       getBuffer(registrationIndex).attr.strCpy.charAt(charIndex) != '0';
	// For repeated fields with attribute formulas, the copy flag of the record's converted
	// FieldData decides the answer. An index past the repeat array keeps the first answer.
	AbstractBasicProperties origin = field.original;

	//属性数式が設定されている繰り返しフィールドは、変換後のデータの複写設定で判定する
	if(field.nRpCnt != 0 && origin != null && origin.hasAttrFormula()) {
	    int index = registrationIndex > 0 ? registrationIndex : 0;
	    if(index >= origin.repeat.length) return answer;
	    AbstractBasicProperties newAttr = field.original.repeat[index];
	    if(newAttr.converted != null && newAttr.converted instanceof FieldData) {
		answer = ((FieldData)newAttr.converted).Base.strCpy.charAt(charIndex) != '0';
	    }
	}
	return answer;

    }

    public String getMaskImage(int registrationIndex) {
	Buffer buffer = getBuffer(registrationIndex);
	// An empty string when there is no extend data or no image path.
	return (buffer.extend != null && buffer.extend.strImagePath != null) ?
		buffer.extend.strImagePath.getFullString() : "";
    }

    public byte[] getString(int registrationIndex, int charIndex) {
	return getDataBytes(registrationIndex, charIndex);
    }

    public String getStringObject(int registrationIndex, int charIndex) {
	return getDataString(registrationIndex, charIndex);
    }

    public String getName() {
	return field.Base.strFieldName;
    }

    public int getBufferSize() {
	return field.nRpCnt + 1;
    }

    public String getDataStringAt(int id) {
	// Returns the working text as it is, with no layout.
	return getBuffer(id).data.getFullString();
    }

    public byte[] getDataBytesAt(int id) throws UnsupportedEncodingException {
	return getDataBytesAt(id, getFormInfo().strEncoding);
    }

    public byte[] getDataBytesAt(int id, String encoding) throws UnsupportedEncodingException {
	byte[] dat = getDataStringAt(id).getBytes(encoding);
	if( encoding.equals("UTF-16")) {
	    if(dat.length > 2) {
		if((dat[0] == -1 && dat[1] == -2) || (dat[0] == -2 && dat[1] == -1)) {
		    byte[] newdat = new byte[dat.length-2];
		    System.arraycopy(dat, 2, newdat, 0, (dat.length-2));
		    dat = newdat;
		}
	    }
	}
	return dat;
    }

    public void applyNewAttribute(FieldData field, int index) {
	// An existing attr is kept and only re-adjusted; the extend data is replaced by the field's.
	Buffer buff = getBuffer(index);
	if(buff.attr == null) {
	    buff.attr = new FieldAttribute(field, index);
	}
	buff.adjustEditStyle();
	buff.extend = field.Extend;
    }

    /**
     * 編集スタイルに応じたフィールドの推奨サイズを計算します。
     */
    public void getPreferredDimension(int registrationIndex, int displayType,VfrPrintDriver printDriver) {
	// Only new-style fields are measured. Both sizes are reset to 0 first, and none, left and
	// fixed-right styles stay at 0.
	if(field.isOldStyleCompatible()) {
	    return;
	}
	Buffer buff = getBuffer(registrationIndex);
	buff.extend.preferredWidth = 0;
	buff.extend.preferredHeight = 0;

	if(buff.attr.nEditStyle == 0 ||
	   buff.attr.nEditStyle == 2 ||
	   buff.attr.nEditStyle == 5 ){
	    return;//調整なし、左合わせ、右（固定）は対象外
	}

	double preferredWidth = 0.0;
	double preferredHeight = 0.0;

	double point = field.Extend.point;
	double horzRatio = field.Extend.horzRatio;
	double vertRatio = field.Extend.vertRatio;

	byte fontType = field.Base.Attr.nKind;
	byte hanFontType = field.Base.Attr.nHanKind;

	boolean bold = (field.Base.Attr.nBold == 1);
	boolean italic = (field.Base.Attr.nItalic == 1);

	boolean outline = (field.Base.Attr.nOutline == 1);
	boolean shadow = (field.Base.Attr.nShadow == 1);

	  byte direction = field.Base.Attr.nDir;
	  double pitch = field.Extend.pitch;

	ClusteredString str = getFieldString(displayType, printDriver);

	// An empty sample or a non-positive point or ratio leaves the sizes at 0.
	if(str.length() == 0 || point <= 0  || horzRatio <=0 || vertRatio <= 0) {
	    return;
	}

	double baseRatio = printDriver.getMetricsRatioForText();
	double pointRatio = printDriver.getPointRatioForText();
	double size = (point*pointRatio);
	double descent = (point*pointRatio/baseRatio);
	double vertRate = 1d;

	// When the point times the larger ratio is 96 or less, the font is measured at 32 times the
	// size and a vertRate of 32 is passed along with it.
	if( point * (Math.max(horzRatio, vertRatio)) <= 96) {
	    descent = descent*32;
	    vertRate = vertRate * 32.0d;
	}

	double charWidth = descent;
	if(bold) {
	    // Bold text widens the character width by a factor of 1.055.
	    charWidth = charWidth * 1.055d;
	}

	charWidth = (charWidth * horzRatio);
	boolean zenDependent = false;
	boolean hanDependent = false;
	String ZenFontName = printDriver.getDesignerZenFontName(fontType);
	// A "/P" suffix is removed from the designer font name and sets the dependent flag passed to
	// getTextDimension.
	if(ZenFontName.endsWith("/P")) {
	    ZenFontName = ZenFontName.substring(0, ZenFontName.length()-2);
	    zenDependent = true;
	}
	String zenFontName = printDriver.
		getAvailableFontName(ZenFontName);
	// If the driver has no available font, the sizes stay at 0.
	if(zenFontName == null) {
	    return;
	}
	String hanFontName = null;
	if(hanFontType == 0) {
	    hanFontName = zenFontName;
	    hanDependent = zenDependent;
	}
	else {
	    String HanFontName = printDriver.getDesignerHanFontName(hanFontType); 
	    if(HanFontName.endsWith("/P")) {
	    HanFontName = HanFontName.substring(0, HanFontName.length()-2);
		hanDependent = true;
	    }
	    hanFontName = printDriver.getAvailableFontName(HanFontName);
		
	    if(hanFontName == null) {
		return;
	    }
	}

	// The Canvas is only used to obtain FontMetrics.
	Canvas target = new Canvas();
	FontMetrics metrics = target.getFontMetrics(
		TextUtility.getFont(
			zenFontName, size, bold, italic, horzRatio, vertRatio, false).deriveFont((float)descent));
	FontMetrics verticalMetrics = null;
	if(direction == 1) {
	    verticalMetrics = target.getFontMetrics(
		TextUtility.getFont(
			zenFontName, size, bold, italic, vertRatio, horzRatio, false).deriveFont((float)descent));
	}

	FontMetrics metrics2;
	FontMetrics verticalMetrics2 = null;
	// Separate half-width metrics are made only when the half-width font name differs; otherwise
	// the full-width metrics are reused.
	if(!hanFontName.equals(zenFontName)) {
	    metrics2 = target.getFontMetrics(
		    TextUtility.getFont(
			    hanFontName, size, bold, italic, horzRatio, vertRatio, false).deriveFont((float)descent));
	    if(direction == 1) {
		verticalMetrics2 = target.getFontMetrics(
			TextUtility.getFont(
				hanFontName, size, bold, italic, vertRatio, horzRatio, false).deriveFont((float)descent));
	    }
	}
	else {
	    metrics2 = metrics;
	    verticalMetrics2 = verticalMetrics;
	}
	TextDimension dims = TextUtility.getTextDimension(0,
	    0,
	    pitch,
	    hanFontType,
	    metrics,
	    metrics2,
	    verticalMetrics,
	    verticalMetrics2,
	    zenDependent,
	    hanDependent, 
	    vertRate,
	    outline,
	    shadow,
	    direction,
	    str.getFullString(),
	    printDriver.getUnicodeCharacter(),
	    false,
	    charWidth);


	preferredWidth = dims.width;
	preferredHeight = dims.height;

	// Both the field's and the buffer's extend data receive the result; buffers built in the
	// constructor share the field's extend object.
	field.Extend.preferredWidth = preferredWidth;
	buff.extend.preferredWidth = preferredWidth;
	field.Extend.preferredHeight = preferredHeight;
	buff.extend.preferredHeight = preferredHeight;
	return;
    }

    //
    // フィールド文字列を取得します
    //
    private ClusteredString getFieldString(int displayType,VfrPrintDriver printDriver) {
	// Builds the sample text for display types 0 to 3 (FIELD_DISP_KETA, BOX, NAME, TEST); any
	// other type returns an empty string.
	ClusteredString answer = printDriver.getClusteredString("");	

	byte	Bit     = field.Base.nHanZen;
	int	Num     = field.Base.nKeta;
	// Size is the character count: Num for half-width, (Num + 1) / 2 for full-width. For example,
	// Num 7 full-width gives 4.
	int	Size    = (Bit == 0) ? Num : ((Num+1)/2);
	String	FieldStr = field.Base.strFieldName;
	String	Formula  = field.Base.strEditFormula;
	byte	Type    = field.Base.nType;

	int		i=0;
	int		j=0;

	// Digit-count mode fills the field with X and overwrites its start with the count. For
	// example, Num 12 half-width gives "12XXXXXXXXXX".
	if( displayType == 0){
	    for(i=0;i<Size;i++){
		if(Bit==1){
		    answer.append("Ｘ");
		}else{
		    answer.append("X");
		}
	    }
	    if( Bit==0){
		String bufnum = Integer.toString(Num);
		if( bufnum.length() == answer.length()) {
		    answer = printDriver.getClusteredString(bufnum);
		} else if( bufnum.length()<answer.length()) {
		    answer = printDriver.
			getClusteredString(
				    bufnum + answer.subSequence(bufnum.length(),Num));
		}
	    }else {

		String bufnum = toZenkaku(Integer.toString(Size),
			printDriver.getUnicodeCharacter());

		if( bufnum.length() == answer.length()) {
		    answer = printDriver.getClusteredString(bufnum);
		} else if( bufnum.length()<answer.length()) {
		    answer = printDriver.getClusteredString(bufnum +
			answer.subSequence(bufnum.length(),Size));
		}
	    }
	}else if( displayType == 1){
	    for(j=0;i<Num;i++) {
		if(Bit==1){
		    answer.append(9633);
		    i++;
		}else{
		    answer.append(9608);
		}
	    }
	}else if( displayType == 2){
	    // Name mode writes the field name, or a placeholder when it is empty, converted to full
	    // width when needed. Characters are added while their byte length still fits Num, counting
	    // 1 when the length cannot be found, and the rest is padded with fill characters.
	    String bufstr = FieldStr;
	    if( bufstr.length() == 0) {
		if( Bit == 1){
		    bufstr = "ＮＯ＿Ｎａｍｅ";
		}else{
		    bufstr = "NO_Name";
		}
	    }

	    if( Bit == 1) {
		bufstr = toZenkaku(bufstr,printDriver.getUnicodeCharacter());
	    }

	    int length = bufstr.length();

	    int totalSize = 0;

	    int maxSize = Num;
	    for(i=0;i<length;) {
		int uc = Character.codePointAt(bufstr, i);

		String ac = String.valueOf(Character.toChars(uc));
		int fs = 1;

		try {
		    fs   = unicodeCharacter.getBytesLength(ac);
	        }
		catch( Exception e) {
		    fs = 1;
		    e.printStackTrace();
		}
		if( totalSize+fs>maxSize)break;

		answer.append(ac);
		totalSize = totalSize+fs;
		i = i+Character.charCount(uc);
	    }

	    for(i=totalSize;i< maxSize; i++) {
		if(Bit == 1) {
		    answer.append(65343);
		    i++;
		}else{
		    answer.append(95);
		}
	    }
	}
	else if (displayType == 3){
	    // Test mode fills Size characters with X for strings or 9 for numbers. With FORMAT in the
	    // formula, the first quoted text after it is used, cut to Size or padded with underscores;
	    // it appears in upper case because the formula was upper-cased. For example,
	    // FORMAT("###,###") with Size 4 gives "###,".
	    Formula = Formula.toUpperCase();

	    int iFormat = Formula.indexOf("FORMAT");
	    if(iFormat == -1) {
		for(i=0;i<Size;i++) {
		    if(Type == 0) {
			if(Bit==1){
			    answer.append(65336);
			}else{
			    answer.append(88);
			}
		    }else if(Bit==1){
			answer.append(65305);
		    }else{
			answer.append(57);
		    }
		}
	    }
	    else {
		int iString = iFormat;

		while(iString< Formula.length() && Formula.charAt(iString)!='"'){
		    iString ++;
		}
		// Without an opening quote after FORMAT, the sample stays empty.
		if( iString<Formula.length()) {
		    ClusteredString fromDialog =
			printDriver.getClusteredString("");
		    iString ++;
		    // 引用符内の書式文字列を切り出す。
		    while(iString< Formula.length() && Formula.charAt(iString)!='"'){
			fromDialog.append(Formula.charAt(iString));
			iString ++;
		    }

		    if( Bit==1) {
			fromDialog = printDriver.getClusteredString(
			    toZenkaku(fromDialog.toString(),printDriver.getUnicodeCharacter()));
		    }

		    int dialogLength  = Character.
			codePointCount(fromDialog, 0,
			((CharSequence)fromDialog).length());

		    if(dialogLength >=Size) {
			int strIndex = 0;
			for(i=0;i<Size;i++)
			{
	    		    int uc = Character.codePointAt(fromDialog, strIndex);
			    answer.appendCodePoint(uc);
			    strIndex+= Character.charCount(uc);
			}
		    }else {

			answer.append(fromDialog);

			for(i=0;i<Size-dialogLength;i++) {
			    if(Bit==1) {
				answer.append("＿");
			    }else{
				answer.append("_");
			    }
			}
		    }
		}
	    }
	}
	return answer;
    }

    /**
     * Converts each code point to full width, keeping the original when toFullWidth returns 65311.
     * An exception stops the loop and returns what was built so far.
     */
    private String toZenkaku(String str, UnicodeCharacter tableAccess) {
	String answer =  "";

	try {
	for(int i=0;i<str.length();) {
	    int uc = Character.codePointAt(str, i);

	    int cc = tableAccess.toFullWidth(uc);
	    if( cc==65311) {
		answer = answer+String.valueOf(Character.toChars(uc));
	    }else {
		answer = answer+String.valueOf(Character.toChars(cc));
	    }
		i=i+Character.charCount(uc);
	}
	}catch( Exception e) {
	    
	}
	return answer;
    }

    @Override
    public void translate(int dx, int dy) {
	// Moving is delegated to the field data.
	field.translate(dx, dy);
    }

    private boolean isForFormFramework(FormInfo formInfo) {
	// True only for an XmlFormInfo flagged forExternal.
	if( formInfo!= null &&
	    formInfo instanceof XmlFormInfo && 
	    ((XmlFormInfo) formInfo).forExternal) return true;

	return false;
    }

    public int getFormCopyNo() {
	// Converts to 1-based numbering while leaving negative values unchanged. For example, 0 gives
	// 1 and -1 stays -1.
	return ((formCopyNo < 0) ? formCopyNo : formCopyNo + 1);
    }

    public int getSubFormNo() {
	return ((nSubFormIdx < 0) ? nSubFormIdx : nSubFormIdx + 1);
    }

    public int getRecordNo() {
	return getRecordNumber();
    }

    public int getRepeatNo() {
	// Gives a 1-based repeat number when the field belongs to a repeat (nRpID above 0), and 0
	// otherwise.
	return field.nRpID > 0 ? rpNo + 1 : 0;
    }

    public boolean isSuppressed() {
	return field.suppressed;
    }

    public List<UnderlineInfo> getUnderlineInfo() {
	// null when the field has no original properties.
	List<UnderlineInfo> underlines = null;
	BasicPropField properties = (BasicPropField)field.original;
	if(properties != null) {
	    underlines = properties.underlines;
	}
	return underlines;
    }

    /**
     * Per-record state. data is the working text that layout edits and initData the unedited text
     * it is reset from; attr, pitch and offsets are the layout results, attrs holds the stored
     * attribute strings, and the highlight colours come from applyAttribute.
     */
    private class Buffer {

	public Buffer(FieldData f, int registrationIndex)
	{
		// f.Buff must have an entry for every record index; a missing image gives an empty string.
		data = f.Buff[registrationIndex].strImage != null
				? f.Buff[registrationIndex].strImage
				: builder.getClusteredString("");

		attr       = new FieldAttribute(f, registrationIndex);
		pitch      = null;
		offsetX    = 0;
		offsetY    = 0;
		attrs      = f.Buff[registrationIndex].strAttr;
		initData   = data.clone();
		layerNumber = f.layerNumber;
		// Every buffer takes the same extend object from the field, so a change through one buffer
		// is seen by all of them.
		extend = f.Extend;
		strHighlightFgColor = null;
		strHighlightBgColor = null;
	}

	/**
	 * 数値項目で文字編集スタイルが無しの場合、右合わせを設定します。
	 */
	public void adjustEditStyle() {
		// A numeric field with no edit style (0) is switched to right alignment (1).
		if(attr.nType == 1) // 数値項目で
		{
			if(attr.nEditStyle == 0)
			{
				attr.nEditStyle = 1; // 右合わせを設定
			}
		}
	}

	public ClusteredString data;
	public FieldAttribute attr;
	public TextPitch pitch;
	public int offsetX;
	public int offsetY;
	public String[] attrs;
	public ClusteredString initData;
	public int layerNumber;
	public FieldExtendData extend;
	public String strHighlightFgColor;
	public String strHighlightBgColor;
    }
    public FieldData field;
    private Buffer[] buffers;

    private int displayType;
    VfrPrintDriver printDriver;
    private DriverSoftFontManager fFontManager;
    private UnicodeCharacter unicodeCharacter = getUnicodeCharacter();

    private boolean enableHighlight;
    /**
     * Repeat position of this object, copied into each TextData and used by getRepeatNo.
     */
    public int rpNo;

    protected ClusteredStringBuilder builder;
    private MetaDataManager meta;

    /**
     * Display types read by getFieldString.
     */
    public static final int FIELD_DISP_KETA = 0;
    public static final int FIELD_DISP_BOX = 1;
    public static final int FIELD_DISP_NAME = 2;
    public static final int FIELD_DISP_TEST = 3;

    private static final int TYPE_STRING = 0;
    private static final int TYPE_NUMBER = 1;

    /**
     * Edit styles handled by edit; 10 and 11 fall back to STYLE_NONE there.
     */
    private static final int STYLE_NONE     = 0;
    private static final int STYLE_RIGHT    = 1;
    private static final int STYLE_LEFT     = 2;
    private static final int STYLE_CENTER   = 3;
    private static final int STYLE_EQUAL    = 4;
    private static final int STYLE_RIGHT_FIX    = 5;
    private static final int STYLE_FIT_ADJUST    = 10;
    private static final int STYLE_FIT_RELOCATE    = 11;
    
    private static final char OVERFLOW_CHAR = '*';

    private static final char TEST_CHAR_FIELD = 'X';
    private static final char TEST_CHAR_MFIELD = 'M';
    private static final char TEST_CHAR_REPEAT = 'R';

    public static final String cvsid = "$Revision: 8.32 $";
}
