/*
 * Measures how far a screen point lies outside a rectangle or one face of a 3D bar, and rounds
 * axis tick steps. distanceTo3dPolygon turns a face's three points into a leftmost x and a bottom
 * y, then picks one of four parallelogram routines by face type and slant; each falls back to
 * distanceToFrontRect when the face has no horizontal depth. Every distance routine returns 0
 * inside its shape and combines its x and y gaps through the same focus switch.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.Point;

/**
 * Utility class for related static functions.
 *
 * Subclass of JCNumberUtil for further utility functions
 *
 */
public class JCChartUtil extends com.klg.jclass.util.JCNumberUtil {
/**
 * Each gap is 0 within that axis's span; e.g. left 10, top 20, width 30, height 40 and point (50,
 * 10) give xtol 10 and ytol 10, so the default focus scores 20.
 */
static int distanceToFrontRect(int x, int y,
				 int left, int top, int width, int height, boolean invert, int focus)
{
    int right = left + width;
    int bottom = top + height;
    int xtol, ytol, tol;
    xtol = ytol = 0;
    if (x > right) {
	xtol = x - right;
    } else if (x < left) {
	xtol = left - x;
    }
    if (y < top) {
	ytol = top - y;
    } else if (y > bottom) {
	ytol = y - bottom;
    }

    switch(focus) {
      case 1:
	///  x displacement most important. If invert, y disp  most important
	tol = (invert)? ytol: xtol;
	break;
      case 2:
	tol = (invert)? xtol: ytol;
	break;
      default:
	tol = xtol + ytol;
	break;
    }

    return(tol);
}

/**
 * pts needs at least three points: a corner, the depth offset and the width or height offset; a
 * null array returns Integer.MAX_VALUE, the largest possible score.
 */
static int distanceTo3dPolygon(int x, int y, Point pts[],
				 boolean invert, int focus)
{
    int start_x, start_y, pts_len;
    int height, width, delta_y, delta_x, tol;

    if (pts == null) {
	return(Integer.MAX_VALUE);
    } else {
	pts_len = pts.length;
    }
    // Folding in a negative x offset and a positive y offset makes start_x the leftmost x and
    // start_y the bottom y, whichever corner pts[0] is.
    start_x = pts[0].x;
    if (pts[1].x < 0) {
	start_x += pts[1].x;
    }
    start_y = pts[0].y;
    if (pts[1].y > 0) {
	start_y += pts[1].y;
    }
    delta_x = Math.abs(pts[1].x);
    delta_y = Math.abs(pts[1].y);
    width = Math.abs(pts[2].x);
    height = Math.abs(pts[2].y);
    // No vertical extent in pts[2] marks a top face; otherwise pts[2].y is a side face's height.
    if (pts[2].y == 0) {
	// top face: the last point gives the width
	if (pts[2].x < 0) {
	    start_x += pts[2].x;
	}
	// Offsets of equal sign give a face slanting down to the right on screen, handled by the 2nd
	// routines.
	if ((pts[1].x > 0 && pts[1].y > 0) ||
	    (pts[1].x < 0 && pts[1].y < 0)) {
	    tol = distanceTo2ndTop(x, y, start_x ,
				      start_y, width, delta_x,
				      delta_y, invert, focus);
	} else {
	    tol = distanceToMainTop(x, y, start_x ,
				       start_y, width, delta_x,
				       delta_y, invert, focus);
	}
    } else {
	{
	    if (pts[2].y > 0) {
		start_y += pts[2].y;
	    }
	    if ((pts[1].x > 0 && pts[1].y > 0) ||
		(pts[1].x < 0 && pts[1].y < 0)) {
		tol = distanceTo2ndSide(x, y, start_x ,
					start_y, height, delta_x,
					delta_y, invert, focus);
	    } else {
		tol = distanceToMainSide(x, y, start_x ,
					 start_y, height, delta_x,
					 delta_y, invert, focus);
	    }
	}
    }
    return(tol);
}

/**
 * The side face's vertical edges stand at start_x and start_x + delta_x; the right one is raised
 * by delta_y, so the face slants up to the right.
 */
static int distanceToMainSide(int x, int y,
					     int start_x, int bottom,
					     int height,
					     int delta_x, int delta_y,
					     boolean invert, int focus)
{
    // With no depth the face is a vertical line, measured as a zero-width rectangle.
    if (delta_x == 0) {
	return(distanceToFrontRect(x, y,
				   start_x, bottom - height - delta_y,
				   0, height + delta_y,
				   invert, focus));
    }
    int right =  start_x + delta_x;
    int top = bottom - height - delta_y;
    int left_corner = bottom - height;
    int right_corner = bottom - delta_y;
    // Dividing a y distance by the slope m gives the matching x offset along a slanted edge.
    double m = (double) delta_y / delta_x;
    int xtol, ytol, tol;
    xtol = ytol = 0;


    if (y <= top) {
	xtol = Math.abs(x - right);
    } else if (y >= bottom) {
	xtol = Math.abs(x - start_x);
    } else {
	if (y < left_corner) {
	    xtol = (int)Math.max(xtol, start_x + Math.round((left_corner - y) / m) - x);
	} else {
	    xtol = Math.max(xtol, start_x - x);
	}
	if (y <= right_corner) {
	    xtol = Math.max(xtol, x - right);
	} else {
	    xtol = (int)Math.max(xtol, x - (start_x + Math.round((bottom - y) / m)));
	}
    }
    // Example: start_x 0, bottom 100, height 50, delta_x 20, delta_y 10 give top 40, left_corner
    // 50 and m 0.5; point (10, 30) is above top, so xtol is 10, and ytol is 50 - 5 - 30 = 15.
    if (start_x < x && x < right) {
	ytol = (int)Math.max(ytol, left_corner - Math.round((x - start_x) * m) - y);
	ytol = (int)Math.max(ytol, y - (bottom - Math.round((x - start_x) * m)));
    } else {
	ytol = Math.max(ytol, top - y);
	ytol = Math.max(ytol, y - bottom);
    }
    switch(focus) {
      case 1:
	///  x displacement most important. If invert, y disp  most important
	tol = (invert)? ytol: xtol;
	break;
      case 2:
	tol = (invert)? xtol: ytol;
	break;
      default:
	tol = xtol + ytol;
	break;
    }

    return(tol);
}

/**
 * Mirror of distanceToMainSide: here the left edge is the raised one, so the face slants down to
 * the right.
 */
static int distanceTo2ndSide(int x, int y,
					    int start_x, int bottom,
					    int height,
					    int delta_x, int delta_y,
					    boolean invert,
					    int focus)
{

    if (delta_x == 0) {
	return(distanceToFrontRect(x, y,
				   start_x, bottom - height - delta_y,
				   0, height + delta_y,
				   invert, focus));
    }
	
    int right =  start_x + delta_x;
    int top = bottom - height - delta_y;
    int left_corner = bottom - delta_y;
    int right_corner = bottom - height;
    double m = (double) delta_y / delta_x;
    int xtol, ytol, tol;
    xtol = ytol = 0;
    if (y <= top) {
	xtol = Math.abs(x - start_x);
    } else if (y >= bottom) {
	xtol = Math.abs(x - right);
    } else {
	if (y < right_corner) {
	    xtol = (int)Math.max(xtol, x - right + Math.round((right_corner - y) / m));
	} else {
	    xtol = Math.max(xtol, x - right);
	}
	if (y <= left_corner) {
	    xtol = Math.max(xtol, start_x - x);
	} else {
	    xtol = (int)Math.max(xtol, right - x - Math.round((bottom - y) / m));
	}
    }
    if (start_x < x && x < right) {
	ytol = (int)Math.max(ytol, right_corner - Math.round((right - x) * m) - y);
	ytol = (int)Math.max(ytol, y - (bottom - Math.round((right - x) * m)));
    } else {
	ytol = Math.max(ytol, top - y);
	ytol = Math.max(ytol, y - bottom);
    }


    switch(focus) {
      case 1:
	///  x displacement most important. If invert, y disp  most important
	tol = (invert)? ytol: xtol;
	break;
      case 2:
	tol = (invert)? xtol: ytol;
	break;
      default:
	tol = xtol + ytol;
	break;
    }

    return(tol);
}


/**
 * The top face's lower edge runs width pixels from start_x at bottom; the upper edge, delta_y
 * higher, is shifted right by delta_x.
 */
static int distanceToMainTop(int x, int y,
				 int start_x, int bottom,
				 int width, int delta_x, int delta_y,
				 boolean invert, int focus)
{
    if (delta_x == 0) {
	return(distanceToFrontRect(x, y,
				   start_x, bottom - delta_y,
				   width, delta_y,
				   invert, focus));
    }
    int right =  start_x + width + delta_x;
    int top = bottom - delta_y;
    int top_corner = start_x + delta_x;
    int bottom_corner = start_x + width;
    double m = (double) delta_y / delta_x;
    int xtol, ytol, tol;
    xtol = ytol = 0;
    if (top < y && y < bottom) {
	xtol = (int)Math.max(xtol, start_x + Math.round((bottom - y) / m) - x);
	xtol = (int)Math.max(xtol, x - (bottom_corner + Math.round((bottom - y) / m)));
    } else {
	xtol = Math.max(xtol, start_x - x);
	xtol = Math.max(xtol, x - right);
    }
    if (x <= start_x) {
	ytol = Math.abs(y - bottom);
    } else if (x >= right) {
	ytol = Math.abs(y - top);
    } else {
	if (x < top_corner) {
	    ytol = (int)Math.max(ytol, bottom - Math.round((x - start_x) * m) - y);
	} else {
	    ytol = Math.max(ytol, top - y);
	}
	if (x <= bottom_corner) {
	    ytol = Math.max(ytol, y - bottom);
	} else {
	    ytol = (int)Math.max(ytol, y - (bottom - Math.round((x - bottom_corner) * m)));
	}
    }
    switch(focus) {
      case 1:
	///  x displacement most important. If invert, y disp  most important
	tol = (invert)? ytol: xtol;
	break;
      case 2:
	tol = (invert)? xtol: ytol;
	break;
      default:
	tol = xtol + ytol;
	break;
    }
    return(tol);
}


/**
 * Mirror of distanceToMainTop: the lower edge is the shifted one, so the face slants down to the
 * right.
 */
static int distanceTo2ndTop(int x, int y,
				    int start_x, int bottom,
				    int width, int delta_x, int delta_y,
				    boolean invert, int focus)
{

    if (delta_x == 0) {
	return(distanceToFrontRect(x, y,
				   start_x, bottom - delta_y,
				   width, delta_y,
				   invert, focus));
	
    }
    int right =  start_x + width + delta_x;
    int top = bottom - delta_y;
    int top_corner = start_x + width;
    int bottom_corner = start_x + delta_x;
    double m = (double) delta_y / delta_x;
    int xtol, ytol, tol;
    xtol = ytol = 0;
    if (top < y && y < bottom) {
	xtol = (int)Math.max(xtol, start_x + Math.round((y - top) / m) - x);
	xtol = (int)Math.max(xtol, x - (top_corner + Math.round((y - top) / m)));
    } else {
	xtol = Math.max(xtol, start_x - x);
	xtol = Math.max(xtol, x - right);
    }
    if (x <= start_x) {
	ytol = Math.abs(y - top);
    } else if (x >= right) {
	ytol = Math.abs(y - bottom);
    } else {
	if (x < bottom_corner) {
	    ytol = (int)Math.max(ytol, y - top -  Math.round((x - start_x) * m));
	} else {
	    ytol = Math.max(ytol, y - bottom);
	}
	if (x <= top_corner) {
	    ytol = Math.max(ytol, top - y);
	} else {
	    ytol = (int)Math.max(ytol, bottom - y + Math.round((x - right) * m));
	}
    }
    switch(focus) {
      case 1:
	///  x displacement most important. If invert, y disp  most important
	tol = (invert)? ytol: xtol;
	break;
      case 2:
	tol = (invert)? xtol: ytol;
	break;
      default:
	tol = xtol + ytol;
	break;
    }

    return(tol);
}
	


/**
 * calculate the correct step between tik marks
 * @param ts step value
 * @param prec number precision
 * @return DoubleCoord new step coordinate
 */
public static DoubleCoord calcTik(double ts, int prec) {
    // Returns the rounded step and twice it, or, if the step rounds to zero, half the smallest
    // unit at prec and that unit.
    DoubleCoord runrval = new DoubleCoord(0., 0.);
    int len=0;
    char[] buffer = JCNumberUtil.internalFormat(ts, prec).toCharArray();
    
  tik_test:
    if (prec > 0) {
	len = buffer.length - 1;
	// The last digit moves up to 5 or the next 0: 1 to 4 become 5 and stop, 6 to 9 become 0 and
	// fall through to the carry; 0, 5 or a non-digit stays.
	switch(buffer[len]) {
	  case '0':
	  case '5':
	    // no need work
	    break tik_test;
	  case '1': case '2': case '3': case '4':
	    buffer[len] = '5';
	    break tik_test;
	  case '6': case '7': case '8': case '9':
	    buffer[len] = '0';
	    break;
	  default:
	    break tik_test;
	}

	// carry into the preceding digits, skipping the decimal point
	for(--len; len >= 0; --len) {
	    if (buffer[len] != JCNumberUtil.getDecimalPointChar()) {
		if (buffer[len] == '9') {
		    buffer[len] = '0';
		} else {
		    ++buffer[len];
		    break;
		}
	    }
	}
	// All digits were 9s, so a leading 1 is added: 9.98 becomes 0.00, then 10.00.
	if (len < 0) {
	    // ran out of digits
	    char[] oldbuff = buffer;
	    buffer = new char[oldbuff.length + 1];
	    for(len = buffer.length - 1; len > 0; --len) {
		buffer[len] = oldbuff[len - 1];
	    }
	    buffer[0] = '1';
	}
    }
    
    double val = Double.valueOf(new String(buffer)).doubleValue();
    // A zero step becomes 10 to the power -prec, e.g. 0.01 for prec 2 and 100 for prec -2, giving
    // the pair (0.005, 0.01) for prec 2.
    if (val == 0.0) {
	if (prec >= 0) {
	    val = 1.0;
	    for(len = 0; len < prec; ++len) {
		val /= 10.0;
	    }
	} else {
	    val = 1.0;
	    prec = -prec;
	    for(len = 0; len < prec; ++len) {
		val *= 10.0;
	    }
	}
	runrval = new DoubleCoord(val/2, val);
    } else {
	runrval = new DoubleCoord(val, 2*val);
    }
    return(runrval);
}

};
