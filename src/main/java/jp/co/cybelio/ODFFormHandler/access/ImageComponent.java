package jp.co.cybelio.ODFFormHandler.access;

/**
 * An image: size (Rectangle2D.Double) and image (the path of a temporary copy of the picture).
 */
public class ImageComponent extends BaseComponent {
}
