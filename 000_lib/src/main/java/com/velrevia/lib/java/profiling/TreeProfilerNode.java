package com.velrevia.lib.java.profiling;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A method call in the tree of recorded call stacks: how many recorded stacks pass through it, and
 * the calls made from it.
 */
public class TreeProfilerNode {

	private final String method;
	private int sampleCount = 0;
	private final Map<String, TreeProfilerNode> children = new LinkedHashMap<String, TreeProfilerNode>();

	TreeProfilerNode(String method) {
		this.method = method;
	}

	/**
	 * @return the class, method and line of the call
	 */
	public String getMethod() {
		return method;
	}

	public synchronized int getSampleCount() {
		return sampleCount;
	}

	public synchronized TreeProfilerNode[] getChildren() {
		return children.values().toArray(new TreeProfilerNode[children.size()]);
	}

	synchronized void addSample(StackTraceElement[] stack, int index) {
		sampleCount++;
		if (index >= 0) {
			final String childMethod = stack[index].toString();
			TreeProfilerNode child = children.get(childMethod);
			if (child == null) {
				child = new TreeProfilerNode(childMethod);
				children.put(childMethod, child);
			}
			child.addSample(stack, index - 1);
		}
	}

	void dump(StringBuilder out, String indentation, int totalSampleCount) {
		out.append(indentation).append(sampleCount).append(" (").append(sampleCount * 100 / Math.max(totalSampleCount, 1)).append("%) ").append(method).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
		final List<TreeProfilerNode> sortedChildren = new ArrayList<TreeProfilerNode>(children.values());
		sortedChildren.sort((node1, node2) -> node2.sampleCount - node1.sampleCount);
		for (final TreeProfilerNode child : sortedChildren) {
			child.dump(out, indentation + "  ", totalSampleCount); //$NON-NLS-1$
		}
	}
}
