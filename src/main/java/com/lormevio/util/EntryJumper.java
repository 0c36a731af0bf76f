/*
 * Routes a server-defined entry to an in-app screen or a web page. Each public jump method reduces
 * its input to a type, title, target and optional parameter string and calls open. open sends
 * other targets to WebActivity and turns in-app targets into an explicit Intent: fund and ss go
 * through the user's stored accounts, other hosts through the SCREENS name table. Query parameters
 * become extras before the activity starts. Icon strings are also resolved into Uris here.
 */
package com.lormevio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.funds.AddAccountActivity;
import com.lormevio.funds.FundQueryActivity;
import com.lormevio.funds.LormevioFund;
import com.lormevio.funds.SsQueryActivity;
import com.lormevio.funds.WebActivity;
import com.lormevio.promo.AccountInfoHelper;

import java.util.List;

/**
 * 服务器入口跳转: target 为 lormevio://页面名?参数 时打开应用内页面(android_param 作 API_PARAMS),其余按网页打开.
 */
public class EntryJumper {
    /**
     * Marks a target as in-app; open also prepends it to bare type-1 targets before parsing.
     */
    public static final String SCHEME = "lormevio://";
    /** 页面名 -> com.lormevio.funds 下的 Activity(查询参数作 extra); fund/ss 打开该业务的账户(无账户时添加账户) */
    private static final String[] SCREENS = {"branch", "GjjCityBranchActivity", "city", "CityChooseActivity",
            "loan", "LoanActivity", "calculator", "LoanCalcActivity", "message", "MyMessageActivity",
            "loans", "LoanProductListActivity", "guide", "LoanGuideActivity"};

    public static void jump(Context context, UniversalModel model, FragmentManager fm) {
        // && binds tighter than ||, so login is checked only when needLogin is 1. checkLogin then
        // shows the login box and the jump is dropped. Without an explicit FragmentManager, a
        // FragmentActivity context supplies one, otherwise null is passed.
        if (model == null || model.needLogin == 1 && !LoginUtils.checkLogin(fm != null ? fm : fragmentManager(context))) return;
        open(context, model.type, model.title, model.androidLink, null);
    }

    public static void jump(Context context, UniversalModel model) {
        jump(context, model, null);
    }

    public static void jumpTo(Context context, String target) {
        // Type 1 forces the in-app path, so a bare page name such as "city" opens the city screen.
        open(context, 1, null, target, null);
    }

    public static void jump(Context context, FragmentManager fm, GjjHomeEntryItemData item) {
        // Items pass android_param on, which open adds as API_PARAMS; no login check is made on
        // this path.
        if (item != null) open(context, item.getType(), item.getTitle(), item.getTarget(), item.getAndroid_param());
    }

    /** type 1 或 lormevio:// 地址为应用内页面,其余为网页 */
    private static void open(Context context, int type, String title, String target, String param) {
        if (StringUtils.isBlank(target)) return;
        // A target with the scheme is in-app whatever its type; any other type-1 target is read as
        // a page name.
        if (type != 1 && !target.startsWith(SCHEME)) {
            WebActivity.open(context, title, target);
            return;
        }
        Uri uri = Uri.parse(target.startsWith(SCHEME) ? target : SCHEME + target);
        String name = uri.getHost();
        Intent intent = null;
        if ("fund".equals(name) || "ss".equals(name)) {
            intent = accountIntent(context, "fund".equals(name) ? 0 : 1);
        } else {
            // SCREENS holds pairs: an even index is the page name, the next index the simple class
            // name under com.lormevio.funds.
            for (int i = 0; i < SCREENS.length; i += 2) {
                if (SCREENS[i].equals(name)) intent = new Intent().setClassName(context, "com.lormevio.funds." + SCREENS[i + 1]);
            }
        }
        // Unknown hosts, and classes no activity resolves to, end the jump silently instead of
        // throwing ActivityNotFoundException.
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) return;
        // Values of at most nine digits without a leading zero become ints, so Integer.parseInt
        // cannot overflow. "2" becomes int 2, while "007" or "1234567890" stay strings.
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            // 整数参数(如 LOAN_TYPE)按 int 传
            if (value.matches("0|[1-9]\\d{0,8}")) intent.putExtra(key, Integer.parseInt(value));
            else intent.putExtra(key, value);
        }
        // Added after the query extras, so it replaces a query parameter also named API_PARAMS.
        if (StringUtils.isNotBlank(param)) intent.putExtra("API_PARAMS", param);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 该业务类型已有账户时打开其详情,否则添加账户 */
    private static Intent accountIntent(Context context, int businessType) {
        // Business type 0 is the fund account and 1 the ss account, as chosen in open.
        GjjDefaultUserData.AccountInfoEntity info = findAccountInfo(AccountInfoHelper.getAccountInfoList(), businessType);
        if (info == null) return AddAccountActivity.newIntent(context, businessType);
        return businessType == 0 ? FundQueryActivity.buildAccountIntent(context, info.caccount, info.caddressCode, businessType)
                : SsQueryActivity.buildAccountIntent(context, info.caccount, info.caddressCode, businessType);
    }

    private static FragmentManager fragmentManager(Context context) {
        return context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null;
    }

    public static GjjDefaultUserData.AccountInfoEntity findAccountInfo(List<GjjDefaultUserData.AccountInfoEntity> infos, int businessType) {
        // Returns the first non-null entry with the wanted business type. A null list or no match
        // gives null.
        if (infos == null) return null;
        for (GjjDefaultUserData.AccountInfoEntity info : infos) {
            if (info != null && info.businessType == businessType) return info;
        }
        return null;
    }

    /** 分组的"更多"入口 */
    public static UniversalModel getMoreEntry(GroupModel group) {
        if (group == null) return null;
        // The "more" entry always points at the loan page and takes its title from the group.
        UniversalModel model = new UniversalModel(1, 0, group.title);
        model.androidLink = SCHEME + "loan";
        return model;
    }

    /** 图片地址: 完整地址照用,"/"开头接接口主机,其他按 drawable 名取 res:// */
    public static Uri getIconUri(Context context, String image) {
        if (StringUtils.isBlank(image)) return null;
        // Anything containing a scheme separator is used as is; a path starting with "/" gets the
        // API base URL prepended.
        if (image.contains("://")) return Uri.parse(image);
        if (image.startsWith("/")) return Uri.parse(ApiUrls.getBaseUrl() + image);
        // Any other string is a drawable name; getIdentifier returns 0 when no such drawable
        // exists, which yields null.
        int id = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
        return id == 0 ? null : Uri.parse("res://" + context.getPackageName() + "/" + id);
    }

    public static Uri getImageUri(String image) {
        return getIconUri(LormevioFund.getInstance(), image);
    }
}
