/*
 * Loads localized strings, mnemonics and key strokes from ResourceBundles and answers lookups by
 * key. Bundles sit in a HashMap keyed by bundle name and are all loaded for one static Locale
 * shared by every instance; the constructor loads a first bundle and add() appends more. getString
 * and getObject walk the map's values and return the first hit, while getMnemonic and getKeyStroke
 * cast that hit to the type they expect. getDefault hands out one shared instance built on the
 * defaultLocale bundle, and the public constants are the keys looked up.
 */
package com.klg.jclass.util;

import java.awt.event.InputEvent;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

public class JCLocaleManager implements Serializable
{

    /**
     * Keys are composed from the group prefixes defined first: ACTION + "Copy" gives ACTION_COPY's
     * value, and ACTION_COPY + MNEMONIC gives "ActionCopyMnemonic", the value of
     * ACTION_COPY_MNEMONIC; a key passed to the lookups must match a bundle's key exactly.
     */
    public static final String ACTION 					= "Action";
    public static final String MENU 					= "Menu";
    public static final String TITLE 					= "Title";
    public static final String WEEKDAY 					= "Weekday";
    public static final String MONTH  					= "Month";
    public static final String MNEMONIC					= "Mnemonic";
    public static final String ACCELERATOR				= "Accelerator";
    public static final String MENU_EDIT 				= "MenuEdit";
    public static final String MENU_EDIT_MNEMONIC 		= "MenuEditMnemonic";
    public static final String MENU_FILE 				= "MenuFile";
    public static final String MENU_FILE_MNEMONIC 		= "MenuFileMnemonic";
    public static final String MENU_HELP 				= "MenuHelp";
    public static final String MENU_HELP_MNEMONIC 		= "MenuHelpMnemonic";
    public static final String MENU_TOOLS 				= "MenuTools";
    public static final String MENU_TOOLS_MNEMONIC 		= "MenuToolsMnemonic";
    public static final String MENU_VIEW 				= "MenuView";
    public static final String MENU_VIEW_MNEMONIC 		= "MenuViewMnemonic";
    public static final String MENU_WINDOWS 			= "MenuWindows";
    public static final String MENU_WINDOWS_MNEMONIC 	= "MenuWindowsMnemonic";
    public static final String ACTION_APPLY 			= "ActionApply";
    public static final String ACTION_APPLY_MNEMONIC 	= "ActionApplyMnemonic";
    public static final String ACTION_ABOUT 			= "ActionAbout";
    public static final String ACTION_ABOUT_ACCELERATOR = "ActionAboutAccelerator";
    public static final String ACTION_ABOUT_MNEMONIC 	= "ActionAboutMnemonic";
    public static final String ACTION_ARRANGE 			= "ActionArrange";
    public static final String ACTION_ARRANGE_MNEMONIC 	= "ActionArrangeMnemonic";
    public static final String ACTION_BROWSE 			= "ActionBrowse";
    public static final String ACTION_BROWSE_ACCELERATOR= "ActionBrowseAccelerator";
    public static final String ACTION_BROWSE_MNEMONIC 	= "ActionBrowseMnemonic";
    public static final String ACTION_CANCEL 			= "ActionCancel";
    public static final String ACTION_CANCEL_MNEMONIC 	= "ActionCancelMnemonic";
    public static final String ACTION_CASCADE 			= "ActionCascade";
    public static final String ACTION_CASCADE_MNEMONIC 	= "ActionCascadeMnemonic";
    public static final String ACTION_CLOSE 			= "ActionClose";
    public static final String ACTION_CLOSE_ACCELERATOR = "ActionCloseAccelerator";
    public static final String ACTION_CLOSE_MNEMONIC 	= "ActionCloseMnemonic";
    public static final String ACTION_COPY 				= "ActionCopy";
    public static final String ACTION_COPY_ACCELERATOR 	= "ActionCopyAccelerator";
    public static final String ACTION_COPY_MNEMONIC 	= "ActionCopyMnemonic";
    public static final String ACTION_CUT 				= "ActionCut";
    public static final String ACTION_CUT_ACCELERATOR 	= "ActionCutAccelerator";
    public static final String ACTION_CUT_MNEMONIC 		= "ActionCutMnemonic";
    public static final String ACTION_DELETE 			= "ActionDelete";
    public static final String ACTION_DELETE_ACCELERATOR= "ActionDeleteAccelerator";
    public static final String ACTION_DELETE_MNEMONIC 	= "ActionDeleteMnemonic";
    public static final String ACTION_EXIT 				= "ActionExit";
    public static final String ACTION_EXIT_ACCELERATOR 	= "ActionExitAccelerator";
    public static final String ACTION_EXIT_MNEMONIC 	= "ActionExitMnemonic";
    public static final String ACTION_FINISH 			= "ActionFinish";
    public static final String ACTION_FINISH_ACCELERATOR= "ActionFinishAccelerator";
    public static final String ACTION_FINISH_MNEMONIC 	= "ActionFinishMnemonic";
    public static final String ACTION_HELP 				= "ActionHelp";
    public static final String ACTION_HELP_ACCELERATOR 	= "ActionHelpAccelerator";
    public static final String ACTION_HELP_MNEMONIC 	= "ActionHelpMnemonic";
    public static final String ACTION_MAXIMIZE 			= "ActionMaximize";
    public static final String ACTION_MAXIMIZE_MNEMONIC = "ActionMaximizeMnemonic";
    public static final String ACTION_MINIMIZE 			= "ActionMinimize";
    public static final String ACTION_MINIMIZE_MNEMONIC = "ActionMinimizeMnemonic";
    public static final String ACTION_NEW 				= "ActionNew";
    public static final String ACTION_NEW_ACCELERATOR 	= "ActionNewAccelerator";
    public static final String ACTION_NEW_MNEMONIC 		= "ActionNewMnemonic";
    public static final String ACTION_NEXT 				= "ActionNext";
    public static final String ACTION_NEXT_MNEMONIC 	= "ActionNextMnemonic";
    public static final String ACTION_OKAY 				= "ActionOkay";
    public static final String ACTION_OKAY_MNEMONIC 	= "ActionOkayMnemonic";
    public static final String ACTION_OPEN 				= "ActionOpen";
    public static final String ACTION_OPEN_ACCELERATOR 	= "ActionOpenAccelerator";
    public static final String ACTION_OPEN_MNEMONIC 	= "ActionOpenMnemonic";
    public static final String ACTION_PASTE 			= "ActionPaste";
    public static final String ACTION_PASTE_ACCELERATOR = "ActionPasteAccelerator";
    public static final String ACTION_PASTE_MNEMONIC 	= "ActionPasteMnemonic";
    public static final String ACTION_PRINT 			= "ActionPrint";
    public static final String ACTION_PRINT_ACCELERATOR = "ActionPrintAccelerator";
    public static final String ACTION_PRINT_MNEMONIC 	= "ActionPrintMnemonic";
    public static final String ACTION_PREFERENCES 		= "ActionPreferences";
    public static final String ACTION_PREFERENCES_MNEMONIC 	= "ActionPasteMnemonic";
    public static final String ACTION_PREVIOUS 			= "ActionPrevious";
    public static final String ACTION_PREVIOUS_MNEMONIC = "ActionPreviousMnemonic";
    public static final String ACTION_REDO 				= "ActionRedo";
    public static final String ACTION_REDO_ACCELERATOR 	= "ActionRedoAccelerator";
    public static final String ACTION_REDO_MNEMONIC 	= "ActionRedoMnemonic";
    public static final String ACTION_RENAME 			= "ActionRename";
    public static final String ACTION_RENAME_ACCELERATOR= "ActionRenameAccelerator";
    public static final String ACTION_RENAME_MNEMONIC 	= "ActionRenameMnemonic";
    public static final String ACTION_SELECTALL 		= "ActionSelectAll";
    public static final String ACTION_SELECTALL_ACCELERATOR = "ActionSelectAllAccelerator";
    public static final String ACTION_SELECTALL_MNEMONIC 	= "ActionSelectAllMnemonic";
    public static final String ACTION_SAVE 				= "ActionSave";
    public static final String ACTION_SAVE_ACCELERATOR 	= "ActionSaveAccelerator";
    public static final String ACTION_SAVE_MNEMONIC 	= "ActionSaveMnemonic";
    public static final String ACTION_SAVEAS 			= "ActionSaveAs";
    public static final String ACTION_SAVEAS_ACCELERATOR= "ActionSaveAsAccelerator";
    public static final String ACTION_SAVEAS_MNEMONIC 	= "ActionSaveAsMnemonic";
    public static final String ACTION_TILEH 			= "ActionTileh";
    public static final String ACTION_TILEH_MNEMONIC 	= "ActionTilehMnemonic";
    public static final String ACTION_TILEV 			= "ActionTilev";
    public static final String ACTION_TILEV_MNEMONIC 	= "ActionTilevMnemonic";
    public static final String ACTION_UNDO 				= "ActionUndo";
    public static final String ACTION_UNDO_ACCELERATOR 	= "ActionUndoAccelerator";
    public static final String ACTION_UNDO_MNEMONIC 	= "ActionUndoMnemonic";
    public static final String ACTION_UNDOMAX 			= "ActionUndomax";
    public static final String ACTION_UNDOMAX_ACCELERATOR 	= "ActionUndomaxAccelerator";
    public static final String ACTION_UNDOMAX_MNEMONIC 	    = "ActionUndomaxMnemonic";
    public static final String ACTION_WIZARD 			= "ActionWizard";
    public static final String ACTION_WIZARD_ACCELERATOR= "ActionWizardAccelerator";
    public static final String ACTION_WIZARD_MNEMONIC 	= "ActionWizardMnemonic";
    public static final String TITLE_GOTOROW 			= "TitleGotoRow";
    /**
     * Weekday keys are numbered 1 to 7, so a key built as WEEKDAY + n matches a constant here only
     * for n from 1 to 7; WEEKDAY + 0 gives "Weekday0", which none of them names.
     */
    public static final String WEEKDAY1 				= "Weekday1";
    public static final String WEEKDAY2 				= "Weekday2";
    public static final String WEEKDAY3 				= "Weekday3";
    public static final String WEEKDAY4 				= "Weekday4";
    public static final String WEEKDAY5 				= "Weekday5";
    public static final String WEEKDAY6 				= "Weekday6";
    public static final String WEEKDAY7 				= "Weekday7";
    /**
     * Month keys are numbered 0 to 11, unlike the weekdays: MONTH + 0 gives "Month0", and MONTH +
     * 12 matches no constant.
     */
    public static final String MONTH0 					= "Month0";
    public static final String MONTH1 					= "Month1";
    public static final String MONTH2 					= "Month2";
    public static final String MONTH3 					= "Month3";
    public static final String MONTH4 					= "Month4";
    public static final String MONTH5 					= "Month5";
    public static final String MONTH6 					= "Month6";
    public static final String MONTH7 					= "Month7";
    public static final String MONTH8 					= "Month8";
    public static final String MONTH9 					= "Month9";
    public static final String MONTH10 					= "Month10";
    public static final String MONTH11 					= "Month11";

    // Default locale
    public static final String defaultLocale = "com.klg.jclass.util.resources.LocaleInfo";

    // Default locale manager
    protected static final JCLocaleManager default_manager = new JCLocaleManager();

    // Get default locale manager
    public static final JCLocaleManager getDefault() {
	// Every caller gets the same instance, so bundles added to it through add() are seen by all of
	// them.
	return default_manager;
    }

    /**
     * Shared by all instances. Static fields initialize in text order, so default_manager above is
     * built while this field is still null; the constructor's null check fills it then, and this
     * line afterwards sets it again from Locale.getDefault().
     */
    protected static Locale locale = Locale.getDefault();
    /**
     * Maps bundle name to loaded ResourceBundle; a HashMap keeps no insertion order, so lookups do
     * not visit bundles in the order they were added.
     */
    protected HashMap bundles = new HashMap();


    /**
     * Since default_manager is built with this constructor during class setup, a default bundle
     * that ResourceBundle cannot find stops the class from initializing.
     */
    public JCLocaleManager() {
	this(defaultLocale);
    }


    public JCLocaleManager(String bundle) {
	// Needed because this constructor can run during static setup, before the locale field's own
	// initializer has run.
	if (locale == null) {
	    locale = Locale.getDefault();
	}

	// The bundle is stored under the defaultLocale key whatever name was passed, so after new
	// JCLocaleManager("x") a later add(defaultLocale) finds that key taken and loads nothing;
	// getBundle throws MissingResourceException when no bundle of the given name exists.
	ResourceBundle rb = ResourceBundle.getBundle(bundle, locale);
	bundles.put(defaultLocale, rb);
    }


    public static Locale getLocale() {
	return locale;
    }

    /**
     * Returns the map's live values view, so bundles added later show up in it and removing from
     * it removes from the map.
     */
    public Collection getBundles() {
	return bundles.values();
    }


    /**
     * A name already present is skipped, so adding a bundle twice keeps the first load; bundles
     * are fetched for the shared static locale, not a per-instance one.
     */
    public void add(String bundle_name) {
	if (bundles.containsKey(bundle_name)) {
      	    return;
        }
	ResourceBundle rb = ResourceBundle.getBundle(bundle_name, locale);
        bundles.put(bundle_name, rb);
    }


    /**
     * Tries each bundle in the map's iteration order: a bundle without the key throws
     * MissingResourceException and the loop moves on, and the first bundle that has it ends the
     * loop. Returns null when no bundle has the key; a value present but not a String makes
     * ResourceBundle throw ClassCastException, which is not caught here.
     */
    public String getString(String key) {
	Iterator bundles = getBundles().iterator();
        String string = null;

	while (bundles.hasNext()) {
	    ResourceBundle rb = (ResourceBundle)bundles.next();
	    try {
        	string = rb.getString(key);
            } catch(MissingResourceException mre) {
        	continue;
            }
            break;
        }
        return string;
    }


    /**
     * Same search as getString but returns the value as stored, so Integer mnemonics and KeyStroke
     * objects can be fetched; null when no bundle holds the key.
     */
    public Object getObject(String key)
    {
        Object o = null;

        Iterator bundles = getBundles().iterator();
        while (bundles.hasNext()) {
            ResourceBundle rb = (ResourceBundle)bundles.next();
            try {
        	o = rb.getObject(key);
            } catch(MissingResourceException mre) {
        	continue;
            }
            break;
        }
        return o;
    }


    /**
     * The key must map to an Integer in some bundle: a missing key gives null from getObject, so
     * intValue throws NullPointerException, and any other value type throws ClassCastException.
     */
    public int getMnemonic(String key)
    {
        Integer i = (Integer)getObject(key);
        return i.intValue();
    }


    /**
     * Returns null for a missing key; a value that is not a KeyStroke throws ClassCastException.
     */
    public KeyStroke getKeyStroke(String key)
    {
        return (KeyStroke)getObject(key);
    }

    /**
     * Builds a key stroke with the Control modifier, for example getCtrlKey(KeyEvent.VK_C) for
     * Ctrl+C.
     */
    public static final KeyStroke getCtrlKey(int keyCode) {
	return KeyStroke.getKeyStroke(keyCode, InputEvent.CTRL_MASK);
    }

    /**
     * Modifier mask 0 means the key alone, with no Shift, Control or Alt held.
     */
    public static final KeyStroke getKey(int keyCode) {
	return KeyStroke.getKeyStroke(keyCode, 0);
    }

}
