/*
 * Presents one "domainVersion" node as typed report data. The major, minor and micro counters and
 * the version string are read as single-line attributes under separate keys, and the only
 * navigation goes up to a parent whose object type is "domain".
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IDomainVersion;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

public class DomainVersionDocGenProxy extends GenericModuleDataDocGenProxy implements IDomainVersion {

	public DomainVersionDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getCompatibilityCounterMajor() {
		return getAttribute_asSingleLine("major");
	}

	public String getFeatureCounterMinor() {
		return getAttribute_asSingleLine("minor");
	}

	public String getBugfixCounterMicro() {
		return getAttribute_asSingleLine("micro");
	}

	public String getVersion() {
		// "version" is read as its own attribute, not assembled here from the three counters.
		return getAttribute_asSingleLine("version");
	}

	public boolean hasDomainParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();

		if(parent != null && parent.getObjectType().equals("domain")) {
			return true;
		} else {
			return false;
		}
	}

	public DomainDocGenProxy getParentDomain() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		// Null when there is no parent or the parent is not of type "domain"; the result matches
		// hasDomainParent case for case.
		DomainDocGenProxy resultObject =  parent !=null && parent.getObjectType().equals("domain") ? new DomainDocGenProxy(parent) : null;
		return resultObject;
	}

}
