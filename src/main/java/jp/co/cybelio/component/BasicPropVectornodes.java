package jp.co.cybelio.component;

import java.io.Serializable;

public class BasicPropVectornodes extends AbstractBasicProperties implements Serializable {

	public final static String cvsid = "$Revision: 5.0 $";
	
	public String ClassName = null; 
	public double x,y;
	public int type;
	public double fx,fy;
	public double bx,by;
	public int pdeg;
	public int ndeg;
	public int ending;

	public void copyProperties(AbstractBasicProperties prop) {
		BasicPropVectornodes bpv = (BasicPropVectornodes)prop;
		this.ClassName = bpv.ClassName;
		this.x = bpv.x;
		this.y = bpv.y;
		this.fx = bpv.fx;
		this.fy = bpv.fy;
		this.bx = bpv.bx;
		this.by = bpv.by;
		this.type = bpv.type;
		this.pdeg = bpv.pdeg;
		this.ndeg = bpv.ndeg;
		this.ending = bpv.ending;
	}
	
	public void initializeOtherItems() {
	}

	/**
	 * 座標を平行移動する。
	 * @param dx 移動するx値。
	 * @param dy 移動するy値。
	 */
	  public void translate(double dx, double dy) {
	  	// All three point pairs move by the same amount, so their offsets stay the same.
	  	this.x += dx;
		this.y += dy;
		this.fx += dx;
		this.fy += dy;
		this.bx += dx;
		this.by += dy;
	  }

	/**
	 * 拡大縮小する。
	 * 
	 * @param centerX 中心座標X
	 * @param centerY 中心座標Y
	 * @param scaleX 拡大倍率X
	 * @param scaleY 拡大倍率Y
	 */
	public void magnify(double centerX,double centerY,double scaleX, double scaleY) {
		// A zero factor would collapse every point, so the call is ignored.
		if(scaleX==0 ||scaleY==0){
			return;
		}	
		this.x = (this.x-centerX)*scaleX+centerX;
		this.y = (this.y-centerY)*scaleY+centerY;
		// The f and b points are scaled about the same center as x and y where they are absolute
		// (degree 2 or 20); otherwise they are offsets from the node and scale without the center.
		if (this.ndeg == 2 || this.ndeg == 20) {
			this.fx = (this.fx-centerX)*scaleX+centerX;
			this.fy = (this.fy-centerY)*scaleY+centerY;
		} else {
			this.fx = this.fx*scaleX;
			this.fy = this.fy*scaleY;
		}
		if (this.pdeg == 2 || this.pdeg == 20) {
			this.bx = (this.bx-centerX)*scaleX+centerX;
			this.by = (this.by-centerY)*scaleY+centerY;
		} else {
			this.bx = this.bx*scaleX;
			this.by = this.by*scaleY;
		}
	}
	
	public String getName() {
		return "Vectornodes";
	}
	
	public String toString() {
		return "Vectornodes";
	}

	public boolean isTextComponent() {
		return false;
	}
	
	public boolean isImageComponent() {
		return false;
	}

	public boolean isGraphicComponent() {
		return true;
	}
	
	public boolean isRotated() {
		return false;
	}

	public boolean isColorsUsed() {
		return true;
	}


}
