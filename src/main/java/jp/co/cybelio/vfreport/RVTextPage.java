/*
 * Adds to a text table the bare name of a form file and builds an RVPageFormat from the stored
 * text items. makePageFormat feeds the items in their sorted order, and the format's own y-then-x
 * insertion keeps that order.
 */
package jp.co.cybelio.vfreport;

import java.io.File;

class RVTextPage extends RVTextData {

	private String fFile		= null;

	//publicコンストラクタ
	public RVTextPage() {
	}

	//TIFFバックページのファイル名を設定する
	public void setFormFile(String path) {
		File f = new File(path);
		fFile = f.getName();
	}

	//TIFFバックページのファイル名を取得する
	public String getFormFile() {
		return fFile;
	}

	//TIFFバックページのファイル名が同じかをチェックする
	public boolean checkForm(String path) {
		// setFormFile must have run first to fill fFile; only final name components are compared,
		// ignoring case.
		File f = new File(path);
		//ファイル名を比較する（大文字・小文字を区別しない）
		return (fFile.compareToIgnoreCase(f.getName()) == 0);
	}

	//ページ書式情報の生成を行う
	public RVPageFormat makePageFormat(int label) {
		RVPageFormat pageFmt = new RVPageFormat();
		for (int i = 0; i < fTextCount; i++) {
			int ypos = fTextTable[i].getPosY();
			pageFmt.add(fTextTable[i].getPosX(),
				ypos,
				fTextTable[i].getEndPos(),
				fTextTable[i].getKeta(),
				fTextTable[i].getPoint(),
				fTextTable[i].getKind(),
				fTextTable[i].getFontType(),
				fTextTable[i].getScaleW(),
				fTextTable[i].getScaleH());
		}
		return pageFmt;
	}
}
