package com.klg.jclass.util.swing;

import java.io.IOException;

import javax.swing.text.Document;

class PageReloader implements Runnable {

    /**
     * The PageLoader that created this PageReloader.
     */
    private final JCHTMLPane.PageLoader loader;

    /**
     * Creates a new PageReloader for a PageLoader.
     */
    PageReloader(final JCHTMLPane.PageLoader loader) {
        this.loader = loader;
    }

    /**
     * If the PageLoader was unable to find the URL, set the
     * document currently being used back to what it was.
     */
    public void run() {
        // The current document is captured before loading so that a failed load can put it back
        // and leave the pane showing what it showed before.
        final javax.swing.text.Document d = loader.pane.getDocument();
        try {
            loader.pane.setPage(loader.url);
        } catch (IOException ioe) {
            loader.pane.setDocument(d);
            loader.host.getToolkit().beep();
        }
    }
}
