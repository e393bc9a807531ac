/*
 * Builds a whole bitmap file image from a [column][line] pixel array laid out as GetImage produces
 * it: the first bfOffbits bytes are copied from header, followed by the pixel rows in array order,
 * each padded with zero bytes to a 4-byte boundary. Each branch first computes the row size,
 * stores the resulting file length in bh.bfSize, and then fills a buffer row by row until biHeight
 * rows are written. A bit count the method does not handle returns an empty array.
 */
package jp.co.cybelio.image.bitmap;

/**
 * ビットマップのピクセル情報について設定などを行うクラスです
 */
public class SetImage {
    public static final String cvsid = "$Revision: 5.0 $";
    
    /**
     * 画像情報から16色、256色、2色のビットマップピクセル情報を生成します
     * @param image 画像情報ピクセルマップ
     * @param bh ビットマップヘッダー情報
     * @param header ビットマップヘッダーの元データ
     */
    public byte[] setXbitImageMap(byte[][] image,BitmapHeader bh,byte[] header){
        byte[] bmpData = new byte[0];
        if(bh.biBitCount == 4){
        	int amari = 0;
        	// amari is the number of pad bytes per row: for width 10, (10-1)%8 is 1, so amari is
        	// 3; widths whose last pixel falls at 6 or 7 mod 8 need none.
        	if((bh.biWidth-1) % 8 < 6){amari = 3 - (int)((bh.biWidth-1) % 8)/2;}
            // Math.round(width + 0.5) / 2 is the number of data bytes a row needs; width 10 gives
            // 11 / 2 = 5, plus 3 pad bytes, 8 bytes a row.
            bh.bfSize = bh.bfOffbits + (int)(Math.round(bh.biWidth + 0.5) / 2 + amari) * bh.biHeight;
        	byte[] buf = new byte[(int)bh.bfSize - (int)bh.bfOffbits];
        	int wi = 0,cc = 0,lc = 0;
            while(true){
            	if(cc + 1 < bh.biWidth){
            		// Packs two pixels into one byte with the left pixel in the high nibble;
            		// subtracting 256 when that nibble is 8 or more keeps the sum in signed byte
            		// range without changing the stored byte.
            		if(((image[cc][lc] & 0xf) >= 8))
            			buf[wi] = (byte)(((image[cc][lc] & 0xf)<<4) + (image[cc+1][lc]&0xf) - 256);
            		else
            			buf[wi] = (byte)(((image[cc][lc] & 0xf)<<4) + (image[cc+1][lc]&0xf));
				}
            	// For an odd width the last pixel is written alone in the high nibble, with a zero
            	// low nibble.
            	if(cc + 1 == bh.biWidth)
            		buf[wi] = (byte)((image[cc][lc] & 0xf)*16);
				wi++;
				cc+=2;
                if(cc >= bh.biWidth){
                	// Adds zero bytes, each counting two more columns, until (cc-1)%8 is 6 or
                	// more, an 8-pixel, 4-byte boundary; width 10 leaves cc at 10 and adds three
                	// bytes.
                	while((cc-1)%8 < 6){
        				buf[wi] = 0;
        				cc+=2;
        				wi++;
        			}
                	cc = 0;
                	lc++;
            	}
            	if(lc >= bh.biHeight){
            		// Only the bfSize field of bh is updated; the header bytes, including any size
            		// stored in them, are copied as given.
            		bmpData = new byte[(int)(bh.bfOffbits + buf.length)];
                    for(int i =0;i < bmpData.length;i++){
                    	if(i < bh.bfOffbits)
                            bmpData[i] = header[i];
                    	else
                    		bmpData[i] = buf[i - (int)bh.bfOffbits];
                    }
                    break;
            	}
            }
        }
        if(bh.biBitCount == 1){
        	int amari = 0;
        	if((bh.biWidth-1) % 32 < 24){amari = 3 - (int)((bh.biWidth-1) % 32/8);}
            // For width 10, (10-1)/8 is 1 and amari is 3 - 1 = 2, so rounding 1 + 0.5 + 2 gives 4
            // bytes a row.
            bh.bfSize = bh.bfOffbits + Math.round((bh.biWidth - 1)/8 + 0.5 + amari) * bh.biHeight;
        	// The buffer is 100 bytes longer than the computed pixel area, so the returned array
        	// extends 100 zero bytes past the stored bfSize.
        	byte[] buf = new byte[(int)bh.bfSize - (int)bh.bfOffbits + 100];
        	int wi = 0,cc = 0,lc = 0;
            while(true){
        		// Pixel values are taken as 0 or 1 and weighted 0x80 down to 0x01, leftmost pixel
        		// in the high bit; the first of each eight is always read, the rest only while
        		// inside biWidth.
        		buf[wi] =  (byte)(image[cc + 0][lc]*(0x80));
        		if(cc + 1< bh.biWidth){
        			buf[wi] += (byte)(image[cc + 1][lc]*(0x40));
        		}
        		if(cc + 2< bh.biWidth){
        			buf[wi] += (byte)(image[cc + 2][lc]*(0x20));
        		}
        		if(cc + 3< bh.biWidth){
        			buf[wi] += (byte)(image[cc + 3][lc]*(0x10));
        		}
        		if(cc + 4< bh.biWidth){
        			buf[wi] += (byte)(image[cc + 4][lc]*(0x08));
        		}
        		if(cc + 5< bh.biWidth){
        			buf[wi] += (byte)(image[cc + 5][lc]*(0x04));
        		}
        		if(cc + 6< bh.biWidth){
        			buf[wi] += (byte)(image[cc + 6][lc]*(0x02));
        		}
        		if(cc + 7< bh.biWidth){
        			buf[wi] += (byte)(image[cc + 7][lc]*(0x01));
        		}
				wi++;
				cc+=8;
                if(cc >= bh.biWidth){
                	// Adds zero bytes, eight columns each, until cc is a multiple of 32, so each
                	// row is a multiple of 4 bytes.
                	while(cc % 32 != 0){
        				buf[wi] = 0;
        				cc+=8;
        				wi++;
        			}
                	cc = 0;
                	lc++;
            	}
            	if(lc >= bh.biHeight){
            		bmpData = new byte[(int)bh.bfOffbits + buf.length];
                    for(int i =0;i < bmpData.length;i++){
                    	if(i < bh.bfOffbits)
                            bmpData[i] = header[i];
                    	else
                    		bmpData[i] = buf[i - (int)bh.bfOffbits];
                    }
                    break;
            	}
            }
        }
        if(bh.biBitCount == 8){
        	int amari = 0;
        	// Pads each row of one-byte indexes up to a multiple of 4; width 5 gives amari 3 and 8
        	// bytes a row, matching the zero bytes the loop below writes.
        	if(bh.biWidth % 4 != 0) amari = 4 - (int)bh.biWidth % 4;
            bh.bfSize = bh.bfOffbits + (bh.biWidth+amari) * bh.biHeight;
        	byte[] buf = new byte[(int)bh.bfSize - (int)bh.bfOffbits];
        	
        	int wi = 0,cc = 0,lc = 0;
            while(true){
            	buf[wi] = image[cc][lc];
				wi++;
				cc++;
                if(cc >= bh.biWidth){
                	while(cc % 4 != 0){
        				buf[wi] = 0;
        				cc++;
        				wi++;
        			}
                	cc = 0;
                	lc++;
            	}
            	if(lc >= bh.biHeight){
            		bmpData = new byte[(int)bh.bfOffbits + buf.length];
                    for(int i =0;i < bmpData.length;i++){
                    	if(i < bh.bfOffbits)
                            bmpData[i] = header[i];
                    	else
                    		bmpData[i] = buf[i - (int)bh.bfOffbits];
                    }
                    break;
            	}
            }
        }
        return bmpData;
    }
    /**
     * 画像情報からビットマップピクセル情報を生成します
     * @param image 画像情報ピクセルマップ
     * @param bh ビットマップヘッダー情報
     * @param header ビットマップヘッダーの元データ
     */
    public byte[] set24bitImageMap(byte[][] image,BitmapHeader bh,byte[] header){
        byte[] bmpData = new byte[0];
        if(bh.biBitCount == 24){
        	int amari = 0;
        	// Width 5 gives 15 bytes, amari 1 and 16 bytes a row.
        	if((bh.biWidth*3) % 4 != 0) amari = 4 - (int)((bh.biWidth*3) % 4);
            bh.bfSize = bh.bfOffbits + (bh.biWidth*3+amari) * bh.biHeight;
        	byte[] buf = new byte[(int)bh.bfSize - (int)bh.bfOffbits];
        	
        	int wi = 0,cc = 0,lc = 0;
            while(true){
                if(cc < bh.biWidth){
                    buf[wi+0] = image[cc*3 + 0][lc];
                    buf[wi+1] = image[cc*3 + 1][lc];
                    buf[wi+2] = image[cc*3 + 2][lc];
                }
				wi+=3;
                cc++;
                if(cc >= bh.biWidth){
                	// As in get24bitImageMap, each step of 3 moves (cc*3)%4 up by one, so exactly
                	// amari zero bytes are written.
                	while((cc*3) % 4 != 0){
        				buf[wi] = 0;
        				cc+=3;
        				wi++;
        			}
                	cc = 0;
                	lc++;
            	}
            	if(lc >= bh.biHeight){
            		bmpData = new byte[(int)bh.bfOffbits + buf.length];
                    for(int i =0;i < bmpData.length;i++){
                    	if(i < bh.bfOffbits)
                            bmpData[i] = header[i];
                    	else
                    		bmpData[i] = buf[i - (int)bh.bfOffbits];
                    }
                    break;
            	}
            }
        }
        return bmpData;
    }
}
