package com.klg.jclass.util.swing;

import com.klg.jclass.util.JCDebug;
import com.klg.jclass.util.JCListenerList;
import com.klg.jclass.util.Version;
import com.klg.jclass.util.value.JCValueEvent;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * JCSpinBox is a Swing version of the SPINBOX widget. It provides the
 * capability of choosing between a set of objects and those
 * objects can be of any type.
 *
 * <p> JCSpinBox is instantiated with any of its constructors,
 * each of which summarised below with a brief description.
 * <ul>
 * <li> JCSpinBox(JCSpinBoxModel) allow creating a new instance with managing its own
 *   couple of properties; value and possible data set.  In this case it treats those properties
 *   as a single one.  Use other constructors to manage the value property
 *   separately.
 * <li> JCSpinBox(Object[]) initialize a new control with the given array of
 *   objects as its selectable data set.
 * <li> JCSpinBox(Vector) initialize a new control with the given Vector of
 *   objects as its selectable data set.
 * <li> JCSpinBox() instantiate a new control with a default data set.
 * </ul>
 *
 */
public class JCSpinBox extends AbstractSpinBox implements ItemSelectable {

    protected JCSpinBoxModel                    model;
    protected JCListenerList                    itemListeners = null;
    protected JCListenerList                    actionListeners = null;
    protected String                            actionCommand = "spinBoxChanged";
    protected ListDataListener                  listDataListener = new ListListener();
    /**
     * True only inside modelChanged while the editor and renderer are being refreshed.
     */
    protected boolean                           modelChanging = false;

    /**
     *  creates a KeySelectionManager for this JCSpinBox. This is equivalent
     * to the following code:
     * <code>spinBox.setKeySelectionManager(new JCSpinBox.KeySelectionManager() {
     *  public int selectionForKey(char aKey, JCSpinBoxModel aModel) {
     *  //return selected index
     * }
     * });
     * </code>
     *
     */
    public interface KeySelectionManager {
        /**
         * Given aKey and a model, find the selection that should match.
         * Return the index of the item to select, or -1 if none exists.
         * @param aKey a character to find in the model's elements.
         * @param aModel the data model to search the element in.
         *
         */
        public int selectionForKey(char aKey, JCSpinBoxModel aModel);
    }


    protected KeySelectionManager keySelectionManager;
    protected Object lastSelectedItem = null;
    /** If true, it is the first time the spinbox is painted **/
    protected boolean firstPaint = true;

    /**
     * Instantiate a new spin box control with the given model for its value
     * and data set.
     * @param aModel the model for this control's value and dataset.
     */
    public JCSpinBox(JCSpinBoxModel aModel) {
        super();
        setModel(aModel);
        setOpaque(true);
        updateUI();
    }

    /**
     * Instantiate a new spin box control with the given array of objects
     * as its data set. It uses the default model for its value and a
     * DefaultSpinBoxModel created with the given array of objects.
     * @param items the list of items to use for the control's data set.
     */
    public JCSpinBox(Object[] items) {
        super();
        setModel(new DefaultSpinBoxModel(items));
        updateUI();
    }

    /**
     * Instantiate a new spin box control with the given Vector of objects
     * as its data set. It uses the default model for its value and a
     * DefaultSpinBoxModel created with the given Vector of objects.
     * @param items the list of items to use for the control's data set.
     */
    public JCSpinBox(Vector items) {
        super();
        setModel(new DefaultSpinBoxModel(items));
        updateUI();
    }

    /**
     * Instantiate a new "empty" control with the default model for both
     * the value and data set.
     */
    public JCSpinBox() {
        super();
        setModel(new DefaultSpinBoxModel());
        updateUI();
    }

    /**
     * Performs control painting.
     * @param g context in which to draw the graphics.
     */
    public void paint(Graphics g) {
        // On the first paint of a non-editable box, the model's selection (or item 0 if there is
        // none) goes through setValue so the shown value and the model agree. Editable boxes skip
        // this and the flag stays set.
        if (!isEditable() && firstPaint) {
            firstPaint = false;
            Object value = getModel().getSelectedItem();
            if (value == null)
                value = getItemAt(0);
            setValue (value);
        }
        super.paint(g);
    }

    /**
     * Wraps past the last item to item 0. With no selection the index is -1, so this returns item
     * 0. Example: with 3 items and index 2 selected, item 0 is returned.
     */
    protected Object spinUp() {
        int i = getSelectedIndex();
        if (++i < getItemCount()) {
            JCDebug.println("spinbox", "spinUp = " + getItemAt(i));
            return getItemAt(i);
        } else {
            JCDebug.println("spinbox", "spinUp = " + getItemAt(0));
            return getItemAt(0);
        }
    }

    /**
     * Wraps below item 0 to the last item. With no selection (-1) this also returns the last item.
     * Example: with 3 items and index 0 selected, item 2 is returned.
     */
    protected Object spinDown() {
        int i = getSelectedIndex();
        if (--i >= 0) {
            JCDebug.println("spinbox", "spinDown = " + getItemAt(i));
            return getItemAt(i);
        } else {
            JCDebug.println("spinbox", "spinDown = " + getItemAt(getItemCount() - 1));
            return getItemAt(getItemCount() - 1);
        }
    }

    /**
     * Returns an array containing the values of the selected item. If the
     * <i>selectedItem</i> is null, an empty array is returned; otherwise
     * an array with a single value is returned.  This is provided mainly
     * to satisfy the method signature needed to implement the
     * <code>ItemSelectable</code> interface.
     * @return the selected value in an array, or an empty array if
     * <i>selectedItem</i> is null.
     */
    public Object[] getSelectedObjects() {
        Object selectedObject = getSelectedItem();
        if (selectedObject == null)
            return new Object[0];
        Object result[] = new Object[1];
        result[0] = selectedObject;
        return result;
    }



    /**
     * Processes value change in the spinbox throwing a value change event and 
     * setting the value in the model, if one exists.
     * @param e The event to process.
     */
    protected void processValueChanged(JCValueEvent e) {
        // While modelChanged is pushing the model's selection into the view, the model is not set
        // again and the event is not passed to super.
        if (modelChanging) {
            JCDebug.println("spinbox", "valueChanged returns");
            return;
        }
        JCDebug.println("spinbox", "valueChanged setting selected item");
        // The model is updated before super handles the event, so code reacting to the event sees
        // the new selection.
        model.setSelectedItem(e.getNewValue());
        super.processValueChanged(e);
    }

    /*
     * (non-Javadoc)
     * @see com.klg.jclass.util.swing.AbstractSpinBox#checkArrowButtons()
     */
    protected void checkArrowButtons() {
    }

   /**
    *
    * @param string (deprecated)
    */
    public void setAbout(String string) {}

    /**
    * Return the about string for this component
    * @return The About string for this widget.
    */
    public String getAbout() {
        return Version.getVersionString();
    }

    /**
     * Sets the model to be used with this SpinBox. If the control is not
     * editable, its value is set to the first entry of the data set.
     * @param aModel the model to be used with this control.
     */
    public void setModel(JCSpinBoxModel aModel) {
        // The listener moves from the old model to the new one, so changes in the old model stop
        // reaching this box. aModel must be non-null. The property change fires before the new
        // listener is attached. A non-editable box then selects element 0 through setValue.
        JCSpinBoxModel old_model = model;
        if (model != null)
            model.removeListDataListener(listDataListener);
        model = aModel;
        firePropertyChange ("model", old_model, model);
        model.addListDataListener(listDataListener);
        if (!isEditable())
            setValue(model.getElementAt(0));
        invalidate();
    }

    /**
     * Gets the <code>DataModel</code> that provides the control with
     * entries for its data set and value. 
     */
    public JCSpinBoxModel getModel() {
        return model;
    }

    /** Returns the item at the specified index in the SpinBox's
        data model. */
    public Object getItemAt(int index) {
        return model.getElementAt(index);
    }

    /** Returns the number of items in the control. */
    public int getItemCount() {
        return model.getSize();
    }

    /**
     * Sets the object that translates a keystroke into a control selection.
     * @param aManager an object than implements the <code>KeySelectionManager
     * </code> interface.
     * @see JCSpinBox$KeySelectionManager
     * @see getKeySelectionManager
     */
    public void setKeySelectionManager(KeySelectionManager aManager) {
        keySelectionManager = aManager;
    }

    /**
     * Returns the current selection manager responsible for responding
     * to keyboard input for this control.
     * @see setKeySelectionManager
     */
    public KeySelectionManager getKeySelectionManager() {
        return keySelectionManager;
    }

    /**
     * Sets the selected item in the SpinBox to adjust to
     * a keystroke.  The selection manager searches, starting after the current
     * selection, for the next item that begins with the specified key. If no such item
     * is found, the selection is not changed. selectWithKeyChar() returns
     * true if a selection has changed, false otherwise.
     * @return true if a selection has changed, false otherwise.
     */
    public boolean selectWithKeyChar(char keyChar) {
        int index;

        // The default manager is created on first use and then kept.
        if (keySelectionManager == null) {
            keySelectionManager = new DefaultKeySelectionManager();
        }

        index = keySelectionManager.selectionForKey(keyChar, getModel());

        if (index != -1) {
            setSelectedIndex(index);
            return true;
        } else
            return false;
    }

    /**
     * Sets the selected index of the control. Notifies observers of
     * the change of value.
     * @param index an int specifying the data set index in the control to select
     */
    public void setSelectedIndex(int index) {
        // -1 clears the selection. Any other index outside 0..size-1 throws.
        int           size = model.getSize();

        if (index == -1) {
            setSelectedItem(null);
        } else if (index < -1 || index >= size) {
            throw new IllegalArgumentException("setSelectedIndex: " + index + " out of bounds");
        } else {
            setSelectedItem (model.getElementAt(index));
        }
    }

    /**
     * Gets the index of the currently selected item in the data set.
     * @return the selected index in the control, -1 if no selection was made.
     */
    public int getSelectedIndex() {
        // Matches with equals against each element, so with duplicate equal items the first index
        // wins. A null selection gives -1.
        Object       sObject = model.getSelectedItem();
        int          i,c;
        Object       obj;

        for (i = 0, c = model.getSize(); i < c; i++) {
            obj = model.getElementAt(i);
            if (obj.equals(sObject))
                return i;
        }
        return -1;
    }


    /** Sets the selected item in the SpinBox.
        This method should be used only after the control items have been initialized
        through either addItem() or through
        an instantiation constructor.  Notifies observers of the change of value.
        * @param item the selected item
        */
    public void setSelectedItem(Object item)
    {
        setValue (item);
    }

    /**
     * Gets the currently selected item.  Usually, the "item" returned should
     * be a String, but if the user has defined a custom editor and renderer
     * class to handle complex data types, this may return the respective object.
     * @return the selected Object
     */
    public Object getSelectedItem() {
        return model.getSelectedItem();
    }

    /**
     * Inserts the given object as an element at the given index to the current
     * data set.This happens only if the data model is a JCSpinBoxMutableModel.
     * Otherwise it will throw an exception.
     * @param obj the item to add to the list
     * @param index the item's index on its data set
     */
    public void insertItemAt(Object obj, int index)
    {
        checkSpinBoxMutableModel();
        ((JCSpinBoxMutableModel)model).insertElementAt(obj,index);
    }

    /**
     * Adds the given object as a new element at end of a current data set.
     * This happens only if the data model is a JCSpinBoxMutableModel.
     * Otherwise it will throw an exception.
     * @param obj the item to add to the list
     */
    public void addItem(Object obj)
    {
        checkSpinBoxMutableModel();
        ((JCSpinBoxMutableModel)model).addElement(obj);
    }

    /**
     * Removes the given object from the current data set.
     * This happens only if the data model is a JCSpinBoxMutableModel.
     * Otherwise it will throw an exception.
     * @param obj the item to remove from the list
     */
    public void removeItem(Object obj)
    {
        checkSpinBoxMutableModel();
        ((JCSpinBoxMutableModel)model).removeElement(obj);
    }

    /**
     * Removes an existing item from the current data set based on the
     * given index.
     * This happens only if the data model is a JCSpinBoxMutableModel.
     * Otherwise it will throw an exception.
     * @param anIndex the index of the item to remove from the list
     */
    public void removeItemAt(int anIndex)
    {
        checkSpinBoxMutableModel();
        ((JCSpinBoxMutableModel)model).removeElementAt(anIndex);
    }

    /**
     * Removes all the items from the data set.
     * This happens only if the data model is a JCSpinBoxMutableModel.
     * Otherwise it will throw an exception.
     */
    public void removeAllItems ()
    {
        checkSpinBoxMutableModel();
        JCSpinBoxMutableModel mutemodel = (JCSpinBoxMutableModel)model;
        int i, size = mutemodel.getSize();
        // A DefaultSpinBoxModel can clear itself; other models are emptied one element at a time.
        if (mutemodel instanceof DefaultSpinBoxModel)
            ((DefaultSpinBoxModel)mutemodel).removeAllElements();
        else {
            Object obj;
            // Always removes element 0 because each removal shifts the rest down. size is read
            // once before the loop.
            for (i = 0; i < size; i++) {
                obj = mutemodel.getElementAt(0);
                mutemodel.removeElement(obj);
            }
        }
    }

    /**
    * Adds an item listener.  Item events are sent in response to user interaction
    * with the box and generally represents value changes.
    * @param l  the item listener to be added.
    */
    public void addItemListener (ItemListener l) {
        itemListeners = JCListenerList.add(itemListeners, l);
    }

    /**
    * Removes an item listener.
    * @param l  the item listener to be removed.
    */
    public void removeItemListener (ItemListener l) {
        itemListeners = JCListenerList.remove(itemListeners, l);
    }

    /**
    * Adds an action listener.
    * @param l  the action listener to be added.
    */
    public void addActionListener (ActionListener l) {
        actionListeners = JCListenerList.add(actionListeners, l);
    }

    /**
    * Removes an action listener.
    * @param l  the action listener to be removed.
    */
    public void removeActionListener (ActionListener l) {
        actionListeners = JCListenerList.remove(actionListeners, l);
    }

    /**
    * Sets the action command string for this widget.
    * @param aCommand  the action command to use.
    */
    public void setActionCommand (String aCommand) {
        actionCommand = aCommand;
    }

    /**
    * Returns the action command for this widget.
    * @return actionCommand  the action command in use.
    */
    public String getActionCommand () {
        return actionCommand;
    }

    /**
     * This method computes and returns the width that this view should
     * be constrained to so that every item of the data set fits.
     *
     * @return The width in pixels that the view should be constrained to.
     */
    protected int preferredWidthOfView() {
        Component ec;
        // Widths start at a 10 pixel floor, and rendered items get 8 extra pixels. Example:
        // non-editable items 30 and 55 pixels wide give 63.
        int maxWidth = 10;

        for (int index = 0; index < getItemCount(); ++index) {
            if (isEditable()) {
                editor.setItem(getItemAt(index));
                ec = editor.getEditorComponent();
                maxWidth = Math.max(maxWidth, ec.getPreferredSize().width);
            } else {
                ec = renderer.getComponent(this, getItemAt(index));
                maxWidth = Math.max(maxWidth, ec.getPreferredSize().width + 8);
                }
        }
        // Measuring left the last item in the editor or renderer, so the current value is put
        // back.
        if (isEditable()) {
            editor.setItem(valueModel.getValue());
        } else {
            renderer.getComponent(this, valueModel.getValue());
        }

        return maxWidth;
    }


    /**
     * Mutating methods throw InternalError, not an exception, when the model is not a
     * JCSpinBoxMutableModel.
     */
    protected void checkSpinBoxMutableModel() {
        if ( !(model instanceof JCSpinBoxMutableModel))
            throw new InternalError("Cannot use this method with a non-Mutable data model.");
    }


    /**
     * Every add, remove or contents change in the model is handled the same way, by modelChanged.
     */
    class ListListener implements ListDataListener, Serializable {
        public void intervalAdded(ListDataEvent e) {
            modelChanged();
        }
        public void intervalRemoved(ListDataEvent e) {
            modelChanged();
        }
        public void contentsChanged(ListDataEvent e) {
            modelChanged();
        }
    }



    class DefaultKeySelectionManager implements KeySelectionManager, Serializable {
        public int selectionForKey(char aKey, JCSpinBoxModel aModel) {
            // Build a string to find
            int currentSelection = -1, i, c;
            Object selectedValue = aModel.getSelectedItem();
            String v;
            String pattern;

            // The current position is found by comparing toString() text, so the first item whose
            // text equals the selection's text counts as current.
            if(selectedValue != null) {
                selectedValue = selectedValue.toString();
                for (i=0, c=aModel.getSize();i<c;i++) {
                    if (selectedValue.equals(aModel.getElementAt(i).toString())) {
                        currentSelection = i;
                        break;
                    }
                }
            }
            // The key is lowercased through a String and compared with each item's lowercased
            // first character, so matching ignores case. Items whose text is empty never match.
            pattern = (""+aKey).toLowerCase();
            aKey = pattern.charAt(0);
            // The search starts just after the current item and wraps, so the current item itself
            // is checked last. Example: items "apple", "avocado", "banana" with "avocado" selected
            // and key 'a': index 2 fails and the wrap finds 0. With no selection the search starts
            // at 0 and the second loop is empty.
            for(i = ++currentSelection, c = aModel.getSize(); i < c; i++) {
                v = aModel.getElementAt(i).toString().toLowerCase();
                if(v.length() > 0 && v.charAt(0) == aKey)
                    return i;
            }
            for(i = 0; i < currentSelection; i++) {
                v = aModel.getElementAt(i).toString().toLowerCase();
                if(v.length() > 0 && v.charAt(0) == aKey)
                    return i;
            }
            return -1;
        }
    }

    /**
     * Refreshes the editor and renderer from the model's selection, then fires item events.
     * modelChanging is raised only around the refresh, so a value event it causes is not written
     * back into the model by processValueChanged.
     */
    protected void modelChanged() {
        modelChanging = true;
        editor.setItem(model.getSelectedItem());
        renderer.getComponent(this,model.getSelectedItem());
        modelChanging = false;
        Object selectedItem = model.getSelectedItem();

        // The previous item is reported DESELECTED only when it was non-null and is a different
        // object (identity, not equals). lastSelectedItem is updated before the SELECTED listeners
        // run.
        if (lastSelectedItem != selectedItem && lastSelectedItem != null) {
            ItemEvent ie = new ItemEvent(this, ItemEvent.ITEM_FIRST,
                                         lastSelectedItem,
                                         ItemEvent.DESELECTED);
            ItemListener listener;
            for (Enumeration e=JCListenerList.elements(itemListeners); e.hasMoreElements(); ) {
                listener = (ItemListener) e.nextElement();
                listener.itemStateChanged(ie);
            }
        }
        lastSelectedItem = selectedItem;
        // Every list data change reports the current non-null item as SELECTED again, even when
        // the selection did not change. ITEM_FIRST is the same id as ITEM_STATE_CHANGED.
        if (selectedItem != null) {
            ItemEvent ie = new ItemEvent(this, ItemEvent.ITEM_FIRST,
                                         selectedItem,
                                         ItemEvent.SELECTED);
            ItemListener listener;
            for (Enumeration e=JCListenerList.elements(itemListeners); e.hasMoreElements(); ) {
                listener = (ItemListener) e.nextElement();
                listener.itemStateChanged(ie);
            }
        }
    }

    /**
     * Processes key pressed events, selecting the item that matches the
     * typed character when the control is not editable.
     * @param e The event to process.
     */
    protected void handleKeyPressed(KeyEvent e) {
        // Editable boxes leave keys to the editor. The event is consumed only when a matching item
        // was selected.
        if (isEditable())
            return;

        if(selectWithKeyChar(e.getKeyChar()))
            e.consume();
    }

}
