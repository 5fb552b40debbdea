/*
 * RecyclerView adapter for a list of AddressInfo items; storing, adding and removing items is
 * handled by RecyclerArrayAdapter. Each row is inflated from one layout and shows the nickname
 * plus the full address joined into one line. Each holder keeps the item it last displayed, so a
 * tap or long-press reports the address currently on screen, even after the row has been recycled.
 */
package com.sybemex.snailCommune.activity.address;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.adapter.RecyclerArrayAdapter;
import com.sybemex.snailCommune.model.address.AddressInfo;

public class AddressListAdapter extends RecyclerArrayAdapter<AddressInfo, AddressListAdapter.ViewHolder> {
    /**
     * The listeners are static so the static ViewHolder can reach them; a setter call on any
     * adapter instance replaces them for all instances.
     */
    private static ItemClickListener itemClickListener;
    private static ItemLongClickListener itemLongClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_list, parent, false);
        return (new ViewHolder(itemView));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AddressInfo item = getItem(position);
        // The item is stored before the text is filled in, so a recycled holder never reports the
        // address of its previous row.
        holder.bind(item);
        holder.mUserName.setText(item.getNickname());
        StringBuilder sbStr = new StringBuilder();
        // The parts are appended with no separator, so province "A", city "B", area "C" and
        // address "D" show as "ABCD".
        sbStr.append(item.getProvinceName()).append(item.getCityName()).append(item.getAreaName()).append(item.getAddress());
        holder.mAddress.setText(sbStr.toString());
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(AddressInfo addressInfo);
    }

    public interface ItemLongClickListener {
        void onLongItemClick(AddressInfo addressInfo);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_address_list_address)
        TextView mAddress;
        @Bind(R.id.item_address_list_username)
        TextView mUserName;
        private AddressInfo addressInfo;

        public ViewHolder(View itemView) {
                        super(itemView);
                        ButterKnife.bind(this, itemView);
                    }

        public void bind(AddressInfo addressInfo) {
                        this.addressInfo = addressInfo;
                    }

        @OnClick(R.id.item_address_list)
        public void onClick() {
                        // Taps that arrive before a listener is set are ignored.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(addressInfo);
                        }
                    }

        @OnLongClick(R.id.item_address_list)
        public boolean onLongClick() {
            if (itemLongClickListener != null) {
                itemLongClickListener.onLongItemClick(addressInfo);
            }
            // Returns true even when no listener is set, so the long-press is still treated as
            // handled.
            return true;
        }
    }
}
