// Stand-in for the CATweb portal's image loader.
package com.lanvebex.catweb.tools.awt;

import java.awt.Image;
import java.awt.Toolkit;

public class ImageLoader {

    // The image of a class-path resource
    public static Image loadImagefromClassRoot(String path) {
        return Toolkit.getDefaultToolkit().getImage(ImageLoader.class.getResource("/" + path));
    }
}
