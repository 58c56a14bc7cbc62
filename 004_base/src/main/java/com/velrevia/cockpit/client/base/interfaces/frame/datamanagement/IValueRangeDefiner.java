/*
 * Defines how a value range is edited and stored. An SWT control is created, filled from a range,
 * watched for edits and read back into a range. Separate methods convert ranges to and from
 * encodable objects and test whether a value lies in a range. Deletion policies decide whether
 * values may be removed, and two shared constant policies are provided.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.datamanagement;

import com.velrevia.cockpit.client.base.interfaces.frame.IProjectAgent;
import com.velrevia.cockpit.client.base.interfaces.frame.gui.ISWTControlModifiedListener;

import de.welreren.lib.xml.encoding.EOEncodableObject;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IValueRangeDefiner {
		
	public Control createSWTControl(Composite parent, int style, IValueDeletionPolicy valueDeletionPolicy);
	public void setContentForSWTControl(Control definerControl, IValueRange valueRange);
	public void addSWTControlModifiedListener(Control definerControl, ISWTControlModifiedListener modifiedListener);
	
	abstract public IValueRange getValueRangeFromSWTControl(Control definerControl);
	abstract public EOEncodableObject getValueAsEO(IValueRange iValueRange, IValueRange defaultValue);
	abstract public IValueRange getEOAsValueRange(EOEncodableObject valueRange);
	abstract public boolean isInValueRange(Object value, IValueRange valueRange);
	
	public IValueDeletionPolicy getValueDeletionPolicyForOnlyIfNotInUse(IProjectAgent projectAgent, IAttributeType attype);
	
	public static final IValueDeletionPolicy VALUEDELETIONPOLICY_ALWAYSALLOWED = new ValueDeletionPolicy_Constant(true);
	public static final IValueDeletionPolicy VALUEDELETIONPOLICY_NEVERALLOWED = new ValueDeletionPolicy_Constant(false);
	
	interface IValueDeletionPolicy {
		public boolean isDeletionPossibleInGeneral();
		public String mayValueBeDeleted(EnumerationEntry value);
	}
	
	/**
	 * Fixed policy whose isDeletionPossibleInGeneral answer is set at construction;
	 * mayValueBeDeleted returns null for every value, so the two constants differ only in that
	 * flag.
	 */
	final class ValueDeletionPolicy_Constant implements IValueDeletionPolicy {
		
		
		private final boolean deletionAllowed;
		
		public ValueDeletionPolicy_Constant(boolean deletionAllowed) {
			this.deletionAllowed = deletionAllowed;
		}
		
		public boolean isDeletionPossibleInGeneral() {
			return this.deletionAllowed;
		}
		
		public String mayValueBeDeleted(EnumerationEntry value) {
			return null;
		}
	}
	
	
}
