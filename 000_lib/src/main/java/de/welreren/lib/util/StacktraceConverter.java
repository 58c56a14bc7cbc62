/*
 * Turns a throwable's printed stack trace, including any causes it prints, into a String.
 */
package de.welreren.lib.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack traces as text.
 */
public final class StacktraceConverter {

	private StacktraceConverter() {
	}

	public static String stacktraceToString(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
