package com.klg.jclass.chart;

import com.klg.jclass.util.JCListenerList;
import com.klg.jclass.util.JCNumberUtil;
import com.klg.jclass.util.ServerRenderable;
import com.klg.jclass.util.ServerRenderer;
import com.klg.jclass.util.legend.JCGridLegend;
import com.klg.jclass.util.legend.JCLegend;
import com.klg.jclass.util.legend.JCLegendItem;
import com.klg.jclass.util.legend.LegendComponentLayout;
import com.klg.jclass.util.legend.LegendComponentLayoutUser;
import com.klg.jclass.util.swing.JCExitFrame;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.ComponentUI;

import jp.co.cybelio.vfreport.Chart;

/**
 * Swing chart component that also records every shape it is asked to draw (text, box, line,
 * polygon, arc) into parallel arrays, with their overall drawing sequence kept in
 * nChartDataOrders. Stored coordinates are shifted by the chart bounds and the header offset, so
 * callers pass positions relative to the chart. When svf is non-null it receives all debug output;
 * when it is null, debug calls do nothing.
 */
public class JCChart extends JComponent 
	implements Changeable, 
		   LegendComponentLayoutUser,
		   ServerRenderable, 
		   Serializable, 
		   KeyListener,
		   MouseListener,
		   MouseMotionListener,
		   AncestorListener {
    private static final String uiClassID = "JCChartUI";

    /**
     * The children are created in init in the order header, footer, legend, chart area.
     * getComponentAt tests them in that order, so an earlier child wins where they overlap.
     */
    protected JCChartArea	chartArea = null;
    public JCLegend legend = null;
    protected JCChartLegendManager legendManager = null;
    protected JComponent	footer = null;
    protected JComponent	header = null;

    /**
     * A Vector containing the ChartDataView objects added 
     * to this JCChart object. 
     * <B>Do not access this Vector directly</B>; use addDataView(), 
     * getDataView() and setDataView() instead. The index of a 
     * ChartDataView object in this Vector is its drawing order.
     */
    protected Vector	data = new Vector();

    /**
     * A Vector containing the EventTrigger objects
     * that have been added to the chart. This Vector is empty 
     * by default.
     */
    protected Vector	triggers = new Vector();

    /**
     * Stores the ChartListeners that have been added to the JCChart object.
     */
    protected JCListenerList listeners = null;

    /**
     * Stores the PickListeners that have been added to the JCChart object.
     */
    protected JCListenerList pickListeners = null;

    /** 
     * Manager class for the JCChartLabel objects 
     * that are added to this chart.
     */
    public JCChartLabelManager
	chartLabelManager = null;

    /**
     * The chart applet of which this chart is a component.
     */
    protected Applet chartApplet = null;

    private boolean	warningOn = true;
    private boolean	batched = false;
    private boolean	allowUserChanges = false;

    private int dwellPointerX;
    private int dwellPointerY;

    /**
     * NONE is -1 and the predefined types run from 0 to LAST_PREDEFINED_CHART_TYPE.
     */
    public final static int NONE   = -1;
    public final static int PLOT   =	0;
    public final static int SCATTER_PLOT = 1;
    public final static int POLAR  =	2;
    public final static int RADAR  =	3;
    public final static int FILLED_RADAR = 4;
    public final static int HILO   =	5;
    public final static int HILO_OPEN_CLOSE = 6;
    public final static int CANDLE =	7;
    public final static int AREA   =	8;
    public final static int BAR    =	9;
    public final static int STACKING_BAR =10;
    public final static int PIE    =	11;
    public final static int STACKING_AREA = 12;
    public final static int LAST_PREDEFINED_CHART_TYPE = STACKING_AREA;

    public static final String ERRMSG_INVALID_TRIGGER_INDEX
	= "Invalid EventTrigger index.";

    protected String customizerName = "com.klg.jclass.chart.customizer.ChartCustomizer";

    protected int lineColorIndex;
    protected int symbolColorIndex;
    protected int fillColorIndex;
    protected int symbolShapeIndex;

    // performLayout variables
    private Dimension curSize = new Dimension (-1, -1);
    /**
     * All four hint rectangles start with every field set to Integer.MAX_VALUE. This is the same
     * value getLayoutHints returns for a null or unknown child, until setLayoutHints replaces it.
     */
    protected Rectangle chartAreaLayoutHints
	= new Rectangle (Integer.MAX_VALUE,
			 Integer.MAX_VALUE,
			 Integer.MAX_VALUE,
			 Integer.MAX_VALUE);
    protected Rectangle legendLayoutHints	
	= new Rectangle (Integer.MAX_VALUE,
			 Integer.MAX_VALUE,
			 Integer.MAX_VALUE,
			 Integer.MAX_VALUE);
    protected Rectangle headerLayoutHints 
	= new Rectangle (Integer.MAX_VALUE,
			 Integer.MAX_VALUE,
			 Integer.MAX_VALUE,
			 Integer.MAX_VALUE);
    protected Rectangle footerLayoutHints
	= new Rectangle (Integer.MAX_VALUE,
			 Integer.MAX_VALUE,
			 Integer.MAX_VALUE,
			 Integer.MAX_VALUE);

    private int offset = 5;

    // compared with the typed key character: 'r' resets, 'c' cancels
    protected int resetKey	= 114;
    protected int cancelKey	= 99;

    // intelligent refresh data
    private boolean changed = false;	// keep track of when recalc needed

    // prevSetGraphics is used to save results of setGraphics() method
    public Graphics prevSetGraphics = null;

	public int nLegendFontSize = -1;	// Legend Font Size
	public int nLegendItemGap = 0;		// Gap(dots)
	public int nLegendMarginGap = 0;	// Margin(dots)
	public int nLegendInsideItemGap = 0;// Gap(dots)
	public int nLegendGroupGap = 0;		// Gap(dots)
	public int nLegendBoldStyle = 400;	// 400(Normal), 700(Bold), 800(Heavy)
	public boolean fLegendItalic = false;				// Italic
	public String strLegendFontName = "";				// Font Name
	public Color legendTextColor = null;				// Font Color
	public Color legendFrameColor = null;				// Frame Line Color
	public Color legendBackColor = null;				// background color
	public Color legendFillColor = null;				// fill color
	public boolean fLegendFrameVisible = false;			// Frame Line Show
	public boolean fLegendPositioningIsManual = false;	// Legend Position Set
	/**
	 * setBoundsRect4FreeLegendPos reads this in 4000ths of nChartSizeX; nLegendPosY is read the
	 * same way against nChartSizeY.
	 */
	public int nLegendPosX = -1;		// Position X (default:auto)
	public int nLegendPosY = -1;		// Position Y (default:auto)
	public int nLegendSizeX = 0;		// Size X (default:auto)
	public int nLegendSizeY = 0;		// Size Y (default:auto)
	public int nLegendFillPattern = 0;	// (default:0=solid)
	public int nLegendLinePattern = 0;	// (default:0=solid)
	public int nLegendLineThickness = 1;// (default=1)
	public int nLegendPicType = 0;

	public int nAnnoFontSize = -1;		// Annotation Line FontSize(pixel)

	public int nHeaderFontSize[] = {216, 216};
									// [0]:Upper [1]:Lower
	public int nHeaderBold[] = {400, 400};
									// [0]:Upper [1]:Lower(400(Normal),700(Bold),800(Heavy))
	public boolean fHeaderItalic[] = {false, false};
									// [0]:Upper [1]:Lower
	public Color headerTextColor[] = {Color.black, Color.black};
									// [0]:Upper [1]:Lower
	public String headerFontName[] = {"", ""};
									// [0]:Upper [1]:Lower
	public String headerString[] ={"", ""};

// for Positioning
	public int nHeaderPosX[] = {-9999, -9999};// [0]:Upper [1]:Lower:
										// -9999(default);
	public int nHeaderPosY[] = {-9999, -9999};// [0]:Upper [1]:Lower:
										// -9999(default);
	public int nHeaderSizeX[] = {-9999, -9999};// [0]:Upper [1]:Lower

	public int nHeaderSizeY[] = {-9999, -9999};// [0]:Upper [1]:Lower
	public Color headerBoxColorF[] = {null, null};// [0]:Upper [1]:Lower
	public Color headerBoxColorB[] = {null, null};// [0]:Upper [1]:Lower
	public Color headerLineColor[] = {null, null};// [0]:Upper [1]:Lower
	public int nHeaderBoxPtn[] = {0, 0}; 	// [0]:Upper [1]:Lower(0:0=solid)
	public int nHeaderLinePtn[] = {0, 0}; 	// [0]:Upper [1]:Lower(0:0=solid)
	public int nHeaderLineThick[] = {0, 0};// [0]:Upper [1]:Lower

	public int nHeaderRotation[] = {0, 0};// [0]:Upper [1]:Lower
	public boolean fHeaderVertical[] = new boolean[2];// [0]:Upper [1]:Lower(true=vertical)

	public Color chartAreaBackColor = null;
	public Color chartAreaFrameColor = null;

	// character encoding used to measure string widths
	public String strSvfEncoding = null;

	// Chart drawing data array
	public int nChartTextCnt = 0;
	/**
	 * Entry i of each text array describes the i-th text. Only the first nChartTextCnt entries are
	 * valid, and the arrays are reallocated 100 entries larger when full. Colors are stored as
	 * int[3] holding red, green and blue.
	 */
	public int nChartTextX[] = null;
	public int nChartTextY[] = null;
	public String strChartTexts[] = null;
	public int nChartTextColors[][] = null;
	public int nChartTextRotation[] = null;
	public int nChartTextSize[] = null;
	public int nChartTextBold[] = null;
	public boolean fChartTextItalic[] = null;
	public String strChartTextFonts[] = null;
	public boolean fChartTextVertical[] = null;

	public int nChartBoxCnt = 0;
	/**
	 * Box arrays follow the same layout: nChartBoxCnt valid entries, grown by 100, colors as
	 * int[3] RGB.
	 */
	public int nChartBoxX[] = null;
	public int nChartBoxY[] = null;
	public int nChartBoxWidth[] = null;
	public int nChartBoxHeight[] = null;
	public int nChartBoxLineColors[][] = null;
	public int nChartBoxFillColors[][] = null;
	public int nChartBoxLineW[] = null;
	public boolean fChartBoxStroke[] = null;
	public int[] nChartBoxLinePatterns = null;
	public int[] nChartBoxLineThickness = null;
	public int[][] nChartBoxFillBColors = null;
	public int[] nChartBoxFillPatterns = null;
	public int[] nChartBoxPicTypes = null;
	public boolean fChartBoxVertical[] = null;

	public int nChartLineCnt = 0;
	/**
	 * Line arrays follow the same layout: nChartLineCnt valid entries, grown by 100.
	 */
	public int nChartLineX1[] = null;
	public int nChartLineY1[] = null;
	public int nChartLineX2[] = null;
	public int nChartLineY2[] = null;
	public int nChartLineColors[][] = null;
	public int[] nChartLineWidths = null;
	public int[] nChartLinePatterns = null;

	public int nChartPolyCnt = 0;
	/**
	 * Each polygon stores its own point arrays, already shifted to absolute positions. These
	 * arrays stay null until the first polygon is appended.
	 */
	public int nChartPolyXs[][];
	public int nChartPolyYs[][];
	public int nChartPolyColors[][];
	public int[][] nChartPolyBColors;
	public boolean fChartPolyStroke[];
	public int[] nChartPolyPatterns;
	public int[] nChartPolyFillPatterns;
	public int[] nChartPolyThickness;

	public int nChartArcCnt = 0;
	/**
	 * Arc arrays follow the same layout: nChartArcCnt valid entries, grown by 100.
	 */
	public int nChartArcX[] = null;
	public int nChartArcY[] = null;
	public int nChartArcKind[] = null;
	public int nChartArcWidth[] = null;
	public int nChartArcHeight[] = null;
	public int nChartArcStartAngle[] = null;
	public int nChartArcAngle[] = null;
	public int nChartArcPattern[] = null;
	public int[] nChartArcLPattern = null;
	public int[] nChartArcThickness = null;
	public int[] nChartArcLength = null;
	public int[][] nChartArcColors = null;
	public int[][] nChartArcBColors = null;
	public boolean fChartArcStroke[] = null;

	// for Bubble
	public Color[][] bubbleForeColor = null;
	public Color[][] bubbleBackColor = null;
	public Color[][] bubbleLineColor = null;
	public int[][] nBubblePattern = null;
	public int[][] nBubbleLPattern = null;
	public int[][] nBubbleThickness = null;
	public boolean fBubbleIs3D = false;
	public int nBubbleSeriesTitleCount = 0;
	public String[] strBubbleSeriesTitles = null;
	public Point[][] bubblePoints = null;
	public int[][] nBubbleSizes = null;
	public boolean fMinusBubbleDisp = false;

	public int nChartBoundsX = 0;
	public int nChartBoundsY = 0;
	public int nChartAreaX = 0;
	public int nChartAreaY = 0;
	/**
	 * Stays at -1 until checkHeaderAndFooter runs, and is added to the y of every appended shape.
	 * Shapes appended before that call are therefore shifted up by one dot.
	 */
	public int nHeaderOffsetY = -1;
	public int nFooterOffsetY = -1;
	public int nChartSizeX;
	public int nChartSizeY;


	/**
	 * Each entry holds the shape type in the upper 16 bits and the index into that type's arrays
	 * in the lower 16 bits. The first nChartEntireCount entries are valid.
	 */
	public int[] nChartDataOrders = null;
	public int nChartEntireCount = 0;


	public Color plotAreaBackColor = null;
	public Color plotAreaForeColor = null;
	public Color plotWallBackColor = null;
	public Color plotWallForeColor = null;
	public Color plotAreaLColor = null;
	public Color plotWallLColor = null;
	public int plotAreaPattern = 0;
	public int plotWallPattern = 0;
	public int plotWallThickness = 0;
	public int plotAreaLPattern = 0;
	public int plotWallLPattern = 0;
	public int plotAreaThickness = 0;
	public int plotAreaPicType = 0;

	public Chart svf = null;
	public int nPlotAreaX;
	public int nPlotAreaY;
	public int nPlotAreaWidth;
	public int nPlotAreaHeight;
	public boolean fPlotAreaIsSetting = false;
	public boolean fIsBubble = false;
	/**
	 * Indexed as [series][data]. The size-computing appendBubbleData overload sums every value
	 * here.
	 */
	public double [][]zData = null;
	/**
	 * Multiplies every font size converted by pointToDot.
	 */
	public double dCharMagnifyRatio = 1.0;
	public int []n3dBarShapes = null;


	/**
	 * setLayout is called on super so the LegendComponentLayout is in place before any child is
	 * added. The overriding setLayout is not used here.
	 */
	protected void init () {
		outputDebug("JCChart::init");
		setOpaque (true);
		super.setLayout (new LegendComponentLayout ());
		// initialize component set
		createHeader();   
		createFooter();   
		createLegend();   
		createChartArea();
		
		// initialize the data
		resetDefaults ();
		// Adds an empty data view at index 0 (PLOT is 0). The constructors rely on element 0
		// existing when they set its chart type.
		addDataView (PLOT);
	}


	/**
	 * output debug message (Standard)
	 */
	public void outputDebug(String text){
		// Debug output needs svf, so nothing is printed until svf is set.
		if(svf == null) return;
		svf.debugPrint(text);
	}


	/**
	 * output debug message (Format)
	 */
	public void outputDebug(StringBuffer str, String strForm, Object[] objs){
		if(svf == null) return;
		svf.sprintf(str, strForm, objs);
		svf.debugPrint(str);
	}


	/**
	 * Scales nLegendPosX and nLegendPosY from 4000ths to chart dots. For example, a position of
	 * 2000 on an 800-dot-wide chart gives x = 400. nWidth and nHeight are not used.
	 */
	public void setBoundsRect4FreeLegendPos(int nWidth, int nHeight){
		int nLegendPosX =
			(int)((double)this.nLegendPosX / 4000.0 * (double)this.nChartSizeX);
		int nLegendPosY =
			(int)((double)this.nLegendPosY / 4000.0 * (double)this.nChartSizeY);
		setBoundsRect(nLegendPosX, nLegendPosY, 0, 0);
	}


	/**
	 * Save this chart position; width and height are ignored.
	 */
	public void setBoundsRect(int nX, int nY, int nWidth, int nHeight){
		this.nChartBoundsX = nX;
		this.nChartBoundsY = nY;
	}


	public void setChartAreaXY(int nX, int nY){
		outputDebug("JCChart::setChartAreaXY [PlotArea x,y] (x=" + nX + "," + nY + ")");
		this.nChartAreaX = nX;
		this.nChartAreaY = nY;
	}


	/**
	 * Returns the width of the string at the annotation font size.
	 */
	public int getStringWidth(String lbl){
		// width depends on the encoded byte length
		byte[] bStr = null;
		// Width is estimated from the byte count in strSvfEncoding, not from font metrics. A
		// multi-byte character therefore counts as two or more half-width cells.
		try{
			bStr = lbl.getBytes(strSvfEncoding);
		}catch(Exception e){ }		
		// Each byte takes half the annotation font size. For example, 3 bytes at nAnnoFontSize 40
		// give 3 * 20 = 60. While nAnnoFontSize is still -1, -1 / 2 is 0 and every width is 0.
		int nWidth = bStr.length * (nAnnoFontSize / 2);
		return nWidth;
	}


	/**
	 * Returns the width of the string in dots at the given font size.
	 */
	public int getStringWidth(String lbl, int nFontSize){
		outputDebug(new StringBuffer(), 
		"JCChart:getStringWidth(\"%s\", %d), Encoding=[%s]",
				new Object[]{lbl, new Integer(nFontSize), strSvfEncoding});
		// width depends on the encoded byte length
		byte[] bStr = null;
		try{
			bStr = lbl.getBytes(strSvfEncoding);
		}catch(Exception e){ }		
		// For example, "AB" in a single-byte encoding at size 216: pointToDot gives 60, so the
		// width is 2 * 30 = 60.
		int nSize = pointToDot(nFontSize);
		int nWidth = bStr.length * (nSize / 2);

		outputDebug("JCChart::getStringWidth(" + lbl + "," + nFontSize + ") = [" + nWidth + "]");
		return nWidth;
	}


	/**
	 * Returns the height in dots of vertically written text.
	 */
	public int getStringWidthV(String lbl, int nFontSize){
		outputDebug(new StringBuffer(), 
		"JCChart:getStringWidthV(\"%s\", %d), Encoding=[%s]",
				new Object[]{lbl, new Integer(nFontSize), strSvfEncoding});
		int nSize = pointToDot(nFontSize);
		// Vertical text gives each character a full font-size cell, so it counts characters, not
		// encoded bytes. For example, 4 characters at 60 dots give 240.
		int nWidth = lbl.length() * nSize;
		outputDebug("JCChart::getStringWidthV(" + lbl + "," + nFontSize + ") = [" + nWidth + "]");
		return nWidth;
	}


	public int pointToDot(int nFontSize){
		// For example, 216 / 20 / 72 * 400 = 60.0, which is 60 dots at a ratio of 1.0 and 90 at
		// 1.5. The cast truncates toward zero.
		int nSize =
			(int)((double)nFontSize / 20.0 / 72.0
				* 400.0 * this.dCharMagnifyRatio);
		outputDebug("JCChart::pointToDot(nFontSize="
				+ nFontSize + ") = [" + nSize + "]");
		return nSize;
	}


	/**
	 * Appends the drawing data of the header and footer once.
	 */
	public void checkHeaderAndFooter(){
		int nX, nY = 0;
		int nWidth = 0;
		int nHeight = 0;

		// Runs only once per chart. The first call moves nHeaderOffsetY from -1 to 0, and later
		// calls return here.
		if(nHeaderOffsetY >= 0) return;
		nHeaderOffsetY = 0;

		// Footer Proc
		if(headerString[1].length() == 0){
			nFooterOffsetY = 0;
		}else{
			// The footer baseline is one font height above the bottom of the chart. The footer is
			// centered across nChartSizeX and always drawn in black.
			nFooterOffsetY =  nChartSizeY - pointToDot(nHeaderFontSize[1]);
			int nWidthFoot = getStringWidth(headerString[1], nHeaderFontSize[1]);
			Color colorFoot = new Color(0, 0, 0);
			appendTextData(
				(nChartSizeX - nWidthFoot) / 2, nFooterOffsetY,
				headerString[1], colorFoot, 0, nHeaderFontSize[1],
				nHeaderBold[1], fHeaderItalic[1], headerFontName[1], false);
		}

		// Header Proc
		if(headerString[0].length() == 0){
			nHeaderOffsetY = 0;
		}else{
			int nWidthHead;
			// set Positioning
			if(!fHeaderVertical[0]){
				nWidthHead = getStringWidth(headerString[0], nHeaderFontSize[0]);
			}else{
				nWidthHead = getStringWidthV(headerString[0], nHeaderFontSize[0]);
			}
			// Italic adds half a font height to the width estimate.
			if(fHeaderItalic[0]){ // Italic
				nWidthHead = nWidthHead + (pointToDot(nHeaderFontSize[0]) / 2);
			}
			int nHeadSize = pointToDot(nHeaderFontSize[0]);
			// The header box extends a tenth of the font height beyond the text on each side. For
			// example, a 60-dot font gives a 6-dot margin, so 120 x 60 text becomes a 132 x 72
			// box.
			int nAdjust = nHeadSize/10;
			// Vertical or rotated headers swap width and height, because the text runs along the
			// other axis.
			if(!fHeaderVertical[0] && nHeaderRotation[0] == 0){
				nWidth = nWidthHead;
				nHeight = nHeadSize;
			}else{
				nHeight = nWidthHead;
				nWidth = nHeadSize;
			}
			final Color colorHead = new Color(0, 0, 0);
			// Centers the header within the chart area width. A zero difference leaves nX at 0.
			if(((nX=(chartArea.chartAreaRect.width-nWidth)) != 0))
				nX /= 2;
			// -9999 means no explicit position. An explicit Y replaces the default of 0.
			if (nHeaderPosY[0] != -9999) 
				nY = nHeaderPosY[0]; 
			// An explicit X centers the header within the box that starts at nHeaderPosX and is
			// nHeaderSizeX wide.
			if (nHeaderPosX[0] != -9999) 
				nX = nHeaderPosX[0] + nHeaderSizeX[0]/2 - nWidth/2;
			// The fill box is appended before the frame and the text, so it is drawn beneath them.
			// The fore color serves as both line and fill color.
			if(headerBoxColorF[0] != null || headerBoxColorB[0] != null){	// fill Header Box
				appendBoxData(nX - nAdjust, nY - nAdjust, nWidth  + nAdjust*2, nHeight + nAdjust*2,
							  headerBoxColorF[0], headerBoxColorF[0], 0, 0,
							  headerBoxColorB[0], nHeaderBoxPtn[0], false);
			}
			// The frame is a separate stroke-only box using the line pattern and thickness.
			if(headerLineColor[0] != null){
				appendBoxData(nX - nAdjust, nY - nAdjust, nWidth  + nAdjust*2, nHeight + nAdjust*2,
							headerLineColor[0], headerLineColor[0], nHeaderLinePtn[0], nHeaderLineThick[0],
							null, 0, true);
			}
			appendTextData(nX, nY, headerString[0], headerTextColor[0], nHeaderRotation[0], nHeaderFontSize[0],
				nHeaderBold[0], fHeaderItalic[0], headerFontName[0], fHeaderVertical[0]);
		}
	}


	/**
	 * Records the drawing order: type in the upper 16 bits, index in the lower.
	 */
	private void appendDataType(int nType, int nDataCount){
		// The first append allocates 200 entries, and each overflow adds 200 more. The existing
		// entries are copied, so earlier order entries keep their positions.
		if(this.nChartEntireCount == 0){
			this.nChartDataOrders = new int[200];
		}else{
			if(this.nChartEntireCount >= this.nChartDataOrders.length){
				final int size = this.nChartDataOrders.length;
				final int[] o = this.nChartDataOrders;
				this.nChartDataOrders = new int[size + 200];
				System.arraycopy(o, 0, this.nChartDataOrders, 0, o.length);
			}
		}
		// For example, type 5 (arc) at index 3 gives 5 << 16 | 3 = 327683. The index must stay
		// below 65536 to fit in the lower 16 bits.
		final int nData = nType << 16 | nDataCount;
		this.nChartDataOrders[this.nChartEntireCount++] = nData;
	}


	/**
	 * @param fNoAppendPoint true : the point and size are not stored
	 */
	public void appendBubbleData(int x, int y, int nBubbleSize,
								final int nSeriesIndex, int nDataIndex, boolean fNoAppendPoint){
		int nSIdx = nSeriesIndex;
		int nDIdx = nDataIndex;
		outputDebug("appendBubbleData " +
					"(x=[" + x + "], " +
					"y=[" + y + "], " +
					"size=[" + nBubbleSize + "], " +
					"DataIdx=[" + nDataIndex + "], " +
					"Series=[" + nSeriesIndex + "])");
		// A data index of -1 is treated as the first data point.
		if(nDataIndex == -1){
			nDIdx = nDataIndex = 0;
		}
		// A null per-point color falls back to the series color at data index 0.
		Color foreColor = 
			(this.bubbleForeColor[nSIdx][nDIdx] == null) ?
					this.bubbleForeColor[nSIdx][0] : this.bubbleForeColor[nSIdx][nDIdx];
		Color backColor = 
			(this.bubbleBackColor[nSIdx][nDIdx] == null) ?
					this.bubbleBackColor[nSIdx][0] : this.bubbleBackColor[nSIdx][nDIdx];
		final Color lineColor = 
			(this.bubbleLineColor[nSIdx][nDIdx] == null) ?
					this.bubbleLineColor[nSIdx][0] : this.bubbleLineColor[nSIdx][nDIdx];
		final int nPattern = this.nBubblePattern[nSIdx][nDIdx];
		final int nLPattern = this.nBubbleLPattern[nSIdx][nDIdx];
		final int nThickness = this.nBubbleThickness[nSIdx][nDIdx];
		// When fNoAppendPoint is true, the shape is still appended, but bubblePoints and
		// nBubbleSizes keep their earlier values.
		if(!fNoAppendPoint){
			this.bubblePoints[nSIdx][nDIdx] = new Point(x, y);
			this.nBubbleSizes[nSIdx][nDIdx] = nBubbleSize;
		}

		// With fMinusBubbleDisp, a negative size is drawn at its absolute value and filled white.
		// Without it, the negative size is passed through unchanged.
		if(this.fMinusBubbleDisp && nBubbleSize < 0){
			nBubbleSize *= -1;
			foreColor = backColor = Color.white;
		}
		// A 3D bubble passes -100 as the fill pattern instead of its own pattern.
		appendArcData(x, y, nBubbleSize, nBubbleSize, 0, 360, foreColor,
					  backColor, (fBubbleIs3D ? -100 : nPattern), nPattern, false);
		// The outline is a second, stroke-only arc, appended only when a line color exists.
		if(lineColor != null){
			appendArcData(x, y, nBubbleSize, nBubbleSize, 0, 360, lineColor,
				  		  lineColor, 0, 0, 0, true, nLPattern, nThickness);
		}
	}


	public void appendBubbleData(int x, int y, final int nSeriesIndex, final int nDataIndex){
		double dTotal = 0;
		// The total covers every series and point, so a bubble's size is its share of all z
		// values.
		for(int i=0; i<this.zData.length; i++){
			for(int j=0; j<this.zData[i].length; j++){
				dTotal += this.zData[i][j];
			}
		}
		// For example, a value of 50 out of a total of 200 gives a ratio of 0.25. On a 400 x 300
		// plot area the smaller side is 300, so the size is (int)(75.0) / 2 = 37.
		final double dRatio = this.zData[nSeriesIndex][nDataIndex] / dTotal;
		final int nSmallerSize;
		if(this.nPlotAreaWidth < this.nPlotAreaHeight){
			nSmallerSize = this.nPlotAreaWidth;
		}else{
			nSmallerSize = this.nPlotAreaHeight;
		}
		final int nBubbleSize = (int)((nSmallerSize * dRatio)) / 2;

		appendBubbleData(x, y, nBubbleSize, nSeriesIndex, nDataIndex, false);
	}


	public void appendArcData(final int x, final int y, final int w, final int h,
							  final int startAngle, final int arcAngle,
							  final Color color, final Color backColor, 
							  final int nPattern, final int nKind, final boolean fStroke) {
		appendArcData(x, y, w, h, startAngle, arcAngle, color,
					  backColor, nPattern, nKind, 0, fStroke, 0, 0);
	}


	public void appendArcData(final int x, final int y, final int w, final int h,
							  final int startAngle, final int arcAngle,
							  final Color color, final Color backColor, 
							  final int nPattern, final int nKind, final int nLength,
							  final boolean fStroke) {
		appendArcData(x, y, w, h, startAngle, arcAngle, color,
					  backColor, nPattern, nKind, nLength, fStroke, 0, 0);
	}


	public void appendArcData(final int x, final int y, final int w, final int h,
							  final int startAngle, final int arcAngle,
							  final Color color, final Color backColor, final int nPattern,
							  final int nKind, final int nLength, final boolean fStroke,
							  final int nLPattern, final int nThickness) {

		// Line pattern 5 appends nothing at all, neither a fill nor a stroke.
		if(nLPattern == 5) return;

		// allocate arc point arrays
		if(this.nChartArcCnt == 0){	// first case
			this.nChartArcX = new int[100];
			this.nChartArcY = new int[100];
			this.nChartArcKind = new int[100];
			this.nChartArcWidth = new int[100];
			this.nChartArcHeight = new int[100];
			this.nChartArcStartAngle = new int[100];
			this.nChartArcAngle = new int[100];
			this.nChartArcPattern = new int[100];
			this.nChartArcLPattern = new int[100];
			this.nChartArcThickness = new int[100];
			this.nChartArcLength = new int[100];
			this.nChartArcColors = new int[100][];
			this.nChartArcBColors = new int[100][];
			this.fChartArcStroke = new boolean[100];
		}
		// Grows all arc arrays together by 100, so every array keeps the same length as
		// nChartArcX.
		if(this.nChartArcCnt >= this.nChartArcX.length){	// second, third or....

			int[] nChartArcX = this.nChartArcX;
			int[] nChartArcY = this.nChartArcY;
			int[] nChartArcKind = this.nChartArcKind;
			int[] nChartArcWidth = this.nChartArcWidth;
			int[] nChartArcHeight = this.nChartArcHeight;
			int[] nChartArcStartAngle = this.nChartArcStartAngle;
			int[] nChartArcAngle = this.nChartArcAngle;
			int[] nChartArcPattern = this.nChartArcPattern;
			int[] nChartArcLPattern = this.nChartArcLPattern;
			int[] nChartArcThickness = this.nChartArcThickness;
			int[] nChartArcLength = this.nChartArcLength;
			int[][] nChartArcColors = this.nChartArcColors;
			int[][] nChartArcBColors = this.nChartArcBColors;
			boolean[] fChartArcStroke = this.fChartArcStroke;

			final int size = nChartArcX.length;
			this.nChartArcX = new int[size + 100];
			this.nChartArcY = new int[size + 100];
			this.nChartArcKind = new int[size + 100];
			this.nChartArcWidth = new int[size + 100];
			this.nChartArcHeight = new int[size + 100];
			this.nChartArcStartAngle = new int[size + 100];
			this.nChartArcAngle = new int[size + 100];
			this.nChartArcPattern = new int[size + 100];
			this.nChartArcLPattern = new int[size + 100];
			this.nChartArcThickness = new int[size + 100];
			this.nChartArcLength = new int[size + 100];
			this.nChartArcColors = new int[size + 100][];
			this.nChartArcBColors = new int[size + 100][];
			this.fChartArcStroke = new boolean[size + 100];

			System.arraycopy(nChartArcX, 0, this.nChartArcX, 0, size);
			System.arraycopy(nChartArcY, 0, this.nChartArcY, 0, size);
			System.arraycopy(nChartArcKind, 0, this.nChartArcKind, 0, size);
			System.arraycopy(nChartArcWidth, 0, this.nChartArcWidth, 0, size);
			System.arraycopy(nChartArcHeight, 0, this.nChartArcHeight, 0, size);
			System.arraycopy(nChartArcStartAngle, 0, this.nChartArcStartAngle, 0, size);
			System.arraycopy(nChartArcAngle, 0, this.nChartArcAngle, 0, size);
			System.arraycopy(nChartArcPattern, 0, this.nChartArcPattern, 0, size);
			System.arraycopy(nChartArcLPattern, 0, this.nChartArcLPattern, 0, size);
			System.arraycopy(nChartArcThickness, 0, this.nChartArcThickness, 0, size);
			System.arraycopy(nChartArcLength, 0, this.nChartArcLength, 0, size);
			System.arraycopy(nChartArcColors, 0, this.nChartArcColors, 0, size);
			System.arraycopy(nChartArcBColors, 0, this.nChartArcBColors, 0, size);
			System.arraycopy(fChartArcStroke, 0, this.fChartArcStroke, 0, size);
		}
		// Stored positions are absolute: the chart bounds plus the header offset.
		this.nChartArcX[this.nChartArcCnt] = this.nChartBoundsX + x;
		this.nChartArcY[this.nChartArcCnt] = this.nChartBoundsY + this.nHeaderOffsetY + y;
		this.nChartArcWidth[this.nChartArcCnt] = w;
		this.nChartArcHeight[this.nChartArcCnt] = h;
		this.nChartArcKind[this.nChartArcCnt] = nKind;
		this.nChartArcLength[this.nChartArcCnt] = nLength;
		this.nChartArcStartAngle[this.nChartArcCnt] = startAngle;
		this.nChartArcAngle[this.nChartArcCnt] = arcAngle;
		this.nChartArcPattern[this.nChartArcCnt] = nPattern;
		this.nChartArcLPattern[this.nChartArcCnt] = nLPattern;
		this.nChartArcThickness[this.nChartArcCnt] = nThickness;

		this.nChartArcColors[this.nChartArcCnt] = new int[3];
		// A null color, or a null back color below, is stored as black.
		this.nChartArcColors[this.nChartArcCnt][0] = ((color == null)? Color.black : color).getRed();
		this.nChartArcColors[this.nChartArcCnt][1] = ((color == null)? Color.black : color).getGreen();
		this.nChartArcColors[this.nChartArcCnt][2] = ((color == null)? Color.black : color).getBlue();

		this.nChartArcBColors[this.nChartArcCnt] = new int[3];
		this.nChartArcBColors[this.nChartArcCnt][0] = ((backColor == null)? Color.black : backColor).getRed();
		this.nChartArcBColors[this.nChartArcCnt][1] = ((backColor == null)? Color.black : backColor).getGreen();
		this.nChartArcBColors[this.nChartArcCnt][2] = ((backColor == null)? Color.black : backColor).getBlue();

		this.fChartArcStroke[this.nChartArcCnt] = fStroke;

		// Type 5 marks an arc in nChartDataOrders.
		appendDataType(5, this.nChartArcCnt);	// ID:Arc

		outputDebug("appendArcData [" + (this.nChartArcCnt+1) + "]" +
			"(x,y,w,h=" + x + "," + y + "," + w + "," + h + ")" +
			", (St,angle=" + startAngle + "," + arcAngle + ")" +
			", (Fill=" + nPattern + ")" +
			", (fStroke=" + fStroke + ")" +
			", (Kind=" + nKind + ")");

		this.nChartArcCnt++;

	}


	public void appendFillPolygonData(final Polygon poly,
								  final Color color, final int nPattern,
								  final int nThickness, final Color backColor,
								  final int nFillPattern, final boolean fStroke){

		// Unlike boxes, a polygon returns here only when both nPattern is 5 and fStroke is true. A
		// fill with pattern 5 is still appended.
		if(nPattern == 5 && fStroke) return;	// pattern 5 stroke only: nothing to draw

		// allocate polygon point arrays
		if(this.nChartPolyCnt == 0){	// first case
			this.nChartPolyXs = new int[100][];
			this.nChartPolyYs = new int[100][];
			this.nChartPolyColors = new int[100][];
			this.fChartPolyStroke = new boolean[100];
			this.nChartPolyPatterns = new int[100];
			this.nChartPolyThickness = new int[100];
			this.nChartPolyBColors = new int[100][];
			this.nChartPolyFillPatterns = new int[100];
		}else if(this.nChartPolyCnt >= this.nChartPolyXs.length){
			// second, third or....
			final int oldSize = this.nChartPolyXs.length;
			int[][] nChartPolyXs = this.nChartPolyXs;
			int[][] nChartPolyYs = this.nChartPolyYs;
			int[][] nChartPolyColors = this.nChartPolyColors;
			boolean[] fChartPolyStroke = this.fChartPolyStroke;
			int[] nChartPolyPatterns = this.nChartPolyPatterns;
			int[] nChartPolyThickness = this.nChartPolyThickness;
			int[][] nChartPolyBColors = this.nChartPolyBColors;
			int[] nChartPolyFillPatterns = this.nChartPolyFillPatterns;

			this.nChartPolyXs = new int[oldSize + 100][];
			this.nChartPolyYs = new int[oldSize + 100][];
			this.nChartPolyColors = new int[oldSize + 100][];
			this.fChartPolyStroke = new boolean[oldSize + 100];
			this.nChartPolyPatterns = new int[oldSize + 100];
			this.nChartPolyThickness = new int[oldSize + 100];
			this.nChartPolyBColors = new int[oldSize + 100][];
			this.nChartPolyFillPatterns = new int[oldSize + 100];
			System.arraycopy(nChartPolyXs, 0, this.nChartPolyXs, 0, oldSize);
			System.arraycopy(nChartPolyYs, 0, this.nChartPolyYs, 0, oldSize);
			System.arraycopy(nChartPolyColors, 0, this.nChartPolyColors, 0, oldSize);
			System.arraycopy(fChartPolyStroke, 0, this.fChartPolyStroke, 0, oldSize);
			System.arraycopy(nChartPolyPatterns, 0, this.nChartPolyPatterns, 0, oldSize);
			System.arraycopy(nChartPolyThickness, 0, this.nChartPolyThickness, 0, oldSize);
			System.arraycopy(nChartPolyBColors, 0, this.nChartPolyBColors, 0, oldSize);
			System.arraycopy(nChartPolyFillPatterns, 0, this.nChartPolyFillPatterns, 0, oldSize);
		}

		// points end at the first (0, 0)
		int nPointCount = 0;
		// The points end at the first (0, 0) pair, or at the end of the xpoints array.
		// Polygon.npoints is not consulted, and a real vertex at the origin cuts the polygon
		// short.
		for(nPointCount=0; nPointCount<poly.xpoints.length; nPointCount++){
			if(poly.xpoints[nPointCount] != 0 || poly.ypoints[nPointCount] != 0) continue;
			break;
		}
		this.nChartPolyXs[this.nChartPolyCnt] = new int[nPointCount];
		this.nChartPolyYs[this.nChartPolyCnt] = new int[nPointCount];
		System.arraycopy(poly.xpoints, 0,
			this.nChartPolyXs[this.nChartPolyCnt], 0, nPointCount);
		System.arraycopy(poly.ypoints, 0,
			this.nChartPolyYs[this.nChartPolyCnt], 0, nPointCount);
		// Offsets are applied to the copies, so the caller's Polygon is left unchanged.
		for(int i=0; i<nPointCount; i++){
			this.nChartPolyXs[this.nChartPolyCnt][i] += this.nChartBoundsX;
			this.nChartPolyYs[this.nChartPolyCnt][i] += this.nChartBoundsY + this.nHeaderOffsetY;
		}

		this.nChartPolyColors[this.nChartPolyCnt] = new int[3];
		// color must not be null here, since its components are read directly.
		this.nChartPolyColors[this.nChartPolyCnt][0] = color.getRed();
		this.nChartPolyColors[this.nChartPolyCnt][1] = color.getGreen();
		this.nChartPolyColors[this.nChartPolyCnt][2] = color.getBlue();

		this.nChartPolyBColors[this.nChartPolyCnt] = new int[3];
		// A null back color leaves the entry as 0, 0, 0 from the new array.
		if(backColor != null){
			this.nChartPolyBColors[this.nChartPolyCnt][0] = backColor.getRed();
			this.nChartPolyBColors[this.nChartPolyCnt][1] = backColor.getGreen();
			this.nChartPolyBColors[this.nChartPolyCnt][2] = backColor.getBlue();
		}

		this.fChartPolyStroke[this.nChartPolyCnt] = fStroke;
		this.nChartPolyPatterns[this.nChartPolyCnt] = nPattern;
		this.nChartPolyThickness[this.nChartPolyCnt] = nThickness;
		this.nChartPolyFillPatterns[this.nChartPolyCnt] = nFillPattern;
		outputDebug("JCChart::appendFillPolygonData (" + (this.nChartPolyCnt+1) + 
			") fStroke=" + fStroke +
			", RGB=[" + this.nChartPolyColors[this.nChartPolyCnt][0] +
			"," + this.nChartPolyColors[this.nChartPolyCnt][1] +
			"," + this.nChartPolyColors[this.nChartPolyCnt][2] + "]" +
			", P,W=[" + nPattern + "," + nThickness + "]" +
			", fillPTN=[" + nFillPattern + " ---------->");
		for(int i=0; i<nPointCount; i++){
			outputDebug("  (" + (i+1) + "/" + poly.xpoints.length + ")" +
			" x=[" + poly.xpoints[i] + "]" +
			", y=[" + poly.ypoints[i] + "]");
		}
		appendDataType(4, this.nChartPolyCnt);	// ID:Polygon
		this.nChartPolyCnt++;
	}


	public void appendLineData(int x1, int y1, int x2, int y2,
								int nPattern, int nThickness, final Color color){
		appendLineData(x1, y1, x2, y2, nPattern, nThickness, color, false);
	}


	public void appendLineData(int x1, int y1, int x2, int y2,
								int nPattern, int nThickness, final Color color, boolean fCheckPlotArea){

		// Line pattern 5 appends nothing.
		if(nPattern == 5){
			return;
		}

		// Only the start point is tested against plotRect, inclusive of its last row and column. A
		// line whose start point lies outside the plot area is dropped, wherever its end point is.
		if(fCheckPlotArea){
			if( this.chartArea.plotRect.x > x1 || this.chartArea.plotRect.y > y1 ||
				this.chartArea.plotRect.x + this.chartArea.plotRect.width - 1 < x1 ||
				this.chartArea.plotRect.y + this.chartArea.plotRect.height - 1 < y1 )return;
		}
			
		// allocate line color arrays
		if(this.nChartLineCnt == 0){	// first case
			this.nChartLineX1 = new int[100];
			this.nChartLineY1 = new int[100];
			this.nChartLineX2 = new int[100];
			this.nChartLineY2 = new int[100];
			this.nChartLineColors = new int[100][];
			this.nChartLineWidths = new int[100];
			this.nChartLinePatterns = new int[100];
		}else if(this.nChartLineCnt >= this.nChartLineX1.length){
			// second, third or....
			final int oldSize = this.nChartLineX1.length;
			final int[] oldX1 = this.nChartLineX1;
			final int[] oldY1 = this.nChartLineY1;
			final int[] oldX2 = this.nChartLineX2;
			final int[] oldY2 = this.nChartLineY2;
			final int[][] oldColors = this.nChartLineColors;
			final int[] oldWidths = this.nChartLineWidths;
			final int[] oldPatterns = this.nChartLinePatterns;

			this.nChartLineX1 = new int[oldSize + 100];
			this.nChartLineY1 = new int[oldSize + 100];
			this.nChartLineX2 = new int[oldSize + 100];
			this.nChartLineY2 = new int[oldSize + 100];
			this.nChartLineWidths = new int[oldSize + 100];
			this.nChartLinePatterns = new int[oldSize + 100];
			this.nChartLineColors = new int[oldSize + 100][];
			System.arraycopy(oldX1, 0, this.nChartLineX1, 0, oldSize);
			System.arraycopy(oldY1, 0, this.nChartLineY1, 0, oldSize);
			System.arraycopy(oldX2, 0, this.nChartLineX2, 0, oldSize);
			System.arraycopy(oldY2, 0, this.nChartLineY2, 0, oldSize);
			System.arraycopy(oldColors, 0, this.nChartLineColors, 0, oldSize);
			System.arraycopy(oldWidths, 0, this.nChartLineWidths, 0, oldSize);
			System.arraycopy(oldPatterns, 0, this.nChartLinePatterns, 0, oldSize);
		}

		this.nChartLineX1[this.nChartLineCnt] = this.nChartBoundsX + x1;
		this.nChartLineY1[this.nChartLineCnt] = this.nChartBoundsY + this.nHeaderOffsetY + y1;
		this.nChartLineX2[this.nChartLineCnt] = this.nChartBoundsX + x2;
		this.nChartLineY2[this.nChartLineCnt] = this.nChartBoundsY + this.nHeaderOffsetY + y2;
		this.nChartLineWidths[this.nChartLineCnt] = nThickness;

		this.nChartLineColors[this.nChartLineCnt] = new int[3];
		// color must not be null here.
		this.nChartLineColors[this.nChartLineCnt][0] = color.getRed();
		this.nChartLineColors[this.nChartLineCnt][1] = color.getGreen();
		this.nChartLineColors[this.nChartLineCnt][2] = color.getBlue();

		this.nChartLinePatterns[this.nChartLineCnt] = nPattern;

		outputDebug("JCChart::appendLineData (" + (this.nChartLineCnt+1) + 
			") x1,y1,x2,y2=[" + x1 + "," + y1 + "," + x2 + "," + y2 + "]" +
			", P,W=[" + nPattern + "," + nThickness + "]" +
			", color=[" + color + "]");
		appendDataType(1, this.nChartLineCnt);	// ID:Line
		this.nChartLineCnt++;
		return;
	}


	public void appendTextData(int x, int y, String str, 
						Color color, int nRotation, int nSize,
						final int nBold, final boolean fItalic, String fontName,
						final boolean fVertical){
		if( (this.nChartTextCnt == 0) ){ 	// initialize
			this.nChartTextX = new int[100];
			this.nChartTextY = new int[100];
			this.strChartTexts = new String[100];
			this.nChartTextColors = new int[100][];
			this.nChartTextRotation = new int[100];
			this.nChartTextSize = new int[100];
			this.nChartTextBold = new int[100];
			this.fChartTextItalic = new boolean[100];
			this.fChartTextVertical = new boolean[100];
			this.strChartTextFonts = new String[100];
		}else if(this.nChartTextCnt >= this.nChartTextX.length){
			// second, third or....
			final int oldSize = this.nChartTextX.length;
			final int[] oldTextX = this.nChartTextX;
			final int[] oldTextY = this.nChartTextY;
			final int[][] oldColors = this.nChartTextColors;
			final int[] oldRotation = this.nChartTextRotation;
			final int[] oldSize2 = this.nChartTextSize;
			final int[] oldBold = this.nChartTextBold;
			final boolean[] oldItalic = this.fChartTextItalic;
			final boolean[] oldVertical = this.fChartTextVertical;
			final String[] oldText = this.strChartTexts;
			final String[] oldFont = this.strChartTextFonts;

			this.nChartTextX = new int[oldSize + 100];
			this.nChartTextY = new int[oldSize + 100];
			this.strChartTexts = new String[oldSize + 100];
			this.nChartTextColors = new int[oldSize + 100][];
			this.nChartTextRotation = new int[oldSize + 100];
			this.nChartTextSize = new int[oldSize + 100];
			this.nChartTextBold = new int[oldSize + 100];
			this.fChartTextItalic = new boolean[oldSize + 100];
			this.fChartTextVertical = new boolean[oldSize + 100];
			this.strChartTextFonts = new String[oldSize + 100];
			System.arraycopy(oldTextX, 0, this.nChartTextX, 0, oldSize);
			System.arraycopy(oldTextY, 0, this.nChartTextY, 0, oldSize);
			System.arraycopy(oldText, 0, this.strChartTexts, 0, oldSize);
			System.arraycopy(oldColors, 0, this.nChartTextColors, 0, oldSize);
			System.arraycopy(oldRotation, 0, this.nChartTextRotation, 0, oldSize);
			System.arraycopy(oldSize2, 0, this.nChartTextSize, 0, oldSize);
			System.arraycopy(oldBold, 0, this.nChartTextBold, 0, oldSize);
			System.arraycopy(oldItalic, 0, this.fChartTextItalic, 0, oldSize);
			System.arraycopy(oldVertical, 0, this.fChartTextVertical, 0, oldSize);
			System.arraycopy(oldFont, 0, this.strChartTextFonts, 0, oldSize);
		}

		this.nChartTextX[this.nChartTextCnt] = this.nChartBoundsX + x;
		this.nChartTextY[this.nChartTextCnt] = this.nChartBoundsY + this.nHeaderOffsetY + y;
		this.nChartTextRotation[this.nChartTextCnt] = nRotation;
		// str and fontName are copied and must not be null.
		this.strChartTexts[this.nChartTextCnt] = new String(str);

		this.nChartTextColors[this.nChartTextCnt] = new int[3];
		this.nChartTextColors[this.nChartTextCnt][0] = color.getRed();
		this.nChartTextColors[this.nChartTextCnt][1] = color.getGreen();
		this.nChartTextColors[this.nChartTextCnt][2] = color.getBlue();

		this.nChartTextSize[this.nChartTextCnt] = nSize;
		this.nChartTextBold[this.nChartTextCnt] = nBold;
		this.fChartTextItalic[this.nChartTextCnt] = fItalic;	// Italic
		this.fChartTextVertical[this.nChartTextCnt] = fVertical;
		this.strChartTextFonts[this.nChartTextCnt] = new String(fontName);

		outputDebug("JCChart::appendText (x,y=[" + x + "," + y +
			"], AddPos=[" + this.nChartBoundsX + "," + this.nChartBoundsY +
			"], str=[" + str + "], size=[" + nSize +
			"], color=[" + color + "]" +
			", Rotation=[" + nRotation + "], Font=[" + fontName + "]" +
			", Vertical=[" + fVertical + "]");
		appendDataType(3, this.nChartTextCnt);	// ID:Text
		this.nChartTextCnt++;

	}


	/**
	 * A null fillColor is skipped unless only the stroke is drawn.
	 */
	public void appendBoxData(int x, int y, int w, int h, 
							  Color lineColor, Color fillColor,
							  final int nPattern, final int nThickness,
							  final Color backColor, 
							  final int nFillPattern, final boolean fOnlyStroke) {

		appendBoxData(x, y, w, h, lineColor, fillColor, nPattern, nThickness,
					  backColor, nFillPattern, fOnlyStroke, 0);
	}


	public void appendBoxData(int x, int y, int w, int h, 
							  Color lineColor, Color fillColor,
							  final int nPattern, final int nThickness,
							  final Color backColor, 
							  final int nFillPattern, final boolean fOnlyStroke,
							  final int nPicType) {
		appendBoxData(x, y, w, h, lineColor, fillColor, nPattern, nThickness,
					  backColor, nFillPattern, fOnlyStroke, nPicType, false);
	}


	public void appendBoxData(int x, int y, int w, int h, 
								Color lineColor, Color fillColor,
								final int nPattern, final int nThickness,
								final Color backColor, 
								final int nFillPattern, final boolean fOnlyStroke,
								final int nPicType, final boolean fVertical) {
		appendBoxData(x, y, w, h, lineColor, fillColor, 
					  nPattern, nThickness, backColor,
					  nFillPattern, fOnlyStroke, nPicType, fVertical, false);
	}


	public void appendBoxData(int x, int y, int w, int h, 
								Color lineColor, Color fillColor,
								final int nPattern, final int nThickness,
								Color backColor, 
								final int nFillPattern, final boolean fOnlyStroke,
								final int nPicType, final boolean fVertical,
								final boolean fCheckPlotArea) {

		// A stroke-only box with pattern 5 appends nothing.
		if(fOnlyStroke && nPattern == 5) return;	// pattern 5 stroke only: nothing to draw

		// Only the top-left corner is tested against plotRect.
		if(fCheckPlotArea){
			if( this.chartArea.plotRect.x > x || this.chartArea.plotRect.y > y ||
				this.chartArea.plotRect.x + this.chartArea.plotRect.width - 1 < x ||
				this.chartArea.plotRect.y + this.chartArea.plotRect.height - 1 < y )return;
		}
		// A fill without a fill color appends nothing. Stroke-only boxes continue even when
		// fillColor is null.
		if(!fOnlyStroke && fillColor == null){
			return;
		}

		// allocate rect point arrays
		if(this.nChartBoxCnt == 0){	// first case
			this.nChartBoxX = new int[100];
			this.nChartBoxY = new int[100];
			this.nChartBoxWidth = new int[100];
			this.nChartBoxHeight = new int[100];
			this.nChartBoxLineColors = new int[100][];
			this.nChartBoxFillColors = new int[100][];
			this.nChartBoxFillBColors = new int[100][];
			this.fChartBoxStroke = new boolean[100];
			this.fChartBoxVertical = new boolean[100];
			this.nChartBoxLinePatterns = new int[100];
			this.nChartBoxLineThickness = new int[100];
			this.nChartBoxFillPatterns = new int[100];
			this.nChartBoxPicTypes = new int[100];
		}else if(this.nChartBoxCnt >= this.nChartBoxX.length){	// second, third or....
			// The count equals the array length at this point, so all existing entries are copied.
			final int oldSize = this.nChartBoxCnt;
			final int[] oldBoxX = this.nChartBoxX;
			final int[] oldBoxY = this.nChartBoxY;
			final int[] oldBoxWidth = this.nChartBoxWidth;
			final int[] oldBoxHeight = this.nChartBoxHeight;
			final int[][] oldLineColors = this.nChartBoxLineColors;
			final int[][] oldFillColors = this.nChartBoxFillColors;
			final int[][] oldFillBColors = this.nChartBoxFillBColors;
			final int[] oldBoxLPtn = this.nChartBoxLinePatterns;
			final int[] oldBoxThick = this.nChartBoxLineThickness;
			final int[] oldBoxFPtn = this.nChartBoxFillPatterns;
			final int[] oldTypes = this.nChartBoxPicTypes;
			final boolean[] oldStroke = this.fChartBoxStroke;
			final boolean[] oldVert = this.fChartBoxVertical;

			this.nChartBoxX = new int[oldSize + 100];
			this.nChartBoxY = new int[oldSize + 100];
			this.nChartBoxWidth = new int[oldSize + 100];
			this.nChartBoxHeight = new int[oldSize + 100];
			this.nChartBoxLineColors = new int[oldSize + 100][];
			this.nChartBoxFillColors = new int[oldSize + 100][];
			this.nChartBoxFillBColors = new int[oldSize + 100][];
			this.fChartBoxStroke = new boolean[oldSize + 100];
			this.fChartBoxVertical = new boolean[oldSize + 100];
			this.nChartBoxLinePatterns = new int[oldSize + 100];
			this.nChartBoxLineThickness = new int[oldSize + 100];
			this.nChartBoxFillPatterns = new int[oldSize + 100];
			this.nChartBoxPicTypes = new int[oldSize + 100];
			System.arraycopy(oldBoxX, 0, this.nChartBoxX, 0, oldSize);
			System.arraycopy(oldBoxY, 0, this.nChartBoxY, 0, oldSize);
			System.arraycopy(oldBoxWidth, 0, this.nChartBoxWidth, 0, oldSize);
			System.arraycopy(oldBoxHeight, 0, this.nChartBoxHeight, 0, oldSize);
			System.arraycopy(oldLineColors, 0, this.nChartBoxLineColors, 0, oldSize);
			System.arraycopy(oldFillColors, 0, this.nChartBoxFillColors, 0, oldSize);
			System.arraycopy(oldFillBColors, 0, this.nChartBoxFillBColors, 0, oldSize);
			System.arraycopy(oldStroke, 0, this.fChartBoxStroke, 0, oldSize);
			System.arraycopy(oldBoxLPtn, 0, this.nChartBoxLinePatterns, 0, oldSize);
			System.arraycopy(oldBoxThick, 0, this.nChartBoxLineThickness, 0, oldSize);
			System.arraycopy(oldBoxFPtn, 0, this.nChartBoxFillPatterns, 0, oldSize);
			System.arraycopy(oldTypes, 0, this.nChartBoxPicTypes, 0, oldSize);
			System.arraycopy(oldVert, 0, this.fChartBoxVertical, 0, oldSize);
		}
		this.nChartBoxX[this.nChartBoxCnt] = this.nChartBoundsX + x;
		this.nChartBoxY[this.nChartBoxCnt] = this.nChartBoundsY + this.nHeaderOffsetY + y;
		this.nChartBoxWidth[this.nChartBoxCnt] = w;
		this.nChartBoxHeight[this.nChartBoxCnt] = h;

		this.nChartBoxLineColors[this.nChartBoxCnt] = new int[3];
		// Null line, fill and back colors are stored as black.
		if(lineColor == null) lineColor = Color.black;
		this.nChartBoxLineColors[this.nChartBoxCnt][0] = lineColor.getRed();
		this.nChartBoxLineColors[this.nChartBoxCnt][1] = lineColor.getGreen();
		this.nChartBoxLineColors[this.nChartBoxCnt][2] = lineColor.getBlue();

		this.nChartBoxFillColors[this.nChartBoxCnt] = new int[3];
		if(fillColor == null) fillColor = Color.black;
		this.nChartBoxFillColors[this.nChartBoxCnt][0] = fillColor.getRed();
		this.nChartBoxFillColors[this.nChartBoxCnt][1] = fillColor.getGreen();
		this.nChartBoxFillColors[this.nChartBoxCnt][2] = fillColor.getBlue();

		if(backColor == null) backColor = Color.black;
		this.nChartBoxFillBColors[this.nChartBoxCnt] = new int[3];
		this.nChartBoxFillBColors[this.nChartBoxCnt][0] = backColor.getRed();
		this.nChartBoxFillBColors[this.nChartBoxCnt][1] = backColor.getGreen();
		this.nChartBoxFillBColors[this.nChartBoxCnt][2] = backColor.getBlue();

		this.nChartBoxLinePatterns[this.nChartBoxCnt] = nPattern;
		this.nChartBoxLineThickness[this.nChartBoxCnt] = nThickness;
		this.nChartBoxFillPatterns[this.nChartBoxCnt] = nFillPattern;
		this.fChartBoxStroke[this.nChartBoxCnt] = fOnlyStroke;
		this.nChartBoxPicTypes[this.nChartBoxCnt] = nPicType;
		this.fChartBoxVertical[this.nChartBoxCnt] = fVertical;

		outputDebug("JCChart::appendBox (x,y,w,h=[" + x + "," + y + "," + w + "," + h +
			"], Fill=[" + nFillPattern + "]" +
			", LineColor=[" + lineColor + "]" +
			", FillFore=[" + fillColor + "]" +
			", FillBack=[" + backColor + "]" +
			", Ptn=[" + nPattern + "]" +
			", Thick=[" + nThickness + "]" +
			", PicType=[" + nPicType + "]" +
			", fVert=[" + fVertical + "]" +
			")" );
		appendDataType(2, this.nChartBoxCnt);	// ID:Box
		this.nChartBoxCnt++;
	}


	/**
	 * Header and footer start as hidden empty labels. Header text is drawn through
	 * checkHeaderAndFooter, not through these labels.
	 */
	protected void createHeader () {
		outputDebug("JCChart::createHeader");
		header = new JLabel ();
		// initially hidden
		header.setVisible (false);
		add (header);
	}

	protected void createFooter () {
		outputDebug("JCChart::createFooter");
		footer = new JLabel ();
		// initially hidden
		footer.setVisible (false);
		add (footer);
	}
	protected void createLegend () {
		outputDebug("JCChart::createLegend");
		// The legend manager serves as both populator and renderer. setLegend keeps it for a new
		// legend that has neither.
		legend = new JCGridLegend (this);
		legendManager = new JCChartLegendManager (this);
		legend.setLegendPopulator (legendManager);
		legend.setLegendRenderer (legendManager);
		add (legend);
	}
	protected void createChartArea () {
		outputDebug("JCChart::createChartArea");
		chartArea = new JCChartArea (this);
		add (chartArea);
		// Called after the chart area is added, so the axes see this chart as their parent.
		chartArea.setParentOnAxes (this);
	}

// Event Handling
//-------------------------------------------------------------------
	/**
	 * Override this to do our own JCChart event processing based
	 * on triggers
	 */
	protected void processMouseEvent(MouseEvent e) {

		outputDebug("JCChart::processMouseEvent");
		// the default handling will find the Listeners and invoke the
		// appropriate methods

		super.processMouseEvent(e);

		// An event consumed by a registered listener does not reach the trigger handling.
		if(e.isConsumed()) return;

		int id = e.getID();
		switch(id) {
		case MouseEvent.MOUSE_CLICKED: mouseClicked(e); break;
		case MouseEvent.MOUSE_PRESSED: mousePressed(e); break;
		case MouseEvent.MOUSE_RELEASED: mouseReleased(e); break;
		case MouseEvent.MOUSE_ENTERED: mouseEntered(e); break;
		case MouseEvent.MOUSE_EXITED: mouseExited(e); break;
		}
	}

	/**
	 * Override this to do our own Chart event processing based
	 * on triggers.
	 */
	protected void processMouseMotionEvent(MouseEvent e) {
		super.processMouseMotionEvent(e);

		if(e.isConsumed()) return;

		int id = e.getID();
		switch(id) {
		case MouseEvent.MOUSE_DRAGGED: mouseDragged(e); break;
		case MouseEvent.MOUSE_MOVED: mouseMoved(e); break;
		}
	}

	protected void processKeyEvent(KeyEvent e) {
		super.processKeyEvent(e);

		int id = e.getID();
		switch(id) {
		case KeyEvent.KEY_PRESSED: keyPressed(e); break;
		case KeyEvent.KEY_TYPED: keyTyped(e); break;
		case KeyEvent.KEY_RELEASED: keyReleased(e); break;
		}
	}

	public void mousePressed (MouseEvent event) {

		int x = event.getX ();
		int y = event.getY ();
		EventTrigger et;

		// Let the system give this component the focus
		if (event.isMetaDown () || 
		    (event.getModifiers () & MouseEvent.ALT_MASK) != 0) {
		    // Do not request focus for pop-up or alt-click
		} else if (isFocusTraversable ()) {
		    requestFocus ();    // Request focus for mouse pressed
		}

		// Check if we should do something
		et = findMatchingTrigger (event.getModifiers ());
		// Only a trigger whose modifiers match exactly is used. With no match, the press does
		// nothing beyond requesting focus.
		if (et != null) {

		    // Only do certain triggers if user changes are allowed
		    if (!allowUserChanges && 
			(et.action == 3 ||
			 et.action == 6) ) {
			// Actions 3 and 6 are ignored unless setAllowUserChanges(true) has been called.
			return;
		    }
		
		    // Action 4 picks at the press point and sends the result to the pick listeners. A
		    // press outside the chart sends a null index.
		    if (et.action == 4) {
			sendPickEvent (pick (new Point (x, y), null));
		    } else if (et.action == 6) {
			launchPropertyPage (new Point (x, y));
		    } else if (et.action != -1) {

			// translate coordinates to chartArea
			Component comp = getComponentAt (x, y);
			// Other actions start only over the chart area, with coordinates translated to that
			// area.
			if (comp == chartArea) {
			    chartArea.startAction (et,
						   x - chartArea.getLocation ().x,
						   y - chartArea.getLocation ().y);
			}
		    }
		}
	}

	public void mouseClicked (MouseEvent event) {
	}

	public void mouseReleased (MouseEvent event) {

		int x = event.getX ();
		int y = event.getY ();

		// endAction is called only while an action started in mousePressed is in progress.
		if (chartArea.getActionHandler () != null) {
			chartArea.endAction (x - chartArea.getLocation ().x,
					 y - chartArea.getLocation ().y);
		}
	}

	public void mouseEntered (MouseEvent event) {
	}

	public void mouseExited (MouseEvent event) {
	}

	public void mouseDragged (MouseEvent event) {
		int x = event.getX ();
		int y = event.getY ();

		// Dragging without an action in progress is ignored.
		if (chartArea.getActionHandler () == null) {
			return;
		}

		// translate coordinates to chartArea
		chartArea.showAction (x - chartArea.getLocation ().x,
				      y - chartArea.getLocation ().y);
	}

	public void mouseMoved (MouseEvent event) {
	}

	public void keyTyped (KeyEvent event) {
	}

	public void keyPressed (KeyEvent event) {
		// Only the typed character is compared. The key code and modifiers play no part.
		int key = event.getKeyChar ();

		if (key == resetKey) {
		    reset ();
		} else if (key == cancelKey) {
		    cancel ();
		}
	}

	public void keyReleased (KeyEvent event) {
	}


	public void ancestorAdded(AncestorEvent e) {
	}

        /**
         * An ancestor node was moved.
         * @param e  the ancestor event; identifies intermediate parent
         *                      and ancestor components
         */
	public void ancestorMoved(AncestorEvent e) {
	}



	/**
	 * An ancestor node was removed.
	 * @param e  the ancestor event; identifies intermediate parent
	 *			and ancestor components
	 */
	public void ancestorRemoved (AncestorEvent e) {
		((JComponent)e.getSource()).removeAncestorListener(this);
		// Removes itself so each tooltip triggers this at most once. createToolTip adds the
		// listener again for the next tip.
		JCChartLabel cl = chartLabelManager.getCurrentDwellLabel();
		// Repaints when there is no dwell label or when it is connected. A current but unconnected
		// label leaves the chart as it is.
		if((cl != null && cl.isConnected()) || cl == null) {
			repaint ();
		}
	}


	public transient JCCustomizerPage customizer = null;

	/**
	 * Creates a customizer page based on the chart's current
	 * customizer name.  The customizer page is then launched.
	 */
	protected void launchPropertyPage (Point p) {
		// Does nothing unless user changes are allowed, even if called directly.
		if(!allowUserChanges) return;
		// The customizer is created once and reused. After a failure it stays null, so the next
		// call tries again.
		if (customizer == null) {
			setCursor
			(Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
			try {
				Class newclass =
				Class.forName (getCustomizerName ());

				JCCustomizerPage pp
				= (JCCustomizerPage) newclass.newInstance ();
				pp.init ();
				customizer = pp;
			} catch (Exception e) {
				// On failure the user sees an error dialog and no page is launched.
				e.printStackTrace (System.out);
				customizer = null;
				ErrorDialog.raise
				(this,
				JCChartBundle.string
				("com.klg.jclass.chart.Key20") +
				"\n" + e);
			}
			// Runs on both the success and failure paths, so the wait cursor is always restored.
			setCursor
			(Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
		}
		if (customizer != null) {
			customizer.setObject (this);
			customizer.launch ();
		}
	}

	public JCChart (int tp) {
        	init ();
        	((ChartDataView) data.elementAt (0)).setChartType (tp);
	}

	public JCChart (int tp, Chart svf) {
		// svf is set before init, so debug output works from the first line of init.
		this.svf = svf;
        	init ();
        	((ChartDataView) data.elementAt (0)).setChartType (tp);
	}

	public JCChart () {
		// Exceptions during construction are printed, not thrown, so this constructor can return a
		// partly initialized chart.
		try {
			init ();
			((ChartDataView) data.elementAt (0)).setChartType (PLOT);
		} catch (Exception e) {
			e.printStackTrace (System.out);
		}
	}

    /**
     * Reads a serialized chart from the given file.
     * Returns null if it cannot be read.
     */
	public static JCChart makeChart (String fileName) {
		// Returns null if the file cannot be opened, read or cast. readObject registers the UI
		// before the fields are read.
		JCChart c = null;
		try {
			FileInputStream fis = new FileInputStream (fileName);
			ObjectInputStream ois = new ObjectInputStream (fis);
			c = (JCChart) ois.readObject ();
			ois.close ();
		} catch (Exception e) {
			e.printStackTrace (System.out);
			c = null;
		}

		return c;
	}

	public final boolean isChanged () {
		outputDebug("JCChart::isChanged");
		return getChanged ();
	}

	public final boolean isChanged (int mask) {
		return getChanged (mask);
	}

	/**
	 * Returns whether chartArea or legend is changed.
	 */
	public boolean getChanged () {
		outputDebug("JCChart::getChanged");
		// An invalid child counts as a change, even when no changed flag is set. A null header or
		// footer does not.
		return chartArea.isChanged () || legend.isChanged () ||
		    !chartArea.isValid () ||
		    !legend.isValid () ||
		    (header != null && !header.isValid ()) ||
		    (footer != null && !footer.isValid ());
	}

	/**
	 * Returns whether chartArea or legend is changed.
	 */
	public boolean getChanged (int mask) {
		outputDebug("JCChart::getChanged");
		return chartArea.isChanged (mask) || legend.isChanged (mask) ||
		    !chartArea.isValid () ||
		    !legend.isValid () ||
		    (header != null && !header.isValid ()) ||
		    (footer != null && !footer.isValid ());
	}

	/**
	 * Calculates values for the component if the component's
	 * changed flag is true.
	 */
	public void recalc () {
		outputDebug("JCChart::recalc");
		// Recalculates only when isChanged(2) is true. After the attempt the flag is cleared, even
		// if recalculation threw.
		if (!isChanged (2)) {
			return;
		}

		try {
			chartArea.recalc ();
			legend.recalc ();
		} catch (Exception e) {
			e.printStackTrace (System.out);
		}

		// done!
		setChanged (false, 0);
	}

    /**
     * Given reason change conditions, set changed flags for
     * sub-components appropriately, then invalidate, update
     * or repaint the chart.
     */
    public void setChanged (boolean n, int cf) {
	outputDebug("JCChart::setChanged");
	// Returns early when the flag already has this value. While the chart is marked changed, a
	// second call with other cf bits is ignored until the flag is cleared.
	if (n == changed) {
	    return;
	}
	changed = n;

	if (changed) {

	    int legendCF = 0;
	    // cf bit 0x20 maps to legend flag 2 and 0x10 to legend flag 1. For the chart area, 4 and
	    // 0x200 map to flag 2 and 0x100 to flag 1.
	    if ((cf & 0x20) > 0) {
		    legendCF |= 2;
	    }
	    if ((cf & 0x10) > 0) {
		    legendCF |= 1;
	    }
	    if (legendCF != 0) { // cf for changing legend
		legend.setChanged (true, legendCF, false);
	    }

	    int caCF = 0;
	    if ((cf & 4) > 0) {
		    caCF |= 2;
	    }
	    if ((cf & 0x200) > 0) {
		    caCF |= 2;
	    }
	    if ((cf & 0x100) > 0) {
		    caCF |= 1;
	    }
	    if (caCF != 0) { // cf for changing chart area
		chartArea.setChanged (true, caCF, false);
	    }

	    // If we are batching events, do not update the change to our
	    // peer until the batch is completed.
	    if (isBatched ()) {
		// While batched, the chart is only invalidated. setBatched(false) then calls update.
		invalidate ();
	    } else {
		// Bits 4 or 2 trigger a full update. Otherwise bit 1 triggers only a repaint, and with
		// none of these bits nothing is redrawn.
		if ((cf & 4) > 0 ||
		    (cf & 2) > 0) {
		    update ();
		} else if ((cf & 1) > 0) {
		    repaint ();
		}
	    }
	}
    }



	/**
	 * Sets the changed flags and updates the chart if updateParent
	 * is true; otherwise only the changed flag is set.
	 */
	public void setChanged (boolean n, int cf, boolean updateParent) {
	    outputDebug("JCChart::setChanged");
		// With updateParent false, only the flag is stored. Nothing reaches the legend or chart
		// area, and nothing is redrawn.
		if (updateParent) {
		    setChanged (n, cf);
		} else {
		    changed = n;
		}
	}

	/**
	 * Draw the component via the given Graphics.
	 */
	public void paint (Graphics gc) {

		outputDebug("JCChart::paint");
		// clear the surface, if necessary
		if (gc != null) {
		    // With a null gc only paintComponent runs, which clears the changed flag. Listeners
		    // are still notified.
		    super.paint (gc);	// call paint of component
		} else {
		    paintComponent (null);
		}

		// call all chartListeners for paint complete
		firePaint ();
	}

	/**
	 * Inform all paint listeners of a paint event.
	 */
	public void firePaint () {
		outputDebug("JCChart::firePaint");
		// Listeners are told after every paint call, including snapshot paints.
		Enumeration e = JCListenerList.elements (listeners);

		while (e.hasMoreElements ()) {
		    ((JCChartListener) e.nextElement ()).paintChart (this);
		}
	}

	public Rectangle getDrawingArea() {
		outputDebug("JCChart::getDrawingArea");
		Rectangle rect = new Rectangle();
		getDrawingArea(rect);
		return rect;
	}
	/**
	 * Gets the drawing area rectangle.
	 */
	public void getDrawingArea (Rectangle rect) {
		Insets insets = getInsets ();
		if (insets == null) {
		    insets = new Insets (0, 0, 0, 0);
		}
		// Math.max keeps width and height at 0 when the insets are larger than the component.
		rect.setBounds (insets.left,
			insets.top,
			Math.max (0, getSize ().width
			    - (insets.left + insets.right)),
			Math.max(0, getSize ().height
				- (insets.top + insets.bottom)));
	}

	/**
	 * Returns height of drawing area.  Implementation is duplication of
	 * getDrawingArea to avoid allocations in often used routine.
	 */
	public int getDrawingAreaHeight () {
		Insets insets = getInsets ();
		int k = 0;
		if (insets != null) {
		    k = insets.top + insets.bottom;
		}
		outputDebug("JCChart::getDrawingAreaHeight (ret="
			+ Math.max(0, getSize ().height - k) + ")");
		return Math.max(0, getSize ().height - k);
	}

	/**
	 * Returns width of component's drawing area.  Implementation 
	 * is duplication of getDrawingArea to avoid allocations in 
	 * often used routines.
	 */
	public int getDrawingAreaWidth () {
		Insets insets = getInsets ();
		int k = 0;
		if (insets != null) {
		    k = insets.left + insets.right;
		}
		outputDebug("JCChart::getDrawingAreaWidth (ret="
			+ Math.max(0, getSize ().width - k) + ")");
		return Math.max(0, getSize ().width - k);
	}

	/**
	 * Draws the background of the drawing area. 
	 */
	public void paintComponent (Graphics gc) {
		outputDebug("JCChart::paintComponent");
		// Clear the background of our drawing area.
		Graphics newgc = null;
		if (gc != null) {
		    // Works on a copy so the color change does not carry over to the caller's Graphics.
		    newgc = gc.create ();
		}
		if (isOpaque ()) {
		    if (gc != null &&
			!newgc.getColor ().equals(getBackground ())) {
			newgc.setColor (getBackground ());
		    }

		    Rectangle r = getBounds ();
		    if (newgc != null)  {
			newgc.fillRect (0, 0, r.width, r.height);
		    }
		}

		if (newgc != null) {
		    newgc.dispose ();
		}
		// Painting clears the changed flag, so a later setChanged(true, ...) is no longer ignored.
		setChanged (false, 0);
	}
	/**
	 * Draws the chart components.
	 */
	public void paintChildren (Graphics gc) {
		outputDebug("JCChart::paintChildren");
		if (gc != null) {
		    super.paintChildren (gc);	// call paint of child components
		} else {
		    // With no Graphics, only the chart area is given the call. The header, footer and
		    // legend are skipped.
		    chartArea.paintComponent (gc);
		}
		// Connectors are drawn after the children so they lie on top of them.
		if (chartLabelManager != null) { // paint connector from tooltip
		    chartLabelManager.paintConnectors (gc);
		}
	}

	public void printAll (Graphics g) {
		outputDebug("JCChart::paintAll");
		super.printAll (g);
	}

	/**
	 * Calls performLayout to layout components.
	 */
	public void doLayout () {
		outputDebug("JCChart::doLayout");
		try {
		    performLayout ();
		} catch (Exception e) {
		    e.printStackTrace (System.out);
		}
	}

	public void setSizeToCompo (int x, int y) {
	    setSize (x, y);
	}


	/**
	 * Performs layout of components.
	 */
	private void performLayout () {
		outputDebug("JCChart::performLayout");
		// Layout is skipped entirely while the drawing area has no width or height.
		Dimension sz = new Dimension ();

		sz.width = getDrawingAreaWidth ();
		sz.height = getDrawingAreaHeight ();

	    // do nothing if can't figure out our size
	    if (sz.width <= 0 || sz.height <= 0) {
			return;
	    }

		getInsets ();

		// do nothing if the layout is unchanged
		if (!chartArea.isChanged (8) &&
		    chartArea.isValid () &&
		    sz.width == curSize.width &&
		    sz.height == curSize.height &&
		    !legend.isChanged (2) &&
		    !legend.isChanged (8) &&
		    legend.isValid () &&
		    (header != null && header.isValid ()) &&
		    (footer != null && footer.isValid ())) {
		    // When the layout and size match the last pass, the chart only recalculates if needed
		    // and repaints. A null header or footer always forces the full pass.
		    if (chartArea.isChanged (2) ||
			!chartArea.isValid ()) {
			recalc ();
		    }
		    repaint ();
		    return;
		}


		// Recalculates before laying out the children, and marks chart labels for recalculation
		// because their positions depend on the new layout.
		recalc ();
		if (chartLabelManager != null) {
		    chartLabelManager.markAllChartLabelsForRecalc ();
		}

		// Stores the size so the next pass can detect that it has not changed.
		curSize = sz;

	    super.doLayout ();
		repaint ();
	}

	public void setLayout (LayoutManager mgr) {
	    outputDebug("JCChart::setLayout");
	    boolean doSet = true;
	    if (doSet) {
		super.setLayout (mgr);
	    }
	}

	public void setLayoutHints (JComponent child, Rectangle layoutHints) {
		outputDebug("JCChart::setLayoutHints");
	    // A null child is accepted and ignored.
	    if (child == null) { // for constraint object test
		return;
	    }
	    if (child == chartArea) {
		chartAreaLayoutHints
		= new Rectangle (layoutHints.x, layoutHints.y,
				 layoutHints.width, layoutHints.height);
	    } else if (child == legend) {
		legendLayoutHints
		= new Rectangle (layoutHints.x, layoutHints.y,
				 layoutHints.width, layoutHints.height);

	    } else if (child == header) {
		headerLayoutHints
		= new Rectangle (layoutHints.x, layoutHints.y,
				 layoutHints.width, layoutHints.height);
	    } else if (child == footer) {
		footerLayoutHints
		= new Rectangle (layoutHints.x, layoutHints.y,
				 layoutHints.width, layoutHints.height);
	    }

	    // Invalidates the child and validates the chart, so the new hint takes effect immediately.
	    child.invalidate ();
	    this.validate ();
	}

	public Rectangle getLayoutHints (JComponent child) {
		outputDebug("JCChart::getLayoutHints");
	    if (child == null) { // for constraint object test
		return new Rectangle (Integer.MAX_VALUE,
				      Integer.MAX_VALUE,
				      Integer.MAX_VALUE,
				      Integer.MAX_VALUE);
	    }
	    if (child == chartArea) {
		return chartAreaLayoutHints;
	    } else if (child == legend) {
		return legendLayoutHints;
	    } else if (child == header) {
		// With a non-empty header string, the header hint is rebuilt on every call from the string
		// width and font height. Any value from setLayoutHints is overwritten.
		if(headerString[0].length() != 0){
			headerLayoutHints = new Rectangle(0, 0,
			getStringWidth(headerString[0], nHeaderFontSize[0]),
			pointToDot(nHeaderFontSize[0]));
		}
		return headerLayoutHints;
	    } else if (child == footer) {
		return footerLayoutHints;
	    }

	    return new Rectangle (Integer.MAX_VALUE,
				  Integer.MAX_VALUE,
				  Integer.MAX_VALUE,
				  Integer.MAX_VALUE);
	}

	public void setBatched (boolean bt) {
		outputDebug("JCChart::setBatched");
		// Leaving batch mode runs update once, so changes made while batched are applied.
		if (batched == bt) {
		    return;
		}
		batched = bt;
		if (!bt) {
		    update ();
		}
	}

	public boolean isBatched () {
		return batched;
	}

	public void update () {
		outputDebug("JCChart::update");
		this.invalidate();
		// Invalidates even when not showing, but validates only once shown.
		if( !isShowing() ) return;
		this.validate();
	}


	/**
	 * Lays out the chart once it has been added to a parent.
	 */
	public void addNotify () {
	    super.addNotify ();
	    moreAddNotify ();
	}

	protected void moreAddNotify () {
		// Lays out as soon as a parent is attached, without waiting for the first validate.
		this.doLayout();

	}

	public void setBackground (Color c) {
		outputDebug("JCChart::setBackground");
	    super.setBackground (c);
	    // For example, 514 is 0x200 | 2: chart area flag 2 and a full update, with no legend
	    // change.
	    setChanged (true, 514);
	}

	public void setForeground (Color c) {
		outputDebug("JCChart::setForeground");
	    super.setForeground (c);
	    // For example, 546 is 0x200 | 0x20 | 2: legend flag 2, chart area flag 2 and a full
	    // update.
	    setChanged (true, 546);
	}

	public void setFont (Font f) {
		outputDebug("JCChart::setFont");
	    super.setFont (f);
	    setChanged (true, 546);
	}

	public void setOpaque (boolean op) {
		outputDebug("JCChart::setOpaque");
	    super.setOpaque (op);
	    setChanged (true, 1);
	}

    /**
     * Sets whether user changes are allowed or not.  Default is false.
     */
	public void setAllowUserChanges (boolean change) {
		outputDebug("JCChart::setAllowUserChanges");
		allowUserChanges = change;
	}

    /**
     * Returns whether user changes are allowed or not.
     */
	public boolean getAllowUserChanges () {
		return allowUserChanges;
	}

	/**
	 * If on is set to true, a warning dialog pops up when a dataview
	 * is removed.  Default is true.
	 */
	public void setWarningDialog(boolean on) {
		if(warningOn == on) return;
		warningOn = on;
	}

	/**
	 * Returns whether a warning dialog will be displayed when a dataview
	 * is removed.
	 */
	public boolean isWarningDialog() {
		return warningOn;
	}

    /**
     * Returns the header.
     *
     * @see #setHeader
     */
    public JComponent getHeader () {
		outputDebug("JCChart::getHeader");
	return header;
    }

    /**
     * Sets the header.
     *
     * @see #getHeader
     */
    public void setHeader (JComponent head) {
		outputDebug("JCChart::setHeader");
	if (head == null) {
	    return;
	}
	// A null argument keeps the current header. The old one is removed before the new one is
	// added. The same rule holds for setFooter, setLegend and setChartArea.
	if (header != null) {
	    remove (header);
	}
	header = head;
	add (header);

	// For example, 548 is 0x200 | 0x20 | 4: legend flag 2, chart area flag 2 and a full update.
	setChanged (true, 548);
    }

    /**
     * Returns the footer.
     *
     * @see #setFooter
     */
    public JComponent getFooter () {
		outputDebug("JCChart::getFooter");
	return footer;
    }

    /**
     * Sets the footer.
     *
     * @see #getFooter
     */
    public void setFooter (JComponent foot) {
		outputDebug("JCChart::setFooter");
	if (foot == null) {
	    return;
	}
	if (footer != null) {
	    remove (footer);
	}
	footer = foot;
	add (footer);
	setChanged (true, 548);
    }

    /**
     * Returns the legend.
     *
     * @see #setLegend
     */
    public JCLegend getLegend () {
		outputDebug("JCChart::getLegend");
	return legend;
    }

    /**
     * Sets the legend.
     *
     * @see #getLegend
     */
    public void setLegend (JCLegend jl) {
		outputDebug("JCChart::setLegend");
	if (jl == null) {
	    return;
	}
	if (legend != null) {
	    remove (legend);
	}
	legend = jl;
	// A populator or renderer already set on the new legend is kept.
	if (legend.getLegendPopulator () == null) {
	    legend.setLegendPopulator (legendManager);
	}
	if (legend.getLegendRenderer () == null) {
	    legend.setLegendRenderer (legendManager);
	}
	add (legend);
	setChanged (true, 548);
    }


    /**
     * Returns the area in which the chart is drawn.
     *
     * @see #setChartArea
     */
    public JCChartArea getChartArea () {
    	outputDebug("JCChart::getChartArea");
    	return chartArea;
    }

    /**
     * Returns the area in which the chart is drawn.
     *
     * @see #getChartArea
     */
    public JComponent getComponentArea () {
		outputDebug("JCChart::getComponentArea");
    	return getChartArea();
    }


    /**
     * Sets the area in which the chart is drawn.
     *
     * @see #getChartArea
     */
    public void setChartArea (JCChartArea ca) {
		outputDebug("JCChart::setChartArea");
	if (ca == null) {
	    return;
	}
	if (chartArea != null) {
	    remove (chartArea);
	}
	chartArea = ca;
	add (chartArea);

	setChanged (true, 548);
    }

    /**
     * Returns the DataView at the specified index in
     * the data vector.
     *
     * @see #setDataView
     */
    public ChartDataView getDataView(int index){
	outputDebug("JCChart::getDataView");
	ChartDataView d = null;
	try {
		d = (ChartDataView)data.get (index);
	} catch (Exception e) {
	}
	return d;
    }


    /**
     * Adds a DataView at the specified index in the data vector.
     * A new empty DataView is added.
     *
     * @see #setDataView(int, ChartDataView)
     */
	public ChartDataView addDataView (int index) {
		outputDebug("JCChart::addDataView");
		ChartDataView ndv = new ChartDataView ();
		setDataView (index, ndv);

		return ndv;
	}

    /**
     * Sets the DataView at the specified index in the data vector to the
     * new DataView.  Thus, if a DataView is already at this index, it is
     * replaced by the new DataView.  If no DataView is at this index, the
     * new DataView is added.  The index must lie between 0 and the current
     * number of DataView objects in the data vector.
     *
     * @see #getDataView
     * @see #addDataView
     */
	public void setDataView (int index, ChartDataView ndv) {
		outputDebug("JCChart::setDataView (idx="+ index + ")");
		// An index equal to the current size appends. Anything above that, or below 0, throws.
		if (index < 0 || index > data.size ()) {
			throw new IllegalArgumentException
			("Invalid ChartDataView index in JCChart");
		}
		// associate chart data view with this chart
		if (ndv != null) {
			ndv.setParent (this);
		}

		// An existing index is replaced rather than shifted. A null view may be stored.
		if (index >= 0 && index < data.size ()) {
			data.set (index, ndv);
		} else {
			data.add (index, ndv);
		}

		// Drawing orders are renumbered to match vector positions after every change.
		reorderDataViews ();

		chartArea.clearDrawables ();
		setChanged (true, 548);
	}

    /**
     * Sets the vector of DataView objects.
     * Setting the data vector with a list of DataView objects overrides
     * any DataViews that have been set previously.
     *
     * @see #getDataView()
     */
	public void setDataView (final List views) {
		outputDebug("JCChart::setDataView");
		// The old vector is replaced even when views is null, which leaves no data views. Drawing
		// orders are not renumbered here.
		data = new Vector ();
		if (views == null) {
			return;
		}

		Iterator i = views.iterator ();

		while (i.hasNext ()) {
			ChartDataView cdv = (ChartDataView) i.next ();
			if (cdv != null) {
				cdv.setParent (this);
			}
			data.add (cdv);
		}

		chartArea.clearDrawables ();
		setChanged (true, 548);
	}

    /**
     * Searches for the ChartDataView with the given name.
     * <P>
     * If there are multiple DataViews with the same name, the first one
     * encountered is returned.
     */
	public ChartDataView findDataView(String name){
		outputDebug("JCChart::findDataView");
		if (name == null || name.length () == 0) {
			return null;
		}
		if (data == null || data.size() == 0) {
			return null;
		}
		ChartDataView dv = null;
		for(int i=0; i<data.size(); i++)	{
			dv = (ChartDataView)data.elementAt(i);
			// Each view's name is compared with equals, and the first match in vector order wins.
			if(dv.getName().equals(name)){
				return dv;
			}
		}
		return null;
	}

   /**
     * Returns a copy of the Vector of ChartDataView objects, or null
     * if there are none.
     *
     * @see #setDataView(List)
     */
	public List getDataView() {
		outputDebug("JCChart::getDataView");
		// An empty chart gives null, not an empty list.
		if (data == null || data.size() == 0) {
			return null;
		}
		// The copy is shallow: the list is new but holds the same view objects.
		return new Vector (data);	// clone
	}

	/**
	 * Returns the data vector itself, not a copy.
	 */
	protected List getOriginalDataView() {
		outputDebug("JCChart::getOriginalDataView");
		return data;
	}


    /**
     * Removes the ChartDataView at the specified
     * index in the data vector.
     *
     * @see #addDataView
     */
	public void removeDataView(int index) {
		outputDebug("JCChart::removeDataView");
		try {
			// An out-of-range index is silently ignored. Otherwise the view is removed from the
			// chart area and the drawing orders are renumbered.
			chartArea.removeDrawable ((ChartDataView)data.elementAt (index));
			data.remove (index);

			// reorder drawing order
			reorderDataViews ();

			setChanged (true, 548);
		} catch (Exception e) {}
	}

	public int getNumData () {
		outputDebug("JCChart::getNumData");
		int rval = 0;

		try {
			if (data != null) {
				rval = data.size ();
			}
		} catch (Exception e) {}

		return rval;
	}

    /**
     * Returns a EventTrigger, given an index.  The index must lie
     * between 0 and the result of getNumTriggers.
     *
     * @see #setTrigger
     */
	public EventTrigger getTrigger (int index) {

		EventTrigger t = null;
		try {
			t = (EventTrigger)triggers.elementAt (index);
		} catch (Exception e) {}
		return t;
	}

    /**
     * Returns the number of trigger actions for this chart component.
     *
     * @see #setTrigger
     */
	public int getNumTriggers() {
		int rval = 0;

		try {
			if (triggers != null) {
				rval = triggers.size ();
			}
		} catch (Exception e) {}
		return rval;
	}

    /**
     * Adds a trigger to the JCChart object.
     *
     * @see #setTrigger
     */
    public EventTrigger addTrigger () {
	EventTrigger rval=null;
	try {
	    EventTrigger et = new EventTrigger ();
	    triggers.addElement (et);
	    rval = et;
	}catch(Exception e) {}
	return rval;
    }

    /**
     * Inserts a trigger at the given index; a null trigger removes
     * the trigger at that index.  An index out of range throws an
     * IllegalArgumentException.
     *
     * @see #getTrigger
     */
	public void setTrigger (int index, EventTrigger trig) {
		if (triggers == null) {
			return;
		}
		// A null trigger removes the existing one at index, which must then be below the size.
		if (trig == null) {
			if (index < 0 || index >= triggers.size ()) {
				throw new IllegalArgumentException
				(ERRMSG_INVALID_TRIGGER_INDEX);
			}
			removeTrigger (index);
		} else {
			if (index < 0 || index > triggers.size ()) {
				throw new IllegalArgumentException
				(ERRMSG_INVALID_TRIGGER_INDEX);
			}
			// A non-null trigger is inserted, shifting later triggers back, and never replaces
			// one. index may equal the size.
			triggers.insertElementAt (trig, index);
		}
	}

    /**
     * Removes a trigger from a JCChart object.
     *
     * @see #setTrigger
     */
	public void removeTrigger (int index) {
	    try {
		triggers.removeElementAt (index);
	    }catch(Exception e){}
	}

    /**
     * Returns the first trigger in the chart's vector that matches the
     * modifiers specified.  If no match is found, null is returned.
     * <P>
     * NOTE: Only the exact set of modifiers matches.
     *
     * @see #setTrigger
     */
	public EventTrigger findMatchingTrigger (int mods) {
	    if (triggers == null) {
		return null;
	    }

	    EventTrigger ret = null;
	    for (int i = 0; i < triggers.size (); i++) {
		EventTrigger e
		= (EventTrigger) triggers.elementAt (i);
		// Modifiers must be equal, not merely contained, and the first match in vector order wins.
		if (e.modifiers == mods) {
			ret = e;
			break;
		}
	    }

	    return ret;
	}

	/**
	 * Set the key used to reset the chart to initial conditions,
	 * after zooming or rotating the chart.  Default is <tt>r</tt>.
	 *
	 * @see #getResetKey
	 */
	public void setResetKey (int k) {
	    resetKey = k;
	}
	/**
	 * Returns the key used to reset the chart to initial conditions.
	 *
	 * @see #setResetKey
	 */
	public int getResetKey () {
	    return resetKey;
	}
	/**
	 * Set the key used to cancel actions inprogress, such as zooming.
	 * Default is <tt>c</tt>.
	 *
	 * @see #getCancelKey
	 */
	public void setCancelKey (int k) {
	    cancelKey = k;
	}
	/**
	 * Return the key used to cancel actions inprogress.
	 *
	 * @see #setCancelKey
	 */
	public int getCancelKey () {
	    return cancelKey;
	}

	// public rotation routines; they do nothing
	public void rotateStart () {
	}
	public void rotate () {
	}
	public void rotateEnd () {
	}
	public void zoom (double start, double end,
			    JCAxis axis, boolean update) {
		if (axis == null) {
		    return;
		}

		// Ranges narrower than the axis precision error are ignored. On a logarithmic axis the
		// width is compared in decades: for example, 10 to 1000 gives 2.
		double err = JCNumberUtil.calcError (axis.precision.value);
		double diff = 0.0;
		if (axis.logarithmic) {
		    diff = Math.abs (JCNumberUtil.log10 (start) - JCNumberUtil.log10 (end));
		} else {
		    diff = Math.abs (start - end);
		}

		if (diff < err) {
		    return;
		}

		// Swaps the ends so min never exceeds max, whatever the drag direction.
		if (start > end) {
		    double tmp = start;
		    start = end;
		    end = tmp;
		}

		axis.min.value = start;
		axis.min.isDefault = false;
		axis.max.value = end;
		axis.max.isDefault = false;
		// The axis is marked changed before the listeners are told. The chart area is redrawn only
		// when update is true.
		axis.setChanged (true, 2, false);
		sendEvent (axis);

		if (update) {
		    chartArea.setChanged (true, 2);
		}
	}
	public void scale (double sc, 
			    JCAxis axis, boolean update) {

		outputDebug("JCChart::scale");
		if (axis == null) {
		    return;
		}

		// Both ends are divided by sc. For example, sc = 2 turns 0..100 into 0..50, and sc = 0.5
		// turns it into 0..200.
		axis.min.value /= sc;
		axis.min.isDefault = false;
		axis.max.value /= sc;
		axis.max.isDefault = false;
		axis.setChanged (true, 2, false);
		sendEvent (axis);

		if (update) {
		    chartArea.setChanged (true, 2);
		}
	}
	public void translateStart (JCAxis axis) {
		outputDebug("JCChart::translateStart");
		if (axis == null) {
		    return;
		}

		// Fixes the current bounds as explicit values, so later translate calls move them rather
		// than recomputed defaults.
		axis.min.isDefault = false;
		axis.max.isDefault = false;
		sendEvent (axis);
		axis.setChanged (true, 2, false);
	}
	public void translate (double delta, 
			    JCAxis axis, boolean update) {
		if (axis == null) {
		    return;
		}

	    axis.translate (delta);
	    sendEvent (axis);
	    if (update) {
		chartArea.setChanged (true, 2);
	    }
	}
	public void reset () {
		outputDebug("JCChart::reset");
	    chartArea.reset ();
	}
	public void cancel () {
		outputDebug("JCChart::cancel");
	    chartArea.cancel ();
	}

	/**
	 * Resets the drawing order of all the ChartDataView
	 * objects in the chart to their index in the data vector.
	 */
	void reorderDataViews () {
		outputDebug("JCChart::reorderDataViews");
		// A view's drawing order is always its index in data.
		for (int i = 0; i < data.size (); i++) {
			ChartDataView dv
			= (ChartDataView)data.elementAt (i);
			dv.setDrawingOrder (i);
		}
	}


    	/**
    	 * Returns the string representation of this JCChart's version.
    	 * @see #setAbout(String)
    	 */
    	public String getAbout () {
		return JCVersion.getVersionString ();
    	}

    	/**
    	 * Property "about" does nothing, it is used to display the chart version.
    	 * @see #getAbout()
    	 */
    	public void setAbout (String s) {
    	}


	/**
	 * Returns the first data view in the chart's vector that uses the
	 * axis specified.  If no match is found, null is returned.
	 */
	ChartDataView findData (JCAxis ax) {
		outputDebug("JCChart::findData");
		if (ax == null) {
		    return null;
		}

		// only pick data view if it's visible
		for (int i = 0; i < data.size (); i++) {
			// Only visible views are matched, even when a hidden view earlier in the vector uses
			// the axis.
			ChartDataView dv
			= (ChartDataView)data.elementAt (i);
			if ((dv.getXAxis () == ax || dv.getYAxis () == ax)
			    && dv.isVisible ()) {
				return dv;
			}
		}

		return null;
	}

	/**
	 * Returns a JCDataIndex object describing what lies at the
	 * specified point: the legend, the chart area, or another
	 * component.  Returns null if the point is outside the chart.
	 * If <code>data</code> is specified, only that
	 * dataview is picked.
	 */
	public JCDataIndex pick (Point p, ChartDataView data) {

		// register objects in this component
		Component comp = getComponentAt (p.x, p.y);

		// no data
		if (comp == null) {
		    return null;
		}

		// translate coordinates to the component
		Point pp = new Point (p.x - comp.getLocation ().x,
				      p.y - comp.getLocation ().y);

		// The legend is checked before the chart area. Any other child, or the chart itself, gives
		// an index whose obj is that component.
		if (comp instanceof JCLegend) {
		    return pickLegend (pp, data);
		} else if (comp instanceof JCChartArea) {
		    return chartArea.pick (pp, data, -1);
		} else if (comp != null) {
		    JCDataIndex di
			= new JCDataIndex (-1, null, -1);
		    di.obj = comp;
		    return di;
		}

		return null;
	}

	/**
	 * Returns the index the legend at a zero's-based coordinate of p.
	 * @see #pick
	 */
	JCDataIndex pickLegend (Point p, ChartDataView data) {

		JCLegendItem pickItem = legend.pick (p);
		JCDataIndex di = null;

		// pointer not on the legend item at all, but still inside the
		// legend so we want to register this as picking the legend
		di = new JCDataIndex (-1, null, -1);
		// A point inside the legend but on no item still gives an index whose obj is the legend
		// and whose data view is null.
		di.obj = legend;



		if (pickItem == null) {
		    return di;
		} else {
		    JCDataIndex pickIndex
			= (JCDataIndex)
			    pickItem.itemInfo;

		    ChartDataView dv = pickIndex.getDataView ();
		    // When a data view is given, an item from another view is reported as a plain legend
		    // hit.
		    if (data != null && dv != data) {
			return di;
		    }
		    di.dataView = dv;
		    di.series = pickIndex.getSeries ();
		    di.seriesIndex = pickIndex.getSeriesIndex ();
		}

		return di;
	}

	/**
	 * Returns a Point containing the position of a chart point.
	 *
	 * @param dv the data view containing the point.
	 * @param pt the point to unpick.
	 * @param series the series index; -1 returns null.
	 * @return A Point containing the location of the point that
	 * was unpicked or null if no such point exists.
	 */
	public Point unpick (ChartDataView dv, int pt,
	    		     int series) {
	    // Series -1 gives null. Other negative values skip the range check and go straight to the
	    // drawable.
	    if (series == -1) {
		return null;
	    }

	    // check if the series number is in range
	    if (series >= 0) {
		ChartDataViewSeries seriesObject
		= dv.getSeries (series);
		int first = seriesObject.getFirstPoint ();
		int last = seriesObject.getLastPoint ();
		if (pt < first || pt > last) {
		    return null;
		}
	    }

	    // convert the point to coordinates relative to JCChart
	    Point p = chartArea.getDrawable (dv).unpick
		(pt, series);
	    if (p != null) {
		// Converts from drawable coordinates to JCChart coordinates by adding the chart area's
		// position and the offset of its drawing area.
		Point l = chartArea.getLocation ();
		p.x += l.x;
		p.y += l.y;
		Rectangle r = chartArea.getDrawingArea ();
		p.x += r.x;
		p.y += r.y;
	    }

	    return p;
	}

    /**
     * Calls the other unpick method by passing in the series parent
     * and index of the series.  The series is then unpicked based on
     * pt.
     *
     * @param series the series to be unpicked.
     * @return the point that was unpicked, or null if it does not exist.
     */
	public Point unpick (int pt, ChartDataViewSeries series) {
	    if(series == null) {
		return null;
	    }

	    // The parent view supplies the series index, so the series must belong to a view in this
	    // chart.
	    return unpick (series.getParent (),
			   pt,
			   series.getParent ().getSeriesIndex (series));
	}

    /**
     * Adds a chart listener to the JCChart.  After registering a listener,
     * the listener's <code>changeChart</code> and
     * <code>paintChart</code> methods are called when the axis are
     * changed and the chart is painted.
     *
     * @see #removeChartListener
     */
	public void addChartListener (JCChartListener l) {
		// The list starts as null, and JCListenerList.add returns the list to keep.
		listeners = JCListenerList.add (listeners, l);
	}

    /**
     * Removes a chart listener from a JCChart object.
     *
     * @see #addChartListener
     */
	public void removeChartListener (JCChartListener l) {
		listeners = JCListenerList.remove (listeners, l);
	}

	void sendEvent (JCAxis axis) {
		JCChartEvent ev = new JCChartEvent (this, axis);
		Enumeration e = JCListenerList.elements (listeners);

		while (e.hasMoreElements ()) {
			((JCChartListener)e.nextElement ()).changeChart (ev);
		}
	}

    /**
     * Adds a pick listener to the chart.  Registered pick listeners
     * are sent pick events by sendPickEvent.
     *
     * @see #removePickListener
     * @see com.klg.jclass.chart.JCPickListener
     */
	public void addPickListener (JCPickListener l) {
		pickListeners = JCListenerList.add (pickListeners, l);
	}

    /**
     * Removes a pick listener from the chart.
     *
     * @see #addPickListener
     */
	public void removePickListener (JCPickListener l) {
		pickListeners = JCListenerList.remove (pickListeners, l);
	}

	public void sendPickEvent (JCDataIndex di) {
		JCPickEvent ev = new JCPickEvent (this, di);
		Enumeration e = JCListenerList.elements (pickListeners);

		while (e.hasMoreElements ()) {
			((JCPickListener)e.nextElement ()).pick (ev);
		}
	}

	public void requestFocus () {
		super.requestFocus ();
		// Dispatches FOCUS_GAINED to this component directly after the request.
		if (isFocusTraversable ()) {
		    processEvent
			(new FocusEvent (this, FocusEvent.FOCUS_GAINED));
		}
	}

	public boolean isFocusTraversable () {
		return true;
	}

	public void resetDefaults () {
		lineColorIndex = 0;
		fillColorIndex = 0;
		symbolColorIndex = 0;
		// Shape numbering starts at 1, while the color indices start at 0.
		symbolShapeIndex = 1;
	}

	public void setLineColorIndex (int colorIndex) {
	    lineColorIndex = colorIndex;
	}

	public void setFillColorIndex (int colorIndex) {
	    fillColorIndex = colorIndex;
	}

	public void setSymbolColorIndex (int colorIndex) {
	    symbolColorIndex = colorIndex;
	}

	public void setSymbolShapeIndex (int shapeIndex) {
	    symbolShapeIndex = shapeIndex;
	}

	public int getLineColorIndex () {
	    return lineColorIndex;
	}

	public int getFillColorIndex () {
	    return fillColorIndex;
	}

	public int getSymbolColorIndex () {
	    return symbolColorIndex;
	}

	public int getSymbolShapeIndex () {
	    return symbolShapeIndex;
	}

	public String getToolTipText(MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		Component comp = getComponentAt(x,y);
	if (comp instanceof JCChartArea && chartLabelManager != null) {
		// Over a dwell label the text is empty but not null, so a tip is still shown and
		// createToolTip fills it with the label component.
		if(chartLabelManager.locateCurrentDwellLabel(x,y)) {
			return "";
		} else {
			return super.getToolTipText(event);
		}
	    }

		return super.getToolTipText(event);
	}


	public Point getToolTipLocation(MouseEvent event) {

		// determine if this tooltip is on behalf of a chartlabel, or not.
		// if it is, determine the pin point and place the tooltip there

		if (chartLabelManager != null) {
			// When a dwell label exists, the tip appears at its attach point instead of the
			// default position.
			Point ap = chartLabelManager.getCurrentDwellLabelAttachPoint();
			if (ap != null ) {
				return ap;
			}
		}

		return super.getToolTipLocation(event);
	}


	/**
	 * Create a tool tip for this component.
	 *
	 * @return the tool tip
	 */

	public JToolTip createToolTip() {
		JToolTip tip = super.createToolTip();

		if (chartLabelManager != null) {

			JCChartLabel dwellLabel =
			chartLabelManager.getCurrentDwellLabel();

			JComponent dwellComp =
			chartLabelManager.getCurrentDwellLabelComponent();
			if (dwellComp != null) {
				tip.add(dwellComp);

				// need to draw connector
				if (dwellLabel.isConnected()) {
					// The listener makes ancestorRemoved repaint the chart when the tip goes away,
					// drawing over the connector painted here.
					tip.addAncestorListener(this);

					java.awt.Graphics gc;
					// Draws directly onto the chart's Graphics, which is prevSetGraphics when one
					// is set.
					if ((gc = this.getGraphics()) != null) {

						gc.setColor(this.getForeground());
						dwellLabel.drawConnector(gc);
					}
				}

				dwellComp.setLocation(0, 0);
				// The tip takes the dwell component's preferred size, and the component sits at
				// the tip's origin.
				tip.setPreferredSize(dwellComp.getPreferredSize());
				return tip;
			}
		}
		// Returns a new tip, not the one created above.
		return super.createToolTip();
	}


	public JCChartLabelManager getChartLabelManager () {
	    if (chartLabelManager == null) {
		try {
		    // The default manager is created on first use. If loading fails, null is returned and
		    // the next call tries again.
		    chartLabelManager
		    = (JCChartLabelManager)
			(Class.forName ("com.klg.jclass.chart.JCDefaultChartLabelManager"))
			.newInstance ();
		    chartLabelManager.setParentChart (this);
		} catch (Exception e) {}
	    }

	    return chartLabelManager;
	}
	public void setChartLabelManager (JCChartLabelManager clm) {

		outputDebug("JCChart::getChartLabelManager");
	    // Passing the same manager is a no-op. A different one is told that this chart is its
	    // parent.
	    if (chartLabelManager != clm) {
		chartLabelManager = clm;
		chartLabelManager.setParentChart (this);
	    }
	}

	public boolean hasChartLabelManager () {
	    return chartLabelManager != null;
	}

	public String getCustomizerName () {
	    return customizerName;
	}
	public void setCustomizerName (String s) {
		outputDebug("JCChart::setCustomizerName");
	    if (s == null) {
		return;
	    }
	    customizerName = s;
	}
	public void updateUI() {
		outputDebug("JCChart::updateUI");
		setUI(UIManager.getUI(this));
	}

	/**
	 * Returns the UI used by the Chart.
	 */
	public JCChartUI getUI() {
		return (JCChartUI) ui;
	}

	public void setUI(ComponentUI newUI) {
		outputDebug("JCChart::setUI");
		super.setUI(newUI);
	}

	/**
	 * Returns the name of the L&F class that renders this component.
	 *
	 * @return the string "JCChartUI"
	 * @see JComponent#getUIClassID
	 * @see UIDefaults#getUI
	 *
	 */
	public String getUIClassID() {
		return uiClassID;
	}

	public void registerUI() {
		outputDebug("JCChart::registerUI");
		UIManager.getDefaults().put(uiClassID, "com.klg.jclass.chart.JCChartUI");
	}

	public Object getSource () {
	    return this;
	}

	public Component getComponentAt (int x, int y) {
	    outputDebug("JCChart::getComponentAt");
	    if (!contains (x, y)) {
		return null;
	    }

	    int ncomponents = getComponentCount ();
	    Component[] component = getComponents ();
	    // Returns the first showing child that contains the point, in component order.
	    for (int i = 0; i < ncomponents; i++) {
		Component comp = component[i];

		if (comp != null) {
		    Point p = comp.getLocation ();
		    if (comp.isShowing () &&
			comp.contains (x - p.x, y - p.y)) {
			return comp;
		    }
		}
	    }

	    // A point inside the chart but on no child returns the chart itself. A point outside
	    // returns null.
	    return this;
	}

	public Image snapshot () {
	    return snapshot (BufferedImage.TYPE_INT_ARGB);
	}

	public Image snapshot (int imagetype) {
	    Image img;

	    try {
		// Falls back to createImage when a BufferedImage cannot be made, for example with zero
		// width or height. A null result is returned unpainted.
		img = new BufferedImage (getSize ().width,
					 getSize ().height,
					 imagetype);
	    } catch (Exception e) {
		img = createImage (getSize ().width,
				   getSize ().height);
	    }

	    snapshot (img);
	    return img;
	}
	public void snapshot (Image img) {
	    if (img != null) {
		Graphics igc = img.getGraphics ();
		// Clips to the component size so painting stays within the image.
		igc.setClip (0, 0, getSize ().width, getSize ().height);
		paint (igc);
	    }
	}

	/**
	 * Creates a local image to use in this class.
	 * Override this method if you need to return a different
	 * type of image for some reason.
	 */
	protected Image createLocalImage (int width, int height) {
	    return createImage (width, height);
	}
	public Graphics getGraphics () {
	    // Once setGraphics has been called, every caller of getGraphics, including the connector
	    // drawing, uses that Graphics until it is reset to null.
	    if (prevSetGraphics == null) {
		return super.getGraphics ();
	    } else {
		return prevSetGraphics;
	    }
	}
	public void setGraphics (Graphics g) {
		outputDebug("JCChart::setGraphics");
	    // The same Graphics is passed on to the chart area and legend, so all three draw to one
	    // target.
	    prevSetGraphics = g;
	    getChartArea ().setGraphics (g);
	    getLegend ().setGraphics (g);
	}
	public Image serverSnapshot () {
		return ServerRenderer.snapshot (this);
	}
	public void serverPaint (Graphics igc) {
		ServerRenderer.paintComponent (igc, this);
	}

	/**
	 * Register the UI with the UIManager so a future object read will
	 * properly initialize the look and feel information.
	 */
	private void readObject(ObjectInputStream in)throws IOException {
		try {
			// The UI class is registered before the fields are read, so the deserialized chart can
			// resolve its look and feel.
			registerUI();
			in.defaultReadObject();
		} catch (Exception e) {
		    e.printStackTrace (System.out);
		}
	}

	public static void main (String[] args) {
		JCExitFrame f = new JCExitFrame
		(JCChartBundle.string ("com.klg.jclass.chart.Key5"));
		JCChart chart = new JCChart ();
		chart.setAllowUserChanges (true);

		// Inserts the demo trigger at index 0, which is the end of the initially empty trigger
		// list.
		chart.setTrigger (0, new EventTrigger (4, 6));
		f.getContentPane().setLayout (new GridLayout (1, 1));
		f.getContentPane().add (chart);
		f.pack ();
		f.setSize (500, 300);
		f.show ();
	}

}
