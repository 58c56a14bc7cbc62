/*
 * Defines the string parameter "commitcomment", which CommitAction reads as the commit message.
 * getSingleton creates one shared instance on its first call and returns that instance afterwards.
 */
package com.velrevia.cockpit.reqifadapter.consoleui;

import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;

public class CommitCommentParameterSpecification extends AbstractStringParameterSpecification {

	private static CommitCommentParameterSpecification singleton;

	public static CommitCommentParameterSpecification getSingleton() {
		if (singleton == null) {
			singleton = new CommitCommentParameterSpecification();
		}
		return singleton;
	}

	@Override
	public String getParameterName() {
		return "commitcomment";
	}
}
