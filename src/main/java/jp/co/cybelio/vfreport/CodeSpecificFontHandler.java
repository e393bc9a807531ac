/*
 * Maps a character code, under an upper index of 0 or 1, to a replacement code and a
 * SoftFontManager for a named font file under the home directory. addCharCodeMapping fills one or
 * both tables and gets its manager from getSpecialSoftFontManager, which keeps one manager per
 * font name. checkExist looks a code up and stores the hit in fLastChecked. getManager and getCode
 * then read that stored entry, so they only mean something after checkExist, and they return null
 * or -1 when the last lookup missed.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.util.Hashtable;

import jp.co.cybelio.util.SoftFontManager;

/**
 * 外字フォント管理クラス.
 * 
 */
public class CodeSpecificFontHandler {

  public static final String cvsid = "$Revision: 5.0 $";

  /** 拡張文字セットフォント対応用のMAP *(拡張文字セットフォント対応添加文字セット対応) */
  private static final int SPECIAL_FONT_COUNT = 2;
  /**
   * Keyed by font name and created on first use, so every mapping that names the same font file
   * shares one manager.
   */
  private Hashtable fSpecialFontManagers; // 特殊な文字リソース（∴など）用のSoftFontManager
  /**
   * The index is the upper value (0 or 1), and each table maps an Integer textCode to a
   * CodeSpecificSoftFont.
   */
  private Hashtable[] fSpecialFontTable = new Hashtable[SPECIAL_FONT_COUNT]; // 特殊用文字用の文字コード対応表

  /**
   * Result of the most recent checkExist, or null after a miss; getManager and getCode read it.
   */
  private CodeSpecificSoftFont fLastChecked;

  /**
   * 特殊な文字リソース（∴など）用のSoftFontManagerを取得する.
   */
  public SoftFontManager getSpecialSoftFontManager(String fontName) {
    SoftFontManager manager = null;
    // On the first call the cache is created and the lookup is skipped, because an empty table
    // can't hold the name.
    if (fSpecialFontManagers == null) {
      fSpecialFontManagers = new Hashtable();
    } else {
      manager = (SoftFontManager)fSpecialFontManagers.get(fontName);
    }
    if (manager == null) {
      manager = new SoftFontManager(new String[] { fontName }, home);
      fSpecialFontManagers.put(fontName, manager);
    }
    return manager;
  }

  private class CodeSpecificSoftFont {

    int code;
    SoftFontManager manager;

    public CodeSpecificSoftFont(int code, SoftFontManager manager) {
      super();
      this.code = code;
      this.manager = manager;
    }

    public SoftFontManager getManager() {
      return this.manager;
    }

    public int getCode() {
      return this.code;
    }
  }

  /**
   * ホームディレクトリ.
   */
  protected File home;

  /**
   * コンストラクタ.
   * 
   * @param home
   *          ホーム
   */
  public CodeSpecificFontHandler(File home) {
    this.home = home;
  }

  /** *(拡張文字セットフォント対応添加文字セット対応) */
  /**
   * 文字コードの上位,下位,対象文字セット, 対象フォントファイル,(と、外字RESファイル名のセット)を格納する.
   */
  public void addCharCodeMapping(int upper, int lower, int textCode, String destFontFile) {
    // Only indexes 0 and 1 are visited: upper 99 writes the mapping into both tables, upper 0 or 1
    // writes into that table only, and any other upper writes nothing.
    for (int i = 0; i <= 1; i++) {
      if (i == upper || upper == 99) {
        if (fSpecialFontTable[i] == null) {
          fSpecialFontTable[i] = new Hashtable();
        }
        SoftFontManager fontManager = getSpecialSoftFontManager(destFontFile);

        CodeSpecificSoftFont value = new CodeSpecificSoftFont(lower, fontManager);
        // A later mapping with the same upper and textCode replaces the earlier one.
        fSpecialFontTable[i].put(new Integer(textCode), value);
      }
    }
  }

  /** *(拡張文字セットフォント対応添加文字セット対応) */
  /**
   * 文字コードのマッピングが存在するかを返す.
   */
  public boolean existCharCodeMapping() {
    // 登録されていますか？
    boolean isExist = false;
    // True once either table exists, that is, after any addCharCodeMapping call with upper 0, 1 or
    // 99.
    for (int i = 0; i < fSpecialFontTable.length; i++) {
      if (fSpecialFontTable[i] != null) {
        isExist = true;
        break;
      }
    }
    return isExist;
  }

  /** *(拡張文字セットフォント対応添加文字セット対応) */
  /**
   * 特殊文字かを確認する.
   */
  public boolean checkExist(int upper, int textCode) {
    // Cleared first so that a miss, or an upper outside 0..1, does not leave the previous hit
    // readable through getCode and getManager.
    fLastChecked = null;
    if (upper >= 0 && upper <= 1 && fSpecialFontTable[upper] != null) {
      fLastChecked = ((CodeSpecificSoftFont)fSpecialFontTable[upper].get(new Integer(textCode)));
    }
    return fLastChecked != null;
  }

  public SoftFontManager getManager() {
    return fLastChecked != null ? fLastChecked.getManager() : null;
  }

  /**
   * 文字コードを取得.
   * 
   * @return textCode 表示する文字コード
   */
  public int getCode() {
    // 直前のcheckExistの結果を使う
    return fLastChecked != null ? fLastChecked.getCode() : -1;
  }

}
