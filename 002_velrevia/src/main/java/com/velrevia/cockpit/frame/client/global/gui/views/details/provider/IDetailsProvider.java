package com.velrevia.cockpit.frame.client.global.gui.views.details.provider;

import com.velrevia.cockpit.frame.client.global.gui.views.details.DetailsViewResources;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * An <code>IDetailsProvider</code> is responsible for displaying the details of a cockpit project data item
 * in the details view.
 * <p>
 * Each <code>IDetailsProvider</code> is identified by a unique ID.
 */
public interface IDetailsProvider {

	/**
	 * These are plain colour values. RGB holds no system resource, so nothing needs disposing,
	 * unlike a Color built from it.
	 */
	public static final RGB highlightColourValue = new RGB(200,200,255);
	/**
	 * Shared by all details providers through the interface.
	 */
	public static final RGB footerColourValue = new RGB(245, 247, 250);

	/**
	 * Creates a SWT Composite and places all SWT elements of this <code>IDetailsProvider</code> inside. 
	 * 
	 * @param parent the parent composite
	 * @param site the site of the containing view
	 * @param memento the memento object from which any settings may be loaded
	 * @param resources the shared resources the <code>IDetailsProvider</code> may use
	 * @return  the control for this providers part
	 */
	public Control createPartControl(Composite parent, IWorkbenchPartSite site, IMemento memento, DetailsViewResources resources) ;
	
	/**
	 * Returns the members of the toolbar of this <code>IDetailsProvider</code>. A <code>null</code> value can be
	 * returned, if the toolbar has no elements.
	 * 
	 * @return the actions in the toolbar
	 */
	public IAction[] getToolbarActions() ;

	/**
	 * This method is invoked to get the title of the Details View. This can be used to identify the item
	 * displayed.
	 * 
	 * @param elementToShow the element that is currently selected in the Project Tree.
	 */
	public String getTitle(ICockpitProjectData elementToShow);	
	
	/**
	 * This method is invoked to get the image of the Details View. This may be used to identify the item
	 * displayed. The value <code>null</code> may be returned if there is no image.
	 * 
	 * @param elementToShow the element that is currently selected in the Project Tree.
	 */
	public Image getImage(ICockpitProjectData elementToShow);
	
	/**
	 * This method is invoked to determine, whether the edit action may be used.
	 * 
	 * @see #getEditAction()
	 * @see #edit()
	 */
	public boolean isEditEnabled();

	/**
	 * Returns the action that should be used for editing, or <code>null</code> if there is none.
	 * 
	 * @see #isEditEnabled()
	 * @see #edit()
	 */
	public IAction getEditAction();

	/**
	 * This method is invoked, when the user chooses to edit the displayed element.
	 * 
	 * @see #isEditEnabled()
	 * @see #getEditAction()
	 */
	public void edit();

	/**
	 * This method is invoked to allow the <code>IDetailsProvider</code> to show an element.
	 * <p>
	 * This may be the same element that is already displayed. This way the <code>IDetailsProvider</code> must be
	 * able to refresh the data displayed.
	 * 
	 * @param elementToShow the element to show
	 */
	public void showElement(ICockpitProjectData elementToShow);
	
	/**
	 * This is called, when the element is no longer shown by this <code>IDetailsProvider</code>.
	 */
	public void stopShowingElement();
	
	/**
	 * Each <code>IDetailsProvider</code> must have a unique ID so it can be identified.
	 * 
	 * @return the ID of this details provider
	 */
	public String getID();
	
	/** 
	 * Can be used to decide, whether this Details Provider can be used to display some data or not.
	 * 
	 * @param item the item to display
	 * @return <code>true</code> if the item can be displayed
	 */
	public boolean canBeDisplayed(ICockpitProjectData item);
	
	/**
	 * Returns a collection of data types for which this details provider wants to be refreshed. This collection might be empty.
	 * 
	 * @return the data types that trigger a refresh
	 */
	public Collection<Class<?>> getDataTypesThatTriggerRefresh();
	
	/**
	 * Returns a collection of data types for whose properties this details provider wants to receive property change events.
	 * This collection might be empty.
	 *  
	 * @return the data types to be registered for property change events
	 */
	public Collection<Class<?>> getDataTypesToBeRegisteredForPropertyChangeEvents();
}
