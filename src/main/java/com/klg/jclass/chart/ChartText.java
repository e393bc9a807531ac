package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.StringTokenizer;

import javax.swing.CellRendererPane;

/**
 * A utility class that draws passed text with the passed font, foreground and
 * background, rotation, and justification. ChartText can be contained in a
 * parent JCChart component or in a ChartRegion.
 * 
 * @see ChartRegion
 */
public class ChartText extends ChartInteriorRegion implements Serializable
{

	protected int adjust = 1;
	protected int rotation = 0;
	protected String text = null;
	protected JCAxis parentAxis = null;
	protected static com.klg.jclass.util.swing.TextRenderer rendComp = new com.klg.jclass.util.swing.TextRenderer();
	protected transient Image buffer;
	boolean isHTML = false; // true if text is HTML

	//------------------------------------------------
	protected int nFontSize = -1;
	protected int nBoldStyle = Font.PLAIN;
	protected boolean fItalic = false;
	protected String strFontName = null;
	protected Color fillColorF = null;
	protected Color fillColorB = null;
	protected int nFillPattern = 0;
	protected int nLinePattern = 0;
	protected int nThickness = 1;
	protected Color lineColor = null;
	public JCChart chart = null;
	protected String[] strAddTexts = null;
	protected boolean fVertical = false;
	protected int nAddCharCount = 0;
	protected boolean fThisIsAxisLabel = false;
		   
	//------------------------------------------------

	public static final int LEFT   = 0;
	public static final int CENTER = 1;
	public static final int RIGHT  = 2;
	
	public static final int DEG_0   = 0;
	public static final int DEG_90  = 1;
	public static final int DEG_180 = 2;
	public static final int DEG_270 = 3;
	
    //------------------------------------------------	
	/**
	 * Create a blank ChartText object.
	 */
	public ChartText() {
	}

    //------------------------------------------------	
	/**
	 * Set the font size.
	 * 
	 * @param nFontSize
	 *            the font size.
	 */
	public void setFontSize(int nFontSize) {
		this.nFontSize = nFontSize;
	}

    //------------------------------------------------	
	/**
	 * Set the bold
	 * 
	 * @param nBoldStyle
	 *            the bold style.
	 */
	public void setBoldStyle(int nBoldStyle) {
		this.nBoldStyle = nBoldStyle;
	}

    //------------------------------------------------	
	/**
	 * Set Italic
	 * 
	 * @param fItalic
	 *            if true, the font will be italicized.
	 */
	public void setItalic(boolean fItalic) {
		this.fItalic = fItalic;
	}

    //------------------------------------------------	
	/**
	 * Set the font name.
	 * 
	 * @param strFontName
	 *            the font name.
	 */
	public void setFontName(String strFontName) {
		this.strFontName = strFontName;
	}
    //------------------------------------------------	
	public void setChart(JCChart chart) {
		this.chart = chart;
	}
		
    //------------------------------------------------	
	/**
	 * Set the line color.
	 * 
	 * @param color
	 *            the line color.
	 */
	public void setLineColor(Color color) {
		lineColor = color;
	}
    //------------------------------------------------	
	/**
	 * Set the filled color for foreground.
	 * 
	 * @param color
	 *            the fill color.
	 */
	public void setFillColorF(Color color) {
		fillColorF = color;
	}
    //------------------------------------------------	
	/**
	 * Set the filled color for background.
	 * 
	 * @param color
	 *            the fill color.
	 */
	public void setFillColorB(Color color) {
		fillColorB = color;
	}

    //------------------------------------------------	
	/**
	 * Set the line pattern.
	 * 
	 * @param nPattern
	 *            the line pattern.
	 */
	public void setLinePattern(int nPattern) {
		nLinePattern = nPattern;
	}

    //------------------------------------------------	
	/**
	 * Set the fill pattern.
	 * 
	 * @param nPattern
	 *            the fill pattern.
	 */
	public void setFillPattern(int nPattern) {
		nFillPattern = nPattern;
	}

    //------------------------------------------------	
	/**
	 * Set the line thickness.
	 * 
	 * @param nThickness
	 *            the line thickness.
	 */
	public void setThickness(int nThickness) {
		this.nThickness = nThickness;
	}
    //------------------------------------------------	
	/**
	 * set the vertical style text.
	 * 
	 * @param vertical
	 *            the vertical style text if true
	 */
	public void setVertical(boolean vertical) {
		this.fVertical = vertical;
	}
    //------------------------------------------------	
	/**
	 * set the additional character count.
	 */
	public void setAddCharCount(int nCount) {
		this.nAddCharCount = nCount;
	}
    //------------------------------------------------	
	public void setAxisLabel(boolean fLabel) {
		this.fThisIsAxisLabel = fLabel;
	}	
	
    //------------------------------------------------
	void setParentAxis(JCAxis pa) {

		if(chart != null) { chart.outputDebug("ChartText::setParentAxis"); }
		parentAxis = pa;
	}
			
	
    //------------------------------------------------	
	// Draw the ChartText onto a given graphics context
	public void draw(Graphics gc) {
		if(chart != null) { chart.outputDebug("ChartText::draw"); }
	
		if (!visible){
			return;
		}
			
		if (parentChart == null) {
			return;
		}
			
		// stuff a local for transparent if we have a background and a
		// surface painted.
		boolean ot = transparent;
		if (transparent && background != null ) {
			transparent = false;
		}
		super.draw(gc);
		transparent = ot;
			
		// Rect is the drawing area; the axis-title blocks below move it for labels placed below
		// the plot.
		Rectangle rect = null;
		Graphics localGC = null;

		// Translate and rotate go to a copy, so the caller's context keeps its transform; the copy
		// is disposed at the end of draw.
		if(gc != null) {
			localGC = gc.create();
		}
        rect = getDrawingArea();
			
        //-----------------------------------------------------
        // adjustment for bottom axis label.
        // which is set by ChartRegion class to the axis object.
        if(fThisIsAxisLabel && parentAxis != null 
           && parentAxis.getTitleAbsPos() != -1  && !parentAxis.isVertical() )
        {                	
        	// A horizontal axis title set to the lower position is pushed below the plot, half a
        	// tick length under its bottom edge.
        	int nAbsPos = parentAxis.getTitleAbsPos();
        	Rectangle plotArea = parentAxis.chartArea.getPlotRect();
        	if(nAbsPos == parentAxis.TITLE_ABS_POS_LOWER && rect.y < plotArea.y + plotArea.height){            		
        		rect.y = plotArea.y + plotArea.height
                               + parentAxis.tickLength/2;            		
        	}
        }        
        
        //-----------------------------------------------------
        // adjustment for bottom axis label.
        if(fThisIsAxisLabel && parentAxis != null 
           && parentAxis.getTitleAbsPos() != -1  && parentAxis.isVertical() )
        {                	
           	// For a vertical axis the lower title sits left of the plot: its right edge ends half
           	// a tick length before plotArea.x.
           	int nAbsPos = parentAxis.getTitleAbsPos();
           	Rectangle plotArea = parentAxis.chartArea.getPlotRect();
           	if(nAbsPos == parentAxis.TITLE_ABS_POS_LOWER && rect.x > plotArea.x){            		
           		// If vertical, text is draw to lower so that
           		// the text must be right adjusted
        		int nWidth = chart.getStringWidth(text, nFontSize); // horizontal
           		rect.x = plotArea.x - nWidth - parentAxis.tickLength/2;
           	}
        }                

		if (gc != null) 
		{
			localGC.setColor(getForeground());			
			localGC.setFont(getFont());
		}

		FontMetrics pFont = null;

		try{
		pFont = parentChart.getGraphics().getFontMetrics(getFont());
		}
		catch(Exception e){}

		if (text != null) {
			
			Graphics2D gc2 = (Graphics2D)localGC;
			
			// Each turn first shifts by the box size and then rotates about the box origin, so the
			// turned text still lands inside rect.
			if (rotation == ChartText.DEG_90) {
					if(gc2 != null) {
						gc2.translate(rect.width, 0);
						gc2.rotate(Math.PI/2.0, rect.x, rect.y);
					}
			}
			else if (rotation == ChartText.DEG_180) {
					if(gc2 != null) {
						gc2.translate(rect.width, rect.height);
						gc2.rotate(Math.PI, rect.x, rect.y);
					}
			}
			else if (rotation == ChartText.DEG_270) {
					if(gc2 != null) {
						gc2.translate(0, rect.height+1);
						gc2.rotate((3.0*Math.PI)/2.0, rect.x, rect.y);
					}
			}
			
			if(isHTML) {
				ChartRegion drawRegion = parentAxis == null ? getParentRegion() :
													parentAxis.getParentRegion();
				CellRendererPane crp = drawRegion.getCellRendererPane();
				
				// If we need to use HTML text, the renderer may not be
				// available -- check for it here.	
				if (crp != null) {
					// if we are rotated, we have to flip the width and height when
					// we pass these into the text renderer.
					if (rotation == DEG_0 || rotation == DEG_180) {
						rendComp.drawHTMLText(gc2, crp, drawRegion, text, getLeft(), getTop(), getWidth(), getHeight());
					} else {						
						rendComp.drawHTMLText(gc2, crp, drawRegion, text, getLeft(), getTop(), getHeight(), getWidth());
					}
				}
			} else if(text.length() > 0) {
				
				if(chart != null) {
					chart.outputDebug("ChartText::draw> "
						+"text=["+text+"]"
						+", x=["+(rect.x+1)+"]"
						+", y=["+(rect.y)+"]");
				}			
				
				// drawString takes a baseline, so the ascent is added to get the text top at
				// rect.y; without the chart's metrics the drawing context's own are used.
				if(gc2 != null) { gc2.drawString(text, rect.x + 1, rect.y + (pFont != null ? pFont : gc2.getFontMetrics()).getAscent()); }
                    			
    			int nPoint;
                // Without both a size and a font name, width is measured at the fixed default
                // 18*12 rather than nFontSize.
                if(nFontSize != -1 && strFontName != null){
    			   nPoint = nFontSize;
                } else {
    		    	   nPoint = 18*12;
                }	
                                
                JCChart chart = parentChart != null ? parentChart : parentAxis.chartArea.chart;
				int nWidth;
				int nHeight;
                int nAdjust;
                                
				// Unrotated horizontal text: width from the measured string, height one line.
				// nAdjust is a tenth of the line height, used as padding; at a height of 40 it is
				// 4.
				if(rotation == 0 && !fVertical) {
					nWidth = chart.getStringWidth(text, nPoint);
					nHeight = chart.pointToDot(nFontSize);
                    nAdjust = nHeight/10;
					
					// Italic text leans right, so half a line height is added to the width.
					if(fItalic) { nWidth += chart.pointToDot(nFontSize)/2; }
				}
				else {
					// Rotated or vertical text is one line wide, and its measured length becomes
					// the height.
					nWidth = chart.pointToDot(nFontSize);
					if(fVertical) { 
						nHeight = chart.getStringWidthV(text, nPoint);
						if(fItalic) { nWidth += chart.pointToDot(nFontSize)/4; }
					}else {
						nHeight = chart.getStringWidth(text, nPoint);
					    if(fItalic) { nHeight += chart.pointToDot(nFontSize)/2; }					
					}
					// Padding here is a tenth of the one-line width, because the line runs
					// vertically.
					nAdjust = nWidth/10;
				}
						
				// Vertical-style text is shifted right by half the gap between its vertical length
				// and one line height, centring it on the original x.
				if(fVertical) {
					rect.x = rect.x
								+ chart.getStringWidthV(text, nPoint)/2 
								- chart.pointToDot(nFontSize)/2;
					// fix the origin of y
					if(parentAxis != null  && !parentAxis.vertical
                        && ((JCAxis)parentAxis.chartArea.yaxes.get(0)).isReversed()) {
						rect.y = rect.y - chart.getStringWidthV(text, nPoint);
					}
                    // adjust label indent
                    if(parentAxis != null && parentAxis.vertical){
           	           rect.y = rect.y - (chart.getStringWidthV(text, nPoint)/2 
           	           							- chart.pointToDot(nFontSize)/2);
                    }
                } else{
					// adjust origin of x for additional about 1 character
					if(nAddCharCount != 0) { 
						rect.x = rect.x - chart.pointToDot(nFontSize)/2 * nAddCharCount;
					}
				}
				                                
			    // These defaults are sent to the text data unless both a font size and a font name
			    // were set.
			    int nSize = 18*12;
			    int nBold = 400;
			    int nPointDot = chart.pointToDot(nFontSize);						
                                
				String strFont = "";
				if(nFontSize != -1 && strFontName != null){
					 nSize = nFontSize;
					 nBold = nBoldStyle;
					 strFont = strFontName;
				}
				                            
                // Single-line text: an optional fill box, an optional outline, then the text, each
                // padded by nAdjust on every side.
                if(strAddTexts == null) {
				     //-------------------------------------------
                     // make background box and paint
                     if(fillColorF != null || fillColorB != null ) {
                       //----                                             
                       // box data
                       chart.appendBoxData(rect.x - nAdjust, rect.y - nAdjust, 
                                    nWidth + nAdjust*2, 
                                    nHeight + nAdjust*2, 
                                    fillColorF, fillColorF,
                                    0, 0, fillColorB, nFillPattern, false);   								     
                     } // if
                     
                     //-------------------------------------------
                     // make line and paint
                     if(lineColor != null) {
                    	//----                                             
                    	// box data
                    	chart.appendBoxData(rect.x - nAdjust, rect.y - nAdjust, 
                                   nWidth + nAdjust*2, 
                                   nHeight + nAdjust*2, 
                                   lineColor, lineColor,
                                   nLinePattern, nThickness, null, 0, true);     // outline
                     } // if
					               
                     //-------------------------------------------
                     // make text data
				     chart.appendTextData(rect.x+1, rect.y, text, 
                                   getForeground(),
                                   rotation, nSize, nBold, fItalic, strFont, fVertical);
                }
                else { // contained line-feed
					// Centres come from the first line's size, before the box is widened, so every
					// line is centred on the first line's centre.
					int nCenterX = rect.x + nWidth/2;
					int nCenterY = rect.y + nHeight/2;
                    int nOverW = 0;
                    int nOverH = 0;
                    
					for(int i=0; i<strAddTexts.length; i++)
					{
						// Each extra horizontal line adds one line height plus padding. nOverW
						// keeps how much the widest extra line exceeds the first line.
						if(rotation == 0) { // horizontal text
							nHeight += chart.pointToDot(nFontSize) + nAdjust;
							if(nWidth < chart.getStringWidth(strAddTexts[i], nPoint)) {
							   if(chart.getStringWidth(strAddTexts[i], nPoint) - nWidth > nOverW){
							   	  nOverW = chart.getStringWidth(strAddTexts[i], nPoint) - nWidth;
							   }
							}
						} // rotation == 0
							
						else { // vertical text
							// For rotated text the lines stack across x, so width grows and height
							// overflow is tracked instead.
							nWidth += chart.pointToDot(nFontSize) + nAdjust;
							if(nHeight < chart.getStringWidth(strAddTexts[i], nPoint)) {
							   if(chart.getStringWidth(strAddTexts[i], nPoint) - nHeight > nOverH){
							      nOverH = chart.getStringWidth(strAddTexts[i], nPoint) - nHeight;
							   }
							}
						} // else
					} // for

					// Widening is split evenly. An extra line 20 wider than the first moves rect.x
					// left by 10 and grows nWidth by 20.
					if(nOverW > 0) {
					   rect.x -= nOverW/2;	                              	
					   nWidth += nOverW;
					}
					if(nOverH > 0) {
					   rect.y -= nOverH/2;                            
					   nHeight += nOverH;
					}
						
					//-------------------------------------------
					// make background box and paint
					if(fillColorF != null || fillColorB != null ) {
					   //----                                             
					   // box data
					   chart.appendBoxData(rect.x - nAdjust, rect.y - nAdjust, 
								   nWidth + nAdjust*2, 
								   nHeight + nAdjust*2, 
								   fillColorF, fillColorF,
								   0, 0, fillColorB, nFillPattern, false);   								     
					} // if
						
					//-------------------------------------------
					// make line and paint
					if(lineColor != null) {
					   //----                                             
					   // box data
					   chart.appendBoxData(rect.x - nAdjust, rect.y - nAdjust, 
								   nWidth + nAdjust*2, 
								   nHeight + nAdjust*2, 
								   lineColor, lineColor,
								   nLinePattern, nThickness, null, 0, true);   // outline
						} // if
					
						// put first line
					   if(rotation == 0) { 	// horizontal text
						  // The first line is centred on nCenterX at the top of the box.
						  chart.appendTextData(nCenterX - chart.getStringWidth(text, nPoint)/2, rect.y, text, 
										  getForeground(), rotation,
										  nSize, nBold, fItalic,
										  strFont, fVertical);							   	
					   }
					   else    { // vertical text
					   	  chart.appendTextData(rect.x, nCenterY - chart.getStringWidth(text, nPoint)/2, text, 
										  getForeground(), rotation,
										  nSize, nBold, fItalic,
										  strFont, fVertical);							   	
					   }
									
					   // put other lines
					   for(int i=0; i<strAddTexts.length; i++)
					   {
						   if(rotation == 0) { 	// horizontal text
							  // Line i+1 sits (nPointDot + nAdjust)*(i+1) below the first line,
							  // matching the height added per line above.
							  chart.appendTextData(nCenterX - chart.getStringWidth(strAddTexts[i], nPoint)/2,
										  	  rect.y + (nPointDot + nAdjust) * (i+1),
										  	  strAddTexts[i], getForeground(), rotation, 
										  	  nSize, nBold, fItalic,
										  	  strFont, fVertical);							   	
						   }
						   else    { // vertical text
						   	  chart.appendTextData(rect.x + (nPointDot + nAdjust) * (i+1), 
										  	  nCenterY - chart.getStringWidth(strAddTexts[i], nPoint)/2, 
										  	  strAddTexts[i], getForeground(), rotation, 
										  	  nSize, nBold, fItalic,
										  	  strFont, fVertical);							   	
						   }
					   } // for
					}
            } // if
		} // text null
			
		if (localGC != null) { localGC.dispose(); }
			
			
		// Clearing the change flags marks this region as up to date once drawing is done.
		setChanged(false, 0);
	}		
	//---------------------------------------------	
	/**
	 * Set the angle at which the text should be drawn in the receiving
	 * ChartText.
	 * 
	 * @param rot
	 *            The angle at which the text should be drawn. One of: <UL>
	 *            <LI>ChartText.DEG_0 (0 degrees rotation) <LI>
	 *            ChartText.DEG_90 (90 degrees rotation) <LI>
	 *            ChartText.DEG_180 (180 degrees rotation) <LI>
	 *            ChartText.DEG_270 (270 degrees rotation) </UL>
	 */
	public void setRotation(int rot) {

		if(this.chart != null) { chart.outputDebug("ChartText::setRotation"); }

		// Setting the same rotation does nothing, so no recalc is triggered.
		if (rot == rotation) {
			return;
		}

		rotation = rot;
		setChanged(true, 2);
	}
	
	//---------------------------------------------	
	/**
	 * Get the angle at which the text may be drawn.
	 * 
	 * @return The angle at which the text may be drawn.
	 */
	public int getRotation() {
		return rotation;
	}
	
	//---------------------------------------------	
	/**
	 * Get the adjustment at which the text will be drawn within its bounding
	 * box. One of: <UL>
	 * <LI>ChartText.LEFT <LI>ChartText.CENTER <LI>ChartText.RIGHT </UL>
	 * 
	 * @return The adjustment
	 */
	public int getAdjust() {
		return adjust;
	}
	
	//---------------------------------------------	
	/**
	 * Set the adjustment at which the text should be drawn within its bounding
	 * box. One of: <UL>
	 * <LI>ChartText.LEFT <LI>ChartText.CENTER <LI>ChartText.RIGHT </UL> <p>
	 * Adjustment is CENTER by default.
	 * 
	 * @param justify
	 *            The adjustment at which the text should be drawn within its
	 *            bounding box.
	 */
	public void setAdjust(int justify) {
		
		if(chart != null) { chart.outputDebug("ChartText::setAdjust"); }
		
		if (justify == adjust) {
			return;
		}
		
		// Only LEFT, CENTER or RIGHT are accepted; any other value throws and leaves adjust
		// unchanged.
		switch (justify) {
		case ChartText.LEFT:
		case ChartText.CENTER:
		case ChartText.RIGHT:
		    adjust = justify;
			break;

		default:
			throw new IllegalArgumentException("Invalid Adjust in ChartText.  Must be one of LEFT, CENTER or RIGHT");
		}

		setChanged(true, 1);
	}
    //---------------------------------------------
	/**
	 * Get the unformatted text of the receiving ChartText.
	 * 
	 * @return The unformatted text of the receiving ChartText.
	 */
	public String getText() {
		return text;
	}
	
	//---------------------------------------------	
	/**
	 * Set the text of the receiving ChartText. Lines after the first
	 * newline are kept as additional lines. The text may be HTML.
	 * 
	 * @param nc
	 *            The text to set in the receiver.
	 */
	public void setText(String nc) {
		
        if(chart != null){
            chart.outputDebug("ChartText::setText (str=" + nc + ")");
        }
		
        //--------------------------------
    	// split at newlines
        StringTokenizer str = new StringTokenizer(nc, "\n");
        int nTokens;
        // With "a\nb\nc" the text becomes "a" and strAddTexts holds {"b","c"}. Text with one token
        // clears strAddTexts.
        strAddTexts = null;
        if((nTokens = str.countTokens()) > 1)
        {
        	strAddTexts = new String[nTokens - 1];
			int i = 0;
			
			nc = str.nextToken();
			while(str.hasMoreTokens()) {
				String next = str.nextToken();
				if(next == null) { break; }
       			strAddTexts[i] = next;
            	i++;
			}
        }
		
		setText(nc, true);
	}

	//---------------------------------------------	
	/**
	 * Set the text of the receiving ChartText.
	 * 
	 * @param nc
	 *            the text to show.
	 * @param isvisible
	 *            true if the text is to be made visible.
	 */
	public void setText(String nc, boolean isvisible) {
		
		if (chart != null)
			chart.outputDebug("ChartText::setText");
		
		text = nc;
		
		// Whether text is HTML decides both drawing and sizing; it is worked out again on every
		// set.
		if(JCNumberUtil.isHTML(text)) {
			isHTML = true;
		} else {
			isHTML = false;
		}
		
		if ( isvisible )
			setVisible(true);
		
		// Before a parent chart is attached no change is flagged; setParentChart flags and recalcs
		// later.
		if (parentChart == null) {
			return;
		}
			
		setChanged(true, 2);
	}
	
	//---------------------------------------------	
	/**
	 * Construct a ChartText with the given attributes.
	 * 
	 * @param p
	 *            The JCChart the ChartText should reside in.
	 * @param lab
	 *            The text the ChartText should contain.
	 * @param axis
	 *            The axis the ChartText belongs to.
	 */
	public ChartText(JCChart p, String lab, JCAxis axis) {
		// chart must be set first: outputDebug and setParentAxis both call through it.
		chart = p;
		if(chart != null) { chart.outputDebug("ChartText::constractor"); }
		
		setParentAxis(axis);
		// Text is set before the parent chart because setParentChart ends with recalc, which sizes
		// the current text.
		setText(lab);
		setParentChart(p);
	}
	
	//---------------------------------------------	
	/**
	 * Construct a ChartText with the given attributes.
	 * 
	 * @param p
	 *            The JCChart the ChartText should reside in.
	 * @param lab
	 *            The text the ChartText should contain.
	 * @param cr
	 *            The parent ChartRegion of the ChartText
	 */
	public ChartText(JCChart p, String lab, ChartRegion cr) {
		chart = p;
		chart.outputDebug("ChartText::constractor");
		
		setParentRegion(cr);
		setText(lab);
		setParentChart(p);
	}
	
	//---------------------------------------------	
	// Recalc a bounding box for the text
	void recalc(boolean forceRecalc) {
		if(chart != null) { chart.outputDebug("ChartText::recalc"); }
		
		// Without a pending size change (flag 2) a recalc runs only when forced.
		boolean localChanged = false;
		if (isChanged(2)){ localChanged = true; }
		else if (!forceRecalc) { return; }
			
		Dimension s = calcSize();
		// An empty dimension in either direction collapses the region to 0 by 0.
		if (s.width==0 || s.height==0) {
			setSize(0,0);
		} else {
			// At 90 and 270 degrees the measured width and height are swapped for the region size.
			if (rotation != DEG_0 && rotation != DEG_180 )
				setSize(s.height, s.width);
			else
				setSize(s.width, s.height);
		}
		
		if(localChanged) { setChanged(false, 0); }
	}		
	//---------------------------------------------	
	public void recalc() {
		recalc(false);
	}	
	//---------------------------------------------	
	// Set the receiving objects parent jchart.
	public void setParentChart(JCChart p) {
		if(chart != null) { chart.outputDebug("ChartText::setParentChart"); }
		super.setParentChart(p);
		// Parent change always flags a size change so the recalc that follows measures again.
		setChanged(true, 2, false);
		recalc();
	}
	//---------------------------------------------	
	// Calc the size of the ChartText in a min way. Return the size, don't set
	// it. Set it in recalc()
	protected Dimension calcSize() {
		
		if(chart != null){
            chart.outputDebug("ChartText::calcSize (text=" + text + ")");
        }
        
        // HTML text is sized by the shared renderer, before any font check.
        if(isHTML){
        	return rendComp.calcHTMLTextSize( text);
        }
        	
		Font thisFont = getFont();
		if (thisFont == null) {
			return new Dimension(0,0);
		}
			
		FontMetrics pFont = null;
			
		// Font metrics may be missing, for example when the chart has no graphics yet; measuring
		// then goes through the chart's own point-based methods.
		try{
		pFont = parentChart.getGraphics().getFontMetrics(thisFont);
		}
		catch(Exception e){}
			
		if (pFont != null ) {
			// Null text still returns one line of height, so an empty label keeps its row.
			if (text == null) {
				return new Dimension(0, pFont.getHeight());
			} else {
				Dimension dim = new Dimension(pFont.stringWidth(text), pFont.getHeight());
				JCNumberUtil.fudgeItalicLabel(thisFont, dim);
				return dim;
			}
		}
		else if( parentChart != null) { // no font metrics, measure through the chart
			Dimension dim = null;
			if(parentAxis != null) 
			{
				// An axis label size of -1 means unset, and the default 18*12 is used.
				if (parentAxis.getLabelFontSize() == -1 ){
					dim = new Dimension(parentAxis.chartArea.chart.getStringWidth(text, 18*12),
										  parentAxis.chartArea.chart.pointToDot(18*12));
				} // if
				else if( parentChart != null) {
					if(text == null) {
						dim = new Dimension(parentChart.pointToDot(parentAxis.getLabelFontSize()),
											 parentChart.pointToDot(parentAxis.getLabelFontSize()));
					}
					else {
						dim = new Dimension(parentChart.getStringWidth(text, parentAxis.getLabelFontSize()),
											 parentChart.pointToDot(parentAxis.getLabelFontSize()));
					}
				} // if
				else {
				   dim = new Dimension(
									  parentAxis.chartArea.chart.getStringWidth(text, parentAxis.getLabelFontSize()),
									  parentAxis.chartArea.chart.pointToDot(parentAxis.getLabelFontSize()));
				}
			}
			else {
				// Without an axis the region's own font size is used, or 18*12 when it is -1.
				if(nFontSize == -1) {
						dim = new Dimension(parentChart.chartArea.chart.getStringWidth(text, 18*12),
											parentChart.chartArea.chart.pointToDot(18*12));
				}
				else {
						dim = new Dimension(parentChart.chartArea.chart.getStringWidth(text, nFontSize),
											parentChart.chartArea.chart.pointToDot(nFontSize));					 	
				}
			} // else
			JCNumberUtil.fudgeItalicLabel(thisFont, dim);
			return dim;
		}
			
		return new Dimension(0,0);
	}
	//---------------------------------------------	
	// Size of a single line of the text.
	public Dimension calcLineSize() {
		chart.outputDebug("ChartText::calcLineSize");
        
        if(isHTML){
        	// Every <p> or <br>, either case, starts one more paragraph, and height is shared
        	// evenly: "a<br>b<p>c" in a box 60 high gives lines 20 high.
        	int paraCount = 1;
			paraCount += JCNumberUtil.countInString("<p>", text);
			paraCount += JCNumberUtil.countInString("<br>", text);
			paraCount += JCNumberUtil.countInString("<P>", text);
			paraCount += JCNumberUtil.countInString("<BR>", text);
			return new Dimension(getWidth(), getHeight()/paraCount);
        }

		if (getFont() == null) {
			return new Dimension(0,0);
		}
			
		FontMetrics pFont = null;
			
		try{
		pFont = parentChart.getGraphics().getFontMetrics( getFont());
		}
		catch(Exception e){}
		
			// One line of plain text is the region width by the font ascent.
			return new Dimension(getWidth(), pFont != null ? pFont.getAscent() : calcSize().height);
	}

	//---------------------------------------------	
	/**
	 * Get the foreground color of the receiving ChartText. If the foreground of
	 * the ChartText has not been explicitly set, the foreground color of the
	 * parent region, parent axis or parent chart will be returned.
	 * 
	 * @return The foreground color.
	 */
	public Color getForeground() {
		// Fallback order is own colour, parent region, parent axis, then parent chart; null when
		// none is set.
		return foreground == null
		            ? parentRegion == null
		               ? parentAxis == null
		                  ? parentChart == null ? null : parentChart.getForeground()
		                  : parentAxis.getForeground()
		               : parentRegion.getForeground()
		            : foreground;
	}
	//---------------------------------------------	
	/**
	 * Get the background color of the receiving ChartText. If the background of
	 * the ChartText has not been explicitly set, the background color of the
	 * parent axis or of an opaque parent chart will be returned.
	 * 
	 * @return The background color.
	 */
	public Color getBackground() {
		// A chart background is inherited only when the chart is opaque; the parent region is not
		// consulted.
		return background == null
		            ? parentAxis == null
		            	? parentChart == null ? null : parentChart.isOpaque() ? parentChart.getBackground() : null
		            	: parentAxis.getBackground()
		            : background;
	}
	
	//---------------------------------------------	
	/**
	 * Get the font of the receiving ChartText. If the font of the ChartText has
	 * not been explicitly set, the font of the parent axis or parent chart will
	 * be returned.
	 * 
	 * @return The font of the receiver.
	 */
	public Font getFont() {
		if(chart != null) { chart.outputDebug("ChartText::setFont"); }
		// Fallback order is own font, parent axis, then parent chart.
		return font == null
		           ? parentAxis == null
		           	  ? parentChart == null ? null : parentChart.getFont()
		           	  : parentAxis.getFont()
		           : font;
	}
	//---------------------------------------------	
	public Dimension preferredSize() {
		// Recalc first so the size returned matches the current text and rotation.
		recalc();
		Dimension ps = size();
		return ps;
	}
	//---------------------------------------------	
	public String toString() {
		// Without text the region's default description is returned.
		if (text == null) {
			return super.toString();
		} else {
			return text;
		}
	}
}
