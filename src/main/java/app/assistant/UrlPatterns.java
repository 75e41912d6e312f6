/*
 * Holds literal path fragments compiled once as shared regex patterns; none contains regex
 * metacharacters, so each one matches its text exactly.
 */
package app.assistant;

import java.util.regex.Pattern;

public class UrlPatterns {
    public static final Pattern referralUrlPattern = Pattern.compile("referralurl/");
    public static final Pattern openUrlPattern = Pattern.compile("openurl/");
    public static final Pattern sharePattern = Pattern.compile("share/");
    public static final Pattern categoryPattern = Pattern.compile("category/");
    public static final Pattern articlePattern = Pattern.compile("article/");
    /**
     * Unlike the others, this pattern has no trailing slash, so it matches any text containing
     * "articles".
     */
    public static final Pattern articlesPattern = Pattern.compile("articles");
    public static final Pattern buyPremiumPattern = Pattern.compile("buypremium/");
    public static final Pattern openUrl2Pattern = Pattern.compile("openurl2/");
    public static final Pattern openUrlExternallyPattern = Pattern.compile("openurlexternally/");
    /**
     * With find(), "newshare/" text also contains "share/", so sharePattern matches it too;
     * "openurl2/" and "openurlexternally/" do not contain "openurl/".
     */
    public static final Pattern newSharePattern = Pattern.compile("newshare/");
    public static final Pattern speakWithCallbackPattern = Pattern.compile("speakwithcallback/");
}
