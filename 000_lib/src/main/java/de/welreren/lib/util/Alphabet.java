package de.welreren.lib.util;

/**
 * The ordered characters of IDs counted in letters: A to Z.
 */
public final class Alphabet {

	private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private Alphabet() {
	}

	public static char getCharacter(int index) {
		return CHARACTERS.charAt(index);
	}

	public static boolean isValidCharacter(char c) {
		return CHARACTERS.indexOf(c) >= 0;
	}

	/**
	 * The character after the given one; after the last comes the first again.
	 */
	public static char getNextCharacter(char c) {
		int index = CHARACTERS.indexOf(c);
		if (index < 0) {
			throw new IllegalArgumentException("no character of the alphabet: " + c);
		}
		return CHARACTERS.charAt((index + 1) % CHARACTERS.length());
	}

	/**
	 * Negative, zero or positive as c1 comes before, with or after c2.
	 */
	public static int compare(char c1, char c2) {
		return CHARACTERS.indexOf(c1) - CHARACTERS.indexOf(c2);
	}
}
