package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * This class contains the properties of the flowchart Internal Storage component.
 *
 */
public class BasicPropFCIntStorage extends AbstractBasicProperties  implements Serializable {
    static final public String cvsid = "$Revision: 5.0 $";

    // Component name
    public String name = "";
    
    // Center position of the component
    public double cx = 0, cy = 0;
    
    // Side length of the square circumscribed rectangle of the component
    public double height = 0;

    // Shift amount of the inner lines of the internal storage
    public double xShift = 0;

    // Node text relative coordinates
    public double textX = 0, textY = 0;

    // Frame width of the component
    // 0:fine, >0:fixed pitch
    public int lineWidth = 0;
    
    // Frame width of the dot selected in pen size setting area
    // Must not be inserted into attribute queue
    public int lineWidthDot = 1;
    
    // Frame color of the component
    public String curveColor = "0,0,0";
    
    // Interior fill setting
    public boolean transparency = true;

    // Interior background color
    public String interiorBgColor = "255,255,255";

    /**
     * BasicPropFCIntStorage constructor
     */
    public BasicPropFCIntStorage() {
        subProperties = new XmlProperties();
    }
    
    /**
     * Copy the content of the specified PropertiesBasicProperties to this object
     * 
     * @param orgProp PropertiesBasicProperties of the copy source
     */
    public void copyProperties(AbstractBasicProperties orgProp) {
        BasicPropFCIntStorage prop = (BasicPropFCIntStorage)orgProp;

        // Set values for classes with individually defined properties
        this.name               = new String(prop.name);
        this.cx                 = prop.cx;
        this.cy                 = prop.cy;
        this.height             = prop.height;
        this.xShift             = prop.xShift;
        this.textX              = prop.textX;
        this.textY              = prop.textY;
        this.lineWidth          = prop.lineWidth;
        this.lineWidthDot       = prop.lineWidthDot;
        this.curveColor         = prop.curveColor;
        this.transparency       = prop.transparency;
        this.interiorBgColor    = prop.interiorBgColor;

        // Set values for classes with prperties derived from abstract classes
        this.copySubProperties(prop);           // Basic properties
    }

    /**
     * Initialize items not defined in PropertiessBasicProperties
     */
    public void initializeOtherItems() {
    }

    /**
     * Move the component.
     * 
     * @param dx amount of x-axis shift
     * @param dy amount of y-axis shift
     */
    public void translate(double dx, double dy) {
        // Only the center moves; height, xShift and the text offsets are relative values.
        cx += dx;
        cy += dy;
        
        // Process sub-properties
        this.translateSubProperties(dx, dy);
    }    

    /**
     * Enlarge/shrink the component.
     * The center of enlargement/shrinkage is specified by the cx and cy coordinates,
     * and magnification rates on the x and y axes are specified by mx and my respectively. 
     * For example, if mx is 1.1 then the x coordinate of the center position becomes 1.1 times
     * larger. If my is 0.8 then the y coordinate of the circumscribed rectangle of the object
     * becomes 0.8 times larger.
     * 
     * @param cx x coordinate of the center of enlargement/shrinkage
     * @param cy y coordinate of the center of enlargement/shrinkage
     * @param mx magnification rate on the x axis
     * @param my magnification rate on the y axis
     */
    public void magnify(double cx, double cy, double mx, double my) {
        // Error processing if mx or my is 0 or negative
        if(mx <= 0 || my <= 0)
            return;
            
        // Since this component is a square,
        // it should be enlarged/shrunk at the same magnification rate.
        // Select whichever is smaller between mx and my and 
        // use it to determine center coordinates.
        double mm = Math.min(mx, my);
        // One factor, the smaller of mx and my, keeps the square square: with mx 2 and my 0.5 the
        // side is halved and the center moves by 0.5 on both axes.
        this.cx = (this.cx - cx) * mm + cx;
        this.cy = (this.cy - cy) * mm + cy;
        // The single side length stands for both width and height.
        this.height *= mm;
        // xShift is scaled by the same factor as the side, so the inset keeps its proportion.
        this.xShift *= mm;
        // The text offsets still use mx and my separately, so with unequal factors they can drift
        // from the shape, which uses mm.
        this.textX *= mx;
        this.textY *= my;
        
        // Process sub-properties
        this.magnifySubProperties(cx, cy, mx, my);
    }

    /**
     * Return the component type name of the object in a String
     * 
     * @return component type name of the object
     */
    public String getName() {
        return "FCIntStorage";
    }
    
    public int getFillingType() {
        // A transparent interior gives filling type 0 and an opaque one gives 2.
        return transparency ? 0 : 2;
    }
    
    /**
     * Return the object name
     * 
     * @return object name
     */
    public String toString() {
        return "Internal Storage";
    }

    /**
     * Return true if the component contains text.
     *
     * @return true if the component contains text
     */
    public boolean isTextComponent() {
        return false;
    }

    /**
     * Return whether the class can have an image.
     *
     * @return true if the class can have an image
     */
    public boolean isImageComponent() {
        return false;
    }

    /**
     * Return whether the class can have graphic.
     *
     * @return true if the class does not have text or image and
     *         can have graphic
     */
    public boolean isGraphicComponent() {
        return true;
    }
    
    /**
     * Return true if the component can be rotated.
     *
     * @return true if the component can be rotated.
     */
    public boolean isRotated() {
        return false;
    }

    /**
     * Return the x coordinate of the node name.
     * 
     * @return x coordinate of the node name
     */
    public double getTextX() {
        // The square has no width field, so height is used for the x offset as well.
        return cx - height / 2.0 + textX;   
    }

    /**
     * Return the y coordinate of the node name.
     * 
     * @return y coordinate of the node name
     */
    public double getTextY() {
        return cy - height / 2.0 + textY;   
    }

    /**
     * Create a GeneralPath object and return it.
     * 
     * @return GeneralPath
     */
    public GeneralPath toGeneralPath() {
        GeneralPath path = new GeneralPath();

        // Caps xShift at a quarter of the side before the path is built. The clamped value is
        // stored back into the field.
        if ((xShift * 4) > height) {
            xShift = height / 4.0;
        }
        // All four edges come from height alone, because the shape is a square.
        float left   = (float)(cx - height / 2.0);
        float top    = (float)(cy - height / 2.0);
        float right  = (float)(cx + height / 2.0);
        float bottom = (float)(cy + height / 2.0);
        // Circumscibed rectangle
        path.moveTo(left, top);
        // The outline is drawn counterclockwise: left edge, bottom, then right edge.
        path.lineTo(left, bottom);
        path.lineTo(right, bottom);
        path.lineTo(right, top);
        path.closePath();

        // half is the half-side. inner is the distance from the center to the inner lines: with
        // height 40 and xShift 5, half is 20 and inner is 15.
        float half  = (float)height / 2;
        float inner = half - (float)xShift;

        // Horizontal line
        path.moveTo((float)cx - half, (float)cy - inner);
        // The horizontal line spans the full width at xShift below the top edge.
        path.lineTo((float)cx + half, (float)cy - inner);
            
        // Vertical line
        path.moveTo((float)cx - inner, (float)cy - half);
        // The vertical line spans the full height at xShift right of the left edge.
        path.lineTo((float)cx - inner, (float)cy + half);
        
        // Use the non-zero winding rule
        path.setWindingRule(GeneralPath.WIND_NON_ZERO);

        return path;
    }

    /**
     * If the parameter name is the value which this class has then
     *  value is set and return "true" as the return value.
     *
     * @param  name name of the parameter
     * @param  param value of the parameter
     * @return true When it is setting value is succeeded
     * @exception IllegalAccessException When the instance variable accessing is violated
     */
    protected boolean setSpecificItem(String name, String param) throws IllegalAccessException {
        // Check properties defined in the parent classes
        boolean result = super.setSpecificItem(name, param);
        // A name the parent class accepts never reaches the checks below.
        if(result)
            return result;

        // Check properties defined in this class
        if("interiorBgColor".equals(name)) {
            this.interiorBgColor = param;
            // interiorBgColor raises a wider flag mask than curveColor. Keep it in step with the
            // isSet(32768L) check in checkAttrConsistent.
            setFlag(294914L);
            result = true;
        } else if("curveColor".equals(name)) {
            this.curveColor = param;
            setFlag(2L);
            result = true;
        } else if("lineWidthDot".equals(name)) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value.
            this.lineWidthDot = Integer.parseInt(param);
            setFlag(4096L);            
            result = true;
        }
        
        // Return true if the specified value has been set
        return result;
    }

    /**
     * Check the consistency of the properties.
     * 
     * @return 0:normal end, negative number:error code
     */
    public int checkAttrConsistent() {
        // Check classes with properties derived from abstract classes
        int rc = super.checkAttrConsistent();
        if(rc != 0) {
            return rc;
        }

        // Check properties defined in this class
        do {
            // Frame width
            rc = checkLineConsistent(true, 0, lineWidth);
            // The first failing check decides the returned code.
            if(rc != 0) {
                break;
            }

            // Check interior fill related items
            if(isSet(32768L) &&
               transparency){
                // Returns -22 when the flag is set while the interior is still transparent.
                rc = -22;
                break;
            }
        } while(false);

        return rc;
    }
}
