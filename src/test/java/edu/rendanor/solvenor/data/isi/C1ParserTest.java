package edu.rendanor.solvenor.data.isi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class C1ParserTest {

	@Test
	void bracketedAddressesGiveInstitutionsAndCountries() {
		C1Parser p = new C1Parser("[Doe, J; Roe, MB] Drexel Univ, Coll Informat Sci & Technol, Philadelphia, PA 19104 USA\n"
				+ "[Hoe, RS] Vrije Univ Amsterdam, Div Math & Comp Sci, NL-1081 HV Amsterdam, Netherlands");
		assertEquals(List.of("Drexel Univ", "Vrije Univ Amsterdam"), p.getInstitutionsNames());
		assertEquals(List.of("USA", "NETHERLANDS"), p.getCountryNames());
	}

	@Test
	void withoutBracketsAddressesSplitOnPeriodsAndMailIsDropped() {
		C1Parser p = new C1Parser("Kyoto Univ, Kyoto, JAPAN. jdoe@example, Sapporo, Japan");
		assertEquals(List.of("Kyoto Univ"), p.getInstitutionsNames());
		assertEquals(List.of("JAPAN", "JAPAN"), p.getCountryNames());
	}
}
