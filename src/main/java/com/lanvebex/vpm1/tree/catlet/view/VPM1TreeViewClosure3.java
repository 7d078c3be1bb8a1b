package com.lanvebex.vpm1.tree.catlet.view;

import com.lanvebex.catweb.databackend.dataType.ApplicationDriver;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class VPM1TreeViewClosure3 extends AbstractAction {
	
	private final VPM1TreeView view;
	
	private final ApplicationDriver api_target;

	private final String[] array_evt;

	VPM1TreeViewClosure3(VPM1TreeView view , ApplicationDriver api_target , String[] array_evt ) {
		this.view = view;
		this.api_target =  api_target;
		this.array_evt = array_evt ;
	}

	public void actionPerformed(ActionEvent e) {
		api_target.actionSelected(0, array_evt, view.treeGraph.getSelectionAsPELeaf());
	}
}
