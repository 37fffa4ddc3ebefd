package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

/**
 * Declares nothing beyond BaseModel and only names one reply's type.
 */
public class SaveUploadCaseImgModel2 extends BaseModel {
}
