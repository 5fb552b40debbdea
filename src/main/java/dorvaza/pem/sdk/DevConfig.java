/*
 * Turns a JSON object keyed by device name into a list of DirInfo devices, each holding ChaInfo
 * channels. In each device object the DevName key supplies the device's physical name, a State key
 * is skipped, and every other key is read as a channel object. Channel and device ids are derived
 * from physical names once all of a device's keys are read. On a JSONException the error is
 * printed and the devices finished so far are returned.
 */
package dorvaza.pem.sdk;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DevConfig {

    /**
     * JSON key names that decode matches; they are mutable statics, so changing one changes what
     * decode reads.
     */
    public static String devName = "DevName";
    
    public static String channelName = "ChnlName";

    public static String isPTZ = "PTZ";

    public static String isAudio = "Audio";

    public static String isTalk = "Talk";

    public static String state = "State";

    public static String pp = "Preset";

    public static ArrayList<DirInfo> decode(String json) {

        ArrayList<DirInfo> devs = new ArrayList<DirInfo>();
        try {
            JSONObject jRoot = new JSONObject(json);
            Iterator<String> devIterator = jRoot.keys();
            while (devIterator.hasNext()) {
                String devKey = devIterator.next();
                DirInfo di = new DirInfo();
                di.name = devKey;
                // getJSONObject throws if a device value is not an object, which ends decoding
                // with the devices collected so far.
                JSONObject jDev = jRoot.getJSONObject(devKey);
                Iterator<String> chaIterator = jDev.keys();
                while (chaIterator.hasNext()) {
                    String chaKey = chaIterator.next();
                    if (chaKey.equals(DevConfig.devName)) {
                        di.phy = jDev.getString(chaKey);
                        // The device id is its physical name followed by its key name.
                        di.id = di.phy + di.name;
                        continue;
                    }
                    // A State key at device level is not treated as a channel.
                    if (chaKey.equals(DevConfig.state)) {
                        
                    }else{
                        ChaInfo ci = new ChaInfo();
                        ci.name = chaKey;
                        JSONObject jChannel = jDev.getJSONObject(chaKey);
                        // A channel object with no ChnlName ends the loop over this device's keys,
                        // so any key after it, DevName included, is not read.
                        if (!jChannel.has(DevConfig.channelName)) {
                            break;
                        }
                        ci.phy = jChannel.optString(DevConfig.channelName);
                        // Each flag is set only when present, so missing keys keep the ChaInfo
                        // defaults (false, or -1 for preset and state).
                        if(jChannel.has(DevConfig.isPTZ)){
                            ci.ptz = jChannel.optBoolean(DevConfig.isPTZ);
                        }
                        if(jChannel.has(DevConfig.isAudio)){
                            ci.audio = jChannel.optBoolean(DevConfig.isAudio);
                        }
                        if(jChannel.has(isTalk)){
                            ci.talk = jChannel.optBoolean(DevConfig.isTalk);
                        }
                        if(jChannel.has(DevConfig.pp)){
                            ci.preset = jChannel.optInt(DevConfig.pp, -1);
                        }
                        if(jChannel.has(DevConfig.state)){
                            ci.state = jChannel.optInt(DevConfig.state, -1);
                        }
                        if(jChannel.has(DevConfig.state)){
                            ci.state = jChannel.optInt(DevConfig.state, -1);
                        }
                        di.childCha.add(ci);
                    }
                }
                // Ids are built after the key loop because DevName can come in any key order; e.g.
                // physical device "D1" and channel "C2" give "D1::C2".
                for (ChaInfo cif : di.childCha) {
                    cif.id = di.phy + "::" + cif.phy;
                }
                devs.add(di);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return devs;
    }
}
