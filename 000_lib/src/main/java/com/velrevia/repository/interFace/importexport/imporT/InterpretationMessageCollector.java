package com.velrevia.repository.interFace.importexport.imporT;

import com.velrevia.repository.interFace.exceptions.IMessageSet;
import com.velrevia.repository.interFace.exceptions.MessageSet;

/**
 * Collects the messages given while stored repository data is read (e.g. values or types the
 * repository does not know and that were left out), for the thread reading it.
 */
public final class InterpretationMessageCollector {

	private static final ThreadLocal<MessageSet> COLLECTED_MESSAGES = new ThreadLocal<MessageSet>();

	private InterpretationMessageCollector() {
	}

	/**
	 * Runs the runnable and returns the messages given meanwhile by this thread.
	 */
	public static IMessageSet doWhileCollectingInterpretationMessages(final Runnable runnable) {
		final MessageSet previousMessages = COLLECTED_MESSAGES.get();
		final MessageSet messages = new MessageSet();
		COLLECTED_MESSAGES.set(messages);
		try {
			runnable.run();
		} finally {
			COLLECTED_MESSAGES.set(previousMessages);
		}
		return messages;
	}

	/**
	 * Adds the message to those collected by the current thread; dropped if the thread collects
	 * none.
	 */
	public static void addInterpretationMessage(final IMessageSet.IMessage message) {
		final MessageSet messages = COLLECTED_MESSAGES.get();
		if (messages != null) {
			messages.add(message);
		}
	}
}
