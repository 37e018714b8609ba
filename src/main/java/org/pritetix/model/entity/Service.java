/*
 * Settings of one language service, set by the long constructor or rebuilt from a Parcel and
 * exposed through getters. Identity is the numeric id alone: equals, hashCode and getServiceId all
 * rest on it, so two instances with the same id count as one service in sets and maps. asLanguage
 * groups services by language, and isPrimary compares with whatever service ServicePreferences
 * holds at call time. getServiceUrl can replace the stored URL when a system property is set.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package org.pritetix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.pritetix.frd.R;
import org.pritetix.repository.ServicePreferences;

/**
 * One language service of the catalog (see ServiceCatalog). Two services are equal when their ids
 * match. Constructor values that no part of the app reads are accepted but not kept.
 */
public class Service implements Parcelable {

    private int id;
    private String propertyId;
    private String languageService;
    private String analyticsLanguage;
    private String rsid;
    private String serviceCode;
    private String regionName;
    private String language;
    private String languageLocalized;
    private String serviceName;
    private String serviceGcmCode;
    private String serviceIsoLocale;
    private String serviceUrl;
    private boolean rtl;
    private boolean enableSharingVkontakte;
    private boolean videoContent;
    private boolean audioContent;
    private boolean enableVideoScheduleTab;
    private boolean enableAudioScheduleTab;
    private boolean enableVideoBottomBarMenuItem;
    private boolean enableAudioBottomBarMenuItem;
    private String mobileAppLandingPage;

    /**
     * Arguments are positional and many neighbours share the type String or boolean, so swapping
     * two of them compiles without complaint but stores each value under the wrong field.
     */
    public Service(int id, String propertyId, String rsidSandbox, String rsidDevelopment, String languageService,
                   String analyticsLanguage, String rsid, String serviceCode, String regionName, String language,
                   String languageLocalized, boolean unusedFlag1, boolean unusedFlag2, String serviceName,
                   String serviceGcmCode, String serviceIsoLocale, String siteName, String serviceUrl, boolean rtl,
                   boolean enableSharingVkontakte, boolean videoContent, boolean audioContent,
                   boolean enableVideoScheduleTab, boolean enableAudioScheduleTab,
                   boolean enableVideoBottomBarMenuItem, boolean enableAudioBottomBarMenuItem, String serviceIdText,
                   String mobileAppLandingPage) {
        this.id = id;
        this.propertyId = propertyId;
        this.languageService = languageService;
        this.analyticsLanguage = analyticsLanguage;
        this.rsid = rsid;
        this.serviceCode = serviceCode;
        this.regionName = regionName;
        this.language = language;
        this.languageLocalized = languageLocalized;
        this.serviceName = serviceName;
        this.serviceGcmCode = serviceGcmCode;
        this.serviceIsoLocale = serviceIsoLocale;
        this.serviceUrl = serviceUrl;
        this.rtl = rtl;
        this.enableSharingVkontakte = enableSharingVkontakte;
        this.videoContent = videoContent;
        this.audioContent = audioContent;
        this.enableVideoScheduleTab = enableVideoScheduleTab;
        this.enableAudioScheduleTab = enableAudioScheduleTab;
        this.enableVideoBottomBarMenuItem = enableVideoBottomBarMenuItem;
        this.enableAudioBottomBarMenuItem = enableAudioBottomBarMenuItem;
        this.mobileAppLandingPage = mobileAppLandingPage;
    }

    /**
     * Services sharing a language give equal languages, for example every Russian-language region.
     */
    public Language asLanguage() {
        // A new Language on each call. Locale and RTL flag come from this service, so when several
        // services share a language, the Language carries the values of whichever service built
        // it.
        return new Language(language, languageLocalized, serviceIsoLocale, rtl);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Service) {
            // Only ids decide equality, so a copy rebuilt from a Parcel equals the catalog
            // instance it came from.
            return id == ((Service) obj).id;
        }
        // For an argument that is not a Service, this falls back to Object.equals, which compares
        // identity and so gives false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, since equal ids give equal
        // hashes.
        return id;
    }

    public String getAnalyticsLanguage() {
        return analyticsLanguage;
    }

    public int getId() {
        return id;
    }

    /**
     * The plain language name, for example "Bulgarian".
     */
    public String getLanguage() {
        return language;
    }

    /**
     * The language name in that language, for example "Български".
     */
    public String getLanguageLocalized() {
        return languageLocalized;
    }

    public String getLanguageService() {
        return languageService;
    }

    public int getLeanbackMainScreenLogo() {
        // The logo getters return the same resource for every Service instance; nothing here
        // depends on the id.
        return R.drawable.service_logo_leanback;
    }

    public int getLogoRes() {
        return R.drawable.service_logo;
    }

    public int getLogoResGray() {
        return R.drawable.service_logo_gray;
    }

    public int getLogoResInverted() {
        return R.drawable.service_logo_inverted;
    }

    public int getLogoResWhite() {
        return R.drawable.service_logo_white;
    }

    public String getMobileAppLandingPage() {
        return mobileAppLandingPage;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRsid() {
        return rsid;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getServiceGcmCode() {
        return serviceGcmCode;
    }

    /**
     * The same number as getId; media and articles refer to their service by it.
     */
    public int getServiceId() {
        return id;
    }

    public String getServiceIsoLocale() {
        return serviceIsoLocale;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceUrl() {
        // The setting rfe.content.url points every service at a stand-in of the content API (see the README).
        String contentUrl = System.getProperty("rfe.content.url");
        // The property is read on every call. For service 42, a property value X gives
        // X/42/mobapp2/; when the property is unset, the stored serviceUrl comes back unchanged.
        return contentUrl == null ? serviceUrl : contentUrl + "/" + id + "/mobapp2/";
    }

    public boolean hasAudioContent() {
        return audioContent;
    }

    public boolean hasVideoContent() {
        return videoContent;
    }

    public boolean isEnableAudioBottomBarMenuItem() {
        return enableAudioBottomBarMenuItem;
    }

    public boolean isEnableAudioScheduleTab() {
        return enableAudioScheduleTab;
    }

    public boolean isEnableSharingVkontakte() {
        return enableSharingVkontakte;
    }

    public boolean isEnableVideoBottomBarMenuItem() {
        return enableVideoBottomBarMenuItem;
    }

    public boolean isEnableVideoScheduleTab() {
        return enableVideoScheduleTab;
    }

    /**
     * Whether this is the primary service chosen now.
     */
    public boolean isPrimary() {
        // Asks ServicePreferences each time, so the answer follows later changes of the primary
        // service. It gives false when no primary service is returned, because equals(null) fails
        // the instanceof check.
        return equals(ServicePreferences.getPrimaryService());
    }

    public boolean isRtl() {
        return rtl;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The order must match the Parcel constructor. Booleans travel as single bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(propertyId);
        dest.writeString(languageService);
        dest.writeString(analyticsLanguage);
        dest.writeString(rsid);
        dest.writeString(serviceCode);
        dest.writeString(regionName);
        dest.writeString(language);
        dest.writeString(languageLocalized);
        dest.writeString(serviceName);
        dest.writeString(serviceGcmCode);
        dest.writeString(serviceIsoLocale);
        // This writes the stored URL rather than getServiceUrl, so the system property override
        // never travels inside the Parcel.
        dest.writeString(serviceUrl);
        dest.writeByte((byte) (rtl ? 1 : 0));
        dest.writeByte((byte) (enableSharingVkontakte ? 1 : 0));
        dest.writeByte((byte) (videoContent ? 1 : 0));
        dest.writeByte((byte) (audioContent ? 1 : 0));
        dest.writeByte((byte) (enableVideoScheduleTab ? 1 : 0));
        dest.writeByte((byte) (enableAudioScheduleTab ? 1 : 0));
        dest.writeByte((byte) (enableVideoBottomBarMenuItem ? 1 : 0));
        dest.writeByte((byte) (enableAudioBottomBarMenuItem ? 1 : 0));
        // Written last, after the eight flag bytes, so a reader must consume all eight before
        // reading this string.
        dest.writeString(mobileAppLandingPage);
    }

    protected Service(Parcel in) {
        // Reads an int, twelve strings, eight flag bytes and a final string, exactly as
        // writeToParcel writes them. One mismatch shifts every later field.
        id = in.readInt();
        propertyId = in.readString();
        languageService = in.readString();
        analyticsLanguage = in.readString();
        rsid = in.readString();
        serviceCode = in.readString();
        regionName = in.readString();
        language = in.readString();
        languageLocalized = in.readString();
        serviceName = in.readString();
        serviceGcmCode = in.readString();
        serviceIsoLocale = in.readString();
        serviceUrl = in.readString();
        // Any nonzero byte reads as true, matching the 1 that writeToParcel writes for true.
        rtl = in.readByte() != 0;
        enableSharingVkontakte = in.readByte() != 0;
        videoContent = in.readByte() != 0;
        audioContent = in.readByte() != 0;
        enableVideoScheduleTab = in.readByte() != 0;
        enableAudioScheduleTab = in.readByte() != 0;
        enableVideoBottomBarMenuItem = in.readByte() != 0;
        enableAudioBottomBarMenuItem = in.readByte() != 0;
        mobileAppLandingPage = in.readString();
    }

    /**
     * Lets Android rebuild a Service through the protected Parcel constructor and allocate arrays
     * of them.
     */
    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };
}
