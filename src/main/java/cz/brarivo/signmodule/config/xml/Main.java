package cz.brarivo.signmodule.config.xml;

/**
 * Holds the proxy, elo and caExtra sections. A section missing from the file stays null, so
 * callers must check before use.
 */
public class Main {
    Proxy ProxyObject;
    Elo EloObject;
    CaExtra CaExtraObject;

    public Proxy getProxy() {
        return ProxyObject;
    }

    public Elo getElo() {
        return EloObject;
    }

    public CaExtra getCaExtra() {
        return CaExtraObject;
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

}
