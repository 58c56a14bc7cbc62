/*
 * Answers the workbench's service request with a new JiraService when IJiraService is asked for,
 * and with null for any other interface.
 */
package com.velrevia.lib.rest.jira.service;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Makes the Jira service for the workbench (extension org.eclipse.ui.services).
 */
public class JiraServiceFactory extends AbstractServiceFactory {

	@SuppressWarnings("rawtypes")
	@Override
	public Object create(Class serviceInterface, IServiceLocator parentLocator, IServiceLocator locator) {
		if (IJiraService.class.equals(serviceInterface)) {
			return new JiraService();
		}
		return null;
	}
}
