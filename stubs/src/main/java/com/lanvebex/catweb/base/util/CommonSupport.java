// Stand-in for the CATweb portal's common services: its main frame, its project's bookmarks, its messages.
package com.lanvebex.catweb.base.util;

import com.lanvebex.catweb.databackend.dataType.PELeaf;

import java.awt.Frame;
import java.util.Vector;

public class CommonSupport {

    private static Frame mainFrame = null;
    // The bookmarks of the project
    private static Vector bookmarks = new Vector();

    public static Frame getMainFrame() {
        if (mainFrame == null) {
            mainFrame = new Frame("CATweb");
        }
        return mainFrame;
    }

    public static void addBookmarkInProject(PELeaf[] leaves) {
        for (int i = 0; i < leaves.length; i++) {
            bookmarks.addElement(leaves[i]);
            System.out.println("Bookmarked: " + leaves[i].getName());
        }
    }

    // 1: error, 2: information
    public static void sendNonAckMessage(int type, String text) {
        System.out.println((type == 1 ? "ERROR: " : "INFO: ") + text);
    }
}
