// Stand-in for the CATweb portal's element: a name, which is also its id, and system properties.
package com.lanvebex.catweb.databackend.dataType;

import java.util.HashMap;

public class PELeaf {

    private String name;
    HashMap properties = new HashMap();

    public PELeaf(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Uuid getUuid() {
        return new Uuid(name);
    }

    public Object getSystemProperty(String key) {
        return properties.get(key);
    }

    public void setSystemProperty(String key, Object value) {
        properties.put(key, value);
    }

    // The element's id
    public static class Uuid {

        private String ident;

        Uuid(String ident) {
            this.ident = ident;
        }

        public String getIdent() {
            return ident;
        }
    }
}
