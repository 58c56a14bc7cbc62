/*
 * Adapts Velocity's older LogSystem interface to the application logger, logging every message at
 * debug level. It keeps the latest message so callers can pull a template line and column out of
 * it. Velocity calls init, then logVelocityMessage for each event. getLineOfLastError and
 * getColumnOfLastError parse that message lazily and cache the result until the next message
 * arrives.
 */
package com.velrevia.cockpit.docgen.core.velocity;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogSystem;

public class Velocity2CockpitLogSystemAdapter implements LogSystem {

	private static final String LOG_CATEGORY_FOR_VELOCITY_MESSAGES = "org.apache.velocity.runtime.log.CockpitDocGenerator";

	private static final ILogger logger = Logger.getLogger(LOG_CATEGORY_FOR_VELOCITY_MESSAGES);

	private String lastErrorMessage;
	private int lastLine;
	private int lastColumn;
	/**
	 * Guards the parse cache; cleared by each new message so stale coordinates are never returned.
	 */
	private boolean lastLineAndColumnDetermined;

	public void init(final RuntimeServices rs) throws Exception {
		lastErrorMessage = null;
		lastLineAndColumnDetermined = false;
	}

	public void logVelocityMessage(final int level, final String msg) {

		// Both branches are identical, so messages of any level, errors included, go to debug and
		// replace lastErrorMessage.
		switch (level) {
			case LogSystem.DEBUG_ID:
				logger.debug(msg);
				lastErrorMessage = msg;
				lastLineAndColumnDetermined = false;
				break;

			default:
				logger.debug(msg);
				lastErrorMessage = msg;
				lastLineAndColumnDetermined = false;
				break;

		}
	}

	/**
	 * Only valid if the previous message was an error message.
	 */
	public int getLineOfLastError() {
		if(!lastLineAndColumnDetermined){
			determineLastLineAndColumn();
			lastLineAndColumnDetermined = true;
		}
		return lastLine;
	}

	/**
	 * Only valid if the previous message was an error message.
	 */
	public int getColumnOfLastError() {
		if(!lastLineAndColumnDetermined){
			determineLastLineAndColumn();
			lastLineAndColumnDetermined = true;
		}
		return lastColumn;
	}

	private void determineLastLineAndColumn(){
		if(lastErrorMessage != null){
			int indexOfOpeningBracket = lastErrorMessage.lastIndexOf('[');
			final int indexOfClosingBracket = lastErrorMessage.lastIndexOf(']');

			if(indexOfOpeningBracket != -1 && indexOfClosingBracket != -1 && indexOfOpeningBracket < indexOfClosingBracket){
				final String lineAndColumn = lastErrorMessage.substring(indexOfOpeningBracket+1, indexOfClosingBracket);
				final String[] lineAndColumnArray = lineAndColumn.split(",");
				// Exactly two parts are required; "[3,17,2]" falls through to -1.
				if(lineAndColumnArray.length == 2){
					try{
						lastLine = Integer.parseInt(lineAndColumnArray[0]);
						// Whitespace is not trimmed, so "[3, 17]" throws NumberFormatException and
						// both values become -1.
						lastColumn = Integer.parseInt(lineAndColumnArray[1]);
						return;
					} catch (final NumberFormatException e){
						//NICHTSZUTUN
					}
				}
			}
		}
		// Reached for a null message, missing brackets, the wrong number of parts or non-numeric
		// parts.
		lastLine = -1;
		lastColumn = -1;
	}
}
