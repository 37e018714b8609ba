/*
 * A parcelable snapshot of a Media item for an upcoming broadcast: id, start time, duration in
 * milliseconds, audio or video type, title, image and description, plus a job id that starts at 0.
 * Identity rests on id alone. A null start time crosses a Parcel as Long.MIN_VALUE. A title read
 * back goes through AppUtils.firstNonEmpty with the upcoming-notification string as fallback.
 */
package org.pritetix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.pritetix.frd.R;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppUtils;

public class ScheduledMedia implements Parcelable {
	public static final int TYPE_AUDIO = 0;
	public static final int TYPE_VIDEO = 1;

	private int id;
	private Date scheduledAt;
	private long duration;
	private int type;
	private int jobId;
	private String title;
	private String image;
	private String description;

	public ScheduledMedia() {}

	public ScheduledMedia(Parcel in) {
		id = in.readInt();
		long dateInMills = in.readLong();
		// Long.MIN_VALUE is the marker writeToParcel uses for a null date, so it decodes back to
		// null.
		scheduledAt = dateInMills == Long.MIN_VALUE ? null : new Date(dateInMills);
		duration = in.readLong();
		type = in.readInt();
		jobId = in.readInt();
		title = AppUtils.firstNonEmpty(in.readString(), AppContextHolder.getString(R.string.notification_upcoming_title));
		image = in.readString();
		description = in.readString();
	}

	public ScheduledMedia(Media media) {
		this.id =           media.getId();
		// Cloned so later changes to the media's Date object do not move this scheduled time.
		this.scheduledAt =  (Date) media.getPubDate().clone();
		// Scaled by 1000 to milliseconds: a duration of 90 becomes 90000.
		this.duration =     media.getDuration() * 1000; // milliseconds
		this.type =         media.isVideo()
				? TYPE_VIDEO
				: TYPE_AUDIO;
		this.jobId =        0;
		// Candidates in order are the media title, the show title, then the upcoming-notification
		// string, as chosen by AppUtils.firstNonEmpty.
		this.title =        AppUtils.firstNonEmpty(media.getTitle(), media.getShowTitle(),
				AppContextHolder.getString(R.string.notification_upcoming_title));
		this.description =  media.getIntroduction();
		this.image =        media.getImage();
	}

	@Override
	public boolean equals(Object object)
	{
		// Equal only to another ScheduledMedia with the same id; hashCode returns that id,
		// consistent with this.
		if (object == null)
			return false;
		else if (this == object)
			return true;
		if (!(object instanceof ScheduledMedia))
			return false;

		ScheduledMedia param = (ScheduledMedia) object;

		return param.id == this.id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public long getDuration() {
		return duration;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public int getJobId() {
		return jobId;
	}

	public Date getScheduledAt() {
		return scheduledAt;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public boolean isAudio() {
		return type == TYPE_AUDIO;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public void setScheduledAt(Date scheduledAt) {
		this.scheduledAt = scheduledAt;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Field order must match the Parcel constructor's reads.
		parcel.writeInt(id);
		parcel.writeLong(scheduledAt == null ? Long.MIN_VALUE : scheduledAt.getTime());
		parcel.writeLong(duration);
		parcel.writeInt(type);
		parcel.writeInt(jobId);
		parcel.writeString(title);
		parcel.writeString(image);
		parcel.writeString(description);
	}

	public static final Creator<ScheduledMedia> CREATOR = new Creator<ScheduledMedia>() {
		@Override
		public ScheduledMedia createFromParcel(Parcel source) {
			return new ScheduledMedia(source);
		}

		@Override
		public ScheduledMedia[] newArray(int size) {
			return new ScheduledMedia[size];
		}
	};


}
