/*
 * Mutable implementation of the snippet contract: callers fill six lists through the add methods,
 * each of which rejects null and appends in call order, and readers get those same lists back
 * through the getters. The nested File holds one file copy with its ID, content, optional source
 * snapshot information and creation date. Nothing here checks that the lists agree with each
 * other, for example that a parent reference points at an object of the snippet.
 */
package com.velrevia.repository.interFace.importexport;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.repository.interFace.data.file.IRepositoryFileID;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationSample;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;

/**
 * A snippet that is filled piece by piece: by an export, by reading a stored snippet or by an
 * importer building the data it read.
 */
public class RepositorySnippetForImport implements IRepositorySnippetRO {

	/**
	 * A file copy of a snippet.
	 */
	public static class File implements IFile {

		private final IRepositoryFileID fileID;
		private final IStreamResource content;
		private final IRepositoryObjectSample creationSnapshotInformation;
		private final long creationDate;

		/**
		 * Rejects a null ID or content; the snapshot information may be null, as the interface
		 * allows when it is unknown.
		 */
		public File(final IRepositoryFileID fileID, final IStreamResource content, final IRepositoryObjectSample creationSnapshotInformation, final long creationDate) {
			Assert.checkArgumentBeeingNotNull(fileID);
			Assert.checkArgumentBeeingNotNull(content);
			this.fileID = fileID;
			this.content = content;
			this.creationSnapshotInformation = creationSnapshotInformation;
			this.creationDate = creationDate;
		}

		@Override
		public IRepositoryFileID getFileID() {
			return this.fileID;
		}

		@Override
		public IStreamResource getContent() {
			return this.content;
		}

		@Override
		public IRepositoryObjectSample getCreationSnapshotInformation() {
			return this.creationSnapshotInformation;
		}

		@Override
		public long getCreationDate() {
			return this.creationDate;
		}

		@Override
		public String toString() {
			// Gives the canonical file ID, a slash and the content's name; an ID whose canonical
			// string is X with content named a.txt gives X/a.txt.
			return this.fileID.toCanonicalString() + "/" + this.content.getName();
		}
	}

	/**
	 * Each list keeps the order of the add calls; the export agent fills them in the order it
	 * collected objects, relations, occurrences and files.
	 */
	private final IListRW_<RepositoryObjectSampleWithParentObjectReference> explicitObjects = new ArrayList_<RepositoryObjectSampleWithParentObjectReference>();
	private final IListRW_<RepositoryObjectSampleWithParentObjectReference> implicitObjects = new ArrayList_<RepositoryObjectSampleWithParentObjectReference>();
	private final IListRW_<IRepositoryObjectSample> contextObjects = new ArrayList_<IRepositoryObjectSample>();
	private final IListRW_<ICrossLinkRepositoryRelationSample> crossLinkRelations = new ArrayList_<ICrossLinkRepositoryRelationSample>();
	private final IListRW_<IOccurrenceRepositoryRelationSample> occurrenceRelations = new ArrayList_<IOccurrenceRepositoryRelationSample>();
	private final IListRW_<IFile> files = new ArrayList_<IFile>();

	/**
	 * Starts with all six lists empty; they are only ever added to.
	 */
	public RepositorySnippetForImport() {
	}

	/**
	 * The method does no duplicate check of its own; that is left to whoever fills the snippet.
	 */
	public void addExplicitObject(final RepositoryObjectSampleWithParentObjectReference object) {
		Assert.checkArgumentBeeingNotNull(object);
		this.explicitObjects.add(object);
	}

	public void addImplicitObject(final RepositoryObjectSampleWithParentObjectReference object) {
		Assert.checkArgumentBeeingNotNull(object);
		this.implicitObjects.add(object);
	}

	public void addContextObject(final IRepositoryObjectSample object) {
		Assert.checkArgumentBeeingNotNull(object);
		this.contextObjects.add(object);
	}

	public void addCrossLinkRelation(final ICrossLinkRepositoryRelationSample relation) {
		Assert.checkArgumentBeeingNotNull(relation);
		this.crossLinkRelations.add(relation);
	}

	public void addOccurrenceRelation(final IOccurrenceRepositoryRelationSample occurrence) {
		Assert.checkArgumentBeeingNotNull(occurrence);
		this.occurrenceRelations.add(occurrence);
	}

	public void addFile(final IFile file) {
		Assert.checkArgumentBeeingNotNull(file);
		this.files.add(file);
	}

	@Override
	public IList_<RepositoryObjectSampleWithParentObjectReference> getExplicitObjects() {
		// Returns the internal list itself, not a copy, so objects added later show up through a
		// list obtained earlier; the other getters behave the same way.
		return this.explicitObjects;
	}

	@Override
	public IList_<RepositoryObjectSampleWithParentObjectReference> getImplicitObjects() {
		return this.implicitObjects;
	}

	@Override
	public IList_<IRepositoryObjectSample> getContextObjects() {
		return this.contextObjects;
	}

	@Override
	public IList_<ICrossLinkRepositoryRelationSample> getCrossLinkRelations() {
		return this.crossLinkRelations;
	}

	@Override
	public IList_<IOccurrenceRepositoryRelationSample> getOccurrenceRelations() {
		return this.occurrenceRelations;
	}

	@Override
	public IList_<IFile> getFiles() {
		return this.files;
	}

	@Override
	public String toString() {
		// Every list is rendered by its own toString, so for a large snippet this text becomes
		// long.
		return "explicit " + this.explicitObjects + ", implicit " + this.implicitObjects + ", context " + this.contextObjects + ", relations " + this.crossLinkRelations
				+ ", occurrences " + this.occurrenceRelations + ", files " + this.files;
	}
}
