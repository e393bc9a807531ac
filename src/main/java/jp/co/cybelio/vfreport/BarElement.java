/*
 * Groups bar and space size settings for five symbologies, two of them sharing the BarElm39NW7
 * type.
 */
package jp.co.cybelio.vfreport;

public class BarElement implements Cloneable {
	public static final String cvsid = "$Revision: 8.1 $";

	public BarElm39NW7 Code39 = new BarElm39NW7();
	
	public BarElm39NW7 CodeNW7 = new BarElm39NW7();
	
	public BarElmITF CodeITF = new BarElmITF();

	public BarElmJAN CodeJAN = new BarElmJAN(); 
	public BarElm128 Code128 = new BarElm128(); 
	
	
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies only references, so each element object is cloned and reassigned,
		// letting the copy change sizes without affecting the original.
		BarElement b = (BarElement) super.clone();
		
		b.Code39 = (BarElm39NW7) this.Code39.clone();
		
		b.CodeNW7 = (BarElm39NW7) this.CodeNW7.clone();
		
		b.CodeITF = (BarElmITF) this.CodeITF.clone();
		
		b.CodeJAN = (BarElmJAN) this.CodeJAN.clone();
		
		b.Code128 = (BarElm128) this.Code128.clone();
		
		return b;
	}

}
