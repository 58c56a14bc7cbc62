package com.velrevia.cockpit.client.base.interfaces.frame.gui;

import com.velrevia.lib.resource.IStreamResource;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Supplies the shared fonts, colours and images for details elements. Images should come from here
 * rather than being created anew, and resourceResized must be called when an element's size may
 * change.
 */
public interface IDetailsResourceProvider {

	public Font getTitleFont();

	public Font getLabelFont();

	public Font getValueFont();

	/**
	 * Returns the provider's colour for the given details colour id.
	 */
	public Color getColour(int detailsColourId);

	/**
	 * @return Image resources from IDetailsResourceProvider should be used and not newly
	 *         created ones.
	 * 
	 * @returns Image to indicate that all details elements should be shown
	 */
	public Image getShowAllImage();

	/**
	 * @return Image resources from IDetailsResourceProvider should be used and not newly
	 *         created ones.
	 */
	public Image getImage(IStreamResource resource);

	/**
	 * to be called if anything changes which effects the size (e.g. layout) of the details view
	 * triggers relayout of the client area as well as update of controls which are dependent on the
	 * (new) control's height
	 */
	public void resourceResized();

	/**
	 * add an asynchronous task which will be executed in an asyncThread after the size of the details
	 * view has been layouted
	 * 
	 * Remark: the first time that such a task is added, it is executed immediately (since there is
	 * not other delayed task pending). After that, when the current task is finished, the next pending
	 * task is executed, if any is pending.
	 */
	public void addControlResizeDelayedTask(Runnable asyncRunnable);

}
