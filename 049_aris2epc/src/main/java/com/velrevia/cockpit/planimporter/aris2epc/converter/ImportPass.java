/*
 * Holds two flags, fixed at construction, that tell one import pass whether to import nodes,
 * control flows, or both.
 */
package com.velrevia.cockpit.planimporter.aris2epc.converter;

class ImportPass {
	private final boolean importNodes;
	private final boolean importControlFlows;

	ImportPass(final boolean importNodes, final boolean importControlFlows) {
		this.importNodes = importNodes;
		this.importControlFlows = importControlFlows;
	}

	boolean importNodes() {
		return this.importNodes;
	}

	boolean importControlFlows() {
		return this.importControlFlows;
	}
}
