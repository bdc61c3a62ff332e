package cz.brarivo.signmodule.config.xml;

/**
 * Holds the proxy, elo, caExtra and apiSign sections. A section missing from the file stays null, so
 * callers must check before use.
 */
public class Main {
    Proxy ProxyObject;
    Elo EloObject;
    CaExtra CaExtraObject;
    ApiSign ApiSignObject;

    public Proxy getProxy() {
        return ProxyObject;
    }

    public Elo getElo() {
        return EloObject;
    }

    public CaExtra getCaExtra() {
        return CaExtraObject;
    }

    public ApiSign getApiSign() {
        return ApiSignObject;
    }


    public void setProxy(Proxy proxyObject) {
        ProxyObject = proxyObject;
    }

    public void setElo(Elo eloObject) {
        EloObject = eloObject;
    }

    public void setCaExtra(CaExtra caExtraObject) {
        CaExtraObject = caExtraObject;
    }

    public void setApiSign(ApiSign apiSignObject) {
        ApiSignObject = apiSignObject;
    }

}
