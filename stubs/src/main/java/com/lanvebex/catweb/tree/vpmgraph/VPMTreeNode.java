// Stand-in for the CATweb portal's tree graph node; a plain one is the "+" marker of children not loaded yet.
package com.lanvebex.catweb.tree.vpmgraph;

import java.util.Vector;

public class VPMTreeNode {

    protected VPMTreeNode father;
    protected VPMTreeNode[] children = new VPMTreeNode[0];
    private boolean selected = false;

    public VPMTreeNode(VPMTreeNode father) {
        this.father = father;
    }

    public VPMTreeNode getFather() {
        return father;
    }

    public VPMTreeNode[] getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void cutChild(VPMTreeNode child) {
        Vector kept = new Vector();
        for (int i = 0; i < children.length; i++) {
            if (children[i] != child) {
                kept.addElement(children[i]);
            }
        }
        children = new VPMTreeNode[kept.size()];
        kept.copyInto(children);
    }
}
