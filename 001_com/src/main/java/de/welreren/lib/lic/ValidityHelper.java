/*
 * Computes license validity periods. getMaximumValidityForAtLeastOneLicense chains
 * NrOfLicensesAndValidity periods outwards from the last 24 hours, in long milliseconds. There a
 * date of -1 marks an open end (valid since ever or never expiring) and a count of -1 means
 * unlimited. getLongestCommonValidityPeriod intersects two Timestamp periods. Its open ends are
 * the two sentinel constants, which isBeforeOrEqualTo recognises by identity.
 */
package de.welreren.lib.lic;

import com.velrevia.lib.java.tuples.Tuple;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;

public class ValidityHelper {
	public static class NrOfLicensesAndValidity {
		public static final long UNLIMITED = -1;

		long nrOfLicenses;
		long validFromDate;
		long expiryDate;

		public NrOfLicensesAndValidity(final long nrOfLicenses, final long validFromDate, final long expiryDate) {
			this.nrOfLicenses = nrOfLicenses;
			this.validFromDate = validFromDate;
			this.expiryDate = expiryDate;
		}
	}

	/**
	 * Both sentinels hold time 0 yet are separate objects; isBeforeOrEqualTo tells them apart by
	 * reference, so a Timestamp(0) made elsewhere counts as an ordinary date.
	 */
	public static final Timestamp EXPIRES_NEVER_TIMESTAMP = new Timestamp(0);
	public static final Timestamp VALID_SINCE_EVER_TIMESTAMP = new Timestamp(0);

	/**
	 * Starting with the last 24 hours, repeatedly extends the period backwards and forwards with every validity-period
	 * that overlaps its current start or end, using the minimum number of licenses of all collected periods.
	 * <p>
	 * If no validity-period overlaps the last 24 hours, a result with zero licenses and zero dates is returned.
	 */
	public static NrOfLicensesAndValidity getMaximumValidityForAtLeastOneLicense(final Collection<NrOfLicensesAndValidity> validityPeriods) {

		long startDate = System.currentTimeMillis() - 86400000;
		long endDate = System.currentTimeMillis();
		// -1 stands for unlimited until the first collected period lowers it through
		// getMinimumNumberOfUsers.
		long numberOfLicenses = -1;

		boolean isFirstLoop = true;
		boolean hasValidityPeriodBeenExtended = true;
		// Repeats until a pass moves neither edge. With now N, A = [N-2d, N+1d] with 5 licenses
		// and B = [N+1d, N+10d] with 3: pass one sets start N-2d and end N+1d via A, then end
		// N+10d via B, with 3 licenses. Pass two changes nothing, so the result is (3, N-2d,
		// N+10d).
		while (hasValidityPeriodBeenExtended) {
			hasValidityPeriodBeenExtended = false;

			for (final NrOfLicensesAndValidity nrOfLicensesAndValidity : validityPeriods) {
				// Start moves only to a period that begins earlier and still lasts until start.
				// Once start is -1 it never changes again, which ends growth on that side.
				if (startDate != -1 && (nrOfLicensesAndValidity.validFromDate < startDate || nrOfLicensesAndValidity.validFromDate == -1) && (isInRange(startDate,
						nrOfLicensesAndValidity.expiryDate) || nrOfLicensesAndValidity.expiryDate == -1)) {
					startDate = nrOfLicensesAndValidity.validFromDate;
					numberOfLicenses = getMinimumNumberOfUsers(numberOfLicenses, nrOfLicensesAndValidity.nrOfLicenses);
					hasValidityPeriodBeenExtended = true;
				}

				// Mirror of the start rule: a period beginning no later than end and expiring
				// after it pushes end out, and an end of -1 is final.
				if (endDate != -1 && (isInRange(nrOfLicensesAndValidity.validFromDate, endDate) || nrOfLicensesAndValidity.validFromDate == -1) && (nrOfLicensesAndValidity.expiryDate > endDate
						|| nrOfLicensesAndValidity.expiryDate == -1)) {
					endDate = nrOfLicensesAndValidity.expiryDate;
					numberOfLicenses = getMinimumNumberOfUsers(numberOfLicenses, nrOfLicensesAndValidity.nrOfLicenses);
					hasValidityPeriodBeenExtended = true;
				}
			}

			// A period lying wholly inside the 24-hour window moves neither edge, so on its own it
			// also gives the zero result.
			if (isFirstLoop && !hasValidityPeriodBeenExtended) {
				return new NrOfLicensesAndValidity(0, 0, 0);
			}
			isFirstLoop = false;
		}

		return new NrOfLicensesAndValidity(numberOfLicenses, startDate, endDate);
	}

	private static final boolean isBeforeOrEqualTo(final Timestamp timestamp1, final Timestamp timestamp2) {
		if (timestamp1 == VALID_SINCE_EVER_TIMESTAMP) {
			return true;
		} else if (timestamp1 == EXPIRES_NEVER_TIMESTAMP) {
			if (timestamp2 == EXPIRES_NEVER_TIMESTAMP) {
				return true;
			} else {
				return false;
			}
		} else {
			if (timestamp2 == VALID_SINCE_EVER_TIMESTAMP) {
				return false;
			} else if (timestamp2 == EXPIRES_NEVER_TIMESTAMP) {
				return true;
			} else {
				// Ordinary timestamps fall through to Timestamp.before, a strict comparison.
				return timestamp1.before(timestamp2);
			}
		}
	}

	/**
	 * Returns null when either period ends no later than the other starts; otherwise it returns
	 * the later start and the earlier end, so [10, 20] and [15, 30] give (15, 20).
	 */
	public static final Tuple<Timestamp, Timestamp> getLongestCommonValidityPeriod(final Timestamp startDate1, final Timestamp endDate1, final Timestamp startDate2, final Timestamp endDate2) {
		if (isBeforeOrEqualTo(endDate1, startDate2) || isBeforeOrEqualTo(endDate2, startDate1)) {
			return null;
		} else {
			final Timestamp stricterStartDate = isBeforeOrEqualTo(startDate1, startDate2) ? startDate2 : startDate1;
			final Timestamp stricterEndDate = isBeforeOrEqualTo(endDate1, endDate2) ? endDate1 : endDate2;

			return new Tuple<Timestamp, Timestamp>(stricterStartDate, stricterEndDate);
		}
	}

	/**
	 * Inclusive, so equal dates count as in range.
	 */
	private static final boolean isInRange(final long startDate, final long endDate) {
		return startDate <= endDate;
	}

	/**
	 * @param numberOfLicenses1 number or -1 for 'unlimited'
	 * @param numberOfLicenses2 number or -1 for 'unlimited'
	 * @return the minimum of the two numbers or -1 for 'unlimited'
	 */
	private static final long getMinimumNumberOfUsers(final long numberOfLicenses1, final long numberOfLicenses2) {
		// For example, (-1, 4) gives 4, (7, 4) gives 4 and (-1, -1) stays unlimited.
		if (numberOfLicenses1 == -1) {
			if (numberOfLicenses2 == -1) {
				return -1;
			} else {
				return numberOfLicenses2;
			}
		} else {
			if (numberOfLicenses2 == -1) {
				return numberOfLicenses1;
			} else {
				return Math.min(numberOfLicenses1, numberOfLicenses2);
			}
		}
	}

}
