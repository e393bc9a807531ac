package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * This class contains the properties of the flowchart Document component.
 *
 */
public class BasicPropFCDocument extends AbstractBasicProperties  implements Serializable {
    static final public String cvsid = "$Revision: 5.0 $";

    // Component name
    public String name = "";
    
    // Center position of the component
    public double cx = 0, cy = 0;
    
    // Width and hight of the circumscribed rectangle of the component
    public double width = 0, height = 0;

    // Amount of y-axis shift of the bottom curve of the Document
    public double yShift = 0;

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
     * BasicPropFCDocument constructor
     */
    public BasicPropFCDocument() {
        subProperties = new XmlProperties();
    }
    
    /**
     * Copy the content of the specified PropertiesBasicProperties to this object
     * 
     * @param orgProp PropertiesBasicProperties of the copy source
     */
    public void copyProperties(AbstractBasicProperties orgProp) {
        BasicPropFCDocument prop = (BasicPropFCDocument)orgProp;

        // Set values for classes with individually defined properties
        this.name               = new String(prop.name);
        this.cx                 = prop.cx;
        this.cy                 = prop.cy;
        this.width              = prop.width;
        this.height             = prop.height;
        this.yShift             = prop.yShift;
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
        // Only the center moves; width, height, yShift and the text offsets are relative sizes and
        // stay as they are.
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
        // Error processing if mx or my is 0
        if(mx == 0 || my == 0)
            return;
            
        // Scales the center about (cx, cy): with cx 100, center 100 and mx 2, a component at x 150
        // moves to 200.
        this.cx = (this.cx - cx) * mx + cx;
        this.cy = (this.cy - cy) * my + cy;
        // A negative mx or my passes the zero check and gives a negative width or height here.
        this.width *= mx;
        this.height *= my;
        // yShift is a vertical size, so it follows my; with height 40 and yShift 8, my 0.5 gives
        // 20 and 4.
        this.yShift *= my;
        // The text offsets are measured from the top-left corner of the rectangle, so they scale
        // with its size.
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
        return "FCDocument";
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
        return "Document";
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
        // textX is relative to the left edge, not the center: with cx 100, width 60 and textX 5
        // the result is 75.
        return cx - width / 2.0 + textX;   
    }

    /**
     * Return the y coordinate of the node name.
     * 
     * @return y coordinate of the node name
     */
    public double getTextY() {
        // textY is relative to the top edge, in the same way as textX.
        return cy - height / 2.0 + textY;   
    }

    /**
     * Create a GeneralPath object and return it.
     * 
     * @return GeneralPath
     */
    public GeneralPath toGeneralPath() {
        GeneralPath path = new GeneralPath();

        float left   = (float)(cx - width / 2.0);
        float top    = (float)(cy - height / 2.0);
        float right  = (float)(cx + width / 2.0);
        float bottom = (float)(cy + height / 2.0);
        // Caps yShift at a quarter of the height so the wave stays inside the lower part of the
        // rectangle. The clamped value is written back into the field, so building the path
        // changes the stored properties.
        if ((yShift * 4) > height) {
            yShift = height / 4.0;
        }
        float yDrop  = (float)yShift;
        path.moveTo(left, top);
        path.lineTo(right, top);
        // The right edge stops yDrop above the bottom, where the wave begins.
        path.lineTo(right, bottom-yDrop);
        // The first curve's control point lies 3*yDrop above the bottom, so the right half of the
        // wave bulges upward.
        path.quadTo((float)(cx+right)/2, bottom-yDrop*3, (float)cx, bottom-yDrop);
        // The second curve's control point lies yDrop below the bottom, so the left half dips
        // below the bounding rectangle. The path can therefore reach past the nominal bottom.
        path.quadTo((float)(cx+left)/2, bottom+yDrop, left, bottom-yDrop);
        path.closePath();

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
        // A name the parent class accepts never reaches the checks below, so the parent wins when
        // both define the same name.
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
            // Integer.parseInt throws NumberFormatException on a non-numeric or empty value, and
            // the field is left as it was.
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
            // The first failing check decides the returned code; the later checks are skipped.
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
