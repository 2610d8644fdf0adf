package com.dortavia.teacherhelper.model;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A name/code pair shown in an options picker.
 */
public class EntityOption implements IPickerViewData {

    private String entityName;
    private String entityCode;

    public EntityOption(String entityName, String entityCode) {
        this.entityName = entityName;
        this.entityCode = entityCode;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getEntityCode() {
        return entityCode;
    }

    /**
     * The picker shows the name.
     */
    @Override
    public String getPickerViewText() {
        return entityName;
    }
}
