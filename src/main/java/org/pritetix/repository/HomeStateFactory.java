/*
 * Combines six upstream values into one HomeData through the shared instance, for an RxJava
 * operator that takes six sources. The arguments reach the HomeData constructor in the order they
 * arrive. So the sources must be given in this order: trending topic, popular topic, app info,
 * category wrappers, article wrappers, articles.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.functions.Function6;

import java.util.List;

import org.pritetix.misc.OptionalValue;

public final class HomeStateFactory implements Function6<OptionalValue,
        OptionalValue,
        OptionalValue,
        List,
        List,
        OptionalValue,
        HomeData>
{
    public static final HomeStateFactory instance = new HomeStateFactory();
    
    private HomeStateFactory()
    {
    }
    
    public HomeData apply(
            OptionalValue trendingTopic,
            OptionalValue popularTopic,
            OptionalValue appInfo,
            List categoryItemWrappers,
            List articleItemWrappers,
            OptionalValue articles)
    {
        return new HomeData(trendingTopic, popularTopic, appInfo, categoryItemWrappers, articleItemWrappers, articles);
    }
}
