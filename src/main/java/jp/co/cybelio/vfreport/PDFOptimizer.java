/*
 * Rewrites a multi-page PDF file in place into a linearized layout. The file is renamed to a .Work
 * copy, and its cross-reference table, trailer, catalog, page tree, page objects and resource
 * objects are parsed into the instance tables. Every needed object then gets a new number, so that
 * the first page and everything it shares with later pages come first, followed by pages two
 * onward, the info object, the page tree and the main cross-reference table. OptimizePDF drives
 * the whole run; the Create* helpers read original objects through fdR and format replacement text
 * into the shared work buffers, and GetObjectCountAndLength and CreateHintTable reuse those
 * helpers to size the hint stream. Byte offsets are first simulated in nPdfWriteLength and the
 * file is then written in exactly that order, after which the /L, /T and /Prev values are
 * overwritten in place with the real positions. All state lives in instance fields filled by
 * OptimizePDF, so the helpers are only meaningful during one call to it.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.Deflater;

import jp.co.cybelio.io.CachedAccessFile;
import jp.co.cybelio.io.DeflaterOutputStream0;
import jp.co.cybelio.util.sprintf;

/**
 *  PDF Optimizerクラス.
*/
public class PDFOptimizer {

  public final static String cvsid
    = "$Revision: 5.0 $";

	/**
	 * Depth of the explicit range stack used by sortObjInfo; each partition step pops one pending
	 * range and pushes two.
	 */
	private static final int	MAX_STACK_SIZE	= 32;

	private final static boolean	forTEST					= false;
	private final static boolean	NO_PUT_OUTLINE			= true;
	private final static boolean	COLLECT_FORM_DATA_TO_1ST= true;

	/**
	 * Kind codes stored in ObjInfo.bKind while the catalog, page, resource and font objects are
	 * parsed; the font code is the one later scanned for to collect related font objects.
	 */
	private final static int		OBJ_IS_CATALOG	= 1;
	private final static int		OBJ_IS_INFO		= 2;
	private final static int		OBJ_IS_PAGES	= 3;
	private final static int		OBJ_IS_OUTLINES	= 4;
	private final static int		OBJ_IS_PAGE		= 5;
	private final static int		OBJ_IS_RESOURCE	= 6;
	private final static int		OBJ_IS_CONTENT	= 7;
	private final static int		OBJ_IS_FONT		= 8;
	private final static int		OBJ_IS_XOBJECT	= 9;
    /**
     * Still fits in the byte-typed bKind field.
     */
    private final static int		OBJ_IS_HYPERLINK= 100;

  /**
   * Reset to true at the start of each OptimizePDF run and cleared only when the catalog has a
   * /HyperLinkXml entry; while false, an extra object number (nLink) is reserved and the new
   * catalog carries a /HyperLinkXml reference.
   */
  private boolean    NO_PUT_HYPERLINK = true;

  /**
   * The four fields below hold the raw second token of the matching catalog entry; an empty string
   * means the entry was absent, and then nothing is written for it in the new catalog.
   */
  private String  fPageMode = "";
  private String  fHideWindowUI = "";
  private String  fHideToolBar = "";
  private String  fHideMenuBar = "";

  private final static int		OBJ_IS_PATTERN	= 10;

  /**
   * Appended after every non-empty /Pattern dictionary in a generated resource object, so each
   * page that uses patterns also declares this colour space.
   */
  private static final String PTN_COLORSPACE = "/ColorSpace << /CS1 [/Pattern /DeviceRGB] >>\r\n";

	/**
	 * Stored in FontInfo.bTypes in the order the related objects are kept: the font itself, its
	 * descendant font, then its font descriptor.
	 */
	private final static int		FONT_OBJTYP_BASIC		= 1;
	private final static int		FONT_OBJTYP_DESCENDANT	= 2;
	private final static int		FONT_OBJTYP_DESCRIPTOR	= 3;

	/**
	 * Indexed by original object number minus 1 and filled from the xref table; it carries each
	 * object's file position, derived length, rewritten length and kind.
	 */
	private	ObjInfo		lpObjInfo[]		= null;
	private ObjInfo		lpWorkInfo[];
	/**
	 * One entry per page in /Kids order, indexed by page number minus 1; entry 0 (the first page)
	 * also carries the font-number tables that every page's resource object refers to.
	 */
	private PageInfo	lpPageInfo[]	= null;
	/**
	 * Indexed by font number (the digits after /F in a resource) minus 1, and sized to the largest
	 * font number found on any page.
	 */
	private FontInfo	lpFontInfo[]	= null;
	/**
	 * Images used by at least two pages after the first but not by the first page; these are
	 * written once in the first part of the file, and the array grows by one slot each time one is
	 * added.
	 */
	private ImageInfo	lpImageInfo[]	= null;
	/**
	 * The pattern counterpart of lpImageInfo, matched by pattern name rather than by number.
	 */
	private PtnInfo		lpPtnInfo[]		= null;

	/**
	 * Indexed by image number minus 1: 1 means the image is written with each later page that uses
	 * it, and 0 means it is a common image written once in the first part.
	 */
	private byte	pbImageIsValid[]	= null;
	/**
	 * Maps a pattern name to "1" (written with its page) or "0" (common, written once in the first
	 * part).
	 */
	private Hashtable hPtnsIsValid = new Hashtable();

	/**
	 * Object number of the hint stream; pn1stXReference must already hold its offset when
	 * CreateHintTable runs, because the table header stores that offset.
	 */
	private int		nHintTblObjNum;

	/**
	 * Number of pages from /Count; it must match the number of /Kids references.
	 */
	private int		nPageCount		= 0;
	/**
	 * Number of xref entries, not counting the free entry 0.
	 */
	private int		nPdfObjCnt;

	/**
	 * Object number of the linearization dictionary and the first number of the first-part
	 * section; pn1stXReference is indexed by object number minus this value.
	 */
	private int		nLinearObjNum;
	/**
	 * New number of the page tree object, which is numbered last in the main section; main-section
	 * objects are therefore 1 to nNewPagesObj, and that is also the size of pnMainXReference.
	 */
	private int		nNewPagesObj;
	private int		nMaxFontNum		= 0;
	/**
	 * Running byte offset: first advanced without writing to predict where each first-part object
	 * will land, then reset to 0 and advanced by every real write.
	 */
	private int		nPdfWriteLength;
	/**
	 * Next free slot in pnMainXReference; WriteToPdfFile2 fills the slots in write order, so
	 * objects must be written in the same order as their numbers were assigned.
	 */
	private int		nMainXRefIdx;
	private int		nNewOutlinesObj;
	/**
	 * Object number of the small indirect object that holds the compressed length of the hint
	 * stream.
	 */
	private int		nHintTblLenObj;

	/**
	 * Number of distinct first content objects (forms) shared by later two-stream pages whose form
	 * differs from the first page's; each is written once in the first part.
	 */
	private int		nFormObjCnt;
	private int		nCommonImageCnt	= 0;
	private int		nMaxImageCnt	= 0;
	private int		nMaxPtnCnt		= 0;
	private int		nCommonPtnCnt	= 0;

	/**
	 * First-part xref offsets, indexed by new object number minus nLinearObjNum.
	 */
	private int		pn1stXReference[]	= null;
	/**
	 * Main-section xref offsets, filled in write order for objects 1 to nNewPagesObj.
	 */
	private int		pnMainXReference[]	= null;
	/**
	 * Parallel lists: a form's original content object number, and the 1-based page that first
	 * used it.
	 */
	private int		pnFormObjNums[];
	private int		pnFormObjPageNums[];

	/**
	 * Indexed by bit position 0 to 7 within a byte; SetObjCntMarginTable uses the same table to
	 * test source bits and to set destination bits, so bits are written in the order they are
	 * read.
	 */
	private byte	bMask[] = { (byte)0x80, (byte)0x40, (byte)0x20, (byte)0x10,
							    (byte)0x08, (byte)0x04, (byte)0x02, (byte)0x01 };

	/**
	 * Reader over the renamed .Work file; every original object is fetched by seeking to its xref
	 * position.
	 */
	private CachedAccessFile	fdR;
	/**
	 * Writer for the new file at the original path; null means the output was never opened, which
	 * the cleanup code uses to decide between restoring and keeping files.
	 */
	private CachedAccessFile	fdW	= null;
  /**
   * Charset for every String-to-byte conversion; the code adds StringBuffer lengths to byte
   * offsets, so generated text must encode at one byte per character in this charset.
   */
  private String cPdfEncoding;

	/**
	 * Written first and verbatim; its length is the file offset of the linearization dictionary
	 * and is added into every first-part offset.
	 */
	private byte	pcPdfHeader[] = { 0x25, 0x50, 0x44, 0x46,
										   0x2D, 0x31, 0x2E, 0x32,
										   0x0D, 0x25, (byte)0xE2, (byte)0xE3,
										   (byte)0xCF, (byte)0xD3, 0x0D, 0x0A };

	/**
	 * Shared scratch buffer for the String form of GetOneLine; a line longer than this buffer
	 * cannot be read, and its content is overwritten by the next call.
	 */
	private	byte cLineBuffer[]	= new byte[1024000];

	/**
	 * The linearization dictionary is padded with spaces to exactly this many bytes, so that
	 * offsets simulated before writing stay valid; the dictionary text must not be longer than
	 * this.
	 */
	private final static int	LINEARIZATION_PARAM_LEN	= 157;

	private StringBuffer strWork;
	private StringBuffer cPageBuff;
  private StringBuffer pcResBuff;
  private StringBuffer cConIdxBuff;
  private StringBuffer cFontBuffer;


/**
 * Creates the reusable buffers that the Create* helpers and OptimizePDF format into; it must run
 * before any of them, and OptimizePDF calls it first.
 */
private void AllocWorkBuffer() {
  strWork = new StringBuffer(256);
  cPageBuff  = new StringBuffer(1024);
  pcResBuff  = new StringBuffer(1024*100);
  cConIdxBuff = new StringBuffer(256);
  cFontBuffer = new StringBuffer(1024);
}

/**
 * Drops the work buffers at the end of OptimizePDF; any helper called after this would find them
 * null.
 */
private void	DeallocWorkBuffer() {
  strWork = null;
  cPageBuff = null;
  pcResBuff = null;
  cConIdxBuff = null;
  cFontBuffer = null;
}

	/**
	 *  文字列を数値に変換する.
	 * @param	pcBuffer	文字列バッファ
	 * @param	nLength		長さ
	 * @return 変換した数値
	 */
	private static int ByteArrayToInteger( byte pcBuffer[], int nLength ) {
		// Parses an optional leading '-' and then decimal digits, stopping at nLength, at the
		// first non-digit or at a 0 byte. For example, "12 0 R" with nLength 2 gives 12. A first
		// byte that is neither a digit nor '-' gives 0, and a lone "-" gives 0. Values too large
		// for an int wrap around in int arithmetic.
		int		nRet		= 0;
		boolean	fMinusFlag	= false;
		int		i			= 0;

		if( pcBuffer[0] < '0' || pcBuffer[0] > '9' )
		{
			if( pcBuffer[0] == '-' )
			{
				fMinusFlag = true;
				i++;
			}
			else
				return( nRet );
		}

		// The 0 check lets a terminated buffer stop early even when nLength is larger than the
		// text.
		for( ; i < nLength && pcBuffer[i] >= '0' && pcBuffer[i] <= '9' && pcBuffer[i] != 0; i++ )
		{
			nRet *= 10;
			nRet += ( pcBuffer[i] - '0' );
		}
		if( fMinusFlag )
			nRet *= -1;
		return( nRet );
	}

	/**
	 *  バイト配列から1行分を切り出す.
	 * <p>
	 * 	行切り出しの対象になるのは<br>
	 * 	   CR(0x0d) で終わっている行<br>
	 * 	   CR LF のペアで終わっている行<br>
	 * </p>
	 * @param	pcBuffer	バイト配列<br>
	 * @param	nIndex		入出力パラメータ: 配列インデックス<br>
	 * @param	pcLine		出力パラメータ: 切り出しされたバイト列<br>
	 * @return 切り出された行のバイト数
	 */
	private static int GetOneLine( byte pcBuffer[], int nIndex[], byte pcLine[] ) {
		int		i;
		int		nIdx;

		// Copies bytes up to the next CR; there is no bound check, so a buffer with no CR after
		// nIndex runs off the array and throws, which OptimizePDF's RuntimeException handler turns
		// into a restore of the original file. A line ended by LF alone is not split; the LF stays
		// inside the line.
		nIdx = nIndex[0];

		for( i = 0; pcBuffer[nIdx] != 0x0D; nIdx++, i++ )
			pcLine[i] = pcBuffer[nIdx];
		nIdx++;

		// When the CR is the last byte of the buffer, the length is returned but pcLine is not
		// terminated and nIndex is left as it was.
		if(nIdx >= pcBuffer.length) return i;


		// A LF right after the CR is skipped, so CR and CR LF endings both advance to the start of
		// the next line.
		if( pcBuffer[nIdx] == 0x0A )
			nIdx++;
		pcLine[i] = 0;
		nIndex[0] = nIdx;
		return( i );
	}

	/**
	 *  バイト配列から1行分を切り出す.
	 * <p>
	 * 	行切り出しの対象になるのは<br>
	 * 	   CR(0x0d) で終わっている行<br>
	 * 	   CR LF のペアで終わっている行<br>
	 * </p>
	 * @param	pcBuffer	バイト配列<br>
	 * @param	nIndex		入出力パラメータ: 配列インデックス<br>
	 * @return 切り出された行。取り出せなかった場合はnull
	 */
	private String GetOneLine( byte pcBuffer[], int nIndex[] ) {
		// Decodes the line with cPdfEncoding; the String copies the bytes, so the shared
		// cLineBuffer can be reused at once. On an unknown charset the result is null.
		int		i = GetOneLine(pcBuffer, nIndex, cLineBuffer);
    try {
      return new String(cLineBuffer, 0, i, cPdfEncoding);
    } catch (UnsupportedEncodingException e) {
      return null;
    }
	}

	/**
	 *  与えられた境界文字列で文字列を分割する.
	 * @param	source	分割対象の文字列
	 * @param	token	境界文字列
	 * @return	分割後の文字列配列
	 */
	private static String[] GetSeparateStrings( String source, String token ) {
		StringTokenizer		t;
		String[]			ret;
		int					i		= 0;

		// The token argument is a set of delimiter characters and runs of delimiters collapse, so
		// "/Root 5 0 R" yields four tokens and no token is ever empty.
		t = new StringTokenizer( source, token );
		ret = new String[t.countTokens()];

		while( t.hasMoreTokens() ) {
			ret[i] = t.nextToken();
			i++;
		}
		return( ret );
	}

	/**
	 *  配列に整数値を埋め込む.
	 * @param	pcBuffer	格納するバイト配列
	 * @param	nIndex		配列の開始位置
	 * @param	nNum		格納したい整数値
	 * @return	次の整数値の格納開始位置
	 */
	private static int SetToHeaderForInteger( byte pcBuffer[], int nIndex, int nNum ) {
		// Writes nNum big-endian over four bytes, so 258 becomes 00 00 01 02; the returned index
		// is where the next header field starts, which lets calls be nested.
		byte pcTmp[] = new byte[4];

		pcTmp[0] = (byte)((nNum >> 24) & 0xff);
		pcTmp[1] = (byte)((nNum >> 16) & 0xff);
		pcTmp[2] = (byte)((nNum >> 8 ) & 0xff);
		pcTmp[3] = (byte)( nNum        & 0xff);
		System.arraycopy(pcTmp, 0, pcBuffer, nIndex, 4);

		return( nIndex + 4 );
	}

	/**
	 *  配列に短い整数値を埋め込む.
	 * @param	pcBuffer	格納するバイト配列
	 * @param	nIndex		配列の開始位置
	 * @param	nNum		格納したい短い整数値
	 * @return	次の短い整数値の格納開始位置
	 */
	private static int SetToHeaderForShortInteger( byte	pcBuffer[], int nIndex, int nNum ) {
		// Writes the low 16 bits big-endian and drops the rest, so 0x12345 is written as 23 45.
		byte	pcTmp[] = new byte[2];

		pcTmp[0] = (byte)((nNum >> 8 ) & 0xff);
		pcTmp[1] = (byte)( nNum        & 0xff);
		System.arraycopy(pcTmp, 0, pcBuffer, nIndex, 2);

		return( nIndex + 2 );
	}

	//######定数群######
	private static final int[] nBitCount = { 0x00000001, 0x00000003, 0x00000007, 0x0000000F, // 0
										   0x0000001F, 0x0000003F, 0x0000007F, 0x000000FF, // 4
										   0x000001FF, 0x000003FF, 0x000007FF, 0x00000FFF, // 8
										   0x00001FFF, 0x00003FFF, 0x00007FFF, 0x0000FFFF, // 12
										   0x0001FFFF, 0x0003FFFF, 0x0007FFFF, 0x000FFFFF, // 16
										   0x001FFFFF, 0x003FFFFF, 0x007FFFFF, 0x00FFFFFF, // 20
										   0x01FFFFFF, 0x03FFFFFF, 0x07FFFFFF, 0x0FFFFFFF, // 24
										   0x1FFFFFFF, 0x3FFFFFFF };	                   // 28

	/**
	 * Entry i is the largest value with i+1 decimal digits.
	 */
	private static final int[] nDecMaxNums = { 9, 99, 999, 9999, 99999,
										   999999, 9999999, 99999999, 999999999 };

	/**
	 * Byte sizes of the page-offset hint header and the shared-object hint header as
	 * CreateHintTable writes them (thirteen fields, and seven fields).
	 */
	private static final int	HINT_TBL_HEADER_LEN			= 36;
	private static final int	SHARE_HINT_TBL_HEADER_LEN	= 24;
	private static final int	OUTLINE_HINT_TBL_LEN		= 12;

	//######関数群######

	/**
	 *  整数値を表現するのに必要なビット数を返す.
	 * @param	nNum		ビット数を調べたい整数値
	 * @return	指定された値を埋め込むのに必要なビット数
	 */
	private static int GetCountToNeedBitCount( int nNum ) {
		// Returns the smallest bit width b with nNum <= 2^b - 1. For example, 5 stops at 7 and
		// gives 3, and 8 stops at 15 and gives 4. Zero and negative values give 1, so every hint
		// field is at least one bit wide.
		int i;
		for( i = 0; i < 31; i++ )
		{
			if( nNum <= nBitCount[i] )
				break;
		}
		return( i + 1 );
	}

	/**
	 * 与えられた整数の10進文字列に必要な文字数を返す.
	 * @param	nNum		文字数を調べたい整数値
	 * @return	指定された値を表現する10進文字列に必要な文字数
	 */
	private static int GetDecimalValueCharCount( int nNum ) {
		// Returns the number of decimal digits of a non-negative value: 99 gives 2 and 100 gives
		// 3. When the loop runs through all nine limits, i is 9 and the result is 10, which covers
		// the largest int; negative values give 1.
		int i;
		for( i = 0; i < 9; i++ )
		{
			if( nNum <= nDecMaxNums[i] )
				break;
		}
		return( i + 1 );
	}

	/**
	 * 指定された番号のページについての新オブジェクトをStringBuffer出力する.
	 * @param	pOut		出力バッファ
	 * @param	nNum		ページ番号
	 */
	private void CreateNewStylePageObject( StringBuffer pOut, int nNum ) {
    // Callers pass a 1-based page number; from here on nNum is the array index.
    nNum = nNum - 1;

		// Lines end with a bare CR; CropBox repeats the MediaBox, Rotate is forced to 0, and
		// Parent always points at the new page tree object.
		sprintf.f(strWork,
          "%d 0 obj\r<<\r/Type /Page\r/Parent %d 0 R\r/MediaBox [ %d %d %d %d ]\r",
			 lpPageInfo[nNum].nNewObjNum, nNewPagesObj,
			 lpPageInfo[nNum].nMediaBox[0], lpPageInfo[nNum].nMediaBox[1],
			 lpPageInfo[nNum].nMediaBox[2], lpPageInfo[nNum].nMediaBox[3] );

		pOut.append( strWork.toString() );

		// /ImageB is added to ProcSet only when the page has at least one image reference,
		// matching the resource object built for the same page.
		sprintf.f(strWork,
          "/Resources %d 0 R\r/ProcSet [ /PDF /Text %s]\r/Contents %d 0 R\r",
			 lpPageInfo[nNum].nNewResObjNum, lpPageInfo[nNum].nImageObjCnt != 0 ? "/ImageB " : "", lpPageInfo[nNum].nContentsIdxObj);

		pOut.append( strWork.toString() );

		sprintf.f(strWork, "/CropBox [ %d %d %d %d ]\r/Rotate 0\r>>\rendobj\r",
			 lpPageInfo[nNum].nMediaBox[0], lpPageInfo[nNum].nMediaBox[1],
			 lpPageInfo[nNum].nMediaBox[2], lpPageInfo[nNum].nMediaBox[3] );

		pOut.append( strWork.toString() );
	}

	/**
	 *  指定された番号のページについてのContent配列オブジェクトを作成する.
	 * @param	pOut		出力バッファ
	 * @param	nNum		ページ番号
	 */
	private void CreateNewStyleContentsIndexObject( StringBuffer pOut, int nNum ) {
    // nContentsObj[1] being non-zero marks a page with two content streams (a shared form plus its
    // own stream); the array then lists both new numbers in that order.
    nNum = nNum - 1;

		if( lpPageInfo[nNum].nContentsObj[1] != 0 )
		{
			sprintf.f(strWork, "%d 0 obj\r[ \r%d 0 R %d 0 R \r]\rendobj\r",
				 lpPageInfo[nNum].nContentsIdxObj,
				 lpPageInfo[nNum].nNewContentsObj[0], lpPageInfo[nNum].nNewContentsObj[1] );
		}
		else
		{
			sprintf.f(strWork, "%d 0 obj\r[ \r%d 0 R \r]\rendobj\r",
				 lpPageInfo[nNum].nContentsIdxObj, lpPageInfo[nNum].nNewContentsObj[0] );
		}

		pOut.append( strWork.toString() );
	}

	/**
	 *  指定されたページの新Resourceオブジェクトを作成する.
	 * @param	pOut		出力バッファ
	 * @param	nNum		ページ番号
	 */
	private void CreateNewStyleResourceObject( StringBuffer pOut, int nNum ) {
		int		i;
		int		j;
    nNum = nNum - 1;
		StringBuffer	xObjWork = null;
		StringBuffer	ptnWork = null;

		// Font references use the first page's new font numbers, indexed by font number. All pages
		// share the fonts numbered in the first part.
		StringBuffer	resWork = new StringBuffer( lpPageInfo[nNum].nFontObjCnt * 20 );
		for( i = 0; i < lpPageInfo[nNum].nFontObjCnt; i++ )
		{
			// The object number is looked up by font number minus 1 in the first page's table,
			// which OptimizePDF widens to every font number, so any page can resolve any font.
			sprintf.f(strWork, "/F%d %d 0 R ", lpPageInfo[nNum].pnFontNums[i], lpPageInfo[0].pnNewFontObjNums[lpPageInfo[nNum].pnFontNums[i] - 1]);
			resWork.append( strWork.toString() );
		}

		// Pattern entries are written as /P plus the stored name, with the first entry carrying no
		// leading space.
		if( lpPageInfo[nNum].nPtnObjCnt != 0 ) {
			ptnWork = new StringBuffer( 13 + lpPageInfo[nNum].nPtnObjCnt * 20 );
			ptnWork.append( "/Pattern <<" );

			for( i = 0; i < lpPageInfo[nNum].nPtnObjCnt; i++ ) {
				if( i == 0 ) {
         	sprintf.f(strWork, "/P%s %d 0 R", lpPageInfo[nNum].pnPtnNames[i],lpPageInfo[nNum].pnNewPtnObjNums[i]);
        }
				else {
	        sprintf.f(strWork, " /P%s %d 0 R", lpPageInfo[nNum].pnPtnNames[i],lpPageInfo[nNum].pnNewPtnObjNums[i]);
        }

				ptnWork.append( strWork.toString() );
			}
			ptnWork.append( " >>\r" );

      ptnWork.append(PTN_COLORSPACE);
		}

		if( lpPageInfo[nNum].nImageObjCnt != 0 ) {
			xObjWork = new StringBuffer( 13 + lpPageInfo[nNum].nImageObjCnt * 20 );

			xObjWork.append( "/XObject <<" );

			for( i = 0; i < lpPageInfo[nNum].nImageObjCnt; i++ ) {
				// The first page always uses its own image numbers, because all of its images are
				// written in the first part.
				if( nNum == 0 ) {
					sprintf.f(strWork, " /im%d %d 0 R", lpPageInfo[nNum].pnImageNums[i],
						 lpPageInfo[nNum].pnNewImageObjNums[i]);
        }
				else {
					// On later pages, a valid image has its own new number; otherwise it is a
					// common image and its number comes from lpImageInfo. An image found in
					// neither place gets no entry.
					if( pbImageIsValid[lpPageInfo[nNum].pnImageNums[i]-1] != 0 ) {
						sprintf.f(strWork, " /im%d %d 0 R", lpPageInfo[nNum].pnImageNums[i],
							 lpPageInfo[nNum].pnNewImageObjNums[i]);
          }
					else {
						for( j = 0; j < nCommonImageCnt; j++ ) {
							if( lpImageInfo[j].nImageNum == lpPageInfo[nNum].pnImageNums[i] )
								break;
            }

						if( j >= nCommonImageCnt ) {
							continue;
            }

						sprintf.f(strWork, " /im%d %d 0 R", lpPageInfo[nNum].pnImageNums[i],
							 lpImageInfo[j].nNewObjectNum );
					}
				}
				xObjWork.append( strWork.toString() );
			}
			xObjWork.append( " >>\r" );
		}

		sprintf.f(strWork, "%d 0 obj\r<<\r/ProcSet [ /PDF /Text %s]\r/Font << %s>>\r%s>>\rendobj\r",
			 lpPageInfo[nNum].nNewResObjNum, lpPageInfo[nNum].nImageObjCnt != 0 ? "/ImageB " : "", resWork.toString(),
			 lpPageInfo[nNum].nImageObjCnt != 0 ? xObjWork.toString() : "" );

		// The final object is built in the order Font, Pattern, XObject; the Pattern and XObject
		// parts appear only when the page has such references, so the buffers left null are never
		// dereferenced.
		strWork.setLength(0);
		strWork.append( lpPageInfo[nNum].nNewResObjNum + " 0 obj\r<<\r/ProcSet [ /PDF /Text " + (lpPageInfo[nNum].nImageObjCnt != 0 ? "/ImageB " : "") + "]\r/Font << " +
			   resWork.toString() + ">>\r" +
			   ((lpPageInfo[nNum].nPtnObjCnt   != 0) ? ptnWork.toString() : "") +
			   ((lpPageInfo[nNum].nImageObjCnt != 0) ? xObjWork.toString() : "") + ">>\rendobj\r" );
		pOut.append( strWork.toString() );
		resWork	= null;
		ptnWork	= null;
		xObjWork= null;
	}

	/**
	 * 指定されたフォントの指定されたインデックスの関連オブジェクトを新Fontオブジェクトとして作成する.
	 * @param	pcOut		出力バッファ
	 * @param	nNum		フォント番号
	 * @param	nIdx		関連オブジェクトのインデックス
	 */
	private void CreateNewStyleFontObject( StringBuffer pcOut, int nNum, int nIdx ) {
		// Byte length of pcOut before appending; the difference afterwards is this object's
		// rewritten size.
		int	nlastPosition	= 0;
	  int[] nPosition = new int[1];
    String   cBuffer;
	  int   nObjIdx;

	  try {
      nlastPosition = pcOut.toString().getBytes(cPdfEncoding).length;
    } catch (Exception e) {
      e.printStackTrace();
    }

		// pnRelateObjNums holds the original object numbers in the order font, descendant font,
		// descriptor, and nIdx selects one of them.
		nObjIdx = lpFontInfo[nNum - 1].pnRelateObjNums[nIdx];

		byte pcLine[] = new byte[lpObjInfo[nObjIdx - 1].nObjLength];
		fdR.seek( lpObjInfo[nObjIdx - 1].nFilePos );
    try {
      fdR.read( pcLine, 0, lpObjInfo[nObjIdx - 1].nObjLength );
    }
    catch (IOException e) { }

    nPosition[0] = 0;
		// Skips the original "N 0 obj" line, which is replaced by the header using the new number.
		GetOneLine( pcLine, nPosition );

		sprintf.f(strWork, "%d 0 obj\r", lpFontInfo[nNum - 1].pnNewRelObjNums[nIdx]);
 		pcOut.append( strWork.toString() );

 		// Each line is copied with a CR ending until the endobj line, which is also copied. A
 		// reference to the descendant font or descriptor is rewritten to the new number of the
 		// next related object (nIdx + 1), which relies on the related objects being kept in that
 		// order; the descendant reference is always written as a one-element array.
 		do {
			cBuffer = GetOneLine( pcLine, nPosition );
			if( cBuffer.startsWith( "/DescendantFonts" ) ){
				sprintf.f(strWork, "/DescendantFonts [ %d 0 R ]\r", lpFontInfo[nNum - 1].pnNewRelObjNums[nIdx + 1]);
      }
			else if( cBuffer.startsWith( "/FontDescriptor" ) ) {
				sprintf.f(strWork, "/FontDescriptor %d 0 R\r", lpFontInfo[nNum - 1].pnNewRelObjNums[nIdx + 1]);
      }
			else {
				sprintf.f(strWork, "%s\r", cBuffer);
      }

			pcOut.append( strWork.toString() );
		}
		while( !cBuffer.startsWith( "endobj" ) );

    cBuffer = pcOut.toString();

    try {
      // The stored nNewObjLength is used later both for the first-part offsets and for the
      // shared-object hint lengths, so this method must have run for every font object before
      // those values are read.
      lpObjInfo[nObjIdx-1].nNewObjLength = pcOut.toString().getBytes(cPdfEncoding).length - nlastPosition;
    } catch (Exception e) {
      e.printStackTrace();
    }
	}

	/**
	 *  指定ページ、指定インデックスのImageオブジェクトを作成する.
	 * @param	nNum		ページインデックス(0起点)
	 * @param	nIdx		インデックス
	 * @param	fPutFlag	新オブジェクトを出力バッファに作成してよい場合はtrue<br>
	 * 	  								Image配列と格納サイズの取得のみを行う場合はfalse
	 * @return	新オブジェクトを格納したバイト配列。fPutFlagがfalseの場合はnull
	 */
	private byte[] CreateNewStyleImageObject( int nNum, int nIdx, boolean fPutFlag ) {
		int				i;
		byte[]			pcRet		= null;
		byte[]			pcLine		= new byte[256];
		byte[]			pcBuffer	= null;
		byte[]			pcHead		= null;
		StringBuffer	strBuff		= new StringBuffer( );
		int[]			nPosition	= new int[1];
		int				nObjIdx;
		int				nHeadLen;
		String			cBuffer;

		// Takes the object that follows the image object to be its stream length object: index
		// nObjIdx - 1 is that length object, and nObjIdx - 2 is the image itself.
		nObjIdx	= lpPageInfo[nNum].pnImageObjNums[nIdx] + 1;

		// When only a size is wanted and it was already computed, the method returns at once;
		// nNewObjLength acts as a cache between calls.
		if(lpObjInfo[nObjIdx - 2].nNewObjLength != 0 && !fPutFlag)
			return( null );

		// 直後の長さオブジェクトからストリーム長を取得
		fdR.seek( lpObjInfo[nObjIdx - 1].nFilePos );
    try {
      fdR.read( pcLine, 0, lpObjInfo[nObjIdx - 1].nObjLength );
    }
    catch (IOException e) { }

		// Skips the length object's header line; the second line must be a bare integer, and
		// Integer.parseInt throws on anything else.
		nPosition[0] = 0;
		GetOneLine( pcLine, nPosition );
		cBuffer = GetOneLine( pcLine, nPosition );
		lpPageInfo[nNum].pnImageStrmLens[nIdx] = Integer.parseInt( cBuffer );

		// Only the first 256 bytes are read, so the image dictionary must end with a line starting
		// ">>" within them.
		fdR.seek( lpObjInfo[nObjIdx - 2].nFilePos );
    try {
      fdR.read( pcLine, 0, 256 );
    }
    catch (IOException e) { }

		nPosition[0] = 0;
		for(i = 0;; i++)
		{
			cBuffer = GetOneLine( pcLine, nPosition);

			if( i == 0 )
				sprintf.f(strWork, "%d 0 obj\r", lpPageInfo[nNum].pnNewImageObjNums[nIdx]);
			else if( cBuffer.startsWith( "/Length" ) )
				sprintf.f(strWork, "/Length %d\r", lpPageInfo[nNum].pnImageStrmLens[nIdx]);
			else
				sprintf.f(strWork, "%s\r", cBuffer);

			strBuff.append( strWork.toString() );

			if(cBuffer.startsWith(">>"))
			{
				// nPosition is the number of original bytes up to and including the line that
				// closes the dictionary. The new size is the old size minus that header plus the
				// new header. For example, a 5000-byte object with a 60-byte header rewritten as
				// 48 characters becomes 4988 bytes.
				nHeadLen = nPosition[0];

				lpObjInfo[nObjIdx - 2].nNewObjLength = (lpObjInfo[nObjIdx - 2].nObjLength)
														   - nHeadLen + strBuff.length();

				if( !fPutFlag )
					break;

				// Splices the new header in front of the original bytes that follow the
				// dictionary, so the stream data is copied unchanged; the header is copied by
				// character count, so it must encode at one byte per character.
				pcBuffer = new byte[lpObjInfo[nObjIdx - 2].nObjLength];
				pcRet	 = new byte[lpObjInfo[nObjIdx - 2].nNewObjLength];

				fdR.seek( lpObjInfo[nObjIdx - 2].nFilePos );
        try {
          fdR.read( pcBuffer, 0, lpObjInfo[nObjIdx - 2].nObjLength );
        }
        catch (IOException e) { }

        try {
          pcHead = strBuff.toString().getBytes(cPdfEncoding);
        }
        catch(UnsupportedEncodingException e) {}

				System.arraycopy(pcHead, 0, pcRet, 0, strBuff.length());
				System.arraycopy( pcBuffer, nHeadLen,
								  pcRet, strBuff.length(),
								  lpObjInfo[nObjIdx - 2].nObjLength - nHeadLen );
				pcBuffer = null;
				break;
			}
		}
		pcLine	= null;
		strBuff	= null;

		return( pcRet );
	}

	/**
	 *  指定ページ、指定インデックスのPatternオブジェクトを作成する.
	 * @param	nNum		ページインデックス(0起点)
	 * @param	nIdx		インデックス
	 * @param	fPutFlag	新オブジェクトを出力バッファに作成してよい場合はtrue<br>
	 * 	  								Pattern配列と格納サイズの取得のみを行う場合はfalse
	 * @return	新オブジェクトを格納したバイト配列。fPutFlagがfalseの場合はnull
	 */
	private byte[] CreateNewStylePtnObject( int nNum, int nIdx, boolean fPutFlag ) {
		int i;
		byte[]			pcRet = null;
		byte[]			pcLine = new byte[256];
		byte[]			pcBuffer = null;
		byte[]			pcHead = null;
		StringBuffer	strBuff	= new StringBuffer( );
		int[]			nPosition	= new int[1];
		int				nObjIdx;
		int				nHeadLen;
		String			cBuffer;

		// Same layout as images: the pattern object is followed by an object holding its stream
		// length.
		nObjIdx	= lpPageInfo[nNum].pnPtnObjNums[nIdx] + 1;

		if( lpObjInfo[nObjIdx - 2].nNewObjLength != 0 && !fPutFlag )
			return( null );

		// 直後の長さオブジェクトからストリーム長を取得
		fdR.seek( lpObjInfo[nObjIdx - 1].nFilePos );
    try {
      fdR.read( pcLine, 0, lpObjInfo[nObjIdx - 1].nObjLength );
    }
    catch (IOException e) { }

		nPosition[0] = 0;
		GetOneLine( pcLine, nPosition );
		cBuffer = GetOneLine( pcLine, nPosition );
		lpPageInfo[nNum].pnPtnStrmLens[nIdx] = Integer.parseInt( cBuffer );

		fdR.seek( lpObjInfo[nObjIdx - 2].nFilePos );
    try {
      fdR.read( pcLine, 0, 256 );
    }
    catch (IOException e) { }

		// The header is rewritten exactly as for images: new object number, literal /Length, other
		// lines kept, ending at the first line that starts with ">>".
		nPosition[0] = 0;
		for(i = 0;; i++) {
			cBuffer = GetOneLine( pcLine, nPosition);
			if( i == 0 )
				sprintf.f(strWork, "%d 0 obj\r", lpPageInfo[nNum].pnNewPtnObjNums[nIdx]);
			else if( cBuffer.startsWith( "/Length" ))
				sprintf.f(strWork, "/Length %d\r", lpPageInfo[nNum].pnPtnStrmLens[nIdx]);
			else
				sprintf.f(strWork, "%s\r", cBuffer);

			strBuff.append( strWork.toString() );

			if( cBuffer.startsWith( ">>" ) ) {
				nHeadLen = nPosition[0];

				lpObjInfo[nObjIdx - 2].nNewObjLength	= (lpObjInfo[nObjIdx - 2].nObjLength) - nHeadLen + strBuff.length();

				if( !fPutFlag )
					break;

				pcBuffer  = new byte[lpObjInfo[nObjIdx - 2].nObjLength];
				pcRet	  = new byte[lpObjInfo[nObjIdx - 2].nNewObjLength];

				fdR.seek( lpObjInfo[nObjIdx - 2].nFilePos );
        try {
          fdR.read( pcBuffer, 0, lpObjInfo[nObjIdx - 2].nObjLength );
        }
        catch (IOException e) { }

        try {
          pcHead = strBuff.toString().getBytes(cPdfEncoding);
        }
        catch(UnsupportedEncodingException e) {}

				System.arraycopy(pcHead, 0, pcRet, 0, strBuff.length());
				System.arraycopy( pcBuffer, nHeadLen, pcRet, strBuff.length(), lpObjInfo[nObjIdx - 2].nObjLength - nHeadLen );
				pcBuffer = null;
				break;
			}
		}
		pcLine	= null;
		strBuff	= null;

		return( pcRet );
	}

	/**
	 *  指定ページの新オブジェクト数とバイト長を取得する.
	 * @param	nNum			ページインデックス(0起点)
	 * @param	puRet			新オブジェクト数を返す配列
	 * @param	pnPageLine1st	新オブジェクトのバイト長を返す配列
	 */
	private void GetObjectCountAndLength( int nNum, int[] puRet, int[] pnPageLine1st ) {
		// Returns, through puRet and pnPageLine1st, the object count and byte length that the hint
		// table records for page nNum (0-based). The base of 4 counts the page object, the
		// resource object, the contents index and one content stream. Every Create* call here
		// serves to measure a length, or to fill nNewObjLength as a side effect; nothing is
		// written to the file.
		int nRet =   4;
		int uPageLine1st = 0;
		int i, j;
		int	nTmpNum;
		int	nTmpLen;

		cPageBuff.setLength(0);
		CreateNewStylePageObject( cPageBuff, nNum + 1 );
		cConIdxBuff.setLength(0);
		CreateNewStyleContentsIndexObject( cConIdxBuff, nNum + 1 );
		pcResBuff.setLength(0);
		CreateNewStyleResourceObject( pcResBuff, nNum + 1 );

		uPageLine1st =	(cPageBuff.length())   +
						(pcResBuff.length())   +
		                (cConIdxBuff.length()) ;

		// The first page's share also covers every font object, its own images and patterns, its
		// second content stream, all forms, and every common image and pattern, because all of
		// these are written in the first part.
		if( nNum == 0 ) {
			for( i = 0; i < lpFontInfo.length; i++ )
			{
				if( lpFontInfo[i].nUseSameFont == 0 )
				{
					// A font marked as reusing another font's objects is skipped, so shared
					// objects are counted once.
					nRet += (nTmpNum = lpFontInfo[i + 1 - 1].nRelateObjCnt);

					int[] pnRelateObjNums = lpFontInfo[i + 1 - 1].pnRelateObjNums;
					for( j = 0; j < nTmpNum; j++ )
					{
						cFontBuffer.setLength(0);
						CreateNewStyleFontObject( cFontBuffer, i + 1, j );
						uPageLine1st += cFontBuffer.length();
					}
				}
			}

			for( i = 0; i < lpPageInfo[nNum].nImageObjCnt; i++ )
			{
				// The returned bytes are not used; the call with false only fills nNewObjLength
				// and the stream length.
				byte pcRet2[] = CreateNewStyleImageObject( 0, i, false );
				uPageLine1st += lpObjInfo[lpPageInfo[nNum].pnImageObjNums[i] - 1].nNewObjLength;
			}
			nRet += lpPageInfo[nNum].nImageObjCnt;

			for( i = 0; i < lpPageInfo[nNum].nPtnObjCnt; i++ )
			{
				byte pcRet2[] = CreateNewStylePtnObject( 0, i, false );
				uPageLine1st += lpObjInfo[lpPageInfo[nNum].pnPtnObjNums[i] - 1].nNewObjLength;
			}
			nRet += lpPageInfo[nNum].nPtnObjCnt;

			// A content object grows only when its new number has more digits than the old one,
			// which matches CreateNewStyleContentsData. For example, old 7 and new 12 add one
			// byte; a shorter number is padded in place and leaves the size unchanged.
			nTmpNum = GetDecimalValueCharCount( lpPageInfo[nNum].nContentsObj[0] );
			nTmpLen = GetDecimalValueCharCount( lpPageInfo[nNum].nNewContentsObj[0] );
			uPageLine1st += lpObjInfo[lpPageInfo[nNum].nContentsObj[0] - 1].nObjLength;

			if( nTmpNum < nTmpLen ) {
				uPageLine1st += nTmpLen - nTmpNum;
      }

			if( lpPageInfo[nNum].nContentsObj[1] != 0 )
			{
				nTmpNum = GetDecimalValueCharCount(lpPageInfo[nNum].nContentsObj[1]);
				nTmpLen = GetDecimalValueCharCount(lpPageInfo[nNum].nNewContentsObj[1]);

				uPageLine1st += lpObjInfo[lpPageInfo[nNum].nContentsObj[1] - 1].nObjLength;

				if( nTmpNum < nTmpLen ) {
					uPageLine1st += nTmpLen - nTmpNum;
        }

				nRet++;
			}
			for( i = 0; i < nFormObjCnt; i++ )
			{
				nTmpNum = GetDecimalValueCharCount( lpPageInfo[pnFormObjPageNums[i] - 1].nContentsObj[0] );
				nTmpLen = GetDecimalValueCharCount( lpPageInfo[pnFormObjPageNums[i] - 1].nNewContentsObj[0] );

				uPageLine1st += lpObjInfo[lpPageInfo[pnFormObjPageNums[i] - 1].nContentsObj[0] - 1].nObjLength;

				if( nTmpNum < nTmpLen ) {
					uPageLine1st += nTmpLen - nTmpNum;
        }
			}
			nRet += nFormObjCnt;
			for( i = 0; i < nCommonImageCnt; i++ )
			{
				byte pcRet2[] = CreateNewStyleImageObject( lpImageInfo[i].nPageNum - 1, lpImageInfo[i].nImageIndex, false );
				uPageLine1st += lpObjInfo[lpImageInfo[i].nObjectNum - 1].nNewObjLength;
			}
			nRet += nCommonImageCnt;

			for( i = 0; i < nCommonPtnCnt; i++ )
			{
				byte pcRet2[] = CreateNewStylePtnObject( lpPtnInfo[i].nPageNum - 1, lpPtnInfo[i].nPtnIndex, false );
				uPageLine1st += lpObjInfo[lpPtnInfo[i].nObjectNum - 1].nNewObjLength;
			}
			nRet += nCommonPtnCnt;
		}
		else
		{
			// A later page counts only the images and patterns written alongside it: those not on
			// the first page and not marked common.
			int uPageLine1st_S;
			boolean fFlag = false;
			for( i = 0; i < lpPageInfo[nNum].nImageObjCnt; i++ )
			{
				fFlag = false;
				for(j = 0; j < lpPageInfo[0].nImageObjCnt; j++)
				{
					if( lpPageInfo[nNum].pnImageObjNums[i] == lpPageInfo[0].pnImageObjNums[j] )
					{
						fFlag = true;
						break;
					}
				}
				if( fFlag == false ) {
					if( pbImageIsValid[lpPageInfo[nNum].pnImageNums[i] - 1] != 0 )
					{
						uPageLine1st_S = nRet;
						nRet++;

						byte pcRet2[] = CreateNewStyleImageObject( nNum, i, false );
						uPageLine1st += lpObjInfo[lpPageInfo[nNum].pnImageObjNums[i] - 1].nNewObjLength;
					}
					else
						nRet += 0;
				}
				else
					nRet += 0;
 			}

 			for( i = 0; i < lpPageInfo[nNum].nPtnObjCnt; i++ )
			{
				fFlag = false;
				for( j = 0; j < lpPageInfo[0].nPtnObjCnt; j++ )
				{
					if( lpPageInfo[nNum].pnPtnObjNums[i] == lpPageInfo[0].pnPtnObjNums[j] )
					{
						fFlag = true;
						break;
					}
				}
				if( fFlag == false ) {
					Object fBuf = hPtnsIsValid.get( lpPageInfo[nNum].pnPtnNames[i] );
					// A pattern missing from hPtnsIsValid is not counted for this page.
					if( fBuf != null )
					{
						if( !fBuf.equals( "0" ))
						{
							uPageLine1st_S = nRet;
							nRet++;

							byte pcRet2[] = CreateNewStylePtnObject( nNum, i, false );
							uPageLine1st += lpObjInfo[lpPageInfo[nNum].pnPtnObjNums[i] - 1].nNewObjLength;
						}
					}
				}
			}

			// For a two-stream page only its own second stream is counted, since the shared form
			// is written in the first part.
			if( lpPageInfo[nNum].nContentsObj[1] != 0 )
			{
				nTmpNum = GetDecimalValueCharCount( lpPageInfo[nNum].nContentsObj[1] );
				nTmpLen = GetDecimalValueCharCount( lpPageInfo[nNum].nNewContentsObj[1] );

				uPageLine1st_S = lpObjInfo[lpPageInfo[nNum].nContentsObj[1] - 1].nObjLength;
				uPageLine1st += uPageLine1st_S;

				if( nTmpNum < nTmpLen ) {
					uPageLine1st += nTmpLen - nTmpNum;
        }
			}
			else
			{
				nTmpNum = GetDecimalValueCharCount( lpPageInfo[nNum].nContentsObj[0] );
				nTmpLen = GetDecimalValueCharCount( lpPageInfo[nNum].nNewContentsObj[0] );

				uPageLine1st_S = lpObjInfo[lpPageInfo[nNum].nContentsObj[0] - 1].nObjLength;
				uPageLine1st += uPageLine1st_S;

				if( nTmpNum < nTmpLen )
					uPageLine1st += (nTmpLen - nTmpNum);
			}
		}

		puRet[0]		= nRet;
		pnPageLine1st[0]= uPageLine1st;
	}

	/**
	 * バイト配列に値をビット単位で格納する.
	 * @param	pcBuffer	出力先配列
	 * @param	nStart		格納開始位置
	 * @param	nStartIdxs	入出力パラメータ: 格納開始位置のバイト内ビット位置
	 * @param	nBitIdx		格納対象値の読み出し開始ビット位置
	 * @param	nBitsPerMargin		格納するビット数
	 * @param	nBitsPerInteger		格納対象となる値
	 * @param	nShift		格納対象値の読み出し開始バイト位置
	 * @return	次の書き込み位置
	 */
	private int SetObjCntMarginTable( byte pcBuffer[], int nStart, int nStartIdxs[], int nBitIdx, int nBitsPerMargin, int nBitsPerInteger, int nShift ) {
		// Copies nBitsPerMargin bits of the value nBitsPerInteger into pcBuffer, starting at byte
		// nStart and at bit position nStartIdxs[0], which is updated for the next call. Reading
		// starts in the big-endian copy at byte nShift, bit nBitIdx. For example, with a width of
		// 3 and the value 5, callers pass nShift 3 and nBitIdx 5, so bits 1, 0, 1 are written.
		// Bits are only ORed in, so the destination must have been zeroed.
		int	nStartIdx;
		nStartIdx = nStartIdxs[0];
		int i;
		int nByteIdx = 0;
    byte pch[] = new byte[4];

		pch[0] = (byte)( ( nBitsPerInteger >> 24 ) & 0xff );
		pch[1] = (byte)( ( nBitsPerInteger >> 16 ) & 0xff );
		pch[2] = (byte)( ( nBitsPerInteger >> 8  ) & 0xff );
		pch[3] = (byte)( nBitsPerInteger & 0xff );

		nByteIdx = nBitIdx;
		for( i = 0; i < nBitsPerMargin; i++ )
		{
			if( ( pch[nShift] & bMask[nByteIdx] ) != 0 )
				pcBuffer[nStart] |= bMask[nStartIdx];

			nByteIdx++;
			if( nByteIdx >= 8 )
			{
				nByteIdx = 0;
				nShift++;
			}

			if( ( ++nStartIdx ) >= 8 )
			{
				nStartIdx = 0;
				nStart++;
			}
		}
		nStartIdxs[0] = nStartIdx;
		return( nStart );
	}

	/**
	 *  ヒントテーブルオブジェクトを作成する.
	 * @param	pcHintTbl		格納バッファ
	 * @param	fRet			falseの場合は作成したオブジェクトをpcHintTbl[0]に格納する<br>
	 * 	  							trueの場合は長さの取得のみ
	 * @param	pnLength		圧縮後のストリーム長を格納する配列
   * @return	ヒントテーブルオブジェクト全体のバイト長
	 */
	private int CreateHintTable( byte pcHintTbl[][], boolean fRet, int[] pnLength ) {
		// Builds the hint stream: a 36-byte page-offset header, per-page object-count and length
		// tables, a second copy of the length table, a 24-byte shared-object header, and a
		// shared-object length table. It is then compressed and wrapped as a stream object. It
		// returns the full object size and puts the compressed length in pnLength[0]. With fRet
		// false the object bytes go to pcHintTbl[0].
		byte	pcHintTblHeader[]	= new byte[HINT_TBL_HEADER_LEN];
		int		nItemCnt		= 0;
		int[]	nBitIdx			= new int[1];
		int[]	nBitIdx2		= new int[1];
		int[]	nPageObjCnts	= new int[1];
		int[]	nPageObjLens	= new int[1];
		int		nMinObjLen		= Integer.MAX_VALUE;
		int		nMaxObjLen		= 0;
		int		nMaxObjCnt		= 0;
		int		nMinObjCnt		= 999999999;
		int		nPageObjCnt;
		int		nPageObjLen;
		int		i, j, k, h, p, q;
		int		l;
		int		nL;
		int		m;

		// First pass over all pages for the minimum and maximum object count and length; the first
		// page's count, nItemCnt, is also the number of shared-object entries.
		for( i = 0; i < nPageCount; i++ )
		{
			GetObjectCountAndLength( i, nPageObjCnts, nPageObjLens );
			nPageObjCnt = nPageObjCnts[0];
			nPageObjLen = nPageObjLens[0];

			if( i == 0 )
				nItemCnt = nPageObjCnt;

			if( nMinObjCnt > nPageObjCnt ) {
				nMinObjCnt = nPageObjCnt;
      }
			if( nMaxObjCnt < nPageObjCnt ) {
				nMaxObjCnt = nPageObjCnt;
      }
			if( nMinObjLen > nPageObjLen ) {
				nMinObjLen = nPageObjLen;
      }
			if( nMaxObjLen < nPageObjLen ) {
				nMaxObjLen = nPageObjLen;
      }
		}

		// Field widths in bits. For example, a maximum of 9 objects per page needs 4 bits, and a
		// maximum length of 70000 bytes needs 17.
		int nMidShift = GetCountToNeedBitCount(nMaxObjCnt);
		int nMidItemShift = GetCountToNeedBitCount(nMaxObjLen);

		// ページオフセットヒントテーブルのヘッダ
		SetToHeaderForShortInteger( pcHintTblHeader,
		  SetToHeaderForShortInteger( pcHintTblHeader,
		    SetToHeaderForShortInteger( pcHintTblHeader,
		      SetToHeaderForShortInteger( pcHintTblHeader,
		        SetToHeaderForShortInteger( pcHintTblHeader,
		          SetToHeaderForInteger( pcHintTblHeader,
		            SetToHeaderForShortInteger( pcHintTblHeader,
		              SetToHeaderForInteger( pcHintTblHeader,
		                SetToHeaderForShortInteger( pcHintTblHeader,
		                  SetToHeaderForInteger( pcHintTblHeader,
		                    SetToHeaderForShortInteger( pcHintTblHeader,
		                      SetToHeaderForInteger( pcHintTblHeader,
		                        SetToHeaderForInteger( pcHintTblHeader, 0, nMinObjCnt ),
		                        pn1stXReference[nHintTblObjNum - nLinearObjNum] ),
		                      nMidShift ), nMinObjLen ), nMidItemShift ),
		          0 ), 0 ), 0 ), nMidItemShift ), 0 ), nMidShift + 1 ), 0 ), 8 );

		// Packed table size in bytes, rounded up: a 4-bit width over 5 pages is 20 bits, which
		// needs 3 bytes.
		int nObjCntTblSize		= ((nMidShift * nPageCount) + 7) / 8;
		// Bit offset and start byte used to read the low nMidShift bits of a big-endian int: for
		// 10 bits, nSig is 2 and the index is 6, so reading starts at bit 6 of byte 2.
		int nIdxSetObjCntTbl	= (nMidShift % 8) == 0 ? 0 : 8 - (nMidShift % 8);
		int nSig				= 3 - (nMidShift / 8) + ((nMidShift % 8) == 0 ? 1 : 0);
		int nObjLenTblSize		= ((nMidItemShift * nPageCount) + 7) / 8;
		int nIdxSetObjLenTbl	= (nMidItemShift % 8) == 0 ? 0 : 8 - (nMidItemShift % 8);
		int nLenSig				= 3 - (nMidItemShift / 8) + ((nMidItemShift % 8) == 0 ? 1 : 0);

		// Total uncompressed size; the length table is counted twice because the loop further down
		// writes the page lengths a second time.
		int nWriteHintTblLen	= HINT_TBL_HEADER_LEN + SHARE_HINT_TBL_HEADER_LEN;
		nWriteHintTblLen += nObjCntTblSize;
		nWriteHintTblLen += nObjLenTblSize * 2;
		nWriteHintTblLen += ((nMidItemShift * nItemCnt) + 7) / 8;
		nWriteHintTblLen += 4;

		byte[] pcNewHintTbl = new byte[nWriteHintTblLen];
		System.arraycopy( pcHintTblHeader, 0, pcNewHintTbl, 0, HINT_TBL_HEADER_LEN );

		int nCntPos = HINT_TBL_HEADER_LEN;
		int nLenPos = nCntPos + nObjCntTblSize;
		// The tables are zeroed before packing because SetObjCntMarginTable only sets bits.
		for( h = nCntPos; h < nCntPos + nObjCntTblSize; h++)
			pcNewHintTbl[h] = 0;

		for( h = nLenPos; h < nLenPos + nObjLenTblSize; h++ )
			pcNewHintTbl[h] = 0;

		nBitIdx2[0] = 0;
		nBitIdx[0]	= 0;

		// Second pass stores each page's difference from the minimum, so every value fits in the
		// width chosen above.
		for( i = 0; i < nPageCount; i++ )
		{
			GetObjectCountAndLength( i, nPageObjCnts, nPageObjLens );
			nPageObjCnt = nPageObjCnts[0];
			nPageObjLen = nPageObjLens[0];

			nCntPos = SetObjCntMarginTable(pcNewHintTbl, nCntPos, nBitIdx,
							           nIdxSetObjCntTbl, nMidShift,
							           nPageObjCnt - nMinObjCnt, nSig);
			nLenPos = SetObjCntMarginTable(pcNewHintTbl, nLenPos, nBitIdx2,
							           nIdxSetObjLenTbl, nMidItemShift,
							           nPageObjLen - nMinObjLen, nLenSig);
		}

		int nStartShared = HINT_TBL_HEADER_LEN + nObjCntTblSize + nObjLenTblSize;
		for(h = nStartShared; h < nStartShared + nObjLenTblSize; h++)
			pcNewHintTbl[h] = 0;

		int nIdxSetTbl3	= (nMidItemShift % 8) == 0 ? 0 : 8 - (nMidItemShift % 8);
		int nSig3		= 3 - (nMidItemShift / 8) + ((nMidItemShift % 8) == 0 ? 1 : 0);

		nBitIdx2[0] = 0;
		for( i = 0; i < nPageCount; i++ ) {
			GetObjectCountAndLength( i, nPageObjCnts, nPageObjLens );
			nStartShared = SetObjCntMarginTable(pcNewHintTbl, nStartShared, nBitIdx2,
										nIdxSetTbl3, nMidItemShift, nPageObjLens[0] - nMinObjLen, nSig3 );
		}

		// Regenerates every distinct font object so that each nNewObjLength is current before the
		// shared-object lengths below read them.
		for( i = 0; i < nMaxFontNum; i++ )
		{
			if( lpFontInfo[i].nUseSameFont == 0 )
			{
				for( j = 0; j < lpFontInfo[i].nRelateObjCnt; j++ )
				{
					cFontBuffer.setLength(0);
					CreateNewStyleFontObject( cFontBuffer, i + 1, j );
				}
			}
		}

		// 共有オブジェクトヒントテーブルのヘッダ
		int nSharedHeaderPos = HINT_TBL_HEADER_LEN + nObjCntTblSize + nObjLenTblSize * 2;

		nStartShared = SetToHeaderForInteger( pcNewHintTbl, nSharedHeaderPos, 0 );
		nStartShared = SetToHeaderForInteger( pcNewHintTbl, nStartShared, 16 );
		nStartShared = SetToHeaderForInteger( pcNewHintTbl, nStartShared, nItemCnt );
		nStartShared = SetToHeaderForInteger( pcNewHintTbl, nStartShared, nItemCnt );
		nStartShared = SetToHeaderForShortInteger( pcNewHintTbl, nStartShared, 0 );

		// Shared-object lengths are stored as differences from 16; the same minimum is written in
		// the header just above.
		int nMinSharedLen = 16;
		nStartShared = SetToHeaderForInteger( pcNewHintTbl, nStartShared, nMinSharedLen );

		nStartShared = SetToHeaderForShortInteger( pcNewHintTbl, nStartShared, nMidItemShift);

		int nShrObjLenTblSize = ((nMidItemShift * nItemCnt) + 7) / 8;
		int nIdxSetShrTbl	= (nMidItemShift % 8) == 0 ? 0 : 8 - (nMidItemShift % 8);
		int nShrSig			= 3 - (nMidItemShift / 8) + ((nMidItemShift % 8) == 0 ? 1 : 0);

		nStartShared = nSharedHeaderPos + SHARE_HINT_TBL_HEADER_LEN;
		for( h = nStartShared; h < nStartShared + nShrObjLenTblSize; h++)
			pcNewHintTbl[h] = 0;

		// Shared-object entries follow the first page's write order: page object, resources,
		// contents index, fonts, content streams, images, patterns, then forms.
		cPageBuff.setLength(0);
		CreateNewStylePageObject( cPageBuff, 1 );
		l = cPageBuff.length();

		nBitIdx2[0]		= 0;
		nStartShared = SetObjCntMarginTable( pcNewHintTbl,
											 nStartShared,
											 nBitIdx2,
											 nIdxSetShrTbl, nMidItemShift, l - nMinSharedLen, nShrSig );
	pcResBuff.setLength(0);
	CreateNewStyleResourceObject( pcResBuff, 1 );
	nStartShared = SetObjCntMarginTable( pcNewHintTbl, nStartShared, nBitIdx2,
										  nIdxSetShrTbl, nMidItemShift, pcResBuff.length() - nMinSharedLen, nShrSig );

	cConIdxBuff.setLength(0);
	CreateNewStyleContentsIndexObject( cConIdxBuff, 1 );
	nStartShared = SetObjCntMarginTable( pcNewHintTbl, nStartShared, nBitIdx2, nIdxSetShrTbl, nMidItemShift,
									  cConIdxBuff.length() - nMinSharedLen, nShrSig );

	for( p = 0; p < lpPageInfo[0].nFontObjCnt; p++ )
	{
		q = lpPageInfo[0].pnFontNums[p];
		if( lpFontInfo[q-1].nUseSameFont == 0 )
		{
			for( k = 0; k < lpFontInfo[q-1].nRelateObjCnt; k++ ) {
				nStartShared = SetObjCntMarginTable( pcNewHintTbl, nStartShared, nBitIdx2,
											  nIdxSetShrTbl, nMidItemShift,
											  lpObjInfo[lpFontInfo[q - 1].pnRelateObjNums[k] - 1].nNewObjLength - nMinSharedLen, nShrSig );
			}
		}
	}

	nL = GetDecimalValueCharCount( lpPageInfo[0].nContentsObj[0] );
	m = GetDecimalValueCharCount( lpPageInfo[0].nNewContentsObj[0] );
	// Also stores the rewritten size of the first page's content stream, which the first-part
	// offset calculation in OptimizePDF reads later.
	l = lpObjInfo[lpPageInfo[0].nContentsObj[0] - 1].nNewObjLength = lpObjInfo[lpPageInfo[0].nContentsObj[0] - 1].nObjLength + (m - nL);

	nStartShared = SetObjCntMarginTable( pcNewHintTbl, nStartShared, nBitIdx2,
									  nIdxSetShrTbl, nMidItemShift,
									  l - nMinSharedLen, nShrSig );

	if(lpPageInfo[0].nContentsObj[1] != 0)
	{
		nL = GetDecimalValueCharCount( lpPageInfo[0].nContentsObj[1]);
		m = GetDecimalValueCharCount( lpPageInfo[0].nNewContentsObj[1]);
		l = lpObjInfo[lpPageInfo[0].nContentsObj[1] - 1].nNewObjLength = lpObjInfo[lpPageInfo[0].nContentsObj[1] - 1].nObjLength + (m - nL);

		nStartShared = SetObjCntMarginTable( pcNewHintTbl, nStartShared, nBitIdx2,
									  nIdxSetShrTbl, nMidItemShift,
									  l - nMinSharedLen, nShrSig );
	}

	for( k = 0; k < lpPageInfo[0].nImageObjCnt; k++ )
	{
		byte	pcRet2[] = CreateNewStyleImageObject( 0, k, false );
		l = lpObjInfo[lpPageInfo[0].pnImageObjNums[k] - 1].nNewObjLength;

		nStartShared = SetObjCntMarginTable( pcNewHintTbl,
									  nStartShared, nBitIdx2,
									  nIdxSetShrTbl, nMidItemShift,
									  l - nMinSharedLen, nShrSig );
	}

	for( k = 0; k < lpPageInfo[0].nPtnObjCnt; k++ )
	{
		byte	pcRet2[] = CreateNewStylePtnObject( 0, k, false );
		l = lpObjInfo[lpPageInfo[0].pnPtnObjNums[k] - 1].nNewObjLength;

		nStartShared = SetObjCntMarginTable( pcNewHintTbl,
									  nStartShared, nBitIdx2,
									  nIdxSetShrTbl, nMidItemShift,
									  l - nMinSharedLen, nShrSig );
	}

	for( q = 0; q < nFormObjCnt; q++ )
	{
		nL = GetDecimalValueCharCount(lpPageInfo[pnFormObjPageNums[q] - 1].nContentsObj[0]);
		m = GetDecimalValueCharCount(lpPageInfo[pnFormObjPageNums[q] - 1].nNewContentsObj[0]);
		l += lpObjInfo[lpPageInfo[pnFormObjPageNums[q] - 1].nContentsObj[0] - 1].nObjLength;
		if( nL < m )
			l += (m - nL);
		nStartShared = SetObjCntMarginTable( pcNewHintTbl,
											 nStartShared, nBitIdx2,
											 nIdxSetShrTbl, nMidItemShift,
											 l - nMinSharedLen, nShrSig );
	}

	// The packed table goes through a Deflater into memory; only the compressed byte count is
	// returned through pnLength.
	ByteArrayOutputStream baoStream = new ByteArrayOutputStream(nWriteHintTblLen);
	DeflaterOutputStream0	outStream = new DeflaterOutputStream0( baoStream,
			new Deflater(Deflater.DEFAULT_COMPRESSION));

	try {
		outStream.write(pcNewHintTbl, 0, nWriteHintTblLen );
	}
	catch( IOException e1 ) {
	}
	finally {
		try {
			outStream.close();
			baoStream.close();
		} catch (IOException e1) {}
	}

	byte[] pcCompressed = baoStream.toByteArray();
	int nLength = pcCompressed.length;

	// ストリームオブジェクトとして組み立てる
	try {
		baoStream.reset();
		// The length is an indirect reference to nHintTblLenObj, whose object carries the
		// compressed length in the file; lines end with a bare CR, except for the CR LF after the
		// stream keyword.
		sprintf.f(strWork, "%d 0 obj\r<< /S %d /Filter /FlateDecode /Length %d 0 R >>\rstream\r\n",
				nHintTblObjNum, nSharedHeaderPos, nHintTblLenObj);
		baoStream.write( strWork.toString().getBytes(cPdfEncoding) );
		baoStream.write( pcCompressed );
		baoStream.write( "\rendstream\rendobj\r".getBytes(cPdfEncoding) );
	}
	catch( IOException e1 ) {
	}
	finally {
		try {
			baoStream.close();
		} catch (IOException e1) {}
	}

	pcNewHintTbl = baoStream.toByteArray();
	int nRetLength = pcNewHintTbl.length;

	if( !fRet )
		pcHintTbl[0] = pcNewHintTbl;

	pnLength[0] = nLength;

  return nRetLength;
}

	/**
	 * 文字列を書き込み、現在の書き込みバイト長に加える.
	 * @param	strSource		入力文字列
	 * @param	fRecordArray	書き込み位置を本体のxref配列に記録する場合はtrue
	 * @return	書き込みを行ったらtrue
	 */
	private boolean WriteToPdfFile2( String strSource, boolean fRecordArray ) {
    // Returns false when cPdfEncoding is not supported; every caller treats false as a failed
    // write.
    byte[] cBuff = null;
    try {
      cBuff = strSource.getBytes(cPdfEncoding);
    }
    catch(UnsupportedEncodingException e) {
      return false;
    }
    return WriteToPdfFile2( cBuff, cBuff.length, fRecordArray );
	}

	/**
	 * バイト配列を書き込み、現在の書き込みバイト長に加える.
	 * @param	strSource		出力するバイト配列
	 * @param	nLen			出力するバイト数
	 * @param	fRecordArray	書き込み位置を本体のxref配列に記録する場合はtrue
	 * @return	書き込みを行ったらtrue
	 */
	private boolean WriteToPdfFile2(byte[] strSource, int nLen, boolean fRecordArray) {
		// The offset is recorded before the bytes are written, so each main xref slot holds the
		// start of the object written in that order.
		if(fRecordArray)
			pnMainXReference[nMainXRefIdx++] = nPdfWriteLength;
		try {
			fdW.write(strSource, 0, nLen);
		} catch (IOException e) { return false; }
		nPdfWriteLength += nLen;

		return true;
	}

	/**
	 * 先頭のオブジェクト番号を新番号に置き換えたハイパーリンクオブジェクトを作成する.
	 * @param	nObj			元のオブジェクト番号
	 * @param	newObjectNum	新オブジェクト番号
	 * @return	新オブジェクトを格納したバイト配列
	 */
	private byte[] CreateNewStyleHyperLinkData(int nObj,  int newObjectNum) {
		// Replaces the leading object number by dropping as many bytes as the old number has
		// digits and writing the new digits in front of the rest. For example, "12 0 obj" with new
		// number 105 becomes "105 0 obj". The result can be longer or shorter than the original
		// object.
		String strOBj = nObj + "";
		String strNewObj = newObjectNum + "";
		int nLen = lpObjInfo[nObj-1].nObjLength;

    byte[] pcBuffer = new byte[nLen];
		fdR.seek( lpObjInfo[nObj-1].nFilePos );
    try {
      fdR.read( pcBuffer, 0, nLen );
    }
		catch(Exception e)
		{
		}

		int i = 0;

		ByteArrayInputStream baiStream = new ByteArrayInputStream(pcBuffer);
		ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
		int byteData;

		for(i=0; i < strOBj.length(); i++)
		{
			byteData = baiStream.read();
		}

		for(i=0; i < strNewObj.length(); i++)
		{
			baoStream.write(strNewObj.charAt(i) );
		}

		while( (byteData = baiStream.read()) != -1 )
		{
			baoStream.write( byteData );
		}

		return(baoStream.toByteArray());
	}

	/**
	 *  コンテント情報を作成する. 新オブジェクト番号を設定する
	 * @param	nNum		ページインデックス(0起点)
	 * @param	nIdx		インデックス<br>
	 * 	  						0, 1 で Orig Contentの0,1indexを参照のこと<br>
	 * @param	pnLength	出力バイト数を返す配列
	 * @return	新オブジェクト用の新コンテントを格納したバイト配列
	 */
	private byte[] CreateNewStyleContentsData( int nNum, int nIdx, int pnLength[] ) {
		byte pcRet[]			= null;
		byte pcBuffer[]	= null;
		int pnPositions[]				= new int[2];
		int nOrigIdx;
		int i;
		// Digit counts of the old and new numbers decide whether the object can be patched in
		// place or must be copied into a larger array.
		int oldNum = GetDecimalValueCharCount( lpPageInfo[nNum].nContentsObj[nIdx] );
		int newNum = GetDecimalValueCharCount( lpPageInfo[nNum].nNewContentsObj[nIdx] );

    nOrigIdx = lpPageInfo[nNum].nContentsObj[nIdx];

 		pcBuffer = new byte[lpObjInfo[nOrigIdx - 1].nObjLength];
 		fdR.seek( lpObjInfo[nOrigIdx - 1].nFilePos );
    try {
      fdR.read( pcBuffer, 0, lpObjInfo[nOrigIdx - 1].nObjLength );
    }
		catch(IOException e) { }

		// 新長が既存より短いかもしくは同じ場合は新IDのみ更新
		if( oldNum >= newNum )
		{
			// "%-Nd" left-justifies the new number in the old number's width and pads it with
			// spaces. For example, old 123 and new 45 give "45 ", so the size is unchanged and the
			// original array is returned.
			sprintf.f(strWork, "%-" + oldNum + "d", lpPageInfo[nNum].nNewContentsObj[nIdx]);
			for( i = 0; i < oldNum; i++ )
			{
				pcBuffer[i] = (byte)strWork.charAt(i);
			}
			pnLength[0] = lpObjInfo[nOrigIdx - 1].nObjLength;
			pcRet = pcBuffer;
		}
		else
		{	// 長くなるものは新配列を作成
			pcRet= new byte[lpObjInfo[nOrigIdx - 1].nObjLength + (newNum - oldNum)];
			// A longer number needs a new header; the rest is copied from just after the old
			// header, which assumes the original first line is the number followed by " 0 obj" and
			// a single CR.
			sprintf.f(strWork, "%d 0 obj\r", lpPageInfo[nNum].nNewContentsObj[nIdx]);

			for( i = 0; i < strWork.length(); i++ )
			{
				pcRet[i] = (byte)strWork.charAt(i);
			}

			pnPositions[0]  = strWork.length();
			pnPositions[1] = oldNum + 7; // 番号の後の " 0 obj\r" の7文字
			System.arraycopy(pcBuffer, pnPositions[1], pcRet, pnPositions[0], (lpObjInfo[nOrigIdx - 1].nObjLength) - pnPositions[1]);

			pnLength[0] =  lpObjInfo[nOrigIdx - 1].nObjLength + (newNum - oldNum);
			pcBuffer = pcRet;
		}

		return( pcRet);
	}

	/**
	 *  PDF最適化の実行.
	 * @param	cPath1		対象ファイル
	 * @param	cPdfEncoding		対象文字列バイトエンコード
	 * @return 成功した場合は0、失敗した場合はマイナス値を返す
	 */
	public int OptimizePDF( String cPath1, String cPdfEncoding ) {
    // Returns 0 on success and a negative code otherwise: -8 when the file cannot be renamed, -1
    // when the work file cannot be opened, -11 when the file is already linearized, -2 to -6 for
    // parse failures, -9 for a file of one page or fewer, -7 when the output cannot be created,
    // and -10 for a failed write.
    int 	i, j;
    int   k;
		int 	l;
		int 	m;
		int		nCnt;
		int		uTmp;

		long 	uFLen		= 0;
		byte[]	pcLine		= new byte[1024];
		byte[] strMaxObj = new byte[256];
		byte[]			pcFontObjInfo	= null;

  	byte[][]	pcHintTbl	= new byte[1][];
    int		nTrailerRoot	= 0;
    int		nTrailerInfo	= 0;
		int	nRootParam		= 0;
    int		nRootOutlines	= 0;
    int		nKidsCnt		= 0;
    int		nRootLink		= 0;
    int		nLink			= 0;
    int		nLocalContentsLen	= 0;
    int		nRet			= 0;
		int		uHintTblLen[]	= new int[1];
		int[]	nPosition		= new int[1];
		String[]	strSub;
		String		strParam;

		AllocWorkBuffer();

    // The charset must be set before the first line is decoded, since GetOneLine depends on it.
    this.cPdfEncoding = cPdfEncoding;
    NO_PUT_HYPERLINK = true;

		File f_dest = new File( cPath1 );

		// From here on the input is read from the .Work copy and the new file is written under the
		// original name; the exits further down rename the copy back when the run fails.
		File f_work = new File( cPath1 + ".Work" );
		if( !f_dest.renameTo( f_work ) ) {
			return( -8 );
		}

		try {
			fdR = new CachedAccessFile( f_work, "r" );
		} catch (IOException e2) {
			return( -1 );
		}

		// Reads past the header bytes and checks the third line that follows: a /Linearized entry
		// there means the file was already processed, so its name is restored and nothing is
		// written.
		fdR.seek( pcPdfHeader.length );
    try {
      fdR.read( pcLine, 0, 1000 );
    }
		catch( IOException e1)	{ }

		nPosition[0] = 0;
    GetOneLine( pcLine, nPosition );
    GetOneLine( pcLine, nPosition );
		if( GetOneLine( pcLine, nPosition ).startsWith( "/Linearized" ) )	{
			// 最適化済みのファイルは元に戻す
			try {
				fdR.close();
			} catch (IOException e) {}
			f_work.renameTo( f_dest );
			return( -11 );
		}

		// The startxref keyword is searched for in the last 100 bytes, at positions 0 to 89, so
		// the keyword and its value must lie within that tail.
		uFLen = fdR.length();
		fdR.seek( uFLen - 100 );
    try {
      fdR.read( pcLine, 0, 100 );
    }
		catch( IOException e )	{ }

		byte startxref[] = { (byte)'s', (byte)'t', (byte)'a', (byte)'r', (byte)'t', (byte)'x', (byte)'r', (byte)'e', (byte)'f' };

		for( i = 0; i < 90; i++ )
		{
			for( j = 0; j < startxref.length && pcLine[i+j] == startxref[j]; j++ );
			if( j >= startxref.length ) {
				break;
 			}
		}

		// A RuntimeException anywhere below (a bad index or an unparsable number) closes both
		// files, deletes a partial output, restores the original name and is rethrown. The
		// labelled block is left by break with nRet already set for the failure.
		try {
		process: {
		if( i >= 90 )
		{
			nRet = -2;
			break process;
		}

		// "startxref" と改行に続くxrefの開始位置を取り出す
		m = 0;
		// Skips the keyword and one line-end byte, then copies the digits up to the next CR.
		for( i += startxref.length + 1; i < 100 && pcLine[i] != 0x0D; i++, m++ ) {
		    strMaxObj[m] = pcLine[i];
    }
		strMaxObj[m] = 0;

		int uList = ByteArrayToInteger( strMaxObj, m );
		fdR.seek( uList );

    // Reads everything from the xref table to the end of the file.
    byte[] pcXref = new byte[(int)(uFLen - uList)];
    try {
      fdR.read( pcXref, 0, (int)(uFLen - uList) );
    }
    catch(IOException e) { }

		nPosition[0] = 0;
		GetOneLine( pcXref, nPosition );

    // The second line is "first count"; count includes the free entry 0, which is why one is
    // subtracted.
    nPdfObjCnt = Integer.parseInt( GetSeparateStrings( GetOneLine( pcXref, nPosition ), " " )[1] );
    nPdfObjCnt--;

		lpObjInfo = new ObjInfo[nPdfObjCnt];

		// Assumes one xref section numbered from 0 with one entry per line; entry 0 is skipped,
		// the first token is taken as the file position, and generation numbers are ignored.
		for( i = 0; i <= nPdfObjCnt; i++ )
		{
      strSub = GetSeparateStrings( GetOneLine( pcXref, nPosition ), " " );
			if( i != 0 )
			{
				lpObjInfo[i - 1] = new ObjInfo();
        lpObjInfo[i - 1].nFilePos = Integer.parseInt( strSub[0] );
        lpObjInfo[i - 1].nObjNumber = i;
			}
		}
    if( !GetOneLine( pcXref, nPosition ).startsWith( "trailer" ) )
		{
			nRet = -3;
			break process;
		}

		// Each trailer line is expected to start with its key, and scanning stops at a line whose
		// first token is ">>"; both /Root and /Info are required (-4).
		do
		{
			strSub = GetSeparateStrings( GetOneLine( pcXref, nPosition ), " " );
			if( strSub[0].equals( "/Root" ) ){
				nTrailerRoot = Integer.parseInt( strSub[1] );
				lpObjInfo[nTrailerRoot - 1].bKind = OBJ_IS_CATALOG;
			}
			else if( strSub[0].equals( "/Info" ))
			{
				nTrailerInfo = Integer.parseInt( strSub[1] );
				lpObjInfo[nTrailerInfo - 1].bKind = OBJ_IS_INFO;
			}
		}
		while( !strSub[0].equals(">>") );

		if( nTrailerRoot == 0 || nTrailerInfo == 0 )
		{
			nRet = -4;
			break process;
		}

		// Rootオブジェクトの解析
		fdR.seek( lpObjInfo[nTrailerRoot - 1].nFilePos );

    // Only 200 bytes of the catalog are read, so its keys and endobj must lie within them; /Pages
    // and /Outlines are both required (-5).
    try {
      fdR.read( pcLine, 0, 200 );
    }
  	catch ( IOException e) { }

  	nPosition[0] = 0;

		do
		{
			strSub = GetSeparateStrings( GetOneLine( pcLine, nPosition ), " " );
			if( strSub[0].equals( "/Pages" ) ){
				nRootParam = Integer.parseInt( strSub[1] );
				lpObjInfo[nRootParam - 1].bKind = OBJ_IS_PAGES;
			}
			else if( strSub[0].equals( "/Outlines" ) ) {
				nRootOutlines = Integer.parseInt( strSub[1] );
				lpObjInfo[nRootOutlines - 1].bKind = OBJ_IS_OUTLINES;
			}
			else if( strSub[0].equals( "/HyperLinkXml" ) ) {
        nRootLink = Integer.parseInt( strSub[1] );
				lpObjInfo[nRootLink - 1].bKind = OBJ_IS_HYPERLINK;
				NO_PUT_HYPERLINK = false;
			}
			else if( strSub[0].equals( "/PageMode" ) ) {
				fPageMode = strSub[1];
			}
			else if( strSub[0].equals( "/HideWindowUI" ) ) {
				fHideWindowUI = strSub[1];
			}
			else if( strSub[0].equals( "/HideMenuBar" ) ) {
				fHideMenuBar = strSub[1];
			}
			else if( strSub[0].equals( "/HideToolBar" ) ) {
				fHideToolBar = strSub[1];
			}
		}
		while(!strSub[0].equals("endobj"));

		if( nRootParam == 0 || nRootOutlines == 0 ) {
			nRet = -5;
			break process;
		}

     // Pagesオブジェクトの解析

		fdR.seek( lpObjInfo[nRootParam - 1].nFilePos );
		// The page tree object is read up to the start of the xref table, which assumes it is the
		// last object before that table.
		int uTmpp = uList - lpObjInfo[nRootParam - 1].nFilePos;
    byte pcPages[] = new byte[uTmpp];

    try {
      fdR.read( pcPages, 0, uTmpp );
    }
    catch( IOException e )	{	}

		nPosition[0] = 0;
		for( ;; )
		{
			strParam = GetOneLine( pcPages, nPosition );

			if( strParam.startsWith("endobj") )
				break;

			if( strParam.startsWith( "/Count" ) ) {
				nPageCount = Integer.parseInt( GetSeparateStrings( strParam, " " )[1] );
				// Files of a single page gain nothing from linearization and are left untouched
				// (-9).
				if( nPageCount <= 1 ) {
					nRet = -9;
					break process;
				}
				lpPageInfo = new PageInfo[nPageCount];
				for( i = 0; i < nPageCount; i++ )
					lpPageInfo[i] = new PageInfo();
			}
			else if( strParam.startsWith( "/Kids " ) ) {
				// Page references start at index 7, just after "/Kids ["; each number is read and
				// the scan then skips to the next 'R'. For example, "/Kids [3 0 R 10 0 R]" gives
				// pages 3 and 10, so all kids must sit on one line.
				nKidsCnt = 0;
				for( j = 7; j < strParam.length() && nKidsCnt < nPageCount; j++ ) {
					for( ; strParam.charAt(j) == ' '; j++ );
					for( m = 0; strParam.charAt(j) != ' '; j++, m++ )
						strMaxObj[m] = (byte)strParam.charAt(j);
					strMaxObj[m] = 0;

					k = ByteArrayToInteger( strMaxObj, m );
					lpPageInfo[nKidsCnt++].nObjNum = k;
					lpObjInfo[k - 1].nPageNum = nKidsCnt;
					lpObjInfo[k - 1].bKind = OBJ_IS_PAGE;
					for( ; strParam.charAt(j) != 'R'; j++ );
				}
			}
		}

		if( nPageCount == 0 || nPageCount != nKidsCnt ) {
			nRet = -6;
			break process;
		}

		// 各オブジェクトの長さをファイル位置の差から求める
		sortObjLength qs[] = new sortObjLength[nPdfObjCnt];
		for( i = 0; i < nPdfObjCnt; i++ )
		{
			qs[i] = new sortObjLength();
			qs[i].nFilePos = lpObjInfo[i].nFilePos;
			qs[i].nOldArrayIdx = i;
		}

		sortObjInfo( qs, nPdfObjCnt );

		for( i = 0; i < nPdfObjCnt - 1; i++ )
			lpObjInfo[qs[i].nOldArrayIdx].nObjLength = qs[i + 1].nFilePos - qs[i].nFilePos;

		lpObjInfo[nRootParam - 1].nObjLength = uList - lpObjInfo[nRootParam - 1].nFilePos;
		qs = null;

		// Pageオブジェクトの解析
		m = 0;
		// One buffer, sized to the longest page object, is reused for every page.
		for( i = 0; i < nPageCount; i++ )
		{
			if( m < lpObjInfo[lpPageInfo[i].nObjNum - 1].nObjLength )
				m = lpObjInfo[lpPageInfo[i].nObjNum - 1].nObjLength;
		}

		byte pcPageObj[] = new byte[m];

		for( i = 0; i < nPageCount; i++)
		{
			fdR.seek( lpObjInfo[lpPageInfo[i].nObjNum - 1].nFilePos );
			try {
				fdR.read( pcPageObj, 0, lpObjInfo[lpPageInfo[i].nObjNum - 1].nObjLength );
			} catch (IOException e) {}

			nPosition[0] = 0;
			for( ;; ) {
				strParam = GetOneLine( pcPageObj, nPosition );

				if( strParam.startsWith( "/Resou" ) ) {
					strSub = GetSeparateStrings( strParam, " " );
					lpPageInfo[i].nResObjNum = Integer.parseInt( strSub[1] );
					lpObjInfo[lpPageInfo[i].nResObjNum - 1].bKind = OBJ_IS_RESOURCE;
					lpObjInfo[lpPageInfo[i].nResObjNum - 1].nPageNum = i + 1;
				}
				else if( strParam.startsWith( "/Conte" ) ) {
					// Index 10 is the first character after "/Contents ". A digit means a single
					// stream reference; otherwise an array is assumed that holds exactly two
					// references, read from index 11, as in "/Contents [ 7 0 R 9 0 R ]".
					if( strParam.charAt(10) >= '0' && strParam.charAt(10) <= '9' )
					{
						for( j = 0; strParam.charAt(j + 10) != ' '; j++ )
							strMaxObj[j] = (byte)strParam.charAt(j + 10);

						lpPageInfo[i].nContentsObj[0]  = ByteArrayToInteger( strMaxObj, j );
						lpObjInfo[lpPageInfo[i].nContentsObj[0]  - 1].bKind = OBJ_IS_CONTENT;
						lpObjInfo[lpPageInfo[i].nContentsObj[0]  - 1].nPageNum = i + 1;
					}
					else
					{
						j  = 11;
						nCnt = 0;
						do
						{
							for( ; strParam.charAt(j) == ' '; j++ );
							for ( m = 0; strParam.charAt(j) != ' '; j++, m++ ) {
								strMaxObj[m] = (byte)strParam.charAt(j);
              }
              strMaxObj[m] = 0;

              lpPageInfo[i].nContentsObj[nCnt]  = ByteArrayToInteger( strMaxObj, m );

              lpObjInfo[lpPageInfo[i].nContentsObj[nCnt] - 1].bKind = OBJ_IS_CONTENT;
              lpObjInfo[lpPageInfo[i].nContentsObj[nCnt++] - 1].nPageNum = i + 1;
              for( ; strParam.charAt(j) != 'R'; j++ );
              j++;
            }
            while( nCnt < 2 );
          }
        }
        else if( strParam.startsWith( "/Media" ) ) {
					// Token 1 is "[", so the four box values are tokens 2 to 5; Integer.parseInt
					// means they must be whole numbers.
					strSub = GetSeparateStrings( strParam, " " );
					lpPageInfo[i].nMediaBox[0] = Integer.parseInt( strSub[2] );
					lpPageInfo[i].nMediaBox[1] = Integer.parseInt( strSub[3] );
					lpPageInfo[i].nMediaBox[2] = Integer.parseInt( strSub[4] );
					lpPageInfo[i].nMediaBox[3] = Integer.parseInt( strSub[5] );
				}
				else if( strParam.startsWith( "endobj" ) ) {
					break;
 				}
			}
		}

		// Resourceオブジェクトの解析
		m = 2048;
		byte pcResObj[] = new byte[2048];
		nMaxImageCnt = 0;
		for( i = 0; i < nPageCount; i++)
		{
			fdR.seek( lpObjInfo[lpPageInfo[i].nResObjNum - 1].nFilePos );

			if( lpObjInfo[lpPageInfo[i].nResObjNum - 1].nObjLength > m )
			{
				m = lpObjInfo[lpPageInfo[i].nResObjNum - 1].nObjLength;
				pcResObj = new byte[m];
			}

			try {
				fdR.read( pcResObj, 0, lpObjInfo[lpPageInfo[i].nResObjNum - 1].nObjLength );
			} catch (IOException e) { }

			nPosition[0] = 0;
      for( ;; )
      {
        strParam = GetOneLine( pcResObj, nPosition );
        // Fonts are parsed in two passes over the same line: the first counts the "/F<n> <obj> 0
        // R" entries from index 9 (just after "/Font << "), the second fills the arrays. Parsing
        // stops at the first non-space that is not "/F".
        if( strParam.startsWith( "/Font " ) ) {

          // 件数を数える
          j = 9;
          nCnt = 0;
          for( ;; )
          {
            if( strParam.charAt(j) == ' ' ) {
              j++;
              continue;
            }
            if( strParam.charAt(j) != '/' || strParam.charAt(j+1) != 'F' )
              break;
            for( m = 0, j += 2; strParam.charAt(j) != ' '; j++, m++ ) {
              strMaxObj[m] = (byte)strParam.charAt(j);
            }
            strMaxObj[m] = 0;
            for( m = 0, j++; strParam.charAt(j) != ' '; j++, m++ ) {
              strMaxObj[m] = (byte)strParam.charAt(j);
            }
            strMaxObj[m] = 0;
            for( ; strParam.charAt(j) != 'R'; j++ );
            j++;
            nCnt++;
          }

          lpPageInfo[i].nFontObjCnt = nCnt;

          if( nCnt == 0 ) {
            continue;
          }

          lpPageInfo[i].pnFontNums	  	 = new int[nCnt];
          lpPageInfo[i].pnFontObjNums		 = new int[nCnt];
          lpPageInfo[i].pnNewFontObjNums	 = new int[nCnt];

          j = 9;
          nCnt = 0;
          for( ;; )
          {
            if( strParam.charAt(j) == ' ' ) {
              j++;
              continue;
            }
            if( strParam.charAt(j) != '/' || strParam.charAt(j+1) != 'F' )
              break;

            for( m = 0, j += 2; strParam.charAt(j) != ' '; j++, m++ )
              strMaxObj[m] = (byte)strParam.charAt(j);
            strMaxObj[m] = 0;

            lpPageInfo[i].pnFontNums[nCnt]	  = ByteArrayToInteger( strMaxObj, m );

            // Tracks the largest font number, which sizes lpFontInfo.
            if( nMaxFontNum < lpPageInfo[i].pnFontNums[nCnt] )
              nMaxFontNum = lpPageInfo[i].pnFontNums[nCnt];

            for( m = 0, j++; strParam.charAt(j) != ' '; j++, m++ )
              strMaxObj[m] = (byte)strParam.charAt(j);
            strMaxObj[m] = 0;

            lpPageInfo[i].pnFontObjNums[nCnt] = ByteArrayToInteger( strMaxObj, m );

            lpObjInfo[lpPageInfo[i].pnFontObjNums[nCnt] - 1].bKind		  = OBJ_IS_FONT;
            // The font number is stored on the font object so that the font scan further down can
            // find its FontInfo entry; when several numbers point at one object, the last one
            // parsed wins.
            lpObjInfo[lpPageInfo[i].pnFontObjNums[nCnt] - 1].nSubNumber = lpPageInfo[i].pnFontNums[nCnt];

            for( ; strParam.charAt(j) != 'R'; j++ );
            j++;
            nCnt++;
          }
        }
        else if( strParam.startsWith( "/XObje" ) )	{
          // Images follow the same two-pass scheme from index 12 (after "/XObject << "), with
          // entries "/im<n> <obj> 0 R"; the largest image number sizes pbImageIsValid.
          j = 12;
          nCnt = 0;
          for( ;; ) {
            if( strParam.charAt(j) == ' ' ) {
              j++;
              continue;
            }
            if( strParam.charAt(j) != '/' || strParam.charAt(j+1) != 'i' || strParam.charAt(j+2) != 'm' )
              break;
            for( m = 0, j += 3; strParam.charAt(j) != ' '; j++, m++ )
              strMaxObj[m] = (byte)strParam.charAt(j);
            strMaxObj[m] = 0;
            for( m = 0, j++; strParam.charAt(j) != ' '; j++, m++ ) {
              strMaxObj[m] = (byte)strParam.charAt(j);
            }
            strMaxObj[m] = 0;
            for( ; strParam.charAt(j) != 'R'; j++ );
            j++;
            nCnt++;
          }

          lpPageInfo[i].nImageObjCnt = nCnt;
          if( nCnt == 0 ) {
            continue;
          }

          lpPageInfo[i].pnImageNums  	 = new int[nCnt];
          lpPageInfo[i].pnImageObjNums = new int[nCnt];
          lpPageInfo[i].pnNewImageObjNums = new int[nCnt];
          lpPageInfo[i].pnImageStrmLens= new int[nCnt];

          j = 12;
          nCnt = 0;
          for( ;; )  {
            if( strParam.charAt(j) == ' ' ) {
              j++;
              continue;
            }
            if( strParam.charAt(j) != '/' || strParam.charAt(j+1) != 'i' || strParam.charAt(j+2) != 'm' )
              break;

            for( m = 0, j += 3; strParam.charAt(j) != ' '; j++, m++ ) {
              strMaxObj[m] = (byte)strParam.charAt(j);
            }
            strMaxObj[m] = 0;

            lpPageInfo[i].pnImageNums[nCnt] = ByteArrayToInteger( strMaxObj, m );

            if( nMaxImageCnt < lpPageInfo[i].pnImageNums[nCnt] ) {
              nMaxImageCnt = lpPageInfo[i].pnImageNums[nCnt];
            }

            for( m = 0, j++; strParam.charAt(j) != ' '; j++, m++ ) {
              strMaxObj[m] = (byte)strParam.charAt(j);
            }
            strMaxObj[m] = 0;

            lpPageInfo[i].pnImageObjNums[nCnt] = ByteArrayToInteger( strMaxObj, m );

            lpObjInfo[lpPageInfo[i].pnImageObjNums[nCnt] - 1].bKind     = OBJ_IS_XOBJECT;
            lpObjInfo[lpPageInfo[i].pnImageObjNums[nCnt] - 1].nSubNumber = lpPageInfo[i].pnImageNums[nCnt];

            for( ; strParam.charAt(j) != 'R'; j++ );
            j++;
            nCnt++;
          }
        }
        else if( strParam.startsWith( "/Pat" ) )  {
          // Patterns use the same scheme from index 12 (after "/Pattern << "), with entries
          // "/P<name> <obj> 0 R"; names are kept as Strings because pattern matching is done by
          // name.
          j = 12;
          nCnt = 0;
          for( ;; )  {
            if( strParam.charAt(j) == ' ' ) {
              j++;
              continue;
            }
            if( strParam.charAt(j) != '/' || strParam.charAt(j + 1) != 'P' )
              break;
            for( m = 0, j += 2; strParam.charAt(j) != ' '; j++, m++ ) {
              strMaxObj[m] = (byte)strParam.charAt(j);
            }
            strMaxObj[m] = 0;
            for( m = 0, j++; strParam.charAt(j) != ' '; j++, m++ ) {
              strMaxObj[m] = (byte)strParam.charAt(j);
            }
            strMaxObj[m] = 0;
            for( ; strParam.charAt(j) != 'R'; j++ );
            j++;
            nCnt++;
          }

					lpPageInfo[i].nPtnObjCnt = nCnt;
          if( nCnt == 0 ) {
            continue;
  				}

          // Only tested for being non-zero later; it ends up holding the pattern count of the last
          // page that had patterns.
          nMaxPtnCnt = nCnt;

          lpPageInfo[i].pnPtnNames		= new String[nCnt];
          lpPageInfo[i].pnPtnObjNums		= new int[nCnt];
          lpPageInfo[i].pnNewPtnObjNums	= new int[nCnt];
          lpPageInfo[i].pnPtnStrmLens		= new int[nCnt];

          j = 12;
          nCnt = 0;
          for( ;; )
          {
            if( strParam.charAt(j) == ' ' ) {
              j++;
              continue;
            }
            if( strParam.charAt(j) != '/' || strParam.charAt(j + 1) != 'P' )
              break;

            for( m = 0, j += 2; strParam.charAt(j) != ' '; j++, m++ )
              strMaxObj[m] = (byte)strParam.charAt(j);
            strMaxObj[m] = 0;

            try {
              lpPageInfo[i].pnPtnNames[nCnt] = new String( strMaxObj, 0, m, this.cPdfEncoding );
            }
            catch( Exception e )
            {
              e.printStackTrace();
            }

            for( m = 0, j++; strParam.charAt(j) != ' '; j++, m++ )
              strMaxObj[m] = (byte)strParam.charAt(j);
            strMaxObj[m] = 0;

            lpPageInfo[i].pnPtnObjNums[nCnt] = ByteArrayToInteger( strMaxObj, m );

            lpObjInfo[lpPageInfo[i].pnPtnObjNums[nCnt] - 1].bKind     = OBJ_IS_PATTERN;
            lpObjInfo[lpPageInfo[i].pnPtnObjNums[nCnt] - 1].nSubNumber = nMaxPtnCnt;

  					for( ; strParam.charAt(j) != 'R'; j++ );
            j++;
            nCnt++;
          }
        }
        else if( strParam.startsWith( "endobj" ) ) {
          break;
        }
      }
    }

    // All images start as valid (written with their page) until the common-image scan marks some
    // of them.
    if( nMaxImageCnt  != 0  ) {
					pbImageIsValid = new byte[nMaxImageCnt];
					for( i = 0; i < nMaxImageCnt; i++ )
						pbImageIsValid[i] = 1;
    }

    // 2ページ目以降で共通に使われるImageを集める
    for( i = 1, nCommonImageCnt = 0; i < nPageCount; i++ ) {
      for( j = 0; j < lpPageInfo[i].nImageObjCnt; j++ ) {
        boolean fCommon = false;
        for( k = 1; k < nPageCount; k++) {
          if( i != k ) {
            for( l = 0; l < lpPageInfo[k].nImageObjCnt; l++ ) {
              if( lpPageInfo[i].pnImageNums[j] == lpPageInfo[k].pnImageNums[l] ) {
                fCommon = true;
                break;
							}
						}
						if( fCommon == true ) {
							break;
            }
          }
				}

        if( fCommon == true ) {
					for( l = 0; l < nCommonImageCnt; l++ ) {
						if( lpImageInfo[l].nImageNum == lpPageInfo[i].pnImageNums[j] ) {
								break;
          	}
          }

					if( l == nCommonImageCnt ) {
						for( k = 0; k < lpPageInfo[0].nImageObjCnt; k++ )
						{
							if( lpPageInfo[0].pnImageNums[k] == lpPageInfo[i].pnImageNums[j] )
								break;
						}
            if( k == lpPageInfo[0].nImageObjCnt ) {
              if( nCommonImageCnt == 0 ) {
                lpImageInfo = new ImageInfo[1];
              }
              else {
                ImageInfo temp[] = lpImageInfo;
                lpImageInfo = new ImageInfo[nCommonImageCnt+1];
                System.arraycopy(temp, 0, lpImageInfo, 0, temp.length);
              }

              lpImageInfo[nCommonImageCnt] = new ImageInfo();
              lpImageInfo[nCommonImageCnt].nImageNum  = lpPageInfo[i].pnImageNums[j];
              lpImageInfo[nCommonImageCnt].nObjectNum = lpPageInfo[i].pnImageObjNums[j];
              lpImageInfo[nCommonImageCnt].nPageNum   = i+1;
              lpImageInfo[nCommonImageCnt].nImageIndex= j;

              pbImageIsValid[lpPageInfo[i].pnImageNums[j]-1] = 0;
              nCommonImageCnt++;
            }
          }
        }
      }
    }

    // Every pattern name starts as "1"; the scan below marks common ones as "0".
    if( nMaxPtnCnt != 0 ) {
      for( i = 0; i<nPageCount; i++) {
        for( j = 0; j < lpPageInfo[i].nPtnObjCnt; j++ ) {
          hPtnsIsValid.put(lpPageInfo[i].pnPtnNames[j], "1" );
        }
      }
    }

    // 2ページ目以降で共通に使われるPatternを集める
    for( i = 1, nCommonPtnCnt = 0; i < nPageCount; i++)
    {
      for( j = 0; j < lpPageInfo[i].nPtnObjCnt; j++ )
      {
        boolean	fCommon = false;
        for( k = 1; k < nPageCount; k++)
        {
          if( i != k )  {
            for( l = 0; l < lpPageInfo[k].nPtnObjCnt; l++ )	{
              if( lpPageInfo[i].pnPtnNames[j].equals(lpPageInfo[k].pnPtnNames[l]) ) {
                fCommon = true;
                break;
							}
						}
						if( fCommon == true ) {
							break;
            }
          }
        }

        if( fCommon == true ) {
          for( l = 0; l < nCommonPtnCnt; l++ )
          {
            if( lpPtnInfo[l].nPtnName.equals(lpPageInfo[i].pnPtnNames[j]) )
              break;
          }

          if( l == nCommonPtnCnt ) {
            for( k = 0; k < lpPageInfo[0].nPtnObjCnt; k++ )
            {
              if( lpPageInfo[0].pnPtnNames[k].equals(lpPageInfo[i].pnPtnNames[j]) )
                break;
            }
            if( k == lpPageInfo[0].nPtnObjCnt ) {
              if( nCommonPtnCnt == 0 )  {
                lpPtnInfo = new PtnInfo[1];
              }
              else  {
                PtnInfo tmpPtnInfo[] = lpPtnInfo;
                lpPtnInfo = new PtnInfo[nCommonPtnCnt+1];
                System.arraycopy(tmpPtnInfo, 0, lpPtnInfo, 0, tmpPtnInfo.length );
              }

              lpPtnInfo[nCommonPtnCnt] = new PtnInfo();
              lpPtnInfo[nCommonPtnCnt].nPtnName = lpPageInfo[i].pnPtnNames[j];
              lpPtnInfo[nCommonPtnCnt].nObjectNum = lpPageInfo[i].pnPtnObjNums[j];
              lpPtnInfo[nCommonPtnCnt].nPageNum = i + 1;
              lpPtnInfo[nCommonPtnCnt].nPtnIndex      = j;

              hPtnsIsValid.put( lpPageInfo[i].pnPtnNames[j], "0" );
              nCommonPtnCnt++;
            }
          }
        }
      }
    }

    if( nMaxFontNum != 0 ) {
      lpFontInfo = new FontInfo[nMaxFontNum];
      for( i = 0; i < nMaxFontNum; i++ )
        lpFontInfo[i] = new FontInfo();
      pcFontObjInfo = new byte[2048];
    }

    // フォントの関連オブジェクト(DescendantFont / FontDescriptor)を集める
    for( i = 0; i < nPdfObjCnt; i++ ) {
      if( lpObjInfo[i].bKind == OBJ_IS_FONT ) {
        j = lpObjInfo[i].nSubNumber - 1;
        if( lpFontInfo[j].nRelateObjCnt == 0 ) {
          fdR.seek( lpObjInfo[i].nFilePos );
          try {
            fdR.read( pcFontObjInfo, 0, lpObjInfo[i].nObjLength );
          }
          catch (IOException e) { }

          nPosition[0] = 0;
          int nDescendant = 0;
          for( ;; ) {
            strParam = GetOneLine( pcFontObjInfo, nPosition );

            if( strParam.startsWith( "/DescendantFont" ) ) {
              // Index 18 is just past "/DescendantFonts ["; the object number runs to the next
              // space.
              for( m = 0, k = 18; strParam.charAt(k) != ' '; k++, m++ ) {
                strMaxObj[m] = (byte)strParam.charAt(k);
              }
              strMaxObj[m] = 0;

              nDescendant = ByteArrayToInteger( strMaxObj, m );
            }
            else if( strParam.startsWith("endobj") ) {
              break;
            }
          }

          // No descendant reference means a simple font with one related object.
          if( nDescendant == 0 )	{
            lpFontInfo[j].nRelateObjCnt    = 1;
            lpFontInfo[j].pnRelateObjNums  = new int[1];
            lpFontInfo[j].pnNewRelObjNums  = new int[1];
            lpFontInfo[j].pnRelateObjNums[0] = i+1;
            lpFontInfo[j].bTypes[0]        = FONT_OBJTYP_BASIC;
            continue;
          }

          lpObjInfo[nDescendant - 1].nSubNumber = lpObjInfo[j].nSubNumber;
          lpObjInfo[nDescendant - 1].bKind = lpObjInfo[j].bKind;

          if( lpObjInfo[nDescendant - 1].nObjLength > pcFontObjInfo.length )
            pcFontObjInfo = new byte[lpObjInfo[nDescendant - 1].nObjLength];
          fdR.seek( lpObjInfo[nDescendant - 1].nFilePos );
          try {
            fdR.read( pcFontObjInfo, 0, lpObjInfo[nDescendant - 1].nObjLength );
          }
          catch (IOException e) { }

          nPosition[0] = 0;
          int nDescriptor = 0;
          for( ;; ) {
            strParam = GetOneLine( pcFontObjInfo, nPosition );
            if( strParam.startsWith( "/FontDescriptor" ) )  {
              // Index 16 is just past "/FontDescriptor "; when no descriptor is found, the font
              // keeps no related objects.
              for( m = 0, k = 16; strParam.charAt(k) != ' '; k++, m++ ) {
                strMaxObj[m] = (byte)strParam.charAt(k);
              }
              strMaxObj[m] = 0;

              nDescriptor = ByteArrayToInteger( strMaxObj, m );
            }
            else if( strParam.startsWith( "endobj" ) )
            {
              break;
  					}
          }

          if( nDescriptor == 0 )
            continue;

          lpObjInfo[nDescriptor - 1].nSubNumber = lpObjInfo[j].nSubNumber;
          lpObjInfo[nDescriptor - 1].bKind = lpObjInfo[j].bKind;

          nCnt = 3; // Type0 / DescendantFont / FontDescriptor
          lpFontInfo[j].nRelateObjCnt = nCnt;
          lpFontInfo[j].pnRelateObjNums= new int[nCnt];
          lpFontInfo[j].pnNewRelObjNums= new int[nCnt];
          lpFontInfo[j].pnRelateObjNums[0] = i + 1;
          lpFontInfo[j].pnRelateObjNums[1] = nDescendant;
          lpFontInfo[j].pnRelateObjNums[2] = nDescriptor;

          lpFontInfo[j].bTypes[0] = FONT_OBJTYP_BASIC;
          lpFontInfo[j].bTypes[1] = FONT_OBJTYP_DESCENDANT;
          lpFontInfo[j].bTypes[2] = FONT_OBJTYP_DESCRIPTOR;
        }
      }
    }

    if( nMaxFontNum != 0 ) {
      pcFontObjInfo = null;
    }

    // On the first page, font numbers that point at the same object as an already resolved font
    // share that font's related objects, and nUseSameFont records the font number they borrow
    // from, so the objects are written only once.
    for( i = 0; i < lpPageInfo[0].nFontObjCnt; i++ )
    {
      for( j = 0; j < lpPageInfo[0].nFontObjCnt; j++ )
      {
        if( i == j )
          continue;

        uTmp = lpPageInfo[0].pnFontNums[j];
        if( lpFontInfo[uTmp - 1].nRelateObjCnt !=0 )
          continue;

        if( lpPageInfo[0].pnFontObjNums[i] == lpPageInfo[0].pnFontObjNums[j] )
        {
          lpPageInfo[0].pnNewFontObjNums[j]= lpPageInfo[0].pnNewFontObjNums[i];
          nCnt = lpFontInfo[uTmp - 1].nRelateObjCnt = lpFontInfo[lpPageInfo[0].pnFontNums[i] - 1].nRelateObjCnt;

          lpFontInfo[uTmp - 1].pnNewRelObjNums = new int[nCnt];

          lpFontInfo[uTmp - 1].pnRelateObjNums = lpFontInfo[lpPageInfo[0].pnFontNums[i] - 1].pnRelateObjNums.clone();

          lpFontInfo[uTmp - 1].nUseSameFont = lpPageInfo[0].pnFontNums[i];
        }
      }
    }

    // Pages whose form (first content object) equals the first page's reuse the first page's
    // content number and only get a number for their own second stream.
    if( lpPageInfo[0].nContentsObj[1] != 0 ) {
      uTmp = lpPageInfo[0].nContentsObj[0];
    }
    else {
      uTmp = 0;
    }

    pnFormObjNums = new int[1];
    pnFormObjPageNums = new int[1];

    // Main-section numbering starts at 1, so pages two onward come first in the main xref, and
    // numbers are handed out in the exact order those objects are written further down.
    nCnt = 1;
    nFormObjCnt = 0;

    // 2ページ目以降のオブジェクト番号を割り当てる
    for( i = 1; i < nPageCount; i++)
    {
      lpPageInfo[i].nNewObjNum     = nCnt++;
      lpPageInfo[i].nNewResObjNum	 = nCnt++;
      lpPageInfo[i].nContentsIdxObj= nCnt++;

      // A two-stream page with a form not seen before registers that form with its page number;
      // only the page's own stream gets a number here, because forms are numbered in the first
      // part.
      if( lpPageInfo[i].nContentsObj[1] != 0 ) {
        if( lpPageInfo[i].nContentsObj[0] == uTmp ) {
          lpPageInfo[i].nNewContentsObj[1] = nCnt++;
        }
        else {
          for( j = 0; j < nFormObjCnt; j++)
          {
            if( pnFormObjNums[j] == lpPageInfo[i].nContentsObj[0] )
              break;
          }

          if( nFormObjCnt != 0 && j < nFormObjCnt ) {
            k = pnFormObjPageNums[j];
          }
          else  {
            int tmpNums[] = pnFormObjNums;
            pnFormObjNums = new int[nFormObjCnt+1];
            System.arraycopy(tmpNums, 0, pnFormObjNums, 0, tmpNums.length);

            tmpNums = pnFormObjPageNums;
            pnFormObjPageNums = new int[nFormObjCnt+1];
            System.arraycopy(tmpNums, 0, pnFormObjPageNums, 0, tmpNums.length);

            pnFormObjPageNums[nFormObjCnt] = i+1;
            pnFormObjNums[nFormObjCnt++]  = lpPageInfo[i].nContentsObj[0];
          }

          lpPageInfo[i].nNewContentsObj[1] = nCnt++;
        }
      }
      else {
        lpPageInfo[i].nNewContentsObj[0] = nCnt++;
      }

      for( j = 0; j < lpPageInfo[i].nImageObjCnt; j++ )
      {
        for( k = 0; k < lpPageInfo[0].nImageObjCnt; k++)
        {
          if( lpPageInfo[0].pnImageNums[k] == lpPageInfo[i].pnImageNums[j] )
            break;
        }

        // Only images that are neither on the first page nor common get a main-section number.
        if( k == lpPageInfo[0].nImageObjCnt )
        {
          if( pbImageIsValid[lpPageInfo[i].pnImageNums[j] - 1] != 0 )
            lpPageInfo[i].pnNewImageObjNums[j] = nCnt++;
        }
      }

      for( j = 0; j < lpPageInfo[i].nPtnObjCnt; j++ ) {
        for( k = 0; k < lpPageInfo[0].nPtnObjCnt; k++ )  {
          if( lpPageInfo[0].pnPtnNames[k].equals(lpPageInfo[i].pnPtnNames[j]) )
            break;
        }
        if( k >= lpPageInfo[0].nPtnObjCnt && !"0".equals( hPtnsIsValid.get( lpPageInfo[i].pnPtnNames[j] ) ) ) {
          lpPageInfo[i].pnNewPtnObjNums[j] = nCnt++;
        }
      }
    }

    // After the main section come the info object and the page tree, then the linearization
    // dictionary, which opens the first-part numbering.
    int nNewInfoObj = nCnt++;
    nNewPagesObj = nCnt++;
    nLinearObjNum = nCnt++;

    int nNewRootObj = nCnt++;

    if( !NO_PUT_HYPERLINK ) {
      nLink = nCnt++;
    }

    // First-part order is page, resources, the first related object of font 1 (used both as the
    // font reference and as its related number), contents index and first content stream; this
    // matches the write order further down.
    lpPageInfo[0].nNewObjNum     = nCnt++;
    lpPageInfo[0].nNewResObjNum  = nCnt++;
    lpPageInfo[0].pnNewFontObjNums[0] = nCnt;
    lpFontInfo[0].pnNewRelObjNums[0]  = nCnt++;
    lpPageInfo[0].nContentsIdxObj = nCnt++;
    lpPageInfo[0].nNewContentsObj[0] = nCnt++;

    if( lpPageInfo[0].nContentsObj[1] != 0 ) {
      lpPageInfo[0].nNewContentsObj[1]  = nCnt++;
      for( i = 1; i < nPageCount; i++)
      {
        // 1ページ目と同じFormを使うページは1ページ目のContentを共用する
        if( lpPageInfo[i].nContentsObj[1] != 0 )
        {
          if( lpPageInfo[i].nContentsObj[0] == uTmp ) {
						lpPageInfo[i].nNewContentsObj[0] = lpPageInfo[0].nNewContentsObj[0];
          }
        }
      }
    }

    for( i = 0; i < lpPageInfo[0].nImageObjCnt; i++ ) {
      lpPageInfo[0].pnNewImageObjNums[i] = nCnt++;
    }

    for( i = 0; i < lpPageInfo[0].nPtnObjCnt; i++ ) {
      lpPageInfo[0].pnNewPtnObjNums[i] = nCnt++;
    }

    // The first page's font arrays are widened to one slot per font number, so resource objects
    // can index them by font number minus 1. Each distinct font takes its reference number from
    // the next number, which its first related object then receives. Font 1's first related object
    // was numbered above and is skipped.
    for( i = 0; i < lpFontInfo.length; i++ )  {
      if( lpPageInfo[0].nFontObjCnt != lpFontInfo.length && i == 0)		{
        int tmpNums[] = new int[lpFontInfo.length];
        System.arraycopy(lpPageInfo[0].pnNewFontObjNums, 0, tmpNums, 0, lpPageInfo[0].nFontObjCnt);

        lpPageInfo[0].pnNewFontObjNums = new int[lpFontInfo.length];
        lpPageInfo[0].pnNewFontObjNums = tmpNums;

        tmpNums = new int[lpFontInfo.length];
        System.arraycopy(lpPageInfo[0].pnFontNums, 0, tmpNums, 0, lpPageInfo[0].nFontObjCnt);
        lpPageInfo[0].pnFontNums = new int[lpFontInfo.length];
        lpPageInfo[0].pnFontNums = tmpNums;
      }

      if( i != 0 ) {
        lpPageInfo[0].pnNewFontObjNums[i] = nCnt;
      }

      if( lpPageInfo[0].pnFontNums[i] == 0 ) {
        lpPageInfo[0].pnFontNums[i] = i + 1;
      }

      j = lpFontInfo[i].nUseSameFont;
      if( j != 0 ) {
        lpPageInfo[0].pnNewFontObjNums[i] = lpPageInfo[0].pnNewFontObjNums[j - 1];
      }

      for( k = 0; k < lpFontInfo[i].nRelateObjCnt; k++ ) {
        if( j != 0 )
        {
          lpFontInfo[i].pnNewRelObjNums[k] = lpFontInfo[j - 1].pnNewRelObjNums[k];
        }
        else if(!(i == 0 && k == 0))
        {
          lpFontInfo[i].pnNewRelObjNums[k] = nCnt++;
        }
      }
    }

    // Each form gets one first-part number, which is copied to every other page that uses the same
    // content object.
    for( i = 0; i < nFormObjCnt; i++ ) {
      m = pnFormObjPageNums[i];
      lpPageInfo[m - 1].nNewContentsObj[0] = nCnt++;
      // 同じFormを使う他のページにも同じ番号を設定する
      for( k = 1; k < nPageCount; k++ ) {
        if( m != k + 1 ) {
          if( lpPageInfo[m - 1].nContentsObj[0] == lpPageInfo[k].nContentsObj[0] ) {
            lpPageInfo[k].nNewContentsObj[0] = lpPageInfo[m - 1].nNewContentsObj[0];
          }
        }
      }
    }

    // Common images are numbered after forms, on the page entry that first found them; the loop
    // below copies the first page's numbers to later pages that use the same image.
    for( i = 0; i < nCommonImageCnt; i++ ) {
      j = lpImageInfo[i].nImageIndex;
      lpPageInfo[lpImageInfo[i].nPageNum - 1].pnNewImageObjNums[j] = nCnt;
      lpImageInfo[i].nNewObjectNum = nCnt++;
    }

    for( i = 1; i < nPageCount; i++ ) {
      for(j = 0; j < lpPageInfo[i].nImageObjCnt; j++ ) {
        for( k = 0; k < lpPageInfo[0].nImageObjCnt; k++)
        {
          if( lpPageInfo[0].pnImageNums[k] == lpPageInfo[i].pnImageNums[j] )
            break;
				}
				if( k != lpPageInfo[0].nImageObjCnt ) {
					lpPageInfo[i].pnNewImageObjNums[j] = lpPageInfo[0].pnNewImageObjNums[k];
        }
      }
    }

    for( i = 0; i<nCommonPtnCnt; i++  )  {
      j = lpPtnInfo[i].nPtnIndex;
      lpPageInfo[lpPtnInfo[i].nPageNum-1].pnNewPtnObjNums[j] = nCnt;
      lpPtnInfo[i].nNewObjectNum = nCnt++;
    }

		// Later pages take pattern numbers from the first page when the name matches, and from the
		// common list otherwise.
		for( i = 1; i < nPageCount; i++ ) {
      for(j = 0; j < lpPageInfo[i].nPtnObjCnt; j++ )
      {
        for( k = 0; k < lpPageInfo[0].nPtnObjCnt; k++ ) {
          if( lpPageInfo[0].pnPtnNames[k].equals(lpPageInfo[i].pnPtnNames[j]) )
            break;
        }
        if( k != lpPageInfo[0].nPtnObjCnt ) {
          lpPageInfo[i].pnNewPtnObjNums[j] = lpPageInfo[0].pnNewPtnObjNums[k];
        }
        else {
          for( l = 0; l < nCommonPtnCnt; l++ ) {
            if( lpPtnInfo[l].nPtnName.equals(lpPageInfo[i].pnPtnNames[j]) )
              lpPageInfo[i].pnNewPtnObjNums[j] = lpPtnInfo[l].nNewObjectNum;
          }
        }
      }
    }

    // The hint stream and its length object are the last numbers, so nCnt afterwards is the total
    // object count.
    nHintTblObjNum = nCnt++;
    nHintTblLenObj = nCnt++;

	  for( i = 1; i < nPageCount; i++ ) {
      cPageBuff.setLength(0);
      CreateNewStylePageObject( cPageBuff, i + 1 );

      pcResBuff.setLength(0);
      CreateNewStyleResourceObject( pcResBuff, i + 1 );

      cConIdxBuff.setLength(0);
      CreateNewStyleContentsIndexObject( cConIdxBuff, i + 1 );

      if( lpPageInfo[i].nContentsObj[1] == 0 ) {
        l = GetDecimalValueCharCount( lpPageInfo[i].nContentsObj[0] );
        m = GetDecimalValueCharCount( lpPageInfo[i].nNewContentsObj[0] );
        nLocalContentsLen += lpObjInfo[lpPageInfo[i].nContentsObj[0] - 1].nObjLength;

        if( l < m ) {
          nLocalContentsLen += (m - l);
        }
      }
    }

    // 1ページ目部分の各オブジェクト位置を求める
    nPdfWriteLength	 = LINEARIZATION_PARAM_LEN + pcPdfHeader.length;
    int nFirstXRefCnt = nCnt - nLinearObjNum;
    sprintf.f(strWork, "xref %d %d\r\n", nLinearObjNum, nFirstXRefCnt);
    nPdfWriteLength += strWork.length();

    nPdfWriteLength += (nFirstXRefCnt * 20);
    // /Prev is formatted with a fixed width of nine characters so that the later patch at the same
    // width does not shift any byte.
    sprintf.f(strWork, "trailer << /Size %d\r/Info %d 0 R\r/Root %d 0 R\r/Prev %9d\r>>\rstartxref\r0\r",
	 			  nCnt, nNewInfoObj, nNewRootObj, (int)uFLen);
    strWork.append("%%EOF\r     \r");
    nPdfWriteLength += strWork.length();

    pn1stXReference = new int[nFirstXRefCnt];
    // Index 0 of the first-part table is the linearization dictionary, which sits right after the
    // header bytes.
    pn1stXReference[nLinearObjNum - nLinearObjNum] = pcPdfHeader.length;

    pn1stXReference[nNewRootObj - nLinearObjNum] = nPdfWriteLength;

    strWork.setLength( 0 );
    // The catalog text is built the same way as the copy written later, so the measured length
    // equals the written one.
    sprintf.f(strWork, "%d 0 obj\r<<\r/Type /Catalog\r/Pages %d 0 R\r", nNewRootObj, nNewPagesObj);

    if( !NO_PUT_HYPERLINK ) {
      strWork.append( "/HyperLinkXml " + nLink + " 0 R\r" );
    }

    if( !fPageMode.equals("") ) {
      strWork.append( "/PageMode " + fPageMode + "\r" );
    }

    StringBuffer	sampleBuff= new StringBuffer();
    if( !fHideWindowUI.equals("") ) {
      sampleBuff.append( "/HideWindowUI " + fHideWindowUI + " " );
    }
    if( !fHideMenuBar.equals("") ) {
      sampleBuff.append( "/HideMenuBar " + fHideMenuBar + " " );
    }
    if( !fHideToolBar.equals("") ) {
      sampleBuff.append( "/HideToolBar " + fHideToolBar + " " );
    }
    if( sampleBuff.toString().length() != 0 ) {
      strWork.append( "/ViewerPreferences << " );
      strWork.append( sampleBuff.toString() );
      strWork.append( ">> \r" );
    }

    strWork.append( ">>\rendobj\r" );
    sampleBuff = null;

    nPdfWriteLength += strWork.length();

    byte pcMLink[] = null;

    if( nRootLink > 0 ) {
      pcMLink = CreateNewStyleHyperLinkData( nRootLink, nLink );

      pn1stXReference[nLink - nLinearObjNum] = nPdfWriteLength;
      nPdfWriteLength += pcMLink.length;
    }

    // The hint stream's own offset must be known before CreateHintTable runs, since the table
    // header stores it.
    pn1stXReference[nHintTblObjNum - nLinearObjNum] = nPdfWriteLength;

    int nHintObjLen = CreateHintTable( pcHintTbl, false, uHintTblLen );
    nPdfWriteLength += nHintObjLen;

    pn1stXReference[nHintTblLenObj - nLinearObjNum] = nPdfWriteLength;
    int nHintStrmLen = uHintTblLen[0];
    sprintf.f(strWork, "%d 0 obj\r%d\rendobj\r", nHintTblLenObj, nHintStrmLen);
    nPdfWriteLength += strWork.length();
    // The page object follows the hint stream and its length object, so /H later spans both of
    // them.
    pn1stXReference[lpPageInfo[0].nNewObjNum- nLinearObjNum] = nPdfWriteLength;

    cPageBuff.setLength(0);
    CreateNewStylePageObject( cPageBuff, 1 );

    nPdfWriteLength += (lpObjInfo[lpPageInfo[0].nObjNum - 1].nNewObjLength = cPageBuff.length());

		// Resource Object
		pn1stXReference[lpPageInfo[0].nNewResObjNum - nLinearObjNum] = nPdfWriteLength;

    pcResBuff.setLength(0);
    CreateNewStyleResourceObject( pcResBuff, 1 );

		nPdfWriteLength += (lpObjInfo[lpPageInfo[0].nResObjNum - 1].nNewObjLength = pcResBuff.length());


		// The first font object follows the resource object, as in the write order; its length was
		// set by CreateNewStyleFontObject during CreateHintTable.
		pn1stXReference[lpFontInfo[0].pnNewRelObjNums[0] - nLinearObjNum] = nPdfWriteLength;

		nPdfWriteLength += (lpObjInfo[lpFontInfo[0].pnRelateObjNums[0] - 1].nNewObjLength );

		cConIdxBuff.setLength(0);
		CreateNewStyleContentsIndexObject( cConIdxBuff, 1 );

		pn1stXReference[lpPageInfo[0].nContentsIdxObj - nLinearObjNum] = nPdfWriteLength;

		nPdfWriteLength += cConIdxBuff.length();

		pn1stXReference[lpPageInfo[0].nNewContentsObj[0] - nLinearObjNum] = nPdfWriteLength;

		// This length was stored by CreateHintTable when it measured the first page's content
		// stream.
		nPdfWriteLength += lpObjInfo[lpPageInfo[0].nContentsObj[0]-1].nNewObjLength ;

		if( lpPageInfo[0].nContentsObj[1] != 0 ) {
      pn1stXReference[lpPageInfo[0].nNewContentsObj[1] - nLinearObjNum] = nPdfWriteLength;
      nPdfWriteLength += lpObjInfo[lpPageInfo[0].nContentsObj[1] - 1].nNewObjLength;
		}

		// first image Object
		for( i = 0; i < lpPageInfo[0].nImageObjCnt; i++ ) {
    	pn1stXReference[lpPageInfo[0].pnNewImageObjNums[i] - nLinearObjNum] = nPdfWriteLength;
      nPdfWriteLength += lpObjInfo[lpPageInfo[0].pnImageObjNums[i] - 1].nNewObjLength;
		}

		// first ptn Object
		for( i = 0; i < lpPageInfo[0].nPtnObjCnt; i++ ) {
    	pn1stXReference[lpPageInfo[0].pnNewPtnObjNums[i] - nLinearObjNum] = nPdfWriteLength;
      nPdfWriteLength += lpObjInfo[lpPageInfo[0].pnPtnObjNums[i] - 1].nNewObjLength;
    }

		// The remaining distinct font objects follow the first page's images and patterns in the
		// same order the write loop uses; font 1's first object was placed earlier.
		for( i = 0, l = 0; i < nMaxFontNum; i++ ) {
      if( lpFontInfo[i].nUseSameFont == 0 ) {
        for( j = 0; j < lpFontInfo[i].nRelateObjCnt; j++ )  {
          if( i == 0 && j == 0 ) {
            continue;
          }

          pn1stXReference[lpFontInfo[i].pnNewRelObjNums[j] - nLinearObjNum] = nPdfWriteLength;

          nPdfWriteLength += (lpObjInfo[lpFontInfo[i].pnRelateObjNums[j] - 1].nNewObjLength);

          l += (lpObjInfo[lpFontInfo[i].pnRelateObjNums[j] - 1].nNewObjLength);
        }
      }
    }

		// Forms keep their original size, plus one byte per extra digit when the new number is
		// longer.
		for( i = 0; i < nFormObjCnt; i++ ) {
      k = pnFormObjPageNums[i] - 1;
      pn1stXReference[lpPageInfo[k].nNewContentsObj[0] - nLinearObjNum] = nPdfWriteLength;

      m = GetDecimalValueCharCount(lpPageInfo[k].nContentsObj[0]);
      l = GetDecimalValueCharCount(lpPageInfo[k].nNewContentsObj[0]);

      nPdfWriteLength += lpObjInfo[pnFormObjNums[i] - 1].nObjLength;

      if( m < l )
        nPdfWriteLength += (l - m);
    }

    for( i = 0; i < nCommonImageCnt; i++ ) {
      pn1stXReference[lpImageInfo[i].nNewObjectNum - nLinearObjNum] = nPdfWriteLength;

      // Calling with false makes sure nNewObjLength is filled before it is added.
      byte	pcRet2[] = CreateNewStyleImageObject( lpImageInfo[i].nPageNum - 1, lpImageInfo[i].nImageIndex, false );
      nPdfWriteLength += lpObjInfo[lpImageInfo[i].nObjectNum - 1].nNewObjLength;
    }

    for( i = 0; i < nCommonPtnCnt; i++ ) {
      pn1stXReference[lpPtnInfo[i].nNewObjectNum - nLinearObjNum] = nPdfWriteLength;
      byte	pcRet2[] = CreateNewStylePtnObject( lpPtnInfo[i].nPageNum - 1, lpPtnInfo[i].nPtnIndex, false );
      nPdfWriteLength += lpObjInfo[lpPtnInfo[i].nObjectNum - 1].nNewObjLength;
    }

    // 1ページ目部分の終端位置
    int nEndOfFirstPage = nPdfWriteLength;

    // 2ページ目以降の長さを元のオブジェクト長から見積もる
    m = nEndOfFirstPage;

    for( i= 1; i < nPageCount; i++ ) {
      uTmp = m + lpObjInfo[lpPageInfo[i].nObjNum - 1].nObjLength;
      uTmp += lpObjInfo[lpPageInfo[i].nResObjNum - 1].nObjLength;

      if( lpPageInfo[i].nContentsObj[1] != 0 ) {
        m = uTmp + lpObjInfo[lpPageInfo[i].nContentsObj[1] - 1].nObjLength;
        if( lpPageInfo[0].nContentsObj[0] != lpPageInfo[i].nContentsObj[0] ) {
          for(k = 0; k < nFormObjCnt; k++ ) {
            if( ( pnFormObjPageNums[k] != i + 1 ) && ( lpPageInfo[i].nContentsObj[0] == pnFormObjNums[k] ) )
              break;
          }
          if( k >= nFormObjCnt ) {
            m += lpObjInfo[lpPageInfo[i].nContentsObj[0] - 1].nObjLength;
          }
        }
      }
      else {
        m = uTmp + lpObjInfo[lpPageInfo[i].nContentsObj[0] - 1].nObjLength;
      }

      for( j = 0; j < lpPageInfo[i].nImageObjCnt; j++ ) {
        for( k = 0; k < lpPageInfo[0].nImageObjCnt; k++)
        {
          if( lpPageInfo[0].pnImageNums[k] == lpPageInfo[i].pnImageNums[j] )
            break;
				}

        if( k >= lpPageInfo[0].nImageObjCnt )
          m += lpObjInfo[lpPageInfo[i].pnImageObjNums[j] - 1].nObjLength;
      }
    }

		int xref0_orgpos = m + lpObjInfo[nRootParam - 1].nObjLength;
		int mainTrailer_orgpos = xref0_orgpos + 31;
		int mainStartXref_orgpos = xref0_orgpos + ((nPdfObjCnt * 20) + 31 + 32);

		// The output is created under the original name; if that fails, the original is restored
		// and -7 is returned.
		try {
      fdW = new CachedAccessFile(f_dest, "rw");
    }
		catch( IOException e2) {
			try {
				fdR.close();
			} catch (IOException e3) {}
			f_work.renameTo( f_dest );
			return( -7 );
		}

    // Any break from here on reports -10; the offset counter restarts at 0 to track real bytes
    // written.
    nRet = -10;
    nPdfWriteLength = 0;

    if( ! WriteToPdfFile2( pcPdfHeader, pcPdfHeader.length, false ) ) {
  		break process;
  	}

		/////////////////////////////////////////
		// Linearization Param
		/////////////////////////////////////////
		uTmpp = nLinearObjNum;
		StringBuffer strParam2 = new StringBuffer(1024);

    // /H gives the hint stream offset and the distance to the first page object, which covers the
    // hint stream and its length object.
    sprintf.f(strWork, "%d 0 obj\r<<\r/Linearized 1\r/O %d\r/H [ %d %d ]\r",
			 nLinearObjNum, lpPageInfo[0].nNewObjNum,
			 pn1stXReference[nHintTblObjNum-uTmpp],
			 pn1stXReference[lpPageInfo[0].nNewObjNum-uTmpp]
			  -pn1stXReference[nHintTblObjNum-uTmpp]);
    strParam2.append( strWork.toString() );

		// "/L " の後ろの値の位置
		int nLPos = strParam2.length() + 3 + pcPdfHeader.length;

    // The trailing space leaves one spare character, so the patch can write a value with one more
    // digit than the estimate.
    sprintf.f(strWork, "/L %d \r", mainStartXref_orgpos);
    strParam2.append( strWork.toString() );

		cPageBuff.setLength(0);
    CreateNewStylePageObject( cPageBuff, 2 );

    // /E adds the size of the second page's page object to the end of the first part.
    sprintf.f(strWork, "/E %d\r/N %d\r", (nEndOfFirstPage + cPageBuff.length()), nPageCount);
    strParam2.append( strWork.toString() );

		// "/T " の後ろの値の位置
		int nTPos = strParam2.length() + 3 + pcPdfHeader.length;

    sprintf.f(strWork, "/T %d \r>>\rendobj\r", mainTrailer_orgpos);
    strParam2.append( strWork.toString() );

    // Pads with spaces to the fixed length assumed by the earlier offset simulation.
    int uTmp5 = LINEARIZATION_PARAM_LEN - strParam2.length();
    for( i = 0; i < uTmp5; i++ ) {
      strParam2.append( ' ' );
    }

    if( ! WriteToPdfFile2( strParam2.toString(), false ) ) {
			break process;
		}

		strParam2.ensureCapacity( pn1stXReference[nNewRootObj - uTmpp ] - LINEARIZATION_PARAM_LEN + 256 );
		strParam2.setLength(0);

    sprintf.f(strWork, "xref %d %d\r\n", uTmpp, nFirstXRefCnt );
    strParam2.append( strWork.toString() );

		for( i = 0; i < nFirstXRefCnt; i++ ) {
        sprintf.f(strWork, "%010d 00000 n\r\n", pn1stXReference[i]);
        strParam2.append( strWork.toString() );
		}

    // /Size is the hint length object's number plus one, which is the total object count.
    sprintf.f(strWork, "trailer << /Size %d\r/Info %d 0 R\r/Root %d 0 R\r",	nHintTblLenObj + 1, nNewInfoObj, nNewRootObj );
    strParam2.append( strWork.toString() );

		// "/Prev " の後ろの値の位置
		int uTmp3_ = nPdfWriteLength + strParam2.length();
		uTmp3_ += 6;

    sprintf.f(strWork, "/Prev %9d\r>>\rstartxref\r0\r", mainTrailer_orgpos);
    strWork.append("%%EOF\r     \r");
    strParam2.append( strWork.toString() );

    if( ! WriteToPdfFile2( strParam2.toString(), false ) ) {
    	break process;
    }

    /////////////////////////////////////////
		// 1page Cross Build
		/////////////////////////////////////////

    strWork.setLength(0);
		sprintf.f(strWork, "%d 0 obj\r<<\r/Type /Catalog\r/Pages %d 0 R\r", nNewRootObj, nNewPagesObj);

    if( !NO_PUT_HYPERLINK ) {
      strWork.append( "/HyperLinkXml " + nLink + " 0 R\r" );
    }

    if( !fPageMode.equals("") ) {
      strWork.append( "/PageMode " + fPageMode + "\r" );
    }

    sampleBuff = new StringBuffer();

    if( !fHideWindowUI.equals("") ) {
      sampleBuff.append( "/HideWindowUI " + fHideWindowUI + " " );
    }
    if( !fHideMenuBar.equals("") ) {
      sampleBuff.append( "/HideMenuBar " + fHideMenuBar + " " );
    }
    if( !fHideToolBar.equals("") ) {
      sampleBuff.append( "/HideToolBar " + fHideToolBar + " " );
    }

    if( sampleBuff.toString().length() != 0 ) {
      strWork.append( "/ViewerPreferences << " );
      strWork.append( sampleBuff.toString() );
      strWork.append( ">> \r" );
    }

    strWork.append( ">>\rendobj\r" );

		// Written in the same order the offsets were simulated: catalog, hyperlink object, hint
		// stream, hint length, page, resources, first font object, contents index and contents.
		if( ! WriteToPdfFile2( strWork.toString(), false ) )	{
			break process;
		}

		if( pcMLink != null  )	{
			if( ! WriteToPdfFile2( pcMLink, pcMLink.length, false ) ) {
				break process;
			}
		}

    // The hint stream is rebuilt, but nHintObjLen from the first build is used as the write
    // length, so both builds must produce objects of the same size.
    CreateHintTable( pcHintTbl, false, uHintTblLen );
		if( ! WriteToPdfFile2( pcHintTbl[0], nHintObjLen, false ) ) {
			break process;
		}

		sprintf.f(strWork, "%d 0 obj\r%d\rendobj\r", nHintTblLenObj, nHintStrmLen);
		if( ! WriteToPdfFile2( strWork.toString(), false ) ) {
			break process;
		}

    cPageBuff.setLength(0);
		CreateNewStylePageObject( cPageBuff, 1 );

		if( ! WriteToPdfFile2( cPageBuff.toString(), false )) {
			break process;
    }

		// Resource Object
    pcResBuff.setLength(0);
		CreateNewStyleResourceObject( pcResBuff, 1 );

		if( ! WriteToPdfFile2( pcResBuff.toString(), false )) {
			break process;
    }

    cFontBuffer.setLength(0);
    CreateNewStyleFontObject( cFontBuffer, 1, 0 );

		if( ! WriteToPdfFile2( cFontBuffer.toString(), false )) {
			break process;
    }

		cConIdxBuff.setLength(0);
		CreateNewStyleContentsIndexObject( cConIdxBuff, 1 );

		if( ! WriteToPdfFile2( cConIdxBuff.toString(), false ) ||
			  ! WriteToPdfFile2( CreateNewStyleContentsData( 0, 0, uHintTblLen ), uHintTblLen[0], false ) ) {
			break process;
		}

		if( lpPageInfo[0].nContentsObj[1] != 0 ) {
			if( ! WriteToPdfFile2( CreateNewStyleContentsData( 0, 1, uHintTblLen ), uHintTblLen[0], false ) ) {
				break process;
			}
		}

		byte[] pcBuffer;

		// first image Object
		for( i = 0; i < lpPageInfo[0].nImageObjCnt; i++ ) {
			pcBuffer = CreateNewStyleImageObject( 0, i, true );
			if( ! WriteToPdfFile2( pcBuffer, lpObjInfo[lpPageInfo[0].pnImageObjNums[i] - 1].
													nNewObjLength, false ) ) {
				break process;
			}
			pcBuffer = null;
		}

		// first ptn Object
		for( i = 0; i < lpPageInfo[0].nPtnObjCnt; i++ ) {
			pcBuffer = CreateNewStylePtnObject( 0, i, true );
			if( ! WriteToPdfFile2( pcBuffer, lpObjInfo[lpPageInfo[0].pnPtnObjNums[i] - 1].
													nNewObjLength, false ) ) {
      	break process;
      }
      pcBuffer = null;
    }

		for(i = 0; i < nMaxFontNum; i++	 ) {
      if 	( lpFontInfo[i].nUseSameFont == 0 )  {
        for( j = 0; j < lpFontInfo[i].nRelateObjCnt; j++) {
          if( i == 0 && j == 0) {
            continue;
          }

          cFontBuffer.setLength(0);
          CreateNewStyleFontObject( cFontBuffer, i + 1, j );

          if( ! WriteToPdfFile2( cFontBuffer.toString(), false )) {
            break process;
          }
        }
      }
    }

    for( i = 0; i < nFormObjCnt; i++ ) {
      if( ! WriteToPdfFile2( CreateNewStyleContentsData( pnFormObjPageNums[i] - 1, 0, uHintTblLen ), uHintTblLen[0], false ) ) {
        break process;
      }
    }

    for( i = 0; i < nCommonImageCnt; i++ ) {
      pcBuffer = CreateNewStyleImageObject( lpImageInfo[i].nPageNum - 1, lpImageInfo[i].nImageIndex, true );
      if( ! WriteToPdfFile2( pcBuffer, lpObjInfo[lpImageInfo[i].nObjectNum - 1].nNewObjLength, false ) ) {
        break process;
      }
      pcBuffer = null;
    }

    for( i = 0; i < nCommonPtnCnt; i++ ) {
      pcBuffer = CreateNewStylePtnObject( lpPtnInfo[i].nPageNum - 1, lpPtnInfo[i].nPtnIndex, true );

      if( ! WriteToPdfFile2( pcBuffer, lpObjInfo[lpPtnInfo[i].nObjectNum - 1].nNewObjLength, false ) ) {
        break process;
      }
      pcBuffer = null;
    }

  	// One slot for each main-section object number 1 to nNewPagesObj.
  	pnMainXReference = new int[nNewPagesObj];

  	// 2ページ目以降の出力
  	for( i = 1, nMainXRefIdx = 0; i < nPageCount; i++ )
  	{
      cPageBuff.setLength(0);
		  CreateNewStylePageObject( cPageBuff, i + 1 );

  		if( ! WriteToPdfFile2( cPageBuff.toString(), true ) ) {
  	  	break process;
  	  }

  	  pcResBuff.setLength(0);
  	  CreateNewStyleResourceObject( pcResBuff, i + 1 );
  		if( ! WriteToPdfFile2( pcResBuff.toString(), true ) ) {
  	  	break process;
  	  }

		  cConIdxBuff.setLength(0);
  		CreateNewStyleContentsIndexObject( cConIdxBuff, i + 1 );

  		if( ! WriteToPdfFile2( cConIdxBuff.toString(), true ) ) {
  	  	break process;
  	  }

  	  // A two-stream page writes only its second stream here; its form went to the first part.
  	  if( lpPageInfo[i].nContentsObj[1] == 0 ) {
      	if( !WriteToPdfFile2( CreateNewStyleContentsData( i, 0, uHintTblLen ), uHintTblLen[0], true ) ) {
      		break process;
      	}
      }
  	  else {
  		 	if( ! WriteToPdfFile2( CreateNewStyleContentsData( i, 1, uHintTblLen ), uHintTblLen[0], true ) ) {
      		break process;
      	}
      }

  	  for( j = 0; j < lpPageInfo[i].nImageObjCnt; j++ ) {
  			for( k = 0; k < lpPageInfo[0].nImageObjCnt; k++){
  				if( lpPageInfo[0].pnImageNums[k] == lpPageInfo[i].pnImageNums[j] )
  					break;
  			}
        if( k != lpPageInfo[0].nImageObjCnt ) {
          continue;
        }
  			// Common images are skipped because they were written once in the first part.
  			if( pbImageIsValid[lpPageInfo[i].pnImageNums[j]-1] == 0 ) {
          continue;
        }
        pcBuffer = CreateNewStyleImageObject( i, j, true );

  			if(! WriteToPdfFile2( pcBuffer, lpObjInfo[lpPageInfo[i].pnImageObjNums[j] - 1].
  				 			            nNewObjLength, true ) )
        {
        	break process;
        }
        pcBuffer = null;
  		}

  		for( j = 0; j < lpPageInfo[i].nPtnObjCnt; j++ ) {
  			for( k = 0; k < lpPageInfo[0].nPtnObjCnt; k++) {
  				if( lpPageInfo[0].pnPtnNames[k].equals(lpPageInfo[i].pnPtnNames[j]) )
  					break;
  			}
  			if( k != lpPageInfo[0].nPtnObjCnt )	{
  				continue;
  			}
  			if( hPtnsIsValid.containsKey( lpPageInfo[i].pnPtnNames[j] ) ) {
          Object getValue = hPtnsIsValid.get( lpPageInfo[i].pnPtnNames[j] );
    			if( getValue.equals("0") ) {
  					continue;
        	}
        }

  			pcBuffer = CreateNewStylePtnObject( i, j, true );
  			if( ! WriteToPdfFile2( pcBuffer, lpObjInfo[lpPageInfo[i].pnPtnObjNums[j] - 1].
  				 			      nNewObjLength, true ) ) {
    			break process;
    		}
    		pcBuffer = null;
   	  }
  	}

  	// Infoオブジェクトを新番号で出力
  	l 		  = GetDecimalValueCharCount( nTrailerInfo );
  	m 			= GetDecimalValueCharCount( nNewInfoObj );

  	fdR.seek( lpObjInfo[nTrailerInfo - 1].nFilePos );

  	int uTmpq = lpObjInfo[nTrailerInfo - 1].nObjLength;
    try {
      fdR.read( pcLine, 0, uTmpq );
    }
  	catch ( IOException e) { }


  	if( l >= m ) {
  		sprintf.f(strWork, "%-" + l + "d", nNewInfoObj);
  		for( i = 0; i < l; i++ )
  			pcLine[i] = (byte)strWork.charAt(i);

  		if( ! WriteToPdfFile2( pcLine, uTmpq, true ) )
  		{
  			break process;
  		}
  	}
  	else
  	{
  		byte[] pcTmp = new byte[uTmpq + (m - l)];

  		sprintf.f(strWork, "%d", nNewInfoObj);
  		for( i = 0; i < m; i++ )
  			pcTmp[i] = (byte)strWork.charAt(i);

  		System.arraycopy(pcLine, l, pcTmp, m, uTmpq - l);

  		if( ! WriteToPdfFile2( pcTmp, uTmpq + (m - l), true ) )
  		{
  			break process;
  		}
  		pcTmp	= null;
  	}

		// Pagesオブジェクトの出力
		m = (nPageCount * 13) + 54;
		StringBuffer strPages = new StringBuffer();

    // The page tree lists every page's new page object; a CR follows every tenth reference.
    sprintf.f( strWork,  "%d 0 obj\r<<\r/Type /Pages\r/Count %d\r/Kids [", nNewPagesObj, nPageCount );
    strPages.append( strWork.toString() );

    for( i = 0, j = 0; i < nPageCount; i++ ) {
      if( ++j >= 10 )  {
        sprintf.f(strWork, " %d 0 R\r", lpPageInfo[i].nNewObjNum );
        j = 0;
      }
      else {
        sprintf.f(strWork, " %d 0 R", lpPageInfo[i].nNewObjNum );
      }
      strPages.append( strWork.toString() );
    }

    strPages.append( " ]\r>>\rendobj\r" );

    if( ! WriteToPdfFile2( strPages.toString(), true ) )
    {
      break process;
    }

    // 本体xrefの出力
    m = (nNewPagesObj * 20) + 32 + 1024;

    strPages.setLength(0);

    // Offset of the main xref table, used for the /T and /Prev patches.
    int nMainXRefPos = nPdfWriteLength;
    // Entry 0 is the free entry and is 20 bytes long like the others, followed by offsets 1 to
    // nNewPagesObj in number order.
    sprintf.f(strWork, "xref\r0 %d\r0000000000 65535 f\r\n", nNewPagesObj+1);
    strPages.append( strWork.toString() );

    for( i = 0; i < nNewPagesObj; i++ )
    {
      sprintf.f(strWork, "%010d 00000 n\r\n", pnMainXReference[i]);
      strPages.append( strWork.toString() );
    }

    // The main trailer's startxref points back at the first xref table, which begins right after
    // the padded linearization dictionary.
    sprintf.f(strWork, "trailer\r<<\r/Size %d\r>>\rstartxref\r%d\r",
							nNewPagesObj + 1, LINEARIZATION_PARAM_LEN + pcPdfHeader.length);
    strWork.append("%%EOF\r");
    strPages.append( strWork.toString() );

    if( ! WriteToPdfFile2( strPages.toString(), false ) ) {
      break process;
    }

		// 先頭 /L 更新
		fdW.seek( nLPos );
		// /L is overwritten with the final file length, left-justified in the width reserved by
		// the estimate plus its trailing space.
		i = GetDecimalValueCharCount( mainStartXref_orgpos );
    sprintf.f(strWork, "%-" + (i + 1) + "d", nPdfWriteLength );

		if( ! WriteToPdfFile2( strWork.toString(), false ) ) {
			break process;
		}

		// 先頭 /T 更新
		fdW.seek( nTPos );
		i = GetDecimalValueCharCount( mainTrailer_orgpos );

		// /T points at the main xref position plus the length of its "xref\r0 N" header text. For
		// example, with N = 41 that text is 9 characters, so /T is nMainXRefPos + 9,
		// right-justified in the reserved width.
		sprintf.f(strWork, "xref\r0 %d", (nNewPagesObj + 1));
		j = strWork.length();
		sprintf.f(strWork, "%" + (i + 1)+ "d", nMainXRefPos + j );

		if( ! WriteToPdfFile2( strWork.toString(), false ) ) {
			break process;
    }

		// 先頭 /Prev 更新
		fdW.seek( uTmp3_ );
    // The first trailer's /Prev gets the main xref position at the same nine-character width as
    // its placeholder.
    sprintf.f(strWork, "%9d", nMainXRefPos);

		if( ! WriteToPdfFile2( strWork.toString(), false ) ) {
			break process;
    }

		nRet = 0;
		}
		} catch( RuntimeException e ) {
			try {
				fdR.close();
			} catch (IOException e3) {}
			if( fdW != null ) {
				try {
					fdW.close();
				} catch (IOException e3) {}
				f_dest.delete();
			}
			f_work.renameTo( f_dest );
			fdW = null;
			nMaxFontNum = 0;
			throw e;
		}

		// 後始末
		if( lpPageInfo != null && nPageCount != 0 ) {
			if( lpPageInfo[0].pnFontNums != null )
				lpPageInfo[0].pnFontNums = null;
			if( lpPageInfo[0].pnFontObjNums != null )
				lpPageInfo[0].pnFontObjNums = null;
			if( lpPageInfo[0].pnNewFontObjNums != null )
				lpPageInfo[0].pnNewFontObjNums = null;
			for( i = 0; i < nPageCount; i++ ) {
				if( lpPageInfo[i].pnImageNums != null )
					lpPageInfo[i].pnImageNums = null;
				if( lpPageInfo[i].pnImageObjNums != null )
					lpPageInfo[i].pnImageObjNums = null;
				if( lpPageInfo[i].pnImageStrmLens != null )
					lpPageInfo[i].pnImageStrmLens = null;
				if( lpPageInfo[i].pnNewImageObjNums != null )
					lpPageInfo[i].pnNewImageObjNums = null;
				if( lpPageInfo[i].pnNewPtnObjNums != null )
					lpPageInfo[i].pnNewPtnObjNums = null;
			}
			lpPageInfo = null;
			nPageCount = 0;
		}
		if( lpObjInfo != null && nPdfObjCnt != 0 ) {
			lpObjInfo = null;
			nPdfObjCnt = 0;
		}
		if( lpImageInfo != null )
			lpImageInfo = null;
		if( lpPtnInfo != null )
			lpPtnInfo = null;
		if( pn1stXReference != null )
			pn1stXReference = null;
		if( pbImageIsValid != null )
			pbImageIsValid = null;
		if( pnFormObjNums != null )
			pnFormObjNums = null;
		if( pnFormObjPageNums != null )
			pnFormObjPageNums = null;

		pn1stXReference = null;
		lpImageInfo = null;
		lpPtnInfo = null;
		pbImageIsValid = null;
		pnFormObjNums = null;
		pnFormObjPageNums = null;

		try {
			fdR.close();
		} catch (IOException e) {}
		if( fdW != null ) {
			try {
				fdW.close();
			} catch (IOException e) {}
		}
		// 出力ファイルを開けなかった場合や出力に失敗した場合は元に戻す
		if( fdW == null ) {
			f_work.renameTo( f_dest );
		}
		else if( nRet != 0 ) {
			f_dest.delete();
			f_work.renameTo( f_dest );
		}
		else {
			f_work.delete();
		}
		fdW = null;
		nMaxFontNum = 0;
		DeallocWorkBuffer();
		return nRet;
	}

	/**
	 * Sorts ascending by file position with an iterative quicksort that uses the last element of
	 * each range as pivot. Ranges wait on an explicit stack of MAX_STACK_SIZE slots.
	 */
	private static void sortObjInfo( sortObjLength pstItem[], int nCount ) {
		int ilow[] = new int[MAX_STACK_SIZE];
		int ihigh[] = new int[MAX_STACK_SIZE];
		int isp;
		int m, i, j, k, l;

		isp = 0;

		ilow[isp] = 0;
		ihigh[isp] = nCount - 1;
		isp++;

		while( isp > 0 ) {
			isp--;
			m = ilow[isp];
			l = ihigh[isp];

			if( m >= l ) {
 				continue;
      }

			// i and j scan towards each other; the first scan stops at the pivot slot at the
			// latest, because comparing the pivot with itself gives 0.
			i = m - 1;
			j = l;

			sortObjLength p = pstItem[l];
			for( ;; ) {
			  while( compareObjInfo(pstItem[++i], p)  < 0);
				while( i < --j && compareObjInfo(p, pstItem[j]) < 0);

				if( i >= j ) {
 					break;
        }

				sortObjLength t = pstItem[i];
				pstItem[i] = pstItem[j];
				pstItem[j] = t;
			}
			// ihigh[isp] still holds l here, because isp points at the slot just popped, so this
			// moves the pivot to its final position i.
			sortObjLength t = pstItem[i];
			pstItem[i] = pstItem[ihigh[isp]];
			pstItem[ihigh[isp]] = t;

			k = i;
			// The larger side is pushed first, so the smaller side is popped and split next, which
			// keeps the number of pending ranges small.
			if( k - m < l - k ) {
 				ilow[isp] = k + 1;
				ihigh[isp] = l;

				isp++;
				ilow[isp] = m;
				ihigh[isp] = k - 1;

        isp++;
      }
			else {
        ilow[isp] = m;
        ihigh[isp] = k - 1;

        isp++;
        ilow[isp] = k + 1;
        ihigh[isp] = l;

        isp++;
      }
    }
  }

	private static int compareObjInfo( sortObjLength a, sortObjLength b ) {
		// Plain difference of two offsets; file offsets are non-negative ints, so the sign gives
		// the order.
		return( a.nFilePos - b.nFilePos );
	}

	/**
	 * Pairs a file position with its index in lpObjInfo, so that lengths computed in sorted order
	 * can be written back to the unsorted table.
	 */
	private class	sortObjLength	{
		public int nFilePos;
		public int nOldArrayIdx;

		public sortObjLength() {}
	}

	/**
	 * nFilePos comes from the xref table, nObjLength from the sorted gap to the next object, and
	 * nNewObjLength is the size after rewriting. nSubNumber holds a font or image number, or a
	 * pattern count, and nPageNum a 1-based page.
	 */
	private class	ObjInfo	{
		public int			nFilePos;
		public int			nPageNum;
		public int			nObjLength;
		public int			nObjNumber;
		public int			nSubNumber;
		public int			nNewObjLength;
		public byte			bKind;

		public ObjInfo() {}
	}


	/**
	 * Original numbers and parsed references of one page alongside their new numbers. Slot 1 of
	 * nContentsObj is 0 for a single content stream; when it is set, slot 0 is the shared form.
	 * Each pn* array is parallel to the others of its kind.
	 */
	private class	PageInfo	{
		public int			nObjNum;
		public int			nObjLength;
		public int			nResObjNum;

		public int[]		nContentsObj = new int[2];
		public int				nFontObjCnt;
		public int[]		pnFontNums;
		public int[]		pnFontObjNums;
		public int				nImageObjCnt;
		public int[]		pnImageNums;
		public int[]		pnImageObjNums;
		public int[]		pnImageStrmLens;
		public int[]		nMediaBox	= new int[4];
		public String[]		pnPtnNames;
		public int[]		pnPtnObjNums;
		public int[]		pnPtnStrmLens;
		public int				nPtnObjCnt;

		public int				nNewObjNum;
		public int				nNewResObjNum;
		public int				nContentsIdxObj;
		public int[]		nNewContentsObj = new int[2];
		public int[]		pnNewFontObjNums;
		public int[]		pnNewImageObjNums;
		public int[]		pnNewPtnObjNums;

		public PageInfo() {}
	}


	/**
	 * Related objects are kept in the order font, descendant font, descriptor, with one or three
	 * entries. A non-zero nUseSameFont is the font number whose objects this font reuses instead
	 * of writing its own.
	 */
	@SuppressWarnings("unused")
	private class	FontInfo	{
		public int					nRelateObjCnt;
		public int[]			pnRelateObjNums;
		public int[]			pnNewRelObjNums;
		public int					nUseSameFont;
		public byte[]			bTypes			= new byte[3];

		public FontInfo() {}
	}


	/**
	 * One common image: its number, original object, new first-part number, and the 1-based page
	 * and index where it was first found.
	 */
	@SuppressWarnings("unused")
	private class	ImageInfo	{
		public int					nImageNum;
		public int					nObjectNum;
		public int					nNewObjectNum;
		public int					nPageNum;
		public int					nImageIndex;

		public ImageInfo() {}
	}

	/**
	 * One common pattern, matched by name; it has the same fields as ImageInfo, with the index
	 * into the page's pattern arrays.
	 */
	@SuppressWarnings("unused")
	private class	PtnInfo	{
		public String nPtnName;
		public int					nObjectNum;
		public int					nNewObjectNum;
		public int					nPageNum;
		public int					nPtnIndex;

		public PtnInfo() {}
	}

}
