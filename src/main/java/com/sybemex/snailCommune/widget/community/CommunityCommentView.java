/*
 * Shows a white, vertically padded preview of at most three comments, each as a gray
 * CommentTextView, plus a "more" row when the reported total exceeds three. The constructor reads
 * a styleable flag, computes padding, inflates the layout and looks up the container and more-row
 * views. setData clears and rebuilds those views on every call.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.util.ListUtil;

import java.util.List;
import java.util.Map;

public class CommunityCommentView extends LinearLayout {
    private Context mContext;
    private LinearLayout mCommentContainerLayout;
    private LinearLayout mCommentMoreLayout;
    private TextView mCommentMoreTextView;
    private boolean mIsListUsed;
    private int mSpace;
    private int bottomPadding;

    public CommunityCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommunityCommentView);
        // Reads attribute index 0 of the CommunityCommentView styleable, with a default of true.
        mIsListUsed = typeArray.getBoolean(0, true);
        typeArray.recycle();
        // Horizontal padding comes from dip2px(16) and vertical from dip2px(5); both are applied
        // at the end of the constructor.
        mSpace = CommunityUtil.dip2px(mContext, 16.0F);
        bottomPadding = CommunityUtil.dip2px(mContext, 5);
        LayoutInflater.from(context).inflate(R.layout.community_comment_layout, this);
        mCommentContainerLayout = (LinearLayout) findViewById(R.id.layout_comment_container);
        mCommentMoreLayout = (LinearLayout) findViewById(R.id.layout_comment_more);
        mCommentMoreTextView = (TextView) findViewById(R.id.tv_comment_more);
        setBackgroundResource(R.color.white);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(mSpace, bottomPadding, mSpace, bottomPadding);
    }

    public void setData(List<Map<String, Object>> commentList, int commentTotalCnt) {
        // Clearing first and hiding the more row keeps repeated calls from piling up old comments.
        mCommentContainerLayout.removeAllViews();
        mCommentMoreLayout.setVisibility(GONE);
        if (!ListUtil.isEmpty(commentList)) {
            // The more row depends on commentTotalCnt, not on the list size. A list of 2 with a
            // total of 10 shows both items plus the row.
            if (commentTotalCnt > 3) {
                mCommentMoreLayout.setVisibility(VISIBLE);
                mCommentMoreTextView.setText("查看更多评论");
            }
            // Caps the shown items at three: a size of 5 gives 3, and a size of 2 gives 2.
            int count = commentList.size() > 3 ? 3 : commentList.size();
            for (int i = 0; i < count; i++) {
                addItemCommentViewData(commentList.get(i));
            }
        }
    }

    private void addItemCommentViewData(Map<String, Object> entity) {
        // Null entries still use up one of the three slots, so [null, a, b, c] shows only a and b.
        if (entity != null) {
            CommentTextView commentTextView = new CommentTextView(mContext);
            commentTextView.setTextColor(getResources().getColor(R.color.gray));
            // Reads the fromNickname, toNickname and content keys, calling toString on each value.
            commentTextView.setText(entity.get("fromNickname").toString(), entity.get("toNickname").toString(), entity.get("content").toString());
            mCommentContainerLayout.addView(commentTextView);
        }
    }

}
