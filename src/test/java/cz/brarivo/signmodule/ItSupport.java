/*
 * Gives every integration test one client identity and the calls it needs to reach the running
 * application. The static initializer makes a fresh RSA key and a self-signed certificate on each
 * JVM run, and installs a cookie manager so that both steps of a flow share one HTTP session. post
 * and get both go through read, which returns the body as UTF-8 text for success and error codes
 * alike. The SOAP helpers build envelopes by string concatenation and read answers with a regex.
 * pdf builds test documents in memory.
 */
package cz.brarivo.signmodule;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Client side of the integration tests: a signer with its own key and certificate, HTTP, JSON and
 * SOAP calls to the application that mvn verify starts, and small PDFs.
 */
public final class ItSupport {

	/**
	 * Override with -Dapp.url. Paths are appended directly, so callers pass them starting with
	 * "/".
	 */
	public static final String APP = System.getProperty("app.url", "http://localhost:8080/SignForEloSite");

	/**
	 * This namespace is bound to the ws prefix in every envelope, so request elements are written
	 * as ws:name.
	 */
	public static final String NS = "http://brarivo.cz/signmodule/model/elo/ws";

	private static final ObjectMapper JSON = new ObjectMapper();

	public static final KeyPair KEYS;

	public static final X509Certificate CERT;

	static {
		// Without a default cookie handler, HttpURLConnection keeps no cookies, so the session
		// between the create and finish steps would be lost.
		CookieHandler.setDefault(new CookieManager());
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			KEYS = generator.generateKeyPair();
			X500Name name = new X500Name("CN=Test Signer, O=Test Org, C=CZ");
			// Valid from one day back (86400000 ms) to 365 days ahead. The L suffix makes 365 *
			// 86400000L a long multiplication, which avoids int overflow.
			Date from = new Date(System.currentTimeMillis() - 86400000L);
			Date to = new Date(System.currentTimeMillis() + 365 * 86400000L);
			// Subject and issuer are the same name and the certificate is signed with its own
			// private key, so it is self-signed. The serial comes from System.nanoTime, so it
			// differs per run.
			CERT = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(System.nanoTime()), from, to, name, KEYS.getPublic())
					.build(new JcaContentSignerBuilder("SHA256withRSA").build(KEYS.getPrivate())));
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Read and set only inside the synchronized startTsa, so the server starts once per JVM
	 * however often that method is called.
	 */
	private static boolean tsaStarted;

	private ItSupport() {
	}

	/** Starts the TSA stand-in where conf/SignForEloSite.xml's EloClient entry expects it, once. */
	public static synchronized void startTsa() throws Exception {
		if (!tsaStarted) {
			// The port defaults to 9180 and can be changed with -Dtsa.port.
			stub.tsa.TimeStampServer.start(Integer.getInteger("tsa.port", 9180), "tsauser", "tsapass");
			tsaStarted = true;
		}
	}

	public static String certBase64() throws Exception {
		return Base64.getEncoder().encodeToString(CERT.getEncoded());
	}

	/** The client's SHA256withRSA signature over the data to sign. */
	public static byte[] sign(byte[] data) throws Exception {
		// SHA256withRSA hashes the given bytes with SHA-256 and signs the digest, so whatever the
		// server hands out as data to sign is treated as input to that hash.
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(KEYS.getPrivate());
		signature.update(data);
		return signature.sign();
	}

	public static String get(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(APP + path).openConnection();
		return read(connection);
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> postJson(String path, Object body) throws IOException {
		// The body is serialized with Jackson, and the answer is parsed as a generic map even when
		// it is an HTTP error body.
		return JSON.readValue(post(path, "application/json", JSON.writeValueAsBytes(body)), Map.class);
	}

	/** Whether a JWS in JSON serialization leaves out its payload and names the document in a sigD header. */
	public static boolean detachedJws(byte[] jws) throws IOException {
		// Takes the first entry of signatures and base64url-decodes its protected header; a
		// missing payload member plus a sigD key marks the detached form.
		Map<?, ?> json = JSON.readValue(jws, Map.class);
		Map<?, ?> signature = (Map<?, ?>) ((List<?>) json.get("signatures")).get(0);
		String header = new String(Base64.getUrlDecoder().decode((String) signature.get("protected")), StandardCharsets.UTF_8);
		return !json.containsKey("payload") && header.contains("\"sigD\"");
	}

	/** A SOAP 1.1 call with the given body elements in the service namespace. */
	public static String soap(String bodyXml) throws IOException {
		String envelope = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ws='" + NS + "'>"
				+ "<soapenv:Body>" + bodyXml + "</soapenv:Body></soapenv:Envelope>";
		// SOAP 1.1 uses text/xml; no SOAPAction header is sent.
		return post("/ws", "text/xml; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
	}

	public static String b64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	/** The documentContent, documentFilename and documentMimeType elements of a request. */
	public static String document(byte[] content, String fileName, String mimeType) {
		// Values are inserted without XML escaping, so file names and MIME types passed here must
		// not contain markup characters.
		return "<ws:documentContent>" + b64(content) + "</ws:documentContent><ws:documentFilename>" + fileName
				+ "</ws:documentFilename><ws:documentMimeType>" + mimeType + "</ws:documentMimeType>";
	}

	/**
	 * CreateSignatureRequest then FinishSignatureRequest in one session, the client signing
	 * hashContent. Returns the FinishSignatureResponse, or the CreateSignatureResponse when that
	 * is not OK.
	 */
	public static String soapSign(String document, String signatureType, String visibility, String flags) throws Exception {
		// visibility and flags are raw XML fragments spliced in; an empty string leaves them out.
		// The EloClient configuration is always requested.
		String created = soap("<ws:CreateSignatureRequest><ws:certificateSignature>" + certBase64() + "</ws:certificateSignature>"
				+ document + "<ws:encryptionAlgorithm>RSA</ws:encryptionAlgorithm><ws:signatureType>" + signatureType
				+ "</ws:signatureType><ws:signatureConfiguration>EloClient</ws:signatureConfiguration>" + visibility
				+ "<ws:reason>Approved</ws:reason><ws:location>Praha</ws:location>" + flags + "</ws:CreateSignatureRequest>");
		// An error from the first step is returned unchanged, so callers can inspect its status
		// and statusMessage.
		if (!"OK".equals(element(created, "status"))) {
			return created;
		}
		// The MIME decoder also accepts line breaks inside long base64 text.
		byte[] signature = sign(Base64.getMimeDecoder().decode(element(created, "hashContent")));
		return soap("<ws:FinishSignatureRequest><ws:tokenId>" + element(created, "tokenId") + "</ws:tokenId><ws:hashSignedContent>"
				+ b64(signature) + "</ws:hashSignedContent></ws:FinishSignatureRequest>");
	}

	/** The signed content of a FinishSignatureResponse or ExtendSignatureResponse. */
	public static byte[] signedContent(String response) {
		return Base64.getMimeDecoder().decode(element(response, "signedContent"));
	}

	/** The text of the first element of that local name in a SOAP answer, or null. */
	public static String element(String xml, String localName) {
		// Text is captured up to the next "<", so only leaf elements with plain text match. Both
		// <ns2:status>OK</ns2:status> and <status>OK</status> give OK. localName is used as a
		// regex, so it must contain only word characters.
		Matcher matcher = Pattern.compile("<(?:\\w+:)?" + localName + ">([^<]*)</").matcher(xml);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static String post(String path, String contentType, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(APP + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		return read(connection);
	}

	private static String read(HttpURLConnection connection) throws IOException {
		// Codes from 400 upward take the error stream, so a SOAP fault or JSON error body is
		// returned as text instead of raising an exception.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** A PDF of the given pages, each showing one line of text. */
	public static byte[] pdf(int pages) throws IOException {
		// Each page uses PDFBox's default US Letter size of 612 × 792 points, which the field-size
		// checks in SimpleSigningIT rely on.
		try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			for (int i = 1; i <= pages; i++) {
				PDPage page = new PDPage();
				document.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(document, page)) {
					content.beginText();
					content.setFont(PDType1Font.HELVETICA, 12);
					// The text starts 50 points from the left and 700 up, near the top of the
					// page.
					content.newLineAtOffset(50, 700);
					content.showText("Test document, page " + i);
					content.endText();
				}
			}
			document.save(out);
			return out.toByteArray();
		}
	}
}
