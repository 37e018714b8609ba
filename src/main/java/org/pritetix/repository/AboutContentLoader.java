/*
 * Supplies the About, Terms and Privacy pages as HTML strings read from the app's bundled assets.
 * Each page loader first tries a file whose name is prefixed with the primary service's ISO
 * locale. It falls back to the unprefixed file when readAssetText returns null, which it does on
 * any IOException, including a missing asset. Getting the primary service blocks, so each public
 * observe method reads its asset on the calling thread before handing the text to Observable.just.
 */
package org.pritetix.repository;

import timber.log.Timber;

import io.reactivex.rxjava3.core.Observable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.pritetix.utils.AppContextHolder;

public class AboutContentLoader
{
    /**
     * A null result is what triggers the fallback, not an empty string, so an empty localized file
     * is returned as it is.
     */
    private static String loadAboutHtml()
    {
        String loadFromLocale = readAssetText("about/" + ServicePreferences.getPrimaryService().getServiceIsoLocale() + "_about.html");
        if (loadFromLocale != null)
        {
            return loadFromLocale;
        }
        else
        {
            return readAssetText("about/about.html");
        }
    }
    
    private static String loadTermsHtml()
    {
        String loadFromLocale = readAssetText("about/" + ServicePreferences.getPrimaryService().getServiceIsoLocale() + "_terms.html");
        if (loadFromLocale != null)
        {
            return loadFromLocale;
        }
        else
        {
            return readAssetText("about/terms.html");
        }
    }
    
    /**
     * Returns the whole asset as one string, or null if opening or reading fails. Lines are
     * rejoined with one '\n' between them and none after the last. So \r\n endings become \n and a
     * trailing newline is dropped: "a\nb\n" yields "a\nb", and an empty asset yields "".
     */
    private static String readAssetText(String assetPath)
    {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;
        try
        {
            InputStream inputStream = AppContextHolder.getContext().getAssets().open(assetPath);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            
            String str;
            boolean isFirst = true;
            while ((str = reader.readLine()) != null)
            {
                if (isFirst)
                {
                    isFirst = false;
                }
                else
                {
                    text.append('\n');
                }
                text.append(str);
            }
            return text.toString();
        }
        catch (IOException e)
        {
            // Any failure here throws away the text read so far and returns null. The page loaders
            // then try the unprefixed file, or pass the null on when that file was the one that
            // failed.
            Timber.e(e, "Error opening asset %s", assetPath);
            return null;
        }
        finally
        {
            // Runs on both the success path and the error path. The reader is still null if open
            // failed, because the stream is wrapped only after a successful open.
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    // A failed close is only logged, and the text already built is still returned.
                    Timber.e("Error closing asset %s", assetPath);
                }
            }
        }
    }
    
    private static String loadPrivacyHtml()
    {
        String loadFromLocale = readAssetText("about/" + ServicePreferences.getPrimaryService().getServiceIsoLocale() + "_privacy.html");
        if (loadFromLocale != null)
        {
            return loadFromLocale;
        }
        else
        {
            return readAssetText("about/privacy.html");
        }
    }
    
    
    /**
     * The HTML is read when this method is called, because loadAboutHtml is an argument evaluated
     * before Observable.just.
     */
    public static Observable<String> observeAbout()
    {
        return Observable.just(loadAboutHtml());
    }
    
    /**
     * Reads the privacy HTML when this method is called, just as observeAbout does; observeTerms
     * works the same way.
     */
    public static Observable<String> observePrivacy()
    {
        return Observable.just(loadPrivacyHtml());
    }
    
    public static Observable<String> observeTerms()
    {
        return Observable.just(loadTermsHtml());
    }
}
