package jp.co.cybelio.ODFFormHandler.access;

/**
 * The border of a frame: border-rect, border-line-width-top/right/bottom/left (double[] of one width, or inner line, gap and outer line), border-line-color-top/right/bottom/left.
 */
public class FrameComponent extends BaseComponent {
}
