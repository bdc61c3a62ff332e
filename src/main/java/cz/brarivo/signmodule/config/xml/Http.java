/*
 * A plain bean of one proxy side's settings, with a getter and setter per field and no checks;
 * Https inherits all of it unchanged. The fields use wrapper types, so an element left out of the
 * configuration stays null rather than becoming false or zero.
 */
package cz.brarivo.signmodule.config.xml;

/**
 * HTTP proxy settings. exclude lists the hosts that bypass the proxy, separated by commas.
 */
public class Http {

    private Boolean enabled;
    private String host;
    private Integer port;
    private String user;
    private String password;
    /**
     * Kept as the raw comma-separated string; nothing in this class splits it.
     */
    private String exclude;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getExclude() {
        return exclude;
    }

    public void setExclude(String exclude) {
        this.exclude = exclude;
    }
}
