/*
 * Holds one text style as a property bean that can be copied, compared and scaled: full-width and
 * half-width font indices, a size, bold and italic bit flags, an IndexColor, and an alignment
 * paired with an alignment mode. The constructors, copy and setColor re-parent the assigned color
 * to this style. The style is itself linked to a parent bean, which the font-name setters walk up
 * to reach a GraphicProperties and its document FontManager. Font indices can later be remapped
 * with convertFontIndex. The referenced indices and RGB values can be gathered into
 * caller-supplied sets with getFontIndexSet and getColorSet.
 */
package jp.co.cybelio.text;

import java.io.Serializable;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.font.FontData;
import jp.co.cybelio.font.FontManager;
import jp.co.cybelio.graphics.GraphicInfo;
import jp.co.cybelio.graphics.style.IndexColor;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.SVFPropertyBean;

/**
 * TextObjectExにて、単一スタイルの文字列を保持するためのクラス。
 *
 */
public class SimpleTextStyle implements SVFPropertyBean, Serializable {

    /** 全体を自動調節するようにするための定数(setAlignMode()用) */
    public static final int ALL = 0;

    /** 中央揃えの際に自動調節を行うようにする為の定数(setAlignMode()用) */
    public static final int CENTER_ONLY = 1;

    /** 両端揃えの際に自動調節を行うようにする為の定数(setAlignMode()用) */
    public static final int LEFT_RIGHT_ONLY = 2;

    /** 表示する文字列の長さに応じて、自動的に整列方法(自動整列/固定整列)を切り替える */
    public static final int AUTO = 3;

    /** 常に設定された文字整列にて表示する */
    public static final int FIXED = 4;

    /** フォントの設定などに関する未設定値を表す固定値 */
    public static final int UNDEFINED_INDEX = -1;

    // 中身のフィールド //

    /** フォントデータID (-1が未設定) */
    public int fontIndex = UNDEFINED_INDEX;

    /** フォントデータID(半角用) (-1が未設定) */
    public int fontIndexHan = UNDEFINED_INDEX;

    /** フォントサイズ (未設定時は10.8となる) */
    public float fontSize;

    /** フォントのスタイル */
    public int fontStyle;

    /** フォントの色 */
    public IndexColor color;

    /** 文字列の配置方針 (0:左揃え, 1:右揃え, 2:中央揃え) */
    public int alignment;

    /**
     * Being transient, it is not serialized, so a deserialized style reads 0, which is ALL.
     * equalsTo does not compare it.
     */
    private transient int alignMode = ALL;

    /** 親ビーン */
    private transient SVFPropertyBean parent = null;

    /**
     * copy() copies it and equalsTo() compares it; nothing else in this class reads it.
     */
    public int autoFitting = 0;

    /**
     * 新しいインスタンスを作成する。
     */
    public SimpleTextStyle() {

        // Defaults are plain style, 10.8 pt, color index 1 and left alignment; both font indices
        // stay at UNDEFINED_INDEX.
        fontStyle = FontStyle.PLAIN;
        fontSize = FontStyle.DEFAULT_FONT_SIZE;
        color = new IndexColor(1);
        color.setParentBean(this);
        alignment = 0;

    }

    /**
     * 新しいインスタンスを作成する。--
     * スタイルを直接、指定する版。
     *
     * @param fontIndexZe 全角用のfontIndex
     * @param fontIndexHan 半角用のfontIndex
     */
    public SimpleTextStyle(int fontIndexZe, int fontIndexHan) {

        fontIndex = fontIndexZe;
        this.fontIndexHan = fontIndexHan;
        fontStyle = FontStyle.PLAIN;
        fontSize = FontStyle.DEFAULT_FONT_SIZE;
        color = new IndexColor(1);
        color.setParentBean(this);
        alignment = 0;

    }

    /**
     * Re-links only the color to this style; this style's own transient parent is not restored
     * here.
     */
    public void initialize() {
        color.setParentBean(this);
    }

    ///////////// コピー系処理 ////////////////

    /**
     * このスタイルの情報をコピーする。
     *
     * @param src 元になるスタイル
     */
    public void copy(SimpleTextStyle src) {

        // Copies every style field except parent, which keeps its current value; copyEx also
        // copies the parent.
        fontIndex = src.fontIndex;
        fontIndexHan = src.fontIndexHan;
        fontSize = src.fontSize;
        fontStyle = src.fontStyle;
        // The color obtained from IndexColor.copyIndexColor replaces the reference and is then
        // re-parented to this style.
        color = IndexColor.copyIndexColor(src.color);
        color.setParentBean(this);

        alignment = src.alignment;
        alignMode = src.alignMode;

        autoFitting = src.autoFitting;
    }

    /**
     * copy()＋親ビーンまでコピーします。
     *
     * @param src 元になるスタイル
     */
    public void copyEx(SimpleTextStyle src) {
        copy(src);
        // The parent reference is shared, so getGraphicInfo on the copy resolves through the same
        // ancestors as the source.
        parent = src.parent;
    }

    ///////////// 整列方針の情報あつかい ////////////////

    /**
     * autoAlign時の振る舞いと整列について、中央揃えのみを行うモードかどうか
     *
     * @return 中央揃えのみのモードとなっているかどうか (true:はい)
     */
    public boolean isCenterOnly() {
        return alignMode == CENTER_ONLY;
    }

    /**
     * autoAlign時の振る舞いと整列について、両端揃えのみを行うモードかどうか
     *
     * @return 両端揃えのみのモードとなっているかどうか (true:はい)
     */
    public boolean isLeftRightOnly() {
        return alignMode == LEFT_RIGHT_ONLY;
    }

    /**
     * 自動整列がオンになっているかどうか
     *
     * @return (true:autoAlign)
     */
    public boolean isAutoAlign() {
        return alignMode == AUTO;
    }

    /**
     * 固定整列がオンになっているかどうか
     *
     * @return (true:fixedAlign)
     */
    public boolean isFixedAlign() {
        return alignMode == FIXED;
    }

    /**
     * 整列系の方針を、自動調節(全体)へ
     */
    public void setAllAlign() {
        // Alignment is reset to left only when switching from another mode, so calling this while
        // already in ALL keeps the current alignment.
        if (alignMode != ALL) {
            alignment = 0;
            alignMode = ALL;
        }
    }

    /**
     * 自動調節(中央揃え)へ設定
     */
    public void setCenterOnly() {
        // Forces center alignment (2) whatever was set before.
        alignment = 2;
        alignMode = CENTER_ONLY;
    }

    /**
     * 自動調節(両端揃え)へ設定
     */
    public void setLeftRightOnly() {
        if (alignment != 0 && alignment != 1) {
            // 左揃え or 右揃え 以外の設定になっていれば、
            // 0 [ 左揃え ] へ切り替え
            alignment = 0;
        }
        alignMode = LEFT_RIGHT_ONLY;
    }

    /**
     * 自動整列へ
     */
    public void setAutoAlign() {
        alignMode = AUTO;
    }

    /**
     * 固定整列へ
     */
    public void setFixedAlign(int alignment) {
        // The alignment value is stored without range checking.
        this.alignment = alignment;
        alignMode = FIXED;
    }

    public void setAlignMode(int alignMode) {
        // Unknown mode values are ignored; choosing FIXED by this path always fixes alignment to
        // left (0).
        switch (alignMode) {
        case ALL:
            setAllAlign();
            break;
        case CENTER_ONLY:
            setCenterOnly();
            break;
        case LEFT_RIGHT_ONLY:
            setLeftRightOnly();
            break;
        case AUTO:
            setAutoAlign();
            break;
        case FIXED:
            setFixedAlign(0);
            break;
        }
    }

    /**
     * 太字かどうか
     *
     * @return (true:太字)
     */
    public boolean isBold() {
        // fontStyle is a bit set with ITALIC=1 and BOLD=2, so a value of 3 means bold italic.
        return (fontStyle & FontStyle.BOLD) != 0;
    }

    public boolean isItalic() {
        return (fontStyle & FontStyle.ITALIC) != 0;
    }

    ///////////// ObjectのInterfaceメソッド ///////////

    public boolean equalsTo(Object style) {
        if (!(style instanceof SimpleTextStyle)) {
            return false;
        }
        if (style == null) {
            return false;
        }

        SimpleTextStyle s = (SimpleTextStyle) style;

        // Compares every style field except alignMode and parent; fontSize is compared exactly.
        // The method is named equalsTo, so it does not override Object.equals and hash-based
        // collections ignore it.
        return (fontIndex == s.fontIndex) && (fontIndexHan == s.fontIndexHan)
                && (fontSize == s.fontSize) && (fontStyle == s.fontStyle)
                && (color.equals(s.color)) && (alignment == s.alignment)
                && (autoFitting == s.autoFitting);
    }

    ///////////// SVFPropertyBeanインターフェース ///////////

    public SVFPropertyBean getParentBean() {
        return parent;
    }

    public boolean setParentBean(SVFPropertyBean bean) {
        this.parent = bean;
        return true;
    }

    /**
     * A text style has no location of its own, so it returns null.
     */
    public SVFPropertyBean getLocationBean() {
        return null;
    }

    /**
     * Child property changes are ignored and 0 is returned.
     */
    public int propertyChangedForChild(SVFPropertyBean data,
            String propertyName) {
        return 0;
    }

    public void magnify(float centerX, float centerY, float ratio) {

        // Only the size scales, and the center point is ignored; for example, 10.8 at ratio 2
        // becomes 21.6.
        fontSize *= ratio;

    }

    public void translate(float x, float y) {
        // no processing.
    }

    ///////////// 全半角などごとのフォント設定ベーシック群 ///////////////

    /**
     * 指定したフォント名(全角用)を設定する。
     *
     * @param fontName フォント名
     * @return 0:正常終了, -1:異常終了
     */
    public int setFontNameZenkaku(String fontName) {

        // Cleared first, so with no GraphicProperties ancestor the index stays -1 and the method
        // returns -1. The return value depends on whether font data was found, not on the
        // resulting index.
        fontIndex = UNDEFINED_INDEX;
        FontData fontData = null;

        GraphicInfo gi = getGraphicInfo();

        if (gi != null) {
            FontManager fontManager = gi.getDocumentFontManager();
            fontData = fontManager.getFontData(fontName);
            fontIndex = fontManager.getFontDataIndex(fontData);
        }

        if (fontData != null) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 指定したフォント名(半角用)を設定する。
     *
     * @param fontName フォント名
     * @return 0:正常終了, -1:異常終了
     */
    public int setFontNameHankaku(String fontName) {

        // Same lookup as setFontNameZenkaku, but it writes the half-width index.
        fontIndexHan = UNDEFINED_INDEX;
        FontData fontData = null;

        GraphicInfo gi = getGraphicInfo();

        if (gi != null) {
            FontManager fontManager = gi.getDocumentFontManager();
            fontData = fontManager.getFontData(fontName);
            fontIndexHan = fontManager.getFontDataIndex(fontData);
        }

        if (fontData != null) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * フォントサイズの設定
     *
     * @param fontSize フォントのサイズPt
     * @return 常に0
     */
    public int setFontSize(float fontSize) {
        this.fontSize = fontSize;
        return 0;
    }

    /**
     * テキストの太字を設定
     *
     * @param bold true:太字
     * @return 常に0
     */
    public int setBold(boolean bold) {
        if (bold) {
            // Sets or clears only the bold bit; for example, fontStyle 1 (italic) becomes 3 with
            // setBold(true) and returns to 1 with setBold(false).
            fontStyle |= FontStyle.BOLD;
        } else {
            fontStyle &= (~FontStyle.BOLD);
        }
        return 0;
    }

    /**
     * テキストの斜体を設定
     *
     * @param italic true:斜体
     * @return 常に0
     */
    public int setItalic(boolean italic) {
        if (italic) {
            fontStyle |= FontStyle.ITALIC;
        } else {
            fontStyle &= (~FontStyle.ITALIC);
        }
        return 0;

    }

    /**
     * テキストのフォントの色を設定
     *
     * @param color 色
     * @return 常に0
     */
    public int setColor(IndexColor color) {
        // The argument is stored by reference and re-parented to this style; a null argument
        // throws NullPointerException at setParentBean.
        this.color = color;
        this.color.setParentBean(this);
        return 0;
    }

    /**
     * テキストの整列方針を設定
     *
     * @param alignment 文字列の配置方針 (0:左揃え, 1:右揃え, 2:中央揃え)
     * @return 常に0
     */
    public int setAlignment(int alignment) {
        this.alignment = alignment;
        return 0;
    }

    /**
     * 親系を標準メソッドでたぐって、
     * GraphicProperties.getGraphicInfo()を取得する。 もし、GraphicProperties
     * が親系に無ければ Null を返す。
     *
     * @return GraphicInfo系のオブジェクト。 あるいは null。
     */
    protected GraphicInfo getGraphicInfo() {

        // Walks up from the parent and stops at the first GraphicProperties ancestor; returns null
        // when the chain ends without one.
        SVFPropertyBean parentBean = parent;

        while (parentBean != null) {
            if (parentBean instanceof GraphicProperties) {
                return ((GraphicProperties) parentBean).getGraphicInfo();
            }
            parentBean = parentBean.getParentBean();
        }
        return null;
    }

    //////////// インデックス系の参照あつかい ////////////////

    /**
     * フォントデータインデックスの対応づけ処理。
     *
     * @param indices 対応づけるインデックス値を持つ配列
     * @param isHan 半角定義かどうか
     */
    public void convertFontIndex(int[] indices, boolean isHan) {

        int oldIndex = -1;
        int newIndex = -1;

        if (isHan) {
            oldIndex = fontIndexHan;
        } else {
            oldIndex = fontIndex;
        }

        // An old index outside the array, including UNDEFINED_INDEX, or a mapping of -1, falls
        // back to 0. With indices {3,-1}: old 0 becomes 3, old 1 becomes 0, and old -1 becomes 0.
        if (oldIndex >= 0 && oldIndex < indices.length) {
            newIndex = indices[oldIndex];
        }
        if (newIndex == -1) {
            newIndex = 0;
        }

        if (isHan) {
            fontIndexHan = newIndex;
        } else {
            fontIndex = newIndex;
        }
    }

    /**
     * 参照している フォントデータIndex(全角/半角に応じて)のセットを取得
     *
     * @param isHan true:半角
     * @param set フォントデータIndexのセット
     * @return フォントデータIndexのセット
     */
    public BitSet getFontIndexSet(boolean isHan, BitSet set) {
        // A null set is replaced by a new one, so callers can pass the same set through many
        // styles to accumulate indices. An index still at UNDEFINED_INDEX makes BitSet.set throw
        // IndexOutOfBoundsException.
        if (set == null) {
            set = new BitSet();
        }
        if (isHan) {
            set.set(fontIndexHan);
        } else {
            set.set(fontIndex);
        }
        return set;
    }

    /**
     * 参照している 色のRGB値のセットを取得
     *
     * @param set 色のセット
     * @return 色のセット
     */
    public Set getColorSet(Set set) {
        if (set == null) {
            set = new HashSet();
        }
        if (color != null) {
            // The RGB is boxed into an Integer, so equal colors from different styles collapse to
            // one set entry.
            set.add(new Integer(color.getRGB()));
        }
        return set;
    }

    ///////////// 内部定数定義 ///////////////

    /**
     * このデータの、フォントに関する値の規定値。
     */
    private static class FontStyle {

        ////////////// データ定数 ////////////////

        /** 標準 */
        public static final int PLAIN = 0;
        /** イタリック */
        public static final int ITALIC = 1;
        /** 太字 */
        public static final int BOLD = 1 << 1;

        ///////////////// 数値系定数 ////////////////////

        /** フォントサイズの既定値 */
        public static final float DEFAULT_FONT_SIZE = 10.8f;
    }
}
