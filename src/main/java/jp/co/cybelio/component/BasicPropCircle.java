/*
 * Holds the editable properties of a circle shape (centre, radius, outline style and interior
 * fill, including linear and round gradient settings) on top of AbstractBasicProperties. Named
 * string values arrive through setSpecificItem, which parses them into fields only after the
 * superclass declines the name, and most branches pass a numeric value to setFlag. translate and
 * magnify move the centre together with the gradient anchor points, so a fill stays aligned with
 * the shape. toGeneralPath turns the centre and radius into an outline path, and
 * checkAttrConsistent chains the superclass check with the line and filling checks.
 */
package jp.co.cybelio.component;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

public class BasicPropCircle extends AbstractBasicProperties implements Serializable
{
	public static final String cvsid = "$Revision: 5.0 $";

	// デバイス項目
	public String name="";
	
	// 位置・サイズ項目
	public double cx; // 中心座標（原点は用紙左上、単位はポストスクリプトポイント）
	public double cy; // 中心座標（原点は用紙左上、単位はポストスクリプトポイント）
	public double radius; //  単位はポストスクリプトポイント
	
	// 線画項目
	public int lineWidth; // 単位はドット
	public int lineWidthDot; // lineWidthがdots単位の場合
	public int lineType; // 線画タイプ：実線、点線、二重線
	// 線種：実線、等間隔点線、とびとび点線、一点鎖線、二点鎖線、二重線（ピッチ２点・ピッチ３点）
	public int curvePattern; // 線種
	public int curveTileType; // 単一柄タイプ：白抜きなし／あり、網掛け、砂目（方向８種類）
	public double curveTileLineWidth;
	public double curveTileLineDist;
	public int curveGradientI;
	public String curveColor1;
	public String curveColor2;
	public int fillingType; // 塗り種：なし、網掛け系、砂目系、ベタ、流れ
	public boolean fillingOutline = true; // 自動的に含まれる
	
	public int grayScaleType; // 同、10種類
	
	public int lineTileType; // 同、ハッチ２種類△▽◇□○●*☆★・
	public double tileLineWidth; // ハッチ線画の幅
	public double tileLineDistance; // ハッチ線画の線画間隔
	
	public String tileImageFilePath;
	public boolean tileImageFitting; // 指定したサイズに合わせてイメージを配置する
	
	public double gradientX1; // 原点は用紙左上、単位はポストスクリプトポイント
	public double gradientY1;
	public double gradientX2;
	public double gradientY2;
	public boolean gradientCyclic;
	public int gradientI; // 0 -- 99
	public int gradientX; // 100 -- 1000
	public double roundGradientX; // 丸型位置
	public double roundGradientY;
	public double roundGradientRadius;
	public String interiorBgColor; // 内部背景色
	public String gradientColor1; // 内部の２色グラデーション
	public String gradientColor2;
	
	/**
	 * Sets the defaults a new circle starts with. Colours are comma-separated red, green and blue
	 * strings. gradientI and gradientX are not assigned here, so they keep Java's default of 0
	 * until copied or set by name.
	 */
	public BasicPropCircle()
	{
		name = "";
		cx = 0.0;
		cy = 0.0;
		radius = 0.0;

		lineWidth = 0;
		lineWidthDot = 1;
		lineType = 0;
		
		curvePattern = 0;
		curveTileType = 0;
		curveTileLineWidth = 4.0;
		curveTileLineDist = 64.0;
		curveGradientI = 0;
		curveColor1 = "0,0,0";
		curveColor2 = "255,255,255";
		
		fillingType = 0;
		fillingOutline = true;
		grayScaleType = 0;

		lineTileType = 0;
		tileLineWidth = 4.0;
		tileLineDistance = 64.0;

		tileImageFilePath = "";
		tileImageFitting = false;
		
		gradientX1 = 0.0;
		gradientY1 = 0.0;
		gradientX2 = 100.0;
		gradientY2 = 0.0;
		gradientCyclic = false;
	
		roundGradientX = 1000.0;
		roundGradientY = 1000.0;
		roundGradientRadius = 2000.0;
		interiorBgColor = "255,255,255";
		gradientColor1 = "255,255,192";
		gradientColor2 = "192,192,255";
	}
	
	/**
	 * The argument must be a BasicPropCircle, or the cast throws ClassCastException. Every field
	 * listed here is overwritten, including gradientI and gradientX, which the constructor leaves
	 * alone.
	 */
	public void copyProperties(AbstractBasicProperties obj)
	{
		BasicPropCircle bpr;

		bpr = (BasicPropCircle)obj;
		
		// new String throws NullPointerException if the source name is null. The other String
		// fields are assigned by reference, which is harmless because strings are immutable.
		name = new String(bpr.name);
		cx = bpr.cx;
		cy = bpr.cy;
		radius = bpr.radius;
		lineWidth = bpr.lineWidth;
		lineWidthDot = bpr.lineWidthDot;
		lineType = bpr.lineType;
		curvePattern = bpr.curvePattern;
		curveTileType = bpr.curveTileType;
		curveTileLineWidth = bpr.curveTileLineWidth;
		curveTileLineDist = bpr.curveTileLineDist;
		curveGradientI = bpr.curveGradientI;
		curveColor1 = bpr.curveColor1;
		curveColor2 = bpr.curveColor2;
		fillingType = bpr.fillingType;
		fillingOutline = bpr.fillingOutline;
		grayScaleType = bpr.grayScaleType;
		lineTileType = bpr.lineTileType;
		tileLineWidth = bpr.tileLineWidth;
		tileLineDistance = bpr.tileLineDistance;
		tileImageFilePath = bpr.tileImageFilePath;
		tileImageFitting = bpr.tileImageFitting;
		gradientX1 = bpr.gradientX1;
		gradientY1 = bpr.gradientY1;
		gradientX2 = bpr.gradientX2;
		gradientY2 = bpr.gradientY2;
		gradientCyclic = bpr.gradientCyclic;
		gradientI = bpr.gradientI;
		gradientX = bpr.gradientX;
		roundGradientX = bpr.roundGradientX;
		roundGradientY = bpr.roundGradientY;
		roundGradientRadius = bpr.roundGradientRadius;
		interiorBgColor = bpr.interiorBgColor;
		gradientColor1 = bpr.gradientColor1;
		gradientColor2 = bpr.gradientColor2;
   	}
	
   	public void initializeOtherItems()
   	{
   	}

   	/**
   	 * Radius and roundGradientRadius are distances, so a shift leaves them alone. Only anchor
   	 * points move, which keeps a gradient fixed relative to the circle.
   	 */
   	public void translate(double dx, double dy)
   	{
   		cx += dx;
   		cy += dy;
   		gradientX1 += dx;
   		gradientY1 += dy;
   		gradientX2 += dx;
   		gradientY2 += dy;
   		roundGradientX += dx;
   		roundGradientY += dy;
   	}

   	/**
   	 * Scales every point about the origin (ox, oy) as o + h*(p - o). For example, with ox=10, hx=2
   	 * and gradientX1=15, the result is 10 + 2*5 = 20.
   	 */
   	public void magnify(double ox, double oy, double hx, double hy)
   	{
   		double scale;
   		// A zero factor would collapse the shape, so the call returns with every field unchanged.
   		if (hx==0.0 || hy==0.0) return;
   		// The radius uses only the horizontal factor, so the circle stays a circle even when hx
   		// and hy differ; the centre follows both factors. For example, with ox=0, cx=10, hx=2 and
   		// hy=3, cx becomes 20 and a radius of 5 becomes 10.
   		scale = hx;
   		cx = ox + scale*(cx - ox);
   		cy = oy + hy*(cy - oy);
   		radius *= scale;
   		gradientX1 = ox + hx*(gradientX1 - ox);
   		gradientY1 = oy + hy*(gradientY1 - oy);
   		gradientX2 = ox + hx*(gradientX2 - ox);
   		gradientY2 = oy + hy*(gradientY2 - oy);
   		roundGradientX = ox + hx*(roundGradientX - ox);
   		roundGradientY = oy + hy*(roundGradientY - oy);
   		// The round gradient radius uses the geometric mean of the two factors, so hx=2 and hy=8
   		// give a factor of sqrt(16)=4. Math.abs keeps the square root defined when one factor is
   		// negative, as in a mirror.
   		roundGradientRadius *= Math.sqrt(Math.abs(hx*hy));
   	}
   	
   	public String getName() { return "Circle"; }
   	
   	public int getCurvePattern() { return curvePattern; }
   	public int getFillingType() { return fillingType; }
   	
   	public String toString() { return "Circle"; }

   	public boolean isTextComponent() { return false; }
   	public boolean isImageComponent() { return false; }
   	public boolean isGraphicComponent() { return true; }
   	public boolean isRotated() { return false; }
   	public double getRotationAngle() { return 0.0; }
   	 
   	/**
   	 * The bounding square's top-left corner is the centre minus the radius on both axes. For
   	 * example, cx=100, cy=50 and radius=10 give a square at (90,40) that is 20 wide and 20 high.
   	 */
   	public GeneralPath toGeneralPath()
   	{
   		GeneralPath result = new GeneralPath();
   		
   		double diameter = radius + radius;
   		Ellipse2D.Double elp = new Ellipse2D.Double(cx - radius, cy - radius, diameter, diameter);
   		result = new GeneralPath(elp);
   		
   		return result;
   	}

   	/**
   	 * Returns true only when this class or its superclass recognised the name. A malformed number
   	 * makes Integer.parseInt or Double.parseDouble throw NumberFormatException before the field or
   	 * flag changes, so a failed call leaves the object as it was.
   	 */
   	protected boolean setSpecificItem(String name, String value) throws IllegalAccessException
   	{
   		boolean result = false;
   		
   		// The superclass is asked first. When it accepts the name, the same-named field here is
   		// not touched.
   		result = super.setSpecificItem(name, value);
   		if (!result)
   		{
   			// Assumed handled. Only the final else resets this to false for an unknown name.
   			result = true;

   			if ("cx".equals(name))
   			{
   				cx = Double.parseDouble(value);
   			}
   			else if ("cy".equals(name))
   			{
   				cy = Double.parseDouble(value);
   			}
   			else if ("lineWidth".equals(name))
   			{
   				lineWidth = Integer.parseInt(value);
   			}
   			else if ("lineWidthDot".equals(name))
   			{
   				lineWidthDot = Integer.parseInt(value);
   				setFlag(4096L);
   			}
   			else if ("lineType".equals(name))
   			{
   				lineType = Integer.parseInt(value);
   			}
   			else if ("curvePattern".equals(name))
   			{
   				curvePattern = Integer.parseInt(value);
   				setFlag(2L);
   			}
   			else if ("curveTileType".equals(name))
   			{
   				curveTileType = Integer.parseInt(value);
   				setFlag(16L);
   			}
   			else if ("curveTileLineWidth".equals(name))
   			{
   				curveTileLineWidth = Double.parseDouble(value);
   				setFlag(16L);
   			}
   			else if ("curveTileLineDist".equals(name))
   			{
   				curveTileLineDist = Double.parseDouble(value);
   				setFlag(16L);
   			}
   			else if ("curveGradientI".equals(name))
   			{
   				curveGradientI = Integer.parseInt(value);
   				setFlag(6L);
   			}
   			else if ("curveColor1".equals(name))
   			{
   				curveColor1 = value;
   				setFlag(2L);
   			}
   			else if ("curveColor2".equals(name))
   			{
   				curveColor2 = value;
   				setFlag(131074L);
   			}
   			else if ("fillingType".equals(name))
   			{
   				fillingType = Integer.parseInt(value);
   			}
   			else if ("fillingOutline".equals(name))
   			{
   				// Boolean.valueOf yields true only for "true" in any letter case, and any other
   				// text, or null, gives false.
   				fillingOutline = Boolean.valueOf(value).booleanValue();
   				// Unlike the other branches, the flag is set only when the outline is turned off.
   				// Setting it back to true raises nothing.
   				if (!fillingOutline) setFlag(524288L);
   			}
   			else if ("grayScaleType".equals(name))
   			{
   				grayScaleType = Integer.parseInt(value);
   				setFlag(64L);
   			}
   			else if ("lineTileType".equals(name))
   			{
   				lineTileType = Integer.parseInt(value);
   				setFlag(32L);
   			}
   			else if ("tileLineWidth".equals(name))
   			{
   				tileLineWidth = Double.parseDouble(value);
   				setFlag(32L);
   			}
   			else if ("tileLineDistance".equals(name))
   			{
   				tileLineDistance = Double.parseDouble(value);
   				setFlag(32L);
   			}
   			else if ("tileImageFilePath".equals(name))
   			{
   				tileImageFilePath = value;
   				setFlag(65536L);
   			}
   			else if ("tileImageFitting".equals(name))
   			{
   				// Same parsing rule as fillingOutline, but this flag is raised for either value.
   				tileImageFitting = Boolean.valueOf(value).booleanValue();
   				setFlag(65536L);
   			}
   			else if ("gradientX1".equals(name))
   			{
   				gradientX1 = Double.parseDouble(value);
   				setFlag(138L);
   			}
   			else if ("gradientY1".equals(name))
   			{
   				gradientY1 = Double.parseDouble(value);
   				setFlag(138L);
   			}
   			else if ("gradientX2".equals(name))
   			{
   				gradientX2 = Double.parseDouble(value);
   				setFlag(138L);
   			}
   			else if ("gradientY2".equals(name))
   			{
   				gradientY2 = Double.parseDouble(value);
   				setFlag(138L);
   			}
   			else if ("gradientCyclic".equals(name))
   			{
   				gradientCyclic = Boolean.valueOf(value).booleanValue();
   				setFlag(10L);
   			}
   			else if ("gradientI".equals(name))
   			{
   				gradientI = Integer.parseInt(value);
   				setFlag(10L);
   			}
   			else if ("gradientX".equals(name))
   			{
   				gradientX = Integer.parseInt(value);
   				setFlag(522L);
   			}
   			else if ("roundGradientX".equals(name))
   			{
   				roundGradientX = Double.parseDouble(value);
   				setFlag(1034L);
   			}
   			else if ("roundGradientY".equals(name))
   			{
   				roundGradientY = Double.parseDouble(value);
   				setFlag(1034L);
   			}
   			else if ("roundGradientRadius".equals(name))
   			{
   				roundGradientRadius = Double.parseDouble(value);
   				setFlag(2058L);
   			}
   			else if ("interiorBgColor".equals(name))
   			{
   				interiorBgColor = value;
   				setFlag(262146L);
   			}
   			else if ("gradientColor1".equals(name))
   			{
   				gradientColor1 = value;
   				setFlag(10L);
   			}
   			else if ("gradientColor2".equals(name))
   			{
   				gradientColor2 = value;
   				setFlag(10L);
   			}
   			else if ("name".equals(name))
   			{
   				// The parameter name shadows the field, so the field is written through this.
   				this.name = value;
   			}
   			else {
   				result = false;
   			}
   		}
   		return result;
   	}

   	/**
   	 * 整合性チェック
   	 */
   	public int checkAttrConsistent()
   	{
   		int result = 0;
   		
   		result = super.checkAttrConsistent();
   		
   		if (0 == result)
   		{
   			// The line check gets the outline switch together with the pattern and the width, so
   			// how each is judged can depend on the others.
   			result = checkLineConsistent(fillingOutline, curvePattern, lineWidth);
   		}
   		if (0 == result)
   		{
   			result = checkFillingConsistent(fillingType);
   		}
   		return result;
   	}
}
