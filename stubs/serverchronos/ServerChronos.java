/*
 * STAND-IN: sostituto del server Chronos, che non e' in questo repository. Non fa parte del
 * prodotto: serve a far girare il programma e i test su questa macchina. Ascolta all'indirizzo e
 * alla porta di zzcfg/server.cfg, serve ogni connessione su un thread suo e tiene i dati in un
 * database H2 (stubs/dati/chronos, o la JDBC URL della proprieta' chronos.db). Al primo avvio crea
 * le tabelle, la societa' 001 e l'amministratore admin/admin del gruppo 001.
 * Il protocollo e' quello di ztcp.UseTcp: una domanda e' '?' + login + lettera + dati, la risposta
 * e' un carattere, 5 caratteri, la lettera di risposta e i dati; le righe che iniziano con '+'
 * continuano nella riga seguente.
 */
package serverchronos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ztcp.UseTcp;

public class ServerChronos {

	/** tabella -> { numero colonne, numero colonne chiave }; le colonne sono prefisso + 001.. */
	static final Map<String, int[]> TABELLE = Map.of("tab_ps", new int[] { 5, 2 }, "tab_pr", new int[] { 8, 4 },
			"tab_sf", new int[] { 13, 1 }, "tab_td", new int[] { 4, 3 }, "tab_tt", new int[] { 3, 2 });

	final Connection db;
	private ServerSocket ascolto;
	private Thread accetta;

	public ServerChronos(String url) throws SQLException {
		db = DriverManager.getConnection(url);
		try (Statement st = db.createStatement()) {
			for (String tab : TABELLE.keySet()) {
				String def = "";
				for (int i = 1; i <= TABELLE.get(tab)[0]; i++) {
					boolean intero = tab.equals("tab_pr") && (i == 3 || i == 4);
					def += colonna(tab, i) + (intero ? " int" : " varchar(100)") + " not null, ";
				}
				st.execute("create table if not exists " + tab + " (" + def + "primary key (" + chiavi(tab) + "))");
			}
		}
		inserisciSocieta("001");
		inserisciSeManca("tab_ps", "001", "admin", "admin", "001", "");
	}

	static String colonna(String tab, int i) {
		return tab.substring(4) + String.format("%03d", i);
	}

	/** le prime n colonne separate da virgole */
	static String colonne(String tab, int n) {
		String s = colonna(tab, 1);
		for (int i = 2; i <= n; i++) s += ", " + colonna(tab, i);
		return s;
	}

	static String chiavi(String tab) {
		return colonne(tab, TABELLE.get(tab)[1]);
	}

	/** la condizione "k1 = ? and k2 = ?" sulle colonne chiave */
	static String whereChiave(String tab) {
		return " where " + chiavi(tab).replace(",", " = ? and") + " = ?";
	}

	/** inserisce la riga se la sua chiave non c'e' ancora; 1 se l'ha inserita */
	public int inserisciSeManca(String tab, String... valori) throws SQLException {
		if (leggiPerChiave(tab, valori) != null) return 0;
		esegui("insert into " + tab + " (" + colonne(tab, valori.length) + ") values (?"
				+ ", ?".repeat(valori.length - 1) + ")", Arrays.asList(valori));
		return 1;
	}

	/** l'anagrafica di una societa', vuota ma per il codice, se non c'e' ancora */
	public int inserisciSocieta(String societa) throws SQLException {
		String[] anagrafica = new String[TABELLE.get("tab_sf")[0]];
		Arrays.fill(anagrafica, "");
		anagrafica[0] = societa;
		return inserisciSeManca("tab_sf", anagrafica);
	}

	int esegui(String sql, List<String> valori) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			for (int i = 0; i < valori.size(); i++) ps.setString(i + 1, valori.get(i));
			return ps.executeUpdate();
		}
	}

	/** la riga con la chiave dei primi valori, o null */
	public String[] leggiPerChiave(String tab, String... valori) throws SQLException {
		int[] t = TABELLE.get(tab);
		List<String[]> r = righe("select " + colonne(tab, t[0]) + " from " + tab + whereChiave(tab), t[0], 0,
				Arrays.copyOf(valori, t[1]));
		return r.isEmpty() ? null : r.get(0);
	}

	/** le righe di una select: la clausola del client viene eseguita com'e', i valori nuovi vanno come parametri */
	List<String[]> righe(String sql, int quante, int massimo, String... valori) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			ps.setMaxRows(massimo);
			for (int i = 0; i < valori.length; i++) ps.setString(i + 1, valori[i]);
			return righe(ps.executeQuery(), quante);
		}
	}

	static List<String[]> righe(ResultSet rs, int quante) throws SQLException {
		List<String[]> r = new ArrayList<>();
		while (rs.next()) {
			String[] riga = new String[quante];
			for (int i = 0; i < quante; i++) riga[i] = rs.getString(i + 1) == null ? "" : rs.getString(i + 1);
			r.add(riga);
		}
		return r;
	}

	public ServerChronos avvia(String indirizzo, int porta) throws IOException {
		ascolto = new ServerSocket(porta, 50, InetAddress.getByName(indirizzo));
		accetta = new Thread(() -> {
			try {
				while (true) {
					Socket s = ascolto.accept();
					new Thread(() -> new Sessione(this).servi(s)).start();
				}
			} catch (IOException chiuso) {
			}
		});
		accetta.start();
		return this;
	}

	/** la porta e' libera solo quando il thread fermo in accept() ne e' uscito */
	public void ferma() throws IOException, SQLException, InterruptedException {
		ascolto.close();
		accetta.join();
		db.close();
	}

	/** righe di zzcfg/server.cfg, lo stesso file che legge il client */
	public static String[] configurazione() throws IOException {
		try (InputStream in = ServerChronos.class.getClassLoader().getResourceAsStream("zzcfg/server.cfg")) {
			return new String(in.readAllBytes()).split("\\R");
		}
	}

	public static void main(String[] args) throws Exception {
		String[] cfg = configurazione();
		new ServerChronos(System.getProperty("chronos.db", "jdbc:h2:./stubs/dati/chronos")).avvia(cfg[0].trim(),
				Integer.parseInt(cfg[1].trim()));
		System.out.println("Server Chronos (stand-in) in ascolto su " + cfg[0].trim() + ":" + cfg[1].trim());
	}

	/** una connessione: utente collegato, societa' e selezioni per tabella */
	static class Sessione {
		final ServerChronos server;
		String login = null;
		String societa = "";
		final Map<String, String> selezioni = new HashMap<>();

		Sessione(ServerChronos server) {
			this.server = server;
		}

		void servi(Socket s) {
			try (s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
				String domanda;
				while ((domanda = leggi(in)) != null && domanda.length() > 1) {
					String risposta = tratta(domanda);
					if (risposta == null) break;
					// stesso formato di UseTcp.write: pezzi di MAXLEN - 1 caratteri dietro '+'
					String resto = risposta.substring(1);
					while (resto.length() > UseTcp.MAXLEN - 1) {
						out.println("+" + resto.substring(0, UseTcp.MAXLEN - 1));
						resto = resto.substring(UseTcp.MAXLEN - 1);
					}
					out.println(risposta.charAt(0) + resto);
				}
			} catch (IOException e) {
			}
		}

		static String leggi(BufferedReader in) throws IOException {
			String riga, tutto = "";
			do {
				riga = in.readLine();
				if (riga == null || riga.isEmpty()) return null;
				tutto += riga.substring(1);
			} while (riga.charAt(0) == '+');
			return riga.charAt(0) + tutto;
		}

		/** la risposta da mandare, o null quando la sessione finisce */
		String tratta(String domanda) {
			int i = 1;
			while (i < domanda.length() && "PURICML".indexOf(domanda.charAt(i)) < 0) i++;
			try {
				if (i == domanda.length()) throw new SQLException("Domanda non riconosciuta");
				char lettera = domanda.charAt(i);
				String[] p = domanda.substring(i + 1).split("\\|", -1);
				if (lettera == 'U') return null;
				synchronized (server) {
					if (lettera == 'P') return risposta('P', login(p));
					if (login == null) throw new SQLException("Utente non collegato");
					if (lettera == 'R') return risposta('R', p[0].equals("006") ? decodifica(p) : lettura(p));
					if (lettera == 'L') return risposta('L', Programmi.lancia(this, p));
					return risposta(lettera, scrittura(lettera, p));
				}
			} catch (SQLException | RuntimeException e) {
				String testo = e instanceof SQLException ? e.getMessage() : "Domanda illeggibile: " + e;
				int codice = e instanceof SQLException ? ((SQLException) e).getErrorCode() : 0;
				return risposta('E', "C" + String.format("%05d", codice)
						+ testo.replaceAll("(?s); SQL statement.*", "").replaceAll("\\s+", " "));
			}
		}

		static String risposta(char lettera, String dati) {
			return "?00000" + lettera + dati;
		}

		/** P: 004|tab_ps|1|0|where|password|societa|login| */
		String login(String[] p) throws SQLException {
			for (String[] u : server.righe("select " + colonne("tab_ps", 5) + " from tab_ps " + p[4], 5, 0)) {
				if (u[2].equals(p[5])) {
					login = u[1];
					societa = u[0];
					selezioni.clear();
					LocalDate oggi = LocalDate.now();
					// il mese conta da 0, come lo aspetta il client
					return login + "|" + oggi.getYear() + "|" + (oggi.getMonthValue() - 1) + "|" + oggi.getDayOfMonth()
							+ "|,|" + u[3] + "|" + u[4] + "|";
				}
			}
			return "";
		}

		static int[] tabella(String tab) throws SQLException {
			if (!TABELLE.containsKey(tab)) throw new SQLException("Tabella sconosciuta: " + tab);
			return TABELLE.get(tab);
		}

		/** la clausola data, o l'ultima selezione della tabella, o tutta la tabella in ordine di chiave */
		String selezione(String tab, String clausola) {
			return !clausola.isBlank() ? clausola : selezioni.getOrDefault(tab, " order by " + chiavi(tab));
		}

		List<String[]> righeSelezione(String tab, String clausola) throws SQLException {
			int colonne = tabella(tab)[0];
			// tab_sf ha per chiave la sola societa': prima di una where del client, la riga della societa' della sessione
			if (tab.equals("tab_sf") && clausola.isBlank() && !selezioni.containsKey(tab))
				return server.righe("select " + colonne(tab, colonne) + " from " + tab + whereChiave(tab), colonne, 0, societa);
			return server.righe("select " + colonne(tab, colonne) + " from " + tab + " " + selezione(tab, clausola),
					colonne, 0);
		}

		/** posizione|totale|col1|..|colN| ; senza righe 0|0| e un campo vuoto per colonna */
		static String record(String tab, List<String[]> righe, int posizione) {
			if (righe.isEmpty()) return "0|0|" + "|".repeat(TABELLE.get(tab)[0]);
			int pos = Math.max(1, Math.min(righe.size(), posizione));
			return pos + "|" + righe.size() + "|" + String.join("|", righe.get(pos - 1)) + "|";
		}

		/** R 004: codice|tabella|riga|passo|where e order| */
		String lettura(String[] p) throws SQLException {
			List<String[]> righe = righeSelezione(p[1], p[4]);
			if (!p[4].isBlank()) selezioni.put(p[1], p[4]);
			return record(p[1], righe, Integer.parseInt(p[2].trim()) + Integer.parseInt(p[3].trim()));
		}

		/** R 006: codice e descrizione di al massimo 20 righe di tab_td o tab_tt */
		String decodifica(String[] p) throws SQLException {
			String colonne = p[1].equals("tab_td") ? "td003, td004" : p[1].equals("tab_tt") ? "tt002, tt003" : null;
			if (colonne == null) throw new SQLException("Tabella di decodifica sconosciuta: " + p[1]);
			String risposta = "";
			for (String[] r : server.righe("select " + colonne + " from " + p[1] + " " + p[4], 2, 20))
				risposta += r[0] + "|" + r[1] + "|";
			return risposta.isEmpty() ? "||" : risposta;
		}

		/** I, M, C: codice|tabella|riga|1|campi, ognuno chiuso da '|' (per C la chiave e un '|' in piu') */
		String scrittura(char lettera, String[] p) throws SQLException {
			String tab = p[1];
			int[] t = tabella(tab);
			int riga = Integer.parseInt(p[2].trim());
			List<String> campi = new ArrayList<>(Arrays.asList(p).subList(4, p.length - (lettera == 'C' ? 2 : 1)));
			int attesi = lettera == 'C' ? t[1] : t[0];
			if (campi.size() == attesi - 1) {
				// manca la societa': quella dell'utente per I, quella della riga su cui si e' per M e C
				List<String[]> righe = righeSelezione(tab, "");
				if (lettera != 'I' && (riga < 1 || riga > righe.size()))
					throw new SQLException("Riga " + riga + " non presente nella selezione");
				campi.add(0, lettera == 'I' ? societa : righe.get(riga - 1)[0]);
			}
			if (campi.size() != attesi)
				throw new SQLException("Numero campi errato: " + campi.size() + " invece di " + attesi);
			List<String> chiave = campi.subList(0, t[1]);
			if (lettera == 'I') {
				server.esegui("insert into " + tab + " (" + colonne(tab, t[0]) + ") values (?" + ", ?".repeat(t[0] - 1)
						+ ")", campi);
			} else if (lettera == 'M') {
				String set = colonne(tab, t[0]).substring(chiavi(tab).length() + 2).replace(",", " = ?,") + " = ?";
				List<String> valori = new ArrayList<>(campi.subList(t[1], t[0]));
				valori.addAll(chiave);
				if (server.esegui("update " + tab + " set " + set + whereChiave(tab), valori) == 0)
					throw new SQLException("Record inesistente");
			} else {
				if (server.esegui("delete from " + tab + whereChiave(tab), chiave) == 0)
					throw new SQLException("Record inesistente");
				return record(tab, righeSelezione(tab, ""), riga);
			}
			// la riga scritta, al suo posto nella selezione o, se non c'e', in tutta la tabella
			String[] scritta = server.leggiPerChiave(tab, chiave.toArray(new String[0]));
			for (int giro = 0; giro < 2; giro++) {
				List<String[]> righe = righeSelezione(tab, "");
				for (int i = 0; i < righe.size(); i++)
					if (Arrays.equals(righe.get(i), 0, t[1], scritta, 0, t[1])) return record(tab, righe, i + 1);
				selezioni.remove(tab);
			}
			throw new SQLException("Record scritto non trovato");
		}
	}
}
