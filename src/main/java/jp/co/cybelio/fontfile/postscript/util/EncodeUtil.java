/*
 * Maps characters between Unicode code points and the byte codes of a named charset, and parses
 * hexadecimal character codes. For the Unicode charsets accepted by IsUnicodeEncoding, code points
 * pass through unchanged. For other charsets, GetCodePointEncodedCharCode encodes the code point
 * with GetCodePointEncodedBytes and packs the bytes big-endian into an int. GetCharCode turns a
 * hex string into a code, combining an eight-digit surrogate pair through GetUnicodeCodePoint. All
 * methods are static and keep no state.
 */
package jp.co.cybelio.fontfile.postscript.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.UnmappableCharacterException;

public class EncodeUtil {
    public static final String cvsid = "$Revision: 8.0 $";
    
    /**
     * Matches case-insensitively against a fixed list of nine charset names; null or empty input
     * gives false.
     */
    public static boolean IsUnicodeEncoding(String encoding)
    {
    	boolean ret = false;

    	if ((encoding != null) && (encoding.length() > 0)) {
    		if (encoding.equalsIgnoreCase("UTF8") ||
    			encoding.equalsIgnoreCase("UTF-8") ||
    			encoding.equalsIgnoreCase("UTF-16") ||
    			encoding.equalsIgnoreCase("UTF-16BE") ||
    			encoding.equalsIgnoreCase("UnicodeBigUnmarked") ||
    			encoding.equalsIgnoreCase("UTF-16LE") ||
    			encoding.equalsIgnoreCase("UnicodeLittleUnmarked") ||
    			encoding.equalsIgnoreCase("UnicodeBig") ||
    			encoding.equalsIgnoreCase("UnicodeLittle")) {
    			ret = true;
    		}
    	}
    	
    	return ret;
    }

    /**
     * Returned for an unmappable character when the encoder has no replacement bytes, and passed
     * as nulSupport by GetCodePointEncodedCharCode so that unmappable characters become a single
     * zero byte.
     */
    public static final byte[] REPLACEMENT_CODE_NULL = {0};

    /**
     * Builds a one-code-point string, which is two chars for a supplementary code point, and
     * encodes it. A non-empty nulSupport turns unmappable characters into {0}; otherwise the
     * encoder's replacement bytes are used. Any other exception, such as an unknown charset name,
     * returns null.
     */
    public static byte[] GetCodePointEncodedBytes(String encoding, int codePoint, byte[] nulSupport)
    {
        byte[] ret = null;
        byte[] defaultCode = null;
        CharsetEncoder cesEncoder = null;
        CharBuffer cesCharBuffer = null;
        ByteBuffer cesByteBuffer = null;

        final int[] cData = new int[1];
        cData[0] = codePoint;

        final String cesStr = new String(cData, 0, 1);

        try {
            cesEncoder = Charset.forName(encoding).newEncoder();
            defaultCode = cesEncoder.replacement();
            // REPORT makes encode throw UnmappableCharacterException instead of silently inserting
            // the replacement, so the catch below decides the fallback.
            cesEncoder.onUnmappableCharacter(CodingErrorAction.REPORT);
            cesCharBuffer = CharBuffer.wrap(cesStr);
            cesByteBuffer = cesEncoder.encode(cesCharBuffer);
            // The buffer from encode starts at position 0, so its limit is the number of encoded
            // bytes.
            ret = new byte[cesByteBuffer.limit()];
            cesByteBuffer.get(ret);

            // strip a leading byte order mark
            if ((encoding.equalsIgnoreCase("UTF-16") ||
                 encoding.equalsIgnoreCase("UnicodeBig") ||
                 encoding.equalsIgnoreCase("UnicodeLittle")) &&
                ret.length > 2 &&
                ((ret[0] == -1 && ret[1] == -2) ||
                 (ret[0] == -2 && ret[1] == -1)))
            {
                // Java's UTF-16 encoders prepend a byte order mark, so 'A' in UTF-16 gives FE FF
                // 00 41, which is cut to 00 41; a result of only two bytes is left untouched.
                byte[] srcBytes = ret;
                ret = new byte[srcBytes.length - 2];
                System.arraycopy(srcBytes, 2, ret, 0, ret.length);
            }
        } catch (UnmappableCharacterException e) {
            if (nulSupport != null && nulSupport.length > 0) {
                ret = new byte[1];
                ret[0] = 0x00;
            } else if (defaultCode != null && defaultCode.length > 0) {
                ret = defaultCode;
            } else {
                ret = REPLACEMENT_CODE_NULL;
            }
            
        } catch (Exception e) {
        }

        return ret;
    }
    
    /**
     * For a non-Unicode charset, the encoded bytes 0x82 0xA0 give 0x82A0. An unmappable character
     * gives 0, and an encoding failure (null bytes) also leaves 0.
     */
    public static int GetCodePointEncodedCharCode(String encoding, int codePoint)
    {
    	int ret = 0;
        if (IsUnicodeEncoding(encoding)) {
        	ret = codePoint;
        } else {
        	byte[] codePointEncodedBytes = GetCodePointEncodedBytes(encoding, 
        		codePoint, REPLACEMENT_CODE_NULL);
        	
        	if (codePointEncodedBytes != null) {
        		for (int i = 0; i < codePointEncodedBytes.length; i++) {
        			// The & 0xff stops negative bytes from sign-extending over the higher bits
        			// already set.
        			ret |= (codePointEncodedBytes[i] & 0xff) << (8 * (codePointEncodedBytes.length - i - 1));
        		}
        	}
        }
        return ret;
    }
    
	/**
	 * Returns -1 for a null code or unparsable hex; a null encoding counts as non-Unicode, so the
	 * code is parsed as plain hex.
	 */
	public static int GetCharCode(String encoding, String code)
	{
		int ret = -1;
		try {
			if (code != null) {
				if (IsUnicodeEncoding(encoding)) {
					ret = GetUnicodeCodePoint(code);
				} else  {
					ret = Integer.parseInt(code, 16);
				}
			}
		} catch (Exception e) {
			;
		}
		return ret;
	}
	
	public static int GetUnicodeCodePoint(String code)
	{
		int ret = -1;
		if (code != null) {
			try {
				// Eight digits may be a UTF-16 surrogate pair, for example "D83DDE00": 0x10000 +
				// 0x3D*0x400 + 0x200 = 0x1F600.
				if (code.length() == 8) {
					final int high = Integer.parseInt(code.substring(0, 4), 16);
					final int low = Integer.parseInt(code.substring(4), 16);
					
					// surrogate pair
					if (0xd800 <= high && high <= 0xdbff  &&
					    0xdc00 <= low && low <= 0xdfff ) {
						ret = 0x10000 + ((high - 0xd800) * 0x0400) + (low - 0xdc00);
					} else {
						// Eight digits that do not form a surrogate pair are read as one number;
						// values above 0x7FFFFFFF throw and leave -1.
						ret = Integer.parseInt(code, 16);
					}
				} else {
					ret = Integer.parseInt(code, 16);
				}
			} catch (Exception e) {
				;
			}
		}
		return ret;
	}
}
