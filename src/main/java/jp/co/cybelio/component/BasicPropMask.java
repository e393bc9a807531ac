/*
 * Holds a name and two points (x1,y1) and (x2,y2). translate shifts both points by the same
 * offset, while magnify is empty, so scaling leaves them as they are. copyProperties copies the
 * name and points and sets frmCompatible back to true. The mask reports itself as neither text,
 * image nor graphic, not rotatable, and using colours.
 */
package jp.co.cybelio.component;

import java.io.Serializable;

public class BasicPropMask
    extends AbstractBasicProperties
    implements Serializable
{
    /** CVS version */
    static public final String cvsid = "$Revision: 5.0 $";

	public String name = "";	// 名前
	public double x1 = 0;
	public double y1 = 0;
	public double x2 = 0;
	public double y2 = 0;

    public BasicPropMask()
    {
        x2 = 0;
        y1 = 0;
        x1 = 0;
        this.frmCompatible = true;
        this.frmComvertible = true;
    }
    
    public void copyProperties(AbstractBasicProperties src)
    {
        BasicPropMask dst = (BasicPropMask)src;
        // Builds a new String from the source name, throwing NullPointerException if that name is
        // null.
        name = new String(dst.name);
        x1 = dst.x1;
        y1 = dst.y1;
        x2 = dst.x2;
        y2 = dst.y2;
        // frmCompatible is set to true rather than copied from the source.
        frmCompatible = true;
    }
    
    /**
     * This method does nothing
     */
    public void initializeOtherItems()
    {
    }
    
	/**
	 * Moving (0,0)-(4,4) by (1,-1) gives (1,-1)-(5,3).
	 */
	public void translate(double dx, double dy)
	{
		this.x1 += dx;
		this.y1 += dy;
		this.x2 += dx;
		this.y2 += dy;
	}

    public void magnify(double fx, double fy, double tx, double ty)
    {
    }
    
    public String getName()
    {
        return "Mask";
    }
    
    public String toString()
    {
        return "Mask";
    }

    public boolean isTextComponent()
    {
        return false;
    }
    
    public boolean isImageComponent()
    {
        return false;
    }
    
    public boolean isGraphicComponent()
    {
        return false;
    }
    /*
     * 回転可能かどうか
     */
    public boolean isRotated() {
        return false;
    }
    /*
     * 色付け可否
     */
    public boolean isColorsUsed() {
        return true;
    }
}
