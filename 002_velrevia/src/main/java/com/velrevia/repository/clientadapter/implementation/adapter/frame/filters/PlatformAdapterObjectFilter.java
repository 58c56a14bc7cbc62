package com.velrevia.repository.clientadapter.implementation.adapter.frame.filters;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.repository.clientadapter.implementation.adapter.PlatformAdapterObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.filters.IRepositoryObjectFilter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Applies the filters of the cockpit's views to repository objects: an object is accepted if the
 * cockpit data it stands for passes all of them. Objects that stand for no cockpit data are
 * accepted.
 */
public class PlatformAdapterObjectFilter implements IRepositoryObjectFilter {

	private final Collection<AbstractFilter> filters;

	public PlatformAdapterObjectFilter(final Collection<AbstractFilter> filters) {
		this.filters = filters == null ? new ArrayList<AbstractFilter>() : new ArrayList<AbstractFilter>(filters);
	}

	@Override
	public boolean isObjectAccepted(final IRepositoryObject object) {
		if (!(object instanceof PlatformAdapterObject)) {
			return true;
		}
		final Object cockpitData = ((PlatformAdapterObject) object).getCockpitData();
		for (final AbstractFilter filter : this.filters) {
			if (!filter.select(null, null, cockpitData)) {
				return false;
			}
		}
		return true;
	}
}
