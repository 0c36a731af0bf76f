/*
 * Shows where an account's fund balance ranks in its city, then the matching credit level and card
 * entries, using two chained requests. buildIntent puts the account and city code into extras that
 * loadData reads back. The percentage in the first response is the only input to loadCredit, so
 * the credit request is sent only after the rank request succeeds. Tapped cards are passed to
 * EntryJumper.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lormevio.adapter2.CardAdapter;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.common.base.BaseActivity;
import com.lormevio.data.GjjQueryArenaModel;
import com.lormevio.data.QueryArenaGroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.util.EntryJumper;
import com.lormevio.youyugjj.R;

/**
 * 公积金竞技: the account's balance rank in its city, then the credit level and cards for that percentage.
 */
public class GjjQueryArenaActivity extends BaseActivity {

    /**
     * Filled by the rank response; creditTv and cardAdapter are filled by the second request.
     */
    private TextView rankTv;
    private TextView creditTv;
    private CardAdapter cardAdapter;

    /**
     * Missing extras are read back as empty strings and are still sent.
     */
    public static Intent buildIntent(Context context, String account, String cityCode) {
        return new Intent(context, GjjQueryArenaActivity.class).putExtra("ACCOUNT", account).putExtra("CITY_CODE", cityCode);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.gjj_query_arena);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gjj_query_arena;
    }

    @Override
    protected void initViews() {
        rankTv = (TextView) findViewById(R.id.tv_arena_rank);
        creditTv = (TextView) findViewById(R.id.tv_arena_credit);
        cardAdapter = new CardAdapter();
        cardAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UniversalModel>() {
            @Override
            public void onItemClick(UniversalModel item) {
                EntryJumper.jump(GjjQueryArenaActivity.this, item, getSupportFragmentManager());
            }
        });
        RecyclerView cards = (RecyclerView) findViewById(R.id.rv_arena_cards);
        cards.setLayoutManager(new LinearLayoutManager(this));
        cards.setAdapter(cardAdapter);
    }

    @Override
    protected void loadData() {
        // The loading indicator covers only the rank request and is hidden on success or failure,
        // before the credit request starts.
        showLoading();
        RetrofitClient.getInstance().create(UserApiService.class)
                .getQueryArenaInfo(getStringArg("ACCOUNT", ""), getStringArg("CITY_CODE", ""))
                .compose(RxSchedulers.<GjjQueryArenaModel>applySchedulers())
                .compose(this.<GjjQueryArenaModel>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<GjjQueryArenaModel>() {
                    @Override
                    public void onSuccess(GjjQueryArenaModel data, String msg) {
                        hideLoading();
                        // The format string takes five arguments in this order: city name,
                        // balance, rank, total and percentage.
                        rankTv.setText(getString(R.string.gjj_arena_rank, data.cityName, data.cbalance, data.rank, data.total, data.percentage));
                        loadCredit(data.percentage);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Default handling still runs; no credit request is made, so creditTv and
                        // the cards stay empty.
                        super.onFailure(code, msg);
                        hideLoading();
                    }
                });
    }

    private void loadCredit(float percentage) {
        // There is no failure override here, so a failed credit request gets only the
        // ResponseCallback default and leaves the rank text in place.
        RetrofitClient.getInstance().create(UserApiService.class).getQueryArenaLoanInfo(percentage)
                .compose(RxSchedulers.<QueryArenaGroupModel>applySchedulers())
                .compose(this.<QueryArenaGroupModel>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<QueryArenaGroupModel>() {
                    @Override
                    public void onSuccess(QueryArenaGroupModel data, String msg) {
                        creditTv.setText(getString(R.string.gjj_arena_credit, data.level));
                        // The card list is set from this group's contents each time the request
                        // succeeds.
                        cardAdapter.setData(data.contents);
                    }
                });
    }
}
