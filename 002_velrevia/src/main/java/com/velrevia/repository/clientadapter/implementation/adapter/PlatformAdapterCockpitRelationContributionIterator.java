/*
 * Iterates a checked collection of relation contributions and tracks whether the caller finished
 * with it, so finalize can log an iterator that was dropped early.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.interFace.data.relationcontribution.ICrossLinkRepositoryRelationContribution;
import com.velrevia.repository.interFace.data.relationcontribution.IRepositoryIterator_ICrossLinkRepositoryRelationContribution;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;

import java.util.Collection;
import java.util.Iterator;

public class PlatformAdapterCockpitRelationContributionIterator implements
		IRepositoryIterator_ICrossLinkRepositoryRelationContribution {

	private final static ILogger logger = Logger.getLogger(PlatformAdapterCockpitRelationContributionIterator.class);

	private final Iterator<PlatformAdapterRelationContribution> javaIterator;
	private boolean isDisposed = false;

	public PlatformAdapterCockpitRelationContributionIterator(
			Collection<PlatformAdapterRelationContribution> relationContributions) {
		// The collection must be non-null and hold only PlatformAdapterRelationContribution
		// elements.
		Assert.checkArgumentBeeingNotNull(relationContributions);
		Assert.checkCollectionArgumentToContainACertainType(
				relationContributions,
				PlatformAdapterRelationContribution.class);
		this.javaIterator = relationContributions.iterator();
	}

	@Override
	public boolean hasNext() throws EXNotReproducibleSnapshot {
		// This does not consult isDisposed; it always asks the wrapped iterator, and reaching the
		// end sets the flag.
		boolean hasNext = this.javaIterator.hasNext();
		isDisposed |= !hasNext;
		return hasNext;
	}

	@Override
	public ICrossLinkRepositoryRelationContribution nextIRepositoryRelationContribution() {
		// No state check here; the wrapped iterator's next decides what happens past the end.
		return this.javaIterator.next();
	}

	public void abortIteration() {
		// Only sets the flag, so it may be called repeatedly or after the end was reached.
		isDisposed = true;
	}

	@Override
	protected void finalize() throws Throwable {
		if (!isDisposed) {
			logger.error("Iterator was finalized, but not disposed.");
		}
		super.finalize();
	}

}
