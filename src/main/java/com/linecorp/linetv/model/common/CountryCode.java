package com.linecorp.linetv.model.common;

import android.text.TextUtils;

/**
 * Maps ISO 3166-1 alpha-2 codes to E.212 mobile country codes, both held as strings. Neither
 * column is unique. One ISO can have several MCCs: GB has 234 and 235, US has 310 to 316, and IN
 * has 404 and 405. One MCC can also list several ISOs. fromMcc returns the first match in
 * declaration order, so the order of entries that share an MCC decides the result.
 */
public enum CountryCode {
    GR_202("GR", "202"),    //202	Greece
    NL_204("NL", "204"),    //204	Netherlands (Kingdom of the)
    BE_206("BE", "206"),    //206	Belgium (Kingdom of)
    FR_208("FR", "208"),    //208	France
    /**
     * "212" resolves to MC_212 because it is declared first. XK_212 is only reachable by name. XK
     * is also listed under 293.
     */
    MC_212("MC", "212"),    //212	Monaco (Principality of)
    XK_212("XK", "212"),    //212	Kosovo (Republic	of)
    AD_213("AD", "213"),    //213	Andorra (Principality of)
    ES_214("ES", "214"),    //214	Spain
    HU_216("HU", "216"),    //216	Hungary (Republic	of)
    BA_218("BA", "218"),    //218	Bosnia and Herzegovina
    HR_219("HR", "219"),    //219	Croatia (Republic	of)
    RS_220("RS", "220"),    //220	Serbia
    IT_222("IT", "222"),    //222	Italy
    VA_225("VA", "225"),    //225	Vatican	City State
    RO_226("RO", "226"),    //226	Romania
    CH_228("CH", "228"),    //228	Switzerland (Confederation of)
    CZ_230("CZ", "230"),    //230	Czech Republic
    SK_231("SK", "231"),    //231	Slovak	Republic
    AT_232("AT", "232"),    //232	Austria
    /**
     * "234" resolves to GB_234, since it comes before GG_234, IM_234 and JE_234. fromMcc never
     * returns those three.
     */
    GB_234("GB", "234"),    //234	United Kingdom of Great Britain and Northern Ireland
    GG_234("GG", "234"),    //234	Guernsey (Bailiwick of)
    IM_234("IM", "234"),    //234	Isle of Man
    JE_234("JE", "234"),    //234	Jersey (Bailiwick of)
    /**
     * GB has a second MCC, so checking for GB by comparing mcc with "234" misses "235".
     */
    GB_235("GB", "235"),    //235	United Kingdom	of Great Britain	and Northern Ireland
    DK_238("DK", "238"),    //238	Denmark
    SE_240("SE", "240"),    //240	Sweden
    NO_242("NO", "242"),    //242	Norway
    FI_244("FI", "244"),    //244	Finland
    LT_246("LT", "246"),    //246	Lithuania (Republic	of)
    LV_247("LV", "247"),    //247	Latvia (Republic	of)
    EE_248("EE", "248"),    //248	Estonia (Republic	of)
    RU_250("RU", "250"),    //250	Russian Federation
    UA_255("UA", "255"),    //255	Ukraine
    BY_257("BY", "257"),    //257	Belarus (Republic	of)
    MD_259("MD", "259"),    //259	Moldova (Republic	of)
    PL_260("PL", "260"),    //260	Poland (Republic	of)
    DE_262("DE", "262"),    //262	Germany (Federal Republic	of)
    GI_266("GI", "266"),    //266	Gibraltar
    PT_268("PT", "268"),    //268	Portugal
    LU_270("LU", "270"),    //270	Luxembourg
    IE_272("IE", "272"),    //272	Ireland
    IS_274("IS", "274"),    //274	Iceland
    AL_276("AL", "276"),    //276	Albania (Republic	of)
    MT_278("MT", "278"),    //278	Malta
    CY_280("CY", "280"),    //280	Cyprus (Republic of)
    GE_282("GE", "282"),    //282	Georgia
    AM_283("AM", "283"),    //283	Armenia (Republic	of)
    BG_284("BG", "284"),    //284	Bulgaria (Republic	of)
    TR_286("TR", "286"),    //286	Turkey
    FO_288("FO", "288"),    //288	Faroe Islands
    GL_290("GL", "290"),    //290	Greenland (Denmark)
    SM_292("SM", "292"),    //292	San	Marino	(Republic	of)
    SI_293("SI", "293"),    //293	Slovenia (Republic	of)
    XK_293("XK", "293"),    //293	Kosovo (Republic	of)
    MK_294("MK", "294"),    //294	The former Yugoslav Republic	of Macedonia
    LI_295("LI", "295"),    //295	Liechtenstein (Principality of)
    ME_297("ME", "297"),    //297	Montenegro (Republic	of)
    CA_302("CA", "302"),    //302	Canada
    PM_308("PM", "308"),    //308	Saint Pierre and Miquelon (Collectivit&eacute; territoriale de la R&eacute;publique fran&ccedil;aise)
    /**
     * "310" resolves to US_310, never GU_310. US also appears under 311, 312, 313 and 316, so test
     * iso rather than mcc to detect it.
     */
    US_310("US", "310"),    //310	United	States of America
    GU_310("GU", "310"),    //310	Guam
    US_311("US", "311"),    //311	United	States of America
    US_312("US", "312"),    //312	United	States of America
    US_313("US", "313"),    //313	United	States of America
    US_316("US", "316"),    //316	United	States of America
    PR_330("PR", "330"),    //330	Puerto Rico
    VI_332("VI", "332"),    //332	United	States Virgin Islands
    MX_334("MX", "334"),    //334	Mexico
    /**
     * "338" gives JM_338 and shadows TC_338. A device on "376" still maps to TC through TC_376.
     */
    JM_338("JM", "338"),    //338	Jamaica
    TC_338("TC", "338"),    //338	Turks	and Caicos Islands
    /**
     * "340" gives GP_340 ahead of MQ_340.
     */
    GP_340("GP", "340"),    //340	Guadeloupe
    MQ_340("MQ", "340"),    //340	Martinique
    BB_342("BB", "342"),    //342	Barbados
    AG_344("AG", "344"),    //344	Antigua and Barbuda
    KY_346("KY", "346"),    //346	Cayman Islands
    VG_348("VG", "348"),    //348	British Virgin Islands
    BM_350("BM", "350"),    //350	Bermuda
    GD_352("GD", "352"),    //352	Grenada
    MS_354("MS", "354"),    //354	Montserrat
    KN_356("KN", "356"),    //356	Saint Kitts and Nevis
    LC_358("LC", "358"),    //358	Saint Lucia
    VC_360("VC", "360"),    //360	Saint Vincent and the Grenadines
    AN_362("AN", "362"),    //362	Netherlands Antilles
    AW_363("AW", "363"),    //363	Aruba (part of the Kingdom of the Netherlands)
    BS_364("BS", "364"),    //364	Bahamas (Commonwealth of the)
    AI_365("AI", "365"),    //365	Anguilla
    DM_366("DM", "366"),    //366	Dominica (Commonwealth of)
    CU_368("CU", "368"),    //368	Cuba
    DO_370("DO", "370"),    //370	Dominican Republic
    HT_372("HT", "372"),    //372	Haiti (Republic	of)
    TT_374("TT", "374"),    //374	Trinidad and Tobago
    TC_376("TC", "376"),    //376	Turks	and Caicos Islands
    AZ_400("AZ", "400"),    //400	Azerbaijani Republic
    KZ_401("KZ", "401"),    //401	Kazakhstan (Republic	of)
    BT_402("BT", "402"),    //402	Bhutan (Kingdom of)
    IN_404("IN", "404"),    //404	India (Republic of)
    IN_405("IN", "405"),    //405	India (Republic of)
    PK_410("PK", "410"),    //410	Pakistan (Islamic Republic of)
    AF_412("AF", "412"),    //412	Afghanistan
    LK_413("LK", "413"),    //413	Sri Lanka	(Democratic	Socialist Republic of)
    MM_414("MM", "414"),    //414	Myanmar (Union of)
    LB_415("LB", "415"),    //415	Lebanon
    JO_416("JO", "416"),    //416	Jordan (Hashemite Kingdom of)
    SY_417("SY", "417"),    //417	Syrian Arab Republic
    IQ_418("IQ", "418"),    //418	Iraq (Republic of)
    KW_419("KW", "419"),    //419	Kuwait (State of)
    SA_420("SA", "420"),    //420	Saudi	Arabia (Kingdom of)
    YE_421("YE", "421"),    //421	Yemen (Republic of)
    OM_422("OM", "422"),    //422	Oman (Sultanate of)
    AE_424("AE", "424"),    //424	United	Arab Emirates
    /**
     * "425" gives IL_425 ahead of PS_425.
     */
    IL_425("IL", "425"),    //425	Israel (State of)
    PS_425("PS", "425"),    //425	Palestine
    BH_426("BH", "426"),    //426	Bahrain (Kingdom of)
    QA_427("QA", "427"),    //427	Qatar (State of)
    MN_428("MN", "428"),    //428	Mongolia
    NP_429("NP", "429"),    //429	Nepal
    IR_432("IR", "432"),    //432	Iran (Islamic Republic of)
    UZ_434("UZ", "434"),    //434	Uzbekistan (Republic	of)
    TJ_436("TJ", "436"),    //436	Tajikistan (Republic of)
    KG_437("KG", "437"),    //437	Kyrgyz Republic
    TM_438("TM", "438"),    //438	Turkmenistan
    JP_440("JP", "440"),    //440	Japan
    KR_450("KR", "450"),    //450	Korea (Republic of)
    VN_452("VN", "452"),    //452	Viet Nam (Socialist Republic of)
    HK_454("HK", "454"),    //454	Hongkong, China
    MO_455("MO", "455"),    //455	Macao, China
    KH_456("KH", "456"),    //456	Cambodia (Kingdom of)
    LA_457("LA", "457"),    //457	Laos (Lao People's Democratic Republic)
    CN_460("CN", "460"),    //460	China (People's Republic of)
    TW_466("TW", "466"),    //466	Taiwan, China
    KP_467("KP", "467"),    //467	Democratic	People's Republic	of Korea
    BD_470("BD", "470"),    //470	Bangladesh (People's Republic	of)
    MV_472("MV", "472"),    //472	Maldives (Republic	of)
    MY_502("MY", "502"),    //502	Malaysia
    /**
     * "505" gives AU_505 ahead of NF_505.
     */
    AU_505("AU", "505"),    //505	Australia
    NF_505("NF", "505"),    //505	Norfolk Island
    ID_510("ID", "510"),    //510	Indonesia (Republic of)
    TL_514("TL", "514"),    //514	Democratic	Republic	of Timor-Leste
    PH_515("PH", "515"),    //515	Philippines (Republic	of the)
    TH_520("TH", "520"),    //520	Thailand
    SG_525("SG", "525"),    //525	Singapore (Republic of)
    BN_528("BN", "528"),    //528	Brunei Darussalam
    NZ_530("NZ", "530"),    //530	New Zealand
    MP_534("MP", "534"),    //534	Northern Mariana Islands (Commonwealth of the)
    NR_536("NR", "536"),    //536	Nauru (Republic	of)
    PG_537("PG", "537"),    //537	Papua New Guinea
    TO_539("TO", "539"),    //539	Tonga (Kingdom of)
    SB_540("SB", "540"),    //540	Solomon Islands
    VU_541("VU", "541"),    //541	Vanuatu (Republic	of)
    FJ_542("FJ", "542"),    //542	Fiji (Republic	of)
    AS_544("AS", "544"),    //544	American Samoa
    KI_545("KI", "545"),    //545	Kiribati (Republic	of)
    NC_546("NC", "546"),    //546	New Caledonia
    PF_547("PF", "547"),    //547	French Polynesia
    CK_548("CK", "548"),    //548	Cook Islands
    WS_549("WS", "549"),    //549	Samoa (Independent State of)
    FM_550("FM", "550"),    //550	Micronesia (Federated States of)
    MH_551("MH", "551"),    //551	Marshall Islands (Republic of the)
    PW_552("PW", "552"),    //552	Palau (Republic	of)
    TV_553("TV", "553"),    //553	Tuvalu
    NU_555("NU", "555"),    //555	Niue
    EG_602("EG", "602"),    //602	Egypt (Arab Republic of)
    DZ_603("DZ", "603"),    //603	Algeria (People's Democratic Republic of)
    MA_604("MA", "604"),    //604	Morocco (Kingdom of)
    TN_605("TN", "605"),    //605	Tunisia
    LY_606("LY", "606"),    //606	Libya (Socialist People's Libyan Arab Jamahiriya)
    GM_607("GM", "607"),    //607	Gambia (Republic of the)
    SN_608("SN", "608"),    //608	Senegal (Republic	of)
    MR_609("MR", "609"),    //609	Mauritania (Islamic Republic of)
    ML_610("ML", "610"),    //610	Mali (Republic	of)
    GN_611("GN", "611"),    //611	Guinea (Republic	of)
    CI_612("CI", "612"),    //612	C&ocirc;te d'Ivoire (Republic of)
    BF_613("BF", "613"),    //613	Burkina Faso
    NE_614("NE", "614"),    //614	Niger (Republic	of the)
    TG_615("TG", "615"),    //615	Togolese Republic
    BJ_616("BJ", "616"),    //616	Benin (Republic	of)
    MU_617("MU", "617"),    //617	Mauritius (Republic	of)
    LR_618("LR", "618"),    //618	Liberia (Republic	of)
    SL_619("SL", "619"),    //619	Sierra Leone
    GH_620("GH", "620"),    //620	Ghana
    NG_621("NG", "621"),    //621	Nigeria (Federal Republic	of)
    TD_622("TD", "622"),    //622	Chad (Republic	of)
    CF_623("CF", "623"),    //623	Central	African Republic
    CM_624("CM", "624"),    //624	Cameroon (Republic	of)
    CV_625("CV", "625"),    //625	Cape Verde (Republic of)
    ST_626("ST", "626"),    //626	Sao Tome and Principe (Democratic Republic of)
    GQ_627("GQ", "627"),    //627	Equatorial Guinea (Republic of)
    GA_628("GA", "628"),    //628	Gabonese Republic
    CG_629("CG", "629"),    //629	Congo (Republic	of the)
    CD_630("CD", "630"),    //630	Democratic Republic of the Congo
    AO_631("AO", "631"),    //631	Angola (Republic of)
    GW_632("GW", "632"),    //632	Guinea-Bissau (Republic of)
    SC_633("SC", "633"),    //633	Seychelles (Republic of)
    SD_634("SD", "634"),    //634	Sudan (Republic of the)
    RW_635("RW", "635"),    //635	Rwanda (Republic of)
    ET_636("ET", "636"),    //636	Ethiopia (Federal Democratic Republic of)
    SO_637("SO", "637"),    //637	Somali Democratic Republic
    DJ_638("DJ", "638"),    //638	Djibouti (Republic	of)
    KE_639("KE", "639"),    //639	Kenya (Republic of)
    TZ_640("TZ", "640"),    //640	Tanzania (United Republic of)
    UG_641("UG", "641"),    //641	Uganda (Republic	of)
    BI_642("BI", "642"),    //642	Burundi (Republic	of)
    MZ_643("MZ", "643"),    //643	Mozambique (Republic of)
    ZM_645("ZM", "645"),    //645	Zambia (Republic	of)
    MG_646("MG", "646"),    //646	Madagascar (Republic of)
    RE_647("RE", "647"),    //647	Reunion (French Department of)
    ZW_648("ZW", "648"),    //648	Zimbabwe (Republic	of)
    NA_649("NA", "649"),    //649	Namibia (Republic	of)
    MW_650("MW", "650"),    //650	Malawi
    LS_651("LS", "651"),    //651	Lesotho	(Kingdom	of)
    BW_652("BW", "652"),    //652	Botswana (Republic	of)
    SZ_653("SZ", "653"),    //653	Swaziland	(Kingdom of)
    KM_654("KM", "654"),    //654	Comoros (Union	of the)
    ZA_655("ZA", "655"),    //655	South Africa (Republic of)
    ER_657("ER", "657"),    //657	Eritrea
    SS_659("SS", "659"),    //659	South	Sudan (Republic	of)
    BZ_702("BZ", "702"),    //702	Belize
    GT_704("GT", "704"),    //704	Guatemala	(Republic	of)
    SV_706("SV", "706"),    //706	El	Salvador (Republic	of)
    HN_708("HN", "708"),    //708	Honduras (Republic	of)
    NI_710("NI", "710"),    //710	Nicaragua
    CR_712("CR", "712"),    //712	Costa Rica
    PA_714("PA", "714"),    //714	Panama (Republic	of)
    PE_716("PE", "716"),    //716	Per&uacute;
    AR_722("AR", "722"),    //722	Argentine Republic
    BR_724("BR", "724"),    //724	Brazil (Federative Republic of)
    CL_730("CL", "730"),    //730	Chile
    CO_732("CO", "732"),    //732	Colombia (Republic	of)
    VE_734("VE", "734"),    //734	Venezuela (Bolivarian Republic of)
    BO_736("BO", "736"),    //736	Bolivia (Plurinational State of)
    GY_738("GY", "738"),    //738	Guyana
    EC_740("EC", "740"),    //740	Ecuador
    GF_742("GF", "742"),    //742	French Guiana (French Department of)
    PY_744("PY", "744"),    //744	Paraguay (Republic	of)
    SR_746("SR", "746"),    //746	Suriname (Republic	of)
    UY_748("UY", "748"),    //748	Uruguay (Eastern Republic of)
    /**
     * Fallback for unknown, null or empty input. Its empty mcc never matches inside the loop,
     * because fromMcc rejects empty input before scanning.
     */
    UN("","");

    /**
     * Two-letter upper-case code, and empty only for UN.
     */
    public String iso;
    /**
     * Compared with String.equals, so a lookup must pass exactly the three digits with no padding
     * or whitespace. For example, "310" matches, but "0310" or " 310" falls through to UN.
     */
    public String mcc;

    CountryCode(String iso, String mcc) {
        this.iso = iso;
        this.mcc = mcc;
    }

    /**
     * Never returns null. A miss, a null or an empty input all give UN. The lookup is a linear
     * scan, and values() copies the enum array on each call.
     */
    public static CountryCode fromMcc(String mcc) {
        if (!TextUtils.isEmpty(mcc)) {
            for (CountryCode code : CountryCode.values()) {
                // Declaration order wins when several entries share an MCC. See the notes on 212,
                // 234, 310, 338, 340, 425 and 505.
                if (code.mcc.equals(mcc)) {
                    return code;
                }
            }
        }

        return UN;
    }
}
