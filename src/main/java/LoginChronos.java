/*
 * Shows a small SWT login window for a TCP-backed program and decides whether the user may go on
 * to the main menu. init builds the shell, publishes it and a set of colours through the static
 * Variabili holder, lays out the fields and then runs the event loop until the shell is disposed.
 * Both buttons route through widgetSelected: Esci shuts everything down, and Connetti runs
 * leggiPassword. leggiPassword opens a connection, sends the credentials and compares the reply
 * with the user name. On a match it hides the window and opens MenuChronos; otherwise it reports
 * the failure and closes the connection.
 */
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import ztcp.RamExc;
import ztcp.UseTcp;
import ztcp.Variabili;

public class LoginChronos implements SelectionListener {
	private static Color sfondoErrore = null;
	private static Color sfondoNormale = null;
	private Display display = null;
	private Shell shell = null;
	private Image shellIcon;
	private MessageBox messaggio = null;
	private Button loginButt = null;
	private Button esciButt = null;
	private Text login = null;
	private Text password = null;
	private Text societa = null;
	private Label descrizErrLog = null;
	/**
	 * Counts presses of Connetti; it is never reset, so it holds across failed attempts.
	 */
	private int tentativi_psw = 0;
	/**
	 * Instance used only to open and close the connection; the queries themselves go through
	 * static UseTcp methods.
	 */
	private UseTcp tcputil = new UseTcp();
	// class loader principale

	private ClassLoader classLoader = this.getClass().getClassLoader();

	public void widgetDefaultSelected(SelectionEvent evt) {
	}

	/**
	 * Runs the chosen action first and then checks the shared error flag, so a grave error raised
	 * during that action still ends the program.
	 */
	public void widgetSelected(SelectionEvent evt) {
		if (evt.getSource().equals(esciButt))
			chiudi();
		if (evt.getSource().equals(loginButt))
			leggiPassword();
		// esco se viene generato un errore grave
		if (Variabili.getErrore() == 'A')
			chiudi();
	}

	// -----------------------------------------------
	// inizializzazione
	// -----------------------------------------------
	private void init() {

		display = new Display();
		// Created before messaggio() is called and before any widget, since both use this shell as
		// their parent.
		shell = new Shell(display, SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.RESIZE);
		Variabili.setShell(shell);
		shell.setText("Chronos Utility");
		// Metto l'icona generale
		try (InputStream icona = LoginChronos.class.getResourceAsStream("/zzimages/cliente_amico.ico")) {
			shellIcon = new Image(display, icona);
		} catch (IOException chiusura) {}
		shell.setImage(shellIcon);

		// disabilito la chiusura della pagina tramite X in alto a destra
		shell.addListener(SWT.Close, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Vetoes every close request sent to the shell, so the title-bar X does nothing
				// and the window must be left through Esci or the login flow.
				event.doit = false;

			}
		});

		GridLayout layout = new GridLayout();
		// Three columns: each row below is a label spanning 1 plus a field spanning 2, and the
		// message label spans all 3.
		layout.numColumns = 3;
		shell.setLayout(layout);

		// Layout e altro
		GridData layoutEtichetta = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		layoutEtichetta.horizontalSpan = 1;
		layoutEtichetta.verticalAlignment = GridData.FILL;
		layoutEtichetta.grabExcessVerticalSpace = true;
		layoutEtichetta.horizontalAlignment = GridData.FILL;
		layoutEtichetta.grabExcessHorizontalSpace = true;

		GridData layoutEtichettaDoppia = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		layoutEtichettaDoppia.horizontalSpan = 1;
		layoutEtichettaDoppia.verticalAlignment = GridData.FILL;
		layoutEtichettaDoppia.verticalSpan = 2;
		layoutEtichettaDoppia.grabExcessVerticalSpace = true;
		layoutEtichettaDoppia.horizontalAlignment = GridData.FILL;
		layoutEtichettaDoppia.grabExcessHorizontalSpace = true;

		GridData layoutCampo = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		layoutCampo.horizontalSpan = 2;
		layoutCampo.verticalAlignment = GridData.FILL;
		layoutCampo.grabExcessVerticalSpace = true;
		layoutCampo.horizontalAlignment = GridData.FILL;
		layoutCampo.grabExcessHorizontalSpace = true;

		GridData layoutMessaggio = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		layoutMessaggio.horizontalSpan = 3;
		layoutMessaggio.verticalAlignment = GridData.FILL;
		layoutMessaggio.grabExcessVerticalSpace = true;
		layoutMessaggio.horizontalAlignment = GridData.FILL;
		layoutMessaggio.grabExcessHorizontalSpace = true;

		GridData layoutSpan4 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		layoutSpan4.horizontalSpan = 4;
		layoutSpan4.verticalAlignment = GridData.FILL;
		layoutSpan4.grabExcessVerticalSpace = true;
		layoutSpan4.horizontalAlignment = GridData.FILL;
		layoutSpan4.grabExcessHorizontalSpace = true;

		GridData layoutSpan5 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		layoutSpan5.horizontalSpan = 5;
		layoutSpan5.verticalAlignment = GridData.FILL;
		layoutSpan5.grabExcessVerticalSpace = true;
		layoutSpan5.horizontalAlignment = GridData.FILL;
		layoutSpan5.grabExcessHorizontalSpace = true;

		GridData layoutSpan6 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		layoutSpan6.horizontalSpan = 6;
		layoutSpan6.verticalAlignment = GridData.FILL;
		layoutSpan6.grabExcessVerticalSpace = true;
		layoutSpan6.horizontalAlignment = GridData.FILL;
		layoutSpan6.grabExcessHorizontalSpace = true;

		GridData layoutSpan8 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		layoutSpan8.horizontalSpan = 8;
		layoutSpan8.verticalAlignment = GridData.FILL;
		layoutSpan8.grabExcessVerticalSpace = true;
		layoutSpan8.horizontalAlignment = GridData.FILL;
		layoutSpan8.grabExcessHorizontalSpace = true;

		GridData layoutSpan8Doppia = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		layoutSpan8Doppia.horizontalSpan = 8;
		layoutSpan8Doppia.verticalAlignment = GridData.FILL;
		layoutSpan8Doppia.verticalSpan = 2;
		layoutSpan8Doppia.grabExcessVerticalSpace = true;
		layoutSpan8Doppia.horizontalAlignment = GridData.FILL;
		layoutSpan8Doppia.grabExcessHorizontalSpace = true;

		GridData layoutSpan6Doppia = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		layoutSpan6Doppia.horizontalSpan = 6;
		layoutSpan6Doppia.verticalAlignment = GridData.FILL;
		layoutSpan6Doppia.verticalSpan = 2;
		layoutSpan6Doppia.grabExcessVerticalSpace = true;
		layoutSpan6Doppia.horizontalAlignment = GridData.FILL;
		layoutSpan6Doppia.grabExcessHorizontalSpace = true;

		// inizializzo il messaggio
		messaggio();
		// sfondo Errore
		Variabili.setSfondoErrore(shell.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
		// sfondo Normale
		Variabili.setSfondoNorm(new Color(display, 255, 255, 255));
		// colore bianco
		Variabili.setColoreBianco(new Color(display, 255, 255, 255));
		// colore nero
		Variabili.setColoreNero(new Color(display, 1, 1, 1));

		// metto anche i verde chiave
		Variabili.setColoreVerdeChiave(new Color(display, 112, 254, 91));
		// colore viola per la grafica
		Variabili.setColoreViola(new Color(display, 100, 145, 200));

		// metto le label login, password e societa
		// Only the first label and the first field use layoutEtichetta and layoutCampo; the other
		// controls get equal layout data of their own, since SWT forbids sharing one.
		Label etichettaLogin = new Label(shell, SWT.CENTER | SWT.BORDER);
		etichettaLogin.setText("Login");
		etichettaLogin.setLayoutData(layoutEtichetta);
		login = new Text(shell, SWT.LEFT);
		login.setMessage("login");
		// Input limits are 5 characters for login, 8 for password and 3 for the company code.
		login.setTextLimit(5);
		login.setLayoutData(layoutCampo);
		Label etichettaPassword = new Label(shell, SWT.CENTER | SWT.BORDER);
		etichettaPassword.setText("Password");
		etichettaPassword.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		password = new Text(shell, SWT.LEFT);
		password.setMessage("password");
		password.setTextLimit(8);
		password.setEchoChar('*');
		password.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		Label etichettaSocieta = new Label(shell, SWT.CENTER | SWT.BORDER);
		etichettaSocieta.setText("Societa");
		etichettaSocieta.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		societa = new Text(shell, SWT.LEFT);
		societa.setMessage("societa");
		societa.setTextLimit(3);
		societa.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		// mostro i pulsanti per l' accesso

		loginButt = new Button(shell, SWT.PUSH);
		loginButt.setText("Connetti");
		loginButt.addSelectionListener(this);
		loginButt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		Label etichettaSpazio = new Label(shell, SWT.CENTER | SWT.BORDER);
		etichettaSpazio.setText("__");
		etichettaSpazio.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		esciButt = new Button(shell, SWT.PUSH);
		esciButt.setText("Esci");
		esciButt.addSelectionListener(this);
		esciButt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// desc errato login
		descrizErrLog = new Label(shell, SWT.CENTER | SWT.BORDER);
		descrizErrLog.setText("Esegui il login");
		descrizErrLog.setLayoutData(layoutMessaggio);
		// Sets the size after opening, so the window appears and is then resized to 300 by 200
		// pixels.
		shell.open();
		shell.setSize(300, 200);

		// Event Loop
		// ================================================================
		while (!shell.isDisposed()) {
			// Sleeps whenever there is no pending event; the loop exits only once the shell is
			// disposed, after which the display is released.
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
		// ================================================================
	}

	// -----------------------------------------------
	// main
	// -----------------------------------------------
	public static void main(String[] argv) {
		LoginChronos schermata = new LoginChronos();
		schermata.init();
	}

	// -----------------------------------------------
	// leggi password
	// -----------------------------------------------
	private void leggiPassword() {
		int accesso = 0;
		try {
			// The counter is raised before the check, so the third press exits at once. Only the
			// first two presses ever reach the server.
			tentativi_psw++;
			if (tentativi_psw == 3) {
				shell.close();
				messaggio.setText("Errore");
				messaggio.setMessage("Superati i 3 tentativi consentiti per accedere al programma!");
				messaggio.open();
				System.exit(0);
			}
			// A connection is opened on every attempt, and a failed attempt closes it again
			// through chiudiTCP.
			tcputil.opentcp();
			// The user name is trimmed and lower-cased, so both the reply comparison and the admin
			// test ignore case; the password keeps its case.
			String utente = login.getText().trim().toLowerCase();
			String psw = password.getText().trim();
			String sigla = societa.getText().trim();
			// metto nelle variabili di collegamento l' utente che intende accedere
			Variabili.setUtente(utente);
			// Stored in the shared holder before the query so that later steps, including
			// chiudiTCP, can read the current user and company.
			Variabili.setSocieta(sigla);
			UseTcp.setQP('?', utente, psw, "tab_ps", sigla);
			// controllo il login
			if (UseTcp.doRead("PE", Variabili.getShell()).equals(utente)) {
				accesso = 1;
			}

		}catch (RamExc caduta) {
			// An error of family 'A' ends the program through chiudi. Any other family only shows
			// the message, after which accesso is still 0 and the attempt is treated as a wrong
			// login.
			if (caduta.getFamErr() == 'A') {				
				messaggio.setMessage("Errore grave");
				messaggio.setText(caduta.getMessaggio());
				messaggio.open();
				chiudi();
			} else {
				messaggio.setMessage("Errore grave");
				messaggio.setText(caduta.getMessaggio());
				messaggio.open();
			}
		}
		// controllo se sono entrato
		if (accesso != 0) {

			if (login.getText().trim().toLowerCase().equals("admin")) {
				// do il menu per l' amministratore
				shell.setVisible(false);
				// The login shell is hidden rather than disposed, so the event loop in init keeps
				// running and dispatching events for the menu.
				new MenuChronos(display, sfondoErrore, sfondoNormale, shell, "Anagrafica clienti");
			} else {

				// do il menu per l' utente normale
				shell.setVisible(false);
				new MenuChronos(display, sfondoErrore, sfondoNormale, shell, "Anagrafica clienti");
			}
		} else {
			descrizErrLog.setText("Login Errato");
			// Closes the connection opened for this attempt, so the next press opens a new one.
			chiudiTCP();
		}
	}

	// -----------------------------------------------
	// messaggio
	// creo il messaggio
	// -----------------------------------------------
	public MessageBox messaggio() {
		// Created lazily and only once; init calls this right after the shell exists, so
		// leggiPassword can rely on the field being set.
		if (messaggio == null) {
			messaggio = new MessageBox(shell);
			messaggio.setText("Attenzione!!!");
		}
		return messaggio;
	}

	// -----------------------------------------------
	// chiudi
	// -----------------------------------------------
	private void chiudi() {
		// The connection is released before the window closes, and the process exits whatever the
		// outcome.
		chiudiTCP();
		shell.close();
		System.exit(0);
	}
	// -----------------------------------------------
	// chiudi TCP
	// -----------------------------------------------
	private void chiudiTCP() {
		try {
			// Sends a request for the current user before closing; any RamExc is swallowed, so a
			// failure here never stops the shutdown or a retry.
			UseTcp.setQU('?', Variabili.getUtente());
			tcputil.closetcp();
		}  catch (RamExc descErrore) {
			//chiudo in ogni caso senza distinzione
		}
	}
}
