package com.velrevia.repository.interFace.importexport.imporT.importjob.rw;

import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;

/**
 * A cross-link relation of the snippet and the objects it links after the import.
 */
public interface IImportedRelation {

	/**
	 * The relation as the snippet holds it.
	 */
	ICrossLinkRepositoryRelationSample getRelationSample();

	ICrossLinkRepositoryRelationType getRelationType();

	boolean isSelected();

	void setSelected(boolean selected);

	/**
	 * The imported object taking the role; null if the role is taken by an existing object.
	 */
	IImportedObject getImportedObject(IRepositoryRelationContributionRoleID roleID);

	/**
	 * The relation as it links the objects after the import; null if an object it links is
	 * neither imported nor found.
	 */
	ICrossLinkRepositoryRelationSample getTargetRelationSample();
}
