/*
 * Builds the signing-validation setup as Spring beans from a per-webapp XML file and a classpath
 * properties file. The constructor runs first and fills the proxy, TSA, ELO, extra-CA and apiSign
 * fields; the @Bean methods then read them. The network loaders carry that proxy into the CRL,
 * OCSP and AIA sources. Those sources, the EU trusted lists and the extra-CA folder all feed one
 * certificate verifier, which the remote validation service uses. The trusted-list job fills the
 * same TrustedListsCertificateSource that the verifier holds, refreshing it at start from a
 * temp-folder cache and then online.
 */
package cz.brarivo.signmodule.config;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import cz.brarivo.signmodule.Version;
import cz.brarivo.signmodule.config.xml.ApiSign;
import cz.brarivo.signmodule.config.xml.CaExtra;
import cz.brarivo.signmodule.config.xml.Elo;
import cz.brarivo.signmodule.config.xml.Proxy;
import cz.brarivo.signmodule.config.xml.Tsa;
import cz.brarivo.signmodule.model.CustomTrustedCertificateSource;
import cz.brarivo.signmodule.model.SignBean;

import eu.europa.esig.dss.alert.ExceptionOnStatusAlert;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.service.crl.OnlineCRLSource;
import eu.europa.esig.dss.service.http.commons.CommonsDataLoader;
import eu.europa.esig.dss.service.http.commons.FileCacheDataLoader;
import eu.europa.esig.dss.service.http.commons.OCSPDataLoader;
import eu.europa.esig.dss.service.http.proxy.ProxyConfig;
import eu.europa.esig.dss.service.ocsp.OnlineOCSPSource;
import eu.europa.esig.dss.spi.client.http.DSSFileLoader;
import eu.europa.esig.dss.spi.client.http.IgnoreDataLoader;
import eu.europa.esig.dss.spi.tsl.TrustedListsCertificateSource;
import eu.europa.esig.dss.spi.x509.CertificateSource;
import eu.europa.esig.dss.spi.x509.KeyStoreCertificateSource;
import eu.europa.esig.dss.spi.x509.aia.DefaultAIASource;
import eu.europa.esig.dss.tsl.function.OfficialJournalSchemeInformationURI;
import eu.europa.esig.dss.tsl.job.TLValidationJob;
import eu.europa.esig.dss.tsl.source.LOTLSource;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.ws.validation.common.RemoteDocumentValidationService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.io.ClassPathResource;

/**
 * Configuration of the signing, validation and trusted list beans
 */
@Configuration
@PropertySource("classpath:signforelo5.properties")
public class SignModuleBeanConfig {

	private static final Logger LOG = LoggerFactory.getLogger(SignModuleBeanConfig.class);

	@Value("${current.lotl.url}")
	private String lotlUrl;

	@Value("${current.oj.url}")
	private String ojUrl;

	@Value("${oj.content.keystore.type}")
	private String ksType;

	@Value("${oj.content.keystore.filename}")
	private String ksFilename;

	@Value("${oj.content.keystore.password}")
	private String ksPassword;

	/**
	 * The constructor is the only place these are set; each stays null when the XML file can't be
	 * read, and the beans that return them then hand out null.
	 */
	private CaExtra extraCert;
	private ApiSign apiSignConfig;
	private Elo eloConfig;
	private ProxyConfig proxyConfig;
	private Proxy proxyCfg;
	private ArrayList<Tsa> tsaConfigArray;

	@Bean
	public CommonsDataLoader dataLoader() {
		LOG.info("Starting Sign for ELO 5 (" + Version.getVersion() + ").");
		// Calls to dataLoader() from other @Bean methods go through the Spring configuration
		// proxy, so the CRL source, the AIA source and the online trusted-list loader all share
		// this one instance and its proxy settings.
		CommonsDataLoader dataLoader = new CommonsDataLoader();
		dataLoader.setProxyConfig(proxyConfig);
		return dataLoader;
	}
	
	@Bean
	public OCSPDataLoader ocspDataLoader() {
		// OCSPDataLoader sends OCSP requests with their own content type; it gets the same proxy
		// settings as dataLoader.
		OCSPDataLoader ocspDataLoader = new OCSPDataLoader();
		ocspDataLoader.setProxyConfig(proxyConfig);
		return ocspDataLoader;
	}	

	@Bean
	public OnlineCRLSource onlineCRLSource() {
		OnlineCRLSource onlineCRLSource = new OnlineCRLSource();
		onlineCRLSource.setDataLoader(dataLoader());
		return onlineCRLSource;
	}
	
	@Bean
	public OnlineOCSPSource ocspSource() {
		OnlineOCSPSource onlineOCSPSource = new OnlineOCSPSource();
		onlineOCSPSource.setDataLoader(ocspDataLoader());
		return onlineOCSPSource;
	}
	
	@Bean
	public Elo elo() {
		LOG.info("eloConfig bean");
		return eloConfig;
	}

	@Bean
	public CaExtra caExtra() {
		return extraCert;
	}

	@Bean
	public ApiSign apiSign() {
		return apiSignConfig;
	}
	
	@Bean
	public ArrayList<Tsa> tsa() {
		return tsaConfigArray;
	}
	
	@Bean
	public Proxy proxyCfg() {
		return proxyCfg;
	}

	@Bean(name="european-trusted-list-certificate-source")
	public TrustedListsCertificateSource trustedListSource() {
		// Starts empty; job() fills it with certificates from the EU trusted lists, and
		// certificateVerifier() trusts whatever it holds when a validation runs.
		return new TrustedListsCertificateSource();
	}

	/**
	 * Trusted certificates loaded from the files in the configured extra CA folder
	 */
	@Bean
	public CustomTrustedCertificateSource customListSource() throws Exception {
		CustomTrustedCertificateSource customTrustedLists = new CustomTrustedCertificateSource();
		LOG.info("INIT trustedListSource");
		try {
			
			// Any exception outside the per-file loop is rethrown wrapped, so bean creation and
			// the context start fail; a BC provider that isn't registered or a null extraCert both
			// end here.
			CertificateFactory factory = CertificateFactory.getInstance("X.509", "BC");
			File folderCert = new File(extraCert.getPath());
			int certCount = 0;
			// A missing folder, or a path that is not a directory (listFiles then returns null),
			// gives an empty source without error.
			if (folderCert.exists()) {
				File[] certFiles = folderCert.listFiles();
				if (certFiles != null) {
					for (File certFile : certFiles) {
						// Only the first certificate in each file is read; a file that fails,
						// including a subdirectory, is logged and skipped, so one bad file doesn't
						// stop the rest.
						try (InputStream is = new FileInputStream(certFile)) {
							X509Certificate cert = (X509Certificate) factory.generateCertificate(is);
							CertificateToken certificateToken = new CertificateToken(cert);
							LOG.info("adding trustedListSource: " + certFile.getName() + ", " + cert.getSubjectX500Principal().getName());					

							customTrustedLists.addCertificate(certificateToken);		
							certCount ++;
						} catch (Exception ex) {
							LOG.error("trustedListSource: loading extra certificate " + certFile.getName() + " failed.", ex);
						}
					}
				}
			}

		} catch (Exception ex) {
			throw new Exception("ERROR customTrustedLists", ex);
		}
		return customTrustedLists;
	}
	
	@Bean
	public CertificateVerifier certificateVerifier() throws Exception {
		CommonCertificateVerifier certificateVerifier = new CommonCertificateVerifier();
		// Certificates from both sources count as trust anchors; the EU source is the same
		// instance that job() fills.
		certificateVerifier.setTrustedCertSources(new CertificateSource[] { trustedListSource(), customListSource() });
		certificateVerifier.setCrlSource(onlineCRLSource());
		certificateVerifier.setOcspSource(ocspSource());
		certificateVerifier.setAIASource(new DefaultAIASource(dataLoader()));
		
		// With this alert, validation throws when revocation data for a certificate can't be
		// found, instead of only noting it.
		ExceptionOnStatusAlert statusAlert = new ExceptionOnStatusAlert();
		certificateVerifier.setAlertOnMissingRevocationData(statusAlert);
		// Chains that don't end at a trusted certificate are validated without CRL or OCSP
		// requests.
		certificateVerifier.setCheckRevocationForUntrustedChains(false);
		
		return certificateVerifier;
	}
	
	@Bean
	public RemoteDocumentValidationService remoteValidationService() throws Exception {
		RemoteDocumentValidationService service = new RemoteDocumentValidationService();
		// The one verifier bean is passed in, so validation requests use the trust, CRL, OCSP and
		// AIA setup above.
		service.setVerifier(certificateVerifier());
		
		return service;
	}
	
	@Bean
	public KeyStoreCertificateSource ojContentKeyStore() {
		try {
			// The keystore is read as a stream, so it is also found packed inside an archive.
			return new KeyStoreCertificateSource(new ClassPathResource(ksFilename).getInputStream(), ksType, ksPassword);
		} catch (IOException e) {
			// A missing or unreadable keystore fails this bean, and with it the LOTL source and
			// the job that need it.
			throw new DSSException("Unable to load the file " + ksFilename, e);
		}
	}
	
	@Bean
	public TLValidationJob job() {
		TLValidationJob job = new TLValidationJob();
		// Passing the shared bean is what makes the downloaded trusted-list certificates visible
		// to certificateVerifier().
		job.setTrustedListCertificateSource(trustedListSource());
		job.setListOfTrustedListSources(europeanLOTL());
		job.setOfflineDataLoader(offlineLoader());
		job.setOnlineDataLoader(onlineLoader());
		// Runs at start: the lists cached by an earlier run first, then the current ones from
		// current.lotl.url. The job logs a failed download and keeps what it has.
		job.offlineRefresh();
		job.onlineRefresh();
		return job;
	}
	
	@Bean
	public DSSFileLoader onlineLoader() {
		FileCacheDataLoader onlineFileLoader = new FileCacheDataLoader();
		// An expiration of 0 treats every cached file as stale, so each request downloads again
		// and rewrites the copy in tlCacheDirectory.
		onlineFileLoader.setCacheExpirationTime(0);
		onlineFileLoader.setDataLoader(dataLoader());
		onlineFileLoader.setFileCacheDirectory(tlCacheDirectory());
		return onlineFileLoader;
	}
	
	@Bean(name = "european-lotl-source")
	public LOTLSource europeanLOTL() { 
		LOTLSource lotlSource = new LOTLSource();
		// The LOTL signature is checked against certificates from ojContentKeyStore; new signing
		// certificates are accepted only when announced under the ojUrl scheme information URI,
		// and pivot support lets the job follow pivot LOTLs to reach the current signers.
		lotlSource.setUrl(lotlUrl);
		lotlSource.setCertificateSource(ojContentKeyStore());
		lotlSource.setSigningCertificatesAnnouncementPredicate(new OfficialJournalSchemeInformationURI(ojUrl));
		lotlSource.setPivotSupport(true);
		return lotlSource;	
	}
	
	@Bean
	public DSSFileLoader offlineLoader() {
		FileCacheDataLoader offlineFileLoader = new FileCacheDataLoader();
		// Because it never expires and never downloads (IgnoreDataLoader), this loader serves only
		// what onlineLoader stored earlier in the same folder, for example after a restart with no
		// network.
		offlineFileLoader.setCacheExpirationTime(Long.MAX_VALUE);
		offlineFileLoader.setDataLoader(new IgnoreDataLoader());
		offlineFileLoader.setFileCacheDirectory(tlCacheDirectory());
		return offlineFileLoader;
	}
	
	@Bean
	public File tlCacheDirectory() {
		// Example: with java.io.tmpdir set to /tmp this gives /tmp/dss-tsl-loader. mkdirs returns
		// true only when it creates the folder, so the path is logged on first use, and an
		// existing folder is returned without a log line.
		File rootFolder = new File(System.getProperty("java.io.tmpdir"));
		File tslCache = new File(rootFolder, "dss-tsl-loader");
		if (tslCache.mkdirs()) {
			LOG.info("TL Cache folder : {}", tslCache.getAbsolutePath());
		}
		return tslCache;
	}

	/**
	 * SignBean with the application name, start date, status and version
	 */
	@Bean
	public SignBean signBean() throws Exception {
		SignBean signBean = new SignBean();
		
		signBean.setName("Sign for ELO 5.2");
		// The start date records bean creation, which happens while the context starts.
		signBean.setStartDate(new Date());
		signBean.setStatus("Starting....");
		signBean.setVersion(Version.getVersion());

		return signBean;
	}
	
	/**
	 * Loads the XML configuration named after the servlet context path
	 * from the directory given by the JNDI entry webappconfigdir.
	 */
	public SignModuleBeanConfig(ServletContext servletContext) {
		
		LOG.info("SignForEloBeanConfig (construct)");
		cz.brarivo.signmodule.config.xml.Configuration cfg;

		try {
			Context context = new InitialContext();
			// Every slash is removed, so /sign gives sign and /a/b gives ab; the root context
			// gives an empty name and so the file .xml.
			String contextName = servletContext.getContextPath().replace("/", "");

			String dirStr = (String) context.lookup("java:comp/env/webappconfigdir");

			// No separator is added, so webappconfigdir must end with one: /opt/conf/ with context
			// sign gives /opt/conf/sign.xml.
			String signConfigPath = dirStr + contextName + ".xml";
			LOG.info("Configuration: " + signConfigPath);

			XmlMapper xmlMapper = new XmlMapper();
			File signConfigFile = new File(signConfigPath);
			cfg = xmlMapper.readValue(signConfigFile, cz.brarivo.signmodule.config.xml.Configuration.class);

		} catch (Throwable ex) {
			// Any failure here, such as a missing JNDI entry, an absent file or XML that doesn't
			// map, is only logged; the constructor returns and every configuration field stays
			// null.
			LOG.error("webappconfigdir is not defined (this is done during installation), error=" + ex.toString(), ex);
			return;
		}

		// These steps run in order and stop at the first exception. A missing http or https
		// section leaves proxyConfig, the TSA list, the ELO config, the CA folder and the apiSign folder null.
		try {
			proxyCfg = cfg.getMain().getProxy();
			
			SignModuleProxyConfiguration proxyBean = new SignModuleProxyConfiguration();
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
						
			// The constructor finishes before Spring calls any @Bean method, so dataLoader and
			// ocspDataLoader receive this value.
			this.proxyConfig = proxyBean.proxyConfig();

			this.tsaConfigArray = cfg.getTsas();

			this.eloConfig = cfg.getMain().getElo();
			this.extraCert = cfg.getMain().getCaExtra();
			this.apiSignConfig = cfg.getMain().getApiSign();

			// The fields are already set at this point, so if a null TSA list or ELO section makes
			// the logging below throw, they stay assigned.
			LOG.info("Configuration loaded. List of TSA config names:");
			this.tsaConfigArray.forEach((tsaConfig) -> {
				LOG.info(tsaConfig.getName());
			});
			LOG.info("Configured ELO IX URL: " + this.eloConfig.getIxurl());
			LOG.info("Configured ELO CERT: " + this.eloConfig.getForce_remove_certification());
			LOG.info("Configured ELO PERM: " + this.eloConfig.getDisable_check_document_permissions());
			
		} catch (Throwable ex) {
			// Errors are only logged, so the context keeps starting with whatever fields were set
			// before the failure.
			LOG.error("SignForEloSite.xml - error during loading, error=" + ex.toString(), ex);
		}
	}
}
