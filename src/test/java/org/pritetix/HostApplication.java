package org.pritetix;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * The app's Application as the system hosts it: before Application.onCreate the system starts the content
 * providers the manifest declares (Robolectric leaves that out). The host also starts the content stand-in the
 * app's services point at. Everything else is RfeApplication's own.
 */
public class HostApplication extends RfeApplication {

    @Override
    public void onCreate() {
        try {
            LauncherHost.startContent();
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
