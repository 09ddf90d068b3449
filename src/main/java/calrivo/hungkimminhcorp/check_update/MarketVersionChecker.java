package calrivo.hungkimminhcorp.check_update;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Static helpers that read the store listing page for a package and return its published version
 * text, or null when none is found.
 */
public class MarketVersionChecker {

    /*
     * Get Version Name Of The App From Google Play By Passing Package Name
     * Sample Link: https://play.google.com/store/apps/details?id=<packagename>
     *
     * Relies on the HTML structure of the Google Play page.
     *
     * Note: If the package is not found in Google Play, or on any error,
     * null is returned.
     */
    public static String getMarketVersion(final String packageName) {

        // Stays null unless a matching span is found, so a missing package, a changed page and any
        // exception all give null.
        String marketVersion = null;

        try {
            Document mDocument = Jsoup
                    .connect(System.getProperty("hubapp.store.url", "https://play.google.com") + "/store/apps/details?id=" + packageName)
                    .get();
            // Candidates are all span.htlgb elements; the version is picked by its shape, not by
            // its position among them.
            Elements mElementsAdditionalInformations = mDocument.select("span.htlgb");
            Element mElementVersion = null;
            if (mElementsAdditionalInformations != null && mElementsAdditionalInformations.size() > 0) {
                for (int i = 0; i < mElementsAdditionalInformations.size(); i++) {
                    Element mElement = mElementsAdditionalInformations.get(i);
                    String text  =  mElement.ownText();
                    String[] texts = text.split("\\.");
                    // The version is the first entry shaped like x.y.z
                    if (texts != null && texts.length == 3) {
                       mElementVersion = mElement;
                       break;
                    }
                }
            }

            if (mElementVersion != null) {
                marketVersion = mElementVersion.ownText();
            }
        } catch (Exception e) {
        }
        return marketVersion;
    }

    /*
     * In case Jsoup doesn't work properly (ex: The HTML structure of Google Play has been changed)
     * We can use this method instead
     */
    public static String getMarketVersionFast(final String packageName) {
        StringBuilder mStringBuilder = new StringBuilder();
        try {
            HttpURLConnection mHttpURLConnection =
                    (HttpURLConnection) new URL("https://play.google.com/store/apps/details?id=" +
                            packageName).openConnection();

            if (mHttpURLConnection == null) return null;

            // Only the connect step is bounded, at 5 seconds.
            mHttpURLConnection.setConnectTimeout(5000);
            mHttpURLConnection.setUseCaches(false);
            mHttpURLConnection.setDoInput(true);

            // Any status other than 200 leaves the builder empty, so the marker search below finds
            // nothing and null is returned.
            if (mHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader mBufferedReader =
                        new BufferedReader(new InputStreamReader(mHttpURLConnection.getInputStream()));

                String line;
                while ((line = mBufferedReader.readLine()) != null) mStringBuilder.append(line);

                mBufferedReader.close();
            }

            mHttpURLConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String marketVersion = null;
        // The version text follows this marker and ends at the next "<".
        final String stringContain = "softwareVersion\">";
        String html = mStringBuilder.toString();
        int location = html.indexOf(stringContain);
        if (location != -1) {
            // Cuts a 100-character window after the marker, then keeps the text before the first
            // "<", trimmed. For example, softwareVersion"> 2.4.1 </div> gives "2.4.1".
            html = html.substring(location + stringContain.length(),
                    location + stringContain.length() + 100);
            marketVersion = html.substring(0, html.indexOf("<")).trim();
        }

        return marketVersion;
    }
}
