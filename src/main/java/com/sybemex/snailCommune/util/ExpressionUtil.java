/*
 * Builds the list of emoticon codes and turns one code into text that shows the matching drawable.
 * getEmojiFile produces the codes, and getExpressionString looks a code up as a drawable resource
 * name in the app package.
 */
package com.sybemex.snailCommune.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.sybemex.snailCommune.entity.EmoticonEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 表情：编码f000~f019，即表情drawable的资源名，文字里以编码本身表示
 */
public class ExpressionUtil {

	private static final int EMOTICON_COUNT = 20;

	private static final int EMOTICON_SIZE_DIP = 20;

	public static List<EmoticonEntity> getEmojiFile(Context context) {
		List<EmoticonEntity> list = new ArrayList<EmoticonEntity>();
		for (int i = 0; i < EMOTICON_COUNT; i++) {
			EmoticonEntity entity = new EmoticonEntity();
			// Zero-pads the index to three digits, so index 7 gives f007 and the loop covers f000
			// to f019.
			entity.emotionCode = String.format(Locale.US, "f%03d", i);
			list.add(entity);
		}
		return list;
	}

	/**
	 * 表情编码转成显示该表情图片的文字
	 */
	public static SpannableString getExpressionString(Context context, String code) {
		SpannableString spannable = new SpannableString(code == null ? "" : code);
		if (spannable.length() == 0) {
			return spannable;
		}
		// getIdentifier returns 0 when no drawable has this name, and then the plain code text is
		// returned without an image.
		int resId = context.getResources().getIdentifier(code, "drawable", context.getPackageName());
		if (resId == 0) {
			return spannable;
		}
		Drawable drawable = context.getResources().getDrawable(resId);
		int size = DensityUtil.dipToPixels(context, EMOTICON_SIZE_DIP);
		drawable.setBounds(0, 0, size, size);
		// The image span covers every character of the code, so the whole code is drawn as one
		// 20dp square picture aligned to the text bottom.
		spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, spannable.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
