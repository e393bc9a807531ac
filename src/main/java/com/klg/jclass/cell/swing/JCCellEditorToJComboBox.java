/*
 * Adapts a JClass cell editor to the ComboBoxEditor contract of JComboBox. The combo box pushes
 * its current item through setItem, which initializes the editor with it, and pulls the edited
 * result through getItem. getEditorComponent reinitializes from the stored item before it returns
 * the editor's component. Each registered ActionListener is wrapped so that the editor's stop and
 * cancel notifications both reach it as an ACTION_PERFORMED event.
 */
package com.klg.jclass.cell.swing;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellEditorEvent;
import com.klg.jclass.cell.JCCellEditorListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;

public class JCCellEditorToJComboBox extends AbstractEditorToComponent implements ComboBoxEditor {
    /**
     * Kept index-aligned with jcCellListeners, so each ActionListener can be matched to the
     * wrapper registered on the editor.
     */
    protected Vector cellListeners = new Vector();
    protected Vector jcCellListeners = new Vector();
    protected transient ChangeEvent changeEvent = null;
    protected transient EventObject lastEvent = null;
    protected transient Object value = null;

    public JCCellEditorToJComboBox(){
    }

    public JCCellEditorToJComboBox(JCCellEditor editor){
	super(editor);
    }

    /**
     * Records the combo box as the host component as well as storing the editor.
     */
    public JCCellEditorToJComboBox(JCCellEditor editor, JComboBox comboBox){
	super(editor);
	setComponent(comboBox);
    }


    public Component getEditorComponent(){
	editor.initialize((AWTEvent)lastEvent, this, value);
	return editor.getComponent();
    }

    public Object getItem() {
	return editor.getCellEditorValue();
    }

    public void setItem(Object _value) {
	value = _value;
	editor.initialize((AWTEvent)lastEvent, this, value);
    }

    public void selectAll() {
    }

    public void addActionListener(ActionListener l) {
	JCCellEditorListener listener = new JCCellEditorToCellEditorListener(l);
	cellListeners.add(l);
	jcCellListeners.add(listener);
	editor.addCellEditorListener(listener);
    }

    public void removeActionListener(ActionListener l) {
	// Compares by identity, and i-- after a removal rechecks the same index so every registration
	// of the listener is dropped; for example, with listeners [a, a] both are removed while i
	// stays at 0.
	for (int i=0; i<cellListeners.size(); i++){
	    if (l == cellListeners.elementAt(i)){
		cellListeners.remove(i);
		JCCellEditorListener jcCellListener = 
		    (JCCellEditorListener)jcCellListeners.remove(i);
		editor.removeCellEditorListener(jcCellListener);
		i--;
	    }
	}
    }

    public class JCCellEditorToCellEditorListener implements JCCellEditorListener {
	protected ActionListener cellListener;
	public JCCellEditorToCellEditorListener(ActionListener cellListener){
        this.cellListener = cellListener;
	}

	/**
	 * Stop and cancel map to the same action event with an empty command string, so the listener
	 * cannot tell them apart.
	 */
	public void editingStopped(JCCellEditorEvent e){
	    cellListener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, ""));
	}

	public void editingCanceled(JCCellEditorEvent e){
	    cellListener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, ""));
	}

    }
}
