/*
 * Subclasses DSS's CommonTrustedCertificateSource without adding or overriding any member.
 */
package cz.brarivo.signmodule.model;

import eu.europa.esig.dss.spi.x509.CommonTrustedCertificateSource;

public class CustomTrustedCertificateSource extends CommonTrustedCertificateSource {

}
