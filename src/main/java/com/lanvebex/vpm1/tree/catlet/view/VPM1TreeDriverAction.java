/*
 * A Swing action that, when fired, calls actionSelected on its application driver with 0, its
 * fixed command path and the tree graph's selection at that moment.
 */
package com.lanvebex.vpm1.tree.catlet.view;

import com.lanvebex.catweb.databackend.dataType.ApplicationDriver;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class VPM1TreeDriverAction extends AbstractAction {
	
	private final VPM1TreeView view;
	
	private final ApplicationDriver driver;

	private final String[] commandPath;

	VPM1TreeDriverAction(VPM1TreeView view , ApplicationDriver driver , String[] commandPath ) {
		this.view = view;
		this.driver =  driver;
		this.commandPath = commandPath ;
	}

	public void actionPerformed(ActionEvent e) {
		driver.actionSelected(0, commandPath, view.treeGraph.getSelectionAsPELeaf());
	}
}
