package com.klg.jclass.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Vector;

public class JCCSVParser {

    protected StreamTokenizer tokenizer;

// ------------------------------------------------------------------------
//
//          I N I T I A L I Z A T I O N
//
// ------------------------------------------------------------------------

    protected void initTokenizer(Reader reader) {
	tokenizer = new StreamTokenizer(reader);
	// Text after '#' is skipped to the end of the line, but the newline still ends the row.
	tokenizer.commentChar('#');
	tokenizer.quoteChar('\'');
	tokenizer.slashSlashComments(false);
	tokenizer.slashStarComments(false);
	// Newlines must come back as tokens, since they are the only row separators.
	tokenizer.eolIsSignificant(true);
	tokenizer.lowerCaseMode(false);
	tokenizer.parseNumbers();

	//treat comma's as whitespace
	tokenizer.whitespaceChars(',', ',');
    }

// ------------------------------------------------------------------------
//
//          P A R S E   M E T H O D S
//
// ------------------------------------------------------------------------

    public int readAndParse(Reader reader, Vector rows) throws IOException {
	// A null target gets nothing parsed and reports zero columns.
	if(rows == null) {
	    return 0;
	}

	boolean token_error = false;
	initTokenizer(reader);
	Object token = null;
	Vector row = new Vector();
	int numRows = 0;
	int numColumns = 0;

	try {
	    while((token = JCFormatParserUtil.getNextToken(tokenizer))!=null) {
		// An end-of-line token closes the current row; after a number the tokenizer may already
		// stand on the next token, so only a string token is taken for one.
		if(token instanceof String && tokenizer.ttype == StreamTokenizer.TT_EOL) {
		    // The column count is the widest row seen, so ragged rows never shrink it.
		    numColumns = Math.max(numColumns, row.size());
		    rows.addElement(row);
		    row = new Vector();
		    continue;
		}

		row.addElement(token);

	    }
	} catch(IOException ioe) {
	    // A bad token stops parsing but keeps the rows read so far; the caller then gets the
	    // error.
	    token_error = true;
	}

	// Flushes a last row that has no trailing newline; an empty trailing row is never added.
	if(row!=null && row.size()>0) {
	    rows.addElement(row);
	    numColumns = Math.max(numColumns, row.size());
	}
	tokenizer = null;
	if(token_error) {
	    throw new IOException("Error in data file format");
	}
	return numColumns;
    }
}
