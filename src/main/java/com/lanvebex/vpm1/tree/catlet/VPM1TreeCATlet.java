package com.lanvebex.vpm1.tree.catlet;

import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.tree.vpm1psngraph.VPM1PSNTreeNode;
import com.lanvebex.vpm1.tree.catlet.view.VPM1TreeView;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The VPM1 tree CATlet: shows one VPM1 product-structure tree in a VPM1TreeView
 * and does the operations of its toolbar, navigation bar and keys against the VPM server.
 */
public class VPM1TreeCATlet extends WindowAdapter {

    private static Trace xTrace = Trace.getInstance("VPM1TreeCATlet");
    // The elements copied or cut, shared by all trees
    private static Vector clipboard = new Vector();

    // The assembly shown
    public PELeaf root = null;
    private VPM1TreeView view = null;
    // The modifications not committed yet, in order: {Boolean added, father, child}
    private Vector modifications = new Vector();

    public VPM1TreeCATlet() {
        xTrace.println("VPM1TreeCATlet::VPM1TreeCATlet");
        view = new VPM1TreeView(this);
        view.updateAssemblyNames(vpmTreeServices.getAssemblyNames());
        view.setCHList(vpmTreeServices.getConfigHandlers());
        gotoAssembly((String) vpmTreeServices.getAssemblyNames().elementAt(0));
    }

    public VPM1TreeView getView() {
        return view;
    }

    public void gotoAssembly(String assemblyName) {
        xTrace.println("VPM1TreeCATlet::gotoAssembly " + assemblyName);
        root = vpmTreeServices.getAssembly(assemblyName);
        expand(root, view.getExpandLevel());
        view.setRoot(root);
        view.activateAssemblyName(assemblyName);
        view.UpdateSelectionCount();
    }

    // Loads the children of the leaf level levels deep, under the chosen configuration handler
    public void expand(PELeaf leaf, int level) {
        xTrace.println("VPM1TreeCATlet::expand " + leaf.getName() + " " + level);
        vpmTreeServices.expand(leaf, level, view.getCH());
    }

    public void selectConfigHandler(String ch) {
        xTrace.println("VPM1TreeCATlet::selectConfigHandler");
        resetTree(ch);
    }

    // Reloads the assembly under ch, dropping what was not committed
    public void resetTree(String ch) {
        xTrace.println("VPM1TreeCATlet::resetTree");
        modifications.removeAllElements();
        view.setCH(ch);
        gotoAssembly(root.getName());
    }

    // Selects every loaded element whose name holds the text asked for
    public void locateByString() {
        xTrace.println("VPM1TreeCATlet::locateByString");
        String text = JOptionPane.showInputDialog(view, VPM1TreeLanguage.getWidgetsString("l_searchText"));
        if (text == null || text.length() == 0) {
            return;
        }
        Vector found = new Vector();
        findLoaded((PENode) root, text, found);
        if (found.size() == 0) {
            view.displayMessage(VPM1TreeLanguage.getWidgetsString("m_notFound") + " " + text);
            return;
        }
        PELeaf[] leaves = new PELeaf[found.size()];
        found.copyInto(leaves);
        view.setSelection(leaves);
        view.UpdateSelectionCount();
    }

    private void findLoaded(PENode node, String text, Vector found) {
        if (node.getName().indexOf(text) >= 0) {
            found.addElement(node);
        }
        PENode[] children = node.getChildren();
        for (int i = 0; children != null && i < children.length; i++) {
            findLoaded(children[i], text, found);
        }
    }

    public void copy() {
        xTrace.println("VPM1TreeCATlet::copy");
        PELeaf[] selection = view.getSelectionAsPELeaf();
        if (selection == null) {
            view.displayError(VPM1TreeLanguage.getWidgetsString("e_noSelection"));
            return;
        }
        clipboard = new Vector(Arrays.asList(selection));
    }

    // Copies the selected elements and takes them out of their fathers
    public void cut() {
        xTrace.println("VPM1TreeCATlet::cut");
        PELeaf[] selection = view.getSelectionAsPELeaf();
        if (selection != null && Arrays.asList(selection).contains(root)) {
            view.displayError(VPM1TreeLanguage.getWidgetsString("e_root"));
            return;
        }
        copy();
        for (int i = 0; selection != null && i < selection.length; i++) {
            replaceChild(((PENode) selection[i]).getFather(), (PENode) selection[i], null);
        }
        view.setSelection(null);
        view.UpdateSelectionCount();
    }

    // Puts copies of the copied elements under the one selected element
    public void paste() {
        xTrace.println("VPM1TreeCATlet::paste");
        PENode father = selectedForPaste();
        if (father == null) {
            return;
        }
        if (father.getChildren() == null) {
            expand(father, 1);
        }
        Vector children = new Vector(Arrays.asList(father.getChildren()));
        for (int i = 0; i < clipboard.size(); i++) {
            PENode copy = copyOf(i);
            copy.setFather(father);
            children.addElement(copy);
            modifications.addElement(new Object[] { Boolean.TRUE, father, copy });
        }
        updateChildren(father, children);
    }

    // Puts a copy of the first copied element in the place of the one selected element
    public void replace() {
        xTrace.println("VPM1TreeCATlet::replace");
        PENode old = selectedForPaste();
        if (old == null) {
            return;
        }
        if (old.getFather() == null) {
            view.displayError(VPM1TreeLanguage.getWidgetsString("e_root"));
            return;
        }
        PENode copy = copyOf(0);
        replaceChild(old.getFather(), old, copy);
        view.setSelection(new PELeaf[] { copy });
        view.UpdateSelectionCount();
    }

    // The one selected element, when something is copied; else an error and null
    private PENode selectedForPaste() {
        PELeaf[] selection = view.getSelectionAsPELeaf();
        if (clipboard.size() == 0) {
            view.displayError(VPM1TreeLanguage.getWidgetsString("e_nothingCopied"));
            return null;
        }
        if (selection == null || selection.length != 1) {
            view.displayError(VPM1TreeLanguage.getWidgetsString("e_selectOne"));
            return null;
        }
        return (PENode) selection[0];
    }

    // A copy of the i-th copied element, its children to be loaded
    private PENode copyOf(int i) {
        PENode copy = ((PENode) clipboard.elementAt(i)).PENodeClone();
        copy.setChildren(null);
        return copy;
    }

    // Puts newChild in the place of oldChild under father, or only takes oldChild out when newChild is null
    private void replaceChild(PENode father, PENode oldChild, PENode newChild) {
        Vector children = new Vector(Arrays.asList(father.getChildren()));
        int index = children.indexOf(oldChild);
        children.removeElementAt(index);
        modifications.addElement(new Object[] { Boolean.FALSE, father, oldChild });
        if (newChild != null) {
            newChild.setFather(father);
            children.insertElementAt(newChild, index);
            modifications.addElement(new Object[] { Boolean.TRUE, father, newChild });
        }
        updateChildren(father, children);
    }

    // Gives the father its new children and redraws it
    private void updateChildren(PENode father, Vector children) {
        PENode[] array = new PENode[children.size()];
        children.copyInto(array);
        father.setChildren(array);
        ((VPM1PSNTreeNode) father.getSystemProperty("PSNRep")).updateFromPELeaf(false, true);
        view.repaint();
    }

    // Sends the pending modifications to the server, in order
    public void commitModifications() {
        xTrace.println("VPM1TreeCATlet::commitModifications");
        String ch = view.getCH();
        for (int i = 0; i < modifications.size(); i++) {
            Object[] modification = (Object[]) modifications.elementAt(i);
            if (((Boolean) modification[0]).booleanValue()) {
                vpmTreeServices.addLink((PELeaf) modification[1], (PELeaf) modification[2], ch);
            } else {
                vpmTreeServices.removeLink((PELeaf) modification[1], (PELeaf) modification[2]);
            }
        }
        view.displayMessage(modifications.size() + " " + VPM1TreeLanguage.getWidgetsString("m_committed"));
        modifications.removeAllElements();
    }

    // Opens another tree in a window of its own
    public void newVPM1Tree() {
        xTrace.println("VPM1TreeCATlet::newVPM1Tree");
        VPM1TreeCATlet other = new VPM1TreeCATlet();
        Frame frame = new Frame(VPM1TreeLanguage.getWidgetsString("VPM1TreeCATlet_title"));
        frame.add(other.getView().getGUI());
        frame.addWindowListener(other);
        frame.setSize(700, 500);
        frame.setVisible(true);
    }

    // Closes the window that holds the tree
    public void closeVPM1Tree() {
        xTrace.println("VPM1TreeCATlet::closeVPM1Tree");
        view.removeListeners();
        Window window = SwingUtilities.getWindowAncestor(view);
        if (window != null) {
            window.dispose();
        }
    }

    public void windowClosing(WindowEvent e) {
        closeVPM1Tree();
    }
}
