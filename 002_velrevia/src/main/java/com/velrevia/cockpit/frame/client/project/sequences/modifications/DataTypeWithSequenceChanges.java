/*
 * Represents one data type whose sequences have changed, as an entry in a modification list. It
 * shows the sequence icon and a localized label made by inserting the stored display name into a
 * message template. It carries no project data, so getData returns null.
 */
package com.velrevia.cockpit.frame.client.project.sequences.modifications;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.modifications.IChangedItemWithImageAndLabel;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

public class DataTypeWithSequenceChanges implements IChangedItemWithImageAndLabel, IModifiedItem{
	
	private final String dataTypeDisplayName;
	
	public DataTypeWithSequenceChanges(final String dataTypeDisplayName) {
		this.dataTypeDisplayName = dataTypeDisplayName;
	}

	
	public Image getImage() {
		return Icons.getImageForSequence();
	}

	public String getText() {
		return NLS.bind(Messages.getString("SequenceModificationsInProjectView.Label_0-DataTypeName"), dataTypeDisplayName); //$NON-NLS-1$
	}

	public ICockpitProjectData getData() {
		return null;
	}
}
