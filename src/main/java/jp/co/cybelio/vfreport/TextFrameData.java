/*
 * Holds a form item whose output is delimited text built from field values: position and size come
 * from a TextFrameBaseData shared with copies, and the inner ImageCreator produces the text from
 * options read from that base. isValid decides whether the item is output for a device by checking
 * copy flags and whether any referenced field has data in the same record. It records a status bit
 * set in formCopyStatus (bit 0 form copy, bit 1 within a record, bit 2 within a sub form).
 * getDataString and the debug output read that status later, so isValid or one of the form-copy
 * checks must run first. Field maps resolved during generation are published to the
 * BasicPropTextFrame original through ivsFieldData, either as a single map or as a LinkedHashMap
 * of maps under integer keys.
 */
package jp.co.cybelio.vfreport;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import jp.co.cybelio.LogManager.LogMessageHandler;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropQRCode;
import jp.co.cybelio.component.BasicPropSubForm;
import jp.co.cybelio.component.BasicPropTextFrame;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.ClusteredString;

public class TextFrameData extends ItemData{
	public static final String cvsid = "$Revision: 8.21 $";

	Point pos;
	/**
	 * Shared with every copy made by copyMyself, so a change through one item affects them all.
	 */
	TextFrameBaseData Base;
	String[] Datas;
	/**
	 * Last generated text; a form-copy item with non-empty WorkData returns it unchanged unless
	 * isFormCopyIVS is set.
	 */
	String WorkData;

	boolean fMakeBaseData;

	byte fCopyReason;
	/**
	 * Zero makes isValid return false at once, before any other check.
	 */
	byte fValid;

	String name;

	int formCopyNo = -1;
	int nFormCopyIdx = -1;

	private ImageCreator WorkDataCreatorByFormCopy;
	/**
	 * Values 0 to 5 combine the three bits, e.g. 3 means within a record as a form copy and 5
	 * means on a sub form as a form copy.
	 */
	private byte formCopyStatus;

	public TextFrameData(boolean fMakeBaseData){
		this(null, fMakeBaseData);
	}

	public TextFrameData(FormInfo forminfo, boolean fMakeBaseData){
		super(forminfo);
		this.fMakeBaseData = fMakeBaseData;
		pos = new Point();
		// Without base data Base stays null, so getters such as getWidth need it assigned first;
		// copyMyself assigns the shared one.
		if(fMakeBaseData){
			Base = new TextFrameBaseData();
		}
	}

	/**
	 * The copy reuses this item's Base instead of building its own, then receives the per-item
	 * values.
	 */
	protected TextFrameData copyMyself(){
		TextFrameData copy = new TextFrameData(getFormInfo(), false);
		copy.Base = Base;
		CopyWithoutBase(copy);
		return copy;
	}

	/**
	 * name, formCopyNo and formCopyStatus are not copied and keep their initial values in the
	 * copy.
	 */
	protected void CopyWithoutBase(TextFrameData copy){
		copy.pos.nX = pos.nX;
		copy.pos.nY = pos.nY;

		copy.fCopyReason = fCopyReason;
		copy.fValid = fValid;
		copy.layerNumber = layerNumber;
		copy.original = original;

		copy.Datas = BasicPropQRCode.copyArrayDatas(Datas);
		copy.WorkData = WorkData;
		copy.nFormCopyIdx = nFormCopyIdx;
	}

	/**
	 * Stored position plus the ItemData adjustment, in this item's own resolution.
	 */
	public int getPosX(){
		return(pos.nX + getAdjustX());
	}

	/**
	 * Converts the adjusted position from getResolution() to the requested resolution.
	 */
	public int getPosX(int nAbsoluteResolution) {
		return UnitConverter.convertDpi(getPosX(), getResolution(),
				nAbsoluteResolution);
    }

	public int getPosY(){
		return(pos.nY + getAdjustY());
	}

	public int getPosY(int nAbsoluteResolution) {
		return UnitConverter.convertDpi(getPosY(), getResolution(),
				nAbsoluteResolution);
	}

	public int getWidth(){
		return(Base.nWidth);
	}

	public int getWidth(int nAbsoluteResolution) {
		return UnitConverter.convertDpi(getWidth(),
				getResolution(), nAbsoluteResolution);
	}

	public int getHeight(){
		return(Base.nHeight);
	}

	public int getHeight(int nAbsoluteResolution) {
		return UnitConverter.convertDpi(getHeight(),
				getResolution(), nAbsoluteResolution);
    }

	public int getErrLevel(){
		return(0);
	}

	public int getColumnHeader(){
		return(Base.nColumnHeader);
	}

	public int getKind(){
		return(Base.nKind);
	}

	public int getDelimiter(){
		return(Base.nDelimiter);
	}

	public int getEncloseChar(){
		return(Base.nEncloseChar);
	}

	public int getLineDelimLine(){
		return(Base.nLineDelimLine);
	}

	public int getLineDelimEnd(){
		return(Base.nLineDelimEnd);
	}

	public int[] getFieldIndex(){
		return(Base.nFieldIndex);
	}

	public int getRotate(){
		return(Base.nRotate);
	}

	public int getCellAdjust(){
		return(0);
	}

	public int getCellAdjust(int nAbsoluteResolution) {
		return UnitConverter.convertDpi(getCellAdjust(), getResolution(),
				nAbsoluteResolution);
    }

	/**
	 * nDevice is not used; returns the index of the first palette entry whose red, green and blue
	 * are all zero, or -1 when there is none or the palette is null.
	 */
	public int getColorNo(int nDevice) {
		int nAryResult = -1;
		FormInfo formInfo = getFormInfo();
		if (null != formInfo.PaletteRGBs) {
			for (int nAryIdx = 0; nAryIdx < formInfo.PaletteRGBs.length; nAryIdx++) {
				PaletteColorRGB paletteRGB = formInfo.PaletteRGBs[nAryIdx];
				if (0 == paletteRGB.nRed && 0 == paletteRGB.nGreen
						&& 0 == paletteRGB.nBlue) {
					nAryResult = nAryIdx;
					break;
				}
			}
		}
		return nAryResult;
	}

	/**
	 * Falls back to the form's PaletteBlack when getColorNo finds no matching entry.
	 */
	public PaletteColorRGBAccess getColor(int nDevice) {
		PaletteColorRGBAccess pallet;
		int nColorNo = getColorNo(nDevice);
		if (-1 == nColorNo) {
			pallet = getFormInfo().PaletteBlack;
		} else {
			pallet = getFormInfo().PaletteRGBs[nColorNo];
		}
		return pallet;
	}

	public BitmapImage getBitmapImage(int nDevice)
                            throws Exception{
		return(null);
	}

	/**
	 * A real device index first sets the status from the parent's class and, unless the enclosing
	 * sub form has frameSizeFix, answers from the copy flag character at that index.
	 * Integer.MIN_VALUE skips that step and reuses the stored status, then goes straight to the
	 * field checks.
	 */
	public final boolean isValid(int nDevice) {
		if (0 == fValid) {
			return false;
		}
		boolean ret = false;
		byte status;
		if (Integer.MIN_VALUE != nDevice) {
			ItemData parent;
			if (null != (parent = this.parent)) {
				Class<?> clazz = parent.getClass();
				// Status 2 for a record parent and 4 for a sub form parent; assigning it clears
				// bit 0, so any form-copy mark set earlier is lost.
				if (RecordData.class == clazz)
					status = 2;
				else if (SubForm.class == clazz)
					status = 4;
				else
					status = 0;
			} else {
				status = 0;
			}

			switch (status) {
			// Falls through: for a record the sub form is the grandparent, and its frameSizeFix
			// decides whether to go on to the field checks.
			case 2:
				parent = parent.parent;
			case 4:
				if (false != ((BasicPropSubForm)parent.original).frameSizeFix)
					ret = true;
				break;
			default:
			}
			formCopyStatus = status;
			if (false == ret) {
				// e.g. strCopyFlags "101" with nDevice 1 returns false.
				return ('0' != Base.strCopyFlags.charAt(nDevice));
			}
		} else {
			status = formCopyStatus;
		}

		FormInfo formInfo = getFormInfo();
		TextFrameBaseData base = Base;
		int[] nFields = base.nFieldIndex;
		// Entries are one-based indexes into formInfo.Fields, and the last entry is not scanned,
		// so fewer than two entries skips the scan.
		int nFieldCnt = nFields.length - 1;
		String[] continuingFields = null;
		byte compatible = (byte)(1 & base.comatible);
		// collects names of fields outside the current record; -1 disables collecting
		byte onlyInRecord = (byte)(false != base.onlyInRecord ? ((1 & (status >> 1)) - 1) : -1);
		boolean notFound = true;
		if (0 < nFieldCnt) {
			FieldData[] formInfoFields = formInfo.Fields;
			int fieldCnt = formInfo.nFieldCnt;
			int recNum = getRecordNumber();
			int nField = 0;
FIELD_LOOP:
			do {
				String fieldName = formInfoFields[nFields[nField] - 1].Base.strFieldName;
				for (int fieldNo = 0; fieldCnt > fieldNo; ++fieldNo) {
					FieldData field = formInfoFields[fieldNo];
					String continuingTmp = field.Base.strFieldName;
					// Fields of another record never count as data; they are only gathered by name
					// while collecting is on.
					if (field.getRecordNumber() != recNum) {
						if (-1 < onlyInRecord) {
							ItemData parent = field.parent;
							byte kind;
							if (null != parent) {
								Class<?> clazz = parent.getClass();
								// Kind 0 skips the field: a sub form parent counts only when the
								// low bit of comatible is set, a form copy parent always counts, a
								// parent of any other class never does, and a null parent does.
								kind = (byte)((SubForm.class == clazz)
										? ((0 < compatible) ? 1 : 0)
										: ((FormCopyData.class == clazz) ? 2 : 0));
							} else {
								kind = 3;
							}
							if (0 < kind) {
								byte count = onlyInRecord;
								// Linear search keeps each name once; a new name grows the array
								// by exactly one slot, so its length stays equal to the count.
								if (0 < count) {
									int idx = 0;
									boolean found = false;
									do {
										found |= continuingFields[idx].equals(continuingTmp);
									} while (true != found && count > ++idx);
									if (true != found) {
										++onlyInRecord;
										String[] expanded = new String[onlyInRecord];
										System.arraycopy(continuingFields, 0, expanded, 0, count);
										continuingFields = expanded;
										continuingFields[count] = continuingTmp;
									}
									continue;
								}
								continuingFields = new String[] { continuingTmp };
								++onlyInRecord;
							}
						}
					} else if (true == fieldName.equalsIgnoreCase(continuingTmp)) {
						// Matches names ignoring case, then checks buffers 0 through nRpCnt
						// inclusive; the first non-empty strImage ends both loops.
						int nRp = field.nRpCnt + 1;
						if (0 < nRp) {
							int nBuff = 0;
							do {
								ClusteredString clustereString = field.Buff[nBuff].strImage;
								if (null != clustereString && 0 < clustereString.length()) {
									notFound = false;
									break FIELD_LOOP;
								}
							} while (nRp > ++nBuff);
						}
					}
				}
			} while (nFieldCnt > ++nField);
		}
		// Data found in the same record: the MIN_VALUE call answers true, while a device call
		// still honours its copy flag.
		if (false == notFound) {
			return (Integer.MIN_VALUE == nDevice) || ('0' != base.strCopyFlags.charAt(nDevice));
		}
		// Splits original.fields on commas and returns true when any listed name exactly matches a
		// collected name, with case counting; e.g. "A,B" checks A, then B.
		if (0 < onlyInRecord) {
			String fields = ((BasicPropTextFrame)original).fields;
			int start = 0;
			boolean hasNext = true;
			do {
				int end = fields.indexOf(',', start);
				String fieldName;
				if (0 > end) {
					// No comma left: the last name, or the whole string when it holds no comma at
					// all.
					fieldName = (0 < start) ? fields.substring(start) : fields;
					hasNext = false;
				} else {
					fieldName = fields.substring(start, end);
					start = end + 1;
				}
				int idx = 0;
				do {
					if (true == fieldName.equals(continuingFields[idx]))
						return true;
				} while (onlyInRecord > ++idx);
			} while (hasNext);
		}
		// Not a form copy: hide the item and return ret, which is true only for a device call
		// under a fixed-size sub form; getDataString then yields an empty string.
		if (1 > (1 & status)) {
			visible = false;
			return ret;
		}
		// Form copy without data: store an empty field map under the next key and clear the text.
		resolveFieldDataAsFormCopy(FormeAccess.EMPTY_MAP);
		WorkData = "";
		return false;
	}

	@Override
	public void translate(int x, int y){
		pos.translate(x, y);
	}

	/**
	 * Without generating, isInfuseInForme becomes true when a form copy already has WorkData;
	 * otherwise it is whether getDataString returns non-null. Bit 0 of the mode is set when debug
	 * mode 13 is on, bit 1 when console logging was allowed.
	 */
	public void setDataString(Debug debug){
		BasicPropTextFrame original = (BasicPropTextFrame)this.original;
		original.isInfuseInForme = ((true == original.isFormCopyIVS) && (null != WorkData)) ? true :
				(null != getDataString(debug, (byte)(((true == debug.mode(13)) ? 1 : 0)
						| ((false != isLogToConsole) ? 2 : 0))));
	}

	/**
	 * A form-copy item with non-empty text returns it unless isFormCopyIVS is set, in which case
	 * the kept creator is reset and run again; a form-copy item without text, and every other
	 * item, gets a new creator.
	 */
	public String getDataString(Debug debug, byte messageMode) {
		if (0 != messageMode) {
			debugPrint(debug, messageMode);
		}

		String data;
		ImageCreator ic;

		boolean fNewCreator = false;
		if (false != this.visible) {
			data = WorkData;
			if (0 < (1 & formCopyStatus)) {
				if ((null != data) && (1 <= data.length())) {
					if (true != ((BasicPropTextFrame)this.original).isFormCopyIVS)
						return (data);
					ic = this.WorkDataCreatorByFormCopy;
					ic.reset(this);
				} else {
					ic = new ImageCreator(this, debug, messageMode);
					fNewCreator = true;
					((BasicPropTextFrame)this.original).isFormCopyIVS = true;
				}
			} else {
				ic = new ImageCreator(this, debug, messageMode);
				fNewCreator = true;
			}
		} else {
			((BasicPropTextFrame)this.original).ivsFieldData = FormeAccess.EMPTY_MAP;
			// An invisible item yields empty text once and becomes visible again, so the next call
			// generates normally; its field map is reset to the empty map.
			this.WorkData = "";
			this.visible = true;
			return "";
		}

		try {
			data = this.WorkData = ic.getDataString();
		} catch (Exception e) {
			if (0 != messageMode) {
				debugPrint(debug, e.getMessage(), 1, messageMode);
			}
			// The message is logged first when logging is on; checked exceptions are wrapped, so
			// callers only see unchecked ones.
			throw (true == (e instanceof RuntimeException) ?
					((RuntimeException)e) :
						(new RuntimeException(e)));
		}
		// A creator made in the form-copy branch is always kept, since that branch sets
		// isFormCopyIVS; one from the plain branch is kept only if the flag was already set.
		if ((fNewCreator) && (true == ((BasicPropTextFrame)this.original).isFormCopyIVS)) {
			this.WorkDataCreatorByFormCopy = ic;
		}
		return data;
	}

	/**
	 * The next key is the map's current size, e.g. with two maps stored the new one goes under key
	 * 2; the first call creates the LinkedHashMap and sets isFormCopyIVS.
	 */
	private void resolveFieldDataAsFormCopy(FormeClusteredStringMap impl) {
		BasicPropTextFrame original = (BasicPropTextFrame)this.original;
		Map target;
		int putFormCopy;
		if (null == (target = original.ivsFieldData)) {
			target = new LinkedHashMap();
			putFormCopy = 0;
			original.ivsFieldData = target;
			original.isFormCopyIVS = true;
		} else {
			putFormCopy = target.size();
		}
		target.put(putFormCopy, impl);
	}

	/**
	 * Marks a plain form copy, bit 0 only.
	 */
	protected void doReportWriterFormCopyExcecute() {
		this.formCopyStatus = 1;
	}

	/**
	 * A form copy parent gives status 1 and true; a sub form parent always gives true, with status
	 * 5 only if some ancestor is a form copy. Otherwise an item already marked as a form copy, or
	 * one with fCopyReason zero or negative, returns false; the rest return true and get status 3
	 * if an ancestor is a form copy.
	 */
	protected boolean isReportWriterFormCopyExcecute() {
		ItemData parent = this.parent;
		if (true == (parent instanceof FormCopyData)) {
			this.formCopyStatus = 1;
			return true;
		} else if (true == (parent instanceof SubForm)) {
			do {
				if (true == ((parent = parent.parent) instanceof FormCopyData)) {
					this.formCopyStatus = 5;
					break;
				}
			} while (null != parent);
			return true;
		} else if (0 < (1 & this.formCopyStatus)) {
			return false;
		}
		if (0 >= this.fCopyReason) {
			return false;
		}
		while (null != parent) {
			if (true == ((parent = parent.parent) instanceof FormCopyData)) {
				this.formCopyStatus = 3;
				break;
			}
		}
		return true;
	}

	protected void allowFieldAccessLogToConsole() {
		this.isLogToConsole = true;
	}

	private boolean isLogToConsole;

	/**
	 * Bit 0 of messageMode sends to the Debug log with the given type, bit 1 to LogMessageHandler;
	 * both can fire for one message.
	 */
	private void debugPrint(Debug debug, String message, int type, byte messageMode) {
		if (1 == (1 & messageMode)) {
			debug.debugPrint(message, (type));
		}
		if (1 == (1 & (messageMode >>> 1))) {
			LogMessageHandler.debugDisplay(message);
		}
	}

	/**
	 * The label follows the highest set bit, bit 2 then bit 1, then reports name, hash code in
	 * hex, visibility as 1 or 0 and the form-copy bit; e.g. status 3 prints
	 * withinRecordAsFormCopy=1.
	 */
	protected final void debugPrint(Debug debug, byte messageMode) {
		byte status = this.formCopyStatus;
		debugPrint(debug, String.format(((0 < (1 & (status >> 2)))
				? (((0 < (1 &  status    )) ? "%s@%s: visible=%s, onSubFormAsFormCopy=%s" : "%s@%s: visible=%s, onSubForm=%s"))
				: (((0 < (1 & (status >> 1))) ? ((0 < (1 &  status    )) ? "%s@%s: visible=%s, withinRecordAsFormCopy=%s" : "%s@%s: visible=%s, withinRecord=%s")
						: (((0 < (1 &  status    )) ? "%s@%s: visible=%s, byFormCopy=%s" : "%s@%s: visible=%s, byStandard=%s"))))), new Object[] { this.name,
								Integer.toHexString(this.hashCode()), ((false != this.visible) ? 1 : 0), (1 & status) }), 13, messageMode);
	}

	/**
	 * Generates the item's text through Dim2BarcodeImageCreator, supplying format options from
	 * Base, logging hooks and storage for the field maps it requests.
	 */
	public class ImageCreator extends Dim2BarcodeImageCreator {
		@Deprecated
		private FormeClusteredStringMap[] inputData;
		// high 32 bits: capacity of inputData, low 32 bits: number of stored maps
		@Deprecated
		private long inputDataManage;

		private final Debug debug;
		private final byte debugMessegeControl;

		protected ImageCreator(TextFrameData textFrameData, Debug debug, byte messageMode) {
			super(TextFrameData.this.getFormInfo(), textFrameData);
			this.debug = debug;
			this.debugMessegeControl = messageMode;
		}

		/**
		 * Nulls the stored maps up to the old count and shifts the low half into the high half,
		 * e.g. capacity 10 with 3 maps becomes recorded capacity 3 with 0 maps while the array
		 * keeps length 10.
		 */
		protected void reset(TextFrameData textFrameData) {
			super.reset(TextFrameData.this.getFormInfo(), textFrameData);
			long uen = this.inputDataManage;
			int len;
			if (0 < (len = (int)uen)) {
				this.inputDataManage = uen << 32;
				FormeClusteredStringMap[] array = this.inputData;
				int pos = 0;
				do {
					array[pos] = null;
				} while (len > ++pos);
			}
		}

		/**
		 * Each parent's original supplies its declared name field by reflection, and the walk
		 * stops at the first class without one; e.g. the route list [(Form), sub, item] prints as
		 * [(Form) -> sub -> item].
		 */
		@Override
		protected void doLoggingByPreludeFormattype() {
			if (0 != this.debugMessegeControl) {
				LinkedList route = new LinkedList();
				ItemData parent = TextFrameData.this.parent;
				AbstractBasicProperties o;
				route.addLast(TextFrameData.this.name);
				if (null != parent) {
					do {
						o = parent.original;
						try {
							route.addFirst((String)o.getClass().getDeclaredField("name").get(o));
						} catch (Exception e) {
							break;
						}
					} while (null != (parent = parent.parent));
				}
				route.addFirst("(Form)");
				byte status = TextFrameData.this.formCopyStatus;
				// Label priority matches debugPrint: sub form, then record, then form copy as
				// COMMON, else PDL.
				TextFrameData.this.debugPrint(this.debug, ((0 < (1 & (status >> 2))) ? "FIELD(mode=FormCopySubForm): " : ((0 < (1 & (status >> 1))) ? "FIELD(mode=FormCopyRecord): "
						: ((0 < (1 & status)) ? "FIELD(mode=COMMON): " : "FIELD(mode=PDL): "))).concat((route.toString()).replaceAll(",", " ->")), 13, this.debugMessegeControl);
			}
		}

		@Override
		protected void doLoggingByEpilogueFormattype(String resultField) {
			if (0 != this.debugMessegeControl) {
				// Walks by code point so surrogate pairs stay whole, and shows control characters
				// in hex, e.g. CR LF prints as [0xD][0xA].
				int len = Character.codePointCount(resultField, 0, resultField.length()), pos, code;
				if (0 < len) {
					StringBuilder debugContents = new StringBuilder(len);
					pos = 0;
					do {
						code = Character.codePointAt(resultField, pos);
						if (true == Character.isISOControl(code))
							debugContents.append("[0x").append(Integer.toHexString(code).toUpperCase()).append(']');
						else
							debugContents.appendCodePoint(code);
					} while (resultField.length() > (pos += Character.charCount(code)));

					TextFrameData.this.debugPrint(this.debug, "FIELD(COMPATIBLE): ".concat(debugContents.toString()), 13, this.debugMessegeControl);
				} else {
					TextFrameData.this.debugPrint(this.debug, "FIELD(COMPATIBLE): ----", 13, this.debugMessegeControl);
				}
			}
		}

		/**
		 * Delimiter codes 0, 1 and 2 mean none, comma and tab; any other code uses strDelimiter,
		 * or else the character with that code.
		 */
		@Override
		protected void option_store(){
			option.format = 3;
			option.eq = "=";
			switch (TextFrameData.this.Base.nDelimiter) {
			case 0:
				option.delimiter = "";
				break;
			case 1:
				option.delimiter = ",";
				break;
			case 2:
				option.delimiter = "\t";
				break;
			default:
				if (TextFrameData.this.Base.strDelimiter != null)
					option.delimiter = TextFrameData.this.Base.strDelimiter;
				else {
					option.delimiter = (new String(new char[]{ (char)TextFrameData.this.Base.nDelimiter }));
				}
			}
			option.header = (TextFrameData.this.getColumnHeader() == 1);
			// Enclosing codes 0, 1 and 2 mean none, double quote and single quote; any other code
			// is used as the character itself.
			switch (TextFrameData.this.getEncloseChar()) {
			case 0:
				option.kakomimozi = "";
				break;
			case 1:
				option.kakomimozi = "\"";
				break;
			case 2:
				option.kakomimozi = "'";
				break;
			default:
				option.kakomimozi = (new String(new char[]{ (char)TextFrameData.this.getEncloseChar() }));
			}
			// Codes 1, 2 and 3 mean CR, LF and CR LF; any other code gives no terminator, here and
			// for the end of data.
			switch (TextFrameData.this.getLineDelimLine()) {
			case 1:
				option.endOfLine = "\r";
				break;
			case 2:
				option.endOfLine = "\n";
				break;
			case 3:
				option.endOfLine = "\r\n";
				break;
			default:
				option.endOfLine = "";
			}
			switch (TextFrameData.this.getLineDelimEnd()) {
			case 1:
				option.endOfData = "\r";
				break;
			case 2:
				option.endOfData = "\n";
				break;
			case 3:
				option.endOfData = "\r\n";
				break;
			default:
				option.endOfData = "";
			}
		}

		@Override
		@Deprecated
		protected Map<String, ClusteredString> getFieldMap(boolean fOrigControl){
			FormeClusteredStringMap[] array;
			if (true != fOrigControl) {
				array = this.inputData;
				long uen = this.inputDataManage;
				int pos = (int)(uen >>> 32);
				int len = (int)uen;
				if (len == pos) {
					pos = (0 == pos) ? 5 : (pos << 1);
					FormeClusteredStringMap[] expanded = new FormeClusteredStringMap[pos];
					if (0 < len) {
						System.arraycopy(array, 0, expanded, 0, len);
					}
					array = this.inputData = expanded;
				}
				FormeClusteredStringMap map;
				array[len] = map = new FormeClusteredStringMap();
				this.inputDataManage = ((long)pos << 32) | (len + 1);
				return map.getFieldStack();
			} else {
				return new LinkedHashMap();
			}
		}

		/**
		 * With fOrigControl false, the first stored map that input equals is validated and
		 * published as ivsFieldData, replacing any earlier value, and the empty map is published
		 * when none matches. With true, input is copied into a new map, validated and appended
		 * through resolveFieldDataAsFormCopy.
		 */
		@Override
		@Deprecated
		protected void resolveFieldData(Collection<FieldBaseData> fieldBaseData,
				Map<String, ClusteredString> input, boolean fOrigControl) {
			FormeClusteredStringMap match;
			if (true != fOrigControl) {
				int pos, len, hit;
				if (0 < (len = (int)this.inputDataManage)) {
					FormeClusteredStringMap[] array = this.inputData;
					for (pos = (hit = 0);;) {
						match = array[pos];
						if (true == input.equals(match)) {
							match.validFieldData(fieldBaseData, TextFrameData.this.getFormInfo());
							hit = 1;
							break;
						}
						if (len <= ++pos) {
							break;
						}
					}
					if (1 != hit) {
						match = FormeAccess.EMPTY_MAP;
					}
				} else {
					match = FormeAccess.EMPTY_MAP;
				}
				((BasicPropTextFrame)TextFrameData.this.original).ivsFieldData = match;
			} else {
				match = new FormeClusteredStringMap();
				Map resultStackedMap = match.getFieldStack();
				for (Map.Entry<String, ClusteredString> e : input.entrySet()) {
					resultStackedMap.put(e.getKey(), e.getValue());
				}
				match.validFieldData(fieldBaseData, TextFrameData.this.getFormInfo());
				TextFrameData.this.resolveFieldDataAsFormCopy(match);
			}
			if (0 != this.debugMessegeControl) {
				TextFrameData.this.debugPrint(this.debug, ("FIELD(REAL): ".concat(String.valueOf(match.toString()))), 13, this.debugMessegeControl);
			}
		}
	}
}
