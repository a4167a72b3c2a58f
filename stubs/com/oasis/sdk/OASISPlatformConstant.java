// Stand-in for the platform SDK (com.oasis.sdk): the languages its screens speak.
package com.oasis.sdk;

public class OASISPlatformConstant {
	public enum Language {
		EN, PT, TR, ES, PL, AR, NL, SV, DE, EL, RU, IT, ZH, ZH_TW, FR, KO, JA, VI, TH
	}
}
