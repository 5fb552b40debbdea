/*
 * Sends the vehicle's position to the server through HomeRequest, along with the logged-in user's
 * id, sex, city code and voice channel id; the reply goes to the given handler.
 */
package com.sybemex.snailCommune.logic;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.sybemex.snailCommune.fusion.Variable;
import com.sybemex.snailCommune.service.request.HomeRequest;
import com.sybemex.snailCommune.support.VoiceController;

public class RouteManager{
	/**
	 * 更新车辆位置
	 * @param context
	 * @param handler
	 */
	public static void updateVehicleLocation(Context context,Handler handler) {

		LoginManager loginManager = new LoginManager(context);
		//已登录
		if(!TextUtils.isEmpty(loginManager.getUid())){
			
			// Sends only when the latitude in Variable.location exactly equals Variable.lat;
			// otherwise, or with no stored uid, nothing is sent.
			if(Variable.location.getLatitude() == Variable.lat){

				HomeRequest homeRequest=new HomeRequest();
				//语音频道id
				homeRequest.updateVehicleLocation(Integer.parseInt(loginManager.getUid()), loginManager.getSex(), Variable.lng, Variable.lat, Variable.cityCode,VoiceController.channelId, handler);
			}
		}
	}
}
