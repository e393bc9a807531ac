package com.klg.jclass.chart.data;

import com.klg.jclass.util.JCDebug;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.Vector;

/**
 *  <code>JCDefaultDataInterpreter</code> reads chart data in the default text format.
 *  Words are not case sensitive, '#' starts a comment and '+' is treated as whitespace.
 *
 *  <p>
 *
 *  <code>
 *
 *  <blockquote><pre>
 *
 *  &nbsp;
 *
 *  DEBUG (optional)
 *
 *  ARRAY | GENERAL 'Data Name'(optional)
 *
 *  (nsets) (npoints) (t for transposed, optional)
 *
 *  Hole cval(if hole is represented by a value)
 *
 *  For arrays:
 *
 *  'plabel' 'plabel' ...
 *
 *  'x label' cval cval ...
 *
 *  'series name' cval cval ...
 *
 *  For general:
 *
 *  LABELS 'plabel' 'plabel' ... (optional)
 *
 *  'series name' npoints xval xval ... yval yval ...
 *
 *  ...
 *
 *  </pre></blockquote>
 *
 *  </code>
 *
 */
@SuppressWarnings("serial")
public class JCDefaultDataInterpreter extends JCDataInterpreter implements Serializable {
	/**
	 *  The StreamTokenizer used to read in the data.
	 */
	private StreamTokenizer tokenizer;
	/**
	 * Quote character for names and labels; quoted text keeps its case, since lower-casing applies
	 * only to word tokens.
	 */
	private final char QUOTE = '\'';

	/**
	 *  Constructor.
	 *  @param bds The parent data source
	 */
	public JCDefaultDataInterpreter (BaseDataSource bds) {
		super(bds);
	}

	/**
	 *  Constructor.
	 */
	public JCDefaultDataInterpreter() {}

	/**
	 *  Reads the data from the given reader into the parent data source.
	 *  @param reader A Reader for the data
	 *  @exception IOException If unable to read in the data
	 */
	protected void ctor(Reader reader) throws IOException {
		// The whole input is read in one pass; the tokenizer is dropped only after init() returns
		// without throwing.
		tokenizer = new StreamTokenizer(reader);
		tokenizer.commentChar('#');
		tokenizer.quoteChar(QUOTE);
		tokenizer.slashSlashComments(false);
		tokenizer.slashStarComments(false);
		tokenizer.eolIsSignificant(false);
		// Lower-casing words lets keywords such as ARRAY, Hole or T be matched with equals().
		tokenizer.lowerCaseMode(true);
		tokenizer.parseNumbers();
		// With '+' as whitespace, "+5" reads as 5, and "1.5e+3" arrives as 1.5, "e", 3, which
		// getNextDouble joins again.
		tokenizer.whitespaceChars('+','+');
		init();
		tokenizer = null;
	}

	/**
	 *  Returns the next double value read within the file.
	 *  @return The next double
	 *  @exception IOException If the next value is not a number
	 */
	private double getNextDouble() throws IOException {
		// The word "hole" stands for the current hole value; any other non-number is reported and
		// thrown.
		double   rval;
		tokenizer.nextToken();
		if (tokenizer.ttype != StreamTokenizer.TT_NUMBER) {
			if(tokenizer.ttype == StreamTokenizer.TT_WORD) {
				String s = tokenizer.sval;
				if(s.equalsIgnoreCase("HOLE"))
					return baseDS.holeValue;
			}
			displayErrorMessage (2);
			throw new IOException("Error in data file format - "+tokenizer);
		}
		// The tokenizer ends a number at the first letter, so an exponent comes as a separate
		// word, read one token ahead.
		rval = tokenizer.nval;
		tokenizer.nextToken();
		if ((tokenizer.ttype == StreamTokenizer.TT_WORD) && (tokenizer.sval != null) &&
			((tokenizer.sval.charAt(0) == 'e') || (tokenizer.sval.charAt (0) == 'E'))) {
				if (tokenizer.sval.length() == 1) {
					tokenizer.nextToken();
					if (tokenizer.ttype == StreamTokenizer.TT_NUMBER) {
						// A bare "e" takes the next number as exponent: 1.5 e 3 gives 1.5 * 10^3 =
						// 1500.0.
						rval *= Math.pow(10, tokenizer.nval);
					}
				} else {
					String s = tokenizer.sval;
					// '-' continues a word, so "e-3" stays one word: 1.5e-3 gives 1.5 * 10^-3 =
					// 0.0015.
					int mult = Integer.valueOf(tokenizer.sval.substring(1)).intValue();
					rval *= Math.pow(10, mult);
				}
			} else
				tokenizer.pushBack();
		return rval;
	}

	/**
	 *  Returns the next count read within the file.
	 *  @return The next count
	 *  @exception IOException If the next value is not a number or is negative
	 */
	private int getNextCount() throws IOException {
		// Fractions are cut toward zero, so 3.9 counts as 3; a count of zero is accepted.
		int count = (int) getNextDouble();
		if (count < 0) {
			throw new IOException("Error in data file format - negative count " + count + " at line " + tokenizer.lineno());
		}
		return count;
	}

	/**
	 *  Displays an error message.
	 *  @param nErrorIndex The error message index.
	 */
	private void displayErrorMessage(int nErrorIndex) {
		String strError;
		boolean appendTval = true;

		strError = "Error reading data: line "+tokenizer.lineno()+": ";
		switch (nErrorIndex) {
			case 1:
				strError += "Data must start with ARRAY or GENERAL and not";
				break;
			case 2:
				strError += "Expect either a hole or numeric value and not ";
				break;
			case 3:
				strError += "Expect a point label and not ";
				break;
			default:
				// shouldn't occur
				return;
		}
		if (appendTval) {
			if (tokenizer.ttype == QUOTE)
				strError += "'"+tokenizer.sval+"'";
			else if (tokenizer.ttype == StreamTokenizer.TT_WORD)
				strError += tokenizer.sval;
			else if (tokenizer.ttype == StreamTokenizer.TT_NUMBER)
				strError += tokenizer.nval;
			else
				strError += tokenizer.toString();
		}
		System.err.println(strError);
	}

	/**
	 *  Initializes the data source
	 *  @exception IOException If the data file is not in the correct format
	 */
	synchronized private void init() throws IOException {
		boolean isArray;
		int nsets, npoints;
		boolean tokenError = false;

		if (tokenizer.nextToken() != StreamTokenizer.TT_WORD) {	    // read the word 'debug', 'array' or 'general'
			tokenError = true;
		} else if (tokenizer.sval.equals("debug")) {
            JCDebug.setEnabled(true);
            JCDebug.setTag("data");			// enable debug output tagged "data"
			if (tokenizer.nextToken() != StreamTokenizer.TT_WORD)	// find "array" or "general" in the next token
				tokenError = true;
		}

		// tokenError is tested first, so sval is not consulted after a non-word token.
		if (tokenError || !(tokenizer.sval.equals("array") || tokenizer.sval.equals("general"))) {
			displayErrorMessage (1);
			throw new IOException("Data must start with ARRAY or GENERAL");
		}

		isArray = false;
		isArray = tokenizer.sval.equals("array");
		// An optional quoted data set name; anything else is pushed back and read as the series
		// count.
		if (tokenizer.nextToken() == QUOTE) {
			baseDS.name = tokenizer.sval;
		} else
			tokenizer.pushBack();
		nsets = getNextCount();		    // read number of sets
		npoints = getNextCount();	    // read in number of points
		boolean isTransposed;
		// An optional "t" after the two counts selects the transposed layout.
		if(tokenizer.nextToken() == StreamTokenizer.TT_WORD && tokenizer.sval.equals("t")) {
			isTransposed = true;
		} else {
			isTransposed = false;
			tokenizer.pushBack();
		}
        JCDebug.println("data", "Reading in "+(isArray?"ARRAY":"GENERAL")+" data with "+nsets+" series and "+npoints+" points. Data "+(isTransposed?"is":"is not")+" transposed");

		// check for holes
		if(tokenizer.nextToken() == StreamTokenizer.TT_WORD && tokenizer.sval.equals("hole")) {
			baseDS.holeValue = getNextDouble();
            JCDebug.println("data", "Hole value is "+baseDS.holeValue);
		} else
			tokenizer.pushBack();

		if (isArray)
			readArrayData(nsets, npoints, isTransposed);
		else
			readGeneralData(nsets, npoints, isTransposed);
	}

	/**
	 *  Reads ARRAY data from the data file.
	 *  @param nsets Number of series.
	 *  @param npoints Number of points in each series.
	 *  @param isTransposed True if the x and y values are transposed.
	 *  @exception IOException If the data file is not in the correct format
	 */
	private void readArrayData(int nsets, int npoints, boolean isTransposed) throws IOException {
		int col, row;
		double   dd;

        // Array data shares one x row across all series, so xvalues has a single row.
        baseDS.xvalues = new double[1][npoints];
        baseDS.yvalues = new double[nsets][npoints];
        baseDS.seriesLabels = new String[nsets];
        baseDS.pointLabels = new String[npoints];

		// read in data
		if(isTransposed) {
			// A header of up to nsets+1 quoted labels: the first names the x column and is
			// dropped, the rest name the series. Reading stops at the first unquoted token.
			for (col = 0; col < nsets+1; col++) {
				if (tokenizer.nextToken() == QUOTE) {
					if (col > 0) {
						baseDS.seriesLabels[col-1] = tokenizer.sval;
                        JCDebug.println("data", "Series Name "+(col-1)+"-"+baseDS.seriesLabels[col-1]);
					}
				} else {
					tokenizer.pushBack();
					break;
				}
			}

			// Each line holds an optional point label, the x value, then one y per series; 2
			// series and 3 points make 3 lines of 3 numbers.
			for (col = 0; col < npoints; col++) {
				if (tokenizer.nextToken() == QUOTE) {
					baseDS.pointLabels[col] = tokenizer.sval;
                    JCDebug.println("data", "Point Label "+col+"-"+baseDS.pointLabels[col]);
				} else {
					tokenizer.pushBack();
				}
				// read in the x value for all series
                baseDS.xvalues[0][col] = getNextDouble();
				// read in all y values for this point
				for(row = 0; row < nsets; row++) {
                    baseDS.yvalues[row][col] = getNextDouble();
                    JCDebug.println("data", "Value ("+row+","+col+") is ("+baseDS.xvalues[0][col]+","+baseDS.yvalues[row][col]+")");
				}
			}
		} else {

			Vector v = null;
			// Point labels are optional; after the first unquoted token, every remaining index
			// meets that same token and its label stays null.
			for (col = 0; col < npoints; col++) {
				if (tokenizer.nextToken() == QUOTE) {
					// read in the point labels
					baseDS.pointLabels[col] = tokenizer.sval;
                    JCDebug.println("data", "Point Label "+col+"-"+baseDS.pointLabels[col]);
				} else {
					tokenizer.pushBack();
				}
			}

			// Row 0 is the x row and rows 1..nsets are the series; each row may start with a
			// label, and row 0's label is dropped. With 2 series and 3 points this means 3 x
			// values, then 2 rows of 3 y values.
			for (row = 0; row < nsets+1; row++) {
				if (tokenizer.nextToken() == QUOTE) {
					if (row > 0) {
						baseDS.seriesLabels[row-1] = tokenizer.sval;
                        JCDebug.println("data", "Series Name "+(row-1)+"-"+baseDS.seriesLabels[row-1]);
					}
				} else {
					tokenizer.pushBack();
				}
				// the first row holds the x values, the following rows the series values
				for (col = 0; col < npoints; col++) {
					dd = getNextDouble();
					if (row == 0)
						baseDS.xvalues[0][col] = dd;
					else {
						// read in series values
						baseDS.yvalues[row-1][col] = dd;
                        JCDebug.println("data", "Value ("+row+","+col+") is ("+baseDS.xvalues[0][col]+","+baseDS.yvalues[row-1][col]+")");
					}
				}
			}
		}
	}

	/**
	 *  Reads GENERAL data from the data file.
	 *  @param nsets Number of series.
	 *  @param npoints Number of points in each series.
	 *  @param isTransposed True if the x and y values are transposed.
	 *  @exception IOException If the data file is not in the correct format
	 */
	private void readGeneralData(int nsets, int npoints, boolean isTransposed) throws IOException {
		int col, row;

        // Each series gets its own x array, sized later from that series' own point count.
        baseDS.xvalues = new double[nsets][];
        baseDS.yvalues = new double[nsets][];
        baseDS.seriesLabels = new String[nsets];
        baseDS.pointLabels = new String[npoints];

		// read in point labels
		if(tokenizer.nextToken() == StreamTokenizer.TT_WORD && tokenizer.sval.equals("labels")) {
			for(col =  0; col < npoints; col++) {
				if(tokenizer.nextToken() == QUOTE) {
                    baseDS.pointLabels[col] = tokenizer.sval;
                    JCDebug.println("data", "Point Label "+col+"-"+baseDS.pointLabels[col]);
				} else {
					displayErrorMessage(3);
					throw new IOException("Error in reading point labels - "+tokenizer);
				}
			}
		} else {
			tokenizer.pushBack();
            baseDS.pointLabels = null;
		}

		if(isTransposed) {
			for (row = 0; row < nsets; row++) {
				if (tokenizer.nextToken() == QUOTE) {
					baseDS.seriesLabels[row] = tokenizer.sval;
                    JCDebug.println("data", "Series Name "+row+"-"+baseDS.seriesLabels[row]);
				} else
					tokenizer.pushBack();
				// read in the number of points for this series
				npoints = getNextCount();
                JCDebug.println("data", "Number of points: "+npoints);

                // The per-series count replaces the header npoints, which only sized the point
                // label array, so series may differ in length.
                baseDS.xvalues[row] = new double[npoints];
                baseDS.yvalues[row] = new double[npoints];
				// read in the value pairs for this series
				for(col = 0; col < npoints; col++) {
                    // x and y alternate: 'A' 2 1 10 2 20 gives x {1,2} and y {10,20}.
                    baseDS.xvalues[row][col] = getNextDouble();
                    baseDS.yvalues[row][col] = getNextDouble();
                    JCDebug.println("data", "Value ("+row+","+col+") is ("+baseDS.xvalues[row][col]+","+baseDS.yvalues[row][col]+")");
				}
			}
		} else {
			for (row = 0; row < nsets; row++) {
				if (tokenizer.nextToken() == QUOTE) {
					baseDS.seriesLabels[row] = tokenizer.sval;
                    JCDebug.println("data", "Series Name "+row+"-"+baseDS.seriesLabels[row]);
				} else
					tokenizer.pushBack();
				// read in the number of points for this series
				npoints = getNextCount();
                JCDebug.println("data", "Number of points: "+npoints);

                baseDS.xvalues[row] = new double[npoints];
                baseDS.yvalues[row] = new double[npoints];
				// read in all x values, then all y values for this series
				for(int x = 0; x < 2; x++) {
					for(col = 0; col < npoints; col++) {
						double d = getNextDouble();
						if(x == 0)
                            baseDS.xvalues[row][col] = d;
						else {
                            baseDS.yvalues[row][col] = d;
                            JCDebug.println("data", "Value ("+row+","+col+") is ("+baseDS.xvalues[row][col]+","+baseDS.yvalues[row][col]+")");
						}
					}
				}
			}
		}
	}
}
