/*
 * Declares Retrofit endpoints for the community forum: article lists by city tag, the user's own
 * posts, replies and comments about them, default post tags, posting, search previews and an
 * unread comment count. The .go calls are form-encoded POSTs that take page number and size as
 * strings. getArticleListRequest is a GET that takes them as ints under page and rows and returns
 * a PageResultsModel.
 */
package com.lormevio.apiservice;

import io.reactivex.Observable;

import com.lormevio.data.ForumListData;
import com.lormevio.data.ForumMinePostCommentListInfo;
import com.lormevio.data.ForumMinePostListInfo;
import com.lormevio.data.ForumPageArticle;
import com.lormevio.data.ForumSearchedPostInfo;
import com.lormevio.data.ForumUnReadMsgCountModel;
import com.lormevio.data.PostTags;
import com.lormevio.data.ReplayPostListInfo;
import com.lormevio.data.SendPostResultModel;
import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.retrofit.model.PageResultsModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ForumApiService {
    /**
     * Page number and page size are sent as String form fields under pn and ps.
     */
    @FormUrlEncoded
    @POST("/community/showArticleListByCityTag.go")
    Observable<HttpResults<ForumPageArticle>> getForumArticles(@Field("pn") String pageNum, @Field("ps") String pageSize, @Field("cityTag") String cityTag);

    @FormUrlEncoded
    @POST("/community/myArticle.go")
    Observable<HttpResults<ForumMinePostListInfo>> getMyArticles(@Field("pn") String pageNum, @Field("ps") String pageSize);

    @FormUrlEncoded
    @POST("/community/myReply.go")
    Observable<HttpResults<ReplayPostListInfo>> getMyReplayedArticles(@Field("pn") String pageNum, @Field("ps") String pageSize);

    /**
     * Along with paging, sends the readAll value as a string under the field name readAll.
     */
    @FormUrlEncoded
    @POST("/community/commentAboutMe.go")
    Observable<HttpResults<ForumMinePostCommentListInfo>> getCommentMyArticles(@Field("pn") String pageNum, @Field("ps") String pageSize, @Field("readAll") String readall);


    @FormUrlEncoded
    @POST("/community/getDefaultTags.go")
    Observable<HttpResults<PostTags>> getForumPostTags(@Field("placeHolder") String placeHolder);

    /**
     * The tags go out as one String field, so several tags must be combined into that string
     * before the call.
     */
    @FormUrlEncoded
    @POST("/community/addArticle.go")
    Observable<HttpResults<SendPostResultModel>> sendPost(@Field("tags") String tags, @Field("content") String content);

    /**
     * The parameter is named cityTag but is sent under the keyword field.
     */
    @FormUrlEncoded
    @POST("/community/queryPreviewContents.go")
    Observable<HttpResults<List<ForumSearchedPostInfo>>> getHomeEntryData(@Field("keyword") String cityTag);

    /**
     * 社区未读消息 红点使用
     */
    @FormUrlEncoded
    @POST("/community/commentAboutMeCnt.go")
    Observable<HttpResults<ForumUnReadMsgCountModel>> getCommentMyArticlesCount(@Field("placeHolder") String placeHolder);

    /**
     * 获取文章列表
     * @param cityTag 标签
     * @param tagName 标签名称
     */
    @GET("/appapi/community/articleList")
    Observable<HttpResults<PageResultsModel<ForumListData>>> getArticleListRequest(@Query("cityTag") String cityTag, @Query("tagName") String tagName,
                                                                           @Query("page") int pn, @Query("rows") int ps);
}
