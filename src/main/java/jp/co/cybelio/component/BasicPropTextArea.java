/*
 * Adapts a text frame to an area described by its top-left corner, width, height and its own text
 * field. maintainConsistency copies strText into the inherited text and turns x, y, width and
 * height into the inherited corner fields x1 to y2, and initializeOtherItems runs it. translate,
 * magnify and copyProperties update the area fields alongside the parent's handling.
 * setSpecificItem writes both forms at once for the names it recognises.
 */
package jp.co.cybelio.component;

import java.util.Vector;

/**
 *
 * テキストフレームのエリア版プロパティクラス
 */
public class BasicPropTextArea extends BasicPropTextFrame {
	public static final String cvsid = "$Revision: 5.0 $";

	/* テキストエリアはテキスト枠と座標の定義が異なるが、保持する座標値は
	 * フレームとは統合させるため座標値一致させる
	 */
	public double x;				// 左上X座標（1/100mm）
	public double y;				// 左上Y座標（1/100mm）
	public double width;			// 幅（1/100mm）
	public double height;			// 高さ（1/100mm）

	public String strText = null;

	/**
	 * コンストラクタ
	 */
	public BasicPropTextArea(){
		commonPage = false;
		layerNumber = 31;
	}

	/**
	 *
	 * テキストと座標をフレーム側のフィールドに反映する
	 */
	public void maintainConsistency(){
		// Worked example: x 100 with width 50 gives x1 100 and x2 150; y follows the same rule
		// with height.
		this.text = strText;
		// 座標系の統合
		x1 = x;
		y1 = y;
		x2 = x + width;
		y2 = y + height;

	}

	/**
	 * このプロパティクラス派生時に追加したメンバーの初期化処理
	 */
	public void initializeOtherItems(){
		maintainConsistency();
	}

	/**
	 * コンポーネントの表示名称の取得
	 */
	public String toString() {
		return "TextArea";
	}

	public void translate(double dx, double dy){
		// The parent moves its own fields first; width and height are unchanged by a translation,
		// so only x and y are shifted here.
		super.translate(dx,dy);
		this.x += dx;
		this.y += dy;
	}
	public String getName(){
		return "TextArea";
	}

	/**
	 *
	 * オブジェクトの内容をコピーする
	 * 標準処理では、ローカルフィールドが親プロパティと不整合状態になるので、
	 * ここで同期をとっておく
	 */
	public void copyProperties(AbstractBasicProperties obj) {
		BasicPropTextArea prop = (BasicPropTextArea)obj;

		this.name = prop.name;

		this.x = prop.x;
		this.y = prop.y;
		this.width = prop.width;
		this.height = prop.height;
		this.strText = prop.strText;
		this.writeEach = prop.writeEach;
		// Vector.clone gives a new Vector that holds the same element objects.
		this.editInfo = (Vector)prop.editInfo.clone();
		this.writeOutline = prop.writeOutline;
		this.paintColor = prop.paintColor;
		// The parent copy runs last, after the area fields above have been set.
		super.copyProperties(obj);
	}

	/**
	 * 拡大処理
	 */
	public void magnify(double bx, double by, double mgx, double mgy){
		super.magnify(bx,by,mgx,mgy);

		// x and y are scaled about the base point, while width and height take the factor alone;
		// with bx 0 and mgx 2, x 100 becomes 200 and width 50 becomes 100.
		this.x = (this.x - bx) * mgx + bx;
		this.y = (this.y - by) * mgy + by;
		this.width *= mgx;
		this.height *= mgy;
	}

	/**
	 * 個別設定メソッド（オーバーライド）
	 */
	protected boolean setSpecificItem(String fieldName,String setString) throws IllegalAccessException{
		boolean b = false;

		if(b) return b;

		if(fieldName.equals("x")){
			// The key "x" sets both x and the parent's x1, so the two stay equal.
			this.x1 = this.x = Double.parseDouble(setString);
			b = true;
		}else if(fieldName.equals("y")){
			this.y1 = this.y = Double.parseDouble(setString);
			b = true;
		}else if(fieldName.equals("stText")){
			// The key is "stText" as spelled here; it sets both strText and the parent's text.
			this.strText = setString;
			this.text = setString;
			b = true;
		}else if(fieldName.equals("height")){
			this.height = Double.parseDouble(setString);
			// y2 is derived from y1 as it stands at this moment, so "y" should be set before
			// "height"; with y 100 then height 50, y2 becomes 150. The same holds for x1, x2 and
			// "width".
			this.y2 = this.y1 + this.height;
			b = true;
		}else if(fieldName.equals("width")){
			this.width = Double.parseDouble(setString);
			this.x2 = this.x1 + this.width;
			b = true;
		}else{
			// The names above are checked before the parent's, so for those names this class's
			// handling replaces the parent's.
			b = super.setSpecificItem(fieldName, setString);
		}

		return b;
	}
}
