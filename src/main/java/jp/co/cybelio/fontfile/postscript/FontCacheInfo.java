/*
 * Caches two per-character lookups for a font: character code to glyph ID, and character code to
 * advance. Each lookup keeps separate maps for horizontal and vertical writing, so the two
 * directions never share entries. Callers test with an exist method, read with a get method and
 * store with an add method. The get methods return -1 on a miss, so only the exist methods tell a
 * miss apart from a stored -1. Adding the same code again replaces the earlier value.
 */
package jp.co.cybelio.fontfile.postscript;

import java.util.HashMap;

/**
 * <p>Title: FontCacheInfo</p>
 * @version $Revision: 8.0 $
 */
public class FontCacheInfo {
    public static final String cvsid = "$Revision: 8.0 $";

    // キャッシュ用情報 HashMap<Integer, Integer>
    // 文字コード→GID情報
    protected HashMap cacheCodeToGidH = new HashMap();
    /**
     * The maps pair Integer character codes with Integer values: glyph IDs in the CodeToGid maps
     * and advances in the CodeAdvance maps.
     */
    protected HashMap cacheCodeToGidV = new HashMap();
    // 送長情報
    protected HashMap cacheCodeAdvanceH = new HashMap();
    protected HashMap cacheCodeAdvanceV = new HashMap();

    public FontCacheInfo() {
    }

    /**
     * キャッシュ用情報 文字コードからGIDの存在チェック
     * @param vertical : 縦書指定     
     * @param charCode : キャッシュしているか否かのチェックを行う文字コード
     * @return boolean : false=キャッシュ無し, true=キャッシュ有り
     */
    public boolean existCacheCodeToGid(boolean vertical, int charCode) {
        boolean exist = false;
        Integer keyChar = new Integer(charCode);
        if (vertical) {
            if (this.cacheCodeToGidV.containsKey(keyChar) == true) {
                exist = true;
            }
        } else {
            if (this.cacheCodeToGidH.containsKey(keyChar) == true) {
                exist = true;
            }
        }
        return exist;
    }

    /**
     * Stores or overwrites the glyph ID for this code in the map for the given direction only.
     */
    public void addCacheCodeToGid(boolean vertical, int charCode, int gid) {
        Integer keyChar = new Integer(charCode);
        Integer valGid = new Integer(gid);
        if (vertical) {
            this.cacheCodeToGidV.put(keyChar, valGid);
        } else {
            this.cacheCodeToGidH.put(keyChar, valGid);
        }
    }

    /**
     * キャッシュ用情報 文字コードからGIDの取得
     *
     * @param vertical : 縦書指定     
     * @param charCode : キャッシュ情報を保存している文字コード値
     * @return int : GID (キャッシュ無しの場合は-1)
     */
    public int getCacheCodeToGid(boolean vertical, int charCode) {
        // Starts at -1 so a miss returns -1; a cached -1 looks the same, which is why
        // existCacheCodeToGid exists.
        int gid = -1;
        Integer keyChar = new Integer(charCode);
        Integer valGid = null;
        if (vertical) {
            valGid = (Integer)this.cacheCodeToGidV.get(keyChar);
        } else {
            valGid = (Integer)this.cacheCodeToGidH.get(keyChar);
        }
        if (valGid != null) {
            gid = valGid.intValue();
        }
        return gid;
    }

    /**
     * キャッシュ用情報 文字コードから送長値の存在チェック
     * @param vertical : 縦書指定     
     * @param charCode : キャッシュしているか否かのチェックを行う文字コード
     * @return boolean : false=キャッシュ無し, true=キャッシュ有り
     */
    public boolean existCacheCodeAdvance(boolean vertical, int charCode) {
        boolean exist = false;
        Integer keyChar = new Integer(charCode);
        if (vertical) {
            if (this.cacheCodeAdvanceV.containsKey(keyChar) == true) {
                exist = true;
            }
        } else {
            if (this.cacheCodeAdvanceH.containsKey(keyChar) == true) {
                exist = true;
            }
        }
        return exist;
    }

    /**
     * Stores or overwrites the advance for this code in the map for the given direction only.
     */
    public void addCacheCodeAdvance(boolean vertical, int charCode, int advance) {
        Integer keyChar = new Integer(charCode);
        Integer valGid = new Integer(advance);
        if (vertical) {
            this.cacheCodeAdvanceV.put(keyChar, valGid);
        } else {
            this.cacheCodeAdvanceH.put(keyChar, valGid);
        }
    }

    /**
     * キャッシュ情報 文字コードから送長値の取得
     *
     * @param vertical : 縦書指定     
     * @param charCode : キャッシュ情報を保存している文字コード値
     * @return int : 送長値 (キャッシュ無しの場合は-1)
     */
    public int getCacheCodeAdvance(boolean vertical, int charCode) {
        // Starts at -1 for a miss, the same rule as getCacheCodeToGid; check existCacheCodeAdvance
        // first when -1 could be a real value.
        int advance = -1;
        Integer keyChar = new Integer(charCode);
        Integer valAdvance = null;
        if (vertical) {
            valAdvance = (Integer)this.cacheCodeAdvanceV.get(keyChar);
        } else {
            valAdvance = (Integer)this.cacheCodeAdvanceH.get(keyChar);
        }
        if (valAdvance != null) {
            advance = valAdvance.intValue();
        }
        return advance;
    }


}
