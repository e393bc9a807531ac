package com.klg.jclass.util.swing;

import com.klg.jclass.util.JCDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

public class JCHelpPane extends JSplitPane {

    protected JCHTMLPane contentsPane; // pane on the left containing links
    protected JCHTMLPane viewPane; // pane on the right with html pages
    protected JCHTMLPane titlePane; // optional pane at the top of help pane

    protected JSplitPane horizontalPane; // left-right split pane
    protected JSplitPane verticalPane = null; // up-down split pane

    protected boolean useToolBar = true;

    protected JToolBar toolBarCreated;
    protected JToolBar toolBarButtonsAddedTo;
    protected JToolBar toolBarListenersAddedTo;

    protected JButton forwardButton;
    protected JButton backButton;

    // actions
    protected JCAction forwardAction = new ActionForward(this);
    protected JCAction backAction = new ActionBack(this);

    // get properties from the handlers
    protected PageListener pageListener;

    /**
     * History of viewed pages. currentStackPosition is the index of the page shown, or -1 while
     * the history is empty.
     */
    protected Stack urlStack = new Stack();
    // position in stack that we are at
    protected int currentStackPosition = -1;
    // Have we moved through the stack recently, if so then don't delete
    // pages under the stack pointer in the stack
    protected int movingThroughStack = 0;

    public JCHelpPane() {
        contentsPane = new ContentsPane(this);
        viewPane = new JCHTMLPane();

        setupPanes();
    }

    public JCHelpPane(URL contents, URL view) {
        contentsPane = new ContentsPane(this, contents);
        viewPane = new JCHTMLPane(view);

        setupPanes();
    }

    public JCHelpPane(URL contents, URL view, URL title) {
        contentsPane = new ContentsPane(this, contents);
        viewPane = new JCHTMLPane(view);
        if (title != null) {
            titlePane = new JCHTMLPane(title);
        }

        setupPanes();
    }

    public JCHelpPane(String contents, String view) {
        contentsPane = new ContentsPane(this, contents);
        viewPane = new JCHTMLPane(view);

        setupPanes();
    }

    public JCHelpPane(String contents, String view, String title) {
        contentsPane = new ContentsPane(this, contents);
        viewPane = new JCHTMLPane(view);
        if (title != null) {
            titlePane = new JCHTMLPane(title);
        }

        setupPanes();
    }

    /**
     * Returns this component's horizontal pane.  If the title pane
     * exists, then the title pane is in the top of this pane while the
     * horizontal pane is in the bottom.
     */
    public JSplitPane getHorizontalPane() {
        return horizontalPane;
    }

    /**
     * Returns this component's vertical pane.
     * When a title pane exists, this is the component itself, with the
     * title pane in the top and the horizontalPane in the bottom.
     * If this is <code>null</code>, then no title pane exists.
     */
    public JSplitPane getVerticalPane() {
        return verticalPane;
    }

    /**
     * Clears out the internal stack of pages viewed with
     * the JCHTMLPane.
     * Will reset the component so that no pages can be traversed backwards
     * or forwards.
     * Use this if you set a page but don't want to use it in the
     * next/prev page stack for some reason (i.e. user is being given a homepage)
     */
    public void resetHelpStack() {
        urlStack = new Stack();
        currentStackPosition = -1;
        movingThroughStack = 0;
        // Both actions are disabled because an empty history has no earlier or later page.
        backAction.setEnabled(false);
        forwardAction.setEnabled(false);
    }

    ////////////////////////////////////////////////////////////////////////
    ///////// Properties ///////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////

    /**
     * Does nothing; the "about" property is read-only.
     */
    public void setAbout(String b) {}

    public String getAbout() {
        return com.klg.jclass.util.Version.getVersionString();
    }

    ////////////////////////////////////////////////////////////////////////
    /////// Accessors //////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////

    /**
     * Returns the JCHTMLPane that contains the navigation links.
     */
    public JCHTMLPane getContentsPane() {
        return contentsPane;
    }

    /**
     * Returns the JCHTMLPane that contains the main article or message.
     */
    public JCHTMLPane getViewPane() {
        return viewPane;
    }

    /**
     * Sets the URL of the page that represents the table of contents.
     */
    public void setContentsPage(URL page) {
        // Load errors are printed to standard output and are not rethrown to the caller.
        try {
            contentsPane.setPage(page);
        } catch (IOException ex) {
            System.out.println("IOException: " + ex);
        }
    }

    /**
     * Gets the URL of the page that represents the table of contents.
     */
    public URL getContentsPage() {
        return contentsPane.getPage();
    }

    /**
     * Sets the URL of the page that represents the help message.
     */
    public void setViewPage(URL page) {
        try {
            viewPane.setPage(page);
        } catch (IOException ex) {
            System.out.println("IOException: " + ex);
        }
    }

    /**
     * Gets the URL of the page that represents the help message.
     */
    public URL getViewPage() {
        return viewPane.getPage();
    }

    /**
     * Sets the URL of the page that represents the title of the application.
     * If the page is <code>null</code>, then the title pane is removed.
     */
    public void setTitlePage(URL page) {
        // There are three cases. With a page and an existing title pane, only the page is loaded
        // and the layout is left alone. A null page drops the title pane. With no title pane, one
        // is created. Both of the last two rebuild the layout.
        if ((page != null) && (titlePane != null)) {
            try {
                titlePane.setPage(page);
            } catch (IOException ex) {
                System.out.println("IOException: " + ex);
            }
            return;
        } // else, either page was null or titlePane was null (or both)
        else if (page == null) {
            titlePane = null;
        } else if (titlePane == null) {
            titlePane = new JCHTMLPane(page);
        }
        setupPanes();
    }

    /**
     * Gets the URL of the page that represents the title of the application.
     */
    public URL getTitlePage() {
        if (titlePane != null) {
            return titlePane.getPage();
        }
        // else
        return null;
    }

    /**
     * Asks the JCHelpPane to use a JToolBar container to add the back and
     * forward buttons to.
     * The logic goes as follows:
     * <p><ul>
     * <li> If the content pane already contains a JToolBar, add the back and
     * forward buttons to that.
     * <li> If there is no JToolBar when the JCHelpPane becomes displayable,
     * create a JToolBar and add the back and forward buttons to that.
     * </ul>
     */
    public void setUseToolBar(boolean use) {
        // Setting the current value again does nothing, so the removal below only runs on a real
        // change.
        if (use == useToolBar) {
            return;
        } // else

        // The branches are tried in order, and only one of them runs.
        if (!use) {
            if (toolBarButtonsAddedTo != null) {
                toolBarButtonsAddedTo.remove(backButton);
                toolBarButtonsAddedTo.remove(forwardButton);
                backButton = null;
                forwardButton = null;
                toolBarButtonsAddedTo = null;
            } else if (toolBarListenersAddedTo != null) {
                backButton.removeActionListener(backAction);
                forwardButton.removeActionListener(forwardAction);
                forwardButton = null;
                backButton = null;
                toolBarListenersAddedTo = null;
            } else if (toolBarCreated != null) {
                Container parent = toolBarCreated.getParent();
                parent.remove(toolBarCreated);
                forwardButton = null;
                backButton = null;
                toolBarCreated = null;
            }
        } else if (isDisplayable()) {
            connectToToolBar();
        }
        useToolBar = use;
    }

    public boolean isUseToolBar() {
        return useToolBar;
    }

    public void addNotify() {
        // The RootPaneContainer ancestor is only looked up once this pane is in a hierarchy, so
        // connecting waits until then.
        super.addNotify();
        if (useToolBar) {
            connectToToolBar();
        }
    }

    static Class rootPaneContainerClass;
    protected void connectToToolBar() {
        // An applet, application, or internal frame
        RootPaneContainer rpc = (RootPaneContainer)SwingUtilities.getAncestorOfClass((rootPaneContainerClass == null) ? (rootPaneContainerClass = loadClass("javax.swing.RootPaneContainer")):rootPaneContainerClass, this);
        // Outside an applet, frame or internal frame, no toolbar is used and no buttons are
        // created.
        if (rpc == null) {
            return;
        }
        // The content pane is assumed to be a JComponent. Any other type throws
        // ClassCastException.
        JComponent jc = (JComponent) rpc.getContentPane();
        JToolBar toolbar = null;
        Component[] kids = jc.getComponents();
        // Only direct children are searched, and the first JToolBar found is used.
        for (int i = 0; i < kids.length; i++) {
            if (kids[i] instanceof JToolBar) {
                toolbar = (JToolBar)kids[i];
                break;
            }
        }
        if (toolbar == null) {
            // no toolbar created, create a new JToolBar
            toolBarCreated = new JToolBar();
            toolbar = toolBarCreated;
            // NORTH assumes a BorderLayout content pane. Validating at once lays out the new
            // toolbar without waiting for another layout pass.
            jc.add(toolbar, BorderLayout.NORTH);
            jc.invalidate();
            jc.validate();
        } else { // a toolbar has been found
            toolBarButtonsAddedTo = toolbar;
        }

        // The null checks keep repeated calls, such as a second addNotify, from adding the buttons
        // twice.
        if (backButton == null) {
            backButton = toolbar.add(backAction);
        }
        if (forwardButton == null) {
            forwardButton = toolbar.add(forwardAction);
        }
    }

    protected void setupPanes() {
        // first take both panes out if they're there
        if (getComponentCount() != 0) {
            setTopComponent(null);
            setBottomComponent(null);
        }

        // The listener is registered only once, so rebuilding never adds a second one. A second
        // listener would record each page twice. Only viewPane is watched, so pages loaded into
        // the contents or title pane never enter the history.
        if (pageListener == null) {
            pageListener = new PageListener();
            // have to listen to viewPane, because if the "next" or "back"
            // button is clicked we don't want them being stored like a link
            viewPane.addPropertyChangeListener(pageListener);
        } // else have listeners

        if (titlePane != null) {
            // Use this for the title pane
            verticalPane = this;
            verticalPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

            JScrollPane title_scrollpane = new JScrollPane();
            title_scrollpane.setViewportView(titlePane);
            // The title area never shows a vertical scrollbar. The divider below sets its height
            // to 60 pixels.
            title_scrollpane.setVerticalScrollBarPolicy(JScrollPane.
                    VERTICAL_SCROLLBAR_NEVER);
            verticalPane.setTopComponent(title_scrollpane);

            // Create and use the horizontalPane
            if ((horizontalPane == this) || (horizontalPane == null)) {
                horizontalPane = new JSplitPane();
            } else { // not null and not this
                if (horizontalPane.getComponentCount() != 0) {
                    horizontalPane.setLeftComponent(null);
                    horizontalPane.setRightComponent(null);
                }
            }
            verticalPane.setBottomComponent(horizontalPane);
            verticalPane.setDividerLocation(60);

        } else { // titlePane should be null
            // Don't need a title, change the horizontalPane stuff
            verticalPane = null;
            horizontalPane = this;
            horizontalPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        }

        JScrollPane left_scrollpane = new JScrollPane();
        left_scrollpane.setViewportView(contentsPane);
        horizontalPane.setLeftComponent(left_scrollpane);

        JScrollPane right_scrollpane = new JScrollPane();
        right_scrollpane.setViewportView(viewPane);
        horizontalPane.setRightComponent(right_scrollpane);

        // The contents pane starts 200 pixels wide.
        horizontalPane.setDividerLocation(200);
    }

    //////////////////////////////////////////////////////////////
    ///// Buttons Actions ////////////////////////////////////////
    //////////////////////////////////////////////////////////////
    /**
     * Go back to the previous page.
     */
    protected void back() {
        if (!backAction.isEnabled()) {
            return;
        } // else

        // The counter is raised before the page is set. When PageListener sees the resulting
        // "page" event, it then leaves the history alone instead of recording a new entry.
        movingThroughStack++;
        // Back is only enabled at position 1 or higher, so the index stays at 0 or above.
        currentStackPosition--;
        enableButtons();
        // find the right url
        URL new_page = (URL)urlStack.elementAt(currentStackPosition);
        setViewPage(new_page);
    }

    /**
     * Go forward to the next page.
     */
    protected void forward() {
        if (!forwardAction.isEnabled()) {
            return;
        } // else

        movingThroughStack++;
        // Forward is only enabled below the last index, so the index stays inside the stack.
        currentStackPosition++;
        enableButtons();
        // find the right url
        URL new_page = (URL)urlStack.elementAt(currentStackPosition);
        setViewPage(new_page);
    }

    /**
     * Enable/disable the next and back buttons,
     * depending on where the user is in the url moving stack.
     */
    protected void enableButtons() {
        // First check if we should enable/disable the "back" button
        if (currentStackPosition < 1) {
            backAction.setEnabled(false);
        } else {
            backAction.setEnabled(true);
        }
        // Second check if we should enable/disable the "next" button
        if (currentStackPosition == (urlStack.size() - 1)) {
            forwardAction.setEnabled(false);
        } else {
            forwardAction.setEnabled(true);
        }
    }
    
    /**
     * Loads the class specified by <code>className</code>.
     */
    static Class loadClass(String className) {
        try {
            // A missing class becomes NoClassDefFoundError, so callers need no checked-exception
            // handling.
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
        
    //////////////////////////////////////////////////////////////
    //////// static  inner classes //////////////////////////////
    /////////////////////////////////////////////////////////////
    static class ActionBack extends JCAction {

        private final JCHelpPane helpPane;

        ActionBack(final JCHelpPane helpPane) {
            super("back");
            this.helpPane = helpPane;
            // The action starts disabled until the history has a page to move to.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            helpPane.back();
        }
    }

    static class ActionForward extends JCAction {

        private final JCHelpPane helpPane;

        ActionForward(final JCHelpPane helpPane) {
            super("forward");
            this.helpPane = helpPane;
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            helpPane.forward();
        }
    }

    static class ContentsPane extends JCHTMLPane {

        private final JCHelpPane helpPane;

        public ContentsPane(JCHelpPane helpPane) {
            this.helpPane = helpPane;
        }

        public ContentsPane(JCHelpPane helpPane, URL url) {
            super(url);
            this.helpPane = helpPane;
        }

        public ContentsPane(JCHelpPane helpPane, String html_text) {
            super(html_text);
            this.helpPane = helpPane;
        }

        protected void followLink(URL url) {
            JCDebug.println("htmlpane", "followLink");
            // Links clicked in the contents pane are loaded into the view pane, not into the
            // contents pane itself.
            new PageLoader(helpPane.viewPane, url);
        }
    };

    //////////////////////////////////////////////////////////
    //////// inner classes /////////////////////////////////
    /////////////////////////////////////////////////////////
    class PageListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            e.getPropertyName();
            if (e.getPropertyName().equals("page")) {
                // Counter at 0 means the user navigated to a new page, which is recorded.
                // Otherwise the page change came from back or forward.
                if (movingThroughStack == 0) {
                    // have to get rid of parts of the stack that have been forwarded through
                    for (int i = urlStack.size() - 1; i > currentStackPosition;
                            i--) {
                        urlStack.pop();
                    }
                    // then add the new URL
                    urlStack.push(e.getNewValue());
                    currentStackPosition = urlStack.size() - 1;
                }
                // check if should enable buttons
                enableButtons();

                // Each back or forward call accounts for one "page" event, which is consumed here.
                if (movingThroughStack != 0) {
                    movingThroughStack--;
                }
            } // other property changes, not important
        }
    }
}
