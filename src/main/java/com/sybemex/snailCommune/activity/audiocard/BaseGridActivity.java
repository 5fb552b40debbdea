/*
 * Template for grid screens: onCreate fixes the order in which subclasses supply the layout, the
 * RecyclerView, the adapter, the grid sizing and the first data load, and the base class sets up a
 * GridLayoutManager, spacing decoration and item clicks in between. Item clicks go to the subclass
 * through ItemClickSupport.OnItemClickListener. A posted FinishActivityEvent closes each of these
 * screens that is still registered on the EventBus.
 */
package com.sybemex.snailCommune.activity.audiocard;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.adapter.RecyclerArrayAdapter;
import com.sybemex.snailCommune.model.events.FinishActivityEvent;
import com.sybemex.snailCommune.util.ItemClickSupport;
import com.sybemex.snailCommune.widget.voicecart.GirdDecoration;

import de.greenrobot.event.EventBus;

/**
 * 网格列表页面的基类，子类提供布局、RecyclerView 和 adapter
 */
public abstract class BaseGridActivity extends BaseActivity implements
		ItemClickSupport.OnItemClickListener {

	
	protected RecyclerView mRecyclerView ;
	protected RecyclerArrayAdapter mAdapter ;
	
	protected abstract void setContentView();// 设置contenview
	protected abstract RecyclerView inflateRecyclerView();// 设置RecyclerView
	
	// 创建adapter
	protected abstract RecyclerArrayAdapter createAdapter();

    protected abstract int getSpanCount();
    
    protected abstract int getSpace();
    
    protected abstract void setUpView();
    
    protected abstract void getData();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView();
        // Binding must follow setContentView, since the views it looks up only exist once the
        // layout is inflated.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        
        initActionBar();
        // Must be assigned before setUpRecyclerView and setUpView, because both use the field
        // directly.
        mRecyclerView = inflateRecyclerView();
        setUpRecyclerView();
        setUpView();
        
        getData();		
    }
    
    protected void initActionBar() {
    	
    }

    protected void setUpRecyclerView() {

        int spanCount = getSpanCount();
        int space = getSpace();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        
        GirdDecoration divider = new GirdDecoration(spanCount,space, true);
        mRecyclerView.addItemDecoration(divider);
        
        // mAdapter is first assigned here, so a subclass cannot use it in setContentView,
        // inflateRecyclerView or initActionBar.
        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);

        ItemClickSupport itemClickSupport = ItemClickSupport.addTo(mRecyclerView);
        itemClickSupport.setOnItemClickListener(this);
    }

    
    /**
     * greenrobot EventBus delivers this on the main thread, so finish runs on the UI thread.
     */
    public void onEventMainThread(FinishActivityEvent event) {
        finish();
    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Unregistering matches the register call in onCreate, so the bus stops delivering events
        // to a destroyed screen; removeFrom detaches the click support added in setUpRecyclerView.
        EventBus.getDefault().unregister(this);
        ItemClickSupport.removeFrom(mRecyclerView);
    }


}
