/*
 * Shows message dialogs through JOptionPane. The error, information and warning helpers each fix a
 * message type and funnel through the shorter showMessage overloads into the five-argument one.
 * That method packs the parent, title, message and beep flag into a MessageWrapper and builds a
 * JCSwingRunnable whose run method optionally beeps and then shows the dialog.
 */
package com.klg.jclass.util.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

public class JCMessageHelper {
    public static void showError(String title, String message) {
        showMessage(title, message, JOptionPane.ERROR_MESSAGE);
    }
    public static void showInformation(String title, String message) {
        showMessage(title, message, JOptionPane.INFORMATION_MESSAGE);
    }
    public static void showWarning(String title, String message) {
        showMessage(title, message, JOptionPane.WARNING_MESSAGE);
    }
    public static void showMessage(String title,
                                   String message,
                                   int messageType) {
        // A null parent makes JOptionPane fall back to its default frame.
        showMessage(null, title, message, messageType);
    } 
    public static void showMessage(final Component parentComponent,
                                   final String title,
                                   final String message,
                                   final int messageType) {
        // Beeping defaults to off.
        showMessage(parentComponent, title, message,
                    messageType, false);
    }
    public static void showMessage(final Component parentComponent,
                                   final String title,
                                   final String message,
                                   final int messageType,
                                   boolean beep) {
        new JCSwingRunnable(new MessageWrapper(parentComponent, title,
                                               message, beep)) {
                public void run() {
                    // The wrapper comes back from the field o; messageType is not wrapped but
                    // captured directly, which is why it is final.
                    MessageWrapper w = (MessageWrapper)o;
                    if (w.beep) {
                        // A throwaway JOptionPane is created only to reach a Toolkit for the beep.
                        new JOptionPane().getToolkit().beep();
                    }
                    JOptionPane.showMessageDialog(w.parentComponent,
                                                  w.message,
                                                  w.title,
                                                  messageType);
                }
            };
    }
}
