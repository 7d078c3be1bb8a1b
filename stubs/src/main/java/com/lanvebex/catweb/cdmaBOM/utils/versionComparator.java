// Stand-in for the CATweb portal's comparison of dotted VPM levels.
package com.lanvebex.catweb.cdmaBOM.utils;

public class versionComparator {

    // 0: equal, 1: the first is newer, 2: the first is older
    public static int compare(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : 2;
            }
        }
        return 0;
    }
}
