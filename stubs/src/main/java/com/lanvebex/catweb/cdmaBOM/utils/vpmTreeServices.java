// Stand-in for the VPM server behind the CATweb portal. It reads -Dvpm.data (default stubs/vpm1-data.txt):
// one element a line, indented two spaces a level under its father; a line ending [A,B] is a link in the
// configuration handlers A and B only. Top-level elements are the assemblies. An element's id is its name.
// The data stays in memory while the program runs; the file is not written.
package com.lanvebex.catweb.cdmaBOM.utils;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class vpmTreeServices {

    private static Vector assemblies = null;
    private static Vector handlers = new Vector();
    // element name -> its links, each {child name, handlers or null for every one}
    private static Hashtable links = new Hashtable();

    private static void load() {
        if (assemblies != null) {
            return;
        }
        assemblies = new Vector();
        List lines;
        try {
            lines = Files.readAllLines(Paths.get(System.getProperty("vpm.data", "stubs/vpm1-data.txt")));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Vector fathers = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            String name = line.trim();
            if (name.length() == 0) {
                continue;
            }
            int level = line.indexOf(name) / 2;
            String chs = null;
            if (name.endsWith("]")) {
                chs = name.substring(name.indexOf('[') + 1, name.length() - 1);
                name = name.substring(0, name.indexOf('[')).trim();
                String[] names = chs.split(",");
                for (int j = 0; j < names.length; j++) {
                    if (!handlers.contains(names[j])) {
                        handlers.addElement(names[j]);
                    }
                }
            }
            fathers.setSize(level);
            fathers.addElement(name);
            if (level == 0) {
                assemblies.addElement(name);
            } else {
                linksOf((String) fathers.elementAt(level - 1)).addElement(new String[] { name, chs });
            }
        }
    }

    private static Vector linksOf(String name) {
        if (links.get(name) == null) {
            links.put(name, new Vector());
        }
        return (Vector) links.get(name);
    }

    public static Vector getAssemblyNames() {
        load();
        return assemblies;
    }

    public static String[] getConfigHandlers() {
        load();
        return (String[]) handlers.toArray(new String[0]);
    }

    // The assembly, its children not loaded
    public static PENode getAssembly(String name) {
        return new PENode(name);
    }

    // Loads the leaf's children level levels deep, with the links in the handler ch (null: all links)
    public static void expand(PELeaf leaf, int level, String ch) {
        load();
        if (level <= 0) {
            return;
        }
        leaf.setSystemProperty("CH", ch);
        Vector children = new Vector();
        Vector linksOfLeaf = linksOf(leaf.getName());
        for (int i = 0; i < linksOfLeaf.size(); i++) {
            String[] link = (String[]) linksOfLeaf.elementAt(i);
            if (ch == null || link[1] == null || ("," + link[1] + ",").indexOf("," + ch + ",") >= 0) {
                PENode child = new PENode(link[0]);
                child.setFather((PENode) leaf);
                expand(child, level - 1, ch);
                children.addElement(child);
            }
        }
        PENode[] result = new PENode[children.size()];
        children.copyInto(result);
        ((PENode) leaf).setChildren(result);
    }

    // A link from father to child in the handler ch (null: every one)
    public static void addLink(PELeaf father, PELeaf child, String ch) {
        linksOf(father.getName()).addElement(new String[] { child.getName(), ch });
    }

    public static void removeLink(PELeaf father, PELeaf child) {
        Vector linksOfFather = linksOf(father.getName());
        for (int i = 0; i < linksOfFather.size(); i++) {
            if (((String[]) linksOfFather.elementAt(i))[0].equals(child.getName())) {
                linksOfFather.removeElementAt(i);
                return;
            }
        }
    }

    public static PELeaf getRootNode(PELeaf leaf) {
        PENode node = (PENode) leaf;
        while (node.getFather() != null) {
            node = node.getFather();
        }
        return node;
    }

    // An assembly's graph id is its name
    public static String getGraphId(PELeaf root) {
        return root.getUuid().getIdent();
    }
}
