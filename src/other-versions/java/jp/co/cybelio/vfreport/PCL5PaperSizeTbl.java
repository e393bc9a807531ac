/*
 * Builds eight PCL5PaperSize records at construction and returns them by index through getRecord.
 * Side lengths come from comma-separated ShortLength and LongLength lists requested from
 * DriverProperties with "PCL5", falling back to the defaults here. Each index i is paired with
 * sizeId[i] as its PCL code. A5OutputMethod affects index 1 only: 2 replaces its code with 25, 1
 * sets its A5 flag, and any other value leaves it unchanged.
 */
package jp.co.cybelio.vfreport;

/**
 * 全基紙サイズをテーブルとして格納するクラス。
 */

class PCL5PaperSizeTbl implements PCL5Accessible {

    private PCL5PaperSize[] paperSizeTbl;

    private static final String[] defaultShortLength={"956",  "1523", "2255", "3283", "1925",
                                        "2810", "2325", "2550"};
    private static final String[] defaultLongLength={"1523", "2255", "3283", "4736", "2810",
                                        "4074", "3075", "4200"};
    private int[] sizeId = {
                                        'G',   'e',    0x1a,   0x1b,   0x2d,
                                        0x2e,   0x02,  'e',
                                    };

    private int[] getProperty(DriverProperties pro, String key,String [] defstr){
        String[] strs=pro.getProperty("PCL5",key,defstr,",");
        int[] ints;
        ints=new int[strs.length];
        // Each entry must be a decimal integer, or new Integer throws NumberFormatException.
        for (int i=0;i<strs.length;++i) ints[i]=new Integer(strs[i]).intValue();
        return ints;
    }

    public PCL5PaperSizeTbl(DriverProperties pro) {
        paperSizeTbl = new PCL5PaperSize[8];

        int shortLen[];
        shortLen = getProperty(pro, "ShortLength", defaultShortLength);

        int longLen[];
        longLen = getProperty(pro, "LongLength", defaultLongLength);

        int a5Method = pro.getProperty("A5OutputMethod", 0);

        for(int i = 0; i < 8; i++) {
            int id;
            if (i == 1
                    && a5Method == 2)  // 2のときはA5をコード25で出力
                id = 25;
            else
                id = sizeId[i];

            // Index i of both lists is read, so each list needs at least eight entries; extra
            // entries are ignored.
            paperSizeTbl[i] = new PCL5PaperSize(id, shortLen[i], longLen[i]);

            if (i == 1
                    && a5Method == 1)  // 1のときはA5フラグを立てる
                paperSizeTbl[i].setA5(true);
        }
    }

    /**
     * standard is used directly as the index and must be 0 to 7.
     */
    public PCL5PaperSize getRecord(int standard) {
        return paperSizeTbl[standard];
    }
}
