/*
 * Keeps one TCP connection to a line-based server in static fields and exchanges framed text
 * requests and replies over it. opentcp reads host, port and trace flags from a classpath
 * configuration resource and opens the socket with its reader and writer; closetcp closes them and
 * resets the configuration fields. The setQ methods build a request from the user in Variabili, a
 * request letter and pipe-joined fields, then send it through write, which splits long payloads
 * into continuation lines. doRead uses read to put a reply back together, checks its type letter,
 * and then decodes it or turns an 'E' reply into a RamExc. The state is static, so every instance
 * shares one connection, and opentcp must run before any write or read.
 */
package ztcp;

import java.io.BufferedReader;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Vector;

import org.eclipse.swt.widgets.Shell;

public final class UseTcp {
  //parametri globali presi da file di configurazione
  public final static int MAXLEN = 4096;
  /**
   * Static and shared by all instances; a non-null value tells opentcp that a connection is
   * already open.
   */
  private static Socket socket = null;
  private static URL urlbase = null;
  /**
   * Turns on the begin/end progress messages on standard output; traceTx and traceRx separately
   * echo each sent and received line.
   */
  private static boolean TracciaScritta = false;
  private static String serverTCPIPAddress = "";
  private static BufferedReader in = null;
  private static PrintWriter out = null;
  private static int serverPort = 0;
  private static boolean traceTx = false;
  private static boolean traceRx = false;
  private static boolean securedMode = true;
  private static URL url = null;
  private DataInput serverCfg = null;
  private static DataInput letturaCombo = null;
  private static Vector vettoreFileTxt = new Vector();
  //variabili per la domanda di login
  private static String loginName = "";
  /**
   * Chooses the algorithm in loginPrepare: only '0' gives a result, and any other value makes
   * loginPrepare return null.
   */
  private static char loginLevel = ' ';
  //variabile per il timer di inattivita'
  private static Thread maxInactivity = null;
  //risposta alla domanda P codici del server
  private static String utente = "";
  /**
   * Filled by decodRispostaP from a 'P' reply and read back through the static getters.
   */
  private static String anno = "";
  private static String mese = "";
  private static String giorno = "";
  private static String societa = "";
  //parametri per la risposta con errore
  private static char errore = ' ';
  private static String codErrore = "";
  private static String messaggioErrore = "";
  /**
   * Class loader that leggeFileConfig uses to find the configuration resource.
   */
  public ClassLoader cl = this.getClass().getClassLoader();
// ****************************************************************************************************	

  private final void closeall() {
    socket = null;
    urlbase = null;
    TracciaScritta = true;
    serverTCPIPAddress = "";
    in = null;
    out = null;
    serverPort = 0;
    traceTx = false;
    traceRx = false;
    securedMode = true;
    url = null;
    serverCfg = null;
    loginName = "";
    loginLevel = ' ';
  }
/*****************************************************************************************************
 *    get dati utente
 *****************************************************************************************************/
  public static String getUtente() {
	return utente;  
  }
  public static String getAnno() {
	return anno;  
  }
  public static String getMese() {
	return mese;  
  }
  public static String getGiorno() {
	return giorno;  
  }
// ****************************************************************************************************
  public final void closetcp() {
    // Does nothing when no connection is open, so repeated calls are harmless.
    if (socket != null) {
      if (getTracciaScritta()) { System.out.println("closing socket ..."); }
      try {
        in.close();
      } catch (IOException e){}
      finally {
        // i canali OUT e il socket vengono chiusi anche se la chiusura di IN fallisce
        if (getTracciaScritta()) { System.out.println("...stream in closed"); }
        out.close();
        if (getTracciaScritta()) { System.out.println("...stream out closed"); }
        try {
          socket.close();
        } catch (IOException e){}
        finally {socket = null;
                 if (getTracciaScritta()) { System.out.println("...socket closed"); }
                 // Runs after socket is already null and also clears in and out, so later read and
                 // write calls end in the null-stream RamExc and never touch closed streams.
                 closeall();
        }
      }
    }
  }//closetcp
// ****************************************************************************************************
/*   ritorna la stringa letta dal socket TCPIP 
 *   se il tipo di risposta e' compreso nell'insiemeDomanda (o e' 'E')
 *   altrimenti lancia un'eccezione
*/
  public static final String doRead(String insiemeDomanda, Shell shell) throws RamExc {
	// read has already joined the continuation lines, so domanda is one whole reply: position 0
	// holds the question type, 1 to 5 a five-character code, 6 the reply letter, and the payload
	// starts at 7.
	String domanda = read(shell);
	int ind = 0;	
	if (domanda == null) {
      throw new RamExc(shell, true, 'A', "Il server ha interrotto la comunicazione", "");
    }
	 // Seven characters are the minimum header; for example "Q12345R" has an empty payload and
	 // passes.
	 if (domanda.length() < 7) throw new RamExc(shell, true, 'A', "errore nella scomposizione", domanda); 
	 char tipoDomanda = domanda.charAt(ind++); 
	 String codiceSock = domanda.substring(ind,ind+5); 
	 ind = ind + 5; 
	 char tipoRisposta = domanda.charAt(ind++);

    // The reply letter must be one the caller asked for, or 'E'. With insiemeDomanda "R", a reply
    // 'M' fails here, but 'E' always passes so that server errors reach the switch.
    if ((insiemeDomanda + "E").indexOf(tipoRisposta) < 0) {
        throw new RamExc(shell, true, 'A', "Errore di sincronia con il server", domanda);	
    }
    // 'E' never returns normally, because every family throws. 'C', 'I', 'L', 'M' and 'R' return
    // the raw payload, and 'P' also stores the user fields. A letter that passed the check but has
    // no case returns the text "errore".
    switch (tipoRisposta) {
      case 'E':
    	decodRispostaE(domanda); 
    	switch (errore) {
		case 'A':
         // Family 'A' and the default case also record 'A' in Variabili before throwing; for 'B',
         // the RamExc constructor sets the exit code instead.
         Variabili.setErrore('A');	
         throw new RamExc(shell, true, 'A', "Codice errore " + codErrore, "Messaggio" +  messaggioErrore);
		case 'B':
          throw new RamExc(shell, true, 'B', "Codice errore " + codErrore, "Messaggio" +  messaggioErrore);
		case 'C':
          throw new RamExc(shell, true, 'C', "Codice errore " + codErrore, "Messaggio" +  messaggioErrore);
		default:
          Variabili.setErrore('A');	
          throw new RamExc(shell, true, errore, "Codice errore 00001","Messaggio domanda inaspettata");
		}
      case 'C':
        return decodRisposta(domanda);  
      case 'I':
        return decodRisposta(domanda);  
      case 'L':
        return decodRisposta(domanda);  
      case 'M':
        return decodRisposta(domanda);  
      case 'P':
        return decodRispostaP(domanda);  
      case 'R':
        return decodRisposta(domanda);  
      default: return "errore";
    }
  }//doRead
//****************************************************************************************************
  public static final void decodRispostaE(String domanda) throws RamExc {	
	// The payload from index 7 holds a family character, a five-character code and then the
	// message. For "Q12345EA00042disk full", errore is 'A', codErrore is "00042" and
	// messaggioErrore is "disk full".
	int ind = 7;
	if (domanda.length() == ind) {
      return;
    }
    try {
      errore = domanda.charAt(ind++);
      codErrore = domanda.substring(ind,ind+5);
      ind += 5;
      messaggioErrore = domanda.substring(ind);
    }//try
    catch(StringIndexOutOfBoundsException i) {
      // A payload of one to five characters makes the code substring overrun, and that is reported
      // as a parsing RamExc.
      throw new RamExc(Variabili.getShell(), true, 'A', "Errore nella scomposizione della comunicazione con il server", ""); 
    }
  }//decodRispostaE
//****************************************************************************************************
  public static final String decodRisposta(String domanda) throws RamExc {
	  // Returns everything after the seven-character header, or "" when nothing follows it.
	  int ind = 7;
      if (domanda.length() == ind) {
          return "";
        }
      return domanda.substring(ind);  
  }//decodRisposta
//****************************************************************************************************
  public static final String decodRispostaP(String domanda) throws RamExc {
	String [] recordArray = null;
	int  ind = 7;
    if (domanda.length() == ind) {
      return "";
    }
    // Fields are stored as they are visited, so the static fields and Variabili are already
    // overwritten before the count check below can reject the reply.
    recordArray = Xutil.fromPipedToArray(domanda.substring(ind));
    for (int cont = 0; cont < recordArray.length; cont++) {
        switch (cont) {
          case 0 : 
        	  utente = recordArray[cont];
        	  break;
          case 1 :
        	  anno = recordArray[cont];
        	  break;
          case 2 : 
        	  mese = recordArray[cont];
        	  break;
          case 3 :
        	  giorno = recordArray[cont];
        	  break;
          case 4 : 
        	  Variabili.setSeparatoreDecimalDB(recordArray[cont]);
        	  break;
          case 5: 
        	  Variabili.setGruppoPermessiMenu(recordArray[cont]);
        	  break;
          case 6: 
        	  Variabili.setMailUtente(recordArray[cont]);
        	  break;
        }//switch campi
      }//for
      // Exactly seven fields are required: utente, anno, mese, giorno, then the values for
      // setSeparatoreDecimalDB, setGruppoPermessiMenu and setMailUtente. Only then is the date
      // copied into Variabili as the server date.
      if (recordArray.length == 7) {
    	  Variabili.setAnnoServer(anno);
    	  Variabili.setMeseServer(mese);
    	  Variabili.setGiornoServer(giorno);
      }
      else { 
        throw new RamExc(Variabili.getShell(), true, 'A', "numero parametri errato in domanda P",domanda);
      }
      return utente;  
  }//decodRispostaP
//****************************************************************************************************
  private static final char getLoginLevel() {
    return loginLevel;
  } // getLoginLevel
//****************************************************************************************************
  public static final String getLoginName() {
    return loginName;
  } // getLoginName
//****************************************************************************************************
  private static final boolean getSecuredMode() {
    return securedMode;
  } // getSecuredMode
//****************************************************************************************************
  private static final int getServerPort() {
    return serverPort;
  }
//****************************************************************************************************
  public static final String getServerTCPIPAddress() {
    return serverTCPIPAddress;
  } // getServerTCPIPAddress
//****************************************************************************************************
  private static final boolean getTracciaScritta() {
    return TracciaScritta;
  } // getTracciaScritta
//****************************************************************************************************
  private static final boolean getTraceRx() {
    return traceRx;
  } // getTraceRx
//****************************************************************************************************
  private static final boolean getTraceTx() {
    return traceTx;
  } // getTraceTx
//****************************************************************************************************
  private final void leggeFileConfig() throws RamExc {
	String acc01 = "";
	String acc02 = "";
	String acc05 = "";
	String acc06 = "";
	String acc07 = "N";
	String faiAperturaFileStr;
	String faiLetturaFileStr;
	String faiChiusuraFileStr;
	DataInput serverCfg = null; 
    // The resource is looked up through the class loader, so the Variabili path plus file name is
    // treated as a classpath resource name.
    InputStream risorsa = cl.getResourceAsStream(Variabili.getPathConfig() + Variabili.getFilenameConfig());
    if (risorsa == null) {
      throw new RamExc(Variabili.getShell(), true, 'A', "java.io.IOException", "file parametri non trovato");
    }
    try {
      serverCfg = new DataInputStream(risorsa);
    } catch (Exception f) {
      faiAperturaFileStr = "java.io.IOException in file parametri";
    }
    try {
      // The file is read by position: the first line is the address, the second the port, the
      // fourth the write-trace flag, the fifth the send trace and the sixth the receive trace; the
      // third and seventh are read and discarded.
      acc01 = serverCfg.readLine();         //server address
      acc02 = serverCfg.readLine();         //server port
      serverCfg.readLine();
      acc05 = serverCfg.readLine();         //traccia scritta
      acc06 = serverCfg.readLine();    //traccia scrittura TPC socket
      acc07 = serverCfg.readLine();    //traccia lettura TPC socket
      serverCfg.readLine();
      setServerTCPIPAddress(acc01);
      // una riga che manca in fondo al file lascia la porta a 0 (server non attivo) o la traccia spenta
      setServerPort(acc02 == null ? 0 : Xutil.fromStringToInt(acc02));
      // A flag is on when its line starts with S or s, as in "Si"; a missing or different line
      // turns it off.
      if (acc05 != null && (acc05.startsWith("S") || acc05.startsWith("s"))) { TracciaScritta = true; } else { TracciaScritta = false; }
      if (acc06 != null && (acc06.startsWith("S") || acc06.startsWith("s"))) { traceTx = true; } else { traceTx = false; }
      if (acc07 != null && (acc07.startsWith("S") || acc07.startsWith("s"))) { traceRx = true; } else { traceRx = false; }
    }
    catch (IOException t) {
      faiLetturaFileStr = "java.io.IOException in read file parametri";
    }
    finally {
      // DataInput declares no close, so the stream is cast to FilterInputStream, which
      // DataInputStream extends, to release the resource.
      try {
        ((FilterInputStream) serverCfg).close();
      }
      catch (IOException t) {
        faiChiusuraFileStr = "java.io.IOException in close file parametri";
      }
    }
  }//leggeFileConfig
// ****************************************************************************************************
  public static final String leggeMenu(String fileTxt) throws RamExc {
	String tutto = "";
	String accumulatore = "";
	try{
      try {
        letturaCombo = null;
    	String path = Variabili.getPathConfig() + fileTxt;  
        // Unlike the configuration, the menu is opened from the file system. Its lines are joined
        // with no separator, so "a|b" then "|c" become "a|b|c".
        letturaCombo = new DataInputStream(new FileInputStream(path));
       	accumulatore = letturaCombo.readLine();
        while (accumulatore != null) {
          tutto += accumulatore;
          accumulatore = letturaCombo.readLine();
        }
      }
      catch (IOException t) {
        // The finally block below still closes the stream when a read fails after it was opened.
        throw new RamExc(Variabili.getShell(), true, 'A', "Errore nella lettura del menu", "");
      }
    }//try interno
    finally {
      try {
    	if (letturaCombo != null) {
          ((FilterInputStream) letturaCombo).close();
    	}
      }
      catch (IOException t) {}
    }//finally
    return tutto;
  }//leggeMenu
//****************************************************************************************************
  private static final  String loginPrepare(String challenge, String userId) throws RamExc {
    // Cleared first, so loginName is null whenever userId does not split into exactly two pipe
    // fields. Otherwise it takes the first field, and the second replaces userId for the hash.
    loginName = null;
    String prepared = "";
    String [] strArray = Xutil.fromPipedToArray(userId);  //estraggo userid e password
    if (strArray == null) {return null;} 
    if (strArray.length != 2) {return null;} 
    loginName = strArray[0];  /* return in loginName */
    userId = strArray[1];
    switch (getLoginLevel()) {
      case '0': 
        prepared = ramLoginPrepareAlgoritmo0(challenge, userId);
        break;
      default: 
        return null;
    }//switch
    return prepared;
  }//loginPrepare
//**************************************************************************************************   
  public final void opentcp() throws RamExc { 
	  try {
		
	    // Already connected, so the configuration is not read again.
	    if (socket != null) {
	      return;
	    }
	    leggeFileConfig();
	    if (getTracciaScritta()) { System.out.println("begin socket creation ..."); }
	    InetAddress ind = null;
	    ind = InetAddress.getByName(getServerTCPIPAddress());
	    if (getTracciaScritta()) { System.out.println("Indirizzo server : " + getServerTCPIPAddress()); }
	    socket = new Socket(ind, getServerPort());
	  } catch (SocketException s) {
		  System.out.println("Piero" + s);
	      throw new RamExc(Variabili.getShell(), true, 'A', "java.net.UnknownHostException", "Server non attivo");
	    }
	  catch (UnknownHostException e) {
		  System.out.println("PIero" + e);
	      throw new RamExc(Variabili.getShell(), true, 'A', "java.net.UnknownHostException", "Server non attivo");
		    }
	    catch (IOException io) {
	    	System.out.println("PIero" + io);
	    	throw new RamExc(Variabili.getShell(), true, 'A', "java.net.UnknownHostException", "Server non attivo");
	    }
	    try {
	      in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	      // The writer flushes on every println, so each line from writeInternal goes out at once.
	      out = new PrintWriter(socket.getOutputStream(), true);
	    }
	    catch (IOException e2) {
	      throw new RamExc(Variabili.getShell(), true, 'A', "java.io.IOException", "nella creazione del socket e canali IN e OUT");
	    }
	    if (getTracciaScritta()) { System.out.println("end socket creation ..."); }
	  }//opentcp
//****************************************************************************************************
  private static final String ramLoginPrepareAlgoritmo0(String challenge, String userId) {
    int sum = 0;
    String strSum = "";
    String prepared = "";
    String key = challenge + userId;

    // Sums the character codes of challenge followed by the password. For challenge "A" and
    // password "B", 65 + 66 = 131; modulo 1000 this gives "131", which Xutil.fillString pads with
    // '0' to three characters and then with spaces to 128.
    for (int cont = 0; cont < key.length(); cont++) {
      sum += key.charAt(cont);
    }
    strSum = Xutil.fromIntToString(sum % 1000);
    strSum = Xutil.fillString(strSum, 3,'S', '0');
    prepared = Xutil.fillString(strSum, 128,'D', ' ');
    return prepared;
  }//ramLoginPrepareAlgoritmo0
//****************************************************************************************************
  private static final String read(Shell shell) throws RamExc {
	String fromLine = null;
    if (in == null) {
      throw new RamExc(Variabili.getShell(), true, 'A', "null input stream", "");  
    }
    else {
      if (getTracciaScritta()) { System.out.println("begin tcpip read ..."); }
      String result = ""; 
      String continuo = " ";
      int len = 32;
      // Every received line begins with one flag character, and '+' means more lines follow. The
      // text after each flag is joined and the last flag is put in front, so "+AB" then "QCD" give
      // "QABCD", the same framing that write produces.
      do {	  
        try{
          fromLine = in.readLine();
        }//try end
        catch (IOException e) {
          throw new RamExc(Variabili.getShell(), false, 'A', "java.io.IOException", "in lettura canale IN" + e);
        }
        if (fromLine == null) {
          // A null line means the stream has ended, reported as a broken connection.
          throw new RamExc(Variabili.getShell(), false, 'A', "TCP IP error:", "read null (connection broken)");
        }
        if (getTraceRx()) { System.out.println("read >" + fromLine + "<"); }
        continuo = fromLine.substring(0,1);
        result = result + fromLine.substring(1);      
      }//do
      while (continuo.equals("+"));
      result = continuo + result;
      if (getTracciaScritta()) { System.out.println("end tcpip read ..."); }
      return result;
    }//else
  }//read
//****************************************************************************************************
  public final static void setQA(char dbase, String codice, String tabella) throws RamExc { 
	    String string = "";
	    // Each request starts with '?', the user from Variabili and a request letter; write sends
	    // that '?' as the flag of the last line. Here codice and tabella follow with no pipe
	    // between them.
	    String utente = "?" + Variabili.getUtente() + "A";
	    string = codice + tabella;
	    write(utente + string);
	  }//setQA
//**************************************************************************************************** 
  public final static void setQUpdateTable(char dbase, String codice, String tabella, String riga, String azioni, String update) throws RamExc { 
    String string = "";
    String utente = "?" + Variabili.getUtente() + "M";
    // Pipe-joined in a fixed order: code, table, row, actions and update text.
    string = codice + "|" + tabella +"|"+ riga +"|"+ azioni + "|" + update;
    write(utente + string);
  }//setQUpdateTable
// ****************************************************************************************************
   public final static void setQInsertTable(char dbase, String codice, String tabella, String riga, String azioni, String insert) throws RamExc { 
    String string = "";
    String utente = "?" + Variabili.getUtente() + "I";
    string = codice + "|" + tabella +"|"+ riga +"|"+ azioni + "|" + insert;
    write(utente + string);
  }//setQInsertTable
// ****************************************************************************************************
  public final static void setQReadTable(char dbase, String codice, String tabella, int riga, int passo, String where, String maschera) throws RamExc { 
    String string;
    String utente = "?" + Variabili.getUtente()
      + "R";
    // riga and passo are written as decimal ints; riga 1 and passo 50 give "|1|50|".
    string = codice + "|" + tabella +"|"+ riga +"|"+ passo +"|"+ where + "|" + maschera;
    write(utente + string);
  }//setQReadTable
//**************************************************************************************************** 
  public final static void setQCancRekord(char dbase, String codice, String tabella, int riga, int azioni, String chiavi) throws RamExc { 
	    String string;
	    String utente = "?" + Variabili.getUtente()
	      + "C";
	    // Unlike the other requests, this one ends with a pipe after chiavi.
	    string = codice + "|" + tabella +"|"+ riga +"|"+ azioni +"|"+ chiavi + "|";
	    write(utente + string);
	  }//setQCancRekord
//****************************************************************************************************
  public final static void setQLanciaProgramma(char dbase, String codice, String programma, String parametri) throws RamExc { 
    String string;
    String utente = "?" + Variabili.getUtente() + "L";
    string = codice + "|" + programma +"|"+ parametri;
    write(utente + string);
  }//setQLanciaProgramma
//****************************************************************************************************
  //QP : richiesta dei parametri del server locali all'utente
  public final static void setQP(char dbase, String login, String password, String tabella, String societa) throws RamExc { 
    String string = "";
    String strQP = "?" + Variabili.getUtente() + "P";
    // gli apici nei valori della clausola where vengono raddoppiati
    string = "004" + "|" + tabella +"|"+ "1" +"|"+ "0" + "| where " /*select*/
       + " ps001 = "     + "'" + String.valueOf(societa).replace("'", "''") + "'"
       + " and ps002 = " + "'" + String.valueOf(login).replace("'", "''") + "'"
       + "|" + password
       + "|" + societa
       + "|" + login + "|";
    write(strQP + string);
  }//setQP
//****************************************************************************************************
  public final static void setQU(char dbase, String utente) throws RamExc { 
    String strQU = "?" + Variabili.getUtente() + "U";
    // Sends only the header, with no fields after the request letter.
    write(strQU);
  }//setQU
// ****************************************************************************************************
  private static final void setServerPort(int aServerPort) {
    serverPort = aServerPort;
  }
// ****************************************************************************************************
  private static final void setServerTCPIPAddress(String aServerTCPIPAddress) {
    serverTCPIPAddress = aServerTCPIPAddress;
  }//setServerTCPIPAddress
// ****************************************************************************************************
  private static final void write(String toOutString) throws RamExc {
    if (out == null) {
      throw new RamExc(Variabili.getShell(), false, 'A', "null output stream","");
    }//if
    if (toOutString == null) {
      return;
    }
    if (toOutString.equals(null)) {
      return;
    }
    // The first character is held back as the flag of the last line, and the rest goes out in
    // chunks of MAXLEN - 1 characters, each flagged '+'. A 5000-character remainder sends one '+'
    // line of 4095 characters, then the flag with the last 905.
    String mandare = toOutString.substring(1);
    String premessa = toOutString.substring(0,1);
    while (mandare.length() > MAXLEN - 1) {   
      writeInternal("+" + mandare.substring(0, MAXLEN - 1)); 
      mandare = mandare.substring(MAXLEN - 1); 
    }//while
    writeInternal(premessa + mandare);
    // Records in Variabili the time of the last completed send, after every chunk has been
    // written.
    Variabili.setOraUltimoTcp(System.currentTimeMillis());
  }//write
// ****************************************************************************************************
  private final static void writeInternal(String toSend) throws RamExc {
    if (getTracciaScritta()) { System.out.println("begin tcpip write ..."); }
    // Each chunk is one println line, the same unit that read splits on with readLine.
    out.println(toSend);
    if (getTraceTx()) { System.out.println("write >" + toSend + "<"); }
    if (getTracciaScritta()) { System.out.println("end tcpip write ..."); }
  }//writeInternal
// ****************************************************************************************************
}//UseTcp
