package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.io.Serializable;

/**
 * Organizes information relating an axis value 
 * with a label.
 * <p>
 * A JCValueLabel associates a value along an axis with 
 * text that could be used to label that value.
 */
public class JCValueLabel implements Serializable
{
    /** Value for the label.
     */
    protected double value = 0.0;
    /** Text to draw at the value.
     */
    protected ChartText label = new ChartText();

    /** 
     * Return the textlabel for possible style changes.
     * @return The underlying textlabel.
     */
    public ChartText getChartText() {
	return label;
    }

    /**
     * Return the value of the label.
     * @return The value of the label, in user coordinates.
     */
    public double getValue()
    {
	return value;
    }

    /**
     * Set the value of the label.
     * @param newValue	The new value of the label, in user coordinates.
     */
    public void setValue(double newValue)
    {
	// This returns early when the value is unchanged, though the assignment alone would give the
	// same result.
	if (value == newValue)
	    return;
	value = newValue;
    }

    /**
     * Gets the annotation label as a String.
     * @return The annotation text for the label.
     */
    public String getText()
    {
	return label.getText();
    }

    /**
     * Sets the annotation text.
     * @param text	The annotation text for the label.
     */
    public void setText(String text)
    {
	label.setText(text);
    }

    /**
     * Instantiate a JCValueLabel with a value of 0 and empty text.
     */
    public JCValueLabel()
    {
	value = 0.0;
    }

    /**
     * Instantiate a JCValueLabel for an axis.
     *
     * @param val		The value (position) for the label.
     * @param labelText		The annotation text for the label.
     * @param axis		The axis the label belongs to.
     */
    public JCValueLabel(double val, String labelText, JCAxis axis)
    {
	value = val;
        label = new ChartText(axis.chart, labelText, axis);
    }

    /**
     * Instantiate a JCValueLabel from a value and text.
     * Instantiates a JCValueLabel.
     * @param val		The value (position) for the label.
     * @param labelText		The annotation text for the label.
     * @see #JCValueLabel(double, String, JCAxis)
     */
    public JCValueLabel(double val, String labelText)
    {
	value = val;
        // With updateParent off, setting the text does not propagate a change to a parent while
        // the label is being built.
        label.updateParent = false;
	label.setText(labelText);
        label.updateParent = true;
    }

    void setParent(JCAxis axis)
    {
	// An existing parent chart is kept, and only a missing one is filled in from the axis.
	if (label.parentChart == null && axis != null)
	    label.setParentChart(axis.getParentChart());
        label.setParentAxis(axis);
	// Recalculate dimensions if we never did (lazy calculation)
	if (label.getHeight() == 0) {
	    label.setChanged(true, 2, false);
	    label.recalc();
	}
    }

    JCValueLabel(JCAxis parent, double val, int prec)
    {
	value = val;
	// See if the parent has a label generator defined.
        JCChart chart = parent == null ? null : parent.getParentChart();
	if (parent != null && parent.labelGenerator != null) {
	    setGeneratedLabel(chart, val, prec, parent.labelGenerator, parent);
	} else {
	    String labelString = JCNumberUtil.format(val, prec);
	    String text = null;
	    if (parent != null) {
	        JCChartNumberFormat formatter = null;
		formatter = parent.getNumberFormatter();
		text = formatter.localize(labelString);
		label = new ChartText(chart, text, parent);
	    } else {
	        label = new ChartText(chart, labelString, parent);
	    }
	    label.updateParent = false;
	    if (parent != null)
		label.setRotation(parent.annotationRotation);
	    label.updateParent = true;
	}
	setParent(parent);
    }

    JCValueLabel(JCAxis parent, int exponent, int prec)
    {
	// The value is the power of ten, but a generator receives the exponent, not that value.
	value = JCNumberUtil.pow10(exponent);
	// See if the parent has a label generator defined.
        JCChart chart = parent == null ? null : parent.getParentChart();
	if (parent != null && parent.labelGenerator != null) {
	    setGeneratedLabel(chart, exponent, prec, 
					parent.labelGenerator, parent);
	} else {
	    String labelString = JCNumberUtil.logFormat(exponent);
	    String text = null;
	    if (parent != null) {
	        JCChartNumberFormat formatter = null;
		formatter = parent.getNumberFormatter();
		text = formatter.localize(labelString);
		label = new ChartText(chart, text, parent);
	    } else {
	        label = new ChartText(chart, labelString, parent);
	    }
	    label.updateParent = false;
	    if (parent != null)
		label.setRotation(parent.annotationRotation);
	    label.updateParent = true;
	}
	setParent(parent);
    }

    private void setGeneratedLabel(JCChart chart, double value, int prec, 
			JCLabelGenerator generator, JCAxis axis) {
	if (generator == null)
	    return;
	Object made = generator.makeLabel(value, prec);
	if (made instanceof ChartText) {
	    label = (ChartText) made;
	    label.setParentChart(chart);
	} else {
	    // A null result from the generator throws here, from toString.
	    String labelString = made instanceof String ? (String)made :
	        made.toString();
	    label = new ChartText(chart, labelString, axis);
	    label.updateParent = false;
	    if (axis != null)
		label.setRotation(axis.annotationRotation);
	    label.updateParent = true;
	}
    }

    // ---- toString ----
    //      Provides a meaningful representation of a JCValueLabel
    //      object. (e.g. when printed to stdout)
    //--------------------------------------------------
    public String toString() {

        return label.getText();
    }
}
