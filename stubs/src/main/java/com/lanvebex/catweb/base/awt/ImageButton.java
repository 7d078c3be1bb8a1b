// Stand-in for the CATweb portal's image button: a plain button labelled with its text.
package com.lanvebex.catweb.base.awt;

import java.awt.Button;
import java.awt.Image;

public class ImageButton extends Button {

    public ImageButton(Image image, Image pressedImage, String text) {
        super(text);
    }

    public ImageButton(Image image, Image pressedImage) {
        super();
    }
}
