package com.velrevia.cockpit.frame.client.project.core.links.modifications;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.modifications.IChangedItemWithImageAndLabel;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

/**
 * Tree node that tells how many links of one type were deleted locally. It only supplies an image
 * and a label, so it carries no project data.
 */
public class DeletedLinksOfLinkType implements IChangedItemWithImageAndLabel, IDeletedItem {

	private final String linkTypeDisplayName;
	private final int numberOfLinks;

	public DeletedLinksOfLinkType(final String linkTypeDisplayName, final int numberOfLinks) {
		this.linkTypeDisplayName = linkTypeDisplayName;
		this.numberOfLinks = numberOfLinks;
	}

	public Image getImage() {
		return Icons.getImageForLink();
	}

	public String getText() {
		return NLS.bind(Messages.getString("LinkModificationsInProjectView.DeletedLinks_0-LinkTypeName_1-Number"), this.linkTypeDisplayName, Integer.valueOf(this.numberOfLinks)); //$NON-NLS-1$
	}

	/**
	 * Always null, because this node is a label rather than a project item.
	 */
	public ICockpitProjectData getData() {
		return null;
	}
}
