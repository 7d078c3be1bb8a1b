// Stand-in for the CATweb portal's store of objects by key.
package com.lanvebex.catweb.databackend.resourcemanager;

import java.util.Hashtable;

public class dataObjectStore {

    private static Hashtable objects = new Hashtable();

    public static Object get(String key) {
        return objects.get(key);
    }

    public static Object remove(String key) {
        return objects.remove(key);
    }
}
