package com.velrevia.repository.interFace.exceptions;

import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;

import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

/**
 * The messages a job on repository data gave (reading a snippet, an import): problems and hints,
 * each with its level and, where it concerns one, the object it is about.
 */
public interface IMessageSet extends Iterable<IMessageSet.IMessage> {

	/**
	 * Holds no message and takes none.
	 */
	IMessageSet EMPTY_MESSAGE_SET = new IMessageSet() {
		@Override
		public Iterator<IMessage> iterator() {
			return Collections.<IMessage> emptyList().iterator();
		}

		@Override
		public int size() {
			return 0;
		}

		@Override
		public boolean isEmpty() {
			return true;
		}

		@Override
		public MessageLevel getHighestLevel() {
			return null;
		}
	};

	enum MessageLevel {
		INFORMATION, WARNING, ERROR;

		public boolean isHigherThan(final MessageLevel level) {
			return level == null || compareTo(level) > 0;
		}
	}

	interface IMessage {

		MessageLevel getLevel();

		/**
		 * Null if the message concerns no single object.
		 */
		IRepositoryObjectSample getConcernedObject();

		String getLocalizedText(Locale locale);
	}

	int size();

	boolean isEmpty();

	/**
	 * Null if the set is empty.
	 */
	MessageLevel getHighestLevel();
}
