/*
 * Creates new modification entities; creation may fail with an encoder exception.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.cockpitlib.client.data.jpa.IModificationEntity;

import de.welreren.lib.xml.encoding.EXEncoderException;

public interface IModificationEntityProvider<E extends IModificationEntity<?>> {

	E createModificationEntity() throws EXEncoderException;

}
