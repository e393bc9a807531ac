/*
 * Holds just the name of a group of search fields; like each single field it draws nothing, so its
 * hooks are empty and its component-kind checks return false.
 */
package jp.co.cybelio.component;

import java.io.Serializable;

/**
 * 検索フィールド群の基本プロパティ情報。
 * フィールドのサブプロパティとして置かれ、配下に BasicPropSearchField を持つ。描画はしない。
 */
public class BasicPropSearchFields extends AbstractBasicProperties implements Serializable {

    public String name = "";

    public void copyProperties(AbstractBasicProperties src) {
        // src must be a BasicPropSearchFields, or the cast throws ClassCastException; name is the
        // one field copied.
        this.name = ((BasicPropSearchFields)src).name;
    }

    public void initializeOtherItems() {
    }

    /**
     * With no coordinates held, translate and magnify have nothing to change.
     */
    public void translate(double dx, double dy) {
    }

    public void magnify(double fx, double fy, double tx, double ty) {
    }

    public String getName() {
        return "SearchFields";
    }

    public String toString() {
        return "SearchFields";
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
