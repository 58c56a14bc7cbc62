/*
 * Drives one search processor through a series of queries and input changes, and waits for each
 * matching result on a queue that the processor's callback fills. Results arrive asynchronously,
 * so awaitResult polls until the expected collection appears or ten seconds pass. History updates
 * reach a second queue through a listener. Disposing the processor at the end makes any further
 * query fail.
 */
package de.welreren.lib.util.incrementalsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The incremental search of the data views: the items whose search text matches the query,
 * ignoring case, reach the callback; the empty query gives the one SEARCH_RESULT_ALL; a query
 * that stays enters the history; a disposed processor refuses work.
 */
class IncrementalSearchTest {

	/**
	 * A blocking queue, because the callback may fill it from another thread.
	 */
	private final BlockingQueue<Collection<?>> results = new LinkedBlockingQueue<Collection<?>>();

	/**
	 * Skips earlier results that no longer apply. It returns the first result that is the expected
	 * object itself or, for an expected Set, holds the same elements in any order. After ten
	 * seconds it returns the last result seen, possibly null, so the assertion can show it.
	 */
	private Collection<?> awaitResult(Object expected) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		Collection<?> result = null;
		while (System.currentTimeMillis() < end) {
			result = results.poll(100, TimeUnit.MILLISECONDS);
			if (result != null && (result == expected || (expected instanceof Set && new HashSet<Object>(result).equals(expected)))) {
				return result;
			}
		}
		return result;
	}

	@Test
	void matchingItemsReachTheCallbackAndStayingQueriesTheHistory() throws Exception {
		BlockingQueue<List<String>> histories = new LinkedBlockingQueue<List<String>>();
		// Each item's search text is the item upper-cased with a space appended; matching ignores
		// case, so lower-case queries still find it.
		IncrementalSearchProcessor<String> processor = new IncrementalSearchProcessor<String>(results::add, "test-history", item -> item.toUpperCase() + " ", 3,
				new JavaStdRegexSearch(), 0);
		processor.addSearchHistoryListener(histories::add);
		processor.setNewSearchInput(Arrays.asList("alpha beta", "Beta", "gamma", "f(x)"), null);

		// The query is trimmed, so be is what gets matched.
		processor.updateSearchCriterion("  be ");
		assertEquals(Set.of("alpha beta", "Beta"), awaitResult(Set.of("alpha beta", "Beta")));
		// Adds bet and removes Beta from the input, so be now matches alpha beta and bet.
		processor.updateDeltas(Arrays.asList("bet"), null, Arrays.asList("Beta"));
		assertEquals(Set.of("alpha beta", "bet"), awaitResult(Set.of("alpha beta", "bet")));
		// The parenthesis is matched literally, so f( finds f(x).
		processor.updateSearchCriterion("f(");
		assertEquals(Set.of("f(x)"), awaitResult(Set.of("f(x)")));
		processor.updateSearchCriterion("");
		assertSame(ISearchCallback.SEARCH_RESULT_ALL, awaitResult(ISearchCallback.SEARCH_RESULT_ALL));

		// Takes the first history update with at least two entries and expects be, the trimmed
		// query, as its last entry.
		List<String> history = histories.poll(10, TimeUnit.SECONDS);
		while (history != null && history.size() < 2) {
			history = histories.poll(10, TimeUnit.SECONDS);
		}
		assertEquals("be", history.get(history.size() - 1));
		processor.dispose();
		assertThrows(SearchProcessorIsDisposedException.class, () -> processor.updateSearchCriterion("x"));
	}
}
