/*
 * Implements the shared part of an attribute data type: equality and hashing go by getID(), and
 * subclasses add value handling and widgets. To build an SWT editor, the initial value is
 * validated and the subclass builds the control. A copy of the caller's modification listeners is
 * then stored in a per-instance map, keyed by the returned wrapper. Subclasses pass that wrapper
 * to informSWTModifyListeners and the modification-in-progress methods to reach those listeners.
 * An entry leaves the map when the wrapper or its widget is disposed. The remaining methods are
 * defaults: an accept-all filter, an all-equal comparator, no filter item, and a details element
 * built from the single-line string.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXInvalidValue;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.DetailsElement;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.IAttributeFilter;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.ISWTControlModifiedListener;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.gui.views.details.element.DetailsElementSingle;
import com.velrevia.cockpit.frame.client.global.gui.views.details.value.DetailsValueSingle;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;

import de.welreren.lib.xml.encoding.EOEncodableObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public abstract class AbstractDataType implements IAttributeTypeDataType {
	/**
	 * Holds one entry per live editing wrapper, each with its own listener copy, so listeners of a
	 * disposed control can no longer be reached.
	 */
	private final Map<SWTControlForModification, Collection<ISWTControlModifiedListener>> swtModListeners = new HashMap<SWTControlForModification, Collection<ISWTControlModifiedListener>>();

	@Override
	public boolean equals(Object obj) {
		// Identity wins first; otherwise two data types are equal when the other also implements
		// the interface and reports an equal ID, which keeps equals consistent with hashCode.
		if (super.equals(obj) == false) {

			if (obj instanceof IAttributeTypeDataType) {
				IAttributeTypeDataType dt = (IAttributeTypeDataType) obj;

				return getID().equals(dt.getID());
			}

			return false;
		} else {
			return true;
		}
	}

	@Override
	public int hashCode() {
		return getID().hashCode();
	}

	@Override
	public void notifyAboutValueBeeingInUse(Object newValue) throws EXInvalidValue {
	}

	@Override
	public void notifyAboutValueNotBeeingInUseAnymore(Object oldValue) throws EXInvalidValue {
	}

	@Override
	public IAttributeTypeDataType.ISWTControlForModification createSWTControlForModifying(Composite parent, final Collection<ISWTControlModifiedListener> modifiedListeners,
			IValueRange valueRange) {
		// The subclass default value becomes the initial value, so it must pass supportsValue or
		// the final overload throws.
		return createSWTControlForModifying(parent, modifiedListeners, getDefaultValue(), valueRange);
	}

	@Override
	public final SWTControlForModification createSWTControlForModifying(Composite parent, final Collection<ISWTControlModifiedListener> modifiedListeners, Object initialValue,
			IValueRange valueRange) {
		// The check runs before any widget is built; the exception carries the value's class and
		// this type's display name.
		if (supportsValue(initialValue, valueRange) == false) {
			throw new ExInvalidDataType(initialValue.getClass().toString(), getDisplayName());
		}

		// The subclass builds the control before listeners are registered, so any notification it
		// sends while building finds no map entry and reaches nobody.
		SWTControlForModification controlObject = createSWTControlForModifying_internal(parent, initialValue, valueRange);
		addSWTControlModifiedListeners(controlObject, modifiedListeners);
		return controlObject;
	}

	protected abstract SWTControlForModification createSWTControlForModifying_internal(Composite parent, Object initialValue, IValueRange valueRange);

	/**
	 * Wraps a control with optional dispose and reset callbacks; since it does not override equals
	 * or hashCode, the listener map keys on wrapper identity.
	 */
	public final class SWTControlForModification implements IAttributeTypeDataType.ISWTControlForModification {
		private final Control control;
		private final Runnable runnableOnDispose;
		private final Runnable runnableOnReset;
		private boolean isDisposed;

		public SWTControlForModification(Control control, Runnable runnableOnDispose) {
			this.control = control;
			this.runnableOnDispose = runnableOnDispose;
			this.runnableOnReset = null;
			this.isDisposed = false;
		}

		public SWTControlForModification(Control control, Runnable runnableOnDispose, Runnable runnableOnReset) {
			this.control = control;
			this.runnableOnDispose = runnableOnDispose;
			this.runnableOnReset = runnableOnReset;
			this.isDisposed = false;
		}

		@Override
		public Control getControl() {
			return control;
		}

		@Override
		public void dispose() {
			// The dispose callback runs before the listeners are dropped and the flag is set; the
			// SWT control is not disposed here directly.
			if (runnableOnDispose != null) {
				runnableOnDispose.run();
			}

			removeSWTModifiedListeners(this);
			isDisposed = true;
		}

		public boolean isDisposed() {
			return isDisposed;
		}

		@Override
		public void reset() {
			// Without a reset callback, as with the two-argument constructor, reset does nothing.
			if (runnableOnReset != null) {
				runnableOnReset.run();
			}
		}
	}

	private void addSWTControlModifiedListeners(final SWTControlForModification swtControl, Collection<ISWTControlModifiedListener> modifiedListeners) throws ExInvalidDataType {
		// The copy means later changes to the caller's collection do not change who gets notified.
		Collection<ISWTControlModifiedListener> listeners = new ArrayList<ISWTControlModifiedListener>(modifiedListeners);

		swtModListeners.put(swtControl, listeners);

		// A second cleanup path: if the widget is disposed without dispose() being called on the
		// wrapper, the map entry is still removed.
		swtControl.getControl().addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				swtModListeners.remove(swtControl);
			}
		});
	}

	private void removeSWTModifiedListeners(SWTControlForModification swtControl) {
		swtModListeners.remove(swtControl);
	}

	protected final void informSWTModifyListeners(SWTControlForModification swtControl, Object newValue, Object additionalInfo) {
		// Asserts only run with assertions enabled; without them a disposed wrapper simply finds
		// no entry and no listener is called.
		assert !swtControl.isDisposed() : "Disposed SWTControlForModification are no longer contained in the swtModListeners map => no listeners will be informed";

		Collection<ISWTControlModifiedListener> listeners = swtModListeners.get(swtControl);
		// Null when the wrapper was never registered here or has already been removed.
		if (listeners != null) {
			for (ISWTControlModifiedListener listener : listeners) {
				listener.modified(newValue, additionalInfo);
			}
		}
	}

	/**
	 * Sets the in-progress flag to true on each listener; unsetModificationInProgress clears it
	 * again, so callers pair the two around a change.
	 */
	protected final void setModificationInProgress(SWTControlForModification swtControl) {
		assert !swtControl.isDisposed() : "Disposed SWTControlForModification are no longer contained in the swtModListeners map => no listeners will be informed";

		Collection<ISWTControlModifiedListener> listeners = swtModListeners.get(swtControl);
		if (listeners != null) {
			for (ISWTControlModifiedListener listener : listeners) {
				listener.setModificationInProgress(true);
			}
		}
	}

	protected final void unsetModificationInProgress(SWTControlForModification swtControl) {
		assert !swtControl.isDisposed() : "Disposed SWTControlForModification are no longer contained in the swtModListeners map => no listeners will be informed";

		Collection<ISWTControlModifiedListener> listeners = swtModListeners.get(swtControl);
		if (listeners != null) {
			for (ISWTControlModifiedListener listener : listeners) {
				listener.setModificationInProgress(false);
			}
		}
	}

	@Override
	public int getSWTVerticalFillHint() {
		return -1;
	}

	@Override
	public IAttributeFilter getFilter() {
		// Every attribute passes this default filter, and it has no standard filter value.
		return new IAttributeFilter() {
			@Override
			public boolean select(EOEncodableObject filterValue, IAttribute value) {
				return true;
			}

			@Override
			public EOEncodableObject getStandardFilterValue() {
				return null;
			}

		};
	}

	@Override
	public List<String> getValueAsStrings(Object value, IValueRange valueRange, Locale locale) {
		// Multi-part values are joined with ", " into one entry; a null string yields an empty
		// list rather than a list holding null.
		String string = getValueAsSingleLineString(value, valueRange, ", ", locale);
		if (string != null) {
			return Collections.singletonList(string);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public Comparator<Object> getComparator(IValueRange valueRange) {
		// Every pair compares as equal, so a stable sort keeps the input order.
		return new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return 0;
			}
		};
	}

	/**
	 * Uses the attribute type's display name as the filter name; being final, subclasses override
	 * the String overload instead.
	 */
	final public IFilterItem createFilterItem(IAttributeType attributeType, AbstractFilter filter, IValueRange vaueRange) {
		return createFilterItem(attributeType.getDisplayName(), filter, vaueRange);
	}

	@Override
	public IFilterItem createFilterItem(String filterName, AbstractFilter filter, IValueRange vaueRange) {
		// No filter item by default; types with a filter UI override this.
		return null;
	}

	@Override
	public DetailsElement getDetailsElement(IAttributeType attributeType, Object attributeValue, Locale locale, Shell shell, IWorkbenchPage workbenchPage) {
		// The element ID joins the data type ID and the human-readable ID with "-", and the value
		// is rendered with an empty separator.
		return new DetailsElementSingle(attributeType.getCockpitDataTypeID() + "-" + attributeType.getHumanReadableID(), // NON-NLS-1$
				attributeType.getDisplayName(),
				new DetailsValueSingle(
						getValueAsSingleLineString(attributeValue, attributeType.getValueRange(), "", locale)// NON-NLS-1$
				)
		);
	}
}
