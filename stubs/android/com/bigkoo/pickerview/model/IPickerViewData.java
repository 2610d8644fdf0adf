// Stand-in for the Android-PickerView library's item interface (not served by any registry).
package com.bigkoo.pickerview.model;

/**
 * An item shown in an options picker.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
