/*
 * A bean for one time-stamping authority entry: its URL, optional login, host, port and scheme,
 * and optional client-certificate keystore data. Values are stored exactly as given. The two flag
 * getters turn an absent flag into false, while every other getter returns null for a missing
 * element. Field and accessor names keep the underscore forms used for the configuration elements.
 */
package cz.brarivo.signmodule.config.xml;

/**
 * One time-stamping authority, chosen by name. password and keystore_password are stored
 * encrypted (see ConfigHelper.DecryptPwd).
 */
public class Tsa {

    private String name;
    private String url;
    /**
     * Stored as a nullable Boolean so the setter can record an absent element; getAuth turns that
     * null into false.
     */
    private Boolean auth;
    private String login;
    /**
     * Returned exactly as stored; nothing in this bean decrypts it.
     */
    private String password;
    private String host;
    private Integer port;
    private String scheme;
    private Boolean cert_auth;
    private String keystore_filename;
    private String keystore_type;
    private String keystore_password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * An absent element reports false, as in Elo.
     */
    public Boolean getAuth() {
        // Short-circuit evaluation stops null from being unboxed: null gives false, and otherwise
        // the stored value is returned.
        return auth != null && auth;
    }

    public void setAuth(Boolean auth) {
        this.auth = auth;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public Boolean getCert_auth() {
        // The same null-to-false rule as getAuth: an absent cert_auth element reads as false.
        return cert_auth != null && cert_auth;
    }

    public void setCert_auth(Boolean cert_auth) {
        this.cert_auth = cert_auth;
    }

    public String getKeystore_filename() {
        return keystore_filename;
    }

    public void setKeystore_filename(String keystore_filename) {
        this.keystore_filename = keystore_filename;
    }

    public String getKeystore_type() {
        return keystore_type;
    }

    public void setKeystore_type(String keystore_type) {
        this.keystore_type = keystore_type;
    }

    public String getKeystore_password() {
        return keystore_password;
    }

    public void setKeystore_password(String keystore_password) {
        this.keystore_password = keystore_password;
    }
}
