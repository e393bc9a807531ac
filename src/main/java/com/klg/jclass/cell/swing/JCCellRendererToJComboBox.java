/*
 * Lets a JClass cell renderer paint combo box list entries by implementing ListCellRenderer. Each
 * call stores the list and the value, asks the renderer for a component using the selection flag,
 * makes that component opaque, and keeps it for the inset and bounds queries.
 */
package com.klg.jclass.cell.swing;

import com.klg.jclass.cell.JCCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class JCCellRendererToJComboBox extends AbstractRendererToComponent implements ListCellRenderer {

    public JCCellRendererToJComboBox(JCCellRenderer renderer){
	super(renderer);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
						  boolean cellHasFocus){
	Component ren;
	setParentComponent(list);
	setValue(value);
	ren = renderer.getRendererComponent(this, value, isSelected);
	if (ren instanceof JComponent){
	    ((JComponent)ren).setOpaque(true);
	    setRendererComponent((JComponent)ren);
	}
	return ren;
    }

    /**
     * Uses the list's selection color once a list is stored and the ComboBox selection default
     * from the look and feel before that; the cast requires the parent to be a JList.
     */
    public Color getSelectedBackground(){
	Color ret;
	//defaults
	if (parentComponent == null){
	    ret = UIManager.getColor("ComboBox.selectionBackground");
	}
	else{
	    ret = ((JList)parentComponent).getSelectionBackground();
	}
	return ret;
    }

    public Color getSelectedForeground(){
	Color ret;
	//defaults
	if (parentComponent == null){
	    ret = UIManager.getColor("ComboBox.selectionForeground");
	}
	else{
	    ret = ((JList)parentComponent).getSelectionForeground();
	}
	return ret;
    }

}
