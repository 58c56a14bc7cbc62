/*
 * Stores two path-like strings, a table-of-contents file and an extra directory, as a childless
 * specification node. Neither value is checked or resolved, and the node ID is inherited rather
 * than derived from them.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class HelpContribution extends AbstractModuleSpecificationPart {

	private final String tocFile;
	private final String extraDir;

	public HelpContribution(String tocFile, String extraDir) {
		super();

		this.tocFile = tocFile;
		this.extraDir = extraDir;
	}

	public String getTocFile() {
		return tocFile;
	}

	public String getExtraDir() {
		return extraDir;
	}

	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart> children = new ArrayList<>();
		return children;
	}

	@Override
	public String getTypeID() {
		return "HelpContribution";
	}
}
