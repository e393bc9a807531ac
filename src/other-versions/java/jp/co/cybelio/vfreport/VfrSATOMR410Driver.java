/*
 * Draws boxes and lines by converting two corner points into a top-left position plus width and
 * height, then sending vertical and horizontal position commands before the draw command. It also
 * converts millimetres to dots and sends the start-code and initialisation sequences.
 */
package jp.co.cybelio.vfreport;

class VfrSATOMR410Driver extends SATOMR410Driver {

	public VfrSATOMR410Driver(final VfrSpooler spooler) {
		super(spooler);
	}

	public void Form_Entry_Box(final int x1, final int y1, final int x2, final int y2
			, final int kind) {
		Write_Box(x1, y1, x2, y2, kind);
	}

	public void Write_Box(final int x1, final int y1, final int x2, final int y2
			, final int kind) {
		int x = x1;
		int y = y1;
		int w = x2;
		int h = y2;

		// Corners may arrive in any order; for example, (10,50) and (30,20) become x 10, y 20,
		// width 20 and height 30.
		x = Math.min(x1, x2);
		y = Math.min(y1, y2);
		w = Math.abs(x2 - x1);
		h = Math.abs(y2 - y1);

		Pctl_Vertical_Position(y);
		Pctl_Horizontal_Position(x);
		Pctl_Draw_Box(kind+1, h, w);
    }

    public void Form_Entry_Line(final int x1, final int y1, final int x2, final int y2
    		, final int kind) {
        Write_Line(x1, y1, x2, y2, kind);
    }

    public void Write_Line(final int x1, final int y1, final int x2, final int y2
    		, final int kind) {
		int x = x1;
        int y = y1;
        int w = x2;
        int h = y2;

		x = Math.min(x1, x2);
        y = Math.min(y1, y2);
        w = Math.abs(x2 - x1);
        h = Math.abs(y2 - y1);


        Pctl_Vertical_Position(y);
        Pctl_Horizontal_Position(x);

        // A vertical line takes priority over a horizontal one, and equal end points draw nothing
        // after positioning.
        if (y1 != y2) {
        	Pctl_Draw_Line(kind+1, h, 'V');
        } else if (x1 != x2) {
        	Pctl_Draw_Line(kind+1, w, 'H');
        }
    }

	public int mm2Dot(final int mm, final int resX) {

		// Truncates toward zero; for example, mm 25 and resX 8 give 250/254.0*8 ≈ 7.87, which
		// becomes 7.
		return (int) (mm * 10 / 254.0 * resX);
	}

	public boolean chkStartCode(boolean allOut) {

		// The data-send start is written only once while stChkFlag stays set, so this method
		// always returns true.
		if (!this.stChkFlag) {

			Pctl_Data_Send_Start();
			this.stChkFlag = true;
		}

		if (allOut) {
			Pctl_Select_SJis(1);
		}
		return this.stChkFlag;
	}

	public void satoDriverInit(final int dense, boolean flag) {

		// With flag set, a separate start, clear and end block is sent before the base point and
		// density block.
		if (flag) {
			chkStartCode(false);
			Pctl_All_Clear();
			Pctl_Data_Send_End();
		}

		chkStartCode(false);
		Pctl_Base_Point_Revise(1, 1);
		Pctl_Print_Density(dense);
		Pctl_Data_Send_End();
	}

}
