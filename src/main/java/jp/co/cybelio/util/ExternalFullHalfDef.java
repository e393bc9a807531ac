/*
 * Loads a properties file that maps font names to definition-file paths, each optionally tied to a
 * list of locales, and resolves a FullHalfMap for a font and locale. load runs once in the
 * constructor. It fills fontManagers (font key to per-locale path table) and fileManagers (one
 * FullHalfMap per distinct path). getMap walks key, then locale, then path, then map, and returns
 * getTemporaryClone of the shared map. Errors during loading are swallowed, so the tables may be
 * partial or null.
 */
package jp.co.cybelio.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.vfreport.VR32MAIN;

public class ExternalFullHalfDef {

    private static final String FONT_HF_DEFINITION_FILE = "vfreport.characters.properties";

    /**
     * Remains null when no property key was read; hasNoFontTable reports exactly this case.
     */
    private HashMap<String, FontFixedHFTable> fontManagers;

    /**
     * Fonts whose definitions name the same path share one FullHalfMap, so clearCache on that path
     * reaches all of them.
     */
    private PathFixedHFTable fileManagers;

    private static class PathFixedHFTable extends HashMap<String, FullHalfMap> {

        PathFixedHFTable() {
        }

        /**
         * Keeps the first map created for a path; a repeated path does not replace it.
         */
        void addDefinition(String path) {
            if ( get(path) == null) {
                put(path, new FullHalfMap(path));
            }
        }

        void clearCache(String path) {
            FullHalfMap actual = get(path);
            if (actual != null) {
                actual.clearCache();
            }
        }
    }

    private static class FontFixedHFTable {

        private HashMap<Locale, String> tables;

        private String nullLocale;

        FontFixedHFTable() {
            this.tables = new HashMap<Locale, String>();
        }

        void addDefinition(Locale locale, String path) {
            if (locale != null) {
                tables.put(locale, path);
            } else {
                this.nullLocale = path;
            }
        }

        /**
         * Tries the exact locale, then language plus country, then language alone, then the
         * default path. Locale's getters return empty strings rather than null, so each step is
         * tried. Example: ja_JP_X falls back to ja_JP, then ja, then nullLocale.
         */
        String getTable(Locale locale) {
            String path = null;
            if (locale == null) {
                path = nullLocale;
            } else {
                path = tables.get(locale);
                if (path == null) {
                    String language = locale.getLanguage();
                    String country = locale.getCountry();
                    if (locale.getVariant() != null) {
                        path = tables.get(new Locale(language, country));
                    }
                    if (path == null) {
                        if (country != null) {
                            path = tables.get(new Locale(language));
                        }
                        if (path == null) {
                            path = nullLocale;
                        }
                    }
                }
            }
            return path;
        }
    }

    public ExternalFullHalfDef() {
        load();
    }

    /**
     * Looks up the file through the home-directory property and the jar first; if building that
     * locator throws, it falls back to locating by file name alone.
     */
    private void load() {
    	String fileName = FONT_HF_DEFINITION_FILE;
    	String homeDir = System.getProperty("jp.co.cybelio.vfreport.home");
    	String jarName = "svf.jar";

        FileLocator locator;
    	try {
    		locator = new FileLocator(fileName, homeDir, jarName, getClass());
    	} catch(Exception e) {
    		locator = new FileLocator(fileName);
    	}

        try {
        	FileProperties prop = VR32MAIN.getFileProperties(locator, "UTF-8");
            Enumeration enumeration = prop.keys();
            FontFixedHFTable manager = null;
            String list, name, key, value;
            int index;
            while (enumeration.hasMoreElements()) {
                try {
                    key = (String)enumeration.nextElement();
                    manager = null;
                    if (this.fontManagers != null) {
                        manager = this.fontManagers.get(key);
                    }
                    if (manager == null) {
                        manager = new FontFixedHFTable();
                        if (this.fontManagers == null) {
                            this.fontManagers = new HashMap<String, FontFixedHFTable>();
                        }
                        this.fontManagers.put(key, manager);
                    }
                    value = prop.getProperty(key);
                    // The value has the form path(locale,...). Using the last "(" lets the path
                    // itself contain parentheses, and the final character is dropped as the
                    // closing ")". Example: "a/b(c).txt(ja,th)" gives name "a/b(c).txt" and list
                    // "ja,th".
                    index = value.lastIndexOf("(");
                    if (index >= 0) { // "パス(ロケール,ロケール,...)" 形式
                        list = value.substring(index + 1, value.length() - 1);
                        name = value.substring(0, index);
                        StringTokenizer tokenizer = new StringTokenizer(list, ",");
                        while (tokenizer.hasMoreTokens()) {
                            try {
                                value = tokenizer.nextToken();
                                // Each token becomes a language-only Locale for this path; a
                                // failing token is skipped and the rest are still read.
                                manager.addDefinition(new Locale(value), name);
                                if (this.fileManagers == null) {
                                    this.fileManagers = new PathFixedHFTable();
                                }
                                this.fileManagers.addDefinition(name);
                            } catch (Exception e) {
                            }
                        }
                    } else { // （デフォルト）
                        // A value without "(" becomes the default path, used when no locale entry
                        // matches.
                        try {
                            manager.addDefinition(null, value);
                            if (this.fileManagers == null) {
                                this.fileManagers = new PathFixedHFTable();
                            }
                            this.fileManagers.addDefinition(value);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when there is no entry for the font, or no path for the locale or its
     * fallbacks, or no map for that path. Otherwise it returns the clone that getTemporaryClone
     * builds for this font name and switch.
     */
    FullHalfMap getMap(String arialName, Locale viewLocale, HFMapSwitch type) {
        FullHalfMap actual = null;
        if (this.fontManagers != null ){
            FontFixedHFTable manager = this.fontManagers
                .get(arialName);
            if (manager != null) {
                String path = manager.getTable(viewLocale);
                if (path != null) {
                    actual = this.fileManagers.get(path);
                    if (actual != null) {
                        actual = actual.getTemporaryClone(arialName, type);
                    }
                }
            }
        }
        return actual;
    }

    public boolean hasNoFontTable() {
        return (this.fontManagers == null);
    }

    /**
     * Does nothing when no definitions were loaded or the path is unknown.
     */
    public void clearCache(String path) {
        if (this.fileManagers != null) {
            this.fileManagers.clearCache(path);
        }
    }
}
