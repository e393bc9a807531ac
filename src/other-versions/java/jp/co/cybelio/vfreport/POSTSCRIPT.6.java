/*
 * Emits PostScript drawing commands through fDriver: boxes with optional rounded or chamfered
 * corners and solid, gray-density or pattern fills, JPEG images and single-color stencil masks. It
 * also has helpers that turn colors into operand strings and characters into octal string escapes.
 * Every drawing method maps form coordinates to the page the same way: x + fnAdjustX, and fnDotY -
 * y + fnAdjustY, so y grows upward. makeOneOfBoxData works in a fixed order: clamp the corner
 * radius, send stroke color, width and dash settings, build the path, then fill and/or stroke it.
 * The Zen and Han character helpers leave their results in textdata/textdata2, and dirStringKigou
 * rewrites the firstByte/secondByte pair in place.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

/**
 * PostScriptのファイルを印刷します。<br>
 */
public class POSTSCRIPT extends VfrPrintDriver {

    /**
     * Sink for every PostScript command written here; each output call is followed by putEnter to
     * finish the command.
     */
    protected VfrPOSTSCRIPTDriver fDriver;
	/**
	 * Only compared against 1, which makes makeOneOfBoxData swap pattern names within pairs of
	 * patterns.
	 */
	protected int fDirection;
	/**
	 * Passed unchanged to write_image_mask.
	 */
	protected String fBitmapEncode;
	/**
	 * Passed unchanged to both image writers.
	 */
	protected String fBitmapString;
	// shift path start points by the line width
	protected boolean Rectangular_Revision = true;
	// clamp the corner radius to the box size
	protected boolean AdjustmentCorner = true;
	/**
	 * Last line type and width sent to fDriver. makeOneOfBoxData resends a setting only when a
	 * call asks for a different value, so these must match what the driver actually holds.
	 */
	protected int fCurLineKind;
	protected int fCurLineWidth;
	/**
	 * Page height used to flip y: a form y of 100 with fnDotY 1000 and fnAdjustY 0 lands at 900.
	 */
	protected int fnDotY;
	/**
	 * Offsets added after the flip to every x and y sent to the driver.
	 */
	protected int fnAdjustY;
	protected int fnAdjustX;
	/**
	 * When true, drawMonochromeImage2 takes the mask color from the form palette; when false the
	 * mask is black.
	 */
	protected boolean fColor = false;
  /**
   * Byte pair rewritten in place by dirStringKigou; the conversion helpers take their own
   * parameters of the same names instead.
   */
  protected byte firstByte;
  protected byte secondByte;
  /**
   * Octal escape strings left by ConvertStr2PsStrZen (both fields) and ConvertStr2PsStrHan
   * (textdata only).
   */
  protected String textdata;
  protected String textdata2;
  /**
   * Dash descriptions handed to setLineKind whenever the line type changes.
   */
  protected String[] fLD = {"7,6","14,10","22,15","22,5,5,5","22,5,5,5,5,5"};
  /**
   * Selects the fixed eleven-step table in GetGrayScaleString instead of a plain percentage.
   */
  protected boolean fRoundGrayScale;

	/**
	 * Writes one box as a PostScript path, then fills and/or strokes it; always returns true.
	 * corners is a bit set: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right, 15 all four.
	 * cornerStyle 0 rounds the corners and 1 chamfers them. pattern 0 means no fill, 1 a solid
	 * fill, 17 a density fill, and other values up to 23 a named pattern. lineColor or fillColor
	 * of -1 means no RGB color; otherwise r,g,b give the stroke color and r2,g2,b2 the fill color.
	 */
	protected boolean makeOneOfBoxData(int x0, int y0, int x1, int y1, int corners, int radius, int pattern, int density, int drawFrame, int cornerStyle,
			int lineWidth, int lineType, int lineColor, int fillColor, int r, int g, int b, int r2, int g2, int b2) {
		boolean result = true;
		// Square root of 2, turning the radius into the chamfer offset along each edge.
		double kaku = 1.41421356237309504880;
		int divide = 1;
		// without a radius there are no corners to shape
		if (radius == 0) {
			corners = 0;
		}
		if (AdjustmentCorner && radius != 0) {
			// corner adjustment...
			if (cornerStyle == 0) {
				// All four corners rounded: the radius is capped at half the shorter side minus 2,
				// so a 100 x 40 box limits it to 18. Sides below 6 give a cap of 0 or less.
				if (corners == 15) {
					int xwork = Math.abs(x0-x1);
					int ywork = Math.abs(y0-y1);
					if (xwork < ywork) {
						if (radius > xwork /2 -2)
							radius = xwork /2 -2;
					} else {
						if (radius > ywork /2 -2)
							radius = ywork /2 -2;
					}
				} else {
					// Fewer rounded corners: the cap is a third of the shorter side, so 60 x 90
					// allows at most 20.
					int xwork = Math.abs(x1-x0);
					int ywork = Math.abs(y1-y0);
					int pixel_width = xwork - ywork < 0? xwork:ywork;
					if (corners == 15) {
						// （縦横組み合わせ）
						if (radius > (pixel_width/2)/divide)
							radius = (pixel_width/2)/divide;
					} else {
						// 一角
						if (radius > (pixel_width/3)/divide)
							radius = (pixel_width/3)/divide;
					}
				}
			} else if (cornerStyle == 1) {
				// Chamfers are capped at a third of the shorter side, whatever the corner set.
				int xwork = Math.abs(x1-x0);
				int ywork = Math.abs(y1-y0);
				int pixel_width = xwork - ywork < 0? xwork:ywork;
				if (corners == 15) {
					// （縦横組み合わせ）
					if (radius > (pixel_width/3)/divide)
						radius = (pixel_width/3)/divide;
				} else {
					// 一角
					if (radius > (pixel_width/3)/divide)
						radius = (pixel_width/3)/divide;
				}
			}
		}
		// The stroke color is set only when some RGB color is requested. It comes from the line
		// color at full strength; with lineColor -1 the helper yields black.
		if (lineColor != -1 || fillColor != -1) {
			fDriver.output("" + GetRgbScaleString(lineColor, 0, r, g, b) + " r");
			fDriver.putEnter();
			divide = pattern != 17 ? 1 : density;
		}

		// Width and line type are cached, so unchanged settings are not repeated from box to box.
		if (this.fCurLineWidth != lineWidth) {
			fDriver.setLineWidth2(lineWidth);
			this.fCurLineWidth = lineWidth;
		}

		// The dash pattern from fLD is sent together with each change of line type.
		if (this.fCurLineKind != lineType) {
			fDriver.setLineKind(lineType, fLD);
			this.fCurLineKind = lineType;
		}
		// readNum records the fill mode chosen here and drives the fill/stroke step: 3 density
		// fill, 1 solid fill, 2 named pattern, 0 no fill.
		int readNum;
		if (pattern == 17) {
			if (fillColor != -1) {
				double printNum = new Integer(density).doubleValue() / 100;
			}
			readNum = 3;
		} else if (pattern == 1) {
			// Solid fill with no RGB colors: the stroke color becomes black, since no r command
			// was sent above.
			if (lineColor == -1 && fillColor == -1) {
				fDriver.output("0 g");
				fDriver.putEnter();
			}
			readNum = 1;
		} else if (pattern >= 1 && pattern <= 23) {
			// Pattern color
			if (fillColor != -1) {
				// Opens gs and a Pattern color space; the matching gr ends each pattern fill
				// command emitted after the path.
				fDriver.output("gs [/Pattern [/DeviceRGB]] setcolorspace");
				fDriver.putEnter();
			} else {
				fDriver.output("gs [/Pattern /DeviceGray] setcolorspace");
				fDriver.putEnter();
			}
			readNum = 2;
		} else {
			readNum = 0;
		}

		// A box with no shaped corners, no fill and cornerStyle not 0 uses RS with the lower-left
		// corner, width and height. For example, fnDotY 1000, y0 100, y1 300 and no adjust give y
		// 700 and height 200. cornerStyle 0 boxes always build their path in the rounded branch,
		// even with no corners.
		if (corners == 0 && pattern == 0 && cornerStyle != 0) {
			int subarray[] = new int[4];
			subarray[0] = x0 + fnAdjustX;
			subarray[1] = fnDotY - y1 + fnAdjustY;
			subarray[2] = x1 - x0;
			subarray[3] = y1 - y0;
			fDriver.output(subarray[0] + " " + subarray[1] + " " + subarray[2] + " " + subarray[3] + " RS");
			fDriver.putEnter();
		} else if (cornerStyle == 1) {
			// chamfered corners
			int subarray[] = new int[2];
			// Chamfer offset, truncated: radius 10 gives 14.
			double differencePoint = new Integer(radius).doubleValue() * kaku;
			int difference = (int) differencePoint;
			// 左上
			if ((corners & 0x0001) != 0) {
				// The path starts on the top edge where the chamfer ends and draws the diagonal to
				// the left edge first. With Rectangular_Revision the start is pushed back along
				// that diagonal by lineWidth/4 in integer division, so widths under 4 add nothing;
				// dx reduces to difference plus (lineWidth/4)/sqrt 2.
				if (Rectangular_Revision) {
					double ab, xd, yd, dx, dy;
					xd = new Integer(x0 + difference + fnAdjustX - (x0 + fnAdjustX)).doubleValue();
					yd = new Integer(fnDotY - y0 + fnAdjustY - (fnDotY - (y0 + difference) + fnAdjustY)).doubleValue();
					ab = Math.sqrt(xd * xd + yd * yd);
					dx = (ab + lineWidth / 4) * xd / ab;
					dy = (ab + lineWidth / 4) * yd / ab;
					fDriver.output("n " + (x0 + fnAdjustX + dx) + " " + ((fnDotY - (y0 + difference) + fnAdjustY) + dy) + " M " + (x0 + fnAdjustX) + " " + (fnDotY - (y0 + difference) + fnAdjustY) + " L");
				} else {
					subarray[0] = x0 + difference + fnAdjustX;
					subarray[1] = fnDotY - y0 + fnAdjustY;
					fDriver.output("n " + subarray[0] + " " + subarray[1] + " M " + (x0 + fnAdjustX) + " " + (fnDotY - (y0 + difference) + fnAdjustY) + " L");
				}
				fDriver.putEnter();
			} else {
				if (Rectangular_Revision) {
					double a2;
					// Square top-left corner: raising the start by half the line width (width 4
					// adds 2.0) lets the stroke cover the corner where the path closes. Widths of
					// 1 or less start on the edge.
					if (lineWidth > 1) {
						a2 = (new Integer(fnDotY - y0 + fnAdjustY)).doubleValue() + lineWidth / 2.0;
					} else {
						a2 = (new Integer(fnDotY - y0 + fnAdjustY)).doubleValue();
					}
					fDriver.output("n " + (x0 + fnAdjustX) + " " + a2 + " M ");
				} else {
					fDriver.output("n " + (x0 + fnAdjustX) + " " + (fnDotY - y0 + fnAdjustY) + " M ");
				}
				fDriver.putEnter();
			}
			// 左下
			if ((corners & 0x0004) != 0) {
				fDriver.output("" + (x0 + fnAdjustX) + " " + (fnDotY - (y1 - difference) + fnAdjustY) + " L");
				fDriver.putEnter();
			} else {
				fDriver.output("" + (x0 + fnAdjustX) + " " + (fnDotY - y1 + fnAdjustY) + " L");
				fDriver.putEnter();
			}

			// 右下
			if ((corners & 0x0004) != 0) {
				fDriver.output("" + (x0 + difference + fnAdjustX) + " " + (fnDotY - y1 + fnAdjustY) + " L");
				fDriver.putEnter();
			}
			if ((corners & 0x0008) != 0) {
				fDriver.output("" + (x1 - difference + fnAdjustX) + " " + (fnDotY - y1 + fnAdjustY) + " L");
				fDriver.putEnter();
			} else {
				fDriver.output("" + (x1 + fnAdjustX) + " " + (fnDotY - y1 + fnAdjustY) + " L");
				fDriver.putEnter();
			}

			// 右上
			if ((corners & 0x0008) != 0) {
				fDriver.output("" + (x1 + fnAdjustX) + " " + (fnDotY - (y1 - difference) + fnAdjustY) + " L");
				fDriver.putEnter();
			}
			if ((corners & 0x0002) != 0) {
				fDriver.output("" + (x1 + fnAdjustX) + " " + (fnDotY - (y0 + difference) + fnAdjustY) + " L");
				fDriver.putEnter();
			} else {
				fDriver.output("" + (x1 + fnAdjustX) + " " + (fnDotY - y0 + fnAdjustY) + " L");
				fDriver.putEnter();
			}
			if ((corners & 0x0002) != 0) {
				fDriver.output("" + (x1 - difference + fnAdjustX) + " " + (fnDotY - y0 + fnAdjustY) + " L");
				fDriver.putEnter();
			}
			// The last lineto returns to the top edge beside the start; cp in the fill step closes
			// the path.
			if ((corners & 0x0001) != 0) {
				fDriver.output("" + (x0 + difference + fnAdjustX) + " " + (fnDotY - y0 + fnAdjustY) + " L");
				fDriver.putEnter();
			} else {
				fDriver.output("" + (x0 + fnAdjustX) + " " + (fnDotY - y0 + fnAdjustY) + " L");
				fDriver.putEnter();
			}
		} else if (cornerStyle == 0) {
			// rounded corners
			int xwork = Math.abs(x1 - x0);
			int ywork = Math.abs(y1 - y0);
			int pixel_width = xwork - ywork < 0 ? xwork : ywork;
			int subarray[] = new int[2];
			subarray[0] = x0;
			subarray[1] = y0;
			// The start point is radius along the top edge when the top-left corner is rounded,
			// otherwise the corner itself.
			if ((corners & 0x0001) != 0) {
				subarray[0] = x0 + radius;
				subarray[1] = y0;
			}
			// As in the chamfer branch, only a square top-left corner with Rectangular_Revision on
			// and width above 1 has its start raised by half the line width.
			if (!Rectangular_Revision) {
				fDriver.output("n " + (subarray[0] + fnAdjustX) + " " + ((fnDotY - subarray[1]) + fnAdjustY) + " M");
			} else if ((corners & 0x0001) != 0) {
				fDriver.output("n " + (subarray[0] + fnAdjustX) + " " + ((fnDotY - subarray[1]) + fnAdjustY) + " M");
			} else if (lineWidth > 1) {
				double a2 = (new Integer(fnDotY - subarray[1] + fnAdjustY)).doubleValue() + lineWidth / 2.0;
				fDriver.output("n " + (subarray[0] + fnAdjustX) + " " + a2 + " M");
			} else {
				fDriver.output("n " + (subarray[0] + fnAdjustX) + " " + ((fnDotY - subarray[1]) + fnAdjustY) + " M");
			}

			fDriver.putEnter();
			if ((corners & 0x0001) != 0) {
				// Rounds the top-left corner from the start point, ending radius below the corner
				// on the left edge.
				fDriver.output("" + (x0 + fnAdjustX) + " " + ((fnDotY - y0) + fnAdjustY) + " " + (x0 + fnAdjustX) + " " + ((fnDotY - (y0 + radius)) + fnAdjustY) + " " + radius + " arct");
				fDriver.putEnter();
			}
			// 左下
			subarray[0] = x0;
			subarray[1] = y1;
			if ((corners & 0x0004) != 0) {
				subarray[0] = x0;
				subarray[1] = y1 - radius;
			}
			fDriver.output("" + (subarray[0] + fnAdjustX) + " " + ((fnDotY - subarray[1]) + fnAdjustY) + " L");
			fDriver.putEnter();
			if ((corners & 0x0004) != 0) {
				fDriver.output("" + (x0 + fnAdjustX) + " " + ((fnDotY - y1) + fnAdjustY) + " " + (x0 + radius + fnAdjustX) + " " + ((fnDotY - y1) + fnAdjustY) + " " + radius + " arct");
				fDriver.putEnter();
			}
			// 右下
			subarray[0] = x1;
			subarray[1] = y1;
			if ((corners & 0x0008) != 0) {
				subarray[0] = x1 - radius;
				subarray[1] = y1;
			}
			fDriver.output("" + (subarray[0] + fnAdjustX) + " " + ((fnDotY - subarray[1]) + fnAdjustY) + " L");
			fDriver.putEnter();
			if ((corners & 0x0008) != 0) {
				fDriver.output("" + (x1 + fnAdjustX) + " " + ((fnDotY - y1) + fnAdjustY) + " " + (x1 + fnAdjustX) + " " + ((fnDotY - (y1 - radius)) + fnAdjustY) + " " + radius + " arct");
				fDriver.putEnter();
			}
			// 右上
			subarray[0] = x1;
			subarray[1] = y0;
			if ((corners & 0x0002) != 0) {
				subarray[0] = x1;
				subarray[1] = y0 + radius;
			}
			fDriver.output("" + (subarray[0] + fnAdjustX) + " " + ((fnDotY - subarray[1]) + fnAdjustY) + " L");
			fDriver.putEnter();
			if ((corners & 0x0002) != 0) {
				fDriver.output("" + (x1 + fnAdjustX) + " " + ((fnDotY - y0) + fnAdjustY) + " " + (x1 - radius + fnAdjustX) + " " + ((fnDotY - y0) + fnAdjustY) + " " + radius + " arct");
				fDriver.putEnter();
			}
			// left top
			subarray[0] = x0;
			subarray[1] = y0;
			if ((corners & 0x0001) != 0) {
				subarray[0] = x0 + radius;
				subarray[1] = y0;
			}
			// Ends back at the start point; the path stays open until cp in the fill step.
			fDriver.output("" + (subarray[0] + fnAdjustX) + " " + ((fnDotY - subarray[1]) + fnAdjustY) + " L");
			fDriver.putEnter();
		}
		// Density or solid fill with a frame: the fill sits between gs and gr, and the stroke s
		// follows on the same path before n clears it.
		if ((drawFrame == 1) && ((readNum == 1) || (readNum == 3))) {
			// The fill uses the RGB fill color lightened by density, or, with no RGB fill color,
			// the gray level from GetGrayScaleString.
			if (fillColor != -1) {
				fDriver.output("cp gs " + GetRgbScaleString(fillColor, density, r2, g2, b2) + " r f gr s n");
				fDriver.putEnter();
			} else {
				fDriver.output("cp gs " + GetGrayScaleString(density) + " g f gr s n");
				fDriver.putEnter();
			}
		} else if ((readNum == 1) || (readNum == 3)) {
			if (fillColor != -1) {
				fDriver.output("cp gs " + GetRgbScaleString(fillColor, density, r2, g2, b2) + " r f gr n");
				fDriver.putEnter();
			} else {
				fDriver.output("cp gs " + GetGrayScaleString(density) + " g f gr n");
				fDriver.putEnter();
			}
		} else if (readNum == 2) {
			// Patterns 8 to 16 use name pattern-1 at a fixed strength of 50 (0.5 gray); pattern 8
			// draws Ptn7.
			if (pattern >= 8 && pattern <= 16) {
				if (fillColor != -1) {
					fDriver.output("cp " + GetRgbScaleString(fillColor, 50, r2, g2, b2) + " Ptn" + (pattern - 1) + " setcolor f n gr");
					fDriver.putEnter();
				} else {
					fDriver.output("cp 0.5 Ptn" + (pattern - 1) + " setcolor f n gr");
					fDriver.putEnter();
				}
			} else if (fDirection == 1) {
				if ((pattern == 2) || (pattern == 5) || (pattern == 18) || (pattern == 21)) {
					if (fillColor != -1) {
						fDriver.output("cp " + GetRgbScaleString(fillColor, density, r2, g2, b2) + " Ptn" + pattern + " setcolor f n gr");
						fDriver.putEnter();
					} else {
						fDriver.output("cp 0 Ptn" + pattern + " setcolor f n gr");
						fDriver.putEnter();
					}
				} else if ((pattern == 3) || (pattern == 6) || (pattern == 19) || (pattern == 22)) {
					if (fillColor != -1) {
						fDriver.output("cp " + GetRgbScaleString(fillColor, density, r2, g2, b2) + " Ptn" + (pattern - 2) + " setcolor f n gr");
						fDriver.putEnter();
					} else {
						fDriver.output("cp 0 Ptn" + (pattern - 2) + " setcolor f n gr");
						fDriver.putEnter();
					}
				} else {
					if (fillColor != -1) {
						fDriver.output("cp " + GetRgbScaleString(fillColor, density, r2, g2, b2) + " Ptn" + (pattern - 1) + " setcolor f n gr");
						fDriver.putEnter();
					} else {
						fDriver.output("cp 0 Ptn" + (pattern - 1) + " setcolor f n gr");
						fDriver.putEnter();
					}
				}
			} else {
				if (fillColor != -1) {
					fDriver.output("cp " + GetRgbScaleString(fillColor, density, r2, g2, b2) + " Ptn" + (pattern - 1) + " setcolor f n gr");
					fDriver.putEnter();
				} else {
					fDriver.output("cp 0 Ptn" + (pattern - 1) + " setcolor f n gr");
					fDriver.putEnter();
				}
			}

			if (drawFrame == 1 && pattern == 0) {
				fDriver.output("s");
				fDriver.putEnter();
			}
		} else if ((drawFrame == 1) && (radius >= 0)) {
			fDriver.output("s");
			fDriver.putEnter();
		}
		return result;
	}

	protected void PutGaijiBitmap4PS(byte gaijiCode, int angle, int bitmapWidth, int bitmapHeight,
			int xPos, int yPos, int posX, int posY, int chRotateAng, int exPaletteFlg,
			int xs) {
	}

    /**
     * Turns 0-255 channels into a space-separated RGB triple in 0..1, lightened toward white by
     * draw percent. 100 gives white; 1 to 99 moves each channel that share of the way, so r 0 with
     * draw 30 gives about 0.3 and r 255 stays 1. Other draw values leave the color unchanged.
     * color -1 ignores r, g, b and starts from black.
     */
    protected String GetRgbScaleString(int color, int draw, int r, int g, int b){
        double rr=0,gg=0,bb=0;
        double drr,dgg,dbb, drawr;
        if(color != -1) {
            drr = new Integer(r).doubleValue();
            dgg = new Integer(g).doubleValue();
            dbb = new Integer(b).doubleValue();
            rr= ((double)(drr /255 *1000) /1000);
            gg= ((double)(dgg /255 *1000) /1000);
            bb= ((double)(dbb /255 *1000) /1000);
        }
        drawr = (new Integer(draw).doubleValue()/100);
        if(drawr == 1) {
            rr = 1;
            gg = 1;
            bb = 1;
        } else if ((0 < draw) && (draw < 100)){
            rr = rr + (1-rr)/10 *(drawr*10);
            gg = gg + (1-gg)/10 *(drawr*10);
            bb = bb + (1-bb)/10 *(drawr*10);
        }
        return (rr + " " + gg + " " + bb);
    }

    /**
     * Gray level for a density percent. With fRoundGrayScale the percent is bucketed by tens, so
     * 75 gives "0.750" and 100 gives "1"; only -9 to 109 index the table, and other values throw
     * ArrayIndexOutOfBoundsException. Otherwise the result is draw/100, so 75 gives "0.75".
     */
    protected String GetGrayScaleString(int draw) {
    	if(fRoundGrayScale) {
    		String[] array = {"0","0.1","0.2","0.3","0.4","0.5","0.6","0.750","0.9","0.980","1"};
    		return array[draw/10];
    	} else {
    		return String.valueOf(((double)draw) / 100);
    	}
   	}
	/**
	 * When secondByte, read unsigned, is 168 to 171, sets firstByte to -127 and secondByte to -85,
	 * -86, -88 or -87 respectively. firstByte is not examined, and other values leave both fields
	 * as they were.
	 */
	protected void dirStringKigou(){
		if(((int)secondByte & 0x000000ff)==(168)){
			firstByte = -127;
			secondByte = -85;
		}else if(((int)secondByte & 0x000000ff)==(169)){
			firstByte = -127;
			secondByte = -86;
		}else if(((int)secondByte & 0x000000ff)==(170)){
			firstByte = -127;
			secondByte = -88;
		}else if(((int)secondByte & 0x000000ff)==(171)){
			firstByte = -127;
			secondByte = -87;
		}
	}
	/**
	 * When the unsigned lead byte is 128-159 or 224 and above, writes both bytes as octal escapes
	 * into textdata and textdata2; 130 and 160 give "\202" and "\240". For any other lead byte
	 * both fields become empty strings.
	 */
	protected void ConvertStr2PsStrZen(byte firstByte, byte secondByte){
	    int buf = firstByte & 0x000000ff;
	    int buf4 = 0;
	    StringBuilder str2 = new StringBuilder();
	    StringBuilder str3 = new StringBuilder();
		if (buf >= 224 || (buf >= 128 && buf < 160)){
		    buf4 = secondByte & 0x000000ff;
		    str2.append("\\");
   			String buf5 = Integer.toOctalString(buf);
   			// Pads to three digits; a byte never exceeds 377 octal, so no escape is longer.
   			for (int i= 0; i < 3-(buf5.length()); i++){
				str2.append("0");
   			}
   			str2.append(buf5);
   			str3.append("\\");
   			String buf6 = Integer.toOctalString(buf4);
   			for (int i= 0; i < 3-(buf6.length()); i++){
				str3.append("0");
   			}
   			str3.append(buf6);
		}
		this.textdata = str2.toString();
		this.textdata2 = str3.toString();
   	}
	/**
	 * Encodes one char in the named charset and returns each resulting byte as a \ooo escape. 'A'
	 * in an ASCII-compatible charset gives "\101", and a two-byte character gives two escapes. An
	 * unknown charset name prints the stack trace and falls back to the platform default charset.
	 */
	protected String ConvertStr2PsStr(char moji, String code){
		byte[] buffer;
		try {
			buffer = String.valueOf(moji).getBytes(code);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			buffer = String.valueOf(moji).getBytes();
		}
		StringBuilder str3 = new StringBuilder();
		for (int j = 0; j < buffer.length; j++) {
			String octalString = Integer.toOctalString(buffer[j] & 0xff);
			str3.append("\\");
			for (int i = 0; i < 3 - (octalString.length()); i++) {
				str3.append("0");
			}
			str3.append(octalString);
		}
		return str3.toString();
	}
	/**
	 * Escapes one byte into textdata when its code is 33-47, 60, 62 or 92, so '(' (40) gives
	 * "\050". This set includes the parentheses and backslash that are special inside PostScript
	 * strings. For any other byte textdata keeps its previous value.
	 */
	protected void ConvertStr2PsStrHan(byte firstByte){
	  int buf = firstByte & 0x000000ff;
	    if ((buf >= 33 && buf <= 47) ||  buf == 92 || buf == 44 || buf == 60 || buf == 62){
	    	StringBuilder str2 = new StringBuilder();
			str2.append("\\");
			String buf5 = Integer.toOctalString(buf);
			for (int i= 0; i < 3-(buf5.length()); i++){
					str2.append("0");
	   			}
	   			str2.append(buf5);
	   			this.textdata = str2.toString();
	    }
	}
	/**
	 * Places JPEG data with its corner at the flipped page position and the given size; colorSpace
	 * 1 means one component per pixel, anything else three.
	 */
	protected void drawJpegImage(int xOrigin, int yOrigin, int width, int height,int imageWidth, int imageHeight, byte[] imageByteArray, final int colorSpace) {
		final int Y_dim= fnDotY - yOrigin + fnAdjustY;
		final int X_orig = xOrigin + fnAdjustX;
		int n_components = 3;
		// single-channel image
		if(colorSpace == 1) {
			n_components = 1;
		}
		fDriver.write_image_jpeg(imageByteArray, imageWidth, imageHeight, 1, n_components, 8, X_orig, Y_dim, (width) , (height), 0.0, fBitmapString);
	}


	/**
	 * Draws a one-color stencil mask at the flipped page position. The color comes from palette
	 * entry pal when fColor is set, else black; GetRgbScaleString also returns black for pal -1.
	 */
	protected void drawMonochromeImage2(final int xPosition, final int yPosition,
			final int width, final int height, final int widthx, final int heightx,
			final int pal, final int paletIndex2,final byte[] stencilMask) {

		int Y_dim= fnDotY - yPosition + fnAdjustY;
		int X_orig = xPosition + fnAdjustX;
		String fRgbScaleString;
		int red = 0;
		int green = 0;
		int blue = 0;
		if (fColor) {
			final PaletteColorRGBAccess paletteColorRGB = fForm.getPaletteColorRGB(pal);
			red = paletteColorRGB.getRed();
			green = paletteColorRGB.getGreen();
			blue = paletteColorRGB.getBlue();
		}
		fRgbScaleString = GetRgbScaleString(pal, 0, red, green, blue);
		fDriver.write_image_mask(stencilMask, widthx, heightx, 1, 0, 1, X_orig, Y_dim, (width) , (height), 0.0, 3, fRgbScaleString, 0, fBitmapEncode, fBitmapString);
	}

}
