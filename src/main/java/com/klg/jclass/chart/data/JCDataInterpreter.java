package com.klg.jclass.chart.data;

import java.io.IOException;
import java.io.Reader;

/**
* JCDataInterpreter is a base class that implements the interpretation of string data for a JCIncrementalDataSource.  Any class that extends this class should implement the ctor method to read the data from a Reader.
*/
public abstract class JCDataInterpreter {

    /**
     * The data source object the interpreter should use
     */
    protected BaseDataSource baseDS = null;

    /**
     * The error codes and messages are shared by subclasses that parse ARRAY and GENERAL text.
     */
    static final int PARSE_ERR_DATA_STYLE = 1;
    static final int PARSE_ERR_HOLE_OR_VALUE = 2;
    static final int PARSE_ERR_POINT_LABEL = 3;

    static final String ERRMSG_FILE_FORMAT = "Error in data file format - ";
    static final String ERRMSG_READ_POINT_LABELS = "Error in reading point labels - ";
    static final String ERRMSG_MUST_START = "Data must start with ARRAY or GENERAL";
    static final String ERRMSG_DATA_LINE = "Error reading data: line ";
    static final String ERRMSG_EXPECT_HOLE = "Expect either a hole or numeric value and not ";
    static final String ERRMSG_EXPECT_POINT_LABEL = "Expect a point label and not ";

    /**
     * Constructor for JCDataInterpreter objects.
     * @param bds The data source object the interpreter should use.
     */
    public JCDataInterpreter(BaseDataSource bds) {
        baseDS = bds;
    }


    /**
     * With this constructor no data source is attached; setBaseDataSource must be called before
     * parsing.
     */
    public JCDataInterpreter() { }


    /**
     * Sets the data source object the interpreter should use.
     * @param bds The data source object the interpreter should use.
     */
    public void setBaseDataSource(BaseDataSource bds) {
        baseDS = bds;
    }

    /**
     * Implement in subclass.
     * @param reader The Reader containing data for this object.
     * @exception IOException - Thrown if data not properly formatted.
     */
    protected abstract void ctor(Reader reader) throws IOException;

}
