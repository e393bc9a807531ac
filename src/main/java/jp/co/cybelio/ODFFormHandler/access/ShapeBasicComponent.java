package jp.co.cybelio.ODFFormHandler.access;

/**
 * A shape: type ("Oval"), cx, cy, width, height (text, in points).
 */
public class ShapeBasicComponent extends BaseComponent {
}
