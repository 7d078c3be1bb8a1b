// Stand-in for the CATweb portal's click in a tree graph: button 0 left, 1 middle, 2 right; 3 = the selection changed.
package com.lanvebex.catweb.tree.vpmgraph;

public class VPMTreeEvent {

    private Object clickedObject;
    private int clickedButton;
    private int clickCount;
    private int x;
    private int y;
    private int absX;
    private int absY;

    // x, y in the graph; absX, absY on the screen
    public VPMTreeEvent(Object clickedObject, int clickedButton, int clickCount, int x, int y, int absX, int absY) {
        this.clickedObject = clickedObject;
        this.clickedButton = clickedButton;
        this.clickCount = clickCount;
        this.x = x;
        this.y = y;
        this.absX = absX;
        this.absY = absY;
    }

    public Object getClickedObject() {
        return clickedObject;
    }

    public int getClickedButton() {
        return clickedButton;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getAbsX() {
        return absX;
    }

    public int getAbsY() {
        return absY;
    }
}
