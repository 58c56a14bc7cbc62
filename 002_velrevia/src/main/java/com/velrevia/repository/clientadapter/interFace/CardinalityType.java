/*
 * Defines a closed set of cardinalities, each a lower bound, an upper bound and a conflict mode,
 * used by IParentRelationshipAdapter to describe how a child relates to its parent. The
 * constructor is private, so callers compare the shared constants by identity instead of building
 * their own. The nested Switch turns such a constant into a call of exactly one matching case
 * method, and toString renders the bounds and mode for logs and messages.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.To;

public final class CardinalityType {

	
	/**
	 * Conflict modes stored in conflictingType; they only matter when the bounds are read together
	 * with them, as in toString.
	 */
	private static final int NOT_CONFLICTING = 1;
	private static final int CONFLICTING = 2;
	private static final int AS_PROPERTY = 3;
	
	
	/**
	 * Cn_m reads as "at least n, at most m", with n written as -1 in the max argument.
	 */
	public final static CardinalityType C0_0 = new CardinalityType(0, 0, CONFLICTING);
	public final static CardinalityType C0_1 = new CardinalityType(0, 1, CONFLICTING);
	public final static CardinalityType C0_n = new CardinalityType(0, -1, CONFLICTING);
	public final static CardinalityType C0_n_NOT_CONFLICTING = new CardinalityType(0, -1, NOT_CONFLICTING);
	public final static CardinalityType C1_1 = new CardinalityType(1, 1, CONFLICTING);
	public final static CardinalityType C1_n = new CardinalityType(1, -1, CONFLICTING);
	
	/**
	 * The AS_PROPERTY variants share bounds with C0_1 and C1_1 and differ only in mode, so Switch
	 * must tell them apart by identity, not by bounds.
	 */
	public final static CardinalityType C0_1_AS_PROPERTY = new CardinalityType(0, 1, AS_PROPERTY);
	public final static CardinalityType C1_1_AS_PROPERTY = new CardinalityType(1, 1, AS_PROPERTY);
	
	private final int min;
	/** -1 means no upper limit. */
	private final int max;
	/**
	 * Holds one of NOT_CONFLICTING, CONFLICTING or AS_PROPERTY.
	 */
	private final int conflictingType;

	private CardinalityType(int min, int max, int conflictingType) {
		// Only the lower bound is checked; a negative max is accepted and read as unbounded.
		Assert.checkArgument(min >= 0);
		this.min = min;
		this.max = max;
		this.conflictingType = conflictingType;
	}
	
	@Override
	public String toString() {
		String minString = Integer.toString(min);
		String maxString;
		if (max < 0) {
			maxString = "n";
		} else {
			maxString = Integer.toString(max);
		}
		String isConflictingString;
		// The mode is printed only for 0..n and for bounds ending in 1, so C0_n gives "(0..n,
		// conflicting)", C1_1_AS_PROPERTY gives "(1..1, as property)", while C1_n and C0_0 give
		// "(1..n)" and "(0..0)" with no mode.
		if (min == 0 && max < 0) {
			if (conflictingType == NOT_CONFLICTING) {
				isConflictingString = ", not conflicting";
			}
			else {
				isConflictingString = ", conflicting";
			}
		} else if (min == 0 || min == 1) {
			if (max == 1) {
				if (conflictingType == AS_PROPERTY) {
					isConflictingString = ", as property";					
				} else {
					isConflictingString = ", conflicting";
				}
			}
			else {
				isConflictingString = "";
			}
		}
		else {
			isConflictingString = "";
		}
		return To.string(this) + " (" + minString + ".." + maxString + isConflictingString + ")";
	}
	

	
	

	/**
	 * Subclass to branch on a cardinality; the chosen case method runs inside the Switch
	 * constructor, before any field initializers of the subclass have run.
	 */
	static public abstract class Switch {
		public Switch(CardinalityType cardinality) {
			// Matching is by reference, so a null or any instance that is not one of the eight
			// constants reaches Assert.illegalArgument().
			if (cardinality == C0_0) { case0_0(); }
			else if (cardinality == C0_1) { case0_1(); }
			else if (cardinality == C0_n) { case0_n(); }
			else if (cardinality == C0_n_NOT_CONFLICTING) { case0_nNotConflicting(); }
			else if (cardinality == C1_1) { case1_1(); }
			else if (cardinality == C1_n) { case1_n(); }
			else if (cardinality == C0_1_AS_PROPERTY) { case0_1AsProperty(); }
			else if (cardinality == C1_1_AS_PROPERTY) { case1_1AsProperty(); }
			else Assert.illegalArgument();
		}

		
		
		public abstract void case0_0();
		public abstract void case0_1();
		public abstract void case0_n();
		public abstract void case1_1();
		public abstract void case1_n();
		public abstract void case0_nNotConflicting();
		public abstract void case0_1AsProperty();
		public abstract void case1_1AsProperty();
	}
}
