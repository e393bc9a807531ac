/*
 * Builds an RGB pixel buffer for a linear gradient between two points across a rectangle. The
 * constructor stores the endpoints, the two colors and the rectangle, all of which
 * getDataSourceByte reads. That method samples a grid over the rectangle, projects each sample
 * onto the line between the points and blends color1 toward color2 by that position.
 */
package jp.co.cybelio.graphics.rpcs;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * リニアタイプのシェーディングパターン
 */
public class LinearShadingPattern extends ShadingPattern {

	// CVS の Rivision ログ
	public static final String cvsid = "$Revision: 5.0 $";
	
	Color color1;
	Color color2;

	/**
	 * When true the gradient repeats past the endpoints, reversing each period; when false colors
	 * are clamped to the end colors.
	 */
	boolean fCyclic;
	
	public LinearShadingPattern(double x1,double y1,Color color1,double x2, double y2,Color color2,Rectangle2D.Double rect, boolean fCyclic, int index) {
		super();
		this.index = index;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.color1=color1;
		this.color2=color2;
		this.fCyclic = fCyclic;
		this.rect = rect;
	}

	/**
	 * ストリームを書き出す(PS DataSource or PDF Stream data(binary))
	 * @param maxWidth 出力イメージの幅
	 * @param maxHeight 出力イメージの高さ
	 */
	public byte[] getDataSourceByte(int maxWidth,int maxHeight) {
		double c1_r=color1.getRed();
		double c1_g=color1.getGreen();
		double c1_b=color1.getBlue();
		double c2_r=color2.getRed();
		double c2_g=color2.getGreen();
		double c2_b=color2.getBlue();
		
        // Three bytes per pixel, row by row, in R,G,B order; for example 4×2 pixels gives 24
        // bytes.
        byte[] dataArray = new byte[maxWidth * maxHeight * 3];
        int[] colorData = new int[3];
		double dist2 = (x2-x1)*(x2-x1)+(y2-y1)*(y2-y1);
        int dataPos = 0;

        for( int row=0; row < maxHeight; row ++ ){
			// Row 0 maps to rect.y and the last row to rect.y+rect.height, so samples span the
			// rectangle edge to edge.
			double navi_y = ( (rect.y + (rect.height * row / (maxHeight-1))) );
			for( int col=0; col < maxWidth; col++ ){
				// Zero means both endpoints coincide, where the projection would divide by zero,
				// so color1 is used instead.
				if (dist2 > 0) {
					double navi_x = ( (rect.x + (rect.width * col / (maxWidth-1)) ) );
					// 線に沿った(スカラ)投影距離を求める
					// 1 / |p2-p1|^2 × (p-p1)(p2-p1)
					double lineDist = ((navi_x - x1)*(x2 - x1) + (navi_y - y1)*(y2 - y1)) / ((x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1));
					if (fCyclic == false) {
						// 外挿（線の向こう側の最端部と同じ色にする）
						if (lineDist < 0) {
							lineDist = 0;
						}
						if (lineDist > 1) {
							lineDist = 1;
						}
					}
					// In cyclic mode, lineDist 1.3 gives fracDist 1 and offset 0.3; the odd-period
					// flip turns this into 0.7, mirroring the gradient back toward color1.
					int fracDist = (int)Math.floor(lineDist);
					double offsetDist = lineDist - fracDist;

					// 投影距離の平行方向の違いを、開始色から色数を変えながら次第に変色させていく
					if ((fracDist)%2 != 0) {
						offsetDist = 1.0 - offsetDist;
					}
					colorData[0] = (int)(c1_r + (c2_r - c1_r) * offsetDist);
					colorData[1] = (int)(c1_g + (c2_g - c1_g) * offsetDist);
					colorData[2] = (int)(c1_b + (c2_b - c1_b) * offsetDist);
				}
				else {
					// 線が無い時ただの単色
					colorData[0] = (int)c1_r;
					colorData[1] = (int)c1_g;
					colorData[2] = (int)c1_b;
				}
								
				// 0～127を正数、128～255を負数に
				for( int ci=0; ci < 3; ci++ ){
					if( colorData[ci]<128 ){
						dataArray[dataPos++] = (byte)colorData[ci];
					}
					else {
						// Values 128 to 255 are stored as their two's-complement byte, which keeps
						// the same bit pattern.
						dataArray[dataPos++] = (byte)(colorData[ci]-256);
					}
				}
			}
        }
		
		return dataArray;
	}

}
