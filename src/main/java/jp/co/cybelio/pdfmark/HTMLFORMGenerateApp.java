/*
 * Turns the forms named by -F into one output file through the Vrw32 engine with the HTMLFORM
 * printer, then exits with that file's size. Arguments are parsed first. The engine is then
 * initialised, given printer, spool mode and output file, and fed each form in turn. VrQuit runs
 * in a finally block.
 */
package jp.co.cybelio.pdfmark;

import java.io.File;
import java.util.Vector;

import jp.co.cybelio.vfreport.Vrw0;
import jp.co.cybelio.vfreport.Vrw32;

/**
 *  HTML FORM生成 インタフェースクラス.
 */
public class HTMLFORMGenerateApp {
	/** 
	 * バージョン管理用の識別子 
	 */
	public final static String cvsid = "$Revision: 5.0 $";

	private static final String DEFAULT_FORM = "";
	private static final String DEFAULT_PS = "";

	/**
	 * 指定した帳票を出力する．
	 * 終了コードは，成功時は出力ファイルのサイズ，失敗時は負のエラーコード．
	 * @param args 帳票コマンド (-F 帳票ファイル... -H 出力ファイル)
	 */
	public static void main(String args[]) {
		// 印刷する帳票.
		String[] forms = new String[] { DEFAULT_FORM };
		String ps = DEFAULT_PS;

		// -F で指定された帳票の一覧．
		Vector formList = new Vector();

		// 帳票インスタンスハンドル.
		Vrw0 vrw = null;

		int rc = 0;

		// コマンドの解析．
		for (int i = 0; i < args.length; i++) {
			// 引数がオプションの場合．
			char ch0 = args[i].charAt(0);
			// Options start with '-' or '/' and match on their second letter in either case. An
			// option with no following value is skipped, and a repeated -H keeps the last name.
			if ((ch0 == '-' || ch0 == '/') && args[i].length() > 1) {
				char ch1 = args[i].charAt(1);
				switch (ch1) {
					case 'F' :
					case 'f' :
						if (i + 1 < args.length)
							formList.addElement(args[++i]);
						break;
					case 'H' :
					case 'h' :
						if (i + 1 < args.length)
							ps = args[++i];
				}
			}
		}
		if (formList.size() > 0) {
			forms = new String[formList.size()];
			formList.copyInto(forms);
		}

		vrw = new Vrw32();

		rc = vrw.VrInit();		// 帳票処理を開始する．
		if (rc < 0) {
			// Exiting here, before the try, means VrQuit is called only after VrInit succeeds.
			System.exit(rc);
		}
		int quitRc;
		try {
			rc = vrw.VrSetPrinter("HTMLFORM", "HTMLFORM");	// 印刷機名を設定する．
			if(rc >= 0){
				vrw.VrComout("/{SPLM 2}/");			// 生成方法を指定する．
				rc = vrw.VrSetSpoolFileName2(ps);	// 出力ファイルを設定する．
				boolean spoolOk = rc >= 0;

				boolean printed = false;
				// 指定した帳票を印刷する．
				for (int i = 0; spoolOk && i < forms.length; i++) {
					rc = vrw.VrSetForm(forms[i], 1);
					if (rc >= 0) {
						// 後続帳票まとめコマンド
						vrw.VrComout("/{FOUT 1}/");

						rc = vrw.VrEndPage();	// 帳票を最後に排紙する．
						printed = true;
					}
				}
				// One printed form is enough to set rc to 0, which replaces the result of any
				// later form that failed.
				if (printed == true) {
					rc = 0;
				}
			}
		} finally {
			quitRc = vrw.VrQuit();		// 帳票を終了する．
		}

		// Only an rc of 0 takes the quit code and then the file size; for example, a 2048-byte
		// output exits with 2048.
		if (rc == 0) {
			rc = quitRc;
			if (rc >= 0) {
				rc = (int)new File(ps).length();
			}
		}
		System.exit(rc);
	}
}
