/*
 * Shows and edits one company record whose table name is tab_sf, with twelve text fields for name,
 * address, tax codes, phones and a free field. initDati creates the fields on getPaneCampi, and
 * every other method uses them, so initDati must run first. mettiavideo copies a row array into
 * the fields and prenditesto joins the field values back in the same order. sbloccabloccaCampi
 * toggles editing and controlloformale runs each field's check. There are no key fields or filter
 * controls, so the key string is a lone separator and the filter methods are empty.
 */
package dalbetor;

import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import nortaren.CampoTesto;

import dorlano.Padre;

import ztcp.RamExc;

public class F_Anagrsoci extends Padre {

	// File Anagrafica societa e CF / PIVA oltre ad altri dati

	private CampoTesto nomeazienda02 = null;
	private CampoTesto via03 = null;
	private CampoTesto civico04 = null;
	private CampoTesto citta05 = null;
	private CampoTesto cap06 = null;
	private CampoTesto prov07  = null;
	private CampoTesto piva08  = null;
	private CampoTesto cf11e1609 = null;
	private CampoTesto telefonofix10 = null;
	private CampoTesto fax11 = null;
	private CampoTesto cell12 = null;
	private CampoTesto libero13 = null;
	/**
	 * Created on the first call to laterale(Composite) and reused afterwards, so the parent passed
	 * on later calls is ignored.
	 */
	private Label laterale = null;

	Statement localSTMT = null;
	String nomeTable = "";
	Shell shell = null;

	public F_Anagrsoci(Display display, Color colorebordo, Color colorebase,
			Shell shell, String titolo) {
		super(display, colorebordo, colorebase, shell, titolo);
		this.shell = shell;
	}

	public String getNomeTable() {
		// This assigns the field as well as returning it, so nomeTable stays empty until this
		// method has been called once.
		nomeTable = "tab_sf";
		return nomeTable;
	}

	public boolean eseguiprimalettura() {
		return true;
	}

	public String setChiavePipata(){
		return "";
	}

	public String setWherePrimaLettura() {
		return "";
	}

	public int tipoTabella() {
		return 1;
	}

	public void initDati(Shell shell) {

		GridLayout gl = new GridLayout();
		gl.numColumns = 5;
		getPaneCampi().setLayout(gl);
		// Setting this after setLayout still takes effect, because the pane holds this same
		// GridLayout object and SWT reads its fields each time it lays out.
		gl.makeColumnsEqualWidth = true;

		// Arguments follow the order flag, enable, multi, length, label: '*' flag, enabled,
		// single-line, up to 40 characters.
		nomeazienda02 = new CampoTesto(getPaneCampi(), '*', true, false, 40,
				"Nome Azienda: ");
		nomeazienda02.setLayoutData(gridDataSpanH4);

		via03 = new CampoTesto(getPaneCampi(), '*', true, false, 40,
				"Via: ");
		via03.setLayoutData(gridDataSpanH4);
		// 04, 05 and 02 in this block are octal literals, but all are below 8, so they equal the
		// decimal lengths 4, 5 and 2.
		civico04 = new CampoTesto(getPaneCampi(), '*', true, false, 04,
				"Civico: ");
		civico04.setLayoutData(gridDataSpanH4);
		citta05 = new CampoTesto(getPaneCampi(), '*', true, false, 40,
				"Citta: ");
		citta05.setLayoutData(gridDataSpanH4);
		cap06 = new CampoTesto(getPaneCampi(), '*', true, false, 05,
				"Cap: ");
		cap06.setLayoutData(gridDataSpanH4);
		prov07 = new CampoTesto(getPaneCampi(), '*', true, false, 02,
				"Provincia: ");
		prov07.setLayoutData(gridDataSpanH4);
		piva08 = new CampoTesto(getPaneCampi(), '*', true, false, 11,
				"P.Iva: ");
		piva08.setLayoutData(gridDataSpanH4);
		cf11e1609 = new CampoTesto(getPaneCampi(), '*', true, false, 16,
				"C.f.: ");
		cf11e1609.setLayoutData(gridDataSpanH4);
		telefonofix10 = new CampoTesto(getPaneCampi(), '*', true, false, 30,
				"Telefono: ");
		telefonofix10.setLayoutData(gridDataSpanH4);
		fax11 = new CampoTesto(getPaneCampi(), '*', true, false, 30,
				"Fax: ");
		fax11.setLayoutData(gridDataSpanH4);
		cell12 = new CampoTesto(getPaneCampi(), '*', true, false, 30,
				"Cellulare: ");
		cell12.setLayoutData(gridDataSpanH4);
		libero13 = new CampoTesto(getPaneCampi(), '*', true, false, 50,
				"Libero: ");
		libero13.setLayoutData(gridDataSpanH4);

	}

	public void initFiltri(Composite pref) {

	}

	public void mettiavideo(String[] righe) {
		/// aggiorna i dati sul campo di output video
		nomeazienda02.setText(righe[1]);
		via03.setText(righe[2]);
		civico04.setText(righe[3]);
		citta05.setText(righe[4]);
		cap06.setText(righe[5]);
		prov07.setText(righe[6]);
		piva08.setText(righe[7]);
		cf11e1609.setText(righe[8]);
		telefonofix10.setText(righe[9]);
		fax11.setText(righe[10]);
		cell12.setText(righe[11]);
		libero13.setText(righe[12]);
	}

	
	public void sbloccabloccaChiavi(boolean flag) {
		
	}

	public void sbloccabloccaCampi(boolean flag) {
		
		// All twelve fields follow the flag together. sbloccabloccaChiavi does nothing because
		// this screen has no key field.
		nomeazienda02.setEnabled(flag);
		via03.setEnabled(flag);
		civico04.setEnabled(flag);
		citta05.setEnabled(flag);
		cap06.setEnabled(flag);
		prov07.setEnabled(flag);
		piva08.setEnabled(flag);
		cf11e1609.setEnabled(flag);
		telefonofix10.setEnabled(flag);
		fax11.setEnabled(flag);
		cell12.setEnabled(flag);
		libero13.setEnabled(flag);
		
	}

	public String prenditesto() {
		// Concatenates each field's getTextPipe result in the same order that mettiavideo reads
		// righe[1] to righe[12].
		return nomeazienda02.getTextPipe()+via03.getTextPipe()+civico04.getTextPipe()+citta05.getTextPipe()+
		cap06.getTextPipe()+prov07.getTextPipe()+piva08.getTextPipe()+
		cf11e1609.getTextPipe()+telefonofix10.getTextPipe()+fax11.getTextPipe()+
		cell12.getTextPipe()+libero13.getTextPipe();
		
	}
	
	public String prenditesto_chiavi() {
		// With no key field, the key string is only the separator.
		return "|";
	}
	
	public boolean controlloformale() {
		boolean ok=true;
		
		// Every field is checked even after an earlier one fails. A RamExc from check stops the
		// remaining checks, and the record counts as not valid.
		try {
			
			if (!nomeazienda02.check()) {
				ok = false;
			}
			if (!via03.check()) {
				ok = false;
			}
			if (!civico04.check()) {
				ok = false;
			}
			if (!citta05.check()) {
				ok = false;
			}
			if (!cap06.check()) {
				ok = false;
			}
			if (!prov07.check()) {
				ok = false;
			}
			if (!piva08.check()) {
				ok = false;
			}
			if (!cf11e1609.check()) {
				ok = false;
			}
			if (!telefonofix10.check()) {
				ok = false;
			}
			if (!fax11.check()) {
				ok = false;
			}
			if (!cell12.check()) {
				ok = false;
			}
			if (!libero13.check()) {
				ok = false;
			}
		} catch (RamExc ram) {
			ok = false;
		}
		
		return ok;
	}


	
	public void bottoniFiltriModalitaok(boolean onOff) {
		
	}
	
	public void selectionListnerFiglio(Padre padre) {

	}

	public void azioniFiltriwidgetSelected(SelectionEvent arg0) {

	}

	public Label laterale(Composite pref) {
		if (laterale == null) {
			laterale = new Label(pref, SWT.BORDER | SWT.SINGLE);
		}	
		return laterale;
	}

}
