/*
 * Supplies the legend's items as lists of JCLegendItem lists, and identifies title items.
 */
package com.klg.jclass.util.legend;

import java.awt.FontMetrics;
import java.util.List;

public interface JCLegendPopulator {
    public List getLegendItems(FontMetrics fm, int margin, int gap);
    
    public boolean isTitleItem(JCLegendItem item);
}
