/*
 * Reads and writes a glyph file through RandomAccessFile by seeking to computed positions, storing
 * all integers little-endian. A 512-byte header holds a version, a title checked against SURROGAT,
 * a UTF-16 font name and a dot-print flag. After the header come the code count, one 4-byte code
 * point per code, then one offset table of eight 8-byte entries per code, then one width table of
 * eight 4-byte entries per code, then the images. Every table address is computed from the code
 * count read at call time, so the count must be final before tables are written or read. Code,
 * offset and width tables are cached through weak references and are reread whenever the cache has
 * been collected.
 */
package jp.co.cybelio.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Surrogateペア用ソフトフォントファイル。
 */
public class SurrogatePairFile extends RandomAccessFile {
	public SurrogatePairFile(File file, String mode)
			throws FileNotFoundException {
		super(file, mode);
	}

	public SurrogatePairFile(String name, String mode)
			throws FileNotFoundException {
		super(name, mode);
	}

	private static final int HEADER_VERSION_SIZE = 4;
	private static final int HEADER_TITLE_SIZE = 8;
	/**
	 * Header field positions: version at 0, title at 4, font name at 12, dot-print flag at 140.
	 */
	private static final long HEADER_FONTNAME_OFFSET = HEADER_VERSION_SIZE
			+ HEADER_TITLE_SIZE;
	private static final int HEADER_FONTNAME_SIZE = 128;
	private static final long HEADER_DOTPRINT_CHECK_OFFSET = HEADER_FONTNAME_OFFSET + HEADER_FONTNAME_SIZE;
	private static final int HEADER_DOTPRINT_CHECK_SIZE = 4;

	public static final int HEADER_SIZE = 512;
	public static final long HEADER_OFFSET = 0L;
	public static final long CODE_COUNT_OFFSET = HEADER_SIZE;
	public static final int CODE_COUNT_SIZE = 4;
	public static final long CODEPOINT_OFFSET = CODE_COUNT_OFFSET
			+ CODE_COUNT_SIZE;
	public static final int CODEPOINT_SIZE = 4;
	public static final int OFFSETTABLE_SIZE = 64;
	public static final int OFFSET_SIZE = 8;
	public static final long OFFSETTABLE_OFFSET = CODEPOINT_OFFSET
			+ CODEPOINT_SIZE;
	public static final long CHARWIDTH_TABLE_OFFSET = OFFSETTABLE_OFFSET
			+ OFFSETTABLE_SIZE;
	public static final int CHARWIDTH_TABLE_SIZE = 32;
	public static final int CHARWIDTH_SIZE = 4;
	public static final int HEADER_DOTPRINT_CHECK_ON = 1;
	public static final int HEADER_DOTPRINT_CHECK_OFF = 0;
	public static final String HEADER_TITLE = "SURROGAT";
	// 読み込んだテーブルのキャッシュ
	WeakReference<HashMap<Integer, Integer>> fCodeTbl;
	WeakReference<HashMap<Integer, Long>> fOffsetTbl;
	/**
	 * Table number of the map that fOffsetTbl holds; only one offset table and one width table are
	 * cached at a time.
	 */
	int fOffsetTblNumber;
	WeakReference<HashMap<Integer, Integer>> fCharWidthTbl;
	int fCharWidthTblNumber;

	/**
	 * A file shorter than the header leaves the rest of the 512-byte buffer zero.
	 */
	public byte[] getHeader() throws IOException{
		byte[] ByteBuffer = new byte[HEADER_SIZE];
		this.seek(SurrogatePairFile.HEADER_OFFSET);
		this.read(ByteBuffer);
		return ByteBuffer;
	}
	/**
	 * Writes InsertData from position 0 whatever its length; the setters pass a full header read
	 * by getHeader with one field changed.
	 */
	public void setHeader(byte[] InsertData) throws IOException{
		this.seek(SurrogatePairFile.HEADER_OFFSET);
		this.write(InsertData);
	}
	public int getFileVersion() throws IOException{
		int ReturnData = 0;
		byte[] ByteBuffer=this.getHeader();
		// Returns the low byte of the stored version, as a signed Java byte, only when bytes 4 to
		// 11 spell the title; otherwise it returns 0.
		if((char)(ByteBuffer[4])=='S'
				& (char)ByteBuffer[5]=='U'
				& (char)ByteBuffer[6]=='R'
				& (char)ByteBuffer[7]=='R'
				& (char)ByteBuffer[8]=='O'
				& (char)ByteBuffer[9]=='G'
				& (char)ByteBuffer[10]=='A'
				& (char)ByteBuffer[11]=='T')
				ReturnData = ByteBuffer[0];
		return ReturnData;
	}
	public void setFileVersion(int Version) throws IOException{
		byte[] ByteBuffer=this.getHeader();
		byte[] CharCheck=new byte[HEADER_VERSION_SIZE];
		CharCheck=this.convertIntToBytesLITTLE(Version);
		System.arraycopy(CharCheck,0,ByteBuffer,0,CharCheck.length);
		this.setHeader(ByteBuffer);
	}
	public String getTitle() throws IOException{
		byte[] ByteBuffer=this.getHeader();
		byte[] CharCheck=new byte[HEADER_TITLE_SIZE];
		System.arraycopy(ByteBuffer,4,CharCheck,0,HEADER_TITLE_SIZE);
		// trim drops the zero padding along with any spaces.
		String ReturnData=new String(CharCheck,"8859_1").trim();
		return ReturnData;
	}
	public void setTitle(String Title) throws IOException{
		byte[] ByteBuffer=this.getHeader();
		byte[] CharCheck=new byte[HEADER_TITLE_SIZE];
		CharCheck=Title.getBytes("8859_1");
		System.arraycopy(CharCheck,0,ByteBuffer,4,CharCheck.length);
		this.setHeader(ByteBuffer);
	}
	public String getFontName() throws IOException{
		byte[] ByteBuffer=this.getHeader();
		byte[] CharCheck=new byte[HEADER_FONTNAME_SIZE];
		System.arraycopy(ByteBuffer,12,CharCheck,0,HEADER_FONTNAME_SIZE);
		String ReturnData=new String(CharCheck,"UTF16").trim();
		return ReturnData;
	}
	public void setFontName(String FontName) throws IOException{
		byte[] ByteBuffer=this.getHeader();
		byte[] CharCheck=new byte[HEADER_FONTNAME_SIZE];
		// Zeroes the old 128-byte name before writing. Java's UTF-16 encoder prefixes a two-byte
		// byte-order mark, so n characters of the basic plane take 2n+2 bytes.
		System.arraycopy(CharCheck,0,ByteBuffer,12,CharCheck.length);
		CharCheck=FontName.getBytes("UTF16");
		System.arraycopy(CharCheck,0,ByteBuffer,12,CharCheck.length);
		this.setHeader(ByteBuffer);
	}
	public int getDotPrintCheck() throws IOException{
		byte[] ByteBuffer = getHeader();
		byte[] FontByteBuffer = new byte[HEADER_DOTPRINT_CHECK_SIZE];
		System.arraycopy(ByteBuffer,(int)HEADER_DOTPRINT_CHECK_OFFSET,FontByteBuffer,0,HEADER_DOTPRINT_CHECK_SIZE);
		return convertBytesToIntLITTLE(FontByteBuffer);
	}
	public void setDotPrintCheck(int DotPrintOn) throws IOException{
		byte[] ByteBuffer=this.getHeader();
		byte[] FontByteBuffer=new byte[HEADER_DOTPRINT_CHECK_SIZE];
		FontByteBuffer=this.convertIntToBytesLITTLE(DotPrintOn);
		// Offset 140 equals HEADER_DOTPRINT_CHECK_OFFSET, where getDotPrintCheck reads.
		System.arraycopy(FontByteBuffer,0,ByteBuffer,140,FontByteBuffer.length);
		this.setHeader(ByteBuffer);
	}
	public int getCodeCount() throws IOException {
		byte[] ByteBuffer = new byte[CODE_COUNT_SIZE];
		this.seek(SurrogatePairFile.CODE_COUNT_OFFSET);
		this.read(ByteBuffer);
		return convertBytesToIntLITTLE(ByteBuffer);
	}
	public void setCodeCount(int CodeCount) throws IOException {
		byte[] ByteBuffer = convertIntToBytesLITTLE(CodeCount);
		this.seek(SurrogatePairFile.CODE_COUNT_OFFSET);
		this.write(ByteBuffer);
		// Drops the cached code map so that getCodePoints rereads the list at its new length.
		fCodeTbl = null;
	}
	/**
	 * Maps each code point to its position in the list; a duplicate code keeps its later position.
	 * The cached map is reused until setCodeCount clears it or it is collected.
	 */
	public HashMap<Integer, Integer> getCodePoints() throws IOException {
		int CodeCount = getCodeCount();
		int CodePoint = 0;
		HashMap<Integer, Integer> WeakTbl = null;
		HashMap<Integer, Integer> OffsetTbl = null;
		if (fCodeTbl != null)
			WeakTbl = fCodeTbl.get();
		if (WeakTbl != null)
			return WeakTbl;
		OffsetTbl = new HashMap<Integer, Integer>();
		long Address = CODEPOINT_OFFSET;
		byte[] ByteBuffer = new byte[CODEPOINT_SIZE];
		for (int counter = 0; counter < CodeCount; ++counter) {
			seek(Address);
			read(ByteBuffer);
			CodePoint = convertBytesToIntLITTLE(ByteBuffer);
			OffsetTbl.put(CodePoint, counter);
			Address += CODEPOINT_SIZE;
		}
		fCodeTbl = new WeakReference<HashMap<Integer, Integer>>(OffsetTbl);
		return OffsetTbl;
	}
	public int[] getCodePointsInt() throws IOException {
		int CodeCount = getCodeCount();
		int CodePoint = 0;
		int[] CodeBuffer = new int[CodeCount];
		long Address = CODEPOINT_OFFSET;
		byte[] ByteBuffer = new byte[CODEPOINT_SIZE];
		for (int counter = 0; counter < CodeCount; ++counter) {
			seek(Address);
			read(ByteBuffer);
			CodePoint = convertBytesToIntLITTLE(ByteBuffer);
			CodeBuffer[counter] = CodePoint;
			Address += CODEPOINT_SIZE;
		}
		return CodeBuffer;
	}
	/**
	 * Writes the codes from position 0 and then sets the count, which also clears the code cache.
	 */
	public void setCodePointsInt(int[] CodeBuffer) throws IOException {
		long Address=this.CODEPOINT_OFFSET;
		byte[] ByteBuffer=new byte[this.CODEPOINT_SIZE];
		for(int counter=0;counter<CodeBuffer.length;++counter){
			ByteBuffer=this.convertIntToBytesLITTLE(CodeBuffer[counter]);
			this.seek(Address);
			this.write(ByteBuffer);
			Address=Address+this.CODEPOINT_SIZE;
		}
		this.setCodeCount(CodeBuffer.length);
	}
	public void AddCodePoints(int CodePoint) throws IOException {
		byte[] ByteBuffer=new byte[CODEPOINT_SIZE];
		int CurrentCode = this.getCodeCount();
		// The new code goes at 516+4*count; with 10 codes that is byte 556.
		long CurrentCodeAddress = CODEPOINT_OFFSET + (CODEPOINT_SIZE * CurrentCode);
		this.seek(CurrentCodeAddress);
		ByteBuffer = convertIntToBytesLITTLE(CodePoint);
		this.write(ByteBuffer);
		this.setCodeCount(CurrentCode+1);
	}
	/**
	 * Reads entry Index1*4+Index2 of offset table TableNumber: with 10 codes, table 3 and indices
	 * (1,2), the address is 516+40+192+48 = 796.
	 */
	public long getOffset(int TableNumber,int Index1, int Index2) throws IOException{
		byte[] ByteBuffer=new byte[OFFSET_SIZE];
		int CodeCount = getCodeCount();
		long Address=CODEPOINT_OFFSET + (CODEPOINT_SIZE * CodeCount)
				+ (OFFSETTABLE_SIZE * TableNumber) + (OFFSET_SIZE * ((Index1*4) + Index2));
		this.seek(Address);
		this.read(ByteBuffer);
		long ReturnData=convertBytesToLongLITTLE(ByteBuffer);  
		return ReturnData;
	}
	/**
	 * Returns entries 0 to 7 keyed by index; OFFSET_SIZE also serves as the entry count because a
	 * 64-byte table holds eight 8-byte entries.
	 */
	public HashMap<Integer,Long> getOffsetTable(int TableNumber) throws IOException{
		HashMap<Integer, Long> WeakTbl = null;
		HashMap<Integer, Long> OffsetTbl = null;
		if (fOffsetTbl != null && fOffsetTblNumber == TableNumber)
			WeakTbl = fOffsetTbl.get();
		if (WeakTbl != null)
			return WeakTbl;
		OffsetTbl = new HashMap<Integer, Long>();
		byte[] ByteBuffer=new byte[OFFSET_SIZE];
		int CodeCount = getCodeCount();
		long Address=CODEPOINT_OFFSET + (CODEPOINT_SIZE * CodeCount) + (OFFSETTABLE_SIZE * TableNumber);
		int Index = 0;
		for ( Index = 0; Index < OFFSET_SIZE; ++Index) {
			this.seek(Address);
			this.read(ByteBuffer);
			OffsetTbl.put(Index,convertBytesToLongLITTLE(ByteBuffer));  
			Address = Address + OFFSET_SIZE;
		}
		fOffsetTbl = new WeakReference<HashMap<Integer, Long>>(OffsetTbl);
		fOffsetTblNumber = TableNumber;
		return OffsetTbl;
	}
	/**
	 * Each of the first eight rows of OffsetBuffer must already hold eight little-endian bytes,
	 * which are written unchanged.
	 */
	public void setOffsetTable(int TableNumber,byte[][] OffsetBuffer) throws IOException{
		byte[] ByteBuffer = new byte[OFFSET_SIZE];
		int Index=0;
		int IndexSub=0;
		int CodeCount = getCodeCount();
		long Address=CODEPOINT_OFFSET + (CODEPOINT_SIZE * CodeCount) + (OFFSETTABLE_SIZE * TableNumber);
		for(Index=0;Index<OFFSET_SIZE;++Index){
			this.seek(Address);
			IndexSub=Index;
			System.arraycopy(OffsetBuffer[IndexSub],0,ByteBuffer,0,OFFSET_SIZE);
			this.write(ByteBuffer);
			Address=Address+OFFSET_SIZE;
		}
	}
	/**
	 * Width tables start after all CodeCount offset tables: with 10 codes, table 3 and indices
	 * (1,2), the address is 516+40+640+96+24 = 1316.
	 */
	public int getCharWidth(int TableNumber,int Index1, int Index2) throws IOException{
		byte[] ByteBuffer=new byte[4];
		int CodeCount = this.getCodeCount();
		long Address=CODEPOINT_OFFSET + (CODEPOINT_SIZE * CodeCount)
				+ (OFFSETTABLE_SIZE * CodeCount) + (CHARWIDTH_TABLE_SIZE * TableNumber)
				+ (CHARWIDTH_SIZE * ((Index1*4) + Index2));
		this.seek(Address);
		this.read(ByteBuffer);
		int ReturnData=convertBytesToIntLITTLE(ByteBuffer);  
		return ReturnData;
	}
	/**
	 * Follows the same pattern as getOffsetTable, with eight 4-byte widths filling the 32-byte
	 * table.
	 */
	public HashMap<Integer,Integer> getCharWidthTable(int TableNumber) throws IOException{
		HashMap<Integer, Integer> WeakTbl = null;
		HashMap<Integer, Integer> CharWidthTbl = null;
		if (fCharWidthTbl != null && fCharWidthTblNumber == TableNumber)
			WeakTbl = fCharWidthTbl.get();
		if (WeakTbl != null)
			return WeakTbl;
		CharWidthTbl = new HashMap<Integer, Integer>();
		byte[] ByteBuffer = new byte[4];
		int CodeCount = this.getCodeCount();
		long Address=CODEPOINT_OFFSET + (CODEPOINT_SIZE * CodeCount)
				+ (OFFSETTABLE_SIZE * CodeCount) + (CHARWIDTH_TABLE_SIZE * TableNumber);
		int Index = 0;
		for(Index=0;Index<OFFSET_SIZE;++Index){
			this.seek(Address);
			this.read(ByteBuffer);
			CharWidthTbl.put(Index,convertBytesToIntLITTLE(ByteBuffer));
			Address=Address+4;
		}
		fCharWidthTbl = new WeakReference<HashMap<Integer, Integer>>(CharWidthTbl);
		fCharWidthTblNumber = TableNumber;
		return CharWidthTbl;
	}
	/**
	 * Each of the first eight rows of CharWidthBuffer supplies four little-endian bytes, one entry
	 * each.
	 */
	public void setCharWidthTable(int TableNumber,byte[][] CharWidthBuffer) throws IOException{
		byte[] ByteBuffer = new byte[4];
		int Index=0;
		int IndexSub=0;
		int CodeCount = this.getCodeCount();
		long Address=CODEPOINT_OFFSET + (CODEPOINT_SIZE * CodeCount)
				+ (OFFSETTABLE_SIZE * CodeCount) + (CHARWIDTH_TABLE_SIZE * TableNumber);
		for(Index=0;Index<OFFSET_SIZE;++Index){
			this.seek(Address);
			IndexSub=Index;
			System.arraycopy(CharWidthBuffer[IndexSub],0,ByteBuffer,0,4);
			this.write(ByteBuffer);
			Address=Address+4;
		}
	}
	/**
	 * Images begin after the code points, offset tables and width tables, at 516+100*count; 10
	 * codes give 1516.
	 */
	public long getImageTopOffset() throws IOException{
		int CodeCount = this.getCodeCount();
		return CODEPOINT_OFFSET + (CODEPOINT_SIZE * CodeCount) + (OFFSETTABLE_SIZE * CodeCount) + (CHARWIDTH_TABLE_SIZE * CodeCount);
	}
	public byte[] getImage4Character(int Width,int Height,long Address) throws IOException{
		byte[] ReturnBuffer=null;
		// The padding test uses Width&0x07, so a width of 8 gives 1 byte per row and a width of 24
		// gives 3.
		int Bytes = (Width / 8) + ((Width & 0x07)==0 ? 0 : 1);
		int BufferSize = Bytes * Height;
		// A zero address returns null, since position 0 is the header. Otherwise width 20 and
		// height 24 read 3*24 = 72 bytes.
		if(Address!=0){
			ReturnBuffer=new byte[BufferSize];
			this.seek(Address);
			this.read(ReturnBuffer);
		}
		return ReturnBuffer;
	}
	/**
	 * Each byte is masked with 0xFF before shifting so a negative byte adds no sign bits;
	 * {0x78,0x56,0x34,0x12} gives 0x12345678.
	 */
	public int convertBytesToIntLITTLE(byte[] ByteBuffer){
		return ((ByteBuffer[0] & 0xFF) | (((int)(ByteBuffer[1]) & 0xFF)<<8)
				| (((int)(ByteBuffer[2]) & 0xFF)<<16)| (((int)(ByteBuffer[3]) & 0xFF)<<24)) ;
	}
	/**
	 * Writes the lowest byte first, the inverse of convertBytesToIntLITTLE.
	 */
	public byte[] convertIntToBytesLITTLE(int DataAddress){
		byte[] ReturnData=new byte[4];
		ReturnData[3]=(byte)((DataAddress>>24)&0xFF);
		ReturnData[2]=(byte)((DataAddress>>16)&0xFF);
		ReturnData[1]=(byte)((DataAddress>>8)&0xFF);
		ReturnData[0]=(byte)(DataAddress&0xFF);
		return ReturnData;
	}
	/**
	 * Applies the same little-endian rule over eight bytes; each byte is widened to long before
	 * shifting, so shifts of 32 and more keep their bits.
	 */
	public long convertBytesToLongLITTLE(byte[] ByteBuffer){
		return ((long)(ByteBuffer[0] & 0xFF) | (((long)(ByteBuffer[1]) & 0xFF)<<8)
				| (((long)(ByteBuffer[2]) & 0xFF)<<16)| (((long)(ByteBuffer[3]) & 0xFF)<<24)
				|(((long)(ByteBuffer[4]) & 0xFF)<<32)| (((long)(ByteBuffer[5]) & 0xFF)<<40)
				| (((long)(ByteBuffer[6]) & 0xFF)<<48)| (((long)(ByteBuffer[7]) & 0xFF)<<56)) ;
	}
	/**
	 * Byte Index holds bits Index*8 to Index*8+7, lowest byte first.
	 */
	public byte[] convertLongToBytesLITTLE(long DataAddress){
		byte[] ReturnData=new byte[8];
		ReturnData[0]=(byte)(DataAddress & 0xFF);
		for (int Index=1;Index<8;++Index){
			ReturnData[Index]=(byte)((DataAddress>>(Index*8))&0xFF);
		}
		return ReturnData;
	}
}
