/*
 * Serves read-only access to a soft font file by extending NewSoftFontFile and keeping in memory
 * whatever it has read once: the flag, offset and character width tables, the four size values,
 * ascent and descent, and the file version. Each table kind has an eight-slot array indexed by
 * (type<<2)+decorate. A slot is filled on first request under a lock on that array, and every file
 * read also locks this object because seek and read share one file pointer. Scalar values sit
 * behind volatile flags that are set only after their fields are written. Every setter overridden
 * here throws IOException instead of writing.
 */
package jp.co.cybelio.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 新ソフトフォントファイル読込用キャッシュ機能付きアクセスクラス。
 * <p>
 * <dl>
 * <dt>$Revision: 5.2 $</dt>
 * </dl>
 * </p>
 * <p>
 * NewSoftFontFile.javaの読み込み系メソッドのみをキャッシュ付きで実装するクラス。<br>
 * 一度読み込んだフラグテーブル、オフセットテーブル、文字幅テーブルはメモリ上に保持し、<br>
 * 次のアセスより優先して使用する。メモリ上のキャッシュがNULLの場合、SFTファイルから読み込む。<br>
 * <p>
 */
public class	NewSoftFontFileCached	extends	NewSoftFontFile {
	public static final	String	cvsid	=	"$Revision: 5.2 $";

	/** キャッシュされたフラグテーブル */
	private	byte[][] _flagTables		= new byte[8][] ;
	/** キャシュされたオフセットテーブル */
	private	byte[][] _offsetTables		= new byte[8][];
	private	byte[][] _charWidthTables	= new byte[8][];
	/**
	 * These values are written by readSequentialSizes, readSequentialAscentDescents and
	 * getFileVersion before the matching _read flag is set to true, so a thread that sees the
	 * volatile flag as true also sees the values.
	 */
	private volatile int _fileVersion;
	private volatile int _baseSizeWidth;
	private volatile int _baseSizeHeight;
	private volatile int _extraSizeWidth;
	private volatile int _extraSizeHeight;
	private volatile int _imageSize;
	private volatile int _ascent;
	private volatile int _decent;
	private volatile boolean _readFileVersion;
	private volatile boolean _readSizes;
	private volatile boolean _readAscentDecent;
	
	/**
	 *	コンストラクタ
	 */
	public NewSoftFontFileCached(File i_file, String i_mode) throws FileNotFoundException{
		super(i_file, i_mode);
	}

	public synchronized byte[] getHeader() throws java.io.IOException
	{
		return super.getHeader();
	}

	public void setHeader(byte[] bytes) throws java.io.IOException
	{
		// Like each setter overridden below, it fails with IOException, so nothing is written
		// through these methods and the cached values keep matching the file.
		throw new IOException("\u30bd\u30d5\u30c8\u30d5\u30a9\u30f3\u30c8\u8aad\u8fbc\u306e\u30ad\u30e3\u30c3\u30b7\u30e5\u5b9f\u88c5\u30af\u30e9\u30b9\u3067\u306f\u66f8\u8fbc\u4e0d\u53ef\u3002");
	}

	public int getBaseSizeWidth() throws java.io.IOException
	{
		// The first size request loads all four sizes and the image size in one read, and later
		// calls return the stored field.
		if( !_readSizes ) readSequentialSizes();
		return _baseSizeWidth;
	}

	public void setBaseSizeWidth(int i_width) throws java.io.IOException
	{
		throw new IOException("\u30bd\u30d5\u30c8\u30d5\u30a9\u30f3\u30c8\u8aad\u8fbc\u306e\u30ad\u30e3\u30c3\u30b7\u30e5\u5b9f\u88c5\u30af\u30e9\u30b9\u3067\u306f\u66f8\u8fbc\u4e0d\u53ef\u3002");
	}

	public int getBaseSizeHeight() throws java.io.IOException
	{
		if( !_readSizes ) readSequentialSizes();
		return  _baseSizeHeight;
	}

	public void setBaseSizeHeight(int i_height) throws java.io.IOException
	{
		throw new IOException("\u30bd\u30d5\u30c8\u30d5\u30a9\u30f3\u30c8\u8aad\u8fbc\u306e\u30ad\u30e3\u30c3\u30b7\u30e5\u5b9f\u88c5\u30af\u30e9\u30b9\u3067\u306f\u66f8\u8fbc\u4e0d\u53ef\u3002");
	}

	public int getExtraSizeWidth() throws java.io.IOException
	{
		if( !_readSizes ) readSequentialSizes();
		return _extraSizeWidth;
	}

	public void setExtraSizeWidth(int i_width) throws java.io.IOException
	{
		throw new IOException("\u30bd\u30d5\u30c8\u30d5\u30a9\u30f3\u30c8\u8aad\u8fbc\u306e\u30ad\u30e3\u30c3\u30b7\u30e5\u5b9f\u88c5\u30af\u30e9\u30b9\u3067\u306f\u66f8\u8fbc\u4e0d\u53ef\u3002");
	}

	public int getExtraSizeHeight() throws java.io.IOException{
		if( !_readSizes ) readSequentialSizes();
		return _extraSizeHeight;
	}

	public void setExtraSizeHeight(int i_height)  throws java.io.IOException
	{
		throw new IOException("\u30bd\u30d5\u30c8\u30d5\u30a9\u30f3\u30c8\u8aad\u8fbc\u306e\u30ad\u30e3\u30c3\u30b7\u30e5\u5b9f\u88c5\u30af\u30e9\u30b9\u3067\u306f\u66f8\u8fbc\u4e0d\u53ef\u3002");
	}

	/**
	 * Tests the bit in the cached flag table rather than reading a byte from the file: for i_char
	 * 65 it checks byte 65>>3 = 8 with mask 1<<1 = 0x02.
	 */
	public boolean checkCharacterFlag4Character(int i_type, int i_decorate, int i_char) throws java.io.IOException
	{
		byte[] table = getCharacterFlagTable(i_type, i_decorate);
		
		return ( ( table[ i_char>>3] & ( ( 1<<(i_char&0x7) ) & 0xFF ) )!=0 );
	}	

	public byte[]	getCharacterFlagTable( int	i_type, int	i_decorate ) throws java.io.IOException
	{
		// Type 0 or 1 shifted by two plus decorate 0 to 3 gives slots 0 to 7, so vertical bold
		// (1,1) uses slot 5. Other values fall outside the eight slots and throw
		// ArrayIndexOutOfBoundsException.
		int entry = (i_type<<2)+i_decorate;
		synchronized( _flagTables)
		{
			// The check runs under the array lock so that two threads cannot both load one slot.
			// The lock on this is taken inside it, the same order that the offset and width
			// loaders use.
			if (_flagTables[entry] == null) {
				byte[]	table = new byte[FLAGTABLE_SIZE];
				// Tables lie back to back, so slot 5 starts 5 * 8192 = 40960 bytes past
				// FLAGTABLE_OFFSET.
				long offset = FLAGTABLE_OFFSET + FLAGTABLE_SIZE * entry;
				synchronized (this) {
					this.seek(offset);
					this.read(table);
				}
				_flagTables[entry] = table;
			}
		}
		// Returns the cached array itself, so every caller of a slot shares one instance.
		return _flagTables[entry];
	}

	public void setCharacterFlagTable( int i_type, int i_decorate, byte[] i_cod )	throws java.io.IOException
	{
		throw new IOException("\u30bd\u30d5\u30c8\u30d5\u30a9\u30f3\u30c8\u8aad\u8fbc\u306e\u30ad\u30e3\u30c3\u30b7\u30e5\u5b9f\u88c5\u30af\u30e9\u30b9\u3067\u306f\u66f8\u8fbc\u4e0d\u53ef\u3002");
	}

	public byte[] getOffsetTable( int i_type, int i_decorate ) throws java.io.IOException
	{
		int entry = (i_type<<2)+i_decorate;
		synchronized( _offsetTables)
		{
			if (_offsetTables[entry] == null) {
				byte[]	table = new byte[OFFSETTABLE_SIZE];
				long offset = OFFSETTABLE_OFFSET + OFFSETTABLE_SIZE * entry;
				synchronized (this) {
					this.seek(offset);
					this.read(table);
				}
				_offsetTables[entry] = table;
			}
		}
		return _offsetTables[entry];
	}		

	public void setOffsetTable(int i_type, int i_decorate, byte[] i_fot ) throws java.io.IOException
	{
		throw new IOException("\u30bd\u30d5\u30c8\u30d5\u30a9\u30f3\u30c8\u8aad\u8fbc\u306e\u30ad\u30e3\u30c3\u30b7\u30e5\u5b9f\u88c5\u30af\u30e9\u30b9\u3067\u306f\u66f8\u8fbc\u4e0d\u53ef\u3002");
	}

	public int charWidth(int i_type, int i_decorate, int i_char) throws IOException
	{
		int entry = (i_type<<2)+i_decorate;
		synchronized( _charWidthTables)
		{
			if (_charWidthTables[entry] == null) {
				byte[]	table = new byte[CHARWIDTHTABLE_SIZE];
				long offset = CHARWIDTHTABLE_OFFSET + CHARWIDTHTABLE_SIZE * entry;
				synchronized (this) {
					this.seek(offset);
					this.read(table);
				}
				_charWidthTables[entry] = table;
			}
		}
		// Each character has a four-byte little-endian width entry, so i_char 65 reads bytes 260
		// to 263 of the cached table.
		return convertBytesToIntLITTLE( _charWidthTables[entry], i_char<<2 );
	}

	public	int	getAscent() throws java.io.IOException
	{
		if( !_readAscentDecent  ) readSequentialAscentDescents();
		return _ascent;
	}

	public int getDesecnt() throws java.io.IOException
	{
		if( !_readAscentDecent  ) readSequentialAscentDescents();
		return _decent;
	}

	public	long	getOffset4Character( int i_type, int i_decorate, int i_char ) throws java.io.IOException
	{
		byte[] table = getOffsetTable(i_type, i_decorate);

		// Each character has a four-byte little-endian entry, so bytes 10 20 00 00 give 0x2010.
		int entry = i_char<<2;
		int lower = ((int)table[entry]) & 0x000000FF;
		if( table[entry+1] != 0 )lower|=(((int)table[entry+1])&0x000000FF)<<8;
		if( table[entry+2] != 0 )lower|=(((int)table[entry+2])&0x000000FF)<<16;
		// The top byte is shifted as a long and joined only when it is non-zero; otherwise the int
		// built from the low three bytes is returned.
		if( table[entry+3] != 0 ){
			long upper;
			upper = (((long)table[entry+3]) & ~0L)<<24;
			return lower | upper;
		}
		return lower;
	}	

	public	int getFileVersion()		throws java.io.IOException{

		// This fast path skips the lock once the flag is set. The second check inside the lock
		// stops two threads from both reading the header.
		if( _readFileVersion  )return(_fileVersion);
		synchronized(this){
			if( _readFileVersion  )return(_fileVersion); 
			fversion:{
				// Only twelve bytes are needed: byte 0 holds the version and bytes 4 to 11 the
				// signature letters compared below.
				byte[] fversion = new byte[12];
				seek(0x0L);
				read(fversion);
				if(
					fversion[4] != 'S'
					|| fversion[5] != 'V'
					|| fversion[6] != 'F'
					|| fversion[7] != 'F'
					|| fversion[8] != 'O'
					|| fversion[9] != 'N'
					|| fversion[10] != 'T'
					|| fversion[11] != 'S'
				){
					// A file without the signature reports version 0, and that 0 is cached like a
					// real version.
					_fileVersion = 0;
					break fversion;
				}
				_fileVersion=(int)fversion[0];
			}
			_readFileVersion=true;
		}		
		return _fileVersion;
	}
	
	public byte[]	getImage4Character( int	i_type, int i_decorate, int i_char ) throws java.io.IOException
	{
		byte[] imageData = null;
		if ( checkCharacterFlag4Character(i_type, i_decorate, i_char ) ) 
		{
			long offset = getOffset4Character(i_type, i_decorate, i_char);
			// A set flag with a zero offset still returns null, the same result as a cleared flag.
			if( offset != 0 ){
				// The buffer length depends on the extra sizes, so they must be loaded before
				// allocation.
				if( ! _readSizes ) readSequentialSizes();
				byte[] buffer = new byte[ _imageSize ];
				synchronized (this) {
					this.seek(offset);
					this.read(imageData = buffer);
				}
			}
		}
		return imageData;
	}

	private int convertBytesToIntLITTLE ( byte[] i_value, int i_offset )
	{
		// Zero bytes are skipped only because ORing them would add nothing; bytes 2C 01 00 00 give
		// 300.
		int value = ( ( int )i_value[i_offset] & 0xFF );
		if( i_value[i_offset+1] != 0 )value |= ( ( int )i_value[i_offset+1] & 0xFF) << 8;
		if( i_value[i_offset+2] != 0 )value |= ( ( int )i_value[i_offset+2] & 0xFF) << 16;
		if( i_value[i_offset+3] != 0 )value |= ( ( int )i_value[i_offset+3] & 0xFF) << 24;
		return value ;
	}
	
	private	synchronized void readSequentialSizes() throws java.io.IOException
	{
		if( !_readSizes ){
			// The four size ints lie together from BASEWIDTH_OFFSET, so one 16-byte read covers
			// base width, base height, extra width and extra height at 0, 4, 8 and 12.
			byte b[] = new byte[16];
			this.seek( BASEWIDTH_OFFSET );
			this.read( b );
			_baseSizeWidth   = convertBytesToIntLITTLE( b,  0);
			_baseSizeHeight  = convertBytesToIntLITTLE( b,  4 );
			_extraSizeWidth  = convertBytesToIntLITTLE( b,  8 );
			_extraSizeHeight = convertBytesToIntLITTLE( b, 12 );
			// Rows are rounded up to whole bytes: width 30 and height 40 give ((30+7)/8)*40 = 4*40
			// = 160 bytes per glyph.
			_imageSize=((_extraSizeWidth+7)/8)*_extraSizeHeight;
			_readSizes=true;
		}
	}

	/**
	 * アセント・ディセント値の読み込み
	 */
	private synchronized void readSequentialAscentDescents() throws java.io.IOException{
		if( !_readAscentDecent  ){
			// Descent is stored four bytes after ascent, so one 8-byte read fills both.
			byte b[] = new byte[8];
			this.seek( ASCENT_OFFSET );
			this.read( b );
			_ascent = convertBytesToIntLITTLE( b, 0 );
			_decent = convertBytesToIntLITTLE( b, 4 );
			_readAscentDecent=true;
		}
	}

}
