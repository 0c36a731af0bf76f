/*
 * Shows one pager page per UserBalanceEntity: a title picked from business type and type, a
 * formatted amount, an eye toggle that masks the amount, and taps that open account detail or the
 * city arena. bindItem reads the masked flag from PrefsUtils under a key built from account,
 * business type and type, so the choice survives rebinding and restarts. showAmount and hideAmount
 * are the only places that switch the text transformation, padding and eye icon, and the click
 * handler calls them after toggling.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lormevio.common.Analytics;
import com.lormevio.common.BalanceAnimator;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.funds.LormevioFund;
import com.lormevio.funds.FundQueryActivity;
import com.lormevio.funds.GjjQueryArenaActivity;
import com.lormevio.funds.SsQueryActivity;
import com.lormevio.ui.viewpager.BaseViewPagerAdapter;
import com.lormevio.util.NumberUtils;
import com.lormevio.util.PrefsUtils;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;

import java.util.Locale;

public class BalancePagerAdapter extends BaseViewPagerAdapter<GjjDefaultUserData.UserBalanceEntity> {
    private Context context;
    /**
     * One stateless MaskTransformation is shared by every page, so hideAmount can reuse it without
     * allocating.
     */
    private MaskTransformation mask;
    private BalanceAnimator numberAnimator;

    public BalancePagerAdapter(Context context) {
        this.context = context;
        mask = new MaskTransformation(); // 金额显示为星号
        numberAnimator = new BalanceAnimator();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pager_balance_item;
    }

    @Override
    public void bindItem(int position, ViewHolder holder, final GjjDefaultUserData.UserBalanceEntity item) {
        holder.setText(R.id.tv_balance_title, getBalanceTitle(item));

        final TextView amountView = holder.findView(R.id.tv_balance_amount);
        // A parsed balance below zero shows "-" instead of a number; zero still prints as 0.00.
        final float balance = NumberUtils.parseFloat(item.cbalance);
        if (balance >= 0f) {
            // Locale.US fixes the separators, so 12345.6 prints as 12,345.60 on any device locale.
            amountView.setText(String.format(Locale.US, "%,.2f", balance));
        } else {
            amountView.setText("-");
        }

        final CheckedTextView eyeView = holder.findView(R.id.iv_balance_amount);
        // Account, business type and type together make the key, so two pages for the same account
        // but different insurance types keep separate mask flags.
        final String key = "LOCAL_USER_DEFAULT_EYE_CONTROL_KEY_" + item.caccount
                + "_" + item.businessType + "_" + item.type;

        // A stored true means the amount is masked, and the eye is checked while it is.
        eyeView.setChecked(PrefsUtils.getBoolean(key));
        if (PrefsUtils.getBoolean(key)) {
            hideAmount(amountView, eyeView);
        } else {
            showAmount(amountView, eyeView);
        }

        // The toggle runs first, so the branch and the saved flag both use the new checked state,
        // not the one shown before the tap.
        eyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eyeView.toggle();
                if (eyeView.isChecked()) {
                    hideAmount(amountView, eyeView);
                } else {
                    showAmount(amountView, eyeView);
                }
                PrefsUtils.putBoolean(key, eyeView.isChecked());
            }
        });

        // 更新数字
        if (balance > 0f && position == 0) {
            numberAnimator.animate(amountView, 1200, balance);
        }

        // 跳转账户详情界面
        holder.setRootOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Business type 0 opens the fund query screen and any other value opens the social
                // security screen; both builders take the same account, address code and type.
                if (item.businessType == 0) {
                    Intent intent = FundQueryActivity.buildAccountIntent(context,
                            item.caccount, item.caddressCode, item.businessType);
                    context.startActivity(intent);
                } else {
                    Intent intent = SsQueryActivity.buildAccountIntent(context,
                            item.caccount, item.caddressCode, item.businessType);
                    context.startActivity(intent);
                }

                // The event name is the string resource formatted with the business type, so each
                // type is counted as a separate event.
                Analytics.onEvent(context, StringUtils.getString(R.string.event_home_account_detail, item.businessType));
            }
        });

        // 跳转到该城市的竞技
        if (item.businessType == 0) {
            // The arena button is shown only for business type 0 and is hidden otherwise, so a
            // reused page never keeps a button from an earlier fund item.
            holder.setVisible(R.id.iv_fund_pk, true);
            holder.setOnClickListener(R.id.iv_fund_pk, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = GjjQueryArenaActivity.buildIntent(context, item.caccount, item.caddressCode);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.setVisible(R.id.iv_fund_pk, false);
        }
    }

    public void showAmount(TextView amount, CheckedTextView eye) {
        // Resets what hideAmount set: the text is shown as is, and the top padding goes back to 0.
        amount.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        amount.setPadding(0, 0, 0, 0);
        eye.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gjj_eye_2, 0);
    }

    public void hideAmount(TextView amount, CheckedTextView eye) {
        amount.setTransformationMethod(mask);
        // While masked, the text is pushed down by the eye view's font descent in pixels;
        // showAmount sets it back to 0.
        amount.setPadding(0, getDescent(eye), 0, 0);
        eye.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gjj_eye_close_2, 0);
    }

    private String getBalanceTitle(GjjDefaultUserData.UserBalanceEntity entity) {
        String title;
        // A null entity gets the generic account title, business type 0 gets the fund title, and
        // other business types map type 1 to 5 to a specific insurance title, with any other type
        // falling back to the general social security title.
        if (entity == null) {
            title = LormevioFund.getInstance().getString(R.string.account_balance);
        } else if (entity.getBusinessType() == 0) {
            title = LormevioFund.getInstance().getString(R.string.fund_balance);
        } else {
            switch (entity.type) {
                case 1:
                    title = LormevioFund.getInstance().getString(R.string.endowment_balance);
                    break;
                case 2:
                    title = LormevioFund.getInstance().getString(R.string.medical_balance);
                    break;
                case 3:
                    title = LormevioFund.getInstance().getString(R.string.unemployment_balance);
                    break;
                case 4:
                    title = LormevioFund.getInstance().getString(R.string.maternity_balance);
                    break;
                case 5:
                    title = LormevioFund.getInstance().getString(R.string.work_injury_balance);
                    break;
                default:
                    title = LormevioFund.getInstance().getString(R.string.si_balance);
                    break;
            }
        }

        return title;
    }

    private int getDescent(TextView textView) {
        Paint paint = textView.getPaint();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The descent is a float in pixels and is truncated toward zero by the cast.
        return (int) fontMetrics.descent;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only delegates to the base class and adds no behavior.
        return super.instantiateItem(container, position);
    }

    private static class MaskTransformation implements TransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence s, View v) {
            // Every text, whatever its length, is replaced by the same fixed run of stars, so the
            // masked view does not reveal how many digits the balance has.
            return "* * * * * *";
        }

        @Override
        public void onFocusChanged(View view, CharSequence charSequence, boolean b, int i, Rect rect) {
        }
    }
}
