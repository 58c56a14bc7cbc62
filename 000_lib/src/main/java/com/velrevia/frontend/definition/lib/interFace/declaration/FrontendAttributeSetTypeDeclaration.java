/*
 * Pairs an attribute set type ID with the label shown for it. Both are set once in the
 * constructor, and the final fields keep them from being reassigned.
 */
package com.velrevia.frontend.definition.lib.interFace.declaration;

import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;

/**
 * The presentation of an attribute set.
 */
public class FrontendAttributeSetTypeDeclaration {

	private final IRepositoryAttributeSetTypeID attributeSetTypeID;
	private final FrontendLabel label;

	public FrontendAttributeSetTypeDeclaration(final IRepositoryAttributeSetTypeID attributeSetTypeID, final FrontendLabel label) {
		this.attributeSetTypeID = attributeSetTypeID;
		this.label = label;
	}

	public IRepositoryAttributeSetTypeID getAttributeSetTypeID() {
		return this.attributeSetTypeID;
	}

	public FrontendLabel getLabel() {
		return this.label;
	}
}
