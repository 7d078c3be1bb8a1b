package com.lanvebex.vpm1.tree.catlet.view;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

class VPM1TreeViewClosure2 extends Canvas {

	private final VPM1TreeView view;

	VPM1TreeViewClosure2(VPM1TreeView view) {
		this.view = view;
	}
	
	
	public void paint(Graphics call_g) {
		call_g.setColor(Color.GRAY);
		call_g.drawLine(0, 0, 0, 15);
		call_g.setColor(Color.WHITE);
		call_g.drawLine(1, 0, 1, 15);
		call_g.setColor(Color.BLACK);
		call_g.drawString( "     " + view.l_statusbar_title, 0, getFont().getSize() );
	}
}
