/*
 * Encodes a string as an NW7 barcode. checkData validates the input and wraps it in start/stop
 * characters. BarCodeNW7 turns each character into seven element codes from a table, with a gap
 * code between characters. getBarcode hands that stream to the inherited size-adjusting routines,
 * and then CreateImgData turns it into bar rectangles and text placements on a Barcode.
 * adjustWidth and getCharWH estimate the total width and the per-character text size before
 * rendering. CreateImgData stores the rotated bitmap dimensions in fields that DrawBarImage reads,
 * so they must be set before drawing.
 */
package jp.co.cybelio.barcode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jp.co.cybelio.util.FileProperties;

public class BarcodeNW7 extends BarcodeFactory
{
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * Element codes written into the pattern stream; each character contributes seven of them, and
	 * P_GAP is written only between characters.
	 */
	private static final byte P_NB = 0x00;
	private static final byte P_WB = 0x01;
	private static final byte P_NS = 0x02;
	private static final byte P_WS = 0x03;
	private static final byte P_GAP = 0x04;

	/**
	 * Seven element codes per row, alternating bar and space starting with a bar. Row k encodes
	 * aNw7Code[k]. Rows 20 to 23 (A to D) repeat rows 16 to 19 (a to d), so case does not change
	 * the printed pattern.
	 */
	private static final byte[] aNw7Data = {
		P_NB, P_NS, P_NB, P_NS, P_NB, P_WS, P_WB,
		P_NB, P_NS, P_NB, P_NS, P_WB, P_WS, P_NB,
		P_NB, P_NS, P_NB, P_WS, P_NB, P_NS, P_WB,
		P_WB, P_WS, P_NB, P_NS, P_NB, P_NS, P_NB,
		P_NB, P_NS, P_WB, P_NS, P_NB, P_WS, P_NB,
		P_WB, P_NS, P_NB, P_NS, P_NB, P_WS, P_NB,
		P_NB, P_WS, P_NB, P_NS, P_NB, P_NS, P_WB,
		P_NB, P_WS, P_NB, P_NS, P_WB, P_NS, P_NB,
		P_NB, P_WS, P_WB, P_NS, P_NB, P_NS, P_NB,
		P_WB, P_NS, P_NB, P_WS, P_NB, P_NS, P_NB,
		P_NB, P_NS, P_NB, P_WS, P_WB, P_NS, P_NB,
		P_NB, P_NS, P_WB, P_WS, P_NB, P_NS, P_NB,
		P_WB, P_NS, P_WB, P_NS, P_WB, P_NS, P_NB,
		P_WB, P_NS, P_WB, P_NS, P_NB, P_NS, P_WB,
		P_WB, P_NS, P_NB, P_NS, P_WB, P_NS, P_WB,
		P_NB, P_NS, P_WB, P_NS, P_WB, P_NS, P_WB,
		P_NB, P_NS, P_WB, P_WS, P_NB, P_WS, P_NB,
		P_NB, P_WS, P_NB, P_WS, P_NB, P_NS, P_WB,
		P_NB, P_NS, P_NB, P_WS, P_NB, P_WS, P_WB,
		P_NB, P_NS, P_NB, P_WS, P_WB, P_WS, P_NB,
		P_NB, P_NS, P_WB, P_WS, P_NB, P_WS, P_NB,
		P_NB, P_WS, P_NB, P_WS, P_NB, P_NS, P_WB,
		P_NB, P_NS, P_NB, P_WS, P_NB, P_WS, P_WB,
		P_NB, P_NS, P_NB, P_WS, P_WB, P_WS, P_NB
	};

	/**
	 * The first 20 entries are the data characters accepted between start and stop. The last eight
	 * are start/stop characters, which is why checkData scans only up to length - 4 and never
	 * reaches 'a' at index 16.
	 */
	private static final char[] aNw7Code = { '0', '1', '2', '3', '4',
		'5', '6', '7', '8', '9', '-', '$', '.', '/', ':', '+',
		'a', 'b', 'c', 'd', 'A', 'B', 'C', 'D'
	};

	/**
	 * When set, 'A' to 'D' also count as start/stop characters in checkData; otherwise only
	 * lowercase ones do.
	 */
	private boolean fNW7StartStopIgnoreCase;

	/**
	 * Bitmap size after rotation, written by CreateImgData and read by DrawBarImage for the 90 and
	 * 270 degree coordinate flips.
	 */
	private int nBitmapWidth;
	private int nBitmapHeight;

	public static BarcodeFactory createInstance(int rot, FileProperties fp)
	{
		return new BarcodeNW7(rot, fp);
	}

	public BarcodeNW7(int rot, FileProperties fp)
	{
		super(rot, fp);
		fNW7StartStopIgnoreCase = fp.getProperty("Barcode", "NW7.StartStopIgnoreCase", 0) != 0;

	}

	@Override
	public int checkData(StringBuffer buf, int len)
	{
		int err;

		// Without checking, the buffer is only wrapped, based on the first character alone, and
		// the contents are not validated.
		if (fCheckBarCode == 0)
		{
			// wrap the data in start/stop characters unless it already begins with one
			char c = buf.length() > 0 ? buf.charAt(0) : 0;
			char e = buf.length() > 0 ? buf.charAt(buf.length() - 1) : 0;
			if ((c == 'a') || (c == 'b') || (c == 'c') || (c == 'd') || (fNW7StartStopIgnoreCase && ((c == 'A') || (c == 'B') || (c == 'C') || (c == 'D'))))
			{
			}
			else
			{
				buf.insert(0, 'a');
                buf.append('a');
			}
			err = 0;
		}
		else
		{
			boolean baf = false;
			boolean bal = false;

			// Error codes used here: 6 for bad length, 1 for an invalid data character, 7 for a
			// start/stop at only one end. An empty buffer yields 6 because its end characters read
			// as 0, so neither end matches.
			if (buf.length() > len)
			{
				err = 6;
			}
			else
			{
				int i;
				char c = buf.length() > 0 ? buf.charAt(0) : 0;
				char e = buf.length() > 0 ? buf.charAt(buf.length() - 1) : 0;

				if ((c == 'a') || (c == 'b') || (c == 'c') || (c == 'd') || (fNW7StartStopIgnoreCase && ((c == 'A') || (c == 'B') || (c == 'C') || (c == 'D'))))
				{
					baf = true;
				}
				if ((e == 'a') || (e == 'b') || (e == 'c') || (e == 'd') || (fNW7StartStopIgnoreCase && ((e == 'A') || (e == 'B') || (e == 'C') || (e == 'D'))))
				{
					bal = true;
				}

				if (baf && bal)
				{
					if (buf.length() < 3)
					{
						err = 6;
					}
					else
					{
						// Only the characters between start and stop are checked, and all of them
						// must be among the 20 data characters.
						for (i = 1 ; i < buf.length() - 1 ; i++)
						{
							int j;
							char c1 = buf.charAt(i);
							for (j = 0 ; j < (aNw7Code.length - 4) ; j++)
							{
								if (aNw7Code[j] == c1)
								{
									break;
								}
							}
							if (j >= (aNw7Code.length - 4))
							{
								break;
							}
						}
						if (i < buf.length() - 1)
						{
							err = 1;
						}
						else
						{
							err = 0;
						}
					}
				}
				else if (!baf && !bal)
				{
					if (buf.length() < 1)
					{
						err = 6;
					}
					else
					{
						for (i = 0 ; i < buf.length() ; i++)
						{
							int j;
							char c1 = buf.charAt(i);
							for (j = 0 ; j < (aNw7Code.length - 4) ; j++)
							{
								if (aNw7Code[j] == c1)
								{
									break;
								}
							}
							if (j >= (aNw7Code.length - 4))
							{
								break;
							}
						}
						if (i < buf.length())
						{
							err = 1;
						}
						else
						{
							err = 0;
						}
					}
				}
				else
				{
					err = 0;
				}

				// Data given without start/stop is wrapped in 'a' only if the two added characters
				// still fit. For example, "1234" with len 10 becomes "a1234a", while with len 5 it
				// fails with 6.
				if (!baf && !bal && err == 0)
				{
					if (buf.length() > len - 2)
					{
						err = 6;
					}
					else
					{
						buf.insert(0, 'a');
                        buf.append('a');
						err = 0;
						baf = bal = true;
					}
				}

				if (((baf && !bal) || (!baf && bal)))
				{
					err = 7;
				}
			}
		}
		return err;
	}

	@Override
	public int adjustWidth(String str, int wid, int hei, int order)
	{
		// Several cases leave the requested width unchanged. These include option 2, no height
		// with bar adjustment off, and an order of 3 or less, which is too short for start, data
		// and stop.
		if (getOption() == 2) {
		    return wid;
		}
		if ((hei == -1) && (fBarAdj == 0)) {
		    return wid;
		}
		if (hei == 0) {
		    return wid;
		}

		if (order < 3) {
		    return wid;
		}

		int len = str.length();

		if (order == len) {
		    return wid;
		}

		// m counts the characters whose pattern has three wide elements, like the start/stop
		// characters; digits, '-' and '$' have two.
		int m = 0;
		for (int i = 0; i < len; i++)
		{
			char c = str.charAt(i);
			if ((c == ':') || (c == '/') || (c == '.') || (c == '+'))
			{
				m++;
			}
		}

		// Builds a dummy string of order characters ("a123...a") and lays it out at wid, only to
		// learn the narrow and wide element sizes chosen for that width.
		StringBuilder buf = new StringBuilder(order);

		buf.append('a');
		for (int i = 1; i < (order - 1); i++) {
		    buf.append((char)('0' + (i % 10)));
		}
        buf.append('a');

		Barcode bc = new Barcode();

		int err = getBarcode(buf.toString(), wid, 1, bc, 0, 0, 0, null, false, 0);
		if (err != 0) {
		    return wid;
		}

		int dwide;

		if (getOption() == 1) {
			int narrow = bc.getNarrowSize();
			int thin = bc.getNarrowSize() + 1;
			int wide = bc.getWideSize() + 1;
			int thick = bc.getWideSize() + 2;

			// Option 1 sizes elements as narrow, narrow+1, wide+1 and wide+2, with each
			// inter-character gap using the narrow+1 size.
			dwide = (narrow * 3 + thin * 2 + wide + thick) * (len - 2 - m) + (narrow * 3 + thin + wide + thick * 2) * (2 + m) + (len - 1) * thin;

		} else {
		    int narrow = bc.getNarrowSize();
		    int wide = bc.getWideSize();
		    // Five narrow and two wide elements per ordinary character, four narrow and three wide
		    // per start/stop or m character, plus one wide gap between characters. For "a1234a"
		    // with narrow 2 and wide 5: 20*4 + 23*2 + 5*5 = 151.
		    dwide = (5 * narrow + 2 * wide) * (len - 2 - m) + (4 * narrow + 3 * wide) * (2 + m) + (len - 1) * wide;
		}

		return dwide;
	}

	@Override
	public int[] getCharWH(int wid, int hei, int mag, int dec, String str) {
	    int []tmpSize =
	    {
	        0, 0
	    };
	    // Returns {width, height} of one readable character: zero when there is no magnification,
	    // 1 under option 2, otherwise the width split evenly per character. A positive nCharWidth
	    // overrides this with wid / dec.
	    if (mag == 0) {
	        return tmpSize;
	    }


        if (getOption() == 2) {
            tmpSize[0] = tmpSize[1] = 1;
            return tmpSize;
        }

	    if (str.length() != 0)
	    {
	        if(isForDesigner() == true) {
	            if(fDelStartEnd != 0) {
            	    tmpSize[0] = tmpSize[1] = (wid / str.length()) -2;
	            }
	            else {
            	    tmpSize[0] = tmpSize[1] = (wid / str.length());
	            }
	        }
	        else {
        	    tmpSize[0] = tmpSize[1] = (wid / str.length());
	        }
	    }

	    if (nCharWidth > 0) {
	        tmpSize[0] = tmpSize[1] = wid / dec;
	    }

	    return tmpSize;
	}

	@Override
	public int getBarcode(String str, int wid, int hei, Barcode bc, int mag, int cw, int ch, String fname, boolean bitmapFlag, int rot)
	{
		if ((wid <= 0) || (hei <= 0) || (hei < ch))
		{
			return 1;
		}

		// Option 2 keeps the element sizes already set on bc across clear(), since adjustSizeEx2
		// works from them.
		if (getOption() == 2)
		{
			int elm[] = bc.getElementSize();
			bc.clear();
			bc.setElementSize(elm);
		}
		else
		{
			bc.clear();
		}
		bc.setOrgString(str);
		bc.setOrgWidth(wid);
		bc.setOrgHeight(hei);
		bc.setType(0);

		bc.setRotation(rot == 0 ? 0 : nRotAngle);

		ByteArrayOutputStream pb = new ByteArrayOutputStream(str.length() * 8);
		int err;
		if ((err = BarCodeNW7(str, pb)) != 0)
		{
			return err;
		}
		int pbSize = 0;

		// Seven elements per character plus one gap between each pair, so "a1a" gives 3*8 - 1 = 23
		// entries.
		pbSize = str.length() * 8 - 1;
		bc.setString(str);

		switch (getOption())
		{
		case 1:
			if (mag == 0)
			{
				err = adjustSizeEx(pb, pbSize, wid, bc);
			}
			else
			{
				err = adjustSize(pb, pbSize, wid, bc, mag);
			}
			break;
		case 2:
			err = adjustSizeEx2(pb, pbSize, wid, bc);
			break;
		default:
			err = adjustSize(pb, pbSize, wid, bc, mag);
			break;
		}
		if (err != 0)
		{
			try { pb.close();}catch (Exception ex){};
			return err;
		}

		if (mag != 0)
		{
			int width = bc.getWidth();
			hei = 1;
		}

		// Drawing data is produced only for magnified or bitmap output; otherwise bc holds just
		// the string and sizes from adjustment.
		if ((mag != 0) || bitmapFlag)
		{
			err = CreateImgData(mag, 0, bc.getWidth(), hei, pb.toByteArray(), pbSize, bc.getString(), cw, ch, fname, rot, bc);
		}
		try { pb.close();}catch (Exception ex){};
		return err;
	}

	private int BarCodeNW7(String str, ByteArrayOutputStream wb)
	{
		int len = str.length();
		int i, j;
		ByteArrayOutputStream pb = new ByteArrayOutputStream(len);

		// Each character is first mapped to its table index; any unknown character aborts with 1
		// before anything is written to wb.
		for (i = 0 ; i < len ; i++)
		{
			char c = str.charAt(i);
			for (j = 0 ; j < aNw7Code.length ; j++)
			{
				if (aNw7Code[j] == c)
				{
					pb.write(j);
					break;
				}
			}
			if (j >= aNw7Code.length)
			{
				try { pb.close();}catch (Exception ex){};
				return 1;
			}
		}

		ByteArrayInputStream pal = new ByteArrayInputStream(pb.toByteArray());

		while (len > 0)
		{
			int e = pal.read();
			wb.write(aNw7Data, e * 7, 7);
			// The gap is written after every character except the last, matching the 8*len - 1
			// count used by getBarcode.
			if (--len == 0)
			{
				break;
			}
			setGap(wb);
		}
		try { pb.close();} catch (Exception ex1) {};
		try { pal.close();} catch (Exception ex1) {};
		return 0;
	}

	private void setGap(ByteArrayOutputStream wb) {
		wb.write(P_GAP);
	}

	private int CreateImgData(int mag, int nPosition, int Width, int Height, byte[] bc, int len, String str, int nCharWidthRealX, int nCharWidthRealY, String fname, int rot, Barcode bc_)
	{
		double x = 0;
		int j;
		int err = 0;
		int slen = str.length();
		int w;
		int dx = 0;

		// Derives the character cell width x and drops the start/stop characters from the text
		// when fDelStartEnd is set. The text only shrinks when slen * x exceeds the bar pattern
		// width t.
		if ((nCharWidthRealX > 0) && (nCharWidthRealY > 0)) {
		    double drate = ((double) nCharWidthRatio) / 100;

			if (fDelStartEnd != 0) {
			    str = str.substring(1, str.length() - 1);
			}
			slen = str.length();

			if (nCharWidth == 1)
			{
				int t = getPatWidth(bc, 0, len);
				// For example, Height 100 with ratio 20 gives 20. With 6 characters and t = 100, x
				// = 20 - 20/6, about 16.67, so the cell becomes 16.
				nCharWidthRealX = (int) (Height * drate);
				if ((nCharWidthRealX * slen) > t)
				{
					double d = (double) ((nCharWidthRealX * slen) - t);
					x = (double) nCharWidthRealX - (d / (double) slen);
				}
				else
				{
					x = nCharWidthRealX;
				}
				nCharWidthRealY = (int) x;
                nCharWidthRealX = (int) x;
                dx = (nCharWidthRealY - nCharWidthRealX) / 2;
			}
			else if (nCharWidth == 2)
			{
				int t = getPatWidth(bc, 0, len);
				x = nCharWidthRealX;
				if ((x * slen) > t)
				{
					x -= ((x * slen) - t) / (double) slen;
				}
				nCharWidthRealY = (int) x;
                nCharWidthRealX = (int) x;
                dx = (nCharWidthRealY - nCharWidthRealX) / 2;
			}
			else
			{
				int t = getPatWidth(bc, 0, len);
				// Integer division, then one pixel less so the characters do not touch.
				x = t / slen;
				nCharWidthRealY = (int) x - 1;
				nCharWidthRealX =  nCharWidthRealY;
                dx = (nCharWidthRealY - nCharWidthRealX) / 2;
			}
		}

		if (rot == 0) {
		    nBitmapWidth = Width;
		    nBitmapHeight = Height;
		} else {
		    nBitmapWidth = Height;
		    nBitmapHeight = Width;
		}

		int nAngle = 0;

		if ((nCharWidthRealX > 0) && (nCharWidthRealY > 0)) {
			if (mag == 0) {
			    if (rot != 0) {
			        nAngle = nRotAngle * 10;
			    }
			}
		}

        DrawBarImage(bc, 0, len, nPosition, 0, Height - nCharWidthRealY, rot, bc_);

		if ((nCharWidthRealX > 0) && (nCharWidthRealY > 0))
		{
			if (mag == 0)
			{
				// place the readable characters centered below the bars
				w = 0;
				for (j = 0; j < slen; j++)
				{
					// The text run is centered in Width, and each character advances by the
					// truncated cell width.
					int px = (Width - (slen * (int) x)) / 2 + w + dx;
					if (rot == 0) {
					    bc_.addText(str.charAt(j), px, Height - nCharWidthRealY, nCharWidthRealX, nCharWidthRealY, nAngle);
					}
					else
					{
						if (nRotAngle == 90) {
						    bc_.addText(str.charAt(j), Height - nCharWidthRealY, nBitmapHeight - 1 - px, nCharWidthRealX, nCharWidthRealY, nAngle);
						}
						else if (nRotAngle == 270) {
						    bc_.addText(str.charAt(j), nCharWidthRealY, px, nCharWidthRealX, nCharWidthRealY, nAngle);
						}
					}

					w += (int) x;
				}
			}
		}
		if (rot == 0) {
		    bc_.setWidth(Width);
		    bc_.setHeight(Height);
		} else {
		    bc_.setWidth(nBitmapWidth);
		    bc_.setHeight(nBitmapHeight);
		}

		return err;
	}


	/**
	 * Treats each byte as an element width and adds a rectangle only for even indices, which are
	 * bars. The gap after each character falls on an odd index, so it stays blank. At 90 degrees
	 * the bars run from nBitmapHeight downward; at 270 degrees the line range is mirrored against
	 * nBitmapWidth.
	 */
	private void DrawBarImage(byte[] pData, int start, int dataLen, int nPosition, int nStartLine,
			int nEndLine, int rot, Barcode bc)
	{
		int len = start + dataLen;
		int w;
		int	wp;
		int l;

		if (rot == 0) {
		    wp = getPatWidth(pData, 0, start);

			w = nPosition + wp;
			wp = nStartLine;
			l = nEndLine;
			for (int i = start; i < len; i++) {
				int wx = pData[i] & 0xff;
				int wl2 = w + wx;
				if ((i & 1) == 0) {
					bc.addRect(w, wp, wl2, l);
				}
				w += wx;
			}
		} else {
		    if (nRotAngle == 90) {
		        wp = getPatWidth(pData, 0, start);
				w = nBitmapHeight - (nPosition + wp);
				wp = nStartLine;
				l = nEndLine;

				for (int i = start; i < len; i++) {
					int wl = w -  (pData[i] & 0xff);
					if ((i & 1) == 0) {
						bc.addRect(wp, wl, l, w);
					}
					w -= (pData[i] & 0xff);
				}
		    } else if (nRotAngle == 270){
		        wp = getPatWidth(pData, 0, start);
				w = nPosition + wp;

				wp = nBitmapWidth - nEndLine;
				l =  nBitmapWidth - nStartLine;

				for (int i = start; i < len; i++) {
					int wl = w + (pData[i] & 0xff);
					if ((i & 1) == 0) {
						bc.addRect(wp,  w, l, wl);
					}
					w += (pData[i] & 0xff);
				}
		    }
		}
	}


	@Override
	public int checkBarcode(Barcode bc) {
	    int err = 0;

	    if (getOption() != 2) {
	        int wn = bc.getNarrowSize();

	        // A narrow element under 2 pixels is reported as error 8, except under option 2.
	        if (wn < 2) {
	            err = 8;
	        }
	    }

	    return err;
	}
}
