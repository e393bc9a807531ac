package jp.co.cybelio.vfreport;

/**
 * Turns source coordinates into dots scaled by the change in paper height; Y is flipped so it is
 * measured from the bottom.
 */
class ART4CoordCnv {
	
	private int height;              //  original height
	private int outputHeight;        //  height with multiplication
	private float multifier = 1;     //  paper size multiplication
	private int direction;           //  paper direction passed to getHeight
	private int dotSize;             //  dots per coordinate unit
	
	//  Paper Size
	private ART4PaperSize orgPaperSizeRecord;	//  original paper size
	private ART4PaperSize modPaperSizeRecord;	//  current paper size
	
	
	/*!
	  @brief  Initiate paper size with original paper size
	  @param[in] original paper size records
	  @param[in] paperDirection paper direction
	  @param[in] size of dot
	 */
	public ART4CoordCnv(ART4PaperSize paperSize, int paperDirection, int dotsize) {
		orgPaperSizeRecord = paperSize;
		modPaperSizeRecord = orgPaperSizeRecord;
		height = (int)(paperSize.getHeight(paperDirection));
		direction = paperDirection;
		dotSize = dotsize;
		recalculate();
	}

	
	private void recalculate() {				    //  multifier = current height / original height
		outputHeight = (int)(modPaperSizeRecord.getHeight(direction));
		// With an original height of 1000 and a current height of 1414, multifier is 1.414. A zero
		// original height gives infinity or NaN.
		multifier = (float)((double)(outputHeight)/(double)(height));
	}

	
	/*!
	  @brief  Recalculate the multiplier from the current paper size
	  @attention  Original paper size record of coordinate value converter is not to be updated
	 */
	public void setMultifier(ART4PaperSize paperSize) {
		// The argument is not used, and the current paper size record stays as it is, so the
		// result depends only on direction.
		recalculate();
	}
	
	public void setOrientation(int angle) {
		// A quarter turn swaps the height axis; direction is assumed to be 0 or 1.
		if ( (angle==90) || (angle==270) ) direction = 1 - direction;
		recalculate();
	}

	
	/*!
	  @brief  Calculate the size of specified string or character width with multiplication
	  @param[in] original size
		@return    specified size
	 */
	public int size(int orgLength) {
		return (int)( (float)orgLength * multifier);	// cast to int
	}
	
	
	/*!
	  @brief  Calculate the length from original coordinate to dot
		position with multiplication (by paper size)
	  @param[in] original size
		@return    specified length (dot)
	 */
	public int length(int orgLength) {
		// The result is truncated toward zero: 10 * 1.414 * 2 = 28.28 becomes 28.
		return (int)( (float)orgLength * multifier * dotSize );		// cast to int
	}

	
	/*!
	  @brief  Calculate the length from original coordinate to dot position in X axis
	  @param[in] original X coordinate
	 */
	public int x(int orgX) {
		return length(orgX);
	}
	
	
	/*!
	  @brief  Calculate the length from original coordinate to dot position in Y axis
	  @param[in] original Y coordinate
	 */
	public int y(int orgY) {
		//  Y axis is measured from the bottom of the output height
		return outputHeight - length(orgY);
	}
	
	
	/*!
	  @brief   Convert angle in counterclockwise to angle in clockwise
		@param[in] angle value in counterclockwise
		@retval    converted angle value
	 */
	public int angle(int angleBefore) {
		// For example, 90 becomes 270 and 0 stays 0; the input must be between -360 and 360 for
		// the result to be non-negative.
		return (360 - angleBefore) % 360;
	}

	/*!
	  @brief  Return dot size
	 */
	public int getDotSize() {
		return dotSize;
	}
	
}
