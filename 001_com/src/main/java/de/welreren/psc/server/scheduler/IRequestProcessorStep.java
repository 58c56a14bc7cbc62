/*
 * One unit of work that a request processor thread executes from its queue.
 */
package de.welreren.psc.server.scheduler;

public interface IRequestProcessorStep {
	public void executeStep();
}
