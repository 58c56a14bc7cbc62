package com.velrevia.repository.interFace.importexport.imporT;

import com.velrevia.repository.interFace.exceptions.IMessageSet;

/**
 * Shows (or keeps) the messages an import gave.
 */
public interface IRepositoryMessageDisplay {

	void displayRepositoryMessages(IMessageSet messages);
}
