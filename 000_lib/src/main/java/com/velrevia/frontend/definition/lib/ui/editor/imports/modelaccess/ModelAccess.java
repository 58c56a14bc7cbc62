package com.velrevia.frontend.definition.lib.ui.editor.imports.modelaccess;

import com.velrevia.frontend.definition.lib.implementation.type.manager.FrontendTypeManager;
import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.ui.editor.datatype.IMessageLevel;
import com.velrevia.lib.ui.editor.exception.EEXNotReproducibleSnapshot;
import com.velrevia.lib.ui.editor.exception.EEXSnapshotClosed;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.exceptions.IMessageSet;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportJob;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The model an import dialog edits: an import job on a snapshot, with the labels of the imported
 * objects and the messages about them. The dialog reads and changes the job through the current
 * access agent; after dispose the agent is gone and using the model throws EEXSnapshotClosed.
 * A snapshot that cannot be read any more makes EEXNotReproducibleSnapshot, its cause being the
 * repository's EXNotReproducibleSnapshot.
 */
public class ModelAccess {

	/**
	 * The level of a message as the editors show it.
	 */
	public enum EditorMessageLevel implements IMessageLevel {
		INFORMATION, WARNING, ERROR;

		@Override
		public boolean isHigherThanInformation() {
			return this != INFORMATION;
		}

		public static EditorMessageLevel valueOf(final IMessageSet.MessageLevel level) {
			if (level == null) {
				return null;
			}
			switch (level) {
			case ERROR:
				return ERROR;
			case WARNING:
				return WARNING;
			default:
				return INFORMATION;
			}
		}
	}

	/**
	 * Some messages of the job, as they are when the set is made.
	 */
	public static class EditorMessageSet implements Iterable<IMessageSet.IMessage> {

		private final List<IMessageSet.IMessage> messages;

		EditorMessageSet(final List<IMessageSet.IMessage> messages) {
			this.messages = Collections.unmodifiableList(messages);
		}

		@Override
		public Iterator<IMessageSet.IMessage> iterator() {
			return this.messages.iterator();
		}

		public int size() {
			return this.messages.size();
		}

		public boolean isEmpty() {
			return this.messages.isEmpty();
		}

		/**
		 * Null if the set is empty.
		 */
		public EditorMessageLevel getHighestLevel() {
			IMessageSet.MessageLevel highest = null;
			for (final IMessageSet.IMessage message : this.messages) {
				if (message.getLevel() != null && message.getLevel().isHigherThan(highest)) {
					highest = message.getLevel();
				}
			}
			return EditorMessageLevel.valueOf(highest);
		}

		/**
		 * The texts of the messages, one a line.
		 */
		public String getText(final Locale locale) {
			final StringBuilder text = new StringBuilder();
			for (final IMessageSet.IMessage message : this.messages) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(message.getLocalizedText(locale));
			}
			return text.toString();
		}
	}

	/**
	 * The messages of the job: all of them, or those about one imported object.
	 */
	public class EditorMessageStorage {

		public EditorMessageSet getMessageSetForAllMessages() {
			checkNotDisposed();
			final List<IMessageSet.IMessage> messages = new ArrayList<IMessageSet.IMessage>();
			for (final IMessageSet.IMessage message : ModelAccess.this.importJob.getMessages()) {
				messages.add(message);
			}
			return new EditorMessageSet(messages);
		}

		/**
		 * The messages about the object, i.e. whose concerned object is the object as the
		 * snippet holds it or has its type and ID.
		 */
		public EditorMessageSet getMessageSetForObject(final IImportedObject object) {
			checkNotDisposed();
			final List<IMessageSet.IMessage> messages = new ArrayList<IMessageSet.IMessage>();
			for (final IMessageSet.IMessage message : ModelAccess.this.importJob.getMessages()) {
				if (isAbout(message.getConcernedObject(), object.getObjectSample())) {
					messages.add(message);
				}
			}
			return new EditorMessageSet(messages);
		}

		/**
		 * The messages about no single object.
		 */
		public EditorMessageSet getMessageSetForGlobalMessages() {
			checkNotDisposed();
			final List<IMessageSet.IMessage> messages = new ArrayList<IMessageSet.IMessage>();
			for (final IMessageSet.IMessage message : ModelAccess.this.importJob.getMessages()) {
				if (message.getConcernedObject() == null) {
					messages.add(message);
				}
			}
			return new EditorMessageSet(messages);
		}
	}

	/**
	 * Reads and changes the import job as it currently is.
	 */
	public class ModelAndModificationsAccessAgent {

		private final EditorMessageStorage editorMessageStorage = new EditorMessageStorage();

		public EditorMessageStorage getEditorMessageStorage() {
			checkNotDisposed();
			return this.editorMessageStorage;
		}

		public IImportJob getImportJob() {
			checkNotDisposed();
			return ModelAccess.this.importJob;
		}

		public IRepositorySnapshotRO getSnapshot() {
			checkNotDisposed();
			return ModelAccess.this.snapshot;
		}

		/**
		 * The object's label as its type declares it, evaluated on the values the snippet holds.
		 */
		public IFrontendLabel getLabel(final IImportedObject object) {
			checkNotDisposed();
			final IRepositoryObjectSample sample = object.getObjectSample();
			try {
				final FrontendTypeManager frontendTypeManager = (FrontendTypeManager) FrontendTypeManager.getFrontendTypeManager(ModelAccess.this.importJob.getTypeManager());
				return frontendTypeManager.getLabelForObject(sample, ModelAccess.this.presentationContext);
			} catch (final RuntimeException e) {
				// no frontend declared for the types: name the object by its type
				final String text = sample.getObjectTypeID().toCanonicalString();
				return new IFrontendLabel() {
					@Override
					public String getText() {
						return text;
					}

					@Override
					public IStreamResource getIcon16x16() {
						return null;
					}
				};
			}
		}

		/**
		 * The label of the existing object the imported one was recognised as; null if none.
		 */
		public String getRecognisedObjectLabel(final IImportedObject object) {
			checkNotDisposed();
			if (object.getRecognisedObject() == null) {
				return null;
			}
			try {
				final FrontendTypeManager frontendTypeManager = (FrontendTypeManager) FrontendTypeManager.getFrontendTypeManager(ModelAccess.this.importJob.getTypeManager());
				return frontendTypeManager.getLabelForObject(object.getRecognisedObject().sample(), ModelAccess.this.presentationContext).getText();
			} catch (final EXNotReproducibleSnapshot e) {
				throw new EEXNotReproducibleSnapshot(e);
			}
		}

		public boolean isSelected(final IImportedObject object) {
			checkNotDisposed();
			return object.isSelected();
		}

		/**
		 * Deselecting an object deselects its children too; selecting it selects its parent too.
		 */
		public void setSelected(final IImportedObject object, final boolean selected) {
			checkNotDisposed();
			object.setSelected(selected);
		}

		/**
		 * Only an object recognised as an existing one can be merged; MERGE falls back to
		 * CREATE otherwise.
		 */
		public void setImportMode(final IImportedObject object, final IImportedObject.ImportMode importMode) {
			checkNotDisposed();
			if (importMode == IImportedObject.ImportMode.MERGE && object.getRecognisedObject() == null) {
				object.setImportMode(IImportedObject.ImportMode.CREATE);
			} else {
				object.setImportMode(importMode);
			}
		}

		public PresentationContext getPresentationContext() {
			return ModelAccess.this.presentationContext;
		}
	}

	private final IImportJob importJob;
	private final IRepositorySnapshotRO snapshot;
	private final PresentationContext presentationContext;
	private ModelAndModificationsAccessAgent currentAgent;

	public ModelAccess(final IImportJob importJob, final IRepositorySnapshotRO snapshot) {
		this(importJob, snapshot, PresentationContext.getVirtualMachineUserLocaleForNow());
	}

	public ModelAccess(final IImportJob importJob, final IRepositorySnapshotRO snapshot, final PresentationContext presentationContext) {
		this.importJob = importJob;
		this.snapshot = snapshot;
		this.presentationContext = presentationContext;
		this.currentAgent = new ModelAndModificationsAccessAgent();
	}

	/**
	 * @throws EEXSnapshotClosed after dispose
	 */
	public synchronized ModelAndModificationsAccessAgent getCurrentModelAndModificationsAccessAgent() {
		checkNotDisposed();
		return this.currentAgent;
	}

	public synchronized boolean isDisposed() {
		return this.currentAgent == null;
	}

	/**
	 * Ends the access; the snapshot stays open, it belongs to the caller.
	 */
	public synchronized void dispose() {
		this.currentAgent = null;
	}

	private synchronized void checkNotDisposed() {
		if (this.currentAgent == null) {
			throw new EEXSnapshotClosed("the model access to the import job is disposed"); //$NON-NLS-1$
		}
	}

	private boolean isAbout(final IRepositoryObjectSample concernedObject, final IRepositoryObjectSample objectSample) {
		if (concernedObject == null) {
			return false;
		}
		if (concernedObject == objectSample) {
			return true;
		}
		if (!IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER.isEqual(concernedObject.getObjectTypeID(), objectSample.getObjectTypeID())) {
			return false;
		}
		try {
			final IRepositoryPropertySetSample concernedID = concernedObject.getObjectID(this.importJob.getTypeManager());
			final IRepositoryPropertySetSample objectID = objectSample.getObjectID(this.importJob.getTypeManager());
			return concernedID != null && objectID != null && IRepositoryPropertySetSample.REPRESENTS_EQUAL_PROPERTY_SETS_HASHER.isEqual(concernedID, objectID);
		} catch (final RuntimeException e) {
			return false;
		}
	}
}
