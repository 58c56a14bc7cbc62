/*
 * A deferred action queued with ProcessingContext.addPostProcessingTask, as EmphasisWriter does.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

public interface IWordDocumentationWriterTask {
	void run();
}
