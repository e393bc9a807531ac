/*
 * Converts drawing parameters of one printer command set into the codes of another: line kind,
 * line width, gray level, rounded-corner position and radius, character size, font ID and paper
 * size. Each method is a pure function of its arguments, and the only shared state is the constant
 * tables. Most out-of-range inputs fall back to a fixed first or last bucket instead of failing.
 * convertFontID builds on convertCharacterPoint, and the two paper-size methods read the same
 * table row with the axes swapped.
 */
package jp.co.cybelio.vfreport;

class Lips50ValueConvert{
//デフォルトコンストラクタ
    public Lips50ValueConvert() {
    }

//線種変換テーブル(LIPSⅣからLIPS50へ変換)
	private static final int[] CONVERT_LINEKIND_TABLE={0,5,6,3,2,4};
    //定数参照(線種)
    public static int convertLineKind(int nLineKindNum){
		int retKindNum;
		
        // Indexes outside the six-entry table fall back to 0; inside it, the table maps input 1 to
        // 5 and input 3 to 3, for example.
        if((nLineKindNum < 0) || (nLineKindNum>=CONVERT_LINEKIND_TABLE.length)){
            retKindNum = 0;     //実線として依頼
        }else{
            retKindNum = CONVERT_LINEKIND_TABLE[nLineKindNum];
        }
		
		return(retKindNum);
    }

        //線太さ(LIPSⅣからLIPS50へ変換)
    public static int convertLineWidth(int nLineWidthNum){
		int retKindNum;
		
        // Buckets the width into codes 1 to 9 by ascending upper bounds: 6 fails <5 and <6 but
        // passes <8, giving 4; 10 gives 6; 15 or more gives 9; zero or negative gives 1.
        if(nLineWidthNum < 3){
            retKindNum=1;
        }else  if(nLineWidthNum < 5){
            retKindNum=2;
        }else  if(nLineWidthNum < 6){
            retKindNum=3;
        }else  if(nLineWidthNum < 8){
            retKindNum=4;
        }else  if(nLineWidthNum < 10){
            retKindNum=5;
        }else  if(nLineWidthNum < 11){
            retKindNum=6;
        }else  if(nLineWidthNum < 13){
            retKindNum=7;
        }else  if(nLineWidthNum < 15){
            retKindNum=8;
        }else{
            retKindNum=9;
        }
		return(retKindNum);
    }

        //濃度変換(0～100で指定：LIPSⅣからLIPS50へ変換)
    public static int convertGrayscale(int nGrayscaleNum){
        // Inverts the scale with no clamping: 30 becomes 70, and inputs outside 0 to 100 give
        // results outside that range too.
        return( 100 - nGrayscaleNum);
    }

//  角に丸みを付ける位置を指定(ビットを論理和させたものを指定)
    private static final int[] CONNER_POS_TABLE={1,2,4,3};
    public static int convertgetConnerPosition(int nPositionNum){
      int retPos=0;
      int  i = 0;

      // The loop alone would emit digits in bit order 1, 2, 4, 3 and give 1243 for all four bits,
      // so 15 is answered directly as 1234.
      if (nPositionNum == 15){
        /* 全部全て指定 */
        retPos=1234;
      }else{
        // Each set bit among the lowest four appends one decimal digit from CONNER_POS_TABLE, in
        // bit order: 5 (bits 0 and 2) gives 1 and then 14, and 9 gives 13. Higher bits are
        // ignored, and 0 returns 0.
        for (i = 0; i < 4; i++){
          if(((nPositionNum >> i) & 0x0001) != 0){
            retPos = (retPos * 10) + CONNER_POS_TABLE[ i ];
          }
        }
      }
      return(retPos);
    }

    //LIPSⅣからLIPS50へ変換
    //  角に丸みを付ける大きさを取得
    public static int convertgetRadius(int nRadiusNum){
        int retPos = 0;
        // Negative sizes give 0, 0 to 33 gives 1, 34 to 70 gives 2, and 71 or more gives 3.
        if(nRadiusNum < 0){
            retPos=0;
        }else if (nRadiusNum <= 33){
            retPos = 1;
        }else if(nRadiusNum < 71){
            retPos = 2;
        }else{
            retPos = 3;
        }
        return(retPos);
    }

//罫線・フォントID計算(LIPSⅣからLIPS50へ変換)
    public static int convertCharacterPoint(int point){
      //  文字の大きさ(LIPSＩＶ基準)
      int fontpoint=0;
      // Puts the point value into one of six size classes: below 72 becomes 16, 100 falls in
      // [96,120) and becomes 32, and 192 or more becomes 64.
      if (point < 72){
        fontpoint=16;
      }else if (point < 96){
        fontpoint=24;
      }else if (point < 120){
        fontpoint=32;
      }else if (point < 144){
        fontpoint=40;
      }else if (point < 192){
        fontpoint=48;
      }else{
        fontpoint=64;
      }
      return(fontpoint);
    }

    //実寸ではなく基準フォントからあらかじめ計算された値である事に注意。
    public static int convertFontID(int point,int attId,int kind){
       int retPos=0;

       point = convertCharacterPoint(point);
       //フォントの大きさ
       if(point == 64){
         retPos = 5 + (((kind * 2) + attId) * 8);
       }else{
         retPos = ((point-16) / 8)+(((kind * 2) + attId) *8);
       }
       return(retPos);
     }

//紙サイズ(LIPSⅣとLIPS50では横幅と縦幅が逆なので注意されたし――横方向を指定するなら axis に 0 / 縦方向を指定するなら axis に 1 を指定)
    private static final int[][] PAPERSIZE_TABLE={{1984,2806},
                                                {1398,1984},
                                                {1984,2806},
                                                {2806,3968},
                                                {1720,2428},
                                                {2428,3439}};
    public static int convertPaperSizeX(int pagesize,int axis){
        int    retSize=0;

        //紙サイズなどの範囲外は先頭のサイズにして返す
          if ((pagesize < 0) || (pagesize >= PAPERSIZE_TABLE.length)){
            pagesize=0;
          }
          // X reads [axis] and Y reads [1-axis], so with the same axis they return the two
          // dimensions of one row: pagesize 1 with axis 0 gives 1398 for X and 1984 for Y.
          retSize=PAPERSIZE_TABLE[pagesize][axis];
        return(retSize);
      }
    public static int convertPaperSizeY(int pagesize,int axis){
        int    retSize=0;

        //紙サイズなどの範囲外は先頭のサイズにして返す
          if ((pagesize < 0) || (pagesize >= PAPERSIZE_TABLE.length)){
            pagesize=0;
          }
          retSize=PAPERSIZE_TABLE[pagesize][1-axis];
        return(retSize);
      }
}
