package com.velrevia.lib.java.locale.resourcebundles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * A Messages class gives the text of a key in the asked locale; a key without text, also in a
 * bundle that is missing, comes back visibly as "!key!" (callers test for the "!"), never as an
 * exception.
 */
class LocalisedMessageProviderTest {

	private static final class TestMessages extends AbstractLocalisedMessageProvider {
		TestMessages(String bundleName) {
			super(bundleName);
		}
	}

	private static final TestMessages MESSAGES = new TestMessages("com.velrevia.lib.java.locale.resourcebundles.TestMessages");

	@Test
	void keysGiveTheTextOfTheLocale() {
		assertEquals("Titel", MESSAGES.getString_("Dialog.title", Locale.GERMANY));
		assertEquals("Title", MESSAGES.getString_("Dialog.title", Locale.ROOT));
	}

	@Test
	void keysWithoutTextGiveAVisibleFallback() {
		assertEquals("!Dialog.missing!", MESSAGES.getString_("Dialog.missing", Locale.GERMAN));
		assertEquals("!Dialog.title!", new TestMessages("com.velrevia.lib.NoSuchMessages").getString_("Dialog.title"));
	}
}
