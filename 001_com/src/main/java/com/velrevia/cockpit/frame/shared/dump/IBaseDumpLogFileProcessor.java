package com.velrevia.cockpit.frame.shared.dump;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;

/**
 * Callback order follows the file: nextModuleDataContainer for each container, nextItem for each
 * item inside it, then end once after the last container.
 */
public interface IBaseDumpLogFileProcessor<E extends EncodableObjectBase> {

	/**
	 * Action to be performed for a opening a new <code>CockpitProjectDataContainer</code>.
	 *
	 * @param dataTypeUID
	 *            the data type UID of the <code>CockpitProjectDataContainer</code>.
	 * @throws EXEncoderException
	 */
	public void nextModuleDataContainer(String dataTypeUID) throws EXEncoderException;

	/**
	 * Action to be performed for a each item.
	 *
	 * @param item
	 *            the <code>CockpitProjectData</code> object with the item data.
	 * @throws EXEncoderException
	 */
	public void nextItem(E item) throws EXEncoderException;

	/**
	 * Action to be performed it the last item was processed.
	 *
	 * @throws EXEncoderException
	 */
	public void end() throws EXEncoderException;

}
