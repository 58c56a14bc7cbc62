package com.velrevia.cockpit.modulelib2.client.messages.valuerangehelper;

import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.ICombinedModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IPermissionChecker;
import com.velrevia.cockpit.modulelib2.client.messages.ModuleDataReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Describes the value range for items of a specific datatype. When
 * the combo is pulled down all items of that data type are listed with respect
 * to the <code>{@link IPermissionChecker}</code>. Items which permission checker
 * does not allow to use (create a link) are not listed. When the user selects one of the
 * items it is set via <code>setThisElement()</code> in the
 * <code>{@link ModuleDataReference}</code>.
 *
 */
public class ValueRangeHelperComboModuleData extends ValueRangeHelperModuleData{

	public ValueRangeHelperComboModuleData(String dataTypeUidList,
			IModuleData factoryInstanceOfModuleDataType,
			IPermissionChecker permissionChecker, IModelController modelController,
			boolean mayBeEmpty, ModuleDataReference associatedPersistentLocation,
			boolean shallUseEmptyStringSymbol) {
		super(dataTypeUidList, factoryInstanceOfModuleDataType, permissionChecker, modelController,
				mayBeEmpty, associatedPersistentLocation, shallUseEmptyStringSymbol);
	}

	public ValueRangeHelperComboModuleData(String dataTypeUidList,
			IModuleData factoryInstanceOfModuleDataType, IModelController modelController,
			boolean mayBeEmpty, ModuleDataReference associatedPersistentLocation,
			boolean shallUseEmptyStringSymbol) {
		super(dataTypeUidList, factoryInstanceOfModuleDataType, modelController,
				mayBeEmpty, associatedPersistentLocation, shallUseEmptyStringSymbol);
	}

	/**
	 * Lists the same items as the base class, but sorts them before createList applies the
	 * permission filter and extracts the names.
	 */
	protected String[] getList() {

	    List moduleData = new ArrayList(
	      modelController.getAllItems(dataTypeUidList));

	    // Sorting works on a new list, so the collection returned by the controller keeps its
	    // order.
	    Collections.sort(moduleData, CombinedModuleDataComparator.SINGLETON);

		return createList(moduleData);
	}

	/**
	 * Puts items whose isDefault() is true before the others, and within each group sorts
	 * ascending by getDefaultValue().getValue(). Example: two defaults with values 3 and 1 come
	 * out as 1, then 3. Every item must be an ICombinedModuleData.
	 */
	private static class CombinedModuleDataComparator implements Comparator {
		public final static CombinedModuleDataComparator SINGLETON = new CombinedModuleDataComparator();

		public int compare(Object o1, Object o2) {
			ICombinedModuleData md1 = (ICombinedModuleData) o1;
			ICombinedModuleData md2 = (ICombinedModuleData) o2;
			if(md1.isDefault()==md2.isDefault()) {
				return md1.getDefaultValue().getValue()-md2.getDefaultValue().getValue();
			}
			return md1.isDefault() ? -1 : 1;
		}
	}
}
