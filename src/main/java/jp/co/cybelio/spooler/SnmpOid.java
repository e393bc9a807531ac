/*
 * Models one SNMP object identifier and the value bound to it. In the request direction, the
 * constructor takes a dotted OID given by name or by number. Names are resolved through a fixed
 * table of well-known prefixes, and the numeric form is checked and BER-encoded into bytes. In the
 * response direction, setBytesValue rebuilds the numeric and named OID from received content
 * bytes. It then decodes the accompanying value by its type tag into whichever value field fits
 * that tag. All of this is mutable instance state that each setBytesValue or setter call
 * overwrites.
 */
package jp.co.cybelio.spooler;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import jp.co.cybelio.util.Log.DebugLog;

/**
 * <p>タイトル: SnmpOid</p>
 * <p>説明: Object Identifierを束ねたクラス</p>
*/
public class SnmpOid 
{
	public static final String	cvsid = "$Revision: 8.0 $";

	/**
	 * Each row holds a name, that name defined relative to another name (or as a number for the
	 * root), and the fully numeric form. extractOid follows column 1 toward the root, while
	 * namedOid matches column 2 as a prefix.
	 */
	private static final String objectIdentifiers[][] = {
        { "iso", "1", "1" },
        { "internet", "iso.3.6.1", "1.3.6.1" },
        { "directory", "internet.1", "1.3.6.1.1" },
        { "mgmt", "internet.2", "1.3.6.1.2." },
        { "mib-2", "mgmt.1", "1.3.6.1.2.1" },
        { "system", "mib-2.1", "1.3.6.1.2.1.1" },
        { "sysDescr", "system.1", "1.3.6.1.2.1.1.1" },
        { "experimental", "internet.3", "1.3.6.1.3" },
        { "private", "internet.4", "1.3.6.1.4" },
        { "enterprises", "private.1", "1.3.6.1.4.1" },
        { "RicohPrivateMIB", "enterprises.367", "1.3.6.1.4.1.367" },
        { "security", "internet.5", "1.3.6.1.5" },
        { "snmpV2", "internet.6", "1.3.6.1.6" },
        { "snmpDomains", "snmpV2.1", "1.3.6.1.6.1" },
        { "snmpProxys", "snmpV2.2", "1.3.6.1.6.2" },
        { "snmpModules", "snmpV2.3", "1.3.6.1.6.3" }
	};
												// DataType
												//   1.3.6.1.2.1.x.x.x.x
												// 	  Type for normal.
	public static final int DataTypeInteger 		    = 0x02;
	/**
	 * These are the ASN.1/SNMP tag bytes (INTEGER, BIT STRING, OCTET STRING, NULL, OBJECT
	 * IDENTIFIER and the Counter32 application tag), and setBytesValue switches on them.
	 */
	public static final int DataTypeBitString 		    = 0x03;
	public static final int DataTypeOctetString 	    = 0x04;
	public static final int DataTypeNull 		        = 0x05;
	public static final int DataTypeObjectIdentifier    = 0x06;
	public static final int DataTypeCounter32 		    = 0x41;

	private String 	oidOriginalString 	= null;	// ユーザーからの表現
												// iso.xxx.6.1.2....
	private String 	oidNamedString 		= null;	// 名前付き表現
												// iso.org.dod.internet....

	private String  oidExtractedString 	= null;	// 純粋なＯＩＤ
												// 1.3.6.1.2....

	private byte[] 	oidBytes 			= null;	// oidExtractedStringの変換結果
	/**
	 * setBytesValue fills only the value field that matches oValueType and resets the others to 0
	 * or null.
	 */
	private int 	oValueType 			= 0;
	private byte[] 	oValueBytes 		= null;
	private int		oValueInt			= 0;
	/**
	 * Holds the number of meaningful bits of a BIT STRING, after subtracting the unused-bit count
	 * given in its first byte.
	 */
	private int		oValueValidBits		= 0;
	private String	oValueString 		= null;
	private String 	oValueOidNamedString 		= null;
	private String 	oValueOidExtractedString 	= null;
	/**
	 * Kept as a long so that a full unsigned 32-bit counter stays positive.
	 */
	private long	oValueCounter32		= 0;

	public SnmpOid()
	{
	}

	public SnmpOid( String oidString )throws IllegalArgumentException
	{
		if( null == oidString || 0 == oidString.length() ){
			throw new IllegalArgumentException("Object ID is NULL!");
		}

		if( '.' == oidString.charAt(0) ){
			throw new IllegalArgumentException("Invalid object ID(1)!");
		}

		if( '.' == oidString.charAt(oidString.length()-1) ){
			throw new IllegalArgumentException("Invalid object ID!");
		}

		this.oidOriginalString = oidString;
		// Names are resolved before the character check, so the check sees only the numeric form.
		this.oidExtractedString = this.extractOid( oidOriginalString );

		for( int ii=0; ii<oidExtractedString.length(); ii++ ){
			if( 
				( 
				  	oidExtractedString.charAt(ii) < '0' 
 				||
				 oidExtractedString.charAt(ii) > '9' 
				)
				&&
				( 
				 oidExtractedString.charAt(ii) != '.' 
				)
			){
				throw new IllegalArgumentException("Invalid object ID!(2)");
			}
		}
		
		if( false == oidExtractedString.startsWith("1.3.6.1.") ){
			throw new IllegalArgumentException("Invalid object ID!");
		}
		this.oidBytes = toBytes(oidExtractedString);
	}

	/**
	 * Recursively replaces the leading name with its column 1 definition until the string starts
	 * with a digit. Names match case-insensitively. Example: "system.1" becomes "mib-2.1.1", then
	 * "mgmt.1.1.1", then "internet.2.1.1.1", then "iso.3.6.1.2.1.1.1", and finally
	 * "1.3.6.1.2.1.1.1".
	 */
	private String extractOid( String target )throws IllegalArgumentException
	{

		if( '0' <= target.charAt(0) && target.charAt(0) <= '9' ){
			return target;
		}

		// If target has no dot, indexOf returns -1 and substring throws. That case and an unknown
		// first name both reach the final throw.
		try{
			String top = target.substring(0,target.indexOf('.'));
			String bottom = target.substring(target.indexOf('.'));

			for( int ii=0; ii<objectIdentifiers.length; ii++ ){
				if( top.equalsIgnoreCase(objectIdentifiers[ii][0]) ){
					return extractOid(objectIdentifiers[ii][1]+bottom);
				}
			}
		}catch( StringIndexOutOfBoundsException ee ){
			new IllegalArgumentException("comma can't found!");
		}
		throw new IllegalArgumentException("uum. I don't know [" + target + "]");
	}

	/**
	 * Picks the table entry with the longest numeric prefix and swaps that prefix for the entry's
	 * name. For example, "1.3.6.1.2.1.1.1" matches system, not mib-2, and gives "system.1". With
	 * no match, the string is returned unchanged.
	 */
	private String namedOid( String target )
	{
		String answer;
		int position = -1;

		for( int ii=0; ii<objectIdentifiers.length; ii++ ){
			// The appended dot makes the prefix match whole arcs only, so "1.3.6.1.2.1.1" does not
			// match "1.3.6.1.2.1.10".
			if( target.startsWith(objectIdentifiers[ii][2]+".") ){
				if (-1 == position) {
					position = ii;
				} else {
					if( objectIdentifiers[ii][2].length() > objectIdentifiers[position][2].length() ){
						position = ii;
					}
				}
			}
		}
		if( position == -1 ){
			answer = target;
		}else{
			int extracts = objectIdentifiers[position][2].length();
			answer = objectIdentifiers[position][0] + target.substring(extracts);
		}
        return answer;
	}

    /**
     * Builds tag 0x06, a length and the content bytes. For example, "1.3.6.1.4.1.367" gives
     * content 2B 06 01 04 01 82 6F, which is 7 bytes, so the result is 06 07 2B 06 01 04 01 82 6F.
     */
    private byte[] toBytes(String extractedOidString) throws IllegalArgumentException
    {
    	// 1.3.6 --> 2B 06 
    	byte[] data;
    	ByteBuffer buffer = ByteBuffer.allocate(256);
    	buffer.clear();
    	buffer.put((byte)0x2b);
    	buffer.put((byte)0x06);

    	// 1.3.6.1 の最後の 1
    	buffer.put((byte)0x01);

    	// Index 8 is the first character after "1.3.6.1.". The loop stops once indexOf finds no
    	// further dot and next turns negative.
    	for(  int index=8, next=8; 0<next; ){
        	next = extractedOidString.indexOf( '.', index );
        	int value;
        	if( 0 > next ){
            	value = Integer.parseInt(extractedOidString.substring(index));
        	}else{
       			value = Integer.parseInt(extractedOidString.substring(index,next));
        	}

        	// １５ビット以上です
        	if ( 0x3FFF < value ) {
	           	buffer.put((byte)((value>>14)|0x80));
	           	buffer.put((byte)((value>>7)|0x80));
	           	buffer.put((byte)(value&0x7F));
	       	}else{
        		// ８ビット以上です
        		if ( 0x7F < value ) {
		           	buffer.put((byte)((value>>7)|0x80));
		           	buffer.put((byte)(value&0x7F));
		       	}else{
		       		// ７ビットまでです
		           	buffer.put((byte)value);
		       	}
	       	}

	       	index = next + 1;
	    }

	   	int realSize = buffer.position();
	   	ByteBuffer encoded;

	   	// 128バイト以上です
	   	if ( 0x7F < realSize ) {
	       	data = new byte[(2 + 1 + realSize)];
	       	encoded = ByteBuffer.allocate(2 + 1 + realSize);
	       	encoded.clear();
	       	encoded.put((byte)0x06);
	       	encoded.put((byte)((realSize >> 7) | 0x80));
	       	encoded.put((byte)(realSize & 0x7F));
    	}else{
	       	// 127バイトまでです
	       	data = new byte[(1 + 1 + realSize)];
	       	encoded = ByteBuffer.allocate(1 + 1 + realSize);
	       	encoded.clear();
	       	encoded.put((byte)0x06);
	       	encoded.put((byte)(realSize & 0x7F));
	    }

		// Limiting to the current position means only the bytes written so far are copied into
		// encoded, not the whole 256-byte buffer.
		buffer.limit(buffer.position());
		buffer.position(0);
		encoded.put(buffer);
		encoded.position(0);
		encoded.get(data);
	
        return data;
    }

	public String getOidOriginalString()
	{
		return this.oidOriginalString;
	}
	/**
	 * Computed on first call and cached; setBytesValue sets the cached value directly.
	 */
	public String getOidNamedString()
	{
		if ( this.oidNamedString == null ) {
			this.oidNamedString = namedOid( this.oidExtractedString );
		}
		return this.oidNamedString;
	}
	public String getOidExtractedString()
	{
		return this.oidExtractedString;
	}
	public byte[] getOidBytes()
	{
		return this.oidBytes;
	}

	public int getValueType()
	{
		return this.oValueType;
	}
	public byte[] getValueBytes()
	{
		return this.oValueBytes;
	}
	public int getValueInt()
	{
		return this.oValueInt;
	}
    /**
     * The setters also set the type, so getValueType agrees with the value that was stored.
     */
    public void setValueInt(int value) 
    {
		this.oValueType = SnmpOid.DataTypeInteger;
		this.oValueInt = value;
    }
	public long getValueCounter32()
	{
		return this.oValueCounter32;
	}
    public void setValueCounter32(long value) 
    {
		this.oValueType = SnmpOid.DataTypeCounter32;
		this.oValueCounter32 = value;
    }
	public String getValueString()
	{
		return this.oValueString;
	}
	public String getValueOidNamedString()
	{
		return this.oValueOidNamedString;
	}
	public String  getValueOidExtractedString()
	{
		return this.oValueOidExtractedString;
	}


	/**
	 * bytes8 is the OID content without tag or length, valueType is the received tag byte and
	 * bytesValue is the value content.
	 */
	public void setBytesValue( byte[] bytes8, int valueType, byte[] bytesValue ) throws InterruptedException
	{
		final String method = "SnmpOid : setBytesValue : ";
		DebugLog dbg = DebugLog.getInstance();

		StringBuffer oidString = new StringBuffer();
		{
			// ０→１の順にバイト列を連結する
			int oidValue = 0;

			oidString.append("1.3");
			// Byte 0 is skipped because "1.3" is written literally. Later bytes are joined
			// base-128. For example, 82 6F gives 2*128 + 111 = 367, so 2B 06 01 02 01 01 01 gives
			// "1.3.6.1.2.1.1.1".
			for ( int index=1; index<bytes8.length; index++ ) {
				// １．処理対象をＩｎｔＩｄ化します
	       		int targetInt =  ( 0 > bytes8[index] ) ? 128+((bytes8[index]&0x7f)) : bytes8[index] ;
				// ２．処理対象の非フラグが 0 の場合は oidValue をＯＩＤ文字列化します
				if ( 0 == ( targetInt&0x80 ) ){
					oidString.append("." + (oidValue+targetInt));
					oidValue = 0;
				}else{
					// ３．処理対象の非フラグと、それ以外のビットを取り出す
					// ４．７ビット左シフトし、oidValue に加算
					oidValue = (oidValue<<7) + ((targetInt&0x7f)<<7);
				}
			}
		}
		this.oidExtractedString = oidString.toString();
		this.oidNamedString = this.namedOid(oidString.toString());

		// The OID is re-encoded so getOidBytes matches the new extracted string.
		this.oidBytes = toBytes(this.oidExtractedString);
		dbg.println(method + "extracted Oid=[" + this.oidExtractedString + "]", 7, 128);
		dbg.println(method + "named Oid=[" + this.oidNamedString + "]", 7, 128);
		
		// The value is copied element by element, so later changes to the caller's array do not
		// reach oValueBytes.
		this.oValueBytes = new byte[ bytesValue.length ];
		for ( int index=0; index<bytesValue.length; index++ ) {
			this.oValueBytes[index] = bytesValue[index];
		}

		this.oValueInt 		= 0;
		this.oValueValidBits= 0;
		this.oValueString 	= null;
		this.oValueOidNamedString 		= null;
		this.oValueOidExtractedString 	= null;

		StringBuffer bufValue = new StringBuffer();
		this.oValueCounter32 		= 0;

		// Because of the mask, a tag with the high bit set, such as 0x82, still lands in the
		// Integer case. Only the default case stores valueType unmasked.
		switch( (valueType&0x7f) ){ // 最上位ビットを無視する
			case SnmpOid.DataTypeInteger:{
				this.oValueType = SnmpOid.DataTypeInteger;
				for ( int index=0; index<bytesValue.length; index++ ) {
					this.oValueInt <<= 8;
					// Each byte is read as unsigned 0 to 255 and shifted in big-endian order, so
					// 01 2C gives 300. Four bytes fill the int, so FF FF FF FF gives -1.
					this.oValueInt += ( 0 > bytesValue[index] ) ? 128+((bytesValue[index]&0x7f)) : bytesValue[index] ;
				}
				dbg.println(method + "DataType:Integer value=[" + this.oValueInt + "]", 7, 128);
				break;}

			case SnmpOid.DataTypeBitString:{
				this.oValueType = SnmpOid.DataTypeBitString;
				// 先頭バイトは未使用ビット数です
				int lenBits = (bytesValue.length - 1) * 8;
				int validBits = bytesValue[0];				
				this.oValueValidBits = lenBits - validBits;

				bufValue.append("DataType:BitString value=[");
				for ( int index=1; index<bytesValue.length; index++ ) {
					// A negative byte prints as "ffffff..", so keeping only the last two
					// characters yields the byte's two hex digits.
					String hex = "0" + Integer.toHexString(bytesValue[index]);
					bufValue.append(hex.substring(hex.length()-2));  
				}
				bufValue.append( "] ValidBits=[" + this.oValueValidBits + "]");
				dbg.println(method + "DataType:BitString value=[" + bufValue.toString() + "]", 7, 128);

				break;}

			case SnmpOid.DataTypeOctetString:{
				this.oValueType = SnmpOid.DataTypeOctetString;
				// eg. 6a6b... => jk...

				try{
					// Decoded as MS932. If that charset is unavailable, the platform default
					// charset is used instead.
					this.oValueString = new String(bytesValue, "MS932");
				}catch(java.io.UnsupportedEncodingException ee){
					this.oValueString = new String(bytesValue);
				}
				dbg.println(method + "DataType:OctetString value=[" + this.oValueString + "]", 7, 128);
				break;}

			case SnmpOid.DataTypeNull:{
				this.oValueType = SnmpOid.DataTypeNull;
				// A NULL value has no content, so the copied bytes are dropped.
				this.oValueBytes = null;

				dbg.println(method + "DataType:Null", 7, 128);
				break;}

			case SnmpOid.DataTypeObjectIdentifier:{
				this.oValueType = SnmpOid.DataTypeObjectIdentifier;
				{
					// ０→１の順にバイト列を連結する
					int oidValue = 0;
					StringBuffer valueOidString = new StringBuffer();

					valueOidString.append("1.3");
					// Uses the same base-128 decoding as the OID above, with "1.3" written for
					// byte 0.
					for ( int index=1; index<bytesValue.length; index++ ) {
						// １．処理対象をＩｎｔＩｄ化します
			       		int targetInt =  ( 0 > bytesValue[index] ) ? 128+((bytesValue[index]&0x7f)) : bytesValue[index] ;
						// ２．処理対象の非フラグが 0 の場合は oidValue をＯＩＤ文字列化します
						if ( 0 == ( targetInt&0x80 ) ){
							valueOidString.append("." + (oidValue+targetInt));
							oidValue = 0;
						}else{
							// ３．処理対象の非フラグと、それ以外のビットを取り出す
							// ４．７ビット左シフトし、oidValue に加算
							oidValue = (oidValue<<7) + ((targetInt&0x7f)<<7);
						}
					}
                
                    this.oValueOidExtractedString = valueOidString.toString();
                    this.oValueOidNamedString = this.namedOid(valueOidString.toString());

					// namedOid returns its input unchanged when no table entry matches, so equal
					// strings mean there is no name and only the numeric form is logged.
					if( oValueOidNamedString.equals(oValueOidExtractedString)
					){
						dbg.println(method + "DataType:ObjectIdentifier value=[" + this.oValueOidExtractedString + "]", 7, 128);
					}else{
						dbg.println(method + "DataType:ObjectIdentifier value=[" + this.oValueOidNamedString + "("+ this.oValueOidExtractedString + ")]", 7, 128);
    			    }
        		}

				break;}
			case SnmpOid.DataTypeCounter32:{
				this.oValueType = SnmpOid.DataTypeCounter32;

				// Intに直接代入すると、符号付になってしまうので、Longに代入
				for ( int index=0; index<bytesValue.length; index++ ) {
					this.oValueCounter32 <<= 8;
					this.oValueCounter32 += ( 0 > bytesValue[index] ) ? 128+((bytesValue[index]&0x7f)) : bytesValue[index] ;
				}
				dbg.println(method +"DataType:Counter32 value=[" + this.oValueCounter32 + "]", 7, 128);
				break;}

			default:{
				// Unknown tags are kept as received, and the value stays available only as raw
				// bytes.
				this.oValueType = valueType;

				// DataTypeの値を表示可能な値に変換して表示する
				bufValue.append("DataType:Unknown type=[");
				String hex = "0" + Integer.toHexString(valueType);
				bufValue.append(hex.substring(hex.length()-2));
				bufValue.append("] value=[");
				for ( int index=0; index<bytesValue.length; index++ ) {
					hex = "0" + Integer.toHexString(bytesValue[index]);
					bufValue.append(hex.substring(hex.length()-2));  
				}
				bufValue.append("]");
				dbg.println(method + "DataType:Unknown value=[" + bufValue.toString() + "]", 7, 128);
				break;}
		}
	}

}
