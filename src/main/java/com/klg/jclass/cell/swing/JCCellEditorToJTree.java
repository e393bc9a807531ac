/*
 * Adapts a JClass cell editor to the TreeCellEditor contract of JTree. The event seen by
 * isCellEditable or shouldSelectCell is stored, and getTreeCellEditorComponent initializes the
 * editor with that event and the node value. Stop and cancel are forwarded to the editor before
 * this class notifies its own listeners. Swing listeners are also attached to the editor through
 * wrappers that convert its events into ChangeEvents.
 */
package com.klg.jclass.cell.swing;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellEditorEvent;
import com.klg.jclass.cell.JCCellEditorListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;

public class JCCellEditorToJTree extends AbstractEditorToComponent implements TreeCellEditor {
    /**
     * Index i here and in jcCellListeners refers to the same listener and its wrapper; add and
     * remove keep the two lists in step.
     */
    protected Vector cellListeners = new Vector();
    protected Vector jcCellListeners = new Vector();
    protected transient ChangeEvent changeEvent = null;
    protected transient EventObject lastEvent = null;

    public JCCellEditorToJTree(){
    }

    public JCCellEditorToJTree(JCCellEditor editor){
	super(editor);
    }

    /**
     * The selection, expanded, leaf and row arguments are not passed on; the editor receives only
     * the stored event and the node value.
     */
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row){
	setComponent(tree);
	editor.initialize((AWTEvent)lastEvent, this, value);
	return editor.getComponent();
    }

    public Object getCellEditorValue(){
	return editor.getCellEditorValue();
    }

    public boolean isCellEditable(EventObject anEvent) {
	lastEvent = anEvent;
	return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
	lastEvent = anEvent;
	return true;
    }

    public boolean stopCellEditing() {
	// If the editor returns false, no listener is notified and false is returned to the tree.
	if (editor.stopCellEditing()){
	    Enumeration e = cellListeners.elements();
	    while (e.hasMoreElements()){
		if (changeEvent == null){
		    changeEvent = new ChangeEvent(this);
		}
		CellEditorListener listener = (CellEditorListener)e.nextElement();
		listener.editingStopped(changeEvent);
	    }
	    return true;
	}
	return false;
    }

    /**
     * Cancel is passed on unconditionally. Registered listeners are then notified through
     * editingCanceled.
     */
    public void cancelCellEditing() {
	editor.cancelCellEditing();
	Enumeration e = cellListeners.elements();
	while (e.hasMoreElements()){
	    if (changeEvent == null){
		changeEvent = new ChangeEvent(this);
	    }
	    CellEditorListener listener = (CellEditorListener)e.nextElement();
	    listener.editingCanceled(changeEvent);
	}
    }

    public void addCellEditorListener(CellEditorListener l) {
	JCCellEditorListener listener = new JCCellEditorToCellEditorListener(l);
	cellListeners.add(l);
	jcCellListeners.add(listener);
	editor.addCellEditorListener(listener);
    }

    public void removeCellEditorListener(CellEditorListener l) {
	// Matches by identity and steps back after each removal, so duplicate registrations are all
	// removed from both lists and from the editor.
	for (int i=0; i<cellListeners.size(); i++){
	    if (l == cellListeners.elementAt(i)){
		cellListeners.remove(i);
		JCCellEditorListener jcCellListener = (JCCellEditorListener)jcCellListeners.remove(i);
		editor.removeCellEditorListener(jcCellListener);
		i--;
	    }
	}
    }

    /**
     * The selected colors here are the tree's ordinary background and foreground; the cast needs
     * the stored component to be the JTree.
     */
    public Color getSelectedBackground(){
	return ((JTree)component).getBackground();
    }

    public Color getSelectedForeground(){
	return ((JTree)component).getForeground();
    }

    public Insets getMarginInsets(){
	return ((JTree)component).getInsets();
    }

    public Insets getBorderInsets(){
	return ((JTree)component).getInsets();
    }

    public class JCCellEditorToCellEditorListener implements JCCellEditorListener {

	protected CellEditorListener cellListener;
	public JCCellEditorToCellEditorListener(CellEditorListener cellListener){
	    this.cellListener = cellListener;
	}

	public void editingStopped(JCCellEditorEvent e){
	    cellListener.editingStopped(new ChangeEvent(e.getSource()));
	}

	public void editingCanceled(JCCellEditorEvent e){
	    cellListener.editingCanceled(new ChangeEvent(e.getSource()));
	}
    }
}
