/*
 * Collects the definition of a new object type category for one data type, at a sort position the
 * caller chooses. The row set built in createDialogArea reports back to this dialog to control OK
 * and messages. When OK is pressed, an optional icon stream is copied into temporary storage
 * through the files manager. A category is then built with a fresh ID and the entered name, and
 * getObjectTypesCategory returns it after the dialog closes.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.IObjectTypeCategoryModifier;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class AddUserDefinedObjectTypesCategoryDialog extends AbstractUserDefinedObjectTypesCategoryDialog {

	private static final ILogger LOGGER = Logger.getLogger(AddUserDefinedObjectTypesCategoryDialog.class);

	private final ICockpitDataType cockpitDataType;
	private final IObjectTypeCategoryModifier typesModifier;
	/**
	 * Passed straight into the created category; the dialog does not check it against existing
	 * categories.
	 */
	private final int sortPosition;

	private ObjectTypesCategorySetForDialog rowSet;

	private ObjectTypeCategory objectTypeCategory;

	public AddUserDefinedObjectTypesCategoryDialog(final Shell parentShell, final IFrameProjectAgent projectAgent, final ICockpitDataType cockpitDataType,
			final int sortPosition, final IObjectTypeCategoryModifier typesModifier) {
		super(parentShell, projectAgent);

		this.cockpitDataType = cockpitDataType;
		this.typesModifier = typesModifier;
		this.sortPosition = sortPosition;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		getShell().setText(Messages.getString("AddUserDefinedObjectTypesCategoryDialog.addCategory")); //$NON-NLS-1$
		setTitle(Messages.getString("AddUserDefinedObjectTypesCategoryDialog.addCategory")); //$NON-NLS-1$
		setMessage(Messages.getString("AddUserDefinedObjectTypesCategoryDialog.defineNewCategory")); //$NON-NLS-1$
		final Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		base.setLayout(new GridLayout());

		rowSet = new ObjectTypesCategorySetForDialog(this, base, getProjectAgent(), cockpitDataType.getCockpitDataTypeID(), typesModifier);

		return base;
	}

	@Override
	protected void okPressed() {
		String humanReadableID = rowSet.getHumanReadableID();

		ObjectTypeCategoryID objectTypeCategoryID = ObjectTypeCategoryID.createObjectTypeCategoryID();
		String displayName = rowSet.getDisplayName();

		// Stays NO_FILE when no icon was chosen or when loading the icon fails.
		FileID icon = FileID.NO_FILE;

		IStreamResource iconStream = rowSet.getIconFile();

		if (iconStream != null) {
			try {
				// The returned FileID replaces NO_FILE only if loading succeeds.
				icon = getProjectAgent().getFilesManager().loadFileIntoTemporaryStorage(iconStream);
			} catch (JvmExternalResourceInteractionException e) {
				// A load failure is only logged: the category is still created without an icon and
				// the dialog still closes.
				LOGGER.error("Could not load file for the category icon into temporary storage", e); //$NON-NLS-1$
			}
		}

		// Built before super.okPressed closes the dialog, so the category is ready for the caller
		// once the dialog returns.
		objectTypeCategory = new ObjectTypeCategory(objectTypeCategoryID, humanReadableID, getProjectUID(), cockpitDataType.getCockpitDataTypeID(), sortPosition,
				displayName, icon, Collections.emptySet());

		super.okPressed();
	}

	@Override
	public ObjectTypeCategory getObjectTypesCategory() {
		return objectTypeCategory;
	}

}
