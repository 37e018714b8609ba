/*
 * Callback contract for reacting to a chosen media item or a close.
 */
package org.pritetix.leanback.utils;

import org.pritetix.model.entity.base.Media;

public interface MediaActionListener {

    void onMediaSelected(Media media);

    void onClose();
}
