/*
 * Sets up the proxy bean with HTTP enabled and HTTPS disabled, then checks that proxyConfig fills
 * in only the HTTP side and splits its excluded hosts into a list.
 */
package cz.brarivo.signmodule.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import eu.europa.esig.dss.service.http.proxy.ProxyConfig;

import java.util.Arrays;

import org.junit.Test;

public class SignModuleProxyConfigurationTest {

	@Test
	public void onlyEnabledSidesWithTheirExcludedHosts() {
		SignModuleProxyConfiguration proxyBean = new SignModuleProxyConfiguration();
		proxyBean.setHttpEnabled(true);
		proxyBean.setHttpHost("proxy.local");
		proxyBean.setHttpPort(3128);
		// Commas and semicolons both separate hosts, and the spaces around them are dropped, so
		// the expected list has three entries.
		proxyBean.setHttpExcludedHosts("localhost, 127.0.0.1;tsa.local");
		proxyBean.setHttpsEnabled(false);
		proxyBean.setHttpsHost("proxy.local");

		ProxyConfig proxyConfig = proxyBean.proxyConfig();
		assertEquals("proxy.local", proxyConfig.getHttpProperties().getHost());
		assertEquals(3128, proxyConfig.getHttpProperties().getPort());
		assertEquals(Arrays.asList("localhost", "127.0.0.1", "tsa.local"), proxyConfig.getHttpProperties().getExcludedHosts());
		assertNull(proxyConfig.getHttpsProperties());
	}
}
