/*
 * Screen where a user writes a comment on an activity, or a reply to an existing comment, and
 * sends it. onCreate binds views, creates the LoginManager and calls init. init reads the activity
 * id, optional parent comment id and nickname from the launching intent, then sets the title and
 * hint to match. It also wires the emoji panel and the soft keyboard so that opening one hides the
 * other. The top-right send listener posts the text through ActivityRequest.addComment and handles
 * the reply code in a Handler; on success it broadcasts a comment-success intent and closes the
 * screen.
 */
package com.sybemex.snailCommune.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.entity.EmoticonEntity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.service.request.ActivityRequest;
import com.sybemex.snailCommune.util.ExpressionUtil;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.community.CommunityGridView;
import com.sybemex.snailCommune.widget.community.ExpressionAdapter;
import com.sybemex.snailCommune.widget.community.ResizeBlogLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

//活动评论页面
public class AddActivityCommentActivity extends BaseActivity {
    @Bind(R.id.edit_content)
    EditText editContent;
    @Bind(R.id.img_add_expression)
    ImageView imgAddExpression;
    @Bind(R.id.gridview_expression)
    CommunityGridView gridviewExpression;
    @Bind(R.id.layout_expression)
    LinearLayout layoutExpression;
    @Bind(R.id.resize_layout)
    ResizeBlogLayout resizeLayout;

    private Context mContext;
    private ExpressionAdapter mExpressionAdapter;
    LoginManager loginManager;
    String activityId = "";
    /**
     * init sets this from the intent extra, and whether it is empty decides between the
     * new-comment and the reply title and hint; it is passed to addComment as it stands.
     */
    String parentCommentId = "";//父评论ID，对评论回复的时候使用

    /**
     * Assigned only at the end of init, after the listeners are set; the click listeners and
     * hideSoftInput dereference it, so they depend on init having finished.
     */
    private InputMethodManager mInputManager;//软键盘管理类;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_activity_comment);
        ButterKnife.bind(this);
        mContext = this;
        loginManager = new LoginManager(mContext);
        // init must run after ButterKnife.bind because it touches the bound views.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //百度统计
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //百度统计
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化
     */
    private void init() {
        // getStringExtra returns null when the extra is absent, and the value goes to addComment
        // without a check.
        activityId = getIntent().getStringExtra("activityId");
        parentCommentId = Util.toString(getIntent().getStringExtra("parentCommentId"));
        if (TextUtils.isEmpty(parentCommentId)) {
            //如果是首次评论，则标题显示的是“发评论”
            showTop("发评论", "发送", topRightClickListener);
            editContent.setHint("有什么想说的，告诉大家吧~");
        } else {//对评论回复的时候
            showTop("回复" + Util.toString(getIntent().getStringExtra("nickname")), "发送", topRightClickListener);
            editContent.setHint("想对TA说些什么呢？");
        }
        //点击输入框时
        editContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the emoji panel before forcing the keyboard keeps the two from showing
                // together; the emoji button does the reverse.
                layoutExpression.setVisibility(View.GONE);
                mInputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }
        });

        //跳出表情
        imgAddExpression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutExpression.setVisibility(View.VISIBLE);
                hideSoftInput();
            }
        });

        mExpressionAdapter = new ExpressionAdapter(this, ExpressionUtil.getEmojiFile(this));
        gridviewExpression.setAdapter(mExpressionAdapter);


        gridviewExpression.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the adapter's expression list directly, so the grid
                // order must match that list's order.
                List<EmoticonEntity> expresstionList = mExpressionAdapter.getExpressionList();
                if (!ListUtil.isEmpty(expresstionList)) {
                    SpannableString spanString = ExpressionUtil.getExpressionString(
                            mContext, expresstionList.get(position).emotionCode);
                    // The emoticon span is appended at the end of the text, not at the cursor. The
                    // selection is then moved to the end so that typing continues after it.
                    editContent.append(spanString);
                    editContent.setSelection(editContent.getText().length());
                }
            }
        });
        //获取InputMethodManager实例
        mInputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    /**
     * 发送评论按钮点击
     */
    private View.OnClickListener topRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only completely empty text is rejected here; the text that is actually sent is read
            // again and trimmed.
            final String content = editContent.getText().toString();
            if (TextUtils.isEmpty(content)) {
                showToast(mContext, "请输入要评论的内容");
                return;
            }
            hideSoftInput();
            ActivityRequest request = new ActivityRequest();
            showNetDialog();
            // getUid is parsed as an int, so a uid that is not numeric throws
            // NumberFormatException before any request is made or any reply is handled.
            request.addComment(Integer.parseInt(loginManager.getUid()), activityId, editContent.getText().toString().trim(), parentCommentId, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int what = msg.what;
                    Object object = msg.obj;
                    // The progress dialog is closed for every reply code before the switch, so
                    // codes with no case also end the wait.
                    closeNetDialog();
                    switch (what) {
                        // 310 and 311 both show the same network-error toast; 300 carries the
                        // response JSON text in msg.obj.
                        case 310:
                            showToast(mContext, "网络错误");
                            break;
                        case 311:
                            showToast(mContext, "网络错误");
                            break;
                        case 300: {
                            try {
                                ObjectMapper mapper = new ObjectMapper();
                                // A missing isSuccess key makes toString throw, and the catch
                                // turns that into the failure toast.
                                Map<String, Object> map = mapper.readValue((String) object, Map.class);
                                String isSuccess = map.get("isSuccess").toString();
                                if ("T".equals(isSuccess)) {
                                    showToast(mContext, "发送成功");
                                    // The broadcast is sent before finish so receivers registered
                                    // for this action hear about the new comment.
                                    sendBroadcast(new Intent("com.sybemex.snailCommune.commentSuccess"));
                                    finish();
                                } else {
                                    // The FUNCTION_DISABLED error gets its own string resource;
                                    // every other failure shows the generic message.
                                    if (Util.toString(map.get("error")).equals("FUNCTION_DISABLED")) {
                                        showToast(mContext, getResources().getString(R.string.function_disabled));
                                    } else {
                                        showToast(mContext, "发送失败");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(mContext, "发送失败");
                            }
                        }
                        break;
                    }
                }
            });
        }
    };

    /**
     * 隐藏输入法
     */

    private void hideSoftInput() {
        // Flag 0 hides the keyboard attached to the edit text's window however it was shown,
        // including the forced show from the edit text's click.
        mInputManager.hideSoftInputFromWindow(editContent.getWindowToken(), 0);
    }
}
