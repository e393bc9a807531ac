/*
 * Builds the chart's legend entries and draws their symbols. getLegendItems walks the chart's
 * original data views in order and produces one list per view: a title item followed by series
 * items, each with measured text size and a symbol size and draw type from calcSymbolSize. The
 * same pass snapshots each view's properties into cachedView. drawLegendItemSymbol later searches
 * that snapshot to find the view's chart type, orientation and outline color, so getLegendItems
 * must run before any symbol is drawn. Drawing paints onto the Graphics when one is given and
 * reports lines to the chart through appendLineData, even when the Graphics is null.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.legend.JCLegend;
import com.klg.jclass.util.legend.JCLegendItem;
import com.klg.jclass.util.legend.JCLegendPopulator;
import com.klg.jclass.util.legend.JCLegendRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * Acts as both populator and renderer for the chart's JCLegend; only the chart reference is set at
 * construction, and the other two fields stay null until getLegendItems runs.
 */
public class JCChartLegendManager implements JCLegendPopulator, JCLegendRenderer, Serializable {

	/**
	 * One inner list of JCLegendItem per data view, in the order of chart.getOriginalDataView();
	 * replaced on every getLegendItems call.
	 */
	protected List legendItems = null;
	/**
	 * Indexed in parallel with the data views; transient, so it is not serialized and is null
	 * again after deserialization until getLegendItems rebuilds it.
	 */
	protected transient CachedViewProps[] cachedView = null;
	protected JCChart chart;

	public JCChartLegendManager(JCChart c) {
		chart = c;
		chart.outputDebug("JCChartLegendManager::constractor");
	}

	/**
	 * In bubble mode the computed count is ignored and chart.nBubbleSeriesTitleCount is used
	 * instead; otherwise nCount is returned unchanged.
	 */
	private int getSpecialSeriesCount(int nCount) {
		if (chart.fIsBubble)
			return chart.nBubbleSeriesTitleCount;
		return nCount;
	}

	public List getLegendItems(FontMetrics fm, int width, int height) {
		chart.outputDebug("JCChartLegendManager::getLegendItems (" +
			"width=" + width +
			", height" + height);
		// The inner lists are all created before any is filled, so legendItems.get(i) always lines
		// up with view i, even for views that add nothing.
		legendItems = new Vector();
		for (int i = 0; i < chart.getOriginalDataView().size(); i++) {
			legendItems.add(new Vector());
		}

		JCLegend legend = chart.getLegend();

		cachedView = new CachedViewProps[chart.getOriginalDataView().size()];

		for (int i = 0; i < chart.getOriginalDataView().size(); i++) {
			List viewItems = (List) legendItems.get(i);
			ChartDataView dt = (ChartDataView) chart.getOriginalDataView().get(i);
			List series = dt.getSeries();

			cachedView[i] = new CachedViewProps();
			cacheViewProperties(cachedView[i], dt, series);

			// Must run before the type 11 branch below, which reads the result through
			// dt.getTransientData().
			dt.calcTransientData();
			int series_len, seriesPerData;
			if (series != null) {
				seriesPerData = dt.getNumSeriesPerData();
				// Integer division groups the series that feed one data entry; for example, 7
				// series with 3 per data give 2 entries, and the extra series is dropped.
				series_len = series.size() / seriesPerData;
				series_len = getSpecialSeriesCount(series_len);

				// these chart types have a fixed number of legend entries
				if (dt.getChartType() == 6) {
					series_len = 3;
					seriesPerData = 1;
				}
				if (dt.getChartType() == 7) {
					series_len = 4;
					seriesPerData = 1;
				}
			}
			else {
				// A view with no series list gets zero entries, so its inner list stays empty and
				// it gets no title item.
				series_len = 0;
				seriesPerData = 1;
			}
			if (series_len != 0){
				int chartType = dt.getChartType();
				if (dt.isVisibleInLegend()){
					String dataLabel = dt.getName();
					JCLegendItem titleItem = new JCLegendItem();
					// HTML labels are measured by the legend's text renderer. Plain non-empty
					// labels are measured by the font metrics. Null or empty labels get a 0x0 size
					// and null contents.
					if (com.klg.jclass.util.swing.TextRenderer.isHTML(dataLabel)) {
						titleItem.textDim = legend.getTextRenderer().calcHTMLTextSize(dataLabel);
						titleItem.contents = dataLabel;
					}
					else if (dataLabel != null && dataLabel.length() > 0) {
						if (fm != null) {
							titleItem.textDim = new Dimension(fm.stringWidth(dataLabel), fm.getHeight());
						}
						else {
							// Without font metrics, width and height act as a per-character width
							// and a line height; for example, a 5-character name with width 7 and
							// height 12 gives 35x12.
							titleItem.textDim = new Dimension(dataLabel.length() * width, height);
						}
						titleItem.contents = dataLabel;
					}
					else {
						titleItem.textDim = new Dimension(0, 0);
						titleItem.contents = null;
					}
					// A null series with -1 index and point marks this as the view's title;
					// drawLegendItemSymbol, setFillGraphics and isTitleItem all branch on that
					// null series.
					titleItem.itemInfo = new JCDataIndex(dt, null, -1, -1);
					viewItems.add(titleItem);
					if (chartType == 11) {
						PieChartInfo pinfo = (PieChartInfo) dt.getTransientData();
						if (pinfo != null) {
							// last slot holds the "other" slice
							JCLegendItem[] pieItems = new JCLegendItem[series.size() + 1];
							// Every slice of every pie is visited, but each series slot is filled
							// only once, so a series that appears in several pies yields one
							// entry.
							for (int k = 0; k < pinfo.num_pies; k++) {
								PieData pie_data = pinfo.data[k];
								for (int j = 0; j < pie_data.num_slices_pie; j++) {
									if (j == pie_data.other_slice) {
										if (pieItems[series.size()] == null) {
											JCLegendItem newItem = new JCLegendItem();
											// The -10 series index with a null series identifies
											// the "other" entry; its symbol is drawn by the
											// view-only branch of drawLegendItemSymbol.
											newItem.itemInfo = new JCDataIndex(dt, null, -10, -1);
											String s = ((JCPieChartFormat) dt.getChartFormat()).getOtherLabel();
											if (com.klg.jclass.util.swing.TextRenderer.isHTML(s)) {
												newItem.textDim = legend.getTextRenderer().calcHTMLTextSize(s);
												newItem.contents = s;
											}
											else {
												if (fm != null) {
													newItem.textDim = new Dimension(fm.stringWidth(s), fm.getHeight());
												}
												else {
													newItem.textDim = new Dimension(s.length() * width, height);
												}
												newItem.contents = s;
											}
											JCChartStyle style = ((JCPieChartFormat) dt.getChartFormat()).getOtherStyle();
											calcSymbolSize(newItem, style, chartType);
											pieItems[series.size()] = newItem;
										}
									}
									else {
										int index = pie_data.percents[j].index;
										// Slices whose percent entry has a negative index produce
										// no legend item.
										if (index >= 0){
											if (pieItems[index] == null) {
												ChartDataViewSeries thisSeries = (ChartDataViewSeries) series.get(index);
												// A series hidden either way leaves its slot null,
												// so the compaction loop below skips it.
												if (thisSeries.isVisible() && thisSeries.isVisibleInLegend()) {
													JCLegendItem newItem = new JCLegendItem();
													newItem.itemInfo = new JCDataIndex(dt, thisSeries, index, -1);
													String s = thisSeries.getLabel();
													if (com.klg.jclass.util.swing.TextRenderer.isHTML(s)) {
														newItem.textDim = legend.getTextRenderer().calcHTMLTextSize(s);
														newItem.contents = s;
													}
													else {
														if (fm != null) {
															newItem.textDim = new Dimension(fm.stringWidth(s), fm.getHeight());
														}
														else {
															// This fallback differs from the title's: it uses
															// the chart's own string width and the point-to-dot
															// height at the legend font size, not the width and
															// height parameters.
															newItem.textDim = new Dimension(chart.getStringWidth(s,chart.nLegendFontSize), chart.pointToDot(chart.nLegendFontSize));
														}
														newItem.contents = s;
													}
													calcSymbolSize(newItem, thisSeries.getStyle(), chartType);
													pieItems[index] = newItem;
												}
											}
										}
									}
								}
							}
							// Copies the non-null slots in array order, so pie entries follow
							// series index rather than slice order, with the "other" entry last.
							for (int j = 0; j < pieItems.length; j++) {
								if (pieItems[j] != null) {
									viewItems.add(pieItems[j]);
								}
							}
						}
					}
					else {
						for (int j = 0; j < series_len; j++) {
							// k is the first series of each group; for example, with 3 series per
							// data, entry j=2 uses series 6.
							int k = j * seriesPerData;
							// With bubble titles set, every entry points at series 0 and stores j
							// as the point in its JCDataIndex, and the label comes from
							// strBubbleSeriesTitles[j].
							if (chart.strBubbleSeriesTitles != null){
								k = 0;
							}
							ChartDataViewSeries thisSeries = (ChartDataViewSeries) series.get(k);
							JCLegendItem newItem = new JCLegendItem();
							if (chart.strBubbleSeriesTitles != null){
								newItem.itemInfo = new JCDataIndex(dt, thisSeries, k, j);
							}
							else {
								newItem.itemInfo = new JCDataIndex(dt, thisSeries, k, -1);
							}

							String s = null;
							int sHeight=0;
							int sWidth=0;
							if (chart.strBubbleSeriesTitles != null){
								s = chart.strBubbleSeriesTitles[j];
							}
							else {
								s = thisSeries.getLabel();
							}
							if (com.klg.jclass.util.swing.TextRenderer.isHTML(s)) {
								Dimension newDim = legend.getTextRenderer().calcHTMLTextSize(s);
								newItem.contents = s;
								sWidth = newDim.width;
								sHeight = newDim.height;
							}
							else {
								if (fm != null) {
									sWidth = fm.stringWidth(s);
									sHeight = fm.getHeight();
								}
								else {
									sWidth = chart.getStringWidth(s,chart.nLegendFontSize);
									sHeight = chart.pointToDot(chart.nLegendFontSize);
								}
								newItem.contents = s;
							}

							// If y-values are combined to one series in a bindled
							// data (3D, range, stacked), all the series in the bindled data
							// must be visible in the legend for the legend item to be visible
							boolean showSeries = true;
							// Checks series k through k+seriesPerData-1; for example, k=3 with 3
							// per data checks series 3, 4 and 5.
							int si = k;
							int count = 0;

							while (count < seriesPerData) {
								if (!((ChartDataViewSeries) series.get(si)).isVisibleInLegend()) {
									showSeries = false;
									break;
								}
								count++;
								si++;
							}

							// textDim and the symbol size are only set on items that are actually
							// added; hidden items are discarded.
							if (showSeries && thisSeries.isVisibleInLegend()) {
								newItem.textDim = new Dimension(sWidth, sHeight);

								calcSymbolSize(newItem, thisSeries.getStyle(), chartType);
								viewItems.add(newItem);
							}
						}
					}
				}
			}
		}
		return legendItems;
	}

	/**
	 * Sets drawType, symbolDim and symbol for one item. An image is used only for types 9 and 10
	 * with fill pattern 11 or 12, or for types 8, 11 and 12 with pattern 11. Pattern 12 gives
	 * drawType 2 and pattern 11 gives drawType 3, and the size is the image's size. Without an
	 * image, types 8 to 12 get drawType 1, all others get 4, and the size is a square of the
	 * legend's symbol size. symbol ends up as the image or null.
	 */
	protected void calcSymbolSize(JCLegendItem newItem, JCChartStyle style, int chartType) {
		chart.outputDebug("JCChartLegendManager::calcSymbolSize (" +
			"chartType=" + chartType + ")");
		//set the symbol size
		Image image = null;
		// fill symbol - get the image for a filled area, if the pattern uses one
		JCFillStyle fs = style.getFillStyle();
		if (((chartType == 9 || chartType == 10) && (fs.getPattern() == 12 || fs.getPattern() == 11)) ||
			((chartType == 8 || chartType == 12 || chartType == 11) && fs.getPattern() == 11)) {
			image = fs.getImage();
		}

		if (image != null) {
			// it is an image fill symbol
			if (fs.getPattern() == 12) {
				newItem.drawType = 2;
			} else if (fs.getPattern() == 11) {
				newItem.drawType = 3;
			}
			newItem.symbolDim = new Dimension(image.getWidth(null), image.getHeight(null));
		} else {
			// FillStyle doesn't use an image pattern, or associated Image is null
			if (chartType == 8 || chartType == 9 || chartType == 12 ||
				chartType == 10 || chartType == 11) {
				newItem.drawType = 1;
			} else {
				newItem.drawType = 4;
			}

			JCLegend legend = chart.getLegend();
			newItem.symbolDim = new Dimension(legend.getSymbolSize(),legend.getSymbolSize());
		}
		newItem.symbol = image;
	}

	/**
	 * Copies each value as it is at call time, so later changes to the view are seen only after
	 * the next getLegendItems call; seriesList keeps the view's own list reference. inverted comes
	 * from the x-axis's vertical flag.
	 */
	void cacheViewProperties(CachedViewProps cachedView, ChartDataView dt, List series) {
		chart.outputDebug("JCChartLegendManager::cacheViewProperties");
		cachedView.view = dt;
		cachedView.visible = dt.isVisible();
		cachedView.visibleInLegend = dt.isVisibleInLegend();
		cachedView.chartType = dt.getChartType();
		cachedView.seriesPerData = dt.getNumSeriesPerData();
		cachedView.inverted = dt.getXAxis().vertical;
		cachedView.outlineColor = dt.getOutlineColor();

		if (series == null) {
			cachedView.seriesList = null;
			cachedView.seriesProps = null;
			return;
		}

		cachedView.seriesList = series;
		cachedView.seriesProps = new CachedSeriesProps[series.size()];
		for (int j = 0; j < series.size(); j++) {
			ChartDataViewSeries thisSeries = (ChartDataViewSeries) series.get(j);
			cachedView.seriesProps[j] = new CachedSeriesProps();
			cachedView.seriesProps[j].series = thisSeries;
			cachedView.seriesProps[j].visible = thisSeries.isVisible();
			cachedView.seriesProps[j].visibleInLegend = thisSeries.isVisibleInLegend();
		}
	}

	/**
	 * Intentionally empty; this renderer only supplies symbols.
	 */
	public void drawLegendItem(Graphics gc, Font useFont, JCLegendItem thisItem) {}

	/**
	 * Uses the item's JCDataIndex to find the view and series. Items with a series get a
	 * chart-type-specific line, tick or candle, then a bubble or symbol marker. Items without a
	 * series get a fill swatch only for type 11 views. Every line drawn is also reported through
	 * chart.appendLineData.
	 */
	public void drawLegendItemSymbol(Graphics gc, Font useFont, JCLegendItem thisItem) {
		chart.outputDebug("JCChartLegendManager::drawLegendItemSymbol");
		int symX, symY, h1, x1, x2, y1, y2;
		CachedViewProps thisCachedView = null;

		boolean inverted = false;
		int chartType = 0;
		boolean showOpen = true, showClose = true;
		boolean fullTickWidth = false;
		boolean isComplex = false;
		Color outlineColor = null;
		ChartDataView itemView = ((JCDataIndex) thisItem.itemInfo).getDataView();

		if (itemView != null) {
			// Matches by identity against the snapshot. If nothing matches, the defaults above
			// remain: type 0, not inverted, and no outline color. This throws if getLegendItems
			// has never run, because cachedView is still null.
			for (int k = 0; k < cachedView.length; k++) {
				if (cachedView[k].view == itemView) {
					thisCachedView = cachedView[k];
					inverted = thisCachedView.inverted;
					chartType = thisCachedView.chartType;
					showOpen = true;
					showClose = true;
					fullTickWidth = false;
					outlineColor = thisCachedView.outlineColor;
					if (chartType == 6) {
						JCHLOCChartFormat fmt = (JCHLOCChartFormat) itemView.getChartFormat();
						showOpen = fmt.isShowingOpen();
						showClose = fmt.isShowingClose();
						fullTickWidth = fmt.isOpenCloseFullWidth();
					}
					if (chartType == 7) {
						isComplex = ((JCCandleChartFormat) itemView.getChartFormat()).isComplex();
					}

					break;
				}
			}
		}

		JCLegend legend = chart.getLegend();
		if (gc != null) {
			// Reference comparisons, so color and font are only reset when the context holds a
			// different object.
			if (gc.getColor() != legend.getForeground()) {
				gc.setColor(legend.getForeground());
			}

			if (gc.getFont() != useFont) {
				gc.setFont(useFont);
			}
		}

		// Views without their own outline color use the chart area's foreground.
		if (outlineColor == null) {
			outlineColor = chart.getChartArea().getForeground();
		}

		symX = thisItem.pos.x + thisItem.symbolPos.x;
		symY = thisItem.pos.y + thisItem.symbolPos.y;

		// h1 is the smaller symbol side; for example, a 20x14 symbol gives 14, keeping ticks
		// within a square.
		h1 = Math.min(thisItem.symbolDim.width, thisItem.symbolDim.height);

		ChartDataViewSeries itemSeries = ((JCDataIndex) thisItem.itemInfo).getSeries();
		if (itemSeries != null) {
			JCChartStyle style = itemSeries.getStyle();
			JCLineStyle sourceLineStyle = style.getLineStyle();
			// A new style object built from the series' line style values; drawing goes through
			// this copy, while case 0 still reports the source style's pattern number, thickness
			// and color to the chart.
			JCLineStyle useLineStyle = new JCLineStyle(1,
				sourceLineStyle.getColor(),
				sourceLineStyle.getPattern(),
				sourceLineStyle.getCap(),
				sourceLineStyle.getJoin(),
				sourceLineStyle.getCustomPatternArray(),
				sourceLineStyle.getCustomLegendPatternArray());
			// This switches on the view's current chart type, while the HLOC and candle flags
			// above come from the cached type. Only cases 0, 1 and the default case reach the
			// symbol or bubble drawing after the switch.
			switch (itemView.getChartType()) {
				case 0:
					// Horizontal line through the vertical middle; for example, width 20 at symX
					// 100 spans x 100 to 119.
					if (useLineStyle.updateGraphics(gc, thisItem.symbolDim.width - 1)) {
						if (gc != null) {
							((Graphics2D) gc).draw(new Line2D.Double(symX,
								symY + (thisItem.symbolDim.height / 2),
								symX + thisItem.symbolDim.width - 1,
								symY + (thisItem.symbolDim.height / 2)));
						}
						chart.appendLineData(symX,
							symY + (thisItem.symbolDim.height / 2),
							symX + thisItem.symbolDim.width - 1,
							symY + (thisItem.symbolDim.height / 2),
							sourceLineStyle.getPatternNum(),
							sourceLineStyle.getThickness(),
							sourceLineStyle.getColor());
						useLineStyle.resetGraphics(gc);
					}
					break;
				case 1:
					break;

				case 5:
				case 6:
					{
						// The series index compared here is the item's k, the first series of its
						// group.
						if (((JCDataIndex) thisItem.itemInfo).getSeriesIndex() != 2) {
							// Only "close" series has symbol, the
							// other series aren't displayed:
							return;
						}

						if (!useLineStyle.updateGraphics(gc)) {
							return;
						}
						// Draw the tick:
						if (inverted) {
							x1 = symX;
							x2 = symX + (thisItem.symbolDim.width - 1);
							y1 = y2 = symY + (h1 / 2);
						}
						else {
							x1 = x2 = symX + (thisItem.symbolDim.width / 2);
							y1 = symY;
							y2 = symY + h1;
						}
						if (gc != null) {
							((Graphics2D) gc).draw(new Line2D.Double(x1, y1, x2, y2));
						}

						// Type 5 stops after the main tick; type 6 goes on to the open and close
						// ticks, controlled by the flags read from its JCHLOCChartFormat.
						if (chartType == 5) {
							return;
						}

						// Draw "open" tick
						if (showOpen) {
							if (inverted) {
								x1 = x2 = symX + 2;
								y1 = symY + 1;
								// Worked case, not inverted: with symX 0, width 20 and h1 14, the
								// open tick runs from x 2 to 10 (2 to 17 at full width) at y
								// round(28/3) = 9.
								y2 = fullTickWidth ? (symY + h1 - 2) : (symY + (h1 / 2));
							}
							else {
								x1 = symX + 2;
								x2 = fullTickWidth ? ((symX - 3) + thisItem.symbolDim.width) : (symX + (thisItem.symbolDim.width / 2));
								y1 = y2 = symY + (int)Math.round((double) 2 * h1 / 3);
							}
							if (gc != null) {
								((Graphics2D) gc).draw(new Line2D.Double(x1, y1, x2, y2));
							}
						}

						// Draw "close" tick
						if (showClose) {
							if (inverted) {
								x1 = x2 = (symX - 3) + thisItem.symbolDim.width;
								y1 = fullTickWidth ? (symY + 1) : (symY + (h1 / 2));
								y2 = symY + h1 - 2;
							}
							else {
								x1 = fullTickWidth ? (symX + 2) : (symX + (thisItem.symbolDim.width / 2));
								x2 = (symX - 3) + thisItem.symbolDim.width;
								// In the same case, the close tick sits at y 14/3 = 4 and runs
								// from x 10 (2 at full width) to 17, so it is above the open tick.
								y1 = y2 = symY + (h1 / 3);
							}
							if (gc != null) {
								((Graphics2D) gc).draw(new Line2D.Double(x1, y1, x2, y2));
							}

							// Register the close tick with the line color
							// of the view's first chart style.
							JCChartStyle cs = itemView.getChartStyle(0);
							chart.appendLineData(x1, y1, x2, y2, 0,0, cs.getLineColor());
						}

						useLineStyle.resetGraphics(gc);
						return;
					}
				case 7:
					{
						// With no Graphics, only the candle format's symbol at the item's series
						// index is drawn, centered in the symbol box, and no wick or body lines
						// are reported.
						if (gc == null) {
							// without a graphics context only the candle symbol is drawn
							JCCandleChartFormat cf = (JCCandleChartFormat)itemView.getChartFormat();
							int itemSeriesIndex = ((JCDataIndex) thisItem.itemInfo).getSeriesIndex();
							int k = itemSeriesIndex;
							if (cf.symbols[k] != null){
							     cf.symbols[k].draw(gc, symX+thisItem.symbolDim.width/2, symY+thisItem.symbolDim.height/2, thisItem.symbolDim.width);
							}
							return;
						}

						// Rounds an odd width down to even so the wick at candleWidth/2 is
						// centered; for example, 15 becomes 14, with the wick at +7.
						int candleWidth = (thisItem.symbolDim.width % 2) == 0 ? thisItem.symbolDim.width : thisItem.symbolDim.width - 1;

						// Not inverted, the wicks run from the top down to h1/3 and from 2*h1/3
						// down to h1; inverted, they are short horizontal segments at the left and
						// right ends.
						if (inverted) {
							x1 = symX;
							x2 = symX + 2;
							y1 = y2 = symY + (h1 / 2);
						}
						else {
							x1 = x2 = symX + candleWidth / 2;
							y1 = symY;
							y2 = symY + (h1 / 3);
						}
						if (useLineStyle.updateGraphics(gc)) {
							if (gc != null) {
								((Graphics2D) gc).draw(new Line2D.Double(x1, y1, x2, y2));
						    }
							chart.appendLineData(x1,y1,x2,y2,0,0,outlineColor);
							if (inverted) {
								x1 = symX - 3 + candleWidth;
								x2 = symX + candleWidth - 1;
								y1 = y2 = symY + h1 / 2;
							}
							else {
								x1 = x2 = symX + candleWidth / 2;
								y1 = symY + (h1 * 2) / 3;
								y2 = symY + h1;
						    }
					    	if (gc != null) {
						       ((Graphics2D) gc).draw(new Line2D.Double(x1, y1, x2, y2));
							}
							chart.appendLineData(x1,y1,x2,y2,0,0,outlineColor);
							useLineStyle.resetGraphics(gc);
						}

						// x2 and y2 here hold the body's width and height, not end points, because
						// they go to fillRect and Rectangle2D; for example, candleWidth 14 and h1
						// 15 give an 8x5 body at y symY+5.
						if (inverted) {
							x1 = symX + 3;
							y1 = symY + 3;
							x2 = candleWidth - 7;
							y2 = h1 - 7;
					    }
					    else {
							x1 = symX + 3;
							y1 = symY + (h1 / 3);
							x2 = (candleWidth - 6);
							y2 = (int)Math.round((double) h1 / 3);
					    }
					    JCChartStyle styleCandle = style;
					    JCChartStyle styleOutline = style;
						// For complex candles, the rising candle style and the outline style come
						// from the format, indexed by group (series index divided by series per
						// data), and the body is filled; otherwise only the outline is drawn, in
						// the series style.
						if (isComplex) {
							JCCandleChartFormat cf = (JCCandleChartFormat) itemView.getChartFormat();
							int itemSeriesIndex = ((JCDataIndex) thisItem.itemInfo).getSeriesIndex();
							styleCandle = cf.getRisingCandleStyle(itemSeriesIndex / thisCachedView.seriesPerData);
							styleOutline = cf.getCandleOutlineStyle(itemSeriesIndex / thisCachedView.seriesPerData);
							styleCandle.getFillStyle().fillRect(gc, x1, y1, x2, y2);
						}
			 			JCLineStyle sourceOutlineStyle = styleOutline.getLineStyle();
						// Color, pattern, cap and join come from the outline style, while the
						// custom pattern arrays come from the series' line style.
						JCLineStyle useOutlineStyle = new JCLineStyle(1,
							sourceOutlineStyle.getColor(),
							sourceOutlineStyle.getPattern(),
							sourceOutlineStyle.getCap(),
							sourceOutlineStyle.getJoin(),
							sourceLineStyle.getCustomPatternArray(),
							sourceLineStyle.getCustomLegendPatternArray());

				        if (useOutlineStyle.updateGraphics(gc)) {
					        if (gc != null) {
						       ((Graphics2D) gc).draw(new Rectangle2D.Double(x1, y1, x2, y2));
						    }
						    chart.appendLineData(x1,y1,x2,y2,0,0,outlineColor);
						    useOutlineStyle.resetGraphics(gc);
						}
						return;
					}
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					// No line or marker is drawn for these types; their items were given a fill or
					// image draw type by calcSymbolSize.
					return;
				default:
					// This line sits half the symbol height below symY and spans the full width,
					// while case 0 draws its line at width minus 1.
					if (useLineStyle.updateGraphics(gc)){
						if (gc != null) {
							((Graphics2D) gc).draw(
								new Line2D.Double(symX,
								symY + (thisItem.symbolDim.height / 2),
								symX + thisItem.symbolDim.width,
								symY + (thisItem.symbolDim.height / 2)));
						}
						chart.appendLineData(symX,
							symY + (thisItem.symbolDim.height / 2),
							symX + thisItem.symbolDim.width,
							symY + (thisItem.symbolDim.height / 2), 0,0,
							outlineColor);
						useLineStyle.resetGraphics(gc);
					}
					break;
			}
			// Only cases 0, 1 and default reach here. In bubble mode the marker is a bubble
			// centered in the box with half the width as its radius, identified by the item's
			// series index and point; otherwise the series symbol style is drawn at the center,
			// sized to the width.
			if (chart.fIsBubble) {
				chart.appendBubbleData(symX + (thisItem.symbolDim.width / 2),
					symY + (thisItem.symbolDim.height / 2),
					thisItem.symbolDim.width / 2,
					((JCDataIndex) thisItem.itemInfo).getSeriesIndex(),
					((JCDataIndex) thisItem.itemInfo).getPoint(), true);
			}
			else {
				style.getSymbolStyle().draw(gc,
					symX + (thisItem.symbolDim.width / 2),
					symY + (thisItem.symbolDim.height / 2),
					thisItem.symbolDim.width);
			}
		}
		else if (itemView != null) {
			// Items without a series are titles or the pie "other" entry; only type 11 paints one,
			// using the other-slice fill, one pixel smaller than symbolDim on each side.
			switch (chartType) {
				case 11:
					JCFillStyle fill = ((JCPieChartFormat) itemView.getChartFormat()).getOtherStyle().getFillStyle();
					fill.fillOutlineRect(gc, symX, symY, thisItem.symbolDim.width - 1, thisItem.symbolDim.height - 1, outlineColor);
					break;
				// Titles for other chart types aren't "painted"
			}
		}
	}

	/**
	 * Intentionally empty; the legend draws the text itself.
	 */
	public void drawLegendItemText(Graphics gc, Font useFont, JCLegendItem thisItem) {}

	/**
	 * Ignores the item and always returns the chart area's foreground.
	 */
	public Color getOutlineColor(JCLegendItem thisItem) {
		return chart.getChartArea().getForeground();
	}

	/**
	 * Applies the series' fill style, or for series-less items in a type 11 view the other-slice
	 * fill; with a null Graphics nothing is changed.
	 */
	public void setFillGraphics(Graphics gc, JCLegendItem thisItem) {
		chart.outputDebug("JCChartLegendManager::setFillGraphics");
		ChartDataView itemView = ((JCDataIndex) thisItem.itemInfo).getDataView();
		ChartDataViewSeries itemSeries = ((JCDataIndex) thisItem.itemInfo).getSeries();
		if (itemSeries != null) {
			JCChartStyle style = itemSeries.getStyle();
			if (gc != null) {
				style.getFillStyle().updateGraphics(gc);
			}

		} else {
			if (itemView != null) {
				if (gc != null) {
					if (itemView.getChartType() == 11) {
						((JCPieChartFormat) itemView.getChartFormat()).getOtherStyle().getFillStyle().updateGraphics(gc);
					}
				}

			}
		}
	}

	/**
	 * Returns null for title items and the pie "other" entry, since neither has a series.
	 */
	public JCChartStyle getChartStyle(JCLegendItem thisItem){
		((JCDataIndex) thisItem.itemInfo).getDataView();
		ChartDataViewSeries itemSeries = ((JCDataIndex) thisItem.itemInfo).getSeries();
		JCChartStyle style = null;
		if (itemSeries != null) {
			style = itemSeries.getStyle();
		}
		return style;
	}
	/**
	 * Like getChartStyle, returns null for any item without a series.
	 */
	public Color getFillColor(JCLegendItem thisItem){
		((JCDataIndex) thisItem.itemInfo).getDataView();
		ChartDataViewSeries itemSeries = ((JCDataIndex) thisItem.itemInfo).getSeries();
		JCChartStyle style = null;
		if (itemSeries != null) {
			style = itemSeries.getStyle();
			return style.getFillColor();
		}
		return null;
	}

	/**
	 * The pie "other" entry has a null series but gets symbolDim from calcSymbolSize, so it
	 * reports false; items built as titles in getLegendItems never pass through calcSymbolSize.
	 */
	public boolean isTitleItem(JCLegendItem item){
		JCDataIndex di = ((JCDataIndex) item.itemInfo);
		if(item.symbolDim==null && (di==null||di.getSeries()==null))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
