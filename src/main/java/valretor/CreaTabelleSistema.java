/*
 * Opens a confirmation window with two informational labels and Ok and Chiudi buttons. On Ok it
 * sends a remote launch request for "cretable" with fixed parameters and shows the server's reply
 * in the message box. The constructor builds the
 * widgets through lazy getters, opens the shell and runs the event loop, so it returns only after
 * the window closes. Button clicks go through widgetSelected, and closing the window re-enables
 * the parent shell. A request error of family 'A' shows its message and closes the window; other
 * errors only show their message.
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

import ztcp.RamExc;
import ztcp.UseTcp;
import ztcp.Variabili;

public class CreaTabelleSistema implements SelectionListener, ShellListener {

  Display display = null;
  Shell shell = null;
  Shell shellPadre = null;

  Color sfondoErrore = null;
  Color sfondoNormale = null;
  

  private Color sfondo = null;

  /**
   * Single message box reused to show the server's reply to the launch request, or the text of a
   * RamExc from it.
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

  private Label labelSoci1 = null;
  private Label codicelabel = null;
    
  

  private Statement stmtlocal = null; // @jve:decl-index=0:
  private String nomeprogramma = "";

  /**
   * The title and parent shell must be stored before init runs. init then blocks in its event loop
   * until the window is disposed.
   */
  public CreaTabelleSistema(Display display, Color sfondoErrore, Color sfondoNormale, Shell shellPadre, String nomeprogramma) {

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
    // Four columns, with every control spanning all four, so the labels and the button pane each
    // take a full row.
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

    // Layout for the button pane: four columns wide and two rows tall, growing in both directions.
    GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    gridData.horizontalSpan = 4;
    gridData.verticalAlignment = GridData.FILL;
    gridData.verticalSpan = 2;
    gridData.grabExcessVerticalSpace = true;
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    
    // Label informativa di lancio
    
    this.labelSoci1(shell,"Lanciare solo la prima volta quando si creano le tabelle di sistema");
    // The getter created the label on the line above, so the field is no longer null here.
    this.labelSoci1.setLayoutData(gridDataSpanH4);
    // The next controls get layout data equal to gridDataSpanH4 but of their own: SWT forbids sharing one.
    this.codicelabel(shell,"Crea le tabelle per tutte le societa");
    this.codicelabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 4, 1));

    // The pane must be built before the buttons, which use it as their parent.
    this.paneCent1(shell);
    this.ok(this.paneCent1);
    this.chiudi(this.paneCent1);
    this.paneCent1.setLayoutData(gridData);

    // Both buttons report to this object, and widgetSelected tells them apart by the event source.
    ok.addSelectionListener(this);
    chiudi.addSelectionListener(this);

    // Packing after opening sizes the shell to fit its labels and buttons.
    shell.open();
    shell.pack();

    // Runs the SWT event loop until the shell is disposed, so control stays in this window until
    // it closes.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
        display.sleep();
    }

    shell.dispose();

  }

  public void shellActivated(ShellEvent arg0) {

  }

  public void shellClosed(ShellEvent arg0) {
    // Re-enables the parent on every close path: Chiudi, minimising, or an 'A' error in update.
    shellPadre.setEnabled(true);

  }

  public void shellDeactivated(ShellEvent arg0) {

  }

  public void shellDeiconified(ShellEvent arg0) {

  }

  public void shellIconified(ShellEvent arg0) {
    // Minimising closes the window instead of iconifying it.
    shell.close();

  }

  public void widgetSelected(SelectionEvent e) {

    if (e.getSource().equals(ok)) {
      // Ok needs no user input: the request parameters are fixed inside update.
      update(stmtlocal, "");
    }
    if (e.getSource().equals(chiudi)) {
      shell.close();
    }
  }
  
  public void widgetDefaultSelected(SelectionEvent e) {

  }
  

  public void update(Statement stmtloca, String record) {

  try {
        // Request 998 launches "cretable" with the fixed piped parameter "000|". Nothing typed in
        // the window affects it.
        UseTcp.setQLanciaProgramma('?', "998", "cretable", "000|");
        // la risposta del server va letta qui, come in PadreStampe.stampa, e mostrata
        String esito = UseTcp.doRead("LE", shell);
        messaggio.setText("Esito Invio");
        messaggio.setMessage(esito);
        messaggio.open();
  }catch(RamExc ram){
     
      // Family 'A' shows the message and then closes the window. Any other family shows the
      // message and keeps the window open for another attempt.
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
   * Closing the shell here fires shellClosed, which hands control back to the parent.
   */
  public void chiusura(){

    try {
      stmtlocal.close();

    } catch (Exception ecc) {
    }

    shell.close();

  }
  
  /**
   * Horizontal fill layout for the button pane: the two buttons split its width, with 10-pixel
   * margins and spacing.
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

  /**
   * Lazy getter: it builds the pane on the first call with a fill layout and violet background,
   * and later calls return the same pane whatever parent is passed.
   */
  public Composite paneCent1(Composite padre) {
    if (this.paneCent1 == null) {
      this.paneCent1 = new Composite(padre, SWT.BORDER);
      this.paneCent1.setLayout(this.LayFill());
      this.paneCent1.setBackground(Variabili.getColoreViola());

    }
    return this.paneCent1;
  }

  /**
   * The text argument is only used when the label is first created. Later calls return the label
   * unchanged.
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

  /**
   * Created on the first call only, so init can read the ok field right after calling this.
   */
  public Button ok(Composite padre) {
    if (this.ok == null) {
      this.ok = new Button(padre, SWT.PUSH);
      this.ok.setText("Ok");

    }
    return this.ok;
  }

  
  
}
