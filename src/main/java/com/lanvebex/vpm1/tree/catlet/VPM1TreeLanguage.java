package com.lanvebex.vpm1.tree.catlet;

import java.util.ResourceBundle;

/**
 * The texts of the VPM1 tree CATlet, from the bundle VPM1TreeLanguage.properties.
 */
public class VPM1TreeLanguage {

    private static ResourceBundle bundle = ResourceBundle.getBundle("com.lanvebex.vpm1.tree.catlet.VPM1TreeLanguage");

    public static String getWidgetsString(String key) {
        return bundle.getString(key);
    }
}
