// Stand-in for the CATweb portal's element in a structure: children null means not loaded yet.
package com.lanvebex.catweb.databackend.dataType;

import java.util.HashMap;

public class PENode extends PELeaf {

    private PENode father = null;
    private PENode[] children = null;

    public PENode(String name) {
        super(name);
    }

    public PENode PENodeClone() {
        PENode clone = new PENode(getName());
        clone.properties = new HashMap(properties);
        clone.father = father;
        clone.children = children;
        return clone;
    }

    public PENode getFather() {
        return father;
    }

    public void setFather(PENode father) {
        this.father = father;
    }

    public PENode[] getChildren() {
        return children;
    }

    public void setChildren(PENode[] children) {
        this.children = children;
    }
}
