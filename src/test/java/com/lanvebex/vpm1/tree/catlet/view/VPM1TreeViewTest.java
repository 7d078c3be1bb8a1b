package com.lanvebex.vpm1.tree.catlet.view;

import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.tree.vpm1psngraph.VPM1PSNTreeNode;
import com.lanvebex.catweb.tree.vpmgraph.VPMTreeEvent;
import com.lanvebex.catweb.tree.vpmgraph.VPMTreeNode;
import com.lanvebex.vpm1.tree.catlet.VPM1TreeCATlet;

import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of the VPM1 tree view, driven as the portal joins the view and its CATlet, on the sample data.
 */
public class VPM1TreeViewTest {

    private PrintStream stdout = System.out;
    // What the portal printed: its messages and reports
    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    private VPM1TreeCATlet catlet;
    private VPM1TreeView view;

    @Before
    public void open() {
        System.setOut(new PrintStream(out, true));
        catlet = new VPM1TreeCATlet();
        view = catlet.getView();
        Frame frame = CommonSupport.getMainFrame();
        frame.removeAll();
        frame.add(view);
        frame.setSize(600, 400);
        frame.setVisible(true);
        frame.validate();
    }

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
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private void press(VPM1TreeView target, String button) {
        target.actionPerformed(new ActionEvent(member(target, button), ActionEvent.ACTION_PERFORMED, ""));
    }

    private void choose(VPM1TreeView target, String choice, String item) {
        Choice source = (Choice) member(target, choice);
        source.select(item);
        target.itemStateChanged(new ItemEvent(source, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
    }

    private void type(char key) {
        view.keyTyped(new KeyEvent(view.treeGraph, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key));
    }

    // Ctrl and the key, as the view hears them
    private void ctrl(VPM1TreeView target, int key) {
        target.keyPressed(new KeyEvent(target.treeGraph, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
        target.keyReleased(new KeyEvent(target.treeGraph, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
    }

    private void select(String... names) {
        PELeaf[] leaves = new PELeaf[names.length];
        for (int i = 0; i < names.length; i++) {
            leaves[i] = node(names[i]).getPELeaf();
        }
        view.setSelection(leaves);
    }

    private void click(Object clicked, int button, int count) {
        view.nodeClicked(new VPMTreeEvent(clicked, button, count, 10, 10, 10, 10));
    }

    // Runs the job in a thread of its own and answers the modal dialog it opens
    private void answer(Runnable job, Consumer<Dialog> reply) throws Exception {
        Thread thread = new Thread(job);
        thread.start();
        Dialog dialog = null;
        for (int i = 0; dialog == null && i < 100; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing()) {
                    dialog = (Dialog) window;
                }
            }
        }
        assertNotNull(dialog);
        reply.accept(dialog);
        thread.join(5000);
    }

    // Asks for the search and answers the text
    private void search(Runnable job, String text) throws Exception {
        answer(job, dialog -> {
            JOptionPane pane = (JOptionPane) ((JDialog) dialog).getContentPane().getComponent(0);
            pane.setInputValue(text);
            pane.setValue(JOptionPane.OK_OPTION);
        });
    }

    // The node of the first loaded element of that name
    private VPM1PSNTreeNode node(String name) {
        return find((VPM1PSNTreeNode) catlet.root.getSystemProperty("PSNRep"), name);
    }

    private VPM1PSNTreeNode find(VPMTreeNode node, String name) {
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
        StringBuilder names = new StringBuilder();
        for (VPMTreeNode child : node(name).getChildren()) {
            names.append(names.length() == 0 ? "" : " ");
            names.append(child instanceof VPM1PSNTreeNode ? ((VPM1PSNTreeNode) child).getPELeaf().getName() : "+");
        }
        return names.toString();
    }

    @Test
    public void opensTheFirstAssemblyToTheChosenLevel() {
        assertEquals("CAR", view.getTreeName());
        assertEquals("BODY ENGINE WHEEL", children("CAR"));
        assertEquals("+", children("BODY"));
    }

    @Test
    public void theSelectionCountFollowsTheClicks() {
        view.treeGraph.addSelection(node("BODY"));
        view.treeGraph.addSelection(node("WHEEL"));
        click(node("WHEEL"), 3, 1);
        assertEquals(2, view.nSelectionCount);
    }

    @Test
    public void aDoubleClickOrAPlusExpandsToTheChosenLevelKeepingTheSelection() {
        select("ENGINE");
        choose(view, "levelChoice", "2");
        click(node("BODY"), 0, 2);
        assertEquals("DOOR ROOF SPOILER", children("BODY"));
        assertEquals("HINGE HANDLE", children("DOOR"));
        assertEquals("+", children("HINGE"));
        choose(view, "levelChoice", "All");
        click(node("WHEEL").getChildren()[0], 0, 1);
        assertEquals("TYRE RIM", children("WHEEL"));
        assertEquals("", children("RIM"));
        assertTrue(node("ENGINE").isSelected());
    }

    @Test
    public void theExpandButtons() {
        select("BODY");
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
        type('f');
        assertSame(node("DOOR"), view.treeGraph.getFocus());
        type('n');
        assertSame(node("RIM"), view.treeGraph.getFocus());
        Point scrolled = ((ScrollPane) member(view, "treePanel")).getScrollPosition();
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
        choose(view, "configChoice", "CABRIO");
        assertEquals("DOOR SOFT_TOP SPOILER", children("BODY"));
        view.setCHList(null);
        choose(view, "configChoice", "No configuration handler");
        assertEquals("DOOR ROOF SOFT_TOP SPOILER", children("BODY"));
    }

    @Test
    public void resetDropsWhatWasNotCommitted() {
        select("ENGINE");
        ctrl(view, KeyEvent.VK_X);
        assertEquals("BODY WHEEL", children("CAR"));
        press(view, "resetTreeButton");
        assertEquals("BODY ENGINE WHEEL", children("CAR"));
    }

    @Test
    public void searchSelectsTheLoadedElementsWhoseNameHoldsTheText() throws Exception {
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
        ctrl(view, KeyEvent.VK_V);
        assertEquals("PISTON CRANKSHAFT WHEEL", children("ENGINE"));
        select("BODY");
        ctrl(view, KeyEvent.VK_H);
        assertEquals("WHEEL ENGINE WHEEL", children("CAR"));
        select("ENGINE");
        ctrl(view, KeyEvent.VK_X);
        assertEquals("WHEEL WHEEL", children("CAR"));
        select("CAR");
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
        ctrl(view, KeyEvent.VK_V);
        ctrl(view, KeyEvent.VK_S);
        press(view, "resetTreeButton");
        assertEquals("FRAME WHEEL SADDLE", children("BIKE"));
    }

    @Test
    public void newOpensASecondTreeThatExitCloses() {
        press(view, "newTreeButton");
        Frame other = null;
        for (Window window : Window.getWindows()) {
            if (window instanceof Frame && window != CommonSupport.getMainFrame() && window.isShowing()) {
                other = (Frame) window;
            }
        }
        VPM1TreeView otherView = (VPM1TreeView) other.getComponent(0);
        assertEquals("CAR", otherView.getTreeName());
        ctrl(otherView, KeyEvent.VK_Q);
        assertFalse(other.isDisplayable());
    }
}
