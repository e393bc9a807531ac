/*
 * Builds an enhanced metafile (EMF) byte stream through an EMFSpooler, one record per drawing or
 * object call. Each GDI-named method fills an EMFRecord at fixed byte offsets, spools it, and adds
 * its size and a count of one to running totals that describe the whole metafile. Methods that
 * create pens, brushes and fonts take a handle number from the shared handles table through
 * getNextHandle, and DeleteObject returns that number to the table. CreateEnhMetaFile, optionally
 * preceded by CreateEnhMetaFilePageHeader, must come first, because CloseEnhMetaFile writes the
 * EOF record, puts the final totals into the kept header records and rewrites them over the start
 * of the spooled data. It then flushes the spooler and resets the totals for the next metafile.
 */
package jp.co.cybelio.vfreport;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import jp.co.cybelio.util.UnicodeCharacter;

public class EMFGdiWrapper implements EMFFixedVariables {

    /**
     * Destination of every record; spoolData appends, spoolDataDirect streams raw bytes, and
     * writeData overwrites at a given byte offset when the metafile is closed.
     */
    private EMFSpooler    fSpool;
    private int           fCompatibilityFlag;
    private int           fNextHandle;
    /**
     * Set to 1 only by CreateEnhMetaFilePageHeader; CloseEnhMetaFile reads it to choose where the
     * EMF header is rewritten.
     */
    private int           fPageHeaderFlag; // 0...ページヘッダ無し　1...ページヘッダ有り
    /**
     * Sum of the sizes of all spooled EMF records since the last close. The page header is not
     * counted, because it is spooled without adding to this total.
     */
    private int           fEMFByteCount;
    /**
     * Number of EMF records spooled since the last close, including the header and EOF records;
     * CloseEnhMetaFile writes it into the header at offset 52.
     */
    private int           fEMFRecordCount;
    private String        fOutputEncode;
    /**
     * Kept after CreateEnhMetaFile so that CloseEnhMetaFile can patch the byte and record totals
     * into it and write it again.
     */
    private EMFRecord     fHeaderRecord;
    /**
     * Kept so that CloseEnhMetaFile can store the final byte total at offset 96 and rewrite the
     * record at offset 0.
     */
    private EMFRecord     fPageHeaderRecord;
    private UnicodeCharacter unicodeCharacter;

    public static final String cvsid = "$Revision: 8.3 $";
    // Hendle 値の最大値
    public static final int HANDLE_MAX = Integer.MAX_VALUE;
    /**
     * Set of handle numbers in use, stored as Integer key mapped to the same Integer;
     * getNextHandle adds to it and DeleteObject removes from it.
     */
    protected HashMap handles = new HashMap();

    public EMFGdiWrapper(EMFSpooler spooler, int compatibilityFlag, UnicodeCharacter unicodeCharacter) {
        this.unicodeCharacter = unicodeCharacter;
		fSpool 		 = spooler;
		fCompatibilityFlag = compatibilityFlag;
		fNextHandle = 1;
	}

    //***
    //***SelectObject
    //***
	public Object SelectObject (int dc, int object) {
		// Selects a handle into the playback context by number alone; unlike DeleteObject, it does
		// not check that the handle is in the handles table.
		EMFRecord r = new EMFRecord(EMR_SELECTOBJECT);
		// Record parameters begin at byte 8, after the type and size fields that every EMF record
		// starts with.
		r.set32bitParameter(8, object);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return null;
	}

    //***
    //***DeleteObject
    //***
	public boolean DeleteObject( int object ) {
		Integer i = new Integer(object);
        // A handle that was never allocated, or was already deleted, produces no record and
        // returns false.
        if(handles.get(i) != null){
			EMFRecord r = new EMFRecord(EMR_DELETEOBJECT);
			r.set32bitParameter(8, object);

			fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
			fEMFByteCount	+= r.getfRecordSize();
			fEMFRecordCount	+= 1;

            // Freeing the number lets getNextHandle give it out again, so a later object may reuse
            // a deleted object's handle.
            handles.remove(i);

			return true;
		} else {
			return false;
		}
	}

    //***
    //SetTextColor
    //***
	public int SetTextColor (int dc, int colorRef) {
		EMFRecord r = new EMFRecord(EMR_SETTEXTCOLOR);
		r.set32bitParameter(8, colorRef);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return 0; // FIXME: get colorRef of existing object
	}

    //***
	//***SetBkColor
    //***
	public int SetBkColor (int dc, int colorRef) {
		EMFRecord r = new EMFRecord(EMR_SETBKCOLOR);
		r.set32bitParameter(8, colorRef);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return 0; // FIXME: get colorRef of existing object
	}
	public int SetBkMode(int dc, int bkMode) {
		EMFRecord r = new EMFRecord(EMR_SETBKMODE);
		r.set32bitParameter(8, bkMode);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return 0;
	}

    //***
	//***SetROP2
    //***
	public int SetROP2 (int rop2Mode) {
		EMFRecord r = new EMFRecord(EMR_SETROP2);
		r.set32bitParameter(8, rop2Mode);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return -1; // FIXME: get rop2Mode of existing object
	}

    //***
	//***MoveToEx
    //***
	public boolean MoveToEx (int dc, int x, int y, Object p) {
		EMFRecord r = new EMFRecord(EMR_MOVETOEX);
		// The two-int form writes x at offset 8 and y at offset 12, forming one point.
		r.set32bitParameter(8, x, y);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return true;
    } 
    
    //***
    //***SetMapMode
    //***
	public int SetMapMode (int dc, int mapMode) {

		EMFRecord r = new EMFRecord(EMR_SETMAPMODE);
		r.set32bitParameter(8, mapMode);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return 0;
	}

    //***
    //***SetViewPortOrgEx
    //***
	public boolean SetViewPortOrgEx (int dc, int x, int y) {
		EMFRecord r = new EMFRecord(EMR_SETVIEWPORTORGEX);
		r.set32bitParameter(8, x, y);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return true;
	}

    //***
    //***SetStretchBltMode
    //***
	public int SetStretchBltMode (int dc, int stretchMode) {

		EMFRecord r = new EMFRecord(EMR_SETSTRETCHBLTMODE);
		r.set32bitParameter(8, stretchMode);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return 0;
	}

    //***
    //***LineTo
    //***
	public boolean LineTo (int dc, int x, int y) {
		EMFRecord r = new EMFRecord(EMR_LINETO);
		r.set32bitParameter(8, x, y);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return true;
    }

    //***
    //***Arc
    //***
    public boolean Arc (int dc,
                         int left,  int top,    int right, int bottom,
                         int xRadialStart, int yRadialStart,
                         int xRadialEnd,   int yRadialEnd) {

        EMFRecord r = new EMFRecord(EMR_ARC);
        // Offsets 8 to 20 hold the bounding box and 24 to 36 hold the start and end radial points,
        // eight ints in total.
        r.set32bitParameter(8,  left, top, right, bottom, xRadialStart, yRadialStart, xRadialEnd, yRadialEnd);

        fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
        fEMFByteCount   += r.getfRecordSize();
        fEMFRecordCount += 1;

        return true; 
    }

    //***
    //***Pie
    //***
    public boolean Pie (int dc,
                         int left,  int top,    int right, int bottom,
                         int xRadialStart, int yRadialStart,
                         int xRadialEnd,   int yRadialEnd) {
        EMFRecord r = new EMFRecord(EMR_PIE);
        r.set32bitParameter(8,  left, top, right, bottom, xRadialStart, yRadialStart, xRadialEnd, yRadialEnd);

        fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
        fEMFByteCount   += r.getfRecordSize();
        fEMFRecordCount += 1;

        return true;
    }

    //***
    //***Rectangle
    //***
	public boolean Rectangle (int dc, int left, int top, int right, int bottom) {
		EMFRecord r = new EMFRecord(EMR_RECTANGLE);
		r.set32bitParameter(8, left, top, right, bottom);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return true;
	}

    //***
    //***Polygon
    //*** only 3 points
    //***
	public boolean Polygon (int dc, int	x1, int	y1, int	x2, int	y2, int	x3, int	y3, int	count) {

        // Only triangles are supported, because the record is filled from exactly three point
        // arguments; any other count emits nothing and returns false.
        if(count != 3){
            return false;
        }
		EMFRecord r = new EMFRecord(EMR_POLYGON);
		// The zero bounds rectangle fills offsets 8 to 20, the count goes at 24, and the three
		// 32-bit points follow from 28.
		r.set32bitParameter(8,  0, 0, 0, 0, count, x1, y1, x2, y2, x3, y3);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return true;
	}

    //***
    //***Polygon16
    // only 3 points
    //***
	public boolean Polygon16 (int dc, short	x1, short	y1, short	x2, short	y2, short	x3, short	y3, int	count) {

        if(count != 3){
            return false;
        }
		EMFRecord r = new EMFRecord(EMR_POLYGON16);
		// The bounds rectangle and the point count take offsets 8 to 24, the same as in Polygon.
		r.set32bitParameter(8, 0, 0, 0, 0,count);
        
		// Points here are 16-bit pairs, so the three points take 12 bytes starting at 28.
		r.set16bitParameter(28, x1, y1, x2, y2, x3, y3);
		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return true;
	}

    //***
    //***StretchDIBits
    //***
    public int StretchDIBits(int dc, int xDst, int yDst, int dstWidth, int dstHeight, int xSrc, int ySrc, int srcWidth, int srcHeight, byte[] bits, int headerSize, int bitmapWidth, int bitmapHeight, short planes, short bitCount, int compression, int sizeImage, int xPixelsPerMetre, int yPixelsPerMetre, int colorsUsed, int colorsImportant, int[] colorTable , int usageSrc, int rop3Mode ) {
        // color table size in bytes
        int colorTableSize;
        int[] imageColorTable;
        // bitCount chooses the palette size in bytes. For example, 4 bits gives 16 entries of 4
        // bytes, which is 64 bytes, and 24 bits has no palette.
        switch (bitCount) {
            case 1:
                colorTableSize = 8;
                imageColorTable = new int[2];
                // Copies at most as many entries as the palette holds; when colorTable is shorter,
                // the remaining entries stay 0.
                System.arraycopy(colorTable, 0, imageColorTable, 0, colorTable.length <= imageColorTable.length ? colorTable.length : imageColorTable.length);
                break;

            case 4:
                colorTableSize = 64;
                imageColorTable = new int[16];
                System.arraycopy(colorTable, 0, imageColorTable, 0, colorTable.length <= imageColorTable.length ? colorTable.length : imageColorTable.length);
                break;
            case 8:
                colorTableSize = 1024;
                imageColorTable = new int[256];
                System.arraycopy(colorTable, 0, imageColorTable, 0, colorTable.length <= imageColorTable.length ? colorTable.length : imageColorTable.length);
                break;
            case 24:
                colorTableSize = 0;
                imageColorTable = null;
                break;
            case 128:
                colorTableSize = 0;
                imageColorTable = null;
                // A bitCount of 128 is accepted, written into the bitmap header as 0 and spooled
                // without a palette.
                bitCount = 0;
                break;
            default:
                // Any other bit depth spools nothing and returns -1.
                return -1;
        }
        // The bitmap header follows the 80-byte fixed part of the record, then the palette, then
        // the pixels. For example, with headerSize 40 and bitCount 8, the palette starts at 120,
        // cbBmiSrc is 1064 and the bits start at 1144.
        int byteOffBmiSrc     = 80;
        int byteOffColorTable = byteOffBmiSrc + headerSize;
        int cbBmiSrc          = headerSize + colorTableSize;
        int byteOffBitsSrc    = byteOffBmiSrc + cbBmiSrc;
        // The pixel bytes are copied exactly as given, so any row padding must already be present
        // in bits.
        int bitmapImageSize = bits.length;
        // -----records-----
        EMFRecord r = new EMFRecord(EMR_STRETCHDIBITS, colorTableSize + bitmapImageSize);
        //bounds, destination position, source position and size
		r.set32bitParameter(8,  0, 0, 0, 0, xDst, yDst, xSrc, ySrc, srcWidth, srcHeight);
        //bitmap offsets and sizes:48
        r.set32bitParameter(48, byteOffBmiSrc, cbBmiSrc, byteOffBitsSrc, bitmapImageSize);
        //usageSrc, raster operation, destination size:64
        r.set32bitParameter(64, usageSrc, rop3Mode, dstWidth, dstHeight);

        //bitmapInfo
        r.set32bitParameter(byteOffBmiSrc, headerSize, bitmapWidth, bitmapHeight);
        // Inside the bitmap header, planes and bitCount are two 16-bit values at relative offsets
        // 12 and 14, and the remaining six ints follow from relative offset 16.
        r.set16bitParameter(byteOffBmiSrc + 12, planes, bitCount);
        r.set32bitParameter(byteOffBmiSrc + 16, compression, sizeImage, xPixelsPerMetre, yPixelsPerMetre, colorsUsed, colorsImportant);

        if(colorTableSize != 0){
            for(int i=0; i<imageColorTable.length; i++){
                r.set32bitParameter(byteOffColorTable + i*4, imageColorTable[i]);
            }
        }
        //set bitmap image 
        for(int i=0; i<bitmapImageSize; i++){
            // The bytes are copied one at a time, so the cost of this loop grows linearly with
            // image size.
            r.set8bitParameter(byteOffBitsSrc + i, bits[i]);
        }
        fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
        fEMFByteCount   += r.getfRecordSize();
        fEMFRecordCount += 1;
        return 0;
    }
    /****************************************************************
     *
     * StretchDIBits with direct image data writer
     *
     ***************************************************************/
    public int StretchDIBits24bitImageDirect(int dc, int xDst, int yDst, int dstWidth, int dstHeight, int xSrc, int ySrc, int srcWidth, int srcHeight, BufferedImage imageData, int headerSize, int bitmapWidth, int bitmapHeight, short planes, short bitCount, int compression, int sizeImage, int xPixelsPerMetre, int yPixelsPerMetre, int colorsUsed, int colorsImportant, int[] colorTable , int usageSrc, int rop3Mode ) {
        // color table size
        int colorTableCount = 0;
        //每行字节数
        int bytesLineImageSize = 3 * srcWidth;
        //EMF image 中有4的倍数个byte
        int surplusByte = 4 - ((bytesLineImageSize % 4 == 0) ? 4 : (bytesLineImageSize % 4));

        // Each row is padded to a multiple of 4 bytes. For example, srcWidth 5 gives 15 bytes, so
        // surplusByte is 1 and rows are 16 bytes; srcWidth 4 gives 12 bytes and surplusByte is 0.
        int bytesImageSize = (bytesLineImageSize + surplusByte) * srcHeight;
        int byteOffBmiSrc  = 80;
        // No palette is written, since this path always emits 3 bytes per pixel, so the bits
        // follow the bitmap header directly.
        int cbBmiSrc       = headerSize + colorTableCount;
        int byteOffBitsSrc = byteOffBmiSrc + cbBmiSrc;
        // -----records-----
        EMFRecord r = new EMFRecord(EMR_STRETCHDIBITS, colorTableCount + bytesImageSize,true);
        //bounds, destination position, source position and size
		r.set32bitParameter(8,  0, 0, 0, 0, xDst, yDst, xSrc, ySrc, srcWidth, srcHeight);
        //bitmap offsets and sizes:48
        r.set32bitParameter(48, byteOffBmiSrc, cbBmiSrc, byteOffBitsSrc, bytesImageSize);
        //usageSrc, raster operation, destination size:64
        r.set32bitParameter(64, usageSrc, rop3Mode, dstWidth, dstHeight);
        //bitmapInfo
        r.set32bitParameter(byteOffBmiSrc, headerSize, bitmapWidth, bitmapHeight);
        r.set16bitParameter(byteOffBmiSrc + 12, planes, bitCount);
        r.set32bitParameter(byteOffBmiSrc + 16, compression, sizeImage, xPixelsPerMetre, yPixelsPerMetre, colorsUsed, colorsImportant);
        
        // Only the fixed part and the bitmap header are spooled from the record buffer; the pixel
        // rows are streamed straight to the spooler afterwards and are never copied into the
        // record.
        fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfEMFRecordBuffer().length);
        // Rows are sent from the last image row up to row 0, matching the bottom-up row order of a
        // bitmap with positive height.
        int pby=srcHeight-1;
        BufferedImage bi=imageData;
        //check image adaptability; rows are written bottom-up
        if(bi.getType()== BufferedImage.TYPE_3BYTE_BGR && bi.getRaster().getDataBuffer() instanceof DataBufferByte) {
            byte[] dbuf = ((java.awt.image.DataBufferByte)(bi.getRaster().getDataBuffer())).getData();
            int bytesLine=srcWidth*3;
            if(surplusByte>0){
                byte[] addData = new byte[surplusByte];
                for (int y = pby; y >= 0; y--) {
                    // Row y is taken from offset y*srcWidth*3 of the raster buffer, so the
                    // buffer's row length is taken to be srcWidth*3.
                    fSpool.spoolDataDirect(dbuf ,y*bytesLine, bytesLine);
                    // The zero-filled array supplies the padding bytes after each row.
                    fSpool.spoolDataDirect(addData ,surplusByte);
                }
            }else{
                for (int y = pby; y >= 0; y--) {
                    fSpool.spoolDataDirect(dbuf ,y*bytesLine, bytesLine);
                }
            }
        }else{
            // Handles any other image type by converting each pixel through getRGB; the buffer is
            // reset and reused for every row.
            ByteArrayOutputStream baos= new ByteArrayOutputStream();
            for (int y = pby; y >= 0; y--) {
                baos.reset();
                for(int x = 0; x < srcWidth; x++) {
                    // getRGB returns alpha, red, green, blue from high to low byte, and the mask
                    // drops alpha. For example, 0x00123456 is written as 0x56, 0x34, 0x12.
                    int rgb = bi.getRGB(x, y) & 0x00FFFFFF;
                    baos.write(rgb&0xFF);//B
                    baos.write((rgb>>8)&0xFF);//G
                    baos.write((rgb>>16)&0xFF);//R
                }
                for(int i=0;i<surplusByte;i++){
                    baos.write(0x00);
                }
                fSpool.spoolDataDirect(baos.toByteArray(),baos.size());
            }
        }
        // The byte total takes the record's size from the EMFRecord, not the number of bytes
        // streamed here.
        fEMFByteCount  += r.getfRecordSize();
        fEMFRecordCount += 1;
        return 0;
    }

    //***
    //***DrawText
    //***
	public int DrawText(int dc, String str, int cbCount,
                        int xStart, int yStart, int[] widthX, int fuOptions) {

		EMFRecord r;
        int offBytes      = 76;
        // Unicode string padded to an even character count, followed by the dx array
        int offDx         = offBytes + (cbCount + cbCount % 2) * 2;
        int byteCount     = (cbCount + cbCount % 2) * 2 + cbCount * 4;//4:Dx arry size

        r = new EMFRecord(EMR_EXTTEXTOUTW, byteCount);

        // Offsets 8 to 20 hold a zero bounds rectangle, 24 the graphics-mode field, and 28 and 32
        // zero scales.
        r.set32bitParameter(8, 0, 0, 0, 0, 2, 0, 0);
        // The text block fields are: reference point at 36 and 40, character count at 44, string
        // offset at 48, options 0 at 52, a clip rectangle of 0, 0, -1, -1 at 56 to 68, and the dx
        // offset at 72. That puts the string at 76.
        r.set32bitParameter(36, xStart, yStart, cbCount, offBytes, 0, 0, 0, -1, -1, offDx);

        r.setUnicodeParameter(offBytes, str);
        for (int i=0;i<cbCount;i++) {
            // A zero width is replaced by 0xff only when a single character is drawn; otherwise
            // each width is copied as given, one 4-byte slot per character.
            if(widthX[i]==0 && cbCount == 1)
            {
                r.set32bitParameter(offDx + i*4, 0xff);

            }
            else
            {
                r.set32bitParameter(offDx + i*4, widthX[i]);
            }
		}

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount   += r.getfRecordSize();
		fEMFRecordCount += 1;

		return 0;
	}

    //***
    //***DrawTextString
    //***
	public int DrawTextString(int dc, String lpchText, int cbCount, int x, int y, int lpDx) {

        //UNICODEテキスト出力用レコード
		EMFRecord r;

        int offBytes = 76;
        // Only the padded string is added to the record, because no dx array is written and the dx
        // offset field is left at 0.
        r = new EMFRecord(EMR_EXTTEXTOUTW, ((cbCount + cbCount % 2)) * 2);
        r.set32bitParameter(8, 0, 0, 0, 0,
                            2, 0, 0);
		r.set32bitParameter(36, x, y, cbCount, offBytes, 0, 0, 0, -1, -1, 0);

        r.setUnicodeParameter(offBytes, lpchText);
		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount   += r.getfRecordSize();
		fEMFRecordCount += 1;

		return 0;
	}

    //***
    //***DrawTextA
    //***
	public int DrawTextA(int dc, String lpchText, int cbCount,
                        int x, int y, int[] lpDx, int fuOptions,String encode) {

		EMFRecord r;

        byte[] sjisBytes;
        try {
            // The string is converted to bytes in the caller's encoding, and the record holds one
            // byte per encoded byte rather than per character.
            sjisBytes=lpchText.getBytes(encode);
        } catch (Exception e) {
            sjisBytes=null;
        }
		//record size = s+dx
        int sjisByteCount = sjisBytes.length;
        int offBytes   = 76;

        // The string area is padded up to a multiple of 4 bytes. For example, 3 bytes become 4, 5
        // bytes become 8 and 6 bytes become 8, so with 5 bytes the dx array starts at 84.
        int offDx      = offBytes + sjisByteCount + sjisByteCount%2 + (sjisByteCount + sjisByteCount%2) % 4  ;
        int byteCount  = sjisByteCount + sjisByteCount%2 + (sjisByteCount + sjisByteCount%2) % 4  + sjisByteCount * 4;//4:Dx arry size

		r = new EMFRecord(EMR_EXTTEXTOUTA, byteCount);

        // Same layout as DrawText, except that the graphics-mode field is 1 and the character
        // count at 44 is the number of encoded bytes.
        r.set32bitParameter(8, 0, 0, 0, 0, 1, 0, 0);
        r.set32bitParameter(36, x, y, sjisByteCount, offBytes, 0, 0, 0, -1, -1, offDx);
        //write ansi string text
        for (int i=0; i<sjisByteCount; i++) {
            r.set8bitParameter(offBytes + i, sjisBytes[i]);
        }

        // lpDx holds one width per character; a double-byte character spans two bytes
		int wi = 0;
        // i walks the encoded bytes and wi walks lpDx, which holds one width per character. For
        // "a" followed by one two-byte character, dx slot 0 gets lpDx[0] and slot 1 gets lpDx[1],
        // and slot 2 is not written by this loop.
        for (int i=0;i<sjisByteCount;i++) {
            if (isSBCSByte( sjisBytes[i])) {
                if (lpDx[wi] == 0 && cbCount == 1) {
                    r.set32bitParameter(offDx + i*4, 0xff);
                } else {
                    r.set32bitParameter(offDx + i*4, lpDx[wi]);
                }
                wi+=1;
            } else {
                // DBCS
                if (lpDx[wi] == 0 && cbCount == 1) {
                    r.set32bitParameter(offDx + i*4, 0);
                    r.set32bitParameter(offDx + i*4, 600);
                } else {
                    r.set32bitParameter(offDx + i*4, 0);
                    r.set32bitParameter(offDx + i*4, lpDx[wi]);
                }
                // Moving past both bytes of a double-byte character keeps wi on the next
                // character's width.
                wi++;i++;
            }

        }

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount   += r.getfRecordSize();
		fEMFRecordCount += 1;
		return 0;
	}
    public boolean isSBCSByte(byte b) {
        // The byte is widened to int with a sign, so the upper range is tested on b & 0xff. Bytes
        // 0x20 to 0x7E and 0xA1 to 0xDF count as single-byte characters, and any other byte is
        // taken as the lead of a two-byte character.
        if ( (b >= 0x20 && b <= 0x7e) || ((b & 0xff) >= 0xa1 && (b & 0xff) <= 0xdf) ) {
            return true;
        } else {
            return false;
        }
    }
    //***
    //***NewDrawTextA
    //***
	public int NewDrawTextA(int dc, String lpchText, int cbCount,
                        int x, int y, int[] lpDx, int fuOptions,String encode) {

		EMFRecord r;

        byte[] sjisBytes;
        try {
            sjisBytes=lpchText.getBytes(encode);
        } catch (Exception e) {
            sjisBytes=null;
        }
		//record size = s+dx
        int sjisByteCount = sjisBytes.length;
        int offBytes   = 76;

        int offDx      = offBytes + sjisByteCount + sjisByteCount%2 + (sjisByteCount + sjisByteCount%2) % 4  ;
        int byteCount  = sjisByteCount + sjisByteCount%2 + (sjisByteCount + sjisByteCount%2) % 4  + sjisByteCount * 4;//4:Dx arry size

		r = new EMFRecord(EMR_EXTTEXTOUTA, byteCount);

        r.set32bitParameter(8, 0, 0, 0, 0, 1, 0, 0);
        r.set32bitParameter(36, x, y, sjisByteCount, offBytes, 0, 0, 0, -1, -1, offDx);
        //write ansi string text
        for (int i=0; i<sjisByteCount; i++) {
            r.set8bitParameter(offBytes + i, sjisBytes[i]);
        }

        // lpDx holds one width per character; wi is the index into the record's dx array
		int wi = 0;
        // Unlike DrawTextA, this loop walks characters and asks EMFDriver.encodedBytes how many
        // bytes each one needs, so lpDx is indexed by character and wi by dx slot.
        for (int i=0;i<lpchText.length();i++) {
            if (EMFDriver.encodedBytes(encode,lpchText.charAt(i)).length == 1) {
                if (lpDx[i] == 0 && cbCount == 1) {
                    r.set32bitParameter(offDx + wi*4, 0xff);
                } else {
                    r.set32bitParameter(offDx + wi*4, lpDx[i]);
                }
                wi++;
            } else {
                // DBCS
                if (lpDx[i] == 0 && cbCount == 1) {
                    r.set32bitParameter(offDx + wi*4, 600);
                    r.set32bitParameter(offDx + wi*4, 0);
                } else {
                    r.set32bitParameter(offDx + wi*4, 0);
                    r.set32bitParameter(offDx + wi*4, lpDx[i]);
                }
                // A character that encodes to more than one byte advances the dx position by
                // exactly two slots, leaving the second slot unwritten here.
                wi+=2;
            }

        }

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount   += r.getfRecordSize();
		fEMFRecordCount += 1;
		return 0;
	}

    //***
    //***CreatePen
    //***
	public int CreatePen (int fnPenStyle, int nWidth, int crColor) {

		// The handle is taken before the record is built, so it is marked in use even though only
		// the record carries it.
		int nextHandle = getNextHandle();
		EMFRecord r = new EMFRecord(EMR_CREATEPEN);

		// The pen width is written as a point whose x is nWidth and whose y is 0, followed by the
		// color.
		r.set32bitParameter(8, nextHandle, fnPenStyle, nWidth, 0, crColor);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return nextHandle;
    }

    //***
    //***ExtCreatePen
    //***
	public int ExtCreatePen (int penStyle, int	width, int brushStyle, int brushColor, int brushHatch, int numStyleEntries, int[] styleEntry) {
		EMFRecord r;

		int nextHandle = getNextHandle();
		// Each style entry adds 4 bytes after the fixed part. For example, 2 entries add 8 bytes,
		// written at offsets 52 and 56.
		int byteCount = numStyleEntries * 4;
		r = new EMFRecord(EMR_EXTCREATEPEN, byteCount);
		// The four zeros after the handle leave the bitmap offset and size fields empty, because
		// no brush bitmap is attached.
		r.set32bitParameter(8, nextHandle, 0, 0, 0, 0);
		r.set32bitParameter(28, penStyle, width, brushStyle, brushColor, brushHatch, numStyleEntries);
		if (numStyleEntries != 0){
			for (int i=0; i<numStyleEntries; i++) {
                r.set32bitParameter(52 + 4*i, styleEntry[i]);
            }
        }

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return nextHandle;
	}

    //***
    //***CreateBrush
    //***
	public int CreateBrush( int         fnStyle,
							int         clrrf,
							int         lnHatch ) {

		int nextHandle = getNextHandle();

		// Create LOGBRUSH data structure
		EMFRecord r = new EMFRecord(EMR_CREATEBRUSHINDIRECT);

		// The brush style, color and hatch follow the handle as three ints, forming the brush
		// description read by playback.
		r.set32bitParameter(8, nextHandle, fnStyle, clrrf, lnHatch);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;
		return nextHandle;
	}

    //***
    //***CreateDIBPatternBrushPt
    //***
	public int CreateDIBPatternBrushPt(			int                 cbInfo,
										int                 cbInfo0,
										int                 cbInfo1,
										short               colorUsage1,
										short               colorUsage2,
										int                 v0,
										int                 v1,
										int                 v2,
										int                 v3,
										int                 v4,
										int                 v5,
										int[]               data,
										byte[]              data2,
										int                 usage) {
        //cbInfo      = headerSize
        //cbInfo0     = width
        //cbInfo1     = height
        //colorUsage1 = planes
        //colorUsage2 = bitCount
        //v0..v5      = remaining bitmap info header fields
        //data        = colorTable
        //data2       = bits
        //instance of emr handle
        int nextHandle = getNextHandle();
        // color table size in bytes
        int colorTableCount;
        int[] imageColorTable;
        // colorUsage2 holds the bit count, and it chooses the palette size just as in
        // StretchDIBits; a bit count of 128 is not accepted here and returns -1 without allocating
        // a record.
        switch (colorUsage2) {
            case 1:
                colorTableCount = 8;
                imageColorTable = new int[2];
                System.arraycopy(data, 0, imageColorTable, 0, data.length <= imageColorTable.length ? data.length : imageColorTable.length);
                break;
            case 4:
                colorTableCount = 64;
                imageColorTable = new int[16];
                System.arraycopy(data, 0, imageColorTable, 0, data.length <= imageColorTable.length ? data.length : imageColorTable.length);
                break;
            case 8:
                colorTableCount = 1024;
                imageColorTable = new int[256];
                System.arraycopy(data, 0, imageColorTable, 0, data.length <= imageColorTable.length ? data.length : imageColorTable.length);
                break;
            case 24:
                colorTableCount = 0;
                imageColorTable = null;
                break;
            default:
                return -1;
        }

        // The bitmap header follows the 32-byte fixed part of this record. For example, with
        // cbInfo 40 and 1-bit colour, the palette occupies 72 and 76, cbBmi is 48 and the bits
        // start at 80.
        int byteOffCbBiSrc  = 32;

        int byteOffColorTable = byteOffCbBiSrc + cbInfo;

        int cbBmi = cbInfo + colorTableCount;

        int byteOffBits = byteOffCbBiSrc + cbBmi;

        int bitmapImageSize = data2.length;

        // -----records-----
        EMFRecord r = new EMFRecord(EMR_CREATEDIBPATTERNBRUSHPT, colorTableCount + bitmapImageSize);
        //brushHandle 
	    r.set32bitParameter(8, nextHandle, usage, byteOffCbBiSrc, cbBmi, byteOffBits, bitmapImageSize);

        //bitmapInfo
        r.set32bitParameter(byteOffCbBiSrc, cbInfo, cbInfo0, cbInfo1);
        r.set16bitParameter(byteOffCbBiSrc + 12, colorUsage1, colorUsage2);
        r.set32bitParameter(byteOffCbBiSrc + 16, v0, v1, v2, v3, v4, v5);
        if(colorTableCount != 0){
            for(int i=0; i<imageColorTable.length; i++){
                r.set32bitParameter(byteOffColorTable + 4*i, imageColorTable[i]);
            }
        }

        for(int i=0; i<bitmapImageSize; i++){
            r.set8bitParameter(byteOffBits + i, data2[i]);
        }

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		return nextHandle;
     }

 	
	/////////////////////////////////////////////////////////////////////
	//CreateFont
	/////////////////////////////////////////////////////////////////////
	public int CreateFont(int cHeight,    	int cWidth,     int	cEscapement,
				          int cOrientation, int cWeight,   byte	byItalic,
				          byte byUnderline, byte byStrikeOut, byte byCharSet,
				          byte byOutPrecision, byte byClipPrecision, byte byQuality, byte byPitchAndFamily,
				          String designFacename){
		//return table id
		int nextHandle = getNextHandle();
		// The font record holds the handle at 8, five ints from 12, eight single-byte fields from
		// 32 to 39, and the UTF-16 face name from 40.
		EMFRecord r = new EMFRecord(EMR_EXTCREATEFONTINDIRECTW);
		r.set32bitParameter(8,  nextHandle, cHeight, cWidth, cEscapement, cOrientation, cWeight);			
		r.set8bitParameter(32,  byItalic, byUnderline,  byStrikeOut, byCharSet);
		r.set8bitParameter(36,  byOutPrecision, byClipPrecision,  byQuality, byPitchAndFamily);
			
		r.setUnicodeParameter(40, designFacename);

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;		

		return nextHandle; 
	}
	
	/////////////////////////////////////////////////////////////////////
	//CreateFontForGID
	/////////////////////////////////////////////////////////////////////
	public EXTCREATEFONTINDIRECTW CreateFontForGID( int cHeight,    	int cWidth,     int	cEscapement,
				          int cOrientation, int cWeight,   byte	byItalic,
				          byte byUnderline, byte byStrikeOut, byte byCharSet,
				          byte byOutPrecision, byte byClipPrecision, byte byQuality, byte byPitchAndFamily,
				          String designFacename){
        // No handle is allocated and nothing is spooled here; the returned object writes its
        // record only when spool is called.
        return new EXTCREATEFONTINDIRECTW(cHeight, cWidth, cEscapement,
        	cOrientation, cWeight, byItalic,
        	byUnderline, byStrikeOut, byCharSet,
        	byOutPrecision, byClipPrecision, byQuality, byPitchAndFamily,
        	designFacename);

	}
	/////////////////////////////////////////////////////////////////////
	//Font record spooled on demand for CreateFontForGID
	/////////////////////////////////////////////////////////////////////
	class EXTCREATEFONTINDIRECTW{
		/**
		 * Zero until spool runs, then the handle of the most recently spooled record.
		 */
		private int handle;
		private int height;
		private int width;
		private int escape;
		private int orient;
		private int weight;
		private byte italic;
		private byte underline;
		private byte strikeout;
		private byte charset;
		private byte outputprcsn;
		private byte clipprcsn;
		private byte quality;
		private byte pitchnfamily;
		private final String designFacename;
		public EXTCREATEFONTINDIRECTW(int heig, int wid, int esca,
			int orie, int weig, byte ital,
			byte unde, byte strik, byte charse,
			byte outprcsn, byte clipprcsn, byte quali, byte pitchnfam,
		  String facename) {
			height = heig;
			width = wid;
			escape = esca;
			orient = orie;
			weight = weig;
			italic = ital;
			underline = unde;
			strikeout = strik;
			charset = charse;
			outputprcsn = outprcsn;
			this.clipprcsn = clipprcsn;
			quality = quali;
			pitchnfamily = pitchnfam;
			designFacename = facename;
		}
		public String faceName(){
			return this.designFacename;
		}
		/**
		 * Each call allocates a new handle and spools a new font record. The face name written is
		 * the argument, not the stored designFacename, which is returned only by faceName.
		 */
		public int spool(String sjis){
			handle = getNextHandle();
			EMFRecord r = new EMFRecord(EMR_EXTCREATEFONTINDIRECTW);
			r.set32bitParameter(8,  handle, height, width, escape, orient, weight);			
			r.set8bitParameter(32,  italic, underline,  strikeout, charset);
			r.set8bitParameter(36,  outputprcsn, clipprcsn,  quality, pitchnfamily);
			r.setUnicodeParameter(40, sjis);
			fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
			fEMFByteCount	+= r.getfRecordSize();
			fEMFRecordCount	+= 1;		
			return handle; 
		}
		@Override
		public String toString(){
			return String.format(
              "EXTCREATEFONTINDIRECTW ["
              + "handle=%s, height=%s, width=%s, escape=%s, orient=%s, weight=%s, " 
              + "italic=%s, underline=%s, strikeout=%s, charset=%s, outputprcsn=%s, " 
              + "clipprcsn=%s, quality=%s, pitchnfamily=%s, facename=%s" 
              + "]"
                    ,handle, height, width, escape, orient, weight
                    ,italic, underline, strikeout, charset, outputprcsn
                    ,clipprcsn, quality, pitchnfamily, designFacename);
		}
	}

	/////////////////////////////////////////////////////////////////////
	//CreateEnhMetaFilePageHeader
	/////////////////////////////////////////////////////////////////////
	public void CreateEnhMetaFilePageHeader(int maxExtX,   int maxExtY,   int minExtX,   int minExtY,
				          						int maxWorldX, int maxWorldY, int minWorldX, int minWorldY,
	                                            int unknown1,  int unknown2,  int sizeX,     int sizeY,
	                                            int headerSize,int unknown3,  int unknown4,
	                                            int resolutionX, int resolutionY){

		// This record is filled from offset 0, unlike EMF records, which start their parameters at
		// byte 8.
		fPageHeaderRecord = new EMFRecord(EMR_PAGEHEADER);
		fPageHeaderRecord.set32bitParameter(0,maxExtX, maxExtY, minExtX, minExtY, maxWorldX, maxWorldY, minWorldX, minWorldY);
		fPageHeaderRecord.set32bitParameter(32,unknown1, unknown2, sizeX, sizeY, headerSize, unknown3);
		fPageHeaderRecord.set32bitParameter(56,unknown4, 0, resolutionX, 0, 0, 0, 0, 0, 0, resolutionY);
		
		// Spooled without adding to the totals, so the byte count later stored in the page header
		// covers only the EMF records after it.
		fSpool.spoolData(fPageHeaderRecord.getfEMFRecordBuffer(), fPageHeaderRecord.getfRecordSize());

		fPageHeaderFlag = 1;
    }

	/////////////////////////////////////////////////////////////////////
	//CreateEnhMetaFile
	/////////////////////////////////////////////////////////////////////

    public void CreateEnhMetaFile(int recordType, int headerSize,
                                    int boundsLeft, int boundsTop, int boundsRight, int boundsBottom,
                                    int frameLeft,  int frameTop,  int frameRight,  int frameBottom,
	                                String signature,
	                                int version,    int bytes,     int records,
	                                short handleCount, short reserved,
	                                int nDescription, int offDescription, int nPalEntries,
	                                int deviceWidth, int deviceHeight, int millimetersX, int millimetersY,
	                                int cbPixelFormat, int offPixelFormat, int openGL,
	                                int micrometersX, int micrometersY){

        // The header is built with room for the larger fields that match headerSize: 20 extra
        // bytes for one constant, 12 for another, and none otherwise.
        if (headerSize == HEADER_WIN2K[1]) {
            fHeaderRecord = new EMFRecord(EMR_HEADER, 20);
      
        } else if (headerSize == HEADER_WINNT[1]) {
            fHeaderRecord = new EMFRecord(EMR_HEADER, 12);
        } else {
            fHeaderRecord = new EMFRecord(EMR_HEADER);
        }
		
		fHeaderRecord.set32bitParameter(8, boundsLeft, boundsTop, boundsRight, boundsBottom);
		fHeaderRecord.set32bitParameter(24, frameLeft, frameTop, frameRight, frameBottom);
		fHeaderRecord.setAsciiParameter(40, signature);
		// The bytes and records values written here are overwritten by CloseEnhMetaFile with the
		// totals collected while spooling.
		fHeaderRecord.set32bitParameter(44, version, bytes, records);

		fHeaderRecord.set16bitParameter(56, handleCount, reserved);
		fHeaderRecord.set32bitParameter(60, nDescription, offDescription, nPalEntries, deviceWidth, deviceHeight, millimetersX, millimetersY);

		// Pixel-format and OpenGL fields are written only when the header is large enough to hold
		// them, and micrometer sizes only for the largest header.
		if(headerSize >= HEADER_WINNT[1])
			fHeaderRecord.set32bitParameter(88, cbPixelFormat, offPixelFormat, openGL);
		if(headerSize >= HEADER_WIN2K[1])
			fHeaderRecord.set32bitParameter(100, micrometersX, micrometersY);
		
		fSpool.spoolData(fHeaderRecord.getfEMFRecordBuffer(), fHeaderRecord.getfRecordSize());
		
		fEMFByteCount	+= fHeaderRecord.getfRecordSize();
		fEMFRecordCount	+= 1;
    }



	/////////////////////////////////////////////////////////////////////
	//CloseEnhMetaFile
	/////////////////////////////////////////////////////////////////////

    public void CloseEnhMetaFile() {
		EMFRecord r;

		r = new EMFRecord(EMR_EOF);
		// End-of-file fields: no palette entries, a palette offset of 16, and the record's own
		// size in the last field.
		r.set32bitParameter(8,  0, 16, r.getfRecordSize());

		fSpool.spoolData(r.getfEMFRecordBuffer(), r.getfRecordSize());
		// The EOF record is counted before the totals are written, so the header's totals include
		// it.
		fEMFByteCount	+= r.getfRecordSize();
		fEMFRecordCount	+= 1;

		//Write EMF record into page head
		if(fPageHeaderFlag == 1) {
			// The page header keeps the EMF byte total at offset 96 and is written back over
			// offset 0.
			fPageHeaderRecord.set32bitParameter(96, fEMFByteCount);

			fSpool.writeData(fPageHeaderRecord.getfEMFRecordBuffer(), fPageHeaderRecord.getfRecordSize(), 0);
			fHeaderRecord.set32bitParameter(48, fEMFByteCount);
			fHeaderRecord.set32bitParameter(52, fEMFRecordCount);
			// With a page header present, the EMF header sits directly after it, so it is
			// rewritten at offset EMR_PAGEHEADER[1].
			fSpool.writeData(fHeaderRecord.getfEMFRecordBuffer(), fHeaderRecord.getfRecordSize(), 0+EMR_PAGEHEADER[1]);
		}else{
			//Write EMF record into emf head
			fHeaderRecord.set32bitParameter(48, fEMFByteCount);
			fHeaderRecord.set32bitParameter(52, fEMFRecordCount);
			fSpool.writeData(fHeaderRecord.getfEMFRecordBuffer(), fHeaderRecord.getfRecordSize(), 0);
		}
		// The flush happens after both headers are patched, so the flushed output carries the
		// final totals.
		fSpool.flushBuffer(fSpool.getSpoolFlateMode());
		// Resetting the totals lets this wrapper start another metafile; fPageHeaderFlag is not
		// reset here.
		fEMFByteCount	= 0;
		fEMFRecordCount	= 0;

	}

	public int GetDC(Object o) {
		return 0; // FIXME: implementation should depend on o if necessary
	}

	public boolean DeleteDC(int dc) {
		return true; // FIXME: implementation should check dc if necessary
	}

	/////////////////////////////////////////////////////////////////////////
	// private methods
	/////////////////////////////////////////////////////////////////////////

	protected int getNextHandle () {
		// Scans from 1 for the lowest number not in the handles table, so freed handles are reused
		// first. For example, with 1 to 3 in use and 2 deleted, the next object gets 2; 0 comes
		// back only if every number below HANDLE_MAX is taken.
		for(int i = 1;i < HANDLE_MAX;i++){
            Integer ihandle = new Integer(i);
            if(handles.get(ihandle) == null ){
                handles.put(ihandle, ihandle);
                return i; 
            }
		}
		return 0; // FIXME: We should check regarding "int overflow" and implementation efficiency
	}

	public static int RGB(int r, int g, int b){
		int c;

		// Packs the color with red in the low byte, green in the next and blue in the third. For
		// example, RGB(0x12, 0x34, 0x56) gives 0x563412; values above 255 are cut to their low 8
		// bits.
		c = (0x000000FF & r) | ((0x000000FF & g) << 8) | ((0x000000FF & b) << 16);

		return c;
    }

    /**
     * getRed, getGreen and getBlue reverse RGB by masking one byte and shifting it down.
     */
    public static int getRed(int rgb){
        return 0xff & rgb;
    }
    public static int getGreen(int rgb){
        return (0xff00 & rgb)  >> 8;
    }
    public static int getBlue(int rgb){
        return (0xff0000 & rgb)  >> 16;
    }


	public void DrawCharWithGID(int dc, char character,  int cbCount,
                        int xStart, int yStart, int[] widthX, int fuOptions) {
        //GID value is encoded into UNICODETEXT
        int offBytes      = 76;
        // Same string padding as DrawText: a single glyph gives a dx array at 80.
        int offDx         = offBytes + (cbCount + cbCount % 2) * 2;

        EmrText text = new EmrText();
        text.setReference(new int[] {xStart, yStart});
        text.setChars(cbCount);
        text.setOffString(offBytes);
        // The glyph-index option makes the character field hold a glyph index instead of a text
        // character.
        text.setOptions(ExtTextOutOptions.GLYPH_INDEX.code());
        //arrange the render position
        text.setRectangle(new Rectangle(0, 0, -1, -1));
        text.setOffDx(offDx);
        // The trailing '\0' pads one glyph to two UTF-16 units, matching the even-length padding
        // used in offDx.
        char[] ch = {character, '\0'};
        text.setStringBuffer(ch);

        text.setDxBuffer(widthX);

        EMR_EXTTEXTOUTW exttextou= new EMR_EXTTEXTOUTW(text);
        // The size works out to offDx + cbCount*4. For example, cbCount 1 gives 84: the string up
        // to 80 and one 4-byte width.
        exttextou.setSize(offBytes + offDx-offBytes+cbCount*4);
        exttextou.setBounds(new Rectangle(0, 0, 0, 0));
        exttextou.setExScale(0);
        exttextou.setEyScale(0);

        // The record is serialized in little-endian order by EMR_EXTTEXTOUTW itself instead of
        // EMFRecord, and recordSize gives the number of bytes to spool and count.
        byte[] buf = exttextou.toBytesLE();
        fSpool.spoolData(buf, exttextou.recordSize());
        fEMFByteCount   += exttextou.recordSize();
        fEMFRecordCount += 1;
	}
}
