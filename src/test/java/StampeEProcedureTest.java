/*
 * Checks the print and creation programs that the windows launch on the server with the L request,
 * then reads back what the server wrote. @TempDir gives each test its own outbox, passed on
 * through the chronos.outbox property. A print that is sent therefore appears as a file in a
 * folder named after the mail address. The two @BeforeEach methods add the AMM structure, its
 * PROTOCOL header and four tab_pr rows that only partly match the filters. The counts in the boxes
 * then show which rows a program kept.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dalbetor.F_TabSistema;
import lannonex.Stampa_ProtoPdf;
import lannonex.Stampa_ProtoXls;
import lannonex.Stampa_Table;
import valretor.CreaParamSoci;
import valretor.CreaTabelleSistema;
import ztcp.UseTcp;
import ztcp.Xutil;

public class StampeEProcedureTest extends Banco {
	@TempDir
	Path posta;

	@BeforeEach
	void cartellaDiPosta() throws Exception {
		// This is set before every test, because Programmi.file reads the property on each print
		// and the temporary folder changes from test to test.
		System.setProperty("chronos.outbox", posta.toString());
		server.inserisciSeManca("tab_td", "000", "PROTOCOL", "AMM", "Amministrazione");
		server.inserisciSeManca("tab_tt", "000", "PROTOCOL", "Strutture");
	}

	@Test
	void creazTabelleCreaLeTabelleComuniCheLeMaschereMostrano() throws Throwable {
		String t = "Creaz parametri per New societa";
		// cretable tries five rows. The PROTOCOL header is already there from @BeforeEach, so 4
		// rows are added and 1 is found present.
		new Regia().passo(() -> Regia.premi(t, "Ok")).box("aggiunte 4 righe, gia presenti 1")
				.passo(() -> Regia.premi(t, "Chiudi"))
				.esegui(display, () -> new CreaTabelleSistema(display, null, null, padre, t));
		String s = "Gestione tabelle sistema";
		new Regia().passo(() -> {
			Regia.campoDopo(s, "TrovaTab").setText("GRUPPI");
			Regia.premi(s, "TrovaTab");
			// These are the three GRUPPI codes 001, 002 and 003 just created; the first one shows
			// the description of 001 as it was written.
			assertTrue(stato(s).contains("1   di 3"), stato(s));
			assertEquals("Gest Sistema, Tabelle, Stampa, Procedure", Regia.leggi(s, "Descrizione codice"));
			Regia.finestra(s).close();
		}).esegui(display, () -> new F_TabSistema(display, null, null, padre, s));
	}

	@Test
	void creazParamSociCopiaLeTabelleComuniNellaSocietaNuova() throws Throwable {
		server.inserisciSeManca("tab_td", "000", "GRUPPI", "003", "Procedure");
		String t = "Creaz parametri per New societa";
		new Regia().passo(() -> {
			// creparam copies each 000 header and code under 002: the PROTOCOL header, plus the
			// codes PROTOCOL AMM and GRUPPI 003 (the latter added above), hence 1 and 2.
			Regia.campoDopo(t, "Inserire codice numerico").setText("002");
			Regia.premi(t, "Ok");
		}).box("Societa 002: aggiunte anagrafica 1, testate tabelle 1, codici tabelle 2")
				.passo(() -> Regia.premi(t, "Chiudi"))
				.esegui(display, () -> new CreaParamSoci(display, null, null, padre, t));
		assertNotNull(server.leggiPerChiave("tab_sf", "002"));
		// la domanda seguente della sessione ha la sua risposta, non quella della L
		UseTcp.setQReadTable('?', "004", "tab_td", 1, 0, " where td001 = '002' order by td003", "");
		// In td003 order, code 003 sorts before AMM, so the first row returned is the copied
		// GRUPPI 003 of company 002.
		assertEquals("1|2|002|GRUPPI|003|Procedure", String.join("|", Xutil.fromPipedToArray(UseTcp.doRead("RE", padre))));
	}

	@BeforeEach
	void protocolli() throws Exception {
		// Only the first two rows match company 001, AMM and 2025, since one row is of 2024 and
		// one of company 002. They are inserted out of order, so the prints must sort them by
		// number.
		server.inserisciSeManca("tab_pr", "001", "AMM", "2025", "2", "SECONDO", "ADMIN", "COMUNE", "2025-3-4");
		server.inserisciSeManca("tab_pr", "001", "AMM", "2025", "1", "PRIMO", "ADMIN", "REGIONE", "2025-1-2");
		server.inserisciSeManca("tab_pr", "001", "AMM", "2024", "9", "ANNO PRIMA", "ADMIN", "X", "2024-1-2");
		server.inserisciSeManca("tab_pr", "002", "AMM", "2025", "3", "ALTRA SOCIETA", "ADMIN", "X", "2025-1-2");
	}

	/** compila struttura, anno e posta: senza anno la maschera rifiuta e non manda niente */
	private Regia stampaProtocolli(String t) {
		return new Regia().passo(() -> {
			Regia.scrivi(t, "Struttura", "AMM");
			Regia.scrivi(t, "Indirizzo Mail", "uff@coop.it");
			Regia.premi(t, "Ok");
			assertNotNull(Regia.finestra(t));
			// The first Ok, without a year, must leave the window open and the outbox empty.
			assertEquals(0, posta.toFile().list().length, "spedito senza anno");
			Regia.scrivi(t, "Anno:", "2025");
			Regia.premi(t, "Ok");
		}).box("Inviati a uff@coop.it 2 protocolli");
	}

	@Test
	void stampaProtocolliPdfManda2Protocolli() throws Throwable {
		String t = "Stampa protocolli PDF";
		stampaProtocolli(t).esegui(display, () -> new Stampa_ProtoPdf(display, null, null, padre, t));
		// Each PDF line holds the number, date, object, recipient and user columns of tab_pr,
		// joined by three spaces that testoPdf collapses to one.
		assertEquals(List.of("Protocolli AMM 2025: Numero, Data, Oggetto, Destinatario, Utente",
				"1 2025-1-2 PRIMO REGIONE ADMIN", "2 2025-3-4 SECONDO COMUNE ADMIN"),
				testoPdf(new File(posta.toFile(), "uff@coop.it/protocolli_AMM_2025.pdf")));
	}

	@Test
	void stampaProtocolliXlsManda2Protocolli() throws Throwable {
		String t = "Stampa protocolli XLS";
		stampaProtocolli(t).esegui(display, () -> new Stampa_ProtoXls(display, null, null, padre, t));
		List<String> righe = new ArrayList<>();
		// The sheet holds the header row followed by the two rows; reading five string cells per
		// row builds one line ending in ';' for each.
		try (HSSFWorkbook xls = new HSSFWorkbook(new java.io.FileInputStream(new File(posta.toFile(), "uff@coop.it/protocolli_AMM_2025.xls")))) {
			for (Row r : xls.getSheetAt(0)) {
				String riga = "";
				for (int c = 0; c < 5; c++) riga += r.getCell(c).getStringCellValue() + ";";
				righe.add(riga);
			}
		}
		assertEquals(List.of("Numero;Data;Oggetto;Destinatario;Utente;", "1;2025-1-2;PRIMO;REGIONE;ADMIN;",
				"2;2025-3-4;SECONDO;COMUNE;ADMIN;"), righe);
	}

	@Test
	void stampaTabelleMandaICodiciDellaTabella() throws Throwable {
		// Only GRUPPI codes are printed, for every company, so the PROTOCOL AMM code from
		// @BeforeEach stays out and the count is 2.
		server.inserisciSeManca("tab_tt", "000", "GRUPPI", "Gruppi");
		server.inserisciSeManca("tab_td", "000", "GRUPPI", "001", "Tutto");
		server.inserisciSeManca("tab_td", "000", "GRUPPI", "003", "Procedure");
		String t = "Stampa tabelle";
		new Regia().passo(() -> {
			Regia.scrivi(t, "Tabella", "GRUPPI");
			Regia.premi(t, "Ok");
			// Without a mail address the first Ok sends nothing.
			assertEquals(0, posta.toFile().list().length, "spedito senza posta");
			Regia.scrivi(t, "Indirizzo Mail", "capo@coop.it");
			Regia.premi(t, "Ok");
		}).box("Inviati a capo@coop.it 2 codici").esegui(display, () -> new Stampa_Table(display, null, null, padre, t));
		assertEquals(List.of("Tabella GRUPPI: Societa, Codice, Descrizione", "000 001 Tutto", "000 003 Procedure"),
				testoPdf(new File(posta.toFile(), "capo@coop.it/tabella_GRUPPI.pdf")));
	}

	private static List<String> testoPdf(File file) throws Exception {
		try (PDDocument doc = Loader.loadPDF(file)) {
			// Runs of spaces and tabs become a single space and the text is split on any line
			// break, giving one entry per printed line.
			return List.of(new PDFTextStripper().getText(doc).trim().replaceAll("[ \\t]+", " ").split("\\R"));
		}
	}
}
