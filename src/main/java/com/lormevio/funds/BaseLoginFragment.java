/*
 * Base dialog for the login steps. It uses a style with no title, makes its loading dialog on
 * first use, and shows toasts through the application instance. Its request streams can be bound
 * to the destruction of the view or of the fragment.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.rx.rxlife.RxLifecycle;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.dialog.LoadingDialog;
import com.lormevio.util.NetworkUtils;
import com.lormevio.youyugjj.R;

import io.reactivex.ObservableTransformer;

/**
 * Base of the login steps: a title-less dialog with loading, toasts, a network check and
 * lifecycle-bound requests.
 */
public class BaseLoginFragment extends DialogFragment {
    private final RxLifecycle lifecycle = new RxLifecycle();
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme for this style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onDestroyView() {
        // DESTROY_VIEW stops streams tied to the view while the fragment may live on; DESTROY
        // follows in onDestroy.
        lifecycle.onEvent(LifecycleEvent.DESTROY_VIEW);
        hideLoading();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycle.onEvent(LifecycleEvent.DESTROY);
        super.onDestroy();
    }

    public <T> ObservableTransformer<HttpResults<T>, HttpResults<T>> bindUntilEvent(LifecycleEvent event) {
        return lifecycle.bindUntilEvent(event);
    }

    public void showLoading() {
        // With no context, before attach or after detach, no dialog is created and nothing shows.
        if (loadingDialog == null && getContext() != null) {
            loadingDialog = new LoadingDialog(getContext(), R.style.gjjProgressDialog);
        }
        if (loadingDialog != null) loadingDialog.showLoading();
    }

    public void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismissLoading();
    }

    public void showToast(String msg) {
        // The application instance lets the toast appear even while this fragment is detached;
        // null or empty messages are ignored.
        if (msg != null && msg.length() > 0) Toast.makeText(LormevioFund.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showErrorRes(int res) {
        showToast(LormevioFund.getInstance().getString(res));
    }

    /** False, with a toast, when offline. */
    public boolean isNetworkAvailable() {
        if (NetworkUtils.isNetworkConnected()) return true;
        showErrorRes(R.string.gjj_network_not_connected);
        return false;
    }
}
