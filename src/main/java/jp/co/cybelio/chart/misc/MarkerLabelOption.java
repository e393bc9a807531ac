package jp.co.cybelio.chart.misc;

import java.io.Serializable;

import jp.co.cybelio.chart.property.ValueMarkerProperties;
import jp.co.cybelio.text.SimpleTextStyle;
import jp.co.cybelio.textformat.TextFormatOption;

/**
 * The label settings of a value marker, taken apart so they can be compared with or given to
 * another marker.
 */
public class MarkerLabelOption implements Serializable {

	public int labelType;
	public int labelLocation;
	public float labelOffset;
	public boolean labelJoint;
	public SimpleTextStyle labelTextStyle = new SimpleTextStyle();
	public TextFormatOption valueLabelFormatOption;

	/**
	 * Takes a copy of the marker's label settings.
	 */
	public MarkerLabelOption(ValueMarkerProperties prop) {
		labelType = prop.labelType;
		labelLocation = prop.labelLocation;
		labelOffset = prop.labelOffset;
		labelJoint = prop.labelJoint;
		// Copied into this object's own style, so the marker's style object is not shared.
		labelTextStyle.copy(prop.labelTextStyle);
		// Assigned first so that, if making or copying a fresh instance throws, the field still
		// holds the marker's own option object; the exception is not passed on.
		valueLabelFormatOption = prop.valueLabelFormatOption;
		try {
			// A new instance of the source's runtime class keeps subclass settings; it needs an
			// accessible no-argument constructor, otherwise the assignment above stands.
			valueLabelFormatOption = (TextFormatOption)prop.valueLabelFormatOption.getClass().newInstance();
			valueLabelFormatOption.copy(prop.valueLabelFormatOption);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Tells whether labels of the type are made with the value format: values (1) and
	 * percentages (4).
	 */
	public static boolean isFormatUsingLabelType(int labelType) {
		return labelType == 1 || labelType == 4;
	}
}
