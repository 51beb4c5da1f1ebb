/*
 * Holds an application error as a family character, an error code, a message and a flag set
 * through setJavaExc. The Shell constructor also shows the error in a modal SWT message box and,
 * for family 'B', sets the exit code in Variabili to ERROREB. The other constructor only stores
 * the values, so no dialog appears.
 */
package ztcp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class RamExc extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Family letter; it stays ' ' only when the no-argument constructor is used.
	 */
	private char famErr = ' ';
	private boolean javaExc = false;
	private String messaggio = "";
	private String codErrore = "";

//****************************************************************************************************
	public  RamExc() {}
//****************************************************************************************************
	public RamExc(Shell shell, boolean okExc, char cheErr, String acodErrore, String amessaggio) {
		setJavaExc(okExc);
		setFamErr(cheErr);
		setcodErrore(acodErrore);
		setMessaggio(amessaggio);
		// Only family 'B' changes the process exit code, while every family gets the dialog below.
		if (getFamErr() == 'B') { 
			Variabili.setExitCode(Variabili.ERROREB);
		}
		// MessageBox.open blocks until the user presses OK, so the exception can be thrown only
		// after the dialog has been closed.
		MessageBox miobox = new MessageBox(shell, SWT.OK);
		miobox.setMessage("Errore ");
		miobox.setText("Err: " + cheErr + acodErrore + " " + amessaggio);
		miobox.setMessage("Err: " + cheErr + acodErrore + " " + amessaggio);
		miobox.open();
	}
//****************************************************************************************************
	public RamExc(boolean okExc, char cheErr, String acodErrore, String amessaggio) {
		setJavaExc(okExc);
		setFamErr(cheErr);
		setcodErrore(acodErrore);
		setMessaggio(amessaggio);
	}
//****************************************************************************************************
	public String getCodErrore() {
		return codErrore;
	}
//****************************************************************************************************
	public char getFamErr() {
		return famErr;
	}
//****************************************************************************************************
	public boolean getJavaExc() {
		return javaExc;
	}
//****************************************************************************************************
	public String getMessaggio() {
		return messaggio;
	}
//****************************************************************************************************
	public void reIssue() throws RamExc {
		throw this;
	}
//****************************************************************************************************
	private void setcodErrore(String acodErrore) {
		codErrore = acodErrore;
	}
//****************************************************************************************************
	private void setFamErr(char cheErr) {
		famErr = cheErr;
	}
//****************************************************************************************************
	public void setJavaExc(boolean okExc) {
		javaExc = okExc;
	}
//****************************************************************************************************
	private void setMessaggio(String amessaggio) {
		messaggio = amessaggio;
	}
//****************************************************************************************************
}
