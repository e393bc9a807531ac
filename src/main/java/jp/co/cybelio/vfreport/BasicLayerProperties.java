/*
 * Properties object for a layer. Its geometry, copy and initialization calls do nothing; it names
 * itself Layer and reports itself as neither text, image, graphic nor rotated.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.component.AbstractBasicProperties;

class BasicLayerProperties extends AbstractBasicProperties {

    public BasicLayerProperties() {
    }

    public void initializeOtherItems() {
    }

    public void translate(double x, double y) {
    }

    public void magnify(double ox, double oy, double sx, double sy) {
    }

    public void copyProperties(AbstractBasicProperties p) {
    }

    public String getName() {
        return "Layer";
    }
    
    public String toString() {
        return "Layer";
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

    public boolean isRotated() {
        return false;
    }

    /**
     * The XML name is always the runtime class name, and setXmlName ignores its argument.
     */
    public String getXmlName() {
        return getClass().getName();
    }

    public void setXmlName(String name) {
    }

}
