/*
 * Holds a fixed list of four letter script codes and hands the same list to every caller; nothing
 * here parses or checks a tag, so callers test membership against the list themselves.
 */
package uk.co.mivotor.util.iso;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The four letter script codes of ISO 15924 (e.g. "Latn", "Cyrl", "Hans"), as used in language
 * tags such as hreflang values.
 */
public final class IsoScriptCodes {

    /**
     * Wrapped once as unmodifiable, so add or remove on the list throws
     * UnsupportedOperationException. Codes are kept with a capital first letter and the rest lower
     * case, and List.contains is case-sensitive: "latn" is not found while "Latn" is, so callers
     * must match that case.
     */
    private static final List<String> CODES = Collections.unmodifiableList(Arrays.asList(
            "Adlm", "Afak", "Aghb", "Ahom", "Arab", "Aran", "Armi", "Armn", "Avst", "Bali", "Bamu", "Bass", "Batk",
            "Beng", "Bhks", "Blis", "Bopo", "Brah", "Brai", "Bugi", "Buhd", "Cakm", "Cans", "Cari", "Cham", "Cher",
            "Chrs", "Cirt", "Copt", "Cpmn", "Cprt", "Cyrl", "Cyrs", "Deva", "Diak", "Dogr", "Dsrt", "Dupl", "Egyd",
            "Egyh", "Egyp", "Elba", "Elym", "Ethi", "Geok", "Geor", "Glag", "Gong", "Gonm", "Goth", "Gran", "Grek",
            "Gujr", "Guru", "Hanb", "Hang", "Hani", "Hano", "Hans", "Hant", "Hatr", "Hebr", "Hira", "Hluw", "Hmng",
            "Hmnp", "Hrkt", "Hung", "Inds", "Ital", "Jamo", "Java", "Jpan", "Jurc", "Kali", "Kana", "Kawi", "Khar",
            "Khmr", "Khoj", "Kitl", "Kits", "Knda", "Kore", "Kpel", "Kthi", "Lana", "Laoo", "Latf", "Latg", "Latn",
            "Leke", "Lepc", "Limb", "Lina", "Linb", "Lisu", "Loma", "Lyci", "Lydi", "Mahj", "Maka", "Mand", "Mani",
            "Marc", "Maya", "Medf", "Mend", "Merc", "Mero", "Mlym", "Modi", "Mong", "Moon", "Mroo", "Mtei", "Mult",
            "Mymr", "Nagm", "Nand", "Narb", "Nbat", "Newa", "Nkdb", "Nkgb", "Nkoo", "Nshu", "Ogam", "Olck", "Orkh",
            "Orya", "Osge", "Osma", "Ougr", "Palm", "Pauc", "Pcun", "Pelm", "Perm", "Phag", "Phli", "Phlp", "Phlv",
            "Phnx", "Piqd", "Plrd", "Prti", "Psin", "Ranj", "Rjng", "Rohg", "Roro", "Runr", "Samr", "Sara", "Sarb",
            "Saur", "Sgnw", "Shaw", "Shrd", "Shui", "Sidd", "Sind", "Sinh", "Sogd", "Sogo", "Sora", "Soyo", "Sund",
            "Sunu", "Sylo", "Syrc", "Syre", "Syrj", "Syrn", "Tagb", "Takr", "Tale", "Talu", "Taml", "Tang", "Tavt",
            "Telu", "Teng", "Tfng", "Tglg", "Thaa", "Thai", "Tibt", "Tirh", "Tnsa", "Toto", "Ugar", "Vaii", "Visp",
            "Vith", "Wara", "Wcho", "Wole", "Xpeo", "Xsux", "Yezi", "Yiii", "Zanb", "Zinh", "Zmth", "Zsye", "Zsym",
            "Zxxx", "Zyyy", "Zzzz"));

    /**
     * No instances; the class only serves the static list.
     */
    private IsoScriptCodes() {
    }

    public static List<String> getCodes() {
        // Returns the shared list itself, not a copy, so every call yields the same object;
        // contains on it is a linear scan over all entries.
        return CODES;
    }
}
