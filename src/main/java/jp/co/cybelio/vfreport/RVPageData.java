/*
 * Groups one page's graphics and text: the add overloads route boxes, lines and bitmaps to an
 * RVGraphicData and text to an RVTextData, each of which sorts by position and returns the insert
 * index.
 */
package jp.co.cybelio.vfreport;

class RVPageData {

	protected RVGraphicData fGraphics;
	protected RVTextData fText;

	//publicコンストラクタ
	public RVPageData() {
		fGraphics = new RVGraphicData();
		fText = new RVTextData();
	}

	public int add(BoxDataAccess box) {
		return fGraphics.add(box);
	}
	public int add(LineDataAccess line) {
		return fGraphics.add(line);
	}
	public int add(BmpDataAccess bmp) {
		return fGraphics.add(bmp);
	}
	public int add(RVTextBaseData text) {
		return fText.add(text);
	}

	//グラフィック情報を取得する
	public RVGraphicData getGraphicData() {
		// Returns the live object, not a copy, so changes made through it affect this page.
		return fGraphics;
	}

	//テキスト情報を取得する
	public RVTextData getTextData() {
		return fText;
	}

	//囲い枠テーブルを取得する
	public BoxDataAccess[] getBoxTable() {
		return fGraphics.getBoxTable();
	}

	//線テーブルを取得する
	public LineDataAccess[] getLineTable() {
		return fGraphics.getLineTable();
	}

	//ＢＭＰテーブルを取得する
	public BmpDataAccess[] getBmpTable() {
		return fGraphics.getBmpTable();
	}

	//テキストテーブルを取得する
	public RVTextBaseData[] getTextTable() {
		return fText.getTextTable();
	}
}
