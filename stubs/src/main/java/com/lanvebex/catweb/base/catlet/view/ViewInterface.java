// Stand-in for the CATweb portal's interface through which it shows a CATlet's view.
package com.lanvebex.catweb.base.catlet.view;

import java.awt.Component;

public interface ViewInterface {

    Component getGUI();
}
