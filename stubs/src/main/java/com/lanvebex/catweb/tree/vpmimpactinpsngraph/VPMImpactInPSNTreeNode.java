// Stand-in for a node of the CATweb portal's impact analysis: it names the elements to highlight.
package com.lanvebex.catweb.tree.vpmimpactinpsngraph;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.tree.vpmgraph.VPMTreeNode;

public class VPMImpactInPSNTreeNode extends VPMTreeNode {

    private PELeaf[] leaves;

    public VPMImpactInPSNTreeNode(PELeaf[] leaves) {
        super(null);
        this.leaves = leaves;
    }

    public PELeaf[] getPELeavesToHighlight() {
        return leaves;
    }
}
