// Stands in for com.klg.jclass.util.swing.JCHTMLPane of the JClass chart library: a read-only HTML
// pane that follows clicked links.
package com.klg.jclass.util.swing;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A read-only pane that shows HTML and follows the links the user clicks.
 */
public class JCHTMLPane extends JEditorPane implements HyperlinkListener {

    /**
     * Creates an empty pane.
     */
    public JCHTMLPane() {
        setContentType("text/html");
        setEditable(false);
        addHyperlinkListener(this);
    }

    /**
     * Creates a pane showing the page at the URL; a page that cannot be read
     * leaves the pane empty.
     */
    public JCHTMLPane(URL page) {
        this();
        try {
            setPage(page);
        } catch (IOException ex) {
            System.out.println("IOException: " + ex);
        }
    }

    /**
     * Creates a pane showing the given HTML text.
     */
    public JCHTMLPane(String html_text) {
        this();
        setText(html_text);
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            followLink(e.getURL());
        }
    }

    /**
     * Loads a clicked link into this pane. Subclasses may load it elsewhere.
     */
    protected void followLink(URL url) {
        new PageLoader(this, url);
    }

    /**
     * Loads a page into a pane later on the event thread; if the page
     * cannot be read, the pane keeps its document and the host beeps.
     */
    public static class PageLoader {

        final JEditorPane pane;
        final URL url;
        final Component host;

        public PageLoader(JEditorPane pane, URL url) {
            this.pane = pane;
            this.url = url;
            this.host = pane;
            SwingUtilities.invokeLater(new PageReloader(this));
        }
    }
}
