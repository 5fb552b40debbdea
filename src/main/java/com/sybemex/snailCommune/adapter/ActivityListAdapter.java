/*
 * Binds ActivityInfo records into list rows. For each row the holder inflates its layout and binds
 * views in getConvertView, then setItem fills them with a Glide-loaded picture, the name, a date
 * range and the address. The holder is an inner class, so it uses the adapter's context both for
 * image loading and for reading the screen width.
 */
package com.sybemex.snailCommune.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.model.activity.ActivityInfo;
import com.sybemex.snailCommune.util.DateTimeUtil;
import com.sybemex.snailCommune.util.Util;

import java.util.List;

public class ActivityListAdapter extends SnailAdapterViewAdapter<ActivityInfo, ActivityListAdapter.ViewHolder> {
    Context mContext;

    public ActivityListAdapter(Context context, int layoutResourceId, List data, ISnailAdapterCallback callback) {
        super(context, layoutResourceId, data, callback);
        mContext = context;
    }

    final class ViewHolder extends SnailAdapterViewHolder<ActivityInfo> {

        @Bind(R.id.activity_img)
        ImageView mImage;
        @Bind(R.id.name_txt)
        TextView mActivityName;
        @Bind(R.id.state_img)
        ImageView mStateIcon;
        @Bind(R.id.state_txt)
        TextView mActivityState;
        @Bind(R.id.address_txt)
        TextView mAddress;
        @Bind(R.id.day_txt)
        TextView mActivityDate;

        @Override
        public void setItem(int position, ActivityInfo item) {

            Glide.with(mContext)
                    .load(item.getPicUrl())
                    .crossFade()
                    .placeholder(R.drawable.activity_big_bg)
                    .into(mImage);
            // Casting to Activity requires that the adapter be built with an Activity context; the
            // image is capped at the screen width and twice that height.
            int px = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
            mImage.setMaxWidth(px);
            mImage.setMaxHeight(px * 2);
            mActivityDate.setText(getActivityTimeStr(item));
            mActivityName.setText(item.getActivityName());
            // Rows with no address hide that view; the text is set either way.
            if (Util.isStringEmpty(item.getAddress())) {
                mAddress.setVisibility(View.GONE);
            } else {
                mAddress.setVisibility(View.VISIBLE);
            }
            mAddress.setText(item.getAddress());
        }

        public String getActivityTimeStr(ActivityInfo item) {
            // Widening to long before multiplying by 1000 keeps a value like 1,500,000,000 from
            // overflowing int.
            String startStr = DateTimeUtil.convertYYYYDotMMDotddStr(((long) item.getStartTime()) * 1000);
            String endStr = DateTimeUtil.convertYYYYDotMMDotddStr(((long) item.getEndTime()) * 1000);

            // Same year: drop the year from the end date
            if (!Util.isStringEmpty(startStr) && !Util.isStringEmpty(endStr) && startStr.startsWith(endStr.substring(0, 4))) {
                // Drops the first five characters, which are the four compared ones plus the
                // separator after them; if either string is empty, both are joined unchanged.
                endStr = endStr.substring(5, endStr.length());
            }

            return startStr + "-" + endStr;
        }

        @Override
        public View getConvertView(ActivityInfo item) {
            // Inflated without a parent, then bound so the holder's fields point at this new row.
            View convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_activity, null);
            ButterKnife.bind(this, convertView);
            return convertView;
        }

    }

}
