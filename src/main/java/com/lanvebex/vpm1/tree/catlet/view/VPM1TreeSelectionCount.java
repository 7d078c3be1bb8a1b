/*
 * An AWT canvas that paints the view's selection count and its label, with a grey-then-white
 * divider line just left of countStatusWidth.
 */
package com.lanvebex.vpm1.tree.catlet.view;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

class VPM1TreeSelectionCount extends Canvas {

	private final VPM1TreeView view;

	private final int countStatusWidth;

	VPM1TreeSelectionCount(VPM1TreeView view , int countStatusWidth ) {
		this.view = view;
		this.countStatusWidth = countStatusWidth ;
	}
	
	public void paint( Graphics g )
	{
		g.setColor( Color.GRAY );
		g.drawLine( countStatusWidth - 2, 0, countStatusWidth - 2, 15 );
		g.setColor( Color.WHITE );
		g.drawLine( countStatusWidth - 1, 0, countStatusWidth - 1, 15 );
		g.setColor( Color.BLACK );
		// The baseline sits one font size down, so the text's ascent fits inside the canvas top.
		g.drawString( " " + view.nSelectionCount + "  " + view.l_selection_count, 0, getFont().getSize() );
	}
}
