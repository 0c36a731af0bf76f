/*
 * Lists the user's accounts from a prefs cache and refreshes that cache from the server. onCreate
 * sets up the list and starts the request. onResume and each successful response call
 * showAccounts, which rebuilds the account list and the adapter labels together from the cache, so
 * a row position always points to the matching account. A tap posts ChangeAccountEvent for that
 * account and closes the screen, and the add row opens AddAccountActivity.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.PrefsUtils;
import com.lormevio.youyugjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户管理:公积金和社保账户(缓存 ACCOUNT_INFO,再取 /gjj/indexNew.go),选中一个即切换账户,可添加账户。
 */
public class AccountListActivity extends BaseActivity {
    /**
     * Holds one label for each entry of accounts, in the same order.
     */
    private ArrayAdapter<String> adapter;
    /**
     * showAccounts replaces this list rather than editing it, and the item click reads it at click
     * time.
     */
    private List<GjjDefaultUserData.AccountInfoEntity> accounts = new ArrayList<>();

    /**
     * Starts this screen from any Context without passing extras.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, AccountListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.account_list_title);
        setSupportActionBar(toolbar);
        ListView listView = (ListView) findViewById(R.id.list_accounts);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight onto accounts because showAccounts filled the adapter
                // from that same list.
                GjjDefaultUserData.AccountInfoEntity account = accounts.get(position);
                // The event carries the business type, account number and area code, and the
                // screen closes right after posting it.
                EventBus.getInstance().post(new ChangeAccountEvent(account.businessType, account.caccount, account.caddressCode));
                finish();
            }
        });
        setOnClickListeners(R.id.tv_add_account);
        // The request is given the DESTROY lifecycle binding before subscribing.
        RetrofitClient.getInstance().create(UserApiService.class)
                .getUserAccountInfo("")
                .compose(RxSchedulers.<GjjDefaultUserData>applySchedulers())
                .compose(this.<GjjDefaultUserData>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<GjjDefaultUserData>() {
                    @Override
                    public void onSuccess(GjjDefaultUserData data, String desc) {
                        // An empty or missing account list clears the cache, so the screen then
                        // shows no rows.
                        if (CommonUtils.isNotEmpty(data.accountList)) {
                            PrefsUtils.putString("ACCOUNT_INFO", JsonUtils.toJson(data.accountList));
                        } else {
                            PrefsUtils.remove("ACCOUNT_INFO");
                        }
                        showAccounts();
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        // A failure does not touch the cache, so the rows already shown stay.
                        showToast(desc, R.string.gjj_friendly_error_toast);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on return from AddAccountActivity, so the cache shows
        // before the network result or without it.
        showAccounts();
    }

    private void showAccounts() {
        List<GjjDefaultUserData.AccountInfoEntity> cached = PrefsUtils.getList("ACCOUNT_INFO", GjjDefaultUserData.AccountInfoEntity.class);
        // A missing cache gives an empty list rather than null, so the loop and item clicks need
        // no null check.
        accounts = cached != null ? cached : new ArrayList<GjjDefaultUserData.AccountInfoEntity>();
        adapter.clear();
        for (GjjDefaultUserData.AccountInfoEntity account : accounts) {
            // businessType 0 picks the fund label and any other value the social security label;
            // either label is filled with the account number.
            adapter.add(getString(account.businessType == 0 ? R.string.account_type_fund : R.string.account_type_ss, account.caccount));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_account) {
            // Opens AddAccountActivity with the int argument 0.
            startActivity(AddAccountActivity.newIntent(this, 0));
        }
    }
}
