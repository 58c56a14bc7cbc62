/*
 * Holds one value tagged as being of the first or the second type. The constructor is private, so
 * only the nested Either and Or can extend it, and every instance is one of those two.
 */
package com.velrevia.lib.java;

/**
 * Holds an object of one of two types; Either holds the first, Or the second.
 */
public abstract class EitherOr<A, B> {

	private final Object object;

	private EitherOr(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public abstract boolean isOfFirstType();

	public abstract boolean isOfSecondType();

	public abstract A getObjectOfFirstType();

	public abstract B getObjectOfSecondType();

	public static class Either<A, B> extends EitherOr<A, B> {

		private final A first;

		/**
		 * The value is kept both in the base field and here, so getObject works without knowing
		 * which case this is.
		 */
		public Either(A object) {
			super(object);
			this.first = object;
		}

		public boolean isOfFirstType() {
			return true;
		}

		public boolean isOfSecondType() {
			return false;
		}

		public A getObjectOfFirstType() {
			return first;
		}

		/**
		 * An Either holds only a first-type value, so asking for the second one fails; check
		 * isOfSecondType first.
		 */
		public B getObjectOfSecondType() {
			throw new IllegalStateException();
		}
	}

	public static class Or<A, B> extends EitherOr<A, B> {

		private final B second;

		public Or(B object) {
			super(object);
			this.second = object;
		}

		public boolean isOfFirstType() {
			return false;
		}

		public boolean isOfSecondType() {
			return true;
		}

		public A getObjectOfFirstType() {
			throw new IllegalStateException();
		}

		public B getObjectOfSecondType() {
			return second;
		}
	}
}
