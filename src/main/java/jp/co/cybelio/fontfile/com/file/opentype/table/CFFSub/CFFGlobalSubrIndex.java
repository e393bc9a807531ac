/*
 * Extracts one subroutine's bytes from a Global Subr INDEX. It finds the subroutine through the
 * INDEX's 1-based offset array and copies it out of cffData.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 * Global Subr INDEX.
 */
public class CFFGlobalSubrIndex extends CFFIndex{
	// --- static field
	public final static String cvsid = "$Revision: 8.0 $";

	public byte[] getSubr(int index) {
		
		byte[] subrData = null;
		int count = getCount();
		int offSize = getOffSize();

		if (0 < count && index < count) {
			
			long tocOffset = offset + OFFSET_OFFSET;
			long dataOffset = offset + OFFSET_OFFSET + (offSize * (count + 1)); 
			
			long startOff = 0;
			long endOff = 0;
			
			startOff = dataOffset + (CFFDataType.OffsetToLong(cffData, tocOffset + offSize * index, offSize) - 1);
			endOff = dataOffset + (CFFDataType.OffsetToLong(cffData, tocOffset + offSize * (index + 1) , offSize) - 1);
			// Rejects ranges that would fall outside cffData or give a negative length. Null is
			// also returned for an empty INDEX or for an index at or past count.
			if (startOff < 0 || endOff < startOff || endOff > cffData.length) {
				return null;
			}
			subrData = new byte[(int)(endOff - startOff)];
			
			// copy cffData[startOff] .. cffData[endOff - 1]
			System.arraycopy(cffData, (int)startOff, subrData, 0, subrData.length);
		}
		return subrData;
	}
}
