// Stand-in for the CATweb portal's comparison of two structures: lists, level by level where both sides
// are loaded, the child names found on one side only. "With base" compares with the element as the VPM
// server holds it.
package com.lanvebex.catweb.classicVPM1.appDriver;

import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CompareGraphDialog extends Dialog {

    private List differences = new List(12);

    public CompareGraphDialog(Frame frame, String comparisonType, PELeaf leaf1, PELeaf leaf2, String graphId1, String graphId2) {
        super(frame, comparisonType + ": " + VPM1CompareTreeLanguage.getWidgetsString("l_twoElements"));
        compare(leaf1, leaf2, graphId1, graphId2, "");
        listDifferences();
    }

    public CompareGraphDialog(Frame frame, String comparisonType, PELeaf leaf, String graphId) {
        super(frame, comparisonType + ": " + VPM1CompareTreeLanguage.getWidgetsString("l_withBase"));
        PENode base = new PENode(leaf.getName());
        vpmTreeServices.expand(base, 1024, (String) leaf.getSystemProperty("CH"));
        compare(leaf, base, graphId, VPM1CompareTreeLanguage.getWidgetsString("l_base"), "");
        listDifferences();
    }

    private void listDifferences() {
        if (differences.getItemCount() == 0) {
            differences.add(VPM1CompareTreeLanguage.getWidgetsString("l_noDifference"));
        }
        add(differences);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        pack();
    }

    private void compare(PELeaf leaf1, PELeaf leaf2, String name1, String name2, String path) {
        PENode[] children1 = ((PENode) leaf1).getChildren();
        PENode[] children2 = ((PENode) leaf2).getChildren();
        if (children1 == null || children2 == null) {
            return;
        }
        for (int i = 0; i < children1.length; i++) {
            PENode same = find(children2, children1[i].getName());
            if (same == null) {
                differences.add(VPM1CompareTreeLanguage.getWidgetsString("l_onlyIn") + " " + name1 + ": " + path + children1[i].getName());
            } else {
                compare(children1[i], same, name1, name2, path + children1[i].getName() + "/");
            }
        }
        for (int i = 0; i < children2.length; i++) {
            if (find(children1, children2[i].getName()) == null) {
                differences.add(VPM1CompareTreeLanguage.getWidgetsString("l_onlyIn") + " " + name2 + ": " + path + children2[i].getName());
            }
        }
    }

    private PENode find(PENode[] nodes, String name) {
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].getName().equals(name)) {
                return nodes[i];
            }
        }
        return null;
    }
}
