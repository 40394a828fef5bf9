/*
 * Holds app-wide constants: the asset index name, a log tag, ad network IDs, in-app product SKUs,
 * and two keys rebuilt from Base64 text during class initialization.
 */
package vc.rux.englishpoems;

import android.util.Base64;

public final class Constants {
    public static final String AUTHORS_ASSET_FILE = "index.json";
    private static final String LIC_1 = "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFrZ1RHNndtWFRaanQrRTY4d2IvVnFVM1AyNVVRWjRLTFZJTTVIQWRjZ3NBdFRRbFdKT3MrYlY4ZEJrWHZuNktLNkowbHp3ZWJtVUhqT09mZ3g0ZmNvb1RCaW";

    private static final String LIC_2 = new String(Base64.decode("eGFVa3RxVWxsNGVYUjJTa05OYlN0dk9XRk9TamxKYlZGNWFXdzJaa2RIU0ZrME0wSnFORkpsU21OcFJIZFJNazh2Y1hKSVNHSXZOa1pNZFNzeldVMXZXRTlLWkdwU2NHTnBNMUk0ZG13eFVFNDRVVTVUWldONmVUWkhVMmx2UlU1SVlXaFFhMWQxYmtwMGFqQTJRV3N2UjFZNGVISnVkMnRXYUVsSFdUUnROazVCTUZrME0ydDJlaTgzUkdaVUt6VjZOMFZ5TTB4eE5WaFlhM3BqTlhVeVUwMUVORGRxVVV4SlNuRktXRmhYWWtWWWN6QkdXbG81Ymt4SlVIUmtZblZZVFhwd2NXSTBPRkJsU0c4cmRGbDFlRkZOY0U4clZERXZRbUkxZERZMVRucE9lVmRWVFRWWk5tRnhNMXBIWjBzNVQzaDRUV1JwYTNVMldsRkpSRUZSUVVJPQ==", 0));
    /**
     * Joins LIC_1 with the already-decoded LIC_2 and decodes the whole again, so LIC_2 is encoded
     * twice in source; flag 0 is Base64.DEFAULT and new String uses the platform charset.
     */
    public static final String PLAY_LICENCE_KEY = new String(Base64.decode(LIC_1+LIC_2, 0));
    /**
     * Like the Play key, this decoding runs once when the class initializes, before any constant
     * here can be read.
     */
    public static final String YANDEX_LICENCE_KEY = new String(Base64.decode("TUlJQklqQU5CZ2txaGtpRzl3MENDXTSLJFREB0AKQCBNGStZC2xXZ3TISBH9GxVrA9UlvSUFDSXKUEm4iCTMsQmGBZItSztvT1YCXJqtJbHIrVk0AapkKDsGMD84NFBiSvzMfwFELLZAKXl5rMQoGMduKtXqebAxH7F4Q5NLKi9FcxESMEq2TFA5HMbICNsFYTKdEsYoaknOwpTSe8M9TUB2UtcFjDoSMErrJXpavB76NuTxVxdwNEMgvRvQiQ3VMjFoPpCdVJtVeD6KBqhOViYqDXQ4MAOSholLPNtmHFTLM2KpI9fRUrzduRsamZUaUTqaI7LagzD0KX5VDIMvhbHOpRDqh9RUBodlrUjCnZHuPdxaxulnbaGZpXkOqTN0B5IgO8XFXLDRYSBNeKc8yOl4NQC4qeKYy5xhNgBWHuK1FREGzV5rwljeuVDCRoKqbsXWJkX9HJooOGDKEF31VIOLVF14atEsMT3MAhfWtWK8Ipg5iLidM8laANSlZX3tNihKOXUOXIT=", 0));
    public static final String ADMOB_ID = "YOUR_ADMOB_ID";
    public static final String ADMOB_MEDIATION_ID = "YOUR_ADMOB_MEDIATION_ID";
    public static final String AMAZON_ID = "YOUR_AMAZON_APP_KEY";
    public static final String APPODEAL_ID = "YOUR_APPODEAL_APP_KEY";
    public static final String INMOBI_ID = "YOUR_INMOBI_ID";
    /**
     * TAG is not final, so code elsewhere can reassign it at run time.
     */
    public static String TAG = "EnglishPoems";

    public static final String SKU_REMOVE_ADS = "ads_free";
    /**
     * SKU_EMUL is null and initialized before the two SKUs that test it, so they resolve to
     * "bookmarks" and "adsfree_and_bookmark"; giving it a value would make both SKUs that same
     * value.
     */
    private static String SKU_EMUL = null;
    public static final String SKU_BOOKMARKS = SKU_EMUL != null ? SKU_EMUL : "bookmarks";
    public static final String SKU_BOOKMARKS_AND_REMOVE_ADS = SKU_EMUL != null ? SKU_EMUL : "adsfree_and_bookmark";
}
