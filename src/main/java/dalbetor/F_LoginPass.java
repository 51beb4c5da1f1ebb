/*
 * Edits user accounts whose table name is tab_ps: a company code and a five-character login form
 * the key, and password, permission group and mail are the data. initDati builds the five fields,
 * and initFiltri adds two buttons and a search box. selectionListnerFiglio registers the given
 * Padre as listener on both buttons, and azioniFiltriwidgetSelected tells the clicks apart by
 * event source. Key and data fields lock separately through sbloccabloccaChiavi and
 * sbloccabloccaCampi. prenditesto_chiavi and prenditesto rebuild the pipe-separated key and the
 * full record.
 */
package dalbetor;

import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import nortaren.CampoTesto;

import dorlano.Padre;

import ztcp.RamExc;
import ztcp.UseTcp;
import ztcp.Xutil;

public class F_LoginPass extends Padre {

	// File CONTIENE LOGIN E PASSWORD

	private CampoTesto societaKey = null;
	private CampoTesto login = null;
	private CampoTesto password = null;
	private CampoTesto gruppopermessi = null;
	private CampoTesto mailute = null;

	private Button ricercaLogin = null;
	private Button trovaTutti = null;
	private Text ricercaLoginda = null;
	

	/**
	 * Never assigned in this class, so the search button passes null to ricercaPerLogin, which
	 * does not read its Statement argument.
	 */
	private Statement localSTMT = null;
	private String nomeTable = "";
	private Shell shell ;

	public F_LoginPass(Display display, Color colorebordo, Color colorebase, Shell shell, String titolo) {
		super(display, colorebordo, colorebase, shell, titolo);
		this.shell = shell;
	}

	public String getNomeTable() {
		nomeTable = "tab_ps";
		return nomeTable;
	}

	public boolean eseguiprimalettura() {
		return true;
	}

	public String setChiavePipata() {
		return "";
	}
	
	
	public String setWherePrimaLettura() {

		// ricercaPerLogin repeats this same ps001 lower bound, so searches stay within it.
		return " where ps001 >= '000' ";
	}

	public int tipoTabella() {
		return 2;
	}


	public void initDati(Shell shell) {

		GridLayout gl = new GridLayout();
		gl.numColumns = 6;
		gl.makeColumnsEqualWidth = true;
		
		
		
		getPaneCampi().setLayout(gl);
		
		// char flag, boolean enable, boolean multi, int lunghezza, String descrizlabel
		societaKey = new CampoTesto(getPaneCampi(), 'N', false, false, 3,
				"Societa");

		societaKey.getDescrizLabel().setLayoutData(gridDataSpanH2);
		societaKey.setLayoutData(gridDataSpanH4);

		// char flag, boolean enable, boolean multi, int lunghezza, String descr
		login = new CampoTesto(getPaneCampi(), '*', false, false,
				5, "Login");
		
		
		login.getDescrizLabel().setLayoutData(gridDataSpanH2);
		login.setLayoutData(gridDataSpanH4);

		
		password = new CampoTesto(getPaneCampi(), '*', false, false, 8,
				"Password");

		password.getDescrizLabel().setLayoutData(gridDataSpanH2);
		password.setLayoutData(gridDataSpanH4);

		gruppopermessi = new CampoTesto(getPaneCampi(), 'N', true, false, true, 3,
				"000", "GRUPPI", "Gruppo x permessi");
		gruppopermessi.getDescrizLabel().setLayoutData(gridDataSpanH2);
		gruppopermessi.setLayoutData(gridDataSpanH4);
		gruppopermessi.disabilitaEdit(true);

		mailute  =  new CampoTesto(getPaneCampi(), '*', false, true,  100, "Mail utente");
		mailute.getDescrizLabel().setLayoutData(gridDataSpanH2);
		mailute.setLayoutData(gridDataSpanH4);
		
	}
		
	public void initFiltri(Composite pref) {
		// Each factory creates its widget only on the first call, so calling initFiltri again adds
		// nothing new to pref.
		trovatutti(pref);
		ricercaLogin(pref);
		ricercaLoginda(pref);
	}

	public void mettiavideo(String[] righe) {
		/// aggiorna i dati sul campo di output video

		societaKey.setText(righe[0]);
		// The array needs at least five entries in key-then-data order: company, login, password,
		// group, mail.
		login.setText(righe[1]);
		password.setText(righe[2]);
		gruppopermessi.setText(righe[3]);
		mailute.setText(righe[4]);
		
	}

	public void sbloccabloccaCampi(boolean flag) {

		// Only the non-key fields follow the flag; company and login belong to
		// sbloccabloccaChiavi, so a key can stay locked while the data is edited.
		password.setEnabled(flag);
		gruppopermessi.setEnabled(flag);
		mailute.setEnabled(flag);
		

	}

	public void sbloccabloccaChiavi(boolean flag) {
		
		societaKey.setEnabled(flag);
		login.setEnabled(flag);
		
	}
	
	
	public String prenditesto() {
		return societaKey.getText().trim() + "|" + login.getText().trim().toLowerCase() + "|" + 
		password.getText().trim() + "|" + gruppopermessi.getText().trim().toUpperCase() + "|"+ 
		mailute.getText().toUpperCase().trim()+"|";
		
	}

	public String prenditesto_chiavi() {
		// Uses the same normalisation as the first two parts of prenditesto, so the key string
		// matches the start of the record string: 001 and ABCDE give 001|abcde|.
		return societaKey.getText().trim() + "|" + login.getText().trim().toLowerCase() + "|";
	}


	public boolean controlloformale() throws RamExc {
     // ho effettuato il check() di tutti i componenti =  true
		boolean ok = true;

		if (!societaKey.check()) {
			ok = false;
		}

		if (!login.check()) {
			ok = false;
		}

		// Compares the raw, untrimmed text length with 5 and opens a warning dialog when they
		// differ. A four-letter login such as abcd fails here even if its check passed.
		if (login.getText().length() != 5) {
			ok = false;
			getMessaggio().setMessage("Il campo login deve essere lungo 5");
			getMessaggio().setText("Attenzione");
			getMessaggio().open();
		}

		if (!password.check()) {
			ok = false;
		}

		if (!gruppopermessi.check()) {
			ok = false;
		}
		
		if (!mailute.check()) {
			ok = false;
		}
		
		if (!societaKey.check()) {
			ok = false;
		}

		return ok;
	}

	
	public void bottoniFiltriModalitaok(boolean onOff) {

		ricercaLogin.setEnabled(onOff);
		trovaTutti.setEnabled(onOff);
	}

	public void selectionListnerFiglio(Padre padre) {

		ricercaLogin.addSelectionListener(padre);
		trovaTutti.addSelectionListener(padre);
	    
	}

	public void azioniFiltriwidgetSelected(SelectionEvent e) {

		// bottoni
		if (e.getSource().equals(ricercaLogin)) {
			if (Xutil.checkString(ricercaLoginda, '*', false)) {
				ricercaPerLogin(localSTMT, ricercaLoginda.getText());
			}
		}
		if (e.getSource().equals(trovaTutti)) {
			// Reloads without the login filter through the inherited primaLettura, with arguments
			// 1 and 0.
			primaLettura(1, 0);
		}
	}


	
	public Text ricercaLoginda(Composite pref) {
		if (ricercaLoginda == null) {
			ricercaLoginda = new Text(pref, SWT.BORDER | SWT.SINGLE);
			ricercaLoginda.setMessage("ricercaCognomeda");
			// Limits typed input to 18 characters, which bounds the value placed in the like
			// pattern.
			ricercaLoginda.setTextLimit(18);
		}
		return ricercaLoginda;
	}

	public Button ricercaLogin(Composite pref) {
		if (ricercaLogin == null) {
			ricercaLogin = new Button(pref, SWT.PUSH);
			ricercaLogin.setText("TrovaLogin");
		}
		return ricercaLogin;
	}

	public Button trovatutti(Composite pref) {
		if (trovaTutti == null) {
			trovaTutti = new Button(pref, SWT.PUSH);
			trovaTutti.setText("TrovaTutti");
		}
		return trovaTutti;
	}

	public void ricercaPerLogin(Statement stm, String inizioLogin) {
		// raddoppia gli apici per non spezzare la stringa SQL; minuscolo come i login salvati
		String inizioLoginSql = inizioLogin == null ? null : inizioLogin.toLowerCase().replace("'", "''");
		// For input d'a the condition becomes where ps001 >= '000' and ps002 like 'd''a%', which
		// matches logins starting with that text.
		String s = " where ps001 >= '000' and ps002 like '" + inizioLoginSql + "%'";
		
		try {
			// nomeTable is read here, so getNomeTable must already have set it to tab_ps. The
			// reply is split by Xutil.fromPipedToArray and handed to navigazione.
			UseTcp.setQReadTable('?', "004", nomeTable, 1, 0, s, "");
			String[] valori = Xutil.fromPipedToArray(UseTcp.doRead("RE",shell));
			
		   navigazione(valori);
		} catch (RamExc ram) {
			// A RamExc whose family is 'C' leaves the screen open; any other family calls
			// chiusura.
			if (ram.getFamErr() != 'C') {
				chiusura();
			}
		}

	}

}
