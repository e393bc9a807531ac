package jp.co.cybelio.fontfile.com.param;

/**
 * Holds the em size used to turn font-unit widths and heights into fractions of an em.
 */
public class FontMetricsInfo{
	
	public static final String cvsid = "$Revision: 8.0 $";

	/*** <パラメータ> ***/
	protected boolean proportional = false;	/*< プロポーショナルフォントの場合 true */
	protected int unitsPerEm = 0;	        /*< フォントの単位サイズ */
	
    public FontMetricsInfo(){
    }

    /**
     * @param proportional フォントがプロポーショナルの場合 true
     * @param unitsPerEm フォントの単位サイズ
     */
    public FontMetricsInfo( boolean proportional, int unitsPerEm ){
        this.proportional = proportional;
        this.unitsPerEm = unitsPerEm;
    }
    
    /**
     * フォントがプロポーショナルかを設定します
     * @param proportional フォントがプロポーショナルの場合 true
     */
    public void setProportional( boolean proportional ) {
        this.proportional = proportional;
    }

    /**
     * フォントがプロポーショナルかを取得します
     * @return フォントがプロポーショナルの場合 true
     */
    public boolean isProportional() {
        return proportional;
    }

    
    /**
     * フォントの大きさをあらわす単位の1辺の幅を設定します
     * @param unitsPerEm フォントの大きさをあらわす単位の1辺の幅
     */
    public void setUnitsPerEm( int unitsPerEm ) {
        this.unitsPerEm = unitsPerEm;
    }

    /**
     * フォントの大きさをあらわす単位の1辺の幅を取得します
     * @return フォントの大きさをあらわす単位の1辺の幅
     */
    public int getUnitsPerEm() {
        return unitsPerEm;
    }
    
	/**
	 * 横幅を単位サイズで割った値を取得します
	 *
	 * @param charWidth 横幅
	 * @return 単位サイズあたりの横幅
	 */           
	public double calcWidth( double charWidth )
	{
		// Example: 500 / 1000 = 0.5. With unitsPerEm 0 this is double division, so it yields
		// Infinity or NaN instead of throwing.
		return charWidth / unitsPerEm;
	}

	/**
	 * 高さを単位サイズで割った値を取得します
	 *
	 * @param charHeight 高さ
	 * @return 単位サイズあたりの高さ
	 */     
	public double calcHeight( double charHeight )
	{
		return charHeight / unitsPerEm;
	}
}
