// Stand-in for the CATweb portal's start: shows a VPM1 tree CATlet in the portal's main frame,
// and ends the program when that frame is closed.
package com.lanvebex.catweb;

import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.vpm1.tree.catlet.VPM1TreeCATlet;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Portal extends WindowAdapter {

    public static void main(String[] args) {
        Frame frame = CommonSupport.getMainFrame();
        frame.add(new VPM1TreeCATlet().getView().getGUI());
        frame.addWindowListener(new Portal());
        frame.setSize(800, 600);
        frame.setVisible(true);
    }

    public void windowClosing(WindowEvent e) {
        e.getWindow().dispose();
    }

    public void windowClosed(WindowEvent e) {
        System.exit(0);
    }
}
