// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.component.XPSClipComponent;
// written from its caller (Graphics4XPS).
package jp.c2software.documentparser.xaml.xps.component;

import jp.c2software.documentparser.xaml.graphics.GraphicsComponent;

/** A clip geometry: the figures outside which nothing of a component is drawn. */
public class XPSClipComponent extends GraphicsComponent {
}
