/*
 * Enumerates countries by two-letter constant name, each carrying a display name, an alpha-3
 * string and an integer dial code, and resolves a code string back to its constant. parseCountry
 * picks the lookup by input length: two characters go through Enum.valueOf on the constant names,
 * three through alpha3Map. Both static maps are filled once in the static block, after every
 * constant exists, by walking values() in declaration order, so when two constants share a key the
 * one declared later is what the map keeps. Unmatched, null or other-length input yields null
 * rather than an exception.
 */
package reusables;

import java.util.HashMap;
import java.util.Map;

/*
 * ISO 3166 country codes with their alpha-3 codes
 * and international phone dial codes
 */
public enum CountryCode
{
    /**
     * Constructor arguments are name, alpha-3 and dial code, in that order; the constant's own
     * identifier is the alpha-2 code that parseAlpha2 matches.
     */
    AD("Andorra", "AND", 376), 
    AE("United Arab Emirates", "ARE", 971), 
    AF("Afghanistan", "AFG", 93), 
    AG("Antigua and Barbuda", "ATG", 1268), 
    AI("Anguilla", "AIA", 1264), 
    AL("Albania", "ALB", 355), 
    AM("Armenia", "ARM", 374), 
    AN("Netherlands Antilles", "ANT", 599), 
    AO("Angola", "AGO", 244), 
    /**
     * Constants with no alpha-3 text, like this one, can be reached through parseCountry only by
     * their two-letter name, since a three-character input never equals their alpha3 key.
     */
    AQ("Antarctica", "", 0), 
    AR("Argentina", "ARG", 54), 
    AS("American Samoa", "ASM", 1684), 
    AT("Austria", "AUT", 43), 
    AU("Australia", "AUS", 61), 
    AW("Aruba", "ABW", 297), 
    AZ("Azerbaijan", "AZE", 994), 
    BA("Bosnia and Herzegovina", "BIH", 387), 
    BB("Barbados", "BRB", 1246), 
    BD("Bangladesh", "BGD", 880), 
    BE("Belgium", "BEL", 32), 
    BF("Burkina Faso", "BFA", 226), 
    BG("Bulgaria", "BGR", 359), 
    BH("Bahrain", "BHR", 973), 
    BI("Burundi", "BDI", 257), 
    BJ("Benin", "BEN", 229), 
    BM("Bermuda", "BMU", 1441), 
    BN("Brunei Darussalam", "BRN", 673), 
    BO("Bolivia", "BOL", 591), 
    BR("Brazil", "BRA", 55), 
    BS("Bahamas",    "BHS", 1242), 
    BT("Bhutan", "BTN", 975), 
    BV("Bouvet Island", "", 0), 
    BW("Botswana", "BWA", 267), 
    BY("Belarus", "BLR", 375), 
    BZ("Belize", "BLZ", 501), 
    /**
     * Dial code 1 is shared with UM and US; in dialCodeMap US, declared last, replaces CA and UM.
     */
    CA("Canada", "CAN", 1), 
    CC("Cocos (Keeling) Islands",    "", 672), 
    /**
     * CD and CG both carry 242, so dialCodeMap holds CG, which is declared after CD.
     */
    CD("Congo, the Democratic Republic of the",    "COD", 242), 
    CF("Central African Republic",    "CAF", 236), 
    CG("Congo",    "COG", 242), 
    CH("Switzerland","CHE", 41), 
    CI("Cote D'Ivoire",    "CIV", 225), 
    CK("Cook Islands",    "COK", 682), 
    CL("Chile",    "CHL", 56), 
    CM("Cameroon",    "CMR", 237), 
    CN("China",    "CHN", 86), 
    CO("Colombia",    "COL", 57), 
    CR("Costa Rica",    "CRI", 506), 
    CS("Serbia and Montenegro", "", 381), 
    CU("Cuba",    "CUB", 53), 
    CV("Cape Verde",    "CPV", 238), 
    /**
     * CX reuses the 61 of AU and comes later, so dialCodeMap maps 61 to CX, not AU.
     */
    CX("Christmas Island",    "", 61), 
    CY("Cyprus",    "CYP", 357), 
    CZ("Czech Republic",    "CZE", 420), 
    DE("Germany",    "DEU", 49), 
    DJ("Djibouti",    "DJI", 253), 
    DK("Denmark",    "DNK", 45), 
    DM("Dominica","DMA", 1767), 
    DO("Dominican Republic",    "DOM", 1809), 
    DZ("Algeria",    "DZA", 213), 
    EC("Ecuador",    "ECU", 593), 
    EE("Estonia",    "EST", 372), 
    EG("Egypt",    "EGY", 20), 
    /**
     * EH shares 212 with MA; MA is declared later and keeps that dialCodeMap key.
     */
    EH("Western Sahara", "ESH", 212),
    ER("Eritrea",    "ERI", 291), 
    ES("Spain",    "ESP", 34), 
    ET("Ethiopia","ETH", 251), 
    FI("Finland",    "FIN", 358), 
    FJ("Fiji",    "FJI", 679), 
    FK("Falkland Islands (Malvinas)",    "FLK", 500), 
    FM("Micronesia, Federated States of",    "FSM", 691), 
    FO("Faroe Islands",    "FRO", 298), 
    FR("France",    "FRA", 33), 
    GA("Gabon",    "GAB", 241), 
    GB("United Kingdom",    "GBR", 44), 
    GD("Grenada",    "GRD", 1473), 
    GE("Georgia", "GEO", 995), 
    GF("French Guiana",    "GUF", 594), 
    GH("Ghana",    "GHA", 233), 
    GI("Gibraltar",    "GIB", 350), 
    GL("Greenland",    "GRL", 299), 
    GM("Gambia",    "GMB", 220), 
    GN("Guinea",    "GIN", 224), 
    GP("Guadeloupe",    "GLP", 590), 
    GQ("Equatorial Guinea",    "GNQ", 240), 
    GR("Greece",   "GRC", 30), 
    GS("South Georgia and the South Sandwich Islands","", 0), 
    GT("Guatemala", "GTM", 502), 
    GU("Guam", "GUM", 1671), 
    GW("Guinea-Bissau", "GNB", 245), 
    GY("Guyana", "GUY", 592), 
    HK("Hong Kong", "HKG", 852), 
    HM("Heard Island and Mcdonald Islands",    "", 0), 
    HN("Honduras",    "HND", 504), 
    HR("Croatia", "HRV", 385), 
    HT("Haiti", "HTI", 509), 
    HU("Hungary", "HUN", 36), 
    ID("Indonesia", "IDN", 62), 
    IE("Ireland", "IRL", 353), 
    IL("Israel", "ISR", 972), 
    IN("India", "IND", 91), 
    IO("British Indian Ocean Territory", "", 246), 
    IQ("Iraq", "IRQ", 964), 
    IR("Iran, Islamic Republic of", "IRN", 98), 
    IS("Iceland", "ISL", 354), 
    IT("Italy", "ITA", 39), 
    JM("Jamaica", "JAM", 1876), 
    JO("Jordan", "JOR", 962), 
    JP("Japan", "JPN", 81), 
    KE("Kenya", "KEN", 254), 
    KG("Kyrgyzstan", "KGZ", 996), 
    KH("Cambodia", "KHM", 855), 
    KI("Kiribati", "KIR", 686), 
    KM("Comoros", "COM", 269), 
    KN("Saint Kitts and Nevis", "KNA", 1869),
    KP("Korea, Democratic People's Republic of", "PRK", 850), 
    KR("Korea, Republic of", "KOR", 82), 
    KW("Kuwait", "KWT", 965), 
    KY("Cayman Islands", "CYM", 1345), 
    KZ("Kazakhstan", "KAZ", 7),
    LA("Lao People's Democratic Republic", "LAO", 856), 
    LB("Lebanon", "LBN", 961), 
    LC("Saint Lucia", "LCA", 1758), 
    LI("Liechtenstein", "LIE", 423), 
    LK("Sri Lanka", "LKA", 94), 
    LR("Liberia", "LBR", 231), 
    LS("Lesotho", "LSO", 266), 
    LT("Lithuania", "LTU", 370), 
    LU("Luxembourg", "LUX", 352), 
    LV("Latvia", "LVA", 371), 
    LY("Libyan Arab Jamahiriya", "LBY", 218), 
    MA("Morocco", "MAR", 212), 
    MC("Monaco", "MCO", 377), 
    MD("Moldova, Republic of", "MDA", 373),
    MG("Madagascar", "MDG", 261),
    MH("Marshall Islands", "MHL", 692),
    MK("Macedonia, the Former Yugoslav Republic of", "MKD", 389), 
    ML("Mali", "MLI", 223),
    MM("Myanmar", "MMR", 95), 
    MN("Mongolia", "MNG", 976), 
    MO("Macao", "MAC", 853), 
    MP("Northern Mariana Islands", "MNP", 1670), 
    MQ("Martinique", "MTQ", 596), 
    MR("Mauritania", "MRT", 222), 
    MS("Montserrat", "MSR", 1664), 
    MT("Malta", "MLT", 356), 
    MU("Mauritius", "MUS", 230),
    MV("Maldives", "MDV", 960), 
    MW("Malawi", "MWI", 265), 
    MX("Mexico", "MEX", 52),
    MY("Malaysia", "MYS", 60), 
    MZ("Mozambique", "MOZ", 258), 
    NA("Namibia", "NAM", 264), 
    NC("New Caledonia", "NCL", 687), 
    NE("Niger", "NER", 227), 
    NF("Norfolk Island", "NFK", 672), 
    NG("Nigeria", "NGA", 234), 
    NI("Nicaragua", "NIC", 505), 
    NL("Netherlands", "NLD", 31), 
    NO("Norway", "NOR", 47), 
    NP("Nepal", "NPL", 977), 
    NR("Nauru", "NRU", 674), 
    NU("Niue", "NIU", 683), 
    NZ("New Zealand", "NZL", 64), 
    OM("Oman", "OMN", 968), 
    PA("Panama", "PAN", 507), 
    PE("Peru", "PER", 51), 
    PF("French Polynesia", "PYF", 689), 
    PG("Papua New Guinea", "PNG", 675), 
    PH("Philippines", "PHL", 63), 
    PK("Pakistan", "PAK", 92), 
    PL("Poland", "POL", 48), 
    PM("Saint Pierre and Miquelon",    "SPM", 508), 
    PN("Pitcairn",    "PCN", 0), 
    PR("Puerto Rico", "PRI", 1787), 
    PS("Palestinian Territory, Occupied", "", 970), 
    PT("Portugal",    "PRT", 351), 
    PW("Palau", "PLW", 680), 
    PY("Paraguay",    "PRY", 595), 
    QA("Qatar", "QAT", 974), 
    RE("Reunion", "REU", 262), 
    RO("Romania", "ROM", 40), 
    RU("Russian Federation", "RUS", 70), 
    RW("Rwanda", "RWA", 250), 
    SA("Saudi Arabia", "SAU", 966),
    SB("Solomon Islands", "SLB", 677), 
    SC("Seychelles", "SYC", 248), 
    SD("Sudan", "SDN", 249), 
    SE("Sweden", "SWE", 46), 
    SG("Singapore", "SGP", 65), 
    SH("Saint Helena", "SHN", 290), 
    SI("Slovenia", "SVN", 386), 
    /**
     * SJ shares 47 with NO and, coming later, takes that dialCodeMap entry.
     */
    SJ("Svalbard and Jan Mayen", "SJM", 47), 
    SK("Slovakia", "SVK", 421), 
    SL("Sierra Leone", "SLE", 232), 
    SM("San Marino", "SMR", 378), 
    SN("Senegal", "SEN", 221), 
    SO("Somalia", "SOM", 252), 
    SR("Suriname", "SUR", 597), 
    ST("Sao Tome and Principe", "STP", 239), 
    SV("El Salvador", "SLV", 503), 
    SY("Syrian Arab Republic", "SYR", 963), 
    SZ("Swaziland", "SWZ", 268), 
    TC("Turks and Caicos Islands",    "TCA", 1649), 
    TD("Chad", "TCD", 235), 
    TF("French Southern Territories",    "", 0), 
    TG("Togo", "TGO", 228), 
    TH("Thailand", "THA", 66), 
    TJ("Tajikistan", "TJK", 992), 
    TK("Tokelau",    "TKL", 690), 
    TL("Timor-Leste",    "", 670), 
    TM("Turkmenistan",    "TKM", 7370), 
    TN("Tunisia",    "TUN", 216), 
    TO("Tonga",    "TON", 676), 
    TR("Turkey",    "TUR", 90), 
    TT("Trinidad and Tobago",    "TTO", 1868), 
    TV("Tuvalu",    "TUV", 688), 
    TW("Taiwan, Province of China",    "TWN", 886), 
    TZ("Tanzania, United Republic of",    "TZA", 255), 
    UA("Ukraine",    "UKR", 380), 
    UG("Uganda", "UGA", 256), 
    UM("United States Minor Outlying Islands",    "", 1), 
    US("United States",    "USA", 1), 
    UY("Uruguay",    "URY", 598), 
    UZ("Uzbekistan", "UZB", 998), 
    /**
     * VA comes after IT, so dialCodeMap maps 39 to VA.
     */
    VA("Holy See (Vatican City State)",    "VAT", 39), 
    VC("Saint Vincent and the Grenadines", "VCT", 1784), 
    VE("Venezuela",    "VEN", 58), 
    VG("Virgin Islands, British",    "VGB", 1284), 
    VI("Virgin Islands, U.s.",    "VIR", 1340), 
    VN("Viet Nam", "VNM", 84),
    VU("Vanuatu", "VUT", 678), 
    WF("Wallis and Futuna", "WLF", 681), 
    WS("Samoa",    "WSM", 684), 
    YE("Yemen",    "YEM", 967), 
    /**
     * YT shares 269 with KM and replaces it in dialCodeMap.
     */
    YT("Mayotte",    "", 269), 
    ZA("South Africa", "ZAF", 27), 
    ZM("Zambia",    "ZMB", 260), 
    /**
     * The semicolon ends the constant list; Java requires it before the enum's fields and methods.
     */
    ZW("Zimbabwe",    "ZWE", 263);

    //fast look up of country code by alpha3 using a HashMap
    private static final Map  alpha3Map;
    /**
     * Keyed by the boxed Integer dial code; with raw types, get returns Object and callers must
     * cast.
     */
    private static final Map  dialCodeMap;
    
    //static block to map alpha3 codes and dial codes to Enum values
    static
    {
        // The maps are filled here rather than in the constructor because an enum constructor may
        // not read these non-constant static fields, which are still unset while the constants are
        // being built.
        alpha3Map      = new HashMap();
        dialCodeMap = new HashMap();
        CountryCode[] countryCodes = CountryCode.values();
        for (CountryCode countryCode: countryCodes)
        {
            // Each put overwrites any earlier constant with the same alpha-3, so for a repeated
            // key only the last in declaration order stays reachable.
            alpha3Map.put(countryCode.getAlpha3(), countryCode);
            // The int from getDialCode is boxed to Integer for the key; after the loop, for
            // example, get(1) returns US.
            dialCodeMap.put(countryCode.getDialCode(), countryCode);
        }
    }

    /**
     * Set once in the constructor; final, so a constant's data cannot change after the class
     * loads.
     */
    private final int    dialCode;
    private final String alpha3;
    private final String name;
    
    private CountryCode( String name, String alpha3, int dialCode )
    {
        this.name = name;
        this.alpha3 = alpha3;
        this.dialCode = dialCode;
    }
    
    /**
     * Chooses the lookup by length: "DE" goes to parseAlpha2 and returns DE, "DEU" goes to
     * parseAlpha3 and also returns DE, while "Germany", "" or null fall past the switch and return
     * null.
     */
    public static CountryCode parseCountry(String code)
    {
        CountryCode cc = null;
        if(code != null){
            // Matching is case-sensitive on both paths, so "de" or "deu" return null.
            switch(code.length()){
                case 2:
                    cc = parseAlpha2(code);
                    break;
                case 3:
                    cc = parseAlpha3(code);
                    break;
            }
        }
        return cc;
    }
    
    //parsing Alpha2 country code using Enum.valueOf
    private static CountryCode parseAlpha2( String code )
    {
        // Called only from parseCountry, which has already ruled out null, so valueOf cannot throw
        // NullPointerException here.
        CountryCode countryCode = null;
        try
        {
            // valueOf matches the constant identifier exactly and throws IllegalArgumentException
            // when none matches, which the catch turns into a null result.
            countryCode = Enum.valueOf( CountryCode.class, code );
        }
        catch ( IllegalArgumentException ex )
        {
            //unknown code: null is returned
        }

        return countryCode;
    }

    //parsing Alpha3 country code - using a look up Map
    private static CountryCode parseAlpha3( String code )
    {
        // HashMap.get returns null for an unknown alpha-3, and the cast passes that null through
        // unchanged.
        return (CountryCode) alpha3Map.get( code );
    }

    /**
     * Returns the display name given to the constructor, e.g. "Germany" for DE, not the constant
     * identifier.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the second constructor argument as given, e.g. "DEU" for DE.
     */
    public String getAlpha3()
    {
        return alpha3;
    }

    /**
     * Returns the plain int, e.g. 49 for DE; several constants share a value, so it does not
     * identify one country by itself.
     */
    public int getDialCode()
    {
        return dialCode;
    }
}
