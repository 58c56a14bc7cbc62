/*
 * Check-box action that toggles the module-side data view filters of every link content provider
 * in a shared collection, then redraws the link view. When checked, the view is registered with
 * the project's property change listener manager for filter item changes, so later filter edits
 * reach it. Unchecking deregisters it. The collection and view are stored by reference, so
 * providers added to the collection later are also toggled.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.linkview;

import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ApplyModuleFilterAction extends Action {

	private final static String MSG = Messages.getString("ApplyModuleFilterAction.ActionTitle");
	private final static ImageDescriptor IMG = Icons.getImageDescriptorForFilter();      
	
	private final Collection<ILinkContentProvider> moduleContentProviders;
	private final LinkView linkView;
			

	public ApplyModuleFilterAction(Collection<ILinkContentProvider> moduleContentProviders, LinkView linkView) {
		super(MSG , Action.AS_CHECK_BOX);
		assert moduleContentProviders != null : "moduleContentProviders must not be null";
		assert linkView != null : "linkView must not be null";
		
		setImageDescriptor(IMG);
		setToolTipText(MSG);
		
		this.moduleContentProviders = moduleContentProviders;
		this.linkView = linkView;
	}
	
	
	public void run() {
		boolean checked = isChecked();
		setChecked(checked);
		
		// Each provider is toggled, not set, so each provider's own state decides whether its
		// filters end up on or off.
		Iterator<ILinkContentProvider> i = moduleContentProviders.iterator();	
		while (i.hasNext()) {
			ILinkContentProvider cp = i.next();
			cp.toggleDataViewFilters();  
		}
		
		if (checked) {
			linkView.getProjectAgent().getPropertyChangesListenerManager().register(linkView, IFilterItem.class);
		} else {
			linkView.getProjectAgent().getPropertyChangesListenerManager().deregister(linkView, IFilterItem.class);
		}
		
		linkView.showElements();		
	}
	
}
