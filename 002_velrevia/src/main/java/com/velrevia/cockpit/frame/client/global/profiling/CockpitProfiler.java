/*
 * Wraps one shared static TreeProfiler so that any code can record its current call stack and
 * later read, dump or clear the samples. Recording only happens while debug logging is enabled for
 * category 35.
 */
package com.velrevia.cockpit.frame.client.global.profiling;

import com.velrevia.lib.java.profiling.TreeProfiler;
import com.velrevia.lib.java.profiling.TreeProfilerNode;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

public class CockpitProfiler {
	
	private static final ILogger	LOGGER					= Logger.getLogger(CockpitProfiler.class);
	public static final int			LOGGING_CATEGORY		= 35;
	
	public static final TreeProfiler	PROFILER				= new TreeProfiler();
	
	/* The number of methods on the stackTrace that should be trashed */
	private static final int				STACKTRACE_TRASHMETHODS	= 2;
	
	public static void addCurrentCallStack() {
		// The level check comes before the stack capture, so a disabled category costs only this
		// test.
		if (LOGGER.isDebugEnabled(LOGGING_CATEGORY)) {
			PROFILER.addCurrentCallStack(STACKTRACE_TRASHMETHODS);
		}
	}
	
	public static void clear() {
		PROFILER.clear();
	}
	
	public static void dump() {
		PROFILER.dump();
	}
	
	public static int getSampleCount() {
		return PROFILER.getSampleCount();
	}
	
	public static TreeProfilerNode[] getSubTrees() {
		return PROFILER.getSubTrees();
	}
}
