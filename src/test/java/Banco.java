import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import serverchronos.ServerChronos;
import ztcp.RamExc;
import ztcp.UseTcp;
import ztcp.Variabili;

/**
 * Banco di prova delle finestre: un display con la finestra padre, e prima di ogni prova il server
 * sostituto nuovo (database in memoria vuoto) con l'amministratore collegato.
 */
public abstract class Banco {
	static ServerChronos server;
	private static int prove = 0;
	static Display display;
	static Shell padre;

	@BeforeAll
	static void apriDisplay() {
		display = new Display();
	}

	@AfterAll
	static void chiudiDisplay() {
		display.dispose();
	}

	@BeforeEach
	void nuovoServerEAdmin() throws Exception {
		if (padre == null || padre.isDisposed()) padre = new Shell(display);
		Variabili.setShell(padre);
		nuovoServer();
		collega("admin", "admin", "001");
	}

	static void nuovoServer() throws Exception {
		new UseTcp().closetcp();
		if (server != null) server.ferma();
		Variabili.setErrore(' ');
		String[] cfg = ServerChronos.configurazione();
		server = new ServerChronos("jdbc:h2:mem:prova" + (++prove)).avvia(cfg[0].trim(), Integer.parseInt(cfg[1].trim()));
	}

	/** lo stesso login di LoginChronos.leggiPassword */
	static void collega(String login, String password, String societa) throws RamExc {
		new UseTcp().opentcp();
		Variabili.setUtente(login);
		Variabili.setSocieta(societa);
		UseTcp.setQP('?', login, password, "tab_ps", societa);
		assertEquals(login, UseTcp.doRead("PE", padre));
	}

	/** la riga "Record numero .. di .. selezionati" di una maschera */
	static String stato(String titolo) {
		return Regia.etichette(titolo).split(" / ")[0];
	}
}
