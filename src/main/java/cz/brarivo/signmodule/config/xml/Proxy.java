/*
 * Holds the proxy section, with separate Http and Https settings; either stays null when its
 * element is absent.
 */
package cz.brarivo.signmodule.config.xml;

public class Proxy {

    Http HttpObject;
    Https HttpsObject;

    public Http getHttp() {
        return HttpObject;
    }

    public Https getHttps() {
        return HttpsObject;
    }


    public void setHttp(Http httpObject) {
        HttpObject = httpObject;
    }

    public void setHttps(Https httpsObject) {
        HttpsObject = httpsObject;
    }

}
