package com.velrevia.cockpit.modulelib2.client.gui.editdialogs;

import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Common interface for dialogs adding or editing the properties of one or more COCKPIT objects.
 */
public interface IModuleDataPropertyDialogProvider {
	/**
	 * Getter for the cockpit data type description, according to the kind of objects this dialog provides operations for
	 * @return cockpit data type description
	 */
	public IModuleDataTypeDescriptionForFrame getCockpitDataType();
	/**
	 * Getter for the cockpit data type id, according to the kind of objects this dialog provides operations for
	 * @return cockpit data type id
	 */
	public String getDataTypeID();
	/**
	 * Getter for the data class, according to the kind of objects this dialog provides operations for
	 */
	public Class getDataClass();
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
	 * Creates the dialog area.
	 * @param parent Parent of this dialog area.
	 * @return Root control of this dialog area.
	 */
	public Composite createEditPage(Composite parent);
	
	/**
	 * Provides the initialization objects/selection for the property pages properly.
	 * @param itemsForCommonTab
	 * @param itemsForDetailsTab
	 * @return a modification problem, if initialization of the dialog is not possible because there are properties
	 *         shared by the selected elements, that cannot be edited together (e.g. different project roles in different projects).
	 */
	public IModificationProblem setItems(IModuleData[] itemsForCommonTab, IModuleData[] itemsForDetailsTab);

	/**
	 * Getter for the information, whether editing is possible if multiple objects are selected.  
	 * @return If <code>true</code> multiple editing is possible.
	 */
	public boolean isMultipleEditPossible();
	
	/**
	 * Method to be called when the changes should be cancelled.
	 */
	public void cancelChanges1();
	
	/**
	 * Method to be called when the changes should be committed.
	 */
	public void commitChanges1();

	/**
	 * Requests commit operation from the data provider. All pending modifications are communicated.
	 * This could be a time consuming task.
	 * @return a collection of modification problems.
	 * If the resulting collection is empty, the modification was successful.
	 * It is permitted that the resulting collection contains a modification problem whose
	 * modification list is empty. This can be used to report general problems that
	 * are not local to a single modification.
	 */
	public Collection<IModificationProblem> requestCommit();
	
	/**
	 * Requests rollback of the commit previously requested.
	 * If possible, data should be restored to the state before the last call
	 * to requestCommit(). 
	 */
	public void rollbackCommitRequest();

	/**
	 * Whether this provider has properties to offer for the given item.
	 */
	public boolean providesPropertiesFor(IModuleData moduleData);

}
