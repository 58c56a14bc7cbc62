package com.velrevia.lib.stringtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The string tools as the filters, settings, report providers and ids use them: splitting,
 * joining, line breaks, padding, allowed characters and case-blind comparison.
 */
class StringToolsTest {

	@Test
	void splitFollowsTheLimitAsStringSplitDoes() {
		assertEquals(Arrays.asList("a", "b"), StringUtil.split("a;b;;", ';'));
		assertEquals(Arrays.asList("greater", "2", "", ""), StringUtil.split("greater:2::", ':', -1));
		assertEquals(Arrays.asList("module", "name_with_parts"), StringUtil.split("module_name_with_parts", '_', 2));
		assertEquals(Arrays.asList("de:Name:x"), StringUtil.split("de:Name:x", ';'));
		assertTrue(StringUtil.split(null, ';').isEmpty());
	}

	@Test
	void textLinesSplitAtEveryKindOfLineBreakAndJoinAgain() {
		assertEquals(Arrays.asList("a", "b", "c", "d"), StringUtil.splitTextLines("a\r\nb\rc\nd"));
		assertTrue(StringUtil.splitTextLines(null).isEmpty());
		assertEquals("a\r\nb\r\nc", StringUtil.replaceLineBreaksWithWindowsLineBreaks("a\nb\r\nc"));
		assertEquals("a b", StringUtil.removeNewlinesAndTrim(" a\r\nb\n"));
		assertEquals("a b", StringUtil.removeLineBreaksAndControlCharacters("a\n\u0007b"));
		assertEquals("a\r\nb\r\n", StringUtil.concatWithWindowsLineBreaks(Arrays.asList("a", "b"), true));
		assertEquals("", StringUtil.concatWithLineBreaks(Collections.<String> emptyList(), true));
		assertEquals("x,y,", StringUtil.concatWithDelimiter(new String[] { "x", "y" }, ',', true));
		assertEquals(Arrays.asList("two", "words"), StringUtil.trimTextLine("  two \t\n words "));
	}

	@Test
	void namesAreReducedToTheirAllowedCharacters() {
		assertEquals("-lan-type-2", StringUtil.reduceToAllowedCharacters("2lan type-2", "abcdefghijklmnopqrstuvwxyz_-", "abcdefghijklmnopqrstuvwxyz_-0123456789", '-'));
		assertEquals("_1st_name_x", StringUtil.normalize("1st Name-x", true));
		assertEquals("Name      ", StringUtil.appendSpace("Name", 10));
		assertEquals("LongerName", StringUtil.appendSpace("LongerName", 4));
	}

	@Test
	void comparisonsIgnoreCaseWhereSaidAndAcceptNull() {
		assertTrue(StringUtil.containsSubstring("Anforderung", "FORD"));
		assertFalse(StringUtil.containsSubstring(null, "a"));
		assertTrue(StringUtil.equals(null, null));
		assertFalse(StringUtil.equals("a", null));
		assertTrue(StringUtil.EQUALS_IGNORE_CASE_HASHER.isEqual("MiXed", "mixed"));
		assertEquals(StringUtil.EQUALS_IGNORE_CASE_HASHER.getHashCode("MiXed"), StringUtil.EQUALS_IGNORE_CASE_HASHER.getHashCode("mixed"));
		assertEquals(new StringPairKey("a", null), new StringPairKey("a", null));
		assertEquals(new StringPairKey("a", null).hashCode(), new StringPairKey("a", null).hashCode());
		assertFalse(new StringPairKey("a", "b").equals(new StringPairKey("b", "a")));
		assertSame(StringCanonicalizer.getInstance().getCanonicalString("key"), StringCanonicalizer.getInstance().getCanonicalString(new String("key")));
	}
}
