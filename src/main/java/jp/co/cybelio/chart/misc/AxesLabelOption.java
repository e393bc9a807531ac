package jp.co.cybelio.chart.misc;

import java.io.Serializable;

import jp.co.cybelio.text.SimpleTextStyle;
import jp.co.cybelio.textformat.StandardFormatOption;
import jp.co.cybelio.textformat.TextFormatOption;

/**
 * Label settings shared by the axes of a chart.
 */
public class AxesLabelOption implements Serializable {

	/** 0: no labels, 1: values, 2: names. */
	public int labelType = 1;

	/** Distance of the labels from the axis. */
	public float labelOffset = 10.0f;

	public SimpleTextStyle labelTextStyle = new SimpleTextStyle();

	/**
	 * Number format for value labels (labelType 1); each instance starts with its own
	 * StandardFormatOption.
	 */
	public TextFormatOption valueLabelFormatOption = new StandardFormatOption();
}
