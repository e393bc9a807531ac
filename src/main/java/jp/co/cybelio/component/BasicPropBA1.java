package jp.co.cybelio.component;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * シンプルなブロック矢印の属性を管理します。
 * <pre>
 * arrowPos -- Arrow position. The following values are possible:
 *          0 head at (x2, y2)
 *          1 head at (x1, y1)
 *          2 heads at both ends
 * x1, y1 -- one end of the arrow
 * x2, y2 -- the other end of the arrow
 * </pre>
 *
 */
public class BasicPropBA1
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
     * 矢印頭部の付け根までの長さです。
     */
    public double    arrowHead = 100;

    /**
     * 矢印の位置です。
     */
    public int       arrowPos = 1;

    /**
     * 矢印の向きです。
     */
    public int       arrowSide = 0;

    /**
     * ストライプを描画するかどうかです。
     */
    public boolean stripe = false;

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
    public String    interiorColor = "255,255,255";

    /**
     * グラデーション指定です。
     */
    public boolean   gradientFilling = false;

    /**
     * グラデーション色です。
     */
    public String    gradientColor1 = "255,255,192";

    /**
     * グラデーション色です。
     */
    public String    gradientColor2 = "192,192,255";

    /**
     * 塗りつぶし無し
     */
    public boolean transparency;


    /**
     * デフォルトコンストラクタです。
     */
    public BasicPropBA1()
    {
    	super();
        gradientFilling = false;
        gradientColor1 = "255,255,192";
        gradientColor2 = "192,192,255";
    }

    /**
     * Copies the properties of another element.
     * @param prop The original property.
     */
    public void copyProperties(AbstractBasicProperties prop)
    {
        // Throws ClassCastException unless prop is a BasicPropBA1. The name gets a fresh String,
        // while the color strings are shared by reference; Java strings are immutable, so later
        // edits on either object cannot affect the other.
        BasicPropBA1 p = (BasicPropBA1)prop;
        name            = new String(p.name);
        this.x1         = p.x1;
        this.y1         = p.y1;
        this.x2         = p.x2;
        this.y2         = p.y2;
        this.width      = p.width;
        this.arrowWidth = p.arrowWidth;
        this.arrowLength = p.arrowLength;
        this.arrowHead = p.arrowHead;
        this.arrowPos   = p.arrowPos;
        this.arrowSide  = p.arrowSide;
        this.stripe     = p.stripe;
        this.lineWidth = p.lineWidth;
        this.lineWidthDot = p.lineWidthDot;
        this.curveColor = p.curveColor;
        this.interiorColor = p.interiorColor;
        this.gradientFilling = p.gradientFilling;
        this.gradientColor1 = p.gradientColor1;
        this.gradientColor2 = p.gradientColor2;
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
        // A zero factor would collapse the arrow, so the call is ignored and every field stays
        // unchanged. Negative factors are not rejected.
        if ( scaleX == 0 || scaleY == 0 ) return;
        this.x1 = (this.x1 - j1) * scaleX + j1;
        this.y1 = (this.y1 - j2) * scaleY + j2;
        this.x2 = (this.x2 - j1) * scaleX + j1;
        this.y2 = (this.y2 - j2) * scaleY + j2;
        // All thickness and head sizes follow scaleX only, even for a vertical arrow. Example:
        // scaleX 2, scaleY 1 turns width 64 into 128.
        this.width *= scaleX;
        this.arrowWidth *= scaleX;
        this.arrowLength *= scaleX;
        this.arrowHead *= scaleX;
        return;
    }

    /**
     * returns the name mark of the component.
     * In case of BA1, "BA1" will be returned.
     */
    public String getName()
    {
        return "BA1";
    }

    /**
     * returns the filling type.
     * If the transparency flag is set then 0 will be returned.
     * Else, if the gradientFilling flag is set then 6 (gradient filling type)
     * will be returned. Else, 2 (solid filling) will be returned.
     */
    public int getFillingType()
    {
        // Transparency outranks gradientFilling: with both set, 0 is returned.
        if ( !this.transparency ) {
            if ( gradientFilling ) return 6;
            else return 2;
        } else {
            return 0;
        }
    }

    /**
     * Returns a simple name of this component.
     */
    public String toString()
    {
        return "Simple Block Arrow";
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
     * returns the Shape instance.
     * @return the shape instance.
     */
    public GeneralPath toGeneralPath()
    {
        GeneralPath genpath = new GeneralPath();

        // The shape is built in a local frame, with the shaft running along +x from 0 to len and
        // centered on y = 0. getTransform then moves it into place.
        float len = (float)Point2D.Double.distance(x1, y1, x2, y2);
        // A zero-length arrow yields an empty path. This also keeps getTransform from dividing by
        // len.
        if ( len == 0 ) return genpath;

        // The stripe width starts at a quarter of width, e.g. width 64 gives 16. One-sided arrows
        // (arrowSide > 0) halve it to 8.
        float dw = (float)(width * 0.25); // stripe width
        if (arrowSide > 0) {
    		dw  =  (float)(dw * 0.5);
        }
        // The upper bound keeps the stripes inside the shaft, and the lower bound of
        // getMinStripe()/6 wins when the two conflict. Example: width 64, len 400, arrowHead 100,
        // stripe on, lineWidth 0 gives max(min(16, 50), 5) = 16.
        float ss = Math.max(Math.min(dw, (float)(len - arrowHead)/6f), (float)getMinStripe()/6f);
        float hw = (float)width / 2.0f;
        float a = (float)arrowWidth / 2.0f;

        // Any arrowPos other than 0, 1 or 2 leaves the path empty, but the path is still
        // transformed and returned.
        switch (arrowPos) {
        case 2: // double sides
        	// arrowSide 0 draws both halves of the outline. Sides 1/2 and 3/4 draw reduced
        	// outlines, and getTransform mirrors sides 2 and 4. Any other arrowSide draws nothing.
        	if (arrowSide == 0) {
        		genpath.moveTo((float)arrowHead, -hw);
        		genpath.lineTo((float)arrowLength, -a);
        		genpath.lineTo(0f, 0f);
        		genpath.lineTo((float)arrowLength, a);
        		genpath.lineTo((float)arrowHead, hw);

        		genpath.lineTo(len - (float)arrowHead, hw);
        		genpath.lineTo(len - (float)arrowLength, a);
        		genpath.lineTo(len, 0f);
        		genpath.lineTo(len - (float)arrowLength, -a);
        		genpath.lineTo(len - (float)arrowHead, -hw);
        		genpath.closePath();
        	} else if ((arrowSide == 1)||(arrowSide == 2)) {
        		genpath.moveTo(0f, -hw);
        		genpath.lineTo((float)arrowLength, a);
        		genpath.lineTo((float)arrowHead, hw);

        		genpath.lineTo(len, hw);
        		genpath.lineTo(len - (float)arrowLength, -a);
        		genpath.lineTo(len - (float)arrowHead, -hw);
        		genpath.closePath();   
        	} else if ((arrowSide == 3)||(arrowSide == 4)) {
        		genpath.moveTo((float)arrowHead, -hw);
        		genpath.lineTo((float)arrowLength, -a);
        		genpath.lineTo(0f, 0f);
        		genpath.lineTo(len, 0f);
        		genpath.lineTo(len - (float)arrowLength, -a);
        		genpath.lineTo(len - (float)arrowHead, -hw);
        		genpath.closePath();        		
        	}
        	break;

        // Positions 0 and 1 share one outline with the head at x = len. getTransform turns it
        // around for position 1, so the head ends up at (x1, y1).
        case 1: // x1,y1
        case 0: // x2,y2
        	if (arrowSide == 0) {
        		float cs = 0;

        		if (stripe) {
        			// Three stripes, each ss wide and separated by gaps of ss, so the body then
        			// starts at cs = 6 * ss. Example: ss 16 gives a body starting at 96.
        			for (int i=0; i < 3; ++i) {
        				genpath.moveTo(cs, -hw);
        				genpath.lineTo(cs, hw);
        				genpath.lineTo(cs + ss, hw);
        				genpath.lineTo(cs + ss, -hw);
        				genpath.closePath();

        				cs = cs + ss + ss;

        			}
        		}
        		genpath.moveTo(cs, -hw);
        		genpath.lineTo(cs, hw);

        		genpath.lineTo(len - (float)arrowHead, hw);
        		genpath.lineTo(len - (float)arrowLength, a);
        		genpath.lineTo(len, 0f);
        		genpath.lineTo(len - (float)arrowLength, -a);
        		genpath.lineTo(len - (float)arrowHead, -hw);
        		genpath.closePath();
        	} else {
        		// One-sided arrows keep the stripes and body within -hw..0, matching the half-head
        		// drawn below.
        		float cs = 0;

        		if (stripe) {
        			for (int i=0; i < 3; ++i) {
        				genpath.moveTo(cs, -hw);
        				genpath.lineTo(cs, 0f);
        				genpath.lineTo(cs + ss, 0f);
        				genpath.lineTo(cs + ss, -hw);
        				genpath.closePath();

        				cs = cs + ss + ss;

        			}

        		}
        		genpath.moveTo(cs, -hw);
        		genpath.lineTo(cs, 0f);

        		genpath.lineTo(len, 0f);
        		genpath.lineTo(len - (float)arrowLength, -a);
        		genpath.lineTo(len - (float)arrowHead, -hw);
        		genpath.closePath();
        	}
            break;
        }
        AffineTransform tm = getTransform(len);
        genpath.transform(tm);
        return genpath;
    }

    /**
     * get minimum substantial stripe.
     */
    private double getMinStripe() {
    	// The minimum applies only to arrowPos 0 to 2 with stripes on. Otherwise it is 0, so the
    	// stripe width has no lower bound.
    	if (arrowPos < 3) {
    		if (stripe) {
    			// The caller divides this by 6, so the minimum stripe width is lineWidth + 5.
    			// Example: lineWidth 3 gives 48 here and 8 there.
    			return (lineWidth + 5)*6;
    		}
    	}
    	return 0;
    }



    /**
     * Compute the transform matrix for displaying the drawn shape.
     * @param len length between (x1,y1) and (x2,y2).
     * @return the transform matrix.
     */
    private AffineTransform getTransform( double len )
    {
        AffineTransform transform1 = new AffineTransform();
        AffineTransform transform2 = new AffineTransform();

        // Determine the flip matrix
        if ( arrowSide == 2 || arrowSide == 4 ) {
            // arrowSide 2 and 4 mirror the shape across the shaft axis (y to -y) to give the
            // opposite half.
            transform1.setTransform( 1.0, 0.0, 0.0, -1.0, 0.0, 0.0 );
        } else {
            transform1.setTransform( 1.0, 0.0, 0.0, 1.0, 0.0, 0.0 );
        }
        if ( arrowPos == 1 ) {
            // head at x1,y1
            if ( arrowSide <= 2 ) {
                // For sides up to 2, this maps x to len - x and y to -y, a half turn about the
                // shaft centre that moves the head to the start point. For sides 3 and 4, only x
                // is mirrored, so the drawn half keeps its side.
                transform2.setTransform( -1.0, 0.0, 0.0, -1.0, len, 0.0 );
            } else {
                transform2.setTransform( -1.0, 0.0, 0.0, 1.0, len, 0.0 );
            }
            // preConcatenate applies the flip first, then the head swap, then the rotation below.
            transform1.preConcatenate( transform2 );
        }

        // Determine the rotation transformation
        if ( len > 0 ) {
            // These are the unit direction cosines: the matrix maps local (0,0) to (x1, y1) and
            // (len, 0) to (x2, y2). len is always positive here, because toGeneralPath returns
            // earlier when it is 0.
            double cosA = (x2 - x1) / len;
            double sinA = (y2 - y1) / len;
            transform2.setTransform( cosA, sinA, -sinA, cosA, x1, y1 );

            transform1.preConcatenate( transform2 );
        }
        return transform1;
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
        // The superclass handles tags first, and only the tags it rejects are checked here.
        boolean flag = super.setSpecificItem( tag, value );
        if ( !flag ) {
            if ( "interiorColor".equals( tag ) ) {
                interiorColor = value;
                // interiorColor sets a different flag value from the gradient colors.
                // checkAttrConsistent later tests isSet(32768L) and isSet(8L).
                setFlag( 32770L );
                flag = true;
            } else if ( "gradientColor1".equals( tag ) ) {
                gradientColor1 = value;
                setFlag( 10L );
                flag = true;
            } else if ( "gradientColor2".equals( tag ) ) {
                gradientColor2 = value;
                setFlag( 10L );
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

        // Each contradiction yields -22. The second test can only overwrite with the same code, so
        // a single -22 covers both.
        if ( isSet( 32768L ) && transparency ) {
            errCode = -22;
        }
        if ( isSet( 8L ) && !gradientFilling ) {
            errCode = -22;
        }
        return errCode;
    }
}
