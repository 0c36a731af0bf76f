/*
 * Shows a paged article list for the current city, a horizontal strip of tags that filters it, and
 * two actions that need a login: viewing the user's own posts in a dialog and writing a new post.
 * The shared field tagName ties these together: tapping a tag changes it and reloads page 1, each
 * page request sends it, and a new post is sent under it. loadData uses the api and both adapters
 * that initViews creates, so initViews must have run first. Every request is bound to the DESTROY
 * lifecycle event, so responses stop arriving once the activity is destroyed.
 */
package com.lormevio.funds;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lormevio.adapter2.ForumAdapter;
import com.lormevio.adapter2.MinePostDelegate;
import com.lormevio.adapter2.ThemeListAdapter;
import com.lormevio.apiservice.ForumApiService;
import com.lormevio.common.base.BaseActivity;
import com.lormevio.data.ForumListData;
import com.lormevio.data.ForumMinePostListInfo;
import com.lormevio.data.PostTags;
import com.lormevio.data.SendPostResultModel;
import com.lormevio.data.ThemeListModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.retrofit.model.PageResultsModel;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.SimpleRecyclerView;
import com.lormevio.util.AppUtils;
import com.lormevio.util.LoginUtils;
import com.lormevio.youyugjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区: the current city's articles page by page, filtered by a tapped tag; my posts and a new
 * post (under the chosen tag) for a logged-in user.
 */
public class ForumActivity extends BaseActivity {

    /**
     * Receives each page from loadPage, with load-more enabled so scrolling can ask for further
     * pages.
     */
    private ForumAdapter adapter;
    private ThemeListAdapter tagAdapter;
    private ForumApiService api;
    /**
     * Title of the selected tag; an empty string means no tag is selected, and that empty value is
     * what the article list and new posts are then sent with.
     */
    private String tagName = "";

    @Override
    protected String getTitleText() {
        return getString(R.string.forum_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum;
    }

    @Override
    protected void initViews() {
        // One service instance serves all four requests in this activity.
        api = RetrofitClient.getInstance().create(ForumApiService.class);
        adapter = new ForumAdapter(this);
        adapter.enableLoadMore();
        SimpleRecyclerView list = (SimpleRecyclerView) findViewById(R.id.rv_forum);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // With auto load-more on, reaching the end of the list calls onLoadMore with the next page
        // number, which goes straight to loadPage.
        list.setAutoLoadMore(true);
        list.setOnLoadMoreListener(new SimpleRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageNum) {
                loadPage(pageNum);
            }
        });

        tagAdapter = new ThemeListAdapter();
        tagAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ThemeListModel>() {
            @Override
            public void onItemClick(ThemeListModel item) {
                // Tapping the chosen tag again shows every article again.
                tagName = item.themeTitle.equals(tagName) ? "" : item.themeTitle;
                // Page 1 is requested so the list restarts under the new filter instead of
                // continuing the old paging.
                loadPage(1);
            }
        });
        RecyclerView tags = (RecyclerView) findViewById(R.id.rv_forum_tags);
        tags.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tags.setAdapter(tagAdapter);
        // Both buttons go to onClick, where the login check runs before either action.
        setOnClickListeners(new int[]{R.id.tv_forum_mine, R.id.tv_forum_post});
    }

    @Override
    protected void loadData() {
        // The first page and the tag list are separate requests, so either may arrive first.
        loadPage(1);
        // Each returned tag string becomes a ThemeListModel with only its title set, which is the
        // only field the tag click handler reads.
        api.getForumPostTags("")
                .compose(RxSchedulers.<PostTags>applySchedulers())
                .compose(this.<PostTags>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<PostTags>() {
                    @Override
                    public void onSuccess(PostTags postTags, String msg) {
                        List<ThemeListModel> themes = new ArrayList<>();
                        for (String tag : postTags.tags) {
                            ThemeListModel theme = new ThemeListModel();
                            theme.themeTitle = tag;
                            themes.add(theme);
                        }
                        tagAdapter.setData(themes);
                    }
                });
    }

    /**
     * Asks for one page of 10 articles for the city from AppUtils.getCityName. tagName is read
     * when the request is built, so a tap while a request is pending affects only the next
     * request.
     */
    private void loadPage(final int pageNum) {
        api.getArticleListRequest(AppUtils.getCityName(), tagName, pageNum, 10)
                .compose(RxSchedulers.<PageResultsModel<ForumListData>>applySchedulers())
                .compose(this.<PageResultsModel<ForumListData>>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<PageResultsModel<ForumListData>>() {
                    @Override
                    public void onSuccess(PageResultsModel<ForumListData> page, String msg) {
                        adapter.setPageInfo(page);
                        // The second argument is false only for page 1, which is requested after a
                        // tag tap or a new post, and true for pages reached by scrolling.
                        adapter.addData(page.getContent(), pageNum != 1);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // After the default failure handling, the footer is set to status -1 with
                        // the load-more failure text.
                        adapter.setLoadMoreStatus(-1, getString(R.string.load_more_failure));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Both actions need a logged-in user; when checkLogin returns false the click is dropped
        // here.
        if (!LoginUtils.checkLogin(getSupportFragmentManager())) {
            return;
        }
        if (v.getId() == R.id.tv_forum_mine) {
            showMyPosts();
        } else if (v.getId() == R.id.tv_forum_post) {
            // An EditText built in code is the dialog's only view; confirm sends its text as
            // typed, with no check for empty text.
            final EditText content = new EditText(this);
            content.setHint(R.string.forum_post_hint);
            new AlertDialog.Builder(this).setTitle(R.string.forum_post).setView(content)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendPost(content.getText().toString());
                        }
                    }).show();
        }
    }

    private void showMyPosts() {
        // Fetches only page 1 with 20 posts, both passed as strings, and lists them in a dialog
        // whose items have no click handler.
        api.getMyArticles("1", "20")
                .compose(RxSchedulers.<ForumMinePostListInfo>applySchedulers())
                .compose(this.<ForumMinePostListInfo>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<ForumMinePostListInfo>() {
                    @Override
                    public void onSuccess(ForumMinePostListInfo posts, String msg) {
                        MinePostDelegate mine = new MinePostDelegate(ForumActivity.this, R.layout.list_mine_post_item);
                        mine.setItems(posts.getContent());
                        new AlertDialog.Builder(ForumActivity.this).setTitle(R.string.forum_mine)
                                .setAdapter(mine, null).setPositiveButton(R.string.confirm, null).show();
                    }
                });
    }

    private void sendPost(String content) {
        // The post goes under the selected tag, or an empty tag when none is selected.
        api.sendPost(tagName, content)
                .compose(RxSchedulers.<SendPostResultModel>applySchedulers())
                .compose(this.<SendPostResultModel>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<SendPostResultModel>() {
                    @Override
                    public void onSuccess(SendPostResultModel result, String msg) {
                        showToast(msg);
                        // After the server message is shown, page 1 is requested again so the list
                        // starts over.
                        loadPage(1);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Only the server message is shown, without calling super.onFailure as the
                        // other callbacks do.
                        showToast(message);
                    }
                });
    }
}
