/*
 * Binds FeedBackActivity's annotated view fields and clears them again. The constructor looks up
 * each of the seven views by id under the source view and casts it to the field's type; the
 * description string names the field in the error raised when a required view is missing or of the
 * wrong type. unbind sets every field to null and drops the target, so bindings can be cleared
 * only once.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.youyugjj.R;

public class FeedBackActivity_ViewBinding<T extends FeedBackActivity> implements Unbinder {
    protected T target;

    public FeedBackActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        target.mBtnException = Utils.findRequiredViewAsType(source, R.id.btn_exception, "field 'mBtnException'", RadioButton.class);
        target.mBtnSuggest = Utils.findRequiredViewAsType(source, R.id.btn_suggest, "field 'mBtnSuggest'", RadioButton.class);
        target.mFeedBackGv = Utils.findRequiredViewAsType(source, R.id.gv_feedback_pic, "field 'mFeedBackGv'", GridView.class);
        target.mQuestionEt = Utils.findRequiredViewAsType(source, R.id.et_question, "field 'mQuestionEt'", EditText.class);
        target.mQuestionTv = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'mQuestionTv'", TextView.class);
        target.mQuestionPhotoTv = Utils.findRequiredViewAsType(source, R.id.tv_choose_photo, "field 'mQuestionPhotoTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.radioGroup = null;
        target.mBtnException = null;
        target.mBtnSuggest = null;
        target.mFeedBackGv = null;
        target.mQuestionEt = null;
        target.mQuestionTv = null;
        target.mQuestionPhotoTv = null;

        this.target = null;
    }
}
