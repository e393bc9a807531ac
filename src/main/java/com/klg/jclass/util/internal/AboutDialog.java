/*
 * Shows a dialog with an HTML information page in a scrolling center pane, an icon label on top,
 * and an OK button at the bottom, with an optional checkbox above it. `setMessage` builds the page
 * text from a caller-supplied prefix plus fixed link tables, then `init` swaps in a new scrolling
 * HTML pane holding that text. The constructor uses an empty prefix, and `setLimitedMessage`
 * switches to the preamble prefix. Both the OK button and the window-close action only hide the
 * dialog, so the same instance can be shown again.
 */
package com.klg.jclass.util.internal;

import com.klg.jclass.util.swing.JCHTMLPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AboutDialog
        extends JDialog
        implements WindowListener, ActionListener
{
    /**
     * HTML paragraph used as the page prefix by `setLimitedMessage`.
     */
    protected static final String IDE_PREAMBLE =
            "<P>これは JClass のライト版です。このバージョンは永続的に利用できますが、" +
            "JClass のフルバージョンに搭載される魅力的な数多くの機能はご利用いただくことができません。" +
            "フルバージョンの評価や購入をご検討される場合は、次の URL を参照してください。" +
            "<A HREF=\"http://www.distributor.example/java/\">http://www.distributor.example/java/</A><P>";

    /**
     * Empty prefix the constructor passes to `setMessage`, so the default page holds only the
     * fixed tables.
     */
    protected static final String IDE_TEXT =
            "";

    /**
     * Most recent full HTML from `setMessage`; `init` reads it when it rebuilds the pane.
     */
    protected String message = null;

    protected Component supercomp = null;

    protected JButton okb = new JButton("OK");

    protected JCheckBox noMoreCB = new JCheckBox("このダイアログボックスを再び表示しない");
    protected JScrollPane scroller = null;
    protected JCHTMLPane htmlPane = null;

    protected JPanel pnl1 = new JPanel();

    public AboutDialog()
    {
        this(null);
    }

    /**
     * A non-null `noMoreListener` adds the checkbox; with null, only the OK button appears in the
     * bottom panel.
     */
    public AboutDialog(ItemListener noMoreListener)
    {
        addWindowListener(this);
        getContentPane().setLayout(new BorderLayout(5, 5));

        setMessage(IDE_TEXT);

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        pnl1.setLayout(gbl);
        gbc.gridwidth = 1;
        // Column is relative and the row is bumped after the checkbox, so the checkbox sits in row
        // 0 and OK in row 1; without the checkbox, OK takes row 0.
        gbc.gridx = gbc.RELATIVE;
        gbc.gridy = 0;
        if (noMoreListener != null)
        {
            noMoreCB.addItemListener(noMoreListener);
            // Starts checked, and the listener is handed a `SELECTED` event at construction, so it
            // learns the initial state before any user action.
            noMoreCB.setSelected(true);
            noMoreListener.itemStateChanged(
                    new ItemEvent(noMoreCB,
                                  0,
                                  noMoreCB.getLabel(),
                                  ItemEvent.SELECTED));
            pnl1.add(noMoreCB, gbc);
            ++gbc.gridy;
        }
        pnl1.add(okb, gbc);
        getContentPane().add("South", pnl1);
        getContentPane().add("North",
                             new JLabel(JClassInfo.makeKLIcon((Color) null)));

        okb.addActionListener(this);
    }

    /**
     * Appends the fixed link and documentation tables to `msg` and rebuilds the center pane;
     * calling it again replaces the displayed page.
     */
    public void setMessage(String msg)
    {
        message = msg +
                  "<B>JClass のバージョン情報 :</B>" +
                  "<TABLE><TR><TD>JClass 全般の情報 :</TD>" +
                  "<TD><A HREF=http://www.vendor.example/software/jclass/>http://www.distributor.example/java/</A></TD></TR>" +
                  "<TR><TD>JClass 開発者フォーラム (英語) :</TD>" +
                  "<TD><A HREF=news://news.vendor.example/vendor.forum.jclass>news://news.maker.example/maker.forum.jclass</A></TD></TR></TABLE><p>" +
                  "<B>製品のドキュメントとサポート :</B>" +
                  "<TABLE><TR><TD>ローカル :</TD><TD>JCLASS_HOME/docs</TD></TR>" +
                  "<TR><TD>Examplesoft Web サイト :</TD>" +
                  "<TD><A HREF=http://www.vendor.example/software/jclass/>http://www.vendor.example/software/jclass</A></TD></TR>" +
                  "<TR><TD>ドキュメントセンター :</TD>" +
                  "<TD><A HREF=http://services.vendor.example/software/support/jclass/tsjclassdocumentation.html>http://services.vendor.example/software/support/jclass/tsjclassdocumentation.html</A></TD></TR>" +
                  "<TR><TD>ナレッジベース :</TD><TD><A HREF=http://services.vendor.example/cgi-bin/jcl_search.cgi>http://services.vendor.example/cgi-bin/jcl_search.cgi</A></TD>" +
                  "</TR></TABLE><p>";

        init();
    }

    public void setLimitedMessage()
    {
        setMessage(IDE_PREAMBLE);
    }

    /**
     * Removes the previous scroller when one exists, so repeated `setMessage` calls leave only the
     * newest pane in the content pane's center.
     */
    private void init()
    {
        if (htmlPane != null)
        {
            getContentPane().remove(scroller);
        }
        htmlPane = new JCHTMLPane(message);

        // Takes the dialog's background so the read-only page blends with the window.
        htmlPane.setBackground(getBackground());
        htmlPane.setEditable(false);
        scroller = new JScrollPane(htmlPane);
        // Sets the center's preferred size, which layout and any later `pack()` use for the dialog
        // size.
        scroller.setPreferredSize(new Dimension(500, 500));
        getContentPane().add("Center", scroller);


    }

    /**
     * Hides the dialog instead of disposing it, so its components and message survive for reuse.
     */
    public void windowClosing(WindowEvent e)
    {
        setVisible(false);
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowOpened(WindowEvent e)
    {
    }

    /**
     * Only the OK button registers this listener, so any action here means OK was pressed.
     */
    public void actionPerformed(ActionEvent e)
    {
        setVisible(false);
    }
}
