/*
 * Defines the selection form for the table report. It has two fields: a table name with a lookup
 * under "NOMITABLE", and the mail address that receives the output. initDati must run before the
 * other methods, which read the fields it creates. getPipedParamStampa joins the two values in a
 * fixed order.
 */
package lannonex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import nortaren.CampoTesto;

import dorlano.PadreStampe;

import ztcp.RamExc;
import ztcp.Variabili;

public class Stampa_Table extends PadreStampe  {
  Shell shell = null; // @jve:decl-index=0:visual-constraint="83,62"
  private CampoTesto tabella = null;
  private CampoTesto indirizzomail = null;

  private String nomeStampa = null;

  public Stampa_Table(Display displaypar, Color sfondoErrorepar, Color sfondoNormalepar, Shell shellPadrepar,
      String nomeprogrammapar) {
    super(displaypar, sfondoErrorepar, sfondoNormalepar, shellPadrepar, nomeprogrammapar);
    shell = shellPadrepar;
  }
 
  public String getNomeStampa(){
  
    // The name is a constant, so every call returns "tabelle".
    nomeStampa = "tabelle";
    return nomeStampa;
    
  }

  public String getPipedParamStampa(){
  
    // The table segment comes before the mail segment. Swapping them would change what the
    // receiver reads at each position.
    String pipedparam = tabella.getTextPipe() + indirizzomail.getTextPipe() ;
    return pipedparam;
  } 

  /**
   * Crea i campi di selezione della stampa
   */
  public void initDati(Shell Padre) {
    
    GridLayout gl = new GridLayout();
    this.getPaneCampi().setLayout(gl);

    // Five columns hold one label of span 1 and one field of span 4 per row.
    gl.numColumns = 5;
    gl.horizontalSpacing = 50;

    tabella = 
      new CampoTesto(this.getPaneCampi(),
      '*',
      true , 
      false,
      true, 
      20, 
      "000",
      "NOMITABLE", 
      "Tabella");
    tabella.getDescrizLabel().setLayoutData(this.gridDataSpanH1);
    tabella.setLayoutData(this.gridDataSpanH4);
    // Turns on the TT lookup for this field, and fixes the company code to "000" after the
    // constructor has already received it.
    tabella.setRicercasuTT(true);
    tabella.disabilitaEdit(true);
    tabella.setSocieta("000");

    indirizzomail = new CampoTesto(this.getPaneCampi(), '*', false, false, 60, "Indirizzo Mail");
    indirizzomail.getDescrizLabel().setLayoutData(this.gridDataSpanH1);
    indirizzomail.setLayoutData(this.gridDataSpanH4);
    // The mail field starts with the current user's address.
    indirizzomail.setText(Variabili.getMailUtente());
  }
 
  public boolean controlloformale() throws RamExc {
    boolean esito = true;

    // Both checks always run, so a bad table name does not hide a bad mail address. The result is
    // true only if both pass.
    if (!tabella.check())
      esito = false;
    if (!indirizzomail.check())
      esito = false;
    return esito;
  }// end controlloformale
  
}// end Stampa_Table
