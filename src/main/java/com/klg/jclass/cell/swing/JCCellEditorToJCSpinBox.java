/*
 * Lets a JClass cell editor serve as the editor of a spin box. setItem stores the value and
 * reinitializes the editor with it. getEditorComponent reinitializes from the stored value and
 * returns the editor's component, and getItem reads the edited value back from the editor. Each
 * action listener is wrapped in a JClass editor listener that turns both stop and cancel into an
 * ACTION_PERFORMED event.
 */
package com.klg.jclass.cell.swing;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellEditorEvent;
import com.klg.jclass.cell.JCCellEditorListener;
import com.klg.jclass.util.swing.AbstractSpinBox;
import com.klg.jclass.util.swing.JCSpinBoxEditor;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.event.ChangeEvent;

public class JCCellEditorToJCSpinBox extends AbstractEditorToComponent implements JCSpinBoxEditor {

    /**
     * Parallel lists: the ActionListener at index i was wrapped by the editor listener at the same
     * index in jcCellListeners, and removal relies on this to find the wrapper it must detach.
     */
    protected Vector cellListeners = new Vector();
    protected Vector jcCellListeners = new Vector();
    protected transient ChangeEvent changeEvent = null;
    protected transient EventObject lastEvent = null;
    protected transient Object value = null;

    public JCCellEditorToJCSpinBox(){
    }

    public JCCellEditorToJCSpinBox(JCCellEditor editor){
	super(editor);
    }

    public JCCellEditorToJCSpinBox(JCCellEditor editor, AbstractSpinBox spinBox){
	super(editor);
	setComponent(spinBox);
    }

    public Component getEditorComponent(){
	// Reinitializing on every request makes the returned component show the most recently set
	// item; lastEvent must be an AWTEvent or null for the cast to succeed.
	editor.initialize((AWTEvent)lastEvent, this, value);
	return editor.getComponent();
    }

    public Object getItem() {
	return editor.getCellEditorValue();
    }

    public void setItem(Object value) {
	this.value = value;
	editor.initialize((AWTEvent)lastEvent, this, value);
    }

    public void selectAll() {
	//do nothing
    }

    public void addActionListener(ActionListener l) {
	JCCellEditorListener listener = new JCCellEditorToCellEditorListener(l);
	cellListeners.add(l);
	jcCellListeners.add(listener);
	editor.addCellEditorListener(listener);
    }

    public void removeActionListener(ActionListener l) {
	for (int i=0; i<cellListeners.size(); i++){
	    if (l == cellListeners.elementAt(i)){
		cellListeners.remove(i);
		JCCellEditorListener jcCellListener = (JCCellEditorListener)jcCellListeners.remove(i);
		editor.removeCellEditorListener(jcCellListener);
		// Stepping back after a removal keeps i on the element that shifted into its place, so a
		// listener added twice loses both registrations.
		i--;
	    }
	}
    }

    public class JCCellEditorToCellEditorListener implements JCCellEditorListener {

	protected ActionListener cellListener;
	public JCCellEditorToCellEditorListener(ActionListener cellListener){
	    this.cellListener = cellListener;
	}

	public void editingStopped(JCCellEditorEvent e){
	    cellListener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, ""));
	}

	public void editingCanceled(JCCellEditorEvent e){
	    cellListener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, ""));
	}
    }
}
