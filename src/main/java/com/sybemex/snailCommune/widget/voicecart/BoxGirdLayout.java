/*
 * Builds a grid of tag cells from a list of TagInfo. It stacks horizontal rows vertically, with
 * COLUMN_COUNT equal-width cells in each row. Each cell is backed by the layout's own background
 * colour, so the gaps between cells read as grid lines. addLabels throws away and rebuilds every
 * cell on each call. Tapping a cell whose tag has both an id and a name opens FindDetailActivity
 * with them as extras.
 */
package com.sybemex.snailCommune.widget.voicecart;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybemex.snailCommune.activity.find.FindDetailActivity;
import com.sybemex.snailCommune.model.tag.TagInfo;

import java.util.List;

/**
 * 标签的方格：每行COLUMN_COUNT个等宽的格子，格子间有分隔线；点一个标签打开该标签的发现详情
 */
public class BoxGirdLayout extends LinearLayout {

	private static final int COLUMN_COUNT = 4;
	private static final int CELL_HEIGHT_DIP = 40;
	private static final int LINE_COLOR = 0xFFE5E5E5;
	private static final int CELL_COLOR = 0xFFFFFFFF;
	private static final int TEXT_COLOR = 0xFF333333;
	private static final int TEXT_SIZE_SP = 14;

	private final int mLineWidth;
	private final int mCellHeight;

	public BoxGirdLayout(Context context) {
		this(context, null);
	}

	public BoxGirdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		// At least one pixel, so the lines never vanish: density 1.5 gives (int) 0.75 = 0, raised
		// to 1, and density 3 gives 1.
		mLineWidth = Math.max(1, (int) (density * 0.5f));
		mCellHeight = (int) (CELL_HEIGHT_DIP * density);
	}

	/**
	 * 用labels重新生成所有格子
	 */
	public void addLabels(List<TagInfo> labels) {
		removeAllViews();
		if (labels == null || labels.isEmpty()) {
			// With no labels the layout shows no background and no padding, so no line frame is
			// left over from an earlier list.
			setBackgroundColor(0);
			setPadding(0, 0, 0, 0);
			return;
		}
		setBackgroundColor(LINE_COLOR);
		// Only left and top padding: every cell carries a right and bottom margin, so together
		// each cell has a line on all four sides.
		setPadding(mLineWidth, mLineWidth, 0, 0);
		// Rounds up: 5 labels give (5 + 3) / 4 = 2 rows.
		int rowCount = (labels.size() + COLUMN_COUNT - 1) / COLUMN_COUNT;
		for (int row = 0; row < rowCount; row++) {
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(HORIZONTAL);
			for (int column = 0; column < COLUMN_COUNT; column++) {
				int index = row * COLUMN_COUNT + column;
				// The last row is padded with blank cells so all columns keep one width; 5 labels
				// make row 2 one label and three blanks.
				View cell = index < labels.size() ? createLabelView(labels.get(index)) : createEmptyCell();
				LayoutParams lp = new LayoutParams(0, mCellHeight, 1);
				lp.rightMargin = mLineWidth;
				lp.bottomMargin = mLineWidth;
				rowLayout.addView(cell, lp);
			}
			addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private View createEmptyCell() {
		View cell = new View(getContext());
		cell.setBackgroundColor(CELL_COLOR);
		return cell;
	}

	private TextView createLabelView(final TagInfo tagInfo) {
		TextView labelView = new TextView(getContext());
		labelView.setBackgroundColor(CELL_COLOR);
		labelView.setGravity(Gravity.CENTER);
		labelView.setSingleLine(true);
		labelView.setEllipsize(TextUtils.TruncateAt.END);
		labelView.setTextColor(TEXT_COLOR);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		labelView.setText(tagInfo.getLabelName());
		labelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tags missing an id or a name are shown but open nothing.
				if (TextUtils.isEmpty(tagInfo.getLabelId()) || TextUtils.isEmpty(tagInfo.getLabelName())) {
					return;
				}
				Intent intent = new Intent(getContext(), FindDetailActivity.class);
				intent.putExtra(FindDetailActivity.LABELID_KEY, tagInfo.getLabelId());
				intent.putExtra(FindDetailActivity.TOPIC_KEY, tagInfo.getLabelName());
				getContext().startActivity(intent);
			}
		});
		return labelView;
	}
}
