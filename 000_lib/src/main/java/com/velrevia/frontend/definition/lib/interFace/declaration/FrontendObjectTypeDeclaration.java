package com.velrevia.frontend.definition.lib.interFace.declaration;

import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.ui.editor.specification.editor.Editor;
import com.velrevia.lib.ui.editor.specification.sequential.Sequence;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

/**
 * The presentation of an object type: its label, the labels of its attribute sets and properties,
 * the label of its objects and the layouts of their editors.
 */
public abstract class FrontendObjectTypeDeclaration {

	private final IRepositoryObjectTypeID objectTypeID;
	private final FrontendLabel label;

	protected FrontendObjectTypeDeclaration(final IRepositoryObjectTypeID objectTypeID, final FrontendLabel label) {
		this.objectTypeID = objectTypeID;
		this.label = label;
	}

	public IRepositoryObjectTypeID getObjectTypeID() {
		return this.objectTypeID;
	}

	public FrontendLabel getLabel() {
		return this.label;
	}

	public abstract ICollection_<FrontendAttributeSetTypeDeclaration> getAttributeSetTypeDeclarations();

	/**
	 * The attribute sets of the parent types holding the objects of this type, by parent type.
	 */
	public abstract IMap_<IRepositoryObjectTypeID, FrontendAttributeSetTypeDeclaration> getOptionalParentAttributeSetTypeDeclarations();

	public abstract ICollection_<FrontendPropertyTypeDeclaration> getPropertyTypeDeclarations();

	/**
	 * Null to take the text of the super type.
	 */
	public abstract Text getObjectLabelText();

	/**
	 * Null to take the icon of the super type.
	 */
	public abstract Icon getObjectLabelIcon();

	/**
	 * Null if the objects have no form editor.
	 */
	public abstract Editor getFormEditorLayoutSpecification();

	/**
	 * Null if the objects have no sequential editor.
	 */
	public abstract Sequence getSequentialLayoutSpecification();
}
