// Part of the stand-in for the outside library's XPS brushes (jp.c2software.documentparser.xaml.xps.brush);
// the common part of the tile brushes, written from the callers of XPSImageBrush and XPSVisualBrush.
package jp.c2software.documentparser.xaml.xps.brush;

import jp.c2software.documentparser.xaml.brush.Brush;
import jp.c2software.documentparser.xaml.util.Utility;
import jp.c2software.documentparser.xaml.xps.XPSTransform;

/** A brush that shows its view box in the view port, tiled by the tile mode, turned by the transform. */
abstract class TileBrush extends Brush {
	private static final String[] TILE = {"None", "Tile", "FlipX", "FlipY", "FlipXY"};

	private XPSViewBox viewBox = new XPSViewBox(0, 0, 1, 1);
	private XPSViewPort viewPort = new XPSViewPort(0, 0, 1, 1);
	private int tileMode;
	private XPSTransform transform;

	public void setViewBox(XPSViewBox viewBox) {
		this.viewBox = viewBox;
	}

	public void setViewPort(XPSViewPort viewPort) {
		this.viewPort = viewPort;
	}

	/** 0 none, 1 tile, 2 flip x, 3 flip y, 4 flip both. */
	public void setTileMode(int tileMode) {
		this.tileMode = tileMode >= 0 && tileMode < TILE.length ? tileMode : 0;
	}

	public void setTransform(XPSTransform transform) {
		this.transform = transform;
	}

	/** Appends the tile brush attributes. */
	void attributes(StringBuilder a) {
		Utility.attr(a, "Viewbox", viewBox);
		Utility.attr(a, "Viewport", viewPort);
		a.append(" ViewboxUnits=\"Absolute\" ViewportUnits=\"Absolute\"");
		Utility.attr(a, "TileMode", TILE[tileMode]);
		Utility.attr(a, "Transform", transform);
	}
}
