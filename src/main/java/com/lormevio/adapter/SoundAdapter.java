/*
 * Feeds an endlessly looping list of user sound entries by wrapping each position to an index
 * within the details list. Rows alternate between a right view group and a left view group, each
 * holding an icon, content and nickname. The details list sets the length of the cycle, while the
 * bound entries are read from InflaterAdapter's getData().
 */
package com.lormevio.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.UserSoundData;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SoundAdapter extends InflaterAdapter<UserSoundData.UserSoundDataDetail> {

    /**
     * This list is used only for its size, which drives the wrap and the empty check in getCount.
     */
    private List<UserSoundData.UserSoundDataDetail> details;

    public SoundAdapter(LayoutInflater inflater, List<UserSoundData.UserSoundDataDetail> details) {
        super(inflater);
        this.details = details;
    }

    @Override
    public int getCount() {
        // The count is reported as Integer.MAX_VALUE so the list appears endless. Positions are
        // wrapped with modulo details.size(), so an empty details list shows no rows.
        return details.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A null view is inflated without a parent; otherwise the passed view is reused, and both
        // sides have their visibility reset below.
        if (view == null) {
            view = LayoutInflater.from(this.getContext())
                    .inflate(R.layout.sound_item, null);
        }

        // The parity of the wrapped index picks the side: with 3 details, position 4 wraps to 1
        // and shows on the right, while position 3 wraps to 0 and shows on the left.
        if ((position % details.size()) % 2 == 1) {
            ViewFinder.find(view, R.id.sound_right)
                    .setVisibility(View.VISIBLE);
            ViewFinder.find(view, R.id.sound_left).setVisibility(View.GONE);

            SimpleDraweeView rightIcon = ViewFinder
                    .find(view, R.id.right_icon);
            TextView rightContent = ViewFinder
                    .find(view, R.id.tv_right_content);
            TextView rightNickname = ViewFinder
                    .find(view, R.id.right_nickname);
            // getData() is indexed with a value wrapped by details.size(), so it must hold at
            // least that many items. Only the matching side is visible; the other side is hidden.
            UserSoundData.UserSoundDataDetail userSoundDataDetail = getData().get(position % details.size());
            rightIcon.setImageURI(Uri.parse(userSoundDataDetail.icon));
            rightContent.setText(userSoundDataDetail.content);
            rightNickname.setText(userSoundDataDetail.nickname);
        } else {
            ViewFinder.find(view, R.id.sound_left)
                    .setVisibility(View.VISIBLE);
            ViewFinder.find(view, R.id.sound_right).setVisibility(View.GONE);

            SimpleDraweeView leftIcon = ViewFinder
                    .find(view, R.id.left_icon);
            TextView leftContent = ViewFinder
                    .find(view, R.id.left_Content);
            TextView leftNickname = ViewFinder
                    .find(view, R.id.left_nickname);

            // Entry i always lands on the same side, because its side follows the parity of i and
            // not of the raw position.
            UserSoundData.UserSoundDataDetail userSoundDataDetail = getData().get(position % details.size());
            leftIcon.setImageURI(Uri.parse(userSoundDataDetail.icon));
            leftContent.setText(userSoundDataDetail.content);
            leftNickname.setText(userSoundDataDetail.nickname);
        }
        return view;
    }
}
