/*
 * Places an image file on the form, drawn at a center point with a width, height and rotation.
 * paint looks the file up through the print driver. When rendering to EMFGraphics it can first
 * fill a highlight rectangle behind the image, and it then draws the image tinted with the
 * configured color. paintMask draws a mask image built from the same file. Geometry is kept as
 * corners x1,y1,x2,y2 and as center cx,cy, and translate and rotate update both; setGraphicData
 * only delegates to initializeOtherItems on the properties.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.EMFGraphics;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * ビットマップコンポーネントクラス
 */
public class BasicCompBitmap extends AbstractBasicComponent {

    /** CVS情報 */
    public static final String cvsid =
            "$Revision: 5.0 $";
   
    BasicPropBitmap prop = new BasicPropBitmap(); 
   
    /** コンストラクタ */
    public BasicCompBitmap() {
        prop = new BasicPropBitmap();
        prop.component = this;
    
        setGraphicData();
    }  
    
    /** コンストラクタ */
    public BasicCompBitmap(AbstractBasicProperties prop) {
        // With any other type, the default instance created at the field declaration stays in
        // place, and its component is not pointed at this object.
        if (prop instanceof BasicPropBitmap) {
            this.prop = (BasicPropBitmap) prop;
            this.prop.component = this;
        
            setGraphicData();
        }
    }    
    
    /** 初期化 */
    public void initialize() {
    }
    
    /** Get Properties */
    public AbstractBasicProperties getProperties() {
        return prop;
    }

    /** Set properties using 'prop'. */
    public boolean setProperties(AbstractBasicProperties prop) {
        // Unlike the text-bearing components, this does not rebuild anything, because there is no
        // label to rebind.
        if (prop instanceof BasicPropBitmap) {
            this.prop = (BasicPropBitmap) prop;
            this.prop.component = this;
            return true;
        } //-- if
        return false;
    } //-- setProperties()

    
    /** 名前 */
    public String getName() { return prop.name; }
    
    /** データは有効か */
    public boolean isValidData() {
        return prop.x1 < prop.x2 && prop.y1 < prop.y2;
    }
    
    /** パスやテキスト等の設定 */
    public void setGraphicData() {
        prop.initializeOtherItems();
    }
      
    /** コンポーネントを描く. */
    public void paint(CommonGraphics cg) {
        // A draft image or a missing or empty file name draws nothing at all, not even the
        // highlight background.
        if (prop.forDraftImage || 
            prop.strFileName == null ||
            prop.strFileName.length() == 0)
            return;

        // If EMF, paint the background color of the bitmap
        if (cg instanceof EMFGraphics &&
        	prop.strHighlightBgColor != null) {
        	
        	// The color text is an R,G,B triple that may be wrapped in parentheses. For example,
        	// "(255,0,0)" loses its outer parentheses, splits into 255, 0 and 0, and gives red.
        	// Fewer than three parts, or parts that are not numbers, make the parse throw.
        	String strColor = prop.strHighlightBgColor;
        	if (strColor.charAt(0) == '(' &&
        		strColor.charAt(strColor.length() - 1) == ')')
        		strColor = strColor.substring(1, strColor.length() - 1);
        	String []strRGB = strColor.split(",");
        	int nRed = Integer.parseInt(strRGB[0]);
        	int nGreen = Integer.parseInt(strRGB[1]);
        	int nBlue = Integer.parseInt(strRGB[2]);
        	cg.setColor(new Color(nRed, nGreen, nBlue), CommonGraphics.FILL);
        	
        	// The far corner comes from x1,y1 plus width and height, not from x2,y2.
        	double x1 = prop.x1, y1 = prop.y1, x2 = prop.x1, y2 = prop.y1;
        	x2 += prop.width;
        	y2 += prop.height;
        	
        	// Margin of 0.5 millimeter
        	double dMargin = 0.01968503937007874 * prop.formInfo.nResolution;
        	x1 -= dMargin;
        	y1 -= dMargin;
        	x2 += dMargin;
        	y2 += dMargin;
        	
        	// Each enlarged corner is turned about x1,y1 by the negated rotation angle, the same
        	// sign that getExactBoundsDouble uses, so the four points outline the rotated
        	// rectangle.
        	double dAngle = -Math.toRadians(prop.rotation);
        	Point2D.Double ptLT = Geometry.rotate(prop.x1, prop.y1, dAngle, x1, y1);
        	Point2D.Double ptRT = Geometry.rotate(prop.x1, prop.y1, dAngle, x2, y1);
        	Point2D.Double ptRB = Geometry.rotate(prop.x1, prop.y1, dAngle, x2, y2);
        	Point2D.Double ptLB = Geometry.rotate(prop.x1, prop.y1, dAngle, x1, y2);
        	
        	// Make and paint a rectangle
        	GeneralPath gp = new GeneralPath();
        	gp.moveTo((float)ptLT.x, (float)ptLT.y);
        	gp.lineTo((float)ptRT.x, (float)ptRT.y);
        	gp.lineTo((float)ptRB.x, (float)ptRB.y);
        	gp.lineTo((float)ptLB.x, (float)ptLB.y);
        	gp.closePath();
        	cg.fill(gp);
        }
        
        // The resolved path is written back into prop, so later calls start from the resolved
        // name.
        prop.strFileName = prop.printDriver.getSearchPath(prop.strFileName);        
    	File fBitmap = new File(prop.strFileName);
    	
    	// A missing or zero-length file ends painting here, after any highlight fill has already
    	// been drawn.
    	if (!fBitmap.exists() || fBitmap.length() == 0)
    		return;
    	
        Color c = GraphicUtility.rgbStringToColor(prop.formInfo, prop.color);   
        // The image is positioned by its center, size and rotation, not by the corner fields.
        cg.drawImage(prop.cx, prop.cy, prop.width, prop.height,
            prop.rotation, c, prop.strFileName);
    }
    
    /** マスクのＧ画像を描く. ビットマップを単色のマスクとして描く。
     */
    public void paintMask(CommonGraphics cg) {
        if (prop.forDraftImage || 
            prop.strFileName == null ||
            prop.strFileName.length() == 0)
            return;
            
        // Unlike paint, this does not check that the file exists, and it does not store the
        // resolved path.
        BufferedImage bi = GraphicUtility.getTransparentMaskImage(
            prop.printDriver.getSearchPath(prop.strFileName));
            
        cg.drawImage(prop.cx, prop.cy, prop.width, prop.height,
            prop.rotation, null, bi);               
    }
    
    /** バウンズ */
    public Rectangle2D.Double getExactBoundsDouble() {
        // Builds the unrotated box centered on cx,cy, turns it about that center and takes its
        // bounding box. For example, width 100, height 50 and rotation 90 give a box 50 wide and
        // 100 high around the same center.
        Rectangle2D.Double bounds = new Rectangle2D.Double(prop.cx - prop.width / 2.0, prop.cy - prop.height / 2.0, prop.width, prop.height);
        AffineTransform at = AffineTransform.getRotateInstance(
            -Math.toRadians(prop.rotation), prop.cx, prop.cy);
        GeneralPath gp = new GeneralPath(bounds);
        gp.transform(at);
        Rectangle2D rect = gp.getBounds2D();
        // getBounds2D may return a different Rectangle2D subclass, so the result is copied into a
        // Double when needed.
        if (rect instanceof Rectangle2D.Double)
            return (Rectangle2D.Double)rect;
        else 
            return new Rectangle2D.Double(rect.getX(), rect.getY(), 
                rect.getWidth(), rect.getHeight());
    }
    
    public void translate(double dx, double dy) {
        // The corners and the center shift by the same amount; size and rotation are unchanged, so
        // no rebuild is done here.
        prop.x1 += dx;
        prop.y1 += dy;
        prop.x2 += dx;
        prop.y2 += dy;
        prop.cx += dx;
        prop.cy += dy;
    }
        
    public void rotate(double dx, double dy, double theta) {
    	// 見かけの回転角を記録
    	prop.rotation -= Math.toDegrees(theta);
    	
    	// 左上座標を回転
    	Point2D pt = Geometry.rotate(prop.cx, prop.cy, 
    		-Math.toRadians(prop.rotation),
            prop.cx - prop.width / 2.0, prop.cy - prop.height / 2.0);
        prop.x1 = pt.getX(); prop.y1 = pt.getY();
        
        // 右下座標を回転
        pt = Geometry.rotate(prop.cx, prop.cy, 
    		-Math.toRadians(prop.rotation),
            prop.cx + prop.width / 2.0, prop.cy + prop.height / 2.0);
        prop.x2 = pt.getX(); prop.y2 = pt.getY();
        setGraphicData();
    }
}
