package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

/**
 * An empty BaseModel subclass kept as its own reply type.
 */
public class SaveUploadCaseImgModel3 extends BaseModel {
}
