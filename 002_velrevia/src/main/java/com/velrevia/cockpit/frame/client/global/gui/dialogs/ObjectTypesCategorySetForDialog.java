/*
 * Builds the edit rows for one object type category inside a properties dialog, laid out in a
 * three-column grid: an ID text, a display-name text, and an icon preview with a chooser button.
 * One constructor prepares a new category for a given cockpit data type with an editable ID; the
 * other fills the rows from an existing category and makes the ID editable only on request. Text
 * edits are mirrored into humanReadableID and displayName, and then valueChanged marks the set as
 * changed, validates both values through the project's category manager and reports the result to
 * the dialog. The chosen icon arrives as an in-memory PNG from IconChooserDialog, and the preview
 * Image is released when the rows' composite is disposed.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.IObjectTypeCategoryModifier;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Provides a page of labeled edit fields for a
 * <code>ObjectTypeCategory</code> to be maintained in a dialog.
 */
public class ObjectTypesCategorySetForDialog implements DisposeListener {

	/**
	 * Serves both as the target edge for IconChooserDialog's scaling and as the preview label's
	 * size hint, so a chosen icon fills the preview exactly.
	 */
	private static final int ICON_SIZE_X_Y_IN_PIXEL = 16;

	private static final ILogger logger = Logger
			.getLogger(ObjectTypesCategorySetForDialog.class);

	private final IFrameProjectAgent projectAgent;
	/**
	 * Null for a new category; createRowSet and valueChanged branch on this.
	 */
	private ObjectTypeCategory category;

	private final IPropertiesDialog dialog;

	/**
	 * Set by any text edit and never reset after construction.
	 */
	private boolean hasChanges;

	private String errorMessage;

	private Composite base;
	private Text txtID;
	private Text txtDisplayName;
	private Image icon;
	/**
	 * Null until an icon is chosen, and set back to null when a later choice is cancelled or
	 * fails.
	 */
	private IStreamResource iconStreamResource;
	
	private String humanReadableID = "";
	private String displayName = "";

	/**
	 * The controls toggled together by setEnabled; the labels and the preview are not in it.
	 */
	private final Collection<Control> controls;

	private final IObjectTypeCategoryModifier typesModifier;
	/**
	 * For an existing category this is taken from the category itself.
	 */
	private final String cockpitDataType;

	public ObjectTypesCategorySetForDialog(IPropertiesDialog dialog,
			Composite parent, IFrameProjectAgent projectAgent, String cockpitDataType,
			IObjectTypeCategoryModifier typesModifier) {
		hasChanges = false;
		controls = new ArrayList<Control>();

		this.projectAgent = projectAgent;
		this.dialog = dialog;
		this.typesModifier = typesModifier;
		this.cockpitDataType = cockpitDataType;
		
		// A new category always gets an editable ID.
		createRowSet(parent, true);
	}

	public ObjectTypesCategorySetForDialog(IPropertiesDialog dialog,
			Composite parent,
			ObjectTypeCategory category,
			IFrameProjectAgent projectAgent,
			IObjectTypeCategoryModifier typesModifier, boolean editID) {
		hasChanges = false;
		controls = new ArrayList<Control>();

		this.category = category;
		this.projectAgent = projectAgent;
		this.dialog = dialog;
		this.typesModifier = typesModifier;
		this.cockpitDataType = category.getCockpitDataTypeID();

		createRowSet(parent, editID);
	}

	private void createRowSet(Composite parent, boolean editID) {
		controls.clear();

		base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		base.setLayout(new GridLayout(3, false));
		// Registering this object as a dispose listener ties the preview image's lifetime to base.
		base.addDisposeListener(this);

		
		Label label = new Label(base, SWT.NONE);
		label.setText(Messages.getString("ObjectTypesCategorySetForDialog.ID"));

		Composite compIDArea = new Composite(base, SWT.NONE);
		// Spans the two remaining columns so the ID field lines up with the display-name text
		// below.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		compIDArea.setLayoutData(gridData);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		compIDArea.setLayout(layout);
				
		txtID = new Text(compIDArea, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		txtID.setLayoutData(gridData);
		if (category != null) {
		    txtID.setText(category.getHumanReadableID());

		} else {
			// For a new category this is the initial empty string.
			txtID.setText(humanReadableID);
		}
		txtID.setEditable(editID);
		if (editID) {
		    // IDVerifyListener filters input before it reaches the text, and the modify listener
		    // then mirrors the accepted text.
		    txtID.addVerifyListener(IDVerifyListener.getInstance());
		    txtID.addModifyListener(new ModifyListener() { 
		    	public void modifyText(ModifyEvent e) {
		    		humanReadableID = txtID.getText();
		    		valueChanged();
		    	}
		    });
		}
		controls.add(txtID);
		// The listener is added after setText, so the initial value is copied by hand here; the
		// same holds for displayName below.
		humanReadableID = txtID.getText();

		
		label = new Label(base, SWT.NONE);
		label.setText(Messages.getString("ObjectTypesCategorySetForDialog.DisplayName"));

		gridData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		txtDisplayName = new Text(base, SWT.BORDER);
		txtDisplayName.setLayoutData(gridData);
		if (category != null) {
			txtDisplayName.setText(category.getDisplayName());

		} else {
			txtDisplayName.setText(displayName);
		}
		txtDisplayName.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				displayName = txtDisplayName.getText();
				valueChanged();
			}
		});
		controls.add(txtDisplayName);
		displayName = txtDisplayName.getText();


		label = new Label(base, SWT.NONE);
		label.setText(Messages.getString("ObjectTypesCategorySetForDialog.Icon"));

		final Label iconLabel = new Label(base, SWT.NONE);
		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		// Fixing both hints at 16 pixels keeps the row the same height whether or not an icon is
		// shown.
		gridData.widthHint = ICON_SIZE_X_Y_IN_PIXEL;
		gridData.heightHint = ICON_SIZE_X_Y_IN_PIXEL;
		iconLabel.setLayoutData(gridData);

		// Releases any earlier preview before a new one is loaded from the category.
		if (icon != null) {
			if (!icon.isDisposed()) {
				icon.dispose();
			}
		}
		if (category != null) {
			if (category.getIcon() != null) {
				// When the files manager returns null for the category's icon, the case is logged
				// with the category's name, UID and data type, and the preview stays empty.
				ImageData iconData = projectAgent.getFilesManager().getImageFromFile(category.getIcon(), "Error while retrieving icon file for category from FilesManager");
				if (iconData != null) {
					icon = new Image(base.getDisplay(), iconData);
					iconLabel.setImage(icon);
				}
				else {
					logger.error("Icon file from category is missing unexpectedly (name=" + category.getDisplayName() + ", " + "id=" + category.getUID() + ", " + "dataTypId=" + category.getCockpitDataTypeID() + ")");
				}
			}
		}

		Button btnChooseIconFile = new Button(base, SWT.NONE);
		btnChooseIconFile.setText(Messages.getString("ObjectTypesCategorySetForDialog.ChooseIcon.Text"));
		btnChooseIconFile.setToolTipText(Messages.getString("ObjectTypesCategorySetForDialog.ChooseIcon.ToolTip"));
		btnChooseIconFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Returns null on cancel or on a logged loading error, so each press replaces the
				// previously held resource.
				iconStreamResource = IconChooserDialog.selectIcon(base.getShell(), ICON_SIZE_X_Y_IN_PIXEL);
				
				// The label drops the old image before it is disposed, so the label never shows a
				// disposed image; this also clears the preview when no new icon was chosen.
				if (icon != null) {
					if (!icon.isDisposed()) {
						iconLabel.setImage(null);
						icon.dispose();
						icon = null;
					}
				}

				if (iconStreamResource != null) {
					try {
						// The stream carries the PNG bytes produced by the chooser, which SWT's
						// Image constructor reads.
						icon = new Image(base.getDisplay(), iconStreamResource.toInputStream());
						iconLabel.setImage(icon);
					} catch (JvmExternalResourceInteractionException e1) {
						logger.error( "Error while displaying icon",e1);
					}
				}

			}
		});
		this.controls.add(btnChooseIconFile);

		// Lays out the parent again so the newly added rows get their size.
		parent.layout();
	}

	public void setEnabled(boolean enabled) {
		for (Control ctr : controls) {
			ctr.setEnabled(enabled);
		}
	}

	public boolean hasChanges() {
		return hasChanges;
	}

	/**
	 * Checks the ID first and the display name only if the ID passed, so errorMessage holds the
	 * first problem found, or null when both checks pass.
	 */
	private void valueChanged() {
		hasChanges = true;
		// Existing categories are checked against the category object and new ones against the
		// cockpit data type; the boolean argument is true for the ID check and false for the
		// display-name check.
		if (category != null) {
			errorMessage = projectAgent.getObjectTypeCategoriesManager().isValidIdOrDisplayName(
					this.humanReadableID,
					true, typesModifier, category);
			if (errorMessage == null) {
				errorMessage = projectAgent.getObjectTypeCategoriesManager()
						.isValidIdOrDisplayName(this.displayName, false,
								typesModifier, category);
			}

		} else {
			errorMessage = projectAgent.getObjectTypeCategoriesManager()
					.isValidIdOrDisplayName(this.humanReadableID, true,
							typesModifier, this.cockpitDataType);
			if (errorMessage == null) {
				errorMessage = projectAgent.getObjectTypeCategoriesManager()
						.isValidIdOrDisplayName(this.displayName, false,
								typesModifier, this.cockpitDataType);
			}
		}

		// Sent on every edit, so the dialog receives the latest validation result, including null
		// when both values pass.
		dialog.setMessage(errorMessage, IMessageProvider.ERROR,
				IPropertiesListEntry.DUMMY);
	}

	public String getHumanReadableID() {
		return this.humanReadableID;
	}
	public String getDisplayName() {
		return this.displayName;

	}
	/**
	 * Null when no icon was chosen or when the last choice was cancelled or failed.
	 */
	public IStreamResource getIconFile() {
		return iconStreamResource;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * Runs when base is disposed, because the preview Image is a separate resource that is not
	 * freed with its label.
	 */
	public void widgetDisposed(DisposeEvent e) {
		if (icon != null) {
			icon.dispose();
		}
	}
}
