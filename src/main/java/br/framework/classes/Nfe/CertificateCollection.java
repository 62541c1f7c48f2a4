package br.framework.classes.Nfe;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Certificates kept in the order they were read and looked up by that position.
 */
public class CertificateCollection implements Serializable {

	private static final long serialVersionUID = 4434534375433234457L;

	/**
	 * Coleção certificados
	 */
	private List<Certificate> itens = new ArrayList<Certificate>();

	/**
	 * Reads the file of the certificate.file setting, opened with the certificate.password setting.
	 * Any failure is logged at SEVERE rather than thrown, leaving the collection empty.
	 */
	public CertificateCollection() {
		String Name = System.getProperty("certificate.file", "D:\\Projetos\\Framework_Java\\Cert\\Cert.pfx");
		File file = new File(Name);
		try {
			this.readCertificate(file);
		} catch (Exception ex) {
			Logger.getLogger(CertificateCollection.class.getName()).log(
					Level.SEVERE, null, ex);
		}
	}

	/**
	 * Retorna certificado existente na coleção através de seu índice.
	 * 
	 * @param i
	 *            Índice de localização certificado coleção.
	 */
	public Certificate get(final Integer i) {
		return this.itens.get(i);
	}

	/**
	 * Lê informações certificado através de um arquivo(PFX).
	 * 
	 * @param f
	 *            Arquivo certificado digital(PFX).
	 */
	public void readCertificate(File f) throws Exception {
		Certificate certificate = new Certificate(System.getProperty("certificate.password", "CERTIFICATE_PASSWORD"));
		certificate.readCertificate(f);

		if (certificate.isExpired())
			JOptionPane.showMessageDialog(null, "Certificado vencido!");

		this.itens.add(certificate);
	}
}
