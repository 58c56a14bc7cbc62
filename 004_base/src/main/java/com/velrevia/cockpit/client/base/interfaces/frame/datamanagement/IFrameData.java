/*
 * Combines attribute ownership with category ownership and adds no methods.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

import com.velrevia.cockpit.client.base.interfaces.general.ICategoryOwner;

public interface IFrameData extends IAttributeOwner, ICategoryOwner {

}
