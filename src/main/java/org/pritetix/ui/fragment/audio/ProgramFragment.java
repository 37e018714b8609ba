/*
 * Displays one program's title, time range and description, and turns its star, play and alarm
 * buttons into favorite, playback and reminder actions. The program and a favorites flag come in
 * through the arguments. onCreateView picks a left-to-right or right-to-left layout from the
 * program and hands the view and program to ViewHolder, which fills the texts, shows each button
 * only when it is usable and registers the fragment as their click listener. onClick routes each
 * button to a handler that mutates the shared program object, writes through the content resolver
 * and then refreshes the matching icon through the holder. The favorites flag changes how starring
 * is stored and whether the typeface is adjusted.
 */
package org.pritetix.ui.fragment.audio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.text.DateFormat;
import java.util.Date;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.receiver.NotificationTimeReceiver;
import org.pritetix.util.MultimediaUtil;
import org.pritetix.util.TrackingUtils;

/**
 * A {@link SherlockFragment} that shows program's detail (title, notes,
 * star, play and alert).
 */
public class ProgramFragment extends SherlockFragment implements View.OnClickListener {

    private static final String ARG_PROGRAM = "program";
    private static final String ARG_FAVORITE = "favorite";

    private ViewHolder mViewHolder;
    /**
     * Read from ARG_FAVORITE in onCreateView. It is true only for instances made by
     * newInstanceFavorite, and it switches starring to an update of the favorite row and enables
     * the typeface check.
     */
    private boolean mFavorite;

    public static ProgramFragment newInstance(Contract.Program program) {
        ProgramFragment f = new ProgramFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PROGRAM, program);
        args.putBoolean(ARG_FAVORITE, false);
        f.setArguments(args);
        return f;
    }

    public static ProgramFragment newInstanceFavorite(Contract.Program program) {
        ProgramFragment f = new ProgramFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PROGRAM, program);
        args.putBoolean(ARG_FAVORITE, true);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFavorite = getArguments().getBoolean(ARG_FAVORITE);
        Contract.Program program = getArguments().getParcelable(ARG_PROGRAM);
        // The layout direction follows the program's own rtl flag.
        View view = inflater.inflate(program.rtl ? R.layout.f_program_rtl : R.layout.f_program, container, false);
        mViewHolder = new ViewHolder(view, program);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only buttons that ViewHolder made visible get this listener, so each case runs only for
        // a button that is shown.
        switch (v.getId()) {
            case R.id.f_program_star:
                onStarClick(v);
                break;
            case R.id.f_program_play:
                onPlayClick(v);
                break;
            case R.id.f_program_schedule:
                onNotifyClick(v);
                break;
        }
    }

    private void onPlayClick(View v) {
        // Takes the program from the arguments and passes the favorites flag along to playback.
        MultimediaUtil.playAudio(getActivity(), getActivity().getSupportFragmentManager(),
                getArguments().<Contract.Program>getParcelable(ARG_PROGRAM), mFavorite);
    }

    private void onNotifyClick(View v) {
        Contract.Program program = mViewHolder.program;
        // Works as a toggle on the in-memory flag. An existing reminder is removed by deleting
        // every alarm row for this program id; otherwise a new alarm row is stored and scheduled.
        if (program.hasNotification) {
            program.hasNotification = false;
            String selection = "program_id=?";
            this.getActivity().getContentResolver().delete(
                    Contract.Alarms.CONTENT_URI,
                    selection,
                    new String[] { program.programId }
            );
        } else {
            program.hasNotification = true;
            // notifInterval() is multiplied by 1000 to get milliseconds, so it is taken as
            // seconds. For example, 300 gives 300000, and a program starting at 20:00 gets an
            // alarm time of 19:55.
            int notificationInterval = AppUtil.getCfg(getActivity()).notifInterval() * 1000;
            Contract.Alarm alarm = new Contract.Alarm();
            alarm.programTime = program.timeFrom;
            alarm.alarmTitle = program.title;
            alarm.programId = program.programId;
            // fire the reminder the configured interval before the program starts
            alarm.alarmTime = alarm.programTime - notificationInterval;
            ContentValues cv = Contract.AlarmHelper.toContentValues(alarm);
            this.getActivity().getContentResolver().insert(
                    Contract.Alarms.CONTENT_URI,
                    cv
            );

            // The request code is per program, as in BootReceiver: intents that differ only in
            // extras would otherwise share one PendingIntent and replace each other's alarm.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this.getActivity(), alarm.programId.hashCode(),
                    NotificationTimeReceiver.broadcastNotificationTime(this.getActivity(), alarm.alarmTitle, alarm.programId),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmMgr = (AlarmManager)this.getActivity().getSystemService(this.getActivity().ALARM_SERVICE);
            // RTC_WAKEUP treats alarmTime as wall-clock millis and wakes the device. A time
            // already in the past fires at once.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, alarm.alarmTime, alarmIntent);
        }
        // The icon follows the flag set in whichever branch ran above.
        mViewHolder.updateNotifyImage(program.hasNotification);
    }

    private void onStarClick(View v) {
        final Contract.Program program = mViewHolder.program;
        // The flag is flipped first, so the branches below act on the new state.
        program.starred = !program.starred;
        ContentResolver cr = getActivity().getContentResolver();
        // In the favorites list the existing favorite row gets the new starred value instead of
        // being inserted or deleted.
        if (mFavorite) {
            ContentValues cv = new ContentValues();
            cv.put("starred", program.starred);
            cr.update(Contract.Programs.buildFavoriteProgramUri(program.programId), cv, null, null);
        } else {
            if (program.starred) {
                TrackingUtils.programStarred(program.programId, program.title);
                // Starring outside the favorites list logs the event, copies the program into the
                // favorites table and starts downloading its files.
                ContentValues cv = Contract.ProgramHelper.toFavoriteContentValues(program);
                cr.insert(Contract.Programs.CONTENT_URI_FAVORITES, cv);
                AppUtil.getDownloadManager(getActivity()).downloadFiles(program, getActivity(), true);
            } else {
                cr.delete(Contract.Programs.buildFavoriteProgramUri(program.programId), null, null);
            }
            // Observers of the main program URI are told to reload, so their star state matches
            // the favorites change.
            cr.notifyChange(Contract.Programs.CONTENT_URI, null);
        }
        mViewHolder.updateStarImage(program.starred);
    }

    class ViewHolder {

        Contract.Program program;
        TextView titleText;
        TextView timeText;
        TextView descriptionText;
        ImageButton starBtn;
        ImageButton playBtn;
        ImageButton notifyBtn;

        ViewHolder(View view, Contract.Program program) {
            this.program = program;
            titleText = view.findViewById(R.id.f_program_title);
            timeText = view.findViewById(R.id.f_program_time);
            descriptionText = view.findViewById(R.id.f_program_description);
            starBtn = view.findViewById(R.id.f_program_star);
            playBtn = view.findViewById(R.id.f_program_play);
            notifyBtn = view.findViewById(R.id.f_program_schedule);

            DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT);
            String from = tf.format(new Date(program.timeFrom));
            String to = tf.format(new Date(program.timeTo));
            titleText.setText(program.title);
            timeText.setText(from + " - " + to);
            descriptionText.setText(program.description);
            // Star and play are only offered for programs that have a url.
            if (program.url == null) {
                starBtn.setVisibility(View.GONE);
            } else {
                starBtn.setVisibility(View.VISIBLE);
                starBtn.setOnClickListener(ProgramFragment.this);
            }
            updateStarImage(program.starred);
            if (program.url == null) {
                playBtn.setVisibility(View.GONE);
            } else {
                playBtn.setVisibility(View.VISIBLE);
                playBtn.setOnClickListener(ProgramFragment.this);
            }
            // A reminder is only offered for a program that has not started yet, because its alarm
            // time lies before the start.
            if (program.timeFrom > System.currentTimeMillis()) {
                notifyBtn.setVisibility(View.VISIBLE);
                notifyBtn.setOnClickListener(ProgramFragment.this);
            } else {
                notifyBtn.setVisibility(View.GONE);
            }
            updateNotifyImage(program.hasNotification);

            // The typeface check only applies to programs shown from the favorites list.
            if (mFavorite) {
                changeTypefaceIfNecessary(program.service);
            }
        }

        void updateStarImage(boolean starred) {
            if (starred) starBtn.setImageResource(R.drawable.ic_star_on);
            else starBtn.setImageResource(R.drawable.ic_star_off);
        }

        void updateNotifyImage(boolean scheduled) {
            if (scheduled) notifyBtn.setImageResource(R.drawable.ic_alarm_on);
            else notifyBtn.setImageResource(R.drawable.ic_alarm_off);
        }

        /**
         * Acts only when the program's service differs from the configured one and custom
         * typefaces are enabled either globally or for that service. A null service typeface falls
         * back to the device bold and normal faces for all three texts. A non-null one is set on
         * the title and description only, and the time text keeps its face.
         */
        void changeTypefaceIfNecessary(String serviceCode) {
            Cfg cfg = AppUtil.getCfg(getActivity());
            if (!TextUtils.equals(serviceCode, cfg.serviceCode()) &&
                    (cfg.serviceUseCustomTypeface() || cfg.serviceUseCustomTypeface(serviceCode))) {
                Typeface typeface = cfg.serviceCustomTypeface(serviceCode);
                if (typeface == null) {
                    titleText.setTypeface(cfg.deviceBoldTypeface());
                    descriptionText.setTypeface(cfg.deviceNormalTypeface());
                    timeText.setTypeface(cfg.deviceNormalTypeface());
                } else {
                    titleText.setTypeface(typeface);
                    descriptionText.setTypeface(typeface);
                }
            }
        }
    }
}
