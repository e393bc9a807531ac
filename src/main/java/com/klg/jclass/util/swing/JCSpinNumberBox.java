package com.klg.jclass.util.swing;

import com.klg.jclass.util.JCEnvironment;
import com.klg.jclass.util.Version;
import com.klg.jclass.util.value.AbstractValueModel;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueModel;

import java.awt.Component;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;

/**
 * This class is a spin box that only displays numerical inputs. This control
 * is a selector for inputting either floating point or integers. A single
 * JCSpinNumberBox control can't handle both integers and floats simultaneously;
 * this would require two separate JCSpinNumberBox instances.
 *
 */
public class JCSpinNumberBox extends AbstractSpinBox {

    /**
     * Integer operation mode. Used in setOperation()
     * and getOperation() (if its value is equal
     * to this one) to set or get the JCSpinNumberBox operation mode.
     */
    public static final int INTEGER        = 1;
    /**
     * Floating point operation mode. Used in setOperation()
     * and getOperation() (if its value is equal
     * to this one) to set or get the JCSpinNumberBox operation mode.
     */
    public static final int FLOATING_POINT = 2;

    protected int             operation = INTEGER;
    protected NumberFormat    format;
    protected Number          step, max, min;
    /**
     * Shared by all instances and filled on the first getValueClass call.
     */
    static Class numberClass = null;

    /**
     * Default constructor. Set the minimum and maximum values to their defaults,
     * Long.MIN_VALUE and Long.MAX_VALUE, respectively.
     */
    public JCSpinNumberBox () {
        super();
        format = NumberFormat.getNumberInstance();
        // Defaults are step 1 and the full long range, so values are bounded only by long limits
        // until setValueRange is called.
        step = new Integer(1);
        max = new Long(Long.MAX_VALUE);
        min = new Long(Long.MIN_VALUE);
        // set the editor and model, using defaults
        setEditor(new NumberEditor(this));
        setValueModel(new NumberModel());
    }

    /**
    * Sets the operation, one of INTEGER or FLOATING_POINT.
    */
    public void setOperation(int operation) {
        if (operation != INTEGER && operation != FLOATING_POINT)
            throw new IllegalArgumentException ("operation must be one of " +
                    "INTEGER or FLOATING_POINT");
        // if operation is already set to this value, we're done
        if(this.operation == operation)
            return;
        int old_operation = this.operation;
        this.operation = operation;
        firePropertyChange ("operation", old_operation, operation);
    }

    /**
     *  Returns the operation, one of INTEGER or
     *        FLOATING_POINT.
     */
    public int getOperation () {
        return operation;
    }

    /**
     * (deprecated)
     * @param string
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
     * Sets the step by which the spin button increments the current value.
     * @param step the new step
     */
    public void setSpinStep(Number step) {
        this.step = step;
    }

    /**
     * Gets the step by which the spin box increments.
     * @return the current step
     */
    public Number getSpinStep() {
        return step;
    }


    /**
     * Sets the value to the given Number. If the value is outside of the
     * min/max range, the value remains unchanged and no ValueChangeEvent
     * is thrown.
     * @param value The Number to set
     */
    public void setValue(Number value) {
        // null is always accepted and clears the value. Out-of-range values are dropped silently.
        // A value that compares equal to the current one is not set, so no event fires. In INTEGER
        // mode 2.7 equals a current 2, since both become 2 as longs.
        if (value == null || (compare (value, max) <= 0 && compare(value, min) >= 0)) {
            Number thisvalue = (Number)valueModel.getValue();
            if (thisvalue == null || compare(value, thisvalue) != 0)
                valueModel.setValue(value);
        }
    }

    /**
     * Retrieve the current value in Number form.
     * @return The value in the text field as a Number
     */
    public Number getValue() {
        return (Number)valueModel.getValue();
    }

    /**
     * setValueRange sets the min and max values of the
     * control. If user explicitly set it, they will never be beyond this range.
     * @param minimum Number - specified minimum value
     * @param maximum Number - specified maximum value
     */
    public void setValueRange (Number minimum, Number maximum) {
        // min equal to max is allowed. The current value is not checked against the new range.
        if (compare(minimum, maximum) > 0) {
            throw new IllegalArgumentException ("Min must be less than Max");
        }
        max = maximum;
        min = minimum;
    }

    /**
     * setValueRange sets the min and max values of the
     * control. If user explicitly set it, they will never be beyond this range.
     * @param range the minimum and maximum values of this range.
     */
    public void setValueRange(Range range) {
        setValueRange(range.min, range.max);
    }

    /**
     * Gets the maximum allowed value; larger values are never accepted by the
     * spin box.
     * @see setValueRange
     * @return maximumValue
     */
    public Number getMaximumValue() {
        return max;
    }

    /**
     * Gets the minimum allowed value; smaller values are never accepted by the
     * spin box.
     * @see setValueRange
     * @return minimumValue
     */
    public Number getMinimumValue() {
        return min;
    }

    /**
     * This method sets the number format for the number box value display/
     * parsing.
     * @param format The number format for the number box; must be non-null
     */
    public void setNumberFormat(NumberFormat format) {
        if (format != null) {
            this.format = format;
        } else {
            throw new NullPointerException("NumberFormat must be non-null");
        }
    }


    /**
     * Gets the current number format for this number box.
     */
    public NumberFormat getNumberFormat () {
        return format;
    }


    /**
     * (non-Javadoc)
     * @see com.klg.jclass.util.swing.AbstractSpinBox#checkArrowButtons()
     */
    protected void checkArrowButtons () {
        Number value = (Number)valueModel.getValue();
        Number next_value = (Number)spinUp();

        // An arrow is disabled when one more step would pass the limit. Example: max 10, step 1
        // and value 10 give 11, so the up arrow is turned off.
        if (compare(next_value, max) > 0)
            setArrowEnabled(upArrow, false);
        else
            setArrowEnabled(upArrow, true);

        next_value = (Number)spinDown();
        if (compare(next_value, min) < 0)
            setArrowEnabled(downArrow, false);
        else
            setArrowEnabled(downArrow, true);
    }

    /**
     * Formats the given number according to the operation mode; null gives
     * an empty string.
     */
    protected String format (Number number) {
        if (number == null)
            return "";
        String formatted_number = "";
        // INTEGER mode formats longValue(), so 3.9 shows as "3".
        if (operation == INTEGER)
            formatted_number = format.format(number.longValue());
        else
            formatted_number = format.format(number.doubleValue());
        return formatted_number;
    }

    /**
     * Parses the given string according to the operation mode; returns null
     * if it cannot be parsed.
     */
    protected Number parse (String string) {
         Number parse_number = null;
        // The mode is written into the shared format on every parse. In INTEGER mode "12.7" parses
        // as 12. Text that does not start with a number yields null, not an exception.
        if (operation == INTEGER)
            format.setParseIntegerOnly(true);
        else
            format.setParseIntegerOnly(false);
        try {
            parse_number = format.parse(string);
        } catch (ParseException e) {}
        return parse_number;
    }

    /**
     * This method computes and returns the width that this view should
     * be constrained to so that the values near min and max fit.
     *
     * @return The width in pixels that the view should be constrained to.
     */
    protected int preferredWidthOfView() {
        // if editable
        int width = 0;
        if (isEditable()) {
            Component ec = editor.getEditorComponent();
            editor.setItem(max);
            width = ec.getPreferredSize().width;
            editor.setItem(min);
            width = Math.max(width, ec.getPreferredSize().width);

            // check for possible rounding errors near min & max
            if(operation == FLOATING_POINT) {
                // A step added to min or taken from max can format with more digits than the
                // limits themselves, so both are measured.
                editor.setItem(new Double(min.doubleValue() + step.doubleValue()));
                width = Math.max(width, ec.getPreferredSize().width);
                editor.setItem(new Double(max.doubleValue() - step.doubleValue()));
                width = Math.max(width, ec.getPreferredSize().width);
            }
            // Measuring left a limit in the editor, so the current value is put back.
            editor.setItem(getValue());
        } else {
            // Only the component returned for max is measured. Later getComponent calls are relied
            // on to reconfigure that same component.
            Component ec = renderer.getComponent(this, max);
            width = ec.getPreferredSize().width;
            renderer.getComponent(this, min);
            width = Math.max(width, ec.getPreferredSize().width);
            if (operation == FLOATING_POINT) {
                renderer.getComponent(this, new Double(min.doubleValue() + step.doubleValue()));
                width = Math.max(width, ec.getPreferredSize().width);
                renderer.getComponent(this, new Double(max.doubleValue() - step.doubleValue()));
                width = Math.max(width, ec.getPreferredSize().width);
            }
            renderer.getComponent(this, getValue());
        }
        // environment-specific width adjustment
        width += JCEnvironment.isWorking("MotifPreferedWidthAjustment");
        return width;
    }


    /**
     * (non-Javadoc)
     * @see com.klg.jclass.util.swing.AbstractSpinBox#spinUp()
     */
    protected Object spinUp() {
        Number value = (Number)valueModel.getValue();
        Number new_value = null;
        // With no current value the step itself is returned, and spinDown does the same.
        if (value == null)
            new_value = step;
        else {
            // INTEGER mode adds as longs, so a fractional step is truncated: a step of 0.5 becomes
            // 0 and the value never moves.
            if (operation == INTEGER) {
                long inv = value.longValue() + step.longValue();
                new_value = new Long(inv);
            } else {
                double dnv = value.doubleValue() + step.doubleValue();
                new_value = new Double(dnv);
            }
        }
        return new_value;
    }

    /**
     * (non-Javadoc)
     * @see com.klg.jclass.util.swing.AbstractSpinBox#spinDown()
     */
    protected Object spinDown() {
        Number value = (Number)valueModel.getValue();
        Number new_value = null;
        if (value == null)
            new_value = step;
        else {
            if (operation == INTEGER) {
                long inv = value.longValue() - step.longValue();
                new_value = new Long(inv);
            } else {
                double dnv = value.doubleValue() - step.doubleValue();
                new_value = new Double(dnv);
            }
        }
        return new_value;
    }

    /**
     * Processes value change in the spinbox, updating the editor and renderer
     * before passing the event on.
     * @param evt The event to process.
     */
    protected void processValueChanged(JCValueEvent evt) {
        // The editor and renderer show the new value before super handles the event.
        editor.setItem(evt.getNewValue());
        renderer.getComponent(this, evt.getNewValue());
        super.processValueChanged(evt);
    }


    /**
     * Compare two Numbers
     */
    protected int compare (Number n1, Number n2) {
        if (n1 == null) {
            if (n2 == null)
                return 0;
            return -1;
        }
        if (n2 == null) {
            return 1;

        }
        // INTEGER mode compares longValue(), which truncates fractions: compare(2.9, 2) is 0. In
        // FLOATING_POINT mode a NaN on either side gives 1. null sorts below every number and
        // equals only null.
        if (operation == INTEGER) {
            long n1Val = n1.longValue();
            long n2Val = n2.longValue();
            return n1Val < n2Val ? -1 : (n1Val == n2Val ? 0 : 1);
        } else {
            double n1Val = n1.doubleValue();
            double n2Val = n2.doubleValue();
            return n1Val < n2Val ? -1 : (n1Val == n2Val ? 0 : 1);
        }
    }

    /**
     * This class is a value model whose value class is Number.
     */
    static class NumberModel extends AbstractValueModel implements JCValueModel, Serializable {
        public Class getValueClass () {
            return numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass;
        }
    }

    /**
     * This class is an editor for Numbers
     */
    static class NumberEditor extends JTextField implements JCSpinBoxEditor {

        private final JCSpinNumberBox spinBox;

        NumberEditor(JCSpinNumberBox spinBox) {
            this.spinBox = spinBox;
        }

        /**
         * Get the component that is responsible for rendering the underlying value.
         */
        public Component getEditorComponent() {
            return this;
        }

        /**
         * This method is called to assign a new value to the editor component.
         *
         * @param anObject - the object value that the editor will try to display.
         */
        public void setItem (Object anObject) {
            // Non-null items must be Numbers, because anything else fails the cast.
            if (anObject == null)
                this.setText("");
            else
                this.setText(spinBox.format((Number)anObject));
        }

        /**
         * Method returns the value currently displayed by the editor component.
         */
        public Object getItem () {
            // Returns null when the text does not parse.
            return spinBox.parse(this.getText());
        }

    }

    /**
     * This is a simple class that holds the minimum and
     * maximum values of a JCSpinNumberBox.
     */
    public static class Range implements Serializable {
        public Number min, max;

        /**
         * There is no ordering check here. setValueRange rejects a min greater than max.
         */
        public Range(Number min, Number max) {
            this.max = max;
            this.min = min;
        }
    }

    static Class classForName (String className) {
        // The checked exception is rethrown as an error, so callers need no try block.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
