/*
 * Reads the analytics app id and channel from the manifest's application meta-data and passes both
 * to TalkingDataGA.init.
 */
package util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tendcloud.tenddata.TalkingDataGA;

public class SDKController {

    /**
     * Starts the analytics SDK with the app id and channel from the manifest's meta-data.
     */
    public static void init(Activity activity) {
        try {
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A key missing from the meta-data passes null for that value.
            TalkingDataGA.init(activity, metaData.getString("TD_APP_ID"), metaData.getString("TD_CHANNEL_ID"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
