package jp.co.cybelio.fontfile.com.file.opentype.header;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

/*****************************************
 * OffsetTable
 *****************************************/
public class OffsetTable {

	/** CVSID */
	public static final String cvsid = "$Revision: 8.0 $";

	/** sfnt version */
	protected static final long OFFSET_SFNT_VERSION	 = 0;

	/** number of tables */
	protected static final long OFFSET_NUM_TABLES	 = OpenTypeDataType.LENGTH_FIXED;
	/** searchRange */
	protected static final long OFFSET_SEARCH_RANGE	 = OFFSET_NUM_TABLES + OpenTypeDataType.LENGTH_USHORT;
	/** entrySelector */
	protected static final long OFFSET_ENTRY_SELECTOR = OFFSET_SEARCH_RANGE + OpenTypeDataType.LENGTH_USHORT;
	/** rangeShift */
	protected static final long OFFSET_RANGE_SHIFT	 = OFFSET_ENTRY_SELECTOR + OpenTypeDataType.LENGTH_USHORT;

	/** sfnt version */
	protected double sfntVersion = 0;
	/** number of tables */
	protected int numTables = 0;
	/** (largest power of 2 <= numTables) * 16 */
	protected int searchRange = 0;
	/** log2 of the largest power of 2 <= numTables */
	protected int entrySelector = 0;
	/** numTables * 16 - searchRange */
	protected int rangeShift = 0;
	
	/**
	 * Size of the binary data.
	 *****************************************/
	public static int GetDataLength(){
		// 4 bytes for the version plus four USHORT fields gives 12 bytes. The fields sit at
		// offsets 0, 4, 6, 8 and 10.
		return (	OpenTypeDataType.LENGTH_FIXED +
						OpenTypeDataType.LENGTH_USHORT * 4);
	}
	
	public OffsetTable() {
		super();
	}
	
	public OffsetTable(Double sfntVersion, int numTables, int searchRange,
			int entrySelector, int rangeShift) {
		super();
		// Unboxing a null sfntVersion throws NullPointerException.
		this.sfntVersion = sfntVersion;
		this.numTables = numTables;
		this.searchRange = searchRange;
		this.entrySelector = entrySelector;
		this.rangeShift = rangeShift;
	}
	
	/**
	 * Size of the binary data.
	 *****************************************/
	public int getDataLength(){
		return OffsetTable.GetDataLength();
	}
	
	/**
	 * Reads the fields from binary data.
	 * @param obt binary data
	 *****************************************/
	public void setData(byte[] obt) {
		// obt must hold at least GetDataLength() bytes starting at index 0; no start offset is
		// applied.
		sfntVersion = OpenTypeDataType.FixedToDouble(obt, OFFSET_SFNT_VERSION);
		numTables  = OpenTypeDataType.UshortToInt(obt, OFFSET_NUM_TABLES);
		searchRange = OpenTypeDataType.UshortToInt(obt, OFFSET_SEARCH_RANGE);
		entrySelector = OpenTypeDataType.UshortToInt(obt, OFFSET_ENTRY_SELECTOR);
		rangeShift   = OpenTypeDataType.UshortToInt(obt, OFFSET_RANGE_SHIFT);
	}
	
	/**
	 * Writes the fields to binary data.
	 * @return binary data
	 *****************************************/
	public byte[] getData() {
		byte[] buf = new byte[GetDataLength()];
		
		// Written in the same order and at the same offsets as setData reads, so the two
		// round-trip.
		OpenTypeDataType.DoubleToFixed(this.sfntVersion, buf, OFFSET_SFNT_VERSION);
		OpenTypeDataType.IntToUshortBytes(this.numTables,  buf, OFFSET_NUM_TABLES);
		OpenTypeDataType.IntToUshortBytes(this.searchRange,  buf, OFFSET_SEARCH_RANGE);
		OpenTypeDataType.IntToUshortBytes(this.entrySelector,  buf, OFFSET_ENTRY_SELECTOR);
		OpenTypeDataType.IntToUshortBytes(this.rangeShift,  buf, OFFSET_RANGE_SHIFT);
		
		return buf;
	}
	
	@Override
	public OffsetTable clone(){
		return new OffsetTable(Double.valueOf(this.sfntVersion),
								this.numTables,
								this.searchRange,
								this.entrySelector,
								this.rangeShift);
	}
	
	public int getNumTables() {
		return numTables;
	}
	
	/**
	 * Sets the number of tables and recalculates
	 * searchRange, entrySelector and rangeShift.
	 */
	public void setNumTables(int numTables) {
		this.numTables = numTables;
		// Example: 13 tables gives power 3, searchRange 128, entrySelector 3 and rangeShift 208 -
		// 128 = 80.
		int power = OpenTypeDataType.PowerOf2(this.numTables);
		this.searchRange = ((1<<power)*16);
		this.entrySelector = power;
		this.rangeShift = 16 * this.numTables - this.searchRange  ;
	}
}
