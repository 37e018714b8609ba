/*
 * Turns a media URL into an ExoPlayer MediaSource whose http(s) bytes come through OkHttpSource.
 * Each createMediaSourceForType call wraps a new OkHttpSourceFactory, holding the shared static
 * client and a user agent built from this instance's name, in a DefaultDataSourceFactory, then
 * picks a streaming or progressive source by stream type. The static client and extractors factory
 * are shared by every instance: reset drops the client so the next build fetches it again, and
 * configureForAudio changes extraction for all later sources. The track selector and event
 * listener are created lazily, one of each per instance, and reused.
 */
package org.pritetix.player4.media.source;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.pritetix.RfeApplication;
import org.pritetix.api.RfeApiFactory;

import timber.log.Timber;

/**
 * Builds the ExoPlayer media sources for media URLs. Remote media is loaded through the app's
 * OkHttp client, so it uses the proxy when one runs; local files (offline media) are read
 * directly. HLS, DASH and SmoothStreaming URLs get their own sources when the matching ExoPlayer
 * module is on the class path, and are loaded progressively otherwise. The name given to each
 * instance goes into the user agent and tags its log lines.
 */
public class MediaSourceFactory {

    /**
     * Shared by all instances, so configureForAudio affects the sources every factory builds
     * afterwards.
     */
    private static final DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
    /**
     * Null until the first getClient and again after reset; both are synchronized on the class, so
     * they never race.
     */
    private static OkHttpClient client;

    private final String name;
    private DefaultTrackSelector trackSelector;
    private Player.EventListener eventListener;

    public MediaSourceFactory(String name) {
        this.name = name;
    }

    /**
     * Drops the HTTP client, so sources built afterwards follow the current proxy state.
     */
    public static synchronized void reset() {
        // Sources already built keep the client they were given, since each OkHttpSourceFactory
        // holds its own reference.
        client = null;
    }

    /**
     * Lets constant bitrate audio (MP3 streams without a seek table) be seeked.
     */
    public static void configureForAudio() {
        // Nothing here turns it off again, so it holds for the rest of the process.
        extractorsFactory.setConstantBitrateSeekingEnabled(true);
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = RfeApiFactory.getClient();
        }
        return client;
    }

    /**
     * The stream type is guessed from the URL (".m3u8", ".mpd", ".ism").
     */
    public MediaSource createMediaSource(String url) {
        // For example a URL ending in ".m3u8" gives C.TYPE_HLS; an unrecognised ending gives
        // C.TYPE_OTHER and a progressive source.
        return createMediaSourceForType(url, Util.inferContentType(Uri.parse(url)));
    }

    /**
     * @param type one of C.TYPE_DASH, C.TYPE_SS, C.TYPE_HLS and C.TYPE_OTHER (progressive)
     */
    public MediaSource createMediaSourceForType(String url, int type) {
        Context context = RfeApplication.getInstance();
        Uri uri = Uri.parse(url);
        // DefaultDataSourceFactory reads file, asset and content URIs itself and hands other
        // schemes, such as http(s), to the OkHttp factory.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context,
                new OkHttpSourceFactory(getClient(), Util.getUserAgent(context, name)));

        if (type != C.TYPE_OTHER) {
            DefaultMediaSourceFactory streamingFactory = new DefaultMediaSourceFactory(dataSourceFactory, extractorsFactory);
            // getSupportedTypes lists only the types whose module could be loaded, so only those
            // are handed to the streaming factory.
            for (int supportedType : streamingFactory.getSupportedTypes()) {
                if (supportedType == type) {
                    // The MIME type from getMimeType tells DefaultMediaSourceFactory the stream
                    // type directly, so it does not have to infer it from the URL.
                    return streamingFactory.createMediaSource(new MediaItem.Builder()
                            .setUri(uri)
                            .setMimeType(getMimeType(type))
                            .build());
                }
            }
            // Falls through to the progressive source below.
            Timber.tag(name).w("No source for stream type %d on the class path, loading %s progressively", type, url);
        }
        return new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Only the three streaming types reach this method, so the null branch is not taken from
     * createMediaSourceForType.
     */
    private static String getMimeType(int type) {
        switch (type) {
            case C.TYPE_DASH:
                return MimeTypes.APPLICATION_MPD;
            case C.TYPE_SS:
                return MimeTypes.APPLICATION_SS;
            case C.TYPE_HLS:
                return MimeTypes.APPLICATION_M3U8;
            default:
                return null;
        }
    }

    /**
     * Synchronized, so concurrent callers get the same selector instead of each creating one.
     */
    public synchronized DefaultTrackSelector getTrackSelector() {
        if (trackSelector == null) {
            trackSelector = new DefaultTrackSelector(RfeApplication.getInstance());
        }
        return trackSelector;
    }

    /**
     * Logs the player's state changes and errors under this factory's name.
     */
    public synchronized Player.EventListener getEventListener() {
        if (eventListener == null) {
            eventListener = new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    Timber.tag(name).d("Playback state %d", state);
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    Timber.tag(name).d("Play when ready %b (reason %d)", playWhenReady, reason);
                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {
                    Timber.tag(name).v("Loading %b", isLoading);
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Timber.tag(name).e(error, "Player error");
                }
            };
        }
        return eventListener;
    }

    /**
     * Each createDataSource gives a fresh OkHttpSource, all sharing the client and user agent
     * fixed when createMediaSourceForType ran.
     */
    private static class OkHttpSourceFactory implements DataSource.Factory {
        private final OkHttpClient client;
        private final String userAgent;

        OkHttpSourceFactory(OkHttpClient client, String userAgent) {
            this.client = client;
            this.userAgent = userAgent;
        }

        @Override
        public DataSource createDataSource() {
            return new OkHttpSource(client, userAgent);
        }
    }

    /**
     * Reads an http(s) resource, or the range of it that the DataSpec asks for, with OkHttp.
     */
    private static class OkHttpSource extends BaseDataSource {
        private final OkHttpClient client;
        private final String userAgent;

        private Response response;
        private InputStream stream;
        private long bytesRemaining;
        private boolean opened;

        OkHttpSource(OkHttpClient client, String userAgent) {
            // true flags this as a network source for ExoPlayer's transfer listeners, which
            // transferInitializing, transferStarted, bytesTransferred and transferEnded notify in
            // that order.
            super(true);
            this.client = client;
            this.userAgent = userAgent;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            transferInitializing(dataSpec);

            Request.Builder builder = new Request.Builder()
                    .url(dataSpec.uri.toString())
                    .header("User-Agent", userAgent);
            // header() replaces existing values, so a User-Agent in the DataSpec's headers
            // overrides the default set above.
            for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            // For example position 1000 with length 500 sends "bytes=1000-1499"; position 1000
            // with an unset length sends "bytes=1000-".
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                String end = dataSpec.length != C.LENGTH_UNSET
                        ? String.valueOf(dataSpec.position + dataSpec.length - 1) : "";
                builder.header("Range", "bytes=" + dataSpec.position + "-" + end);
            }
            // Identity encoding keeps the body's bytes equal to the resource's, so range positions
            // and lengths count the same bytes.
            if (!dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP)) {
                builder.header("Accept-Encoding", "identity");
            }

            response = client.newCall(builder.build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // The code is read before closeResponse sets response to null.
                int code = response.code();
                closeResponse();
                throw new IOException("Response code " + code + " for " + dataSpec.uri);
            }
            stream = body.byteStream();

            // A server that ignores the range answers 200 with the whole resource.
            long skip = response.code() == HttpURLConnection.HTTP_OK ? dataSpec.position : 0;
            long skipped = 0;
            while (skipped < skip) {
                // skip may move fewer bytes than asked, hence the loop; a step of zero or less
                // means the body ended before the requested position.
                long step = stream.skip(skip - skipped);
                if (step <= 0) {
                    closeResponse();
                    throw new IOException("Could not skip to " + skip + " in " + dataSpec.uri);
                }
                skipped += step;
            }

            // A requested length wins; otherwise Content-Length less the skipped bytes, for
            // example 200 with 5000 bytes from position 1000 leaves 4000. An unknown length (-1)
            // becomes C.LENGTH_UNSET and reading runs to the end of the body.
            if (dataSpec.length != C.LENGTH_UNSET) {
                bytesRemaining = dataSpec.length;
            } else {
                long contentLength = body.contentLength();
                bytesRemaining = contentLength != -1 ? contentLength - skip : C.LENGTH_UNSET;
            }

            // Records that transferStarted ran, so close calls transferEnded once and only after a
            // successful open.
            opened = true;
            transferStarted(dataSpec);
            return bytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            // A zero-length request returns 0 without touching the stream, as DataSource requires.
            if (readLength == 0) {
                return 0;
            }
            if (bytesRemaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            // The cap keeps reads inside the requested range; the cast cannot overflow because the
            // minimum is at most readLength.
            int toRead = bytesRemaining == C.LENGTH_UNSET ? readLength : (int) Math.min(bytesRemaining, readLength);
            int read = stream.read(buffer, offset, toRead);
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            if (bytesRemaining != C.LENGTH_UNSET) {
                bytesRemaining -= read;
            }
            bytesTransferred(read);
            return read;
        }

        @Override
        public Uri getUri() {
            // OkHttp's response carries the request that produced it, so after redirects this is
            // the final URL.
            return response == null ? null : Uri.parse(response.request().url().toString());
        }

        @Override
        public void close() {
            if (opened) {
                opened = false;
                transferEnded();
            }
            // Also runs when open failed or was never called, in which case response is already
            // null and only stream is cleared.
            closeResponse();
        }

        private void closeResponse() {
            if (response != null) {
                response.close();
                response = null;
            }
            // Closing the response closes its body stream, so the stream only needs to be dropped
            // here.
            stream = null;
        }
    }
}
