/*
 * Reads an INDEX whose entries are Font DICTs and turns each entry's byte range into a parsed
 * CFFFontDict. Each entry's bounds come from consecutive 1-based offsets in the offset array.
 * These offsets are resolved against the start of the data area that follows the array.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 * Font DICT INDEX.
 */
public class CFFFontDictIndex extends CFFIndex{
	// --- static field
	public final static String cvsid = "$Revision: 8.0 $";

	public ArrayList getFontDictList() {
		
		// Stays null when the INDEX is empty.
		ArrayList arr = null;		
		int count = getCount();
		int offSize = getOffSize();

		if (count > 0) {
			
			arr = new ArrayList();
			CFFFontDict fontDict = null;
			
			// Example: count 2 and offSize 1 give three offsets, so data starts 3 bytes after the
			// offset array. Offsets 1, 5, 9 then make entry 0 bytes 0 to 3 of the data and entry 1
			// bytes 4 to 7.
			long tocOffset = offset + OFFSET_OFFSET;
			// data starts after the (count + 1) offsets; offsets are 1-based
			long dataOffset = offset + OFFSET_OFFSET + (offSize * (count + 1)); 
			
			long startOff = 0;
			long endOff = 0;
			
			for(int i = 0; i < count; i++) {
				
				startOff = dataOffset + (CFFDataType.OffsetToLong(cffData, tocOffset, offSize) - 1);
				// The next offset entry marks the end of this entry, which is why the array holds
				// count + 1 offsets.
				endOff = dataOffset + (CFFDataType.OffsetToLong(cffData, tocOffset + offSize, offSize) - 1);
				
				fontDict = new CFFFontDict();
				fontDict.setCffData(cffData, startOff, (int)(endOff - startOff));
				arr.add(fontDict);
				
				// advance to the next offset entry
				tocOffset += offSize;
			}

		}

		return arr;
	}	

	public CFFFontDict getFontDict(int index) {
		
		CFFFontDict fontDict = null;		
		int count = getCount();
		int offSize = getOffSize();

		// Returns null for an empty INDEX or for an index at or past count.
		if (0 < count && index < count) {
			
			long tocOffset = offset + OFFSET_OFFSET + (offSize * index);
			long dataOffset = offset + OFFSET_OFFSET + (offSize * (count + 1)); 
			
			long startOff = 0;
			long endOff = 0;
			
			startOff = dataOffset + (CFFDataType.OffsetToLong(cffData, tocOffset, offSize) - 1);
			endOff = dataOffset + (CFFDataType.OffsetToLong(cffData, tocOffset + offSize, offSize) - 1);
			
			fontDict = new CFFFontDict();
			fontDict.setCffData(cffData, startOff, (int)(endOff - startOff));
		}

		return fontDict;
	}
}
