/*
 * Holds a text block's width and height plus four overflow amounts for its left, right, top and
 * bottom edges; the getters return only width and height.
 */
package jp.co.cybelio.graphics;

/**
	テキストの寸法情報を表すクラス
*/
public class TextDimension {
	public static final String cvsid = "$Revision: 5.0 $";

	public double width;
	public double height;
	public double leftOverflow;
	public double rightOverflow;
	public double topOverflow;
	public double bottomOverflow;
	
	/**
	 * Starts every measurement at zero.
	 */
	public TextDimension() {
		this.width = 0.0d;
		this.height = 0.0d;
		this.leftOverflow = 0.0d;
		this.rightOverflow = 0.0d;
		this.topOverflow = 0.0d;
		this.bottomOverflow = 0.0d;
	}
	/**
	 * Arguments go in the order width, height, left, right, top, bottom.
	 */
	public TextDimension(double w, double h, double l, double r, double t, double b) {
		this.width = w;
		this.height = h;
		this.leftOverflow = l;
		this.rightOverflow = r;
		this.topOverflow = t;
		this.bottomOverflow = b;
	}
	
	public double getWidth() {
		return this.width;
	}
	public double getHeight() {
		return this.height;
	}
};
