/*
 * Lets a vertical scroller take a callback listener, jump to a Y offset, report its Y offset, and
 * accept a view group for touch interception.
 */
package com.sybemex.snailCommune.widget.ObservableView;

import android.view.ViewGroup;

public interface Scrollable {
	void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

	void scrollVerticallyTo(int y);

	int getCurrentScrollY();

	void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
