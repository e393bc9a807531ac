/*
 * Describes one form page: the inherited box, line and bitmap tables plus the bare name of a form
 * file and a generated form name. compare treats another page as equal only when its form file
 * name matches ignoring case, its three counts match, and every box, line and bitmap matches at
 * the same index under the grid rounding set by the constructor.
 */
package jp.co.cybelio.vfreport;

import java.io.File;

class RVFormPage extends RVGraphicData {

	private String		fFile	= null;		//TIFFバックページファイル名
	private String		fForm	= null;		//フォーム名

	//publicコンストラクタ
	public RVFormPage() {
		// Defaults give a grid cell of 8 by 16 units at resolution 240; the inherited element
		// compares round coordinates to these cells.
		fBaseX = 8;
		fBaseY = 16;
		fResolution = 240;
	}

	//publicコンストラクタ
	public RVFormPage(int x, int y, int reso) {
		fBaseX = x;
		fBaseY = y;
		fResolution = reso;
	}

	//TIFFバックページのファイル名を設定する
	public void setFormFile(String path) {
		File f = new File(path);
		fFile = f.getName();
	}

	//フォーム名を設定する
	public void setFormName(int cnt) {
		//カウント数を７桁の１０進文字列にして先頭にＦを付加する
		String str = "0000000" + cnt;
		// Example: cnt 42 gives "000000042", whose last seven characters make "F0000042".
		fForm = "F" + str.substring(str.length() - 7);
	}

	//TIFFバックページのファイル名を取得する
	public String getFormFile() {
		return fFile;
	}

	//フォーム名を取得する
	public String getFormName() {
		return fForm;
	}

	//他オブジェクトとの比較処理を行う
	public int compare(RVFormPage obj) {
		int comp = -1;
		//ファイル名・線、囲い枠、ＢＭＰファイル数の比較を行う
		if (checkForm(obj.getFormFile()) == true && obj.getBoxCount() == fBoxCount && obj.getLineCount() == fLineCount && obj.getBmpCount() == fBmpCount) {
			comp = 0;
		}
		if (comp == 0) {
			//囲い枠の比較を行うための準備
			BoxDataAccess[] boxs = obj.getBoxTable();
			if (boxs.length == fBoxCount) {
				comp = 0;
			} else {
				comp = -1;
			}
			//すべての囲い枠の比較を行う
			for (int i = 0; i < fBoxCount && comp == 0; i++) {
				comp = compare(fBoxTable[i], boxs[i]);
			}
		}
		if (comp == 0) {
			//線の比較を行うための準備
			LineDataAccess[] lines = obj.getLineTable();
			if (lines.length == fLineCount) {
				comp = 0;
			} else {
				comp = -1;
			}
			//すべての線の比較を行う
			for (int i = 0; i < fLineCount && comp == 0; i++) {
				comp = compare(fLineTable[i], lines[i]);
			}
		}
		if (comp == 0) {
			//ＢＭＰの比較を行うための準備
			BmpDataAccess[] bmps = obj.getBmpTable();
			if (bmps.length == fBmpCount) {
				comp = 0;
			} else {
				comp = -1;
			}
			//すべてのＢＭＰの比較を行う
			for (int i = 0; i < fBmpCount && comp == 0; i++) {
				comp = compare(fBmpTable[i], bmps[i]);
			}
		}
		return comp;
	}

	//TIFFバックページのファイル名が同じかをチェックする
	public boolean checkForm(String path) {
		File f = new File(path);
		//ファイル名を比較する（大文字・小文字を区別しない）
		return (fFile.compareToIgnoreCase(f.getName()) == 0);
	}
}
