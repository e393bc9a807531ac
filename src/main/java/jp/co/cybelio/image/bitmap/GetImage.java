package jp.co.cybelio.image.bitmap;

/**
 * ビットマップのピクセル情報について取得などを行うクラスです
 */
public class GetImage {
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * コンストラクタ
     */
    GetImage(){
    }

    /**
     * 取得したデータより内部で使用する画像ピクセルマップを生成します 16色、256色、2色のビットマップが対象です
     * @param bh ビットマップデータのヘッダ情報
     * @param pict ビットマップデータの画像情報
     * @return 画像情報ピクセルマップ
     */
    public byte[][] getXbitImageMap(BitmapHeader bh,byte[] pict){
        // Allocated before any check, so compressed input or a bit count other than 4, 1 or 8
        // still yields a width-by-height array of zeros rather than null.
        byte[][] pixels = new byte[(int)bh.biWidth][(int)bh.biHeight];
        if(bh.biBitCount == 4){
            //biCompressionのチェックを行う(0でなければ処理しない)
            if(bh.biCompression != 0L){
                return pixels;
            }
            int columnCount = 0;
            int lineCount   = 0;
            //画素数分配列をとる
            pixels = new byte[(int)bh.biWidth][(int)bh.biHeight];
            // Each pass reads four bytes, eight 4-bit pixels with the high nibble first, so a row
            // is always consumed in whole 4-byte groups and needs no separate padding skip; for
            // width 10 a row takes two passes, 8 bytes, and only columns 0 to 9 are written.
            for(long i=bh.bfOffbits;i < bh.bfSize;i+=4){
                if(columnCount < bh.biWidth){
                    // The mask and shift give an unsigned index from 0 to 15; the checks on
                    // columnCount + 1 to + 7 keep the last group of a row from writing past
                    // biWidth.
                    pixels[columnCount + 0][lineCount] = (byte)((pict[(int)i]& 0xf0) >> 4) ;
                }
                if(columnCount + 1< bh.biWidth){
                    pixels[columnCount + 1][lineCount] = (byte)(pict[(int)i]& 0xf);
                }
                if(columnCount + 2< bh.biWidth){
                    pixels[columnCount + 2][lineCount] = (byte)((pict[(int)i+ 1]& 0xf0) >> 4) ;
                }
                if(columnCount + 3< bh.biWidth){
                    pixels[columnCount + 3][lineCount] = (byte)(pict[(int)i+ 1]& 0xf);
                }
                if(columnCount + 4< bh.biWidth){
                    pixels[columnCount + 4][lineCount] = (byte)((pict[(int)i+ 2]& 0xf0) >> 4) ;
                }
                if(columnCount + 5< bh.biWidth){
                    pixels[columnCount + 5][lineCount] = (byte)(pict[(int)i+ 2]& 0xf);
                }
                if(columnCount + 6< bh.biWidth){
                    pixels[columnCount + 6][lineCount] = (byte)((pict[(int)i+ 3]& 0xf0) >> 4) ;
                }
                if(columnCount + 7< bh.biWidth){
                    pixels[columnCount + 7][lineCount] = (byte)(pict[(int)i+ 3]& 0xf);
                }
                //終了チェック(行末に到達)
                columnCount += 8;
                // A row ends when the next group would start at or past biWidth, so the unused
                // nibbles of the last group are dropped.
                if(columnCount >= bh.biWidth){
                    columnCount = 0;
                    lineCount ++;
                }
                //終了チェック(最終行に到達)
                if(lineCount >= bh.biHeight){
                    // Returns once biHeight rows are full, so bytes after the last row up to
                    // bfSize are never read; if bfSize is reached first, the remaining rows stay
                    // zero.
                    return pixels;
                }
            }
        }else if(bh.biBitCount == 1){
           //biCompressionのチェックを行う(0でなければ処理しない)
            if(bh.biCompression != 0L){
            	return pixels;
            }
            int columnCount = 0;
            int lineCount   = 0;
            //画素数分配列をとる
            pixels = new byte[(int)bh.biWidth][(int)bh.biHeight];
            // One byte per pass gives eight pixels, most significant bit first.
            for(long i=bh.bfOffbits;i < bh.bfSize;i++){
                //パレットは0と1のみ、（ホワイトとブラックのみのため）
                //で画像に色はうまっていないからビット演算によりデータ取得します
                if(columnCount < bh.biWidth){
                    // Dividing by 16 and then three times by 2 divides by 128, so 0x80 becomes 1
                    // and every pixel comes out as 0 or 1; the following lines scale their own bit
                    // down the same way.
                    pixels[columnCount + 0][lineCount] = (byte)((pict[(int)i]& 0x80) / 16/2/2/2);
                    if(columnCount + 1< bh.biWidth){
                    pixels[columnCount + 1][lineCount] = (byte)((pict[(int)i]& 0x40) / 16/2/2);
                }
                    if(columnCount + 2< bh.biWidth){
                    pixels[columnCount + 2][lineCount] = (byte)((pict[(int)i]& 0x20) / 16/2);
                }
                    if(columnCount + 3< bh.biWidth){
                    pixels[columnCount + 3][lineCount] = (byte)((pict[(int)i]& 0x10) / 16);
                }
                    if(columnCount + 4< bh.biWidth){
                    pixels[columnCount + 4][lineCount] = (byte)((pict[(int)i]& 0x08) / 2/2/2);
                }
                    if(columnCount + 5< bh.biWidth){
                    pixels[columnCount + 5][lineCount] = (byte)((pict[(int)i]& 0x04) / 2/2);
                }
                    if(columnCount + 6< bh.biWidth){
                    pixels[columnCount + 6][lineCount] = (byte)((pict[(int)i]& 0x02) / 2);
                }
                    if(columnCount + 7< bh.biWidth){
                    pixels[columnCount + 7][lineCount] = (byte)(pict[(int)i]& 0x01);
                    }
                }
                //終了チェック(行末に到達)
                columnCount += 8;
                if(columnCount >= bh.biWidth){
                	// Skips the row's pad bytes by counting on eight columns, one byte, at a time
                	// until a 32-pixel, 4-byte boundary; the loop's own i++ then moves to the next
                	// row. For width 10, columnCount is 16 after two bytes, and two more bytes are
                	// skipped to reach 32, giving a 4-byte row.
                	while(columnCount % 32 != 0){
                		columnCount += 8;
                		i++;
                	}
                    columnCount = 0;
                    lineCount ++;
                }
                //終了チェック(最終行に到達)
                if(lineCount >= bh.biHeight){
                	return pixels;
                }
            }
        }else if(bh.biBitCount == 8){
            //biCompressionのチェックを行う(0でなければ処理しない)
            if(bh.biCompression != 0L){
            	return pixels;
            }
            int columnCount = 0;
            int lineCount   = 0;
            //画素数分配列をとる
            pixels = new byte[(int)bh.biWidth][(int)bh.biHeight];
            // Four one-byte palette indexes per pass, copied as signed bytes; as in the 4-bit
            // case, whole 4-byte groups match the padded row, so width 5 reads 8 bytes a row.
            for(long i=bh.bfOffbits;i < bh.bfSize;i+=4){
                //pixelsにそのまま入れていく
                if(columnCount < bh.biWidth){
                    pixels[columnCount + 0][lineCount] = pict[(int)i];
                }
                if(columnCount + 1< bh.biWidth){
                    pixels[columnCount + 1][lineCount] = pict[(int)i+1];
                }
                if(columnCount + 2< bh.biWidth){
                    pixels[columnCount + 2][lineCount] = pict[(int)i+2];
                }
                if(columnCount + 3< bh.biWidth){
                    pixels[columnCount + 3][lineCount] = pict[(int)i+3];
                }
                //終了チェック(行末に到達)
                columnCount += 4;
                if(columnCount >= bh.biWidth){
                	columnCount = 0;
                	lineCount ++;
                }
                //終了チェック(最終行に到達)
                if(lineCount >= bh.biHeight){
                	return pixels;
                }
           }
        }
        // Reached for unhandled bit counts, or when bfSize runs out before biHeight rows are read.
        return pixels;
    }

    /**
     * 24bitビットマップから内部で使用する画像ピクセルマップを生成します
     * @param bh ビットマップデータのヘッダ情報
     * @param pict ビットマップデータの画像情報
     * @return 画像情報ピクセルマップ
     */
    public byte[][] get24bitImageMap(BitmapHeader bh,byte[] pict){
        // Each pixel takes three adjacent columns, [x*3] to [x*3+2], holding its three bytes in
        // file order; compressed data or a bit count other than 24 returns this array all zero.
        byte[][] pixels = new byte[(int)bh.biWidth*3][(int)bh.biHeight];
        //biCompressionのチェックを行う(0でなければ処理しない)
        if(bh.biBitCount != 24 || bh.biCompression != 0L){
            return pixels;
        }
        int columnCount = 0;
        int lineCount   = 0;
        int paddingCount = 0;
        for(long i=bh.bfOffbits;i < bh.bfSize;i+=3){
            //pixelsにそのまま入れていく
            pixels[columnCount*3 + 0][lineCount] = pict[(int)i];
            pixels[columnCount*3 + 1][lineCount] = pict[(int)i+1];
            pixels[columnCount*3 + 2][lineCount] = pict[(int)i+2];
            //終了チェック(行末に到達)
            columnCount ++;
            if(columnCount >= bh.biWidth){
            	// Skips pad bytes: each added 3 raises columnCount*3 by 9, which moves its
            	// remainder mod 4 up by one, so the loop runs once per pad byte needed to reach a
            	// multiple of 4. Width 5 has 15 row bytes; one skip gives 24 and the row is 16
            	// bytes.
            	while((columnCount*3)%4 != 0){
            		columnCount+=3;
            		i++;
            	}
                columnCount = 0;
                lineCount ++;
            }
            //終了チェック(最終行に到達)
            if(lineCount >= bh.biHeight){
            	return pixels;
            }
        }
        return pixels;
    }

    /**
     * 24bitビットマップから内部で使用する画像ピクセルマップを生成します
     * 1bitピクセルマップへ変換します
     * @param bh ビットマップデータのヘッダ情報
     * @param pict ビットマップデータの画像情報
     * @return 画像情報ピクセルマップ
     */
    public byte[][] get24bitto1bitImageMap(BitmapHeader bh,byte[] pict){
        // Output keeps one 0-or-1 value per pixel instead of three bytes; a bit count other than
        // 24 or compressed data returns it all zero.
        byte[][] pixels = new byte[(int)bh.biWidth][(int)bh.biHeight];

        if(bh.biBitCount != 24 || bh.biCompression != 0L){
            return pixels;
        }
        int columnCount = 0;
        int lineCount   = 0;
        pixels = new byte[(int)bh.biWidth][(int)bh.biHeight];
        int add = 0;
        for(long i = bh.bfOffbits;i < bh.bfSize; i+=3){
            // Each byte is turned into 0 to 255 before summing; below, a sum under 384, half of 3
            // times 256, gives 0 and any other sum gives 1, so bytes 200, 200 and 0 sum to 400 and
            // give 1.
            int add1 = pict[(int)i+0];if(add1<0)add1+=256;
            int add2 = pict[(int)i+1];if(add2<0)add2+=256;
            int add3 = pict[(int)i+2];if(add3<0)add3+=256;
            //pixelsは1bitにする
            if((add1+add2+add3) < 256*3/2)
                add = 0;
            else
                add = 1;
            //範囲チェック
            if(columnCount < bh.biWidth)
                pixels[columnCount][lineCount] = (byte)add;
            columnCount ++;
            //終了チェック(行末に到達)
            if(columnCount >= bh.biWidth){
            	// Skips row padding: adding 3 lowers columnCount mod 4 by one, so the number of
            	// skips equals width mod 4, the pad needed after 3 times width bytes; width 5
            	// skips one byte for a 16-byte row.
            	while(columnCount%4 != 0){
            		columnCount+=3;
            		i++;
            	}
                columnCount = 0;
                lineCount ++;
            }
            //終了チェック(最終行に到達)
            if(lineCount >= bh.biHeight){
            	return pixels;
            }
        }
        return pixels;
    }

    /**
     * 画像変換を行う
     * 色付き画像を白黒に変換する
     * @param bh ビットマップ情報
     * @param pict ビットマップデータ
     * @return 黒白二値化後の画像情報ピクセルマップ
     */
    public byte[][] get1bitImage(BitmapHeader bh,byte[] pict){
        // Each palette colour is reduced to 0 or 1 first, then every pixel index is looked up in
        // that table; 1- and 24-bit input or compressed data returns this array all zero.
        byte[][] image8 = new byte[(int)bh.biWidth][(int)bh.biHeight];
        if(bh.biBitCount == 4){
            //biCompressionのチェックを行う(0でなければ処理しない)
            if(bh.biCompression != 0L){
            	return image8;
            }
            int columnCount = 0;
            int lineCount = 0;
            //画素数分配列をとる
            image8 = new byte[(int)bh.biWidth][(int)bh.biHeight];
            //パレット情報
            byte[][] pallet = new GetBmpHeader().getPallet(bh, pict);
            // Each entry from getPallet is read through its first three bytes; pallet16 holds one
            // 0-or-1 value per entry, indexed like the palette.
            byte[] pallet16 = new byte[pallet.length];

            //パレットグレー変換
            for(int  i=0;i < pallet.length;i++){
                int ret = pallet[i][0], ret1 = pallet[i][1], ret2 = pallet[i][2];
                if(ret < 0)ret += 256;if(ret1 < 0)ret1 += 256;if(ret2 < 0)ret2 += 256;
                // The unsigned integer average of the three bytes decides: below 128 gives 0. For
                // example 127, 128 and 128 average to 127 and give 0, while 255, 255 and 0 average
                // to 170 and give 1.
                if((ret + ret1 + ret2)/3 < 128)
                    pallet16[i] = 0;
                else
                    pallet16[i] = 1;
            }
            // Same 4-byte, eight-nibble reading as the 4-bit case of getXbitImageMap, except that
            // each nibble is passed through pallet16 rather than stored.
            for(long i=bh.bfOffbits;i < bh.bfSize;i+=4){
                if(columnCount < bh.biWidth)
                    image8[columnCount + 0][lineCount] = pallet16[(byte)((pict[(int)i]& 0xf0) / 16)];
                if(columnCount + 1< bh.biWidth){
                    image8[columnCount + 1][lineCount] = pallet16[(byte)(pict[(int)i]& 0xf)];
                }
                if(columnCount + 2< bh.biWidth)
                    image8[columnCount + 2][lineCount] = pallet16[(byte)((pict[(int)i+ 1]& 0xf0) / 16)];
                if(columnCount + 3< bh.biWidth){
                    image8[columnCount + 3][lineCount] = pallet16[(byte)(pict[(int)i+ 1]& 0xf)];
                }
                if(columnCount + 4< bh.biWidth)
                    image8[columnCount + 4][lineCount] = pallet16[(byte)((pict[(int)i+ 2]& 0xf0) / 16)];
                if(columnCount + 5< bh.biWidth){
                    image8[columnCount + 5][lineCount] = pallet16[(byte)(pict[(int)i+ 2]& 0xf)];
                }
                if(columnCount + 6< bh.biWidth)
                    image8[columnCount + 6][lineCount] = pallet16[(byte)((pict[(int)i+ 3]& 0xf0) / 16)];
                if(columnCount + 7< bh.biWidth){
                    image8[columnCount + 7][lineCount] = pallet16[(byte)(pict[(int)i+ 3]& 0xf)];
                }
                //終了チェック(行末に到達)
                columnCount += 8;
                if(columnCount >= bh.biWidth){
                    columnCount = 0;
                    lineCount ++;
                }
                //終了チェック(最終行に到達)
                if(lineCount >= bh.biHeight){
                	return image8;
                }
            }
        }else if(bh.biBitCount == 8){
            //biCompressionのチェックを行う(0でなければ処理しない)
            if(bh.biCompression != 0L){
                return image8;
            }
            int columnCount = 0;
            int lineCount = 0;
            //画素数分配列をとる
            image8 = new byte[(int)bh.biWidth][(int)bh.biHeight];
            //パレット情報
            byte[][] pallet = new GetBmpHeader().getPallet(bh, pict);
            byte[] pallet16 = new byte[pallet.length];
            //パレットグレー変換
            for(int  i = 0;i < pallet.length;i++){
                int ret = pallet[i][0], ret1 = pallet[i][1], ret2 = pallet[i][2];
                if(ret < 0)ret += 256;if(ret1 < 0)ret1 += 256;if(ret2 < 0)ret2 += 256;
                if((ret + ret1 + ret2)/3 < 128)
                    pallet16[i] = 0;
                else
                    pallet16[i] = 1;
            }
            // Same 4-byte groups as the 8-bit case of getXbitImageMap, with each index mapped
            // through pallet16.
            for(long i=bh.bfOffbits;i < bh.bfSize;i+=4){
                // Each byte becomes an unsigned index from 0 to 255 before the lookup, so a byte
                // of -1 reads entry 255.
                if(columnCount < bh.biWidth){
                    //範囲オーバー回避
                    int plnum = 0;
                    {if(pict[(int)i] < 0)plnum = pict[(int)i]+256;else plnum = pict[(int)i];if(plnum > 255)plnum =0;if(plnum < 0)plnum = 0;}
                    image8[columnCount + 0][lineCount] = pallet16[plnum];
                }
                if(columnCount + 1< bh.biWidth){
                    //範囲オーバー回避
                    int plnum = 0;
                    {if(pict[(int)i+1] < 0)plnum = pict[(int)i+1]+256;else plnum = pict[(int)i+1];if(plnum > 255)plnum =0;if(plnum < 0)plnum = 0;}
                    image8[columnCount + 1][lineCount] = pallet16[plnum];
                }
                if(columnCount + 2< bh.biWidth){
                    //範囲オーバー回避
                    int plnum = 0;
                    {if(pict[(int)i+2] < 0)plnum = pict[(int)i+2]+256;else plnum = pict[(int)i+2];if(plnum > 255)plnum =0;if(plnum < 0)plnum = 0;}
                    image8[columnCount + 2][lineCount] = pallet16[plnum];
                }
                if(columnCount + 3< bh.biWidth){
                    //範囲オーバー回避
                    int plnum = 0;
                    {if(pict[(int)i+3] < 0)plnum = pict[(int)i+3]+256;else plnum = pict[(int)i+3];if(plnum > 255)plnum =0;if(plnum < 0)plnum = 0;}
                    image8[columnCount + 3][lineCount] = pallet16[plnum];
                }
                //終了チェック(行末に到達)
                columnCount += 4;
                if(columnCount >= bh.biWidth){
                    columnCount = 0;
                    lineCount ++;
                }
                //終了チェック(最終行に到達)
                if(lineCount >= bh.biHeight){
                    return image8;
                }
            }
        }
        return image8;
    }
}
