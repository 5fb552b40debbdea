package dorvaza.pem.sdk;

public class ChaInfo {
    
    // Channel ID
    public String id;
    
    // Channel name
    public String name;
    
    // Channel physic id
    public String phy;
    
    // Channel is support PTZ or not
    public boolean ptz = false;

    // Channel is support Audio or not
    public boolean audio = false;

    // Channel is support GPS or not
    public boolean gps = false;

    // Channel GPS location latitude
    public double lat = 9999d;

    // Channel GPS location longtitude
    public double lng = 9999d;

    // Channel Preset id
    public int preset = -1;

    // Channel State
    public int state = -1;

    // Channel is support Talk or not
    public boolean talk = false;

    /**
     * check channel gps location is useful or not
     * 
     * @return true if channel gps location is useful, else false
     */
    public boolean isLocate() {
        // The 9999 defaults lie outside both ranges, so a channel counts as located only once lat
        // and lng both hold valid degrees.
        return lat >= -90d && lng >= -180d && lat <= 90d && lng <= 180d;
    }

    /**
     * check the state of channel
     * 
     * @return true if the state of channel is normal, unknown
     */
    public boolean isEnable() {
        // State -1 is the default when no State was parsed, so an unknown state counts as enabled.
        return this.state == 1 || this.state == -1;
    }
}
