// Stand-in for the PEM camera SDK's DirInfo (a device in the server's device list): its name, physical name, id and channels.
package dorvaza.pem.sdk;

import java.util.ArrayList;

public class DirInfo {

	public String name;

	public String phy;

	public String id;

	public ArrayList<ChaInfo> childCha = new ArrayList<ChaInfo>();
}
