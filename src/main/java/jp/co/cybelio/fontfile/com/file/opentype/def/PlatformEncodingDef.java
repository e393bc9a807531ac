package jp.co.cybelio.fontfile.com.file.opentype.def;

/**
 * PlatformID and EncodingID definitions
 *
 */
public class PlatformEncodingDef {

	/** CVSID */
	public static final String cvsid = "$Revision: 8.0 $";
	
	///////////////////////////////////////////////////////////////////////
	// Platform IDs
	
	/** PlatformID "Unicode" */
	public static final int PLATFORM_ID_UNICODE = 0x0000;
	
	/** PlatformID "Macintosh" */
	public static final int PLATFORM_ID_MACINTOSH = 0x0001;
	
	/** PlatformID "ISO" */
	public static final int PLATFORM_ID_ISO = 0x0002;
	
	/** PlatformID "Microsoft" */
	public static final int PLATFORM_ID_MICROSOFT = 0x0003;
	
	/** PlatformID "Custom" */
	public static final int PLATFORM_ID_CUSTOM = 0x0004;
	
	///////////////////////////////////////////////////////////////////////
	// Unicode encoding IDs
	
	/** EncodingID "Unicode 1.0" */
	public static final int UNICODE_ENCODING_ID_1_0 = 0x0000;
	
	/** EncodingID "Unicode 1.1" */
	public static final int UNICODE_ENCODING_ID_1_1 = 0x0001;
	
	/** EncodingID "ISO 10646" */
	public static final int UNICODE_ENCODING_ID_ISO_10646 = 0x0002;
	
	/** EncodingID "Unicode 2.0 BMP" */
	public static final int UNICODE_ENCODING_ID_2_0_BMP = 0x0003;
	
	/** EncodingID "Unicode 2.0 full repertoire" */
	public static final int UNICODE_ENCODING_ID_2_0_FULL = 0x0004;
	
	/** EncodingID "Unicode Variation Sequences" */
	public static final int UNICODE_ENCODING_ID_VARIATION_SEQUENCES = 0x0005;
	
	///////////////////////////////////////////////////////////////////////
	// Macintosh encoding IDs
	
	/** EncodingID "Roman" */
	public static final int MACINTOSH_ENCODING_ID_ROMAN = 0x0000;
	
	/** EncodingID "Japanese" */
	public static final int MACINTOSH_ENCODING_ID_JAPANESE = 0x0001;
	
	/** EncodingID "Chinese (Traditional)" */
	public static final int MACINTOSH_ENCODING_ID_CHINESE_TRADITIONAL = 0x0002;
	
	/** EncodingID "Hangul" */
	public static final int MACINTOSH_ENCODING_ID_KOREAN = 0x0003;
	
	/** EncodingID "Arabic" */
	public static final int MACINTOSH_ENCODING_ID_ARABIC = 0x0004;
	
	/** EncodingID "Hebrew" */
	public static final int MACINTOSH_ENCODING_ID_HEBREW = 0x0005;
	
	/** EncodingID "Greek" */
	public static final int MACINTOSH_ENCODING_ID_GREEK = 0x0006;
	
	/** EncodingID "Russian" */
	public static final int MACINTOSH_ENCODING_ID_RUSSIAN = 0x0007;
	
	/** EncodingID "RSymbol" */
	public static final int MACINTOSH_ENCODING_ID_R_SYMBOL = 0x0008;
	
	/** EncodingID "Devanagari" */
	public static final int MACINTOSH_ENCODING_ID_DEVANAGARI = 0x0009;
	
	/** EncodingID "Gurmukhi" */
	public static final int MACINTOSH_ENCODING_ID_GURMUKHI = 0x000A;
	
	/** EncodingID "Gujarati" */
	public static final int MACINTOSH_ENCODING_ID_GUJARATI = 0x000B;
	
	/** EncodingID "Oriya" */
	public static final int MACINTOSH_ENCODING_ID_ORIYA = 0x000C;
	
	/** EncodingID "Bengali" */
	public static final int MACINTOSH_ENCODING_ID_BENGALI = 0x000D;
	
	/** EncodingID "Tamil" */
	public static final int MACINTOSH_ENCODING_ID_TAMIL = 0x000E;
	
	/** EncodingID "Telugu" */
	public static final int MACINTOSH_ENCODING_ID_TELUGU = 0x000F;
	
	/** EncodingID "Kannada" */
	public static final int MACINTOSH_ENCODING_ID_KANNADA = 0x0010;
	
	/** EncodingID "Malayalam" */
	public static final int MACINTOSH_ENCODING_ID_MALAYALAM = 0x0011;
	
	/** EncodingID "Sinhalese" */
	public static final int MACINTOSH_ENCODING_ID_SHINHALESE = 0x0012;
	
	/** EncodingID "Burmese" */
	public static final int MACINTOSH_ENCODING_ID_BURMESE = 0x0013;
	
	/** EncodingID "Khmer" */
	public static final int MACINTOSH_ENCODING_ID_KHMER = 0x0014;
	
	/** EncodingID "Thai" */
	public static final int MACINTOSH_ENCODING_ID_THAI = 0x0015;
	
	/** EncodingID "Laotian" */
	public static final int MACINTOSH_ENCODING_ID_LAOTIAN = 0x0016;
	
	/** EncodingID "Georgian" */
	public static final int MACINTOSH_ENCODING_ID_GEORGIAN = 0x0017;
	
	/** EncodingID "Armenian" */
	public static final int MACINTOSH_ENCODING_ID_ARMENIAN = 0x0018;
	
	/** EncodingID "Chinese (Simplified)" */
	public static final int MACINTOSH_ENCODING_ID_CHINESE_SIMPLIFIED = 0x0019;
	
	/** EncodingID "Tibetan" */
	public static final int MACINTOSH_ENCODING_ID_TOBETAN = 0x001A;
	
	/** EncodingID "Mongolian" */
	public static final int MACINTOSH_ENCODING_ID_MONGOLIAN = 0x001B;
	
	/** EncodingID "Geez" */
	public static final int MACINTOSH_ENCODING_ID_GEEZ = 0x001C;
	
	/** EncodingID "Slavic" */
	public static final int MACINTOSH_ENCODING_ID_SLAVIC = 0x001D;
	
	/** EncodingID "Vietnamese" */
	public static final int MACINTOSH_ENCODING_ID_VIETNAMESE = 0x001E;
	
	/** EncodingID "Sindhi" */
	public static final int MACINTOSH_ENCODING_ID_SINDHI = 0x001F;
	
	/** EncodingID "Uninterpreted" */
	public static final int MACINTOSH_ENCODING_ID_UNINTERPRETED = 0x0020;
	
	///////////////////////////////////////////////////////////////////////
	// ISO encoding IDs
    
	/** EncodingID "7-bit ASCII" */
	public static final int ISO_ENCODING_ID_7BIT_ASCII = 0x0000;
	
	/** EncodingID "ISO 10646" */
	public static final int ISO_ENCODING_ID_ISO_10646 = 0x0001;
	
	/** EncodingID "ISO 8859-1" */
	public static final int ISO_ENCODING_ID_ISO_8859_1 = 0x0002;
	
	///////////////////////////////////////////////////////////////////////
	// Microsoft encoding IDs
	
	/** EncodingID "Symbol" */
	public static final int MICROSOFT_ENCODING_ID_SYMBOL = 0x0000;
	
	/** EncodingID "Unicode BMP (UCS-2)" */
	public static final int MICROSOFT_ENCODING_ID_UNICODE_BMP = 0x0001;
	
	/** EncodingID "ShiftJIS" */
	public static final int MICROSOFT_ENCODING_ID_SHIFT_JIS = 0x0002;
	
	/** EncodingID "PRC (GB2312)" */
	public static final int MICROSOFT_ENCODING_ID_PRC = 0x0003;
	
	/** EncodingID "Big5" */
	public static final int MICROSOFT_ENCODING_ID_BIG5 = 0x0004;
	
	/** EncodingID "Wansung" */
	public static final int MICROSOFT_ENCODING_ID_WANSUNG = 0x0005;
	
	/** EncodingID "Johab" */
	public static final int MICROSOFT_ENCODING_ID_JOHAb = 0x0006;
	
	/** EncodingID "Unicode Full (UCS-4)" */
	public static final int MICROSOFT_ENCODING_ID_UNICODE_FULL = 0x000A;
	
	///////////////////////////////////////////////////////////////////////
	// Microsoft language IDs
	
	/** LanguageID "U.S" */
	public static final int MICROSOFT_LANGUAGE_ID_UNITED_STATES = 0x0409;
	
	/** LanguageID "Japan" */
	public static final int MICROSOFT_LANGUAGE_ID_JAPAN = 0x0411;
}
