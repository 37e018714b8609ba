/*
 * Holds app configuration read from JSON through Gson's SerializedName mapping and carried between
 * Android components as Parcelable objects. Config holds the audio and video stream lists, social
 * links, contact addresses, a newscast zone id and a nested CustomJson. CustomJson holds widget
 * and zone ids, newscast text and a RecommendedUpdate, which holds one PlatformInfo for phones and
 * one for TV. Each type writes its fields in a fixed order in writeToParcel, and its Parcel
 * constructor reads them back in that same order, so the two must always be edited together.
 */
package org.pritetix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.pritetix.misc.OptionalValue;

public class Config implements Parcelable {
  /**
   * The JSON keys differ from the field names here, so these annotations are what bind the arrays
   * to the lists; renaming a key breaks parsing silently and leaves the list null.
   */
  @SerializedName("audioLiveStreams")
  private List<LiveStream> audioLiveStreamList;
  @SerializedName("videoLiveStreams")
  private List<LiveStream> videoLiveStreamList;
  @SerializedName("socialMedias")
  private List<SocialMedia> socialMediaList;
  private CustomJson customJson;
  private String bugReportEmail;
  private String feedbackEmail;
  private String bestPracticesUrl;
  /**
   * Boxed Integer so a missing JSON value stays null rather than becoming 0; getNewsCastZoneId
   * exposes that absence through OptionalValue.
   */
  private Integer newsCastZoneId;
  private String twitterHandleTwitter;

  public String getBestPracticesUrl() {
    return bestPracticesUrl;
  }

  public String getBugReportEmail() {
    return bugReportEmail;
  }

  public CustomJson getCustomJson() {
    return customJson;
  }

  public String getFeedbackEmail() {
    return feedbackEmail;
  }

  /**
   * Builds a new OptionalValue on every call around the raw field, which holds null when the JSON
   * had no value or the Parcel carried null.
   */
  public OptionalValue<Integer> getNewsCastZoneId() {
    return new OptionalValue<>(newsCastZoneId);
  }

  /**
   * Walks customJson, then recommendedUpdate, then the phone PlatformInfo, checking each link for
   * null, so a config without any of them yields an OptionalValue of null instead of throwing. For
   * example, a config whose customJson has no recommendedUpdate stops at the second check and
   * returns the empty wrapper.
   */
  public OptionalValue<CustomJson.RecommendedUpdate.PlatformInfo> getRecommendedUpdateMobileAppInfo() {
    if (getCustomJson() != null
        && getCustomJson().getRecommendedUpdate() != null
        && getCustomJson().getRecommendedUpdate().getAndroid() != null) {
      return new OptionalValue<>(getCustomJson().getRecommendedUpdate().getAndroid());
    }
    return new OptionalValue<>(null);
  }

  /**
   * Same null-guarded walk as the phone variant, but ending at the TV PlatformInfo; the two
   * lookups are independent, so one platform can have update info while the other does not.
   */
  public OptionalValue<CustomJson.RecommendedUpdate.PlatformInfo> getRecommendedUpdateTvAppInfo() {
    if (getCustomJson() != null
        && getCustomJson().getRecommendedUpdate() != null
        && getCustomJson().getRecommendedUpdate().getAndroidTv() != null) {
      return new OptionalValue<>(getCustomJson().getRecommendedUpdate().getAndroidTv());
    }
    return new OptionalValue<>(null);
  }

  public List<SocialMedia> getSocialMediaList() {
    return socialMediaList;
  }

  public String getTwitterHandleTwitter() {
    return twitterHandleTwitter;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order is three strings, the nullable zone id, one string, three typed lists and then
    // customJson; Config(Parcel) reads in exactly this order, and any reordering on one side
    // shifts every later field.
    dest.writeString(this.feedbackEmail);
    dest.writeString(this.bugReportEmail);
    dest.writeString(this.twitterHandleTwitter);
    // writeValue is used instead of writeInt because the field is a boxed Integer that may be
    // null; writeValue stores a type tag, so null survives the round trip.
    dest.writeValue(this.newsCastZoneId);
    dest.writeString(this.bestPracticesUrl);
    // writeTypedList writes a length of -1 for a null list, and createTypedArrayList turns that
    // back into null, so an absent list stays absent after parceling.
    dest.writeTypedList(this.audioLiveStreamList);
    dest.writeTypedList(this.videoLiveStreamList);
    dest.writeTypedList(this.socialMediaList);
    // writeParcelable stores the class name before the content, and a null object reads back as
    // null.
    dest.writeParcelable(this.customJson, flags);
  }

  /**
   * Builds an instance with every field null; nothing is filled in until parsing or a Parcel sets
   * it.
   */
  public Config() {
  }

  protected Config(Parcel in) {
    this.feedbackEmail = in.readString();
    this.bugReportEmail = in.readString();
    this.twitterHandleTwitter = in.readString();
    // readValue returns Object, so the cast is needed; the Integer class loader is enough because
    // the value is a boxed primitive.
    this.newsCastZoneId = (Integer) in.readValue(Integer.class.getClassLoader());
    this.bestPracticesUrl = in.readString();
    // Both stream lists use LiveStream.CREATOR and keep the element order they were written in.
    this.audioLiveStreamList = in.createTypedArrayList(LiveStream.CREATOR);
    this.videoLiveStreamList = in.createTypedArrayList(LiveStream.CREATOR);
    this.socialMediaList = in.createTypedArrayList(SocialMedia.CREATOR);
    // The CustomJson class loader lets readParcelable resolve the nested class by the name written
    // in writeToParcel.
    this.customJson = in.readParcelable(CustomJson.class.getClassLoader());
  }

  /**
   * Android looks up this static CREATOR field to rebuild Config objects and arrays from a Parcel;
   * without it unparceling fails.
   */
  public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
    @Override
    public Config createFromParcel(Parcel source) {
      return new Config(source);
    }

    @Override
    public Config[] newArray(int size) {
      return new Config[size];
    }
  };

  /**
   * Three ids carry explicit JSON keys and stay null when absent; only the UGC zone id getter
   * wraps its value, so callers of the other two must check for null themselves.
   */
  public static class CustomJson implements Parcelable {
    @SerializedName("EditorsChoiceWidgetId")
    private Integer editorsChoiceWidgetId;
    @SerializedName("TopStoryWidgetID")
    private Integer topStoryWidgetId;
    @SerializedName("UGCConentZoneID")
    private Integer ugcContentZoneId;
    private String newsCastImage;
    private String newsCastTitle;
    private String newsCastIntro;
    private RecommendedUpdate recommendedUpdate;

    public Integer getEditorsChoiceWidgetId() {
      return editorsChoiceWidgetId;
    }

    public String getNewsCastImage() {
      return newsCastImage;
    }

    public String getNewsCastIntro() {
      return newsCastIntro;
    }

    public String getNewsCastTitle() {
      return newsCastTitle;
    }

    public RecommendedUpdate getRecommendedUpdate() {
      return recommendedUpdate;
    }

    public Integer getTopStoryWidgetId() {
      return topStoryWidgetId;
    }

    public OptionalValue<Integer> getUgcContentZoneId() {
      return new OptionalValue<>(ugcContentZoneId);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public CustomJson() {}

    /**
     * Order is the three ids through writeValue, the three newscast strings, then
     * recommendedUpdate, mirrored by CustomJson(Parcel) below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(this.editorsChoiceWidgetId);
      dest.writeValue(this.topStoryWidgetId);
      dest.writeValue(this.ugcContentZoneId);
      dest.writeString(this.newsCastImage);
      dest.writeString(this.newsCastTitle);
      dest.writeString(this.newsCastIntro);
      dest.writeParcelable(this.recommendedUpdate, flags);
    }

    protected CustomJson(Parcel in) {
      this.editorsChoiceWidgetId = (Integer) in.readValue(Integer.class.getClassLoader());
      this.topStoryWidgetId = (Integer) in.readValue(Integer.class.getClassLoader());
      this.ugcContentZoneId = (Integer) in.readValue(Integer.class.getClassLoader());
      this.newsCastImage = in.readString();
      this.newsCastTitle = in.readString();
      this.newsCastIntro = in.readString();
      this.recommendedUpdate = in.readParcelable(RecommendedUpdate.class.getClassLoader());
    }

    public static final Parcelable.Creator<CustomJson> CREATOR =
        new Parcelable.Creator<CustomJson>() {
          @Override
          public CustomJson createFromParcel(Parcel source) {
            return new CustomJson(source);
          }

          @Override
          public CustomJson[] newArray(int size) {
            return new CustomJson[size];
          }
        };

      /**
       * Either platform entry may be null when the JSON omits it; Config's two update lookups
       * check for that.
       */
      public static class RecommendedUpdate implements Parcelable {
          private PlatformInfo android;
          private PlatformInfo androidTv;

          public PlatformInfo getAndroid() {
              return android;
          }

          public PlatformInfo getAndroidTv() {
              return androidTv;
          }

          @Override
        public int describeContents() {
            return 0;
          }

        /**
         * Phone info is written before TV info, and RecommendedUpdate(Parcel) reads them back in
         * that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.android, flags);
            dest.writeParcelable(this.androidTv, flags);
          }

        /**
         * Version, title and message strings go into the Parcel in that order and are read back in
         * the same order.
         */
        public static class PlatformInfo implements Parcelable {
            private String version;
            private String title;
            private String message;

            public String getMessage() {
                return message;
              }

            public String getTitle() {
                return title;
              }

            public String getVersion() {
                return version;
              }

            public PlatformInfo() {
            }

            @Override
            public int describeContents() {
                return 0;
              }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.version);
                dest.writeString(this.title);
                dest.writeString(this.message);
              }

            protected PlatformInfo(Parcel in) {
                this.version = in.readString();
                this.title = in.readString();
                this.message = in.readString();
              }

            public static final Parcelable.Creator<PlatformInfo> CREATOR =
                  new Parcelable.Creator<PlatformInfo>() {
                      @Override
                      public PlatformInfo createFromParcel(Parcel source) {
                          return new PlatformInfo(source);
                        }

                      @Override
                      public PlatformInfo[] newArray(int size) {
                          return new PlatformInfo[size];
                        }
                    };
          }

          public RecommendedUpdate() {
          }

          protected RecommendedUpdate(Parcel in) {
              this.android = in.readParcelable(PlatformInfo.class.getClassLoader());
              this.androidTv = in.readParcelable(PlatformInfo.class.getClassLoader());
          }

          public static final Parcelable.Creator<RecommendedUpdate> CREATOR =
              new Parcelable.Creator<RecommendedUpdate>() {
            @Override
                  public RecommendedUpdate createFromParcel(Parcel source) {
                    return new RecommendedUpdate(source);
                  }

            @Override
                  public RecommendedUpdate[] newArray(int size) {
                    return new RecommendedUpdate[size];
                  }
                };
        }
      }

  /**
   * Identity rests on tubeId alone: equals compares only tubeId and hashCode returns it, so two
   * streams with tubeId 7 but different URLs or titles are equal and land in the same hash bucket.
   */
  public static class LiveStream implements Parcelable {
    private int tubeId;
    private boolean is24;
    private String url;
    private String title;
    private String description;
    private Image image;

    public String getDescription() {
      return description;
    }

    public Image getImage() {
      return image;
    }

    public String getTitle() {
      return title;
    }

    public int getTubeId() {
      return tubeId;
    }

    public String getUrl() {
      return url;
    }

    public boolean is24() {
      return is24;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public LiveStream() {
    }

    @Override
    public boolean equals(Object obj) {
      if (obj instanceof LiveStream) {
        return ((LiveStream) obj).getTubeId() == getTubeId();
      }
      // For any other type, and for null, this falls back to Object identity, which returns false.
      return super.equals(obj);
    }

    @Override
    public int hashCode() {
      return tubeId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.tubeId);
      // The flag is stored as one byte, 1 for true and 0 for false; the reader treats any nonzero
      // byte as true.
      dest.writeByte(this.is24 ? (byte) 1 : (byte) 0);
      dest.writeString(this.url);
      dest.writeString(this.title);
      dest.writeString(this.description);
      dest.writeParcelable(this.image, flags);
    }

    protected LiveStream(Parcel in) {
      this.tubeId = in.readInt();
      this.is24 = in.readByte() != 0;
      this.url = in.readString();
      this.title = in.readString();
      this.description = in.readString();
      this.image = in.readParcelable(Image.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveStream> CREATOR =
        new Parcelable.Creator<LiveStream>() {
          @Override
          public LiveStream createFromParcel(Parcel source) {
            return new LiveStream(source);
          }

          @Override
          public LiveStream[] newArray(int size) {
            return new LiveStream[size];
          }
        };
  }

  /**
   * A title and URL pair, parceled as title then url.
   */
  public static class SocialMedia implements Parcelable {
    private String title;
    private String url;

    public String getTitle() {
      return title;
    }

    public String getUrl() {
      return url;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public SocialMedia() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.title);
      dest.writeString(this.url);
    }

    protected SocialMedia(Parcel in) {
      this.title = in.readString();
      this.url = in.readString();
    }

    public static final Parcelable.Creator<SocialMedia> CREATOR =
        new Parcelable.Creator<SocialMedia>() {
          @Override
          public SocialMedia createFromParcel(Parcel source) {
            return new SocialMedia(source);
          }

          @Override
          public SocialMedia[] newArray(int size) {
            return new SocialMedia[size];
          }
        };
  }

  /**
   * Has only the Parcel constructor; the JSON key for type is "Type", and only url has a getter,
   * while type and id are carried through parceling.
   */
  public static class Image implements Parcelable {
    @SerializedName("Type")
    private String type;
    private int id;
    private String url;

    public String getUrl() {
      return url;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Order type, id, url must match Image(Parcel).
      dest.writeString(this.type);
      dest.writeInt(this.id);
      dest.writeString(this.url);
    }

    protected Image(Parcel in) {
      this.type = in.readString();
      this.id = in.readInt();
      this.url = in.readString();
    }

    public static final Parcelable.Creator<Image> CREATOR =
        new Parcelable.Creator<Image>() {
          @Override
          public Image createFromParcel(Parcel source) {
            return new Image(source);
          }

          @Override
          public Image[] newArray(int size) {
            return new Image[size];
          }
        };
  }
}
