package com.velrevia.repository.interFace.importexport.imporT.importjob.rw;

import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationReference;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILockDeprecated;
import com.velrevia.repository.interFace.exceptions.MessageSet;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

import java.util.Collection;

/**
 * What an import does with the data of a snippet, as the import job editors decide it: the
 * objects and relations imported, grouped by type, with where each object goes and whether it
 * stands for an existing object.
 */
public interface IImportJob {

	IRepositorySnippetRO getRepositorySnippet();

	/**
	 * The types of the repository imported into.
	 */
	IRepositoryTypeManagerRO getTypeManager();

	Collection<? extends IImportedObjectType> getImportedObjectTypes();

	/**
	 * All objects, in the order of the snippet.
	 */
	Collection<? extends IImportedObject> getImportedObjects();

	Collection<? extends IImportedRelation> getImportedRelations();

	/**
	 * The messages of the job so far, those of reading the snippet included; editors add theirs.
	 */
	MessageSet getMessages();

	/**
	 * Keeps a lock needed by the import until it is done.
	 */
	void addLock(ILockDeprecated lock);

	/**
	 * Existing relations to be deleted by the import, e.g. because imported ones take their
	 * place.
	 */
	void addRelationToDelete(ICrossLinkRepositoryRelationReference relation);

	ICollection_<? extends ICrossLinkRepositoryRelationReference> getRelationsToDelete();
}
