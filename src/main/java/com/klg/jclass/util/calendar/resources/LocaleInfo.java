/*
 * Supplies the Japanese-locale lookup table for the calendar and date-chooser resources by handing
 * `ListResourceBundle` a fixed array of key/value pairs. Values come in three kinds: display
 * strings, `Integer` mnemonic character codes, and accelerator values built by `JCLocaleManager`.
 * The `Weekday` keys run 1 to 7 and the `Month` keys 0 to 11, which match the numbering of
 * `java.util.Calendar`'s day-of-week and month constants. Callers look up keys through the
 * standard `ResourceBundle` methods; this class does nothing beyond returning the table.
 */
package com.klg.jclass.util.calendar.resources;

import com.klg.jclass.util.JCLocaleManager;

import java.util.ListResourceBundle;

/**
 * LocaleInfo is a resouce bundle class containing the strings used as
 * Locale-specific constants in the JCalendar and JCDateChooser 
 * main class.
 * <p>
 * This is the Japanese locale version.
 * <p>
 * Note the prefered method for adding new locales is to create a properties file containing the same
 * keys used in the LocaleInfo file, translate all the strings to the new locale, then use the 
 * native2ascii tool to convert the file.
 * 
 * example:
 * native2ascii -encoding Shift_JIS LocaleInfo_ja.properties  
 *
 * This new locale file can then be placed in the same directory as LocaleInfo.class
 * If that is not possible then use the setLocalizedProperties() method and pass it a 
 * ResourceBundle.
 */

public class LocaleInfo extends ListResourceBundle
{

    /** strings array contains default values for several messages
        used for displaying pre-defined messages in JClass. **/
    static final Object[][] strings = {
        {"MenuEdit", "\u7de8\u96c6(E)"},
        {"MenuEditMnemonic", new Integer('E')},
        {"MenuFile", "\u30d5\u30a1\u30a4\u30eb(F)"}, 
        {"MenuFileMnemonic", new Integer('F')},
        {"MenuHelp", "\u30d8\u30eb\u30d7(H)"},
        {"MenuHelpMnemonic", new Integer('H')},
        {"MenuTools", "\u30c4\u30fc\u30eb(T)"},
        {"MenuToolsMnemonic", new Integer('T')},
        {"MenuView", "\u8868\u793a(V)"}, 
        {"MenuViewMnemonic", new Integer('V')},
        {"MenuWindows", "\u30a6\u30a3\u30f3\u30c9\u30a6(W)"},
        {"MenuWindowsMnemonic", new Integer('W')},
        {"ActionClose", "\u9589\u3058\u308b"},
        {"ActionCloseAccelerator", JCLocaleManager.getCtrlKey('W')},
        {"ActionCloseMnemonic", new Integer('C')},
        {"ActionExit", "\u7d42\u4e86"},
        {"ActionExitAccelerator", JCLocaleManager.getCtrlKey('Q')},
        {"ActionExitMnemonic", new Integer('X')},
        {"ActionNew", "\u65b0\u898f\u4f5c\u6210"},
        {"ActionNewAccelerator", JCLocaleManager.getCtrlKey('N')},
        {"ActionNewMnemonic", new Integer('N')},
        {"ActionOpen", "\u958b\u304f"},
        {"ActionOpenAccelerator", JCLocaleManager.getCtrlKey('O')},
        {"ActionOpenMnemonic", new Integer('O')},
        {"ActionSave", "\u4fdd\u5b58"},
        {"ActionSaveAccelerator", JCLocaleManager.getCtrlKey('S')},
        {"ActionSaveMnemonic", new Integer('S')},
        {"ActionSaveAs", "\u540d\u524d\u3092\u4ed8\u3051\u3066\u4fdd\u5b58..."},
        {"ActionSaveAsAccelerator", ""},
        {"ActionSaveAsMnemonic", new Integer('A')},
        {"ActionWizard", "\u30a6\u30a3\u30b6\u30fc\u30c9"},
        {"ActionWizardAccelerator", JCLocaleManager.getCtrlKey('W')},
        {"ActionWizardMnemonic", new Integer('W')},
        {"ActionCopy", "\u30b3\u30d4\u30fc"},
        {"ActionCopyAccelerator", JCLocaleManager.getCtrlKey('C')},
        {"ActionCopyMnemonic", new Integer('C')},
        {"ActionCut", "\u5207\u308a\u53d6\u308a"},
        {"ActionCutAccelerator", JCLocaleManager.getCtrlKey('X')},
        {"ActionCutMnemonic", new Integer('T')},
        {"ActionDelete", "\u524a\u9664"},
        {"ActionDeleteAccelerator", JCLocaleManager.getKey(127)},
        {"ActionDeleteMnemonic", new Integer('D')},
        {"ActionPaste", "\u8cbc\u308a\u4ed8\u3051"},
        {"ActionPasteAccelerator", JCLocaleManager.getCtrlKey('V')},
        {"ActionPasteMnemonic", new Integer('P')},
        {"ActionPreferences", "\u74b0\u5883\u8a2d\u5b9a"},
        {"ActionPasteMnemonic", new Integer('P')},
        {"ActionPrint", "\u5370\u5237"},
        {"ActionPrintAccelerator", JCLocaleManager.getCtrlKey('P')},
        {"ActionPrintMnemonic", new Integer('P')},
        {"ActionRename", "\u540d\u524d\u306e\u5909\u66f4"},
        {"ActionRenameAccelerator", ""},
        {"ActionRenameMnemonic", ""},
        {"ActionRedo", "\u7e70\u308a\u8fd4\u3057"},
        {"ActionRedoAccelerator", JCLocaleManager.getCtrlKey('Y')},
        {"ActionRedoMnemonic", new Integer('R')},
        {"ActionSelectAll", "\u3059\u3079\u3066\u9078\u629e"},
        {"ActionSelectAllAccelerator", JCLocaleManager.getCtrlKey('A')},
        {"ActionSelectAllMnemonic", new Integer('A')},
        {"ActionUndo", "\u5143\u306b\u623b\u3059"},
        {"ActionUndoAccelerator", JCLocaleManager.getCtrlKey('Z')},
        {"ActionUndoMnemonic", new Integer('U')},
        {"ActionArrange", "\u30a2\u30a4\u30b3\u30f3\u306e\u6574\u5217"},
        {"ActionArrangeMnemonic", new Integer('A')}, 
        {"ActionCascade", "\u91cd\u306d\u3066\u8868\u793a"},
        {"ActionCascadeMnemonic", new Integer('C')}, 
        {"ActionMaximize", "\u6700\u5927\u5316"},
        {"ActionMaximizeMnemonic", new Integer('M')}, 
        {"ActionMinimize", "\u6700\u5c0f\u5316"},
        {"ActionMinimizeMnemonic", new Integer('M')}, 
        {"ActionTileh", "\u4e0a\u4e0b\u306b\u4e26\u3079\u3066\u8868\u793a"},
        {"ActionTilehMnemonic", new Integer('H')},
        {"ActionTilev", "\u5de6\u53f3\u306b\u4e26\u3079\u3066\u8868\u793a"}, 
        {"ActionTilevMnemonic", new Integer('V')}, 
        {"ActionUndomax", "\u5143\u306e\u30b5\u30a4\u30ba\u306b\u623b\u3059"}, 
        {"ActionUndomaxMnemonic", new Integer('M')}, 
        {"ActionAbout", "\u88fd\u54c1\u306b\u3064\u3044\u3066"},
        {"ActionAboutAccelerator", ""},
        {"ActionAboutMnemonic", new Integer('A')},
        {"ActionApply", "\u9069\u7528"},
        {"ActionApplyMnemonic", new Integer('A')},
        {"ActionBrowse", "\u53c2\u7167..."},
        {"ActionBrowseMnemonic", new Integer('B')},
        {"ActionCancel", "\u30ad\u30e3\u30f3\u30bb\u30eb"},
        {"ActionCancelMnemonic", new Integer('C')},
        {"ActionFinish", "\u5b8c\u4e86"},
        {"ActionFinishMnemonic", new Integer('F')},
        {"ActionHelp", "\u30d8\u30eb\u30d7"},
        {"ActionHelpMnemonic", new Integer('H')},
        {"ActionNext", "\u6b21\u3078 >>"},
        {"ActionNextMnemonic", new Integer('N')},
        {"ActionOkay", "OK"},
        {"ActionOkayMnemonic", new Integer('O')},
        {"ActionPrevious", "<< \u623b\u308b"}, 
        {"ActionPreviousMnemonic", new Integer('B')},
        {"TitleGotoRow", "\u884c\u306e\u79fb\u52d5"},

        {"Weekday1", "Sun"},
        {"Weekday2", "Mon"},
        {"Weekday3", "Tues"},
        {"Weekday4", "Wed"},
        {"Weekday5", "Thurs"},
        {"Weekday6", "Fri"},
        {"Weekday7", "Sat"},

        {"Month0", "Jan"},
        {"Month1", "Feb"},
        {"Month2", "Mar"},
        {"Month3", "Apr"},
        {"Month4", "May"},
        {"Month5", "Jun"},
        {"Month6", "Jul"},
        {"Month7", "Aug"},
        {"Month8", "Sep"},
        {"Month9", "Oct"},
        {"Month10","Nov"},
        {"Month11","Dec"}
     };

    // Override the getContents() method
    public Object[][] getContents()
    {
        // Returns the single static array itself rather than a copy. The array is built once, when
        // the class is initialized, so the `JCLocaleManager` accelerator calls run at class-load
        // time and not per lookup. `ListResourceBundle` reads these pairs into its own lookup map
        // on first use.
        return strings;
    }
}
