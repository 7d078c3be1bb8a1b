// Stand-in for the CATweb portal's menu-bar entry.
package com.lanvebex.catweb.base.util;

public class MenuBarItem {

    private String label;

    public MenuBarItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
