package com.sybemex.snailCommune.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 投票实体
 */
public class VoteEntity implements Serializable {
	/**
	 * Java serialization of a VoteEntity fails unless every value in the voteItemList maps is
	 * itself Serializable.
	 */
	private static final long serialVersionUID = 1L;
	public String title;
	/** 是否匿名：1 是，0 否 */
	public int isAnonymous;
	/** 是否多选：1 是，0 否 */
	public int isMultiSelect;
	public String endTime;
	/** 投票图片的本地路径，没有时为空串 */
	public String uploadImg;
	/** 投票项，每项含 itemContent */
	public List<Map<String, Object>> voteItemList;
}
