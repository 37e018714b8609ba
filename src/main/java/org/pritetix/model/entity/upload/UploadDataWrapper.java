/*
 * Carries the values of one upload request, namely a title, description, contact details, user
 * name and the content Uri, set once in the constructor and only read afterwards through getters.
 */
package org.pritetix.model.entity.upload;

import android.net.Uri;

public class UploadDataWrapper {
    String contacts;
    String description;
    String title;
    String userName;
    Uri uri;

    /**
     * Parameter order differs from field order: title comes first and the Uri last.
     */
    public UploadDataWrapper(String title, String description, String contacts, String userName, Uri uri) {
        this.title = title;
        this.description = description;
        this.contacts = contacts;
        this.userName = userName;
        this.uri = uri;
    }

    public String getContacts() {
        return contacts;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUserName() {
        return userName;
    }
}
