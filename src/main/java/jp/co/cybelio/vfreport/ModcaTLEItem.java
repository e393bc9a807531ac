/*
 * Builds named text strings from a properties file. Each key of the form doc.id whose doc part
 * equals the requested name is split on commas into items: quoted literals, function calls ending
 * in ")", or field names. Field names are registered with empty values, setField fills them in,
 * and get joins each entry's items into a tag/text pair, using field values, the document name or
 * the system date. Call load before setField, since setField ignores any name load did not
 * register, and call setDocName before get.
 */
package jp.co.cybelio.vfreport;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.util.FileProperties;

class ModcaTLEItem {
    protected FileProperties fTleProp;

    protected Hashtable fFieldTable;

    protected Hashtable fTleTable;

    protected String fDocName;

    protected String fSysDate;

    /**
     * One parsed template item, classified by its surrounding characters.
     */
    class TleDataItem {
        public int fType; /* 引用／加工／固定のいずれか */

        public String fData; /* データ、引用ネーム、引用ネーム文字列 */

        public TleDataItem(String data) {
            fType = getType(data);
            if (fType == TleDataItem.TYPE_TEXT) {
                // Strips the enclosing quotes, so "ABC" in quotes becomes ABC. A lone quote
                // character passes both quote tests and substring(1, 0) throws, which load reports
                // as -1.
                data = data.substring(1, data.length() - 1);
            }
            fData = data;
        }

        public int getType(String data) {
            int t;

            // The quote test comes first, so a quoted "f()" counts as text, not as a function.
            if (data.startsWith("\"") && data.endsWith("\"")) {
                t = TleDataItem.TYPE_TEXT;
            } else {
                if (data.endsWith(")")) {
                    t = TleDataItem.TYPE_FUNCTION;
                } else {
                    t = TleDataItem.TYPE_FIELD;
                }
            }
            return t;
        }

        public static final int TYPE_FIELD = 1;

        public static final int TYPE_TEXT = 2;

        public static final int TYPE_FUNCTION = 3;
    }

    public ModcaTLEItem(String sysDate) {
        initilize(sysDate);
    }

    public ModcaTLEItem(String file, String docName, String sysDate) {
        initilize(sysDate);
        load(file, docName);
    }

    private void initilize(String sysDate) {
        fFieldTable = new Hashtable();
        fTleTable = new Hashtable();
        fTleProp = new FileProperties();
        fSysDate = sysDate;
    }

    /**
     * Field names go into fFieldTable with an empty value; a repeated name is simply reset to "".
     */
    private TleDataItem[] setItem(String[] list) {
        TleDataItem[] data = new TleDataItem[list.length];

        for (int i = 0; i < list.length; i++) {
            data[i] = new TleDataItem(list[i]);
            if (data[i].fType == TleDataItem.TYPE_FIELD) {
                fFieldTable.put(data[i].fData, "");
            }
        }
        return data;
    }

    /**
     * Returns 0 on success and -1 on any exception. Tables are never cleared, so repeated loads
     * accumulate entries.
     */
    public int load(String file, String docName) {
        int ret = 0;
        String[] list = new String[0];

        try {
            fTleProp.load(new FileInputStream(file));

            Enumeration i = fTleProp.keys();

            while (i.hasMoreElements()) {
                String name = (String) i.nextElement();

                name = name.trim();
    
                // A key without a dot gives index -1 and substring throws, ending the scan with -1
                // while entries already stored remain.
                int index = name.indexOf(".");
                String doc = name.substring(0, index);
                if (doc.equals(docName)) {
                    String item = (String) fTleProp.get(name);
    
                    list = convertString(item, ",");
                    // The id is the text after "docName.", e.g. key INV.TITLE with docName INV
                    // gives id TITLE.
                    String id = name.substring(docName.length() + 1);
    
                    // An empty value yields no entry at all.
                    if (list.length > 0) {
                        TleDataItem[] data = setItem(list);
                        fTleTable.put(id, data);
                    }
                }
            }
        } catch (Exception e) {
            ret = -1;
        }
        return ret;
    }

    /**
     * StringTokenizer drops empty tokens, so "a,,b" gives two items, and a quoted literal
     * containing the delimiter is split apart.
     */
    private String[] convertString(String data, String delim) {
        String strs[] = new String[0];

        if (data.length() > 0) {
            StringTokenizer token = new StringTokenizer(data, delim);
            Vector v = new Vector();

            while (token.hasMoreTokens()) {
                v.addElement(token.nextToken());
            }
            strs = new String[v.size()];
            v.copyInto(strs);
        }
        return strs;
    }

    /**
     * Always returns 0; names that no loaded template uses are ignored.
     */
    public int setField(String name, String data) {
        int ret = 0;

        if (fFieldTable.containsKey(name)) {
            fFieldTable.put(name, data);
        }
        return ret;
    }

    public ModcaTleData[] get() {
        // The result follows Hashtable enumeration order, not the order of the file.
        ModcaTleData res[] = new ModcaTleData[fTleTable.size()];
        int cnt = 0;

        Enumeration i = fTleTable.keys();

        while (i.hasMoreElements()) {
            String id = (String) i.nextElement();
            String buff = "";
            TleDataItem[] data;

            data = (TleDataItem[]) fTleTable.get(id);
            if (data != null) {
                for (int j = 0; j < data.length; j++) {
                    if (data[j].fType == TleDataItem.TYPE_FIELD) {
                        // An unset field contributes "".
                        buff = buff + (String) fFieldTable.get(data[j].fData);
                    } else {
                        if (data[j].fType == TleDataItem.TYPE_FUNCTION) {
                            buff = buff + getFuncionString(data[j].fData);
                        } else {
                            buff = buff + data[j].fData;
                        }
                    }
                }
            }
            res[cnt] = new ModcaTleData(id, buff);
            cnt++;
        }
        return res;
    }

    /**
     * Matches the whole call text, parentheses included, ignoring case; any other function yields
     * "".
     */
    private String getFuncionString(String func) {
        String ret = "";

        if (func.equalsIgnoreCase("VrSetDocname2()")) {
            ret = fDocName;
        } else {
            if (func.equalsIgnoreCase("SYSDATE()")) {
                ret = fSysDate;
            }
        }
        return ret;
    }

    public void setDocName(String docName) {
        fDocName = docName;
    }

    public void setSystemDate(String sysDate) {
        fSysDate = sysDate;
    }

}
