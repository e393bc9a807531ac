package jp.co.cybelio.fontfile.com.file.opentype.table;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CFFCharstringsIndex;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CFFFDSelect;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CFFFontDict;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CFFFontDictIndex;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CFFGlobalSubrIndex;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CFFHeader;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CFFLocalSubrIndex;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CFFNameIndex;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CFFStringIndex;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CFFTopDict;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CFFTopDictIndex;
import jp.co.cybelio.fontfile.com.param.BoundingBox;

/**
 * The SDK class primarily provided CFF Table.
 */
public class CFF extends TableBase{
	/** ID string. */
	public static final String cvsid = "$Revision: 8.1 $";

// Offset

	/** Header Offset. */
	protected long headerOffset = 0;
	/** CFF Header */
	protected CFFHeader header = new CFFHeader();

	/** Name Index Offset. */
	protected long nameIndexOffset = 0;
	/** CFF Name Index. */
	protected CFFNameIndex nameIndex = new CFFNameIndex();

	/** Top Dict Index Offset. */
	protected long topDictIndexOffset = 0;
	/** CFF Top Dict Index. */
	protected CFFTopDictIndex topDictIndex = new CFFTopDictIndex();
	/** CFF Top Dict. This is one only including in Top Dict Index. */
	protected CFFTopDict topDict = new CFFTopDict();

	/** String Index Offset. */
	protected long stringIndexOffset = 0;
	/** CFF String Index. */
	protected CFFStringIndex stringIndex = new CFFStringIndex();

	/** Global Subroutine Index Index Offset. */
	protected long globalSubrIndexOffset = 0;
	/** CFF Global Subroutine Index. */
	protected CFFGlobalSubrIndex globalSubrIndex = new CFFGlobalSubrIndex();

	/** CFF Font Dict List. */
	protected ArrayList fontDictList = null;

	/** Subroutine nesting limit of Type 2 Charstrings. */
	private static final int MAX_SUBR_NESTING_DEPTH = 10;

	/** Current subroutine nesting depth while parsing a Charstring. */
	private int subrNestingDepth = 0;

	/**
	 * Get table name defined by OpenType format.
	 *
	 */
	public static String GetTagName() {
		// The trailing space is part of the four-byte OpenType tag; trimming it breaks table
		// lookup by tag.
		return "CFF ";
	}

// Initialize

	/**
	 * Create and Assign the CFF Table.
	 *
	 * @param pTableData CFF table data.
	 */
	@Override
	public void setTableData(byte[] pTableData){
		super.setTableData(pTableData);

		// Offsets are recomputed from the new bytes each time, so every index reflects the table
		// just assigned.
		initializeSet();
	}

	/**
	 * This is initializing of setting data.
	 */
	protected void initializeSet(){

	//Header
		headerOffset = 0;
		// The header starts at byte 0; every later offset is derived from the end of the block
		// before it.
		header.setCffData(tableData,headerOffset);

	//Name
		nameIndexOffset = headerOffset + header.getDataLength();
		// The Name Index follows the header directly, so its offset is the header's own length.
		nameIndex.setCffData(tableData,nameIndexOffset);

	//Top Dict
		topDictIndexOffset = nameIndexOffset + nameIndex.getDataLength();
		// Each index starts where the previous one ends, so they must be read in this order.
		topDictIndex.setCffData(tableData,topDictIndexOffset);

		// Only the first entry of the Top Dict Index is used; further fonts in the set are
		// ignored.
		topDict = topDictIndex.getTopDict(1); // Only one index is supported.

	//String
		stringIndexOffset = topDictIndexOffset + topDictIndex.getDataLength();
		stringIndex.setCffData(tableData,stringIndexOffset);

	//Global Sub
		globalSubrIndexOffset = stringIndexOffset + stringIndex.getDataLength();
		globalSubrIndex.setCffData(tableData,globalSubrIndexOffset);
	}

// Get

	/**
	 * Get the CFF Header.
	 *
	 * @return CFF Header.
	 */
	public CFFHeader getHeader(){
		return header;
	}

	/**
	 * Get the CFF Name Index.
	 *
	 * @return CFF Name Index.
	 */
	public CFFNameIndex getNameIndex(){
		return nameIndex;
	}

	/**
	 * Get the CFF Top Dict Index.
	 *
	 * @return CFF Top Dict Index.
	 */
	public CFFTopDictIndex getTopDictIndex(){
		return topDictIndex;
	}

	/**
	 * Get the CFF String Index.
	 *
	 * @return CFF String Index.
	 */
	public CFFStringIndex getStringIndex(){
		return stringIndex;
	}

	/**
	 * Get the CFF Global Subroutine Index.
	 *
	 * @return CFF Global Subroutine Index.
	 */
	public CFFGlobalSubrIndex getGlobalSubrIndex(){
		return globalSubrIndex;
	}

	/**
	 * Get the CFF Top Dict.
	 *
	 * @return CFF Top Dict.
	 */
	public CFFTopDict getTopDict(){
		return topDict;
	}

	/**
	 * Get the String defined by String ID.
	 *
	 * @param sid String ID.
	 *
	 * @return String defined by String ID.
	 */
	public String getString(int sid){
		return stringIndex.getString(sid);
	}

// Get easy

	/**
	 * Get the PostScript font name.
	 *
	 * @return PostScript font name.
	 */
	public String getFontName(){
		String fontName = null;

		int sid = topDict.getFontNameSid();
		// A missing or zero-length name falls back to the first entry of the Name Index below.
		fontName = stringIndex.getString(sid);

		// Fall back to the Name Index when the Top Dict has no font name.
		if(fontName == null || fontName.length() <= 0){
			fontName = nameIndex.getFontName(1);
		}

		return fontName;
	}

	/**
	 * Get the PostScript full font name.
	 *
	 * @return PostScript full font name.
	 */
	public String getFontFullName(){
		String FontFullName = null;

		int sid = topDict.getFullNameSid();
		FontFullName = stringIndex.getString(sid);

		return FontFullName;
	}

	/**
	 * Get the notice string.
	 *
	 * @return notice string.
	 */
	public String getNotice(){
		String noticeString = null;

		int sid = topDict.getNoticeSid();
		noticeString = stringIndex.getString(sid);

		return noticeString;
	}

	/**
	 * Get the copyright string.
	 *
	 * @return copyright string.
	 */
	public String getCopyright(){
		String copyrightString = null;

		int sid = topDict.getCopyrightSid();
		copyrightString = stringIndex.getString(sid);

		return copyrightString;
	}

	/**
	 * Get the font-version string.
	 *
	 * @return font-version string.
	 */
	public String getVersion(){
		String versionString = null;

		int sid = topDict.getVersionSid();
		versionString = stringIndex.getString(sid);

		return versionString;
	}

	/**
	 * Get family-name string.
	 *
	 * @return family-name string.
	 */
	public String getFamilyName(){
		String familyNameString = null;

		int sid = topDict.getFamilyNameSid();
		familyNameString = stringIndex.getString(sid);

		return familyNameString;
	}

	/**
	 * Get weight string.
	 *
	 * @return weight string.
	 */
	public String getWeight(){
		String weightString = null;

		int sid = topDict.getWeightSid();
		weightString = stringIndex.getString(sid);

		return weightString;
	}

	/**
	 * Get fixed-pitch boolean string.
	 *
	 * @return fixed-pitch boolean string.
	 */
	public String getIsFixedPitch(){
		String val = null;

		if(topDict.existIsFixedPitch()){
			// Only a stored value of 1 maps to "true"; any other stored value maps to "false".
			if(topDict.getIsFixedPitch() == 1){
				val = "true";
			}else{
				val = "false";
			}
		}

		// Null means the Top Dict has no isFixedPitch entry, which differs from "false".
		return val;
	}

	/**
	 * Get italicAngle string.
	 *
	 * @return italicAngle string.
	 *
	 */
	public String getItalicAngle(){
		String val = null;

		if(topDict.existItalicAngle()){
			val = Integer.toString(topDict.getItalicAngle());

		}

		// Null means the entry is absent, not that the angle is 0.
		return val;
	}


	/**
	 * Get UnderlinePosition string.
	 *
	 * @return UnderlinePosition string.
	 *
	 */
	public String getUnderlinePosition(){
		String val = null;

		if(topDict.existUnderlinePosition()){
			val = Integer.toString(topDict.getUnderlinePosition());

		}

		return val;
	}

	/**
	 * Get UnderlineThickness string.
	 *
	 * @return UnderlineThickness string.
	 *
	 */
	public String getUnderlineThickness(){
		String val = null;

		if(topDict.existUnderlineThickness()){
			val = Integer.toString(topDict.getUnderlineThickness());

		}

		return val;
	}

	/**
	 * Get Paint Type.
	 *
	 * @return Paint Type.
	 *
	 */
	public int getPaintType(){
		int val = 0;

		val = topDict.getPaintType();

		// A negative value from the Top Dict is reported as 0.
		if(val < 0){
			val = 0;
		}
		return val;
	}

	/**
	 * Get font Bounding-Box.
	 *
	 * @return font Bounding-Box.
	 *
	 */
	public BoundingBox getFontBoundingBox(){
		BoundingBox bbox = null;

		ArrayList bboxList = topDict.getFontBBox();

		// With fewer than four values, the missing bounds keep BoundingBox's defaults; null means
		// no FontBBox entry.
		if(bboxList != null){
			bbox = new BoundingBox();

			if(bboxList.size() > 0){
				// The list entries are parsed as integer strings; a non-integer entry throws
				// NumberFormatException.
				bbox.setXMin( Integer.parseInt((String)bboxList.get(0)) );
			}
			if(bboxList.size() > 1){
				bbox.setYMin( Integer.parseInt((String)bboxList.get(1)) );
			}
			if(bboxList.size() > 2){
				bbox.setXMax( Integer.parseInt((String)bboxList.get(2)) );
			}
			if(bboxList.size() > 3){
				bbox.setYMax( Integer.parseInt((String)bboxList.get(3)) );
			}
		}

		return bbox;
	}

// Top Dict

	/**
	 * Judgment if there is ROS in CFF Top Dict.
	 *
	 * @return true if there is, false if there is not.
	 */
	public boolean existsTopDictROS(){
		boolean ros = false;
		ros = topDict.existsROS();
		return ros;
	}

	/**
	 * Get font type(Only for CID Font).
	 *
	 * @return font type, 0 if it is not defined.
	 */
	public int getCidFontType(){
		int type = 0;

		type = topDict.getCidFontType();

		// -1 from the Top Dict means unset and is reported as 0.
		if(type == -1){
			type = 0;
		}

		return type;
	}

	/**
	 * Get the number of CID (Only for CID Font).
	 *
	 * @return the number of CID, 8720 if it is not defined.
	 */
	public int getCidCount(){
		int type = 0;

		type = topDict.getCidCount();

		if(type <= 0){
			// Zero or a negative count falls back to 8720 (0x2210), the documented default.
			type = 0x22_10;
		}

		return type;
	}

	/**
	 * Get the offset size of the Charstrings Index.
	 *
	 * @return offset size.
	 */
	public int getCidOffSize(){
		int offSize = 0;

		long offset = topDict.getCharStringsOffset();

		// The Charstrings Index is parsed afresh on each call only to read its offset size.
		CFFCharstringsIndex charstringsIndex = new CFFCharstringsIndex();
		charstringsIndex.setCffData(tableData,offset);

		offSize = charstringsIndex.getOffSize();

		return offSize;
	}

	/**
	 * Get ROS registry string (Only for CID Font).
	 *
	 * @return ROS registry string.
	 */
	public String getCidRosRegistory(){
		String val = null;

		int sid = topDict.getCidROSRegistrySid();
		val = stringIndex.getString(sid);

		return val;
	}

	/**
	 * Get ROS ordering string (Only for CID Font).
	 *
	 * @return ROS ordering string.
	 */
	public String getCidRosOrdering(){
		String val = null;

		int sid = topDict.getCidROSOderingSid();
		val = stringIndex.getString(sid);

		return val;
	}

	/**
	 * Get ROS supplement (Only for CID Font).
	 *
	 * @return ROS supplement.
	 */
	public int getCidRosSupplement(){
		int val = 0;

		val = topDict.getCidROSSupplement();

		return val;
	}

// CID Font

	/**
	 * Get FD number (Only for CID Font).
	 *
	 * @return FD number.
	 */
	public int getFDArrayCount(){
		int count = 0;

		long offset = topDict.getFDArrayOffset();

		if(offset > 0){
			CFFFontDictIndex index= new CFFFontDictIndex();
			index.setCffData(tableData,offset);

			count = index.getCount();
		}

		return count;
	}

	/**
	 * Get FD list (Only for CID Font).
	 *
	 * @return FD list.
	 */
	public ArrayList getFDArrayList(){
		// The FD list is built once and cached; later calls return the same list object.
		if(fontDictList == null){

			long offset = topDict.getFDArrayOffset();

			if(offset > 0){
				CFFFontDictIndex index= new CFFFontDictIndex();
				index.setCffData(tableData,offset);

				fontDictList = index.getFontDictList();
			}
		}

		return fontDictList;
	}

	/**
	 * Get FD Index.
	 *
	 * @param gid Glyph ID that is important.
	 *
	 * @return FD Index.
	 */
	public int getFDIndex(int gid){
		int index = 0;

		long offset = topDict.getFDSelectOffset();

		// Without FDSelect every glyph maps to FD 0.
		if(offset > 0){
			CFFFDSelect fdSelect = new CFFFDSelect();
			fdSelect.setCffData(tableData,offset);

			index = fdSelect.getFDIndex(gid);
		}

		return index;
	}

	/**
	 * Get FD.
	 *
	 * @param index FD index.
	 *
	 * @return FD.
	 */
	public CFFFontDict getFD(int index){
		CFFFontDict fd = null;

		ArrayList fontDictList = getFDArrayList();

		// A negative index is not checked here.
		if(fontDictList != null && index < fontDictList.size() ){

			fd = (CFFFontDict)fontDictList.get(index);

		}

		return fd;
	}

// Charstring

	/**
	 * Get Charstring.
	 *
	 * @param gid Glyph ID that is important.
	 *
	 * @return Charstring data.
	 */
	public byte[] getCharstring(int gid){
		long offset = topDict.getCharStringsOffset();
		CFFCharstringsIndex charstringsIndex = null;
		charstringsIndex = new CFFCharstringsIndex();
		// The Charstrings Index is re-parsed from the table on every call.
		charstringsIndex.setCffData(tableData,offset);

		return charstringsIndex.getCharstring(gid);
	}

// Charstring : Base Font

	/**
	 * Get Charstring (Only for Base Font).
	 *
	 * @param gid Glyph ID that is important.
	 *
	 * @return Charstring data.
	 */
	public byte[] getCharstringBaseFont(int gid){

		byte[] encodedCstr = null;

		//Charstrings
		byte[] cstr = getCharstring(gid);

		if(cstr != null){
			//Exchanging global subr and local subr.
			encodedCstr = encodeCharstring(getGlobalSubrIndex(),
										getTopDict().getPrivateDict().getLocalSubrIndex(),
										cstr);

		}

		return encodedCstr;
	}

// Charstring : CID

	/**
	 * Get Charstring (Only for CID Font).
	 *
	 * @param gid Glyph ID that is important.
	 *
	 * @return Charstring data.
	 */
	public byte[] getCharstringCid(int gid){

		byte[] encodedCstr = null;

		// Charstrings
		byte[] cstr = getCharstring(gid);

		if(cstr != null){

			// Exchanging global subr and local subr.
			encodedCstr = encodeCharstring(getGlobalSubrIndex(),
										getFD(getFDIndex(gid)).getPrivateDict().getLocalSubrIndex(),
										cstr);

		}

		return encodedCstr;
	}

// Charstring : use by base font and CID font.

	/**
	 * Exchanging global subr and local subr. Subroutine calls in the Charstring
	 * are replaced by the subroutine data, and the Charstring is encoded again.
	 *
	 * @param globalSubr Global subr.
	 * @param localSub Local subr.
	 * @param charstring Charstring.
	 *
	 * @return Encoded Charstring.
	 */
	protected byte[] encodeCharstring(CFFGlobalSubrIndex globalSubr,
									CFFLocalSubrIndex localSub,
									byte[] charstring){

		byte[] encodeData = null;

		// Parsing starts with a hint count of 0; callers inside a subroutine pass their running
		// count instead.
		ArrayList operatorList = parseCharstring(globalSubr, localSub,charstring,0);

		encodeData = createCharstring(operatorList);

		return encodeData;
	}

	/**
	 * Parse a Charstring into a list of operators. Subroutine calls are
	 * replaced by the operators of the called subroutine.
	 *
	 * @param globalSubr Global subr.
	 * @param localSub Local subr.
	 * @param charstring Charstring.
	 * @param hintNum Hint count.
	 *
	 * @return Charstring operator list.
	 */
	protected ArrayList parseCharstring(CFFGlobalSubrIndex globalSubr,
									CFFLocalSubrIndex localSub,
									byte[] charstring,
									int hintNum
									){

		if(charstring == null){
			return null;
		}

		ArrayList charstringOperatorList = new ArrayList();

		byte[] encodedCharData = null;

		ArrayList ary = new ArrayList();

		int operand = 0x00;
		Long largeNumber = 0l;

		int i=0;
		int len = 0;

		int firstByte = 0x00;
		int dataLength = 0;

		int operator = 0;

		len = charstring.length;
		for(i=0;i<len;i += dataLength){

			firstByte = ((int)charstring[i]) & 0xFF;

			dataLength = CFFDataType.LengthOfCharstringOperand(charstring,i);
			// A non-positive length is forced to 1 so the loop always advances.
			if(dataLength <= 0){ //??Protection
				dataLength = 1;
			}

			// 28 and 32..254 start operands; 255 is a 32-bit operand kept as a Long; every other
			// byte starts an operator.
			if(28 == firstByte || (32 <= firstByte && firstByte <= 246) ||
				(247 <= firstByte && firstByte <= 250) ||
				(251 <= firstByte && firstByte <= 254)){

				// Charstring operand
				operand = CFFDataType.CharstringOperandToInt(charstring,i);

				ary.add(new Integer(operand));

			}else if(255 == firstByte){
				// Charstring large operand

				largeNumber = new Long(CFFDataType.CharstringOperandToLong(charstring,i));

				ary.add(largeNumber);

			}else{
				operator = CFFDataType.CharstringOperatorToInt(charstring,i);

				// Charstring operator
				CharstringOperator charstringOperator = new CharstringOperator();

				charstringOperator.operator = operator;
				// The operands gathered since the last operator belong to this one; a fresh list
				// starts for the next.
				charstringOperator.operands = ary;

				ary = new ArrayList();

				switch(firstByte){

				case 0x0A: // callsubr
				case 0x1D: // callgsubr

					// Writing sub data
					ArrayList subCharstringOperatorList = exchangeSubr(globalSubr, localSub, charstringOperator, hintNum);
					if(subCharstringOperatorList != null){
						for(int j=0;j<subCharstringOperatorList.size();j++){
							CharstringOperator subordOperator = (CharstringOperator)subCharstringOperatorList.get(j);

							// Stem hints declared inside a subroutine count toward the mask size
							// of later hintmask bytes.
							hintNum +=  subordOperator.stemHintNum;

							// A trailing return is dropped; its operands carry over to the next operator.
							if( j == subCharstringOperatorList.size()-1 && subordOperator.operator == 0x0b){
								// Operands left before a final return carry over to the next
								// operator instead of being lost.
								ary = subordOperator.operands;

							}else{
								charstringOperatorList.add(subordOperator);
							}
						}
					}
					break;

				case 0x01: // hstem
				case 0x03: // vstem
				case 0x12: // hstemhm
				case 0x17: // vstemhm
				case 0x13: // hintmask
				case 0x14: // cntrmask

					charstringOperator.stemHintNum = 0;
					if(charstringOperator.operands != null){
						// Each stem takes two operands, so 6 operands count as 3 hints.
						charstringOperator.stemHintNum = (charstringOperator.operands.size()/2);
					}
					hintNum += charstringOperator.stemHintNum;

					if(0x13 == firstByte || 0x14 == firstByte){

						// Example: 8 hints give (8+7)/8 = 1 mask byte.
						int maskBytes = (hintNum + 7) / 8;

						// The mask length is capped at the bytes remaining, so truncated data
						// cannot read past the end.
						int availableBytes = Math.max(len - (i + dataLength), 0);
						if(maskBytes > availableBytes){
							maskBytes = availableBytes;
						}

						byte[] hintMask = new byte[maskBytes];
						System.arraycopy(charstring,i+dataLength,hintMask,0,maskBytes);
						// The mask bytes are skipped by the loop so they are not parsed as
						// operators.
						dataLength += maskBytes;

						charstringOperator.mask = hintMask;
					}

					charstringOperatorList.add(charstringOperator);

					break;

				default:

					charstringOperatorList.add(charstringOperator);

					break;
				}
			}
		}

		return charstringOperatorList;
	}

	/**
	 * Replace a subroutine call by the operators of the called subroutine.
	 * The operands before the subroutine number are put in front of the
	 * subroutine data.
	 *
	 * @param globalSubr Global subr.
	 * @param localSub Local subr.
	 * @param charstringOperator Subroutine call operator.
	 * @param hintNum Hint count.
	 *
	 * @return Charstring operator list of the subroutine.
	 */
	protected ArrayList exchangeSubr(
								CFFGlobalSubrIndex globalSubr,
								CFFLocalSubrIndex localSub,
								CharstringOperator charstringOperator,
								int hintNum
								){

		// The subroutine number is the last operand; a call with no operands is dropped.
		if(charstringOperator == null ||
			charstringOperator.operands.size() == 0){//??Protection
			return null;
		}

		byte[] subrData = null;

		ArrayList subCharstringOperatorList = null;

		Integer subrNumber = 0;
		Integer subrNumberCalculated = 0;

		subrNumber = (Integer)charstringOperator.operands.get(charstringOperator.operands.size()-1); // Subroutine number

		// Sub number calculate (the bias depends on the subroutine count of the called index)
		int subrCount = (charstringOperator.operator == 0x0A)
				? (localSub != null ? localSub.getCount() : 0)
				: (globalSubr != null ? globalSubr.getCount() : 0);
		if( subrCount < 1240 ){

			subrNumberCalculated = subrNumber.intValue() + 107;

		}else if(subrCount < 33900 ){

			subrNumberCalculated = subrNumber.intValue() + 1131;

		}else{

			subrNumberCalculated = subrNumber.intValue() + 0x8000;
		}

		// Get subroutine
		if(charstringOperator.operator == 0x0A){ //callsubr

			if(localSub != null){
				subrData = localSub.getSubr(subrNumberCalculated);
			}

		}else if(charstringOperator.operator == 0x1D){ //callgsubr

			if(globalSubr != null){
				subrData = globalSubr.getSubr(subrNumberCalculated);
			}

		}

		// Calls deeper than MAX_SUBR_NESTING_DEPTH are dropped, which also stops recursive
		// subroutines from looping forever.
		if(subrData != null && subrNestingDepth < MAX_SUBR_NESTING_DEPTH){
			byte[] seekedCharstring = subrData;

			// The operands before the subroutine number are re-encoded in front of the subroutine
			// body so its operators still see them.
			if(charstringOperator.operands.size() > 1){

				// Last operand is the subroutine number
				int paramSize = charstringOperator.operands.size()-1;

				byte[][] paramDataList = new byte[paramSize][];

				int paramDataTotalSize = 0;

				for(int i=0;i<charstringOperator.operands.size()-1;i++){
					paramDataList[i] = CFFDataType.CharstringOperandToByte(charstringOperator.operands.get(i));

					paramDataTotalSize += paramDataList[i].length;
				}

				// Sub routine instruction
				seekedCharstring = new byte[paramDataTotalSize + subrData.length];

				int seekedPointer = 0; // Pointer inserted subroutine data

				// Parameters
				for(int i=0;i<paramDataList.length;i++){
					System.arraycopy(paramDataList[i],0,seekedCharstring,seekedPointer,paramDataList[i].length);
					seekedPointer += paramDataList[i].length;
				}

				// Sub routine instruction
				System.arraycopy(subrData,0,seekedCharstring,seekedPointer,subrData.length);
			}

			subrNestingDepth++;
			try{
				// The counter is restored in finally so an exception does not leave the depth
				// raised for later calls.
				subCharstringOperatorList = parseCharstring(globalSubr, localSub, seekedCharstring, hintNum);
			}finally{
				subrNestingDepth--;
			}
		}

		return subCharstringOperatorList;
	}

	/**
	 * Create instruction.
	 *
	 * @param charstringOperatorList Charstring list.
	 *
	 * @return Charstring.
	 */
	protected byte[] createCharstring(ArrayList charstringOperatorList){
		if(charstringOperatorList == null){
			return null;
		}

		byte[] charstring = null;

		ArrayList operatorData = new ArrayList();

		byte[] operandBytes = null;
		byte[] operatorBytes = null;

		int totalNum = 0;

		if(charstringOperatorList != null){

			for(int i=0;i<charstringOperatorList.size();i++){
				CharstringOperator charstringOperator = (CharstringOperator)charstringOperatorList.get(i);

				// Operands
				if(charstringOperator.operands != null){
					for(int j=0;j<charstringOperator.operands.size();j++){
						operandBytes = CFFDataType.CharstringOperandToByte(charstringOperator.operands.get(j));

						operatorData.add(operandBytes);
						totalNum += operandBytes.length;
					}
				}
				// Operator
				if(charstringOperator.operator != 0x0B){
					operatorBytes = CFFDataType.CharstringOperatorToByte(charstringOperator.operator);

					operatorData.add(operatorBytes);

					totalNum += operatorBytes.length;

					// Mask
					if( charstringOperator.mask != null){
						// The mask bytes must directly follow their hintmask or cntrmask operator.
						operatorData.add(charstringOperator.mask);
						totalNum += charstringOperator.mask.length;
					}
				}
			}

			charstring = new byte[totalNum];

			totalNum = 0;
			byte[] byteData = null;

			for(int i=0;i<operatorData.size();i++){

				byteData = (byte[])operatorData.get(i);

				System.arraycopy(byteData,0,charstring,totalNum,byteData.length);

				totalNum += byteData.length;
			}
		}
		return charstring;
	}

	/**
	 * Class for Charstring Operator.
	 */
	class CharstringOperator{
		/** Operator. */
		public int operator = 0x00;
		/** Operand list. */
		public ArrayList operands = null;

		/** Mask data. */
		public byte[] mask = null;
		/** Hint number. */
		public int stemHintNum = 0;

		/**
		 * Constructor.
		 */
		public CharstringOperator(){

		}
	}
}
