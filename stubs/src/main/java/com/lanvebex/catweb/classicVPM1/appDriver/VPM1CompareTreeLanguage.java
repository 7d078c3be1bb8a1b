// Stand-in for the CATweb portal's texts of the tree comparison.
package com.lanvebex.catweb.classicVPM1.appDriver;

import java.util.ResourceBundle;

public class VPM1CompareTreeLanguage {

    public static String getWidgetsString(String key) {
        return ResourceBundle.getBundle("com.lanvebex.catweb.classicVPM1.appDriver.VPM1CompareTreeLanguage").getString(key);
    }
}
