/*
 * Reads the remote config and derives from it whether a UGC content zone is set and whether a
 * mobile or TV update prompt is due. getConfig is the only source: it fetches the config, turns
 * failures into an empty OptionalValue and passes a non-empty result through CacheKeys before
 * emitting it. hasUgcContentZone and both update methods build on getConfig. The update methods
 * also apply isUpdateDue, which reads the time of the last dialog from AppPreferences.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.core.Observable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.pritetix.api.RfeApiFactory;
import org.pritetix.database.CacheKeys;
import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.Config;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.AppUtils;

public class AppUpdateRepository {

    //prompt at most once a day and only for a version newer than this build
    private static boolean isUpdateDue(Config.CustomJson.RecommendedUpdate.PlatformInfo platformInfo) {
        long lastTimeDisplayed = AppPreferences.getLastTimeRecommendedToUpdateDialogDisplayed();
        String updateVersion = platformInfo.getVersion();
        return new Date().getTime() - lastTimeDisplayed > TimeUnit.DAYS.toMillis(1L) && AppUtils.compareVersions("5.3.5.11", updateVersion) < 0;
    }

    /**
     * Delegates unchanged to isUpdateDue; only the TV path goes through this wrapper.
     */
    private static boolean shouldPromptUpdate(Config.CustomJson.RecommendedUpdate.PlatformInfo platformInfo) {
        return isUpdateDue(platformInfo);
    }

    /**
     * A missing config is filtered out, so subscribers see completion with no value. Otherwise the
     * result is true only for a present, non-zero zone id; an id of 0 gives false.
     */
    public static Observable<Boolean> hasUgcContentZone() {
        return getConfig()
                .filter(optional -> !optional.isEmpty())
                .flatMap(configHolder -> Observable.just(configHolder.getValue()))
                .map(Config::getCustomJson)
                .map(Config.CustomJson::getUgcContentZoneId)
                .map(zoneIdOptional -> !zoneIdOptional.isEmpty() && zoneIdOptional.getValue() != 0);
    }

    /**
     * Errors never reach subscribers because onErrorReturn swaps them for an empty holder. The
     * value stored under TAG_CONFIG is sent with the request, and cacheAndLoad is read with
     * blockingGet, so the emitting thread waits for the cache step.
     */
    public static Observable<OptionalValue<Config>> getConfig() {
        return RfeApiFactory.getRestApiForVpn()
                .getConfig(CacheKeys.getStoredValue("TAG_CONFIG"))
                .map(OptionalValue::new)
                .onErrorReturn(throwable -> new OptionalValue<>(null))
                //a non-empty response is passed through the cache of the config
                .flatMap(storedConfigHolder -> {
                    // An empty holder is passed on without touching the cache.
                    if (storedConfigHolder.isEmpty()) {
                        return Observable.just(new OptionalValue<>(null));
                    }
                    return Observable.just(new OptionalValue<>(
                            CacheKeys.cacheAndLoad(
                                    storedConfigHolder.getValue(),
                                    "TAG_CONFIG",
                                    CacheKeys.getDefaultKey(),
                                    "ITEM_CONFIG"
                            ).firstElement().blockingGet()
                    ));
                });
    }

    /**
     * When the info is missing or not due, this emits an empty holder, while the TV variant emits
     * nothing. A missing config still yields no emission here.
     */
    public static Observable<OptionalValue<Config.CustomJson.RecommendedUpdate.PlatformInfo>> getRecommendedMobileAppUpdate() {
        return getConfig()
                .flatMap(configHolder -> !configHolder.isEmpty() ? Observable.just(configHolder.getValue()) : Observable.empty())
                .map(Config::getRecommendedUpdateMobileAppInfo)
                //Set empty value if version does not comply to update policy
                .map(optional -> (optional.isEmpty() || !isUpdateDue(optional.getValue())) ? new OptionalValue<>(null) : optional);
    }

    /**
     * Emits the info itself only when it is present and shouldPromptUpdate passes; otherwise it
     * completes without a value.
     */
    public static Observable<Config.CustomJson.RecommendedUpdate.PlatformInfo> getRecommendedTvAppUpdate() {
        return getConfig()
                .flatMap(configHolder -> !configHolder.isEmpty() ? Observable.just(configHolder.getValue()) : Observable.empty())
                .map(Config::getRecommendedUpdateTvAppInfo)
                //Emit nothing if version does not comply to update policy
                .flatMap(optional -> optional.isEmpty() || !shouldPromptUpdate(optional.getValue()) ? Observable.empty() : Observable.just(optional.getValue()));
    }
}
