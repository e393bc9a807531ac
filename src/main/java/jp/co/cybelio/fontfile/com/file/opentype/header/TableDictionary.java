package jp.co.cybelio.fontfile.com.file.opentype.header;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

/*****************************************
 * Table dictionary entry
 *****************************************/
public class TableDictionary {

	/** CVSID */
	public static final String cvsid = "$Revision: 8.0 $";

	/** tag */
	protected static final long OFFSET_TAG		= 0L;

	/** checksum */
	protected static final long OFFSET_CHECKS_SUM	= OFFSET_TAG + OpenTypeDataType.LENGTH_TAG;

	/** offset of the table from the beginning of the file */
	protected static final long OFFSET_OFFSET	= OFFSET_CHECKS_SUM + OpenTypeDataType.LENGTH_ULONG;

	/** length of the table */
	protected static final long OFFSET_LENGTH	= OFFSET_OFFSET		+ OpenTypeDataType.LENGTH_ULONG;

	/** TAG */
	protected String tag = null;
	/** CheckSum */
	protected long	 checkSum = -1;
	/** Offset */
	protected long	 offset = -1;
	/** Length */
	protected long	 length = -1;
	
	/**
	 * Size of the binary data.
	 *****************************************/
	public static int GetDataLength(){
		// A 4-byte tag plus three ULONGs makes a 16-byte entry, with fields at 0, 4, 8 and 12.
		return (	OpenTypeDataType.LENGTH_TAG +
						OpenTypeDataType.LENGTH_ULONG*3);
	}

	public TableDictionary() {
		super();
	}

	public TableDictionary(String tag, long checkSum, long offset, long length) {
		super();
		this.tag = tag;
		this.checkSum = checkSum;
		this.offset = offset;
		this.length = length;
	}
	
	/**
	 * Reads the fields from binary data.
	 * @param obt binary data
	 * @param set start position in obt
	 *****************************************/
	public void setData(byte[] obt, int set) {
		if(obt != null){
			// set is added to every field offset, so one array can hold consecutive entries 16
			// bytes apart. A null obt leaves the fields unchanged.
			tag	= OpenTypeDataType.UlongToAsciiString(obt, set + OFFSET_TAG);
			checkSum = OpenTypeDataType.UlongToLong(obt, set + OFFSET_CHECKS_SUM);
			offset = OpenTypeDataType.UlongToLong(obt, set + OFFSET_OFFSET);
			length = OpenTypeDataType.UlongToLong(obt, set + OFFSET_LENGTH);
		}
	}
	
	/**
	 * Writes the fields to binary data.
	 * @return binary data
	 *****************************************/
	public byte[] getData() {
		byte[] buf = new byte[GetDataLength()];
		
		// Needs a non-null tag of at least four ASCII bytes; a shorter tag makes this write throw.
		OpenTypeDataType.StringToUlongBytes(tag, buf,  OFFSET_TAG);
		// Fields still at their -1 default are written through the same ULONG conversion as any
		// other value.
		OpenTypeDataType.LongToUlongBytes(checkSum, buf,  OFFSET_CHECKS_SUM);
		OpenTypeDataType.LongToUlongBytes(offset, buf,  OFFSET_OFFSET);
		OpenTypeDataType.LongToUlongBytes(length, buf,  OFFSET_LENGTH);
		return buf;
	}
	
	/**
	 * Copy.
	 *****************************************/
	@Override
	public TableDictionary clone(){
		return new TableDictionary(tag, checkSum, offset, length);
	}
	
	/**
	 * Size of the binary data.
	 *****************************************/
	public int getDataLength(){
		return GetDataLength();
	}
	
	public String getTag() {
		return tag;
	}

	public void setCheckSum(long checkSum) {
		this.checkSum = checkSum;
	}

	public long getCheckSum() {
		return checkSum;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	/**
	 * @return offset of the table, -1 if not set
	 */
	public long getOffset() {
		return offset;
	}

	public void setLength(long length) {
		this.length = length;
	}

	/**
	 * @return length of the table, -1 if not set
	 */
	public long getLength() {
		return length;
	}
	
}
