/*
 * Builds a title-area dialog whose subclass supplies the content and a category combo, then fills
 * that combo and tracks which category the user picks. createDialogArea first lets the subclass
 * build its area, then asks for the combo, so the combo must exist by then. The combo gets a
 * default entry at index 0, followed by the categories the project's category manager returns for
 * the subclass's data type. A selection listener maps the combo index back to a category and
 * stores its ID. getObjectTypeCategoryID then reads that ID, where null stands for the default
 * entry.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaTitleAreaDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractDialogWithCategorySelection extends VelreviaTitleAreaDialog {

	private static final ILogger LOGGER = Logger.getLogger(AbstractDialogWithCategorySelection.class);
	
	protected IFrameProjectAgent projectAgent;
	private List<ObjectTypeCategory> allCategories; 
	
	private ObjectTypeCategoryID selectedCategoryID = null;

	public AbstractDialogWithCategorySelection(final Shell shell, final boolean createModificationProblemButton, final IFrameProjectAgent projectAgent) {
		super(shell, createModificationProblemButton);
		this.projectAgent = projectAgent;
	}
	
	@Override
	protected Control createDialogArea(final Composite parent) {
		final Control toReturn = createDialogArea_internal(parent);
		
		// create category choice
		final Combo categoryCombo = getCategoryCombo();
		// Kept as a field so the listener can map a combo index back to a category; combo index i
		// holds allCategories.get(i - 1).
		allCategories = projectAgent.getObjectTypeCategoriesManager().getAllCategoriesForObjectTypeSorted(getFrameDataTypeID());
		
		categoryCombo.add(ObjectTypeCategoryLabels.LABEL_DEFAULTCATEGORY);
		for(ObjectTypeCategory category : allCategories) {
			categoryCombo.add(category.getDisplayName());
		}
		// Index 0 is the default entry, which matches the initial null in selectedCategoryID.
		categoryCombo.select(0);
		categoryCombo.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(final SelectionEvent e) {
				int selectionIndex = categoryCombo.getSelectionIndex();
				
				// For example, picking the third combo item (index 2) stores
				// allCategories.get(1)'s ID, while index 0 resets the ID to null.
				if( selectionIndex == 0 ) {
					selectedCategoryID = null;
				}
				else {
					selectedCategoryID = allCategories.get(selectionIndex-1).getObjectTypeCategoryID();
				}
			}
			
			// A default selection, such as pressing Enter in the combo, is handled exactly like a
			// normal selection.
			public void widgetDefaultSelected(final SelectionEvent e) {
				widgetSelected(e);
			}
		});
		return toReturn;
	}

	/**
	 * Creates the dialog area contents; the category combo is filled afterwards.
	 * 
	 * @param parent the parent for adding components
	 * @return the dialog area contents
	 */
	abstract protected Control createDialogArea_internal(Composite parent);
	
	/**
	 * Called only after createDialogArea_internal, so it must return the combo built there;
	 * returning null makes createDialogArea fail.
	 */
	abstract protected Combo getCategoryCombo();
	
	abstract protected String getFrameDataTypeID();
	
	/**
	 * Returns null while the default entry is selected, including when the user never changed the
	 * combo.
	 */
	public ObjectTypeCategoryID getObjectTypeCategoryID() {
		return selectedCategoryID;
	}
}
