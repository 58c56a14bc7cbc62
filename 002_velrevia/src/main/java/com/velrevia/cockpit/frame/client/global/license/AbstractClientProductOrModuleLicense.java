/*
 * Immutable base for product and module licenses, holding a validity period, with null for an open
 * bound, and a provider description.
 */
package com.velrevia.cockpit.frame.client.global.license;

import java.sql.Timestamp;

public abstract class AbstractClientProductOrModuleLicense implements
		IClientProductOrModuleLicense {
	private final Timestamp startDate;
	private final Timestamp endDate;
	private final String providerDescription;

	public AbstractClientProductOrModuleLicense(Timestamp startDate,
			Timestamp endDate, String providerDescription) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.providerDescription = providerDescription;
	}

	@Override
	public Timestamp getStartDate() {
		return startDate;
	}

	@Override
	public Timestamp getEndDate() {
		return endDate;
	}

	@Override
	public String getProviderDescription() {
		return providerDescription;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AbstractClientProductOrModuleLicense))
			return false;
		// Equal when both start dates are null or equal, both end dates likewise, and the provider
		// descriptions are equal; the concrete subclass and any fields it adds are not compared.
		return ((startDate == null
				&& ((AbstractClientProductOrModuleLicense) obj).startDate == null || startDate != null
				&& startDate
						.equals(((AbstractClientProductOrModuleLicense) obj).startDate))
				&& (endDate == null
						&& ((AbstractClientProductOrModuleLicense) obj).endDate == null || endDate != null
						&& endDate
								.equals(((AbstractClientProductOrModuleLicense) obj).endDate)) && providerDescription
				.equals(((AbstractClientProductOrModuleLicense) obj).providerDescription));
	}

}
