/*
 * Holds a box's extended drawing attributes as public fields: frame edges, per-side line widths
 * and types, corners, rotation, line and fill colors, tile and gradient settings, and parent
 * information. copy and shiftedCopy build a new instance field by field, while shift changes this
 * one in place. shiftedCopy and shift are the only methods that move positions. They add an offset
 * to the linear gradient endpoints and to the round gradient center, and to nothing else. BoxData
 * clones through an unshifted copy, so each cloned box owns its own attribute object.
 */
package jp.co.cybelio.vfreport;

/**
 * ＜概要＞
 *  拡張描画コマンド用の属性をまとめたクラス。
 */
public class BoxExtendData {
	public static final String cvsid="$Revision: 5.0 $";

	boolean newStyle = false;

	//枠属性
	public int frameKind;			//枠種類

	public boolean topEdge;			//枠 上辺 有無
	public boolean bottomEdge;
	public boolean leftEdge;
	public boolean rightEdge;

	//枠線の太さ
	public int lineWidthDot;
	public int lineWidthUP;
	public int lineWidthDN;
	public int lineWidthL;
	public int lineWidthR;

	public int lineWidthDotUP;
	public int lineWidthDotDN;
	public int lineWidthDotL;
	public int lineWidthDotR;

	//枠線種類
	public int lineTypeUP;
	public int lineTypeDN;
	public int lineTypeL;
	public int lineTypeR;

	public boolean leftUpperCorner;
	public boolean leftLowerCorner;
	public boolean rightUpperCorner;
	public boolean rightLowerCorner;

	public int cornerType;
	

	public double cornerRadius;

	/**
	 * The rotation angle is copied unchanged by shiftedCopy and is not touched by shift.
	 */
	public double direction;		//回転角

	public boolean pageFlags[];

	//色指定
	public int colorIndex;			//線色
	public int[] colorIndexes;
	public int paintColorIndex;		//塗色
	public int[] paintColorIndexes;
	
	/**
	 * String fields start empty rather than null because the copy methods duplicate them with new
	 * String, which throws on null.
	 */
	public String name = "";


	// 線属性


	public int curvePattern;
	public int curveTileType;
	public double curveTileLineWidth;
	public double curveTileLineDist;

	public int curveGradientI;
	public String curveColor1 = "";
	public String curveColor2 = "";

	// 塗り属性
	public int fillingType;
	public boolean fillingOutline;

	// タイル固有
	public int lineTileType;
	public double tileLineWidth;
	public double tileLineDistance;
	public String tileImageFilePath = "";	//画像ファイル名 

	public boolean tileImageFitting;


	// グラデーション固有
	public double gradientX1, gradientY1;
	public double gradientX2, gradientY2;

	public boolean gradientCyclic;

	public int gradientI;

	public int gradientX;
	/**
	 * The center moves with shiftedCopy and shift, but the radius keeps its value because a
	 * translation does not change size.
	 */
	public double roundGradientX, roundGradientY, roundGradientRadius;


	public String interiorBgColor = "";
	public String gradientColor1 = "";
	public String gradientColor2 = "";



	// その他
	public boolean forSubFormOrRecord;
	public int parentType;
	
	/**
	 * Same as shiftedCopy with zero offsets, so no position changes.
	 */
	public BoxExtendData copy() {
		return shiftedCopy(0, 0);
	}
	
	/**
	 * Offsets are added only to the gradient positions: gradientX1 10 with xDiff 5 becomes 15 in
	 * the copy. The frame, line and fill attributes are copied as they are.
	 */
	public BoxExtendData shiftedCopy(double xDiff, double yDiff) {
		BoxExtendData dst = new BoxExtendData();
		
		dst.newStyle = this.newStyle;
		
		dst.frameKind = this.frameKind;
		
		dst.topEdge = this.topEdge;
		dst.bottomEdge = this.bottomEdge;
		dst.leftEdge = this.leftEdge;
		dst.rightEdge = this.rightEdge;

		dst.lineWidthDot = this.lineWidthDot;
		dst.lineWidthUP = this.lineWidthUP;
		dst.lineWidthDN = this.lineWidthDN;
		dst.lineWidthL = this.lineWidthL;
		dst.lineWidthR = this.lineWidthR;

		dst.lineWidthDotUP = this.lineWidthDotUP;
		dst.lineWidthDotDN = this.lineWidthDotDN;
		dst.lineWidthDotL = this.lineWidthDotL;
		dst.lineWidthDotR = this.lineWidthDotR;

		dst.lineTypeUP = this.lineTypeUP;
		dst.lineTypeDN = this.lineTypeDN;
		dst.lineTypeL = this.lineTypeL;
		dst.lineTypeR = this.lineTypeR;

		dst.leftUpperCorner = this.leftUpperCorner;
		dst.leftLowerCorner = this.leftLowerCorner;
		dst.rightUpperCorner = this.rightUpperCorner;
		dst.rightLowerCorner = this.rightLowerCorner;

		dst.cornerType = this.cornerType;
		dst.cornerRadius = this.cornerRadius;

		dst.direction = this.direction;

		// pageFlags and colorIndexes get fresh arrays of the same length, so the copy can change
		// them independently; both must be non-null because their length is read here.
		dst.pageFlags = new boolean[this.pageFlags.length];
		for (int i = 0; i < this.pageFlags.length; i++) {
		   dst.pageFlags[i] = this.pageFlags[i];
		}

		dst.colorIndex = this.colorIndex;
		dst.colorIndexes = new int[this.colorIndexes.length];
		for (int i = 0; i < this.colorIndexes.length; i++) {
		   dst.colorIndexes[i] = this.colorIndexes[i];
		}
		dst.paintColorIndex = this.paintColorIndex;
		// Unlike colorIndexes above, this array is assigned by reference, so the copy and the
		// source share the same paint color entries.
		dst.paintColorIndexes = this.paintColorIndexes;
		
		dst.name = new String(this.name);
	
		dst.curvePattern = this.curvePattern;
		dst.curveTileType = this.curveTileType;
		dst.curveTileLineWidth = this.curveTileLineWidth;
		dst.curveTileLineDist=this.curveTileLineDist;
      
		dst.curveGradientI = this.curveGradientI;
		dst.curveColor1 = new String(this.curveColor1);
		dst.curveColor2 = new String(this.curveColor2);

		dst.fillingType = this.fillingType;
		dst.fillingOutline = this.fillingOutline;

		dst.lineTileType = this.lineTileType;
		dst.tileLineWidth = this.tileLineWidth;
		dst.tileLineDistance = this.tileLineDistance;
		dst.tileImageFilePath = new String(this.tileImageFilePath);
		dst.tileImageFitting = this.tileImageFitting;


		dst.gradientX1 = this.gradientX1 + xDiff;
		dst.gradientY1 = this.gradientY1 + yDiff;
		dst.gradientX2 = this.gradientX2 + xDiff;
		dst.gradientY2 = this.gradientY2 + yDiff;
		dst.gradientCyclic = this.gradientCyclic;

		dst.gradientI = this.gradientI;

		dst.gradientX = this.gradientX;

		dst.roundGradientX = this.roundGradientX + xDiff;
		dst.roundGradientY = this.roundGradientY + yDiff;
		dst.roundGradientRadius = this.roundGradientRadius;
		dst.interiorBgColor = new String(this.interiorBgColor);
		dst.gradientColor1 = new String(this.gradientColor1);
		dst.gradientColor2 = new String(this.gradientColor2);

		dst.forSubFormOrRecord = this.forSubFormOrRecord;
		dst.parentType = this.parentType;
		
		return dst;
	}
	
	/**
	 * Moves the same six gradient values as shiftedCopy, but in this object: shift(5, -3) adds 5
	 * to gradientX1, gradientX2 and roundGradientX and subtracts 3 from the three Y values.
	 */
	public void shift(double xDiff, double yDiff) {
		this.gradientX1 += xDiff;
		this.gradientY1 += yDiff;
		this.gradientX2 += xDiff;
		this.gradientY2 += yDiff;
		
		this.roundGradientX += xDiff;
		this.roundGradientY += yDiff;
	}
}
