/*
 * Holds a repeat component: a rectangle given by two corners, a repeat pitch, a repeat count, a
 * direction, and the names of the components to repeat. The constructor marks it as not painted on
 * screen. The names come from a comma-separated string in setSpecificItem, which also adds each
 * name to the form info's repeatItems list; copyProperties deep-copies the name array, and
 * translate moves only the corners.
 */
package jp.co.cybelio.component;

import java.io.Serializable;
import java.util.StringTokenizer;

import jp.co.cybelio.vfreport.XmlFormInfo;

/**
 *
 * リピートコンポーネントのプロパティクラス
 *
 */
public class BasicPropRepeat extends AbstractBasicProperties implements Serializable{
	public static final String cvsid = "$Revision: 5.0 $";

	public String name = "";	//コンポーネント名
	public double x1;		//左上X座標（1/100mm）
	public double y1;		//左上Y座標（1/100mm）
	public double x2;		//右下X座標（1/100mm）
	public double y2;		//右下Y座標（1/100mm）

	/**
	*
	* リピートピッチ（1/100mm）
	*/
	public double pitch = 0.0;

	/**
	*
	* リピート回数
	*/
	public int count = 0;

	/**
	*
	* リピート方向
	* 0 Y方向
	* 1 X方向
	*/
	public int direction = 0;

	/**
	 * Filled from a comma-separated value in setSpecificItem; it starts as an empty array, not
	 * null, so copyProperties can read its length.
	 */
	public String[] strIncludeComp = new String[0];	// リピート対象となる部品名のリスト
	public AbstractBasicProperties[] objIncludeComp = null;	// 部品名に対応する部品参照

	public BasicPropRepeat() {
		frmCompatible = true;			// 編集側、帳票側で可換
		frmComvertible = true;			// 編集側、帳票側で変換
		forPaint = false;				// 画面出力しない
	}

	/**
	 *
	 * オブジェクトの内容をコピーする
	 */
	public void copyProperties(AbstractBasicProperties obj) {
	// The argument must be a BasicPropRepeat; any other type throws ClassCastException.
	BasicPropRepeat prop = (BasicPropRepeat)obj;

		this.name = prop.name;
		this.x1 = prop.x1;
		this.y1 = prop.y1;
		this.x2 = prop.x2;
		this.y2 = prop.y2;
		this.direction = prop.direction;
		this.pitch = prop.pitch;
		this.count = prop.count;
		// A fresh array of new String copies is built, so the two objects do not share the array;
		// a null entry would throw NullPointerException.
		this.strIncludeComp = new String[prop.strIncludeComp.length];
		for(int i = 0;i < prop.strIncludeComp.length;i++){
			this.strIncludeComp[i] = new String(prop.strIncludeComp[i]);
		}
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
		// Only the corners move; pitch, count and direction hold no position, so they are left as
		// they are.
		x1 += dx;
		y1 += dy;
		x2 += dx;
		y2 += dy;
	}

	/**
	 *
	 * 拡大
	 */
	public void magnify(double bx, double by, double mgx, double mgy){
	}

	/**
	 *
	 * コンポーネント種類名の取得
	 */
	public String getName() {
		return	"Repeat";
	}

	/**
	 *
	 * toStringメソッドのオーバライド
	 */
	public String toString() {
		return	"Repeat";
	}

	/**
	 *
	 * 派生型を文字列型に設定
	 */
	public boolean isTextComponent() {return true;}

	/**
	 *
	 * 派生型を画像イメージに設定
	 */
	public boolean isImageComponent() {return false;}

	/**
	 *
	 * コンポーネントはグラフィックか判定
	 */
	public boolean isGraphicComponent() {return false;}

	/**
	 *
	 * コンポーネントの回転有無を判定
	 */
	public boolean isRotated() {return false;}

	/**
	 * 色の使用有無を返す
	 */
	public boolean isColorsUsed(){
		return	true;
	}

	/**
	 *
	 * 個別設定メソッド
	 */
	protected boolean setSpecificItem(String fieldName,String setString) throws IllegalAccessException{
		// The base class result is kept and returned as is, so handling strIncludeComp here does
		// not change the return value.
		boolean b = super.setSpecificItem(fieldName,setString);

		/* 個別フィールドへの代入 */
		if("strIncludeComp".equals(fieldName)){
			// StringTokenizer skips empty tokens, so "A,,B" gives two names, A and B.
			StringTokenizer st = new StringTokenizer(setString,",");
			int size = st.countTokens();
			if(size > 0){
				strIncludeComp = new String[size];
			}else{
				// An empty string or one holding only commas leaves the current list untouched.
				return	b;
			}
			int i = 0;
			while(st.hasMoreTokens()){
				String token = st.nextToken();
				// Each name is stored in the array and also added to the form info's repeatItems;
				// formInfo must be an XmlFormInfo or the cast throws ClassCastException.
				strIncludeComp[i] = token;
				((XmlFormInfo)formInfo).repeatItems.add(token);
				i++;
			}
		}

		return b;
	}

}
