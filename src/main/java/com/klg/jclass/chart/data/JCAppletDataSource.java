package com.klg.jclass.chart.data;

import java.applet.Applet;
import java.io.IOException;
import java.io.StringReader;

/**
* JCAppletDataSource is used to create data sources from parameters passed to an applet.  It allows you to pass data to a chart from an applet using parameters specified in the applet tag.
*       
* <PRE>
* JCAppletDataSource loadData(Applet applet) throws IOException {
*   //Create the data source from the "dataSource" parameter
*   return new JCAppletDataSource(applet, "dataSource");
* }
* </PRE>
*/
public class JCAppletDataSource extends JCInputStreamDataSource {

    /**
     * Creates a new JCAppletDataSource based on the applet passed. All data for this object is assumed to be in a "DATA" parameter.
     * @param applet An Applet containing the parameters listed.
     * @exception IOException Thrown if the parameters are not present.
     */
    public JCAppletDataSource(Applet applet) throws IOException {
        this(applet, (JCDataInterpreter) null);
    }
    
    /**
     * Creates a new JCAppletDataSource based on the applet and JCDataInterpreter passed. All data for this object is assumed to be in a "DATA" parameter.
     * @param applet An Applet containing the parameters listed.
     * @param ipr  JCDataInterpreter object to use when interpreting the data passed.
     * @exception IOException Thrown if the parameters are not present.
     */
    public JCAppletDataSource(Applet applet, JCDataInterpreter ipr) throws IOException  {
        // The whole data text comes from the DATA parameter and is parsed the same way a file
        // would be.
        String s = applet.getParameter("DATA");

        if (s == null)
            throw new IOException("No DATA tag");

        // Prints the raw parameter text to standard output each time one of these is built.
        System.out.println("1:Parsing data from:" + s);

        StringReader sr = new StringReader(s);

        // The interpreter is set before ctor, which parses the text; null is passed through as is.
        interpreter = ipr;
        ctor(sr);
    }
    
    /**
     * Creates a new JCAppletDataSource based on the applet and the parameter passed. Data for this object is assumed to be in the parameter specified by the tag passed. 
     * @param applet An Applet containing the parameters listed.
     * @param param String representing the tag that the data is located in. 
     * @exception IOException Thrown if the parameters are not present.
     */
    public JCAppletDataSource(Applet applet, String param) throws IOException {
        this(applet, param, null);
    }

	/**
     * Creates a new JCAppletDataSource based on the applet, the parameter, and the interpreter passed. Data for this object is assumed to be in the parameter specified by the tag passed. 
     * @param applet An Applet containing the parameters listed.
     * @param param String representing the tag that the data is located in. 
     * @param ipr  JCDataInterpreter object to use when interpreting the data passed.
     * @exception IOException Thrown if the parameters are not present.
     */
    public JCAppletDataSource(Applet applet, String param, JCDataInterpreter ipr) throws IOException {
        // Same as the DATA form, but reads from the named parameter; a missing parameter gives an
        // IOException that names it.
        String s = applet.getParameter(param);

        if (s == null)
            throw new IOException("No " + param + " tag");

        System.out.println("2:Parsing data from: " + s);
        
        StringReader sr = new StringReader(s);

        interpreter = ipr;
        ctor(sr);
    }
    
}
