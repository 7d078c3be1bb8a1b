// Stand-in for the CATweb portal's listener of clicks in a tree graph.
package com.lanvebex.catweb.tree.vpmgraph;

public interface VPMTreeListener {

    void nodeClicked(VPMTreeEvent treeEvent);
}
