// Stand-in for the CATweb portal's driver manager: one driver whose menu has an item, a separator and a sub-menu.
package com.lanvebex.catweb.databackend.resourcemanager;

import com.lanvebex.catweb.databackend.dataType.ApplicationDriver;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.elementPath;

public class ApplicationDriverManager {

    private static ApplicationDriverManager manager = new ApplicationDriverManager();
    private ApplicationDriver driver = new ApplicationDriver("Report");

    public static ApplicationDriverManager getApplicationDriverManager() {
        return manager;
    }

    // The menus offered for the targets, under a child named Type
    public elementPath askFor(PELeaf[] targets) {
        elementPath[] exports = { new elementPath(0, "Text", driver, null) };
        elementPath[] menus = {
            new elementPath(0, "Properties", driver, null),
            new elementPath(elementPath.SEPARATOR, "", driver, null),
            new elementPath(elementPath.Node, "Export", driver, exports) };
        elementPath[] types = { new elementPath(elementPath.Node, "Type", null, menus) };
        return new elementPath(elementPath.Node, "Root", null, types);
    }
}
