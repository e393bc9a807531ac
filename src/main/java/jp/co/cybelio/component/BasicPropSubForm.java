/*
 * Holds a subform component: a rectangle given by two corners, an int direction, the name of a
 * linked form, three print options, a print mode, an optional framebox and an offset. translate
 * shifts the corners and the offset by the same amount. magnify scales the corners about a base
 * point but multiplies the offset by the factor alone. copyProperties copies each field, sharing
 * the framebox reference.
 */
package jp.co.cybelio.component;

import java.io.Serializable;

/**
 *
 * サブフォームコンポーネントのプロパティクラス
 *
 */
public class BasicPropSubForm extends AbstractBasicProperties implements Serializable{
	public static final String cvsid = "$Revision: 5.0 $";

	// 共通プロパティ
	public String name;		//オブジェクト名

	public double x1;
	public double y1;
	public double x2;
	public double y2;

	/**
	 * The default direction is 1; isRotated reports true only when direction is 0.
	 */
	public int direction = 1;

	// 個別プロパティ
	public String linkName;	//リンク先フォーム名

	public boolean noPrintOnEmpty;	// 情報が無い場合は印字しない
	public boolean keyDifferSuppress;	// 前回とキーが異なる場合のみ印字
	public boolean frameSizeFix;	// 同じリピート内は高さを揃える
	public int printMode;
	public BasicPropBox framebox;
	public double offsetX = 0.0;
	public double offsetY = 0.0;

	public BasicPropSubForm() {
	    this.name = "";
	    this.x1 = 0.0;
	    this.y1 = 0.0;
	    this.x2 = 0.0;
	    this.y2 = 0.0;

	    this.linkName = "";

		frmCompatible = true;			// 編集側、帳票側で可換
		frmComvertible = true;			// 編集側、帳票側で変換
		framebox = null;	// 内部で持つBox型の部品
	}

	/**
	 *
	 * オブジェクトの内容をコピーする
	 */
	public void copyProperties(AbstractBasicProperties obj) {
		BasicPropSubForm prop = (BasicPropSubForm)obj;

		this.name = prop.name;

		this.x1 = prop.x1;
		this.y1 = prop.y1;
		this.x2 = prop.x2;
		this.y2 = prop.y2;

		this.direction = prop.direction;

		// linkName is copied with new String, so a null linkName in the source throws
		// NullPointerException.
		this.linkName = new String(prop.linkName);

		this.noPrintOnEmpty  = prop.noPrintOnEmpty;
		this.keyDifferSuppress  = prop.keyDifferSuppress;
		this.frameSizeFix  = prop.frameSizeFix;
		this.printMode = prop.printMode;
		// framebox is assigned by reference, so both objects refer to the same BasicPropBox
		// instance.
		this.framebox = prop.framebox;
		this.offsetX = prop.offsetX;
		this.offsetY = prop.offsetY;
	}

	/**
	*
	* 構築時の初期化
	* コンストラクタでは実行できないが、構築時に必ずしなければいけない処理を
	* この中に書くこと
	*/
	public void initializeOtherItems(){
	}


	/**
	 *
	 * パラメータの移動
	 */
	public void translate(double dx,double dy){
		this.x1 += dx;
		this.y1 += dy;
		this.x2 += dx;
		this.y2 += dy;
		this.offsetX += dx;
		this.offsetY += dy;
	}

	/**
	 *
	 * 拡大処理
	 */
	public void magnify(double bx, double by, double mgx, double mgy){
		// A zero factor returns at once and leaves every field unchanged.
		if(mgx == 0.0 || mgy == 0.0) return;

		this.x1 = (this.x1 - bx) * mgx + bx;
		this.y1 = (this.y1 - by) * mgy + by;
		this.x2 = (this.x2 - bx) * mgx + bx;
		this.y2 = (this.y2 - by) * mgy + by;
		// The offset is multiplied by the factor without the base point; for example, offsetX 100
		// with mgx 2 becomes 200 whatever bx is.
		this.offsetX *= mgx;
		this.offsetY *= mgy;
	}

	/**
	 *
	 * コンポーネント種類名の取得
	 */
	public String getName() {
		return	"SubForm";
	}

	/**
	 *
	 * toStringメソッドのオーバライド
	 */
	public String toString() {
		// The display string is "Rectangle", while getName reports "SubForm".
		return	"Rectangle";
	}

	/**
	 *
	 * 派生型を文字列型に設定
	 */
	public boolean isTextComponent() {return false;}

	/**
	 *
	 * 派生型を画像イメージに設定
	 */
	public boolean isImageComponent() {return false;}

	/**
	 *
	 * コンポーネントはグラフィックか判定
	 */
	public boolean isGraphicComponent() {return true;}

	/**
	 * コンポーネントの回転有無を判定
	 */
	public boolean isRotated() {
		// The int direction is widened to double for the comparison, so only the value 0 counts as
		// rotated.
		return (direction == 0.0);
	}

	/**
	 * 色の使用有無を返す
	 */
	public boolean isColorsUsed(){
		return	true;
	}

	/**
	 * 画面背景塗りに使用する色があるか
	 */
	public boolean isPaintColorsUsed(){
		return	true;
	}

	/**
	 * 回転角度の取得
	 */
	public double getRotationAngle(){
		return this.direction;
	}
}
