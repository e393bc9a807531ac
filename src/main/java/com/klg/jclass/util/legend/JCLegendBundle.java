package com.klg.jclass.util.legend;

import java.text.ChoiceFormat;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
  * The mechanism for looking up strings for the languages locale.
  */

public class JCLegendBundle {

    /** The BUNDLE_PATH is package name + the bundle name. */
    private static final String BUNDLE_PATH = "com.klg.jclass.util.legend.resources.LocaleInfo";
    /**
     * Loaded once for the default locale when the class loads; a missing bundle fails class
     * initialization.
     */
    private static ResourceBundle legend_bundle = ResourceBundle.getBundle(BUNDLE_PATH, Locale.getDefault());



  /**
    * Returns a String from the resource bundle from the specified locale
    * @param key is a string used to look up the localized string 
    * @param language String passed to <code>Locale</code> constructor
    * @param country String passed to <code>Locale</code> constructor
    * @exception MissingResourceException If no object or string can be found for the 
    * specified locale and key
    * @see java.util.ResourceBundle
   */                         
  public static String string(String language, String country, String key) {
    // Looks the bundle up again on each call and ignores the locale set through setBundleLocale.
    return ResourceBundle.getBundle(BUNDLE_PATH, new Locale(language,country)).getString(key);
  }


  /**
    * Returns a String from the resource bundle for this locale
    * @param key is a string used to look up the localized string 
    * @exception MissingResourceException If no object or string can be found for the 
    * specified locale and key
    * @see java.util.ResourceBundle if you need to create keys
   */                         
  public static String string(String key) {
    String s = null;
    s = legend_bundle.getString(key);
    return s;
  }


  /**
    * Returns a String from the resource bundle for this locale,
    * formatted with the given arguments
    * @param key is a string used to look up the localized string 
    * @see java.util.ResourceBundle 
   */                         
  public static String string(String key, Object[] args) {
    String s = null;
    s = MessageFormat.format(legend_bundle.getString(key), args);
    return s;
  }

  /**
    * Returns a String from the resource bundle for this locale,
    * formatted with the given arguments
    * @param key is a string used to look up the localized string 
    * @param formatter is not used
    * @see java.util.ResourceBundle 
   */                         
  public static String string(String key, MessageFormat formatter, Object[] args) {
    // formatter is ignored, so this behaves the same as string(key, args).
    String s = null;
    s = MessageFormat.format(legend_bundle.getString(key), args);
    return s;
  }

  /**
    * Reset the locale for the bundle
    * @param locale Locale
   */                         
  public static void setBundleLocale(Locale locale) {
    // Replaces the shared bundle for every caller of the one-locale lookups.
    legend_bundle = ResourceBundle.getBundle(BUNDLE_PATH, locale);
  }

  /**
    * Returns a localized string whose argument at choiceVar is
    * formatted with a ChoiceFormat built from limits and formats
    * @param key String
    */
  public static String string( String key, 
				Object[] args, 
				double[] limits,
				String[] formats, 
				int choiceVar) {
    String s = null;
    MessageFormat formatter;
    ChoiceFormat choicer;
    
    formatter = new MessageFormat(legend_bundle.getString(key));
    choicer = new ChoiceFormat(limits, formats);
    // choiceVar is the argument number, wherever that argument appears in the pattern.
    formatter.setFormatByArgumentIndex(choiceVar, choicer);
    s = formatter.format(args);
    return s;
  }

public static final String key1 = "com.klg.jclass.util.legend.Key1";
public static final String key2 = "com.klg.jclass.util.legend.Key2";
public static final String key3 = "com.klg.jclass.util.legend.Key3";
public static final String key4 = "com.klg.jclass.util.legend.Key4";
public static final String key5 = "com.klg.jclass.util.legend.Key5";
public static final String key6 = "com.klg.jclass.util.legend.Key6";
public static final String key7 = "com.klg.jclass.util.legend.Key7";
public static final String key8 = "com.klg.jclass.util.legend.Key8";
public static final String key9 = "com.klg.jclass.util.legend.Key9";
public static final String key10 = "com.klg.jclass.util.legend.Key10";
}
