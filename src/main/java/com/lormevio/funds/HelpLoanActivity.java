/*
 * Shows a loan-help screen. On create it sets up the toolbar, binds views and starts four
 * independent requests: a total amount, an applicant count, evaluation tags and a list of user
 * remarks. The total amount is drawn as one boxed TextView per digit, and the evaluations as tags
 * in a flow layout. The remarks come from a cache when present, otherwise from the network, and
 * then scroll themselves one pixel at a time through runnables posted on a shared Handler.
 * onResume restarts that scrolling, onPause and onDestroy cancel it, and onScroll jumps the
 * position near either end so the list appears to loop. Tapping the apply view fetches a page to
 * open, or asks the user to log in.
 */
package com.lormevio.funds;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.adapter.SoundAdapter;
import com.lormevio.apiservice.LoanApiService;
import com.lormevio.data.EvaluateData;
import com.lormevio.data.HelpLoanApply;
import com.lormevio.data.HelpLoanNumber;
import com.lormevio.data.UserSoundData;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.FlowLayout;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.LoginUtils;
import com.lormevio.util.ToastUtils;
import com.lormevio.common.CacheManager;
import com.lormevio.youyugjj.R;

import java.util.List;

public class HelpLoanActivity extends BaseActivity implements AbsListView.OnScrollListener {
    @BindView(R.id.tv_applyNumber)
    TextView mApplyNumber;
    @BindView(R.id.tv_sound)
    ListView mSoundList;
    @BindView(R.id.ll_loan_num)
    LinearLayout mLoanNumber;
    @BindView(R.id.ll_evaluate)
    FlowLayout mFlowLayout;
    private List<UserSoundData.UserSoundDataDetail> soundDetails;
    private SoundAdapter soundAdapter;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_loan);
        initToolbar();
        bindViews();
        loadData();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.home_tab_title_help_loan));
    }

    /**
     * Keeps the Unbinder so onDestroy can clear the bound fields. It passes the apply view's id to
     * setOnClickListeners, and onClick below dispatches on that id.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void bindViews() {
        unbinder = ButterKnife.bind(this);
        setOnClickListeners(new int[]{R.id.tv_apply});
    }

    /**
     * Each load subscribes on its own, so a failing request does not stop the others.
     */
    private void loadData() {
        loadApplyMoney();
        loadApplyNumber();
        loadLoanEvaluate();
        loadSoundList();
    }

    /**
     * 加载借款金额
     */
    private void loadApplyMoney() {
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so the
        // callback does not run against unbound views.
        RetrofitClient.getInstance().create(LoanApiService.class).
                getApplyMoney().compose(bindUntilEvent(LifecycleEvent.DESTROY)).
                compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<HelpLoanNumber>() {
                    @Override
                    public void onSuccess(HelpLoanNumber helpLoanNumber, String message) {
                        int applyNumber = helpLoanNumber.loansum;
                        // A total of zero draws nothing and leaves the container as it was.
                        if (applyNumber != 0) {
                            showLoanNumber(applyNumber);
                        }
                    }
                });

    }

    /**
     * 展示用户借款总金额
     */
    private void showLoanNumber(int applyNumber) {
        // Clearing first makes a repeated call replace the digits instead of appending to them.
        mLoanNumber.removeAllViews();
        mLoanNumber.setGravity(Gravity.CENTER);
        String numberStr = String.valueOf(applyNumber);
        // The array length equals the number of decimal digits, and the loop fills it from the end
        // with successive remainders by 10. For example, 2503 has length 4: index 3 gets 3
        // (leaving 250), index 2 gets 0, index 1 gets 5 and index 0 gets 2, giving [2,5,0,3].
        int[] numbers = new int[numberStr.length()];
        for (int i = numbers.length - 1; i >= 0; i--) {
            int number = applyNumber % 10;
            applyNumber = applyNumber / 10;
            numbers[i] = number;
        }
        // Each digit gets its own fixed-size view with equal left and right margins, so the digits
        // appear as separate boxes centred in the row.
        for (int number : numbers) {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(22f);
            tv.getPaint().setFakeBoldText(true);
            tv.setBackgroundResource(R.drawable.bg_number);
            tv.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.help_loan_marginLeft), getResources()
                    .getDimensionPixelSize(R.dimen.gjj_city_choose_item_height));
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.gjj_home_house_content_mouse_height), 0,
                    getResources().getDimensionPixelSize(R.dimen.gjj_home_house_content_mouse_height), 0);
            tv.setLayoutParams(params);
            tv.setText(String.valueOf(number));
            mLoanNumber.addView(tv);

        }
    }

    /**
     * 加载申请人数
     */
    private void loadApplyNumber() {
        if (!checkNetwork()) {
            return;
        }
        RetrofitClient.getInstance().create(LoanApiService.class).getApplyNumber().compose(bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResponseCallback<HelpLoanNumber>() {
            @Override
            public void onSuccess(HelpLoanNumber helpLoanNumber, String message) {
                // The count from the response is placed into the sentence as it stands.
                mApplyNumber.setText("已帮助" + helpLoanNumber.count + "人成功申请贷款");
            }
        });
    }

    /**
     * 加载用户评价
     */
    private void loadLoanEvaluate() {
        if (!checkNetwork()) {
            return;
        }
        RetrofitClient.getInstance().create(LoanApiService.class).getLoanEvaluate().compose(bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResponseCallback<EvaluateData>() {
            @Override
            public void onSuccess(EvaluateData evaluateData, String message) {
                String[] evaluations = evaluateData.evaluation;
                showEvaluations(evaluations);
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // After the base handling, the server's message is shown as a toast.
                showToast(message);
            }
        });
    }

    private void showEvaluations(String[] evaluations) {
        // One margin-params instance with pixel values is passed to every tag, while the padding
        // comes from a dimension resource.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams
                (ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.topMargin = 15;
        params.bottomMargin = 15;
        // Clearing before adding makes a reload replace the tags; an empty array leaves the layout
        // empty.
        mFlowLayout.removeAllViews();
        for (int i = 0; i < evaluations.length; i++) {
            TextView textView = new TextView(this);
            textView.setText(evaluations[i]);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14f);
            textView.setPadding(getResources().getDimensionPixelSize(R.dimen.evaluate_item_padding),
                    getResources().getDimensionPixelSize(R.dimen.evaluate_item_padding),
                    getResources().getDimensionPixelSize(R.dimen.evaluate_item_padding),
                    getResources().getDimensionPixelSize(R.dimen.evaluate_item_padding));
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_flow_item));
            mFlowLayout.addView(textView, params);
        }
    }

    /**
     * 加载用户声音列表，缓存中没有时从网络获取
     */
    private void loadSoundList() {
        // loadUserSound writes under the same key. A missing value, or one that parses to an empty
        // list, falls through to the network.
        CacheManager cache = CacheManager.getInstance();
        String json = cache.get("LOAN_HELP_SOUND");
        soundDetails = JsonUtils.parseList(json, UserSoundData.UserSoundDataDetail.class);
        if (CommonUtils.isNotEmpty(soundDetails)) {
            soundAdapter = new SoundAdapter(getLayoutInflater(), soundDetails);
            mSoundList.setAdapter(soundAdapter);
            soundAdapter.setItems(soundDetails, false);
            // The scroll listener is registered only after soundDetails and soundAdapter are set,
            // because onScroll reads both.
            mSoundList.setOnScrollListener(this);
            startAutoScroll();
        } else {
            loadUserSound();
        }
    }

    private void loadUserSound() {
        if (!checkNetwork()) {
            return;
        }
        RetrofitClient.getInstance().create(LoanApiService.class).getUserSound().compose(bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResponseCallback<UserSoundData>() {
            @Override
            public void onSuccess(UserSoundData userSoundData, String message) {
                // Null data stops here without caching or showing anything. An empty list is
                // cached and shown, and on the next visit it makes loadSoundList fetch again.
                soundDetails = userSoundData.data;
                if (soundDetails == null) {
                    return;
                }
                CacheManager cache = CacheManager.getInstance();
                // Stores the list as JSON under the key loadSoundList reads, with 86400 as the
                // expiry argument.
                cache.put("LOAN_HELP_SOUND", JsonUtils.toJson(soundDetails), 86400);
                soundAdapter = new SoundAdapter(getLayoutInflater(), soundDetails);
                mSoundList.setAdapter(soundAdapter);
                soundAdapter.setItems(soundDetails, false);
                // The outer instance is named explicitly because plain this would be the callback
                // object.
                mSoundList.setOnScrollListener(HelpLoanActivity.this);
                startAutoScroll();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing both runnables stops all self-reposting while the screen is paused.
        stopAutoScroll();
    }

    private void startAutoScroll() {
        // Drops a chain already running, so loading and onResume never run two at once.
        handler.removeCallbacks(scrollDownRunnable);
        // A zero delay still queues the first step for the handler's next pass rather than running
        // it inline.
        handler.postDelayed(scrollDownRunnable, 0);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollUpRunnable);
        handler.removeCallbacks(scrollDownRunnable);
    }

    /**
     * Built without a Looper argument, it uses the looper of the thread creating the activity,
     * which is the main thread, so the runnables touch views on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any message delivered here cancels both scroll runnables.
            handler.removeCallbacks(scrollUpRunnable);
            handler.removeCallbacks(scrollDownRunnable);
        }
    };

    // 每次向下滚动 1 像素后重新投递自身，实现列表自动滚动
    Runnable scrollDownRunnable = new Runnable() {

        public void run() {
            // mSoundList is set to null by unbind in onDestroy. Returning without re-posting ends
            // the loop.
            if (mSoundList == null) {
                return;
            }
            // Moving 1 pixel over 10 ms and reposting every 10 ms gives roughly 100 pixels of
            // scrolling per second.
            mSoundList.smoothScrollBy(1, 10);
            handler.postDelayed(scrollDownRunnable, 10);
        }
    };
    /**
     * Scrolls up 1 pixel and reposts itself immediately with no delay; stopAutoScroll and
     * onDestroy remove it.
     */
    Runnable scrollUpRunnable = new Runnable() {
        public void run() {
            mSoundList.smoothScrollBy(-1, 10);
            handler.post(scrollUpRunnable);
        }
    };

    /**
     * Required by the listener interface; the looping is handled entirely in onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    // 滚动到列表两端附近时跳转位置，形成循环滚动
    @Override
    public void onScroll(AbsListView absListView, int first, int visibleCount, int totalCount) {
        // Near the top, the view jumps down by the list size plus two. For example, with 10
        // remarks, a first visible row of 2 or less selects row 12.
        if (first <= 2) {
            mSoundList.setSelection(soundDetails.size() + 2);
        } else if (first + visibleCount > soundAdapter.getCount() - 2) {
            mSoundList.setSelection(first - soundDetails.size());
        }
    }

    /**
     * On success, the title and URL from the response open LoanWebActivity.
     */
    private void applyHelp() {
        if (!checkNetwork()) {
            return;
        }
        RetrofitClient.getInstance().create(LoanApiService.class).getHelpUrl().compose(bindUntilEvent(LifecycleEvent.DESTROY))
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResponseCallback<HelpLoanApply>() {
            @Override
            public void onSuccess(HelpLoanApply helpLoan, String message) {
                LoanWebActivity.start(HelpLoanActivity.this, helpLoan.title, helpLoan.url);
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // Code 9009 shows the log-in notice and opens the normal login box; any other
                // failure shows the server message.
                if (code == 9009) {
                    ToastUtils.showToast(R.string.gjj_oprate_afterlogin);
                    LoginUtils.showLogin(getSupportFragmentManager(), LoginUtils.LoginStep.NORMAL_LOGIN_BOX,
                            "", null, false);
                } else {
                    showToast(message);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the apply view is handled; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.tv_apply:
                applyHelp();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Clears every pending runnable and message on this handler, ending both scroll loops
        // after the views are unbound.
        handler.removeCallbacksAndMessages(null);
    }
}
