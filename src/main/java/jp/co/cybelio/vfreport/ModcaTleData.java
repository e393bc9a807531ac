/*
 * Pairs an entry id with its assembled text as a public-field record.
 */
package jp.co.cybelio.vfreport;

class ModcaTleData {
    public String fTag;

    public String fData;

    public ModcaTleData(String tag, String data) {
        fTag = tag;
        fData = data;
    }
}
