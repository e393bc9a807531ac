/*
 * Groups child components built from the property list of a BasicPropComposition. The constructor
 * builds each child by reflection from the class named "BasicComp" plus the child property's name,
 * calling its one-argument AbstractBasicProperties constructor. Painting shifts every child by the
 * offset from (orgX, orgY) to (x, y), paints it, and shifts it back, so children keep their stored
 * coordinates. translate moves the position, the origin and all children together, which keeps
 * that offset unchanged.
 */
package jp.co.cybelio.component;

import java.awt.geom.Rectangle2D;
import java.lang.reflect.Constructor;
import java.util.Vector;

import jp.co.cybelio.graphics.CommonGraphics;

//-------------------------------------------------------------------- Group
public class BasicCompComposition extends AbstractBasicComponent {

	//--------------------------------------------------------------------
	// constants
	//--------------------------------------------------------------------
	public static final String cvsid = "$Revision: 5.0 $";

	//--------------------------------------------------------------------
	// attributes
	//--------------------------------------------------------------------
	// properties
	boolean fPreDraw = true;
	/**
	 * Group properties: position, size, origin and the child property list.
	 */
	BasicPropComposition prop = null;

	// parts
	public Vector parts;

	// coordinates
	double x1 = 0;
	double y1 = 0;

	//--------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------
	public BasicCompComposition() {
		super();
		prop = new BasicPropComposition();
		prop.component = this;

		parts = new Vector();
		setGraphicData();
	}

	public BasicCompComposition(AbstractBasicProperties props) {
		super();
		if (props instanceof BasicPropComposition) {
			prop = (BasicPropComposition) props;
			prop.component = this;

			parts = new Vector();
			AbstractBasicComponent c = null;
			Class cls = null;
			Constructor[] cons = null;
			AbstractBasicProperties pp = null;
			Object[] args = new Object[1];
			// A child whose class or constructor is missing, or whose construction fails, is
			// skipped, so parts can be shorter than prop.parts.
			int n = prop.parts.size();
			for (int i = 0; i < n; i++) {
				c = null;
				try {
					pp = (AbstractBasicProperties) prop.parts.get(i);
					// Set before the child constructor runs, so the child has the group's print
					// driver from its first rebuild.
					pp.setPrintDriver(prop.printDriver);
					// the component class is looked up by the property name
					cls = Class
							.forName("jp.co.cybelio.component.BasicComp" + pp.getName());
					cons = cls.getConstructors();
					// Only a constructor with exactly one AbstractBasicProperties parameter is
					// used; if more than one matched, the last match would win.
					for (int j = 0; j < cons.length; j++) {
						if (cons[j].getParameterTypes().length == 1) {
							Class c1 = Class
									.forName("jp.co.cybelio.component.AbstractBasicProperties");
							if (cons[j].getParameterTypes()[0].equals(c1)) {
								args[0] = pp;
								c = (AbstractBasicComponent) cons[j]
										.newInstance(args);
								pp.initializeOtherItems();
							}
						}
					}
				} catch (Exception e) {
					// A child that fails to build is reported and skipped. c is reset per
					// loop, so after a failure nothing is added for that child.
					e.printStackTrace();
				}
				if (c != null) {
					parts.add(c);
				}
			}
			// Rebuilds each child's graphic data in list order.
			setGraphicData();
		}
	}

	//--------------------------------------------------------------------
	// Methods
	//--------------------------------------------------------------------
	public void initialize() {
	}

	@Override
	public AbstractBasicProperties getProperties() {
		return prop;
	}

	public boolean setProperties(AbstractBasicProperties props) {
		if (props instanceof BasicPropComposition) {
			prop = (BasicPropComposition) props;
			prop.component = this;
			return true;
		} else {
			return false;
		}
	}

	public String getName() {
		return prop.name;
	}

	public boolean isValidData() {
		// Validity depends only on the stored size, not on the children.
		return (prop.width > 0 && prop.height > 0);
	}

	//----------------------------------------------------------------
	@Override
	public void setGraphicData() {
		int n = parts.size();
		for (int i = 0; i < n; i++) {
			((AbstractBasicComponent) parts.get(i)).setGraphicData();
		}
	}

	//----------------------------------------------------------------
	@Override
	public void paint(CommonGraphics g) {

		// translation
		double tx = prop.x - prop.orgX;
		double ty = prop.y - prop.orgY;

		int n = parts.size();
		AbstractBasicComponent c = null;
		for (int i = 0; i < n; i++) {
			c = (AbstractBasicComponent) parts.get(i);
			// Each child translate calls that child's setGraphicData, so every paint rebuilds each
			// child twice.
			c.translate(tx, ty);
			c.paint(g);
			c.translate(-tx, -ty);
		}
	}

	@Override
	public void paintMask(CommonGraphics g) {

		// translation
		double tx = prop.x - prop.orgX;
		double ty = prop.y - prop.orgY;

		int n = parts.size();
		AbstractBasicComponent c = null;
		for (int i = 0; i < n; i++) {
			c = (AbstractBasicComponent) parts.get(i);
			c.translate(tx, ty);
			c.paintMask(g);
			c.translate(-tx, -ty);
		}
	}

	//----------------------------------------------------------------
	@Override
	public Rectangle2D.Double getExactBoundsDouble() {
		// Bounds come from the stored rectangle, not from the children's shapes.
		return new Rectangle2D.Double(prop.x, prop.y, prop.width, prop.height);
	}

	//----------------------------------------------------------------
	@Override
	public void translate(double tx, double ty) {
		// Moving x and orgX by the same amount keeps the paint offset fixed while the children
		// move by tx, ty directly.
		prop.x += tx;
		prop.y += ty;
		prop.orgX += tx;
		prop.orgY += ty;

		int n = parts.size();
		AbstractBasicComponent c = null;
		for (int i = 0; i < n; i++) {
			c = (AbstractBasicComponent) parts.get(i);
			c.translate(tx, ty);
		}
	}

}
