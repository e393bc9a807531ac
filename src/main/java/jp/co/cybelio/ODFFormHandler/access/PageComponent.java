package jp.co.cybelio.ODFFormHandler.access;

/**
 * A page: size (Rectangle2D.Double), portrait, background (Map of Rectangle2D to Color), borderlines (Map of Line2D to Color) and border-group (Map of the background Rectangle2D to its Line2D[8]: four corners, then the left, right, top and bottom bands, each a diagonal of its band).
 */
public class PageComponent extends BaseComponent {
}
