/*
 * Shows the logged-in user's saved delivery addresses in a pull-to-refresh list. Tapping the add
 * button opens the add screen, tapping a row opens that address for editing, and a long-press asks
 * for confirmation and then deletes the address. onCreate binds the views, sets up the list and
 * adapter, and starts the first load. Every list load ends in loadComplete, which hides the
 * progress dialog, stops the refresh spinner and shows the empty view when no rows remain. Coming
 * back from the add or edit screen with RESULT_OK reloads the whole list.
 */
package com.sybemex.snailCommune.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.address.AddressInfo;
import com.sybemex.snailCommune.model.address.AddressItem;
import com.sybemex.snailCommune.model.address.CommonInfo;
import com.sybemex.snailCommune.service.request.AddressRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.widget.ConfirmCancelDialog;
import com.sybemex.snailCommune.widget.DividerDecoration;

public class AddressListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AddressListAdapter.ItemClickListener, AddressListAdapter.ItemLongClickListener {
    public static final int ORDERTYPE = 1;
    /**
     * Marks the add flow; REQUEST_CODE_2 marks the edit flow, and onActivityResult handles both
     * the same way.
     */
    public static final int REQUEST_CODE_1 = 1;
    public static final int REQUEST_CODE_2 = 2;
    public static final int REQUEST_CODE_3 = 3;
    @Bind(R.id.address_list_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.address_list_recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.rightTV)
    TextView mAddAddress;
    @Bind(R.id.address_list_empty_view)
    LinearLayout mEmptyView;

    private AddressListAdapter mAdapter;
    /**
     * Holds the address that was last long-pressed, from onLongItemClick until deleteAddress and
     * its success callback have read it.
     */
    private AddressInfo addressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        // Must run after setContentView so the views exist, and before setUpView, which uses the
        // bound fields.
        ButterKnife.bind(this);

        setUpView();

        // The first load shows the modal progress dialog; pull-to-refresh calls loadDataFromServer
        // directly because the swipe layout shows its own spinner.
        getData();
    }

    private void setUpView() {
        showTop(getString(R.string.address_list_receiver_address));

        mAddAddress.setVisibility(View.VISIBLE);
        mAddAddress.setText(R.string.button_add);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.gray_bg);

        mRecyclerView.setLayoutManager(new
                LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerDecoration(this, getResources().getDrawable(R.drawable.shape_horizontal_divider)));

        mAdapter = new AddressListAdapter();
        mAdapter.setItemClickListener(this);
        mAdapter.setItemLongClickListener(this);

        mRecyclerView.setAdapter(mAdapter);
    }

    @OnClick(R.id.rightTV)
    public void addAddress() {
        Intent intent = new Intent(this, AddOrEditAddressActivity.class);
        // Sends arg_mode 0 with no address here, while onItemClick sends 1 together with the
        // tapped address.
        intent.putExtra("arg_mode", 0);
        startActivityForResult(intent, REQUEST_CODE_1);
    }

    private void getData() {
        showNetDialog();
        loadDataFromServer();
    }

    /**
     * Called on both success and failure, so the dialog and spinner always end. For example, if
     * the first load fails the adapter still has 0 items, so the empty view is shown.
     */
    private void loadComplete() {
        closeNetDialog();
        mSwipeRefreshLayout.setRefreshing(false);
        mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AddressInfo addressInfo) {
        Intent intent = new Intent(this, AddOrEditAddressActivity.class);
        intent.putExtra("arg_mode", 1);
        intent.putExtra("arg_addressInfo", addressInfo);
        startActivityForResult(intent, REQUEST_CODE_2);
    }

    @Override
    public void onLongItemClick(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
        // The address is stored first because the dialog's confirm callback reaches deleteAddress
        // only through this field.
        showDelDialog();
    }

    private void showDelDialog() {
        String title = getResources().getString(R.string.address_list_delete_address);
        final ConfirmCancelDialog dialog = new ConfirmCancelDialog(this, R.style.menuDialog);
        dialog.setTitle(title);
        dialog.setConfirmText(getString(R.string.delete));
        dialog.setCancelText(getString(R.string.cancel));
        dialog.show();
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is dismissed before deleteAddress shows its own progress
                // dialog.
                dialog.dismiss();
                deleteAddress();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadDataFromServer();
    }

    private void loadDataFromServer() {
        LoginManager loginManager = new LoginManager(this);
        AddressRequest request = new AddressRequest();
        request.getAddressList(Integer.valueOf(loginManager.getUid()), 1, new SnailRequest.SnailCallback<AddressItem>() {

            @Override
            public void onSuccess(AddressItem addressItem) {
                // The rows are replaced only when the response reports success; a response flagged
                // as failed keeps the old rows but still ends the loading state.
                if (addressItem.isSuccess()) {
                    mAdapter.clear();
                    mAdapter.addAll(addressItem.getAddressInfos().getAddressInfos());
                }
                loadComplete();

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                loadComplete();
                // The toast comes after loadComplete, so the spinner and dialog are already gone
                // when the error shows.
                showToast(AddressListActivity.this, getString(R.string.net_error_short));
            }
        });
    }

    private void deleteAddress() {
        showNetDialog();
        LoginManager manager = new LoginManager(this);
        AddressRequest request = new AddressRequest();
        request.deleteAddress(Integer.valueOf(manager.getUid()), addressInfo.getUserAddressId(), new SnailRequest.SnailCallback<CommonInfo>() {
            @Override
            public void onSuccess(CommonInfo commonInfo) {
                // The row is removed only when the server confirms, and loadComplete then updates
                // the empty view. closeNetDialog runs either way. The failure path only closes the
                // dialog and shows no message.
                if (commonInfo.isSuccess()) {
                    mAdapter.remove(addressInfo);
                    loadComplete();
                }
                closeNetDialog();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                closeNetDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add and edit results are handled the same way: RESULT_OK reloads the list with the
        // progress dialog, and cancelled results or other request codes change nothing.
        switch (requestCode) {
            case REQUEST_CODE_1:
            case REQUEST_CODE_2:
                if (resultCode == RESULT_OK) {
                    getData();
                }
                break;

            default:
                break;
        }
    }
}
