/*
 * Follows one path and forwards it to the PCL5Driver: the first corner starts it, with a polygon
 * if startPolygon came first, later corners and arcs extend it, and close returns to the first
 * corner before drawing.
 */
package jp.co.cybelio.vfreport;

class PCL5Path {

    private boolean started;
    private boolean arc;
    private boolean polygon;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
	protected PCL5Driver pDriver;
	protected PCL5 cDriver;


    /**
     * コンストラクタです。
     */
    public PCL5Path( PCL5 cDriver, PCL5Driver pDriver ){
    	this.pDriver = pDriver;
    	this.cDriver = cDriver;
        started  = false;
        arc      = false;
        polygon  = false;
    }

    public void startPolygon(){ polygon = true; }
    //	直前の頂点と同じ座標は出力しない（円弧の直後を除く）
    public void setCorner( int x, int y ){
        // A repeated corner is dropped unless the path has not started or an arc came just before;
        // setArc leaves endX and endY at the corner before the arc.
        if(
            ( started == false ) ||
            ( arc == true ) ||
            ( ( x != endX ) || ( y != endY ) )
        ){
            if( started == false ){
                startX = x;
                startY = y;
                pDriver.startPath( x, y );
                if( polygon == true ){
                    pDriver.startPolygon();
                }
            } else {
                pDriver.setPathCorner( x, y );
            }
            endX = x;
            endY = y;
            started = true;
            arc = false;
        }
    }
    public void setArc( int x, int y, int ang ){
        pDriver.setPathArc( x, y, ang );
        arc = true;
        started = true;
    }
    public void close( int mode, int color ){
        pDriver.setPathCorner( startX, startY );
        pDriver.drawPolygon( mode, color );
    }
}
