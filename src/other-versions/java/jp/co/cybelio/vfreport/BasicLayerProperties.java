/*
 * Layer properties that hold no state of their own: copy, initialize, translate and magnify do
 * nothing, the name and text form are both the fixed "Layer", and every component-kind and
 * rotation query answers false.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.component.AbstractBasicProperties;

/**
 *  描画レイヤプロパティ
 */
class BasicLayerProperties extends AbstractBasicProperties {
    public void copyProperties(AbstractBasicProperties rhs) {
    }

    public void initializeOtherItems() {
    }

    /**
     * Returns the same constant as toString, so the name and display text never differ.
     */
    public String getName() {
        return "Layer";
    }

    public String toString() {
        return "Layer";
    }

    // ***************************************************************
    // geometric transformation
    // ***************************************************************
    public void translate(double offsetX, double offsetY) {
    }

    public void magnify(double sx, double sy, double offsetX, double offsetY) {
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

    /**
     * Always false; neither translate nor magnify changes this answer.
     */
    public boolean isRotated() {
        return false;
    }
}
