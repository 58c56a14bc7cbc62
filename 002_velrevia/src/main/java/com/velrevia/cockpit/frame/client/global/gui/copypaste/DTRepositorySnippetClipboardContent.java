/*
 * Describes how clipboard content for a repository snippet is written as structured data and read
 * back. The content holds four values: a mandatory source workspace ID, an optional source
 * repository interface, an optional source schema sample and a mandatory snippet. The constructor
 * registers one property type per role. getProperty reads the values from a
 * RepositorySnippetClipboardContent by role. During loading, the inner DataFactory collects the
 * same roles one call at a time and then builds a new RepositorySnippetClipboardContent in
 * createDataElement. The type has no children or flags, so getChildren, isSet and setFlag throw
 * for every role. Instances come only from getInstance, which delegates to
 * RepositoryRelatedDataTypes with the singleton factory below.
 */
package com.velrevia.cockpit.frame.client.global.gui.copypaste;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.repository.interFace.data.attributeset.DTRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.DTRepositoryObjectSample;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.importexport.DTRepositorySnippet;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.importexport.schema.DTRepositorySchemaSample;
import com.velrevia.repository.interFace.importexport.schema.IRepositorySchemaSampleRO;
import com.velrevia.repository.interFace.manager.EXCannotSerializeRepositoryInterfaces;
import com.velrevia.repository.interFace.manager.EXRepositoryInterfaceNotFound;
import com.velrevia.repository.interFace.plugin.extensions.RepositoryInterfaceManagerExtensionPoint;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryStructuredDataType;
import com.velrevia.repository.lib.high.registration.data.IRepositoryRelatedDataTypeSingletonFactoryWithException;
import com.velrevia.repository.lib.high.registration.data.RepositoryRelatedDataTypes;

public class DTRepositorySnippetClipboardContent extends AbstractRepositoryStructuredDataType {

	/**
	 * These four keys are matched both in getProperty and in DataFactory.addPropertyOrChild, so a
	 * role added or renamed here must be handled in both places.
	 */
	private static final IKey ROLE_REPOSITORY_SOURCE_WORKSPACE_ID = Key.getCanonicalKeyInstance("sourceworkspaceid");
	private static final IKey ROLE_REPOSITORY_SOURCE_REPOSITORY = Key.getCanonicalKeyInstance("sourcerepository");
	private static final IKey ROLE_REPOSITORY_SOURCE_REPOSITORY_SCHEMA = Key.getCanonicalKeyInstance("sourcerepositoryschema");
	private static final IKey ROLE_REPOSITORY_REPOSITORY_SNIPPET = Key.getCanonicalKeyInstance("repositorysnippet");

	/**
	 * Handed to RepositoryRelatedDataTypes.getInstance, which uses createInstance with the type
	 * manager to build a new data type through the private constructor.
	 */
	private static final IRepositoryRelatedDataTypeSingletonFactoryWithException<DTRepositorySnippetClipboardContent, EXCannotSerializeRepositoryInterfaces> INSTANCE_FACTORY = 
		new IRepositoryRelatedDataTypeSingletonFactoryWithException<DTRepositorySnippetClipboardContent, EXCannotSerializeRepositoryInterfaces>() {

			public DTRepositorySnippetClipboardContent createInstance(final IRepositoryTypeManagerRO key) throws EXCannotSerializeRepositoryInterfaces {
				return new DTRepositorySnippetClipboardContent(key);
			}
		};


	/**
	 * Synchronized on the class, so concurrent callers go through the lookup one at a time.
	 */
	public static synchronized DTRepositorySnippetClipboardContent getInstance(final IRepositoryTypeManagerRO typeManager) throws EXCannotSerializeRepositoryInterfaces {
		return RepositoryRelatedDataTypes.getInstance(
			DTRepositorySnippetClipboardContent.class, 
			typeManager, 
			DTRepositorySnippetClipboardContent.INSTANCE_FACTORY);
	}


	/**
	 * Private, so instances are built only through INSTANCE_FACTORY.
	 */
	private DTRepositorySnippetClipboardContent(final IRepositoryTypeManagerRO repositoryTypeManager) throws EXCannotSerializeRepositoryInterfaces {
		super(DTRepositorySnippetClipboardContent.class, repositoryTypeManager);

		// The two flags go to the data types' getInstance calls: the workspace ID type is created
		// with false, the snippet type with true.
		final boolean withoutPortableLoading = false;
		final boolean withPortableLoading = true;

		// The value type is the ID attribute-set type of the root module's workspace object type,
		// and a value must be present and not null.
		this.addPropertyType(DTRepositorySnippetClipboardContent.ROLE_REPOSITORY_SOURCE_WORKSPACE_ID, 
			DTRepositoryPropertySetSample.getInstance(repositoryTypeManager.getRootModuleType().getWorkspaceObjectType().getIDAttributeSetType(), withoutPortableLoading),
				AbstractStructuredDataType.PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
		// This value type comes from the repository interface manager found through the extension
		// point, not from the type manager, and a missing or null value is allowed.
		this.addPropertyType(DTRepositorySnippetClipboardContent.ROLE_REPOSITORY_SOURCE_REPOSITORY, 
			RepositoryInterfaceManagerExtensionPoint.getInstance().getRepositoryInterfaceManager().getDataTypeForSerialization(),
			AbstractStructuredDataType.PropertyOrChildrenConstraint.OPTIONAL_NULLABLE);
		// The schema role is registered before the snippet role; when loaded, its value is also
		// published as context for object samples in DataFactory.
		this.addPropertyType(DTRepositorySnippetClipboardContent.ROLE_REPOSITORY_SOURCE_REPOSITORY_SCHEMA, 
			DTRepositorySchemaSample.getInstance(repositoryTypeManager), 
			AbstractStructuredDataType.PropertyOrChildrenConstraint.OPTIONAL_NULLABLE);
		// The snippet must always be present and not null.
		this.addPropertyType(DTRepositorySnippetClipboardContent.ROLE_REPOSITORY_REPOSITORY_SNIPPET, 
			DTRepositorySnippet.getInstance(repositoryTypeManager, withPortableLoading), 
				AbstractStructuredDataType.PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
	}


	public IList_<? extends Object> getChildren(final Object data, final IKey role) {
			throw new IllegalArgumentException();
	}

	/**
	 * The data object is cast to RepositorySnippetClipboardContent, so any other type raises
	 * ClassCastException. For example, the role sourcerepository returns
	 * getSourceRepositoryInterface(), which may be null because that property is optional.
	 */
	public Object getProperty(final Object data, final IKey role) {
		Object property;
		final RepositorySnippetClipboardContent clipboardContent = (RepositorySnippetClipboardContent)data;
		if(IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, DTRepositorySnippetClipboardContent.ROLE_REPOSITORY_SOURCE_WORKSPACE_ID)) {
			property = clipboardContent.getSourceWorkspaceID();
		} else if(IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, DTRepositorySnippetClipboardContent.ROLE_REPOSITORY_SOURCE_REPOSITORY)) {
			property = clipboardContent.getSourceRepositoryInterface();
		} else if(IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, DTRepositorySnippetClipboardContent.ROLE_REPOSITORY_SOURCE_REPOSITORY_SCHEMA)) {
			property = clipboardContent.getSourceRepositorySchemaSample();
		} else if(IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, DTRepositorySnippetClipboardContent.ROLE_REPOSITORY_REPOSITORY_SNIPPET)) {
			property = clipboardContent.getRepositorySnippet();
		} else {
			// Any role outside the four keys is rejected.
			throw new IllegalArgumentException();
		}
		return property;
	}


	public boolean isSet(final Object data, final IKey role) {
			throw new IllegalArgumentException();
	}


	/**
	 * Each call creates a fresh DataFactory, so values collected while loading one element are not
	 * shared with another load.
	 */
	public AbstractStructuredDataFactory createStructuredDataFactory() {
		return new DataFactory();
	}


	/**
	 * This is an inner, non-static class, so it can read the enclosing type's role keys. It holds
	 * the values of one element until createDataElement is called.
	 */
	private class DataFactory extends AbstractStructuredDataFactory {

		private IRepositoryPropertySetSample sourceWorkspaceID;
		private IRepositoryInterfaceRO sourceRepository;
		private IRepositorySchemaSampleRO sourceRepositorySchema;
		private IRepositorySnippetRO repositorySnippet;

		/**
		 * The optional fields are set to null explicitly. The mandatory fields also start as null
		 * until their roles are added.
		 */
		public DataFactory() {
			this.sourceRepository = null;
			this.sourceRepositorySchema = null;
		}

		
		/**
		 * Each role stores only its latest value, so a repeated role overwrites the earlier one.
		 */
		public void addPropertyOrChild(final IKey role, final Object propertyOrChild) {
			if(IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, DTRepositorySnippetClipboardContent.ROLE_REPOSITORY_SOURCE_WORKSPACE_ID)) {
				// The cast must match the type registered for the role in the constructor; a
				// mismatch raises ClassCastException.
				this.sourceWorkspaceID  = (IRepositoryPropertySetSample)propertyOrChild;
			} else if(IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, DTRepositorySnippetClipboardContent.ROLE_REPOSITORY_SOURCE_REPOSITORY)) {
				this.sourceRepository  = (IRepositoryInterfaceRO)propertyOrChild;
			} else if(IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, DTRepositorySnippetClipboardContent.ROLE_REPOSITORY_SOURCE_REPOSITORY_SCHEMA)) {
				this.sourceRepositorySchema  = (IRepositorySchemaSampleRO)propertyOrChild;
				DTRepositoryObjectSample.CONTEXT_HACK.set(this.sourceRepositorySchema); // provides the source schema as context for deserializing object samples
			} else if(IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, DTRepositorySnippetClipboardContent.ROLE_REPOSITORY_REPOSITORY_SNIPPET)) {
				this.repositorySnippet  = (IRepositorySnippetRO)propertyOrChild;
			} else {
				throw new IllegalArgumentException();
			}
		}


		public void setFlag(final IKey role) {
			throw new IllegalArgumentException();
		}


		/**
		 * The four collected values are passed in constructor order. Optional roles that were
		 * never added arrive as null.
		 */
		public Object createDataElement() throws EXDataCreationFailed {
			return new RepositorySnippetClipboardContent(this.sourceWorkspaceID, this.sourceRepository, this.sourceRepositorySchema, this.repositorySnippet);
		}


		/* 
		 * Loading errors of the source repository that are caused by a missing repository interface
		 * are ignored, so that the rest of the clipboard content can still be loaded.
		 */ 
		@Override
		public boolean isErroneousFlagOrPropertyOrChildToIgnore(final IKey role, final EXDataLoadingException exception) {
			final boolean ignore;
			
			if(IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_REPOSITORY_SOURCE_REPOSITORY)) {
				final Throwable cause = exception.getCause();
				// Example: a failure on sourcerepository whose cause is
				// EXRepositoryInterfaceNotFound returns true. A null cause or any other cause
				// returns false, and so does a failure on any other role.
				ignore = cause != null && (cause instanceof EXRepositoryInterfaceNotFound);
			} else {
				ignore = false;
			}
			return ignore;
		}
	}

}
