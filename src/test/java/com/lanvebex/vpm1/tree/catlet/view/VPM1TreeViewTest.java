/*
 * Drives a VPM1TreeView as a user would, by calling its listener methods directly with hand-built
 * AWT events, and checks the result through the nodes drawn under the root's "PSNRep" tree node.
 * Each test gets a new VPM1TreeCATlet whose view sits in the shown main frame, with System.out
 * captured so that printed messages and reports can be asserted. Private buttons, choices and
 * panels are read by reflection and used as event sources. Jobs that open a modal dialog run on a
 * second thread while the test thread answers the dialog. Committed changes outlast a test, so a
 * test that saves restores the sample data.
 */
package com.lanvebex.vpm1.tree.catlet.view;

import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.tree.vpm1psngraph.VPM1PSNTreeNode;
import com.lanvebex.catweb.tree.vpmgraph.VPMTreeEvent;
import com.lanvebex.catweb.tree.vpmgraph.VPMTreeNode;
import com.lanvebex.catweb.tree.vpmimpactinpsngraph.VPMImpactInPSNTreeNode;
import com.lanvebex.vpm1.tree.catlet.VPM1TreeCATlet;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of the VPM1 tree view, driven as the portal joins the view and its CATlet, on the sample data.
 */
public class VPM1TreeViewTest {

    /**
     * Kept so that close() can undo the redirection made before each test.
     */
    private PrintStream stdout = System.out;
    // What the portal printed: its messages and reports
    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    private VPM1TreeCATlet catlet;
    private VPM1TreeView view;

    /**
     * A new CATlet per test means a tree freshly read with the default level and handler; emptying
     * the main frame keeps the previous test's view from staying beside the new one.
     */
    @Before
    public void open() {
        System.setOut(new PrintStream(out, true));
        catlet = new VPM1TreeCATlet();
        view = catlet.getView();
        Frame frame = CommonSupport.getMainFrame();
        frame.removeAll();
        frame.add(view);
        frame.setSize(600, 400);
        // Showing and validating the frame lays the view out, which the isShowing lookups and the
        // scroll-position checks depend on.
        frame.setVisible(true);
        frame.validate();
    }

    /**
     * Disposing every window but the main frame keeps dialogs and second trees from one test from
     * being found by showing() in the next.
     */
    @After
    public void close() {
        System.setOut(stdout);
        for (Window window : Window.getWindows()) {
            if (window != CommonSupport.getMainFrame()) {
                window.dispose();
            }
        }
    }

    // A private member of the view: a button, a choice, a panel
    private Object member(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's own class, so a field declared in a
            // superclass ends as a RuntimeException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private void press(VPM1TreeView target, String button) {
        // The action command is empty; the button itself, as the source, is what names the action.
        target.actionPerformed(new ActionEvent(member(target, button), ActionEvent.ACTION_PERFORMED, ""));
    }

    private void choose(VPM1TreeView target, String choice, String item) {
        Choice source = (Choice) member(target, choice);
        // Choice.select fires no ItemEvent, so the event is sent by hand; selecting first makes
        // the Choice agree with the event.
        source.select(item);
        target.itemStateChanged(new ItemEvent(source, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
    }

    private void type(char key) {
        // AWT requires VK_UNDEFINED as the key code of a KEY_TYPED event; the typed char carries
        // the command.
        view.keyTyped(new KeyEvent(view.treeGraph, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key));
    }

    // Ctrl and the key, as the view hears them
    private void ctrl(VPM1TreeView target, int key) {
        // Both events have no modifiers: the Ctrl press followed by the key's release is the
        // sequence sent, and Ctrl is never released.
        target.keyPressed(new KeyEvent(target.treeGraph, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
        target.keyReleased(new KeyEvent(target.treeGraph, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
    }

    private void select(String... names) {
        PELeaf[] leaves = new PELeaf[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each name must already be drawn; an unloaded name makes node() return null and this
            // line throw.
            leaves[i] = node(names[i]).getPELeaf();
        }
        view.setSelection(leaves);
    }

    private void click(Object clicked, int button, int count) {
        view.nodeClicked(new VPMTreeEvent(clicked, button, count, 10, 10, 10, 10));
    }

    // Runs the job in a thread of its own and answers the modal dialog it opens
    private void answer(Runnable job, Consumer<Dialog> reply) throws Exception {
        // The job blocks in the modal dialog on its own thread, leaving this thread free to find
        // and answer it.
        Thread thread = new Thread(job);
        thread.start();
        Dialog dialog = null;
        // Polls every 50 ms, at most 100 times (about 5 s); with several modal dialogs showing,
        // the last one in getWindows order is kept.
        for (int i = 0; dialog == null && i < 100; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing()) {
                    dialog = (Dialog) window;
                }
            }
        }
        assertNotNull(dialog);
        // the job waits in the dialog first
        Thread.sleep(200);
        reply.accept(dialog);
        // A job still blocked after 5 s is left running and the test goes on.
        thread.join(5000);
    }

    // The window of that kind that shows, other than the main frame
    private Window showing(Class kind) {
        for (Window window : Window.getWindows()) {
            // isShowing skips windows already disposed, which getWindows can still list.
            if (kind.isInstance(window) && window != CommonSupport.getMainFrame() && window.isShowing()) {
                return window;
            }
        }
        return null;
    }

    // Checks or unchecks square links in the settings dialog and presses OK
    private void settings(boolean squareLinks) throws Exception {
        answer(() -> press(view, "settingsTreeButton"), dialog -> {
            ((Checkbox) dialog.getComponent(0)).setState(squareLinks);
            Button ok = (Button) dialog.getComponent(1);
            ok.getActionListeners()[0].actionPerformed(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
        });
    }

    // Asks for the search and answers the text
    private void search(Runnable job, String text) throws Exception {
        answer(job, dialog -> {
            // The input value is set before the value, because setting the value closes the dialog
            // and the input is read once it closes.
            JOptionPane pane = (JOptionPane) ((JDialog) dialog).getContentPane().getComponent(0);
            pane.setInputValue(text);
            pane.setValue(JOptionPane.OK_OPTION);
        });
    }

    // The node of the first loaded element of that name
    private VPM1PSNTreeNode node(String name) {
        // The search is depth first in drawing order, so with duplicate names the first one met
        // wins: once WHEEL is pasted under ENGINE, node("WHEEL") finds ENGINE's copy before CAR's
        // own WHEEL.
        return find((VPM1PSNTreeNode) catlet.root.getSystemProperty("PSNRep"), name);
    }

    private VPM1PSNTreeNode find(VPMTreeNode node, String name) {
        // Placeholder nodes never match but are still searched.
        if (node instanceof VPM1PSNTreeNode && ((VPM1PSNTreeNode) node).getPELeaf().getName().equals(name)) {
            return (VPM1PSNTreeNode) node;
        }
        for (VPMTreeNode child : node.getChildren()) {
            VPM1PSNTreeNode found = find(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // The names of the child nodes drawn under the element, "+" for children not loaded
    private String children(String name) {
        // With CAR's children drawn this gives "BODY ENGINE WHEEL"; BODY with unloaded children
        // gives "+", and a loaded element without children gives "".
        StringBuilder names = new StringBuilder();
        for (VPMTreeNode child : node(name).getChildren()) {
            names.append(names.length() == 0 ? "" : " ");
            names.append(child instanceof VPM1PSNTreeNode ? ((VPM1PSNTreeNode) child).getPELeaf().getName() : "+");
        }
        return names.toString();
    }

    @Test
    public void opensTheFirstAssemblyToTheChosenLevel() {
        // At the default level CAR's children are drawn, but BODY's are not loaded yet.
        assertEquals("CAR", view.getTreeName());
        assertEquals("BODY ENGINE WHEEL", children("CAR"));
        assertEquals("+", children("BODY"));
    }

    @Test
    public void theSelectionCountFollowsTheClicks() {
        // Two selected, then a right click on one of them: a count of 2 means the click recounted
        // without adding WHEEL twice.
        view.treeGraph.addSelection(node("BODY"));
        view.treeGraph.addSelection(node("WHEEL"));
        click(node("WHEEL"), 3, 1);
        assertEquals(2, view.nSelectionCount);
    }

    @Test
    public void aDoubleClickOrAPlusExpandsToTheChosenLevelKeepingTheSelection() {
        select("ENGINE");
        choose(view, "levelChoice", "2");
        // Level 2 from BODY loads DOOR and DOOR's children, while HINGE, three levels down, stays
        // unloaded.
        click(node("BODY"), 0, 2);
        assertEquals("DOOR ROOF SPOILER", children("BODY"));
        assertEquals("HINGE HANDLE", children("DOOR"));
        assertEquals("+", children("HINGE"));
        choose(view, "levelChoice", "All");
        // Child 0 of WHEEL is the "+" placeholder drawn for its unloaded children; with All, the
        // load reaches RIM, which has none.
        click(node("WHEEL").getChildren()[0], 0, 1);
        assertEquals("TYRE RIM", children("WHEEL"));
        assertEquals("", children("RIM"));
        assertTrue(node("ENGINE").isSelected());
    }

    @Test
    public void theExpandButtons() {
        select("BODY");
        // Only BODY is expanded, one level; its brothers ENGINE and WHEEL then load on the next
        // press, still without DOOR's children.
        press(view, "expandSelectedButton");
        assertEquals("DOOR ROOF SPOILER", children("BODY"));
        assertEquals("+", children("ENGINE"));
        press(view, "expandBrothersButton");
        assertEquals("PISTON CRANKSHAFT", children("ENGINE"));
        assertEquals("TYRE RIM", children("WHEEL"));
        assertEquals("+", children("DOOR"));
        choose(view, "levelChoice", "All");
        press(view, "expandAllButton");
        assertEquals("HINGE HANDLE", children("DOOR"));
        assertEquals("", children("HINGE"));
    }

    @Test
    public void theKeysFocusTheSelectedElementsAndReframeGoesBackToTheTop() {
        choose(view, "levelChoice", "All");
        press(view, "expandAllButton");
        select("DOOR", "RIM");
        // f focuses the first selected node, n moves to the next and wraps from RIM back to DOOR,
        // and p goes back.
        type('f');
        assertSame(node("DOOR"), view.treeGraph.getFocus());
        type('n');
        assertSame(node("RIM"), view.treeGraph.getFocus());
        Point scrolled = ((ScrollPane) member(view, "treePanel")).getScrollPosition();
        // RIM lies below the visible area once the whole tree is loaded, so focusing it must
        // scroll the pane down.
        assertTrue(scrolled.y > 0);
        type('n');
        assertSame(node("DOOR"), view.treeGraph.getFocus());
        type('p');
        assertSame(node("RIM"), view.treeGraph.getFocus());
        press(view, "reframeTreeButton");
        assertEquals(new Point(0, 0), ((ScrollPane) member(view, "treePanel")).getScrollPosition());
    }

    @Test
    public void setSelectionSelectsTheElementsAndFocusesASingleOne() {
        select("ENGINE");
        assertSame(node("ENGINE"), view.treeGraph.getFocus());
        // A selection of two leaves the focus where it was, even on ENGINE, which is no longer
        // selected.
        select("BODY", "WHEEL");
        assertEquals(2, view.treeGraph.getSelection().size());
        assertFalse(node("ENGINE").isSelected());
        assertSame(node("ENGINE"), view.treeGraph.getFocus());
    }

    @Test
    public void choosingAnAssemblyShowsIt() {
        choose(view, "assemblyChoice", "BIKE");
        assertEquals("BIKE", view.getTreeName());
        assertEquals("FRAME WHEEL SADDLE", children("BIKE"));
    }

    @Test
    public void aConfigurationHandlerShowsItsLinksAndNoHandlerAllLinks() {
        choose(view, "levelChoice", "2");
        // CABRIO shows SOFT_TOP in place of ROOF; with no handler both links show.
        choose(view, "configChoice", "CABRIO");
        assertEquals("DOOR SOFT_TOP SPOILER", children("BODY"));
        view.setCHList(null);
        choose(view, "configChoice", "No configuration handler");
        assertEquals("DOOR ROOF SOFT_TOP SPOILER", children("BODY"));
    }

    @Test
    public void resetDropsWhatWasNotCommitted() {
        select("ENGINE");
        // Ctrl+X takes ENGINE out only locally; reset reloads from the server, where the removal
        // was never committed.
        ctrl(view, KeyEvent.VK_X);
        assertEquals("BODY WHEEL", children("CAR"));
        press(view, "resetTreeButton");
        assertEquals("BODY ENGINE WHEEL", children("CAR"));
    }

    @Test
    public void searchSelectsTheLoadedElementsWhoseNameHoldsTheText() throws Exception {
        // Among the loaded CAR, BODY, ENGINE and WHEEL, only WHEEL holds "EE"; HINGE is not loaded
        // at the default level, so the second search finds nothing.
        search(() -> ctrl(view, KeyEvent.VK_B), "EE");
        assertEquals(1, view.nSelectionCount);
        assertTrue(node("WHEEL").isSelected());
        search(() -> press(view, "searchTreeButton"), "HINGE");
        assertTrue(out.toString().contains("INFO: No loaded element's name holds HINGE"));
    }

    @Test
    public void copyCutPasteAndReplaceRedrawTheTree() {
        select("WHEEL");
        ctrl(view, KeyEvent.VK_C);
        select("ENGINE");
        // Paste appends the copy after ENGINE's own children; replace (Ctrl+H) then puts a copy of
        // the same WHEEL in BODY's place, keeping the position.
        ctrl(view, KeyEvent.VK_V);
        assertEquals("PISTON CRANKSHAFT WHEEL", children("ENGINE"));
        select("BODY");
        ctrl(view, KeyEvent.VK_H);
        assertEquals("WHEEL ENGINE WHEEL", children("CAR"));
        select("ENGINE");
        ctrl(view, KeyEvent.VK_X);
        assertEquals("WHEEL WHEEL", children("CAR"));
        select("CAR");
        // The root cannot be cut, and pasting needs exactly one selected element.
        ctrl(view, KeyEvent.VK_X);
        assertTrue(out.toString().contains("ERROR: The root cannot be cut or replaced"));
        view.setSelection(null);
        ctrl(view, KeyEvent.VK_V);
        assertTrue(out.toString().contains("ERROR: Select one element"));
    }

    @Test
    public void saveCommitsSoThatResetKeepsIt() {
        choose(view, "assemblyChoice", "BIKE");
        select("SADDLE");
        ctrl(view, KeyEvent.VK_X);
        // Save commits only the SADDLE removal; the later paste under WHEEL is dropped by reset,
        // so WHEEL reloads with just TYRE and RIM.
        ctrl(view, KeyEvent.VK_S);
        assertTrue(out.toString().contains("INFO: 1 modification(s) committed"));
        select("WHEEL");
        ctrl(view, KeyEvent.VK_V);
        press(view, "resetTreeButton");
        assertEquals("FRAME WHEEL", children("BIKE"));
        click(node("WHEEL"), 0, 2);
        assertEquals("TYRE RIM", children("WHEEL"));
        // put SADDLE back for the other tests
        select("BIKE");
        // SADDLE is still what was copied, since cut copies first; pasting and saving it back
        // keeps the BIKE data other tests expect.
        ctrl(view, KeyEvent.VK_V);
        ctrl(view, KeyEvent.VK_S);
        press(view, "resetTreeButton");
        assertEquals("FRAME WHEEL SADDLE", children("BIKE"));
    }

    @Test
    public void newOpensASecondTreeThatExitCloses() {
        press(view, "newTreeButton");
        Frame other = (Frame) showing(Frame.class);
        // The second tree's frame holds its view as the first component.
        VPM1TreeView otherView = (VPM1TreeView) other.getComponent(0);
        assertEquals("CAR", otherView.getTreeName());
        ctrl(otherView, KeyEvent.VK_Q);
        // Ctrl+Q in the second view disposes that frame, leaving it not displayable.
        assertFalse(other.isDisplayable());
    }

    @Test
    public void settingsDrawStraightOrSquareLinksAndHoldAtTheNextStart() throws Exception {
        settings(false);
        // Square links off gives style 1 and on gives 2; a CATlet made after the change starts
        // with 1, so the setting outlasts the view.
        assertEquals(1, member(view, "linksStyle"));
        assertEquals(1, member(new VPM1TreeCATlet().getView(), "linksStyle"));
        settings(true);
        assertEquals(2, member(view, "linksStyle"));
    }

    @Test
    public void helpShowsWhatTheButtonsAndKeysDo() {
        press(view, "helpTreeButton");
        Dialog help = (Dialog) showing(Dialog.class);
        assertTrue(((TextArea) help.getComponent(0)).getText().contains("Ctrl+C: copy"));
    }

    @Test
    public void bookmarkHandsTheSelectedElementsToTheProject() {
        select("BODY", "WHEEL");
        press(view, "bookmarkSelButton");
        // Each selected element is reported on its own line, and bookmarking leaves BODY under its
        // father.
        assertTrue(out.toString().contains("Bookmarked: BODY"));
        assertTrue(out.toString().contains("Bookmarked: WHEEL"));
        assertNotNull(((PENode) node("BODY").getPELeaf()).getFather());
    }

    // The lines of the comparison dialog
    private String differences() {
        // Reads the list in the first showing dialog, that is the comparison result.
        return String.join(", ", ((List) ((Dialog) showing(Dialog.class)).getComponent(0)).getItems());
    }

    @Test
    public void compareListsTheChildrenFoundOnOneSideOnly() {
        select("CAR");
        press(view, "compareTreeButton");
        press(view, "newTreeButton");
        VPM1TreeView other = (VPM1TreeView) ((Frame) showing(Frame.class)).getComponent(0);
        choose(other, "assemblyChoice", "BIKE");
        other.setSelection(new PELeaf[] { ((VPM1TreeCATlet) member(other, "fatherCATlet")).root });
        // The first press with CAR selected starts a comparison and the second, with the BIKE
        // root, completes it; both have WHEEL, so only BODY, ENGINE, FRAME and SADDLE are listed.
        press(other, "compareTreeButton");
        Dialog compare = (Dialog) showing(Dialog.class);
        assertEquals("Comparison type: two elements", compare.getTitle());
        assertEquals("only in CAR: BODY, only in CAR: ENGINE, only in BIKE: FRAME, only in BIKE: SADDLE", differences());
    }

    @Test
    public void compareWithBaseListsWhatIsNotCommitted() {
        click(node("BODY"), 0, 2);
        select("DOOR");
        ctrl(view, KeyEvent.VK_C);
        select("ENGINE");
        ctrl(view, KeyEvent.VK_V);
        select("CAR");
        press(view, "compareTreeWithBaseButton");
        // The DOOR pasted under ENGINE, not yet committed, is the only difference from the
        // server's tree, given as a path.
        assertEquals("only in CAR: ENGINE/DOOR", differences());
    }

    @Test
    public void theCompareButtonsShowWhenForcedOrRequiredAtLevel010601AndNewer() {
        // Columns are CompareGraphRequired, ForceCompareGraph, vpm.level and whether the button
        // shows: required at 01.06.01 shows it and at 01.05.09 hides it, nothing set hides it even
        // at 02.01, and forced shows it at 01.05.09.
        String[][] cases = { { "true", null, "01.06.01", "true" }, { "true", null, "01.05.09", "false" },
            { null, null, "02.01", "false" }, { null, "true", "01.05.09", "true" } };
        for (String[] setting : cases) {
            // Both properties are cleared on each pass so that one case's settings never leak into
            // the next.
            System.getProperties().remove("CompareGraphRequired");
            System.getProperties().remove("ForceCompareGraph");
            if (setting[0] != null) {
                System.setProperty("CompareGraphRequired", setting[0]);
            }
            if (setting[1] != null) {
                System.setProperty("ForceCompareGraph", setting[1]);
            }
            System.setProperty("vpm.level", setting[2]);
            VPM1TreeView tree = new VPM1TreeCATlet().getView();
            // A shown button is one added to a parent.
            assertEquals(String.join(" ", setting), Boolean.valueOf(setting[3]), ((Component) member(tree, "compareTreeButton")).getParent() != null);
        }
        // Clearing the properties afterwards lets other tests build views with the defaults.
        System.getProperties().remove("CompareGraphRequired");
        System.getProperties().remove("ForceCompareGraph");
        System.getProperties().remove("vpm.level");
    }

    @Test
    public void aRightClickSelectsAndShowsTheDriversMenu() {
        click(node("ENGINE"), 2, 1);
        assertTrue(node("ENGINE").isSelected());
        JPopupMenu menu = view.extendPopupMenu(new JPopupMenu());
        // Item 0 runs a command and item 2 is a submenu, with a separator between them; each
        // prints a report on the selected ENGINE.
        assertTrue(menu.getComponent(1) instanceof JPopupMenu.Separator);
        ((JMenuItem) menu.getComponent(0)).doClick();
        ((JMenuItem) ((JMenu) menu.getComponent(2)).getItem(0)).doClick();
        assertTrue(out.toString().contains("Report: Properties on ENGINE"));
        assertTrue(out.toString().contains("Report: Export/Text on ENGINE"));
        assertEquals("Report", view.getPopup().getItem(0).getLabel());
        view.setSelection(null);
        // With nothing selected the view offers no popup.
        assertNull(view.getPopup());
    }

    @Test
    public void aClickOnAnImpactNodeSelectsTheElementsItNames() {
        // The clicked impact node names BODY and WHEEL, and both become selected.
        click(new VPMImpactInPSNTreeNode(new PELeaf[] { node("BODY").getPELeaf(), node("WHEEL").getPELeaf() }), 0, 1);
        assertTrue(node("BODY").isSelected());
        assertTrue(node("WHEEL").isSelected());
    }
}
