/*
 * Looks up UI strings by key from a per-language strings.xml resource, cached in static fields.
 * getString first calls reloadStrings, which reloads the map when none is cached or when
 * NoticeContext's language or region differs from the last successful load. The file is chosen by
 * trying the language, then the region, then the default file. An XmlPullParser reads it into a
 * name-to-text map. When no map is available or a key is absent, built-in English text is returned
 * instead.
 */
package jp.quatenex.common.android.notice.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import jp.quatenex.common.android.notice.NoticeContext;
import jp.quatenex.common.android.notice.http.StringUtils;
import jp.quatenex.common.android.notice.http.TagLogger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class LocalizedStrings
{
    /**
     * Null until the first load, and again whenever the resolved file cannot be opened; lastRegion
     * and lastLanguage record the settings the current map was loaded for.
     */
    static HashMap<String, String> stringMap;
    static String lastRegion = "";
    static String lastLanguage = "";

    static final TagLogger logger = new TagLogger("LAN-NoticeLanguage");

    private static String buildResourcePath(String code)
    {
        return "languages/values-" + code + "/strings.xml";
    }

    private static InputStream openLanguageStream(String languageResourcePath)
    {
        String resourcePath = NoticeContext.getResourceRoot() + languageResourcePath;
        try
        {
            return NoticeContext.getResourceAsStream(resourcePath);
        }
        catch (Exception e)
        {
            logger.error("getNoticeResourceAsStream " + resourcePath, e);
        }

        return null;
    }

    private static void reloadStrings()
    {

        String region = NoticeContext.getRegion();
        String language = NoticeContext.getLanguage();

        // Language and region are recorded only after loadStringMap returns, so a parse exception
        // keeps the previous map and settings and the load is retried on the next call. A missing
        // stream makes loadStringMap return null, which leaves the map null, so every later
        // getString tries the load again.
        if (stringMap == null || !language.equals(lastLanguage) || !region.equals(lastRegion))
        {
            try
            {
                stringMap = loadStringMap(resolveLanguagePath());
                lastLanguage = language;
                lastRegion = region;
            }
            catch (IOException e)
            {
                logger.error("setDefaultMap IOException " + language, e);
            }
            catch (XmlPullParserException e)
            {
                logger.error("setDefaultMap XmlPullParserException " + language, e);
            }
        }
    }

    private static String resolveLanguagePath()
    {
        // The language code is tried first, and the region code only when the language has no
        // mapping. For example, language "fr" with region "ja" resolves to
        // languages/values-ja/strings.xml; if neither maps, the default file is used.
        String resolveLanguagePath = getPathForLanguage(NoticeContext.getLanguage());
        if (StringUtils.isNotEmpty(resolveLanguagePath))
        {
            return resolveLanguagePath;
        }

        resolveLanguagePath = getPathForLanguage(NoticeContext.getRegion());
        if (StringUtils.isNotEmpty(resolveLanguagePath))
        {
            return resolveLanguagePath;
        }

        return getDefaultPath();
    }

    private static String getPathForLanguage(String languageCode)
    {
        logger.debug("getPathFromLanguageCode " + languageCode);

        String path = "";

        // "en" maps straight to the default file and so never falls through to the region. zh-Hans
        // and zh-Hant map to the zh-rCN and zh-rTW folders. The seven listed codes are used as
        // given, keeping their case, and any other code yields "" so the caller moves on.
        if (languageCode.equalsIgnoreCase("en"))
        {
            return getDefaultPath();
        }
        else if (languageCode.equalsIgnoreCase("zh-Hans"))
        {
            path = "zh-rCN";
        }
        else if (languageCode.equalsIgnoreCase("zh-Hant"))
        {
            path = "zh-rTW";
        }
        else if (languageCode.equalsIgnoreCase("ko")
                || languageCode.equalsIgnoreCase("ja")
                || languageCode.equalsIgnoreCase("es")
                || languageCode.equalsIgnoreCase("in")
                || languageCode.equalsIgnoreCase("th")
                || languageCode.equalsIgnoreCase("ar")
                || languageCode.equalsIgnoreCase("de"))
        {
            path = languageCode;
        }

        if (StringUtils.isNotEmpty(path))
        {
            return buildResourcePath(path);
        }

        return "";
    }

    public static String getString(String key)
    {
        reloadStrings();

        if (stringMap != null)
        {
            String value = stringMap.get(key);
            if (value != null)
            {
                return value;
            }
        }
        return getFallbackString(key);
    }

    private static String getFallbackString(String key)
    {
        // Twelve keys have English defaults, and any other key yields a single space rather than
        // null, so getString always returns a non-null string.
        String lang = " ";
        if (key.equals("ok"))
        {
            lang = "OK";
        }
        else if (key.equals("close"))
        {
            lang = "Close";
        }
        else if (key.equals("update"))
        {
            lang = "Update";
        }
        else if (key.equals("terminate"))
        {
            lang = "End";
        }
        else if (key.equals("do_not_show"))
        {
            lang = "Don't show again";
        }
        else if (key.equals("go_link"))
        {
            lang = "Check now";
        }
        else if (key.equals("later"))
        {
            lang = "Later";
        }
        else if (key.equals("show_contents"))
        {
            lang = "view";
        }
        else if (key.equals("board_title_notice"))
        {
            lang = "Notices";
        }
        else if (key.equals("board_title_help"))
        {
            lang = "Help";
        }
        else if (key.equals("board_title_terms_service"))
        {
            lang = "Terms of Service";
        }
        else if (key.equals("board_title_legal_notice"))
        {
            lang = "legal notices";
        }
        return lang;
    }

    private static HashMap<String, String> loadStringMap(String path) throws IOException, XmlPullParserException
    {
        logger.debug("getStringMapFromAsset " + path);

        InputStream istream = openLanguageStream(path);
        if (istream == null)
        {
            logger.debug("resource stream null");
            return null;
        }
        HashMap<String, String> strMap = new HashMap<String, String>();
        try
        {

        XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
        xppf.setNamespaceAware(true);
        XmlPullParser xpp = xppf.newPullParser();
        xpp.setInput(istream, "UTF-8");

        String tag = "";
        String name = "";
        String value = "";
        while (xpp.getEventType() != XmlPullParser.END_DOCUMENT)
        {
            // The parser keeps the latest start tag and its name attribute, and keeps text only
            // while inside a string element. Each end tag stores the pair and resets all three.
            // <string name="ok">OK</string> maps ok to OK, while </resources> stores nothing
            // because its name is empty.
            if (xpp.getEventType() == XmlPullParser.START_TAG)
            {
                tag = xpp.getName();
                name = xpp.getAttributeValue(null, "name");
            }
            else if (xpp.getEventType() == XmlPullParser.TEXT)
            {
                if (tag.equals("string"))
                {
                    String text = xpp.getText();
                    if (text != null && 0 < text.length())
                    {
                        value = text;
                    }
                }
            }
            else if (xpp.getEventType() == XmlPullParser.END_TAG)
            {
                if (name != null && 0 < name.length())
                {
                    strMap.put(name, replaceNewlines(value));
                }
                tag = "";
                name = "";
                value = "";
            }
            xpp.next();
        }
        }
        finally
        {
            // The stream is closed whether parsing succeeds or throws.
            istream.close();
        }
        return strMap;
    }

    private static String replaceNewlines(String str)
    {
        // The two-character sequence backslash-n in the XML becomes the platform line separator,
        // so the stored text A\nB displays on two lines.
        return str.replace("\\n", System.getProperty("line.separator"));
    }

    private static String getDefaultPath()
    {
        return "languages/values/strings.xml";
    }
}
