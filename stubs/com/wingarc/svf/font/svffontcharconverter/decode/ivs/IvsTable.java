/*
 * Stand-in for com.wingarc.svf.font.svffontcharconverter.decode.ivs.IvsTable (a font
 * character converter library not served by a registry), written from its caller in this
 * project (CharConverterImpl): an IVS conversion table and its conditions (CHAR_CODE).
 *
 * Table file (UTF-8), one entry a line, '#' starts a comment:
 *   source ; target ; conditions
 * source and target are code points in hex separated by spaces (e.g. "845B E0100"),
 * conditions are CHAR_CODE names separated by spaces or commas.
 */
package com.wingarc.svf.font.svffontcharconverter.decode.ivs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.wingarc.svf.font.svffontcharconverter.exception.CharConverterException;

public class IvsTable {

    /** The character-code standard a target belongs to. */
    public enum CHAR_CODE { JIS78, JIS83, JIS90, JIS2004, KOSEKI, JUKI, USER }

    private static class Entry {
        final String target;
        final EnumSet<CHAR_CODE> conditions;

        Entry(String target, EnumSet<CHAR_CODE> conditions) {
            this.target = target;
            this.conditions = conditions;
        }
    }

    /** source -> its entries in file order */
    private final Map<String, List<Entry>> entries = new HashMap<String, List<Entry>>();

    public IvsTable(String path) throws CharConverterException {
        int lineNo = 0;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lineNo++;
                    int hash = line.indexOf('#');
                    if (hash >= 0) {
                        line = line.substring(0, hash);
                    }
                    if (line.trim().length() == 0) {
                        continue;
                    }
                    String[] f = line.split(";");
                    EnumSet<CHAR_CODE> cond = EnumSet.noneOf(CHAR_CODE.class);
                    for (String name : f[2].trim().split("[\\s,]+")) {
                        cond.add(CHAR_CODE.valueOf(name));
                    }
                    String source = codePoints(f[0]);
                    List<Entry> list = entries.get(source);
                    if (list == null) {
                        entries.put(source, list = new ArrayList<Entry>());
                    }
                    list.add(new Entry(codePoints(f[1]), cond));
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new CharConverterException(path + ": " + e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new CharConverterException(path + ":" + lineNo + ": bad entry", e);
        }
    }

    /** The first target for source whose conditions meet conditions (null: any), or null. */
    public String get(String source, EnumSet<CHAR_CODE> conditions) {
        List<Entry> list = entries.get(source);
        if (list != null) {
            for (Entry e : list) {
                if (conditions == null || !Collections.disjoint(e.conditions, conditions)) {
                    return e.target;
                }
            }
        }
        return null;
    }

    /** A variation selector (VS1-VS16 or VS17-VS256). */
    public static boolean isSelector(int c) {
        return (c >= 0xFE00 && c <= 0xFE0F) || (c >= 0xE0100 && c <= 0xE01EF);
    }

    private static String codePoints(String hex) {
        StringBuilder sb = new StringBuilder();
        for (String h : hex.trim().split("\\s+")) {
            sb.appendCodePoint(Integer.parseInt(h, 16));
        }
        return sb.toString();
    }
}
