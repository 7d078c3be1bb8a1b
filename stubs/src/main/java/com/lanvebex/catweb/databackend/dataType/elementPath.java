// Stand-in for the CATweb portal's menu path: a tree of nodes, separators and items.
package com.lanvebex.catweb.databackend.dataType;

public class elementPath {

    public static final int Node = 1;
    public static final int SEPARATOR = 2;

    private int type;
    private String name;
    private Object object;
    private elementPath[] child;

    // type 0 is an item
    public elementPath(int type, String name, Object object, elementPath[] child) {
        this.type = type;
        this.name = name;
        this.object = object;
        this.child = child;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    public elementPath[] getChild() {
        return child;
    }

    public boolean isEnabled() {
        return true;
    }
}
