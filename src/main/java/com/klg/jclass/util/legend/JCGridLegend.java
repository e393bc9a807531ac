/*
 * Lays out chart legend items as a grid. Items arrive as a list of views, each a list of items.
 * Vertical layout stacks items in one column, and horizontal layout puts them in one row that can
 * wrap. Each view's first entry is skipped, except the first view's first entry in vertical
 * layout. layoutLegend runs three steps in order: fillSizeArrays measures items into the public
 * row and column arrays, calcLegendSize adds the gap settings to those arrays to get the legend
 * size, and layoutLegendItems uses the same arrays to set each item's position, size, symbol and
 * text offsets, and pick rectangle. The arrays are shared state that only fillSizeArrays
 * allocates, so it must run first.
 */
package com.klg.jclass.util.legend;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.util.swing.TextRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

public class JCGridLegend
  extends JCLegend
{
  /**
   * Height of each row, taken as the larger of the symbol and text heights. It has one entry per
   * item of all views in vertical layout and a single entry in horizontal layout.
   */
  public int rowHeights[];
  /**
   * Tallest first text line per row: the font ascent for plain strings, the first-line height for
   * HTML, and the full text height for other contents. Symbols and text are centred within this
   * height so that they line up with the first line of text.
   */
  public int rowFirstLineHeights[];
  /**
   * Width of each column: one entry in vertical layout, and one per measured item in horizontal
   * layout.
   */
  public int colWidths[];
  /**
   * Widest symbol per column. Text is shifted right by this width plus insideItemGap, so all text
   * in a column starts at the same x.
   */
  public int symWidths[];
  public int strWidths[];
  /**
   * Added on both sides of the total size; layout also starts this far in.
   */
  protected int marginGap = 2;
  /**
   * Space between neighbouring items and between wrapped rows. In vertical sizing it follows every
   * row.
   */
  protected int itemGap = 2;
  /**
   * Space between an item's symbol and its text. It is counted only when both are present.
   */
  protected int insideItemGap = 2;
  /**
   * In calcLegendSize it is multiplied by one less than the length of a one-entry array, so there
   * it adds nothing; it widens the pick rectangles of items outside the last view.
   */
  protected int groupGap = 5;

  public JCGridLegend(JCChart c)
  {
    setChart(c);
  }

  public void setMarginGap(int gap) {
    this.marginGap = gap;
    setChanged(true, 2);
  }

  public int getMarginGap() {
    return this.marginGap;
  }

  public void setItemGap(int gap) {
    this.itemGap = gap;
    setChanged(true, 2);
  }

  public int getItemGap() {
    return this.itemGap;
  }

  public void setInsideItemGap(int gap) {
    this.insideItemGap = gap;
    setChanged(true, 2);
  }

  public int getInsideItemGap() {
    return this.insideItemGap;
  }

  public void setGroupGap(int gap) {
    this.groupGap = gap;
    setChanged(true, 2);
  }

  public int getGroupGap() {
    return this.groupGap;
  }

  /**
   * layoutLegendItems can overwrite dim with the size after wrapping, and that changed dim is what
   * gets returned.
   */
  public Dimension layoutLegend(List itemList, boolean vert, Font useFont)
  {
    fillSizeArrays(itemList, vert, useFont);
    Dimension dim = calcLegendSize(vert);
    layoutLegendItems(itemList, vert, dim);
    return dim;
  }

  public void fillSizeArrays(List itemList, boolean vert, Font useFont)
  {
    int numViews = itemList.size(); int maxItemsPerView = 0; int totalItemCount = 0; int j = 0;

    for (int i = 0; i < numViews; i++) {
      maxItemsPerView = Math.max(maxItemsPerView, ((List)itemList.get(i)).size());
      // For views of 3 and 4 items, this counts 7 rows in vertical layout or 5 columns in
      // horizontal layout.
      totalItemCount += ((List)itemList.get(i)).size() - (vert ? 0 : 1);
    }

    this.rowHeights = new int[vert ? totalItemCount : 1];
    for (int tr = 0; tr < this.rowHeights.length; tr++)
      this.rowHeights[tr] = 0;
    this.rowFirstLineHeights = new int[vert ? totalItemCount : 1];
    for (int tr = 0; tr < this.rowFirstLineHeights.length; tr++)
      this.rowFirstLineHeights[tr] = 0;
    this.colWidths = new int[vert ? 1 : totalItemCount];
    for (int tc = 0; tc < this.colWidths.length; tc++)
      this.colWidths[tc] = 0;
    this.symWidths = new int[vert ? 1 : totalItemCount];
    for (int tc = 0; tc < this.symWidths.length; tc++)
      this.symWidths[tc] = 0;
    this.strWidths = new int[vert ? 1 : totalItemCount];
    for (int tc = 0; tc < this.strWidths.length; tc++)
      this.strWidths[tc] = 0;
    // j indexes the current row (vertical) or column (horizontal). Skipped entries decrement it
    // before the trailing j++, so they take no slot. Horizontal views of 3 and 4 items fill
    // columns 0 and 1, then 2, 3 and 4.
    for (int i = 0; i < numViews; i++) {
      List viewItems = (List)itemList.get(i);
      for (int k = 0; k < viewItems.size(); k++) {
        if ((vert) && (i != 0) && (k == 0))
          j--;
        else if ((!vert) && (k == 0))
          j--;
        else if ((!vert) || (this.rowHeights.length > j)) {
          JCLegendItem thisItem = (JCLegendItem)viewItems.get(k);

          Dimension lineDim = null;
          // lineDim is the first-line size used to fill rowFirstLineHeights. It stays null when
          // textDim is null.
          if ((thisItem.contents instanceof String)) {
            if (thisItem.textDim != null) {
              if (TextRenderer.isHTML((String)thisItem.contents))
                lineDim = textRend.calcHTMLLineSize((String)thisItem.contents, thisItem.textDim.width, thisItem.textDim.height);
              else
                lineDim = new Dimension(thisItem.textDim.width, this.ascent);
            }
          }
          else if (thisItem.textDim != null)
            lineDim = new Dimension(thisItem.textDim.width, thisItem.textDim.height);
          if (vert)
          {
            // A title widens the column directly, while other items add to the symbol and text
            // widths that are combined at the end.
            if (isTitleItem(thisItem)) {
              if ((thisItem.textDim != null) && (this.colWidths[0] < thisItem.textDim.width)) {
                this.colWidths[0] = thisItem.textDim.width;
              }
            }
            else {
              if ((thisItem.symbolDim != null) && (this.symWidths[0] < thisItem.symbolDim.width)) {
                this.symWidths[0] = thisItem.symbolDim.width;
              }
              if ((thisItem.textDim != null) && (this.strWidths[0] < thisItem.textDim.width))
                this.strWidths[0] = thisItem.textDim.width;
            }
            if ((thisItem.symbolDim != null) && (this.rowHeights[j] < thisItem.symbolDim.height)) {
              this.rowHeights[j] = thisItem.symbolDim.height;
            }
            if ((thisItem.textDim != null) && (this.rowHeights[j] < thisItem.textDim.height)) {
              this.rowHeights[j] = thisItem.textDim.height;
            }
            if ((lineDim != null) && (this.rowFirstLineHeights[j] < lineDim.height)) {
              this.rowFirstLineHeights[j] = lineDim.height;
            }
          }
          else {
            if ((thisItem.symbolDim != null) && (this.rowHeights[0] < thisItem.symbolDim.height)) {
              this.rowHeights[0] = thisItem.symbolDim.height;
            }
            if ((thisItem.textDim != null) && (this.rowHeights[0] < thisItem.textDim.height)) {
              this.rowHeights[0] = thisItem.textDim.height;
            }
            if ((lineDim != null) && (this.rowFirstLineHeights[0] < lineDim.height)) {
              this.rowFirstLineHeights[0] = lineDim.height;
            }
            if ((thisItem.symbolDim != null) && (this.symWidths[j] < thisItem.symbolDim.width)) {
              this.symWidths[j] = thisItem.symbolDim.width;
            }
            if ((thisItem.textDim != null) && (this.strWidths[j] < thisItem.textDim.width)) {
              this.strWidths[j] = thisItem.textDim.width;
            }
          }
        }j++;
      } }

    // Column width is the larger of the title width and symbol plus gap plus text. Symbol 10, text
    // 40 and gap 2 give 52, which a title 60 wide would override.
    for (int i = 0; i < this.colWidths.length; i++) {
      int effColWidth = this.symWidths[i] + this.strWidths[i];
      if ((this.symWidths[i] != 0) && (this.strWidths[i] != 0))
        effColWidth += getInsideItemGap();
      if (this.colWidths[i] < effColWidth)
        this.colWidths[i] = effColWidth;
    }
  }

  public Dimension calcLegendSize(boolean vert)
  {
    Dimension dim = new Dimension(0, 0);

    for (int wl = 0; wl < this.colWidths.length; wl++) {
      dim.width += this.colWidths[wl];
    }
    for (int hl = 0; hl < this.rowHeights.length; hl++) {
      dim.height += this.rowHeights[hl];
    }
    // Rows 20, 20 and 20 with itemGap 2 and margin 2 give a height of 60 + 6 + 4 = 70.
    if (vert) {
      dim.width = (dim.width + (this.colWidths.length - 1) * getGroupGap());
      dim.width = (dim.width + 2 * getMarginGap());
      dim.height = (dim.height + this.rowHeights.length * getItemGap());
      dim.height = (dim.height + 2 * getMarginGap());
    } else {
      // Columns 52 and 30 with itemGap 2 and margin 2 give a width of 52 + 30 + 2 + 4 = 88.
      dim.width = (dim.width + (this.colWidths.length - 1) * getItemGap());
      dim.width = (dim.width + 2 * getMarginGap());
      dim.height = (dim.height + (this.rowHeights.length - 1) * getGroupGap());
      dim.height = (dim.height + 2 * getMarginGap());
    }

    return dim;
  }

  public void layoutLegendItems(List itemList, boolean vert, Dimension dim)
  {
    int offset = 0;
    // major is the coordinate across the layout direction (x in vertical, y in horizontal), and
    // minor is the one along it.
    int major = getMarginGap();
    // k must skip exactly the entries that j skipped in fillSizeArrays, or it would index the
    // wrong row or column.
    int k = 0;
    // Counts loop passes since the start or since the last wrap, including passes for skipped
    // entries.
    int nColumn = 1;
    int nMaxMinor = 0;
    boolean fFreeSize = false;
    int minor = getMarginGap();
    for (int i = 0; i < itemList.size(); i++) {
      List viewItems = (List)itemList.get(i);
      for (int j = 0; j < viewItems.size(); j++) {
        if ((vert) && (i != 0) && (j == 0)) {
          // title of a later view in vertical layout: not placed
          k--;
        }
        else if ((!vert) && (j == 0))
          k--;
        else {
          // Wrapping happens only in horizontal layout when the chart gives both legend sizes: an
          // item that would pass nLegendSizeX goes to a new row one row height plus itemGap lower.
          if ((!vert) && (this.chart.nLegendSizeX != 0) && (this.chart.nLegendSizeY != 0) && (nColumn != 1) && (minor + (vert ? this.colWidths[0] : this.colWidths[k]) > this.chart.nLegendSizeX))
          {
            minor = getMarginGap();
            major = major + this.rowHeights[0] + getItemGap();
            nColumn = 1;
            fFreeSize = true;
          }
          JCLegendItem thisItem = (JCLegendItem)viewItems.get(j);
          // In vertical layout x stays at the margin and y advances; in horizontal layout the
          // reverse holds.
          thisItem.pos = new Point(vert ? major : minor, vert ? minor : major);

          // In vertical layout rowHeights is indexed by k, the row index built in fillSizeArrays.
          thisItem.dim = new Dimension(vert ? this.colWidths[0] : this.colWidths[k], vert ? this.rowHeights[k] : this.rowHeights[0]);

          if (isTitleItem(thisItem))
            thisItem.textPos = positionItemText(vert, thisItem, thisItem.dim, new Point(0, 0));
          else {
            // The symbol and text are centred in the row's first-line height, not in the whole
            // item height.
            thisItem.symbolPos = positionItemSymbol(vert, thisItem, new Dimension(0, vert ? this.rowFirstLineHeights[k] : this.rowFirstLineHeights[0]), new Point(0, 0));

            // Text starts after the column's widest symbol plus insideItemGap, so it lines up
            // across items.
            thisItem.textPos = positionItemText(vert, thisItem, new Dimension(0, vert ? this.rowFirstLineHeights[k] : this.rowFirstLineHeights[0]), new Point(getInsideItemGap() + (vert ? this.symWidths[0] : this.symWidths[k]), 0));
          }

          // The pick area grows by itemGap except for a view's last item, and by groupGap except
          // in the last view, so the gaps between items can also be clicked.
          thisItem.pickRectangle = new Rectangle(thisItem.pos.x, thisItem.pos.y, thisItem.dim.width, thisItem.dim.height);

          if (j != viewItems.size() - 1) {
            if (vert)
              thisItem.pickRectangle.height += getItemGap();
            else
              thisItem.pickRectangle.width += getItemGap();
          }
          if (i != itemList.size() - 1) {
            if (vert)
              thisItem.pickRectangle.width += getGroupGap();
            else
              thisItem.pickRectangle.height += getGroupGap();
          }
          this.chart.outputDebug("JCGridLegend::layoutLegendItems (textPos=" + thisItem.textPos.x + "," + thisItem.textPos.y + ")");
          minor += (vert ? this.rowHeights[k] : this.colWidths[k]);
          // Every item except the very last one of the last view is followed by itemGap.
          if ((i + 1 != itemList.size()) || (j + 1 != viewItems.size())) {
            minor += getItemGap();
          }
          // nMaxMinor records the farthest extent reached on any wrapped row and is used only when
          // wrapping happened.
          if (nMaxMinor < minor) {
            nMaxMinor = minor;
          }
        }k++;
        nColumn++;
      }
    }
    // With margin 2, row height 20 and itemGap 2, one wrap gives major = 24, so the height becomes
    // 24 + 20 + 2 = 46.
    if (fFreeSize) {
      dim.width = (nMaxMinor + getMarginGap());
      dim.height = (major + this.rowHeights[0] + getMarginGap());
    }
  }

  /**
   * In vertical layout the symbol is centred in the box height only when it is shorter than the
   * box, otherwise it stays at startPos. In horizontal layout boxDim is ignored and the symbol is
   * centred in the full item height.
   */
  public Point positionItemSymbol(boolean vertical, JCLegendItem thisItem, Dimension boxDim, Point startPos)
  {
    if (vertical) {
      if (thisItem.symbolDim.height < boxDim.height) {
        return centerItemComponentVertically(vertical, thisItem.symbolDim, boxDim.height, startPos);
      }
      return startPos;
    }

    return centerItemComponentVertically(vertical, thisItem.symbolDim, thisItem.dim.height, startPos);
  }

  /**
   * Uses the same rule as positionItemSymbol, applied to textDim. For titles the box is the whole
   * item size.
   */
  public Point positionItemText(boolean vertical, JCLegendItem thisItem, Dimension boxDim, Point startPos)
  {
    if (vertical) {
      if (thisItem.textDim.height < boxDim.height) {
        return centerItemComponentVertically(vertical, thisItem.textDim, boxDim.height, startPos);
      }
      return startPos;
    }

    return centerItemComponentVertically(vertical, thisItem.textDim, thisItem.dim.height, startPos);
  }

  Point centerItemComponentVertically(boolean vertical, Dimension compDim, int boxHeight, Point startPos)
  {
    Point p = new Point(startPos.x, startPos.y);
    // Box 15, component 10, start y 0 gives ceil(2.5) = 3, so the extra pixel goes above. A
    // component that fills or overflows the box keeps startPos.
    if (boxHeight - startPos.y > compDim.height)
      p.y = (int)(p.y + Math.ceil((double)(boxHeight - startPos.y - compDim.height) / 2));
    return p;
  }
}
