/*
 * Lets a JClass cell renderer paint JTable cells. Each call records the table, the value, whether
 * the cell is editable and whether it has focus. It then asks the renderer for a component using
 * the selection flag and gives that component an opaque background and a border that depends on
 * focus. The selected colors depend on the recorded editable and focus state and on the look and
 * feel.
 */
package com.klg.jclass.cell.swing;

import com.klg.jclass.cell.JCCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class JCCellRendererToJTable extends AbstractRendererToComponent implements TableCellRenderer {

    protected static Border noFocusBorder;
    protected boolean isEditable;
    protected boolean hasFocus;

    public JCCellRendererToJTable(JCCellRenderer renderer){
	super(renderer);
	// The border is static, so each new adapter replaces the border shared by all instances with a
	// new empty border of 1, 2, 1, 2.
	noFocusBorder = new EmptyBorder(1, 2, 1, 2);
    }


    public Component getTableCellRendererComponent (JTable table, java.lang.Object value, boolean isSelected, boolean hasFocus, int row, int column){
	Component ren;
	setParentComponent(table);
	setValue(value);
	isEditable = table.isCellEditable(row, column);
	this.hasFocus = hasFocus;
	ren = renderer.getRendererComponent(this, value, isSelected);
	if (ren instanceof JComponent){
	    ((JComponent)ren).setOpaque(true);
	    setRendererComponent((JComponent)ren);
	    // A focused cell gets the look and feel's focus highlight border, and any other cell gets
	    // the shared empty border.
	    if (hasFocus){
		((JComponent)ren).setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
	    }
	    else{
		((JComponent)ren).setBorder(noFocusBorder);
	    }
	}
	return ren;
    }

    public Color getSelectedBackground(){
	Color ret = UIManager.getColor("Table.selectionBackground");
	//get value from table
	if (parentComponent != null){
	    //need to check for editability. If a cell is editable and
	    // has focus, we have to use normal background
	    if (isEditable && hasFocus){
		// Example: an editable, focused cell under Windows gets getBackground(), which is the
		// table's own background, while an unfocused selected cell gets the table's selection
		// background.
		String lf = UIManager.getLookAndFeel().getID();
		if (lf.equals("Metal")){
		    ret = getBackground();
		}
		else if (lf.equals("Motif")){
		    ret = getBackground();
		}
		else if (lf.equals("Windows")){
		    ret = getBackground();
		}
		else{
		    ret = ((JTable)parentComponent).getSelectionBackground();
		}
	    }
	    else{
		ret = ((JTable)parentComponent).getSelectionBackground();
	    }
	}
	return ret;
    }

    public Color getSelectedForeground(){
	Color ret = UIManager.getColor("Table.selectionForeground");
	//get value from table
	if (parentComponent != null){
	    if (isEditable && hasFocus){
		String lf = UIManager.getLookAndFeel().getID();
		// Unlike the background, Metal keeps the selection foreground for an editable, focused
		// cell, while Motif and Windows switch to the normal foreground.
		if (lf.equals("Metal")){
		    ret = ((JTable)parentComponent).getSelectionForeground();
		}
		else if (lf.equals("Motif")){
		    ret = getForeground();
		}
		else if (lf.equals("Windows")){
		    ret = getForeground();
		}
		else{
		    ret = ((JTable)parentComponent).getSelectionForeground();
		}
	    }
	    else{
		ret = ((JTable)parentComponent).getSelectionForeground();
	    }
	}
	return ret;
    }


}
