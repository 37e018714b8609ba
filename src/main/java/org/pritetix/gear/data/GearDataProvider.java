package org.pritetix.gear.data;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;
import com.google.gson.Gson;

import java.util.List;

import org.pritetix.gear.GearMessageResponder;
import org.pritetix.wear.data.WearDataProviderBase;

/**
 * Answers the watch app's requests with JSON: the top stories as GearArticleConverter writes them,
 * the primary service, or an error when there is nothing to show.
 */
public class GearDataProvider extends WearDataProviderBase {

    private final GearMessageResponder responder;

    public GearDataProvider(GearMessageResponder responder) {
        this.responder = responder;
    }

    @Override
    public void prepareError(Context context) {
        responder.respond(new Gson().toJson(new ErrorMessage()));
    }

    @Override
    protected void onArticlesPrepared(Context context, List<DataMap> articles) {
        responder.respond(new GearArticleConverter(articles).toJson());
    }

    /**
     * Field names of PrimaryService become the JSON keys.
     */
    @Override
    protected void onPrimaryServicePrepared(Context context, DataMap service) {
        PrimaryService primaryService = new PrimaryService();
        primaryService.serviceId = Integer.toString(service.getInt(KEY_SERVICE_ID));
        primaryService.serviceName = service.getString(KEY_SERVICE_NAME);
        primaryService.language = service.getString(KEY_LANGUAGE);
        primaryService.rtl = service.getBoolean(KEY_RTL);
        responder.respond(new Gson().toJson(primaryService));
    }

    private static final class ErrorMessage {
        boolean error = true;
    }

    private static final class PrimaryService {
        String language;
        boolean rtl;
        String serviceId;
        String serviceName;
    }
}
