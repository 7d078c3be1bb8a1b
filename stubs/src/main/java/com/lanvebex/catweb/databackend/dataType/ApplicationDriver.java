// Stand-in for a CATweb portal application driver: reports the command chosen in its menu.
package com.lanvebex.catweb.databackend.dataType;

public class ApplicationDriver {

    private String name;

    public ApplicationDriver(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void actionSelected(int mode, String[] commandPath, PELeaf[] targets) {
        StringBuilder text = new StringBuilder(name + ": " + String.join("/", commandPath) + " on");
        for (int i = 0; targets != null && i < targets.length; i++) {
            text.append(" ").append(targets[i].getName());
        }
        System.out.println(text);
    }
}
