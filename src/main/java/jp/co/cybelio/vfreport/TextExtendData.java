package jp.co.cybelio.vfreport;

import jp.co.cybelio.util.ClusteredString;

/**
 * 文字情報(拡張フォーム固有の情報)を管理するクラスです．<br>
 */
public class TextExtendData {
	/**
	 * cvsのIDを表します。
	 */
	public static final String cvsid =
		"$Revision: 8.2 $";

	/**
	 * The defaults of the empty string and outline width 1 apply until a reader sets these fields.
	 */
	public String name = "";


	/** ポイント*/
	public double point;
	
	/** ピッチ(mm単位)*/
	public double pitch;
	
	/** 横幅比率*/
	public double horzRatio;
	
	/** 縦幅比率*/
	public double vertRatio;
	
	/** アウトラインの太さ*/
	public double outlineWidth = 1;
	
	/** 回転角度*/
	public double rotation;
	
    /** 背景を表すimage-idまたはpath中のセパレータを'/'で表した外部ファイル名称*/
    public ClusteredString strImagePath;

    /** グラデーション無効フラグ*/
    public boolean useGradientPaint;

    /** START点*/
    public String colorGradient1 = "";
    
    /** END点*/
    public String colorGradient2 = "";
    
    /** グラデーション種別*/
    public int gradientKind;
    
    /** 外部色情報*/
	public String textColor = "";
	
	/** 繰り返し出力設定（改行配置設定）*/
	public boolean subText;
	
	/** 改行配置設定の内容（前置・共通・後置） */
	public boolean commonPage;

	/**
	 * ページ指定
	 */
	public boolean[] pageFlags;

	/**
	 * ページ単位の背景色インデックス
	 */
	public int colorIndex;

	/**
	 * テキストのページごとの色
	 */
	public int[] colorIndexes;
	
	/** 文字サイズにより大きい場合そのサイズで表示 */
	public double preferredWidth = 0;
	/** 文字サイズにより大きい場合そのサイズで表示 */
	public double preferredHeight = 0;
	/** X軸の配置基準座標 0は左 0.5はセンター 1は右 */
	public double x = 0;
	/** 文字端の配置 0-1 左-右 */
	public double fractionX;
	/** 文字端の配置 0-1 上辺-下辺 */
	public double fractionY;
	/** 配置 */
	public int alignment = 0;
	
	/** モノトーン用オフセット調整値(X方向) */
	public int offsetX = 0;
	/** モノトーン用オフセット調整値(Y方向) */
	public int offsetY = 0;

	/**
	 *  自クラスの情報をコピーして返します．<br>
	 *@return TextExtendDataクラスへの参照
	 */
	TextExtendData copyMyself() {
		// fractionX and fractionY are copied as well. strImagePath,
		// pageFlags and colorIndexes must be non-null, or the copy throws.
		TextExtendData te = new TextExtendData();

        te.name = new String(name);
		te.point = point;
		
		te.pitch = pitch;
		te.horzRatio = horzRatio;
		te.vertRatio = vertRatio;
		te.outlineWidth = outlineWidth;
		te.rotation = rotation;
		te.strImagePath = strImagePath.clone();
		
		te.useGradientPaint=useGradientPaint;
		te.colorGradient1=new String(colorGradient1);
		te.colorGradient2=new String(colorGradient2);
		te.gradientKind=gradientKind;
		
		te.textColor = new String(textColor);
		te.subText = subText;
		
		te.commonPage = commonPage;
		te.preferredWidth = preferredWidth;
		te.preferredHeight = preferredHeight;
		te.x = x;
		te.fractionX = fractionX;
		te.fractionY = fractionY;
		te.alignment = alignment;
		te.offsetX = offsetX;
		te.offsetY = offsetY;
		te.pageFlags = new boolean[pageFlags.length];
		for (int i=0; i<pageFlags.length; i++) {
			te.pageFlags[i] = pageFlags[i];
		}
		te.colorIndex = colorIndex;
		te.colorIndexes = new int[colorIndexes.length];
		for (int i=0; i<colorIndexes.length; i++) {
			te.colorIndexes[i] = colorIndexes[i];
		}
		
		return te;
	}
}
