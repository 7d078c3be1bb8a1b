/*
 * Keeps one graphic option, whether tree links are drawn square, in the user preferences node for
 * this package, defaulting to true when nothing is saved. Each getGUI call reloads the saved value
 * and builds a new dialog with a checkbox set to it. OK stores the checkbox state in the field and
 * the preferences.
 */
package com.lanvebex.vpm1.tree.catlet.view;

import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.vpm1.tree.catlet.VPM1TreeLanguage;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

/**
 * The saved graphic options of the tree, and the dialog that changes them.
 */
public class VPM1TreeSettings extends WindowAdapter implements ActionListener {

    private static Trace xTrace = Trace.getInstance("VPM1TreeSettings");
    /**
     * Static, so a value saved through one instance is read by the readSettings of every other.
     */
    private static Preferences preferences = Preferences.userNodeForPackage(VPM1TreeSettings.class);

    public boolean squareLinksRequired = true;
    private Dialog dialog = null;
    private Checkbox squareLinksBox = null;

    public void readSettings() {
        xTrace.println("VPM1TreeSettings::readSettings");
        squareLinksRequired = preferences.getBoolean("squareLinksRequired", true);
    }

    // A modal dialog: OK saves the choice
    public Dialog getGUI(Frame frame) {
        xTrace.println("VPM1TreeSettings::getGUI");
        readSettings();
        // Modal, so showing the returned dialog blocks until OK or closing the window disposes it.
        dialog = new Dialog(frame, VPM1TreeLanguage.getWidgetsString("l_settings_title"), true);
        dialog.setLayout(new FlowLayout());
        squareLinksBox = new Checkbox(VPM1TreeLanguage.getWidgetsString("l_squareLinks"), squareLinksRequired);
        Button okButton = new Button("OK");
        okButton.addActionListener(this);
        dialog.add(squareLinksBox);
        dialog.add(okButton);
        dialog.addWindowListener(this);
        dialog.pack();
        return dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        xTrace.println("VPM1TreeSettings::actionPerformed");
        squareLinksRequired = squareLinksBox.getState();
        preferences.putBoolean("squareLinksRequired", squareLinksRequired);
        dialog.dispose();
    }

    /**
     * Closing without OK saves nothing, leaving the field at the value getGUI just read.
     */
    public void windowClosing(WindowEvent evt) {
        dialog.dispose();
    }
}
