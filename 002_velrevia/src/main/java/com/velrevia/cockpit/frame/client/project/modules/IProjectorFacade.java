/*
 * Selects, projects or highlights data elements given as raw UID lists; projecting and
 * highlighting also take a ProjectionIdentifier.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import java.util.List;

public interface IProjectorFacade {

	public void select(List dataElementUIDs, List requesters);

	public void project(List dataElementUIDs, List projectionRequests, ProjectionIdentifier projectionIdentifier);

	public void highlightElements(List dataElementUIDs, List requesters, ProjectionIdentifier projectionIdentifier);

}
