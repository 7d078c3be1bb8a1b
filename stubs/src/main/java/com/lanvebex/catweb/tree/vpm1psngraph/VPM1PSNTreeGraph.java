// Stand-in for the CATweb portal's VPM1 tree graph: a Canvas drawing the tree one element a row,
// with square or straight links, the selection filled and the focus framed in red.
package com.lanvebex.catweb.tree.vpm1psngraph;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.tree.vpmgraph.VPMTreeEvent;
import com.lanvebex.catweb.tree.vpmgraph.VPMTreeListener;
import com.lanvebex.catweb.tree.vpmgraph.VPMTreeNode;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.ScrollPane;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

public class VPM1PSNTreeGraph extends Canvas {

    private static final int ROW = 20;
    private static final int INDENT = 24;
    private static final int MARGIN = 10;

    private VPM1PSNTreeNode root = null;
    private int linksStyle = 2;
    private ArrayList selection = new ArrayList();
    private VPMTreeNode focus = null;
    private Vector listeners = new Vector();
    // The nodes shown, one a row, and their depths
    private Vector rows = new Vector();
    private Vector depths = new Vector();

    public VPM1PSNTreeGraph() {
        setBackground(Color.white);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void createAssembly(VPM1PSNTreeNode newRoot) {
        root = newRoot;
        reinitSel();
        focus = null;
    }

    // 2: square links, 1: straight links
    public void setLinksStyle(int style) {
        linksStyle = style;
        repaint();
    }

    public String getTreeName() {
        return root == null ? null : root.getPELeaf().getName();
    }

    public void addVPMTreeListener(VPMTreeListener listener) {
        listeners.addElement(listener);
    }

    public void removeVPMTreeListener(VPMTreeListener listener) {
        listeners.removeElement(listener);
    }

    public void reinitSel() {
        for (int i = 0; i < selection.size(); i++) {
            ((VPMTreeNode) selection.get(i)).setSelected(false);
        }
        selection.clear();
        repaint();
    }

    public void addSelection(VPMTreeNode node) {
        if (!node.isSelected()) {
            node.setSelected(true);
            selection.add(node);
        }
        repaint();
    }

    public ArrayList getSelection() {
        return selection;
    }

    // The selected elements, null when none
    public PELeaf[] getSelectionAsPELeaf() {
        Vector leaves = new Vector();
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof VPM1PSNTreeNode) {
                leaves.addElement(((VPM1PSNTreeNode) selection.get(i)).getPELeaf());
            }
        }
        if (leaves.size() == 0) {
            return null;
        }
        PELeaf[] result = new PELeaf[leaves.size()];
        leaves.copyInto(result);
        return result;
    }

    public VPMTreeNode getFocus() {
        return focus;
    }

    public void focusOnNode(VPMTreeNode node) {
        setFocus(node, true);
    }

    // With scroll, the graph is scrolled to the node
    public void setFocus(VPMTreeNode node, boolean scroll) {
        focus = node;
        if (scroll) {
            // the scroll pane takes the tree's size first
            invalidate();
            getParent().validate();
            layoutRows();
            int row = rows.indexOf(node);
            ((ScrollPane) getParent()).setScrollPosition(x(row) - MARGIN, y(row) - MARGIN);
        }
        repaint();
    }

    public void reframeTree() {
        ((ScrollPane) getParent()).setScrollPosition(0, 0);
    }

    public Dimension getPreferredSize() {
        layoutRows();
        int width = 0;
        for (int i = 0; i < rows.size(); i++) {
            width = Math.max(width, x(i) + 8 * label((VPMTreeNode) rows.elementAt(i)).length() + 16);
        }
        return new Dimension(width + MARGIN, rows.size() * ROW + 2 * MARGIN);
    }

    public void paint(Graphics g) {
        layoutRows();
        for (int i = 0; i < rows.size(); i++) {
            VPMTreeNode node = (VPMTreeNode) rows.elementAt(i);
            int x = x(i);
            int y = y(i);
            int f = rows.indexOf(node.getFather());
            if (f >= 0) {
                // the link from the father's box to the middle of this one
                int fx = x(f) + 6;
                int fy = y(f) + ROW - 4;
                if (linksStyle == 2) {
                    g.drawLine(fx, fy, fx, y + 8);
                    g.drawLine(fx, y + 8, x, y + 8);
                } else {
                    g.drawLine(fx, fy, x, y + 8);
                }
            }
            String text = label(node);
            int width = g.getFontMetrics().stringWidth(text) + 8;
            if (node.isSelected()) {
                g.setColor(new Color(0, 0, 128));
                g.fillRect(x, y, width, ROW - 4);
                g.setColor(Color.white);
            }
            g.drawString(text, x + 4, y + ROW - 8);
            g.setColor(node == focus ? Color.red : Color.black);
            g.drawRect(x, y, width, ROW - 4);
            g.setColor(Color.black);
        }
    }

    // A press selects (Ctrl adds), fires its button's event, then the selection's
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        if (e.getID() != MouseEvent.MOUSE_PRESSED) {
            return;
        }
        requestFocus();
        int row = (e.getY() - MARGIN) / ROW;
        VPMTreeNode node = (row >= 0 && row < rows.size()) ? (VPMTreeNode) rows.elementAt(row) : null;
        int button = e.getButton() == MouseEvent.BUTTON3 ? 2 : (e.getButton() == MouseEvent.BUTTON2 ? 1 : 0);
        if (button == 0 && (node == null || node instanceof VPM1PSNTreeNode)) {
            if (!e.isControlDown()) {
                reinitSel();
            }
            if (node != null) {
                addSelection(node);
                focus = node;
            }
        }
        fire(new VPMTreeEvent(node, button, e.getClickCount(), e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen()));
        fire(new VPMTreeEvent(node, 3, e.getClickCount(), e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen()));
    }

    private void fire(VPMTreeEvent event) {
        Object[] targets = listeners.toArray();
        for (int i = 0; i < targets.length; i++) {
            ((VPMTreeListener) targets[i]).nodeClicked(event);
        }
    }

    private void layoutRows() {
        Vector newRows = new Vector();
        Vector newDepths = new Vector();
        if (root != null) {
            addRows(root, 0, newRows, newDepths);
        }
        rows = newRows;
        depths = newDepths;
    }

    private void addRows(VPMTreeNode node, int depth, Vector newRows, Vector newDepths) {
        newRows.addElement(node);
        newDepths.addElement(Integer.valueOf(depth));
        VPMTreeNode[] children = node.getChildren();
        for (int i = 0; i < children.length; i++) {
            addRows(children[i], depth + 1, newRows, newDepths);
        }
    }

    private int x(int row) {
        return MARGIN + INDENT * ((Integer) depths.elementAt(row)).intValue();
    }

    private int y(int row) {
        return MARGIN + ROW * row;
    }

    private String label(VPMTreeNode node) {
        return node instanceof VPM1PSNTreeNode ? ((VPM1PSNTreeNode) node).getPELeaf().getName() : "+";
    }
}
