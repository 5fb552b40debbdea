/*
 * Draws the text line by line itself whenever a Layout exists, stopping at the first line after
 * the first whose bottom passes the bottom padding. Each line is drawn at its layout baseline. A
 * paragraph's last line (the final line, or one ending in a newline) is drawn plainly once
 * trailing CR/LF are removed. Every other line goes through drawJustified, which spreads the
 * leftover width evenly between code points.
 */
package com.sybemex.snailCommune.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的 TextView：除段落最后一行外，每行把剩余宽度平均分到字符之间
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JustifyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		// Before the first layout pass there are no lines to measure, so the default drawing is
		// used.
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		// Color and drawable state are set on the paint by hand, so state-dependent text colors
		// still show.
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();

		CharSequence text = getText();
		float lineWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int left = getCompoundPaddingLeft();
		int top = getExtendedPaddingTop();
		int bottomLimit = getHeight() - getExtendedPaddingBottom();
		for (int i = 0; i < layout.getLineCount(); i++) {
			// The i > 0 test means the first line is drawn even when the view is too short to hold
			// it.
			if (top + layout.getLineBottom(i) > bottomLimit && i > 0) {
				break;
			}
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			String line = text.subSequence(start, end).toString();
			float y = top + layout.getLineBaseline(i);
			// A line ending in a newline closes a paragraph, so it is left-aligned rather than
			// stretched.
			boolean paragraphEnd = i == layout.getLineCount() - 1 || line.endsWith("\n");
			if (paragraphEnd) {
				canvas.drawText(trimLineEnd(line), left, y, paint);
			} else {
				drawJustified(canvas, trimLineEnd(line), left, y, lineWidth, paint);
			}
		}
	}

	private static String trimLineEnd(String line) {
		int end = line.length();
		// Strips any run of trailing \n or \r, so breaks are neither drawn nor counted as slots to
		// space out; "a\r\n" becomes "a".
		while (end > 0 && (line.charAt(end - 1) == '\n' || line.charAt(end - 1) == '\r')) {
			end--;
		}
		return line.substring(0, end);
	}

	private static void drawJustified(Canvas canvas, String line, float x, float y, float width, TextPaint paint) {
		// Counts code points, not chars, so a surrogate pair takes a single gap slot.
		int count = line.codePointCount(0, line.length());
		if (count <= 1) {
			canvas.drawText(line, x, y, paint);
			return;
		}
		// Example: width 100, text measuring 80 and 5 code points give gap = 20 / 4 = 5 px. The
		// gap is negative when the text is wider than the line, and is then clamped to 0.
		float gap = (width - paint.measureText(line)) / (count - 1);
		if (gap < 0) {
			gap = 0;
		}
		for (int i = 0; i < line.length(); ) {
			int n = Character.charCount(line.codePointAt(i));
			String c = line.substring(i, i + n);
			canvas.drawText(c, x, y, paint);
			x += paint.measureText(c) + gap;
			i += n;
		}
	}
}
