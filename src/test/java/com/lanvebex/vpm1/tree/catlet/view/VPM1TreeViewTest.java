package com.lanvebex.vpm1.tree.catlet.view;

import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.tree.vpm1psngraph.VPM1PSNTreeNode;
import com.lanvebex.catweb.tree.vpmgraph.VPMTreeNode;
import com.lanvebex.vpm1.tree.catlet.VPM1TreeCATlet;

import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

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
}
