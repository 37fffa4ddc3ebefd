/*
 * One page of masters that uses MasterModel as its row type, with pageInfo for paging.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;
import java.util.List;

public class MasterListModel extends BaseModel {
    private List<MasterModel> data;
    private PageInfo pageInfo;

    public List<MasterModel> getData() {
        return data;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
