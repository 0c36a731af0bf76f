/*
 * Shows a home-screen advertisement dialog and rotates between the ads the server returns.
 * isAdDisplayAllowed allows a show while fewer than two have been counted in the current day
 * window, resetting the count when that window has passed. requestHomeAdvertisement fetches the ad
 * group, picks one ad by the count, downloads its image and adds an AdvertisementFragment. The
 * shared state between these steps is the count and first-show time stored under
 * HOME_ADVERTISEMENT_SHOW_COUNT and HOME_ADVERTISEMENT_SHOW_TIME. showBoundAdvertisement uses the
 * same fragment for a bound flow and neither reads nor changes that state.
 */
package com.lormevio.promo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;

import com.lormevio.apiservice.HomeApiService;
import com.lormevio.apiservice.UrlSelector;
import com.lormevio.common.bundle.BundleBuilder;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.funds.AdvertisementFragment;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.components.RxLifeFragment;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.util.ActivityUtil;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.DateUtil;
import com.lormevio.util.ImageDownloader;
import com.lormevio.util.PrefsUtils;
import com.lormevio.util.StringUtils;

import java.io.File;
import java.util.List;

/**
 * 描述:首页广告弹窗管理
 */
public class HomeAdvertisementManager {
    public static boolean isAdDisplayAllowed() {
        // Compares only the day part of the stored show time with today; a difference of 0 or less
        // means the window that began at the first show is still open.
        boolean isAdShowTimeInvalid = DateUtil.getDayDiff
                ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", PrefsUtils.getString("HOME_ADVERTISEMENT_SHOW_TIME"),
                        DateUtil.formatNow("yyyy-MM-dd HH:mm:ss")) <= 0;
        int adShowCount;
        // Despite its name, true here means the stored day is today or later, so the stored count
        // still applies.
        if (isAdShowTimeInvalid) {
            //广告展示时间有效，取出已展示的次数
            adShowCount = PrefsUtils.getInt("HOME_ADVERTISEMENT_SHOW_COUNT", 0);
        } else {
            //广告展示时间已过期，把已展示的次数重置为0，以便重新计算
            adShowCount = 0;
            // Persisting the reset means the next shown ad counts as the first of a new window and
            // stamps a new show time.
            PrefsUtils.putInt("HOME_ADVERTISEMENT_SHOW_COUNT", adShowCount);
        }
        // Example: one ad shown today gives 1 < 2, so it is allowed; after a second show the count
        // is 2 and this returns false until a later day.
        return adShowCount < 2;
    }

    public static void requestHomeAdvertisement(final RxLifeFragment fragment) {
        // Sent as the string "1" when the loan tab is enabled and "0" otherwise.
        String isLoanTab = "0";
        if (LoanPageUtil.isLoanTabEnabled()) {
            isLoanTab = "1";
        }
        // The call is bound to the fragment's DESTROY_VIEW event, so the subscription ends when
        // the fragment's view is destroyed.
        RetrofitClient.getInstance().create(HomeApiService.class)
                .getHomeAdvertisement(isLoanTab, UrlSelector.chooseLocation("alert_start", "si_alert_start", "loan_alert_start"))
                .compose(fragment.bindUntilEvent(LifecycleEvent.DESTROY_VIEW))
                .compose(RxSchedulers.applySchedulers()).subscribe(
                new ResponseCallback<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel data, String msg) {
                        final List<UniversalModel> contents = data.contents;
                        if (CommonUtils.isEmpty(contents)) {
                            return;
                        }
                        int adIndex = 0;
                        int adShowCount = PrefsUtils.getInt("HOME_ADVERTISEMENT_SHOW_COUNT", 0);
                        if (contents.size() > 1) {
                            // Rotates by how many have been shown: with a count of 3 and 2 ads, 3
                            // % 2 = 1 picks the second ad; a single ad always uses index 0.
                            adIndex = adShowCount % contents.size();
                        }
                        // Guards the index, e.g. a negative stored count gives a negative
                        // remainder.
                        if (adIndex < 0 || adIndex >= contents.size()) {
                            return;
                        }

                        final UniversalModel advertisement = contents.get(adIndex);
                        ImageDownloader.download(fragment.getContext(), advertisement.image, new ImageDownloader.DownloadCallback() {
                            @Override
                            public void onDownloaded(File imageFile) {
                                // Checked after the download, since the fragment may have been
                                // detached while the image loaded.
                                if (fragment.isAdded()) {//如果当前的Fragment已被添加到Activity则继续,否则跳过
                                    showAdvertisementFragment(fragment.getFragmentManager(), imageFile.getPath(), advertisement);
                                    // The count rises only after the fragment is added, so an ad
                                    // whose image callback never runs does not use up a show.
                                    PrefsUtils.putInt("HOME_ADVERTISEMENT_SHOW_COUNT",
                                            PrefsUtils.getInt("HOME_ADVERTISEMENT_SHOW_COUNT", 0) + 1);
                                    // Only the first show of a window stamps the time, e.g. count
                                    // 0 to 1 writes it and 1 to 2 keeps it, so the window runs
                                    // from the first show.
                                    if ((PrefsUtils.getInt("HOME_ADVERTISEMENT_SHOW_COUNT", 0)) <= 1) {
                                        PrefsUtils.putString("HOME_ADVERTISEMENT_SHOW_TIME",
                                                DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
                                    }
                                }
                            }
                        });
                    }
                });
    }

    public static void showAdvertisementFragment(FragmentManager fragmentManager, String imagePath, UniversalModel advertisement) {
        if (!ActivityUtil.isFragmentManagerAvailable(fragmentManager)) {
            return;
        }
        if (StringUtils.isBlank(imagePath) || advertisement == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AdvertisementFragment advertisementFragment = new AdvertisementFragment();
        Bundle arguments = BundleBuilder.create()
                .put("BUNDLE_KEY_IMAGE_PATH", imagePath)
                .put("BUNDLE_KEY_AD", advertisement)
                .build();
        advertisementFragment.setArguments(arguments);
        // Added by tag with no container view, so it is not placed into any layout of the host.
        fragmentTransaction.add(advertisementFragment, "AdvertisementFragment");
        // commitAllowingStateLoss lets the commit run even after the host saved its state, at the
        // cost that the added fragment can be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 下载图片后显示绑定广告
     */
    public static void showBoundAdvertisement(final Activity activity, final FragmentManager fragmentManager,
                                              String imageUrl, final String realName, final String idNo, final String mobileNo) {
        // Returns before any download when the manager is unusable or no image URL is given.
        if (!ActivityUtil.isFragmentManagerAvailable(fragmentManager) || StringUtils.isBlank(imageUrl)) {
            return;
        }
        ImageDownloader.download(activity, imageUrl, new ImageDownloader.DownloadCallback() {
            @Override
            public void onDownloaded(File imageFile) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                AdvertisementFragment advertisementFragment = new AdvertisementFragment();
                // Marks the fragment as coming from the bound flow and passes the name, ID number
                // and mobile number; no ad object is passed, unlike showAdvertisementFragment.
                Bundle arguments = BundleBuilder.create()
                        .put("BUNDLE_KEY_IMAGE_PATH", imageFile.getPath())
                        .put("BUNDLE_KEY_FROM_BOUND", Boolean.valueOf(true))
                        .put("BUNDLE_KEY_REAL_NAME", realName)
                        .put("BUNDLE_KEY_ID_NO", idNo)
                        .put("BUNDLE_KEY_MOBILE_NO", mobileNo)
                        .build();
                advertisementFragment.setArguments(arguments);
                fragmentTransaction.add(advertisementFragment, "AdvertisementFragment");
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }
}
