// Stand-in for the CATweb portal's VPM data services: the VPM server's level.
package com.lanvebex.catweb.cdmaBOM.utils;

public class vpmDataServices {

    public static String getVPMLevel() {
        return System.getProperty("vpm.level", "01.06.01");
    }
}
