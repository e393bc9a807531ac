/*
 * Supplies Japanese labels for the legend as a resource bundle, keyed by the full legend package
 * name plus Key1 to Key10, covering eight compass positions and the two layout orientations.
 */
package com.klg.jclass.util.legend.resources;

import java.util.ListResourceBundle;

/**
 * Locale information
 */

public class LocaleInfo extends ListResourceBundle {

    /**
     * Each row is one key/value pair, and ListResourceBundle builds its lookup from these rows.
     */
    static final Object[][] strings = {

	{"com.klg.jclass.util.legend.Key1", "右上"},

	{"com.klg.jclass.util.legend.Key2", "上"},

	{"com.klg.jclass.util.legend.Key3", "左上"},

	{"com.klg.jclass.util.legend.Key4", "右"},

	{"com.klg.jclass.util.legend.Key5", "左"},

	{"com.klg.jclass.util.legend.Key6", "右下"},

	{"com.klg.jclass.util.legend.Key7", "下"},

	{"com.klg.jclass.util.legend.Key8", "左下"},

	{"com.klg.jclass.util.legend.Key9", "水平"},

	{"com.klg.jclass.util.legend.Key10", "垂直"},
    };

    public Object[][] getContents() {
	return strings;
    }
}
