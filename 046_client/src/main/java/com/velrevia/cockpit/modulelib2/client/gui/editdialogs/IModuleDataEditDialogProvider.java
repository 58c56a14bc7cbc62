package com.velrevia.cockpit.modulelib2.client.gui.editdialogs;

import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.ui.IModificationProblem;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Common interface for dialogs adding or editing the properties of one or more COCKPIT objects.
 */
public interface IModuleDataEditDialogProvider {

	/** 
	 * Creates the dialog area.
	 * @param parent Parent of this dialog area.
	 * @return Root control of this dialog area.
	 */
	public Control createDialogArea(Composite parent);

	/**
	 * Commit method to be called by the OK-button.
	 * @return true if ok or false if ok shall not be pressed
	 */
	public boolean okPressed();
	
	/**
	 * Commit method to be called by the Cancel-button.
	 */
	public void dialogCanceled();
	
	/** 
	 * Getter for the name of the attribute property page.
	 * @return Name of the property page for use in the GUI.
	 */
	public String getPropertyName();

	/**
	 * Getter for the image of the attribute property page.
	 * @return Image of the property page for use in the GUI.
	 */
	public Image getPropertyImage();
	
	/**
	 * Getter for the image descriptor of the attribute property page.
	 * @return Image descriptor of the property page for use in the GUI.
	 */
	public ImageDescriptor getPropertyImageDescriptor();

	/**
	 * Getter for the dialog image descriptor.
	 * @return the ImageDescriptor to be used for the creation dialog
	 */
	public ImageDescriptor getDialogImageDescriptor();

	/**
	 * Getter for the dialog image.
	 * The resulting image should NEVER be disposed manually by the call.
	 * @return the image to be used for the creation dialog
	 */
	public Image getDialogImage();


	/**
	 * Initializes the data provider.
	 * 
	 * @param itemsForCommonTab
	 * @param itemsForDetailsTab
	 * @return a modification problem, if initialization of the dialog is not possible because there are properties
	 *         shared by the selected elements, that cannot be edited together (e.g. different project roles in different projects).
	 */
	public IModificationProblem initialiseAdapter(IModuleData[] itemsForCommonTab, IModuleData[] itemsForDetailsTab);
	
	
	/**
	 * sets an object to receive callbacks upon changes to the state of the
	 * adapter
	 * 
	 * @param callback
	 */
	public void setCallback(IEditDialogErrorCallback callback);
}
