/*
 * Static entry points that expose FormeRequestHandler2 only through the TextAreaAccess interface
 * and pass version checks straight to it.
 */
package jp.co.cybelio.forme2.formeHandler.formeInterface;

import jp.co.cybelio.forme2.formeHandler.FormeRequestHandler2;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.TextAreaAccess;

/**
 * formeライブラリを各種言語(現状C#のみ)にて
 * 使用する場合のインターフェース
 *
 */
public class FormeInterface {

	/**
	 * @return jar内のforme2.FormeHandler2のインターフェースを返す
	 */
	public static TextAreaAccess getTextAreaAccess() {
		// Each call returns a new handler; nothing here is cached or shared between callers.
		return new FormeRequestHandler2();
	}

	/**
	 * @return jar内のforme2.FormeHandler2のインターフェースを返す
	 */
	public static TextAreaAccess getTextAreaAccess(int width, int height,
			boolean isFontFile) {
		return new FormeRequestHandler2(width, height, isFontFile);
	}

	/**
	 * @return jar内のforme2のバージョン情報が名前空間の命名に沿ってるかを返す
	 */
	public static boolean checkVersionInfo() {
		return FormeRequestHandler2.checkVersionInfo();
	}

	/**
	 * @param version 製品が想定する forme2 名前空間の上限バージョン
	 * @return 製品バージョンが取得でき、その値が version 以下なら true
	 */
	public static boolean checkVersionInfo(float version) {
		// The float bound is forwarded unchanged; the comparison itself happens in
		// FormeRequestHandler2.
		return FormeRequestHandler2.checkVersionInfo(version);
	}
}
