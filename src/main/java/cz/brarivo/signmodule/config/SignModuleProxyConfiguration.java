/*
 * Holds proxy settings, which are set field by field through setters, and turns them into a DSS
 * ProxyConfig when proxyConfig is called. The http and https groups both go through the shared
 * proxyProperties helper. That helper copies host, optional port, user and password, and splits
 * the excluded-host string into a list. proxyConfig reads the fields at the moment it is called,
 * so it has to run after the setters for their values to appear in the result.
 */
package cz.brarivo.signmodule.config;

import eu.europa.esig.dss.service.http.proxy.ProxyConfig;
import eu.europa.esig.dss.service.http.proxy.ProxyProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the http and https proxy settings of the configuration and turns them into a DSS
 * ProxyConfig. A side that is not enabled is left out.
 */
public class SignModuleProxyConfiguration {

	/**
	 * A Boolean rather than a boolean, so an unset flag stays null, and proxyConfig treats null
	 * the same as false.
	 */
	private Boolean httpEnabled;
	private String httpHost;
	private Integer httpPort;
	private String httpUser;
	private String httpPassword;
	private String httpExcludedHosts;

	private Boolean httpsEnabled;
	private String httpsHost;
	private Integer httpsPort;
	private String httpsUser;
	private String httpsPassword;
	private String httpsExcludedHosts;

	public void setHttpEnabled(Boolean httpEnabled) {
		this.httpEnabled = httpEnabled;
	}

	public void setHttpHost(String httpHost) {
		this.httpHost = httpHost;
	}

	public void setHttpPort(Integer httpPort) {
		this.httpPort = httpPort;
	}

	public void setHttpUser(String httpUser) {
		this.httpUser = httpUser;
	}

	public void setHttpPassword(String httpPassword) {
		this.httpPassword = httpPassword;
	}

	public void setHttpExcludedHosts(String httpExcludedHosts) {
		this.httpExcludedHosts = httpExcludedHosts;
	}

	public void setHttpsEnabled(Boolean httpsEnabled) {
		this.httpsEnabled = httpsEnabled;
	}

	public void setHttpsHost(String httpsHost) {
		this.httpsHost = httpsHost;
	}

	public void setHttpsPort(Integer httpsPort) {
		this.httpsPort = httpsPort;
	}

	public void setHttpsUser(String httpsUser) {
		this.httpsUser = httpsUser;
	}

	public void setHttpsPassword(String httpsPassword) {
		this.httpsPassword = httpsPassword;
	}

	public void setHttpsExcludedHosts(String httpsExcludedHosts) {
		this.httpsExcludedHosts = httpsExcludedHosts;
	}

	public ProxyConfig proxyConfig() {
		ProxyConfig proxyConfig = new ProxyConfig();
		// Boolean.TRUE.equals avoids unboxing a null flag; a null or false flag leaves the http
		// properties unset on the returned config.
		if (Boolean.TRUE.equals(httpEnabled)) {
			proxyConfig.setHttpProperties(proxyProperties(httpHost, httpPort, httpUser, httpPassword, httpExcludedHosts));
		}
		if (Boolean.TRUE.equals(httpsEnabled)) {
			proxyConfig.setHttpsProperties(proxyProperties(httpsHost, httpsPort, httpsUser, httpsPassword, httpsExcludedHosts));
		}
		return proxyConfig;
	}

	/**
	 * The excluded hosts are given in one string, separated by commas or semicolons.
	 */
	private static ProxyProperties proxyProperties(String host, Integer port, String user, String password, String excludedHosts) {
		ProxyProperties properties = new ProxyProperties();
		properties.setHost(host);
		// A null port is skipped rather than unboxed, which would throw, so ProxyProperties keeps
		// whatever port it starts with.
		if (port != null) {
			properties.setPort(port);
		}
		properties.setUser(user);
		properties.setPassword(password);
		List<String> hosts = new ArrayList<>();
		if (excludedHosts != null) {
			// Example: " a.cz, ;b.cz" splits into " a.cz", " ", "b.cz"; the blank piece is dropped
			// and the rest are trimmed, giving [a.cz, b.cz]. A null string gives an empty list.
			for (String excludedHost : excludedHosts.split("[,;]")) {
				if (!excludedHost.trim().isEmpty()) {
					hosts.add(excludedHost.trim());
				}
			}
		}
		// The list is set even when empty, so the properties never hold a null excluded-host list
		// from this method.
		properties.setExcludedHosts(hosts);
		return properties;
	}
}
