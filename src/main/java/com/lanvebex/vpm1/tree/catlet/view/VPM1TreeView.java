/*
 * Builds the AWT panel for a tree catlet by stacking four rows in a GridBagLayout: a toolbar, a
 * navigation bar (expand level, configuration handler and assembly choices), a scrollable
 * VPM1PSNTreeGraph, and a status bar. The view listens to its own buttons, choices, tree events
 * and keys, and hands most commands to the owning VPM1TreeCATlet. The catlet calls back into
 * setRoot, setCHList, updateAssemblyNames, setSelection and similar methods to refresh what is
 * shown. Tree nodes and data leaves are linked through each leaf's "PSNRep" system property, which
 * selection and expansion use to find a leaf's node. Every expansion triggered here goes through
 * expandNode, which expands by the chosen level and then restores the selection.
 */
package com.lanvebex.vpm1.tree.catlet.view;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.ImageButton;
import com.lanvebex.catweb.base.awt.PortalColors;
import com.lanvebex.catweb.base.catlet.view.ViewInterface;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.MenuBarItem;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.utils.cdmaProperties;
import com.lanvebex.catweb.cdmaBOM.utils.versionComparator;
import com.lanvebex.catweb.cdmaBOM.utils.vpmDataServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.classicVPM1.appDriver.CompareGraphDialog;
import com.lanvebex.catweb.classicVPM1.appDriver.VPM1CompareTreeLanguage;
import com.lanvebex.catweb.databackend.dataType.ApplicationDriver;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.dataType.elementPath;
import com.lanvebex.catweb.databackend.resourcemanager.ApplicationDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.TreeServices;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.helpers.ApplicationMenuBarItemHelper;
import com.lanvebex.catweb.tools.awt.ImageLoader;
import com.lanvebex.catweb.tree.vpm1psngraph.VPM1PSNTreeGraph;
import com.lanvebex.catweb.tree.vpm1psngraph.VPM1PSNTreeNode;
import com.lanvebex.catweb.tree.vpmgraph.VPMTreeEvent;
import com.lanvebex.catweb.tree.vpmgraph.VPMTreeListener;
import com.lanvebex.catweb.tree.vpmgraph.VPMTreeNode;
import com.lanvebex.catweb.tree.vpmimpactinpsngraph.VPMImpactInPSNTreeNode;
import com.lanvebex.vpm1.tree.catlet.VPM1TreeCATlet;
import com.lanvebex.vpm1.tree.catlet.VPM1TreeLanguage;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This GUI is displayed for a VPM1TreeCATlet catlet.
 * It contains a toolbar and a navigation bar with the operations available on the tree,
 * the tree view itself and a status bar.
 */

public class VPM1TreeView
        extends Panel
        implements ViewInterface, ActionListener, ItemListener, VPMTreeListener, KeyListener {


    // Class "members"
    private static Trace treeTrace = Trace.getInstance("VPM1TreeView");
    /**
     * Holds the first leaf picked for a two-step tree comparison until a second pick arrives.
     * Being static, one pending leaf is shared by every VPM1TreeView instance.
     */
    private static PELeaf myPELeaf1 = null;

    // Element to be installed in this GUI.
    private BorderPanel mainPanel;
    // The "center" panel of the window
    private ScrollPane treePanel = null;
    private java.util.Vector queryListeners = new Vector();
    // Panels instances that will contain the buttons
    private Panel toolBarPanel = null;
    private Panel navigationBarPanel = null;
    private Panel statusBarPanel = null;

    // The tree view.
    VPM1PSNTreeGraph treeGraph = null;
    // The help window
    private VPM1TreeHelp helpDlg = null;

    // Buttons of toolBar
    private ImageButton newTreeButton = null;
    private ImageButton commitModifButton = null;
    private ImageButton reframeTreeButton = null;
    private ImageButton searchTreeButton = null;
    private ImageButton resetTreeButton = null;
    private ImageButton compareTreeButton = null;
    private ImageButton compareTreeWithBaseButton = null;
    private ImageButton settingsTreeButton = null;
    private ImageButton bookmarkSelButton = null;
    private ImageButton helpTreeButton = null;
    private ImageButton exitTreeButton = null;
    private ImageButton expandSelectedButton = null;
    private ImageButton expandBrothersButton = null;
    private ImageButton expandAllButton = null;

    // Separators
    private ImageButton separatorButton1 = null;
    private ImageButton separatorButton2 = null;
    private ImageButton separatorButton3 = null;

    // Labels of toolBar
    private String b_newTree = VPM1TreeLanguage.getWidgetsString("b_newTree");
    private String b_commitModif = VPM1TreeLanguage.getWidgetsString("b_commitModif");
    private String b_reframeTree = VPM1TreeLanguage.getWidgetsString("b_reframe");
    private String b_searchTree = VPM1TreeLanguage.getWidgetsString("b_searchTree");
    private String b_resetTree = VPM1TreeLanguage.getWidgetsString("b_resetTree");
    private String b_compareTree = VPM1TreeLanguage.getWidgetsString("b_compareTree");
    private String b_compareTreeWithBase = VPM1TreeLanguage.getWidgetsString("b_compareTreeWithBase");
    private String b_settingsTree = VPM1TreeLanguage.getWidgetsString("b_settingsTree");
    private String b_bookmarkSel = VPM1TreeLanguage.getWidgetsString("b_bookmarkSel");
    private String b_helpTree = VPM1TreeLanguage.getWidgetsString("b_helpTree");
    private String b_exit = VPM1TreeLanguage.getWidgetsString("b_exitTree");
    private String l_comparisonType = VPM1CompareTreeLanguage.getWidgetsString("l_comparisonType");
    private String b_expandSelected = VPM1TreeLanguage.getWidgetsString("b_expandSelected");
    private String b_expandBrothers = VPM1TreeLanguage.getWidgetsString("b_expandBrothers");
    private String b_expandAll = VPM1TreeLanguage.getWidgetsString("b_expandAll");

    // Labels of the header
    private String l_VPM1TreeCATlet_title = VPM1TreeLanguage.getWidgetsString("VPM1TreeCATlet_title");

    // Labels of the toolBar
    private String l_expandLevel = VPM1TreeLanguage.getWidgetsString("l_expandLevel");
    private String l_assemblySelection = VPM1TreeLanguage.getWidgetsString("l_assemblySelection");
    private String l_configHandlerSelection = VPM1TreeLanguage.getWidgetsString("l_configHandlerSelection");
    private String l_expandAllLevel = VPM1TreeLanguage.getWidgetsString("l_expandAllLevel");
    private String l_no_config_handler = VPM1TreeLanguage.getWidgetsString("l_no_config_handler");
    /**
     * Package-private, so other classes in this package can read the status bar texts and the
     * count below.
     */
    String l_selection_count = VPM1TreeLanguage.getWidgetsString("l_selection_count");
    String l_statusbar_title = VPM1TreeLanguage.getWidgetsString("l_statusbar_title");
    // Some of the previous labels will be displayed using choice instances
    private Choice levelChoice = null;
    private Choice configChoice = null;
    /**
     * Created at field initialization rather than in buildNavigationBar, so updateAssemblyNames
     * always has a choice to fill.
     */
    private Choice assemblyChoice = new Choice();

    // Reference to the catlet
    private VPM1TreeCATlet fatherCATlet = null;
    /**
     * Looked up lazily by extendPopupMenu on first use and then reused.
     */
    private ApplicationDriverManager ADM = null;
    /**
     * Used as a stack of menu names while CreateMenu walks a driver's path tree; getMenus resets
     * it for each popup.
     */
    private ArrayList currentPath;

    /**
     * Font given to every JMenu and JMenuItem that CreateMenu builds.
     */
    protected static final Font POPUP_FONT =
            new Font("Helvetica", Font.PLAIN, 10);
    /**
     * Set while Control is held, and cleared after one shortcut fires or when Control is released
     * (see keyReleased).
     */
    private boolean ctrlPressed = false;
    public static int DISPLAY_ALL = -1;
    /**
     * Link style passed to the tree graph: 2 when squareLinksRequired is set in the stored
     * settings, otherwise 1. It is reapplied on every setRoot.
     */
    private int linksStyle = 2;
    /**
     * Number of VPM1PSNTreeNode entries in the last counted selection, written by
     * UpdateSelectionCount.
     */
    int nSelectionCount = 0;

    /**
     * Builds all rows, attaches the tree graph and applies stored settings. With a null catlet it
     * returns before building anything, leaving the panel empty and every GUI field null.
     */
    public VPM1TreeView(VPM1TreeCATlet myFatherCATlet) {
        if (myFatherCATlet == null) {
            return;
        }

        fatherCATlet = myFatherCATlet;
        // Create panel that will contain the VPM1Tree GUI.

        mainPanel = new BorderPanel(3);
        mainPanel.setDALBorder(l_VPM1TreeCATlet_title);
        mainPanel.setBackground(PortalColors.getColor("Dialog.Background"));
        mainPanel.setForeground(Color.black);
        setLayout(new BorderLayout());
        add(mainPanel);

        GridBagLayout mainGridBagLayout = new GridBagLayout();
        GridBagConstraints mainConstraints = new GridBagConstraints();
        mainPanel.setLayout(mainGridBagLayout);
        mainConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainConstraints.anchor = GridBagConstraints.NORTH;


        // Add the toolBar panel at the top of the mainPanel
        buildConstraints(mainConstraints, 0, 0, 1, 1, 1, 0);

        // These 1-pixel insets are set once and stay in the shared constraints object for all four
        // rows, because buildConstraints does not reset insets.
        mainConstraints.insets = new Insets(1, 1, 1, 1);
        // buildToolBar must run before buildNavigationBar, because the navigation bar places
        // separatorButton2 and the three expand buttons that buildToolBar creates.
        toolBarPanel = buildToolBar();
        toolBarPanel.setBackground(PortalColors.getColor("Dialog.Background"));
        mainGridBagLayout.setConstraints(toolBarPanel, mainConstraints);
        mainPanel.add(toolBarPanel);


        // Row 1 with weighty 0, so the navigation bar keeps its preferred height.
        navigationBarPanel = buildNavigationBar();
        navigationBarPanel.setBackground(PortalColors.getColor("Dialog.Background"));
        navigationBarPanel.setForeground(Color.black);
        buildConstraints(mainConstraints, 0, 1, 1, 1, 1, 0);
        mainGridBagLayout.setConstraints(navigationBarPanel, mainConstraints);
        mainPanel.add(navigationBarPanel);
        // Add the treePanel panel to the mainPanel center part
        treePanel = new ScrollPane(ScrollPane.SCROLLBARS_NEVER);
        treePanel.setBackground(PortalColors.getColor("Dialog.Background"));
        treePanel.setForeground(Color.black);
        // Row 2 is the only row with weighty 1 and fill BOTH, so the tree area takes all extra
        // height when the window grows.
        buildConstraints(mainConstraints, 0, 2, 1, 1, 1, 1);
        mainConstraints.fill = GridBagConstraints.BOTH;
        mainConstraints.anchor = GridBagConstraints.SOUTH;
        mainGridBagLayout.setConstraints(treePanel, mainConstraints);
        mainPanel.add(treePanel);
        // Add the statusBar panel at the bottom of the mainPanel
        statusBarPanel = buildStatusBar();
        mainConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainConstraints.anchor = GridBagConstraints.SOUTH;
        // A height of 0 equals GridBagConstraints.REMAINDER, so the status bar ends the column.
        buildConstraints(mainConstraints, 0, 3, 1, 0, 1, 0);
        mainGridBagLayout.setConstraints(statusBarPanel, mainConstraints);
        mainPanel.add(statusBarPanel);

        // The graph is created only after the bars, and initializeOptions below needs it, so the
        // settings are applied last.
        treeGraph = new VPM1PSNTreeGraph();
        validate();
        // add the VPM tree graph to the panel
        treePanel.add(treeGraph);
        // Registers this view for node clicks (nodeClicked) and key strokes; removeListeners
        // undoes both registrations.
        treeGraph.addVPMTreeListener(this);
        // Listen to key strokes
        treeGraph.addKeyListener(this);

        // Apply the saved tree settings
        initializeOptions(null);
    }

    // Returns the Component which represents the entire GUI
    public Component getGUI() {
        return this;
    }

    /**
     * Counts only the VPM1PSNTreeNode entries in the graph selection and ignores any other object
     * types. It then repaints the first status bar component, the selection count canvas built in
     * buildStatusBar. Example: a selection of two PSN nodes and one other node gives a count of 2.
     */
    public void UpdateSelectionCount() {
        int count = 0;

        // The selection list is copied into an array before counting.
        Object[] tab = treeGraph.getSelection().toArray();
        if (tab != null) {
            for (int i = 0; i < tab.length; i++) {
                if (tab[i] instanceof VPM1PSNTreeNode) ++count;
            }
        }
        nSelectionCount = count;
        statusBarPanel.getComponent(0).repaint();
    }

    // Builds the status bar: selection count on the left, status title on the right.
    private Panel buildStatusBar() {

        // The selection count canvas is added first, at WEST, so it is component 0, which
        // UpdateSelectionCount repaints. The title canvas sits at EAST.
        Panel localStatusBarPanel = new Panel();
        localStatusBarPanel.setLayout(new BorderLayout());

        Font statusFont = new Font("Helvetica", Font.PLAIN, 12);
        FontMetrics fontMetrics = getFontMetrics(statusFont);
        // Widths are measured in 12-point Helvetica. Seven extra "A" widths are added around the
        // count label and four around the title, so each canvas has room beyond its text.
        int selectionCountLabelLength = fontMetrics.stringWidth("AAAAAAA" + l_selection_count);
        int statusBarLabelLength = fontMetrics.stringWidth("AAAA" + l_statusbar_title);

        Canvas statusSel = new VPM1TreeSelectionCount(this, selectionCountLabelLength);
        statusSel.setSize(selectionCountLabelLength, 15);
        localStatusBarPanel.add(statusSel, BorderLayout.WEST);

        Canvas statusBar = new VPM1TreeStatusTitle(this);
        statusBar.setSize(statusBarLabelLength, 15);

        localStatusBarPanel.add(statusBar, BorderLayout.EAST);

        return localStatusBarPanel;
    }

    // Builds the toolBar panel with its image buttons.
    private Panel buildToolBar() {
        // Creates every toolbar button, including the three expand buttons that the navigation bar
        // places later. The bar is split into a left group and a right group.
        treeTrace.println("VPM1TreeView::buildToolBar");

        Panel localToolBarPanel = new Panel();
        Panel toolBarPanel1 = new Panel();
        Panel toolBarPanel2 = new Panel();

        localToolBarPanel.setLayout(new BorderLayout());
        localToolBarPanel.add(toolBarPanel1, BorderLayout.WEST);
        localToolBarPanel.add(toolBarPanel2, BorderLayout.EAST);


        // One FlowLayout object with a 1-pixel horizontal gap is shared by both halves of the
        // toolbar.
        FlowLayout toolBarlayout = new FlowLayout();
        toolBarlayout.setAlignment(FlowLayout.LEFT);
        toolBarlayout.setHgap(1);
        toolBarPanel1.setLayout(toolBarlayout);
        toolBarlayout.setAlignment(FlowLayout.RIGHT);
        toolBarPanel2.setLayout(toolBarlayout);


        Image img1 = ImageLoader.loadImagefromClassRoot("Resources/VPM1Tree_new.gif");
        Image img2 = ImageLoader.loadImagefromClassRoot("Resources/VPM1Query_save.gif");
        Image img3 = ImageLoader.loadImagefromClassRoot("Resources/VPM1Tree_reframe.gif");
        Image img4 = ImageLoader.loadImagefromClassRoot("Resources/VPM1Tree_search.gif");
        Image img5 = ImageLoader.loadImagefromClassRoot("Resources/VPM1Tree_reset.gif");
        Image img7 = ImageLoader.loadImagefromClassRoot("Resources/VPM1Tree_compare.gif");
        Image img20 = ImageLoader.loadImagefromClassRoot("Resources/VPM1Tree_compareWithBase.gif");
        Image img8 = ImageLoader.loadImagefromClassRoot("Resources/VPM1Tree_settings.gif");
        Image img9 = ImageLoader.loadImagefromClassRoot("Resources/VPM1Tree_bookmarkSel.gif");
        Image img10 = ImageLoader.loadImagefromClassRoot("Resources/VPM1Tree_help.gif");
        Image img12 = ImageLoader.loadImagefromClassRoot("Resources/VPM1Tree_exit.gif");
        Image img13 = ImageLoader.loadImagefromClassRoot("Resources/VPM1Tree_expandSelected.gif");
        Image img14 = ImageLoader.loadImagefromClassRoot("Resources/VPM1Tree_expandBrothers.gif");
        Image img15 = ImageLoader.loadImagefromClassRoot("Resources/VPM1Tree_expandAll.gif");

        Image separatorImage = ImageLoader.loadImagefromClassRoot("Resources/VPM1Tree_separator.gif");

        // Each ImageButton gets the same image for both of its states, plus its localized label.
        newTreeButton = new ImageButton(img1, img1, b_newTree);
        commitModifButton = new ImageButton(img2, img2, b_commitModif);
        reframeTreeButton = new ImageButton(img3, img3, b_reframeTree);
        searchTreeButton = new ImageButton(img4, img4, b_searchTree);
        resetTreeButton = new ImageButton(img5, img5, b_resetTree);
        compareTreeButton = new ImageButton(img7, img7, b_compareTree);
        compareTreeWithBaseButton = new ImageButton(img20, img20, b_compareTreeWithBase);
        settingsTreeButton = new ImageButton(img8, img8, b_settingsTree);
        bookmarkSelButton = new ImageButton(img9, img9, b_bookmarkSel);
        helpTreeButton = new ImageButton(img10, img10, b_helpTree);
        exitTreeButton = new ImageButton(img12, img12, b_exit);
        expandSelectedButton = new ImageButton(img13, img13, b_expandSelected);
        expandBrothersButton = new ImageButton(img14, img14, b_expandBrothers);
        expandAllButton = new ImageButton(img15, img15, b_expandAll);
        // Separators are image buttons that are disabled so they cannot be clicked.
        separatorButton1 = new ImageButton(separatorImage, separatorImage);
        separatorButton1.setEnabled(false);

        separatorButton2 = new ImageButton(separatorImage, separatorImage);
        separatorButton2.setEnabled(false);

        separatorButton3 = new ImageButton(separatorImage, separatorImage);
        separatorButton3.setEnabled(false);

        toolBarPanel1.add(newTreeButton);
        toolBarPanel1.add(commitModifButton);
        toolBarPanel1.add(reframeTreeButton);
        toolBarPanel1.add(searchTreeButton);
        toolBarPanel1.add(resetTreeButton);

        toolBarPanel1.add(settingsTreeButton);
        toolBarPanel1.add(separatorButton1);


        // The two compare buttons are placed only when displayComparison ends up true. Otherwise
        // they exist but are not shown.
        boolean displayComparison = false;

        // Unless forced, the compare buttons depend on the VPM level and the CompareGraphRequired property

        String mydsVersion = vpmDataServices.getVPMLevel();

        // When the ForceCompareGraph property is true, the compare buttons are shown whatever the
        // VPM level is.
        boolean compareforce = cdmaProperties.getBoolean("ForceCompareGraph");

        if (compareforce == true)
            displayComparison = true;

        // Without forcing, the result of comparing the VPM level with "01.06.01" is checked
        // against 2. If the result is anything else and CompareGraphRequired is true, the buttons
        // are shown.
        if (!displayComparison && versionComparator.compare(mydsVersion, "01.06.01") != 2) {
            if (cdmaProperties.getBoolean("CompareGraphRequired") == true)
                displayComparison = true;
        }

        if (displayComparison == true) {
            toolBarPanel1.add(compareTreeButton);
            toolBarPanel1.add(compareTreeWithBaseButton);
        }

        // The bookmark, help and exit buttons go in the right-hand group.
        toolBarPanel2.add(bookmarkSelButton);
        toolBarPanel2.add(helpTreeButton);
        toolBarPanel2.add(exitTreeButton);

        // Listeners are attached to all fourteen action buttons, whether or not the compare and
        // expand buttons were placed on a bar.
        newTreeButton.addActionListener(this);
        commitModifButton.addActionListener(this);
        reframeTreeButton.addActionListener(this);
        resetTreeButton.addActionListener(this);
        searchTreeButton.addActionListener(this);
        compareTreeButton.addActionListener(this);
        compareTreeWithBaseButton.addActionListener(this);
        settingsTreeButton.addActionListener(this);
        bookmarkSelButton.addActionListener(this);
        helpTreeButton.addActionListener(this);
        exitTreeButton.addActionListener(this);
        expandSelectedButton.addActionListener(this);
        expandBrothersButton.addActionListener(this);
        expandAllButton.addActionListener(this);
        return localToolBarPanel;
    }

    // Builds the navigation bar: expand level, configuration handler and assembly choices.
    private Panel buildNavigationBar() {
        // Builds three sub-panels. The left holds the expand level choice and, optionally, the
        // expand buttons; the right holds the configuration handler choice; the bottom holds the
        // assembly choice.
        treeTrace.println("VPM1TreeView::buildNavigationBar");
        Panel localnavigationBarPanel = new Panel();

        Panel navigationBarPanel1 = new Panel();
        Panel navigationBarPanel2 = new Panel();
        Panel navigationBarPanel3 = new Panel();

        // Adding first panel

        localnavigationBarPanel.setLayout(new BorderLayout());
        localnavigationBarPanel.add(navigationBarPanel1, BorderLayout.WEST);
        localnavigationBarPanel.add(navigationBarPanel2, BorderLayout.EAST);
        localnavigationBarPanel.add(navigationBarPanel3, BorderLayout.SOUTH);

        FlowLayout navigationBarlayout = new FlowLayout();
        navigationBarlayout.setAlignment(FlowLayout.LEFT);
        navigationBarlayout.setHgap(1);
        navigationBarPanel1.setLayout(navigationBarlayout);
        navigationBarlayout.setAlignment(FlowLayout.RIGHT);
        navigationBarPanel2.setLayout(navigationBarlayout);
        navigationBarPanel3.setLayout(navigationBarlayout);


        // Items "1" to "5" become the expand depth directly in getExpandLevel.
        levelChoice = new Choice();
        levelChoice.addItem("1");
        levelChoice.addItem("2");
        levelChoice.addItem("3");
        levelChoice.addItem("4");
        levelChoice.addItem("5");
        // The last item requests full depth, which getExpandLevel turns into 1024 levels.
        levelChoice.addItem(l_expandAllLevel);

        configChoice = new Choice();
        configChoice.addItem(l_no_config_handler);

        Label labelLevel = new Label(l_expandLevel);
        Label labelConfig = new Label(l_configHandlerSelection);
        Label labelAssembly = new Label(l_assemblySelection);


        navigationBarPanel1.add(labelLevel);
        navigationBarPanel1.add(levelChoice);
        // The expand buttons and their separator are placed only when the expandRequired property
        // is true.
        if (cdmaProperties.getBoolean("expandRequired") == true) {
            navigationBarPanel1.add(separatorButton2);
            navigationBarPanel1.add(expandSelectedButton);
            navigationBarPanel1.add(expandBrothersButton);
            navigationBarPanel1.add(expandAllButton);
        }
        navigationBarPanel2.add(labelConfig);
        navigationBarPanel2.add(configChoice);
        navigationBarPanel3.add(labelAssembly);
        navigationBarPanel3.add(assemblyChoice);

        // Only the assembly and configuration choices cause actions in itemStateChanged. The level
        // choice is read later, when an expansion happens.
        levelChoice.addItemListener(this);
        configChoice.addItemListener(this);
        assemblyChoice.addItemListener(this);

        return localnavigationBarPanel;
    }

    /**
     * Replaces the assembly choice items with the given strings, in order. A null vector leaves
     * the choice as it is, while an empty vector clears it. Each element must be a String.
     */
    public void updateAssemblyNames(java.util.Vector assemblies) {
        if (assemblies != null) {
            int length = assemblies.size();
            // Clears the old items before adding the new ones, so repeated calls do not pile up
            // entries.
            assemblyChoice.removeAll();
            for (int i = 0; i < length; i++) {
                String assemblyRef = (String) (assemblies.elementAt(i));
                assemblyChoice.addItem(assemblyRef);
            }
        }
    }

    /**
     * Selects the assembly by its text. A null name leaves the current selection unchanged.
     */
    public void activateAssemblyName(String assemblyRef) {
        treeTrace.println("VPM1TreeView::activateAssemblyName = " + assemblyRef);
        if (assemblyRef != null) {
            assemblyChoice.select(assemblyRef);
        }
    }


    /**
     * Wraps the root leaf in a new VPM1PSNTreeNode and installs it as the graph's assembly. It
     * then reapplies the link style, refreshes the node from its leaf and focuses on it.
     */
    public void setRoot(PELeaf main) {
        treeTrace.println("VPM1TreeView::setRoot");
        VPM1PSNTreeNode newRoot = new VPM1PSNTreeNode(main);
        treeGraph.createAssembly(newRoot);
        treeGraph.setLinksStyle(linksStyle);
        newRoot.updatePELeafInfo();
        newRoot.updateFromPELeaf(true, true);
        treeGraph.focusOnNode(newRoot);
    }

    /**
     * Refills the configuration handler choice. A null or empty list leaves only the "no handler"
     * placeholder, which getCH later maps back to null.
     */
    public void setCHList(String[] chlist) {
        treeTrace.println("VPM1TreeView::setCHList");

        configChoice.removeAll();
        // Both branches call validate so the navigation bar re-lays out after the choice contents
        // change.
        if ((chlist == null) || (chlist.length == 0)) {
            // Nothing in the list
            configChoice.add(l_no_config_handler);
            this.validate();
            return;
        }

        int length = chlist.length;
        for (int i = 0; i < length; i++) {
            configChoice.add(chlist[i]);
        }
        this.validate();
    }

    /**
     * Selects a handler by its display text, as given in setCHList.
     */
    public void setCH(String config) {
        treeTrace.println("VPM1TreeView::setCHList to [" + config + "]");
        configChoice.select(config);
    }

    /**
     * Returns the selected handler name, or null when the placeholder label is selected.
     */
    public String getCH() {
        treeTrace.println("VPM1TreeView::setCHList");
        String currentCH = configChoice.getSelectedItem();
        if (l_no_config_handler.compareTo(currentCH) == 0) {
            currentCH = null;
        }
        return currentCH;
    }

    /**
     * Returns the graph's tree name; the trace line logs the component name instead.
     */
    public String getTreeName() {
        treeTrace.println("VPM1TreeView::getTreeName = " + treeGraph.getName());
        return treeGraph.getTreeName();
    }

    // Reaction when a action is performed
    public void actionPerformed(ActionEvent evt) {

        // Dispatches on the event source, comparing it by identity with each button field. Each
        // matched branch returns, so one event triggers at most one action.
        treeTrace.println("VPM1TreeView::actionPerformed");


        // Exit, new, commit and search are forwarded to the catlet unchanged.
        if (evt.getSource() == exitTreeButton) {
            fatherCATlet.closeVPM1Tree();
            return;
        }

        if (evt.getSource() == newTreeButton) {
            fatherCATlet.newVPM1Tree();
            return;
        }

        if (evt.getSource() == commitModifButton) {
            fatherCATlet.commitModifications();
            return;
        }

        if (evt.getSource() == reframeTreeButton) {
            treeGraph.reframeTree();
            return;
        }

        if (evt.getSource() == searchTreeButton) {
            fatherCATlet.locateByString();
            return;
        }

        // Opens the settings dialog on the main frame, then applies the stored tree settings to
        // the graph's link style.
        if (evt.getSource() == settingsTreeButton) {
            VPM1TreeSettings settingsDlg = new VPM1TreeSettings();
            settingsDlg.getGUI(CommonSupport.getMainFrame()).setVisible(true);

            // Initialize gui.
            this.initializeOptions(settingsDlg);
            return;
        }

        // Passes the raw selected handler text to the catlet, which is the placeholder label when
        // no handler exists, not null as in getCH.
        if (evt.getSource() == resetTreeButton) {
            String selectedCH = configChoice.getSelectedItem();
            fatherCATlet.resetTree(selectedCH);
            return;
        }

        // Two-step comparison. The first click stores the first selected leaf in myPELeaf1. The
        // next click compares it with the newly selected leaf through their root nodes' graph ids.
        if (evt.getSource() == compareTreeButton) {
            PELeaf[] leavesToCompare = getSelectionAsPELeaf();
            if (leavesToCompare != null) {
                // Only element 0 of the selection is used at each step.
                if (myPELeaf1 == null) {
                    // Keep it for future compare
                    myPELeaf1 = leavesToCompare[0];
                } else {
                    // Compare with this one
                    PELeaf myPELeaf2 = leavesToCompare[0];

                    // The graph id is taken from each leaf's root node, so two leaves under the
                    // same root yield the same id.
                    PELeaf rootnode1 = vpmTreeServices.getRootNode(myPELeaf1);
                    PELeaf rootnode2 = vpmTreeServices.getRootNode(myPELeaf2);
                    String graphid1 = vpmTreeServices.getGraphId(rootnode1);
                    String graphid2 = vpmTreeServices.getGraphId(rootnode2);
                    treeTrace.println("graphId1=" + graphid1);
                    treeTrace.println("graphId2=" + graphid2);

                    // The dialog opens only for different graph ids, and only then is the pending
                    // leaf cleared. With equal ids nothing opens and the first leaf stays pending
                    // for the next click.
                    if (graphid1.compareTo(graphid2) != 0) {
                        CompareGraphDialog mydialog = new CompareGraphDialog(CommonSupport.getMainFrame(), l_comparisonType, myPELeaf1, myPELeaf2, graphid1, graphid2);
                        mydialog.setVisible(true);
                        //reset
                        myPELeaf1 = null;
                    }
                }
            }
            return;
        }

        // Compares a single selected leaf with its base. It sets and then clears the same static
        // slot used by the two-step comparison, so any pending first pick is dropped.
        if (evt.getSource() == compareTreeWithBaseButton) {
            PELeaf[] leavesToCompare = getSelectionAsPELeaf();
            if (leavesToCompare != null) {
                // Only the first selected leaf is compared.
                myPELeaf1 = leavesToCompare[0];
                PELeaf rootnode1 = vpmTreeServices.getRootNode(myPELeaf1);

                String graphid1 = vpmTreeServices.getGraphId(rootnode1);
                treeTrace.println("graphId1=" + graphid1);

                CompareGraphDialog mydialog = new CompareGraphDialog(CommonSupport.getMainFrame(), l_comparisonType, myPELeaf1, graphid1);
                mydialog.setVisible(true);
                //reset
                myPELeaf1 = null;
            }
            return;
        }

        if (evt.getSource() == expandSelectedButton) {
            expandSelected(getSelectionAsPELeaf());
            return;
        }

        if (evt.getSource() == expandBrothersButton) {
            expandBrothers(getSelectionAsPELeaf());
            return;
        }

        if (evt.getSource() == expandAllButton) {
            expandAll();
            return;
        }


        // Bookmarks the selected parts on their own: each is cloned and cut from its father and
        // children, so the bookmark does not bring the surrounding structure.
        if (evt.getSource() == bookmarkSelButton) {
            // copy the selected leaves without father and children and bookmark them

            PELeaf[] selection = getSelectionAsPELeaf();
            if (selection == null || selection.length <= 0) {
                return;
            }

            // let's create result array

            PELeaf[] result = new PELeaf[selection.length];

            PENode currentSelection = null;
            for (int i = 0; i < selection.length; i++) {
                // Each selected leaf is cast to PENode before cloning. The clone has its children
                // and father set to null, which leaves the tree's own nodes untouched.
                currentSelection = ((PENode) selection[i]).PENodeClone();

                // we clone the current part

                currentSelection.setChildren(null);
                currentSelection.setFather(null);
                result[i] = currentSelection;
            }

            // The array passed on has one detached clone per selected leaf, in selection order.
            CommonSupport.addBookmarkInProject(result);

            return;
        }


        // The help dialog is created on the first click and reused after that. getGUI is called on
        // every click to bring it up.
        if (evt.getSource() == helpTreeButton) {

            if (helpDlg == null) {
                helpDlg = new VPM1TreeHelp(CommonSupport.getMainFrame());
            }
            helpDlg.getGUI();
        }
    }

    // Reaction when the search criterions are selected
    public void itemStateChanged(ItemEvent evt) {


        // Reacts to choice changes by forwarding the new assembly or handler text to the catlet.
        treeTrace.println("VPM1TreeView::itemStateChanged");

        // If the assembly selection changes, go to the selected assembly
        if (evt.getSource() == assemblyChoice) {
            // The selected assembly name is passed to the catlet as it is.
            String selectedAssembly = assemblyChoice.getSelectedItem();
            treeTrace.println("selectedAssembly = " + selectedAssembly);
            fatherCATlet.gotoAssembly(selectedAssembly);

        }

        // The raw handler text is forwarded, which may be the placeholder label.
        if (evt.getSource() == configChoice) {
            String selectedCH = configChoice.getSelectedItem();
            treeTrace.println("selected CH = [" + selectedCH + "]");
            fatherCATlet.selectConfigHandler(selectedCH);
        }

    }

    // Initialize the graphic options of the tree
    public void initializeOptions(VPM1TreeSettings settings) {
        // Builds a fresh settings object and reads the stored settings into it. Only
        // squareLinksRequired is applied, and it is pushed straight to the graph.
        treeTrace.println("VPM1TreeView::initializeOptions");

        // A new object is read every time, so the graph reflects the settings as last saved.
        VPM1TreeSettings tempSettings = new VPM1TreeSettings();

        tempSettings.readSettings();

        if (tempSettings.squareLinksRequired)
            linksStyle = 2;
        else
            linksStyle = 1;

        treeGraph.setLinksStyle(linksStyle);
    }

    // Sends an error message to the user
    public void displayError(String errorString) {
        // A null message is ignored. Otherwise the text goes out as a non-acknowledged message
        // with code 1.
        treeTrace.println("VPM1TreeView::displayError");
        if (errorString != null) {
            CommonSupport.sendNonAckMessage(1, errorString);
        }
    }

    // Sends an information message to the user
    public void displayMessage(String displayString) {
        // Same as displayError, but with code 2.
        treeTrace.println("VPM1TreeView::displayMessage");
        if (displayString != null) {
            CommonSupport.sendNonAckMessage(2, displayString);
        }
    }

    // method used by the GridBagLayout layout manager.
    public static void buildConstraints(GridBagConstraints constraints, int x, int y, int w, int h, int wx, int wy) {

        // Sets cell position, span and weights, and resets internal padding to 0. Fill, anchor and
        // insets stay as the caller left them, which is why the constructor sets them around each
        // call.
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = w;
        constraints.gridheight = h;
        constraints.weightx = wx;
        constraints.weighty = wy;
        constraints.ipadx = 0;
        constraints.ipady = 0;
    } // end buildConstraints


    /**
     * Property change events are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
    }


    // Removes the listeners added to the tree graph
    public void removeListeners() {
        // Removes the two listeners registered in the constructor.
        treeGraph.removeVPMTreeListener(this);
        treeGraph.removeKeyListener(this);
    } // end removeListeners

    // check and expand node
    public void nodeClicked(VPMTreeEvent treeEvent) {
        // Handles tree clicks according to the button value, the click count and the clicked
        // object's type. The checks below are separate ifs, but their button and count conditions
        // differ, so one event matches at most one of the first three.
        treeTrace.println("VPM1TreeView::nodeClicked");

        treeTrace.println("button   = " + treeEvent.getClickedButton());
        treeTrace.println("nbClicks = " + treeEvent.getClickCount());
        treeTrace.println("object   = " + treeEvent.getClickedObject());
        treeTrace.println("is VPM1PSNTreeNode = " + (treeEvent.getClickedObject() instanceof VPM1PSNTreeNode));
        treeTrace.println("is VPMTreeNode     = " + (treeEvent.getClickedObject() instanceof VPMTreeNode));
        treeTrace.println("is x = " + (treeEvent.getX()));
        treeTrace.println("is y = " + (treeEvent.getY()));
        treeTrace.println("is AbsX = " + (treeEvent.getAbsX()));
        treeTrace.println("is AbsY = " + (treeEvent.getAbsY()));

        // For button value 3 the view only recounts the selection and stops.
        if (treeEvent.getClickedButton() == 3) {
            UpdateSelectionCount();

            return;
        }


        // A double click with button value 0 on a PSN node expands it, but only if it is not
        // already expanded.
        if (treeEvent.getClickedObject() instanceof VPM1PSNTreeNode &&
                treeEvent.getClickCount() == 2 &&
                treeEvent.getClickedButton() == 0) {
            // Expand the double-clicked node
            VPM1PSNTreeNode clicked = (VPM1PSNTreeNode) treeEvent.getClickedObject();
            // setNoChildren is called before expandNode, so the expansion rebuilds the node's
            // children from scratch.
            if (!clicked.isExpanded()) {
                clicked.setNoChildren();
                expandNode(clicked);
            }
        }

        // A single click with button value 2 on a PSN node opens the driver popup menu. If the
        // node was not selected, the selection is first replaced by that node alone.
        if (treeEvent.getClickedObject() instanceof VPM1PSNTreeNode &&
                treeEvent.getClickCount() == 1 &&
                treeEvent.getClickedButton() == 2) {
            // Select the clicked node and show its context menu
            VPMTreeNode clicked = (VPMTreeNode) treeEvent.getClickedObject();
            if (clicked != null) {
                // An already selected node keeps the whole multi-node selection, so the menu
                // applies to all selected leaves.
                if (!clicked.isSelected()) {
                    treeGraph.reinitSel();
                    treeGraph.addSelection(clicked);
                    treeGraph.setFocus(clicked, false);
                }
            }

            // The menu is shown at the click position relative to the graph.
            displayMenu(treeEvent.getX(), treeEvent.getY(), treeEvent.getAbsX(), treeEvent.getAbsY());
        }

        // A single click on a tree node that is not a PSN node is handled here.
        if (!(treeEvent.getClickedObject() instanceof VPM1PSNTreeNode) &&
                (treeEvent.getClickedObject() instanceof VPMTreeNode) &&
                (treeEvent.getClickCount() == 1)) {
            // For nodes other than impact nodes, the clicked child is cut from its father and the
            // father is expanded again.
            if (!(treeEvent.getClickedObject() instanceof VPMImpactInPSNTreeNode)) {
                VPMTreeNode clicked = (VPMTreeNode) treeEvent.getClickedObject();
                // The father is cast to VPM1PSNTreeNode, so this path requires a PSN father.
                VPM1PSNTreeNode father = (VPM1PSNTreeNode) clicked.getFather();
                father.cutChild(clicked);
                expandNode(father);
            } else {
                // Impact nodes instead select the leaves they list, through setSelection.
                setSelection(((VPMImpactInPSNTreeNode) treeEvent.getClickedObject()).getPELeavesToHighlight());
            }
        }
    }


    /**
     * Expands a node through the catlet by the chosen level, then refreshes and repaints it.
     * Afterwards it merges any selection that the data store holds under
     * TreeServices.expandSelectionKey into the previous selection.
     */
    public void expandNode(VPM1PSNTreeNode myNode) {
        // Expands the node and keeps the current selection
        treeTrace.println("VPM1TreeView::expandNode");

        // The selection is captured before expanding so it can be restored together with any
        // stored selection.
        ArrayList selBeforeExpand = treeGraph.getSelection();

        // put them in PELeaf array
        java.util.Vector tmpV = new java.util.Vector();


        // Keep the selection
        for (int i = 0; selBeforeExpand != null && i < selBeforeExpand.size(); i++) {
            // PSN nodes are stored as their leaves, while PELeaf and PENode entries are kept as
            // they are. Other object types are dropped.
            Object line = selBeforeExpand.get(i);
            if (line instanceof VPM1PSNTreeNode) {
                tmpV.add(((VPM1PSNTreeNode) line).getPELeaf());
            } else if (line instanceof PELeaf || line instanceof PENode) {
                tmpV.add(line);
            }
        }
        // lines is built from the vector, so it is never null. It is empty when nothing was
        // selected.
        PELeaf[] lines = new PELeaf[tmpV.size()];
        tmpV.copyInto(lines);

        // The catlet receives the node's leaf and the level from the navigation bar, for example 3
        // when "3" is chosen.
        PELeaf centralElement = myNode.getPELeaf();
        int levelToBeExpanded = getExpandLevel();


        fatherCATlet.expand(centralElement, levelToBeExpanded);

        // Refreshes the node from its leaf after the catlet's expansion.
        myNode.updateFromPELeaf(false, true);
        this.repaint();

        // Any runtime failure while restoring the selection is printed and swallowed, so the
        // expansion itself still stands.
        try {
            // The key is static state on TreeServices. When it is set, the stored selection is
            // used once.
            String key = TreeServices.expandSelectionKey;
            if (key != null) {
                PELeaf[] selection = (PELeaf[]) dataObjectStore.get(key);
                PELeaf[] allPath = null;

                // Removes the stored entry and clears the key before applying it, so a later
                // expansion does not reuse it.
                dataObjectStore.remove(key);
                TreeServices.expandSelectionKey = null;

                // add the stored selection to the previous one
                if (lines != null) {
                    // Previous selection first, then the stored leaves. For example, 2 previous
                    // leaves and 3 stored ones give a 5-element array.
                    allPath = new PELeaf[selection.length + lines.length];
                    System.arraycopy(lines, 0, allPath, 0, lines.length);
                    System.arraycopy(selection, 0, allPath, lines.length, selection.length);
                    setSelection(allPath);
                } else
                    setSelection(selection);
            }
        } catch (RuntimeException ex) {
            // The stack trace is printed instead of the exception being passed to the caller.
            ex.printStackTrace();
        }

    }

    /**
     * Converts the level choice into an expansion depth: the full-depth label gives 1024, a digit
     * item gives its value, and anything else gives 1.
     */
    public int getExpandLevel() {
        treeTrace.println("VPM1TreeView::getExpandLevel");
        // Returns the selected item's text, which is one of the six strings added in
        // buildNavigationBar.
        String expandText = levelChoice.getSelectedItem();
        int choice = 1;
        // The check compares the two strings by reference, not by equals.
        if (expandText == l_expandAllLevel) {
            choice = 1024;
        } else {
            // Text that cannot be parsed as an integer falls back to depth 1.
            try {
                choice = Integer.valueOf(expandText).intValue();
            } catch (NumberFormatException nfe) {
                choice = 1;
            }
        }
        return choice;
    }

    /**
     * Builds an AWT popup that contains only labels from the menu helper for the current
     * selection. It returns null when nothing is selected.
     */
    public PopupMenu getPopup() {
        treeTrace.println("VPM1TreeView::getPopup");


        ApplicationMenuBarItemHelper mbih = new ApplicationMenuBarItemHelper();
        PELeaf[] aSelection = treeGraph.getSelectionAsPELeaf();
        // Returning early on an empty or null selection keeps the helper from being asked about no
        // leaves.
        if (aSelection == null || aSelection.length == 0)
            return null;
        // Entries with a null label are skipped.
        MenuBarItem[] mbi = mbih.menusRequestedFor(aSelection);
        PopupMenu pm = new PopupMenu();
        for (int i = 0; i < mbi.length; i++) {
            String label = mbi[i].getLabel();
            if (label != null)
                pm.add(label);
        }
        return pm;
    }

    /**
     * No column popup is provided, so this always returns null.
     */
    public PopupMenu getColumnPopup() {
        treeTrace.println("VPM1TreeView::getColumnPopup");
        return null;
    }

    /**
     * Adds the application driver menus for the current selection to the given popup menu.
     *
     * @param popupMenu JPopupMenu
     */
    public JPopupMenu extendPopupMenu(JPopupMenu popupMenu) {
        // Adds the driver menus for the current graph selection to the given popup and returns
        // that same popup.
        PELeaf[] aSelection = treeGraph.getSelectionAsPELeaf();
        // The driver manager is fetched once and cached in ADM.
        if (ADM == null) {
            ADM = ApplicationDriverManager.getApplicationDriverManager();
        }

        // The manager returns a path tree describing which drivers and menu entries apply to the
        // selection.
        elementPath path = ADM.askFor(aSelection);

        generateMenu(path, popupMenu, aSelection);
        return popupMenu;
    }


    /**
     * Calls the getMenu function of 'path' parameter
     *
     * @param path         elementPath
     * @param popupMenu    JPopupMenu
     * @param target
     */
    private void generateMenu(elementPath path, JPopupMenu popupMenu, PELeaf[] target) {
        // Only a root of type Node is handled. Among its children, only the three listed names are
        // opened, and their children are treated as driver entries.
        if (path.getType() == elementPath.Node) {

            if (path.getChild() != null) {
                elementPath[] children = path.getChild();
                int len = children.length;
                for (int i = 0; i < len; i++) {
                    // Children with any other name contribute no menus.
                    if (children[i].getName().equals("Document_Extension") ||
                            children[i].getName().equals("TypeAsAssemblyRoot") ||
                            children[i].getName().equals("Type")) {
                        getMenus(children[i].getChild(), popupMenu, target);
                    }
                }
            }
        }
    }

    /**
     * Get the menu that can be modified by JPopupMenu
     *
     * @param children     elementPath[]
     * @param popupMenu    JPopupMenu
     * @param target       PELeaf[]
     */
    private void getMenus(elementPath[] children, JPopupMenu popupMenu, PELeaf[] target) {
        // Resets the name stack, then adds one menu component for each child whose object is an
        // ApplicationDriver. Other children are skipped.
        currentPath = new ArrayList();
        int length = children.length;
        for (int i = 0; i < length; i++) {
            // The child's attached object decides whether it is a driver root.
            Object aDriver = children[i].getObject();
            if (aDriver instanceof ApplicationDriver) {
                popupMenu.add(CreateMenu(children[i], (ApplicationDriver) aDriver, target));
            }
        }
    }


    /**
     * Recursively turns a path node into a Swing component. A Node becomes a JMenu holding its
     * sub-entries, SEPARATOR becomes a separator, and any other type becomes an action item.
     * currentPath acts as the stack of names from the driver root down to the current entry.
     */
    private JComponent CreateMenu(elementPath aPath, ApplicationDriver aDriver, PELeaf[] target) {
        JComponent comp = null;
        // The name is pushed on entry and popped at the end, so siblings see the same parent path.
        currentPath.add(aPath.getName());

        if (aPath.getType() == elementPath.Node) {

            elementPath[] subPaths = aPath.getChild();
            // A Node with no children becomes an empty submenu instead of failing.
            if (subPaths == null) {
                subPaths = new elementPath[0];
            }
            // Recursion through this JMenu builds nested submenus to any depth.
            comp = new JMenu(aPath.getName());
            comp.setFont(POPUP_FONT);
            int length = subPaths.length;
            for (int i = 0; i < length; i++) {
                ((JMenu) comp).add(CreateMenu(subPaths[i], aDriver, target));
            }
        } else if (aPath.getType() == elementPath.SEPARATOR) {
            // Separators take no action and carry no name into any command.
            comp = new JPopupMenu.Separator();
        } else {
            // The stack is copied into an array now, because currentPath keeps changing as
            // traversal goes on. For example, driver "D", menu "M" and item "I" give
            // {"D","M","I"}.
            final String[] commandPath = (String[]) currentPath.toArray(new String[0]);
            JMenuItem menuItem = new JMenuItem(aPath.getName());
            menuItem.setEnabled(aPath.isEnabled());
            // The item runs the driver command named by the full path. Its enabled state comes
            // from the path entry.
            menuItem.addActionListener(new VPM1TreeDriverAction(this, aDriver, commandPath));
            menuItem.setFont(POPUP_FONT);
            comp = menuItem;
        }

        // Pops the name pushed at the start, leaving the stack as it was on entry.
        currentPath.remove(currentPath.size() - 1);
        return comp;
    }

    /**
     * Builds a new Swing popup on every call, fills it from the current selection, and shows it at
     * (x, y) in graph coordinates.
     */
    private void displayMenu(int x, int y, int absx, int absy) {
        JPopupMenu popup = new JPopupMenu();
        extendPopupMenu(popup);
        popup.show(treeGraph, x, y);
    }

    /**
     * Replaces the graph selection with the tree nodes of the given leaves. A null or empty array
     * just clears the selection.
     */
    public void setSelection(PELeaf[] aLeafVector) {
        treeTrace.println("VPM1TreeView::setSelection");
        // Clears the selection first, so the result holds only the given leaves.
        treeGraph.reinitSel();
        int length = 0;
        if (aLeafVector != null) {
            length = aLeafVector.length;
        } else {
            treeTrace.println("VPM1TreeView::setSelection : input leaves array is null");
        }
        // Length 0 covers both a null and an empty input.
        if (length == 0) {
            treeTrace.println("VPM1TreeView::setSelection : reinit selection");
            treeGraph.reinitSel();
        } else {
            for (int i = 0; i < length; i++) {
                // Each leaf finds its tree node through the "PSNRep" system property.
                VPM1PSNTreeNode aPSNNode = (VPM1PSNTreeNode) (aLeafVector[i].getSystemProperty("PSNRep"));
                // Leaves without a tree node are logged and skipped, while the rest are still
                // selected.
                if (aPSNNode == null) {
                    treeTrace.println("VPM1TreeCATlet::closeNode - Cannot retrieve the VPM1PSNTreeNode from + "
                            + aLeafVector[i].getName());
                } else {

                    // Focus moves only when exactly one leaf was passed. Multi-leaf selections
                    // keep the current focus.
                    if (length == 1) {

                        // Single node: focus on it
                        treeGraph.setFocus(aPSNNode, true);
                    }
                    // Nodes are added in array order, which is the order highlightNext and
                    // highlightPrevious later step through.
                    treeGraph.addSelection(aPSNNode);
                }
            }
        }

    }

    /**
     * Passes straight through to the graph's own leaf selection.
     */
    public PELeaf[] getSelectionAsPELeaf() {
        treeTrace.println("VPM1TreeView::getSelectionAsPELeaf");
        return treeGraph.getSelectionAsPELeaf();
    }

    /**
     * Repaints only the tree graph, not the bars. expandNode relies on this to refresh the tree
     * after an expansion.
     */
    public void repaint() {
        treeTrace.println("VPM1TreeView::repaint");
        treeGraph.repaint();
    }

    /**
     * Only records that Control is down. The shortcut itself fires when the letter key is
     * released.
     */
    public void keyPressed(KeyEvent e) {
        treeTrace.println("VPMTreeView::keyPressed");
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            treeTrace.println("CTRL Pressed");
            ctrlPressed = true;
        }
    }

    /**
     * Runs one catlet command when a letter key is released while Control is held. For example,
     * press Ctrl, press and release C, and copy runs once.
     */
    public void keyReleased(KeyEvent e) {
        treeTrace.println("VPMTreeView::keyReleased");

        // Releasing Control clears the flag before the letter checks, so releasing Control alone
        // never fires a command.
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            treeTrace.println("CTRL Released");
            ctrlPressed = false;
        }

        // Without Control held, letter releases are ignored here.
        if (!ctrlPressed) {
            return;
        }

        // Each shortcut clears the flag before calling the catlet, so a second letter needs
        // Control to be pressed again to act. C copies, V pastes, H replaces, X cuts, S commits, N
        // starts a new tree, B searches and Q closes.
        if (e.getKeyCode() == KeyEvent.VK_C) {
            ctrlPressed = false;
            fatherCATlet.copy();
        }
        if (e.getKeyCode() == KeyEvent.VK_V) {
            ctrlPressed = false;
            fatherCATlet.paste();
        }
        if (e.getKeyCode() == KeyEvent.VK_H) {
            ctrlPressed = false;
            fatherCATlet.replace();
        }
        if (e.getKeyCode() == KeyEvent.VK_X) {
            ctrlPressed = false;
            fatherCATlet.cut();
        }
        if (e.getKeyCode() == KeyEvent.VK_S) {
            ctrlPressed = false;
            fatherCATlet.commitModifications();
        }
        if (e.getKeyCode() == KeyEvent.VK_N) {
            ctrlPressed = false;
            fatherCATlet.newVPM1Tree();
        }
        if (e.getKeyCode() == KeyEvent.VK_B) {
            ctrlPressed = false;
            fatherCATlet.locateByString();
        }
        if (e.getKeyCode() == KeyEvent.VK_Q) {
            ctrlPressed = false;
            fatherCATlet.closeVPM1Tree();
        }
    }

    /**
     * Plain letter keys move the focus within the current selection: f or F to the first node, n
     * or N to the next, p or P to the previous.
     */
    public void keyTyped(KeyEvent e) {
        treeTrace.println("VPMTreeView::keyTyped");
        treeTrace.println("Key typed  " + e.getKeyCode());

        // Upper and lower case are treated the same.
        if (e.getKeyChar() == 'f' || e.getKeyChar() == 'F') {
            highlightFirst();
        }
        if (e.getKeyChar() == 'n' || e.getKeyChar() == 'N') {
            highlightNext();
        }
        if (e.getKeyChar() == 'p' || e.getKeyChar() == 'P') {
            highlightPrevious();
        }
    }


    /**
     * Expands each selected leaf's tree node that is not yet expanded. Nodes that are already
     * expanded are left alone.
     */
    private void expandSelected(PELeaf[] leaves) {
        int length = leaves.length;
        VPM1PSNTreeNode current;
        for (int i = 0; i < length; i++) {
            // The node is found through "PSNRep" and used without a null check, so each leaf
            // passed in needs a tree node.
            current = (VPM1PSNTreeNode) leaves[i].getSystemProperty("PSNRep");
            // Clearing the children before expandNode makes the node rebuild them at the chosen
            // level.
            if (!current.isExpanded()) {
                current.setNoChildren();
                expandNode(current);
            }
        }

    }

    /**
     * Expands the siblings of each selected node, handling each father only once.
     */
    private void expandBrothers(PELeaf[] leaves) {
        // Holds the identity strings of fathers already handled. For example, two selected
        // siblings share one father, so its children are expanded only once.
        java.util.Vector uuidvector = new java.util.Vector();

        VPM1PSNTreeNode current;
        VPM1PSNTreeNode father;
        VPMTreeNode[] brothers;

        int length = leaves.length;
        for (int i = 0; i < length; i++) {
            current = (VPM1PSNTreeNode) leaves[i].getSystemProperty("PSNRep");
            father = (VPM1PSNTreeNode) current.getFather();
            // A node without a father, such as the root, has no siblings and is skipped.
            if (father != null) {
                String uuid = father.getPELeaf().getUuid().getIdent();
                // indexOf compares with equals, so a father is matched by the text of its identity
                // string.
                if (uuidvector.indexOf(uuid) == -1) {

                    brothers = father.getChildren();
                    int lengthBrothers = brothers.length;
                    for (int j = 0; j < lengthBrothers; j++) {
                        VPM1PSNTreeNode brother = (VPM1PSNTreeNode) brothers[j];
                        // Selected siblings, including the clicked ones, are not expanded. Already
                        // expanded siblings are left as they are.
                        if (!brother.isExpanded() && !brother.isSelected()) {
                            brother.setNoChildren();
                            expandNode(brother);
                        }
                    }
                    uuidvector.addElement(uuid);
                }
            }
        }
    }

    /**
     * Starts from the catlet's root leaf and expands the outermost unexpanded nodes of the tree.
     */
    private void expandAll() {
        // The root's tree node is found through its "PSNRep" system property.
        VPM1PSNTreeNode root = (VPM1PSNTreeNode) (fatherCATlet.root.getSystemProperty("PSNRep"));
        expandleaves(root);
    }

    /**
     * Walks down through expanded nodes and stops at the first unexpanded node on each branch,
     * expanding it by the chosen level. A single call therefore deepens the tree one step per
     * branch, and repeated calls go further.
     */
    private void expandleaves(VPM1PSNTreeNode currentNode) {

        // An unexpanded node is expanded, and its new children are not visited in the same call.
        if (!currentNode.isExpanded()) {
            currentNode.setNoChildren();
            expandNode(currentNode);
        } else {
            // Every child is cast to VPM1PSNTreeNode as the recursion descends.
            VPMTreeNode[] children = currentNode.getChildren();
            for (VPMTreeNode node : children) {
                expandleaves((VPM1PSNTreeNode) node);
            }
        }
    }

    /**
     * Moves the focus to the first node in the selection list. An empty selection does nothing.
     */
    public void highlightFirst() {
        ArrayList selection = treeGraph.getSelection();
        // The size check keeps get(0) from failing on an empty selection.
        if (selection.size() > 0) {
            VPMTreeNode aNode = (VPMTreeNode) (selection.get(0));
            treeGraph.setFocus(aNode, true);
        }
    }

    /**
     * Moves the focus to the node after the focused one in selection order, wrapping to the start.
     * For example, with 3 selected and focus on index 2, the next index is 3, which wraps to 0.
     */
    public void highlightNext() {
        ArrayList selection = treeGraph.getSelection();
        VPMTreeNode focusedNode = treeGraph.getFocus();

        int nbElements = selection.size();
        int currElement;
        boolean found = false;
        int elementToDisplay = 0;

        // Finds the focused node by reference. If it appears more than once, the last match wins.
        for (currElement = 0; currElement < nbElements; currElement++) {
            if (selection.get(currElement) == focusedNode) {
                found = true;
                elementToDisplay = currElement + 1;
            }
        }
        if (found == true) {
            // When the focused node is not in the selection, found stays false and the focus is
            // unchanged.
            if (elementToDisplay >= nbElements) {
                treeGraph.setFocus((VPMTreeNode) selection.get(0), true);
            } else {
                treeGraph.setFocus((VPMTreeNode) selection.get(elementToDisplay), true);
            }
        }
    }

    /**
     * Mirror of highlightNext. It steps back one place and wraps from the first node to the last.
     */
    public void highlightPrevious() {
        ArrayList selection = treeGraph.getSelection();
        VPMTreeNode focusedNode = treeGraph.getFocus();

        int nbElements = selection.size();
        int currElement;
        boolean found = false;
        int elementToDisplay = 0;

        for (currElement = 0; currElement < nbElements; currElement++) {
            if (selection.get(currElement) == focusedNode) {
                found = true;
                elementToDisplay = currElement - 1;
            }
        }
        if (found == true) {
            // Index 0 steps to -1, which wraps to nbElements - 1, the last selected node.
            if (elementToDisplay < 0) {
                treeGraph.setFocus((VPMTreeNode) selection.get(nbElements - 1), true);
            } else {
                treeGraph.setFocus((VPMTreeNode) selection.get(elementToDisplay), true);
            }
        }
    }
}
