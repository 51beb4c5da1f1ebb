/*
 * Exercises the two protocol windows against the server that Banco restarts empty for every test.
 * @BeforeEach adds the AMM and TEC structures to the PROTOCOL table of company 000. Each test then
 * fills tab_pr, either through the form or directly on the server, and drives the window with
 * Regia. Afterwards it reads tab_pr back by key to check what was saved or deleted. ANNO is the
 * current year, which is the year the assignment window reads and numbers.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dalbetor.F_Protocol;
import valretor.ProtoAssig;

public class ProtocolliTest extends Banco {
	static final String ANNO = "" + LocalDate.now().getYear();

	@BeforeEach
	void strutture() throws Exception {
		server.inserisciSeManca("tab_td", "000", "PROTOCOL", "AMM", "Amministrazione");
		server.inserisciSeManca("tab_td", "000", "PROTOCOL", "TEC", "Tecnico");
	}

	@Test
	void tabellaProtocolliInserisceTrovaScorreCambiaAnnullaECancella() throws Throwable {
		String t = "Tabella gestione protocolli";
		new Regia().passo(() -> {
			inserisci(t, "AMM", "2024", "1");
			inserisci(t, "AMM", "2024", "2");
			inserisci(t, "TEC", "2024", "1");
			inserisci(t, "AMM", "2023", "7");
			Regia.campoDopo(t, "Struttura", 1).setText("AMM");
			Regia.campoDopo(t, "Anno:", 1).setText("2024");
			Regia.premi(t, "TrovaStruttura_Anno");
			// The filter on AMM and 2024 keeps two of the four rows, and the cursor starts on the
			// first.
			assertTrue(stato(t).contains("1   di 2"), stato(t));
			Regia.premi(t, "Avanti");
			assertEquals("2", Regia.leggi(t, "Progressivo:"));
			Regia.premi(t, "Avanti");
			// Avanti on the last record stays there instead of wrapping around.
			assertTrue(stato(t).contains("2   di 2"), stato(t));
			Regia.premi(t, "TrovaTutto");
			assertTrue(stato(t).contains("1   di 4"), stato(t));
			// With no filter the AMM 2023 row comes first among the four.
			assertEquals("2023", Regia.leggi(t, "Anno:"));
			Regia.premi(t, "Indietro");
			assertTrue(stato(t).contains("1   di 4"), stato(t));
			((Combo) Regia.dopo(t, "Indietro", 0)).setText("10");
			Regia.premi(t, "Avanti");
			assertEquals("TEC", Regia.leggi(t, "Struttura"));
			((Combo) Regia.dopo(t, "Indietro", 0)).setText("2");
			Regia.premi(t, "Indietro");
			assertTrue(stato(t).contains("2   di 4"), stato(t));
			Regia.premi(t, "modifica");
			Regia.scrivi(t, "Oggetto", "scritto e annullato");
			Regia.premi(t, "Annulla");
			// Annulla brings back the stored text, which the form keeps in upper case.
			assertEquals("OGGETTO AMM", Regia.leggi(t, "Oggetto"));
			Regia.premi(t, "modifica");
			Regia.scrivi(t, "Oggetto", "cambiato");
			Regia.premi(t, "Ok");
			assertEquals("CAMBIATO", Regia.leggi(t, "Oggetto"));
			// Record 2 is AMM 2024 1, so deleting it leaves three rows; the tab_pr check after the
			// window closes confirms which row went.
			Regia.premi(t, "cancella");
			Regia.premi(t, "Ok");
			assertTrue(stato(t).contains("2   di 3"), stato(t));
			// l'anno del filtro puo' restare vuoto
			Regia.campoDopo(t, "Anno:", 1).setText("");
			Regia.premi(t, "TrovaStruttura_Anno");
			// With the year blank the search returns all three remaining rows, the TEC one
			// included.
			assertTrue(stato(t).contains("1   di 3"), stato(t));
			Regia.finestra(t).close();
		}).esegui(display, () -> new F_Protocol(display, null, null, padre, t));
		// Index 0 is pr001, the company of the row.
		assertEquals("001", server.leggiPerChiave("tab_pr", "001", "TEC", "2024", "1")[0]);
		assertEquals(null, server.leggiPerChiave("tab_pr", "001", "AMM", "2024", "1"));
	}

	@Test
	void modificaECancellaValgonoPerLaSocietaDellaRigaSuCuiSiE() throws Throwable {
		// The two rows differ only by company, so only the company of the current row tells the
		// form which one to save or delete.
		server.inserisciSeManca("tab_pr", "001", "AMM", "2024", "5", "DELLA 001", "", "X", "2024-1-31");
		server.inserisciSeManca("tab_pr", "002", "AMM", "2024", "5", "DELLA 002", "", "X", "2024-2-15");
		String t = "Tabella gestione protocolli";
		new Regia().passo(() -> {
			Regia.premi(t, "Avanti");
			assertEquals("DELLA 002", Regia.leggi(t, "Oggetto"));
			// dal 31 gennaio al 15 febbraio, senza passare per un 31 febbraio
			DateTime data = (DateTime) Regia.dopo(t, "Datainserimento", 0);
			// DateTime.getMonth counts from 0, so 2024-1-15 is the 15 February of the 002 row.
			assertEquals("2024-1-15", data.getYear() + "-" + data.getMonth() + "-" + data.getDay());
			Regia.premi(t, "modifica");
			Regia.scrivi(t, "Oggetto", "cambiato");
			Regia.premi(t, "Ok");
			assertTrue(stato(t).contains("2   di 2"), stato(t));
			assertEquals("CAMBIATO", Regia.leggi(t, "Oggetto"));
			// The delete removes only the 002 row, leaving the 001 row as the single record.
			Regia.premi(t, "cancella");
			Regia.premi(t, "Ok");
			assertTrue(stato(t).contains("1   di 1"), stato(t));
			assertEquals("DELLA 001", Regia.leggi(t, "Oggetto"));
			Regia.finestra(t).close();
		}).esegui(display, () -> new F_Protocol(display, null, null, padre, t));
	}

	private static void inserisci(String t, String struttura, String anno, String numero) {
		Regia.premi(t, "inserisci");
		Regia.scrivi(t, "Struttura", struttura);
		Regia.scrivi(t, "Anno:", anno);
		Regia.scrivi(t, "Progressivo:", numero);
		Regia.scrivi(t, "Oggetto", "oggetto " + struttura);
		Regia.scrivi(t, "Destinatario", "ufficio");
		Regia.premi(t, "Ok");
	}

	@Test
	void creazioneProtocolliMostraLUltimoECreaIlNumeroSeguente() throws Throwable {
		// Only the AMM row of the current year counts as the last one: TEC's 90 and the previous
		// year's 99 must not raise the next number.
		server.inserisciSeManca("tab_pr", "001", "AMM", ANNO, "41", "VECCHIO", "ADMIN", "X", ANNO + "-1-2");
		server.inserisciSeManca("tab_pr", "001", "TEC", ANNO, "90", "ALTRA STRUTTURA", "ADMIN", "X", ANNO + "-1-2");
		server.inserisciSeManca("tab_pr", "001", "AMM", "" + (LocalDate.now().getYear() - 1), "99", "ANNO PRIMA", "ADMIN", "X", "2000-1-1");
		String t = "Assegnazione numero Protocollo";
		new Regia().passo(() -> {
			Regia.scrivi(t, "Struttura: F5 x scelta", "AMM");
			Regia.premi(t, "LeggiUltimoProtocollo");
		}).box("Ultimo protoc. letto : AMM - " + ANNO + " - 41 - VECCHIO").passo(() -> {
			Regia.scrivi(t, " Oggetto", "nuova pratica");
			Regia.scrivi(t, "Destinatario", "comune");
			// The new number is 41 + 1 = 42, and the box shows the object in upper case.
			Regia.premi(t, "creaNewProto");
		}).box("Protocollo che hai inserto: AMM - " + ANNO + " - 42 - NUOVA PRATICA").passo(() -> Regia.premi(t, "Chiudi"))
				.esegui(display, () -> new ProtoAssig(display, null, null, padre));
		LocalDate oggi = LocalDate.now();
		// The stored row ends with the user, the recipient and today's date, written without
		// leading zeros, as getMonthValue and getDayOfMonth give them.
		assertEquals("001|AMM|" + ANNO + "|42|NUOVA PRATICA|ADMIN|COMUNE|" + ANNO + "-" + oggi.getMonthValue() + "-"
				+ oggi.getDayOfMonth(), String.join("|", server.leggiPerChiave("tab_pr", "001", "AMM", ANNO, "42")));
		// un errore del server nella lettura dell'ultimo: il messaggio, e la finestra resta aperta
		server.ferma();
		// A second window is opened after the server stops; after the error box is closed, it must
		// still respond to Chiudi.
		new Regia().passo(() -> {
			Regia.scrivi(t, "Struttura: F5 x scelta", "AMM");
			Regia.premi(t, "LeggiUltimoProtocollo");
		}).box("already closed").passo(() -> Regia.premi(t, "Chiudi"))
				.esegui(display, () -> new ProtoAssig(display, null, null, padre));
	}
}
