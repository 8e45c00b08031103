/*
 * Parcelable holder of a status bar color and a title. writeToParcel writes the int before the
 * string, and the Parcel constructor must read them back in that same order or the values would be
 * misread.
 */
package lighting.lumio.ui.interaction.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InteractionData implements Parcelable
{
    public final int statusBarColor;
    public final String title;


    @Override public int describeContents()
    {
        // No file descriptors are written, so there are no special content flags to report.
        return 0;
    }

    @Override public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeInt(statusBarColor);
        dest.writeString(title);
    }

    /**
     * Used only by CREATOR.createFromParcel.
     */
    protected InteractionData(final Parcel in)
    {
        statusBarColor = in.readInt();
        title = in.readString();
    }


    public static final Creator<InteractionData> CREATOR = new Creator<InteractionData>()
    {
        @Override public InteractionData createFromParcel(final Parcel source)
        {
            return new InteractionData(source);
        }

        @Override public InteractionData[] newArray(final int size)
        {
            return new InteractionData[size];
        }
    };
}
