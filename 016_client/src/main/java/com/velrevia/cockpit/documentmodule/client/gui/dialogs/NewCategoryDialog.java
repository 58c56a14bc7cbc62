/*
 * Asks for the name of a new Category, created in the constructor for the model controller's
 * project. The name field is built from the category name's value range helper. Each text change
 * runs the field's own check and a duplicate test against existingCategories, and the result
 * enables or disables OK. okPressed reads the field before the dialog closes, and getCategory
 * returns the created category.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import de.welreren.lib.util.gui.elements.UIETextField;

import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class NewCategoryDialog extends TitleAreaDialog implements ModifyListener{
	private final Collection existingCategories;
	private Category category = null;
	private final UIETextField name;
	
	public NewCategoryDialog( Shell parentShell, IModelController modelCtrl, Collection existingCategories ){
		super( parentShell );
		this.existingCategories = existingCategories;
		this.category = new Category();
		this.category.setProjectUID(modelCtrl.getProjectUID());
		
		this.name = new UIETextField(
				Messages.getString("DocumentContainer.CATEGORY_NAME"), this.category.getName().getValueRangeHelper()); //$NON-NLS-1$
	}
	
	protected Control createDialogArea(Composite parent) {
		parent.getShell().setText( Messages.getString("NewCategoryDialog.Title") ); //$NON-NLS-1$
		setTitle( Messages.getString("NewCategoryDialog.Title")); //$NON-NLS-1$
		setMessage( Messages.getString("NewCategoryDialog.Message")); //$NON-NLS-1$

		Composite editArea = new Composite( parent, SWT.NONE );
        GridLayout layout = new GridLayout();
        // Five grid columns: the label takes one, and the field is given a span of three.
        layout.numColumns = 5;
        editArea.setLayout( layout);
        GridData gridData = new GridData( GridData.FILL_BOTH );
        editArea.setLayoutData( gridData);

        Label labelURL = new Label( editArea, SWT.NONE );    
    	labelURL.setText( Messages.getString("DocumentContainer.CATEGORY_NAME") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
    	
    	Control widget = this.name.getControl(editArea);
    	gridData = new GridData( GridData.FILL_HORIZONTAL );
        
		gridData.horizontalSpan = 3;
		widget.setLayoutData(gridData);
    	
        // The modify listener is added only after setValues, so filling the field does not reach
        // modifyText through this listener.
        setValues();
        this.name.addModifyListener(this);

		return editArea;
	}

    @Override
    protected void createButtonsForButtonBar(Composite parent){
    	super.createButtonsForButtonBar(parent);	
		handleModifications(null, false);
	}

	private void setValues() {
		name.setValue();
	}

	private void getValues() {
		name.getValue();
	}

	public void modifyText(ModifyEvent e) {
		handleModifications(e, true);
	}
	
	/**
	 * Joins the field's own error text and the duplicate message. An empty result restores the
	 * default message and enables OK; anything else disables OK. The name is trimmed before the
	 * duplicate test, so " Foo " counts as "Foo".
	 */
	private void handleModifications(ModifyEvent e, boolean showErrorMessage) {
		String checkResult = ""; //$NON-NLS-1$
				
		String name_text = this.name.checkCurrentValue();
		if (name_text != null) {
			checkResult += name_text;
		}		
		
		String currentCategory = this.name.getCurrentValue().trim();
		if(this.existingCategories.contains(currentCategory)){
			checkResult += Messages.getString("NewCategory.CategoryAlreadyExists"); //$NON-NLS-1$
		}
		
		if (checkResult.equals("")) { //$NON-NLS-1$
			if (showErrorMessage) {
				setMessage( Messages.getString("NewCategoryDialog.Message")); //$NON-NLS-1$
			}
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		} else {
			if (showErrorMessage) {
				setMessage(checkResult, IMessageProvider.ERROR);
			}
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}

	}
	
	@Override
	protected void okPressed(){
		// Dialog.okPressed closes the dialog, so the field's value is read first.
		this.getValues();
		super.okPressed();
	}

	public Category getCategory() {
		return this.category;
	}
}
