/*
 * Holds a width and height as doubles; the no-argument constructor starts both at zero, and set
 * replaces both at once.
 */
package jp.co.cybelio.vfreport;

public class Size {
    public static final String cvsid = "$Revision: 8.0 $";
    private double fWidth;
    private double fHeight;

    public Size() {
        this(0, 0);
    }

    public Size(double w, double h) {
        set(w, h);
    }

    public void set(double w, double h) {
        fWidth = w;
        fHeight = h;
    }

    public double getWidth() {
        return fWidth;
    }

    public double getHeight() {
        return fHeight;
    }
}
