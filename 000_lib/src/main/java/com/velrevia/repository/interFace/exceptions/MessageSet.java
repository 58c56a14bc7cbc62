/*
 * Collects the messages of a job in the order they are added, in one list guarded by this
 * instance's monitor. The add overloads wrap either a text key with arguments into a Message, or
 * an exception into an ExceptionMessage whose level is always ERROR. Readers iterate over a copy
 * taken under the lock, so a loop sees a fixed list even while other threads keep adding.
 * getHighestLevel scans every stored message and gives null while the set is empty.
 */
package com.velrevia.repository.interFace.exceptions;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.locale.resourcebundles.AbstractLocalisedMessageProvider;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.AbstractEXLockDenied;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A message set that messages are added to, in the order they occur.
 */
public class MessageSet implements IMessageSet {

	private static final class Texts extends AbstractLocalisedMessageProvider {

		/**
		 * One shared provider for all messages; its texts come from the bundle named in the
		 * constructor below.
		 */
		private static final Texts INSTANCE = new Texts();

		private Texts() {
			super("com.velrevia.repository.interFace.exceptions.Messages");
		}
	}

	/**
	 * A message whose text is looked up by its key and filled with the arguments
	 * (java.text.MessageFormat) in the locale asked for.
	 */
	public static class Message implements IMessage {

		private final MessageLevel level;
		private final IRepositoryObjectSample concernedObject;
		private final String textKey;
		private final Object[] arguments;

		/**
		 * Level and text key must not be null, while the concerned object may be null for a
		 * message about no single object. The argument array is kept as passed, not copied.
		 */
		public Message(final MessageLevel level, final IRepositoryObjectSample concernedObject, final String textKey, final Object... arguments) {
			Assert.checkArgumentBeeingNotNull(level);
			Assert.checkArgumentBeeingNotNull(textKey);
			this.level = level;
			this.concernedObject = concernedObject;
			this.textKey = textKey;
			this.arguments = arguments;
		}

		@Override
		public MessageLevel getLevel() {
			return this.level;
		}

		@Override
		public IRepositoryObjectSample getConcernedObject() {
			return this.concernedObject;
		}

		@Override
		public String getLocalizedText(final Locale locale) {
			final String text = Texts.INSTANCE.getString_(this.textKey, locale);
			// A text without arguments is returned as it stands and never goes through
			// MessageFormat. With arguments, a text "{0} objects" and the argument 3 give "3
			// objects", formatted for the given locale.
			return this.arguments == null || this.arguments.length == 0 ? text : new MessageFormat(text, locale).format(this.arguments);
		}

		@Override
		public String toString() {
			return this.level + ": " + getLocalizedText(Locale.getDefault());
		}
	}

	/**
	 * An error told by an exception: its text is the exception's.
	 */
	private static class ExceptionMessage implements IMessage {

		private final Exception exception;
		private final IRepositoryObjectSample concernedObject;

		ExceptionMessage(final Exception exception, final IRepositoryObjectSample concernedObject) {
			this.exception = exception;
			this.concernedObject = concernedObject;
		}

		@Override
		public MessageLevel getLevel() {
			return MessageLevel.ERROR;
		}

		@Override
		public IRepositoryObjectSample getConcernedObject() {
			return this.concernedObject;
		}

		@Override
		public String getLocalizedText(final Locale locale) {
			final String text = this.exception.getLocalizedMessage();
			// Falls back to the class's simple name when the exception has no message or only
			// blanks. For example, an IllegalStateException without a message reads
			// "IllegalStateException".
			return text != null && text.trim().length() > 0 ? text : this.exception.getClass().getSimpleName();
		}

		@Override
		public String toString() {
			return getLevel() + ": " + getLocalizedText(Locale.getDefault());
		}
	}

	/**
	 * Only touched under this instance's lock. The add overloads that are not synchronized all end
	 * in the synchronized add(IMessage).
	 */
	private final List<IMessage> messages = new ArrayList<IMessage>();

	public MessageSet() {
	}

	public synchronized void add(final IMessage message) {
		// Null is rejected here, so getHighestLevel can call getLevel on every entry without a
		// check.
		Assert.checkArgumentBeeingNotNull(message);
		this.messages.add(message);
	}

	public void add(final MessageLevel level, final IRepositoryObjectSample concernedObject, final String textKey, final Object... arguments) {
		add(new Message(level, concernedObject, textKey, arguments));
	}

	/**
	 * A lock was denied: an error telling the conflicting locks or the other reasons.
	 */
	public void add(final AbstractEXLockDenied lockDenied) {
		add(lockDenied, null);
	}

	public void add(final AbstractEXLockDenied lockDenied, final IRepositoryObjectSample concernedObject) {
		add(new ExceptionMessage(lockDenied, concernedObject));
	}

	/**
	 * A permission is missing: an error telling the hints.
	 */
	public void add(final EXPermissionDenied permissionDenied) {
		add(permissionDenied, null);
	}

	public void add(final EXPermissionDenied permissionDenied, final IRepositoryObjectSample concernedObject) {
		add(new ExceptionMessage(permissionDenied, concernedObject));
	}

	/**
	 * Any other failure, as an error.
	 */
	public void addError(final Exception exception, final IRepositoryObjectSample concernedObject) {
		add(new ExceptionMessage(exception, concernedObject));
	}

	public synchronized void addAll(final IMessageSet messageSet) {
		// Holds this set's lock for the whole copy. Passing this set itself terminates, because
		// its iterator walks a copy and not the list being grown.
		for (final IMessage message : messageSet) {
			this.messages.add(message);
		}
	}

	@Override
	public synchronized Iterator<IMessage> iterator() {
		// Copies the list under the lock and wraps it unmodifiable, so the iterator cannot remove
		// and later adds do not disturb it.
		return Collections.unmodifiableList(new ArrayList<IMessage>(this.messages)).iterator();
	}

	@Override
	public synchronized int size() {
		return this.messages.size();
	}

	@Override
	public synchronized boolean isEmpty() {
		return this.messages.isEmpty();
	}

	@Override
	public synchronized MessageLevel getHighestLevel() {
		// Starts from null, which isHigherThan treats as lower than every level, so the first
		// message always sets it. For the levels INFORMATION, ERROR, WARNING the result is ERROR;
		// an empty list returns null.
		MessageLevel highestLevel = null;
		for (final IMessage message : this.messages) {
			if (message.getLevel().isHigherThan(highestLevel)) {
				highestLevel = message.getLevel();
			}
		}
		return highestLevel;
	}

	@Override
	public synchronized String toString() {
		return this.messages.toString();
	}
}
