// Stand-in for the CATweb portal's menu-bar helper: one entry per driver offered for the selection.
package com.lanvebex.catweb.helpers;

import com.lanvebex.catweb.base.util.MenuBarItem;
import com.lanvebex.catweb.databackend.dataType.ApplicationDriver;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.elementPath;
import com.lanvebex.catweb.databackend.resourcemanager.ApplicationDriverManager;

import java.util.Vector;

public class ApplicationMenuBarItemHelper {

    public MenuBarItem[] menusRequestedFor(PELeaf[] targets) {
        elementPath[] types = ApplicationDriverManager.getApplicationDriverManager().askFor(targets).getChild();
        Vector drivers = new Vector();
        for (int i = 0; i < types.length; i++) {
            elementPath[] menus = types[i].getChild();
            for (int j = 0; j < menus.length; j++) {
                if (!drivers.contains(menus[j].getObject())) {
                    drivers.addElement(menus[j].getObject());
                }
            }
        }
        MenuBarItem[] items = new MenuBarItem[drivers.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new MenuBarItem(((ApplicationDriver) drivers.elementAt(i)).getName());
        }
        return items;
    }
}
