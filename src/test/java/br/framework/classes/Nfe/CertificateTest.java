/*
 * Checks Certificate and CertificateCollection against PKCS12 key stores generated during the test
 * by the JDK keytool. A store with one EC key pair is created under a given alias and subject,
 * read back with the shared password, and its key, serial, expiry and alias are compared with the
 * X.509 certificate inside. CertificateCollection is then loaded from a fixed file path and from
 * the certificate.file and certificate.password system properties, which are cleared afterwards so
 * later tests do not see them.
 */
package br.framework.classes.Nfe;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CertificateTest {

	private static final String PASSWORD = "CERTIFICATE_PASSWORD";

	private static File keyStore(File file, String alias, String name) throws Exception {
		// Runs keytool from the running JDK with a 30-day validity; inheritIO sends its output to
		// the test log, and any exit code other than 0 fails the test.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", alias,
				"-keyalg", "EC", "-validity", "30", "-dname", "CN=" + name + ", O=Teste, C=BR",
				"-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
				.inheritIO().start();
		assertEquals(0, keytool.waitFor());
		return file;
	}

	@Test
	void readsPkcs12AndCollectionLoadsItsFile(@TempDir Path dir) throws Exception {
		Certificate certificate = new Certificate(PASSWORD);
		certificate.readCertificate(keyStore(dir.resolve("a.p12").toFile(), "empresa", "Empresa A"));
		assertEquals("empresa", certificate.getFriendlyName());
		assertTrue(certificate.getCertificate().getSubjectX500Principal().getName().startsWith("CN=Empresa A"));
		assertEquals("EC", certificate.getPrivateKey().getAlgorithm());
		assertEquals(certificate.getCertificate().getPublicKey(), certificate.getPublicKey());
		assertEquals(certificate.getCertificate().getSerialNumber(), certificate.getSerialNumber());
		assertFalse(certificate.isExpired());
		// A 30-day validity must end more than 29 days from now.
		assertTrue(certificate.getCertificate().getNotAfter().after(new Date(System.currentTimeMillis() + 29L * 86400000)));
		// A wrong password makes reading the store throw.
		assertThrows(Exception.class, () -> new Certificate("errada").readCertificate(dir.resolve("a.p12").toFile()));

		// The collection reads this fixed name, relative to the working directory here.
		File fixed = new File("D:\\Projetos\\Framework_Java\\Cert\\Cert.pfx");
		try {
			keyStore(fixed, "fixo", "Empresa Fixa");
			CertificateCollection collection = new CertificateCollection();
			// The collection loads the fixed file when constructed, so it sits at index 0;
			// readCertificate appends the next store at index 1.
			assertEquals("fixo", collection.get(0).getFriendlyName());
			collection.readCertificate(dir.resolve("a.p12").toFile());
			assertEquals("empresa", collection.get(1).getFriendlyName());
		} finally {
			// Runs even when an assertion fails, so the generated store is not left behind.
			fixed.delete();
		}
		System.setProperty("certificate.file", dir.resolve("a.p12").toString());
		try {
			assertEquals("empresa", new CertificateCollection().get(0).getFriendlyName());
			System.setProperty("certificate.password", "errada");
			// With a wrong password the collection loads nothing instead of throwing, so index 0
			// is out of bounds.
			assertThrows(IndexOutOfBoundsException.class, () -> new CertificateCollection().get(0));
		} finally {
			System.clearProperty("certificate.file");
			System.clearProperty("certificate.password");
		}
	}
}
