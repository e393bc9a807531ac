/*
 * Loads a printer pattern file into a BarcodePrinterInfoFile and validates it through
 * PatternManager.checkData. Only if that passes does it install the PatternManager and set the
 * initialized flag. The inner PatternManager is non-static and reads the outer currentGroupName,
 * so setCurrentBarcodeKind must be called before isTarget or resolve to choose the group whose
 * pattern is used. resolve turns an array of keys into a byte stream by appending each key's
 * values, and adjustSize then sums those bytes into the barcode's width. testSelf runs this whole
 * chain for a CODE128 key sequence and prints the result.
 */
package jp.co.cybelio.barcode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * プリンタ情報を管理する
 * プリンタの機種が追加された場合は，仕様書に変更を行うこと
 */
public class BarcodePrinterInfoManager {
	///RCSID
	public static final String cvsid = "$Revision: 5.0 $";
	/**
	 * group名定義
	 */
	private static final String GROUP_JAN = "JAN";
	private static final String GROUP_ITF = "ITF";
	private static final String GROUP_CODE39 = "CODE39";
	private static final String GROUP_NW7 = "NW7";
	private static final String GROUP_CODE128 = "CODE128";
	private static final String GROUP_POST_NUMBER = "POST_NUMBER";
	/**
	 * Result of toGroupName for kinds that isSupported rejects or that the switch does not list.
	 */
	private static final String GROUP_UNKNOWN = "";

	private boolean initializedFlag = false;
	/**
	 * Replaced only after checkData succeeds, so a failed initialize leaves the previous manager
	 * and flag unchanged.
	 */
	private PatternManager patternManager = null;
	/**
	 * Set by setCurrentBarcodeKind and read by PatternManager's public isTarget and resolve; it is
	 * null until the first set call.
	 */
	private String currentGroupName = null;

	/**
	 * 初期化
	 */
	public void initialize(String barcodePrinterDataFilePath) throws Exception {
		// The new manager is built and checked first and assigned last, so an exception from Load
		// or checkData skips both assignments below.
		BarcodePrinterInfoFile inputFile = new BarcodePrinterInfoFile();
		//バーコード情報ファイルロード
		if (barcodePrinterDataFilePath != null && !barcodePrinterDataFilePath.equals("")) {
			// With a null or empty path, Load is not called and the manager is built over the
			// unloaded file object.
			inputFile.Load(new File(barcodePrinterDataFilePath));
		}
		//インスタンス化
		PatternManager newPatternManager = new PatternManager(inputFile);
		//データチェック
		newPatternManager.checkData();

		//現在の値に反映
		this.patternManager = newPatternManager;
		this.initializedFlag = true;
	}

	/**
	 * 初期化しているか
	 * @return true:初期化している
	 */
	public boolean isInitialized() {
		return this.initializedFlag;
	}

	/**
	 * 対象となるバーコードの種類を設定する
	 * @param barcodeKind バーコードの種類コード
	 */
	public void setCurrentBarcodeKind(int barcodeKind) {
		currentGroupName = toGroupName(barcodeKind);
	}

	/**
	 * パターンマネージャを取得する
	 * @return パターンマネージャ
	 */
	public PatternManager getPatternManager() {
		return this.patternManager;
	}

	/**
	 * 変換されたパターンの要素幅の合計からバーコードのサイズを設定する
	 * @param romBMapStream 変換されたバーコード
	 * @param romBMapSize romBMapStreamのサイズ
	 * @param zFactor 縮率(未使用)
	 * @param barcode サイズの設定先
	 * @return 0:正常
	 */
	public static int adjustSize(
		ByteArrayOutputStream romBMapStream,
		int romBMapSize,
		int zFactor,
		Barcode barcode) {
		int sumNarrowBarPatternSize = 0;

		// The caller's size must equal the number of bytes written so far, or
		// IllegalArgumentException is thrown.
		byte[] barcodeElementArray = romBMapStream.toByteArray();
		if (romBMapSize != barcodeElementArray.length) {
			//サイズ不一致
			throw new IllegalArgumentException("error");
		}

		// Every element value is added as a signed byte, e.g. elements 2,1,2,2,2,2 sum to 11, and
		// the total becomes both the default width and the width.
		for (int i = 0; i < romBMapSize; i++) {
			sumNarrowBarPatternSize = sumNarrowBarPatternSize + barcodeElementArray[i];
		}

		//TODO MAGIC NUMBER
		barcode.setDefWidth(sumNarrowBarPatternSize);
		barcode.setWidth(sumNarrowBarPatternSize);
		barcode.setNarrowSize(2);
		barcode.setWideSize(2);

		return 0;
	}

	/**
	 * バーコードの種類からgroup名に変換する
	 * 対応してないものが指定された場合は空文字を返す
	 * @param barcodeKind バーコードの種類
	 * @return group名
	 */
	private static String toGroupName(int barcodeKind) {

		String retString = GROUP_UNKNOWN;

		// The supported check runs first, so a rejected kind returns the empty group without
		// reaching the switch.
		if (isSupported(barcodeKind) == false) {
			//未対応バーコードの場合
			return retString;
		}

		// Several kinds share one group, e.g. 16, 20 and 22 all map to CODE128, which selects one
		// pattern set in the file.
		switch (barcodeKind) {
			case 13 :
			case 14 :
			case 17 :
			case 18 :
			case 21 :
				retString = GROUP_JAN;
				break;

			case 15 :
				retString = GROUP_ITF;
				break;

			case 11 :
			case 12 :
				retString = GROUP_CODE39;
				break;

			case 10 :
				retString = GROUP_NW7;
				break;

			case 16 :
			case 20 :
			case 22 :
				retString = GROUP_CODE128;
				break;

			case 19 :
				retString = GROUP_POST_NUMBER;
				break;

			default :
				retString = GROUP_UNKNOWN;
		}

		return retString;
	}

	/**
	 * 対応しているバーコード種類か
	 * バーコード種別の追加時にはここに条件を追加すること
	 */
	private static boolean isSupported(int barcodeKind) {

		boolean retBool = false;

		// Kind 22 is the only kind accepted here.
		switch (barcodeKind) {
			case 22 :
				retBool = true;
				break;

			default :
				retBool = false;
				break;
		}

		return retBool;
	}

	/**
	 * デバック用測定コード
	 * CODE128のパターンを読み込ませる場合の動作確認用
	 */
	public static void testSelf(String filePath) {
		//CODE128のパターンの動作
		BarcodePrinterInfoManager bpim = new BarcodePrinterInfoManager();
		// A failed load or check prints the stack trace and ends the test without any output.
		try {
			bpim.initialize(filePath);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		bpim.setCurrentBarcodeKind(16);
		PatternManager pageManager = bpim.getPatternManager();

		if (pageManager.isTarget()) {
			//対象バーコード
			ArrayList keyList = new ArrayList();
			// The key sequence is start code 105, five code values and then STOP, so with
			// checkData's rules it yields six 6-element patterns plus a 7-element stop.
			keyList.add(pageManager.makeKey(105)); //start
			keyList.add(pageManager.makeKey(102));
			keyList.add(pageManager.makeKey(4));
			keyList.add(pageManager.makeKey(1));
			keyList.add(pageManager.makeKey(2));
			keyList.add(pageManager.makeKey(6));
			keyList.add(pageManager.KEY_STOP);

			String[] keyArray = (String[]) keyList.toArray(new String[0]);
			// The capacity and the size passed to adjustSize are both 6*(7-1)+7 = 43, matching
			// what resolve writes; any other count would make adjustSize throw.
			ByteArrayOutputStream astream = new ByteArrayOutputStream(6 * (keyList.size() - 1) + 7);
			pageManager.resolve(keyArray, astream);

			Barcode barcode = new Barcode();

			int magnification = 0;
			BarcodePrinterInfoManager.adjustSize(astream, 6 * (keyList.size() - 1) + 7, magnification, barcode);
			//変換結果の出力
			byte[] bArray = astream.toByteArray();

			// One bracketed value is printed per element, with a line break after every sixth, so
			// each 6-element pattern takes one row and the 43rd value ends up alone.
			for (int i = 0; i < bArray.length; i++) {
				System.out.print("[" + String.valueOf(bArray[i]) + "]");
				if (((i + 1) % 6) == 0) {
					System.out.println();
				}
			}
			System.out.println();
		}
	}

	/**
	 * パターン参照
	 * 返す文字列を変更する場合はここを変更すること
	 */
	public class PatternManager {
		/**
		 * Fixed key names used alongside the numeric keys from makeKey; checkData requires only
		 * KEY_STOP.
		 */
		public final String KEY_START = "START";
		public final String KEY_STOP = "STOP";
		public final String KEY_LEFT_GUARD = "LEFT_GUARD";
		public final String KEY_CENTER = "CENTER";
		public final String KEY_RIGHT_GUARD = "RIGHT_GUARD";
		public final String KEY_GAP = "GAP";

		private BarcodePrinterInfoFile barcodePrinterInfoFile = null;

		private PatternManager(BarcodePrinterInfoFile barcodePrinterInfoFile) {
			this.barcodePrinterInfoFile = barcodePrinterInfoFile;
		}

		/**
		 * 文字コードに対し，keyを生成
		 */
		public String makeKey(int code) {
			return String.valueOf(code);
		}

		public String makeKey(char code) {
			return String.valueOf(code);
		}

		/**
		 * 文字コードに対し，keyを生成
		 */
		public String makeKeyForJAN(char code, boolean isLeft, boolean isOdd) {
			// The right side always uses the RIGHT_ODD_ prefix; e.g. '5' on the left with even
			// parity gives LEFT_EVEN_5.
			return (isLeft ? (isOdd ? "LEFT_ODD_" : "LEFT_EVEN_") : "RIGHT_ODD_").concat(String.valueOf(code));
		}

		/**
		 * 対象バーコード種類か
		 */
		public boolean isTarget() {
			return isTarget(currentGroupName);
		}

		/**
		 * 対象バーコード種類か
		 * @param group チェックするgroup名
		 * @return true:指定したgroup名に対応するバーコードはプリンタ情報デファイル内に記述されている
		 */
		private boolean isTarget(String group) {
			// A group counts as a target only when the file has that group and the group holds a
			// pattern.
			return (getPattern(group) != null);
		}

		/**
		 * 変換する
		 * @param key パターン情報参照用キー
		 * @param target 変換されたパターンの出力先
		 */
		public void resolve(final String[] key, ByteArrayOutputStream target) {
			resolve(currentGroupName, key, target);
		}

		/**
		 * 変換する
		 * @param key パターン情報参照用キー
		 * @param target 変換されたパターンの出力先
		 */
		private void resolve(final String group, final String[] key, ByteArrayOutputStream target) {
			// Without a pattern for the group nothing is written, and the stream stays as it was.
			BarcodePrinterInfoFile.Pattern pattern = getPattern(group);
			if (pattern == null) {
				return;
			}

			//key配列を処理する
			for (int i = 0; i < key.length; i++) {
				// Each key's values are appended in key order, so the output follows the key array
				// exactly.
				Byte[] bytes = pattern.getValues(key[i]);

				for (int j = 0; j < bytes.length; j++) {
					target.write(bytes[j].byteValue());
				}
			}
		}

		/**
		 * 対象パターンを取得する
		 * 対象でない場合はnull
		 */
		private BarcodePrinterInfoFile.Pattern getPattern(String group) {
			BarcodePrinterInfoFile.Pattern pattern = null;
			BarcodePrinterInfoFile.Group barcodeGroup = barcodePrinterInfoFile.getGroup(group);
			if (barcodeGroup != null) {
				pattern = barcodeGroup.getPattern();
			}

			return pattern;
		}

		/**
		 * データチェック
		 * データファイルパターン定義取得ができた段階でデータチェックは完了しているが，内部データ保持のために必要な情報が
		 * 設定ファイルに定義されているかを確認する必要がある
		 */
		private void checkData() throws Exception {
			boolean checkResult = true;
			String target = "";
			String rec = "";

			// Only CODE128 is checked, and a file without a CODE128 pattern passes.
			if (checkResult == true) {
				//CODE128チェック
				target = GROUP_CODE128;
				BarcodePrinterInfoFile.Pattern pattern = getPattern(target);
				if (pattern != null) {
					//MAGIC NUMBER
					for (int i = 0; i <= 105; i++) {
						// Codes 0 to 105 must each have exactly six values; the first missing or
						// wrong key stops the loop and is named in the exception.
						rec = makeKey(i);
						Byte[] bytes = pattern.getValues(rec);
						if (bytes == null) {
							checkResult = false;
							break;
						}
						if (bytes.length != 6) {
							checkResult = false;
							break;
						}
					}

					if (checkResult == true) {
						rec = KEY_STOP;
						Byte[] bytes = pattern.getValues(rec);
						// STOP needs seven values, one more than a code key.
						if (bytes == null || bytes.length != 7) {
							checkResult = false;
						}
					}
				}
			}

			// E.g. a key 12 with five values gives "barcode pattern file error:
			// [CODE128]record=12".
			if (checkResult == false) {
				//データ不整合時に例外を生成
				throw new Exception("barcode pattern file error: [" + target + "]record=" + rec);
			}
		}
	}
}
