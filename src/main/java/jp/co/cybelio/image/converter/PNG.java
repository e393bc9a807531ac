/*
 * Reads a PNG file into memory, checks its 8-byte signature, then walks the chunks, checking each
 * CRC and storing header, palette and image data in the IHDR, PLTE and IDAT holders. getImage
 * works only after input has filled those holders: it takes the collected IDAT bytes as rows, each
 * led by a filter-type byte. filtering2 undoes each row's filter in place, and the pixels are then
 * expanded to 3-byte RGB, or kept as packed 1-bit rows for 1-bit grayscale. Interlaced data goes
 * through seven Adam7 passes that scatter rows and columns into the output. The f-prefixed fields
 * set while parsing drive all later size and offset math.
 */
package jp.co.cybelio.image.converter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PNG {

	//-------------------------------------------------------------------------
	//  定数宣言
	//-------------------------------------------------------------------------
	public static final String cvsid =
		"$Revision: 5.1 $";

	//-------------------------------------------------------------------------
	//	変数宣言
	//-------------------------------------------------------------------------
	private IHDR	fIHDR  = new IHDR();
	private PLTE	fPLTE  = new PLTE();
	private IDAT	fIDAT  = new IDAT();
	/**
	 * Becomes true at the first IDAT chunk; from then on, IHDR and PLTE chunks no longer replace
	 * stored data.
	 */
	private boolean	fIDATFlag = false;
	private boolean	fIEND   = false;
	/**
	 * Whole file contents; chunk parsing indexes directly into this array.
	 */
	private byte[]	fData;
	private int 	fWidth;
	private int 	fHeight;
	private int 	fDepth;
	private boolean	fColor;
	/**
	 * Bits per pixel as reported by the header; row sizes are computed as (fWidth * fChannel + 7)
	 * / 8 bytes.
	 */
	private int 	fChannel;
	private int 	fScanLen;
	/**
	 * Bit mask of debug output; bit value 8 prints each row's filter type.
	 */
	private int		fDebug		   = 0;

	//-------------------------------------------------------------------------
	//  定数定義
	//-------------------------------------------------------------------------
	private static final byte[] PNG_SIGNATURE = {(byte)0x89,0x50,0x4E,0x47,0x0D,0x0A,0x1A,0x0A};
	/**
	 * Parallel to PNG_CHUNCKID: the name at index i maps to the id at index i.
	 */
	private static final String[] PNG_CHUNCKNAME = {"IHDR","IEND","PLTE","IDAT"};

	// Image interlace method
	private static final byte[] INTERLACE_HOR_START = { 0,4,0,2,0,1,0 };
	/**
	 * Adam7 tables: pass i takes columns HOR_START[i], HOR_START[i]+HOR_INC[i], and so on, and
	 * rows VAR_START[i] stepping by VAR_INC[i], within each 8x8 block.
	 */
	private static final byte[] INTERLACE_HOR_INC   = { 8,8,4,4,2,2,1 };
	private static final byte[] INTERLACE_VAR_START = { 0,0,4,0,2,0,1 };
	private static final byte[] INTERLACE_VAR_INC   = { 8,8,8,4,4,2,2 };

	private static final int	INTERLACE_MATRIX    	= 8;
	private static final int	INTERLACE_PASS_NUM   	= 7;

	private static final int	PNG_CHUNCKID_IHDR	= 1;
	private static final int	PNG_CHUNCKID_IEND	= 2;
	private static final int	PNG_CHUNCKID_PLTE	= 3;
	private static final int	PNG_CHUNCKID_IDAT	= 4;

	private static final int[] PNG_CHUNCKID = {
		PNG_CHUNCKID_IHDR,
		PNG_CHUNCKID_IEND,
		PNG_CHUNCKID_PLTE,
		PNG_CHUNCKID_IDAT};

	/**
	 * Returns false if the file cannot be opened or fully read, is shorter than the signature, has
	 * a wrong signature, or fails chunk parsing.
	 */
	public boolean input(String imgFileName) {

		boolean		rc = true;

		try {
			FileInputStream  fis = new FileInputStream(imgFileName);
			// The size comes from available(), and one read must fill the whole buffer, or the
			// result is false.
			int		len  = fis.available();
			fData = new byte[len];
			if (len != fis.read(fData)) rc = false;
			fis.close();
			if (rc == true && len >= PNG_SIGNATURE.length) {
				if (
					fData[0] == PNG_SIGNATURE[0] &&
					fData[1] == PNG_SIGNATURE[1] &&
					fData[2] == PNG_SIGNATURE[2] &&
					fData[3] == PNG_SIGNATURE[3] &&
					fData[4] == PNG_SIGNATURE[4] &&
					fData[5] == PNG_SIGNATURE[5] &&
					fData[6] == PNG_SIGNATURE[6] &&
					fData[7] == PNG_SIGNATURE[7] ) rc = get(PNG_SIGNATURE.length);
				else rc = false;
			} else rc = false;
		} catch(FileNotFoundException fnfe) {
			rc = false;
		} catch(IOException ioe) {
			rc = false;
		}
		return rc;
	}
	
	public void setDebug(int debugLevel) {
		fDebug = debugLevel;
	}

	/**
	 * Each chunk is a 4-byte length, a 4-byte name, the data and a 4-byte CRC, so it takes len +
	 * 12 bytes. For a 13-byte chunk at index 8, the CRC covers bytes 12 to 29 and the next chunk
	 * starts at 33. The loop goes on past IEND and succeeds only if the chunks end exactly at the
	 * file end.
	 */
	private boolean get(int index) {

		boolean		rc	= true;
		CHUNCK		aChunck;
		CRC			crc = new CRC();
		int			len = 0;
		while (index < fData.length) {
			if (fData.length - index < 12) {
				rc = false;
				break;
			}
			aChunck = new CHUNCK(fData,index);
			len     = aChunck.getSize();
			// Keeps the data and CRC reads inside fData; a negative size is rejected as well.
			if (len < 0 || len > fData.length - index - 12) {
				rc = false;
				break;
			}
			// The CRC covers the name and the data, not the length field.
			if (aChunck.getCRC() != crc.calc(fData, index+4, len+4)) {
				rc = false;
				break;
			}
			if (!setItems(aChunck)) {
				rc = false;
				break;
			}
			index = index + len + 12;
		}
		return rc;
	}

	/**
	 * Routes a parsed chunk by name. Chunks with unknown names get id -1, which no case matches,
	 * so they are skipped and true is returned.
	 */
	private boolean setItems(CHUNCK chunk) {

		boolean	rc = true;
		switch(getChunckID(chunk.getName())) {
		case PNG_CHUNCKID_IHDR:
			// rc becomes false, and parsing fails, when a header is already valid. If a header
			// arrives only after IDAT, rc stays true and the chunk is skipped.
			if ((rc = !fIHDR.isValid()) && !fIDATFlag ) {
				rc = fIHDR.input(chunk.getData());
				fWidth  = fIHDR.getWidth();
				fHeight = fIHDR.getHeight();
				fDepth  = fIHDR.getDepth();
				fColor  = fIHDR.getColor();
				fChannel  = fIHDR.getChannel();
				if (rc) rc = isValidImageSize();
			}
			break;
		case PNG_CHUNCKID_IEND:
			fIEND = true;
			break;
		case PNG_CHUNCKID_PLTE:
			if ((rc = !fPLTE.isValid()) && !fIDATFlag) {
				rc = fPLTE.input(chunk.getData());
			}
			break;
		case PNG_CHUNCKID_IDAT:
			// IDAT payloads are appended in file order; the case then runs into default, which
			// only breaks.
			fIDAT.addData(chunk.getData());
			fIDATFlag = true;
		default:
		break;
		}
		return rc;
	}

	/**
	 * Makes sure the 24-bit output buffer and the raw rows, including their filter bytes, fit in
	 * an int. Example: width 1000 at 24 bits gives rgbRow 3000 and rawRow 3001, so the height may
	 * be at most 715589.
	 */
	private boolean isValidImageSize() {
		if (fWidth <= 0 || fHeight <= 0) return false;
		long	rgbRow = ((long)fWidth * 24 + 7) / 8;
		long	rawRow = ((long)fWidth * fChannel + 7) / 8 + 1;
		return rgbRow * fHeight <= Integer.MAX_VALUE && rawRow * fHeight <= Integer.MAX_VALUE;
	}

	private int getChunckID(String name) {

		int		rc = -1;
		for (int i=0;i<PNG_CHUNCKNAME.length;i++) {
			if (PNG_CHUNCKNAME[i].equals(name) ) {
				rc = PNG_CHUNCKID[i];
				break;
			}
		}
		return rc;

	}

	/**
	 * Interlace method 1 (Adam7) takes the pass-based path; any other value is read as plain
	 * top-to-bottom rows.
	 */
	private byte[] convertIDAT(byte[] idat) {
		byte[]  rc;
		if (fIHDR.getInterlace() == 1) rc = convertInterlace(idat);
		else					  rc = convertImage(idat);
		return rc;
	}
	/**
	 * Source rows are one filter byte followed by len bytes. Output rows are rgbWidth bytes: 3 per
	 * pixel, or (width + 7) / 8 for 1-bit grayscale.
	 */
	private byte[] convertImage(byte[] idat) {

		int				width  = fWidth, height = fHeight;
		int				len    = (fWidth * fChannel + 7) / 8;

		int				romOffset = 0;
		int				prVOffset = romOffset;
		int				rgbLen    = 24;
		if (!fColor && fChannel == 1) rgbLen = 1;
		int				rgbWidth  = (width * rgbLen + 7) / 8;
		byte[] 			rbgBuf	  = new byte[rgbWidth * fHeight];
		int				rgbOffset = 0; 
		for (int h=0;h<fHeight;h++) {
			// Java evaluates arguments left to right, so the filter byte is read first and
			// romOffset then points at the row data. The previous-row offset is not read for row 0
			// because h is passed as the line.
			filtering2(idat[romOffset++],idat,romOffset,len,prVOffset,h);
			if (fColor) {
				for (int w=0;w<fWidth;w++) {
					if (fIHDR.isPalette()) {
						// retrive palleted image
						byte	mask  = (byte)(0xff >> (8 - fChannel));
						// Picks pixel w out of packed bits. Example with fChannel 4: w=2 is the
						// high nibble of byte 1 (shift 4), and w=3 is its low nibble (shift 0).
						int 	index = (idat[romOffset + (w * fChannel) / 8] >> ((8 - fChannel - (w * fChannel) % 8) % 8)) & mask & 0xff;
						byte[]	rgb   = fPLTE.getRGB(index);
						System.arraycopy(rgb,0,rbgBuf,rgbOffset+(rgb.length*w),rgb.length);
					} else {
						byte[]	rgb = new byte[3];
						// With fChannel 24, len2of3 is 3 and the samples sit at offsets 0, 1 and 2
						// of each pixel.
						int 	len2of3 = (fChannel/8);
						rgb[0] = (byte)(idat[romOffset+(len2of3*w)] & 0xff);
						rgb[1] = (byte)(idat[romOffset+(len2of3*w)+(len2of3/3)] & 0xff);
						rgb[2] = (byte)(idat[romOffset+(len2of3*w)+2*(len2of3/3)] & 0xff);
						System.arraycopy(rgb,0,rbgBuf,rgbOffset+(rgb.length*w),rgb.length);
					}
				}
			} else {
				if (fChannel == 1) {
					// 1bit monochrome
					System.arraycopy(idat, romOffset,rbgBuf,rgbOffset,len);
				} else if (fChannel == 16) {
					// Each 16-bit gray pixel spans two bytes; only its first, most significant
					// byte is turned into gray RGB.
					int			mask = 0xffffffff;
					int 		len2of3 = (fChannel/8);
					for (int w=0;w<fWidth;w++) {
						byte[] rgb = covertBitToRGB((byte)(idat[romOffset+(w*len2of3)] & mask), 8);
						System.arraycopy(rgb,0,rbgBuf,rgbOffset+(rgb.length*w),rgb.length);
					}
				} else {
					// 2bit, 4bit or 8bit monochrome
					byte		mask = (byte)(0xff >> (8 - fChannel));
					for (int w=0;w<fWidth;w++) {
						byte[] rgb = covertBitToRGB((byte)((idat[romOffset + (w * fChannel) / 8] >> ((8 - fChannel - (w * fChannel) % 8) % 8)) & mask), fChannel);
						System.arraycopy(rgb,0,rbgBuf,rgbOffset+(rgb.length*w),rgb.length);
					}
				}
			}
			// Must be set before romOffset moves on, because the next row's Up, Average and Paeth
			// filters read this already-unfiltered row.
			prVOffset  = romOffset;
			romOffset += len;
			rgbOffset += rgbWidth;
		}
		return rbgBuf;
	}

	/**
	 * Output is packed 1-bit rows where rgbWidth equals len. Passes with no columns (parWidth 0)
	 * have no rows in the data and are skipped. parWidth is ceil((width - start) / inc): width 5,
	 * pass 1 gives (5+8-1-4)/8 = 1.
	 */
	private byte[] convertInterlace1Bit(byte[] idat) {
		int				width  = fWidth, height = fHeight;
		int				len    = (fWidth * fChannel + 7) / 8;
		int				iLen ;
		int				romOffset = 0;
		int				prVOffset = romOffset;
		int				parWidth;
		int				rgbLen    = 1;
		int				rgbWidth  = (width * rgbLen + 7) / 8;
		byte[] 			rbgBuf	  = new byte[rgbWidth * fHeight];
		int				rgbOffset = 0; 
		for (int i=0;i<INTERLACE_PASS_NUM;i++) {
			parWidth = (fWidth+INTERLACE_HOR_INC[i]-1-INTERLACE_HOR_START[i])/INTERLACE_HOR_INC[i];
			if (parWidth > 0) {
				iLen = (parWidth*fChannel+7)/8;

				// Full 8-row blocks are handled first, then the leftover fHeight % 8 rows. Example
				// with height 10: for leftover rows, pass 4 (start row 2) is skipped, pass 5 adds
				// row 8 and pass 6 adds row 9.
				int		h2mx 		= fHeight / INTERLACE_MATRIX;
				int		h2offset	= 0;
				for (int h1=0;h1 < h2mx;h1++) {
					h2offset = ((INTERLACE_MATRIX * h1 + INTERLACE_VAR_START[i]) * len);
					for (int h2=0;h2<INTERLACE_MATRIX;h2+=INTERLACE_VAR_INC[i]) {
						// The line is 0 only for a pass's first row, so filtering2 ignores
						// prVOffset, which may still point into the previous pass.
						filtering2(idat[romOffset++],idat,romOffset,iLen,prVOffset,h1 + h2);
						interlacing(i,parWidth, rbgBuf, rgbOffset  + h2offset,idat,romOffset);
						prVOffset   = romOffset;
						romOffset  += iLen;
						h2offset   +=rgbWidth * INTERLACE_VAR_INC[i];
					}
				} 
				h2mx = fHeight % INTERLACE_MATRIX;
				if (h2mx > INTERLACE_VAR_START[i]) {
					h2offset =((INTERLACE_MATRIX * (fHeight / INTERLACE_MATRIX) + INTERLACE_VAR_START[i]) * len);
					for (int h2=INTERLACE_VAR_START[i];h2<h2mx;h2+=INTERLACE_VAR_INC[i]) {	
						// This line value is 0 only when the image has fewer than 8 rows and this
						// is the pass's first row.
						filtering2(idat[romOffset++],idat,romOffset,iLen,prVOffset,fHeight / INTERLACE_MATRIX + h2 - INTERLACE_VAR_START[i]);
						interlacing(i,parWidth, rbgBuf, rgbOffset + h2offset,idat,romOffset);
						prVOffset   = romOffset;
						romOffset  += iLen;
						h2offset  += rgbWidth * INTERLACE_VAR_INC[i];
					}
				} 
			}
		}
		return rbgBuf;
	}

	/**
	 * 1-bit grayscale keeps packed output through convertInterlace1Bit; every other format becomes
	 * 3 bytes per pixel.
	 */
	private byte[] convertInterlace(byte[] idat) {

		int				width  = fWidth, height = fHeight;
		int				len    = (fWidth * fChannel + 7) / 8;
		int				iLen ;
		int				romOffset = 0;
		int				prVOffset = romOffset;
		int				parWidth;
		if (!fColor && fChannel == 1) {
			return convertInterlace1Bit(idat);
		}
		int				rgbLen    = 24;
		if (!fColor && fChannel == 1) rgbLen = 1;
		int				rgbWidth  = (width * rgbLen + 7) / 8;
		byte[] 			rbgBuf	  = new byte[rgbWidth * fHeight];
		int				rgbOffset = 0; 
		for (int i=0;i<INTERLACE_PASS_NUM;i++) {
			parWidth = (fWidth+INTERLACE_HOR_INC[i]-1-INTERLACE_HOR_START[i])/INTERLACE_HOR_INC[i];
			if (parWidth > 0) {
				iLen = (parWidth*fChannel+7)/8;

				int		h2mx 		= fHeight / INTERLACE_MATRIX;
				int		h2offset	= 0;
				for (int h1=0;h1 < h2mx;h1++) {
					// Byte offset of the pass's first pixel in its output row. Example: pass 1 at
					// row 0 starts at 4 * 3 = 12, which is pixel 4.
					h2offset = ((INTERLACE_MATRIX * h1 + INTERLACE_VAR_START[i]) * rgbWidth + INTERLACE_HOR_START[i] * 3);
					for (int h2=0;h2<INTERLACE_MATRIX;h2+=INTERLACE_VAR_INC[i]) {
						filtering2(idat[romOffset++],idat,romOffset,iLen,prVOffset,h1 + h2);
						if (fColor) interlacingForRGB(i,parWidth, rbgBuf, rgbOffset  + h2offset,idat,romOffset);
						else		interlacingForMonochrome24Bit(i,parWidth, rbgBuf, rgbOffset  + h2offset,idat,romOffset);
						prVOffset   = romOffset;
						romOffset  += iLen;
						h2offset   +=rgbWidth * INTERLACE_VAR_INC[i];
					}
				} 
				h2mx = fHeight % INTERLACE_MATRIX;
				if (h2mx > INTERLACE_VAR_START[i]) {
					h2offset =((INTERLACE_MATRIX * (fHeight / INTERLACE_MATRIX) + INTERLACE_VAR_START[i]) * rgbWidth + INTERLACE_HOR_START[i] * 3);
					for (int h2=INTERLACE_VAR_START[i];h2<h2mx;h2+=INTERLACE_VAR_INC[i]) {	
						filtering2(idat[romOffset++],idat,romOffset,iLen,prVOffset,fHeight / INTERLACE_MATRIX + h2 - INTERLACE_VAR_START[i]);
						if (fColor) interlacingForRGB(i,parWidth, rbgBuf, rgbOffset + h2offset,idat,romOffset);
						else		interlacingForMonochrome24Bit(i,parWidth, rbgBuf, rgbOffset  + h2offset,idat,romOffset);
						prVOffset   = romOffset;
						romOffset  += iLen;
						h2offset  += rgbWidth * INTERLACE_VAR_INC[i];
					}
				} 
			}
		}
		return rbgBuf;
	}

	/**
	 * Paeth predictor with a = left, b = above, c = upper-left: it returns whichever is closest to
	 * a+b-c, and ties prefer a, then b. Example: a=10, b=20, c=15 gives p=15, so it returns c.
	 */
	private int predictPaeth(int a, int b, int c) {
		int		p   = a + b - c;
		int		pa  = Math.abs(p - a);
		int		pb  = Math.abs(p - b);
		int		pc  = Math.abs(p - c);
		int		rc;
		if      (pa <= pb && pa <= pc) rc = a;
		else if (pb <= pc) rc = b; 
		else		   rc = c; 
		return rc;
	}

	/**
	 * Undoes one row filter in place, and always reads the previous row at prvOffset, even for a
	 * first row.
	 */
	public void filtering(int type,byte[] dat,int romOffset,int len,int prvOffset) {
		int		offset	= (fChannel + 7) >> 3;
		int		rawOffset 	= romOffset;
		int		orgOffset 	= romOffset;
		int		leftOffset  = romOffset;
		int		prvOffset2	= prvOffset;
		int		prvOffset3	= prvOffset; 
		if ((fDebug & 8) > 0) System.out.println("Filter Type = "+type);
		switch(type) {
		case 0:
			break;
		case 1:
			for (int i=offset;i<len;i++) dat[rawOffset+i] = (byte)(((dat[rawOffset+i]&0xff) + (dat[leftOffset++]&0xff))&0xff);
			break;
		case 2:
			for (int i=0;i<len;i++) {
				dat[rawOffset+i] = (byte)(((dat[rawOffset+i]&0xff) + (dat[prvOffset2++]&0xff))&0xff);
			}
			break;
		case 3:
			for (int i=0;i<offset;i++) {
				dat[rawOffset+i] = (byte)(((dat[rawOffset+i]&0xff) + ((dat[prvOffset2]&0xff))>>1)&0xff);
				dat[rawOffset+i] = (byte)(((dat[rawOffset+i]&0xff) + ((dat[prvOffset2]&0xff))>>1)&0xff);
				prvOffset2++;
			}
			for (int i=offset;i<len;i++) {
				dat[rawOffset+i] = (byte)(dat[rawOffset+i] + (((dat[prvOffset2]&0xff) + (dat[leftOffset]&0xff)) >> 1)&0xff);
				leftOffset++;prvOffset2++;
			}
			break;
		case 4:
			for (int i=0;i<offset;i++) {
				dat[rawOffset+i] = (byte)(((dat[rawOffset+i]&0xff) + ((dat[prvOffset2]&0xff)))&0xff);
				prvOffset2++;
			}
			for (int i=offset;i<len;i++) {
				int	prediction = predictPaeth(dat[leftOffset]&0xff,dat[prvOffset2]&0xff,dat[prvOffset3]&0xff);
				dat[rawOffset+i] = (byte)(dat[rawOffset+i] + prediction&0xff);
				leftOffset++;prvOffset2++;prvOffset3++;
			}
			break;
		}
		return;
	}

	/**
	 * Undoes PNG filter type 0 to 4 on len bytes at romOffset, in place; other types leave the row
	 * as is. offset is the byte distance to the matching byte of the left pixel (3 for 24 bits, 1
	 * below 8 bits). When line is 0, the row above counts as zeros. The row above must already be
	 * unfiltered, so rows must be decoded in order.
	 */
	public void filtering2(int type,byte[] dat,int romOffset,int len,int prvOffset,int line) {
		int		offset 		= (fChannel + 7) >> 3;
		int		rawOffset 	= romOffset;
		int		orgOffset 	= romOffset;
		int		leftOffset  = romOffset;
		int		prvOffset2	= prvOffset;
		int		prvOffset3	= prvOffset; 
		if ((fDebug & 8) > 0) System.out.println("Filter Type = "+type + "   line:"+line);
		switch(type) {
		case 0:
			break;
		case 1:
			// The first offset bytes have no left neighbour and stay as they are; leftOffset
			// trails rawOffset+i by offset bytes.
			for (int i=offset;i<len;i++) dat[rawOffset+i] = (byte)(((dat[rawOffset+i]&0xff) + (dat[leftOffset++]&0xff)) & 0xff);
			break;
		case 2:
			// Above is zero on the first line, so Up leaves that row unchanged.
			if (line == 0) break;
			for (int i=0;i<len;i++) {
				byte	upper = (prvOffset >= 0)?dat[prvOffset2++]:0;
				dat[rawOffset+i] = (byte)(((dat[rawOffset+i]&0xff) + (upper&0xff)) & 0xff);
			}
			break;
		case 3:
			// Bytes with no left neighbour add only half the byte above, or nothing on the first
			// line.
			for (int i=0;i<offset;i++) {
				if (line != 0) {
					dat[rawOffset+i] = (byte)(((dat[rawOffset+i]&0xff) + ((dat[prvOffset2]&0xff)>>1))&0xff);
				}
				prvOffset2+=1;
			}
			for (int i=offset;i<len;i++) {
				if (line == 0) {
					dat[rawOffset+i] = (byte)(((dat[rawOffset+i]&0xff) + ((dat[leftOffset]&0xff)>>1))&0xff);
				} else {
					dat[rawOffset+i] = (byte)(((dat[rawOffset+i]&0xff) + (((dat[prvOffset2]&0xff) + (dat[leftOffset]&0xff))>>1))&0xff);
				}
				leftOffset+=1;prvOffset2+=1;
			}
			break;
		case 4:
			// With b and c zero, predictPaeth returns a, so the first line decodes like Sub.
			if (line == 0) {
				for (int i=0;i<offset;i++) {
					int	prediction = predictPaeth(0,0,0);
					dat[rawOffset+i] = (byte)(((dat[rawOffset+i]&0xff) + (prediction))&0xff);
					prvOffset2+=1;
				}
				for (int i=offset;i<len;i++) {
					int	prediction = predictPaeth(dat[leftOffset]&0xff,0,0);
					dat[rawOffset+i] = (byte)(((dat[rawOffset+i]&0xff) + (prediction))&0xff);
					leftOffset+=1;prvOffset2+=1;prvOffset3+=1;
				}
			} else {
				for (int i=0;i<offset;i++) {
					// predictPaeth(0, b, 0) always returns b, so bytes with no left neighbour
					// decode like Up.
					int	prediction = predictPaeth(0,dat[prvOffset2]&0xff,0);
					dat[rawOffset+i] = (byte)(((dat[rawOffset+i]&0xff) + (prediction))&0xff);
					prvOffset2+=1;
				}
				for (int i=offset;i<len;i++) {
					int	prediction = predictPaeth(dat[leftOffset]&0xff,dat[prvOffset2]&0xff,dat[prvOffset3]&0xff);
					dat[rawOffset+i] = (byte)(((dat[rawOffset+i]&0xff) + (prediction))&0xff);
					leftOffset+=1;prvOffset2+=1;prvOffset3+=1;
				}
			}
			break;
		}
		return;
	}

	/**
	 * Places one pass's pixels into packed 1-bit output rows; its only caller is
	 * convertInterlace1Bit. rgbStart is the target bit within the byte, counted from the top.
	 * Example: output column 6 gives rgbStart 6; 0x7f7f >> 6 ends in 0xfd, which clears bit 1, and
	 * pix is shifted into that bit.
	 */
	private void interlacing(
			int interlaceIndex, 
			int width,
            byte[] rgbBuf, 
            int rgbOffset, 
            byte[] idat, 
            int romOffset) {

		int		increment = INTERLACE_HOR_INC[interlaceIndex];
		int		orgStart  = INTERLACE_HOR_START[interlaceIndex];
		int		rgbStart;
		int		shiftLen = 8-fChannel;
		int		mask   	 = ~(0xffff << fChannel);
		byte	dat;
		byte	pix; 
		for (int w=0;w<width;w++) {
			rgbStart = (orgStart + ((w * fChannel * increment) % (8))) % 8;
			pix = (byte)((idat[romOffset + (w * fChannel) / 8] >> (shiftLen - (w * fChannel) % 8)) & mask);
			switch(fChannel) {
			default:
				dat = 0;
				break;
			case 4:
				dat = (byte)(0x0f0f >> rgbStart & rgbBuf[rgbOffset+(w*4*increment)/8]);
				rgbBuf[rgbOffset + (w*4*increment)/8] = (byte)(dat | (pix << (shiftLen - rgbStart)));
				break;
			case 2:
				dat = (byte)(0x3f3f >> rgbStart & rgbBuf[rgbOffset+(w*2*increment)/8]);
				break;
			case 1:
				dat = (byte)(0x7f7f >> rgbStart & rgbBuf[rgbOffset+(w*increment)/8]);
				break;
			}
			rgbBuf[rgbOffset + (w*fChannel*increment)/8] = (byte)(dat | (pix << (shiftLen - rgbStart)));
		}
		return;
	}
	/**
	 * Expands one pass's gray pixels to 3-byte gray and writes pixel w at 3*w*increment bytes past
	 * the pass start. At 8 bits and wider, only the first byte of each pixel is used.
	 */
	private void interlacingForMonochrome24Bit(
			int  interlaceIndex,
			int  width,
            byte[] rgbBuf, 
            int rgbOffset, 
            byte[] idat, 
            int romOffset) {

		int		increment = INTERLACE_HOR_INC[interlaceIndex];
		int		shiftLen = (8 - fChannel);
		byte	pix; 
		for (int w=0;w<width;w++) {
			int romOffset2 = romOffset + (w * fChannel) / 8;
			switch(fChannel) {
			default:	 
				pix = (byte)(idat[romOffset2] & 0xff);
				break;
			case 4:
				pix = (byte)((idat[romOffset2] >> (shiftLen - (w * 4) % 8)) & 0xf);
				break;
			case 2:
				pix = (byte)((idat[romOffset2] >> (shiftLen - (w * 2) % 8)) & 0x3);
				break;
			case 1:
				pix = (byte)((idat[romOffset2] >> (shiftLen - w % 8)) & 0x1);
				break;
			}
			byte[] rgb = covertBitToRGB(pix,fChannel);
			System.arraycopy(rgb,0,rgbBuf, rgbOffset+(rgb.length * w * increment), rgb.length);
		}
		return;
	}

	/**
	 * Writes one pass's color pixels 3*w*increment bytes apart. Bit depths below 8 are palette
	 * indexes; at 8 bits and over, a byte is either a palette index or, with fChannel 24, a pixel
	 * whose samples are fChannel/24 = 1 byte apart.
	 */
	private void interlacingForRGB(
			int interlaceIndex, 
			int width,
            byte[] rgbBuf, 
            int rgbOffset, 
            byte[] idat, 
            int romOffset) {

		int		increment = INTERLACE_HOR_INC[interlaceIndex];
		int		shiftLen = (8 - fChannel);
		byte[]	rgb;
		for (int w=0;w<width;w++) {
			int romOffset2 = romOffset + (w * fChannel) / 8;
			switch(fChannel) {
			default:
				if (fIHDR.isPalette()) {
					rgb = fPLTE.getRGB(idat[romOffset2] & 0xff);
				} else {
					rgb = new byte[3];
					rgb[0] = (byte)(idat[romOffset2] & 0xff);
					rgb[1] = (byte)(idat[romOffset2+(fChannel/24)] & 0xff);
					rgb[2] = (byte)(idat[romOffset2+2*(fChannel/24)] & 0xff);
				}
				break;
			case 4:
				byte	pix  = (byte)((idat[romOffset2] >> (shiftLen - (w * 4) % 8)) & 0xf);
				rgb = fPLTE.getRGB(pix);
				break;
			case 2:
				pix  = (byte)((idat[romOffset2] >> (shiftLen - (w * 2) % 8)) & 0x3);
				rgb = fPLTE.getRGB(pix);
				break;
			case 1:
				pix  = (byte)((idat[romOffset2] >> (shiftLen - w % 8)) & 0x1);
				rgb = fPLTE.getRGB(pix);
				break;
			}
			System.arraycopy(rgb,0,rgbBuf, rgbOffset+(rgb.length * w * increment), rgb.length);
		}
		return;
	}

	/**
	 * Repeats a bitLen-bit value across the byte so that the top value maps to 0xff. Example: the
	 * 2-bit value 2 (10b) becomes 0xAA, and the 4-bit value 0xF becomes 0xFF. Values of 8 bits or
	 * more come back unchanged.
	 */
	private byte extendBitToByte(byte data,int bitLen) {
		byte	rc = 0x0;
		if (bitLen < 8) {
			byte	mask = (byte)~(0xff << bitLen);
			for (int i=0;i<(8/bitLen);i++) {
				rc |= (byte)((data & mask) << (i * bitLen)); 
			}
		} else {
			rc = (byte)(data & ~0);
		}
		return rc;
	}

	/**
	 * Gray becomes three equal R, G and B bytes.
	 */
	private byte[] covertBitToRGB(byte mono,int bitLen) {
		byte	buf[] = new byte[3];
		byte	rc = extendBitToByte(mono,bitLen);
	    buf[2] = buf[1] = buf[0] = rc;
		return  buf;
	}

	public int getImageWidth() {
		return fIHDR.getWidth();
	}

	public int getImageHeight() {
		return fIHDR.getHeight();
	}

	public int getBitDepth() {
		return fIHDR.getDepth();
	}

	/**
	 * Bits per pixel of getImage output: 1 for 1-bit grayscale, 24 otherwise, matching the
	 * conversion paths.
	 */
	public int getChannel() {
		int		rc = 24;
		if (!fColor && fChannel == 1) rc = 1;
		return rc;
	}

	public boolean isColor() {
		// color type bit 2: color used
		return (fIHDR.getType() & 2 ) != 0;
	}

	/**
	 * Bytes per source row without the filter byte. Example: width 10 at 4 bits gives 5.
	 */
	public int getRowByte() {
		return (fChannel * fWidth + 7) / 8;
	}

	public int getImageSize() {
		return 0;
	}

	public int getPalleteNum() {
		return fPLTE.getRGBNum();
	}

	public byte[] getPallete(int index) {
		return fPLTE.getRGB(index);
	}

	/**
	 * Builds a new output each call; filtering2 writes its results into the array returned by
	 * fIDAT.getData.
	 */
	public byte[] getImage() {
		return convertIDAT(fIDAT.getData());
	}

	private void dumpImage(byte[] img, String filePath) {
		int			ret = 0;
		try {
			FileOutputStream fos = new FileOutputStream(filePath);
			fos.write(img);
			fos.close();
		} catch (IOException ioe) {
		} catch (SecurityException se) {
		}
	}
}
