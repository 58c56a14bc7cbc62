package com.velrevia.planagent.planeditor.commands;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * The done and undone commands of a plan editor. The editor is dirty while the commands done
 * since the last save changed the plan.
 */
public class PlanEditorCommandStack {

	/**
	 * Told after each change of the stack.
	 */
	public interface IListener {
		void commandStackChanged();
	}

	private static final int LIMIT = 100;

	private final LinkedList<Command> undoable = new LinkedList<Command>();
	private final LinkedList<Command> redoable = new LinkedList<Command>();
	private final List<IListener> listeners = new ArrayList<IListener>();
	private Command saveLocation;
	private boolean dirtyBeyondLimit = false;

	public void addListener(IListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(IListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Does the command if it can be done.
	 *
	 * @return whether it was done
	 */
	public boolean execute(Command command) {
		if (command == null || !command.canExecute()) {
			return false;
		}
		command.execute();
		this.redoable.clear();
		if (!(command instanceof PlanEditorCommand) || ((PlanEditorCommand) command).makesPlanRelatedChanges()) {
			this.undoable.addLast(command);
			if (this.undoable.size() > LIMIT) {
				if (this.undoable.removeFirst() == this.saveLocation || this.saveLocation == null) {
					this.dirtyBeyondLimit = true;
				}
			}
		}
		fire();
		return true;
	}

	public boolean canUndo() {
		return !this.undoable.isEmpty() && this.undoable.getLast().canUndo();
	}

	public boolean canRedo() {
		return !this.redoable.isEmpty();
	}

	public void undo() {
		if (canUndo()) {
			Command command = this.undoable.removeLast();
			command.undo();
			this.redoable.addLast(command);
			fire();
		}
	}

	public void redo() {
		if (canRedo()) {
			Command command = this.redoable.removeLast();
			command.redo();
			this.undoable.addLast(command);
			fire();
		}
	}

	public Command getUndoCommand() {
		return this.undoable.isEmpty() ? null : this.undoable.getLast();
	}

	public Command getRedoCommand() {
		return this.redoable.isEmpty() ? null : this.redoable.getLast();
	}

	public boolean isDirty() {
		return this.dirtyBeyondLimit || getUndoCommand() != this.saveLocation;
	}

	public void markSaveLocation() {
		this.saveLocation = getUndoCommand();
		this.dirtyBeyondLimit = false;
		fire();
	}

	/**
	 * Forgets all commands, e.g. when the plan was loaded anew.
	 */
	public void flush() {
		this.undoable.clear();
		this.redoable.clear();
		this.saveLocation = null;
		this.dirtyBeyondLimit = false;
		fire();
	}

	private void fire() {
		for (IListener listener : new ArrayList<IListener>(this.listeners)) {
			listener.commandStackChanged();
		}
	}
}
