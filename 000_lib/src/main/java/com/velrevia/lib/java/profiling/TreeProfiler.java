package com.velrevia.lib.java.profiling;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records call stacks and counts them in a tree, outermost call first, so that one sees where the
 * recorded calls come from.
 */
public class TreeProfiler {

	private static final ILogger LOGGER = Logger.getLogger(TreeProfiler.class);

	private final Map<String, TreeProfilerNode> subTrees = new LinkedHashMap<String, TreeProfilerNode>();
	private int sampleCount = 0;

	/**
	 * Records the call stack of the calling thread.
	 * 
	 * @param trashMethods the number of innermost calls to leave out, besides this method itself
	 */
	public synchronized void addCurrentCallStack(int trashMethods) {
		final StackTraceElement[] stack = new Throwable().getStackTrace();
		final int innermost = 1 + trashMethods;
		if (innermost >= stack.length) {
			return;
		}
		sampleCount++;
		final int outermost = stack.length - 1;
		final String method = stack[outermost].toString();
		TreeProfilerNode subTree = subTrees.get(method);
		if (subTree == null) {
			subTree = new TreeProfilerNode(method);
			subTrees.put(method, subTree);
		}
		final StackTraceElement[] recordedStack = new StackTraceElement[outermost - innermost + 1];
		System.arraycopy(stack, innermost, recordedStack, 0, recordedStack.length);
		subTree.addSample(recordedStack, recordedStack.length - 2);
	}

	public synchronized void clear() {
		subTrees.clear();
		sampleCount = 0;
	}

	/**
	 * Writes the tree into the log.
	 */
	public synchronized void dump() {
		final StringBuilder out = new StringBuilder("Recorded call stacks: ").append(sampleCount).append('\n'); //$NON-NLS-1$
		for (final TreeProfilerNode subTree : subTrees.values()) {
			subTree.dump(out, "", sampleCount); //$NON-NLS-1$
		}
		LOGGER.info(out.toString());
	}

	public synchronized int getSampleCount() {
		return sampleCount;
	}

	/**
	 * @return one tree per outermost call
	 */
	public synchronized TreeProfilerNode[] getSubTrees() {
		return subTrees.values().toArray(new TreeProfilerNode[subTrees.size()]);
	}
}
