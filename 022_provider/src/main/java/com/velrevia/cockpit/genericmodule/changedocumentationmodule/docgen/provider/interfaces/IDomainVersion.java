package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

/**
 * Gives a domain version's major, minor and micro counters and a combined version, all as strings,
 * plus a link to the owning IDomain.
 */
public interface IDomainVersion extends IGenericModuleData {

	String getCompatibilityCounterMajor();

	String getFeatureCounterMinor();

	String getBugfixCounterMicro();

	String getVersion();

	boolean hasDomainParent();

	IDomain getParentDomain();

}
