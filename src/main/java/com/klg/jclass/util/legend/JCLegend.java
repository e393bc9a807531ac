package com.klg.jclass.util.legend;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCFillStyle;
import com.klg.jclass.chart.JCLineStyle;
import com.klg.jclass.util.Changeable;
import com.klg.jclass.util.swing.TextRenderer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

/**
 * A legend for JClass components that use the Legend objects.
 */
public abstract class JCLegend extends JComponent implements Changeable, Serializable{
    /**
     * Anchor bits combine one north/south bit (0x10, 0x20) with one east/west bit (0x01, 0x02), so
     * NORTHEAST is 0x11 and masking with NORTHSOUTH_MASK gives 0x10.
     */
    protected int anchor         = EAST;
    protected int orientation    = VERTICAL;

    /** 
	Named constant passed to setAnchor, specifying NORTH for the 
	legend anchor placement. 
    */
    public static final int NORTH            = 0x10;
    /** 
	Named constant passed to setAnchor, specifying SOUTH for the 
    	legend anchor placement. 
    */
    public static final int SOUTH            = 0x20;
    /** 
	Named constant passed to setAnchor, specifying EAST for the 
    	legend anchor placement. 
    */
    public static final int EAST             = 0x01;
    /** 
	Named constant passed to setAnchor, specifying WEST for the 
	legend anchor placement. 
    */
    public static final int WEST             = 0x02;
    /** 
	Named constant passed to setAnchor, specifying NORTHEAST for the 
    	legend anchor placement. 
    */
    public static final int NORTHEAST        = (NORTH | EAST);
    /** 
	Named constant passed to setAnchor, specifying NORTHWEST for the 
    	legend anchor placement. 
    */
    public static final int NORTHWEST        = (NORTH | WEST);
    /** 
	Named constant passed to setAnchor, specifying SOUTHEAST for the 
    	legend anchor placement. 
    */
    public static final int SOUTHEAST        = (SOUTH | EAST);
    /** 
	Named constant passed to setAnchor, specifying SOUTHWEST for the 
    	legend anchor placement. 
    */
    public static final int SOUTHWEST        = (SOUTH | WEST);
    
    /**
     Named constant for passing to getNorthSouth to mask out the 
     East and West anchor placement bits.
     */
    public static final int NORTHSOUTH_MASK  = 0xf0;
    /**
     Named constant for passing to getEastWest to mask out the 
     North and South anchor placement bits.
     */
    public static final int EASTWEST_MASK    = 0x0f;


    /** 
	Named constant passed to setOrientation, specifying 
	HORIZONTAL orientation for the legend. 
    */
    public static final int HORIZONTAL    = 0;
    /** 
	Named constant passed to setOrientation, specifying 
	VERTICAL orientation for the legend. 
    */
    public static final int VERTICAL      = 1;

    /** 
	Named constant returned by getDrawType on the 
	JCLegendItem object, specifying no drawing needed. 
    */
    public static final int NONE            = 0;
    /** 
	Named constant returned by getDrawType on the 
	JCLegendItem object, specifying that a box, filled
	to match the corresponding chart color, must be drawn. 
    */
    public static final int BOX             = 1;
    /** 
	Named constant returned by getDrawType on the 
	JCLegendItem object, specifying that a image must be drawn. 
    */
    public static final int IMAGE           = 2;
    /** 
	Named constant returned by getDrawType on the 
       	JCLegendItem object, specifying that a outlined image 
	must be drawn. 
    */
    public static final int IMAGE_OUTLINED  = 3;
    /** 
	Named constant returned by getDrawType on the 
	JCLegendItem object, specifying that a custom symbol 
	must be drawn by the user. 
    */
    public static final int CUSTOM_SYMBOL   = 4;
    /** 
	Named constant returned by getDrawType on the 
	JCLegendItem object, specifying that a entire legend item, 
	including symbol and text, must be drawn by the user. 
    */
    public static final int CUSTOM_ALL      = 5;
    /** 
	Named constant returned by getDrawType on the 
	JCLegendItem object, specifying that a plain box that is 
	filled in by a background color must be drawn. 
    */
    public static final int BOX_PLAIN	    = 6;
    /** 
	Named constant returned by getDrawType on the JCLegendItem 
	object, specifying that a line must be 
	drawn.
	@see JCLineStyle#getPatternNum
    */
    public static final int LINE	    = 7;

    /**
     * Shared by every legend instance, so HTML text rendering state is not per legend.
     */
    protected static TextRenderer textRend = new TextRenderer();
    
    /**
     * A list of lists, one inner list of JCLegendItem per view; it stays null until recalc runs
     * with a populator set, and paintComponent and pick assume it is non-null.
     */
    protected List legendItems = null;
    /**
     * Preferred size: insets plus the laid-out legend, rebuilt on each recalc.
     */
    protected Dimension ps = new Dimension();
    /**
     * Overwritten by recalc with the font ascent, so the 8 only holds before the first recalc.
     */
    protected int symbolSize = 8;
    protected int ascent  = 0;
    protected int descent = 0;

    /**
     * Orientation captured at the last recalc; painting uses this rather than the current
     * orientation so items match their computed layout.
     */
    protected boolean cachedVertical = false;
    protected transient Font cachedFont;

    // Component fields
    protected boolean updateParent = true;
    /**
     * changed is the overall dirty state; changedFlag holds the bit mask of what changed, where 2
     * means layout and 1 means repaint only, as read by updateParent.
     */
    protected boolean changed      = true;
    protected int changedFlag      = 0;
    protected Dimension preferredSize = null;
        

    // basic helpers for drawing
    protected CellRendererPane cellRendererPane = null;
    /**
     * Without a populator, recalc keeps the previous item list and never fetches new items.
     */
    protected JCLegendPopulator legendPopulator = null;
    protected JCLegendRenderer legendRenderer = null;
    /**
     * When set, it takes the place of the component's own graphics, so recalc can measure fonts
     * outside normal painting.
     */
    private Graphics prevSetGraphics = null;

    // chart that receives the legend's box and text data
    public JCChart chart = null;
    /**
     * Legend bounds as the chart sees them; paintComponent passes them to the chart and uses them
     * to size the background and frame boxes unless positioning is manual.
     */
    public Rectangle boundsRect = new Rectangle();
    /**
     * Either this flag or Swing visibility is enough for recalc and paintComponent to do their
     * work.
     */
    public boolean fVisible = false;

    /* create a legend that is anchored to EAST */
    public JCLegend() {
	// Hidden until made visible; recalc then only resets ps to the insets and clears the changed
	// state.
	setOpaque(false);
	setVisible(false);
    }

    public void setChart(JCChart chart) {
	this.chart = chart;
    }
     
    public void setLegendPopulator(JCLegendPopulator lrp) {
        if (chart != null) {
            chart.outputDebug("JCLegend::setLegendPopulator");
        }
        legendPopulator = lrp;
    }
    
    public JCLegendPopulator getLegendPopulator() {
        return legendPopulator;
    }

        
    public void setLegendRenderer(JCLegendRenderer lr) {
        if (chart != null) {
            chart.outputDebug("JCLegend::setLegendRenderer");
        }
        legendRenderer = lr;
    }
    
    public JCLegendRenderer getLegendRenderer() {
        return legendRenderer;
    }



    /** 
          Returns the current anchor position of the legend, whether
          EAST, WEST, NORTH, SOUTH and so on. */
    public int getAnchor() {
	return anchor;
    }

    /** 
          Returns the current orientation of the legend, whether
          VERTICAL or HORIZONTAL. */
    public int getOrientation() {
	return orientation;
    }

    /** Set the legend on a given anchor side, whether NORTHEAST, SOUTHEAST, SOUTHWEST, NORTHWEST, or 
	  on a given side, whether NORTH, SOUTH, EAST or WEST. Default is EAST */
    public void setAnchor(int newAnchor){
        // Returning before validation means repeating the current value never throws and never
        // marks the legend changed.
        if (newAnchor == anchor) return;

	switch(newAnchor) {
	  case NORTH:
	  case SOUTH:
	  case EAST:
	  case WEST:
	  case NORTHEAST:
	  case SOUTHEAST:
	  case NORTHWEST:
	  case SOUTHWEST:
	    anchor = newAnchor;
	    break;
	  default:
	    throw new IllegalArgumentException("Invalid Anchor value in JCLegend.  Should be one of NORTH, SOUTH, EAST, WEST, NORTHEAST, SOUTHEAST, NORTHWEST or SOUTHWEST");
	}	
	// Flags 9 are 8 and 1, so updateParent both invalidates the parent and repaints it.
	setChanged(true, 9);
    }

    /** Set the legend layout either vertical or horizontal */
    public void setOrientation(int newOrientation){
        if (chart != null) {
            chart.outputDebug("JCLegend::setOrientation");
        }
        if (newOrientation == orientation) return;
	
	switch(newOrientation) {
	case HORIZONTAL:
	case VERTICAL:
	    orientation = newOrientation;
	    break;
	default:
	    throw new IllegalArgumentException("Invalid value for Orientation in JCLegend.  Should be one of VERTICAL or HORIZONTAL");
	}
	// Flag 2 is the layout bit that recalc checks, so the next recalc lays the legend out again.
	setChanged(true, 2);
    }
    
 
    /**
     * Returns the symbol size.
     */
    public int getSymbolSize() {
        if (chart != null) {
            chart.outputDebug("JCLegend::getSymbolSize");
        }
	return symbolSize;
    }
    
    /**
     * Force a recalculation of the layout of this JCLegend.
     */
    public void recalc() {
        if (chart != null) {
            chart.outputDebug("JCLegend::recalc");
        }
        // Skips layout only when the layout bit is clear and Swing still sees the component as
        // valid.
        if (!isChanged(2) && isValid() ) return;
		
        Insets insets = getInsets();
        // ps starts from the insets alone; the layout size is added at the end.
        ps = new Dimension(insets.left + insets.right, insets.top + insets.bottom);
        
        // A hidden legend keeps an inset-only size, and its changed state is cleared so it is not
        // recalculated again right away.
        if (!fVisible && !isVisible()) {
			setChanged(false, 0);
			return;
		}

        boolean vert = (orientation == VERTICAL);
        cachedVertical = vert;        

        cachedFont = getFont();
        if (cachedFont == null)
            cachedFont = new Font("dialog", Font.PLAIN, 12);

        FontMetrics fm = null;

        // getGraphics may return the graphics given to setGraphics, not the component's own.
        if (getGraphics() != null) {
            try {
                fm = getGraphics().getFontMetrics(cachedFont);
            } catch (Exception e) {
            }
            // Leaves the changed state set, so the next call tries again once metrics can be read.
            if (fm == null) return;
            
            descent = fm.getDescent();
            ascent  = fm.getAscent();
		} else {
			// Without a graphics context, ascent and descent both take the chart's legend font
			// size converted from points, and chart must be non-null.
			descent = ascent = chart.pointToDot(chart.nLegendFontSize);
			
			// without a graphics context the gaps come from the chart settings
			setMarginGap(chart.nLegendMarginGap);
            setItemGap(chart.nLegendItemGap);
            setInsideItemGap(chart.nLegendInsideItemGap);
            setGroupGap(chart.nLegendGroupGap);            
		}

       // Legend symbols are sized to the text ascent so a symbol lines up with its label's height.
       symbolSize = ascent;

       if(legendPopulator != null)
       legendItems = legendPopulator.getLegendItems(fm, 10, 20);       
       Dimension legendDim = layoutLegend(legendItems, vert, cachedFont);
       ps.width += legendDim.width;
       ps.height += legendDim.height;
       
       // Clearing with flag 0 resets changedFlag to 0, which also clears the layout bit.
       setChanged(false, 0);
    }
    
    public List getLegendItems() {
        return legendItems;
    }
    
    
    /**
     * Returns only the size of the item area; recalc adds the insets itself.
     */
    abstract public Dimension layoutLegend(List legendItems, boolean isVertical, Font fm);
    /**
	 * Sets the margin gap used when laying out the legend.
	 */
	abstract public void setMarginGap(int gap);
	/**
	 * Sets the gap between legend items.
	 */
	abstract public void setItemGap(int gap);
	/**
	 * Sets the gap inside a legend item.
	 */
	abstract public void setInsideItemGap(int gap);
	/**
	 * Sets the gap between legend groups.
	 */
	abstract public void setGroupGap(int gap);
	
	/**
	   Render the legend into the given graphics context. The graphics gc is translated to the
       drawing area of the legend and clipped to it.
       If <code>gc</code> is null, only the chart's box and text data are recorded.
	 */
	public void paintComponent(Graphics gc) {
        if (chart != null) {
            chart.outputDebug("JCLegend::paintComponent");
        }
        if (!fVisible && !isVisible()) {
        	return;
        }

	Container parent = getParent();
        if(parent == null) return;
	
	// pass the legend bounds on to the chart
	chart.setBoundsRect((int)boundsRect.getX(), (int)boundsRect.getY(),
	                                    (int)boundsRect.getWidth(), (int)boundsRect.getHeight());
	// In manual positioning the preferred size ps, not boundsRect, is what the chart uses.
	if (chart.fLegendPositioningIsManual) {
        chart.setBoundsRect4FreeLegendPos(ps.width, ps.height);
    }
	// make a backing rectangle of the legend background color
	if (chart.legendBackColor != null) {
	    // A manual legend sizes the backing box to its preferred size; otherwise it uses the
	    // chart-assigned bounds.
	    if (chart.fLegendPositioningIsManual) {
            chart.appendBoxData(0, 0, ps.width, ps.height, 
                                chart.legendBackColor, chart.legendBackColor, 
                                0, 0, chart.legendFillColor, chart.nLegendFillPattern, false,
	                            chart.nLegendPicType);
	    } else {
            chart.appendBoxData(0, 0, (int)boundsRect.getWidth(), (int)boundsRect.getHeight(),
                                chart.legendBackColor, chart.legendBackColor, 
                                0, 0, chart.legendFillColor, chart.nLegendFillPattern, false,
	                            chart.nLegendPicType);
	    }
    }

	if (chart.fLegendFrameVisible) {			
	    if (chart.fLegendPositioningIsManual) {
            chart.appendBoxData(0, 0, ps.width, ps.height, chart.legendFrameColor, 
                                chart.legendFrameColor, chart.nLegendLinePattern,
				                chart.nLegendLineThickness, null, 0, true );
	    } else {
            chart.appendBoxData(0, 0, (int)boundsRect.getWidth(), (int)boundsRect.getHeight(), 
                                chart.legendFrameColor, chart.legendFrameColor, chart.nLegendLinePattern,
				                chart.nLegendLineThickness, null, 0, true );			
	    }
    }
		

	    if (isOpaque()) {
            // The fill is done only on gc, while the chart always records its own background box
            // above.
            if (gc != null && !gc.getColor().equals(getBackground())) {
                gc.setColor(getBackground());
            }
            Rectangle r = getBounds();
            if (gc != null) gc.fillRect(0, 0, r.width, r.height);
        }
        
        boolean drawLegend = false;
        Rectangle rect = getDrawingArea();

        // drawLegend is always false here, so this block always runs; it keeps the later dispose
        // tied to the gc.create() call.
        if (!drawLegend) {
            drawLegend = true;
            if (gc != null) {
                // Works on a copy so the translate and clip do not change the caller's graphics;
                // the copy is freed at the end.
                gc = gc.create();
                gc.translate(rect.x, rect.y);
                // The extra pixel keeps the right and bottom edges of drawRect outlines, which
                // reach x+width, inside the clip.
                gc.clipRect(0, 0, rect.width + 1, rect.height + 1);
            }
        }


        // Items are drawn only when a renderer is set, and CUSTOM_ALL items are left entirely to
        // it.
        if (legendRenderer != null) {
            boolean vert = cachedVertical;
            for (int i = 0; i < legendItems.size(); i++) {
                List viewItems = (List)legendItems.get(i);
                for (int j = 0; j < viewItems.size(); j++) {
                    JCLegendItem thisItem = (JCLegendItem) viewItems.get(j);
                    if (thisItem.drawType == CUSTOM_ALL) {
                        legendRenderer.drawLegendItem(gc, cachedFont, thisItem);
                    } else {
			            drawLegendItem(gc, cachedFont, thisItem);
		            }
                }
            }
        }
        
        if (drawLegend && gc != null) gc.dispose(); 
        setChanged(false, 0);
    }
    
    public void drawLegendItem(Graphics gc, Font useFont, JCLegendItem thisItem) {
        if (chart != null) {
            chart.outputDebug("JCLegend::drawLegendItem");
        }
        Color outlineColor = null;

        if (gc != null) {
            // Compares references, so an equal but separate Color instance is still set again.
            if (gc.getColor() != getForeground()) {
                gc.setColor(getForeground());
            }

            if (gc.getFont() != useFont) {
                gc.setFont(useFont);
            }
        }

        if ((outlineColor == null) && (legendRenderer != null)) {
		    outlineColor = legendRenderer.getOutlineColor(thisItem);

        }

        //theme color if none
	    if (outlineColor == null) {
		    outlineColor = getForeground();
        }
            
        // Title items draw text only, with no symbol.
        if (isTitleItem(thisItem)) {
            if (thisItem.contents instanceof String) {
                String contents = (String) thisItem.contents;
                if (TextRenderer.isHTML(contents)) {
                    textRend.drawHTMLText(gc, 
                                          getCellRendererPane(), 
                                          this, 
                                          contents, 
                                          thisItem.pos.x + thisItem.textPos.x, 
                                          thisItem.pos.y + thisItem.textPos.y, 
                                          thisItem.textDim.width, 
                                          thisItem.textDim.height);
                } else if (contents.length() > 0){
			        if (gc != null) {
				        gc.drawString(contents, 
                                    thisItem.pos.x + thisItem.textPos.x, 
                                    thisItem.pos.y + thisItem.textPos.y + ascent);
                    }
				    // append the text data to the chart
				    chart.appendTextData(thisItem.pos.x + thisItem.textPos.x,
                        thisItem.pos.y + thisItem.textPos.y,
                        contents,
                        chart.legendTextColor,
                        0,
				        chart.nLegendFontSize, 
				        chart.nLegendBoldStyle, 
				        chart.fLegendItalic,
                        chart.strLegendFontName, false);
                }
            }
        } else {
		    String s = null;
    
		    int symX = thisItem.pos.x + thisItem.symbolPos.x, symY = thisItem.pos.y + thisItem.symbolPos.y;		

            // BOX_PLAIN keeps the fill color for its border; BOX switches to the outline color.
            if (thisItem.drawType == BOX || thisItem.drawType == BOX_PLAIN) {		
			    JCChartStyle style = null;
			    JCFillStyle fillStyle = null;
                JCLineStyle lineStyle = null;
    
                if(legendRenderer != null) {
			        legendRenderer.setFillGraphics(gc, thisItem);
    			    style = legendRenderer.getChartStyle(thisItem);
                    // getChartStyle must not return null while a renderer is set, or this throws.
                    fillStyle = style.getFillStyle();
                    lineStyle = style.getLineStyle();
                }
    
                if (chart != null)
                    chart.outputDebug(new StringBuffer("JCLegend::drawLegendItem (BOX or PLAIN) X,Y=[")
                                                    .append(symX).append(",").append(symY)
                                                    .append("], w,h=").append(thisItem.symbolDim.width)
                                                    .append(",").append(thisItem.symbolDim.height)
                                                    .append("]").toString());
                
                if (gc != null){
                    // Width and height are reduced by 1 so fillRect and drawRect cover the same
                    // symbolDim area.
                    gc.fillRect(symX, 
                        symY, 
                        thisItem.symbolDim.width - 1, 
                        thisItem.symbolDim.height - 1);
    
                    if (thisItem.drawType == BOX) {
                        gc.setColor(outlineColor);
                    }
                    gc.drawRect(symX, 
                        symY, 
                        thisItem.symbolDim.width - 1, 
                        thisItem.symbolDim.height - 1);
                }

                // No null check on legendRenderer here, unlike the block above.
                Color fillColor = legendRenderer.getFillColor(thisItem);

                // append the filled box, then its outline
                if (fillStyle != null) {
                    chart.appendBoxData(symX, 
                        symY, 
                        thisItem.symbolDim.width - 1, 
                        thisItem.symbolDim.height - 1, 
                        outlineColor, 
                        fillColor,
                        0, 0,
                        fillStyle.getBackground(),
                        fillStyle.getFillPattern(),
                        false, 
                        fillStyle.getPicType());
                } else {
                    chart.appendBoxData(symX, 
                        symY, 
                        thisItem.symbolDim.width - 1, 
                        thisItem.symbolDim.height - 1, 
                        outlineColor, 
                        fillColor, 
                        0, 0, null, 0, false);
                }						

                if (lineStyle != null) {
                    chart.appendBoxData(symX, symY, 
                                    thisItem.symbolDim.width - 1, 
                                    thisItem.symbolDim.height - 1, 
                                    lineStyle.getColor(), 
                                    fillColor, 
                                    lineStyle.getPatternNum(), 
                                    lineStyle.getThickness(), 
                                    null, 0, true);
                } else {
                    chart.appendBoxData(symX, symY, 
                                    thisItem.symbolDim.width - 1,
                                    thisItem.symbolDim.height - 1,
					                    outlineColor, fillColor, 0, 0, null, 0, true);
                }
            } else if (thisItem.drawType == LINE) {
	            if (legendRenderer != null) {
		        legendRenderer.setFillGraphics(gc, thisItem);
                }
			    // The line is centered vertically: with a symbol height of 9 it sits at symY + 4.
			    // Nothing is drawn for LINE and image items when gc is null.
			    if (gc != null) gc.drawLine(symX, 
                    symY + (thisItem.symbolDim.height - 1)/ 2, 
                    symX + thisItem.symbolDim.width - 1, 
                    symY + (thisItem.symbolDim.height - 1) / 2);
            } else if (thisItem.drawType == IMAGE) {
			    // Image symbols are drawn at their own size; symbolDim only sizes the outline.
			    if (gc != null && thisItem.symbol != null && thisItem.symbol instanceof Image) {
                    gc.drawImage((Image)thisItem.symbol, symX, symY, null);
                }
            } else if (thisItem.drawType == IMAGE_OUTLINED) {
			    if (gc != null && thisItem.symbol != null && thisItem.symbol instanceof Image) {
                    gc.drawImage((Image)thisItem.symbol, symX, symY, null);
                    gc.setColor(outlineColor);
                    gc.drawRect(symX, symY, 
                        thisItem.symbolDim.width - 1,
                        thisItem.symbolDim.height - 1);
                }
            } else if (thisItem.drawType == CUSTOM_SYMBOL) {
			    if (legendRenderer != null) {
                    legendRenderer.drawLegendItemSymbol(gc, useFont, thisItem); 
                }
            }
            
            // The renderer may have changed the color or font, so both are reset before the label
            // text is drawn.
            if (gc != null) {
                if (gc.getColor() != getForeground())
                    gc.setColor(getForeground());
        	
                if (gc.getFont() != useFont)
                    gc.setFont(useFont);
            }

            if (thisItem.contents instanceof String) {
			    String contents = (String) thisItem.contents;
			    if (TextRenderer.isHTML(contents)) {
                    textRend.drawHTMLText(gc, 
                                          getCellRendererPane(), 
                                          this, 
                                          contents, 
                                          thisItem.pos.x + thisItem.textPos.x, 
                                          thisItem.pos.y + thisItem.textPos.y, 
                                          thisItem.textDim.width, 
                                          thisItem.textDim.height);
                } else if (contents.length() > 0) {
                    if (chart != null)
                        chart.outputDebug(new StringBuffer("JCLegend::drawLegendItem> text=[")
                         .append(contents).append("], x=[")
                         .append(thisItem.pos.x + thisItem.textPos.x)
                         .append(", y=[")
                         .append(thisItem.pos.y + thisItem.textPos.y + ascent)
                         .append("]").toString());

                    if (gc != null) {
                        gc.drawString(contents, 
                                      thisItem.pos.x + thisItem.textPos.x, 
                                      thisItem.pos.y + thisItem.textPos.y + ascent);
                    }
                    
                // append the text data to the chart
                    chart.appendTextData(thisItem.pos.x + thisItem.textPos.x,
                                         thisItem.pos.y + thisItem.textPos.y,
                                         contents,
                                         chart.legendTextColor,
                                         0,
				                         chart.nLegendFontSize, 
				                         chart.nLegendBoldStyle, 
                                         chart.fLegendItalic,
                                         chart.strLegendFontName, false);
                }
            } else if (legendRenderer != null) {
			    // Non-String contents are drawn only by the renderer.
			    legendRenderer.drawLegendItemText(gc, useFont, thisItem);
		    }
    	}
    }
    
    public boolean isTitleItem(JCLegendItem item) {
        if (chart != null) {
            chart.outputDebug("JCLegend::isTitleItem");
        }
        if (legendPopulator != null)
            return legendPopulator.isTitleItem(item);
        else 
            return false;
    }

    public Dimension getPreferredSize() {
        Dimension prefSize = preferredSize;
        // A size set explicitly takes precedence and skips recalc entirely.
        if (prefSize != null) {
            return prefSize;
        }

        recalc();

        // Reports zero so layout managers do not reserve space for a legend placed by hand; recalc
        // has already updated ps.
        if (chart.fLegendPositioningIsManual) {
            return new Dimension(0, 0);
        }
        return new Dimension(ps);
    }
    
    public void setPreferredSize(Dimension dim) {
        this.preferredSize = dim;
    }
    
    public TextRenderer getTextRenderer() {
        return textRend;
    }

    
    public JCLegendItem pick(Point p) {
	Rectangle r = getDrawingArea();
	// Changes the caller's Point in place, turning it into drawing-area coordinates.
	p.x -= r.x;
	p.y -= r.y;
	boolean vert = (orientation == VERTICAL);

	JCLegendItem thisItem;
        JCLegendItem pickItem = null;
	
	for (int i = 0; i < legendItems.size(); i++) {
	    List viewItems = (List)legendItems.get(i);
	    
	    for (int j = 0; j < viewItems.size(); j++) {
                thisItem = (JCLegendItem)viewItems.get(j);
	        Rectangle pickRect = thisItem.pickRectangle;
	        // without a pick rectangle, fall back to the item's position and size
	        if(pickRect == null && thisItem.pos != null && thisItem.dim != null) {
	            pickRect = new Rectangle(thisItem.pos, thisItem.dim);
	        }
    	    
	        if (pickRect != null && pickRect.contains(p.x, p.y)) {
		        pickItem = thisItem;
		        // Leaves only the inner loop, so a later view's hit can replace this one; the hit
		        // from the last view wins.
		        break;
	        }
	    }
    	}

	return pickItem;
    }

    public Rectangle getDrawingArea() {
        Rectangle  rect = new Rectangle();
        getDrawingArea(rect);
        return rect;
    }
    
    public void getDrawingArea(Rectangle rect) {
	Insets insets = getInsets();
	Dimension sz = getSize();
	// Clamped to 0 so insets larger than the component never give a negative size.
	rect.setBounds(insets.left, 
                       insets.top, 
                       Math.max(0, sz.width  - (insets.left + insets.right)), 
                       Math.max(0, sz.height - (insets.top  + insets.bottom)));
    }
    
    public CellRendererPane getCellRendererPane() {
        return cellRendererPane;
    }

    // returns the graphics set through setGraphics, if any
    public Graphics getGraphics() {
	if(prevSetGraphics ==null)
	    return super.getGraphics();
	else
	    return prevSetGraphics;
    }
    
    
    public void setGraphics(Graphics g) {
	prevSetGraphics = g;
    }

    public boolean getChanged() {
	Container parent = getParent();
	if (parent == null) return changed;
	
	return changed;
    }
    
    public boolean getChanged(int mask) {
	// True only when every bit of mask is set; a mask of 0 is always true.
	return (changedFlag & mask) == mask;
    }
    
    public final boolean isChanged() {
	return getChanged();
    }
    
    public final boolean isChanged(int mask) {
	return getChanged(mask);
    }
    
    public void setChanged(boolean c, int changeFlag) {    
        // update if the changed state differs, or if the given
        // flags are not all set yet
	if (c != getChanged() || !getChanged(changeFlag)) {
	    changed = c;
	    if (c) changedFlag |= changeFlag;
	    else changedFlag = changeFlag;
	}
	
	// only update parent if we have been changed and we have a parent
	if (c && getParent() != null && updateParent) {
	    updateParent(changeFlag);
        }
    }

    public void setChanged(boolean newChanged, int changeFlag, boolean updateParent) {
	// With updateParent false the state is set unconditionally and no parent is notified.
	if (updateParent) {
	    setChanged(newChanged, changeFlag);
        } else {
	    changed = newChanged;
	    if (newChanged) changedFlag |= changeFlag;
	    else changedFlag = changeFlag;
	}
    }
    
    public void updateParent(int cf) {
        if (chart != null) {
            chart.outputDebug("JCLegend::updateParent");
        }
	Container p = getParent();
	if (p != null) {
	    Changeable ch = null;
	    
	    if (p instanceof Changeable)
		ch = (Changeable)p;
		
	    // Bits 2 and 8 mean layout, so the parent is invalidated and also revalidated unless it is
	    // batching; bit 1 alone only repaints.
	    if ((cf & 2) > 0 || (cf & 8) > 0) {
		p.invalidate();
		
		if (ch != null && !ch.isBatched() || ch == null) {
		    p.validate();
		    p.repaint();
		}
            } else if ( ((cf & 1) > 0) && ((ch != null && !ch.isBatched()) || ch == null) ) {
		p.repaint();
	    }
	}
    }

    public boolean isBatched() {
        return false;
    }

   // written with a pending layout change, so the legend is laid out again after reading
   private void writeObject(ObjectOutputStream out) throws IOException {
       boolean oldChanged = changed;
       int oldChangedFlag = changedFlag;
       // The stream always records a pending layout change (flag 2), so a deserialized legend runs
       // layout again; the in-memory state is restored afterward.
       changed = true;
       changedFlag = 2;
       out.defaultWriteObject();       
       changed = oldChanged;
       changedFlag = oldChangedFlag;
   }
}
