/*
 * Parses a CFF DICT byte range into a map from each operator key to the operands that came before
 * it, then answers typed lookups on that map. setCffData records where the DICT lies in the shared
 * cffData array and parses it at once, so every getter depends on that call having been made
 * first. Operands are kept as strings. Each getter parses the first, second or third operand as an
 * int, long or double. When the operator is absent or has too few operands, a getter returns a
 * fixed default: mostly -1, and 0 for several private-dict values. The Private DICT and the local
 * Subrs INDEX are found from operand values and read from the same array.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 * Top DICT (or Private DICT) parser.
 */
public class CFFDict {
	// --- static field
	public final static String cvsid = "$Revision: 8.0 $";
	
	// --- field
	protected byte[] cffData = null;
	/**
	 * Position of the DICT's first byte in cffData. length is its size in bytes, so parsing covers
	 * cffData[offset] up to cffData[offset + length - 1].
	 */
	protected long offset = 0;
	protected int length = 0;
	
	/**
	 * Keys are decimal operator strings such as "17", and values are ArrayLists of operand strings
	 * in the order they appeared. The getters look up two-byte operators, which begin with escape
	 * byte 12, under keys from 3072 up (12 × 256 plus the second byte), e.g. 3110 for 12 38.
	 */
	protected HashMap dict = new HashMap();
	
	/**
	 * Built lazily by getPrivateDict and reused after that.
	 */
	protected CFFPrivateDict privateDict = null;

	/**
	 * Parsing runs immediately. dict is not cleared first, so a second call on another range keeps
	 * earlier keys that the new range does not overwrite.
	 */
	public void setCffData(byte[] cffData, long offset, int length) {

		this.cffData = cffData;
		this.offset = offset;
		this.length = length;
		
		parseData();
	}
	
	/**
	 * Walks the range as CFF DICT data, where operands come before their operator. Operands build
	 * up in listOps until an operator byte arrives; then the whole list is stored under that
	 * operator and a fresh list starts. For example, two integer operands followed by byte 17
	 * leave dict mapping "17" to a two-element list. A repeated operator replaces the earlier
	 * entry, and operands left after the last operator are never stored.
	 */
	protected void parseData() {

		ArrayList listOps = new ArrayList();
		int op = 0;
		int b0 = 0;
		int ope = 0;
		int len = 0;
		double d = 0;
		
		// i advances by the byte length of the item just read, so each pass starts on the next
		// operand or operator.
		for (int i = 0; i < length; i += len) {
			b0 = cffData[(int)(offset + i)] & 0xFF;
			len = CFFDataType.LengthOfOperand(cffData, offset + i);
			// Bytes 0 to 21 are operators; this range includes 12, the escape prefix of two-byte
			// operators.
			if (0 <= b0 && b0 <= 21) {
				// operator
				op = CFFDataType.OperatorToInt(cffData, offset + i);
				
				// operator key -> operands collected so far
				dict.put(Integer.toString(op), listOps);
				
				// A new list is made rather than clearing the old one, because the old list object
				// is now held in dict.
				listOps = new ArrayList();			
			}
			else if (28 == b0 || 29 == b0 || (32 <= b0 && b0 <= 246) || (247 <= b0 && b0 <= 250) || (251 <= b0 && b0 <= 254)) {
				// Integer
				listOps.add(Integer.toString(CFFDataType.OperandToInt(cffData, offset + i)));
			}			
			else if(30 == b0) {

				// nibble(Double)
				d = CFFDataType.OperandToDouble(cffData, offset + i);
				// Real operands are stored in Double.toString form, such as "-12.5", which the
				// getters that use Double.parseDouble accept.
				listOps.add(Double.toString(d)); 
			}
			else {
				// reserved byte: skip it and discard the pending operands
				len = 1;
				// Dropping the pending operands keeps them from being attached to the next
				// operator.
				listOps = new ArrayList();
			}
		}	
	}	
	
	/**
	 * Counts distinct operators, since a repeated operator keeps only one key.
	 */
	public int getDictSize() {
		
		int r = 0;
		if (dict != null) {
			r = dict.size();
		} 
		
		return r;
	}	

	/**
	 * True even if the operator had no operands, since an empty list is still stored under its
	 * key.
	 */
	public boolean existDictValue(int foperator) {
		
		boolean r = false;
		if (dict != null) {
			r = dict.containsKey(Integer.toString(foperator));
		} 
		
		return r;
	}
	
	/**
	 * Returns the list held in dict (operand strings), or null when absent. Changing the returned
	 * list changes dict.
	 */
	public ArrayList getDictValue(int foperator) {
				
		ArrayList listOps = null;
		if (dict != null) {
			listOps = (ArrayList)dict.get(Integer.toString(foperator));
		}
		
		return listOps;
	}
	
	/**
	 * Each SID getter follows the same pattern: the first operand parsed as an int, or -1 when the
	 * key is missing or its list is empty.
	 */
	public int getFontNameSid() {
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3110));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;
	}
	
	public int getFullNameSid() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(2));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;
	}

	public int getNoticeSid() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(1));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;
	}	
	
	public int getCopyrightSid() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3072));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;
	}

	public int getVersionSid() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(0));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;
	}
	
	public int getFamilyNameSid() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;
	}
	
	public int getWeightSid() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(4));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;
	}
	
	public boolean existIsFixedPitch() {
		
		return existDictValue(3073); 
	}
	
	public int getIsFixedPitch() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3073));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;
	}

	public boolean existItalicAngle() {
		
		return existDictValue(3074); 
	}
	
	public int getItalicAngle() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3074));
		if (listOps != null) {
			if (listOps.size() > 0) {
				// Parsing as a double accepts real operands. The cast truncates toward zero, so
				// "-12.5" yields -12.
				r = (int)Double.parseDouble((String)listOps.get(0));
			}
		}
		return r;
	}
	
	public boolean existUnderlinePosition() {
		
		return existDictValue(3075); 
	}
	
	public int getUnderlinePosition() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3075));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;
	}
	
	public boolean existUnderlineThickness() {
		
		return existDictValue(3076); 
	}
	
	public int getUnderlineThickness() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3076));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;
	}
	
	public int getPaintType() {

		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3077));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;
	}
	
	public int getStrokeWidth() {

		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3080));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;
	}
	
	public int getCharstringType() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3078));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;		
	}
	
	public int getUniqueId() {

		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(13));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;		
	}

	/**
	 * Joins every operand with single spaces, so operands 1, 2, 3 give "1 2 3". An absent key
	 * gives an empty string rather than null.
	 */
	public String getXUID() {

		StringBuilder b = new StringBuilder();
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(14));
		if (listOps != null) {
			if (listOps.size() > 0) {
				for(int i = 0; i < listOps.size(); i++){
					b.append(listOps.get(i));
					if(i != listOps.size() - 1){
						b.append(" ");
					}
				}
			}
		}
		return b.toString();		
	}
		
	/**
	 * Returns the raw operand strings, or null; no default matrix is supplied when the operator is
	 * absent.
	 */
	public ArrayList getFontMatrix() {
		
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3079));
				
		return listOps;
	}
	
	public ArrayList getFontBBox() {
		
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(5));
				
		return listOps;
	}
	
	/**
	 * Offset getters return -1 when the operator is absent, so a caller can tell a missing
	 * operator from a stored value.
	 */
	public long getEncodingOffset() {
				
		long offsetEncodings = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(16));
		if (listOps != null) {
			if (listOps.size() > 0) {
				offsetEncodings = Long.parseLong((String)listOps.get(0));
			}
		}
		
		return offsetEncodings;
	}
	
	public long getCharsetOffset() {
		
		long offsetCharsets = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(15));
		if (listOps != null) {
			if (listOps.size() > 0) {
				offsetCharsets = Long.parseLong((String)listOps.get(0));
			}
		}
		
		return offsetCharsets;
	}
	
	public long getCharStringsOffset() {
		
		long offsetCharStrings = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(17));
		if (listOps != null) {
			if (listOps.size() > 0) {
				offsetCharStrings = Long.parseLong((String)listOps.get(0));
			}
		}
		
		return offsetCharStrings;
	}
	/**
	 * Private takes two operands, size first and offset second. So the offset is read at index 1
	 * and needs at least two operands.
	 */
	public long getPrivateDictOffset() {
		
		long offsetPrivateDict = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(18));
		if (listOps != null) {
			if (listOps.size() > 1) {
				offsetPrivateDict = Long.parseLong((String)listOps.get(1));
			}
		}
		
		return offsetPrivateDict;
	}
	
	public int getPrivateDictSize() {
		
		int size = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(18));
		if (listOps != null) {
			if (listOps.size() > 0) {
				size = Integer.parseInt((String)listOps.get(0));
			}
		}
		
		return size;
	}	
	
	public int getCidCount() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3106));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;		
	}
	
	public int getCidFontType() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3105));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;		
	}
				
	/**
	 * Requires at least one operand, unlike existDictValue, which also accepts an empty list.
	 */
	public boolean existsROS() {
		
		boolean r = false;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3102));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = true;
			}
		}
		return r;
	}

	/**
	 * ROS operands are the registry SID, ordering SID and supplement at indexes 0, 1 and 2. Each
	 * of these getters checks that the list is long enough for its index.
	 */
	public int getCidROSRegistrySid() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3102));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;		
	}
	
	public int getCidROSOderingSid() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3102));
		if (listOps != null) {
			if (listOps.size() > 1) {
				r = Integer.parseInt((String)listOps.get(1));
			}
		}
		return r;		
	}
	
	public int getCidROSSupplement() {
		
		int r = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3102));
		if (listOps != null) {
			if (listOps.size() > 2) {
				r = Integer.parseInt((String)listOps.get(2));
			}
		}
		return r;		
	}

	public long getFDArrayOffset() {
		
		long offset = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3108));
		if (listOps != null) {
			if (listOps.size() > 0) {
				offset = Long.parseLong((String)listOps.get(0));
			}
		}
		
		return offset;
	}	

	public long getFDSelectOffset() {
		
		long offset = -1;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3109));
		if (listOps != null) {
			if (listOps.size() > 0) {
				offset = Long.parseLong((String)listOps.get(0));
			}
		}
		
		return offset;
	}	
	
	/**
	 * The Private operands are used directly as a position in cffData, not added to this DICT's
	 * offset. If the size or the offset is 0, nothing is built, null is returned and the lookup
	 * repeats on the next call. Once built, the same object is returned every time.
	 */
	public CFFPrivateDict getPrivateDict() {
		
		if (privateDict == null) {
			long offset = 0;
			int size = 0;
			ArrayList listOps = (ArrayList)dict.get(Integer.toString(18));
			if (listOps != null) {
				if (listOps.size() > 0) {
					size = Integer.parseInt((String)listOps.get(0));
				}
				if (listOps.size() > 1) {
					offset = Long.parseLong((String)listOps.get(1));
				}
			}
			if (offset != 0 && size != 0) {
				privateDict = new CFFPrivateDict();
				privateDict.setCffData(cffData, offset, size);
			}
		}
		
		return privateDict;
	}	

	/**
	 * This getter and the blue and stem getters below default to 0 rather than -1 when the
	 * operator is absent.
	 */
	public int getLanguageGroup() {
		
		int r = 0;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3089));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;		
	}
	
	public ArrayList getBluesValues() {
		
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(6));
		
		return listOps;
	}
	
	/**
	 * Read with parseDouble so a real operand keeps its fractional part.
	 */
	public double getBlueScale() {
		
		double r = 0;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3081));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Double.parseDouble((String)listOps.get(0));
			}
		}
		return r;		
	}
	
	public int getBlueShift() {
		
		int r = 0;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3082));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));		
			}
		}
		return r;		
	}
	
	public int getBlueFuzz() {
		
		int r = 0;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(3083));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;		
	}
	
	public int getStdHW() {
		
		int r = 0;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(10));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));		
			}
		}
		return r;		
	}
	
	public int getStdVW() {
		
		int r = 0;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(11));
		if (listOps != null) {
			if (listOps.size() > 0) {
				r = Integer.parseInt((String)listOps.get(0));
			}
		}
		return r;		
	}

	/**
	 * A new index reader is made on every call, and null is returned when Subrs is absent.
	 * Example: a DICT at 1000 with a Subrs operand of 60 gives an index at 1060.
	 */
	public CFFLocalSubrIndex getLocalSubrIndex() {
		
		CFFLocalSubrIndex localSubrs = null;
		ArrayList listOps = (ArrayList)dict.get(Integer.toString(19));
		if (listOps != null) {
			if (listOps.size() > 0) {
				// Subrs offset is relative to the start of this DICT
				long offset = Integer.parseInt((String)listOps.get(0));
				localSubrs = new CFFLocalSubrIndex();
				localSubrs.setCffData(cffData, this.offset + offset);
			}
		}
		
		return localSubrs;
	}
	
	/**
	 * Subclasses override this to report their own DICT kind.
	 */
	protected String getDictName() {
		return "CFFDict";
	}
}
