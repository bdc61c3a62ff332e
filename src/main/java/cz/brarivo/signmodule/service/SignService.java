/*
 * Builds DSS document signature services for subclasses. A signature form and a TSA configuration
 * name select one injected Tsa entry, and that entry is used to build a CAdES, XAdES, PAdES or
 * JAdES service that shares the injected certificate verifier. Each service gets a new online TSP
 * source. That source's data loader carries the injected HTTP and HTTPS proxy settings plus
 * password, keystore or no authentication for the TSA. A failed lookup is logged, recorded on the
 * SignBean and thrown as a RuntimeException.
 */
package cz.brarivo.signmodule.service;

import cz.brarivo.signmodule.config.ConfigHelper;
import cz.brarivo.signmodule.config.SignModuleProxyConfiguration;
import cz.brarivo.signmodule.config.xml.Proxy;
import cz.brarivo.signmodule.config.xml.Tsa;
import cz.brarivo.signmodule.dss.PAdESNewService;
import cz.brarivo.signmodule.model.SignBean;

import eu.europa.esig.dss.cades.signature.CAdESService;
import eu.europa.esig.dss.enumerations.SignatureForm;
import eu.europa.esig.dss.jades.signature.JAdESService;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.FileDocument;
import eu.europa.esig.dss.service.http.commons.TimestampDataLoader;
import eu.europa.esig.dss.service.http.proxy.ProxyConfig;
import eu.europa.esig.dss.service.tsp.OnlineTSPSource;
import eu.europa.esig.dss.signature.DocumentSignatureService;
import eu.europa.esig.dss.spi.x509.tsp.TSPSource;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.xades.signature.XAdESService;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Sign service provider
 */
public abstract class SignService {

    private static final Logger logger = LoggerFactory.getLogger(SignService.class);

    /**
     * Named TSA configurations searched by getSignatureService; because the loop stops at the
     * first name match, list order decides which entry wins.
     */
    @Autowired
    private ArrayList<Tsa> tsaConfigArray;

    @Autowired
    private Proxy proxyCfg;

    /**
     * Receives an error log entry from getSignatureService before it throws on an unknown TSA
     * name.
     */
    @Autowired
    private SignBean signBean;

    /**
     * One verifier instance is passed into every service the builder methods create.
     */
    @Autowired
    private CertificateVerifier certificateVerifier;

    /**
     * Get signature service
     * @param signatureForm XAdES, CAdES, PAdES or JAdES
     * @param signatureConfiguration name of the TSA configuration, "EloClient" when null or empty
     * @return DocumentSignatureService signature service
     */
    protected DocumentSignatureService getSignatureService(SignatureForm signatureForm, String signatureConfiguration) {

        DocumentSignatureService service = null;
        Tsa tsaConfig = null;

        // Null is checked before isEmpty because calling isEmpty on null would throw; both null
        // and "" end up as "EloClient".
        if (signatureConfiguration == null) {
            signatureConfiguration = "EloClient";
        }

        if (signatureConfiguration.isEmpty()) {
            signatureConfiguration = "EloClient";
        }

        // Získáme konfiguraci
        for (Tsa tsa : tsaConfigArray) {
            // Matching ignores case, so a request for "ELOCLIENT" finds an entry named
            // "EloClient". A Tsa with a null name makes this call throw NullPointerException.
            if (tsa.getName().equalsIgnoreCase(signatureConfiguration)) {
                tsaConfig = tsa;
                logger.info("SignatureService - TsaConfig: '" + signatureConfiguration + "'");
                break;
            }
        }

        if (tsaConfig == null) {
            logger.error("TSA configuration '" + signatureConfiguration + "' not found.");
            signBean.addErrorLog("Exception in getSignatureService. TSA configuration '" + signatureConfiguration + "' not found.");

            // debug:
            for (Tsa tsa : tsaConfigArray) {
                // Logs each stored name beside the requested one with the comparison result, to
                // show why nothing matched.
                logger.info("debug: '" + tsa.getName() + "', par: '" + signatureConfiguration + "', test: " + tsa.getName().equalsIgnoreCase(signatureConfiguration));
            }
            // Unchecked, so callers are not forced to handle it, and no service is built for a
            // missing configuration.
            throw new RuntimeException("TSA configuration '" + signatureConfiguration + "' not found.");
        }

        // Switching on a null signatureForm throws NullPointerException before any case is
        // reached.
        switch (signatureForm) {
            case CAdES:
                service = cadesService(tsaConfig);
                break;
            case XAdES:
                service = xadesService(tsaConfig);
                break;
            case PAdES:
                service = padesNewService(tsaConfig);
                break;
            case JAdES:
                service = jadesService(tsaConfig);
                break;
            // For any form without a case, service stays null and the method returns null after
            // logging, so callers must check the result.
            default:
                logger.error("Unknow signature form : " + signatureForm);
                break;
        }

        return service;
    }

    /**
     * Timestamp data loader for online timestamp requests
     *
     * @return TimestampDataLoader
     */
    protected TimestampDataLoader timestampDataLoader(Tsa tsaConfig) {
        //proxy configuration
        SignModuleProxyConfiguration proxyBean = new SignModuleProxyConfiguration();
        // The proxy bean is filled field by field from both the http and https sections, so
        // proxyCfg.getHttp() and proxyCfg.getHttps() must both be non-null.
        proxyBean.setHttpEnabled(proxyCfg.getHttp().getEnabled());
        proxyBean.setHttpHost(proxyCfg.getHttp().getHost());
        proxyBean.setHttpPort(proxyCfg.getHttp().getPort());
        proxyBean.setHttpPassword(proxyCfg.getHttp().getPassword());
        proxyBean.setHttpUser(proxyCfg.getHttp().getUser());
        proxyBean.setHttpExcludedHosts(proxyCfg.getHttp().getExclude());

        proxyBean.setHttpsEnabled(proxyCfg.getHttps().getEnabled());
        proxyBean.setHttpsHost(proxyCfg.getHttps().getHost());
        proxyBean.setHttpsPort(proxyCfg.getHttps().getPort());
        proxyBean.setHttpsPassword(proxyCfg.getHttps().getPassword());
        proxyBean.setHttpsUser(proxyCfg.getHttps().getUser());
        proxyBean.setHttpsExcludedHosts(proxyCfg.getHttps().getExclude());

        ProxyConfig proxyConfig = proxyBean.proxyConfig();

        TimestampDataLoader timestampDataLoader = new TimestampDataLoader();
        timestampDataLoader.setProxyConfig(proxyConfig);
        // Password authentication is tested first, so an entry with both auth and cert_auth set
        // gets only login and password, and its keystore is ignored.
        if (tsaConfig.getAuth()) {
            logger.info("TimestampDataLoader initialized (auth).");
            // The configured password is stored encrypted and is decrypted only here, just before
            // it is handed to the loader for this host, port and scheme.
            String tsaPasswordClear = ConfigHelper.DecryptPwd(tsaConfig.getPassword());
            timestampDataLoader.addAuthentication(tsaConfig.getHost(), tsaConfig.getPort(), tsaConfig.getScheme(), tsaConfig.getLogin(), tsaPasswordClear);

        } else if (tsaConfig.getCert_auth()) {
            logger.info("TimestampDataLoader initialized (certificate).");
            // TODO. Pokud není zadán, ani nenačítat ???? protože nyní nastaví i prázdný store i password !

            String tsaKsPasswordClear = ConfigHelper.DecryptPwd(tsaConfig.getKeystore_password());

            // The keystore is opened from the configured file path. Its type and decrypted
            // password are set next, for TLS client authentication to the TSA.
            final DSSDocument sslKeyStore = new FileDocument(tsaConfig.getKeystore_filename());
            timestampDataLoader.setSslKeystore(sslKeyStore);
            timestampDataLoader.setSslKeystoreType(tsaConfig.getKeystore_type());
            timestampDataLoader.setSslKeystorePassword(tsaKsPasswordClear);
        } else {
            // With neither flag set, the loader sends requests with only the proxy settings and no
            // credentials.
            logger.info("TimestampDataLoader initialized. (anon)");
        }

        return timestampDataLoader;
    }

    /**
     * Online TSP source for requesting timestamp when signing
     *
     * @return TSPSource
     */
    protected TSPSource tspSource(Tsa tsaConfig) {
        OnlineTSPSource onlineTSPSource = new OnlineTSPSource();
        // A new data loader is built on every call, so changes to the proxy or Tsa objects apply
        // to each newly created service.
        onlineTSPSource.setDataLoader(timestampDataLoader(tsaConfig));

        onlineTSPSource.setTspServer(tsaConfig.getUrl());
        return onlineTSPSource;
    }

    /**
     * Jades signature service
     *
     * @return JAdESService
     */
    protected JAdESService jadesService(Tsa tsaConfig) {
        // The same pattern is used by all four builders: construct with the shared verifier, then
        // attach a TSP source for the selected TSA so signatures can be timestamped.
        JAdESService service = new JAdESService(certificateVerifier);
        service.setTspSource(tspSource(tsaConfig));
        return service;
    }

    /**
     * Cades signature service
     *
     * @return CAdESService
     */
    protected CAdESService cadesService(Tsa tsaConfig) {
        CAdESService service = new CAdESService(certificateVerifier);
        service.setTspSource(tspSource(tsaConfig));
        return service;
    }

    /**
     * Xades signature service
     *
     * @return XAdESService
     */
    protected XAdESService xadesService(Tsa tsaConfig) {
        XAdESService service = new XAdESService(certificateVerifier);
        service.setTspSource(tspSource(tsaConfig));
        return service;
    }

    /**
     * Pades signature service
     *
     * @return PAdESNewService
     */
    protected PAdESNewService padesNewService(Tsa tsaConfig) {
        // PAdESNewService is constructed with the same verifier and TSP wiring as the other three
        // forms.
        PAdESNewService service = new PAdESNewService(certificateVerifier);
        service.setTspSource(tspSource(tsaConfig));
        return service;
    }
}
