/*
 * Supplies Japanese text for menus, edit, view and help commands, and generic dialog buttons as a
 * ListResourceBundle. Each label key can be paired with a Mnemonic key and an Accelerator key.
 * Mnemonic values are boxed character codes. Accelerator values come from JCLocaleManager helpers,
 * which run once while the class initializes its static table. Callers look labels up by key
 * through the standard ResourceBundle methods, which read the table through getContents.
 */
package com.klg.jclass.util.resources;

import com.klg.jclass.util.JCLocaleManager;

import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Declares no instance fields of its own, so every instance answers from the single static table
 * below.
 */
public class LocaleInfo extends ListResourceBundle 
					    implements Serializable	
{
    /**
     * Each row is {key, value}, and values are mixed types, so callers must cast by key: labels
     * are Strings, and mnemonics are Integers made from a char, so 'E' is stored as 69.
     * Accelerator rows hold whatever JCLocaleManager.getCtrlKey or getKey returns for the given
     * letter or KeyEvent code. Those calls run once, when the class is first initialized, not on
     * each lookup. One letter can serve several keys: ActionMaximize, ActionMinimize and
     * ActionUndomax all use 'M', and they clash only if they share one menu.
     */
    static final Object[][] strings = {
	// Menu text
	{ "MenuEdit",  "編集" },
	{ "MenuEditMnemonic", new Integer('E') },
	{ "MenuFile",  "ファイル" },
	{ "MenuFileMnemonic", new Integer('F') },
	{ "MenuHelp",  "ヘルプ"},
	{ "MenuHelpMnemonic", new Integer('H') },
	{ "MenuTools",  "ツール"},
	{ "MenuToolsMnemonic", new Integer('T') },
	{ "MenuView",  "ビュー"},
	{ "MenuViewMnemonic", new Integer('V') },
	{ "MenuWindows",  "ウィンドウ"},
	{ "MenuWindowsMnemonic", new Integer('W') },
    
	// Menu text for commands
	{ "ActionClose", "閉じる" },
	{ "ActionCloseAccelerator", JCLocaleManager.getCtrlKey('W') },
	{ "ActionCloseMnemonic", new Integer('C') },
	{ "ActionExit", "終了" },
	{ "ActionExitAccelerator", JCLocaleManager.getCtrlKey('Q') },
	{ "ActionExitMnemonic", new Integer('X') },
	{ "ActionNew", "新規作成" },
	{ "ActionNewAccelerator", JCLocaleManager.getCtrlKey('N') },
	{ "ActionNewMnemonic", new Integer('N') },
	{ "ActionOpen", "開く" },
	{ "ActionOpenAccelerator", JCLocaleManager.getCtrlKey('O') },
	{ "ActionOpenMnemonic", new Integer('O') },
	{ "ActionSave", "保存" },
	{ "ActionSaveAccelerator", JCLocaleManager.getCtrlKey('S') },
	{ "ActionSaveMnemonic", new Integer('S') },
	{ "ActionSaveAs", "名前を付けて保存..." },
	{ "ActionSaveAsAccelerator", ""},
	{ "ActionSaveAsMnemonic", new Integer('A') },
	{ "ActionWizard", "ウィザード"},
	{ "ActionWizardAccelerator", JCLocaleManager.getCtrlKey('W')},
	{ "ActionWizardMnemonic", new Integer('W')},

	// Menu text for Edit Commands
	{ "ActionCopy", "コピー" },
	{ "ActionCopyAccelerator", JCLocaleManager.getCtrlKey('C') },
	{ "ActionCopyMnemonic", new Integer('C') },
	{ "ActionCut", "切り取り" },
	{ "ActionCutAccelerator", JCLocaleManager.getCtrlKey('X') },
	{ "ActionCutMnemonic", new Integer('T') },
	{ "ActionDelete", "削除" },
	{ "ActionDeleteAccelerator", JCLocaleManager.getKey(KeyEvent.VK_DELETE) },
	{ "ActionDeleteMnemonic", new Integer('D') },
	{ "ActionPaste", "貼り付け" },
	{ "ActionPasteAccelerator", JCLocaleManager.getCtrlKey('V') },
	{ "ActionPasteMnemonic", new Integer('P') },
	{ "ActionPreferences", "設定" },
	{ "ActionPasteMnemonic", new Integer('P') },
	{ "ActionPrint", "印刷" },
	{ "ActionPrintAccelerator", JCLocaleManager.getCtrlKey('P') },
	{ "ActionPrintMnemonic", new Integer('P') },
	{ "ActionRename", "名前の変更" },
	{ "ActionRenameAccelerator", "" },
	{ "ActionRenameMnemonic", "" },
	{ "ActionRedo", "繰り返し" },
	{ "ActionRedoAccelerator", JCLocaleManager.getCtrlKey('Y') },
	{ "ActionRedoMnemonic", new Integer('R') },
	{ "ActionSelectAll", "すべて選択" },
	{ "ActionSelectAllAccelerator", JCLocaleManager.getCtrlKey('A') },
	{ "ActionSelectAllMnemonic", new Integer('A') },
	{ "ActionUndo", "元に戻す" },
	{ "ActionUndoAccelerator", JCLocaleManager.getCtrlKey('Z') },
	{ "ActionUndoMnemonic", new Integer('U') },

	// Menu text for View commands
	{ "ActionArrange", "アイコンの整列" },
	{ "ActionArrangeMnemonic", new Integer('A') },
	{ "ActionCascade", "重ねて表示" },
	{ "ActionCascadeMnemonic", new Integer('C') },
	{ "ActionMaximize", "最大化" },
	{ "ActionMaximizeMnemonic", new Integer('M') },
	{ "ActionMinimize", "最小化" },
	{ "ActionMinimizeMnemonic", new Integer('M') },
	{ "ActionTileh", "上下に並べて表示" },
	{ "ActionTilehMnemonic", new Integer('H') },
	{ "ActionTilev", "左右に並べて表示" },
	{ "ActionTilevMnemonic", new Integer('V') },
	{ "ActionUndomax", "元のサイズに戻す" },
	{ "ActionUndomaxMnemonic", new Integer('M') },

	// Menu text for Help commands
	{ "ActionAbout", "製品について" },
	{ "ActionAboutAccelerator", "" },
	{ "ActionAboutMnemonic", new Integer('A') },

	// Generic Action text
	{ "ActionApply",  "適用" },
	{ "ActionApplyMnemonic",  new Integer('A') },
	{ "ActionBrowse",  "参照..." },
	{ "ActionBrowseMnemonic",  new Integer('B') },
	{ "ActionCancel",  "キャンセル" },
	{ "ActionCancelMnemonic",  new Integer('C') },
	{ "ActionFinish",  "完了" },
	{ "ActionFinishMnemonic",  new Integer('F') },
	{ "ActionHelp",  "ヘルプ" },
	{ "ActionHelpMnemonic",  new Integer('H') },
	{ "ActionNext",  "次へ >>" },
	{ "ActionNextMnemonic",  new Integer('N') },
	{ "ActionOkay",  "OK" },
	{ "ActionOkayMnemonic",  new Integer('O') },
	{ "ActionPrevious",  "<< 戻る" },
	{ "ActionPreviousMnemonic",  new Integer('B') },

	{ "TitleGotoRow", "行の移動" },

	// abbreviated day of week & month names. For the English locale,
	// one would have {"Weekday1", "Sun"}, {"Weekday2", "Mon"}, etc.
	// for the day of week, and similar names for the months.
	{ "Weekday1", "Sun" },
	{ "Weekday2", "Mon" },
	{ "Weekday3", "Tues" },
	{ "Weekday4", "Wed" },
	{ "Weekday5", "Thurs" },
	{ "Weekday6", "Fri" },
	{ "Weekday7", "Sat" },
	{ "Month0",  "Jan" },
	{ "Month1",  "Feb" },
	{ "Month2",  "Mar" },
	{ "Month3",  "Apr" },
	{ "Month4",  "May" },
	{ "Month5",  "Jun" },
	{ "Month6",  "Jul" },
	{ "Month7",  "Aug" },
	{ "Month8",  "Sep" },
	{ "Month9",  "Oct" },
	{ "Month10", "Nov" },
	{ "Month11", "Dec" }
    };

    /**
     * Returns the same static array on every call rather than a copy. ListResourceBundle reads it
     * to build the key lookup the first time a value is requested from an instance.
     */
    public Object[][] getContents() {
        return strings;
    }
}
