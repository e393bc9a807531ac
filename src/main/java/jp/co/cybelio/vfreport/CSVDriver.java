/*
 * Turns positioned text, line and box elements of a report page into CSV rows written to a
 * VfrSpooler. Callers register elements with addText, addLine and addBox, turn boxes into four
 * lines with convertCSVBoxToCSVLine, and merge touching lines with joinCSVLine. Before calling
 * outputCSVData they set a spooler and an encoding, and they may record the paper with
 * getPaperSize or setPaperSize. outputCSVData groups texts that overlap vertically into rows held
 * in fColumn, inserts markers for the vertical lines that lie between neighbouring texts, and
 * writes each row as delimited fields in one of three levels that treat those markers differently.
 * The element arrays, their counts, the rows and the paper choice are shared state across these
 * calls, and clear resets the counts.
 */
package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.util.Calendar;

/**
 * CSV Driver
 *
 *         <code>$Revision: 5.1 $</code>
 */

public class CSVDriver {
    public final static String cvsid = "$Revision: 5.1 $";

    /**
     * Only the first fTextCount slots are valid; text entries in fColumn store positions in this
     * array, so it must not be reordered between GetColumnData and the output methods.
     */
    private CSVText[] fTexts;
    private CSVBox[] fBoxes;
    /**
     * Line entries in fColumn store positions in this array; deleteLine shifts later lines down,
     * which changes the position of every line after the deleted one.
     */
    private CSVLine[] fLines;
    /**
     * Each entry is one output row built by GetColumnData; after separateColumnData it holds text
     * entries and line markers in left-to-right order.
     */
    private CSVColumn[] fColumn;

    private int fBoxCount = 0;                          		// 要素配置領域
    private int fLineCount = 0;                         		// 罫線配置領域
    private int fTextCount = 0;                         		// テキスト配置領域

    private int fColCount = 0;                     							// カラム数

    /**
     * Read by separateColumnData, through getPaperSize, to find the page's right edge; both this
     * and fPaperDirc stay 0 unless getPaperSize or setPaperSize is called.
     */
    private int fPaperSize = 0;                         		// 用紙サイズ
    private int fPaperDirc = 0;                         		// 用紙方向

    private String fDelimiter;                          		// 区切り文字
    private String fMyDocName;
    private VfrSpooler fOut;                                // 出力先
    private String fEnc;																		// 出力エンコード

    private String fLineSeparator;															// 行区切り

    /**
     * Only outputFieldLevel2 reads it; it is replaced on every outputCSVData call.
     */
    private int fOldMethod;                                     // 互換性のための旧メソッド。0:新,1:旧

    /**
     * The box, line, text and column arrays all start at 100 slots and grow by 100 when full.
     */
    private final static int ALLOC_BOXES_SIZE = 100;
    private final static int ALLOC_LINES_SIZE = 100;
  	private final static int ALLOC_TEXTS_SIZE = 100;

  	/**
  	 * Starting value of the "previous entry kind" flag in the output methods, meaning no entry has
  	 * been seen yet in the row.
  	 */
  	private final static int COL_KIND_NONE = -9999;        	// TYPE:NONE
  	/**
  	 * Entries of this kind hold a position in fLines, while text entries hold a position in
  	 * fTexts.
  	 */
  	private final static int COL_KIND_LINE = -1;									// TYPE:LINE
  	/**
  	 * The code here only ever creates TEXT and LINE entries; the FIELD, M_FIELD and F_TEXT kinds
  	 * are tested in level 2 and getMaxDataCount but never created here.
  	 */
  	private final static int COL_KIND_FIELD = 0;							// TYPE:FIELD
  	private final static int COL_KIND_M_FIELD = 1;					// TYPE:MULTI FIELD
  	private final static int COL_KIND_TEXT = 2;						// TYPE:TEXT
 	private final static int COL_KIND_F_TEXT = 3;       // TYPE:F_TEXT

 	/**
 	 * Positions in the four-slot array filled by getPaperSize(int, int, int[]), in the same order
 	 * as its result slots.
 	 */
 	public final static int PAPER_SZIE_X1 = 0;         		// 用紙のサイズを表すRECTのINDEX
 	public final static int PAPER_SZIE_Y1 = 1;
 	public final static int PAPER_SZIE_X2 = 2;
 	public final static int PAPER_SZIE_Y2 = 3;

 	private static final String DEFAULT_DOCNAME = "Visual Formade for Report印刷";
 	private static final String DEFAULT = "CSV";

 	/**
 	 * Paired by position with notInUse2: checkFileName replaces each character here with the
 	 * character at the same index there, so both arrays must keep the same length and order, nine
 	 * characters each.
 	 */
 	private static char[] notInUse1= new char[] {'\\', '/', ':', '*', '?', '"', '<', '>', '|'};
 	private static char[] notInUse2= new char[] {'￥', '／', '：', '＊', '？', '”', '＜', '＞', '｜'};

    /**
     * Indexed as [size][dir][0 or 1], giving the width in slot 0 and the height in slot 1; for
     * most sizes the dir 1 pair is the dir 0 pair swapped. A size outside 0 to 7 or a dir outside
     * 0 to 1 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[][][] paperSizeTbl = new int[][][] {
        {
            {1653, 2330},
            {2330, 1653}
        },
        { // A4
            {2330, 3307},
            {3307, 2330}
        },
        {  // A3
            {3307, 4677},
            {4677, 3307}
        },
        { // A2
            {4677, 6614},
            {6614, 4677}
        },
        {
            	{ 2866, 4047},
            	{ 4047, 2866}
        },
        {
            	{ 4047, 5732},
            	{ 5732, 4047}
        },
        {
            	{ 3400, 4400},
           	{ 4400, 3400}
        },
        {
            	{ 6000, 66},
            	{ 6000, 66}
        }
    };

 	/**
    * コンストラクタ
    */
	public CSVDriver() {
		// The spooler stays null here, so setSpooler must be called before startDoc, endPage,
		// endDoc or outputCSVData.
		fBoxCount = 0;						// 要素配置領域
  	fLineCount = 0;						// 罫線配置領域
  	fTextCount = 0;						// テキスト配置領域
  	fPaperSize = 0;
  	fPaperDirc = 0;
 }

	/** コンストラクタ
	*/
	public CSVDriver(VfrSpooler fOut){
  	// Counts and paper settings keep their field initializer value of 0.
  	this.fOut=fOut;
	}

	public void setSpooler(VfrSpooler fOut){
  		this.fOut=fOut;
	}

	/**
    * デストラクタ
    */
   public void close(){
   }

   /**
    * 既定の出力形式名を返す
    */
   public String DEFAULT(){
 		return DEFAULT;
 	}

   /**
    * CSVの初期化
    */
   public void clear(){
 		// Setting a count to 0 makes the next add call allocate a fresh array rather than reuse
 		// the old one.
 		fBoxCount = 0;						// 要素配置領域
 		fLineCount = 0;						// 罫線配置領域
 		fTextCount = 0;						// テキスト配置領域

  	// Each row is cleared before the count is dropped, since the CSVColumn objects would otherwise
  	// be unreachable through fColumn yet still hold their entries.
  	for(int ii = 0; ii < fColCount; ii++){
 			fColumn[ii].clear();
  	}
  	fColCount = 0;
  }

   /**
    * Like startDoc and endDoc, this delegates to the spooler and fails if no spooler was set.
    */
   public void endPage() {
   	fOut.endPage();
   }

   /**
    * drawStartDoc ドキュメント出力開始を通知
    */
   public void startDoc() throws Exception {
   	fOut.startDoc();
   }

   /**
    * drawEndDoc ドキュメント出力終了を通知
    */
   public void endDoc() throws Exception {
   	fOut.endDoc();
   }
   /**
    * 用紙サイズを取得
    * @param size  用紙サイズ
    * @param dir   用紙方向
    *              0:縦 1:横
    * @param result  サイズ(int [4])
    *              result[0] = 開始点 left
    *              result[1] = 開始点 top
    *              result[2] = 終了点 right
    *              result[3] = 終了点 bottom
    */
   public void getPaperSize(int size, int dir, int result[]) {
   	// The rectangle always starts at the origin, so slots 2 and 3 are simply the table's width and
   	// height.
   	result[0] =	0;
   	result[1] =	0;
   	result[2] =	paperSizeTbl[size][dir][0];
   	result[3] =	paperSizeTbl[size][dir][1];
   	// Besides returning the size, this records the paper as the current one, which
   	// separateColumnData later uses for the right page edge.
   	fPaperSize = size;
   	fPaperDirc = dir;
   }

   /**
    * 用紙サイズを取得
    * @param size  用紙サイズ
    * @param dir   用紙方向
    *              0:縦 1:横
    * @return LocalRect
    */
   public LocalRect getPaperSize(int size, int dir) {
   	// Also records the paper as current, as the array form does; separateColumnData calls this
   	// with the stored values, so a call there changes nothing.
   	fPaperSize = size;
   	fPaperDirc = dir;
   	return new LocalRect(paperSizeTbl[size][dir][0], paperSizeTbl[size][dir][1]);
   }

	/**
	 * Records the paper without computing a size, so a caller can select it without a result
	 * array.
	 */
	public void setPaperSize(int size, int dir) {
   	fPaperSize = size;
   	fPaperDirc = dir;
		return;
	}

   /**
    * getBoxCount() //要素配置領域の個数を取得します。
    * return int 要素配置領域の個数
    */
   public int getBoxCount(){
  		return fBoxCount;
   }

   /**
    * addBox() //要素配置領域を登録します。
    * @param　kind int 種類
    * @param  startX int 開始X座標
    * @param  startY int 開始Y座標
    * @param  endX int 終了X座標
    * @param  endY int 終了Y座標
    * @param  type int 点線種類
    * @param  width int 線の太さ
    * @param  form int 線の描画方向(0=通常, 1=反転)
    * @param  option1 取得順
    * @param  option2 取得項目
    */
   public void addBox(int kind, int startX, int startY, int endX, int endY,
                      int type, int width, int form, int option1, int option2) {
   	CSVBox newBox = new CSVBox(kind, startX, startY, endX, endY,
                                 type, width, form, option1, option2);
  		// A count of 0 means no array yet or a cleared driver, so a new 100-slot array is created
  		// and any earlier entries are dropped.
  		if (fBoxCount == 0) {
 			fBoxes = new CSVBox[ALLOC_BOXES_SIZE];
   	} else if (fBoxCount >= fBoxes.length) {
   		int oldsize = fBoxes.length;
   		CSVBox []temp = fBoxes;
   		// Growth example: adding the 101st box finds 100 entries in a 100-slot array, copies them
   		// into a 200-slot array, and stores the new box at slot 100.
   		fBoxes = new CSVBox[oldsize + ALLOC_BOXES_SIZE];
   		System.arraycopy(temp,0,fBoxes,0,oldsize);
   	}

   	fBoxes[fBoxCount] = newBox;
   	fBoxCount += 1;
   }

   /**
    * getLineCount() //罫線配置領域の個数を取得します。
    * return int 罫線配置領域の個数
    */
   public int getLineCount(){
  		return fLineCount;
   }

   /**
    * addLine() //罫線配置領域を登録します。
    * @param  startX int 開始X座標
    * @param  startY int 開始Y座標
    * @param  endX int 終了X座標
    * @param  endY int 終了Y座標
    * @param  type int 点線種類
    * @param  width int 線の太さ
    * @param  form int 線の描画方向(0=通常, 1=反転)
    * @param  flag 外枠罫線フラグ
    */
   public void addLine(int startX, int startY, int endX, int endY,
 			int type, int width, int form, int flag) {
   	CSVLine newLine = new CSVLine(startX, startY, endX, endY, type, width, form, flag);

  		// Same lazy allocation and growth by 100 as addBox.
  		if (fLineCount == 0) {
 			fLines = new CSVLine[ALLOC_LINES_SIZE];
   	} else if (fLineCount >= fLines.length) {
   		int oldsize = fLines.length;
   		CSVLine []temp = fLines;
   		fLines = new CSVLine[oldsize + ALLOC_LINES_SIZE];
   		System.arraycopy(temp,0,fLines,0,oldsize);
   	}

   	fLines[fLineCount] = newLine;
   	fLineCount += 1;
   }

   /**
    * getTextCount() // 文字配置領域の個数を取得します。
    * return int 文字配置領域の個数を返します。
    */
   public int getTextCount(){
   	return fTextCount;
   }

   /**
    * addText() // 1文字配置領域を登録します。
    * @param  kind int 配置タイプ kind = {0:String, 1:文字コード, 3:ユニコード}
    * @param  str String 配置する文字列
    * @param  height int フォントの高さ
    * @param  fontname String フォント名
    * @param  startX int 開始X座標
    * @param  startY int 開始Y座標
    * @param  endX int 終了X座標
    * @param  endY int 終了Y座標
    * @param  align int ビットも表の位置指定(0=LEFT,2=RIGHT,1=CENTER)
    * @param  dir int 印字方向[逆順の場合は、方向も逆に反転]
    * @param  width int フォント幅
    * @param  fontType int フォントタイプ
    * @param  space int スペース
    * @param  option int オプション
    */
   public void addText(int kind, String str, int height, String fontname,
 	int startX, int startY, int endX, int endY, int align, int dir,
 	int width, int fontType, int space, int option) {
   	CSVText newText = new CSVText(kind, str, height, fontname, startX, startY, endX, endY,
                                    align, dir, width, fontType, space, option);

  		// Same lazy allocation and growth by 100 as addBox.
  		if (fTextCount == 0) {
 			fTexts = new CSVText[ALLOC_TEXTS_SIZE];
   	} else if (fTextCount >= fTexts.length) {
   		int oldsize = fTexts.length;
   		CSVText []temp = fTexts;
   		fTexts = new CSVText[oldsize + ALLOC_TEXTS_SIZE];
   		System.arraycopy(temp,0,fTexts,0,oldsize);
   	}

   	fTexts[fTextCount] = newText;
   	fTextCount += 1;
   }

   /**
    * CSVColumnを追加
    * @param csvColumn CSVColumn
    * @return int 追加したカラムのインデックス
    */
   public int add(CSVColumn csvColumn) {
   	// Grows by ALLOC_TEXTS_SIZE like the text array; the returned index is the row's slot, used by
   	// GetColumnData to read back the row it just created.
   	if (fColCount == 0) {
 			fColumn = new CSVColumn[ALLOC_TEXTS_SIZE];
   	} else if (fColCount >= fColumn.length) {
   		int oldsize = fColumn.length;
   		CSVColumn []temp = fColumn;
   		fColumn = new CSVColumn[oldsize + ALLOC_TEXTS_SIZE];
   		System.arraycopy(temp,0,fColumn,0,oldsize);
   	}

  	int index = fColCount;
   	fColumn[fColCount] = csvColumn;
   	fColCount += 1;

   	return index;
   }

   /*********************************************************************/
   private void TextsFlagClear() {
   	// Flags mark texts already placed in a row; every grouping phase in GetColumnData starts from
   	// all flags off.
   	for(int ii = 0; ii < fTextCount; ii++){
   		fTexts[ii].clearFlag();
   	}
   	return;
   }

   /**
    * Builds the rows in fColumn from fTexts in three phases: pick one seed text per row, order
    * rows top to bottom, then fill each row with the texts on its line and sort them left to
    * right. Two texts share a line when either rectangle's Y range lies within the other's, as
    * tested with isWithinY in both directions. Always returns true.
    */
   private boolean GetColumnData () {
   	int ii, jj, kk, uu, first_index, first_index_next;

   	TextsFlagClear();
  		// Each pass adds at least one row: the unflagged text with the smallest left edge has no
  		// unflagged text further left, so it always becomes a seed, and the loop ends once every
  		// text is flagged.
  		for (;;) {
   		for(jj = 0; jj < fTextCount; jj++){
   			if(fTexts[jj].isFlagOff()) {
   				break;
   			}
  			}
  			if(jj >= fTextCount){
   		 	 break; //全部使用済み
   		}

   		for(jj = 0; jj < fTextCount; jj++){			//左端を探す
   			if(fTexts[jj].isFlagOff()){ 			//未使用
   				LocalRect rect1 = new LocalRect(fTexts[jj].getStartX(),
														fTexts[jj].getStartY(),
														fTexts[jj].getEndX(),
														fTexts[jj].getEndY());
					// A text is a seed only if no unflagged text on its line starts further left;
					// the break leaves ii below fTextCount, which skips the seeding below.
					for(ii = 0; ii < fTextCount; ii++){
						if(fTexts[ii].isFlagOff()){ 				//未使用
							LocalRect rect2 = new LocalRect(fTexts[ii].getStartX(),
																	  fTexts[ii].getStartY(),
																	  fTexts[ii].getEndX(),
																	  fTexts[ii].getEndY());
							//同じY座標か?
							if(rect1.isWithinY(rect2) || rect2.isWithinY(rect1)){
								if (rect2.getX1() < rect1.getX1()) {
									break; //もっと左端有り
								}
							}
						}
					}
					if (ii>= fTextCount){
						int index = add(new CSVColumn(COL_KIND_TEXT, jj));
						// Reads the seed back from the new row's first entry rather than using jj
						// directly.
						first_index = fColumn[index].getData(0).getIndex();
						LocalRect rect3 = new LocalRect(fTexts[first_index].getStartX(),
																	 fTexts[first_index].getStartY(),
																	 fTexts[first_index].getEndX(),
																	 fTexts[first_index].getEndY());
						fTexts[first_index].setFlag(1);

      				// 一つそろった文字群に対しフラグを立てる。
	      			for(uu = 0; uu < fTextCount; uu++){
	      				LocalRect rect4 = new LocalRect(fTexts[uu].getStartX(),
  		        														fTexts[uu].getStartY(),
																			fTexts[uu].getEndX(),
																		  fTexts[uu].getEndY());
	      				// Flags every text on the seed's line that starts at or right of the seed,
	      				// even ones already flagged, so they cannot become seeds of their own row
	      				// later in this loop.
	      				if (rect3.isWithinY(rect4) || rect4.isWithinY(rect3)) {
   	        			if(rect4.getX1() >= rect3.getX1()){
		        				fTexts[uu].setFlag(1); //使用済み
	   	     				}
   	     			}
					}
   				}
   			}
   		}
   	}

   	// The seeding flags are cleared so the fill phase below can track which texts have already
   	// been given to a row.
   	TextsFlagClear();

   	// カラムの先頭要素を上から(同じ高さなら左から)並べ替える
  		for(jj = 0; jj < fColCount; jj++) {
   		// Selection sort on the seed of each row: the lowest start Y comes first, and on equal
   		// start Y the lower start X wins, so rows come out top to bottom, left to right.
   		first_index = fColumn[jj].getData(0).getIndex();
   		first_index_next = first_index;
   		ii = jj;
   		for(uu = jj+1; uu < fColCount; uu++) {
   			int next_index = fColumn[uu].getData(0).getIndex();
   			if(fTexts[first_index_next].getStartY() == fTexts[next_index].getStartY()) {
   				if(fTexts[first_index_next].getStartX() > fTexts[next_index].getStartX()) {
   					first_index_next = next_index;
   					ii = uu;
   				}
   			} else {
   				if(fTexts[first_index_next].getStartY() > fTexts[next_index].getStartY()) {
   					first_index_next = next_index;
   					ii = uu;
   				}
   			}
   		}
   		// Only the first entries are swapped between the two rows, which is enough while each row
   		// holds just its seed.
   		if(first_index != first_index_next) {
   			CSVColumnData temp = fColumn[ii].getData(0);
   			fColumn[ii].setData(0, fColumn[jj].getData(0));
   			fColumn[jj].setData(0, temp);
   		}
  		}

   	// 先頭要素と同じ行にある文字をカラムに追加
  		for(jj = 0; jj < fColCount; jj++) {
   		// A text joins the first row, in the sorted order, whose seed shares its line and does not
   		// start right of it; the flag set below keeps a later row from taking it again.
   		first_index = fColumn[jj].getData(0).getIndex();
   		LocalRect rect5 = new LocalRect(fTexts[first_index].getStartX(),
													  fTexts[first_index].getStartY(),
													  fTexts[first_index].getEndX(),
													  fTexts[first_index].getEndY());
  			for(ii = 0; ii < fTextCount; ii++) {
 				if(ii != first_index) {
 					LocalRect rect6 = new LocalRect(fTexts[ii].getStartX(),
																fTexts[ii].getStartY(),
																fTexts[ii].getEndX(),
																fTexts[ii].getEndY());
 					if (rect5.isWithinY(rect6) || rect6.isWithinY(rect5)) {
						if (rect6.getX1() >= rect5.getX1()) {
							if (fTexts[ii].isFlagOff()) {
								fColumn[jj].add(new CSVColumnData(COL_KIND_TEXT, ii));
								fTexts[ii].setFlag(1);
							}
  						}
  					}
 				}
 			}
  		}

   	// カラム内を左から(同じX座標なら上から)並べ替える
  		for(jj = 0; jj < fColCount; jj++) {
   		// Selection sort inside the row by start X, with ties broken by smaller start Y, so fields
   		// are written left to right.
   		for (kk = 0; kk < (fColumn[jj].getCount()); kk++ ){
   			first_index = fColumn[jj].getData(kk).getIndex();
   			first_index_next = first_index;
   			ii = kk;
   			for(uu= kk+1; uu < (fColumn[jj].getCount()); uu++ ){
   				if(fTexts[first_index_next].getStartX() == fTexts[fColumn[jj].getData(uu).getIndex()].getStartX()) {
   					if(fTexts[first_index_next].getStartY() > fTexts[fColumn[jj].getData(uu).getIndex()].getStartY()) {
   						first_index_next = fColumn[jj].getData(uu).getIndex();
   						ii = uu;
   					}
   				} else {
   					if(fTexts[first_index_next].getStartX() > fTexts[fColumn[jj].getData(uu).getIndex()].getStartX()) {
   						first_index_next = fColumn[jj].getData(uu).getIndex();
  							ii = uu;
   					}
   				}
   			}
   			if(first_index != first_index_next) {
   				CSVColumnData temp = fColumn[jj].getData(ii);
   				fColumn[jj].setData(ii, fColumn[jj].getData(kk));
   				fColumn[jj].setData(kk, temp);
   			}
   		}
  		}

		TextsFlagClear();														//全てのフラグをクリア

   	// No step above can fail, so the caller always goes on to separateColumnData.
   	return true;
  }

	/**
	 * Rebuilds row col so that, before each text and after the last one, it holds LINE entries for
	 * the vertical lines found in that gap, sorted by X. For a row of n texts there are n+1 gaps:
	 * from x 0 to the first text, between each neighbouring pair, and from the last text to the
	 * paper's right edge. Always returns true.
	 */
	private boolean separateColumnData (int col) {
		int count = fColumn[col].getCount();
		CSVColumnData[] temp = new CSVColumnData[count];
		// At most 256 lines are kept per gap; getSeparateVerticalLine stops collecting once this
		// is full.
		int[] SepLine = new int[256];
		int line_count = 0;

		int first = fColumn[col].getData(0).getIndex();
		int minY = fTexts[first].getStartY();
		int maxY = fTexts[first].getEndY();
		for (int k = 1; k < count; k++) {
			int index = fColumn[col].getData(k).getIndex();
			if (fTexts[index].getStartY() < minY) {
				minY = fTexts[index].getStartY();
			}
			if (fTexts[index].getEndY() > maxY) {
				maxY = fTexts[index].getEndY();
			}
		}
		int sa = (maxY > minY)?(maxY - minY):(minY - maxY);

	  for (int k = 0; k < count; k++) {
   		// The original order is copied first because the loop below overwrites the row's slots in
   		// place through set, and later entries would otherwise be overwritten before being read.
   		temp[k] = fColumn[col].getData(k).copy();
   	}

   	int jj = 0;
  		// The loop runs to count inclusive so that the gap after the last text is checked too.
  		for (int k = 0; k <= count; k++) {
			if (k == 0) {
				int index = temp[k].getIndex();
				// The left bound is a zero-width rectangle at x 0 covering the first text's Y
				// range, and the required line height is that text's own height.
				LocalRect rect1 = new LocalRect(0, fTexts[index].getStartY(),
														  0, fTexts[index].getEndY());
				LocalRect rect2 = new LocalRect(fTexts[index].getStartX(),
															fTexts[index].getStartY(),
															fTexts[index].getEndX(),
															fTexts[index].getEndY());
				int y1 = rect2.getY1();
				int y2 = rect2.getY2();
				int sa2 = (y2 > y1)?(y2 - y1):(y1 - y2);
				line_count = getSeparateVerticalLine(rect1, rect2, sa2, 256, SepLine);
  		} else if (k == count) {
 				int index = temp[k-1].getIndex();
 				LocalRect rect1 = new LocalRect(fTexts[index].getStartX(),
														  fTexts[index].getStartY(),
														  fTexts[index].getEndX(),
														  fTexts[index].getEndY());
 				// The right bound is placed at the recorded paper's right edge, so lines up to the
 				// edge of the page count as separators after the last text.
 				LocalRect paper = getPaperSize(fPaperSize, fPaperDirc);
  				LocalRect rect2 = new LocalRect(paper.getX2(), fTexts[index].getStartY(),
																paper.getX2(), fTexts[index].getEndY());
				int y1 = rect1.getY1();
				int y2 = rect1.getY2();
				int sa2 = (y2 > y1)?(y2 - y1):(y1 - y2);
				line_count = getSeparateVerticalLine(rect1, rect2, sa2, 256, SepLine);
   		} else {
 				int index1 = temp[k-1].getIndex();
 				int index2 = temp[k].getIndex();
 				LocalRect rect1 = new LocalRect(fTexts[index1].getStartX(),
														  fTexts[index1].getStartY(),
														  fTexts[index1].getEndX(),
													  	fTexts[index1].getEndY());
  				LocalRect rect2 = new LocalRect(fTexts[index2].getStartX(),
														  fTexts[index2].getStartY(),
														  fTexts[index2].getEndX(),
														  fTexts[index2].getEndY());
 				// Between two texts the required height is the union of their Y ranges; for
 				// example texts spanning Y 100 to 140 and 120 to 180 need a line at least 80 tall.
 				int y1 = (rect1.getY1() < rect2.getY1())?(rect1.getY1()):(rect2.getY1());
				int y2 = (rect1.getY2() > rect2.getY2())?(rect1.getY2()):(rect2.getY2());
				int sa2 = (y2 > y1)?(y2 - y1):(y1 - y2);
				line_count = getSeparateVerticalLine(rect1, rect2, sa2, 256, SepLine);
 		}
 		for (int s = 0; s < line_count; s++) {
 			// Write position jj runs ahead of k by the number of lines inserted so far, so the row
 			// grows by the total count of lines found.
 			fColumn[col].set(jj, new CSVColumnData(COL_KIND_LINE, SepLine[s]));
 			jj++;
 		}
 		if (k < count) {
 			fColumn[col].set(jj, temp[k]);
 			jj++;
 		}
   	}

   	return true;
  }

   /**
    * Collects positions in fLines of vertical lines that lie strictly right of left's X1 and at or
    * left of right's X1, are at least sa tall, and cover the combined Y span of both rectangles.
    * When maxline or LineArray is empty it only counts matches; otherwise it stores up to maxline
    * of them, sorted by start X. Returns how many were counted or stored.
    */
   private int getSeparateVerticalLine(LocalRect left, LocalRect right, int sa,
                                       int maxline, int []LineArray) {
   	int line = 0;
   	int ii, uu, jj;

   	for (ii = 0; ii < fLineCount; ii++) { 			//縦線の数まで
   		if(fLines[ii].isDirVertical() && (fLines[ii].getSpanHeight() >= sa)) { //縦罫線だけ表の高さ以上
   			// The bounds are recomputed per line but depend only on the two rectangles: the top is
   			// the smaller Y1 and the bottom the larger Y2.
   			int boxtop = (left.getY1() < right.getY1())?(left.getY1()):(right.getY1());
  				int boxbottom = (left.getY2() > right.getY2())?(left.getY2()):(right.getY2());
  				int startX = fLines[ii].getStartX();
  				int startY = fLines[ii].getStartY();
  				int endY   = fLines[ii].getEndY();
  				// leftとrightの間であるか？
  				if ( startX > left.getX1()) {
  					// Because the left test is strict and the right test is inclusive, a line
  					// exactly at a text's left edge counts in the gap before that text, and a line
  					// at x 0 never counts before the first text.
  					if(startX <= right.getX1()) {
 						if (startY <= boxtop && endY >= boxbottom) {
 							// Count-only mode still counts past any limit; storing mode stops at
 							// maxline.
 							if (maxline > 0 && LineArray.length > 0) {
 								if(line < maxline){
 									LineArray[line++] = ii; // 実際に一致する枠線を保存
 								} else {
  									break; //最大数以上
 								}
 							} else {
 								line++;
 							}
  					}
  				}
  			}
   		}
   	}

   	// 左端からソート
		if (maxline > 0 && LineArray.length > 0) {
			// Selection sort of the stored positions by each line's start X, so markers enter the
			// row in left-to-right order.
			for (ii = 0; ii < line; ii++) {
				int findex = LineArray[ii];
				int first = fLines[findex].getStartX();
				int ffirst_index = ii;
				for(uu= ii+1; uu < line; uu++ ){
					int sindex = LineArray[uu];
					int second = fLines[sindex].getStartX();
					if(first > second) {
						first = second;
						ffirst_index = uu;
					}
				}
				if(ffirst_index != ii) {
					jj = LineArray[ffirst_index];
					LineArray[ffirst_index] = LineArray[ii];
					LineArray[ii] = jj;
				}
			}
		}
		return line;
	}

   /**
 	* 　カラムデータからCSV形式のデータを作成
 	* @param　level　出力レベル _0:LEVEL0, _1:LEVEL1, _2:LEVEL2
   * @param  text_bdm
   * @param	delimiter
   * @param	lineSeparator
   * @param	oldmethod
   * return true 成功
   */
  	public boolean outputCSVData (int level, int text_bdm,
  		String delimiter, String lineSeparator, int oldmethod) {
  		boolean ret;
 			// The delimiter, line separator and level 2 mode are kept in fields because the level
 			// methods and writeCSVFile read them rather than take parameters.
 			fDelimiter = delimiter;
 			fLineSeparator = lineSeparator;
  			fOldMethod = oldmethod;

  		// カラムデータを抽出する
  		if ((ret = GetColumnData())){
  			// 縦罫線を認識させる
  			for (int jj = 0; jj < fColCount; jj++) {
  				if (!(ret = separateColumnData(jj))) {
  					break;
  				}
  			}
  			if (ret) {
  				// A level other than 0, 1 or 2 writes nothing and returns true. For the levels
  				// handled, the result holds only the outcome of the last write the chosen level
  				// made.
  				switch(level) {
        	case 0:
  					ret = outputFieldLevel0();
  					break;
 				case 1:
 					ret = outputFieldLevel1();
  					break;
  				case 2:
  					ret = outputFieldLevel2();
  					break;
    			}
    		}
    	}
  		return ret;
	}

	/**
	 * Writes each row as its texts joined by the delimiter, ignoring all line markers. A first
	 * pass finds the largest number of fields in any row; the second pass writes the rows and pads
	 * shorter ones with trailing delimiters so every row has that many fields. Rows with no text
	 * entry write nothing, not even a line separator.
	 */
	private boolean outputFieldLevel0() {
 		int fMaxCount = 0, flag = COL_KIND_NONE, first_index = 0;
 		boolean ret = true;

 		for (int jj = 0; jj < fColCount; jj++) {
 			int count = (fColumn[jj].getCount());
 			for (first_index = 0; first_index < count; first_index++) {
 				if (fColumn[jj].getData(first_index).getKind() == COL_KIND_TEXT) {
 					break;
 				}
 			}
 			if (first_index < count) {
 				flag = COL_KIND_NONE;
 				int ncount = 0;
 				// A field boundary is counted only when a non-line entry follows a text entry, so
 				// ncount ends as the number of texts minus one, and the +1 below gives the field
 				// count.
 				for (int kk = 0; kk < count; kk++) {
					if (fColumn[jj].getData(kk).getKind() != COL_KIND_LINE) {
 						if (flag == COL_KIND_TEXT) {
 							ncount++;
 						}
 						flag = fColumn[jj].getData(kk).getKind();
 					}
 				}
 				ncount += 1;
 				if(ncount > fMaxCount){
 					fMaxCount = ncount;
 				}
 			}
 		}
 		// Second pass: the same counting as above, but now writing the delimiter before every text
 		// except the row's first.
 		for (int jj = 0; jj < fColCount; jj++) {
 			flag = COL_KIND_NONE;
 			int count = (fColumn[jj].getCount());
 			for (first_index = 0; first_index < count; first_index++){
 				if (fColumn[jj].getData(first_index).getKind() == COL_KIND_TEXT) {
 					break;
 				}
 			}
 			if (first_index < count) {
				flag = COL_KIND_NONE;
 				int ncount = 0;
				for (int kk = 0; kk < count; kk++) {
 					if (fColumn[jj].getData(kk).getKind() != COL_KIND_LINE) {
 						if (flag == COL_KIND_TEXT) {
 							ret = writeCSVFile(fDelimiter);
 							ncount++;
 						}
 						int kkk = fColumn[jj].getData(kk).getIndex();
						ret = writeCSVFile((fTexts[kkk].getString()));
 						flag = fColumn[jj].getData(kk).getKind();
 					}
				}
 				ncount += 1;
 				// Padding example: with fMaxCount 4 and a row of texts a and b, ncount is 2, so
 				// two more delimiters follow and the row reads a,b,, with four fields.
 				for (int kk = 0 ; kk < (fMaxCount - ncount); kk++) {
	 				ret = writeCSVFile(fDelimiter);
 				}
				ret = writeCSVFile(fLineSeparator);
 			}
 		}
                    return ret;
  	}

		/**
		 * Like level 0, but each line marker that is neither a row's first nor its last entry also
		 * becomes a field boundary, so the gap between two separating lines gives an empty field.
		 * The first pass finds the widest row, and the second writes rows padded to that width.
		 */
		private boolean outputFieldLevel1() {
  		int fMaxCount = 0, flag = COL_KIND_NONE, first_index = 0;
   	boolean ret = true;

   	for (int jj = 0; jj < fColCount; jj++) {
 			int count = (fColumn[jj].getCount());
  			for (first_index = 0; first_index < count; first_index++) {
  				if (fColumn[jj].getData(first_index).getKind() == COL_KIND_TEXT) {
 					break;
  				}
  			}
  			if (first_index < count) {
  				flag = COL_KIND_NONE;
  				int ncount = 0;
  				for (int kk = 0; kk < count; kk++) {
   				if (fColumn[jj].getData(kk).getKind() == COL_KIND_LINE) {
   					// The first and last entries are skipped without updating flag, so a text
   					// after a skipped leading line is still written without a delimiter.
   					if (kk == 0 || (kk+1) == count) {
  						continue;
   					}
   					ncount++;
   					flag = fColumn[jj].getData(kk).getKind();
 					} else {
 						if (flag == COL_KIND_TEXT) {
   					ncount++;
  						}
  						flag = fColumn[jj].getData(kk).getKind();
  					}
 				}
 				ncount += 1;
  			if (ncount > fMaxCount) {
   				fMaxCount = ncount;
  			}
 			}
   	}
  		for (int jj = 0; jj < fColCount; jj++) {
  			flag = COL_KIND_NONE;
  			int count = (fColumn[jj].getCount());
  			for (first_index = 0; first_index < count; first_index++) {
  				if (fColumn[jj].getData(first_index).getKind() == COL_KIND_TEXT) {
  					break;
   			}
  			}
  			if (first_index < count) {
  				flag = COL_KIND_NONE;
  				int ncount = 0;
				// Example: entries line, a, line, line, b, line give a, then two delimiters for
				// the two inner lines, then b without a delimiter because the previous entry was a
				// line, so the row is a,,b with three fields.
				for (int kk = 0; kk < count; kk++) {
 					if (fColumn[jj].getData(kk).getKind() == COL_KIND_LINE) {
  					if (kk == 0 || (kk+1) == count) {
 						continue;
  					}
  					ret = writeCSVFile(fDelimiter);
  					ncount++;
 						flag = fColumn[jj].getData(kk).getKind();
 					} else {
 						if (flag == COL_KIND_TEXT) {
  						ret = writeCSVFile(fDelimiter);
  						ncount++;
  					}
						int kkk = fColumn[jj].getData(kk).getIndex();
	 					ret = writeCSVFile((fTexts[kkk].getString()));
 						flag = fColumn[jj].getData(kk).getKind();
 					}
  				}
  				ncount += 1;
  				for (int kk = 0 ; kk < (fMaxCount - ncount); kk++) {
						ret = writeCSVFile(fDelimiter);
  				}
  				ret = writeCSVFile(fLineSeparator);
  			}
  		}
     	return ret;
  	}

	/**
	 * Writes rows so that the text after a given vertical line lands in the same field in every
	 * row that shares that line, using getMaxDataCount to find how many fields other rows hold
	 * before it. fOldMethod selects the way that count is applied: 0 counts from the previous line
	 * in the row, and any other value counts from the row's start. Both ways first find the widest
	 * row and then pad every row to it.
	 */
	private boolean outputFieldLevel2() {
  		int fMaxCount = 0, flag = COL_KIND_NONE;
  		boolean ret = true;

  		// In both passes blank counts the fields written since the last inner line: one for each
  		// text, plus one when a line follows nothing or another line, giving an empty field.
  		if (fOldMethod == 0) { // 新Level2処理
  			for(int jj = 0; jj < fColCount; jj++) {
  				flag = COL_KIND_NONE;
					int ncount = 0;
  				int count = (fColumn[jj].getCount());
  				int blank = 0;
  				int newIndex   = -1;

  				for (int kk = 0; kk < count; kk++) {
    				if (fColumn[jj].getData(kk).getKind() == COL_KIND_LINE) {
    					if (kk == 0 || (kk+1) == count) {
    						continue;
    					}
   					// A line that follows no entry, a skipped edge line or another line leaves an
   					// empty field, which counts as one field already written.
   					if (flag == COL_KIND_NONE  || flag == COL_KIND_LINE) {
     					blank++;
    					}
    					ncount++;

    				int maxData;
    				// For the first inner line the count runs from the start of each row
    				// containing it; later lines count from the previous line marker newIndex to
    				// this one.
    				if (newIndex == -1) {
 						maxData = getMaxDataCount(null, fColumn[jj].getData(kk));
       			} else {
 						maxData = getMaxDataCount(fColumn[jj].getData(newIndex), fColumn[jj].getData(kk));
 					}
    				// Extra boundaries bring this row up to the widest field count between the
    				// same two lines; when this row already has as many, maxData minus blank is
    				// zero or less and nothing is added.
    				for(int hh = 0; hh < (maxData-blank); hh++) {
    					ncount++;
    				}
  					newIndex = kk;
  					blank = 0;
  					flag = fColumn[jj].getData(kk).getKind();
 					} else {
   					if (flag == COL_KIND_FIELD || flag == COL_KIND_M_FIELD
     					|| flag == COL_KIND_TEXT || flag == COL_KIND_F_TEXT) {
     					ncount += 1;
    					}
    					flag = fColumn[jj].getData(kk).getKind();
    					blank++;
  				}
  			}
                    ncount += 1;
 				if(ncount > fMaxCount) {
  	  				fMaxCount = ncount;
  				}
  			}
  			// Example: row A holds edge line, a, b, line L, c, edge line and row B holds edge
  			// line, d, L, e, edge line. For L the count is 2, from row A, so row A writes a,b,c
  			// and row B writes d, then the delimiter at L, then one padding delimiter, then e,
  			// giving d,,e with c and e both in the third field.
  			for(int jj = 0; jj < fColCount; jj++) {
  				flag = COL_KIND_NONE;
					int ncount = 0;
  				int count = (fColumn[jj].getCount());
  				int blank = 0;
  				int newIndex   = -1;
  				for (int kk = 0; kk < count; kk++) {
    				if (fColumn[jj].getData(kk).getKind() == COL_KIND_LINE) {
   					if (kk == 0 || (kk+1) == count) {
    						continue;
    					}
    					if (flag == COL_KIND_NONE  || flag == COL_KIND_LINE) {
    						blank++;
   					}
  					ret = writeCSVFile(fDelimiter);
    					ncount++;

    				int maxData;
    				if (newIndex == -1) {
  						maxData = getMaxDataCount(null, fColumn[jj].getData(kk));
   			} else {
  						maxData = getMaxDataCount(fColumn[jj].getData(newIndex), fColumn[jj].getData(kk));
    				}

    				// Each padding delimiter is an empty field written before the text that
    				// follows this line.
    				for(int hh = 0; hh < (maxData-blank); hh++) {
     					ret = writeCSVFile(fDelimiter);
     					ncount++;
    				}
  					newIndex = kk;
  					blank = 0;
  					flag = fColumn[jj].getData(kk).getKind();
  		} else {
   					if (flag == COL_KIND_FIELD || flag == COL_KIND_M_FIELD
     					|| flag == COL_KIND_TEXT || flag == COL_KIND_F_TEXT) {
     					ret = writeCSVFile(fDelimiter);
    					ncount += 1;
    				}
						int kkk = fColumn[jj].getData(kk).getIndex();
    					ret = writeCSVFile((fTexts[kkk].getString()));
    					flag = fColumn[jj].getData(kk).getKind();
    					blank++;
    			}
    		}
                    ncount += 1;

  				for(int kk = 0 ; kk < (fMaxCount - ncount); kk++) {
 					ret = writeCSVFile(fDelimiter);
 				}
 				ret = writeCSVFile(fLineSeparator);

  			}
  		} else { // 互換用に従来のLevel2処理を残す。
  			// 旧Level2処理
  			for(int jj = 0; jj < fColCount; jj++) {
  				// The older mode: ncount is the total number of fields written from the row's
  				// start. At each inner line it is raised to the largest count any row has up to
  				// that line, and one delimiter is written per missing field.
  				flag = COL_KIND_NONE;
  				int ncount = 0;
  				int count = (fColumn[jj].getCount());

  				for (int kk = 0; kk < count; kk++) {
    				if (fColumn[jj].getData(kk).getKind() == COL_KIND_LINE) {
   					if (kk == 0 || (kk+1) == count)
  					{
    						continue;
    					}
    					ncount++;
 						// Here the value returned by getMaxDataCount is a field count, not a row
 						// position, and ncount only ever rises to it.
 						int newIndex = getMaxDataCount(null, fColumn[jj].getData(kk));
  					if (newIndex - ncount > 0) {
  						ncount += newIndex - ncount;
  					}
 						flag = fColumn[jj].getData(kk).getKind();
 					} else {
    					if (flag == COL_KIND_TEXT) {
    						ncount++;
    					}
    					flag = fColumn[jj].getData(kk).getKind();
    				}
    			}
                    ncount += 1;
 				if(ncount > fMaxCount) {
  	  				fMaxCount = ncount;
  				}
  			}
  			for(int jj = 0; jj < fColCount; jj++) {
  				flag = COL_KIND_NONE;
  				int ncount = 0;
  				int count = (fColumn[jj].getCount());

  				for (int kk = 0; kk < count; kk++)
  				{
    				if (fColumn[jj].getData(kk).getKind() == COL_KIND_LINE) {
   					if (kk == 0 || (kk+1) == count) {
    						continue;
    					}
  					ret = writeCSVFile(fDelimiter);
    					ncount++;
 						int newIndex = getMaxDataCount(null, fColumn[jj].getData(kk)) ;
  				  // When this row already has at least as many fields, the loop writes nothing and
  				  // ncount is left unchanged below.
  				  for(int hh = 0; hh < (newIndex-ncount); hh++){
  						ret = writeCSVFile(fDelimiter);
  				  }
  					if (newIndex - ncount > 0) {
  						ncount += newIndex - ncount;
  					}
  					flag = fColumn[jj].getData(kk).getKind();
 					} else {
    					if (flag == COL_KIND_TEXT) {
    						ret = writeCSVFile(fDelimiter);
    						ncount++;
    					}
						int kkk = fColumn[jj].getData(kk).getIndex();
  					ret = writeCSVFile((fTexts[kkk].getString()));
    					flag = fColumn[jj].getData(kk).getKind();
    				}
  			    }
                    ncount += 1;
  				for(int kk = 0 ; kk < (fMaxCount - ncount); kk++){
 	   				ret = writeCSVFile(fDelimiter);
 	   			}
 	   			ret = writeCSVFile(fLineSeparator);
  			}
  	   }

    		return ret;
  	}

	/**
	 * Returns false when the write fails, and true otherwise. Throws if setEncode was never called.
	 */
	private boolean writeCSVFile(String str) {
		try {
  		String enc = null;
			// A UTF-16 encoding is written big-endian with a byte order mark U+FEFF, added only to
			// the string written while the spooler reports zero bytes written, so the mark appears
			// once at the start of the output.
			if (fEnc.equals("UTF-16")) {
				enc = "UTF-16BE";
				if(fOut.getNumberOfBytesWritten() == 0L){
  					str = (char)0xfeff + str;
				}
			} else {
				enc = fEnc;
			}
  		// An unknown encoding name makes getBytes throw UnsupportedEncodingException, a subclass
  		// of IOException, so it is caught below and reported as false.
  		byte[] bb = str.getBytes(enc);
			fOut.write(bb, 0, bb.length);
		} catch (IOException e) {
			return false;
		}
  		return true;
	}

 	/**
 	 * Finds every row containing fromCol or toCol, matched by both index and kind, so a shared
 	 * vertical line is found in every row it separates. In each row it counts field boundaries
 	 * over the chosen span: each line marker except the one the span starts on, and each non-line
 	 * entry that follows a text or field entry. It returns the largest count over those rows, or 0
 	 * when no row matches or both arguments are null.
 	 */
 	private int getMaxDataCount(CSVColumnData fromCol, CSVColumnData toCol) {
  		int fromIndex = -1, toIndex = -1, iCount = 0, fMaxCount = 0;
   	// flag is set once for the whole search, so the kind last seen in one row carries into the
   	// first entries of the next row searched.
   	int flag	= COL_KIND_NONE;

   	if (fromCol == null && toCol != null) {
   		for (int jj = 0; jj < fColCount; jj++) {
   			int count = (fColumn[jj].getCount());
	  			int kk = 0;
  				for (; kk < count; kk++) {
 					CSVColumnData jColumn = fColumn[jj].getData(kk);
   				// Only the first matching entry in a row is used.
   				if(toCol.getIndex() == jColumn.getIndex() &&
  					toCol.getKind() == jColumn.getKind()) {
  					toIndex = kk;
  						break;
  					}
  				}
  				if (kk < count) {
  					iCount = 0;
  					// With no start entry the span runs from the row's first entry to the match,
  					// and a line in position 0 is not counted.
  					for (kk = 0; kk <= toIndex; kk++) {
  						if (fColumn[jj].getData(kk).getKind() == COL_KIND_LINE) {
 							if (kk == 0) {
  							continue;
 							}
  							iCount++;
  							flag = fColumn[jj].getData(kk).getKind();
  						} else {
  							if (flag == COL_KIND_FIELD || flag == COL_KIND_M_FIELD
  								|| flag == COL_KIND_TEXT || flag == COL_KIND_F_TEXT) {
  								iCount++;
  							}
  							flag = fColumn[jj].getData(kk).getKind();
  						}
  					}
  					if (iCount > fMaxCount) {
  						fMaxCount = iCount;
  					}
  				}
  			}
  		} else if (fromCol != null && toCol == null) {
  	 		for (int jj = 0; jj < fColCount; jj++) {
  				int count = fColumn[jj].getCount();
  			int kk = 0;
  			iCount = 0;
  			for (kk = 0; kk < count; kk++) {
 					CSVColumnData jColumn = fColumn[jj].getData(kk);
  				if(fromCol.getIndex() == jColumn.getIndex() &&
  					fromCol.getKind() == jColumn.getKind()) {
   					fromIndex = kk;
   					break;
  				}
   			}
  			if (kk < count) {
  				for (kk = fromIndex; kk < count; kk++) {
 					if (fColumn[jj].getData(kk).getKind() == COL_KIND_LINE) {
  						if (kk == fromIndex) {
    						continue;
    					}
  						iCount++;
  						flag = fColumn[jj].getData(kk).getKind();
 					} else {
    					if (flag == COL_KIND_FIELD || flag == COL_KIND_M_FIELD
    						|| flag == COL_KIND_TEXT || flag == COL_KIND_F_TEXT) {
    						iCount++;
    					}
  						flag = fColumn[jj].getData(kk).getKind();
  					}
  			}

 				if (iCount > fMaxCount) {
  					fMaxCount = iCount;
 				}
  			}
 		}
   	} else if (fromCol != null && toCol != null) {
 		for (int jj = 0; jj < fColCount; jj++) {
 			fromIndex = -1;
 			toIndex = -1;
  			int count = (fColumn[jj].getCount());
   			int kk = 0;
  			iCount = 0;
  			for (kk = 0; kk < count; kk++) {
  				CSVColumnData jColumn = fColumn[jj].getData(kk);
   				if(fromCol.getIndex() == jColumn.getIndex() &&
   				fromCol.getKind() == jColumn.getKind())
  				{
   				fromIndex = kk;
   			}
  				if(toCol.getIndex() == jColumn.getIndex() &&
  				toCol.getKind() == jColumn.getKind())
  				{
   				toIndex = kk;
   			}
  				// Stops as soon as both ends are found, which leaves kk below count; if either end
  				// is missing, kk reaches count and the row is skipped.
  				if (fromIndex >= 0 && toIndex >= 0) {
  					break;
  				}
  			}

  			if (kk < count) {
   				// If the to entry comes before the from entry, this loop does not run and the row
   				// counts 0.
   				for (kk = fromIndex; kk <= toIndex; kk++) {
  					if (kk == fromIndex && fColumn[jj].getData(kk).getKind() == COL_KIND_LINE) {
   						continue;
  					}
  					if (fColumn[jj].getData(kk).getKind() == COL_KIND_LINE) {
  						iCount++;
   					flag = fColumn[jj].getData(kk).getKind();
 					} else {
    						if (flag == COL_KIND_FIELD || flag == COL_KIND_M_FIELD
    							|| flag == COL_KIND_TEXT || flag == COL_KIND_F_TEXT) {
    						iCount++;
    					}
   					flag = fColumn[jj].getData(kk).getKind();
  					}
  				}
 				if (iCount > fMaxCount) {
 					 fMaxCount = iCount;
 				}
  			}
  		}
  	}

   	return fMaxCount;
 	}

   /**
    * Builds the name from year, month and day of the current time with no zero padding, so a
    * one-digit month or day gives one digit, then the cleaned document name and the .CSV suffix.
    */
   public String getDefaultFileName() {
 		Calendar cal = Calendar.getInstance();
   	String odFilename;
   	Integer data = new Integer(cal.get(Calendar.YEAR));
   	odFilename = data.toString();
   	// Calendar months start at 0, so 1 is added to get the usual month number.
   	data = new Integer(cal.get(Calendar.MONTH)+1);
   	odFilename += data.toString();
   	data = new Integer(cal.get(Calendar.DAY_OF_MONTH));
   	odFilename += data.toString();
   	String url = fMyDocName;
   	// A null or empty document name is replaced by a fixed default before cleaning.
   	if(url == null || url.length() <=0) {
   		url = "Super Visual Formade Print";
   	}
   	odFilename += checkFileName(url);
   	odFilename += ".CSV";

   	return odFilename;
   }

   /**
    * Each character not allowed in file names is replaced by the full-width character at the same
    * position in notInUse2; other characters are left as they are.
    */
   private String checkFileName(String odFilename) {
 		int jj;

 		for ( jj = 0 ; jj < notInUse1.length ; jj ++) {
 			odFilename = odFilename.replace(notInUse1[jj], notInUse2[jj]);
 		}

   	return odFilename;
   }

	 /**
	  * Appends four lines per box, for its left, top, right and bottom edges, copying the box's
	  * type, width and form with flag 0; the box's kind and options are not used. Boxes stay in
	  * fBoxes, so calling this twice adds every edge again. Always returns true.
	  */
	 public boolean convertCSVBoxToCSVLine() {
	 	int startX, startY, endX, endY, m_type, m_width, m_form;

	 	// 要素枠からCSV罫線を生成
	 	for(int ii=0; ii < fBoxCount; ii++) {
	 		startX = fBoxes[ii].getStartX();
	 		startY = fBoxes[ii].getStartY();
	 		endX = fBoxes[ii].getEndX();
	  	endY = fBoxes[ii].getEndY();
	  	m_type   = fBoxes[ii].getType();
	  	m_width  = fBoxes[ii].getWidth();
	  	m_form   = fBoxes[ii].getForm();

	  	// 左縦幅
	   	addLine(startX, startY, startX, endY, m_type, m_width, m_form, 0);

	   	// 上横幅
	   	addLine(startX, startY, endX, startY, m_type, m_width, m_form, 0);

	   	// 右縦幅
	   	addLine(endX, startY, endX, endY, m_type, m_width, m_form, 0);

	   	// 下横幅
	   	addLine(startX, endY, endX, endY, m_type, m_width, m_form, 0);

	 	}
	 	return true;
	 }

	 /**
	  * Repeats full passes over every ordered pair of lines until a pass merges nothing. Two lines
	  * merge when they have the same direction and type, their ranges along the line overlap or
	  * come within lineMag of each other, and their positions across the line are within half the
	  * first line's width, rounded up. The merged line replaces the first line and the second is
	  * deleted.
	  */
	 public void joinCSVLine(int lineMag) {
	// 罫線属性が同じものを繋げる
		boolean isFinishing = false;
	 	// Each merge restarts nothing directly; it only marks the pass so that another full pass
	 	// runs, since a merged line may now reach lines it could not before.
	 	while(!isFinishing) {
	 		isFinishing = true;
	 		for(int ii = 0; ii < fLineCount; ii++) {
	 			for (int i = 0; i < fLineCount; i++) {
	 				if (ii != i) {
						//方向と線種が同じ
						if(fLines[i].getDir() == fLines[ii].getDir()
							&&  fLines[i].getType() == fLines[ii].getType()){
							//縦方向
							if(fLines[ii].isDirVertical()) {
								int ii_startY = fLines[ii].getStartY(); 		// 開始Y軸
	  							int ii_endY = fLines[ii].getEndY(); 				// 終了Y軸
								int i_startY = fLines[i].getStartY(); 					  	// 開始Y軸
	  							int i_endY = fLines[i].getEndY();        			// 終了Y軸

								// Ranges overlap or are separated by at most lineMag: for example
								// Y 0 to 50 and 52 to 90 with lineMag 3 pass, since 52 is at most
								// 50 plus 3.
								if((i_startY >= ii_startY - lineMag && i_startY <= ii_endY + lineMag)
									|| (i_endY >= ii_startY - lineMag && i_endY <= ii_endY + lineMag)
									|| (ii_startY >= i_startY - lineMag && ii_startY <= i_endY + lineMag)
									|| (ii_endY >= i_startY - lineMag && ii_endY <= i_endY + lineMag)) {
									// Half the width, rounded up: a width of 3 allows start X
									// values up to 2 apart, and a width of 1 allows 1.
									int ii_width = (fLines[ii].getWidth() + 1)/2;	// 線の幅
	  								int ii_startX = fLines[ii].getStartX();
	  								int ii_endX = fLines[ii].getEndX();

									int i_startX = fLines[i].getStartX();
	  							int i_endX = fLines[i].getEndX();
									if((i_startX >= ii_startX-ii_width
									&& i_startX <= ii_startX+ii_width)
									|| (ii_startX >= i_startX-ii_width
									&& ii_startX <= i_startX+ii_width)) {
										int startY = (ii_startY < i_startY?ii_startY:i_startY);
										int endY = (ii_endY > i_endY?ii_endY:i_endY);
										int width = fLines[ii].getWidth();
										int flag = fLines[ii].getFlag();
										// The merged line keeps the X position, width and flag of
										// the wider line; on equal widths the first line's values
										// are kept.
										if(width < fLines[i].getWidth()) {
											ii_startX = i_startX;
											ii_endX = i_endX;
											width = fLines[i].getWidth();
											flag = fLines[i].getFlag();
										}

										// The merged line's form is always 0, whatever the two
										// lines had.
										CSVLine newCSV = new CSVLine(ii_startX, startY,
																	ii_endX, endY, fLines[ii].getType(), width,
																					0, flag);
										fLines[ii].replace(newCSV);
										// Removing line i shifts later lines down, so the inner
										// loop is left at once rather than reading shifted
										// positions.
										deleteLine(i);
										isFinishing = false;

										break;
									}
								}
							// 横方向
							} else if(fLines[ii].isDirHorizontal()) {
								// Horizontal lines follow the same rules with X and Y swapped: the
								// ranges are compared along X and the positions across the line
								// are compared along Y.
								int ii_startX = fLines[ii].getStartX(); 		// 開始X軸
					  int ii_endX = fLines[ii].getEndX();             		// 終了X軸
								int i_startX = fLines[i].getStartX(); 					  	// 開始X軸
	  						int i_endX = fLines[i].getEndX();        			// 終了X軸

								if((i_startX >= ii_startX - lineMag && i_startX <= ii_endX + lineMag)
	      							|| (i_endX >= ii_startX - lineMag && i_endX <= ii_endX + lineMag)
	      							|| (ii_startX >= i_startX - lineMag && ii_startX <= i_endX + lineMag)
	      							|| (ii_endX >= i_startX - lineMag && ii_endX <= i_endX + lineMag)){
	      				int ii_width = (fLines[ii].getWidth() + 1)/2; 		// 線の幅
									int ii_startY = fLines[ii].getStartY();
	  								int ii_endY = fLines[ii].getEndY();

									int i_startY = fLines[i].getStartY();
	  							int i_endY = fLines[i].getEndY();
									if((i_startY >= ii_startY-ii_width
									&& i_startY <= ii_startY+ii_width)
									|| (ii_startY >= i_startY-ii_width
									&& ii_startY <= i_startY+ii_width)) {
										int startX = (ii_startX < i_startX?ii_startX:i_startX);
										int endX = (ii_endX > i_endX?ii_endX:i_endX);
										int width = fLines[ii].getWidth();
										int flag = fLines[ii].getFlag();
										if(width < fLines[i].getWidth()) {
											ii_startY = i_startY;
											ii_endY = i_endY;
											width = fLines[i].getWidth();
											flag = fLines[i].getFlag();
										}
										CSVLine newCSV = new CSVLine(startX, ii_startY,
																	endX, ii_endY, fLines[ii].getType(), width,
																					0, flag);
										fLines[ii].replace(newCSV);
										deleteLine(i);

										isFinishing = false;

										break;
									}
								}
							}
						}
					}
				}
			}
		}

		return;
	}

	 private void deleteLine(int i) {

	  	// A position at or past the current count is ignored, so deleting the same position twice
	  	// cannot go below the stored lines.
	  	if(i < fLineCount) {
	   	//データをずらす
	   	if((i + 1) < fLineCount) {
				// Closes the gap by shifting later lines down one slot; the old last slot keeps
				// its reference but lies past the new count and is not read.
				System.arraycopy(fLines,i + 1,fLines,i,fLineCount - (i + 1));
	   	}
	  		fLineCount--;
	  	}

		return;
	 }

  /**
   * Must be called before outputCSVData, since writeCSVFile reads the encoding on every write; the
   * name is passed to String.getBytes, except that UTF-16 is handled specially there.
   */
  public void setEncode(String fEnc) {
  	this.fEnc = fEnc;
  }

}
