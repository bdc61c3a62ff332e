/*
 * Extracts display strings from a DSS certificate token once, when the object is built: the RFC
 * 1779 subject name, plus the common name, country and organization read through BouncyCastle.
 * Each attribute read has its own fallback text, so a missing attribute does not stop the others
 * from being read. A failure before those reads sets all three to a single dot.
 */
package cz.brarivo.signmodule.model;

import eu.europa.esig.dss.model.x509.CertificateToken;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;

public class CertModel{

        private X509Certificate cert;

        private String country;
        private String organization;
        private String commonName;
        private String subjectName;

        public CertModel(CertificateToken certificateToken){
            try {
                this.cert =  certificateToken.getCertificate();

                subjectName = cert.getSubjectX500Principal().getName("RFC1779");

                X500Name x500name = new JcaX509CertificateHolder(cert).getSubject();
                RDN cn;
                try {
                //cn
                    cn = x500name.getRDNs(BCStyle.CN)[0];
                    // Only the first CN RDN and its first attribute are used. When no CN exists,
                    // the empty array makes index zero throw, and the catch below handles it. A
                    // found value gets a trailing dot, so ABC is stored as ABC.
                    commonName = IETFUtils.valueToString(cn.getFirst().getValue()) + ".";
                }catch (Exception e){
                    commonName = "No CommonName";
                }

                //country
                try {
                    RDN c = x500name.getRDNs(BCStyle.C)[0];
                    country = IETFUtils.valueToString(c.getFirst().getValue()) + ".";
                }catch (Exception e){
                    country = "Unknown country";
                }

                //organization
                try{
                    RDN o = x500name.getRDNs(BCStyle.O)[0];
                    organization = IETFUtils.valueToString(o.getFirst().getValue()) + ".";
                }catch (Exception e){
                    organization = "Unknown organization";
                }


            }catch (Exception e){
                // Reached only when reading the certificate or its subject fails, because each
                // attribute read catches its own errors; subjectName, and possibly cert, can then
                // stay null.
                country = ".";
                organization = ".";
                commonName = ".";
            }
        }

    public X509Certificate getCertificate() {
        return cert;
    }

    public String getCountry() {
        return country;
    }

    public String getOrganization() {
        return organization;
    }

    public String getCommonName() {
        return commonName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getSubjectNameHtml() {
        // Removes every double and single quote from the subject and appends the serial number in
        // decimal. For example, CN="A, B",C=CZ with serial 255 gives CN=A, B,C=CZ,
        // SerialNumber=255. It needs subjectName and cert to have been set by the constructor.
        return subjectName.replace("\"", "").replace("'", "") + ", SerialNumber="+cert.getSerialNumber().toString();
    }
}
