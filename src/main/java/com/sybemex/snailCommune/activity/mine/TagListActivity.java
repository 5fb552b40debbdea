/*
 * Lets the user choose profile tags. It is opened with the currently selected tag names in an
 * intent extra, and it returns the final selection under the same key. The server's tag list is
 * fetched and merged with the preselected tags. The adapter tracks which tags are selected and
 * reports changes through onSelected, which replaces the shared selection list. The create button
 * opens a text editor capped at a fixed length. The returned text is trimmed, any same-named entry
 * is removed, and a new selected entry is placed at the top. Both back navigation paths save the
 * selection as the result and finish.
 */
package com.sybemex.snailCommune.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.EditTextActivity;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.adapter.SnailAdapterViewAdapter;
import com.sybemex.snailCommune.adapter.TagListAdapter;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.profile.TagInfo;
import com.sybemex.snailCommune.model.profile.TagItem;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagListActivity extends BaseActivity implements SnailAdapterViewAdapter.ISnailAdapterCallback<TagInfo> {

    @Bind(R.id.taglist_listview)
    ListView mList;
    @Bind(R.id.taglist_create_button)
    Button btnCreate;

    private TagListAdapter mAdapter;

    /**
     * The same key is used to read the incoming tag names and to write the outgoing ones in
     * saveTags.
     */
    public static final String ARGSELECTEDTAGS = "arg_selected_tags";

    /**
     * Holds the current selection. It is seeded from the intent, replaced by the adapter's list in
     * onSelected, and read by the create button limit and by saveTags.
     */
    private List<TagInfo> selectedTagInfos = new ArrayList<>();

    public static final int REQUEST_CODE_1 = 1;

    /**
     * The maximum tag length in characters. It is sent to the editor as its count and also used to
     * trim the returned text.
     */
    private static final int MAXLENGHT = 15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list);
        ButterKnife.bind(this);
        initActionBar();
        parserIntent();
        setUp();
        getData();
    }

    /**
     * Each incoming name becomes a TagInfo carrying only a label name. Whether these objects later
     * match server entries in showContent depends on TagInfo.equals.
     */
    private void parserIntent() {
        selectedTagInfos.clear();
        ArrayList<String> selectedArray = getIntent().getStringArrayListExtra(ARGSELECTEDTAGS);
        for (String selectedTag : selectedArray) {
            TagInfo tagInfo = new TagInfo();
            tagInfo.setLabelName(selectedTag);
            selectedTagInfos.add(tagInfo);
        }
    }

    private void initActionBar() {
        showTop(getString(R.string.addtag_add_tag_label));
    }

    private void setUp() {
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows at most 10 selected tags, with 10 or more showing a toast instead of
                // opening the editor. onSelected applies the same limit by disabling the button.
                if(selectedTagInfos.size()>=10){
                    showToast(TagListActivity.this, getString(R.string.addtag_tags_max_container));
                }else{
                    Intent intent = new Intent(TagListActivity.this,EditTextActivity.class);
                    // "arg_txt_count" passes the length limit to EditTextActivity. The typed text
                    // comes back under "arg_content".
                    intent.putExtra("arg_txt_count",MAXLENGHT);
                    startActivityForResult(intent,REQUEST_CODE_1);
                }
            }
        });
    }

    private void getData() {
        showNetDialog();
        LoginManager manager = new LoginManager(this);
        MineRequest request = new MineRequest();
        // The login uid goes through Integer.valueOf, so it has to be numeric.
        request.queryTagList(Integer.valueOf(manager.getUid()), new SnailRequest.SnailCallback<TagItem>() {
            @Override
            public void onSuccess(TagItem tagItem) {


                if (tagItem.isSuccess()) {
                    List<TagInfo> tagInfos = tagItem.getData().getTagInfos();
                    showContent(tagInfos);
                }
                // The dialog closes on both a successful and an unsuccessful reply. Only a
                // successful one fills the list.
                closeNetDialog();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                showToast(TagListActivity.this, getString(R.string.net_error));
                closeNetDialog();
            }
        });
    }

    /**
     * Mutates the server list by appending each selected tag that contains() does not find there.
     * For example, server [a, b] with selected [b, c] becomes [a, b, c] if equality follows the
     * label. The first call creates the adapter, later calls append to it, and the selection is
     * reapplied on every call.
     */
    private void showContent(List<TagInfo> tagInfos) {
        for (TagInfo tagInfo : selectedTagInfos) {
            if (!tagInfos.contains(tagInfo)) {
                tagInfos.add(tagInfo);
            }
        }
        if (mAdapter == null) {
            mAdapter = new TagListAdapter(this,0,tagInfos,this);
        } else {
            mAdapter.appendItems(tagInfos);
        }
        mAdapter.setSelectedItems(selectedTagInfos);
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onSelected(List<TagInfo> items) {
        // The button is enabled only while fewer than 10 tags are selected, so 9 leaves it enabled
        // and 10 disables it. After this call, selectedTagInfos refers to the list the adapter
        // passed in.
        btnCreate.setEnabled(items.size() < 10);
        btnCreate.setTextColor(getResources().getColor(R.color.btn_click_enable_selector));
        selectedTagInfos = items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor's request code is handled. A cancelled result or missing data changes
        // nothing.
        switch (requestCode) {
            case REQUEST_CODE_1:
                if (resultCode == RESULT_OK && data != null) {
                    String tagTxt =getString(data);
                    // The old entry is removed before inserting, so re-entering an existing label
                    // moves it to the top as one selected entry instead of adding a duplicate.
                    removeCurItem(tagTxt);
                    insertItem(tagTxt);
                }
                break;
        }
    }

    @Nullable
    private String getString(Intent data) {
        // Text longer than the limit is cut to its first 15 characters, for example 20 characters
        // keep only the first 15. Null or empty text is returned unchanged, so the result may be
        // null.
        String tagTxt = data.getStringExtra("arg_content");
        if (!Util.isStringEmpty(tagTxt) && tagTxt.length() > MAXLENGHT) {
            tagTxt = tagTxt.substring(0, MAXLENGHT);
        }
        return tagTxt;
    }

    private void insertItem(String tagTxt) {
        TagInfo tagInfo = new TagInfo();
        tagInfo.setLabelName(tagTxt);
        // The new tag is marked selected in the adapter and then inserted at position 0, so it
        // appears first.
        mAdapter.insertSelectedItem(tagInfo);
        mAdapter.insertItem(0, tagInfo);
    }

    public void removeCurItem(String tagTxt) {
        // If the server reply has not yet created the adapter, an empty list is shown to create
        // it. That call also adds the preselected tags.
        if (mAdapter == null) {
            showContent(new ArrayList<TagInfo>());
        }
        List<TagInfo> items = mAdapter.getItems();
        Iterator<TagInfo> iterator = items.iterator();
        // Iterator.remove is used so entries can be dropped while looping without a
        // concurrent-modification error. Every item whose label matches via Util.isEquals is
        // removed from the list and from the adapter's selection.
        while (iterator.hasNext()) {
            TagInfo tagInfo = iterator.next();
            if (Util.isEquals(tagTxt, tagInfo.getLabelName())) {
                iterator.remove();
                mAdapter.removeSelectedItem(tagInfo);
            }
        }
    }

    /**
     * Both the up action and the back key save the selection and finish, so the caller always
     * receives a RESULT_OK result.
     */
    @Override
    protected void goBack() {
        saveTags();
    }

    @Override
    public void onBackPressed() {
        saveTags();
    }

    /**
     * The result contains only label names, in the order of selectedTagInfos.
     */
    public void saveTags() {
        ArrayList<String> tags = new ArrayList<>();
        for(TagInfo tagInfo:selectedTagInfos){
            tags.add(tagInfo.getLabelName());
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra(ARGSELECTEDTAGS,tags);
        setResult(RESULT_OK,intent);
        finish();
    }


}
