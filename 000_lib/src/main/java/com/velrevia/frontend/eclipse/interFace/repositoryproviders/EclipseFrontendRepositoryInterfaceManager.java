/*
 * Writes each repository interface as a record of two strings, the repository type id and the
 * repository id, and reads it back by looking that reference up again. On writing, both field
 * values come from one reference built for the interface, and the last one built is kept so that
 * the two reads for the same interface build it once. On reading, createRecord throws a private
 * runtime exception when no interface matches the reference. The wrapped data factory turns that
 * exception, once it reaches createDataElement as the causing exception, into a failure carrying
 * EXRepositoryInterfaceNotFound.
 */
package com.velrevia.frontend.eclipse.interFace.repositoryproviders;

import com.velrevia.lib.codec.data.EXDataAssemblingFailed;
import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.manager.EXRepositoryInterfaceNotFound;
import com.velrevia.repository.interFace.manager.IRepositoryInterfaceManager;
import com.velrevia.repository.lib.high.registration.data.AbstractRecordDataType;

/**
 * The repository interface manager of the Eclipse frontend: repository interfaces are written as
 * the references the repository providers give them (EclipseFrontendRepositoryReference).
 */
public class EclipseFrontendRepositoryInterfaceManager implements IRepositoryInterfaceManager {

	private final AbstractStructuredDataType dataTypeForSerialization = new AbstractRecordDataType<IRepositoryInterfaceRO>(new String[] {"repositorytypeid", "repositoryid"}, //$NON-NLS-1$ //$NON-NLS-2$
			new IDataType[] {DTString.getInstance(), DTString.getInstance()}, new int[] {AbstractRecordDataType.MANDATORY, AbstractRecordDataType.MANDATORY}) {

		/**
		 * The references of the interfaces written last, so that each is asked for once.
		 */
		private Tuple<IRepositoryInterfaceRO, EclipseFrontendRepositoryReference> lastReference = null;

		@Override
		protected synchronized Object getValue(final IRepositoryInterfaceRO record, final int index) {
			// The cache is checked by identity and holds one entry, so a different record replaces
			// it. getValue is synchronized because the cache field is shared.
			if (this.lastReference == null || this.lastReference.getT1() != record) {
				try {
					this.lastReference = new Tuple<IRepositoryInterfaceRO, EclipseFrontendRepositoryReference>(record, EclipseFrontendRepositoryReference.createReference(record));
				} catch (final EclipseFrontendRepositoryReference.EXRepositoryHasNoRepositoryProvider e) {
					// An interface without a repository provider cannot be written; getValue
					// declares no checked exception, so the failure is rethrown unchecked.
					throw new IllegalStateException(e);
				}
			}
			// Index 0 is "repositorytypeid" and any other index is "repositoryid", following the
			// order of the field names above.
			return index == 0 ? this.lastReference.getT2().getRepositoryTypeID() : this.lastReference.getT2().getRepositoryID();
		}

		@Override
		protected IRepositoryInterfaceRO createRecord(final Object[] values) {
			// The values come in the order of the field names, and both fields are mandatory
			// strings.
			final EclipseFrontendRepositoryReference reference = new EclipseFrontendRepositoryReference((String) values[0], (String) values[1]);
			final IRepositoryInterfaceRO repositoryInterface = reference.findRepositoryInterface();
			if (repositoryInterface == null) {
				// This exception is unchecked, so it can leave createRecord, and createDataElement
				// below recognizes it by its type.
				throw new RepositoryInterfaceNotFound(reference);
			}
			return repositoryInterface;
		}

		@Override
		public AbstractStructuredDataFactory createStructuredDataFactory() {
			final AbstractStructuredDataFactory dataFactory = super.createStructuredDataFactory();
			// Every call is delegated to the default factory, except the ignoring of erroneous
			// fields and the translation of the not-found case.
			return new AbstractStructuredDataFactory() {
				@Override
				public void setFlag(final IKey role) {
					dataFactory.setFlag(role);
				}

				@Override
				public void addPropertyOrChild(final IKey role, final Object propertyOrChild) throws EXDataAssemblingFailed {
					dataFactory.addPropertyOrChild(role, propertyOrChild);
				}

				@Override
				public boolean isErroneousFlagOrPropertyOrChildToIgnore(final IKey role, final EXDataLoadingException exception) {
					// Erroneous fields are never skipped.
					return false;
				}

				@Override
				public Object createDataElement() throws EXDataCreationFailed {
					try {
						return dataFactory.createDataElement();
					} catch (final EXDataCreationFailed e) {
						// For example, a record naming a repository that is no longer available
						// fails with "Repository not available: " followed by its reference.
						if (e.getCausingException() instanceof RepositoryInterfaceNotFound) {
							throw new EXDataCreationFailed(new EXRepositoryInterfaceNotFound("Repository not available: " //$NON-NLS-1$
									+ ((RepositoryInterfaceNotFound) e.getCausingException()).reference));
						}
						// Any other creation failure passes on unchanged.
						throw e;
					}
				}
			};
		}
	};

	/**
	 * Carries a reference that was not found out of createRecord.
	 */
	private static class RepositoryInterfaceNotFound extends RuntimeException {

		private static final long serialVersionUID = 1L;

		/**
		 * The reference is not serialized with the exception.
		 */
		final transient EclipseFrontendRepositoryReference reference;

		RepositoryInterfaceNotFound(final EclipseFrontendRepositoryReference reference) {
			this.reference = reference;
		}
	}

	@Override
	public IDataType getDataTypeForSerialization() {
		return this.dataTypeForSerialization;
	}
}
