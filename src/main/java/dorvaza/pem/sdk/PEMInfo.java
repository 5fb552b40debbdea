package dorvaza.pem.sdk;

public class PEMInfo {
    public String userName;

    public String passWord;

    public String addr;

    public Short port;

    public String devName;

    public String chaName;

    public static final String DEFAULT_USERNAME = "admin";

    public static final String DEFAULT_PASSWORD = "12345";

    public static final short DEFAULT_PORT = 6888;

    /**
     * @param addr Address of PEM Server
     * @param port Port of PEM Server
     * @param userName The User Name for sign in PEM Server
     * @param passWord The Password for sign in PEM Server
     * @param devName The Device Name
     * @param chaName The Channel Name
     */
    public PEMInfo(String addr, Short port, String userName, String passWord,
            String devName, String chaName) {
        this.addr = addr;
        this.port = port;
        this.userName = userName;
        this.passWord = passWord;
        this.devName = devName;
        this.chaName = chaName;
    }

    /**
     * Default User Name, Password and Port
     */
    public PEMInfo() {
        // addr, devName and chaName stay null here, so isInit returns false until they are set.
        port = DEFAULT_PORT;
        userName = DEFAULT_USERNAME;
        passWord = DEFAULT_PASSWORD;
    }

    /**
     * True only when all five strings are non-null; port is not part of the check.
     */
    public boolean isInit() {
        return addr != null && userName != null && passWord != null
                && devName != null && chaName != null;
    }
}
