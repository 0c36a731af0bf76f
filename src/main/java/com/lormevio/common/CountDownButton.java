/*
 * Drives a TextView as a countdown. The Builder gathers the context, view, mode, length in seconds
 * (60 by default), a format resource and the idle text, and build copies them into a new instance.
 * startCountDown first cancels any running timer. A CountDownTimer then rewrites the text on each
 * tick until onFinish restores the idle state and calls the listener. cancel also restores the
 * idle state but does not call the listener.
 */
package com.lormevio.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时按钮:计时中显示 countingText(带剩余秒数),结束后恢复 idleText 并回调。mode 1 时计时中按钮不可点。
 */
public class CountDownButton {
    private final Context context;
    private final TextView view;
    private int mode;
    private int duration;
    private int countingText;
    private String idleText;
    private OnFinishListener listener;
    private CountDownTimer timer;

    public interface OnFinishListener {
        void onFinish();
    }

    private CountDownButton(Builder b) {
        context = b.context;
        view = b.view;
        mode = b.mode;
        duration = b.duration;
        countingText = b.countingText;
        idleText = b.idleText;
        listener = b.listener;
    }

    public void startCountDown() {
        cancel();
        // With any mode other than 1, the view stays enabled during the count. The cancel call
        // above still keeps it to one running timer.
        if (mode == 1) view.setEnabled(false);
        timer = new CountDownTimer(duration * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up: 59,400 ms left shows 60, not 59. countingText must
                // be a format resource that takes one integer argument.
                view.setText(context.getString(countingText, (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                reset();
                if (listener != null) listener.onFinish();
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            // Cleared so that a second cancel does nothing. reset runs only when a timer existed.
            timer = null;
            reset();
        }
    }

    private void reset() {
        view.setText(idleText);
        view.setEnabled(true);
    }

    public static class Builder {
        private final Context context;
        private final TextView view;
        private int mode;
        /**
         * Counted in seconds; startCountDown multiplies it by 1000 for the timer.
         */
        private int duration = 60;
        private int countingText;
        private String idleText;
        private OnFinishListener listener;

        public Builder(Context context, TextView view) {
            this.context = context;
            this.view = view;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setDuration(int seconds) {
            this.duration = seconds;
            return this;
        }

        public Builder setCountingText(int res) {
            this.countingText = res;
            return this;
        }

        public Builder setIdleText(String text) {
            this.idleText = text;
            return this;
        }

        public Builder setOnFinishListener(OnFinishListener listener) {
            this.listener = listener;
            return this;
        }

        public CountDownButton build() {
            return new CountDownButton(this);
        }
    }
}
