/*
 * An AWT canvas that paints the view's status-bar title, indented by five spaces, after a
 * grey-then-white divider along its left edge.
 */
package com.lanvebex.vpm1.tree.catlet.view;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

class VPM1TreeStatusTitle extends Canvas {

	private final VPM1TreeView view;

	VPM1TreeStatusTitle(VPM1TreeView view) {
		this.view = view;
	}
	
	
	public void paint(Graphics g) {
		g.setColor(Color.GRAY);
		g.drawLine(0, 0, 0, 15);
		g.setColor(Color.WHITE);
		g.drawLine(1, 0, 1, 15);
		g.setColor(Color.BLACK);
		g.drawString( "     " + view.l_statusbar_title, 0, getFont().getSize() );
	}
}
