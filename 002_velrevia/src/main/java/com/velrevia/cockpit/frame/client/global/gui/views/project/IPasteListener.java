package com.velrevia.cockpit.frame.client.global.gui.views.project;

import org.eclipse.swt.dnd.Transfer;

/**
 * Lets one implementation serve both clipboard paste and file drop on the same targets.
 */
public interface IPasteListener {

	/**
	 * Checks if a given <code>objectToBePasted</code> can be pasted (dropped) on <code>target</code>.
	 * <p>
	 * This interface is different from {@code IFileDropListener.supportsDropOnTarget(Object)} and 
	 * {@code IFileDropListener.fileDropped(File, Object)}: it allows to reuse an implementation for both,
	 * File drops and paste.<p>
	 * 
	 * The given <code>objectToBePasted</code> is the result of {@link Transfer#nativeToJava(org.eclipse.swt.dnd.TransferData)} where
	 * <code>Transfer</code> is the <code>Transfer</code> object defined by {@link #getTransfer()}.
	 * <p>
	 * @param objectToBePasted
	 * @param target
	 * @return <code>true</code> if the <code>objectToBePasted</code> can be pasted on the given <code>target</code>. False otherwise.
	 * 
	 * @see com.velrevia.cockpit.frame.client.global.gui.dnd.IFileDropListener#supportsDropOnTarget(Object target)
	 * 
	 */
	public boolean supportsPaste(Object objectToBePasted, Object target);

	/**
	 * pastes (processes) the given <code>objectToBePasted</code> on <code>target</code>. 
	 * 
	 * 
	 * The given <code>objectToBePasted</code> is the result of {@link Transfer#nativeToJava(org.eclipse.swt.dnd.TransferData)} where
	 * <code>Transfer</code> is the <code>Transfer</code> object defined by {@link #getTransfer()}.
	 * <p>
	 * @param objectToBePasted
	 * @param target
	 * @return <code>true</code> if the <code>objectToBePasted</code> was pasted on the given target <code>target</code>. The operation should not be performed, if the method returns <code>false</code>.
	 * 
	 * @see com.velrevia.cockpit.frame.client.global.gui.dnd.IFileDropListener#fileDropped(java.io.File file, Object target)
	 * 
	 */
	public boolean paste(Object objectToBePasted, Object target);

	/**
	 * The Transfer whose nativeToJava result is passed as objectToBePasted to supportsPaste and
	 * paste. It is also the type used to read the clipboard.
	 */
	public Transfer getTransfer();
}
