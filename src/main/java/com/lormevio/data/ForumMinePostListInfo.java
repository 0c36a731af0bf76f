package com.lormevio.data;

import com.lormevio.retrofit.model.PageResultsModel;

/**
 * 我的帖子.
 */
public class ForumMinePostListInfo extends PageResultsModel<ForumMinePostInfo> {
}
