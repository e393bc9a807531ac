package jp.co.cybelio.component;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * This class contains the properties of the flowchart Communication Link component.
 *
 */
public class BasicPropFCLink extends AbstractBasicProperties  implements Serializable {
    static final public String cvsid = "$Revision: 5.0 $";

    // Component name
    public String name = "";
    
    // Coordinates of both ends of a link
    public double x1 = 0, y1 = 0;
    /**
     * The two end points of the link; x1, y1 is the start of the path and x2, y2 the end.
     */
    public double x2 = 0, y2 = 0;

    // Midpoint size
    public double mSize = 0;
    
    // Position of midpoint end a and end b
    public double xa, ya;
    /**
     * xa, ya and xb, yb are derived from the end points and mSize. They are not set directly and
     * stay stale after a translate or magnify until recomputed.
     */
    public double xb, yb;
    
    // Frame width of the component
    // 0:fine, >0:fixed pitch
    public int lineWidth = 0;
    
    // Frame width of the dot selected in pen size setting area
    // Must not be inserted into attribute queue
    public int lineWidthDot = 1;
    
    // Frame color of the component
    public String curveColor = "0,0,0";

    /**
     * BasicPropFCLink constructor
     */
    public BasicPropFCLink() {
    }
    
    /**
     * Copy the content of the specified PropertiesBasicProperties to this object
     * 
     * @param orgProp PropertiesBasicProperties of the copy source
     */
    public void copyProperties(AbstractBasicProperties orgProp) {
        // The cast throws ClassCastException if the source is a different component type.
        BasicPropFCLink prop = (BasicPropFCLink)orgProp;

        // Set values for classes with individually defined properties
        this.name               = new String(prop.name);
        // xa, ya, xb and yb are not copied. They are derived values and are recomputed by
        // initializeOtherItems or toGeneralPath.
        this.x1                 = prop.x1;
        this.y1                 = prop.y1;
        this.x2                 = prop.x2;
        this.y2                 = prop.y2;
        this.mSize              = prop.mSize;
        this.lineWidth          = prop.lineWidth;
        this.lineWidthDot       = prop.lineWidthDot;
        this.curveColor         = prop.curveColor;
    }

    /**
     * Initialize items not defined in PropertiessBasicProperties
     */
    public void initializeOtherItems() {
        // Calculate the positions of the midpoint end points
        double dist = Point2D.distance(this.x1, this.y1, this.x2, this.y2);
              
        // When the ends coincide the direction is undefined, so the midpoint ends keep their old
        // values.
        if (dist > 0) {
            // Calculate unit vector
            double dx = (x2 - x1)/dist;
            double dy = (y2 - y1)/dist;

            // Calculate midrpoint coordinate
            double cx = (x1 + x2)/2;
            double cy = (y1 + y2)/2;

            // Calculate rotation angle (rotate by 45 degrees)
            double p = Math.sqrt(2)/2;
            double q = p;
            // (r, s) is the unit vector (dx, dy) rotated by 45 degrees. With dx 1 and dy 0, r and
            // s are both about 0.707.
            double r = dx*p - dy*q;
            double s = dx*p + dy*q;
            
            // Set the position of the midpoint end point
            this.xa = cx + r * mSize;
            this.ya = cy + s * mSize;
            this.xb = cx - r * mSize;
            this.yb = cy - s * mSize;
        }
    }

    /**
     * Move the component.
     * 
     * @param dx amount of x-axis shift
     * @param dy amount of y-axis shift
     */
    public void translate(double dx, double dy) {
        // Only the end points move; the midpoint ends are recomputed on the next toGeneralPath.
        x1 += dx;
        y1 += dy;        
        x2 += dx;
        y2 += dy;
        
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
            
        this.x1 = (this.x1 - cx) * mx + cx;
        this.y1 = (this.y1 - cy) * my + cy;
        this.x2 = (this.x2 - cx) * mx + cx;
        this.y2 = (this.y2 - cy) * my + cy;
        // mSize follows mx only, so a magnify with only my changed leaves the zigzag size
        // unchanged.
        this.mSize *= mx;
    }

    /**
     * Return the component type name of the object in a String
     * 
     * @return component type name of the object
     */
    public String getName() {
        return "FCLink";
    }

    /**
     * Return the object name
     * 
     * @return object name
     */
    public String toString() {
        return "Communication Link";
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
     * Create a GeneralPath object and return it.
     * 
     * @return GeneralPath
     */
    public GeneralPath toGeneralPath() {
        GeneralPath path = new GeneralPath();

        // Calculate the positions of unit vector and midrpoint end point
        double dist = Point2D.distance(this.x1, this.y1, this.x2, this.y2);
        // Coincident ends give an empty path, and xa to yb are not updated.
        if (dist == 0) {
            return path;
        } else {
            // Calculate unit vector
            double dx = (x2 - x1)/dist;
            double dy = (y2 - y1)/dist;
            // Calculate midrpoint coordinate
            double cx = (x1 + x2)/2;
            double cy = (y1 + y2)/2;
            // Calculate rotation angle (rotate by 45 degrees)
            double p = Math.sqrt(2)/2;
            double q = p;
            // This repeats the rotation in initializeOtherItems; both must stay identical or the
            // copied and drawn shapes differ.
            double r = dx*p - dy*q;
            double s = dx*p + dy*q;
            // Set the position of the midpoint end point
            this.xa = cx + r * mSize;
            this.ya = cy + s * mSize;
            this.xb = cx - r * mSize;
            this.yb = cy - s * mSize;
        }

        // An open polyline: start, the first midpoint end, the second midpoint end, then the far
        // end.
        path.moveTo((float)x1, (float)y1);
        path.lineTo((float)xa, (float)ya);
        path.lineTo((float)xb, (float)yb);
        path.lineTo((float)x2, (float)y2);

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
        if("curveColor".equals(name)) {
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
            // Only the frame width is checked; this component has no interior fill.
            if(rc != 0) {
                break;
            }
        } while(false);

        return rc;
    }
}
