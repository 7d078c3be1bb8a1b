// Stand-in for the CATweb portal's bordered panel: a Panel with a titled border that wide.
package com.lanvebex.catweb.base.awt;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class BorderPanel extends Panel {

    private int width;
    private String title = "";

    public BorderPanel(int width) {
        this.width = width;
    }

    public void setDALBorder(String title) {
        this.title = title;
    }

    public Insets getInsets() {
        return new Insets(width + 16, width + 2, width + 2, width + 2);
    }

    public void paint(Graphics g) {
        g.drawRect(width, width + 7, getWidth() - 2 * width - 1, getHeight() - 2 * width - 8);
        g.clearRect(width + 8, 0, g.getFontMetrics().stringWidth(title) + 8, 16);
        g.drawString(title, width + 12, 12);
    }
}
