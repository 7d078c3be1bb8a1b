// Stand-in for the CATweb portal's colours: every name gets the system's dialog colour.
package com.lanvebex.catweb.base.awt;

import java.awt.Color;
import java.awt.SystemColor;

public class PortalColors {

    public static Color getColor(String name) {
        return SystemColor.control;
    }
}
