/*
 * Configures a candle chart for a ChartDataView. Each data index owns a block of
 * getNumSeriesPerData() consecutive chart-style slots in the parent, holding the hi-lo style at
 * offset 0, the rising candle at 1, the falling candle at 2 and the outline at 3. The style
 * getters return null and the setters do nothing while no parent is set. Bar spacings are only
 * stored, and four symbol styles are created on first use.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.io.Serializable;

/*
 * JCChart 型ローソク足グラフクラス
 *
 */
public class JCCandleChartFormat implements JCChartTypeFormat, Serializable
{

    /**
     * setComplex notifies the parent only when the value actually changes.
     */
    protected boolean complex = false;
    protected ChartDataView parent = null;
    protected int nRisingBarSpacing = 0;		// 立ち上がりロウソクの間隔
    protected int nFallingBarSpacing = 0;	// 立ち下がりロウソクの間隔

    /**
     * Filled lazily by setSymbolStyle and setSymbolColor; nIndex must be 0 to 3, or the array
     * access throws.
     */
    protected JCSymbolStyle[] symbols = new JCSymbolStyle[4];

	// データ毎のシリーズ内スタイル位置（0 はハイロースタイル）
    static final int RISING_CANDLE_INDEX		= 1;	// 立ち上がり ローソク足のスタイル用
    static final int FALLING_CANDLE_INDEX		= 2;	// 立ち下がり ローソク足のスタイル用
    static final int CANDLE_OUTLINE_INDEX		= 3;	// キャンドル・アウトライン・スタイル用


	 public JCCandleChartFormat ()
	 {
		 super ();
	 }

	 public JCCandleChartFormat (ChartDataView p)
	 {
		 super ();
		 parent = p;
	 }

	 public void setParent (ChartDataView p)
	 {
		 parent = p;
	 }

	 /**
		 * 複合表示の取得
		 */
	 public boolean isComplex ()
	 {
		 return (complex);
	 }

	 /**
		 * 複合表示の指定
		 */
	 public void setComplex (boolean value)
	 {
		if (parent != null) {
			parent.chart.outputDebug( "JCCandleChartFormat::setComplex(" + value + ")" );
		}
		if( complex == value )	{
			return;
		}
		complex = value;
		if (parent != null) {
			parent.setChanged (true, 34);
		}
	 }


	 /**
		 * ハイロースタイルの取得
		 */
	 public JCChartStyle getHiloStyle (int index)
	 {
		 JCChartStyle cs = null;

		 if (parent != null) {
			 // Example: with 4 series per data, index 3 reads slot 12, and its rising style reads
			 // slot 13.
			 cs = parent.getChartStyle( index * parent.getNumSeriesPerData());		// 最初のシリーズのみ
		 }
		 return (cs);
	 }

	 /**
		 * ハイロースタイルの設定
		 */
	 public void setHiloStyle (int index, JCChartStyle value)
	 {
		if (parent != null) {
			 parent.chart.outputDebug( "JCCandleChartFormat::setHiloStyle(" + index + ")" );
			 parent.setChartStyle( index * parent.getNumSeriesPerData(), value);	// 最初のシリーズのみ
		}
	 }

	 /**
		 * 立ち上がりローソク足スタイルの取得
		 */
	 public JCChartStyle getRisingCandleStyle (int index)
	 {
		 JCChartStyle cs = null;

		 if (parent != null) {
			 cs = parent.getChartStyle( index * parent.getNumSeriesPerData() + RISING_CANDLE_INDEX);	// 2シリーズ目
		 }
		 return (cs);
	 }

	 /**
		 * 立ち上がりローソク足スタイルの設定
		 */
	 public void setRisingCandleStyle (int index, JCChartStyle value)
	 {
		if (parent != null) {
			 parent.chart.outputDebug( "JCCandleChartFormat::setRisingCandleStyle(" + index + ")" );
			 parent.setChartStyle( index * parent.getNumSeriesPerData() + RISING_CANDLE_INDEX, value);	// 2シリーズ目
		}
	 }

	 /**
		 * 立ち下がりローソク足スタイルの取得
		 */
	 public JCChartStyle getFallingCandleStyle (int index)
	 {
		 JCChartStyle cs = null;

		 if (parent != null) {
			 cs = parent.getChartStyle( index * parent.getNumSeriesPerData() + FALLING_CANDLE_INDEX);	// 3シリーズ目
		 }
		 return (cs);
	 }

	 /**
		 * 立ち下がりローソク足スタイルの設定
		 */
	 public void setFallingCandleStyle (int index, JCChartStyle value)
	 {
		if (parent != null) {
			 parent.chart.outputDebug( "JCCandleChartFormat::setFallingCandleStyle(" + index + ")" );
			 parent.setChartStyle( index * parent.getNumSeriesPerData() + FALLING_CANDLE_INDEX, value);	// 3シリーズ目
		}


	 }

	 /**
		 * ローソク足アウトラインスタイルの取得
		 */
	 public JCChartStyle getCandleOutlineStyle (int index)
	 {
		 JCChartStyle cs = null;

		 if (parent != null) {
			 cs = parent.getChartStyle( index * parent.getNumSeriesPerData() + CANDLE_OUTLINE_INDEX);	// 4シリーズ目
		 }
		 return (cs);
	 }

	 /**
		 * ローソク足アウトラインスタイルの設定
		 */
	 public void setCandleOutlineStyle (int index, JCChartStyle value)
	 {
		if (parent != null) {
			 parent.chart.outputDebug( "JCCandleChartFormat::setCandleOutlineStyle(" + index + ")" );
			 parent.setChartStyle( index * parent.getNumSeriesPerData() + CANDLE_OUTLINE_INDEX, value);	// 4シリーズ目
		}

	 }

	 /**
		 * オーナーの取得
		 */
	 public ChartDataView getParent()
	 {
		 return (parent);
	 }

	 /**
		 * 立ち上がりローソク足間隔
		 */
	 public void setRisingBarSpacing  (int nBarSpacing)
	 {
		 // Stored without validation and without notifying the parent, unlike setComplex.
		 this.nRisingBarSpacing = nBarSpacing;
	 }

	 public int getRisingBarSpacing	()
	 {
		 return( nRisingBarSpacing );
	 }

	 /**
		 * 立ち下がりローソク足間隔
		 */
	 public void setFallingBarSpacing ( int nBarSpacing )
	 {
		 this.nFallingBarSpacing = nBarSpacing;
	 }

	 public int getFallingBarSpacing ( )
	 {
		 return( nFallingBarSpacing );
	 }


	/**
	 * シンボルの形状・サイズ設定
	 */
	public void setSymbolStyle( int nIndex, int symbol , int size) {
		// Creating the default style reads parent.chart, so calling this before a parent is set
		// throws NullPointerException.
		if( symbols[ nIndex ] == null )	{
			symbols[ nIndex ] = JCSymbolStyle.makeDefault( parent.chart );
		}
		symbols[ nIndex ].setShape( symbol );
		symbols[ nIndex ].setSize( size );
	}

	/**
	 * シンボルの色設定
	 */
	public void setSymbolColor( int nIndex, Color foreColor , Color backColor ) {
		if( symbols[ nIndex ] == null )	{
			symbols[ nIndex ] = JCSymbolStyle.makeDefault( parent.chart );
		}
		// Shares the lazily created style with setSymbolStyle, so shape, size and colours build up
		// on one object whatever the call order.
		symbols[ nIndex ].setColor( foreColor );
		symbols[ nIndex ].setBackColor( backColor );
	}



}
