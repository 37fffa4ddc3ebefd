/*
 * A server reply type that adds no fields to BaseModel.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class AddServiceModel extends BaseModel {
}
