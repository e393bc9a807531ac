package jp.co.cybelio.component;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * カーブ型ブロック矢印の属性を管理します。
 * <pre>
 * arrowPos -- Arrow position. The following values are possible:
 *          0 Right
 *          1 Left
 *          2 Down
 *          3 Up
 * </pre>
 *
 */
public class BasicPropBAC
    extends AbstractBasicProperties
    implements Serializable
{
    /**
     * CVS ID です。
     */
    public static final String cvsid = "$Revision: 5.0 $";
    /**
     * 名前です。
     */
    public String    name = "";

    /**
     * x1 は、矢印の始点x座標です。
     */
    public double    x1 = 0;

    /**
     * y1 は、矢印の始点y座標です。
     */
    public double    y1 = 0;

    /**
     * x2 は、矢印の終点x座標です。
     */
    public double    x2 = 0;

    /**
     * y2 は、矢印の終点y座標です。
     */
    public double    y2 = 0;

    /**
     * 幅です。
     */
    public double    width = 64;

    /**
     * 矢印幅です。
     */
    public double    arrowWidth = 200;

    /**
     * 矢印長さです。
     */
    public double    arrowLength = 100;

    /**
     * 矢印の位置です。
     */
    public int       arrowPos = 0;

    /**
     * 矢印の向きです。
     */
    public int       arrowDir = 0;

    /**
     * 線属性線種です。
     */
    public int       lineWidth = 0;

    /**
     * 線属性線幅です。
     */
    public int       lineWidthDot = 1;

    /**
     * 線色です。
     */
    public String    curveColor = "0,0,0";

    /**
     * 内部色です。
     */
    public String    insideColor = "128,128,128";

    /**
     * 外部色です。
     */
    public String    outsideColor = "255,255,255";

    /**
     * 塗りつぶし無し
     */
    public boolean transparency;


    /**
     * デフォルトコンストラクタです。
     */
    public BasicPropBAC()
    {
    	super();
    }

    /**
     * Copies the properties of another element.
     * @param prop The original property.
     */
    public void copyProperties(AbstractBasicProperties prop)
    {
        // Throws ClassCastException unless prop is a BasicPropBAC. The color strings are shared by
        // reference, which Java string immutability allows.
        BasicPropBAC p = (BasicPropBAC)prop;
        name            = new String(p.name);
        this.x1         = p.x1;
        this.y1         = p.y1;
        this.x2         = p.x2;
        this.y2         = p.y2;
        this.width      = p.width;
        this.arrowWidth = p.arrowWidth;
        this.arrowLength = p.arrowLength;
        this.arrowPos   = p.arrowPos;
        this.arrowDir  = p.arrowDir;
        this.lineWidth = p.lineWidth;
        this.lineWidthDot = p.lineWidthDot;
        this.curveColor = p.curveColor;
        this.insideColor = p.insideColor;
        this.outsideColor = p.outsideColor;
        this.transparency = p.transparency;
        return;
    }

    /**
     * Initializes the other items from the specific components.
     */
    public void initializeOtherItems()
    {
        return;
    }

    /**
     * translate the position.
     * @param dx the amount to translate in X direction.
     * @param dy the amount to translate in Y direction.
     */
    public void translate( double dx, double dy )
    {
        this.x1 += dx;
        this.y1 += dy;
        this.x2 += dx;
        this.y2 += dy;
        return;
    }

    /**
     * scale the size.  The origin point is (j1, j2).
     * @param j1 the X coordinate of the origin.
     * @param j2 the Y coordinate of the origin.
     * @param scaleX the amount to scale in X direction.
     * @param scaleY the amount to scale in Y direction.
     */
    public void magnify( double j1, double j2,
                         double scaleX, double scaleY )
    {
        if ( scaleX == 0 || scaleY == 0 ) return;
        this.x1 = (this.x1 - j1) * scaleX + j1;
        this.y1 = (this.y1 - j2) * scaleY + j2;
        this.x2 = (this.x2 - j1) * scaleX + j1;
        this.y2 = (this.y2 - j2) * scaleY + j2;
        // For Right and Left arrows the shaft thickness lies along y, so width and arrowWidth
        // follow scaleY and arrowLength follows scaleX. Up and Down swap these.
        if ( arrowPos == 0 || arrowPos == 1 ) {
        	this.width *= scaleY;
        	this.arrowWidth *= scaleY;
        	this.arrowLength *= scaleX;        	
        } else {
        	this.width *= scaleX;
        	this.arrowWidth *= scaleX;
        	this.arrowLength *= scaleY;        	
        }

        return;
    }

    /**
     * returns the name mark of the component.
     * In case of BAC, "BAC" will be returned.
     */
    public String getName()
    {
        return "BAC";
    }

    /**
     * returns the filling type.
     * If the transparency flag is set then 0 will be returned.
     * Else, 2 (solid filling) will be returned.
     */
    public int getFillingType()
    {
        if ( !this.transparency ) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Returns a simple name of this component.
     */
    public String toString()
    {
        return "Curved Block Arrow";
    }

    /**
     * Checks if this component is a text.
     * @return False always.
     */
    public boolean isTextComponent()
    {
        return false;
    }

    /**
     * Checks if this component is an image.
     * @return False always.
     */
    public boolean isImageComponent()
    {
        return false;
    }

    /**
     * Checks if this component is a graphical component.
     * @return True always.
     */
    public boolean isGraphicComponent()
    {
        return true;
    }

    /**
     * Returns if the component is rotated by a certain angle or not.
     * @return False always.
     */
    public boolean isRotated()
    {
        return false;
    }

    /**
     * Builds the head and tail paths and stores them in the component.
     * @return null always.
     */
    public GeneralPath toGeneralPath()
    {
        GeneralPath headPath = new GeneralPath();
        GeneralPath tailPath = new GeneralPath();
        
        double lx;
        double ly;
        
        // The deltas are swapped for horizontal positions so that lx always runs along the local
        // bottom side and ly along the local left side. setTransform then rotates the result into
        // place.
        if ( arrowPos == 0 || arrowPos == 1 ) {
        	lx = y2 - y1;
        	ly = x2 - x1;
        } else {
        	lx = x2 - x1;
        	ly = y2 - y1;
        }

        // If either extent is zero, both paths are stored empty. component must be a BasicCompBAC,
        // or the cast throws.
        if ( lx == 0 || ly == 0 ) {
    		((BasicCompBAC)component).headPath = headPath;        	
    		((BasicCompBAC)component).tailPath = tailPath;
        	// The result is always delivered through the component's headPath and tailPath, never
        	// as a return value.
        	return null;
        }

        final float b =  (float)width/2.0f;		//軸の半幅
        final float e =  (float)arrowWidth/2.0f;
        float f = (float)ly;						//左辺長
        float g = (float)lx;						//下辺
        float a =  (float)arrowLength;		//下辺〜中辺
		float cp;
		float tp;

		// The tail is a band 2b wide that runs from (±b, 0) along two quadratic curves to (g/2 ±
		// b, f).
		tailPath.moveTo(b, 0.0f);
		cp = b+g/4.0f;
		tailPath.quadTo(cp,  f, b+g/2.0f,  f);
		tailPath.lineTo(-b+g/2.0f, f);
		cp = -b+g/4.0f;
		tailPath.quadTo(cp, f,  -b,  0.0f);
		tailPath.closePath();		

		// s places the head's base on the curve. It stays a real number only while arrowLength <=
		// ly. Example: ly 400, arrowLength 100 gives s ≈ 0.866 and tp ≈ 0.933 * g.
		float s = (float)Math.sqrt(1.0 - arrowLength / ly);
		cp = (2.0f + s)*g/4.0f;
		tp = (1.0f + s)*g/2.0f;

		// The head continues from the end of the tail at (g/2 ± b, f) and narrows to its tip at
		// (g, 0).
		headPath.moveTo(b + g/2.0f, f);
		headPath.quadTo(b+cp,  f, b+tp,  a);	

		headPath.lineTo(e + tp,  a);
		headPath.lineTo(g,  0.0f);
		headPath.lineTo(-e + tp,  a);
		headPath.lineTo(-b+tp,  a);
		headPath.quadTo(-b+cp, f,  -b+g/2.0f, f);
		headPath.closePath();
        
		// Both paths share one transform so that the tail and head stay joined after placement.
		AffineTransform tm = setTransform(lx, ly);
		tailPath.transform(tm);
		headPath.transform(tm);	
  		((BasicCompBAC)component).headPath = headPath;        	
		((BasicCompBAC)component).tailPath = tailPath;
        return null;
    }

    /**
     * 矢印の向きと位置に応じた変換行列を返します。
     * @param a the length along the bottom side.
     * @param b the length along the left side.
     * @return the transform matrix.
     */
    private AffineTransform setTransform( double a, double b )
    {
        AffineTransform at1 = new AffineTransform();
        AffineTransform at2 = new AffineTransform();

        // Determine the flip matrix
        if (arrowDir == 0) {
        	// arrowDir 0 mirrors x within 0..a, reversing the sweep direction. Other values leave
        	// the shape as drawn.
        	at1.setTransform(-1.0, 0.0, 0.0, 1.0, a, 0.0);
        } else {
        	at1.setTransform(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
        }

        // Determine the rotation matrix
        if ( arrowPos == 0 ) {
        	// Right
        	at2.setTransform(0.0, 1.0, -1.0, 0.0, x2, y1);
        } else if ( arrowPos == 1 ) {
        	// Left
        	at2.setTransform(0.0, -1.0, 1.0, 0.0, x1, y2);
        } else if ( arrowPos == 2 ) {
        	// Down
        	at2.setTransform(1.0, 0.0, 0.0, 1.0, x1, y1);
        } else {
        	// Up
        	at2.setTransform(-1.0, 0.0, 0.0, -1.0, x2, y2);
        }
        // The flip is applied before the rotation. For Right, for example, local (0,0) lands at
        // (x2, y1).
        at1.preConcatenate(at2);
        
        return at1;
    }

    /**
     * Set the specific element. If the tag is not recognized, do nothing.
     * @param tag The tag of the entry to be set.
     * @param value The value of the entry.
     * @exception IllegalAccessException More than one entries are found.
     */
    protected boolean setSpecificItem( String tag, String value )
        throws IllegalAccessException
    {
        boolean flag = super.setSpecificItem( tag, value );
        if ( !flag ) {
            // Each tag sets a flag through setFlag. checkAttrConsistent later tests isSet(32768L)
            // against transparency.
            if ( "insideColor".equals( tag ) ) {
                insideColor = value;
                setFlag( 32770L );
                flag = true;
            } else if ( "outsideColor1".equals( tag ) ) {
                outsideColor = value;
                setFlag( 32770L );
                flag = true;
            } else if ( "curveColor".equals( tag ) ) {
                curveColor = value;
                setFlag( 2L );
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Checks if the attributes of the component are consistent.
     * @return Returns 0 if the attributes are consistent;
     * returns a non-zero value if the attributes are not consistent.
     */
    public int checkAttrConsistent()
    {
        int errCode = super.checkAttrConsistent();
        if ( errCode != 0 ) return errCode;

        // line attributes
        errCode = checkLineConsistent( true, 0, lineWidth );
        if ( errCode != 0 ) return errCode;

        // A contradiction between the flag and transparency yields -22. Otherwise 0 is returned.
        if ( isSet( 32768L ) && transparency ) {
            errCode = -22;
        }
        return errCode;
    }
}
