package jp.co.cybelio.vfreport;
import java.util.ArrayList;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBarcode;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropRecord;
import jp.co.cybelio.component.BasicPropRepeat;
import jp.co.cybelio.component.BasicPropText;

/**
 * Converts between editor property objects and the form's field and text records, keeping per-page
 * color tables for fields and texts.
 */
public class XmlFormInfo extends ExtendedFormInfo {

	public int[] PageColorField = new int[PAGE_NUM];
	public int[] PageColorText = new int[PAGE_NUM];
	public PageColorInfo[] pageColors = null;
	private int currentPage = 0;
	private int fVerticalCompatibility = 0;
	private boolean fMultiCentering;
	private int fHalfWidthCompatibility = 1;

	private void findMask(FieldData field) {
		ArrayList<Integer> maskNumbers = new ArrayList<Integer>();
		// A field rotated by an angle that is not a multiple of 90 skips the overlap test, so
		// every mask is attached to it.
		boolean rotated = field.Base.Attr.nRoll % 90 != 0;

		for (int maskIndex = 0; maskIndex < nMaskCnt; maskIndex++) {
			MaskData mask = MaskDatas[maskIndex];
			if (!rotated) {
				RectPoint frame = getFieldRect(field);
				// Rectangles that only touch at an edge count as overlapping.
				if (frame.right < mask.rcArea.left
						|| frame.left > mask.rcArea.right
						|| frame.top > mask.rcArea.bottom
						|| frame.bottom < mask.rcArea.top) {
					continue;
				}
			}
			maskNumbers.add(new Integer(mask.Base.nNo));
		}

		int maskCount = maskNumbers.size();
		// Replaces any earlier list. If no mask overlaps, the result is an empty array, not null.
		field.MskNo = new int[maskCount];
		for (int idx = 0; idx < maskCount; idx++) {
			field.MskNo[idx] = maskNumbers.get(idx).intValue();
		}
	}

	private void findMask(FieldData field, int repeatIndex) {
		ArrayList<Integer> maskNumbers = new ArrayList<Integer>();
		boolean rotated = field.Base.Attr.nRoll % 90 != 0;

		for (int maskIndex = 0; maskIndex < nMaskCnt; maskIndex++) {
			MaskData mask = MaskDatas[maskIndex];
			// A mask is tried at every repeat position only when maskRepeatEach() holds and the
			// mask repeats; otherwise it is tried once at its own area. Its number is added once
			// per overlapping position, so it may appear more than once.
			int repeats = maskRepeatEach() && mask.nRpCnt > 0 ? mask.nRpCnt : 1;
			for (int repeat = 0; repeat < repeats; repeat++) {
				int left = mask.rcArea.left;
				int right = mask.rcArea.right;
				int top = mask.rcArea.top;
				int bottom = mask.rcArea.bottom;
				// The remainder is in ten-thousandths and is multiplied before the divide, so
				// fractions add up across repeats. Pitch 100, remainder 5000, repeat 3 gives 300 +
				// 15000/10000 = 301.
				int offset = mask.nRpPitch * repeat + mask.nRpPitchAmari
						* repeat / 10000;
				if (mask.nRpDir == 0) {
					left += offset;
					right += offset;
				} else {
					top += offset;
					bottom += offset;
				}
				if (!rotated) {
					RectPoint frame = getFieldRect(field, repeatIndex);
					if (frame.right < left || frame.left > right
							|| frame.top > bottom || frame.bottom < top) {
						continue;
					}
				}
				maskNumbers.add(new Integer(mask.Base.nNo));
			}
		}

		int maskCount = maskNumbers.size();
		// The per-repeat table is created once, sized nRpCnt (at least 1), and kept for later
		// calls. repeatIndex must be below that size.
		if (field.MskNoR == null || field.MskNoR.length == 0) {
			field.MskNoR = new int[field.nRpCnt > 0 ? field.nRpCnt : 1][];
		}
		field.MskNoR[repeatIndex] = new int[maskCount];
		for (int idx = 0; idx < maskCount; idx++) {
			field.MskNoR[repeatIndex][idx] = maskNumbers.get(idx).intValue();
		}
	}

	/**
	 * Property types other than field, bitmap and barcode are ignored.
	 */
	public void setFieldDataAsNewStyle(FieldData field, AbstractBasicProperties properties,
			boolean useAsModel) {
		if (properties instanceof BasicPropField) {
			setFieldDataAsNewStyle(field, (BasicPropField) properties, useAsModel);
		} else if (properties instanceof BasicPropBitmap) {
			setFieldDataAsNewStyle(field, (BasicPropBitmap) properties, useAsModel);
		} else if (properties instanceof BasicPropBarcode) {
			setFieldDataAsNewStyle(field, (BasicPropBarcode) properties, useAsModel);
		}
	}

	private void setFieldDataAsNewStyle(FieldData field, BasicPropField properties,
			boolean useAsModel) {
		FieldBaseData temp = field.Base;
		// With useAsModel the values go into a fresh FieldBaseData. The previous one stays in temp
		// and receives only the bookmark level below.
		if (useAsModel) {
			field.Base = new FieldBaseData();
		}

		// Coordinates are copied only on axes the parent layout does not fix.
		int parentLayout = checkParentDirection(field.parent);
		if (!fixedX(parentLayout)) {
			field.pos.nX = (int) properties.x;
		}
		if (!fixedY(parentLayout)) {
			field.pos.nY = (int) properties.y;
		}

		if (properties.direction == 0) {
			field.nEndPos = (int) getFieldEndPos(field.pos.nX, field.pos.nY,
					properties.direction, properties.charCount, 0,
					properties.pitch, properties.point, properties.horzRatio, properties.charType);
		} else {
			field.nEndPos = (int) getFieldEndPos(field.pos.nX, field.pos.nY,
					properties.direction, properties.charCountDisp, 1,
					properties.pitch, properties.point, properties.vertRatio, properties.charType);
		}

		field.Base.Attr.nKind = (byte) properties.fontNum;
		field.Base.Attr.nHanKind = (byte) properties.hanFontNum;
		// Only a ratio of 0.5 is stored as a fraction. Other ratios are cast to a whole byte over
		// 1, so 1.5 is stored as 1/1.
		if (properties.vertRatio == 0.5) {
			field.Base.Attr.nHSizeU = 1;
			field.Base.Attr.nHSizeD = 2;
		} else {
			field.Base.Attr.nHSizeU = (byte) properties.vertRatio;
			field.Base.Attr.nHSizeD = 1;
		}
		if (properties.horzRatio == 0.5) {
			field.Base.Attr.nWSizeU = 1;
			field.Base.Attr.nWSizeD = 2;
		} else {
			field.Base.Attr.nWSizeU = (byte) properties.horzRatio;
			field.Base.Attr.nWSizeD = 1;
		}
		field.Base.Attr.nDir = (byte) properties.direction;
		// Stored in tenths of a point, rounded to the nearest tenth: 10.46 becomes 105.
		field.Base.Attr.nPoint = (int) ((properties.point + 0.05) * 10);
		// This is 100 when whiteChar is set and 0 otherwise; it is read back by dividing by 100.
		field.Base.Attr.nBright = (byte) (evalBooleanToByte(properties.whiteChar) * 100);
		field.Base.Attr.nBold = evalBooleanToByte(properties.bold);
		field.Base.Attr.nItalic = evalBooleanToByte(properties.italic);
		field.Base.Attr.nOutline = evalBooleanToByte(properties.outline);
		field.Base.Attr.nShadow = evalBooleanToByte(properties.shadow);
		field.Base.Attr.nThreeD = (byte) 0;
		field.Base.Attr.nRoll = (int) (properties.rotation);

		field.Base.Attr.nPitchType = evalBooleanToByte(properties.fixPitch);
		field.Base.Attr.nPitchDot = (int) (properties.pitch + 0.5);

		field.Base.Attr.nColor = new byte[FormInfo.nPrintCnt];
		for (int ndx = 0; ndx < FormInfo.nPrintCnt; ndx++) {
			// pageColors starts as null and must hold at least nPrintCnt entries before this runs.
			field.Base.Attr.nColor[ndx] = pageColors[ndx].nField;
		}
		field.Base.strFieldName = properties.name;
		field.Base.nKeta = properties.charCount;
		field.Base.nEditStyle = (byte) properties.editStyle;
		field.Base.strEditFormula = properties.strEditFormula;
		field.Base.strCalcFormula = properties.strCalcFormula;

		if (properties.commonPage) {
			StringBuilder tmp = new StringBuilder(0);
			for (int ndx = 0; ndx < FormInfo.nPrintCnt; ndx++) {
				tmp.append("1");
			}
			field.Base.strCpy = tmp.toString();
		} else {
			field.Base.strCpy = getCopyFlagString(properties.pageFlags);
		}

		field.Base.strCpy = getStrCpy(properties);

		field.Base.nZenPitch = (int) properties.pitch;

		field.Base.nType = (byte) properties.type;

		field.Base.strLnkFldName = properties.strLinkFieldName != null ? properties.strLinkFieldName
				: "";
		field.Base.strLinkDelim = "";
		field.Base.nHanZen = (byte) properties.charType;
		field.Base.nLockFlag = evalBooleanToByte(properties.lockFlag);
		int nFlag1;
		// The bit layout, from bit 0 for mask through bit 10 for clearPageCount, must match the
		// decoding in setFieldAsOldStyle.
		nFlag1 = properties.maskFlag ? 1 : 0;
		nFlag1 |= properties.suppressLineOnDuplicated ? 1 << 1 : 0;
		nFlag1 |= properties.groupSuppressFree ? 1 << 2 : 0;
		nFlag1 |= properties.pageFeed ? 1 << 3 : 0;
		nFlag1 |= properties.onlyFirstPage ? 1 << 4 : 0;
		nFlag1 |= properties.onlyLastPage ? 1 << 5 : 0;
		nFlag1 |= properties.centeringOnDuplicated ? 1 << 6 : 0;
		nFlag1 |= properties.groupSuppress ? 1 << 7 : 0;
		nFlag1 |= properties.printLastOfGroup ? 1 << 8 : 0;
		nFlag1 |= properties.clearAccumulateCount ? 1 << 9 : 0;
		nFlag1 |= properties.clearPageCount ? 1 << 10 : 0;
		field.Base.nFlag1 = nFlag1;

		// The sign holds the sort order and the magnitude holds the key number, so key 3
		// descending gives -3. With keyNum 0 the result is 0, and descending reads back as false.
		field.Base.nFlag2 = properties.isDescending ? -1 : 1;
		field.Base.nFlag2 = field.Base.nFlag2 * properties.keyNum;
		field.Base.nFlag3 = properties.keyNum;
		field.Base.nBuffLen = properties.bufferLen;
		field.Base.strRecName = properties.strTotalRecName;
		field.Base.strHdrRecName = properties.strHeaderRecName;

		field.Base.strComment = properties.strComment;
		field.Base.nBookmarkLevel = properties.annotationLevel;
		if (field.Base != temp) {
			temp.nBookmarkLevel = field.Base.nBookmarkLevel;
		}

		field.Base.nBanner = evalBooleanToByte(properties.banner);
		field.Base.nFFEject = evalBooleanToByte(properties.ffeject);
		field.Base.strFitCmd = properties.strFitCmd;
		field.Base.Attr.strHighlightFgColor = properties.strHighlightFgColor;
		field.Base.Attr.strHighlightBgColor = properties.strHighlightBgColor;

		field.Base.fCenteringByLine = isToCenteringByLine(properties);
		
		// Each call replaces any earlier FieldExtendData with a new one.
		field.Extend = new FieldExtendData();
		field.Extend.point = properties.point;
		field.Extend.pitch = properties.pitch;
		field.Extend.horzRatio = properties.horzRatio;
		field.Extend.vertRatio = properties.vertRatio;
		field.Extend.outlineWidth = properties.outlineWidth;
		field.Extend.rotation = properties.rotation;
		field.Extend.strImagePath = properties.strImage;
		field.Extend.useGradientPaint = properties.useGradientPaint;
		field.Extend.colorGradient1 = properties.colorGradient1;
		field.Extend.colorGradient2 = properties.colorGradient2;
		field.Extend.gradientKind = properties.gradientKind;
		field.Extend.commonPage = properties.commonPage;
		field.Extend.pageFlags = properties.pageFlags;
		field.Extend.colorIndex = properties.colorIndex;
		field.Extend.colorIndexes = properties.colorIndexes;
		field.Extend.preferredWidth = properties.preferredWidth;
		field.Extend.preferredHeight = properties.preferredHeight;
		field.Extend.x = properties.x;

		field.Base.Attr.nColor = this.getColorIndeces(properties.colorIndex,
				properties.colorIndexes, false, PageColorField);
		
		field.visible = properties.visible;
		field.layerNumber = properties.layerNumber;
		if(properties.repeatprop != null) {
			field.Extend.repeatName = ((BasicPropRepeat)properties.repeatprop).name;
		}

		field.modified = true;
	}

	/**
	 * Copies a FieldData back into field properties. Values kept in Extend override the rounded
	 * ones taken from Base.
	 */
	public void setFieldAsOldStyle(BasicPropField properties, FieldData field) {

		properties.x = field.pos.nX;
		properties.y = field.pos.nY;

		properties.fontNum = field.Base.Attr.nKind;
		properties.hanFontNum = field.Base.Attr.nHanKind;
		properties.vertRatio = (double) field.Base.Attr.nHSizeU
				/ (double) field.Base.Attr.nHSizeD;
		properties.horzRatio = (double) field.Base.Attr.nWSizeU
				/ (double) field.Base.Attr.nWSizeD;
		properties.direction = field.Base.Attr.nDir;
		// Integer division drops the tenths. When Extend is present, the exact point below
		// overrides this.
		properties.point = field.Base.Attr.nPoint / 10;
		properties.whiteChar = evalByteToBoolean((byte) (field.Base.Attr.nBright / 100));
		properties.bold = evalByteToBoolean(field.Base.Attr.nBold);
		properties.italic = evalByteToBoolean(field.Base.Attr.nItalic);
		properties.outline = evalByteToBoolean(field.Base.Attr.nOutline);
		properties.shadow = evalByteToBoolean(field.Base.Attr.nShadow);
		properties.rotation = field.Base.Attr.nRoll;
		properties.pitch = field.Base.Attr.nPitchDot;
		properties.fixPitch = evalByteToBoolean(field.Base.Attr.nPitchType);
		properties.name = field.Base.strFieldName;
		properties.charCount = field.Base.nKeta;
		properties.type = field.Base.nType;
		properties.charType = field.Base.nHanZen;
		if (field.Base.nHanZen == 0) {
			properties.charCountDisp = properties.charCount;
		} else {
			// The half-width count is rounded up: 7 becomes 4.
			properties.charCountDisp = (properties.charCount + 1) / 2;
		}
		properties.editStyle = field.Base.nEditStyle;
		properties.strEditFormula = field.Base.strEditFormula;
		properties.strCalcFormula = field.Base.strCalcFormula;
		properties.commonPage = false;
		properties.pageFlags = getCopyFlagArray(field.Base.strCpy);
		properties.pitch = field.Base.nZenPitch;

		properties.strLinkFieldName = field.Base.strLnkFldName;

		properties.lockFlag = evalByteToBoolean(field.Base.nLockFlag);
		properties.maskFlag = (field.Base.nFlag1 & 1) != 0;
		properties.suppressLineOnDuplicated = (field.Base.nFlag1 & (1 << 1)) != 0;
		properties.groupSuppressFree = (field.Base.nFlag1 & (1 << 2)) != 0;
		properties.pageFeed = (field.Base.nFlag1 & (1 << 3)) != 0;
		properties.onlyFirstPage = (field.Base.nFlag1 & (1 << 4)) != 0;
		properties.onlyLastPage = (field.Base.nFlag1 & (1 << 5)) != 0;
		properties.centeringOnDuplicated = (field.Base.nFlag1 & (1 << 6)) != 0;
		properties.groupSuppress = (field.Base.nFlag1 & (1 << 7)) != 0;
		properties.printLastOfGroup = (field.Base.nFlag1 & (1 << 8)) != 0;
		properties.clearAccumulateCount = (field.Base.nFlag1 & (1 << 9)) != 0;
		properties.clearPageCount = (field.Base.nFlag1 & (1 << 10)) != 0;
		properties.keyNum = field.Base.nFlag3;
		// The order is read from the sign of nFlag2, while the key number comes from nFlag3.
		properties.isDescending = (field.Base.nFlag2 < 0);
		properties.bufferLen = field.Base.nBuffLen;
		properties.strTotalRecName = field.Base.strRecName;
		properties.strHeaderRecName = field.Base.strHdrRecName;

		properties.annotationLevel = field.Base.nBookmarkLevel;
		properties.banner = evalByteToBoolean(field.Base.nBanner);
		properties.ffeject = evalByteToBoolean(field.Base.nFFEject);
		properties.strFitCmd = field.Base.strFitCmd;
		properties.strHighlightFgColor = field.Base.Attr.strHighlightFgColor;
		properties.strHighlightBgColor = field.Base.Attr.strHighlightBgColor;

		if (field.Extend != null) {
			properties.point = field.Extend.point;
			properties.pitch = field.Extend.pitch;
			properties.horzRatio = field.Extend.horzRatio;
			properties.vertRatio = field.Extend.vertRatio;
			properties.outlineWidth = field.Extend.outlineWidth;
			properties.rotation = field.Extend.rotation;
			properties.strImage = field.Extend.strImagePath;
			properties.useGradientPaint = field.Extend.useGradientPaint;
			properties.colorGradient1 = field.Extend.colorGradient1;
			properties.colorGradient2 = field.Extend.colorGradient2;
			properties.gradientKind = field.Extend.gradientKind;
			properties.colorIndex = field.Extend.colorIndex;
			properties.colorIndexes = field.Extend.colorIndexes;
			properties.layerOrder = field.original.layerOrder;
		}

		setPageColor(properties, PageColorField, currentPage);

		properties.visible = field.visible;
		properties.layerNumber = field.layerNumber;
		properties.frmCompatible = field.original != null ? field.original.frmCompatible : true;
		properties.forPaint = true;
		if (field.original != null) {
			properties.moveAttrChanges(field.original);
		}

	}

	/**
	 * Centering by line needs all of these: multi-centering on, group suppression, centering and
	 * line suppression on duplicates, a record parent, and a filled outline box.
	 */
	private boolean isToCenteringByLine(BasicPropField properties) {
		boolean isToCentering = true;
		if (fMultiCentering == false) {
			isToCentering = false;
		} else if (properties.groupSuppress == false) {
			isToCentering = false;
		} else if (properties.centeringOnDuplicated == false) {
			isToCentering = false;
		} else if (properties.suppressLineOnDuplicated == false) {
			isToCentering = false;
		} else if (!(properties.parentProp instanceof BasicPropRecord)) {
			isToCentering = false;
		} else {
			BasicPropRecord parentRecord = (BasicPropRecord) properties.parentProp;
			int subSize = parentRecord.subProperties.size();
			BasicPropBox lineBox = null;
			// Only the first box sub-property of the parent record is used. The parent record must
			// contain one, because lineBox is dereferenced without a check.
			for (int nIdx = 0; lineBox == null && nIdx < subSize; nIdx++) {
				AbstractBasicProperties subProp = parentRecord.subProperties.get(nIdx);
				if (subProp.isSubProperty == true && subProp instanceof BasicPropBox) {
					lineBox = (BasicPropBox) subProp;
				}
			}
			if (!lineBox.fillingOutline) {
				isToCentering = false;
			} else if (lineBox.frameKind == 1) {
				if (!lineBox.topEdge) {
					isToCentering = false;
				} else if (!lineBox.bottomEdge) {
					isToCentering = false;
				}
			}
		}
		return isToCentering;
	}

	private void allocateFieldBuffer(int ndx) {
		// There is one more buffer than the repeat count, so indices 0 through nRpCnt are valid.
		// nRpCnt 0 gives one buffer.
		Fields[ndx].Buff = new FieldBuffer[Fields[ndx].nRpCnt + 1];
		for (int j = 0; j <= Fields[ndx].nRpCnt; j++) {
			Fields[ndx].Buff[j] = new FieldBuffer();
		}
	}

	// full-width characters count as one unit, half-width characters as half a unit
	protected double calculateEndPos(double x, double y, double point,
			int charCount, int offsetCount, double ratio, boolean regularWidth,
			int adjust) {
		double width = (double) nResolution / 72.0;
		double lstepX = width * (point * ratio * (charCount + offsetCount * 0.5));

		// Adds one y per gap between characters. Example: nResolution 400, kind 0, 10 characters,
		// point 10, ratio 1, y 2, regular width gives 400/72 * 10 * 5 ≈ 277.8, plus 9 gaps * 2 =
		// 18, so the end is x + 295.8.
		lstepX = x
				+ (lstepX
				+ y
				* ((double) (offsetCount + charCount * adjust - (regularWidth ? 1
						: 2))));
		return lstepX;
	}

	protected double getFieldEndPos(double x, double y, int direction, int charCount,
			int kind, double point, double size, double ratio, int characterType) {
		double lstepX;
		if (direction == 0) {
			// calculateEndPos takes point as its y and size as its point. From
			// setFieldDataAsNewStyle, that means y carries the pitch and point the font size. Kind
			// 0 passes the count as half-width units; any other kind passes it as full-width
			// units.
			lstepX = calculateEndPos(x, point, size, kind == 0 ? 0 : charCount,
					kind == 0 ? charCount : 0, ratio, characterType == 0, 2);
		} else {
			// With vertical compatibility on, one gap is subtracted whatever the character type.
			if (fVerticalCompatibility == 1) {
				lstepX = calculateEndPos(y, point, size, kind == 0 ? 0 : charCount,
						kind == 0 ? charCount : 0, ratio, true, 1);
			} else {
				lstepX = calculateEndPos(y, point, size, kind == 0 ? 0 : charCount,
						kind == 0 ? charCount : 0, ratio, characterType == 0, 1);
			}

		}
		return lstepX;
	}

	protected double getEndPos(double x, double y, int direction, String text, double point,
			double size, double ratio) {
		int twoByteCount = 0;
		int oneByteCount = 0;
		int textLength = text.length();
		// isRegular ends up reflecting only the last character. Empty text leaves both counts at 0
		// and gives the start coordinate minus the point argument. text must not be null.
		boolean isRegular = true;
		for (int index = 0; index < textLength; index++) {
			char charValue = text.charAt(index);
			// In this mode, Basic Latin and the halfwidth range U+FF61 to U+FF9F count as
			// half-width, and everything else counts as full-width.
			if (fHalfWidthCompatibility == 0) {
				Character.UnicodeBlock blockType = Character.UnicodeBlock.of(charValue);
				if (blockType == Character.UnicodeBlock.BASIC_LATIN) {
					oneByteCount++;
					isRegular = true;
				} else if (blockType == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
					if ((int) charValue >= (int) 0xff61 && (int) charValue <= (int) 0xff9f) {
						oneByteCount++;
						isRegular = true;
					} else {
						twoByteCount++;
						isRegular = false;
					}
				} else {
					twoByteCount++;
					isRegular = false;
				}
			} else {
				if (unicodeCharacter.isHalfWidth(charValue)) {
					oneByteCount++;
					isRegular = true;
				} else {
					twoByteCount++;
					isRegular = false;
				}
			}
		}
		double lstepX;
		if (direction == 0) {
			lstepX = calculateEndPos(x, point, size, twoByteCount, oneByteCount, ratio, isRegular, 2);
		} else {
			// Vertical text counts every character as one full unit and always subtracts one gap.
			lstepX = calculateEndPos(y, point, size, twoByteCount + oneByteCount, 0, ratio, true, 1);
		}
		return lstepX;

	}

	public ItemData convertTextToOldStyle(BasicPropText properties, ItemData parent) {
		ItemData text;
		if (properties.commonPage && isCommon(properties, PageColorText, parent)) {
			text = convertTextToOldFormText(properties, parent);
		} else {
			text = convertTextToOldText(properties, parent);
		}
		return text;
	}

	public ItemData convertTextToOldStyle(AbstractBasicProperties properties) {
		ItemData text = null;
		if (properties instanceof BasicPropText) {
			if (properties.commonPage && isCommon(properties, PageColorText, null)) {
				text = convertTextToOldFormText((BasicPropText) properties, null);
				// The slot is filled but the count is stepped back, so the returned item does not
				// stay counted and the next append reuses that slot.
				nFormTextCnt--;
			} else {
				text = convertTextToOldText((BasicPropText) properties, null);
				nTextCnt--;
			}
		}
		return text;
	}

	public FormText convertTextToOldFormText(BasicPropText properties, ItemData parent) {

		FormTextAlloc4Append(1);
		FormTexts[nFormTextCnt] = new FormText(this);
		FormTexts[nFormTextCnt].parent = parent;
		setFormTextAsNewStyle(FormTexts[nFormTextCnt], properties, false);
		// The count goes up only after the item is filled, through the post-increment.
		return FormTexts[nFormTextCnt++];
	}
	
	
}
