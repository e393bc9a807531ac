package jp.co.cybelio.ODFFormHandler.access;

/**
 * Text of one font, colour and line: text, font, color, position (Point2D[] of each character's top left corner), background (Rectangle2D.Double) and background-color, underline / strikeoutline (List of Line2D) with their _width, _width_value, _style, _color.
 */
public class TextComponent extends BaseComponent {
}
