/*
 * Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: only what the project
 * calls.
 */
package org.eclipse.gef.commands;

/**
 * An undoable change made by an editor.
 */
public abstract class Command {

	private String label;

	public Command() {
	}

	public Command(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean canExecute() {
		return true;
	}

	public boolean canUndo() {
		return true;
	}

	public abstract void execute();

	public void undo() {
	}

	public void redo() {
		execute();
	}
}
