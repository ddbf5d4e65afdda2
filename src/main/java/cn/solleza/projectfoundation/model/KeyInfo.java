package cn.solleza.projectfoundation.model;

public class KeyInfo {
    private String version;
    private String spk;
    private String tpk;
    private String token;

    public String getVersion() {
        return version;
    }

    public String getSpk() {
        return spk;
    }

    public String getTpk() {
        return tpk;
    }

    public String getToken() {
        return token;
    }
}
