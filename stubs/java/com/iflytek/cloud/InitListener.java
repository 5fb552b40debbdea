// Stand-in for iFlytek InitListener (told when a local speech engine is ready): the callback interface.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
