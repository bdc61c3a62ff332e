/*
 * Serves HTML pages built by string concatenation: an index with links, a status page, and two
 * certificate listings. The index and status pages read status, version and log lines from the
 * injected SignBean. The listings wrap each certificate from the custom trust source or the EU
 * trusted lists source in a CertModel. They then group by upper-cased country and, within each
 * country, by upper-cased organization, sorting each level. The controller holds no state of its
 * own beyond the injected beans.
 */
package cz.brarivo.signmodule.controller;

import cz.brarivo.signmodule.model.CertModel;
import cz.brarivo.signmodule.model.CustomTrustedCertificateSource;
import cz.brarivo.signmodule.model.SignBean;

import eu.europa.esig.dss.spi.tsl.TrustedListsCertificateSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/")
public class IndexController {

    private static final Logger logger = LoggerFactory.getLogger(IndexController.class);

    @Autowired
    private SignBean signBean;

    @Autowired
    private TrustedListsCertificateSource trustedListsCertificateSource;

    @Autowired
    private CustomTrustedCertificateSource customTrustedCertificateSource;

    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public String showIndex(final HttpSession httpSession) {
        final String html = "<html>" +
                "<head>" +
                "<title>Sign for ELO 5</title>" +
                "</head>" +
                "<body>" +
                "<h1>Sign for ELO 5 / Sign for WebApps 5</h1>" +
                "<br/><b>Status:</b> " + signBean.getStatus() +
                "<br/><br/><b>Version:</b> " + signBean.getVersion() +
                "<br/><br/><a href='" + httpSession.getServletContext().getContextPath() + "/status'>Status</a>" +
                "<br/><br/><a href='" + httpSession.getServletContext().getContextPath() + "/certs'>List of custom certificates</a>" +
                "<br/><a href='" + httpSession.getServletContext().getContextPath() + "/eutl'>List of EUTL</a>" +
                "<br/><br/><br/><a href='" + httpSession.getServletContext().getContextPath() + "/signing'>EloApps API entry point.</a>" +
                "<br/><a href='" + httpSession.getServletContext().getContextPath() + "/apisign'>Sign for WebApps API entry point</a>" +
                "<br/>" +
                "</body>" +
                "</html>";
        return html;

    }

    @RequestMapping(method = RequestMethod.GET, value = "/status")
    @ResponseBody
    public String showStatus(final HttpSession httpSession) {
        // The log text goes inside a pre element so its line breaks survive in the browser.
        final String logs = signBean.getLogLines();

        final String html = "<html>" +
                "<head>" +
                "<title>Sign for ELO 5</title>" +
                "</head>" +
                "<body>" +
                "<h1>Status page</h1>" +
                "<b>Status:</b> " + signBean.getStatus() +
                "<br/><b>Version:</b> " + signBean.getVersion() +
                "<br/><h5>Last 30 key messages.</h5>" +
                "<pre>" + logs  + "</pre>" +
                "</body>" +
                "</html>";
        return html;
    }


    @RequestMapping(method = RequestMethod.GET, value = "/certs", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String showCerts(final HttpSession httpSession) {
        final ArrayList<String> certList = new ArrayList<>();
        final List<CertModel> certModels = new ArrayList<>();

        // Each certificate becomes a CertModel so country, organization, common name and subject
        // can be read through the same methods.
        customTrustedCertificateSource.getCertificates().forEach(t -> certModels.add(new CertModel(t)));


        // Keys are upper-cased so "cz" and "CZ" fall into one group; getCountry must not return
        // null or toUpperCase throws. The grouping map has no order, hence the sorted key list
        // built next.
        Map<String, List<CertModel>> listCertsCountryGrouped = certModels.stream().collect(Collectors.groupingBy(w -> w.getCountry().toUpperCase()));
        List<String> listCountryGrouped = new ArrayList<>(listCertsCountryGrouped.keySet());
        Collections.sort(listCountryGrouped);

        for (String itemCountry : listCountryGrouped) {
            // Opens a list per country that the closing ul after the organization loop ends,
            // nesting organizations inside it.
            certList.add("<ul><li><B>" + itemCountry + "</B></li>");

            Map<String, List<CertModel>> listCertsOrganizationGrouped = listCertsCountryGrouped.get(itemCountry).stream().collect(Collectors.groupingBy(w -> w.getOrganization().toUpperCase()));
            List<String> listOrganizationGrouped = new ArrayList<>(listCertsOrganizationGrouped.keySet());
            Collections.sort(listOrganizationGrouped);

            for (String itemOrg : listOrganizationGrouped) {
                // Opens two lists, one for the organization heading and one for its certificates;
                // both are closed by the matching double closing tag after the inner loop.
                certList.add("<ul><li><B>" + itemOrg + "</B></li><ul>");

                ArrayList<String> certListInner = new ArrayList<>();
                for (CertModel item : listCertsOrganizationGrouped.get(itemOrg)) {
                    certListInner.add("<li> " + item.getCommonName() + "<input type='button' value='i' onClick='alert(\"" + item.getSubjectNameHtml() + "\");'></li>");
                }

                // Each entry starts with "<li> " followed by the common name, so sorting the
                // strings orders certificates by name.
                Collections.sort(certListInner);
                certList.addAll(certListInner);

                certList.add("</ul></ul>");
            }
            certList.add("</ul>");
        }

        // The nested fragments are joined with newlines and then wrapped in one more outer list in
        // the page body.
        final String certs = String.join("\n", certList);


        final String html = "<html>" +
                "<head>" +
                "<title>Sign for ELO 5</title>" +
                "<style>ul {  list-style-type: none;}</style>" +
                "</head>" +
                "<body>" +
                "<h1>Custom certificates:</h1>" +
                "<ul>" + certs + "</ul>" +
                "</body>" +
                "</html>";
        return html;
    }


    @RequestMapping(method = RequestMethod.GET, value = "/eutl", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String showEutl(final HttpSession httpSession) {
        final ArrayList<String> certList = new ArrayList<>();
        final List<CertModel> certModels = new ArrayList<>();

        // Same grouping and markup as showCerts, but fed from the trusted lists source instead of
        // the custom one.
        trustedListsCertificateSource.getCertificates().forEach(t -> certModels.add(new CertModel(t)));


        Map<String, List<CertModel>> listCertsCountryGrouped = certModels.stream().collect(Collectors.groupingBy(w -> w.getCountry().toUpperCase()));
        List<String> listCountryGrouped = new ArrayList<>(listCertsCountryGrouped.keySet());
        Collections.sort(listCountryGrouped);

        for (String itemCountry : listCountryGrouped) {
            certList.add("<ul><li><B>" + itemCountry + "</B></li>");

            Map<String, List<CertModel>> listCertsOrganizationGrouped = listCertsCountryGrouped.get(itemCountry).stream().collect(Collectors.groupingBy(w -> w.getOrganization().toUpperCase()));
            List<String> listOrganizationGrouped = new ArrayList<>(listCertsOrganizationGrouped.keySet());
            Collections.sort(listOrganizationGrouped);

            for (String itemOrg : listOrganizationGrouped) {
                certList.add("<ul><li><B>" + itemOrg + "</B></li><ul>");

                ArrayList<String> certListInner = new ArrayList<>();
                for (CertModel item : listCertsOrganizationGrouped.get(itemOrg)) {
                    certListInner.add("<li> " + item.getCommonName() + "<input type='button' value='i' onClick='alert(\"" + item.getSubjectNameHtml() + "\");'></li>");
                }

                Collections.sort(certListInner);
                certList.addAll(certListInner);

                certList.add("</ul></ul>");
            }
            certList.add("</ul>");
        }
        final String certs = String.join("\n", certList);

        final String html = "<html>" +
                "<head>" +
                "<title>Sign for ELO 5</title>" +
                "<style>ul {  list-style-type: none;}</style>" +
                "</head>" +
                "<body>" +
                "<h1>EUTL certificates:</h1>" +
                "<ul>" + certs + "</ul>" +
                "</body>" +
                "</html>";
        return html;
    }

}
