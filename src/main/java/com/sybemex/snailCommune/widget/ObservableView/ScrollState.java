package com.sybemex.snailCommune.widget.ObservableView;

/**
 * A enum that represents scroll state of the ScrollView.
 */
public enum ScrollState {
	STOP,
	UP,
	DOWN
}
