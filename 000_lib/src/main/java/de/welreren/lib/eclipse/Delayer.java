package de.welreren.lib.eclipse;

/**
 * A runnable that keeps a context from the time it is created, for work done later, e.g. through
 * Display.asyncExec.
 */
public abstract class Delayer<T> implements Runnable {

	private final T context;


	public Delayer(T context) {
		this.context = context;
	}

	public final void run() {
		run(this.context);
	}

	public abstract void run(T context);
}
