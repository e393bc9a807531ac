/*
 * Pure bitmap helpers for 1-bit-per-pixel character images whose rows are packed
 * most-significant-bit first and padded to whole bytes. copyBitmap is the shared primitive:
 * decorateSoftFont builds bold and italic variants by repeatedly OR-ing offset copies of a glyph
 * into a larger buffer and finishing with one XOR pass. rotateSoftFont and mirrorSoftFont handle
 * only square images whose side is nSize[2], and always return a newly allocated array instead of
 * changing the input.
 */
package jp.co.cybelio.util;

public class SoftFontManagerPrimitive {
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * Pixel masks indexed by a pixel's position within its byte, so index 0 selects the leftmost
     * pixel.
     */
    public    static final byte[] bMask = { (byte)0x80, (byte)0x40, (byte)0x20, (byte)0x10,
                                            (byte)0x08, (byte)0x04, (byte)0x02, (byte)0x01 };

    /**
     * Raster operations accepted by copyBitmap; any value other than ROP_OR is treated as XOR.
     */
    public static final int ROP_OR   = 1;
    public static final int ROP_XOR  = 2;

    /**
     * Maps the style flags to a code: 0 plain, 1 bold, 2 italic, 3 bold and italic.
     */
    int getDecorateIndex(boolean fBold, boolean fItalic) {
        int nDecorateIndex;
        if (fBold || fItalic) {
            if (fBold) {
                if (fItalic) {
                    nDecorateIndex = 3;
                } else {
                    nDecorateIndex = 1;
                }
            } else {
                nDecorateIndex = 2;
            }
        } else {
            nDecorateIndex = 0;
        }
        return nDecorateIndex;
    }

    /**
     * ORs or XORs a source bitmap of srcHeight rows, each srcWidthStride bytes, into destBitmap
     * with its top-left corner at pixel (srcX, srcY); the destination row length is derived from
     * destWidth.
     */
    protected static void copyBitmap(byte[] srcBitmap, int srcX, int srcY, int srcWidth, int srcHeight, int srcWidthStride,
                                     byte[] destBitmap, int destWidth, int destHeight, int nOP)
    {
        // Bytes per destination row, rounded up; for example, a width of 26 gives 4.
        int  destWidthStride = (destWidth + 7) / 8;
        // Java sign-extends a byte before >>, so these masks keep only the 8 - shift bits that
        // came from the source byte.
        byte[] bCleaningMask = { (byte)0x00, (byte)0x7f, (byte)0x3f, (byte)0x1f,
                                 (byte)0x0f, (byte)0x07, (byte)0x03, (byte)0x01 };
        int shift = srcX % 8;

        // The first destination byte holds pixel srcX of row srcY, and shift is the bit offset
        // inside that byte.
        for (int destPos = destWidthStride * srcY + srcX / 8, srcPos = 0, y = 0;y < srcHeight;y++) {
            for (int i = 0;i < srcWidthStride;i++, destPos++, srcPos++) {
                if (shift == 0) {
                    if (nOP == ROP_OR) {
                        destBitmap[destPos  ] |=  srcBitmap[srcPos  ];
                    } else {
                        destBitmap[destPos  ] ^=  srcBitmap[srcPos  ];
                    }
                } else {
                    if (nOP == ROP_OR) {
                        // With shift 3, a source byte 0xFF adds 0x1F here and 0xE0 to the
                        // following byte, splitting each source byte across two destination bytes.
                        destBitmap[destPos  ] |= (srcBitmap[srcPos  ] >> shift) & bCleaningMask[shift];
                    } else {
                        destBitmap[destPos  ] ^= (srcBitmap[srcPos  ] >> shift) & bCleaningMask[shift];
                    }
                    if (nOP == ROP_OR) {
                        // The low bits pushed out on the right go into destPos+1, so each source
                        // row can touch one byte past its last aligned byte.
                        destBitmap[destPos+1] |= (srcBitmap[srcPos  ] << (8 - shift));
                    } else {
                        destBitmap[destPos+1] ^= (srcBitmap[srcPos  ] << (8 - shift));
                    }
                }
            }
            // The inner loop has already advanced srcWidthStride bytes, so this moves destPos to
            // the same column of the next row.
            destPos += (destWidthStride - srcWidthStride);
        }
    }

    /**
     * Decorates the specified character bitmap with bold/italic style.
     * @param bitmap character bitmap.
     * @param nWidthSize Indicates the size of the width of the specified character bitmap.
     * @param nHeightSize Indicates the size of the height of the specified character bitmap.
     * @param outSize outSize[4] and outSize[5] return the width and height of the decorated character bitmap.
     * @param fBold true if the specified character bitmap should be decorated with bold.
     * @param fItalic true if the specified character bitmap should be decorated with italic.
     * @return the character bitmap after it has been decorated.  If fBold and fItalic are both
     *         false, it will return the specified input character bitmap, bitmap.
     */
    public static byte[] decorateSoftFont(byte[] bitmap, int nWidthSize, int nHeightSize, int[] outSize, boolean fBold, boolean fItalic) {
        int nTempWidthStride, nTempHeightSize;

        byte[] temp = null;
        byte[] result = bitmap;
        int nFigureSize = nWidthSize;

        outSize[4] = nWidthSize;
        outSize[5] = nHeightSize;

        if (fBold || fItalic) {
            // nFigureSize equals nWidthSize, so the ratio is just the glyph width.
            float ratio = (float)((nFigureSize > nWidthSize) ? nFigureSize : nWidthSize);
            // The growth is a tenth of the width, at least 1; for example, a width of 24 gives 2
            // and a width of 8 gives 1.
            int nExtraSize = (int)(ratio * 0.1f);
            if (nExtraSize < 1) nExtraSize = 1;

            int nRealExtraSize;
            // Bold alone grows the image by a single pixel, while bold with italic grows it by the
            // full nExtraSize.
            if (fBold) {
                if (fItalic) {
                    nRealExtraSize = nExtraSize;
                } else {
                    nRealExtraSize = 1;
                }

                // Two more pixels are added in each direction because the copies below reach
                // offsets of up to i+2.
                nTempWidthStride = nRealExtraSize + (outSize[4] + 2);
                nTempHeightSize  = nRealExtraSize + (outSize[5] + 2);

                temp = new byte[(nTempWidthStride + 7) / 8 * nTempHeightSize];
                // Each pass ORs copies shifted one pixel left, up, right and down from (i+1, i+1),
                // plus one shifted diagonally, which thickens the strokes.
                for (int i = 0; i < nRealExtraSize; i++) {
                    copyBitmap(bitmap  , i  ,  i+1, nWidthSize, nHeightSize, (nWidthSize + 7) / 8, temp, nTempWidthStride, nTempHeightSize, ROP_OR);
                    copyBitmap(bitmap  , i+1,  i  , nWidthSize, nHeightSize, (nWidthSize + 7) / 8, temp, nTempWidthStride, nTempHeightSize, ROP_OR);
                    copyBitmap(bitmap  , i+2,  i+1, nWidthSize, nHeightSize, (nWidthSize + 7) / 8, temp, nTempWidthStride, nTempHeightSize, ROP_OR);
                    copyBitmap(bitmap  , i+1,  i+2, nWidthSize, nHeightSize, (nWidthSize + 7) / 8, temp, nTempWidthStride, nTempHeightSize, ROP_OR);
                    copyBitmap(bitmap  , i+2,  i+2, nWidthSize, nHeightSize, (nWidthSize + 7) / 8, temp, nTempWidthStride, nTempHeightSize, ROP_OR);
                }
                // The XOR toggles the pixels of the original placed at (1,1), clearing wherever
                // the spread copies already covered them.
                copyBitmap(bitmap  , 1  , 1  , nWidthSize, nHeightSize, (nWidthSize + 7) / 8, temp, nTempWidthStride, nTempHeightSize, ROP_XOR);
            } else {
                nRealExtraSize = nExtraSize;

                // Italic alone widens and heightens the image by nExtraSize; with a width of 24
                // this gives a 26 by 26 buffer.
                nTempWidthStride = nExtraSize + outSize[4];
                nTempHeightSize  = nExtraSize + outSize[5];

                // The extra trailing byte leaves room for copyBitmap's write to destPos+1 past the
                // last row.
                temp = new byte[(nTempWidthStride + 7) / 8 * nTempHeightSize + 1];
                // Copies are ORed along the diagonal from (1,1) to (nExtraSize, nExtraSize) before
                // the original is XORed in at the origin.
                for (int i = 0; i < nRealExtraSize; i++) {
                    copyBitmap(bitmap  , i+1,  i+1, nWidthSize, nHeightSize, (nWidthSize + 7) / 8, temp, nTempWidthStride, nTempHeightSize, ROP_OR);
                }
                copyBitmap(bitmap  , 0  , 0  , nWidthSize, nHeightSize, (nWidthSize + 7) / 8, temp, nTempWidthStride, nTempHeightSize, ROP_XOR);
            }

            bitmap = null;
            result = temp;
            // The caller reads the new dimensions from outSize[4] and outSize[5]; the input bitmap
            // itself is left unchanged.
            outSize[4] = nTempWidthStride;
            outSize[5] = nTempHeightSize;
        }

        return result;
    }

    /**
     * Rotates the specified character bitmap.
     * @param data Specified character bitmap data which should be rotated.
     * @param nSize nSize[2] indicates the width and height of the square bitmap(pixel).
     * @param degree Indicates rotated angle(Please specify by one of 90-degree, 180-degree, or 270-degree angle).
     * @return Rotated bitmap data.
     */
    public byte[] rotateSoftFont(byte[] data, int[] nSize, int degree) {
        byte[] bOut = data;

        int nWidth = nSize[2];
        int nNewWidth, nLines, nPosDest= 0;

        // The output has the same square size as the input, so rotating never changes nSize.
        nNewWidth = nSize[2];
        nLines = (nNewWidth + 7) / 8;
        bOut = new byte[nLines * nNewWidth];

        switch (degree) {
        case 90:
            int nBitPos;
            // This is the bit index of the rightmost pixel in its byte; for example, a width of 10
            // gives 1 (mask 0x40), and a width of 16 gives 7.
            int nStartByte = (nWidth % 8 == 0) ? 7 : nWidth % 8 - 1;
            int nSrcLineOffset = nLines - 1;
            // Output row x is source column width-1-x, read from the top row down and written from
            // left to right.
            for (int x = 0; x < nWidth; x++) {
                int  nHorzOffset = 0;
                nBitPos = 0;
                for (int y = 0; y < nNewWidth; y++) {
                    if ((data[nSrcLineOffset + y * nLines] & bMask[nStartByte]) != 0) {
                        bOut[nPosDest + nHorzOffset] |= bMask[nBitPos];
                    }

                    if (++nBitPos >= 8) {
                        nBitPos = 0;
                        nHorzOffset++;
                    }
                }

                nPosDest += nLines;
                nStartByte--;
                // After the leftmost bit of a byte, reading moves to bit 7 of the byte to its
                // left.
                if (nStartByte < 0) {
                    nStartByte = 7;
                    nSrcLineOffset--;
                }
            }
            break;
        case 180:
            for (int i = 0; i < nSize[2]; i++) {
                nStartByte = (nWidth % 8 == 0) ? 7 : nWidth % 8 - 1;
                // Output row i comes from source row width-1-i, starting at that row's last byte
                // and reading from right to left.
                nSrcLineOffset = (nLines * (nNewWidth - i - 1)) + (nLines - 1);

                int nHorzOffset = 0, nStartBit = 0;
                for (int x = 0; x < nWidth; x++) {
                    if ((data[nSrcLineOffset] & bMask[nStartByte]) != 0) {
                        bOut[nPosDest + nHorzOffset] |= bMask[nStartBit];
                    }

                    if (++nStartBit >= 8) {
                        nStartBit = 0;
                        nHorzOffset++;
                    }

                    if (--nStartByte < 0) {
                        nStartByte = 7;
                        nSrcLineOffset--;
                    }
                }

                nPosDest += nLines;
            }
            break;
        case 270:
            int nEndByte = 0;

            // Output row x is source column x, read from the bottom row upward; any degree other
            // than 90, 180 or 270 returns an all-zero array.
            nSrcLineOffset = nLines * (nWidth - 1);
            for (int x = 0; x < nWidth; x++) {
                int  nHorzOffset = 0, nStartBit = 0;
                for (int y = 0; y < nNewWidth; y++) {
                    if ((data[nSrcLineOffset - (y * nLines)] & bMask[nEndByte]) != 0) {
                        bOut[nPosDest + nHorzOffset] |= bMask[nStartBit];
                    }

                    if (++nStartBit >= 8) {
                        nStartBit = 0;
                        nHorzOffset++;
                    }
                }

                nPosDest += nLines;
                // The source column moves right one pixel, stepping to the next byte after bit 7.
                nEndByte++;
                if (nEndByte >= 8) {
                    nEndByte = 0;
                    nSrcLineOffset++;
                }
            }
            break;
        }

        data = null;
        return bOut;
    }


    /**
     * Flips (mirror-reverses) the specified character bitmap.
     * @param data Specified bitmap which should be flipped.
     * @param nSize nSize[2] indicates the width and height of the square bitmap(pixel).
     * @param fVerticalDirection true if you want to flip vertically.
     * @return flipped bitmap.
     */
    public byte[] mirrorSoftFont(byte[] data, int[] nSize, boolean fVerticalDirection) {
        byte[] bOut = data;

        int nWidth = nSize[2];

        int nNewWidth, nWidthStride, nPosSrc, nPosDest;

        nNewWidth = nSize[2];
        nWidthStride = (nNewWidth + 7) / 8;
        bOut = new byte[nWidthStride * nNewWidth];

        if (fVerticalDirection) {
            nPosSrc = 0;
            // Rows are swapped in pairs from the top and bottom, meeting in the middle.
            nPosDest = nWidthStride * (nNewWidth - 1);
            // The bound is inclusive, so odd sizes also copy the middle row; for a size of 5, y
            // runs 0..3.
            for (int y = 0; y <= (nNewWidth + 1) / 2; y++) {
                // swap the top and bottom lines
                for (int i = 0; i < nWidthStride; i++) {
                    bOut[nPosSrc ] = data[nPosDest];
                    bOut[nPosDest] = data[nPosSrc];
                    nPosSrc++;
                    nPosDest++;
                }
                nPosDest -= (nWidthStride * 2);
            }
        } else {
            int nBitMask, nBitPos;

            nPosSrc  = 0;
            // nPosSrc walks each row from the left while nPosDest walks it from its last byte, and
            // each step copies pixels both ways.
            nPosDest = nWidthStride - 1;
            for (int y = 0; y < nNewWidth; y++) {
                // This is the bit index of the rightmost pixel; for example, a width of 10 gives
                // 1.
                nBitMask = (nWidth + 7) % 8;
                nBitPos = 0;
                for (int x = 0; x < nWidth; x++) {
                    if ((data[nPosDest] & bMask[nBitMask]) != 0) {
                        bOut[nPosSrc] |= bMask[nBitPos];
                    }
                    if ((data[nPosSrc] & bMask[nBitPos]) != 0) {
                        bOut[nPosDest] |= bMask[nBitMask];
                    }

                    if (++nBitPos == 8) {
                        nBitPos = 0;
                        nPosSrc++;
                    }

                    if (--nBitMask < 0) {
                        nBitMask = 7;
                        nPosDest--;
                    }
                }
                // nPosSrc skips the padding bits of a partly used last byte, so it lands at the
                // start of the next row.
                if (nBitPos != 0) {
                    nPosSrc++;
                }
                // nPosDest has stepped to just before the row start, so adding two row lengths
                // puts it on the next row's last byte.
                nPosDest += (2 * nWidthStride);
            }
        }

        data = null;
        return bOut;
    }
}
