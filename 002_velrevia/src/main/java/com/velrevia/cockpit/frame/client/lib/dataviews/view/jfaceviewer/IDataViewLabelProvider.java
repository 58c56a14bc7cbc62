/*
 * Subtype of the JFace base label provider that adds no methods.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer;

import org.eclipse.jface.viewers.IBaseLabelProvider;

public interface IDataViewLabelProvider extends IBaseLabelProvider {

}
