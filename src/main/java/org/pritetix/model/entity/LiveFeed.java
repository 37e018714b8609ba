/*
 * Holds a feed's audio and video live streams and its live blog articles. From these it builds the
 * transient lists the rest of the app reads: one currently playing item per stream, and today's
 * upcoming episodes. The compose methods rebuild those lists in place. createLiveDataWrapper calls
 * compose before copying the parts a LiveDataSet asks for. Only the three source lists travel
 * through a Parcel, and the parcel constructor rebuilds the derived lists right after reading
 * them, so their contents depend on the clock and the primary service's settings at that moment.
 */
package org.pritetix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateTimeUtils;

public class LiveFeed implements Parcelable {
	private List<LiveStream> audioLiveStreams;
	private List<LiveStream> videoLiveStreams;
	private List<Article> liveBlogs;

	/**
	 * Derived lists are transient, so serialization leaves them out; every constructor creates
	 * them empty so clear() and addAll() never meet null.
	 */
	private transient List<LiveAudio> liveAudios; // composed

	private transient List<LiveVideo> liveVideos; // composed

    private transient List<Audio> todayAudioSchedule;

    private transient List<Video> todayVideoSchedule;

	/**
	 * The three source lists stay null here, so compose on an instance built only by this
	 * constructor would throw NullPointerException when its loops iterate them.
	 */
	public LiveFeed() {
		super();
		liveAudios = new ArrayList<>();
		liveVideos = new ArrayList<>();
        todayAudioSchedule = new ArrayList<>();
        todayVideoSchedule = new ArrayList<>();

	}

	public LiveFeed (boolean shallIgnoreThisConstructorReally){
		this();
		audioLiveStreams = new ArrayList<>();
		videoLiveStreams = new ArrayList<>();
		liveBlogs = new ArrayList<>();
	}

	/**
	 * Reads the lists in the order writeToParcel writes them: audio streams, video streams, blogs.
	 * The derived lists must exist before the compose calls because those calls clear and fill
	 * them.
	 */
	protected LiveFeed(Parcel in) {
		audioLiveStreams = AppUtils.readParcelableList(in, LiveStream.class);
		videoLiveStreams    = AppUtils.readParcelableList(in, LiveStream.class);
		liveBlogs           = AppUtils.readParcelableList(in, Article.class );
		liveAudios = new ArrayList<>();
		liveVideos = new ArrayList<>();
		todayAudioSchedule = new ArrayList<>();
        todayVideoSchedule = new ArrayList<>();
        composeAudios();
		composeVideos();
        composeSchedule();
	}

	/**
	 * Yields at most one entry per stream: the first Audio episode broadcasting now, else for a
	 * 24-hour stream a LiveAudio built from the stream alone, else nothing. For episodes [Video
	 * live, Audio not live, Audio live] the third one is used.
	 */
	private void composeAudios() {
		liveAudios.clear();
		for (LiveStream liveStream : audioLiveStreams) {
			LiveAudio liveAudio = null;

            for (Media item : liveStream.getEpisodes()) {
                if (item instanceof Audio && item.isBroadcastingNow()) {
                    liveAudio = new LiveAudio((Audio) item, liveStream);
                    break;
                }
            }


			if (liveAudio == null && liveStream.is24()) {
				liveAudio = new LiveAudio(liveStream);
			}

			if (liveAudio != null) {
				liveAudios.add(liveAudio);
			}
		}
	}

    private void composeSchedule() {
        final Date now = new Date();

        // When the primary service disables the audio schedule tab, the list is cleared instead,
        // so entries from an earlier compose do not remain.
        if (ServicePreferences.getPrimaryService().isEnableAudioScheduleTab()) {
            List<Audio> allTodayAudios = new ArrayList<>();
            for (LiveStream liveStream : audioLiveStreams) {
                for (Media item : liveStream.getEpisodes()) {
                    if (item instanceof Audio && DateTimeUtils.isSameDay(item.getPubDate(), now) && item.isPlannedForFuture()) {
                        // Only Audio episodes of an audio stream are kept; other types are skipped.
                        allTodayAudios.add((Audio) item);
                    }
                }
            }
            // Sorts ascending by publish date: episodes at 18:00, 09:00 and 12:00 end up as 09:00,
            // 12:00, 18:00.
            Collections.sort(allTodayAudios, (lhs, rhs) -> lhs.getPubDate().compareTo(rhs.getPubDate()));
            todayAudioSchedule.clear();
            todayAudioSchedule.addAll(allTodayAudios);
        } else {
            todayAudioSchedule.clear();
        }

        if (ServicePreferences.getPrimaryService().isEnableVideoScheduleTab()) {
            List<Video> allTodayVideos = new ArrayList<>();
            for (LiveStream liveStream : videoLiveStreams) {
                for (Media item : liveStream.getEpisodes()) {
                    if (item instanceof Video && DateTimeUtils.isSameDay(item.getPubDate(), now) && item.isPlannedForFuture()) {
                        // Only Video episodes of a video stream are kept; other types are skipped.
                        allTodayVideos.add((Video) item);
                    }
                }
            }
            Collections.sort(allTodayVideos, (lhs, rhs) -> lhs.getPubDate().compareTo(rhs.getPubDate()));
            todayVideoSchedule.clear();
            todayVideoSchedule.addAll(allTodayVideos);
        } else {
            todayVideoSchedule.clear();
        }
    }

	/**
	 * Mirrors composeAudios for video streams: at most one LiveVideo per stream, from the first
	 * Video broadcasting now or, for a 24-hour stream, from the stream itself.
	 */
	private void composeVideos() {
		liveVideos.clear();
		for (final LiveStream liveStream : videoLiveStreams) {
			LiveVideo liveVideo = null;

            for (Media item : liveStream.getEpisodes()) {
                if (item instanceof Video && item.isBroadcastingNow()) {
                    liveVideo = new LiveVideo((Video) item, liveStream);
                    break;
                }
            }


			if (liveVideo == null && liveStream.is24()) {
				liveVideo = new LiveVideo(liveStream);
			}

			if (liveVideo != null) {
				liveVideos.add(liveVideo);
			}
		}
	}

	/**
	 * Rebuilds all derived lists from the source lists and the current time, so results reflect
	 * the moment of the call.
	 */
	public void compose() {
		composeAudios();
		composeVideos();
		composeSchedule();
	}

    /**
     * Recomposes first, then copies the requested parts into new lists, so the wrapper does not
     * share the feed's lists, which the next compose clears. Schedules come only with their media
     * kind: with loadVideo and loadScheduler set but loadBlogs and loadAudio off, only live videos
     * and the video schedule are filled.
     */
    public LiveDataWrapper createLiveDataWrapper(LiveDataWrapper.LiveDataSet liveDataSet) {
        compose();
        List<Article> liveBlogs = new ArrayList<>();
        List<LiveAudio> liveAudios = new ArrayList<>();
        List<LiveVideo> liveVideos = new ArrayList<>();
        List<Audio> audioSchedule = new ArrayList<>();
        List<Video> videoSchedule = new ArrayList<>();

        if (liveDataSet.isLoadBlogs()) {
            liveBlogs.addAll(this.liveBlogs);
        }

        if (liveDataSet.isLoadAudio()) {
            liveAudios.addAll(this.liveAudios);

            if (liveDataSet.isLoadScheduler()) {
                audioSchedule.addAll(this.todayAudioSchedule);
            }
        }

        if (liveDataSet.isLoadVideo()) {
            liveVideos.addAll(this.liveVideos);

            if (liveDataSet.isLoadScheduler()) {
                videoSchedule.addAll(this.todayVideoSchedule);
            }
        }

        return new LiveDataWrapper(liveBlogs, liveAudios, liveVideos, audioSchedule, videoSchedule);
    }

	public List<LiveStream> getAudioLiveStreams() {
		return audioLiveStreams;
	}

	/**
	 * Recomposes on each call and returns the internal list itself, which a later compose clears
	 * and refills under the caller.
	 */
	public List<LiveAudio> getLiveAudios() {
		composeAudios();
		return liveAudios;
	}

	public List<LiveVideo> getLiveVideos() {
		composeVideos();
		return liveVideos;
	}

	public List<LiveStream> getVideoLiveStreams() {
		return videoLiveStreams;
	}

	// parcelable
	public static final Creator<LiveFeed> CREATOR = new Creator<LiveFeed>() {
		@Override
		public LiveFeed createFromParcel(Parcel in) {
			return new LiveFeed(in);
		}

		@Override
		public LiveFeed[] newArray(int size) {
			return new LiveFeed[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelableArray( audioLiveStreams.toArray(new LiveStream[0])    , flags );
		dest.writeParcelableArray( videoLiveStreams.toArray(new LiveStream[0])    , flags );
		dest.writeParcelableArray( liveBlogs.toArray(new Article[0])        , flags );
	}

    public static class LiveStream implements Parcelable {
		private int id;

		private boolean is24;

		private String url;

		private String title;

		private String introduction; // description

		private List<Media> episodes;

		private String image;

		public LiveStream() {
			super();
		}

		/**
		 * Two streams are equal when their tube ids match, and hashCode returns that id, so both
		 * stay consistent in hash-based collections.
		 */
		@Override
		public boolean equals (Object object){
			if (object instanceof LiveStream){
				LiveStream stream = (LiveStream) object;
				return stream.getTubeId() == getTubeId();
			}
			return super.equals(object);
		}

		@Override
		public int hashCode() {
			return getTubeId();
		}

		public String   getDescription() {return introduction;}
		public List<Media> getEpisodes()   {return episodes;    }
		public String   getImage()       {return image;         }
		public String   getTitle()       {return  title;        }
		public int 	 	getTubeId()       {return id;           }
		public String   getUrl()         {return  url;          }
		public boolean is24()           {return  is24;         }

		// Parcelable
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeByte((byte) (is24 ? 1 : 0));
			dest.writeString(url);
			dest.writeString(title);
			dest.writeString(introduction);
            dest.writeString(image);
            // episodes are read back by the parcel constructor, so they must be written too
            dest.writeParcelableArray(episodes != null ? episodes.toArray(new Media[0]) : new Media[0], flags);
		}

		protected LiveStream(Parcel in) {
			id = in.readInt();
			is24 = in.readByte() != 0;
			url = in.readString();
			title = in.readString();
			introduction = in.readString();
			image = in.readString();
			this.episodes = AppUtils.readParcelableList(in, Media.class );
		}

		public static final Creator<LiveStream> CREATOR = new Creator<LiveStream>() {
			@Override
			public LiveStream createFromParcel(Parcel in) {
				return new LiveStream(in);
			}

			@Override
			public LiveStream[] newArray(int size) {
				return new LiveStream[size];
			}
		};
	}
}
