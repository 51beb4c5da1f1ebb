/*
 * Drives the table windows: system table headers, system table codes, the F5 code lookup of the
 * protocol assignment window, and the company record. Each test starts from Banco's empty
 * database, with admin connected on company 001. It uses Regia to fill fields and press buttons.
 * Where it matters, it reads rows back from the server by key to check what the form saved or
 * deleted.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

import dalbetor.F_Anagrsoci;
import dalbetor.F_NomiTabelle;
import dalbetor.F_TabSistema;
import valretor.ProtoAssig;
import ztcp.UseTcp;

public class TabelleTest extends Banco {

	@Test
	void testateTabelleInserisceTrovaCambiaECancella() throws Throwable {
		String t = "Gestione Testate Tabelle";
		new Regia().passo(() -> {
			// The form opens on the empty table, shown as 0 of 0.
			assertTrue(stato(t).contains("0   di 0"));
			inserisci(t, "GRUPPI", "Gruppi");
			inserisci(t, "PROTOCOL", "Strutture");
			assertTrue(stato(t).contains("2   di 2"), stato(t));
			Regia.campoDopo(t, "TrovaTab").setText("gru");
			// A lowercase partial text is enough for TrovaTab to find GRUPPI, the only match.
			Regia.premi(t, "TrovaTab");
			assertEquals("GRUPPI", Regia.leggi(t, "Nome Tabella"));
			assertTrue(stato(t).contains("1   di 1"), stato(t));
			Regia.premi(t, "modifica");
			Regia.scrivi(t, "Descrizione codice", "Gruppi permessi");
			Regia.premi(t, "Ok");
			Regia.premi(t, "TrovaTutto");
			assertTrue(stato(t).contains("1   di 2"), stato(t));
			// After modifica the description reads back in upper case.
			assertEquals("GRUPPI PERMESSI", Regia.leggi(t, "Descrizione codice"));
			Regia.campoDopo(t, "CambiaKeySoci").setText("001");
			// The headers were saved under company 000, so switching the key to 001 finds none;
			// switching back reloads both before the delete.
			Regia.premi(t, "CambiaKeySoci");
			assertTrue(stato(t).contains("0   di 0"), stato(t));
			Regia.campoDopo(t, "CambiaKeySoci").setText("000");
			Regia.premi(t, "CambiaKeySoci");
			Regia.premi(t, "cancella");
			Regia.premi(t, "Ok");
			// Deleting GRUPPI, record 1 of 2, leaves only PROTOCOL.
			assertTrue(stato(t).contains("1   di 1"), stato(t));
			assertEquals("PROTOCOL", Regia.leggi(t, "Nome Tabella"));
			// una chiave doppia: il server risponde con l'errore e la maschera resta aperta
			inserisci(t, "PROTOCOL", "doppio");
		}).box("primary key violation").passo(() -> {
			Regia.premi(t, "Annulla");
			// Annulla drops the rejected insert and shows the stored PROTOCOL description again.
			assertEquals("STRUTTURE", Regia.leggi(t, "Descrizione codice"));
			Regia.finestra(t).close();
		}).esegui(display, () -> new F_NomiTabelle(display, null, null, padre, t));
	}

	private static void inserisci(String t, String nome, String descrizione) {
		Regia.premi(t, "inserisci");
		Regia.scrivi(t, "Nome Tabella", nome);
		Regia.scrivi(t, "Descrizione codice", descrizione);
		Regia.premi(t, "Ok");
	}

	@Test
	void tabelleSistemaInserisceTrovaCambiaECancellaICodici() throws Throwable {
		server.inserisciSeManca("tab_tt", "000", "GRUPPI", "Gruppi");
		String t = "Gestione tabelle sistema";
		new Regia().passo(() -> {
			assertTrue(stato(t).contains("0   di 0"));
			for (String codice : new String[] { "001", "002" }) {
				Regia.premi(t, "inserisci");
				Regia.scrivi(t, "Nome Tabella", "GRUPPI");
				Regia.scrivi(t, "Codice Tabella", codice);
				Regia.scrivi(t, "Descrizione codice", "Gruppo " + codice);
				Regia.premi(t, "Ok");
			}
			Regia.campoDopo(t, "TrovaTab").setText("GRUPPI");
			Regia.premi(t, "TrovaTab");
			assertTrue(stato(t).contains("1   di 2"), stato(t));
			Regia.premi(t, "Avanti");
			// Avanti moves to 002, so the following delete removes 002 and the server keeps only
			// 001.
			assertEquals("002", Regia.leggi(t, "Codice Tabella"));
			Regia.premi(t, "modifica");
			Regia.scrivi(t, "Descrizione codice", "Solo procedure");
			Regia.premi(t, "Ok");
			Regia.premi(t, "cancella");
			Regia.premi(t, "Ok");
			assertTrue(stato(t).contains("1   di 1"), stato(t));
			Regia.finestra(t).close();
		}).esegui(display, () -> new F_TabSistema(display, null, null, padre, t));
		// Index 3 is td004; this form stores the description exactly as typed, not in upper case.
		assertEquals("Gruppo 001", server.leggiPerChiave("tab_td", "000", "GRUPPI", "001")[3]);
		assertEquals(null, server.leggiPerChiave("tab_td", "000", "GRUPPI", "002"));
	}

	@Test
	void f5ApreLaDecodificaCheSfogliaECompilaIlCampo() throws Throwable {
		// The format S%02d pads to two digits, so text order matches number order from S01 to S25.
		for (int i = 1; i <= 25; i++) server.inserisciSeManca("tab_td", "000", "PROTOCOL", String.format("S%02d", i), "Struttura " + i);
		String t = "Assegnazione numero Protocollo", d = "Decodifica contenuto tabella : 000 PROTOCOL";
		new Regia().passo(() -> f5(t)).attendi(() -> Regia.finestra(d) != null).passo(() -> {
			Table tabella = (Table) Regia.finestra(d).getChildren()[0];
			// The lookup shows at most 20 codes per page.
			assertEquals(20, tabella.getItemCount());
			Regia.premi(d, "Avanti");
			// The next page starts again from the last code shown, so it runs from S20 to S25.
			assertArrayEquals(new String[] { "S20", "S25" }, estremi(tabella));
			Regia.premi(d, "Indietro");
			assertArrayEquals(new String[] { "S01", "S20" }, estremi(tabella));
			Regia.campoDopo(d, "Avanti").setText("S10");
			Regia.premi(d, "Cerca Codice");
			// Searching from S10 lists S10 to S25, which is 16 codes and fewer than a page.
			assertArrayEquals(new String[] { "S10", "S25" }, estremi(tabella));
			// Row 2 of that list is S12 (S10, S11, S12); double-clicking it closes the lookup and
			// copies the code into the field.
			tabella.setSelection(2);
			tabella.notifyListeners(SWT.MouseDoubleClick, new Event());
		}).passo(() -> {
			assertEquals(null, Regia.finestra(d));
			assertEquals("S12", Regia.leggi(t, "Struttura: F5 x scelta"));
			// senza collegamento la prima lettura da' un errore grave e la decodifica si chiude
			new UseTcp().closetcp();
			// With the connection closed, two boxes come one after the other: the stream error
			// first, then the fatal one.
			f5(t);
		}).box("null output stream").box("Errore grave").passo(() -> {
			assertEquals(null, Regia.finestra(d));
			Regia.premi(t, "Chiudi");
		}).esegui(display, () -> new ProtoAssig(display, null, null, padre));
	}

	private static void f5(String t) {
		Event f5 = new Event();
		f5.keyCode = SWT.F5;
		// F5 reaches the field as a KeyDown event with keyCode set.
		Regia.campoDopo(t, "Struttura: F5 x scelta").notifyListeners(SWT.KeyDown, f5);
	}

	private static String[] estremi(Table tabella) {
		return new String[] { tabella.getItem(0).getText(), tabella.getItem(tabella.getItemCount() - 1).getText() };
	}

	@Test
	void anagraficaSocietaMostraECambiaLaSocieta() throws Throwable {
		// una societa' che non e' la prima per chiave, con un suo utente
		server.inserisciSocieta("002");
		// This user of company 002 is in group 001; logging in as that user makes 002 the session
		// company.
		server.inserisciSeManca("tab_ps", "002", "capo", "capo", "001", "");
		collega("capo", "capo", "002");
		String[] prima = server.leggiPerChiave("tab_sf", "001");
		String t = "Anagrafica societa";
		String[] etichette = { "Nome Azienda: ", "Via: ", "Civico: ", "Citta: ", "Cap: ", "Provincia: ", "P.Iva: ",
				"C.f.: ", "Telefono: ", "Fax: ", "Cellulare: ", "Libero: " };
		new Regia().passo(() -> {
			// The form shows only the session company, so it reads 1 of 1.
			assertTrue(stato(t).contains("1   di 1"), stato(t));
			Regia.premi(t, "modifica");
			for (String e : etichette) Regia.scrivi(t, e, "1");
			Regia.scrivi(t, "Nome Azienda: ", "Coop Chronos");
			Regia.premi(t, "Ok");
			assertEquals("COOP CHRONOS", Regia.leggi(t, "Nome Azienda: "));
			Regia.finestra(t).close();
		}).esegui(display, () -> new F_Anagrsoci(display, null, null, padre, t));
		// Index 1 is the company name; the 001 row must stay unchanged in every field.
		assertEquals("COOP CHRONOS", server.leggiPerChiave("tab_sf", "002")[1]);
		assertArrayEquals(prima, server.leggiPerChiave("tab_sf", "001"));
	}
}
