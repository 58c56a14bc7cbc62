/*
 * Acts as a details provider that shows nothing. It creates no control and no toolbar, cannot
 * edit, ignores requests to show or stop showing an element, and accepts every item. Its title
 * comes from a message key, and its image is one shared icon.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.provider;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.views.details.DetailsViewResources;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPartSite;

public class EmptyDetailsProvider implements IDetailsProvider {

	/**
	 * Created once when the class loads and shared by all instances, so getImage returns this same
	 * object whatever item it is given.
	 */
	private static Image detailImage = FramePlugin.getImageDescriptor("Details.gif").createImage(); //$NON-NLS-1$

	public EmptyDetailsProvider()  {
		super();
	}

	@Override
	public Control createPartControl(final Composite parent, final IWorkbenchPartSite site, final IMemento memento, final DetailsViewResources resources) {
		// No control is built, so this provider adds nothing to the parent composite.
		return null;
	}

	@Override
	public IAction[] getToolbarActions() {
		return null;
	}

	@Override
	public String getTitle(final ICockpitProjectData itemToBeDisplayed) {
		return Messages.getString("EmptyDetailsProvider.1"); //$NON-NLS-1$
	}

	@Override
	public Image getImage(final ICockpitProjectData itemToBeDisplayed) {
		return detailImage;
	}

	@Override
	public boolean isEditEnabled() {
		return false;
	}

	@Override
	public void edit() {
	}

	@Override
	public void showElement(final ICockpitProjectData elementToShow) {
	}

	@Override
	public void stopShowingElement() {
	}

	@Override
	public String getID() {
		// A fixed ID, so every instance of this class reports the same ID.
		return "frame.detailsprovider.empty"; //$NON-NLS-1$
	}

	@Override
	public boolean canBeDisplayed(final ICockpitProjectData item) {
		// Returns true for any argument, including null, without looking at the item.
		return true;
	}

	@Override
	public IAction getEditAction() {
		return null;
	}
	
	@Override
	public Collection<Class<?>> getDataTypesThatTriggerRefresh() {
		// Empty sets mean no data type change refreshes this provider or registers it for property
		// change events.
		return Collections.emptySet();
	}
	
	@Override
	public Collection<Class<?>> getDataTypesToBeRegisteredForPropertyChangeEvents() {
		return Collections.emptySet();
	}
}
