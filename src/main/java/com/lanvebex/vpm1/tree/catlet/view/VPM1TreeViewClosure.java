package com.lanvebex.vpm1.tree.catlet.view;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

class VPM1TreeViewClosure extends Canvas {

	private final VPM1TreeView view;

	private final int countStatusWidth;

	VPM1TreeViewClosure(VPM1TreeView view , int countStatusWidth ) {
		this.view = view;
		this.countStatusWidth = countStatusWidth ;
	}
	
	public void paint( Graphics call_g )
	{
		call_g.setColor( Color.GRAY );
		call_g.drawLine( countStatusWidth - 2, 0, countStatusWidth - 2, 15 );
		call_g.setColor( Color.WHITE );
		call_g.drawLine( countStatusWidth - 1, 0, countStatusWidth - 1, 15 );
		call_g.setColor( Color.BLACK );
		call_g.drawString( " " + view.nSelectionCount + "  " + view.l_selection_count, 0, getFont().getSize() );
	}
}
