/*
 * Keeps normalized search strings for the current items and a normalized query, both guarded by
 * the instance lock. Mutators change that state and call requestSearch, which wakes the daemon
 * worker started by the constructor. The worker copies query and items under the lock, searches
 * outside it, and delivers a result only if nothing newer arrived meanwhile. It also times how
 * long each query has lasted and then adds it to a static history shared by all processors with
 * the same ID.
 */
package de.welreren.lib.util.incrementalsearch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Searches a set of items while the query is typed. Each search runs in a worker thread and
 * reports its result to the callback; a newer query supersedes a search not yet done. A query
 * that stays unchanged for a while enters the search history, which is kept per history ID for
 * the session.
 */
public class IncrementalSearchProcessor<ContentType> {

	/**
	 * Guarded by its own lock rather than the instance lock, and lists are copied in and out, so
	 * callers never hold a stored list.
	 */
	private static final Map<String, List<String>> historiesByID = new HashMap<String, List<String>>();

	private final ISearchCallback callback;
	private final String historyID;
	private final ISearchStringGenerator<ContentType> searchStringGenerator;
	private final int historySize;
	private final ISearchAlgorithm searchAlgorithm;
	private final long historyDelayInMillis;
	private final List<ISearchHistoryListener> historyListeners = new CopyOnWriteArrayList<ISearchHistoryListener>();

	/**
	 * Maps each item to its normalized search string. Insertion order decides result order, and an
	 * item equal to an earlier one replaces that entry.
	 */
	private final Map<Object, String> searchStrings = new LinkedHashMap<Object, String>();
	private String query = ""; //$NON-NLS-1$
	/**
	 * Increased on each real query change. The worker uses it to drop stale results and to restart
	 * the history delay.
	 */
	private long queryGeneration = 0;
	private boolean searchPending = false;
	private boolean disposed = false;
	private final Thread worker;


	/**
	 * @param historyDelayInSeconds how long a query must stay unchanged to enter the history
	 */
	public IncrementalSearchProcessor(ISearchCallback callback, String historyID, ISearchStringGenerator<ContentType> searchStringGenerator, int historySize,
			ISearchAlgorithm searchAlgorithm, int historyDelayInSeconds) {
		this.callback = callback;
		this.historyID = historyID;
		this.searchStringGenerator = searchStringGenerator;
		this.historySize = historySize;
		this.searchAlgorithm = searchAlgorithm;
		// Long arithmetic, so large delays do not overflow int.
		this.historyDelayInMillis = historyDelayInSeconds * 1000L;
		this.worker = new Thread(this::work, "Incremental search " + historyID); //$NON-NLS-1$
		this.worker.setDaemon(true);
		this.worker.start();
	}

	private void checkNotDisposed() throws SearchProcessorIsDisposedException {
		if (this.disposed) {
			throw new SearchProcessorIsDisposedException("Search processor " + this.historyID + " is disposed"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Searches for the given text from now on. An empty query finds all items.
	 */
	public synchronized void updateSearchCriterion(String keystrokes) throws SearchProcessorIsDisposedException {
		checkNotDisposed();
		String newQuery = SearchStringNormalizer.normalizeString(keystrokes);
		// After normalization, keystrokes that differ only in surrounding or repeated spaces start
		// no search and keep the history timing.
		if (!newQuery.equals(this.query)) {
			this.query = newQuery;
			this.queryGeneration++;
			requestSearch();
		}
	}

	/**
	 * Replaces the items to search in.
	 *
	 * @param history the search history to use from now on; null keeps the current one
	 */
	@SuppressWarnings("unchecked")
	public synchronized void setNewSearchInput(Collection<?> items, List<String> history) throws SearchProcessorIsDisposedException {
		checkNotDisposed();
		this.searchStrings.clear();
		for (Object item : items) {
			this.searchStrings.put(item, SearchStringNormalizer.normalizeString(this.searchStringGenerator.getSearchString((ContentType) item)));
		}
		// A given history replaces this ID's list for every processor sharing the ID.
		if (history != null) {
			synchronized (historiesByID) {
				historiesByID.put(this.historyID, new ArrayList<String>(history));
			}
			fireHistoryChanged();
		}
		requestSearch();
	}

	/**
	 * Takes in changed items and searches again.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void updateDeltas(Collection<?> adds, Collection<?> mods, Collection<?> dels) throws SearchProcessorIsDisposedException {
		checkNotDisposed();
		// Deletions go first, so an item in both dels and adds or mods stays in the set.
		if (dels != null) {
			for (Object item : dels) {
				this.searchStrings.remove(item);
			}
		}
		for (Collection<?> changed : new Collection<?>[] { adds, mods }) {
			if (changed != null) {
				for (Object item : changed) {
					this.searchStrings.put(item, SearchStringNormalizer.normalizeString(this.searchStringGenerator.getSearchString((ContentType) item)));
				}
			}
		}
		requestSearch();
	}

	public void addSearchHistoryListener(ISearchHistoryListener listener) throws SearchProcessorIsDisposedException {
		checkNotDisposed();
		this.historyListeners.add(listener);
		// The new listener gets the current history at once, on the caller's thread.
		listener.searchHistoryChanged(getHistory());
	}

	public void removeSearchHistoryListener(ISearchHistoryListener listener) throws SearchProcessorIsDisposedException {
		checkNotDisposed();
		this.historyListeners.remove(listener);
	}

	public synchronized void dispose() throws SearchProcessorIsDisposedException {
		checkNotDisposed();
		this.disposed = true;
		// notifyAll wakes a waiting worker, which sees disposed and ends. A search already running
		// finishes, but its result is dropped.
		this.historyListeners.clear();
		notifyAll();
	}

	private void requestSearch() {
		this.searchPending = true;
		notifyAll();
	}

	private List<String> getHistory() {
		synchronized (historiesByID) {
			List<String> history = historiesByID.get(this.historyID);
			return history == null ? new ArrayList<String>() : new ArrayList<String>(history);
		}
	}

	private void addToHistory(String newQuery) {
		synchronized (historiesByID) {
			List<String> history = historiesByID.get(this.historyID);
			if (history == null) {
				history = new ArrayList<String>();
				historiesByID.put(this.historyID, history);
			}
			// Re-entering the newest query changes nothing and fires no event. Otherwise an older
			// copy moves to the front and the list is cut to historySize, e.g. [b, a, c] with size
			// 3 and new a gives [a, b, c].
			if (!history.isEmpty() && history.get(0).equals(newQuery)) {
				return;
			}
			history.remove(newQuery);
			history.add(0, newQuery);
			while (history.size() > this.historySize) {
				history.remove(history.size() - 1);
			}
		}
		// Fired outside the map lock.
		fireHistoryChanged();
	}

	private void fireHistoryChanged() {
		for (ISearchHistoryListener listener : this.historyListeners) {
			listener.searchHistoryChanged(getHistory());
		}
	}

	/**
	 * Runs the pending searches and puts queries into the history once they stayed unchanged long
	 * enough.
	 */
	private void work() {
		long candidateGeneration = -1;
		long candidateSince = 0;
		boolean candidateDone = true;
		while (true) {
			String currentQuery;
			Map<Object, String> currentItems = null;
			long generation;
			boolean addToHistory = false;
			synchronized (this) {
				while (true) {
					if (this.disposed) {
						return;
					}
					// A new generation restarts the delay clock and marks the query as not yet
					// handled for the history.
					if (candidateGeneration != this.queryGeneration) {
						candidateGeneration = this.queryGeneration;
						candidateSince = System.currentTimeMillis();
						candidateDone = false;
					}
					long waited = System.currentTimeMillis() - candidateSince;
					if (this.searchPending || (!candidateDone && waited >= this.historyDelayInMillis)) {
						break;
					}
					try {
						if (candidateDone) {
							wait();
						}
						else {
							// Timed wait until the delay runs out, at least 1 ms because wait(0)
							// waits without limit.
							wait(Math.max(1, this.historyDelayInMillis - waited));
						}
					}
					catch (InterruptedException e) {
						return;
					}
				}
				currentQuery = this.query;
				generation = this.queryGeneration;
				if (this.searchPending) {
					this.searchPending = false;
					// Copied, so the search runs without the lock while callers keep changing the
					// items.
					currentItems = new LinkedHashMap<Object, String>(this.searchStrings);
				}
				if (!candidateDone && System.currentTimeMillis() - candidateSince >= this.historyDelayInMillis) {
					candidateDone = true;
					// The empty query is never stored in the history.
					addToHistory = currentQuery.length() > 0;
				}
			}
			if (addToHistory) {
				addToHistory(currentQuery);
			}
			if (currentItems != null) {
				Collection<?> result = search(currentQuery, currentItems);
				synchronized (this) {
					// Drops a result made stale by a newer query, new items or disposal; a pending
					// search runs on the next loop.
					if (this.disposed || generation != this.queryGeneration || this.searchPending) {
						continue;
					}
				}
				this.callback.setSearchResult(result);
			}
		}
	}

	private Collection<?> search(String currentQuery, Map<Object, String> items) {
		if (currentQuery.length() == 0) {
			// The shared marker, compared by identity, instead of a copy of all items.
			return ISearchCallback.SEARCH_RESULT_ALL;
		}
		Object processedQuery = this.searchAlgorithm.processString(currentQuery);
		Set<Object> found = new LinkedHashSet<Object>();
		for (Map.Entry<Object, String> entry : items.entrySet()) {
			// The query is prepared once per search and reused for every item.
			if (this.searchAlgorithm.matchSubstring(entry.getValue(), currentQuery, processedQuery) != -1) {
				found.add(entry.getKey());
			}
		}
		return found;
	}
}
