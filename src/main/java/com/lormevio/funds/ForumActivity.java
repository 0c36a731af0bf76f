package com.lormevio.funds;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lormevio.adapter2.ForumAdapter;
import com.lormevio.apiservice.ForumApiService;
import com.lormevio.common.base.BaseActivity;
import com.lormevio.data.ForumListData;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.retrofit.model.PageResultsModel;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.util.AppUtils;
import com.lormevio.youyugjj.R;

/**
 * 社区: the current city's articles (first page).
 */
public class ForumActivity extends BaseActivity {

    private ForumAdapter adapter;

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
        adapter = new ForumAdapter(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_forum);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        RetrofitClient.getInstance().create(ForumApiService.class)
                .getArticleListRequest(AppUtils.getGjjCityName(), "", 1, 20)
                .compose(RxSchedulers.<PageResultsModel<ForumListData>>applySchedulers())
                .compose(this.<PageResultsModel<ForumListData>>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<PageResultsModel<ForumListData>>() {
                    @Override
                    public void onSuccess(PageResultsModel<ForumListData> page, String msg) {
                        adapter.setPageInfo(page);
                        adapter.updateData(page.getContent(), false);
                    }
                });
    }
}
