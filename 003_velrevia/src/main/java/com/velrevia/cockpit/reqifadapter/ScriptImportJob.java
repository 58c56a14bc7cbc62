/*
 * Collects the parts of one repository import and runs it. The parts are a snippet decoded from
 * JSON, an ordered list of import job editors built by name from JSON-encoded arguments, and a
 * message set passed to the import agent. Callers set the snippet and add editors first, then call
 * executeImportJob, which catches an ImportExportException and keeps it instead of throwing, and
 * stores the messages the agent reports. Afterwards the two getters return those results, and both
 * are null unless the import set them. Editors are made by factories keyed by the editor class's
 * simple name, each decoding its own fixed number of arguments.
 */
package com.velrevia.cockpit.reqifadapter;

import com.velrevia.cockpit.frame.client.global.consoleui.ScriptCommandContext;
import com.velrevia.cockpit.frame.client.global.gui.copypaste.MIJEImportDialog;
import com.velrevia.frontend.definition.lib.ui.modificationproblems.RepositoryMessageDisplay;
import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.json.EXJSONDecodingFailed;
import com.velrevia.lib.codec.data.json.JSONCoDecForData;
import com.velrevia.lib.codec.data.lib.DTBoolean;
import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.eclipse.uiframework.shells.EclipseShell;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IIterator_;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsProject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.declaration.type.object.DTCollection_RepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.object.DTRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.DTRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.exceptions.IMessageSet;
import com.velrevia.repository.interFace.exceptions.MessageSet;
import com.velrevia.repository.interFace.importexport.DTRepositorySnippet;
import com.velrevia.repository.interFace.importexport.ImportExportException;
import com.velrevia.repository.interFace.importexport.RepositorySnippetForImport;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;
import com.velrevia.repository.interFace.importexport.imporT.IRepositoryMessageDisplay;
import com.velrevia.repository.interFace.importexport.imporT.ImportAgent;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEConflictingRelationDeletion;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectImportModeSelector;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectRecogniserByName;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectRecogniserByUID;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectTypeCategoryRecogniser;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectTypeCategoryToObjectAssigner;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJETargetChooserForRootObjects;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScriptImportJob {

	private final IRepositoryInterfaceRO repositoryInterface;
	private final ScriptCommandContext uiContext;

	/**
	 * Null until setRepositorySnippet succeeds; executeImportJob passes it to the agent as it
	 * stands.
	 */
	private RepositorySnippetForImport snippet = null;
	/**
	 * Created once per job and passed to the agent on each execution.
	 */
	private final IMessageSet interpretationMessages = new MessageSet();
	/**
	 * Editors kept in the order they were added; the agent receives this list as it is.
	 */
	private final List<IImportJobEditor> importJobEditors = new ArrayList<IImportJobEditor>();

	/**
	 * Set only from the message display callback in executeImportJob, and the most recently
	 * reported set replaces any earlier one.
	 */
	private IMessageSet importMessages;
	/**
	 * Keeps the failure from the most recent failing execution; a later run that succeeds leaves
	 * it unchanged.
	 */
	private ImportExportException importExportException;

	public ImportExportException getImportExportException() {
		return this.importExportException;
	}

	public IMessageSet getImportMessages() {
		return this.importMessages;
	}

	public ScriptImportJob(final IRepositoryInterfaceRO repositoryInterface, final ScriptCommandContext uiContext) {
		this.repositoryInterface = repositoryInterface;
		this.uiContext = uiContext;
	}

	/**
	 * Decodes the JSON text with the snippet data type built from the repository's type manager
	 * and casts the result to RepositorySnippetForImport; if decoding throws, the assignment is
	 * skipped and the previous snippet stays in place.
	 */
	public void setRepositorySnippet(final String stringifiedRepositorySnippet) throws EXJSONDecodingFailed, EXDataCreationFailed {
		final DTRepositorySnippet dataType = DTRepositorySnippet.getInstance(this.repositoryInterface.getTypeManager(), true);
		this.snippet = (RepositorySnippetForImport) JSONCoDecForData.decodeFromJSONString(dataType, stringifiedRepositorySnippet);
	}

	/**
	 * Builds one kind of editor from string arguments; a factory is identified by its editor ID,
	 * which is also its key in the factory map.
	 */
	private static abstract class ImportJobEditorFactory {
		private final String importJobEditorID;

		public ImportJobEditorFactory(final String importJobEditorID) {
			// The ID drives hashCode and equals, so it must not be null.
			assert importJobEditorID != null;
			this.importJobEditorID = importJobEditorID;
		}

		/**
		 * Requires an exact count; for example, passing two arguments where one is expected throws
		 * IllegalArgumentException.
		 */
		public void checkArgLength(final Object[] parameterList, final int expectedLength) {
			if (parameterList.length != expectedLength) {
				throw new IllegalArgumentException("Invalid number of parameters for constructing this ImportJobEditor.");
			}
		}

		/**
		 * Decodes args[i] with parameterDataTypes[i], so each argument is its own JSON text; a
		 * count mismatch throws before any decoding starts.
		 */
		public Object[] convertArgs2Java(final IDataType[] parameterDataTypes, final String[] args) throws EXJSONDecodingFailed, EXDataCreationFailed {
			checkArgLength(args, parameterDataTypes.length);

			final Object[] javaArgs = new Object[args.length];
			for (int i = 0; i < javaArgs.length; i++) {
				javaArgs[i] = JSONCoDecForData.decodeFromJSONString(parameterDataTypes[i], args[i]);
			}

			return javaArgs;
		}

		abstract IImportJobEditor createImportJobEditor(final String[] args, final IRepositoryTypeManagerRO typeManager) throws Exception;

		@Override
		public int hashCode() {
			return this.importJobEditorID.hashCode();
		}

		/**
		 * A factory is equal to another factory with the same ID, and also to any String whose
		 * text is that ID.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (obj instanceof ImportJobEditorFactory) {
				final ImportJobEditorFactory other = (ImportJobEditorFactory) obj;
				return this.importJobEditorID.equals(other.importJobEditorID);
			} else if (obj instanceof String) {
				return this.importJobEditorID.equals(obj.toString());
			}
			return false;
		}

		public String getImportJobEditorID() {
			return this.importJobEditorID;
		}
	}

	/**
	 * Registers one factory per supported editor, each under its class's simple name, from an
	 * instance initializer of an anonymous HashMap subclass, so the registry is built anew with
	 * each ScriptImportJob.
	 */
	private final HashMap<String, ImportJobEditorFactory> importJobEditorFactories = new HashMap<String, ImportJobEditorFactory>() {

		{
			add(new ImportJobEditorFactory(AIJEConflictingRelationDeletion.class.getSimpleName()) {

				@Override
				IImportJobEditor createImportJobEditor(final String[] args, final IRepositoryTypeManagerRO typeManager)
						throws EXJSONDecodingFailed, EXDataCreationFailed {
					// Takes no arguments, and any argument makes checkArgLength throw.
					checkArgLength(args, 0);
					return new AIJEConflictingRelationDeletion();
				}
			});
			add(new ImportJobEditorFactory(AIJEObjectRecogniserByName.class.getSimpleName()) {

				@Override
				IImportJobEditor createImportJobEditor(final String[] args, final IRepositoryTypeManagerRO typeManager)
						throws EXJSONDecodingFailed, EXDataCreationFailed {
					// Expects two JSON arguments: an object type ID, then a property type ID.
					final Object[] javaArgs = convertArgs2Java(new IDataType[] { DTRepositoryObjectTypeID.getInstance(),
							DTRepositoryPropertyTypeID.getInstance() }, args);
					return new AIJEObjectRecogniserByName((IRepositoryObjectTypeID) javaArgs[0], (IRepositoryPropertyTypeID) javaArgs[1]);
				}
			});
			add(new ImportJobEditorFactory(AIJEObjectRecogniserByUID.class.getSimpleName()) {

				@Override
				IImportJobEditor createImportJobEditor(final String[] args, final IRepositoryTypeManagerRO typeManager)
						throws EXJSONDecodingFailed, EXDataCreationFailed {
					// Expects three JSON arguments: a collection of object type IDs and two
					// booleans, passed on in that order as a Java collection and two Booleans.
					final Object[] javaArgs = convertArgs2Java(
							new IDataType[] { DTCollection_RepositoryObjectTypeID.getInstance(), DTBoolean.getInstance(), DTBoolean.getInstance() },
							args);
					return new AIJEObjectRecogniserByUID(((ICollection_) javaArgs[0]).asJavaCollection(), ((Boolean) javaArgs[1]),
							((Boolean) javaArgs[2]));
				}
			});
			add(new ImportJobEditorFactory(AIJEObjectImportModeSelector.class.getSimpleName()) {

				@Override
				IImportJobEditor createImportJobEditor(final String[] args, final IRepositoryTypeManagerRO typeManager)
						throws EXJSONDecodingFailed, EXDataCreationFailed {
					// Expects one JSON string naming an ExecutionMode constant; Enum.valueOf
					// throws IllegalArgumentException if no constant has that exact name.
					final Object[] javaArgs = convertArgs2Java(new IDataType[] { DTString.getInstance() }, args);
					final AIJEObjectImportModeSelector.ExecutionMode executionMode = AIJEObjectImportModeSelector.ExecutionMode
							.valueOf((String) javaArgs[0]);
					return new AIJEObjectImportModeSelector(executionMode);
				}
			});
			add(new ImportJobEditorFactory(AIJETargetChooserForRootObjects.class.getSimpleName()) {

				@Override
				IImportJobEditor createImportJobEditor(final String[] args, final IRepositoryTypeManagerRO typeManager)
						throws EXJSONDecodingFailed, EXDataCreationFailed {

					// this ImportJobEditor needs a map as parameter, so it is created out of a json string of an array with one element, which is the map
					final Object[] javaArgs = convertArgs2Java(
							new IDataType[] { DTMap_IRepositoryObjectTypeID_IRepositoryObjectReference.getInstance(typeManager) }, args);

					@SuppressWarnings("unchecked")
					final IMap_<IRepositoryObjectTypeID, IRepositoryObjectReference> json_objectType_rootObject = (IMap_<IRepositoryObjectTypeID, IRepositoryObjectReference>) javaArgs[0];
					// The rebuilt map hashes and compares its keys with
					// IS_EQUAL_OBJECT_TYPE_ID_HASHER rather than plain equals.
					final HashMap_<IRepositoryObjectTypeID, IRepositoryObjectReference> map_objectType_rootObject = new HashMap_<IRepositoryObjectTypeID, IRepositoryObjectReference>(
							IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);

					final IIterator_<IEntry_<? extends IRepositoryObjectTypeID, ? extends IRepositoryObjectReference>> iterator = json_objectType_rootObject
							.iterator();
					while (iterator.hasNext()) {
						final IEntry_<? extends IRepositoryObjectTypeID, ? extends IRepositoryObjectReference> entry = iterator.next();
						// A root reference whose object type is the project type is replaced by
						// DUMMYOBJECTREFERENCE_REPOSITORYROOTOBJECT, and every other reference is
						// copied unchanged; for example, A mapped to a project reference and B
						// mapped to a folder reference become A mapped to the dummy root and B
						// still mapped to the folder reference.
						if (IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER.isEqual(COTIDsProject.OBJECT_TYPE_ID, entry.getValue().getObjectTypeID())) {
							map_objectType_rootObject.put(entry.getKey(), AIJETargetChooserForRootObjects.DUMMYOBJECTREFERENCE_REPOSITORYROOTOBJECT);
						} else {
							map_objectType_rootObject.put(entry.getKey(), entry.getValue());
						}
					}

					return new AIJETargetChooserForRootObjects(map_objectType_rootObject);
				}
			});
			add(new ImportJobEditorFactory(AIJEObjectTypeCategoryRecogniser.class.getSimpleName()) {

				@Override
				IImportJobEditor createImportJobEditor(final String[] args, final IRepositoryTypeManagerRO typeManager)
						throws EXJSONDecodingFailed, EXDataCreationFailed {
					// Same three-argument shape as the UID recogniser: a collection of object type
					// IDs plus two booleans.
					final Object[] javaArgs = convertArgs2Java(
							new IDataType[] { DTCollection_RepositoryObjectTypeID.getInstance(), DTBoolean.getInstance(), DTBoolean.getInstance() },
							args);
					return new AIJEObjectTypeCategoryRecogniser(((ICollection_) javaArgs[0]).asJavaCollection(), ((Boolean) javaArgs[1]),
							((Boolean) javaArgs[2]));

				}
			});
			add(new ImportJobEditorFactory(AIJEObjectTypeCategoryToObjectAssigner.class.getSimpleName()) {

				@Override
				IImportJobEditor createImportJobEditor(final String[] args, final IRepositoryTypeManagerRO typeManager)
						throws EXJSONDecodingFailed, EXDataCreationFailed {
					// Expects one JSON argument: a collection of object type IDs.
					final Object[] javaArgs = convertArgs2Java(new IDataType[] { DTCollection_RepositoryObjectTypeID.getInstance() }, args);
					return new AIJEObjectTypeCategoryToObjectAssigner(((ICollection_) javaArgs[0]).asJavaCollection());
				}
			});
			add(new ImportJobEditorFactory(MIJEImportDialog.class.getSimpleName()) {

				@Override
				IImportJobEditor createImportJobEditor(final String[] args, final IRepositoryTypeManagerRO typeManager)
						throws EXJSONDecodingFailed, EXDataCreationFailed {
					final Object[] javaArgs = convertArgs2Java(new IDataType[] { DTBoolean.getInstance() }, args);
					// Reads uiContext through the outer instance at call time; field initialisers
					// run before the constructor body assigns it, so reading it while the map is
					// being built would see null.
					return new MIJEImportDialog(ScriptImportJob.this.uiContext.getEclipseWindow(), (Boolean) javaArgs[0]);
				}
			});
		}

		// Keys each factory by its own ID, so the map key matches the value that factory's equals
		// and hashCode use.
		private void add(final ImportJobEditorFactory factory) {
			put(factory.getImportJobEditorID(), factory);
		}
	};

	/**
	 * importJobEditorType must be one of the registered simple class names, and args are JSON
	 * texts decoded by that factory. The new editor is appended after those added earlier. Count,
	 * decoding or construction errors propagate and leave the list unchanged.
	 */
	public void addImportJobEditor(final String importJobEditorType, final String... args) throws Exception {
		final ImportJobEditorFactory importJobEditorFactory = this.importJobEditorFactories.get(importJobEditorType);
		final IImportJobEditor importJobEditor = importJobEditorFactory.createImportJobEditor(args, this.repositoryInterface.getTypeManager());
		this.importJobEditors.add(importJobEditor);
	}

	public void executeImportJob() throws ImportExportException {
		// Creates a new agent on the job's repository for each execution.
		final ImportAgent importAgent = new ImportAgent(this.repositoryInterface);

		final EclipseShell shell = new EclipseShell(EclipseSWTHelper.getShell());
		new RepositoryMessageDisplay(shell, this.repositoryInterface.getTypeManager(),
				PresentationContext.getVirtualMachineUserLocaleForNow(), "Title", "Message", "humanReadableDescriptionOfConsequence");
		// Keeps the messages the agent reports instead of showing them, so callers can read them
		// through getImportMessages.
		final IRepositoryMessageDisplay messageDisplay = new IRepositoryMessageDisplay() {

			@Override
			public void displayRepositoryMessages(final IMessageSet messages) {
				ScriptImportJob.this.importMessages = messages;
			}
		};

		// An ImportExportException is stored for getImportExportException rather than propagated,
		// while other exceptions still propagate.
		try {
			importAgent.importRepositorySnippet(this.snippet, this.interpretationMessages, this.importJobEditors, messageDisplay);
		} catch (final ImportExportException e) {
			this.importExportException = e;
		}
	}

}
