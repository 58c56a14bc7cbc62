/*
 * Workbench presentation factory that keeps the classic presentation but supplies its own cool bar
 * and tool bar managers, each created with the flat SWT style.
 */
package com.velrevia.cockpit.frame.client.global.gui;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.internal.provisional.action.CoolBarManager2;
import org.eclipse.jface.internal.provisional.action.ICoolBarManager2;
import org.eclipse.jface.internal.provisional.action.IToolBarContributionItem;
import org.eclipse.jface.internal.provisional.action.IToolBarManager2;
import org.eclipse.jface.internal.provisional.action.ToolBarContributionItem2;
import org.eclipse.jface.internal.provisional.action.ToolBarManager2;
import org.eclipse.swt.SWT;
import org.eclipse.ui.internal.presentations.classic.WorkbenchPresentationFactoryClassic;
import org.eclipse.ui.internal.provisional.presentations.IActionBarPresentationFactory;

public class WindowsClassicPresentationFactory extends WorkbenchPresentationFactoryClassic implements
		IActionBarPresentationFactory {

	public ICoolBarManager2 createCoolBarManager() {
		return new CoolBarManager2(SWT.FLAT);
	}

	/**
	 * SWT.RIGHT places each tool item's text to the right of its image instead of below it; view
	 * tool bars use the same style.
	 */
	public IToolBarManager2 createToolBarManager() {
		return new ToolBarManager2(SWT.FLAT | SWT.RIGHT);
	}

	public IToolBarManager2 createViewToolBarManager() {
		return new ToolBarManager2(SWT.FLAT | SWT.RIGHT);
	}
	
	/**
	 * Wraps the given tool bar manager under the given id in the ToolBarContributionItem2 type.
	 */
	public IToolBarContributionItem createToolBarContributionItem(
			IToolBarManager toolBarManager, String id) {
		return new ToolBarContributionItem2(toolBarManager, id);
	}


}
