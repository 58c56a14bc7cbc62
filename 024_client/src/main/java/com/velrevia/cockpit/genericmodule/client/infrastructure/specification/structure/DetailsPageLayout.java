/*
 * Describes a details page for one object type as a node in the module specification tree. It
 * holds the object type ID, which also serves as the node ID, and two segment nodes that become
 * its children in a fixed order.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class DetailsPageLayout extends AbstractModuleSpecificationPart {

	private final String objectTypeID;

	private final FixAttributesSegment fixAttributesSegment;
	private final AdditionalInformationSegment additionalInformationSegment;

	public DetailsPageLayout(
			String objectTypeID,
			FixAttributesSegment fixAttributesSegment,
			AdditionalInformationSegment additionalInformationSegment
	) {
		super();

		this.objectTypeID = objectTypeID;
		this.fixAttributesSegment = fixAttributesSegment;
		this.additionalInformationSegment = additionalInformationSegment;
	}

	public String getObjectTypeID() {
		return objectTypeID;
	}

	public FixAttributesSegment getFixAttributesSegment() {
		return fixAttributesSegment;
	}

	public AdditionalInformationSegment getAdditionalInformationSegment() {
		return additionalInformationSegment;
	}

	/**
	 * The node ID is the object type ID, so two layouts for the same object type report the same
	 * ID.
	 */
	@Override
	public String getID() {
		return objectTypeID;
	}

	@Override
	public List<IModuleSpecificationPart> getChildren() {
		// A fresh list is built on each call, with fix attributes first and additional information
		// second; a null segment is added as a null entry, not skipped.
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		children.add(fixAttributesSegment);
		children.add(additionalInformationSegment);
		return children;
	}

	@Override
	public String getTypeID() {
		return "DetailsPageLayout";
	}
}
