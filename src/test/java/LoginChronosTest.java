/*
 * Drives the login window that LoginChronos.main opens on a Display it builds itself, and checks
 * which menus each user gets after logging in. The class does not extend Banco, so each test that
 * logs in first calls Banco.nuovoServer for a fresh empty database. Regia.eseguiSulNuovoDisplay
 * then finds that display from another thread. menuDopoIlLogin is shared by the admin test and the
 * group test, which first adds a user through Gestione Password.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import dalbetor.F_LoginPass;
import ztcp.Variabili;

public class LoginChronosTest {
	static final String LOGIN = "Chronos Utility", MENU = "Coop Soc. - Chronos";

	@Test
	void laFinestraDiLoginMostraICampi() throws Throwable {
		new Regia().passo(() -> {
			assertEquals("Login / Password / Societa / __ / Esegui il login", Regia.etichette(LOGIN));
			for (String campo : new String[] { "Login", "Password", "Societa" })
				assertNotNull(Regia.campoDopo(LOGIN, campo));
			assertNotNull(Regia.controllo(Regia.finestra(LOGIN), "Connetti"));
			assertNotNull(Regia.controllo(Regia.finestra(LOGIN), "Esci"));
			// Disposing the login window lets main return, so that eseguiSulNuovoDisplay can check
			// that every step ran.
			Regia.finestra(LOGIN).dispose();
		}).eseguiSulNuovoDisplay(() -> LoginChronos.main(new String[0]));
	}

	private static void connetti(String login, String password) {
		Regia.scrivi(LOGIN, "Login", login);
		Regia.scrivi(LOGIN, "Password", password);
		Regia.scrivi(LOGIN, "Societa", "001");
		Regia.premi(LOGIN, "Connetti");
	}

	/** entra da LoginChronos e torna le voci della barra dei menu */
	static List<String> menuDopoIlLogin(String login, String password) throws Throwable {
		List<String> voci = new ArrayList<>();
		// The menu window appears only after the server answers the login, so attendi is repeated
		// on each 50 ms round until it exists; disposing it afterwards lets main return.
		new Regia().passo(() -> connetti(login, password)).attendi(() -> Regia.finestra(MENU) != null).passo(() -> {
			for (MenuItem voce : Regia.finestra(MENU).getMenuBar().getItems()) voci.add(voce.getText());
			Regia.finestra(MENU).dispose();
		}).eseguiSulNuovoDisplay(() -> LoginChronos.main(new String[0]));
		return voci;
	}

	@Test
	void lAmministratoreEntraEVedeTuttiIMenu() throws Throwable {
		Banco.nuovoServer();
		assertEquals(List.of("Base", "Gest Sistema", "Tabelle", "Stampa", "Procedure"), menuDopoIlLogin("admin", "admin"));
	}

	@Test
	void unaPasswordSbagliataDiceLoginErrato() throws Throwable {
		Banco.nuovoServer();
		new Regia().passo(() -> {
			connetti("admin", "sbagliata");
			// The greedy ".* / " removes everything up to the last separator, leaving only the
			// last label, which a failed login sets to the error text.
			assertEquals("Login Errato", Regia.etichette(LOGIN).replaceAll(".* / ", ""));
			Regia.finestra(LOGIN).dispose();
		}).eseguiSulNuovoDisplay(() -> LoginChronos.main(new String[0]));
	}

	@Test
	void gestPasswordAggiungeUnUtenteDelGruppo003CheVedeSoloBaseEProcedure() throws Throwable {
		Banco.nuovoServer();
		Banco.server.inserisciSeManca("tab_td", "000", "GRUPPI", "003", "Procedure");
		// The Gestione Password form needs a parent shell and a connected session, so this test
		// sets them up here, as Banco's @BeforeEach would, on a display it owns.
		Display display = new Display();
		Shell padre = new Shell(display);
		Variabili.setShell(padre);
		Banco.collega("admin", "admin", "001");
		String t = "Gestione Password";
		new Regia().passo(() -> {
			Regia.premi(t, "inserisci");
			Regia.scrivi(t, "Societa", "001");
			Regia.scrivi(t, "Login", "Mario");
			Regia.scrivi(t, "Password", "Segreta1");
			Regia.scrivi(t, "Gruppo x permessi", "003");
			Regia.premi(t, "Ok");
			Regia.campoDopo(t, "TrovaLogin").setText("mar");
			Regia.premi(t, "TrovaLogin");
			// A lowercase partial text finds the new login, which reads back in lowercase.
			assertEquals("mario", Regia.leggi(t, "Login"));
			Regia.finestra(t).close();
		}).esegui(display, () -> new F_LoginPass(display, null, null, padre, t));
		// This display must be gone before menuDopoIlLogin, because LoginChronos.main creates its
		// own Display on this same thread.
		display.dispose();
		assertEquals(List.of("Base", "Procedure"), menuDopoIlLogin("mario", "Segreta1"));
	}
}
