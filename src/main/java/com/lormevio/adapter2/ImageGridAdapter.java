/*
 * Backs a grid of picked image files followed by one cell for adding another image. Items are
 * local file paths set through updateItems. Each image cell shows its file with a clear button,
 * which reports that cell's path to the registered listener. The adapter itself never removes a
 * path, so the owner changes the list and calls updateItems again.
 */
package com.lormevio.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormevio.youyugjj.R;
import com.lormevio.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private List<String> items = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageClickListener<String> clickListener;

    public ImageGridAdapter(Context cxt) {
        inflater = LayoutInflater.from(cxt);
    }

    @Override
    public int getCount() {
        // one extra cell for adding an image, dropped once four images are present
        final int count = items == null ? 1 : items.size() + 1;
        // With 0 items the count is 1, and with 3 items it is 4. With 4 items the sum reaches 5,
        // so only the 4 images are counted and no add cell is shown.
        return count == 5 ? items.size() : count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new cell is inflated on every call; the lint suppression
        // above covers this.
        convertView = inflater.inflate(R.layout.grid_item, parent, false);
        final SimpleDraweeView pic_iv = (SimpleDraweeView) convertView.findViewById(R.id.pic_iv);
        ImageView clear_iv = (ImageView) convertView.findViewById(R.id.iv_clear);

        if (position < items.size()) {
            String path = items.get(position);
            pic_iv.setImageURI(Uri.fromFile(new File(path)));
            clear_iv.setVisibility(View.VISIBLE);
        }
        else {
            // Positions past the last path show the add image, centered.
            pic_iv.setImageResource(R.drawable.bg_feedback_add);
            pic_iv.setScaleType(ImageView.ScaleType.CENTER);
        }

        clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onImageClick(items.get(position));
                }
            }
        });
        return convertView;
    }

    /**
     * With append the paths go after the current ones. Otherwise the list is cleared and refilled.
     * The grid refreshes in both cases.
     */
    public void updateItems(List<String> items, boolean append) {
        if (append) {
            this.items.addAll(items);
        } else {
            if(CommonUtils.isNotEmpty(this.items)) {
                this.items.clear();
            }

            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    public void setOnImageClickListener(ImageClickListener<String> listener) {
        this.clickListener = listener;
    }

    public interface ImageClickListener<T> {

        void onImageClick(T item);
    }
}
