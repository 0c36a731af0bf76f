/*
 * Shows an ad image, read from a local file, in a dialog with no title. Tapping the image
 * dismisses the dialog, then does one of two things. If BUNDLE_KEY_FROM_BOUND is true it requests
 * the insurance with the name, mobile and ID from the arguments; otherwise it hands the serialized
 * ad to EntryJumper. The close button only dismisses.
 */
package com.lormevio.funds;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lormevio.apiservice.DetailApiService;
import com.lormevio.data.EmptyModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.util.AppUtils;
import com.lormevio.util.EntryJumper;
import com.lormevio.youyugjj.R;

/**
 * 首页广告弹窗;绑定账户后的广告点击即领取保险.
 */
public class AdvertisementFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.gjjDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advertisement, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_advertisement);
        // The path comes from the arguments, so they must be set before the dialog is shown.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getArguments().getString("BUNDLE_KEY_IMAGE_PATH")));
        imageView.setOnClickListener(this);
        view.findViewById(R.id.tv_advertisement_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismisses on every click before the branch, so the close button needs no case of its
        // own.
        dismissAllowingStateLoss();
        if (v.getId() != R.id.iv_advertisement) {
            return;
        }
        Bundle args = getArguments();
        if (args.getBoolean("BUNDLE_KEY_FROM_BOUND")) {
            receiveInsurance(args.getString("BUNDLE_KEY_REAL_NAME"), args.getString("BUNDLE_KEY_MOBILE_NO"), args.getString("BUNDLE_KEY_ID_NO"));
        } else {
            EntryJumper.jump(getActivity(), (UniversalModel) args.getSerializable("BUNDLE_KEY_AD"), getFragmentManager());
        }
    }

    private void receiveInsurance(String realName, String mobileNo, String idNo) {
        // Taken before the request starts; the application context can still show the toasts after
        // this fragment is gone.
        final Context context = getActivity().getApplicationContext();
        // Not bound to any lifecycle, so the request finishes even after the dialog closes.
        RetrofitClient.getInstance().create(DetailApiService.class)
                .getInsurance(realName, mobileNo, idNo, AppUtils.getCityName())
                .compose(RxSchedulers.<EmptyModel>applySchedulers())
                .subscribe(new ResponseCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel data, String desc) {
                        Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        // A failure with an empty message shows nothing.
                        if (!TextUtils.isEmpty(desc)) {
                            Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
