package com.klg.jclass.util.swing;

import com.klg.jclass.util.JCListenerList;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;
import com.klg.jclass.util.value.JCValueModel;
import com.klg.jclass.util.value.ObjectValueModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * A SpinBox is an interface that allows the user to choose a value
 * from an ordered sequence.  A spin box typically presents the value
 * using a text representation in a text field and presents two arrow
 * buttons that allow the user to increase or decrease the value.
 * <P>AbstractSpinBox is an L&F-enabled, JavaBeans component that provides a
 * SpinBox.  The user can increase the value by clicking the
 * top arrow button and decrease the value by clicking the
 * bottom arrow button.  The user can also supply custom editors.
 *
 * <P> This implementation is <B>incomplete</B>.  To use it, you <B>must</B>
 * implement the following abstract methods:
 * <UL>
 * <LI> <code>spinUp()</code> 
 * <P><DD> Returns the value directly following the current value with respect
 * to the collection of values being spun through.
 * <P><LI> <code>spinDown()</code> 
 * <P><DD> Returns the value directly preceding the current value with respect
 * to the collection of values being spun through.
 * <P> <LI> <code>checkArrowButtons()</code>
 * <P><DD> This method is called when the up or the down spin arrow
 * has been clicked, or when the user has clicked on the
 * spin box and is editing it.  Implementors
 * should activate or inactivate these buttons based upon
 * the current value of the box.  (For example, if a spin box
 * is counting numbers from 1 to 10, a check in this method
 * should make sure that if the user types in the number 5 as
 * the value, both the up and down arrows should be enabled.  If
 * the number 1 is typed, the down arrow should be disabled.  If
 * the number 10 is typed, the up arrow should be disabled.)
 * </UL>
 */
public abstract class AbstractSpinBox extends JComponent {

    protected JCSpinBoxEditor editor;
    protected JCSpinBoxRenderer renderer;
    protected boolean continuousScroll = false;
    protected JPanel renderPanel = new JPanel(new BorderLayout());
    protected JButton downArrow, upArrow;
    protected boolean arrowKeySpinningAllowed = true;
    protected Listener l = new Listener();
    protected RendererListener rl = new RendererListener();
    private static boolean TRACE = false;
    protected Timer buttonTimer;
    protected JButton currentButton = null;
    protected JCValueModel valueModel;
    protected JCListenerList valueListeners;
    protected boolean editable = true;
    protected static boolean editorIsValidateRoot = true;
    protected static final Border metalBorder = new MetalBorder();
    protected static final Dimension defaultPreferredSize = new Dimension(1, 1);

    protected static final int NONE = 0;
    protected static final int INCREMENT = 1;
    protected static final int DECREMENT = -1;
    static final int BEGIN = 0;
    static final int END = 1;
    
    /**
     * Constructs a SpinBox with the specified valueModel, editor and renderer.
     */
    public AbstractSpinBox(JCValueModel model, JCSpinBoxEditor editor, JCSpinBoxRenderer renderer) {
        // The public setLayout is a no-op, so the null layout must be set through the superclass;
        // doLayout positions every child by hand.
        super.setLayout(null);
        // The value model is set before the renderer so that setRenderer can build its first
        // component from the model's current value.
        setValueModel(model);
        setEditor(editor);
        setRenderer(renderer);
        // The arrow buttons and the button timer are created last. setContinuousScroll and the
        // mouse listener need the timer, so none of them work before this call.
        configureArrowButtons();
    }

    /**
     * Constructs a SpinBox with the specified valueModel and editor
     * and a default renderer.
     */
    public AbstractSpinBox(JCValueModel model, JCSpinBoxEditor editor) {
        this(model, editor, new DefaultRenderer());
    }
    
    /**
     * Constructs a SpinBox with with a default value of null and
     * an editor that is a text field.
     */
    public AbstractSpinBox() {
        this(new ObjectValueModel(), new DefaultEditor());
    }

    //
    //  API Methods
    //

    // === continuousScroll ===

    /**
     * Set whether the SpinBox should continually spin as long 
     * as the mouse is down on an arrow button.  If the SpinBox is continuously
     * scrolling, the value is spun every 200 milliseconds
     * until the mouse is released or leaves the arrow.<p>
     *
     * If the SpinBox is not continuously scrolling, the SpinBox's model
     * will only change with each mouse press.
     *
     * <P>      Default is false
     */
    public void setContinuousScroll(boolean continuousScroll) {
        this.continuousScroll = continuousScroll;
        // The listener is removed first so that switching on twice never registers it twice on the
        // timer.
        buttonTimer.removeActionListener(l);
        if (continuousScroll)
            buttonTimer.addActionListener(l);
    }
    
    /**
     * Checks if we're scrolling continuously through the value model.
     */
    public boolean isContinuousScroll() {
        return continuousScroll;
    }

    // === UI ===
    public void setUI(ComponentUI ui) {
        super.setUI(ui);
        configureArrowButtons();
    }

    public void updateUI() {
        // Passing null still goes through the overridden setUI, which rebuilds the arrow buttons
        // for the current look and feel.
        setUI(null); // recreates the arrow buttons
    }

    // === ValueModel Listeners ===
    
    /**
     * Add a JCValueListener.
     */
    public void addValueListener(JCValueListener listener) {
        valueListeners = JCListenerList.add(valueListeners, listener); 
    }
    
    /**
     * Remove a JCValueListener.
     */
    public void removeValueListener(JCValueListener listener) {
        valueListeners = JCListenerList.remove(valueListeners, listener);
    }


    // === ValueModel ===
    
    /**
     * Sets the ValueModel that represents the SpinBox maintained by the SpinBox.
     * This is a bound property.
     */
    public void setValueModel(JCValueModel model) {
        JCValueModel old_model = getValueModel();
        // Setting the same model again is a no-op, so its listener is not registered twice.
        if (old_model == model) return;   // no change
        if (old_model != null)
            old_model.removeValueListener(l);
        valueModel = model;
        firePropertyChange("valueModel", old_model, model);
        // The component listens to the model so that it can re-fire valueChanging and valueChanged
        // to its own value listeners.
        if (valueModel != null)
            valueModel.addValueListener(l);
    }
    
    /**
     * Returns the ValueModel that represents the value of the SpinBox maintained
     * by the SpinBox.
     */
    public JCValueModel getValueModel()
    {   return valueModel;      }
    
    /** 
     * Convenience method to set the value of the model.
     */
    public void setValue(Object o) {
        // An unchanged value is not pushed to the model, so the model does not fire a change event
        // for it.
        if (compareToValue(o)) return;
        
        JCValueModel model = getValueModel();
        // A null value is ignored, so this method can never clear the model. Clear it through the
        // model directly.
        if (model == null || o == null) return;
        model.setValue(o);
    }
    
    /** 
     * Convenience method to compare a value to the model's current value.
     * if the parameter is null and the model's value is null, return true.
     * if the parameter is null and the model's value is not null, return false.
     * If the model's value is equal to the argument, it returns true.  Otherwise it
     * returns false.  If there is no model, it returns false.
     */
    public boolean compareToValue(Object compare_value) {
        JCValueModel model = getValueModel();
        if (model == null) return false;
        Object value = model.getValue();
        if (value == null)
        {   if (compare_value == null) return true;
            else return false;
        }

        // The model value's equals decides, so the comparison depends on the model's type. For
        // example, a model holding an Integer 5 compared with the editor text "5" is not equal.
        return value.equals(compare_value);
    }

    // === spin arrows ===
    
    /**
     * Creates the increment arrow button that is displayed above the 
     * decrement arrow component.
     */
    protected JButton createIncrArrow()
    {
        // The arrow style is chosen from the look and feel that is active when the buttons are
        // created. A later look-and-feel change needs updateUI to take effect.
        String lf = UIManager.getLookAndFeel().getID();
        if (lf.equals("Metal")) {
            return new MetalArrowButton(ArrowIcon.UP);
        } else {
            return new ArrowButton(BasicArrowButton.NORTH);
        }
    }

    /**
     * Creates the decrement arrow button that is displayed below the 
     * increment arrow component.
     */
    protected JButton createDecrArrow()
    {
        String lf = UIManager.getLookAndFeel().getID();
        if (lf.equals("Metal")) {
            return new MetalArrowButton(ArrowIcon.DOWN);
        } else {
            return new ArrowButton(BasicArrowButton.SOUTH);
        }
    }

    /**
     * Creates the spin buttons, adds them to this component and
     * sets up the button timer.
     */
    public void configureArrowButtons() 
    {
        // Old buttons are removed first, so repeated calls from setUI do not leave stale arrows
        // inside the component.
        if (upArrow != null) {
            remove(upArrow);
            upArrow = null;
        }
        if (downArrow != null) {
            remove(downArrow);
            downArrow = null;
        }
        // The old timer is stopped so that a running repeat cannot keep spinning after its buttons
        // are gone.
        if (buttonTimer != null)
            buttonTimer.stop();
        buttonTimer = null;


        add(upArrow = createIncrArrow());
        add(downArrow = createDecrArrow());
        // This pushes the component's current enabled state onto the newly created arrows.
        setEnabled(isEnabled());

        // The arrows never take focus, so clicking them leaves focus in the editor.
        upArrow.setRequestFocusEnabled(false);
        upArrow.setPreferredSize(new Dimension(14, 14));
        downArrow.setRequestFocusEnabled(false);
        downArrow.setPreferredSize(new Dimension(14, 14));

        // Removing before adding guarantees exactly one registration of the mouse listener.
        upArrow.removeMouseListener(l);
        downArrow.removeMouseListener(l);
        upArrow.addMouseListener(l);
        downArrow.addMouseListener(l);

        // The timer starts with the listener attached. It keeps it only in continuous mode;
        // otherwise a press spins once through mousePressed.
        buttonTimer = new Timer(200, l);
        if (continuousScroll == false)
            buttonTimer.removeActionListener(l);
        // A zero initial delay makes the first tick fire immediately on press. Later ticks follow
        // every 200 ms.
        buttonTimer.setInitialDelay(0);
    }

    // === requestFocus and setEditable ===

    /**
     * Requests that the editor component for the SpinBox be
     * given the input focus if the SpinBox is editable.  Otherwise
     * the SpinBox itself is given focus.
     */
    public void requestFocus() {
        if (editable) {
            if (editor.getEditorComponent() != null) {
                editor.getEditorComponent().requestFocus();
            }
        } else {
            super.requestFocus();
        }
    }

    /**
     * Specifies whether the SpinBox's value is shown and edited using
     * the SpinBox's editor, or whether the SpinBox's 
     * renderer should be used to create a user interface component 
     * that represents the current value of the SpinBox.
     * <P> This is a bound property.
     */
    public void setEditable(boolean aFlag) {
        // The old value is captured before assignment so the swap and the event happen only on a
        // real change.
        boolean changed = (aFlag != editable);
        editable = aFlag;
        
        if (changed) {
            swapEditorRenderer();
            // Since a change occurred, the previous value is simply the negation of the new one.
            firePropertyChange("editable", !editable, editable);
        }
    }
    
    /**
     * Checks if the SpinBox is editable or not.
     */
    public boolean isEditable()
    {   return editable;      }


    // === enabled state and focus ===

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        
        if (downArrow != null && upArrow != null) {
            downArrow.setEnabled(b);
            upArrow.setEnabled(b);
        }
        // The editor component is only enabled or disabled while it is the shown view.
        if (isEditable() && editor.getEditorComponent() != null) {
            editor.getEditorComponent().setEnabled(b);
        }
    }
    
    public boolean isEnabled()
    {   return super.isEnabled();   }

    public boolean isFocusTraversable() {
        // While editable, focus belongs to the editor component, so the spin box itself is skipped
        // in traversal.
        return !isEditable();
    }

    
    
    // === editor ===

    /**
     * Sets the editor used by the SpinBox.  The editor component is shown
     * while the SpinBox is editable.
     * <P> This is a bound property.
     */
    public void setEditor(JCSpinBoxEditor editor) {
        JCSpinBoxEditor old_editor = this.editor;
        
        // The outgoing editor's component is detached so that two editors are never children at
        // once.
        if (this.editor != null) {
            remove(this.editor.getEditorComponent());
            this.editor.getEditorComponent().removeFocusListener(l);
        }
        this.editor = editor;
        
        if (isEditable()) {

            Component editorc = editor.getEditorComponent();

            // This runs after the new editor is assigned, so the new editor component picks up the
            // current enabled state.
            setEnabled(isEnabled());
            add(editorc);
            editorc.addFocusListener(l);
            editorc.addKeyListener(l);
        }
        
        firePropertyChange("editor", old_editor, editor);

        // The parent is invalidated because the preferred size may change with the new editor.
        if (getParent() != null) getParent().invalidate();
    }
    
    
    /**
     * Returns the editor used by the SpinBox.
     */
    public JCSpinBoxEditor getEditor()
    {   return editor;      }
    

    // === renderer ===    

    /**
     * Sets the renderer used by the SpinBox.  The renderer component is shown
     * while the SpinBox is not editable.
     * <P> This is a bound property.
     */
    public void setRenderer(JCSpinBoxRenderer aRenderer) {
        JCSpinBoxRenderer oldRenderer = renderer;
        Component c;
        
        if (renderer != null) {
            // The old component is obtained by asking the renderer again. This relies on the
            // renderer returning the same component instance, as DefaultRenderer does.
            Component oldComponent = renderer.getComponent(this, null);
            renderPanel.remove(oldComponent);
            oldComponent.removeMouseListener(rl);
        }
        renderer = aRenderer;

        if (getValueModel() != null)
            c = renderer.getComponent(this, getValueModel().getValue());
        else
            c = renderer.getComponent(this, null);
        renderPanel.add(c, "Center");
        c.enableInputMethods(true);
        c.addMouseListener(rl);
        // Removing before adding keeps the render panel a single child when the renderer is
        // replaced while non-editable.
        if (!isEditable()) {
            remove(renderPanel);
            add(renderPanel);
            removeFocusListener(l);
            removeKeyListener(l);
            addFocusListener(l);
            addKeyListener(l);
        }
        firePropertyChange("renderer", oldRenderer, renderer);        

        if (getParent() != null) getParent().invalidate();
    }
    
    /**
     * Returns the renderer used by the SpinBox.
     */
    public JCSpinBoxRenderer getRenderer()
    {   return renderer;      }

    /**
     * Everything from both modes is detached first, then only the side for the current mode is
     * re-attached, so listeners never accumulate across toggles.
     */
    protected void swapEditorRenderer() {
        Component e = editor.getEditorComponent();
        
        remove(e);
        e.removeFocusListener(l);
        e.removeKeyListener(l);
        remove(renderPanel);
        removeFocusListener(l);
        removeKeyListener(l);

        if (isEditable()) {
            // The box itself takes focus only in renderer mode, where it shows the focus look.
            setRequestFocusEnabled(false);
            add(e);
            e.setEnabled(isEnabled());
            e.addFocusListener(l);
            e.addKeyListener(l);
        } else {
            setRequestFocusEnabled(true);
            add(renderPanel);
            addFocusListener(l);
            addKeyListener(l);
        }
        repaint();
    }

    // === arrow buttons ===

    public JButton getDecrementArrow()
    {   return downArrow;   }

    public JButton getIncrementArrow()
    {   return upArrow;   }
    
    /**
     * Returns whether the SpinBox spins in response to presses
     * of the up and down arrow keys.
     */
    public boolean isArrowKeySpinningAllowed() {
        return arrowKeySpinningAllowed;
    }
    

    /**
     * Set whether the SpinBox can be spun by the arrow keys.  If the
     * SpinBox is editable and an arrow key is pressed, any changes made in
     * the editor are still committed even when spinning is not allowed.
     *
     * <P>      Default is true
     */
    public void setArrowKeySpinningAllowed(boolean value) {
        arrowKeySpinningAllowed = value;
    }
    
    // === preferred / minimum / maximum size ===
    protected int preferredWidthOfView() {
        int width;
        if (isEditable())
            width = editor.getEditorComponent().getPreferredSize().width;
        else {
            // Renderer mode needs a value model here; there is no null check on it.
            width = renderer.getComponent(this, getValueModel().getValue()).getPreferredSize().width;
        }
        // This is the view width plus one arrow width.
        return width + upArrow.getPreferredSize().width;    // add the width of the arrow components
    }

    private boolean firstTime = true;
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // The size is computed on the first call or when the default 1x1 size is in place. It is
        // then stored through setPreferredSize, so later calls return the stored value.
        if (size == null || size.equals(defaultPreferredSize) || firstTime) {
            doBorder();
            // Example: editor width 100, arrow width 14, and panel insets 4 + 4. This gives (100 +
            // 14) + 14 + 8 = 136, because the arrow width is included once by preferredWidthOfView
            // and once here.
            size = new Dimension(preferredWidthOfView() + upArrow.getPreferredSize().width
                    + renderPanel.getInsets().left + renderPanel.getInsets().right, preferredHeightOfView());
            setPreferredSize(size);
            firstTime = false;
        }
        return size;
    }

    protected int preferredHeightOfView(){
        int height;
        if (isEditable()){
            height = editor.getEditorComponent().getPreferredSize().height;
        } else {			
            height = renderer.getComponent(this, getValueModel().getValue()).getPreferredSize().height +
                renderPanel.getInsets().top + renderPanel.getInsets().bottom;
        }

        return height;
    }
    
    // === color, font, look-and-feel ===

    public void setBackground(Color background) {
        super.setBackground(background);
    }

    public void setForeground(Color foreground) {
        super.setForeground(foreground);
    }


    public synchronized void doLayout() {
        Dimension size = getSize();

        // The layout height is at least 20. Each arrow takes half of it and is square. Example: a
        // height of 30 gives 15x15 arrows at x = width - 15, and a 30-high view to their left.
        int text_height = 20;
        if (text_height < size.height)
            text_height = size.height;
        int btn_height = text_height / 2;
        int btn_width = btn_height;
        int btn_x = getSize().width - btn_width;

        // The editor and the render panel share the same bounds; only the one matching the current
        // mode is a child.
        editor.getEditorComponent().setBounds(0, 0, getSize().width-btn_width, btn_height*2);
        
        Component rendererComponent;
        if (getValueModel() == null)        // not initialized yet
            rendererComponent = renderer.getComponent(this, null);
        else
            rendererComponent = renderer.getComponent(this, getValueModel().getValue());
        
        renderPanel.setBounds(0, 0, getSize().width-btn_width, btn_height*2);
        doBorder();

        rendererComponent.setFont(getFont());

        upArrow.setBounds(btn_x, 0, btn_width, btn_height);
        downArrow.setBounds(btn_x, btn_height, btn_width, btn_height);

        // The arrow enablement is re-evaluated on every layout, so the arrows match the value even
        // without user input.
        checkArrowButtons();
    }


    /**
     * This applies only in renderer mode. It recolors the renderer component from ComboBox colors
     * so that it looks like a focused combo box.
     */
    protected void doFocusedLook(Graphics g)
    {
        if (isEditable()) return;
        
        Component r;
        if (getValueModel() == null)        // not initialized yet
            r = renderer.getComponent(this, null);
        else
            r = renderer.getComponent(this, getValueModel().getValue());
        String lf = UIManager.getLookAndFeel().getID();
        
        r.setForeground(UIManager.getColor("ComboBox.foreground"));
        r.setBackground(UIManager.getColor("ComboBox.background"));

        // Under Metal, focus is drawn by MetalBorder around the render panel instead.
        if (lf.equals("Metal")) 
        {
            // MetalBorder paints the focus indication
        } 
        else 
        {   
            if (lf.equals("Motif")) 
            {
                g.setColor(UIManager.getColor("activeCaptionBorder"));
                g.drawRect(0, 0, getSize().width-1, getSize().height-1);
            } 
            else 
            {      // WIN and others
                r.setBackground(UIManager.getColor("ComboBox.selectionBackground"));
                r.setForeground(UIManager.getColor("ComboBox.selectionForeground"));
            }
        }
    }

    protected void doNonFocusedLook(Graphics g)
    {
        if (isEditable()) return;

        Component r;
        if (getValueModel() == null)        // not initialized yet
            r = renderer.getComponent(this, null);
        else
            r = renderer.getComponent(this, getValueModel().getValue());
        
        String lf = UIManager.getLookAndFeel().getID();

        r.setBackground(UIManager.getColor("ComboBox.background"));
        r.setForeground(UIManager.getColor("ComboBox.foreground"));

        if (lf.equals("Metal")) {
        } else {
            if (lf.equals("Motif")) {
            } else {
            }
        }

    }
    
    /**
     * The border is chosen on each call, so a look-and-feel change is picked up at the next layout
     * or size computation.
     */
    protected void doBorder()
    {
        String lf = UIManager.getLookAndFeel().getID();

        if (lf.equals("Metal")) {
            renderPanel.setBorder(metalBorder);
        } else {
            renderPanel.setBorder(UIManager.getBorder("ComboBox.border"));
        }
    }

    /**
     * Paints this component and, when it is not editable, applies the
     * focused or non-focused look to the renderer.
     */
    public void paint(Graphics g)
    {
        super.paint(g);

        if (isEditable()) return;

        if (hasFocus()) {
            doFocusedLook(g);
        } else {
            doNonFocusedLook(g);
        }

    }

    
    // === key processing, focus management ===
    
    public void setArrowEnabled(JButton arrow, boolean enabled) {
        // This acts only while the spin box is enabled and the arrow's state actually differs. It
        // clicks the arrow before setting its state.
        if (isEnabled() && arrow.isEnabled() != enabled) {
            arrow.doClick();
            arrow.setEnabled(enabled);
        }
    }

    /**
     * This method makes sure that the up and down spin buttons are enabled
     * when the current value is appropriate.  For example, the down button
     * is disabled when the current value of a SpinBox is the first element 
     * of the collection over which it iterates.  It is usually called 
     * when a user clicks the spin buttons or types a key.
     */
    protected abstract void checkArrowButtons();

    /**
     * Spin the SpinBox up or increment the value of the SpinBox.
     */
    protected abstract Object spinUp();


    /**
     * Spin the SpinBox down or decrement the value of the SpinBox.
     */
    protected abstract Object spinDown();


    /**
     * The event is re-sourced to the spin box for its own listeners. Their veto and any replaced
     * new value are copied back onto the model's event, so the model honors them.
     */
    protected void processValueChanging(JCValueEvent ev)
    {
        JCValueEvent new_ev = new JCValueEvent(this, 
                                ev.getOldValue(), ev.getNewValue());
        
        Enumeration e = JCListenerList.elements(valueListeners);
        while (e.hasMoreElements()) {
            JCValueListener listener = (JCValueListener) e.nextElement();
            listener.valueChanging(new_ev);
        }

        ev.setAllowChange(new_ev.getAllowChange());
        ev.setNewValue(new_ev.getNewValue());
    }

   protected void processValueChanged(JCValueEvent ev)
   {
        // No veto is possible after the change, so nothing is copied back.
        JCValueEvent new_ev = new JCValueEvent(this, 
                                ev.getOldValue(), ev.getNewValue());
        
        Enumeration e = JCListenerList.elements(valueListeners);
        while (e.hasMoreElements()) {
            JCValueListener listener = (JCValueListener) e.nextElement();
            listener.valueChanged(new_ev);
        }
    }

    protected void handleKeyPressed(KeyEvent e)
    { }

    /**
     * Leaving the editor commits its item to the model, so typed text is not lost.
     */
    protected void processFocusLost(FocusEvent e)
    {
        if (isEditable()) {
            setValue(editor.getItem());
            checkArrowButtons();
        }
    }

    /**
     * Deliberately ignored, because doLayout places the editor, render panel and arrows at fixed
     * positions. Use super.setLayout internally.
     */
    final public void setLayout(LayoutManager mgr) { }

    class RendererListener implements MouseListener, Serializable {
        public void mouseClicked(MouseEvent e) {
            AbstractSpinBox.this.requestFocus();
        }
        
        public void mouseEntered(MouseEvent e) {
        }
        
        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }
    }
    
    /**
     * Listen to all the components in the SpinBox.
     */
    class Listener implements KeyListener, MouseListener, ActionListener, 
            JCValueListener, FocusListener, Serializable {
        
        // === MouseListener ===
        
        public void mouseClicked(MouseEvent e) {
        }

        /**
         * Re-entering the still-pressed button resumes the repeat that mouseExited paused.
         */
        public void mouseEntered(MouseEvent e) {
            JButton button = (JButton)e.getSource();
            if (button.isEnabled() && button.equals(currentButton)) {
                if (currentButton.getModel().isPressed()) {
                    buttonTimer.start();
                }
            }
        }

        public void mouseExited(MouseEvent e) {
            if(((JButton)e.getSource()).equals(currentButton) && 
                    currentButton.getModel().isPressed()) {
                buttonTimer.stop();
            }
        }

        public void mousePressed(MouseEvent e) {
            currentButton = (JButton) e.getSource();
            // If continuous scrolling is off, the timer has no listener, so the single spin is
            // done by calling actionPerformed directly.
            buttonTimer.start();
            if(continuousScroll == false)
                actionPerformed(null);
            requestFocus();
        }

        public void mouseReleased(MouseEvent e) {
            // Clearing the button makes any already queued timer tick return without spinning.
            currentButton = null;
            if (buttonTimer.isRunning()) {
                buttonTimer.stop();
            }
            AbstractSpinBox.this.repaint();
        }
        
        // === KeyListener ===
        public void keyTyped(KeyEvent e) { }
        
        public void keyPressed(KeyEvent e)
        {
            Object new_obj = null;
            int kc = e.getKeyCode();
            
            switch (kc) {
                case KeyEvent.VK_ENTER:
                case KeyEvent.VK_ESCAPE:
                {
                    // Enter and Escape both commit the editor's text only when it differs from the
                    // model.
                    if (editable == true) {
                        if (compareToValue(editor.getItem()) == false) {
                            setValue(editor.getItem());
                            checkArrowButtons();
                        }
                    }
                    break;
                }

                case KeyEvent.VK_UP:
                {
                    // Edited text is committed before spinning, so the spin starts from what the
                    // user typed. This happens even when arrow-key spinning is off.
                    if (AbstractSpinBox.this.editable == true) {
                        if (compareToValue(editor.getItem()) == false) {
                            setValue(editor.getItem());
                        }
                    }
                    // A disabled arrow also blocks the key, so keys cannot spin past the range
                    // ends that checkArrowButtons enforces.
                    if (upArrow.isEnabled() && arrowKeySpinningAllowed) {
                        new_obj = spinUp();
                        // The key is consumed only when a spin happened, so the editor does not
                        // also act on it.
                        e.consume();
                        setValue(new_obj);
                        checkArrowButtons();
                    }
                    break;
                }

                case KeyEvent.VK_DOWN:
                {
                    if (editable == true) {
                        if (compareToValue(editor.getItem()) == false) {
                            setValue(editor.getItem());
                        }
                    }
                    if (downArrow.isEnabled() && arrowKeySpinningAllowed) {
                        new_obj = AbstractSpinBox.this.spinDown();
                        e.consume();
                        setValue(new_obj);
                        checkArrowButtons();
                    }
                    break;
                }
                
                default:
                    handleKeyPressed(e);
            }            
        }

        
        public void keyReleased(KeyEvent e) { }
        
        // === ActionListener ===

        public void actionPerformed(ActionEvent ev) {
            Object new_value = null;
            
            // Late timer ticks after release, and clicks on disabled arrows, do nothing.
            if (currentButton == null || currentButton.isEnabled() == false) 
            {   
                return;
            }

            if (TRACE) System.out.println("Spin.actionPerformed()");

            
            if (upArrow.equals(currentButton)) {
                if (editable == true) {
                    if (compareToValue(editor.getItem()) == false) {
                        setValue(editor.getItem());
                    }
                }
                new_value = spinUp();
            } else if (downArrow.equals(currentButton)) {
                if (editable == true) {
                    if (compareToValue(editor.getItem()) == false) {
                        setValue(editor.getItem());
                    }
                }
                new_value = spinDown();
            } else
                return; // should be unable to get here
                
            if (TRACE) System.out.println("\tabout to check arrow buttons");
            setValue(new_value);
            checkArrowButtons();
            if (TRACE) System.out.println("\tarrow buttons checked");
            // The timer is restarted after each spin, so the next repeat is measured from the end
            // of this step.
            buttonTimer.start();
        }
        
        // === JCValueListener ===
        
        public void valueChanging(JCValueEvent event)
        {
            processValueChanging(event);
        }
        
        
        public void valueChanged(JCValueEvent event)
        {
            processValueChanged(event); 
        }
        
        // === FocusListener ===

        public void focusGained(FocusEvent event) {
            repaint();
        }
        
        public void focusLost(FocusEvent event)
        {
            processFocusLost(event);
            repaint();
        }
    }


    /**
     * This icon is 6 wide and 4 high. It draws three rows of 5, 3 and 1 pixels, widest at the top
     * for DOWN and at the bottom for UP.
     */
    static class ArrowIcon implements Icon, Serializable {
        public static final int UP = 0;
        public static final int DOWN = 1;
        int direction;

        public ArrowIcon(int direction) {
            this.direction = direction;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            int iconWidth = getIconWidth();

            Color foreground = c.getForeground();
            // The cast assumes the icon is only painted on a JComponent, which holds for the arrow
            // buttons here.
            if (!((JComponent)c).isEnabled())
                foreground = UIManager.getColor("Button.disabledText");
            g.setColor(foreground);
    
            // The translation is undone at the end so that the caller's graphics origin is
            // unchanged.
            g.translate(x, y);
            if (direction == DOWN) {
                g.drawLine(0, 0, iconWidth - 2, 0);
                g.drawLine(1, 1, 1 + (iconWidth - 4), 1);
                g.drawLine(2, 2, 2 + (iconWidth - 6), 2);
            } else {
                g.drawLine(2, 0, 2 + (iconWidth - 6), 0);
                g.drawLine(1, 1, 1 + (iconWidth - 4), 1);
                g.drawLine(0, 2, iconWidth - 2, 2);
            }
            g.translate(-x, -y);
        }


        public int getIconWidth() {
            return 6;
        }

        public int getIconHeight() {
            return 4;
        }
    }


    /**
     * A default (simple) editor that appears as a text field.
     */
    static class DefaultEditor extends JTextField implements JCSpinBoxEditor {
        public Component getEditorComponent() {
            return this;
        }
        
        /**
         * Sets the item that should be edited.
         */
        public void setItem(Object anObject) {
            if (anObject == null)
                setText("");
            else
                setText(anObject.toString());
        }
        
        /**
         * Returns the edited item from the TextField.
         */
        public Object getItem(){
            return getText();
        }
    }

    /**
     * A simple renderer that uses a JLabel.
     */
    static class DefaultRenderer extends JLabel implements JCSpinBoxRenderer {
        public DefaultRenderer() {
            setOpaque(true);
        }

        /**
         * This static flag is shared by every DefaultRenderer instance.
         */
        public boolean isValidateRoot() {
            return editorIsValidateRoot;
        }

        public Component getComponent(AbstractSpinBox spinBox, Object value) {
            if (value != null)
                setText(value.toString());
            else
                setText(" ");
            return this;
        }
    }
    
    public class MetalArrowButton extends JButton {
        public MetalArrowButton(int direction) {
            super(new ArrowIcon(direction));
        }

        public boolean isFocusTraversable() {
            return false;
        }
    }	

    public class ArrowButton extends BasicArrowButton implements Serializable {
        public ArrowButton(int direction) {
            super(direction);
        }

        public boolean isFocusTraversable() {
            return false;
        }
    }	
 
    /**
     * Draws an etched border in Metal colors around the renderer, with a
     * focus rectangle when the spin box has the focus.  When disabled, a
     * plain shadow rectangle is drawn.
     */
    public static class MetalBorder extends AbstractBorder implements UIResource, Serializable {
        /**
         * This shared instance gives a 4-pixel inset on every side, leaving room for the etched
         * edge and the focus rectangle at offset 2.
         */
        protected static Insets borderInsets =  new Insets(4, 4, 4, 4);

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            if (c.isEnabled()) {
                g.translate(x, y);
                g.setColor(MetalLookAndFeel.getControlDarkShadow());
                // Two rectangles offset by one pixel produce the etched look. The two corner lines
                // then blend the crossing points into the control color.
                g.drawRect(0, 0, w-2, h-2);

                g.setColor(MetalLookAndFeel.getControlHighlight());
                g.drawRect(1, 1, w-2, h-2);

                g.setColor(MetalLookAndFeel.getControl());
                g.drawLine(0, h-1, 1, h-2);
                g.drawLine(w-1, 0, w-2, 1);
                
                g.translate(-x, -y);
                // the bordered component is the render panel; its parent is the spin box
                if (c.getParent().hasFocus()) {
                    g.setColor(MetalLookAndFeel.getFocusColor());
                    g.drawRect(x+2, y+2, w-6, h-6);
                }                
            } else { // disabled
                g.translate(x, y);
                g.setColor(MetalLookAndFeel.getControlShadow());
                g.drawRect(0, 0, w-1, h-1);
            }
        }
        
        public Insets getBorderInsets(Component c)       {return borderInsets;}
    }
}
