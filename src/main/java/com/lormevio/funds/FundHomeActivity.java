/*
 * Hosts the bottom-tab home screen: initTabs builds the tab items and a parallel list of
 * fragments, and initViews binds both to a view pager, a tab bar and, in some app variants, a
 * separate floating loan tab view. Which tabs appear, and in what order, depends on the app-type
 * flags of LormevioFund and on whether the loan tab is enabled. Tab clicks, loan-view clicks and
 * page swipes all go through the pager and keep the tab bar selection in step. A REFRESH extra of
 * 111 arriving in onNewIntent shows a dialog that opens the default account's query page; a
 * logged-out user goes through the login box first, and the page then opens from
 * onNotificationEvent.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapter.FragmentTabAdapter;
import com.lormevio.busevents.AccountInfoChangedEvent;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.funds.fragments.LoanHomeFragment;
import com.lormevio.funds.fragments.LoanMainFragment;
import com.lormevio.funds.fragments.SSMainFragment;
import com.lormevio.promo.AccountInfoHelper;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.ui.customview.TabLayout;
import com.lormevio.ui.customview.TitleImageView;
import com.lormevio.ui.viewpager.NoScrollViewPager;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.LoginUtils;
import com.lormevio.youyugjj.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FundHomeActivity extends BaseActivity {

    private NoScrollViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Tab items in display order; mFragments holds one fragment per tab at the same index, so a
     * tab index is also a pager page index.
     */
    private final List<TabLayout.TabItem> mTabs = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();
    /**
     * Position of mLoanTab within the laid-out tabs; used by the loan overlay view's click handler
     * and by the page listener.
     */
    private int mLoanTabIndex;
    private TabLayout.TabItem mLoanTab;
    // 1 while the account page should be opened once the login box has finished
    private int mPendingAccountAction;
    /**
     * Read once in onCreate before initTabs and initViews, which both branch on it.
     */
    private boolean mLoanEnabled;

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_fund_home);

        mLoanEnabled = LoanPageUtil.isLoanTabEnabled();

        // Order matters: initViews hands mTabs and mFragments to the tab bar and the adapter, so
        // they must be filled first.
        initTabs(LormevioFund.getAppType());
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra defaults to -1, so only an intent that carries 111 switches to the first
        // page and shows the refresh dialog.
        int refresh = intent.getIntExtra("REFRESH", -1);
        if (refresh == 111) {
            mViewPager.setCurrentItem(0);
            showRefreshDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current fragment gets the key first if it implements KeyEventHandler and returns
        // true; the size check keeps get() within bounds before the pager has pages.
        if (mViewPager != null && mFragments.size() > mViewPager.getCurrentItem()) {
            Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
            if (fragment instanceof KeyEventHandler && ((KeyEventHandler) fragment).onKeyDown(keyCode, event)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initTabs(int appType) {
        TabLayout.TabItem home = new TabLayout.TabItem(0, getString(R.string.home_tab_title_home), R.drawable.gjj_tab_home_select, R.drawable.gjj_tab_home_unselect);
        TabLayout.TabItem credit = new TabLayout.TabItem(2, getString(R.string.home_tab_title_credit), R.drawable.gjj_tab_credit_card_select, R.drawable.gjj_tab_credit_card_unselect);
        TabLayout.TabItem life = new TabLayout.TabItem(3, getString(R.string.home_tab_title_service), R.drawable.gjj_tab_service_select, R.drawable.gjj_tab_service_unselect);
        TabLayout.TabItem user = new TabLayout.TabItem(4, getString(R.string.home_tab_title_user), R.drawable.gjj_tab_mine_select, R.drawable.gjj_tab_mine_unselect);

        // The special and social-security variants build the loan tab from only a type and a 64 dp
        // size, paired with the separate loan view shown in initViews; other variants use a titled
        // tab with icons.
        if (LormevioFund.isSpecialLoanTab() || LormevioFund.isSocialSecurityApp()) {
            mLoanTab = new TabLayout.TabItem(1, CommonUtils.dpToPx(64.0F));
        } else {
            mLoanTab = new TabLayout.TabItem(1, getString(R.string.home_tab_title_loan), R.drawable.gjj_tab_loan_select, R.drawable.gjj_tab_loan_unselect);
        }

        mTabs.add(home);

        // Example orders with the loan tab enabled: special or social-security gives home, credit,
        // loan, service, user, so mLoanTabIndex becomes 2; other variants give home, loan, credit,
        // user, so it becomes 1. With it disabled they shrink to home, service, user and to home,
        // user.
        if (LormevioFund.isSpecialLoanTab() || LormevioFund.isSocialSecurityApp()) {
            if (mLoanEnabled) {
                mTabs.add(credit);
                mTabs.add(mLoanTab);
            }
            mTabs.add(life);
        } else {
            if (mLoanEnabled) {
                mTabs.add(mLoanTab);
                mTabs.add(credit);
            }
        }

        mTabs.add(user);

        // Each item's type is one of 0 to 4 from the items built above, and every case adds
        // exactly one fragment, keeping mFragments aligned index for index with mTabs.
        for (TabLayout.TabItem tabItem : mTabs) {
            switch (tabItem.type) {
                case 0:
                    if (LormevioFund.isSocialSecurityApp()) {
                        mFragments.add(new SSMainFragment());
                    } else if (LormevioFund.isLoanApp()) {
                        mFragments.add(new LoanMainFragment());
                    } else {
                        mFragments.add(new FundMainFragment());
                    }
                    break;

                case 1:
                    mFragments.add(new LoanHomeFragment());
                    break;
                case 2:
                    mFragments.add(new CreditCardFragment());
                    break;
                case 3:
                    mFragments.add(new ServiceFragment());
                    break;
                case 4:
                    mFragments.add(new UserCenterFragment());
                    break;
            }
        }
    }

    private void initViews() {
        mViewPager = (NoScrollViewPager) findViewById(R.id.gjj_pager);
        mViewPager.setNoScroll(false);
        final TitleImageView loanTabView = (TitleImageView) findViewById(R.id.layout_tab_loan);
        // The overlay view is visible only when the special loan tab is actually in mTabs; a click
        // selects the loan index on both the tab bar and the pager and colors the title at once.
        if ((LormevioFund.isSpecialLoanTab() || LormevioFund.isSocialSecurityApp()) && mLoanEnabled) {
            loanTabView.setVisibility(View.VISIBLE);
            loanTabView.setIcon(R.drawable.gjj_tab_loan_select_special);
            loanTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loanTabView.setTitleColor(ContextCompat.getColor(mContext, R.color.gjj_text_blue_3));
                    mTabLayout.setSelectedTab(mLoanTabIndex);
                    mViewPager.setCurrentItem(mLoanTabIndex, false);
                }
            });
        } else {
            loanTabView.setVisibility(View.GONE);
        }

        mTabLayout = (TabLayout) findViewById(R.id.tab_home);
        mTabLayout.setOnTabClickListener(new TabLayout.TabClickListener() {
            @Override
            public void onTabClick(int index, TabLayout.TabItem item, TabLayout.TabView tabView) {
                mTabLayout.setSelectedTab(index);
                mViewPager.setCurrentItem(index, false);
            }
        });
        mTabLayout.setupTabs(mTabs);
        mTabLayout.setSelectedTab(0);
        // Must follow setupTabs so the index reflects the tabs just laid out.
        mLoanTabIndex = mTabLayout.getTabIndex(mLoanTab);

        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), mFragments);
        // Also runs on swipes, so the tab bar and the loan view's title color stay in step however
        // the page changed.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != mLoanTabIndex) {
                    loanTabView.setTitleColorResource(R.color.gjj_text_primary);
                } else {
                    loanTabView.setTitleColorResource(R.color.gjj_text_blue_3);
                }
                mTabLayout.setSelectedTab(position);
            }
        });
        mViewPager.setAdapter(fragmentTabAdapter);
        // A limit equal to the page count keeps every tab's fragment alive when the user switches
        // away.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setCurrentItem(0);
    }

    /**
     * Not cancelable, so the user must tap one of its two text buttons; the left one only closes
     * the dialog.
     */
    private void showRefreshDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_refresh, null);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets the login box and a pending flag of 1; the account page
                // then opens from onNotificationEvent instead of here.
                if (LoginUtils.isLoggedIn()) {
                    openAccountPage();
                    dialog.dismiss();
                } else {
                    LoginUtils.showLogin(getSupportFragmentManager(), LoginUtils.LoginStep.NORMAL_LOGIN_BOX, "", null, false);
                    mPendingAccountAction = 1;
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens the query page for the default account with its account number and address code, or
     * the add-account page when there is no default account.
     */
    private void openAccountPage() {
        GjjDefaultUserData.AccountInfoEntity accountInfoEntity = AccountInfoHelper.getDefaultAccount();
        if (accountInfoEntity != null) {
            Intent intent = FundQueryActivity.buildFullIntent(getApplicationContext(), true, false
                    , accountInfoEntity.getCaccount(), accountInfoEntity.getCaddressCode(), 0);
            startActivity(intent);
        } else {
            startActivity(AddAccountActivity.newIntent(this, 0));
        }
    }

    @Subscribe
    public void onNotificationEvent(AccountInfoChangedEvent event) {
        // Cleared before opening so a later account-info event does not open the page again;
        // events while nothing is pending are ignored.
        if (mPendingAccountAction == 1) {
            mPendingAccountAction = 0;
            openAccountPage();
        }
    }
}
