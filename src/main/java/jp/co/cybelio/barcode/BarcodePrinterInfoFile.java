/*
 * Reads a line-based CSV file of named groups, each holding a pattern that maps a key to a list of
 * byte values, and exposes the groups by name and as an escaped XML-like string. Load wraps
 * LoadCore, which tracks whether it is inside a group or a pattern, fills a Pattern from record
 * lines, builds a Group at each *EndGroup, and replaces groupMap only after the whole file parses.
 * Pattern, Group and MyFunc produce the XML rendering, and testSelf loads a file, writes that
 * rendering to a temporary file and can launch a program on it.
 */
package jp.co.cybelio.barcode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import jp.co.cybelio.util.CSVTokenizer;

public class BarcodePrinterInfoFile {
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * Maps group name to Group; only a successful LoadCore replaces it, so a failed load keeps the
     * previous groups.
     */
    private Map groupMap; // Group

    /**
     * Returns null for a name that was not loaded.
     */
    public Group getGroup(String groupName) {
        return (Group) groupMap.get(groupName);
    }

    public BarcodePrinterInfoFile() {
        groupMap = new HashMap();
    }

    /**
     * Turns a missing file, a read failure or a false result from LoadCore into a plain Exception
     * with a message.
     */
    public void Load(File fileBarcodeStat) throws Exception {
        boolean ret = false;
        try {
            ret = LoadCore(fileBarcodeStat);
        } catch (FileNotFoundException e) {
            throw new Exception("barcode pattern file not found error: " + e.getMessage());
        } catch (IOException e) {
            throw new Exception("barcode pattern file IO error: " + e.getMessage());
        }
        if (!ret) {
            throw new Exception("barcode pattern file initialize error: " + fileBarcodeStat.getPath());
        }
    }

    /**
     * Returns false for a *BeginGroup line without a name or a value that Byte.valueOf rejects
     * (non-numeric or outside -128..127); other lines outside the markers are skipped, and a group
     * not closed by *EndGroup before end of file is dropped while true is still returned.
     */
    private boolean LoadCore(File fileBarcodeStat) throws FileNotFoundException, IOException {
        BufferedReader reader = new BufferedReader(new FileReader(fileBarcodeStat));

        // New groups are collected apart from groupMap so a partial result never replaces it.
        Map previousMap = new HashMap();
        Map map = previousMap;
        String groupName = null;

        boolean isPattern = false;
        boolean isGroup = false;
        Pattern pattern = null;

        try {
            while (reader.ready()) {
                String line = reader.readLine();

                CSVTokenizer csvTokenizer = new CSVTokenizer(line);
                if (!csvTokenizer.hasMoreTokens()) {
                    continue; /* empty line */
                }
                String columnKey = csvTokenizer.nextToken();
                if (columnKey == null) {
                    continue;
                }

                // pattern key value list
                if (isPattern) {
                    if (columnKey.trim().equals("*EndPattern")) {
                        isPattern = false;
                    } else {
                        // The first column is the key and each further column one byte after
                        // trimming; trailing zeros are then dropped while inner ones stay, so
                        // columns 3, 0, 5, 0, 0 are stored as [3, 0, 5].
                        String key = columnKey;
                        ArrayList valueList = new ArrayList();
                        while (csvTokenizer.hasMoreTokens()) {
                            String strValue = csvTokenizer.nextToken();
                            if (strValue == null) {
                                break;
                            }
                            Byte value = new Byte((byte) 0);
                            try {
                                value = Byte.valueOf(strValue.trim());
                            } catch (NumberFormatException e) {
                                return false;
                            }
                            valueList.add(value);
                        }

                        // 0を後ろから消す
                        while (!valueList.isEmpty() &&
                            ((Byte) valueList.get(valueList.size() - 1)).byteValue() == 0x00) {
                            valueList.remove(valueList.size() - 1);
                        }
                        // A repeated key overwrites the earlier list.
                        pattern.putRecord(key, valueList);
                    }
                }
                // pattern group
                else if (isGroup) {
                    if (columnKey.trim().equals("*EndGroup")) {
                        isGroup = false;
                        // Only the last pattern opened in the group is kept, and a group without
                        // *BeginPattern stores a null pattern.
                        map.put(groupName, new Group(groupName, pattern));
                        pattern = null;
                        groupName = null;
                    } else if (columnKey.trim().equals("*BeginPattern")) {
                        // パターン管理
                        isPattern = true;
                        pattern = new Pattern();
                    }
                } else {
                    // The group name is the second space-separated word of the first column, so
                    // "*BeginGroup" and the name must share one column.
                    StringTokenizer st = new StringTokenizer(columnKey, " ");
                    if (st.hasMoreTokens()) {
                        String dm = st.nextToken();
                        if (dm.trim().equals("*BeginGroup")) {
                            isGroup = true;
                            if (st.hasMoreTokens()) {
                                groupName = st.nextToken();
                            } else {
                                return false;
                            }
                        }
                    }

                }
            }
            // ↑完了した
            groupMap = previousMap;
            return true;
        } finally {
            reader.close();
        }
    }

    public class Pattern {
        private Map record;

        public Pattern() {
            record = new HashMap();
        }

        /**
         * Returns a new array copied from the stored list, or null for an unknown key.
         */
        public Byte[] getValues(String key) {
            Object obj = record.get(key);
            if (obj != null) {
                return (Byte[]) ((ArrayList) obj).toArray(new Byte[0]);
            }
            return null;
        }

        public void putRecord(String key, ArrayList bLine) {
            record.put(key, bLine);
        }

        public String toXmlString() {
            StringBuilder strBuf = new StringBuilder();

            strBuf.append("<Pattern>");
            // Keys come from a HashMap, so record order is unspecified; each value list renders
            // through its toString, such as [3, 0, 5].
            for (String key : (Set<String>) record.keySet()) {
                strBuf.append("<record key=\"" + MyFunc.toXmlString(key.toString()) + "\">");
                strBuf.append(MyFunc.toXmlString(Arrays.asList(getValues(key)).toString()));
                strBuf.append("</record>");
            }
            strBuf.append("</Pattern>");

            return strBuf.toString();
        }

        public String toString() {
            return toXmlString();
        }
    }

    public class Group {
        // BeginGroup
        private String name;

        // Pattern
        private Pattern patternMap;

        public Group(String groupKey, Pattern pattern) {
            name = groupKey;
            patternMap = pattern;
        }

        public Pattern getPattern() {
            return patternMap;
        }

        public String toXmlString() {
            StringBuilder strBuf = new StringBuilder();

            strBuf.append("<Group name=\"" + MyFunc.toXmlString(name) + "\">");
            if (patternMap != null) {
                strBuf.append(patternMap.toXmlString());
            }
            strBuf.append("</Group>");

            return strBuf.toString();
        }

        public String toString() {
            return toXmlString();
        }
    }

    private static class MyFunc {
        /**
         * '&' is replaced first so the ampersands of the entities added afterwards are not escaped
         * again: "a<b" becomes "a&lt;b".
         */
        private static String toXmlString(String value) {
            String ret = value;
            ret = ret.replaceAll("&", "&amp;");
            ret = ret.replaceAll("<", "&lt;");
            ret = ret.replaceAll(">", "&gt;");
            ret = ret.replaceAll("\"", "&quot;"); // &#34;
            ret = ret.replaceAll("'", "&apos;"); // &#39;
            return ret;
        }
    }

    public String toXmlString() {
        StringBuilder strBuf = new StringBuilder();

        strBuf.append("<BarcodePrinterInfo>");
        // Groups are emitted in HashMap order, which is unspecified.
        for (String key : (Set<String>) groupMap.keySet()) {
            strBuf.append(((Group) groupMap.get(key)).toXmlString());
        }
        strBuf.append("</BarcodePrinterInfo>");
        return strBuf.toString();
    }

    public String toString() {
        return toXmlString();
    }

    /**
     * Writes to a new temporary file with prefix BPI and suffix .xml and opens it with
     * explorer.exe.
     */
    public static void testSelfByExplorer(File strFileName) {
        String strFileXml = "explorer.exe";
        try {
            File tempFile = File.createTempFile("BPI", ".xml");
            testSelf(strFileName, tempFile, strFileXml);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes tempFile and stops if it still exists, loads strFileName, prints the XML, writes it
     * to tempFile and, when strFileXml is not empty, runs strFileXml followed by the file path;
     * errors are printed, not thrown.
     */
    public static void testSelf(File strFileName, File tempFile, String strFileXml) {
        // モジュールテスト用のメソッド
        tempFile.delete();
        if (tempFile.exists()) {
            System.out.println("！過去の出力を削除できません。アプリケーションで開いたままか、別のプロセスが動いてませんか？");
            return;
        }

        BarcodePrinterInfoFile bf = new BarcodePrinterInfoFile();
        try {
            bf.Load(strFileName);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String strOut = bf.toXmlString();
        System.out.print(strOut);

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(tempFile));

            writer.write(strOut);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                    // The program runs only when the temporary file was opened for writing, even
                    // if the write itself failed.
                    if (!strFileXml.equals("")) {
                        Runtime.getRuntime().exec(strFileXml + " " + tempFile.getPath());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
