/*
 * Holds process-wide session, server-date, user and UI settings as static fields, so any code can
 * read them without passing objects around. Most values start as null, empty strings or
 * placeholder characters and only change through the setters, so getters return those defaults
 * until some startup code has run the matching setter. Only the inactivity limit and the
 * last-TCP-time pair use synchronized methods, which share the lock on the Variabili class; every
 * other field is read and written without locking. The path and file-name constants are fixed.
 */
package ztcp;

import java.net.URL;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;

public final class Variabili {
	/**
	 * Stays null until setSeparatoreDecimalDB runs, so getSeparatoreDecimalDB can return null.
	 */
	public static String separatoreDecimalDB=null;
	/**
	 * The colors are only stored as references here; nothing in this class creates or disposes
	 * them, so they stay null until the matching setter is called.
	 */
	public static Color  sfondoErrore=null;
	public static Color  sfondoNormale=null;
	public static Color  coloreBianco=null;
	public static Color  coloreNero=null;
	public static Color  coloreVerdeChiave=null;
	public static Color  coloreViola=null;
	public static Color  coloreCrema=null;
	public static URL    urlbase=null;
	/**
	 * Fixed prefixes that end in a separator so a name can be appended directly; for example
	 * pathCfg + fileNameConfig gives "zzcfg/server.cfg".
	 */
	public static final String percorsoApplicativi="app.";
	public static final String pathCfg="zzcfg/";
	public static final String pathImages="zzimages/";
	public static final String fileNameConfig="server.cfg";
	public static String macaddrd="";
	private static String cliente="";
	private static String dataServer="";
	private static String annoSistema="";
	private static String meseSistema="";
	private static String giornoSistema="";
	private static String gruppopermessimenu="";
	private static String mailutente="";
	/**
	 * Placeholder value that nothing in this class reads or changes.
	 */
	private static char   tipo='0';
	private static String utente="";
	private static String societa="";
	private static String nomeDb="";
	private static String ragSoc="";
	private static String dataElab="";
	/**
	 * The separators are constants, and only the date separator is exposed through a getter.
	 */
	private static final char   oreSeparator=':';
	private static final char   dateSeparator='/';
	private static final String socGenCode="000";
	private static char   exitCode=' ';
	public  static char   ERROREB=' ';
	public  static char   ERROREC=' ';
	public  static char   ERROREA=' ';
	public  static Shell shell=null;
	/**
	 * Defaults to 1 until setMinutMaxInactivity is called; access goes through the synchronized
	 * methods below.
	 */
	private static int    minutMaxInactivity=1;
	/**
	 * Stays 0 until setOraUltimoTcp is called; it is read back through getOraUltimoTcp.
	 */
	private static long   oraUltimoTcp=0;
    private static char   errore;
	
	/**
	 * Static synchronized methods lock on Variabili.class, so a thread reading these two values
	 * sees the latest write made by another thread through these methods.
	 */
	public  static synchronized void setMinutMaxInactivity(int min) {minutMaxInactivity=min;}
	public  static final synchronized int  getMinutMaxInactivity() {return minutMaxInactivity;} 
	public  static final synchronized void setOraUltimoTcp(long ora) {oraUltimoTcp=ora;}
	public  static final synchronized long getOraUltimoTcp() {return oraUltimoTcp;} 
	
	public  static final String getSocieta() {return societa;}
	public  static final String getUtente() {return utente;}
	public  static final String getDataServer() {return dataServer;}
	public  static final String getAnnoServer() {return annoSistema;}
	public  static final String getMeseServer() {return meseSistema;}
	public  static final String getGiornoServer() {return giornoSistema;}
	public  static final String getGruppoPermessiMenu() {return gruppopermessimenu;}
	public  static final String getMailUtente() {return mailutente;} 
	/**
	 * These plain setters replace the stored reference with no locking and no null check.
	 */
	public  static final void   setUtente(String Utente) {utente=Utente;}
	public  static final void   setSocieta(String Societa) {societa=Societa;}
	public  static final String getCliente() {return cliente;}
	public  static final Shell getShell() { return shell;}
	public  static final String getDataElab() {return dataElab;}
	public  static final char   getDateSeparator() {return dateSeparator;}
	public  static final String getFilenameConfig() {return fileNameConfig;}
	public  static final Color  getSfondoErrore() {return sfondoErrore;}
	public  static final Color  getSfondoNormale() {return sfondoNormale;}
	public  static final Color  getColoreBianco() {return coloreBianco;}
	public  static final Color  getColoreVerdeChiave() {return coloreVerdeChiave;}
	public  static final Color  getColoreViola() {return coloreViola;}
	public  static final Color  getColoreCrema() {return coloreCrema;}
	public  static final Color  getColoreNero() {return coloreNero;}
	public  static final String getSeparatoreDecimalDB() {return separatoreDecimalDB;}
	 
	 
	public  static final void setSfondoErrore(Color c) {sfondoErrore=c;}
	public  static final void setSfondoNorm(Color c) {sfondoNormale=c;}
	public  static final void setColoreBianco(Color c) {coloreBianco=c;}
	public  static final void setColoreNero(Color c) {coloreNero=c;}
	public  static final void setColoreVerdeChiave(Color c) {coloreVerdeChiave=c;}
	public  static final void setColoreCrema(Color c) {coloreCrema=c;}
	public  static final void setColoreViola(Color c) {coloreViola=c;}
	public  static final void setMacaddress(String mac) {macaddrd=mac;}
	public  static final void setErrore(char b) {errore=b;}
	public  static final void setShell(Shell s) {shell=s;}
	public  static final String getNomeDb() {return nomeDb;}
    public  static final char getErrore() {return errore;}
	public  static final String getMacaddr() {return macaddrd;}
	/**
	 * The value is trimmed before it is stored, so " , " is kept as ","; a null argument throws
	 * NullPointerException on trim.
	 */
	public static final void setSeparatoreDecimalDB(String pDB) {separatoreDecimalDB=pDB.trim();}	
	public  static final String getPathConfig() {return pathCfg;}
	public  static final String getPathImages() {return pathImages;}
	public  static final String getPercorsoApp() {return percorsoApplicativi;}
	public  static final URL getUrlbase() {return urlbase;}
	public  static final void setCliente(String cliente_) {cliente=cliente_;}
	public  static final void setDataServer(String dataserver_) {dataServer=dataserver_;}
	public  static final void setAnnoServer(String annoserver_) {annoSistema=annoserver_;}
	public  static final void setMeseServer(String meseserver_) {meseSistema=meseserver_;}
	public  static final void setGiornoServer(String Giornoserver_) {giornoSistema=Giornoserver_;}
	public  static final void setGruppoPermessiMenu(String gruppopermessi_) {gruppopermessimenu=gruppopermessi_;}
	public  static final void setMailUtente(String mailUtente_) {mailutente=mailUtente_;}
	/**
	 * The stored exit code has no getter in this class.
	 */
	public  static final void setExitCode(char exitCode_) {exitCode=exitCode_;}


	public  static final void setUrlbase(URL urlbase_) {urlbase=urlbase_;}
}
