/*
 * Declares only a static class logger; the class has no methods or instance state.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.implementation.jira;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

public class JiraDataConverter {

	@SuppressWarnings("unused")
	private static final ILogger LOGGER = Logger.getLogger(JiraDataConverter.class);

}
