/*
 * Holds high-low-open-close display options and up to four symbol styles for a parent
 * ChartDataView. Each of the three flag setters does nothing when the value is unchanged, and
 * otherwise marks the parent changed with 34. Hilo style and tick size are read from and written
 * to the parent's chart style at index times getNumSeriesPerData, the first series of each data
 * group. Without a parent, the getters return null or 0 and the setters do nothing.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.io.Serializable;

/**
 * @undocumented
 */
public class JCHLOCChartFormat implements JCChartTypeFormat, Serializable
{    
    /**
     * By default, open ticks are hidden, close ticks are shown and neither is full width.
     */
    protected boolean isShowingOpen        = false;
    protected boolean isShowingClose       = true;
    protected boolean isOpenCloseFullWidth = false;
    
    /**
     * @undocumented
     */
    protected ChartDataView parent = null;
    /**
     * @undocumented
     */
    protected JCSymbolStyle[] symbols = new JCSymbolStyle[4];
    
    public JCHLOCChartFormat() {
    }
    
    public JCHLOCChartFormat(ChartDataView p) {
        super();
        parent = p;
    }
    
    /**
     * @undocumented
     */
    public void setParent(ChartDataView cdv) {
        parent = cdv;
    }
    
    /**
     * @undocumented
     */
    public ChartDataView getParent() {
        return parent;
    }

    public boolean isShowingOpen()
    {
        return isShowingOpen;
    }
    
    public void setShowingOpen(boolean b)
    {
        if(isShowingOpen == b) return;
        isShowingOpen = b;
        if ( parent != null )
        {
            parent.setChanged(true , 34);
        }
    }

    public boolean isShowingClose()
    {
        return isShowingClose;
    }

    public void setShowingClose(boolean b)
    {
        if (isShowingClose == b) return;
        isShowingClose = b;
        if ( parent != null )
        {
            parent.setChanged(true , 34);
        }
    }

    public boolean isOpenCloseFullWidth()
    {
        return isOpenCloseFullWidth;
    }

    public void setOpenCloseFullWidth(boolean b)
    {
        if (isOpenCloseFullWidth == b) return;
        isOpenCloseFullWidth = b;
        if ( parent != null )
        {
            parent.setChanged(true , 34);
        }
    }

    /**
     * @undocumented
     */
    public JCChartStyle getHiloStyle(int index) {
        JCChartStyle cs = null;
        
        if ( parent != null ) {
            // With 4 series per data item, index 2 reads chart style 8.
            cs = parent.getChartStyle( index * parent.getNumSeriesPerData() );
        }
        return cs;
    }
    
    /**
     * @undocumented
     */
    public void setHiloStyle(int index, JCChartStyle value) {
        if ( parent != null ) {
            parent.setChartStyle( index * parent.getNumSeriesPerData(), value );
        }
    }
       
    /**
     * @undocumented
     */  
    public int getTickSize(int index) {
        int size               = 0;
        
        if ( parent != null ) {
            JCChartStyle  cs       = parent.getChartStyle( index * parent.getNumSeriesPerData() );
            
            if ( cs != null ) {
                // Tick size is stored as the style's symbol size; it is 0 when no style exists.
                size     = cs.getSymbolSize();                
            }
        }
        return  size;
    }
    
    /**
     * @undocumented
     */
    public void setTickSize(int index, int value){
        if ( parent != null ) {
            JCChartStyle cs       = parent.getChartStyle( index * parent.getNumSeriesPerData() );
            
            if ( cs != null ) {
                cs.setSymbolSize(value);                
            }
        }
    }
    


    /**
     * Sets the symbol shape and size at the given index.
     */
    public void setSymbolStyle(int nIndex, int symbol, int size) {
        // nIndex must be 0 to 3. Each slot is created on first use from the default style of the
        // parent's chart, so a parent is required here.
        if ( symbols[nIndex] == null )
            symbols[nIndex] = JCSymbolStyle.makeDefault(parent.chart);
        symbols[nIndex].setShape(symbol);
        symbols[nIndex].setSize(size);
    }

    /**
     * Sets the symbol colors at the given index.
     */
    public void setSymbolColor( int nIndex, Color foreColor, Color backColor ) {
        if ( symbols[nIndex] == null )
            symbols[nIndex] = JCSymbolStyle.makeDefault(parent.chart);
        symbols[nIndex].setColor(foreColor);
        symbols[nIndex].setBackColor(backColor);
    }
}
