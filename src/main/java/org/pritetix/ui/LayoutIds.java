/*
 * Static integer arrays, each named after a layout, that group the ID constants belonging to it;
 * where an array has trailing comments, they give each entry's index so code can pick an entry by
 * slot. Several arrays share values: list_view and pager_web_title hold the same single entry, as
 * do li_headlines and li_article, and the one entry of pagetitle_simple is also the first entry of
 * pagetitle_advanced.
 */
package org.pritetix.ui;

public class LayoutIds {

    public static final int touchablepager[] = {2131099877};

    public static final int list_view[] = {2131099858};

    public static final int f_datepicker[] = {2131099767, 2131099768};

    public static final int f_audio_player_collapsed[] = {2131099729};

    public static final int f_audio_player_expanded[] = {2131099736, 2131099739, 2131099741};

    public static final int f_audio_recorder[] = {2131099752, 2131099753};

    public static final int f_news_cast[] = {2131099785};

    public static final int f_program[] = {
    2131099793, // 0
            2131099794, // 1
            2131099795 // 2
    };

    public static final int f_live_radio[] = {
    2131099779, // 0
            2131099782, // 1
            2131099783 // 2
    };

    public static final int f_image[] = {2131099775};

    public static final int pagetitle_simple[] = {2131099870};

    public static final int page_photogallery[] = {2131099865,
            2131099867};

    public static final int li_header[] = {2131099844};

    public static final int f_clip[] = {2131099763, // 0
            2131099765 // 1
    };

    /**
     * Seven entries at indexes 0 to 6, as the trailing comments mark; reordering them changes the
     * index each entry is reached by.
     */
    public static final int f_audio_record[] = {
    2131099742, // 0
            2131099744, // 1
            2131099745, // 2
            2131099747, // 3
            2131099749, // 4
            2131099750, // 5
            2131099751 // 6
    };

    public static final int pagetitle_advanced[] = {2131099870, 2131099872};

    public static final int li_program[] = {
    2131099851, // 0
            2131099852 // 1
    };

    public static final int gi_headlines_multimedia[] = {2131099834};

    public static final int li_category_edit[] = {2131099841};

    public static final int li_simple[] = {2131099855};

    public static final int li_multimedia[] = {2131099849};

    public static final int li_headlines[] = {2131099839};

    public static final int li_article[] = {2131099839};

    public static final int li_clip[] = {2131099842};

    public static final int search[] = {2131099876};

    public static final int li_share_menu[] = {2131099854};

    public static final int pager_web_title[] = {2131099858};

    public static final int act_upload_form[] = {
    2131099815, // 0
            2131099816, // 1
            2131099818, // 2
            2131099819, // 3
            2131099820, // 4
            2131099821, // 5
            2131099822 // 6
    };

    /**
     * Fourteen entries at indexes 0 to 13, in the order given by the trailing comments; inserting
     * or moving an entry shifts every later index.
     */
    public static final int a_upload[] = {
    2131099679, // 0
            2131099680, // 1
            2131099681, // 2
            2131099682, // 3
            2131099683, // 4
            2131099684, // 5
            2131099685, // 6
            2131099686, // 7
            2131099687, // 8
            2131099688, // 9
            2131099689, // 10
            2131099690, // 11
            2131099691, // 12
            2131099692 // 13
    };

    /**
     * Both navigation arrays hold the platform text1 view ID, the same ID TopNavigation passes to
     * its ArrayAdapter for the selected row and the drop-down rows.
     */
    public static final int navigation_dropdown[] = {android.R.id.text1};

    public static final int navigation_selected[] = {android.R.id.text1};
}
