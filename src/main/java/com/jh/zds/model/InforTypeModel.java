/*
 * A full, unpaged list of information types, where each row has an id, a name and an isChoice
 * flag.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;
import java.util.List;

public class InforTypeModel extends BaseModel {
    private List<InforType> data;

    public List<InforType> getData() {
        return data;
    }

    public static class InforType {
        private long typeId;
        private String typeName;
        /**
         * The only field here with a setter, so a screen can mark the picked type in place. It
         * stays false when the reply omits it.
         */
        private boolean isChoice;

        public long getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public boolean getIsChoice() {
            return isChoice;
        }

        public void setIsChoice(boolean isChoice) {
            this.isChoice = isChoice;
        }
    }
}
