package org.pritetix.model.entity;

/**
 * The language of one or more services (see Service.asLanguage). Two languages are equal when
 * their names match, so every region of a language gives the same language.
 */
public class Language {
    private String languageName;
    private String languageNameLocalized;
    private String serviceIsoLocale;
    private boolean rtl;

    public Language(String languageName, String languageNameLocalized, String serviceIsoLocale, boolean rtl) {
        this.languageName = languageName;
        this.languageNameLocalized = languageNameLocalized;
        this.serviceIsoLocale = serviceIsoLocale;
        this.rtl = rtl;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Language) {
            Language other = (Language) obj;
            return languageName == null ? other.languageName == null : languageName.equals(other.languageName);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return languageName == null ? 0 : languageName.hashCode();
    }

    /**
     * The plain language name, for example "Bulgarian".
     */
    public String getLanguageName() {
        return languageName;
    }

    /**
     * The language name in that language, for example "Български".
     */
    public String getLanguageNameLocalized() {
        return languageNameLocalized;
    }

    public String getServiceIsoLocale() {
        return serviceIsoLocale;
    }

    public boolean isRtl() {
        return rtl;
    }
}
