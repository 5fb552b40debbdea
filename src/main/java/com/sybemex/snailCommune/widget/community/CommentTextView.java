/*
 * Renders comment lines as styled text. The setText overloads put an optional sender name, the
 * reply word with a target name, a full-width colon and the content into one
 * SpannableStringBuilder, and color each name with either a ClickSpan or a plain color span.
 * Emoticon codes in the content get the spans that ExpressionUtil returns for them, and a plain
 * String passed to the standard setText is treated the same way. onTouchEvent and findClickSpan
 * send a tap that starts on a ClickSpan to that span, keep it in mPressedSpan for the rest of the
 * gesture, and leave all other touches to TextView.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sybemex.snailCommune.util.ExpressionUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论文字：“A回复B：内容”或“A：内容”，昵称着色，给了监听时昵称可点；内容中的表情编码显示成表情图片
 */
public class CommentTextView extends TextView {

	private static final String REPLY = "回复";
	private static final String COLON = "：";
	private static final int NAME_COLOR = 0xFF4A6A92;
	/** 表情编码f000~f019 */
	private static final Pattern EMOTICON_PATTERN = Pattern.compile("f0[01][0-9]");

	/**
	 * Span under the finger at ACTION_DOWN; it is null when the gesture began outside every
	 * clickable name, and then the whole gesture goes to TextView.
	 */
	private ClickSpan mPressedSpan;

	public CommentTextView(Context context) {
		super(context);
	}

	public CommentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 显示“from回复to：content”，to为空时显示“from：content”
	 */
	public void setText(String from, String to, String content) {
		setText(from, null, to, null, content);
	}

	/**
	 * 同setText(from, to, content)，listener不为null的昵称可点
	 */
	public void setText(String from, ClickSpan.OnClickListener fromListener, String to,
						ClickSpan.OnClickListener toListener, String content) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		appendName(builder, from, fromListener);
		if (!TextUtils.isEmpty(to)) {
			builder.append(REPLY);
			appendName(builder, to, toListener);
		}
		// The colon is added only when some name was written. With both names empty the result is
		// just the content; from="" and to="B" gives "回复B：content".
		if (builder.length() > 0) {
			builder.append(COLON);
		}
		builder.append(withExpressions(content));
		setText(builder);
	}

	/**
	 * 显示“回复to：content”，to为空时只显示content
	 */
	public void setCommentToText(String to, ClickSpan.OnClickListener toListener, String content) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(to)) {
			builder.append(REPLY);
			appendName(builder, to, toListener);
			builder.append(COLON);
		}
		builder.append(withExpressions(content));
		setText(builder);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Only a plain String is converted, so the Spanned text built by the other setText methods
		// passes through without being scanned again.
		if (text instanceof String) {
			text = withExpressions((String) text);
		}
		super.setText(text, type);
	}

	private void appendName(SpannableStringBuilder builder, String name, ClickSpan.OnClickListener listener) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		int start = builder.length();
		builder.append(name);
		// Names with a listener get a ClickSpan so that findClickSpan can find them; the others
		// get only the color.
		Object span = listener != null ? new ClickSpan(NAME_COLOR, listener) : new ForegroundColorSpan(NAME_COLOR);
		builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private CharSequence withExpressions(String content) {
		// Null or empty content becomes an empty string, so callers can append the result without
		// checking it.
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		Matcher matcher = EMOTICON_PATTERN.matcher(content);
		if (!matcher.find()) {
			// When the content has no code, the original String is returned and no spannable copy
			// is made.
			return content;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		do {
			SpannableString expression = ExpressionUtil.getExpressionString(getContext(), matcher.group());
			// Every span of the returned expression string is copied onto the whole matched range
			// of the content. The code characters stay in the text and carry whatever spans
			// ExpressionUtil attached.
			for (Object span : expression.getSpans(0, expression.length(), Object.class)) {
				builder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} while (matcher.find());
		return builder;
	}

	/**
	 * 点在可点的昵称上时由昵称处理，否则按普通TextView处理（如整条的OnClickListener）
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		ClickSpan span = findClickSpan(event);
		// Returning true on DOWN over a name is what makes the view receive the MOVE and UP events
		// of that gesture.
		if (action == MotionEvent.ACTION_DOWN) {
			mPressedSpan = span;
			if (span != null) {
				return true;
			}
		} else if (mPressedSpan != null) {
			// The click fires only if the finger lifts over the same span it went down on; sliding
			// off to other text drops the click.
			if (action == MotionEvent.ACTION_UP && span == mPressedSpan) {
				span.onClick(this);
			}
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mPressedSpan = null;
			}
			// While a span is pressed every event is consumed, so TextView never sees part of that
			// gesture.
			return true;
		}
		return super.onTouchEvent(event);
	}

	private ClickSpan findClickSpan(MotionEvent event) {
		CharSequence text = getText();
		Layout layout = getLayout();
		// Before the first layout, or while the text carries no spans, there is nothing to hit.
		if (!(text instanceof Spanned) || layout == null) {
			return null;
		}
		// Converts view coordinates to layout coordinates by removing the total padding and adding
		// the scroll offset.
		int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
		int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
		int line = layout.getLineForVertical(y);
		// Without this check, a touch past the end of a short line would map to its last character
		// and could hit a name that ends there.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int offset = layout.getOffsetForHorizontal(line, x);
		ClickSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickSpan.class);
		return spans.length > 0 ? spans[0] : null;
	}
}
