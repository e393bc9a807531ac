/*
 * Dot-printer driver that reports its own name and revision. It also answers the calibration
 * question with a constant, so the reset command is requested on every call, and a debug line is
 * written when debug mode is on.
 */
package jp.co.cybelio.vfreport;

/**
 * PFIマネージャ（ESCP互換モード）のラスターイメージデータフォーム 
 * 出力プリンタドライバ
 */
public class PrinfinaMANAGERESCP extends DotPrinter {

	public static final String cvsid = "$Revision: 8.1 $";

	// このプリンタドライバ名を定義
	public String getName() {
		return "PrinfinaMANAGERESCP";
	}

	// バージョンを取得します。
	public String getVersion() {
		return cvsid;
	}

	/**
	 * 印字位置キャリブレーション用のリセットコマンドを出力するか
	 */
	final boolean getESCPInitCommand() {
		// PFI マネージャ（ESCP）の場合は常にリセットコマンドを出力する。
		if (true == this.isDebugMode())
			debugPrint("PrinfinaMANAGERESCP calibration; Reset command: Enable (always)");
		// The result never depends on options or state.
		return true;
	}
}
