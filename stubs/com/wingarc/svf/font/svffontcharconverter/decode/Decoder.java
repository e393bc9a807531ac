/*
 * Stand-in for com.wingarc.svf.font.svffontcharconverter.decode.Decoder (a font character
 * converter library not served by a registry), written from its caller in this project
 * (CharConverterImpl): it loads IVS tables and converts a text with them, choosing the
 * entries by character-code condition. The table format is IvsTable's.
 */
package com.wingarc.svf.font.svffontcharconverter.decode;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import com.wingarc.svf.font.svffontcharconverter.decode.ivs.IvsTable;
import com.wingarc.svf.font.svffontcharconverter.exception.CharConverterException;

public class Decoder {

    private final List<IvsTable> tables = new ArrayList<IvsTable>();

    Decoder() {
    }

    /** Adds a table; the tables loaded first are looked up first. */
    public void loadIvsTable(String path) throws CharConverterException {
        tables.add(new IvsTable(path));
    }

    /**
     * Replaces each character of src (with its variation selector, if one follows) that a
     * table holds by the table's target whose conditions meet conditions (any target when
     * conditions is null). The rest is kept.
     */
    public String convertIVS(String src, EnumSet<IvsTable.CHAR_CODE> conditions)
            throws CharConverterException {
        StringBuilder sb = new StringBuilder(src.length());
        for (int i = 0; i < src.length(); ) {
            int c = src.codePointAt(i);
            int end = i + Character.charCount(c);
            if (end < src.length() && IvsTable.isSelector(src.codePointAt(end))) {
                end += Character.charCount(src.codePointAt(end));
            }
            String target = lookup(src.substring(i, end), conditions);
            sb.append(target != null ? target : src.substring(i, end));
            i = end;
        }
        return sb.toString();
    }

    private String lookup(String source, EnumSet<IvsTable.CHAR_CODE> conditions) {
        for (IvsTable t : tables) {
            String target = t.get(source, conditions);
            if (target != null) {
                return target;
            }
        }
        return null;
    }
}
