/*
 * Opens a small modal-style window that asks for a company code of at most three characters and,
 * on Ok, sends a remote launch request for "creparam" with that code as its piped parameter and
 * shows the server's reply in the message box. The
 * constructor builds the widgets through lazy getters, opens the shell and runs the event loop
 * itself, so it returns only after the window is closed. Ok and Chiudi are routed through
 * widgetSelected, and closing the window re-enables the parent shell. A request error of family
 * 'A' shows its message and closes the window; any other error only shows its message.
 */
package valretor;

import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import ztcp.RamExc;
import ztcp.UseTcp;
import ztcp.Variabili;

public class CreaParamSoci implements SelectionListener, ShellListener {

  Display display = null;
  Shell shell = null;
  Shell shellPadre = null;

  Color sfondoErrore = null;
  Color sfondoNormale = null;
  

  private Color sfondo = null;

  /**
   * Shared message box used to show the server's reply to a launch request, or the text of every
   * RamExc raised by it.
   */
  private MessageBox messaggio = null;

  private Composite paneCent1 = null;

  
  private RowLayout layRow = null;
  private FillLayout layFill = null;
  private GridData layGridData = null;
  private GridLayout layGrid1col = null;
  private GridLayout layGrid1rig = null;
  private Button ok = null;
  private Button chiudi = null;

  /**
   * Input for the company code. It is created once in init, and prenditesto reads it later through
   * the same getter.
   */
  private Text codiceSoci = null;
  
  private Label labelSoci1 = null;
  private Label codicelabel = null;
    
  

  private Statement stmtlocal = null; // @jve:decl-index=0:
  private String nomeprogramma = "";

  /**
   * Fields must be stored before init runs, because init uses nomeprogramma for the title and the
   * event loop inside init keeps the constructor blocked until the window closes.
   */
  public CreaParamSoci(Display display, Color sfondoErrore, Color sfondoNormale, Shell shellPadre, String nomeprogramma) {

    this.sfondoErrore = sfondoErrore;
    this.sfondoNormale = sfondoNormale;
    this.nomeprogramma = nomeprogramma;
    this.shellPadre = shellPadre;
    init(display);
  }

  /**
   * metodo per la costruzione degli oggetti
   * 
   * @param display
   */
  public void init(Display display) {

    shell = new Shell(display, SWT.TITLE | SWT.RESIZE);
    shell.setText(nomeprogramma);
    shell.addShellListener(this);

    GridLayout gl = new GridLayout();
    gl.numColumns = 4;
    // A four-column grid. Every control below spans all four columns, so each one takes a full
    // row.
    shell.setLayout(gl);

    messaggio = new MessageBox(shell);
    shell.setBackground(sfondo);

 
    
    GridData gd5sta = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    gd5sta.verticalAlignment = GridData.FILL;
    gd5sta.verticalSpan = 2;
    gd5sta.grabExcessVerticalSpace = true;

    gd5sta.grabExcessHorizontalSpace = true;

       
    GridData gridDataSpanH1 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    gridDataSpanH1.horizontalSpan = 1;
    gridDataSpanH1.verticalAlignment = GridData.VERTICAL_ALIGN_CENTER;
    gridDataSpanH1.grabExcessVerticalSpace = true;
    gridDataSpanH1.horizontalAlignment = GridData.FILL;
    gridDataSpanH1.grabExcessHorizontalSpace = true;

    GridData gridDataSpanH4 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    gridDataSpanH4.horizontalSpan = 4;
    gridDataSpanH4.verticalAlignment = GridData.CENTER;
    gridDataSpanH4.grabExcessVerticalSpace = true;
    gridDataSpanH4.horizontalAlignment = GridData.FILL;
    gridDataSpanH4.grabExcessHorizontalSpace = true;

    // Layout for the button pane: four columns wide and two rows tall, filling the spare space
    // both ways.
    GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    gridData.horizontalSpan = 4;
    gridData.verticalAlignment = GridData.FILL;
    gridData.verticalSpan = 2;
    gridData.grabExcessVerticalSpace = true;
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    
    // Label informativa di lancio
    
    this.labelSoci1(shell,"Codice societa per inserimento parametri");
    // The label getter only builds the widget on its first call, so the field is set by now and
    // can be given its layout data directly.
    this.labelSoci1.setLayoutData(gridDataSpanH4);
    // The next controls get layout data equal to gridDataSpanH4 but of their own: SWT forbids sharing one.
    this.codicelabel(shell,"Inserire codice numerico");
    this.codicelabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 4, 1));

    this.codiceSoci(shell);
    this.codiceSoci.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 4, 1));
   
    // The pane must exist before the buttons, because they are created with it as their parent.
    this.paneCent1(shell);
    this.ok(this.paneCent1);
    this.chiudi(this.paneCent1);
    this.paneCent1.setLayoutData(gridData);

    // Both buttons share this object as their listener. widgetSelected tells them apart by the
    // event source.
    ok.addSelectionListener(this);
    chiudi.addSelectionListener(this);

    // Packing after opening sizes the shell to the preferred size of its contents.
    shell.open();
    shell.pack();

    // Standard SWT loop: process events, or sleep when none are pending, until the shell is
    // disposed. The constructor does not return before then.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
        display.sleep();
    }

    shell.dispose();

  }

  public void shellActivated(ShellEvent arg0) {

  }

  /**
   * Gives control back to the parent window whenever this window closes, whether through Chiudi,
   * minimising or an 'A' error.
   */
  public void shellClosed(ShellEvent arg0) {
    shellPadre.setEnabled(true);

  }

  public void shellDeactivated(ShellEvent arg0) {

  }

  public void shellDeiconified(ShellEvent arg0) {

  }

  /**
   * Minimising is treated as closing, which triggers shellClosed and re-enables the parent.
   */
  public void shellIconified(ShellEvent arg0) {
    shell.close();

  }

  public void widgetSelected(SelectionEvent e) {

    if (e.getSource().equals(ok)) {
      // Ok sends the code read from the field; the window stays open unless an 'A' error closes
      // it.
      update(stmtlocal, prenditesto());
    }
    if (e.getSource().equals(chiudi)) {
      shell.close();
    }
  }
  
  public void widgetDefaultSelected(SelectionEvent e) {

  }
  
  public String prenditesto(){
    // Passing null is only safe because init has already created the field, so the getter returns
    // the existing widget and never uses the parent. For example, an input of " 12 " becomes
    // "12|".
    return this.codiceSoci(null).getText().trim() + "|";
  }

  public void update(Statement stmtloca, String record) {

  try {
        // Request 999 launches "creparam" with the piped company code read from the field at the
        // moment of the call.
        UseTcp.setQLanciaProgramma('?', "999", "creparam", prenditesto());
        // la risposta del server va letta qui, come in PadreStampe.stampa, e mostrata
        String esito = UseTcp.doRead("LE", shell);
        messaggio.setText("Esito Invio");
        messaggio.setMessage(esito);
        messaggio.open();
  }catch(RamExc ram){
     
      // Family 'A' errors end the session: the message is shown and then the window closes. Other
      // families show the message and leave the window open so the user can retry.
      if(ram.getFamErr() == 'A'){
        messaggio.setMessage(ram.getMessaggio());
        messaggio.open();
        this.chiusura();
      }else {
        messaggio.setMessage(ram.getMessaggio());
        messaggio.open(); 
      }

  }
  
}// end update

  /**
   * Closing the shell here fires shellClosed, which re-enables the parent.
   */
  public void chiusura(){

    try {
      stmtlocal.close();

    } catch (Exception ecc) {
    }

    shell.close();

  }
  
  /**
   * Lazy getter: the first call creates the field under the given parent, and later calls return
   * that same widget and ignore the argument.
   */
  public Text codiceSoci(Composite padre) {
    if (this.codiceSoci == null) {
      codiceSoci = new Text(padre, SWT.SINGLE | SWT.BORDER);
      codiceSoci.setOrientation(SWT.LEFT_TO_RIGHT);
      codiceSoci.setMessage("codicelicenza");
      // Allows at most three characters, which caps the company code sent in the request.
      codiceSoci.setTextLimit(3);
      codiceSoci.setBackground(Variabili.getColoreBianco());
    }
    return codiceSoci;
  }

  /**
   * Horizontal fill layout for the button pane: Ok and Chiudi share its width equally, with
   * 10-pixel margins and spacing.
   */
  public FillLayout LayFill() {
    if (layFill == null) {
      layFill = new FillLayout();
      layFill.type = SWT.HORIZONTAL;
      layFill.marginHeight = 10;
      layFill.marginWidth = 10;
      layFill.spacing = 10;
    }
    return layFill;
  }

  public RowLayout LayRiga() {
    if (layRow == null) {
      layRow = new RowLayout();
      layRow.type = SWT.HORIZONTAL;
      layRow.marginHeight = 10;
      layRow.marginWidth = 10;
      layRow.spacing = 15;
      layRow.justify = true;
      layRow.fill = true;
    }
    return layRow;
  }

  public GridLayout LayGrid1col() {

    if (layGrid1col == null) {
      layGrid1col = new GridLayout(1, false);
      layGrid1col.marginHeight = 10;
      layGrid1col.marginWidth = 10;
    }
    return layGrid1col;
  }

  public GridData LayGridData() {
    if (layGridData == null) {
      layGridData = new GridData(2, 2);
    }
    return layGridData;
  }

  public GridLayout LayGrid1rig2Element() {
    if (layGrid1rig == null) {
      layGrid1rig = new GridLayout(2, false);
      layGrid1rig.marginHeight = 10;
      layGrid1rig.marginWidth = 10;
    }
    return layGrid1rig;
  }

  public Composite paneCent1(Composite padre) {
    if (this.paneCent1 == null) {
      this.paneCent1 = new Composite(padre, SWT.BORDER);
      this.paneCent1.setLayout(this.LayFill());
      this.paneCent1.setBackground(Variabili.getColoreViola());

    }
    return this.paneCent1;
  }

  /**
   * The text is only applied when the label is first created. Later calls return the existing
   * label unchanged.
   */
  public Label codicelabel(Composite padre, String testo) {
    if (this.codicelabel == null) {
      
      this.codicelabel = new Label(padre,SWT.BORDER | SWT.CENTER);
      this.codicelabel .setText(testo);

    }
    return this.codicelabel;
  }
  
    public Label labelSoci1(Composite padre, String testo) {
    if (this.labelSoci1 == null) {
      
      this.labelSoci1 = new Label(padre,SWT.BORDER | SWT.CENTER);
      this.labelSoci1.setText(testo);

    }
    return this.labelSoci1;
  }
  
  public Button chiudi(Composite padre) {
    if (this.chiudi == null) {
      this.chiudi = new Button(padre, SWT.PUSH);
      this.chiudi.setText("Chiudi");

    }
    return this.chiudi;
  }

  public Button ok(Composite padre) {
    if (this.ok == null) {
      this.ok = new Button(padre, SWT.PUSH);
      this.ok.setText("Ok");

    }
    return this.ok;
  }

  
  
}
