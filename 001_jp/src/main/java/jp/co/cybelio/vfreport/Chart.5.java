package jp.co.cybelio.vfreport;

import com.klg.jclass.chart.AreaChartDraw;
import com.klg.jclass.chart.AreaPolygon;
import com.klg.jclass.chart.BarChartDraw;
import com.klg.jclass.chart.BarPoint;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.ChartDraw;
import com.klg.jclass.chart.ExcelFormat;
import com.klg.jclass.chart.FastCandleChartDraw;
import com.klg.jclass.chart.FastHLOCChartDraw;
import com.klg.jclass.chart.FastPlotChartDraw;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.PieChartDraw;
import com.klg.jclass.chart.PieChartInfo;
import com.klg.jclass.chart.SBarChartDraw;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import jp.co.cybelio.util.sprintf;

/**
 * Converts chart data labels into absolute box, line and text draw records for the report; each
 * chart draw type places its labels in its own way.
 */
public class Chart {
	class LineFormat {
		private static final int MASK_AUTO_FORMAT 	= 0x0001;
		private static final int MASK_DRAW_TICK 		= 0x0004;
		LineFormat( ) {	}
		LineFormat( LineFormat second ) {
			nColor = second.nColor;
			nPattern = second.nPattern;
			nThickness = second.nThickness;
			nFormatFlag = second.nFormatFlag;
			nColorIdx = second.nColorIdx;
		}
		int nColor, nPattern, nThickness, nFormatFlag, nColorIdx;
	};
	
	/**
	 * Points are only measured and placed here: the label frame, background and text are emitted
	 * later, only for the listed draw types, and all coordinates there are offset by
	 * nChartAreaX/nChartAreaY.
	 */
	private void labelDataToChartData( JCChart chart, GraphData data ) {
		int n = 0, m = 0, k, l = 0, nTextX = 0, nTextY = 0, nEachLineY = 0, nShadow = 0;
		StringBuffer sb = new StringBuffer();
		int nEachTextY = 0;
		int nTextX2 = 0; // 2行目のテキスト用X
		String strCommentText4Pie2 = null; // for %系の表記を二行で行うとき用
		List vDrawInfo = chart.chartLabelManager.getChartLabels();
		JCChartLabel g;
		if ( vDrawInfo != null && vDrawInfo.size() > 0 ) {
			ChartDraw drawObj;
			// Clears the chart bounds rectangle before the labels are laid out.
			chart.setBoundsRect( 0, 0, 0, 0 );
			for ( int z=0; z<vDrawInfo.size(); z++ ) {
				g = (JCChartLabel)vDrawInfo.get( z );
				if ( g.fRemoved == true ) continue;
				n = g.attachDataIndex.getPoint( );  // 点
				m = g.attachDataIndex.getSeriesIndex( );  // 系列
				if ( this.isDebugMode( 6 ) ) {
					sprintf.f( sb, "Data Label (Series=%d, Point=%d) str=[%s]", m, n, g.getText( ) );
					this.debugPrint( sb, 6 );
				}
				// The draw object depends on whether the label belongs to the main or the sub data
				// view, so every label must look up its own.
				drawObj = chart.getChartArea( ).getDrawable( chart.getDataView( g.swMainOrSub ) );
				FastPlotChartDraw   fpDrawObj = null;
				FastHLOCChartDraw   flDrawObj = null;
				FastCandleChartDraw fcDrawObj = null;
				BarChartDraw        bmDrawObj = null;
				SBarChartDraw       sbDrawObj = null;
				BarPoint            barPoint = null;  // Bar、SBarグラフ用
				PieChartInfo		piInfo = null;
				AreaChartDraw       acDrawObj = null;
				AreaPolygon         areaPoly;
				int nContentWidth = 0, nContentHeight = 0;
				boolean fReverse = false;
				PieChartDraw pieDrawObj;

				// Line height in dots for the font size; it is reused as a padding unit for plot,
				// HLOC and candle offsets and for the box shadow margin.
				nEachLineY = chart.pointToDot( g.nFontSize );
				// For vertical or rotated text the measured string length becomes the height and
				// one line height becomes the width.
				if ( !g.fVertical && g.nRotation == 0 ) {
					nContentWidth = chart.getStringWidth( g.getText( ), g.nFontSize );
					nContentHeight = chart.pointToDot( g.nFontSize ) ;
				}
				else {
					if ( g.fVertical == true ) {
						nContentHeight = chart.getStringWidthV( g.getText( ), g.nFontSize );
					}
					else {
						nContentHeight = chart.getStringWidth( g.getText( ), g.nFontSize );
					}
					nContentWidth = chart.pointToDot( g.nFontSize );
				}
				// Pie labels use slice m of the first pie only; the label height is reset to one
				// line here whatever the orientation.
				if ( drawObj instanceof PieChartDraw ) {
					pieDrawObj = ((PieChartDraw)drawObj );
					piInfo = pieDrawObj.getPieInfo( );
					int n2 = 0;
					nEachTextY = chart.pointToDot( g.nFontSize );
					nContentHeight = nEachTextY;
					
					// Kinds 2 and 3 replace or add a percent text; kind 3 keeps the original text
					// and puts the percent on a second line.
					if ( g.labelKind == 2 || 
						 g.labelKind == 3 ) {
						// Format index 9 and -1 fall through to the plain integer percent below.
						if ( g.nFormatIndex2 != -1 && g.nFormatIndex2 != 9 ) { // 9 は 0％
							String strFormatFirst = null;
							// Indexes past the built-in format table are resolved through
							// getFormatStringFromIndex.
							if ( ExcelFormat.strFormats.length > g.nFormatIndex2 ) {
								strFormatFirst = ExcelFormat.strFormats[g.nFormatIndex2];
							}
							else {
								strFormatFirst = this.getFormatStringFromIndex( g.nFormatIndex2 );
							}
							StringBuffer sb2 = new StringBuffer();
							sprintf.f( sb2, "%3f", piInfo.data[0].percents[m].pct * 100.0 );
							String strPercentKakko100 = ExcelFormat.formatString4Excel( sb2.toString( ), strFormatFirst );
							if ( g.labelKind == 3 ) {
								strCommentText4Pie2 = new String( strPercentKakko100 );
								nContentHeight *= 2; // 2行で表示するので、高さは倍
							}
							else {
								g.setText( strPercentKakko100 );
							}
						}
						else {
							StringBuffer strPercentKakko = new StringBuffer(); // 9 は 0％。デフォルト
							// The rounded percent is printed and then cut at its last '.', e.g. a
							// 0.256 share gives 26 and then "26%".
							sprintf.f( strPercentKakko, "%3f", Math.round( piInfo.data[0].percents[m].pct * 100.0 ) );
							// The loop stops at index 0, so with no '.' the buffer is cut to empty
							// and only "%" remains.
							for (n2=strPercentKakko.length( )-1; n2>0; n2-- ) { // 小数点部分削除
								if ( strPercentKakko.charAt( n2 ) == '.' ) break;
							}
							strPercentKakko.setLength( n2 );
							strPercentKakko.append( "%" );
							if ( g.labelKind == 3 ) {
								strCommentText4Pie2 = strPercentKakko.toString( );
								nContentHeight *= 2; // 2行で表示するので、高さは倍
							}
							else {
								g.setText( strPercentKakko.toString( ) );
							}
						}
					}
					else if ( g.nFormatIndex != -1 ) {
						String strFormatFirst = null;
						if ( ExcelFormat.strFormats.length > g.nFormatIndex ) {
							strFormatFirst = ExcelFormat.strFormats[g.nFormatIndex];
						}
						else {
							strFormatFirst = this.getFormatStringFromIndex(g.nFormatIndex );
						}
						String strPercentKakko100 = ExcelFormat.formatString4Excel( g.getText( ), strFormatFirst );
						g.setText( strPercentKakko100 );
					}
					// Slice mid angle: start angle minus half the sweep, e.g. start 90 and sweep
					// 60 give 60; a negative result is wrapped by adding 360.
					int nCenterX = piInfo.data[0].nX + piInfo.width / 2;
					int nCenterY = piInfo.data[0].nY + piInfo.height / 2;
					k = piInfo.data[0].percents[m].nStartAngle - piInfo.data[0].percents[m].nAngle / 2;
					if ( k < 0 ) {
						k += 360;
					}
					// The width is measured again after the text may have been replaced by the
					// formatted value.
					nContentWidth = chart.getStringWidth( g.getText( ), g.nFontSize );
					switch ( g.getAnchor( ) ) {
					case 2:
					case 10:
						// Anchors 2 and 10 push the label outside the rim by one text width or
						// height along the mid angle; anchor 5 pulls it inside by the same amount;
						// anchor 9 uses a quarter radius.
						nTextX = nCenterX + (int)( ( piInfo.width / 2.0 + nContentWidth / 1.0 ) * Math.cos( degToRad( k ) ) );
						nTextY = nCenterY - (int)( ( piInfo.height / 2.0 +  nContentHeight / 1.0 ) * Math.sin( degToRad( k ) ) );
						break;
					case 5:
						nTextX = nCenterX + (int)( ( piInfo.width / 2.0 - nContentWidth / 1.0 ) * Math.cos( degToRad( k ) ) );
						nTextY = nCenterY - (int)( ( piInfo.height / 2.0 - nContentHeight / 1.0 ) * Math.sin( degToRad( k ) ) );
						break;
					case 9:
						nTextX = nCenterX + (int)( ( piInfo.width / 4.0 ) * Math.cos( degToRad( k ) ) );
						nTextY = nCenterY - (int)( ( piInfo.height / 4.0 ) * Math.sin( degToRad( k ) ) );
						break;
					// Free position: the offset is absolute, so the chart area origin is
					// subtracted to match the other anchors.
					case 11:  // 自由位置
						java.awt.Point point = g.getOffset( );
						nTextX = point.x - chart.nChartAreaX;
						nTextY = point.y - chart.nChartAreaY;
						// Leader-line option bit 0x0002 draws a line from the rim to the label,
						// with the candle line format if one is set and black otherwise.
						if ( ( data.nPieOptionFlag & 0x0002 ) != 0 ) { // 線で結ぶ
							Color colLine = Color.black;
							LineFormat lineForm = data.lineFormCandle;
							if ( lineForm != null ) {  // 書式がある場合はその色を使う
								colLine = createColorFromExcelColor( lineForm.nColor );
							}
							int nLinePattern = lineForm == null ? 0 : lineForm.nPattern;
							int nLineThickness = lineForm == null ? 0 : lineForm.nThickness;
							// 円周上の点から設定位置へラインを引く
							int nX = nCenterX + (int)( ( piInfo.width / 2.0 ) * Math.cos( degToRad( k ) ) );
							int nY = nCenterY - (int)( ( piInfo.height / 2.0 ) * Math.sin( degToRad( k ) ) );
							nX += chart.nChartAreaX;
							nY += chart.nChartAreaY;
							// Mode picks the label side the line meets: 1 left, 2 right, 3 top, 4
							// bottom, chosen by whether the horizontal or the vertical gap is
							// larger.
							int nMode = 0;
							if ( nX < (int)point.x ) {
								nMode = 1;
								if ( nY > point.y ) { // 下左
									if ( point.x - nX < nY - point.y ) {
										nMode = 4;
									}
								}
								else {
									if ( point.x - nX < point.y - nY ) {
										nMode = 3;
									}
								}
							}
							else {
								nMode = 2;
								if ( nY > point.y ) { // 下右
									if ( ( nX - ( point.x + nContentWidth ) ) < ( nY - point.y ) ) {
										nMode = 4;
									}
								}
								else {
									if ( nX - ( point.x + nContentWidth ) < point.y - nY ) {
										nMode = 3;
									}
								}
							}
							// Each line is drawn in two segments, a diagonal to a point one text
							// height away from the label and then a short straight piece; it is
							// skipped when the gap is smaller than a text height.
							switch ( nMode ) {
							case 1:
								if ( point.x - nX < nContentHeight )  { // 短ければ引かない
									break;
								}
								chart.appendLineData( nX, nY, 
										point.x - nContentHeight, point.y + nContentHeight / 2, 
										nLinePattern,
										nLineThickness, colLine );
								chart.appendLineData( point.x - nContentHeight, point.y + nContentHeight / 2, 
										point.x, point.y + nContentHeight / 2, 
										nLinePattern,
										nLineThickness, colLine );
								break;
							case 2:
								if ( nX - ( point.x - nContentWidth ) < nContentHeight )  { // 短ければ引かない
									break;
								}
								chart.appendLineData( nX, nY, 
										point.x + nContentWidth + nContentHeight, point.y + nContentHeight / 2, 
										nLinePattern,
										nLineThickness, colLine );
								chart.appendLineData( point.x + nContentWidth + nContentHeight, point.y + nContentHeight / 2, 
										point.x + nContentWidth, point.y + nContentHeight / 2, 
										nLinePattern,
										nLineThickness, colLine );
								break;
							case 3:
								if ( point.y - nY < nContentHeight )  { // 短ければ引かない
									break;
								}
								chart.appendLineData( nX, nY, 
										point.x + nContentWidth / 2, point.y - nContentHeight, 
										nLinePattern,
										nLineThickness, colLine );
								chart.appendLineData( point.x + nContentWidth / 2, point.y - nContentHeight, 
										point.x + nContentWidth / 2, point.y, 
										nLinePattern,
										nLineThickness, colLine );
								break;
							case 4:
								if ( nY - ( point.y + nContentHeight ) < nContentHeight )  { // 短ければ引かない
									break;
								}
								chart.appendLineData( nX, nY, 
										point.x + nContentWidth / 2, point.y + nContentHeight * 2, 
										nLinePattern,
										nLineThickness, colLine );
								chart.appendLineData( point.x + nContentWidth / 2, point.y + nContentHeight * 2, 
										point.x + nContentWidth / 2, point.y + nContentHeight, 
										nLinePattern,
										nLineThickness, colLine );
								break;
							}
						}
						break;
					}
					// テキストなので、左上座標に変更
					if ( g.getAnchor( ) != 11 ) {
						nTextX -= nContentWidth / 2;
						nTextY -= nContentHeight / 2;
					}
					// The second line is centred under the first using the difference of the two
					// string widths.
					if ( g.labelKind == 3 ) {
						nTextX2 = nTextX + ( nContentWidth - chart.getStringWidth( strCommentText4Pie2, g.nFontSize ) ) / 2; // 2番目のラベル用のX
					}
				}

				if ( drawObj instanceof BarChartDraw ) {
					bmDrawObj = (BarChartDraw)drawObj;
					// The bar point table is indexed from the first visible point, hence n minus
					// getFirstLast().x.
					barPoint = bmDrawObj.getPTS( )[n - bmDrawObj.getFirstLast( ).x][m];
					// A negative bar y marks a reversed bar, and the label then goes below it
					// instead of above.
					if ( barPoint.y < 0 ) {
						fReverse = true;  // 棒の上下が逆の場合、true になる
					}
				}
				if ( drawObj instanceof SBarChartDraw ) {
					sbDrawObj = (SBarChartDraw)drawObj;
					barPoint = sbDrawObj.getBarPoint( )[n - sbDrawObj.getFirstLast( ).x][m];
					if ( barPoint.y < 0 ) {
						fReverse = true;  // 棒の上下が逆の場合、true になる
					}
				}
				if ( drawObj instanceof SBarChartDraw || drawObj instanceof BarChartDraw ) {
					// k is the spare width used to centre text on a vertical bar; l is a quarter
					// text height gap between bar and text.
					k = barPoint.front.width - nContentWidth;
					l = nContentHeight / 4; // バーとテキストの差
					boolean f = chart.getDataView( g.swMainOrSub ).getXAxis( ).isVertical( );
					// With depth, labels sit at the middle of the bar's top face and the anchor is
					// ignored.
					if ( chart.getChartArea( ).getDepth( ) != 0 ) { // 3Dの場合
						if ( f == true ) { // 横
							nTextX = barPoint.front.x + barPoint.front.width - 1 + barPoint.top[1].x / 2;
							nTextY = barPoint.front.y + barPoint.top[1].y + ( barPoint.front.y + barPoint.front.height -
																			  ( barPoint.front.y +  barPoint.top[1].y ) ) / 2;
							nTextY -= nContentHeight / 2;
						}
						else { // 縦
							nTextX = barPoint.front.x +  ( barPoint.top[1].x + barPoint.top[2].x ) / 2;
							nTextY = barPoint.front.y - ( barPoint.top[3].y / 2 );
							nTextX -= nContentWidth / 2;
							nTextY -= nContentHeight;
							if ( fReverse ) { //逆
								nTextY = barPoint.front.y + barPoint.front.height - nContentHeight;
							}
						}
					}
					else { // 3Dでない場合
						if ( f == true ) { // 横
							nTextY = barPoint.front.y + barPoint.front.height / 2 - nContentHeight / 2;
							switch ( g.getAnchor( ) ) {
							case 2:
							case 10:
								nTextX = barPoint.front.x + barPoint.front.width + l;
								break;
							case 5:
								nTextX = barPoint.front.x + barPoint.front.width - nContentWidth - l;
								break;
							case 7:
								nTextX = barPoint.front.x + l;
								break;
							case 9:
								nTextX = barPoint.front.x + barPoint.front.width / 2 - nContentWidth / 2;
								break;
							}
						}
						else {  // 縦
							// k of zero means the text exactly fills the bar width, so no centring
							// shift is added.
							nTextX = barPoint.front.x + ( k == 0 ? 0 : k / 2 );
							switch ( g.getAnchor( ) ) {
							case 2:
							case 10:
								if ( !fReverse  ) { // 未逆
									nTextY = barPoint.front.y - nContentHeight - l;
								}
								else { // 逆
									nTextY = barPoint.front.y + barPoint.front.height + l;
								}
								break;
							case 5:
								nTextY = barPoint.front.y + l;
								break;
							case 7:
								nTextY = barPoint.front.y + barPoint.front.height - nContentHeight - l;
								break;
							case 9:
								nTextY = barPoint.front.y + barPoint.front.height / 2 - nContentHeight / 2;
								break;
							}
						}
					}
				}
				if ( drawObj instanceof FastPlotChartDraw ) {
					fpDrawObj = (FastPlotChartDraw)drawObj;
					if ( chart.fIsBubble ) { // バブルの場合
						// Bubble charts take their points from the chart's own bubble table, not
						// from the plot draw object.
						nTextX = chart.bubblePoints[m][n].x;
						nTextY = chart.bubblePoints[m][n].y;
					}
					else { // バブル以外の場合
						int drawPointX[][], drawPointY[][];
						drawPointX = fpDrawObj.getDrawPointX( );
						drawPointY = fpDrawObj.getDrawPointY( );
						nTextX = drawPointX[m][n];
						nTextY = drawPointY[m][n];
					}
				}
				if ( drawObj instanceof FastHLOCChartDraw ) {
					flDrawObj = (FastHLOCChartDraw)drawObj;
					java.awt.Point[][] drawPoints = flDrawObj.getDrawPoints( );
					// HLOC and candle draw points are indexed point first, then series, the
					// reverse of the plot arrays.
					nTextX = drawPoints[n][m].x;
					nTextY = drawPoints[n][m].y;
				}
				if ( drawObj instanceof FastCandleChartDraw ) {
					fcDrawObj = (FastCandleChartDraw)drawObj;
					java.awt.Point[][] drawPoints = fcDrawObj.getDrawPoints( );
					nTextX = drawPoints[n][m].x;
					nTextY = drawPoints[n][m].y;
				}
				if ( drawObj instanceof FastHLOCChartDraw ) {
					switch ( g.getAnchor( ) ) {
					case 2:
						nTextX -= nContentWidth / 2;
						nTextY -= nContentHeight + nEachLineY * 2;
						break;
					case 4:
					case 10:
						nTextX += nEachLineY / 2;
						nTextY -= nContentHeight / 2;
						break;
					case 5:
						nTextX -= nEachLineY / 2 + nContentWidth;
						nTextY -= nContentHeight / 2;
						break;
					case 7:
						nTextX -= nContentWidth / 2;
						nTextY += nEachLineY * 2;
						break;
					case 9:
						nTextX -= nContentWidth / 2;
						nTextY -= nEachLineY / 2;
						break;
					}
				}
				// The symbol size keeps labels clear of the marker; a bubble uses twice its
				// absolute radius instead.
				if ( drawObj instanceof FastPlotChartDraw || drawObj instanceof FastCandleChartDraw ) {
					int nSymbolSize = 0;
					ChartDataViewSeries series = (ChartDataViewSeries)chart.getDataView( g.swMainOrSub ).getSeries( ).get( m );
					// This getSymbolShape result is discarded.
					series.getStyle( ).getSymbolShape( );
					nSymbolSize = series.getStyle( ).getSymbolSize( ); // シンボルサイズはここで取得
					if ( chart.fIsBubble ) { // バブルの場合、
						nSymbolSize = Math.abs( chart.nBubbleSizes[m][n] ) * 2;
					}
					switch ( g.getAnchor( ) ) {
					case 2:
						nTextX -= nContentWidth / 2;
						nTextY -= nContentHeight + ( nEachLineY / 2 + nSymbolSize / 2 );
						break;
					case 4:
					case 10:
						nTextX += nEachLineY / 2 + nSymbolSize / 2;
						nTextY -= nContentHeight / 2;
						break;
					case 5:
						nTextX -= ( nEachLineY / 2 + nSymbolSize ) + nContentWidth;
						nTextY -= nContentHeight / 2;
						break;
					case 7:
						nTextX -= nContentWidth / 2;
						nTextY += nEachLineY / 2 + nSymbolSize / 2;
						break;
					case 9:
						nTextX -= nContentWidth / 2;
						nTextY -= nEachLineY / 2;
						break;
					}
				}
				if ( drawObj instanceof AreaChartDraw ) {  // 面
					acDrawObj = (AreaChartDraw)drawObj;
					Vector[] vAreaData = acDrawObj.getPolyList( );
					areaPoly = (AreaPolygon)vAreaData[m].elementAt( 0 );
					boolean fAutoPositon = true; // 点の位置に置くとき
					if ( g.fCentering4AreaChart ) { // 中央に配置している場合
						// Centring uses the polygon's point count: (npoints - 3) / 2 data points;
						// an odd count puts the label between the two middle points, an even one
						// at the middle point index (npoints - 3) / 4.
						if ( ( ( areaPoly.poly.npoints - 3 ) / 2) % 2 != 0 ) {
							fAutoPositon = false; // 二点の中間に置く
						}
						else {
							n = ( areaPoly.poly.npoints - 3 ) / 4; // 中央の点を求める
						}
					}
					if ( fAutoPositon ) { // 点の位置にラベルを置く
						// Polygon points are offset by one, so data point n is at n + 1.
						nTextX = areaPoly.poly.xpoints[n + 1] - chart.getStringWidth( g.getText( ), g.nFontSize ) / 2;
						nTextY = areaPoly.poly.ypoints[n + 1] - nContentHeight / 2;
						// A stacked area label is moved down by half the gap to the series below
						// it, so it sits inside its own band; the lowest series uses the gap to
						// the plot bottom.
						if ( m > 0 ) {
							int nUpperY;
							AreaPolygon lowerPoly = (AreaPolygon)vAreaData[(m - 1)].elementAt( 0 );  // 重なる下の部分を求める
							nUpperY = lowerPoly.poly.ypoints[(n + 1)] - areaPoly.poly.ypoints[(n + 1)];
							nTextY += nUpperY / 2;
						}
						else {
							int n2 = chart.getChartArea( ).plotRect.y + chart.getChartArea( ).plotRect.height - areaPoly.poly.ypoints[(n + 1)];
							nTextY += n2 / 2;
						}
					}
					else { // 二点の中間に置く場合
						// Here the label sits halfway between the middle point and the next, using
						// half the x and y differences.
						int nCharLength = ( areaPoly.poly.npoints - 3 ) / 4; // 中央の点
						int nLength = 0;
						// 補正値を足し込む
						nLength = areaPoly.poly.xpoints[(nCharLength + 2)] - areaPoly.poly.xpoints[(nCharLength + 1)];
						if ( nLength != 0 ) {
							nLength /= 2;
						}
						else {
							nLength = 0;
						}
						int nYLength = 0;
						nYLength = areaPoly.poly.ypoints[( nCharLength + 2)] - ( areaPoly.poly.ypoints[( nCharLength + 1)] );
						if ( nYLength != 0 ) {
							nYLength /= 2;
						}
						else {
							nYLength = 0;
						}
						nTextX = (int)( areaPoly.poly.xpoints[( nCharLength + 1)] - ( chart.getStringWidth( g.getText( ), g.nFontSize ) / 2 ) + nLength );
						int nHiddenDiff = ( areaPoly.poly.ypoints[( nCharLength + 1)]);
						nTextY = nHiddenDiff - nContentHeight / 2 + nYLength;
						if ( m > 0 ) { // 下が面の場合
							int nUpperY = 0;
							AreaPolygon lowerPoly = (AreaPolygon)vAreaData[(m - 1)].elementAt( 0 );
							int nLowerYLength = lowerPoly.poly.ypoints[( nCharLength + 2)] - lowerPoly.poly.ypoints[( nCharLength + 1)];
							if ( nLowerYLength != 0 ) {
								nLowerYLength /= 2;
							}
							else {
								nLowerYLength = 0;
							}
							nUpperY = lowerPoly.poly.ypoints[( nCharLength + 1)] + nLowerYLength - ( areaPoly.poly.ypoints[( nCharLength + 1)] + nYLength );
							nTextY += nUpperY / 2;
						}
						else {
							int n2 = 0;
							n2 = chart.getChartArea( ).plotRect.y + chart.getChartArea( ).plotRect.height - areaPoly.poly.ypoints[( nCharLength + 1)];
							nTextY += n2 / 2;
						}
					}
				}
				
				// 全て、bgColor/textColor を適用しましょう
				if ( drawObj instanceof BarChartDraw ||
					 drawObj instanceof SBarChartDraw ||
					 drawObj instanceof FastPlotChartDraw ||
					 drawObj instanceof AreaChartDraw ||
					 drawObj instanceof FastCandleChartDraw ||
					 drawObj instanceof PieChartDraw ||
					 drawObj instanceof FastHLOCChartDraw ) {
					int nNormalX = nTextX + chart.nChartAreaX;
					int nNormalY = nTextY + chart.nChartAreaY;
					// The shadow margin is a quarter line height and pads the box on every side.
					nShadow = nEachLineY / 4;
					// The background box is added before the frame and the text so they draw over
					// it.
					if ( g.backColor != null ) {
						chart.appendBoxData( nNormalX - nShadow, nNormalY - nShadow, 
								nContentWidth + nShadow * 2, nContentHeight + nShadow * 2,
								g.frameColor, g.foreColor, 0, 0, g.backColor, g.nFillPattern, false, 
								g.nPicType );
					}
					if ( g.frameColor != null ) {
						chart.appendBoxData( nNormalX - nShadow, nNormalY - nShadow, 
								nContentWidth + nShadow * 2, nContentHeight + nShadow * 2,
								g.frameColor, g.backColor, g.nLinePattern, g.nThickness, null, 0, true );
					}
					chart.appendTextData( nNormalX, nNormalY, g.getText( ), g.textColor != null ? g.textColor : Color.black, 
							g.nRotation, g.nFontSize, g.nBoldStyle, g.fItalic, g.strFontName == null ? new String( "" ) : g.strFontName,
								g.fVertical );
					// Only pie label kind 3 sets the second line, placed one line height below the
					// first.
					if ( strCommentText4Pie2 != null ) {
						nTextY += nEachTextY;
						chart.appendTextData( nTextX2 + chart.nChartAreaX, nTextY + chart.nChartAreaY, strCommentText4Pie2, 
								g.textColor != null ? g.textColor : Color.black, 
								g.nRotation, g.nFontSize, g.nBoldStyle, g.fItalic, g.strFontName == null ? new String( "" ) : g.strFontName,
								g.fVertical );
					}
				}
			}
		}
	}
};
