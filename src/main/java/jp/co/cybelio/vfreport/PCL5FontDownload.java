/*
 * Downloads TrueType fonts to a PCL5 printer as soft fonts, either as scalable glyph outlines
 * under a format 15 header or as AWT-rendered bitmaps under a format 20 header, and computes
 * per-character layout values for the report renderer. Font settings, usually parsed from the
 * PCLFonts property, become SvfFont entries keyed by report font name and Unicode ranges. A
 * character drawn through applyChar passes from FontManager to the matching SvfFont, then to its
 * UserFontGroup for the point size, the UserFontArea holding its glyph and a UserFont; together
 * these pick a PCL font ID and a one-byte code and remember what was already sent. OutData then
 * writes only the missing header and glyph before selecting the font, and the code byte is
 * printed. Registered bytes are summed, so a printer reset or an exceeded memory limit makes
 * FontManager forget every download and start again.
 */
package jp.co.cybelio.vfreport;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import jp.c2software.documentparser.fonts.FontParser;
import jp.c2software.documentparser.fonts.opentype.OpenType;
import jp.c2software.documentparser.fonts.opentype.type.Tag;
import jp.c2software.documentparser.fonts.opentype.type.table.BaseTable;
import jp.c2software.documentparser.fonts.opentype.type.table.OS_2;
import jp.c2software.documentparser.fonts.opentype.type.table.cmap;
import jp.c2software.documentparser.fonts.opentype.type.table.cvt;
import jp.c2software.documentparser.fonts.opentype.type.table.fpgm;
import jp.c2software.documentparser.fonts.opentype.type.table.glyf;
import jp.c2software.documentparser.fonts.opentype.type.table.head;
import jp.c2software.documentparser.fonts.opentype.type.table.hhea;
import jp.c2software.documentparser.fonts.opentype.type.table.hmtx;
import jp.c2software.documentparser.fonts.opentype.type.table.maxp;
import jp.c2software.documentparser.fonts.opentype.type.table.post;
import jp.c2software.documentparser.fonts.opentype.type.table.prep;
import jp.c2software.documentparser.pdf.util.PDFFont;
import jp.c2software.documentparser.util.DocumentParserImplements;
import jp.co.cybelio.util.ThaiFormatConverter;

/**
 * Entry point for the driver. Callers register font settings, either directly or through
 * applyProperty, and ask isTarget whether a report font and character are handled here. They then
 * call applyChar, which downloads whatever header or glyph the printer lacks and draws the
 * character. All download state lives in fontManager and reflects only what this instance has sent
 * through its driver.
 */
public class PCL5FontDownload {

	
	/**
	 * Owns every SvfFont and the record of which fonts and glyphs have been sent; it is created
	 * with the printer resolution in the constructor.
	 */
	private FontManager			fontManager		= null;
	
	/**
	 * Set after the first applyProperty completes, so later calls do nothing; it stays false if
	 * applyProperty throws.
	 */
	private boolean				propertyAppliedFlag = false;
	
	/**
	 * Every PCL command goes through this wrapper, so debug comments and font downloads share one
	 * output path.
	 */
	private DriverWrapper		driver			= null;
	
	/**
	 * Kept across calls because it caches a small Graphics2D that is used only for glyph metrics
	 * in vertical layout.
	 */
	private CharacterUtil		characterUtil	= new CharacterUtil();
	
	/**
	 * Read by addFontSetting and copied into each new font's parser, so it must be set before
	 * fonts are added; PropertyDataSetter sets it from bit 2 of the BugFix property before adding
	 * any font.
	 */
	public boolean	fBugFixEUDCCheck;
	
	
	/**
	 * The resolution is in dots per inch: it sizes bitmap-mode glyphs and becomes the X and Y
	 * resolution of format 20 headers.
	 */
	public PCL5FontDownload(PCL5Driver driver, int kishuResolution) {
		
		fontManager = new FontManager(kishuResolution);
		this.driver	= new DriverWrapper(driver);
	}

	/**
	 * Releases the Graphics2D objects held by bitmap canvases; font IDs and registration records
	 * are left as they are.
	 */
	public void dispose() { fontManager.dispose(); }
	
	/**
	 * Settings with identical name, file, collection index, mode, Thai flag and surrogate need
	 * share one SvfFont and only add a Unicode range; any other combination loads the font file
	 * again. Throws when a non-bitmap font has no glyf table, or when the font needs Thai layout
	 * that is not enabled.
	 */
	public void addFontSetting(String svfFontName, String fontPath, int ttcIndex, int rangeStart, int rangeEnd, boolean bmpMode, boolean thaiFlag, boolean thaiLayoutSupport, boolean thaiFontCheck) throws Exception {
		
		fontManager.addFontSetting(svfFontName, fontPath, ttcIndex, rangeStart, rangeEnd, bmpMode, thaiFlag, thaiLayoutSupport, thaiFontCheck, fBugFixEUDCCheck);
	
		// Stress mode registers RATE-1 extra copies named name_1, name_2 and so on, so each
		// character is downloaded many times over; with the default rate of 30 that is 29 copies.
		if (MyDebug.MEMORY_OVERLOAD) {
			for (int i = 1; i < MyDebug.MEMORY_OVERLOAD_FONT_RATE; i ++) {
				String str = svfFontName + "_" + i;
				fontManager.addFontSetting(str, fontPath, ttcIndex, rangeStart, rangeEnd, bmpMode, thaiFlag, thaiLayoutSupport, thaiFontCheck, fBugFixEUDCCheck);
			}
		}
	}

	/**
	 * Zero or a negative value falls back to 16 MB. The limit is compared with the sum of
	 * downloaded header and glyph bytes before each character.
	 */
	public void setMemoryUpperMB(int memoryUpperMB) {
		if (memoryUpperMB <= 0) {
			memoryUpperMB = MyDefine.MEMORY_UPPER_MB_DEFAULT;
		}
		fontManager.setMemoryUpperMB(memoryUpperMB);
	}
	
	/**
	 * Runs PropertyDataSetter at most once per instance; thaiFontCheck lets parser.isThaiFont()
	 * mark a font as Thai even without the option bit.
	 */
	public void applyProperty(DriverProperties prop, boolean thaiFontCheck) throws Exception {
		if (propertyAppliedFlag == false) {
			PropertyDataSetter.applyProperty(this, prop, thaiFontCheck);
			propertyAppliedFlag = true;
		}
	}

	public boolean isEmptySetting() {
		return fontManager.isEmpty();
	}
	
	/**
	 * Returns 0 for an unknown name or a non-Thai font, 1 for Thai drawn without OpenType layout,
	 * and 2 when the font supports Thai layout; the first setting registered under the name
	 * decides.
	 */
	public int getThaiLevel(String svfFontName) {
		
		SvfFont svfFont = fontManager.getSvfFont(svfFontName);
		
		if (svfFont == null) {
			return 0;
		}
		return svfFont.getThaiLevel();
	}

	/**
	 * Glyph-ID codes match any setting with the name, while Unicode codes must also fall inside
	 * one of its ranges. Check this before getCharacterInfo, getUnitPerEm or applyChar, which
	 * assume a match and fail without one.
	 */
	public boolean isTarget(String svfFontName, Ugcode ugcode) {
		return fontManager.getSvfFont(svfFontName, ugcode) != null;
	}
	
	/**
	 * Vertical adjustments come from CharacterUtil; the descent and the pitch rate are fractions
	 * of the em taken from the matching font's metrics.
	 */
	public CharacterInfo getCharacterInfo(String svfFontName, Ugcode ugcode, boolean vertical) {
		
		SvfFont svfFont = fontManager.getSvfFont(svfFontName, ugcode);
		return svfFont.getCharacterInfo(characterUtil, ugcode, vertical);
	}

	/**
	 * Each call first runs memory control, then sends any missing font header and glyph, selects
	 * the font and prints one code; nothing is batched across characters.
	 */
	public void applyChar(String svfFontName, double fontPoint, Ugcode ugcode) {
		
		applyCharCore(svfFontName, fontPoint, ugcode);
		
		if (MyDebug.MEMORY_OVERLOAD) {
			for (int i = 1; i < MyDebug.MEMORY_OVERLOAD_FONT_RATE; i ++) {
				String str = svfFontName + "_" + i;
				applyCharCore(str, fontPoint, ugcode);
			}
		}
	}
	
	/**
	 * Throws a RuntimeException through myAssert when no setting covers the name and code.
	 */
	private void applyCharCore(String svfFontName, double fontPoint, Ugcode ugcode) {
		
		OutData outData = null;
		
		SvfFont	svfFont = fontManager.getSvfFont(svfFontName, ugcode);
		
		MyUtil.myAssert(svfFont != null);
		
		{
			// Must come before getOutData. If it unregisters everything, the UserFonts are
			// rebuilt, and getOutData then resends the header and glyph under fresh IDs instead of
			// pointing at fonts the printer no longer holds.
			fontManager.doMemoryControl(driver);
		}
		
		{
			// Reaches the printer only when SPL_COMMENT is on.
			String infoString = "$ugcode->" + ugcode.toString() + "<-$ugcode";
			MyUtil.writeDebugComment(driver, infoString);
		}

		{
			// getOutData also assigns the character's code in its UserFont, and splcodeFromUgcode
			// below relies on that assignment.
			outData = svfFont.getOutData(fontPoint, ugcode);
			outData.write(driver);
		}
		
		{
			byte[] data = null;
			
			
			// UserFont codes run from 0x20 to 0x7F, so the single-byte branch applies; a code
			// above 0xFF would be sent high byte first, for example 0x1234 as 0x12 then 0x34.
			char splCode = svfFont.splcodeFromUgcode(ugcode, fontPoint);
			if (splCode <= 0xff)	data = new byte[] { (byte) splCode };
			else					data = new byte[] {	(byte)((splCode & 0xff00) >> 8), (byte)(splCode & 0xff) };
			{
				String infoString = "draw character ->";
				MyUtil.writeDebugComment(driver, infoString);
			}
			driver.drawChar(data);
			{
				String infoString = "<- draw character";
				MyUtil.writeDebugComment(driver, infoString);
			}
		}
	}
	
	/**
	 * Looks the font up by name only, ignoring Unicode ranges, and passes its parsed OpenType to
	 * the Thai converter; an unknown name leaves svfFont null and the call throws.
	 */
	public boolean getThaiLayoutInfo(String svfFontName, String inString, int[][] outInfo, Position[][] outPos) {
		
		SvfFont	svfFont		= fontManager.getSvfFont(svfFontName);
		return ThaiFormatConverter.getThaiLayoutInfo(svfFont.getParser().getWrappedOpenType(), inString, outInfo, outPos);
	}
	
	/**
	 * Returns the units per em of the font covering the character, which is the divisor for all
	 * metric fractions in this class.
	 */
	public int getUnitPerEm(String svfFontName, Ugcode ugcode) {
		
		SvfFont	svfFont		= fontManager.getSvfFont(svfFontName, ugcode);
		return svfFont.getParser().getUnit();
	}
	
	
	
	

	/**
	 * Static switches for diagnostics; they are global to the JVM and read by every instance.
	 */
	public static class MyDebug {
		
		public 		static boolean		SPL_COMMENT					= false;
		
		public 		static boolean		BMPMODE_DRAW_RECT			= false;
		
		public 		static boolean		MEMORY_OVERLOAD				= false;
		public 		static int 			MEMORY_OVERLOAD_FONT_RATE	= 30;
		public 		static int 			MEMORY_OVERLOAD_BMPMODE_CANVAS_RATE	= 5;
		
		public 		static boolean		PCLFONTS_OVERRIDE			= false;
		public 		static String		PCLFONTS_OVERRIDE_DATA		= "";
		
		/**
		 * Prints the active switches to standard output.
		 */
		public static void report() {

			if (SPL_COMMENT)			System.out.println("  SPL_COMMENT on!");
			if (BMPMODE_DRAW_RECT)		System.out.println("  BMPMODE_DRAW_RECT on!");
			
			if (MEMORY_OVERLOAD) {
				System.out.println("  MEMORY_OVERLOAD on!");
				System.out.println("    FONT_RATE   = " + MEMORY_OVERLOAD_FONT_RATE);
				System.out.println("    BMPMODE_CANVAS_RATE = " + MEMORY_OVERLOAD_BMPMODE_CANVAS_RATE);
			}
			
			if (PCLFONTS_OVERRIDE) {
				System.out.println("  PCLFONTS_OVERRIDE on!");
				System.out.println("    DATA = ");
				
				String keyword = PCLFONTS_OVERRIDE_DATA;
				
				// Prints the override text one bracketed group per line by cutting after each ']',
				// and text after the last ']' is not printed. For [a,b][c] it prints [a,b] and
				// then [c].
				int startIndex = 0;
				while (true) {
					int prevIndex = startIndex;
					startIndex = keyword.indexOf(']', startIndex);
					if (startIndex < 0)	break;
					startIndex ++;
					System.out.println("      " + keyword.substring(prevIndex, startIndex));
				}
			}
		}

		/**
		 * Turns on the bitmap frame drawing and, when keyword is not null, makes
		 * PropertyDataSetter use keyword in place of the PCLFonts property.
		 */
		public static void setStandardDebug(String keyword) {
			
			BMPMODE_DRAW_RECT			= true;
			
			if (null != keyword) {

				PCLFONTS_OVERRIDE		= true;
				PCLFONTS_OVERRIDE_DATA 	= keyword;
			}
		}
	}
	
	/**
	 * Fixed protocol values shared by the nested classes.
	 */
	private static class MyDefine {
		
		public static final int				MEMORY_OVERLOAD_FONT_RATE = 0;
	
		public 		static final byte[]		CARACTER_COMPLEMENT = new byte[] {
				(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0x00, (byte)0x3f, (byte)0xff, (byte)0xfe
		};
		
		public 		static final byte[]		CARACTER_REQUIREMENT = new byte[] {
				(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0xe6, (byte)0x40, (byte)0x00, (byte)0x01
		};
		
		public 		static final int	FONT_ID_START = 1;
		/**
		 * Codes handed out per downloaded font run from 0x20 through 0x7F, so SPL_CODE_SIZE is 96
		 * codes before a new font ID is needed.
		 */
		public 		static final char	SPL_CODE_START	= 0x20;
		public 		static final char	SPL_CODE_END	= 0x7f;
		public 		static final char	SPL_CODE_SIZE	= (char)(SPL_CODE_END - SPL_CODE_START + 1);
		
		/**
		 * In TrueType mode, fonts with more glyphs than this are split into areas of at most this
		 * many glyphs, each downloaded with its own rebuilt maxp, hhea and hmtx tables.
		 */
		public 		static final char	HMTX_DIVISION_GLYPH_SIZE = 0x1740;
		
		/**
		 * Tables copied into the format 15 header, kept in step with NEED_TAGNAMES: entry i of one
		 * names entry i of the other.
		 */
		private static final int[] NEED_TAGS = new int[] {
				Tag.head,
				Tag.hhea,
				Tag.maxp,
				Tag.hmtx,
				Tag.cvt,
				Tag.fpgm,
				Tag.prep,
		};
		private static final String[] NEED_TAGNAMES = new String[] {
				"head",
				"hhea",
				"maxp",
				"hmtx",
				"cvt",
				"fpgm",
				"prep",
		};
		
		/**
		 * Default memory limit in megabytes; FontManager counts each megabyte as 1,000,000 bytes.
		 */
		private static final int MEMORY_UPPER_MB_DEFAULT = 16;
		
		private static final boolean COURIER_WIDE_MODE = false;
	}
	
	/**
	 * Byte helpers for building PCL and sfnt structures; each write returns the offset just past
	 * what it wrote.
	 */
	private static class MyUtil {
		
		/**
		 * Stores the low 8 bits at ofs and returns ofs + 1; the signed and unsigned variants store
		 * the same bytes.
		 */
		public static int writeUByte(byte[] outArray, int ofs, int data) {
			outArray[ofs + 0] = (byte)data;
			return ofs + 1;
		}
		
		public static int writeSByte(byte[] outArray, int ofs, int data) {
			outArray[ofs + 0] = (byte)data;
			return ofs + 1;
		}


		/**
		 * Big-endian: 0x1234 at offset 0 becomes 0x12, 0x34 and the method returns 2. Bits above
		 * the low 16 are dropped.
		 */
		public static int writeUShort(byte[] outArray, int ofs, int data) {
			outArray[ofs + 0] = (byte)((data >> 8) & 0xff);
			outArray[ofs + 1] = (byte)((data >> 0) & 0xff);
			return ofs + 2;
		}
		
		public static int writeSShort(byte[] outArray, int ofs, int data) {
			outArray[ofs + 0] = (byte)((data >> 8) & 0xff);
			outArray[ofs + 1] = (byte)((data >> 0) & 0xff);
			return ofs + 2;
		}
		
		/**
		 * Big-endian 32-bit write, so 0x00010000 is stored as 00 01 00 00.
		 */
		public static int writeUInt(byte[] outArray, int ofs, int data) {
			outArray[ofs + 0] = (byte)((data >> 24) & 0xff);
			outArray[ofs + 1] = (byte)((data >> 16) & 0xff);
			outArray[ofs + 2] = (byte)((data >>  8) & 0xff);
			outArray[ofs + 3] = (byte)((data >>  0) & 0xff);
			return ofs + 4;
		}
		
		public static int writeSInt(byte[] outArray, int ofs, int data) {
			outArray[ofs + 0] = (byte)((data >> 24) & 0xff);
			outArray[ofs + 1] = (byte)((data >> 16) & 0xff);
			outArray[ofs + 2] = (byte)((data >>  8) & 0xff);
			outArray[ofs + 3] = (byte)((data >>  0) & 0xff);
			return ofs + 4;
		}

		/**
		 * Each char is cut to its low 8 bits, so only ASCII text survives intact, and the rest of
		 * the field is filled with complementData. For "cvt" with outSize 4 and 0x20 the bytes are
		 * c, v, t and a space. Throws through myAssert when str is longer than outSize.
		 */
		public static int writeAsciiString(byte[] outArray, int ofs, String str, int outSize, byte complementData) {
			MyUtil.myAssert(str.length() <= outSize);
			
			int writeOfs = ofs;
			for (int i = 0, ie = str.length(); i < ie; i ++) {
				outArray[writeOfs++] = (byte)str.charAt(i);
			}
			for (int i = 0, ie = outSize - str.length(); i < ie; i ++) {
				outArray[writeOfs++] =  complementData;
			}
			return writeOfs;
		}
		
		/**
		 * Copies the whole buffer and returns the offset just past it; the caller must have sized
		 * outArray for it.
		 */
		public static int writeBuffer(byte[] outArray, int ofs, byte[] dataBuffer) {
			System.arraycopy(dataBuffer, 0, outArray, ofs, dataBuffer.length);
			return ofs + dataBuffer.length;
		}
		
		public static int calcChecksum256(byte[] data, int ofs, int length) {
			return calcChecksum256(data, ofs, length, null);
		}
		
		/**
		 * Adds the bytes of the range, then those of block, as signed values reduced modulo 256.
		 * It returns the value that brings the total to 0 modulo 256 once stored as a byte.
		 * Example: bytes 0x10 and 0x20 sum to 48, so 208 is returned; a zero sum returns 0.
		 */
		public static int calcChecksum256(byte[] data, int ofs, int length, byte[] block) {
			int checkSum = 0;
			for (int i = 0; i < length; i ++) {
				checkSum = (checkSum + data[ofs + i]) % 256;
			}
			if (block != null) {
				for (byte v : block) {
				checkSum = (checkSum + v) % 256;
				}
			}
			if (checkSum == 0) {
				return 0;
			} else {
				return 256 - checkSum;
			}
		}
		
		/**
		 * Rounds value up to the next multiple of boundary: 13 with boundary 4 gives 16, and 16
		 * stays 16. boundary must not be zero.
		 */
		public static int calcBaundaryValue(int value, int boundary) {
			
			int m = value % boundary;
			if (m == 0) {
				return value;
			} else {
				return value + (boundary - m);
			}
		}
		
		/**
		 * Every internal consistency check ends here, as an unchecked exception that aborts the
		 * current call.
		 */
		public static void myAssert(boolean assertCond) {
			
			if (assertCond == false) {
				throw new RuntimeException("Assert false at PCL5FontDownload");
			}
		}
		
		/**
		 * When SPL_COMMENT is on, the text is sent as raw bytes framed by two CR LF pairs on each
		 * side, through the same path as printed characters; chars above 0xFF are cut to their low
		 * byte.
		 */
		public static void writeDebugComment(DriverWrapper driver, String cmd) {
			if (MyDebug.SPL_COMMENT) {
				List<Byte>	commentBuffer = new ArrayList<Byte>();

				commentBuffer.add((byte)0x0d);commentBuffer.add((byte)0x0a);
				commentBuffer.add((byte)0x0d);commentBuffer.add((byte)0x0a);
				for(int i = 0; i < cmd.length(); ++i) {
					commentBuffer.add((byte)cmd.charAt(i));
				}
				commentBuffer.add((byte)0x0d);commentBuffer.add((byte)0x0a);
				commentBuffer.add((byte)0x0d);commentBuffer.add((byte)0x0a);
				
				{
					for(byte b : commentBuffer) {
						driver.drawChar(b);
					}
				}
			}
		}
	}
	
	/**
	 * Delegates one-to-one to PCL5Driver, keeping the driver calls used by this class in one
	 * place.
	 */
	private static class DriverWrapper {
		
		
		private PCL5Driver	orgDriver;
		
		public DriverWrapper(PCL5Driver d) {
			orgDriver	= d;
		}
		
		public void setPrimaryPitch(float pitch) {
			orgDriver.setPrimaryPitch(pitch);
		}
		
		public void setSymbolSet(int symbol) {
			
			{
				MyUtil.myAssert(false);
			}
			orgDriver.setSymbolSet(symbol);
		}
		
		public void setFontControl(int font) {
			orgDriver.setFontControl(font);
		}
		
		public void setFontID(int code) {
			orgDriver.setFontID(code);
		}
		
		public void setDefineSymbolSet(byte[] b) {
			orgDriver.setDefineSymbolSet(b);
		}
		
		public void setSymbolSetIDCode(int code) {
			orgDriver.setSymbolSetIDCode(code);
		}
		
		public void setSymbolSetControl(int code) {
			orgDriver.setSymbolSetControl(code);
		}
		
		public void setFontHeader(byte[] h) {
			orgDriver.setFontHeader(h);
		}
		
		public void setCharacterCode(int code) {
			orgDriver.setCharacterCode(code);
		}
		
		public void setCharacterDefinition(byte[] b) {
			orgDriver.setCharacterDefinition(b);
		}
		
		public void setPrimaryFontHeight(float height) {
			orgDriver.setPrimaryFontHeight(height);
		}
		
		public void setFontSelectionByID(int i) {
			orgDriver.setFontSelectionByID(i);
		}
		
		public void drawChar(byte c) {
			orgDriver.drawChar(c);
		}
		
		public void drawChar(char c) {
			orgDriver.drawChar(c);
		}
		
		public void drawChar(byte[] b) {
			orgDriver.drawChar(b);
		}
		
		/**
		 * FontManager.doMemoryControl reads this flag before each character and clears it after
		 * forgetting all downloads.
		 */
		public boolean isResetedFlag() {
			return orgDriver.isResetedFlag();
		}
		
		public void setResetedFlag(boolean resetedFlag) {
			orgDriver.setResetedFlag(resetedFlag);
		}
	}
	
	/**
	 * Wraps the parsed OpenType font, adding cached glyph lookup and the table accessors that
	 * header building needs.
	 */
	private static class ParserWrapper {
		
		public 		static int		calcChecksum(byte[] buf) {
			return BaseTable.calcSum(buf);
		}

		public 		static byte[]	to4Boundary(byte[] buf) {
			return BaseTable.getBytes4Boundary(buf);
		}
		
		/**
		 * Rebuilds the font at index of a collection as a standalone OpenType, saves it under
		 * ttcSubName and returns the save result.
		 */
		public 		static boolean	explodeTTC(String ttc_font, int index, String ttcSubName) {
			return DocumentParserImplements.saveimg(ttcSubName, new FontParser(ttc_font, index).rebuildSubsetOpenType());
		}
		

		/**
		 * Null until initialize runs; every other instance method needs it.
		 */
		private OpenType			font;
		
		/**
		 * Memoises getGlyphID results per code point and selector for the life of the wrapper.
		 */
		private Map<String, Character>	glyphIdCache = new HashMap<String, Character>();
		
		/**
		 * Set by FontManager before initialize; when true, a font without an 'i' glyph counts as
		 * proportional.
		 */
		private 		boolean	fBugFixEUDCCheck;

		public ParserWrapper() {
		}
		
		/**
		 * isSurrogate is passed to the parser; it is true when a setting's range ends above
		 * 0xFFFF.
		 */
		public 		void		initialize(String fontPath, int ttcIndex, boolean isSurrogate) throws Exception {
			font = PDFFont.createOpenTypeInstanceDirect(fontPath, ttcIndex, isSurrogate);
		}

		public 		OpenType	getWrappedOpenType() {
			return this.font;
		}

		/**
		 * True when the font has a glyf table; SvfFont refuses non-bitmap settings without one.
		 */
		public 		boolean		isTrueTypeBase() {
			return getGlyphTable() != null;
		}
		
		/**
		 * The key is the decimal code point, with the selector's digits appended only when the
		 * selector is positive, so a plain character and its variant are cached separately. Glyph
		 * 0 is cached like any other result.
		 */
		public 		char		getGlyphID(int uc, int varSelector) {
			
			String strKey = String.valueOf(uc);
			if (varSelector > 0) {
				strKey += String.valueOf(varSelector);
			}
			
			Character resultCharacter = glyphIdCache.get(strKey);
			if (resultCharacter != null) {
				return resultCharacter;
			}
			char result = font.getGlyphID(uc, varSelector);
			glyphIdCache.put(strKey, result);
			return result;
		}
		
		public 		byte[]		getGlyphData(char glyphId) {
			return getGlyphTable().getGlyphData(glyphId);
		}
		
		/**
		 * numGlyphs from maxp, narrowed to char, which holds the full 16-bit count.
		 */
		public 		char		getNumGlyphs() {
			return (char) getMaxpTable()._numGlyphs.get();
		}
		
		/**
		 * A font counts as fixed pitch only when the parser reports fixed pitch and the largest
		 * advance in hhea equals the advance of 'i'. With the EUDC check on, a font mapping 'i' to
		 * glyph 0 is ruled proportional before either test.
		 */
		public boolean isFixPitch_Custom() {
			if (fBugFixEUDCCheck) {
				char gid = getGlyphID('i', 0);
				if (gid == 0) {
					return false;
				}
			}
			return
					isFixPitch() &&
					getFixedPitchWidth() == getAdvanceWidth(getGlyphID('i', 0));
		}
		
		/**
		 * advanceWidthMax from hhea, used as the pitch and cell width in every header.
		 */
		public int getFixedPitchWidth() {
			return getHheaTable()._advanceWidthMax.get();
		}
		
		public int getAdvanceWidth(char gid) {
			return getHmtxTable().getWidth(gid);
		}

		/**
		 * One byte per PANOSE entry from OS/2, or null when the font has no OS/2 table.
		 */
		public byte[] getPanoseData() {
			
			OS_2 tbl = getOS2Table();
			if (tbl == null) {
				return null;
			}

			byte[] result = new byte[tbl._panose.length];
			for (int i = 0; i < result.length; i ++) {
				result[i] = (byte)tbl._panose[i].get();
			}
			return result;
		}

		/**
		 * Reads one code-page bit of OS/2; a missing table or field gives false.
		 */
		public boolean isThaiFont() {
			
			OS_2 tbl = getOS2Table();
			if (tbl == null || tbl._ulCodePageRange1 == null) {
				return false;
			} else {
				return ((tbl._ulCodePageRange1.get() & 0x10000) != 0);
			}
		}

		/**
		 * Raw bytes of a table, or null when the font lacks it; format 15 header building skips
		 * null tables.
		 */
		public byte[] getTableBytes(int tag) {
			BaseTable tbl = font.getTable(tag);
			if (tbl == null) {
				return null;
			}
			return tbl.getBytes();
		}


		private head getHeadTable() {
			return ((head)font.getTable(Tag.head));
		}

		private hhea getHheaTable() {
			return ((hhea)font.getTable(Tag.hhea));
		}

		private maxp getMaxpTable() {
			return ((maxp)font.getTable(Tag.maxp));
		}
		
		private hmtx getHmtxTable() {
			return ((hmtx)font.getTable(Tag.hmtx));
		}

		private cvt getCvtTable() {
			return ((cvt)font.getTable(Tag.cvt ));
		}

		private fpgm getFpgmTable() {
			return ((fpgm)font.getTable(Tag.fpgm ));
		}
		
		private prep getPrepTable() {
			return ((prep)font.getTable(Tag.prep ));
		}

		private glyf getGlyphTable() {
			return ((glyf)font.getTable(Tag.glyf));
		}
		
		private OS_2 getOS2Table() {
			return ((OS_2)font.getTable(Tag.OS_2 ));
		}

		private post getPostTable() {
			return ((post)font.getTable(Tag.post ));
		}
		
		private cmap getCMapTable() {
			return ((cmap)font.getTable(Tag.cmap ));
		}


		public int getAscent() {
			return font.getAscent();
		}

		public int getCapHeight() {
			return font.getCapHeight();
		}

		public int getDefaultWidth() {
			return font.getDefaultWidth();
		}

		public int getDescent() {
			return font.getDescent();
		}

		public int getUnit() {
			return font.getUnit();
		}

		public int getXMax() {
			return font.getXMax();
		}

		public int getXMin() {
			return font.getXMin();
		}
		
		public int getYMax() {
			return font.getYMax();
		}

		public int getYMin() {
			return font.getYMin();
		}
		
		public boolean isFixPitch() {
			return font.isFixPitch();
		}
		
		public String getFaceName() {
			return font.getFaceName();
		}
		
		public int getLeftSideBearing(char gid) {
			return font.getLeftSideBearing(gid);
		}
		
		public char[] getRefGlyphIds(char gid) {
			return font.getRefGlyphIds(gid);
		}
		public byte[] replaceRefGlyphID(byte[] data, Map<Character, Character> map){
			return font.replaceRefGlyphID(data, map);
		}
	}
	
	/**
	 * Holds all font settings in registration order plus the shared font ID pool, and decides when
	 * downloaded fonts must be forgotten.
	 */
	private static class FontManager {
		
		private int kishuResolution;

		private int	memoryUpperMB = MyDefine.MEMORY_UPPER_MB_DEFAULT;

		/**
		 * Order matters: lookups return the first matching setting, so an earlier setting wins
		 * where ranges under the same name overlap.
		 */
		private List<SvfFont>	svfFontList = new ArrayList<SvfFont>();

		/**
		 * One pool for every SvfFont, so PCL font IDs never clash between settings.
		 */
		private FontIdProvider fontIdProvider = new FontIdProvider();
		

		public FontManager(int kishuResolution) {
			this.kishuResolution = kishuResolution;
		}

		public boolean isEmpty() {
			return svfFontList.isEmpty();
		}

		public 		void setMemoryUpperMB(int memoryUpperMB) {
			this.memoryUpperMB = memoryUpperMB;
		}


		public 		void dispose() {

			for (SvfFont svfFont : svfFontList) {
				svfFont.dispose();
			}
		}

		/**
		 * Reuses an existing SvfFont when all identity fields match and otherwise loads a new one;
		 * in both cases the range is appended. The surrogate need comes from the range: an end
		 * above 0xFFFF selects the surrogate-aware parser.
		 */
		public 		void addFontSetting(String svfFontName, String fontPath, int ttcIndex, int unicodeRangeStart, int unicodeRangeEnd, boolean bmpMode, boolean thaiFlag, boolean thaiLayoutSupport, boolean thaiFontCheck, boolean fBugFixEUDCCheck) throws Exception {

			SvfFont targetSvfFont = null;

			for (SvfFont svfFont : svfFontList) {
				
				if (svfFont.isSame(svfFontName, fontPath, ttcIndex, bmpMode, thaiFlag, unicodeRangeEnd > 0xffff)) {
					
					targetSvfFont = svfFont;
					break;
				}
			}

			if (targetSvfFont == null) {
				
				targetSvfFont = new SvfFont();
				// Set before initialize so that isFixPitch_Custom sees it from the first header
				// on.
				targetSvfFont.parser.fBugFixEUDCCheck = fBugFixEUDCCheck;
				targetSvfFont.initialize(fontIdProvider, kishuResolution, svfFontName, fontPath, ttcIndex, bmpMode, thaiFlag, thaiLayoutSupport, thaiFontCheck, unicodeRangeEnd > 0xffff);
				svfFontList.add(targetSvfFont);
			}
			
			targetSvfFont.addUnicodeRange(unicodeRangeStart, unicodeRangeEnd);
		}
		

		/**
		 * Returns null when nothing matches; callers that skip isTarget then fail with a
		 * NullPointerException or, in applyCharCore, through myAssert.
		 */
		public SvfFont getSvfFont(String svfFontName, Ugcode ugcode) {
			
			for (SvfFont svfFont : svfFontList) {
				
				if (svfFont.isTarget(svfFontName, ugcode)) {
					
					return svfFont;
				}
			}
			
			return null;
		}

		/**
		 * Name-only lookup used for Thai queries; the first setting with the name wins regardless
		 * of range.
		 */
		public SvfFont getSvfFont(String svfFontName) {
			
			for (SvfFont svfFont : svfFontList) {
				
				if (svfFont.isTarget(svfFontName)) {
					
					return svfFont;
				}
			}
			
			return null;
		}

		/**
		 * Runs before each character. After a printer reset the downloaded fonts are already gone,
		 * so only local state is dropped. When the memory limit is exceeded, local state is
		 * dropped and font control 1 is sent between the delete-font markers. Example: with the
		 * default 16 MB, this starts once more than 16,000,000 bytes are recorded. The check uses
		 * the total before the coming character, so usage can pass the limit by one download.
		 */
		public void doMemoryControl(DriverWrapper driver) {
			
			boolean resetedFlag = driver.isResetedFlag();

			if (resetedFlag) {
				{
					String infoString = "--- printer reset caused at this timing ---";
					MyUtil.writeDebugComment(driver, infoString);
				}
				// Returning all IDs to the pool and clearing every UserFont makes the next
				// getOutData create new fonts and resend their headers and glyphs.
				unregistAll();
				driver.setResetedFlag(false);
				
			} else if (getRegistSize() > memoryUpperMB * 1000 * 1000) {
				
				{
					String infoString = "delete font ->";
					MyUtil.writeDebugComment(driver, infoString);
				}
				Set<Integer> idSet = new TreeSet<Integer>();
				// Local state is cleared before the font control command, so no later lookup
				// returns a font recorded before the deletion.
				unregistAll();
				driver.setFontControl(1);
				{
					String infoString = "<- delete font ";
					MyUtil.writeDebugComment(driver, infoString);
				}
			}
		}

		/**
		 * Sum of header and glyph bytes recorded since the last unregister, across all settings
		 * and point sizes.
		 */
		private int getRegistSize() {
			
			int result = 0;
			for (SvfFont svfFont : svfFontList) {
				
				result += svfFont.getRegistSize();
			}
			
			return result;
		}

		/**
		 * Passing null means no ID set is collected; each UserFontArea still releases its IDs to
		 * the pool.
		 */
		private void unregistAll() {

			for (SvfFont svfFont : svfFontList) {
				
				svfFont.unregist(null);
			}
		}

		private void unregistSome(Set<Integer> idSet) {
			
			for (SvfFont svfFont : svfFontList) {
				
				svfFont.unregist(idSet);
			}
		}
	}

	/**
	 * One font setting: a font file, collection index, mode and Thai level under a report font
	 * name, together with the Unicode ranges it serves and its download state per point size.
	 */
	private static class SvfFont {
		
		private FontIdProvider fontIdProvider;
		
		private int kishuResolution;
		
		private String svfFontName;
		
		private String fontPath;
		
		private int ttcIndex;

		private boolean bmpMode;

		/**
		 * 0 when not Thai, 1 for Thai without layout, and 2 when ThaiFormatConverter can lay the
		 * font out.
		 */
		private int thaiLevel;
		
		private ParserWrapper parser = new ParserWrapper();
		
		/**
		 * True in TrueType mode when the glyph count exceeds HMTX_DIVISION_GLYPH_SIZE; bitmap mode
		 * never divides.
		 */
		private boolean		hmtxDividing;
		
		/**
		 * Flat list of inclusive pairs: index 2i holds a start and 2i+1 its end.
		 */
		private List<Integer> unicodeRanges = new ArrayList<Integer>();
		
		private boolean isSurrogate = false;
		
		/**
		 * Bitmap mode keeps one group per point size, because its bitmaps are rendered at that
		 * size; TrueType mode shares one group for all sizes under keyForTT.
		 */
		private Map<Double, UserFontGroup> userFontGroupMap = new HashMap<Double, UserFontGroup>();
		
		/**
		 * The smallest positive double, used as a key that no real point size takes.
		 */
		static private final Double keyForTT = Double.MIN_VALUE;
		
		/**
		 * AWT font of the parser's face name at size 1, created on first use for bitmap rendering
		 * and metrics.
		 */
		private java.awt.Font _baseFont = null;


		public SvfFont() { }

		/**
		 * Must run once before any other use. It loads the font, fixes the Thai level and decides
		 * on hmtx division, and it throws for a non-bitmap font lacking a glyf table or for Thai
		 * layout that is not enabled.
		 */
		public void initialize(FontIdProvider fontIdProvider, int kishuResolution, String svfFontName, String fontPath, int ttcIndex, boolean bmpMode, boolean thaiFlag, boolean thaiLayoutSupport, boolean thaiFontCheck, boolean isSurrogate) throws Exception {
			
			this.fontIdProvider	= fontIdProvider;
			this.kishuResolution= kishuResolution;
			this.svfFontName	= svfFontName;
			this.fontPath		= fontPath;
			this.ttcIndex		= ttcIndex;
			this.bmpMode		= bmpMode;
			this.isSurrogate	= isSurrogate;
			
			parser.initialize(fontPath, ttcIndex, isSurrogate);
			
			boolean isThai = thaiFlag;

			// With thaiFontCheck, the font's own tables can mark it as Thai even when the option
			// bit is off.
			if (thaiFontCheck && parser.isThaiFont()) {
				isThai = true;
			}

			// Bitmap mode always uses level 1 because AWT draws its glyphs without Thai layout;
			// TrueType mode uses level 2 only when the converter accepts the font.
			if (isThai) {
				
				if (bmpMode) {
					thaiLevel = 1;
					
				} else if (ThaiFormatConverter.canThaiLayout(parser.getWrappedOpenType())) {
					thaiLevel = 2;
					
				} else {
					thaiLevel = 1;
				}
			}
			
			// Level 2 needs ThaiOpenTypeLayoutSupport from the driver properties; without it the
			// setting is rejected by throwing.
			if (!thaiLayoutSupport && thaiLevel == 2) {
				
				throw new Exception("can not support Thai OpenType 'Layout': " + fontPath);
			}
			
			{
				if (bmpMode) {
					
					hmtxDividing = false;
					
				} else if (parser.isTrueTypeBase()) {
					
					// Example: a font with 20,000 glyphs exceeds the threshold and is downloaded
					// in several areas, while one with 3,000 glyphs is sent whole.
					char gid = parser.getNumGlyphs();
					if (gid > MyDefine.HMTX_DIVISION_GLYPH_SIZE)	hmtxDividing = true;
					else											hmtxDividing = false;
					
				} else {
					throw new Exception("not TrueType: " + fontPath);
				}
			}
		}

		public ParserWrapper getParser() {
			return this.parser;
		}

		public void addUnicodeRange(int unicodeRangeStart, int unicodeRangeEnd) {
			
			unicodeRanges.add(unicodeRangeStart);
			unicodeRanges.add(unicodeRangeEnd);
		}
		
		/**
		 * Size 1 keeps derived metrics in em units; rendering derives a scaled font from it with a
		 * transform.
		 */
		public java.awt.Font getBaseFont() {
			
			if (_baseFont == null) {
				
				String faceName = parser.getFaceName();
				
				_baseFont = new java.awt.Font(faceName, java.awt.Font.PLAIN, 1);
			}
			
			return _baseFont;
		}
		
		
		public void dispose() {
			for (UserFontGroup userFontGroup : userFontGroupMap.values()) {
				userFontGroup.dispose();
			}
		}

		/**
		 * thaiFlag is compared with thaiLevel >= 1, so a font found Thai through thaiFontCheck
		 * only matches settings that also carry the Thai flag.
		 */
		public boolean isSame(String svfFontName, String fontPath, int ttcIndex, boolean bmpMode, boolean thaiFlag, boolean isSurrogate) {
			return
					this.svfFontName.equals(svfFontName) &&
					this.fontPath.equals(fontPath) &&
					this.ttcIndex == ttcIndex &&
					this.bmpMode == bmpMode &&
					this.thaiLevel >= 1 == thaiFlag &&
					this.isSurrogate == isSurrogate;
		}
		
		/**
		 * Glyph-ID codes have no Unicode value, so any setting with the name accepts them; Unicode
		 * codes are tested against each inclusive range.
		 */
		public boolean isTarget(String svfFontName, Ugcode ugcode) {
			
			if (this.svfFontName.equals(svfFontName) == false) {
				return false;
			}
			
			if (ugcode.isUniMode() == false) {
				return true;
			}
			
			int code = ugcode.toUnicode();
			// Example: ranges 0x0000-0x00FF and 0x3000-0x30FF accept U+3042 through the second
			// pair and reject U+4E00.
			for (int i = 0; i < unicodeRanges.size() / 2; i ++) {
				int start	= unicodeRanges.get(i * 2 + 0);
				int end		= unicodeRanges.get(i * 2 + 1);
				if (start <= code && code <= end) {
					return true;
				}
			}
			
			return false;
		}
		
		public boolean isTarget(String svfFontName) {
			
			if (this.svfFontName.equals(svfFontName) == false) {
				return false;
			}
			
			return true;
		}

		public int getThaiLevel() {
			
			return thaiLevel;
		}

		/**
		 * Creates the group on first use of its key. Each group holds its own UserFontAreas, so
		 * bitmap mode allocates separate font IDs for each point size.
		 */
		public UserFontGroup getUserFontGroup(double fontPoint) {
			
			Double _fontPoint = (bmpMode ? fontPoint : keyForTT);
			UserFontGroup userFontGroup = userFontGroupMap.get(_fontPoint);
			
			if (userFontGroup == null) {
				
				userFontGroup = new UserFontGroup();
				userFontGroup.initialize(parser, kishuResolution, bmpMode, fontIdProvider, hmtxDividing);
				userFontGroupMap.put(_fontPoint, userFontGroup);
			}
			
			return userFontGroup;
		}
		
		/**
		 * Valid only after getOutData has assigned the code for this point size and character.
		 */
		public char splcodeFromUgcode(Ugcode ugcode, double fontPoint) {
			
			return getUserFontGroup(fontPoint).getUserFont(ugcode).splcodeFromUgcode(ugcode);
		}

		/**
		 * Builds everything the printer still lacks for one character: the font header the first
		 * time a UserFont is used, and the glyph the first time the character appears in that
		 * UserFont. The sizes are recorded here, before the data is written, so memory control
		 * counts them on the next call.
		 */
		public OutData getOutData(double fontPoint, Ugcode ugcode) {
			
			OutData	outData = new OutData();

			{
				UserFontGroup userFontGroup = getUserFontGroup(fontPoint);
				// The area is found by the character's glyph ID, and the UserFont by code
				// assignment within that area.
				UserFontArea userFontArea = userFontGroup.getUserFontArea(ugcode);
				UserFont userFont = userFontArea.getUserFont(ugcode);
				outData.setFontId(userFont.getFontId());
				outData.setFontPoint(fontPoint);
				// The TrueType pitch factor is 0.5 for fixed pitch and 1.0 otherwise, so a 10 pt
				// fixed font gets a pitch of 5 points.
				outData.setFontPitch(fontPoint * UserFontGroup.getFontPitchParameter(parser, false));
	
				// A header is needed once per UserFont; after an unregister the UserFont is new,
				// so the header is sent again.
				if (userFont.isFontRegistered() == false) {
					
					IFontHeader	fontHeader = userFontArea.getFontHeader(fontPoint);
					outData.setFontHeader(fontHeader);
					userFont.setFontRegistered(fontHeader.getRegistSize(), userFontArea);
				}
	
				if (userFont.isGlyphRegistered(ugcode) == false) {
					
					userFontGroup.getOutData_Glyph(outData, userFontArea, userFont, fontPoint, ugcode, getBaseFont());
				}
			}

			return outData;
		}
		

		public int getRegistSize() {
			
			int result = 0;
			for (UserFontGroup userFontGroup : userFontGroupMap.values()) {
				result += userFontGroup.getRegistSize();
			}
			
			return result;
		}
		
		/**
		 * idSet, when not null, collects the released font IDs.
		 */
		public void unregist(Set<Integer> idSet) {
			for (UserFontGroup userFontGroup : userFontGroupMap.values()) {
				userFontGroup.unregist(idSet);
			}
		}

		/**
		 * descent is the negated parser descent over units per em. The pitch rate uses the fixed
		 * pitch width for fixed fonts and the character's own advance otherwise; for example, 1024
		 * over 2048 units gives 0.5.
		 */
		public CharacterInfo getCharacterInfo(CharacterUtil util, Ugcode ugcode, boolean vertical) {
			
			double descent = (double)-parser.getDescent() / parser.getUnit();
			
			double pitchRate = (parser.isFixPitch_Custom()) ?
					(double) parser.getFixedPitchWidth() / parser.getUnit() :
					(double) parser.getAdvanceWidth(ugcode.toGlyphId(parser)) / parser.getUnit();
			return util.createCharacterInfoInstatnce(getBaseFont(), ugcode, vertical, descent, pitchRate);
		}




		/**
		 * A one-bit-per-pixel image whose backing byte array is the raster handed to the bitmap
		 * character descriptor, so drawing into graphics fills the descriptor's rows directly.
		 */
		private static class BmpCanvas {
			
			public BmpCanvas(int w, int h, double leftOffset, double topOffset) {
				
				// Rows are padded to whole bytes: width 100 needs 13 bytes per row, so a 100 by
				// 120 canvas holds 1,560 bytes.
				canvasBuffer = new byte[((w + 7) / 8) * h];

				DataBufferByte			dataBufferByte	= new DataBufferByte(canvasBuffer, canvasBuffer.length);
				WritableRaster			raster			= Raster.createWritableRaster(
						new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE, w, h, 1),
						dataBufferByte,
						null);
				// Two-entry palette in which index 0 is black and index 1 is white; the
				// zero-filled buffer starts as index 0 everywhere.
				byte[] R = new byte[] {0, -1};
				byte[] G = new byte[] {0, -1};
				byte[] B = new byte[] {0, -1};
				IndexColorModel			colorModel		= new IndexColorModel(2, 2, R, G, B);
				BufferedImage			img				= new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), null);

				this.graphics = (Graphics2D)(img.getGraphics());
				
				this.width				= w;
				this.height				= h;
				this.leftOffset			= leftOffset;
				this.topOffset			= topOffset;
			}
			
			public void dispose() {
				if (graphics != null)	graphics.dispose();
			}
			
			/**
			 * Clears the pixels between glyphs so that a reused canvas does not carry the previous
			 * character.
			 */
			public void refresh() {
				Arrays.fill(canvasBuffer, (byte)0);
			}
			
			public Graphics2D getGraphics() {
				return graphics;
			}
			
			public byte[] getCanvasBuffer() {
				return canvasBuffer;
			}

			public int getWidth() { return width; }
			
			public int getHeight() { return height; }
			
			public double getLeftOffset() { return leftOffset; }
			
			public double getTopOffset() { return topOffset; }

			private int						width;
			private int						height;
			private Graphics2D				graphics;
			private byte[]					canvasBuffer;
			private double					leftOffset;
			private double					topOffset;
		}

		/**
		 * A slice of the font's glyphs downloaded as its own set of PCL fonts. It maps TrueType
		 * glyph IDs to PCL glyph IDs numbered from 0 in ascending TrueType order, hands out
		 * UserFonts of 96 codes each, and totals the bytes registered for them.
		 */
		private static class UserFontArea {

			private ParserWrapper parser;
			private int kishuResolution;
			private FontIdProvider fontIdProvider;
			/**
			 * Sorted glyph IDs of this area; their iteration order defines both the PCL numbering
			 * and the order of the rebuilt hmtx entries.
			 */
			private TreeSet<Character> ttGlyphIdSet;
			private Map<Character, Character> ttGlyphId2PclGlyphIdMap = new HashMap<Character, Character>();
			private List<UserFont> userFonts = new ArrayList<UserFont>();
			
			private boolean		hmtxDividing;
	
			private boolean bmpMode;
			
			/**
			 * Bytes of headers and glyphs registered in this area since the last unregister;
			 * FontManager sums these for memory control.
			 */
			private int registSize = 0;
			

			public UserFontArea(ParserWrapper parser, int kishuResolution, FontIdProvider fontIdProvider, TreeSet<Character> ttGlyphIdSet, boolean hmtxDividing, boolean bmpMode) {
				
				this.parser					= parser;
				this.kishuResolution		= kishuResolution;
				this.fontIdProvider			= fontIdProvider;
				this.ttGlyphIdSet			= ttGlyphIdSet;
				this.hmtxDividing			= hmtxDividing;
				this.bmpMode				= bmpMode;

				{
					// Example: an area holding glyphs 5, 9 and 40 maps 5 to 0, 9 to 1 and 40 to 2;
					// without division the map is the identity.
					char pclGlyphId = 0;
					for (char ttGlyphId : ttGlyphIdSet) {
						
						ttGlyphId2PclGlyphIdMap.put(ttGlyphId, pclGlyphId ++);
					}
				}
			}

			public boolean isTarget(Ugcode ugcode) {
				
				char ttGlyphId = ugcode.toGlyphId(parser);
				return ttGlyphIdSet.contains(ttGlyphId);
			}

			public Map<Character, Character> getTTGlyphId2PclGlyphIdMap() {
				return ttGlyphId2PclGlyphIdMap;
			}

			public char pclGlyphIdFromUgcode(Ugcode ugcode) {
				
				return pclGlyphIdFromTTGlyphId(ugcode.toGlyphId(parser));
			}

			/**
			 * Throws through myAssert when the glyph is outside this area.
			 */
			public char pclGlyphIdFromTTGlyphId(char ttGlyphId) {
				
				Character pclGlyphId = ttGlyphId2PclGlyphIdMap.get(ttGlyphId);
				
				MyUtil.myAssert(pclGlyphId != null);
				
				return pclGlyphId;
			}

			/**
			 * Returns the UserFont already holding the character. Otherwise the newest UserFont
			 * takes it, or a new one with a fresh font ID does when the newest has used all 96
			 * codes. Example: the 97th distinct character in an area opens a second UserFont that
			 * starts again at code 0x20.
			 */
			public UserFont getUserFont(Ugcode ugcode) {

				if (userFonts.size() == 0) {
					
					createNextUserFont();
				}

				for (UserFont userFont : userFonts) {
					
					if (userFont.isTarget(ugcode)) {
						return userFont;
					}
				}

				UserFont userFont = userFonts.get(userFonts.size() - 1);
				if (userFont.hasCapacity() == false) {
					userFont = createNextUserFont();
				}
				userFont.applyUgcode(ugcode);
				return userFont;
			}
			
			/**
			 * Bitmap mode needs a size-specific format 20 header; TrueType mode sends a scalable
			 * format 15 header that carries the font tables.
			 */
			public IFontHeader getFontHeader(double fontPoint) {
				
				if (bmpMode) {
					
					return getFormat20FontHeader(fontPoint);
					
				} else {
					
					return getFormat15FontHeader();
				}
			}

			public void addRegistSize(int registSize) {
				
				this.registSize += registSize;
			}
			
			public int getRegistSize() {
				
				return this.registSize;
			}
			
			/**
			 * Releases every font ID and forgets all UserFonts and byte counts, so codes and
			 * glyphs are assigned afresh on the next character.
			 */
			public void unregist(Set<Integer> idSet) {
				
				for (UserFont userFont : userFonts) {
					
					int fontId = userFont.getFontId();
					fontIdProvider.release(fontId);
					if (idSet != null)	idSet.add(fontId);
				}
				userFonts.clear();
				registSize = 0;
			}
			
			private UserFont createNextUserFont() {
				
				UserFont userFont = new UserFont(fontIdProvider.provide());
				userFonts.add(userFont);
				return userFont;
			}
			
			/**
			 * Without division the font's own tables are sent. With division, maxp and hhea are
			 * copied and patched with the area's glyph count, and hmtx is rebuilt with one entry
			 * per area glyph, so PCL glyph n finds its metrics at hmtx entry n.
			 */
			private byte[] getTableBytes(int tag) {
				
				if (hmtxDividing) {
					
					int size = ttGlyphIdSet.size();
					
					{
						final char	glyphCount = (char)size;
						// numGlyphs sits at byte offset 4 of maxp.
						if (tag == Tag.maxp) {
							byte[] tableBytes = parser.getTableBytes(tag);
							MyUtil.writeUShort(tableBytes, 4, glyphCount);
							return tableBytes;
						}
							
						// numberOfHMetrics sits at byte offset 34 of hhea; setting it to the glyph
						// count gives every glyph a full advance and side bearing pair.
						if (tag == Tag.hhea) {
							byte[] tableBytes = parser.getTableBytes(tag);
							MyUtil.writeUShort(tableBytes, 34, glyphCount);
							return tableBytes;
						}
								
						// Each entry is 4 bytes, an unsigned advance then a signed left side
						// bearing, in ascending TrueType glyph order.
						if (tag == Tag.hmtx) {
							byte[] glyphBuff = new byte[glyphCount * 4];
			
							int len = 0;
							for (char gid : ttGlyphIdSet) {
								len = MyUtil.writeUShort(	glyphBuff, len, parser.getAdvanceWidth(gid));
								len = MyUtil.writeSShort(	glyphBuff, len, parser.getLeftSideBearing(gid)	);
							}
							return glyphBuff;
						}
					}
				}

				return parser.getTableBytes(tag);
			}
			
			/**
			 * Collects the needed tables into an embedded sfnt and fills a bound format 15 header
			 * whose cell, pitch and scale come straight from font units.
			 */
			private Format15FontHeader getFormat15FontHeader() {
				
				Format15FontHeader.TrueTypeFontHeader ttHeader = new Format15FontHeader.TrueTypeFontHeader();
				{
					for (int i = 0; i < MyDefine.NEED_TAGS.length; i ++) {
						int tag = MyDefine.NEED_TAGS[i];
						byte[] tableBytes = getTableBytes(tag);
						// Tables missing from the font are left out of the directory.
						if (tableBytes != null)	ttHeader.addTable(MyDefine.NEED_TAGNAMES[i], tableBytes);
					}

					
					{
						// An empty gdir entry is added to the directory; TrueTypeFontHeader gives
						// it offset 0.
						ttHeader.addTable("gdir", new byte[0]);
					}
				}
				
				{
					// Cell size and scale factor are both the units per em, so glyph coordinates
					// stay in font units.
					int cellWidth		= parser.getUnit();
					int cellHeight		= parser.getUnit();
					// Proportional spacing unless isFixPitch_Custom holds.
					boolean spacing		= (parser.isFixPitch_Custom() == false);
					int pitch			= parser.getFixedPitchWidth();
					int scaleFactor		= parser.getUnit();
					
					Format15FontHeader	fontHeader		= new Format15FontHeader();
					{
						fontHeader.initializeBoundFont();
						fontHeader.setCellWidth(    cellWidth);
						fontHeader.setCellHeight(    cellHeight);
						fontHeader.setSpacing(    spacing);
						fontHeader.setPitch(    pitch);
						fontHeader.setScaleFactor(scaleFactor);
						fontHeader.setGP(ttHeader);
						fontHeader.setPA(parser.getPanoseData());
					}
					
					return fontHeader;
				}
			}
			
			/**
			 * Dimensions are in printer dots. Example: 12 pt at 600 dpi with pitch factor 1 gives
			 * 100 dots; with ascent 1802 and units 2048 the baseline is 87, and a fixed width of
			 * 1024 gives a cell width of 50 and a pitch of 200.
			 */
			private Format20FontHeader getFormat20FontHeader(double fontPoint) {
				
				final int	kishuResolution = this.kishuResolution;
					
				final double	_fontPoint	= fontPoint * UserFontGroup.getFontPitchParameter(parser, true);
				final double	fontWidth	= _fontPoint / 72.0 * kishuResolution;
				final double	fontHeight	= _fontPoint / 72.0 * kishuResolution;
	
				double	parserUnit		= parser.getUnit();
	
				final int baseLine			= (int)(fontWidth * (parser.getAscent() / parserUnit));
				
				final int cellWidth			= (int)(fontHeight * ((double) parser.getFixedPitchWidth() / parserUnit));
				final int cellHeight		= (int) fontHeight;
				final int spacing			= parser.isFixPitch_Custom() == false ? 1 : 0;
				// Scaled by 4 into quarter-dot units for the pitch field.
				final int pitch				= (int)(fontWidth * ((double) parser.getFixedPitchWidth() / parserUnit) * 4);
	
				Format20FontHeader	fontHeader		= new Format20FontHeader();
				{
					fontHeader.initializeBoundFont();
					fontHeader.setBaseLinePosition(baseLine);
					fontHeader.setCellWidth(cellWidth);
					fontHeader.setCellHeight(cellHeight);
					fontHeader.setSpacing(spacing == 1);
					fontHeader.setPitch(pitch);
					fontHeader.setXResolution(kishuResolution);
					fontHeader.setYResolution(kishuResolution);
				}
				
				return fontHeader;
			}
		}

		/**
		 * One PCL font ID holding up to 96 characters. It maps each character key to a code from
		 * 0x20 upward and remembers which glyphs and composite components have already been sent.
		 */
		private static class UserFont {
			
			private int fontId;
			
			/**
			 * Keys of characters whose glyph has been downloaded under this font ID.
			 */
			private Set<Object> registeredUgcodeSet = new HashSet<Object>();
			
			/**
			 * TrueType IDs of composite components already sent, so a shared component is
			 * downloaded once per UserFont.
			 */
			private Set<Character> registeredTTRefGlyphIdSet = new HashSet<Character>();

			/**
			 * Whether this font ID's header has been sent and counted.
			 */
			private boolean fontRegistered = false;

			/**
			 * Character key to code; its size is the number of codes used so far.
			 */
			private Map<Object, Character>	ugcode2splcodeMap			= new HashMap<Object, Character>();

			/**
			 * Code to printer character code; applyUgcode sets both to the same value.
			 */
			private Map<Character, Character>	splcode2characodeMap	= new HashMap<Character, Character>();

			/**
			 * Next code to hand out; it only grows until unregister discards the UserFont.
			 */
			private char splcodeCounter = MyDefine.SPL_CODE_START;
			

			public UserFont(int fontId) { this.fontId = fontId; }

			public int getFontId() { return fontId; }
			

			public boolean isFontRegistered() { return fontRegistered; }
			
			public void setFontRegistered(int registSize, UserFontArea userFontArea) {
				
				this.fontRegistered = true;
				
				userFontArea.addRegistSize(registSize);
			}

			public boolean isGlyphRegistered(Ugcode ugcode) {
				
				return registeredUgcodeSet.contains(ugcode.toKey());
			}

			public void setGlyphRegistered(Ugcode ugcode, int registSize, UserFontArea userFontArea) {
				
				registeredUgcodeSet.add(ugcode.toKey());
				
				userFontArea.addRegistSize(registSize);
			}

			public boolean isRefGlyphRegistered(char ttGlyphIdRef) {
				
				return registeredTTRefGlyphIdSet.contains(ttGlyphIdRef);
			}

			public void setRefGlyphRegistered(char ttGlyphIdRef, int registSize, UserFontArea userFontArea) {

				registeredTTRefGlyphIdSet.add(ttGlyphIdRef);
				
				userFontArea.addRegistSize(registSize);
			}
			
			/**
			 * Capacity counts assigned codes: 96 fit, since 0x20 to 0x7F is 96 values.
			 */
			public boolean hasCapacity() {
				
				return  ugcode2splcodeMap.size() < MyDefine.SPL_CODE_SIZE;
			}
			
			public boolean isTarget(Ugcode ugcode) {

				return ugcode2splcodeMap.containsKey(ugcode.toKey());
			}

			public char splcodeFromUgcode(Ugcode ugcode) {
				
				Character splcode = ugcode2splcodeMap.get(ugcode.toKey());
				MyUtil.myAssert(splcode != null);
				return splcode;
			}
			
			public char characodeFromUgcode(Ugcode ugcode) {

				char splcode = splcodeFromUgcode(ugcode);
				Character characode = splcode2characodeMap.get(splcode);
				MyUtil.myAssert(characode != null);
				return characode;
			}

			/**
			 * Does nothing for a character already mapped; otherwise it takes the next code. Going
			 * past 0x7F throws through myAssert.
			 */
			public void applyUgcode(Ugcode ugcode) {
				
				if (ugcode2splcodeMap.containsKey(ugcode.toKey())) {
					return;
				}

				char splcode = splcodeCounter ++;

				MyUtil.myAssert(splcode <= MyDefine.SPL_CODE_END);

				char characode = splcode;


				{
					ugcode2splcodeMap.put(ugcode.toKey(), splcode);
					splcode2characodeMap.put(splcode, characode);
				}
			}
		}

		/**
		 * Download state for one point size in bitmap mode, or for all sizes in TrueType mode: the
		 * glyph areas, the shared bitmap canvas, and the renderers that produce glyph descriptors.
		 */
		private static class UserFontGroup {

			private List<UserFontArea> userFontAreas = new ArrayList<UserFontArea>();
			
			private ParserWrapper parser;
			
			private int kishuResolution;
			
			private boolean bmpMode;
			
			private BmpCanvas _bmpCanvas = null;
			

			public UserFontGroup() { }

			/**
			 * Builds the areas once. Without division a single area covers glyphs 0 to
			 * numGlyphs-1.
			 */
			public void initialize(ParserWrapper parser, int kishuResolution, boolean bmpMode, FontIdProvider fontIdProvider, boolean hmtxDividing) {
				
				this.parser				= parser;
				this.kishuResolution	= kishuResolution;
				this.bmpMode			= bmpMode;
				
				if (hmtxDividing) {
					
					// split the glyphs into areas, keeping each glyph together with the glyphs it references
					Set<Character> doneGlyphIdSet = new HashSet<Character>();
					TreeSet<Character> areaGlyphIdSet = new TreeSet<Character>();
					char numGlyphs = parser.getNumGlyphs();
					for (char gid = 0; gid < numGlyphs; gid ++) {
						
						if (doneGlyphIdSet.contains(gid))	continue;
						
						char[] refGlyphIds = new char[0];
						if (!bmpMode) {
							refGlyphIds = parser.getRefGlyphIds(gid);
						}
						
						// An area is closed before a glyph and its components would push it past
						// the threshold, so a composite never straddles two areas. Components can
						// repeat in later areas, because only the outer loop skips glyphs already
						// done. Bitmap mode ignores components.
						if (areaGlyphIdSet.size() + 1 + refGlyphIds.length > MyDefine.HMTX_DIVISION_GLYPH_SIZE) {
							userFontAreas.add(new UserFontArea(parser, kishuResolution, fontIdProvider, areaGlyphIdSet, hmtxDividing, bmpMode));
							areaGlyphIdSet = new TreeSet<Character>();
						}
						
						areaGlyphIdSet.add(gid);
						for (char refGlyphId : refGlyphIds) {
							areaGlyphIdSet.add(refGlyphId);
						}
						
						doneGlyphIdSet.add(gid);
						for (char refGlyphId : refGlyphIds) {
							doneGlyphIdSet.add(refGlyphId);
						}
					}
					
					// The last, partly filled area is kept; a font with no glyphs yields no area.
					if (areaGlyphIdSet.size() > 0) {
						userFontAreas.add(new UserFontArea(parser, kishuResolution, fontIdProvider, areaGlyphIdSet, hmtxDividing, bmpMode));
					}
					
				} else {
					
					TreeSet<Character> allGlyphIdSet = new TreeSet<Character>();
					char numGlyphs = parser.getNumGlyphs();
					for (char gid = 0; gid < numGlyphs; gid ++) {
						allGlyphIdSet.add(gid);
					}
					userFontAreas.add(new UserFontArea(parser, kishuResolution, fontIdProvider, allGlyphIdSet, hmtxDividing, bmpMode));
				}
			}
			
			public void dispose() {
				if (_bmpCanvas != null)	_bmpCanvas.dispose();
			}

			/**
			 * Areas are searched in order and the first containing the character's glyph wins; a
			 * glyph in no area throws through myAssert.
			 */
			public UserFontArea getUserFontArea(Ugcode ugcode) {
				
				for (UserFontArea userFontArea : userFontAreas) {
					
					if (userFontArea.isTarget(ugcode)) {
						return userFontArea;
					}
				}
				
				MyUtil.myAssert(false);
				return null;
			}

			public UserFont getUserFont(Ugcode ugcode) {
				
				return getUserFontArea(ugcode).getUserFont(ugcode);
			}

			public void getOutData_Glyph(OutData outData, UserFontArea userFontArea, UserFont userFont, double fontPoint, Ugcode ugcode, java.awt.Font baseFont) {
				
				if (bmpMode) {
					getOutData_Glyph_BmpMode(outData, userFontArea, userFont, fontPoint, ugcode, baseFont);
				} else {
					getOutData_Glyph_TTMode(outData, userFontArea, userFont, fontPoint, ugcode);
				}
			}

			/**
			 * Returns the scale applied to the point size. For bitmaps, a fixed font is scaled so
			 * that its fixed width becomes half an em: a width of 1229 of 2048 units gives 0.5 /
			 * 0.6, about 0.83, and a width of 1024 gives 1.0. For TrueType the factor is 0.5 for
			 * fixed fonts and 1.0 for proportional ones.
			 */
			public static double getFontPitchParameter(ParserWrapper parser, boolean forBitmap) {
				
				boolean wideMode = false;
				
				boolean fixPitch = parser.isFixPitch_Custom();
				
				if (forBitmap) {
					
					if (fixPitch) {
						if (wideMode) {
							return 1.0;
						}
						return 0.5 / ((double) parser.getFixedPitchWidth() / parser.getUnit());
					}
					return 1.0;
				}
				
				if (fixPitch) {
					if (wideMode) {
						return (double) parser.getFixedPitchWidth() / parser.getUnit();
					}
					return 0.5;
				}
				return 1.0;
			}

			public int getRegistSize() {
				
				int result = 0;
				for (UserFontArea userFontArea : userFontAreas) {
					result += userFontArea.getRegistSize();
				}
				
				return result;
			}
			
			public void unregist(Set<Integer> idSet) {
				for (UserFontArea userFontArea : userFontAreas) {
					userFontArea.unregist(idSet);
				}
			}

			/**
			 * Created once per group from the font bounding box at the group's size, and later
			 * calls just clear it. In bitmap mode each group serves one point size, so the first
			 * size that reaches here fixes the canvas.
			 */
			private BmpCanvas getBmpCanvas(double fontPoint) {
				
				if (_bmpCanvas != null) {
					_bmpCanvas.refresh();
					return _bmpCanvas;
				}
				
				final int	kishuResolution = this.kishuResolution;
				
				final double	_fontPoint	= fontPoint * getFontPitchParameter(parser, true);
				final double	fontWidth	= _fontPoint / 72.0 * kishuResolution;
				final double	fontHeight	= _fontPoint / 72.0 * this.kishuResolution;
				
				double	parserUnit		= parser.getUnit();
				
				// Width and height are the bounding box in em units times the size in dots;
				// leftOffset and topOffset place the box's minimum x and its top relative to the
				// glyph origin.
				int width			= (int)(fontWidth * ((parser.getXMax() - parser.getXMin()) / parserUnit));
				int height			= (int)(fontWidth * ((parser.getYMax() - parser.getYMin()) / parserUnit));
				double leftOffset	= fontWidth * (parser.getXMin() / parserUnit);
				double topOffset	= fontWidth * (parser.getYMax() / parserUnit);
				
				if (MyDebug.MEMORY_OVERLOAD) {
					width	*= MyDebug.MEMORY_OVERLOAD_BMPMODE_CANVAS_RATE;
					height	*= MyDebug.MEMORY_OVERLOAD_BMPMODE_CANVAS_RATE;
				}
				
				_bmpCanvas = new BmpCanvas(width, height, leftOffset, topOffset);
				return _bmpCanvas;
			}

			/**
			 * Renders one character with AWT into the canvas and wraps the pixels as an
			 * uncompressed bitmap descriptor.
			 */
			private void getOutData_Glyph_BmpMode(OutData outData, UserFontArea userFontArea, UserFont userFont, double fontPoint, Ugcode ugcode, java.awt.Font baseFont) {
				
				char characode = userFont.characodeFromUgcode(ugcode);
				
				final int	kishuResolution = this.kishuResolution;
				
				final double	_fontPoint	= fontPoint * getFontPitchParameter(parser, true);
				final double	fontWidth	= _fontPoint / 72.0 * kishuResolution;
				final double	fontHeight	= _fontPoint / 72.0 * this.kishuResolution;
				
				BmpCanvas bmpCanvas = getBmpCanvas(fontPoint);
				byte[] canvasBuffer = bmpCanvas.getCanvasBuffer();
				Graphics2D graphics = bmpCanvas.getGraphics();
				
				{
					double scale = fontWidth;
					AffineTransform transform = new AffineTransform();
					// Shifts the origin right by the box's left overhang and down by its top, so
					// the whole bounding box lands inside the canvas, then scales the size-1 font
					// to dots.
					transform.translate(-bmpCanvas.getLeftOffset(), bmpCanvas.getTopOffset());
					transform.scale(scale, scale);
					graphics.setFont(baseFont.deriveFont(java.awt.Font.PLAIN, transform));
					// Draws the character from its code point cut to 16 bits.
					graphics.drawChars(new char[] { (char) ugcode.toUnicode() }, 0, 1, 0, 0);
				}
				
				if (MyDebug.BMPMODE_DRAW_RECT) {
					graphics.drawRect(0, 0, bmpCanvas.getWidth() - 1, bmpCanvas.getHeight() - 1);
					graphics.drawLine(0, 0, bmpCanvas.getWidth() - 1, bmpCanvas.getHeight() - 1);
				}
				
				char ttGlyphId = ugcode.toGlyphId(parser);
				// Advance in quarter dots: 100 dots per em and an advance of 1024 of 2048 units
				// give 200.
				int deltaX = (int)(fontHeight * ((double) parser.getAdvanceWidth(ttGlyphId) / parser.getUnit()) * 4.0);
				
				boolean compress = false;
				
				BitmapCharacterDescriptor characterDescriptor = new BitmapCharacterDescriptor();
				characterDescriptor.setLeftOffset((int) bmpCanvas.getLeftOffset());
				characterDescriptor.setTopOffset((int) bmpCanvas.getTopOffset());
				characterDescriptor.setCharacterWidth(bmpCanvas.getWidth());
				characterDescriptor.setCharacterHeight(bmpCanvas.getHeight());
				characterDescriptor.setDeltaX(deltaX);
				// The descriptor keeps a reference to the canvas buffer rather than a copy, so it
				// must be written before the next character clears the canvas, as applyCharCore
				// does.
				characterDescriptor.setRasterCharacterData(canvasBuffer, compress, bmpCanvas.getWidth());
				
				outData.setCharacterDescriptor(characterDescriptor);
				outData.setCharacode(characode);
				userFont.setGlyphRegistered(ugcode, characterDescriptor.getRegistSize(), userFontArea);
			}

			/**
			 * Sends the glyph's outline data under its glyph ID translated to the area's PCL
			 * numbering. Composite components not yet sent under this UserFont are queued as extra
			 * descriptors, and their references inside the glyph data are rewritten with the same
			 * mapping.
			 */
			private void getOutData_Glyph_TTMode(OutData outData, UserFontArea userFontArea, UserFont userFont, double fontPoint, Ugcode ugcode) {
				
				char ttGlyphId = ugcode.toGlyphId(parser);
				char pclGlyphId = userFontArea.pclGlyphIdFromUgcode(ugcode);
				
				for (char ttGlyphIdRef : parser.getRefGlyphIds(ttGlyphId)) {
					
					if (!userFont.isRefGlyphRegistered(ttGlyphIdRef)) {
						
						char pclGlyphIdRef = userFontArea.pclGlyphIdFromTTGlyphId(ttGlyphIdRef);
						byte[] refGlyphData = parser.getGlyphData(ttGlyphIdRef);
						TrueTypeCharacterDescriptor refDescriptor = new TrueTypeCharacterDescriptor(pclGlyphIdRef, refGlyphData);
						outData.addCompositeRef(refDescriptor);
						userFont.setRefGlyphRegistered(ttGlyphIdRef, refDescriptor.getRegistSize(), userFontArea);
					}
				}
				
				byte[] glyphData = parser.getGlyphData(ttGlyphId);
				byte[] replacedGlyphData = parser.replaceRefGlyphID(glyphData, userFontArea.getTTGlyphId2PclGlyphIdMap());
				char characode = userFont.characodeFromUgcode(ugcode);
				
				TrueTypeCharacterDescriptor characterDescriptor = new TrueTypeCharacterDescriptor(pclGlyphId, replacedGlyphData);
				outData.setCharacterDescriptor(characterDescriptor);
				outData.setCharacode(characode);
				userFont.setGlyphRegistered(ugcode, characterDescriptor.getRegistSize(), userFontArea);
			}
		}
		
		/**
		 * Format 15 header: a fixed 72-byte descriptor, optional segments, a null segment and a
		 * checksum byte.
		 */
		private static class Format15FontHeader implements IFontHeader {

			private int fontDescriptorSize = 72;
			
			private int headerFormat = 15;
			
			private int fontType;
			
			private int styleMSB = 0;
			
			private int baseLinePosition = 0;
			
			private int cellWidth;
			
			private int cellHeight;
			
			private int orientation = 0;
			
			private boolean spacing;

			private int symbolSet = 0;
			
			private int pitch;
			
			private int height =0;
			
			private int xHeight = 0;
			
			private int widthType = 0;
			
			private int styleLSB = 0;
			
			private int strokeWeight = 0;
			
			private int typefaceLSB = 0;
			
			private int typeFaceMSB = 0;
			
			private int serifStyle = 0;
			
			private int quality = 0;
			
			private int placement = 0;
			
			private int underlinePosition = 0;
			
			private int underlineThickness = 0;
			
			private int textHeight;
			
			private int textWidth;
			
			private int firstCode;
			
			private int lastCode;
			
			private int pitchExtended = 0;
			
			private int heightExtended = 0;
			
			private int capHeight = 0;
			
			private int fontNumber;
			
			private String fontName = "unknown";
			
			private int scaleFactor;
			
			private int masterUnderlinePositon = 0;
			
			private int masterUnderlineThickness = 0;
			
			private int fontScalingTechnology = 1;
			
			private int variety = 0;
			
			private SegmentFontData cc;
			
			private SegmentFontData cp;
			
			private SegmentFontData gt;
			
			private SegmentFontData pa;
			
			private int nullSegmentIdentifier = 0xffff;
			
			private int nullSegment = 0;
			

			public Format15FontHeader() {
				
				// Every header gets the number built from 'Z' with the name bit set: ('Z' << 24) |
				// 0x8000.
				setFontNumber('Z', 0);
			}
			
			/**
			 * Bound font of type 2 with codes 0 to 0xFF.
			 */
			public void initializeBoundFont() {
				
				fontType = 2;
				firstCode = 0;
				lastCode = 0xff;
			}
			
			public void initializeUnboundFont(int ccSize) {
				
				fontType = 0xb;
				firstCode = 0;
				lastCode = ccSize;
				
				setCC();
			}
			
			public void setCellWidth(int width) {
				
				cellWidth = width;
				textWidth = cellWidth;
			}
			
			public void setCellHeight(int height) {
				
				cellHeight = height;
				// textHeight is 1.2 times the cell height, truncated, so 2048 gives 2457.
				textHeight = (int)(cellHeight * 1.2);
			}
			
			public void setSpacing(boolean b) {
				
				spacing = b;
			}
			
			public void setPitch(int pitch) {
				
				this.pitch = pitch;
			}
			
			public void setSymbolSet(int symbolSet) {
				
				this.symbolSet = symbolSet;
			}

			public void setFontNumber(char prefix, int number) {
				
				boolean isNameGivenFont = true;
				
				int newFontNumber = (prefix << 24) | number;
				if (isNameGivenFont)	newFontNumber |= 1 << 15;
				fontNumber = newFontNumber;
			}

			public void setFontName(String fontName) {
				
				this.fontName = fontName;
			}
			
			public void setScaleFactor(int scaleFactor) {
				
				this.scaleFactor = scaleFactor;
			}
			
			private void setCC() {

				cc = new SegmentFontData(0x4343, MyDefine.CARACTER_COMPLEMENT);
			}
			
			public void setCP(String str) {
				
				byte[] buf = str.getBytes();
				cp = new SegmentFontData(0x4350, buf);
			}
			
			public void setGP(TrueTypeFontHeader header) {

				gt = new SegmentFontData(0x4754, header.getDataBytes());
			}
			
			public void setPA(byte[] buf) {

				pa = new SegmentFontData(0x5041, buf);
			}
			
			
			/**
			 * 72 descriptor bytes, each segment's 4-byte prefix plus its data, 4 bytes of null
			 * segment and 2 trailing bytes.
			 */
			public int getDataSize() {
				
				int result = fontDescriptorSize + 6 + (cc == null ? 0 : cc.getDataSize()) + (cp == null ? 0 : cp.getDataSize()) + (gt == null ? 0 : gt.getDataSize()) + 
						(pa == null ? 0 : pa.getDataSize());
				
				return result;
			}
			
			@Override
			public byte[] getDataBytes() {
				
				// Fields are written in descriptor order with the running offset advanced by hand,
				// and the final assert checks that it reaches the array length.
				byte[] outArray = new byte[getDataSize()];
				
				int ofs = 0;
				
				MyUtil.writeUShort(outArray, ofs, fontDescriptorSize);		ofs += 2;
				MyUtil.writeUByte(outArray, ofs, headerFormat);				ofs += 1;
				MyUtil.writeUByte(outArray, ofs, fontType);					ofs += 1;
				MyUtil.writeUByte(outArray, ofs, styleMSB);					ofs += 1;
				MyUtil.writeUByte(outArray, ofs, 0);							ofs += 1;
				MyUtil.writeUShort(outArray, ofs, baseLinePosition);			ofs += 2;
				MyUtil.writeUShort(outArray, ofs, cellWidth);					ofs += 2;
				MyUtil.writeUShort(outArray, ofs, cellHeight);				ofs += 2;
				MyUtil.writeUByte(outArray, ofs, orientation);				ofs += 1;
				MyUtil.writeUByte(outArray, ofs, spacing ? 1 : 0);			ofs += 1;
				MyUtil.writeUShort(outArray, ofs, symbolSet);					ofs += 2;
				MyUtil.writeUShort(outArray, ofs, pitch);						ofs += 2;
				MyUtil.writeUShort(outArray, ofs, height);					ofs += 2;
				MyUtil.writeUShort(outArray, ofs, xHeight);					ofs += 2;
				MyUtil.writeSByte(outArray, ofs, widthType);					ofs += 1;
				MyUtil.writeUByte(outArray, ofs, styleLSB);					ofs += 1;
				MyUtil.writeSByte(outArray, ofs, strokeWeight);				ofs += 1;
				MyUtil.writeUByte(outArray, ofs, typefaceLSB);				ofs += 1;
				MyUtil.writeUByte(outArray, ofs, typeFaceMSB);				ofs += 1;
				MyUtil.writeUByte(outArray, ofs, serifStyle);					ofs += 1;
				MyUtil.writeUByte(outArray, ofs, quality);					ofs += 1;
				MyUtil.writeSByte(outArray, ofs, placement);					ofs += 1;
				MyUtil.writeSByte(outArray, ofs, underlinePosition);			ofs += 1;
				MyUtil.writeUByte(outArray, ofs, underlineThickness);			ofs += 1;
				MyUtil.writeUShort(outArray, ofs, textHeight);				ofs += 2;
				MyUtil.writeUShort(outArray, ofs, textWidth);					ofs += 2;
				MyUtil.writeUShort(outArray, ofs, firstCode);					ofs += 2;
				MyUtil.writeUShort(outArray, ofs, lastCode);					ofs += 2;
				MyUtil.writeUByte(outArray, ofs, pitchExtended);				ofs += 1;
				MyUtil.writeUByte(outArray, ofs, heightExtended);			ofs += 1;
				MyUtil.writeUShort(outArray, ofs, capHeight);					ofs += 2;
				MyUtil.writeUInt(outArray, ofs, fontNumber);					ofs += 4;
				MyUtil.writeAsciiString(outArray, ofs, fontName, 16, (byte)0);				ofs += 16;
				MyUtil.writeUShort(outArray, ofs, scaleFactor);				ofs += 2;
				MyUtil.writeSShort(outArray, ofs, masterUnderlinePositon);	ofs += 2;
				MyUtil.writeUShort(outArray, ofs, masterUnderlineThickness);	ofs += 2;
				MyUtil.writeUByte(outArray, ofs, fontScalingTechnology);		ofs += 1;
				MyUtil.writeUByte(outArray, ofs, variety);					ofs += 1;
					
				// Segments follow in a fixed order: cc, cp, gt, then pa.
				if (cc != null)			ofs = MyUtil.writeBuffer(outArray, ofs, cc .getDataBytes());
				if (cp != null)			ofs = MyUtil.writeBuffer(outArray, ofs, cp .getDataBytes());
				if (gt != null)			ofs = MyUtil.writeBuffer(outArray, ofs, gt.getDataBytes());
				if (pa != null)			ofs = MyUtil.writeBuffer(outArray, ofs, pa .getDataBytes());
					
				MyUtil.writeUShort(outArray, ofs, nullSegmentIdentifier);		ofs += 2;
				MyUtil.writeUShort(outArray, ofs, nullSegment);				ofs += 2;
				
				// A reserved zero byte, then the checksum over everything from offset 64 up to the
				// byte before the checksum, so the range starts at the scale factor field.
				MyUtil.writeUByte(outArray, ofs, 0);											ofs += 1;
				MyUtil.writeUByte(outArray, ofs, MyUtil.calcChecksum256(outArray, 64, getDataSize() - 64 - 1));
																				ofs += 1;

				MyUtil.myAssert(ofs == outArray.length);
					
				return outArray;
			}
			@Override
			public int getRegistSize() {
				
				return getDataSize();
			}


			/**
			 * Builds a minimal sfnt image: an offset table, one 16-byte directory entry per table,
			 * 32 zero bytes, then each table padded to 4 bytes.
			 */
			static private class TrueTypeFontHeader {
				
				/**
				 * TreeMap keeps tags sorted, so the directory is in ascending tag order and the
				 * data follows in that same order.
				 */
				private Map<String, byte[]> tableMap = new TreeMap<String, byte[]>();
				
				public TrueTypeFontHeader() {}

				public void addTable(String tableTag, byte[] buf) {
					
					tableMap.put(tableTag, buf);
				}

				public byte[] getDataBytes() {

					{
						int ofs = 0;

						OffsetTable	offsetTable = new OffsetTable(tableMap.size());
						ofs += offsetTable.getDataSize();
						ofs += 16 * tableMap.size(); 
						// Example: with 8 tables, the first table's data starts at 12 + 128 + 32 =
						// 172.
						ofs += 32;

						List<TableDirectory> dirList = new ArrayList<TableDirectory>();
						{	
							for (String fontTag : tableMap.keySet()) {
								
								byte[] buf = tableMap.get(fontTag);
								int checkSum = ParserWrapper.calcChecksum(buf);
								// Empty tables get offset 0 and length 0 and take no space.
								int fofs = buf.length == 0 ? 0 : ofs;
								dirList.add(new TableDirectory(fontTag, checkSum, fofs, buf.length));
								// Offsets advance by padded length, so a 13-byte table moves the
								// next offset by 16.
								ofs += MyUtil.calcBaundaryValue(buf.length, 4);
							}
						}
						
						byte[] outArray = new byte[ofs];
						
						ofs = 0;
						ofs = MyUtil.writeBuffer(outArray, ofs, offsetTable.getDataBytes());
						
						for (TableDirectory dir : dirList) {
							
							ofs = MyUtil.writeBuffer(outArray, ofs, dir.getDataBytes());
						}
						for (int i = 0; i < 32; i ++) {
							ofs = MyUtil.writeUByte(outArray, ofs, 0);
						}
						// values() iterates in the same key order as the directory loop, so each
						// offset matches its data.
						for (byte[] buf : tableMap.values()) {
							
							ofs = MyUtil.writeBuffer(outArray, ofs, ParserWrapper.to4Boundary(buf));
						}
						
						MyUtil.myAssert(ofs == outArray.length);
						
						return outArray;
					}
				}
				

				private static class TableDirectory {
					
					
					private String				tag;
					private int					checkSum;
					private int					offset;
					private int					length;
					
					public TableDirectory(String tag, int checkSum, int offset, int length) {
						
						this.tag		= tag;
						this.checkSum	= checkSum;
						this.offset		= offset;
						this.length		= length;
					}

					public int getDataSize() {
						
						return 16;
					}
					
					public byte[] getDataBytes() {
						
						byte[] outArray = new byte[getDataSize()];
						
						int ofs = 0;
						
						// Tags shorter than four characters are padded with spaces, for example
						// "cvt ".
						ofs = MyUtil.writeAsciiString(outArray, ofs, tag, 4, (byte)0x20);
						ofs = MyUtil.writeUInt(outArray, ofs, checkSum);
						ofs = MyUtil.writeUInt(outArray, ofs, offset);
						ofs = MyUtil.writeUInt(outArray, ofs, length);
						
						MyUtil.myAssert(ofs == outArray.length);
						
						return outArray;
					}
				}
				
				/**
				 * sfnt offset table: version, table count and the binary search fields.
				 */
				private static class OffsetTable {
					
					
					private int sfntVersion = 0x00010000;
					private int numTables;
					private int searchRange;
					private int entrySelector;
					private int rangeShift;
					
					/**
					 * sr ends as the largest power of two not above numTables. Example: 7 tables
					 * give sr 4, entrySelector 2, searchRange 64 and rangeShift 48; 8 tables give
					 * 8, 3, 128 and 0.
					 */
					public OffsetTable(int numTables) {
						
						int sr = 1;
						int es = 0;
						while (true) {
							if (sr * 2 > numTables)		break;
							sr *= 2;
							es ++;
						}
						{
							this.numTables		= numTables;
							this.searchRange	= sr * 16;
							this.entrySelector	= es;
							this.rangeShift		= numTables * 16 - searchRange;
						}
					}
					
					public int getDataSize() {
						
						return 4 + 8;
					}
					
					public byte[] getDataBytes() {
						
						byte[] outArray = new byte[getDataSize()];
						
						int ofs = 0;
						
						ofs = MyUtil.writeUInt(outArray, ofs, sfntVersion);
						ofs = MyUtil.writeUShort(outArray, ofs, numTables);
						ofs = MyUtil.writeUShort(outArray, ofs, searchRange);
						ofs = MyUtil.writeUShort(outArray, ofs, entrySelector);
						ofs = MyUtil.writeUShort(outArray, ofs, rangeShift);
						
						MyUtil.myAssert(ofs == outArray.length);
						
						return outArray;
					}
				}
			}
			
			/**
			 * Segment of a format 15 header: a 2-byte identifier, a 2-byte length, then the data.
			 */
			public static class SegmentFontData {
				
				private int segmentIdentifier;
				private int segmentSize;
				private byte[] dataSegment;
				
				public SegmentFontData(int segmentIdentifier, byte[] data) {
					this.segmentIdentifier = segmentIdentifier;
					this.segmentSize = data.length;
					this.dataSegment = data;
				}

				public int getDataSize() {
					
					return 4 + dataSegment.length;
				}

				public byte[] getDataBytes() {

					byte[] outArray = new byte[getDataSize()];
					
					int ofs = 0;
					
					ofs = MyUtil.writeUShort(outArray, ofs, segmentIdentifier);
					ofs = MyUtil.writeUShort(outArray, ofs, segmentSize);
					
					ofs = MyUtil.writeBuffer(outArray, ofs, dataSegment);
					
					MyUtil.myAssert(ofs == outArray.length);
					
					return outArray;
				}
			}
		}

		/**
		 * Format 20 bitmap font header: the same leading fields as format 15, with X and Y
		 * resolution in place of the scaling fields; 68 bytes and no segments.
		 */
		private static class Format20FontHeader implements IFontHeader {

			private int fontDescriptorSize = 68;
			private int headerFormat = 20;
			private int fontType;
			private int styleMSB = 0;
			private int baseLinePosition;
			private int cellWidth;
			private int cellHeight;
			private int orientation = 0;
			private boolean spacing;
			private int symbolSet = 0;
			private int pitch;
			private int height =0;
			private int xHeight = 0;
			private int widthType = 0;
			private int styleLSB = 0;
			private int strokeWeight = 0;
			private int typefaceLSB = 0;
			private int typeFaceMSB = 0;
			private int serifStyle = 0;
			private int quality = 0;
			private int placement = 0;
			private int underlinePosition = 0;
			private int underlineThickness = 0;
			private int textHeight;
			private int textWidth;
			private int firstCode;
			private int lastCode;
			private int pitchExtended = 0;
			private int heightExtended = 0;
			private int capHeight = 0;
			private int fontNumber;
			private String fontName = "unknown";
			private int xResolution;
			private int yResolution;


			public Format20FontHeader() { }
			
			public void initializeBoundFont() {
				
				this.fontType = 2;
				this.firstCode = 0;
				this.lastCode = 0xff;
			}
			
			public void initializeUnboundFont(int ccSize) {
				
				this.fontType = 0xb;
				this.firstCode = 0;
				this.lastCode = ccSize;
			}
			
			public void setBaseLinePosition(int baseLinePosition) {
				
				this.baseLinePosition = baseLinePosition;
			}
			
			public void setCellWidth(int width) {
				
				cellWidth = width;
				textWidth = this.cellWidth;
			}
			
			public void setCellHeight(int height) {
				
				cellHeight = height;
				textHeight = (int)(this.cellHeight * 1.2);
			}
			
			public void setSpacing(boolean b) {
				
				spacing = b;
			}
			
			public void setPitch(int pitch) {
				
				this.pitch = pitch;
			}
			
			public void setSymbolSet(int symbolSet) {
				
				this.symbolSet = symbolSet;
			}

			public void setFontNumber(char prefix, int number) {
				
				boolean isNameGivenFont = true;
				
				int newFontNumber = (prefix << 24) | number;
				if (isNameGivenFont)	newFontNumber |= 1 << 15;
				fontNumber = newFontNumber;
			}

			public void setFontName(String fontName) {
				
				this.fontName = fontName;
			}
			
			public void setXResolution(int xResolution) {
				this.xResolution = xResolution;
			}
			
			public void setYResolution(int yResolution) {
				this.yResolution = yResolution;
			}
			
			
			public int getDataSize() {
				
				return fontDescriptorSize;
			}
			
			@Override
			public byte[] getDataBytes() {
				
				byte[] outArray = new byte[getDataSize()];
				
				int ofs = 0;
				
				MyUtil.writeUShort(outArray, ofs, fontDescriptorSize);		ofs += 2;
				MyUtil.writeUByte(outArray, ofs, headerFormat);				ofs += 1;
				MyUtil.writeUByte(outArray, ofs, fontType);					ofs += 1;
				MyUtil.writeUByte(outArray, ofs, styleMSB);					ofs += 1;
				MyUtil.writeUByte(outArray, ofs, 0);							ofs += 1;
				MyUtil.writeUShort(outArray, ofs, baseLinePosition);			ofs += 2;
				MyUtil.writeUShort(outArray, ofs, cellWidth);					ofs += 2;
				MyUtil.writeUShort(outArray, ofs, cellHeight);				ofs += 2;
				MyUtil.writeUByte(outArray, ofs, orientation);				ofs += 1;
				MyUtil.writeUByte(outArray, ofs, spacing ? 1 : 0);			ofs += 1;
				MyUtil.writeUShort(outArray, ofs, symbolSet);					ofs += 2;
				MyUtil.writeUShort(outArray, ofs, pitch);						ofs += 2;
				MyUtil.writeUShort(outArray, ofs, height);					ofs += 2;
				MyUtil.writeUShort(outArray, ofs, xHeight);					ofs += 2;
				MyUtil.writeSByte(outArray, ofs, widthType);					ofs += 1;
				MyUtil.writeUByte(outArray, ofs, styleLSB);					ofs += 1;
				MyUtil.writeSByte(outArray, ofs, strokeWeight);				ofs += 1;
				MyUtil.writeUByte(outArray, ofs, typefaceLSB);				ofs += 1;
				MyUtil.writeUByte(outArray, ofs, typeFaceMSB);				ofs += 1;
				MyUtil.writeUByte(outArray, ofs, serifStyle);					ofs += 1;
				MyUtil.writeUByte(outArray, ofs, quality);					ofs += 1;
				MyUtil.writeSByte(outArray, ofs, placement);					ofs += 1;
				MyUtil.writeSByte(outArray, ofs, underlinePosition);			ofs += 1;
				MyUtil.writeUByte(outArray, ofs, underlineThickness);			ofs += 1;
				MyUtil.writeUShort(outArray, ofs, textHeight);				ofs += 2;
				MyUtil.writeUShort(outArray, ofs, textWidth);					ofs += 2;
				MyUtil.writeUShort(outArray, ofs, firstCode);					ofs += 2;
				MyUtil.writeUShort(outArray, ofs, lastCode);					ofs += 2;
				MyUtil.writeUByte(outArray, ofs, pitchExtended);				ofs += 1;
				MyUtil.writeUByte(outArray, ofs, heightExtended);			ofs += 1;
				MyUtil.writeUShort(outArray, ofs, capHeight);					ofs += 2;
				MyUtil.writeUInt(outArray, ofs, fontNumber);					ofs += 4;
				MyUtil.writeAsciiString(outArray, ofs, fontName, 16, (byte)0);				ofs += 16;
				MyUtil.writeUShort(outArray, ofs, xResolution);				ofs += 2;
				MyUtil.writeUShort(outArray, ofs, yResolution);				ofs += 2;
				
				MyUtil.myAssert(ofs == outArray.length);
					
				return outArray;
			}

			@Override
			public int getRegistSize() {

				return getDataSize();
			}
		}
	}

	/**
	 * A character request, either a Unicode code point with an optional variation selector or a
	 * raw glyph ID. Instances serve as map keys for code assignments and registrations.
	 */
	public static class Ugcode {
		
		private boolean uniMode;
		private int unicode;
		private char glyphId;
		private int varSelector;
		
		private Ugcode(boolean uniMode, char unicode, char glyphId) {
			
			this.uniMode	= uniMode;
			this.unicode	= unicode;
			this.glyphId	= glyphId;
		}

		private Ugcode(boolean uniMode, int unicode, char glyphId, int varSelector) {
			
			this.uniMode		= uniMode;
			this.unicode		= unicode;
			this.glyphId		= glyphId;
			this.varSelector	= varSelector;
		}

		public static Ugcode fromUnicodewithVarSelector(int unicode , int varSelector) {
			
			return new Ugcode(true, unicode, (char)0, varSelector);
		}

		public static Ugcode fromUnicode(char unicode) {
			
			return new Ugcode(true, unicode, (char)0);
		}

		public static Ugcode fromGlyphId(char glyphId) {
			
			return new Ugcode(false, (char)0, glyphId);
		}
		
		public boolean isUniMode() { return uniMode; }
		
		/**
		 * Glyph-ID codes have no Unicode value, so calling this on one throws.
		 */
		public int toUnicode() {
			if (!uniMode)	throw new RuntimeException();
			return unicode;
		}
		/**
		 * Unicode codes go through the parser's cached lookup; glyph-ID codes return their stored
		 * ID unchanged.
		 */
		public char toGlyphId(ParserWrapper parser) {
			return uniMode ? parser.getGlyphID(unicode, varSelector) : glyphId;
		}

		public String toString() {
			return
				uniMode ?
					"Unicode:" + unicode + "(0x" + Integer.toString(unicode, 16) + ")" :
					"GlyphID:" + (int) glyphId + "(0x" + Integer.toString(glyphId, 16) + ")";
		}
		
		/**
		 * The object itself is the key, relying on equals and hashCode below.
		 */
		public Object toKey() {
			return this;
		}
		
		/**
		 * All four fields must match, so one code point with different selectors gives different
		 * keys, and a glyph-ID code never equals a Unicode one.
		 */
		@Override
		public boolean equals(Object o) {
			
			if (this == o)	return true;
			if (o instanceof Ugcode == false)	return false;
			
			Ugcode otherUgocde = (Ugcode)o;
			
			return
					this.uniMode == otherUgocde.uniMode &&
					this.unicode == otherUgocde.unicode &&
					this.glyphId == otherUgocde.glyphId &&
					this.varSelector == otherUgocde.varSelector;
		}
		
		/**
		 * Hashes only the low 16 bits of the code point or the glyph ID. Selector variants, and
		 * code points 0x10000 apart, share a bucket but stay distinct through equals.
		 */
		@Override
		public int hashCode() {
			char baseValue = uniMode ? (char)unicode : glyphId;
			return Character.valueOf(baseValue).hashCode();
		}
	}
	
	/**
	 * Hands out PCL font IDs starting at 1, reusing released IDs lowest first. Example: after 1, 2
	 * and 3 are issued and 2 is released, the next calls return 2 and then 4.
	 */
	private static class FontIdProvider {
		
		
		private int counter = 1;
		
		private TreeSet<Integer> pool = new TreeSet<Integer>();
		

		public FontIdProvider() { }

		public int provide() {
			
			int id;
			if (pool.size() > 0) {
				
				id = pool.first();
				pool.remove(pool.first());
				
			} else {

				// New IDs stop at 32766; asking beyond that throws through myAssert.
				MyUtil.myAssert(counter < 32767);
				
				id = counter ++;
			}
			
			return id;
		}

		public void release(int fontId) {
			
			pool.add(fontId);
		}
	}

	/**
	 * Commands for one character, collected by SvfFont.getOutData and emitted by write.
	 */
	private static class OutData {
		
		/**
		 * PCL font ID the character belongs to; -1 until set.
		 */
		private int fontId = -1;
		
		private char characode;
		
		/**
		 * Null when the font header was already sent earlier.
		 */
		private IFontHeader fontHeader = null;
		
		private ICharacterDescriptor characterDescriptor = null;
		
		/**
		 * Composite components queued for download and written after the main glyph.
		 */
		private List<ICharacterDescriptor> compositeRefs = new ArrayList<ICharacterDescriptor>();
		
		private UserDefinedSymbolSet userDefinedSymbolSet = null;
		
		/**
		 * A negative value means write selects no symbol set.
		 */
		private int symbolSetIdCode = -1;
		
		double fontPoint;
		
		double fontPitch;
		

		public OutData() { }
		
		public void setFontId(int fontId) {
			this.fontId = fontId;
		}

		public void setCharacode(char characode) {
			this.characode = characode;
		}
		
		public void setFontHeader(IFontHeader fontHeader) {
			this.fontHeader = fontHeader;
		}
		
		public void setCharacterDescriptor(ICharacterDescriptor characterDescriptor) {
			this.characterDescriptor = characterDescriptor;
		}
		
		public void addCompositeRef(ICharacterDescriptor characterDescriptor) {
			this.compositeRefs.add(characterDescriptor);
		}
		
		public void setUserDefinedSymbolSet(UserDefinedSymbolSet userDefinedSymbolSet) {
			this.userDefinedSymbolSet = userDefinedSymbolSet;
		}

		public void setSymbolSetIdCode(int symbolSetIdCode) {
			this.symbolSetIdCode = symbolSetIdCode;
		}

		public void setFontPoint(double fontPoint) {
			this.fontPoint = fontPoint;
		}

		public void setFontPitch(double fontPitch) {
			this.fontPitch = fontPitch;
		}
		
		/**
		 * Emits in order: an optional symbol set, the font header, the main glyph, composite
		 * components, then selection by pitch, height and ID. Each part is skipped when unset, so
		 * a character already known to the printer produces only the selection.
		 */
		public void write(DriverWrapper driver) {
			
			if (userDefinedSymbolSet != null) {
				
				{
					String infoString = "register SymbolSet ->";
					MyUtil.writeDebugComment(driver, infoString);
				}
				
				driver.setSymbolSetIDCode(symbolSetIdCode);
				
				driver.setDefineSymbolSet(userDefinedSymbolSet.getDataBytes());
				
				driver.setSymbolSetIDCode(symbolSetIdCode);
				
				driver.setSymbolSetControl(4);
				
				{
					String infoString = "<- register SymbolSet";
					MyUtil.writeDebugComment(driver, infoString);
				}
			}

			if (fontHeader != null) {
				
				{
					String infoString = "register Font ->";
					MyUtil.writeDebugComment(driver, infoString);
				}
				

				// Font ID, then font control 4, then the header bytes.
				driver.setFontID(fontId);

				driver.setFontControl(4);

				driver.setFontHeader(fontHeader.getDataBytes());
				
				{
					String infoString = "<- register Font";
					MyUtil.writeDebugComment(driver, infoString);
				}
			}

			if (characterDescriptor != null) {
				
				{
					String infoString = "register Glyph(fontId=" + fontId + "|characode='" + characode + "')->";
					MyUtil.writeDebugComment(driver, infoString);
				}
				

				// A glyph is addressed by font ID and character code before its descriptor bytes
				// are sent.
				driver.setFontID(fontId);

				{
					driver.setCharacterCode(characode);
				}
				
				{					
					byte[][] buf = characterDescriptor.getDataBytes();
					for (byte[] b : buf) {
						driver.setCharacterDefinition(b);
					}
				}
				
				{
					String infoString = "<- register Glyph";
					MyUtil.writeDebugComment(driver, infoString);
				}
			}

			// Components go under the font ID set for the main glyph, with character code 0xFFFF,
			// since the rewritten glyph data reaches them by PCL glyph ID.
			for (ICharacterDescriptor characterDescriptor : compositeRefs) {
				
				{
					String infoString = "register CompositeRef Glyph ->";
					MyUtil.writeDebugComment(driver, infoString);
				}
				

				{
					driver.setCharacterCode(0xffff);
				}
				
				{					
					byte[][] buf = characterDescriptor.getDataBytes();
					for (byte[] b : buf) {
						driver.setCharacterDefinition(b);
					}
				}
				
				{
					String infoString = "<- register CompositeRef Glyph";
					MyUtil.writeDebugComment(driver, infoString);
				}
			}

			{
				{
					String infoString = "select Font ->";
					MyUtil.writeDebugComment(driver, infoString);
				}
				
				// Pitch is characters per inch, so a fontPitch of 5 points gives 72 / 5 = 14.4.
				driver.setPrimaryPitch((float)(72.0 / fontPitch));


				{
					// round the height to a multiple of 0.25 point
					int fontPoint100 = (int)(this.fontPoint * 100 + 0.5);
					// Example: 10.3 pt gives 1030, whose remainder 5 rounds down to 1025, that is
					// 10.25 pt; 10.4 pt gives 1040, whose remainder 15 rounds up to 1050, that is
					// 10.5 pt.
					fontPoint100 = (fontPoint100 / 25 + (fontPoint100 % 25 >= 13 ? 1 : 0)) * 25;
					driver.setPrimaryFontHeight((float)(fontPoint100 / 100.0));
				}

				{
					if (symbolSetIdCode >= 0) {
						driver.setSymbolSet(symbolSetIdCode);
					}
					
					driver.setFontSelectionByID(fontId);
				}
				
				{
					String infoString = "<- select Font";
					MyUtil.writeDebugComment(driver, infoString);
				}
			}
		}
	}

	/**
	 * Anything downloadable as a font header that reports its byte size for memory control.
	 */
	private interface IFontHeader {
		
		public 		byte[]		getDataBytes();
		
		public 		int			getRegistSize();
	}
	
	/**
	 * A character definition split into one or more payloads, each sent with its own character
	 * definition command.
	 */
	private interface ICharacterDescriptor {
		
		public 		byte[][]	getDataBytes();
	}
	
    /**
     * A user-defined symbol set mapping codes to glyph IDs, with 0xFFFF for unmapped codes.
     */
    static private class UserDefinedSymbolSet {
    	
    	private int headerSize = 18;
    	
    	private int encodedSymbolSetDesignator;
    	
    	private int format = 3;
    	
    	private int symbolSetType = 2;
    	
    	private int firstCode;
    	
    	private int lastCode;
    	
    	private byte[] characterRequirement;
    	
    	private int[] symbolMap;

    	/**
    	 * Maps every code from 0 to 0xFF to the glyph ID of the same value.
    	 */
    	static public UserDefinedSymbolSet createNullInstance(int symbolSetId, char endCode) {
    		
    		UserDefinedSymbolSet p = new UserDefinedSymbolSet(symbolSetId, endCode, 0, 0xff);
    		
			{
				for (char splCode = 0; splCode <= 0xff; splCode ++) {
					p.addSymbol(splCode, splCode);
				}
			}
    		return p;
    	}
    	
		public UserDefinedSymbolSet(int symbolSetId, char endCode, int firstCode, int lastCode) {
    		
    		// The designator is symbolSetId * 32 plus the letter's offset from '@': id 1 with 'U'
    		// gives 32 + 21 = 53.
    		this.encodedSymbolSetDesignator	= symbolSetId * 32 + endCode - '@';
    		this.firstCode					= firstCode;
    		this.lastCode					= lastCode;
    		this.characterRequirement		= MyDefine.CARACTER_REQUIREMENT;
    		
    		// One entry per code from firstCode to lastCode; addSymbol indexes by code directly,
    		// which lines up with the entries when firstCode is 0, as in createNullInstance.
    		this.symbolMap = new int[lastCode - firstCode + 1];
    		{
    			Arrays.fill(symbolMap, 0xffff);
    		}
    	}
    	
		public void addSymbol(char splCode, char glyphId) {
    		
    		symbolMap[splCode] = glyphId;
		}
    	
		public int getSymolSetIdCode() { return encodedSymbolSetDesignator; }
    	
		/**
		 * 18 header bytes plus 2 per code, so 256 codes give 530 bytes.
		 */
		public int getDataSize() {
			return headerSize + symbolMap.length * 2;
		}
		
		public byte[] getDataBytes() {
			
			byte[] outArray = new byte[getDataSize()];
			
			int ofs = 0;
			
			ofs = MyUtil.writeUShort(outArray, ofs, headerSize);
			ofs = MyUtil.writeUShort(outArray, ofs, encodedSymbolSetDesignator);
			ofs = MyUtil.writeUByte(outArray, ofs, format);
			ofs = MyUtil.writeUByte(outArray, ofs, symbolSetType);
			ofs = MyUtil.writeUShort(outArray, ofs, firstCode);
			ofs = MyUtil.writeUShort(outArray, ofs, lastCode);
			
			ofs = MyUtil.writeBuffer(outArray, ofs, characterRequirement);

			for (int c : symbolMap) {
				
				ofs = MyUtil.writeUShort(outArray, ofs, c);
			}
			
			MyUtil.myAssert(ofs == outArray.length);
			
			return outArray;
		}
    } 

    /**
     * Format 4 bitmap character: a 16-byte descriptor followed by the raster rows.
     */
    static private class BitmapCharacterDescriptor implements ICharacterDescriptor {
    	
    	
    	private int format = 4;
    	private int descriptorSize = 14;
    	private int theClass = 0;
    	private int orientation = 0;
    	private int leftOffset;	
    	private int topOffset;
    	private int characterWidth;
    	private int characterHeight;
    	private int deltaX;
    	private byte[] rasterCharacterData;

    	public BitmapCharacterDescriptor() {}

		public void setLeftOffset(int x) {
    		leftOffset = x;
    	}
    	
		public void setTopOffset(int y) {
    		topOffset = y;
    	}
    	
		public void setCharacterWidth(int w) {
    		characterWidth = w;
    	}

		public void setCharacterHeight(int h) {

    		characterHeight = h;
    	}
    	
		public void setDeltaX(int x) {
    		deltaX = x;
    	}
    	
		/**
		 * Stores the buffer reference and marks class 1, an uncompressed raster; the caller passes
		 * compress as false.
		 */
		public void setRasterCharacterData(byte[] d, boolean compress, int width) {

    		theClass = 1;
    		rasterCharacterData = d;
    		
    		if (compress) {
    			
    			byte[] newCharacterData = compressBuffer(d, width);
    			if (newCharacterData.length < rasterCharacterData.length) {
    				rasterCharacterData = newCharacterData;
    				theClass = 2;
    			}
    		}
    	}
    	
    	private byte[] compressBuffer(byte[] d, int width) {
    		
    		MyUtil.myAssert(false);
    		final int bytePerRow = ((width - 1) / 8) + 1;
    		return null;
		}
    	
	
    	/**
    	 * 16 descriptor bytes plus the raster: a glyph 100 dots wide with 120 rows needs 16 +
    	 * 1,560 = 1,576 bytes.
    	 */
    	public int getDataSize(){
    		return 16 + rasterCharacterData.length;
    	}
    	
		@Override
		public byte[][] getDataBytes() {

			byte[][] dataBuß = new byte[1][];
    		for (int i = 0, ie = dataBuß.length; i < ie; i ++) {
    			boolean notFirstData = i != 0;
    			
				if (notFirstData) {
					
					MyUtil.myAssert(false);
					
    				
				} else {
    				int ofs = 0;
    				
    				byte[] outArray = new byte[getDataSize()];
    				
    				ofs = MyUtil.writeUByte(outArray, ofs, format);
    				ofs = MyUtil.writeUByte(outArray, ofs, 0);
    				// descriptorSize counts the 14 bytes after the format and continuation bytes.
    				ofs = MyUtil.writeUByte(outArray, ofs, descriptorSize);
					ofs = MyUtil.writeUByte(outArray, ofs, theClass);
					ofs = MyUtil.writeUByte(outArray, ofs, orientation);
					ofs = MyUtil.writeUByte(outArray, ofs, 0);
    				ofs = MyUtil.writeSShort(outArray, ofs, leftOffset);
    				ofs = MyUtil.writeSShort(outArray, ofs, topOffset);
					
					ofs = MyUtil.writeUShort(outArray, ofs, characterWidth);
					ofs = MyUtil.writeUShort(outArray, ofs, characterHeight);
					ofs = MyUtil.writeSShort(outArray, ofs, deltaX);
    				
    				ofs = MyUtil.writeBuffer(outArray, ofs, rasterCharacterData);
					
					MyUtil.myAssert(ofs == outArray.length);
					// A payload over 32767 bytes throws through myAssert.
					MyUtil.myAssert(outArray.length <= Short.MAX_VALUE);
    				dataBuß[i] = outArray;
    			}
    		}

			return dataBuß;
		}
		
		public int getRegistSize() {

			return getDataSize();
		}
    }

    /**
     * Format 15 TrueType character: header, glyph ID and glyf data, closed by a reserved byte and
     * a checksum.
     */
    static private class TrueTypeCharacterDescriptor implements ICharacterDescriptor {

    	
    	private int format = 15;
    	private int descriptorSize = 2;
    	private int theClass = 15;
    	private int characterDataSize;
    	private int glyphId;
    	private byte[] ttGlyphData;


    	public TrueTypeCharacterDescriptor(int glyphId, byte[] ttGlyphData) {

    		this.glyphId = glyphId;
    		this.ttGlyphData = ttGlyphData;
    		// The size field counts the 2-byte glyph ID, the glyph data and the 2 trailing bytes,
    		// so 100 bytes of glyph data give 104 and a 110-byte payload.
    		this.characterDataSize = 4 + ttGlyphData.length;
    	}


    	public int getRegistSize() {
    		return getDataSize();
    	}
    	
    	public int getDataSize(){
    		
    		return 8 + ttGlyphData.length + 2;
    	}
    	
		@Override
		public byte[][] getDataBytes() {

			byte[][] dataBuß = new byte[1][];
    		for (int i = 0, ie = dataBuß.length; i < ie; i ++) {
    			boolean lastData = i == ie - 1;
    			boolean notFirstData = i != 0;

				if (notFirstData) {
					
					MyUtil.myAssert(false);
    				
				} else {
    				int ofs = 0;
    				
    				byte[] outArray = new byte[(8 + ttGlyphData.length)
    				                           + (lastData ? 2 : 0)];
    				
    				ofs = MyUtil.writeUByte(outArray, ofs, format);
    				ofs = MyUtil.writeUByte(outArray, ofs, 0);
    				ofs = MyUtil.writeUByte(outArray, ofs, descriptorSize);
					ofs = MyUtil.writeUByte(outArray, ofs, theClass);
					ofs = MyUtil.writeUShort(outArray, ofs, characterDataSize);
    				ofs = MyUtil.writeUShort(outArray, ofs, glyphId);
    				ofs = MyUtil.writeBuffer(outArray, ofs, ttGlyphData);
    				
    				if (lastData) {
    					// The checksum covers the size and glyph ID bytes at offsets 4 to 7 plus
    					// the glyph data, and is chosen so that their sum with it is 0 modulo 256.
    					int checkSum = MyUtil.calcChecksum256(outArray, 4, 4, ttGlyphData);
    					ofs = MyUtil.writeUByte(outArray, ofs, 0);
    					ofs = MyUtil.writeUByte(outArray, ofs, checkSum);
    				}
					
					MyUtil.myAssert(ofs == outArray.length);
					MyUtil.myAssert(outArray.length <= Short.MAX_VALUE);
    				dataBuß[i] = outArray;
    			}
    		}

			return dataBuß;
		}
    }

    /**
     * Computes vertical-writing adjustments for Japanese characters: offsets for small kana and
     * punctuation relative to a reference character, and rotation flags for dashes, brackets and
     * box drawing.
     */
    public static class CharacterUtil {

    	/**
    	 * Each pair is a small kana and its full-size form, which serves as the reference for
    	 * position.
    	 */
    	static private final char[][] VERTICAL_SMALL_KANA_CHARS = new char[][] {
			{ 'ぁ', 'あ' }, { 'ぃ', 'い' }, { 'ぅ', 'う' }, { 'ぇ', 'え' }, { 'ぉ', 'お' },
			{ 'っ', 'つ' },
			{ 'ゃ', 'や' }, { 'ゅ', 'ゆ' }, { 'ょ', 'よ' }, { 'ゎ', 'わ' }, 
			{ 'ァ', 'ア' }, { 'ィ', 'イ' }, { 'ゥ', 'ウ' }, { 'ェ', 'エ' }, { 'ォ', 'オ' },
			{ 'ッ', 'ツ' },
			{ 'ャ', 'ヤ' }, { 'ュ', 'ユ' }, { 'ョ', 'ヨ' }, { 'ヮ', 'ワ' },
			{ 'ヵ', 'カ' }, { 'ヶ', 'ケ' },
    	};
    	
    	/**
    	 * Punctuation paired with the character whose outline serves as its placement reference.
    	 */
    	static private final char[][] VERTICAL_PUNCTUATION_CHARS = new char[][] {
			{ '、', 'は' }, { '，', 'は' },	{ '．', 'た' }, { '。', 'た' },
    	};

    	/**
    	 * Characters rotated by 270 degrees in vertical text; a value of 1 also sets the reverse
    	 * flag.
    	 */
    	static private final int[][] VERTICAL_ROTATE_CHARS = new int[][] {
				{ '￣', 0 }, { '＿', 0 },
				{ 'ー', 1 },
				{ '―', 0 }, { '—', 0 },
				{ '‐', 0 },
				{ '～', 1 }, { '〜', 1 },
				{ '∥', 0 }, { '‖', 0 },
				{ '｜', 0 },
				{ '…', 0 }, { '‥', 0 },
				{ '（', 0 }, { '）', 0 },
				{ '〔', 0 }, { '〕', 0 },
				{ '［', 0 }, { '］', 0 },
				{ '｛', 0 }, { '｝', 0 },
				{ '〈', 0 }, { '〉', 0 },
				{ '《', 0 }, { '》', 0 },
				{ '「', 0 }, { '」', 0 },
				{ '『', 0 }, { '』', 0 },
				{ '【', 0 }, { '】', 0 },
				{ '＝', 0 },
				{ '→', 0 }, { '←', 0 },
				{ '↑', 0 }, { '↓', 0 },
				{ '〓', 0 },
				
				{ '─', 0 }, { '│', 0 },
				{ '┌', 0 }, { '┐', 0 }, { '┘', 0 }, { '└', 0 }, { '├', 0 },
				{ '┬', 0 }, { '┤', 0 }, { '┴', 0 }, { '┼', 0 },
				{ '━', 0 }, { '┃', 0 }, { '┏', 0 },
				{ '┓', 0 }, { '┛', 0 }, { '┗', 0 }, { '┣', 0 },
				{ '┳', 0 }, { '┫', 0 }, { '┻', 0 }, { '╋', 0 },
				{ '┠', 0 }, { '┯', 0 }, { '┨', 0 }, { '┷', 0 }, { '┿', 0 },
				{ '┝', 0 }, { '┰', 0 }, { '┥', 0 }, { '┸', 0 }, { '╂', 0 },
		};
    	
    	static private Map<Character, Character> smallKanaMap = new HashMap<Character, Character>();
    	static {
    		for (int i = 0, ie = VERTICAL_SMALL_KANA_CHARS.length; i < ie; i ++) {
    			char[] chars = VERTICAL_SMALL_KANA_CHARS[i];
    			smallKanaMap.put(chars[0], chars[1]);
    		}
    	}
    	
    	static private Map<Character, Character> punctuationMap = new HashMap<Character, Character>();
    	static {
    		for (int i = 0, ie = VERTICAL_PUNCTUATION_CHARS.length; i < ie; i ++) {
    			char[] chars = VERTICAL_PUNCTUATION_CHARS[i];
    			punctuationMap.put(chars[0], chars[1]);
    		}
    	}
    	
    	static private Map<Character, Integer> rotateMap = new HashMap<Character, Integer>();
    	static {
    		for (int i = 0, ie = VERTICAL_ROTATE_CHARS.length; i < ie; i ++) {
    			int[] value = VERTICAL_ROTATE_CHARS[i];
    			rotateMap.put((char)value[0], value[1]);
    		}
    	}
    	
    	
    	/**
    	 * Horizontal text, and characters in none of the tables, get plain metrics. For vertical
    	 * small kana and punctuation, the move is measured with AWT on the size-1 font, so moveX
    	 * and moveY are fractions of an em.
    	 */
    	public CharacterInfo createCharacterInfoInstatnce(java.awt.Font font, Ugcode ugcode, boolean vertical, double descent, double pitchRate) {
    		
			Graphics2D graphics = getGraphics();
    		
			if (vertical) {
				
				char code = (char)ugcode.toUnicode();
				
				Character smallKanaChar = smallKanaMap.get(code);
				if (smallKanaChar != null) {
					
					char	_smallKanaChar = smallKanaChar.charValue();

					FontRenderContext	frc			= graphics.getFontRenderContext();
		    		GlyphVector 		code_gv		= font.createGlyphVector(frc, new char[] { code });
		    		GlyphVector			ksz_gv		= font.createGlyphVector(frc, new char[] { _smallKanaChar });
		    		GlyphMetrics		code_gm 	= code_gv.getGlyphMetrics(0);
		    		GlyphMetrics 		ksz_gm 		= ksz_gv.getGlyphMetrics(0);
		    		Rectangle2D			code_rect	= code_gm.getBounds2D();
		    		Rectangle2D 		ksz_rect	= ksz_gm.getBounds2D();
		    		
		    		// moveX aligns the right edges, where each right edge is the left side bearing
		    		// plus the ink width.
		    		double moveX = (ksz_gm.getLSB() + ksz_rect.getWidth()) - (code_gm.getLSB() + code_rect.getWidth());
		    		// Half the height difference, negated, centres the small kana vertically
		    		// against its full-size form.
		    		double moveY = -(ksz_rect.getHeight() - code_rect.getHeight()) / 2;
		    		
		    		return new CharacterInfo(descent, pitchRate, moveX, moveY);
				}
				
				Character punctuationChar = punctuationMap.get(code);
				if (punctuationChar != null) {

					char	_punctuationChar = punctuationChar.charValue();
					
					FontRenderContext	frc			= graphics.getFontRenderContext();
		    		GlyphVector 		code_gv		= font.createGlyphVector(frc, new char[] { code });
		    		GlyphVector			ksz_gv		= font.createGlyphVector(frc, new char[] { _punctuationChar });
		    		GlyphMetrics		code_gm 	= code_gv.getGlyphMetrics(0);
		    		GlyphMetrics 		ksz_gm 		= ksz_gv.getGlyphMetrics(0);
		    		Rectangle2D			code_rect	= code_gm.getBounds2D();
		    		Rectangle2D 		ksz_rect	= ksz_gm.getBounds2D();
		    		
		    		double moveX = (ksz_gm.getLSB() + ksz_rect.getWidth()) - (code_gm.getLSB() + code_rect.getWidth());
		    		// Punctuation moves by the whole height difference, negated.
		    		double moveY = -(ksz_rect.getHeight() - code_rect.getHeight());
		    		
		    		return new CharacterInfo(descent, pitchRate, moveX, moveY);
				}
				
				Integer rotateType = rotateMap.get(code);
				if (rotateType != null) {
					
					boolean rot270Reverse = rotateType.intValue() == 1;
					return new CharacterInfo(descent, pitchRate, true, rot270Reverse);
				}
			}
			
    		return new CharacterInfo(descent, pitchRate);
    	}
    	
    	
    	/**
    	 * A 1 by 1 image whose Graphics2D is created once and kept only to supply a
    	 * FontRenderContext.
    	 */
    	private Graphics2D getGraphics() {
    		
    		if (_graphics == null) {
    			
    			int w = 1;
    			int h = 1;
    			
				byte[] canvasBuffer = new byte[((w + 7) / 8) * h];

				DataBufferByte			dataBufferByte	= new DataBufferByte(canvasBuffer, canvasBuffer.length);
				WritableRaster			raster			= Raster.createWritableRaster(
						new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE, w, h, 1),
						dataBufferByte,
						null);
				byte[] R = new byte[] {0, -1};
				byte[] G = new byte[] {0, -1};
				byte[] B = new byte[] {0, -1};
				IndexColorModel			colorModel		= new IndexColorModel(2, 2, R, G, B);
				BufferedImage			img				= new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), null);

				_graphics = (Graphics2D)(img.getGraphics());
    		}
    		
    		return _graphics;
    	}
    	
    	
    	private Graphics2D 		_graphics = null;
    }
    
    /**
     * Per-character layout values in em units: descent, pitch rate and, for vertical text, either
     * a move or a rotation.
     */
    static public class CharacterInfo {
		
		private double	descent = 0.0F;
		
		private double	pitchRate;
		
		private double	moveX = 0.0F;
		
		private double	moveY = 0.0F;
		
		private boolean	rot270 = false;
		
		private boolean	rot270Reverse = false;


		public CharacterInfo(double descent, double pitchRate) {
			this.descent	= descent;
			this.pitchRate	= pitchRate;
		}

		public CharacterInfo(double descent, double pitchRate, double moveX, double moveY) {
			this.descent	= descent;
			this.pitchRate	= pitchRate;
			this.moveX		= moveX;
			this.moveY		= moveY;
		}

		public CharacterInfo(double descent, double pitchRate, boolean rot270, boolean rot270Reverse) {
			this.descent	= descent;
			this.pitchRate	= pitchRate;
			this.rot270		= rot270;
			this.rot270Reverse	= rot270Reverse;
		}
		
		public double getDescent() { return descent; }
		
		public double getPitchRate() { return pitchRate; }
		
		/**
		 * True when either move component is non-zero, so a computed move of exactly 0,0 counts as
		 * no move.
		 */
		public boolean isTateMoveType() {
			return !(moveY == 0.0F && moveX == 0.0F);
		}
		
		public double getTateMoveX() { return moveX; }
		
		public double getTateMoveY() { return moveY; }
		
		public boolean isTateRot270Type() { return rot270; }

		public boolean isTateRot270Reverse() { return rot270Reverse; }
    }

	/**
	 * Turns the driver properties into font settings. PCLFonts holds bracketed entries of up to
	 * five fields: name, file path, 1-based collection index, hex range start-end, and an option
	 * bit mask.
	 */
	static private class PropertyDataSetter {
		
		
		public static void applyProperty(PCL5FontDownload pcl5FontDownload, DriverProperties prop, boolean thaiFontCheck) throws Exception {
			
			// Set first because addFontSetting copies it into each new font.
			pcl5FontDownload.fBugFixEUDCCheck = (prop.getProperty("", "BugFix", 0) & 2) != 0;

			pcl5FontDownload.setMemoryUpperMB(prop.getProperty("MemoryUpperMB", 0));
			
			String keyword = prop.getProperty("PCLFonts", "");

			// The debug override replaces the property text entirely.
			if (MyDebug.PCLFONTS_OVERRIDE)	keyword = MyDebug.PCLFONTS_OVERRIDE_DATA;
			
			boolean thaiLayoutSupport = prop.getProperty("ThaiOpenTypeLayoutSupport", 0) != 0;

			// Example: ["Gothic","/fonts/g.ttc",2,3000-30FF,1] registers Gothic from collection
			// index 1 for U+3000 to U+30FF in bitmap mode.
			String[][] result = scan(keyword);
			for (int i = 0; i < result.length; i ++) {
				String[] r = result[i];
				int ofs = 0;
				String	fontName = "";
				if (r.length > ofs)		fontName				= r[ofs ++];
				String	fontPath = "";
				if (r.length > ofs)		fontPath				= r[ofs ++];
				int		ttcIndex = 0;
				if (r.length > ofs) {
					// The index is 1-based in the property, and zero or a negative value becomes
					// index 0. A non-numeric value throws NumberFormatException out of
					// applyProperty.
					ttcIndex				= Integer.valueOf(r[ofs ++]);
					if (ttcIndex >= 1)		ttcIndex --;
					else					ttcIndex = 0;
				}
				int		unicodeRangeStart = 0;
				int		unicodeRangeEnd = 0xffff;
				if (r.length > ofs) {
					String unicodeRange = r[ofs ++];
					// A range without '-' keeps the defaults 0 to 0xFFFF; both ends are parsed as
					// hexadecimal.
					int index = unicodeRange.indexOf('-');
					if (index >= 0) {
						unicodeRangeStart	= Integer.valueOf(unicodeRange.substring(0, index), 16);
						unicodeRangeEnd		= Integer.valueOf(unicodeRange.substring(index + 1, unicodeRange.length()), 16);
					}
				}
				boolean bmpMode = false;
				boolean thaiFlag = false;
				if (r.length > ofs) {
					int value = 0;
					// Bit 0x01 selects bitmap mode and bit 0x02 marks the font as Thai.
					value					= Integer.valueOf(r[ofs ++]);
					bmpMode = (value & OPTION_BMP) != 0;
					thaiFlag = (value & OPTION_THAI) != 0;
				}
				
				pcl5FontDownload.addFontSetting(fontName, fontPath, ttcIndex, unicodeRangeStart, unicodeRangeEnd, bmpMode, thaiFlag, thaiLayoutSupport, thaiFontCheck);
			}
		}
		
		/**
		 * Splits text into bracketed groups of comma-separated fields. Text outside brackets is
		 * ignored, spaces outside quotes are dropped, and quoted text is copied as is, commas and
		 * brackets included. If the text ends inside a group, that group keeps only the fields
		 * already closed by commas.
		 */
		private static String[][] scan(String keyword) {
			
			int i = 0;
			int e = keyword.length();

			Collection<String[]> result = new ArrayList<String[]>();
			while (i < e) {
				char c = keyword.charAt(i ++);

				if (c == '[') {
					Collection<String> innerCode = new ArrayList<String>();
					StringBuilder buf = new StringBuilder();
					while (i < e) {
						c = keyword.charAt(i ++);
						
						if		(c == ']'){
							innerCode.add(buf.toString());
							break;
							
						} else if (c == ','){
							innerCode.add(buf.toString());
							buf.setLength(0);
							
						} else if (c == '"'){
							// The quoted content is appended to the current field, so "a b" keeps
							// its space.
							while (i < e) {
								c = keyword.charAt(i ++);
								if		(c == '"'){
									break;
								} else {
									buf.append(c);
								}
							}
							
						} else if (c == ' '){
							
						} else {
							buf.append(c);
						}
					}
					// An empty group [] yields one empty field, since ']' always adds the current
					// field.
					result.add(innerCode.toArray(new String[0]));
				}
			}
			return result.toArray(new String[0][0]);
		}


		private static int OPTION_BMP = 0x01;
		
		private static int OPTION_THAI = 0x02;
	}
}
