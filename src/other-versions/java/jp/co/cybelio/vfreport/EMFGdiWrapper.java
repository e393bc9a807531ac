/*
 * Turns GDI-style drawing and object-creation calls into Enhanced Metafile (EMF) records. Most
 * such calls build one EMFRecord, fill its fields at fixed byte offsets, and pass the bytes
 * straight to the EMFSpooler, adding the record's size and one record to running totals.
 * Object-creating methods take handle numbers from the shared handles map, and DeleteObject frees
 * them for reuse. A metafile is made by an optional CreateEnhMetaFilePageHeader, then
 * CreateEnhMetaFile, then drawing calls, then CloseEnhMetaFile, which appends the end record,
 * rewrites the kept header records in place with the final totals, flushes the spooler and resets
 * the totals. Static helpers pack and unpack colors with red in the low byte.
 */
package jp.co.cybelio.vfreport;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * GDI-style wrapper that writes EMF records to a spooler.
 */

public class EMFGdiWrapper implements EMFFixedVariables {
  public static final String cvsid = "$Revision: 5.0 $";
  /**
   * Receives every record as it is built; CloseEnhMetaFile also uses writeData to overwrite the
   * header records at the positions where they were first spooled.
   */
  private EMFSpooler fSpool;
  private int fCompatibilityFlag;
  private int fNextHandle;
  /**
   * Set to 1 once a page header has been spooled, which tells CloseEnhMetaFile to place the EMF
   * header behind the page header instead of at offset 0.
   */
  private int fPageHeaderFlag;
  /**
   * Running total of record bytes, patched into the EMF header on close and then reset; the page
   * header record is never added to it.
   */
  private int fEMFByteCount;
  /**
   * Running count of records, including the header and end records, patched into the EMF header on
   * close and then reset.
   */
  private int fEMFRecordCount;
  private String fOutputEncode;
  /**
   * Kept after spooling so CloseEnhMetaFile can write the final byte and record totals into it and
   * spool it again over its first copy.
   */
  private EMFRecord fHeaderRecord;
  private EMFRecord fPageHeaderRecord;
  /**
   * Bound for the handle search in getNextHandle, so handles run from 1 to HANDLE_MAX - 1.
   */
  public final static int HANDLE_MAX = 2147483647;
  /**
   * Set of live object handles, with each Integer mapped to itself. getNextHandle fills it and
   * DeleteObject removes entries.
   */
  protected HashMap handles = new HashMap();

  public EMFGdiWrapper(EMFSpooler aSpool, int aCompatibilityFlag) {
    this.fSpool = aSpool;
    this.fCompatibilityFlag = aCompatibilityFlag;
    this.fNextHandle = 1;
  }

  /**
   * Writes the handle at offset 8, just after the 8-byte record header, without checking it
   * against the handles map, and returns null in every case.
   */
  public Object SelectObject(int c, int handle) {
    EMFRecord record = new EMFRecord(EMR_SELECTOBJECT);

    record.set32bitParameter(8, handle);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return null;
  }

  /**
   * Emits a delete record only for a handle that a create method handed out and that has not been
   * deleted yet. Otherwise it spools nothing and returns false. Removing the entry lets
   * getNextHandle reuse that number.
   */
  public boolean DeleteObject(int c) {
    if (this.handles.get(new Integer(c)) != null) {
      EMFRecord record = new EMFRecord(EMR_DELETEOBJECT);

      record.set32bitParameter(8, c);

      this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
      this.fEMFByteCount += record.getfRecordSize();
      this.fEMFRecordCount++;
      this.handles.remove(new Integer(c));
      return true;
    } else {
      return false;
    }
  }

  /**
   * The color is a packed value as built by RGB, with red in the low byte, written unchanged at
   * offset 8.
   */
  public int SetTextColor(int c, int color) {
    EMFRecord record = new EMFRecord(EMR_SETTEXTCOLOR);

    record.set32bitParameter(8, color);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return 0;
  }

  public int SetBkColor(int c, int color) {
    EMFRecord record = new EMFRecord(EMR_SETBKCOLOR);

    record.set32bitParameter(8, color);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return 0;
  }

  public int SetBkMode(int c, int iBkMode) {
    EMFRecord record = new EMFRecord(EMR_SETBKMODE);

    record.set32bitParameter(8, iBkMode);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return 0;
  }

  /**
   * The single argument c is the value written into the record, and the result is -1 in every
   * case.
   */
  public int SetROP2(int c) {
    EMFRecord record = new EMFRecord(EMR_SETROP2);

    record.set32bitParameter(8, c);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return -1;
  }

  /**
   * x and y fill two consecutive 32-bit slots from offset 8. nullObj is ignored, and the result is
   * true in every case.
   */
  public boolean MoveToEx(int c, int x, int y, Object nullObj) {
    EMFRecord record = new EMFRecord(EMR_MOVETOEX);

    record.set32bitParameter(8, x, y);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return true;
  }

  public int SetMapMode(int c, int fnMapMode) {
    EMFRecord record = new EMFRecord(EMR_SETMAPMODE);

    record.set32bitParameter(8, fnMapMode);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return 0;
  }

  public boolean SetViewPortOrgEx(int C, int x, int y) {
    EMFRecord record = new EMFRecord(EMR_SETVIEWPORTORGEX);

    record.set32bitParameter(8, x, y);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return true;
  }

  public int SetStretchBltMode(int c, int fnStretchMode) {
    EMFRecord record = new EMFRecord(EMR_SETSTRETCHBLTMODE);

    record.set32bitParameter(8, fnStretchMode);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return 0;
  }

  /**
   * The end point goes at offset 8 in the same two-slot layout as MoveToEx.
   */
  public boolean LineTo(int c, int left, int top) {
    EMFRecord record = new EMFRecord(EMR_LINETO);

    record.set32bitParameter(8, left, top);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return true;
  }

  /**
   * The bounding box and the start and end points fill eight 32-bit slots from offset 8 in
   * argument order. Pie uses the same layout under a different record type.
   */
  public boolean Arc(int c, int left, int top, int right, int bottom, int xStart, int yStart, int xEnd, int yEnd) {
    EMFRecord record = new EMFRecord(EMR_ARC);

    record.set32bitParameter(8, left, top, right, bottom, xStart, yStart, xEnd, yEnd);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return true;
  }

  public boolean Pie(int c, int left, int top, int right, int bottom, int xStart, int yStart, int xEnd, int yEnd) {
    EMFRecord record = new EMFRecord(EMR_PIE);

    record.set32bitParameter(8, left, top, right, bottom, xStart, yStart, xEnd, yEnd);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return true;
  }

  /**
   * left, top, right and bottom fill four slots from offset 8.
   */
  public boolean Rectangle(int c, int left, int top, int right, int bottom) {
    EMFRecord record = new EMFRecord(EMR_RECTANGLE);

    record.set32bitParameter(8, left, top, right, bottom);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return true;
  }

  /**
   * Accepts only triangles: any numPoints other than 3 returns false without spooling. Four zero
   * bounds slots come first, then the point count, then the three points as 32-bit pairs.
   */
  public boolean Polygon(int c, int x1, int y1, int x2, int y2, int x3, int y3, int numPoints) {
    if (numPoints != 3) {
      return false;
    }

    EMFRecord record = new EMFRecord(EMR_POLYGON);

    record.set32bitParameter(8, 0, 0, 0, 0, numPoints, x1, y1, x2, y2, x3, y3);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return true;
  }

  /**
   * Same triangle-only rule as Polygon. Four zero bounds slots and the count occupy offsets 8 to
   * 27 (8 + 16 + 4), so the 16-bit points start at offset 28.
   */
  public boolean Polygon16(int c, short x1, short y1, short x2, short y2, short x3, short y3, int numPoints) {
    if (numPoints != 3) {
      return false;
    }

    EMFRecord record = new EMFRecord(EMR_POLYGON16);

    record.set32bitParameter(8, 0, 0, 0, 0, numPoints);

    record.set16bitParameter(28, x1, y1, x2, y2, x3, y3);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return true;
  }

  /**
   * Builds one record with a fixed 80-byte front part, the bitmap info header, a color table sized
   * from the bit count, and then the raw pixel bytes from data. Returns -1 without spooling for an
   * unsupported bit count, and 0 otherwise.
   */
  public int StretchDIBits(int c, int left, int top, int xSrc, int ySrc, int widthSrc, int heightSrc, int widthDest, int heightDest, byte[] data,
      int infoHeaderSize, int infoWidth, int infoHeight, short infoPlanes, short infoBitCount, int infoCompression, int infoSizeImage,
      int infoXpelsPerMeter, int infoYpelsPerMeter, int infoClrUsed, int infoClrImportant, int[] colors, int xDest, int yDest) {

    int bmiColorsSize;
    int[] bmiColors;

    // Table sizes are 2, 16 or 256 entries of 4 bytes for 1, 4 and 8 bits, and none for 24 bits. A
    // shorter colors array leaves the remaining entries zero, and a longer one is cut to the table
    // size.
    if (infoBitCount == 4) {
      bmiColorsSize = 16 * 4;
      bmiColors = new int[16];
      System.arraycopy(colors, 0, bmiColors, 0, (colors.length <= bmiColors.length ? colors.length : bmiColors.length));
    } else if (infoBitCount == 8) {
      bmiColorsSize = 256 * 4;
      bmiColors = new int[256];
      System.arraycopy(colors, 0, bmiColors, 0, (colors.length <= bmiColors.length ? colors.length : bmiColors.length));
    } else if (infoBitCount == 24) {
      bmiColorsSize = 0;
      bmiColors = null;
    } else if (infoBitCount == 1) {
      bmiColorsSize = 2 * 4;
      bmiColors = new int[2];
      System.arraycopy(colors, 0, bmiColors, 0, (colors.length <= bmiColors.length ? colors.length : bmiColors.length));
    } else if (infoBitCount == 128) {
      bmiColorsSize = 0;
      bmiColors = null;
      infoBitCount = 0;
    } else {
      return -1;
    }

    // Example: with a 40-byte info header and 8-bit color, the table starts at 120 and the pixels
    // at 80 + 40 + 1024 = 1144.
    int HEADER_SIZE = 80; // Offset of the bitmap info header within the record
    int bmiSizeOffset = HEADER_SIZE;
    int bmiOffSet = bmiSizeOffset + infoHeaderSize;
    int bitsOffset = HEADER_SIZE + infoHeaderSize + bmiColorsSize;
    int bitsSize = data.length;

    // The extra length given to the record covers the color table and pixel bytes only.
    EMFRecord record = new EMFRecord(EMR_STRETCHDIBITS, bmiColorsSize + bitsSize);

    record.set32bitParameter(8, 0, 0, 0, 0, left, top, widthSrc, heightSrc, widthDest, heightDest);
    record.set32bitParameter(48, bmiSizeOffset, bmiColorsSize + infoHeaderSize, bitsOffset, bitsSize);
    record.set32bitParameter(64, xDest, yDest, xSrc, ySrc);
    // The info header's size, width and height are 32-bit values at 80, planes and bit count are
    // 16-bit values at 92 and 94, and the remaining six fields follow from 96.
    record.set32bitParameter(bmiSizeOffset, infoHeaderSize, infoWidth, infoHeight);
    record.set16bitParameter(bmiSizeOffset + 12, infoPlanes, infoBitCount);
    record.set32bitParameter(bmiSizeOffset + 16, infoCompression, infoSizeImage, infoXpelsPerMeter, infoYpelsPerMeter, infoClrUsed, infoClrImportant);

    // Write bmiColors
    if (bmiColorsSize != 0) {
      for (int i = 0; i < bmiColors.length; i++) {
        record.set32bitParameter(bmiOffSet + (4 * i), bmiColors[i]);
      }
    }

    // Write Image Data
    for (int i = 0; i < bitsSize; i++) {
      // Each byte of data is copied verbatim, so data must already hold rows in the layout the
      // info header describes.
      record.set8bitParameter(bitsOffset + i, data[i]);
    }

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return 0;
  }

  /**
   * Like StretchDIBits, but for 24-bit pixels read from image, with no color table. The header
   * part is spooled first and the pixel rows are then streamed through spoolDataDirect, so the
   * pixels never enter the record buffer.
   */
  public int StretchDIBits24bitImageDirect(int c, int left, int top, int xSrc, int ySrc, int widthSrc, int heightSrc, int widthDest, int heightDest,
      BufferedImage image, int infoHeaderSize, int infoWidth, int infoHeight, short infoPlanes, short infoBitCount, int infoCompression,
      int infoSizeImage, int infoXpelsPerMeter, int infoYpelsPerMeter, int infoClrUsed, int infoClrImportant, int[] colors, int xDest, int yDest) {

    int bmiColorsSize = 0;
    int[] bmiColors = null;
    // Each row is padded to a multiple of 4 bytes. Example: widthDest 5 gives 15 bytes, 15 % 4 = 3
    // and padding 1, so a row is 16 bytes. Width 4 gives 12 bytes, treated as offset 4, so padding
    // is 0.
    int widthPixData = widthDest * 3;
    int widthOffset = widthPixData % 4 == 0 ? 4 : (widthPixData % 4);
    int padding = 4 - widthOffset;
    // The pixel size comes from widthDest and heightDest, not from infoWidth or infoSizeImage. For
    // example, 5 by 2 gives 32 bytes.
    int sizeImage = (widthPixData + padding) * heightDest;

    int HEADER_SIZE = 80; // Offset of the bitmap info header within the record
    int bmiSizeOffset = HEADER_SIZE;
    int bmiOffSet = bmiSizeOffset + infoHeaderSize;
    int bitsOffset = HEADER_SIZE + infoHeaderSize + bmiColorsSize;
    int bitsSize = sizeImage;

    // The extra length again covers the pixels, although only the header part is filled in here.
    EMFRecord record = new EMFRecord(EMR_STRETCHDIBITS, bmiColorsSize + bitsSize, true);

    record.set32bitParameter(8, 0, 0, 0, 0, left, top, widthSrc, heightSrc, widthDest, heightDest);
    record.set32bitParameter(48, bmiSizeOffset, bmiColorsSize + infoHeaderSize, bitsOffset, bitsSize);
    record.set32bitParameter(64, xDest, yDest, xSrc, ySrc);
    record.set32bitParameter(bmiSizeOffset, infoHeaderSize, infoWidth, infoHeight);
    record.set16bitParameter(bmiSizeOffset + 12, infoPlanes, infoBitCount);
    record.set32bitParameter(bmiSizeOffset + 16, infoCompression, infoSizeImage, infoXpelsPerMeter, infoYpelsPerMeter, infoClrUsed, infoClrImportant);

    // Spools the whole record buffer by its array length. The rows that follow are appended after
    // it.
    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfEMFRecordBuffer().length);

    // Write image data row by row, bottom-up, each row padded to a 4-byte boundary
    int ceilHeight = 0;
    int i = 0;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // Rows go bottom-up, from heightDest - 1 to 0, so image must be at least widthDest by
    // heightDest pixels.
    for (int y = heightDest - 1; y >= 0; y--) {
      bos.reset();
      for (int x = 0; x < widthDest; x++) {
        // getRGB returns ARGB. Masking with 0xFFFFFF drops the alpha, and the bytes are written
        // low byte first, so each pixel is blue, green, red.
        int color = image.getRGB(x, y);
        color = color & 0xFFFFFF;
        bos.write(color & 0xFF);
        color = color >> 8;
        bos.write(color & 0xFF);
        color = color >> 8;
        bos.write(color & 0xFF);
      } // for x
      // Zero bytes bring each row up to the 4-byte boundary worked out above.
      for (i = 0; i < padding; i++) {
        bos.write(0);
      }
      this.fSpool.spoolDataDirect(bos.toByteArray(), bos.size());
    } // for y

    // The totals are updated only after all rows have been streamed.
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return 0;
  }

  /**
   * Emits a wide-character text record. The UTF-16 text starts at 76, and one 32-bit advance per
   * character follows it. Returns 0 in every case.
   */
  public int DrawText(int c, String s, int count, int x, int y, int[] dx, int fnDrawText) {
    int EMREXTTEXTOUTW_HEADER_SIZE = 8 + 68; // Header size + EMR_EXTTEXTOUTW Record's Other Record entitiy's size
    // An odd count is rounded up to even so the advance array starts on a 4-byte boundary. For
    // example, count 3 gives offsetDx 76 + 4 * 2 = 84 and dataSize 8 + 12 = 20.
    int offsetDx = EMREXTTEXTOUTW_HEADER_SIZE + ((count + (count % 2)) * 2);
    int dataSize = ((count + (count % 2)) * 2) + (count * 4); // *2(Unicode) + dx bytes

    EMFRecord record = new EMFRecord(EMR_EXTTEXTOUTW, dataSize);

    record.set32bitParameter(8, 0, 0, 0, 0, 2, 0, 0); // bounds
    record.set32bitParameter(36, x, y, count, EMREXTTEXTOUTW_HEADER_SIZE, 0, 0, 0, -1, -1, offsetDx); // EMF Record Header size is 8bytes.
    // Writes s as UTF-16 right after the 76-byte fixed part.
    record.setUnicodeParameter(EMREXTTEXTOUTW_HEADER_SIZE, s);

    // Set dx's
    for (int i = 0; i < count; i++) {
      // dx must hold at least count entries. The 255 substitution applies only when the whole text
      // is a single character.
      if ((dx[i] == 0) && (count == 1)) {
        // A single character with zero advance gets 255 instead
        record.set32bitParameter(offsetDx + 4 * i, 0x00ff);
      } else {
        record.set32bitParameter(offsetDx + 4 * i, dx[i]);
      }
    }

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return 0;
  }

  /**
   * Single-byte variant of DrawText: word is encoded with the given charset, and the bytes and
   * their advances are written in one record. dx holds one entry per character, while the advance
   * slots are laid out per byte.
   */
  public int DrawTextA(int c, String word, int count, int x, int y, int[] dx, int fnDrawText, String encode) {
    byte[] data = null;

    try {
      data = word.getBytes(encode);
    } catch (Exception ex) {
    }

    int length = data.length;
    int HEADER_SIZE = 8 + 68; // Header size + EMR_EXTTEXTOUTA Record's Other Record entitiy's size
    // The byte length is rounded up to a multiple of 4 before the advances. For example, length 5
    // gives 5 + 1 + 2 = 8, so offsetDx is 84 and dataSize is 8 + 20 = 28.
    int offsetDx = HEADER_SIZE + length + (length % 2) + ((length + (length % 2)) % 4);
    int dataSize = length + (length % 2) + ((length + (length % 2)) % 4) + (length * 4); // dx bytes

    EMFRecord record = new EMFRecord(EMR_EXTTEXTOUTA, dataSize);

    record.set32bitParameter(8, 0, 0, 0, 0, 1, 0, 0); // bounds
    record.set32bitParameter(36, x, y, length, HEADER_SIZE, 0, 0, 0, -1, -1, offsetDx); // EMF Record Header size is 8bytes.

    // Define characters
    for (int i = 0; i < length; i++) {
      // The encoded bytes are copied one per byte from offset 76.
      record.set8bitParameter(HEADER_SIZE + i, data[i]);
    }

    // Index into dx, which advances once per character, while i advances once per byte.
    int idxDx = 0;
    // Set dx's
    for (int i = 0; i < length; i++) {
      // For a single-byte character, its advance goes in the slot of its own byte position.
      // Otherwise the byte starts a two-byte character: one dx entry fills the first byte's slot,
      // and i skips the second byte.
      if (isSBCSByte(data[i])) {
        if ((dx[idxDx] == 0) && (count == 1)) {
          // A single character with zero advance gets 255 instead
          record.set32bitParameter(offsetDx + 4 * i, 0x00ff);
        } else {
          record.set32bitParameter(offsetDx + 4 * i, dx[idxDx]);
        }
        idxDx++;
      } else {
        // Double-byte character: one dx entry covers both bytes
        if ((dx[idxDx] == 0) && (count == 1)) {
          record.set32bitParameter(offsetDx + 4 * i, 0x0000);
          record.set32bitParameter(offsetDx + 4 * i, 0x0258);
        } else {
          record.set32bitParameter(offsetDx + 4 * i, 0x0000);
          record.set32bitParameter(offsetDx + 4 * i, dx[idxDx]);
        }
        idxDx++;
        i++;
      }
    }

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return 0;
  }

  /**
   * Bytes 0x20 to 0x7E and 0xA1 to 0xDF count as single-byte characters. Every other byte,
   * including control bytes, is taken as the first of a two-byte character. The & 0xff is needed
   * because Java bytes are signed.
   */
  public boolean isSBCSByte(byte b) {
    // Pass SBCS
    if (((b >= 0x20) && (b <= 0x7e)) || (((b & 0xff) >= 0xa1) && ((b & 0xff) <= 0xdf))) {
      return true;
    }
    return false;
  }

  /**
   * Allocates a handle, writes it with the style, width, a zero slot and the color from offset 8,
   * and returns the handle for SelectObject and DeleteObject.
   */
  public int CreatePen(int penStyle, int width, int color) {
    int handle = this.getNextHandle();
    EMFRecord record = new EMFRecord(EMR_CREATEPEN);

    record.set32bitParameter(8, handle, penStyle, width, 0, color);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return handle;
  }

  /**
   * Allocates a handle and reserves 4 * length extra bytes for style entries. These start at 28 +
   * 6 * 4 = 52, after the six pen fields, so style must hold at least length values.
   */
  public int ExtCreatePen(int iPenStyle, int width, int iBrushStyle, int color, int hatch, int length, int[] style) {
    int handle = this.getNextHandle();
    EMFRecord record = new EMFRecord(EMR_EXTCREATEPEN, 4 * length);

    record.set32bitParameter(8, handle, 0, 0, 0, 0);

    record.set32bitParameter(28, iPenStyle, width, iBrushStyle, color, hatch, length);

    // Write style entries
    if (length != 0) {
      for (int i = 0; i < length; i++) {
        record.set32bitParameter(28 + 6 * 4 + (i * 4), style[i]);
      }
    }

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return handle;
  }

  /**
   * Allocates a handle and writes it with style, color and hatch as four slots from offset 8.
   */
  public int CreateBrush(int style, int color, int hatch) {
    int handle = this.getNextHandle();
    EMFRecord record = new EMFRecord(EMR_CREATEBRUSHINDIRECT);

    record.set32bitParameter(8, handle, style, color, hatch);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return handle;
  }

  /**
   * Pattern-brush counterpart of StretchDIBits. It uses the same color-table rules, except that
   * bit count 128 is not accepted here and returns -1. It returns the new handle on success.
   */
  public int CreateDIBPatternBrushPt(int infoHeaderSize, int infoWidth, int infoHeight, short infoPlanes, short infoBitCount, int infoCompression,
      int infoSizeImage, int infoXpelsPerMeter, int infoYpelsPerMeter, int infoClrUsed, int infoClrImportant, int[] colors, byte[] data, int usage) {

    int handle = this.getNextHandle();

    int bmiColorsSize;
    int[] bmiColors;

    if (infoBitCount == 4) {
      bmiColorsSize = 16 * 4;
      bmiColors = new int[16];
      System.arraycopy(colors, 0, bmiColors, 0, (colors.length <= bmiColors.length ? colors.length : bmiColors.length));
    } else if (infoBitCount == 8) {
      bmiColorsSize = 256 * 4;
      bmiColors = new int[256];
      System.arraycopy(colors, 0, bmiColors, 0, (colors.length <= bmiColors.length ? colors.length : bmiColors.length));
    } else if (infoBitCount == 24) {
      bmiColorsSize = 0;
      bmiColors = null;
    } else if (infoBitCount == 1) {
      bmiColorsSize = 2 * 4;
      bmiColors = new int[2];
      System.arraycopy(colors, 0, bmiColors, 0, (colors.length <= bmiColors.length ? colors.length : bmiColors.length));
    } else {
      return -1;
    }

    // The info header sits at 32 here. For example, with a 40-byte header and 4-bit color, the
    // table starts at 72 and the pixels at 32 + 40 + 64 = 136.
    int HEADER_SIZE = 32; // Offset of the bitmap info header within the record
    int bmiSizeOffset = HEADER_SIZE;
    int bmiOffSet = bmiSizeOffset + infoHeaderSize;
    int bitsOffset = HEADER_SIZE + infoHeaderSize + bmiColorsSize;
    int bitsSize = data.length;

    EMFRecord record = new EMFRecord(EMR_CREATEDIBPATTERNBRUSHPT, bmiColorsSize + bitsSize);

    // Handle, usage, and the offsets and sizes of the info block and the pixels fill six slots
    // from offset 8, ending where the info header begins.
    record.set32bitParameter(8, handle, usage, bmiSizeOffset, bmiColorsSize + infoHeaderSize, bitsOffset, bitsSize);
    record.set32bitParameter(32, infoHeaderSize, infoWidth, infoHeight);
    record.set16bitParameter(32 + 12, infoPlanes, infoBitCount);
    record.set32bitParameter(32 + 16, infoCompression, infoSizeImage, infoXpelsPerMeter, infoYpelsPerMeter, infoClrUsed, infoClrImportant);

    // Write bmiColors
    if (bmiColorsSize != 0) {
      for (int i = 0; i < bmiColors.length; i++) {
        record.set32bitParameter(bmiOffSet + (4 * i), bmiColors[i]);
      }
    }

    // Write Image Data
    for (int i = 0; i < bitsSize; i++) {
      record.set8bitParameter(bitsOffset + i, data[i]);
    }

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return handle;
  }

  /**
   * Allocates a handle and writes the numeric font fields as 32-bit values from 8, the eight byte
   * flags at 32 to 39, and the face name as UTF-16 from 40.
   */
  public int CreateFont(int iHeight, int width, int escapement, int orientation, int weight, byte italic, byte underline, byte strikeOut, byte charSet,
      byte outPrecision, byte clipPrecision, byte quality, byte pitchAndFamily, String lfFaceName) {
    int handle = this.getNextHandle();
    EMFRecord record = new EMFRecord(EMR_EXTCREATEFONTINDIRECTW);

    record.set32bitParameter(8, handle, iHeight, width, escapement, orientation, weight);

    record.set8bitParameter(32, italic, underline, strikeOut, charSet);

    record.set8bitParameter(36, outPrecision, clipPrecision, quality, pitchAndFamily);

    record.setUnicodeParameter(40, lfFaceName);

    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount++;
    return handle;
  }

  /**
   * Builds and spools a page header whose fields start at offset 0. It is kept and flagged so
   * CloseEnhMetaFile can write the total byte count at offset 96 and rewrite it. It is not added
   * to the byte or record totals.
   */
  public void CreateEnhMetaFilePageHeader(int left, int top, int right, int bottom, int cbPixels, int xPixels, int yPixels, int mmHorz, int mmVert, int xHppmx,
      int yVppmx, int resolution, int flags, int reserved, int cbComment, int cbZoneTag, int cbZonePpu) {

    this.fPageHeaderRecord = new EMFRecord(EMR_PAGEHEADER);
    this.fPageHeaderRecord.set32bitParameter(0, left, top, right, bottom, cbPixels, xPixels, yPixels, mmHorz);
    this.fPageHeaderRecord.set32bitParameter(32, mmVert, xHppmx, yVppmx, resolution, flags, reserved);
    this.fPageHeaderRecord.set32bitParameter(56, cbComment, 0, cbZoneTag, 0, 0, 0, 0, 0, 0, cbZonePpu);

    this.fSpool.spoolData(this.fPageHeaderRecord.getfEMFRecordBuffer(), this.fPageHeaderRecord.getfRecordSize());
    this.fPageHeaderFlag = 1;
  }

  /**
   * Builds and spools the EMF header. The totals at 48 and 52 are left for CloseEnhMetaFile to
   * fill in. When a page header is used, it must be spooled before this call, because the rewrite
   * places this record at offset EMR_PAGEHEADER[1].
   */
  public void CreateEnhMetaFile(int hrdc, int mode, int left, int top, int right, int bottom, int deviceResolutionX, int deviceResolutionY, int longRes, int shortRes,
      String docTitle, int descriptionLen, int descriptionLenOffset, int maybePixelFormatRecord, short leftMilli, short topMilli, int deviceResX, int deviceResY,
      int longRes2, int shortRes2, int leftMicro, int topMicro, int reserved, int colorSpaceOffset, int colorSpaceSize, int reserved2, int profileOffTable, int profileOffTblSize) {

    // The header record grows with the header mode
    if (mode == HEADER_WIN2K[1]) {
      // The two extended modes add 20 and 12 bytes, matching the fields written at 100 and 88
      // below.
      this.fHeaderRecord = new EMFRecord(EMR_HEADER, 20);
    } else if (mode == HEADER_WINNT[1]) {
      this.fHeaderRecord = new EMFRecord(EMR_HEADER, 12);
    } else {
      this.fHeaderRecord = new EMFRecord(EMR_HEADER);
    }

    this.fHeaderRecord.set32bitParameter(8, left, top, right, bottom);
    this.fHeaderRecord.set32bitParameter(24, deviceResolutionX, deviceResolutionY, longRes, shortRes);
    // docTitle is written as ASCII at offset 40.
    this.fHeaderRecord.setAsciiParameter(40, docTitle);

    this.fHeaderRecord.set32bitParameter(44, descriptionLen, descriptionLenOffset, maybePixelFormatRecord);
    this.fHeaderRecord.set16bitParameter(56, leftMilli, topMilli);
    this.fHeaderRecord.set32bitParameter(60, deviceResX, deviceResY, longRes2, shortRes2, leftMicro, topMicro, reserved);

    // The >= tests make WIN2K mode also write the WINNT fields, so HEADER_WIN2K[1] is expected to
    // be greater than HEADER_WINNT[1].
    if (mode >= HEADER_WINNT[1]) {
      this.fHeaderRecord.set32bitParameter(88, colorSpaceOffset, colorSpaceSize, reserved2);
    }

    if (mode >= HEADER_WIN2K[1]) {
      this.fHeaderRecord.set32bitParameter(100, profileOffTable, profileOffTblSize);
    }

    this.fSpool.spoolData(this.fHeaderRecord.getfEMFRecordBuffer(), this.fHeaderRecord.getfRecordSize());
    this.fEMFByteCount += this.fHeaderRecord.getfRecordSize();
    this.fEMFRecordCount += 1;
  }

  /**
   * Appends the end record, then overwrites the headers spooled earlier with the final totals,
   * flushes, and resets the totals for the next metafile. CreateEnhMetaFile must have run first,
   * because fHeaderRecord is used here.
   */
  public void CloseEnhMetaFile() {
    EMFRecord record = new EMFRecord(EMR_EOF);
    // The record's own size is written as its last value, so it must be read after construction.
    record.set32bitParameter(8, 0, 16, record.getfRecordSize());
    this.fSpool.spoolData(record.getfEMFRecordBuffer(), record.getfRecordSize());
    // The totals include the end record before they are patched into the headers.
    this.fEMFByteCount += record.getfRecordSize();
    this.fEMFRecordCount += 1;

    // With a page header, that record returns to offset 0 and the EMF header goes after it.
    // Without one, the EMF header returns to offset 0.
    if (this.fPageHeaderFlag == 1) {
      this.fPageHeaderRecord.set32bitParameter(96, fEMFByteCount); // Update the size of EnhMetaFile.
      this.fSpool.writeData(this.fPageHeaderRecord.getfEMFRecordBuffer(), this.fPageHeaderRecord.getfRecordSize(), 0);

      this.fHeaderRecord.set32bitParameter(48, this.fEMFByteCount); // Update the size of EnhMetaFile.
      this.fHeaderRecord.set32bitParameter(52, this.fEMFRecordCount); // Update the count of EMF Records.
      this.fSpool.writeData(this.fHeaderRecord.getfEMFRecordBuffer(), this.fHeaderRecord.getfRecordSize(), 0 + EMR_PAGEHEADER[1]);
    } else {
      this.fHeaderRecord.set32bitParameter(48, this.fEMFByteCount); // Update the size of EnhMetaFile.
      this.fHeaderRecord.set32bitParameter(52, this.fEMFRecordCount); // Update the count of EMF Records.
      this.fSpool.writeData(this.fHeaderRecord.getfEMFRecordBuffer(), this.fHeaderRecord.getfRecordSize(), 0);
    }

    // Flushes using whatever compression mode the spooler reports.
    this.fSpool.flushBuffer(this.fSpool.getSpoolFlateMode());

    // Resetting allows this wrapper to start another metafile. The handles map and fPageHeaderFlag
    // are not reset.
    this.fEMFRecordCount = 0;
    this.fEMFByteCount = 0;
  }

  // No device context is used; always returns 0.
  public int GetDC(Object deviceName) {
    return 0;
  }

  /**
   * Does nothing and returns true in every case.
   */
  public boolean DeleteDC(int hdc) {
    return true;
  }

  /**
   * Linear search for the lowest free number from 1, which it marks as live. Freed handles are
   * reused first, and 0 is returned only if every value up to HANDLE_MAX - 1 is taken.
   */
  protected int getNextHandle() {
    int num = 0;

    for (int i = 1; i < HANDLE_MAX; i++) {
      Integer idx = new Integer(i);
      if (this.handles.get(idx) == null) {
        this.handles.put(idx, idx);
        num = i;
        break;
      }
    }
    return num;
  }

  /**
   * Packs the low 8 bits of each component with red lowest. For example, RGB(0x12, 0x34, 0x56)
   * gives 0x563412.
   */
  public static int RGB(int red, int green, int blue) {
    int color = ((red & 0xFF) | ((green << 8) & 0xFF00) | ((blue << 16) & 0xFF0000));
    return color;
  }

  /**
   * Inverse of RGB for the lowest byte. getGreen and getBlue take the next two bytes in the same
   * way.
   */
  public static int getRed(int color) {
    int red = (color & 0xFF);
    return red;
  }

  public static int getGreen(int color) {
    int green = ((color & 0xFF00) >> 8);
    return green;
  }

  public static int getBlue(int color) {
    int blue = ((color & 0xFF0000) >> 16);
    return blue;
  }
}
