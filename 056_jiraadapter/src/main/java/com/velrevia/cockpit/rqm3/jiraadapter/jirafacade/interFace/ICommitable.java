/*
 * Declares starting a change, committing it with a comment, and discarding it.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

public interface ICommitable {
	public void beginChange() throws CheckOutException;

	public void commit(String comment) throws CommitException;

	public void discard();
}
