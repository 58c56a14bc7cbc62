/*
 * Extends the section manager with child section and child plan listings, a local-modification
 * check and a per-section permission query; the root and parent section getters are redeclared.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.ISectionManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;

import java.util.Collection;

public interface IModuleSectionManager extends ISectionManager {
	
    @Override
    ISection getRootSection();
    
    Collection getChildSections(ISection parent);
    
    Collection getChildPlans(ISection section);
    
    @Override
    ISection getParentSection(ISection child);

    boolean hasLocalModifications();

    boolean hasPermissionForSection(ISection section, String requestedPermission);    
}
