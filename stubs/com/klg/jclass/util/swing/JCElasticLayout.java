// Stands in for com.klg.jclass.util.swing.JCElasticLayout of the JClass chart library: lays
// components out in a row or column and gives the extra space to the elastic ones.
package com.klg.jclass.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays components out in a row (HORIZONTAL) or a column (VERTICAL) at their
 * preferred sizes, and gives the extra space along that line to the elastic
 * ones: JCElastic components, and in a row components added with
 * HORIZONTALLY_ELASTIC_CONSTRAINT (elasticity 1). Across the line every component fills the
 * container. Without elastic components the alignment places the row:
 * LEADING, CENTER or TRAILING.
 */
public class JCElasticLayout implements LayoutManager2, Serializable {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public static final int LEADING = 0;
    public static final int CENTER = 1;
    public static final int TRAILING = 2;

    /** Constraint for a component that stretches along a row. */
    public static final Object HORIZONTALLY_ELASTIC_CONSTRAINT = "HorizontallyElastic";

    protected int orientation;
    protected int alignment = LEADING;
    protected Map constraints = new HashMap();

    public JCElasticLayout(int orientation) {
        this.orientation = orientation;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void addLayoutComponent(Component comp, Object constraint) {
        if (constraint != null) {
            constraints.put(comp, constraint);
        }
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private int elasticity(Component c) {
        boolean h = orientation == HORIZONTAL;
        if (h && constraints.get(c) == HORIZONTALLY_ELASTIC_CONSTRAINT) {
            return 1;
        }
        if (c instanceof JCElastic) {
            return h ? ((JCElastic) c).getHorizontalElasticity() : ((JCElastic) c).getVerticalElasticity();
        }
        return 0;
    }

    private Dimension size(Container parent, boolean preferred) {
        Dimension d = new Dimension(0, 0);
        Component[] cs = parent.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (!cs[i].isVisible()) continue;
            Dimension s = preferred ? cs[i].getPreferredSize() : cs[i].getMinimumSize();
            if (orientation == HORIZONTAL) {
                d.width += s.width;
                d.height = Math.max(d.height, s.height);
            } else {
                d.height += s.height;
                d.width = Math.max(d.width, s.width);
            }
        }
        Insets in = parent.getInsets();
        d.width += in.left + in.right;
        d.height += in.top + in.bottom;
        return d;
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        boolean h = orientation == HORIZONTAL;
        int length = (h ? parent.getWidth() - in.left - in.right : parent.getHeight() - in.top - in.bottom);
        int across = (h ? parent.getHeight() - in.top - in.bottom : parent.getWidth() - in.left - in.right);
        Component[] cs = parent.getComponents();
        int used = 0, weights = 0;
        for (int i = 0; i < cs.length; i++) {
            if (!cs[i].isVisible()) continue;
            Dimension s = cs[i].getPreferredSize();
            used += h ? s.width : s.height;
            weights += elasticity(cs[i]);
        }
        int extra = Math.max(0, length - used);
        int pos = 0;
        if (weights == 0) {
            pos = alignment == CENTER ? extra / 2 : (alignment == TRAILING ? extra : 0);
        }
        for (int i = 0; i < cs.length; i++) {
            if (!cs[i].isVisible()) continue;
            Dimension s = cs[i].getPreferredSize();
            int len = h ? s.width : s.height;
            if (weights > 0) {
                len += extra * elasticity(cs[i]) / weights;
            }
            if (h) {
                cs[i].setBounds(in.left + pos, in.top, len, across);
            } else {
                cs[i].setBounds(in.left, in.top + pos, across, len);
            }
            pos += len;
        }
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }
}
