// Stand-in for the CATweb portal's graph node of a VPM1 element; expanded means its children are loaded.
package com.lanvebex.catweb.tree.vpm1psngraph;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.tree.vpmgraph.VPMTreeNode;

public class VPM1PSNTreeNode extends VPMTreeNode {

    private PELeaf leaf;

    public VPM1PSNTreeNode(PELeaf leaf) {
        super(null);
        this.leaf = leaf;
    }

    public PELeaf getPELeaf() {
        return leaf;
    }

    // The element's PSNRep is this node
    public void updatePELeafInfo() {
        leaf.setSystemProperty("PSNRep", this);
    }

    // Rebuilds the child nodes from the loaded children, a "+" marker where they are not loaded;
    // the flags are the portal graph's, this one always rebuilds the whole subtree
    public void updateFromPELeaf(boolean relayout, boolean deep) {
        PENode[] loaded = ((PENode) leaf).getChildren();
        if (loaded == null) {
            children = new VPMTreeNode[] { new VPMTreeNode(this) };
            return;
        }
        children = new VPMTreeNode[loaded.length];
        for (int i = 0; i < loaded.length; i++) {
            VPM1PSNTreeNode child = new VPM1PSNTreeNode(loaded[i]);
            child.father = this;
            child.updatePELeafInfo();
            child.updateFromPELeaf(relayout, deep);
            children[i] = child;
        }
    }

    public void setNoChildren() {
        children = new VPMTreeNode[0];
    }

    public boolean isExpanded() {
        return ((PENode) leaf).getChildren() != null;
    }
}
