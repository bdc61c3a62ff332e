/*
 * Runs a two-step remote signing exchange over JSON under /apisign. First, /simple-to-sign builds
 * a SimpleDocument from the request, rejects paths outside the configured apiSign folder, and for
 * visible signatures converts percentage coordinates into page units. It then stores the document
 * in the process-wide GlobalDocumentStore under its document path and returns base64 data to sign
 * from SimpleSignService. Second, /simple-sign looks that entry up by the same path, adds the
 * client's signature value, writes the signed result beside the input with a ".signed" suffix and
 * removes the entry. A call to /simple-sign therefore needs an earlier /simple-to-sign call for
 * the same path. A plain GET returns a small status page.
 */
package cz.brarivo.signforweb.controller;

import cz.brarivo.signforweb.service.SimpleSignService;
import cz.brarivo.signmodule.GlobalDocumentStore;
import cz.brarivo.signmodule.config.xml.ApiSign;
import cz.brarivo.signmodule.model.DataToSignResponse;
import cz.brarivo.signmodule.model.SignBean;
import cz.brarivo.signmodule.model.SignedParams;
import cz.brarivo.signmodule.model.SignedResponse;
import cz.brarivo.signmodule.model.SimpleDocument;
import cz.brarivo.signmodule.model.SimpleParams;
import cz.brarivo.signmodule.model.VisibleInfo;

import eu.europa.esig.dss.enumerations.SignatureForm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.FileDocument;
import eu.europa.esig.dss.model.ToBeSigned;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.validation.Valid;
import javax.xml.bind.DatatypeConverter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller    
@CrossOrigin(origins = "*")
@RequestMapping(value = "/apisign")
public class SimpleController  {
    
        
    private static final Logger logger = LoggerFactory.getLogger(SimpleController.class);
    
    /**
     * Builds the data to sign in step one and the final signed document in step two.
     */
    @Autowired
    private SimpleSignService simpleSignService;

    /**
     * Supplies the status and version for the start page and collects the info and error log
     * entries written by both endpoints.
     */
    @Autowired
    private SignBean signBean;

    /**
     * Its path is the root folder that insideApiSignFolder measures every requested path against.
     */
    @Autowired
    private ApiSign apiSign;
      
            
    @RequestMapping(method = RequestMethod.GET)
    public @ResponseBody String startPage(HttpSession httpSession) {
        // The test page link is built from the servlet context path, so it stays correct when the
        // application is deployed under a prefix.
        String html="<html><head><title>Brarivo Sign for WebApps v5</title></head><body><h1>API entry point.</h1><br/><b>Status:</b> "+signBean.getStatus()+"<br/><b>Version:</b> "+signBean.getVersion()+"<br/><a href='"+httpSession.getServletContext().getContextPath()+"/test/testsign.html'>Sign for WebApps - Test Page</a><br/></body></html>";
        return html;
    }

    /*
        Method to sign documents with normal PDF/CMS/XMLDSS routines
    */
    @RequestMapping(value = "/simple-to-sign",method = RequestMethod.POST,produces = "application/json")
    public @ResponseBody DataToSignResponse getDataToSign(
            @RequestBody @Valid SimpleParams params,
            BindingResult result, 
            HttpServletRequest request) {
        logger.info("getDataToSign - Session " + request.getSession().getId());
        // Any exception in this block becomes an ERROR response carrying the exception message,
        // not an HTTP error status. This covers a rejected path, an unknown signature type and an
        // unreadable PDF.
        try {                        
            SimpleDocument simpleDocument = new SimpleDocument();
            simpleDocument.setBase64Certificate(params.getSigningCertificate());
            simpleDocument.setBase64CertificateChain(params.getCertificateChain());
            simpleDocument.setEncryptionAlgorithm(params.getEncryptionAlgorithm());   
            // Both paths go through insideApiSignFolder, which throws IOException for a path
            // outside the folder, so the request ends in the catch below.
            simpleDocument.setDocumentPath(insideApiSignFolder(params.getPath()));
            simpleDocument.setSignaturePath(insideApiSignFolder(params.getPathSig()));
            simpleDocument.setSigningDate(new Date());
            simpleDocument.setReason(params.getReason());
            simpleDocument.setLocation(params.getLocation());
            // valueOf throws when the string is not the exact name of a SignatureLevel constant.
            // The form is derived from the level, so PAdES_BASELINE_B gives SignatureForm.PAdES.
            simpleDocument.setSignatureLevel(SignatureLevel.valueOf(params.getSignatureType()));   
            simpleDocument.setSignatureForm(simpleDocument.getSignatureLevel().getSignatureForm());   
            
            VisibleInfo visibleInfo = new VisibleInfo();            
            if (params.getVisibility()!=null) {
                visibleInfo.setVisible(params.getVisibility().isVisible());
                // Placement is computed only for visible signatures; an invisible one keeps the
                // default coordinates of VisibleInfo.
                if (visibleInfo.isVisible()) {
                    visibleInfo.setSignPage(params.getVisibility().getPage());
                    visibleInfo.setSignVisibilityType(params.getVisibility().getVisibilityTemplate());
                    // The two corners arrive as percentages of the page width and height; the box
                    // runs from the lhX/lhY corner to the pdX/pdY corner.
                    float lhX=params.getVisibility().getLhx();
                    float lhY=params.getVisibility().getLhy();
                    float phX=params.getVisibility().getPdx();
                    float phY=params.getVisibility().getPdy();                                        
                    float totalW;
                    float totalH;
                    
                    // The document is opened with PDFBox only to read page size and rotation, and
                    // try-with-resources closes it before signing starts.
                    File file = new File(simpleDocument.getDocumentPath());
                    try (PDDocument pdDocument = PDDocument.load(file)) {
                            
                        // The client sends a 1-based page number, while getPage takes a 0-based
                        // index; page 0 or a page past the end makes getPage throw.
                        int page=params.getVisibility().getPage()-1;
                    
                        PDPage pdPage=pdDocument.getPage(page);
                        // Requested rotation is combined with the page's own rotation
                    
                        int rotate=params.getVisibility().getRotate();
                        logger.debug("Rotation requested:"+rotate);
                        // The sum is wrapped back into range: a request of 180 on a page rotated
                        // 270 gives 450, which becomes 90; a request of -90 on an unrotated page
                        // gives 270.
                        int rot=rotate+pdPage.getRotation();
                        logger.debug("Rotation calculated:"+rot);
                        if (rot>360)rot=rot-360;
                        if (rot<0)rot=rot+360;                                            
                        logger.debug("Rotation limited:"+rot);
                        // At 90 and 270 the page is shown sideways, so media box width and height
                        // are swapped to get the visible size. The box is given the opposite turn
                        // (90 becomes 270, 270 becomes 90). Every other value, including 0, keeps
                        // the unswapped size with rotation 0.
                        switch (rot) {    
                            case 90:
                                totalH = pdDocument.getPage(page).getMediaBox().getWidth();
                                totalW = pdDocument.getPage(page).getMediaBox().getHeight();                     
                                visibleInfo.setRotation(270);       
                                break;
                            case 180:
                                totalW = pdDocument.getPage(page).getMediaBox().getWidth();
                                totalH = pdDocument.getPage(page).getMediaBox().getHeight();
                                visibleInfo.setRotation(180);
                                break;
                            case 270:
                                totalH = pdDocument.getPage(page).getMediaBox().getWidth();
                                totalW = pdDocument.getPage(page).getMediaBox().getHeight();                        
                                visibleInfo.setRotation(90);                                                
                                break;
                            default: totalW = pdDocument.getPage(page).getMediaBox().getWidth();
                                     totalH = pdDocument.getPage(page).getMediaBox().getHeight();   
                                     visibleInfo.setRotation(0);
                        }                       
                    }
                    
                    // Coordinates are given as percentages of the page size
                    float x = lhX / 100   *  totalW ;
                    // With a 595 by 842 page, lhX 10 and lhY 20 give x = 59.5 and y = 168.4.
                    float y = lhY / 100  *  totalH ;
                    // Size is the difference of the percentages: pdX 40 and pdY 30 on that page
                    // give w = 178.5 and h = 84.2. A second corner left of or below the first
                    // gives negative values.
                    float w = ((phX-lhX)  /100) * totalW ;
                    float h = ((phY-lhY)  /100) * totalH ;                
                    
                    visibleInfo.setSignX(x);
                    visibleInfo.setSignY(y);
                    visibleInfo.setSignW(w);   
                    visibleInfo.setSignH(h);
                    logger.debug("TotalW:"+totalW+", TotalH:"+totalH+", LHX:"+lhX+", LHY:"+lhY+", PHX:"+phX+", PHY:"+phY);                
                }
            } else {
                visibleInfo.setVisible(false);  
            }
            simpleDocument.setVisibleInfo(visibleInfo);
            logger.info("Calling getDataToSign:"+simpleDocument.toString()+" "+simpleDocument.getSignatureLevel().toString()+" "+simpleDocument.getSignatureForm().toString());             
            //Create FileDocument from path
            if (simpleDocument.getSignaturePath().isEmpty()) {
                // With no signature path, the document itself is what gets signed.
                FileDocument toSignDocument = new FileDocument(simpleDocument.getDocumentPath());                
                simpleDocument.setToSignDocument(toSignDocument);            
            }
            else {
                // With a signature path, the file at that path becomes the document to sign, and
                // the document at documentPath is kept separately as the original.
                FileDocument toSignDocumentOriginal = new FileDocument(simpleDocument.getDocumentPath());
                simpleDocument.setToSignDocumentOriginal(toSignDocumentOriginal);
                FileDocument toSignDocument = new FileDocument(simpleDocument.getSignaturePath());
                simpleDocument.setToSignDocument(toSignDocument);
            }
            // The key is the document path, so a second request for the same path replaces the
            // earlier entry. The entry is stored before the data to sign is computed.
            GlobalDocumentStore.getInstance().putSimpleDocument(simpleDocument.getDocumentPath(), simpleDocument);
            ToBeSigned dataToSign = simpleSignService.getDataToSign(simpleDocument);
            if (dataToSign == null) {
                logger.error("getDataToSign: Null dataToSign");            
                return new DataToSignResponse("ERROR","Null dataToSign");
            }                
            DataToSignResponse responseJson = new DataToSignResponse("OK");
            // The client signs these base64 bytes and posts the signature value, with the same
            // path, to /simple-sign.
            responseJson.setDataToSign(DatatypeConverter.printBase64Binary( dataToSign.getBytes()  ));
            logger.info("dataToSign:" + DatatypeConverter.printBase64Binary(dataToSign.getBytes()));            
            return responseJson;
        } catch (Exception ex) {
            logger.error("dataToSign:"+ex.getMessage(),ex);
            signBean.addErrorLog("SimpleController:getDataToSign exception. DocPath:"+params.getPath());
            DataToSignResponse responseJson = new DataToSignResponse("ERROR");
            responseJson.setErrorMessage(ex.getMessage());
            return responseJson;   
        }
    }        

    
    @RequestMapping(value = "/simple-sign",method = RequestMethod.POST,produces = "application/json")
    public @ResponseBody SignedResponse signDocument(@RequestBody @Valid SignedParams signatureValue, BindingResult result, HttpServletRequest request) {
        try {
            // Step two of the exchange; an outer catch turns failures outside the inner try into
            // an ERROR response.
            logger.info("signDocument - Session " + request.getSession().getId());
            
            String logMsg;
            Boolean error = false;
            String message = null;
            
            // If no entry exists for the path, because step one never ran or the entry was already
            // removed, this returns null. The next line then throws and the outer catch answers
            // ERROR.
            SimpleDocument simpleDocument = GlobalDocumentStore.getInstance().getSimpleDocument(signatureValue.getPath());
            simpleDocument.setBase64SignatureValue(signatureValue.getSignatureValue());            
            
            logger.info("signatureValue:" + signatureValue.getSignatureValue());
            DSSDocument document;
            try {
                document = simpleSignService.signDocument(simpleDocument);
                
                logMsg = "saving signed file to disk: "+simpleDocument.getDocumentPath()+ ".signed (test)";
                logger.info(logMsg);                
                // In either form the output goes next to the input, so /data/a.pdf is written as
                // /data/a.pdf.signed.
                if (simpleDocument.getSignatureForm() == SignatureForm.PAdES ) 
                        document.save(simpleDocument.getDocumentPath()+".signed");
                else
                        document.save(simpleDocument.getDocumentPath()+".signed");
                error = false;
            } catch (Exception e) {
                    logger.error("Unable to execute signDocument : " + e.getMessage(), e);
                    error = true;
                    message = e.getMessage();
            }
            // The entry is removed after success and after failure alike, so each data-to-sign
            // result serves a single attempt; a retry must call /simple-to-sign again.
            GlobalDocumentStore.getInstance().removeSimpleDocument(simpleDocument.getDocumentPath());
            logger.info("GlobalSimpleStore size: " + GlobalDocumentStore.getInstance().getSizeSimpleStore()); 
            
            if (error) {
                signBean.addErrorLog("SimpleController:signDocument failed, docPath: "+simpleDocument.getDocumentPath());
                return new SignedResponse("ERROR", message);
            } else {
                signBean.addInfoLog("SimpleController:signDocument successful, docPath: "+simpleDocument.getDocumentPath());
                return new SignedResponse("OK"); 
            }
        } catch (Exception ex) {
            logger.error("signDocument:"+ex.getMessage());            
            signBean.addErrorLog("EloController:signDocument exception. DocGuid:"+signatureValue.getGuid());
            return new SignedResponse("ERROR",ex.getMessage());
        }
    }


    /**
     * Returns the path when the file it names lies inside the configured apiSign folder. An empty
     * path (no detached signature) is returned as it is.
     */
    private String insideApiSignFolder(String path) throws IOException {
        // Both sides are made canonical, so ".." segments are resolved before the check.
        // Path.startsWith compares whole name elements: /srv/sign/a.pdf is inside /srv/sign, but
        // /srv/signx/a.pdf is not.
        if (path.isEmpty() || new File(path).getCanonicalFile().toPath().startsWith(new File(apiSign.getPath()).getCanonicalFile().toPath())) {
            return path;
        }
        throw new IOException("The path is outside the apiSign folder: " + path);
    }
    
    
}
