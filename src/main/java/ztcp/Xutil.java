/*
 * Static helpers for SWT form validation and for converting strings, numbers, dates and times. The
 * check methods trim a Text widget's content and write it back, then test its characters,
 * emptiness or numeric range; they paint the background with Variabili.getSfondoErrore on failure
 * or Variabili.getColoreBianco on success, and return the verdict. The other methods pad, cut and
 * replace characters, and convert between pipe-separated strings and arrays. They also handle a
 * packed number format whose last digit counts the decimals, and reorder date digits by the format
 * letters a, m and g. The static flag ok, used by checkString, is the only mutable state the
 * methods share.
 */
package ztcp;

import java.awt.Component;
import java.awt.Cursor;
import java.util.Vector;

import org.eclipse.swt.widgets.Text;

/**
* Utility di gestione classi generali.
*/
public final class Xutil{
	public static String addedChars = "',:./\\( )*!-=";

//	 alfabethos
	public static final char PIPE = '|';
	public static final String PIPE1 = "|";
	/**
	 * Characters accepted by checkString type '*': accented letters, the degree sign, digits,
	 * ASCII letters and punctuation including space.
	 */
	private static final String setAsterisco = "àòùéè°0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM,:./\\( )*@!-=";
	private static final String setSoloNumeri = "0123456789";
	/**
	 * Characters accepted by checkString type '0'; only membership is tested, not order, so "1-,2"
	 * also passes.
	 */
	private static final String setNumeriesegni = "+-0123456789,.";
	/**
	 * Scratch flag shared by every checkString call: set when the current character is found in
	 * the allowed set, cleared before the next one, so it is false again whenever a call returns.
	 */
	private static boolean ok = false;
	
	/**
	 * Days per month from January to December in a non-leap year, indexed by month minus one;
	 * getMaxGGMese adds the leap day.
	 */
	private static final int maxgg[] = {31,28,31,30,31,30,31,31,30,31,30,31};



	/**
	 * Type '0', 'N' or '*' selects the allowed character set; any other type skips the character
	 * test and checks only emptiness.
	 */
	public static final boolean checkString(Text n, char type, boolean canNULL){	
		// The trimmed text is written back so the widget shows exactly what was validated.
		String w = n.getText().trim();
		n.setText(w);
		switch(type){
			case '0' :
//				check 0123456789+-,.
				for(int i=0;i<w.length();i++){
					for(int j=0;j<setNumeriesegni.length();j++){
						// The inner loop does not stop on a match; it scans the whole set before
						// deciding.
						if(w.charAt(i) == setNumeriesegni.charAt(j)){
							ok = true;
						}
					}
					// The first character missing from the set fails the call at once, e.g. "12a"
					// with type 'N' fails at 'a'.
					if(ok == false) {
						n.setBackground(Variabili.getSfondoErrore());
						return false;
					}
					else{
						ok = false;
					}
				}
			break;
			case 'N' :
//				check 0123456789
				for(int i=0;i<w.length();i++){
					for(int j=0;j<setSoloNumeri.length();j++){
						if(w.charAt(i) == setSoloNumeri.charAt(j)){
							ok = true;
						}
					}
					if(ok == false) {
						n.setBackground(Variabili.getSfondoErrore());
						return false;
					}
					else{
						ok = false;
					}
				}
			break;
			case '*' :
//				check lettere accentate, cifre, lettere e ,:./\( )*@!-=
				for(int i=0;i<w.length();i++){
					for(int j=0;j<setAsterisco.length();j++){
						if(w.charAt(i) == setAsterisco.charAt(j)){
							ok = true;
						}
					}
					if(ok == false) {
						n.setBackground(Variabili.getSfondoErrore());
						return false;
					}
					else{
						ok = false;
					}
				}
			break;
		}
		// An empty string passes the character loops, because there is nothing to scan, and is
		// rejected only here when canNULL is false.
		if(canNULL == false){
			if(w.trim().equals("")){
				n.setBackground(Variabili.getSfondoErrore());
				return false;
			}
		}
		// Success resets the background, clearing any error colour left by an earlier failed
		// check.
		n.setBackground(Variabili.getColoreBianco());
		return true;
	}
	
	
	/**
	 * Bounds are inclusive: with min 1 and max 12, "12" passes and "13" fails; text outside int
	 * range fails at parsing.
	 */
	public static final boolean checkNumberInteger(Text n, boolean canNULL, long max, long min){	
		String w = n.getText().trim();
		n.setText(w);
		if(canNULL == false){
			if(w.trim().equals("")){
				n.setBackground(Variabili.getSfondoErrore());
				return false;
			}
		}
		// An empty field that canNULL allows is valid and is not parsed.
		if(w.equals("")){
			n.setBackground(Variabili.getColoreBianco());
			return true;
		}
		int x = 0;
		try{
			// Integer.valueOf accepts one leading sign but rejects decimals such as "1.5".
			x = Integer.valueOf(w).intValue();
		}catch(NumberFormatException e){
			n.setBackground(Variabili.getSfondoErrore());
			return false;
		}
		if(x > max){
			n.setBackground(Variabili.getSfondoErrore());
			return false;
		}
		if(x < min){
			n.setBackground(Variabili.getSfondoErrore());
			return false;
		}
		n.setBackground(Variabili.getColoreBianco());
		return true;
	}
	/**
	 * canTraZero true rejects negatives and canZERO false rejects zero, e.g. "-3" fails with
	 * canTraZero true, and "0" fails with canZERO false.
	 */
	public static final boolean checkNumberInteger(Text n, boolean canNULL, boolean canTraZero, boolean canZERO){	
		String w = n.getText().trim();
		n.setText(w);
		if(canNULL == false){
			if(w.trim().equals("")){
				n.setBackground(Variabili.getSfondoErrore());
				return false;
			}
		}
		// An empty field that canNULL allows is valid and is not parsed.
		if(w.equals("")){
			n.setBackground(Variabili.getColoreBianco());
			return true;
		}
		int x = 0;
		try{
			x = Integer.valueOf(w).intValue();
		}catch(NumberFormatException e){
			n.setBackground(Variabili.getSfondoErrore());
			return false;
		}
		if(canTraZero == true){
			if(x < 0){
				n.setBackground(Variabili.getSfondoErrore());
				return false;
			}
		}
		if(canZERO == false){
			if(x == 0){
				n.setBackground(Variabili.getSfondoErrore());
				return false;
			}
		}
		n.setBackground(Variabili.getColoreBianco());
		return true;
	}
	public static final boolean checkNumberDecimal(Text n, boolean canNULL, int precision, float max, float min){	
		String w = n.getText().trim();
		n.setText(w);
		if(canNULL == false){
			if(w.trim().equals("")){
				n.setBackground(Variabili.getSfondoErrore());
				return false;
			}
		}
		if(w.equals("")){
			n.setBackground(Variabili.getColoreBianco());
			return true;
		}
		// A comma becomes a dot so Float.valueOf can parse it, e.g. "3,25" becomes "3.25".
		w = changeDatoCharOnString(w,',','.');
		float x = 0;
		try{
			x = Float.valueOf(w).floatValue();
		}catch(NumberFormatException e){
			n.setBackground(Variabili.getSfondoErrore());
			return false;
		}
		if(x > max){
			n.setBackground(Variabili.getSfondoErrore());
			return false;
		}
		if(x < min){
			n.setBackground(Variabili.getSfondoErrore());
			return false;
		}
		// Counts the digits after the last dot in the float's string form: 3.25 gives "25", length
		// 2; a whole number such as 3 prints as "3.0", whose lone "0" counts as no decimals.
		String stringa1 = cutStringtoLastChar(""+x,'.');
		if(stringa1.equals("0")) stringa1 = "";
		if(stringa1.length()> precision){
			n.setBackground(Variabili.getSfondoErrore());
			return false;
		}
		// The field is rewritten with the float's text, with both '.' and ',' turned into the
		// first character of Variabili.getSeparatoreDecimalDB.
		n.setText(changeDatoCharOnString(changeDatoCharOnString(""+x,'.',fromStringToChar(Variabili.getSeparatoreDecimalDB())),',',fromStringToChar(Variabili.getSeparatoreDecimalDB())));
		n.setBackground(Variabili.getColoreBianco());
		return true;
	}
	
	
	/**
	 * Pads on the right with spaces up to length, e.g. ("ab",4) gives "ab  "; longer strings come
	 * back unchanged, never cut.
	 */
	public static final String allargaStringaConSpace(String stringa, int length){
		String stringa2 = "";
		int l = stringa.length();
		if(l >= length) return stringa;
		for(int i=0;i<length-l;i++){
			stringa2 = stringa2 + " ";	
		}
		return stringa +stringa2;
	}
	
	
	/**
	 * True when the length is within min and max inclusive and the text is not made only of
	 * spaces; an empty string passes when min is 0, since z and length are both 0 and z == 0 is
	 * tested first.
	 */
	public static final boolean checkString(String w, int min, int max){
		if(w.length() > max) return false;
		if(w.length() < min) return false;
		int z =0;
		for(int z1 = 0; z1 < w.length();z1 ++){
			if(w.charAt(z1) == ' '){	
				z ++;
			}		
		}
		if(z == 0) return true;
		if(z == w.length()) return false;
		return true;		
	}
	/**
	 * At the first c, 'S' returns the part before it and 'D' the part after it, e.g.
	 * ("ab:cd",':','D') gives "cd"; without c, or with another dir, the whole string is returned.
	 */
	public static final String cutStringFromChar(String str, char c, char dir){
		String str1 = str;
		int l = str.length();
		for(int i=0;i<l;i++){
			if(str1.charAt(i) == c){
				if(dir == 'S') return str1.substring(0,i);
				if(dir == 'D') return str1.substring(i+1);				
			}
		}
		return str1;
	}
	/**
	 * Returns the prefix before the first c, or the whole string when c is absent.
	 */
	public static final String cutStringFromCharr(String str, char c){
		String str1 = str;
		int l = str.length();
		for(int i=0;i<l;i++){
			if(str1.charAt(i) == c){
					return str1.substring(0,i);				
			}
		}
		return str1;
	}
	/**
	 * posseparator stays 0 when c is absent, so the whole string comes back; otherwise the text
	 * after the last c, e.g. ("1.2.3",'.') gives "3".
	 */
	public static final String cutStringtoLastChar(String str, char c){
		String str1 = str;
		int l = str.length();
		int posseparator = 0;
		for(int i=0;i<l;i++){
			if(str1.charAt(i) == c){
				posseparator = i + 1;				
			}
		}
		return str1.substring(posseparator,l);
	}
	/**
	 * Builds a new string one character at a time, putting c2 wherever c1 appears.
	 */
	public static final String changeDatoCharOnString(String stringa, char c1, char c2){
		String stringatemp = "";
		int l = stringa.length();
		for(int i = 0; i < l; i ++){
			if(stringa.charAt(i) == c1){
				stringatemp = stringatemp + c2 ;				
			}
			else{
				stringatemp = stringatemp + stringa.charAt(i);				
			}
		}
		return stringatemp;
	}
	/**
	 * Strips leading zeros after an optional sign and keeps the sign; the '´' character is skipped
	 * like a zero. For example "-0042": pos starts at 1, two zeros are counted, the cut moves to
	 * 3, and the result is "-42". A lone sign or separator gives "".
	 */
	public static final String cutZeriNonSignificat(String num){
		String nume = "";
		int pos = 0;
		int l = num.length();
		String segno = "";
		int letZeriNonSignificativi = 0;
		if(l == 0) return "";
		if(l == 1){
			if(num.charAt(0) != '+' && num.charAt(0) != '-' && num.charAt(0) != '.' && num.charAt(0) != ','){
  				return num;
  			}
  			else{
  				return "";
  			}
		}
		
  		if(num.charAt(0) == '+'){
  			segno = ""+num.charAt(0);
  			pos ++;
  		}
  		if(num.charAt(0) == '-'){
  			segno = ""+num.charAt(0);
  			pos ++;
  		}

   		try{
			// Running past the end throws inside the try and ends the scan, so all-zero input such
			// as "000" gives "".
			while(num.charAt(pos) == '0' || num.charAt(pos) == '´'){
				letZeriNonSignificativi = letZeriNonSignificativi + 1;
				pos ++;
			}
  		}catch(Exception e){
  			// non fa nulla
  		}
  		if(letZeriNonSignificativi == 0){
  			return num;
  		}
  		else{
  			// The sign sits at index 0, so the cut point moves one further and the sign is put
  			// back in front.
  			if(segno.equals("")== false){
  				letZeriNonSignificativi = letZeriNonSignificativi +1;
  			}
  			return segno + num.substring(letZeriNonSignificativi,l);
  		}
	}


	/**
	 * Truncates to quanti first, then pads with carattereFiller: 'S' on the left, 'D' on the
	 * right, 'C' on both sides with the odd one on the right. For example ("ab",5,'C','*') gives
	 * "*ab**". Any other policy returns the possibly truncated text.
	 */
	public static final String fillString(String stringa, int quanti, char tipoRiempimento,char carattereFiller){
		String stringa1= stringa;
		if(stringa1.length() > quanti) stringa1 = stringa1.substring(0,quanti);
		if(stringa1.length() == quanti) return stringa1;
		int quantiNe = quanti - stringa1.length();
		switch(tipoRiempimento){
		case 'S' :
			for(int i=0;i<quantiNe;i++){
				stringa1 = carattereFiller + stringa1;
			}
		break;
		case 'D' :
			for(int i=0;i<quantiNe;i++){
				stringa1 = stringa1 + carattereFiller;
			}
		break;
		case 'C' :
			int diviso2 = quantiNe / 2;
			int restoDiviso2 = quantiNe - diviso2;
			for(int i=0;i<diviso2;i++){
				stringa1 = carattereFiller + stringa1;
			}
			for(int i=0;i<restoDiviso2;i++){
				stringa1 = stringa1 + carattereFiller;
			}
		break;
		}
		return stringa1;
	}
	
	/**
	 * Every element is followed by a pipe, the last included, e.g. {"a","b"} gives "a|b|"; an
	 * empty array gives "|".
	 */
	public static final String fromArrayToPiped(String[] stringa){
		if(stringa.length == 0) return Xutil.PIPE1;
		String pipedString = "";
		for(int i=0;i<stringa.length;i++){
			pipedString = pipedString + stringa[i]+Xutil.PIPE;
		}
		return pipedString;
	}
	public static final char fromBooleanToChar(boolean boolona){
		if(boolona == true) return 'S';
		return 'N';
	}
	public static final double fromCobNumberToDouble(String stringa){
		return Xutil.fromStringToDouble(Xutil.fromCobNumberToString(stringa));
	}
	public static final int fromCobNumberToInt(String stringa){
		return Xutil.fromStringToInt(Xutil.fromCobNumberToString(stringa));
	}
	/**
	 * The default form uses '.' as decimal separator and no grouping, so fromStringToDouble can
	 * parse the result.
	 */
	public static final String fromCobNumberToString(String stringa){
		return fromCobNumberToString(stringa, '.', ',', false);
	}
	/**
	 * The last character gives the number of decimal digits. For example "+123452" has 2 decimals,
	 * integer part "123" and decimals "45", giving "123.45". With comma true, "+12345670" groups
	 * from the right into "1´234´567".
	 */
	private static final String fromCobNumberToString(String stringa_1, char decSep, char thoSep, boolean comma){
		String stringa = stringa_1;
		String parteDecimale = "";
		String parteIntera = "";
		String parteDecimaleIntera = "";
		if(stringa.equals("") != true){
			// A non-numeric last character parses as 0, meaning no decimals.
			int virgola = fromStringToInt(stringa.substring(stringa.length()-1,stringa.length()));
			parteIntera = stringa.substring(0,stringa.length()-1-virgola);
			parteDecimale = stringa.substring(stringa.length()-1-virgola,stringa.length()-1);
			// Only a plus sign is stripped; a minus stays at the front of the integer part.
			if(parteIntera.startsWith("+")) parteIntera = parteIntera.substring(1);
			// An all-zero decimal part is dropped, so "+123002" gives "123".
			if(parteDecimale.equals(fillString("", parteDecimale.length(),'S','0'))) parteDecimale = "";
			String parteInteraVirgola = "";
			if(comma){
				// A minus sign stays out of the grouping and goes back in front afterwards.
				String segno = parteIntera.startsWith("-") ? "-" : "";
				parteIntera = parteIntera.substring(segno.length());
				String parteInteraVirgola4 = "";
				while(parteIntera.equals("") != true){
					if(parteIntera.length()< 4){
						parteInteraVirgola4 = parteIntera;
						parteIntera = "";
					}
					else{
						parteInteraVirgola4 = parteIntera.substring(parteIntera.length()-3,parteIntera.length());
						parteIntera = parteIntera.substring(0,parteIntera.length()-3);
					}
					if(parteInteraVirgola.equals("")){
						parteInteraVirgola = parteInteraVirgola4;
					}
					else{
						parteInteraVirgola = parteInteraVirgola4 + thoSep + parteInteraVirgola;
					}
				}
				parteIntera = segno + parteInteraVirgola;
			}
			parteDecimaleIntera = parteIntera;
			if(parteDecimale.equals("") == false ){
				parteDecimaleIntera = parteDecimaleIntera + decSep + parteDecimale;
			}
		}
		return parteDecimaleIntera;
	}
	/**
	 * The display form uses ',' as decimal separator and '´' between groups of thousands.
	 */
	public static final String fromCobNumberToString(String stringa, boolean comma){
		return fromCobNumberToString(stringa, ',', '´', comma);
	}
	/**
	 * The packed value's integer is read as hhmm. With resto100 the last two digits are hundredths
	 * of an hour, e.g. "+8500" is 850, so hh 8 and mm 50 become 30, giving "830". A non-zero
	 * decimal part parses to 0, since fromStringToInt rejects the dot.
	 */
	public static final String fromCobNumberToTime(String stringa, boolean resto100){
		int tempoInt = fromCobNumberToInt(stringa);
		int hh = tempoInt / 100;
		int mm = tempoInt % 100;
		if(resto100 == true){
			mm = fromMM100toMM60(mm);
		}
		String tempoString = fromHHMMToString(hh,mm);
		return tempoString;
	}
	/**
	 * Keeps only the digits of dataStringa and gives the i-th digit to the field named by the i-th
	 * g, m or a in formato, then returns year+month+day. For example "25/12/2023" with
	 * "gg/mm/aaaa" gives "20231225". There must be no more digits than format letters, otherwise
	 * charAt throws.
	 */
	public static final String fromDataToString(String dataStringa, String formato){
		String anno = "";
		String mese = "";
		String giorno = "";
		String caratteriFormato = "";
		String dataDaFormattare = "";
		if(dataStringa == null) return "";
		if(dataStringa.equals("")) return "";
		for(int i=0; i< formato.length();i++){
			// Non-short-circuit | on booleans gives the same result as ||.
			if((formato.charAt(i) == 'g') | (formato.charAt(i) == 'm')  | (formato.charAt(i) == 'a')){
				caratteriFormato = caratteriFormato + formato.charAt(i);
			}
		}
		for(int i=0; i< dataStringa.length();i++){
			if((dataStringa.charAt(i) == '0') | (dataStringa.charAt(i) == '1') | (dataStringa.charAt(i) == '2') |
			(dataStringa.charAt(i) == '3') | (dataStringa.charAt(i) == '4') | (dataStringa.charAt(i) == '5') |
					(dataStringa.charAt(i) == '6') | (dataStringa.charAt(i) == '7') | (dataStringa.charAt(i) == '8') |
					(dataStringa.charAt(i) == '9')){
				dataDaFormattare = dataDaFormattare + dataStringa.charAt(i);
			}
		}
		
		for(int i=0;i<dataDaFormattare.length();i++){
			switch(caratteriFormato.charAt(i)){
			case 'g':
				giorno = giorno + dataDaFormattare.charAt(i);
				break;
			case 'm':
				mese = mese + dataDaFormattare.charAt(i);
				break;
			case 'a':
				anno = anno + dataDaFormattare.charAt(i);
				break;
			}
		}
		
		return anno + mese + giorno;
	}
	/**
	 * Counts each letter and rebuilds them in year, month, day order, e.g. "gg/mm/aaaa" gives
	 * "aaaammgg".
	 */
	public static final String fromDFormatToAMGFormat(String formato){
		int anno = 0;
		int mese = 0;
		int giorno = 0;
		for(int i=0; i< formato.length();i++){
				switch(formato.charAt(i)){
				case 'a':
					anno = anno + 1;
				break;
				case 'm':
					mese = mese + 1;
				break;
				case 'g':
					giorno = giorno + 1;
				break;
				}
		}
		return fillString("", anno,'S','a') + fillString("", mese,'S','m') + fillString("", giorno,'S','g') ;
	}

	 /**
	  * Zero maps to an empty string, as in the other fromXToString number helpers, so a zero value
	  * shows as a blank field.
	  */
	 public static final String fromDoubleToString(double dato){
		if(dato == 0) return "";
		return Double.toString(dato);
	 }

	 /**
	  * The hour is printed without separator and the minutes with two digits: (12,5) gives "125",
	  * and (0,5) gives "05" because hour 0 prints as empty.
	  */
	 public static final String fromHHMMToString(int hour, int minute){
		return Xutil.fromIntToString(hour) + Xutil.fillString(Xutil.fromIntToString(minute), 2, 'S', '0');
	}

	 public static final char fromIntToSN(int intero){
		if(intero == 0) return 'N';
		return 'S';
	}
	public static final String fromIntToString(int dato){
		if(dato == 0) return "";
		return Integer.toString(dato);
	}
	public static final String fromLongToString(long dato){
		if(dato == 0) return "";
		return Long.toString(dato);
	}
	public static final String fromFloatToString(float dato){
		if(dato == 0) return "";
		return Float.toString(dato);
	}
	/**
	 * Formats "H:MM"; a zero hour leaves a leading colon that gets a "0", e.g. 45 gives "0:45".
	 * With resto100, 830 has mm 30, which becomes 18, giving "8:18".
	 */
	public static final String fromIntToTime(int time, boolean resto100){
		int hh = time / 100;
		int mm = time % 100;
		if(resto100 == true){
			// Adding 0.5 before truncation rounds to the nearest minute for non-negative values,
			// e.g. 33 gives 19.8 + 0.5, truncated to 20.
			mm = Double.valueOf(((mm * 60.0) / 100.00) + 0.5).intValue();
		}
		String tempo = Xutil.fromIntToString(hh) + ":" + Xutil.fillString(Xutil.fromIntToString(mm), 2,'S','0');
		if(tempo.startsWith(":")) tempo = "0"+ tempo;
		return tempo;
	}
	/**
	 * quanti zeros; zero or negative gives "".
	 */
	public static final String fromIntToZeri(int quanti){
		String zeri = "";
		for(int i=0;i<quanti;i++){
			zeri = zeri + "0";
		}
		return zeri;
	}
	 public static final String fromLongIntToString(long dato){
		if(dato == 0) return "";
		return Long.toString(dato);
	}
	 /**
	  * Hundredths of an hour to minutes, rounded, e.g. 75 gives 45.
	  */
	 public static final int fromMM100toMM60(int mm){
		return Double.valueOf(((mm * 60.0) / 100.00) + 0.5).intValue();
	 }
	 /**
	  * Minutes to hundredths of an hour, rounded, e.g. 20 gives 33.33 + 0.5, truncated to 33.
	  */
	 public static final int fromMM60toMM100(int mm){
		return Double.valueOf(((mm * 100.0) / 60.00) + 0.5).intValue();
	 }
	 /**
	  * Splits on '|' and keeps empty pieces between pipes but drops a trailing empty piece:
	  * "a||b|" gives {"a","","b"} and "|" gives {""}. Null input, or input that yields no pieces
	  * such as "", returns null rather than an empty array.
	  */
	 public static final String[] fromPipedToArray(String stringa){
		if(stringa == null) return null;
		Vector arrayVect = new Vector();
		String stringa1 = stringa;
		String stringa2 = "";
		int pos = 0;
		while(true){
			pos = stringa1.indexOf(Xutil.PIPE1);
			if(pos < 0){
				if(stringa1.equals("") != true) arrayVect.addElement(stringa1);
				if(arrayVect.isEmpty()) return null;
				String[] stringaArray = new String[arrayVect.size()];
				arrayVect.copyInto(stringaArray);
				return stringaArray;
			}
			else{
				stringa2 = stringa1.substring(0,pos);
				arrayVect.addElement(stringa2);
				stringa1 = stringa1.substring(pos+1);
			}
		}
	}

	 /**
	  * 'S' gives 1 and anything else 0; the string must be non-empty, or charAt throws.
	  */
	 public static final int fromSNToInt(String stringa){
		if(stringa.charAt(0) == 'S') return 1;
		return 0;
	}
	/**
	 * True only when the first character is 'S' or 's'; an empty string maps to a space and gives
	 * false.
	 */
	public static final boolean fromStringToBoolean(String stringa){
		if(fromStringToChar(stringa) == 'S' || fromStringToChar(stringa) == 's') return true;
		return false;
	}
	/**
	 * Keeps 'M' or 'm' and maps everything else, including empty, to 'X'.
	 */
	public static final char fromStringToCasePolicy(String stringa){
		char car = 'X';
  		char stringachar = Xutil.fromStringToChar(stringa);
  		switch(stringachar){
  			case 'M':
  				car = 'M';
  				break;
  			case 'm':
  				car = 'm';
  				break;
  		}
  		return car;
	}
	/**
	 * Empty text maps to a space; a null argument throws NullPointerException on equals.
	 */
	public static final char fromStringToChar(String stringa) {
		if(stringa.equals("")) return ' ';
		return stringa.charAt(0);

	}

	 /**
	  * Inverse of fromCobNumberToString: the sign is always explicit, ',' splits off the decimals,
	  * and their count is appended, e.g. "-12,5" gives "-1251" and "7" gives "+70". A '.' is not
	  * recognised and stays among the digits.
	  */
	 public static final String fromStringToCobNumber(String stringa){
		String stringaQuadre = "";
		String intero = "";
		String decimale = "";
		String segno = "";
		if(stringa.equals("") != true){
			stringaQuadre = stringa;
			if(stringaQuadre.charAt(0)=='-'){
				segno ="-";
				stringaQuadre = stringaQuadre.substring(1);
			}
			else{
				segno = "+";
			}
			int modulo = stringaQuadre.indexOf(",");
			if(modulo >= 0){
				decimale = stringaQuadre.substring(modulo+1);
				intero = stringaQuadre.substring(0,modulo);
			}
			else{
				intero = stringaQuadre;
				decimale = "";
			}
			stringaQuadre = segno +intero + decimale + decimale.length();
		}
		return stringaQuadre;
	}

	/**
	 * Takes digits packed in year, month, day order, as fromDataToString returns them, and lays
	 * them out in formato's order with Variabili.getDateSeparator between groups. For example
	 * "20231225" with "ggmmaaaa" gives "25", separator, "12", separator, "2023". Input length must
	 * equal formato's length, or "" is returned.
	 */
	public static final String fromStringToData(String stringa, String formato){
		boolean test = (formato == null) | (stringa == null);
		if(test == true) return "";
		test = (formato.equals("")) | (stringa.equals(""));
		if(test == true) return "";
		int l = formato.length();
		int l1 = stringa.length();
		if(l1 != l) return "";
		String stringaStringa = stringa;
		String anno = "";
		String mese = "";
		String giorno = "";
		// Pieces are taken from the front in a fixed year, month, day order, four digits for
		// "aaaa" (two for "aa") and two each for "mm" and "gg", whatever their order in formato.
		int pos = formato.indexOf("aaaa");
		if(pos >= 0){
			anno = stringaStringa.substring(0,4);
			stringaStringa = stringaStringa.substring(4);
		}
		else if(formato.indexOf("aa") >= 0){
			anno = stringaStringa.substring(0,2);
			stringaStringa = stringaStringa.substring(2);
		}
		pos = formato.indexOf("mm");
		if(pos >= 0){
			mese = stringaStringa.substring(0,2);
			stringaStringa = stringaStringa.substring(2);
		}
		pos = formato.indexOf("gg");
		if(pos >= 0){
			giorno = stringaStringa.substring(0,2);
			stringaStringa = stringaStringa.substring(2);
		}
		char previous = formato.charAt(0);
		String formattata = "";		
		for(int i=0; i<formato.length();i++){
			// A separator goes in wherever the format letter changes, never before the first
			// group.
			if(previous != formato.charAt(i)) formattata = formattata + Variabili.getDateSeparator();
			if(formato.charAt(i) == 'a'){
				formattata = formattata + anno;
				// The field is emptied after its first letter, so the remaining letters of the
				// same group add nothing.
				anno = "";
			}
			else
				if(formato.charAt(i) == 'm'){
					formattata = formattata + mese;
					mese = "";
				}
				else
					if(formato.charAt(i) == 'g'){
						formattata = formattata + giorno;
						giorno = "";
					}
			previous = formato.charAt(i);
		}
		return formattata;
	}

	 /**
	  * Keeps 'P' or 'D' and maps everything else to 'D'.
	  */
	 public static final char fromStringToDecodPolicy(String stringa){
    	char car = Xutil.fromStringToChar(stringa);
    	if("PD".indexOf(car) < 0){
    		car = 'D';
    	}	
		return car;
	}

	/**
	 * Empty text gives 0; malformed text throws NumberFormatException, since there is no catch
	 * here.
	 */
	public static final double fromStringToDouble(String n){
		String Stringa = n;
		double j = 0;
			if (Stringa.length() != 0) j = Double.valueOf(Stringa).doubleValue();
        return j;
	}
	/**
	 * Commas become dots first, so "3,5" parses as 3.5.
	 */
	public static final float fromStringToFloat(String n){
		String Stringa = n.replaceAll(",",".");
		float j = 0;
        if (Stringa.length() != 0) j = Float.valueOf(Stringa).floatValue();
        return j;
	}

	 /**
	  * Keeps 'X', 'S', 'D' or 'C', the last three being fillString's padding policies; anything
	  * else gives 'X'.
	  */
	 public static final char fromStringToFillPolicy(String stringa){
    	char car = Xutil.fromStringToChar(stringa);
    	if("XSDC".indexOf(car) < 0){
    		car = 'X';
    		// errore
    	}	
		return car;
	}
	/**
	 * Empty or malformed text gives 0, so callers cannot tell it apart from a real "0".
	 */
	public static final int fromStringToInt(String n){
		String Stringa = n;
		int j = 0;
         try {
			if (Stringa.length() != 0) j = Integer.valueOf(Stringa).intValue();
         } catch (NumberFormatException e) {
             j = 0;
         }
        return j;
	}
	public static final long fromStringToLongInt(String n){
		String Stringa = n;
		long j = 0;
         try {
			if (Stringa.length() != 0) j = Long.valueOf(Stringa).longValue();
         } catch (NumberFormatException e) {
             j = 0;
         }
        return j;
	}
	public static final String fromTimeToCobNumber(String stringa, boolean mm100){
		if(stringa.equals("")) return "";
		boolean errore = true;
		String solonumeri = "";
		for(int i=0;i<stringa.length();i++){
			switch(stringa.charAt(i)){
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					solonumeri = solonumeri + stringa.charAt(i);
					break;
				default:
					if(errore == true) errore = false;
			}
		}
		return null;
	}
	/**
	 * mese must be 1 to 12, or the array index throws. February gains a day by the Gregorian rule:
	 * 2024 and 2000 give 29, 1900 gives 28.
	 */
	public static final int getMaxGGMese(int mese, int anno){
		int maxgiorni = maxgg[mese-1];
		if(mese == 2 && ((anno % 4) == 0) && ((anno % 100) != 0 || (anno % 400) == 0)) maxgiorni = maxgiorni + 1;
		return maxgiorni;
	}
	/**
	 * Removes the first carattere, or every one when alltext is true. After a removal pos is set
	 * to -1, then incremented to 0, so the scan restarts from the beginning; e.g.
	 * ("a-b-c",'-',true) gives "abc".
	 */
	public static final String removeCharFromString(String testo, char carattere, boolean alltext){
		String stringaverifica = "";
		int pos = 0;
		String stringa = testo;
		while(true){
			if(stringa.length() == pos) return stringa;
			if(stringa.charAt(pos) == carattere){
				stringaverifica = stringa.substring(pos+1);
				stringa = stringa.substring(0,pos) + stringaverifica;
				if(alltext == false) return stringa;
				pos = -1;
			}
			pos ++;
		}		
	}
	/**
	 * A null component is ignored; mode 0 and 1 pick the default and the wait cursor, and any other
	 * mode leaves the cursor unchanged.
	 */
	public static final void setCursorMode(Component c, int mode){
		if(c == null) return;
		Cursor cursor = null;
		switch(mode){
			case 0:
			cursor = new Cursor(Cursor.DEFAULT_CURSOR);	
			break;
			case 1:
			cursor = new Cursor(Cursor.WAIT_CURSOR);	
			break;
		}
		if(cursor != null) c.setCursor(cursor);
	}
	
}
