/*
 * Writes a repository snippet as a structured codec value with six child roles, and reads such a
 * value back into a RepositorySnippetForImport. On writing, getChildren hands out the snippet's
 * object lists and files unchanged. Cross-link relations and occurrences are first turned into
 * LinkRecords, whose ends are object references typed from the snippet's own objects where it
 * knows them. On reading, DataFactory takes each child by its role and rebuilds the relation
 * samples from the records, keeping only the object IDs of the references. getInstance shares one
 * instance per type manager and portable-loading flag.
 */
package com.velrevia.repository.interFace.importexport;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.DTInteger64Bit;
import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.resource.FileResource;
import com.velrevia.lib.resource.FileResourceWithOverwrittenName;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.DTRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.DTRepositoryObjectSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationSample;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.lib.high.declaration.type.relation.RepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.type.relationcontribution.RepositoryRelationContributionRoleID;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationSample;
import com.velrevia.repository.lib.high.implementation.access.OccurrenceRepositoryRelationSample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;
import com.velrevia.repository.lib.high.registration.data.AbstractRecordDataType;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryStructuredDataType;
import com.velrevia.repository.lib.high.registration.data.IRepositoryRelatedDataTypeSingletonFactory;
import com.velrevia.repository.lib.high.registration.data.RepositoryRelatedDataTypes;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFile;

import java.io.File;

/**
 * Codec data type of repository snippets; read back as a RepositorySnippetForImport. The objects
 * that relations and occurrences link are written as object references, the files as the paths
 * of their copies. With portable loading, the objects are read with portable loading (see
 * DTRepositoryObjectSample).
 */
public class DTRepositorySnippet extends AbstractRepositoryStructuredDataType {

	/**
	 * The role keys under which the six child lists are written and read. getChildren and
	 * DataFactory compare incoming roles to these with the key hasher.
	 */
	private static final IKey ROLE_EXPLICIT_OBJECTS = Key.getCanonicalKeyInstance("explicitobjects"); //$NON-NLS-1$
	private static final IKey ROLE_IMPLICIT_OBJECTS = Key.getCanonicalKeyInstance("implicitobjects"); //$NON-NLS-1$
	private static final IKey ROLE_CONTEXT_OBJECTS = Key.getCanonicalKeyInstance("contextobjects"); //$NON-NLS-1$
	private static final IKey ROLE_CROSS_LINK_RELATIONS = Key.getCanonicalKeyInstance("crosslinkrelations"); //$NON-NLS-1$
	private static final IKey ROLE_OCCURRENCE_RELATIONS = Key.getCanonicalKeyInstance("occurrencerelations"); //$NON-NLS-1$
	private static final IKey ROLE_FILES = Key.getCanonicalKeyInstance("files"); //$NON-NLS-1$

	public static synchronized DTRepositorySnippet getInstance(final IRepositoryTypeManagerRO typeManager, final boolean withPortableLoading) {
		// The shared helper keys the instance by this class, the type manager and the flag. The
		// factory builds a new instance only when the helper asks for one. The method is
		// synchronized, so concurrent requests are handled one at a time.
		return RepositoryRelatedDataTypes.getInstance(DTRepositorySnippet.class, typeManager, Boolean.valueOf(withPortableLoading),
				new IRepositoryRelatedDataTypeSingletonFactory<DTRepositorySnippet>() {
					@Override
					public DTRepositorySnippet createInstance(final IRepositoryTypeManagerRO key) {
						return new DTRepositorySnippet(key, withPortableLoading);
					}
				});
	}

	/**
	 * A relation or occurrence as written: with references to the objects it links.
	 */
	private static class LinkRecord {

		/**
		 * For a cross-link relation, ends holds one tuple per role, in the order the relation
		 * gives its roles, and occurrenceID is null. For an occurrence, ends holds exactly two
		 * tuples with null roles, the containing object first and the occurring object second.
		 */
		final IRepositoryRelationTypeID relationTypeID;
		final IList_<Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>> ends;
		final String occurrenceID;

		LinkRecord(final IRepositoryRelationTypeID relationTypeID, final IList_<Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>> ends,
				final String occurrenceID) {
			this.relationTypeID = relationTypeID;
			this.ends = ends;
			this.occurrenceID = occurrenceID;
		}
	}

	private final AbstractRecordDataType<RepositoryObjectSampleWithParentObjectReference> dtObjectWithParent;
	private final AbstractRecordDataType<LinkRecord> dtCrossLinkRelation;
	private final AbstractRecordDataType<LinkRecord> dtOccurrence;
	private final AbstractRecordDataType<IRepositorySnippetRO.IFile> dtFile;

	private DTRepositorySnippet(final IRepositoryTypeManagerRO typeManager, final boolean withPortableLoading) {
		super(DTRepositorySnippet.class, typeManager, Boolean.valueOf(withPortableLoading));
		// Both nested types are also used by the record types built below, and this type registers
		// at the listener managers of both.
		final DTRepositoryObjectSample dtObjectSample = DTRepositoryObjectSample.getInstance(typeManager, withPortableLoading);
		final DTRepositoryObjectReference dtObjectReference = DTRepositoryObjectReference.getInstance(typeManager);
		registerAtNeededResource(dtObjectSample.getListenerManager(), this);
		registerAtNeededResource(dtObjectReference.getListenerManager(), this);

		// The object sample is mandatory, while the parent reference is optional. getValue and
		// createRecord both rely on index 0 being the object and index 1 the parent.
		this.dtObjectWithParent = new AbstractRecordDataType<RepositoryObjectSampleWithParentObjectReference>(new String[] {"object", "parent"}, //$NON-NLS-1$ //$NON-NLS-2$
				new IDataType[] {dtObjectSample, dtObjectReference}, new int[] {AbstractRecordDataType.MANDATORY, AbstractRecordDataType.OPTIONAL}) {
			@Override
			protected Object getValue(final RepositoryObjectSampleWithParentObjectReference record, final int index) {
				return index == 0 ? record.getObjectSample() : record.getParentObjectReference();
			}

			@Override
			protected RepositoryObjectSampleWithParentObjectReference createRecord(final Object[] values) {
				return new RepositoryObjectSampleWithParentObjectReference((IRepositoryObjectSample) values[0], (IRepositoryObjectReference) values[1]);
			}
		};
		// One relation end. The role ID is written as its canonical string and rebuilt from that
		// string on reading, followed by the reference to the object.
		final AbstractRecordDataType<Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>> dtRelationEnd = new AbstractRecordDataType<Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>>(
				new String[] {"roleid", "object"}, new IDataType[] {DTString.getInstance(), dtObjectReference}, //$NON-NLS-1$ //$NON-NLS-2$
				new int[] {AbstractRecordDataType.MANDATORY, AbstractRecordDataType.MANDATORY}) {
			@Override
			protected Object getValue(final Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference> record, final int index) {
				return index == 0 ? record.getT1().toCanonicalString() : record.getT2();
			}

			@Override
			protected Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference> createRecord(final Object[] values) {
				return new Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>(RepositoryRelationContributionRoleID.createFromCanonicalString((String) values[0]),
						(IRepositoryObjectReference) values[1]);
			}
		};
		// The ends field is written as CHILDREN, so the ends go out as a sequence of end records.
		// On reading, createRecord gets them back as a list in values[1].
		this.dtCrossLinkRelation = new AbstractRecordDataType<LinkRecord>(new String[] {"relationtypeid", "ends"}, new IDataType[] {DTString.getInstance(), dtRelationEnd}, //$NON-NLS-1$ //$NON-NLS-2$
				new int[] {AbstractRecordDataType.MANDATORY, AbstractRecordDataType.CHILDREN}) {
			@Override
			protected Object getValue(final LinkRecord record, final int index) {
				return index == 0 ? record.relationTypeID.toCanonicalString() : record.ends;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected LinkRecord createRecord(final Object[] values) {
				return new LinkRecord(RepositoryRelationTypeID.createFromCanonicalString((String) values[0]),
						(IList_<Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>>) values[1], null);
			}
		};
		// An occurrence stores no role IDs. Its two ends are told apart by field position, with
		// the occurrence ID written between the containing and the occurring object.
		this.dtOccurrence = new AbstractRecordDataType<LinkRecord>(new String[] {"relationtypeid", "containingobject", "occurrenceid", "occurringobject"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				new IDataType[] {DTString.getInstance(), dtObjectReference, DTString.getInstance(), dtObjectReference},
				new int[] {AbstractRecordDataType.MANDATORY, AbstractRecordDataType.MANDATORY, AbstractRecordDataType.MANDATORY, AbstractRecordDataType.MANDATORY}) {
			@Override
			protected Object getValue(final LinkRecord record, final int index) {
				switch (index) {
				case 0:
					return record.relationTypeID.toCanonicalString();
				case 1:
					// Index 0 of ends is always the containing object and index 1 the occurring
					// one. This order is shared with createOccurrenceRecords, this createRecord
					// and DataFactory.
					return record.ends.get(0).getT2();
				case 2:
					return record.occurrenceID;
				default:
					return record.ends.get(1).getT2();
				}
			}

			@Override
			protected LinkRecord createRecord(final Object[] values) {
				final IListRW_<Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>> ends = new ArrayList_<Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>>();
				// The roles are null, as nothing was written for them; the order matches what
				// getValue reads.
				ends.add(new Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>(null, (IRepositoryObjectReference) values[1]));
				ends.add(new Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>(null, (IRepositoryObjectReference) values[3]));
				return new LinkRecord(RepositoryRelationTypeID.createFromCanonicalString((String) values[0]), ends, (String) values[2]);
			}
		};
		// The creation snapshot information is optional. It is always written with portable
		// loading, whatever flag this instance was built with.
		this.dtFile = new AbstractRecordDataType<IRepositorySnippetRO.IFile>(new String[] {"fileid", "path", "name", "creationsnapshotinformation", "creationdate"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				new IDataType[] {DTString.getInstance(), DTString.getInstance(), DTString.getInstance(), DTRepositoryObjectSample.getInstance(typeManager, true),
						DTInteger64Bit.getInstance()},
				new int[] {AbstractRecordDataType.MANDATORY, AbstractRecordDataType.MANDATORY, AbstractRecordDataType.MANDATORY, AbstractRecordDataType.OPTIONAL,
						AbstractRecordDataType.MANDATORY}) {
			@Override
			protected Object getValue(final IRepositorySnippetRO.IFile record, final int index) {
				switch (index) {
				case 0:
					return record.getFileID().toCanonicalString();
				case 1:
					// Only content backed by a file on disk can be written, as its absolute path.
					// Any other resource makes the whole write fail with IllegalStateException.
					if (!(record.getContent() instanceof FileResource)) {
						throw new IllegalStateException("file copy without path: " + record); //$NON-NLS-1$
					}
					return ((FileResource) record.getContent()).getFile().getAbsolutePath();
				case 2:
					// The name is written on its own and put back through
					// FileResourceWithOverwrittenName. A copy stored at a path ending in "x123"
					// can thus still read back as "report.pdf".
					return record.getContent().getName();
				case 3:
					return record.getCreationSnapshotInformation();
				default:
					// The creation date goes out as a boxed 64-bit integer and is unboxed again in
					// createRecord.
					return Long.valueOf(record.getCreationDate());
				}
			}

			@Override
			protected IRepositorySnippetRO.IFile createRecord(final Object[] values) {
				// Rebuilds the file ID from its string. values[3] may be null, since the snapshot
				// field is optional.
				return new RepositorySnippetForImport.File(RDTFile.createFileID((String) values[0]), new FileResourceWithOverwrittenName(new File((String) values[1]),
						(String) values[2]), (IRepositoryObjectSample) values[3], ((Long) values[4]).longValue());
			}
		};

		// All six roles are optional with non-null entries. Explicit and implicit objects share
		// the same record type, with the parent reference stored alongside each object.
		addChildType(ROLE_EXPLICIT_OBJECTS, this.dtObjectWithParent, PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addChildType(ROLE_IMPLICIT_OBJECTS, this.dtObjectWithParent, PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addChildType(ROLE_CONTEXT_OBJECTS, dtObjectSample, PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addChildType(ROLE_CROSS_LINK_RELATIONS, this.dtCrossLinkRelation, PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addChildType(ROLE_OCCURRENCE_RELATIONS, this.dtOccurrence, PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
		addChildType(ROLE_FILES, this.dtFile, PropertyOrChildrenConstraint.OPTIONAL_NOT_NULL);
	}

	@Override
	public IList_<? extends Object> getChildren(final Object data, final IKey role) {
		// The cross-link and occurrence records are built anew on each call, and each such call
		// computes its own object type map. Any role other than the six throws
		// IllegalArgumentException.
		final IRepositorySnippetRO snippet = (IRepositorySnippetRO) data;
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_EXPLICIT_OBJECTS)) {
			return snippet.getExplicitObjects();
		}
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_IMPLICIT_OBJECTS)) {
			return snippet.getImplicitObjects();
		}
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_CONTEXT_OBJECTS)) {
			return snippet.getContextObjects();
		}
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_CROSS_LINK_RELATIONS)) {
			return createCrossLinkRelationRecords(snippet);
		}
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OCCURRENCE_RELATIONS)) {
			return createOccurrenceRecords(snippet);
		}
		if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_FILES)) {
			return snippet.getFiles();
		}
		throw new IllegalArgumentException();
	}

	/**
	 * The types of the objects of the snippet by their IDs.
	 */
	private IMapRW_<IRepositoryPropertySetSample, IRepositoryObjectTypeID> getObjectTypeIDs(final IRepositorySnippetRO snippet) {
		// Uses the property-set hasher as its key hasher, so two distinct sample instances that
		// represent the same ID find the same entry.
		final IMapRW_<IRepositoryPropertySetSample, IRepositoryObjectTypeID> objectTypeIDs = new HashMap_<IRepositoryPropertySetSample, IRepositoryObjectTypeID>(
				IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER);
		// Gathers the samples of all three object lists: context objects first, then explicit,
		// then implicit.
		final IListRW_<IRepositoryObjectSample> samples = new ArrayList_<IRepositoryObjectSample>(snippet.getContextObjects());
		for (final RepositoryObjectSampleWithParentObjectReference object : snippet.getExplicitObjects()) {
			samples.add(object.getObjectSample());
		}
		for (final RepositoryObjectSampleWithParentObjectReference object : snippet.getImplicitObjects()) {
			samples.add(object.getObjectSample());
		}
		for (final IRepositoryObjectSample sample : samples) {
			// Skips samples whose object type the type manager cannot find. References to those
			// objects then take the type declared by the relation instead.
			if (getRepositoryTypeManager().findObjectType(sample.getObjectTypeID()) != null) {
				objectTypeIDs.put(sample.getObjectID(getRepositoryTypeManager()), sample.getObjectTypeID());
			}
		}
		return objectTypeIDs;
	}

	private static IRepositoryObjectReference createReference(final IRepositoryPropertySetSample objectID, final IRepositoryObjectType objectType,
			final IMapRW_<IRepositoryPropertySetSample, IRepositoryObjectTypeID> objectTypeIDs) {
		// Uses the object's own type as recorded in the snippet when there is one. An object ID
		// that appears in none of the snippet's object lists gets the type declared by the
		// contribution, e.g. a relation end pointing outside the snippet.
		final IRepositoryObjectTypeID objectTypeID = objectTypeIDs.getByKey(objectID);
		return new RepositoryObjectReference(objectTypeID != null ? objectTypeID : objectType.getRepositoryObjectTypeID(), objectID);
	}

	private IList_<LinkRecord> createCrossLinkRelationRecords(final IRepositorySnippetRO snippet) {
		final IMapRW_<IRepositoryPropertySetSample, IRepositoryObjectTypeID> objectTypeIDs = getObjectTypeIDs(snippet);
		final IListRW_<LinkRecord> records = new ArrayList_<LinkRecord>();
		for (final ICrossLinkRepositoryRelationSample relation : snippet.getCrossLinkRelations()) {
			// The relation type supplies, for each role, the declared object type used when the
			// snippet does not know the object.
			final ICrossLinkRepositoryRelationType relationType = getRepositoryTypeManager().getCrossLinkRelationType(relation.getRelationTypeID());
			final IListRW_<Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>> ends = new ArrayList_<Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>>();
			// One end per role, in the order the relation gives its role IDs, each pairing the
			// role with a typed reference to its object.
			for (final IRepositoryRelationContributionRoleID roleID : relation.getRelationContributionRoleIDs()) {
				final ICrossLinkRepositoryRelationContributionType contributionType = relationType.getRelationContributionType(roleID);
				ends.add(new Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>(roleID, createReference(relation.getObjectID(roleID),
						contributionType.getRelatedObjectType(), objectTypeIDs)));
			}
			records.add(new LinkRecord(relation.getRelationTypeID(), ends, null));
		}
		return records;
	}

	private IList_<LinkRecord> createOccurrenceRecords(final IRepositorySnippetRO snippet) {
		final IMapRW_<IRepositoryPropertySetSample, IRepositoryObjectTypeID> objectTypeIDs = getObjectTypeIDs(snippet);
		final IListRW_<LinkRecord> records = new ArrayList_<LinkRecord>();
		for (final IOccurrenceRepositoryRelationSample occurrence : snippet.getOccurrenceRelations()) {
			final IOccurrenceRepositoryRelationType relationType = getRepositoryTypeManager().findOccurrenceRelationType(occurrence.getRelationTypeID());
			final IListRW_<Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>> ends = new ArrayList_<Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>>();
			// The containing object's declared type is reached through the occurrence
			// contribution's property type, then that type's attribute set type, then the object
			// type that owns it.
			ends.add(new Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>(null, createReference(occurrence.getObjectIDofOccurrenceContainingObject(),
					relationType.getOccurrenceRelationContributionType().getRelatedPropertyType().getAttributeSetType().getObjectType(), objectTypeIDs)));
			ends.add(new Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference>(null, createReference(occurrence.getObjectIDofOccuringObject(),
					relationType.getOccurringRelationContributionType().getRelatedObjectType(), objectTypeIDs)));
			// The occurrence ID is kept for the third field of the occurrence record.
			records.add(new LinkRecord(occurrence.getRelationTypeID(), ends, occurrence.getOccurrenceID()));
		}
		return records;
	}

	@Override
	public Object getProperty(final Object data, final IKey role) {
		// A snippet is made only of children, so every property query is rejected.
		throw new IllegalArgumentException();
	}

	@Override
	public boolean isSet(final Object data, final IKey role) {
		throw new IllegalArgumentException();
	}

	@Override
	public AbstractStructuredDataFactory createStructuredDataFactory() {
		// Each read gets a new factory, and with it a new snippet to fill.
		return new DataFactory();
	}

	private class DataFactory extends AbstractStructuredDataFactory {

		/**
		 * Filled child by child as they are read, and handed out by createDataElement.
		 */
		private final RepositorySnippetForImport snippet = new RepositorySnippetForImport();

		@Override
		public void setFlag(final IKey role) {
			throw new IllegalArgumentException();
		}

		@Override
		public void addPropertyOrChild(final IKey role, final Object propertyOrChild) {
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_EXPLICIT_OBJECTS)) {
				this.snippet.addExplicitObject((RepositoryObjectSampleWithParentObjectReference) propertyOrChild);
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_IMPLICIT_OBJECTS)) {
				this.snippet.addImplicitObject((RepositoryObjectSampleWithParentObjectReference) propertyOrChild);
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_CONTEXT_OBJECTS)) {
				this.snippet.addContextObject((IRepositoryObjectSample) propertyOrChild);
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_CROSS_LINK_RELATIONS)) {
				final LinkRecord record = (LinkRecord) propertyOrChild;
				// Role IDs are compared by their canonical strings. The references are reduced to
				// their object IDs, so the type IDs read with them are dropped here.
				final IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectID = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(
						IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
				for (final Tuple<IRepositoryRelationContributionRoleID, IRepositoryObjectReference> end : record.ends) {
					roleID2ObjectID.put(end.getT1(), end.getT2().getObjectID());
				}
				this.snippet.addCrossLinkRelation(new CrossLinkRepositoryRelationSample(record.relationTypeID, roleID2ObjectID));
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_OCCURRENCE_RELATIONS)) {
				final LinkRecord record = (LinkRecord) propertyOrChild;
				// Takes end 0 as the containing object and end 1 as the occurring object, the
				// order in which createRecord built them.
				this.snippet.addOccurrenceRelation(new OccurrenceRepositoryRelationSample(record.relationTypeID, record.ends.get(0).getT2().getObjectID(), record.occurrenceID,
						record.ends.get(1).getT2().getObjectID()));
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_FILES)) {
				this.snippet.addFile((IRepositorySnippetRO.IFile) propertyOrChild);
			} else {
				throw new IllegalArgumentException();
			}
		}

		@Override
		public boolean isErroneousFlagOrPropertyOrChildToIgnore(final IKey role, final EXDataLoadingException exception) {
			// Answers false for every role, so no erroneous child is marked as one to ignore.
			return false;
		}

		@Override
		public Object createDataElement() throws EXDataCreationFailed {
			// Gives back the same snippet object on every call, holding all the children added so
			// far.
			return this.snippet;
		}
	}
}
