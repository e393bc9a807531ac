/*
 * Carries a search field's item name and its optional value slice as plain public fields; with
 * nothing to draw or place, its geometry and initialization hooks are empty and all three
 * component-kind checks answer false.
 */
package jp.co.cybelio.component;

import java.io.Serializable;

/**
 * 検索フィールドの基本プロパティ情報。
 * フィールドの値(segmentation が true のときは startIndex から endIndex までの部分)を
 * name の検索項目としてメタデータに登録する。描画はしない。
 */
public class BasicPropSearchField extends AbstractBasicProperties implements Serializable {

    public String name = "";

    /** フィールド値の一部を使うか */
    public boolean segmentation = false;

    public int startIndex = 0;

    public int endIndex = 0;

    public void copyProperties(AbstractBasicProperties src) {
        // src must be a BasicPropSearchField, or the cast throws ClassCastException.
        BasicPropSearchField s = (BasicPropSearchField)src;
        this.name = s.name;
        this.segmentation = s.segmentation;
        this.startIndex = s.startIndex;
        this.endIndex = s.endIndex;
    }

    public void initializeOtherItems() {
    }

    /**
     * None of the four fields is a coordinate, so moving and scaling leave them as they are.
     */
    public void translate(double dx, double dy) {
    }

    public void magnify(double fx, double fy, double tx, double ty) {
    }

    public String getName() {
        return "SearchField";
    }

    public String toString() {
        return "SearchField";
    }

    public boolean isTextComponent() {
        return false;
    }

    public boolean isImageComponent() {
        return false;
    }

    public boolean isGraphicComponent() {
        return false;
    }
}
