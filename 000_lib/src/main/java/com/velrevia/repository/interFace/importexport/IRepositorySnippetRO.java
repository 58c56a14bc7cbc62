package com.velrevia.repository.interFace.importexport;

import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.repository.interFace.data.file.IRepositoryFileID;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationSample;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;

/**
 * Repository data taken out of a repository (or made up) to be put into one: objects with their
 * values, the relations and occurrences between them, and the files their values refer to.
 * <ul>
 * <li>explicit objects: the objects the data is about;</li>
 * <li>implicit objects: objects taken along because explicit ones refer to them;</li>
 * <li>context objects: objects referred to but not taken along, only to be found again.</li>
 * </ul>
 * The parent reference of an explicit or implicit object refers to another object of the
 * snippet by its object ID in the source; it is null for an object whose parent is not part of
 * the snippet.
 */
public interface IRepositorySnippetRO {

	/**
	 * A file of the source's file archive that values of the snippet refer to, as a copy outside
	 * of it.
	 */
	interface IFile {

		IRepositoryFileID getFileID();

		/**
		 * The copy, under the file's name.
		 */
		IStreamResource getContent();

		/**
		 * The information of the source snapshot the file was added in; null if unknown.
		 */
		IRepositoryObjectSample getCreationSnapshotInformation();

		long getCreationDate();
	}

	IList_<RepositoryObjectSampleWithParentObjectReference> getExplicitObjects();

	IList_<RepositoryObjectSampleWithParentObjectReference> getImplicitObjects();

	IList_<IRepositoryObjectSample> getContextObjects();

	IList_<ICrossLinkRepositoryRelationSample> getCrossLinkRelations();

	IList_<IOccurrenceRepositoryRelationSample> getOccurrenceRelations();

	IList_<IFile> getFiles();
}
