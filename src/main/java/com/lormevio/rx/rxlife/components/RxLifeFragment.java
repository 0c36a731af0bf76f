/*
 * Fragment base that owns an RxLifecycle and feeds it DESTROY_VIEW and DESTROY from the matching
 * callbacks, so requests bound with bindUntilEvent end there.
 */
package com.lormevio.rx.rxlife.components;

import android.support.v4.app.Fragment;

import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.rx.rxlife.RxLifecycle;
import com.lormevio.rx.rxlife.event.LifecycleEvent;

import io.reactivex.ObservableTransformer;

public class RxLifeFragment extends Fragment {
    private final RxLifecycle lifecycle = new RxLifecycle();

    public <T> ObservableTransformer<HttpResults<T>, HttpResults<T>> bindUntilEvent(LifecycleEvent event) {
        return lifecycle.bindUntilEvent(event);
    }

    @Override
    public void onDestroyView() {
        // The event is sent before super so bound requests stop while the view still exists.
        lifecycle.onEvent(LifecycleEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycle.onEvent(LifecycleEvent.DESTROY);
        super.onDestroy();
    }
}
