/*
 * STAND-IN: i programmi che il server sostituto lancia con la domanda L (UseTcp.setQLanciaProgramma):
 * le tre stampe e le due procedure di creazione. Un server di posta non si puo' avere: una stampa
 * "spedita" viene scritta nella cartella di posta in uscita, una sottocartella per destinatario,
 * sotto stubs/outbox o dove dice la proprieta' chronos.outbox.
 */
package serverchronos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

class Programmi {

	/** L: codice|programma|parametri, ognuno chiuso da '|' ; torna la riga che dice cosa ha fatto */
	static String lancia(ServerChronos.Sessione sessione, String[] p) throws SQLException {
		ServerChronos server = sessione.server;
		try {
			switch (p[1]) {
			case "protocollipdf":
			case "protocollixls":
				return protocolli(server, sessione.societa, p[2], p[3], p[4], p[1].endsWith("pdf"));
			case "tabelle":
				return tabelle(server, p[2], p[3]);
			case "cretable":
				return cretable(server);
			case "creparam":
				return creparam(server, p[2].trim());
			default:
				throw new SQLException("Programma sconosciuto: " + p[1]);
			}
		} catch (IOException e) {
			throw new SQLException("Errore nella scrittura della stampa: " + e.getMessage());
		}
	}

	/** i protocolli della societa' per struttura e anno, per numero, in PDF o in XLS */
	static String protocolli(ServerChronos server, String societa, String struttura, String anno, String mail,
			boolean pdf) throws SQLException, IOException {
		List<String[]> righe = server.righe("select pr004, pr008, pr005, pr007, pr006 from tab_pr"
				+ " where pr001 = ? and pr002 = ? and pr003 = ? order by pr004", 5, 0, societa, struttura, anno);
		File file = file(mail, "protocolli_" + struttura + "_" + anno + (pdf ? ".pdf" : ".xls"));
		String[] testata = { "Numero", "Data", "Oggetto", "Destinatario", "Utente" };
		if (pdf) {
			List<String> linee = new ArrayList<>();
			for (String[] r : righe) linee.add(String.join("   ", r));
			pdf(file, "Protocolli " + struttura + " " + anno + ": " + String.join(", ", testata), linee);
		} else {
			try (HSSFWorkbook xls = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
				Sheet foglio = xls.createSheet("Protocolli");
				List<String[]> tutte = new ArrayList<>(righe);
				tutte.add(0, testata);
				for (int i = 0; i < tutte.size(); i++) {
					Row riga = foglio.createRow(i);
					for (int c = 0; c < 5; c++) riga.createCell(c).setCellValue(tutte.get(i)[c]);
				}
				xls.write(out);
			}
		}
		return "Inviati a " + mail + " " + righe.size() + " protocolli: " + file.getPath();
	}

	/** codici e descrizioni di una tabella di sistema (le righe di tab_td con quel nome, di ogni societa') in PDF */
	static String tabelle(ServerChronos server, String tabella, String mail) throws SQLException, IOException {
		List<String> linee = new ArrayList<>();
		for (String[] r : server.righe("select td001, td003, td004 from tab_td where td002 = ? order by td001, td003", 3,
				0, tabella))
			linee.add(String.join("   ", r));
		File file = file(mail, "tabella_" + tabella + ".pdf");
		pdf(file, "Tabella " + tabella + ": Societa, Codice, Descrizione", linee);
		return "Inviati a " + mail + " " + linee.size() + " codici: " + file.getPath();
	}

	/** le tabelle di sistema comuni a tutte le societa' (000): testate e gruppi di permessi del menu */
	static String cretable(ServerChronos server) throws SQLException {
		int nuove = server.inserisciSeManca("tab_tt", "000", "GRUPPI", "Gruppi permessi menu")
				+ server.inserisciSeManca("tab_tt", "000", "PROTOCOL", "Strutture dei protocolli")
				+ server.inserisciSeManca("tab_td", "000", "GRUPPI", "001", "Gest Sistema, Tabelle, Stampa, Procedure")
				+ server.inserisciSeManca("tab_td", "000", "GRUPPI", "002", "Tabelle, Stampa, Procedure")
				+ server.inserisciSeManca("tab_td", "000", "GRUPPI", "003", "Procedure");
		return "Tabelle di sistema della societa 000: aggiunte " + nuove + " righe, gia presenti " + (5 - nuove);
	}

	/** i parametri di una societa' nuova: anagrafica vuota e copia delle tabelle della 000 */
	static String creparam(ServerChronos server, String societa) throws SQLException {
		if (societa.isEmpty()) throw new SQLException("Codice societa mancante");
		int soc = server.inserisciSocieta(societa), testate = 0, codici = 0;
		for (String[] r : server.righe("select tt001, tt002, tt003 from tab_tt where tt001 = '000'", 3, 0)) {
			r[0] = societa;
			testate += server.inserisciSeManca("tab_tt", r);
		}
		for (String[] r : server.righe("select td001, td002, td003, td004 from tab_td where td001 = '000'", 4, 0)) {
			r[0] = societa;
			codici += server.inserisciSeManca("tab_td", r);
		}
		return "Societa " + societa + ": aggiunte anagrafica " + soc + ", testate tabelle " + testate
				+ ", codici tabelle " + codici;
	}

	/** il file nella cartella del destinatario */
	static File file(String mail, String nome) {
		File cartella = new File(System.getProperty("chronos.outbox", "stubs/outbox"), sicuro(mail));
		cartella.mkdirs();
		return new File(cartella, sicuro(nome));
	}

	/** un nome di file che resta nella sua cartella */
	static String sicuro(String nome) {
		return nome.replaceAll("[^A-Za-z0-9@._-]", "_").replaceAll("^\\.", "_");
	}

	static void pdf(File file, String titolo, List<String> linee) throws IOException {
		try (PDDocument doc = new PDDocument()) {
			PDType1Font carattere = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			List<String> tutte = new ArrayList<>(linee);
			tutte.add(0, titolo);
			for (int inizio = 0; inizio < tutte.size(); inizio += 50) {
				PDPage pagina = new PDPage();
				doc.addPage(pagina);
				try (PDPageContentStream testo = new PDPageContentStream(doc, pagina)) {
					testo.beginText();
					testo.setFont(carattere, 10);
					testo.setLeading(14);
					testo.newLineAtOffset(40, 750);
					for (String linea : tutte.subList(inizio, Math.min(tutte.size(), inizio + 50))) {
						testo.showText(linea);
						testo.newLine();
					}
					testo.endText();
				}
			}
			doc.save(file);
		}
	}
}
