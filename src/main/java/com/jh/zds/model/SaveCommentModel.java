/*
 * Declares no members and only gives one reply its own BaseModel type.
 */
package com.jh.zds.model;

import com.nUtils.Model.BaseModel;

public class SaveCommentModel extends BaseModel {
}
