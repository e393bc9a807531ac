/*
 * Reads and writes a soft font file through RandomAccessFile, with a fixed layout: a 512-byte
 * header, four little-endian size ints, eight flag tables, eight offset tables, ascent and
 * descent, eight character width tables, then glyph images. Each table group holds one table per
 * type (horizontal or vertical) and decoration (four kinds), chosen by type * 4 + decorate. Every
 * accessor seeks to an absolute position and then reads or writes, which moves the one shared file
 * pointer, so calls must not interleave across threads. To fetch a glyph, getImage4Character tests
 * its flag bit, looks up its file offset and reads getImageSize bytes there.
 */
package jp.co.cybelio.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * 新ソフトフォントファイルのアクセス用クラス。
 * <p>
 * <dl>
 * <dt>$Revision: 5.1 $</dt>
 * </dl>
 * </p>
 */
public class	NewSoftFontFile	extends	RandomAccessFile
{
	public static final	String	cvsid	=	"$Revision: 5.1 $";

	/** ヘッダ領域 */
	public	static	final	int	HEADER_SIZE			= 0x200;
	/** ヘッダ領域オフセット */
	public	static	final	long	HEADER_OFFSET			= 0;

	/** 基準のフォントサイズ（基準解像度用）格納領域 */
	public	static	final	int	BASESIZE_SIZE			= 4;
	/** WIDTH領域 */
	public	static	final	long BASEWIDTH_OFFSET		= HEADER_SIZE;
	/** HEIGHT領域 */
	public	static	final	long BASEHEIGHT_OFFSET		= HEADER_SIZE + BASESIZE_SIZE;

	/** 展開するフォントサイズ格納領域 */
	public	static	final	int	EXTRASIZE_SIZE			= 4;
	/** WIDTH格納領域 */
	public	static	final	long EXTRAWIDTH_OFFSET		= BASEWIDTH_OFFSET + BASESIZE_SIZE + EXTRASIZE_SIZE;
	/** HEIGHT格納領域 */
	public	static	final	long EXTRAHEIGHT_OFFSET		= BASEHEIGHT_OFFSET + BASESIZE_SIZE + EXTRASIZE_SIZE;

	/** １つのフォント種毎の文字フラグ領域サイズ */
	public	static	final	int	FLAGTABLE_SIZE			= 256 * 4 * 8;
	/** エントリテーブルのオフセット */
	public	static	final	long ENTRYTABLE_OFFSET		= EXTRAHEIGHT_OFFSET + EXTRASIZE_SIZE;			// 0x0210
	/** フラグテーブル領域オフセット */
	public	static	final	long FLAGTABLE_OFFSET		= ENTRYTABLE_OFFSET +  FLAGTABLE_SIZE;
	/** １つのフォント種毎のオフセットテーブル領域サイズ（1文字あたり4byte） */
	public	static	final	int	OFFSETTABLE_SIZE		= 256 * 256 * 4;
	/** オフセットテーブル領域オフセット（フラグテーブル8種分の後） */
	public	static	final	long OFFSETTABLE_OFFSET	= FLAGTABLE_OFFSET +  FLAGTABLE_SIZE * 8;

	/** 基準フォントの文字アセンダー格納領域オフセット */
	public	static	final	long	ASCENT_OFFSET				= OFFSETTABLE_OFFSET + OFFSETTABLE_SIZE * 8;
	/** 基準フォントの文字ディセンダ格納領域オフセット */
	public	static	final	long	DESCENT_OFFSET			= ASCENT_OFFSET + 4;

	/** １つのフォント種毎の文字幅領域サイズ（1文字あたり4byte） */
	public	static	final	int	CHARWIDTHTABLE_SIZE	= 256 * 256 * 4;
	/** 文字幅領域オフセット */
	public	static	final	long	CHARWIDTHTABLE_OFFSET	= DESCENT_OFFSET +  4;

	/** フォントイメージ領域オフセット（文字幅テーブル8種分の後） */
	public	static	final	long	IMAGE_OFFSET	= CHARWIDTHTABLE_OFFSET +  CHARWIDTHTABLE_SIZE * 8;

	/**
	 * These codes select a table: TYPE_VERTICAL with DECORATE_BOLD gives index 1 * 4 + 1 = 5 in
	 * each group.
	 */
	public	static	final	int	TYPE_HORIZONTAL	= 0;
	public	static	final	int	TYPE_VERTICAL	= 1;
	public	static	final	int	DECORATE_NORMAL	= 0;
	public	static	final	int	DECORATE_BOLD	= 1;
	public	static	final	int	DECORATE_ITALIC	= 2;
	public	static	final	int	DECORATE_BOLDITALIC	= 3;

	/**
	 * Cached glyph size in bytes, where 0 or less means not yet computed; the extra-size setters
	 * reset it to 0 so that the next getImageSize reads the new sizes.
	 */
	private int imageSize = 0;;
	
	/**
	 *	コンストラクタ
	 */		
	public NewSoftFontFile( File i_file, String i_mode )	throws	FileNotFoundException
	{
		// i_mode goes straight to RandomAccessFile; the setters need a writable mode such as "rw",
		// because writes on a file opened "r" throw IOException.
		super( i_file, i_mode );
	}		
	public NewSoftFontFile( String i_file, String i_mode )	throws	FileNotFoundException{
		super( i_file, i_mode );
	}

	public byte[] getHeader() throws java.io.IOException
	{
		// Reads the full HEADER_SIZE block from offset 0 into a new array on every call.
		byte[] bytes = new byte[HEADER_SIZE];
		seek( HEADER_OFFSET );
		read( bytes );
		return bytes;
	}

	public void setHeader( byte[] bytes ) throws java.io.IOException
	{
		// Writes the array as given, so anything longer than HEADER_SIZE runs into the size fields
		// that start at 512.
		seek( HEADER_OFFSET );
		write( bytes );
	}

	public int getBaseSizeWidth() throws java.io.IOException
	{
		// Base width is at 512; base height (516), extra width (520) and extra height (524) are
		// each read the same way as one little-endian int.
		byte[] bytes = new byte[BASESIZE_SIZE];
		seek( BASEWIDTH_OFFSET );
		read( bytes );
		return convertBytesToIntLITTLE( bytes );
	}

	public void setBaseSizeWidth( int size ) throws java.io.IOException
	{
		// The value is written low byte first, so 300 becomes 2C 01 00 00.
		byte[] bytes = convertIntToBytesLITTLE( size );
		seek( BASEWIDTH_OFFSET );
		write( bytes );
	}

	public int getBaseSizeHeight() throws java.io.IOException
	{
		byte[] bytes = new byte[BASESIZE_SIZE];
		seek( BASEHEIGHT_OFFSET );
		read( bytes );
		return convertBytesToIntLITTLE( bytes );
	}

	public void setBaseSizeHeight(int size) throws java.io.IOException
	{
		byte[] bytes = convertIntToBytesLITTLE( size );
		seek( BASEHEIGHT_OFFSET );
		write( bytes );
	}

	public int getExtraSizeWidth() throws java.io.IOException
	{
		byte[] bytes = new byte[EXTRASIZE_SIZE];
		seek( EXTRAWIDTH_OFFSET );
		read( bytes );
		return convertBytesToIntLITTLE( bytes );
	}

	public void setExtraSizeWidth( int size ) throws java.io.IOException
	{
		byte[] bytes = convertIntToBytesLITTLE( size );
		seek( EXTRAWIDTH_OFFSET );
		write( bytes );
		// Extra width feeds the glyph size, so the cached size is cleared.
		imageSize = 0;
	}

	public int getExtraSizeHeight() throws java.io.IOException
	{
		byte[] bytes = new byte[EXTRASIZE_SIZE];
		seek( EXTRAHEIGHT_OFFSET );
		read( bytes );
		return convertBytesToIntLITTLE( bytes );
	}

	public void setExtraSizeHeight(int size)  throws java.io.IOException
	{
		byte[] bytes = convertIntToBytesLITTLE( size );
		seek( EXTRAHEIGHT_OFFSET );
		write( bytes );
		imageSize = 0;
	}

	public	byte[]	getCharacterFlagTable( int	i_type, int	i_decorate ) throws java.io.IOException
	{
		byte[]	fontFlags = new byte[FLAGTABLE_SIZE];
		// Flag tables start at 528 + 8192 = 8720 and are 8192 bytes each, one bit per character
		// code 0 to 65535; index 5 begins at 8720 + 5 * 8192 = 49680.
		seek( FLAGTABLE_OFFSET + FLAGTABLE_SIZE * ( i_type * 4 + i_decorate ) );
		read( fontFlags );
		return fontFlags;
	}

	public	void setCharacterFlagTable( int i_type, int i_decorate, byte[] i_cod )	throws java.io.IOException
	{
		seek( FLAGTABLE_OFFSET + FLAGTABLE_SIZE * ( i_type * 4 + i_decorate ) );
		// i_cod is written as given, so an array longer than FLAGTABLE_SIZE spills into the next
		// table.
		write( i_cod );
	}

	public	byte[]	getOffsetTable( int	i_type, int	i_decorate ) throws java.io.IOException
	{
		byte[]	fontOffsetTable = new byte[OFFSETTABLE_SIZE];
		// Offset tables start at 74256, after the eight flag tables, and are 262144 bytes each,
		// four bytes per character code.
		seek( OFFSETTABLE_OFFSET + OFFSETTABLE_SIZE * ( i_type * 4 + i_decorate ) );
		read( fontOffsetTable );
		return fontOffsetTable;
	}

	public	void setOffsetTable( int i_type, int i_decorate, byte[] i_fot )	throws java.io.IOException
	{
		seek( OFFSETTABLE_OFFSET + OFFSETTABLE_SIZE * ( i_type * 4 + i_decorate ) );
		write( i_fot );
	}

	/**
	 * フォントイメージ有無フラグチェック。
	 * @param i_type 縦横フラグ（0:横、1:縦）
	 * @param i_decorate 修飾フラグ（0:標準、1:太字、2:斜体、3:太字・斜体）
	 * @param i_char 文字コード
	 * @return フォントイメージ有無
	 */
	public	boolean	checkCharacterFlag4Character(int i_type, int i_decorate, int i_char) throws java.io.IOException
	{
		// Seeks straight to the byte that holds the character's bit: i_char 65 reads byte 65 >> 3
		// = 8 of the table and tests bit 65 & 7 = 1, mask 0x02.
		seek( FLAGTABLE_OFFSET + FLAGTABLE_SIZE * ( i_type * 4 + i_decorate ) + ( i_char >> 3 ) );
		byte cs = ( byte )read();
		return ( ( cs & ( ( 1 << ( i_char & 0x7 ) ) & 0xFF ) ) != 0 );
	}	

	public int getAscent() throws java.io.IOException
	{
		int cnt = -1;
		seek( ASCENT_OFFSET );
		// getInteger reads from the current pointer, so the seek must come directly before it.
		return getInteger();
	}

	public int getDesecnt() throws java.io.IOException
	{
		int cnt = -1;
		seek( DESCENT_OFFSET );
		return getInteger();
	}

	public int charWidth( int type, int decorate, int chr ) throws java.io.IOException
	{
		int cnt = -1;
		// Width tables start at CHARWIDTHTABLE_OFFSET = 2171416, four bytes per character, so char
		// 65 in table 0 is read at 2171416 + 260.
		seek( CHARWIDTHTABLE_OFFSET + CHARWIDTHTABLE_SIZE * ( type * 4 + decorate ) + ( chr << 2 ) );
		return getInteger();
	}

	public	long	getOffset4Character( int i_type, int i_decorate, int i_char ) throws java.io.IOException
	{
		byte[]	cbs = new byte[4];
		// The entry for i_char sits at its table start plus i_char * 4.
		seek( OFFSETTABLE_OFFSET + OFFSETTABLE_SIZE * ( i_type * 4 + i_decorate ) + ( i_char << 2 ) );
		read( cbs );
		return ( long )convertBytesToLongLITTLE( cbs);
	}	

	public	byte[]	getImage4Character( int	i_type, int i_decorate, int i_char ) throws java.io.IOException
	{
		byte[]	imageData = null;
		if ( checkCharacterFlag4Character( i_type, i_decorate, i_char ) )
		{
			int size = getImageSize();
			long offset = getOffset4Character( i_type, i_decorate, i_char );
			// A zero offset means no image even when the flag is set; both cases return null.
			if( offset != 0 ){
				imageData = new byte[ size ];
				seek( offset );
				read( imageData );
			}
		}

		return imageData;
	}

	private int getImageSize() throws java.io.IOException
	{
		if ( imageSize <= 0 )
		{
			int w = getExtraSizeWidth();
			int h = getExtraSizeHeight();
			// Rows are padded to whole bytes: width 30 and height 40 give (3 + 1) * 40 = 160
			// bytes.
			imageSize = ( ( w / 8 ) + ((w & 7) != 0 ? 1 : 0) ) * h;
		}
		return imageSize;
	}
	
	/**
	 * Reads four bytes from wherever the file pointer is and advances it by four, so callers seek
	 * first.
	 */
	public int getInteger()throws java.io.IOException{
		byte[] nb = new byte[4];
		read( nb );
		return convertBytesToIntLITTLE( nb );
	}
	/**
	 * Reads the same four bytes as getInteger, but treats the first byte as most significant.
	 */
	public int getIntBIG()throws java.io.IOException{
		byte[] nb = new byte[4];
		read( nb );
		return convertBytesToIntBIG( nb );
	}
	public int getIntLITTLE()throws java.io.IOException{
		byte[] nb = new byte[4];
		read( nb );
		return convertBytesToIntLITTLE( nb );
	}
	/**
	 *	ファイルバージョン取得
	 *<br>ヘッダに識別子"SVFFONTS"がある場合は先頭バイト、無い場合は0を返す。
	 */
	public int	getFileVersion() throws java.io.IOException{

		int result=0;
		
		// The whole 512-byte header is read even though only bytes 0 to 11 are examined.
		byte[] fversion= getHeader();
		if(
			fversion[4] == 'S'
			&& fversion[5] == 'V'
			&& fversion[6] == 'F'
			&& fversion[7] == 'F'
			&& fversion[8] == 'O'
			&& fversion[9] == 'N'
			&& fversion[10] == 'T'
			&& fversion[11] == 'S'
		){
			// Byte 0 is widened from a signed byte, so values 0x80 and above come back negative.
			result=(int)fversion[0];
		}
		return result;
	}
	
	/**
	 * int値をBigEndian形式４バイトに変換。
	 * @param i_value
	 * @return byte配列
	 */
	private byte[] convertIntToBytesBIG ( int i_value )
	{
		// Most significant byte first: 0x01020304 becomes 01 02 03 04.
		return new byte[]{
			( byte )( ( i_value >> 24 ) & 0xFF ),
			( byte )( ( i_value >> 16  ) & 0xFF ),
			( byte )( ( i_value >> 8 ) & 0xFF ),
			( byte )( i_value & 0xFF )
		};
	}
	/**
	 * int値をLittleEndian形式４バイトに変換。
	 * @param i_value
	 * @return byte配列
	 */
	private byte[] convertIntToBytesLITTLE ( int i_value )
	{
		// Least significant byte first: 0x01020304 becomes 04 03 02 01.
		return new byte[]{
			( byte )( i_value & 0xFF ),
			( byte )( ( i_value >> 8  ) & 0xFF ),
			( byte )( ( i_value >> 16 ) & 0xFF ),
			( byte )( ( i_value >> 24 ) & 0xFF )
		};
	}
	
	/**
	 * BigEndian４バイトをint値に変換。
	 * @param i_value
	 * @return int値
	 */
	private int convertBytesToIntBIG ( byte[] i_value )
	{
		return 	( ( i_value[0] & 0xFF ) << 24 )
				|	( ( i_value[1] & 0xFF ) << 16 )
				|	( ( i_value[2] & 0xFF ) << 8  )
				|	( ( int )i_value[3] & 0xFF );
	}
	/**
	 * LittleEndian形式４バイトをint値に変換。
	 * @param i_value
	 * @return int値
	 */
	private int convertBytesToIntLITTLE ( byte[] i_value )
	{
		// Each byte is masked with 0xFF so sign extension cannot set the higher bits; 2C 01 00 00
		// gives 300.
		return 	( ( i_value[3] & 0xFF ) << 24 )
				|	( ( i_value[2] & 0xFF ) << 16 )
				|	( ( i_value[1] & 0xFF ) << 8  )
				|	( ( int )i_value[0] & 0xFF );
	}
	/**
	 * LittleEndian形式４バイトをlong値に変換。
	 * @param i_value
	 * @return long値
	 */
	private long convertBytesToLongLITTLE ( byte[] i_value )
	{
		return 	(long)( ( i_value[3] & 0xFF ) << 24 )
				|	( ( i_value[2] & 0xFF ) << 16 )
				|	( ( i_value[1] & 0xFF ) << 8  )
				|	( ( int )i_value[0] & 0xFF );
	}
	
	/**
	 * メイン。
	 * @param argv
	 */
	public	static	void	main ( String[] argv )
	{
		try
		{
			// Writes sample data through every setter and reads some values back, keeping each
			// result in one variable that later calls overwrite.
			NewSoftFontFile suf = new NewSoftFontFile( "E:\\java\\V63Lite\\m60.sft", "rw" );

			byte[] header = new byte[0x200];
			byte[] cFlags = new byte[FLAGTABLE_SIZE];
			// getFileVersion returns byte 0 (here 1) only when bytes 4 to 11 match its signature
			// letters.
			header[0x00] = 0x01;
			header[0x01] = 0x02;
			header[0x02] = 0x03;
			header[0x03] = 0x04;
			header[0x04] = 0x53;
			header[0x05] = 0x56;
			header[0x06] = 0x46;
			header[0x07] = 0x46;
			header[0x08] = 0x4F;
			header[0x09] = 0x4E;
			header[0x0A] = 0x54;
			header[0x0B] = 0x53;
			suf.setHeader( header );
			suf.setBaseSizeWidth( 10 );
			suf.setBaseSizeHeight( 20 );
			// The extra sizes 30 and 40 make later glyph reads 160 bytes long.
			suf.setExtraSizeWidth( 30 );
			suf.setExtraSizeHeight( 40 );
			int size = suf.getBaseSizeWidth();
			size = suf.getBaseSizeHeight();
			size = suf.getExtraSizeWidth();
			size = suf.getExtraSizeHeight();
			// One buffer is reused for all eight tables, and each loop rewrites only its first 16
			// bytes (flag bits for codes 0 to 127); value 1 sets bit 0 of each byte, marking codes
			// 0, 8, ..., 120.
			for ( int i = 0 ; i < 16 ; i++ )
				cFlags[i] = ( byte )1;
			suf.setCharacterFlagTable( TYPE_HORIZONTAL, DECORATE_NORMAL, cFlags );
			for ( int i = 0 ; i < 16 ; i++ )
				cFlags[i] = ( byte )2;
			suf.setCharacterFlagTable( TYPE_HORIZONTAL, DECORATE_BOLD, cFlags );
			for ( int i = 0 ; i < 16 ; i++ )
				cFlags[i] = ( byte )3;
			suf.setCharacterFlagTable( TYPE_HORIZONTAL, DECORATE_ITALIC, cFlags );
			for ( int i = 0 ; i < 16 ; i++ )
				cFlags[i] = ( byte )4;
			suf.setCharacterFlagTable( TYPE_HORIZONTAL, DECORATE_BOLDITALIC, cFlags );
			for ( int i = 0 ; i < 16 ; i++ )
				cFlags[i] = ( byte )5;
			suf.setCharacterFlagTable( TYPE_VERTICAL, DECORATE_NORMAL, cFlags );
			for ( int i = 0 ; i < 16 ; i++ )
				cFlags[i] = ( byte )6;
			suf.setCharacterFlagTable( TYPE_VERTICAL, DECORATE_BOLD, cFlags );
			for ( int i = 0 ; i < 16 ; i++ )
				cFlags[i] = ( byte )7;
			suf.setCharacterFlagTable( TYPE_VERTICAL, DECORATE_ITALIC, cFlags );
			for ( int i = 0 ; i < 16 ; i++ )
				cFlags[i] = ( byte )8;
			suf.setCharacterFlagTable( TYPE_VERTICAL, DECORATE_BOLDITALIC, cFlags );
			byte[] offSetTable = new byte[OFFSETTABLE_SIZE];
			// Only the entries for codes 0 to 3 are filled, each with the table number 1 to 8; the
			// remaining entries stay 0, which getImage4Character treats as no image.
			for ( int i = 0 ; i < 4 ; i++ )
				System.arraycopy( suf.convertIntToBytesLITTLE( 1 ), 0, offSetTable, i << 2, 4 );
			suf.setOffsetTable( TYPE_HORIZONTAL, DECORATE_NORMAL, offSetTable );
			for ( int i = 0 ; i < 4 ; i++ )
				System.arraycopy( suf.convertIntToBytesLITTLE( 2 ), 0, offSetTable, i << 2, 4 );
			suf.setOffsetTable( TYPE_HORIZONTAL, DECORATE_BOLD, offSetTable );
			for ( int i = 0 ; i < 4 ; i++ )
				System.arraycopy( suf.convertIntToBytesLITTLE( 3 ), 0, offSetTable, i << 2, 4 );
			suf.setOffsetTable( TYPE_HORIZONTAL, DECORATE_ITALIC, offSetTable );
			for ( int i = 0 ; i < 4 ; i++ )
				System.arraycopy( suf.convertIntToBytesLITTLE( 4 ), 0, offSetTable, i << 2, 4 );
			suf.setOffsetTable( TYPE_HORIZONTAL, DECORATE_BOLDITALIC, offSetTable );
			for ( int i = 0 ; i < 4 ; i++ )
				System.arraycopy( suf.convertIntToBytesLITTLE( 5 ), 0, offSetTable, i << 2, 4 );
			suf.setOffsetTable( TYPE_VERTICAL, DECORATE_NORMAL, offSetTable );
			for ( int i = 0 ; i < 4 ; i++ )
				System.arraycopy( suf.convertIntToBytesLITTLE( 6 ), 0, offSetTable, i << 2, 4 );
			suf.setOffsetTable( TYPE_VERTICAL, DECORATE_BOLD, offSetTable );
			for ( int i = 0 ; i < 4 ; i++ )
				System.arraycopy( suf.convertIntToBytesLITTLE( 7 ), 0, offSetTable, i << 2, 4 );
			suf.setOffsetTable( TYPE_VERTICAL, DECORATE_ITALIC, offSetTable );
			for ( int i = 0 ; i < 4 ; i++ )
				System.arraycopy( suf.convertIntToBytesLITTLE( 8 ), 0, offSetTable, i << 2, 4 );
			suf.setOffsetTable( TYPE_VERTICAL, DECORATE_BOLDITALIC, offSetTable );

			// Runs after the header write, so it reflects byte 0 of the sample header when the
			// signature check passes.
			size = suf.getFileVersion();
			
		} catch( Exception ex )
		{
		}
	}

}
