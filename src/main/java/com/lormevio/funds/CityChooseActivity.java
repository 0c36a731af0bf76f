/*
 * Lets the user pick a supported city from a searchable list. Cities come from the CITY_CODE_LIST
 * cache or, when that is empty, from the server, whose answer refills the cache. Picking a city
 * posts a CityChangeEvent. When the screen was opened with a return screen, it also restarts that
 * screen with the city under CITY_SELECT, then closes.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.widget.EditText;
import android.widget.ListView;

import com.lormevio.adapter2.CityListAdapter;
import com.lormevio.apiservice.ApiService;
import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.common.CacheManager;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.CityListModel;
import com.lormevio.data.SupportCity;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;

import java.util.List;

/**
 * 选择城市:支持的城市(可搜索),选中后保存并通知;由 newIntent(ctx, 页面) 打开时把 CITY_SELECT 交回该页面.
 */
public class CityChooseActivity extends BaseActivity {
    private CityListAdapter adapter;
    /**
     * The full, unfiltered list; a search filters only what the adapter shows.
     */
    private List<SupportCity.ListEntity> cities;
    private EditText searchEt;

    public static Intent newIntent(Context context, Class<?> backTo) {
        // The class is stored as a Serializable extra and read back when a city is picked.
        return new Intent(context, CityChooseActivity.class).putExtra("CITY_SELECT_BACK", backTo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.city_choose_title);
        setSupportActionBar(toolbar);
        ListView listView = (ListView) findViewById(R.id.lv_city);
        listView.setEmptyView(findViewById(R.id.tv_city_empty));
        adapter = new CityListAdapter(this, R.layout.list_city_choose_item);
        adapter.setOnCitySelectedListener(new CityListAdapter.OnCitySelectedListener() {
            @Override
            public void onSelect(SupportCity.ListEntity city) {
                CityChangeEvent.post(city);
                Class<?> backTo = (Class<?>) getIntent().getSerializableExtra("CITY_SELECT_BACK");
                if (backTo != null) {
                    // CLEAR_TOP with SINGLE_TOP brings back an instance of backTo that is already
                    // in the task, closing the screens above it. That instance gets the city
                    // through onNewIntent instead of a new one being created.
                    startActivity(new Intent(mContext, backTo).putExtra("CITY_SELECT", city)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                // Finishes whether or not there is a return screen.
                finish();
            }
        });
        listView.setAdapter(adapter);
        searchEt = (EditText) findViewById(R.id.et_city_search);
        searchEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit filters again from the full list.
                showCities();
            }
        });
        loadCities();
    }

    private void showCities() {
        String keyword = searchEt.getText().toString().trim();
        // A blank or spaces-only keyword shows every city.
        if (StringUtils.isBlank(keyword)) {
            adapter.setItems(cities);
        } else {
            adapter.filter(cities, keyword);
        }
    }

    /** 与首页共用一天的缓存 CITY_CODE_LIST */
    private void loadCities() {
        cities = JsonUtils.parseList(CacheManager.getInstance().get("CITY_CODE_LIST"), SupportCity.ListEntity.class);
        // A non-empty cache skips the request.
        if (CommonUtils.isNotEmpty(cities)) {
            showCities();
            return;
        }
        RetrofitClient.getInstance().create(ApiService.class).getCityList("")
                .compose(this.<CityListModel>bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.<CityListModel>applySchedulers())
                .subscribe(new ResponseCallback<CityListModel>() {
                    @Override
                    public void onSuccess(CityListModel data, String msg) {
                        cities = data.list;
                        if (CommonUtils.isNotEmpty(cities)) {
                            // 24*60*60 = 86400, the one day the cache is kept. An empty result is
                            // not cached, so the next open asks the server again.
                            CacheManager.getInstance().put("CITY_CODE_LIST", JsonUtils.toJson(cities), 24 * 60 * 60);
                        }
                        showCities();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        showToast(msg);
                    }
                });
    }
}
