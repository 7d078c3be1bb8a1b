// Stand-in for the CATweb portal's tree services: the key of a selection stored for the next expansion.
package com.lanvebex.catweb.databackend.resourcemanager;

public class TreeServices {

    // Set by the portal; none here
    public static String expandSelectionKey = null;
}
