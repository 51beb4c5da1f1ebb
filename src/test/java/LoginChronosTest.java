import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

public class LoginChronosTest {

	@Test
	void laFinestraDiLoginMostraICampi() throws Throwable {
		new Regia().passo(() -> {
			assertEquals("Login / Password / Societa / __ / Esegui il login", Regia.etichette("Chronos Utility"));
			for (String campo : new String[] { "Login", "Password", "Societa" })
				assertNotNull(Regia.campoDopo("Chronos Utility", campo));
			assertNotNull(Regia.controllo(Regia.finestra("Chronos Utility"), "Connetti"));
			assertNotNull(Regia.controllo(Regia.finestra("Chronos Utility"), "Esci"));
			Regia.finestra("Chronos Utility").dispose();
		}).eseguiSulNuovoDisplay(() -> LoginChronos.main(new String[0]));
	}
}
