/*
 * Shows the help text from the language bundle in a read-only, vertically scrolling text area
 * inside a dialog owned by the frame given to the constructor.
 */
package com.lanvebex.vpm1.tree.catlet.view;

import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.vpm1.tree.catlet.VPM1TreeLanguage;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The help window: what the buttons and keys of the tree do.
 */
public class VPM1TreeHelp extends WindowAdapter {

    private static Trace xTrace = Trace.getInstance("VPM1TreeHelp");

    private Frame frame;
    private Dialog dialog = null;

    public VPM1TreeHelp(Frame frame) {
        this.frame = frame;
    }

    // Shows the help window
    public Dialog getGUI() {
        xTrace.println("VPM1TreeHelp::getGUI");
        // Built once and kept, so later calls show the same dialog again.
        if (dialog == null) {
            dialog = new Dialog(frame, VPM1TreeLanguage.getWidgetsString("help_title"));
            TextArea text = new TextArea(VPM1TreeLanguage.getWidgetsString("help_text"), 26, 80, TextArea.SCROLLBARS_VERTICAL_ONLY);
            text.setEditable(false);
            dialog.add(text);
            dialog.addWindowListener(this);
            dialog.pack();
        }
        dialog.setVisible(true);
        return dialog;
    }

    public void windowClosing(WindowEvent evt) {
        // Only hides the dialog, keeping it for the next getGUI call; dialog is set here because
        // this listener is added only in getGUI.
        dialog.setVisible(false);
    }
}
