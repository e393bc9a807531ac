/*
 * Lays out a legend, a component area and optional header and footer inside a container that
 * implements LegendComponentLayoutUser, which supplies those children, per-child layout hints and
 * the drawing area size. preferredLayoutSize builds a size from the component area's preferred
 * size and grows it for the header, footer and legend according to the legend anchor.
 * minimumLayoutSize returns the same result. layoutContainer starts from current locations and
 * sizes, replaces every coordinate whose hint is not Integer.MAX_VALUE, places the unhinted pieces
 * against the window edges, and then fits the component area into the largest rectangle left over.
 * All positions are computed without the parent's insets, which are added back only when bounds
 * are set.
 */
package com.klg.jclass.util.legend;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.util.JCNumberUtil;
import com.klg.jclass.util.swing.JCRectUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * <code>LegendComponentLayout</code> is the layout handler for 
 * the <code>LegendComponent</code> containers.
 *
 */
public class LegendComponentLayout implements java.awt.LayoutManager, Serializable {
  private int offset = 5; // Padding between componentArea and header/footer.
  /**
   * Overwritten on every layoutContainer call with one thirtieth of the drawing area, so a 600 by
   * 300 area gives 20 and 10; preferredLayoutSize never reads these.
   */
  private int outerSpacingWidth = 0;  // Logical componentArea to parent edge.
  private int outerSpacingHeight = 0;

  /**
   * Empty because the children are obtained through the LegendComponentLayoutUser getters at
   * layout time rather than registered here.
   */
  public void addLayoutComponent(String name, Component comp)  {} 

  public void removeLayoutComponent(Component comp) {}

  /**
     * Returns the preferred size easily. The preferredLayoutSize shall be the box where it is necessary to draw a 
     * box including all components (header,footer,legend) that should be drawn inside the whole component.
     *
     * @param parent the component to be laid out
     * @see #minimumLayoutSize 
     */
  public Dimension preferredLayoutSize(Container parent) {
    // Any parent that is not a LegendComponentLayoutUser has nothing to lay out and reports a 0 by
    // 0 size.
    LegendComponentLayoutUser jccomponent = null;
    if(parent instanceof LegendComponentLayoutUser)
      jccomponent = (LegendComponentLayoutUser)parent;
    else
      return new Dimension(0, 0);
    Dimension prefSize = null;

    try {
      JComponent  header = jccomponent.getHeader();
      JComponent  footer = jccomponent.getFooter();
      JComponent  jccomponentArea = jccomponent.getComponentArea();
      JCLegend    legend = jccomponent.getLegend(); 

      Insets margins = parent.getInsets();

      // Get the sizes of area, header, footer and legend
      prefSize = jccomponentArea.getPreferredSize();
      if (header!=null && header.isVisible()) {
        prefSize.width = Math.max(header.getPreferredSize().width,
                                  prefSize.width);
        prefSize.height += header.getPreferredSize().height + offset; 
      }
      if (footer!=null && footer.isVisible()) {
        prefSize.width = Math.max(footer.getPreferredSize().width,
                                  prefSize.width);
        prefSize.height += footer.getPreferredSize().height + offset; 
      }
      if (legend != null) {
        Dimension lPrefSize = legend.getPreferredSize();
        // Either visibility check is enough to reserve room for the legend.
        if (legend.isVisible() || legend.fVisible) {
          int anc = legend.getAnchor(); 
          switch(anc) {
            // Anchors 1 and 2 put the legend beside the area: the width grows, and the height only
            // has to fit the taller of the two. Continuing the example, a 100 by 80 legend gives
            // 505 by 325.
            case 1:
            case 2:
              prefSize.width += lPrefSize.width + offset;    // Add width of legend
              prefSize.height = Math.max(prefSize.height,
                                         lPrefSize.height);
              break;

            // Anchors 16 and 32 put the legend above or below the area, so the height grows and
            // the width is the wider of the two.
            case 16:
            case 32:
              prefSize.width = Math.max(prefSize.width,
                                        lPrefSize.width);
              prefSize.height += lPrefSize.height + offset;  // Add height of legend
              break;

            // These combined anchors reserve both extra width and extra height; any other anchor
            // adds nothing.
            case 17:
            case 18:
            case 33:
            case 34:
              prefSize.width += lPrefSize.width + offset;    // Add width of legend
              prefSize.height += lPrefSize.height + offset;  // Add height of legend
              break;

            default:
              break;
          }
        }
      }
      // Insets are added last, so 2 pixels on every side turn 505 by 325 into 509 by 329.
      prefSize.width += margins.left + margins.right;
      prefSize.height += margins.top + margins.bottom;
    } catch (Exception e)  {
      e.printStackTrace(System.out);
    }
    return prefSize;
  }

  /**
   * The layout has no smaller fallback; the minimum equals the preferred size.
   */
  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

 /**
  * To describe the algorithm to do this, consider that the whole component is going to be split in three 
  * components horizontally (header,JCComponentArea,footer). Also, the legend component is split in three components 
  * vertically (JCComponentArea,header,footer). Moreover, if legend and JCComponentArea overlap each other, the 
  * reminding area (given by the left, right, top, bottom JCComponentArea area) shall be used.
  *
  */
  public void layoutContainer(Container parent) {
    LegendComponentLayoutUser jccomponent = null;
    if(parent instanceof LegendComponentLayoutUser)
      jccomponent = (LegendComponentLayoutUser)parent;
    else
      return;
    // The window is taken from the user's drawing area size, not from the parent's current size.
    Dimension sz =  new Dimension();                    // The whole component drawable area.
    sz.width = jccomponent.getDrawingAreaWidth();
    sz.height = jccomponent.getDrawingAreaHeight();
    Container thisContainer = null;
    if (jccomponent instanceof Container)
      thisContainer = (Container) jccomponent;
    JComponent  header = jccomponent.getHeader();
    JComponent  footer = jccomponent.getFooter();
    JComponent  jccomponentArea = jccomponent.getComponentArea();
    JCLegend    legend = jccomponent.getLegend();
    JCChart     chart = legend.chart;
    Insets margins = parent.getInsets();

    // In each hint rectangle a field equal to Integer.MAX_VALUE means "not hinted"; any other
    // value replaces the computed coordinate or size.
    Rectangle componentAreaHints = jccomponent.getLayoutHints(jccomponentArea);
    if (chart != null)
      chart.outputDebug("LegendComponentLayot:layoutContainer (componentAreaHints=["+componentAreaHints+"]");
    Rectangle legendHints = jccomponent.getLayoutHints(legend);
    if (chart != null)
      chart.outputDebug("LegendComponentLayot:layoutContainer (legendHints=["+legendHints+"]");
    Rectangle headerHints = jccomponent.getLayoutHints(header);
    if (chart != null)
      chart.outputDebug("LegendComponentLayot:layoutContainer (headerHints=["+headerHints+"]");
    Rectangle footerHints = jccomponent.getLayoutHints(footer);
    if (chart != null)
      chart.outputDebug("LegendComponentLayot:layoutContainer (footerHints=["+footerHints+"]");

    // Header and footer components are not laid out here; only their hints are used.
    footer = null;
    header = null;

    Dimension head = (header==null? new Dimension(0,0):header.getPreferredSize());
    if (header!=null && header.isVisible() && header instanceof JLabel)
      JCNumberUtil.fudgeItalicLabel(header.getFont(), head);
    // When the parent's first header string is non-empty, head takes its size from the header
    // hints instead of the 0 by 0 default.
    if (((JCChart)parent).headerString[0].length()!=0)
      head = new Dimension(headerHints.width,headerHints.height);
    if (chart != null)
      chart.outputDebug("LegendComponentLayot:layoutContainer (head=["+head+"]");

    Dimension foot = (footer==null? new Dimension(0,0):footer.getPreferredSize());
    if (footer!=null && footer.isVisible() && footer instanceof JLabel)
      JCNumberUtil.fudgeItalicLabel(footer.getFont(), foot);

    Dimension legd = legend.getPreferredSize();
    if (chart != null)
      chart.outputDebug("LegendComponentLayot:layoutContainer (legd(legend.getPreferredSize())=["+legd+"]");

    // These copies start from the children's current bounds, so an unhinted coordinate that is not
    // recomputed below keeps its previous value.
    Dimension ca = jccomponentArea.getSize();
    Point co = jccomponentArea.getLocation();
    Point lo = legend.getLocation();
    Point ho = (header==null? new Point(0,0) : header.getLocation());
    Point fo = (footer==null? new Point(0,0) : footer.getLocation());
    if (chart != null)
      chart.outputDebug("LegendComponentLayot:layoutContainer <1> (co(CoponentArea),lo(location),ho(headerOffset),fo(footerOffset),ca(ComponentAreaSize)=["+co+","+lo+","+ho+","+fo+","+ca+"]");
    if (legendHints.x!=Integer.MAX_VALUE) lo.x = legendHints.x;
    if (legendHints.y!=Integer.MAX_VALUE) lo.y = legendHints.y;
    if (legendHints.width!=Integer.MAX_VALUE) legd.width = legendHints.width;
    if (legendHints.height!=Integer.MAX_VALUE) legd.height = legendHints.height;
    if (chart != null)
      chart.outputDebug("LegendComponentLayot:layoutContainer <2> (co(CoponentArea),lo(location),ho(headerOffset),fo(footerOffset),ca(ComponentAreaSize)=["+co+","+lo+","+ho+","+fo+","+ca+"]");
    if (componentAreaHints.x!=Integer.MAX_VALUE) co.x = componentAreaHints.x;
    if (componentAreaHints.y!=Integer.MAX_VALUE) co.y = componentAreaHints.y;
    if (componentAreaHints.width!=Integer.MAX_VALUE) ca.width = componentAreaHints.width;
    if (componentAreaHints.height!=Integer.MAX_VALUE) ca.height = componentAreaHints.height;
    if (chart != null)
      chart.outputDebug("LegendComponentLayot:layoutContainer <3> (co(CoponentArea),lo(location),ho(headerOffset),fo(footerOffset),ca(ComponentAreaSize)=["+co+","+lo+","+ho+","+fo+","+ca+"]");
    if (headerHints.x!=Integer.MAX_VALUE) ho.x = headerHints.x;
    if (headerHints.y!=Integer.MAX_VALUE) ho.y = headerHints.y;
    if (headerHints.width!=Integer.MAX_VALUE) head.width = headerHints.width;
    if (headerHints.height!=Integer.MAX_VALUE) head.height = headerHints.height;
    if (footerHints.x!=Integer.MAX_VALUE) fo.x = footerHints.x;
    if (footerHints.y!=Integer.MAX_VALUE) fo.y = footerHints.y;
    if (footerHints.width!=Integer.MAX_VALUE) foot.width = footerHints.width;
    if (footerHints.height!=Integer.MAX_VALUE) foot.height = footerHints.height;
    // Locations are moved into inset-free coordinates so they compare directly with win, which
    // starts at 0,0. The insets are added back in the setBounds calls.
    co.x -= margins.left;
    co.y -= margins.top;
    lo.x -= margins.left;
    lo.y -= margins.top;
    ho.x -= margins.left;
    ho.y -= margins.top;
    fo.x -= margins.left;
    fo.y -= margins.top;
    if (chart != null)
      chart.outputDebug("LegendComponentLayot:layoutContainer <4> (co(CoponentArea),lo(location),ho(headerOffset),fo(footerOffset),ca(ComponentAreaSize)=["+co+","+lo+","+ho+","+fo+","+ca+"]");

    // Calculate outer spacing width/height.
    outerSpacingWidth = sz.width / 30; 
    outerSpacingHeight = sz.height / 30;

    // Each unhinted placement below is measured against this window.
    Rectangle win = new Rectangle(0, 0, sz.width, sz.height);
    int anchor = legend.getAnchor();

    // The legend's vertical position is computed only when no y hint was given. The high nibble of
    // the anchor picks top (16), bottom (32) or centred.
    if (legendHints.y == Integer.MAX_VALUE ) {
      switch( anchor & 0xf0 ) {
        case 16:
          switch( anchor & 0xf ) {
            // By putting TOPLEFT and TOPRIGHT here, we need to know if
            // they fell through from TOPMID.
            case 1:
            case 2:
              // With a 300-high window and spacing 10, the legend top sits at y 10.
              lo.y = win.y + outerSpacingHeight;
              break;
            default:
              if ((header!=null && header.isVisible())) {
                lo.y = win.y + outerSpacingHeight + 
                       head.height + outerSpacingHeight;
              }
              else {
                lo.y = win.y + outerSpacingHeight;
              }
              break;
          }
          break;

        case 32:
          switch(anchor & 0xf) {
            // By putting BOTTOMLEFT and BOTTOMRIGHT here, we need to know if
            // they fell through from BOTTOMMID.
            case 1:
            case 2:
              // A 50-high legend in a 300-high window with spacing 10 gets y = 300 - 10 - 50 =
              // 240.
              lo.y = win.y + win.height - outerSpacingHeight - legd.height;
              break;
            default:
              if (footer!=null && footer.isVisible()) {
                lo.y = win.y + win.height - (2*outerSpacingHeight) -
                       (legd.height + foot.height);
              }
              else {
                lo.y = win.y+win.height-outerSpacingHeight-legd.height;
              }
              break;
          }
          break;
        default:
          // Any other high nibble centres the legend vertically: (300 - 50) / 2 = 125.
          lo.y = (win.height - legd.height) / 2;
          break;
      }
      // Clamping keeps the top edge within 0..win.height, for instance when the legend is taller
      // than the window and the centring formula goes negative.
      lo.y = JCNumberUtil.clamp(lo.y, 0, win.height);
    }
    if (chart != null)
    chart.outputDebug("LegendComponentLayot:layoutContainer <5> (co(CoponentArea),lo(location),ho(headerOffset),fo(footerOffset),ca(ComponentAreaSize)=["+co+","+lo+","+ho+","+fo+","+ca+"]");

    // The low nibble picks the horizontal side: 1 gives 600 - 20 - 100 = 480 for a 100-wide
    // legend, 2 gives the left spacing of 20, and anything else centres it at 250.
    if (legendHints.x == Integer.MAX_VALUE ) {
      switch( anchor & 0xf ) {
        case 1:
          lo.x = win.x + win.width - outerSpacingWidth - legd.width;
          break;
        case 2:
          lo.x = win.x + outerSpacingWidth;
          break;
        default:
          lo.x = (win.width - legd.width)/2; 
          break;
      }
      lo.x = JCNumberUtil.clamp(lo.x, 0, win.width);
    }
    // The header rectangle defaults to horizontally centred in the window and one spacing below
    // the top; hinted coordinates are kept as set above.
    Rectangle hdr_pos = new Rectangle(ho, head);
    if (headerHints.x == Integer.MAX_VALUE) {
      hdr_pos.x = (win.width - hdr_pos.width) / 2; 
      hdr_pos.x = JCNumberUtil.clamp(hdr_pos.x, 0, win.width);
    }
    if (headerHints.y == Integer.MAX_VALUE) {
      hdr_pos.y = win.y + outerSpacingHeight;
      hdr_pos.y = JCNumberUtil.clamp(hdr_pos.y, 0, win.height);
    }

    // An unhinted footer sits one spacing above the bottom; with a 0-high footer in a 300-high
    // window its y is 290.
    Rectangle ftr_pos = new Rectangle(fo, foot);
    if (footerHints.x == Integer.MAX_VALUE) {
      ftr_pos.x = (win.width - ftr_pos.width) / 2; 
      ftr_pos.x = JCNumberUtil.clamp(ftr_pos.x, 0, win.width);
    }
    if (footerHints.y == Integer.MAX_VALUE) {
      ftr_pos.y = win.y + win.height - ftr_pos.height - outerSpacingHeight;
      ftr_pos.y = JCNumberUtil.clamp(ftr_pos.y, 0, win.height);
    }

    // Unless fully hinted, the component area is taken from what remains
    // after removing the legend, header and footer rectangles.
    Rectangle save_pos = new Rectangle(co, ca);
    // The area is recomputed unless all four of its hints are set. win is put into rl, and the
    // legend and any visible header/footer band are passed to rlRemove. Then largestRect picks the
    // area's rectangle from what remains.
    if (componentAreaHints.x == Integer.MAX_VALUE ||
        componentAreaHints.y == Integer.MAX_VALUE ||
        componentAreaHints.width == Integer.MAX_VALUE ||
        componentAreaHints.height == Integer.MAX_VALUE) {
      Vector rl = new Vector();

      JCRectUtil.rlInit(win, rl);

      if (legend.isVisible() || legend.fVisible)
        JCRectUtil.rlRemove(new Rectangle(lo, legd), rl, rl);
      
      if (header!=null && header.isVisible()) {
        Rectangle diff_pos = new Rectangle(hdr_pos.x, hdr_pos.y,
                                           hdr_pos.width, hdr_pos.height);
        // Without an x hint the header band is widened to the full window width, so the area
        // cannot sit beside the header.
        if (headerHints.x == Integer.MAX_VALUE) {
          diff_pos.x = 0; 
          diff_pos.width = win.width;
        }
        JCRectUtil.rlRemove(diff_pos, rl, rl);
      }
      
      if (footer!=null && footer.isVisible()) {
        Rectangle diff_pos = new Rectangle(ftr_pos.x, ftr_pos.y,
                                           ftr_pos.width, ftr_pos.height);
        if (footerHints.x == Integer.MAX_VALUE) {
          diff_pos.x = 0; 
          diff_pos.width = win.width;
        }
        JCRectUtil.rlRemove(diff_pos, rl, rl);
      }

      // Find the largest rectangle in the list - that's our JCComponentArea.
      Rectangle lg_r;
      // An empty list yields a zero rectangle, which makes every size below zero or negative.
      if (rl.size() > 0)
        lg_r = JCRectUtil.largestRect(rl);
      else
        lg_r = new Rectangle(0,0,0,0);

      // Boundary space between the area and the edges of the realestate.
      // Larger charts give bigger boundaries.
      int x_boundary = lg_r.width / 40;
      int y_boundary = lg_r.height / 40;
  
      ca.width = lg_r.width;
      if (lg_r.x == win.x) { 
        co.x = lg_r.x + outerSpacingWidth; 
        ca.width -= outerSpacingWidth;
      }
      else {
        co.x = lg_r.x + x_boundary;
        ca.width -= x_boundary;
      }
   
      if ((lg_r.x + lg_r.width) == (win.x + win.width)) 
                                // Right edges match.
        ca.width -= outerSpacingWidth;
      else
        ca.width -= x_boundary;

      // In the same example the top and bottom both touch the window, so co.y is 10 and the height
      // is 300 - 10 - 10 = 280.
      ca.height = lg_r.height;
      if (lg_r.y == win.y) { 
        co.y = lg_r.y + outerSpacingHeight;
        ca.height -= outerSpacingHeight;
      }
      else {
        co.y = lg_r.y + y_boundary;
        ca.height -= y_boundary;
      }
  
      if (lg_r.y + lg_r.height == win.y + win.height)
        ca.height -= outerSpacingHeight;
      else
        ca.height -= y_boundary;
    }
    // save_pos holds the hinted values captured before the recomputation. If x is hinted but width
    // is not, the width shrinks by the shift, e.g. 448 - (50 - 20) = 418 for a hint x of 50, and
    // never goes below 0.
    if (componentAreaHints.x != Integer.MAX_VALUE) {
      if (componentAreaHints.width == Integer.MAX_VALUE) {
        ca.width -= save_pos.x - co.x;
        ca.width = Math.max(0, ca.width);
      }
      co.x = save_pos.x;
    }

    if (componentAreaHints.y != Integer.MAX_VALUE) {
      if (componentAreaHints.height == Integer.MAX_VALUE) {
        ca.height -= save_pos.y - co.y;
        ca.height = Math.max(0, ca.height);
      }
      co.y = save_pos.y;
    }

    // A hinted width or height always wins over the computed one.
    if (componentAreaHints.height != Integer.MAX_VALUE) {
      ca.height = save_pos.height;
    }
    if (componentAreaHints.width != Integer.MAX_VALUE) {
      ca.width = save_pos.width;
    }

    // A header y hint reserves its hinted height at the top of the area, moving the area down by
    // that amount.
    if (headerHints.y != Integer.MAX_VALUE) {
      ca.height -= headerHints.height;
      co.y += headerHints.height;
    }

    if (ca.width > Integer.MAX_VALUE)
      ca.width = 0;
    if (ca.height > Integer.MAX_VALUE)
      ca.height = 0;

    // An unhinted header or footer is centred over the final component area rather than the
    // window, and its x is kept non-negative.
    if (headerHints.x == Integer.MAX_VALUE) {
      ho.x = co.x + (ca.width - hdr_pos.width)/2;
      ho.x = Math.max(0,ho.x);
    }
    if (headerHints.y == Integer.MAX_VALUE) {
      ho.y = hdr_pos.y;
    }
    if (footerHints.x == Integer.MAX_VALUE) {
      fo.x = co.x + (ca.width - ftr_pos.width)/2;
      fo.x = Math.max(0,fo.x);
    }
    if (footerHints.y == Integer.MAX_VALUE) {
      fo.y = ftr_pos.y;
    }
    
    // Set the location, size and visibility of the legend, header, footer and 
    // JCComponentArea objects.
    int offsety = 0;
    
    if (chart != null)
    chart.outputDebug("LegendComponentLayot:layoutContainer <-E> (co(CoponentArea),lo(location),ho(headerOffset),fo(footerOffset),ca(ComponentAreaSize)=["+co+","+lo+","+ho+","+fo+","+ca+"]");
    // When the chart has an explicit plot area setting, it replaces everything computed for the
    // component area.
    if (chart != null && chart.fPlotAreaIsSetting) {
      co.x = chart.nPlotAreaX;
      co.y = chart.nPlotAreaY;
      ca.width = chart.nPlotAreaWidth;
      ca.height = chart.nPlotAreaHeight;
    }
    if (chart != null)
    chart.outputDebug("LegendComponentLayot:layoutContainer <E> (co(CoponentArea),lo(location),ho(headerOffset),fo(footerOffset),ca(ComponentAreaSize)=["+co+","+lo+","+ho+","+fo+","+ca+"]");
    // We have to consider margins when resetting the boundsRect fields.
    legend.setBounds(lo.x+margins.left,lo.y+margins.top+offsety,
                     legd.width, legd.height);
    legend.boundsRect.setBounds(lo.x+margins.left,lo.y+margins.top+offsety, 
                                legd.width, legd.height);  
 
    if (header!=null) {
      header.setBounds(ho.x+margins.left,ho.y+margins.top+offsety,
                          head.width, head.height);
    }
    if (footer!=null) {
      footer.setBounds(fo.x+margins.left,fo.y+margins.top+offsety,
                          foot.width, foot.height);
    }

    // The component area is set last, after the insets removed earlier are added back.
    jccomponentArea.setBounds(co.x+margins.left,co.y+margins.top+offsety,ca.width, ca.height);
  }
}
